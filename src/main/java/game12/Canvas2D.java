/*
 * Wraps a J2ME Graphics so callers draw in logical units: each coordinate or size is multiplied by
 * the static scale before the call is passed on, and values read back (image size, translation)
 * are divided by it. Class initialization decodes a string, packs it into keyTable and takes scale
 * from that table, so scale is fixed before any instance draws. setColor passes straight through,
 * and drawArc keeps only its bounding box from the caller.
 */
package game12;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Wrapper around a J2ME Graphics with a scale factor.
 * Multiplies coordinates by scale before delegating to the real Graphics.
 */
public final class Canvas2D {
	public Graphics graphics;
	/**
	 * Shared by every instance and set from keyTable[2] during class initialization; it multiplies
	 * outgoing coordinates and divides values read back, so it must be nonzero before any getter
	 * runs.
	 */
	public static int scale;
	// never assigned; the checks on it have no effect
	private static int guard;
	/**
	 * Filled by initDataString and read only by initKeys, which turns it into keyTable.
	 */
	private static String initData;
	/**
	 * One int per four chars of initData; supplies scale (index 2) and the fixed drawArc angles
	 * (indices 0 and 1).
	 */
	private static int[] keyTable;

	static {
		// The order matters: initKeys reads initData, and scale is read from the table initKeys
		// builds, so these three steps cannot be swapped.
		initDataString();
		initKeys();
		scale = keyTable[2];
		// builds a string that is never used
		char[] chars = new char[keyTable[3]];
		char c0 = (char)keyTable[4];
		chars[keyTable[0]] = c0;
		char c1 = (char)keyTable[5];
		chars[keyTable[2]] = c1;
		chars[keyTable[6]] = c1;
		chars[keyTable[7]] = (char)keyTable[8];
		chars[keyTable[9]] = (char)keyTable[10];
		chars[keyTable[11]] = (char)keyTable[12];
		chars[keyTable[13]] = (char)keyTable[12];
		chars[keyTable[14]] = (char)keyTable[15];
		chars[keyTable[16]] = (char)keyTable[15];
		chars[keyTable[17]] = (char)keyTable[18];
		chars[keyTable[19]] = (char)keyTable[20];
		chars[keyTable[21]] = (char)keyTable[15];
		chars[keyTable[22]] = (char)keyTable[23];
		chars[keyTable[24]] = (char)keyTable[25];
		chars[keyTable[26]] = (char)keyTable[27];
		chars[keyTable[28]] = (char)keyTable[29];
		chars[keyTable[30]] = (char)keyTable[31];
		chars[keyTable[32]] = (char)keyTable[5];
		chars[keyTable[33]] = (char)keyTable[34];
		chars[keyTable[35]] = (char)keyTable[36];
		chars[keyTable[37]] = (char)keyTable[27];
		chars[keyTable[38]] = (char)keyTable[29];
		chars[keyTable[39]] = (char)keyTable[40];
		chars[keyTable[41]] = (char)keyTable[20];
		chars[keyTable[42]] = (char)keyTable[25];
		chars[keyTable[43]] = (char)keyTable[44];
		chars[keyTable[45]] = (char)keyTable[31];
		chars[keyTable[46]] = (char)keyTable[47];
		chars[keyTable[48]] = (char)keyTable[12];
		chars[keyTable[49]] = (char)keyTable[50];
		chars[keyTable[51]] = (char)keyTable[8];
		chars[keyTable[52]] = (char)keyTable[40];
		chars[keyTable[53]] = (char)keyTable[54];
		chars[keyTable[55]] = (char)keyTable[15];
		chars[keyTable[56]] = (char)keyTable[34];
		chars[keyTable[57]] = (char)keyTable[58];
		chars[keyTable[59]] = (char)keyTable[25];
		chars[keyTable[60]] = (char)keyTable[5];
		chars[keyTable[61]] = (char)keyTable[58];
		chars[keyTable[62]] = (char)keyTable[5];
		new String(chars);
	}

	public Canvas2D(Graphics graphics0) {
		graphics = graphics0;
	}

	/**
	 * Leaves graphics null, so it must be assigned through the public field before any drawing
	 * call.
	 */
	public Canvas2D() {
	}

	public final void drawImage(Image image, int i0, int i1, int i2) {
				if(guard != Canvas2D.guard) Canvas2D.guard = Canvas2D.guard;
		// Only the position is scaled and the anchor i2 goes through unchanged; with scale 2 a
		// call at (10, 5) draws at (20, 10).
		int i3 = i0 *  Canvas2D.scale;
		int i4 = i1 *  Canvas2D.scale;
		graphics . drawImage ( image , i3 , i4 , i2 ) ;
	}

