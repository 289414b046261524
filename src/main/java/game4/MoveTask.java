/*
 * Keeps the player on the map and zone captured by setIndex and, on each step, calls advance with
 * the stored index. Fleeing takes priority when the player is threatened. Returning to the
 * captured map happens only while Unit.flagInputOne is set; otherwise advance runs wherever the
 * player is.
 */
package game4;

public class MoveTask extends BotTask {
	public int index;
	private static String S_TOSTR;
	private static String S_INDEX_MATCH;
	private static String S_INDEX_OTHER;
	private static String S_NUMBERS;
	private static int[] numberPool;
	static {
	    initStrings();
	    initNumbers();
	}
	/**
	 * Captures the current map and zone as the destination, so execute depends on this having been
	 * called first.
	 */
	public void setIndex(int index) {
	    reset();
	    this.targetMap = MapInfo.mapId;
	    this.targetZone = MapInfo.zoneId;
		this.index = index;
	}
	@Override
	protected void execute() {
		if(isThreatened(Unit.getInstance())) {
			flee(numberPool[0] != 0);
			return;
		}
		if(Unit.flagInputOne&&(targetMap!=MapInfo.mapId||targetZone!=MapInfo.zoneId)) {
		    moveTo(targetMap,targetZone,numberPool[1],numberPool[1]);
		    return;
		}
		advance(index);
	}
	@Override
	public String toString() {
		// Picks one of two suffixes depending on whether index equals numberPool[0], then closes
		// with a parenthesis.
		return S_TOSTR+(index==numberPool[0] ? S_INDEX_MATCH : S_INDEX_OTHER)+")";
	}

	// Decodes an embedded string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decode(byte[] data) {
	    int len = data.length - 2;
	    byte[] out = new byte[len];
	    byte[] key = new byte[16]; // key placeholder
	    for (int i = 0; i < len; i++) {
	        out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
	                & 0xff);
	    }
	    int hash = 0;
	    for (int i = 0; i < len; i++) {
	        hash = hash * 31 + (out[i] & 0xff) & 0xffff;
	    }
	    if (hash != ((data[len] & 0xff) << 8 | data[len + 1] & 0xff)) {
	        return "";
	    }
	    try {
	        return new String(out, 0, len, "UTF-8");
	    } catch (Exception e) {
	        return "";
	    }
	}
	private static void initStrings() {
	    S_TOSTR = decode(new byte[]{});
	    S_INDEX_MATCH = decode(new byte[]{});
	    S_INDEX_OTHER = decode(new byte[]{114, -22, -21, -44, 117, 52, 61, -44, 0, 89, 44, 96, 41});
	    S_NUMBERS = decode(new byte[]{});
	}
	// Unpacks four chars per int into the number pool.
	private static void initNumbers() {
	    String s = S_NUMBERS;
	    // Trailing characters that do not fill a group of four are dropped.
	    int count = s.length() / 4;
	    numberPool = new int[count];
	    for (int i = 0; i < count; i++) {
	        numberPool[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
	                | s.charAt(i * 4 + 3);
	    }
	}
}
