/*
 * Runs a three-phase, per-tick state machine on two static flags, armed and paused. With both
 * flags clear it travels to the SettingsForm2 location, and while standing on unit intConstants[0]
 * it sends the label of the first listed unit. With armed alone set it waits on that unit, sends a
 * command, and times out after 30 s. With both set it waits 59 s and then casts Task2.currentSkill
 * at the first listed unit, giving up after 300 s with no target. The long fields hold the clocks
 * for these timed gates.
 */
package game3;

public final class MonsterTracker extends Task2 {
    /**
     * lastSpellTime limits label sends to one per 5000 ms, and lastAlertTime limits commands to
     * one per 3000 ms. idleSince starts the 59 s and 300 s waits, phaseStartTime the 30 s timeout,
     * and lastRetreatTime spaces pursue calls by 1500 ms.
     */
    private long lastSpellTime;
    private long lastAlertTime = 0;
    private long idleSince;
    private long phaseStartTime;
    private long lastRetreatTime;

    /**
     * These static flags are shared by every MonsterTracker and are separate from CombatHandler's
     * flags of the same names.
     */
    private static boolean armed;
    private static boolean paused;

    private static int[] intConstants;

    static {
        // initStrings must precede initConstants, which reads the string it assigns.
        initStrings();
        initConstants();
        armed = intConstants[0] != 0;
        paused = intConstants[0] != 0;
    }

