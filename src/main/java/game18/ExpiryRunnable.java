/*
 * Drains a Cache owner's send queue on a background loop. The constructor installs a fresh
 * SynchronizedVector as that queue. run then polls every 10 ms while the owner stays connected
 * and, only while it is encrypted, removes each queued PacketBuffer, logs its type and hands it to
 * Cache.sendPacket. The static block must run initEncoded before initKeyTable, because the key
 * table is built from encodedKeys, which initEncoded fills.
 */
package game18;

final class ExpiryRunnable implements Runnable {
    final Cache owner;

    public ExpiryRunnable(Cache networkService) {
        owner = networkService;
        Cache.setSendQueue(owner, new SynchronizedVector());
    }

    // The last two bytes hold a 16-bit checksum of the decoded text
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // The payload excludes the two checksum bytes; each payload byte is XORed with (i*13)&255
        // and a key byte, then has a second key byte subtracted modulo 256.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int t = (data[i] & 255)
                ^ ((i * 13) & 255)
                ^ (key[(i * 7 + 3) & 15] & 255);
            t = (t - (key[i & 15] & 255)) & 255;
            out[i] = (byte) t;
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits: decoded bytes 65, 66 give 65, then 65*31+66 = 2081,
            // which must equal the trailing bytes 0x08, 0x21 read big-endian.
            chk = (chk * 31 + (out[i] & 255)) & 65535;
        }
        int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        // A mismatch or a failed UTF-8 decode yields an empty string instead of an exception.
        if (chk != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int[] keyTable;
    private static String encodedKeys = "";

    private static void initKeyTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String key = encodedKeys;
        // Every four chars form one int
        int c = key.length() / 4;
        keyTable = new int[c];
        for (int i = 0; i < c; i++) {
            // Chars are packed big-endian, so chars 0,0,1,2 give 258; each char must fit in 8 bits
            // or it spills into its neighbour, and chars past the last multiple of four are
            // ignored.
            keyTable[i] = (key.charAt(i * 4) << 24)
                | (key.charAt(i * 4 + 1) << 16)
                | (key.charAt(i * 4 + 2) << 8)
                | (key.charAt(i * 4 + 3));
        }
    }

    private static int opaqueSeed;

    static {
        initEncoded();
        initKeyTable();
    }

    /**
     * These fields have no initializers, so the values the static block above assigns are not
     * reset afterwards.
     */
    private static String startMessage;
    private static String logPrefix;
    private static String logSuffix;

    private static void initEncoded() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        startMessage = decodeString(new byte[]{});
        logPrefix = decodeString(new byte[]{});
        logSuffix = decodeString(new byte[]{});
        encodedKeys = decodeString(new byte[]{
            (byte) -37,
            (byte) 11,
            (byte) -11,
            (byte) 49,
            (byte) 0,
            (byte) 0
        });
    }

    @Override
    public final void run() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        AppSession.log(startMessage);
        // connected is rechecked once per pass, and any exception from a pass is swallowed so the
        // loop keeps running.
        while (owner.connected) {
            try {
                // While not encrypted, packets stay queued until a later pass finds encryption on.
                if (owner.encrypted) {
                    while (Cache.getSendQueue(owner).size() > 0) {
                        // The same index is used to read and to remove, so the packet logged and
                        // sent is the one taken off the queue.
                        PacketBuffer data = (PacketBuffer) Cache.getSendQueue(owner).elementAt(keyTable[0]);
                        Cache.getSendQueue(owner).removeElementAt(keyTable[0]);
                        AppSession.log(logPrefix + data.type + logSuffix);
                        Cache.sendPacket(owner, data);
                    }
                }
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException _ex) {
                }
            } catch (Exception _ex) {
            }
        }
    }
}
