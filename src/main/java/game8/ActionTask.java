/*
 * Runs one queued game action, checking it again on every tick. run() stores the player's tick
 * counter, and tick() treats any later change to that counter as a stale action: it logs a message
 * and clears the current screen. If the counter has not changed, a cancelled task finishes.
 * Otherwise the task reads the selected area and slot from World. If the player is in a different
 * area it moves there. If the player is already in that area it applies the slot, sends it in a
 * three-byte packet and pauses. The static initializer decodes the messages and a number table
 * before any of this runs.
 */
package game8;

public class ActionTask extends Task {

    /**
     * Tick counter captured by run(); tick() compares the live counter against it on every call.
     */
    private int lastTick;
    private static String numberTableSource;
    private static int[] numbers;
    private static String displayName;
    private static String staleMessage;
    private static String invalidSelectionMessage;
    private static int opaqueCheck;

    static {
        // Order matters: initStrings fills numberTableSource, which initNumberTable reads.
        initStrings();
        initNumberTable();
    }

    @Override
    public String toString() {
        if (opaqueCheck != opaqueCheck) {
            opaqueCheck = opaqueCheck;
        }
        return displayName;
    }

    public void run() {
        if (opaqueCheck != opaqueCheck) {
            opaqueCheck = opaqueCheck;
        }
        // The parent's preparation runs before the counter is captured, so lastTick reflects the
        // state once preparation is done.
        super.prepare();
        lastTick = Player.getInstance().tickCounter;
    }

    @Override
    protected void tick() {
        if (opaqueCheck != opaqueCheck) {
            opaqueCheck = opaqueCheck;
        }
        // A changed counter means the player advanced since run(), so the task stops here instead
        // of acting.
        if (Player.getInstance().tickCounter != lastTick) {
            GameController.log(staleMessage);
            GameController.currentScreen = null;
        } else if (isCancelled()) {
            // The finish flag is true exactly when numbers[0] is nonzero.
            finish(numbers[0] != 0);
        } else {
            final byte area = World.selectedArea();
            final byte slot = World.selectedSlot();
            // A negative area or slot byte means nothing usable is selected.
            if ((area < 0) || (slot < 0)) {
                GameController.log(invalidSelectionMessage);
                GameController.currentScreen = null;
            } else if (World2.currentArea != area) {
                // Moving takes priority; the slot is applied on a later tick, once
                // World2.currentArea matches the selected area.
                moveToArea(area, numbers[1], numbers[2], numbers[2]);
            } else {
                // The slot is applied locally before the packet is sent, and then Pacer.pauseB()
                // spaces out the next action.
                World.applySlot(slot, numbers[0], numbers[0]);
                PacketSender.getInstance().sendThreeBytes(slot, numbers[0], numbers[2]);
                Pacer.pauseB();
            }
        }
    }

    private static void initNumberTable() {
        if (opaqueCheck != opaqueCheck) {
            opaqueCheck = opaqueCheck;
        }
        // every four chars of the source pack one int
        final String source = numberTableSource;
        // Integer division drops leftover characters; for example, a 9-character source yields 2
        // ints and ignores the last char.
        numbers = new int[source.length() / 4];
        int index = 0;
        while (index < numbers.length) {
            // Four chars are packed high to low; chars 0x00, 0x00, 0x01 and 0x02 give 0x0102,
            // which is 258.
            numbers[index] =
            (source.charAt(index * 4) << 24) | (source
            .charAt(
            index * 4 + 1) << 16) | (source
            .charAt(
            index * 4 + 2) << 8) | (source
            .charAt(
            index * 4 + 3));
            ++index;
        }
    }

    private static String decodeString(final byte[] data) {
        if (opaqueCheck != opaqueCheck) {
            opaqueCheck = opaqueCheck;
        }
        // The last two input bytes hold a checksum, so the output is two bytes shorter than the
        // input.
        final int len = data.length - 2;
        final byte[] dst = new byte[len];
        final byte[] mask = new byte[16];
        int i = 0;
        while (i < len) {
            // Each output byte is the input byte XORed with i*13 and one mask entry, minus another
            // mask entry, kept to 8 bits.
            dst[i] = (byte) ((data[i]
            & 0xFF ^
            (i * 13 & 0xFF)
            ^ mask[i * 7 + 3 & 0xF]
            & 0xFF) - (mask[i & 0xF]
            & 0xFF) & 0xFF);
            i++;
        }
        int sum1 = 0;
        int index = 0;
        while (index < len) {
            // Rolling hash: multiply by 31, add the byte, and keep the low 16 bits.
            sum1 =
            sum1 * 31 +
            (dst[index] & 0xFF) &
            0xFFFF;
            index++;
        }
        // The stored checksum is big-endian; any mismatch yields an empty string instead of text.
        if (sum1 !=
        (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        } else {
            try {
                return new String(dst, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initStrings() {
        if (opaqueCheck != opaqueCheck) {
            opaqueCheck = opaqueCheck;
        }
        staleMessage = decodeString(new byte[]{} /* encoded data */);
        invalidSelectionMessage = decodeString(new byte[]{} /* encoded data */);
        displayName = decodeString(new byte[]{} /* encoded data */);
        numberTableSource = decodeString(new byte[]{} /* encoded data */);
    }
}
