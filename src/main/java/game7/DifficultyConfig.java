package game7;

/**
 * Holds values looked up from World tables for a given task,
 * chosen by the task's type and indexed by its level.
 */
public final class DifficultyConfig {

    int primaryValue;

    int secondaryValue;

    int fallbackValue;

    private static int[] constants;
    private static String packedConstants;

    static {
        initStrings();
        initConstants();
    }
    
    /**
     * Constructs a new DifficultyConfig for the given task,
     * using values from World based on the task's type.
     *
     * @param task involved task
     */
    public DifficultyConfig(Task task) {
        int taskLevel = task.slotValue;

        if (task.isTypeExcluded()) {
            primaryValue  = lookupByIndex(World.excludedPrimaryValues, taskLevel);
            secondaryValue  = lookupByIndex(World.excludedSecondaryValues, taskLevel);
        } else if (task.isSpecialType()) {
            primaryValue  = lookupByIndex(World.specialPrimaryValues, taskLevel);
            secondaryValue  = lookupByIndex(World.specialSecondaryValues, taskLevel);
        } else if (task.hasTypeOne()) {
            primaryValue  = lookupByIndex(World.typeOnePrimaryValues, taskLevel);
            secondaryValue  = lookupByIndex(World.typeOneSecondaryValues, taskLevel);
        } else {
            primaryValue  = constants[0];
            secondaryValue  = constants[0];
        }

        fallbackValue = lookupByIndex(World.fallbackValues, taskLevel);
    }

    /**
     * Safely retrieves an int from an array, clamping the index into range.
     *
     * @param values the array of ints, may be null
     * @param index the index to lookup
     * @return value at the clamped index, or a default if the array is null or empty
     */
    private static int lookupByIndex(int[] values, int index) {
        if (values == null || values.length == 0) return constants[0];
        if (index < 0) index = constants[0];
        if (index >= values.length) index = values.length - constants[1];
        return values[index];
    }

    /**
     * Decodes an obfuscated byte array into a String.
     * <p>
     * The bytes are decoded with XOR and subtraction against a key. The last
     * two bytes hold a 16‑bit checksum of the decoded bytes; if it does not
     * match, an empty String is returned.
     *
     * @param c the encoded bytes (including trailing 2 checksum bytes)
     * @return the decoded String, or "" if decoding/checksum fails
     */
    private static String decodeText(byte[] c) {
		int len = c.length - 2;
		byte[] r = new byte[len];
		byte[] k = {}; 
		for (int i = 0; i < len; i++) {
			r[i] = (byte)(((c[i] & 0xff) ^ ((i * 0xD) & 0xff) ^ (k[(3 + i * 7) & 0xf] & 0xff)) - (k[i & 0xf] & 0xff) );
		}
		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (r[i] & 0xff)) & 0xFFFF;
		}
		if (sum != (((c[len] & 0xff) << 8) | (c[len+1] & 0xff))) {
			return "";
		}
		try {
			return new String(r, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		packedConstants = decodeText(new byte[] {-55, -89, 119, -19, 100, -60, -128, 15, 0, 1});
	}

	private static void initConstants() {
		String src = packedConstants; 
		int intCount = src.length() / 4; 
		constants = new int[intCount]; 
		int i = 0; 
		
		for (int j = 0; j < intCount; j++) { 
			constants[j] = (src.charAt(i++) << 24) |
						(src.charAt(i++) << 16) | 
						(src.charAt(i++) << 8)  | 
						(src.charAt(i++)); 
		}
	}

}
