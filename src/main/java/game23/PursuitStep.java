/*
 * Runs a three-phase routine, driven by step() calls, over two static flags that every instance
 * shares. In the first phase it goes to the map and zone set in SettingsForm4, stands on the unit
 * from findUnit(constants[0]) and sends the label of a matching unit at most once per 5 s.
 * Reaching map constants[3] starts the second phase, where it stands on that unit and sends the
 * entry value every 3 s, until map constants[1] sets both flags or 30 s pass. In the last phase,
 * 59 s after arriving, it picks the first matching unit and uses the current timed effect on it,
 * casting again whenever the effect's cooldown runs out. A target absent for over 300 s, or
 * leaving map constants[1], restarts the cycle.
 */
package game23;

public final class PursuitStep
extends BaseTask {

    private static int[] constants;
    private static int guard;
    /**
     * Static, so all instances share the phase, and reset on any one instance changes it for every
     * other instance.
     */
    private static boolean started;
    private static boolean finished;
    private static String title;
    /**
     * Start of the second phase; that phase gives up more than 30000 ms after it.
     */
    private long stateStart;
    /**
     * Set on entering the last phase. Acting waits 59000 ms from it, and having no target for over
     * 300000 ms after it resets the cycle.
     */
    private long rallyStart;
    /**
     * Limits label sends to one per 5000 ms across steps.
     */
    private long lastHitTime;
    /**
     * Limits entry sends to one per 3000 ms; it is refreshed while walking, so the first send
     * comes at least 3 s after arrival.
     */
    private long lastSwapTime = 0L;
    private static String text;
    /**
     * Limits approach moves to one per 1500 ms.
     */
    private long lastPushTime;

    static {
        // initStrings must run first, since initConstants reads text and the flags read constants.
        PursuitStep.initStrings();
        PursuitStep.initConstants();
        started = constants[0] != 0;
        finished = constants[0] != 0;
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        byte[] titleData = new byte[]{};
        title = PursuitStep.decodeString(titleData);
        // The last two bytes form the checksum, and the bytes before them are payload.
        byte[] textData = new byte[48];
        textData[0] = 13;
        textData[1] = -121;
        textData[2] = -3;
        textData[3] = -57;
        textData[4] = -116;
        textData[5] = -10;
        textData[6] = -96;
        textData[7] = -28;
        textData[8] = 19;
        textData[9] = -62;
        textData[10] = 88;
        textData[11] = 24;
        textData[12] = -128;
        textData[13] = 95;
        textData[14] = 25;
        textData[15] = -71;
        textData[16] = -35;
        textData[17] = 87;
        textData[18] = 13;
        textData[19] = 21;
        textData[20] = -68;
        textData[21] = -90;
        textData[22] = -16;
        textData[23] = 33;
        textData[24] = -64;
        textData[25] = -14;
        textData[26] = -120;
        textData[27] = -55;
        textData[28] = 50;
        textData[29] = 20;
        textData[30] = -28;
        textData[31] = -72;
        textData[32] = -18;
        textData[33] = -28;
        textData[34] = 24;
        textData[35] = 102;
        textData[36] = -81;
        textData[37] = -107;
        textData[39] = -77;
        textData[40] = 115;
        textData[41] = -99;
        textData[42] = -8;
        textData[43] = -71;
        textData[44] = 32;
        textData[45] = -99;
        textData[46] = 47;
        textData[47] = -27;
        text = PursuitStep.decodeString(textData);
    }

    @Override
    public final void reset() {
        if (guard != guard) {
            int value = guard;
        }
        super.reset();
        // Only the shared flags are reset, so the timestamp fields keep their values and the
        // throttles carry over into the next run.
        started = constants[0] != 0;
        finished = constants[0] != 0;
    }

    @Override
    protected final void step() {
        if (guard != guard) {
            int value = guard;
        }
        // While stopping, the task finishes once it is off map constants[1]; on that map it does
        // nothing.
        if (this.isStopping()) {
            if (Map.mapId != constants[1]) {
                this.finish(constants[2] != 0);
                return;
            }
        } else {
            if (!started && !finished) {
                Unit unit;
                if (Map.mapId == constants[3]) {
                    started = constants[2] != 0;
                    finished = constants[0] != 0;
                    this.stateStart = System.currentTimeMillis();
                    return;
                }
                if (Map.mapId == SettingsForm4.targetMapId && Map.zoneId == SettingsForm4.targetZoneId) {
                    // Labels are sent only while the player stands exactly on the unit's
                    // coordinates; otherwise it scrolls toward the unit and waits 1 s.
                    if ((unit = World.findUnit(constants[0])) != null && Unit.getInstance().posX == unit.posX && Unit.getInstance().posY == unit.posY) {
                        int index;
                        index = constants[0];
                        // When the 5 s throttle has passed, the first unit whose label passes
                        // isTarget gets one send and the step returns; later matches wait for
                        // later steps.
                        while (index < World.units.size()) {
                            unit = (Unit)World.units.elementAt(index);
                            if (SettingsForm4.isTarget(unit.label) && System.currentTimeMillis() - this.lastHitTime >= 5000L) {
                                PacketSender.getInstance().sendShortStringB((short)constants[4], unit.label);
                                GameScreen.resetKeyStates();
                                this.lastHitTime = System.currentTimeMillis();
                                return;
                            }
                            ++index;
                        }
                        return;
                    }
                    if (unit != null) {
                        Unit.scrollTo(unit.posX, unit.posY);
                    }
                    GameState.sleep(1000L);
                    return;
                }
                // Away from the target, it travels directly unless it is on map constants[1], [5]
                // or [6]. On those maps it pauses and leaves the map first.
                if (Map.mapId != constants[1] && Map.mapId != constants[5] && Map.mapId != constants[6]) {
                    this.moveTo(SettingsForm4.targetMapId, SettingsForm4.targetZoneId, constants[7], constants[7]);
                    return;
                }
                GameState.sleep(1000L);
                this.exitMap();
                return;
            }
            if (started && !finished) {
                Unit unit;
                // Reaching map constants[1] sets both flags from constants[2] and starts the
                // rallyStart clock for the last phase.
                if (Map.mapId == constants[1]) {
                    started = constants[2] != 0;
                    finished = constants[2] != 0;
                    this.rallyStart = System.currentTimeMillis();
                    return;
                }
                if (Map.mapId == constants[3]) {
                    if ((unit = World.findUnit(constants[0])) != null && Unit.getInstance().posX == unit.posX && Unit.getInstance().posY == unit.posY) {
                        if (System.currentTimeMillis() - this.lastSwapTime >= 3000L) {
                            PacketSender.getInstance().sendShortStringB((short)constants[8], String.valueOf(SettingsForm4.entryValue));
                            GameScreen.resetKeyStates();
                            GameState.sleep(3000L);
                            this.lastSwapTime = System.currentTimeMillis();
                        }
                        return;
                    }
                    if (unit != null) {
                        Unit.scrollTo(unit.posX, unit.posY);
                    }
                    GameState.sleep(1000L);
                    this.lastSwapTime = System.currentTimeMillis();
                    return;
                }
                // Being off both maps for more than 30 s after stateStart returns the flags to the
                // initial value.
                if (System.currentTimeMillis() - this.stateStart > 30000L) {
                    started = constants[0] != 0;
                    finished = constants[0] != 0;
                    return;
                }
            } else if (started && finished) {
                // Leaving map constants[1] in the last phase resets the flags and the clock, then
                // pauses 2 s.
                if (Map.mapId != constants[1]) {
                    started = constants[0] != 0;
                    finished = constants[0] != 0;
                    this.rallyStart = System.currentTimeMillis();
                    GameState.sleep(2000L);
                    return;
                }
                if (System.currentTimeMillis() - this.rallyStart >= 59000L) {
                    Unit unit = null;
                    int index = constants[0];
                    // Picks the first unit, in World.units order, whose label passes isTarget.
                    while (index < World.units.size()) {
                        Unit candidate = (Unit)World.units.elementAt(index);
                        if (SettingsForm4.isTarget(candidate.label)) {
                            unit = candidate;
                            break;
                        }
                        ++index;
                    }
                    if (unit == null) {
                        // With no target, it keeps waiting until more than 300 s have passed since
                        // rallyStart, and only then restarts the cycle.
                        if (System.currentTimeMillis() - this.rallyStart > 300000L) {
                            started = constants[0] != 0;
                            finished = constants[0] != 0;
                            this.rallyStart = System.currentTimeMillis();
                            GameState.sleep(2000L);
                        }
                        return;
                    }
                    // Acts only when a current effect exists and the unit's animState is above
                    // zero.
                    if (BaseTask.currentEffect != null && unit.animState > 0) {
                        TimedEffect timedEffect = BaseTask.currentEffect;
                        Unit player = Unit.getInstance();
                        // An effect of kind constants[4] sends its id and the current rank without
                        // building a selection.
                        if (timedEffect.template.kind == constants[4]) {
                            PacketSender.getInstance().sendShortG(timedEffect.template.id);
                            PacketSender.getInstance().sendCurrentRank();
                        } else {
                            // For kinds constants[2] and constants[8], it moves closer when the
                            // distance on either axis exceeds baseX or defaultX plus constants[9].
                            // For example, if that sum is 60, a gap of 75 on the x axis triggers
                            // an approach, at most once per 1500 ms.
                            if ((timedEffect.template.kind == constants[2] || timedEffect.template.kind == constants[8]) && (FastTrig.abs(player.posX - unit.posX) > timedEffect.baseX + constants[9] || FastTrig.abs(player.posY - unit.posY) > timedEffect.defaultX + constants[9]) && System.currentTimeMillis() - this.lastPushTime > 1500L) {
                                this.approach(unit, 50L);
                                this.lastPushTime = System.currentTimeMillis();
                            }
                            // These lists are static on BaseTask. Clearing allies and adding only
                            // this unit makes the selection name exactly one target.
                            BaseTask.allies.removeAllElements();
                            BaseTask.targets.removeAllElements();
                            BaseTask.targets.addElement(unit);
                            PacketSender.getInstance().sendShortG(timedEffect.template.id);
                            PacketSender.getInstance().sendSelection(BaseTask.allies, BaseTask.targets, constants[4]);
                        }
                        // The cooldown is durationMs plus 50 ms. An effect started at t with
                        // durationMs 1000 can fire again from t+1050, which restarts its timer,
                        // sets flashing and casts locally unless GameLoop.buffered is set.
                        if (System.currentTimeMillis() - timedEffect.startTime >= timedEffect.durationMs + 50L) {
                            timedEffect.startTime = System.currentTimeMillis();
                            timedEffect.flashing = constants[2] != 0;
                            if (!GameLoop.buffered) {
                                player.castSkill(World.skills[timedEffect.template.id], constants[0]);
                            }
                        }
                        // Records in lastTick the time of every step that reaches the effect
                        // branch.
                        lastTick = System.currentTimeMillis();
                    }
                    return;
                }
            }
        }
    }

    // Decodes an obfuscated string and verifies its 16-bit checksum.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        // The two trailing bytes hold the big-endian checksum, and length counts only the payload
        // before them.
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; ++i) {
            // XORs each byte with (i*13)&0xFF and the key byte at (i*7+3)&15, then subtracts the
            // key byte at i&15 modulo 256.
            out[i] = (byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int hash = 0;
        int index = 0;
        while (index < length) {
            // Rolling hash h = (h*31 + b) mod 65536 over the decoded bytes.
            hash = hash * 31 + (out[index] & 0xFF) & 0xFFFF;
            ++index;
        }
        int checksum = (data[length] & 0xFF) << 8 | data[length + 1] & 0xFF;
        // A mismatch or a failed UTF-8 decode gives an empty string.
        if (hash != checksum) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    // Unpacks four chars of the decoded text into each int constant.
    private static void initConstants() {
        if (guard != guard) {
            int value = guard;
        }
        String packed = text;
        // Leftover chars beyond a multiple of four are ignored.
        int count = packed.length() / 4;
        constants = new int[count];
        int index = 0;
        while (index < count) {
            PursuitStep.constants[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
            ++index;
        }
    }

    @Override
    public final String toString() {
        if (guard != guard) {
            int value = guard;
        }
        return title;
    }
}
