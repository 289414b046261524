/*
 * Parses a binary region layout from a PacketBuffer into eight static lookup stores of MapRegion
 * nodes, each keyed by the decimal string of a short id. A node carries a level and a children
 * store of positioned child nodes, while tile entries instead hold jagged int arrays. load must
 * read fields in exactly the stream's order, since nothing in the data marks where one section
 * ends and the next begins. The static initializer builds the int table before any store or
 * instance exists, because both the constructor and load index into it.
 */
package game16;

public final class MapRegion {
	public int posX;
	public int posY;
	public int level;
	/**
	 * Child nodes keyed by the decimal string of their short id; load fills it, and only these
	 * child nodes get posX and posY from the stream.
	 */
	public HashStore children;
	public static HashStore bySpawn;
	public static HashStore byRoute;
	public static HashStore byCell;
	public static HashStore byZone;
	public static HashStore byPortal;
	public static HashStore byGroup;
	/**
	 * Filled by load from two-short records that carry a level but no children.
	 */
	private static HashStore byIndex;
	public static HashStore byTile;
	private static String decodedText;
	private static int opaqueGuard;
	/**
	 * Filled once from decodedText by initIntTable; the constructor and load read its first three
	 * entries as loop starts, bounds and row counts.
	 */
	private static int[] intTable;

	static {
		// initDecodedText must come first, because initIntTable reads decodedText and every later
		// step reads intTable.
		initDecodedText();
		initIntTable();
		bySpawn = new HashStore();
		byRoute = new HashStore();
		byCell = new HashStore();
		byZone = new HashStore();
		byPortal = new HashStore();
		byGroup = new HashStore();
		byIndex = new HashStore();
		byTile = new HashStore();
	}

	public MapRegion() {
		children = new HashStore();
		// Positions start from the table's first entry; load overwrites them only for child nodes,
		// so top-level nodes keep this value.
		posX = intTable[0];
		posY = intTable[0];
	}

