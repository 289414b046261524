/*
 * Parses a binary map description from a DataPacket into static lookup tables. It fills three node
 * layers sized by one count, then a point table, then three more node layers sized by a second
 * count, then a table of ragged int grids. Each layer entry is a parent node with a level and a
 * map of positioned child nodes, keyed by the decimal string of a short id. The static initializer
 * must build the int table before any node is constructed or load runs. load clears the six layers
 * and the tile table first, and any read error silently ends parsing.
 */
package game22;

public final class MapNode {

    public static ObjectMap layerOne;
    public static ObjectMap layerTwo;
    public static ObjectMap layerThree;
    public static ObjectMap layerFour;
    public static ObjectMap layerFive;
    public static ObjectMap layerSix;

    private static ObjectMap pointTable;
    public static ObjectMap tileTable;

    public ObjectMap children = new ObjectMap();

    public int posX, posY, level;

    /**
     * Text produced by initText; initIntTable reads it to build the int table.
     */
    private static String decodedText;
    /**
     * Int table filled from decodedText; its entries serve as loop starts, a child-count offset
     * and the tile grid row count.
     */
    private static int[] constants;
    private static int opaqueValue;

    static {
        // initText must run before initIntTable, because initIntTable reads decodedText.
        initText();
        initIntTable();

        // These tables are created after the int table exists, so they are ready before load can
        // be called.
        layerOne    = new ObjectMap();
        layerTwo    = new ObjectMap();
        layerThree  = new ObjectMap();
        layerFour   = new ObjectMap();
        layerFive   = new ObjectMap();
        layerSix    = new ObjectMap();
        pointTable  = new ObjectMap();
        tileTable   = new ObjectMap();
    }

    public MapNode() {
        // Parent nodes keep this default position, because load only sets posX and posY on child
        // nodes.
        posX = posY = constants[0];
    }

