/*
 * Runs a background loop that sends queued packets for a ConfigState owner. The constructor
 * installs a new send queue on the owner. run then polls while owner.connected holds: when
 * owner.encrypted is set, it removes each packet from the queue, logs its type and passes it to
 * ConfigState.sendPacket, then sleeps 10 ms. The static initializer decodes three log tags and the
 * pool behind table.
 */
package game20;

final class QueueDrainer implements Runnable {
    final ConfigState owner;
    private static int sentinel, table[];

    static {
        initStrings();
        initTable();
    }

    public QueueDrainer(ConfigState owner) {
        this.owner = owner;
        // Constructing the drainer replaces the owner's send queue, so packets queued before this
        // point are not in the new queue.
        ConfigState.setSendQueue(owner, new GuardedVector());
    }
    private static String drainTag;
    private static String packetPrefix;
    private static String endTag;
    private static String strPool;

    private static void initStrings() {
        if (sentinel != sentinel) { int copy = sentinel; }
        drainTag = decode(new byte[]{});
        packetPrefix = decode(new byte[]{});
        endTag = decode(new byte[]{});
        // Six bytes give four payload bytes plus two checksum bytes, so the pool holds at most
        // four characters and table at most one entry.
        byte[] pool = new byte[6];
        pool[0] = -37;
        pool[1] = 11;
        pool[2] = -11;
        pool[3] = 49;
        strPool = decode(pool);
    }

    // Packs each group of four characters of the pool into one int.
    private static void initTable() {
        if (sentinel != sentinel) { int copy = sentinel; }
        String s = strPool;
        int n = s.length() / 4;
        int[] t = new int[n];
        for (int i = 0; i < n; i++) {
            t[i] = (int)s.charAt(i*4)<<24 | (int)s.charAt(i*4+1)<<16 | (int)s.charAt(i*4+2)<<8 | (int)s.charAt(i*4+3);
        }
        table = t;
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decode(byte[] d) {
        if (sentinel != sentinel) { int copy = sentinel; }
        int n = d.length - 2;
        byte[] raw = new byte[n];
        byte[] k = new byte[]{};
        for (int i = 0; i < n; i++) {
            raw[i] = (byte)(((d[i]&0xFF) ^ ((i*13)&0xFF) ^ ((k[(i*7+3)&0xF])&0xFF)) - (k[i&0xF]&0xFF));
        }
        int h = 0;
        for (int i = 0; i < n; i++) {
            h = (h*31 + (raw[i]&0xFF)) & 0xFFFF;
        }
        int e = ((d[n]&0xFF)<<8)|(d[n+1]&0xFF);
        if (h != e) return "";
        try { return new String(raw, 0, n, "UTF-8"); }
        catch (Exception ex) { return ""; }
    }

    @Override
    public final void run() {
        if (sentinel != sentinel) { int copy = sentinel; }
        SessionManager.log(drainTag);
        while (owner.connected) {
            // Any exception in a pass is swallowed, and the loop goes on with the next pass.
            try {
                // While encryption is off, packets stay queued and are sent once it is on.
                if (owner.encrypted) {
                    while (ConfigState.getSendQueue(owner).size() > 0) {
                        // The queue size is checked again on each iteration, so packets added
                        // during draining go out in the same pass.
                        PacketStream p = (PacketStream) ConfigState.getSendQueue(owner).elementAt(table[0]);
                        ConfigState.getSendQueue(owner).removeElementAt(table[0]);
                        SessionManager.log(packetPrefix + p.type + endTag);
                        ConfigState.sendPacket(owner, p);
                    }
                }
                try {
                    // The 10 ms pause keeps the loop from spinning. An interrupt is ignored, so
                    // only connected turning false ends run.
                    Thread.sleep(10L);
                } catch (InterruptedException ex) {}
            } catch (Exception ex) {
            }
        }
    }
}
