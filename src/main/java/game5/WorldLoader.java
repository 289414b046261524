/*
 * Reads a binary world description from a MessageBuffer's data input into static PropertyMaps
 * keyed by the decimal text of a 16-bit key. Each WorldLoader instance acts either as a record
 * with a depth and a map of children, or as a child point with x and y. The stream gives one
 * unsigned count for the town, road and site groups, a separate count for the lake pairs, a shared
 * count for the castle, port and field groups, and finally the gate blocks. Every loop bound and
 * starting value comes from an int table decoded in the static block before the maps are created.
 * Any read error ends loading quietly and leaves the maps as far as they had been filled.
 */
package game5;

public final class WorldLoader {
    /**
     * Static maps shared by all callers; load clears and refills them.
     */
    public static PropertyMap fields;
    private static int[] intTable;
    public int posX;
    public int posY;
    private static String stringTable;
    public static PropertyMap towns;
    public static PropertyMap roads;
    public static PropertyMap sites;
    public static PropertyMap castles;
    public static PropertyMap ports;
    private static int opCheck;
    /**
     * Filled by load with key and depth records that have no children.
     */
    private static PropertyMap lakes;
    public static PropertyMap gates;
    public int depth = 0;
    /**
     * Child points of this record, keyed by the child's short key as a string.
     */
    public PropertyMap children = new PropertyMap();

    static {
        // The table must exist before any map or instance is created, since the constructor reads
        // it.
        initStrings();
        initTable();
        towns = new PropertyMap();
        roads = new PropertyMap();
        sites = new PropertyMap();
        castles = new PropertyMap();
        ports = new PropertyMap();
        fields = new PropertyMap();
        lakes = new PropertyMap();
        gates = new PropertyMap();
    }

    public WorldLoader() {
        // Both coordinates start at the table's first value until load assigns them.
        this.posX = intTable[0];
        this.posY = intTable[0];
    }

