/*
 * Parses a binary map description from a PacketStream into shared static tables of MapNode objects
 * and route grids, each keyed by the decimal string of the record's id. readNodes clears the
 * tables, then reads in a fixed order: three groups of headed nodes that share one count, a marker
 * list, three more node groups that share a second count, and finally routes made of numbers[2]
 * rows of shorts. Each MapNode holds a heading and a position, plus a map of child nodes that
 * carry only positions. Class loading first decodes text and unpacks it into numbers, whose
 * entries serve as loop starts, offsets and defaults throughout.
 */
package game11;

public final class MapNode
{
    /**
     * Child nodes keyed by String.valueOf(childId); a repeated child id replaces the earlier child
     * under that key.
     */
    public ObjectMap  children = new ObjectMap();
    public int        heading;
    public int        posX;
    public int        posY;

    /**
     * Filled by initNumbers from text during class loading; every numbers[k] read below expects
     * the unpacked array to reach index k.
     */
    private static int[] numbers;

    static {
        // initText must run before initNumbers, because initNumbers reads text; both run before
        // the maps are created and before any constructor reads numbers.
        initText();
        initNumbers();
        // These assignments run before the field declarations below in textual order. Those
        // declarations carry no initializer, so the values survive; adding any initializer there
        // would overwrite them after this block.
        primaryNodes = new ObjectMap();
        secondaryNodes = new ObjectMap();
        tertiaryNodes = new ObjectMap();
        exitNodes = new ObjectMap();
        portalNodes = new ObjectMap();
        spawnNodes = new ObjectMap();
        markers = new ObjectMap();
        routes = new ObjectMap();
    }
    public static ObjectMap primaryNodes;
    public static ObjectMap secondaryNodes;
    public static ObjectMap tertiaryNodes;
    public static ObjectMap exitNodes;
    public static ObjectMap portalNodes;
    public static ObjectMap spawnNodes;
    private static ObjectMap markers;
    public static ObjectMap routes;

    /**
     * Both coordinates start at numbers[0]; readNodes overwrites them only for child nodes, so
     * parent nodes keep this default position.
     */
    public MapNode() {
        this.posX = numbers[0];
        this.posY = numbers[0];
    }

