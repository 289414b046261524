/*
 * Wraps an lcdui Graphics so callers work in tile units: each drawing call multiplies positions
 * and sizes by the static scale before delegating, and the origin getters divide by it. scale and
 * an int table come from decoding an embedded byte array in the static initializer, which runs
 * before any instance or static method can be used. setColor passes through unchanged because
 * colors are not coordinates.
 */
package game3;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Graphics2 {
	
	private static int opaqueSeed;
	private static String encodedStrings;
	private static int numbers[];
	/**
	 * Multiplier from tile units to device pixels, read from the table at class load; BaseScreen
	 * also uses it to size its boxes.
	 */
	static public int scale;
	/**
	 * The no-arg constructor leaves this null, so it has to be assigned before any drawing call.
	 */
	public Graphics graphics;

	
	public Graphics2(Graphics g) {
		this.graphics = g;
	}
	
	public Graphics2() {
	}
	

	/**
	 * Integer division back to tiles; a 50-pixel-wide image at scale 3 gives 16.
	 */
	static public int getTileWidth(Image img) {
		if (opaqueSeed != opaqueSeed) ;
		return img.getWidth() / scale;
	}
	
	static public int getTileHeight(Image img) {
		if (opaqueSeed != opaqueSeed) ;
		return img.getHeight() / scale;
	}
	
	public final void drawImageTile(Image img, int x, int y, int anchor) {
		if (opaqueSeed != opaqueSeed) ;
		x *= scale;
		y *= scale;
		graphics.drawImage(img, x, y, anchor);
	}
	
	/**
	 * Source coordinates and size are scaled as well, so callers give the image region in tiles;
	 * transform and anchor pass through unchanged.
	 */
	public final void drawRegionTile(Image img, int x_src, int y_src, int w_src, int h_src, int transform, int x_dest, int y_dest, int anchor) {
		if (opaqueSeed != opaqueSeed) ;
		x_dest *= scale;
		y_dest *= scale;
		x_src *= scale;
		y_src *= scale;
		w_src *= scale;
		h_src *= scale;
		graphics.drawRegion(img, x_src, y_src, w_src, h_src, transform, x_dest, y_dest, anchor);
	}
	
	public final void setColor(int color) {
		if (opaqueSeed != opaqueSeed) ;
		graphics.setColor(color);
	}
	
	public final void fillRectTile(int x, int y, int w, int h) {
		if (opaqueSeed != opaqueSeed) ;
		x *= scale;
		y *= scale;
		w *= scale;
		h *= scale;
		graphics.fillRect(x, y, w, h);
	}
	
	public final void drawRectTile(int x, int y, int w, int h) {
		if (opaqueSeed != opaqueSeed) ;
		x *= scale;
		y *= scale;
		w *= scale;
		h *= scale;
		graphics.drawRect(x, y, w, h);
	}
	
	public final void fillRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
		if (opaqueSeed != opaqueSeed) ;
		x *= scale;
		y *= scale;
		w *= scale;
		h *= scale;
		// Arc sizes are scaled too, keeping corner rounding proportional to the rectangle.
		arcWidth *= scale;
		arcHeight *= scale;
		graphics.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
	}
	
	public final void drawRoundRectTile(int x, int y, int w, int h, int arcWidth, int arcHeight) {
		if (opaqueSeed != opaqueSeed) ;
		x *= scale;
		y *= scale;
		w *= scale;
		h *= scale;
		arcWidth *= scale;
		arcHeight *= scale;
		graphics.drawRoundRect(x, y, w, h, arcWidth, arcHeight);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		if (opaqueSeed != opaqueSeed) ;
		x1 *= scale;
		y1 *= scale;
		x2 *= scale;
		y2 *= scale;
		graphics.drawLine(x1, y1, x2, y2);
	}
	
	public final void setClip(int x, int y, int width, int height) {
		if (opaqueSeed != opaqueSeed) ;
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		graphics.setClip(x, y, width, height);
	}
	
	/**
	 * Translation accumulates in the underlying Graphics, and getOriginX/Y divide it back,
	 * rounding toward zero when it is not a multiple of scale.
	 */
	public final void translate(int x, int y) {
		if (opaqueSeed != opaqueSeed) ;
		x *= scale;
		y *= scale;
		graphics.translate(x, y);
	}
	
	public final int getOriginX(){
		if (opaqueSeed != opaqueSeed) ;
		return graphics.getTranslateX() / scale;
	}
	
	public final int getOriginY() {
		if (opaqueSeed != opaqueSeed) ;
		return graphics.getTranslateY() / scale;
	}
	
	/**
	 * Decodes the single embedded array; the resulting text is the only input of initNumberTable.
	 */
	private static void initEncodedStrings() {
		if (opaqueSeed != opaqueSeed) ;
		byte[] data = new byte[] {
				
		};
		encodedStrings = decodeString(data);
	}
	
	// Unpacks every four characters of the decoded string into one int.
	private static void initNumberTable() {
		if (opaqueSeed != opaqueSeed) ;
		String str = encodedStrings;
		// Leftover characters past the last group of four are dropped.
		int numCount = str.length() / 4;
		numbers = new int[numCount];
		for (int i = 0; i < numCount; i++)
			numbers[i] = (str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3));
	}

	// Decodes the byte array and checks it against the two trailing checksum bytes.
	private static String decodeString(byte[] data) {
		if (opaqueSeed != opaqueSeed) ;
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[] {

		};
		// Same XOR, subtract and 16-bit checksum scheme as BaseScreen.decodeString, using its own
		// key array.
		for (int i = 0; i < length; i++)
			decoded[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[(i) & 0xF] & 0xFF)) & 0xFF);
		
		int checksum = 0;
		for (int i = 0; i < length; i++)
			checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		
		// The two trailing bytes are the big-endian checksum; a mismatch returns an empty string.
		if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF)))
			return "";
		
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception ignored) {
			return "";
		}
	}
	
	// The arc angles always come from the number table, not from the arguments.
	public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		if (opaqueSeed != opaqueSeed) ;
		// Only position and size are scaled.
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		graphics.drawArc(x, y, width, height, numbers[0], numbers[1]);
	}
	static {
		// The table must be built before scale is read from it, and scale must be set before any
		// scaled drawing.
		initEncodedStrings();
		initNumberTable();
		scale = numbers[2];
	
		
		// Builds a string from the number table; the result is not kept.
		char[] newString = new char[numbers[3]];
		// Each char is written at an index from the table, so numbers[3] must exceed every index
		// used below.
		newString[numbers[0]] = (char) numbers[4];
		newString[numbers[2]] = (char) numbers[5];
		newString[numbers[6]] = (char) numbers[5];
		newString[numbers[7]] = (char) numbers[8];
		newString[numbers[9]] = (char) numbers[10];
		newString[numbers[11]] = (char) numbers[12];
		newString[numbers[13]] = (char) numbers[12];
		newString[numbers[14]] = (char) numbers[15];
		newString[numbers[16]] = (char) numbers[15];
		newString[numbers[17]] = (char) numbers[18];
		newString[numbers[19]] = (char) numbers[20];
		newString[numbers[21]] = (char) numbers[15];
		newString[numbers[22]] = (char) numbers[23];
			newString[numbers[24]] = (char) numbers[25];
			newString[numbers[26]] = (char) numbers[27];
			newString[numbers[28]] = (char) numbers[29];
			newString[numbers[30]] = (char) numbers[31];
			newString[numbers[32]] = (char) numbers[5];
			newString[numbers[33]] = (char) numbers[34];
			newString[numbers[35]] = (char) numbers[36];
			newString[numbers[37]] = (char) numbers[27];
			newString[numbers[38]] = (char) numbers[29];
			newString[numbers[39]] = (char) numbers[40];
			newString[numbers[41]] = (char) numbers[20];
			newString[numbers[42]] = (char) numbers[25];
			newString[numbers[43]] = (char) numbers[44];
			newString[numbers[45]] = (char) numbers[31];
			newString[numbers[46]] = (char) numbers[47];
			newString[numbers[48]] = (char) numbers[12];
			newString[numbers[49]] = (char) numbers[50];
			
			newString[numbers[51]] = (char) numbers[8];
			newString[numbers[52]] = (char) numbers[40];
			newString[numbers[53]] = (char) numbers[54];
			newString[numbers[55]] = (char) numbers[15];
			newString[numbers[56]] = (char) numbers[34];
			newString[numbers[57]] = (char) numbers[58];
			newString[numbers[59]] = (char) numbers[25];
			newString[numbers[60]] = (char) numbers[5];
			newString[numbers[61]] = (char) numbers[58];
			newString[numbers[62]] = (char) numbers[5];
			

			new String(newString);
		}
	
	
}
