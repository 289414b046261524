/*
 * Holds a timed or static label that draw renders each frame, either as text alone or beside an
 * icon looked up by itemId in a shared cache, then a record store, then by a server request. The
 * constructor fixes expiry as an absolute millisecond time, and draw and checkExpired compare it
 * with the clock on each call, so nothing ticks in between. formatTime turns the remaining seconds
 * into a colon-separated string. The static block must decode separator and constantsSource before
 * the int table is built, because every branch reads that table.
 */
package game5;

public final class Countdown
{
    /**
     * time counts seconds from now, so 30 gives an expiry 30000 ms ahead; when mode is 0 the raw
     * value is stored instead, and the mode 0 paths in draw never read expiry.
     */
    public Countdown(short itemId, short type, long time, String label, byte mode)
    {
        expiry = System.currentTimeMillis() + 1000L * time;
        this.label = label;
        this.itemId = itemId;
        this.type = type;
        this.mode = mode;
        if (this.mode == 0)
        {
            expiry = time;
        }
    }

    /**
     * Each string is drawn twice, first with smallFont shifted by an offset and then with
     * tooltipFont at the base position, so the two fonts overlap.
     */
    public final void draw(ScaledGraphics g, int x, int y)
    {
        if (type == MAGIC_CONSTANTS[0])
        {
            if (mode != MAGIC_CONSTANTS[1])
            {
                BitmapFont.smallFont.drawString(g, label, x + MAGIC_CONSTANTS[1], y + MAGIC_CONSTANTS[1], MAGIC_CONSTANTS[1]);
                BitmapFont.tooltipFont.drawString(g, label, x, y, MAGIC_CONSTANTS[1]);
            }
            else
            {
                // Integer division truncates toward zero, so 1999 ms left shows as 1 second, and
                // anything under 1000 ms gives 0, which hides the text.
                int secondsLeft = (int)((expiry - System.currentTimeMillis()) / 1000L);
                if (secondsLeft > 0)
                {
                    BitmapFont.smallFont.drawString(g, label + separator + formatTime(secondsLeft), x - MAGIC_CONSTANTS[2], y + MAGIC_CONSTANTS[1], MAGIC_CONSTANTS[1]);
                    BitmapFont.tooltipFont.drawString(g, label + separator + formatTime(secondsLeft), x - MAGIC_CONSTANTS[3], y, MAGIC_CONSTANTS[1]);
                }
            }
        }
        else
        {
            ImageEntry entry;
            // On a miss the entry is cached before decoding, so a failed decode still leaves an
            // entry whose null image and timestamp throttle later requests.
            if ((entry = (ImageEntry)SpriteSheet2.cache.get(String.valueOf(itemId))) == null)
            {
                entry = new ImageEntry();
                SpriteSheet2.cache.put(String.valueOf(itemId), entry);
                entry.image = Decoder.decodeImage(RMS.read(String.valueOf(itemId)));
                if (entry.image == null)
                {
                    entry.lastAccessMillis = System.currentTimeMillis();
                    PacketSender.getInstance().sendSetTime(itemId);
                }
            }
            else if (entry.image == null && System.currentTimeMillis() - entry.lastAccessMillis > 60000L)
            {
                entry.lastAccessMillis = System.currentTimeMillis();
                PacketSender.getInstance().sendSetTime(itemId);
            }

            if (entry != null && entry.image != null)
            {
                int textWidth;
                // Mode 0 shows the label without a time: it measures the label plus separator,
                // places the icon left of that width, then draws the label just right of the icon.
                if (mode == 0)
                {
                    textWidth = BitmapFont.smallFont.getStringWidth(label + separator);
                    g.drawImage(entry.image, x - textWidth - (entry.image.getWidth() << MAGIC_CONSTANTS[1]), y + ScaledGraphics.getImageHeight(entry.image) / MAGIC_CONSTANTS[3], MAGIC_CONSTANTS[4]);
                    BitmapFont.smallFont.drawString(g, label, x - textWidth - (entry.image.getWidth() << MAGIC_CONSTANTS[1]) + MAGIC_CONSTANTS[1] + ScaledGraphics.getImageWidth(entry.image), y + MAGIC_CONSTANTS[1] + ScaledGraphics.getImageHeight(entry.image) / MAGIC_CONSTANTS[3], MAGIC_CONSTANTS[4]);
                    BitmapFont.tooltipFont.drawString(g, label, x - textWidth - (entry.image.getWidth() << MAGIC_CONSTANTS[1]) + ScaledGraphics.getImageWidth(entry.image), y + ScaledGraphics.getImageHeight(entry.image) / MAGIC_CONSTANTS[3], MAGIC_CONSTANTS[4]);
                }
                else if (mode == MAGIC_CONSTANTS[1])
                {
                    // textWidth is reused here to hold the whole seconds left; formatTime turns
                    // them into the text that is measured and drawn after the icon.
                    textWidth = (int)((expiry - System.currentTimeMillis()) / 1000L);
                    int timeWidth = BitmapFont.smallFont.getStringWidth(formatTime(textWidth) + ":");
                    g.drawImage(entry.image, x - timeWidth - (entry.image.getWidth() << MAGIC_CONSTANTS[1]), y + ScaledGraphics.getImageHeight(entry.image) / MAGIC_CONSTANTS[3], MAGIC_CONSTANTS[4]);
                    BitmapFont.smallFont.drawString(g, separator + formatTime(textWidth), x - timeWidth - (entry.image.getWidth() << MAGIC_CONSTANTS[1]) + MAGIC_CONSTANTS[1] + ScaledGraphics.getImageWidth(entry.image), y + MAGIC_CONSTANTS[1] + ScaledGraphics.getImageHeight(entry.image) / MAGIC_CONSTANTS[3], MAGIC_CONSTANTS[4]);
                    BitmapFont.tooltipFont.drawString(g, separator + formatTime(textWidth), x - timeWidth - (entry.image.getWidth() << MAGIC_CONSTANTS[1]) + ScaledGraphics.getImageWidth(entry.image), y + ScaledGraphics.getImageHeight(entry.image) / MAGIC_CONSTANTS[3], MAGIC_CONSTANTS[4]);
                }
            }
        }
    }

