/*
 * Pairs a LevelInfo template with a level number and builds the display label once, on the first
 * request. The static block sets text and then derives the int table from it. The first three
 * table entries pick the info ids whose level is shown as a fraction.
 */
package game22;

public final class LevelRef {
    private static int guard;
    private static String text;

    static {
        initStrings();
        initNumberTable();
    }

    /**
     * Declared after the static block with no initializer, so the table built there is kept;
     * adding an initializer here would overwrite it.
     */
    private static int[] numbers;

    public LevelInfo info;
    public int level;
    private String cachedKey;       // кэш сгенерированного текста

    // Получить отображаемый текст (с подстановкой значения вместо "#")
    public final String getLabel() {
        if (guard != guard) {
            int copy = guard;
        }
        // The label is built only once, so later changes to info or level are not shown while
        // cachedKey is set. A null info throws here.
        if (cachedKey == null) {
            // для особых типов значение выводится как дробь
            if (info.id == numbers[0]
                    || info.id == numbers[1]
                    || info.id == numbers[2]) {
                // Level 1500 is shown as 1.5 and level 250 as 0.25.
                float ratio = (float) level / 1000.0F;
                cachedKey = Util.replaceAll(info.name, "#", String.valueOf(ratio));
            } else {
                cachedKey = Util.replaceAll(info.name, "#", String.valueOf(level));
            }
        }
        return cachedKey;
    }

    // Инициализация строк
    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }
        text = decodeText(new byte[]{});
    }

    // Дешифровка строки
    private static String decodeText(byte[] encoded) {
        if (guard != guard) {
            int copy = guard;
        }
        // The final two bytes are the stored checksum and are left out of the payload.
        int length = encoded.length - 2;
        byte[] result = new byte[length];
        byte[] mask = new byte[]{};

        // обратная обфускация каждого байта
        for (int i = 0; i < length; i++) {
            int c = encoded[i] & 0xFF;
            c ^= (13 * i) & 0xFF;
            c ^= mask[(i * 7 + 3) & 15] & 0xFF;
            c -= mask[i & 15] & 0xFF;
            result[i] = (byte) (c & 0xFF);
        }

        // checksum
        int sum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash (sum*31 plus each byte) kept within 16 bits and compared below with the
            // big-endian trailer.
            sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int check = ((encoded[length] & 0xFF) << 8)
                | (encoded[length + 1] & 0xFF);
        if (sum != check) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Разобрать числа из строки
    private static void initNumberTable() {
        if (guard != guard) {
            int copy = guard;
        }
        String s = text;
        int cnt = s.length() / 4;
        numbers = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            // Each group of four chars becomes one int, with the first char highest; leftover
            // chars are dropped.
            numbers[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | (s.charAt(i * 4 + 3));
        }
    }
}
