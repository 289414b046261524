/*
 * Answers whether a string matches an entry of the shared ImageDecoder.blockedWords list, with its
 * boolean results taken from a small int table. The static initializer decodes a checksummed byte
 * array into text and packs that text into the table, so the table exists before containsBadWord
 * can run.
 */
package game10;

public class BadWordFilter {

    /**
     * Scans the list in order and returns numbers[2] != 0 at the first entry whose position in the
     * lowercased input differs from numbers[1]. An empty list, or a full scan with no such entry,
     * gives numbers[0] != 0. The input must be non-null whenever the list is non-empty.
     */
    public static boolean containsBadWord(String self) {
        if (ImageDecoder.blockedWords.size() > 0) {
            for (int i = numbers[0]; i < ImageDecoder.blockedWords.size(); i++) {
                if (!(self.toLowerCase().indexOf((String) ImageDecoder.blockedWords.elementAt(i)) == numbers[1])) {
                    return numbers[2] != 0;
                }
            }
        } else {
            return numbers[0] != 0;
        }
        return numbers[0] != 0;
    }

    private static int[] numbers;
    private static String encodedText;

    // Packs every four chars of the decoded text into one int.
    private static void initNumbers()
    {
        String text = encodedText;
        int len = text.length() / 4;
        numbers = new int[len];
        for (int i = 0; i < len; i++)
        {
            numbers[i] = (text.charAt(i * 4) << 24)
                       | (text.charAt(i * 4 + 1) << 16)
                       | (text.charAt(i * 4 + 2) << 8)
                       | (text.charAt(i * 4 + 3));
        }
    }

    // Decodes an encoded string; the last two bytes hold its checksum.
    private static String decodeString(byte[] bytes)
    {
        int n = bytes.length - 2;
        byte[] d = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++)
        {
            int v = bytes[i] & 0xFF;
            int k1 = key[(i * 7 + 3) & 0x0F] & 0xFF;
            int k2 = key[i & 0x0F] & 0xFF;
            int s = i * 13 & 0xFF;
            d[i] = (byte) ((v ^ s ^ k1) - k2 & 0xFF);
        }
        int ch = 0;
        for (int i = 0; i < n; i++)
        {
            ch = (ch * 31 + (d[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((bytes[n] & 0xFF) << 8) | (bytes[n + 1] & 0xFF);
        if (ch != stored) return "";
        try
        {
            return new String(d, 0, n, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    private static void initEncodedStrings()
    {
        byte[] p0 = {};
        encodedText = decodeString(p0);
    }

    /**
     * initNumbers reads encodedText, so the decode step must run first.
     */
    static
    {
        initEncodedStrings();
        initNumbers();
    }

}
