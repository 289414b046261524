/*
 * Runs on its own thread to open a socket connection to a stored URL and wire it into a shared
 * Config session. run first starts a watchdog thread, then opens the connection, attaches the
 * output and input streams, starts two more threads, records the connect time and sends an initial
 * packet whose type byte comes from the numeric table. Any failure is logged, then followed by a
 * half-second pause, a disconnect, and stopping the session's hasher if it has one. Class setup
 * decodes the log texts and a key string, then packs that string into the ints used for flags and
 * the packet type.
 */
package game23;

import javax.microedition.io.SocketConnection;

import lib.Connector;

final class ConnectTask implements Runnable {
    /**
     * Session state shared with the threads started here; run writes its socket, streams, threads,
     * flags and connect time.
     */
    private Config session;
    private final String url;
    /**
     * Ints packed from the decoded key string, four chars each; entries 0 and 2 become boolean
     * flags and entry 1 becomes the first packet's type byte.
     */
    private static int[] numericTable;
    private static String logPrefix;
    private static int opaqueInt;
    private static String statusPrefix;
    private static String statusSuffix;
    private static String errorPrefix;
    private static String connectedMessage;
    private static String encodedKeys;

    @Override
    public final void run() {
        if (opaqueInt != opaqueInt)
            ;
        GameState.log(new StringBuilder(logPrefix).append(url).toString());

        // The watchdog starts before the connection attempt, so it is already running while
        // Connector.open blocks or fails.
        session.writerThread = new Thread(new ConnectionWatchdog());
        session.writerThread.start();
        // Both flags are set from entry 0 before connecting; connected is set again, from entry 2,
        // only after the first packet has been sent.
        session.connected = numericTable[0] != 0;
        session.traceEnabled = numericTable[0] != 0;
        try {
            String url = this.url;
            // Any exception from here to the end of the block skips straight to the catch, leaving
            // later steps undone.
            session.socket = (SocketConnection) Connector.open(url);

            GameState.log(connectedMessage);
            // Both streams are attached before the reader threads are built from the session, so
            // those threads find them already set.
            Config.setOutput(session, session.socket.openDataOutputStream());
            session.input = session.socket.openDataInputStream();
            session.readerThread = new Thread(Config.createReader(session));
            session.readerThread.start();
            session.streamReader = new Thread(new StreamReader(session));
            session.streamReader.start();
            // Timestamp taken after the threads start and before the first packet goes out.
            session.connectTime = System.currentTimeMillis();

            // The first packet carries only a type byte, taken from entry 1 and narrowed by the
            // byte cast.
            PacketBuffer pb = new PacketBuffer((byte) numericTable[1]);
            Config.send(session, pb);

            session.connected = numericTable[2] != 0;
            GameState.log(new StringBuilder(statusPrefix).append(session.traceEnabled)
                    .append(statusSuffix).append(session.connected).toString());
        } catch (Exception e) {
            GameState.log(errorPrefix + e);
            try {
                // Pause half a second before teardown; an interrupt only ends the pause early.
                Thread.sleep(500L);
            } catch (InterruptedException ie) {
            }
            session.disconnect();
            // The hasher is optional, so it is stopped only when the session has one.
            if (session.hasher != null) {
                session.hasher.stop();
            }
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decryptString(byte[] key) {
        int nk = opaqueInt;
        if (nk != opaqueInt) {
            nk = opaqueInt;
        }
        // The last two input bytes are a checksum stored high byte first, so the decoded body is
        // two bytes shorter than the input.
        byte[] enc = new byte[key.length - 2];
        byte[] k = {};
        int li = 0;
        while (li < enc.length) {
            // Each byte is XORed with a position mask (i*13 kept to 8 bits, e.g. 26 at i=2) and a
            // key byte, and then the key byte at i mod 16 is subtracted.
            enc[li] = (byte) ((key[li] & 0xFF) ^ ((li * 13) & 0xFF)
                    ^ (k[(li * 7 + 3) & 15] & 0xFF));
            enc[li] = (byte) ((enc[li] - k[li & 15] & 0xFF));
            li++;
        }
        li = 0;
        int checksum = 0;
        for (; li < enc.length; li++) {
            // Rolling hash that multiplies by 31, adds the byte and keeps 16 bits; bytes 1 and 2
            // give 1, then 1*31+2 = 33.
            checksum = (checksum * 31 + (enc[li] & 0xFF)) & 65535;
        }
        if (checksum != ((key[enc.length] & 0xFF) << 8 | key[enc.length + 1] & 0xFF)) {
            return "";
        }
        try {
            // An unsupported encoding also yields an empty string.
            return new String(enc, 0, enc.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initNumericTable() {
        int nk = opaqueInt;
        if (nk != opaqueInt) {
            nk = opaqueInt;
        }
        String s = encodedKeys;
        // Leftover chars beyond a multiple of four are ignored; a 10-char string gives two ints.
        numericTable = new int[s.length() / 4];
        int i = 0;
        while (i < numericTable.length) {
            // Each char stays in its own byte only if it is below 256; chars 0, 0, 1, 2 pack to
            // 258.
            numericTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
            i++;
        }
    }

    /**
     * Only stores the session and URL; nothing connects until run is called.
     */
    ConnectTask(Config config, String string) {
        session = config;
        url = string;
    }

    static {
        // Strings must be decoded first, because the table is packed from encodedKeys.
        initStrings();
        initNumericTable();
    }

    private static void initStrings() {
        int nk = opaqueInt;
        if (nk != opaqueInt) {
            nk = opaqueInt;
        }

        logPrefix = decryptString(new byte[]{});
        connectedMessage = decryptString(new byte[]{});
        statusPrefix = decryptString(new byte[]{});
        statusSuffix = decryptString(new byte[]{});
        errorPrefix = decryptString(new byte[]{});
        encodedKeys = decryptString(new byte[]{(byte) 173, 36, (byte) 161, 88, 77, 0, (byte) 245, (byte) 185, (byte) 143, (byte) 221, 62, (byte) 167, 22, 106, (byte) 143, (byte) 208, (byte) 226, (byte) 215});
    }
}
