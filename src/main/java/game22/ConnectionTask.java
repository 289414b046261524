/*
 * Runs one connection attempt: it logs the target URL, starts a watchdog thread, opens a socket
 * and hands the socket's streams to the owning Connection2. It then starts a receiver thread and a
 * PacketReader thread, stamps the connect time and sends an opening DataPacket. The static block
 * decodes strings first and then unpacks ints from one of them, so initStrings must run before
 * initTable. A failure anywhere in setup is logged, then followed by a short pause, a disconnect
 * and a codec shutdown.
 */
package game22;

import javax.microedition.io.SocketConnection;

import lib.Connector;

final class ConnectionTask implements Runnable {
    /**
     * URL to connect to.
     */
    private final String url;

    private static String errorPrefix;
    private static String decoy0;
    private static String decoy1;
    private static String decoy2;

    private static int guard;
    private static String decoy3;
    /**
     * Ints unpacked from encodedValues: entry 0 seeds both flags, entry 1 gives the opening packet
     * type and entry 2 the final verbose value.
     */
    private static int[] constants;
    private static String encodedValues;

    private Connection2 game;
    private static String connectedMessage;


    static {
        initStrings();
        initTable();
    }

    ConnectionTask(Connection2 owner, String url) {
        this.game = owner;
        this.url = url;
    }

    /* Decodes an encoded string; returns "" when the trailing checksum does not match. */
    private static String decodeString(byte[] data) {
        if (guard != guard) { int snapshot = guard; }
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {  };
        for (int i = 0; i < length; i++) {
            out[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF)
                    ^ ((key[(i * 7 + 3) & 0x0F]) & 0xFF))
                    - ((key[i & 0x0F]) & 0xFF) & 0xFF
            );
        }
        int crc = 0;
        for (int j = 0; j < length; j++) {
            // Rolling 16-bit checksum over the decoded bytes: for 0x41, 0x42 it goes 65, then
            // 65*31+66 = 2081 = 0x0821, so the last two input bytes must be 0x08, 0x21 in
            // big-endian order.
            crc = ((crc * 31) + (out[j] & 0xFF)) & 0xFFFF;
        }
        if (crc != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /* Packs every four chars of the decoded text into one int. */
    private static void initTable() {
        if (guard != guard) { int snapshot = guard; }
        String packed = encodedValues;
        int count = packed.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char lands in byte position 24, 16, 8 or 0 and the four are ORed together, so
            // chars 0, 0, 1, 2 give 0x0102 = 258. Chars left over past a multiple of four are
            // dropped.
            constants[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
    }

    /* Opens the socket, starts the worker threads and sends the first packet. */
    @Override
    public final void run() {
        if (guard != guard) { int snapshot = guard; }
        GameCore.logMessage(new StringBuilder(decoy0).append(url).toString());
        // The watchdog is started before Connector.open, so it is already running while the open
        // is in progress.
        game.workerThread = new Thread(new ConnectionWatchdog());
        game.workerThread.start();

        game.verbose = constants[0] != 0;
        game.compact = constants[0] != 0;

        try {
            String url = this.url;
            game.instance = (SocketConnection)
                    Connector.open(url);
            GameCore.logMessage(connectedMessage);

            Connection2.setOutput(game, game.instance.openDataOutputStream());
            game.input = game.instance.openDataInputStream();

            game.receiveThread = new Thread(Connection2.createReceiver(game));
            game.receiveThread.start();

            game.readerThread = new Thread(new PacketReader(game));
            game.readerThread.start();

            game.connectedAt = System.currentTimeMillis();

            // The opening packet is sent only after both worker threads are running and
            // connectedAt is set; its type is the low byte of constants[1].
            Connection2.send(game, new DataPacket((byte) constants[1]));

            game.verbose = constants[2] != 0;

            GameCore.logMessage(new StringBuilder(decoy1).append(game.compact).append(decoy2).append(game.verbose).toString());

            Codec codec = game.codec;
        } catch (Exception e) {
            // Any exception from the block lands here, including one from Connector.open. Teardown
            // goes through disconnect, and the codec is shut down only when one exists.
            GameCore.logMessage(errorPrefix.concat(String.valueOf(e)));
            try { Thread.sleep(500L); } catch (InterruptedException ignore) { }
            game.disconnect();
            if (game.codec != null) {
                game.codec.shutdown();
            }
        }
    }

    private static void initStrings() {
        if (guard != guard) { int snapshot = guard; }
        decoy0 = decodeString(new byte[]{  });
        connectedMessage = decodeString(new byte[]{  });
        decoy1 = decodeString(new byte[]{  });
        decoy2 = decodeString(new byte[]{  });
        errorPrefix = decodeString(new byte[]{  });
        byte[] table = new byte[18];
        table[0] = (byte) 0xAD;
        table[1] = (byte) 0x24;
        table[2] = (byte) 0xA1;
        table[3] = (byte) 0x58;
        table[4] = (byte) 0x4D;
        table[6] = (byte) 0xF5;
        table[7] = (byte) 0xB9;
        table[8] = (byte) 0x8F;
        table[9] = (byte) 0xDD;
        table[10] = (byte) 0x3E;
        table[11] = (byte) 0xA7;
        table[12] = (byte) 0x16;
        table[13] = (byte) 0x6A;
        table[14] = (byte) 0x8F;
        table[15] = (byte) 0xD0;
        table[16] = (byte) 0xE2;
        table[17] = (byte) 0xD7;
        encodedValues = decodeString(table);
    }
}
