/*
 * Parses a binary packet into static PropertyTable caches, each keyed by the decimal string of a
 * short id. Most sections use the same record layout: a size byte, an id short and a level short,
 * then child triples of id, x and y shorts. The children are stored as TableEntry objects in the
 * parent's own children table, keyed by child id. One count covers the first three sections and
 * another covers the next three. A quest section stores only the id and level, and a final section
 * stores int[][] rows. loadAll clears seven caches before reading, and any exception ends parsing
 * silently, so sections that were read before the failure stay filled.
 */
package game20;

public final class TableEntry {
	public int level;
	public int posY;
	public int posX;
	/**
	 * Each entry gets its own child table; child entries made in loadAll leave it empty.
	 */
	public PropertyTable children = new PropertyTable();
	private static String decodedStrings;
	private static int[] numbers;
	private static int opaque;
	/**
	 * Each cache is filled only by loadAll.
	 */
	public static PropertyTable npcCache;
	public static PropertyTable shopCache;
	public static PropertyTable townCache;
	public static PropertyTable itemCache;
	public static PropertyTable skillCache;
	public static PropertyTable dialogCache;
	public static PropertyTable enemyCache;
	/**
	 * This cache is not cleared in loadAll, so ids from earlier loads stay until the same id is
	 * read again.
	 */
	private static PropertyTable questCache;

	static {
		initDecodedStrings();
		// Must follow initDecodedStrings, because numbers is built from decodedStrings.
		initConstants();
		townCache = new PropertyTable();
		npcCache = new PropertyTable();
		itemCache = new PropertyTable();
		shopCache = new PropertyTable();
		skillCache = new PropertyTable();
		enemyCache = new PropertyTable();
		questCache = new PropertyTable();
		dialogCache = new PropertyTable();
	}

	public TableEntry() {
		final int n = 0;
		// Both coordinates start at numbers[0]; level keeps its default of zero until loadAll sets
		// it.
		this.posX = numbers[n];
		this.posY = numbers[n];
	}

	public static void loadAll(final PacketStream packetStream) {
		if (opaque != opaque) {
			final int n = opaque;
		}
		// Every read below goes through getInput in stream order, so the sections must appear in
		// exactly this order in the packet.
		try {
			itemCache.entries.clear();
			townCache.entries.clear();
			npcCache.entries.clear();
			enemyCache.entries.clear();
			shopCache.entries.clear();
			skillCache.entries.clear();
			dialogCache.entries.clear();
			// Read as an unsigned byte, so the count is between 0 and 255; it sets the record
			// count for the town, npc and item sections.
			final int groupCount = packetStream.getInput().readUnsignedByte();
			for (int i = numbers[0]; i < groupCount; ++i) {
				final byte size;
				final TableEntry entry;
				size = packetStream.getInput().readByte();
				final short id = packetStream.getInput().readShort();
				final short level = packetStream.getInput().readShort();

				entry = new TableEntry();
				entry.level = level;
				// j advances by three per triple, so, for example, a bound of 7 starting at 0
				// reads triples at j = 0, 3 and 6, which is three triples.
				for (int j = numbers[0]; j < size - numbers[1]; j += 3) {
					final short childId = packetStream.getInput().readShort();
					final short childX = packetStream.getInput().readShort();
					final short childY = packetStream.getInput().readShort();
					final TableEntry child = new TableEntry();
					child.posX = childX;
					child.posY = childY;
					// A repeated child id replaces the earlier child under the same key.
					entry.children.put(String.valueOf(childId), child);
				}
				// A repeated record id replaces the earlier entry in the cache.
				TableEntry.townCache.put(String.valueOf(id), entry);
			}
			// Reuses groupCount, so the npc section has the same number of records as the town
			// section.
			for (int i = numbers[0]; i < groupCount; ++i) {
				final byte size;
				size = packetStream.getInput().readByte();

				final short id = packetStream.getInput().readShort();
				final short level = packetStream.getInput().readShort();
				final TableEntry entry;

				entry = new TableEntry();
				entry.level = level;
				for (int j = numbers[0]; j < size - numbers[1]; j += 3) {
					final short childId = packetStream.getInput().readShort();
					final short childX = packetStream.getInput().readShort();
					final short childY = packetStream.getInput().readShort();
					final TableEntry child = new TableEntry();
					child.posX = childX;
					child.posY = childY;
					entry.children.put(String.valueOf(childId), child);
				}
				TableEntry.npcCache.put(String.valueOf(id), entry);
			}
			for (int i = numbers[0]; i < groupCount; ++i) {
				final byte size;
				final TableEntry entry;
				size = packetStream.getInput().readByte();
				final short id = packetStream.getInput().readShort();
				final short level = packetStream.getInput().readShort();

				entry = new TableEntry();
				entry.level = level;
				for (int j = numbers[0]; j < size - numbers[1]; j += 3) {
					final short childId = packetStream.getInput().readShort();
					final short childX = packetStream.getInput().readShort();
					final short childY = packetStream.getInput().readShort();
					final TableEntry child = new TableEntry();
					child.posX = childX;
					child.posY = childY;
					entry.children.put(String.valueOf(childId), child);
				}
				TableEntry.itemCache.put(String.valueOf(id), entry);
			}
			final int questCount;
			questCount = packetStream.getInput().readUnsignedByte();
			// i advances by two, so each record uses two units of the count; a count of 6 starting
			// at 0 reads three id and level pairs.
			for (int i = numbers[0]; i < questCount; i += 2) {
				final short id = packetStream.getInput().readShort();
				final short level = packetStream.getInput().readShort();
				final TableEntry entry;

				entry = new TableEntry();
				entry.level = level;
				TableEntry.questCache.put(String.valueOf(id), entry);
			}
			// A second unsigned count shared by the shop, skill and enemy sections.
			final int sectionCount = packetStream.getInput().readUnsignedByte();
			for (int i = numbers[0]; i < sectionCount; ++i) {
				final byte size;
				final TableEntry entry;
				size = packetStream.getInput().readByte();
				final short id;
				id = packetStream.getInput().readShort();
				final short level;
				level = packetStream.getInput().readShort();
				entry = new TableEntry();
				entry.level = level;
				for (int j = numbers[0]; j < size - numbers[1]; j += 3) {
					final short childId;
					childId = packetStream.getInput().readShort();
					final short childX;
					childX = packetStream.getInput().readShort();
					final short childY;
					childY = packetStream.getInput().readShort();
					final TableEntry child;
					child = new TableEntry();
					child.posX = childX;
					child.posY = childY;
					entry.children.put(String.valueOf(childId), child);
				}
				TableEntry.shopCache.put(String.valueOf(id), entry);
			}
			int l = numbers[0];
			while (l < sectionCount) {
				final byte size;
				size = packetStream.getInput().readByte();
				final short id;
				id = packetStream.getInput().readShort();
				final short level;
				level = packetStream.getInput().readShort();

				final TableEntry entry;
				entry = new TableEntry();
				entry.level = level;
				for (int j = numbers[0]; j < size - numbers[1]; j += 3) {
					final short childId;
					childId = packetStream.getInput().readShort();
					final short childX;
					childX = packetStream.getInput().readShort();
					final short childY;
					childY = packetStream.getInput().readShort();
					final TableEntry child;
					child = new TableEntry();
					child.posX = childX;
					child.posY = childY;
					entry.children.put(String.valueOf(childId), child);
				}
				TableEntry.skillCache.put(String.valueOf(id), entry);
				++l;
			}
			int n = numbers[0];
			while (n < sectionCount) {
				final byte size;
				final TableEntry entry;
				size = packetStream.getInput().readByte();
				final short id;
				id = packetStream.getInput().readShort();
				final short level;
				level = packetStream.getInput().readShort();
				entry = new TableEntry();
				entry.level = level;
				for (int j = numbers[0]; j < size - numbers[1]; j += 3) {
					final short childId;
					childId = packetStream.getInput().readShort();
					final short childX;
					childX = packetStream.getInput().readShort();
					final short childY;
					childY = packetStream.getInput().readShort();
					final TableEntry child;
					child = new TableEntry();
					child.posX = childX;
					child.posY = childY;
					entry.children.put(String.valueOf(childId), child);
				}
				TableEntry.enemyCache.put(String.valueOf(id), entry);
				++n;
			}
			final byte dialogCount;
			// A signed byte: values above 127 become negative, and the loop then reads nothing.
			dialogCount = packetStream.getInput().readByte();
			for (int i = numbers[0]; i < dialogCount; ++i) {
				final short id = packetStream.getInput().readShort();
				// Each dialog has numbers[2] rows; each row gives its own length in a byte,
				// followed by that many shorts widened to int.
				final int[][] array = new int[numbers[2]][];
				for (int j = numbers[0]; j < numbers[2]; ++j) {
					final byte length = packetStream.getInput().readByte();
					// A negative length throws, and the outer catch then ends parsing.
					array[j] = new int[length];
					for (int k = numbers[0]; k < length; ++k) {
						array[j][k] = packetStream.getInput().readShort();
					}
				}
				// The cache stores the int[][] itself rather than a TableEntry, so readers must
				// cast accordingly.
				TableEntry.dialogCache.put(String.valueOf(id), array);
			}
		} catch (Exception ex) {
		}
	}

