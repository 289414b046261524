/*
 * Keeps three flags and a high score in static fields and stores them in one RMS byte record.
 * saveState writes three booleans and then an int through DataOutputStream, and loadState reads
 * them back in the same order. The int is read only when enough bytes remain, so shorter records
 * still load. Defaults come from numberTable, which is parsed from a decoded string in the static
 * initializer, after initStrings.
 */
package game19;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore2 {
    /**
     * Record key shared by loadState and saveState.
     */
    private static String stateKey;

    private static String numberData;

    private static int[] numberTable;

    public static boolean musicOn;
    public static boolean vibrateOn;
    public static boolean hintsOn;
    public static int highScore;

    static {
        initStrings();
        initStoreNumbers();
        // musicOn defaults from numberTable[0]; the other flags and the high score default from
        // numberTable[2].
        musicOn = numberTable[0] != 0;
        vibrateOn = numberTable[2] != 0;
        hintsOn = numberTable[2] != 0;
        highScore = numberTable[2];
    }

    private static void initStrings() {
        stateKey = decodeUtf8Blob(new byte[]{});
        numberData = decodeUtf8Blob(new byte[]{});
    }

    public static void loadState() {
        byte[] data = RMS.readBytes(stateKey);
        // With no record, only musicOn is reset, and the other fields keep their current values.
        if (data == null) {
            musicOn = numberTable[0] != 0;
        } else {
            try {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                // Read order must match the write order in saveState.
                musicOn = dis.readBoolean();
                vibrateOn = dis.readBoolean();
                hintsOn = dis.readBoolean();
                // Older records have no score field
                if (dis.available() >= numberTable[1]) {
                    highScore = dis.readInt();
                }
                dis.close();
            } catch (Exception e) {
                // Fields read before the failure keep their new values.
                musicOn = numberTable[0] != 0;
            }
        }
    }

    public static void saveState() {
        // Any exception is ignored, so callers get no signal of a failed save.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeBoolean(musicOn);
            dos.writeBoolean(vibrateOn);
            dos.writeBoolean(hintsOn);
            dos.writeInt(highScore);
            dos.flush();
            RMS.writeBytes(stateKey, baos.toByteArray());
        } catch (Exception e) {
        }
    }

    // Packs every four chars of numberData into one int
    private static void initStoreNumbers() {
        int length = numberData.length() / 4;
        numberTable = new int[length];
        // Same four-characters-per-int packing as in SettingsScreen, dropping any leftover
        // characters.
        for (int i = 0; i < length; i++) {
            numberTable[i] = (numberData.charAt(i * 4) << 24) | (numberData.charAt(i * 4 + 1) << 16) | (numberData.charAt(i * 4 + 2) << 8) | numberData.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a checksum of the decoded text
    private static String decodeUtf8Blob(byte[] data) {
        byte[] key = new byte[]{};
        // Same transform and checksum as SettingsScreen.decodeUtf8Entry; a mismatch or a decoding
        // failure gives an empty string.
        int length = data.length - 2;
        byte[] decrypted = new byte[length];
        for (int i = 0; i < length; i++) {
            int value = (data[i] & 255) ^ ((i * 13) & 255);
            value ^= (key[(i * 7 + 3) & 15] & 255);
            decrypted[i] = (byte) ((value - (key[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int i2 = 0; i2 < decrypted.length; i2++) {
            checksum = ((checksum * 31) + (decrypted[i2] & 255)) & 65535;
        }
        int expectedChecksum = ((data[length] & 255) << 8) | (data[length + 1] & 255);
        if (checksum != expectedChecksum) {
            return "";
        }
        try {
            return new String(decrypted, 0, decrypted.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
