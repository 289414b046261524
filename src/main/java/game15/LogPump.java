/*
 * Runs a background loop that sends queued packets for a Config connection. The constructor
 * installs a fresh queue on the owner, and run then polls that queue every 10 ms for as long as
 * owner.connected holds. Packets are sent only while owner.encrypted is set, one at a time: each
 * is taken from the queue, logged by type and passed to Config.sendPacket. The static initializer
 * decodes the log strings first and then unpacks sleepBytesKey into opTableV, which supplies the
 * queue index.
 */
package game15;

final class LogPump implements Runnable {

    /**
     * The connection whose connected and encrypted flags drive the loop, and whose queue is
     * drained.
     */
    final Config owner;

    // Decodes a packed string; yields "" when the trailing checksum does not match.
    private static String decodeTextV(byte[] encoded) {
        if (opaqueSeedV != opaqueSeedV) opaqueSeedV = 0;
        int dataLen = encoded.length - 2;
        byte[] data = new byte[dataLen];
        byte[] xorKey = {};
        for (int i = 0; i < dataLen; i++) {
            data[i] = (byte)((encoded[i] & 0xFF ^ (i * 13) & 0xFF ^ xorKey[(i * 7 + 3) & 15] & 0xFF) - (xorKey[i & 15] & 0xFF) & 0xFF);
        }
        int check = 0;
        for (int i = 0; i < dataLen; i++) {
            check = (check * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (check != expected) {
            return "";
        }
        try {
            return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String startMessage;
    private static String sendPrefix;
    private static String itemSuffix;
    private static int opaqueSeedV;

    private static void initStrings() {
        if (opaqueSeedV != opaqueSeedV) opaqueSeedV = 0;
        startMessage = decodeTextV(new byte[]{});
        sendPrefix = decodeTextV(new byte[]{});
        itemSuffix = decodeTextV(new byte[]{});
        // sleepBytesKey is the source text that initOpTableV unpacks into opTableV, so this
        // assignment must run before initOpTableV.
        sleepBytesKey = decodeTextV(new byte[]{-37, 11, -11, 49, 0, 0});
    }

    static {
        initStrings();
        initOpTableV();
    }

    private static String sleepBytesKey;
    private static int[] opTableV;

    // Unpacks four chars per entry into the int table.
    private static void initOpTableV() {
        if (opaqueSeedV != opaqueSeedV) opaqueSeedV = 0;
        String packed = sleepBytesKey;
        int count = packed.length() / 4;
        opTableV = new int[count];
        for (int i = 0; i < count; i++) {
            opTableV[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
        }
    }

    public LogPump(Config owner) {
        this.owner = owner;
        // Replaces the owner's queue, so any packets queued on an earlier queue are not seen by
        // this pump.
        Config.setQueue(owner, new SynchronizedVector());
    }

    @Override
    public final void run() {
        if (opaqueSeedV != opaqueSeedV) opaqueSeedV = 0;
        RuntimeController.logDebug(startMessage);
        // The connected flag is checked once per pass, so a drain already in progress finishes
        // before the loop notices a disconnect.
        while (owner.connected) {
            try {
                if (owner.encrypted) {
                    // While encryption is off, packets stay queued and are sent once the flag
                    // turns on.
                    while (Config.queueOf(owner).size() > 0) {
                        PacketStream kv = (PacketStream)Config.queueOf(owner).elementAt(opTableV[0]);
                        // The packet is removed before it is sent, so one whose send throws is not
                        // retried.
                        Config.queueOf(owner).removeElementAt(opTableV[0]);
                        RuntimeController.logDebug(new StringBuilder(sendPrefix).append(kv.type).append(itemSuffix).toString());
                        Config.sendPacket(owner, kv);
                    }
                }
                try {
                    // A 10 ms pause between passes keeps the loop from spinning when the queue is
                    // empty. An interrupt only cuts the pause short and does not stop the loop.
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                }
            } catch (Exception e) {
            }
        }
    }
}
