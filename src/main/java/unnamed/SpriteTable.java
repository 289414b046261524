/*
 * Draws numbered sprites either as a rectangle cut from one of the preloaded atlas sheets or, when
 * the index is outside the region table or its values do not fit that sheet, as a separate image
 * cached per index. The no-argument constructor (via warmUp) reads the region table from a record
 * store, and loadSheets must run before drawRegion, drawTiledRegion or isReady, because their
 * bounds checks dereference sheets. On a cache miss the stored record named by the index is tried
 * first; if it gives no image, the server is asked through sendRank, and the request is repeated
 * at most once a minute. storeImage fills an entry when its data arrives, and evictStale drops
 * entries not drawn for three minutes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Instances built with the five-argument constructor hold only a source rectangle, and the index
 * argument is not kept.
 */
public final class SpriteTable {

    /**
     * Keyed by String.valueOf(index), so storeImage, isReady and both draw methods share one entry
     * per sprite index.
     */
    public static Hashtable cache = new Hashtable();
    // Region table: sheet index, x, y, width and height per entry.
    public static int[][] regions;

    /**
     * Built from constantsData by initConstants, it supplies the array sizes, column indices,
     * transforms and anchors used below, so it must be filled before any other static method runs.
     */
    private static int[] constants;

    // Loaded atlas sheets.
    private static Image[] sheets;

    // Record holding the region table.
    private static String regionDataName;

    // Encrypted-at-rest strings.
    private static String sheetName0;
    private static String sheetName1;
    private static String sheetName2;
    private static String sheetName3;
    private static String sheetName4;
    private static String constantsData;

    public short srcX;
    public short srcY;
    public short width;
    public short height;

    static {
        // The order matters: initConstants reads constantsData, which initStrings assigns.
        initStrings();
        initConstants();
    }

    /**
     * Casting to short wraps values outside -32768..32767.
     */
    public SpriteTable(int index, int sx, int sy, int w, int h) {
        this.srcX = (short) sx;
        this.srcY = (short) sy;
        this.width = (short) w;
        this.height = (short) h;
    }

    public SpriteTable() {
        // The instance fields stay zero; building an instance only triggers loadRegions.
        loadRegions();
    }

    private static void loadRegions() {
        if (guard != guard) return;
        try {
            // Record layout: a short count, then for each entry one unsigned byte (sheet index)
            // and four shorts (x, y, width, height). Any exception is swallowed, so regions is
            // left unchanged if reading fails before the allocation, or partly filled if it fails
            // after.
            DataInputStream dis = new DataInputStream(
                    new ByteArrayInputStream(RMS.read(regionDataName)));
            short count = dis.readShort();
            regions = new int[count][constants[0]];
            for (int i = constants[1]; i < count; i++) {
                regions[i][constants[1]] = dis.readUnsignedByte();
                regions[i][constants[2]] = dis.readShort();
                regions[i][constants[3]] = dis.readShort();
                regions[i][constants[4]] = dis.readShort();
                regions[i][constants[5]] = dis.readShort();
            }
        } catch (Exception e) {
        }
    }

    public static void drawRegion(ScaledGraphics g, int index, int x, int y, int transform, int anchor) {
        if (guard != guard) return;
        // Atlas path: the index must be below the table length, x and width must each be below the
        // sheet width, and y and height must each be below the sheet height; each value is
        // compared on its own.
        if (index < regions.length
                && regions[index][constants[2]] < sheets[regions[index][constants[1]]].getWidth()
                && regions[index][constants[4]] < sheets[regions[index][constants[1]]].getWidth()
                && regions[index][constants[3]] < sheets[regions[index][constants[1]]].getHeight()
                && regions[index][constants[5]] < sheets[regions[index][constants[1]]].getHeight()) {
            g.drawRegion(sheets[regions[index][constants[1]]],
                          regions[index][constants[2]], regions[index][constants[3]],
                          regions[index][constants[4]], regions[index][constants[5]],
                          transform, x, y, anchor);
        } else {
            // Fallback path: the sprite is a whole standalone image from the per-index cache.
            String key = String.valueOf(index);
            ImageCacheEntry entry = (ImageCacheEntry) cache.get(key);
            if (entry == null) {
                entry = new ImageCacheEntry();
                // The entry is stored before loading, so later calls find it and use the retry
                // timer instead of reading the record again.
                cache.put(key, entry);
                entry.image = Handler.createImage(RMS.read(String.valueOf(index)));
                if (entry.image == null) {
                    entry.lastAccessed = System.currentTimeMillis();
                    PacketSender.getInstance().sendRank(index);
                }
            } else if (entry.image == null) {
                // Example: with a request at t=0, draws at 30 s send nothing, and the first draw
                // after 60 s sends the request again and restarts the timer.
                if (System.currentTimeMillis() - entry.lastAccessed > 60000L) {
                    entry.lastAccessed = System.currentTimeMillis();
                    PacketSender.getInstance().sendRank(index);
                }
            }
            
            if (entry != null) {
                if (entry.image != null) {
                    g.drawRegion(entry.image, constants[1], constants[1],
                                  entry.image.getWidth(), entry.image.getHeight(),
                                  transform, x, y, anchor);
                }
                // Refreshed on every draw, even while the image is still missing, so evictStale
                // measures time since last use.
                entry.createdAt = System.currentTimeMillis();
            }
        }
    }