    public static
    void readNodes(PacketStream r) {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        // Any exception, including a stream that ends early, stops reading at that point and is
        // swallowed, so tables filled so far keep their entries and later tables stay empty.
        try {
            tertiaryNodes.table.clear();
            primaryNodes.table.clear();
            secondaryNodes.table.clear();
            spawnNodes.table.clear();
            exitNodes.table.clear();
            portalNodes.table.clear();
            routes.table.clear();
            // The unsigned byte gives 0 to 255 and serves as the count for all three groups below,
            // so the stream must hold that many records for each group.
            int numPrimary = r.getDataInput().readUnsignedByte();
            for(int i = numbers[0]; i < numPrimary; i++) {
                // Record layout: signed byte childCount, short id, short heading, then child
                // triples of id, x and y; a childCount byte of 128 or more reads as negative.
                byte childCount = r.getDataInput().readByte();
                short id = r.getDataInput().readShort();
                short heading = r.getDataInput().readShort();
                MapNode node = new MapNode();
                node.heading = heading;
                // Each pass consumes one triple of three shorts while j advances by three, so the
                // bound childCount - numbers[1] is measured in short fields rather than in
                // children.
                for(int j = numbers[0]; j < (childCount - numbers[1]); j += 3) {
                    short childId = r.getDataInput().readShort();
                    short childX = r.getDataInput().readShort();
                    short childY = r.getDataInput().readShort();
                    MapNode child = new MapNode();
                    child.posX = childX;
                    child.posY = childY;
                    node.children.put(String.valueOf(childId), child);
                }
                // Keys are decimal ids, so an id read as the short 0xFFFE becomes key "-2"; a
                // repeated id replaces the earlier node.
                primaryNodes.put(String.valueOf(id), node);
            }
            // Same record layout as the primary group; the secondary group reuses numPrimary
            // instead of reading a count of its own.
            for(int i = numbers[0]; i < numPrimary; i++) {
                byte childCount = r.getDataInput().readByte();
                short id = r.getDataInput().readShort();
                short heading = r.getDataInput().readShort();
                MapNode node = new MapNode();
                node.heading = heading;
                for(int j = numbers[0]; j < (childCount - numbers[1]); j += 3) {
                    short childId = r.getDataInput().readShort();
                    short childX = r.getDataInput().readShort();
                    short childY = r.getDataInput().readShort();
                    MapNode child = new MapNode();
                    child.posX = childX;
                    child.posY = childY;
                    node.children.put(String.valueOf(childId), child);
                }
                secondaryNodes.put(String.valueOf(id), node);
            }
            // The tertiary group likewise reuses numPrimary and the same record layout.
            for(int i = numbers[0]; i < numPrimary; i++) {
                byte childCount = r.getDataInput().readByte();
                short id = r.getDataInput().readShort();
                short heading = r.getDataInput().readShort();
                MapNode node = new MapNode();
                node.heading = heading;
                for(int j = numbers[0]; j < (childCount - numbers[1]); j += 3) {
                    short childId = r.getDataInput().readShort();
                    short childX = r.getDataInput().readShort();
                    short childY = r.getDataInput().readShort();
                    MapNode child = new MapNode();
                    child.posX = childX;
                    child.posY = childY;
                    node.children.put(String.valueOf(childId), child);
                }
                tertiaryNodes.put(String.valueOf(id), node);
            }
            int numMarkers = r.getDataInput().readUnsignedByte();
            // i steps by two per record, so numMarkers = 6 reads records at i = 0, 2 and 4, three
            // in total; each record is an id and a heading with no children.
            for(int i = numbers[0]; i < numMarkers; i += 2) {
                short id = r.getDataInput().readShort();
                short heading = r.getDataInput().readShort();
                MapNode node = new MapNode();
                node.heading = heading;
                markers.put(String.valueOf(id), node);
            }
            // A second unsigned byte count shared by the exit, portal and spawn groups that
            // follow.
            int numExits = r.getDataInput().readUnsignedByte();
            for(int i = numbers[0]; i < numExits; i++) {
                byte childCount = r.getDataInput().readByte();
                short id = r.getDataInput().readShort();
                short heading = r.getDataInput().readShort();
                MapNode node = new MapNode();
                node.heading = heading;
                for(int j = numbers[0]; j < (childCount - numbers[1]); j += 3) {
                    short childId = r.getDataInput().readShort();
                    short childX = r.getDataInput().readShort();
                    short childY = r.getDataInput().readShort();
                    MapNode child = new MapNode();
                    child.posX = childX;
                    child.posY = childY;
                    node.children.put(String.valueOf(childId), child);
                }
                exitNodes.put(String.valueOf(id), node);
            }
            for(int i = numbers[0]; i < numExits; i++) {
                byte childCount = r.getDataInput().readByte();
                short id = r.getDataInput().readShort();
                short heading = r.getDataInput().readShort();
                MapNode node = new MapNode();
                node.heading = heading;
                for(int j = numbers[0]; j < (childCount - numbers[1]); j += 3) {
                    short childId = r.getDataInput().readShort();
                    short childX = r.getDataInput().readShort();
                    short childY = r.getDataInput().readShort();
                    MapNode child = new MapNode();
                    child.posX = childX;
                    child.posY = childY;
                    node.children.put(String.valueOf(childId), child);
                }
                portalNodes.put(String.valueOf(id), node);
            }
            for(int i = numbers[0]; i < numExits; i++) {
                byte childCount = r.getDataInput().readByte();
                short id = r.getDataInput().readShort();
                short heading = r.getDataInput().readShort();
                MapNode node = new MapNode();
                node.heading = heading;
                for(int j = numbers[0]; j < (childCount - numbers[1]); j += 3) {
                    short childId = r.getDataInput().readShort();
                    short childX = r.getDataInput().readShort();
                    short childY = r.getDataInput().readShort();
                    MapNode child = new MapNode();
                    child.posX = childX;
                    child.posY = childY;
                    node.children.put(String.valueOf(childId), child);
                }
                spawnNodes.put(String.valueOf(id), node);
            }
            // The route count is a signed byte, so a value of 128 or more reads as negative and
            // the loop is skipped.
            byte numRoutes = r.getDataInput().readByte();
            for(int i = numbers[0]; i < numRoutes; i++) {
                short routeId = r.getDataInput().readShort();
                // Each route is a jagged array of numbers[2] rows; each row begins with a signed
                // byte length followed by that many shorts widened to int.
                int[][] grid = new int[numbers[2]][];
                for(int j = numbers[0]; j < numbers[2]; j++) {
                    byte count = r.getDataInput().readByte();
                    // A negative length throws NegativeArraySizeException, which the enclosing
                    // catch absorbs, ending the parse.
                    grid[j] = new int[count];
                    for(int k = numbers[0]; k < count; k++) {
                        grid[j][k] = r.getDataInput().readShort();
                    }
                }
                // Route values are int[][] grids rather than MapNode objects, so readers of routes
                // must cast accordingly.
                routes.put(String.valueOf(routeId), grid);
            }
        }
        catch(Exception ignored) {}
    }

    /**
     * Reverses a byte-wise transform: each byte is XORed with i*13 and with the key byte at
     * (i*7+3)&15, then key[i&15] is subtracted; the last two input bytes hold a big-endian 16-bit
     * checksum of the result.
     */
    private static String decodeString(byte[] data) {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        int len = data.length - 2;
        byte[] dec = new byte[len];
        byte[] key = {
        };
        int sum = 0;
        for(int i = 0; i < len; i++) {
            dec[i] = (byte)((data[i] ^ (i * 13) ^ key[(i * 7 + 3) & 15]) - key[i & 15] & 0xFF);
        }
        for(int i = 0; i < len; i++) {
            // Rolling hash modulo 65536: for decoded bytes 1 and 2 the sum goes 0*31+1 = 1, then
            // 1*31+2 = 33, so the trailer must be the bytes 0x00 0x21.
            sum = (sum * 31 + (dec[i] & 0xFF)) & 65535;
        }
        // On a checksum mismatch, or a failed UTF-8 decode below, the empty string is returned
        // instead of throwing.
        if(sum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        }
        catch(Exception e) {
            return "";
        }
    }
    private static int opaque;
    private static String text;
    /**
     * Stores the decoded text that initNumbers unpacks into numbers.
     */
    private static void initText() {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        text = decodeString(new byte[]{});
    }
    /**
     * Packs each group of four chars into one int with the first char in the top byte; chars 0, 0,
     * 1, 2 give 1<<8 | 2 = 258. Chars past the last full group of four are ignored.
     */
    private static void initNumbers() {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        String s = text;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
