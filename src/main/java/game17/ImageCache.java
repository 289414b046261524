/*
 * Caches frame images by numeric id in memoryCache, keyed by the id's decimal string. getImage
 * returns the cached FrameData or fills it from a stored record, then a resource path, then a
 * network request, and spaces the last two by a timestamp in seconds kept in the entry. putImage
 * stores bytes given for an id, or, when they are empty, only stamps the time so the next retry
 * waits. The static block builds the strings and constants before either map exists.
 */
package game17;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    /**
     * Filled by unpackInts; putImage uses entry 0 as the byte offset into the image data.
     */
    private static int[] constants;
    public static PropertyMap memoryCache;
    private static String pathPrefix;
    public static PropertyMap pendingCache;
    private static String pathSuffix;
    private static String recordPrefix;
    private static String packedInts;

    /**
     * Returns the entry even while its image is still null, so callers must check res.image; only
     * an exception yields null. A cached non-null image skips every load.
     */
    public static FrameData getImage(short shortId) {
        try {
            FrameData res = (FrameData)(ImageCache.memoryCache.get(String.valueOf(shortId)));
            if (res == null || res != null && res.image == null) {
                // The placeholder is stored at once so its retry timestamp persists between calls.
                if (res == null) {
                    res = new FrameData();
                    ImageCache.memoryCache.put(String.valueOf(shortId), res);
                }
                res.image = Codec.decodeImage(RMS.load(ImageCache.recordPrefix.concat(String.valueOf(shortId))));
                if (res.image == null) {
                    // Other sources are tried at most once every 10 seconds.
                    if (System.currentTimeMillis() / 0x3E8L - (long)res.timeMs > 0xAL) {
                        // timeMs holds whole seconds: stamped at 1000, a call at 1010 skips (10 is
                        // not greater than 10) and one at 1011 retries.
                        res.timeMs = (int)(System.currentTimeMillis() / 0x3E8L);
                        // Negative ids skip the path lookup and can only be requested over the
                        // network.
                        if (shortId >= 0x0) {
                            res.image = Clock.loadImage(new StringBuilder(ImageCache.pathPrefix).append(shortId).append(ImageCache.pathSuffix).toString());
                        }
                        if (res.image == null && NetworkClient.getInstance().isConnected()) {
                            PacketSender.getInstance().sendShortC(shortId);
                            res.timeMs = (int)(System.currentTimeMillis() / 0x3E8L);
                        }
                    }
                }
            }
            return res;
        }
        catch (Exception e) {
            return null;
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decode(byte[] arr) {
        int data = arr.length - 0x2;
        int len = data;
        byte[] decrypted_buf = new byte[len];
        byte[] key = {};
        int m = 0x0;
        while (m < len) {
            // Each byte is XORed with m*13 mod 256 and one key byte, then a second key byte is
            // subtracted mod 256; both key indexes repeat every 16 bytes.
            decrypted_buf[m] = (byte)((arr[m] & 0xFF ^ m * 0xD & 0xFF ^ key[m * 0x7 + 0x3 & 0xF] & 0xFF) - (key[m & 0xF] & 0xFF) & 0xFF);
            ++m;
        }
        int hash = 0x0;
        int i = 0x0;
        while (i < len) {
            // A base-31 hash kept to 16 bits at each step: bytes {1, 2} give 1, then 1*31+2 = 33,
            // which matches a trailer of 0x00, 0x21.
            hash = hash * 0x1F + (decrypted_buf[i] & 0xFF) & 0xFFFF;
            ++i;
        }
        int expected_hash = (arr[len] & 0xFF) << 0x8 | arr[len + 0x1] & 0xFF;
        if (hash != expected_hash) {
            return "";
        }
        try {
            return new String(decrypted_buf, 0x0, len, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    // Builds the int constants from the packed string, four chars per value.
    private static void unpackInts() {
        String packed = ImageCache.packedInts;
        int count = packed.length() / 0x4;
        ImageCache.constants = new int[count];
        int i = 0x0;
        while (i < count) {
            // Each char fills one byte, high first, so chars 0, 0, 1, 2 give 0x0102 = 258. Chars
            // left over after the last group of four are dropped, and a char above 0xFF would
            // spill into the next byte.
            ImageCache.constants[i] = packed.charAt(i * 0x4) << 0x18 | packed.charAt(i * 0x4 + 0x1) << 0x10 | packed.charAt(i * 0x4 + 0x2) << 0x8 | packed.charAt(i * 0x4 + 0x3);
            ++i;
        }
    }

    public static void putImage(short shortId, byte[] byteArr) {
        try {
            FrameData res;
            if ((res = (FrameData)(ImageCache.memoryCache.get(String.valueOf(shortId)))) == null) {
                res = new FrameData();
            }
            ImageCache.memoryCache.put(String.valueOf(shortId), res);
            // An empty array only stamps the time, which holds off getImage's next path or network
            // try for more than 10 seconds.
            if (byteArr.length > 0) {
                res.image = Image.createImage(byteArr, ImageCache.constants[0x0], byteArr.length);
            } else {
                res.timeMs = (int)(System.currentTimeMillis() / 0x3E8L);
            }
        }
        catch (Exception e) {
            return;
        }
    }

    static {
        // initStrings must run first because unpackInts reads packedInts.
        initStrings();
        unpackInts();
        ImageCache.memoryCache = new PropertyMap();
        ImageCache.pendingCache = new PropertyMap();
    }

    private static void initStrings() {
        ImageCache.recordPrefix = decode(new byte[] {});
        ImageCache.pathPrefix = decode(new byte[] {});
        ImageCache.pathSuffix = decode(new byte[] {});
        ImageCache.packedInts = decode(new byte[] { 111, 11, 62, -6, 0, 0 });
    }
}
