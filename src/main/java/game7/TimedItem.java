/*
 * Holds one timed or labelled on-screen item and draws it. An item whose kind is
 * numericConstants[0] is text only; any other kind shows a sprite that is looked up by id in
 * SpriteCache, loaded from RMS, and requested through MessageSender.sendIntI when it is absent. In
 * countdown mode, numericConstants[1], the remaining seconds are drawn beside the label, and
 * markExpired sets visible once the deadline passes. The static initializer decodes the strings
 * first, because the constant table is built from one of them.
 */
package game7;

/**
 * A timer that keeps track of events
 */
public final class TimedItem {

    /**
     * Deadline in epoch milliseconds for the countdown modes; in mode 0 it holds the constructor's
     * raw value unchanged.
     */
    long expiresAt;
    public String label;
    public short id;
    public short kind;
    /**
     * Mode 0 draws the sprite with its label; numericConstants[1] draws a countdown and is the
     * only mode markExpired acts on.
     */
    private byte mode;
    public boolean visible;

    /**
     * Text placed between the label and the formatted time.
     */
    private static String separator;
    private static String keyTableSource;
    private static int[] numericConstants;
    private static int opaqueFlag;

    static {
        initStrings();
        initNumbers();
    }

    /**
     * Constructs a new {@code TimedItem} object with the specified arguments.
     */
    public TimedItem(short id, short kind, long expireNanoseconds, String label, byte mode) {
        // The argument is multiplied by 1000 and added to the current time, so it is read as
        // seconds: a value of 30 at time T gives T + 30000.
        expiresAt = System.currentTimeMillis() + 1000 * expireNanoseconds;
        this.label = label;
        this.id = id;
        this.kind = kind;
        this.mode = mode;
        // Mode 0 replaces the computed deadline with the raw argument.
        if (this.mode == 0) {
            expiresAt = expireNanoseconds;
        }
    }

    /**
     * Splits the input by the divisor d = numericConstants[5] into seconds, minutes and hours;
     * when hours are shown the seconds are dropped, and nothing is zero padded, so for d above 5
     * an input of d*d + 2*d + 5 returns 1:2.
     */
    private static String formatTime(int seconds) {
        if (opaqueFlag != opaqueFlag) { int flag = opaqueFlag; }
        int secs = seconds % numericConstants[5];
        int minutes = (seconds /= numericConstants[5]) % numericConstants[5];
        int hours = seconds / numericConstants[5];
        if (hours > 0) {
            return hours + ":" + minutes;
        } else if (minutes > 0) {
            return minutes + ":" + secs;
        } else if (secs < 0) {
            // Reached for negative input because Java's % keeps the sign: -5 with d above 5 leaves
            // minutes and hours at 0 and returns 0:-5.
            return "0:" + secs;
        }
        // An input of zero falls through to here and returns 0.
        return String.valueOf(secs);
    }

