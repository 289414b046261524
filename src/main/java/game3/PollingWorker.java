/*
 * Runs on its own thread to send item-use packets for the owner's slot, pausing
 * MenuController.timeoutMs around each send. It stops when the owner's rank is reached, when the
 * scene is no longer a World, when GameLoop.countFreeSlots() reports none after a pass, or when
 * the thread is interrupted. The static initializer first decodes a checksummed byte array into a
 * string, then unpacks that string into the int table that run takes its starting count from, so
 * those two steps must run in that order.
 */
package game3;

public class PollingWorker implements Runnable {
    /**
     * Zero until the first send, so the first elapsed-time test in run passes at once.
     */
    private long lastTickTime;
    private Task owner;
    private static String encodedConstants;
    private static int[] constants;
    private static int opaqueGuard;

    static {
        initEncoded();
        initConstants();
    }

    PollingWorker(Task owner) {
        this.owner = owner;
    }

    private static void initEncoded() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        byte[] b = new byte[]{75, 52, -89, 110, 0, 0};
        encodedConstants = decodeString(b);
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] b) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int length = b.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; ++i) {
            out[i] = (byte) ((b[i] & 0xff ^ (i * 13 & 0xff ^ key[(i * 7 + 3) & 15] & 0xff)) - (key[i & 15] & 0xff) & 0xff);
        }
        int hash = 0;
        for (int i = 0; i < length; ++i) {
            hash = (hash * 31 + (out[i] & 0xff)) & 65535;
        }
        int storedHash = (b[length] & 0xff) << 8 | b[length + 1] & 0xff;
        if (hash != storedHash) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void run() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        try {
            // The send happens before the rank test, so at least one use goes out even when the
            // starting count already meets rank.
            int counter = constants[0];
            do {
                if (!(GameScreen.currentScene instanceof World)) {
                    return;
                }

                if (System.currentTimeMillis() - this.lastTickTime < MenuController.timeoutMs) {
                    // In a do-while, continue jumps to the free-slot test, so while waiting the
                    // loop spins and can still exit.
                    continue;
                }

                PacketSender.getInstance().sendItemUse(this.owner.slotIndex);
                Thread.sleep(MenuController.timeoutMs);
                // Stamped after the sleep, so sends end up about two timeouts apart: with 500 ms,
                // a send at t sleeps until t+500, and the next send waits until t+1000.
                this.lastTickTime = System.currentTimeMillis();
                ++counter;
                if (counter >= this.owner.rank) {
                    return;
                }
            } while (GameLoop.countFreeSlots() > 0);

        } catch (InterruptedException e) {
        }
    }

    // Unpacks the encoded string into ints, four chars per value.
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String s = encodedConstants;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; ++i) {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }
}
