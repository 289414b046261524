/*
 * Runnable that opens a socket connection to url and wires it into a CommandQueue session. It
 * starts a watchdog thread first, then opens the connection and attaches the output and input
 * streams to the session. It then starts the writer and reader threads, records the connect time
 * and sends a first packet. Any exception along the way is logged; after a half-second pause the
 * task disconnects the session and notifies its listener through onConnectFailed.
 */
package game16;

import javax.microedition.io.SocketConnection;

import lib.Connector;

final class ServerConnectTask implements Runnable {
    private final String url;
    /**
     * Shared with the watchdog, writer and reader threads, which all see the fields assigned here.
     */
    private CommandQueue session;

    ServerConnectTask(CommandQueue session, String url) {
        this.session = session;
        this.url = url;
    }

    @Override
    public final void run() {
        GameCore.log(connectLogPrefix + this.url);
        (session.watchdog = new Thread(new ThreadWatchdog())).start();
        // Both flags take the value of flagTable[0] before connecting; enabled is reassigned after
        // the first packet is sent.
        session.enabled = flagTable[0] != 0;
        session.verbose = flagTable[0] != 0;
        try {
            String url = this.url;
            session.socket = (SocketConnection) Connector.open(url);
            GameCore.log(openedLogMessage);
            // Both streams are attached before the writer and reader threads start, so those
            // threads find them already set.
            CommandQueue.setOutput(session, session.socket.openDataOutputStream());
            session.input = session.socket.openDataInputStream();
            (session.writerThread = new Thread(CommandQueue.createWriter(session))).start();
            session.readerThread = new Thread(new PacketReader(session));
            session.readerThread.start();
            // connectedAt is taken after both threads are running and just before the first send.
            session.connectedAt = System.currentTimeMillis();
            // The first packet carries only the type byte flagTable[1].
            CommandQueue.send(session, new PacketBuffer((byte) flagTable[1]));
            session.enabled = flagTable[2] != 0;
            GameCore.log(statusLogPrefix + session.verbose + statusLogMiddle + session.enabled);
            KeyNormalizer listener = session.listener;
        } catch (Exception e) {
            // Failures in open, stream setup, thread start or the first send all end up here.
            GameCore.log(errorPrefix + String.valueOf(e));
            // An interrupt during the half-second pause ends it early and is ignored.
            try { Thread.sleep(500L); } catch (InterruptedException e1) {}
            session.disconnect();
            // The listener is optional; with none set, the failure is only logged.
            if (session.listener != null) {
                session.listener.onConnectFailed();
            }
        }
    }

    static {
        // initStrings must run first, because loadFlagTable reads flagTableSource.
        initStrings();
        loadFlagTable();
    }

    private static void initStrings() {
        connectLogPrefix = decodeString(new byte[]{});
        openedLogMessage = decodeString(new byte[]{});
        statusLogPrefix = decodeString(new byte[]{});
        statusLogMiddle = decodeString(new byte[]{});
        errorPrefix = decodeString(new byte[]{});
        byte[] bs = new byte[18];
        bs[0] = -83;
        bs[1] = 36;
        bs[2] = -95;
        bs[3] = 88;
        bs[4] = 77;
        bs[6] = -11;
        bs[7] = -71;
        bs[8] = -113;
        bs[9] = -35;
        bs[10] = 62;
        bs[11] = -89;
        bs[12] = 22;
        bs[13] = 106;
        bs[14] = -113;
        bs[15] = -48;
        bs[16] = -30;
        bs[17] = -41;
        // flagTableSource is decoded last, once all the log strings are set.
        flagTableSource = decodeString(bs);
    }

    // Packs every four characters of the source string into one int.
    private static void loadFlagTable() {
        String s = flagTableSource;
        // Characters past the last full group of four are dropped: a 6-character source yields one
        // int.
        int i = s.length() / 4;
        flagTable = new int[i];
        for (int i1 = 0; i1 < i; i1++) {
            flagTable[i1] = s.charAt(i1 * 4) << 24 | s.charAt(i1 * 4 + 1) << 16 | s.charAt(i1 * 4 + 2) << 8
                    | s.charAt(i1 * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] bs) {
        int i = bs.length - 2;
        byte[] bs1 = new byte[i];
        byte[] bs2 = {};
        for (int i1 = 0; i1 < i; i1++) {
            bs1[i1] = (byte) ((bs[i1] & 0xff ^ i1 * 13 & 0xff ^ bs2[i1 * 7 + 3 & 0xf] & 0xff) - (bs2[i1 & 0xf] & 0xff)
                    & 0xff);
        }
        int i1 = 0;
        for (int i2 = 0; i2 < i; i2++) {
            // A 16-bit rolling hash h = h*31 + b runs over the decoded bytes. It must equal the
            // big-endian value of the last two input bytes, or the result is "".
            i1 = i1 * 31 + (bs1[i2] & 0xff) & 0xffff;
        }
        if (i1 != ((bs[i] & 0xff) << 8 | bs[i + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(bs1, 0, i, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String connectLogPrefix;
    private static String openedLogMessage;
    private static String statusLogPrefix;
    private static String statusLogMiddle;
    private static String errorPrefix;
    private static int[] flagTable;
    private static String flagTableSource;
}
