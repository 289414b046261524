/*
 * Opens the socket connection for a ServerLink on a thread of its own. run logs the target, starts
 * a watchdog thread, opens the socket and its data streams, starts the reader and PacketReader
 * threads, and sends a first packet. All connection state lives in the shared session object, and
 * run writes its fields in that order. If any step throws, run logs the exception, pauses half a
 * second, disconnects the session and tells its listener, if set, that the connection failed. Log
 * texts and numeric constants come from static tables filled once when the class loads.
 */
package game4;

import javax.microedition.io.SocketConnection;

import lib.Connector;

/**
 * Task for connecting to server.
 */
final class ConnectTask implements Runnable {

    /**
     * Address passed unchanged to Connector.open.
     */
    private final String url;
    private static String errorPrefix;
    private static String connectPrefix;
    private static String statusPrefix;
    private static int opaqueGuard;
    private static String statusSeparator;
    private static int[] numericTable;
    private static String configBlob;

    private ServerLink session;
    private static String openedMessage;

    /**
     * Stores reference to session object and URL used for connection.
     */
    ConnectTask(ServerLink session, String url) {
        this.session = session;
        this.url = url;
    }

    /**
     * Decodes a byte table whose last two bytes hold a big-endian 16-bit checksum of the decoded
     * bytes; returns "" if the checksum does not match or UTF-8 decoding throws.
     */
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int seed = opaqueGuard;
        }
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each output byte is the input byte XORed with (i*13)&0xff and with the key byte at
            // ((i*7)+3)&15, minus the key byte at i&15, kept to 8 bits.
            out[i] = (byte) ((((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(((i * 7) + 3)) & 0x0f] & 0xff)) - (key[(i) & 0x0f] & 0xff)) & 0xff);
        }
        int checksum = 0;
        for (int k = 0; k < length; k++) {
            // Rolling hash kept to 16 bits: each step multiplies by 31 and adds the next decoded
            // byte.
            checksum = ((checksum * 31) + (out[k] & 0xff)) & 0xffff;
        }
        if (checksum != ((((data[length] & 0xff) << 8) | (data[length + 1] & 0xff)))) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initNumericTable() {
        if (opaqueGuard != opaqueGuard) {
            int seed = opaqueGuard;
        }
        String s = configBlob;
        int n = (s.length() / 4);
        numericTable = new int[n];
        for (int k = 0; k < n; k++) {
            // Each group of four chars forms one int, with the first char in the high byte; chars
            // 0,0,1,2 give 258. Chars left over after the last full group are ignored.
            numericTable[k] = ((((s.charAt(k * 4)) << 24) | ((s.charAt(k * 4 + 1)) << 16) | ((s.charAt(k * 4 + 2)) << 8) | ((s.charAt(k * 4 + 3)))));
        }
    }
    static {
        // Order matters: initNumericTable reads configBlob, which initStrings sets.
        initStrings();
        initNumericTable();
    }

    /**
     * Connects to remote server. If fails - notifies listener with connection
     * close callback.
     */
    @Override
    public final void run() {
        if (opaqueGuard != opaqueGuard) {
            int seed = opaqueGuard;
        }
        SessionManager.log((new StringBuilder(connectPrefix)).append(
                this.url).toString());

        // The watchdog starts before the socket is opened, so it is running even if opening blocks
        // or fails.
        session.writeThread = (new Thread(new ConnectionWatchdog()));
        session.writeThread.start();

        // Both flags get the same table-derived value before any I/O, so the failure path below
        // sees them already set.
        session.closing = (numericTable[0] != 0);
        session.connected = (numericTable[0] != 0);
        try {
            String url = this.url;

            // Any exception from here to the return, even one thrown after threads have started,
            // falls through to the failure handling below.
            session.socket = (SocketConnection) Connector.open(url);
            SessionManager.log(openedMessage);

            ServerLink.setOutput(session, session.socket
                    .openDataOutputStream());
            session.input = session.socket.openDataInputStream();

            session.readThread = new Thread(ServerLink.readerOf(session));
            session.readThread.start();

            session.pingThread = (new Thread(new PacketReader(session)));
            session.pingThread.start();

            // Taken once the streams and both threads are up, just before the first packet is
            // sent.
            session.timestamp = System.currentTimeMillis();

            // The first packet carries only a type byte taken from numericTable[1].
            ServerLink.sendPacketOf(session, new PacketBuffer(
                    (byte) numericTable[1]));

            // closing changes only after the first send has returned without throwing.
            session.closing = (numericTable[2] != 0);

            SessionManager.log((new StringBuilder(statusPrefix)).append(
                    session.connected).append(statusSeparator).append(
                    session.closing).toString());

            ImageDecoder listener = session.listener;

            // Returning here means the sleep, disconnect and listener call run only after an
            // exception.
            return;
        } catch (Exception e) {
            SessionManager.log(errorPrefix.concat(String.valueOf(e)));
        }

        try {
            // Pause before tearing down; an interrupt only cuts the wait short.
            Thread.sleep(500);
        } catch (InterruptedException ignored) {
        }

        session.disconnect();

        // listener may be null, in which case the failure is only logged.
        if (session.listener != null)
            session.listener.onConnectFailed();
    }

    /**
     * Fills the log texts and configBlob; configBlob must be set before initNumericTable runs.
     */
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int seed = opaqueGuard;
        }
        connectPrefix = decodeString(new byte[] {});
        openedMessage = decodeString(new byte[] {});
        statusPrefix = decodeString(new byte[] {});
        statusSeparator = decodeString(new byte[] {});
        errorPrefix = decodeString(new byte[] {});
        byte[] data3 = new byte[18];
        data3[0] = -83;
        data3[1] = 36;
        data3[2] = -95;
        data3[3] = 88;
        data3[4] = 77;
        data3[6] = -11;
        data3[7] = -71;
        data3[8] = -113;
        data3[9] = -35;
        data3[10] = 62;
        data3[11] = -89;
        data3[12] = 22;
        data3[13] = 106;
        data3[14] = -113;
        data3[15] = -48;
        data3[16] = -30;
        data3[17] = -41;
        configBlob = decodeString(data3);
    }
}
