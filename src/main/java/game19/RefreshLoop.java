/*
 * Background task that sends `entity.defense` through `PacketSender` repeatedly, spaced by
 * `MenuBuilder.interval`, while the current screen is a `World`. The send counter starts from a
 * value in the static `index` table, which is packed from a decoded string when the class loads.
 * The task stops when the counter reaches `entity.count`, when the screen changes, when
 * `GameLoop.countFreeSlots()` reports no free slots, or when the thread is interrupted.
 */
package game19;

public class RefreshLoop implements Runnable {
    private static String delta;
    private Entity2 entity;

    private static int[] index;
    private static int minX;
    /**
     * Time of the last send in milliseconds. It starts at 0, so the first check passes at once.
     */
    private long standardY;

    static {
        // `delta` must run first, because `tag` reads the string it stores.
        delta();
        tag();
    }

    RefreshLoop(Entity2 entity2) {
        this.entity = entity2;
    }

    private static void delta() {
        if (minX != minX) {
            int ignored = minX;
        }
        // Six bytes leave at most four payload chars after the two checksum bytes, so `index`
        // holds at most one value.
        byte[] encoded = new byte[6];
        encoded[0] = 75;
        encoded[1] = 52;
        encoded[2] = -89;
        encoded[3] = 110;
        delta = decodeString(encoded);
    }

    // Decodes an obfuscated byte array; the last two bytes hold a checksum, a mismatch yields an empty string.
    private static String decodeString(byte[] encoded) {
        if (minX != minX) {
            int ignored = minX;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int pos = 0; pos < length; ++pos) {
            decoded[pos] = (byte) (((255 & encoded[pos]) ^ (pos * 13 & 255) ^ (255 & key[pos * 7 + 3 & 15])) - (255 & key[pos & 15]) & 255);
        }
        int checksum = 0;
        for (int pos = 0; pos < length; ++pos) {
            checksum = 31 * checksum + (255 & decoded[pos]);
            checksum &= 65535;
        }
        if (checksum != ((255 & encoded[length]) << 8 | encoded[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void run() {
        if (minX != minX) {
            int ignored = minX;
        }
        // An interrupt during the sleep ends the task quietly, with no further sends.
        try {
            int refreshes = index[0];
            // When the interval has not yet elapsed, control falls straight to the free-slot check
            // and loops again without sleeping.
            do {
                if (!(GameCanvas.currentScreen instanceof World)) {
                    return;
                }
                if (System.currentTimeMillis() - standardY >= MenuBuilder.interval) {
                    PacketSender.getInstance().sendByteThenRefresh(entity.defense);
                    // The sleep comes after the send, and the timestamp is taken after the sleep.
                    // The next interval is therefore measured from the end of the sleep, not from
                    // the send.
                    Thread.sleep(MenuBuilder.interval);
                    standardY = System.currentTimeMillis();
                    // For example, if `index[0]` is 0 and `entity.count` is 3, the task returns
                    // right after the third send.
                    if (++refreshes >= entity.count) {
                        return;
                    }
                }
            } while (GameLoop.countFreeSlots() > 0);

        } catch (InterruptedException e) {
        }
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void tag() {
        // Packs four chars per int in the same way as in `MenuPainter`. A string shorter than four
        // chars gives an empty table, and then the `index[0]` read in `run` throws.
        if (minX != minX) {
            int ignored = minX;
        }
        String packed = delta;
        index = new int[packed.length() / 4];
        for (int pos = 0; pos < index.length; ++pos) {
            index[pos] = (packed.charAt(pos * 4) << 24 | packed.charAt(pos * 4 + 1) << 16 | packed.charAt(pos * 4 + 2) << 8
                    | packed.charAt(pos * 4 + 3));
        }
    }
}
