/*
 * Draws one cached image at a pixel position derived from a grid column and row. The constructor
 * turns col/row into x/y using constTable entries as cell size and offsets. The static block that
 * decodes and packs that table therefore runs first, as part of class initialisation. render looks
 * the image up in Flags.imageCache by imageId on every call, and draws nothing if
 * GameCanvas.keyboardOnly is set or no image is cached.
 */
package game19;

import javax.microedition.lcdui.Image;

public final class Sprite2
{
    private int x;
    private int y;
    /**
     * imageId is not set by the constructor; callers assign it, and its decimal text is the cache
     * key.
     */
    public int imageId;
    private static int[] constTable;
    private static String constString;
    
    public Sprite2(final int col, final int row) {
        super();
        // x = col * entry 0 + entry 1. If those were 16 and 4, column 3 would sit at x 52.
        this.x = col * Sprite2.constTable[0] + Sprite2.constTable[1];
        // y adds one extra cell of entry 0 before the offset. With entry 0 = 16 and entry 2 = 4,
        // row 0 would sit at y 20.
        this.y = row * Sprite2.constTable[0] + Sprite2.constTable[0] + Sprite2.constTable[2];
    }
    private static int opaqueState;
    static {
        // initConstTable must follow initEncodedTable, since it reads the string that call stores.
        initEncodedTable();
        initConstTable();
    }
    
    private static void initEncodedTable() {
        if (Sprite2.opaqueState != Sprite2.opaqueState) {
            final int n = Sprite2.opaqueState;
        }
        final byte[] data = new byte[0];
        Sprite2.constString = decodeString(data);
    }
    
    // Unmasks the data bytes; the last two bytes hold a checksum of the result.
    private static String decodeString(final byte[] encoded) {
        if (Sprite2.opaqueState != Sprite2.opaqueState) {
            final int n = Sprite2.opaqueState;
        }
        // The final two bytes are the checksum, not data.
        final int dataLen = encoded.length - 2;
        final byte[] decoded = new byte[dataLen];
        final byte[] key = new byte[0];
        for (int i = 0; i < dataLen; ++i) {
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int computed_cs = 0;
        for (int j = 0; j < dataLen; ++j) {
            computed_cs = (computed_cs * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        final int expected_cs = (encoded[dataLen] & 0xFF) << 8 | (encoded[dataLen + 1] & 0xFF);
        // A mismatch returns "" rather than failing.
        if (computed_cs != expected_cs) {
            return "";
        }
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }
    
    private Object lookupImage() {
        if (Sprite2.opaqueState != Sprite2.opaqueState) {
            final int n = Sprite2.opaqueState;
        }
        Object img;
        // The cache key is the id's decimal text, so id 7 is looked up as "7".
        if ((img = Flags.imageCache.get(String.valueOf(this.imageId))) != null) {
            return img;
        }
        // A miss returns null, which render treats as nothing to draw.
        return null;
    }
    
    // Packs every four chars of the decoded string into one int.
    private static void initConstTable() {
        if (Sprite2.opaqueState != Sprite2.opaqueState) {
            final int n = Sprite2.opaqueState;
        }
        final String str = Sprite2.constString;
        // Chars past the last full group of four are dropped.
        final int n2 = str.length() / 4;
        Sprite2.constTable = new int[n2];
        for (int i = 0; i < n2; ++i) {
            Sprite2.constTable[i] = (str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3));
        }
    }
    
    public final void render(final ScaledGraphics g) {
        if (Sprite2.opaqueState != Sprite2.opaqueState) {
            final int n = Sprite2.opaqueState;
        }
        if (!GameCanvas.keyboardOnly && this.lookupImage() != null) {
            // lookupImage runs twice, once for the null test and once to get the image to draw;
            // the last drawImage argument is entry 3.
            g.drawImage((Image)this.lookupImage(), this.x, this.y, Sprite2.constTable[3]);
        }
    }
}
