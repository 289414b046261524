/*
 * Reads navigation data from a PacketBuffer into static lookup maps of NavGraph nodes, where each
 * node carries flags, an offset pair and a map of child nodes keyed by the decimal text of a
 * short. The static initializer decodes configString, packs it into the constants table and
 * creates the eight static maps, so the class must finish initializing before the constructor or
 * load can run. load clears rootsA to rootsF and polygons, then fills those maps and indexes in
 * one fixed order from the stream, so the data must list its sections in that same order.
 */
package game14;

public final class NavGraph {
    /**
     * Holds the record's signed short flags widened to int; child nodes built in load never set
     * it, so theirs stay 0.
     */
    public int flags;
    public int offsetX;
    public int offsetY;
    public static ObjectMap rootsA;
    public static ObjectMap rootsB;
    public static ObjectMap rootsC;
    public static ObjectMap rootsD;
    public static ObjectMap rootsE;
    public static ObjectMap rootsF;
    private static ObjectMap indexes;
    public static ObjectMap polygons;
    /**
     * Child nodes keyed by String.valueOf of the child's short key, so a key of -5 is stored under
     * "-5".
     */
    public ObjectMap children;
    private static String configString;
    private static int[] constants;
    private static int guardValue = 0;

    /**
     * Both offsets start at constants[0], and root nodes keep that value because load only
     * overwrites offsets on child nodes.
     */
    public NavGraph() {
        this.children = new ObjectMap();
        this.offsetX = constants[0];
        this.offsetY = constants[0];
    }

