/*
 * A task that, when started, either logs that the requested level is already active and clears
 * GameLoop.currentScreen, or loads that level through the inherited load call. setLevelId resets
 * the inherited task state before storing the id, so a reused screen starts fresh. Its log prefix,
 * its toString label and its int table are all decoded from checksummed byte arrays in the static
 * initializer.
 */
package game10;

public class LevelScreen extends BaseTask {

    private int levelId;

    public void setLevelId(int levelId) {
        super.reset();
        this.levelId = levelId;
    }

    @Override
    protected void start() {
        if (Physics.activeLevelId == levelId) {
            // The message is the decoded prefix, then the level id, then an exclamation mark, for
            // example prefix + 7 + "!".
            GameLoop.log(new StringBuilder(encodedPrefix).append(levelId).append("!").toString());
            GameLoop.currentScreen = null;
        } else {
            load(levelId, numbers[0], numbers[1], numbers[1]);
        }
    }

    private static int[] numbers;
    private static String encodedText;

    // Packs every four chars of the decoded text into one int.
    private static void initNumbers()
    {
        String text = encodedText;
        int len = text.length() / 4;
        numbers = new int[len];
        for (int i = 0; i < len; i++)
        {
            numbers[i] = (text.charAt(i * 4) << 24)
                       | (text.charAt(i * 4 + 1) << 16)
                       | (text.charAt(i * 4 + 2) << 8)
                       | (text.charAt(i * 4 + 3));
        }
    }

    private static String encodedLabel;
    private static String encodedPrefix;

    // Decodes an encoded string; the last two bytes hold its checksum.
    private static String decodeString(byte[] bytes) {
        int n = bytes.length - 2;
        byte[] d = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++) {
            int v = bytes[i] & 0xFF;
            int k1 = key[(i * 7 + 3) & 0x0F] & 0xFF;
            int k2 = key[i & 0x0F] & 0xFF;
            d[i] = (byte) ((v ^ (i * 13 & 0xFF) ^ k1) - k2 & 0xFF);
        }
        int ch = 0;
        for (int i = 0; i < n; i++) ch = (ch * 31 + (d[i] & 0xFF)) & 0xFFFF;
        int stored = ((bytes[n] & 0xFF) << 8) | (bytes[n + 1] & 0xFF);
        if (ch != stored) return "";
        try { return new String(d, 0, n, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initEncodedStrings() {
        byte[] p2 = {};
        encodedPrefix = decodeString(p2);
        byte[] p1 = {};
        encodedLabel = decodeString(p1);
        byte[] p0 = {};
        encodedText = decodeString(p0);
    }

    static {
        // All three strings are decoded before initNumbers reads encodedText.
        initEncodedStrings();
        initNumbers();
    }

    @Override
    public String toString() {
        // Returns the decoded label, not the level id.
        return encodedLabel;
    }

}
