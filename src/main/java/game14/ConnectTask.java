/*
 * Opens a network connection for a NetworkClient on a background thread. It fills in the client's
 * socket, streams, worker threads, start time and flags, then sends a first packet. If anything
 * fails, it waits half a second, disconnects the client and tells its listener. The static block
 * decodes the log texts and an int table, which supplies the flag values and the first packet's
 * type.
 */
package game14;

import javax.microedition.io.SocketConnection;

import lib.Connector;

final class ConnectTask implements Runnable {
    private final String url;
    /**
     * Client whose fields run() fills in; it shares readThread, socket, input, writeThread,
     * pingThread, startTime, stopped and connected with the client's other code.
     */
    private NetworkClient connection;

    private static String connectedLog;
    private static String failLogPrefix;

    private static String stateLogPrefix;
    private static String logPrefix;
    private static String stateLogSeparator;
    /**
     * Ints unpacked from intTableData; run() turns entries 0 and 2 into booleans with "!= 0" and
     * uses entry 1 as the first packet's type.
     */
    private static int[] intTable;
    private static String intTableData;
    private static int opaqueFlag;
    static {
        // Must run before initIntTable, because initIntTable reads intTableData, which would still
        // be null and throw on length().
        initStrings();
        initIntTable();
    }

    ConnectTask(NetworkClient connection, String url) {
        this.connection = connection;
        this.url = url;
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        // The last two bytes of data hold a checksum, so an 18-byte array yields 16 payload bytes.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (int i = 0; i < length; ++i) {
            // XORs each byte with the low byte of i*13 and one key byte, then subtracts a second
            // key byte modulo 256; key indexes wrap at 16, so for i = 2 they are (2*7+3)&15 = 1
            // and 2.
            decoded[i] = (byte) ((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int hash = 0;

        for (int i = 0; i < length; ++i) {
            // Running hash = hash*31 + byte, masked to 16 bits after each step so it can be
            // compared with the two checksum bytes.
            hash = hash * 31 + (decoded[i] & 255) & '\uffff';
        }

        // The checksum is read big-endian: the first trailing byte is the high 8 bits.
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (hash != expected) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    // Packs every four characters of intTableData into one int.
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        String data = intTableData;
        int count = data.length() / 4;
        intTable = new int[count];

        for (int i = 0; i < count; ++i) {
            // Chars are shifted into byte positions, so only chars up to 255 fill just their own
            // byte; leftover chars beyond a multiple of four are dropped, so 10 chars give 2 ints.
            intTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }

    @Override
    public final void run() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        DebugLog.log(logPrefix + this.url);
        // The Worker thread starts before the socket is opened, so it runs even when the
        // connection then fails.
        this.connection.readThread = new Thread(new Worker());
        this.connection.readThread.start();
        // Both flags get the same value from entry 0 before any connect attempt.
        this.connection.stopped = intTable[0] != 0;
        this.connection.connected = intTable[0] != 0;

        try {
            String address = this.url;
            // A failed open, or a connection that is not a SocketConnection, throws into the catch
            // below.
            this.connection.socket = (SocketConnection) Connector.open(address);
            DebugLog.log(connectedLog);
            // Both streams are set before the send-queue and Reader threads start, so those
            // threads find them already in place.
            NetworkClient.setOutput(this.connection, this.connection.socket.openDataOutputStream());
            this.connection.input = this.connection.socket.openDataInputStream();
            this.connection.writeThread = new Thread(NetworkClient.getSendQueue(this.connection));
            this.connection.writeThread.start();
            this.connection.pingThread = new Thread(new Reader(this.connection));
            this.connection.pingThread.start();
            this.connection.startTime = System.currentTimeMillis();
            // The first packet goes out after startTime is taken and all threads are running.
            NetworkClient.sendPacket(this.connection, new PacketBuffer((byte) intTable[1]));
            NetworkClient client = this.connection;
            // Only stopped is changed after the first packet; connected keeps the value set before
            // the try.
            boolean stoppedState = intTable[2] != 0;
            client.stopped = stoppedState;
            LoginListener listener = this.connection.listener;
            DebugLog.log(stateLogPrefix + this.connection.connected + stateLogSeparator + this.connection.stopped);
        } catch (Exception e) {
            DebugLog.log(failLogPrefix + e);

            try {
                // An interrupt only cuts the pause short; disconnect still runs.
                Thread.sleep(500L);
            } catch (InterruptedException ignored) {
            }

            this.connection.disconnect();
            // Failure is reported only when a listener is set; the client is disconnected in
            // either case.
            if (this.connection.listener != null) {
                this.connection.listener.onConnectionFailed();
            }
        }

    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        logPrefix = decodeString(new byte[]{});
        connectedLog = decodeString(new byte[]{});
        stateLogPrefix = decodeString(new byte[]{});
        stateLogSeparator = decodeString(new byte[]{});
        failLogPrefix = decodeString(new byte[]{});
        intTableData = decodeString(new byte[]{-83, 36, -95, 88, 77, 0, -11, -71, -113, -35, 62, -89, 22, 106, -113, -48, -30, -41});
    }
}
