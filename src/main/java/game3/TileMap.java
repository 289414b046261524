/*
 * Parses map layout tables from a packet into static key-value layers, each keyed by the decimal
 * string of a record id. loadTables empties the layers, then reads sections in a fixed order.
 * First come three node sections sized by one count, then an id-to-type section, then three more
 * node sections sized by a second count, and last a set of grid layers. Each node record becomes a
 * TileMap that holds a type id and child TileMaps with positions. Class initialization decodes a
 * constants string, unpacks numericConstants and creates the eight layers before any constructor
 * or load uses them.
 */
package game3;

public final class TileMap {
    /**
     * loadTables sets this for child nodes; top-level nodes keep the constructor default.
     */
    public int posX;
    public int posY;
    /**
     * Set for top-level and npc nodes; child nodes leave it at Java's default of zero.
     */
    public int tileId;
    /**
     * Child nodes, keyed by the decimal string of their id.
     */
    public KeyValueStore childNodes;
    private static String constantsSource;
    private static int[] numericConstants;

    public static KeyValueStore worldLayer;
    public static KeyValueStore objectLayer;
    public static KeyValueStore groundLayer;
    public static KeyValueStore hotspotLayer;
    public static KeyValueStore effectLayer;
    public static KeyValueStore itemLayer;
    /**
     * Filled by loadTables but, unlike the other seven layers, not emptied when a load starts.
     */
    private static KeyValueStore npcLayer;
    /**
     * Holds int[][] grids, not TileMap nodes.
     */
    public static KeyValueStore mapLayer;

    /**
     * Both coordinates start at numericConstants[0], which is also the start value of every loop
     * in loadTables.
     */
    public TileMap() {
        childNodes = new KeyValueStore();
        posX = numericConstants[0];
        posY = numericConstants[0];
    }

