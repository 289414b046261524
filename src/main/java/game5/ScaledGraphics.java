/*
 * Wraps a MIDP Graphics so callers draw in logical units. Every coordinate and size is multiplied
 * by a static scale before reaching the real Graphics, and image sizes and translations are
 * divided by it on the way back. At class load it decodes a constant table, takes scale from it,
 * and builds imagePath from characters placed at positions given by the table. The static block
 * must run initStrings before initNumbers, since the table is unpacked from the decoded string.
 */
package game5;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decode(byte[] bytes) {
        // The last two bytes are the big-endian checksum that the hash of the decoded bytes must
        // equal.
        int need = bytes.length - 2;
        byte[] out = new byte[need];
        byte[] key = {};

        for (int i = 0; i < need; i++) {
            int b = bytes[i] & 255;
            int k1 = key[(i * 7 + 3) & 15] & 255;
            int k2 = key[i & 15] & 255;
            out[i] = (byte) (((b ^ ((i * 13) & 255) ^ k1) - k2) & 255);
        }

        int h = 0;
        for (int i = 0; i < need; i++) {
            // Same 16-bit rolling hash as in GameScreen4, so both classes accept the same encoded
            // form.
            h = (h * 31 + (out[i] & 255)) & 65535;
        }

        int stored = ((bytes[need] & 255) << 8) | (bytes[need + 1] & 255);
        if (h != stored) return "";

        try {
            return new String(out, 0, need, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks the constant table, four chars per int.
    private static void initNumbers() {
        String s = encodedNumbers;
        // Four chars make one int; a remainder of one to three chars is dropped.
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        encodedNumbers = decode(new byte[] {});
    }

    /**
     * Null after the no-argument constructor; it must be assigned before any drawing call.
     */
    public Graphics graphics;
    /**
     * Multiplier taken from table entry 2 at class load; GameScreen4 also reads it to size its
     * touch areas.
     */
    public static int scale;
    // folder the images of this scale are read from
    public static String imagePath;

    private static String encodedNumbers;
    private static int[] numbers;

    static {
        initStrings();
        initNumbers();
        scale = numbers[2];

        // The array length and every index and char come from the table; positions never assigned
        // stay char 0 and remain in the resulting string.
        char[] chars = new char[numbers[3]];
        chars[numbers[0]] = (char) numbers[4];
        chars[numbers[2]] = (char) numbers[5];
        chars[numbers[6]] = (char) numbers[5];
        chars[numbers[7]] = (char) numbers[8];
        chars[numbers[9]] = (char) numbers[10];
        chars[numbers[11]] = (char) numbers[12];
        chars[numbers[13]] = (char) numbers[12];
        chars[numbers[14]] = (char) numbers[15];
        chars[numbers[16]] = (char) numbers[15];
        chars[numbers[17]] = (char) numbers[18];
        chars[numbers[19]] = (char) numbers[20];
        chars[numbers[21]] = (char) numbers[15];
        chars[numbers[22]] = (char) numbers[23];
        chars[numbers[24]] = (char) numbers[25];
        chars[numbers[26]] = (char) numbers[27];
        chars[numbers[28]] = (char) numbers[29];
        chars[numbers[30]] = (char) numbers[31];
        // Several positions reuse the same table entry, so repeated characters share one code.
        chars[numbers[32]] = (char) numbers[5];
        chars[numbers[33]] = (char) numbers[34];
        chars[numbers[35]] = (char) numbers[36];
        chars[numbers[37]] = (char) numbers[27];
        chars[numbers[38]] = (char) numbers[29];
        chars[numbers[39]] = (char) numbers[40];
        chars[numbers[41]] = (char) numbers[20];
        chars[numbers[42]] = (char) numbers[25];
        chars[numbers[43]] = (char) numbers[44];
        chars[numbers[45]] = (char) numbers[31];
        chars[numbers[46]] = (char) numbers[47];
        chars[numbers[48]] = (char) numbers[12];
        chars[numbers[49]] = (char) numbers[50];
        chars[numbers[51]] = (char) numbers[8];
        chars[numbers[52]] = (char) numbers[40];
        chars[numbers[53]] = (char) numbers[54];
        chars[numbers[55]] = (char) numbers[15];
        chars[numbers[56]] = (char) numbers[34];
        chars[numbers[57]] = (char) numbers[58];
        chars[numbers[59]] = (char) numbers[25];
        chars[numbers[60]] = (char) numbers[5];
        chars[numbers[61]] = (char) numbers[58];
        chars[numbers[62]] = (char) numbers[5];
        // Built once at class load and shared by all instances.
        imagePath = new String(chars);
    }

    public ScaledGraphics(Graphics g) {
        // Keeps the given Graphics, and all drawing goes through it.
        this.graphics = g;
    }

    public ScaledGraphics() {
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
        // Only the position is scaled; the image is drawn at its own pixel size.
        this.graphics.drawImage(image, x * scale, y * scale, anchor);
    }

    public static int getImageHeight(Image img) {
        // Integer division truncates, so a 45-pixel image at scale 2 reports 22.
        return img.getHeight() / scale;
    }

    public static int getImageWidth(Image img) {
        return img.getWidth() / scale;
    }

    public final int getTranslateY() {
        // Divides the raw translation back into logical units, truncating any remainder.
        return this.graphics.getTranslateY() / scale;
    }

    public final int getTranslateX() {
        return this.graphics.getTranslateX() / scale;
    }

    public final void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        this.graphics.fillRoundRect(x * scale, y * scale, w * scale, h * scale, arcW * scale, arcH * scale);
    }

    public final void setColor(int color) {
        // The colour is passed unchanged.
        this.graphics.setColor(color);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.graphics.drawLine(x1 * scale, y1 * scale, x2 * scale, y2 * scale);
    }

    public final void drawRect(int x, int y, int w, int h) {
        this.graphics.drawRect(x * scale, y * scale, w * scale, h * scale);
    }

    public final void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        this.graphics.drawRoundRect(x * scale, y * scale, w * scale, h * scale, arcW * scale, arcH * scale);
    }

    public final void fillRect(int x, int y, int w, int h) {
        this.graphics.fillRect(x * scale, y * scale, w * scale, h * scale);
    }

    public final void setClip(int x, int y, int w, int h) {
        // A clip 10 units wide at scale 2 covers 20 pixels.
        this.graphics.setClip(x * scale, y * scale, w * scale, h * scale);
    }

    // The angles come from the constant table, not from the arguments.
    public final void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
        this.graphics.drawArc(x * scale, y * scale, w * scale, h * scale, numbers[0], numbers[1]);
    }

    public final void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) {
        // Both the source and the destination rectangles are scaled; transform and anchor pass
        // through unchanged.
        this.graphics.drawRegion(src, xSrc * scale, ySrc * scale, width * scale, height * scale, transform, xDest * scale, yDest * scale, anchor);
    }

    public final void translate(int x, int y) {
        // Translation builds up in device pixels, so translate(5, 3) at scale 2 shifts by 10 and
        // 6.
        this.graphics.translate(x * scale, y * scale);
    }
}
