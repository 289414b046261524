/*
 * Uses one slot from a task that remembers where it was set up. setSlot stores the current map and
 * zone along with the slot. Each run call then finishes if interrupted, travels back to that map
 * only while Player.wrapMode is on, and otherwise calls useSlot. The labels for toString and the
 * integer table are built in the static block.
 */
package game8;

/**
 * Task that uses a slot once the player is on the map where the task was configured.
 */
public class GatherScreen extends Task {

    private static String prefix;
    private static String activeLabel;
    private static String idleLabel;
    /**
     * Also compared with constants[0] in toString to choose the label.
     */
    public int slot;

    /**
     * Remember the current map and the slot to act on.
     */
    public void setSlot(int slot) {
        // The map is captured after reset from wherever the player is when this is called.
        super.reset();
        targetMapId = World2.mapId;
        targetZoneId = World2.zoneId;
        this.slot = slot;
    }

    /**
     * Return to the remembered map when needed, otherwise use the slot.
     */
    @Override
    protected void run() {
        if (isInterrupted(Player.getInstance())) {
            finish(constants[0] != 0);
        } else if (Player.wrapMode && (World2.mapId != targetMapId || World2.zoneId != targetZoneId)) {
            travelTo(targetMapId, targetZoneId, constants[1], constants[1]);
        } else {
            useSlot(slot);
        }
    }

    /**
     * Describe the task with a label that depends on the slot.
     */
    @Override
    public String toString() {
        // prefix, then activeLabel when slot equals constants[0] or idleLabel otherwise, then a
        // closing parenthesis.
        return (new StringBuilder(prefix)).append(slot == constants[0] ? activeLabel : idleLabel).append(")").toString();
    }

    /**
     * Per-byte XOR with i*13 and a key byte, minus another key byte, kept to 8 bits; the two
     * trailing bytes must match a 16-bit rolling checksum of the result, or an empty string is
     * returned.
     */
    private static String decodeString(byte encoded[]) {
        int keyLength = 16;
        int checksumLength = 2;
        byte key[] = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0
        };
        int textLength = encoded.length - checksumLength;
        byte plain[] = new byte[textLength];
        for (int i = 0; i < textLength; i++) {
            int k1 = (encoded[i] & 0xff ^ (i * 13) & 0xff ^ key[(i * 7 + 3) & (keyLength - 1)] & 0xff) - (key[i & (keyLength - 1)] & 0xff);
            plain[i] = (byte) (k1 & 0xff);
        }

        int checksum = 0;
        for (int i = 0; i < textLength; i++) {
            checksum = (checksum * 31 + (plain[i] & 0xff)) & 0xffff;
        }

        int expectedHigh = encoded[textLength] & 0xff;
        int expectedLow = encoded[textLength + 1] & 0xff;
        int expectedChecksum = (expectedHigh << 8) | expectedLow;
        if (checksum != expectedChecksum) {
            return "";
        }

        try {
            return new String(plain, 0, textLength, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Big-endian four-char packing; chars 0, 0, 1, 2 give 258.
     */
    private static int parseConstant(String text, int index) {
        return text.charAt(index) << 24 | text.charAt(index + 1) << 16 | text.charAt(index + 2) << 8 | text.charAt(index + 3);
    }

    /**
     * One int per four chars of constantsText; leftover chars are dropped.
     */
    private static void initializeConstants() {
        String encoded = constantsText;
        int count = encoded.length() / 4;
        int values[][] = new int[1][count];
        for (int i = 0; i < count; i++) {
            values[0][i] = parseConstant(encoded, i * 4);
        }

        constants = values[0];
    }

    private static void initStrings() {
        prefix = decodeString(new byte[] {
        });
        activeLabel = decodeString(new byte[] {
        });
        idleLabel = decodeString(new byte[] {
            114, -22, -21, -44, 117, 52, 61, -44, 0, 89, 
            44, 96, 41
        });
        constantsText = decodeString(new byte[] {
        });
    }

    static {
        // Strings first, because initializeConstants parses constantsText.
        initStrings();
        initializeConstants();
    }

    private static String constantsText;
    private static int constants[];
}
