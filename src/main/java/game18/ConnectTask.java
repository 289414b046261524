/*
 * Runs on its own thread to open a socket connection for a shared Cache session and start its I/O.
 * run starts a TimeoutWatchdog, opens the SocketConnection at url, stores both data streams on the
 * session, starts a writer thread and a PacketReader thread, stamps connectedAt and sends a first
 * PacketBuffer. The session's connected and ready flags are set from the static numbers table
 * before and after that work. On any exception, run logs it, waits half a second, disconnects the
 * session and resets its listener if one is set.
 */
package game18;

import javax.microedition.io.SocketConnection;

import lib.Connector;

final class ConnectTask implements Runnable {
    private static int[] numbers;
    private static String numberSource;
    static {
   ConnectTask.initStrings();
   ConnectTask.initNumbers();
    }
    private static String errorPrefix;
    private static String logPrefix;
    private static String statusPrefix;
    private static int opaqueFlag;
    private static String streamSuffix;
    private static String connectedMessage;
    private final String url;
    /**
     * The shared session; run writes its connection, streams, thread handles, flags and timestamp.
     */
    private Cache session;
    
    ConnectTask(Cache session, String url) {
        this.session = session;
        this.url = url;
    }
    
    
    @Override
    public final void run() {
        if (opaqueFlag != opaqueFlag) {
            // Never true.
            return;
        }
        
        AppSession.log(new StringBuilder(ConnectTask.logPrefix).append(this.url).toString());
        (this.session.watchdogThread = new Thread(new TimeoutWatchdog())).start();
        
        // Both flags are set before any network I/O, so they hold this value while the connect is
        // in progress.
        this.session.connected = ConnectTask.numbers[0] != 0;
        this.session.ready = ConnectTask.numbers[0] != 0;
        
        try {
            String connectionUrl = ConnectTask.this.url;
            
            // Connector.open may block or throw; any failure from here to the end of the try goes
            // to the catch below.
            this.session.connection = (SocketConnection)Connector.open(connectionUrl);
            
            AppSession.log(ConnectTask.connectedMessage);
            
            // Both streams are stored on the session before the writer and reader threads start,
            // and those threads receive only the session.
            Cache.setOutput(
                this.session,
                this.session.connection.openDataOutputStream());
            
            this.session.input = this.session.connection.openDataInputStream();
            
            (this.session.writerThread = new Thread(Cache.createWriter(this.session))).start();
            
            this.session.readerThread = new Thread(new PacketReader(this.session));
            
            this.session.readerThread.start();
            
            // Stamped after both I/O threads are running and just before the first packet is sent.
            this.session.connectedAt = System.currentTimeMillis();
            
            // The first packet's type byte is numbers[1], narrowed to a byte.
            Cache.send(this.session, new PacketBuffer((byte) ConnectTask.numbers[1]));
            
            // connected is set a second time, from numbers[2], once the first packet has been
            // handed to Cache.send.
            this.session.connected = ConnectTask.numbers[2] != 0;
            
            AppSession.log(
                new StringBuilder(ConnectTask.statusPrefix)
                    .append(this.session.ready)
                    .append(ConnectTask.streamSuffix)
                    .append(this.session.connected)
                    .toString());
            
            SessionListener listener = this.session.listener;
            
        } catch (Exception e) {
            // The catch covers failures from the open, from either stream and from the thread
            // starts alike.
            AppSession.log(ConnectTask.errorPrefix.concat(String.valueOf(e)));
            
            try {
                // The half-second pause comes before disconnect; an interrupt only cuts it short.
                Thread.sleep(500);
            } catch (InterruptedException ignored) {}
            
            this.session.disconnect();
            
            // The listener is optional, so reset is called only when one is set.
            if (this.session.listener != null) {
                this.session.listener.reset();
            }
        }
    }
    
    private static void initStrings() {
        if (ConnectTask.opaqueFlag != ConnectTask.opaqueFlag) return;

        ConnectTask.logPrefix =
            ConnectTask.decodeString(new byte[0]);

        ConnectTask.connectedMessage =
            ConnectTask.decodeString(new byte[0]);

        ConnectTask.statusPrefix =
            ConnectTask.decodeString(new byte[0]);

        ConnectTask.streamSuffix =
            ConnectTask.decodeString(new byte[0]);

        ConnectTask.errorPrefix =
            ConnectTask.decodeString(new byte[0]);

        ConnectTask.numberSource =
            ConnectTask.decodeString(new byte[] {
                (byte) 0xAD, 0x24, (byte) 0xA1, 0x58, 0x4D,
                0x00, (byte) 0xF5, (byte) 0xB9,
                (byte) 0x8F, (byte) 0xDD, 0x3E, (byte) 0xA7,
                0x16, 0x6A, (byte) 0x8F, (byte) 0xD0,
                (byte) 0xE2, (byte) 0xD7
            });

    }
    
    private static String decodeString(byte[] encoded) {
        if (ConnectTask.opaqueFlag != ConnectTask.opaqueFlag) return null;

        // The last two bytes are a big-endian checksum rather than payload, so the input must hold
        // at least two bytes.
        int payloadLength = encoded.length - 2;

        byte[] decoded = new byte[payloadLength];

        byte[] mask = new byte[] {};

        for (int i = 0; i < payloadLength; i++) {
            int b = encoded[i] & 0xFF;

            // Each byte is XORed with (i*13)&0xFF and one mask byte, and a second mask byte is
            // then subtracted; index2 and index3 both stay within 0..15.
            int index1 = (i * 13) & 0xFF;
            int index2 = ((i * 7) + 3) & 0x0F;
            int index3 = i & 0x0F;

            int m1 = mask[index2] & 0xFF;
            int m2 = mask[index3] & 0xFF;

            int value = (b ^ index1 ^ m1) - m2;

            decoded[i] = (byte) (value & 0xFF);
        }

        int checksum = 0;

        for (int i = 0; i < payloadLength; i++) {
            // This is a rolling hash kept to 16 bits: for decoded bytes 0x41 and 0x42 it goes 65,
            // then 65*31+66 = 2081 = 0x0821.
            checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        // The high byte comes first, so trailing bytes 0x08, 0x21 would match the 0x0821 example
        // above.
        int expected =
            ((encoded[payloadLength] & 0xFF) << 8)
            | (encoded[payloadLength + 1] & 0xFF);

        // A checksum mismatch returns an empty string rather than null or an exception.
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, payloadLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    private static void initNumbers() {
        if (ConnectTask.opaqueFlag != ConnectTask.opaqueFlag) return;

        String source = ConnectTask.numberSource;

        // Four chars make one int; leftover chars are dropped when the length is not a multiple of
        // four, so 9 chars give 2 ints.
        int count = source.length() / 4;
        numbers = new int[count];

        for (int i = 0; i < count; i++) {
            int a = source.charAt(i * 4) << 24;
            int b = source.charAt(i * 4 + 1) << 16;
            int c = source.charAt(i * 4 + 2) << 8;
            int d = source.charAt(i * 4 + 3);

            // The first char lands in the top byte; for example, chars 0, 0, 1, 2 give (1<<8)|2 =
            // 258.
            numbers[i] = a | b | c | d;
        }
    }
    
}
