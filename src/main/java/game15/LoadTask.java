/*
 * Runnable that gathers units for its owner Task from Actor's active sprite table, keeping those
 * whose data.type equals intConstants[1]. If fewer than intConstants[2] qualify it shows an error
 * and stops; otherwise it takes that many from the end of the collected list, clears their table
 * slots, publishes the owner and selection to World, sends a units check packet, resets the
 * owner's level and, when Actor has a second target, sends its label. It finishes with a
 * two-second sleep, and any exception shows a generic error dialog.
 */
package game15;

public final class LoadTask implements Runnable {

    /**
     * The Task on whose behalf units are sent; it becomes World.owner and has its level reset.
     */
    private final Task owner;

    /* ---- Encrypted integer constants (4 chars each → int) ---- */
    private static int[] intConstants;
    private static String constantsBlob;
    private static String errorMessage;
    static {
        // initIntConstants reads constantsBlob, so both strings are decoded first.
        initStrings();
        initIntConstants();
    }

    LoadTask(Task owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            SynchronizedVector _stagingWait = new SynchronizedVector();
            Task[] _activeRef = Actor.getInstance().activeSprites;

            for (int i = intConstants[0]; i < _activeRef.length; ++i) {
                if (_activeRef[i] != null && _activeRef[i].data.type == intConstants[1]) {
                    _stagingWait.addElement(_activeRef[i]);
                }
            }

            // Too few units: the table is left untouched and nothing is sent.
            if (_stagingWait.size() < intConstants[2]) {
                GameCanvas.showErrorDialog(StringTable.notEnoughUnitsText);
                return;
            }

            // The queue is sized by intConstants[3] but filled with intConstants[2] units, so any
            // extra slots stay null.
            Task[] _stagingQueue = new Task[intConstants[3]];
            for (int i = intConstants[0]; i < intConstants[2]; i++) {
            	// 取队列末尾的一个
                Task _path = (Task) _stagingWait.elementAt(_stagingWait.size() - intConstants[4]);
                _stagingQueue[i] = _path;
                // Uses the unit's quantity as its index in activeSprites, so it relies on that
                // field matching the slot the unit sits in.
                _activeRef[_path.quantity] = null;
                _stagingWait.removeElementAt(_stagingWait.size() - intConstants[4]);
            }

            // World is updated before the packet goes out, so the selection is already visible
            // when the send runs.
            World.owner = this.owner;
            World.selectedTasks = _stagingQueue;
            PacketSender.getInstance().sendUnitsCheck(this.owner, _stagingQueue);
            this.owner.level = intConstants[0];
            if (Actor.getInstance().target2 != null) {
                PacketSender.getInstance().sendStringZeroByte(Actor.getInstance().target2.label, intConstants[0]);
            }

            // Blocks the calling thread for two seconds; calling run directly on a UI thread would
            // stall it.
            Thread.sleep(2000L);
        } catch (Exception e) {
        	GameCanvas.showErrorDialog(errorMessage);
        }

    }
    
    /* ---- Decrypt embedded string constants ---- */
    private static void initStrings() {
        byte[] e0 = {                         };
        errorMessage = decryptString(e0);
        byte[] e1 = {                                  };
        constantsBlob = decryptString(e1);
    }

    /* ---- Decrypt an encoded byte array back to a String ---- */
    private static String decryptString(byte[] data) {
        // Reverses a per-byte key mix and checks a 16-bit base-31 checksum held in the last two
        // bytes, returning an empty string on mismatch.
        int len = data.length - 2;
        byte[] key = {                                                                                                       };
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            b = (byte) (((b & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
            out[i] = b;
        }
        int check = 0;
        for (int i = 0; i < len; i++) {
            check = (check * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (check != expected) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /* ---- Unpack the integer constants (4 chars each) ---- */
    private static void initIntConstants() {
        // Four chars per int, first char in the high byte.
        String ds = constantsBlob;
        intConstants = new int[ds.length() / 4];
        for (int i = 0; i < intConstants.length; i++) {
            intConstants[i] = (ds.charAt(i * 4) << 24)
                         | (ds.charAt(i * 4 + 1) << 16)
                         | (ds.charAt(i * 4 + 2) << 8)
                         |  ds.charAt(i * 4 + 3);
        }
    }
}
