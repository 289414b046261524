/*
 * Tests a string against the shared ImageCodec.bannedWords list by substring search. Only the
 * input is lowercased, so list entries match only in the case in which they are stored. The answer
 * is the boolean form of intTable[2] at the first word whose indexOf result differs from
 * intTable[1]. When no word gives such a result, or the list is empty, the answer is the boolean
 * form of intTable[0].
 */
package game11;

public class WordFilter {
    private static int[] intTable;
    private static int opaqueFlag;
    private static String encodedString;

    private static void initEncodedString() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        encodedString = decodeString(new byte[] {});
    }

    // Decodes an obfuscated byte array; the last two bytes hold a checksum, mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        int i = 0;
        while (i < len) {
            out[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
            i++;
        }
        int checksum = 0;
        i = 0;
        while (i < len) {
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
            i++;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded string into one int.
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        String s = encodedString;
        int len = s.length() / 4;
        intTable = new int[len];
        int i = 0;
        while (i < len) {
            // Each int combines four consecutive chars, highest first. Characters left over past a
            // multiple of four are dropped.
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
            i++;
        }
    }

    static {
        initEncodedString();
        initIntTable();
    }

    public static boolean containsBannedWord(String s) {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        // An empty list never touches s, so a null s fails only when the list holds at least one
        // word.
        if (ImageCodec.bannedWords.size() > 0) {
            for (int i = intTable[0]; i < ImageCodec.bannedWords.size(); i++) {
                String badWord = (String) ImageCodec.bannedWords.elementAt(i);
                // The input is lowercased again for each word, and the scan stops at the first
                // match.
                if (s.toLowerCase().indexOf(badWord) != intTable[1])
                    return intTable[2] != 0;
            }
        }
        return intTable[0] != 0;
    }
}
