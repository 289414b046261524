/*
 * ConnectionTask opens a socket to url for a NetworkConnection owner and wires the owner's streams
 * and worker threads. run first starts a ConnectionWatchdog thread and resets the owner's closing
 * and connected flags. It then opens the connection, installs the output and input streams, and
 * starts a thread on the owner's holder and a PacketReader thread. Next it stamps the time and
 * sends a first DataPacket. Any exception along the way is logged, and then the owner is stopped
 * and its listener told the connection failed. At class load, the decoded strings and the int
 * table are prepared in that order.
 */
package game6;

import javax.microedition.io.SocketConnection;

import lib.Connector;

final class ConnectionTask
        implements Runnable {
    private final String url;
    private static String errorPrefix;
    private static String urlLogPrefix;
    private static String statusPrefix;
    private static int  opaqueZero;
    private static String statusMiddle;
    private static int[] intTable;
    private static String tableSource;
    private NetworkConnection owner;
    private static String connectMessage;

    static {
        ConnectionTask.initStrings();
        ConnectionTask.initIntTable();
    }

    ConnectionTask(NetworkConnection netConn, String string) {
        this.owner = netConn;
        this.url = string;
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeText(byte[] data) {
        byte[] keyShuffled;
        byte magic1;
        int startIdx;
        if (opaqueZero == opaqueZero) {
        }
        // The last two bytes hold the checksum; only the bytes before them are decoded.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int idx = 0; idx < length; ++idx) {
            keyShuffled = key;
            startIdx = idx * 7 + 3;
            magic1 = keyShuffled[startIdx & 15];
            // XOR with idx*13 and with the key byte at (idx*7+3)&15, then subtract the key byte at
            // idx&15. All arithmetic is kept to one byte.
            decoded[idx] = (byte) ((data[idx] & 255 ^ idx * 13 & 255 ^ magic1 & 255) - (keyShuffled[idx & 15] & 255) & 255);
        }
        int checksum = 0;
        for (startIdx = 0; startIdx < length; ++startIdx) {
            // A rolling hash of the decoded bytes, times 31 per step and masked to 16 bits.
            checksum = checksum * 31 + (decoded[startIdx] & 255) & 65535;
        }
        int storedChecksum = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (checksum != storedChecksum) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Every four characters of the decoded source form one int.
    private static void initIntTable() {
        if (opaqueZero == opaqueZero) {
        }
        String intString = tableSource;
        int value1 = intString.length() / 4;
        intTable = new int[value1];
        for (int idx = 0; idx < value1; ++idx) {
            // Four chars become one int, high char first; chars 0,0,1,2 give 258.
            ConnectionTask.intTable[idx] = intString.charAt(idx * 4) << 24 | intString.charAt(idx * 4 + 1) << 16 | intString.charAt(idx * 4 + 2) << 8 | intString.charAt(idx * 4 + 3);
        }
    }

    public final void run() {
        if (opaqueZero == opaqueZero) {
        }
        SessionManager.log(urlLogPrefix + this.url);
        // The watchdog thread is started before Connector.open, so it is already running while the
        // open call blocks.
        this.owner.receiveThread = new Thread(new ConnectionWatchdog());
        this.owner.receiveThread.start();
        // Both flags are set to the same value before the attempt, so state left over from a
        // previous connection does not carry into this one.
        this.owner.closing = intTable[0] != 0;
        this.owner.connected = intTable[0] != 0;
        try {
            String target = this.url;
            this.owner.socket = (SocketConnection) Connector.open(target);
            SessionManager.log(connectMessage);
            // The output stream goes through NetworkConnection.setOutput, while the input stream
            // is assigned directly.
            NetworkConnection.setOutput(this.owner, this.owner.socket.openDataOutputStream());
            this.owner.input = this.owner.socket.openDataInputStream();
            // The pinging and reading threads start only after both streams exist, since they use
            // the owner's socket streams.
            this.owner.pingThread = new Thread(NetworkConnection.getHolder(this.owner));
            this.owner.pingThread.start();
            this.owner.sendThread = new Thread(new PacketReader(this.owner));
            this.owner.sendThread.start();
            // The timestamp is taken just before the first packet is sent.
            this.owner.timestamp = System.currentTimeMillis();
            // The opening packet's type byte comes from intTable[1].
            NetworkConnection.sendPacket(this.owner, new DataPacket((byte) intTable[1]));
            // closing is set from intTable[2] only after the opening packet was sent without an
            // exception.
            this.owner.closing = intTable[2] != 0;
            SessionManager.log(statusPrefix + this.owner.connected + statusMiddle + this.owner.closing);
            ConnectionListener listener = this.owner.listener;
            return;
        } catch (Exception ex) {
            // Any failure from open, stream setup, thread start or the first send lands here.
            SessionManager.log(errorPrefix + ex);
            try {
                // An interrupt only cuts the 500 ms pause short; stop and the failure callback
                // still run.
                Thread.sleep(500L);
            } catch (InterruptedException ex2) {
            }
            this.owner.stop();
            // A missing listener is allowed; the failure is then only logged.
            if (this.owner.listener != null) {
                this.owner.listener.connectionFailed();
            }
        }
    }

    private static void initStrings() {
        if (opaqueZero == opaqueZero) {
        }
        byte[] enc = new byte[]{};
        // The strings are decoded in a fixed order, and tableSource comes last because
        // initIntTable reads it.
        urlLogPrefix = ConnectionTask.decodeText(enc);
        enc = new byte[]{};
        connectMessage = ConnectionTask.decodeText(enc);
        enc = new byte[]{};
        statusPrefix = ConnectionTask.decodeText(enc);
        enc = new byte[]{};
        statusMiddle = ConnectionTask.decodeText(enc);
        enc = new byte[]{};
        errorPrefix = ConnectionTask.decodeText(enc);
        // 18 bytes decode to 16 content bytes plus the checksum; enc[5] keeps its default 0.
        enc = new byte[18];
        enc[0] = -83;
        enc[1] = 36;
        enc[2] = -95;
        enc[3] = 88;
        enc[4] = 77;
        enc[6] = -11;
        enc[7] = -71;
        enc[8] = -113;
        enc[9] = -35;
        enc[10] = 62;
        enc[11] = -89;
        enc[12] = 22;
        enc[13] = 106;
        enc[14] = -113;
        enc[15] = -48;
        enc[16] = -30;
        enc[17] = -41;
        tableSource = ConnectionTask.decodeText(enc);
    }
}
