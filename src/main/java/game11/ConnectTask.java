/*
 * Opens a socket to the given URL on its own thread and wires the resulting streams and worker
 * threads into the shared NetworkClient. The run sequence is fixed: start the watchdog, set both
 * state flags, open the connection, attach the output and then the input stream, start the sender
 * and reader threads, stamp the start time, send an opening packet and update the connecting flag.
 * Any exception on that path is logged and followed by a half-second pause, a disconnect and, if a
 * listener is set, a failure callback.
 */
package game11;

import javax.microedition.io.SocketConnection;

import lib.Connector;

final class ConnectTask implements Runnable {
    private NetworkClient client;
    private final String url;
    private static String urlLogPrefix;
    private static String openedLog;
    private static int opaqueGuard;
    private static String errorLogPrefix;
    private static String flagsLogPrefix;
    private static String flagsLogSeparator;
    private static int[] numbers;
    private static String packedNumbers;

    /**
     * Keeps the client by reference, so every field written in run lands on that shared object.
     */
    ConnectTask(NetworkClient client, String url) {
        this.client = client;
        this.url = url;
    }

    // Декодирует строку; при несовпадении контрольной суммы возвращает пустую строку.
    private static String decode(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = new byte[0];

        int i;
        for(i = 0; i < length; ++i) {
            plain[i] = (byte)((data[i] & 255 ^ 13 * i & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        i = 0;

        for(int j = 0; j < length; ++j) {
            i = i * 31 + (plain[j] & 255) & '\uffff';
        }

        if (i != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        } else {
            try {
                // UTF-8 is requested by name, and an unsupported encoding also falls back to an
                // empty string.
                return new String(plain, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    // Собирает по четыре символа строки в одно число.
    private static void unpackNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        String source = packedNumbers;
        int count = source.length() / 4;
        numbers = new int[count];

        for(int i = 0; i < count; ++i) {
            numbers[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }

    }

    @Override
    public final void run() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        DebugLog.log(urlLogPrefix + this.url);
        (this.client.watchdog = new Thread(new Watchdog())).start();
        // Both flags are set from the same value before opening, so they start out equal.
        this.client.connecting = numbers[0] != 0;
        this.client.disconnecting = numbers[0] != 0;

        try {
            String address = this.url;
            this.client.connection = (SocketConnection)Connector.open(address);
            DebugLog.log(openedLog);
            // Both streams are set on the client before either worker thread is started.
            NetworkClient.setOutputStream(this.client, this.client.connection.openDataOutputStream());
            this.client.input = this.client.connection.openDataInputStream();
            (this.client.senderThread = new Thread(NetworkClient.getSender(this.client))).start();
            this.client.readerThread = new Thread(new PacketReader(this.client));
            this.client.readerThread.start();
            // Stamped after the threads start and just before the first packet is written.
            this.client.startTime = System.currentTimeMillis();
            // The opening packet carries a single type byte taken from numbers[1] and cut to eight
            // bits by the cast.
            NetworkClient.writePacket(this.client, new Packet((byte)numbers[1]));
            // Reached only when every step above succeeded. An exception skips it and leaves the
            // earlier value in place.
            this.client.connecting = numbers[2] != 0;
            DebugLog.log(flagsLogPrefix + this.client.disconnecting + flagsLogSeparator + this.client.connecting);
            ConnectListener listener = this.client.listener;

        } catch (Exception e) {
            // String.valueOf(e) puts the exception's string form after the prefix.
            DebugLog.log(errorLogPrefix.concat(String.valueOf(e)));

            try {
                // The pause runs before disconnecting, and an interruption only cuts it short.
                Thread.sleep(500L);
            } catch (InterruptedException interrupted) {
            }

            this.client.disconnect();
            // The callback is optional, so a client without a listener simply ends up
            // disconnected.
            if (this.client.listener != null) {
                this.client.listener.onConnectFailed();
            }

        }
    }

    static {
        // initStrings must run first because unpackNumbers reads packedNumbers, which initStrings
        // sets.
        initStrings();
        unpackNumbers();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        urlLogPrefix = decode(new byte[0]);
        openedLog = decode(new byte[0]);
        flagsLogPrefix = decode(new byte[0]);
        flagsLogSeparator = decode(new byte[0]);
        errorLogPrefix = decode(new byte[0]);
        // The last two of these eighteen bytes are the checksum that decode verifies.
        byte[] data = new byte[]{-83, 36, -95, 88, 77, 0, -11, -71, -113, -35, 62, -89, 22, 106, -113, -48, -30, -41};
        packedNumbers = decode(data);
    }
}