	public static void load(final PacketBuffer packetBuffer) {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		// Any read failure, such as the stream ending early, is swallowed by the empty catch; the
		// stores then keep whatever was added before the failure, and the caller gets no signal.
		try {
			// Seven of the stores are emptied before reading, so entries from an earlier load do
			// not survive in them.
			byCell.table.clear();
			bySpawn.table.clear();
			byRoute.table.clear();
			byGroup.table.clear();
			byZone.table.clear();
			byPortal.table.clear();
			byTile.table.clear();
			// One unsigned count, 0 to 255, sets the record count for each of the three sections
			// that follow: spawn, route and cell.
			final int unsignedByte = packetBuffer.getInputStream().readUnsignedByte();
			for (int i = intTable[0]; i < unsignedByte; ++i) {
				// Record header: a signed byte that bounds the inner loop, a short key and a short
				// level.
				final byte byte1 = packetBuffer.getInputStream().readByte();
				final short short1 = packetBuffer.getInputStream().readShort();
				final short short2 = packetBuffer.getInputStream().readShort();
				final MapRegion weatherZone;
				(weatherZone = new MapRegion()).level = short2;
				// The counter advances by 3 per child, matching the three shorts each child
				// consumes, so the header byte counts shorts rather than children; if the bound is
				// 6 more than the start, two children are read.
				for (int j = intTable[0]; j < byte1 - intTable[1]; j += 3) {
					final short short3 = packetBuffer.getInputStream().readShort();
					final short short4 = packetBuffer.getInputStream().readShort();
					final short short5 = packetBuffer.getInputStream().readShort();
					final MapRegion child;
					(child = new MapRegion()).posX = short4;
					child.posY = short5;
					// The child key is the decimal string of the first short, so -3 becomes "-3".
					weatherZone.children.put(String.valueOf(short3), child);
				}
				bySpawn.put(String.valueOf(short1), weatherZone);
			}
			// Same record layout and the same count as the spawn section, read straight after it.
			for (int k = intTable[0]; k < unsignedByte; ++k) {
				final byte byte2 = packetBuffer.getInputStream().readByte();
				final short short6 = packetBuffer.getInputStream().readShort();
				final short short7 = packetBuffer.getInputStream().readShort();
				final MapRegion weatherZone2;
				(weatherZone2 = new MapRegion()).level = short7;
				for (int l = intTable[0]; l < byte2 - intTable[1]; l += 3) {
					final short short8 = packetBuffer.getInputStream().readShort();
					final short short9 = packetBuffer.getInputStream().readShort();
					final short short10 = packetBuffer.getInputStream().readShort();
					final MapRegion child2;
					(child2 = new MapRegion()).posX = short9;
					child2.posY = short10;
					weatherZone2.children.put(String.valueOf(short8), child2);
				}
				byRoute.put(String.valueOf(short6), weatherZone2);
			}
			// Third section with the shared count and layout, feeding byCell.
			for (int n = intTable[0]; n < unsignedByte; ++n) {
				final byte byte3 = packetBuffer.getInputStream().readByte();
				final short short11 = packetBuffer.getInputStream().readShort();
				final short short12 = packetBuffer.getInputStream().readShort();
				final MapRegion weatherZone3;
				(weatherZone3 = new MapRegion()).level = short12;
				for (int n2 = intTable[0]; n2 < byte3 - intTable[1]; n2 += 3) {
					final short short13 = packetBuffer.getInputStream().readShort();
					final short short14 = packetBuffer.getInputStream().readShort();
					final short short15 = packetBuffer.getInputStream().readShort();
					final MapRegion child3;
					(child3 = new MapRegion()).posX = short14;
					child3.posY = short15;
					weatherZone3.children.put(String.valueOf(short13), child3);
				}
				byCell.put(String.valueOf(short11), weatherZone3);
			}
			// A second unsigned count covers the index section; the counter steps by 2 per record,
			// so this count is in shorts, two per record.
			final int unsignedByte2 = packetBuffer.getInputStream().readUnsignedByte();
			for (int n3 = intTable[0]; n3 < unsignedByte2; n3 += 2) {
				final short short16 = packetBuffer.getInputStream().readShort();
				final short short17 = packetBuffer.getInputStream().readShort();
				final MapRegion weatherZone4;
				(weatherZone4 = new MapRegion()).level = short17;
				byIndex.put(String.valueOf(short16), weatherZone4);
			}
			// A third unsigned count is shared by the zone, portal and group sections, which
			// repeat the spawn record layout.
			final int unsignedByte3 = packetBuffer.getInputStream().readUnsignedByte();
			for (int n4 = intTable[0]; n4 < unsignedByte3; ++n4) {
				final byte byte4 = packetBuffer.getInputStream().readByte();
				final short short18 = packetBuffer.getInputStream().readShort();
				final short short19 = packetBuffer.getInputStream().readShort();
				final MapRegion weatherZone5;
				(weatherZone5 = new MapRegion()).level = short19;
				for (int n5 = intTable[0]; n5 < byte4 - intTable[1]; n5 += 3) {
					final short short20 = packetBuffer.getInputStream().readShort();
					final short short21 = packetBuffer.getInputStream().readShort();
					final short short22 = packetBuffer.getInputStream().readShort();
					final MapRegion child4;
					(child4 = new MapRegion()).posX = short21;
					child4.posY = short22;
					weatherZone5.children.put(String.valueOf(short20), child4);
				}
				byZone.put(String.valueOf(short18), weatherZone5);
			}
			for (int n6 = intTable[0]; n6 < unsignedByte3; ++n6) {
				final byte byte5 = packetBuffer.getInputStream().readByte();
				final short short23 = packetBuffer.getInputStream().readShort();
				final short short24 = packetBuffer.getInputStream().readShort();
				final MapRegion weatherZone6;
				(weatherZone6 = new MapRegion()).level = short24;
				for (int n7 = intTable[0]; n7 < byte5 - intTable[1]; n7 += 3) {
					final short short25 = packetBuffer.getInputStream().readShort();
					final short short26 = packetBuffer.getInputStream().readShort();
					final short short27 = packetBuffer.getInputStream().readShort();
					final MapRegion child5;
					(child5 = new MapRegion()).posX = short26;
					child5.posY = short27;
					weatherZone6.children.put(String.valueOf(short25), child5);
				}
				byPortal.put(String.valueOf(short23), weatherZone6);
			}
			for (int n8 = intTable[0]; n8 < unsignedByte3; ++n8) {
				final byte byte6 = packetBuffer.getInputStream().readByte();
				final short short28 = packetBuffer.getInputStream().readShort();
				final short short29 = packetBuffer.getInputStream().readShort();
				final MapRegion weatherZone7;
				(weatherZone7 = new MapRegion()).level = short29;
				for (int n9 = intTable[0]; n9 < byte6 - intTable[1]; n9 += 3) {
					final short short30 = packetBuffer.getInputStream().readShort();
					final short short31 = packetBuffer.getInputStream().readShort();
					final short short32 = packetBuffer.getInputStream().readShort();
					final MapRegion child6;
					(child6 = new MapRegion()).posX = short31;
					child6.posY = short32;
					weatherZone7.children.put(String.valueOf(short30), child6);
				}
				byGroup.put(String.valueOf(short28), weatherZone7);
			}
			// The tile count is read as a signed byte, so stream values above 127 come out
			// negative.
			final byte byte7 = packetBuffer.getInputStream().readByte();
			for (int n10 = intTable[0]; n10 < byte7; ++n10) {
				final short short33 = packetBuffer.getInputStream().readShort();
				// Each tile entry holds intTable[2] rows; every row starts with a signed-byte
				// length followed by that many shorts, stored widened to int.
				final int[][] array = new int[intTable[2]][];
				for (int n11 = intTable[0]; n11 < intTable[2]; ++n11) {
					// A negative length byte throws NegativeArraySizeException, which the catch
					// swallows, ending the load with the stores partly filled.
					final int[] array2 = array[n11] = new int[packetBuffer.getInputStream().readByte()];
					for (int n12 = intTable[0]; n12 < array2.length; ++n12) {
						array2[n12] = packetBuffer.getInputStream().readShort();
					}
				}
				byTile.put(String.valueOf(short33), array);
			}
		} catch (Exception ex) {
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, on mismatch the result is empty.
	private static String decodeString(final byte[] array) {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		final int n;
		// The payload is everything but the two trailing checksum bytes; an input shorter than two
		// bytes gives a negative array size and throws.
		final byte[] array2 = new byte[n = array.length - 2];
		final byte[] array3 = {};
		// Each byte is unscrambled in three steps: XOR with the low byte of i*13, XOR with the key
		// byte at (i*7+3) mod 16, then subtract the key byte at i mod 16, truncated back to a
		// byte.
		for (int i = 0; i < n; ++i) {
			array2[i] = (byte) ((((array[i] & 0xFF) ^ (i * 13 & 0xFF)) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF));
		}
		int n2 = 0;
		for (int j = 0; j < n; ++j) {
			// Rolling hash kept to 16 bits: for bytes 0x41, 0x42 it gives 65, then 65*31+66 = 2081
			// = 0x0821.
			n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
		}
		// The stored checksum is big-endian, so that example needs trailing bytes 0x08 then 0x21.
		if (n2 == (((array[n] & 0xFF) << 8) | (array[n + 1] & 0xFF))) {
			try {
				// A failed UTF-8 conversion also yields the empty string, so callers cannot tell
				// it from a checksum mismatch.
				return new String(array2, 0, n, "UTF-8");
			} catch (final Exception ex) {
				return "";
			}
		}
		return "";
	}

	private static void initDecodedText() {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		decodedText = decodeString(new byte[] {});
	}

	// Packs every four characters of the decoded text into one int.
	private static void initIntTable() {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		final String r = decodedText;
		// Characters beyond a multiple of four are dropped: a ten-character text yields two ints.
		final int[] intTable = new int[r.length() / 4];
		for (int i = 0; i < intTable.length; ++i) {
			// Characters are shifted by 24, 16, 8 and 0 and ORed, so only codes up to 0xFF keep
			// their bits apart; codes 0, 0, 1, 2 give 258.
			intTable[i] = (r.charAt(i * 4) << 24 | r.charAt(i * 4 + 1) << 16 | r.charAt(i * 4 + 2) << 8 | r.charAt(i * 4 + 3));
		}
		MapRegion.intTable = intTable;
	}

}
