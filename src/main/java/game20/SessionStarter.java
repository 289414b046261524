/*
 * Runnable that opens a socket session for a Connection and starts its worker threads. run() wires
 * streams and threads into the shared Connection, then sends a first packet. On any failure it
 * disconnects and stops the image decoder. Its messages and numeric codes come from static tables
 * filled once, before any instance exists.
 */
package game20;

import javax.microedition.io.SocketConnection;

import lib.Connector;

final class SessionStarter
implements Runnable {
    private final String url;
    private static String errorPrefix;
    private static String logPrefix;
    private static String statusPrefix;
    private static int opaque;
    private static String statusSuffix;
    private static int[] codes;
    private static String keyData;
    private Connection session;
    private static String connectMessage;

    static {
        // Strings must come first, because initNumbers reads keyData, which initStrings sets.
        SessionStarter.initStrings();
        SessionStarter.initNumbers();
    }

    SessionStarter(Connection session, String url) {
        this.session = session;
        this.url = url;
    }

    /**
     * Turns bytes into text. All but the last two bytes are unmixed with a key. The last two bytes
     * hold a big-endian 16-bit checksum of the result. A mismatch or a failed UTF-8 conversion
     * gives an empty string.
     */
    private static String decodeString(byte[] data) {
        if (opaque != opaque) {
            int n = opaque;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - 
                    (key[i & 15] & 255) & 255);
        }
        // Rolling hash kept to 16 bits. For decoded bytes 1, 2 it runs 0*31+1=1, then 1*31+2=33,
        // so the trailing bytes must be 0 and 33.
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
        }
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Packs each group of four chars into one int, high char first. For example, chars 0, 0, 1, 2
     * give 258.
     */
    private static void initNumbers() {
        if (opaque != opaque) {
            int n = opaque;
        }
        String data = keyData;
        int count = data.length() / 4;
        codes = new int[count];
        for (int i = 0; i < count; ++i) {
            SessionStarter.codes[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void run() {
        if (opaque != opaque) {
            int n = opaque;
        }
        // Logs the target address before anything else, so a failed open still leaves a trace.
        Log.log(new StringBuilder().append(logPrefix).append(this.url).toString());
        this.session.keepAlive = new Thread((Runnable)new Worker());
        this.session.keepAlive.start();
        this.session.ready = codes[0] != 0;
        this.session.debug = codes[0] != 0;
        try {
            String url = this.url;
            this.session.instance = (SocketConnection)Connector.open(url);
            Log.log(SessionStarter.connectMessage);
            // Output must be attached before the send below, which writes through it.
            Connection.attachOutput(this.session, this.session.instance.openDataOutputStream());
            // Both stream fields are set before the threads that receive this session are started.
            this.session.input = this.session.instance.openDataInputStream();
            this.session.pollThread = new Thread((Runnable)Connection.createReader(this.session));
            this.session.pollThread.start();
            this.session.readThread = new Thread((Runnable)new Reader(this.session));
            this.session.readThread.start();
            // The start time is stamped before the first packet is sent.
            this.session.startedAt = System.currentTimeMillis();
            // The packet type comes from the code table.
            Connection.send(this.session, new Packet((byte)codes[1]));
            this.session.ready = codes[2] != 0;
            Log.log(new StringBuilder().append(statusPrefix).append(this.session.debug).append(statusSuffix).append(this.session.ready).toString());
            ImageDecoder imageDecoder = this.session.imageDecoder;
            return;
        }
        catch (Exception e) {
            // On any exception, the session is torn down after a half-second pause.
            Log.log(errorPrefix.concat(String.valueOf(e)));
            try {
                Thread.sleep(500L);
            }
            catch (InterruptedException interrupted) {
            }
            this.session.disconnect();
            // The image decoder may be absent, so it is stopped only when set.
            if (this.session.imageDecoder == null) return;
            this.session.imageDecoder.stop();
            return;
        }
    }

    /**
     * Fills the static message strings and keyData through decodeString. keyData feeds the code
     * table.
     */
    private static void initStrings() {
        if (opaque != opaque) {
            int n = opaque;
        }
        logPrefix = SessionStarter.decodeString(new byte[0]);
        connectMessage = SessionStarter.decodeString(new byte[0]);
        statusPrefix = SessionStarter.decodeString(new byte[0]);
        statusSuffix = SessionStarter.decodeString(new byte[0]);
        errorPrefix = SessionStarter.decodeString(new byte[0]);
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
        keyData = SessionStarter.decodeString(encoded);
    }
}
