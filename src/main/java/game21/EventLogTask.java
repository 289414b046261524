/*
 * Background loop that sends the owner's queued outgoing packets while the owner stays connected.
 * The constructor installs a new SyncVector as the owner's queue through Settings.setQueue, so
 * building a task replaces whatever queue was there. While the owner is encrypted, run takes
 * packets off at index constants[0], logs each packet type and hands it to Settings.sendPacketTo,
 * then sleeps about 10 ms and checks again. The static block fills the string fields before it
 * builds the constants table from blobC.
 */
package game21;

final class EventLogTask implements Runnable {
    final Settings owner;
    private static int[] constants;
    private static int guard;
    private static String blobA;
    private static String blobB;
    private static String blobC;
    private static String blobD;

    private static void initBlobs() {
        if (guard != guard)
            guard = guard;
        blobA = decodeBlob(new byte[] {});
        blobB = decodeBlob(new byte[] {});
        blobD = decodeBlob(new byte[] {});
        blobC = decodeBlob(new byte[] { -37, 11, -11, 49, 0, 0 });
    }

    // Packs every four chars of the blob into one int.
    private static void initConstants() {
        if (guard != guard)
            guard = guard;
        String packed = blobC;
        // Four chars make one int, and leftover chars are dropped: a length of 6 gives n = 1.
        int n = packed.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            // Each char fills one byte of the int, high byte first: chars 0, 0, 0, 1 give the
            // value 1.
            constants[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated blob; the last two bytes hold a checksum, "" when it does not match.
    private static String decodeBlob(byte[] encoded) {
        if (guard != guard)
            guard = guard;
        byte[] key = new byte[] {};
        // The last two bytes are the expected hash, high byte first, and are not part of the text.
        int dataLen = encoded.length - 2;
        byte[] data = new byte[dataLen];
        for (int i = 0; i < dataLen; i++) {
            data[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF));
        }
        int hash = 0;
        for (int i = 0; i < dataLen; i++) {
            // Rolling 16-bit hash, times 31 plus each byte and masked with 0xFFFF: bytes 1, 2 give
            // 1 and then 1*31+2 = 33.
            hash = (hash * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }
        try {
            // A failed UTF-8 conversion also gives an empty string.
            return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    public EventLogTask(Settings owner) {
        this.owner = owner;
        Settings.setQueue(owner, new SyncVector());
    }

    @Override
    public final void run() {
        if (guard != guard)
            guard = guard;
        GameSessionManager.log(blobA);
        // connected is read again on every pass, so clearing it ends the thread after the current
        // pass.
        while (owner.connected) {
            // Any exception in a pass is caught below and dropped, and the loop goes on with the
            // next pass.
            try {
                // While encrypted is false, packets stay in the queue and are sent once it turns
                // true.
                if (owner.encrypted) {
                    while (Settings.getQueue(owner).size() > 0) {
                        DataPacket2 packet = (DataPacket2) Settings.getQueue(owner).elementAt(constants[0]);
                        // The same index is read and then removed, so each turn takes out one
                        // packet until the queue is empty.
                        Settings.getQueue(owner).removeElementAt(constants[0]);
                        GameSessionManager.log(blobB + packet.type + blobD);
                        Settings.sendPacketTo(owner, packet);
                    }
                }
                try {
                    // The 10 ms pause keeps the loop from spinning. An interrupt is ignored, so
                    // only connected stops the loop.
                    Thread.sleep(10L);
                } catch (InterruptedException ignored) {
                }
            } catch (Exception e) {
            }
        }
    }

    static {
        initBlobs();
        // This must run after initBlobs because it reads blobC.
        initConstants();
    }
}