	private static void initKeys() {
				if(guard != Canvas2D.guard) Canvas2D.guard = Canvas2D.guard;
		String s0=Canvas2D.initData;
		int c=s0.length();
		// Four chars make one int, first char in the top byte; the length is divided down, so
		// chars beyond a multiple of four are ignored. For example chars 0, 0, 1, 2 give (1<<8)|2
		// = 258.
		int[] j0=Canvas2D.keyTable=new int[c/4];
		for(int i=0;i<j0.length;i++){
			j0[i]=(((int)s0.charAt(i*4))<<24)|(((int)s0.charAt(i*4+1))<<16)|(((int)s0.charAt(i*4+2))<<8)|((int)s0.charAt(i*4+3));
		}
	}

	public static int getImageHeight(Image image0) {
				if(guard != Canvas2D.guard) Canvas2D.guard = Canvas2D.guard;
		int i0 = image0 . getHeight ( ) ;
		// Converts device pixels back to logical units by truncating division, so height 101 at
		// scale 2 gives 50.
		return i0 /  Canvas2D.scale ;
	}

	public final void setColor(int i0) {
				if(guard != Canvas2D.guard) Canvas2D.guard = Canvas2D.guard;
		graphics . setColor ( i0 ) ;
	}

	public final void drawLine(int i0, int i1, int i2, int i3) {
				if(guard != Canvas2D.guard) Canvas2D.guard = Canvas2D.guard;
		i0 *=  Canvas2D.scale ;
		i1 *=  Canvas2D.scale ;
		i2 *=  Canvas2D.scale ;
		i3 *=  Canvas2D.scale ;
		graphics . drawLine ( i0 , i1 , i2 , i3 ) ;
	}

	public final void drawRegion(Image image, int i0, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
				if(guard != Canvas2D.guard) Canvas2D.guard = Canvas2D.guard;
		// Source x, y, width, height and destination x, y are scaled; the transform i4 and anchor
		// i7 are passed unchanged.
		i5 *=  Canvas2D.scale ;
		i6 *=  Canvas2D.scale ;
		i0 *=  Canvas2D.scale ;
		i1 *=  Canvas2D.scale ;
		i2 *=  Canvas2D.scale ;
		i3 *=  Canvas2D.scale ;
		graphics . drawRegion ( image , i0 , i1 , i2 , i3 , i4 , i5 , i6 , i7 ) ;
	}

	public final void fillRoundRect(int i0, int i1, int i2, int i3, int i4, int i5) {
				if(guard != Canvas2D.guard) Canvas2D.guard = Canvas2D.guard;
		i0 *=  Canvas2D.scale ;
		i1 *=  Canvas2D.scale ;
		i2 *=  Canvas2D.scale ;
		i3 *=  Canvas2D.scale ;
		// Corner arc width and height are scaled too, so rounding stays proportional to the
		// rectangle.
		i4 *=  Canvas2D.scale ;
		i5 *=  Canvas2D.scale ;
		graphics . fillRoundRect ( i0 , i1 , i2 , i3 , i4 , i5 ) ;
	}

	public final void setClip(int i0, int i1, int i2, int i3) {
				if(guard != Canvas2D.guard) Canvas2D.guard = Canvas2D.guard;
		i0 *=  Canvas2D.scale ;
		i1 *=  Canvas2D.scale ;
		i2 *=  Canvas2D.scale ;
		i3 *=  Canvas2D.scale ;
		graphics . setClip ( i0 , i1 , i2 , i3 ) ;
	}

	public final void translate(int i0, int i1) {
				if(guard != Canvas2D.guard) Canvas2D.guard = Canvas2D.guard;
		i0 *=  Canvas2D.scale ;
		i1 *=  Canvas2D.scale ;
		// getOffsetX and getOffsetY divide this back, so a translation round-trips exactly only
		// when the raw value is a multiple of scale.
		graphics . translate ( i0 , i1 ) ;
	}

	private static void initDataString() {
				if(guard != Canvas2D.guard) Canvas2D.guard = Canvas2D.guard;
		byte[] b0 = new byte[ 0] ;
		Canvas2D.initData = decodeString ( b0 ) ;
	}

	public static int getImageWidth(Image image0) {
				if(guard != Canvas2D.guard) Canvas2D.guard = Canvas2D.guard;
		int i0 = image0 . getWidth ( ) ;
		return i0 /  Canvas2D.scale ;
	}