    /**
     * Fields are read in strict stream order; reordering any block or read shifts every later
     * value and corrupts the rest of the load.
     */
    public static void load(MessageBuffer buffer) {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        try {
            // The seven maps cleared here are rebuilt from scratch, so keys from an earlier load
            // do not remain in them.
            sites.table.clear();
            towns.table.clear();
            roads.table.clear();
            fields.table.clear();
            castles.table.clear();
            ports.table.clear();
            gates.table.clear();
            // One unsigned count, 0 to 255, is shared by the town, road and site blocks that
            // follow.
            int count = buffer.getDataInput().readUnsignedByte();
            for (int index = intTable[0]; index < count; index++) {
                // The length byte is signed, so values above 127 read as negative and the record
                // gets no children.
                int length = buffer.getDataInput().readByte();
                int key = buffer.getDataInput().readShort();
                int depthValue = buffer.getDataInput().readShort();
                WorldLoader entry = new WorldLoader();
                entry.depth = depthValue;
                // Each child uses three shorts (key, x, y), so the counter steps by three and runs
                // while it is below length minus the table's second value.
                for (int k = intTable[0]; k < length - intTable[1]; k += 3) {
                    int childKey = buffer.getDataInput().readShort();
                    int childX = buffer.getDataInput().readShort();
                    int childY = buffer.getDataInput().readShort();
                    WorldLoader child = new WorldLoader();
                    child.posX = childX;
                    child.posY = childY;
                    entry.children.put(String.valueOf(childKey), child);
                }
                // Keys are signed shorts turned into text, so a key can be a string such as "-5".
                towns.put(String.valueOf(key), entry);
            }
            for (int index = intTable[0]; index < count; index++) {
                int length = buffer.getDataInput().readByte();
                int key = buffer.getDataInput().readShort();
                int depthValue = buffer.getDataInput().readShort();
                WorldLoader entry = new WorldLoader();
                entry.depth = depthValue;
                for (int k = intTable[0]; k < length - intTable[1]; k += 3) {
                    int childKey = buffer.getDataInput().readShort();
                    int childX = buffer.getDataInput().readShort();
                    int childY = buffer.getDataInput().readShort();
                    WorldLoader child = new WorldLoader();
                    child.posX = childX;
                    child.posY = childY;
                    entry.children.put(String.valueOf(childKey), child);
                }
                roads.put(String.valueOf(key), entry);
            }
            for (int index = intTable[0]; index < count; index++) {
                int length = buffer.getDataInput().readByte();
                int key = buffer.getDataInput().readShort();
                int depthValue = buffer.getDataInput().readShort();
                WorldLoader entry = new WorldLoader();
                entry.depth = depthValue;
                for (int k = intTable[0]; k < length - intTable[1]; k += 3) {
                    int childKey = buffer.getDataInput().readShort();
                    int childX = buffer.getDataInput().readShort();
                    int childY = buffer.getDataInput().readShort();
                    WorldLoader child = new WorldLoader();
                    child.posX = childX;
                    child.posY = childY;
                    entry.children.put(String.valueOf(childKey), child);
                }
                sites.put(String.valueOf(key), entry);
            }
            int lakeCount = buffer.getDataInput().readUnsignedByte();
            // The counter steps by two per key and depth pair, so about half as many pairs are
            // read as the count byte gives.
            for (int index = intTable[0]; index < lakeCount; index += 2) {
                int key = buffer.getDataInput().readShort();
                int depthValue = buffer.getDataInput().readShort();
                WorldLoader entry = new WorldLoader();
                entry.depth = depthValue;
                lakes.put(String.valueOf(key), entry);
            }
            // A second shared count covers the castle, port and field blocks, which use the same
            // record layout as the first three.
            int secondCount = buffer.getDataInput().readUnsignedByte();
            for (int index = intTable[0]; index < secondCount; index++) {
                int length = buffer.getDataInput().readByte();
                int key = buffer.getDataInput().readShort();
                int depthValue = buffer.getDataInput().readShort();
                WorldLoader entry = new WorldLoader();
                entry.depth = depthValue;
                for (int k = intTable[0]; k < length - intTable[1]; k += 3) {
                    int childKey = buffer.getDataInput().readShort();
                    int childX = buffer.getDataInput().readShort();
                    int childY = buffer.getDataInput().readShort();
                    WorldLoader child = new WorldLoader();
                    child.posX = childX;
                    child.posY = childY;
                    entry.children.put(String.valueOf(childKey), child);
                }
                castles.put(String.valueOf(key), entry);
            }
            for (int index = intTable[0]; index < secondCount; index++) {
                int length = buffer.getDataInput().readByte();
                int key = buffer.getDataInput().readShort();
                int depthValue = buffer.getDataInput().readShort();
                WorldLoader entry = new WorldLoader();
                entry.depth = depthValue;
                for (int k = intTable[0]; k < length - intTable[1]; k += 3) {
                    int childKey = buffer.getDataInput().readShort();
                    int childX = buffer.getDataInput().readShort();
                    int childY = buffer.getDataInput().readShort();
                    WorldLoader child = new WorldLoader();
                    child.posX = childX;
                    child.posY = childY;
                    entry.children.put(String.valueOf(childKey), child);
                }
                ports.put(String.valueOf(key), entry);
            }
            for (int index = intTable[0]; index < secondCount; index++) {
                int length = buffer.getDataInput().readByte();
                int key = buffer.getDataInput().readShort();
                int depthValue = buffer.getDataInput().readShort();
                WorldLoader entry = new WorldLoader();
                entry.depth = depthValue;
                for (int k = intTable[0]; k < length - intTable[1]; k += 3) {
                    int childKey = buffer.getDataInput().readShort();
                    int childX = buffer.getDataInput().readShort();
                    int childY = buffer.getDataInput().readShort();
                    WorldLoader child = new WorldLoader();
                    child.posX = childX;
                    child.posY = childY;
                    entry.children.put(String.valueOf(childKey), child);
                }
                fields.put(String.valueOf(key), entry);
            }
            // Read as a signed byte, so a value above 127 makes the count negative and no gates
            // are read.
            int gateCount = buffer.getDataInput().readByte();
            for (int index = intTable[0]; index < gateCount; index++) {
                int key = buffer.getDataInput().readShort();
                // Each gate has a fixed number of rows taken from the table, and each row holds a
                // signed-byte length followed by that many shorts.
                int[][] rows = new int[intTable[2]][];
                for (int row = intTable[0]; row < intTable[2]; row++) {
                    int rowLength = buffer.getDataInput().readByte();
                    rows[row] = new int[rowLength];
                    for (int col = intTable[0]; col < rowLength; col++) {
                        rows[row][col] = buffer.getDataInput().readShort();
                    }
                }
                // Values in gates are int[][] row arrays, not WorldLoader objects.
                gates.put(String.valueOf(key), rows);
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    // Decodes an obfuscated string and checks its trailing 16-bit checksum.
    private static String decodeString(byte[] data) {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        // The trailing two bytes hold the checksum and are not decoded.
        int i = data.length - 2;
        byte[] decoded = new byte[i];
        byte[] key = new byte[0];
        for (int j = 0; j < i; j++) {
            decoded[j] = (byte) ((((data[j] & 255) ^ ((j * 13) & 255)) ^ (key[((j * 7) + 3) & 15] & 255)) - (key[j & 15] & 255));
        }
        int k = 0;
        for (int m = 0; m < i; m++) {
            k = ((k * 31) + (decoded[m] & 255)) & 65535;
        }
        // A checksum mismatch or a decoding failure both give an empty string instead of an
        // exception.
        if (k != (((data[i] & 255) << 8) | (data[i + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, i, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        // initTable reads this field, so it must be set first.
        stringTable = decodeString(new byte[]{});
    }

    // Packs every four characters of the decoded string into one int.
    private static void initTable() {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        String str = stringTable;
        // Any leftover characters after the last full group of four are ignored.
        int i = str.length() / 4;
        intTable = new int[i];
        for (int j = 0; j < i; j++) {
            intTable[j] = (str.charAt(j * 4) << 24) | (str.charAt((j * 4) + 1) << 16) | (str.charAt((j * 4) + 2) << 8) | str.charAt((j * 4) + 3);
        }
    }
}
