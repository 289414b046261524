/*
 * Background loop that drains a NetworkClient's outbox and sends each queued packet while the
 * client stays connected. The constructor hands the owner a new SyncVector through setOutbox, and
 * run then polls that outbox on each pass until connected turns false. Sending happens only while
 * the owner's encrypted flag is set, and each packet's kind is logged before it goes out.
 */
package game14;

/**
 * 每 10ms 发送 outbox 中排队的包。
 */
final class QueueWorker implements Runnable {
    final NetworkClient owner;
    private static String startMessage;
    private static int opaqueKey;
    private static String sentPrefix;
    private static String sentSuffix;
    private static int[] numbers;
    private static String numberSource;

    static {
        initStrings();
        initNumbers();
    }

    private static void initStrings() {
        if (opaqueKey != opaqueKey) {
            int i = opaqueKey;
        }
        startMessage = decodeString(new byte[]{});
        sentPrefix = decodeString(new byte[]{});
        sentSuffix = decodeString(new byte[]{});
        // Four payload bytes are followed by two trailing checksum bytes, which stay at the
        // default zero here.
        byte[] encoded = new byte[6];
        encoded[0] = -37;
        encoded[1] = 11;
        encoded[2] = -11;
        encoded[3] = 49;
        numberSource = decodeString(encoded);
    }

    // Moi 4 ky tu cua chuoi da giai ma tao thanh mot so int
    private static void initNumbers() {
        if (opaqueKey != opaqueKey) {
            int i = opaqueKey;
        }
        String source = numberSource;
        int length = source.length() / 4;
        numbers = new int[length];
        for (int i = 0; i < length; i++) {
            numbers[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8
                    | source.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] encoded) {
        if (opaqueKey != opaqueKey) {
            int i = opaqueKey;
        }
        int length = encoded.length - 2;
        byte[] result = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            result[i] = (byte) ((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (result[i] & 0xff) & 0xffff;
        }
        if (checksum != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception er) {
            return "";
        }
    }

    public QueueWorker(NetworkClient owner) {
        this.owner = owner;
        NetworkClient.setOutbox(owner, new SyncVector());
    }

    @Override
    public final void run() {
        if (opaqueKey != opaqueKey) {
            int i = opaqueKey;
        }
        DebugLog.log(startMessage);
        // connected is checked only at the top of each pass, and every exception inside the pass
        // is swallowed, so clearing that flag is the only way out of the loop.
        while (true) {
            if (!owner.connected)
                break;
            try {
                // While encrypted is false, packets build up in the outbox and are all sent in one
                // burst once it becomes true.
                if (owner.encrypted) {
                    while (NetworkClient.getOutbox(owner).size() > 0) {
                        PacketBuffer pkt = (PacketBuffer) NetworkClient.getOutbox(owner).elementAt(numbers[0]);
                        // The packet is removed before sendPacket runs, so a send that throws
                        // loses that packet and does not retry it.
                        NetworkClient.getOutbox(owner).removeElementAt(numbers[0]);
                        DebugLog.log(sentPrefix + pkt.kind + sentSuffix);
                        NetworkClient.sendPacket(owner, pkt);
                    }
                }
                try {
                    // An interrupt is swallowed here, so interrupting the thread does not stop the
                    // worker.
                    Thread.sleep(10L);
                } catch (InterruptedException er) {
                }
            } catch (Exception ex) {
            }
        }
    }
}
