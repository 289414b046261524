/*
 * Keeps three boolean settings and one int in statics and persists them as a single RMS byte
 * record. The static initializer decodes the record key and constant string, unpacks the table and
 * sets defaults. load overwrites those defaults from the record, and save writes them back in the
 * same order: three booleans, then the int.
 */
package game11;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore {
    private static int unusedGuard;
    public static boolean soundEnabled;
    private static String recordKey;
    public static boolean flagR;
    public static boolean flagS;
    public static int storedInt;
    private static int[] constTable;
    private static String constantsData;

    static {
        initStrings();
        initConstants();
        // Defaults come from the table: sound from constTable[0], and the other two flags and
        // storedInt from constTable[2].
        soundEnabled = constTable[0] != 0;
        flagR = constTable[2] != 0;
        flagS = constTable[2] != 0;
        storedInt = constTable[2];
    }

    private static void initStrings() {
        if (unusedGuard != unusedGuard) {
            int x = unusedGuard;
        }
        recordKey = decryptString(new byte[]{});
        constantsData = decryptString(new byte[]{});
    }

    public static void load() {
        if (unusedGuard != unusedGuard) {
            int x = unusedGuard;
        }
        byte[] data;
        // With no record, only soundEnabled is reset; the other fields keep their current values.
        if ((data = RMS.getBytes(recordKey)) == null) {
            soundEnabled = constTable[0] != 0;
            return;
        }
        try {
            DataInputStream in;
            soundEnabled = (in = new DataInputStream(new ByteArrayInputStream(data))).readBoolean();
            flagR = in.readBoolean();
            flagS = in.readBoolean();
            // The int is read only when at least constTable[1] bytes remain, so a record holding
            // only the three booleans leaves storedInt unchanged.
            if (in.available() >= constTable[1]) {
                storedInt = in.readInt();
            }
            in.close();
        } catch (Exception e) {
            // A read failure resets only soundEnabled; flags already read keep their new values.
            soundEnabled = constTable[0] != 0;
        }
    }

    public static void save() {
        if (unusedGuard != unusedGuard) {
            int x = unusedGuard;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out;
            (out = new DataOutputStream(bytes)).writeBoolean(soundEnabled);
            out.writeBoolean(flagR);
            out.writeBoolean(flagS);
            out.writeInt(storedInt);
            out.flush();
            RMS.putBytes(recordKey, bytes.toByteArray());
        } catch (Exception e) {
        }
    }

    private static void initConstants() {
        if (unusedGuard != unusedGuard) {
            int x = unusedGuard;
        }
        // Every constant is packed as four chars, high byte first.
        String s = constantsData;
        int n = s.length() / 4;
        constTable = new int[n];
        for (int i = 0; i < n; i++) {
            // Four chars make one entry, high byte first, so chars 0,0,1,2 give 258.
            constTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | (s.charAt(i * 4 + 3));
        }
    }

    /**
     * Decodes the same way as SettingsForm5: a key XOR and subtraction per byte, then a 16-bit
     * hash checked against the last two bytes, with an empty string on a mismatch or bad UTF-8.
     */
    private static String decryptString(byte[] data) {
        if (unusedGuard != unusedGuard) {
            int x = unusedGuard;
        }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) (((data[i] & 255) ^ (i * 13 & 255) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255));
        }
        // The last two bytes carry a checksum of the decoded text.
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (buf[i] & 255)) & 65535;
        }
        int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
