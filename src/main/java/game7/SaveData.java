/*
 * Keeps a persisted save record (selected index, an int array and a flag) plus an in-memory
 * override that redirects index, value and option lookups while the current game state is a
 * ShapeState. The static initializer decodes the string table, unpacks the int table and sets
 * defaults, then reads the flag record. load and store move the record between these statics and
 * RMS, with store calling save to write both the main record and the flag record. applyOverride
 * puts savedValues into the override, and each getter and setter checks isOverrideActive before
 * falling back to GameLoop2 fields.
 */
package game7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SaveData {
    /**
     * Index value constants[2] is accepted by store and startSaved without range checking; any
     * other value must fall inside Session.entries.
     */
    public static int selectedIndex;
    private static int opaque;
    private static boolean overrideFlag;
    private static int[] overrideValues;
    private static boolean hasSaveData;
    private static int overrideIndex;
    public static boolean savedFlag;
    private static String invalidIndexMessage;
    private static boolean overrideValuesEnabled;
    private static String recordName;
    private static String noSaveMessage;
    private static String flagRecordName;
    private static String encodedConstants;
    /**
     * Written to the record as a length prefix followed by each element, so load can size the
     * array before reading.
     */
    public static int[] savedValues;
    private static String noticeMessage;
    private static boolean overrideActive;
    /**
     * Filled by initConstants; indexes 0 to 3 supply the sizes, booleans, sentinel and length
     * bound used throughout.
     */
    private static int[] constants;

    static {
        // initStrings must run first, because initConstants reads encodedConstants and every later
        // line indexes constants.
        initStrings();
        initConstants();
        selectedIndex = constants[2];
        // Default array: length constants[0], slot constants[1] set to constants[2].
        // resetOverride, parseValues and store build the same shape.
        int[] defaultValues = new int[constants[0]];
        defaultValues[constants[1]] = constants[2];
        savedValues = defaultValues;
        hasSaveData = constants[0] != 0;
        // Reads RMS under flagRecordName, so the string table must already be decoded.
        savedFlag = readFlag();
        overrideActive = constants[1] != 0;
        overrideFlag = constants[1] != 0;
        overrideValuesEnabled = constants[1] != 0;
        int[] defaultOverride = new int[constants[0]];
        defaultOverride[constants[1]] = constants[2];
        overrideValues = defaultOverride;
        overrideIndex = constants[1];
    }

    public static void load() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // A null result means no record exists, and the defaults from the static initializer stay
        // in place.
        byte[] data = RMS.read(recordName);
        if (data == null) {
            return;
        }
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            // Field order mirrors save: index, count, count ints, then the flag.
            selectedIndex = dataInputStream.readInt();
            int readInt = dataInputStream.readInt();
            // Rejects a negative count or one above constants[3] before allocating. selectedIndex
            // has already been replaced when this returns.
            if (readInt < 0 || readInt > constants[3]) {
                return;
            }
            savedValues = new int[readInt];
            for (int i = constants[1]; i < readInt; i++) {
                savedValues[i] = dataInputStream.readInt();
            }
            savedFlag = dataInputStream.readBoolean();
            hasSaveData = constants[0] != 0;
            // Any exception is swallowed, leaving whichever fields were assigned before it.
            dataInputStream.close();
            byteArrayInputStream.close();
        } catch (Exception unused) {
        }
    }

    public static boolean isFirstOptionEnabled() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // overrideFlag is consulted only while the override applies; otherwise Config.flagEnabled
        // decides.
        if (isOverrideActive() && overrideFlag) {
            return constants[0] != 0;
        }
        return Config.flagEnabled;
    }

    // Decodes the string table used by this class.
    private static void initStrings() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        flagRecordName = decodeString(new byte[]{});
        recordName = decodeString(new byte[]{});
        noSaveMessage = decodeString(new byte[]{});
        invalidIndexMessage = decodeString(new byte[]{});
        noticeMessage = decodeString(new byte[]{});
        byte[] bArr = new byte[22];
        bArr[0] = 104;
        bArr[1] = -58;
        bArr[2] = -8;
        bArr[3] = -18;
        bArr[4] = 115;
        bArr[5] = -86;
        bArr[6] = -100;
        bArr[7] = -114;
        bArr[8] = -99;
        bArr[9] = -73;
        bArr[10] = 85;
        bArr[11] = -36;
        bArr[12] = -46;
        bArr[13] = -70;
        bArr[15] = 97;
        bArr[16] = -72;
        bArr[17] = 22;
        bArr[18] = 8;
        bArr[19] = 125;
        bArr[20] = 29;
        bArr[21] = -79;
        encodedConstants = decodeString(bArr);
    }

    public static void startSaved() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // Checked first, so a missing save shows noSaveMessage even if the index is also invalid.
        if (!hasSaveData) {
            GameLoop2.showMessage(noSaveMessage);
            return;
        }
        if (selectedIndex != constants[2] && !isValidIndex(selectedIndex)) {
            GameLoop2.showMessage(invalidIndexMessage);
            return;
        }
        // The pending flag is cleared before the notice is shown, so the notice appears once per
        // pending request.
        if (GameLoop2.noticePending) {
            GameLoop2.noticePending = constants[1] != 0;
            GameLoop2.showMessage(noticeMessage);
        }
        // init runs before the state is published to GameLoop2.currentState.
        SavedState state = new SavedState();
        state.init();
        GameLoop2.currentState = state;
    }

    public static boolean isValidIndex(int i) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // A null entries array makes every index invalid; otherwise 0 through length-1 pass.
        if (Session.entries != null && i >= 0 && i < Session.entries.length) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static void resetOverride() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        overrideActive = constants[1] != 0;
        overrideFlag = constants[1] != 0;
        overrideValuesEnabled = constants[1] != 0;
        int[] defaultOverride = new int[constants[0]];
        defaultOverride[constants[1]] = constants[2];
        overrideValues = defaultOverride;
        overrideIndex = constants[1];
    }

    public static void setIndex(int i) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // Pairs with getIndex: while the override applies, both use overrideIndex and leave
        // GameLoop2.currentIndex untouched.
        if (isOverrideActive() && overrideValuesEnabled) {
            overrideIndex = i;
            return;
        }
        GameLoop2.currentIndex = i;
    }

    private static void save() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(selectedIndex);
            dataOutputStream.writeInt(savedValues.length);
            for (int i = constants[1]; i < savedValues.length; i++) {
                dataOutputStream.writeInt(savedValues[i]);
            }
            dataOutputStream.writeBoolean(savedFlag);
            dataOutputStream.flush();
            RMS.write(recordName, byteArrayOutputStream.toByteArray());
            // The flag is duplicated in its own record so readFlag can get it without parsing the
            // main record.
            RMS.writeValue(flagRecordName, savedFlag ? constants[0] : constants[2]);
            dataOutputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception unused) {
        }
    }

    public static int[] getValues() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        if (isOverrideActive() && overrideValuesEnabled) {
            return overrideValues;
        }
        return GameLoop2.values;
    }

    private static boolean isOverrideActive() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // The override needs both overrideActive and a ShapeState current state; in any other
        // state the getters fall back to GameLoop2 even when overrideActive is set.
        if (overrideActive && GameLoop2.currentState instanceof ShapeState) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static int getIndex() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        if (isOverrideActive() && overrideValuesEnabled) {
            return overrideIndex;
        }
        return GameLoop2.currentIndex;
    }

    public static void applyOverride() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        int[] values = savedValues;
        // The saved array must be longer than constants[0]; a shorter or null array resets the
        // override to defaults.
        if (values != null && values.length > constants[0]) {
            overrideActive = constants[0] != 0;
            overrideFlag = constants[0] != 0;
            overrideValuesEnabled = constants[0] != 0;
            // Same array reference as savedValues, so writes through getValues during the override
            // change savedValues too.
            overrideValues = values;
            overrideIndex = constants[1];
            return;
        }
        resetOverride();
    }

    public static int[] parseValues(String str) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // Null and blank input both produce the default array instead of an empty one.
        if (str == null) {
            int[] iArr = new int[constants[0]];
            iArr[constants[1]] = constants[2];
            return iArr;
        }
        String trimmed = str.trim();
        if (trimmed.length() == 0) {
            int[] iArr = new int[constants[0]];
            iArr[constants[1]] = constants[2];
            return iArr;
        }
        // Each part is trimmed before Integer.parseInt, so a part " 4" parses as 4. A non-numeric
        // part throws NumberFormatException, which is not caught here.
        String[] parts = GameLoop2.split(trimmed, ",");
        int[] iArr = new int[parts.length];
        for (int i = constants[1]; i < parts.length; i++) {
            iArr[i] = Integer.parseInt(parts[i].trim());
        }
        return iArr;
    }

    public static boolean store(int index, int[] values, boolean flag) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // Failure returns the table boolean from constants[1] without touching any saved field.
        if (index != constants[2] && !isValidIndex(index)) {
            return constants[1] != 0;
        }
        // A null or empty array is replaced by the default, so save always writes at least the
        // default shape.
        if (values == null || values.length == 0) {
            int[] iArr = new int[constants[0]];
            iArr[constants[1]] = constants[2];
            values = iArr;
        }
        selectedIndex = index;
        savedValues = values;
        savedFlag = flag;
        hasSaveData = constants[0] != 0;
        // save serializes the static fields, so they are assigned first.
        save();
        return constants[0] != 0;
    }

    // Unpacks the constant table, four characters per int.
    private static void initConstants() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        String str = encodedConstants;
        // Integer division drops up to three trailing characters. Characters 0,0,1,2 pack to
        // 0x00000102 = 258.
        int count = str.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8
                    | str.charAt(i * 4 + 3);
        }
    }

    private static boolean readFlag() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // A missing record gives the boolean from constants[0]. Otherwise only the first byte
        // counts, compared against constants[0].
        byte[] data = RMS.read(flagRecordName);
        if (data == null) {
            return constants[0] != 0;
        }
        if (data[constants[1]] == constants[0]) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static boolean isSecondOptionEnabled() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // Unlike isFirstOptionEnabled, this depends on overrideValuesEnabled rather than
        // overrideFlag.
        if (isOverrideActive() && overrideValuesEnabled) {
            return constants[0] != 0;
        }
        return GameLoop2.optionEnabled;
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
    private static String decodeString(byte[] bArr) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // The final two bytes are excluded from the payload and kept for the checksum comparison.
        int length = bArr.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        // Each byte is XORed with i*13 and one key byte, then a second key byte is subtracted,
        // with the result masked to 8 bits.
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((bArr[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash with multiplier 31, truncated to 16 bits at each step. Bytes 1,2 give
            // 1, then 1*31+2 = 33.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // The stored checksum is big-endian: the high byte sits at index length.
        if (checksum != ((bArr[length] & 0xff) << 8 | bArr[length + 1] & 0xff)) {
            return "";
        }
        try {
            // UTF-8 decoding; an encoding failure also returns the empty string.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception unused) {
            return "";
        }
    }
}
