/*
 * Draws a status badge either as text, optionally with a live countdown, or as an item icon
 * followed by text. The icon comes from a shared cache, then from local storage, and is otherwise
 * requested from the server. The static initializer first decodes the strings and then packs one
 * of them into numericTable, whose entries serve as constants in every method. The constructor
 * fixes the deadline, draw rereads the clock on each call, and checkExpiry raises the expired flag
 * once that deadline has passed.
 */
package game14;

public final class CountdownBadge {

    /**
     * Absolute deadline in epoch milliseconds for a countdown badge; in mode 0 the constructor
     * stores the raw duration here instead.
     */
    long expiresAt;
    public String text;
    public short itemId;
    public short kind;
    /**
     * Set by checkExpiry once the deadline passes; nothing in this class clears it again.
     */
    public boolean expired;
    private byte mode;
    private static String separator;
    private static String keyTable;
    private static int[] numericTable;

    /**
     * Input layout is payload bytes followed by a two-byte checksum. Each payload byte is XORed
     * with a position-derived value, adjusted, and masked back to eight bits; a 16-bit rolling
     * hash (times 31 plus each byte) is then computed over the result.
     */
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] noKey = new byte[0];
        for (int idx = 0; idx < length; idx++) {
            decoded[idx] = (byte) ((((data[idx] & 0xff) ^ ((idx * 13) & 0xff) ^ (noKey[((idx * 7) + 3) & 0xf] & 0xff)) - (noKey[idx & 0xf] & 0xff)) & 0xff);
        }
        int checksum = 0;
        for (int k = 0; k < length; k++) {
            checksum = ((checksum * 31) + (decoded[k] & 0xff)) & 0xffff;
        }
        // The checksum is read high byte first; a mismatch or a failed UTF-8 conversion yields an
        // empty string rather than an exception.
        if (checksum != ((data[length] & 0xff) << 8 | (data[length + 1] & 0xff))) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initStrings() {
        separator = decodeString(new byte[]{});
        keyTable = decodeString(new byte[]{});
    }

    // Packs every four chars of the table into one int.
    private static void initNumbers() {
        // Reads keyTable, so initStrings must already have run. Chars past the last full group of
        // four are ignored, and each char is assumed to fit in eight bits: chars 0, 0, 1, 2 pack
        // to 258.
        String s = keyTable;
        numericTable = new int[s.length() / 4];
        for (int idx = 0; idx < numericTable.length; idx++) {
            numericTable[idx] = s.charAt(idx * 4) << 24 | s.charAt(idx * 4 + 1) << 16
                    | s.charAt(idx * 4 + 2) << 8 | s.charAt(idx * 4 + 3);
        }
    }

    static {
        // Order matters, because initNumbers reads keyTable, which initStrings sets.
        initStrings();
        initNumbers();
    }

    public CountdownBadge(short itemId, short kind, long duration, String text, byte mode) {
        // Duration is in seconds and becomes an absolute millisecond deadline; mode 0 then
        // overwrites it with the raw duration.
        this.expiresAt = System.currentTimeMillis() + duration * 1000L;
        this.text = text;
        this.itemId = itemId;
        this.kind = kind;
        this.mode = mode;
        if (this.mode == 0) {
            this.expiresAt = duration;
        }
    }

    /**
     * Splits a second count using the base in numericTable[5]: the remainder gives seconds, the
     * next remainder gives minutes, and what is left gives hours. Parts are not zero-padded, so
     * minutes 2 and seconds 5 give "2:5", and a positive hour count shows only hours and minutes.
     */
    private static String formatTime(int i) {
        int seconds = i % numericTable[5];
        int minutes = (i / numericTable[5]) % numericTable[5];
        int hours = (i / numericTable[5]) / numericTable[5];
        if (hours > 0) {
            return hours + ":" + minutes;
        } else if (minutes > 0) {
            return minutes + ":" + seconds;
        } else if (seconds < 0) {
            return "0:" + seconds;
        } else {
            return String.valueOf(seconds);
        }
    }

    public final void draw(Painter painter, int x, int y) {
        // One kind value selects text-only drawing; every other kind draws the item icon.
        if (this.kind == numericTable[0]) {
            // Outside the countdown mode, the text is drawn twice: first in titleFont, offset by
            // numericTable[1] on both axes, then in infoFont at x, y, so the second pass lies over
            // the first.
            if (this.mode != numericTable[1]) {
                BitmapFont.titleFont.drawString(painter, this.text, x
                        + numericTable[1], y + numericTable[1], numericTable[1]);
                BitmapFont.infoFont.drawString(painter, this.text, x, y, numericTable[1]);
            } else {
                // Remaining time is recomputed from the clock on each draw; nothing is drawn once
                // it reaches zero.
                int secondsLeft = (int) ((this.expiresAt - System.currentTimeMillis()) / 1000L);
                if (secondsLeft > 0) {
                    BitmapFont.titleFont.drawString(painter, this.text
                            + separator + formatTime(secondsLeft), x
                            - numericTable[2], y + numericTable[1],
                            numericTable[1]);
                    BitmapFont.infoFont.drawString(painter, this.text + separator
                            + formatTime(secondsLeft), x - numericTable[3],
                            y, numericTable[1]);
                }
            }
        } else {
            // Icons are shared across badges in SpriteSheet2.imageCache, keyed by the item id as a
            // string.
            CachedImage cachedImage = (CachedImage) SpriteSheet2.imageCache
                    .get(String.valueOf(this.itemId));
            if (cachedImage == null) {
                cachedImage = new CachedImage();
                // The entry is cached before decoding, so a failed load leaves a null-image entry
                // for later frames to find.
                SpriteSheet2.imageCache.put(String.valueOf(this.itemId), cachedImage);
                cachedImage.image = ImageDecoder.decode(RMS.load(String.valueOf(this.itemId)));
                if (cachedImage.image == null) {
                    cachedImage.lastUsed = System.currentTimeMillis();
                    // When storage yields no image, the item is requested from the server and the
                    // time of the request is recorded.
                    ServerPacketSender.getInstance().sendIntI(this.itemId);
                }
            } else if (cachedImage.image == null && System.currentTimeMillis()
                    - cachedImage.lastUsed > 60000L) {
                // A still-missing image is requested again at most once per 60000 ms, so repeated
                // draws do not resend every frame.
                cachedImage.lastUsed = System.currentTimeMillis();
                ServerPacketSender.getInstance().sendIntI(this.itemId);
            }
            if (cachedImage != null && cachedImage.image != null) {
                if (this.mode == 0) {
                    // The layout is right-aligned to x: the icon sits left of the measured text
                    // width plus its own width shifted by numericTable[1], and the text starts
                    // just right of the icon.
                    int textWidth = BitmapFont.titleFont.stringWidth(this.text + separator);
                    painter.drawImage(cachedImage.image, x - textWidth
                            - (cachedImage.image.getWidth() << numericTable[1]),
                            y + Painter.getImageHeight(cachedImage.image)
                                    / numericTable[3], numericTable[4]);
                    // As on the text-only path, titleFont is drawn offset by numericTable[1], and
                    // infoFont is drawn over it.
                    BitmapFont.titleFont.drawString(painter, this.text, x - textWidth
                            - (cachedImage.image.getWidth()
                            << numericTable[1]) + numericTable[1]
                            + Painter.getImageWidth(cachedImage.image),
                            y + numericTable[1]
                                    + Painter.getImageHeight(cachedImage.image)
                                    / numericTable[3],
                            numericTable[4]);
                    BitmapFont.infoFont.drawString(painter, this.text, x - textWidth
                            - (cachedImage.image.getWidth()
                            << numericTable[1])
                            + Painter.getImageWidth(cachedImage.image),
                            y + Painter.getImageHeight(cachedImage.image)
                                    / numericTable[3], numericTable[4]);
                } else if (this.mode == numericTable[1]) {
                    // This path does not skip a non-positive remaining time, so formatTime can
                    // receive zero or a negative value here.
                    int secondsLeft = (int) ((this.expiresAt - System
                            .currentTimeMillis()) / 1000L);
                    // The width used for right alignment is measured on the time string followed
                    // by ":".
                    int textWidth = BitmapFont.titleFont.stringWidth(formatTime(secondsLeft) + ":");
                    painter.drawImage(cachedImage.image, x - textWidth
                            - (cachedImage.image.getWidth()
                            << numericTable[1]), y
                            + Painter.getImageHeight(cachedImage.image)
                            / numericTable[3], numericTable[4]);
                    BitmapFont.titleFont.drawString(painter,
                            separator + formatTime(secondsLeft), x - textWidth
                            - (cachedImage.image.getWidth()
                            << numericTable[1]) + numericTable[1]
                            + Painter.getImageWidth(cachedImage.image), y
                            + numericTable[1]
                            + Painter.getImageHeight(cachedImage.image)
                            / numericTable[3], numericTable[4]);
                    BitmapFont.infoFont.drawString(painter,
                            separator + formatTime(secondsLeft), x - textWidth
                            - (cachedImage.image.getWidth()
                            << numericTable[1])
                            + Painter.getImageWidth(cachedImage.image), y
                            + Painter.getImageHeight(cachedImage.image)
                            / numericTable[3], numericTable[4]);
                }
            }
        }
    }

    public final void checkExpiry() {
        // Only countdown-mode badges can expire. The subtraction compares the current time with
        // the deadline, and expired is then set to whether numericTable[1] is nonzero.
        if (this.mode == numericTable[1]) {
            if (System.currentTimeMillis() - this.expiresAt >= 0L) {
                this.expired = numericTable[1] != 0;
            }
        }
    }
}
