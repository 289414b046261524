/*
 * Runs as a sender thread for one NetworkClient, moving queued PacketStream objects out to the
 * network. The constructor installs a fresh SyncVector as the client's queue, and run polls that
 * queue with a 10 ms pause per pass while client.connected holds, sending only while
 * client.encrypted is set. Class initialisation fills the log tags and codeTable before any
 * instance exists, and run reads codeTable[0] as the queue index to take from. Exceptions inside a
 * pass are swallowed, so the thread ends only when connected turns false.
 */
package game17;

final class ConnectionHandler implements Runnable {
    private static String tagStart;
    private static int guardSeed;
    private static String tagMid;
    private static String encodedTable;
    private static int[] codeTable;
    final NetworkClient client;
    private static String tagEnd;

    static {
        // initStrings must run first: it sets encodedTable, which buildCodeTable reads, and the
        // reverse order would call length() on null.
        initStrings();
        buildCodeTable();
    }

    public ConnectionHandler(final NetworkClient client) {
        this.client = client;
        // The queue has to exist before run starts, since run fetches it through queueOf on every
        // pass.
        NetworkClient.assignQueue(client, new SyncVector());
    }

    /** Decodes an obfuscated UTF-8 string; returns "" when the checksum does not match. */
    private static String decode(final byte[] data) {
        if (ConnectionHandler.guardSeed != ConnectionHandler.guardSeed) {
            ConnectionHandler.guardSeed = ConnectionHandler.guardSeed;
        }
        // The last two bytes of data are a big-endian checksum trailer and the rest is payload, so
        // data needs at least two bytes.
        final int length = data.length - 2;
        final byte[] out = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            // Rolling 16-bit hash: for output bytes 1 and 2 it goes 0*31+1 = 1, then 1*31+2 = 33,
            // so the trailer would have to be 0x00 0x21.
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        if (ConnectionHandler.guardSeed != ConnectionHandler.guardSeed) {
            ConnectionHandler.guardSeed = ConnectionHandler.guardSeed;
        }
        ConnectionHandler.tagStart = decode(new byte[]{});
        ConnectionHandler.tagMid = decode(new byte[]{});
        ConnectionHandler.tagEnd = decode(new byte[]{});
        final byte[] data = new byte[6];
        data[0] = -37;
        data[1] = 11;
        data[2] = -11;
        data[3] = 49;
        ConnectionHandler.encodedTable = decode(data);
    }

    @Override
    public final void run() {
        if (ConnectionHandler.guardSeed != ConnectionHandler.guardSeed) {
            ConnectionHandler.guardSeed = ConnectionHandler.guardSeed;
        }
        AppMain.logLine(ConnectionHandler.tagStart);
        while (this.client.connected) {
            try {
                if (this.client.encrypted) {
                    // Drains the whole queue before sleeping; while encrypted is false, packets
                    // stay queued until it turns true.
                    while (NetworkClient.queueOf(this.client).size() > 0) {
                        final PacketStream packetStream = (PacketStream)NetworkClient.queueOf(this.client).elementAt(codeTable[0]);
                        // Removing at the same index that was just read means each packet is taken
                        // from the queue once.
                        NetworkClient.queueOf(this.client).removeElementAt(codeTable[0]);
                        AppMain.logLine(ConnectionHandler.tagMid + packetStream.type + ConnectionHandler.tagEnd);
                        NetworkClient.sendTo(this.client, packetStream);
                    }
                }
                try {
                    // The short sleep keeps the loop from spinning; an interrupt only cuts the
                    // pause short and does not end the loop.
                    Thread.sleep(10L);
                }
                catch (InterruptedException ex) {}
            }
            catch (Exception ignored) {}
        }
    }

    /** Packs every four characters of the decoded table into one int. */
    private static void buildCodeTable() {
        if (ConnectionHandler.guardSeed != ConnectionHandler.guardSeed) {
            ConnectionHandler.guardSeed = ConnectionHandler.guardSeed;
        }
        final String table = ConnectionHandler.encodedTable;
        final int size = table.length() / 4;
        ConnectionHandler.codeTable = new int[size];
        for (int i = 0; i < size; ++i) {
            ConnectionHandler.codeTable[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16
                    | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
        }
    }
}
