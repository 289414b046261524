/*
 * Treats one image as a vertical stack of equal-height tiles and draws a single tile by index. The
 * constructor records each row's top offset, and drawTile passes that offset with the tile size to
 * ScaledGraphics.drawRegion. numericKeys, packed from decoded keyData in the static initializer,
 * supply the source x and the loop start.
 */
package game16;

import javax.microedition.lcdui.Image;

public final class TileStrip 
{
    private Image image;
    private int[] rowOffsets;
    private int imageHeight, tileWidth, tileHeight, rowCount;

    private static String keyData;
    private static int guard=37;
    private static int[] numericKeys;

    static {
    	initKeyData();
    	initNumericKeys();
    }

    public TileStrip(Image srcImage, int tileW, int tileH) 
    {
        this.image = srcImage;
        this.tileWidth = tileW;
        this.tileHeight = tileH;
        this.imageHeight = srcImage.getHeight();
        // Integer division drops a partial row: height 100 with tileH 32 gives 3 rows at offsets
        // 0, 32 and 64, and the last 4 pixels are never drawn.
        this.rowCount = imageHeight / tileH;
        rowOffsets = new int[rowCount];
        // Rows below numericKeys[0] keep the array default of 0.
        for (int r = numericKeys[0]; r < rowCount; r++) 
        {
            rowOffsets[r] = r * tileH;
        }
    }
    
    private static void initKeyData(){
    	if(guard != 37){
    	}
    	keyData = decodeString(new byte[]{-9,121,-110,118,0,0});
    }
    
    public final void drawTile(int index, int x, int y, int anchor, int transform, 
            ScaledGraphics g) 
    {
    	if(guard != 37){
    	}
        // Indices outside 0..rowCount-1 draw nothing instead of throwing.
        if (index >= 0 && index < rowCount) 
        {
            int srcY = rowOffsets[index];
            g.drawRegion(image, numericKeys[0], srcY, tileWidth, tileHeight, anchor, x, y, transform);
        }
    }
    
    private static String decodeString(byte[] data){
    	if(guard != 37){}
    
    	int len = data.length - 2;
    	byte[] encoded = data;
    	byte[] decoded = new byte[len];
    	byte[] key = {
    	};
    	// Each byte is unmixed with two key bytes and i*13, then the result is checked against a
    	// 16-bit rolling checksum; a mismatch yields an empty string.
    	for(int i=0; i<len; i++){
    		int e = encoded[i] & 0xff;
    		int k1 = (i*13) & 0xff;
    		int k2 = key[(i*7+3) & 15] & 0xff;
    		int k3 = (k1 ^ k2) & 0xff;
    		int temp = e ^ k3;
    		int k4 = key[i & 15] & 0xff;
    		temp = (temp - k4) & 0xff;
    		decoded[i] = (byte)temp;
    	}
    	// The last two bytes hold a checksum of the decoded text.
    	int checksum = 0;
    	for(int i=0; i<len; i++){
    		int b = decoded[i] & 0xff;
    		checksum = (checksum*31 + b) & 0xffff;
    	}
    	int expected = ((encoded[len] & 0xff) << 8) | (encoded[len+1] & 0xff);
    	if(checksum != expected){
    		return "";
    	}
    	try{
    		return new String(decoded, 0, len, "UTF-8");
    	}catch(Exception e){
    		return "";
    	}
    }
    
    // Packs every four chars of keyData into one int.
    private static void initNumericKeys(){
    	if(guard != 37){
    	}
    
    	String data = keyData;
    	
    	int count = data.length()/4;
    	numericKeys = new int[count];
    	for(int i=0; i<count; i++){
    		numericKeys[i] = 
    			(data.charAt(i*4) << 24) |
    			(data.charAt(i*4+1) << 16) |
    			(data.charAt(i*4+2) << 8) |
    			data.charAt(i*4+3);
    	}
    }
}
