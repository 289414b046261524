/*
 * Task screen bound to one stage number. setStage clears the inherited state and records the
 * stage. When the stage equals Collision.NO_STAGE, onEnter logs a message and clears
 * StringTable.currentTask; otherwise it starts the stage through the inherited start call.
 * toString returns the decoded title.
 */
package game17;

public class StageScreen extends Task2 {

    private int stage;

    @Override
    public String toString() {
            if (guard != 0) return null;
        return title;
    }

    @Override
    protected void onEnter() {
            if (guard != 0) return;
        // On the NO_STAGE sentinel, the logged message is missingPrefix followed by the stage
        // number and "!".
        if (Collision.NO_STAGE == stage) {
            StringTable.logMessage(missingPrefix + stage + "!");
            StringTable.currentTask = null;
        } else
            start(stage, constants[0], constants[1], constants[1]);
    }

    public void setStage(int stage) {
            if (guard != 0) return;
        // Inherited state is cleared first, then the stage that onEnter reads is recorded.
        super.clearState();
        this.stage = stage;
    }

    private static int[] constants;

    private static String missingPrefix;

    private static String packed;

    private static String title;

    private static int guard;

    static {
        // Strings decode first, because initConstants reads packed, which initStrings sets.
        initStrings();
        initConstants();
    }

    private static void initConstants() {
        if (guard != 0) return;
        String s = packed;
        constants = new int[s.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            // Every four chars of packed form one big-endian int; leftover chars past a multiple
            // of four are dropped.
            constants[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != 0) return;
        byte[] encData = { };
        missingPrefix = decode(encData);
        byte[] encData1 = { };
        title = decode(encData1);
        byte[] encData2 = { };
        packed = decode(encData2);
    }

    private static String decode(byte[] c) {
        if (guard != 0) return null;
        byte[] st = { };
        int len = c.length - 2;
        byte[] d = new byte[len];
        int ofs = 0, chk = 0;
        for (int i = 0; i < len; i++) {
            int v = (c[i] & 0xFF) ^ ((i * 0xD) & 0xFF) ^ (st[(ofs + i * 7 + 3) & 0xF] & 0xFF);
            d[i] = (byte) (v - (st[(ofs + i) & 0xF] & 0xFF));
            chk = (chk * 31 + (d[i] & 0xFF)) & 0xFFFF;
        }
        // A checksum mismatch against the last two bytes yields an empty string.
        if (chk != ((c[len] & 0xFF) << 8 | (c[len + 1] & 0xFF))) return "";
        try { return new String(d, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

}
