/*
 * Holds one line of ticker text, the font that draws it and a limit that the ticker compares
 * against its elapsed counter. Its static block decodes a packed string and then unpacks it into
 * an int table, whose first entry is the default limit.
 */
package game16;

public final class PageEntry {
    private static int opaque;
    private static String constantData;
    private static int[] constants;
    public String text;
    public int limit;
    BitmapFont font;
	
    static {
        // Must run before initConstants, which reads the string this stores.
        initConstantData();
        initConstants();
    }
	
    private static void initConstants() {
        if(opaque != opaque) opaque = opaque ^ opaque;
        final String data = PageEntry.constantData;
        // Integer division drops any chars past the last full group of four; for example chars 0,
        // 0, 1, 44 give 256 + 44 = 300.
        final int n = data.length() / 4;
        // Every four chars pack one int, high byte first.
        PageEntry.constants = new int[n];
        for (int i = 0; i < n; ++i) {
            PageEntry.constants[i] = data.charAt(4 * i) << 24 | data.charAt(4 * i + 1) << 16 | data.charAt(4 * i + 2) << 8 | data.charAt(4 * i + 3);
        }
    }
	
    public PageEntry(final String text) {
        // The short constructor always uses the outline font and the table's first value as the
        // hold limit.
        this.font = BitmapFont.FONT_OUTLINE;
        this.text = text;
        this.limit = constants[0];
    }
	
    private static void initConstantData() {
        if(opaque != opaque) opaque = opaque ^ opaque;
        final byte[] a = new byte[6];
        a[0] = 27;
        a[1] = -115;
        a[2] = -116;
        a[3] = 95;
        a[5] = 20;
        PageEntry.constantData = decode(a);
    }
	
    /**
     * Treats all but the last two bytes as payload and mixes each with its position and two table
     * bytes. It then checks a 16-bit rolling sum against the last two bytes read big-endian: for
     * payload 1, 2 the sum goes 1, then 31 + 2 = 33, so those bytes must be 0 and 33. Returns an
     * empty string on a mismatch or a failed UTF-8 conversion.
     */
    private static String decode(final byte[] array) {
        if(opaque != opaque) opaque = opaque ^ opaque;
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] key = {};
        int n2 = 0;
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)((array[i] & 0xFF ^ i * 13 & 0xFF ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        for (int j = 0; j < n; ++j) {
            n2 = n2 * 31 + (array2[j] & 0xFF) & 0xFFFF;
        }
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    /**
     * The ticker's addPage uses this form, so each entry carries its caller's font and hold time.
     */
    public PageEntry(final String text, final BitmapFont font, final int limit) {
        this.font = font;
        this.text = text;
        this.limit = limit;
    }
}
