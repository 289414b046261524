/*
 * Draws numbered sprite frames, either as regions cut from a small set of preloaded sheet images
 * or from per-index images held in a shared Hashtable cache. loadFrames reads frames from a stored
 * record, one row per frame holding a sheet slot and four coordinates, and every column position
 * comes from the constants table built in the static initializer. When a frame's coordinates do
 * not fit its sheet, drawing falls back to the cache. The cache loads the image from a record
 * named by the index, or asks the Dispatcher for it and asks again after 60 seconds. The sheet
 * check reads images, so loadImages is expected to have filled it before drawing.
 */
package game12;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteTable {
    /**
     * Filled only by the five-argument constructor, with each value narrowed to short, so inputs
     * outside -32768..32767 wrap; the index argument is not stored.
     */
    public short clipX;
    public short clipY;
    public short clipWidth;
    public short clipHeight;

    private static String imagePath1;
    private static String imagePath2;
    private static String imagePath3;
    private static String imagePath4;
    private static String imagePath5;
    /**
     * Sheet images indexed by the slot column of a frames row; loadImages replaces the array as a
     * whole and releaseImages sets it to null.
     */
    private static Image[] images;

    private static String dataFileName;
    /**
     * One row per frame, constants[0] columns wide, with the column positions taken from
     * constants.
     */
    public static int[][] frames;

    /**
     * Keys are the decimal string of a frame index; values are CachedImage entries tracking image,
     * requestTime and lastUsed.
     */
    public static Hashtable cache;

    private static int guard;
    private static String constantsSource;
    /**
     * Built from constantsSource by initConstants and used as array sizes, column indices and slot
     * numbers throughout.
     */
    private static int[] constants;

    public SpriteTable(int index, int x, int y, int w, int h) {
        clipX = (short) x;
        clipY = (short) y;
        clipWidth = (short) w;
        clipHeight = (short) h;
    }

    /**
     * Rereads frames; reinitialize calls this constructor only for that effect.
     */
    public SpriteTable() {
        loadFrames();
    }

    /**
     * Reads the dataFileName record as a big-endian stream: a signed short count, then, per frame,
     * an unsigned byte for the sheet slot and four signed shorts. Any exception, such as a missing
     * record, a negative count or a short stream, is swallowed. Frames is then left unchanged or
     * partly filled.
     */
    private static void loadFrames() {
        if (guard != SpriteTable.guard) {
            int i = SpriteTable.guard;
        }
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(RMS.loadRecord(dataFileName)));
            int frameCount = dis.readShort();
            frames = new int[frameCount][constants[0]];

            for (int i = constants[1]; i < frameCount; i++) {
                frames[i][constants[1]] = dis.readUnsignedByte();
                frames[i][constants[2]] = dis.readShort();
                frames[i][constants[3]] = dis.readShort();
                frames[i][constants[4]] = dis.readShort();
                frames[i][constants[5]] = dis.readShort();
            }
        } catch (Exception e) {
        }
    }

    public static void drawFrame(Canvas2D canvas, int index, int x, int y, int anchor, int frame) {
        if (guard != SpriteTable.guard) {
            int i = SpriteTable.guard;
        }
        // Each coordinate is tested alone against the sheet size, not as x+width: on a 128-wide
        // sheet a row with x=100 and width=40 still takes this path.
        if (index < frames.length && frames[index][constants[2]] < images[frames[index][constants[1]]].getWidth() && frames[index][constants[4]] < images[frames[index][constants[1]]].getWidth() && frames[index][constants[3]] < images[frames[index][constants[1]]].getHeight() && frames[index][constants[5]] < images[frames[index][constants[1]]].getHeight()) {
            canvas.drawRegion(images[frames[index][constants[1]]], frames[index][constants[2]], frames[index][constants[3]], frames[index][constants[4]], frames[index][constants[5]], anchor, x, y, frame);
            return;
        }
        CachedImage ent;
        // The entry is stored before the load, so a failed load still leaves an entry whose
        // requestTime paces later requests.
        if ((ent = (CachedImage) cache.get(String.valueOf(index))) == null) {
            ent = new CachedImage();
            cache.put(String.valueOf(index), ent);
            ent.image = ImageLoader.createImage(RMS.loadRecord(String.valueOf(index)));
            if (ent.image == null) {
                ent.requestTime = System.currentTimeMillis();
                Dispatcher.getInstance().requestImage(index);
            }
        } else if (ent.image == null && System.currentTimeMillis() - ent.requestTime > 60000L) {
            ent.requestTime = System.currentTimeMillis();
            Dispatcher.getInstance().requestImage(index);
        }
        if (ent != null) {
            if (ent.image != null) {
                canvas.drawRegion(ent.image, constants[1], constants[1], ent.image.getWidth(), ent.image.getHeight(), anchor, x, y, frame);
            }
            // Updated even while the image is still missing, so evictStaleEntries keeps pending
            // entries that are still being drawn.
            ent.lastUsed = System.currentTimeMillis();
        }
    }

    /**
     * Reads the height column of the row with no bounds check, so an index outside frames throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getFrameHeight(int index) {
        if (guard != SpriteTable.guard) {
            int i = SpriteTable.guard;
        }
        return frames[index][constants[5]];
    }

    /**
     * Follows the same sheet and cache path as drawFrame but draws nothing and leaves lastUsed
     * alone. It returns constants[1] != 0 right after issuing a request, and constants[2] != 0
     * otherwise.
     */
    public static boolean isFrameReady(int index) {
        if (guard != SpriteTable.guard) {
            int i = SpriteTable.guard;
        }
        CachedImage ent;
        if (index < frames.length && frames[index][constants[2]] < images[frames[index][constants[1]]].getWidth() && frames[index][constants[4]] < images[frames[index][constants[1]]].getWidth() && frames[index][constants[3]] < images[frames[index][constants[1]]].getHeight() && frames[index][constants[5]] < images[frames[index][constants[1]]].getHeight()) {
            return constants[2] != 0;
        } else if ((ent = (CachedImage) cache.get(String.valueOf(index))) == null) {
            ent = new CachedImage();
            cache.put(String.valueOf(index), ent);
            ent.image = ImageLoader.createImage(RMS.loadRecord(String.valueOf(index)));
            if (ent.image == null) {
                ent.requestTime = System.currentTimeMillis();
                Dispatcher.getInstance().requestImage(index);
            }

            return constants[1] != 0;
        } else if (ent.image != null) {
            return constants[2] != 0;
        } else {
            if (ent.image == null && System.currentTimeMillis() - ent.requestTime > 60000L) {
                ent.requestTime = System.currentTimeMillis();
                Dispatcher.getInstance().requestImage(index);
                return constants[1] != 0;
            } else {
                return constants[2] != 0;
            }
        }
    }
    static {
        initStrings();
        initConstants();
        cache = new Hashtable();
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (guard != SpriteTable.guard) {
            int i = SpriteTable.guard;
        }
        byte[] key = {};
        int len = encoded.length - 2;
        byte[] temp = new byte[len];

        for (int i = 0; i < len; i++) {
            // Since & binds tighter than ^, the byte is XORed with (i*13)&255, which varies with
            // its position.
            int b = (encoded[i] & 255) ^ i * 13 & 255;
            b ^= key[i * 7 + 3 & 15] & 255;
            b -= key[i & 15] & 255;
            temp[i] = (byte) (b & 255);
        }

        int checksum = 0;

        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits: decoded bytes 65, 66 give 65*31+66 = 2081.
            checksum = checksum * 31 + (temp[i] & 255) & 65535;
        }

        int expected = ((encoded[len] & 255) << 8) | (encoded[len + 1] & 255);
        if (checksum != expected) {
            return "";
        } else {
            try {
                return new String(temp, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * A checksum mismatch leaves the field empty rather than throwing.
     */
    private static void initStrings() {
        if (guard != SpriteTable.guard) {
            int i = SpriteTable.guard;
        }
        imagePath1 = decodeString(new byte[]{});
        imagePath2 = decodeString(new byte[]{});
        imagePath3 = decodeString(new byte[]{});
        imagePath4 = decodeString(new byte[]{});
        imagePath5 = decodeString(new byte[]{});
        dataFileName = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    // Packs every four chars of the source string into one int constant.
    private static void initConstants() {
        if (guard != SpriteTable.guard) {
            int i = SpriteTable.guard;
        }
        String src = constantsSource;
        // Chars past the last multiple of four are dropped, so a length of 10 yields two
        // constants. A char above 255 overlaps the next byte because the shifted values are ORed,
        // not masked.
        int cnt = src.length() / 4;
        constants = new int[cnt];

        for (int i = 0; i < cnt; i++) {
            constants[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) | (src.charAt(i * 4 + 2) << 8) | (src.charAt(i * 4 + 3));
        }
    }

    /**
     * The sheet path ignores the transform and frame arguments and uses constants[1] and
     * constants[4] instead. For cached images taller than constants[7], the image is cut into
     * constants[4] equal horizontal bands, and anchor selects the band.
     */
    public static void drawFrameRow(Canvas2D canvas, int index, int x, int y, int transform, int frame, int anchor) {
        if (guard != SpriteTable.guard) {
            int i = SpriteTable.guard;
        }
        if (index < frames.length && frames[index][constants[2]] < images[frames[index][constants[1]]].getWidth() && frames[index][constants[4]] < images[frames[index][constants[1]]].getWidth() && frames[index][constants[3]] < images[frames[index][constants[1]]].getHeight() && frames[index][constants[5]] < images[frames[index][constants[1]]].getHeight()) {
            canvas.drawRegion(images[frames[index][constants[1]]], frames[index][constants[2]], frames[index][constants[3]], frames[index][constants[4]], frames[index][constants[5]], constants[1], x, y, constants[4]);
            return;
        }
        CachedImage ent;
        if ((ent = (CachedImage) cache.get(String.valueOf(index))) == null) {
            ent = new CachedImage();
            cache.put(String.valueOf(index), ent);
            ent.image = ImageLoader.createImage(RMS.loadRecord(String.valueOf(index)));
            if (ent.image == null) {
                ent.requestTime = System.currentTimeMillis();
                Dispatcher.getInstance().requestImage(index);
            }
        } else if (ent.image == null && System.currentTimeMillis() - ent.requestTime > 60000L) {
            ent.requestTime = System.currentTimeMillis();
            Dispatcher.getInstance().requestImage(index);
        }
        if (ent != null) {
            if (ent.image != null) {
                if (ent.image.getHeight() > constants[7]) {
                    int w = ent.image.getWidth();
                    // Integer division: if constants[4] were 3, a 96-pixel-tall image gives
                    // 32-pixel bands, and anchor 2 draws source rows 64..95.
                    int h = ent.image.getHeight() / constants[4];

                    canvas.drawRegion(ent.image, constants[1], anchor * h, w, h, constants[1], x, y, constants[4]);
                } else {
                    canvas.drawRegion(ent.image, constants[1], constants[1], ent.image.getWidth(), ent.image.getHeight(), constants[1], x, y, constants[4]);
                }
            }

            ent.lastUsed = System.currentTimeMillis();
        }
    }

    /**
     * The sheet checks in drawFrame, drawFrameRow and isFrameReady read images, so loadImages is
     * needed again before drawing through them.
     */
    public static void releaseImages() {
        if (guard != SpriteTable.guard) {
            int i = SpriteTable.guard;
        }
        images = null;
        System.gc();
    }

    /**
     * Rereads frames through the constructor; the created object is discarded.
     */
    public static void reinitialize() {
        if (guard != SpriteTable.guard) {
            int i = SpriteTable.guard;
        }
        new SpriteTable();
    }

    public static void loadImages() {
        if (guard != SpriteTable.guard) {
            int i = SpriteTable.guard;
        }
        // Drops the old sheets and hints collection before loading, so old and new sheets need not
        // be held at once.
        images = null;
        System.gc();
        Image[] imgs = new Image[constants[0]];
        imgs[constants[1]] = GameScreen.loadImage(imagePath1);
        imgs[constants[2]] = GameScreen.loadImage(imagePath2);
        imgs[constants[3]] = GameScreen.loadImage(imagePath3);
        imgs[constants[4]] = GameScreen.loadImage(imagePath4);
        imgs[constants[5]] = GameScreen.loadImage(imagePath5);
        // Published only after all five loads, so drawing never sees a half-filled array.
        images = imgs;
        int[] pixels = new int[constants[2]];
        pixels[constants[1]] = constants[6];
        Image.createRGBImage(pixels, constants[2], constants[2], constants[2] != 0);
    }

    /**
     * Stores a decoded image for index, creating the entry if absent. lastUsed is not touched
     * here, so eviction depends on the entry being drawn.
     */
    public static void cacheImageData(int index, byte[] data) {
        if (guard != SpriteTable.guard) {
            int i = SpriteTable.guard;
        }
        CachedImage ent;
        if ((ent = (CachedImage) cache.get(String.valueOf(index))) == null) {
            ent = new CachedImage();
            cache.put(String.valueOf(index), ent);
        }

        ent.image = ImageLoader.createImage(data);
        // The data is persisted under the index's record name unless runMode equals constants[2].
        if (GameMidlet.runMode != constants[2]) {
            RMS.saveRecord(String.valueOf(index), data);
        }
    }

    /**
     * Removes entries not drawn for more than 180000 ms. An exception ends the sweep for this call
     * and is swallowed.
     */
    public static void evictStaleEntries() {
        if (guard != SpriteTable.guard) {
            int i = SpriteTable.guard;
        }
        try {
            Enumeration keys = cache.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                CachedImage ent = (CachedImage) cache.get(key);
                if (System.currentTimeMillis() - ent.lastUsed > 180000L) {
                    cache.remove(key);
                }
            }
        } catch (Exception e) {
        }
    }
}
