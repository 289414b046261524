/*
 * Keeps a cache of FrameData entries keyed by the decimal string of a short id, and fills each
 * entry's image on demand. getEntry returns a cached image if there is one; otherwise it tries a
 * record store record, then a URL load, then a network request. The entry's duration field doubles
 * as the time in seconds of the last remote attempt, which throttles those attempts. putImage
 * fills or stamps the same entry when image bytes are supplied. The static block must build the
 * strings and number table before the caches, since both methods read them.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    public static PropertyMap primaryCache;
    public static PropertyMap secondaryCache;
    private static int opaqueInt;
    private static String recordPrefix;
    private static String urlPrefix;
    private static String urlSuffix;
    private static String numberSource;
    private static int[] numbers;

    /**
     * Any exception during lookup or loading is swallowed and turns into a null return, so callers
     * must handle null as well as an entry whose image is still null.
     */
    public static FrameData getEntry(short s) {
        if (opaqueInt != opaqueInt) {
            int n = opaqueInt;
        }
        try {
            FrameData frameData;
            if ((frameData = (FrameData)primaryCache.get(String.valueOf(s))) != null && (frameData == null || frameData.image != null)) {
                System.currentTimeMillis();
            } else {
                // A missing entry is created and stored before loading, so later calls find it and
                // the timestamp throttle applies to it.
                if (frameData == null) {
                    frameData = new FrameData();
                    primaryCache.put(String.valueOf(s), frameData);
                }
                // The record name is recordPrefix followed by the decimal id; for id 42 the
                // appended text is "42".
                frameData.image = Decoder.decodeImage(RMS.loadRecord(recordPrefix.concat(String.valueOf(s))));
                // Retry at most every ten seconds while no image is available.
                if (frameData.image == null && System.currentTimeMillis() / 1000L - frameData.duration > 10L) {
                    frameData.duration = (int)(System.currentTimeMillis() / 1000L);
                    // Negative ids skip the URL load and go straight to the network request.
                    if (s >= 0) {
                        frameData.image = MainCanvas.loadImage(new StringBuilder(urlPrefix).append(s).append(urlSuffix).toString());
                    }
                    if (frameData.image == null && NetworkClient.getInstance().isConnected()) {
                        PacketSender.getInstance().sendEquip(s);
                        // The timestamp is set again after the request, so the next retry waits
                        // from the request time.
                        frameData.duration = (int)(System.currentTimeMillis() / 1000L);
                    }
                    System.currentTimeMillis();
                }
            }
            return frameData;
        }
        catch (Exception exception) {
            return null;
        }
    }

    /**
     * Stores image bytes for an id; an empty array instead records the current second as the last
     * attempt time, which makes getEntry wait before trying remote sources again. Exceptions are
     * swallowed.
     */
    public static void putImage(short s, byte[] byArray) {
        if (opaqueInt != opaqueInt) {
            int n = opaqueInt;
        }
        try {
            FrameData frameData;
            if ((frameData = (FrameData)primaryCache.get(String.valueOf(s))) == null) {
                frameData = new FrameData();
            }
            // The entry is stored before decoding, so it stays in the cache even if createImage
            // throws.
            primaryCache.put(String.valueOf(s), frameData);
            if (byArray.length > 0) {
                // numbers[0] is the start offset into the array, while the length passed is the
                // full array length.
                frameData.image = Image.createImage(byArray, numbers[0], byArray.length);
            } else {
                frameData.duration = (int)(System.currentTimeMillis() / 1000L);
            }
            System.currentTimeMillis();
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * Sets the record name prefix, the URL parts and the source string that initNumbers reads.
     */
    private static void initStrings() {
        if (opaqueInt != opaqueInt) {
            int n = opaqueInt;
        }
        recordPrefix = ImageCache.decodeString(new byte[0]);
        urlPrefix = ImageCache.decodeString(new byte[0]);
        urlSuffix = ImageCache.decodeString(new byte[0]);
        byte[] byArray = new byte[6];
        byArray[0] = 111;
        byArray[1] = 11;
        byArray[2] = 62;
        byArray[3] = -6;
        numberSource = ImageCache.decodeString(byArray);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] byArray) {
        if (opaqueInt != opaqueInt) {
            int n = opaqueInt;
        }
        // Everything before the final two bytes is payload.
        int n2 = byArray.length - 2;
        byte[] byArray2 = new byte[n2];
        byte[] byArray3 = new byte[]{};
        for (int n3 = 0; n3 < n2; n3++) {
            byArray2[n3] = (byte)((byArray[n3] & 0xFF ^ n3 * 13 & 0xFF ^ byArray3[n3 * 7 + 3 & 0xF] & 0xFF) - (byArray3[n3 & 0xF] & 0xFF) & 0xFF);
        }
        int n4 = 0;
        for (int n3 = 0; n3 < n2; n3++) {
            // The checksum is a base-31 rolling hash kept to 16 bits; for payload bytes 1 and 2 it
            // is 1, then 1*31+2 = 33, so the stored bytes must be 0x00 and 0x21.
            n4 = n4 * 31 + (byArray2[n3] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is read big-endian, high byte first.
        if (n4 != ((byArray[n2] & 0xFF) << 8 | byArray[n2 + 1] & 0xFF)) {
            return "";
        }
        try {
            // A UTF-8 decoding failure also yields the empty string.
            return new String(byArray2, 0, n2, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    // Packs every four chars of the source string into one int.
    private static void initNumbers() {
        if (opaqueInt != opaqueInt) {
            int n = opaqueInt;
        }
        String string = numberSource;
        // Chars past the last multiple of four are dropped; a 6-char source gives one int.
        int n = string.length() / 4;
        numbers = new int[n];
        for (int n2 = 0; n2 < n; n2++) {
            // Packing is big-endian: "ABCD" gives 0x41424344; a char above 0xFF would spill into
            // the next byte's bits.
            ImageCache.numbers[n2] = string.charAt(n2 * 4) << 24 | string.charAt(n2 * 4 + 1) << 16 | string.charAt(n2 * 4 + 2) << 8 | string.charAt(n2 * 4 + 3);
        }
    }

    static {
        // initNumbers reads numberSource, so initStrings must run first.
        ImageCache.initStrings();
        ImageCache.initNumbers();
        primaryCache = new PropertyMap();
        secondaryCache = new PropertyMap();
    }
}
