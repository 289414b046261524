/*
 * Reads a binary packet into eight shared static tables of map records, each keyed by the decimal
 * string of a short key. The static initializer first fills packedInts, which the constructor and
 * every loop in loadSections read, and only then creates the tables. loadSections clears the
 * grouped tables and then reads blocks in a fixed order: three blocks of records with children,
 * one block of key/flags pairs, three more blocks with children, and a final block of int arrays.
 * Each record is a MapSection carrying flags and a map of child MapSections that hold x/y offsets.
 */
package game17;

public final class MapSection {
    private static int opaqueGuard;
    /**
     * Holds the childless key/flags records from the middle block of loadSections.
     */
    private static PropertyMap groupSeven;
    public static PropertyMap groupFive;
    public static PropertyMap groupFour;
    public static PropertyMap groupSix;
    public static PropertyMap groupOne;
    public static PropertyMap groupTwo;
    public static PropertyMap groupThree;
    /**
     * Unlike the other tables, its values are int[][] arrays rather than MapSection objects.
     */
    public static PropertyMap groupEight;
    private static String decodedKey;
    /**
     * Built once in the static initializer; loop starts, the child-length adjustment and the
     * number of arrays per groupEight key all come from it.
     */
    private static int[] packedInts;
    /**
     * For child records, a signed 16-bit value read from the packet.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Set from a signed short in the packet; child records keep the value Java gives an unset int.
     */
    public int flags;
    /**
     * Child records keyed by the decimal string of their packet key.
     */
    public PropertyMap children;

    static {
        // initDecodedKey must run before initIntTable because the int table is built from
        // decodedKey; the constructor reads packedInts, so the table has to exist before any
        // MapSection is built.
        initDecodedKey();
        initIntTable();
        groupOne = new PropertyMap();
        groupTwo = new PropertyMap();
        groupThree = new PropertyMap();
        groupFour = new PropertyMap();
        groupFive = new PropertyMap();
        groupSix = new PropertyMap();
        groupSeven = new PropertyMap();
        groupEight = new PropertyMap();
    }

    /**
     * Each instance gets its own children map; loadSections overwrites the offsets only on child
     * records.
     */
    public MapSection() {
        this.children = new PropertyMap();
        this.offsetX = MapSection.packedInts[0];
        this.offsetY = MapSection.packedInts[0];
    }

