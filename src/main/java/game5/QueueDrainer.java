/*
 * Background task that drains the owning NetworkClient's outgoing message queue. The constructor
 * installs a fresh SyncVector as that queue. run then loops while the client is connected, but
 * sends only once the client is encrypted, and pauses 10 ms between passes. The log text and the
 * index used for the queue come from the static initializer, which decodes byte arrays into
 * strings and then packs one of them into codeTable.
 */
package game5;

/**
 * Sends the client's queued messages while it stays connected.
 */
final class QueueDrainer implements Runnable {
    private static int[] codeTable;

    static {
        initStrings();
        initCodeTable();
    }

    final NetworkClient owner;
    private static String startLogText;
    private static String sendLogPrefix;
    private static String sendLogSuffix;
    private static String encodedTable;
    private static int opaqueSeed;

    public QueueDrainer(NetworkClient netClient) {
        owner = netClient;
        // The queue is installed before run can start reading it.
        NetworkClient.setQueue(owner, new SyncVector());
    }

    @Override
    public final void run() {
        int salt = opaqueSeed;
        SessionManager.logLine(startLogText);
        // connected is re-read on every pass; once it is false the loop ends and the thread
        // finishes.
        while (owner.connected) {
            // An exception ends only the current pass; the loop keeps running while the client is
            // connected.
            try {
                // While the client is not encrypted, messages stay queued and go out on a later
                // pass once the flag is set.
                if (owner.encrypted) {
                    while (NetworkClient.getQueue(owner).size() > 0) {
                        MessageBuffer message = (MessageBuffer) NetworkClient.getQueue(owner).elementAt(codeTable[0]);
                        // The message is removed before it is sent, so if the send throws, that
                        // message is not retried.
                        NetworkClient.getQueue(owner).removeElementAt(codeTable[0]);

                        SessionManager.logLine(sendLogPrefix + message.type + sendLogSuffix);
                        NetworkClient.sendMessage(owner, message);
                    }
                }

                try {
                    // The sleep keeps the loop from spinning; an interrupt is ignored and polling
                    // goes on.
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                }
            } catch (Exception e) {
            }
        }
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeQueueText(byte[] raw)
    {
        int salt = opaqueSeed;
        // The trailing two bytes hold the checksum, so n counts only the payload.
        int n = raw.length - 2;
        byte[] out = new byte[n + 2 - 2];
        byte[] table = {};

        for (int i = 0; i < n; i++) {
            int c = raw[i] & 0xFF;
            // XOR with a position term and a key byte, then subtraction of another key byte modulo
            // 256.
            c ^= (i * 13) & 0xFF;
            c ^= table[(i * 7 + 3) & 0xF] & 0xFF;
            int s = table[i & 0xF] & 0xFF;
            out[i] = (byte) ((c - s) & 0xFF);
        }

        int check = 0;
        for (int j = 0; j < n; j++) {
            // Same 16-bit hash with multiplier 31. Bytes 1 and 2 give 33.
            check = (check * 31 + (out[j] & 0xFF)) & 0xFFFF;
        }
        int wantCheck = ((raw[n] & 0xFF) << 8) | (raw[n + 1] & 0xFF);
        if (check != wantCheck) {
            return "";
        }

        try {
            String decoded = new String(out, 0, n, "UTF-8");
            return decoded;
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        int salt = opaqueSeed;
        startLogText = decodeQueueText(new byte[]{
        });
        sendLogPrefix = decodeQueueText(new byte[]{
        });
        sendLogSuffix = decodeQueueText(new byte[]{
        });
        // encodedTable is decoded here because initCodeTable packs it next.
        encodedTable = decodeQueueText(new byte[]{-37, 11, -11, 49, 0, 0});
    }

    // Each group of four chars of the decoded string forms one int of the table.
    private static void initCodeTable() {
        int salt = opaqueSeed;

        String s = encodedTable;
        int count = s.length() / 4;
        codeTable = new int[count];
        for (int i = 0; i < count; i++) {
            int p = i * 4;
            codeTable[i] = s.charAt(p) << 24 | s.charAt(p + 1) << 16 | s.charAt(p + 2) << 8 | s.charAt(p + 3);
        }
    }
}
