/*
 * A bot task run as a state machine held in the static connected and paused flags, which every
 * instance shares. With both flags false it walks to the configured place and prepares. With
 * connected alone it acts at a matched unit. With both set it waits until Config.state leaves a
 * given value. While isRunning holds, step only checks whether to hand control back through
 * setWaiting. Phase changes follow Config.state compared with stateTable entries, and a 30-second
 * timer from lastSwitchTime returns the flags to their starting values. The static block and reset
 * both read stateTable, so the table must be built first.
 */
package game4;

public final class CombatState extends BotTask {
    public int actionCount;
    private static int opaqueFlag;
    private boolean waitedOnce;
    private static String displayName;
    private static String encodedTable;
    private static boolean paused;
    /**
     * Set when the connected phase begins; the 30-second timeout there counts from it.
     */
    private long lastSwitchTime;
    private static boolean connected;
    public boolean ready;
    /**
     * Time of the last send at the matched unit; sends are kept at least 2000 ms apart.
     */
    private long lastActionTime = 0L;
    /**
     * step reads indices 0 through 8, so the decoded table needs at least 36 chars.
     */
    private static int[] stateTable;

    static {
        initStrings();
        initIntTable();
        // Both flags start from stateTable[0], the same value reset uses, so a new class and a
        // reset task begin in the same phase.
        connected = stateTable[0] != 0;
        paused = stateTable[0] != 0;
    }

    // Packs every four chars of the decoded table string into one int.
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) { return; }
        String s = encodedTable;
        int n = s.length() / 4;
        stateTable = new int[n];
        for (int j = 0; j < n; j++) {
            stateTable[j] = (s.charAt(j * 4) << 24)
                | (s.charAt(j * 4 + 1) << 16)
                | (s.charAt(j * 4 + 2) << 8)
                | s.charAt(j * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) { return; }
        displayName = decodeString(new byte[] {});
        encodedTable = decodeString(new byte[] {});
    }

    @Override
    protected final void step() {
        if (opaqueFlag != opaqueFlag) { return; }
        // While running, setWaiting is called only when Config.state differs from stateTable[2];
        // the ready-flag branch and the fall-through both simply return.
        if (isRunning()) {
            if (Config.state != stateTable[2]) {
                setWaiting(stateTable[3] != 0);
                return;
            }
            if (SettingsForm3.pFlag) {
                boolean wasReady = ready;
                return;
            }
            return;
        }
        // The first phase switches to connected as soon as Config.state equals stateTable[4],
        // stamping lastSwitchTime for the timeout below.
        if (!connected && !paused) {
            if (Config.state == stateTable[4]) {
                connected = stateTable[3] != 0;
                paused = stateTable[0] != 0;
                lastSwitchTime = System.currentTimeMillis();
                return;
            }
            // When the state or profile differs from the configured width and height settings, the
            // task walks there with moveTo, or in three listed states pauses a second and
            // retreats.
            if (Config.state != SettingsForm3.widthSetting || Config.profileId != SettingsForm3.heightSetting) {
                if (Config.state != stateTable[2] && Config.state != stateTable[5] && Config.state != stateTable[6]) {
                    moveTo(SettingsForm3.widthSetting, SettingsForm3.heightSetting, stateTable[1], stateTable[1]);
                    return;
                } else {
                    SessionManager.sleepQuietly(1000L);
                    retreat();
                    return;
                }
            }
            // The spawn call repeats on each step until waitForH reports true; waitedOnce then
            // stays set until reset.
            if (!waitedOnce) {
                World.spawnAt(stateTable[7], stateTable[3], stateTable[0]);
                if (WaitNotify.waitForH()) {
                    waitedOnce = stateTable[3] != 0;
                    SessionManager.sleepQuietly(1000L);
                }
            }
            // A pending actionCount is sent once and then replaced by stateTable[1].
            if (actionCount > 0) {
                NetworkClient.getInstance().sendIntMessageB(actionCount);
                actionCount = stateTable[1];
                return;
            }
            return;
        } else if (connected && !paused) {
            if (Config.state == stateTable[2]) {
                connected = stateTable[3] != 0;
                paused = stateTable[3] != 0;
                return;
            }
            if (Config.state != stateTable[4]) {
                // If more than 30000 ms pass without Config.state equalling stateTable[4], both
                // flags are reset; e.g. a switch at t=0 checked at t=30001 resets them.
                if (System.currentTimeMillis() - lastSwitchTime > 30000L) {
                    connected = stateTable[0] != 0;
                    paused = stateTable[0] != 0;
                    return;
                }
                return;
            }
            Unit other;
            // Acts only when standing on the exact tile of the unit found by stateTable[0];
            // otherwise it scrolls toward that unit.
            if ((other = World.findUnit(stateTable[0])) != null && Unit.getInstance().posX == other.posX && Unit.getInstance().posY == other.posY) {
                if (System.currentTimeMillis() - lastActionTime >= 2000L) {
                    NetworkClient.getInstance().sendShortStringB((short) stateTable[8], String.valueOf(SettingsForm3.intervalSetting));
                    GameScreen.clearKeyStates();
                    SessionManager.sleepQuietly(3000L);
                    lastActionTime = System.currentTimeMillis();
                }
                return;
            }
            if (other != null) {
                Unit.tryScrollTo(other.posX, other.posY);
            }
            SessionManager.sleepQuietly(1000L);
            // Stamping the time after a scroll delays the first send by 2000 ms once the positions
            // match.
            lastActionTime = System.currentTimeMillis();
            return;
        } else if (connected && paused) {
            // Leaves the waiting phase as soon as Config.state differs from stateTable[2], then
            // pauses a second.
            if (Config.state != stateTable[2]) {
                connected = stateTable[0] != 0;
                paused = stateTable[0] != 0;
                SessionManager.sleepQuietly(1000L);
            }
            return;
        } else {
            return;
        }
    }

    @Override
    public final void reset() {
        if (opaqueFlag != opaqueFlag) { return; }
        // Restores the shared flags and the per-instance counters from the same table entries the
        // static block uses.
        super.reset();
        connected = stateTable[0] != 0;
        paused = stateTable[0] != 0;
        actionCount = stateTable[1];
        ready = stateTable[0] != 0;
        waitedOnce = stateTable[0] != 0;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) { return null; }
        // The last two bytes of data are the checksum, so n is the payload length.
        int n = data.length - 2;
        byte[] decoded = new byte[n];
        byte[] key = new byte[16]; // placeholder key
        byte[] keyAlias = key;
        for (int j = 0; j < n; j++) {
            decoded[j] = (byte) (((data[j] & 0xFF) ^ (((j * 13) & 0xFF)
                    ^ (keyAlias[((j * 7) + 3) & 0x0F] & 0xFF))) - (keyAlias[j & 0x0F] & 0xFF) & 0xFF);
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

    @Override
    public final String toString() {
        if (opaqueFlag != opaqueFlag) { return null; }
        return displayName;
    }
}
