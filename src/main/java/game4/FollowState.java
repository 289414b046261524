/*
 * A bot task driven by a state machine kept in the static connected and paused flags, which every
 * instance shares. With both flags false it walks to the configured place, stands on a reference
 * unit and shouts the label of a listed unit at most every five seconds. With connected alone it
 * sends the interval setting at that unit at most every three seconds, and falls back after 30
 * seconds. With both set it waits 59 seconds, then takes the first unit whose label is on the name
 * list as a target and drives activeCooldown against it. It gives up if no such unit appears
 * within 300 seconds. Every branch compares Config.state or the time with stateTable entries and
 * timestamps, so the table built in the static block must exist before step or reset runs.
 */
package game4;

public final class FollowState extends BotTask {
    /**
     * step reads indices 0 through 9, so the decoded table needs at least 40 chars.
     */
    private static int[] stateTable;
    /**
     * Time of the last shout; shouts are kept at least 5000 ms apart.
     */
    private long lastShoutTime;
    private static int opaqueFlag;
    /**
     * Set on entering the connected phase; that phase times out 30000 ms later.
     */
    private long lastFlagTime;
    private static boolean paused;
    private static String displayName;
    /**
     * Time of the last interval send; sends are kept at least 3000 ms apart.
     */
    private long lastHitTime = 0L;
    private static String encodedTable;
    private static boolean connected;
    /**
     * Stamped when the paused phase begins and ends; the 59-second and 300-second waits there
     * count from it.
     */
    private long lastSeenTime;
    /**
     * Time of the last moveTowards; moves are kept at least 1500 ms apart.
     */
    private long lastRetreatTime;

