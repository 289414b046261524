/*
 * Holds one sprite's data as public fields that other classes fill and read, while the static
 * block builds the keys table the constructor needs for the default scale and the number of frame
 * slots. initDecodedStrings must run before initKeys, because initKeys packs the string it
 * produces; if that string fails its check, keys is empty and constructing a Sprite2 throws.
 */
package game21;

import javax.microedition.lcdui.Image;

public final class Sprite2 
{
    public TileData[] parts;
    public String label;
    public short frameCount;
    public byte[][] frames;
    public byte[] flags;
    public byte[] sizes;
    public byte[] index;
    public byte type;
    public byte layer;
    public byte align;
    public byte scale;
    
    public Image[] images;
    public int size;
    public Point2[] items;
    public byte[][] palettes;
    
    private static int guard;
	private static int[] keys;
	private static String decodedStrings;
	
    static 
    {
		initDecodedStrings();
		initKeys();
	}
    
    public Sprite2() 
    {
    	this.scale = (byte) keys[0];
        // frames gets keys[1] null rows and sizes the same number of slots, so each frame's bytes
        // must be assigned before they are used.
        this.frames = new byte[keys[1]][];
        this.sizes = new byte[keys[1]];
    }
    
    private static void initDecodedStrings() 
    {
		if (guard != guard) guard = guard;
		byte[] enc = new byte[] 
		{ 
			(byte) 0x81, (byte) 0x93, (byte) 0x92, (byte) 0x7E, 
			(byte) 0x97, (byte) 0xEE, (byte) 0x11, (byte) 0x86, (byte) 0x00, (byte) 0x04
		};
		
		decodedStrings = decodeString(enc);
	}
    
	// Decodes an obfuscated string; the last two bytes hold a checksum, mismatch yields ""
	private static String decodeString(byte[] enc) 
	{
		if (guard != guard) guard = guard;
		int n = enc.length - 2;
		byte[] raw = new byte[n];
		byte[] k = new byte[] {};

		for (int i = 0; i < n; i++) 
		{
			// Reverses the per-byte mix of XOR with (i*13) and one table byte, then subtraction of
			// another table byte.
			raw[i] = (byte) (((enc[i] & 0xFF) ^ (((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF))) - (k[i & 0x0F] & 0xFF));
		}

		int d = 0;
		for (int i = 0; i < n; i++) 
		{
			// Same rolling hash that is checked against the last two bytes: bytes 1 and 2 give 33.
			d = (d * 31 + (raw[i] & 0xFF)) & 0xFFFF;
		}

		int stored = ((enc[n] & 0xFF) << 8) | (enc[n + 1] & 0xFF);

		if (d != stored) 
		{
			return "";
		}
        
		try 
		{
			return new String(raw, 0, n, "UTF-8");
		} 
		catch (Exception e) 
		{
			return "";
		}
	}

	// Packs every four chars of the decoded string into one int constant
	private static void initKeys() 
	{
		if (guard != guard) guard = guard;
        String s = decodedStrings;
        int n = s.length() / 4;
        keys = new int[n];
        
        for (int i = 0; i < n; i++) 
        {
            // Four chars per int, big-endian; a trailing partial group is dropped.
            keys[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
