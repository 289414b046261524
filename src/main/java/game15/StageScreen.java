/*
 * A task that, when updated, either reports that its stored level is already the current one or
 * starts that level. setLevel must be called first: it resets the base task and stores the level
 * number that update compares against Level2.currentLevel. The strings and the numbers table are
 * built once in the static block before any instance is used.
 */
package game15;

public class StageScreen extends BaseTask {
    /**
     * Level number set by setLevel; it is zero until then.
     */
    private int level;
    private static int[] numbers;

    // <opaque>
    private static int opaqueValue;
    private static String numberText;
    private static String levelPrefix;
    private static String title;
    private static void initStrings() {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        levelPrefix = decodeString(new byte[]{});

        title = decodeString(new byte[]{});
        byte[] bytes = {};
        numberText = decodeString(bytes);
    }
    private static String decodeString(byte[] data) {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF) ^ key[i * 7 + 3 & 15] & 0xFF);
            decoded[i] = (byte) ((decoded[i] & 0xFF) - (key[i & 15] & 0xFF));
        }

        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int expected = (data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initNumberTable() {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        String s = numberText;
        numbers = new int[s.length() / 4];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) 
                       | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
    static {
        initStrings();
        initNumberTable();
    }
    
    // </opaque>
    public void setLevel(int level) {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        // Reset comes before the assignment, so the new level is stored on a freshly reset task.
        super.reset();
        this.level = level;
    }

    /**
     * Used as the display text; it returns the decoded title string.
     */
    @Override
    public String toString() {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        return title;
    }

    @Override
    protected void update() {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        // When the level is already current, the code logs levelPrefix, the level and "!", clears
        // GameLoop.currentScreen, and returns before startLevel, so each update does only one of
        // the two.
        if (Level2.currentLevel == level) {
            StringBuilder message = new StringBuilder(levelPrefix).append(level).append("!");
            GameLoop.log(message.toString());
            GameLoop.currentScreen = null;
            return;
        }
        // Starts the stored level, passing table entries as the other arguments; numbers[1] fills
        // two of them.
        startLevel(this.level, numbers[0], numbers[1], numbers[1]);

    }
}
