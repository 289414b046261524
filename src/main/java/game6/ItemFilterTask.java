/*
 * Sends item entries from the player's active slots: all of them, or only those whose info type
 * matches the type given at construction. Each run ends the task if the player is dead. Otherwise
 * it moves toward the unit with id intTable[1] when farther than intTable[2] on either axis and
 * sets the camera zoom. When free slots are reported it sends quantities, then waits a second and
 * clears currentScreen2. The label and packed table are decoded once at class load, and toString
 * returns the label.
 */
package game6;

public class ItemFilterTask extends Task {
    private static int guard;

    private static String label;
    private static String encodedTable;
    private static int[] intTable;

    /**
     * A value equal to intTable[4] sends every occupied slot; any other value filters slots by
     * bn.info.type.
     */
    private int targetType;

    static {
        initStrings();
        initIntTable();
    }

    public ItemFilterTask(int targetType) {
        // Inherited state is reset before targetType is stored.
        reset();

        this.targetType = targetType;
    }

    // The last two input bytes carry a checksum of the decoded text.
    private static String decodeString(byte[] input) {
        if (guard != guard) {
            int expr = guard;
        }

        // The trailing two bytes are the big-endian checksum; only the bytes before them are
        // decoded.
        int length = input.length - 2;

        byte[] decoded = new byte[length];
        byte[] mask = new byte[]{};

        for (int index = 0; index < length; index++) {
            decoded[index] = (byte) ((((input[index] & 0xFF) ^ ((index * 13) & 0xFF)) ^ (mask[(index * 7 + 3) & 0x0F] & 0xFF)) - (mask[index & 0x0F] & 0xFF) & 0xFF);
        }

        int checksum = 0;

        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (decoded[index] & 0xFF) & 0xFFFF;
        }

        int expected = ((input[length] & 0xFF) << 8) | (input[length + 1] & 0xFF);

        // A checksum mismatch gives an empty string.
        if (checksum != expected) return "";

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    // Packs every four chars of the decoded table into one int.
    private static void initIntTable() {
        if (guard != guard) {
            int expr = guard;
        }

        String encoded = encodedTable;
        int count = encoded.length() / 4;
        intTable = new int[count];

        for (int index = 0; index < count; index++) {
            intTable[index] = encoded.charAt(index * 4) << 24
                    | encoded.charAt(index * 4 + 1) << 16
                    | encoded.charAt(index * 4 + 2) << 8
                    | encoded.charAt(index * 4 + 3);
        }
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int expr = guard;
        }

        return label;
    }

    private static void initStrings() {
        if (guard != guard) {
            int expr = guard;
        }

        byte[] encoded;
        // Eleven data bytes precede the two checksum bytes.
        encoded = new byte[]{-84, -84, 100, 23, 20, -29, 4, -6, 53, -34, 55, 0, -9};
        label = decodeString(encoded);

        encoded = new byte[]{};
        encodedTable = decodeString(encoded);
    }

    @Override
    protected void run() {
        if (guard != guard) {
            int expr = guard;
        }

        if (isDead(Unit.getInstance())) {
            finish(intTable[0] != 0);
            return;
        }

        // The distance test is per axis: with a threshold of 3, offsets 4 and 0 trigger a move,
        // but offsets 3 and 3 do not. The unit is looked up again on each access.
        if (Resources.getUnitById(intTable[1]) != null &&
                (Math.abs(Resources.getUnitById(intTable[1]).posX - Unit.getInstance().posX) > intTable[2] ||
                        Math.abs(Resources.getUnitById(intTable[1]).posY - Unit.getInstance().posY) > intTable[2]))
            Unit.moveTo(Resources.getUnitById(intTable[1]).posX, Resources.getUnitById(intTable[1]).posY);

        // The zoom is set on every run, whether or not items are sent.
        Resources.getCameras().setZoom(intTable[3]);

        // Slots are walked only when GameController reports at least one free slot.
        if (GameController.countFreeSlots2() > 0) {
            for (int i = intTable[0]; i < Unit.getInstance().activeSlots.length; i++) {
                Booking bn = Unit.getInstance().activeSlots[i];
                if (targetType == intTable[4]) {
                    if (bn != null) {
                        // Each send passes the slot's quantity, with a 10 ms pause between sends.
                        NetSender.instance().sendItem(bn.quantity);
                        SessionManager.sleepQuietly(10);
                    }
                }
                else if (bn != null && bn.info.type == targetType) {
                    NetSender.instance().sendItem(bn.quantity);
                    SessionManager.sleepQuietly(10);
                }
            }
        }
        SessionManager.sleepQuietly(1000);

        // currentScreen2 is cleared after each run, after the one-second wait.
        GameController.currentScreen2 = null;
    }
}