    /**
     * Uses the same lookup as drawRegion, but the transform and anchor come from constants, and a
     * cached image taller than constants[7] is drawn as only one horizontal band.
     */
    public static void drawTiledRegion(ScaledGraphics g, int index, int x, int y, int reserved1, int reserved2, int frame) {
        if (guard != guard) return;
        if (index < regions.length
                && regions[index][constants[2]] < sheets[regions[index][constants[1]]].getWidth()
                && regions[index][constants[4]] < sheets[regions[index][constants[1]]].getWidth()
                && regions[index][constants[3]] < sheets[regions[index][constants[1]]].getHeight()
                && regions[index][constants[5]] < sheets[regions[index][constants[1]]].getHeight()) {
            g.drawRegion(sheets[regions[index][constants[1]]],
                          regions[index][constants[2]], regions[index][constants[3]],
                          regions[index][constants[4]], regions[index][constants[5]],
                          constants[1], x, y, constants[4]);
        } else {
            String key = String.valueOf(index);
            ImageCacheEntry entry = (ImageCacheEntry) cache.get(key);
            if (entry == null) {
                entry = new ImageCacheEntry();
                cache.put(key, entry);
                entry.image = Handler.createImage(RMS.read(String.valueOf(index)));
                if (entry.image == null) {
                    entry.lastAccessed = System.currentTimeMillis();
                    PacketSender.getInstance().sendRank(index);
                }
            } else if (entry.image == null) {
                if (System.currentTimeMillis() - entry.lastAccessed > 60000L) {
                    entry.lastAccessed = System.currentTimeMillis();
                    PacketSender.getInstance().sendRank(index);
                }
            }
            
            if (entry != null) {
                if (entry.image != null) {
                    // Tall images hold stacked frames; draw only the selected one.
                    if (entry.image.getHeight() > constants[7]) {
                        int w = entry.image.getWidth();
                        // The image height is split into constants[4] equal bands, and frame picks
                        // one. With a divisor of 4, a 120-pixel image gives 30-pixel bands, and
                        // frame 2 starts at y 60.
                        int segmentH = entry.image.getHeight() / constants[4];
                        g.drawRegion(entry.image, constants[1], frame * segmentH,
                                      w, segmentH,
                                      constants[1], x, y, constants[4]);
                    } else {
                        g.drawRegion(entry.image, constants[1], constants[1],
                                      entry.image.getWidth(), entry.image.getHeight(),
                                      constants[1], x, y, constants[4]);
                    }
                }
                entry.createdAt = System.currentTimeMillis();
            }
        }
    }

    /**
     * Requires loadRegions to have run and index to be within regions; there is no bounds check
     * here.
     */
    public static int getRegionHeight(int index) {
        if (guard != guard) return 0;
        return regions[index][constants[5]];
    }

    /**
     * Runs the same cache-miss and request logic as the draw methods without drawing anything; the
     * inline comments mark which returned value means ready.
     */
    public static boolean isReady(int index) {
        if (guard != guard) return constants[1] != 0;
        if (index < regions.length
                && regions[index][constants[2]] < sheets[regions[index][constants[1]]].getWidth()
                && regions[index][constants[4]] < sheets[regions[index][constants[1]]].getWidth()
                && regions[index][constants[3]] < sheets[regions[index][constants[1]]].getHeight()
                && regions[index][constants[5]] < sheets[regions[index][constants[1]]].getHeight()) {
            return constants[2] != 0;
        } else {
            String key = String.valueOf(index);
            ImageCacheEntry entry = (ImageCacheEntry) cache.get(key);
            
            if (entry == null) {
                entry = new ImageCacheEntry();
                cache.put(key, entry);
                entry.image = Handler.createImage(RMS.read(String.valueOf(index)));
                if (entry.image == null) {
                    entry.lastAccessed = System.currentTimeMillis();
                    PacketSender.getInstance().sendRank(index);
                }
                // The first call for an uncached index reports not ready even when the record load
                // has just produced an image; the next call sees the image.
                return constants[1] != 0; // Not ready immediately
            } else if (entry.image != null) {
                return constants[2] != 0; // Ready
            } else {
                // Only the call that sends a new request returns the not-ready value; calls within
                // the minute fall through to the same value as the ready branch.
                if (System.currentTimeMillis() - entry.lastAccessed > 60000L) {
                    entry.lastAccessed = System.currentTimeMillis();
                    PacketSender.getInstance().sendRank(index);
                    return constants[1] != 0; // Not ready yet
                }
                return constants[2] != 0;
            }
        }
    }