    public static void load(PacketBuffer buffer) {
        if (guardValue != guardValue) {
            guardValue++;
        }
        // Any exception, such as the stream ending early, abandons the rest of the load; entries
        // put into maps before the failure remain.
        try {
            rootsC.entries.clear();
            rootsA.entries.clear();
            rootsB.entries.clear();
            rootsF.entries.clear();
            rootsD.entries.clear();
            rootsE.entries.clear();
            polygons.entries.clear();

            // Read as unsigned, so the count ranges from 0 to 255, and this one count drives the
            // three sections that fill rootsA, rootsB and rootsC.
            int count1 = buffer.getDataInput().readUnsignedByte();

            int i = constants[0];
            while (i < count1) {
                // Each record is a signed size byte, a short key and short flags, followed by
                // child entries; the size byte less constants[1] bounds the child loop, which
                // steps by three because each child takes three shorts: key, x offset, y offset.
                byte size1 = buffer.getDataInput().readByte();
                short key1 = buffer.getDataInput().readShort();
                short flags1 = buffer.getDataInput().readShort();

                NavGraph node1 = new NavGraph();
                node1.flags = flags1;

                for (int j = constants[0]; j < size1 - constants[1]; j += 3) {
                    short childKey1 = buffer.getDataInput().readShort();
                    short childOffsetX1 = buffer.getDataInput().readShort();
                    short childOffsetY1 = buffer.getDataInput().readShort();

                    NavGraph childNode1 = new NavGraph();
                    childNode1.offsetX = childOffsetX1;
                    childNode1.offsetY = childOffsetY1;
                    node1.children.put(String.valueOf(childKey1), childNode1);
                }

                // Keys become decimal strings, so any lookup must pass String.valueOf of the same
                // short value.
                rootsA.put(String.valueOf(key1), node1);
                i++;
            }

            i = constants[0];
            while (i < count1) {
                byte size2 = buffer.getDataInput().readByte();
                short key2 = buffer.getDataInput().readShort();
                short flags2 = buffer.getDataInput().readShort();

                NavGraph node2 = new NavGraph();
                node2.flags = flags2;

                for (int j = constants[0]; j < size2 - constants[1]; j += 3) {
                    short childKey2 = buffer.getDataInput().readShort();
                    short childOffsetX2 = buffer.getDataInput().readShort();
                    short childOffsetY2 = buffer.getDataInput().readShort();

                    NavGraph childNode2 = new NavGraph();
                    childNode2.offsetX = childOffsetX2;
                    childNode2.offsetY = childOffsetY2;
                    node2.children.put(String.valueOf(childKey2), childNode2);
                }

                rootsB.put(String.valueOf(key2), node2);
                i++;
            }

            i = constants[0];
            while (i < count1) {
                byte size3 = buffer.getDataInput().readByte();
                short key3 = buffer.getDataInput().readShort();
                short flags3 = buffer.getDataInput().readShort();

                NavGraph node3 = new NavGraph();
                node3.flags = flags3;

                for (int j = constants[0]; j < size3 - constants[1]; j += 3) {
                    short childKey3 = buffer.getDataInput().readShort();
                    short childOffsetX3 = buffer.getDataInput().readShort();
                    short childOffsetY3 = buffer.getDataInput().readShort();

                    NavGraph childNode3 = new NavGraph();
                    childNode3.offsetX = childOffsetX3;
                    childNode3.offsetY = childOffsetY3;
                    node3.children.put(String.valueOf(childKey3), childNode3);
                }

                rootsC.put(String.valueOf(key3), node3);
                i++;
            }

            // This section has no size byte or child list: each record is only a short key and
            // short flags, stored in indexes.
            int count2 = buffer.getDataInput().readUnsignedByte();

            i = constants[0];
            while (i < count2) {
                short key4 = buffer.getDataInput().readShort();
                short flags4 = buffer.getDataInput().readShort();

                NavGraph node4 = new NavGraph();
                node4.flags = flags4;
                indexes.put(String.valueOf(key4), node4);
                i += 2;
            }

            // count3 drives the three sections that fill rootsD, rootsE and rootsF, each in the
            // same record layout as the first three sections.
            int count3 = buffer.getDataInput().readUnsignedByte();

            i = constants[0];
            while (i < count3) {
                byte size4 = buffer.getDataInput().readByte();
                short key5 = buffer.getDataInput().readShort();
                short flags5 = buffer.getDataInput().readShort();

                NavGraph node5 = new NavGraph();
                node5.flags = flags5;

                for (int j = constants[0]; j < size4 - constants[1]; j += 3) {
                    short childKey4 = buffer.getDataInput().readShort();
                    short childOffsetX4 = buffer.getDataInput().readShort();
                    short childOffsetY4 = buffer.getDataInput().readShort();

                    NavGraph childNode4 = new NavGraph();
                    childNode4.offsetX = childOffsetX4;
                    childNode4.offsetY = childOffsetY4;
                    node5.children.put(String.valueOf(childKey4), childNode4);
                }

                rootsD.put(String.valueOf(key5), node5);
                i++;
            }

            i = constants[0];
            while (i < count3) {
                byte size5 = buffer.getDataInput().readByte();
                short key6 = buffer.getDataInput().readShort();
                short flags6 = buffer.getDataInput().readShort();

                NavGraph node6 = new NavGraph();
                node6.flags = flags6;

                for (int j = constants[0]; j < size5 - constants[1]; j += 3) {
                    short childKey5 = buffer.getDataInput().readShort();
                    short childOffsetX5 = buffer.getDataInput().readShort();
                    short childOffsetY5 = buffer.getDataInput().readShort();

                    NavGraph childNode5 = new NavGraph();
                    childNode5.offsetX = childOffsetX5;
                    childNode5.offsetY = childOffsetY5;
                    node6.children.put(String.valueOf(childKey5), childNode5);
                }

                rootsE.put(String.valueOf(key6), node6);
                i++;
            }

            i = constants[0];
            while (i < count3) {
                byte size6 = buffer.getDataInput().readByte();
                short key8 = buffer.getDataInput().readShort();
                short flags7 = buffer.getDataInput().readShort();

                NavGraph node7 = new NavGraph();
                node7.flags = flags7;

                for (int j = constants[0]; j < size6 - constants[1]; j += 3) {
                    short childKey6 = buffer.getDataInput().readShort();
                    short childOffsetX6 = buffer.getDataInput().readShort();
                    short childOffsetY6 = buffer.getDataInput().readShort();

                    NavGraph childNode6 = new NavGraph();
                    childNode6.offsetX = childOffsetX6;
                    childNode6.offsetY = childOffsetY6;
                    node7.children.put(String.valueOf(childKey6), childNode6);
                }

                rootsF.put(String.valueOf(key8), node7);
                i++;
            }

            // Read with readByte rather than readUnsignedByte, so a count above 127 comes back
            // negative.
            byte count4 = buffer.getDataInput().readByte();

            i = constants[0];
            while (i < count4) {
                short key7 = buffer.getDataInput().readShort();

                // Each polygon holds constants[2] arrays, each prefixed by its own byte count and
                // holding that many shorts widened to int; for example, a count of 3 then 10, -4,
                // 7 yields {10, -4, 7}.
                int[][] polygon = new int[constants[2]][];
                int j = constants[0];
                while (j < constants[2]) {
                    byte count5 = buffer.getDataInput().readByte();
                    polygon[j] = new int[count5];
                    int k = constants[0];
                    while (k < count5) {
                        polygon[j][k] = buffer.getDataInput().readShort();
                        k++;
                    }
                    j++;
                }

                polygons.put(String.valueOf(key7), polygon);
                i++;
            }
        } catch (Exception e) {
            // Malformed data is ignored.
        }
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) {
            guardValue++;
        }

