/*
 * Loads position and group data from a PacketStream into shared static tables keyed by the decimal
 * text of a signed 16-bit id. loadCaches reads, in a fixed order, three node blocks sized by one
 * count, a block of id/group pairs, three more node blocks sized by a second count, and then a
 * block of integer rows. Each node record yields a StateNode whose children map holds one child
 * per (id, x, y) triple. The static initializer decodes the constant string and unpacks the
 * integer table before the caches exist, since the constructor and loader index that table, and a
 * read failure ends loading silently with whatever was already stored.
 */
package game10;

public final class StateNode {
    /**
     * Keyed by decimal id text; each child carries coordinates in originX and originY and keeps
     * groupId at its default zero.
     */
    public KeyValueStore children;
    /**
     * The constructor sets both to constants[0], and loadCaches overwrites them only for child
     * nodes.
     */
    public int originX, originY;
    public int groupId;

    // Static caches
    public static KeyValueStore primaryCache, secondaryCache, tertiaryCache;
    /**
     * indexCache, alternateCache and groupCache are filled by the three blocks sized by the second
     * count, while textureCache holds int[][] rows instead of StateNodes.
     */
    public static KeyValueStore indexCache, alternateCache, groupCache, textureCache;
    /**
     * Filled from the id/group pair block, and loadCaches does not clear it when it clears the
     * other caches, so entries from an earlier load are not removed there.
     */
    private static KeyValueStore flagCache;

    // Integer constant pool
    private static int[] constants;
    // String constant pool
    private static String initString;
    private static int guardInt;

    static {
        // Strings and constants must be ready before any StateNode is built, and because the
        // caches exist from class load, the first loadCaches call can clear them.
        initStrings();
        initConstants();
        primaryCache = new KeyValueStore();
        secondaryCache = new KeyValueStore();
        tertiaryCache = new KeyValueStore();
        indexCache = new KeyValueStore();
        alternateCache = new KeyValueStore();
        groupCache = new KeyValueStore();
        flagCache = new KeyValueStore();
        textureCache = new KeyValueStore();
    }

 
    public StateNode() {
        // Each node owns its own children map; groupId is left for the caller to set.
        this.children = new KeyValueStore();
        this.originX = constants[0];
        this.originY = constants[0];
    }

