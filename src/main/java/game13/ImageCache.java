/*
 * Caches images by short id in a static map of Frame entries. getImage returns a cached icon if
 * present. Otherwise it reads stored bytes from RMS and decodes them with ImageLoader. If that
 * fails and more than ten seconds have passed since the entry's last attempt, it loads from a URL
 * for non-negative ids, and if Config allows, sends the id through PacketSender. storeImage writes
 * pushed bytes into the same entries, and its empty-data path stamps the time that throttles
 * getImage's retries.
 */
package game13;

import javax.microedition.lcdui.Image;

public final class ImageCache
{
    /**
     * Keyed by String.valueOf(id), so getImage and storeImage share the entry for the same short
     * id.
     */
    public static PropertyMap imageCache;
    public static PropertyMap spareCache;
    private static String cachePrefix;
    private static String urlPrefix;
    private static String imageSuffix;
    private static String lengthKey;
    private static int[] numericConstants2;
    private static int guardValue3;

    static
    {
        // initNumbers3 reads lengthKey, which initStrings sets, so this order must hold.
        initStrings();
        initNumbers3();
        imageCache = new PropertyMap();
        spareCache = new PropertyMap();
    }

    /**
     * Returns the entry even when its icon is still null, and null only if an exception escapes,
     * so callers must check both the entry and its icon.
     */
    public static Frame getImage(short id)
    {
        int guard;

        // Opaque guard; the branch is never taken.
        if ((guard = guardValue3) != guardValue3)
        {
            guard = ++guard;
        }

        try
        {
            Frame entry;

            // A cached non-null icon returns at once. A missing entry or a null icon triggers a
            // reload attempt.
            if ((entry = (Frame)imageCache.get(String.valueOf(id))) == null || entry != null && entry.icon == null)
            {
                if (entry == null)
                {
                    entry = new Frame();
                    imageCache.put(String.valueOf(id), entry);
                }

                // The RMS read is not throttled: it runs on every call while the icon is null.
                entry.icon = ImageLoader.decode(RMS.read(cachePrefix + id));

                // Retry a remote load at most once every ten seconds.
                if (entry.icon == null && System.currentTimeMillis() / 1000L - entry.time > 10L)
                {
                    // The attempt is stamped before loading, so a failure also waits: stamped at
                    // 100, a call at 110 skips (10 is not over 10), one at 111 retries.
                    entry.time = (int)(System.currentTimeMillis() / 1000L);

                    // Negative ids skip the URL load but can still reach the packet send below.
                    if (id >= 0)
                    {
                        entry.icon = GameScreen.loadImage((new StringBuilder(urlPrefix)).append(id).append(imageSuffix).toString());
                    }

                    // The request is sent only when both the stored and remote loads gave nothing
                    // and Config's updateLocationReport returns true. The time is then restamped.
                    if (entry.icon == null && Config.getInstance().updateLocationReport())
                    {
                        PacketSender.getInstance().sendShortOnly(id);
                        entry.time = (int)(System.currentTimeMillis() / 1000L);
                    }

                    System.currentTimeMillis();
                }
            }
            else
            {
                System.currentTimeMillis();
            }

            return entry;
        }
        catch (Exception e)
        {
            // Any failure, such as a map value that is not a Frame, gives null instead of an
            // entry.
            return null;
        }
    }

    // Packs every four chars of lengthKey into one int.
    private static void initNumbers3()
    {
        int index;

        if ((index = guardValue3) != guardValue3)
        {
            index = ++index;
        }

        String source = lengthKey;
        // Integer division drops leftover chars: six chars give one int from the first four.
        int count = source.length() / 4;
        numericConstants2 = new int[count];

        for (index = 0; index < count; ++index)
        {
            numericConstants2[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
        }
    }

    /**
     * The entry is put into the map before decoding, so it stays registered even when decoding
     * fails. Exceptions, including null data, are swallowed and leave the previous icon.
     */
    public static void storeImage(short id, byte[] data)
    {
        int guard;

        if ((guard = guardValue3) != guardValue3)
        {
            guard = ++guard;
        }

        try
        {
            Frame entry;

            if ((entry = (Frame)imageCache.get(String.valueOf(id))) == null)
            {
                entry = new Frame();
            }

            imageCache.put(String.valueOf(id), entry);

            if (data.length > 0)
            {
                // Data bytes are decoded with numericConstants2[0] as the offset and the full
                // array length as the count.
                entry.icon = Image.createImage(data, numericConstants2[0], data.length);
            }
            else
            {
                // Empty data marks an attempt, so getImage waits over ten seconds before its next
                // remote try.
                entry.time = (int)(System.currentTimeMillis() / 1000L);
            }

            System.currentTimeMillis();
        }
        catch (Exception e)
        {
            ;
        }
    }

    /**
     * Each field is decoded on its own; a checksum mismatch leaves that field as an empty string.
     */
    private static void initStrings()
    {
        int guard;

        if ((guard = guardValue3) != guardValue3)
        {
            guard = ++guard;
        }

        cachePrefix = decodeString3(new byte[]
        {
        });
        urlPrefix = decodeString3(new byte[]
        {
        });
        imageSuffix = decodeString3(new byte[]
        {
        });
        lengthKey = decodeString3(new byte[]
        {
            (byte)111, (byte)11, (byte)62, (byte) - 6, (byte)0, (byte)0
        });
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString3(byte[] encoded)
    {
        int value;

        if ((value = guardValue3) != guardValue3)
        {
            value = ++value;
        }

        // The last two bytes are the checksum, so the payload is two bytes shorter than the input.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (value = 0; value < length; ++value)
        {
            // Each byte is XORed with its position times 13 and a key byte chosen by position, has
            // a second key byte subtracted, and is masked to 8 bits.
            decoded[value] = (byte)((encoded[value] & 255 ^ value * 13 & 255 ^ key[(value * 7 + 3) & 15] & 255) - (key[value & 15] & 255) & 255);
        }

        value = 0;

        for (int position = 0; position < length; ++position)
        {
            // This is a base-31 rolling hash kept to 16 bits. For decoded bytes 1, 2 it gives 1,
            // then 1*31+2 = 33, which matches trailing bytes 0x00, 0x21.
            value = value * 31 + (decoded[position] & 255) & 65535;
        }

        if (value != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255))
        {
            return "";
        }
        else
        {
            try
            {
                // Failure to build the UTF-8 string also yields an empty string.
                return new String(decoded, 0, length, "UTF-8");
            }
            catch (Exception e)
            {
                return "";
            }
        }
    }
}
