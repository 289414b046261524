/*
 * Draws game frames either from five shared sheet images, using a per-frame table of sheet index
 * and source rectangle, or from standalone per-frame images kept in entryCache. loadFrameTable
 * fills frameTable from a stored record, and loadSheets loads the sheet images. Both must have run
 * before drawing, because the draw and ensure methods index frameTable and sheetImages. A frame
 * beyond the table, or one whose rectangle reaches past its sheet, is drawn from its own image
 * instead. That image is loaded from a record named by the frame id, or requested through
 * Connection.sendIntAu, and cacheImage stores image bytes into both the cache and the record
 * store.
 */
package game22;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    public short frameHeight;
    private static int[] numericConstants;
    /**
     * One row per frame id, with columns indexed through numericConstants[1..5]: the sheet image
     * index, then two values checked against the sheet width (constants 2 and 4) and two checked
     * against its height (constants 3 and 5).
     */
    public static int[][] frameTable;
    public short frameX;
    private static String sheetPath1;
    private static String frameDataPath;
    private static String sheetPath4;
    private static String encodedConstants;
    /**
     * Maps the decimal string of a frame id to its ImageEntry. An entry holding a null image marks
     * a request still in flight, and its hits field stores when that request was sent.
     */
    public static Hashtable entryCache;
    private static String sheetPath3;
    public short frameY;
    private static String sheetPath2;
    public short frameWidth;
    /**
     * Null after releaseSheets and during loadSheets, until the new array is assigned.
     */
    private static Image[] sheetImages;
    private static String sheetPath0;
    // Compared only with itself, so the guarded blocks never run.
    private static int opaqueFlag;

    static {
        initStrings();
        initNumericConstants();
        entryCache = new Hashtable();
    }

    /**
     * Each value is narrowed to short, so values outside -32768..32767 wrap.
     */
    public SpriteSheet(int imageIndex, int x, int y, int width, int height) {
        this.frameX = (short)x;
        this.frameY = (short)y;
        this.frameWidth = (short)width;
        this.frameHeight = (short)height;
    }

    /**
     * Builds no per-instance state; constructing it reloads the shared static frameTable.
     */
    public SpriteSheet(){
        loadFrameTable();
    }

    private static void loadFrameTable() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        try {
            // Record layout: a short frame count, then per frame one unsigned byte followed by
            // four shorts, in the order of the table columns.
            ByteArrayInputStream _bais = new ByteArrayInputStream(RMS.loadData(frameDataPath));
            DataInputStream _reader = new DataInputStream(_bais);
            short _count = _reader.readShort();
            frameTable = new int[_count][numericConstants[0]];
            for (int _i = numericConstants[1]; _i < _count; ++_i) {
                frameTable[_i][numericConstants[1]] = _reader.readUnsignedByte();
                frameTable[_i][numericConstants[2]] = _reader.readShort();
                frameTable[_i][numericConstants[3]] = _reader.readShort();
                frameTable[_i][numericConstants[4]] = _reader.readShort();
                frameTable[_i][numericConstants[5]] = _reader.readShort();
            }
        } catch (Exception e) {

        }
    }

    public static void drawFrame(ScaledGraphics gfx, int frameId, int xPos, int yPos, int flipX, int flipY) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }

        // The length test comes first, so an id past the table never reaches the sheet lookups.
        // Any coordinate at or beyond the sheet's size sends the frame to the standalone-image
        // path.
        if (frameId >= frameTable.length ||
                frameTable[frameId][numericConstants[2]] >= sheetImages[frameTable[frameId][numericConstants[1]]].getWidth() ||
                frameTable[frameId][numericConstants[4]] >= sheetImages[frameTable[frameId][numericConstants[1]]].getWidth() ||
                frameTable[frameId][numericConstants[3]] >= sheetImages[frameTable[frameId][numericConstants[1]]].getHeight() ||
                frameTable[frameId][numericConstants[5]] >= sheetImages[frameTable[frameId][numericConstants[1]]].getHeight()) {
            ImageEntry _entry;
            if ((_entry = (ImageEntry)entryCache.get(String.valueOf(frameId))) == null) {
                // The entry is stored before its image loads, so a missing image leaves an entry
                // whose null image and hits time throttle further requests.
                _entry = new ImageEntry();
                entryCache.put(String.valueOf(frameId), _entry);
                _entry.image = Codec.createImage(RMS.loadData(String.valueOf(frameId)));
                if (_entry.image == null) {
                    _entry.hits = System.currentTimeMillis();

                    Connection.getInstance().sendIntAu(frameId);
                }
            } else if (_entry.image == null && System.currentTimeMillis() - _entry.hits > 60000L) {
                _entry.hits = System.currentTimeMillis();

                Connection.getInstance().sendIntAu(frameId);
            }

            if (_entry != null) {
                if (_entry.image != null) {
                    gfx.drawRegion(_entry.image, numericConstants[1], numericConstants[1], _entry.image.getWidth(), _entry.image.getHeight(), flipX, xPos, yPos, flipY);
                }

                // The timestamp is refreshed on every draw, even with no image, so
                // evictStaleEntries keeps frames that are still in use.
                _entry.createdAt = System.currentTimeMillis();
            }
        } else {
            gfx.drawRegion(sheetImages[frameTable[frameId][numericConstants[1]]],
                    frameTable[frameId][numericConstants[2]],
                    frameTable[frameId][numericConstants[3]],
                    frameTable[frameId][numericConstants[4]],
                    frameTable[frameId][numericConstants[5]], flipX, xPos, yPos, flipY);
        }

    }

    public static int getFrameHeight(int frameId) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // Reads the table row directly, with no fallback for ids beyond the table.
        return frameTable[frameId][numericConstants[5]];
    }

    /**
     * Runs the same load-or-request steps as drawFrame without drawing. It returns the
     * constants[1]-derived result when a request was just sent or first loading found no image. It
     * returns the constants[2]-derived result when the image is cached, the frame lies on a sheet,
     * or a request is still within its 60 s window.
     */
    public static boolean ensureFrame(int frameId) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        if (frameId >= frameTable.length || frameTable[frameId][numericConstants[2]] >= sheetImages[frameTable[frameId][numericConstants[1]]].getWidth() || frameTable[frameId][numericConstants[4]] >= sheetImages[frameTable[frameId][numericConstants[1]]].getWidth() || frameTable[frameId][numericConstants[3]] >= sheetImages[frameTable[frameId][numericConstants[1]]].getHeight() || frameTable[frameId][numericConstants[5]] >= sheetImages[frameTable[frameId][numericConstants[1]]].getHeight()) {
            ImageEntry _entry;
            if ((_entry = (ImageEntry)entryCache.get(String.valueOf(frameId))) == null) {
                _entry = new ImageEntry();
                entryCache.put(String.valueOf(frameId), _entry);
                _entry.image = Codec.createImage(RMS.loadData(String.valueOf(frameId)));
                if (_entry.image == null) {
                    _entry.hits = System.currentTimeMillis();

                    Connection.getInstance().sendIntAu(frameId);
                }

                return numericConstants[1] != 0;
            }

            if (_entry.image != null) {
                return numericConstants[2] != 0;
            }

            if (_entry.image == null && System.currentTimeMillis() - _entry.hits > 60000L) {
                _entry.hits = System.currentTimeMillis();

                Connection.getInstance().sendIntAu(frameId);
                return numericConstants[1] != 0;
            }
        }

        return numericConstants[2] != 0;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        sheetPath0 = decodeString(new byte[]{});

        sheetPath1 = decodeString(new byte[]{});

        sheetPath2 = decodeString(new byte[]{});

        sheetPath3 = decodeString(new byte[]{});

        sheetPath4 = decodeString(new byte[]{});

        frameDataPath = decodeString(new byte[]{});

        encodedConstants = decodeString(new byte[]{});

    }

    public static void drawFrameScaled(ScaledGraphics gfx, int frameId, int xPos, int yPos, int flipX, int anchor, int flipY) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }

        if (frameId >= frameTable.length ||
                frameTable[frameId][numericConstants[2]] >= sheetImages[frameTable[frameId][numericConstants[1]]].getWidth() ||
                frameTable[frameId][numericConstants[4]] >= sheetImages[frameTable[frameId][numericConstants[1]]].getWidth() ||
                frameTable[frameId][numericConstants[3]] >= sheetImages[frameTable[frameId][numericConstants[1]]].getHeight() ||
                frameTable[frameId][numericConstants[5]] >= sheetImages[frameTable[frameId][numericConstants[1]]].getHeight()) {
            ImageEntry _entry;
            // Same load-or-request handling as drawFrame, keyed by the frame id string.
            if ((_entry = (ImageEntry)entryCache.get(String.valueOf(frameId))) == null) {
                _entry = new ImageEntry();
                entryCache.put(String.valueOf(frameId), _entry);
                _entry.image = Codec.createImage(RMS.loadData(String.valueOf(frameId)));
                if (_entry.image == null) {
                    _entry.hits = System.currentTimeMillis();

                    Connection.getInstance().sendIntAu(frameId);
                }
            } else if (_entry.image == null && System.currentTimeMillis() - _entry.hits > 60000L) {
                _entry.hits = System.currentTimeMillis();

                Connection.getInstance().sendIntAu(frameId);
            }

            if (_entry != null) {
                if (_entry.image != null) {
                    // Tall images hold several stacked rows; flipY picks the row.
                    if (_entry.image.getHeight() > numericConstants[7]) {
                        int _iw = _entry.image.getWidth();
                        // Row height is the image height divided by numericConstants[4]: with a
                        // divisor of 4, a 96-pixel image gives 24-pixel rows, and flipY 2 starts
                        // at y 48.
                        int _ih = _entry.image.getHeight() / numericConstants[4];
                        gfx.drawRegion(_entry.image, numericConstants[1], flipY * _ih, _iw, _ih, numericConstants[1], xPos, yPos, numericConstants[4]);
                    } else {
                        gfx.drawRegion(_entry.image, numericConstants[1], numericConstants[1], _entry.image.getWidth(), _entry.image.getHeight(), numericConstants[1], xPos, yPos, numericConstants[4]);
                    }
                }

                _entry.createdAt = System.currentTimeMillis();
            }
        } else {
            // Sheet frames are drawn like in drawFrame, except that the transform and anchor come
            // from constants instead of flipX and flipY.
            gfx.drawRegion(sheetImages[frameTable[frameId][numericConstants[1]]],
                    frameTable[frameId][numericConstants[2]],
                    frameTable[frameId][numericConstants[3]],
                    frameTable[frameId][numericConstants[4]],
                    frameTable[frameId][numericConstants[5]], numericConstants[1], xPos, yPos, numericConstants[4]);
        }

    }

    public static void releaseSheets() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // After this, the draw and ensure methods fail on in-table frames until loadSheets runs
        // again.
        sheetImages = null;
        System.gc();
    }

    // Returns "" when the trailing two-byte checksum does not match.
    private static String decodeString(byte[] buf) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        int _len = buf.length - 2;
        byte[] _tmp = new byte[_len];
        byte[] _k = new byte[]{};

        for (int _chk = 0; _chk < _len; ++_chk) {
            // Same byte transform as MemoryMonitor.decodeString, with the key byte chosen by
            // ((i*7+3) & 15) and the subtracted byte by (i & 15).
            _tmp[_chk] = (byte) ((((buf[_chk] & 255) ^ ((_chk * 13) & 255)) ^ (_k[((_chk * 7) + 3) & 15] & 255)) - (_k[_chk & 15] & 255) & 255);
        }
        int _chk1 = 0;

        for (int _i = 0; _i < _len; ++_i) {
            // Hash of the decoded bytes kept to 16 bits, compared with the last two input bytes
            // read high byte first.
            _chk1 = ((_chk1 * 31) + (_tmp[_i] & 255)) & 0xFFFF;
        }

        if (_chk1 != (((buf[_len] & 255) << 8) | (buf[_len + 1] & 255))) {
            return "";
        }
        try {
            return new String(_tmp, 0, _len, "UTF-8");
        } catch (Exception _ex) {
            return "";
        }
    }

    public static void reloadFrames() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // The instance is discarded; only the constructor's reload of the static table matters.
        new SpriteSheet();
    }

    public static void loadSheets() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // The old array is dropped and collected before the five new images load, so two sets of
        // sheets are not held at once.
        sheetImages = null;
        System.gc();
        Image[] _arr = new Image[numericConstants[0]];
        _arr[numericConstants[1]] = GameScreen.loadImage(sheetPath0);
        _arr[numericConstants[2]] = GameScreen.loadImage(sheetPath1);
        _arr[numericConstants[3]] = GameScreen.loadImage(sheetPath2);
        _arr[numericConstants[4]] = GameScreen.loadImage(sheetPath3);
        _arr[numericConstants[5]] = GameScreen.loadImage(sheetPath4);
        // The array is published only once all five slots are filled.
        sheetImages = _arr;
        int[] _b = new int[(numericConstants[2])];
        _b[numericConstants[1]] = numericConstants[6];
        Image.createRGBImage(_b, numericConstants[2], numericConstants[2], numericConstants[2] != 0);
    }

    // Each constant is packed into four chars, most significant first.
    private static void initNumericConstants() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String _v0 = encodedConstants;
        // Integer division drops any incomplete final group of chars.
        int _v1 = _v0.length() / 4;
        numericConstants = new int[_v1];
        for (int _v2 = 0; _v2 < _v1; ++_v2) {
            // Chars 0, 0, 0, 0x10 unpack to 16.
            numericConstants[_v2] = (_v0.charAt(_v2 * 4) << 24) | (_v0.charAt(_v2 * 4 + 1) << 16) | (_v0.charAt(_v2 * 4 + 2) << 8) | (_v0.charAt(_v2 * 4 + 3));
        }
    }

    public static void cacheImage(int frameId, byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        ImageEntry _entry = null;
        // An entry that is pending after a request gets its image filled in place, which ends the
        // 60 s re-request cycle in drawFrame.
        if ((_entry = (ImageEntry)entryCache.get(String.valueOf(frameId))) == null) {
            _entry = new ImageEntry();
            entryCache.put(String.valueOf(frameId), _entry);
        }
        _entry.image = Codec.createImage(data);
        // The raw bytes are also saved under the frame id string, which is the record the draw
        // methods load on a cache miss, unless GameMidlet.modeFlag equals numericConstants[2].
        if (GameMidlet.modeFlag != numericConstants[2]) {
            RMS.saveData(String.valueOf(frameId), data);
        }

    }

    public static void evictStaleEntries() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        try {
            Enumeration _keys = entryCache.keys();

            while(_keys.hasMoreElements()) {
                String _key = (String)_keys.nextElement();
                ImageEntry _entry = (ImageEntry)entryCache.get(_key);
                // An entry is dropped once 180,000 ms (three minutes) have passed since it was
                // last drawn. A dropped frame goes back through record loading or a new request on
                // its next draw.
                if (System.currentTimeMillis() - _entry.createdAt > 180000L) {
                    entryCache.remove(_key);
                }
            }
        } catch (Exception e) {
        }
    }
}
