/*
 * Places a sprite from tile coordinates into pixel coordinates using an int table unpacked from a
 * decoded payload. paint draws an image only when one is cached in Config.store under the key's
 * decimal string, and only while Screen.paused is false. The static block fills the table before
 * any constructor runs.
 */
package game21;

import javax.microedition.lcdui.Image;

public final class Sprite3 {

    private int x;
    private int y;
    /**
     * Used as the cache key; it is converted to its decimal string for each lookup.
     */
    public int key;

    private static String encodedStrings;

    private static int[] numbers;
    private static int opaqueFlag;

    static { initStrings(); initNumbers(); }

    public Sprite3(int tileX, int tileY) {
        // x scales tileX by the cell size numbers[0] and adds offset numbers[1].
        x = tileX * numbers[0] + numbers[1];
        // y adds one more cell height and offset numbers[2], so for the same tile number it lands
        // one cell lower than x's formula would give.
        y = tileY * numbers[0] + numbers[0] + numbers[2];
    }

    private static void initStrings() {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        byte[] buf = new byte[]{
        };
        // Must run before initNumbers, which reads encodedStrings.
        encodedStrings = decodeString(buf);
    }

    // Decodes the payload; the last two bytes hold a checksum, mismatch yields "".
    private static String decodeString(byte[] src) {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        // The trailing two bytes are the checksum; a mismatch makes this method return "".
        int len = src.length - 2;
        byte[] out = new byte[len];
        byte[] keyA = new byte[]{
        };
        for(int i = 0; i < len; i++) {
            int keyIdx1 = (i * 7 + 3) & 0x0F;
            int v = ((i * 13) & 0xFF) ^ (src[i] & 0xFF) ^ (keyA[keyIdx1] & 0xFF);
            v -= (keyA[i & 0x0F] & 0xFF);
            out[i] = (byte)(v & 0xFF);
        }
        int check = 0;
        for(int i = 0; i < len; i++) check = (check * 31 + (out[i] & 0xFF)) & 0xFFFF;
        int expected = ((src[len] & 0xFF) << 8) | (src[len+1] & 0xFF);
        if(check != expected) return "";
        try { return new String(out, 0, len, "UTF-8"); }
        catch(Exception e) { return ""; }
    }

    private Object loadImage() {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        Object cached;
        // The lookup key is the decimal form of key, so key 42 looks up "42".
        if((cached = Config.store.get(String.valueOf(key))) != null) {
            return cached;
        }
        // Returns null when nothing is cached; nothing is loaded or stored here.
        return null;
    }

    // Unpacks four chars per int into the constant table.
    private static void initNumbers() {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        String s = encodedStrings;
        // With an empty decoded string, count is 0 and the table is empty.
        int count = s.length() / 4;
        numbers = new int[count];
        for(int i = 0; i < count; i++) {
            numbers[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16)
                       | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }

    public final void paint(ScaledGraphics g) {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        // Drawing is skipped while paused, and also when the cache has no image for this key.
        if(!Screen.paused && loadImage() != null) {
            // loadImage is called a second time to get the object to draw; it is cast to Image,
            // and numbers[3] is passed as the last argument.
            g.drawScaledImage((Image) loadImage(), x, y, numbers[3]);
        }
    }

}
