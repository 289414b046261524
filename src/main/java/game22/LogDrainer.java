/*
 * Background loop that sends the packets queued on a Connection2. The constructor gives the
 * connection a new SyncVector as its queue. run logs a start message, then keeps polling while the
 * connection's connected flag is true. On each pass where cipherEnabled is set, it removes packets
 * from the queue one at a time, logs each packet's type between a prefix and a suffix, and sends
 * it with Connection2.sendPacket. Static set-up decodes the log strings and indexEncoding before
 * initIndexTable builds the int table from it.
 */
package game22;

final class LogDrainer implements Runnable {
    final Connection2 connection;
    private static String startMessage;
    private static String entryPrefix;
    private static String entrySuffix;
    private static String indexEncoding;
    private static int opaqueSeed;
    private static int[] indexTable;

    public LogDrainer(Connection2 connection) {
        this.connection = connection;
        // Producers must add packets to this same queue object for run to see them.
        Connection2.setQueue(connection, new SyncVector());
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = new byte[]{};

        for (int i = 0; i < length; ++i) {
            plain[i] = (byte) (((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
        }

        int checksum = 0;

        for (int i = 0; i < length; ++i) {
            checksum = checksum * 31 + (plain[i] & 255) & '\uffff';
        }

        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        startMessage = decodeString(new byte[]{});
        entryPrefix = decodeString(new byte[]{});
        entrySuffix = decodeString(new byte[]{});
        // Six input bytes minus the two checksum bytes leave four payload bytes, which
        // initIndexTable then packs four chars at a time.
        indexEncoding = decodeString(new byte[]{-37, 11, -11, 49, 0, 0});
    }

    static {
        initStrings();
        initIndexTable();
    }

    @Override
    public final void run() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        GameCore.logMessage(startMessage);

        // The flag is checked once per pass, so after connected turns false the loop ends at most
        // one drain and one sleep later.
        while (this.connection.connected) {
            try {
                if (this.connection.cipherEnabled) {
                    // Empties the whole queue before sleeping, so a burst of packets goes out in
                    // one pass.
                    while (Connection2.getQueue(this.connection).size() > 0) {
                        // Reads the element and then removes it at the same index, so each packet
                        // is logged and sent once, taken from the position indexTable[0].
                        DataPacket packet = (DataPacket) Connection2.getQueue(this.connection).elementAt(indexTable[0]);
                        Connection2.getQueue(this.connection).removeElementAt(indexTable[0]);
                        GameCore.logMessage(entryPrefix + packet.type + entrySuffix);
                        Connection2.sendPacket(this.connection, packet);
                    }
                }

                try {
                    // The 10 ms pause also runs when cipherEnabled is false, so the loop polls
                    // without spinning.
                    Thread.sleep(10L);
                } catch (InterruptedException ignored) {
                }
            } catch (Exception ignored) {
            }
        }

    }

    // Unpacks four characters of the encoded string into each int.
    private static void initIndexTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        String packed = indexEncoding;
        int size = packed.length() / 4;
        indexTable = new int[size];

        for (int i = 0; i < size; ++i) {
            // Four chars go into each int, first char in the top byte.
            indexTable[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
        }

    }
}
