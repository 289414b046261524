/*
 * Persists three flags and one int as a single RMS byte record under `keyStore`. The static
 * initializer sets defaults from the constant table `storeTable`; stored values replace them only
 * when `load` is called. `load` and `save` use the same field order: Q, R and S as one byte each,
 * then a 4-byte int.
 */
package game21;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore {
    private static String intTableData;
    /**
     * Constants read by index: the default for Q, the minimum bytes needed before reading the int,
     * and the other defaults.
     */
    private static int[] storeTable;
    private static int opaqueGuard;
    public static boolean flagS;
    public static boolean flagR;
    public static boolean flagQ;
    public static int storedInt;
    private static String keyStore;

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int nc = opaqueGuard;
        }
        keyStore = SettingsStore.decodeString(new byte[]{});
        intTableData = SettingsStore.decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded data into one int of the constant table.
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int nc = opaqueGuard;
        }
        String data = SettingsStore.intTableData;
        int count = data.length() / 4;
        storeTable = new int[count];
        for (int i = 0; i < count; i++) {
            SettingsStore.storeTable[i] = data.charAt(i * 4) << 24
                    | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
        }
    }

    public static void load() {
        if (opaqueGuard != opaqueGuard) {
            int nc = opaqueGuard;
        }
        // With no record, only `flagQ` is reset to its default; R, S and the int keep their
        // current values.
        byte[] data = RMS.getBytes(SettingsStore.keyStore);
        if (data == null) {
            flagQ = storeTable[0] != 0;
            return;
        }
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            flagQ = dis.readBoolean();
            flagR = dis.readBoolean();
            flagS = dis.readBoolean();
            // The int is read only when at least `storeTable[1]` bytes remain, so a record holding
            // only the three booleans leaves `storedInt` unchanged.
            if (dis.available() >= storeTable[1]) {
                storedInt = dis.readInt();
            }
            dis.close();
        } catch (Exception e) {
            // On a read failure only `flagQ` is reset; R or S may already hold values read before
            // the failure.
            flagQ = storeTable[0] != 0;
        }
    }

    public static void save() {
        if (opaqueGuard != opaqueGuard) {
            int nc = opaqueGuard;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Writes 7 bytes in the order `load` expects. If anything throws, no record is
            // written.
            dos.writeBoolean(flagQ);
            dos.writeBoolean(flagR);
            dos.writeBoolean(flagS);
            dos.writeInt(storedInt);
            dos.flush();
            RMS.setBytes(SettingsStore.keyStore, baos.toByteArray());
        } catch (Exception exception) {
        }
    }

    // Decodes an obfuscated UTF-8 string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int nc = opaqueGuard;
        }
        // Same decoding and checksum scheme as in `SettingsForm5`; `encoded` needs at least two
        // checksum bytes.
        int rawLen = encoded.length - 2;
        byte[] r = new byte[rawLen];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < rawLen) {
            r[i] = (byte) (((encoded[i] & 255) ^ ((i * 13 & 255) ^ (key[(i * 7 + 3) & 15] & 255)))
                    - (key[i & 15] & 255));
            ++i;
        }
        int crc = 0;
        for (i = 0; i < rawLen; i = (int) ((char) i + 1)) {
            crc = crc * 31 + (r[i] & 255) & 65535;
        }
        int ec = (encoded[rawLen] & 255) << 8 | encoded[(rawLen + 1)] & 255;
        if (crc != ec) {
            return "";
        }
        try {
            return new String(r, 0, rawLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // Strings must be decoded before the table, because `initIntTable` reads `intTableData`.
        SettingsStore.initStrings();
        SettingsStore.initIntTable();
        flagQ = storeTable[0] != 0;
        // `flagR` and `flagS` are true when `storeTable[2]` is non-zero, and `storedInt` takes
        // that same constant.
        flagR = storeTable[2] != 0;
        flagS = storeTable[2] != 0;
        storedInt = storeTable[2];
    }
}
