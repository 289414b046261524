/*
 * Draws sprite frames either from one of a set of atlas images, using a rectangle read from a
 * stored frame table, or from a per-frame cached image when the rectangle falls outside its atlas.
 * load fills frames from an RMS record and loadImages fills images, and both must run before draw
 * or isReady touches a frame. For a cached frame the image is first sought in RMS under the frame
 * number, then requested through PacketSender, with a fresh request at most once per 60 seconds
 * while it is absent. setImage stores what arrives, and evictStale drops entries not drawn for
 * three minutes.
 */
package game19;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Frame table for sprites: each frame is a source rectangle in one of the atlas images.
 * Frames outside the atlas are drawn from separately cached images, which are
 * requested when missing and evicted when unused.
 */
public final class SpriteTable {
    /**
     * Filled from encodedConstants. It supplies the frame row width, the column indexes of each
     * row and the boolean results, so it must be ready before any other static member is used.
     */
    private static int[] constants;
    private static String imageName0;
    private static String imageName1;
    private static String imageName2;
    private static String imageName3;
    private static String imageName4;
    /**
     * Name of the RMS record holding the frame table read by load.
     */
    private static String framesRecordName;
    private static String encodedConstants;
    static {
        // Strings come first, since initConstants parses encodedConstants.
        initStrings();
        initConstants();
    }
    /**
     * One row per frame: column constants[1] holds the atlas index, and columns constants[2] to
     * constants[5] hold the four rectangle values read by load and handed to drawRegion.
     */
    public static int[][] frames;
    /**
     * Per-frame CachedImage entries, keyed by the frame number as a decimal string.
     */
    public static Hashtable cache;
    /**
     * Atlas images, indexed by the value in a frame row. This is null after releaseImages and
     * while loadImages is running, until loadImages finishes.
     */
    private static Image[] images;
    public short bottom;
    public short left;
    public short right;
    public short top;

    static {
        cache = new Hashtable();
    }

    /**
     * Only stores the four bounds, each cast to short so values outside -32768 to 32767 wrap. It
     * does not touch the static tables.
     */
    public SpriteTable(int frame, int left, int top, int right, int bottom) {
        super();
        this.left = ((short)left);
        this.top = ((short)top);
        this.right = ((short)right);
        this.bottom = ((short)bottom);
    }

    public SpriteTable() {
        super();
        // Runs the static load, refilling frames for every instance created.
        this.load();
    }

