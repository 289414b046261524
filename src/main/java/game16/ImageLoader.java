/*
 * Caches images by short id and fetches missing ones on demand. getImage tries imageCache, then a
 * record store entry, then a bundled resource, and last asks the server via PacketSender; putImage
 * stores the bytes a reply brings. Each entry is a TileFrame whose timeStamp throttles retries.
 * The static initializer decodes keyData before numericKeys are packed from it.
 */
package game16;

import javax.microedition.lcdui.Image;

public final class ImageLoader 
{
	/**
	 * Keyed by the decimal string of the id, so id 7 maps to the key "7".
	 */
	public static HashStore imageCache = new HashStore();
	public static HashStore secondaryCache = new HashStore();
	
	private static String cachePrefix;
	private static String imagePrefix;
	private static String imageSuffix;
	private static String keyData;
	
	private static int guard=40;
	private static int[] numericKeys;
	
	public static TileFrame getImage(short id) 
    {
		if(guard != 40){
		}
		try
		{
			TileFrame tile = (TileFrame)imageCache.get(String.valueOf(id));
			
			// A frame without an image counts as missing, so one left empty by an earlier failure
			// is retried here.
			if (tile == null || tile != null && tile.image == null)
	        {
	            if (tile == null)
	            {
	            	tile = new TileFrame();
	                imageCache.put(String.valueOf(id), tile);
	            }
	            
	        	tile.image = KeyNormalizer.decodeImage(RMS.load(cachePrefix + id));
	        	// Retries loading a missing image at most every ten seconds.
	        	if (tile.image == null && System.currentTimeMillis() / 1000 - tile.timeStamp > 10)
	        	{
	        		tile.timeStamp = (int)(System.currentTimeMillis() / 1000);
		        	if (id >= 0)
		        	{
		        		tile.image = MainCanvas.loadImage(new StringBuilder(imagePrefix).append(id).append(imageSuffix).toString());
		        	}
	        		// A request goes out only if the resource also failed and the queue reports
	        		// ready; restamping restarts the ten-second wait.
	        		if (!(tile.image != null) && CommandQueue.getInstance().reportStatus())
	        		{
	        			PacketSender.getInstance().sendShortG(id);
	        			tile.timeStamp = (int)(System.currentTimeMillis() / 1000);
	        		}
	        		
	        		System.currentTimeMillis();
	        	}
	        }else
	        {
	        	System.currentTimeMillis();
	        }
			// The frame is returned even with a null image, so putImage can fill the same frame in
			// later.
			return tile;
		}catch(Exception e)
		{
			return null;
		}
    }
	
    // Packs every four chars of keyData into one int.
    private static void initNumericKeys(){
    	if(guard != 40){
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
    
	public static void putImage(short id, byte[] data) 
    {
		if(guard != 40){
		}
		try
		{
			TileFrame tile = (TileFrame)imageCache.get(String.valueOf(id));
			if (tile == null)
	        	tile = new TileFrame();
	
			imageCache.put(String.valueOf(id), tile);
	        // Empty data means no image exists; the stamp holds back getImage's next retry for ten
	        // seconds.
	        if (data.length > 0)
	        {
	        	// numericKeys[0] is the offset in data where the image bytes start.
	        	tile.image = Image.createImage(data, numericKeys[0], data.length);
	        }else
	        {
	        	tile.timeStamp = (int)(System.currentTimeMillis() / 1000);
	        }
	        
	        System.currentTimeMillis();
	    }catch(Exception e)
	    {}
    }

    static {
    	initKeys();
    	initNumericKeys();
    }

	private static void initKeys(){
		if(guard != 40){
		}
    	cachePrefix = decodeString(new byte[]{});
		imagePrefix = decodeString(new byte[]{});
		imageSuffix = decodeString(new byte[]{});
		keyData = decodeString(new byte[]{111,11,62,-6,0,0});
	}

    private static String decodeString(byte[] data){
    	if(guard != 40){}
    
    	int len = data.length - 2;
    	byte[] encoded = data;
    	byte[] decoded = new byte[len];
    	byte[] key = {
    	};
    	// Each byte is XORed with (i*13 ^ a key byte), then has another key byte subtracted mod
    	// 256.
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
    		// Rolling hash kept to 16 bits: decoded bytes {65,66} give 65, then 65*31+66 = 2081,
    		// so the expected bytes are 0x08,0x21.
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
}
