/*
 * Parses a packet into static lookup tables of nodes and short arrays. loadMap clears the shared
 * maps, then reads three blocks of nodeCount node records into groupTwo, groupSix and groupThree,
 * a block of id/weight pairs, three blocks of mapCount records into groupFour, groupFive and
 * groupOne, and finally keyed row arrays into arrayMap. Each node record carries a weight and
 * child entries whose positions sit on child MapNode objects keyed by child id. The maps are
 * static, so every reader sees the latest load, and the static initializer must finish first
 * because the constructor and loop bounds read constantTable.
 */
package game23;

/**
 * Instances serve both as a weighted node with children and as a child entry that only holds a
 * position.
 */
public final class MapNode {

	/**
	 * Keyed by String.valueOf of the child id read from the packet, so a short of -2 becomes the
	 * key "-2".
	 */
	public ValueMap children = new ValueMap();
	public int posX, posY;
	public int weight;

	public static ValueMap groupTwo = new ValueMap();
	public static ValueMap groupThree = new ValueMap();
	public static ValueMap groupFour = new ValueMap();
	public static ValueMap groupFive = new ValueMap();
	public static ValueMap groupSix = new ValueMap();
	public static ValueMap groupOne = new ValueMap();
	private static ValueMap pairMap = new ValueMap();
	public static ValueMap arrayMap = new ValueMap();

	private static String encodedTable;
	/**
	 * Filled by initConstants from encodedTable; every start value, loop bound and row count in
	 * loadMap comes from here.
	 */
	private static int[] constantTable;
	private static int opaqueValue;

	static { initTable(); initConstants(); }

	/**
	 * Positions start at constantTable[0]; weight keeps the int default 0 until loadMap assigns
	 * it, and child entries never get a weight.
	 */
	public MapNode() {
		this.posX = constantTable[0];
		this.posY = constantTable[0];
	}

	public static void loadMap(PacketBuffer packet) {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		// Any exception, such as reading past the end of the input or a negative array size, is
		// swallowed by the catch at the end, leaving the maps with whatever was read before the
		// failure.
		try {
			// Clearing first makes each call replace the earlier content instead of merging into
			// it.
			groupThree.map.clear();
			groupTwo.map.clear();
			groupSix.map.clear();
			groupOne.map.clear();
			groupFour.map.clear();
			groupFive.map.clear();
			arrayMap.map.clear();

			// Read unsigned, so 0 to 255; the same count governs all three following blocks, so
			// the packet must hold that many records in each.
			int nodeCount = packet.getInput().readUnsignedByte();

			for (int i = constantTable[0]; i < nodeCount; i++) {
				byte edgeCount = packet.getInput().readByte();
				short nodeId = packet.getInput().readShort();
				short weight = packet.getInput().readShort();

				MapNode node = new MapNode();
				node.weight = weight;

				// The counter steps by 3 per child, so edgeCount counts child fields rather than
				// children: with a start of 0 and a bound of 6, e takes 0 and 3 and two children
				// (twelve bytes) are read. edgeCount is a signed byte, so a value above 127 reads
				// as negative and reads no children.
				for (int e = constantTable[0]; e < edgeCount - constantTable[1]; e += 3) {
					short childKey = packet.getInput().readShort();
					short posX = packet.getInput().readShort();
					short posY = packet.getInput().readShort();

					MapNode child = new MapNode();
					child.posX = posX;
					child.posY = posY;
					node.children.put(String.valueOf(childKey), child);
				}

				groupTwo.put(String.valueOf(nodeId), node);
			}

			for (int i = constantTable[0]; i < nodeCount; i++) {
				byte edgeCount = packet.getInput().readByte();
				short nodeId = packet.getInput().readShort();
				short weight = packet.getInput().readShort();

				MapNode node = new MapNode();
				node.weight = weight;

				for (int e = constantTable[0]; e < edgeCount - constantTable[1]; e += 3) {
					short childKey = packet.getInput().readShort();
					short posX = packet.getInput().readShort();
					short posY = packet.getInput().readShort();

					MapNode child = new MapNode();
					child.posX = posX;
					child.posY = posY;
					node.children.put(String.valueOf(childKey), child);
				}

				groupSix.put(String.valueOf(nodeId), node);
			}

			for (int i = constantTable[0]; i < nodeCount; i++) {
				byte edgeCount = packet.getInput().readByte();
				short nodeId = packet.getInput().readShort();
				short weight = packet.getInput().readShort();

				MapNode node = new MapNode();
				node.weight = weight;

				for (int e = constantTable[0]; e < edgeCount - constantTable[1]; e += 3) {
					short childKey = packet.getInput().readShort();
					short posX = packet.getInput().readShort();
					short posY = packet.getInput().readShort();

					MapNode child = new MapNode();
					child.posX = posX;
					child.posY = posY;
					node.children.put(String.valueOf(childKey), child);
				}

				groupThree.put(String.valueOf(nodeId), node);
			}

			int pairCount = packet.getInput().readUnsignedByte();

			// Steps by 2, so pairCount is consumed two per pair: with a start of 0, a count of 6
			// reads three id/weight pairs.
			for (int i = constantTable[0]; i < pairCount; i += 2) {
				short nodeId = packet.getInput().readShort();
				short weight = packet.getInput().readShort();

				MapNode node = new MapNode();
				node.weight = weight;
				pairMap.put(String.valueOf(nodeId), node);
			}

			// Like nodeCount, this one count drives the next three blocks.
			int mapCount = packet.getInput().readUnsignedByte();

			for (int i = constantTable[0]; i < mapCount; i++) {
				byte edgeCount = packet.getInput().readByte();
				short nodeId = packet.getInput().readShort();
				short weight = packet.getInput().readShort();

				MapNode node = new MapNode();
				node.weight = weight;

				for (int e = constantTable[0]; e < edgeCount - constantTable[1]; e += 3) {
					short childKey = packet.getInput().readShort();
					short posX = packet.getInput().readShort();
					short posY = packet.getInput().readShort();

					MapNode child = new MapNode();
					child.posX = posX;
					child.posY = posY;
					node.children.put(String.valueOf(childKey), child);
				}

				groupFour.put(String.valueOf(nodeId), node);
			}

			for (int i = constantTable[0]; i < mapCount; i++) {
				byte edgeCount = packet.getInput().readByte();
				short nodeId = packet.getInput().readShort();
				short weight = packet.getInput().readShort();

				MapNode node = new MapNode();
				node.weight = weight;

				for (int e = constantTable[0]; e < edgeCount - constantTable[1]; e += 3) {
					short childKey = packet.getInput().readShort();
					short posX = packet.getInput().readShort();
					short posY = packet.getInput().readShort();

					MapNode child = new MapNode();
					child.posX = posX;
					child.posY = posY;
					node.children.put(String.valueOf(childKey), child);
				}

				groupFive.put(String.valueOf(nodeId), node);
			}

			for (int i = constantTable[0]; i < mapCount; i++) {
				byte edgeCount = packet.getInput().readByte();
				short nodeId = packet.getInput().readShort();
				short weight = packet.getInput().readShort();

				MapNode node = new MapNode();
				node.weight = weight;

				for (int e = constantTable[0]; e < edgeCount - constantTable[1]; e += 3) {
					short childKey = packet.getInput().readShort();
					short posX = packet.getInput().readShort();
					short posY = packet.getInput().readShort();

					MapNode child = new MapNode();
					child.posX = posX;
					child.posY = posY;
					node.children.put(String.valueOf(childKey), child);
				}

				groupOne.put(String.valueOf(nodeId), node);
			}

			// Signed, so a byte above 127 reads as negative and the loop is skipped.
			byte arrayCount = packet.getInput().readByte();

			for (int i = constantTable[0]; i < arrayCount; i++) {
				short arrayKey = packet.getInput().readShort();
				// Every entry has exactly constantTable[2] rows, each prefixed by its own signed
				// length byte; shorts are sign-extended into the ints.
				int[][] rows = new int[constantTable[2]][];

				for (int r = constantTable[0]; r < constantTable[2]; r++) {
					byte rowLength = packet.getInput().readByte();
					// A negative length throws NegativeArraySizeException, which ends the whole
					// load through the catch.
					rows[r] = new int[rowLength];

					for (int col = constantTable[0]; col < rowLength; col++) {
						rows[r][col] = packet.getInput().readShort();
					}
				}

				arrayMap.put(String.valueOf(arrayKey), rows);
			}
		} catch (Exception e) {}
	}

