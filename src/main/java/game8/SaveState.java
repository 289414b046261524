/*
 * SaveState keeps a current page, a list of page entries and an enabled flag, and stores them
 * through RMS in one record under dataKey, plus a separate flag record under flagKey. The static
 * initializer decodes the keys, messages and a table of ints, then sets defaults that load() and
 * setState() may later replace. While a session is active (hasSession set and the current screen
 * is a WalkTask), several getters and setters use the local cache fields. Otherwise they fall
 * through to GameController or Player fields. restoreCache() turns the session state on from
 * pageEntries, and reset() turns it off again.
 */
package game8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SaveState {
    private static int opaqueGuard = 0;
    private static boolean ready;
    private static boolean cacheValid;
    private static boolean hasSession;
    /**
     * Filled by initConstants from constantData, and read by index 0 to 3 across the class, so
     * nothing that uses it may run before initConstants.
     */
    private static int[] constants;
    private static String dataKey;
    private static String flagKey;
    private static String missingPageError;
    private static String invalidPageError;
    private static String resetNotice;
    private static String constantData;
    public static boolean enabled;
    private static boolean loaded;
    /**
     * currentPage, pageEntries and enabled are the three values that save() writes and load()
     * reads back.
     */
    public static int currentPage;
    public static int[] pageEntries;
    /**
     * Stands in for GameController.idTable while a session is active and cacheValid is set, and is
     * handed out by reference from getPageList.
     */
    private static int[] cache;
    private static int cachedValue;

    static {
        // The order is required: constants are parsed from constantData, which initStrings
        // decodes, and readFlag needs flagKey, so each call depends on the one before it.
        SaveState.initStrings();
        SaveState.initConstants();
        SaveState.currentPage = SaveState.constants[2];
        SaveState.pageEntries = new int[SaveState.constants[0]];
        SaveState.pageEntries[SaveState.constants[1]] = SaveState.constants[2];
        SaveState.loaded = (SaveState.constants[0] != 0);
        SaveState.enabled = SaveState.readFlag();
        SaveState.hasSession = (SaveState.constants[1] != 0);
        SaveState.ready = (SaveState.constants[1] != 0);
        SaveState.cacheValid = (SaveState.constants[1] != 0);
        SaveState.cache = new int[SaveState.constants[0]];
        SaveState.cache[SaveState.constants[1]] = SaveState.constants[2];
        SaveState.cachedValue = SaveState.constants[1];
    }

    public static boolean isBusy() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // The flag reported while the cache is in use comes from the constants table. Otherwise
        // the call defers to GameController.isDisabled.
        if (SaveState.hasActiveSession() && SaveState.cacheValid) {
            return SaveState.constants[0] != 0;
        }
        return GameController.isDisabled;
    }

    public static void load() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        byte[] b;
        // A missing record leaves the static-initializer defaults untouched.
        if ((b = RMS.read(SaveState.dataKey)) == null) {
            return;
        }
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            // The record layout is the page as an int, a count, that many ints, then a boolean,
            // which matches what save() writes. currentPage is assigned before the count is
            // checked.
            SaveState.currentPage = dataInputStream.readInt();
            int int1;
            // A count below zero or above constants[3] stops the load and keeps the previous entry
            // array, which bounds the allocation on the next line.
            if ((int1 = dataInputStream.readInt()) < 0 || int1 > SaveState.constants[3]) {
                return;
            }
            SaveState.pageEntries = new int[int1];
            for (int i = SaveState.constants[1]; i < int1; ++i) {
                SaveState.pageEntries[i] = dataInputStream.readInt();
            }
            SaveState.enabled = dataInputStream.readBoolean();
            SaveState.loaded = (SaveState.constants[0] != 0);
            dataInputStream.close();
            byteArrayInputStream.close();
        } catch (Exception ex) {}
    }

    public static void startSession() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Nothing has been loaded or set, so the call only logs and no screen change happens.
        if (!SaveState.loaded) {
            GameController.log(SaveState.missingPageError);
            return;
        }
        // constants[2] acts as an allowed sentinel page that skips the range check. Any other page
        // must index World2.pageList.
        if (SaveState.currentPage != SaveState.constants[2] && !isValidPage(SaveState.currentPage)) {
            GameController.log(SaveState.invalidPageError);
            return;
        }
        // The pending dirty2 flag is cleared and announced before the new screen starts.
        if (GameController.dirty2) {
            GameController.dirty2 = (SaveState.constants[1] != 0);
            GameController.log(SaveState.resetNotice);
        }
        BackgroundJob backgroundJob;
        (backgroundJob = new BackgroundJob()).reset();
        GameController.currentScreen = backgroundJob;
    }

    public static int[] getPageList() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (hasActiveSession() && SaveState.cacheValid) {
            return SaveState.cache;
        }
        return GameController.idTable;
    }

    public static void setCachedValue(int cachedValue) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // The value goes either to the local cache or to GameController.liveValue, and
        // getCachedValue reads from the same side under the same condition.
        if (hasActiveSession() && SaveState.cacheValid) {
            SaveState.cachedValue = cachedValue;
        } else {
            GameController.liveValue = cachedValue;
        }
    }

    public static int getCachedValue() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (hasActiveSession() && SaveState.cacheValid) {
            return SaveState.cachedValue;
        }
        return GameController.liveValue;
    }

    public static boolean isValidPage(int n) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // A page is valid only when World2.pageList exists and 0 <= n < its length. For example,
        // with three pages, 2 passes and 3 fails.
        if (World2.pageList != null && n >= 0 && n < World2.pageList.length) {
            return SaveState.constants[0] != 0;
        }
        return SaveState.constants[1] != 0;
    }

    private static boolean hasActiveSession() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Both conditions are needed: hasSession alone is not enough unless the current screen is
        // a WalkTask.
        if (SaveState.hasSession && GameController.currentScreen instanceof WalkTask) {
            return SaveState.constants[0] != 0;
        }
        return SaveState.constants[1] != 0;
    }

    public static void reset() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // These steps match the tail of the static initializer, so a reset returns the session
        // fields to their startup values.
        SaveState.hasSession = (SaveState.constants[1] != 0);
        SaveState.ready = (SaveState.constants[1] != 0);
        SaveState.cacheValid = (SaveState.constants[1] != 0);
        SaveState.cache = new int[SaveState.constants[0]];
        SaveState.cache[SaveState.constants[1]] = SaveState.constants[2];
        SaveState.cachedValue = SaveState.constants[1];
    }

    public static void restoreCache() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int[] pageEntries;
        // The session is enabled only when pageEntries is longer than constants[0]. Otherwise
        // everything is reset, so the cache never takes a shorter array.
        if ((pageEntries = SaveState.pageEntries) != null && pageEntries.length > SaveState.constants[0]) {
            SaveState.hasSession = (SaveState.constants[0] != 0);
            SaveState.ready = (SaveState.constants[0] != 0);
            SaveState.cacheValid = (SaveState.constants[0] != 0);
            // The cache shares the pageEntries array instead of copying it, so later writes
            // through either field are seen by both.
            SaveState.cache = pageEntries;
            SaveState.cachedValue = SaveState.constants[1];
        } else {
            reset();
        }
    }

    public static int[] parseList(String s) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Null and blank input both give the same one-element default array that reset() builds.
        if (s == null) {
            final int[] array = new int[SaveState.constants[0]];
            array[SaveState.constants[1]] = SaveState.constants[2];
            return array;
        }
        final String trim;
        if ((trim = s.trim()).length() == 0) {
            final int[] array2 = new int[SaveState.constants[0]];
            array2[SaveState.constants[1]] = SaveState.constants[2];
            return array2;
        }
        // Each comma-separated piece is trimmed and parsed. For example, " 3, 5 " becomes {3, 5}.
        // A non-numeric piece makes Integer.parseInt throw, and that exception is not caught here.
        final String[] split = GameController.split(trim, ",");
        final int[] array3 = new int[split.length];
        for (int i = SaveState.constants[1]; i < split.length; ++i) {
            array3[i] = Integer.parseInt(split[i].trim());
        }
        return array3;
    }

    public static boolean setState(int currentPage, int[] pageEntries, final boolean enabled) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // The validation is the same as in startSession. A rejected page returns before any field
        // changes or anything is written.
        if (currentPage != SaveState.constants[2] && !isValidPage(currentPage)) {
            return SaveState.constants[1] != 0;
        }
        // A null or empty list is replaced by the one-element default, so save() always writes at
        // least one entry.
        if (pageEntries == null || pageEntries.length == 0) {
            pageEntries = new int[SaveState.constants[0]];
            pageEntries[SaveState.constants[1]] = SaveState.constants[2];
        }
        SaveState.currentPage = currentPage;
        SaveState.pageEntries = pageEntries;
        SaveState.enabled = enabled;
        SaveState.loaded = (SaveState.constants[0] != 0);
        // The values are stored before save() so that the written record reflects them. save()
        // swallows its own errors, so a failed write still gives the success result.
        save();
        return SaveState.constants[0] != 0;
    }

    private static void save() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(SaveState.currentPage);
            dataOutputStream.writeInt(SaveState.pageEntries.length);
            for (int i = SaveState.constants[1]; i < SaveState.pageEntries.length; ++i) {
                dataOutputStream.writeInt(SaveState.pageEntries[i]);
            }
            dataOutputStream.writeBoolean(SaveState.enabled);
            dataOutputStream.flush();
            RMS.write(SaveState.dataKey, byteArrayOutputStream.toByteArray());
            // The flag is also stored as its own record, holding constants[0] when enabled and
            // constants[2] otherwise, and readFlag compares against it at startup.
            RMS.writeValue(SaveState.flagKey, SaveState.enabled ? SaveState.constants[0] : SaveState.constants[2]);
            dataOutputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception ex) {}
    }

    private static boolean readFlag() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        byte[] b;
        // With no flag record yet, the default follows constants[0]. Otherwise only the first
        // stored byte is compared with constants[0].
        if ((b = RMS.read(SaveState.flagKey)) == null) {
            return SaveState.constants[0] != 0;
        }
        if (b[SaveState.constants[1]] == SaveState.constants[0]) {
            return SaveState.constants[0] != 0;
        }
        return SaveState.constants[1] != 0;
    }

    public static boolean isEnabled() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // While a session is active and ready is set, the result comes from the constants table.
        // Otherwise it defers to Player.scaleFlag.
        if (hasActiveSession() && SaveState.ready) {
            return SaveState.constants[0] != 0;
        }
        return Player.scaleFlag;
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        SaveState.flagKey = decryptString(new byte[] {});
        SaveState.dataKey = decryptString(new byte[] {});
        SaveState.missingPageError = decryptString(new byte[] {});
        SaveState.invalidPageError = decryptString(new byte[] {});
        SaveState.resetNotice = decryptString(new byte[] {});
        SaveState.constantData = decryptString(new byte[] {
            104, -58, -8, -18, 115, -86, -100, -114, -99, -73, 85, -36, -46, -70, 0,
            97, -72, 22, 8, 125, 29, -79
        });
    }

    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String constantData;
        // Every four characters of constantData become one int, and any leftover characters past a
        // multiple of four are ignored.
        SaveState.constants = new int[(constantData = SaveState.constantData).length() / 4];
        for (int i = 0; i < SaveState.constants.length; ++i) {
            // The characters are packed big-endian. For example, the characters 0, 0, 1, 2 give (1
            // << 8) | 2 = 258.
            SaveState.constants[i] = ((constantData.charAt(i * 4) << 24) | (constantData.charAt(i * 4 + 1) << 16) | (constantData.charAt(i * 4 + 2) << 8) | constantData.charAt(i * 4 + 3));
        }
    }

    // The last two bytes of the input hold a 16-bit checksum of the decoded text.
    private static String decryptString(final byte[] array) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {  };
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)(((0xFF & array[i]) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            // The checksum is a rolling hash with multiplier 31 over the decoded bytes, kept to 16
            // bits. For example, bytes 1, 2 give 1*31 + 2 = 33.
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        // When the checksum does not match, the result is an empty string instead of partly
        // decoded text.
        if (n2 != (((0xFF & array[n]) << 8) | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            // Bad UTF-8 sequences are replaced during decoding rather than thrown. The catch only
            // covers the charset lookup.
            return new String(array2, 0, n, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
