/*
 * Draws numbered frames in one of two ways: as a region cut from a shared sheet image, placed by a
 * frame table read from record storage, or as a standalone image kept in a per-index cache. The
 * cache path is used when an index is outside the table or its entry does not fit its sheet. A
 * frame missing from storage is requested from the server through ServerPacketSender, with repeats
 * throttled to one per 60 seconds per index; storeFrameImage fills the entry when data arrives.
 * The static initializer must decode the names and constants first. The frame table must then be
 * loaded by the constructor or reload, and loadSheets run, before any draw or readiness call.
 */
package game14;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteSheet2 {
    /**
     * Integer table filled by initConstants from CONSTANTS_ENCODED; its entries serve as
     * frame-table column indexes, array sizes, loop starts and flag values throughout the class.
     */
    private static int[] constants;
    private static int opaqueToken;
    public short frameHeight;
    /**
     * One row per frame: column constants[1] selects the sheet, and columns constants[2] to
     * constants[5] are passed to drawRegion as source x, source y, width and height.
     */
    public static int[][] frameTable;
    public short originX;
    private static String SHEET_1;
    private static String FRAME_META;
    private static String SHEET_4;
    private static String CONSTANTS_ENCODED;
    /**
     * Maps String.valueOf(index) to a CachedImage; an entry with a null image marks a frame that
     * has been requested but not yet received.
     */
    public static Hashtable cache;
    private static String SHEET_3;
    public short originY;
    private static String SHEET_2;
    public short frameWidth;
    /**
     * Set by loadSheets and set to null by releaseSheets, so sheet-path drawing needs loadSheets
     * to have run since the last release.
     */
    private static Image[] sheetImages;
    private static String SHEET_0;

    /**
     * Each value is cast to short, so arguments outside -32768..32767 wrap around.
     */
    public SpriteSheet2(int slot, int x, int y, int w, int h) {
        this.originX = (short) x;
        this.originY = (short) y;
        this.frameWidth = (short) w;
        this.frameHeight = (short) h;
    }

    /**
     * Exists to trigger loadFrameTable; reload builds and discards one of these to refresh the
     * static table.
     */
    public SpriteSheet2() {
        loadFrameTable();
    }

    /**
     * Reads a short row count, then for each row one unsigned byte for the sheet and four shorts
     * for the region. Any exception is swallowed: a failure before allocation keeps the previous
     * table, and a failure mid-read leaves later rows zero-filled.
     */
    private static void loadFrameTable() {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(RMS.load(FRAME_META)));
            int count = in.readShort();
            SpriteSheet2.frameTable = new int[count][constants[0]];
            for (int i = constants[1]; i < count; i++) {
                SpriteSheet2.frameTable[i][constants[1]] = in.readUnsignedByte();
                SpriteSheet2.frameTable[i][constants[2]] = in.readShort();
                SpriteSheet2.frameTable[i][constants[3]] = in.readShort();
                SpriteSheet2.frameTable[i][constants[4]] = in.readShort();
                SpriteSheet2.frameTable[i][constants[5]] = in.readShort();
            }
        } catch (Exception ignored) {
        }
    }

    public static void drawFrame(Painter p, int index, int x, int y, int transform, int anchor) {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        // The sheet path applies only when the index is inside the table and the entry's x and
        // width are each below the sheet's width and its y and height below the sheet's height.
        if (index < SpriteSheet2.frameTable.length && SpriteSheet2.frameTable[index][constants[2]] < SpriteSheet2.sheetImages[SpriteSheet2.frameTable[index][constants[1]]].getWidth() && SpriteSheet2.frameTable[index][constants[4]] < SpriteSheet2.sheetImages[SpriteSheet2.frameTable[index][constants[1]]].getWidth() && SpriteSheet2.frameTable[index][constants[3]] < SpriteSheet2.sheetImages[SpriteSheet2.frameTable[index][constants[1]]].getHeight() && SpriteSheet2.frameTable[index][constants[5]] < SpriteSheet2.sheetImages[SpriteSheet2.frameTable[index][constants[1]]].getHeight()) {
            p.drawRegion(SpriteSheet2.sheetImages[SpriteSheet2.frameTable[index][constants[1]]], SpriteSheet2.frameTable[index][constants[2]], SpriteSheet2.frameTable[index][constants[3]], SpriteSheet2.frameTable[index][constants[4]], SpriteSheet2.frameTable[index][constants[5]], transform, x, y, anchor);
        } else {
            CachedImage ci;
            if ((ci = (CachedImage) cache.get(String.valueOf(index))) == null) {
                ci = new CachedImage();
                cache.put(String.valueOf(index), ci);
                // The record store is tried first, under the frame index as the record name.
                ci.image = ImageDecoder.decode(RMS.load(String.valueOf(index)));
                // lastUsed is stamped together with the request so the 60-second throttle below
                // measures from this send.
                if (ci.image == null) {
                    ci.lastUsed = System.currentTimeMillis();
                    ServerPacketSender.getInstance().sendIntI(index);
                }
            } else if (ci.image == null && System.currentTimeMillis() - ci.lastUsed > 60000L) {
                ci.lastUsed = System.currentTimeMillis();
                ServerPacketSender.getInstance().sendIntI(index);
            }
            if (ci != null) {
                if (ci.image != null) {
                    p.drawRegion(ci.image, constants[1], constants[1], ci.image.getWidth(), ci.image.getHeight(), transform, x, y, anchor);
                }
                // createdAt is refreshed on every draw attempt, even with no image yet, so
                // purgeStaleEntries measures time since last use.
                ci.createdAt = System.currentTimeMillis();
            }
        }
    }

    public static int getFrameBottom(int index) {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        // Returns the column passed to drawRegion as the region height.
        return SpriteSheet2.frameTable[index][constants[5]];
    }

    /**
     * Runs the same lookup and request logic as drawFrame but draws nothing and, unlike drawFrame,
     * does not refresh createdAt. It returns the constants[2] flag for sheet frames, cached images
     * and requests still inside the 60-second window, and the constants[1] flag when it has just
     * sent a request.
     */
    public static boolean isFrameReady(int index) {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        if (index < SpriteSheet2.frameTable.length && SpriteSheet2.frameTable[index][constants[2]] < SpriteSheet2.sheetImages[SpriteSheet2.frameTable[index][constants[1]]].getWidth() && SpriteSheet2.frameTable[index][constants[4]] < SpriteSheet2.sheetImages[SpriteSheet2.frameTable[index][constants[1]]].getWidth() && SpriteSheet2.frameTable[index][constants[3]] < SpriteSheet2.sheetImages[SpriteSheet2.frameTable[index][constants[1]]].getHeight() && SpriteSheet2.frameTable[index][constants[5]] < SpriteSheet2.sheetImages[SpriteSheet2.frameTable[index][constants[1]]].getHeight()) {
            return constants[2] != 0;
        }
        CachedImage ci;
        if ((ci = (CachedImage) cache.get(String.valueOf(index))) == null) {
            ci = new CachedImage();
            cache.put(String.valueOf(index), ci);
            ci.image = ImageDecoder.decode(RMS.load(String.valueOf(index)));
            if (ci.image == null) {
                ci.lastUsed = System.currentTimeMillis();
                ServerPacketSender.getInstance().sendIntI(index);
            }
            return constants[1] != 0;
        }
        if (ci.image != null) {
            return constants[2] != 0;
        }
        if (ci.image == null && System.currentTimeMillis() - ci.lastUsed > 60000L) {
            ci.lastUsed = System.currentTimeMillis();
            ServerPacketSender.getInstance().sendIntI(index);
            return constants[1] != 0;
        }
        return constants[2] != 0;
    }

    /**
     * Draws like drawFrame, but both paths use constants[1] as transform and constants[4] as
     * anchor.
     */
    public static void drawFrameSlice(Painter p, int index, int x, int y, int transform, int anchor, int slice) {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        if (index < SpriteSheet2.frameTable.length && SpriteSheet2.frameTable[index][constants[2]] < SpriteSheet2.sheetImages[SpriteSheet2.frameTable[index][constants[1]]].getWidth() && SpriteSheet2.frameTable[index][constants[4]] < SpriteSheet2.sheetImages[SpriteSheet2.frameTable[index][constants[1]]].getWidth() && SpriteSheet2.frameTable[index][constants[3]] < SpriteSheet2.sheetImages[SpriteSheet2.frameTable[index][constants[1]]].getHeight() && SpriteSheet2.frameTable[index][constants[5]] < SpriteSheet2.sheetImages[SpriteSheet2.frameTable[index][constants[1]]].getHeight()) {
            p.drawRegion(SpriteSheet2.sheetImages[SpriteSheet2.frameTable[index][constants[1]]], SpriteSheet2.frameTable[index][constants[2]], SpriteSheet2.frameTable[index][constants[3]], SpriteSheet2.frameTable[index][constants[4]], SpriteSheet2.frameTable[index][constants[5]], constants[1], x, y, constants[4]);
        } else {
            CachedImage ci;
            if ((ci = (CachedImage) cache.get(String.valueOf(index))) == null) {
                ci = new CachedImage();
                cache.put(String.valueOf(index), ci);
                ci.image = ImageDecoder.decode(RMS.load(String.valueOf(index)));
                if (ci.image == null) {
                    ci.lastUsed = System.currentTimeMillis();
                    ServerPacketSender.getInstance().sendIntI(index);
                }
            } else if (ci.image == null && System.currentTimeMillis() - ci.lastUsed > 60000L) {
                ci.lastUsed = System.currentTimeMillis();
                ServerPacketSender.getInstance().sendIntI(index);
            }
            if (ci != null) {
                if (ci.image != null) {
                    // A cached image taller than constants[7] is treated as a vertical strip
                    // divided into constants[4] equal parts. If that gives sh = 30, slice 2 reads
                    // rows 60 to 89. Integer division drops any remainder rows at the bottom.
                    if (ci.image.getHeight() > constants[7]) {
                        int sw = ci.image.getWidth();
                        int sh = ci.image.getHeight() / constants[4];
                        p.drawRegion(ci.image, constants[1], slice * sh, sw, sh, constants[1], x, y, constants[4]);
                    } else {
                        p.drawRegion(ci.image, constants[1], constants[1], ci.image.getWidth(), ci.image.getHeight(), constants[1], x, y, constants[4]);
                    }
                }
                ci.createdAt = System.currentTimeMillis();
            }
        }
    }

    public static void releaseSheets() {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        // Dropping the references and hinting a collection frees the sheet memory; loadSheets must
        // run before drawing sheet frames again.
        SpriteSheet2.sheetImages = null;
        System.gc();
    }

    // Decodes an embedded string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((((encoded[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff)) & 0xff);
        }

        // The checksum is a 16-bit rolling hash (times 31 plus each decoded byte) compared against
        // the last two input bytes read big-endian.
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = ((checksum * 31 + (decoded[i] & 0xff)) & 0xffff);
        }

        int expected = ((encoded[length] & 0xff) << 8) | (encoded[length + 1] & 0xff);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Re-reads the frame table from storage via the no-argument constructor.
     */
    public static void reload() {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        new SpriteSheet2();
    }

    public static void loadSheets() {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        // The old sheets are released and collected before the new ones load, so both sets are
        // never held at once.
        SpriteSheet2.sheetImages = null;
        System.gc();
        Image[] sheets = new Image[constants[0]];
        sheets[constants[1]] = GameView.loadImage(SHEET_0);
        sheets[constants[2]] = GameView.loadImage(SHEET_1);
        sheets[constants[3]] = GameView.loadImage(SHEET_2);
        sheets[constants[4]] = GameView.loadImage(SHEET_3);
        sheets[constants[5]] = GameView.loadImage(SHEET_4);
        // The array is published only after every sheet is loaded, so draw calls never see a
        // half-filled array.
        SpriteSheet2.sheetImages = sheets;
        int[] pixel = new int[constants[2]];
        pixel[constants[1]] = constants[6];
        Image.createRGBImage(pixel, constants[2], constants[2], constants[2] != 0);
    }

    // Unpacks four chars of the encoded string into each int.
    private static void initConstants() {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        String encoded = CONSTANTS_ENCODED;
        // Trailing characters beyond a multiple of four are ignored; for example, the chars 0, 0,
        // 1, 2 pack to 258.
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | (encoded.charAt(i * 4 + 3));
        }
    }

    /**
     * Creates or updates the cache entry and replaces its image with the decoded bytes. The data
     * is written to the record store, keyed by k, only when GameMidlet.soundVolume differs from
     * constants[2]. A new entry keeps lastUsed at 0, so if decoding fails the next draw sends a
     * request at once.
     */
    public static void storeFrameImage(int k, byte[] imgData) {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        CachedImage ci;
        if ((ci = (CachedImage) cache.get(String.valueOf(k))) == null) {
            ci = new CachedImage();
            cache.put(String.valueOf(k), ci);
        }
        ci.image = ImageDecoder.decode(imgData);
        if (GameMidlet.soundVolume != constants[2]) {
            RMS.save(String.valueOf(k), imgData);
        }
    }

    /**
     * Removes entries whose createdAt is over 180000 ms old, for example one last drawn at t=0 is
     * dropped by a pass at t=181000. Any exception ends the pass silently.
     */
    public static void purgeStaleEntries() {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        try {
            Enumeration keys = cache.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                CachedImage ci = (CachedImage) cache.get(key);
                if (System.currentTimeMillis() - ci.createdAt > 180000L) {
                    cache.remove(key);
                }
            }
        } catch (Exception ignored) {
        }
    }

    static {
        SHEET_0 = decodeString(new byte[]{});
        SHEET_1 = decodeString(new byte[]{});
        SHEET_2 = decodeString(new byte[]{});
        SHEET_3 = decodeString(new byte[]{});
        SHEET_4 = decodeString(new byte[]{});
        FRAME_META = decodeString(new byte[]{});
        CONSTANTS_ENCODED = decodeString(new byte[]{});
        initConstants();
        cache = new Hashtable();
    }
}
