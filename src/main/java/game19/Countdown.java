/*
 * Countdown holds a label, an item id, a kind, a mode and an expiry time, and draws itself either
 * as text or as an item image with text beside it. The image path reads from the shared
 * SpriteTable cache, falls back to RMS storage, and then asks the server through PacketSender.
 * updateExpired sets the expired flag once a timed entry's expiry has passed. The int table used
 * for offsets, anchors and comparisons is built in the static initializer from a decoded string,
 * so initStrings must run before initConstants.
 */
package game19;

public final class Countdown {
    /**
     * Absolute expiry in milliseconds for non-zero modes; in mode 0 it is the raw time argument,
     * unscaled.
     */
    long expireTime;
    private static int[] constants;
    public short kind;
    private static String encodedConstants;
    public short itemId;
    public String label;
    private static int guard;
    private byte mode;
    private static String separator;
    /**
     * Set only by updateExpired and never cleared there.
     */
    public boolean expired;

    static {
        initStrings();
        initConstants();
    }

    /**
     * time is read as seconds from now and turned into an absolute millisecond timestamp, unless
     * mode is 0, in which case the first assignment is overwritten.
     */
    public Countdown(short itemId, short kind, long time, String label, byte mode) {
        expireTime = System.currentTimeMillis() + time * 1000L;
        this.label = label;
        this.itemId = itemId;
        this.kind = kind;
        this.mode = mode;
        if (this.mode == 0) {
            expireTime = time;
        }
    }

    /**
     * Splits seconds using constants[5] as the base for both minute and hour units. With hours
     * present, only hours and minutes are returned, and no part is zero-padded. Java's % keeps the
     * sign, so a negative input smaller in size than the base gives "0:" followed by the negative
     * seconds, for example "0:-5".
     */
    private static String formatTime(int seconds) {
        if (guard != guard) {
            int unused = guard;
        }
        int sec = seconds % constants[5];
        int rem = seconds / constants[5];
        int min = rem % constants[5];
        int hrs = rem / constants[5];
        if (hrs > 0) {
            return hrs + ":" + min;
        }
        if (min > 0) {
            return min + ":" + sec;
        }
        if (sec < 0) {
            return "0:".concat(String.valueOf(sec));
        }
        return String.valueOf(sec);
    }

    /**
     * Each group of four chars becomes one int, with the first char in the top byte. Chars left
     * over beyond a multiple of four are ignored. Needs encodedConstants to be set already.
     */
    private static void initConstants() {
        if (guard != guard) {
            int unused = guard;
        }
        String a = encodedConstants;
        int len = a.length() / 4;
        constants = new int[len];
        int idx = 0;
        while (idx < len) {
            constants[idx] = a.charAt(idx * 4) << 24 | a.charAt(idx * 4 + 1) << 16 | a.charAt(idx * 4 + 2) << 8 | a.charAt(idx * 4 + 3);
            idx++;
        }
    }

    /**
     * Fills separator and encodedConstants, which draw and initConstants depend on.
     */
    private static void initStrings() {
        if (guard != guard) {
            int unused = guard;
        }
        separator = decodeString(new byte[] {});
        encodedConstants = decodeString(new byte[] {});
    }