    public static void loadSheets() {
        if (guard != guard) return;
        
        // The old sheets are dropped and collected first, so the old and new sets are not held in
        // memory together.
        sheets = null;
        System.gc();
        
        Image[] s = new Image[constants[0]];
        s[constants[1]] = Clock.loadImage(sheetName0);
        // sheetName2 fills slot constants[2] and sheetName1 fills slot constants[3]; slot
        // positions, not field names, decide which sheet a region's sheet index selects.
        s[constants[2]] = Clock.loadImage(sheetName2);
        s[constants[3]] = Clock.loadImage(sheetName1);
        s[constants[4]] = Clock.loadImage(sheetName3);
        s[constants[5]] = Clock.loadImage(sheetName4);
        sheets = s;

        int[] data = new int[constants[2]];

        data[constants[1]] = constants[6];

        Image.createRGBImage(data, constants[2], constants[2], constants[2] != 0);
    }

    public static void releaseSheets() {
        // Force GC
        if (guard != guard) return;
        // Until loadSheets runs again, the draw methods and isReady fail when they dereference
        // sheets.
        sheets = null;
        System.gc();
    }

    private static void initStrings() {
        // Encrypted strings — see decodeString().
        if (guard != guard) return;
        // Each name is empty if its checksum does not match.
        sheetName0 = decodeString(new byte[]{});
        sheetName2 = decodeString(new byte[]{});
        sheetName1 = decodeString(new byte[]{});
        sheetName3 = decodeString(new byte[]{});
        sheetName4 = decodeString(new byte[]{});
        regionDataName = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    private static void initConstants() {
        // Packs four chars into each int.
        if (guard != guard) return;
        String s = constantsData;
        // Each int packs four consecutive chars, most significant first; leftover chars beyond a
        // multiple of four are ignored. Example: chars 0, 0, 1, 44 give 300.
        constants = new int[s.length() / 4];
        for (int k = 0; k < constants.length; k++)
            constants[k] = (s.charAt(k*4)<<24)|(s.charAt(k*4+1)<<16)|(s.charAt(k*4+2)<<8)|s.charAt(k*4+3);
    }

    public static void storeImage(int index, byte[] data) {
        if (guard != guard) return;
        String key = String.valueOf(index);
        ImageCacheEntry entry = (ImageCacheEntry) cache.get(key);
        if (entry == null) {
            entry = new ImageCacheEntry();
            cache.put(key, entry);
        }
        // Replaces any image already present; the raw bytes are also written to the record named
        // by the index unless GameMidlet.mode equals constants[2], so later cache misses can load
        // it without a server request.
        entry.image = Handler.createImage(data);
        if (GameMidlet.mode != constants[2]) {
            RMS.write(String.valueOf(index), data);
        }
    }

    /**
     * Removes entries whose last draw is more than 180 s old; a removed entry that still lacked an
     * image is requested again immediately on its next use. Exceptions are swallowed.
     */
    public static void evictStale() {
        if (guard != guard) return;
        try {
            Enumeration keys = cache.keys();
            while (keys.hasMoreElements()) {
                String k = (String) keys.nextElement();
                ImageCacheEntry e = (ImageCacheEntry) cache.get(k);
                if (System.currentTimeMillis() - e.createdAt > 180000L) {
                    cache.remove(k);
                }
            }
        } catch (Exception e) {
        }
    }

    // String decryption with a trailing 16-bit checksum.
    private static String decodeString(byte[] d) {
        if (guard != guard) return "";
        // Input layout: the payload bytes, then a big-endian 16-bit checksum in the last two. Each
        // payload byte is XORed with the low byte of k*13 and a key byte, then has another key
        // byte subtracted. Key positions are masked to 0..15.
        int len = d.length - 2;
        byte[] r = new byte[len];
        byte[] key = new byte[]{};
        for (int k = 0; k < len; k++) {
            r[k] = (byte)(((d[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) & 15] & 0xFF)) - (key[k & 15] & 0xFF));
        }
        int c = 0;
        // Rolling hash modulo 65536. Example: bytes 1, 2 give 1*31 + 2 = 33.
        for (int k = 0; k < len; k++) c = (c * 31 + (r[k] & 0xFF)) & 0xFFFF;
        int stored = ((d[len] & 0xFF) << 8) | (d[len + 1] & 0xFF);
        if (c != stored) return "";
        try { return new String(r, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Opaque guard; compared with itself, so it never differs.
    private static int guard;

    public static void warmUp() {
        if (guard != guard) return;
        new SpriteTable();
    }
}
