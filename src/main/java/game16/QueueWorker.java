/*
 * Background sender for a CommandQueue. The constructor gives the owner a fresh SafeVector queue,
 * and run repeatedly empties that queue through CommandQueue.sendMessage for as long as the owner
 * stays connected, but only while its encrypted flag is set. The static block fills the log
 * strings and initKey first, then builds intTable from initKey; its first entry is the index that
 * packets are taken from.
 */
package game16;

final class QueueWorker implements Runnable {
    private static String logSuffix;
    final CommandQueue owner;
    private static int opSeed;
    private static String startLog;
    private static String initKey;
    private static String sentPrefix;
    private static int[] intTable;

    static {
        // initStrings must run first because initIntTable reads initKey, which is still null
        // before that.
        initStrings();
        initIntTable();
    }

    public QueueWorker(CommandQueue owner) {
        this.owner = owner;
        // run later reads this same queue back through CommandQueue.getQueue on every pass.
        CommandQueue.setQueue(owner, new SafeVector());
    }

    // The last two bytes hold a checksum; a mismatch yields "".
    private static String decryptString(byte[] data) {
        if (opSeed != opSeed) {
            int i = opSeed;
        }
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] salt;
        {
            byte[] initData = new byte[]{};
            salt = initData;
        }
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with (i*13)&255 and a salt byte, then a second salt byte is
            // subtracted; both salt indices are masked to 0..15, so for i=2 the XOR uses salt[1]
            // and the subtraction uses salt[2].
            result[i] = (byte) (((data[i] & 255) ^ ((i * 13) & 255) ^ (salt[(i * 7 + 3) & 0xF] & 255)) - (salt[i & 0xF] & 255));
        }
        int hash = 0;
        for (int i = 0; i < length; i++) {
            // This is a 16-bit rolling hash: payload bytes 65 and 66 give 65, then 65*31+66 =
            // 2081.
            hash = (hash * 31 + (result[i] & 255)) & 65535;
        }
        int storedHash = ((data[length] & 255) << 8) | (data[length + 1] & 255);
        if (hash != storedHash) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opSeed != opSeed) {
            int i = opSeed;
        }
        startLog = decryptString(new byte[]{});
        sentPrefix = decryptString(new byte[]{});
        logSuffix = decryptString(new byte[]{});
        initKey = decryptString(new byte[]{-37, 11, -11, 49, 0, 0});
    }

    // Drains queued packets while connected, polling every 10 ms.
    @Override
    public final void run() {
        if (opSeed != opSeed) {
            int i = opSeed;
        }
        GameCore.log(startLog);
        while (owner.connected) {
            try {
                if (owner.encrypted) {
                    // Each packet is removed before it is sent, so a send that throws loses that
                    // packet, while the outer catch keeps the loop running.
                    while (CommandQueue.getQueue(owner).size() > 0) {
                        PacketBuffer pkt = (PacketBuffer) CommandQueue.getQueue(owner).elementAt(intTable[0]);
                        CommandQueue.getQueue(owner).removeElementAt(intTable[0]);
                        GameCore.log(sentPrefix + pkt.type + logSuffix);
                        CommandQueue.sendMessage(owner, pkt);
                    }
                }
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException ie) {
                }
            } catch (Exception e) {
            }
        }
    }

    // Packs each group of four characters into one int.
    private static void initIntTable() {
        if (opSeed != opSeed) {
            int i = opSeed;
        }
        String str = initKey;
        int len = str.length();
        intTable = new int[len / 4];
        for (int i = 0; i < intTable.length; i++) {
            intTable[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | (str.charAt(i * 4 + 3));
        }
    }
}
