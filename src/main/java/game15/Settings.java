/*
 * Keeps player settings and profile values in static fields. loadSettings reads one record from
 * RMS under settingsKey, splits it on ';' and assigns the fields in a fixed order. saveSettings
 * writes the same fields in the same order, joined by the character from intTable[2]. A saved
 * record only parses back if that character is ';'. parseIntList turns the comma lists into int
 * arrays. The static block builds intTable before initFields, because every default comes from it.
 */
package game15;

public class Settings
{
    private static int opaqueGuard;
    public static int playerGold;
    public static int playerLevel;
    private static String settingsKey = decodeString(new byte[] {});

    /**
     * Parses levelList again on each call, so callers receive a fresh array.
     */
    public static int[] getLevelList()
    {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        return parseIntList(levelList);
    }

    public static boolean musicOn;
    public static String playerName = "";
    public static String unlockedLevels = "";
    public static String levelList = "";
    public static boolean vibrateOn;
    public static int playerLives;
    public static int soundLevel;
    public static int saveDirty;
    /**
     * The volatile fields are read and written without locks, so each access sees the latest value
     * but compound updates are not atomic.
     */
    public static volatile int pendingCount;
    public static volatile int retries;
    public static volatile long timestamp;
    public static volatile int selectedSlot;
    public static volatile BaseTask currentScreen;
    public static volatile int prevMode;
    public static volatile int stageIndex;
    public static volatile int lastLevel;
    private static int[] intTable;
    private static String intTableSource = decodeString(new byte[] {});
    private static String trueToken = decodeString(new byte[] {});

    // Decodes the bytes and checks the trailing 16-bit checksum; returns "" on mismatch.
    private static String decodeString(byte[] encoded) { if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] keyTable = new byte[16];
        byte[] key = keyTable;
        for (int k = 0; k < len; k++) {
            out[k] = (byte) (((encoded[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) & 0xF] & 0xFF))
                    - (key[k & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int j = 0; j < len; j++) hash = (hash * 31 + (out[j] & 0xFF)) & 0xFFFF;
        if (hash != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    static { initIntTable(); initFields(); }
    private static void initFields() { if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Defaults come from table entries 0, 1, 3 and 4, so intTable must already be built.
        musicOn = intTable[1] != 0;
        vibrateOn = intTable[1] != 0;
        playerLevel = intTable[1];
        playerGold = intTable[1];
        playerLives = intTable[3];
        soundLevel = intTable[4];
        saveDirty = intTable[0];
        pendingCount = intTable[0];
        retries = intTable[1];
        timestamp = 0L;
        selectedSlot = intTable[1];
        currentScreen = null;
        prevMode = intTable[0];
        lastLevel = intTable[1];
        stageIndex = intTable[1];
    }

    // Packs every four characters of the source string into one int.
    private static void initIntTable() { if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        String s = intTableSource;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int index = 0; index < count; index++) {
            intTable[index] = (s.charAt(index * 4) << 24) | (s.charAt(index * 4 + 1) << 16)
                    | (s.charAt(index * 4 + 2) << 8) | s.charAt(index * 4 + 3);
        }
    }

    /**
     * Parses unlockedLevels again on each call, in the same way as getLevelList.
     */
    public static int[] getUnlockedList()
    {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        return parseIntList(unlockedLevels);
    }

    /**
     * Restores the same three values that initFields gives them at startup.
     */
    public static void resetCounters()
    {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        prevMode = intTable[0];
        lastLevel = intTable[1];
        stageIndex = intTable[1];
    }

    public static void loadSettings()
    {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        String data;
        // Missing or empty stored data leaves every current value untouched.
        if((data = RMS.load(settingsKey)) != null && data.length() != 0)
        {
        try
        {
            // Fields are read positionally, and each one is assigned only if its part exists, so a
            // short record fills a prefix, e.g. two parts set musicOn and playerName only.
            String parts[] = GameLoop.splitString(data, ";");
            int index = intTable[1];
            if(parts.length > 0)
            {
                musicOn = parts[index++].equals(trueToken);
            }
            if(parts.length > index)
                playerName = parts[index++];
            if(parts.length > index)
                unlockedLevels = parts[index++];
            if(parts.length > index)
                levelList = parts[index++];
            if(parts.length > index)
                vibrateOn = parts[index++].equals(trueToken);
            if(parts.length > index)
                playerLevel = Integer.parseInt(parts[index++]);
            if(parts.length > index)
                playerGold = Integer.parseInt(parts[index++]);
            if(parts.length > index)
                playerLives = Integer.parseInt(parts[index++]);
            if(parts.length > index)
                soundLevel = Integer.parseInt(parts[index]);
        }
        catch(Exception ignored) { }
        }
    }

    public static void saveSettings()
    {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        StringBuilder sb;
        (sb = new StringBuilder()).append(musicOn).append((char) intTable[2]);
        sb.append(playerName == null ? "" : playerName).append((char) intTable[2]);
        sb.append(unlockedLevels == null ? "" : unlockedLevels).append((char) intTable[2]);
        sb.append(levelList == null ? "" : levelList).append((char) intTable[2]);
        sb.append(vibrateOn).append((char) intTable[2]);
        sb.append(playerLevel).append((char) intTable[2]);
        sb.append(playerGold).append((char) intTable[2]);
        sb.append(playerLives).append((char) intTable[2]);
        sb.append(soundLevel);
        RMS.save(settingsKey, sb.toString());
        // After writing, saveDirty gets the same table value that initFields gives it at startup.
        saveDirty = intTable[0];
    }

    /**
     * Blank or null input returns a new array sized by intTable[1].
     */
    public static int[] parseIntList(String list)
    {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        if(list == null || list.trim().length() == 0)
            return new int[intTable[1]];
        String parts[] = GameLoop.splitString(list, ",");
        int values[] = new int[parts.length];
        int count = intTable[1];
        for(int index = intTable[1]; index < parts.length; index++)
        {
            String s;
            // Blank or non-numeric parts are skipped without advancing count, so one bad part
            // makes the result one shorter than the part count.
            if((s = parts[index].trim()).length() == 0)
                continue;
            try
            {
                values[count++] = Integer.parseInt(s);
            }
            catch(Exception ignored) { }
        }

        // When every part parsed, the working array is returned as is; otherwise only the first
        // count values are copied into a trimmed array.
        if(count == parts.length)
            return values;
        int result[] = new int[count];
        System.arraycopy(values, intTable[1], result, intTable[1], count);
        return result;
    }
}
