/*
 * Holds one labelled or timed entry and draws it as text alone or as an image beside text, with a
 * countdown. The constructor sets expiresAt; draw reads it to show the seconds left, and
 * updateActive sets active once that time has passed. The static block decodes two strings and
 * then builds numericConstants2 from one of them, which draw and formatTime rely on.
 */
package game8;

public final class CooldownItem {
    /**
     * Absolute wall-clock milliseconds, except in mode 0, where it holds the raw duration passed
     * in.
     */
    long expiresAt;
    private static int[] numericConstants2;
    public short slot;
    private static String encodedData;
    public short itemId;
    public String label;
    private static int opaqueGuardAg;
    private byte mode;
    private static String timeSeparator;
    public boolean active;

    static {
        initStrings2();
        initIntTable2();
    }

    public CooldownItem(short itemId, short slot, long duration, String label, byte mode) {
        // Duration is in seconds, so 30 gives now plus 30000 ms. Mode 0 then overwrites this with
        // the duration itself, unscaled.
        this.expiresAt = System.currentTimeMillis() + duration * 1000L;
        this.label = label;
        this.itemId = itemId;
        this.slot = slot;
        this.mode = mode;
        if (this.mode == 0) {
            this.expiresAt = duration;
        }

    }

    /**
     * Divides value twice by the same table entry to get three parts. It shows the top two parts
     * joined by a colon, and shows only the lowest part when both higher parts are zero.
     */
    private static String formatTime(int value) {
        if (opaqueGuardAg != opaqueGuardAg) {
            int guard = opaqueGuardAg;
        }

        int seconds = value % numericConstants2[5];
        value /= numericConstants2[5];
        int minutes = value % numericConstants2[5];
        value /= numericConstants2[5];
        if (value > 0) {
            return value + ":" + minutes;
        } else if (minutes > 0) {
            return minutes + ":" + seconds;
        } else {
            // Java's % and / keep the sign, so a negative value fails both > 0 tests and ends
            // here, where a negative remainder gets a "0:" prefix.
            return seconds < 0 ? "0:".concat(String.valueOf(seconds)) : String.valueOf(seconds);
        }
    }

