/*
 * Runnable that gathers the owner's units of one def.type from Unit's activeSlots and takes a
 * fixed number of them from the end of that list. It removes each taken unit from the inventory,
 * records the batch and owner in GameState, sends the batch through PacketSender, resets the
 * owner's tier, optionally notifies the current target, and then sleeps two seconds. Too few
 * matching units shows an error and returns early. Any exception shows failureMessage instead. The
 * static block runs initKeys before initNumericTable, which reads numericSource.
 */
package game5;

public final class UnitSpawner implements Runnable {
    private final Slot2 owner;
    private static int[] numericTable;
    private static int opaqueGuard;

    private static String failureMessage;
    private static String numericSource;

    /**
     * owner is the unit whose batch is sent and whose tier is reset in run.
     */
    UnitSpawner(Slot2 owner) {
        this.owner = owner;
    }

    // Decodes an embedded string; yields "" when the trailing checksum does not match.
    private static String decodeText(byte[] blob) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        int textLen = blob.length - 2;
        byte[] scrambled = new byte[textLen];
        byte[] ks = {};
        for (int i = 0; i < textLen; i++) {
            scrambled[i] = (byte) ((blob[i] & 0xff ^ i * 13 & 0xff ^ ks[i * 7 + 3 & 0xf] & 0xff) - (ks[i & 0xf] & 0xff)
                    & 0xff);
        }
        int ck = 0;
        for (int i = 0; i < textLen; i++) {
            ck = ck * 31 + (scrambled[i] & 0xff) & 0xffff;
        }
        int expected = (blob[textLen] & 0xff) << 8 | blob[textLen + 1] & 0xff;
        if (ck != expected) return "";
        try {
            return new String(scrambled, 0, textLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the source string into one int.
    private static void initNumericTable() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        String enc = numericSource;
        int count = enc.length() / 4;
        numericTable = new int[count];
        for (int i = 0; i < count; i++) {
            int b0 = enc.charAt(i * 4);
            int b1 = enc.charAt(i * 4 + 1);
            int b2 = enc.charAt(i * 4 + 2);
            int b3 = enc.charAt(i * 4 + 3);
            numericTable[i] = (b0 << 24) | (b1 << 16)
                    | (b2 << 8) | b3;
        }
    }

    static {
        initKeys();
        initNumericTable();
    }

    private static void initKeys() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        failureMessage = decodeText(new byte[]{});
        numericSource = decodeText(new byte[]{});
    }

    @Override
    public void run() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        try {
            SyncVector available = new SyncVector();
            Slot2[] inv = Unit.getInstance().activeSlots;

            for (int i = numericTable[0]; i < inv.length; i++) {
                if (inv[i] != null && inv[i].def.type == numericTable[1]) {
                    available.addElement(inv[i]);
                }
            }

            // Returns before touching the inventory, so nothing is removed when units are short.
            if (available.size() < numericTable[2]) {
                MainCanvas.showErrorMessage(StringTable.notEnoughUnits);
                return;
            }

            // The array has numericTable[3] slots but is filled only below index numericTable[2].
            Slot2[] sent = new Slot2[numericTable[3]];
            for (int i = numericTable[0]; i < numericTable[2]; i++) {
                // Takes from the end of the list and then drops that element, so each pass picks
                // the next-to-last match of the pass before.
                Slot2 s = (Slot2) available.elementAt(available.size() - numericTable[4]);
                sent[i] = s;
                // Each unit's count field is used as its own index into activeSlots, and that cell
                // is cleared.
                inv[s.count] = null;
                available.removeElementAt(available.size() - numericTable[4]);
            }

            // GameState is updated before the send, so it holds the batch even if sending throws.
            GameState.spawnOwner = this.owner;
            GameState.offeredSlots = sent;

            PacketSender.getInstance().sendItemBatch(this.owner, sent);

            this.owner.tier = numericTable[0];

            if (Unit.getInstance().target != null) {
                PacketSender.getInstance().sendStringInt(Unit.getInstance().target.label, numericTable[0]);
            }

            // Blocks this thread; an interrupt lands in the catch and shows failureMessage.
            Thread.sleep(2000);
        } catch (Exception e) {
            // Catches failures from any step, including the send, after whatever state changes
            // were already made.
            MainCanvas.showErrorMessage(failureMessage);
        }
    }
}
