/*
 * Keeps saved progress (current page, page list, completion flag) in static fields, writes it
 * through RMS under a data key and a separate flag key, and reads it back with load. Every number
 * the class uses comes from a table unpacked at class load from a decoded string, so the static
 * block must run initStrings, then initConstants, before anything else. saveState validates and
 * then calls save, and startSession checks the loaded state before installing a new Screen. The
 * getters pick between Settings2 fields and temporary session values; reset and restore switch
 * between those modes.
 */
package game14;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ProgressStore {
    /**
     * Every numeric literal in the class is read from this table, so it must be filled before any
     * other static code touches it.
     */
    private static int[] constants;
    private static String encodedConstants;
    private static boolean loaded;
    private static boolean sessionActive;
    private static boolean dirty;
    private static boolean tempMode;
    private static int[] tempPageList;
    private static int tempPage;

    // Unpacks four chars per int from the decoded constant string.
    private static void initConstants() {
        String s = encodedConstants;
        // Integer division drops leftover chars; a 10-char string gives 2 ints and its last 2
        // chars are ignored.
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            int a = s.charAt(i * 4);
            int b = s.charAt(i * 4 + 1);
            int c = s.charAt(i * 4 + 2);
            int d = s.charAt(i * 4 + 3);
            // Big-endian packing, one char per byte slot; chars 0,0,1,2 give 258. Chars are not
            // masked, so a value above 0xFF would spill into the neighbouring slot.
            constants[i] = (a << 24) | (b << 16) | (c << 8) | d;
        }
    }

    private static String flagKey;
    private static String dataKey;
    private static String errNotLoaded;
    private static String errSaveFailed;
    private static String errStartFailed;

    private static void initStrings() {
        flagKey = decodeString(new byte[]{});
        dataKey = decodeString(new byte[]{});
        errNotLoaded = decodeString(new byte[]{});
        errSaveFailed = decodeString(new byte[]{});
        errStartFailed = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{
            (byte) 104, (byte) 198, (byte) 248, (byte) 238, (byte) 115, (byte) 170, (byte) 156, (byte) 142,
            (byte) 157, (byte) 183, (byte) 85, (byte) 220, (byte) 210, (byte) 186, (byte) 0, (byte) 97,
            (byte) 184, (byte) 22, (byte) 8, (byte) 125, (byte) 29, (byte) 177
        });
    }

    static {
        // initConstants reads encodedConstants, so strings come first, and readFlag below needs
        // both flagKey and the table.
        initStrings();
        initConstants();
        currentPage = constants[2];
        pageList = new int[constants[0]];
        ProgressStore.pageList[constants[1]] = constants[2];
        loaded = constants[0] != 0;
        completed = readFlag();
        sessionActive = constants[1] != 0;
        dirty = constants[1] != 0;
        tempMode = constants[1] != 0;
        tempPageList = new int[constants[0]];
        tempPageList[constants[1]] = constants[2];
        tempPage = constants[1];
    }

    /**
     * These fields have no initializers, so declaring them after the static block does not
     * overwrite the values it assigned.
     */
    public static int currentPage;
    public static int[] pageList;
    public static boolean completed;

    public static void load() {
        // The record layout is int page, int count, count ints, then a boolean, matching what save
        // writes.
        byte[] data = RMS.read(dataKey);
        if (data == null) {
            return;
        }

        // Any read error, such as a truncated record, is swallowed, leaving whichever fields were
        // already assigned and loaded unchanged.
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(bais);

            currentPage = in.readInt();
            int count = in.readInt();
            // An out-of-range count returns early, but currentPage has already been replaced by
            // then.
            if (count < 0 || count > constants[3]) {
                return;
            }

            pageList = new int[count];
            for (int i = constants[1]; i < count; i++) {
                pageList[i] = in.readInt();
            }

            completed = in.readBoolean();
            loaded = constants[0] != 0;

            in.close();
            bais.close();
        } catch (Exception e) {
        }
    }

    /**
     * With no stored record the result comes from the table; otherwise one byte of the record is
     * compared with a table value.
     */
    private static boolean readFlag() {
        byte[] data = RMS.read(flagKey);
        if (data == null) {
            return constants[0] != 0;
        }

        return data[constants[1]] == constants[0];
    }

    /**
     * Leaves session mode and gives the temporary list a fresh array, so later edits never reach
     * pageList.
     */
    public static void reset() {
        sessionActive = constants[1] != 0;
        dirty = constants[1] != 0;
        tempMode = constants[1] != 0;
        tempPageList = new int[constants[0]];
        tempPageList[constants[1]] = constants[2];
        tempPage = constants[1];
    }

    public static void restore() {
        if (pageList != null && pageList.length > constants[0]) {
            sessionActive = constants[0] != 0;
            dirty = constants[0] != 0;
            tempMode = constants[0] != 0;
            // The stored array is shared by reference, not copied, so edits through tempPageList
            // also change pageList.
            tempPageList = pageList;
            tempPage = constants[1];
        } else {
            reset();
        }
    }

    public static boolean saveState(int page, int[] pages, boolean done) {
        // One reserved page value skips the range check; any other page must index Config7.pages.
        if (page != constants[2]) {
            if (!isValidPage(page)) {
                return constants[1] != 0;
            }
        }

        // A null or empty list is replaced by a one-element default so save always has an array to
        // write.
        if (pages == null || pages.length == 0) {
            pages = new int[constants[0]];
            pages[constants[1]] = constants[2];
        }

        currentPage = page;
        pageList = pages;
        completed = done;
        loaded = constants[0] != 0;
        // The return value cannot report a failed write, because save swallows its own exceptions.
        save();
        return constants[0] != 0;
    }

    public static void startSession() {
        // The three checks run in order and each failure only logs and returns, so
        // Settings2.activity stays unchanged.
        if (!loaded) {
            Settings2.log(errNotLoaded);
            return;
        }

        if (currentPage != constants[2] && !isValidPage(currentPage)) {
            Settings2.log(errSaveFailed);
            return;
        }

        if (Settings2.alarmOn) {
            Settings2.alarmOn = constants[1] != 0;
            Settings2.log(errStartFailed);
        }

        Screen session = new Screen();
        session.reset();
        Settings2.activity = session;
    }

    /**
     * Serializes in the same order load reads, so changing one side means changing the other.
     */
    private static void save() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);

            out.writeInt(currentPage);
            out.writeInt(pageList.length);
            for (int i = constants[1]; i < pageList.length; i++) {
                out.writeInt(pageList[i]);
            }
            out.writeBoolean(completed);
            out.flush();

            RMS.write(dataKey, baos.toByteArray());
            // Completion is also written under its own key, so readFlag can get it without parsing
            // the full record.
            RMS.writeValue(flagKey, completed ? constants[0] : constants[2]);

            out.close();
            baos.close();
        } catch (Exception e) {
        }
    }

    public static int getCurrentPage() {
        // Temporary values are used only when both the session check and tempMode hold; otherwise
        // the Settings2 fields are used.
        if (!isTempMode() || !tempMode) {
            return Settings2.delayFrames;
        }
        return tempPage;
    }

    public static void setCurrentPage(int page) {
        if (!isTempMode() || !tempMode) {
            Settings2.delayFrames = page;
        } else {
            tempPage = page;
        }
    }

    public static int[] getPageList() {
        if (!isTempMode() || !tempMode) {
            return Settings2.rowCounts;
        }
        return tempPageList;
    }

    public static boolean isDone() {
        if (!isTempMode() || !tempMode) {
            return Settings2.done;
        }
        return constants[0] != 0;
    }

    // Temporary values apply only while a session is active on a Screen2.
    private static boolean isTempMode() {
        // Requires an active session and a current activity that is a Screen2.
        return sessionActive && Settings2.activity instanceof Screen2 ? constants[0] != 0 : constants[1] != 0;
    }

    private static boolean isValidPage(int page) {
        // A null Config7.pages rejects every page; otherwise the page must be a valid index.
        return Config7.pages != null && page >= 0 && page < Config7.pages.length ? constants[0] != 0 : constants[1] != 0;
    }

    public static boolean isEnabled() {
        // Unlike the other getters, this one checks dirty rather than tempMode.
        if (!isTempMode() || !dirty) {
            return Unit.defaultEnabled;
        }
        return constants[0] != 0;
    }

    public static int[] parsePageList(String text) {
        if (text == null) {
            int[] arr = new int[constants[0]];
            arr[constants[1]] = constants[2];
            return arr;
        }

        text = text.trim();
        if (text.length() == 0) {
            int[] arr = new int[constants[0]];
            arr[constants[1]] = constants[2];
            return arr;
        }

        // Each piece is trimmed and passed to Integer.parseInt, so a non-numeric piece throws
        // NumberFormatException, which is not caught here. For example, "3, 5" gives [3, 5].
        String[] parts = Settings2.split(text, ",");
        int[] result = new int[parts.length];
        for (int i = constants[1]; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    // The last two bytes hold a 16-bit checksum of the decoded text.
    private static String decodeString(byte[] encoded) {
        byte[] pad = new byte[]{};
        int dataLen = encoded.length - 2;
        byte[] out = new byte[dataLen];

        // Each byte is XORed with position noise (i*13 mod 256) and a pad byte, and then a second
        // pad byte is subtracted mod 256.
        for (int i = 0; i < dataLen; i++) {
            int enc = encoded[i] & 0xff;
            int noise = (i * 13) & 0xff;
            int padByte = pad[(i * 7 + 3) & 0xf] & 0xff;
            int b = (enc ^ noise ^ padByte) & 0xff;
            b = (b - (pad[i & 0xf] & 0xff)) & 0xff;
            out[i] = (byte) b;
        }

        int computedChk = 0;
        for (int i = 0; i < dataLen; i++) {
            // Rolling hash mod 65536: decoded bytes 1,2 give 1*31+2 = 33.
            computedChk = (computedChk * 31 + (out[i] & 0xff)) & 0xffff;
        }

        // The stored checksum is big-endian in the final two bytes, and a mismatch yields an empty
        // string rather than an exception.
        int storedChk = ((encoded[dataLen] & 0xff) << 8) | (encoded[dataLen + 1] & 0xff);
        if (computedChk != storedChk) {
            return "";
        }

        try {
            return new String(out, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
