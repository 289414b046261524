/*
 * Parses a scene layout from a PacketStream into static PropertyMap tables keyed by decimal id
 * strings, where each section is a SceneNode whose children map holds positioned child nodes.
 * loadNodes reads groups in a fixed order: three section groups that share one count, an index
 * table, three more section groups that share a second count, and then a set of int arrays.
 * Records carry no delimiters, so the stream layout must match this order exactly. The static
 * block decodes constantsSource and fills constants before creating the maps, and the constructor
 * reads constants[0], so that order is needed before any node is built.
 */
package game2;

public final class SceneNode {
    private static int opGuard;
    private static int[] constants;
    public static PropertyMap doorNodes;
    public static PropertyMap cornerNodes;
    public static PropertyMap bodyNodes;
    public static PropertyMap groundNodes;
    public static PropertyMap edgeNodes;
    private static PropertyMap indexNodes;
    public static PropertyMap floorNodes;
    public static PropertyMap arrayNodes;
    private static String constantsSource;
    /**
     * For a section this holds the type short read after its id; for an indexNodes entry it holds
     * the second short of the record.
     */
    public int tag;
    /**
     * Child nodes keyed by the decimal string of their id; only sections parsed by loadNodes fill
     * it.
     */
    public PropertyMap children = new PropertyMap();
    public int posX;
    public int posY;

    static {
        initStrings();
        initConstants();
        doorNodes = new PropertyMap();
        cornerNodes = new PropertyMap();
        bodyNodes = new PropertyMap();
        groundNodes = new PropertyMap();
        edgeNodes = new PropertyMap();
        indexNodes = new PropertyMap();
        floorNodes = new PropertyMap();
        arrayNodes = new PropertyMap();
    }

    public SceneNode() {
        // Both coordinates start at constants[0] until loadNodes writes the stream values into
        // child nodes.
        this.posX = constants[0];
        this.posY = constants[0];
    }