    /**
     * Splits seconds by the same base twice: low is the remainder, mid the next group and high
     * what is left. When high is positive only high and mid are returned; otherwise mid and low,
     * or low alone when mid is 0. No group is zero-padded, and a negative count with no mid group
     * gets a "0:" prefix.
     */
    private static String formatTime(int seconds)
    {
        int low = seconds % MAGIC_CONSTANTS[5];
        int high = seconds / MAGIC_CONSTANTS[5];
        int mid = high % MAGIC_CONSTANTS[5];
        if ((high /= MAGIC_CONSTANTS[5]) > 0)
        {
            return high + ":" + mid;
        }
        else
        {
            return mid > 0 ? mid + ":" + low : (low < 0 ? "0:" + low : String.valueOf(low));
        }
    }

    public final void checkExpired()
    {
        // Subtracting before comparing with zero tests whether the clock has reached expiry, and
        // only the counting mode is checked.
        if (mode == MAGIC_CONSTANTS[1] && System.currentTimeMillis() - expiry >= 0L)
        {
            finished = MAGIC_CONSTANTS[1] != 0;
        }
    }

    public boolean finished;
    public short itemId;
    public short type;
    private byte mode;
    public String label;
    /**
     * Absolute end time in milliseconds for the counting mode; having package access, other
     * classes in game5 can read or change it.
     */
    long expiry;

    private static int[] MAGIC_CONSTANTS;
    private static String separator;
    private static String constantsSource;

    private static void initStrings()
    {
        separator = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    /**
     * Packs each group of four chars into one int, most significant first: chars 0, 0, 1, 2 give
     * 0x00000102, which is 258. The division drops any trailing partial group.
     */
    private static void initConstants()
    {
        String source = constantsSource;
        MAGIC_CONSTANTS = new int[source.length() / 4];
        for (int index = 0; index < MAGIC_CONSTANTS.length; ++index)
        {
            MAGIC_CONSTANTS[index] = (source.charAt(index * 4) << 24) |
                                    (source.charAt(index * 4 + 1) << 16) |
                                    (source.charAt(index * 4 + 2) << 8) |
                                    source.charAt(index * 4 + 3);
        }
    }

    /**
     * initStrings must run first, because initConstants reads constantsSource.
     */
    static
    {
        initStrings();
        initConstants();
    }

    /**
     * The last two bytes hold a 16-bit checksum. The remaining bytes are unscrambled using their
     * position and the key, hashed with a multiplier of 31 kept to 16 bits, and decoded as UTF-8.
     * A checksum mismatch or a decoding failure returns an empty string.
     */
    private static String decodeString(byte[] encoded)
    {
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int index = 0; index < length; index++)
        {
            decoded[index] = (byte)(((encoded[index] & 0xFF) ^ (index * 13 & 0xFF) ^ (key[(index * 7 + 3) & 0xF] & 0xFF)) - (key[index & 0xF] & 0xFF) & 0xFF);
        }

        int hash = 0;
        for (int index = 0; index < length; index++)
        {
            hash = hash * 31 + (decoded[index] & 0xFF) & 0xFFFF;
        }

        if (hash != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF)))
        {
            return "";
        }

        try
        {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e){}
        return "";
    }

}
