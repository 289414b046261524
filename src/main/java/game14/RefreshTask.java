/*
 * Runs as a loop that, while the current screen is a World, sends a refresh request carrying the
 * pet's maxHunger through ServerPacketSender and then sleeps for MenuCommands.cooldownMs. It stops
 * when the screen changes, when sends counted from keyTable[0] reach host.energy, when
 * GameLoop.countEmptySlots() reports none, or when the sleep is interrupted. keyTable is filled at
 * class load from keyString, so the static block must build the string first.
 */
package game14;

/**
 * Periodically sends a refresh while the world screen is shown.
 */
public class RefreshTask implements Runnable {

    private Pet host;
    /**
     * Starts at zero, so on the first pass the elapsed time is the whole of currentTimeMillis and
     * the send happens at once unless cooldownMs exceeds it.
     */
    private long lastTickTime;

    RefreshTask(Pet pet) {
        host = pet;
    }

    @Override
    public final void run() {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        try {
            // Counting starts from keyTable[0], not zero, so the energy limit allows host.energy
            // minus that value sends, with at least one send before the first check.
            int tickCounter = keyTable[0];
            do {
                if (!(GameView.currentScreen instanceof World)) {
                    return;
                }
                long currentTime = System.currentTimeMillis();

                // Until the cooldown has passed nothing is sent and nothing sleeps; the loop keeps
                // re-checking the screen and empty slots.
                if (currentTime - lastTickTime >= MenuCommands.cooldownMs) {
                    // Send refresh request to server
                    ServerPacketSender.getInstance().sendByteWithRefresh(host.maxHunger);

                    // Wait before next refresh cycle
                    Thread.sleep(MenuCommands.cooldownMs);
                    // Taken after the sleep, so the next send waits another full cooldown past its
                    // end, spacing sends about two cooldowns apart.
                    lastTickTime = System.currentTimeMillis();

                    tickCounter++;
                    if (tickCounter >= host.energy) {
                        return;
                    }
                }
                // Keep going only while empty slots remain
            } while (GameLoop.countEmptySlots() > 0);
            return;
        } catch (InterruptedException e) {
            return;
        }
    }

    // String obfuscation infrastructure
    private static String keyString;
    private static int[] keyTable;
    private static int sentinel;

    static {
        initKeyString();
        initKeyTable();
    }

    private static void initKeyTable() {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        String s = keyString;
        // Characters past the last full group of four are ignored; a length of 10 gives 2 entries.
        int count = s.length() / 4;
        keyTable = new int[count];
        for (int i = 0; i < count; i++)
            keyTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
    }

    /**
     * XORs each of the first length-2 bytes with (i*13)&0xff and one key byte, subtracts another
     * key byte, then returns an empty string unless a 16-bit rolling hash (ck*31 + byte) equals
     * the last two input bytes read high byte first.
     */
    private static String decodeString(byte[] data) {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int a = data[i] & 0xff;
            int b = (i * 13) & 0xff;
            int c = key[(i * 7 + 3) & 0xf] & 0xff;
            int d = key[i & 0xf] & 0xff;
            out[i] = (byte) ((a ^ b ^ c) - d);
        }
        int ck = 0;
        for (int i = 0; i < len; i++)
            ck = (ck * 31 + (out[i] & 0xff)) & 0xffff;
        int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        if (ck != expected)
            return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initKeyString() {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        byte[] obf = new byte[6];
        obf[0] = 0x4B;
        obf[1] = (byte) 0x34;
        obf[2] = (byte) 0xA7;
        obf[3] = 0x6E;
        keyString = decodeString(obf);
    }
}
