/*
 * Keeps one saved record made of an id, an int array and a flag, and lets other code read that
 * state either from a local copy or from GameLoop. The static initializer decodes the keys and the
 * constants table first, because every later step reads constants[], and then fills in default
 * values. setData validates the input and writes it through save, load reads the same byte layout
 * back, and applyState checks that state before installing a new TaskWorker as
 * GameLoop.currentTask. restore and reset switch a local mode on and off, and getBackup,
 * getCounter, setCounter and isFlagged use the local fields only while isActiveHost holds.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class IntListParser {
    /**
     * Written by save and read back by load; any value other than constants[2] must pass
     * isValidIndex before applyState or setData accepts it.
     */
    public static int currentId;
    private static int opaqueSeed;
    private static boolean hasSaved;
    /**
     * Local copy that getBackup returns in local mode; restore points it at the same array object
     * as values, so a change through either reference shows in both.
     */
    private static int[] savedValues;
    private static boolean ready;
    private static int savedIndex;
    public static boolean enabled;
    private static String invalidIdMessageKey;
    private static boolean useLocal;
    private static String dataKey;
    private static String notReadyMessageKey;
    private static String flagKey;
    private static String encodedConstants;
    public static int[] values;
    private static String resetMessageKey;
    private static boolean active;
    /**
     * Filled by initConstants from encodedConstants; the literal numbers used elsewhere in the
     * class come from this array.
     */
    private static int[] constants;



    static {
        // initStrings must run first, because initConstants reads the encodedConstants field that
        // it sets.
        initStrings();
        initConstants();
        currentId = constants[2];
        // Default array of length constants[0] with slot constants[1] set to constants[2]; reset,
        // parseIntList and setData build the same default.
        int[] ints = new int[constants[0]];
        ints[constants[1]] = constants[2];
        values = ints;
        ready = constants[0] != 0;
        // Reads storage at class load, so flagKey must already be decoded by this point.
        enabled = readFlag();
        active = constants[1] != 0;
        hasSaved = constants[1] != 0;
        useLocal = constants[1] != 0;
        int[] ints1 = new int[constants[0]];
        ints1[constants[1]] = constants[2];
        savedValues = ints1;
        savedIndex = constants[1];
    }







    /**
     * Reads the layout that save writes: an int id, an int count, that many ints, then a boolean.
     * It returns silently when there is no record, when the count is out of range, or on any
     * exception.
     */
    public static void load() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        byte data[];
        if ((data = RMS.read(dataKey)) == null) {
            return;
        }
        DataInputStream datainputstream;
        int i;
        try {
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
            // currentId is assigned before the count is checked, so a rejected count leaves the
            // new id paired with the old values.
            currentId = (datainputstream = new DataInputStream(bytearrayinputstream)).readInt();
            // Bounding the count by constants[3] stops a corrupt record from allocating a huge
            // array.
            if ((i = datainputstream.readInt()) < 0 || i > constants[3]) {
                return;
            }
            values = new int[i];
            for (int j = constants[1]; j < i; j++) {
                // If a read fails partway, values keeps the new array with its remaining slots
                // zero, and ready does not change.
                values[j] = datainputstream.readInt();
            }


            enabled = datainputstream.readBoolean();
            ready = constants[0] != 0;
            datainputstream.close();
            bytearrayinputstream.close();
            return;
        }

        catch (Exception exception) {
            return;
        }

    }

    /**
     * Reports the local hasSaved result only in local host mode; otherwise it defers to
     * GameLoop.savedDefault.
     */
    public static boolean hasSavedState() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        if (isActiveHost() && hasSaved) {
            return constants[0] != 0;
        }
        return GameLoop.savedDefault;
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        flagKey = decodeString(new byte[] {});
        dataKey = decodeString(new byte[] {});
        notReadyMessageKey = decodeString(new byte[] {});
        invalidIdMessageKey = decodeString(new byte[] {});
        resetMessageKey = decodeString(new byte[] {});
        // The last two bytes are the checksum that decodeString checks. The decoded text becomes
        // encodedConstants.
        byte[] bs = new byte[22];
        bs[0] = 'h';
        bs[1] = -58;
        bs[2] = -8;
        bs[3] = -18;
        bs[4] = 's';
        bs[5] = -86;
        bs[6] = -100;
        bs[7] = -114;
        bs[8] = -99;
        bs[9] = -73;
        bs[10] = 85;
        bs[11] = -36;
        bs[12] = -46;
        bs[13] = -70;
        bs[15] = 'a';
        bs[16] = -72;
        bs[17] = 22;
        bs[18] = 8;
        bs[19] = 125;
        bs[20] = 29;
        bs[21] = -79;
        encodedConstants = decodeString(bs);
    }
    /**
     * Checks run in order: not ready, then an id that is neither constants[2] nor a valid tile
     * index. Each failure shows its message and stops before any task is created.
     */
    public static void applyState() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        if (!ready) {
            GameLoop.showMessage(notReadyMessageKey);
            return;
        }

        if (currentId != constants[2] && !isValidIndex(currentId)) {
            GameLoop.showMessage(invalidIdMessageKey);
            return;
        }
        if (GameLoop.pendingExit) {
            // A pending exit is cleared and announced, but execution falls through and the task
            // still starts.
            GameLoop.pendingExit = constants[1] != 0;
            GameLoop.showMessage(resetMessageKey);


        }

        TaskWorker iActivationReactor;
        (iActivationReactor = new TaskWorker()).prepare();
        GameLoop.currentTask = iActivationReactor;
    }

    /**
     * Checks i against the bounds of TileMap.tiles; with 10 tiles, 9 passes while 10 and -1 fail,
     * and a null tiles array fails every index.
     */
    public static boolean isValidIndex(int i) {
        if (opaqueSeed != opaqueSeed) {
            int j = opaqueSeed;
        }
        if (TileMap.tiles != null && i >= 0 && i < TileMap.tiles.length) {
            return constants[0] != 0;
        } else {
            return constants[1] != 0;
        }
    }
    /**
     * Leaves local mode by clearing all three mode flags, restoring the default backup array and
     * resetting the counter.
     */
    public static void reset() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        hasSaved = constants[1] != 0;
        useLocal = constants[1] != 0;
        active = constants[1] != 0;
        int[] ints = new int[constants[0]];
        ints[constants[1]] = constants[2];
        savedValues = ints;

        savedIndex = constants[1];
    }
    /**
     * Writes to the same place that getCounter reads: savedIndex in local mode, otherwise
     * GameLoop.pendingValue.
     */
    public static void setCounter(int startScreen) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        if (isActiveHost() && useLocal) {
            savedIndex = startScreen;
            return;
        }
        GameLoop.pendingValue = startScreen;
    }
    /**
     * Any exception is swallowed here, so setData reports its result whether or not the write
     * completed.
     */
    private static void save() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        DataOutputStream dataoutputstream;
        try {

            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeInt(currentId);
            dataoutputstream.writeInt(values.length);
            for (int i = constants[1]; i < values.length; i++) {
                dataoutputstream.writeInt(values[i]);
            }


            dataoutputstream.writeBoolean(enabled);
            dataoutputstream.flush();
            RMS.write(dataKey, bytearrayoutputstream.toByteArray());

            // The flag is also stored on its own under flagKey, which readFlag reads at the next
            // class load.
            RMS.writeInt(flagKey, enabled ? constants[0] : constants[2]);
            dataoutputstream.close();
            bytearrayoutputstream.close();
            return;
        }

        catch (Exception exception) {
            return;
        }

    }
    public static int[] getBackup() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        if (isActiveHost() && useLocal) {
            return savedValues;
        } else {
            return GameLoop.values;
        }
    }
    /**
     * Local mode applies only while active is set and the current game task is a RouteStep; the
     * getters fall back to GameLoop otherwise.
     */
    private static boolean isActiveHost() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        if (!active || !(GameLoop.currentTask instanceof RouteStep)) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }
    public static int getCounter() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        if (isActiveHost() && useLocal) {
            return savedIndex;
        } else {
            return GameLoop.pendingValue;
        }
    }
    /**
     * Enters local mode only when values holds more than constants[0] elements; a null or shorter
     * array falls back to reset.
     */
    public static void restore() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        int current[];
        if ((current = IntListParser.values) == null || current.length <= constants[0])
        {
            reset();
            return;
        } else {
            active = constants[0] != 0;
            hasSaved = constants[0] != 0;
            useLocal = constants[0] != 0;
            savedValues = current;
            savedIndex = constants[1];
            return;
        }
    }
    /**
     * A null or blank input yields the default array. Otherwise each comma-separated piece is
     * trimmed and parsed, and a non-numeric piece makes Integer.parseInt throw
     * NumberFormatException to the caller.
     */
    public static int[] parseIntList(String s) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        if (s == null) {
            int[] defaults = new int[constants[0]];
            defaults[constants[1]] = constants[2];
            return defaults;
        }
        String s1;
        if ((s1 = s.trim()).length() == 0) {
            int[] defaults = new int[constants[0]];
            defaults[constants[1]] = constants[2];
            return defaults;
        }
        String[] parts;
        int[] result = new int[(parts = GameLoop.splitString(s1, ",")).length];
        for (int i = constants[1]; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }

        return result;
    }

    /**
     * The parameters shadow the static fields, so the assignments below need the class-name
     * prefix. A rejected id returns before anything is stored.
     */
    public static boolean setData(int id, int[] values, boolean enabled) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        if (id != constants[2] && !isValidIndex(id)) {
            return constants[1] != 0;
        }
        if (values == null || values.length == 0) {
            int[] ints = new int[constants[0]];
            ints[constants[1]] = constants[2];
            values = ints;
        }
        IntListParser.currentId = id;
        IntListParser.values = values;
        IntListParser.enabled = enabled;
        ready = constants[0] != 0;
        save();
        return constants[0] != 0;
    }

    // Unpacks four characters of the decoded string into each int.
    private static void initConstants() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        String s = encodedConstants;
        // Characters left over past a multiple of four are ignored; a 10-character string yields 2
        // ints.
        int i = s.length() / 4;
        constants = new int[i];
        for (int j = 0; j < i; j++) {
            constants[j] = (int) s.charAt(j * 4) << 24
                    | (int) s.charAt(j * 4 + 1) << 16
                    | (int) s.charAt(j * 4 + 2) << 8
                    | (int) s.charAt(j * 4 + 3);
        }
    }



    /**
     * With no stored record the flag defaults to whether constants[0] is nonzero; otherwise the
     * byte at constants[1] is compared with constants[0].
     */
    private static boolean readFlag() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        byte[] bs = RMS.read(flagKey);
        if (bs == null) return constants[0] != 0;
        return bs[constants[1]] == constants[0];
    }
    /**
     * Outside local host mode this defers to GameLoop.busy.
     */
    public static boolean isFlagged() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        if (!isActiveHost() || !useLocal) {
            return GameLoop.busy;
        }
        return constants[0] != 0;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] bs) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        int len = bs.length - 2;
        byte[] dec = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low byte of i*13 and a key byte chosen by (i*7+3)&15,
            // then has the key byte at i&15 subtracted, masked to one byte.
            dec[i] = (byte)((((bs[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0x0F] & 0xff)) - (key[i & 0x0F] & 0xff)) & 0xff);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling checksum modulo 65536; for decoded bytes 2 and 3 it is 2*31+3 = 65, matching
            // the stored bytes 0x00 and 0x41.
            sum = (sum * 31 + (dec[i] & 0xff)) & 0xffff;
        }
        // The checksum is stored big-endian in the final two bytes.
        int stored = ((bs[len] & 0xff) << 8) | (bs[len + 1] & 0xff);
        if (sum != stored) return "";
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
