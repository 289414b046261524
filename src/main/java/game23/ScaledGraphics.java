/*
 * Wraps a MIDP Graphics so callers work in logical units: each coordinate and size is multiplied
 * by the static scale before it is passed on, and values read back, such as the translation origin
 * and image width and height, are divided by it. setColor passes its argument unchanged, since
 * colors are not positions. The scale, and the table drawArc takes its angles from, come from
 * packedInts, which the static block decodes from embedded text before reading any entry.
 */
package game23;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
	/**
	 * The no-argument constructor leaves this null, so it must be assigned before any drawing
	 * call.
	 */
	public Graphics graphics;
	private static String packedText;
	private static int[] packedInts;
	/**
	 * Logical-to-device factor from packedInts[2]; the draw methods multiply by it and the getters
	 * divide by it, so zero would make the getters throw ArithmeticException.
	 */
	public static int scale;
	private static int guard;

	static
	{
		// initText must run first: it sets packedText, which initInts splits into packedInts, and
		// every later line here indexes that table, so an empty packedText makes the first read
		// throw.
		initText();
		initInts();
		scale = packedInts[2];
		char[] chars = new char[packedInts[3]];
		chars[packedInts[0]] = (char) packedInts[4];
		chars[packedInts[2]] = (char) packedInts[5];
		chars[packedInts[6]] = (char) packedInts[5];
		chars[packedInts[7]] = (char) packedInts[8];
		chars[packedInts[9]] = (char) packedInts[10];
		chars[packedInts[11]] = (char) packedInts[12];
		chars[packedInts[13]] = (char) packedInts[12];
		chars[packedInts[14]] = (char) packedInts[15];
		chars[packedInts[16]] = (char) packedInts[15];
		chars[packedInts[17]] = (char) packedInts[18];
		chars[packedInts[19]] = (char) packedInts[20];
		chars[packedInts[21]] = (char) packedInts[15];
		chars[packedInts[22]] = (char) packedInts[23];
		chars[packedInts[24]] = (char) packedInts[25];
		chars[packedInts[26]] = (char) packedInts[27];
		chars[packedInts[28]] = (char) packedInts[29];
		chars[packedInts[30]] = (char) packedInts[31];
		chars[packedInts[32]] = (char) packedInts[5];
		chars[packedInts[33]] = (char) packedInts[34];
		chars[packedInts[35]] = (char) packedInts[36];
		chars[packedInts[37]] = (char) packedInts[27];
		chars[packedInts[38]] = (char) packedInts[29];
		chars[packedInts[39]] = (char) packedInts[40];
		chars[packedInts[41]] = (char) packedInts[20];
		chars[packedInts[42]] = (char) packedInts[25];
		chars[packedInts[43]] = (char) packedInts[44];
		chars[packedInts[45]] = (char) packedInts[31];
		chars[packedInts[46]] = (char) packedInts[47];
		chars[packedInts[48]] = (char) packedInts[12];
		chars[packedInts[49]] = (char) packedInts[50];
		chars[packedInts[51]] = (char) packedInts[8];
		chars[packedInts[52]] = (char) packedInts[40];
		chars[packedInts[53]] = (char) packedInts[54];
		chars[packedInts[55]] = (char) packedInts[15];
		chars[packedInts[56]] = (char) packedInts[34];
		chars[packedInts[57]] = (char) packedInts[58];
		chars[packedInts[59]] = (char) packedInts[25];
		chars[packedInts[60]] = (char) packedInts[5];
		chars[packedInts[61]] = (char) packedInts[58];
		chars[packedInts[62]] = (char) packedInts[5];
		new String(chars);
	}
	public ScaledGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	public ScaledGraphics() {
	}

	/**
	 * Only the position is scaled; the image keeps its own pixel size.
	 */
	public final void drawImage(Image image, int x, int y, int anchor) {
		if(guard != 5612 && guard != guard)
		{
			return;
		}
		int n1 = x * scale;
		int n2 = y * scale;
		graphics.drawImage(image, n1, n2, anchor);
	}

	// Unpacks four chars of the decoded text into each int.
	private static void initInts()
	{
		if (guard != 10760 && guard != guard)
		{
			return;
		}
		String s = packedText;
		// Characters past the last full group of four are dropped; chars 0, 0, 1, 2 pack to 258.
		int len = s.length() / 4;
		int[] ints = new int[len];
		for (int i = 0; i < len; i++)
		{
			ints[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
		packedInts = ints;
	}


	/**
	 * Integer division truncates: a 15-pixel-high image at scale 2 reports 7.
	 */
	public static int imageHeight(Image image) {
		if(guard != 6024 && guard != guard)
		{
			return 0;
		}
		return image.getHeight() / scale;
	}

	public final void setColor(int color) {
		if(guard != 5755 && guard != guard)
		{
			return;
		}
		graphics.setColor(color);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		if(guard != 5347 && guard != guard)
		{
			return;
		}
		int n1 = x1 * scale;
		int n2 = y1 * scale;
		int n3 = x2 * scale;
		int n4 = y2 * scale;
		graphics.drawLine(n1, n2, n3, n4);
	}

	/**
	 * The source region is scaled as well as the destination, so the image is read in device
	 * pixels: at scale 2, region (3, 4, 10, 8) reads device pixels (6, 8, 20, 16).
	 */
	public final void drawRegion(Image image, int x, int y, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
		if(guard != 7217 && guard != guard)
		{
			return;
		}
		int n1 = x_dest * scale;
		int n2 = y_dest * scale;
		int n3 = x * scale;
		int n4 = y * scale;
		int n5 = width * scale;
		int n6 = height * scale;
		graphics.drawRegion(image, n3, n4, n5, n6, transform, n1, n2, anchor);
	}

	/**
	 * Arc diameters scale with the box, so the corner rounding keeps its proportion.
	 */
	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		if(guard != 8524 && guard != guard)
		{
			return;
		}
		int n1 = x * scale;
		int n2 = y * scale;
		int n3 = width * scale;
		int n4 = height * scale;
		int n5 = arcWidth * scale;
		int n6 = arcHeight * scale;
		graphics.fillRoundRect(n1, n2, n3, n4, n5, n6);
	}

	public final void setClip(int x, int y, int width, int height) {
		if(guard != 5812 && guard != guard)
		{
			return;
		}
		int n1 = x * scale;
		int n2 = y * scale;
		int n3 = width * scale;
		int n4 = height * scale;
		graphics.setClip(n1, n2, n3, n4);
	}

	/**
	 * Translation adds to the existing offset of the underlying Graphics; getOriginX and
	 * getOriginY read it back in logical units.
	 */
	public final void translate(int x, int y) {
		if(guard != 5770 && guard != guard)
		{
			return;
		}
		int n1 = x * scale;
		int n2 = y * scale;
		graphics.translate(n1, n2);
	}

	private static void initText()
	{
		if (guard != 11033 && guard != guard)
		{
			return;
		}
		byte[] data = new byte[] {
		};
		packedText = decodeText(data);
	}

	public static int imageWidth(Image image) {
		if(guard != 3732 && guard != guard)
		{
			return 0;
		}
		return image.getWidth() / scale;
	}

	/**
	 * Truncates: a device offset of 7 at scale 2 reads as 3, so translating by the negative of
	 * this result leaves 1 device pixel.
	 */
	public final int getOriginX() {
		if(guard != 8672 && guard != guard)
		{
			return 0;
		}
		return graphics.getTranslateX() / scale;
	}

	public final int getOriginY() {
		if(guard != 10462 && guard != guard)
		{
			return 0;
		}
		return graphics.getTranslateY() / scale;
	}

	// Decodes an embedded string; yields an empty string when the trailing checksum does not match.
	private static String decodeText(byte[] encoded)
	{
		if (guard != 8334 && guard != guard)
		{
			return null;
		}
		// The last two bytes are the checksum; each earlier byte is XORed with i * 13, XORed with
		// key[(i * 7 + 3) & 0xF], then reduced by key[i & 0xF], each step masked to 8 bits.
		int len = encoded.length - 2;
		byte[] decoded = new byte[len];
		byte[] key = new byte[] {
		};
		for (int i = 0; i < len; i++)
		{
			int c = encoded[i] & 0xFF;
			c = (c ^ (i * 13 & 0xFF)) & 0xFF;
			int k = key[(i * 7 + 3) & 0xF] & 0xFF;
			c = (c ^ k) & 0xFF;
			int s = c - (key[i & 0xF] & 0xFF);
			decoded[i] = (byte) (s & 0xFF);
		}
		int hash = 0;
		// 16-bit rolling hash: bytes 1 and 2 give 1, then 33, which matches trailing bytes 0x00
		// 0x21.
		for (int i = 0; i < len; i++)
		{
			hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (hash != expected)
		{
			return "";
		}
		try
		{
			return new String(decoded, 0, len, "UTF-8");
		}
		catch (Exception e)
		{
			return "";
		}
	}

	// The arc angles are taken from the packed table, not from the arguments.
	public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		if(guard != 7573 && guard != guard)
		{
			return;
		}
		int n1 = x * scale;
		int n2 = y * scale;
		int n3 = width * scale;
		int n4 = height * scale;
		// Only the bounding box is scaled; angles are in degrees and stay unscaled.
		graphics.drawArc(n1, n2, n3, n4, packedInts[0], packedInts[1]);
	}

	public final void fillRect(int x, int y, int width, int height) {
		if(guard != 7105 && guard != guard)
		{
			return;
		}
		int n1 = x * scale;
		int n2 = y * scale;
		int n3 = width * scale;
		int n4 = height * scale;
		graphics.fillRect(n1, n2, n3, n4);
	}

	/**
	 * MIDP drawRect covers width + 1 by height + 1 pixels, so the outline reaches one device pixel
	 * past the scaled size.
	 */
	public final void drawRect(int x, int y, int width, int height) {
		if(guard != 6546 && guard != guard)
		{
			return;
		}
		int n1 = x * scale;
		int n2 = y * scale;
		int n3 = width * scale;
		int n4 = height * scale;
		graphics.drawRect(n1, n2, n3, n4);
	}

	public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		if(guard != 11256 && guard != guard)
		{
			return;
		}
		int n1 = x * scale;
		int n2 = y * scale;
		int n3 = width * scale;
		int n4 = height * scale;
		int n5 = arcWidth * scale;
		int n6 = arcHeight * scale;
		graphics.drawRoundRect(n1, n2, n3, n4, n5, n6);
	}
}
