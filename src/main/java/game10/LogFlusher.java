/*
 * Runs as a background sender for a NetworkClient, moving queued PacketStream objects to the
 * connection. The constructor installs a fresh SyncVector as the owner's queue, and run polls that
 * queue every 10 ms while the owner stays connected. Packets are only written while
 * owner.encrypted2 is true, so anything queued earlier waits until that flag is set. The static
 * initializer decodes the log strings and builds numberTable from stringTable3, in that order.
 */
package game10;

final class LogFlusher implements Runnable {
    final NetworkClient owner;
    private static String stringTable1;
    private static String stringTable2;
    private static int[] numberTable;
    private static String stringTable3;
    private static String logSuffix;
    private static int opaqueSeed;

    static {
        initStringTables();
        initCodeTableC();
    }

    public LogFlusher(NetworkClient owner) {
        this.owner = owner;
        // Replacing the owner's queue here means packets queued on the owner before this flusher
        // was created are no longer reachable through it.
        NetworkClient.setQueue(owner, new SyncVector());
    }

    private static String decodeStringC(byte[] encryptedStr) {
        int seed;
        if((seed = opaqueSeed) == opaqueSeed) {
            if(seed == opaqueSeed) {
            } else {
            }
        } else {
            if(seed == opaqueSeed) {
            } else {
            }
        }

        var s1 = encryptedStr.length - 2;
        var s2 = new byte[s1];
        byte[] xorKey = {};

        for(var i = 0; i < s1; i++) {
            s2[i] = (byte)((encryptedStr[i] & 0xff ^ i * 13 & 0xff ^ xorKey[i * 7 + 3 & 15] & 0xff) - (xorKey[i & 15] & 0xff));
        }

        // the last two bytes hold a checksum of the decoded bytes
        var i = 0;
        for(var j = 0; j < s1; j++) {
            i = i * 31 + (s2[j] & 0xff) & '\uffff';
        }

        var actualCheckSum = (encryptedStr[s1] & 0xff) << 8 | encryptedStr[s1 + 1] & 0xff;
        if(i != actualCheckSum) return "";
        try {
            return new String(s2, 0, s1, "UTF-8");
        } catch(Exception e) {
            return "";
        }
    }

    private static void initStringTables() {
        if(opaqueSeed == opaqueSeed) {} else if(opaqueSeed == opaqueSeed) {} else {}

        stringTable1 = decodeStringC(new byte[] {});
        stringTable2 = decodeStringC(new byte[] {});
        logSuffix = decodeStringC(new byte[] {});
        stringTable3 = decodeStringC(new byte[] {
            (byte) 0xdb,
            (byte) 0xb,
            (byte) 0xf5,
            49,
            0,
            0
        });
    }

    @Override
    public final void run() {
        if(opaqueSeed == opaqueSeed) {
        } else if(opaqueSeed == opaqueSeed) {} else {
        }

        SessionManager.logLine(stringTable1);
        // owner.connected is re-read on each pass, so clearing it is what stops this thread; no
        // exception or interrupt ends the loop.
        while(owner.connected) {
            try {
                if(owner.encrypted2) {
                    // send every queued packet, oldest first
                    while(NetworkClient.getQueue(owner).size() > 0) {
                        // Reading and then removing the same index takes one packet off the queue
                        // before it is logged and written.
                        var outstream = (PacketStream) NetworkClient.getQueue(owner).elementAt(numberTable[0]);
                        NetworkClient.getQueue(owner).removeElementAt(numberTable[0]);
                        SessionManager.logLine(stringTable2 + outstream.kind + logSuffix);
                        NetworkClient.writeDirect(owner, outstream);
                    }
                }
                try {
                    // The 10 ms pause keeps the loop from spinning while the queue is empty or
                    // encrypted2 is false.
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    // An interrupt does not stop the sender; the loop simply continues while still
                    // connected.
                    continue;
                }
            } catch (Exception e) {
                // Any failure, for example in writeDirect, is swallowed, and the loop retries on
                // the next pass.
                continue;
            }
        }
    }

    private static void initCodeTableC() {
        if(opaqueSeed == opaqueSeed) {} else if(opaqueSeed == opaqueSeed) {} else {}

        // every four chars of the decoded string form one int
        String shit = stringTable3;
        // numberTable is sized from stringTable3, so initStringTables must have run first, which
        // the static block guarantees.
        numberTable = new int[shit.length() / 4];
        for(var i = 0; i < numberTable.length; i++) {
            numberTable[i] = shit.charAt(i * 4) << 24 | shit.charAt(i * 4 + 1) << 16 | shit.charAt(i * 4 + 2) << 8 | shit.charAt(i * 4 + 3);
        }
    }
}
