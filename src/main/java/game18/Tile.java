/*
 * Draws one map tile image at a pixel position fixed when the tile is built from grid coordinates.
 * On each draw the image is looked up in TileMap.images by imageId. Nothing is drawn in simple
 * mode or when no image is stored under that id. Position offsets and the last draw argument come
 * from an int table decoded and unpacked at class load.
 */
package game18;

import javax.microedition.lcdui.Image;

public final class Tile
{

	static{
		// Order matters: unpackConstants reads constantString, which initConstantString sets.
		initConstantString();unpackConstants();
	}
	
	private static int[] constants;
	
	private static String constantString;
	
	public Tile(int x,int y){
		// Both axes step by constants[0] per cell, and y is shifted by one extra step plus
		// constants[2], so cell (0,0) lands at (constants[1], constants[0] + constants[2]).
		pixelX = constants[0] * x + constants[1];
		pixelY = constants[0] * y + constants[0] + constants[2];
	}
	
	private Object getImage(){
		// Keys are the decimal string of imageId; a missing key gives null.
		Object obj = TileMap.images.get(String.valueOf(imageId));
		if(obj != null){
			return obj;
		}
		return null;
	}
	
	private static void initConstantString()
    {
        byte[]encoded = new byte[]{};
        constantString = decode(encoded);
    }
	
	// Decodes the data; the last two bytes hold a checksum, a mismatch yields an empty string
	private static String decode(byte[]data)
    {
        int length = data.length - 2;
        byte[]buffer = new byte[length];
        byte[]xorKey = new byte[]{};
        int hash2 = 0;
        for(int i = 0; i < length; i++)
            buffer[i] = (byte)(((data[i] & 0xFF ^ i * 13 & 0xFF ^ xorKey[i * 7 + 3 & 0xf] & 0xFF) - (xorKey[i & 0xf] & 0xFF)) & 0xFF);
        for(int i = 0; i < length; i++)
            hash2 = (hash2 * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if(hash2 != expected)
            return "";
        try
        {
            return new String(buffer, 0, length, "UTF-8");
        }
        catch(Exception _e)
        {
            return "";
        }
    }
	
	// Each constant is packed into four chars of the decoded string
	private static void unpackConstants()
    {
        String s = constantString;
        constants = new int[s.length() / 4];
        for(int i = 0; i < constants.length; i++)
            constants[i] = (s.charAt(i * 4) << 24) |
                    (s.charAt(i * 4 + 1) << 16) |
                    (s.charAt(i * 4 + 2) << 8) |
                     s.charAt(i * 4 + 3) ;
    }
	
	
	public int imageId;
	private int pixelX;
	private int pixelY;
	
	public final void draw(ScaledGraphics g1)
    {
        // The image is looked up twice, once for the test and once to draw; the stored object must
        // be an Image or the cast fails.
        if(!Settings.simpleMode && getImage() != null)
            g1.drawImage((Image) getImage(), pixelX, pixelY, constants[3]);
    }
	
	
}
