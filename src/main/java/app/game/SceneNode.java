/*
 * Parses one packet into static lookup tables of SceneNode records keyed by the decimal string of
 * a short id, plus one table of integer row arrays. loadZones reads the sections in a fixed order
 * that the stream must match: three sections sharing one count, an icon section, three sections
 * sharing a second count, and finally the row arrays. A node is either a record carrying a level
 * and a children map, or a child carrying only posX and posY. Like Menu, the class decodes its
 * string table and unpacks $keys in the static block, before any node is built.
 */
package app.game;

public final class SceneNode {

    public static ObjectMap itemCache = new ObjectMap();
    public static ObjectMap npcCache = new ObjectMap();
    public static ObjectMap mapCache = new ObjectMap();
    public static ObjectMap objectCache = new ObjectMap();
    public static ObjectMap floorCache = new ObjectMap();
    public static ObjectMap wallCache = new ObjectMap();
    /**
     * loadZones clears every other cache but not this one, so icon entries from earlier packets
     * stay unless an id is reused.
     */
    private static ObjectMap iconCache = new ObjectMap();
    public static ObjectMap textureCache = new ObjectMap();
    public int posX;
    public int posY;
    /**
     * Maps the child id's decimal string to a child node holding only a position.
     */
    public ObjectMap children = new ObjectMap();
    public int level;

    private static int guard;
    private static int[] $keys;
    private static String $strings;
    static {
        initStrings();
        initKeys();
    }

    public SceneNode() {
        // Child nodes get their real coordinates right after construction; top-level records keep
        // this default position.
        this.posX = $keys[0];
        this.posY = $keys[0];
    }

