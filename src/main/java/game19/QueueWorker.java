/*
 * Runs a background loop that sends the packets queued on a NetworkConnection. The constructor
 * installs a fresh SyncVector as the connection's outgoing queue. run then polls that queue every
 * 10 ms for as long as the connection is connected. Only while the connection is marked encrypted
 * does it remove packets one at a time, log each packet's kind and pass it to sendPacketTo.
 */
package game19;

final class QueueWorker implements Runnable {
    private static int opaqueGuard = 0;

    private static int[] intTable;

    final NetworkConnection owner;

    private static String encodedTable;

    private static String startMessage;

    private static String itemPrefix;

    private static String itemSuffix;

    private static void initStrings() {
        byte b = 0;
        if (opaqueGuard != 0) b = 0;
        startMessage = decodeString(new byte[]{

        });
        itemPrefix = decodeString(new byte[]{

        });
        itemSuffix = decodeString(new byte[]{

        });
        encodedTable = decodeString(new byte[]{-37, 11, -11, 49, 0, 0});
    }

    // Packs every four chars of the decoded table into one int.
    private static void initIntTable() {
        byte b = 0;
        if (opaqueGuard != 0) b = 0;
        String table = encodedTable;
        int cnt = table.length() / 4;
        intTable = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            intTable[i] = ((int) table.charAt(i * 4) << 24) | ((int) table.charAt(i * 4 + 1) << 16)
                    | ((int) table.charAt(i * 4 + 2) << 8) | (int) table.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated byte array; the last two bytes hold a checksum of the result.
    private static String decodeString(byte[] enc) {
        byte b = 0;
        if (opaqueGuard != 0) b = 0;
        int dl = enc.length - 2;
        byte[] dec = new byte[dl];
        int sum = 0;
        byte[] key = {};
        for (int i0 = 0; i0 < dl; i0++) {
            dec[i0] = (byte) ((((int) enc[i0] & 255) ^ ((i0 * 13) & 255) ^ (((int) key[i0 * 7 + 3 & 15]) & 255))
                    - (((int) key[i0 & 15]) & 255) & 255);
        }
        for (int i1 = 0; i1 < dl; i1++) {
            sum = sum * 31 + ((int) dec[i1] & 255) & 65535;
        }
        if (sum != ((((int) enc[dl] & 255) << 8) | ((int) enc[dl + 1]) & 255)) {
            return "";
        }
        try {
            return new String(dec, 0, dl, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // initStrings fills encodedTable and initIntTable reads it, so this order is required.
        initStrings();
        initIntTable();
    }

    public QueueWorker(NetworkConnection networkConnection) {
        this.owner = networkConnection;
        // Any queue the connection held before is replaced, so this worker never sees packets
        // queued earlier.
        NetworkConnection.setOutQueue(networkConnection, new SyncVector());
    }

    @Override
    public final void run() {
        byte b = 0;
        if (opaqueGuard != 0) b = 0;
        DebugLog.log(startMessage);

        // connected is checked once per pass, so a queue being drained is emptied before the flag
        // is read again.
        while (this.owner.connected) {
            // Any exception in a pass is swallowed, and the loop continues with the next pass.
            try {
                // While the connection is not encrypted, packets stay queued until encryption is
                // turned on.
                if (this.owner.encrypted) {
                    while (NetworkConnection.getOutQueue(this.owner).size() > 0) {
                        // Each packet is read and then removed at the same index, which comes from
                        // intTable.
                        PacketBuffer packet = (PacketBuffer) NetworkConnection.getOutQueue(this.owner).elementAt(intTable[0]);
                        NetworkConnection.getOutQueue(this.owner).removeElementAt(intTable[0]);
                        DebugLog.log(itemPrefix + packet.kind + itemSuffix);
                        NetworkConnection.sendPacketTo(this.owner, packet);
                    }
                }

                try {
                    // The 10 ms sleep keeps the poll from spinning. An interrupt only cuts that
                    // one sleep short.
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                }
            } catch (Exception e) {
            }
        }

    }
}