    /**
     * Reads the whole packet layout in one call; the order of blocks below is the wire order and
     * cannot be rearranged without changing the format.
     */
    public static void loadSections(final PacketStream packet) {
        if (MapSection.opaqueGuard != MapSection.opaqueGuard) {
            final int guard = MapSection.opaqueGuard;
        }
        // Any exception, including running past the end of the data, ends reading silently and
        // leaves whatever was already stored in the tables.
        try {
            MapSection.groupThree.table.clear();
            MapSection.groupOne.table.clear();
            MapSection.groupTwo.table.clear();
            MapSection.groupSix.table.clear();
            MapSection.groupFour.table.clear();
            MapSection.groupFive.table.clear();
            MapSection.groupEight.table.clear();
            // Read as unsigned, so 0 to 255; the same count drives all three following passes.
            final int sectionCount = packet.getDataInput().readUnsignedByte();
            for (int i = MapSection.packedInts[0]; i < sectionCount; ++i) {
                // A signed byte: the child loop runs while j < length - packedInts[1] with j
                // stepping by 3, so each child uses three units of length, and a negative length
                // yields no children.
                final byte length = packet.getDataInput().readByte();
                final short key = packet.getDataInput().readShort();
                final short sectionFlags = packet.getDataInput().readShort();
                final MapSection section = new MapSection();
                section.flags = sectionFlags;
                for (int j = MapSection.packedInts[0]; j < length - MapSection.packedInts[1]; j += 3) {
                    // Each child is three signed shorts in the order key, x, y.
                    final int childKey = packet.getDataInput().readShort();
                    final int childX = packet.getDataInput().readShort();
                    final int childY = packet.getDataInput().readShort();
                    final MapSection child = new MapSection();
                    child.offsetX = childX;
                    child.offsetY = childY;
                    // String.valueOf keeps the sign, so a key of -5 is stored as "-5".
                    section.children.put(String.valueOf(childKey), child);
                }
                MapSection.groupOne.put(String.valueOf(key), section);
            }
            // Same record layout as the first pass, reusing sectionCount, so the packet must carry
            // that many records again for groupTwo.
            for (int i = MapSection.packedInts[0]; i < sectionCount; ++i) {
                final byte length = packet.getDataInput().readByte();
                final short key = packet.getDataInput().readShort();
                final short sectionFlags = packet.getDataInput().readShort();
                final MapSection section = new MapSection();
                section.flags = sectionFlags;
                for (int j = MapSection.packedInts[0]; j < length - MapSection.packedInts[1]; j += 3) {
                    final int childKey = packet.getDataInput().readShort();
                    final int childX = packet.getDataInput().readShort();
                    final int childY = packet.getDataInput().readShort();
                    final MapSection child = new MapSection();
                    child.offsetX = childX;
                    child.offsetY = childY;
                    section.children.put(String.valueOf(childKey), child);
                }
                MapSection.groupTwo.put(String.valueOf(key), section);
            }
            // Third pass with the same count and layout, filling groupThree.
            for (int i = MapSection.packedInts[0]; i < sectionCount; ++i) {
                final byte length = packet.getDataInput().readByte();
                final short key = packet.getDataInput().readShort();
                final short sectionFlags = packet.getDataInput().readShort();
                final MapSection section = new MapSection();
                section.flags = sectionFlags;
                for (int j = MapSection.packedInts[0]; j < length - MapSection.packedInts[1]; j += 3) {
                    final int childKey = packet.getDataInput().readShort();
                    final int childX = packet.getDataInput().readShort();
                    final int childY = packet.getDataInput().readShort();
                    final MapSection child = new MapSection();
                    child.offsetX = childX;
                    child.offsetY = childY;
                    section.children.put(String.valueOf(childKey), child);
                }
                MapSection.groupThree.put(String.valueOf(key), section);
            }
            // The loop steps i by 2, so this count is in shorts rather than records: a count of 6
            // reads three key/flags pairs, and an odd count of 5 also reads three (i = 0, 2, 4).
            final int simpleCount = packet.getDataInput().readUnsignedByte();
            for (int i = MapSection.packedInts[0]; i < simpleCount; i += 2) {
                final short key = packet.getDataInput().readShort();
                final short sectionFlags = packet.getDataInput().readShort();
                final MapSection section = new MapSection();
                section.flags = sectionFlags;
                MapSection.groupSeven.put(String.valueOf(key), section);
            }
            // Second unsigned count, shared by the groupFour, groupFive and groupSix passes that
            // follow.
            final int secondaryCount = packet.getDataInput().readUnsignedByte();
            for (int i = MapSection.packedInts[0]; i < secondaryCount; ++i) {
                final byte length = packet.getDataInput().readByte();
                final short key = packet.getDataInput().readShort();
                final short sectionFlags = packet.getDataInput().readShort();
                final MapSection section = new MapSection();
                section.flags = sectionFlags;
                for (int j = MapSection.packedInts[0]; j < length - MapSection.packedInts[1]; j += 3) {
                    final int childKey = packet.getDataInput().readShort();
                    final int childX = packet.getDataInput().readShort();
                    final int childY = packet.getDataInput().readShort();
                    final MapSection child = new MapSection();
                    child.offsetX = childX;
                    child.offsetY = childY;
                    section.children.put(String.valueOf(childKey), child);
                }
                MapSection.groupFour.put(String.valueOf(key), section);
            }
            for (int i = MapSection.packedInts[0]; i < secondaryCount; ++i) {
                final byte length = packet.getDataInput().readByte();
                final short key = packet.getDataInput().readShort();
                final short sectionFlags = packet.getDataInput().readShort();
                final MapSection section = new MapSection();
                section.flags = sectionFlags;
                for (int j = MapSection.packedInts[0]; j < length - MapSection.packedInts[1]; j += 3) {
                    final int childKey = packet.getDataInput().readShort();
                    final int childX = packet.getDataInput().readShort();
                    final int childY = packet.getDataInput().readShort();
                    final MapSection child = new MapSection();
                    child.offsetX = childX;
                    child.offsetY = childY;
                    section.children.put(String.valueOf(childKey), child);
                }
                MapSection.groupFive.put(String.valueOf(key), section);
            }
            for (int i = MapSection.packedInts[0]; i < secondaryCount; ++i) {
                final byte length = packet.getDataInput().readByte();
                final short key = packet.getDataInput().readShort();
                final short sectionFlags = packet.getDataInput().readShort();
                final MapSection section = new MapSection();
                section.flags = sectionFlags;
                for (int j = MapSection.packedInts[0]; j < length - MapSection.packedInts[1]; j += 3) {
                    final int childKey = packet.getDataInput().readShort();
                    final int childX = packet.getDataInput().readShort();
                    final int childY = packet.getDataInput().readShort();
                    final MapSection child = new MapSection();
                    child.offsetX = childX;
                    child.offsetY = childY;
                    section.children.put(String.valueOf(childKey), child);
                }
                MapSection.groupSix.put(String.valueOf(key), section);
            }
            // Read as a signed byte, so a value above 127 arrives negative and the loop body is
            // skipped.
            final int tableCount = packet.getDataInput().readByte();
            for (int i = MapSection.packedInts[0]; i < tableCount; ++i) {
                final short key = packet.getDataInput().readShort();
                // Every key gets packedInts[2] arrays, each prefixed by its own signed-byte size;
                // a negative size throws NegativeArraySizeException, which ends loading through
                // the catch.
                final int[][] tables = new int[MapSection.packedInts[2]][];
                for (int j = MapSection.packedInts[0]; j < MapSection.packedInts[2]; ++j) {
                    final int size = packet.getDataInput().readByte();
                    tables[j] = new int[size];
                    for (int k = MapSection.packedInts[0]; k < size; ++k) {
                        // Each element is a sign-extended short.
                        tables[j][k] = packet.getDataInput().readShort();
                    }
                }
                MapSection.groupEight.put(String.valueOf(key), tables);
            }
        }
        catch (Exception ex) {}
    }

