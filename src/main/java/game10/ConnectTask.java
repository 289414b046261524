/*
 * Opens a socket connection for a NetworkClient session and wires the session up. run starts a
 * TimeoutWatcher thread, opens the URL through Connector, hands the output and input streams to
 * the session, starts a sender thread and a PacketReader thread, and then writes a first packet.
 * The flags, streams and threads it sets are all stored in the shared NetworkClient fields. An
 * exception at any point from the open through the first write leads to a disconnect and an
 * onConnectFailed callback. The log text and the int table behind the flags and the first packet
 * are filled by the static initializer when the class loads.
 */
package game10;

import javax.microedition.io.SocketConnection;

import lib.Connector;

final class ConnectTask implements Runnable {

    private final String url;
    private NetworkClient session;

    ConnectTask(NetworkClient session, String url) {
        this.session = session;
        this.url = url;
    }

    public final void run() {
        // Logs the target URL, then starts the watcher thread before Connector.open, so the
        // watcher is already running during the connection attempt.
        SessionManager.logLine(new StringBuilder(logPrefix).append(url).toString());
        (session.readThread = new Thread(new TimeoutWatcher())).start();
        // Both flags are reset to the same value, taken from table entry 0; any nonzero entry
        // means true.
        session.closed = numericTable[0] != 0;
        session.connected = numericTable[0] != 0;
        try {
            String url = this.url;
            session.socket = (SocketConnection) Connector.open(url);
            SessionManager.logLine(connectedMessage);
            // Both streams are set on the session before the sender and reader threads below are
            // started, so those threads find them already in place.
            NetworkClient.setOutput(session, session.socket.openDataOutputStream());
            session.input = session.socket.openDataInputStream();
            (session.pingThread = new Thread(NetworkClient.getSender(session))).start();
            session.writeThread = new Thread(new PacketReader(session));
            session.writeThread.start();
            session.bytesSentAt = System.currentTimeMillis();
            NetworkClient.writeDirect(session, new PacketStream((byte) numericTable[1]));
            // The closed flag is set again, this time from entry 2, and only after the first write
            // has returned without throwing.
            session.closed = numericTable[2] != 0;
            SessionManager.logLine(new StringBuilder(statePrefix).append(session.connected).append(stateSuffix).append(session.closed).toString());
            ImageDecoder listener = session.listener;
        } catch (Exception e) {
            SessionManager.logLine(errorPrefix.concat(String.valueOf(e)));
            try {
                Thread.sleep(500L);
            } catch (InterruptedException ie) {
            }
            // The session is disconnected before the listener hears of the failure, and the
            // callback is skipped when no listener is set.
            session.disconnect();
            if (null != session.listener) {
                session.listener.onConnectFailed();
            }
        }
    }

    private static int opaqueSeed;

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decryptString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            return null;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with the low eight bits of i*13 and with the key byte at
            // (i*7+3)&15. The key byte at i&15 is then subtracted, all modulo 256.
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 0x0d & 0xff ^ key[i * 7 + 3 & 0x0f] & 0xff)
                    - (key[i & 0x0f] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // The last two data bytes hold the expected 16-bit checksum, high byte first. A mismatch
        // returns an empty string rather than throwing.
        if (checksum != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String logPrefix;
    private static String connectedMessage;
    private static String statePrefix;
    private static String stateSuffix;
    private static String errorPrefix;

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            return;
        }
        logPrefix = decryptString(new byte[]{});
        connectedMessage = decryptString(new byte[]{});
        statePrefix = decryptString(new byte[]{});
        stateSuffix = decryptString(new byte[]{});
        errorPrefix = decryptString(new byte[]{});
        numericTableSource = decryptString(new byte[]{(byte)0xAD, (byte)0x24, (byte)0xA1, (byte)0x58, (byte)0x4D, (byte)0x00, (byte)0xF5, (byte)0xB9, (byte)0x8F, (byte)0xDD, (byte)0x3E, (byte)0xA7, (byte)0x16, (byte)0x6A, (byte)0x8F, (byte)0xD0, (byte)0xE2, (byte)0xD7});
    }

    private static int[] numericTable;
    private static String numericTableSource;

    // Packs every four characters of the source string into one int.
    private static void initNumericTable() {
        if (opaqueSeed != opaqueSeed) {
            return;
        }
        String source = numericTableSource;
        // The table length is the source length divided by 4, rounded down, so one to three
        // trailing characters are dropped; 10 characters give two ints.
        numericTable = new int[source.length() / 4];
        for (int i = 0; i < numericTable.length; i++) {
            numericTable[i] = (source.charAt(i * 4) << 24)
                | (source.charAt(i * 4 + 1) << 16)
                | (source.charAt(i * 4 + 2) << 8)
                | source.charAt(i * 4 + 3);
        }
    }

    static {
        initStrings();
        initNumericTable();
    }
}
