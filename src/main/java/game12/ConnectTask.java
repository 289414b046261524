/*
 * Opens a socket connection for a Config session on its own thread and wires up the session's
 * traffic. run() first starts a watchdog thread, then opens the stored url and attaches the output
 * and input streams to the session. It then starts a writer thread and a PacketReader thread that
 * share that session, and sends a first packet. Its log texts and small integer table are built
 * once in the static initializer. On failure the session is disconnected and its loader, if any,
 * is shut down.
 */
package game12;

import javax.microedition.io.SocketConnection;

import lib.Connector;

final class ConnectTask implements Runnable {
    private final String url;

    private Config session;

    private static String connectedMsg;

    private static String errorPrefix;

    private static String logPrefix;

    private static String statusPrefix;

    private static String statusSuffix;

    private static String encodedTable;
    private static int[] intTable;
    private static int opaqueSeed;

    static {
        initStrings();
        initIntTable();
    }

    ConnectTask(Config session, String url) {
        this.session = session;
        this.url = url;
    }

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        int markA = opaqueSeed;
        // The last two input bytes carry the expected checksum, so only data.length - 2 bytes are
        // payload.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        int pos;
        for (pos = 0; pos < len; pos++)
            out[pos] = (byte) ((data[pos] & 0xFF ^ pos * 13 & 0xFF ^ key[pos * 7 + 3 & 0xF] & 0xFF) - (key[pos & 0xF] & 0xFF) & 0xFF);
        // Rolling 16-bit sum: each step multiplies by 31, adds the next byte and masks with
        // 0xFFFF, so output bytes 1 and 2 give 1*31+2 = 33, and the tail must then read 0x00 0x21
        // big-endian.
        int checksum = 0;
        for (pos = 0; pos < len; pos++)
            checksum = checksum * 31 + (out[pos] & 0xFF) & 0xFFFF;
        if (checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF))
            return "";
        // A failed character decode also yields an empty string, so callers get an empty string
        // rather than null.
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded table into one int.
    private static void initIntTable() {
        int markA = opaqueSeed;
        String table = encodedTable;
        // Characters past the last multiple of four are ignored; characters 0, 0, 1, 2 pack to
        // 1<<8 | 2 = 258.
        int count = table.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++)
            intTable[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
    }

    /**
     * Runs on its own thread; the session's flags, streams and threads are all set here.
     */
    @Override
    public final void run() {
        int markA = opaqueSeed;
        AppCore.log(logPrefix + this.url);
        // The watchdog is stored on the session and started before the connection attempt, so it
        // is already running while Connector.open blocks.
        Thread watchdog = new Thread(new ConnectionWatchdog());
        (session.watchdog = watchdog).start();
        // Both flags are reset from whether table entry 0 is nonzero before any I/O happens.
        session.connected = (intTable[0] != 0);
        session.guest = (intTable[0] != 0);
        try {
            String address = this.url;
            session.socket = (SocketConnection) Connector.open(address);
            AppCore.log(connectedMsg);
            // The streams are attached to the session before the writer and reader threads are
            // built from it.
            Config.setOutput(session, session.socket.openDataOutputStream());
            session.input = session.socket.openDataInputStream();
            session.writeThread = new Thread(Config.createWriter(session));
            session.writeThread.start();
            session.readThread = new Thread(new PacketReader(session));
            session.readThread.start();
            // lastActivity is stamped only once both threads have been started.
            session.lastActivity = System.currentTimeMillis();
            // The first packet's byte comes from table entry 1; connected is set from entry 2 only
            // if this send returns without throwing.
            Config.send(session, new Packet((byte)intTable[1]));
            session.connected = (intTable[2] != 0);
            AppCore.log(statusPrefix + session.guest + statusSuffix + session.connected);
            ImageLoader loader = session.loader;
            return;
        } catch (Exception e) {
            // Any failure, including a ClassCastException if the opened connection is not a
            // SocketConnection, is logged; after a 500 ms pause the session is torn down.
            AppCore.log(errorPrefix.concat(String.valueOf(e)));
            try {
                Thread.sleep(500L);
            } catch (InterruptedException interruptedException) {}
            session.disconnect();
            // loader can be null here, so it is checked before shutdown.
            if (session.loader != null)
                session.loader.shutdown();
            return;
        }
    }

    /**
     * Fills the five log texts and encodedTable; this must finish before initIntTable runs.
     */
    private static void initStrings() {
        int markA = opaqueSeed;
        logPrefix = decodeString(new byte[] {});
        connectedMsg = decodeString(new byte[] {});
        statusPrefix = decodeString(new byte[] {});
        statusSuffix = decodeString(new byte[] {});
        errorPrefix = decodeString(new byte[] {});
        byte[] encoded = new byte[18];
        encoded[0] = -83; encoded[1] = 36; encoded[2] = -95; encoded[3] = 88; encoded[4] = 77;
        encoded[6] = -11; encoded[7] = -71; encoded[8] = -113; encoded[9] = -35; encoded[10] = 62;
        encoded[11] = -89; encoded[12] = 22; encoded[13] = 106; encoded[14] = -113; encoded[15] = -48;
        encoded[16] = -30; encoded[17] = -41;
        encodedTable = decodeString(encoded);
    }
}
