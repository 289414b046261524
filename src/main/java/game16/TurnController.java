/*
 * Runs a staged sequence for a unit, one action per update call, keyed by the unit's storyStage
 * and the step of its active script. update stops the task when isFinished holds, logging
 * resetMessage and clearing GameLoop.activeScreen. Otherwise it reads the flash and cancelled ids
 * from Game and finishes early if the unit is blocked. With no active script, or with the script
 * near its end, it either travels to the flash id or selects and messages the cancelled id;
 * otherwise handleState picks the action. Static setup decodes the strings and then packs one of
 * them into the constants table that supplies most indices and ids.
 */
package game16;

public class TurnController extends BaseTask {

    private static String pageKey;
    private static String resetMessage;
    private static String label;
    private static String initSource;
    static {
        // Order matters: initConstants reads initSource, which initStrings fills.
        initStrings();
        initConstants();
    }
    /**
     * Has no initializer, so declaring it after the static block leaves the filled array in place.
     */
    private static int[] constants;

    public TurnController() {
        // Only BaseTask setup runs here; unlike StatusLabel.reset, no target ids are recorded.
        super.initTask();
    }

    @Override
    public String toString() {
        return label;
    }

    private static void initStrings() {
        pageKey = decodeString(new byte[]{});
        resetMessage = decodeString(new byte[]{});
        label = decodeString(new byte[]{});
        initSource = decodeString(new byte[]{});
    }

