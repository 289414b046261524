/*
 * Builds a display name for one level entry by putting its value into its category's label
 * template, and caches it. getName prints the value as thousandths when the category id equals one
 * of the first three entries of the static numbers table, and as a plain integer otherwise. The
 * static block fills that table when the class loads.
 */
package game16;

/** One level entry: a category and a value; for some categories the value is in thousandths. */
public final class Level2 {
    /**
     * Set on the first getName call and never cleared, so a later change to category or value
     * leaves the old name in place.
     */
    private String cachedName;
    public Category category;
    public int value;         // shown as value / 1000 for some categories

        private static int[] numbers;
    public final String getName() {
                if(opaqueSeed!=opaqueSeed) {int i=opaqueSeed;}
        if(cachedName==null){
            if (category.id == numbers[0] ||category.id == numbers[1] || category.id == numbers[2]) {
                // These categories show the value in thousandths
                float r = (float) value / 1000;
                // Float division keeps the fraction, so value 1250 becomes 1.25f and is inserted
                // as "1.25".
                cachedName=Utils.replaceAll(category.label,"#",String.valueOf(r));
            }else{
                cachedName=Utils.replaceAll(category.label,"#",String.valueOf(value));
            }
        }
        return cachedName;
    }
        private static void initStrings() {
                if(opaqueSeed!=opaqueSeed) {int i=opaqueSeed;}
            String encodedNumbers=decodeString(new byte[]{});
            encodedNumbersString=encodedNumbers;
        }
        private static String encodedNumbersString;

        private static String decodeString(byte[] enc) {
        if(opaqueSeed!=opaqueSeed) {int i=opaqueSeed;}
            // The last two bytes of enc hold a big-endian 16-bit checksum, so only the bytes
            // before them are decoded. A checksum mismatch or a failed UTF-8 conversion returns an
            // empty string.
            int len = enc.length - 2;
            byte[] out = new byte[len];
            byte[] key;
            key = new byte[]{};

            for (int i = 0; i < len; i++) {
                out[i] = (byte)(((enc[i] & 0xFF) ^ ((13 * i) & 0xFF) ^ (key[(7 * i + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF));
            }

            // Verify checksum
            int sum = 0;
            for (int i = 0; i < len; i++) {
                sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
            }
            int check = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
            if (sum != check) {
                return "";
            }

            try {
                return (new String(out, 0, len, "UTF-8"));
            } catch (Exception e) {
                return "";
            }
        }
        private static void initNumbers() {
        if(opaqueSeed!=opaqueSeed) {int i=opaqueSeed;}
            String nums=encodedNumbersString;
            // Each group of four characters becomes one int, with the first character in the
            // highest byte. Characters past the last full group are dropped.
            int count = nums.length() / 4;
            numbers = new int[count];
            for (int i = 0; i < count; i++) {
                numbers[i] = (nums.charAt(i*4) << 24) |
                             (nums.charAt(i*4 + 1) << 16) |
                             (nums.charAt(i*4 + 2) << 8) |
                             nums.charAt(i*4 + 3);
            }
        }
        static {
            // Must run before initNumbers, which parses the string that initStrings stores.
            initStrings();
            initNumbers();
        }
        private static int opaqueSeed;
}
