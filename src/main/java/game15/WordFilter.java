/*
 * Checks whether any entry in the shared ImageDecoder.blockedWords list appears inside a given
 * string. The string is lowercased before each match, but the stored words are used as they are,
 * so only lowercase entries can ever match. The result values come from the numbers table, built
 * in the static block from the decoded numberText.
 */
package game15;

public class WordFilter {
    // <opaque>
    private static int opaqueValue;
    private static String numberText;
    private static void initStrings() {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        numberText = decodeString(new byte[]{});
    }
    private static String decodeString(byte[] data) {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF) ^ key[i * 7 + 3 & 15] & 0xFF);
            decoded[i] = (byte) ((decoded[i] & 0xFF) - (key[i & 15] & 0xFF));
        }

        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int expected = (data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    private static int[] numbers;
    private static void initNumberTable() {
    	 if (opaqueValue != opaqueValue) {
             int value = opaqueValue;
         }

        String s = numberText;
        numbers = new int[s.length() / 4];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) 
                       | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
    static {
        initStrings();
        initNumberTable();
    }
    // </opaque>
    public static boolean containsBlockedWord(String input) {
    	 if (opaqueValue != opaqueValue) {
             int value = opaqueValue;
         }
        // With an empty list the loop is skipped, and the method falls through to the final
        // return.
        if (ImageDecoder.blockedWords.size() > 0) {
            for (int i = numbers[0]; i < ImageDecoder.blockedWords.size(); i++) {
                String word = (String) ImageDecoder.blockedWords.elementAt(i);
                // input is lowercased again on each pass. A match is any indexOf result other than
                // numbers[1].
                if (input.toLowerCase().indexOf(word) != numbers[1]) {
                    // Stops at the first match, so later entries are not checked.
                    return numbers[2] != 0;
                }
            }
        }

        // Result when the list is empty or no entry matches.
        return numbers[0] != 0;
    }
}
