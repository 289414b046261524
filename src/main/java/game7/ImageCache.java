/*
 * Keeps SpriteFrame2 entries in a PropertyMap keyed by the decimal string of a short id, and fills
 * each entry's image on demand. getEntry returns an entry that already has an image. Otherwise it
 * decodes bytes loaded from RMS, and if that fails and the throttle allows, it tries a URL and
 * then a MessageSender request. storeImage builds the image straight from supplied bytes, or
 * stamps the time when the bytes are empty. The static block must run initStrings before
 * initKeyTable, which reads what it sets.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    private static int[] keyTable;
    private static String keyTableSource;
    private static int guardFlag;
    private static String rmsPrefix;
    private static String urlPrefix;
    private static String urlSuffix;
    /**
     * Holds one entry per requested or stored id, created on first use and never removed in this
     * class.
     */
    public static PropertyMap cache;
    public static PropertyMap spareCache;

    static {
        // keyTable is unpacked from keyTableSource, so initStrings has to run first; in the other
        // order initKeyTable would read a null string.
        initStrings();
        initKeyTable();
        cache = new PropertyMap();
        spareCache = new PropertyMap();
    }

    public static SpriteFrame2 getEntry(short id) {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        try {
            // The key is String.valueOf(id), so id -5 is stored under "-5"; storeImage builds the
            // same key, so both methods share entries.
            SpriteFrame2 entry = (SpriteFrame2) cache.get(String.valueOf(id));
            if (entry != null && entry.image != null) {
                System.currentTimeMillis();
                return entry;
            }
            // An entry is cached even before any load succeeds, so its timestamp survives between
            // calls and throttles later retries.
            if (entry == null) {
                entry = new SpriteFrame2();
                cache.put(String.valueOf(id), entry);
            }

            // The RMS record name is rmsPrefix followed by the id; a null result from the decoder
            // falls through to the slower sources.
            entry.image = ImageDecoder.decode(RMS.load(rmsPrefix.concat(String.valueOf(id))));
            // Retry other sources at most once every 10 seconds.
            if (entry.image == null && (System.currentTimeMillis() / 1000L - entry.timestamp) > 10L) {
                // The time is stamped before trying, so a failed URL load still counts as an
                // attempt. Stamped at 100 s, the next retry comes at 111 s, because 110 − 100 = 10
                // is not more than 10.
                entry.timestamp = (int) (System.currentTimeMillis() / 1000L);
                // Negative ids skip the URL load and go straight to the message request.
                if (id >= 0) {
                    entry.image = GameCanvasScreen.loadImage(new StringBuilder(urlPrefix)
                            .append(id)
                            .append(urlSuffix)
                            .toString());
                }

                if (entry.image == null && Audio.getInstance().isReady()) {
                    // This is the last resort. The timestamp is stamped again after sending, which
                    // restarts the 10-second wait.
                    MessageSender.getInstance().sendShort(id);
                    entry.timestamp = (int) (System.currentTimeMillis() / 1000L);
                }

                System.currentTimeMillis();
            }

            // The returned entry's image can still be null, so callers must check the image and
            // not only the entry.
            return entry;
        } catch (Exception e) {
            return null;
        }
    }

    public static void storeImage(short id, byte[] data) {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        // Failures, including null data, are swallowed silently; by then the entry may already be
        // cached with its old fields.
        try {
            SpriteFrame2 entry;
            entry = (SpriteFrame2) cache.get(String.valueOf(id));
            if (entry == null) {
                entry = new SpriteFrame2();
            }
            cache.put(String.valueOf(id), entry);
            // Empty data records a failed attempt, and the timestamp set below makes getEntry wait
            // more than 10 seconds before it tries the other sources.
            if (data.length > 0) {
                // MIDP Image.createImage(byte[], offset, length) decodes from offset keyTable[0]
                // with length data.length.
                entry.image = Image.createImage(data, keyTable[0], data.length);
            } else {
                entry.timestamp = (int) (System.currentTimeMillis() / 1000L);
            }

            System.currentTimeMillis();
        } catch (Exception e) {
        }
    }

    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        rmsPrefix = decodeString(new byte[]{});
        urlPrefix = decodeString(new byte[]{});
        urlSuffix = decodeString(new byte[]{});
        byte[] data = new byte[]{
                0x6F, 0x0B, 0x3E, (byte) 0xFA, 0x00, 0x00
        };
        keyTableSource = decodeString(data);
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        // len leaves out the two trailing checksum bytes.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{};

        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i*13)&0xFF and with a key byte at index (i*7+3)&0x0F, then
            // reduced by the key byte at i&0x0F modulo 256. The masks keep key indexes within
            // 0..15.
            int b = (data[i] & 0xFF)
                    ^ ((i * 13) & 0xFF)
                    ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
            b = (b - (key[i & 0x0F] & 0xFF)) & 0xFF;
            buf[i] = (byte) b;
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // The checksum is a base-31 rolling hash kept to 16 bits, compared with the tail bytes
            // read high byte first. Decoded bytes 0x41,0x42 give 65, then 65*31+66 = 2081, so the
            // tail must be 0x08,0x21.
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }

        try {
            // If the UTF-8 conversion throws, the result is also "".
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks the number table, four chars per int.
    private static void initKeyTable() {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        String source = keyTableSource;
        // Chars past the last full group of four are ignored, so a length of 6 gives one int.
        int count = source.length() / 4;
        keyTable = new int[count];
        for (int i = 0; i < count; i++) {
            // The four chars are shifted by 24, 16, 8 and 0 and ORed together; chars 0,0,1,2 give
            // 258. A char above 0xFF overlaps its neighbour's bits, because Java chars are 16
            // bits.
            keyTable[i] = (source.charAt(i * 4) << 24)
                    | (source.charAt(i * 4 + 1) << 16)
                    | (source.charAt(i * 4 + 2) << 8)
                    | source.charAt(i * 4 + 3);
        }
    }
}
