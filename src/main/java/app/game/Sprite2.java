/*
 * Draws one cached image at a pixel position derived from grid coordinates. The constructor scales
 * x and y by numData[0] and adds margins, so the position is fixed once built. key selects the
 * image; its decimal string form is looked up in ImageCache.images every time draw runs, so images
 * added to the cache later are picked up.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class Sprite2 {

    private int posX;
    private int posY;
    /**
     * key is left at 0 by the constructor, so the caller sets it before drawing.
     */
    public int key;

    public Sprite2(int x, int y) {
        this.posX = x * numData[0] + numData[1];
        // posY adds numData[0] once more than posX does, shifting the origin one scaled step down
        // before its own margin numData[2] is added.
        this.posY = y * numData[0] + numData[0] + numData[2];
    }

    private Object lookup() {
        Object result;
        result = ImageCache.images.get(String.valueOf(key));
        if (result != null) return result;
        return null;
    }

    public final void draw(Renderer renderer) {
        // Nothing is drawn when Config.imagesDisabled is set or when no image is cached under key.
        // The lookup runs again for the actual draw.
        if (!Config.imagesDisabled && lookup() != null) {
            // The cached value is cast to the MIDP Image type, so any other object stored under
            // this key fails at this cast.
            renderer.drawImage((Image) lookup(), posX, posY, numData[3]);
        }
    }

    // Numeric constants are unpacked from an embedded encoded byte table.
    private static int guard;static{if(guard!=guard){int watch=guard;}strData=decodeString(new byte[]{});initNumbers();}private static int[] numData;private static void initNumbers(){if(guard!=guard){int watch=guard;}String str=strData;int count=str.length()/4;numData=new int[count];for(int i=0;i<count;i++){numData[i]=((str.charAt(i*4)<<24)|(str.charAt(i*4+1)<<16)|(str.charAt(i*4+2)<<8)|(str.charAt(i*4+3)));}} private static String strData; private static String decodeString(byte[] data) { if (guard != guard) { int watch = guard; } int dataLen = data.length - 2; byte[] decoded = new byte[dataLen]; byte[] key = new byte[] { }; for (int i = 0; i < dataLen; i++) { int j = (i * 13) & 0xFF; int k = (i * 7 + 3) & 0x0F; int sub = (j ^ (data[i] & 0xFF) ^ (key[k] & 0xFF)); decoded[i] = (byte) ((sub - (key[i & 0x0F] & 0xFF)) & 0xFF); } int check = 0; for (int i = 0; i < dataLen; i++) { check = (check * 31 + (decoded[i] & 0xFF)) & 0xFFFF; } int storedCheck = ((data[dataLen] & 0xFF) << 8) | (data[dataLen + 1] & 0xFF); if (check != storedCheck) { return ""; } try { return new String(decoded, 0, dataLen, "UTF-8"); } catch (Exception e) { return ""; } }

}
