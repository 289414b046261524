/*
 * Draws numbered frames from one of two sources. The first is a set of preloaded sheet images,
 * addressed through a frame table read from a record store. The second, used when a frame is past
 * the table's end or its region does not fit its sheet, is a per-frame image cache keyed by the
 * frame number as text. A cache miss loads the frame's own record; if that gives no image, the
 * frame is requested over the network, and the request is repeated no more often than once a
 * minute. Images that arrive later go through storeFrame, and purgeStale evicts entries that have
 * not been drawn for three minutes. loadImages must run before any drawing or ensureLoaded call,
 * because the table path reads sheets.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    /**
     * Maps the frame number as text to its CachedImage; it holds entries for pending requests,
     * with a null image, as well as loaded ones.
     */
    public static Hashtable cache;
    private static String sheetPath0;
    private static String sheetPath1;
    private static String sheetPath2;
    private static String sheetPath3;
    private static String sheetPath4;
    private static String frameTableRecord;
    private static String constantsText;
    /**
     * One row per frame: column constants[1] holds the sheet index and columns constants[2]
     * through constants[5] hold the four region values.
     */
    public static int[][] frameTable;
    private static Image[] sheets;
    private static int guard = 0;
    private static int[] constants;

    static {
        initStrings();
        initConstants();
        cache = new Hashtable();
    }

    public short startX;
    public short startY;
    public short endX;
    public short endY;

    public SpriteSheet(int image, int startX, int startY, int endX, int endY) {
        this.startX = (short) startX;
        this.startY = (short) startY;
        this.endX = (short) endX;
        this.endY = (short) endY;
    }

    public SpriteSheet() {
        // Constructing an instance only reloads the shared static frame table; reloadFrames relies
        // on this.
        readFrameTable();
    }

    private static void readFrameTable() {
        if (guard != guard) {
            int value = guard;
        }
        try {
            // Record layout: a short frame count, then per frame an unsigned byte and four shorts
            // (9 bytes), so 3 frames take 2+27 = 29 bytes.
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(RMS.readRecord(frameTableRecord)));
            short numFrames = input.readShort();
            // If reading fails after this allocation, the remaining rows stay zero; if it fails
            // before, the previous table is kept.
            frameTable = new int[numFrames][constants[0]];

            for (int i = constants[1]; i < numFrames; i++) {
                frameTable[i][constants[1]] = input.readUnsignedByte();
                frameTable[i][constants[2]] = input.readShort();
                frameTable[i][constants[3]] = input.readShort();
                frameTable[i][constants[4]] = input.readShort();
                frameTable[i][constants[5]] = input.readShort();
            }
        } catch (Exception ignore) {
        }
    }

    public static void drawFrame(ScaledGraphics g, int frame, int x, int y, int trans, int anchor) {
        if (guard != guard) {
            int value = guard;
        }
        // The sheet path is used only when the frame is inside the table and columns constants[2]
        // and constants[4] are below the sheet width and columns constants[3] and constants[5] are
        // below its height. Anything else falls through to the per-frame cache.
        if (frame < frameTable.length && frameTable[frame][constants[2]] < sheets[frameTable[frame][constants[1]]].getWidth() && frameTable[frame][constants[4]] < sheets[frameTable[frame][constants[1]]].getWidth() && frameTable[frame][constants[3]] < sheets[frameTable[frame][constants[1]]].getHeight() && frameTable[frame][constants[5]] < sheets[frameTable[frame][constants[1]]].getHeight()) {
            g.drawRegion(sheets[frameTable[frame][constants[1]]], frameTable[frame][constants[2]], frameTable[frame][constants[3]], frameTable[frame][constants[4]], frameTable[frame][constants[5]], trans, x, y, anchor);
        } else {
            CachedImage img = (CachedImage) cache.get(String.valueOf(frame));

            if (img == null) {
                img = new CachedImage();
                cache.put(String.valueOf(frame), img);
                // On the first miss, the frame's own record is tried before any network request is
                // made.
                img.image = ImageDecoder.decode(RMS.readRecord(String.valueOf(frame)));
                if (img.image == null) {
                    img.lastUsedTime = System.currentTimeMillis();
                    NetworkClient.getInstance().sendIntMessageI(frame);
                }
            } else if (img.image == null && System.currentTimeMillis() - img.lastUsedTime > 60000L) {
                img.lastUsedTime = System.currentTimeMillis();
                NetworkClient.getInstance().sendIntMessageI(frame);
            }

            if (img != null) {
                if (img.image != null) {
                    g.drawRegion(img.image, constants[1], constants[1], img.image.getWidth(), img.image.getHeight(), trans, x, y, anchor);
                }
                // Stamped on every draw, even while the image is still missing; purgeStale evicts
                // by this time.
                img.loadTime = System.currentTimeMillis();
            }
        }

    }

    public static int getEndY(int frame) {
        if (guard != guard) {
            int value = guard;
        }
        // Reads the table directly, with no bounds check, so the frame must be inside the table.
        return frameTable[frame][constants[5]];
    }

    public static boolean ensureLoaded(int frame) {
        if (guard != guard) {
            int value = guard;
        }
        // Same sheet-bounds test as drawFrame. ensureLoaded never draws and never updates
        // loadTime, so checking a frame does not keep it from being purged.
        if (frame < frameTable.length && frameTable[frame][constants[2]] < sheets[frameTable[frame][constants[1]]].getWidth() && frameTable[frame][constants[4]] < sheets[frameTable[frame][constants[1]]].getWidth() && frameTable[frame][constants[3]] < sheets[frameTable[frame][constants[1]]].getHeight() && frameTable[frame][constants[5]] < sheets[frameTable[frame][constants[1]]].getHeight()) {
            return constants[2] != 0;
        } else {
            CachedImage img = (CachedImage) cache.get(String.valueOf(frame));

            if (img == null) {
                img = new CachedImage();
                cache.put(String.valueOf(frame), img);
                img.image = ImageDecoder.decode(RMS.readRecord(String.valueOf(frame)));
                if (img.image == null) {
                    img.lastUsedTime = System.currentTimeMillis();
                    NetworkClient.getInstance().sendIntMessageI(frame);
                }
                // The first miss gives the constants[1] result even if the record produced an
                // image.
                return constants[1] != 0;
            }

            if (img.image != null) {
                return constants[2] != 0;
            }

            if (img.image == null && System.currentTimeMillis() - img.lastUsedTime > 60000L) {
                img.lastUsedTime = System.currentTimeMillis();
                NetworkClient.getInstance().sendIntMessageI(frame);
                return constants[1] != 0;
            }

            // A request still inside its 60 s wait gives the constants[2] result, the same as a
            // loaded image.
            return constants[2] != 0;
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int value = guard;
        }
        int sourceLength = encoded.length - 2;
        byte[] buffer = new byte[sourceLength];
        byte[] keyData = {};
        for (int i = 0; i < sourceLength; i++) {
            int key = (encoded[i] & 0xff) ^ 13 * i;
            int keyIndex1 = i & 0x0f;
            int keyIndex2 = (keyIndex1 * 7 + 3) & 0x0f;
            key ^= keyData[keyIndex2];
            buffer[i] = (byte) ((key & 0xff) - (keyData[keyIndex1] & 0xff));
        }

        int checksum = 0;
        for (int i = 0; i < sourceLength; i++) {
            int value = (buffer[i] & 0xff);
            checksum = (checksum * 31 + value) & 0xffff;
        }

        // The last two bytes hold the expected checksum, high byte first.
        int expected = ((encoded[sourceLength] & 0xff) << 8) | (encoded[sourceLength + 1] & 0xff);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(buffer, 0, sourceLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void reloadFrames() {
        if (guard != guard) {
            int value = guard;
        }
        new SpriteSheet();
    }

    public static void loadImages() {
        if (guard != guard) {
            int value = guard;
        }
        // The old sheets are released and collected before the new ones are decoded, so both sets
        // are never in memory at once.
        sheets = null;
        System.gc();

        Image[] newSheets = new Image[constants[0]];
        newSheets[constants[1]] = GameScreen.loadImage(sheetPath0);
        newSheets[constants[2]] = GameScreen.loadImage(sheetPath1);
        newSheets[constants[3]] = GameScreen.loadImage(sheetPath2);
        newSheets[constants[4]] = GameScreen.loadImage(sheetPath3);
        newSheets[constants[5]] = GameScreen.loadImage(sheetPath4);

        // sheets is assigned only after all five loads finish, so the drawing paths never see a
        // partly filled array.
        sheets = newSheets;
        int[] pixels = new int[constants[2]];
        pixels[constants[1]] = constants[6];
        Image.createRGBImage(pixels, constants[2], constants[2], constants[2] != 0);
    }

    public static void drawFrameTiled(ScaledGraphics g, int frame, int x, int y, int periodStart, int period, int index) {
        if (guard != guard) {
            int value = guard;
        }
        // Unlike drawFrame, this path uses fixed transform and anchor values from constants and
        // ignores the caller's.
        if (frame < frameTable.length && frameTable[frame][constants[2]] < sheets[frameTable[frame][constants[1]]].getWidth() && frameTable[frame][constants[4]] < sheets[frameTable[frame][constants[1]]].getWidth() && frameTable[frame][constants[3]] < sheets[frameTable[frame][constants[1]]].getHeight() && frameTable[frame][constants[5]] < sheets[frameTable[frame][constants[1]]].getHeight()) {
            g.drawRegion(sheets[frameTable[frame][constants[1]]], frameTable[frame][constants[2]], frameTable[frame][constants[3]], frameTable[frame][constants[4]], frameTable[frame][constants[5]], constants[1], x, y, constants[4]);
        } else {
            CachedImage img = (CachedImage) cache.get(String.valueOf(frame));

            if (img == null) {
                img = new CachedImage();
                cache.put(String.valueOf(frame), img);
                img.image = ImageDecoder.decode(RMS.readRecord(String.valueOf(frame)));
                if (img.image == null) {
                    img.lastUsedTime = System.currentTimeMillis();
                    NetworkClient.getInstance().sendIntMessageI(frame);
                }
            } else if (img.image == null && System.currentTimeMillis() - img.lastUsedTime > 60000L) {
                img.lastUsedTime = System.currentTimeMillis();
                NetworkClient.getInstance().sendIntMessageI(frame);
            }

            if (img != null) {
                if (img.image != null) {
                    // An image taller than constants[7] is treated as a vertical strip of
                    // constants[4] equal rows, and index selects a row. A 120-pixel strip split
                    // into n rows uses rows 120/n high, starting at index*(120/n); integer
                    // division drops any leftover pixels at the bottom.
                    if (img.image.getHeight() > constants[7]) {
                        int width = img.image.getWidth();
                        int height = img.image.getHeight() / constants[4];
                        g.drawRegion(img.image, constants[1], index * height, width, height, constants[1], x, y, constants[4]);
                    } else {
                        g.drawRegion(img.image, constants[1], constants[1], img.image.getWidth(), img.image.getHeight(), constants[1], x, y, constants[4]);
                    }
                }
                img.loadTime = System.currentTimeMillis();
            }
        }

    }

    public static void unloadImages() {
        if (guard != guard) {
            int value = guard;
        }
        // Until loadImages runs again, any frame that takes the sheet path dereferences a null
        // array.
        sheets = null;
        System.gc();
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        sheetPath0 = decodeString(new byte[]{});
        sheetPath1 = decodeString(new byte[]{});
        sheetPath2 = decodeString(new byte[]{});
        sheetPath3 = decodeString(new byte[]{});
        sheetPath4 = decodeString(new byte[]{});
        frameTableRecord = decodeString(new byte[]{});
        constantsText = decodeString(new byte[]{});
    }

    public static void storeFrame(int frame, byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        CachedImage img = (CachedImage) cache.get(String.valueOf(frame));

        if (img == null) {
            img = new CachedImage();
            cache.put(String.valueOf(frame), img);
        }

        // Replaces the image of a pending or existing entry, so the next draw uses it without
        // another request.
        img.image = ImageDecoder.decode(data);
        // The data is persisted under the frame's record name, where later cache misses find it,
        // unless GameMidlet.fieldByte equals constants[2].
        if (GameMidlet.fieldByte != constants[2]) {
            RMS.writeRecord(String.valueOf(frame), data);
        }
    }

    public static void purgeStale() {
        if (guard != guard) {
            int value = guard;
        }
        try {
            // Hashtable's key enumeration is not fail-fast, so removing entries while iterating
            // does not throw.
            Enumeration keys = cache.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();

                CachedImage img = (CachedImage) cache.get(key);

                // An entry is evicted once it has not been drawn for more than 180000 ms (three
                // minutes).
                if (System.currentTimeMillis() - img.loadTime > 180000L) {
                    cache.remove(key);
                }
            }
        } catch (Exception ignore) {
        }
    }

    // Every four characters of the decoded text pack one int constant.
    private static void initConstants() {
        if (guard != guard) {
            int value = guard;
        }
        String encoded = constantsText;
        // Characters past the last full group of four are dropped.
        constants = new int[encoded.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }
    }

}
