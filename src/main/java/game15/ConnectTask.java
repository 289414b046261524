/*
 * Runs one connection attempt for a Config client on its own thread. It starts a worker thread,
 * opens a socket to the stored url, wires the socket streams into the client, starts receiver and
 * reader threads, and sends an opening packet. On success it returns at once and leaves everything
 * open. If any setup step throws, it logs the error, pauses half a second, closes the client's
 * connections and releases its decoder. The client's flags, threads and streams are fields shared
 * with Config and with the threads started here, and keyTable supplies the flag values and the
 * opening packet's byte.
 */
package game15;

import javax.microedition.io.SocketConnection;

import lib.Connector;

final class ConnectTask implements Runnable {

    private static String logPrefix;
    private static String connectedMessage;
    private static String statusPrefix;
    private static String statusSuffix;
    private static String errorPrefix;
    private static String keySource;

    private static int[] keyTable;
    /**
     * Set once at construction, so every run of this task connects to the same address.
     */
    private final String url;
    private Config client;

    ConnectTask(Config client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public final void run() {
        RuntimeController.logDebug(logPrefix + this.url);
        // The worker thread starts before the socket is opened and keeps running whether or not
        // the connection succeeds; a failed attempt reaches it only through closeAll.
        client.workerThread = new Thread(new Worker());
        client.workerThread.start();
        // Both flags are reset before the attempt, so a failure leaves them at this value; on
        // success, flagA is set again after the opening packet is sent.
        client.flagA = keyTable[0] != 0;
        client.flagB = keyTable[0] != 0;
        try {

            String url = this.url;
            // The cast throws ClassCastException if the opened connection is not a
            // SocketConnection, which sends control to the catch block like any other setup
            // failure.
            client.socket = (SocketConnection) Connector.open(url);
            RuntimeController.logDebug(connectedMessage);
            // The output must be installed before Config.send below, and both reading threads are
            // started before the first packet goes out.
            Config.setOutput(client, client.socket.openDataOutputStream());
            client.input = client.socket.openDataInputStream();
            client.readerThread = new Thread(Config.createReceiver(client));
            client.readerThread.start();
            client.ioThread = new Thread(new Reader(client));
            client.ioThread.start();
            // Records the connect time in milliseconds only after the streams and threads are in
            // place.
            client.readiness = System.currentTimeMillis();
            // The opening packet is a PacketStream built from the single byte keyTable[1].
            Config.send(client, new PacketStream((byte) keyTable[1]));
            client.flagA = keyTable[2] != 0;
            RuntimeController.logDebug(statusPrefix + client.flagB + statusSuffix + client.flagA);
            ImageDecoder imageDecoder = client.decoder;
            // Returning here skips the pause and cleanup below, so only the exception path reaches
            // them.
            return;
        } catch (Exception e) {
            // Catches failures from any step: opening, stream setup, thread start or the send.
            RuntimeController.logDebug(errorPrefix.concat(String.valueOf(e)));
        }
        try {
            // An interrupt during the half-second pause is ignored, so cleanup still runs.
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        client.closeAll();
        // The decoder may be null, so it is released only when present, and only after closeAll.
        if (client.decoder != null) {
            client.decoder.release();
        }
    }

    static {
        // keySource must be decoded before initKeyTable splits it into ints.
        initStrings();
        initKeyTable();
    }

    private static void initStrings() {
        byte[] logPrefixBytes ;
        byte[] connectedBytes ;
        byte[] statusPrefixBytes ;
        byte[] statusSuffixBytes ;
        byte[] errorPrefixBytes ;
        byte[] keySourceBytes ;
        logPrefixBytes = new byte[0];
        logPrefix = decodeString(logPrefixBytes);
        connectedBytes = new byte[0];
        connectedMessage = decodeString(connectedBytes);
        statusPrefixBytes = new byte[0];
        statusPrefix = decodeString(statusPrefixBytes);
        statusSuffixBytes = new byte[0];
        statusSuffix = decodeString(statusSuffixBytes);
        errorPrefixBytes = new byte[0];
        errorPrefix = decodeString(errorPrefixBytes);
        // Unlike the other encoded arrays here, this one holds 16 bytes to decode plus the 2
        // checksum bytes; if they decode to 16 characters, keyTable gets four ints, and run reads
        // indices 0 to 2.
        keySourceBytes = new byte[]{(byte)173, 36, (byte)161, 88, 77, 0, (byte)245, (byte)185, (byte)143, (byte)221, 62, (byte)167, 22, 106, (byte)143, (byte)208, (byte)226, (byte)215};
        keySource = decodeString(keySourceBytes);
    }

    // Packs every four characters of keySource into one int.
    private static void initKeyTable() {
        if (false == true) {
            return;
        }
        // Characters beyond a multiple of four are ignored, so 16 characters give four ints and 17
        // still give four.
        int count = keySource.length() / 4;
        keyTable = new int[count];
        for (int k = 0; k < count; ++k) {
            keyTable[k] = (keySource.charAt(k * 4) << 24) | (keySource.charAt(k * 4 + 1) << 16) | (keySource.charAt(k * 4 + 2) << 8) | keySource.charAt(k * 4 + 3);
        }
    }

    // Decodes the bytes before the last two; the last two hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (false == true) {
            return "";
        }
        // The last two bytes are the checksum, so an 18-byte input decodes 16 bytes and compares
        // against bytes 16 and 17.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};
        for (int k = 0; k < len; ++k) {
            decoded[k] = (byte)((((encoded[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) & 0x0F] & 0xFF)) - (key[k & 0x0F] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int k = 0; k < len; ++k) {
            hash = (hash * 31 + (decoded[k] & 0xFF)) & 0xFFFF;
        }
        // The checksum is read big-endian, so a computed hash of 33 matches only when the two
        // trailing bytes are 0x00 and 0x21.
        if (hash != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
