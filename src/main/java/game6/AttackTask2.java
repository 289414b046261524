/*
 * Runs one send pass per assignment: while isNearBuilding is false for the player's unit, tick
 * moves toward a found unit if it is out of range, selects a scene entry, sends the quantity of
 * matching inventory items, then clears GameController.currentTask. Once isNearBuilding is true,
 * it finishes instead. Every constant comes from intTable, which the static initializer unpacks
 * from encodedTable, so initStrings has to run before decodeIntTable.
 */
package game6;

// Walks to a unit, then sends every inventory item of the target kind (or every item).
public class AttackTask2 extends Task {
    /**
     * Constants read by tick. decodeIntTable fills it once, building each entry from four chars of
     * encodedTable.
     */
    private static int[] intTable;
    // Only ever compared with itself, so the checks on it never pass.
    private static int opaqueFlag;
    private static String encodedTable;
    /**
     * The item type that tick sends. When it equals intTable[4], it acts as a wildcard and every
     * non-null slot is sent.
     */
    private int targetKind;
    private static String displayName;

    static {
        initStrings();
        decodeIntTable();
    }

    /**
     * Clears inherited Task state through reset first, then records which item type this task
     * sends.
     */
    public AttackTask2(final int targetKind) {
        reset();
        this.targetKind = targetKind;
    }

    @Override
    protected void tick() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        if (!isNearBuilding(Unit.getInstance())) {
            // findUnit is called anew for each coordinate. The unit moves only if the target is
            // farther than intTable[2] on either axis; for example, a gap of 5 in x and 0 in y
            // with a limit of 3 triggers moveTo.
            if (Resources.findUnit(intTable[1]) != null) {
                if (
                    Math.abs(
                            Resources.findUnit(intTable[1])
                                            .posX
                                        - Unit.getInstance().posX)
                                    > intTable[2]
                        || Math.abs(
                                Resources.findUnit(intTable[1])
                                                .posY
                                            - Unit.getInstance().posY)
                                        > intTable[2]
                ) {
                    Unit.moveTo(
                            Resources.findUnit(intTable[1]).posX,
                            Resources.findUnit(intTable[1]).posY
                    );
                }
            }
            // The scene selection happens whether or not a move was issued, and before the slot
            // check.
            Resources.getSceneLoader().select(intTable[3]);
            // With no free slots, nothing is sent, but the pause and the clearing of currentTask
            // below still happen.
            if (GameController.countFreeSlots() > 0) {
                for (
                        int i = intTable[0];
                        i < Unit.getInstance().inventory.length;
                        ++i
                ) {
                    final Booking item =
                            Unit.getInstance().inventory[i];
                    // intTable[4] is the "all items" case; any other targetKind also filters on
                    // item.info.type.
                    if (targetKind != intTable[4]) {
                        if (item != null && item.info.type == targetKind) {
                            // The 10 ms pause after each send spaces the messages out within a
                            // single pass.
                            NetSender.getInstance().sendItem(item.quantity);
                            SessionManager.sleepQuietly(10L);
                        }
                    } else if (item != null) {
                        NetSender.getInstance().sendItem(item.quantity);
                        SessionManager.sleepQuietly(10L);
                    }
                }
            }
            // Clearing currentTask after the pass means this tick does not repeat the sends on its
            // own.
            SessionManager.sleepQuietly(1000L);
            GameController.currentTask = null;
        } else {
            final boolean result = intTable[0] != 0;
            finish(result);
            return;
        }
    }

    /**
     * Packs each group of four chars big-endian into one int; for example, chars 0,0,1,2 give
     * (1<<8)|2 = 258. Any one to three trailing chars beyond a multiple of four are ignored.
     */
    private static void decodeIntTable() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        final String source = encodedTable;
        final int count = source.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; ++i) {
            // Chars are 16-bit and the shifts step by only 8, so a char above 0xff ORs into the
            // bits of its neighbour.
            intTable[i] =
                    (source.charAt(i * 4)) << 24
                    | (source.charAt(i * 4 + 1)) << 16
                    | (source.charAt(i * 4 + 2)) << 8
                    | (source.charAt(i * 4 + 3));
        }
    }

    @Override
    public String toString() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        return displayName;
    }
    
    /**
     * Both fields are read by the static initializer and toString, so they have to be set before
     * decodeIntTable runs.
     */
    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        displayName = decodeString(new byte[0]);
        encodedTable = decodeString(new byte[0]);
    }

    // Decodes an embedded string; returns "" when its trailing checksum does not match.
    private static String decodeString(final byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // The last two bytes of encoded hold a big-endian checksum of the decoded payload.
        final int length = encoded.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = new byte[] {  };
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with (i*13)&0xff and the key byte at (i*7+3)&15, and then the key
            // byte at i&15 is subtracted. For i = 1 this uses mask 13 and key indexes 10 and 1.
            decoded[i] =
                    (byte)
                    (
                            ((encoded[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 15] & 0xff))
                            - (key[i & 15] & 0xff));
        }
        // A rolling hash, checksum*31 + byte, kept to 16 bits.
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = ((checksum * 31 + (decoded[j] & 0xff)) & 0xffff);
        }
        if (checksum != (((encoded[length] & 0xff) << 8) | (encoded[length + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