    // Decodes an obfuscated byte array; the last two bytes hold a checksum of the result.
    private static String decodeString(final byte[] src) {
        if (MapSection.opaqueGuard != MapSection.opaqueGuard) {
            final int guard = MapSection.opaqueGuard;
        }
        // The last two source bytes are the checksum, so the output is two bytes shorter than the
        // input; an input under two bytes fails here.
        final byte[] decoded = new byte[src.length - 2];
        final byte[] key = {};
        for (int i = 0; i < decoded.length; ++i) {
            // & binds tighter than ^, so each byte is (src ^ ((i*13) & 0xFF) ^ key[(i*7+3) & 0xF])
            // minus key[i & 0xF], kept to 8 bits.
            decoded[i] = (byte)((((src[i] & 0xFF) ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < decoded.length; ++j) {
            // Rolling hash kept to 16 bits: for bytes 0x41, 0x42 it goes 65, then 65*31+66 = 2081
            // = 0x0821.
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is big-endian, so 0x0821 must appear as bytes 0x08, 0x21; any
        // mismatch returns an empty string instead of throwing.
        if (checksum != ((src[decoded.length] & 0xFF) << 8 | (src[decoded.length + 1] & 0xFF))) {
            return "";
        }
        try {
            // Decoding failure also yields an empty string rather than an exception.
            return new String(decoded, 0, decoded.length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initDecodedKey() {
        if (MapSection.opaqueGuard != MapSection.opaqueGuard) {
            final int guard = MapSection.opaqueGuard;
        }
        MapSection.decodedKey = decodeString(new byte[] {});
    }

    // Packs every four characters of the decoded string into one int.
    private static void initIntTable() {
        if (MapSection.opaqueGuard != MapSection.opaqueGuard) {
            final int guard = MapSection.opaqueGuard;
        }
        final String decodedKey = MapSection.decodedKey;
        // Characters past the last full group of four are dropped: a 10-character string yields
        // two ints.
        MapSection.packedInts = new int[decodedKey.length() / 4];
        for (int i = 0; i < MapSection.packedInts.length; ++i) {
            // Big-endian packing: "ABCD" becomes 0x41424344; a char above 0xFF would overlap the
            // neighbouring byte because the parts are ORed.
            MapSection.packedInts[i] = (decodedKey.charAt(i * 4) << 24 | decodedKey.charAt(i * 4 + 1) << 16 | decodedKey.charAt(i * 4 + 2) << 8 | decodedKey.charAt(i * 4 + 3));
        }
    }
}
