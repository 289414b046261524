/*
 * A Task2 screen bound to one level number. When started, it either reports the level as the last
 * one and clears GameController.currentScreen, or launches that level with parameters from its
 * packed table. setLevel resets inherited state before recording the level, and toString returns
 * one decoded title shared by all instances. The static block decodes three strings first and then
 * packs the third into INT_TABLE.
 */
package game9;

public class LevelScreen extends Task2 {
    /**
     * Recorded by setLevel; startLevel both compares and launches with it.
     */
    private int level;

    private static int[] INT_TABLE;
    private static int guard;
    private static String prefix;
    private static String title;
    private static String valueText;

    @Override
    protected void startLevel() {
        if (guard != guard) {
            int n = guard;
        }

        // Reaching Map.lastLevel ends the sequence instead of launching again.
        if (Map.lastLevel == this.level) {
            // Message is prefix, then the level number, then "!".
            GameController.log(new StringBuilder(prefix).append(this.level).append("!").toString());
            GameController.currentScreen = null;
        } else {
            // The same table entry INT_TABLE[1] is passed as both the third and the fourth
            // argument.
            this.launch(this.level, this.INT_TABLE[0], this.INT_TABLE[1], this.INT_TABLE[1]);
        }
    }

    public void setLevel(int level) {
        if (this.guard != this.guard) {
            int n = this.guard;
        }

        // Inherited state is reset before the new level is stored for the next startLevel.
        super.reset();
        this.level = level;
    }

    @Override
    public String toString() {
        if (this.guard != this.guard) {
            int n = this.guard;
        }

        return title;
    }

    static {
        // initValues reads valueText, so the strings must be decoded first.
        initTexts();

        initValues();
    }

    private static void initTexts() {
        if (guard != guard) {
            int i = guard;
        }
        prefix = decodeText(new byte[] {});
        title = decodeText(new byte[] {});
        valueText = decodeText(new byte[] {});
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] src) {
        if (guard != guard) {
            int i = guard;
        }
        // The payload is everything before the final two checksum bytes.
        int n = src.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++) {
            out[i] = (byte) (((src[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0x0F] & 0xFF)
                    - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < n; i++) {
            // Same 16-bit multiply-by-31 hash the stored checksum is compared against.
            cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((src[n] & 0xFF) << 8) | (src[n + 1] & 0xFF);
        if (cs != stored) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void initValues() {
        if (guard != guard) {
            int i = guard;
        }
        String s = valueText;
        // Four characters per int; any remainder under four is dropped.
        int n = s.length() / 4;
        INT_TABLE = new int[n];
        for (int i = 0; i < n; i++) {
            INT_TABLE[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }
}
