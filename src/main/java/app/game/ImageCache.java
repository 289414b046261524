/*
 * Keeps images keyed by the decimal text of a short id and fills them on demand. getEntry returns
 * a cached entry when it already has an image. Otherwise it reads a record store, then loads a URL
 * built from two decoded strings, then sends a network request. The URL and network steps run at
 * most once per 10 seconds, using the entry's length field as a seconds timestamp. putImage stores
 * bytes that arrive later, or restamps the entry on empty data so the next retry waits.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    private static int guard;
    /**
     * Maps String.valueOf(id) to its FrameData; getEntry and putImage both read and write it.
     */
    public static ObjectMap imageCache;
    public static ObjectMap loadingCache;

    private static String recordPrefix;
    private static String urlPrefix;
    private static String urlSuffix;

    private static int[] intTable;
    private static String encodedTable;
    static {
        // initStrings sets encodedTable, which initIntTable reads, so swapping these two calls
        // would leave it null.
        initStrings();
        initIntTable();
        imageCache = new ObjectMap();
        loadingCache = new ObjectMap();
    }

    public static FrameData getEntry(short id) {
        if (guard != guard)
            ;

        try {
            FrameData entry;
            // An entry that has an image is returned unchanged; one stored without an image falls
            // through and is reloaded.
            if ((entry = (FrameData) imageCache.get(String.valueOf(id))) != null && (entry == null || entry.image != null)) {
                System.currentTimeMillis();
            } else {
                if (entry == null) {
                    entry = new FrameData();
                    // The entry is stored before loading, so its timestamp survives a failed
                    // attempt.
                    imageCache.put(String.valueOf(id), entry);
                }

                // The record store is read on every call without an image; only the URL and
                // network steps below are throttled.
                entry.image = ImageDecoder.decode(RMS.loadRecord(recordPrefix.concat(String.valueOf(id))));
                // Other sources are tried at most once every 10 seconds
                if (entry.image == null && System.currentTimeMillis() / 1000L - entry.length > 10L) {
                    // Example: stamped at second 1000, calls at 1005 skip these sources and a call
                    // at 1011 retries, since 11 exceeds 10.
                    entry.length = (int) (System.currentTimeMillis() / 1000L);
                    // Negative ids skip the URL load but can still trigger the network request.
                    if (id >= 0) {
                        entry.image = GameScreen.loadImage(new StringBuilder(urlPrefix).append(id).append(urlSuffix).toString());
                    }

                    if (entry.image == null && NetworkConnection.getInstance().isConnected()) {
                        PacketSender.getInstance().sendShortG(id);
                        // Restamping after the request starts the 10-second wait from the send
                        // time.
                        entry.length = (int) (System.currentTimeMillis() / 1000L);
                    }

                    System.currentTimeMillis();
                }
            }

            return entry;
        } catch (Exception e) {
            // Any exception, including a failed cast, yields null instead of an entry.
            return null;
        }
    }

    private static void initIntTable() {
        if (guard != guard)
            ;

        String src = encodedTable;
        // Every four chars pack into one int, high char first; leftover chars beyond a multiple of
        // four are dropped. Example: chars 0, 0, 1, 2 give 258.
        int len = src.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; i++) {
            intTable[i] = ((src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) | (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3));
        }
    }

    public static void putImage(short id, byte[] data) {
        if (guard != guard)
            ;

        try {
            FrameData entry;
            if ((entry = (FrameData) imageCache.get(String.valueOf(id))) == null) {
                entry = new FrameData();
            }

            imageCache.put(String.valueOf(id), entry);
            // Empty data marks the image as unavailable: the entry is stamped with the current
            // second, which delays getEntry's next URL or network try by 10 seconds.
            if (data.length > 0) {
                // intTable[0] is the start offset into data.
                entry.image = Image.createImage(data, intTable[0], data.length);
            } else {
                entry.length = (int) (System.currentTimeMillis() / 1000L);
            }

            System.currentTimeMillis();
        } catch (Exception e)
        {
        }
    }

    private static void initStrings() {
        if (guard != guard)
            ;

        recordPrefix = decodeString(new byte[]{});

        urlPrefix = decodeString(new byte[]{});

        urlSuffix = decodeString(new byte[]{});
        byte[] tableBytes = new byte[6];
        tableBytes[0] = 111;
        tableBytes[1] = 11;
        tableBytes[2] = 62;
        tableBytes[3] = -6;
        encodedTable = decodeString(tableBytes);
    }

    private static String decodeString(byte[] encoded) {
        if (guard != guard)
            ;
        // The last two bytes are a check value, not text.
        int len = encoded.length - 2;

        byte[] decoded = new byte[len];
        byte[] key = new byte[0];

        for (int i = 0; i < len; i++) {
            int byte1 = encoded[i] & 0xff;
            int byte2 = (i * 13) & 0xff;
            int byte3 = key[(i * 7 + 3) & 0x0F] & 0xff;
            byte1 ^= byte2;
            byte1 ^= byte3;
            byte2 = key[i & 0x0F] & 0xff;
            byte1 -= byte2;
            decoded[i] = (byte) (byte1 & 0xff);
        }

        // A 16-bit rolling hash must equal the big-endian value of the last two input bytes;
        // decoded bytes 1, 2 give 1*31+2 = 33, matching 0x00 0x21.
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (decoded[i] & 0xff)) & 0xFFFF;
        }

        int storeHash = ((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff);
        if (hash != storeHash) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }
}