	public final int getOffsetX() {
				if(guard != Canvas2D.guard) Canvas2D.guard = Canvas2D.guard;
		int i0 = graphics . getTranslateX ( ) ;
		return i0 /  Canvas2D.scale ;
	}

	public final int getOffsetY() {
				if(guard != Canvas2D.guard) Canvas2D.guard = Canvas2D.guard;
		int i0 = graphics . getTranslateY ( ) ;
		return i0 /  Canvas2D.scale ;
	}

	private static String decodeString(byte[] b0) {
				if(guard != Canvas2D.guard) Canvas2D.guard = Canvas2D.guard;
		// The last two bytes of b0 are a checksum trailer and the rest is the payload, so i0 is
		// the payload length.
		int i0 = b0 . length - 2 ;
		byte[] b1 = new byte[ i0];
		byte[] b2 = new byte[ 0] ;
		int i1 = 0;
		while(i1 < i0) {
			{
				// Each payload byte is XORed with (index*13 & 255), then with a key byte chosen by
				// (index*7+3) & 15, and finally has the key byte at index & 15 subtracted modulo
				// 256.
				int i2 =   b0[i1]  & 255 ^  i1 * 13 & 255;
				int i3 =   b2[ i1 * 7 + 3 & 15] & 255;
				int i4 = i2 ^ i3;
				int i5 =   b2[  i1  & 15] & 255;
				int i6 = i4 - i5 & 255;
				b1[ i1]  = (byte)i6 ;
			}
			i1 =  i1  + 1 ;
		}
		int i7 = 0;
		int i8 = 0;
		while(i8 < i0) {
			// Running hash h = (31*h + byte) & 0xFFFF over the decoded bytes; for bytes 65, 66 it
			// goes 65, then 31*65+66 = 2081.
			i7 =  31 * i7 +  ( b1[ i8]  & 255) & 65535 ;
			i8 =  i8  + 1 ;
		}
		int i9 =  b0[  i0 ]  & 255;
		int i10 = i9 << 8 ;
		int i11 =  b0[  i0  + 1]  & 255;
		// The trailer is read big-endian, high byte first; a mismatch returns an empty string
		// instead of text, as does a failed UTF-8 decode.
		int i12 = i10 | i11;
		if(i7 != i12) {
			return "";
		}
		try {
			String s0 = new String ( b1 , 0 , i0 , "UTF-8" ) ;
			return s0;
		}
		catch(Exception exception0) {
			return "";
		}
	}

	public final void drawArc(int i0, int i1, int i2, int i3, int i4, int i5) {
				if(guard != Canvas2D.guard) Canvas2D.guard = Canvas2D.guard;
		i0 *=  Canvas2D.scale ;
		i1 *=  Canvas2D.scale ;
		i2 *=  Canvas2D.scale ;
		i3 *=  Canvas2D.scale ;
		// The caller's start angle and arc angle are discarded and replaced by fixed table values;
		// only the bounding box is scaled.
		i4 = keyTable[0];
		i5 = keyTable[1];
		graphics . drawArc ( i0 , i1 , i2 , i3 , i4 , i5 ) ;
	}

	public final void fillRect(int i0, int i1, int i2, int i3) {
				if(guard != Canvas2D.guard) Canvas2D.guard = Canvas2D.guard;
		i0 *=  Canvas2D.scale ;
		i1 *=  Canvas2D.scale ;
		i2 *=  Canvas2D.scale ;
		i3 *=  Canvas2D.scale ;
		graphics . fillRect ( i0 , i1 , i2 , i3 ) ;
	}

	public final void drawRect(int i0, int i1, int i2, int i3) {
				if(guard != Canvas2D.guard) Canvas2D.guard = Canvas2D.guard;
		i0 *=  Canvas2D.scale ;
		i1 *=  Canvas2D.scale ;
		i2 *=  Canvas2D.scale ;
		i3 *=  Canvas2D.scale ;
		graphics . drawRect ( i0 , i1 , i2 , i3 ) ;
	}

	public final void drawRoundRect(int i0, int i1, int i2, int i3, int i4, int i5) {
				if(guard != Canvas2D.guard) Canvas2D.guard = Canvas2D.guard;
		i0 *=  Canvas2D.scale ;
		i1 *=  Canvas2D.scale ;
		i2 *=  Canvas2D.scale ;
		i3 *=  Canvas2D.scale ;
		i4 *=  Canvas2D.scale ;
		i5 *=  Canvas2D.scale ;
		graphics . drawRoundRect ( i0 , i1 , i2 , i3 , i4 , i5 ) ;
	}

}