    /**
     * Every value is read through dataInput.reader() in stream order, so the sections must match
     * the writer's order exactly; one field read out of place shifts every later value. Any read
     * error jumps to the empty catch, which leaves the layers filled up to the last completed put
     * and gives the caller no signal.
     */
    public static void loadTables(final Packet dataInput) {
        try {
            worldLayer.entries.clear();
            objectLayer.entries.clear();
            groundLayer.entries.clear();
            hotspotLayer.entries.clear();
            effectLayer.entries.clear();
            itemLayer.entries.clear();
            mapLayer.entries.clear();

            // One unsigned byte, 0 to 255, sets the record count for the world, object and ground
            // sections alike.
            int worldCount = dataInput.reader().readUnsignedByte();
            for (int i = numericConstants[0]; i < worldCount; ++i) {
                // readByte is signed, so a count byte above 127 reads as negative and the child
                // loop then reads nothing.
                int childCount = dataInput.reader().readByte();
                int objectId = dataInput.reader().readShort();
                int typeId = dataInput.reader().readShort();
                TileMap worldNode = new TileMap();
                worldNode.tileId = typeId;
                // Each pass reads one id, x, y triple while j stays below childCount minus
                // numericConstants[1]; j advances by 3, so starting at 0 with a bound of 7, j
                // takes 0, 3 and 6 and three children are read.
                for (int j = numericConstants[0]; j < childCount - numericConstants[1]; j += 3) {
                    int id = dataInput.reader().readShort();
                    int childX = dataInput.reader().readShort();
                    int childY = dataInput.reader().readShort();
                    TileMap fixNode = new TileMap();
                    fixNode.posX = childX;
                    fixNode.posY = childY;
                    worldNode.childNodes.put(String.valueOf(id), fixNode);
                }
                // A top-level node carries only its type id; its own position stays at the
                // constructor default.
                worldLayer.put(String.valueOf(objectId), worldNode);
            }

            // Same record layout as the world section, read worldCount times into objectLayer.
            for (int i = numericConstants[0]; i < worldCount; ++i) {
                int childCount = dataInput.reader().readByte();
                int objectId = dataInput.reader().readShort();
                int typeId = dataInput.reader().readShort();
                TileMap objectNode = new TileMap();
                objectNode.tileId = typeId;
                for (int j = numericConstants[0]; j < childCount - numericConstants[1]; j += 3) {
                    int id = dataInput.reader().readShort();
                    int childX = dataInput.reader().readShort();
                    int childY = dataInput.reader().readShort();
                    TileMap fixNode = new TileMap();
                    fixNode.posX = childX;
                    fixNode.posY = childY;
                    objectNode.childNodes.put(String.valueOf(id), fixNode);
                }
                objectLayer.put(String.valueOf(objectId), objectNode);
            }

            // Third section that reuses worldCount, this time filling groundLayer.
            for (int i = numericConstants[0]; i < worldCount; ++i) {
                int childCount = dataInput.reader().readByte();
                int objectId = dataInput.reader().readShort();
                int typeId = dataInput.reader().readShort();
                TileMap groundNode = new TileMap();
                groundNode.tileId = typeId;
                for (int j = numericConstants[0]; j < childCount - numericConstants[1]; j += 3) {
                    int id = dataInput.reader().readShort();
                    int childX = dataInput.reader().readShort();
                    int childY = dataInput.reader().readShort();
                    TileMap fixNode = new TileMap();
                    fixNode.posX = childX;
                    fixNode.posY = childY;
                    groundNode.childNodes.put(String.valueOf(id), fixNode);
                }
                groundLayer.put(String.valueOf(objectId), groundNode);
            }

            int npcCount = dataInput.reader().readUnsignedByte();

            // i advances by 2 for each id and type pair, so a count of 6 starting at 0 reads pairs
            // at 0, 2 and 4, three records in all.
            for (int i = numericConstants[0]; i < npcCount; i += 2) {
                int npcId = dataInput.reader().readShort();
                int npcTypeId = dataInput.reader().readShort();
                TileMap npcNode = new TileMap();
                npcNode.tileId = npcTypeId;
                npcLayer.put(String.valueOf(npcId), npcNode);
            }

            // A second unsigned byte sets the count shared by the hotspot, effect and item
            // sections.
            int hotspotCount = dataInput.reader().readUnsignedByte();

            for (int i = numericConstants[0]; i < hotspotCount; ++i) {
                int childCount = dataInput.reader().readByte();
                int objectId = dataInput.reader().readShort();
                int typeId = dataInput.reader().readShort();
                TileMap hotspotNode = new TileMap();
                hotspotNode.tileId = typeId;
                for (int j = numericConstants[0]; j < childCount - numericConstants[1]; j += 3) {
                    int id = dataInput.reader().readShort();
                    int childX = dataInput.reader().readShort();
                    int childY = dataInput.reader().readShort();
                    TileMap fixNode = new TileMap();
                    fixNode.posX = childX;
                    fixNode.posY = childY;
                    hotspotNode.childNodes.put(String.valueOf(id), fixNode);
                }
                hotspotLayer.put(String.valueOf(objectId), hotspotNode);
            }

            // Same record layout again, read hotspotCount times into effectLayer.
            for (int i = numericConstants[0]; i < hotspotCount; ++i) {
                int childCount = dataInput.reader().readByte();
                int objectId = dataInput.reader().readShort();
                int typeId = dataInput.reader().readShort();
                TileMap effectNode = new TileMap();
                effectNode.tileId = typeId;
                for (int j = numericConstants[0]; j < childCount - numericConstants[1]; j += 3) {
                    int id = dataInput.reader().readShort();
                    int childX = dataInput.reader().readShort();
                    int childY = dataInput.reader().readShort();
                    TileMap fixNode = new TileMap();
                    fixNode.posX = childX;
                    fixNode.posY = childY;
                    effectNode.childNodes.put(String.valueOf(id), fixNode);
                }
                effectLayer.put(String.valueOf(objectId), effectNode);
            }

            // Last node section, read hotspotCount times into itemLayer.
            for (int i = numericConstants[0]; i < hotspotCount; ++i) {
                int childCount = dataInput.reader().readByte();
                int objectId = dataInput.reader().readShort();
                int typeId = dataInput.reader().readShort();
                TileMap itemNode = new TileMap();
                itemNode.tileId = typeId;
                for (int j = numericConstants[0]; j < childCount - numericConstants[1]; j += 3) {
                    int id = dataInput.reader().readShort();
                    int childX = dataInput.reader().readShort();
                    int childY = dataInput.reader().readShort();
                    TileMap fixNode = new TileMap();
                    fixNode.posX = childX;
                    fixNode.posY = childY;
                    itemNode.childNodes.put(String.valueOf(id), fixNode);
                }
                itemLayer.put(String.valueOf(objectId), itemNode);
            }

            // A signed byte, so a value above 127 reads as negative and no grid layers load.
            int mapLayerCount = dataInput.reader().readByte();

            for (int i = numericConstants[0]; i < mapLayerCount; ++i) {
                int objectId = dataInput.reader().readShort();
                // Each grid has numericConstants[2] rows, and each row starts with its own signed
                // length byte, so rows may differ in length.
                int[][] gridData = new int[numericConstants[2]][];
                for (int j = numericConstants[0]; j < numericConstants[2]; ++j) {
                    int rowLength = dataInput.reader().readByte();
                    // A negative row length throws NegativeArraySizeException, which ends the
                    // whole load through the catch.
                    gridData[j] = new int[rowLength];
                    for (int k = numericConstants[0]; k < rowLength; ++k) {
                        gridData[j][k] = dataInput.reader().readShort();
                    }
                }
                mapLayer.put(String.valueOf(objectId), gridData);
            }
        } catch (Exception ex) {
        }
    }

