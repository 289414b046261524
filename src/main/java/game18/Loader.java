/*
 * A task tied to the world and level that are live when it is constructed. Each update completes
 * the task if the player is current. If the game is still at that position while a NetSession
 * runs, it performs a blocking handshake that sends a unit list, waits for readiness and a fixed
 * delay, signals, and then waits out the session. At any other position it calls startLevel for
 * the stored target.
 */
package game18;

public class Loader extends BaseTask {
    // Always equal to itself; only used in guards that never run.
    private static int opaqueInt;
    /**
     * Indexes 0 to 4 are read, so the decoded table needs at least twenty chars.
     */
    private static int[] codeTable;
    private static String encodedTable;
    private static String description;

    /**
     * Captures the live position after base initialisation, so the task targets wherever the game
     * was at creation.
     */
    Loader() {
        super.init();
        worldId = WorldState.worldId;
        levelId = WorldState.levelId;
    }

    @Override
    protected void update() {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        if (isCurrentPlayer(Unit.getInstance())) {
            complete(codeTable[0] != 0);
            return;
        } else if (worldId == WorldState.worldId && levelId == WorldState.levelId) {
            // Each wait sleeps in 100 ms steps and returns as soon as NetSession.running drops.
            if (NetSession.running) {
                NetSession.getNetState().slotId = codeTable[0];
                // The new array's elements are null when it is sent.
                NetSession.units = new Creature[codeTable[1]];
                PacketSender.getInstance().sendIndexedList(codeTable[0], NetSession.units);
                NetSession.getNetState().readyState = codeTable[2];
                // No timeout applies; only a matching readyCount or the end of the session exits
                // this loop.
                while (NetSession.getNetState().readyCount != codeTable[2]) {
                    AppSession.sleep(100L);
                    if (!NetSession.running) {
                        return;
                    }
                }
                long start = System.currentTimeMillis();
                // A fixed 5000 ms pause, about fifty 100 ms sleeps, before signalling.
                while (System.currentTimeMillis() - start < 5000L) {
                    AppSession.sleep(100L);
                    if (!NetSession.running) {
                        return;
                    }
                }
                PacketSender.getInstance().sendSimpleS();
                NetSession.getNetState().readyState = codeTable[3];
                // update returns from here only after the session stops.
                while (NetSession.running) {
                    AppSession.sleep(100L);
                }
            }
        } else {
            // Same codeTable[4] value passed for both remaining arguments.
            startLevel(worldId, levelId, codeTable[4], codeTable[4]);
        }
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            out[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) { sum = sum * 31 + (out[i] & 0xFF) & 0xFFFF; }
        if (sum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // String decoder static initializers
    private static void initStrings() {
        if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }
        // encodedTable is decoded after description and must be ready before initCodeTable runs.
        description = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{});
    }

    // Packs each group of four chars into one int.
    private static void initCodeTable() {
        if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }
        String s = encodedTable;
        int n = s.length() / 4;
        codeTable = new int[n];
        for (int i = 0; i < n; i++) {
            codeTable[i] = s.charAt(i * 4) << 24
                | s.charAt(i * 4 + 1) << 16
                | s.charAt(i * 4 + 2) << 8
                | s.charAt(i * 4 + 3);
        }
    }

    static {
        initStrings();
        initCodeTable();
    }

    @Override
    public String toString() {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        // Yields "" when the description's checksum did not match.
        return description;
    }
}
