/*
 * Keeps three flags and a level as static fields and persists them in one binary record in RMS
 * under storageKey. The static block decodes the key and the constants and then sets the defaults.
 * load overwrites the fields from the record, and save writes them back in the same layout.
 */
package game17;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStorage {
    public static boolean enabled;
    public static boolean autoSave;
    public static boolean debugMode;
    public static int level;
    private static int[] constants;
    private static String encodedInts;
    private static String storageKey;
    private static int guardValue;

    static {
        // initFields must come first, because initConstants reads the encodedInts that initFields
        // sets.
        initFields();
        initConstants();
        enabled = constants[0] != 0;
        autoSave = constants[2] != 0;
        debugMode = constants[2] != 0;
        level = constants[2];
    }

    public static void load() {

        if (guardValue != guardValue) {
            int i = guardValue;
        }

        byte[] bytes = RMS.readBytes(storageKey);
        // When no record exists, only enabled is reset; autoSave, debugMode and level keep their
        // current values.
        if (bytes == null) {
            enabled = constants[0] != 0;
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            enabled = in.readBoolean();
            autoSave = in.readBoolean();
            debugMode = in.readBoolean();
            // The level is optional in the record. It is read only when at least constants[1]
            // bytes remain, so a record holding only the three booleans leaves level unchanged.
            if (in.available() >= constants[1]) {
                level = in.readInt();
            }
            in.close();
        } catch (Exception ex) {
            // Fields read before the failure keep their new values; only enabled is reset.
            enabled = constants[0] != 0;
        }
    }

    public static void save() {

        if (guardValue != guardValue) {
            int i = guardValue;
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            // The layout is three booleans followed by a four-byte int, the order that load reads.
            out.writeBoolean(enabled);
            out.writeBoolean(autoSave);
            out.writeBoolean(debugMode);
            out.writeInt(level);
            out.flush();
            RMS.writeBytes(storageKey, baos.toByteArray());
        } catch (Exception ex) {
        }
    }

    /**
     * Called once from the static block; it fills storageKey and encodedInts.
     */
    private static void initFields() {

        // Never true; left over from the build.
        if (guardValue != guardValue) {
            int i = guardValue;
        }

        storageKey = decodeString(new byte[] {});
        encodedInts = decodeString(new byte[] {});
    }

    // Each int is packed into four consecutive chars, high byte first.
    private static void initConstants() {

        if (guardValue != guardValue) {
            int i = guardValue;
        }

        String s = encodedInts;
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            // Each int is assembled big-endian from four characters, each of which must be below
            // 256. For example, the characters 0,0,0,5 give 5.
            constants[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a checksum of the decoded text; on mismatch the result is empty.
    private static String decodeString(byte[] data) {

        if (guardValue != guardValue) {
            int i = guardValue;
        }

        // Works the same way as SettingsForm4's decodeString: a keyed byte transform, a 16-bit
        // base-31 checksum, then UTF-8 decoding. The input needs at least two bytes.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

}
