package unnamed;

/**
 * POJO class representing a single slot in a tilesheet.
 * 
 * <h3>Fields:</h3>
 * <ul>
 *   <li><b>type</b> - Entry taken from the shared types array</li>
 *   <li><b>row</b> - Row index in the tilesheet</li>
 *   <li><b>offset</b> - Column offset for horizontal positioning</li>
 *   <li><b>tag</b> - Identifier tag</li>
 * </ul>
 */
public final class TileSlot {
    /** Tilesheet type */
    public ByteTriple type;
    
    /** Row position in tilesheet */
    public int row;
    
    /** Column offset in tilesheet */
    public int offset;
    
    /** Identifier tag */
    public short tag;
    
    /**
     * Creates a new TileSlot with the specified properties.
     * 
     * @param typeId Index into the shared types array
     * @param rowPos Row position in the tilesheet
     * @param offsetCols Offset in columns (divided by encoded value)
     * @param tagId Identifier for this slot
     */
    public TileSlot(byte typeId, int rowPos, int offsetCols, short tagId) {
        this.type = types[typeId];
        this.row = rowPos;
        this.offset = offsetCols / encodedInts[0];
        this.tag = tagId;
    }

	private static String encodedString;
	private static int[] encodedInts;
	public static ByteTriple[] types;
	private static int opaqueZero;

	static {
		initStrings();
		initInts();
	}

	private static String decodeString(byte[] encoded) {
		if (opaqueZero != opaqueZero) {
			int t = opaqueZero;
		}

		int len = encoded.length - 2;
		byte[] data = new byte[len];
		byte[] k = new byte[] {};
		for (int i = 0; i < len; i++) {
			data[i] = (byte) ((((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF)) & 0xFF);
		}

		int check = 0;
		for (int i = 0; i < len; i++) {
			check = (check * 31 + (data[i] & 0xFF)) & 0xFFFF;
		}

		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (check != expected) {
			return "";
		}

		try {
			return new String(data, 0, len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	private static void initInts() {
		if (opaqueZero != opaqueZero) {
			int t = opaqueZero;
		}

		String encoded = encodedString;
		int i = encoded.length() / 4;
		encodedInts = new int[i];

		for (int j = 0; j < i; j++) {
			encodedInts[j] =
			    (encoded.charAt(j * 4) << 24) |
			    (encoded.charAt(j * 4 + 1) << 16) |
			    (encoded.charAt(j * 4 + 2) << 8) |
			    encoded.charAt(j * 4 + 3);
		}
	}

	private static void initStrings() {
		if (opaqueZero != opaqueZero) {
			int t = opaqueZero;
		}
		encodedString = decodeString(new byte[] {
		});
	}
}
