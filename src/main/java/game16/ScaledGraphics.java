/*
 * Wraps a MIDP Graphics so that callers draw in logical units. Each drawing call multiplies
 * coordinates and sizes by the static scale before delegating, while the translate and image-size
 * getters divide by it. scale is set once when the class loads, from a number table unpacked from
 * a decoded string, and is shared by every instance. The wrapped Graphics is a public field that
 * the no-argument constructor leaves null.
 */
package game16;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
    public Graphics graphics;
    /**
     * Pixels per logical unit, read from numberTable[2] at class load.
     */
    public static int scale;
    // Never assigned; only read by guards that are always false.
    private static int opaqueGuard;
    private static String encodedStrings;
    private static int[] numberTable;

    static {
      
        // initNumbers reads encodedStrings, so initEncodedStrings must run first, and scale is set
        // only after the table exists.
        initEncodedStrings();
        initNumbers();


        scale = numberTable[2];

      
        char[] chars = new char[numberTable[3]];
        chars[numberTable[0]] = (char) numberTable[4];
        chars[numberTable[2]] = (char) numberTable[5];
        chars[numberTable[6]] = (char) numberTable[5];
        chars[numberTable[7]] = (char) numberTable[8];
        chars[numberTable[9]] = (char) numberTable[10];
        chars[numberTable[11]] = (char) numberTable[12];
        chars[numberTable[13]] = (char) numberTable[12];
        chars[numberTable[14]] = (char) numberTable[15];
        chars[numberTable[16]] = (char) numberTable[15];
        chars[numberTable[17]] = (char) numberTable[18];
        chars[numberTable[19]] = (char) numberTable[20];
        chars[numberTable[21]] = (char) numberTable[15];
        chars[numberTable[22]] = (char) numberTable[23];
        chars[numberTable[24]] = (char) numberTable[25];
        chars[numberTable[26]] = (char) numberTable[27];
        chars[numberTable[28]] = (char) numberTable[29];
        chars[numberTable[30]] = (char) numberTable[31];
        chars[numberTable[32]] = (char) numberTable[5];
        chars[numberTable[33]] = (char) numberTable[34];
        chars[numberTable[35]] = (char) numberTable[36];
        chars[numberTable[37]] = (char) numberTable[27];
        chars[numberTable[38]] = (char) numberTable[29];
        chars[numberTable[39]] = (char) numberTable[40];
        chars[numberTable[41]] = (char) numberTable[20];
        chars[numberTable[42]] = (char) numberTable[25];
        chars[numberTable[43]] = (char) numberTable[44];
        chars[numberTable[45]] = (char) numberTable[31];
        chars[numberTable[46]] = (char) numberTable[47];
        chars[numberTable[48]] = (char) numberTable[12];
        chars[numberTable[49]] = (char) numberTable[50];
        chars[numberTable[51]] = (char) numberTable[8];
        chars[numberTable[52]] = (char) numberTable[40];
        chars[numberTable[53]] = (char) numberTable[54];
        chars[numberTable[55]] = (char) numberTable[15];
        chars[numberTable[56]] = (char) numberTable[34];
        chars[numberTable[57]] = (char) numberTable[58];
        chars[numberTable[59]] = (char) numberTable[25];
        chars[numberTable[60]] = (char) numberTable[5];
        chars[numberTable[61]] = (char) numberTable[58];
        chars[numberTable[62]] = (char) numberTable[5];
        new String(chars);
     
    }

    /**
     * Keeps the given Graphics; all drawing goes to it.
     */
    public ScaledGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    
    /**
     * Leaves graphics null; the field must be assigned before any drawing call.
     */
    public ScaledGraphics() {
       
    }

    /**
     * Only the anchor point is scaled; the image is drawn at its own pixel size.
     */
    public final void drawImage(Image image, int x, int y, int anchor) {
      
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        int drawX = x * scale;
        int drawY = y * scale;

        graphics.drawImage(image, drawX, drawY, anchor);
    }

    private static void initNumbers() {
       
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        String encoded = encodedStrings;

       
        // A trailing group shorter than four chars is ignored.
        int count = encoded.length() / 4;
        numberTable = new int[count];

    
        for (int i = 0; i < count; i++) {
            // Same big-endian packing as GameScreen2: chars 0, 0, 1, 2 give 258.
            numberTable[i] =
                  encoded.charAt(i * 4) << 24
                | encoded.charAt(i * 4 + 1) << 16
                | encoded.charAt(i * 4 + 2) << 8
                | encoded.charAt(i * 4 + 3);
        }
      
    }

    /**
     * Integer division truncates: a 33-pixel-tall image at scale 2 reports 16.
     */
    public static int getImageHeight(Image image) {
       
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        return image.getHeight() / scale;
    }

    public final void setColor(int color) {
       
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        graphics.setColor(color);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
      
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        int px1 = x1 * scale;
        int py1 = y1 * scale;
        int px2 = x2 * scale;
        int py2 = y2 * scale;

        graphics.drawLine(px1, py1, px2, py2);
    }

    /**
     * The source rectangle is scaled as well as the destination, so source coordinates are logical
     * too: at scale 2, sx 10 with w 16 reads image pixels 20 through 51.
     */
    public final void drawRegion(Image image, int sx, int sy, int w, int h,
                                 int transform, int dx, int dy, int anchor) {
    
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        int px = dx * scale;
        int py = dy * scale;
        int sxx = sx * scale;
        int syy = sy * scale;
        int ww = w * scale;
        int hh = h * scale;

        graphics.drawRegion(image, sxx, syy, ww, hh, transform, px, py, anchor);
     
    }

    public final void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
    
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        int px = x * scale;
        int py = y * scale;
        int ww = w * scale;
        int hh = h * scale;
        int aw = arcW * scale;
        int ah = arcH * scale;

        graphics.fillRoundRect(px, py, ww, hh, aw, ah);
    
    }

    /**
     * The clip is set in pixels, so later getClip results from the raw Graphics are scale times
     * larger.
     */
    public final void setClip(int x, int y, int w, int h) {
     
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        int px = x * scale;
        int py = y * scale;
        int ww = w * scale;
        int hh = h * scale;

        graphics.setClip(px, py, ww, hh);
     
    }

    /**
     * Translations accumulate in the wrapped Graphics in pixels.
     */
    public final void translate(int x, int y) {
     
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        int dx = x * scale;
        int dy = y * scale;

        graphics.translate(dx, dy);
       
    }

    private static void initEncodedStrings() {
    
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        // Supplies the string that initNumbers unpacks into numberTable.
        encodedStrings = decodeString(new byte[]{ } );
       
    }

    public static int getImageWidth(Image image) {
        
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        return image.getWidth() / scale;
    }

    public final int getTranslateX() {
       
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        // Truncates: a raw offset of 5 at scale 2 reads as 2, so translating by the negation moves
        // back 4 pixels, not 5.
        return graphics.getTranslateX() / scale;
    }

    public final int getTranslateY() {
     
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        return graphics.getTranslateY() / scale;
    }
    
    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields ""
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        // The two trailing bytes are excluded from decoding.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            // two-step XOR with key bytes
            b = b ^ ((i * 13) & 0xFF);
            b = b ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
            // The subtraction is masked to 0..255, so 3 minus 5 becomes 254.
            b = (b - (key[i & 0x0F] & 0xFF)) & 0xFF;
            out[i] = (byte) b;
        }
        int checksum = 0;
        // 16-bit rolling hash: bytes 65, 66 give 65*31+66 = 2081.
        for (int i = 0; i < len; i++) checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        // The stored checksum is read big-endian from the final two bytes.
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // The last two arguments are ignored; the angles come from the number table.
    public final void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
         
       
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        // The bounding box is scaled like the other shapes.
        int px = x * scale;
        int py = y * scale;
        int ww = w * scale;
        int hh = h * scale;

        graphics.drawArc(px, py, ww, hh, numberTable[0], numberTable[1]);
     
    }

    /**
     * Every argument is scaled, so a 1x1 logical fill covers scale by scale pixels.
     */
    public final void fillRect(int x, int y, int w, int h) {
       
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        int px = x * scale;
        int py = y * scale;
        int ww = w * scale;
        int hh = h * scale;

        graphics.fillRect(px, py, ww, hh);
    }

    /**
     * The outline keeps the platform's one-pixel stroke; only its position and size are scaled.
     */
    public final void drawRect(int x, int y, int w, int h) {
        
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        int px = x * scale;
        int py = y * scale;
        int ww = w * scale;
        int hh = h * scale;

        graphics.drawRect(px, py, ww, hh);
    }

    /**
     * Arc sizes are scaled along with the box, so the corner shape keeps its proportions.
     */
    public final void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
      
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        int px = x * scale;
        int py = y * scale;
        int ww = w * scale;
        int hh = h * scale;
        int aw = arcW * scale;
        int ah = arcH * scale;

        graphics.drawRoundRect(px, py, ww, hh, aw, ah);
    }

}
