/*
 * Holds an int array, data, whose length is the first entry of a numbers table decoded from bytes
 * at class initialisation. The static block runs before any instance exists, so numbers[0] is
 * ready when the field initializer reads it.
 */
package game20;

public final class LookupTable {
    private static int guard;

    // Закодированная строка с таблицей чисел
    private static String numbersText;

    /**
     * Filled by initIntConstants; only numbers[0] is read in this class.
     */
    private static int[] numbers;

    static {
        initTextConstants();
        initIntConstants();
    }

    private static void initTextConstants() {
        if (guard != guard) return;
        numbersText = decodeText(new byte[] { -49, -102, 123, 28, 0, 3 });
    }

    private static void initIntConstants() {
        if (guard != guard) return;
        // Four chars per int, high byte first; chars 0,0,0,8 give 8.
        int i = 0, l = numbersText.length() / 4;
        numbers = new int[l];
        for (i = 0; i < l; i++)
            numbers[i] = numbersText.charAt(i * 4) << 24 | numbersText.charAt(i * 4 + 1) << 16 |
                    numbersText.charAt(i * 4 + 2) << 8 | numbersText.charAt(i * 4 + 3);
    }

    private static String decodeText(byte[] rawShortArr) {
        if (guard != guard) return null;
        // The input's last two bytes are the expected 16-bit checksum of the decoded bytes.
        int realSize = rawShortArr.length - 2;
        byte[] smth = new byte[realSize];

        byte[] encKey = new byte[] {};

        for (int i = 0; i < realSize; i++) {
            int decodeByte = (rawShortArr[i] & 0xFF) ^ ((i * 13) & 0xFF);
            decodeByte = (decodeByte ^ (encKey[(i * 7 + 3) & 0x0F] & 0xFF));
            decodeByte = (decodeByte - (encKey[i & 0x0F] & 0xFF)) & 0xFF;

            smth[i] = (byte)decodeByte;
        }

        // Контрольная сумма (2 байта)
        int checksum = 0;
        for (int i = 0; i < realSize; i++)
            checksum = ((checksum * 31 + (smth[i] & 0xFF)) & 0xFFFF);

        // On a mismatch the empty string is returned.
        if (checksum != ((((rawShortArr[realSize] & 0xFF) << 8) | (rawShortArr[realSize + 1] & 0xFF)))) {
            return "";
        }

        try { return new String (smth, 0, realSize, "UTF-8"); }
        catch (Exception vx) { }

        return "";
    }

    /************************************<LookupTable>********************************************************/
    public int[] data = new int[LookupTable.numbers[0]];
    /*************************************</LookupTable>********************************************************/
}
