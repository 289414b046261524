/*
 * Reports whether a word contains any entry of the shared ImageDecoder.badWords list, using a
 * substring search on the word after lowercasing it. Only the word is lowercased, so an entry that
 * holds uppercase letters cannot match. The true and false results, the loop start and the "not
 * found" index are all taken from timePoints, which is decoded at class load.
 */
package app.game;

public class WordFilter {
    private static String defaultSlot2;
    private static int[] timePoints;
    private static int lastIndex;

    static {
        initDefaultSlot2();
        initTimePoints();
    }

    public static boolean containsBadWord(String word) {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        // An empty list gives the same result as no match.
        if (ImageDecoder.badWords.size() <= 0)
            return timePoints[0] != 0;
        // The word must be non-null here, since toLowerCase is called on it for every entry.
        for (int b = timePoints[0]; b < ImageDecoder.badWords.size(); b++) {
            String badWord =
                    (String) ImageDecoder.badWords.elementAt(b);
            // A hit is any indexOf result other than timePoints[1], and it ends the search at the
            // first matching entry.
            if (word.toLowerCase().indexOf(badWord) !=
                    timePoints[1]) return timePoints[2] != 0;
        }
        return timePoints[0] != 0;
    }

    private static void initDefaultSlot2() {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        defaultSlot2 = decodeString(new byte[]{});
    }

    // Unpacks four characters of the decoded string into each int.
    private static void initTimePoints() {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        String packed = defaultSlot2;
        // Characters beyond a multiple of four are dropped.
        int length = packed.length() / 4;
        timePoints = new int[length];

        for (int index = 0; index < length; index++)
            timePoints[index] = (packed.charAt(index * 4) << 24)
                    | (packed.charAt(index * 4 + 1) << 16)
                    | (packed.charAt(index * 4 + 2) << 8)
                    | (packed.charAt(index * 4 + 3));
    }

    // Returns an empty string when the checksum does not match.
    private static String decodeString(byte[] data) {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        // The last two bytes of data carry the 16-bit checksum of the decoded bytes before them.
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            plain[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff)
                    - (key[index & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (plain[index] & 0xff) & 0xffff;
        }
        // A checksum mismatch yields the empty string, which leaves timePoints with no entries.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
