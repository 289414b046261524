/*
 * Runs a background loop that sends an owner's queued outgoing packets for as long as the owner
 * stays connected. The constructor gives the owner a new SyncVector through Audio.setQueueOf, and
 * run reads that queue back through Audio.getQueueOf, so the task must be constructed before its
 * thread starts. On each pass where the owner reports encrypted, packets are taken from the
 * position given by indexTable[0], their kind is logged and each is passed to Audio.sendPacket,
 * then the loop sleeps about 10 ms. The static initializer fills the text fields first, because
 * indexTable is derived from encodedTextC.
 */
package game7;

final class MessageDrainTask implements Runnable {
    final Audio owner;
    private static int opaqueSeed;
    private static int[] indexTable;
    private static String encodedTextA;
    private static String encodedTextB;
    private static String encodedTextC;
    private static String encodedTextD;

    /**
     * The queue handed to Audio.setQueueOf here is the one run later reads back through
     * Audio.getQueueOf.
     */
    public MessageDrainTask(final Audio owner) {
        this.owner = owner;
        Audio.setQueueOf(owner, new SyncVector());
    }

    /**
     * The last two bytes of b hold a big-endian 16-bit checksum. Each payload byte is mixed with
     * its position (i * 13) and with two key bytes. The result is then hashed with a rolling
     * times-31 sum, and an empty string is returned when that hash disagrees or UTF-8 conversion
     * fails.
     */
    private static String decodeString(byte[] b) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        final int length = b.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte) ((((b[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // The 0xFFFF mask keeps the checksum in 0..65535, the range two trailing bytes can
            // express.
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        // b[length] is the high byte and b[length + 1] the low byte of the expected checksum.
        if (checksum != (((b[length] & 0xFF) << 8) | (b[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    public final void run() {
        if (opaqueSeed != opaqueSeed) {
            int n = opaqueSeed;
        }
        SessionManager.logMessage(MessageDrainTask.encodedTextA);
        // connected is checked once per pass, so clearing it ends the loop after the current drain
        // and sleep.
        while (this.owner.connected) {
            try {
                // While the owner is not encrypted, packets stay queued and the pass only sleeps.
                if (this.owner.encrypted) {
                    // Drain the queue, sending each packet in order.
                    while (Audio.getQueueOf(this.owner).size() > 0) {
                        // The element is read and then removed at the same index before sending,
                        // so each packet leaves the queue exactly once even if sendPacket throws.
                        final PacketStream packetStream = (PacketStream) Audio.getQueueOf(this.owner).elementAt(MessageDrainTask.indexTable[0]);
                        Audio.getQueueOf(this.owner).removeElementAt(MessageDrainTask.indexTable[0]);
                        SessionManager.logMessage(MessageDrainTask.encodedTextB + packetStream.kind + MessageDrainTask.encodedTextD);
                        Audio.sendPacket(this.owner, packetStream);
                    }
                }
                // The 10 ms sleep stops the loop from spinning while the queue is empty or the
                // owner is not encrypted.
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException ex) {
                }
            } catch (Exception ex) {
            }
        }
    }

    private static void initEncodedText() {
        if (opaqueSeed != opaqueSeed) {
            int n = opaqueSeed;
        }
        final String textA = decodeString(new byte[0]);
        final String textB = decodeString(new byte[0]);
        final String textD = decodeString(new byte[0]);
        // b[4] and b[5] stay zero, so decodeString compares the hash of the four payload bytes
        // against 0.
        final byte[] b = new byte[6];
        b[0] = -37;
        b[1] = 11;
        b[2] = -11;
        b[3] = 49;
        final String textC = decodeString(b);
        MessageDrainTask.encodedTextA = textA;
        MessageDrainTask.encodedTextB = textB;
        MessageDrainTask.encodedTextD = textD;
        MessageDrainTask.encodedTextC = textC;
    }

    private static void initIndexTable() {
        if (opaqueSeed != opaqueSeed) {
            int n = opaqueSeed;
        }
        String encodedTextC = MessageDrainTask.encodedTextC;
        // Each entry packs four consecutive chars big-endian, and leftover chars past a multiple
        // of four are ignored; for example, a 9-char string yields 2 entries.
        int[] indexTable = new int[encodedTextC.length() / 4];
        for (int i = 0; i < indexTable.length; ++i) {
            indexTable[i] = (encodedTextC.charAt(i * 4) << 24) | (encodedTextC.charAt(i * 4 + 1) << 16) | (encodedTextC.charAt(i * 4 + 2) << 8) | encodedTextC.charAt(i * 4 + 3);
        }
        MessageDrainTask.indexTable = indexTable;
    }

    static {
        // initIndexTable reads encodedTextC, so initEncodedText has to run first.
        initEncodedText();
        initIndexTable();
    }
}
