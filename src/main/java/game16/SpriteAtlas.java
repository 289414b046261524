/*
 * Draws sprite frames either as regions cut from a small set of atlas images, using a frame table
 * read from a stored record, or as standalone images kept in a shared cache. The static
 * initializer decodes the resource paths and an integer constants table, and every table column
 * and index used later comes from that table. preload reads the frame table and loadImages fills
 * the atlas array, and both must run before drawFrame or requestFrame is called. A frame falls
 * back to the cache if it is past the table's end or its region does not fit inside its atlas
 * image. A missing standalone image is first looked for in RMS and otherwise requested through
 * PacketSender, at most once per minute. cacheImage stores images as they arrive, and evictStale
 * drops entries that have not been drawn for three minutes.
 */
package game16;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteAtlas {
    public short srcX;
    public short srcY;
    public short width;
    public short height;

    private static String pathOne;
    private static String pathTwo;
    private static String pathThree;
    private static String pathFour;
    private static String pathFive;
    private static String framesPath;
    private static String constantsData;
    public static int[][] frameTable;
    private static Image[] images;
    public static Hashtable cache;

    private static int[] constants;

    static {
        initPaths();
        initConstants();
        cache = new Hashtable();
    }

    /**
     * Each value is narrowed to a short, so anything outside −32768..32767 wraps; for example,
     * 40000 is stored as −25536.
     */
    public SpriteAtlas(int spriteId, int srcX, int srcY, int width, int height) {
        this.srcX = (short) srcX;
        this.srcY = (short) srcY;
        this.width = (short) width;
        this.height = (short) height;
    }

    /**
     * Constructing an instance only loads the shared frame table, and preload relies on that.
     */
    public SpriteAtlas() {
        loadFrameTable();
    }

    private static void loadFrameTable() {
        try {
            // Any read failure is swallowed, so frameTable keeps whatever it held when the error
            // struck.
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(RMS.loadRecord(framesPath)));
            short count = dis.readShort();
            // Each row has constants[0] columns. Judging by the drawRegion calls, column
            // constants[1] holds the atlas index, constants[2] and constants[3] the source x and
            // y, and constants[4] and constants[5] the width and height.
            frameTable = new int[count][constants[0]];

            // Rows are filled from index constants[1] up to the count read from the record, one
            // unsigned byte followed by four shorts per row.
            for (int i = constants[1]; i < count; ++i) {
                frameTable[i][constants[1]] = dis.readUnsignedByte();
                frameTable[i][constants[2]] = dis.readShort();
                frameTable[i][constants[3]] = dis.readShort();
                frameTable[i][constants[4]] = dis.readShort();
                frameTable[i][constants[5]] = dis.readShort();
            }

        } catch (Exception e) {
        }
    }

    public static void drawFrame(ScaledGraphics g, int frame, int x, int y, int transform, int anchor) {
        // Falls back to the per-frame cache if the frame is past the table's end, if the source x
        // or the width is not less than the atlas width, or if the source y or the height is not
        // less than the atlas height.
        if (frame >= frameTable.length || frameTable[frame][constants[2]] >= images[frameTable[frame][constants[1]]].getWidth() || frameTable[frame][constants[4]] >= images[frameTable[frame][constants[1]]].getWidth() || frameTable[frame][constants[3]] >= images[frameTable[frame][constants[1]]].getHeight() || frameTable[frame][constants[5]] >= images[frameTable[frame][constants[1]]].getHeight()) {
            // The decimal frame number serves both as the cache key and as the RMS record name.
            CachedImage entry = (CachedImage) cache.get(String.valueOf(frame));
            if (entry == null) {
                entry = new CachedImage();
                cache.put(String.valueOf(frame), entry);
                // A new entry first tries a locally stored record. Only if no image results is the
                // request time stamped and the frame asked for from the server.
                byte[] data = RMS.loadRecord(String.valueOf(frame));
                entry.image = KeyNormalizer.createImage(data);
                if (entry.image == null) {
                    entry.lastAccess = System.currentTimeMillis();
                    PacketSender.getInstance().sendIntAu(frame);
                }
            } else if (entry.image == null && System.currentTimeMillis() - entry.lastAccess > 60000L) {
                entry.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntAu(frame);
            }

            if (entry == null) {
                return;
            }

            if (entry.image != null) {
                // A cached image is drawn whole, from its own origin.
                g.drawRegion(entry.image, constants[1], constants[1], entry.image.getWidth(), entry.image.getHeight(), transform, x, y, anchor);
            }

            // createdAt is refreshed on every draw, even while the image is still missing, and
            // this is the time evictStale measures age from.
            entry.createdAt = System.currentTimeMillis();
            return;
        }

        g.drawRegion(images[frameTable[frame][constants[1]]], frameTable[frame][constants[2]], frameTable[frame][constants[3]], frameTable[frame][constants[4]], frameTable[frame][constants[5]], transform, x, y, anchor);
    }

    public static int getFrameHeight(int frame) {
        return frameTable[frame][constants[5]];
    }

    /**
     * Follows the same cache and request path as drawFrame but draws nothing. It yields the
     * constants[1] test when it has just created an entry or sent a request, and the constants[2]
     * test otherwise. Unlike drawFrame, it never refreshes createdAt.
     */
    public static boolean requestFrame(int frame) {
        if (frame >= frameTable.length || frameTable[frame][constants[2]] >= images[frameTable[frame][constants[1]]].getWidth() || frameTable[frame][constants[4]] >= images[frameTable[frame][constants[1]]].getWidth() || frameTable[frame][constants[3]] >= images[frameTable[frame][constants[1]]].getHeight() || frameTable[frame][constants[5]] >= images[frameTable[frame][constants[1]]].getHeight()) {
            CachedImage e = (CachedImage) cache.get(String.valueOf(frame));
            if (e == null) {
                e = new CachedImage();
                cache.put(String.valueOf(frame), e);
                byte[] data = RMS.loadRecord(String.valueOf(frame));
                e.image = KeyNormalizer.createImage(data);
                if (e.image == null) {
                    e.lastAccess = System.currentTimeMillis();
                    PacketSender.getInstance().sendIntAu(frame);
                }

                return constants[1] != 0;
            }

            if (e.image != null) {
                return constants[2] != 0;
            }

            if (e.image == null && System.currentTimeMillis() - e.lastAccess > 60000L) {
                e.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntAu(frame);
                return constants[1] != 0;
            }
        }

        return constants[2] != 0;
    }

    private static void initPaths() {
        pathOne = decodeString(new byte[]{});
        pathTwo = decodeString(new byte[]{});
        pathThree = decodeString(new byte[]{});
        pathFour = decodeString(new byte[]{});
        pathFive = decodeString(new byte[]{});
        framesPath = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    /**
     * This variant uses the fixed transform constants[1] and anchor constants[4] from the
     * constants table.
     */
    public static void drawFrame(ScaledGraphics g, int frame, int x, int y, int transform, int anchor, int team) {
        if (frame >= frameTable.length || frameTable[frame][constants[2]] >= images[frameTable[frame][constants[1]]].getWidth() || frameTable[frame][constants[4]] >= images[frameTable[frame][constants[1]]].getWidth() || frameTable[frame][constants[3]] >= images[frameTable[frame][constants[1]]].getHeight() || frameTable[frame][constants[5]] >= images[frameTable[frame][constants[1]]].getHeight()) {
            CachedImage entry = (CachedImage) cache.get(String.valueOf(frame));
            if (entry == null) {
                entry = new CachedImage();
                cache.put(String.valueOf(frame), entry);
                byte[] data = RMS.loadRecord(String.valueOf(frame));
                entry.image = KeyNormalizer.createImage(data);
                if (entry.image == null) {
                    entry.lastAccess = System.currentTimeMillis();
                    PacketSender.getInstance().sendIntAu(frame);
                }
            } else if (entry.image == null && System.currentTimeMillis() - entry.lastAccess > 60000L) {
                entry.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntAu(frame);
            }

            if (entry == null) {
                return;
            }

            if (entry.image != null) {
                // A cached image taller than constants[7] is treated as a vertical strip of
                // constants[4] equal bands, and the band selected by team is drawn. For example, a
                // 90-pixel image split into 3 bands gives 30-pixel bands, so team 2 starts at y
                // 60.
                if (entry.image.getHeight() > constants[7]) {
                    int frameWidth = entry.image.getWidth();
                    int frameHeight = entry.image.getHeight() / constants[4];
                    g.drawRegion(entry.image, constants[1], team * frameHeight, frameWidth, frameHeight, constants[1], x, y, constants[4]);
                } else {
                    g.drawRegion(entry.image, constants[1], constants[1], entry.image.getWidth(), entry.image.getHeight(), constants[1], x, y, constants[4]);
                }
            }

            entry.createdAt = System.currentTimeMillis();
            return;
        }

        g.drawRegion(images[frameTable[frame][constants[1]]], frameTable[frame][constants[2]], frameTable[frame][constants[3]], frameTable[frame][constants[4]], frameTable[frame][constants[5]], constants[1], x, y, constants[4]);
    }

    /**
     * After this call, the atlas must be reloaded with loadImages before any frame that lives in
     * it is drawn again.
     */
    public static void releaseImages() {
        images = null;
        System.gc();
    }

    /**
     * Each payload byte is XORed with i*13 masked to 8 bits and with the key byte at (i*7+3)&15,
     * and then the key byte at i&15 is subtracted. The last two bytes are a big-endian checksum of
     * the result.
     */
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{};

        for (int i = 0; i < len; ++i) {
            int mask = i * 13 & 255;
            int keyByte = key[i * 7 + 3 & 15] & 255;
            int val = (data[i] & 255) ^ mask ^ keyByte;
            val -= key[i & 15] & 255;
            buf[i] = (byte) (val & 255);
        }

        int sum = 0;

        for (int i = 0; i < len; ++i) {
            // The checksum is kept to 16 bits; for example, the decoded bytes 1 and 2 give 1, then
            // 1*31+2 = 33, which matches the stored bytes 0x00 and 0x21.
            sum = sum * 31 + (buf[i] & 255) & '\uffff';
        }

        byte val1 = data[len];
        byte val2 = data[len + 1];
        int stored = (val1 & 255) << 8 | val2 & 255;
        // On a checksum mismatch or an encoding failure the method returns an empty string rather
        // than throwing.
        if (sum != stored) {
            return "";
        } else {
            try {
                return new String(buf, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static void preload() {
        new SpriteAtlas();
    }

    public static void loadImages() {
        // The old array is dropped and a collection is requested before the new images are loaded,
        // so the previous atlas can be reclaimed first.
        images = null;
        System.gc();
        Image[] arr = new Image[constants[0]];
        arr[constants[1]] = MainCanvas.loadImage(pathOne);
        arr[constants[2]] = MainCanvas.loadImage(pathTwo);
        arr[constants[3]] = MainCanvas.loadImage(pathThree);
        arr[constants[4]] = MainCanvas.loadImage(pathFour);
        arr[constants[5]] = MainCanvas.loadImage(pathFive);
        images = arr;

        int[] data = new int[constants[2]];
        data[constants[1]] = constants[6];
        Image.createRGBImage(data, constants[2], constants[2], constants[2] != 0);
    }

    private static void initConstants() {
        // Every four characters are packed big-endian into one int, and any leftover characters
        // beyond a multiple of four are ignored. For example, the characters 0, 0, 1 and 44 give
        // 256 + 44 = 300.
        constants = new int[constantsData.length() / 4];

        for (int i = 0; i < constants.length; ++i) {
            constants[i] = constantsData.charAt(i * 4) << 24 | constantsData.charAt(i * 4 + 1) << 16 | constantsData.charAt(i * 4 + 2) << 8 | constantsData.charAt(i * 4 + 3);
        }

    }

    /**
     * Creates an entry if none exists and replaces its image with the decoded data. The raw bytes
     * are also saved to RMS under the same key unless GameMidlet.y equals constants[2], which lets
     * a later session find the image locally.
     */
    public static void cacheImage(int imageId, byte[] imageData) {
        CachedImage entry = (CachedImage) cache.get(String.valueOf(imageId));
        if (entry == null) {
            entry = new CachedImage();
            cache.put(String.valueOf(imageId), entry);
        }

        entry.image = KeyNormalizer.createImage(imageData);
        if (GameMidlet.y != constants[2]) {
            RMS.saveRecord(String.valueOf(imageId), imageData);
        }

    }

    /**
     * Removes entries whose createdAt is more than 180000 ms old. Any exception during the walk is
     * swallowed, so a pass may end early. An evicted frame is rebuilt from RMS or the server on
     * its next draw.
     */
    public static void evictStale() {
        try {
            Enumeration keys = cache.keys();

            while (keys.hasMoreElements()) {
                String key;
                if (System.currentTimeMillis() - ((CachedImage) cache.get(key = (String) keys.nextElement())).createdAt > 180000L) {
                    cache.remove(key);
                }
            }
        } catch (Exception e) {
        }

    }
}
