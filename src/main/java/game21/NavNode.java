/*
 * Navigation data decoded from a network packet is kept in static keyed stores, one per direction
 * group plus a table of shapes. loadAll clears the stores and reads a fixed sequence of sections
 * from the packet. Each route node records a weight and a children store of neighbour positions
 * keyed by neighbour map id. As in the menu class, a static initializer decodes an embedded string
 * into an integer table that supplies loop starts, steps and the shape row count. That table must
 * be filled before loadAll or the constructor runs.
 */
package game21;

public final class NavNode {

	/**
	 * Each store maps a map id, written as a decimal string, to a NavNode; loadAll clears and
	 * refills them.
	 */
	public static KeyValueStore northRoutes;
	public static KeyValueStore southRoutes;
	public static KeyValueStore eastRoutes;
	public static KeyValueStore westRoutes;
	public static KeyValueStore upRoutes;
	public static KeyValueStore downRoutes;
	/**
	 * Filled by loadAll but, unlike the other stores, never cleared there, so entries pile up
	 * across loads.
	 */
	private static KeyValueStore extraRoutes;
	/**
	 * Maps a shape id string to an int[][] with keyTable[2] rows of varying length.
	 */
	public static KeyValueStore shapeTable;

	public int posX;
	public int posY;
	/**
	 * Read from the packet for top-level nodes; neighbour nodes keep the default.
	 */
	public int weight;
	/**
	 * For a top-level node this holds neighbour NavNodes keyed by neighbour map id, and each
	 * neighbour carries only a position.
	 */
	public KeyValueStore children=new KeyValueStore();
	private static String decodedString;
	private static int[] keyTable;
	private static int opaqueCheck=0;

