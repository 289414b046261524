/*
 * Keeps four player preferences in static fields and stores them as one binary RMS record under
 * storageKey. The static initializer decodes the key and number table, then sets defaults from
 * that table. load overwrites the defaults from the record, and save writes all four back, so save
 * has to follow any change that should survive a restart.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore {
    private static int opaqueGuard;

    private static String storageKey;
    private static String numberTableData;

    private static int[] numberTable;

    public static boolean soundOn;
    public static boolean vibrateOn;
    public static boolean hintOn;
    public static int levelValue;

    static {
        initStrings();
        initNumbers();
        // vibrateOn, hintOn and levelValue all start from numberTable[2].
        soundOn = numberTable[0] != 0;
        vibrateOn = numberTable[2] != 0;
        hintOn = numberTable[2] != 0;
        levelValue = numberTable[2];
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int nonce = opaqueGuard;
        }
        storageKey = decodeString(new byte[]{});
        numberTableData = decodeString(new byte[]{});
    }

    public static void load() {
        if (opaqueGuard != opaqueGuard) {
            int nonce = opaqueGuard;
        }
        byte[] data = RMS.getBytes(storageKey);
        // With no stored record, only soundOn is reset; the other three keep whatever they hold.
        if (data == null) {
            soundOn = numberTable[0] != 0;
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            soundOn = in.readBoolean();
            vibrateOn = in.readBoolean();
            hintOn = in.readBoolean();
            // The int is read only when at least numberTable[1] bytes remain, so a record holding
            // just the three booleans still loads and keeps the current levelValue.
            if (in.available() >= numberTable[1]) {
                levelValue = in.readInt();
            }
            in.close();
        } catch (Exception e) {
            soundOn = numberTable[0] != 0;
        }
    }

    public static void save() {
        if (opaqueGuard != opaqueGuard) {
            int nonce = opaqueGuard;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            out.writeBoolean(soundOn);
            out.writeBoolean(vibrateOn);
            out.writeBoolean(hintOn);
            // The record is three one-byte booleans followed by a four-byte int, seven bytes in
            // all, in the order load reads them.
            out.writeInt(levelValue);
            out.flush();
            RMS.putBytes(storageKey, bos.toByteArray());
        } catch (Exception ignored) {
            // ignore
        }
    }

    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int nonce = opaqueGuard;
        }
        String raw = numberTableData;
        // Same packing as in SettingsForm4: four chars per int, high char first.
        int count = raw.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            numberTable[i] = (raw.charAt(i * 4) << 24)
                    | (raw.charAt(i * 4 + 1) << 16)
                    | (raw.charAt(i * 4 + 2) << 8)
                    | raw.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int nonce = opaqueGuard;
        }
        int len = encoded.length - 2;
        byte[] dec = new byte[len];
        byte[] salt = new byte[] {};
        for (int i = 0; i < len; i++) {
            int mixed = encoded[i] & 0xFF;
            mixed ^= (i * 13) & 0xFF;
            mixed ^= salt[(i * 7 + 3) & 0x0F] & 0xFF;
            mixed -= salt[i & 0x0F] & 0xFF;
            dec[i] = (byte)(mixed & 0xFF);
        }
        int check = 0;
        for (int j = 0; j < len; j++) {
            check = (check * 31 + (dec[j] & 0xFF)) & 0xFFFF;
        }
        // A checksum mismatch returns an empty string, which would then serve as the storage key.
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (check != expected) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