    // Decodes an encoded string; the last two bytes hold a 16-bit checksum of the result.
    private static String decodeBytes(byte[] src) {
        if (opGuard != opGuard) opGuard++;
        // Payload is everything except the final two checksum bytes.
        int len = src.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Per byte: XOR with (i*13)&0xFF and with the key byte at (i*7+3)&0x0F, then subtract
            // the key byte at i&0x0F, modulo 256.
            buf[i] = (byte) (((src[i] & 0xFF) ^ ((i * 13) & 0xFF)
                ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)
                & 0xFF);
        }
        // The checksum is csum*31 + byte folded into 16 bits; for example, 0x41 then 0x42 gives
        // 2081.
        int csum = 0;
        for (int i = 0; i < len; i++) {
            csum = ((csum * 31 + (buf[i] & 0xFF)) & 0xFFFF);
        }
        // The stored checksum is read big-endian from the two trailing bytes.
        int stored = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);
        // A mismatch or an encoding exception yields an empty string, so constantsSource is never
        // null.
        if (csum != stored) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opGuard != opGuard) opGuard++;
        constantsSource = decodeBytes(new byte[]{});
    }

    // Every four chars of the decoded string form one int constant.
    private static void initConstants() {
        if (opGuard != opGuard) opGuard++;
        String s = SceneNode.constantsSource;
        // Chars past a multiple of four are dropped; for example, 10 chars give 2 constants.
        int count = s.length() / 4;
        SceneNode.constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Four chars are packed high first; for example, 0x00, 0x00, 0x01, 0x02 give 258.
            SceneNode.constants[i] =
                (s.charAt(i * 4) << 24)
                | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8)
                | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Rebuilds the scene tables from one stream in a fixed order; the reads below must stay in
     * this sequence to match the wire layout.
     */
    public static void loadNodes(PacketStream ps) {
        if (SceneNode.opGuard != SceneNode.opGuard) SceneNode.opGuard++;
        try {
            // Seven maps are emptied first; indexNodes is not, so entries from an earlier load
            // stay unless the same key is read again.
            doorNodes.table.clear();
            cornerNodes.table.clear();
            bodyNodes.table.clear();
            groundNodes.table.clear();
            edgeNodes.table.clear();
            floorNodes.table.clear();
            arrayNodes.table.clear();

            // outerCount is an unsigned byte (0..255) and serves as the section count for each of
            // the next three groups, which go to bodyNodes, cornerNodes and doorNodes in that
            // order.
            int outerCount = ps.getDataInput().readUnsignedByte();
            for (int i = SceneNode.constants[0]; i < outerCount; i++) {
                // childCount counts shorts, not children: each child takes three shorts (id, x,
                // y), which is why j steps by 3 up to childCount - constants[1].
                int childCount = ps.getDataInput().readByte();
                int sectionId = ps.getDataInput().readShort();
                int type = ps.getDataInput().readShort();
                SceneNode section = new SceneNode();
                section.tag = type;
                for (int j = SceneNode.constants[0];
                     j < childCount - SceneNode.constants[1]; j += 3) {
                    int nodeId = ps.getDataInput().readShort();

                    int x = ps.getDataInput().readShort();
                    int y = ps.getDataInput().readShort();
                    SceneNode node = new SceneNode();
                    node.posX = x;
                    node.posY = y;
                    section.children.put(String.valueOf(nodeId), node);
                }
                // The section is keyed by sectionId as a decimal string, and its type is kept in
                // tag.
                bodyNodes.put(String.valueOf(sectionId), section);
            }

            // Second group, with the same count and record layout, stored in cornerNodes.
            for (int i = SceneNode.constants[0]; i < outerCount; i++) {
                int childCount = ps.getDataInput().readByte();
                int sectionId = ps.getDataInput().readShort();
                int type = ps.getDataInput().readShort();
                SceneNode section = new SceneNode();
                section.tag = type;
                for (int j = SceneNode.constants[0];
                     j < childCount - SceneNode.constants[1]; j += 3) {
                    int nodeId = ps.getDataInput().readShort();

                    int x = ps.getDataInput().readShort();
                    int y = ps.getDataInput().readShort();
                    SceneNode node = new SceneNode();
                    node.posX = x;
                    node.posY = y;
                    section.children.put(String.valueOf(nodeId), node);
                }
                cornerNodes.put(String.valueOf(sectionId), section);
            }

            // Third group, with the same layout, stored in doorNodes.
            for (int i = SceneNode.constants[0]; i < outerCount; i++) {
                int childCount = ps.getDataInput().readByte();
                int sectionId = ps.getDataInput().readShort();
                int type = ps.getDataInput().readShort();
                SceneNode section = new SceneNode();
                section.tag = type;
                for (int j = SceneNode.constants[0];
                     j < childCount - SceneNode.constants[1]; j += 3) {
                    int nodeId = ps.getDataInput().readShort();

                    int x = ps.getDataInput().readShort();
                    int y = ps.getDataInput().readShort();
                    SceneNode node = new SceneNode();
                    node.posX = x;
                    node.posY = y;
                    section.children.put(String.valueOf(nodeId), node);
                }
                doorNodes.put(String.valueOf(sectionId), section);
            }

            // The index table has its own unsigned-byte count, but i advances by 2 per record, so
            // for example a start of 0 and a count of 6 read three records.
            int sectionCount = ps.getDataInput().readUnsignedByte();
            for (int i = SceneNode.constants[0]; i < sectionCount; i += 2) {
                // This first short is the key in indexNodes and the second becomes tag; these
                // records carry no children.
                int childCount = ps.getDataInput().readShort();

                int sectionId = ps.getDataInput().readShort();
                SceneNode section = new SceneNode();
                section.tag = sectionId;
                SceneNode.indexNodes.put(String.valueOf(childCount),
                        section);
            }

            // entryCount, again an unsigned byte, is shared by the ground, edge and floor groups
            // that follow, read in that order.
            int entryCount = ps.getDataInput().readUnsignedByte();
            for (int i = SceneNode.constants[0]; i < entryCount; i++) {
                int childCount = ps.getDataInput().readByte();
                int sectionId = ps.getDataInput().readShort();
                int type = ps.getDataInput().readShort();
                SceneNode section = new SceneNode();
                section.tag = type;
                for (int j = SceneNode.constants[0];
                     j < childCount - SceneNode.constants[1]; j += 3) {
                    int nodeId = ps.getDataInput().readShort();

                    int x = ps.getDataInput().readShort();
                    int y = ps.getDataInput().readShort();
                    SceneNode node = new SceneNode();
                    node.posX = x;
                    node.posY = y;
                    section.children.put(String.valueOf(nodeId), node);
                }
                groundNodes.put(String.valueOf(sectionId), section);
            }

            // Same layout as the ground group, stored in edgeNodes.
            for (int i = SceneNode.constants[0]; i < entryCount; i++) {
                int childCount = ps.getDataInput().readByte();
                int sectionId = ps.getDataInput().readShort();
                int type = ps.getDataInput().readShort();
                SceneNode section = new SceneNode();
                section.tag = type;
                for (int j = SceneNode.constants[0];
                     j < childCount - SceneNode.constants[1]; j += 3) {
                    int nodeId = ps.getDataInput().readShort();

                    int x = ps.getDataInput().readShort();
                    int y = ps.getDataInput().readShort();
                    SceneNode node = new SceneNode();
                    node.posX = x;
                    node.posY = y;
                    section.children.put(String.valueOf(nodeId), node);
                }
                edgeNodes.put(String.valueOf(sectionId), section);
            }

            // Same layout again, stored in floorNodes.
            for (int i = SceneNode.constants[0]; i < entryCount; i++) {
                int childCount = ps.getDataInput().readByte();
                int sectionId = ps.getDataInput().readShort();
                int type = ps.getDataInput().readShort();
                SceneNode section = new SceneNode();
                section.tag = type;
                for (int j = SceneNode.constants[0];
                     j < childCount - SceneNode.constants[1]; j += 3) {
                    int nodeId = ps.getDataInput().readShort();

                    int x = ps.getDataInput().readShort();
                    int y = ps.getDataInput().readShort();
                    SceneNode node = new SceneNode();
                    node.posX = x;
                    node.posY = y;
                    section.children.put(String.valueOf(nodeId), node);
                }
                floorNodes.put(String.valueOf(sectionId), section);
            }

            // arrayCount is a signed byte, so a value above 127 arrives negative and the loop
            // reads no arrays.
            int arrayCount = ps.getDataInput().readByte();
            for (int i = SceneNode.constants[0]; i < arrayCount; i++) {
                int key = ps.getDataInput().readShort();

                // Each entry holds constants[2] rows; each row is a signed-byte length followed by
                // that many shorts.
                int[][] arr = new int[SceneNode.constants[2]][];
                for (int j = SceneNode.constants[0];
                     j < SceneNode.constants[2]; j++) {
                    // A negative length makes the array allocation throw, and the catch below then
                    // ends the load.
                    int len = ps.getDataInput().readByte();

                    arr[j] = new int[len];
                    for (int k = SceneNode.constants[0]; k < len; k++) {
                        arr[j][k] = ps.getDataInput().readShort();

                    }
                }
                // Values here are int[][] rather than SceneNode, so readers of arrayNodes must
                // cast accordingly.
                arrayNodes.put(String.valueOf(key), arr);
            }

        } catch (Exception e) {
            // Any read failure ends loading without a signal to the caller, leaving the maps
            // filled up to the failing record.
            return;
        }
    }
}
