package game10;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {

	public Graphics g;

	public static int scale;

	private static String encodedConstants;
	private static int[] constants;

	static {
		initStrings();
		initConstants();
		scale = constants[2];

		/* Assemble a string that is never used */
		char[] chars = new char[constants[3]];
		chars[constants[0]] = (char) constants[4];
		chars[constants[2]] = (char) constants[5];
		chars[constants[6]] = (char) constants[5];
		chars[constants[7]] = (char) constants[8];
		chars[constants[9]] = (char) constants[10];
		chars[constants[11]] = (char) constants[12];
		chars[constants[13]] = (char) constants[12];
		chars[constants[14]] = (char) constants[15];
		chars[constants[16]] = (char) constants[15];
		chars[constants[17]] = (char) constants[18];
		chars[constants[19]] = (char) constants[20];
		chars[constants[21]] = (char) constants[15];
		chars[constants[22]] = (char) constants[23];
		chars[constants[24]] = (char) constants[25];
		chars[constants[26]] = (char) constants[27];
		chars[constants[28]] = (char) constants[29];
		chars[constants[30]] = (char) constants[31];
		chars[constants[32]] = (char) constants[5];
		chars[constants[33]] = (char) constants[34];
		chars[constants[35]] = (char) constants[36];
		chars[constants[37]] = (char) constants[27];
		chars[constants[38]] = (char) constants[29];
		chars[constants[39]] = (char) constants[40];
		chars[constants[41]] = (char) constants[20];
		chars[constants[42]] = (char) constants[25];
		chars[constants[43]] = (char) constants[44];
		chars[constants[45]] = (char) constants[31];
		chars[constants[46]] = (char) constants[47];
		chars[constants[48]] = (char) constants[12];
		chars[constants[49]] = (char) constants[50];
		chars[constants[51]] = (char) constants[8];
		chars[constants[52]] = (char) constants[40];
		chars[constants[53]] = (char) constants[54];
		chars[constants[55]] = (char) constants[15];
		chars[constants[56]] = (char) constants[34];
		chars[constants[57]] = (char) constants[58];
		chars[constants[59]] = (char) constants[25];
		chars[constants[60]] = (char) constants[5];
		chars[constants[61]] = (char) constants[58];
		chars[constants[62]] = (char) constants[5];
		new String(chars);
	}

	/**
	 * Constructor
	 * 
	 * @param g
	 *            The base graphics object
	 */
	public ScaledGraphics(Graphics g) {
		/* Initialize the graphics object */
		this.g = g;
	}

	public ScaledGraphics() {
	}

	public final void drawImage(Image img, int x, int y, int anchor) {
		/* Adjust the coordinates and dimension */
		x *= scale;
		y *= scale;

		/* Draw the image */
		g.drawImage(img, x, y, anchor);
	}

	public final void setColor(int color) {
		/* Set the color */
		g.setColor(color);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		/* Adjust the coordinates and dimension */
		x1 *= scale;
		y1 *= scale;
		x2 *= scale;
		y2 *= scale;

		/* Draw the line */
		g.drawLine(x1, y1, x2, y2);
	}

	public final void drawArc(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		/* Adjust the coordinates and dimension */
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;

		/* Draw the arc with fixed angles */
		g.drawArc(x, y, width, height, constants[0], constants[1]);
	}

	public final void fillRect(int x, int y, int width, int height) {
		/* Adjust the coordinates and dimension */
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;

		/* Fill the rectangle */
		g.fillRect(x, y, width, height);
	}

	public final void drawRect(int x, int y, int width, int height) {
		/* Adjust the coordinates and dimension */
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;

		/* Draw the rectangle frame */
		g.drawRect(x, y, width, height);
	}

	public final void drawRegion(Image img, int x_src, int y_src, int width, int height, int transform, int x_dest,
			int y_dest, int anchor) {
		/* Adjust the coordinates and dimension */
		y_dest *= scale;
		x_dest *= scale;
		x_src *= scale;
		y_src *= scale;
		width *= scale;
		height *= scale;

		/* Draw the image region */
		g.drawRegion(img, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
	}

	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		/* Adjust the coordinates and dimension */
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		arcWidth *= scale;
		arcHeight *= scale;

		/* Fill the rounded rectangle */
		g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		/* Adjust the coordinates and dimension */
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		arcWidth *= scale;
		arcHeight *= scale;

		/* Draw the rounded rectangle frame */
		g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public final void setClip(int x, int y, int width, int height) {
		/* Adjust the coordinates and dimension */
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;

		/* Set the clipping region */
		g.setClip(x, y, width, height);
	}

	public final void translate(int x, int y) {
		/* Adjust the coordinates */
		x *= scale;
		y *= scale;

		/* Translate the origin */
		g.translate(x, y);
	}

	public final int getOriginX() {
		/* Return the origin */
		return g.getTranslateX() / scale;
	}

	public final int getOriginY() {
		/* Return the origin */
		return g.getTranslateY() / scale;
	}

	public static int getScaledWidth(Image img) {
		/* Return the image width */
		return img.getWidth() / scale;
	}

	public static int getScaledHeight(Image img) {
		/* Return the image height */
		return img.getHeight() / scale;
	}

	/* Unpack the integer constants, four characters per value */
	private static void initConstants() {
		String source = encodedConstants;
		int count = source.length() / 4;
		constants = new int[count];
		for (int index = 0; index < count; index++) {
			constants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16
					| source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
		}
	}

	private static void initStrings() {
		encodedConstants = decodeString(new byte[] {});
	}

	/* Decode an encoded UTF-8 string; an empty string is returned when the checksum does not match */
	private static String decodeString(byte[] data) {
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for (int index = 0; index < length; index++) {
			decoded[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff)
					- (key[index & 0xf] & 0xff) & 0xff);
		}
		int checksum = 0;
		for (int index = 0; index < length; index++) {
			checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
		}
		if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
