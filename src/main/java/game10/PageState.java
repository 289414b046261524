/*
 * Holds a persisted page selection (current id, page list and enabled flag) plus a second, cached
 * copy of the page list that other code reads only while a Fighter screen is showing. The static
 * initializer must decode strings before constants, because every later step indexes the constants
 * array. updatePages and loadData set the selection: updatePages validates it and then saves it,
 * and loadData reads it back in the same field order that saveData writes. restoreCache copies the
 * page list into the cache and resetState clears it. The cache getters fall back to fields of
 * GameLoop or Options whenever isLinked or the linked flag is false.
 */
package game10;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class PageState {
    private static boolean ready;
    public static boolean enabled;
    public static int currentId;
    public static int[] pageList;

    private static String flagKey;
    private static String dataKey;
    private static String msgNotReady;
    private static String msgInvalidPage;
    private static String msgReset;
    private static boolean active;
    private static boolean cacheValid;
    private static int[] cachedIds;
    private static int cachedValue;
    private static boolean linked;

    private static int opaqueGuard;

    private static String encodedTable;
    private static int[] constants;
    static {
        // decodeConstants reads encodedTable, so initStrings has to run first. The default arrays
        // built below have length constants[0], with slot constants[1] set to constants[2];
        // updatePages, parseIds and resetState use the same default.
        initStrings();
        decodeConstants();
        currentId = constants[2];
        int[] defaultPages = new int[constants[0]];
        defaultPages[constants[1]] = constants[2];
        pageList = defaultPages;
        ready = constants[0] != 0;
        // This reads storage at class load, using the flagKey that initStrings has just set.
        enabled = readFlag();
        cacheValid = constants[1] != 0;
        active = constants[1] != 0;
        linked = constants[1] != 0;
        int[] defaultIds = new int[constants[0]];
        defaultIds[constants[1]] = constants[2];
        cachedIds = defaultIds;
        cachedValue = constants[1];
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        // flagKey
        flagKey = decodeString(new byte[]{
        });
        // dataKey
        dataKey = decodeString(new byte[]{
        });
        // msgNotReady
        msgNotReady = decodeString(new byte[]{
        });
        // msgInvalidPage
        msgInvalidPage = decodeString(new byte[]{
        });
        // msgReset
        msgReset = decodeString(new byte[]{
        });
        // encodedTable
        encodedTable = decodeString(new byte[]{
                (byte)104, (byte)198, (byte)248, (byte)238, (byte)115, (byte)170, (byte)156, (byte)142, (byte)157, (byte)183,
                (byte)85, (byte)220, (byte)210, (byte)186, (byte)0, (byte)97, (byte)184, (byte)22, (byte)8, (byte)125,
                (byte)29, (byte)177
        });
    }

    // Packs every four chars of the decoded table into one int constant.
    private static void decodeConstants() {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        String encoded = encodedTable;
        // Integer division drops up to three trailing chars that do not fill a group.
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars are 16 bits wide, so a shifted char can overlap the bits of its neighbour. For
            // example, the chars 0, 0, 0x12 and 0x34 give 0x1234.
            constants[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) |
                           (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    private static boolean readFlag() {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        byte[] data = RMS.read(flagKey);
        // With no stored record the result is whether constants[0] is nonzero. Otherwise the byte
        // at index constants[1] is compared with constants[0]. saveData stores constants[0] or
        // constants[2] under this key.
        if (data == null) return constants[0] != 0;
        if (data[constants[1]] == constants[0]) return constants[0] != 0;
        return constants[1] != 0;
    }

    public static void begin() {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        // Two checks abort with a log message: the class is not ready, or the id is neither the
        // default constants[2] nor an index into Physics.entries.
        if (!ready) {
            GameLoop.log(msgNotReady);
            return;
        }
        if (currentId != constants[2] && !isValidId(currentId)) {
            GameLoop.log(msgInvalidPage);
            return;
        }
        // The finished flag is cleared and the reset is logged before the new screen replaces the
        // current one.
        if (GameLoop.finished) {
            GameLoop.finished = constants[1] != 0;
            GameLoop.log(msgReset);
        }
        LoadTask task = new LoadTask();
        // reset runs before the task is published as GameLoop.currentScreen.
        task.reset();
        GameLoop.currentScreen = task;
    }

    public static boolean updatePages(int id, int[] pages, boolean enabledFlag) {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        // A rejected id returns at once and leaves every field unchanged.
        if (id != constants[2] && !isValidId(id)) return constants[1] != 0;
        if (pages == null || pages.length == 0) {
            int[] defaultPages = new int[constants[0]];
            defaultPages[constants[1]] = constants[2];
            pages = defaultPages;
        }
        currentId = id;
        pageList = pages;
        enabled = enabledFlag;
        ready = constants[0] != 0;
        // saveData serializes the static fields, so it must run after they are assigned.
        saveData();
        return constants[0] != 0;
    }

    public static int[] parseIds(String s) {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        if (s == null) {
            int[] defaultIds = new int[constants[0]];
            defaultIds[constants[1]] = constants[2];
            return defaultIds;
        }
        s = s.trim();
        if (s.length() == 0) {
            int[] defaultIds = new int[constants[0]];
            defaultIds[constants[1]] = constants[2];
            return defaultIds;
        }
        String[] parts = GameLoop.splitString(s, ",");
        int[] ids = new int[parts.length];
        // The loop starts at constants[1], so any slots below that index stay zero. A part that is
        // not a number makes Integer.parseInt throw NumberFormatException to the caller. For
        // example, " 3, 7 " gives {3, 7} when the start index is zero.
        for (int i = constants[1]; i < parts.length; i++) {
            ids[i] = Integer.parseInt(parts[i].trim());
        }
        return ids;
    }

    public static void loadData() {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        byte[] raw = RMS.read(dataKey);
        if (raw == null) return;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(raw);
            DataInputStream in = new DataInputStream(bais);
            // The read order mirrors saveData: an int id, an int count, count ints, then a
            // boolean. currentId is assigned before the size check, so a rejected size still
            // changes currentId but leaves pageList, enabled and ready alone.
            currentId = in.readInt();
            int size = in.readInt();
            // Bounding the count by constants[3] and rejecting negatives limits the allocation
            // made from stored data.
            if (size < 0 || size > constants[3]) return;
            pageList = new int[size];
            for (int i = constants[1]; i < size; i++) {
                pageList[i] = in.readInt();
            }
            enabled = in.readBoolean();
            ready = constants[0] != 0;
            in.close();
            bais.close();
        } catch (Exception e) {
        }
    }

    private static void saveData() {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            out.writeInt(currentId);
            out.writeInt(pageList.length);
            for (int i = constants[1]; i < pageList.length; i++) {
                out.writeInt(pageList[i]);
            }
            out.writeBoolean(enabled);
            out.flush();
            // The record goes under dataKey and the enabled flag goes separately under flagKey,
            // which is the key readFlag checks at class load. Any exception drops the save
            // silently.
            RMS.write(dataKey, baos.toByteArray());
            RMS.writeValue(flagKey, enabled ? constants[0] : constants[2]);
            out.close();
            baos.close();
        } catch (Exception e) {
        }
    }

    public static boolean isValidId(int id) {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        // An id is valid only when Physics.entries exists and the id indexes into it.
        if (Physics.entries != null && id >= 0 && id < Physics.entries.length) return constants[0] != 0;
        return constants[1] != 0;
    }

    public static boolean isActive() {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        // Unless the cache is linked and active, Options.activeFlag decides.
        if (!isLinked() || !active) return Options.activeFlag;
        return constants[0] != 0;
    }

    public static void restoreCache() {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        int[] src = pageList;
        // A list of constants[0] entries or fewer does not qualify and clears the cache instead.
        if (src == null || src.length <= constants[0]) {
            resetState();
            return;
        }
        active = constants[0] != 0;
        cacheValid = constants[0] != 0;
        linked = constants[0] != 0;
        // cachedIds refers to the same array as pageList, so changes to either array show through
        // both.
        cachedIds = src;
        cachedValue = constants[1];
    }

    public static void resetState() {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        active = constants[1] != 0;
        cacheValid = constants[1] != 0;
        linked = constants[1] != 0;
        int[] defaultIds = new int[constants[0]];
        defaultIds[constants[1]] = constants[2];
        cachedIds = defaultIds;
        cachedValue = constants[1];
    }

    private static boolean isLinked() {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        // The cache counts only while it is valid and the current screen is a Fighter. Installing
        // a LoadTask in begin therefore sends the getters to their fallbacks without clearing the
        // cache.
        if (!cacheValid || !(GameLoop.currentScreen instanceof Fighter)) return constants[1] != 0;
        return constants[0] != 0;
    }

    public static int[] getCachedIds() {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        // When the cache is not linked, GameLoop.values stands in.
        if (!isLinked() || !linked) return GameLoop.values;
        return cachedIds;
    }

    public static int getCachedValue() {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        if (!isLinked() || !linked) return GameLoop.cacheSize;
        return cachedValue;
    }

    public static void setCachedValue(int v) {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        // The write goes to whichever field getCachedValue would read at that moment.
        if (!isLinked() || !linked) {
            GameLoop.cacheSize = v;
            return;
        }
        cachedValue = v;
    }

    public static boolean isEnabled() {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        // Without the cache, GameLoop.flagC2 decides.
        if (!isLinked() || !linked) return GameLoop.flagC2;
        return constants[0] != 0;
    }

    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] enc) {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        int len = enc.length - 2;
        String s = "";
        byte[] dec = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            // The mask byte for each position depends on the index i and on two key slots.
            int k = ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
            dec[i] = (byte) ((((enc[i] & 0xFF) ^ k) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        // The checksum is a 16-bit rolling hash of the decoded bytes. For example, the bytes 1 and
        // 2 give 1 and then 1*31+2 = 33.
        for (int i = 0; i < len; i++) hash = ((hash * 31 + (dec[i] & 0xFF)) & 0xFFFF);
        // The expected value is big-endian: the byte at len is high and the byte at len+1 is low.
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (hash != expected) return s;
        try { s = new String(dec, 0, len, "UTF-8"); } catch (Exception e) {}
        return s;
    }
}
