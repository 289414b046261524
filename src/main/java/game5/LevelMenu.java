/*
 * Task that steers toward a chosen level. Each update either finishes, when TileMap.mapId already
 * equals the target, or calls the inherited moveTo with the target and two constants. Finishing
 * logs messagePrefix followed by the level and "!" and clears GameLoop.currentTask. setLevel
 * resets the inherited task state before storing the target. Static initialization decodes the
 * prefix, the toString name and the constant pool, and initStrings must run before initConstants.
 */
package game5;

public class LevelMenu extends BaseTask {
    @Override
    protected void update() {
        // Example: with level 3 and mapId 3 the log reads the prefix followed by "3!", and moveTo
        // is not called.
        if(TileMap.mapId == this.level) {
            GameLoop.logMessage(new StringBuilder(messagePrefix).append(this.level).append("!").toString());
            GameLoop.currentTask = null;
        } else {
            moveTo(this.level, constants[0], constants[1], constants[1]);
        }
    }

    public void setLevel(int level) {
        // Resets the inherited task state first so a reused task starts fresh for the new target.
        super.reset();
        this.level = level;
    }

    private int level;

    private static String messagePrefix;

    @Override
    public String toString() {
        return displayName;
    }

    private static String displayName;

    static {
        initStrings();
        initConstants();
    }

    // Packs every four characters of the string pool into one int.
    private static void initConstants() {
        String s = stringPool;
        int count = s.length() / 4;
        constants = new int[count];

        for(int k = 0; k < count; ++k) {
            // Four characters make one int; index 0 feeds moveTo's second argument and index 1 its
            // last two.
            constants[k] = s.charAt(k * 4) << 24 | s.charAt(k * 4 + 1) << 16 | s.charAt(k * 4 + 2) << 8 | s.charAt(k * 4 + 3);
        }

    }

    private static void initStrings() {
        // stringPool is decoded here so that initConstants, which runs next, can unpack it.
        messagePrefix = decodeString(new byte[]{});
        displayName = decodeString(new byte[]{});
        stringPool = decodeString(new byte[]{});
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        // Same scheme as the other decoders: strips the two trailing checksum bytes, unmixes each
        // byte with the key and checks a 16-bit hash.
        int dataLength = data.length - 2;
        byte[] decoded = new byte[dataLength];
        byte[] key = {};

        for(int k = 0; k < dataLength; ++k) {
            decoded[k] = (byte)((data[k] & 255 ^ k * 13 & 255 ^ key[k * 7 + 3 & 15] & 255) - (key[k & 15] & 255) & 255);
        }

        int sum = 0;

        for(int j = 0; j < dataLength; ++j) {
            sum = sum * 31 + (decoded[j] & 255) & '\uffff';
        }

        if(sum != ((data[dataLength] & 255) << 8 | data[dataLength + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, dataLength, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static String stringPool;

    private static int[] constants;
}
