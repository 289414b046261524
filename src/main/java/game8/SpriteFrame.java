/*
 * Draws sprite frames either as regions of shared sheet images or as standalone images cached by
 * frame number. loadFrameTable, run through preload and the no-argument constructor, reads the
 * per-frame table into sprites from an RMS record, and loadImages fills images; both must have run
 * before drawFrame, drawFrameStrip or isFrameReady touch a frame in the table. A frame outside the
 * table, or whose region values do not fit its sheet, goes to the cache path instead. In that path
 * the image is decoded from RMS, or else requested through PacketSender at most once a minute.
 * storeFrame fills and saves arriving data, and evictStaleEntries drops entries unused for three
 * minutes.
 */
package game8;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteFrame {
    /**
     * One row per frame: the sheet index and four region values, at the columns named by
     * constants[1] to constants[5]; loadFrameTable replaces the whole array.
     */
    public static int[][] sprites;
    /**
     * Sheet images indexed by each row's sheet column; null between releaseImages and the end of
     * loadImages.
     */
    private static Image[] images;
    /**
     * Keys are frame numbers as decimal strings and values are ImageCacheEntry objects; the draw,
     * readiness and storeFrame methods all use this map.
     */
    public static Hashtable cache;
    public short x;
    public short y;
    public short width;
    public short height;

    static {
        initStrings();
        initConstants();
        // Created after initConstants, so the cache starts empty on each class load.
        cache = new Hashtable();
    }

    /**
     * Values are narrowed to short, so anything outside -32768..32767 wraps; for example, 40000
     * becomes -25536.
     */
    public SpriteFrame(int id, int x, int y, int width, int height) {
        this.x = (short) x;
        this.y = (short) y;
        this.width = (short) width;
        this.height = (short) height;
    }

    public SpriteFrame() {
        // Builds nothing per instance; creating one reloads the shared static frame table.
        loadFrameTable();
    }

    // Each row: sheet index, then the four region values of the frame on that sheet.
    private static void loadFrameTable() {
        // A missing or truncated record ends the read silently; rows read before the failure keep
        // their values.
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(RMS.load(frameTableRecord)));
            // The count is a signed short, so a negative count makes the array creation throw, and
            // sprites keeps its previous value.
            int count = dis.readShort();
            sprites = new int[count][constants[0]];
            for (int n = constants[1]; n < count; n++) {
                // The sheet index is one unsigned byte (0..255); the four region values are signed
                // shorts.
                sprites[n][constants[1]] = dis.readUnsignedByte();
                sprites[n][constants[2]] = dis.readShort();
                sprites[n][constants[3]] = dis.readShort();
                sprites[n][constants[4]] = dis.readShort();
                sprites[n][constants[5]] = dis.readShort();
            }
        } catch (Exception e) {
        }
    }

    public static void drawFrame(ScaledCanvas g2d, int n, int x, int y, int transform, int anchor) {
        // Fast path only when n is in the table and each region value is below its sheet's width
        // or height; a value equal to the sheet width sends the frame to the cache path.
        if (n < sprites.length && sprites[n][constants[2]] < images[sprites[n][constants[1]]].getWidth() && sprites[n][constants[4]] < images[sprites[n][constants[1]]].getWidth() &&
                sprites[n][constants[3]] < images[sprites[n][constants[1]]].getHeight() && sprites[n][constants[5]] < images[sprites[n][constants[1]]].getHeight()) {
            g2d.drawRegion(images[sprites[n][constants[1]]], sprites[n][constants[2]], sprites[n][constants[3]], sprites[n][constants[4]], sprites[n][constants[5]], transform, x, y, anchor);
        } else {
            ImageCacheEntry e = (ImageCacheEntry) cache.get(String.valueOf(n));
            if (e == null) {
                e = new ImageCacheEntry();
                cache.put(String.valueOf(n), e);
                // RMS is tried first; a request is sent and lastAccess stamped only when that
                // decode yields no image.
                e.image = ImageDecoder.decode(RMS.load(String.valueOf(n)));
                if (e.image == null) {
                    e.lastAccess = System.currentTimeMillis();
                    PacketSender.getInstance().sendIntK(n);
                }
            } else if (e.image == null && System.currentTimeMillis() - e.lastAccess > 60000) {
                e.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntK(n);
            }
            if (e != null) {
                if (e.image != null) {
                    g2d.drawRegion(e.image, constants[1], constants[1], e.image.getWidth(), e.image.getHeight(), transform, x, y, anchor);
                }
                // Stamped on every draw attempt, even while the image is missing, so eviction
                // counts from last use.
                e.createdAt = System.currentTimeMillis();
            }
        }
    }

    public static int getFrameHeight(int i) {
        // No bounds check: an index outside the table throws.
        return sprites[i][constants[5]];
    }

    public static boolean isFrameReady(int i) {
        // The same fit test as drawFrame, inverted; frames that fit their sheet skip the cache and
        // reach the final return.
        if (i >= sprites.length || sprites[i][constants[2]] >= images[sprites[i][constants[1]]].getWidth() ||
                sprites[i][constants[4]] >= images[sprites[i][constants[1]]].getWidth() ||
                sprites[i][constants[3]] >= images[sprites[i][constants[1]]].getHeight() ||
                sprites[i][constants[5]] >= images[sprites[i][constants[1]]].getHeight()) {
            ImageCacheEntry e = (ImageCacheEntry) cache.get(String.valueOf(i));
            if (e == null) {
                e = new ImageCacheEntry();
                cache.put(String.valueOf(i), e);
                e.image = ImageDecoder.decode(RMS.load(String.valueOf(i)));
                if (e.image == null) {
                    e.lastAccess = System.currentTimeMillis();
                    PacketSender.getInstance().sendIntK(i);
                }
                return constants[1]!=0;
            } else if (e.image != null) {
                return constants[2]!=0;
            } else if (e.image == null && System.currentTimeMillis() - e.lastAccess > 60000) {
                e.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntK(i);
                return constants[1]!=0;
            }
        }
        return constants[2]!=0;
    }
    private static String firstSheetName;
    private static String secondSheetName;
    private static String thirdSheetName;
    private static String fourthSheetName;
    private static String fifthSheetName;
    private static String frameTableRecord;
    private static String constantsSource;
    private static int[] constants;

    // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] data) {
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++) {
            out[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF));
        }
        int sum = 0;
        for (int i = 0; i < n; i++) {
            sum = ((sum * 31) + (out[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF);
        if (sum != stored) return "";
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        firstSheetName = decodeString(new byte[]{});
        secondSheetName = decodeString(new byte[]{});
        thirdSheetName = decodeString(new byte[]{});
        fourthSheetName = decodeString(new byte[]{});
        fifthSheetName = decodeString(new byte[]{});
        frameTableRecord = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});


    }


    // Unpacks the constant table, four chars per int.
    private static void initConstants() {
        String cs = constantsSource;
        constants = new int[cs.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (cs.charAt(i * 4) << 24) | (cs.charAt(i * 4 + 1) << 16) |
                    (cs.charAt(i * 4 + 2) << 8) | cs.charAt(i * 4 + 3);
        }
    }

    /**
     * Works like drawFrame, but the transform and anchor passed to drawRegion come from the
     * constant table rather than the parameters.
     */
    public static void drawFrameStrip(ScaledCanvas g2d, int n, int x, int y, int transform, int anchor, int row) {
        if (n < sprites.length && sprites[n][constants[2]] < images[sprites[n][constants[1]]].getWidth() && sprites[n][constants[4]] < images[sprites[n][constants[1]]].getWidth() &&
                sprites[n][constants[3]] < images[sprites[n][constants[1]]].getHeight() && sprites[n][constants[5]] < images[sprites[n][constants[1]]].getHeight()) {
            g2d.drawRegion(images[sprites[n][constants[1]]], sprites[n][constants[2]], sprites[n][constants[3]], sprites[n][constants[4]], sprites[n][constants[5]], constants[1], x, y, constants[4]);
        } else {
            ImageCacheEntry e = (ImageCacheEntry) cache.get(String.valueOf(n));
            if (e == null) {
                e = new ImageCacheEntry();
                cache.put(String.valueOf(n), e);
                e.image = ImageDecoder.decode(RMS.load(String.valueOf(n)));
                if (e.image == null) {
                    e.lastAccess = System.currentTimeMillis();
                    PacketSender.getInstance().sendIntK(n);
                }
            } else if (e.image == null && System.currentTimeMillis() - e.lastAccess > 60000) {
                e.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntK(n);
            }
            if (e != null) {
                if (e.image != null) {
                    // Cached images taller than constants[7] are cut into constants[4] equal bands
                    // and the band at row is drawn; with a height of 120 and 4 bands, fh is 30 and
                    // row 2 starts at y 60.
                    if (e.image.getHeight() > constants[7]) {
                        int fw = e.image.getWidth();
                        // Integer division drops leftover pixel rows at the bottom of the image.
                        int fh = e.image.getHeight() / constants[4];
                        g2d.drawRegion(e.image, constants[1], row * fh, fw, fh, constants[1], x, y, constants[4]);
                    } else {
                        g2d.drawRegion(e.image, constants[1], constants[1], e.image.getWidth(), e.image.getHeight(), constants[1], x, y, constants[4]);
                    }
                }
                e.createdAt = System.currentTimeMillis();
            }
        }
    }

    public static void releaseImages() {
        // Drops the sheet references for the collector; frames in the table cannot be drawn until
        // loadImages runs again.
        images = null;
        System.gc();
    }

    public static void preload() {
        new SpriteFrame();
    }

    public static void loadImages() {
        // The old sheets are released before the new ones load, which lowers peak memory.
        images = null;
        System.gc();
        Image[] tmp = new Image[constants[0]];
        tmp[constants[1]] = Clock.loadImage(firstSheetName);
        tmp[constants[2]] = Clock.loadImage(secondSheetName);
        tmp[constants[3]] = Clock.loadImage(thirdSheetName);
        tmp[constants[4]] = Clock.loadImage(fourthSheetName);
        tmp[constants[5]] = Clock.loadImage(fifthSheetName);
        // Published only after all five loads, so an exception from a loader leaves images null.
        images = tmp;
        int[] pixels = new int[constants[2]];
        pixels[constants[1]] = constants[6];
        Image.createRGBImage(pixels, constants[2], constants[2], constants[2]!=0);
    }

    public static void storeFrame(int n, byte[] psData) {
        // Creates the entry if needed so that data arriving before any draw is kept.
        ImageCacheEntry e = (ImageCacheEntry) cache.get(String.valueOf(n));
        if (e == null) {
            e = new ImageCacheEntry();
            cache.put(String.valueOf(n), e);
        }
        e.image = ImageDecoder.decode(psData);
        // The raw data is saved to RMS under the frame number unless GameMidlet.mode equals
        // constants[2].
        if (GameMidlet.mode != constants[2]) {
            RMS.save(String.valueOf(n), psData);
        }
    }

    public static void evictStaleEntries() {
        try {
            Enumeration keys = cache.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                ImageCacheEntry entry = (ImageCacheEntry) cache.get(key);
                // Entries untouched for more than 180000 ms are removed; any exception ends the
                // pass silently.
                if (System.currentTimeMillis() - entry.createdAt > 3 * 60 * 1000) {
                    cache.remove(key);
                }
            }
        } catch (Exception e) {
        }
    }

}