	// Decodes an encoded string; the last two bytes hold a 16-bit checksum of the decoded text.
	private static String decodeString(byte[] data) {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int idx=0; idx < len; idx++) {
			// Each output byte is the input byte XORed with (idx*13)&0xff and with the key byte at
			// (idx*7+3)&0xf, then reduced by the key byte at idx&0xf, all modulo 256.
			out[idx] = (byte)((((data[idx]&0xff) ^ ((idx * 13)&0xff)) ^ (key[((idx*(7)+3)&0xf)]&0xff)) - (key[(idx&0xf)]&0xff)&0xff);
		}
		int checksum = 0;
		for (int idx=0; idx < len; idx++) {
			// Rolling hash kept to 16 bits: decoded bytes 65 and 66 give 65, then 65*31+66 = 2081.
			checksum = (checksum * 31 + (out[idx]&0xff))&0xffff;
		}
		// The stored checksum is big-endian in the last two bytes; a mismatch yields an empty
		// string.
		if (checksum != (((((data[len]&0xff) << 8)) | ((data[len + 1]&0xff))))) return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initTable() {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		// Must run before initConstants, which reads encodedTable; the static block calls them in
		// that order.
		encodedTable = decodeString(new byte[]{});
	}

	// Every four characters of the decoded table form one int constant.
	private static void initConstants() {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		String table = encodedTable;
		// Trailing characters that don't fill a group of four are ignored: a length of 10 gives
		// two constants.
		int count = table.length() / 4;
		constantTable = new int[count];
		for (int idx=0; idx < count; idx++) {
			// Characters with codes 0, 0, 1, 2 pack to 258; a character above 255 would overlap
			// its neighbour's bits through the OR.
			constantTable[idx] = (((table.charAt(idx * 4)) << 24) | ((table.charAt(idx * 4 + 1)) << 16) | ((table.charAt(idx * 4 + 2)) << 8) | ((table.charAt(idx * 4 + 3))));
		}
	}

}
