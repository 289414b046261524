/*
 * Wraps a javax.microedition Graphics so callers draw in logical units: each position and size
 * passed in is multiplied by the static scale before reaching the device, and translation and
 * image sizes read back are divided by it. scale comes from intTable[2], which the static
 * initializer builds by decoding one byte string and packing it four chars per int, so
 * initEncodedString has to run before initIntTable. Colours, anchors and transforms pass through
 * untouched.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics
{
    private static int opaqueFlag;
    private static int[] intTable;
    private static String encodedString;
    /**
     * Shared by every instance and read by other classes at their own load time; the divisions in
     * the getters throw ArithmeticException if it is zero.
     */
    public static int scale;
    public Graphics graphics;

    public ScaledGraphics(Graphics graphics)
    {
        this.graphics = graphics;
    }

    public final void setColor(int color)
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        graphics.setColor(color);
    }

    public final void drawRect(int x, int y, int width, int height)
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        int x2;
        int y2;
        int width2;
        int height2;
        // Each argument scales separately: drawRect(3, 4, 10, 5) at scale 2 draws at (6, 8) with
        // size 20 by 10.
        x2 = x * scale;
        y2 = y * scale;
        width2 = width * scale;
        height2 = height * scale;
        graphics.drawRect(x2, y2, width2, height2);
    }

    public final void fillRect(int x, int y, int width, int height)
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        int x2;
        int y2;
        int width2;
        int height2;
        // Same per-argument scaling as drawRect, so a filled and an outlined rect with equal
        // arguments line up.
        x2 = x * scale;
        y2 = y * scale;
        width2 = width * scale;
        height2 = height * scale;
        graphics.fillRect(x2, y2, width2, height2);
    }

    public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        int x2;
        int y2;
        int width2;
        int height2;
        int arcWidth2;
        int arcHeight2;
        x2 = x * scale;
        y2 = y * scale;
        width2 = width * scale;
        height2 = height * scale;
        // Arc sizes scale too, so corners keep their shape relative to the rectangle.
        arcWidth2 = arcWidth * scale;
        arcHeight2 = arcHeight * scale;
        graphics.drawRoundRect(x2, y2, width2, height2, arcWidth2, arcHeight2);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        int x2;
        int y2;
        int width2;
        int height2;
        int arcWidth2;
        int arcHeight2;
        x2 = x * scale;
        y2 = y * scale;
        width2 = width * scale;
        height2 = height * scale;
        arcWidth2 = arcWidth * scale;
        arcHeight2 = arcHeight * scale;
        graphics.fillRoundRect(x2, y2, width2, height2, arcWidth2, arcHeight2);
    }

    // The angles always come from the table; the passed angles are not used.
    public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        int x2;
        int y2;
        int width2;
        int height2;
        // The bounding box still scales like the rectangles.
        x2 = x * scale;
        y2 = y * scale;
        width2 = width * scale;
        height2 = height * scale;
        graphics.drawArc(x2, y2, width2, height2, intTable[0], intTable[1]);
    }

    public final void drawImage(Image image, int x, int y, int anchor)
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        int x2;
        int y2;
        // Only the position scales; the image keeps its own pixel size whatever scale is.
        x2 = x * scale;
        y2 = y * scale;
        graphics.drawImage(image, x2, y2, anchor);
    }

    public final void drawRegion(Image image, int sourceX, int sourceY, int width, int height, int transformation, int destX, int destY, int anchor)
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        int destX2;
        int destY2;
        int sourceX2;
        int sourceY2;
        int width2;
        int height2;
        destX2 = destX * scale;
        destY2 = destY * scale;
        // The source rectangle is scaled as well, so it addresses the image in logical units:
        // sourceX 8 at scale 2 reads from pixel 16, in line with the sizes getImageWidth reports.
        sourceX2 = sourceX * scale;
        sourceY2 = sourceY * scale;
        width2 = width * scale;
        height2 = height * scale;
        graphics.drawRegion(image, sourceX2, sourceY2, width2, height2, transformation, destX2, destY2, anchor);
    }

    public final void setClip(int x, int y, int width, int height)
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        int x2;
        int y2;
        int width2;
        int height2;
        // Clip is in logical units like drawing, so paint code can clip and draw with the same
        // numbers.
        x2 = x * scale;
        y2 = y * scale;
        width2 = width * scale;
        height2 = height * scale;
        graphics.setClip(x2, y2, width2, height2);
    }

    public final void translate(int x, int y)
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        int x2;
        int y2;
        // Translation accumulates in device pixels after scaling; the two getters convert back.
        x2 = x * scale;
        y2 = y * scale;
        graphics.translate(x2, y2);
    }

    public final int getTranslateX()
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        // Integer division truncates: a device offset of 5 at scale 3 reads as 1.
        return graphics.getTranslateX() / scale;
    }

    public final int getTranslateY()
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        return graphics.getTranslateY() / scale;
    }

    /**
     * Leaves graphics null; the field has to be assigned before any drawing call.
     */
    public ScaledGraphics()
    {
    }

    public static int getImageHeight(Image image)
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        // Converts device pixels to logical units with truncation: a 25-pixel image at scale 2
        // reports 12.
        return image.getHeight() / scale;
    }

    public static int getImageWidth(Image image)
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        return image.getWidth() / scale;
    }

    // Decodes the bytes with the key; the last two bytes hold a checksum of the result.
    private static String decodeString(byte encodedData[])
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        byte data[];
        byte key[];
        int length;
        data = new byte[(length = encodedData.length - 2)];
        key = new byte[]{
						};
        
        // Each byte uses two key positions, (i * 7 + 3) & 0xf for the XOR and i & 0xf for the
        // subtraction, so at i = 2 it reads key[1] and key[2]; i * 13 adds a position-dependent
        // XOR, and the final & 0xff wraps the subtraction into a byte.
        for(int i = 0; i < length; i++)
            data[i] = (byte)(((encodedData[i] & 0xff ^ i * 13 & 0xff ^ key[(i * 7 + 3) & 0xf] & 0xff) - (key[i & 0xf] & 0xff)) & 0xff);

        int checksum = 0;
        for(int i = 0; i < length; i++)
            checksum = checksum * 31 + (data[i] & 0xff) & 0xffff;

        int checksumBytes = ((encodedData[length] & 0xff) << 8 | encodedData[length + 1] & 0xff);
        // Same checksum test as in PaintableScreen: the 16-bit times-31 hash against the
        // big-endian trailing pair, giving an empty string on mismatch.
        if(checksum != checksumBytes)
            return "";
        try {
            return new String(data, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static 
    {
        // initIntTable packs this result, and scale is then taken from intTable[2], so the three
        // steps must stay in this order.
        initEncodedString();
        initIntTable();
        scale = intTable[2];
        // Builds a string that is never used.
        char chars[] = new char[intTable[3]];
        chars[intTable[0]] = (char)intTable[4];
        chars[intTable[2]] = (char)intTable[5];
        chars[intTable[6]] = (char)intTable[5];
        chars[intTable[7]] = (char)intTable[8];
        chars[intTable[9]] = (char)intTable[10];
        chars[intTable[11]] = (char)intTable[12];
        chars[intTable[13]] = (char)intTable[12];
        chars[intTable[14]] = (char)intTable[15];
        chars[intTable[16]] = (char)intTable[15];
        chars[intTable[17]] = (char)intTable[18];
        chars[intTable[19]] = (char)intTable[20];
        chars[intTable[21]] = (char)intTable[15];
        chars[intTable[22]] = (char)intTable[23];
        chars[intTable[24]] = (char)intTable[25];
        chars[intTable[26]] = (char)intTable[27];
        chars[intTable[28]] = (char)intTable[29];
        chars[intTable[30]] = (char)intTable[31];
        chars[intTable[32]] = (char)intTable[5];
        chars[intTable[33]] = (char)intTable[34];
        chars[intTable[35]] = (char)intTable[36];
        chars[intTable[37]] = (char)intTable[27];
        chars[intTable[38]] = (char)intTable[29];
        chars[intTable[39]] = (char)intTable[40];
        chars[intTable[41]] = (char)intTable[20];
        chars[intTable[42]] = (char)intTable[25];
        chars[intTable[43]] = (char)intTable[44];
        chars[intTable[45]] = (char)intTable[31];
        chars[intTable[46]] = (char)intTable[47];
        chars[intTable[48]] = (char)intTable[12];
        chars[intTable[49]] = (char)intTable[50];
        chars[intTable[51]] = (char)intTable[8];
        chars[intTable[52]] = (char)intTable[40];
        chars[intTable[53]] = (char)intTable[54];
        chars[intTable[55]] = (char)intTable[15];
        chars[intTable[56]] = (char)intTable[34];
        chars[intTable[57]] = (char)intTable[58];
        chars[intTable[59]] = (char)intTable[25];
        chars[intTable[60]] = (char)intTable[5];
        chars[intTable[61]] = (char)intTable[58];
        chars[intTable[62]] = (char)intTable[5];
        new String(chars);
    }

    // Packs every four chars of the decoded string into one int.
    private static void initIntTable()
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        String data = encodedString;
        // length / 4 truncates; each char contributes one byte, so a char above 255 would overlap
        // the next byte.
        intTable = new int[data.length()/4];
        for(int i = 0; i < intTable.length; i++)
            intTable[i] = data.charAt(i*4) << 24 | data.charAt(i*4 + 1) << 16 | data.charAt(i*4 + 2) << 8 | data.charAt(i*4 + 3);
    }

    private static void initEncodedString()
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        // Decodes the single string that intTable is packed from.
        encodedString = decodeString(new byte[]{
					});
    }
}