    // Packs four chars of the decoded string into each int.
    private static void initConstants() {
        // Never true.
        if (equals != equals) {
            int value = equals;
        }
        String packed = obfuscatorGenerated;
        int[] arr = new int[packed.length() / 4];
        intConstants = arr;
        for (int i = 0; i < arr.length; i++) {
            // Chars 4i to 4i+3 form one int, high byte first.
            intConstants[i] = (int) packed.charAt(i * 4) << 24 | (int) packed.charAt(i * 4 + 1) << 16 | (int) packed.charAt(i * 4 + 2) << 8 | (int) packed.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void reset() {
        if (equals != equals) {
            int value = equals;
        }
        super.reset();
        armed = intConstants[0] != 0;
        paused = intConstants[0] != 0;
    }

    @Override
    protected final void performAction() {
        if (equals != equals) {
            int value = equals;
        }
        // While occupied, any state other than intConstants[1] ends the task via onResult.
        if (isOccupied()) {
            if (GameState.stateCode != intConstants[1]) {
                onResult(intConstants[2] != 0);
            }
        } else if (!armed && !paused) {
            if (GameState.stateCode == intConstants[3]) {
                armed = intConstants[2] != 0;
                paused = intConstants[0] != 0;
                phaseStartTime = System.currentTimeMillis();
            }else if (GameState.stateCode == SettingsForm2.sizeSetting && GameState.profileId == SettingsForm2.speedSetting) {
                Unit other = World.findUnitById(intConstants[0]);
                if (other != null && Unit.getInstance().posX == other.posX && Unit.getInstance().posY == other.posY) {
                    // At most one label is sent per tick, because the method returns right after a
                    // send. If fewer than 5000 ms have passed since lastSpellTime, no unit
                    // qualifies.
                    for (int i = intConstants[0]; i < World.units.size(); i++) {
                        Unit unit = (Unit) World.units.elementAt(i);
                        if (SettingsForm2.isListed(unit.label) && System.currentTimeMillis() - lastSpellTime >= 5000) {
                            PacketSender.getInstance().sendShortString((short) intConstants[4], unit.label);
                            GameScreen.clearKeys();
                            lastSpellTime = System.currentTimeMillis();
                            return;
                        }
                    }

                } else {
                    if (other != null) {
                        Unit.tryPanTo(other.posX, other.posY);
                    }
                    AppMain.sleepQuietly(1000L);
                }
            } else if (GameState.stateCode == intConstants[1] || GameState.stateCode == intConstants[5] || GameState.stateCode == intConstants[6]) {
                AppMain.sleepQuietly(1000L);
                stop();
            } else {
                moveTo(SettingsForm2.sizeSetting, SettingsForm2.speedSetting, intConstants[7], intConstants[7]);
            }
        } else if (armed && !paused) {
            // In state intConstants[1] both flags are set from intConstants[2], and idleSince
            // starts the clock that the third branch reads.
            if (GameState.stateCode == intConstants[1]) {
                armed = intConstants[2] != 0;
                paused = intConstants[2] != 0;
                idleSince = System.currentTimeMillis();
            } else if (GameState.stateCode == intConstants[3]) {
                Unit other = World.findUnitById(intConstants[0]);
                if (other != null && Unit.getInstance().posX == other.posX && Unit.getInstance().posY == other.posY) {
                    // The 3 s sleep runs before the stamp, so sends are at least 6000 ms apart.
                    // Because the stamp is refreshed while approaching, the first send waits 3000
                    // ms after arrival.
                    if (System.currentTimeMillis() - lastAlertTime >= 3000) {
                        PacketSender.getInstance().sendShortString((short) intConstants[8], String.valueOf(SettingsForm2.volumeSetting));
                        GameScreen.clearKeys();
                        AppMain.sleepQuietly(3000L);
                        lastAlertTime = System.currentTimeMillis();
                    }
                } else {
                    if (other != null) {
                        Unit.tryPanTo(other.posX, other.posY);
                    }
                    AppMain.sleepQuietly(1000L);
                    lastAlertTime = System.currentTimeMillis();
                    return;
                }
            } else if (System.currentTimeMillis() - phaseStartTime > 30000) {
                armed = intConstants[0] != 0;
                paused = intConstants[0] != 0;
            }
        } else if (armed && paused) {
            // Leaving state intConstants[1] rewinds both flags, restarts idleSince and pauses 2 s.
            if (GameState.stateCode != intConstants[1]) {
                armed = intConstants[0] != 0;
                paused = intConstants[0] != 0;
                idleSince = System.currentTimeMillis();
                AppMain.sleepQuietly(2000L);
            } else {
                // Casting starts only 59000 ms after idleSince, and before that the tick does
                // nothing.
                if (System.currentTimeMillis() - idleSince >= 59000) {
                    Unit target = null;
                    // target is the first unit in World.units whose label SettingsForm2.isListed
                    // accepts, and later matches are ignored.
                    for (int i = intConstants[0]; i < World.units.size(); i++) {
                        Unit u = (Unit) World.units.elementAt(i);
                        if (SettingsForm2.isListed(u.label)) {
                            target = u;
                            break;
                        }
                    }

                    if (target == null) {
                        // With no target, the phase is abandoned only once more than 300000 ms
                        // have passed since idleSince. Until then the tick ends and the search
                        // repeats on the next tick.
                        if (System.currentTimeMillis() - idleSince > 300000) {
                            armed = intConstants[0] != 0;
                            paused = intConstants[0] != 0;
                            idleSince = System.currentTimeMillis();
                            AppMain.sleepQuietly(2000L);
                        }
                        return;
                    }

                    // Casting needs a current skill and a target with positive hp, and otherwise
                    // the tick does nothing more.
                    if (Task2.currentSkill != null && target.hp > 0) {
                        Buff skill = Task2.currentSkill;
                        Unit e = Unit.getInstance();

                        // Kind intConstants[4] sends the slot index and a state byte without a
                        // target list, while other kinds send a one-element selection.
                        if (skill.definition.kindCode == intConstants[4]) {
                            PacketSender.getInstance().sendShortG(skill.definition.indexInSlot);
                            PacketSender.getInstance().sendStateByte();
                        } else {
                            // For kinds intConstants[2] and intConstants[8], the player pursues
                            // when the target lies beyond baseLimit+intConstants[9] on x or
                            // baseCount+intConstants[9] on y, at most once per 1500 ms. For
                            // example, a limit of 4 plus 1 pursues at dx 6.
                            if ((skill.definition.kindCode == intConstants[2] || skill.definition.kindCode == intConstants[8]) && (Trig.abs(e.posX - target.posX) > skill.baseLimit + intConstants[9] || Trig.abs(e.posY - target.posY) > skill.baseCount + intConstants[9]) && System.currentTimeMillis() - lastRetreatTime > 1500) {
                                pursue(target, 50L);
                                lastRetreatTime = System.currentTimeMillis();
                            }

                            // The shared Task2 lists are emptied first, so the selection carries
                            // exactly this one target and nothing left from an earlier send.
                            Task2.candidates.removeAllElements();
                            Task2.targets.removeAllElements();
                            Task2.targets.addElement(target);

                            PacketSender.getInstance().sendShortG(skill.definition.indexInSlot);
                            PacketSender.getInstance().sendSelection(Task2.candidates, Task2.targets, intConstants[4]);
                        }

                        // The cooldown restarts once durationMs plus a 50 ms margin has passed
                        // since startTime, so a 1000 ms duration waits 1050 ms. The skill's clock
                        // then restarts and blinking is set from intConstants[2].
                        if (System.currentTimeMillis() - skill.startTime >= skill.durationMs + 50) {
                            skill.startTime = System.currentTimeMillis();
                            skill.blinking = intConstants[2] != 0;
                            // The player is re-initialized from World.spawnTable at the skill's
                            // slot index only when auto play is off.
                            if (!GameLoop.autoPlayActive) {
                                e.initialize(World.spawnTable[skill.definition.indexInSlot], intConstants[0]);
                            }
                        }

                        // lastCastTime is stamped on every cast attempt, whether or not the
                        // cooldown restarted.
                        lastCastTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }

    // Decodes the bytes and checks the 16-bit checksum held in the last two bytes.
    private static String decodeString(byte[] src) {
        if (equals != equals) {
            int value = equals;
        }
        int length = src.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((src[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < length; i++) {
            hash = 31 * hash + (decoded[i] & 0xFF) & 0xFFFF;
        }
        // Returns an empty string when the 16-bit trailer does not match the decoded bytes.
        if (hash != (((src[length] & 0xFF) << 8) | (src[length + 1] & 0xFF))) return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    private static String obfuscatorGenerated;
    private static String displayName;
    private static int equals;
    private static void initStrings() {
        if (equals != equals) {
            int value = equals;
        }
        displayName = decodeString(new byte[]{});
        byte[] bytes = new byte[48];
        bytes[0] = 13;
        bytes[1] = -121;
        bytes[2] = -3;
        bytes[3] = -57;
        bytes[4] = -116;
        bytes[5] = -10;
        bytes[6] = -96;
        bytes[7] = -28;
        bytes[8] = 19;
        bytes[9] = -62;
        bytes[10] = 88;
        bytes[11] = 24;
        bytes[12] = -128;
        bytes[13] = 95;
        bytes[14] = 25;
        bytes[15] = -71;
        bytes[16] = -35;
        bytes[17] = 87;
        bytes[18] = 13;
        bytes[19] = 21;
        bytes[20] = -68;
        bytes[21] = -90;
        bytes[22] = -16;
        bytes[23] = 33;
        bytes[24] = -64;
        bytes[25] = -14;
        bytes[26] = -120;
        bytes[27] = -55;
        bytes[28] = 50;
        bytes[29] = 20;
        bytes[30] = -28;
        bytes[31] = -72;
        bytes[32] = -18;
        bytes[33] = -28;
        bytes[34] = 24;
        bytes[35] = 102;
        bytes[36] = -81;
        bytes[37] = -107;
        bytes[39] = -77;
        bytes[40] = 115;
        bytes[41] = -99;
        bytes[42] = -8;
        bytes[43] = -71;
        bytes[44] = 32;
        bytes[45] = -99;
        bytes[46] = 47;
        bytes[47] = -27;
        // The result becomes the packed string that initConstants slices into ints.
        obfuscatorGenerated = decodeString(bytes);
    }

    @Override
    public final String toString() {
        if (equals != equals) {
            int value = equals;
        }
        // Returns the name decoded once in initStrings.
        return displayName;
    }


}
