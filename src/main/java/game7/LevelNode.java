/*
 * Parses a binary stream into static keyed tables of LevelNode records, which the rest of the
 * program reads once loading is done. loadData first clears the tables, then reads sections in a
 * fixed order. Three sections share one count and fill primaryMap, secondaryMap and tertiaryMap.
 * Index/kind pairs go into indexMap, three more sections share a second count for linkMap,
 * overlayMap and spriteMap, and int arrays go into tileDataMap. Each record is a parent node with
 * a kind, whose children map holds offset-carrying nodes, and the numbers table built in the
 * static block supplies the loop bounds.
 */
package game7;

/**
 * A node is either a record parent, with kind set and children filled, or a child carrying only
 * offsetX/offsetY and an empty children map.
 */
public final class LevelNode {
    public int kind;
    private static String encodedNumbers;
    private static int[] numbers;

    static {
        initStrings();
        initNumbers();
        primaryMap = new Cache3();
        secondaryMap = new Cache3();
        tertiaryMap = new Cache3();
        linkMap = new Cache3();
        overlayMap = new Cache3();
        spriteMap = new Cache3();
        indexMap = new Cache3();
        tileDataMap = new Cache3();
    }
    /**
     * These declarations have no initializers, so the values assigned in the static block above
     * stand; adding "= ..." here would overwrite them, since static initializers run in text
     * order.
     */
    public static  Cache3 primaryMap;
    public static  Cache3 secondaryMap;
    public static  Cache3 tertiaryMap;
    public static  Cache3 linkMap;
    public static  Cache3 overlayMap;
    public static  Cache3 spriteMap;
    /**
     * indexMap is not among the maps cleared by loadData, so its entries persist from one call to
     * the next.
     */
    private static Cache3 indexMap;
    public static Cache3 tileDataMap;
    public Cache3 children;
    public int offsetX;
    public int offsetY;

    /**
     * Both offsets start at numbers[0]; loadData overwrites them only for child nodes.
     */
    public LevelNode() {
        this.children = new Cache3();
        this.offsetX = numbers[0];
        this.offsetY = numbers[0];
    }

