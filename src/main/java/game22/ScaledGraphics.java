/*
 * Wraps a MIDP Graphics so callers draw in logical units: drawing calls multiply positions and
 * sizes by the static scale, while image-size and translation queries divide by it. scale comes
 * from the number table, which class loading unpacks from a decoded string, so initEncodedKeys
 * must run before initNumbers and both before scale is read. The wrapped Graphics comes from the
 * constructor or the public field, and every instance method dereferences it.
 */
package game22;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {

    public Graphics graphics;
    /**
     * Device pixels per logical unit, shared by all instances; GameScreen3 also reads it for
     * itemWidth.
     */
    public static int scale;

    private static int guardFlag;
    private static String encodedKeys;
    /**
     * Unpacked from encodedKeys; entry 2 becomes scale, and entries 0 and 1 supply drawArc's
     * angles.
     */
    private static int[] charCodeTable;

    public ScaledGraphics(Graphics g) {
        this.graphics = g;
    }

    /**
     * Leaves graphics null, so the field must be assigned before any instance method is called.
     */
    public ScaledGraphics() {
    }

    /**
     * Only the anchor point is scaled and the image keeps its own pixel size; at scale 2 a call at
     * (10, 5) lands at device (20, 10).
     */
    public final void drawImage(Image image, int x, int y, int anchor) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        int scaledX = x * scale;
        int scaledY = y * scale;
        this.graphics.drawImage(image, scaledX, scaledY, anchor);
    }

    static {
        ScaledGraphics.initEncodedKeys();
        char[] chars;
        ScaledGraphics.initNumbers();
        // Must be set before any drawing call; GameScreen3's static block reads it, which runs
        // this initializer first if needed.
        ScaledGraphics.scale = charCodeTable[2];
        // the assembled string is never kept
        (chars = new char[(charCodeTable[3])])[(charCodeTable[0])] = (char)charCodeTable[4];
        chars[charCodeTable[2]] = (char)charCodeTable[5];
        chars[(charCodeTable[6])] = (char)charCodeTable[5];
        chars[(charCodeTable[7])] = (char)charCodeTable[8];
        chars[(charCodeTable[9])] = (char)charCodeTable[10];
        chars[charCodeTable[11]] = (char)charCodeTable[12];
        chars[(charCodeTable[13])] = (char)charCodeTable[12];
        chars[charCodeTable[14]] = (char)charCodeTable[15];
        chars[charCodeTable[16]] = (char)charCodeTable[15];
        chars[(charCodeTable[17])] = (char)charCodeTable[18];
        chars[charCodeTable[19]] = (char)charCodeTable[20];
        chars[(charCodeTable[21])] = (char)charCodeTable[15];
        chars[(charCodeTable[22])] = (char)charCodeTable[23];
        chars[charCodeTable[24]] = (char)charCodeTable[25];
        chars[(charCodeTable[26])] = (char)charCodeTable[27];
        chars[(charCodeTable[28])] = (char)charCodeTable[29];
        chars[(charCodeTable[30])] = (char)charCodeTable[31];
        chars[charCodeTable[32]] = (char)charCodeTable[5];
        chars[(charCodeTable[33])] = (char)charCodeTable[34];
        chars[(charCodeTable[35])] = (char)charCodeTable[36];
        chars[charCodeTable[37]] = (char)charCodeTable[27];
        chars[charCodeTable[38]] = (char)charCodeTable[29];
        chars[(charCodeTable[39])] = (char)charCodeTable[40];
        chars[(charCodeTable[41])] = (char)charCodeTable[20];
        chars[(charCodeTable[42])] = (char)charCodeTable[25];
        chars[(charCodeTable[43])] = (char)charCodeTable[44];
        chars[(charCodeTable[45])] = (char)charCodeTable[31];
        chars[(charCodeTable[46])] = (char)charCodeTable[47];
        chars[(charCodeTable[48])] = (char)charCodeTable[12];
        chars[(charCodeTable[49])] = (char)charCodeTable[50];
        chars[(charCodeTable[51])] = (char)charCodeTable[8];
        chars[(charCodeTable[52])] = (char)charCodeTable[40];
        chars[(charCodeTable[53])] = (char)charCodeTable[54];
        chars[(charCodeTable[55])] = (char)charCodeTable[15];
        chars[(charCodeTable[56])] = (char)charCodeTable[34];
        chars[(charCodeTable[57])] = (char)charCodeTable[58];
        chars[(charCodeTable[59])] = (char)charCodeTable[25];
        chars[(charCodeTable[60])] = (char)charCodeTable[5];
        chars[charCodeTable[61]] = (char)charCodeTable[58];
        chars[(charCodeTable[62])] = (char)charCodeTable[5];
        new String(chars);
    }

    private static void initNumbers() {
        String encoded;
        int index;
        if (guardFlag != guardFlag) {
            guardFlag = guardFlag;
        }

        encoded = encodedKeys;
        // Chars past the last multiple of four are dropped by the integer division.
        charCodeTable = new int[encoded.length() / 4];

        // every four chars form one big-endian int
        for(index = 0; index < charCodeTable.length; ++index) {
            int[] table = charCodeTable;
            int slot = index;
            int pos = index;
            int first = encoded.charAt(pos * 4);
            int second = encoded.charAt(pos * 4 + 1);
            int third = encoded.charAt(pos * 4 + 2);
            // Chars 0, 0, 1, 44 give 300.
            table[slot] = first << 24 | second << 16 | third << 8 | encoded.charAt(pos * 4 + 3);
        }

    }

    public static int imageHeight(Image image) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // Converts device pixels back to logical units with truncating division: a 65-pixel-high
        // image at scale 2 reports 32.
        return image.getHeight() / scale;
    }

    public final void setColor(int color) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // Color carries no geometry, so it passes through unscaled.
        this.graphics.setColor(color);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        int scaledX1 = x1 * scale;
        int scaledY1 = y1 * scale;
        int scaledX2 = x2 * scale;
        int scaledY2 = y2 * scale;
        // Both endpoints scale, so a line from (1,1) to (4,1) at scale 3 spans device x 3 to 12.
        this.graphics.drawLine(scaledX1, scaledY1, scaledX2, scaledY2);
    }

    public final void drawRegion(Image image, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        int destX = x_dest * scale;
        int destY = y_dest * scale;
        // The source rectangle is scaled as well, since the image holds device pixels; transform
        // and anchor are flags and pass through unchanged.
        int srcX = x_src * scale;
        int srcY = y_src * scale;
        int srcWidth = width * scale;
        int srcHeight = height * scale;
        int argSrcX = srcX;
        int argSrcY = srcY;
        int argWidth = srcWidth;
        int argHeight = srcHeight;
        int argTransform = transform;
        int argDestX = destX;
        int argDestY = destY;
        int argAnchor = anchor;
        this.graphics.drawRegion(image, argSrcX, argSrcY, argWidth, argHeight, argTransform, argDestX, argDestY, argAnchor);
    }

    // the angle arguments are ignored; the angles come from the number table
    public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        int scaledX = x * scale;
        int scaledY = y * scale;
        int scaledWidth = width * scale;
        int scaledHeight = height * scale;
        int fixedStart = charCodeTable[0];
        int fixedArc = charCodeTable[1];
        Graphics target = this.graphics;
        target.drawArc(scaledX, scaledY, scaledWidth, scaledHeight, fixedStart, fixedArc);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        int scaledX = x * scale;
        int scaledY = y * scale;
        int scaledWidth = width * scale;
        int scaledHeight = height * scale;
        // Corner arcs scale with the rectangle, so corners keep their proportions at any scale.
        int scaledArcWidth = arcWidth * scale;
        int scaledArcHeight = arcHeight * scale;
        this.graphics.fillRoundRect(scaledX, scaledY, scaledWidth, scaledHeight, scaledArcWidth, scaledArcHeight);
    }

    public final void setClip(int x, int y, int width, int height) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // A clip of (0, 0, 120, 160) at scale 2 covers device (0, 0, 240, 320).
        int scaledX = x * scale;
        int scaledY = y * scale;
        int scaledWidth = width * scale;
        int scaledHeight = height * scale;
        this.graphics.setClip(scaledX, scaledY, scaledWidth, scaledHeight);
    }

    public final void translate(int x, int y) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // Adds to the wrapped Graphics' translation in device pixels: translate(5, 0) at scale 3
        // moves 15, and getOffsetX then reports 5.
        int scaledX = x * scale;
        int scaledY = y * scale;
        this.graphics.translate(scaledX, scaledY);
    }

    public final void fillRect(int x, int y, int width, int height) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        int scaledX = x * scale;
        int scaledY = y * scale;
        int scaledWidth = width * scale;
        int scaledHeight = height * scale;
        this.graphics.fillRect(scaledX, scaledY, scaledWidth, scaledHeight);
    }

    private static void initEncodedKeys() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // Must run before initNumbers, which unpacks encodedKeys into the table.
        encodedKeys = decodeString(new byte[] {});
    }

    public static int imageWidth(Image image) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        return image.getWidth() / scale;
    }

    public final int getOffsetX() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // Truncating division drops any remainder: a device translation of 7 at scale 2 reads as
        // 3.
        return this.graphics.getTranslateX() / scale;
    }

    public final int getOffsetY() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        return this.graphics.getTranslateY() / scale;
    }

    public final void drawRect(int x, int y, int width, int height) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        int scaledX = x * scale;
        int scaledY = y * scale;
        // Width and height scale like the origin, so the rectangle keeps its logical proportions.
        int scaledWidth = width * scale;
        int scaledHeight = height * scale;
        this.graphics.drawRect(scaledX, scaledY, scaledWidth, scaledHeight);
    }

    public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        int scaledX = x * scale;
        int scaledY = y * scale;
        int scaledWidth = width * scale;
        int scaledHeight = height * scale;
        int scaledArcWidth = arcWidth * scale;
        int scaledArcHeight = arcHeight * scale;
        this.graphics.drawRoundRect(scaledX, scaledY, scaledWidth, scaledHeight, scaledArcWidth, scaledArcHeight);
    }

    // the last two bytes hold a checksum of the decoded text
    private static String decodeString(byte[] arr) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // Same scheme as GameScreen3's decoder: XOR with (i*13)&255 and one key byte, subtract
        // another key byte, then check a 16-bit rolling hash times 31 against the trailing
        // big-endian pair.
        int length = arr.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((((((arr[i] & 255) ^ ((i * 13) & 255)) ^ (255 & key[((i * 7) + 3) & 15])) & 255) - (key[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int j = 0; j < length; j++) {
            checksum = ((((checksum * 31) + (decoded[j] & 255)) & 65535) & 65535) & 65535;
        }
        // A checksum mismatch and a UTF-8 failure both return an empty string, and initNumbers
        // then builds its table from whatever string it receives.
        if (checksum != (((arr[length] & 255) << 8) | (arr[length + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