    @Override
    protected void update() {
        Unit unit = Unit.create();
        // Checked before the flash and cancelled ids are read, so a finished task never queries
        // Game.
        if (isFinished(unit)) {
            GameLoop.log(resetMessage);
            GameLoop.activeScreen = null;
            return;
        }
        // Read once per call and reused by every branch below, including the handleState call.
        byte flashId = Game.getFlashId();
        byte cancelledId = Game.getCancelledId();
        // A blocked unit ends the task with constants[2] != 0 as the result, before any script
        // check.
        if (isBlocked(unit)) {
            finish(constants[2] != 0);
            return;
        }
        if (unit.activeScript == null) {
            // Away from flashId this call only travels there. Once there, it selects the cancelled
            // id, sends the three-byte packet, waits, and sets targetProfileId to constants[3].
            if (Config.currentFlashId != flashId) {
                travelTo(flashId, constants[17], constants[3], constants[3]);
            } else {
                Game.select(cancelledId, constants[2], constants[2]);
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[2], constants[3]);
                Waiter.awaitSkipD();
                targetProfileId = constants[3];
            }
        } else if (unit.activeScript.step >= unit.activeScript.steps.length - constants[1]) {
            if (Config.currentFlashId != flashId) {
                travelTo(flashId, constants[17], constants[3], constants[3]);
            } else {
                Game.select(cancelledId, constants[2], constants[2]);
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[2], constants[3]);
                Waiter.awaitSkipD();
                targetProfileId = constants[3];
            }
        } else {
            // Only a script still short of its last steps reaches the per-stage dispatch.
            handleState(unit, flashId, cancelledId);
        }
    }

    // Packs every four chars of the decoded source into one int.
    private static void initConstants() {
        // Each char is shifted by 24, 16, 8 or 0 and ORed in, so 'A','B','C','D' give 0x41424344.
        // Chars above 0xFF would spill into the neighbouring byte because chars are 16 bits wide.
        String encoded = initSource;
        // A length not divisible by four drops its last one to three chars.
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (encoded.charAt(i*4) << 24) | (encoded.charAt(i*4+1) << 16)
                | (encoded.charAt(i*4+2) << 8) | encoded.charAt(i*4+3);
        }
    }

    public boolean isFinished(Unit unit) {
        // Both outcomes come from the table rather than literals, so the result depends on whether
        // constants[1] and constants[2] are zero.
        if (unit.storyStage >= constants[0]) {
            return constants[1] != 0;
        }
        return constants[2] != 0;
    }

    public void handleState(Unit unit, int flashId, byte cancelledId) {
        // storyStage values outside 0 to 8 match no case and do nothing. Within a case, a step
        // that matches no branch also does nothing.
        switch (unit.storyStage) {
        case 0:
            TileInfo info = Creature.types[cancelledId];
            // Scans frames from index constants[2] for the first one whose column constants[2]
            // equals pageKey, and selects that frame. With no match the case falls to break with
            // no action.
            for (int f = constants[2]; f < info.frames.length; f++) {
                if (info.frames[f][constants[2]].equals(pageKey)) {
                    Game.select(cancelledId, f, constants[2]);
                    Waiter.awaitSkipD();
                    return;
                }
            }
            break;
        case 1:
            // Each step sends one three-byte packet to the cancelled id and waits; only step 0
            // selects it first.
            if (unit.activeScript.step == 0) {
                Game.select(cancelledId, constants[2], constants[2]);
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[1], constants[3]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[1]) {
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[2], constants[3]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[4]) {
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[1], constants[3]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[5]) {
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[4], constants[3]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[6]) {
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[2], constants[3]);
                Waiter.awaitSkipD();
            }
            break;
        case 2:
            if (unit.activeScript.step == 0) {
                // Sends a cancel for the first active unit whose template typeId is constants[7],
                // then stops looking. Null slots are skipped, and the wait still runs when nothing
                // matches.
                for (int i = constants[2]; i < unit.activeUnits.length; i++) {
                    Task remote;
                    if ((remote = unit.activeUnits[i]) == null || remote.template.typeId != constants[7])
                        continue;
                    PacketSender.getInstance().sendCancelByte(remote.sequence);
                    break;
                }
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[1]) {
                // Interaction happens only when already on map constants[8]; otherwise this call
                // only travels toward it.
                if (Config.currentFlashId == constants[8]) {
                    prepareInteraction(constants[3]);
                    interact(constants[2], constants[1]);
                } else {
                    travelTo(constants[8], constants[3], constants[3], constants[3]);
                }
            }
            break;
        case 3:
            if (unit.activeScript.step == 0) {
                // Pauses two seconds before selecting constants[6] and sending the distance
                // packet.
                GameCore.sleepMillis(2000L);
                Game.select(constants[6], constants[2], constants[2]);
                PacketSender.getInstance().sendDistanceBytes(constants[0], constants[2], constants[5]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[1]) {
                // Same first-match cancel as stage 2, but matching typeId constants[9].
                for (int i = constants[2]; i < unit.activeUnits.length; i++) {
                    Task remote;
                    if ((remote = unit.activeUnits[i]) == null || remote.template.typeId != constants[9])
                        continue;
                    PacketSender.getInstance().sendCancelByte(remote.sequence);
                    break;
                }
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[4]) {
                // Steps constants[4] and constants[5] share the map check on constants[9] but pass
                // different first arguments to interact.
                if (Config.currentFlashId == constants[9]) {
                    prepareInteraction(constants[3]);
                    interact(constants[1], constants[1]);
                } else {
                    travelTo(constants[9], constants[3], constants[3], constants[3]);
                }
            } else if (unit.activeScript.step == constants[5]) {
                if (Config.currentFlashId == constants[9]) {
                    prepareInteraction(constants[3]);
                    interact(constants[4], constants[1]);
                } else {
                    travelTo(constants[9], constants[3], constants[3], constants[3]);
                }
            }
            break;
        case 4:
            if (unit.activeScript.step == 0) {
                // Every branch in this stage checks the map first. Steps constants[1] and
                // constants[4] pass table entries 11 and 12 to prepareInteraction instead of
                // constants[3].
                if (Config.currentFlashId == constants[10]) {
                    prepareInteraction(constants[3]);
                    interact(constants[3], constants[1]);
                } else {
                    travelTo(constants[10], constants[3], constants[3], constants[3]);
                }
            } else if (unit.activeScript.step == constants[1]) {
                if (Config.currentFlashId == constants[10]) {
                    prepareInteraction(constants[11]);
                    interact(constants[5], constants[1]);
                } else {
                    travelTo(constants[10], constants[3], constants[3], constants[3]);
                }
            } else if (unit.activeScript.step == constants[4]) {
                if (Config.currentFlashId == constants[9]) {
                    prepareInteraction(constants[12]);
                    interact(constants[6], constants[1]);
                } else {
                    travelTo(constants[9], constants[3], constants[3], constants[3]);
                }
            }
            break;
        case 5:
            if (unit.activeScript.step == 0) {
                // Same map-check pattern on map constants[13], with prepareInteraction given
                // constants[14] at step constants[1].
                if (Config.currentFlashId == constants[13]) {
                    prepareInteraction(constants[3]);
                    interact(constants[5], constants[1]);
                } else {
                    travelTo(constants[13], constants[3], constants[3], constants[3]);
                }
            } else if (unit.activeScript.step == constants[1]) {
                if (Config.currentFlashId == constants[13]) {
                    prepareInteraction(constants[14]);
                    interact(constants[15], constants[1]);
                } else {
                    travelTo(constants[13], constants[3], constants[3], constants[3]);
                }
            }
            break;
        case 6:
            if (unit.activeScript.step == 0) {
                // Step 0 interacts on map constants[16]. The next three steps are travel hops to
                // maps constants[4], constants[18] and constants[16], each followed by a
                // half-second pause.
                if (Config.currentFlashId == constants[16]) {
                    prepareInteraction(constants[3]);
                    interact(constants[3], constants[1]);
                } else {
                    travelTo(constants[16], constants[3], constants[3], constants[3]);
                }
            } else if (unit.activeScript.step == constants[1]) {
                travelTo(constants[4], constants[17], constants[3], constants[3]);
                GameCore.sleepMillis(500L);
            } else if (unit.activeScript.step == constants[4]) {
                travelTo(constants[18], constants[17], constants[3], constants[3]);
                GameCore.sleepMillis(500L);
            } else if (unit.activeScript.step == constants[5]) {
                travelTo(constants[16], constants[17], constants[3], constants[3]);
                GameCore.sleepMillis(500L);
            }
            break;
        case 7:
            if (unit.activeScript.step == 0) {
                // Step 0 interacts on map constants[18]. Step constants[1] travels back to flashId
                // and selects the cancelled id. Each later step sends one three-byte packet,
                // re-selecting first at constants[20] and constants[24].
                if (Config.currentFlashId == constants[18]) {
                    prepareInteraction(constants[3]);
                    interact(constants[3], constants[1]);
                } else {
                    travelTo(constants[18], constants[3], constants[3], constants[3]);
                }
            } else if (unit.activeScript.step == constants[1]) {
                travelTo(flashId, constants[17], constants[3], constants[3]);
                Game.select(cancelledId, constants[2], constants[2]);
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[1], constants[3]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[4]) {
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[2], constants[3]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[5]) {
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[1], constants[3]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[6]) {
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[1], constants[3]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[19]) {
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[4], constants[3]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[20]) {
                Game.select(cancelledId, constants[2], constants[2]);
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[4], constants[3]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[21]) {
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[2], constants[3]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[22]) {
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[4], constants[3]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[0]) {
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[4], constants[3]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[23]) {
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[1], constants[3]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[24]) {
                Game.select(cancelledId, constants[2], constants[2]);
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[2], constants[3]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[25]) {
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[1], constants[3]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[26]) {
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[4], constants[3]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[27]) {
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[4], constants[3]);
                Waiter.awaitSkipD();
            } else if (unit.activeScript.step == constants[28]) {
                PacketSender.getInstance().sendThreeBytes(cancelledId, constants[1], constants[3]);
                Waiter.awaitSkipD();
            }
            break;
        case 8:
            // Any step other than 0 returns to flashId and reloads the cancelled id. It then
            // repeats the pageKey frame search from stage 0, pausing one second after a match.
            if (unit.activeScript.step == 0) {
                if (Config.currentFlashId == constants[16]) {
                    prepareInteraction(constants[3]);
                    interact(constants[3], constants[1]);
                } else {
                    travelTo(constants[16], constants[3], constants[3], constants[3]);
                }
            } else {
                travelTo(flashId, constants[17], constants[3], constants[3]);
                Game.reload(cancelledId);
                TileInfo creatureInfo = Creature.types[cancelledId];
                for (int f = constants[2]; f < creatureInfo.frames.length; f++) {
                    if (creatureInfo.frames[f][constants[2]].equals(pageKey)) {
                        Game.select(cancelledId, f, constants[2]);
                        Waiter.awaitSkipD();
                        GameCore.sleepMillis(1000L);
                        return;
                    }
                }
            }
            break;
        }
    }

    // XOR-decodes the payload and checks it against the trailing 16-bit checksum.
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] keys = {};
        for (int i = 0; i < len; i++) {
            // Both key positions are masked to 0..15, and the final value is masked back to eight
            // bits before it is stored.
            int d = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
            d ^= (keys[(i * 7 + 3) & 0x0F] & 0xFF);
            d -= (keys[i & 0x0F] & 0xFF);
            result[i] = (byte) (d & 0xFF);
        }
        // The last two bytes hold the checksum, high byte first.
        int recorded = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        int computed = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits: payload bytes 1 and 2 give 1, then 1*31+2 = 33, so the
            // trailer must be 0x00 0x21.
            computed = (computed * 31) + (result[i] & 0xFF);
            computed &= 0xFFFF;
        }
        // A checksum mismatch or an encoding failure yields an empty string rather than an
        // exception.
        if (computed != recorded) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }


}
