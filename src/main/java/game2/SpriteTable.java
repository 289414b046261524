/*
 * Draws sprite regions from one of two sources: an atlas table read from a record store into
 * frames, or per-id images held in the Hashtable cache. Per-id images are decoded from the record
 * store, or requested through PacketSender when absent. Static setup decodes the path and constant
 * strings first, then unpacks constants. loadImages must run before draw or isFrameReady, because
 * their first test dereferences images. Each cache entry keeps accessCount, when a request was
 * last sent, and createdAt, when it was last drawn. evictStale drops entries not drawn for 180
 * seconds, and storeFrame fills an entry once its bytes arrive.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteTable {

    /**
     * One row per atlas frame, each row constants[0] ints long; column constants[1] picks the
     * image in images, columns constants[2] to constants[5] are passed as drawRegion's source x,
     * y, width and height.
     */
    public static int[][] frames;
    public short startX;
    public short startY;
    public short endX;
    public short endY;

    private static Image[] images;
    /**
     * Keyed by String.valueOf(id) with CachedImage values; shared by draw, isFrameReady,
     * storeFrame and evictStale.
     */
    public static Hashtable cache = new Hashtable();
    private static String constantsData;
    private static int[] constants;
    private static String pathFirst;
    private static String pathSecond;
    private static String pathThird;
    private static String pathFourth;
    private static String pathFifth;
    private static String dataPath;
    private static int opaque;

    static {
        // initStrings must run first because initConstants unpacks constantsData, which
        // initStrings sets.
        initStrings();
        initConstants();
    }

    /**
     * Stores only the four bounds, each truncated to short; index is ignored.
     */
    public SpriteTable(int index, int startX, int startY, int endX, int endY) {
        this.startX = (short) startX;
        this.startY = (short) startY;
        this.endX = (short) endX;
        this.endY = (short) endY;
    }

    /**
     * Constructing an instance only refreshes the static frames table, which is how reloadFrames
     * reuses this.
     */
    public SpriteTable() {
        loadFrames();
    }

    private static void loadFrames() {
        if (opaque != opaque) return;
        try {
            // The record holds a short frame count followed, per frame, by one unsigned byte
            // (image index) and four shorts (region); any read failure is swallowed, and since
            // frames is replaced before the loop, rows not yet read stay zero.
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(RMS.load(dataPath)));
            int count = dis.readShort();
            frames = new int[count][constants[0]];
            for (int i = constants[1]; i < count; i++) {
                frames[i][constants[1]] = dis.readUnsignedByte();
                frames[i][constants[2]] = dis.readShort();
                frames[i][constants[3]] = dis.readShort();
                frames[i][constants[4]] = dis.readShort();
                frames[i][constants[5]] = dis.readShort();
            }
        } catch (Exception e) {}
    }

    public static void draw(Graphics2 graphics, int id, int x, int y, int transform, int anchor) {
        if (opaque != opaque) return;
        // The atlas path is used only when id is within frames and each of the four region values
        // is below the chosen atlas image's width or height; each value is checked on its own, so
        // x 40 and width 40 pass on a 64-pixel-wide image.
        if (id < frames.length && frames[id][constants[2]] < (images[frames[id][constants[1]]]).getWidth()
                && frames[id][constants[4]] < (images[frames[id][constants[1]]]).getWidth()
                && frames[id][constants[3]] < (images[frames[id][constants[1]]]).getHeight()
                && frames[id][constants[5]] < (images[frames[id][constants[1]]]).getHeight()) {
            graphics.drawRegion(images[frames[id][constants[1]]], frames[id][constants[2]],
                    frames[id][constants[3]], frames[id][constants[4]],
                    frames[id][constants[5]], transform,
                    x, y, anchor);
        } else {
            // Fallback for ids outside the atlas: the per-id image from the cache, record store or
            // a request.
            CachedImage data = (CachedImage) cache.get(String.valueOf(id));

            // The entry is put in the cache before decoding so later calls see it; if the record
            // store has no usable image, accessCount is stamped and a request is sent.
            if(data == null) {
                data = new CachedImage();
                cache.put(String.valueOf(id), data);
                data.image = Decoder.createImage(RMS.load(String.valueOf(id)));

                if(data.image == null) {
                    data.accessCount = System.currentTimeMillis();
                    PacketSender.getInstance().sendCostInt(id);
                }
            } else if (data.image == null) {
                if(System.currentTimeMillis() - data.accessCount > 60000L) {
                        data.accessCount = System.currentTimeMillis();
                        PacketSender.getInstance().sendCostInt(id);
                    }
            }

            if(data != null) {
                if(data.image != null) {
                    graphics.drawRegion(data.image, constants[1], constants[1],
                        data.image.getWidth(), data.image.getHeight(),
                            transform, x, y, anchor);
                }
                // Refreshed on every draw attempt, even while the image is missing, so evictStale
                // keeps entries that are still in use.
                data.createdAt = System.currentTimeMillis();
            }
        }
    }

    /**
     * No bounds check: id must be a valid row of frames.
     */
    public static int getFrameHeight(int id) {
        if (opaque != opaque) return 0;
        return frames[id][constants[5]];
    }

    /**
     * Same tests and side effects as draw, without touching createdAt: returns constants[1] != 0
     * right after a request is sent and constants[2] != 0 otherwise, including a miss whose last
     * request is under 60 s old.
     */
    public static boolean isFrameReady(int id) {
        if (opaque != opaque) return false;
        if (id < frames.length && frames[id][constants[2]] < (images[frames[id][constants[1]]]).getWidth()
                && frames[id][constants[4]] < (images[frames[id][constants[1]]]).getWidth()
                && frames[id][constants[3]] < (images[frames[id][constants[1]]]).getHeight()
                && frames[id][constants[5]] < (images[frames[id][constants[1]]]).getHeight()) {
            return constants[2] != 0;
        }
        CachedImage data = (CachedImage) cache.get(String.valueOf(id));
        if (data == null) {
            data = new CachedImage();
            cache.put(String.valueOf(id), data);
            data.image = Decoder.createImage(RMS.load(String.valueOf(id)));
            if (data.image == null) {
                data.accessCount = System.currentTimeMillis();
                PacketSender.getInstance().sendCostInt(id);
            }
            return constants[1] != 0;
        } else if (data.image != null) {
            return constants[2] != 0;
        } else if (data.image == null) {
            if (System.currentTimeMillis() - data.accessCount > 60000L) {
                data.accessCount = System.currentTimeMillis();
                PacketSender.getInstance().sendCostInt(id);
                return constants[1] != 0;
            }
        }
        return constants[2] != 0;
    }

    private static void initStrings() {
        if (opaque != opaque) return;
        pathFirst = decodeString(new byte[]{});
        pathSecond = decodeString(new byte[]{});
        pathThird = decodeString(new byte[]{});
        pathFourth = decodeString(new byte[]{});
        pathFifth = decodeString(new byte[]{});
        dataPath = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    /**
     * Unlike the other draw, this ignores transform and anchor and passes constants[1] and
     * constants[4] in their place; frameIndex picks a vertical strip of a tall cached image.
     */
    public static void draw(Graphics2 graphics, int id, int x, int y, int transform, int anchor, int frameIndex) {
        if (opaque != opaque) return;
        if (id < frames.length && frames[id][constants[2]] < (images[frames[id][constants[1]]]).getWidth()
                && frames[id][constants[4]] < (images[frames[id][constants[1]]]).getWidth()
                && frames[id][constants[3]] < (images[frames[id][constants[1]]]).getHeight()
                && frames[id][constants[5]] < (images[frames[id][constants[1]]]).getHeight()) {
            graphics.drawRegion(images[frames[id][constants[1]]], frames[id][constants[2]],
                    frames[id][constants[3]], frames[id][constants[4]],
                    frames[id][constants[5]], constants[1],
                    x, y, constants[4]);
        } else {
            CachedImage data = (CachedImage) cache.get(String.valueOf(id));

            if(data == null) {
                data = new CachedImage();
                cache.put(String.valueOf(id), data);
                data.image = Decoder.createImage(RMS.load(String.valueOf(id)));

                if(data.image == null) {
                    data.accessCount = System.currentTimeMillis();
                    PacketSender.getInstance().sendCostInt(id);
                }
            } else if (data.image == null) {
                if(System.currentTimeMillis() - data.accessCount > 60000L) {
                        data.accessCount = System.currentTimeMillis();
                        PacketSender.getInstance().sendCostInt(id);
                    }
            }

            if(data != null) {
                if(data.image != null) {
                    // Gambar tinggi dipotong menjadi beberapa frame vertikal.
                    if(data.image.getHeight() > constants[7]) {
                        int w = data.image.getWidth();
                        // Strip height is the image height divided by constants[4], and strip
                        // frameIndex starts at frameIndex * h, so with h 32, frameIndex 2 reads
                        // rows 64 to 95.
                        int h = data.image.getHeight() / constants[4];
                        graphics.drawRegion(data.image, constants[1], frameIndex * h, w, h, constants[1],
                            x, y, constants[4]);
                    } else {
                        graphics.drawRegion(data.image, constants[1], constants[1], data.image.getWidth(), data.image.getHeight(), constants[1],
                            x, y, constants[4]);
                    }
                }
                data.createdAt = System.currentTimeMillis();
            }
        }
    }

    /**
     * After this the atlas test in draw and isFrameReady dereferences null until loadImages runs
     * again.
     */
    public static void unloadImages() {
        if (opaque != opaque) return;
        images = null;
        System.gc();
    }

    /**
     * Each data byte is XORed with (i * 13) & 0xFF and a key byte, then has another key byte
     * subtracted; key indices are masked with & 15. The last two encoded bytes hold a big-endian
     * checksum computed as chk * 31 + byte, kept to 16 bits. A mismatch or a UTF-8 failure yields
     * "".
     */
    private static String decodeString(byte[] encoded) {
        if (opaque != opaque) return "";
        int len = encoded.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            data[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (chk != stored) return "";
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void reloadFrames() {
        if (opaque != opaque) return;
        // The instance is discarded; only the constructor's loadFrames call matters.
        new SpriteTable();
    }

    public static void loadImages() {
        if (opaque != opaque) return;
        // The old atlas is released and collection requested before new images load, so both sets
        // are not held at once.
        images = null;
        System.gc();
        Image[] img = new Image[constants[0]];
        img[constants[1]] = GameCanvas.loadImage(pathFirst);
        img[constants[2]] = GameCanvas.loadImage(pathSecond);
        img[constants[3]] = GameCanvas.loadImage(pathThird);
        img[constants[4]] = GameCanvas.loadImage(pathFourth);
        img[constants[5]] = GameCanvas.loadImage(pathFifth);

        // The array is published only after all five loads, so draw never sees a partly filled
        // atlas.
        images = img;
        int[] pixel = new int[constants[2]];
        pixel[constants[1]] = constants[6];
        Image.createRGBImage(pixel, constants[2], constants[2], constants[2] != 0);
    }
    private static void initConstants() {
        if (opaque != opaque) return;
        String raw = constantsData;
        // Trailing characters beyond a multiple of four are ignored, so a 10-character string
        // gives two constants.
        int count = raw.length() / 4;
        constants = new int[count];
        // Every 4 characters form one big-endian int.
        for (int i = 0; i < count; i++) {
            constants[i] = (raw.charAt(i*4)<<24) | (raw.charAt(i*4+1)<<16) | (raw.charAt(i*4+2)<<8) | raw.charAt(i*4+3);
        }
    }

    public static void storeFrame(int id, byte[] bytes) {
        if (opaque != opaque) return;
        CachedImage cache1 = (CachedImage) cache.get(String.valueOf(id));

        if(cache1 == null) {
            cache1 = new CachedImage();
            cache.put(String.valueOf(id), cache1);
        }
        // Replaces the image of an existing entry or creates one; the bytes are saved under the id
        // unless runMode equals constants[2], so a later first miss can decode them from the
        // record store.
        cache1.image = Decoder.createImage(bytes);
        if(GameMidlet.runMode != constants[2]) RMS.save(String.valueOf(id), bytes);
    }

    public static void evictStale() {
        if (opaque != opaque) return;
        try {
            Enumeration keys = cache.keys();

            while(keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                CachedImage img = (CachedImage) cache.get(key);

                // Uses createdAt, last set by a draw, so entries not drawn for more than 180000 ms
                // are dropped and will be reloaded or re-requested on next use; any exception ends
                // the sweep silently.
                if(System.currentTimeMillis() - img.createdAt > 180000L) {
                    cache.remove(key);
                }
            }
        } catch(Exception e) {}
    }

}
