/*
 * Background sender that drains a NetworkClient's outgoing packet queue. The constructor installs
 * a new SyncVector as that client's send queue, and run loops while the client is connected,
 * writing queued PacketStream objects through NetworkClient.writePacket only while the encrypted
 * flag is set.
 */
package game11;

final class LogPump implements Runnable {
    final NetworkClient owner;
    private static int opaqueSeed;
    private static String logStart;
    private static String logPrefix;
    private static String encodedTable;
    private static String logSuffix;
    private static int[] tokenIndices;

    public LogPump(NetworkClient owner) {
        this.owner = owner;
        NetworkClient.setSendQueue(owner, new SyncVector());
    }

    static {
        // initEncodedStrings runs before loadTokens because loadTokens reads encodedTable.
        initEncodedStrings();
        loadTokens();
    }

    /**
     * Returns "" when the trailing 16-bit checksum does not match the decoded bytes or the String
     * conversion throws.
     */
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[0];
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncodedStrings() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        logStart = LogPump.decodeString(new byte[]{});
        logPrefix = LogPump.decodeString(new byte[]{});
        logSuffix = LogPump.decodeString(new byte[]{});
        encodedTable = LogPump.decodeString(new byte[]{
                -37, 11, -11, 49, 0, 0
        });
    }

    @Override
    public final void run() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        PacketStream stream;
        DebugLog.log(logStart);
        // Exits only once owner.connected is false; an exception in one pass is swallowed and the
        // loop goes on.
        while (owner.connected) {
            try {
                // While encrypted is false, queued packets are held until it becomes true.
                if (owner.encrypted) {
                    while (NetworkClient.getSendQueue(owner).size() > 0) {
                        // Each packet is read and then removed at the same index, and its type is
                        // logged before it is written.
                        stream = (PacketStream) NetworkClient.getSendQueue(owner).elementAt(tokenIndices[0]);
                        NetworkClient.getSendQueue(owner).removeElementAt(tokenIndices[0]);
                        DebugLog.log(logPrefix + stream.type + logSuffix);
                        NetworkClient.writePacket(owner, stream);
                    }
                }
                try {
                    // The 10 ms pause keeps the loop from spinning while the queue is empty or the
                    // link is not yet encrypted; an interrupt only cuts the pause short.
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                }
            } catch (Exception e) {
            }
        }
    }

    private static void loadTokens() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String s = encodedTable;
        int count = s.length() / 4;
        tokenIndices = new int[count];
        for (int i = 0; i < count; i++) {
            tokenIndices[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
