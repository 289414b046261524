/*
 * Holds one timed status entry: text, an icon id, a kind, and a mode that decides how endTime is
 * read and drawn. In mode 0, endTime keeps the duration exactly as passed in. Otherwise it is an
 * absolute time, duration seconds after construction. For the kind in ints[0], draw renders text
 * only. For other kinds it gets the icon from SpriteAtlas.cache, local RMS storage or the server
 * and draws it beside the text or a countdown. The owner must call updateExpired to set the
 * expired flag, because draw never sets it.
 */
package game16;

public final class TimedBuff {

    /**
     * In timed modes, an absolute end time in milliseconds. In mode 0, the duration as passed,
     * never compared with the clock.
     */
    long endTime;
    private static int[] ints;
    public short kind;
    private static String packedInts;
    public short iconId;
    public String text;
    private static int guard = 0;
    /**
     * 0 keeps endTime as a raw value. The value in ints[1] marks a countdown that draw and
     * updateExpired compare with the current time.
     */
    private byte mode;
    private static String timeSeparator;
    /**
     * Set only by updateExpired; nothing in this class clears it.
     */
    public boolean expired;

    static {
        // Must run before initInts, because initInts reads packedInts, which only initStrings
        // assigns.
        initStrings();
        initInts();
    }

    public TimedBuff(short iconId, short kind, long duration, String text, byte mode) {
        // duration is in seconds; for example, 90 puts endTime 90000 ms after now.
        this.endTime = System.currentTimeMillis() + duration * 1000L;
        this.text = text;
        this.iconId = iconId;
        this.kind = kind;
        this.mode = mode;
        // Mode 0 overwrites the computed time with the bare duration.
        if (this.mode == 0) {
            this.endTime = duration;
        }
    }

    private static String formatTime(int value) {
        if (guard == guard) {
            int seconds = value % ints[5];
            int totalMinutes;
            // Divides by ints[5] twice, splitting value into seconds, minutes and hours.
            int minutes = (totalMinutes = value / ints[5]) % ints[5];
            int hours;
            // When hours exist, only hours and minutes are shown and seconds are dropped. Lower
            // units are not zero-padded.
            if ((hours = totalMinutes / ints[5]) > 0) {
                return hours + ":" + minutes;
            }
            if (minutes > 0) {
                return minutes + ":" + seconds;
            }
            // Only a negative input reaches this branch, and it gets a leading "0:".
            if (seconds < 0) {
                return "0:".concat(String.valueOf(seconds));
            }
            return String.valueOf(seconds);
        }
        return null;
    }

