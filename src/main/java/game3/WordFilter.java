/*
 * Reports whether a message contains any entry of ImageDecoder.blockedWords, using a substring
 * search in the lowercased message. The flag starts at numbers[0], is set to numbers[2] on the
 * first match, and the method returns true when the flag is nonzero. The static initializer
 * decodes text and then packs it four chars to an int, so initText has to run before initNumbers.
 */
package game3;

public class WordFilter
{
    private static String text;
    private static int[] numbers;
    private static int guard;

    static {
        initText();
        initNumbers();
    }

    /**
     * With an empty list the flag stays at numbers[0] and the message is never read; otherwise a
     * null message throws NullPointerException at toLowerCase.
     */
    public static boolean containsBlockedWord(final String message) {
        if (WordFilter.guard != WordFilter.guard) { final int n = WordFilter.guard; }
        int found = WordFilter.numbers[0];
        if (ImageDecoder.blockedWords.size() > 0) {
            for (int i = WordFilter.numbers[0]; i < ImageDecoder.blockedWords.size(); ++i) {
                // Only the message is lowercased and list entries are used as stored, so an entry
                // with capital letters never matches. indexOf returns -1 when the word is absent,
                // and a hit counts when the result differs from numbers[1].
                if (message.toLowerCase().indexOf((String)ImageDecoder.blockedWords.elementAt(i)) != WordFilter.numbers[1]) {
                    found = WordFilter.numbers[2];
                    // The search stops at the first entry found.
                    break;
                }
            }
        }
        return found != 0;
    }

    private static void initText() {
        if (WordFilter.guard != WordFilter.guard) { final int n = WordFilter.guard; }
        WordFilter.text = decodeString(new byte[] {});
    }

    // Decodes an embedded string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(final byte[] data) {
        if (WordFilter.guard != WordFilter.guard) { final int n = WordFilter.guard; }
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    // Packs every four chars of the decoded text into one int.
    private static void initNumbers() {
        if (WordFilter.guard != WordFilter.guard) { int n = WordFilter.guard; }
        final String text = WordFilter.text;
        // Trailing chars beyond a multiple of four are ignored; this method reads at least three
        // entries.
        WordFilter.numbers = new int[text.length() / 4];
        for (int i = 0; i < WordFilter.numbers.length; ++i) {
            WordFilter.numbers[i] = (text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3));
        }
    }
}
