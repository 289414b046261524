package game10;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore {

    static {
        initStrings();
        initNumberTable();
        SettingsStore.musicOn = (SettingsStore.numberTable[0]) != 0;
        SettingsStore.vibrateOn = (SettingsStore.numberTable[2]) != 0;
        SettingsStore.hintsOn = (SettingsStore.numberTable[2]) != 0;
        SettingsStore.extraValue = (SettingsStore.numberTable[2]);
    }

    private static int guardValue;
    private static String numberTableData;
    private static int[] numberTable;
    private static void initNumberTable() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        String s = numberTableData;
        int count = s.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            numberTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    public static boolean musicOn;
    public static boolean vibrateOn;
    public static boolean hintsOn;
    public static int extraValue;

    private static String storageKey;

    private static void initStrings() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        storageKey = decodeString(new byte[]{});
        numberTableData = decodeString(new byte[]{});
    }

    public static void load() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        byte[] data = RMS.readBytes(storageKey);
        if (data == null) {
            SettingsStore.musicOn = (numberTable[0]) != 0;
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            SettingsStore.musicOn = in.readBoolean();
            SettingsStore.vibrateOn = in.readBoolean();
            SettingsStore.hintsOn = in.readBoolean();
            if (in.available() >= (numberTable[1])) {
                SettingsStore.extraValue = in.readInt();
            }
            in.close();
        } catch (Exception e) {
            SettingsStore.musicOn = (numberTable[0]) != 0;
        }
    }

    public static void save() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(musicOn);
            out.writeBoolean(vibrateOn);
            out.writeBoolean(hintsOn);
            out.writeInt(extraValue);
            out.flush();
            RMS.writeBytes(storageKey, bytes.toByteArray());
        } catch (Exception e) {
        }
    }

    private static String decodeString(byte[] chars) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        int len = chars.length - 2;
        byte[] buf = new byte[len];
        byte[] pk = new byte[]{};
        for (int i = 0; i < len; i++) {
            int key = (i * 13) & 0xFF;
            int polyByte = pk[(i * 7 + 3) & 0x0F] & 0xFF;
            int enc = chars[i] & 0xFF;
            int afterDate = enc ^ key;
            int afterPoly = afterDate ^ polyByte;
            int slidingKey = pk[i & 0x0F] & 0xFF;
            int decoded = afterPoly - slidingKey;
            buf[i] = (byte) (decoded & 0xFF);
        }
        int computedCheck = 0;
        for (int i = 0; i < len; i++) {
            computedCheck = computedCheck * 31 + (buf[i] & 0xFF);
            computedCheck &= 0xFFFF;
        }
        int storedCheck = ((chars[len] & 0xFF) << 8) | (chars[len + 1] & 0xFF);
        if (computedCheck != storedCheck) {
            return "";
        }
        try {
            String str = new String(buf, 0, len, "UTF-8");
            return str;
        } catch (Exception e) {
            return "";
        }
    }

}
