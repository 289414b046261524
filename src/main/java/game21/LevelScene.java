/*
 * A task that, when shown, either enters the level stored by setLevelId or, if that id matches
 * Config.expectedId, logs a message through BotController and clears its current entry. Three
 * strings are decoded at class load: the log prefix, the title returned by toString and the text
 * that is packed into keys.
 */
package game21;

public class LevelScene extends BaseTask {

    private static int[] keys;

    static {
        // Decoding must come first because initKeys reads encodedLevel.
        initEncodedStrings();
        initKeys();

    }

    // Packs every four chars of the decoded text into one int.
    private static void initKeys() {
        int _LEN = encodedLevel.length() / 4;
        keys = new int[_LEN];

        for (int j = 0, i = 0; j < _LEN; j++, i += 4) {
            keys[j] = (encodedLevel.charAt(i + 0) << 24)
                    | (encodedLevel.charAt(i + 1) << 16)
                    | (encodedLevel.charAt(i + 2) << 8)
                    | encodedLevel.charAt(i + 3);
        }

    }

    private int levelId;
    private static String encodedTitle;
    private static String encodedLevel;
    private static String encodedPrefix;

    public LevelScene() {
    }

    private static void initEncodedStrings() {
        final byte[] array3 = {};
        encodedPrefix = decodeText(array3);

        final byte[] array4 = {};
        encodedTitle = decodeText(array4);

        final byte[] array5 = {};
        encodedLevel = decodeText(array5);

    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeText(final byte[] array) {
        // The output is two bytes shorter than the input, since those last bytes hold the
        // checksum.
        final int length = array.length - 2;
        byte[] result = new byte[length];
        final byte[] array2 = {};
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (((array[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (array2[(i * 7 + 3) & 0xF] & 0xFF)) - (array2[i & 0xF] & 0xFF));
        }
        int checkValue = 0;
        for (int i = 0; i < length; i++) {
            checkValue = (checkValue * 31 + (int) (result[i] & 0xFF)) & 0xFFFF;
        }
        // Big-endian 16-bit checksum compared against the rolling hash of the decoded bytes.
        int higValue = (((int) array[length + 0] & 0xFF) << 8) | ((int) array[length + 1] & 0xFF);
        if (checkValue != higValue) {
            return "";
        }
        String encodedText = "";
        try {
            encodedText = new String(result, 0, length, "UTF-8");
        }
        catch (Exception ex) {
        }
        return encodedText;
    }

    @Override
    public String toString() {
        // Returns the decoded title for every instance; the level id has no effect on it.
        return encodedTitle;
    }

    public void setLevelId(int levelId) {
        // Resets the inherited state before storing the new id, so a reused scene starts fresh.
        super.resetState();
        this.levelId = levelId;
    }

    @Override
    protected void onShow() {
        // A match logs the prefix, the id and "!", and skips entering the level.
        if (Config.expectedId == this.levelId) {

            BotController.logMessage(encodedPrefix + this.levelId + "!");
            BotController.current = null;

        } else {
            enterLevel(this.levelId, keys[0], keys[1],
                       keys[1]);

        }

    }

}