    /**
     * The stream is read strictly in sequence and every block size comes from counts read earlier,
     * so one record with a wrong length shifts every later field.
     */
    public static void loadCaches(PacketStream stream) {
        try {
            tertiaryCache.table.clear();
            primaryCache.table.clear();
            secondaryCache.table.clear();
            groupCache.table.clear();
            indexCache.table.clear();
            alternateCache.table.clear();
            textureCache.table.clear();
            // Read unsigned, giving 0 to 255, and the same count sizes all three following blocks.
            int nodeCount = stream.getDataIn().readUnsignedByte();
            for (int i = constants[0]; i < nodeCount; ++i) {
                // Signed byte; the child loop runs while j is below length minus constants[1],
                // stepping by three, so when that bound exceeds the start by 7 it reads three
                // triples at offsets +0, +3 and +6.
                byte length = stream.getDataIn().readByte();
                // Stored as String.valueOf of a signed short, so the bytes 0xFF 0xFF become the
                // key "-1".
                short key = stream.getDataIn().readShort();
                short group = stream.getDataIn().readShort();
                StateNode node;
                (node = new StateNode()).groupId = group;
                for (int j = constants[0]; j < length - constants[1]; j += 3) {
                    short childKey = stream.getDataIn().readShort();
                    short x = stream.getDataIn().readShort();
                    short y = stream.getDataIn().readShort();
                    StateNode child;
                    (child = new StateNode()).originX = x;
                    child.originY = y;
                    node.children.put(String.valueOf(childKey), child);
                }
                // The parent is stored only after all its children are read.
                primaryCache.put(String.valueOf(key), node);
            }

            // The second and third blocks repeat this record layout into secondaryCache and
            // tertiaryCache, each consuming exactly nodeCount records.
            for (int i = constants[0]; i < nodeCount; ++i) {
                byte length = stream.getDataIn().readByte();
                short key = stream.getDataIn().readShort();
                short group = stream.getDataIn().readShort();
                StateNode node;
                (node = new StateNode()).groupId = group;
                for (int j = constants[0]; j < length - constants[1]; j += 3) {
                    short childKey = stream.getDataIn().readShort();
                    short x = stream.getDataIn().readShort();
                    short y = stream.getDataIn().readShort();
                    StateNode child;
                    (child = new StateNode()).originX = x;
                    child.originY = y;
                    node.children.put(String.valueOf(childKey), child);
                }
                secondaryCache.put(String.valueOf(key), node);
            }

            for (int i = constants[0]; i < nodeCount; ++i) {
                byte length = stream.getDataIn().readByte();
                short key = stream.getDataIn().readShort();
                short group = stream.getDataIn().readShort();
                StateNode node;
                (node = new StateNode()).groupId = group;
                for (int j = constants[0]; j < length - constants[1]; j += 3) {
                    short childKey = stream.getDataIn().readShort();
                    short x = stream.getDataIn().readShort();
                    short y = stream.getDataIn().readShort();
                    StateNode child;
                    (child = new StateNode()).originX = x;
                    child.originY = y;
                    node.children.put(String.valueOf(childKey), child);
                }
                tertiaryCache.put(String.valueOf(key), node);
            }

            int flagCount = stream.getDataIn().readUnsignedByte();

            // The index steps by two per pair, so a count exceeding the start by 5 reads three
            // key/group pairs at offsets +0, +2 and +4, and these nodes get no children.
            for (int i = constants[0]; i < flagCount; i += 2) {
                short key = stream.getDataIn().readShort();
                short group = stream.getDataIn().readShort();
                StateNode node;
                node = new StateNode();
                node.groupId = group;
                flagCache.put(String.valueOf(key), node);
            }

            // A second unsigned count, shared by the next three node blocks.
            int extraCount = stream.getDataIn().readUnsignedByte();

            for (int i = constants[0]; i < extraCount; ++i) {
                byte length = stream.getDataIn().readByte();
                short key = stream.getDataIn().readShort();
                short group = stream.getDataIn().readShort();
                StateNode node;
                (node = new StateNode()).groupId = group;

                for (int j = constants[0]; j < length - constants[1]; j += 3) {
                    short childKey = stream.getDataIn().readShort();
                    short x = stream.getDataIn().readShort();
                    short y = stream.getDataIn().readShort();
                    StateNode child;
                    (child = new StateNode()).originX = x;
                    child.originY = y;
                    node.children.put(String.valueOf(childKey), child);
                }

                indexCache.put(String.valueOf(key), node);
            }

            for (int i = constants[0]; i < extraCount; ++i) {
                byte length = stream.getDataIn().readByte();
                short key = stream.getDataIn().readShort();
                short group = stream.getDataIn().readShort();
                StateNode node;
                (node = new StateNode()).groupId = group;

                for (int j = constants[0]; j < length - constants[1]; j += 3) {
                    short childKey = stream.getDataIn().readShort();
                    short x = stream.getDataIn().readShort();
                    short y = stream.getDataIn().readShort();
                    StateNode child;
                    (child = new StateNode()).originX = x;
                    child.originY = y;
                    node.children.put(String.valueOf(childKey), child);
                }

                alternateCache.put(String.valueOf(key), node);
            }

            for (int i = constants[0]; i < extraCount; ++i) {
                byte length = stream.getDataIn().readByte();
                short key = stream.getDataIn().readShort();
                short group = stream.getDataIn().readShort();
                StateNode node;
                (node = new StateNode()).groupId = group;

                for (int j = constants[0]; j < length - constants[1]; j += 3) {
                    short childKey = stream.getDataIn().readShort();
                    short x = stream.getDataIn().readShort();
                    short y = stream.getDataIn().readShort();
                    StateNode child;
                    (child = new StateNode()).originX = x;
                    child.originY = y;
                    node.children.put(String.valueOf(childKey), child);
                }

                groupCache.put(String.valueOf(key), node);
            }

            // Read as a signed byte, so stored values of 128 and above arrive negative.
            byte textureCount = stream.getDataIn().readByte();

            for (int i = constants[0]; i < textureCount; ++i) {
                short key = stream.getDataIn().readShort();
                // Each texture has exactly constants[2] rows, each prefixed by its own signed byte
                // length.
                int[][] rows = new int[constants[2]][];

                for (int row = constants[0]; row < constants[2]; ++row) {
                    byte rowLength = stream.getDataIn().readByte();
                    // A negative row length throws NegativeArraySizeException, which the catch
                    // below absorbs like an end-of-stream error.
                    rows[row] = new int[rowLength];

                    for (int column = constants[0]; column < rowLength; ++column) {
                        // Shorts are sign-extended into the int array.
                        rows[row][column] = stream.getDataIn().readShort();
                    }
                }

                textureCache.put(String.valueOf(key), rows);
            }
        } catch (Exception e) {
            // Any exception, running out of data included, returns quietly, so caches already
            // cleared and partly refilled stay that way and the caller is not told.
            return;
        }
    }
	// Packs every four characters of initString into one int.
	private static void initConstants() {
		if (guardInt != guardInt) return;
		String s = initString;
		// A remainder of one to three characters past the last full group of four is ignored.
		int n = s.length() / 4;
		constants = new int[n];
		for (int j = 0; j < n; j++) {
			// The group's first character goes into bits 24 and up.
			constants[j] = s.charAt(4 * j) << 24 | s.charAt(4 * j + 1) << 16 | s.charAt(4 * j + 2) << 8 | s.charAt(4 * j + 3);
		}
	}
    private static void initStrings() {
	if (guardInt != guardInt) return;
	// Must finish before initConstants, which unpacks initString.
	initString = decodeString(new byte[] {  });
	}


	// Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
	private static String decodeString(byte[] obfuscated) {
	if (guardInt != guardInt) return null;
	// The payload excludes the two trailing checksum bytes.
	int len = obfuscated.length - 2;
	byte[] result = new byte[len];
	byte[] key = new byte[] {  };
	for (int i = 0; i < len; i++) {
	// The position term is i times 13 masked to eight bits, the XORed key byte sits at (i*7+3) mod
	// 16, and the subtracted one at i mod 16, all modulo 256.
	result[i] = (byte) ((obfuscated[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF);
	}
	int checksum = 0;
	for (int i = 0; i < len; i++) {
	// Multiply by 31, add the byte and keep 16 bits, so the bytes 1 and 2 hash to 33.
	checksum = checksum * 31 + (result[i] & 0xFF) & 0xFFFF;
	}
	// The stored checksum is the trailing pair read high byte first.
	if (checksum != (((obfuscated[len] & 0xFF) << 8) | (obfuscated[len + 1] & 0xFF)))
	return "";
	try {
	return new String(result, 0, len, "UTF-8");
	} catch (Exception e) {
	return "";
	}
	}
}
