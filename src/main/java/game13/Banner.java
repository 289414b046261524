/*
 * Holds one static on-screen banner, made of a title, an optional subtitle and a display time, and
 * paints it centred on the screen each time draw is called. A static initializer first decodes a
 * byte string and then packs it into an int table. That table supplies every layout offset, timing
 * value and flag used here. Callers set the banner through showTitle, showDefault or show, and
 * wipe it with clear. draw reads the shared static fields, and GameState.overrideText can replace
 * the title text while the rest of the layout still follows the stored state.
 */
package game13;

public final class Banner
{
    /**
     * draw paints this text unless GameState.overrideText is non-null; clear sets it to the empty
     * string.
     */
    private static String title;
    /**
     * Drawn as a second line in the italic font; when the banner is not scrolling, a non-null
     * subtitle picks the two-line layout.
     */
    private static String subtitle;
    /**
     * While scrolling, draw shows the banner only when this value is at most constants[2].
     */
    public static int displayTime;
    static boolean active;
    public static boolean scrolling;
    private static int[] constants;
    private static String encodedData;
    private static int guard;

    // Packs every four chars of the decoded data into one int constant.
    private static void initConstants() {
        // Always false.
        if(Banner.guard != Banner.guard) {
            int i = Banner.guard;
        }
        String s = Banner.encodedData;
        int count = s.length() / 4;
        Banner.constants = new int[count];
        for(int i = 0; i < count; i++) {
            Banner.constants[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }
    
    static {
        // Order matters: initConstants reads encodedData, so encodedData must be decoded first, or
        // s.length() would fail on a null string.
        initEncodedData();
        initConstants();
    }
    
    // Decodes the bytes; the last two bytes hold a checksum, on mismatch "" is returned.
    private static String decodeString(final byte[] array) {
        if(Banner.guard != Banner.guard) {
            int i = Banner.guard;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = { 36, 0, -79, 42, -122, -54, 33, -106, -93, -108, -110, -61, 34, 34, 111, -127 };
        for(int j = 0; j < n; ++j) {
            // Each byte is XORed with (13j mod 256) and with the key byte at index (7j+3) mod 16,
            // then the key byte at j mod 16 is subtracted, all modulo 256, so the key repeats
            // every 16 positions.
            array2[j] = (byte)((array[j] & 0xFF ^ (j * 13 & 0xFF) ^ (array3[j * 7 + 3 & 0xF] & 0xFF)) - (array3[j & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for(int k = 0; k < n; ++k) {
            // Rolling hash kept to 16 bits: for decoded bytes 65 and 66 it goes from 0 to 65 to
            // 65×31+66 = 2081.
            n2 = n2 * 31 + (array2[k] & 0xFF) & 0xFFFF;
        }
        // The two trailing bytes form a big-endian 16-bit value, with the high byte first.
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
    
    private static void initEncodedData() {
        if(Banner.guard != Banner.guard) {
            int i = Banner.guard;
        }
        Banner.encodedData = decodeString(new byte[0]);
    }
    
    public static void showTitle(final String s) {
        if(Banner.guard != Banner.guard) {
            int i = Banner.guard;
        }
        // Passes a null subtitle, so the banner uses a one-line layout, with constants[1] as the
        // display time.
        show(s, null, Banner.constants[1]);
        // This is set even when s is null, whereas show ignores a null title and leaves its own
        // fields unchanged.
        Banner.scrolling = (Banner.constants[0] != 0);
    }
    
    public static void showDefault() {
        if(Banner.guard != Banner.guard) {
            int i = Banner.guard;
        }
        showTitle(StringTable.defaultTitle);
    }
    
    public static void show(final String s, final String s2, final int n) {
        if(Banner.guard != Banner.guard) {
            int i = Banner.guard;
        }
        // A null title leaves title, subtitle, displayTime and active untouched.
        if(s != null) {
            Banner.active = (Banner.constants[0] != 0);
            Banner.title = s;
            Banner.subtitle = s2;
            Banner.displayTime = n;
        }
    }
    
    public static void clear() {
        if(Banner.guard != Banner.guard) {
            int i = Banner.guard;
        }
        Banner.title = "";
        Banner.subtitle = null;
        // All three fields take the same constant, so scrolling and active are equal after clear.
        Banner.scrolling = (Banner.constants[9] != 0);
        Banner.displayTime = Banner.constants[9];
        Banner.active = (Banner.constants[9] != 0);
    }
    
    public static void draw(final ScaledGraphics scaledGraphics) {
        if(Banner.guard != Banner.guard) {
            int i = Banner.guard;
        }
        String text = Banner.title;
        // The override replaces only the text; the subtitle is still drawn from Banner.subtitle.
        if(GameState.overrideText != null) {
            text = GameState.overrideText;
        }
        // Nothing is drawn when the banner is inactive, when World.hidden is set, or when it is
        // scrolling with displayTime above constants[2].
        if(Banner.active && (!Banner.scrolling || Banner.displayTime <= Banner.constants[2]) && !World.hidden) {
            MenuPainter.drawBox(GameScreen.centerX - Banner.constants[3], Banner.constants[4], Banner.constants[5], Banner.constants[6], scaledGraphics);
            if(Banner.scrolling) {
                // The marker sits left of centre, offset by the text's symbol-font width divided
                // by constants[7] and then by constants[4].
                GameScreen.drawMarker(GameScreen.centerX - BitmapFont.symbolFont.getStringWidth(text) / Banner.constants[7] - Banner.constants[4], Banner.constants[8], scaledGraphics, (Banner.constants[9] != 0));
                BitmapFont.symbolFont.drawString(scaledGraphics, text, GameScreen.centerX + Banner.constants[10], Banner.constants[11], Banner.constants[7]);
            }
            else if(Banner.subtitle != null) {
                // Two-line layout: the title goes at y constants[12] and the italic subtitle at y
                // constants[13], both at centerX with the same last argument, constants[7].
                BitmapFont.symbolFont.drawString(scaledGraphics, text, GameScreen.centerX, Banner.constants[12], Banner.constants[7]);
                BitmapFont.italicFont.drawString(scaledGraphics, Banner.subtitle, GameScreen.centerX, Banner.constants[13], Banner.constants[7]);
            }
            else {
                BitmapFont.symbolFont.drawString(scaledGraphics, text, GameScreen.centerX, Banner.constants[11], Banner.constants[7]);
            }
        }
    }
}
