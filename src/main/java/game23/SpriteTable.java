/*
 * Draws sprite frames either as regions cut from preloaded sheet images or as whole images held in
 * a per-id cache. The static block decodes resource names and an int table, numericConsts, whose
 * entries serve as array lengths, column indices and drawing arguments throughout. loadFrameTable
 * fills frames from the record store and loadSheets fills sheets. Each draw call checks the id
 * against both; ids that fail go to the cache, which reads the record store or asks the server via
 * PacketSender, is filled by putImage and is pruned by evictStale.
 */
package game23;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteTable {
    private static int[] numericConsts;
    private static String sheetPath0;
    private static String sheetPath1;
    private static String sheetPath2;
    private static String sheetPath3;
    private static String sheetPath4;
    private static String frameTablePath;
    private static String constantsSource;
    /**
     * One row per frame: column numericConsts[1] holds the sheet index, and columns
     * numericConsts[2] to numericConsts[5] hold the four region values passed to drawRegion in
     * that order.
     */
    public static int[][] frames;
    private static Image[] sheets;
    /**
     * Keys are the decimal string of the id, e.g. "42" for id 42; entries are created on first
     * lookup and removed only by evictStale.
     */
    public static Hashtable cache;

    // never differs from itself, so the checks on it do nothing
    private static int opaqueGuard;

    /**
     * Values are narrowed to short, so anything outside -32768..32767 wraps; the static drawing
     * methods read frames, not these fields.
     */
    public SpriteTable(int spriteId, int frameX, int frameY, int frameWidth, int frameHeight) {
        // the first parameter is not stored
        this.frameX = (short) frameX;
        this.frameY = (short) frameY;
        this.frameWidth = (short) frameWidth;
        this.frameHeight = (short) frameHeight;
    }

    public short frameX;
    public short frameY;
    public short frameWidth;
    public short frameHeight;

    /**
     * Creating an instance replaces the shared frame table, which reload relies on.
     */
    public SpriteTable() {
        loadFrameTable();
    }

    /**
     * The record is a signed 16-bit row count, then per row one unsigned byte and four signed
     * shorts, so three rows take 2 + 3 × 9 = 29 bytes. Exceptions are swallowed; one thrown after
     * allocation leaves the new frames with unread rows at zero.
     */
    private static void loadFrameTable() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        try {
            byte[] data = RMS.read(frameTablePath);
            DataInputStream s = new DataInputStream(new ByteArrayInputStream(data));
            int count = s.readShort();
            frames = new int[count][numericConsts[0]];
            for (int i = numericConsts[1]; i < count; i++) {
                frames[i][numericConsts[1]] = s.readUnsignedByte();
                frames[i][numericConsts[2]] = s.readShort();
                frames[i][numericConsts[3]] = s.readShort();
                frames[i][numericConsts[4]] = s.readShort();
                frames[i][numericConsts[5]] = s.readShort();
            }
        } catch (Exception e) {
        }
    }

    public static void drawFrame(ScaledGraphics g, int id, int x, int y, int flip, int anchor) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        // The second and fourth columns must be below the sheet width and the third and fifth
        // below its height. An id past the table, or any failed comparison, routes to the cache
        // path, but ids below frames.length require sheets to be loaded.
        boolean validFrame = (id < frames.length)
                && (frames[id][numericConsts[2]] < sheets[frames[id][numericConsts[1]]].getWidth())
                && (frames[id][numericConsts[4]] < sheets[frames[id][numericConsts[1]]].getWidth())
                && (frames[id][numericConsts[3]] < sheets[frames[id][numericConsts[1]]].getHeight())
                && (frames[id][numericConsts[5]] < sheets[frames[id][numericConsts[1]]].getHeight());
        if (validFrame) {
            g.drawRegion(sheets[frames[id][numericConsts[1]]], frames[id][numericConsts[2]], frames[id][numericConsts[3]], frames[id][numericConsts[4]], frames[id][numericConsts[5]], flip, x, y, anchor);
            return;
        }
        // The entry is registered before reading, so later calls never read the store again for
        // this id; when decoding yields no image, one server request is sent and timestamped.
        CacheEntry e = (CacheEntry) cache.get(String.valueOf(id));
        if (e == null) {
            e = new CacheEntry();
            cache.put(String.valueOf(id), e);
            byte[] data = RMS.read(String.valueOf(id));
            e.image = Hasher.decode(data);
            if (e.image == null) {
                e.lastAccessTime = System.currentTimeMillis();
                PacketSender.getInstance().sendIntH(id);
            }
        } else if ((e.image == null) && (System.currentTimeMillis() - e.lastAccessTime > 60000)) {
            e.lastAccessTime = System.currentTimeMillis();
            PacketSender.getInstance().sendIntH(id);
        }
        if (e != null) {
            if (e.image != null) {
                g.drawRegion(e.image, numericConsts[1], numericConsts[1], e.image.getWidth(), e.image.getHeight(), flip, x, y, anchor);
            }
            // Each draw attempt refreshes this stamp, keeping the entry alive in evictStale.
            e.creationTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns the column the bounds check compares against sheet height.
     */
    public static int getFrameHeight(int id) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        return frames[id][numericConsts[5]];
    }

    /**
     * Runs the same lookups and server requests as drawFrame without drawing or stamping
     * creationTime. It returns numericConsts[1] != 0 just after a record-store miss or a repeated
     * request, and numericConsts[2] != 0 otherwise.
     */
    public static boolean needsLoad(int id) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        boolean validFrame = (id < frames.length)
                && (frames[id][numericConsts[2]] < sheets[frames[id][numericConsts[1]]].getWidth())
                && (frames[id][numericConsts[4]] < sheets[frames[id][numericConsts[1]]].getWidth())
                && (frames[id][numericConsts[3]] < sheets[frames[id][numericConsts[1]]].getHeight())
                && (frames[id][numericConsts[5]] < sheets[frames[id][numericConsts[1]]].getHeight());
        if (validFrame) return numericConsts[2] != 0;
        CacheEntry e = (CacheEntry) cache.get(String.valueOf(id));
        if (e == null) {
            e = new CacheEntry();
            cache.put(String.valueOf(id), e);
            byte[] data = RMS.read(String.valueOf(id));
            e.image = Hasher.decode(data);
            if (e.image == null) {
                e.lastAccessTime = System.currentTimeMillis();
                PacketSender.getInstance().sendIntH(id);
            }
            return numericConsts[1] != 0;
        }
        if (e.image != null) return numericConsts[2] != 0;
        if ((e.image == null) && (System.currentTimeMillis() - e.lastAccessTime > 60000)) {
            e.lastAccessTime = System.currentTimeMillis();
            PacketSender.getInstance().sendIntH(id);
            return numericConsts[1] != 0;
        }
        return numericConsts[2] != 0;
    }

    /**
     * Both paths pass transform numericConsts[1] and anchor numericConsts[4]; the flip and anchor
     * parameters are not read.
     */
    public static void drawFrameScaled(ScaledGraphics g, int id, int x, int y, int flip, int anchor, int flipOpt) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        boolean validFrame = (id < frames.length)
                && (frames[id][numericConsts[2]] < sheets[frames[id][numericConsts[1]]].getWidth())
                && (frames[id][numericConsts[4]] < sheets[frames[id][numericConsts[1]]].getWidth())
                && (frames[id][numericConsts[3]] < sheets[frames[id][numericConsts[1]]].getHeight())
                && (frames[id][numericConsts[5]] < sheets[frames[id][numericConsts[1]]].getHeight());
        if (validFrame) {
            g.drawRegion(sheets[frames[id][numericConsts[1]]], frames[id][numericConsts[2]], frames[id][numericConsts[3]], frames[id][numericConsts[4]], frames[id][numericConsts[5]], numericConsts[1], x, y, numericConsts[4]);
            return;
        }
        CacheEntry e = (CacheEntry) cache.get(String.valueOf(id));
        if (e == null) {
            e = new CacheEntry();
            cache.put(String.valueOf(id), e);
            byte[] data = RMS.read(String.valueOf(id));
            e.image = Hasher.decode(data);
            if (e.image == null) {
                e.lastAccessTime = System.currentTimeMillis();
                PacketSender.getInstance().sendIntH(id);
            }
        } else if ((e.image == null) && (System.currentTimeMillis() - e.lastAccessTime > 60000)) {
            e.lastAccessTime = System.currentTimeMillis();
            PacketSender.getInstance().sendIntH(id);
        }
        if (e != null) {
            if (e.image != null) {
                // A cached image taller than numericConsts[7] is split into numericConsts[4] equal
                // vertical strips and flipOpt picks one. For example, a 64-pixel-tall image with a
                // divisor of 4 gives 16-pixel strips, and flipOpt 2 starts at row 32.
                if (e.image.getHeight() > numericConsts[7]) {
                    int fw = e.image.getWidth();
                    int fh = e.image.getHeight() / numericConsts[4];
                    g.drawRegion(e.image, numericConsts[1], flipOpt * fh, fw, fh, numericConsts[1], x, y, numericConsts[4]);
                } else {
                    g.drawRegion(e.image, numericConsts[1], numericConsts[1], e.image.getWidth(), e.image.getHeight(), numericConsts[1], x, y, numericConsts[4]);
                }
            }
            e.creationTime = System.currentTimeMillis();
        }
    }

    /**
     * Callers must run loadSheets before any further drawFrame, drawFrameScaled or needsLoad call
     * with an id below frames.length, because the bounds check reads sheets.
     */
    public static void releaseSheets() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        sheets = null;
        System.gc();
    }

    /**
     * The last two bytes form a big-endian checksum. Every other byte is XORed with (i × 13) &
     * 0xFF and a key byte, then reduced by a key byte. The result is returned as UTF-8 text only
     * when cs = (cs × 31 + byte) & 0xFFFF over it matches; bytes 1, 2 give 1, then 33.
     */
    private static String decodeString(byte[] blob) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        int len = blob.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            int b = blob[i] & 0xFF;
            b ^= (i * 13) & 0xFF;
            b ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
            b -= (key[i & 0x0F] & 0xFF);
            out[i] = (byte) (b & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((blob[len] & 0xFF) << 8) | (blob[len + 1] & 0xFF);
        if (cs != expected) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Must run before initConstants, which parses constantsSource.
     */
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        sheetPath0    = decodeString(new byte[]{});
        sheetPath1    = decodeString(new byte[]{});
        sheetPath2    = decodeString(new byte[]{});
        sheetPath3    = decodeString(new byte[]{});
        sheetPath4    = decodeString(new byte[]{});
        frameTablePath = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    public static void reload() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        new SpriteTable();
    }

    public static void loadSheets() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        // Old sheets are released before the new ones load, so both sets are never held at once.
        // The set is built in tmp and published in one assignment.
        sheets = null;
        System.gc();
        Image[] tmp = new Image[numericConsts[0]];
        tmp[numericConsts[1]] = GameScreen.loadImage(sheetPath0);
        tmp[numericConsts[2]] = GameScreen.loadImage(sheetPath1);
        tmp[numericConsts[3]] = GameScreen.loadImage(sheetPath2);
        tmp[numericConsts[4]] = GameScreen.loadImage(sheetPath3);
        tmp[numericConsts[5]] = GameScreen.loadImage(sheetPath4);
        sheets = tmp;
        int[] px = new int[numericConsts[2]];
        px[numericConsts[1]] = numericConsts[6];
        Image.createRGBImage(px, numericConsts[2], numericConsts[2], numericConsts[2] != 0);
    }

    /**
     * Each four chars become one int, first char in the top byte: chars 0, 0, 1, 2 give 0x0102 =
     * 258. Chars past a multiple of four are ignored.
     */
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        String s = constantsSource;

        String all = s;
        int n = all.length() / 4;
        int[] nums = new int[n];
        for (int i = 0; i < n; i++) {
            nums[i] = ((int) all.charAt(i * 4) << 24)
                    | ((int) all.charAt(i * 4 + 1) << 16)
                    | ((int) all.charAt(i * 4 + 2) << 8)
                    | (int) all.charAt(i * 4 + 3);
        }
        numericConsts = nums;
    }

    /**
     * A decoded image stops further server requests for this id. The raw data is saved under the
     * id's record name unless GameMidlet.mode equals numericConsts[2], so a later first lookup can
     * read it back.
     */
    public static void putImage(int id, byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        CacheEntry e = (CacheEntry) cache.get(String.valueOf(id));
        if (e == null) {
            e = new CacheEntry();
            cache.put(String.valueOf(id), e);
        }
        e.image = Hasher.decode(data);
        if (GameMidlet.mode != numericConsts[2]) {
            RMS.write(String.valueOf(id), data);
        }
    }

    /**
     * Drops entries whose creationTime is more than 180000 ms old, e.g. one last drawn at t=0 goes
     * at any sweep after t=180000. An exception ends the sweep early, and the exception is
     * ignored.
     */
    public static void evictStale() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        try {
            Enumeration enumer = cache.keys();
            while (enumer.hasMoreElements()) {
                String key = (String) enumer.nextElement();
                CacheEntry e = (CacheEntry) cache.get(key);
                if (System.currentTimeMillis() - e.creationTime > 180000L) {
                    cache.remove(key);
                }
            }
        } catch (Exception e) {
        }
    }

    static {
        // initStrings must supply constantsSource before initConstants builds numericConsts, which
        // every method uses.
        initStrings();
        initConstants();
        cache = new Hashtable();
    }
}