    // Decode obfuscated string with simple XOR and checksum
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int unused = guard;
        }
        // The last two bytes of data are the checksum, so the text is data.length - 2 bytes long.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        int i = 0;
        while (i < len) {
            // Each byte is XORed with the low byte of i*13 and with one key byte, then reduced by
            // another key byte. Both key indexes are masked to 0..15.
            int v1 = data[i] & 0xFF ^ i * 13 & 0xFF;
            int v2 = key[(i * 7 + 3 & 0x0F)] & 0xFF;
            int v3 = key[i & 0x0F] & 0xFF;
            int tmp = (v1 ^ v2) - v3;
            out[i] = (byte) (tmp & 0xFF);
            i++;
        }
        // A 16-bit rolling hash (hash*31 + byte, truncated at each step) over the decoded bytes.
        int hash = 0;
        i = 0;
        while (i < len) {
            hash = hash * 31 + (out[i] & 0xFF) & 0xFFFF;
            i++;
        }
        int checksum = (data[len] & 0xFF) << 8 | (data[(len + 1)] & 0xFF);
        // A checksum mismatch, like an encoding failure below, yields an empty string instead of
        // an exception.
        if (hash != checksum) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void draw(ScaledGraphics g, int x, int y) {
        if (guard != guard) {
            int unused = guard;
        }
        // Text-only entries draw each string twice: in FONT_BIG offset by constants[1], then in
        // FONT_HINT at x,y.
        if (kind == constants[0]) {
            if (mode != constants[1]) {
                BitmapFont.FONT_BIG.drawString(g, label, x + constants[1], y + constants[1], constants[1]);
                BitmapFont.FONT_HINT.drawString(g, label, x, y, constants[1]);
                return;
            }
            // Remaining whole seconds are derived from expireTime, and nothing is drawn once the
            // count reaches zero.
            int remaining = (int) ((expireTime - System.currentTimeMillis()) / 1000L);
            if (remaining > 0) {
                BitmapFont.FONT_BIG.drawString(g, label + separator + formatTime(remaining), x - constants[2], y + constants[1], constants[1]);
                BitmapFont.FONT_HINT.drawString(g, label + separator + formatTime(remaining), x - constants[3], y, constants[1]);
            }
            return;
        }
        // Images are cached under the item id as a string.
        CachedImage ci = (CachedImage) SpriteTable.cache.get(String.valueOf(itemId));
        // On a first miss, an entry is stored before loading, so later frames skip the RMS read.
        // If decoding gives no image, a server request is sent and its time is recorded.
        if (ci == null) {
            ci = new CachedImage();
            SpriteTable.cache.put(String.valueOf(itemId), ci);
            ci.image = ImageDecoder.decode(RMS.read(String.valueOf(itemId)));
            if (ci.image == null) {
                ci.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().requestImage(itemId);
            }
        } else if (ci.image == null && System.currentTimeMillis() - ci.lastAccess > 60000L) {
            ci.lastAccess = System.currentTimeMillis();
            PacketSender.getInstance().requestImage(itemId);
        }
        if (ci != null && ci.image != null) {
            // Mode 0 places the image left of x by the width of label plus separator and the
            // shifted image width. The label follows right of the image, drawn twice like the
            // text-only case.
            if (mode == 0) {
                int w = BitmapFont.FONT_BIG.stringWidth(label + separator);
                g.drawImage(ci.image, x - w - (ci.image.getWidth() << constants[1]), y + ScaledGraphics.imageHeight(ci.image) / constants[3], constants[4]);
                BitmapFont.FONT_BIG.drawString(g, label, x - w - (ci.image.getWidth() << constants[1]) + constants[1] + ScaledGraphics.imageWidth(ci.image), y + constants[1] + ScaledGraphics.imageHeight(ci.image) / constants[3], constants[4]);
                BitmapFont.FONT_HINT.drawString(g, label, x - w - (ci.image.getWidth() << constants[1]) + ScaledGraphics.imageWidth(ci.image), y + ScaledGraphics.imageHeight(ci.image) / constants[3], constants[4]);
                return;
            }
            // The timed mode sizes the layout on the formatted time plus ":" but draws separator
            // plus the time.
            if (mode == constants[1]) {
                int remaining = (int) ((expireTime - System.currentTimeMillis()) / 1000L);
                int w = BitmapFont.FONT_BIG.stringWidth(formatTime(remaining) + ":");
                g.drawImage(ci.image, x - w - (ci.image.getWidth() << constants[1]), y + ScaledGraphics.imageHeight(ci.image) / constants[3], constants[4]);
                BitmapFont.FONT_BIG.drawString(g, new StringBuilder(separator).append(formatTime(remaining)).toString(), x - w - (ci.image.getWidth() << constants[1]) + constants[1] + ScaledGraphics.imageWidth(ci.image), y + constants[1] + ScaledGraphics.imageHeight(ci.image) / constants[3], constants[4]);
                BitmapFont.FONT_HINT.drawString(g, new StringBuilder(separator).append(formatTime(remaining)).toString(), x - w - (ci.image.getWidth() << constants[1]) + ScaledGraphics.imageWidth(ci.image), y + ScaledGraphics.imageHeight(ci.image) / constants[3], constants[4]);
            }
        }
    }

    public final void updateExpired() {
        if (guard != guard) {
            int unused = guard;
        }
        // Only timed entries expire. Comparing the difference with zero, rather than comparing the
        // two times directly, keeps the test right even when the values are large.
        if (mode == constants[1] && System.currentTimeMillis() - expireTime >= 0L) {
            expired = constants[1] != 0;
        }
    }
}