    /**
     * Unpacks the constant table: every four chars of the string form one int.
     */
    private static void initInts() {
        if (guard == guard) {
            String packed = packedInts;
            int count = packed.length() / 4;
            ints = new int[count];

            for (int i = 0; i < count; ++i) {
                // The four chars go into the int from the top byte down, so each char must fit in
                // one byte for the fields not to overlap.
                ints[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
                        | packed.charAt(i * 4 + 3);
            }
        }
    }

    private static void initStrings() {
        if (guard == guard) {
            timeSeparator = decodeString(new byte[]{});
            packedInts = decodeString(new byte[]{});
        }
    }

    /**
     * Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
     */
    private static String decodeString(byte[] data) {
        if (guard == guard) {
            int length = data.length - 2;
            byte[] decoded = new byte[length];
            byte[] key = {};

            for (int i = 0; i < length; ++i) {
                decoded[i] = (byte) ((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)
                        & 255);
            }

            int checksum = 0;

            for (int i = 0; i < length; ++i) {
                checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
            }

            // Returns an empty string on checksum mismatch, so callers get blank text rather than
            // an exception.
            if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
                return "";
            }

            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
        return null;
    }

    public final void draw(ScaledGraphics g, int x, int y) {
        if (guard == guard) {
            // Text-only kind: no icon is drawn. FONT_TITLE is drawn at a small offset first and
            // FONT_OUTLINE at the given position on top, layering the two fonts.
            if (this.kind == ints[0]) {
                // Text that is not a countdown is drawn every time. Countdown text is drawn only
                // while whole seconds remain, so it disappears at expiry even before updateExpired
                // runs.
                if (this.mode != ints[1]) {
                    BitmapFont.FONT_TITLE.drawString(g, this.text, x + ints[1], y + ints[1], ints[1]);
                    BitmapFont.FONT_OUTLINE.drawString(g, this.text, x, y, ints[1]);
                    return;
                }
                int remaining;
                // Milliseconds are truncated toward zero; for example, 1999 ms left gives 1 and
                // 999 ms gives 0, which stops drawing.
                if ((remaining = (int) ((this.endTime - System.currentTimeMillis()) / 1000L)) > 0) {
                    BitmapFont.FONT_TITLE.drawString(g, this.text + timeSeparator + formatTime(remaining), x - ints[2],
                            y + ints[1], ints[1]);
                    BitmapFont.FONT_OUTLINE.drawString(g, this.text + timeSeparator + formatTime(remaining), x - ints[3],
                            y, ints[1]);
                    return;
                }
                return;
            }

            CachedImage entry;
            // The cache key is the icon id as a decimal string. A miss inserts an entry at once,
            // so later frames find it even while its image is still missing.
            if ((entry = (CachedImage) SpriteAtlas.cache.get(String.valueOf(this.iconId))) == null) {
                entry = new CachedImage();
                SpriteAtlas.cache.put(String.valueOf(this.iconId), entry);
                // Locally stored bytes under the same key are tried before any server request.
                entry.image = ImageUtil.createImage(RMS.read(String.valueOf(this.iconId)));
                if (entry.image == null) {
                    // icon not stored locally, ask the server for it
                    entry.lastAccess = System.currentTimeMillis();
                    RequestSender.getInstance().requestIcon(this.iconId);
                }
            } else if (entry.image == null && System.currentTimeMillis() - entry.lastAccess > 60000L) {
                entry.lastAccess = System.currentTimeMillis();
                RequestSender.getInstance().requestIcon(this.iconId);
            }

            // Nothing is drawn for an icon entry until its image exists.
            if (entry != null && entry.image != null) {
                // Mode 0: the icon sits left of x by the width of the text plus separator and the
                // shifted image width, and the two text layers follow to the icon's right.
                if (this.mode == 0) {
                    int width = BitmapFont.FONT_TITLE.stringWidth(this.text + timeSeparator);
                    g.drawImage(entry.image, x - width - (entry.image.getWidth() << ints[1]),
                            y + ScaledGraphics.getImageHeight(entry.image) / ints[3], ints[4]);
                    BitmapFont.FONT_TITLE.drawString(g, this.text,
                            x - width - (entry.image.getWidth() << ints[1]) + ints[1]
                                    + ScaledGraphics.getImageWidth(entry.image),
                            y + ints[1] + ScaledGraphics.getImageHeight(entry.image) / ints[3], ints[4]);
                    BitmapFont.FONT_OUTLINE.drawString(g, this.text,
                            x - width - (entry.image.getWidth() << ints[1]) + ScaledGraphics.getImageWidth(entry.image),
                            y + ScaledGraphics.getImageHeight(entry.image) / ints[3], ints[4]);
                    return;
                }
                // Countdown with an icon: unlike the text-only branch, this one also draws when
                // remaining is zero or negative.
                if (this.mode == ints[1]) {
                    int remaining = (int) ((this.endTime - System.currentTimeMillis()) / 1000L);
                    // The width is measured on the time followed by a colon, while the drawn
                    // string puts timeSeparator before the time.
                    int width = BitmapFont.FONT_TITLE.stringWidth(formatTime(remaining) + ":");
                    g.drawImage(entry.image, x - width - (entry.image.getWidth() << ints[1]),
                            y + ScaledGraphics.getImageHeight(entry.image) / ints[3], ints[4]);
                    BitmapFont.FONT_TITLE.drawString(g,
                            new StringBuilder(timeSeparator).append(formatTime(remaining)).toString(),
                            x - width - (entry.image.getWidth() << ints[1]) + ints[1]
                                    + ScaledGraphics.getImageWidth(entry.image),
                            y + ints[1] + ScaledGraphics.getImageHeight(entry.image) / ints[3], ints[4]);
                    BitmapFont.FONT_OUTLINE.drawString(g,
                            new StringBuilder(timeSeparator).append(formatTime(remaining)).toString(),
                            x - width - (entry.image.getWidth() << ints[1]) + ScaledGraphics.getImageWidth(entry.image),
                            y + ScaledGraphics.getImageHeight(entry.image) / ints[3], ints[4]);
                }
            }
        }
    }

    public final void updateExpired() {
        if (guard == guard) {
            // Only countdown entries are checked against the clock. The flag's value comes from
            // the ints[1] test.
            if (this.mode == ints[1] && System.currentTimeMillis() - this.endTime >= 0L) {
                this.expired = ints[1] != 0;
            }
        }
    }
}
