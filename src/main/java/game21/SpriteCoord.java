/*
 * Holds a position with a type, angle and frame, and every constructor seeds angle and frame from
 * entries 0 and 1 of a static int table. The static block decodes a string and then packs each
 * four characters of it into one table int, so the table exists before any instance is built.
 */
package game21;

public final class SpriteCoord {
	
	public int posX;
	public int posY;
	
	public byte type;
	
	public byte angle;
	
	public short frame;
	
	public SpriteCoord(int x, int y) {
		// Table values are narrowed, to a byte for angle and a short for frame.
		this.angle = (byte) keyTable[0];
		this.frame = (short) keyTable[1];
		this.posX  = x;
		this.posY  = y;
	}
	public SpriteCoord(int x, int y, int t) {
		this.angle = (byte) keyTable[0];
		this.frame = (short) keyTable[1];
		this.posX  = x;
		this.posY  = y;
		// Only the low byte of t is kept; 300 becomes 44.
		this.type  = (byte) t;
	}
	public SpriteCoord(){
		this.angle = (byte) keyTable[0];
		this.frame = (short) keyTable[1];
		
	}
	
	// Decodes an obfuscated string; yields "" when the trailing checksum does not match.
	private static String decodeString(byte[] V){
		if(guard != guard){ int i = guard; }
		int _len = V.length - 2;
		byte[] _b = new byte[_len];
		byte[] key = new byte[16];
		for(int i=0;i<_len;i++)
			_b[i] = (byte)((((((V[i]&0xFF) ^ ((i*13)&0xFF)) ^ ((key[((i*7)+3)&15])&0xFF)) - (key[i&15]&0xFF))) & 0xFF);
		int sum=0;
		for(int i=0;i<_len;i++)sum=((sum*31)&0xFFFF)+(_b[i]&0xFF) & 0xFFFF;
		if(sum!=((V[_len]&0xFF)<<8|V[_len+1]&0xFF))return"";
		try{return new String(_b,0,_len,"UTF-8");}
		catch(Exception k){ return "";}
	}
	
	private static int[] keyTable;
	private static String encodedKeys;
	// Opaque predicate; always equal to itself.
	private static int guard;
	
	static {
		initEncodedName();
		initKeyTable();
	}
	
	private static void initEncodedName(){
		if (guard != guard) {
			int i = guard;
		}
		encodedKeys = decodeString(new byte[]{});
	}
	
	// Packs every four characters of the decoded string into one int.
	private static void initKeyTable(){
		if( guard != guard){
			int i = guard;
		}
		String s = encodedKeys;
		keyTable = new int[s.length()/4];
		
		for( int j = 0; j<keyTable.length; j++){
			// The first character becomes the top byte, so "ABCD" packs to 0x41424344; characters
			// above 255 spill into neighbouring bytes through the OR.
			keyTable[j] = ((int)s.charAt(j*4))<<24|((int)s.charAt(j*4+1))<<16|((int)s.charAt(j*4+2))<<8|((int)s.charAt(j*4+3));
		}
	}
	
}
