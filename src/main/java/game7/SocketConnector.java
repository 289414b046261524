/*
 * Runs on its own thread to open a socket session for an Audio object and start its I/O. run logs
 * the URL, starts an InterruptWatchdog thread and seeds the session's ready and enabled flags. It
 * then opens the connection, attaches the output and input streams, starts the reader and
 * PacketReader threads, stamps lastActivity and sends one initial PacketStream. An exception
 * anywhere along that path logs the error, waits half a second, disconnects the session and
 * notifies its listener. Class setup decodes the log strings and encodedData before packing
 * encodedData into settingsValues.
 */
package game7;

import javax.microedition.io.SocketConnection;

import lib.Connector;

// Opens the SocketConnection and performs the initial setup: streams,
// reader and writer threads, handshake -- or cleanup and listener
// notification when the connection fails.
final class SocketConnector implements Runnable {
    /**
     * Shared with the threads started in run; every connection resource is stored on this object,
     * not here.
     */
    private Audio session;

    // The destination URL for this connection attempt.
    private final String url;

    /**
     * Only stores its arguments; nothing connects until run is invoked.
     */
    SocketConnector(Audio audio, String urlArg) {
        this.session = audio;
        this.url = urlArg;
    }

    // Decodes an obfuscated string: XOR with index*13 and a repeating key,
    // then subtract the key bytes; returns "" when the 16-bit checksum in
    // the last two bytes does not match.
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        // The payload length leaves out the two trailing checksum bytes.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] keyData = new byte[0];

        for (int i = 0; i < len; i++) {
            int val = (data[i] & 0xFF) ^ (i * 13 & 0xFF);
            int keyIdx = ((i * 7) + 3) & 15;
            val ^= keyData[keyIdx] & 0xFF;
            val -= keyData[i & 15] & 0xFF;
            result[i] = (byte) (val & 0xFF);
        }

        // Each step multiplies by 31 and adds the next byte, kept to 16 bits, so the bytes 4 and 5
        // give 4, then 4*31+5 = 129.
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = ((checksum * 31) + (result[i] & 0xFF)) & 0xFFFF;
        }

        // Compared high byte first, so a sum of 129 needs the trailing bytes 0x00 0x81.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String logPrefix;
    private static String connectedMessage;
    private static String statusPrefix;
    private static String separator;
    private static String errorPrefix;

    static {
        // Must run before initSettingsValues, which reads the encodedData set here.
        initStrings();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        logPrefix = decodeString(new byte[]{
        });
        connectedMessage = decodeString(new byte[]{
        });
        statusPrefix = decodeString(new byte[]{
        });
        separator = decodeString(new byte[]{
        });
        errorPrefix = decodeString(new byte[]{
        });
        encodedData = decodeString(new byte[]{
                (byte) 0xAD, (byte) 0x24, (byte) 0xA1, (byte) 0x58,
                (byte) 0x4D, (byte) 0x00, (byte) 0xF5, (byte) 0xB9,
                (byte) 0x8F, (byte) 0xDD, (byte) 0x3E, (byte) 0xA7,
                (byte) 0x16, (byte) 0x6A, (byte) 0x8F, (byte) 0xD0,
                (byte) 0xE2, (byte) 0xD7
        });
    }

    // Only ever compared with itself; those checks never fire.
    private static int opaqueGuard = 0;

    /**
     * Has no initializer, so the value decoded in initStrings survives to the second static block.
     */
    private static String encodedData;
    /**
     * run reads indices 0 to 2, so encodedData needs at least 12 chars.
     */
    private static int[] settingsValues;

    // Packs every four chars of encodedData into one int.
    private static void initSettingsValues() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        String encoded = encodedData;
        // Trailing chars that do not fill a group of four are ignored.
        int numInts = encoded.length() / 4;
        settingsValues = new int[numInts];
        for (int i = 0; i < numInts; i++) {
            settingsValues[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | encoded.charAt(i * 4 + 3);
        }
    }

    static {
        initSettingsValues();
    }

    // Opens the socket, sets up reader/writer, sends the handshake,
    // and notifies the listener on failure.
    @Override
    public final void run() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        SessionManager.logMessage(new StringBuilder(logPrefix).append(url)
                .toString());

        // Started before the try, so the watchdog keeps running whether or not the connection
        // opens.
        session.worker = new Thread(new InterruptWatchdog());
        session.worker.start();

        // Both flags start from the same value; only enabled is changed again after the handshake.
        session.enabled = (settingsValues[0] != 0);
        session.ready = (settingsValues[0] != 0);

        try {
            String connUrl = url;
            // Connector.open blocks this thread until it returns or throws; any failure from here
            // on goes to the catch.
            session.socket = (SocketConnection) Connector.open(connUrl);
            SessionManager.logMessage(connectedMessage);

            // The output stream is attached before sendPacket is called further down on this same
            // thread.
            Audio.attachOutput(session, session.socket.openDataOutputStream());

            // Stored on the session before the reader task is created from it.
            session.input = session.socket.openDataInputStream();
            session.readerThread =
                    new Thread(Audio.createReaderTask(session));
            session.readerThread.start();

            session.writerThread = new Thread(new PacketReader(session));
            session.writerThread.start();

            // Stamped after both threads start and before the first packet is sent.
            session.lastActivity = System.currentTimeMillis();

            // The byte cast keeps only the low 8 bits; for example, 0x1FF would be sent as 0xFF.
            int typeCode = settingsValues[1];
            Audio.sendPacket(session, new PacketStream((byte) typeCode));

            // enabled is replaced after the send, while ready keeps its seeded value; the log line
            // below reports both.
            session.enabled = (settingsValues[2] != 0);

            SessionManager.logMessage(new StringBuilder(statusPrefix)
                    .append(session.ready).append(separator)
                    .append(session.enabled).toString());
        } catch (Exception e) {
            // Any exception from open, stream setup, thread start or the send ends up here.
            SessionManager.logMessage(new StringBuilder(errorPrefix)
                    .append(e).toString());
            try {
                // Half-second pause before teardown; an interrupt only cuts it short.
                Thread.sleep(500L);
            } catch (InterruptedException ie) {
                // ignore
            }
            // disconnect is called before the listener is notified.
            session.disconnect();
            // The listener is optional; without one, the failure is only logged.
            if (session.listener != null) {
                session.listener.notifyFailure();
            }
        }
    }
}
