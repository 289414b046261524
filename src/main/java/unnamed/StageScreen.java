/*
 * Task that enters one stage chosen by setLevel, or only logs a closing message when that stage is
 * the final one. onStart reads the level that setLevel stored, which is 0 until setLevel is
 * called. setLevel also calls resetBase, so one object can be reused for another level. toString
 * supplies the task's display label, and the static initializer decodes the strings and the
 * integer table once.
 */
package unnamed;

public class StageScreen
extends
BaseTask {

    private int level;
    private static String displayName;
    private static String levelPrefix;
    private static String decodedText;
    private static int[] constants;
    private static int guardFlag;


    public void setLevel(int l) {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        super.resetBase();
        level = l;
    }

    @Override
    public String toString() {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        return displayName;
    }

    @Override
    protected void onStart() {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        // On the final level no stage is entered. The log message is the decoded prefix, then the
        // level number, then "!" (level 10 ends in "10!"), and CommandProcessor.currentScreen is
        // cleared.
        if (Config2.finalLevel == level) {
            CommandProcessor.log(new StringBuilder(levelPrefix).append(level).append("!").toString());
            CommandProcessor.currentScreen = null;
        } else {
            // Every other level enters its stage with constants[0] and two copies of constants[1]
            // as the remaining arguments.
            this.enterStage(level, constants[0], constants[1], constants[1]);
        }
    }

    static {
        // initStrings comes first because initIntTable parses the decodedText that it sets.
        initStrings();
        initIntTable();
    }

    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        byte[] bytes = new byte[] {};
        levelPrefix = decodeText(bytes);
        bytes = new byte[] {};
        displayName = decodeText(bytes);
        bytes = new byte[] {};
        decodedText = decodeText(bytes);
    }

    private static String decodeText(byte[] encoded) {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        int length = encoded.length - 2;
        byte[] result = new byte[length];
        byte[] s = { };
        for (int i = 0; i < length; i++) {
            result[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ s[i * 7 + 3 & 15] & 255) - (s[i & 15] & 255) & 255);
        }
        int h = 0;
        for (int j = 0; j < length; j++) {
            h = h * 31 + (result[j] & 255) & 65535;
        }
        if (h != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initIntTable() {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        String str = decodedText;
        int count = str.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (str.charAt(i * 4)
                    << 24)
                    | (str.charAt(i * 4 + 1)
                    << 16)
                    | (str.charAt(i * 4 + 2)
                    << 8)
                    | (str.charAt(i * 4 + 3));
        }
    }
}
