/*
 * Stores and restores game progress: the current level, an array of scores and a completed flag.
 * These are written as one record and kept in a separate flag record through RMS. Class
 * initialization decodes the record keys and messages first, then unpacks the integer constants
 * that every later step uses. It then reads the completed flag from its record. load and
 * setProgress fill the public fields, and setProgress saves them. The cache getters read either
 * the backup fields here or the live GameLoop and Settings fields, depending on the cache flags
 * and the current screen.
 */
package game16;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SaveData {
    /**
     * Public progress state; save writes it, and load reads it back, in the order level, score
     * count, scores, completed.
     */
    public static int currentLevel;
    public static int[] levelScores;
    public static boolean completed;
    /**
     * start refuses to run until this is set by class init, load or setProgress.
     */
    private static boolean ready;
    private static int cachedLevel;
    private static int[] scoresBackup;
    /**
     * Checked by usesCache together with the current screen; hasBonus and useCache then choose the
     * cached value in each getter.
     */
    private static boolean cacheActive;
    private static boolean hasBonus;
    private static boolean useCache;
    private static String flagKey;
    private static String saveKey;
    private static String notReadyMessage;
    private static String invalidLevelMessage;
    private static String unpauseMessage;
    private static String packedNumbers;
    // Integer constants unpacked from packedNumbers
    private static int[] numbers;

    static {
        // initStrings must run first because unpackNumbers reads packedNumbers, and every field
        // below is set from numbers.
        initStrings();
        unpackNumbers();

        currentLevel = numbers[2];
        levelScores = new int[numbers[0]];
        levelScores[numbers[1]] = numbers[2];
        ready = numbers[0] != 0;
        // Comes from the flag record, not the main save record.
        completed = readCompletedFlag();
        cacheActive = numbers[1] != 0;
        hasBonus = numbers[1] != 0;
        useCache = numbers[1] != 0;
        scoresBackup = new int[numbers[0]];
        scoresBackup[numbers[1]] = numbers[2];
        cachedLevel = numbers[1];
    }

    public static void load() {
        byte[] data;
        // With no saved record, the values set during class initialization stay in place.
        if ((data = RMS.readRecord(saveKey)) == null) {
            return;
        }

        try {
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            DataInputStream stream = new DataInputStream(in);
            currentLevel = stream.readInt();
            int count;
            // The count is bounded by numbers[3] before allocating. On rejection currentLevel has
            // already been overwritten, but levelScores is left as it was.
            if ((count = stream.readInt()) < 0 || count > numbers[3]) {
                return;
            }

            levelScores = new int[count];

            int i = numbers[1];
            while (i < count) {
                levelScores[i] = stream.readInt();
                ++i;
            }

            completed = stream.readBoolean();
            ready = numbers[0] != 0;
            stream.close();
            in.close();
        } catch (Exception e) {
        }
    }

    public static int getCachedLevel() {
        // When usesCache and useCache both hold, the cached copy is returned; otherwise GameLoop's
        // live field is.
        return usesCache() && useCache ? cachedLevel : GameLoop.currentLevel;
    }

    public static int[] getScores() {
        return usesCache() && useCache ? scoresBackup : GameLoop.health;
    }

    public static void start() {
        if (!ready) {
            GameLoop.log(notReadyMessage);
            return;
        }

        // A level equal to numbers[2] skips the check; any other level must index Config.levels.
        if (currentLevel != numbers[2] && !isValidLevel(currentLevel)) {
            GameLoop.log(invalidLevelMessage);
            return;
        }

        if (GameLoop.paused) {
            GameLoop.paused = numbers[1] != 0;
            GameLoop.log(unpauseMessage);
        }

        SelectLevelScreen selectLevelScreen;
        (selectLevelScreen = new SelectLevelScreen()).prepare();
        GameLoop.currentMenuScreen = selectLevelScreen;
    }

    public static boolean isUnlocked() {
        return usesCache() && useCache ? numbers[0] != 0 : GameLoop.unlocked;
    }

    public static boolean setProgress(int level, int[] scores, boolean done) {
        // A rejected level returns before any field or stored record changes.
        if (level != numbers[2] && !isValidLevel(level)) {
            return numbers[1] != 0;
        } else {
            // Null or empty scores become the same default array that class init and reset build:
            // length numbers[0], with numbers[2] at index numbers[1].
            if (scores == null || scores.length == 0) {
                scores = new int[numbers[0]];
                scores[numbers[1]] = numbers[2];
            }

            currentLevel = level;
            levelScores = scores;
            completed = done;
            ready = numbers[0] != 0;
            // Saves after all fields are assigned, so the stored record matches the new state.
            save();
            return numbers[0] != 0;
        }
    }

    public static boolean isBonusEnabled() {
        return usesCache() && hasBonus ? numbers[0] != 0 : Settings.bonusEnabled;
    }

    public static boolean isValidLevel(int level) {
        // A null Config.levels makes every level invalid. With 5 levels, 0 to 4 pass, while -1 and
        // 5 fail.
        return Config.levels == null || level < 0 || level >= Config.levels.length ? numbers[1] != 0 : numbers[0] != 0;
    }

    public static void restore() {
        int[] scores;
        // The backup keeps a reference to the same array as levelScores, so later edits to one
        // show in the other.
        if ((scores = levelScores) != null && scores.length > numbers[0]) {
            cacheActive = numbers[0] != 0;
            hasBonus = numbers[0] != 0;
            useCache = numbers[0] != 0;
            scoresBackup = scores;
            cachedLevel = numbers[1];
        } else {
            reset();
        }
    }

    public static void reset() {
        cacheActive = numbers[1] != 0;
        hasBonus = numbers[1] != 0;
        useCache = numbers[1] != 0;
        scoresBackup = new int[numbers[0]];
        scoresBackup[numbers[1]] = numbers[2];
        cachedLevel = numbers[1];
    }

    public static int[] parseScores(String data) {
        if (data == null) {
            int[] scores = new int[numbers[0]];
            scores[numbers[1]] = numbers[2];
            return scores;
        } else {
            String trimmed;
            if ((trimmed = data.trim()).length() == 0) {
                int[] scores = new int[numbers[0]];
                scores[numbers[1]] = numbers[2];
                return scores;
            } else {
                // Each piece is trimmed and passed to Integer.parseInt, so a non-numeric piece
                // throws NumberFormatException out of this method.
                String[] parts = GameLoop.split(trimmed, ",");
                int[] scores = new int[parts.length];

                int i = numbers[1];
                while (i < parts.length) {
                    scores[i] = Integer.parseInt(parts[i].trim());
                    ++i;
                }

                return scores;
            }
        }
    }

    public static void setCachedLevel(int level) {
        if (usesCache() && useCache) {
            cachedLevel = level;
        } else {
            GameLoop.currentLevel = level;
        }
    }

    private static boolean usesCache() {
        // The cache applies only while cacheActive is set and the current menu screen is a
        // GameScreen.
        return cacheActive && GameLoop.currentMenuScreen instanceof GameScreen ? numbers[0] != 0 : numbers[1] != 0;
    }

    private static void save() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(out);
            stream.writeInt(currentLevel);
            // The length is written before the elements so that load knows how many ints to read.
            stream.writeInt(levelScores.length);

            int i = numbers[1];
            while (i < levelScores.length) {
                stream.writeInt(levelScores[i]);
                ++i;
            }

            stream.writeBoolean(completed);
            stream.flush();
            RMS.writeRecord(saveKey, out.toByteArray());
            // completed is also mirrored into the flag record, which readCompletedFlag reads when
            // the class initializes.
            RMS.writeIntRecord(flagKey, completed ? numbers[0] : numbers[2]);
            stream.close();
            out.close();
        } catch (Exception e) {
        }
    }

    private static boolean readCompletedFlag() {
        byte[] data;
        if ((data = RMS.readRecord(flagKey)) == null) {
            return numbers[0] != 0;
        } else {
            // Only the first byte of the flag record is compared with numbers[0].
            return data[numbers[1]] == numbers[0] ? numbers[0] != 0 : numbers[1] != 0;
        }
    }

    private static void initStrings() {
        flagKey = decodeString(new byte[]{});
        saveKey = decodeString(new byte[]{});
        notReadyMessage = decodeString(new byte[]{});
        invalidLevelMessage = decodeString(new byte[]{});
        unpauseMessage = decodeString(new byte[]{});
        packedNumbers = decodeString(new byte[]{104, -58, -8, -18, 115, -86, -100, -114, -99, -73, 85, -36, -46, -70, 0,
                97, -72, 22, 8, 125, 29, -79});
    }

    // Each group of four chars forms one big-endian int
    private static void unpackNumbers() {
        String packed = packedNumbers;
        // Integer division drops leftover chars; a 9-char string gives 2 ints.
        int count = packed.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // The four chars are ORed into one int, so chars 0, 0, 1, 2 give 1 << 8 | 2 = 258.
            numbers[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
                    | packed.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with the low byte of i*13 and with key[(i*7+3) & 15], then key[i
            // & 15] is subtracted, masked to 8 bits. Both key indexes stay within 0 to 15.
            result[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // A rolling hash times 31, kept to 16 bits; decoded bytes 1 and 2 give 1*31+2 = 33.
            checksum = checksum * 31 + (result[i] & 0xff) & 0xffff;
        }
        // The stored checksum is the two trailing bytes, read high byte first.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
