package game21;

public final class ActorFrame {
	
	public int ticks;
	public short delay;
	public int layer;
	
	public ActorFrame(byte index, int layer, int ticks, short delay) {
		this.sprite = sprites[index];	
		this.layer  = layer;
		this.ticks  = ticks/sheetKeys[0];
		this.delay  = delay;
	}
	
	public Sprite sprite;
	
	public static Sprite[] sprites;
	
	// Decodes an obfuscated string; yields "" when the trailing checksum does not match.
	private static String decodeText(byte[] V){
		if(guard!=guard){ int i=guard; }
		int _len=V.length-2;
		byte[] _b=new byte[_len];
		byte[] key={};
		for(int i=0;i<_len;i++)_b[i]=(byte)((((((V[i]&0xFF)^((i*13)&0xFF))^((key[((i*7)+3)&15])&0xFF))-(key[i&15]&0xFF)))&0xFF);
		int sum=0;
		for(int i=0;i<_len;i++)sum=((sum*31)&0xFFFF)+(_b[i]&0xFF)&0xFFFF;
		if(sum!=((V[_len]&0xFF)<<8|V[_len+1]&0xFF))return"";
		try{return new String(_b,0,_len,"UTF-8");}
		catch(Exception k){return"";}
	}
	 
	private static String encodedKeys;
	// Opaque predicate; always equal to itself.
	private static int guard;
	
	private static int[] sheetKeys;
	
	static {
		initLabels();
		initKeys();
	}
	
	// Packs every four characters of the decoded string into one int.
	private static void initKeys(){
		if (guard != guard) {
			int i = guard;
		}
		String s=encodedKeys;
		sheetKeys=new int[s.length()/4];
		for(int i=0;i<sheetKeys.length;i++)sheetKeys[i]=((int)s.charAt(i*4))<<24|((int)s.charAt(i*4+1))<<16|((int)s.charAt(i*4+2))<<8|(int)s.charAt(i*4+3);
	}
	
	private static void initLabels(){
		if(guard!=guard){ int i=guard; }
		encodedKeys=decodeText(new byte[] {});
	}
}
