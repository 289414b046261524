/*
 * Draws numbered sprite frames either as regions of five preloaded sheet images or, when a frame
 * has no usable sheet region, from a per-frame image cache. loadFrameData reads the frame table
 * from an RMS record and loadSheets loads the sheets. drawFrame, drawFrameScaled and
 * isFrameMissing share one check: the frame id must be inside the table and its region values
 * below the sheet's width and height. Frames that fail it are looked up in cache by decimal id,
 * decoded from a same-named RMS record, or requested through PacketSender at most once a minute.
 * storeFrameImage fills the cache when data arrives and may persist it, and evictStale drops
 * entries not drawn for three minutes.
 */
package game17;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class TileSprites {
    /**
     * One row per frame id; the slots at constants[1] through constants[5] hold the sheet index
     * and the four values passed to drawRegion as source x, y, width and height.
     */
    public static int[][] frames;
    private static Image[] sheets;
    public short srcX, srcY, srcWidth, row;
    /**
     * Keys are frame ids as decimal strings and values are ImageEntry objects; an entry with a
     * null image marks a frame that was requested but has not arrived yet.
     */
    public static Hashtable cache = new Hashtable();

    private static String frameDataResource;
    private static String sheetName4;
    private static String sheetName3;
    private static String sheetName2;
    private static String sheetName1;
    private static String sheetName0;

    private static String constantsSource;
    private static int[] constants;

    static {
        // initStrings must precede initConstants, which unpacks the decoded constantsSource; every
        // other member indexes constants.
        initStrings();
        initConstants();
    }

    // --- Initialization ---

    public TileSprites(int col, int row, int x, int y, int w) {
        // The narrowing casts keep only the low 16 bits, so 40000 is stored as -25536.
        srcX = (short) x;
        srcY = (short) y;
        srcWidth = (short) w;
        this.row = (short) row;
    }

    public TileSprites() {
        // Constructing an instance only reloads the shared static frame table; reloadFrames relies
        // on this side effect.
        loadFrameData();
    }

    private static void loadFrameData() {
        try {
            // Record layout: a short count, then for each frame one unsigned byte for the sheet
            // index and four big-endian shorts in region order. A failure before the count is read
            // leaves frames unchanged; a later failure leaves the new table partly filled.
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(RMS.load(frameDataResource)));
            short count = dis.readShort();
            frames = new int[count][constants[0]];
            for (int i = constants[1]; i < count; i++) {
                frames[i][constants[1]] = dis.readUnsignedByte();
                frames[i][constants[2]] = dis.readShort();
                frames[i][constants[3]] = dis.readShort();
                frames[i][constants[4]] = dis.readShort();
                frames[i][constants[5]] = dis.readShort();
            }
        } catch (Exception ignored) {
        }
    }

    // --- Sprite drawing ---

    public static void drawFrame(ScaledGraphics g2d, int frameId, int x, int y, int transform, int anchor) {
        // Short-circuit order matters because frameId is range-checked before frames[frameId] is
        // read. A region x or width not below the sheet width, or a y or height not below the
        // sheet height, sends the frame down the cache path.
        if (frameId >= frames.length
                || frames[frameId][constants[2]] >= sheets[frames[frameId][constants[1]]].getWidth()
                || frames[frameId][constants[4]] >= sheets[frames[frameId][constants[1]]].getWidth()
                || frames[frameId][constants[3]] >= sheets[frames[frameId][constants[1]]].getHeight()
                || frames[frameId][constants[5]] >= sheets[frames[frameId][constants[1]]].getHeight()) {
            ImageEntry ce = (ImageEntry) cache.get(String.valueOf(frameId));
            if (ce == null) {
                ce = new ImageEntry();
                // The entry goes into cache before decoding, so a failed decode is remembered and
                // later calls throttle re-requests instead of reading RMS on every draw.
                cache.put(String.valueOf(frameId), ce);
                ce.image = Codec.decodeImage(RMS.load(String.valueOf(frameId)));
                if (ce.image == null) {
                    ce.lastAccess = System.currentTimeMillis();
                    PacketSender.getInstance().sendIntH(frameId);
                }
            } else if (ce.image == null && System.currentTimeMillis() - ce.lastAccess > 60000L) {
                ce.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntH(frameId);
            }
            if (ce == null) {
                return;
            }

            if (ce.image != null) {
                g2d.drawRegion(ce.image, constants[1], constants[1], ce.image.getWidth(), ce.image.getHeight(), transform, x, y, anchor);
            }
            // Each draw refreshes createdAt, which evictStale compares against its 180 s limit, so
            // frames drawn regularly stay cached.
            ce.createdAt = System.currentTimeMillis();
        } else {
            g2d.drawRegion(
                sheets[frames[frameId][constants[1]]],
                frames[frameId][constants[2]], frames[frameId][constants[3]],
                frames[frameId][constants[4]], frames[frameId][constants[5]],
                transform, x, y, anchor);
        }
    }

    public static int getFrameBottom(int frameId) {
        // Returns the table value that drawFrame passes as the region height, without the bounds
        // checks the draw methods apply.
        return frames[frameId][constants[5]];
    }

    public static boolean isFrameMissing(int frameId) {
        // Returns constants[1] != 0 when the entry was just created or a re-request was just sent.
        // In every other case it returns constants[2] != 0, including sheet-backed frames, cached
        // images and pending requests still inside their 60 s wait.
        if (frameId >= frames.length
                || frames[frameId][constants[2]] >= sheets[frames[frameId][constants[1]]].getWidth()
                || frames[frameId][constants[4]] >= sheets[frames[frameId][constants[1]]].getWidth()
                || frames[frameId][constants[3]] >= sheets[frames[frameId][constants[1]]].getHeight()
                || frames[frameId][constants[5]] >= sheets[frames[frameId][constants[1]]].getHeight()) {
            ImageEntry ce = (ImageEntry) cache.get(String.valueOf(frameId));
            if (ce == null) {
                ce = new ImageEntry();
                cache.put(String.valueOf(frameId), ce);
                ce.image = Codec.decodeImage(RMS.load(String.valueOf(frameId)));
                if (ce.image == null) {
                    ce.lastAccess = System.currentTimeMillis();
                    PacketSender.getInstance().sendIntH(frameId);
                }
                return constants[1] != 0;
            }

            if (ce.image != null) {
                return constants[2] != 0;
            } else if (ce.image == null && System.currentTimeMillis() - ce.lastAccess > 60000L) {
                ce.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntH(frameId);
                return constants[1] != 0;
            }
        }

        return constants[2] != 0;
    }

    // --- Obfuscated string data ---

    private static void initStrings() {
        byte[] sheetNameData0 = {
        };
        sheetName0 = decodeString(sheetNameData0);

        byte[] sheetNameData1 = {
        };
        sheetName1 = decodeString(sheetNameData1);

        byte[] sheetNameData2 = {
        };
        sheetName2 = decodeString(sheetNameData2);

        byte[] sheetNameData3 = {
        };
        sheetName3 = decodeString(sheetNameData3);

        byte[] sheetNameData4 = {
        };
        sheetName4 = decodeString(sheetNameData4);

        byte[] frameDataResourceData = {
        };
        frameDataResource = decodeString(frameDataResourceData);

        byte[] constantsData = {
        };
        constantsSource = decodeString(constantsData);
    }

    // --- Obfuscated XOR string decoder ---

    private static String decodeString(byte[] bytes) {
        // Same steps as PerfMonitor.decodeString: XOR with (i*13)&0xFF and a key byte, subtract
        // another key byte, then compare a times-31 16-bit checksum held in the last two bytes,
        // returning an empty string on mismatch.
        int len = bytes.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            int val = bytes[i] & 0xFF;
            val ^= (i * 13) & 0xFF;
            val ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            val -= key[i & 0xF] & 0xFF;
            result[i] = (byte) (val & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // --- Unpack obfuscated numeric constants ---

    private static void initConstants() {
        String data = constantsSource;
        // Four chars make one int, most significant first; chars 0, 0, 0, 5 give 5, and leftover
        // chars are dropped.
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = ((int) data.charAt(i * 4)) << 24
                        | ((int) data.charAt(i * 4 + 1)) << 16
                        | ((int) data.charAt(i * 4 + 2)) << 8
                        | ((int) data.charAt(i * 4 + 3));
        }
    }

    // --- Cache management ---

    public static void storeFrameImage(int frameId, byte[] data) {
        // Reuses any existing entry, including a pending placeholder with a null image, so the
        // next draw finds the decoded image.
        ImageEntry ce = (ImageEntry) cache.get(String.valueOf(frameId));
        if (ce == null) {
            ce = new ImageEntry();
            cache.put(String.valueOf(frameId), ce);
        }

        ce.image = Codec.decodeImage(data);
        // Data is saved under the frame id, where the draw methods' RMS lookup finds it later,
        // except when GameMidlet.difficulty equals constants[2].
        if (GameMidlet.difficulty != constants[2]) {
            RMS.save(String.valueOf(frameId), data);
        }
    }

    public static void evictStale() {
        try {
            Enumeration keys = cache.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                ImageEntry ce = (ImageEntry) cache.get(key);
                // Entries whose createdAt is more than 180 s old are removed whether or not they
                // hold an image; an exception ends the sweep and keeps the remaining entries.
                if (System.currentTimeMillis() - ce.createdAt > 180000L) {
                    cache.remove(key);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void reloadFrames() {
        new TileSprites();
    }

    public static void releaseSheets() {
        // Dropping the reference and requesting a collection lets the sheet images be reclaimed.
        sheets = null;
        System.gc();
    }

    public static void loadSheets() {
        // Old sheets are released before loading so both sets need not be in memory at once; the
        // new array is assigned to sheets only after all five loads return.
        sheets = null;
        System.gc();
        Image[] unpackedSheets = new Image[constants[0]];
        unpackedSheets[constants[1]] = Clock.loadImage(sheetName0);
        unpackedSheets[constants[2]] = Clock.loadImage(sheetName1);
        unpackedSheets[constants[3]] = Clock.loadImage(sheetName2);
        unpackedSheets[constants[4]] = Clock.loadImage(sheetName3);
        unpackedSheets[constants[5]] = Clock.loadImage(sheetName4);
        sheets = unpackedSheets;
        int constantFlag = constants[2];
        int[] pixels = new int[constantFlag];
        pixels[constants[1]] = constants[6];
        Image.createRGBImage(pixels, constantFlag, constantFlag, constantFlag != 0);
    }

    public static void drawFrameScaled(ScaledGraphics g2d, int frameId, int x, int y, int transform, int anchor, int statePriority) {
        if (frameId >= frames.length
                || frames[frameId][constants[2]] >= sheets[frames[frameId][constants[1]]].getWidth()
                || frames[frameId][constants[4]] >= sheets[frames[frameId][constants[1]]].getWidth()
                || frames[frameId][constants[3]] >= sheets[frames[frameId][constants[1]]].getHeight()
                || frames[frameId][constants[5]] >= sheets[frames[frameId][constants[1]]].getHeight()) {
            ImageEntry ce = (ImageEntry) cache.get(String.valueOf(frameId));
            if (ce == null) {
                ce = new ImageEntry();
                cache.put(String.valueOf(frameId), ce);
                ce.image = Codec.decodeImage(RMS.load(String.valueOf(frameId)));
                if (ce.image == null) {
                    ce.lastAccess = System.currentTimeMillis();
                    PacketSender.getInstance().sendIntH(frameId);
                }
            } else if (ce.image == null && System.currentTimeMillis() - ce.lastAccess > 60000L) {
                ce.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntH(frameId);
            }
            if (ce == null) {
                return;
            }

            if (ce.image != null) {
                // A cached image taller than constants[7] is treated as a vertical strip of
                // constants[4] equal tiles, and statePriority picks one. For a 96-pixel image
                // split into 3 tiles, tileHeight is 32 and statePriority 2 reads from y 64.
                if (ce.image.getHeight() > constants[7]) {
                    int tileWidth = ce.image.getWidth();
                    int tileHeight = ce.image.getHeight() / constants[4];
                    g2d.drawRegion(ce.image, constants[1], statePriority * tileHeight, tileWidth, tileHeight, constants[1], x, y, constants[4]);
                } else {
                    g2d.drawRegion(ce.image, constants[1], constants[1], ce.image.getWidth(), ce.image.getHeight(), constants[1], x, y, constants[4]);
                }
            }
            ce.createdAt = System.currentTimeMillis();
        } else {
            // Unlike drawFrame, both paths here ignore the transform and anchor arguments and draw
            // with constants[1] as transform and constants[4] as anchor.
            int defaultTransform = constants[1];
            g2d.drawRegion(
                sheets[frames[frameId][constants[1]]],
                frames[frameId][constants[2]], frames[frameId][constants[3]],
                frames[frameId][constants[4]], frames[frameId][constants[5]],
                defaultTransform, x, y, constants[4]);
        }
    }
}
