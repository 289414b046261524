package game18;

public final class Cue {
    private static int opaque;
    private static String encodedConstants;
    private static int[] constants;
    private String cachedKey;
    public Descriptor info;
    public int time;

    static {
        initStrings();
        initConstants();
    }


    public final String getKey() {
        int i = opaque;
        for (; i == opaque; --i) {
            if (cachedKey == null) {
                if (info.kind != constants[0] && info.kind != constants[1] && info.kind != constants[2]) {
                    cachedKey = GameUtil.replaceAll(info.name, "#", String.valueOf(time));
                } else {
                    float seconds = time / 1000.0F;
                    cachedKey = GameUtil.replaceAll(info.name, "#", String.valueOf(seconds));
                }
            }
            return cachedKey;
        }

        return null;
    }
    private static void initStrings() {
        int i = opaque;
        for (; i == opaque; --i) {
            encodedConstants = decodeText(new byte[] {  });
            break;
        }
    }
    private static String decodeText(byte[] data) {
        int i = opaque;
        for (; i == opaque; --i) {
            int len = data.length - 2; // последние 2 байта – контрольная сумма
            byte[] key = {};
            byte[] result = new byte[len];
            for (int j = 0; j < len; j++) {
                result[j] = (byte) (
                    (((data[j] & 0xFF)
                      ^ ((j * 13) & 0xFF)
                      ^ (key[(j * 7 + 3) & 0xF] & 0xFF)) - (key[j & 0xF] & 0xFF)
                ) & 0xFF);
            }
            // проверка контрольной суммы (последние два байта оригинального data)
            int sum = 0;
            for (int j = 0; j < len; j++) {
                sum = (sum * 31 + (result[j] & 0xFF)) & 0xFFFF;
            }
            int original = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
            if (sum != original) return "";
            try {
                return new String(result, 0, len, "UTF-8");
            } catch (Exception ex) {
                return "";
            }
        }
        return "";
    }
    private static void initConstants() {
        int i = opaque;
        for (; i == opaque; i--) {
            String encoded = encodedConstants;
            int length = encoded.length() / 4;
            constants = new int[length];
            for (int j = 0; j < length; j++) {
                constants[j] = (encoded.charAt(j*4) << 24) |
                               (encoded.charAt(j*4+1) << 16) |
                               (encoded.charAt(j*4+2) << 8) |
                                encoded.charAt(j*4+3);
            }
            break;
        }
    }


}
