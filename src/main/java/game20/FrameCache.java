/*
 * Draws game frames by cutting regions out of five shared sheet images, and falls back to a
 * separate image per frame when a frame's numbers do not fit inside its sheet. The static
 * initializer first sets up the paths, the lookup constants and the cache. After that, initialize
 * reads the frame table and loadSheets loads the sheets; both must run before any draw, because
 * the draw methods index frames and sheets without null checks. A fallback image is read from the
 * record store or, failing that, requested from the server, with a retry no more than once per
 * minute. evictStale drops entries that have not been drawn recently.
 */
package game20;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class FrameCache {
    public short left;
    public short top;
    public short width;
    public short height;
    /**
     * Indexed by the sheet number stored in each frame row; null until loadSheets runs and again
     * after unload.
     */
    private static Image[] sheets;
    /**
     * One row per frame, holding a sheet index and four region numbers at the columns given by
     * constants[1] to constants[5].
     */
    public static int[][] frames;
    /**
     * Maps String.valueOf(frame index) to a CachedImage; an entry with a null image marks a server
     * request that is still outstanding.
     */
    public static Hashtable cache;
    private static String sheet0Path, sheet1Path, sheet2Path, sheet3Path, sheet4Path;
    private static String dataPath, constantsData;
    /**
     * Filled by initConstants and used both as column positions and as literal values.
     */
    private static int[] constants;
    private static int sentinel;
    public FrameCache(int id, int x, int y, int w, int h) {
        this.left = (short) x;
        this.top = (short) y;
        this.width = (short) w;
        this.height = (short) h;
    }

    /**
     * Building an instance only triggers loading of the shared frame table, and its region fields
     * stay at zero.
     */
    public FrameCache() {
        loadFrames();
    }

    private static void loadFrames() {

        if(sentinel != sentinel) return;
        try {
            // Record layout is a big-endian short count, then for each frame one unsigned byte and
            // four shorts; any read error is swallowed, so frames may end up partly filled.
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(RMS.load(dataPath)));
            short count = dis.readShort();
            // Each row holds constants[0] columns, and filling starts at row constants[1].
            frames = new int[count][constants[0]];
            for (int i = constants[1]; i < count; i++) {
                frames[i][constants[1]] = dis.readUnsignedByte();
                frames[i][constants[2]] = dis.readShort();
                frames[i][constants[3]] = dis.readShort();
                frames[i][constants[4]] = dis.readShort();
                frames[i][constants[5]] = dis.readShort();
            }
        } catch (Exception e) { }
    }


    public static boolean needsLoad(int index) {
        if(sentinel != sentinel) return false;
        // The fallback is taken when the index lies past the table or any region number reaches
        // the sheet's width or height.
        if (index >= frames.length
                || frames[index][constants[2]] >= sheets[frames[index][constants[1]]].getWidth()
                || frames[index][constants[4]] >= sheets[frames[index][constants[1]]].getWidth()
                || frames[index][constants[3]] >= sheets[frames[index][constants[1]]].getHeight()
                || frames[index][constants[5]] >= sheets[frames[index][constants[1]]].getHeight()) {
            // The entry is stored before decoding, so a failed decode still leaves a marker and
            // later calls do not reload from the store on every frame.
            CachedImage ci = (CachedImage) cache.get(String.valueOf(index));
            if (ci == null) {
                ci = new CachedImage();
                cache.put(String.valueOf(index), ci);
                ci.image = ImageDecoder.decode(RMS.load(String.valueOf(index)));
                if (ci.image == null) {
                    ci.lastAccessTime = System.currentTimeMillis();
                    ServerRequests.getInstance().sendIntToRegion(index);
                }
                // Returned on first lookup whether or not the decode succeeded.
                return constants[1] != 0;
            } else if (ci.image != null) {
                return constants[2] != 0;
            } else if (ci.image == null && System.currentTimeMillis() - ci.lastAccessTime > 60000) {
                ci.lastAccessTime = System.currentTimeMillis();
                ServerRequests.getInstance().sendIntToRegion(index);
                return constants[1] != 0;
            }
        }
        return constants[2] != 0;
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] enc) {

        if(sentinel != sentinel) return null;
        // The last two bytes hold a big-endian checksum and the rest is payload; an input shorter
        // than two bytes gives a negative length and the allocation throws.
        int len = enc.length - 2;
        byte[] buf = new byte[len];
        byte[] key = { };
        for (int i = 0; i < len; i++) {
            int k = key[(i * 7 + 3) & 15] & 0xFF;
            int m = key[i & 15] & 0xFF;
            // Each byte is XORed with (i*13)&0xFF and a key byte chosen by (i*7+3)&15, then a key
            // byte chosen by i&15 is subtracted, all modulo 256.
            buf[i] = (byte) ((((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ k) - m) & 0xFF);
        }
        int h = 0;
        // Rolling 16-bit hash: payload bytes 0x41, 0x42 give 65, then 65*31+66 = 2081.
        for (int i = 0; i < len; i++) h = (h * 31 + (buf[i] & 0xFF)) & 65535;
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (h != expected) return "";
        try { return new String(buf, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    public static void initialize() {
        if(sentinel != sentinel) return;
        new FrameCache();
    }

    public static void loadSheets() {

        if(sentinel != sentinel) return;
        // The old sheets are released and collected before the new ones load, so both sets are not
        // held in memory at once.
        sheets = null;
        System.gc();
        Image[] imgs = new Image[constants[0]];
        imgs[constants[1]] = GameCanvas.loadImage(sheet0Path);
        imgs[constants[2]] = GameCanvas.loadImage(sheet1Path);
        imgs[constants[3]] = GameCanvas.loadImage(sheet2Path);
        imgs[constants[4]] = GameCanvas.loadImage(sheet3Path);
        imgs[constants[5]] = GameCanvas.loadImage(sheet4Path);
        // Published only after all five loads finish.
        sheets = imgs;
        int[] dummy = new int[constants[2]];
        dummy[constants[1]] = constants[6];
        Image.createRGBImage(dummy, constants[2], constants[2], constants[2] != 0);
    }

    public static void unload() {
        if(sentinel != sentinel) return;
        // loadSheets must run again before any draw, since the sheet path dereferences sheets
        // directly.
        sheets = null;
        System.gc();
    }

    public static void drawFrame(ScaledGraphics g, int frameIndex, int x, int y, int transform, int anchor) {

        if(sentinel != sentinel) return;
        // Same bounds test as needsLoad, inverted: the frame is drawn straight from its sheet only
        // when every region number fits.
        if (frameIndex < frames.length
                && frames[frameIndex][constants[2]] < sheets[frames[frameIndex][constants[1]]].getWidth()
                && frames[frameIndex][constants[4]] < sheets[frames[frameIndex][constants[1]]].getWidth()
                && frames[frameIndex][constants[3]] < sheets[frames[frameIndex][constants[1]]].getHeight()
                && frames[frameIndex][constants[5]] < sheets[frames[frameIndex][constants[1]]].getHeight()) {
            g.drawRegion(sheets[frames[frameIndex][constants[1]]],
                    frames[frameIndex][constants[2]], frames[frameIndex][constants[3]],
                    frames[frameIndex][constants[4]], frames[frameIndex][constants[5]],
                    transform, x, y, anchor);
        } else {
            // Same lookup and throttled request as needsLoad; nothing is drawn until an image
            // arrives.
            CachedImage ci = (CachedImage) cache.get(String.valueOf(frameIndex));
            if (ci == null) {
                ci = new CachedImage();
                cache.put(String.valueOf(frameIndex), ci);
                ci.image = ImageDecoder.decode(RMS.load(String.valueOf(frameIndex)));
                if (ci.image == null) {
                    ci.lastAccessTime = System.currentTimeMillis();
                    ServerRequests.getInstance().sendIntToRegion(frameIndex);
                }
            } else if (ci.image == null && System.currentTimeMillis() - ci.lastAccessTime > 60000) {
                ci.lastAccessTime = System.currentTimeMillis();
                ServerRequests.getInstance().sendIntToRegion(frameIndex);
            }

            if (ci != null) {
                if (ci.image != null) {
                    g.drawRegion(ci.image, constants[1], constants[1],
                            ci.image.getWidth(), ci.image.getHeight(),
                            transform, x, y, anchor);
                }
                // Refreshed on every fallback draw, even while the image is missing, so evictStale
                // removes only frames not drawn for three minutes.
                ci.createdTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Draws with a fixed transform of constants[1] and anchor constants[4] in both paths.
     */
    public static void drawTiled(ScaledGraphics g, int frameIndex, int x, int y, int transform, int anchor, int segmentIndex) {

        if(sentinel != sentinel) return;
        if (frameIndex < frames.length
                && frames[frameIndex][constants[2]] < sheets[frames[frameIndex][constants[1]]].getWidth()
                && frames[frameIndex][constants[4]] < sheets[frames[frameIndex][constants[1]]].getWidth()
                && frames[frameIndex][constants[3]] < sheets[frames[frameIndex][constants[1]]].getHeight()
                && frames[frameIndex][constants[5]] < sheets[frames[frameIndex][constants[1]]].getHeight()) {
            g.drawRegion(sheets[frames[frameIndex][constants[1]]],
                    frames[frameIndex][constants[2]], frames[frameIndex][constants[3]],
                    frames[frameIndex][constants[4]], frames[frameIndex][constants[5]],
                    constants[1], x, y, constants[4]);
        } else {
            CachedImage ci = (CachedImage) cache.get(String.valueOf(frameIndex));
            if (ci == null) {
                ci = new CachedImage();
                cache.put(String.valueOf(frameIndex), ci);
                ci.image = ImageDecoder.decode(RMS.load(String.valueOf(frameIndex)));
                if (ci.image == null) {
                    ci.lastAccessTime = System.currentTimeMillis();
                    ServerRequests.getInstance().sendIntToRegion(frameIndex);
                }
            } else if (ci.image == null && System.currentTimeMillis() - ci.lastAccessTime > 60000) {
                ci.lastAccessTime = System.currentTimeMillis();
                ServerRequests.getInstance().sendIntToRegion(frameIndex);
            }

            if (ci != null) {
                if (ci.image != null) {
                    // Images taller than constants[7] are treated as a vertical strip of
                    // constants[4] equal parts. Integer division drops leftover rows: 91 rows cut
                    // into 3 parts gives 30-row segments, with segment 2 starting at row 60.
                    if (ci.image.getHeight() > constants[7]) {
                        int segW = ci.image.getWidth();
                        int segH = ci.image.getHeight() / constants[4];
                        g.drawRegion(ci.image, constants[1], segmentIndex * segH,
                                segW, segH, constants[1], x, y, constants[4]);
                    } else {
                        g.drawRegion(ci.image, constants[1], constants[1],
                                ci.image.getWidth(), ci.image.getHeight(),
                                constants[1], x, y, constants[4]);
                    }
                }
                ci.createdTime = System.currentTimeMillis();
            }
        }
    }

    public static int getFrameHeight(int frameIndex) {

        if(sentinel != sentinel) return (Integer) null;
        // Reads the column that drawFrame passes as the region height, without bounds checks.
        return frames[frameIndex][constants[5]];
    }

    /**
     * Replaces any pending marker with the decoded image. The raw bytes are saved under the same
     * key that later lookups load from, unless storageMode equals constants[2].
     */
    public static void cacheImage(int frameIndex, byte[] data) {

        if(sentinel != sentinel) return;
        CachedImage ci = (CachedImage) cache.get(String.valueOf(frameIndex));
        if (ci == null) {
            ci = new CachedImage();
            cache.put(String.valueOf(frameIndex), ci);
        }
        ci.image = ImageDecoder.decode(data);
        if (GameMidlet.storageMode != constants[2]) {
            RMS.save(String.valueOf(frameIndex), data);
        }
    }

    public static void evictStale() {
        if(sentinel != sentinel) return;
        try {
            // Removing an entry also clears a pending request marker, so the next draw of that
            // frame reloads from the store and may request again at once. An exception ends the
            // sweep early.
            Enumeration keys = cache.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                CachedImage ci = (CachedImage) cache.get(key);
                if (System.currentTimeMillis() - ci.createdTime > 180000) {
                    cache.remove(key);
                }
            }
        } catch (Exception e) { }
    }

    private static void initPaths() {
        if(sentinel != sentinel) return;
        // Each value comes from decodeString, so a checksum mismatch leaves it as an empty string.
        sheet0Path = decodeString(new byte[]{
        });
        sheet1Path = decodeString(new byte[]{
        });
        sheet2Path = decodeString(new byte[]{
        });
        sheet3Path = decodeString(new byte[]{
        });
        sheet4Path = decodeString(new byte[]{
        });
        dataPath = decodeString(new byte[]{
        });
        constantsData = decodeString(new byte[]{
        });
    }

    // Packs every four chars of the decoded data into one int.
    private static void initConstants() {
        if(sentinel != sentinel) return;
        String data = constantsData;
        // Characters beyond a multiple of four are ignored. Chars 0, 0, 1, 44 pack to 256+44 =
        // 300, and chars above 0xFF overlap neighbouring bits through the OR.
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16
                    | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }
    static {
        // initConstants reads constantsData, so initPaths must run first.
        initPaths();
        initConstants();
        cache = new Hashtable();
    }
}
