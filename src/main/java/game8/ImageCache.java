package game8;

import javax.microedition.lcdui.Image;

/**
 * Caches images by id.
 * <p>
 * Loads images from RMS storage or from other sources when they are missing, with memory caching.
 * </p>
 */
public final class ImageCache {
    
    /** RMS key prefix for image storage */
    private static String recordPrefix;
    
    /** Prefix of the name passed to the secondary loader */
    private static String sourcePrefix;
    
    /** Suffix of the name passed to the secondary loader */
    private static String sourceSuffix;
    
    /** Memory cache of entries by id */
    public static PropertyMap entries;
    
    /** Second map, not used in this class */
    public static PropertyMap secondaryEntries;
    
    /** Numbers decoded from keyData */
    private static int[] numericKeys;
    
    /** Encoded source of numericKeys */
    private static String keyData;
    
    // Static initializer
    static {
        initStrings();
        initKeyTable();
        entries = new PropertyMap();
        secondaryEntries = new PropertyMap();
    }

    private static void initKeyTable() {
        String str = keyData;
        int count = str.length() / 4;
        numericKeys = new int[count];
        
        for (int i = 0; i < count; i++) {
            numericKeys[i] = (str.charAt(i * 4) << 24) | 
                   (str.charAt(i * 4 + 1) << 16) | 
                   (str.charAt(i * 4 + 2) << 8) | 
                   str.charAt(i * 4 + 3);
        }
    }

    /**
     * Returns the cached entry for an id, loading its image when it is missing.
     *
     * @param textureId image identifier
     * @return cached entry, or null on error
     */
    public static TileData fetchEntry(short textureId) {
        try {
            TileData entry = (TileData) entries.get(String.valueOf(textureId));

            if (entry != null && (entry == null || entry.image != null)) {
                // Image already cached
                System.currentTimeMillis();
            } else {
                if (entry == null) {
                    entry = new TileData();
                    entries.put(String.valueOf(textureId), entry);
                }

                // Try to read from RMS
                entry.image = ImageDecoder.decode(RMS.read(recordPrefix.concat(String.valueOf(textureId))));

                // Retry other sources at most every 10 seconds
                if (entry.image == null && System.currentTimeMillis() / 1000L - entry.timestamp > 10L) {
                    entry.timestamp = (int) (System.currentTimeMillis() / 1000L);
                    
                    if (textureId >= 0) {
                        entry.image = Clock.download(
                            new StringBuilder(sourcePrefix).append(textureId).append(sourceSuffix).toString()
                        );
                    }

                    if (entry.image == null && ServerConnection.getInstance().isConnected()) {
                        PacketSender.getInstance().sendShortC(textureId);
                        entry.timestamp = (int) (System.currentTimeMillis() / 1000L);
                    }
                    System.currentTimeMillis();
                }
            }

            return entry;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores image data in the cache.
     *
     * @param textureId image identifier
     * @param imageData encoded image data; empty marks the load time only
     */
    public static void storeImage(short textureId, byte[] imageData) {
        try {
            TileData entry = (TileData) entries.get(String.valueOf(textureId));

            if (entry == null) {
                entry = new TileData();
            }

            entries.put(String.valueOf(textureId), entry);

            if (imageData.length > 0) {
                entry.image = Image.createImage(imageData, numericKeys[0], imageData.length);
            } else {
                entry.timestamp = (int) (System.currentTimeMillis() / 1000L);
            }

            System.currentTimeMillis();
        } catch (Exception e) {
            // Silently handle exceptions
        }
    }

    private static void initStrings() {
        recordPrefix = decodeString(new byte[]{});
        sourcePrefix = decodeString(new byte[]{});
        sourceSuffix = decodeString(new byte[]{});
        keyData = decodeString(new byte[]{111, 11, 62, (byte) -6, 0, 0});
    }

    /**
     * Decodes an encoded string; returns an empty string if its checksum does not match.
     *
     * @param encoded encoded string bytes followed by a two-byte checksum
     * @return decoded string
     */
    private static String decodeString(byte[] encoded) {
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] xorKey = new byte[0];
        
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) (((encoded[i] & 255) ^ (i * 13 & 255) ^ (xorKey[(i * 7 + 3) & 15] & 255)) - (xorKey[i & 15] & 255) & 255);
        }

        int checksum = 0;
        for (int j = 0; j < length; j++) {
            checksum = (checksum * 31 + (decoded[j] & 255)) & 65535;
        }

        int expected = ((encoded[length] & 255) << 8) | (encoded[length + 1] & 255);
        if (checksum != expected) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
