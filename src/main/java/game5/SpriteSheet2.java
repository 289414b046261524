/*
 * Draws numbered sprite frames either from a set of preloaded sheet images or from per-frame
 * images held in a cache. init first reads the frame table from a stored record (through the
 * constructor and loadFrames) and then loads the sheets; draw and requestFrame index both
 * structures. A frame falls to the cache when its index is past the table or its stored rectangle
 * values reach the sheet's size. A cache miss decodes the frame's own stored record; if that gives
 * no image, PacketSender.sendSetTime is called for the frame, at most once per 60 s per frame.
 * putFrame fills entries from incoming data and may save it. evictStale drops entries not drawn
 * for 3 minutes.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteSheet2 {
    private static String imageName4;
    private static String imageName0;
    private static String frameDataName;
    /**
     * Sheet images indexed by the sheet column of frameTable. The field is null between
     * releaseImages and loadImages, and any sheet-path lookup then fails.
     */
    private static Image[] sheets;
    private static String constantsSource;
    private static int[] intConstants;
    /**
     * One row per frame. Column intConstants[1] picks the sheet, [2] and [3] hold source x and y,
     * and [4] and [5] hold the width and height passed to drawRegion.
     */
    public static int[][] frameTable;
    public short originX;

    public short originY;

    public short sizeX;

    public short sizeY;
    /**
     * Per-frame images keyed by String.valueOf(frame), which is also the key of the frame's stored
     * record. draw, requestFrame and putFrame add entries, and evictStale removes them.
     */
    public static Hashtable cache;

    private static String imageName3;

    private static String imageName2;
    private static String imageName1;
    private static int opaqueInt;
    static {
        // initImageNames must come first, because initIntConstants parses constantsSource set
        // there.
        initImageNames();
        initIntConstants();
        cache = new Hashtable();
    }
    private static void loadFrames() {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        try {
            // Record layout is a signed short count, then, per frame, one unsigned byte for the
            // sheet index and four shorts. Read errors are swallowed. Rows not yet read stay zero,
            // and frameTable keeps its previous value if the count itself cannot be read.
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(RMS.readRecord(frameDataName)));
            int count = dis.readShort();
            frameTable = new int[count][intConstants[0]];
            int i = intConstants[1];
            while (i < count) {
                frameTable[i][intConstants[1]] = dis.readUnsignedByte();
                frameTable[i][intConstants[2]] = dis.readShort();
                frameTable[i][intConstants[3]] = dis.readShort();
                frameTable[i][intConstants[4]] = dis.readShort();
                frameTable[i][intConstants[5]] = dis.readShort();
                i++;
            }
        } catch (Exception e) {
        }
    }
    /**
     * A frame uses the cache when its index is past frameTable, when its stored x or width reaches
     * the sheet width, or when its stored y or height reaches the sheet height. Each value is
     * checked alone, not as x plus width. For example, with a 256-pixel-wide sheet, an x of 256
     * sends the frame to the cache.
     */
    public static void draw(ScaledGraphics g, int frame, int x, int y, int transform, int anchor) {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        boolean needCache = false;
        ImageEntry e = null;
        if (frame >= frameTable.length || frameTable[frame][intConstants[2]] >= sheets[frameTable[frame][intConstants[1]]].getWidth()
                || frameTable[frame][intConstants[4]] >= sheets[frameTable[frame][intConstants[1]]].getWidth()
                || frameTable[frame][intConstants[3]] >= sheets[frameTable[frame][intConstants[1]]].getHeight()
                || frameTable[frame][intConstants[5]] >= sheets[frameTable[frame][intConstants[1]]].getHeight()) {
            needCache = true;
            e = (ImageEntry)cache.get(String.valueOf(frame));
            // The entry is cached before decoding, so later calls find it even when the stored
            // record yields no image. In that case the time is stamped and sendSetTime is called
            // for this frame.
            if (e == null) {
                e = new ImageEntry();
                cache.put(String.valueOf(frame), e);
                e.image = Decoder.decode(RMS.readRecord(String.valueOf(frame)));
                if (e.image == null) {
                    e.lastAccessMillis = System.currentTimeMillis();
                    PacketSender.getInstance().sendSetTime(frame);
                }
            } else if (e.image == null) {
                // A still-empty entry calls sendSetTime again only after 60 s. After a first call
                // at t=0, draws up to t=60000 ms send nothing.
                if (System.currentTimeMillis() - e.lastAccessMillis > 60000L) {
                    e.lastAccessMillis = System.currentTimeMillis();
                    PacketSender.getInstance().sendSetTime(frame);
                }
            }
        }
        if (!needCache) {
            g.drawRegion(sheets[frameTable[frame][intConstants[1]]], frameTable[frame][intConstants[2]], frameTable[frame][intConstants[3]],
                    frameTable[frame][intConstants[4]], frameTable[frame][intConstants[5]], transform, x, y, anchor);
        } else if (e != null) {
            if (e.image != null) {
                g.drawRegion(e.image, intConstants[1], intConstants[1], e.image.getWidth(), e.image.getHeight(), transform, x, y, anchor);
            }
            // Stamped on every cached draw, even with no image yet, so evictStale measures time
            // since the last draw.
            e.createdMillis = System.currentTimeMillis();
        }
    }
    /**
     * Returns the column that draw passes to drawRegion as the region height.
     */
    public static int getFrameTime(int frame) {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        return frameTable[frame][intConstants[5]];
    }
    /**
     * Applies the same checks and send rules as draw but neither draws nor stamps createdMillis.
     * It returns the intConstants[1] result after making an entry or sending again. It returns the
     * intConstants[2] result when the frame lies on a sheet, the cached image is present, or a
     * resend is not yet due.
     */
    public static boolean requestFrame(int frame) {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        ImageEntry e = null;
        if (frame >= frameTable.length || frameTable[frame][intConstants[2]] >= sheets[frameTable[frame][intConstants[1]]].getWidth()
                || frameTable[frame][intConstants[4]] >= sheets[frameTable[frame][intConstants[1]]].getWidth()
                || frameTable[frame][intConstants[3]] >= sheets[frameTable[frame][intConstants[1]]].getHeight()
                || frameTable[frame][intConstants[5]] >= sheets[frameTable[frame][intConstants[1]]].getHeight()) {
            e = (ImageEntry)cache.get(String.valueOf(frame));
            if (e == null) {
                e = new ImageEntry();
                cache.put(String.valueOf(frame), e);
                e.image = Decoder.decode(RMS.readRecord(String.valueOf(frame)));
                if (e.image == null) {
                    e.lastAccessMillis = System.currentTimeMillis();
                    PacketSender.getInstance().sendSetTime(frame);
                }
                return intConstants[1] != 0;
            } else {
                if (e.image != null) return intConstants[2] != 0; // loaded
                if (System.currentTimeMillis() - e.lastAccessMillis > 60000L) {
                    e.lastAccessMillis = System.currentTimeMillis();
                    PacketSender.getInstance().sendSetTime(frame);
                    return intConstants[1] != 0;
                }
            }
        }
        return intConstants[2] != 0;
    }


    private static void initImageNames() {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        imageName0 = decodeString(new byte[]{});
        imageName1 = decodeString(new byte[]{});
        imageName2 = decodeString(new byte[]{});
        imageName3 = decodeString(new byte[]{});
        imageName4 = decodeString(new byte[]{});
        frameDataName = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] x) {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        int len = x.length - 2;
        byte[] out = new byte[len];
        byte[] k = new byte[] {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((x[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF));
        }
        int h = 0;
        // Same position mask, key lookup and 16-bit check as the copy in MemoryStats.
        for (int i = 0; i < len; i++) h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
        int stored = ((x[len] & 0xFF) << 8) | (x[len + 1] & 0xFF);
        if (h != stored) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    /**
     * The new instance is discarded; only its constructor's call to loadFrames matters, so this
     * reloads frameTable from storage.
     */
    public static void reinit() {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        new SpriteSheet2();
    }

    public SpriteSheet2() {
        loadFrames();
    }

    // Reads the frame table and loads the sheets, once when the canvas starts.
    public static void init() {
        reinit();
        loadImages();
    }

    public static void loadImages() {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        // Dropping the old array and requesting a collection before loading lets the old sheets be
        // freed before new ones are allocated, which lowers peak memory.
        sheets = null;
        System.gc();
        Image[] images = new Image[intConstants[0]];
        images[intConstants[1]] = MainCanvas.loadImage(imageName0);
        images[intConstants[2]] = MainCanvas.loadImage(imageName1);
        images[intConstants[3]] = MainCanvas.loadImage(imageName2);
        images[intConstants[4]] = MainCanvas.loadImage(imageName3);
        images[intConstants[5]] = MainCanvas.loadImage(imageName4);
        // The field is assigned only after all five loads finish.
        sheets = images;
        int[] dummy = new int[intConstants[2]];
        dummy[intConstants[1]] = intConstants[6];
        javax.microedition.lcdui.Image.createRGBImage(dummy, intConstants[2], intConstants[2], intConstants[2] != 0);
    }

    // Every four chars of the source string form one int constant.
    private static void initIntConstants() {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        String encoded = constantsSource;
        // Chars are packed four per constant in big-endian order, and leftover chars are dropped;
        // a 10-char source yields 2 constants.
        int count = encoded.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            int value = ((int) encoded.charAt(i * 4) << 24) |
                         ((int) encoded.charAt(i * 4 + 1) << 16) |
                         ((int) encoded.charAt(i * 4 + 2) << 8) |
                         ((int) encoded.charAt(i * 4 + 3));
            intConstants[i] = value;
        }
    }

    /**
     * Stores a region as shorts and does not keep index. Values outside the short range wrap, so
     * 40000 becomes -25536.
     */
    public SpriteSheet2(int index, int spriteX, int spriteY, int width, int height) {
        originX = (short) spriteX;
        originY = (short) spriteY;
        sizeX = (short) width;
        sizeY = (short) height;
    }

    /**
     * After this call, draw and requestFrame fail for any frame inside the table until loadImages
     * runs again, because their checks read sheets directly.
     */
    public static void releaseImages() {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        sheets = null;
        System.gc();
    }

    /**
     * Follows the same cache and send rules as the six-argument draw. The transform and anchor
     * arguments are not used; fixed values from intConstants are passed in their place.
     */
    public static void draw(ScaledGraphics g, int frame, int x, int y, int transform, int anchor, int row) {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        boolean needCache = false;
        ImageEntry e = null;
        if (frame >= frameTable.length || frameTable[frame][intConstants[2]] >= sheets[frameTable[frame][intConstants[1]]].getWidth()
                || frameTable[frame][intConstants[4]] >= sheets[frameTable[frame][intConstants[1]]].getWidth()
                || frameTable[frame][intConstants[3]] >= sheets[frameTable[frame][intConstants[1]]].getHeight()
                || frameTable[frame][intConstants[5]] >= sheets[frameTable[frame][intConstants[1]]].getHeight()) {
            needCache = true;
            e = (ImageEntry)cache.get(String.valueOf(frame));
            if (e == null) {
                e = new ImageEntry();
                cache.put(String.valueOf(frame), e);
                e.image = Decoder.decode(RMS.readRecord(String.valueOf(frame)));
                if (e.image == null) {
                    e.lastAccessMillis = System.currentTimeMillis();
                    PacketSender.getInstance().sendSetTime(frame);
                }
            } else if (e.image == null) {
                if (System.currentTimeMillis() - e.lastAccessMillis > 60000L) {
                    e.lastAccessMillis = System.currentTimeMillis();
                    PacketSender.getInstance().sendSetTime(frame);
                }
            }
        }
        if (!needCache) {
            g.drawRegion(sheets[frameTable[frame][intConstants[1]]], frameTable[frame][intConstants[2]], frameTable[frame][intConstants[3]],
                    frameTable[frame][intConstants[4]], frameTable[frame][intConstants[5]], intConstants[1], x, y, intConstants[4]);
        } else if (e != null) {
            if (e.image != null) {
                // An image taller than intConstants[7] is treated as intConstants[4] equal
                // horizontal bands. Band number row is drawn from y = h*row, where h is the image
                // height divided by that count. Shorter images are drawn whole.
                if (e.image.getHeight() > intConstants[7]) {
                    int w = e.image.getWidth();
                    int h = e.image.getHeight() / intConstants[4];
                    g.drawRegion(e.image, intConstants[1], h * row, w, h, intConstants[1], x, y, intConstants[4]);
                } else {
                    g.drawRegion(e.image, intConstants[1], intConstants[1], e.image.getWidth(), e.image.getHeight(), intConstants[1], x, y, intConstants[4]);
                }
            }
            e.createdMillis = System.currentTimeMillis();
        }
    }

    /**
     * Reuses or creates the frame's cache entry and replaces its image. A draw of that frame then
     * shows the image at its next call without sending again.
     */
    public static void putFrame(int frame, byte[] data) {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        ImageEntry e = (ImageEntry)cache.get(String.valueOf(frame));
        if (e == null) {
            e = new ImageEntry();
            cache.put(String.valueOf(frame), e);
        }
        e.image = Decoder.decode(data);
        // The data is also saved under the frame's record key unless GameMidlet.defaultByte equals
        // intConstants[2]. A later cache miss can then decode the frame from storage.
        if (GameMidlet.defaultByte != intConstants[2]) {
            RMS.writeRecord(String.valueOf(frame), data);
        }
    }

    public static void evictStale() {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        try {
            // Entries whose createdMillis is over 180000 ms (3 minutes) old are removed. Any
            // exception ends the pass quietly, and the remaining entries wait for the next call.
            Enumeration e = cache.keys();
            while (e.hasMoreElements()) {
                String k = (String)e.nextElement();
                ImageEntry ce = (ImageEntry)cache.get(k);
                if (System.currentTimeMillis() - ce.createdMillis > 180000L) {
                    cache.remove(k);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
