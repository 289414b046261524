/*
 * Wraps a MIDP Graphics so that callers draw in logical units. Each position and size is
 * multiplied by the static scale before it is passed on, and the image-size and translation
 * queries divide by scale again. The static block decodes encodedTable, unpacks it into intTable
 * and takes scale from entry 2, so scale is fixed once the class loads. The same table supplies
 * the angles drawArc uses. graphics must be set before any drawing call.
 */
package game20;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 按缩放系数放大坐标的画笔包装类
 */
public final class ScaledGraphics {
    /**
     * Integers unpacked from encodedTable, four chars each.
     */
    private static int[] intTable;
    private static String encodedTable;
    /**
     * Logical-to-device factor shared by every instance. GameScene also reads it to compute its
     * tileSize.
     */
    public static int scale;
    public Graphics graphics;
    // 该值总是等于自身，下面各方法开头的判断永远不成立
    private static int opaqueGuard = 0;

    static {
        {
            // Decoding must come before initIntTable(), which reads encodedTable.
            ScaledGraphics.initEncodedTable();
        }
        {
            ScaledGraphics.initIntTable();
        }
        // Every coordinate conversion in this class multiplies or divides by this value.
        scale = intTable[2];
        char[] chars = new char[intTable[3]];
        chars[intTable[0]] = (char) intTable[4];
        chars[intTable[2]] = (char) intTable[5];
        chars[intTable[6]] = (char) intTable[5];
        chars[intTable[7]] = (char) intTable[8];
        chars[intTable[9]] = (char) intTable[10];
        chars[intTable[11]] = (char) intTable[12];
        chars[intTable[13]] = (char) intTable[12];
        chars[intTable[14]] = (char) intTable[15];
        chars[intTable[16]] = (char) intTable[15];
        chars[intTable[17]] = (char) intTable[18];
        chars[intTable[19]] = (char) intTable[20];
        chars[intTable[21]] = (char) intTable[15];
        chars[intTable[22]] = (char) intTable[23];
        chars[intTable[24]] = (char) intTable[25];
        chars[intTable[26]] = (char) intTable[27];
        chars[intTable[28]] = (char) intTable[29];
        chars[intTable[30]] = (char) intTable[31];
        chars[intTable[32]] = (char) intTable[5];
        chars[intTable[33]] = (char) intTable[34];
        chars[intTable[35]] = (char) intTable[36];
        chars[intTable[37]] = (char) intTable[27];
        chars[intTable[38]] = (char) intTable[29];
        chars[intTable[39]] = (char) intTable[40];
        chars[intTable[41]] = (char) intTable[20];
        chars[intTable[42]] = (char) intTable[25];
        chars[intTable[43]] = (char) intTable[44];
        chars[intTable[45]] = (char) intTable[31];
        chars[intTable[46]] = (char) intTable[47];
        chars[intTable[48]] = (char) intTable[12];
        chars[intTable[49]] = (char) intTable[50];
        chars[intTable[51]] = (char) intTable[8];
        chars[intTable[52]] = (char) intTable[40];
        chars[intTable[53]] = (char) intTable[54];
        chars[intTable[55]] = (char) intTable[15];
        chars[intTable[56]] = (char) intTable[34];
        chars[intTable[57]] = (char) intTable[58];
        chars[intTable[59]] = (char) intTable[25];
        chars[intTable[60]] = (char) intTable[5];
        chars[intTable[61]] = (char) intTable[58];
        chars[intTable[62]] = (char) intTable[5];
        new String(chars);
    }
    /**
     * Keeps the given device Graphics and draws through it.
     */
    public ScaledGraphics(Graphics target)
    {
        super();
        this.graphics = target;
    }
    /**
     * Leaves graphics null. It has to be assigned through the public field before anything is
     * drawn.
     */
    public ScaledGraphics()
    {
        super();
    }
    /**
	 * 设置动态缩放画笔的颜色
	 * @param color 颜色值
     * @return void
	 */
    public final void setColor(int color) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // A colour is not a coordinate, so it is passed on unchanged.
        this.graphics.setColor(color);
    }
    /**
	 * 画出线条
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
     * @return void
	 */
    public final void drawLine(int x1, int y1, int x2, int y2)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Both end points are scaled; at scale 2, a line from (1,2) to (3,4) is drawn from (2,4)
        // to (6,8).
        x1 *= scale;
        y1 *= scale;
        x2 *= scale;
        y2 *= scale;
        this.graphics.drawLine(x1,y1,x2,y2);
    }
    /**
	 * 画出图片区域
	 * @param image
	 * @param x_src
	 * @param y_src
	 * @param width
	 * @param height
	 * @param transform
	 * @param x_dest
	 * @param y_dest
	 * @param anchor
     * @return void
	 */
    public final void drawRegion(
            Image image,
            int x_src,
            int y_src,
            int width,
            int height,
            int transform,
            int x_dest,
            int y_dest,
            int anchor)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // The source rectangle is scaled as well as the destination, so source coordinates use the
        // same logical units that getImageWidth and getImageHeight report. transform and anchor
        // are flags and pass through unchanged.
        x_dest *= scale;
        y_dest *= scale;
        x_src *= scale;
        y_src *= scale;
        width *= scale;
        height *= scale;
        this.graphics.drawRegion(
                image, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
    }
    /**
	 * 画出弧线，角度使用固定值
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param startAngle 未使用
	 * @param arcAngle 未使用
     * @return void
	 */
    public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        // The caller's two angles are not used. Entries 0 and 1 of the table supply the start and
        // arc angle.
        this.graphics.drawArc(x, y, width, height, intTable[0], intTable[1]);
    }
    /**
	 * 填充圆角矩形
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param arcWidth
	 * @param arcHeight
     * @return void
	 */
    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        // Corner arcs scale with the rectangle, so the corners keep their shape at any scale.
        arcWidth *= scale;
        arcHeight *= scale;
        this.graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }
    /**
	 * 填充实体矩形
	 * @param x
	 * @param y
	 * @param width
	 * @param height
     * @return void
	 */
    public final void fillRect(int x, int y, int width, int height)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        this.graphics.fillRect(x, y, width, height);
    }
    /**
	 * 画出矩形边框
	 * @param x
	 * @param y
	 * @param width
	 * @param height
     * @return void
	 */
    public final void drawRect(int x, int y, int width, int height)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        this.graphics.drawRect(x, y, width, height);
    }
    /**
	 * 画出圆角矩形边框
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param arcWidth
	 * @param arcHeight
     * @return void
	 */
    public final void drawRoundRect(
            int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        arcWidth *= scale;
        arcHeight *= scale;
        this.graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }
    /**
	 * 设置切割图形
	 * @param x
	 * @param y
	 * @param width
	 * @param height
     * @return void
	 */
    public final void setClip(int x, int y, int width, int height)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // The clip is scaled the same way as drawing, so it covers the same logical area.
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        this.graphics.setClip(x, y, width, height);
    }
    /**
	 * 设置平移图形
	 * @param x
	 * @param y
     * @return void
	 */
    public final void translate(int x, int y)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Graphics keeps the translation in device pixels; getOffsetX and getOffsetY convert it
        // back.
        x *= scale;
        y *= scale;
        this.graphics.translate(x, y);
    }
    /**
	 * 获取图片宽度
	 * @param image
     * @return int
	 */
    public static int getImageWidth(Image image)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Integer division truncates; a 45-pixel-wide image at scale 2 reports 22.
        return image.getWidth() / scale;
    }
    /**
	 * 获取图片高度
	 * @param image
     * @return int
	 */
    public static int getImageHeight(Image image)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Same conversion as getImageWidth, applied to the height.
        return image.getHeight() / scale;
    }
    /**
	 * 画出图片
	 * @param image
	 * @param x_dest
	 * @param y_dest
	 * @param anchor
     * @return void
	 */
    public final void drawImage(Image image, int x_dest, int y_dest, int anchor)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Only the anchor point is scaled. The image is drawn at its stored pixel size, not
        // enlarged.
        x_dest *= scale;
        y_dest *= scale;
        this.graphics.drawImage(image, x_dest, y_dest, anchor);
    }
    /**
	 * 获取坐标偏移量
     * @return int
	 */
    public final int getOffsetX()
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Truncating conversion back to logical units; a device translation of 7 at scale 2
        // reports 3.
        return graphics.getTranslateX() / scale;
    }
    /**
	 * 获取坐标偏移量
     * @return int
	 */
    public final int getOffsetY()
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return graphics.getTranslateY() / scale;
    }
    /**
	 * 初始化加密表
     * @return void
	 */
    private static void initEncodedTable()
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // The decoded text becomes encodedTable, which initIntTable() unpacks next.
        byte[] data =
                new byte[] {
                };
        encodedTable = decodeText(data);
    }
    /**
	 * 动态解码过程
	 *
	 * @param data 编码结果
     * @return String
	 */
    private static String decodeText(byte[] data)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // For each position, the input byte is XORed with i*13 and with key byte (i*7+3)&0xF, then
        // key byte i&0xF is subtracted, keeping eight bits. At i = 5, the XOR mask is 65 and the
        // key indexes are 6 and 5.
        byte[] key = {};
        int dataLength = data.length - 2;
        byte[] result = new byte[dataLength];
        for (int i = 0; i < dataLength; i++) {
            result[i] =
                    (byte)
                    ((((data[i] & 0xFF)
                            ^ (i * 13 & 0xFF)
                            ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                            - (key[i & 0xF] & 0xFF))
                            & 0xFF);
        }
        // The final two bytes hold a big-endian checksum, computed as a times-31 rolling hash kept
        // to 16 bits. Decoded bytes 1, 2 need trailer 0x00, 0x21. Any mismatch or encoding failure
        // returns an empty string.
        int actualChecksum = 0;
        for (int i = 0; i < dataLength; i++) actualChecksum = (actualChecksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        int expectedChecksum = ((data[dataLength] & 0xFF) << 8) | (data[dataLength + 1] & 0xFF);
        if (actualChecksum != expectedChecksum) return "";
        try {
            return new String(result, 0, dataLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    /**
	 * 初始化整数常量表，每四个字符组成一个整数
     * @return void
	 */
    private static void initIntTable()
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Packs four chars into each int, the first char in the high bits. Chars 0, 0, 1, 2 give
        // 258. Leftover chars beyond a multiple of four are ignored.
        String s = encodedTable;
        int length = s.length();
        int count = length / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] =
                    (s.charAt(i * 4) << 24)
                            | (s.charAt(i * 4 + 1) << 16)
                            | (s.charAt(i * 4 + 2) << 8)
                            | s.charAt(i * 4 + 3);
        }
    }
}
