/*
 * Task that checks the current unit is still on the frame it was started on, then moves toward a
 * world target: it travels to the target map first, then selects the node and sends a packet for
 * it. run() must be called before tick(), so that lastFrame holds the frame count to compare
 * against. Static setup decodes the log messages, the label and the lookup string, then unpacks
 * the lookup string into the integers that tick() uses as a flag and as call arguments.
 */
package game23;

public class SyncTask extends BaseTask {
    /**
     * Unit frame count captured by run(); tick() treats any change as a failure, logs it and drops
     * GameLoop.connection.
     */
    private int lastFrame;
    private static int guard;
    private static String label;
    private static String encodedLookup;
    private static int[] lookupTable;
    private static String encodedErrorA;
    private static String encodedErrorB;

    static {
        // initStrings must come first, since initLookup unpacks encodedLookup, which initStrings
        // fills.
        initStrings();
        initLookup();
    }

    private static void initStrings() {
        if (guard != guard) {
            int ignored = guard;
        }
        encodedErrorA = decodeText(new byte[0]);
        encodedErrorB = decodeText(new byte[0]);
        label = decodeText(new byte[0]);
        encodedLookup = decodeText(new byte[0]);
    }

    @Override
    protected void tick() {
        if (guard != guard) {
            int ignored = guard;
        }
        if (Unit.getInstance().frameCount != this.lastFrame) {
            GameLoop.log(encodedErrorA);
            GameLoop.connection = null;
        } else {
            // Once the base task reports done, finish receives lookupTable[0] != 0 as its flag.
            if (isDone()) {
                finish(lookupTable[0] != 0);
            } else {
                byte mapId = World.targetMapId();
                byte nodeId = World.targetNodeId();
                // A negative map or node id means there is no target; this is logged and drops the
                // connection, just like a frame mismatch.
                if (mapId >= 0 && nodeId >= 0) {
                    // On a different map the task only travels; node selection and the packet
                    // happen only when Map.currentMapId already equals mapId.
                    if (Map.currentMapId != mapId) {
                        travelTo(mapId, lookupTable[1], lookupTable[2], lookupTable[2]);
                    } else {
                        World.selectNode(nodeId, lookupTable[0], lookupTable[0]);
                        // The node is selected locally before the packet naming the same node is
                        // sent, and then the task pauses.
                        PacketSender.getInstance().sendBytePairC(nodeId, lookupTable[0], lookupTable[2]);
                        Pauser.pauseAlt();
                    }
                } else {
                    GameLoop.log(encodedErrorB);
                    GameLoop.connection = null;
                }
            }
        }
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int ignored = guard;
        }
        return label;
    }

    public void run() {
        if (guard != guard) {
            int ignored = guard;
        }
        super.resetState();
        this.lastFrame = Unit.getInstance().frameCount;
    }

    /**
     * Packs each four characters into one int, with the first character highest, so chars 0,0,1,0
     * give 256; leftover characters past a multiple of four are dropped.
     */
    private static void initLookup() {
        if (guard != guard) {
            int ignored = guard;
        }
        String text = encodedLookup;
        int count = text.length() / 4;
        lookupTable = new int[count];
        int i = 0;
        while (i < count) {
            lookupTable[i] = (((((((text.charAt(i * 4) << 24) | (text.charAt((i * 4) + 1) << 16)) | (text.charAt((i * 4) + 2) << 8)) | text.charAt((i * 4) + 3)))));
            i++;
        }
    }

    /**
     * Each output byte mixes two key bytes with data[i] XOR 13i, kept to 8 bits. The last two
     * input bytes must equal, big-endian, the checksum h = h*31 + byte mod 65536 of the decoded
     * bytes. A mismatch or a UTF-8 failure returns an empty string.
     */
    private static String decodeText(byte[] data) {
        if (guard != guard) {
            int ignored = guard;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[16]; // placeholder key
        int i = 0;
        while (true) {
            if (i < length) {
                decoded[i] = ((byte) ((((key[(i * 7) + 3 & 15] & 255) ^ (((data[i] & 255) ^ (i * 13)) & 255)) - (key[i & 15] & 255)) & 255));
                i++;
            } else {
                int hash = 0;
                i = 0;
                while (i < length) {
                    hash = (((hash * 31) + (decoded[i] & 255)) & 65535);
                    i++;
                }
                if (hash != ((((data[length] & 255) << 8) | (data[length + 1] & 255)))) {
                    return "";
                } else {
                    try {
                        String text = new String(decoded, 0, length, "UTF-8");
                        return text;
                    } catch (Exception e) {
                        return "";
                    }
                }
            }
        }
    }
}