    static {
        initStrings();
        initIntTable();
        connected = stateTable[0] != 0;
        paused = stateTable[0] != 0;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) { return; }
        displayName = decodeString(new byte[] {});
        // The 48-byte buffer holds a 46-byte payload followed by a two-byte checksum.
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
        encodedTable = decodeString(bytes);
    }

    @Override
    public final void reset() {
        if (opaqueFlag != opaqueFlag) { return; }
        super.reset();
        connected = stateTable[0] != 0;
        paused = stateTable[0] != 0;
    }

    @Override
    protected final void step() {
        if (opaqueFlag != opaqueFlag) { return; }
        if (isRunning()) {
            // While running, setWaiting is called only when Config.state differs from
            // stateTable[1].
            if (Config.state != stateTable[1]) {
                setWaiting(stateTable[2] != 0);
            }
        } else if (!connected && !paused) {
            // Reaching stateTable[3] moves to the connected phase and starts the 30-second clock.
            if (Config.state == stateTable[3]) {
                connected = stateTable[2] != 0;
                paused = stateTable[0] != 0;
                lastFlagTime = System.currentTimeMillis();
                return;
            }
            // The labelled block lets one break leave both the loop and the block, so the moveTo
            // and retreat steps below are skipped.
            shout: {
                if (Config.state == SettingsForm3.widthSetting && Config.profileId == SettingsForm3.heightSetting) {
                    Unit candidate;
                    if ((candidate = World.findUnit(stateTable[0])) != null && Unit.getInstance().posX == candidate.posX && Unit.getInstance().posY == candidate.posY) {
                        // Shouts the first unit in list order whose label is on the name list, but
                        // only 5000 ms after the last shout; e.g. at 4999 ms every unit is passed
                        // over and nothing is sent.
                        for (int i = stateTable[0]; i < World.units.size(); i++) {
                            Unit candidate2;
                            if (SettingsForm3.containsName((candidate2 = (Unit)World.units.elementAt(i)).label) && System.currentTimeMillis() - lastShoutTime >= 5000L) {
                                NetworkClient.getInstance().sendShortStringB((short)stateTable[4], candidate2.label);
                                GameScreen.clearKeyStates();
                                lastShoutTime = System.currentTimeMillis();
                                break shout;
                            }
                        }
                        break shout;
                    }
                    // If not yet on the reference unit's tile, the task scrolls toward it and
                    // waits a second before the next step.
                    if (candidate != null) {
                        Unit.tryScrollTo(candidate.posX, candidate.posY);
                    }
                    SessionManager.sleepQuietly(1000L);
                    return;
                }
                // Away from the configured place, the task walks there unless Config.state is one
                // of three listed values, in which case it pauses and retreats.
                if (Config.state != stateTable[1] && Config.state != stateTable[5] && Config.state != stateTable[6]) {
                    moveTo(SettingsForm3.widthSetting, SettingsForm3.heightSetting, stateTable[7], stateTable[7]);
                    return;
                }
                SessionManager.sleepQuietly(1000L);
                retreat();
                return;
            }
            return;
        } else if (connected && !paused) {
            // Config.state equal to stateTable[1] moves to the paused phase and starts the
            // lastSeenTime clock.
            if (Config.state == stateTable[1]) {
                connected = stateTable[2] != 0;
                paused = stateTable[2] != 0;
                lastSeenTime = System.currentTimeMillis();
                return;
            } else if (Config.state == stateTable[3]) {
                Unit candidate;
                // Sends only while standing on the reference unit's exact tile; otherwise it
                // scrolls toward the unit and restamps lastHitTime, which delays the next send by
                // 3000 ms.
                if ((candidate = World.findUnit(stateTable[0])) != null && Unit.getInstance().posX == candidate.posX && Unit.getInstance().posY == candidate.posY) {
                    if (System.currentTimeMillis() - lastHitTime >= 3000L) {
                        NetworkClient.getInstance().sendShortStringB((short)stateTable[8], String.valueOf(SettingsForm3.intervalSetting));
                        GameScreen.clearKeyStates();
                        SessionManager.sleepQuietly(3000L);
                        lastHitTime = System.currentTimeMillis();
                    }
                    return;
                }
                if (candidate != null) {
                    Unit.tryScrollTo(candidate.posX, candidate.posY);
                }
                SessionManager.sleepQuietly(1000L);
                lastHitTime = System.currentTimeMillis();
                return;
            } else {
                // Any other state ends the phase after more than 30000 ms from lastFlagTime by
                // resetting both flags.
                if (System.currentTimeMillis() - lastFlagTime > 30000L) {
                    connected = stateTable[0] != 0;
                    paused = stateTable[0] != 0;
                    return;
                }
                return;
            }
        } else {
            if (connected && paused) {
                // Leaving stateTable[1] resets the flags and pauses 2000 ms.
                if (Config.state != stateTable[1]) {
                    connected = stateTable[0] != 0;
                    paused = stateTable[0] != 0;
                    lastSeenTime = System.currentTimeMillis();
                    SessionManager.sleepQuietly(2000L);
                    return;
                } else if (System.currentTimeMillis() - lastSeenTime >= 59000L) {
                    Unit closest = null;
                    // Takes the first unit in list order whose label is on the name list.
                    for (int i = stateTable[0]; i < World.units.size(); i++) {
                        Unit candidate;
                        if (SettingsForm3.containsName((candidate = (Unit)World.units.elementAt(i)).label)) {
                            closest = candidate;
                            break;
                        }
                    }
                    if (closest == null) {
                        // With no match, the flags are reset only after 300000 ms; e.g. at 200 s
                        // it returns and searches again on the next step.
                        if (System.currentTimeMillis() - lastSeenTime > 300000L) {
                            connected = stateTable[0] != 0;
                            paused = stateTable[0] != 0;
                            lastSeenTime = System.currentTimeMillis();
                            SessionManager.sleepQuietly(2000L);
                        }
                        return;
                    }
                    // Acts only when a cooldown is active and the target's health is above zero.
                    if (activeCooldown != null && closest.health > 0) {
                        Cooldown cooldown = activeCooldown;
                        Unit me = Unit.getInstance();
                        // When the owner's active value equals stateTable[4], only the kind and
                        // game state are sent; otherwise the target is selected, after first
                        // moving toward it if it is out of range.
                        if (cooldown.owner.active == stateTable[4]) {
                            NetworkClient.getInstance().sendShortMessageH(cooldown.owner.kind);
                            NetworkClient.getInstance().sendGameState();
                        } else {
                            // Moves when the x gap exceeds defaultY plus stateTable[9] or the y
                            // gap exceeds defaultCount plus stateTable[9], at most once per 1500
                            // ms; e.g. with a sum of 5, an x gap of 6 triggers a move.
                            if ((cooldown.owner.active == stateTable[2] || cooldown.owner.active == stateTable[8]) && (TrigTables.abs(me.posX - closest.posX) > cooldown.defaultY + stateTable[9] || TrigTables.abs(me.posY - closest.posY) > cooldown.defaultCount + stateTable[9]) && System.currentTimeMillis() - lastRetreatTime > 1500L) {
                                moveTowards(closest, 50L);
                                lastRetreatTime = System.currentTimeMillis();
                            }
                            // Both selection vectors are cleared so the message carries only this
                            // one target.
                            selected.removeAllElements();
                            selectedTargets.removeAllElements();
                            selectedTargets.addElement(closest);
                            NetworkClient.getInstance().sendShortMessageH(cooldown.owner.kind);
                            NetworkClient.getInstance().sendSelection(selected, selectedTargets, stateTable[4]);
                        }
                        // After durationMs plus 50 ms have passed since startTime, the cooldown
                        // restarts and flashing is set; e.g. a 1000 ms duration needs 1050 ms.
                        if (System.currentTimeMillis() - cooldown.startTime >= cooldown.durationMs + 50L) {
                            cooldown.startTime = System.currentTimeMillis();
                            cooldown.flashing = stateTable[2] != 0;
                            if (!GameController.autoSaveOn) {
                                // Without auto-save, the player unit is reset to the spawn point
                                // indexed by the owner's kind.
                                me.reset(World.spawnPoints[cooldown.owner.kind], stateTable[0]);
                            }
                        }
                        lastUpdate = System.currentTimeMillis();
                    }
                    return;
                }
                return;
            }
            return;
        }
    }

    // Packs every four chars of the decoded table string into one int.
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) { return; }
        String s = encodedTable;
        // One to three trailing chars past a multiple of four are ignored; e.g. chars 0, 0, 1, 2
        // pack to 258.
        int n = s.length() / 4;
        stateTable = new int[n];
        for (int j = 0; j < n; j++) {
            stateTable[j] = (s.charAt(j * 4) << 24)
                | (s.charAt(j * 4 + 1) << 16)
                | (s.charAt(j * 4 + 2) << 8)
                | s.charAt(j * 4 + 3);
        }
    }

    @Override
    public final String toString() {
        if (opaqueFlag != opaqueFlag) { return null; }
        // Returns the decoded name, which is empty when its checksum did not match.
        return displayName;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) { return null; }
        // The last two bytes of data are the checksum, so n is the payload length.
        int n = data.length - 2;
        byte[] decoded = new byte[n];
        byte[] key = {};
        for (int j = 0; j < n; j++) {
            decoded[j] = (byte) (((data[j] & 0xFF) ^ (((j * 13) & 0xFF)
                    ^ (key[((j * 7) + 3) & 0x0F] & 0xFF))) - (key[j & 0x0F] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int k = 0; k < n; k++) {
            hash = ((hash * 31) + (decoded[k] & 0xFF)) & 0xFFFF;
        }
        // Compares the 16-bit rolling hash with the big-endian value of the two trailing bytes; a
        // mismatch yields "".
        if (hash != (((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
