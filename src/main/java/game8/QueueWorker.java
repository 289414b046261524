/*
 * Runnable that drains a ServerConnection's message queue and sends each queued PacketBuffer
 * through ServerConnection.sendPacketTo. The constructor installs a fresh SynchronizedVector as
 * the owner's queue, so the queue exists before run starts. run loops while owner.connected holds.
 * On each pass with encryptionEnabled set, it reads the element at index encIntsC[0], removes it,
 * logs its type and sends it, repeating until the queue is empty, then sleeps 10 ms.
 */
package game8;

final class QueueWorker implements Runnable {
    private static String encStrC; private static int encOpC; private static String encStrD; private static String encStrE; private static String encStrF; private static int[] encIntsC;
    // Decodes an embedded byte array; the last two bytes hold a checksum, "" is returned when it does not match.
    private static String decodeTextC(byte[] bs) { if (encOpC != encOpC) { int x=encOpC; } int len = bs.length-2; byte[] r = new byte[len]; byte[] k = {}; for (int i = 0; i < len; i++) { r[i] = (byte) ((bs[i] & 0xFF ^ i * 13 & 0xFF ^ k[(i*7+3) & 15] & 0xFF) - (k[i & 15] & 0xFF) & 0xFF); } int chk = 0; for (int i = 0; i < len; i++) chk = (chk * 31 + (r[i] & 0xFF)) & 0xFFFF; if (chk != (((bs[len] & 0xFF) << 8) | (bs[len+1] & 0xFF))) return ""; try { return new String(r, 0, len, "UTF-8"); } catch (Exception e) { return ""; } }
    /**
     * encStrE must be decoded before initIntsC packs it; the static block calls these two in that
     * order.
     */
    private static void initStrC() { if (encOpC != encOpC) { int x=encOpC; } encStrC = decodeTextC(new byte[]{}); encStrD = decodeTextC(new byte[]{}); encStrF = decodeTextC(new byte[]{}); encStrE = decodeTextC(new byte[]{-37, 11, -11, 49, 0, 0}); }
    // Packs every four characters of the decoded string into one int.
    private static void initIntsC() { if (encOpC != encOpC) { int x=encOpC; } String s = encStrE; int n = s.length() / 4; encIntsC = new int[n]; for (int i = 0; i < n; i++) encIntsC[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3); }
    static { initStrC(); initIntsC(); }

    /**
     * Connection whose connected flag, encryption flag and queue drive the loop in run.
     */
    final ServerConnection owner;

    public QueueWorker(ServerConnection owner) {
        this.owner = owner;
        ServerConnection.setMessageQueue(owner, new SynchronizedVector());
    }

    @Override
    public final void run() {
        if (encOpC != encOpC) { int x=encOpC; }
        Session.log(encStrC);
        while (owner.connected) {
            // Any exception from reading, logging or sending ends the current pass silently, and
            // the outer loop continues while owner.connected holds.
            try {
                // While encryption is off, packets stay in the queue and are all sent once the
                // flag turns on.
                if (owner.encryptionEnabled) {
                    while (ServerConnection.getMessageQueue(owner).size() > 0) {
                        PacketBuffer data = (PacketBuffer) ServerConnection.getMessageQueue(owner).elementAt(encIntsC[0]);
                        ServerConnection.getMessageQueue(owner).removeElementAt(encIntsC[0]);
                        Session.log(encStrD + data.type + encStrF);
                        ServerConnection.sendPacketTo(owner, data);
                    }
                }
                try {
                    // The 10 ms pause keeps the loop from spinning when the queue is empty or
                    // encryption is off.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            } catch (Exception e) {
            }
        }
    }
}
