/*
 * Caches images by numeric id in a shared static map keyed by the id's decimal string. Frames are
 * filled lazily from local storage, an image URL or a network request. getImage returns the cached
 * ImageFrame and, while its image is still null, retries the URL and network sources at most once
 * every ten seconds per frame, using the frame's timestamp. putImage is the receiving side: it
 * stores bytes that arrive later into the same frame, so a later getImage finds the image ready.
 */
package game15;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    public static AttributeMap loadedImages = new AttributeMap();
    public static AttributeMap pendingImages = new AttributeMap();

    /**
     * Returns the frame for id even when its image is still missing, so callers must check
     * frame.image; any exception, including a failed cast from the map, returns null instead. A
     * frame that already has an image is returned untouched.
     */
    public static ImageFrame getImage(short id) {
        if (opaqueGuard3 != opaqueGuard3) {
            int guard = opaqueGuard3;
        }
        try {
            ImageFrame frame = (ImageFrame) loadedImages.get(String.valueOf(id));
            if (frame == null || (frame != null && frame.image == null)) {
                if (frame == null) {
                    frame = new ImageFrame();
                    loadedImages.put(String.valueOf(id), frame);
                }

                // Local storage is tried on every call while the image is missing, without the
                // ten-second limit.
                frame.image = ImageDecoder.decode(RMS.load(rmsPrefix + id));
                // With timestamp 1000, a call at second 1005 gives a gap of 5, which is not over
                // 10, so only storage is tried; at second 1011 the gap is 11 and the URL and
                // network are tried again.
                if (frame.image == null && System.currentTimeMillis() / 1000L - frame.timestamp > 10L) {
                    frame.timestamp = (int) (System.currentTimeMillis() / 1000L);
                    // Negative ids skip the URL load and can only be filled from storage or the
                    // network.
                    if (id >= 0) {
                        frame.image = GameCanvas.loadImage(urlPrefix + id + urlSuffix);
                    }

                    // The network request is sent only when the URL gave nothing and the config
                    // reports online; the reply is expected to come back through putImage.
                    if (frame.image == null && Config.getInstance().isOnline()) {
                        PacketSender.getInstance().requestImage(id);
                        frame.timestamp = (int) (System.currentTimeMillis() / 1000L);
                    }

                    long endTime = System.currentTimeMillis();
                }
            } else {
                long endTime = System.currentTimeMillis();
            }

            return frame;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores received bytes as the image for id, creating and registering a frame when none
     * exists; errors from image creation or a null array are swallowed.
     */
    public static void putImage(short id, byte[] data) {
        if (opaqueGuard3 != opaqueGuard3) {
            int guard = opaqueGuard3;
        }
        try {
            ImageFrame frame = (ImageFrame) loadedImages.get(String.valueOf(id));
            if (frame == null) {
                frame = new ImageFrame();
            }

            // Registering the frame even for empty data lets getImage see the new timestamp.
            loadedImages.put(String.valueOf(id), frame);
            if (data.length > 0) {
                // The image bytes are read from offset intTable3[0] for data.length bytes.
                frame.image = Image.createImage(data, intTable3[0], data.length);
            } else {
                // Empty data marks a failed delivery: stamping the time holds off getImage's URL
                // and network retries for the next ten seconds.
                frame.timestamp = (int) (System.currentTimeMillis() / 1000L);
            }

            long endTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
    }

    private static String rmsPrefix;
    private static String urlPrefix;
    private static String urlSuffix;
    private static String sizeKey;
    // Never assigned; only guards unreachable branches.
    private static int opaqueGuard3;
    private static int[] intTable3;

    static {
        // Order matters: initIntTable reads sizeKey, which initStrings sets.
        initStrings();
        initIntTable();
    }

    private static void initStrings() {
        if (opaqueGuard3 != opaqueGuard3) {
            int guard = opaqueGuard3;
        }
        rmsPrefix = decode(new byte[]{});
        urlPrefix = decode(new byte[]{});
        urlSuffix = decode(new byte[]{});
        sizeKey = decode(new byte[]{111, 11, 62, -6, 0, 0});
    }

    // Unpacks four characters of sizeKey into each int of intTable3.
    private static void initIntTable() {
        if (opaqueGuard3 != opaqueGuard3) {
            int guard = opaqueGuard3;
        }
        String encoded = sizeKey;
        // Integer division drops trailing characters that do not fill a group of four; a
        // six-character string gives one int.
        int count = encoded.length() / 4;
        intTable3 = new int[count];
        for (int i = 0; i < count; i++) {
            intTable3[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | encoded.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decode(byte[] enc) {
        if (opaqueGuard3 != opaqueGuard3) {
            int guard = opaqueGuard3;
        }
        int totalBytes = enc.length - 2;
        byte[] payload = new byte[totalBytes];
        byte[] key = {};
        for (int i = 0; i < totalBytes; i++) {
            payload[i] = (byte) ((((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < totalBytes; i++) {
            // Rolling 16-bit hash: payload bytes 1 then 2 give 1*31+2 = 33, which is then compared
            // with the two trailing bytes read big-endian.
            checksum = (checksum * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((enc[totalBytes] & 0xFF) << 8) | (enc[totalBytes + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(payload, 0, totalBytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