    public static void loadData(final PacketStream stream) {
        // Any exception, from a short read or a bad count, ends loading silently, and every table
        // keeps whatever was put into it before the failure.
        try {
            LevelNode.tertiaryMap.entries.clear();
            LevelNode.primaryMap.entries.clear();
            LevelNode.secondaryMap.entries.clear();
            LevelNode.spriteMap.entries.clear();
            LevelNode.linkMap.entries.clear();
            LevelNode.overlayMap.entries.clear();
            LevelNode.tileDataMap.entries.clear();
            // One unsigned count (0 to 255) governs all three following sections, so each of them
            // must hold exactly that many records.
            final int stringCount = stream.getInput().readUnsignedByte();
            for (int i = numbers[0]; i < stringCount; ++i) {
                // Record header: a signed width byte, a key short and a kind short. A width byte
                // of 0x80 or above reads as negative, so no children are read.
                final byte similarWidth = stream.getInput().readByte();
                final short bitmapEntry = stream.getInput().readShort();
                final short countEntry = stream.getInput().readShort();
                final LevelNode bitmapNode = new LevelNode();
                bitmapNode.kind = countEntry;
                // Each pass reads three shorts (six bytes) and advances j by 3. A span of 6
                // between numbers[0] and similarWidth - numbers[1] therefore gives two passes and
                // twelve bytes of children.
                for (int j = numbers[0]; j < similarWidth - numbers[1]; j += 3) {
                    final short tileIndex = stream.getInput().readShort();
                    final short tileOffsetX = stream.getInput().readShort();
                    final short tileOffsetY = stream.getInput().readShort();
                    final LevelNode countNode = new LevelNode();
                    countNode.offsetX = tileOffsetX;
                    countNode.offsetY = tileOffsetY;
                    // Children are keyed by the decimal text of the short, so a tileIndex of -5
                    // becomes the key "-5".
                    bitmapNode.children.put(String.valueOf(tileIndex), countNode);
                }
                final Cache3 primaryNodeEntry = LevelNode.primaryMap;
                final String key = String.valueOf(bitmapEntry);
                final LevelNode value = bitmapNode;
                primaryNodeEntry.put(key, value);
            }
            // The second section reuses stringCount and reads no count of its own.
            for (int i = numbers[0]; i < stringCount; ++i) {
                final byte similarWidth = stream.getInput().readByte();
                final short bitmapEntry = stream.getInput().readShort();
                final short countEntry = stream.getInput().readShort();
                final LevelNode bitmapNode = new LevelNode();
                bitmapNode.kind = countEntry;
                for (int j = numbers[0]; j < similarWidth - numbers[1]; j += 3) {
                    final short tileIndex = stream.getInput().readShort();
                    final short tileOffsetX = stream.getInput().readShort();
                    final short tileOffsetY = stream.getInput().readShort();
                    final LevelNode countNode = new LevelNode();
                    countNode.offsetX = tileOffsetX;
                    countNode.offsetY = tileOffsetY;
                    bitmapNode.children.put(String.valueOf(tileIndex), countNode);
                }
                final Cache3 primaryNodeEntry = LevelNode.secondaryMap;
                final String key = String.valueOf(bitmapEntry);
                final LevelNode value = bitmapNode;
                primaryNodeEntry.put(key, value);
            }
            // The third section also reuses stringCount.
            for (int i = numbers[0]; i < stringCount; ++i) {
                final byte similarWidth = stream.getInput().readByte();
                final short bitmapEntry = stream.getInput().readShort();
                final short countEntry = stream.getInput().readShort();
                final LevelNode bitmapNode = new LevelNode();
                bitmapNode.kind = countEntry;
                for (int j = numbers[0]; j < similarWidth - numbers[1]; j += 3) {
                    final short tileIndex = stream.getInput().readShort();
                    final short tileOffsetX = stream.getInput().readShort();
                    final short tileOffsetY = stream.getInput().readShort();
                    final LevelNode countNode = new LevelNode();
                    countNode.offsetX = tileOffsetX;
                    countNode.offsetY = tileOffsetY;
                    bitmapNode.children.put(String.valueOf(tileIndex), countNode);
                }
                final Cache3 primaryNodeEntry = LevelNode.tertiaryMap;
                final String key = String.valueOf(bitmapEntry);
                final LevelNode value = bitmapNode;
                primaryNodeEntry.put(key, value);
            }
            // A fresh unsigned count is read here for the index/kind pairs.
            final int tileCount = stream.getInput().readUnsignedByte();
            // The counter steps by 2 for each pair read, so a span of 6 reads three pairs, which
            // is twelve bytes.
            for (int i = numbers[0]; i < tileCount; i += 2) {
                final short tileIndex2 = stream.getInput().readShort();
                final short tileKind = stream.getInput().readShort();
                final LevelNode tileNode = new LevelNode();
                tileNode.kind = tileKind;
                LevelNode.indexMap.put(String.valueOf(tileIndex2), tileNode);
            }
            // A third count is read here and shared by the linkMap, overlayMap and spriteMap
            // sections.
            final int tileCount2 = stream.getInput().readUnsignedByte();
            for (int i = numbers[0]; i < tileCount2; ++i) {
                final byte similarWidth = stream.getInput().readByte();
                final short bitmapEntry = stream.getInput().readShort();
                final short countEntry = stream.getInput().readShort();
                final LevelNode bitmapNode = new LevelNode();
                bitmapNode.kind = countEntry;
                for (int j = numbers[0]; j < similarWidth - numbers[1]; j += 3) {
                    final short tileIndex = stream.getInput().readShort();
                    final short tileOffsetX = stream.getInput().readShort();
                    final short tileOffsetY = stream.getInput().readShort();
                    final LevelNode countNode = new LevelNode();
                    countNode.offsetX = tileOffsetX;
                    countNode.offsetY = tileOffsetY;
                    bitmapNode.children.put(String.valueOf(tileIndex), countNode);
                }
                final Cache3 primaryNodeEntry2 = LevelNode.linkMap;
                final String key2 = String.valueOf(bitmapEntry);
                final LevelNode value2 = bitmapNode;
                primaryNodeEntry2.put(key2, value2);
            }
            for (int i = numbers[0]; i < tileCount2; ++i) {
                final byte similarWidth = stream.getInput().readByte();
                final short bitmapEntry = stream.getInput().readShort();
                final short countEntry = stream.getInput().readShort();
                final LevelNode bitmapNode = new LevelNode();
                bitmapNode.kind = countEntry;
                for (int j = numbers[0]; j < similarWidth - numbers[1]; j += 3) {
                    final short tileIndex = stream.getInput().readShort();
                    final short tileOffsetX = stream.getInput().readShort();
                    final short tileOffsetY = stream.getInput().readShort();
                    final LevelNode countNode = new LevelNode();
                    countNode.offsetX = tileOffsetX;
                    countNode.offsetY = tileOffsetY;
                    bitmapNode.children.put(String.valueOf(tileIndex), countNode);
                }
                final Cache3 primaryNodeEntry2 = LevelNode.overlayMap;
                final String key2 = String.valueOf(bitmapEntry);
                final LevelNode value2 = bitmapNode;
                primaryNodeEntry2.put(key2, value2);
            }
            for (int i = numbers[0]; i < tileCount2; ++i) {
                final byte similarWidth = stream.getInput().readByte();
                final short bitmapEntry = stream.getInput().readShort();
                final short countEntry = stream.getInput().readShort();
                final LevelNode bitmapNode = new LevelNode();
                bitmapNode.kind = countEntry;
                for (int j = numbers[0]; j < similarWidth - numbers[1]; j += 3) {
                    final short tileIndex = stream.getInput().readShort();
                    final short tileOffsetX = stream.getInput().readShort();
                    final short tileOffsetY = stream.getInput().readShort();
                    final LevelNode countNode = new LevelNode();
                    countNode.offsetX = tileOffsetX;
                    countNode.offsetY = tileOffsetY;
                    bitmapNode.children.put(String.valueOf(tileIndex), countNode);
                }
                final Cache3 primaryNodeEntry2 = LevelNode.spriteMap;
                final String key2 = String.valueOf(bitmapEntry);
                final LevelNode value2 = bitmapNode;
                primaryNodeEntry2.put(key2, value2);
            }
            // This count is a signed byte, so a value of 0x80 or above is negative and no entries
            // are read.
            final int countCount = stream.getInput().readByte();
            for (int k = numbers[0]; k < countCount; ++k) {
                final short leadKey = stream.getInput().readShort();
                // Every entry has exactly numbers[2] rows, and each row carries its own length
                // prefix.
                final int[][] leadValues = new int[numbers[2]][];
                for (int l = numbers[0]; l < numbers[2]; ++l) {
                    // A negative row length makes the array allocation throw
                    // NegativeArraySizeException, which the catch absorbs, ending the load.
                    final int countSubCount = stream.getInput().readByte();
                    leadValues[l] = new int[countSubCount];
                    for (int m = numbers[0]; m < countSubCount; ++m) {
                        leadValues[l][m] = stream.getInput().readShort();
                    }
                }
                // Unlike the other tables, the value stored here is an int[][], not a LevelNode.
                LevelNode.tileDataMap.put(String.valueOf(leadKey), leadValues);
            }
        } catch (Exception ex) {}
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned when it does not match.
    private static String decode(final byte[] input) {
        // The last two bytes are the checksum and are excluded from the payload.
        final int n = input.length - 2;
        final byte[] data = new byte[n];
        final byte[] key = {};
        for (int i = 0; i < n; ++i) {
            // Each payload byte is XORed with the low 8 bits of i*13, then XORed with the key byte
            // at (i*7+3)&15, and finally reduced by the key byte at i&15. Both key indices
            // therefore stay within 0 to 15.
            data[i] = (byte)(((input[i] & 0xFF ^ i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int check = 0;
        for (int j = 0; j < n; ++j) {
            // This is a rolling hash kept to 16 bits. For example, payload bytes {1, 2} give 1,
            // then 1*31+2 = 33, which matches trailing bytes 0x00, 0x21.
            check = (check * 31 + (data[j] & 0xFF) & 0xFFFF);
        }
        // The checksum is stored big-endian: the high byte is at n and the low byte at n+1.
        final int expected = (input[n] & 0xFF) << 8 | (input[n + 1] & 0xFF);
        if (check != expected) {
            return "";
        }
        try {
            // A decoding failure also yields "", the same result as a checksum mismatch.
            return new String(data, 0, n, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        // initNumbers reads this value, so this assignment has to come first.
        encodedNumbers = decode(new byte[] {});
    }

    // Every four characters of the decoded string form one int.
    private static void initNumbers() {
        final String s = encodedNumbers;
        // Integer division drops any leftover characters beyond a multiple of four, and an empty
        // string gives an empty table.
        final int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; ++i) {
            // Characters are packed from high to low, so chars with codes 0, 0, 1, 2 give 258. The
            // chars are not masked, so a char above 0xFF would overlap the bits of the field to
            // its left.
            numbers[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }
}