    public static void loadZones(PacketStream packet) {
if (guard != guard) { int _g = guard; }
		// Any read failure is swallowed, so a short or malformed packet leaves the caches cleared
		// and only partly refilled.
		try {
			npcCache.entries.clear();
			mapCache.entries.clear();
			itemCache.entries.clear();
			wallCache.entries.clear();
			objectCache.entries.clear();
			floorCache.entries.clear();
			textureCache.entries.clear();
			// This one count drives the map, item and npc sections in turn, so the sender must
			// write the same number of records for each.
			int count = packet.getDataIn().readUnsignedByte();
			SceneNode sn, sn2;
			for (int entry = $keys[0]; entry < count; ++entry) {
				// size is read as a signed byte, so a negative value yields no children but the id
				// and level are still read.
				int size = packet.getDataIn().readByte();
				int id = packet.getDataIn().readShort();
				int level = packet.getDataIn().readShort();
				sn = new SceneNode();
				sn.level = level;
				// Each child is three shorts and the loop advances by 3: with a bound of size
				// minus $keys[1] equal to 6 it reads two children, and with 7 it reads three.
				for (int child = $keys[0]; child < size - $keys[1]; child += 3) {
					int childId = packet.getDataIn().readShort();
					int x = packet.getDataIn().readShort();
					int y = packet.getDataIn().readShort();
					sn2 = new SceneNode();
					sn2.posX = x;
					sn2.posY = y;
					sn.children.put(String
						.valueOf(childId), sn2);
				}

				mapCache.put(String.valueOf(id), sn);
			}

			for (int entry = $keys[0]; entry < count; ++entry) {
				int size = packet.getDataIn().readByte();
				int id = packet.getDataIn().readShort();
				int level = packet.getDataIn().readShort();
				sn = new SceneNode();
				sn.level = level;
				for (int child = $keys[0]; child < size - $keys[1]; child += 3) {
					int childId = packet.getDataIn().readShort();
					int x = packet.getDataIn().readShort();
					int y = packet.getDataIn().readShort();
					sn2 = new SceneNode();
					sn2.posX = x;
					sn2.posY = y;
					sn.children.put(String.valueOf(childId), sn2);
				}

				itemCache.put(String.valueOf(id), sn);
			}

			for (int entry = $keys[0]; entry < count; ++entry) {
				int size = packet.getDataIn().readByte();
				int id = packet.getDataIn().readShort();
				int level = packet.getDataIn().readShort();
				sn = new SceneNode();
				sn.level = level;
				for (int child = $keys[0]; child < size - $keys[1]; child += 3) {
					int childId = packet.getDataIn().readShort();
					int x = packet.getDataIn().readShort();
					int y = packet.getDataIn().readShort();
					sn2 = new SceneNode();
					sn2.posX = x;
					sn2.posY = y;
					sn.children.put(String.valueOf(childId), sn2);
				}

				npcCache.put(String.valueOf(id), sn);
			}

			int iconCount = packet.getDataIn().readUnsignedByte();
			// The index advances by 2, so an iconCount of 6 reads records 0, 2 and 4, which is
			// three id and level pairs.
			for (int entry = $keys[0]; entry < iconCount; entry += 2) {
				int id = packet.getDataIn().readShort();
				int level = packet.getDataIn().readShort();
				sn = new SceneNode();
				sn.level = level;
				iconCache.put(String.valueOf(id), sn);
			}

			// As with count above, this value governs the object, floor and wall sections
			// together.
			int structureCount = packet.getDataIn().readUnsignedByte();
			for (int entry = $keys[0]; entry < structureCount; ++entry) {
				int size = packet.getDataIn().readByte();
				int id = packet.getDataIn().readShort();
				int level = packet.getDataIn().readShort();
				sn = new SceneNode();
				sn.level = level;
				for (int child = $keys[0]; child < size - $keys[1]; child += 3) {
					int childId = packet.getDataIn().readShort();
					int x = packet.getDataIn().readShort();
					int y = packet.getDataIn().readShort();
					SceneNode sn3 = new SceneNode();
					sn3.posX = x;
					sn3.posY = y;
					sn.children.put(String.valueOf(childId), sn3);
				}

				objectCache.put(String.valueOf(id), sn);
			}

			for (int entry = $keys[0]; entry < structureCount; ++entry) {
				int size = packet.getDataIn().readByte();
				int id = packet.getDataIn().readShort();
				int level = packet.getDataIn().readShort();
				sn = new SceneNode();
				sn.level = level;
				for (int child = $keys[0]; child < size - $keys[1]; child += 3) {
					int childId = packet.getDataIn().readShort();
					int x = packet.getDataIn().readShort();
					int y = packet.getDataIn().readShort();
					SceneNode sn4 = new SceneNode();
					sn4.posX = x;
					sn4.posY = y;
					sn.children.put(String.valueOf(childId), sn4);
				}

				floorCache.put(String.valueOf(id), sn);
			}

			for (int entry = $keys[0]; entry < structureCount; ++entry) {
				int size = packet.getDataIn().readByte();
				int id = packet.getDataIn().readShort();
				int level = packet.getDataIn().readShort();
				sn = new SceneNode();
				sn.level = level;
				for (int child = $keys[0]; child < size - $keys[1]; child += 3) {
					int childId = packet.getDataIn().readShort();
					int x = packet.getDataIn().readShort();
					int y = packet.getDataIn().readShort();
					SceneNode sn5 = new SceneNode();
					sn5.posX = x;
					sn5.posY = y;
					sn.children.put(String.valueOf(childId), sn5);
				}

				wallCache.put(String.valueOf(id), sn);
			}

			// Read as a signed byte, so a negative count skips the section.
			int textureCount = packet.getDataIn().readByte();
			for (int entry = $keys[0]; entry < textureCount; ++entry) {
				int id = packet.getDataIn().readShort();
				// Every entry has exactly $keys[2] rows, and each row is prefixed by its own
				// signed byte length.
				int[][] rows = new int[$keys[2]][];
				for (int rowIndex = $keys[0]; rowIndex < $keys[2]; ++rowIndex) {
					int rowLength = packet.getDataIn().readByte();
					int[] row = new int[rowLength];
					for (int column = $keys[0]; column < rowLength; ++column) {
						row[column] = packet.getDataIn().readShort();
					}

					rows[rowIndex] = row;
				}

				// This cache stores int[][] values rather than SceneNode, so readers must cast to
				// match.
				textureCache.put(String.valueOf(id), rows);
			}
		} catch (Exception exception) {
		}
	}

    // Decodes a packed string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
		if (guard != guard) { int _g = guard; }
		// The last two input bytes carry the checksum that is compared after decoding.
		int length = data.length - 2;
		byte[] out = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; ++i) {
			int ki = key[(i * 7 + 3) & 0xF] & 0xFF;
			out[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ ki) - (key[i & 0xF] & 0xFF));
		}

		// checksum
		int h = 0;
		for (int i = 0; i < length; ++i) {
			h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}

		if (h == (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
			try {
				return new String(out, 0, length, "UTF-8");
			} catch (Exception e) { }

		}

		return "";
	}

    private static void initStrings() {
if (guard != guard) { int _g = guard; }
		// Must run before initKeys, which unpacks $keys from this string.
		$strings = decodeString(new byte[] {});
	}

    private static void initKeys() {
if (guard != guard) { int _g = guard; }
		// Four characters make one big-endian int, and a trailing partial group is dropped.
		String s = $strings;
		int n = s.length() / 4;
		$keys = new int[n];
		for (int i = 0; i < n; ++i) {
			$keys[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
				| (s.charAt(i * 4 + 2) << 8)
				| s.charAt(i * 4 + 3);
		}
	}
}