    /**
     * Reads the six layers, the point table and the tile table in that fixed stream order, since
     * each section begins where the previous one ended.
     */
    public static void load(DataPacket packet) {
		int skipValue = opaqueValue;

        try {
            layerThree.table.clear();
            layerOne.table.clear();
            layerTwo.table.clear();
            layerSix.table.clear();
            layerFour.table.clear();
            layerFive.table.clear();
            tileTable.table.clear();

            // Read as an unsigned byte (0 to 255) and shared by layers one to three, so all three
            // hold the same number of entries.
            int nodeCount = packet.getInput().readUnsignedByte();

            // Layer One
            for (int i = constants[0]; i < nodeCount; i++) {
                // The section byte is signed, so a value above 127 goes negative and the child
                // loop below reads no children.
                byte section = packet.getInput().readByte();
                short id = packet.getInput().readShort();
                short level = packet.getInput().readShort();

                MapNode node = new MapNode();
                node.level = level;

                // Each pass consumes three shorts and advances j by 3, so the section byte minus
                // constants[1] counts shorts in the child block. For example, a remainder of 6
                // reads two children and a remainder of 4 still reads two, because j=3 passes the
                // test.
                for (int j = constants[0]; j < section - constants[1]; j += 3) {
                    short childId = packet.getInput().readShort();
                    short px = packet.getInput().readShort();
                    short py = packet.getInput().readShort();

                    MapNode child = new MapNode();
                    child.posX = px;
                    child.posY = py;

                    node.children.put(String.valueOf(childId), child);
                }

                // The parent is stored only after all its children are read, so a read failure
                // partway leaves it out of the layer.
                layerOne.put(String.valueOf(id), node);
            }

            // Layer Two
            for (int i = constants[0]; i < nodeCount; i++) {
                // Same record layout as layer one: section byte, id, level, then child triples.
                byte section = packet.getInput().readByte();
                short id = packet.getInput().readShort();
                short level = packet.getInput().readShort();

                MapNode node = new MapNode();
                node.level = level;

                for (int j = constants[0]; j < section - constants[1]; j += 3) {
                    short childId = packet.getInput().readShort();
                    short px = packet.getInput().readShort();
                    short py = packet.getInput().readShort();

                    MapNode child = new MapNode();
                    child.posX = px;
                    child.posY = py;

                    node.children.put(String.valueOf(childId), child);
                }

                layerTwo.put(String.valueOf(id), node);
            }

            // Layer Three
            for (int i = constants[0]; i < nodeCount; i++) {
                // Same record layout as layer one, read with the same shared count.
                byte section = packet.getInput().readByte();
                short id = packet.getInput().readShort();
                short level = packet.getInput().readShort();

                MapNode node = new MapNode();
                node.level = level;

                for (int j = constants[0]; j < section - constants[1]; j += 3) {
                    short childId = packet.getInput().readShort();
                    short px = packet.getInput().readShort();
                    short py = packet.getInput().readShort();

                    MapNode child = new MapNode();
                    child.posX = px;
                    child.posY = py;

                    node.children.put(String.valueOf(childId), child);
                }

                layerThree.put(String.valueOf(id), node);
            }

            // Point Table
            int pointCount = packet.getInput().readUnsignedByte();

            // The loop steps by 2 and each entry reads two shorts, so pointCount counts shorts. A
            // count of 6 gives three entries, and an odd count such as 5 also gives three.
            for (int i = constants[0]; i < pointCount; i += 2) {
                short id = packet.getInput().readShort();
                short level = packet.getInput().readShort();

                MapNode node = new MapNode();
                // Point entries carry only a level; they have no children and keep the default
                // position.
                node.level = level;

                pointTable.put(String.valueOf(id), node);
            }

            // Layer Four
            int layerCount = packet.getInput().readUnsignedByte();

            // layerCount is read once here and reused for layers five and six.
            for (int i = constants[0]; i < layerCount; i++) {
                byte section = packet.getInput().readByte();
                short id = packet.getInput().readShort();
                short level = packet.getInput().readShort();

                MapNode node = new MapNode();
                node.level = level;

                for (int j = constants[0]; j < section - constants[1]; j += 3) {
                    short childId = packet.getInput().readShort();
                    short px = packet.getInput().readShort();
                    short py = packet.getInput().readShort();

                    MapNode child = new MapNode();
                    child.posX = px;
                    child.posY = py;

                    node.children.put(String.valueOf(childId), child);
                }

                layerFour.put(String.valueOf(id), node);
            }

            // Layer Five
            for (int i = constants[0]; i < layerCount; i++) {
                byte section = packet.getInput().readByte();
                short id = packet.getInput().readShort();
                short level = packet.getInput().readShort();

                MapNode node = new MapNode();
                node.level = level;

                for (int j = constants[0]; j < section - constants[1]; j += 3) {
                    short childId = packet.getInput().readShort();
                    short px = packet.getInput().readShort();
                    short py = packet.getInput().readShort();

                    MapNode child = new MapNode();
                    child.posX = px;
                    child.posY = py;

                    node.children.put(String.valueOf(childId), child);
                }

                layerFive.put(String.valueOf(id), node);
            }

            // Layer Six
            for (int i = constants[0]; i < layerCount; i++) {
                byte section = packet.getInput().readByte();
                short id = packet.getInput().readShort();
                short level = packet.getInput().readShort();

                MapNode node = new MapNode();
                node.level = level;

                for (int j = constants[0]; j < section - constants[1]; j += 3) {
                    short childId = packet.getInput().readShort();
                    short px = packet.getInput().readShort();
                    short py = packet.getInput().readShort();

                    MapNode child = new MapNode();
                    child.posX = px;
                    child.posY = py;

                    node.children.put(String.valueOf(childId), child);
                }

                layerSix.put(String.valueOf(id), node);
            }

            // Tile Table
            int bridgeCount = packet.getInput().readByte();

            // bridgeCount comes from a signed readByte, so values above 127 are negative and no
            // grids are read.
            for (int i = constants[0]; i < bridgeCount; i++) {
                short id = packet.getInput().readShort();
                // Every grid gets constants[2] rows, and each row is sized separately from the
                // stream.
                int[][] grid = new int[constants[2]][];

                for (int r = constants[0]; r < constants[2]; r++) {
                    // A negative signed row length makes the array allocation throw, and the catch
                    // below then ends parsing with earlier tables already filled.
                    int entryCount = packet.getInput().readByte();
                    grid[r] = new int[entryCount];

                    for (int c = constants[0]; c < entryCount; c++) {
                        // readShort sign-extends, so stored values range from -32768 to 32767.
                        grid[r][c] = packet.getInput().readShort();
                    }
                }

                // Unlike the layers, this table stores int[][] values rather than MapNode objects.
                tileTable.put(String.valueOf(id), grid);
            }

        } catch (Exception ignored) {
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a 16-bit checksum of the result.
    private static String decodeString(byte[] data) {
		int jumpValue = opaqueValue;
        // The last two bytes are excluded from the payload and checked against the computed sum
        // below.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with a position term (i*13) and with a key byte chosen by (i*7+3)
            // & 0xf, then has a second key byte chosen by i & 0xf subtracted, all kept to 8 bits.
            decoded[i] = (byte) ((((data[i] & 0xff) ^ (i * 13 & 0xff)) ^ (key[(i * 7 + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling sum over the decoded bytes, multiplied by 31 and kept to 16 bits. For
            // decoded bytes 0x41 and 0x42, the sum goes 65, then 65*31+66 = 2081 = 0x0821.
            checksum = (checksum * 31 + (decoded[i] & 0xff)) & 0xffff;
        }
        // The trailing bytes are read big-endian, so the 0x0821 example needs 0x08 then 0x21; a
        // mismatch returns an empty string.
        if (checksum != ((data[len] & 0xff) << 8 | (data[len + 1] & 0xff))) {
            return "";
        }
        try {
            // Decoded bytes are read as UTF-8, and a decoding exception also yields an empty
            // string.
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initText() {
		int skipValue = opaqueValue;
        // The result is kept in decodedText for initIntTable.
        decodedText = decodeString(new byte[] {});
    }

    // Packs every four chars of the decoded text into one int.
    private static void initIntTable() {
		int skipValue = opaqueValue;
        String s = decodedText;
        // Integer division drops any trailing chars that do not fill a group, so 10 chars give 2
        // ints.
        int length = s.length() / 4;
        constants = new int[length];
        for (int i = 0; i < length; i++) {
            // The first char of each group lands in the top byte. For example, chars 0, 0, 1, 2
            // give (1<<8)|2 = 258.
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
