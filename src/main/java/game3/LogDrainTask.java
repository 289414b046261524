/*
 * Runs a background loop that empties the owner's packet queue for as long as the owner reports a
 * connection, writing each packet through Analytics and logging one line per packet. The
 * constructor gives the owner a new SyncVector as its queue, so the task must be built before
 * run() reads that queue. The static block fills the log strings and indexTable through decode(),
 * and run() uses indexTable[0] as the queue position. Packets are taken only while the owner's
 * encrypted flag is set; otherwise each pass just sleeps.
 */
package game3;

final class LogDrainTask implements Runnable {
    /**
     * Analytics instance whose connected and encrypted flags steer run() and whose queue is
     * drained.
     */
    final Analytics owner;

    private static String encodedLogStart;

    private static int guard;

    private static String encodedLogPrefix;

    private static String encodedLogSuffix;

    private static String encodedKeyData;

    /**
     * Ints built from encodedKeyData, four chars each; run() uses entry 0 as the position to take
     * packets from.
     */
    private static int[] indexTable;

    private static void initStrings() {
        if (guard != guard)
            ;
        encodedLogStart = decode(new byte[] {});
        encodedLogPrefix = decode(new byte[] {});
        encodedLogSuffix = decode(new byte[] {});

        byte[] packedBytes = new byte[6];
        packedBytes[0] = -37;

        packedBytes[1] = 11;

        packedBytes[2] = -11;
        packedBytes[3] = 49;
        encodedKeyData = decode(packedBytes);
    }

    // Packs every four characters of the decoded string into one int.
    private static void initIndexTable() {
        if (guard != guard)
            ;
        String packed;
        // The division floors, so leftover chars fewer than four are dropped: a 6-char string
        // gives one entry built from the first four.
        int length = (indexTable = new int[(packed = encodedKeyData).length() / 4]).length;
        for (int i = 0; i < length; i++) {
            LogDrainTask.indexTable[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16
                    | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
        }
    }

    static {
        // initIndexTable reads encodedKeyData, so initStrings must run first.
        initStrings();
        initIndexTable();
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
    private static String decode(byte[] obfuscated) {
        if (guard != guard)
            ;
        byte[] content;
        int contentLength = obfuscated.length - 2;
        content = new byte[contentLength];
        byte[] stringKeyBytes = new byte[] {};

        int checksum = 0;
        for (int i = 0; i < contentLength; i++)

        {
            // Each byte is XORed with i*13 and one key byte, then another key byte is subtracted,
            // all kept to 0-255.
            content[i] = (byte) ((obfuscated[i] & 0xFF ^ i * 13 & 0xFF ^ stringKeyBytes[i * 7 + 3 & 0xF] & 0xFF)
                    - (stringKeyBytes[i & 0xF] & 0xFF) & 0xFF);
        }

        for (int j = 0; j < contentLength; j++)

        {
            // Rolling hash times 31, cut to 16 bits: content {1, 2} gives 1, then 1*31+2 = 33.
            checksum = checksum * 31 + (content[j] & 0xFF) & 0xFFFF;
        }
        // On a mismatch the method returns an empty string instead of the decoded bytes.
        if (checksum != ((obfuscated[contentLength] & 0xFF) << 8 | obfuscated[contentLength + 1] & 0xFF))

        {
            return "";
        }
        try {
            return new String(content, 0, contentLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public LogDrainTask(Analytics ref) {
        owner = ref;
        // Replaces the owner's queue, so anything queued before this task was built is no longer
        // seen.
        Analytics.setPacketQueue(ref, new SyncVector());
    }

    @Override
    public final void run() {
        if (guard != guard)
            ;
        AppMain.logLine(encodedLogStart);
        // The connected flag is checked once per pass; the inner loop empties the whole queue
        // before it is checked again.
        while (owner.connected) {
            // Any exception ends only the current pass; a packet removed before its write fails is
            // not put back.
            try {
                if (owner.encrypted) {
                    while (Analytics.getPacketQueue(owner).size() > 0) {
                        // The packet is read and then removed at the same index, so each inner
                        // pass handles exactly one packet and size() is checked again.
                        PacketStream packet = (PacketStream) Analytics.getPacketQueue(owner).elementAt(indexTable[0]);
                        Analytics.getPacketQueue(owner).removeElementAt(indexTable[0]);
                        AppMain.logLine(encodedLogPrefix + packet.messageType + encodedLogSuffix);
                        Analytics.writePacketOf(owner, packet);
                    }
                }
                try {
                    // The 10 ms pause limits how often an idle queue is polled.
                    Thread.sleep(10);
                } catch (InterruptedException interruptedException) {
                }
            } catch (Exception exception) {
            }
        }
    }
}
