package game10;

public class Spawner implements Runnable {

    private int count;

    public Spawner(int cnt) {
        count = cnt;
    }

    // Расшифровка строки с проверкой контрольной суммы
    private static String decodeString(byte[] enc) {
        int len = enc.length - 2;
        byte[] data = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int xorVal = (enc[i] & 0xFF) ^ (i * 0x0D & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF);
            data[i] = (byte)((xorVal - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = ((hash * 31) + (data[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        initEncodedConstants();
    }

    @Override
    public void run() {
        for (int i = constants[0]; i < count; i++) {
            World.spawnAt(constants[1], constants[0], constants[0]);
            World.spawnPosition = constants[0];
            PacketSender.getInstance().sendLastByte();
            try {
                Thread.sleep(GameLoop.timeoutB);
            } catch (InterruptedException ie) {
            }
            if (i > GameLoop.maxTicks) {
                break;
            }
        }
    }

    private static String encodedConstants;
    private static int[] constants;

    private static void initEncodedConstants() {
        byte[] data = new byte[10];
        data[0] = (byte) 0xC1;
        data[1] = 0x14;
        data[2] = 0x4B;
        data[3] = 0x03;
        data[4] = (byte) 0xAC;
        data[5] = (byte) 0xF3;
        data[6] = (byte) 0x86;
        data[7] = (byte) 0xAA;
        data[8] = 0x00;
        data[9] = 0x1E;
        encodedConstants = decodeString(data);
    }

    private static void loadConstants() {
        String encoded = encodedConstants;
        int n = encoded.length() / 4;
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) |
                        (encoded.charAt(i * 4 + 2) << 8) | (encoded.charAt(i * 4 + 3));
        }
        constants = values;
    }

    static {
        loadConstants();
    }
}
