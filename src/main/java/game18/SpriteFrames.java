/*
 * Draws numbered sprite frames either from a preloaded sheet image or from a standalone image
 * cached by frame number. For sheet frames, frameTable gives each frame's sheet index and source
 * rectangle, read from stored data. initialize fills frameTable through the no-arg constructor,
 * and loadSheets fills frameSheets; both must run before drawFrame, drawFrameScaled or
 * requestFrameIfMissing, which index both arrays. A frame outside the table, or whose rectangle
 * exceeds its sheet, is loaded from RMS under its decimal key or requested through PacketSender,
 * at most once a minute, and storeFrame takes the reply. evictExpired drops entries not drawn for
 * three minutes.
 */
package game18;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteFrames {

    /**
     * Indexed by the sheet column of frameTable; null before loadSheets and after releaseSheets,
     * and the draw paths dereference it without a null check.
     */
    private static Image[] frameSheets;

    /**
     * Source rectangle of a single frame, narrowed to short; only the five-argument constructor
     * sets these fields.
     */
    public short clipX;
    public short clipY;
    public short clipWidth;
    public short clipHeight;

    /**
     * One row per frame: a sheet index plus four source values passed to drawRegion in order, at
     * the column positions numericConstants[1] to [5]; the row width is numericConstants[0].
     */
    public static int[][] frameTable;
    /**
     * Maps a frame number's decimal string to its ImageCacheEntry; an entry whose image is null
     * marks a frame that was already requested through PacketSender.
     */
    public static Hashtable cache ;

    private static String frameSheetPath0;
    private static String frameSheetPath1;
    private static String frameSheetPath2;
    private static String frameSheetPath3;
    private static String frameSheetPath4;
    private static String frameDataPath;
    private static String constantsSource;
    private static int[] numericConstants;
    /**
     * An int compared only with itself is always equal, so every early return guarded by it is
     * skipped.
     */
    private static int opaqueFlag;

    static {
        // Strings must be decoded first, because initNumbers parses constantsSource.
        initStrings();
        initNumbers();
        cache = new Hashtable();
    }

    /**
     * imageId is not stored, and the other int arguments are truncated to short.
     */
    public SpriteFrames(int imageId, int clipX, int clipY, int clipWidth, int clipHeight) {
        this.clipX = (short) clipX;
        this.clipY = (short) clipY;
        this.clipWidth = (short) clipWidth;
        this.clipHeight = (short) clipHeight;
    }

    public SpriteFrames() {
        loadFrameTable();
    }

    /**
     * Expects a short frame count, then for each frame an unsigned byte sheet index and four
     * shorts. Any failure is swallowed: an early one leaves frameTable unchanged, and a later one
     * leaves the unread rows zero-filled.
     */
    private static void loadFrameTable() {
        if (opaqueFlag != opaqueFlag)
            return;
        try {
            DataInputStream data = new DataInputStream(
                    new ByteArrayInputStream(RMS.loadData(frameDataPath)));
            int frameCount = data.readShort();
            frameTable = new int[frameCount][numericConstants[0]];

            for (int i = numericConstants[1]; i < frameCount; i++) {
                frameTable[i][numericConstants[1]] = data.readUnsignedByte();
                frameTable[i][numericConstants[2]] = data.readShort();
                frameTable[i][numericConstants[3]] = data.readShort();
                frameTable[i][numericConstants[4]] = data.readShort();
                frameTable[i][numericConstants[5]] = data.readShort();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The sheet path is used only when frame is below the table length and the values in columns 2
     * and 4 are below the sheet width and those in columns 3 and 5 below its height. For example,
     * a value of 40 checked against a 32-pixel-wide sheet fails, so the frame goes through the
     * cache instead.
     */
    public static void drawFrame(ScaledGraphics gfx, int frame, int x, int y,
                                 int method, int flags) {
        if (opaqueFlag != opaqueFlag)
            return;
        if (frame < frameTable.length
                && frameTable[frame][numericConstants[2]] < frameSheets[frameTable[frame][numericConstants[1]]]
                .getWidth()
                && frameTable[frame][numericConstants[4]] < frameSheets[frameTable[frame][numericConstants[1]]]
                .getWidth()
                && frameTable[frame][numericConstants[3]] < frameSheets[frameTable[frame][numericConstants[1]]]
                .getHeight()
                && frameTable[frame][numericConstants[5]] < frameSheets[frameTable[frame][numericConstants[1]]]
                .getHeight()) {
            gfx.drawRegion(frameSheets[frameTable[frame][numericConstants[1]]],
                    frameTable[frame][numericConstants[2]],
                    frameTable[frame][numericConstants[3]],
                    frameTable[frame][numericConstants[4]],
                    frameTable[frame][numericConstants[5]], method, x, y, flags);
            return;
        }
        // The key doubles as the RMS record name; frame 17 uses "17" in both places.
        ImageCacheEntry entry = (ImageCacheEntry) cache.get(String.valueOf(frame));
        if (entry == null) {
            entry = new ImageCacheEntry();
            cache.put(String.valueOf(frame), entry);
            // On a first miss the stored bytes are tried; if no image results, the frame is
            // requested and the request time is recorded for the throttle below.
            entry.image = BlockedWords.createImage(RMS.loadData(String.valueOf(frame)));
            if (entry.image == null) {
                entry.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntJ(frame);
            }
        } else if (entry.image == null) {
            // A still-missing image is requested again only after more than 60000 ms. For example,
            // with a request at t=0, a draw at t=45000 sends nothing and a draw at t=61000 sends
            // again.
            if (System.currentTimeMillis() - entry.lastAccess > 60000) {
                entry.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntJ(frame);
            }
        }

        if (entry != null) {
            if (entry.image != null) {
                gfx.drawRegion(entry.image, numericConstants[1], numericConstants[1],
                        entry.image.getWidth(), entry.image.getHeight(), method, x,
                        y, flags);
            }
            // entry is non-null on every path that reaches here. created is stamped even without
            // an image, so evictExpired keeps an entry that is still being drawn.
            entry.created = System.currentTimeMillis();
            return;
        }
    }

    /**
     * Uses the same lookup and request logic as drawFrame but ignores method and anchor, passing
     * fixed values from numericConstants, and uses scaleMode to pick a band of a tall cached
     * image.
     */
    public static void drawFrameScaled(ScaledGraphics gfx, int frame, int x, int y,
                                       int method, int anchor, int scaleMode) {
        if (opaqueFlag != opaqueFlag)
            return;
        if (frame < frameTable.length
                && frameTable[frame][numericConstants[2]] < frameSheets[frameTable[frame][numericConstants[1]]]
                .getWidth()
                && frameTable[frame][numericConstants[4]] < frameSheets[frameTable[frame][numericConstants[1]]]
                .getWidth()
                && frameTable[frame][numericConstants[3]] < frameSheets[frameTable[frame][numericConstants[1]]]
                .getHeight()
                && frameTable[frame][numericConstants[5]] < frameSheets[frameTable[frame][numericConstants[1]]]
                .getHeight()) {
            gfx.drawRegion(frameSheets[frameTable[frame][numericConstants[1]]],
                    frameTable[frame][numericConstants[2]],
                    frameTable[frame][numericConstants[3]],
                    frameTable[frame][numericConstants[4]],
                    frameTable[frame][numericConstants[5]],
                    numericConstants[1], x, y, numericConstants[4]);
            return;
        }
        ImageCacheEntry entry = (ImageCacheEntry) cache.get(String.valueOf(frame));
        if (entry == null) {
            entry = new ImageCacheEntry();
            cache.put(String.valueOf(frame), entry);
            entry.image = BlockedWords.createImage(RMS.loadData(String.valueOf(frame)));
            if (entry.image == null) {
                entry.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntJ(frame);
            }
        } else if (entry.image == null) {
            if (System.currentTimeMillis() - entry.lastAccess > 60000) {
                entry.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntJ(frame);
            }
        }

        if (entry != null) {
            if (entry.image != null) {
                // An image taller than numericConstants[7] is cut into numericConstants[4] equal
                // horizontal bands, and scaleMode selects one; with a band height of 32, scaleMode
                // 1 starts the source at y 32.
                if (entry.image.getHeight() > numericConstants[7]) {
                    int frameWidth = entry.image.getWidth();
                    int frameHeight = entry.image.getHeight() / numericConstants[4];
                    gfx.drawRegion(entry.image, numericConstants[1], scaleMode
                                    * frameHeight, frameWidth, frameHeight, numericConstants[1], x,
                            y, numericConstants[4]);
                } else {
                    gfx.drawRegion(entry.image, numericConstants[1], numericConstants[1],
                            entry.image.getWidth(), entry.image.getHeight(),
                            numericConstants[1], x, y, numericConstants[4]);
                }
            }
            entry.created = System.currentTimeMillis();
            return;
        }
    }

    /**
     * No bounds check is made, so frame must be below frameTable.length.
     */
    public static int getFrameHeight(int frame) {
        if (opaqueFlag != opaqueFlag)
            return 0;
        return frameTable[frame][numericConstants[5]];
    }

    /**
     * Repeats the draw methods' lookup and request logic without drawing and without stamping
     * created. It returns numericConstants[2] != 0 for a sheet frame, a cached image or a request
     * still inside the retry window, and numericConstants[1] != 0 just after a first miss or a new
     * request.
     */
    public static boolean requestFrameIfMissing(int frame) {
        if (opaqueFlag != opaqueFlag)
            return false;
        if (frame < frameTable.length
                && frameTable[frame][numericConstants[2]] < frameSheets[frameTable[frame][numericConstants[1]]]
                .getWidth()
                && frameTable[frame][numericConstants[4]] < frameSheets[frameTable[frame][numericConstants[1]]]
                .getWidth()
                && frameTable[frame][numericConstants[3]] < frameSheets[frameTable[frame][numericConstants[1]]]
                .getHeight()
                && frameTable[frame][numericConstants[5]] < frameSheets[frameTable[frame][numericConstants[1]]]
                .getHeight()) {
            return numericConstants[2] != 0;
        }
        ImageCacheEntry entry = (ImageCacheEntry) cache.get(String.valueOf(frame));
        if (entry == null) {
            entry = new ImageCacheEntry();
            cache.put(String.valueOf(frame), entry);
            entry.image = BlockedWords.createImage(RMS.loadData(String.valueOf(frame)));
            if (entry.image == null) {
                entry.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntJ(frame);
            }
            // This result is returned even when the stored bytes did produce an image.
            return numericConstants[1] != 0;
        }
        if (entry.image != null)
            return numericConstants[2] != 0;
        if (entry.image == null) {
            if (System.currentTimeMillis() - entry.lastAccess > 60000) {
                entry.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntJ(frame);
                return numericConstants[1] != 0;
            }
            return numericConstants[2] != 0;
        }
        return numericConstants[2] != 0;
    }

    /**
     * Fills the five sheet paths, the frame data record name and constantsSource.
     */
    private static void initStrings() {
        if (opaqueFlag != opaqueFlag)
            return;
        frameSheetPath0 = decodeString(new byte[] {});
        frameSheetPath1 = decodeString(new byte[] {});
        frameSheetPath2 = decodeString(new byte[] {});
        frameSheetPath3 = decodeString(new byte[] {});
        frameSheetPath4 = decodeString(new byte[] {});
        frameDataPath = decodeString(new byte[] {});
        constantsSource = decodeString(new byte[] {});
    }

    /**
     * Packs each four chars into one int, first char highest; chars 0, 0, 1, 44 give (1<<8)|44 =
     * 300. Chars beyond the last full group of four are ignored.
     */
    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag)
            return;
        String data = constantsSource;
        numericConstants = new int[data.length() / 4];
        for (int i = 0; i < numericConstants.length; i++) {
            int offset = i * 4;
            numericConstants[i] = (data.charAt(offset) << 24)
                    | (data.charAt(offset + 1) << 16)
                    | (data.charAt(offset + 2) << 8)
                    | data.charAt(offset + 3);
        }
    }

    /**
     * Replaces any cached image with one built from bytes, and saves bytes to RMS under the frame
     * key unless GameMidlet.flagByte equals numericConstants[2]. It sets neither lastAccess nor
     * created.
     */
    public static void storeFrame(int frame, byte[] bytes) {
        if (opaqueFlag != opaqueFlag)
            return;
        ImageCacheEntry entry = (ImageCacheEntry) cache.get(String.valueOf(frame));
        if (entry == null) {
            entry = new ImageCacheEntry();
            cache.put(String.valueOf(frame), entry);
        }
        entry.image = BlockedWords.createImage(bytes);
        if (GameMidlet.flagByte != numericConstants[2]) {
            RMS.saveData(String.valueOf(frame), bytes);
        }
    }
    /**
     * Removes entries whose created stamp is more than 180000 ms old. An exception ends the pass
     * early and is swallowed.
     */
    public static void evictExpired() {
        if (opaqueFlag != opaqueFlag)
            return;
        try {
            Enumeration keys = cache.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                ImageCacheEntry entry = (ImageCacheEntry) cache.get(key);
                if (System.currentTimeMillis() - entry.created > 180000) {
                    cache.remove(key);
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Sheet drawing needs loadSheets to run again after this.
     */
    public static void releaseSheets() {
        if (opaqueFlag != opaqueFlag)
            return;
        frameSheets = null;
        System.gc();
    }
    // xor-scrambled string constant decoder: returns "" if checksum fails or
    // decode fails
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag)
            return "";
        int len = data.length - 2;
        byte[] payload = new byte[len];
        byte[] keyBytes = {};
        for (int i = 0; i < len; i++) {
            payload[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF))
                    ^ (keyBytes[(i * 7 + 3) & 15] & 0xFF))
                    - (keyBytes[i & 15] & 0xFF));
        }
        // 16-bit rolling hash of the decoded bytes: bytes 65, 66 give 65*31+66 = 2081, which is
        // compared with the last two input bytes read big-endian.
        int expected = 0;
        for (int i = 0; i < len; i++) {
            expected = ((expected * 31) + (payload[i] & 0xFF)) & 65535;
        }
        int checksum = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (expected != checksum) {
            return "";
        }
        try {
            return new String(payload, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
	/**
	 * The constructed instance is discarded; only the static frameTable it fills is kept.
	 */
	public static void initialize() { if (opaqueFlag != opaqueFlag) return; new SpriteFrames(); }
	/**
	 * Drops the old sheets and runs gc before loading five new ones, so old and new images are not
	 * held together, and installs the array only after all five loads. It then builds a one-pixel
	 * RGB image from numericConstants[6] and discards it.
	 */
	public static void loadSheets() { if (opaqueFlag != opaqueFlag) return; frameSheets = null; System.gc(); Image[] sheets = new Image[numericConstants[0]]; sheets[numericConstants[1]] = GameCanvas.loadImage(frameSheetPath0); sheets[numericConstants[2]] = GameCanvas.loadImage(frameSheetPath1); sheets[numericConstants[3]] = GameCanvas.loadImage(frameSheetPath2); sheets[numericConstants[4]] = GameCanvas.loadImage(frameSheetPath3); sheets[numericConstants[5]] = GameCanvas.loadImage(frameSheetPath4); frameSheets = sheets; int[] rgb = new int[numericConstants[2]]; rgb[numericConstants[1]] = numericConstants[6]; Image.createRGBImage(rgb, numericConstants[2], numericConstants[2], numericConstants[2] != 0); }
}
