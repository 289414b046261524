/*
 * Describes one item, and its tier tests compare the item's tier against a shared table of
 * integers. The static block runs initText and then loadConstants. initText checks and unpacks a
 * byte array into a string, and loadConstants packs that string into the constants array. The
 * instance fields are set once in the constructor and then read directly by callers such as
 * ItemRegistry.
 */
package game6;

public final class ItemDef2 {
	private static String encodedText;
	private static int guard;
	private static int[] constants;
    public short code;
    public byte level;
    public byte tier;
    public String displayName;
    public String description;
    public byte rank;
    public short power;
    public short cost;
    public boolean enabled;

    public ItemDef2(short id, byte tier, byte rank,  String name, String desc,  byte kind, short power, short price, boolean enabled) {
    	this.code = id;
        this.tier = tier;
        // The rank argument goes into level, and the kind argument goes into rank.
        this.level = rank;
        // The code is appended in parentheses, so name "Sword" with id 12 gives "Sword (12)".
        this.displayName = name + " (" + this.code + ")";
        this.description = desc;
        this.rank = kind;
        this.power = power;
        this.cost = price;
        this.enabled = enabled;
    }
    

    private static void loadConstants(){
    	if(guard != guard) return;
    	int i = 0;
    	String s = encodedText;
    	// Integer division drops leftover characters: a 10-character string yields 2 ints, and its
    	// last 2 characters are ignored.
    	constants = new int[s.length()/4];
    	while (i < constants.length) {
    		// Four consecutive chars are shifted by 24, 16, 8 and 0 bits and OR-ed into one int.
    		constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
    				(s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    		i++;
    	}
    }
	
	 private static String decodeText(byte[] encoded) {
	        if(guard != guard) return null;
	        // The last two input bytes are a big-endian checksum, so the payload is two bytes
	        // shorter than the input.
	        byte[] resultBytes = new byte[encoded.length - 2];
	        byte[] key = new byte[] {
	            
	        };
	        for (int i = 0; i < resultBytes.length; i++) {
	            byte decoded = (byte) (encoded[i] & 255);
	            // Each byte is XOR-ed with the low byte of i*13, XOR-ed with one key byte, then
	            // has another key byte subtracted; "& 15" keeps both key indexes in 0 to 15.
	            decoded = (byte) (decoded ^ ((i * 13) & 255));
	            decoded = (byte) (decoded ^ (key[((i * 7) + 3) & 15] & 255));
	            decoded = (byte) (decoded - (key[i & 15] & 255));
	            resultBytes[i] = decoded;
	        }
	        int checkSum = 0;
	        for (int i = 0; i < resultBytes.length; i++) {
	            // Running hash times 31 plus each byte, kept to 16 bits by "& 65535".
	            checkSum = (checkSum * 31 + (resultBytes[i] & 255)) & 65535;
	        }
	        int expected = ((encoded[resultBytes.length] & 255) << 8) | (encoded[resultBytes.length + 1] & 255);
	        // A checksum mismatch yields an empty string, which loadConstants turns into an empty
	        // array.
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
				    (byte) 169, (byte) 19, (byte) 50, (byte) 136, (byte) 76, (byte) 248, (byte) 157, (byte) 97, 
				    (byte) 124, (byte) 55, (byte) 246, (byte) 174, (byte) 0, (byte) 78, (byte) 59,
				    (byte) 57, (byte) 121, (byte) 195, (byte) 194, (byte) 82, (byte) 37, (byte) 64
				});
	}
	
	
	static {
		initText();
		// Must follow initText, because loadConstants reads the encodedText that initText sets.
		loadConstants();
	}
	
	public final boolean isLowTier() { 
		if(guard != guard) return false; else
		if (this.tier >= 0 && this.tier <= constants[0]) {
			return constants[1] != 0;
		}
		return constants[2] != 0;
	}
	
	public final boolean isMidTier() { 
		if(guard != guard) return false; else
		if (this.tier >= constants[3] && this.tier <= constants[4]) {
			return constants[1] != 0;
		}
		return constants[2] != 0;
	}
}
