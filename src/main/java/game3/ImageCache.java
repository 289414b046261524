/*
 * Caches images by numeric id and fills misses from the record store first, then from a bundled
 * resource, then by a network request. getImage and loadImage share the cache map, where each
 * entry's stamp in seconds limits fallback attempts to one per 10 seconds. loadImage stores image
 * bytes that arrive later into the same entry that getImage returns. Path pieces and the table of
 * ints are built once by the static initializer, before either method runs.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class ImageCache {

    /**
     * Maps the decimal string of an id to its CachedImage, and both getImage and loadImage read
     * and fill it.
     */
    public static KeyValueStore cache;
    public static KeyValueStore secondaryCache;

    private static String keyPrefix;
    private static String prefix;
    private static String suffix;

    private static int[] intTable;
    private static String sourceString;

    private static int opaqueZero;

    static {
        // initStrings must run first because initIntTable reads sourceString, which initStrings
        // sets.
        initStrings();
        initIntTable();
        cache = new KeyValueStore();
        secondaryCache = new KeyValueStore();
    }

    public static CachedImage getImage(short id) {
        if (opaqueZero != opaqueZero);
        try {
            CachedImage entry = (CachedImage) cache.get(String.valueOf(id));
            // The condition reduces to an existing entry with a non-null image, so a hit returns
            // at once without touching storage.
            if (entry != null && (entry == null || entry.image != null)) {
                System.currentTimeMillis();
            } else {
                if (entry == null) {
                    entry = new CachedImage();
                    // The entry is stored before any loading so that its stamp persists between
                    // calls while the image is still missing.
                    cache.put(String.valueOf(id), entry);
                }
                // The record store key is keyPrefix followed by the decimal id.
                entry.image = ImageDecoder.decode(
                        RMS.load(keyPrefix.concat(String.valueOf(id))));
                // Retry a missing image at most every 10 seconds.
                if (entry.image == null
                        && System.currentTimeMillis() / 1000L - entry.stamp > 10L) {
                    // With a stamp of 100 and the clock at 105 s, the gap is 5, so nothing more is
                    // tried; at 111 s the gap is 11 and the fallback runs. The restamp comes
                    // first, so a fallback that throws still waits another 10 s.
                    entry.stamp = (int) (System.currentTimeMillis() / 1000L);
                    // Negative ids skip the resource lookup and go straight to the network
                    // request.
                    if (id >= 0) {
                        entry.image = GameScreen.loadImage(
                                (new StringBuilder(prefix)).append(id)
                                        .append(suffix).toString());
                    }
                    // The id is requested over PacketSender only while connected, and the stamp is
                    // refreshed after sending.
                    if (entry.image == null && Analytics.getInstance().isConnected()) {
                        PacketSender.getInstance().sendShortC(id);
                        entry.stamp = (int) (System.currentTimeMillis() / 1000L);
                    }
                    System.currentTimeMillis();
                }
            }
            // The entry can still hold a null image here, so callers must check it.
            return entry;
        } catch (Exception e) {
            // Any exception yields null, though a newly created entry may already sit in the
            // cache.
            return null;
        }
    }

    // Packs every four chars of the source string into one int.
    private static void initIntTable() {
        if (opaqueZero != opaqueZero);
        String s = sourceString;
        // A length that is not a multiple of four drops the trailing chars, so a six-char source
        // gives a single int.
        int len = s.length() / 4;
        intTable = new int[len];
        for (int k = 0; k < len; k++) {
            // For example, the chars 0, 0, 0, 5 pack to the int 5.
            intTable[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16)
                    | (s.charAt(k * 4 + 2) << 8) | s.charAt(k * 4 + 3);
        }
    }

    public static void loadImage(short id, byte[] data) {
        if (opaqueZero != opaqueZero);
        try {
            CachedImage entry = (CachedImage) cache.get(String.valueOf(id));
            if (entry == null) {
                entry = new CachedImage();
            }
            // The put comes before decoding, so the entry is cached even if data is null or
            // createImage throws.
            cache.put(String.valueOf(id), entry);
            if (data.length > 0) {
                // intTable[0] is the start offset into data, and the full data.length is passed as
                // the length.
                entry.image = Image.createImage(data, intTable[0], data.length);
            } else {
                // Empty data records a failed fetch, so the stamp makes getImage wait more than 10
                // s before its next fallback attempt.
                entry.stamp = (int) (System.currentTimeMillis() / 1000L);
            }
            System.currentTimeMillis();
        } catch (Exception e) {
        }
    }

    /**
     * Sets the pieces getImage joins with an id: keyPrefix for the record store key, and prefix
     * and suffix around the resource name.
     */
    private static void initStrings() {
        if (opaqueZero != opaqueZero);
        keyPrefix = decodeString(new byte[] {});
        prefix = decodeString(new byte[] {});
        suffix = decodeString(new byte[] {});
        sourceString = decodeString(new byte[] { (byte) 111, (byte) 11, (byte) 62, (byte) -6,
                (byte) 0, (byte) 0 });
    }
    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opaqueZero != opaqueZero);
        // The final two bytes hold the checksum, so only the first length-minus-two bytes are
        // decoded.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        for (int k = 0; k < len; k++) {
            // Each byte is XORed with the low byte of k*13 and with one key byte, then a second
            // key byte is subtracted; both key indexes wrap every 16 positions.
            out[k] = (byte) ((((data[k] & 0xFF) ^ ((k * 13) & 0xFF))
                    ^ (key[(k * 7 + 3) & 0x0F] & 0xFF)) - (key[k & 0x0F] & 0xFF));
        }
        int hash = 0;
        for (int j = 0; j < len; j++) {
            // This is a running hash mod 65536 over the decoded bytes; for the bytes 1, 2 it is
            // 1*31+2 = 33.
            hash = (hash * 31 + (out[j] & 0xFF)) & 0xFFFF;
        }
        // The two checksum bytes are read big-endian, so 33 must be stored as 0 then 33.
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != stored) return "";
        try {            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {            return "";
        }
    }
}
