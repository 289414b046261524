package game4;

import java.io.DataInputStream;
import java.util.Random;

public final class GameUtil {

    private static Random random;
    private static String encodedConstants;
    private static int[] constants;
    private static String hiddenStringB;
    private static int guardFlag;

    static {
        initStrings();
        initConstants();
        random = new Random();
    }

    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        hiddenStringB = decodeBytes(new byte[]{
                'e', (byte) 0x00, (byte) 0xA9, '0', (byte) 0xDE, (byte) 0x8C, 'w', (byte) 0xA1
        });
        encodedConstants = decodeBytes(new byte[]{
                (byte) 0xD5, 'R', (byte) 0xD9, (byte) 0xAD, '*', '<', '9', 'b',
                (byte) 0xD4, (byte) 0xA1, (byte) 0xF6, (byte) 0x82, (byte) 0xC0, (byte) 0xB2, (byte) 0x9F, '1',
                '\u0005', (byte) 0x82, ')', '}', '\u001A', 'l', 'i', '\u0018',
                (byte) 0x84, (byte) 0x91, '&', 'D', '0', 'b', (byte) 0xAF, (byte) 0xB5,
                'J', '\r', (byte) 0xBA, (byte) 0x89, '\r', (byte) 0xDA, '\u0000', (byte) 0xCC,
                (byte) 0xF9, (byte) 0xC1, 'W', (byte) 0xEE, (byte) 0xAF, '\u0016', '\u007F', (byte) 0x96,
                (byte) 0x9A, (byte) 0xA1, (byte) 0x8A, (byte) 0xDA, '}', (byte) 0x93, (byte) 0xB6, (byte) 0xBB,
                'd', '8', (byte) 0xA9, (byte) 0xD7});
    }

    private static void initConstants() {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        int len = encodedConstants.length() / 4;
        constants = new int[len];
        String s = encodedConstants;
        for (int i = 0; i < len; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static String decodeBytes(byte[] encoded) {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        int dataLen = encoded.length - 2;
        byte[] key = new byte[]{};
        byte[] decoded = new byte[dataLen];
        // Decode: XOR with position and key bytes, then subtract a key byte
        for (int i = 0; i < dataLen; i++) {
            int target = encoded[i] & 0xFF;
            int keyVal = (i * 13) & 0xFF;
            int ks1 = key[(i * 7 + 3) & 0xF] & 0xFF;
            int ks2 = key[i & 0xF] & 0xFF;
            decoded[i] = (byte) ((target ^ keyVal ^ ks1) - ks2);
        }
        // Verify checksum
        int checksum = 0;
        for (int i = 0; i < dataLen; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expectedChecksum = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (checksum != expectedChecksum) {
            return "";
        }
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public static int nextBelow(int bound) {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        return random.nextInt(bound);
    }

    public static String replaceAll(String src, String search, String replace) {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        StringBuffer sb = new StringBuffer();
        String str = src;
        int idx;
        while ((idx = str.indexOf(search)) != constants[3]) {
            sb.append(str.substring(constants[4], idx) + replace);
            str = str.substring(idx + search.length());
        }
        sb.append(str);
        return sb.toString();
    }

    public static void openUrlAndExit(String url) {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        try {
            GameMidlet.instance.platformRequest(url);
        } catch (Exception ex) {
            return;
        } finally {
            GameMidlet.instance.notifyDestroyed();
        }
    }

    public static String formatDuration(int seconds) {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        int hours = constants[4], mins = constants[4], secs = constants[4];
        if (seconds > constants[9]) {
            secs = seconds / constants[9];
            seconds = seconds % constants[9];
        }
        if (secs > constants[9]) {
            mins = secs / constants[9];
            secs = secs % constants[9];
        }
        if (mins > constants[10]) {
            hours = mins / constants[10];
            mins = mins % constants[10];
        }
        String result = "";
        if (hours > 0) {
            result += hours;
            result += "";
            result += mins;
            result += "";
        } else if (mins > 0) {
            result += mins;
            result += "";
            result += secs;
            result += "'";
        } else {
            if (secs > constants[11]) {
                result += secs;
            } else {
                result += "0" + secs;
            }
            result += ":";
            if (seconds > constants[11]) {
                result += seconds;
            } else {
                result += "0" + seconds;
            }
        }
        return result;
    }

    public static String formatWithDots(String input) {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        String result = "";
        String prefix = "";
        if (input.equals("")) {
            return result;
        }
        if (input.charAt(constants[4]) == constants[5]) {
            prefix = "-";
            input = input.substring(constants[2]);
        }
        for (int i = input.length() - constants[2]; i >= 0; i--) {
            if ((input.length() - constants[2] - i) % constants[6] == 0
                    && input.length() - constants[2] - i > 0) {
                result = input.charAt(i) + "." + result;
            } else {
                result = input.charAt(i) + result;
            }
        }
        return prefix + result;
    }

    public static byte[] readPayload(PacketBuffer pb) {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        try {
            byte[] data = new byte[pb.getDataInput().readInt()];
            pb.getDataInput().read(data);
            return data;
        } catch (Exception ex) {
            return null;
        }
    }

    public static byte[] readPayloadBytes(PacketBuffer pb) {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        try {
            byte[] data = new byte[pb.getDataInput().readInt()];
            pb.getDataInput().read(data);
            return data;
        } catch (Exception ex) {
            return null;
        }
    }

    public static byte[] readBytes(DataInputStream dis) {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        try {
            byte[] buf = new byte[dis.readInt()];
            dis.read(buf);
            return buf;
        } catch (Exception ex) {
            return null;
        }
    }

    public static String[] split(String input, String delimiter) {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        String str = input;
        SynchronizedVector parts = new SynchronizedVector();
        int idx;
        while ((idx = str.indexOf(delimiter)) >= 0) {
            parts.addElement(str.substring(constants[4], idx));
            str = str.substring(idx + delimiter.length());
        }
        parts.addElement(str);
        String[] result = new String[parts.size()];
        if (parts.size() > 0) {
            for (int i = constants[4]; i < parts.size(); i++) {
                result[i] = (String) parts.elementAt(i);
            }
        }
        return result;
    }

    public static int randomInRange(int min, int max) {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        return constants[0] + random.nextInt(constants[1]);
    }

    public static int randomBetween(int min, int max) {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        if (min >= max) {
            return min;
        }
        return min + random.nextInt(max - min + constants[2]);
    }

    public static void showDialog(String title, short errorCode) {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        WorkerLauncher.launch(title,
                hiddenStringB.concat(String.valueOf(errorCode)),
                new Widget("", GameScreen.getInstance(), constants[7], null),
                new Widget("", GameScreen.getInstance(), constants[8], null));
    }
}
