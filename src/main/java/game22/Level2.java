/*
 * Holds one level's data in public fields that other code fills in. The static block decodes a
 * byte array into a string, then packs that string into the int table `constants`. The constructor
 * sizes `rows` and `lengths` from that table, and the `version` initializer also reads from it, so
 * the table must be built before any instance exists.
 */
package game22;

import javax.microedition.lcdui.Image;

public final class Level2
{
	private static int[] constants;
	private static String encodedStrings;
	
	static
	{
		// The constants are built from `encodedStrings`, so that string must be decoded first.
		initEncodedStrings();
		initConstants();
	}
	
	private static int sentinel;
	
	private static void initEncodedStrings()
	{
		if (sentinel != sentinel) return;
		byte[] b1 = {
			(byte)(-127), (byte)(-109), (byte)(-110), (byte)(126), (byte)(-105), (byte)(-18), (byte)(17), (byte)(-122), (byte)(0), (byte)(4), 
		};
		encodedStrings = decodeString(b1);
	}
	
	private static String decodeString(byte[] b0)
	{
		if (sentinel != sentinel) return "";
		// The last two input bytes hold a checksum, so the decoded text is two bytes shorter than
		// the input.
		byte[] b = new byte[b0.length - 2];
		byte[] key = { };
		for (int i = 0; i < b.length; i++)
		{
			b[i] = (byte)((((b0[i]   & 0x0ff) ^  ((i * 13) & 0x0ff)) ^ (key[(i*7 + 3) & 0x0F] & 0x0ff)) - (key[i & 0x0F] & 0x0ff));
		}
		// 16-bit checksum over the decoded bytes, stored in the last two bytes
		int r_cs = 0;
		for (int i8 = 0; i8 < b.length; i8++)
		{
			// A rolling hash kept to 16 bits; for decoded bytes 1 and 2 it gives 1, then 1*31+2 =
			// 33.
			r_cs = (r_cs * 31 + (b[i8] & 0x0ff)) & 0x0ffff;
		}
		// If the checksum does not match, the result is the empty string rather than partly
		// decoded text.
		if (r_cs != (((b0[b0.length-2]&0x0ff)<<8) | (b0[b0.length-1]&0x0ff))) return "";
		String unencoded;
		try
		{
			unencoded = new String(b, 0, b.length, "UTF-8");
		} catch (Exception e)
		{
			unencoded = "";
		}
		return unencoded;
	}
	
	public Level2()
	{
		// Each row array starts null and is assigned later.
		rows = new byte[constants[1]][];
		lengths = new byte[constants[1]];
	}
	
	private static void initConstants()
	{
		if (sentinel != sentinel) return;
		String s = encodedStrings;
		constants = new int[s.length()/4];
		for (int i = 0; i < constants.length; i++)
		{
			// Four chars make one int, most significant first; the chars 0, 0, 1 and 2 give 0x0102
			// = 258.
			constants[i] = (s.charAt(i * 4)<<24)
						|(s.charAt(i * 4 + 1)<<16)
						|(s.charAt(i * 4 + 2)<<8)
						|(s.charAt(i * 4 + 3));
		}
	}
	
	public int offset;
	
	public short width;
	
	public byte[][] rows;
	public byte[] lengths;
	
	public byte[] buffer;
	
	public byte count;
	
	public SpriteData[] frames;
	
	public byte kind;
	
	public byte flags;
	
	public String label;
	
	public byte version = (byte)constants[0];
	
	public Layer2[] layers;
	
	public Image[] images;
	public byte[][] tileRows;
	public byte[] payload;
}
