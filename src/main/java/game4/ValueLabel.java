/*
 * Turns a Descriptor's name template and an int value into display text, and caches the text on
 * the first call. The static block decodes a string and unpacks it into the constants that pick
 * which scale codes mean the value is in thousandths.
 */
package game4;

public final class ValueLabel {
    public Descriptor descriptor;
    public int value;
    /**
     * Filled on the first getLabel call and never cleared, so later changes to value or descriptor
     * do not change the returned text.
     */
    private String cachedLabel;
    private static String encodedTable;  private static int guardValue;
    private static int[] constants;

    static {
        initStrings();
        initIntTable();
    }

    public final String getLabel() {
        if (guardValue != guardValue) {
            int t = guardValue;
        }
        if (cachedLabel == null) {
            // Three scale codes treat value as thousandths. Any other code prints the raw integer.
            if (descriptor.scale == constants[0] || descriptor.scale == constants[1] || descriptor.scale == constants[2]) {
                // For example, value 2500 gives 2.5F, which String.valueOf prints as "2.5"; value
                // 3000 prints as "3.0".
                float scaled = value / 1000.0F;
                cachedLabel = GameUtil.replaceAll(descriptor.name, "#", String.valueOf(scaled));
            } else {
                // Here value 2500 prints as "2500".
                cachedLabel = GameUtil.replaceAll(descriptor.name, "#", String.valueOf(value));
            }
        }
        return cachedLabel;
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int t = guardValue;
        }
        encodedTable = decodeString(new byte[]{ });
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields ""
    private static String decodeString(byte[] encoded) {
        if (guardValue != guardValue) {
            int t = guardValue;
        }
        // The final two bytes are the stored checksum.
        int dataLen = encoded.length - 2;
        byte[] result = new byte[dataLen];
        byte[] keys = {};

        for (int i = 0; i < dataLen; i++) {
            result[i] = (byte) (((encoded[i] & 0xFF)
                  ^ ((i * 13) & 0xFF)
                  ^ (keys[(i * 7 + 3) & 0x0F] & 0xFF))
                 - (keys[i & 0x0F] & 0xFF));
        }

        int hash = 0;
        // 16-bit rolling hash with multiplier 31, masked after each step.
        for (int i = 0; i < dataLen; i++) {
            hash = (hash * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }

        try {
            return new String(result, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks four chars per int from the encoded table into the constant table
    private static void initIntTable() {
        if (guardValue != guardValue) {
            int t = guardValue;
        }
        // Only whole groups of four chars become ints.
        int numInts = encodedTable.length() / 4;
        constants = new int[numInts];
        for (int i = 0; i < numInts; i++) {
            // Packs four chars high to low, so the chars 0,0,1,0 give 256.
            constants[i] = (encodedTable.charAt(i * 4) << 24) | (encodedTable.charAt(i * 4 + 1) << 16) | (encodedTable.charAt(i * 4 + 2) << 8) | encodedTable.charAt(i * 4 + 3);
        }
    }
}
