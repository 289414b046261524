/*
 * Persists four first-run and onboarding values as one binary RMS record. The static initializer
 * sets defaults from the decoded int table. load() reads three booleans and, if enough bytes
 * remain, an int. save() writes the same fields in the same order, so a change to one side's order
 * must be made on the other.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore {
    private static int[] constants;
    public static boolean firstRun;
    public static int launchCount;
    private static int guard;
    private static String recordKey;
    public static boolean tutorialShown;
    public static boolean helpShown;
    private static String constantsData;

    static {
        initStrings();
        initConstants();
        // These are only defaults, which load() overwrites when a stored record exists.
        firstRun = constants[0] != 0;
        tutorialShown = constants[2] != 0;
        helpShown = constants[2] != 0;
        launchCount = constants[2];
    }

    private static void initStrings() {
        if (guard != guard) {
            return;
        }
        recordKey = decode(new byte[]{});
        constantsData = decode(new byte[]{});
    }

    // Each int is packed big-endian into four chars.
    private static void initConstants() {
        if (guard != guard) {
            return;
        }
        String data = constantsData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }

    public static void load() {
        if (guard != guard) {
            return;
        }
        byte[] data;
        // With no stored record, only firstRun is reset. The other fields keep their static
        // defaults.
        if ((data = RMS.readBytes(recordKey)) == null) {
            firstRun = constants[0] != 0;
            return;
        }
        try {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
            firstRun = stream.readBoolean();
            tutorialShown = stream.readBoolean();
            helpShown = stream.readBoolean();
            // Older records end before the counter.
            if (stream.available() >= constants[1]) {
                launchCount = stream.readInt();
            }
            stream.close();
        } catch (Exception e) {
            // On any read failure, firstRun goes back to its default. Fields read before the
            // failure keep their new values.
            firstRun = constants[0] != 0;
        }
    }

    // Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
    private static String decode(byte[] data) {
        if (guard != guard) {
            return null;
        }
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            out[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff)
                    - (key[index & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (out[index] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The record is three one-byte booleans followed by a four-byte int, 7 bytes in all. Any
     * exception is swallowed, and no record is written.
     */
    public static void save() {
        if (guard != guard) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(bytes);
            stream.writeBoolean(firstRun);
            stream.writeBoolean(tutorialShown);
            stream.writeBoolean(helpShown);
            stream.writeInt(launchCount);
            stream.flush();
            RMS.writeBytes(recordKey, bytes.toByteArray());
        } catch (Exception e) {
        }
    }
}
