/*
 * Records the stage and level reported by Level2 and, on each execute call, either finishes once
 * Level2 is back at that pair or schedules a move to it. captureState must run before execute,
 * because execute compares against savedStage and savedLevel. A pending building target takes
 * precedence: then nothing is scheduled, and complete runs only when Actor.allowRetry is set.
 * Strings and an int table are decoded once in the static initializer and shared by all instances,
 * and toString joins the prefix with a suffix picked by the sound setting.
 */
package game15;

/**
 * Task that saves the current stage and level and returns to them
 */
public class SessionState extends BaseTask {

 
private static             String encodedTable ;

    private static String prefix;

    private static int[] constants;

    static {
        // initStrings must come first, because initConstants reads encodedTable and only
        // initStrings fills it.
        initStrings();
        initConstants();
    }

    @Override
    public String toString() {
        // A soundIndex of 0 selects defaultSuffix, and any other value selects alternateSuffix.
        String suffix = SettingsForm8.soundIndex  == 0 ? defaultSuffix : alternateSuffix;
        return new StringBuilder(prefix).append(suffix).append(")").toString();
    }

    /**
     * Decode the string constants from scrambled byte arrays
     */

    private static void initStrings() {
    defaultSuffix = decodeString(new byte[]{
    });
    alternateSuffix = decodeString(new byte[]{
    });
    prefix = decodeString(new byte[]{
        -49, 0, -52, 7, 25, 51, -126, -22, 55, 5, -36, 86
    });
    encodedTable = decodeString(new byte[]{
        -116, -73, -72, 117, 0, 1
    });
}
     private static String alternateSuffix ;
private static             String defaultSuffix ;
     
    /**
     * Capture states to resume when needed
     */
    public void captureState() {
        init();
        savedStage = Level2.currentStage;
        savedLevel = Level2.currentLevel;
    }

    /**
     * Initialize integer constants from encoded string
     */
    private static void initConstants() {

        String encoded = encodedTable ;
        // Four chars make one int, so chars after the last full group are dropped; a 6-char string
        // yields one entry.
        int count = encoded.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; i++) {
            constants[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] scrambled) {
        int len = scrambled.length - 2;
        byte[] decoded = new byte[len];
        byte[] keyStream = new byte[]{};

        for (int i = 0; i < len; i++) {
            int keyByte = keyStream[(i * 7 + 3) & 0x0F] & 0xFF;
            int posKey = (i * 0x0D) & 0xFF;
            decoded[i] = (byte)(((scrambled[i] & 0xFF) ^ posKey ^ keyByte) - (keyStream[i & 0x0F] & 0xFF));
        }

        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 0x1F + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((scrambled[len] & 0xFF) << 8) | (scrambled[len + 1] & 0xFF);
        if (hash != expected) return "";
        try { return new String(decoded, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    /**
     * Return to the saved stage and level, or finish once there
     */
    @Override
    protected void execute() {
        Actor tilesData = Actor.getInstance();

        if (hasBuildingTarget(tilesData)) {
            if (Actor.allowRetry) {
                complete(constants[0] != 0);
            }
        } else {
            // Stage and level must both match, so the same stage on another level still schedules
            // a move.
            if (Level2.currentStage == savedStage && Level2.currentLevel == savedLevel) {
                finishStep();
            } else {
               schedule(savedStage, savedLevel, extraA, extraB);
            }
        }
    }
}