    private static void load() {
        try {
            // Record layout: a short frame count, then for each frame one unsigned byte for the
            // atlas index and four signed shorts.
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(RMS.load(framesRecordName)));
            // frames is replaced before the rows are read, so a truncated record leaves a partly
            // filled table whose unread rows are zero. A failure before this assignment, such as a
            // negative count, keeps the old table.
            SpriteTable.frames = new int[stream.readShort()][constants[0]];
            int i;
            for(i = constants[1]; i < SpriteTable.frames.length; ++i) {
                SpriteTable.frames[i][constants[1]] = stream.readUnsignedByte();
                SpriteTable.frames[i][constants[2]] = ((int)stream.readShort());
                SpriteTable.frames[i][constants[3]] = ((int)stream.readShort());
                SpriteTable.frames[i][constants[4]] = ((int)stream.readShort());
                SpriteTable.frames[i][constants[5]] = ((int)stream.readShort());
            }
        }
        catch(Exception e) {
        }
    }

    public static void draw(ScaledGraphics g, int frame, int x, int y, int anchor, int flags) {
        // A frame takes the cache path when its index is past the table, or when any rectangle
        // value is at or beyond the atlas width (the first and third values) or height (the second
        // and fourth).
        if(frame >= SpriteTable.frames.length || SpriteTable.frames[frame][constants[2]] >= SpriteTable.images[SpriteTable.frames[frame][constants[1]]].getWidth() || SpriteTable.frames[frame][constants[4]] >= SpriteTable.images[SpriteTable.frames[frame][constants[1]]].getWidth() || SpriteTable.frames[frame][constants[3]] >= SpriteTable.images[SpriteTable.frames[frame][constants[1]]].getHeight() || SpriteTable.frames[frame][constants[5]] >= SpriteTable.images[SpriteTable.frames[frame][constants[1]]].getHeight()) {
            CachedImage cached = (CachedImage) cache.get(String.valueOf(frame));
            if(cached == null) {
                cached = new CachedImage();
                // The entry is stored before the RMS lookup, so RMS is tried only once per entry
                // and later calls only re-request the image.
                SpriteTable.cache.put(String.valueOf(frame), cached);
                cached.image = ImageDecoder.decode(RMS.load(String.valueOf(frame)));
                if(cached.image == null) {
                    cached.lastAccess = System.currentTimeMillis();
                    PacketSender.getInstance().requestImage(frame);
                }
            } else if(cached.image == null && System.currentTimeMillis() - cached.lastAccess > 60000) {
                cached.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().requestImage(frame);
            }

            if(cached != null) {
                if(cached.image != null) {
                    g.drawRegion(cached.image, constants[1], constants[1], cached.image.getWidth(), cached.image.getHeight(), anchor, x, y, flags);
                }

                // createdTime is refreshed on every draw, so evictStale measures time since last
                // use, not since creation.
                cached.createdTime = System.currentTimeMillis();
            }

            return;
        }

        // Atlas path: the stored rectangle is cut from the atlas named by the row's index.
        g.drawRegion(SpriteTable.images[SpriteTable.frames[frame][constants[1]]], SpriteTable.frames[frame][constants[2]], SpriteTable.frames[frame][constants[3]], SpriteTable.frames[frame][constants[4]], SpriteTable.frames[frame][constants[5]], anchor, x, y, flags);
    }

    public static int getFrameHeight(int frame) {
        // There is no range check, so a frame past the table throws
        // ArrayIndexOutOfBoundsException.
        return SpriteTable.frames[frame][constants[5]];
    }

    public static boolean isReady(int frame) {
        // Makes the same cache decision and sends the same requests as draw, but without drawing
        // or touching createdTime. Atlas frames, cached images and frames whose last request is
        // under 60 s old return constants[2] != 0. A newly created entry or a fresh re-request
        // returns constants[1] != 0.
        if(frame >= SpriteTable.frames.length || SpriteTable.frames[frame][constants[2]] >= SpriteTable.images[SpriteTable.frames[frame][constants[1]]].getWidth() || SpriteTable.frames[frame][constants[4]] >= SpriteTable.images[SpriteTable.frames[frame][constants[1]]].getWidth() || SpriteTable.frames[frame][constants[3]] >= SpriteTable.images[SpriteTable.frames[frame][constants[1]]].getHeight() || SpriteTable.frames[frame][constants[5]] >= SpriteTable.images[SpriteTable.frames[frame][constants[1]]].getHeight()) {
            CachedImage cached = (CachedImage) cache.get(String.valueOf(frame));
            if(cached == null) {
                cached = new CachedImage();
                SpriteTable.cache.put(String.valueOf(frame), cached);
                cached.image = ImageDecoder.decode(RMS.load(String.valueOf(frame)));
                if(cached.image == null) {
                    cached.lastAccess = System.currentTimeMillis();
                    PacketSender.getInstance().requestImage(frame);
                }

                return constants[1] != 0;
            }

            if(cached.image != null) {
                return constants[2] != 0;
            }

            // Reached only when there is no image; within 60000 ms of the last request no new one
            // is sent.
            if(cached.image != null || System.currentTimeMillis() - cached.lastAccess <= 60000) {
                return constants[2] != 0;
            }

            cached.lastAccess = System.currentTimeMillis();
            PacketSender.getInstance().requestImage(frame);
            return constants[1] != 0;
        }

        return constants[2] != 0;
    }

    /**
     * Decodes the obfuscated string fields.
     * Each blob: [data | crc_hi | crc_lo].
     */
    private static void initStrings() {
        imageName0 = decodeString(new byte[]{});
        imageName1 = decodeString(new byte[]{});
        imageName2 = decodeString(new byte[]{});
        imageName3 = decodeString(new byte[]{});
        imageName4 = decodeString(new byte[]{});
        framesRecordName = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{});
    }

    /**
     * Uses the same lookup and request logic as the six-argument draw. It differs in how a cached
     * image is cut, and it passes constants[1] and constants[4] in the anchor and flags positions.
     */
    public static void draw(ScaledGraphics g, int frame, int x, int y, int anchor, int flags, int spacing) {
        if(frame >= SpriteTable.frames.length || SpriteTable.frames[frame][constants[2]] >= SpriteTable.images[SpriteTable.frames[frame][constants[1]]].getWidth() || SpriteTable.frames[frame][constants[4]] >= SpriteTable.images[SpriteTable.frames[frame][constants[1]]].getWidth() || SpriteTable.frames[frame][constants[3]] >= SpriteTable.images[SpriteTable.frames[frame][constants[1]]].getHeight() || SpriteTable.frames[frame][constants[5]] >= SpriteTable.images[SpriteTable.frames[frame][constants[1]]].getHeight()) {
            CachedImage cached = (CachedImage) cache.get(String.valueOf(frame));
            if(cached == null) {
                cached = new CachedImage();
                SpriteTable.cache.put(String.valueOf(frame), cached);
                cached.image = ImageDecoder.decode(RMS.load(String.valueOf(frame)));
                if(cached.image == null) {
                    cached.lastAccess = System.currentTimeMillis();
                    PacketSender.getInstance().requestImage(frame);
                }
            } else if(cached.image == null && System.currentTimeMillis() - cached.lastAccess > 60000) {
                cached.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().requestImage(frame);
            }

            if(cached != null) {
                if(cached.image != null) {
                    // Tall images hold several stacked sub-frames; pick one by index
                    if(cached.image.getHeight() > constants[7]) {
                        int width = cached.image.getWidth();
                        // Strips have equal height: the image height divided by constants[4],
                        // rounded down. For a divisor of 3, a 120-pixel image gives 40-pixel
                        // strips, and spacing 2 draws the strip starting at y 80.
                        int subHeight = cached.image.getHeight() / constants[4];
                        g.drawRegion(cached.image, constants[1], spacing * subHeight, width, subHeight, constants[1], x, y, constants[4]);
                    }
                    else {
                        g.drawRegion(cached.image, constants[1], constants[1], cached.image.getWidth(), cached.image.getHeight(), constants[1], x, y, constants[4]);
                    }
                }

                cached.createdTime = System.currentTimeMillis();
            }

            return;
        }

        g.drawRegion(SpriteTable.images[SpriteTable.frames[frame][constants[1]]], SpriteTable.frames[frame][constants[2]], SpriteTable.frames[frame][constants[3]], SpriteTable.frames[frame][constants[4]], SpriteTable.frames[frame][constants[5]], constants[1], x, y, constants[4]);
    }

    public static void releaseImages() {
        // After this call images is null, so loadImages must run before an atlas frame is drawn or
        // checked.
        SpriteTable.images = null;
        System.gc();
    }

    /** Decodes an obfuscated byte[] into a UTF-8 string. XOR decode + checksum. */
    private static String decodeString(byte[] data) {
        // Data ends with a two-byte big-endian checksum of the unscrambled bytes. A mismatch or a
        // failed UTF-8 conversion returns an empty string.
        int len = data.length - 2;
        byte[] raw = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            int x = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
            x ^= (key[(i * 7 + 3) & 0x0F] & 0xFF);
            x -= (key[i & 0x0F] & 0xFF);
            raw[i] = (byte) (x & 0xFF);
        }
        int crc = 0;
        for (int i = 0; i < len; i++) crc = (crc * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        if (crc != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) return "";
        try { return new String(raw, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    public static void reinit() {
        // The instance is discarded; constructing it only runs load to reread the frame table.
        new SpriteTable();
    }

    public static void loadImages() {
        // The old atlases are dropped and collected before the new ones load, so both sets need
        // not be held in memory at once.
        SpriteTable.images = null;
        System.gc();
        Image[] loaded = new Image[constants[0]];
        loaded[constants[1]] = GameCanvas.loadImage(imageName0);
        loaded[constants[2]] = GameCanvas.loadImage(imageName1);
        loaded[constants[3]] = GameCanvas.loadImage(imageName2);
        loaded[constants[4]] = GameCanvas.loadImage(imageName3);
        loaded[constants[5]] = GameCanvas.loadImage(imageName4);
        // Published only after all five images are loaded, so readers see either null or the full
        // array.
        SpriteTable.images = loaded;
        int[] pixels = new int[constants[2]];
        pixels[constants[1]] = constants[6];
        Image.createRGBImage(pixels, constants[2], constants[2], constants[2] != 0);
    }

    /** Decodes the obfuscated int array constants. */
    private static void initConstants() {
        String s = encodedConstants;
        // Four chars make one int, highest first; leftover chars past a multiple of four are
        // ignored.
        constants = new int[s.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16)
                         | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }

    /**
     * Stores a received image for a cached frame, creating the entry if draw or isReady has not.
     * Whatever decode returns, null included, replaces the entry's image.
     */
    public static void setImage(int frameIndex, byte[] imageData) {
        CachedImage cached = (CachedImage) cache.get(String.valueOf(frameIndex));
        if(cached == null) {
            cached = new CachedImage();
            SpriteTable.cache.put(String.valueOf(frameIndex), cached);
        }

        cached.image = ImageDecoder.decode(imageData);
        // The raw bytes are saved in RMS under the frame number unless GameMidlet.saveVersion
        // equals constants[2]. A saved image is then found by the RMS lookup the next time a new
        // entry is created for that frame.
        if(GameMidlet.saveVersion != constants[2]) {
            RMS.save(String.valueOf(frameIndex), imageData);
        }
    }

    /**
     * Any exception ends the sweep silently, leaving the remaining entries for the next call.
     */
    public static void evictStale() {
        try {
            Enumeration keys = cache.keys();
            while(keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                CachedImage cached = (CachedImage) cache.get(key);
                // Entries not drawn for over 180000 ms (three minutes) are removed. A later draw
                // recreates the entry and reloads the image from RMS or requests it again.
                if(System.currentTimeMillis() - cached.createdTime > 180000) {
                    cache.remove(key);
                }
            }

            return;
        }
        catch(Exception e) {
        }
    }
}
