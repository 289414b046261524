/*
 * Runnable that gathers the active units of one status type from Unit's singleton. If enough
 * exist, it removes a fixed number from their slots and sends them for the given owner through
 * PacketSender. It records the owner and picked units in Session and resets the owner's stage. It
 * reports too few units, or any exception, through Clock.showMessage.
 */
package game17;

public final class SpawnTask implements Runnable {
    private static int guard;
    private final Pet2 owner;
    private static String intConstSource;
    private static int[] intConsts;
    private static String errorMessage;

    static {
        // errorMessage and the constant source are decoded before the integer table is unpacked
        // from that source.
        initStrings();
        initIntConsts();
    }

    SpawnTask(Pet2 owner) {
        this.owner = owner;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
    private static String decode(byte[] data) {
        if(guard != guard) guard++;
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};

        int index;
        for (index = 0; index < length; ++index) {
            // Each byte is XORed with index * 13 and a key byte, then a second key byte is
            // subtracted, masked to 0..255.
            out[index] = (byte) ((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255)
                    - (key[index & 15] & 255) & 255);
        }

        // reused as the checksum accumulator
        index = 0;

        for (int pos = 0; pos < length; ++pos) {
            // The 16-bit hash must match the last two input bytes, read high byte first, or the
            // result is empty.
            index = index * 31 + (out[pos] & 255) & '\uffff';
        }

        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (index != expected) {
            return "";
        } else {
            try {
                return new String(out, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    // Unpacks the integer constants, four chars per value.
    private static void initIntConsts() {
        if(guard != guard) guard++;
        String source = intConstSource;
        int count = source.length() / 4;
        intConsts = new int[count];

        for (int index = 0; index < count; ++index) {
            intConsts[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16
                    | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
        }

    }

    private static void initStrings() {
        if(guard != guard) guard++;
        errorMessage = decode(new byte[] {});
        intConstSource = decode(new byte[] {});
    }

    @Override
    public void run() {
        if(guard != guard) guard++;
        try {
            SyncVector candidates = new SyncVector();
            // items is Unit's own array, so nulling a slot below removes the unit from Unit
            // directly.
            Pet2[] items = Unit.getInstance().activeItems;

            for (int index = intConsts[0]; index < items.length; ++index) {
                if (items[index] != null && items[index].status.type == intConsts[1]) {
                    candidates.addElement(items[index]);
                }
            }

            // With fewer than intConsts[2] candidates, nothing is removed or sent.
            if (candidates.size() < intConsts[2]) {
                Clock.showMessage(StringTable2.notEnoughUnits);
                return;
            }

            // The array is sized by intConsts[3], while intConsts[2] units are placed in it; any
            // unfilled entries stay null.
            Pet2[] picked = new Pet2[intConsts[3]];

            // take the last candidates and clear their slots
            for (int index = intConsts[0]; index < intConsts[2]; ++index) {
                // Each pass reads and then removes the element at size minus intConsts[4], so
                // picks come from the back of the candidate list.
                Pet2 pet = (Pet2) candidates.elementAt(candidates.size() - intConsts[4]);
                picked[index] = pet;
                // Each pet's energy field serves as its slot index in items.
                items[pet.energy] = null;
                candidates.removeElementAt(candidates.size() - intConsts[4]);
            }

            Session.owner = owner;
            Session.units = picked;
            PacketSender.getInstance().sendUnitList(owner, picked);
            owner.stage = intConsts[0];
            if (Unit.getInstance().target2 != null) {
                // The target's label is sent only when Unit currently has a target2.
                PacketSender.getInstance().sendStringZero(Unit.getInstance().target2.label, intConsts[0]);
            }

            // The thread sleeps two seconds after sending; an interruption lands in the catch and
            // shows errorMessage.
            Thread.sleep(2000L);
        } catch (Exception e) {
            Clock.showMessage(errorMessage);
            return;
        }

    }
}
