/*
 * Keeps a player's level progress between runs and routes reads and writes of some game values to
 * a session copy. store records a level index, a progress array and a finished flag, then save
 * writes them through RMS under one key and the flag under another. load reads that record back,
 * and begin checks it before installing a BackgroundTask as the current screen. restore copies
 * saved progress into the session fields, and the getters use them only while isRunning and
 * inMemory hold, falling back to GameLoop otherwise.
 */
package game18;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * All state is static, and every default comes from the constants table, so the static block must
 * fill that table before anything else.
 */
public final class SaveData {

    /**
     * Holds the progress last given to store or read by load, and save writes it as a length
     * followed by its entries.
     */
    public static int[] savedLevels;

    /**
     * The value constants[2] skips the bounds check in both store and begin.
     */
    public static int levelIndex;

    public static boolean finished;

    /**
     * Set by store and by a complete load; begin does nothing but log while it is false.
     */
    private static boolean dataValid;

    /**
     * While set, the getters and setActiveValue use this class's fields instead of GameLoop's.
     */
    private static boolean inMemory;

    private static boolean active;

    private static boolean unlocked;

    /**
     * After restore this is the same array as savedLevels, so edits through either are seen by
     * both.
     */
    private static int[] levelScores;

    private static int activeValue;

    private static String flagKey;

    private static String dataKey;

    private static String noDataMessage;

    private static String badLevelMessage;

    private static String resetMessage;

    private static String constantsData;

    private static int[] constants;

    static {
        // Must come before initConstants, which reads constantsData.
        initStrings();
        initConstants();
        levelIndex = constants[2];
        savedLevels = new int[constants[0]];
        savedLevels[constants[1]] = constants[2];
        dataValid = constants[0] != 0;
        // Taken from the separate flag record; a later load overwrites it from the data record.
        finished = readFlag();
        active = constants[1] != 0;
        unlocked = constants[1] != 0;
        inMemory = constants[1] != 0;
        levelScores = new int[constants[0]];
        levelScores[constants[1]] = constants[2];
        activeValue = constants[1];
    }

    /**
     * Reports constants[0] != 0 only while running with unlocked set, and otherwise defers to
     * GameState.completed.
     */
    public static boolean isCompleted() {
        if (!isRunning()) return GameState.completed;
        if (!unlocked) return GameState.completed;
        return constants[0] != 0;
    }

    /**
     * Puts the session fields back to their static-block values, so the getters fall back to
     * GameLoop.
     */
    public static void reset() {
        active = constants[1] != 0;
        unlocked = constants[1] != 0;
        inMemory = constants[1] != 0;
        levelScores = new int[constants[0]];
        levelScores[constants[1]] = constants[2];
        activeValue = constants[1];
    }

    public static boolean isEnabled() {
        if (!isRunning()) return GameLoop.enabled;
        if (!inMemory) return GameLoop.enabled;
        return constants[0] != 0;
    }

    public static int getActiveValue() {
        if (!isRunning()) return GameLoop.activeValue;
        if (inMemory) return activeValue;

        return GameLoop.activeValue;
    }

    public static int[] getLevelScores() {
        if (!isRunning()) return GameLoop.levelScores;
        if (!inMemory) return GameLoop.levelScores;
        return levelScores;
    }

    /**
     * Uses the same test as getActiveValue, so a value set here is read back from the same place.
     */
    public static void setActiveValue(int value) {
        if (!isRunning() || !inMemory) {
            GameLoop.activeValue = value;
            return;
        }
        activeValue = value;
    }

    /**
     * Fails when TileMap.tiles is null or the index is outside it; with 5 tiles, 4 passes and 5
     * fails.
     */
    public static boolean isValidLevel(int index) {
        if (TileMap.tiles == null) return constants[1] != 0;
        if (index < 0) return constants[1] != 0;
        if (index >= TileMap.tiles.length) return constants[1] != 0;
        return constants[0] != 0;
    }

    /**
     * A null or empty progress array is replaced by the default array, and any exception inside
     * save is swallowed, so the result does not report a write failure.
     */
    public static boolean store(int index, int[] progress, boolean firstRun) {
        if (index != constants[2]) {
            if (!isValidLevel(index)) return constants[1] != 0;
        }
        if (progress == null || progress.length == 0) {
            progress = new int[constants[0]];
            progress[constants[1]] = constants[2];
        }
        levelIndex = index;
        savedLevels = progress;
        finished = firstRun;
        dataValid = constants[0] != 0;
        save();
        return constants[0] != 0;
    }

    public static void begin() {
        if (!dataValid) {
            GameLoop.log(noDataMessage);
            return;
        }
        if (!(levelIndex == constants[2])) {
            if (!isValidLevel(levelIndex)) {
                GameLoop.log(badLevelMessage);
                return;
            }
        }
        // The flag is cleared before logging, so the notice appears once.
        if (GameLoop.noticePending) {
            GameLoop.noticePending = constants[1] != 0;
            GameLoop.log(resetMessage);
        }
        // The task is reset before it becomes the current screen.
        BackgroundTask task = new BackgroundTask();
        task.reset();
        GameLoop.currentScreen = task;
    }

