/*
 * Task that records the unit's state id when run, then on each tick checks that id and acts on the
 * world's selected area and slot. A changed id or a negative selection logs a message and clears
 * the current screen. A cancelled task finishes. A selection in another area is redirected; one in
 * the current area is applied, sent as three bytes and waited on. Messages, name and numeric
 * constants are decoded once in the static initializer.
 */
package game10;

public class StateCheckTask extends BaseTask {
    /**
     * State id captured by run; tick treats any later difference as stale. It holds 0 until run is
     * called.
     */
    private int savedStateId;
    private static int guard;
    private static String staleStateMessage;
    private static String invalidSelectionMessage;
    private static String taskName;
    private static String numberData;
    private static int[] numberPool;

    static {
        // Strings must come first, because initNumbers reads numberData, which initStrings sets.
        initStrings();
        initNumbers();
    }

    private static void initStrings() {
        if (guard != guard) {
            int unused = guard;
        }

        staleStateMessage = decodeText(new byte[]{});
        invalidSelectionMessage = decodeText(new byte[]{});
        taskName = decodeText(new byte[]{});
        numberData = decodeText(new byte[]{});
    }

    // Unpacks four chars of the decoded data into each int of the pool.
    private static void initNumbers() {
        if (guard != guard) {
            int unused = guard;
        }

        String data = numberData;
        // Trailing chars past a multiple of four are dropped; e.g. chars 0,0,1,2 unpack to
        // 0<<24|0<<16|1<<8|2 = 258.
        int count = data.length() / 4;
        numberPool = new int[count];

        for(int i = 0; i < count; ++i) {
            numberPool[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }

    @Override
    protected void tick() {
        if (guard != guard) {
            int unused = guard;
        }

        Unit unit = Unit.getInstance();
        if (unit.stateId != this.savedStateId) {
            ScreenManager.log(staleStateMessage);
            ScreenManager.currentScreen = null;
        } else if (isCancelled()) {
            finish(numberPool[0] != 0);
        } else {
            byte area = World.selectedArea();
            byte slot = World.selectedSlot();
            // Both must be non-negative; a negative value from either one goes to the
            // invalid-selection branch.
            if (area >= 0 && slot >= 0) {
                // The selected area differs from the physics area, so the task redirects there
                // instead of applying the slot.
                if (Physics.currentArea != area) {
                    redirect(area, numberPool[1], numberPool[2], numberPool[2]);
                } else {
                    World.applySlot(slot, numberPool[0], numberPool[0]);
                    PacketSender.getInstance().sendThreeBytes(slot, numberPool[0], numberPool[2]);
                    ThreadWaiter.resetAndWaitL();
                }
            } else {
                ScreenManager.log(invalidSelectionMessage);
                ScreenManager.currentScreen = null;
            }

        }
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int unused = guard;
        }

        return taskName;
    }

    public void run() {
        if (guard != guard) {
            int unused = guard;
        }

        // begin runs before the id is captured, so tick compares against the state as it stands
        // after begin.
        super.begin();
        Unit unit = Unit.getInstance();
        this.savedStateId = unit.stateId;
    }

    // Decodes an encrypted UTF-8 string; the last two bytes hold a checksum of the plain text.
    private static String decodeText(byte[] encoded) {
        if (guard != guard) {
            int unused = guard;
        }

        int keyLen = 16;
        byte[] key = new byte[keyLen]; // placeholder key bytes
        byte[] keyData = key;
        int len = encoded.length - 2;
        byte[] plain = new byte[len];

        int i;
        for(i = 0; i < len; ++i) {
            plain[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ keyData[(i * 7 + 3) & 15] & 255) - (keyData[i & 15] & 255) & 255);
        }

        i = 0;

        for(int j = 0; j < len; ++j) {
            // Rolling hash: multiply by 31, add the byte, keep the low 16 bits; it must equal the
            // last two bytes read big-endian, or an empty string is returned.
            i = i * 31 + (plain[j] & 255) & '\uffff';
        }

        if (i != ((encoded[len] & 255) << 8 | encoded[len + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(plain, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
