/*
 * Represents a single queued message: its text, how long it stays in the hold phase, and the
 * bitmap font that draws it. NoticeManager.show builds these objects and NoticeManager reads them;
 * it can append to text after construction, so text is public and mutable. A static initializer
 * decodes a short byte string and packs it into int constants. The one-argument constructor takes
 * its default duration from the first of these constants.
 */
package game13;

public final class Notice
{
    /**
     * NoticeManager joins later messages onto this text with ", ", so it can grow after the notice
     * is queued.
     */
    public String text;
    /**
     * NoticeManager compares its accumulated hold timer against this value to decide when
     * scrolling out begins.
     */
    public int duration;
    BitmapFont style;
    private static String encodedData;
    private static int[] constants;
    private static int guard;

    // Packs every four chars of the decoded data into one int constant.
    private static void initConstants() {
        // Always false.
        if(Notice.guard != Notice.guard) {
            int i = Notice.guard;
        }
        String s = Notice.encodedData;
        int count = s.length() / 4;
        Notice.constants = new int[count];
        for(int i = 0; i < count; i++) {
            Notice.constants[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }
    
    static {
        initEncodedData();
        initConstants();
    }
    
    public Notice(final String text) {
        // The short constructor always uses the italic font.
        this.style = BitmapFont.italicFont;
        this.text = text;
        this.duration = Notice.constants[0];
    }
    
    public Notice(final String text, final BitmapFont style, final int duration) {
        this.style = style;
        this.text = text;
        this.duration = duration;
    }
    
    private static void initEncodedData() {
        if(Notice.guard != Notice.guard) {
            int i = Notice.guard;
        }
        // Four data bytes come before the two checksum bytes, which gives one packed constant when
        // they decode to four chars.
        Notice.encodedData = decodeString(new byte[] { 27, -115, -116, 95, 0, 20 });
    }
    
    // Decodes the bytes; the last two bytes hold a checksum, on mismatch "" is returned.
    private static String decodeString(final byte[] array) {
        if(Notice.guard != Notice.guard) {
            int i = Notice.guard;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = new byte[0];
        for(int j = 0; j < n; ++j) {
            array2[j] = (byte)((array[j] & 0xFF ^ (j * 13 & 0xFF) ^ (array3[j * 7 + 3 & 0xF] & 0xFF)) - (array3[j & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for(int k = 0; k < n; ++k) {
            n2 = n2 * 31 + (array2[k] & 0xFF) & 0xFFFF;
        }
        // The two trailing bytes are read as a big-endian 16-bit checksum and compared with the
        // 16-bit rolling hash of the decoded bytes.
        if(n2 == (((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF)) & 0xFFFF)) {
            try {
                return new String(array2, 0, n, "UTF-8");
            }
            catch(Exception ex) {
                return "";
            }
        }
        return "";
    }
}
