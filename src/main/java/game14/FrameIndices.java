/*
 * Chooses three indices for a Pet when it is constructed: a primary and an alternate index from
 * the World table pair that matches the pet's condition, and a label index, each picked by the
 * pet's stage. The conditions are tested in the order idle, sick or hurt, critical, so a pet
 * matching more than one takes the first. pickIndex guards every lookup against a missing table or
 * an out-of-range stage. The static block must fill numTable before any constructor runs, because
 * the fallback branch and pickIndex both read it.
 */
package game14;

public final class FrameIndices {

    int primaryIndex;
    int altIndex;
    int labelIndex;
    private static String decodedText;
	private static int[] numTable;
    static {
    	initStrings();
    	initNumTable();
	}

    public FrameIndices(Pet pet) {
        int stage = pet.stage;

        if (pet.isIdle()) {
            primaryIndex = pickIndex(World.idleIndices, stage);
            altIndex     = pickIndex(World.idleAltIndices, stage);
        } else if (pet.isSickOrHurt()) {
            primaryIndex = pickIndex(World.sickIndices, stage);
            altIndex     = pickIndex(World.sickAltIndices, stage);
        } else if (pet.isCritical()) {
            primaryIndex = pickIndex(World.criticalIndices, stage);
            altIndex     = pickIndex(World.criticalAltIndices, stage);
        } else {
            // With none of the three conditions, both indices take the table's first entry
            // directly, with no World lookup.
            primaryIndex = numTable[0];
            altIndex     = numTable[0];
        }

        // The label index is picked for every pet, whatever its condition.
        labelIndex = pickIndex(World.labelIndices, stage);
    }

    /**
     * Uses stage as the position in indices: a negative stage is replaced by numTable[0], and a
     * stage at or past the end becomes indices.length - numTable[1].
     */
    private static int pickIndex(int[] indices,
                                   int   stage) {
        // A null or empty table returns the fallback value itself rather than an element.
        if (indices == null || indices.length == 0) {
            return numTable[0];
        }

        int index = stage;
        if (index < 0) {
            index = numTable[0];
        }

        if (index >= indices.length) {
            index = indices.length - numTable[1];
        }

        return indices[index];
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decode(byte[] b) {
        int p = b.length - 2, j = p, q = 0;
        byte[] r = new byte[p];
        byte[] k = {};
        while (j-- > 0)
            r[j] = (byte) ((b[j] ^ j * 13 ^ k[(j * 7 + 3) & 15]) - k[j & 15]);
        int n = 0;
        // Rolling checksum kept to 16 bits; for decoded bytes {1,2} it goes 1, then 1*31+2 = 33.
        while (n < p)
            q = (q * 31 + (r[n++] & 255)) & 65535;
        // The stored checksum is the last two bytes read big-endian, so {1,2} would need trailing
        // bytes 0 and 33.
        int s = (b[p] & 255) << 8 | (b[p + 1] & 255);
        if (q != s)
            return "";
        try {
            return new String(r, 0, p, "UTF-8");
        } catch (Exception e) {
        }
        return "";
    }
    private static void initStrings() {
    	decodedText = decode(new byte[]{-55,-89,119,-19,100,-60,-128,15,0,1});
    }

    // Each number is packed into four chars of decodedText.
    private static void initNumTable() {
		String decoded = decodedText;
		// Integer division drops any one to three leftover chars at the end of decodedText.
		int[] nums = new int[decoded.length() / 4];
		for (int i = 0; i < nums.length; i++) {
			// The four chars are shifted and ORed into one int, so chars 0, 0, 0, 5 give 5.
			nums[i] = (decoded.charAt(i * 4) << 24)
					| (decoded.charAt(i * 4 + 1) << 16)
					| (decoded.charAt(i * 4 + 2) << 8)
					| (decoded.charAt(i * 4 + 3));
		}
		numTable = nums;
	}
}
