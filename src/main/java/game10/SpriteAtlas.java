/*
 * Draws sprite frames from up to five preloaded sheet images, using a frame table read from a
 * stored record. Frames the sheets cannot serve fall back to standalone images kept in a cache
 * keyed by frame index. initialize loads the frame table, and loadSheets loads the sheet images;
 * the sheets array stays null until loadSheets runs and again after unloadSheets. A frame missing
 * from the cache is read from a stored record named after its index; if it cannot be decoded
 * there, it is requested over the network, at most once a minute per frame. cacheImage stores the
 * image data that comes back. drawFrame and drawAnimated stamp each entry's last-use time, and
 * evictStale drops entries not used recently.
 */
package game10;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteAtlas {
    private static String sheetNameA;
    private static String sheetNameB;
    private static String sheetNameC;
    private static String sheetNameD;
    private static String sheetNameE;
    private static Image[] sheets;
    /**
     * One row per frame, with constants[0] columns. The columns at constants[1] through
     * constants[5] hold the sheet index, source x, source y, width and height.
     */
    public static int[][] frameTable;
    private static String frameDataFile;
    private static String encodedConstants;
    private static int[] constants;
    /**
     * Maps the decimal string of a frame index to its CachedImage2 entry. The same entry is shared
     * by the draw, needsLoad, cacheImage and evictStale paths.
     */
    public static Hashtable entryCache;
    private static int guard;
    /**
     * Per-instance source rectangle, filled only by the five-argument constructor. The static
     * drawing methods do not read these fields.
     */
    public short offsetX;
    public short offsetY;
    public short frameWidth;
    public short frameHeight;

    public SpriteAtlas(int animIndex, int srcX, int srcY, int w, int h) {
        this.offsetX = (short)srcX;
        this.offsetY = (short)srcY;
        this.frameWidth = (short)w;
        this.frameHeight = (short)h;
    }

    /**
     * Constructing an instance reloads the shared frame table as a side effect, which is how
     * initialize gets its result.
     */
    public SpriteAtlas() {
        SpriteAtlas.loadFrameTable();
    }

    private static void loadFrameTable() {
        if (guard != guard) {
            int n = guard;
        }
        try {
            // Record layout: a signed short count, then for each frame an unsigned sheet-index
            // byte followed by four signed shorts for x, y, width and height.
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(RMS.loadData(frameDataFile)));
            short count = dis.readShort();
            frameTable = new int[count][constants[0]];
            // The loop starts at the index stored in constants[1], and rows before that index are
            // never filled.
            for (int i = constants[1]; i < count; ++i) {
                frameTable[i][constants[1]] = dis.readUnsignedByte();
                frameTable[i][constants[2]] = dis.readShort();
                frameTable[i][constants[3]] = dis.readShort();
                frameTable[i][constants[4]] = dis.readShort();
                frameTable[i][constants[5]] = dis.readShort();
            }
        }
        catch (Exception e) {
            // On a read failure the table is left as it stands: null if the table was never
            // allocated, or filled up to the failing row.
            return;
        }
    }

    // Draws from the loaded sheets when the frame fits; otherwise uses or requests a separately cached image.
    public static void drawFrame(ScaledGraphics g, int frameIndex, int screenX, int screenY, int flags, int anchor) {
        if (guard != guard) {
            int n = guard;
        }
        // A frame is served from a sheet only if its index is in the table and each of x and width
        // is below the sheet width, and each of y and height is below the sheet height. Each value
        // is checked on its own, not as x plus width.
        if (frameIndex < frameTable.length && frameTable[frameIndex][constants[2]] < sheets[frameTable[frameIndex][constants[1]]].getWidth() && frameTable[frameIndex][constants[4]] < sheets[frameTable[frameIndex][constants[1]]].getWidth() && frameTable[frameIndex][constants[3]] < sheets[frameTable[frameIndex][constants[1]]].getHeight() && frameTable[frameIndex][constants[5]] < sheets[frameTable[frameIndex][constants[1]]].getHeight()) {
            g.drawRegion(sheets[frameTable[frameIndex][constants[1]]], frameTable[frameIndex][constants[2]], frameTable[frameIndex][constants[3]], frameTable[frameIndex][constants[4]], frameTable[frameIndex][constants[5]], flags, screenX, screenY, anchor);
            return;
        }
        // A frame that cannot be served from a sheet is looked up by its index as a string. For
        // example, frame 42 uses the key "42" for both the cache and the stored record.
        CachedImage2 cached = (CachedImage2)entryCache.get(String.valueOf(frameIndex));
        if (cached == null) {
            cached = new CachedImage2();
            entryCache.put(String.valueOf(frameIndex), cached);
            // A new entry is first filled from local storage, so a network request is sent only
            // when no decodable stored copy exists.
            cached.image = ImageDecoder.decode(RMS.loadData(String.valueOf(frameIndex)));
            if (cached.image == null) {
                cached.accumulatedTime = System.currentTimeMillis();
                // The request time is stamped so the retry below waits 60000 ms before asking for
                // the same frame again.
                PacketSender.getInstance().sendIntAction8(frameIndex);
            }
        } else if (cached.image == null && System.currentTimeMillis() - cached.accumulatedTime > 60000L) {
            cached.accumulatedTime = System.currentTimeMillis();
            PacketSender.getInstance().sendIntAction8(frameIndex);
        }
        if (cached != null) {
            if (cached.image != null) {
                // A cached image is drawn whole, from its top-left corner, using the caller's
                // transform and anchor.
                g.drawRegion(cached.image, constants[1], constants[1], cached.image.getWidth(), cached.image.getHeight(), flags, screenX, screenY, anchor);
            }
            // Stamped whenever the entry is reached, even when no image was drawn, so an entry
            // that is still waiting also stays out of evictStale's reach.
            cached.startTimeMillis = System.currentTimeMillis();
        }
    }

    public static int getFrameHeight(int frameIndex) {
        if (guard != guard) {
            int n = guard;
        }
        // Reads the table height directly, with no bounds check and no cache fallback.
        return frameTable[frameIndex][constants[5]];
    }

    public static boolean needsLoad(int frameIndex) {
        if (guard != guard) {
            int n = guard;
        }
        // Applies the same sheet check and has the same cache and request side effects as
        // drawFrame, but draws nothing. It returns one of two results, each from the constants
        // table.
        if (frameIndex < frameTable.length && frameTable[frameIndex][constants[2]] < sheets[frameTable[frameIndex][constants[1]]].getWidth() && frameTable[frameIndex][constants[4]] < sheets[frameTable[frameIndex][constants[1]]].getWidth() && frameTable[frameIndex][constants[3]] < sheets[frameTable[frameIndex][constants[1]]].getHeight() && frameTable[frameIndex][constants[5]] < sheets[frameTable[frameIndex][constants[1]]].getHeight()) {
            return constants[2] != 0;
        }
        CachedImage2 cached = (CachedImage2)entryCache.get(String.valueOf(frameIndex));
        if (cached == null) {
            cached = new CachedImage2();
            entryCache.put(String.valueOf(frameIndex), cached);
            cached.image = ImageDecoder.decode(RMS.loadData(String.valueOf(frameIndex)));
            if (cached.image == null) {
                cached.accumulatedTime = System.currentTimeMillis();
                PacketSender.getInstance().sendIntAction8(frameIndex);
            }
            return constants[1] != 0;
        }
        // Once an image is cached, the other result is given, the same one as for a sheet-served
        // frame.
        if (cached.image != null) {
            return constants[2] != 0;
        }
        if (cached.image == null && System.currentTimeMillis() - cached.accumulatedTime > 60000L) {
            cached.accumulatedTime = System.currentTimeMillis();
            PacketSender.getInstance().sendIntAction8(frameIndex);
            return constants[1] != 0;
        }
        // Also reached when a request is still waiting and the 60 s retry window has not passed.
        return constants[2] != 0;
    }

    private static void initStrings() {
        if (guard != guard) {
            int n = guard;
        }
        sheetNameA = SpriteAtlas.decodeString(new byte[]{});
        sheetNameB = SpriteAtlas.decodeString(new byte[]{});
        sheetNameC = SpriteAtlas.decodeString(new byte[]{});
        sheetNameD = SpriteAtlas.decodeString(new byte[]{});
        sheetNameE = SpriteAtlas.decodeString(new byte[]{});
        frameDataFile = SpriteAtlas.decodeString(new byte[]{});
        encodedConstants = SpriteAtlas.decodeString(new byte[]{});
    }

    public static void drawAnimated(ScaledGraphics g, int frameIndex, int screenX, int screenY, int flags, int anchor, int direction) {
        if (guard != guard) {
            int n = guard;
        }
        if (frameIndex < frameTable.length && frameTable[frameIndex][constants[2]] < sheets[frameTable[frameIndex][constants[1]]].getWidth() && frameTable[frameIndex][constants[4]] < sheets[frameTable[frameIndex][constants[1]]].getWidth() && frameTable[frameIndex][constants[3]] < sheets[frameTable[frameIndex][constants[1]]].getHeight() && frameTable[frameIndex][constants[5]] < sheets[frameTable[frameIndex][constants[1]]].getHeight()) {
            // The sheet path in this method uses the transform and anchor from constants[1] and
            // constants[4], not the parameters passed in.
            g.drawRegion(sheets[frameTable[frameIndex][constants[1]]], frameTable[frameIndex][constants[2]], frameTable[frameIndex][constants[3]], frameTable[frameIndex][constants[4]], frameTable[frameIndex][constants[5]], constants[1], screenX, screenY, constants[4]);
            return;
        }
        CachedImage2 cached = (CachedImage2)entryCache.get(String.valueOf(frameIndex));
        if (cached == null) {
            cached = new CachedImage2();
            entryCache.put(String.valueOf(frameIndex), cached);
            cached.image = ImageDecoder.decode(RMS.loadData(String.valueOf(frameIndex)));
            if (cached.image == null) {
                cached.accumulatedTime = System.currentTimeMillis();
                PacketSender.getInstance().sendIntAction8(frameIndex);
            }
        } else if (cached.image == null && System.currentTimeMillis() - cached.accumulatedTime > 60000L) {
            cached.accumulatedTime = System.currentTimeMillis();
            PacketSender.getInstance().sendIntAction8(frameIndex);
        }
        if (cached != null) {
            if (cached.image != null) {
                // Tall images are strips of frames; pick the row for the given direction.
                if (cached.image.getHeight() > constants[7]) {
                    int frameW = cached.image.getWidth();
                    // Row height is the image height divided by constants[4]. For example, a
                    // 96-pixel image split into four rows gives 24, and direction 2 starts at y
                    // 48.
                    int frameH = cached.image.getHeight() / constants[4];
                    g.drawRegion(cached.image, constants[1], direction * frameH, frameW, frameH, constants[1], screenX, screenY, constants[4]);
                } else {
                    g.drawRegion(cached.image, constants[1], constants[1], cached.image.getWidth(), cached.image.getHeight(), constants[1], screenX, screenY, constants[4]);
                }
            }
            cached.startTimeMillis = System.currentTimeMillis();
        }
    }

    public static void unloadSheets() {
        if (guard != guard) {
            int n = guard;
        }
        // Later sheet draws need loadSheets to run again first, because the sheet check reads this
        // array.
        sheets = null;
        System.gc();
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int n = guard;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((((data[i] & 255) ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = checksum * 31 + (decoded[j] & 255) & 65535;
        }
        int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    public static void initialize() {
        if (guard != guard) {
            int n = guard;
        }
        new SpriteAtlas();
    }

    public static void loadSheets() {
        if (guard != guard) {
            int n = guard;
        }
        // The old sheets are released and garbage is collected before the new images are
        // allocated, so the old and new sets are not held in memory together.
        sheets = null;
        System.gc();
        // The array length comes from constants[0], and the five slots are filled at the indices
        // held in constants[1] through constants[5].
        Image[] loadedImages = new Image[constants[0]];
        loadedImages[constants[1]] = Clock.loadImage(sheetNameA);
        loadedImages[constants[2]] = Clock.loadImage(sheetNameB);
        loadedImages[constants[3]] = Clock.loadImage(sheetNameC);
        loadedImages[constants[4]] = Clock.loadImage(sheetNameD);
        loadedImages[constants[5]] = Clock.loadImage(sheetNameE);
        sheets = loadedImages;
        int[] pixels = new int[constants[2]];
        pixels[constants[1]] = constants[6];
        Image.createRGBImage(pixels, constants[2], constants[2], constants[2] != 0);
    }

    // Unpacks four chars per int from the encoded constants string.
    private static void initConstants() {
        if (guard != guard) {
            int n = guard;
        }
        String encoded = encodedConstants;
        int len = encoded.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; ++i) {
            SpriteAtlas.constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }
    }

    public static void cacheImage(int frameIndex, byte[] data) {
        if (guard != guard) {
            int n = guard;
        }
        // Creates the entry if it is missing, so data that arrives before the frame was drawn is
        // still kept.
        CachedImage2 cached = (CachedImage2)entryCache.get(String.valueOf(frameIndex));
        if (cached == null) {
            cached = new CachedImage2();
            entryCache.put(String.valueOf(frameIndex), cached);
        }
        // The image is replaced unconditionally. Undecodable data leaves it null, and the draw
        // path's 60 s retry then applies again.
        cached.image = ImageDecoder.decode(data);
        // The data is also saved under the frame's index, so a later cache miss can decode it from
        // storage without a request. This is skipped while GameMidlet.stateFlag equals
        // constants[2].
        if (GameMidlet.stateFlag != constants[2]) {
            RMS.saveData(String.valueOf(frameIndex), data);
        }
    }

    // Drops cache entries not drawn within the last three minutes.
    public static void evictStale() {
        if (guard != guard) {
            int n = guard;
        }
        try {
            Enumeration keys = entryCache.keys();
            while (keys.hasMoreElements()) {
                String k = (String)keys.nextElement();
                CachedImage2 cached = (CachedImage2)entryCache.get(k);
                // Entries with a missing image are removed as well. The next draw then creates a
                // fresh entry, which reads storage and can send a request at once, without waiting
                // 60 s.
                if (System.currentTimeMillis() - cached.startTimeMillis <= 180000L) continue;
                entryCache.remove(k);
            }
        }
        catch (Exception exception) {
            // Any failure while scanning ends the pass quietly, and entries not yet visited stay
            // until the next call.
            return;
        }
    }

    static {
        // Strings are decoded before the constants are unpacked, because initConstants reads
        // encodedConstants. The cache exists from class load, but the table and sheets still need
        // initialize and loadSheets.
        SpriteAtlas.initStrings();
        SpriteAtlas.initConstants();
        entryCache = new Hashtable();
    }
}