    /**
     * Must run after initStrings2 because it reads encodedData, and the static block calls the two
     * in that order.
     */
    private static void initIntTable2() {
        if (opaqueGuardAg != opaqueGuardAg) {
            int guard = opaqueGuardAg;
        }

        String source = encodedData;
        int count = source.length() / 4;
        numericConstants2 = new int[count];

        // Every four chars of the source string form one int
        for (int i = 0; i < count; ++i) {
            // Packs four chars big-endian, so chars 0, 0, 1, 44 give 1 << 8 | 44 = 300. Chars left
            // over beyond a multiple of four are dropped.
            numericConstants2[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }

    }

    private static void initStrings2() {
        if (opaqueGuardAg != opaqueGuardAg) {
            int guard = opaqueGuardAg;
        }

        timeSeparator = decodeString2(new byte[]{});
        encodedData = decodeString2(new byte[]{});
    }

    /**
     * Each byte is XORed with i * 13 and with the key byte at (i * 7 + 3) & 15, then loses the key
     * byte at i & 15, all kept to 8 bits.
     */
    private static String decodeString2(byte[] data) {
        if (opaqueGuardAg != opaqueGuardAg) {
            int guard = opaqueGuardAg;
        }

        byte checksumLength = 2;
        int length = data.length - checksumLength;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte) ((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int hash = 0;

        // For decoded bytes 65, 66 the hash goes 65, then 65 * 31 + 66 = 2081, which must equal
        // the trailing pair 0x08, 0x21.
        for (int i = 0; i < length; ++i) {
            hash = hash * 31 + (decoded[i] & 255) & '\uffff';
        }

        // The last two bytes hold a checksum of the decoded text
        if (hash != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            // A checksum mismatch and a failed UTF-8 conversion both return the empty string
            // instead of throwing.
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    public final void draw(ScaledCanvas canvas, int x, int y) {
        if (opaqueGuardAg != opaqueGuardAg) {
            int guard = opaqueGuardAg;
        }

        // One slot value selects a text-only entry; any other slot draws the image looked up by
        // itemId.
        if (this.slot == numericConstants2[0]) {
            if (this.mode != numericConstants2[1]) {
                // Draws the label twice: once in the serif font at an offset, then in the large
                // font at x, y on top of it.
                BitmapFont.fontSerif.drawString(canvas, this.label, x + numericConstants2[1], y + numericConstants2[1], numericConstants2[1]);
                BitmapFont.fontLarge.drawString(canvas, this.label, x, y, numericConstants2[1]);
            } else {
                int secondsLeft;
                // Draws the countdown only while whole seconds remain; at zero or past expiry
                // nothing is drawn here.
                if ((secondsLeft = (int) ((this.expiresAt - System.currentTimeMillis()) / 1000L)) > 0) {
                    BitmapFont.fontSerif.drawString(canvas, this.label + timeSeparator + formatTime(secondsLeft), x - numericConstants2[2], y + numericConstants2[1], numericConstants2[1]);
                    BitmapFont.fontLarge.drawString(canvas, this.label + timeSeparator + formatTime(secondsLeft), x - numericConstants2[3], y, numericConstants2[1]);
                }
            }
        } else {
            ImageCacheEntry entry;
            if ((entry = (ImageCacheEntry) SpriteFrame.entryCache.get(String.valueOf(this.itemId))) == null) {
                entry = new ImageCacheEntry();
                // The entry is cached before loading, so later frames find it even while its image
                // is null and do not send a request every frame.
                SpriteFrame.entryCache.put(String.valueOf(this.itemId), entry);
                entry.image = ImageDecoder.decode(RMS.load(String.valueOf(this.itemId)));
                if (entry.image == null) {
                    // lastAccess records when the server request went out, and the branch below
                    // waits 60000 ms before asking again.
                    entry.lastAccess = System.currentTimeMillis();
                    PacketSender.getInstance().sendIntK(this.itemId);
                }
            } else if (entry.image == null && System.currentTimeMillis() - entry.lastAccess > 60000L) {
                // Ask the server again for an image that is still missing
                entry.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntK(this.itemId);
            }

            if (entry != null && entry.image != null) {
                if (this.mode == 0) {
                    // The measured text width pushes the image left, so the image and the text
                    // both end up left of x.
                    int textWidth = BitmapFont.fontSerif.measureWidth(this.label + timeSeparator);
                    canvas.drawImage(entry.image, x - textWidth - (entry.image.getWidth() << numericConstants2[1]), y + ScaledCanvas.getImageHeight(entry.image) / numericConstants2[3], numericConstants2[4]);
                    BitmapFont.fontSerif.drawString(canvas, this.label, x - textWidth - (entry.image.getWidth() << numericConstants2[1]) + numericConstants2[1] + ScaledCanvas.getImageWidth(entry.image), y + numericConstants2[1] + ScaledCanvas.getImageHeight(entry.image) / numericConstants2[3], numericConstants2[4]);
                    BitmapFont.fontLarge.drawString(canvas, this.label, x - textWidth - (entry.image.getWidth() << numericConstants2[1]) + ScaledCanvas.getImageWidth(entry.image), y + ScaledCanvas.getImageHeight(entry.image) / numericConstants2[3], numericConstants2[4]);
                } else if (this.mode == numericConstants2[1]) {
                    // Unlike the text-only path, this countdown is drawn even when secondsLeft is
                    // zero or negative.
                    int secondsLeft = (int) ((this.expiresAt - System.currentTimeMillis()) / 1000L);
                    int textWidth = BitmapFont.fontSerif.measureWidth(formatTime(secondsLeft) + ":");
                    canvas.drawImage(entry.image, x - textWidth - (entry.image.getWidth() << numericConstants2[1]), y + ScaledCanvas.getImageHeight(entry.image) / numericConstants2[3], numericConstants2[4]);
                    BitmapFont.fontSerif.drawString(canvas, (new StringBuilder(timeSeparator)).append(formatTime(secondsLeft)).toString(), x - textWidth - (entry.image.getWidth() << numericConstants2[1]) + numericConstants2[1] + ScaledCanvas.getImageWidth(entry.image), y + numericConstants2[1] + ScaledCanvas.getImageHeight(entry.image) / numericConstants2[3], numericConstants2[4]);
                    BitmapFont.fontLarge.drawString(canvas, (new StringBuilder(timeSeparator)).append(formatTime(secondsLeft)).toString(), x - textWidth - (entry.image.getWidth() << numericConstants2[1]) + ScaledCanvas.getImageWidth(entry.image), y + ScaledCanvas.getImageHeight(entry.image) / numericConstants2[3], numericConstants2[4]);
                }
            }
        }

    }

    /**
     * Checks only countdown-mode entries. It writes active only once the current time reaches
     * expiresAt, and nothing here clears it again.
     */
    public final void updateActive() {
        if (opaqueGuardAg != opaqueGuardAg) {
            int guard = opaqueGuardAg;
        }

        if (this.mode == numericConstants2[1]) {
            if (System.currentTimeMillis() - this.expiresAt >= 0L) {
                this.active = numericConstants2[1] != 0;
            }
        }

    }
}