    static {
        // Constants are decoded and unpacked before the layers are created, so the constructor and
        // loadTables can rely on both being ready.
        initStatics();
        initConstants();
        worldLayer = new KeyValueStore();
        objectLayer = new KeyValueStore();
        groundLayer = new KeyValueStore();
        hotspotLayer = new KeyValueStore();
        effectLayer = new KeyValueStore();
        itemLayer = new KeyValueStore();
        npcLayer = new KeyValueStore();
        mapLayer = new KeyValueStore();
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(final byte[] array) {
        final int n;
        // The payload length leaves out the two trailing checksum bytes.
        final byte[] array2 = new byte[n = array.length - 2];
        final byte[] array3 = new byte[0];
        for (int i = 0; i < n; ++i) {
            final int index = i;
            // XORs each byte with i*13 and an array3 entry picked by (i*7+3) masked to four bits,
            // then subtracts the entry picked by i masked to four bits, all kept to 8 bits.
            array2[index] = (byte)((array[i] & 0xFF ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            // The 16-bit base-31 rolling hash; decoded bytes 1 and 2 give 1, then 33.
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        // Compares against the big-endian value of the two trailing bytes.
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initStatics() {
        // Only the constants string is decoded here; the static block runs initConstants right
        // after to read it.
        constantsSource = decodeString(new byte[0]);
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        final String constantsSource = TileMap.constantsSource;
        // Any chars left over beyond a multiple of four are dropped.
        final int n = constantsSource.length() / 4;
        TileMap.numericConstants = new int[n];
        for (int i = 0; i < n; ++i) {
            // The first char of each group lands in the top byte, so codes 0, 0, 1, 2 give 258.
            TileMap.numericConstants[i] = ((constantsSource.charAt(i * 4) << 24) | (constantsSource.charAt(i * 4 + 1) << 16) | (constantsSource.charAt(i * 4 + 2) << 8) | constantsSource.charAt(i * 4 + 3));
        }
    }
}
