/*
 * Screen task that, when entered, starts the level whose id setLevelId stored. It skips the start
 * when SocketSender.currentLevelId already equals that id; in that case it logs a message and
 * clears GameController.currentScreen. The message text, the label returned by toString and the
 * packed startLevel arguments are decoded once at class load and shared by every instance.
 */
package app.game;

public class LevelScreen extends TaskBase {
    private static String defaultSlot1;
    private int levelId;
    private static String defaultSlot2;
    private static int[] timePoints;
    private static String lastName;
    private static int lastIndex;

    static {
        // initLastName stores defaultSlot2, which initTimePoints unpacks, so it must run first.
        initLastName();
        initTimePoints();
    }

    @Override
    protected void onEnter() {
        if (lastIndex != lastIndex) {
            final int value = lastIndex;
        }
        // Entering again for the level that is already current does not restart it.
        if (SocketSender.currentLevelId ==
                this.levelId) {
            // The log text is the decoded prefix, then the id, then "!".
            GameController.log(defaultSlot1 +
                    this.levelId + "!");
            GameController.currentScreen = null;
        } else {
            // timePoints[1] is passed for both the third and fourth arguments.
            startLevel(this.levelId, timePoints[0], timePoints[1],
                    timePoints[1]);
        }
    }

    @Override
    public String toString() {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        // lastName is static, so every LevelScreen reports the same label whatever its id.
        return lastName;
    }

    // Unpacks four characters of the decoded string into each int.
    private static void initTimePoints() {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        String packed = defaultSlot2;
        int length = packed.length() / 4;
        timePoints = new int[length];

        for (int index = 0; index < length; index++)
            timePoints[index] = (packed.charAt(index * 4) << 24)
                    | (packed.charAt(index * 4 + 1) << 16)
                    | (packed.charAt(index * 4 + 2) << 8)
                    | (packed.charAt(index * 4 + 3));
    }

    private static void initLastName() {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        defaultSlot1 = decodeString(new byte[]{});
        lastName = decodeString(new byte[]{});
        defaultSlot2 = decodeString(new byte[]{});
    }

    public void setLevelId(int v) {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        // Resets the base task state each time a new id is stored.
        super.reset();
        this.levelId = v;
    }

    // Returns an empty string when the checksum does not match.
    private static String decodeString(byte[] data) {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        // Same layout as in GameCanvas: the last two bytes are the checksum of the decoded bytes
        // before them.
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            plain[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff)
                    - (key[index & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (plain[index] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