    /**
     * Reads the layout save writes. levelIndex is assigned before the length is checked, so a
     * rejected length keeps the new index with the old savedLevels, and a short record stops
     * silently part way through.
     */
    public static void load() {
        byte[] raw = RMS.read(dataKey);
        if (raw == null) return;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(raw);
            DataInputStream dis = new DataInputStream(bais);
            levelIndex = dis.readInt();
            int length = dis.readInt();
            if (length < 0) return;
            // Caps the allocation so a damaged length cannot request a huge array.
            if (length > constants[3]) return;
            savedLevels = new int[length];
            for (int i = constants[1]; i < length; i++) {
                savedLevels[i] = dis.readInt();
            }
            finished = dis.readBoolean();
            dataValid = constants[0] != 0;
            dis.close();
            bais.close();
        } catch (Exception e) {
        }
    }

    /**
     * Saved progress is used only when it has more than constants[0] entries; otherwise the
     * session is reset.
     */
    public static void restore() {
        if (SaveData.savedLevels == null) {
            reset();
            return;
        }
        if (SaveData.savedLevels.length <= constants[0]) {
            reset();
            return;
        }
        active = constants[0] != 0;
        unlocked = constants[0] != 0;
        inMemory = constants[0] != 0;
        levelScores = savedLevels;
        activeValue = constants[1];
    }

    /**
     * Null or blank input yields the default array; otherwise tokens are trimmed and parsed, so "
     * 3, 7 " gives {3, 7}, and a non-numeric token throws NumberFormatException to the caller.
     */
    public static int[] parseLevels(String csv) {
        if (csv == null) {
            int[] result = new int[constants[0]];
            result[constants[1]] = constants[2];
            return result;
        }
        csv = csv.trim();
        if (csv.length() == 0) {
            int[] result = new int[constants[0]];
            result[constants[1]] = constants[2];
            return result;
        }
        String[] tokens = GameLoop.split(csv, ",");
        int[] result = new int[tokens.length];
        for (int i = constants[1]; i < tokens.length; i++) {
            int token = Integer.parseInt(tokens[i].trim());
            result[i] = token;
        }
        return result;
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        String raw = constantsData;
        int count = raw.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Characters past the last full group of four are ignored; chars 0, 0, 1, 2 give (1 <<
            // 8) | 2 = 258.
            constants[i] = (raw.charAt(i * 4) << 24) | (raw.charAt(i * 4 + 1) << 16) | (raw.charAt(i * 4 + 2) << 8) | raw.charAt(i * 4 + 3);
        }
    }

    private static void save() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(levelIndex);
            dos.writeInt(savedLevels.length);
            for (int i = constants[1]; i < savedLevels.length; i++) {
                dos.writeInt(savedLevels[i]);
            }
            dos.writeBoolean(finished);
            dos.flush();
            byte[] data = baos.toByteArray();
            RMS.write(dataKey, data);
            // The flag record lets readFlag learn finished without parsing the data record.
            RMS.writeValue(flagKey, finished ? constants[0] : constants[2]);
            dos.close();
            baos.close();
        } catch (Exception e) {
        }
    }

    /**
     * A missing record counts as constants[0] != 0; otherwise the first byte is compared with
     * constants[0].
     */
    private static boolean readFlag() {
        byte[] data = RMS.read(flagKey);
        if (data == null) return constants[0] != 0;
        if (data[constants[1]] == constants[0]) return constants[0] != 0;
        return constants[1] != 0;
    }

    private static boolean isRunning() {
        if (!active) return constants[1] != 0;
        if (!(GameLoop.currentScreen instanceof AttackState)) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Each field is decoded from its own byte array.
     */
    private static void initStrings() {
        byte[] f = {};
        flagKey = decodeString(f);
        byte[] kk = {};
        dataKey = decodeString(kk);
        byte[] nd = {};
        noDataMessage = decodeString(nd);
        byte[] bl = {};
        badLevelMessage = decodeString(bl);
        byte[] rs = {};
        resetMessage = decodeString(rs);
        byte[] ls = {104, -58, -8, -18, 115, -86, -100, -114, -99, -73, 85, -36, -46, -70, 0, 97, -72, 22, 8, 125, 29, -79};
        constantsData = decodeString(ls);
    }

    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        // The last two bytes are the checksum, not text.
        int n = encoded.length - 2;
        byte[] buf = new byte[n];
        byte[] k = {};

        for (int i = 0; i < n; i++) {
            // Each byte is XORed with the low byte of i * 13 and with key byte (i * 7 + 3) & 15,
            // then reduced by key byte i & 15 and truncated to a byte.
            buf[i] = (byte) (((encoded[i] & 0xff) ^ (i * 13 & 0xff) ^ (k[(i * 7 + 3) & 0x0f] & 0xff)) - (k[i & 0x0f] & 0xff));
        }

        int h = 0;
        for (int i = 0; i < n; i++) {
            // Masking each step keeps the hash in 16 bits; bytes 1 and 2 give 1, then 31 + 2 = 33.
            h = (h * 31 + (buf[i] & 0xff)) & 0xffff;
        }

        // The checksum is stored high byte first.
        int stored = ((encoded[n] & 0xff) << 8) | (encoded[n + 1] & 0xff);
        if (h == stored) {
            try {
                return new String(buf, 0, n, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }
}