        // The final two input bytes are the checksum, so only data.length - 2 bytes are decoded.
        int length = data.length - 2;
        byte[] buffer = new byte[length];
        byte[] key = {};

        // Each output byte XORs the input byte with (i * 13) masked to 8 bits and with one key
        // byte, then subtracts a second key byte and masks to 8 bits; the 0x0F mask indexes the
        // key modulo 16.
        for (int i = 0; i < length; i++) {
            buffer[i] = (byte) ((data[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0x0F] & 0xFF) - (key[i & 0x0F] & 0xFF) & 0xFF);
        }

        int hash1 = 0;
        for (int i = 0; i < length; i++) {
            // Base-31 rolling hash kept to 16 bits: for decoded bytes 0x41, 0x42 it goes 65, then
            // 65 * 31 + 66 = 2081, which must equal the last two input bytes read big-endian, here
            // 0x08 and 0x21.
            hash1 = (hash1 * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
        }

        int hash2 = (data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF);
        if (hash1 != hash2) {
            return "";
        }

        try {
            return new String(buffer, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initConfig() {
        if (guardValue != guardValue) {
            guardValue++;
        }
        configString = decodeString(new byte[]{});
    }

    static {
        // initConfig must run before initConstants because the constants are unpacked from
        // configString, and both must run before any NavGraph is built because the constructor
        // reads constants.
        initConfig();
        initConstants();
        rootsA = new ObjectMap();
        rootsB = new ObjectMap();
        rootsC = new ObjectMap();
        rootsD = new ObjectMap();
        rootsE = new ObjectMap();
        rootsF = new ObjectMap();
        indexes = new ObjectMap();
        polygons = new ObjectMap();
    }

    // Packs every four chars of the config string into one int.
    private static void initConstants() {
        if (guardValue != guardValue) {
            guardValue++;
        }
        String config = configString;
        int length = config.length() / 4;
        constants = new int[length];

        for (int i = 0; i < length; i++) {
            // Packs four consecutive chars big-endian: chars 0x00, 0x01, 0x02, 0x03 give
            // 0x00010203. Chars past the last multiple of four are dropped, so a 10-char string
            // gives 2 ints.
            constants[i] = (config.charAt(i * 4) << 24) | (config.charAt(i * 4 + 1) << 16) | (config.charAt(i * 4 + 2) << 8) | config.charAt(i * 4 + 3);
        }
    }
}
