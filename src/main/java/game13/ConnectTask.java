/*
 * Connects a shared Config session to a socket on a worker thread and wires the session's streams
 * and threads to it. run logs the url and starts an InterruptTimer thread before the connection
 * attempt. It then opens the connection, binds its output, stores its input and starts two more
 * threads. It records the connect time, sends a first packet and logs the flags. Any exception
 * along that path is logged, followed by a half-second pause, session shutdown and release of the
 * session's image loader if one exists. The static initializer fills the log texts and
 * constantTable before any instance can run.
 */
package game13;

import javax.microedition.io.SocketConnection;

import lib.Connector;

final class ConnectTask implements Runnable {
    private final String url;

    /**
     * Shared connection state: run stores threads, streams, flags and the connect time on it, so
     * other readers only see these values once run has reached the matching step.
     */
    private Config session;

    static {
        // Order matters: initStrings sets constantData, which initConstantTable reads.
        initStrings();
        initConstantTable();
    }

    ConnectTask(Config session, String url) {
        this.session = session;
        this.url = url;
    }

    /**
     * Each of the first data.length - 2 bytes is XORed with (idx * 13) & 255 and a key byte, then
     * another key byte is subtracted. The last two bytes hold a checksum of the result. A checksum
     * mismatch or a charset failure yields "" instead of text.
     */
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int idx = 0; idx < length; idx = idx + 1) {
            out[idx] = (byte) (((data[idx] & 255) ^ ((idx * 13) & 255) ^ (key[((idx * 7) + 3) & 15] & 255)) - (key[idx & 15] & 255));
        }
        int checksum = 0;
        for (int k = 0; k < length; k = k + 1) {
            // Rolling 16-bit hash, checksum * 31 + byte, masked to 65535; for decoded bytes 1 then
            // 2 it gives 1, then 1 * 31 + 2 = 33.
            checksum = (checksum * 31 + (out[k] & 255)) & 65535;
        }
        // The stored checksum is big-endian: high byte at data[length], low byte at data[length +
        // 1].
        if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Packs each group of four chars of constantData into one int, first char in the top byte;
     * leftover chars past a multiple of four are ignored, so 10 chars give 2 entries.
     */
    private static void initConstantTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String text = constantData;
        int count = text.length() / 4;
        constantTable = new int[count];
        for (int idx = 0; idx < count; idx = idx + 1) {
            constantTable[idx] = (text.charAt(idx * 4) << 24) | (text.charAt(idx * 4 + 1) << 16) | (text.charAt(idx * 4 + 2) << 8) | text.charAt(idx * 4 + 3);
        }
    }

    @Override
    public final void run() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        SessionManager.logLine(new StringBuilder(ConnectTask.connectLogPrefix).append(this.url).toString());
        (session.timerThread = new Thread(new InterruptTimer())).start();
        // Both flags start from entry 0 of the table, before any network step can fail.
        session.ready = constantTable[0] != 0;
        session.secure = constantTable[0] != 0;
        try {
            String url = this.url;
            // The result must be a SocketConnection; any other type throws ClassCastException,
            // which lands in the catch below.
            session.instance = (SocketConnection) Connector.open(url);
            SessionManager.logLine(ConnectTask.connectedLogMessage);
            Config.bindOutput(session, session.instance.openDataOutputStream());
            session.input = session.instance.openDataInputStream();
            (session.readerThread = new Thread(Config.readLoop(session))).start();
            session.writerThread = new Thread(new PacketReader(session));
            session.writerThread.start();
            // The timestamp is taken after both worker threads are running and before the first
            // packet goes out.
            session.connectedAt = System.currentTimeMillis();
            Config.sendPacket(session, new DataPacket2((byte) constantTable[1]));
            // ready is updated only if sendPacket returned without throwing; on failure it keeps
            // the value from entry 0.
            session.ready = constantTable[2] != 0;
            SessionManager.logLine(new StringBuilder(ConnectTask.statusLogPrefix).append(session.secure).append(ConnectTask.statusLogSuffix).append(session.ready).toString());
            ImageLoader imageLoader = session.imageLoader;
            return;
        } catch (Exception e) {
            SessionManager.logLine(ConnectTask.errorLogPrefix.concat(String.valueOf(e)));
            try {
                // An interrupted pause is ignored so that shutdown and the loader release still
                // run.
                Thread.sleep(500L);
            } catch (InterruptedException ie) {
            }
            session.shutdown();
            if (session.imageLoader != null) {
                session.imageLoader.release();
            }
            return;
        }
    }

    /**
     * Must run before initConstantTable, because constantData is assigned here last.
     */
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        connectLogPrefix = decodeString(new byte[]{});
        connectedLogMessage = decodeString(new byte[]{});
        statusLogPrefix = decodeString(new byte[]{});
        statusLogSuffix = decodeString(new byte[]{});
        errorLogPrefix = decodeString(new byte[]{});
        byte[] encoded = new byte[18];
        encoded[0] = -83;
        encoded[1] = 36;
        encoded[2] = -95;
        encoded[3] = 88;
        encoded[4] = 77;
        encoded[6] = -11;
        encoded[7] = -71;
        encoded[8] = -113;
        encoded[9] = -35;
        encoded[10] = 62;
        encoded[11] = -89;
        encoded[12] = 22;
        encoded[13] = 106;
        encoded[14] = -113;
        encoded[15] = -48;
        encoded[16] = -30;
        encoded[17] = -41;
        constantData = decodeString(encoded);
    }

    private static String connectLogPrefix;

    private static String connectedLogMessage;

    private static String statusLogPrefix;

    private static int opaqueGuard;

    private static String statusLogSuffix;

    /**
     * Built from constantData. Entry 0 sets both flags at the start, entry 1 becomes the first
     * packet's byte, and entry 2 sets ready after the send.
     */
    private static int[] constantTable;

    private static String constantData;

    private static String errorLogPrefix;

}