	/**
	 * Same scheme as in GameMenu: body bytes are XORed and shifted with index-derived key bytes,
	 * then checked against a trailing big-endian 16-bit rolling hash. A mismatch gives an empty
	 * string.
	 */
	private static String decryptString(final byte[] data) {
		if (opaqueCheck!=opaqueCheck)// not(opaqueCheck==opaqueCheck)
		opaqueCheck|=1;
		final int len = data.length - 2;
		final byte[] out = new byte[len];
		final byte[] key = {};
		for (int idx = 0; idx < len; idx++) {
			out[idx] = (byte) ((((data[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (key[(idx * 7 + 3) & 0xF] & 0xFF)) - (key[idx & 0xF] & 0xFF)) & 0xFF);
		}
		int checksum = 0;
		for (int pos = 0; pos < len; pos++) {
			checksum = ((checksum * 31) + (out[pos] & 0xFF)) & 0xFFFF;
		}
		final int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (final Exception e) {
			return "";
		}
	}

	static {
		// initKeys unpacks decodedString, so this order is required; the stores are created
		// afterwards.
		NavNode.initDecodedString();
		NavNode.initKeys();
		northRoutes=new KeyValueStore();
		southRoutes=new KeyValueStore();
		eastRoutes=new KeyValueStore();
		westRoutes=new KeyValueStore();
		upRoutes=new KeyValueStore();
		downRoutes=new KeyValueStore();
		extraRoutes=new KeyValueStore();
		shapeTable=new KeyValueStore();
	}
	/**
	 * Both coordinates start at keyTable[0]; loadAll overwrites them for neighbour nodes.
	 */
	public NavNode() {
		posX = NavNode.keyTable[0];
		posY = NavNode.keyTable[0];
	}

	/**
	 * Loads every navigation map category from the supplied packet into the respective
	 * static graph collections.
	 *
	 * @param pkt the packet containing the serialised navigation data
	 */
	public static void loadAll(final DataPacket2 pkt) {
		if (opaqueCheck!=opaqueCheck)// not(opaqueCheck==opaqueCheck)
		opaqueCheck|=1;
		// Any read or sizing failure ends the load silently, and the stores keep whatever was read
		// up to that point.
		try {
			// extraRoutes is not among the stores cleared here.
			NavNode.eastRoutes.entries.clear();
			NavNode.northRoutes.entries.clear();
			NavNode.southRoutes.entries.clear();
			NavNode.downRoutes.entries.clear();
			NavNode.westRoutes.entries.clear();
			NavNode.upRoutes.entries.clear();
			NavNode.shapeTable.entries.clear();
			// Unsigned, so 0 to 255; the same count sizes all three of the next route sections.
			final int northCount = pkt.getInput().readUnsignedByte();
			for (int idx1 = NavNode.keyTable[0]; idx1 < northCount; idx1++) {
				final byte nodeCount = pkt.getInput().readByte();
				final short mapId1 = pkt.getInput().readShort();
				final short weight1 = pkt.getInput().readShort();
				final NavNode node1 = new NavNode();
				node1.weight = weight1;
				// Each pass reads three shorts (neighbour map id, x, y) and advances j2 by 3. The
				// count byte is signed, so a value above 127 reads as negative and no neighbours
				// are read.
				for (int j2 = NavNode.keyTable[0]; j2 < nodeCount - NavNode.keyTable[1]; j2 += 3) {
					final short nbrMapId1 = pkt.getInput().readShort();
					final short nbrX1 = pkt.getInput().readShort();
					final short nbrY1 = pkt.getInput().readShort();
					final NavNode nbr1 = new NavNode();
					nbr1.posX = nbrX1;
					nbr1.posY = nbrY1;
					// The neighbour map id string is the key, so the children store is looked up
					// by destination map.
					node1.children.put(
							String.valueOf(nbrMapId1),
							nbr1);
				}
				NavNode.northRoutes.put(String
						.valueOf(mapId1), node1);
			}
			// Reuses northCount, so the south section must have exactly as many nodes as the north
			// section.
			for (int idx1 = NavNode.keyTable[0]; idx1 < northCount; idx1++) {
				final byte nodeCount = pkt.getInput().readByte();
				final short mapId1 = pkt.getInput().readShort();
				final short weight1 = pkt.getInput().readShort();
				final NavNode node1 = new NavNode();
				node1.weight = weight1;
				for (int j2 = NavNode.keyTable[0]; j2 < nodeCount - NavNode.keyTable[1]; j2 += 3) {
					final short nbrMapId1 = pkt.getInput().readShort();
					final short nbrX1 = pkt.getInput().readShort();
					final short nbrY1 = pkt.getInput().readShort();
					final NavNode nbr1 = new NavNode();
					nbr1.posX = nbrX1;
					nbr1.posY = nbrY1;
					node1.children.put(
							String.valueOf(nbrMapId1),
							nbr1);
				}
				NavNode.southRoutes.put(String
						.valueOf(mapId1), node1);
			}
			// The east section is also sized by northCount.
			for (int idx1 = NavNode.keyTable[0]; idx1 < northCount; idx1++) {
				final byte nodeCount = pkt.getInput().readByte();
				final short mapId1 = pkt.getInput().readShort();
				final short weight1 = pkt.getInput().readShort();
				final NavNode node1 = new NavNode();
				node1.weight = weight1;
				for (int j2 = NavNode.keyTable[0]; j2 < nodeCount - NavNode.keyTable[1]; j2 += 3) {
					final short nbrMapId1 = pkt.getInput().readShort();
					final short nbrX1 = pkt.getInput().readShort();
					final short nbrY1 = pkt.getInput().readShort();
					final NavNode nbr1 = new NavNode();
					nbr1.posX = nbrX1;
					nbr1.posY = nbrY1;
					node1.children.put(
							String.valueOf(nbrMapId1),
							nbr1);
				}
				NavNode.eastRoutes.put(String
						.valueOf(mapId1), node1);
			}
			// Each pass reads two shorts, a map id and a weight, and advances by 2. For example, a
			// count of 4 gives two nodes.
			final int extraCount = pkt.getInput().readUnsignedByte();
			// Nodes in this section have no neighbour list.
			for (int idx1 = NavNode.keyTable[0]; idx1 < extraCount; idx1 += 2) {
				final short mapId1 = pkt.getInput().readShort();
				final short weight1 = pkt.getInput().readShort();
				final NavNode node1 = new NavNode();
				node1.weight = weight1;
				NavNode.extraRoutes.put(
						String.valueOf(mapId1),
						node1);
			}
			// This single count sizes the west, up and down sections that follow.
			final int downCount = pkt.getInput().readUnsignedByte();
			for (int idx1 = NavNode.keyTable[0]; idx1 < downCount; idx1++) {
				final byte nodeCount = pkt.getInput().readByte();
				final short mapId1 = pkt.getInput().readShort();
				final short weight1 = pkt.getInput().readShort();
				final NavNode node1 = new NavNode();
				node1.weight = weight1;
				for (int j2 = NavNode.keyTable[0]; j2 < nodeCount - NavNode.keyTable[1]; j2 += 3) {
					final short nbrMapId1 = pkt.getInput().readShort();
					final short nbrX1 = pkt.getInput().readShort();
					final short nbrY1 = pkt.getInput().readShort();
					final NavNode nbr1 = new NavNode();
					nbr1.posX = nbrX1;
					nbr1.posY = nbrY1;
					node1.children.put(
							String.valueOf(nbrMapId1),
							nbr1);
				}
				NavNode.westRoutes.put(String
						.valueOf(mapId1), node1);
			}
			// Same node layout as above, stored in upRoutes.
			for (int idx1 = NavNode.keyTable[0]; idx1 < downCount; idx1++) {
				final byte nodeCount = pkt.getInput().readByte();
				final short mapId1 = pkt.getInput().readShort();
				final short weight1 = pkt.getInput().readShort();
				final NavNode node1 = new NavNode();
				node1.weight = weight1;
				for (int j2 = NavNode.keyTable[0]; j2 < nodeCount - NavNode.keyTable[1]; j2 += 3) {
					final short nbrMapId1 = pkt.getInput().readShort();
					final short nbrX1 = pkt.getInput().readShort();
					final short nbrY1 = pkt.getInput().readShort();
					final NavNode nbr1 = new NavNode();
					nbr1.posX = nbrX1;
					nbr1.posY = nbrY1;
					node1.children.put(
							String.valueOf(nbrMapId1),
							nbr1);
				}
				NavNode.upRoutes.put(String
						.valueOf(mapId1), node1);
			}
			for (int idx1 = NavNode.keyTable[0]; idx1 < downCount; idx1++) {
				final byte nodeCount = pkt.getInput().readByte();
				final short mapId1 = pkt.getInput().readShort();
				final short weight1 = pkt.getInput().readShort();
				final NavNode node1 = new NavNode();
				node1.weight = weight1;
				for (int j2 = NavNode.keyTable[0]; j2 < nodeCount - NavNode.keyTable[1]; j2 += 3) {
					final short nbrMapId1 = pkt.getInput().readShort();
					final short nbrX1 = pkt.getInput().readShort();
					final short nbrY1 = pkt.getInput().readShort();
					final NavNode nbr1 = new NavNode();
					nbr1.posX = nbrX1;
					nbr1.posY = nbrY1;
					node1.children.put(
							String.valueOf(nbrMapId1),
							nbr1);
				}
				NavNode.downRoutes.put(String
						.valueOf(mapId1), node1);
			}
			// Read signed, so a value above 127 is negative and no shapes are loaded.
			final byte shapeCount = pkt.getInput().readByte();
			for (int s = NavNode.keyTable[0]; s < shapeCount; s++) {
				final short shapeId = pkt.getInput().readShort();
				// Every shape has keyTable[2] rows; each row starts with a signed length byte
				// followed by that many shorts.
				final int[][] shape = new int[NavNode.keyTable[2]][];
				for (int row = NavNode.keyTable[0]; row < NavNode.keyTable[2]; row++) {
					// A negative length makes the array allocation fail, which the catch below
					// absorbs.
					final int rowLen = pkt.getInput().readByte();
					shape[row] = new int[rowLen];
					for (int col = NavNode.keyTable[0]; col < rowLen; col++) {
						shape[row][col] = pkt.getInput().readShort();
					}
				}
				// Shapes are stored keyed by the shape id as a string, matching the route stores.
				NavNode.shapeTable.put(String
						.valueOf(shapeId), shape);
			}
		} catch (final Exception e) {
		}
	}

	private static void initDecodedString() {
		if (opaqueCheck!=opaqueCheck)// not(opaqueCheck==opaqueCheck)
		opaqueCheck|=1;
		// Must run before initKeys, which reads this field.
		NavNode.decodedString = NavNode.decryptString(new byte[]{});
	}

	private static void initKeys() {
		if (opaqueCheck!=opaqueCheck)// not(opaqueCheck==opaqueCheck)
		opaqueCheck|=1;
		final String s = NavNode.decodedString;
		final int n = s.length() / 4;
		NavNode.keyTable = new int[n];
		for (int i = 0; i < n; i++) {
			// Four chars per int, big-endian: chars 0, 0, 1, 2 become 258.
			NavNode.keyTable[i] = (s.charAt(i * 4) << 24)
					| (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8)
					| s.charAt(i * 4 + 3);
		}
	}
}
