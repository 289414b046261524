/*
 * A Task2 that loads one stage. setStage resets the base task and then records the stage number.
 * startLevel either logs a message and clears GameLoop.currentScreen when that stage is already
 * GameState.currentLevel, or calls loadStage with the stage and values from the numbers table.
 * toString returns the decoded title. The static block decodes three strings and packs levelText
 * into numbers, so initStrings has to come first.
 */
package game3;

public class LevelScreen extends Task2
{
    private int stage;
    private static int guard;
    private static String levelText;
    private static String title;
    private static String messagePrefix;
    private static int[] numbers;

    static {
        initStrings();
        initNumbers();
    }

    /**
     * Call this before startLevel runs; until then stage keeps its default of 0.
     */
    public void setStage(final int stage) {
        if (LevelScreen.guard != LevelScreen.guard) { final int n = LevelScreen.guard; }
        super.reset();
        this.stage = stage;
    }

    @Override
    public String toString() {
        if (LevelScreen.guard != LevelScreen.guard) { final int n = LevelScreen.guard; }
        return LevelScreen.title;
    }

    @Override
    protected void startLevel() {
        if (LevelScreen.guard != LevelScreen.guard) { final int n = LevelScreen.guard; }
        if (GameState.currentLevel == stage) {
            // The message is the prefix followed by the stage and "!", so stage 4 gives the
            // prefix, then "4!".
            GameLoop.logMessage(new StringBuilder(LevelScreen.messagePrefix).append(stage).append("!").toString());
            // The screen is cleared and nothing is loaded when the stage is already current.
            GameLoop.currentScreen = null;
            return;
        }
        // numbers[1] is passed as both the third and the fourth argument.
        this.loadStage(stage, LevelScreen.numbers[0], LevelScreen.numbers[1], LevelScreen.numbers[1]);
    }

    private static void initStrings() {
        if (LevelScreen.guard != LevelScreen.guard) { final int n = LevelScreen.guard; }
        LevelScreen.messagePrefix = decodeString(new byte[] {});
        LevelScreen.title = decodeString(new byte[] {});
        LevelScreen.levelText = decodeString(new byte[] {});
    }

    // Decodes an embedded string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(final byte[] data) {
        if (LevelScreen.guard != LevelScreen.guard) { final int n = LevelScreen.guard; }
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    // Packs every four chars of the decoded text into one int.
    private static void initNumbers() {
        if (LevelScreen.guard != LevelScreen.guard) { int n = LevelScreen.guard; }
        final String levelText = LevelScreen.levelText;
        // Only complete groups of four chars become entries; loadStage needs at least two.
        LevelScreen.numbers = new int[levelText.length() / 4];
        for (int i = 0; i < LevelScreen.numbers.length; ++i) {
            LevelScreen.numbers[i] = (levelText.charAt(i * 4) << 24 | levelText.charAt(i * 4 + 1) << 16 | levelText.charAt(i * 4 + 2) << 8 | levelText.charAt(i * 4 + 3));
        }
    }
}
