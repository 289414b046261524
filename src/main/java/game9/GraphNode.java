/*
 * Holds a node with a kind, an x/y position and a map of child nodes, plus static PropertyMap
 * registries that load fills from a PacketBuffer. load empties the registries, reads three record
 * blocks sharing one unsigned-byte count into nodesById, edgesById and zonesById, then alias
 * pairs, then three blocks sharing a second count into stopsById, linesById and nodesByName, and
 * finally style tables. Each record is a signed-byte length, a short id and a short kind, followed
 * by short key/x/y triples stored as child nodes. The static block builds intTable before the
 * maps, and the constructor and every loop read bounds and starting values from intTable, so that
 * initialisation has to finish first.
 */
package game9;

public final class GraphNode {
	private static int opaqueSeed;
	private static String encodedKeys;
	private static int[] intTable;
	/**
	 * Registries keyed by the decimal string of a short id, so an id of -5 is stored under "-5".
	 */
	public static PropertyMap nodesById;
	public static PropertyMap edgesById;
	public static PropertyMap zonesById;
	public static PropertyMap stopsById;
	public static PropertyMap linesById;
	public static PropertyMap nodesByName;
	private static PropertyMap aliases;
	public static PropertyMap styles;
	public int kind;
	public int x;
	public int y;
	/**
	 * Child nodes read from a record's triples, keyed by the decimal string of each triple's first
	 * short.
	 */
	public PropertyMap children;
	/**
	 * Reads intTable for its starting x and y, so it only works once the static block has run.
	 */
	public GraphNode() {
		this.children = new PropertyMap();
		this.x = intTable[0];
		this.y = intTable[0];
	}

	/**
	 * The stream is read strictly in block order with no markers, so each block must have exactly
	 * the counted records or every later field is misaligned. Any exception ends the load and
	 * leaves the maps partly filled.
	 */
	public static void load(PacketBuffer buf) {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		try {
			// Cleared first so a second load replaces the earlier contents.
			zonesById.table.clear();
			nodesById.table.clear();
			edgesById.table.clear();
			nodesByName.table.clear();
			stopsById.table.clear();
			linesById.table.clear();
			styles.table.clear();

			// An unsigned byte, so 0 to 255 records, and the same count is reused for the edge and
			// zone blocks that follow.
			int nodeCount = buf.getDataInput().readUnsignedByte();
			for (int i = intTable[0]; i < nodeCount; i++) {
				// A signed byte, so stored values above 127 come back negative and give an inner
				// bound that runs no iterations.
				byte edgeCount = buf.getDataInput().readByte();
				short id = buf.getDataInput().readShort();
				short kind = buf.getDataInput().readShort();

				GraphNode node = new GraphNode();
				node.kind = kind;
				// j steps by 3 per key/x/y triple, so the number of triples is about a third of
				// the bound, not the bound itself.
				for (int j = intTable[0]; j < (edgeCount - intTable[1]); j += 3) {
					short key = buf.getDataInput().readShort();
					short x = buf.getDataInput().readShort();
					short y = buf.getDataInput().readShort();

					GraphNode child = new GraphNode();
					child.x = x;
					child.y = y;
					node.children.put(String.valueOf(key), child);
				}
				nodesById.put(String.valueOf(id), node);
			}

			for (int i = intTable[0]; i < nodeCount; i++) {
				byte edgeCount = buf.getDataInput().readByte();
				short id = buf.getDataInput().readShort();
				short kind = buf.getDataInput().readShort();

				GraphNode node = new GraphNode();
				node.kind = kind;
				for (int j = intTable[0]; j < (edgeCount - intTable[1]); j += 3) {
					short key = buf.getDataInput().readShort();
					short x = buf.getDataInput().readShort();
					short y = buf.getDataInput().readShort();

					GraphNode child = new GraphNode();
					child.x = x;
					child.y = y;
					node.children.put(String.valueOf(key), child);
				}
				edgesById.put(String.valueOf(id), node);
			}

			for (int i = intTable[0]; i < nodeCount; i++) {
				byte edgeCount = buf.getDataInput().readByte();
				short id = buf.getDataInput().readShort();
				short kind = buf.getDataInput().readShort();

				GraphNode node = new GraphNode();
				node.kind = kind;
				for (int j = intTable[0]; j < (edgeCount - intTable[1]); j += 3) {
					short key = buf.getDataInput().readShort();
					short x = buf.getDataInput().readShort();
					short y = buf.getDataInput().readShort();

					GraphNode child = new GraphNode();
					child.x = x;
					child.y = y;
					node.children.put(String.valueOf(key), child);
				}
				zonesById.put(String.valueOf(id), node);
			}

			// i steps by 2, so the count covers two units per key/value pair.
			int aliasCount = buf.getDataInput().readUnsignedByte();
			for (int i = intTable[0]; i < aliasCount; i += 2) {
				short key = buf.getDataInput().readShort();
				short value = buf.getDataInput().readShort();

				GraphNode node = new GraphNode();
				// An alias is a bare node whose kind holds the value short.
				node.kind = value;
				aliases.put(String.valueOf(key), node);
			}

			// Shared by the stop, line and name blocks, just as nodeCount is shared by the first
			// three.
			int groupCount = buf.getDataInput().readUnsignedByte();
			for (int i = intTable[0]; i < groupCount; i++) {
				byte edgeCount = buf.getDataInput().readByte();
				short id = buf.getDataInput().readShort();
				short kind = buf.getDataInput().readShort();

				GraphNode node = new GraphNode();
				node.kind = kind;
				for (int j = intTable[0]; j < (edgeCount - intTable[1]); j += 3) {
					short key = buf.getDataInput().readShort();
					short x = buf.getDataInput().readShort();
					short y = buf.getDataInput().readShort();

					GraphNode child = new GraphNode();
					child.x = x;
					child.y = y;
					node.children.put(String.valueOf(key), child);
				}
				stopsById.put(String.valueOf(id), node);
			}

			for (int i = intTable[0]; i < groupCount; i++) {
				byte edgeCount = buf.getDataInput().readByte();
				short id = buf.getDataInput().readShort();
				short kind = buf.getDataInput().readShort();

				GraphNode node = new GraphNode();
				node.kind = kind;
				for (int j = intTable[0]; j < (edgeCount - intTable[1]); j += 3) {
					short key = buf.getDataInput().readShort();
					short x = buf.getDataInput().readShort();
					short y = buf.getDataInput().readShort();

					GraphNode child = new GraphNode();
					child.x = x;
					child.y = y;
					node.children.put(String.valueOf(key), child);
				}
				linesById.put(String.valueOf(id), node);
			}

			for (int i = intTable[0]; i < groupCount; i++) {
				byte edgeCount = buf.getDataInput().readByte();
				short id = buf.getDataInput().readShort();
				short kind = buf.getDataInput().readShort();

				GraphNode node = new GraphNode();
				node.kind = kind;
				for (int j = intTable[0]; j < (edgeCount - intTable[1]); j += 3) {
					short key = buf.getDataInput().readShort();
					short x = buf.getDataInput().readShort();
					short y = buf.getDataInput().readShort();

					GraphNode child = new GraphNode();
					child.x = x;
					child.y = y;
					node.children.put(String.valueOf(key), child);
				}
				nodesByName.put(String.valueOf(id), node);
			}

			// A signed byte like the record lengths, so values above 127 skip the style loop.
			byte styleCount = buf.getDataInput().readByte();

			for (int i = intTable[0]; i < styleCount; i++) {
				short id = buf.getDataInput().readShort();
				// Each style is a fixed number of rows; each row is a byte length followed by that
				// many shorts, so rows may differ in length. A negative length throws and ends the
				// load.
				int[][] arr = new int[intTable[2]][];
				for (int j = intTable[0]; j < intTable[2]; j++) {
					byte len = buf.getDataInput().readByte();
					arr[j] = new int[len];
					for (int k = intTable[0]; k < len; k++) {
						arr[j][k] = buf.getDataInput().readShort();
					}
				}
				styles.put(String.valueOf(id), arr);
			}
		} catch (Exception e) {
		}
	}

	// Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum.
	private static String decodeString(byte[] data) {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		// The last two bytes are the checksum and are not decoded.
		int len = data.length - 2;
		byte[] out = new byte[len];
		final byte[] key = new byte[]{};
		// Each byte is XORed with a term from its position, XORed with one key byte, then has
		// another key byte subtracted, all kept to 0 to 255.
		for (int i = 0; i < len; i++) {
			int b = data[i] & 0xFF;
			b ^= (i * 13) & 0xFF;
			b ^= (key[(i * 7 + 3) & 15] & 0xFF);
			b = (b - (key[i & 15] & 0xFF)) & 0xFF;
			out[i] = (byte) b;
		}
		// A 16-bit rolling sum over the decoded bytes: for bytes 1 and 2 it goes 0*31+1 = 1, then
		// 1*31+2 = 33.
		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		// The checksum is stored high byte first.
		int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		// On a mismatch it returns an empty string instead of throwing.
		if (sum != expected) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initEncodedKeys() {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		encodedKeys = decodeString(new byte[]{});
	}

	static {
		// initIntTable reads encodedKeys, so it has to come after initEncodedKeys.
		initEncodedKeys();
		initIntTable();
		nodesById = new PropertyMap();
		edgesById = new PropertyMap();
		zonesById = new PropertyMap();
		stopsById = new PropertyMap();
		linesById = new PropertyMap();
		nodesByName = new PropertyMap();
		aliases = new PropertyMap();
		styles = new PropertyMap();
	}

	// Packs every four characters of the decoded string into one int.
	private static void initIntTable() {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		String s = encodedKeys;
		// Any leftover characters after the last full group of four are dropped, so a 10-character
		// string gives 2 ints.
		int count = s.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; i++) {
			// Each character goes into one byte lane, so 'A','B','C','D' gives 0x41424344. The
			// lanes are ORed together, so a character above 255 would spill into the next lane.
			intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}
}
