/*
 * Reads a binary stream of tile and animation records into shared static tables, and each tile
 * record becomes a DataLoader instance that carries flags, a position and a table of child
 * instances. The static initializer first builds the numbers array from a checksummed decoded
 * string, then creates the tables. The constructor and every loop start in load read from numbers,
 * so numbers must be filled before either runs. load empties most of the tables and refills them
 * in a fixed section order, and stops quietly at the first read error.
 */
package game18;

public final class DataLoader {
	/**
	 * Checksummed string decoded at class load; initNumbers packs its chars into numbers.
	 */
	private static String decodedKey;
	/**
	 * Ints packed from decodedKey, used in load as loop starts, count offsets and the animation
	 * row count.
	 */
	private static int[] numbers;
   public int flags;
	public static ObjectTable tilesA;
	public static ObjectTable tilesB;
	public static ObjectTable tilesC;
	public static ObjectTable tilesD;
	public static ObjectTable tilesE;
	public static ObjectTable tilesF;
	private static ObjectTable tilesG;
	public static ObjectTable animations;
	private static int opaqueGuard;
	/**
	 * The last two bytes of data are a big-endian 16-bit checksum. Each of the other bytes is
	 * XORed with i*13 and one key byte, and another key byte is then subtracted from it modulo
	 * 256.
	 */
	private static String decodeString(byte[] data) {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		int len = data.length - 2;
		byte[] result = new byte[len];
		byte[] key = new byte[0];
		for (int i = 0; i < len; i++) {
			int b = data[i] & 0xFF;
			int k = i * 13 & 0xFF;
			int s = key[(i * 7 + 3) & 15] & 0xFF;
			int v = (b ^ k ^ s) - (key[i & 15] & 0xFF) & 0xFF;
			result[i] = (byte)v;
		}
		// Rolling hash over the decoded bytes, kept to 16 bits: decoded bytes 65 then 66 give 65,
		// then 65*31+66 = 2081.
		int chk = 0;
		for (int i = 0; i < len; i++) {
			chk = (chk * 31 + (result[i] & 0xFF)) & 0xFFFF;
		}
		int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		// A mismatch yields an empty string rather than an exception.
		if (chk != stored) {
			return "";
		}
		// The UTF-8 charset lookup is declared to throw, so that path also falls back to an empty
		// string.
		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	private static void initDecodedKey() {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		decodedKey = decodeString(new byte[0]);
	}
	private static void initNumbers() {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		String s = decodedKey;
		// Every four chars of the decoded string form one int.
		int count = s.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; i++) {
			// Each char is shifted into one byte slot, from high to low, and the four are ORed
			// together. Chars past the last full group of four are dropped, so a length of 10
			// gives 2 ints.
			numbers[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
		}
	}
	public int posX;
	public int posY;
	public ObjectTable children = new ObjectTable();

	/**
	 * Both coordinates start at numbers[0]; load overwrites them only for child entries.
	 */
	public DataLoader() {
		this.posX = numbers[0];
		this.posY = numbers[0];
	}

	/**
	 * A tile record is a byte count of shorts, a short id and a short flags, followed by child
	 * triples of key, x and y shorts. Three sections of totalA records fill tilesA, tilesB and
	 * tilesC, and a flags-only section fills tilesG. Three sections of countD records then fill
	 * tilesD, tilesE and tilesF, and animation groups come last. The sections share one stream, so
	 * they must be read in exactly this order.
	 */
	public static void load(PacketBuffer buf) {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}

		try {
			// Clearing first means these tables hold only records read by this call, even when it
			// stops early.
			tilesC.entries.clear();
			tilesA.entries.clear();
			tilesB.entries.clear();
			tilesF.entries.clear();
			tilesD.entries.clear();
			tilesE.entries.clear();
			animations.entries.clear();
			// One unsigned byte sets the record count for each of the next three sections.
			int totalA = buf.dataInput().readUnsignedByte();
			for (int i = numbers[0]; i < totalA; ++i) {
				byte numPairs = buf.dataInput().readByte();
				short id = buf.dataInput().readShort();
				short flags = buf.dataInput().readShort();
				DataLoader obj = new DataLoader();
				obj.flags = flags;
				// j steps by 3 for each child, so numPairs counts shorts rather than children,
				// less the numbers[1] offset; a span of 6 shorts gives two children.
				for (int j = numbers[0]; j < numPairs - numbers[1]; j += 3) {
					short pairKey = buf.dataInput().readShort();
					short pairX = buf.dataInput().readShort();
					short pairY = buf.dataInput().readShort();
					DataLoader child = new DataLoader();
					child.posX = pairX;
					child.posY = pairY;
					// Children are keyed by the decimal text of their short key, just as parents
					// are keyed by their id.
					obj.children.put(String.valueOf(pairKey), child);
				}
				tilesA.put(String.valueOf(id), obj);
			}
			for (int i = numbers[0]; i < totalA; ++i) {
				byte numPairs = buf.dataInput().readByte();
				short id = buf.dataInput().readShort();
				short flags = buf.dataInput().readShort();
				DataLoader obj = new DataLoader();
				obj.flags = flags;
				for (int j = numbers[0]; j < numPairs - numbers[1]; j += 3) {
					short pairKey = buf.dataInput().readShort();
					short pairX = buf.dataInput().readShort();
					short pairY = buf.dataInput().readShort();
					DataLoader child = new DataLoader();
					child.posX = pairX;
					child.posY = pairY;
					obj.children.put(String.valueOf(pairKey), child);
				}
				tilesB.put(String.valueOf(id), obj);
			}
			for (int i = numbers[0]; i < totalA; ++i) {
				byte numPairs = buf.dataInput().readByte();
				short id = buf.dataInput().readShort();
				short flags = buf.dataInput().readShort();
				DataLoader obj = new DataLoader();
				obj.flags = flags;
				for (int j = numbers[0]; j < numPairs - numbers[1]; j += 3) {
					short pairKey = buf.dataInput().readShort();
					short pairX = buf.dataInput().readShort();
					short pairY = buf.dataInput().readShort();
					DataLoader child = new DataLoader();
					child.posX = pairX;
					child.posY = pairY;
					obj.children.put(String.valueOf(pairKey), child);
				}
				tilesC.put(String.valueOf(id), obj);
			}
			int countG = buf.dataInput().readUnsignedByte();
			// The count covers both shorts of each entry.
			for (int g = numbers[0]; g < countG; g += 2) {
				short id = buf.dataInput().readShort();
				short flags = buf.dataInput().readShort();
				DataLoader obj = new DataLoader();
				obj.flags = flags;
				tilesG.put(String.valueOf(id), obj);
			}
			// countD is read once and reused for the tilesD, tilesE and tilesF sections.
			int countD = buf.dataInput().readUnsignedByte();
			for (int d = numbers[0]; d < countD; ++d) {
				byte numPairs = buf.dataInput().readByte();
				short id = buf.dataInput().readShort();
				short flags = buf.dataInput().readShort();
				DataLoader obj = new DataLoader();
				obj.flags = flags;
				for (int j = numbers[0]; j < numPairs - numbers[1]; j += 3) {
					short pairKey = buf.dataInput().readShort();
					short pairX = buf.dataInput().readShort();
					short pairY = buf.dataInput().readShort();
					DataLoader child = new DataLoader();
					child.posX = pairX;
					child.posY = pairY;
					obj.children.put(String.valueOf(pairKey), child);
				}
				tilesD.put(String.valueOf(id), obj);
			}
			for (int d = numbers[0]; d < countD; ++d) {
				byte numPairs = buf.dataInput().readByte();
				short id = buf.dataInput().readShort();
				short flags = buf.dataInput().readShort();
				DataLoader obj = new DataLoader();
				obj.flags = flags;
				for (int j = numbers[0]; j < numPairs - numbers[1]; j += 3) {
					short pairKey = buf.dataInput().readShort();
					short pairX = buf.dataInput().readShort();
					short pairY = buf.dataInput().readShort();
					DataLoader child = new DataLoader();
					child.posX = pairX;
					child.posY = pairY;
					obj.children.put(String.valueOf(pairKey), child);
				}
				tilesE.put(String.valueOf(id), obj);
			}
			for (int d = numbers[0]; d < countD; ++d) {
				byte numPairs = buf.dataInput().readByte();
				short id = buf.dataInput().readShort();
				short flags = buf.dataInput().readShort();
				DataLoader obj = new DataLoader();
				obj.flags = flags;
				for (int j = numbers[0]; j < numPairs - numbers[1]; j += 3) {
					short pairKey = buf.dataInput().readShort();
					short pairX = buf.dataInput().readShort();
					short pairY = buf.dataInput().readShort();
					DataLoader child = new DataLoader();
					child.posX = pairX;
					child.posY = pairY;
					obj.children.put(String.valueOf(pairKey), child);
				}
				tilesF.put(String.valueOf(id), obj);
			}
			// This count is a signed byte, so a value of 128 or more reads as negative and no
			// groups are read.
			byte totalAnimGroups = buf.dataInput().readByte();
			for (int i = numbers[0]; i < totalAnimGroups; ++i) {
				short groupId = buf.dataInput().readShort();
				// Each group holds numbers[2] rows of shorts, and each row is prefixed by its own
				// signed byte length. A negative length makes the row allocation throw.
				int[][] anims = new int[numbers[2]][];
				for (int m = numbers[0]; m < numbers[2]; ++m) {
					byte count = buf.dataInput().readByte();
					anims[m] = new int[(int) count];
					for (int z = numbers[0]; z < (int) count; ++z) {
						short k = buf.dataInput().readShort();
						anims[m][z] = k;
					}
				}
				animations.put(String.valueOf(groupId), anims);
			}
		} catch (Exception e) {
		}
	}

	static {
		// initDecodedKey must run first because initNumbers reads decodedKey.
		initDecodedKey();
		initNumbers();
		tilesA = new ObjectTable();
		tilesB = new ObjectTable();
		tilesC = new ObjectTable();
		tilesD = new ObjectTable();
		tilesE = new ObjectTable();
		tilesF = new ObjectTable();
		tilesG = new ObjectTable();
		animations = new ObjectTable();
	}
}
