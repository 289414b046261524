/*
 * Draws one cached image at a fixed pixel position computed from a grid column and row. The static
 * block sets up the constants table before any constructor runs, since the constructor needs those
 * values for spacing and offsets. draw looks up the image under the string form of imageId in
 * Game.imageCache. It draws nothing while GameView.textMode is set or when the cache holds no
 * entry for that key.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class Sprite3 {
	private static int[] constants;
	private static String encodedText;
	private static int guard;
    private int y;
    private int x;
    public int imageId;
 
    public Sprite3(int column, int row) {
    	x = column * constants[0] + constants[1];
    	// The extra constants[0] term shifts every row down by one cell, so row 0 sits one cell
    	// below the top offset.
    	y = row * constants[0] + constants[0] + constants[2];
    }
    
    
	 private static String decodeText(byte[] encoded) {
	        if(guard != guard) return null;
	        // The payload excludes the two trailing bytes, which hold the big-endian checksum
	        // compared below.
	        byte[] resultBytes = new byte[encoded.length - 2];
	        byte[] key = new byte[] {
	            
	        };
	        for (int i = 0; i < resultBytes.length; i++) {
	            byte decoded = (byte) (encoded[i] & 255);
	            decoded = (byte) (decoded ^ ((i * 13) & 255));
	            decoded = (byte) (decoded ^ (key[((i * 7) + 3) & 15] & 255));
	            decoded = (byte) (decoded - (key[i & 15] & 255));
	            resultBytes[i] = decoded;
	        }
	        int checkSum = 0;
	        for (int i = 0; i < resultBytes.length; i++) {
	            // Sixteen-bit rolling hash (times 31 plus byte) that must equal the trailing
	            // checksum, or the result is empty.
	            checkSum = (checkSum * 31 + (resultBytes[i] & 255)) & 65535;
	        }
	        int expected = ((encoded[resultBytes.length] & 255) << 8) | (encoded[resultBytes.length + 1] & 255);
	        if (checkSum != expected) {
	            return "";
	        }
	        try {
	            return new String(resultBytes, 0, resultBytes.length, "UTF-8");
	        } catch (Exception e) {
	            return "";
	        }
	    }
	 
	 private static void initText() {
		 if (guard != guard) return;
		 encodedText = decodeText(new byte[] {
				
		 });
	}
    
	 private static void loadConstants(){
	    	if(guard != guard) return;
	    	int i = 0;
	    	String s = encodedText;
	    	// Each group of four characters becomes one int, and any leftover characters are
	    	// ignored.
	    	constants = new int[s.length()/4];
	    	while (i < constants.length) {
	    		constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
	    				(s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
	    		i++;
	    	}
	    }
	
	 static {
		initText();
		// Order matters: loadConstants reads encodedText, which initText sets.
		loadConstants();
	}
	 
    private Object findImage() {
    	if(guard != guard) return null; else
    	{
	        // The cache is keyed by the decimal string of imageId, so id 42 is looked up as "42".
	        Object singleImage = Game.imageCache.get(String.valueOf(imageId));
	        if (singleImage != null) {
	            return singleImage;
	        }
	        return null;
    	}
    }

    
    public final void draw(ScaledGraphics g) { 
    	if(guard != guard) return;
        // findImage is called here and again on the next line, so the cache is queried twice per
        // draw. The stored value must be an Image for the cast to succeed.
        if (!GameView.textMode && findImage() != null) { 
            g.drawImage((Image) findImage(), x, y, constants[3]);
        }
    }

}
