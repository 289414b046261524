/*
 * Turns a page number and its PageInfo into display text by replacing "#" in the info name. The
 * static block fills the constants table before any instance method runs, and both describe and
 * label compare against that table. describe picks a format from info.kind: some kinds append a
 * span "(start-page)", and the rest fall back to the same formatting as label. label uses
 * formatVersion when info.level matches constants[0], and otherwise uses the plain page number.
 */
package game6;

public final class PageLabel {
   
	 
	private static int[] constants;
	private static String encodedText;
	private static int guard;
	public int page; 
	public PageInfo info;
    public byte rank;
 
    public PageLabel(){
    }
    
	/**
	 * info is the shared entry from Resources.pageInfos, so changing its fields affects every
	 * label built from the same index.
	 */
	public PageLabel(int index, int page){
		this.page = page;
        info = Resources.pageInfos[index];
	}
	
	
 
	public String describe() {
		if(guard != guard) return null; else
		if(!(info.kind == 0
		|| info.kind == constants[3]
		|| info.kind == constants[4]
		|| info.kind == constants[5]
		|| info.kind == constants[6]
		|| info.kind == constants[7]
		|| info.kind == constants[8]
		|| info.kind == constants[9])) {
			String str;
			if(info.kind == constants[10]
			|| info.kind == constants[11]
			|| info.kind == constants[12]
			|| info.kind == constants[0]
			|| info.kind == constants[13]) {
				// The start of the span is page minus a group-specific offset plus constants[3].
				// Each kind group below differs only in the offset it uses.
				int num = page - constants[2] + constants[3];
				str = GameUtils.replaceAll(info.name, "#", String.valueOf(page)) + " (" + num + "-" + page + ")";
			} else
			if(info.kind == constants[14]
			|| info.kind == constants[15]
			|| info.kind == constants[16]
			|| info.kind == constants[17]
			|| info.kind == constants[2]
			|| info.kind == constants[18]
			|| info.kind == constants[19]
			|| info.kind == constants[20]
			|| info.kind == constants[21]
			|| info.kind == constants[22]
			|| info.kind == constants[23]
			|| info.kind == constants[24]
			|| info.kind == constants[25]) {
				// Because the checks run in order, a kind listed in an earlier group takes that
				// group's offset first.
				int num = page - constants[17] + constants[3];
				str = GameUtils.replaceAll(info.name, "#", String.valueOf(page)) + " (" + num + "-" + page + ")";
			} else
			if(info.kind == constants[26]) {
				int num = page - constants[15] + constants[3];
				str = GameUtils.replaceAll(info.name, "#", String.valueOf(page)) + " (" + num + "-" + page + ")";
			} else
			
			if(info.level == constants[0]) {
				String versionStr = formatVersion(page);
				str = GameUtils.replaceAll(info.name, "#", versionStr);
			} else {
				// Only "#" is replaced: name "Part #" with page 7 gives "Part 7".
				str = GameUtils.replaceAll(info.name, "#", String.valueOf(page));
			}
			
			return str;
		} else {
			// Span branch for kind 0 and constants[3] to constants[9], with constants[27] as the
			// offset.
			int num = page - constants[27] + constants[3];
			return GameUtils.replaceAll(info.name, "#", String.valueOf(page)) + " (" + num + "-" + page + ")";
		}
	}
	
	
	public String label() {
		if(guard != guard) return null; else
		{
			// Formats the page as a version string only when the level equals constants[0].
			if(info.level == constants[0]) {
				String versionStr = formatVersion(page);
				return GameUtils.replaceAll(info.name, "#", versionStr);
			}
			return GameUtils.replaceAll(info.name, "#", String.valueOf(page));
		}
	}
    
    private static void loadConstants(){
        if(guard != guard) return;
        int i = 0;
        String s = encodedText;
        constants = new int[s.length()/4];
        while (i < constants.length) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
                    (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
            i++;
        }
    }

	
	static {
		initText();
        // Runs after initText, because loadConstants splits the decoded string four characters per
        // int.
        loadConstants();
	}
	private static void initText() {
		if(guard != guard) return;
		encodedText = decodeText(new byte[] {
			
		});
	}
	
	
	 private static String decodeText(byte[] encoded) {
	        if(guard != guard) return null;
	        // The last two bytes of the input are the expected checksum and are not part of the
	        // decoded text.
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
	            checkSum = (checkSum * 31 + (resultBytes[i] & 255)) & 65535;
	        }
	        int expected = ((encoded[resultBytes.length] & 255) << 8) | (encoded[resultBytes.length + 1] & 255);
	        // A failed checksum gives an empty text and therefore an empty constants table.
	        if (checkSum != expected) {
	            return "";
	        }
	        try {
	            return new String(resultBytes, 0, resultBytes.length, "UTF-8");
	        } catch (Exception e) {
	            return "";
	        }
	    }
	 
	 
	private static String formatVersion(int value) {
		if(guard != guard) return null;
		// An exact multiple of constants[1] prints only the quotient. Otherwise a dot and the
		// remainder divided by constants[2] follow, plus the final remainder modulo constants[2]
		// when that is not zero.
		if (value % constants[1] == 0) {
			return String.valueOf(value / constants[1]);
		} else if (value % constants[2] == 0) {
			return value / constants[1] + "." + (value % constants[1]) / constants[2];
		} else {
			return value / constants[1] + "." + (value % constants[1]) / constants[2] + (value % constants[2]);
		}
	}
}