    /**
     * Must run before initNumbers, which reads keyTableSource.
     */
    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) { int flag = opaqueFlag; }
        separator = decodeString(new byte[] {});
        keyTableSource = decodeString(new byte[] {});
    }

    /**
     * Four chars per int with the first char in the highest byte; leftover chars past a multiple
     * of four are dropped.
     */
    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) { int flag = opaqueFlag; }
        String source = keyTableSource;
        int count = source.length() / 4;
        numericConstants = new int[count];
        for (int index = 0; index < count; index++) {
            numericConstants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
        }
    }

    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) { int flag = opaqueFlag; }
        // Decrypts the string value & removes the two checksum bytes in the
        // process.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[] {};
        for (int index = 0; index < length; index++) {
            // XOR with the low byte of index*13 and one key byte, then a second key byte is
            // subtracted, all modulo 256.
            int value = ((encoded[index] & 255) ^ (index * 13 & 255)) ^ key[(index * 7 + 3) & 15] & 255;
            value -= key[index & 15] & 255;
            decoded[index] = (byte) (value & 255);
        }
        
        // Calculates a checksum of the data.
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = 31 * checksum + (decoded[index] & 255) & 65535;
        }
        
        // Verifies the checksum.
        if (checksum != (((encoded[length] & 255) << 8) | (encoded[length + 1] & 255))) {
            // The stored checksum is the two trailing bytes read big-endian; a mismatch yields an
            // empty string rather than an exception.
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception error) {
            return "";
        }
    }

    /**
     * Draws the specified slot for this timed event.
     */
    public final void draw(ScaledGraphics g, int x, int y) {
        if (opaqueFlag != opaqueFlag) { int flag = opaqueFlag; }
        // Text only: any mode other than numericConstants[1] draws the label twice, the first copy
        // offset by numericConstants[1] in x and y so the second copy lies over it.
        if (kind == numericConstants[0]) {
            if (mode != numericConstants[1]) {
                BitmapFont.fontSmallBold.drawText(g, label, x + numericConstants[1], y + numericConstants[1], numericConstants[1]);
                BitmapFont.fontShadow.drawText(g, label, x, y, numericConstants[1]);
                return;
            }
            // Whole seconds remaining, truncated toward zero; nothing is drawn once this reaches 0
            // or below.
            int seconds = (int) ((expiresAt - System.currentTimeMillis()) / 1000L);
            if (seconds > 0) {
                BitmapFont.fontSmallBold.drawText(g, label + separator + formatTime(seconds), x - numericConstants[2], y + numericConstants[1], numericConstants[1]);
                BitmapFont.fontShadow.drawText(g, label + separator + formatTime(seconds), x - numericConstants[3], y, numericConstants[1]);
            }
            return;
        }
        // Sprites are cached under the id as a string, so every item with the same id shares one
        // entry.
        CachedImage cachedImage = (CachedImage) SpriteCache.entries.get(String.valueOf(id));
        if (cachedImage == null) {
            // The entry is stored before decoding, so if RMS holds no image the empty entry stays
            // and later frames take the retry branch instead of decoding again.
            cachedImage = new CachedImage();
            SpriteCache.entries.put(String.valueOf(id), cachedImage);
            cachedImage.image = ImageDecoder.decode(RMS.read(String.valueOf(id)));
            if (cachedImage.image == null) {
                cachedImage.hits = System.currentTimeMillis();
                MessageSender.getInstance().sendIntI(id);
            }
        } else {
            // A missing image is requested again at most once per 60000 ms: if it was requested at
            // T, the next request goes out on the first frame after T + 60000.
            if (cachedImage.image == null && System.currentTimeMillis() - cachedImage.hits > 60000L) {
                cachedImage.hits = System.currentTimeMillis();
                MessageSender.getInstance().sendIntI(id);
            }
        }
        // Nothing is drawn until the image exists, and cachedImage itself is never null at this
        // point.
        if (cachedImage != null && cachedImage.image != null) {
            if (mode == 0) {
                // The sprite sits left of the text: its x moves left by labelWidth plus the image
                // width shifted by numericConstants[1], and the text starts after the image's
                // scaled width.
                int labelWidth = BitmapFont.fontSmallBold.measureWidth(label + separator);
                g.drawScaledImage(cachedImage.image, x - labelWidth - (cachedImage.image.getWidth() << numericConstants[1]), y + ScaledGraphics.getImageHeight(cachedImage.image) / numericConstants[3], numericConstants[4]);
                BitmapFont.fontSmallBold.drawText(g, label, (x - labelWidth) - (cachedImage.image.getWidth() << numericConstants[1]) + numericConstants[1] + ScaledGraphics.getImageWidth(cachedImage.image), y + numericConstants[1] + ScaledGraphics.getImageHeight(cachedImage.image) / numericConstants[3], numericConstants[4]);
                BitmapFont.fontShadow.drawText(g, label, (x - labelWidth) - (cachedImage.image.getWidth() << numericConstants[1]) + ScaledGraphics.getImageWidth(cachedImage.image), y + ScaledGraphics.getImageHeight(cachedImage.image) / numericConstants[3], numericConstants[4]);
            } else if (mode == numericConstants[1]) {
                // The countdown is not clamped, so after the deadline a negative time is formatted
                // and drawn.
                int timeRemaining = (int) ((expiresAt - System.currentTimeMillis()) / 1000L);
                int labelWidth = BitmapFont.fontSmallBold.measureWidth(formatTime(timeRemaining) + ":");
                g.drawScaledImage(cachedImage.image, x - labelWidth - (cachedImage.image.getWidth() << numericConstants[1]), y + ScaledGraphics.getImageHeight(cachedImage.image) / numericConstants[3], numericConstants[4]);
                BitmapFont.fontSmallBold.drawText(g, separator + formatTime(timeRemaining), (x - labelWidth) - (cachedImage.image.getWidth() << numericConstants[1]) + numericConstants[1] + ScaledGraphics.getImageWidth(cachedImage.image), y + numericConstants[1] + ScaledGraphics.getImageHeight(cachedImage.image) / numericConstants[3], numericConstants[4]);
                BitmapFont.fontShadow.drawText(g, separator + formatTime(timeRemaining), (x - labelWidth) - (cachedImage.image.getWidth() << numericConstants[1]) + ScaledGraphics.getImageWidth(cachedImage.image), y + ScaledGraphics.getImageHeight(cachedImage.image) / numericConstants[3], numericConstants[4]);
            }
        }
    }

    /**
     * Acts only in countdown mode; once the current time reaches expiresAt it sets visible from
     * numericConstants[1], and it never sets visible back.
     */
    public final void markExpired() {
        if (opaqueFlag != opaqueFlag) { int flag = opaqueFlag; }
        if (mode == numericConstants[1]) {
            if (System.currentTimeMillis() - expiresAt >= 0L) {
                visible = (numericConstants[1] != 0);
            }
        }
    }

}
