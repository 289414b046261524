/*
 * Represents a labelled item shown as text, as a countdown, or with an icon, each text drawn
 * twice, once in titleFont with an offset and once in italicFont on top. The remaining time is
 * computed on each paint from expiryTime, and updateFinished marks countdown items finished once
 * that time has passed. Icons come from the shared SpriteCache, loaded from RMS storage and
 * requested through PacketSender when missing. The separator and int table are built at class
 * load, strings first.
 */
package game13;

public final class TimedItem {
    public String label;
    public short iconId;
    public short kind;
    private byte mode;
    long expiryTime;
    public boolean finished;
    private static int[] constants;
    private static String separator;
    private static String constantsSource;

    /**
     * expiryTime is an absolute time in milliseconds: now plus duration seconds, or duration
     * itself when mode is 0. The first argument lands in iconId and the second in kind, and paint
     * branches on kind.
     */
    public TimedItem(short kind, short iconId, long duration, String label, byte mode) {
        this.expiryTime = System.currentTimeMillis() + duration * 1000L;
        this.label = label;
        this.kind = iconId;
        this.iconId = kind;
        this.mode = mode;
        if (this.mode == 0) {
            this.expiryTime = duration;
        }
    }

    private static String formatTime(int seconds) {
        // Splits the seconds twice by the base in constants[5], giving seconds, minutes and hours.
        int secs = seconds % constants[5];
        int totalMinutes = seconds / constants[5];
        int minutes = totalMinutes % constants[5];
        int hours = totalMinutes / constants[5];
        // With hours present the seconds are dropped, and no part is zero-padded.
        if (hours > 0) {
            return hours + ":" + minutes;
        }
        if (minutes > 0) {
            return minutes + ":" + secs;
        }
        // A negative count, as when a countdown has passed, is shown with a 0: prefix.
        return secs < 0 ? "0:" + secs : String.valueOf(secs);
    }

    // Packs every four characters of the source string into one int.
    private static void initIntTable() {
        String str = constantsSource;
        // Only whole groups of four characters count; leftover characters are ignored.
        int count = str.length() / 4;
        constants = new int[count];
        for (int j = 0; j < count; j++) {
            constants[j] = str.charAt(j * 4) << 24
                    | str.charAt(j * 4 + 1) << 16
                    | str.charAt(j * 4 + 2) << 8
                    | str.charAt(j * 4 + 3);
        }
    }

    private static void initStrings() {
        separator = decodeString(new byte[] {});
        constantsSource = decodeString(new byte[] {});
    }

    static {
        // initStrings must run first because initIntTable reads constantsSource.
        initStrings();
        initIntTable();
    }

    public final void paint(ScaledGraphics g, int x, int y) {
        // Items whose kind equals constants[0] draw text only; any other kind draws an icon before
        // its text.
        if (this.kind == constants[0]) {
            // The titleFont copy is offset by constants[1] and drawn first, so the italicFont copy
            // at x, y ends up on top.
            if (this.mode != constants[1]) {
                BitmapFont.titleFont.drawString(g, this.label, x + constants[1], y + constants[1], constants[1]);
                BitmapFont.italicFont.drawString(g, this.label, x, y, constants[1]);
                return;
            }
            int remaining = (int) ((this.expiryTime - System.currentTimeMillis()) / 1000L);
            // An expired countdown draws nothing in this branch.
            if (remaining > 0) {
                BitmapFont.titleFont.drawString(g, this.label + separator + formatTime(remaining), x - constants[2], y + constants[1], constants[1]);
                BitmapFont.italicFont.drawString(g, this.label + separator + formatTime(remaining), x - constants[3], y, constants[1]);
            }
        } else {
            // Icons are cached; a missing one is requested again at most once a minute.
            CacheEntry entry = (CacheEntry) SpriteCache.cache.get(String.valueOf(this.iconId));
            if (entry == null) {
                // The entry is stored before loading, so later paints reuse it even while its
                // image is null and only retry through the timed request below.
                entry = new CacheEntry();
                SpriteCache.cache.put(String.valueOf(this.iconId), entry);
                entry.image = ImageLoader.decode(RMS.load(String.valueOf(this.iconId)));
                if (entry.image == null) {
                    entry.lastUsed = System.currentTimeMillis();
                    // lastUsed here records the time of the last request, which drives the
                    // one-minute retry.
                    PacketSender.getInstance().sendRankInt(this.iconId);
                }
            } else if (entry.image == null && System.currentTimeMillis() - entry.lastUsed > 60000L) {
                entry.lastUsed = System.currentTimeMillis();
                PacketSender.getInstance().sendRankInt(this.iconId);
            }
            if (entry != null && entry.image != null) {
                // Mode 0 right-aligns icon and label against x: the icon starts textWidth plus a
                // shifted image width to the left, and the text follows after the icon's scaled
                // width.
                if (this.mode == 0) {
                    int textWidth = BitmapFont.titleFont.getStringWidth(this.label + separator);
                    // Icon and text are both moved down by the scaled image height divided by
                    // constants[3].
                    g.drawImage(entry.image, x - textWidth - (entry.image.getWidth() << constants[1]), y + ScaledGraphics.getScaledHeight(entry.image) / constants[3], constants[4]);
                    BitmapFont.titleFont.drawString(g, this.label, x - textWidth - (entry.image.getWidth() << constants[1]) + constants[1] + ScaledGraphics.getScaledWidth(entry.image), y + constants[1] + ScaledGraphics.getScaledHeight(entry.image) / constants[3], constants[4]);
                    BitmapFont.italicFont.drawString(g, this.label, x - textWidth - (entry.image.getWidth() << constants[1]) + ScaledGraphics.getScaledWidth(entry.image), y + ScaledGraphics.getScaledHeight(entry.image) / constants[3], constants[4]);
                } else if (this.mode == constants[1]) {
                    int remaining = (int) ((this.expiryTime - System.currentTimeMillis()) / 1000L);
                    int textWidth = BitmapFont.titleFont.getStringWidth(formatTime(remaining) + ":");
                    g.drawImage(entry.image, x - textWidth - (entry.image.getWidth() << constants[1]), y + ScaledGraphics.getScaledHeight(entry.image) / constants[3], constants[4]);
                    BitmapFont.titleFont.drawString(g, separator + formatTime(remaining), x - textWidth - (entry.image.getWidth() << constants[1]) + constants[1] + ScaledGraphics.getScaledWidth(entry.image), y + constants[1] + ScaledGraphics.getScaledHeight(entry.image) / constants[3], constants[4]);
                    BitmapFont.italicFont.drawString(g, separator + formatTime(remaining), x - textWidth - (entry.image.getWidth() << constants[1]) + ScaledGraphics.getScaledWidth(entry.image), y + ScaledGraphics.getScaledHeight(entry.image) / constants[3], constants[4]);
                }
            }
        }
    }

    public final void updateFinished() {
        // Only countdown-mode items finish, once the current time reaches expiryTime; nothing here
        // clears finished again.
        if (this.mode == constants[1] && System.currentTimeMillis() - this.expiryTime >= 0L) {
            this.finished = constants[1] != 0;
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        // Same scheme as PacketReader.decodeString: XOR with 13 times the index and a key byte,
        // subtract a key byte, then compare a 31-based 16-bit hash with the big-endian trailing
        // pair.
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) (((encoded[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255) & 255);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = hash * 31 + (decoded[i] & 255) & 65535;
        }
        int stored = ((encoded[len] & 255) << 8) | (encoded[len + 1] & 255);
        if (hash != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