	// Decodes a masked byte array; the last two bytes hold a checksum of the decoded text.
	private static String decryptString(final byte[] array) {
		if (opaque != opaque) {
			final int n = opaque;
		}
		// The input needs at least two bytes, because the trailing checksum is not part of the
		// text.
		final int n2 = array.length - 2;
		final byte[] array2 = new byte[n2];
		final byte[] key = {};
		for (int i = 0; i < n2; ++i) {
			// Each byte is XORed with i*13 and with one key byte, and another key byte is then
			// subtracted, modulo 256.
			array2[i] = (byte) (((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
		}
		int n3 = 0;
		for (int j = 0; j < n2; ++j) {
			// 16-bit rolling hash with multiplier 31, for example bytes 1 and 2 give 1, then
			// 1*31+2 = 33.
			n3 = (n3 * 31 + (array2[j] & 0xFF) & 0xFFFF);
		}
		// The stored checksum is big-endian; a mismatch yields an empty string, and numbers is
		// then empty.
		if (n3 != (((array[n2] & 0xFF) << 8) | (array[n2 + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(array2, 0, n2, "UTF-8");
		} catch (Exception ex) {
		}
		return "";
	}

	private static void initDecodedStrings() {
		if (opaque != opaque) {
			final int n = opaque;
		}
		TableEntry.decodedStrings = decryptString(new byte[] {  });
	}

	// Packs every four characters of the decoded string into one int.
	private static void initConstants() {
		if (opaque != opaque) {
			final int n = opaque;
		}
		final String s = TableEntry.decodedStrings;
		TableEntry.numbers = new int[s.length() / 4];
		for (int n = 0; n < TableEntry.numbers.length; ++n) {
			// Each int is built big-endian from four chars; leftover chars beyond a multiple of
			// four are ignored.
			TableEntry.numbers[n] = ((s.charAt(n * 4) << 24) | (s.charAt(n * 4 + 1) << 16) | (s.charAt(n * 4 + 2) << 8) | s.charAt(n * 4 + 3));
		}
	}
}
