/*
 * Draws sprite frames either as regions of preloaded sprite sheets or as separate per-frame images
 * fetched on demand. loadFrameTable fills frameTable from a stored record, and loadImages fills
 * sheetImages; both must be loaded before any draw or isFrameMissing call, since those index them
 * directly. When a frame's table values fit inside its sheet, drawFrame draws that region.
 * Otherwise it falls back to entryCache, keyed by the frame id as a string: it loads the image
 * from a local record and, when none decodes, asks the server through PacketSender, repeating the
 * request only after more than a minute. cacheFrameImage stores images that arrive later, and
 * evictStaleEntries drops entries unused for three minutes.
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteFrame {

    /**
     * Source rectangle, set only by the five-argument constructor, which does not store its id.
     */
    public short srcX, srcY, srcWidth, srcHeight;
    /**
     * One row per frame: the sheet index and four shorts, in columns chosen by configValues[1]
     * through [5]; the first and third shorts are checked against sheet width and the second and
     * fourth against sheet height.
     */
    public static int[][] frameTable;
    private static Image[] sheetImages;
    /**
     * Maps a decimal frame-id string to a CachedImage2; an entry whose image is null marks a frame
     * already requested from the server.
     */
    public static Hashtable entryCache;
    private static int[] configValues;
    private static String configData;
    private static String imagePath0;
    private static String imagePath1;
    private static String imagePath2;
    private static String imagePath3;
    private static String imagePath4;
    private static String frameDataPath;
    private static int guardValue;

    public SpriteFrame(int id, int x, int y, int width, int height) {
        srcX = (short) x;
        srcY = (short) y;
        srcWidth = (short) width;
        srcHeight = (short) height;
    }

    /**
     * The instance holds nothing; constructing it only loads the static frame table.
     */
    public SpriteFrame() {
        loadFrameTable();
    }

    static {
        initStrings();
        initConfig();
        entryCache = new Hashtable();
    }

    private static void loadFrameTable() {
        if (guardValue == guardValue) {
            try {
                DataInputStream dataInputStream = new DataInputStream(
                        new ByteArrayInputStream(RMS.loadRecord(frameDataPath)));
                // Record layout: a short count, then for each frame one unsigned byte and four
                // signed shorts, all big-endian as DataInputStream reads them.
                short count = dataInputStream.readShort();
                frameTable = new int[count][configValues[0]];
                for (int i = configValues[1]; i < count; i++) {
                    frameTable[i][configValues[1]] = dataInputStream.readUnsignedByte();
                    frameTable[i][configValues[2]] = dataInputStream.readShort();
                    frameTable[i][configValues[3]] = dataInputStream.readShort();
                    frameTable[i][configValues[4]] = dataInputStream.readShort();
                    frameTable[i][configValues[5]] = dataInputStream.readShort();
                }
            } catch (Exception e) {
            }
        }
    }

    public static void drawFrame(ScaledGraphics g, int frameId, int x,
                                 int y, int transform, int anchor) {
        if (guardValue == guardValue) {
            // The sheet is used only when the id is inside the table and all four values are
            // strictly below the sheet's width or height; otherwise the frame is drawn as a
            // standalone image.
            if (frameId < frameTable.length
                    && frameTable[frameId][configValues[2]] < sheetImages[frameTable[frameId][configValues[1]]].getWidth()
                    && frameTable[frameId][configValues[4]] < sheetImages[frameTable[frameId][configValues[1]]].getWidth()
                    && frameTable[frameId][configValues[3]] < sheetImages[frameTable[frameId][configValues[1]]].getHeight()
                    && frameTable[frameId][configValues[5]] < sheetImages[frameTable[frameId][configValues[1]]].getHeight()) {
                g.drawRegionTile(sheetImages[frameTable[frameId][configValues[1]]], frameTable[frameId][configValues[2]],
                        frameTable[frameId][configValues[3]], frameTable[frameId][configValues[4]],
                        frameTable[frameId][configValues[5]], transform, x, y, anchor);
            } else {
                CachedImage2 image2 = (CachedImage2) entryCache.get(String.valueOf(frameId));
                // The entry is cached before loading, so even a failed load leaves a placeholder
                // that throttles later requests.
                if (image2 == null) {
                    image2 = new CachedImage2();
                    entryCache.put(String.valueOf(frameId), image2);
                    byte[] data = RMS.loadRecord(String.valueOf(frameId));
                    image2.image = ImageDecoder.decode(data);
                    if (image2.image == null) {
                        image2.lastUsed = System.currentTimeMillis();
                        // With no local copy, lastUsed records the request time before the server
                        // is asked for the frame.
                        PacketSender.getInstance().sendIntG(frameId);
                    }
                } else if (image2.image == null && System.currentTimeMillis() - image2.lastUsed > 60000) {
                    image2.lastUsed = System.currentTimeMillis();
                    PacketSender.getInstance().sendIntG(frameId);
                }
                if (image2 != null) {
                    if (image2.image != null) {
                        g.drawRegionTile(image2.image, configValues[1], configValues[1], image2.image.getWidth(), image2.image
                                .getHeight(), transform, x, y, anchor);
                    }
                    // Refreshed on every draw attempt, so evictStaleEntries measures time since
                    // last use rather than since creation.
                    image2.createdAt = System.currentTimeMillis();
                    return;
                }
            }
        }
    }

    public static int getFrameHeight(int i) {
        if (guardValue == guardValue) {
            // Returns the fourth short, the value the draw check compares with sheet height.
            return frameTable[i][configValues[5]];
        }
        return 0;
    }

    /**
     * Runs the same sheet check, cache lookup, load and server request as drawFrame but returns a
     * flag instead of drawing. The configValues[1] result comes right after an entry is created,
     * whether or not its image decoded, and right after a re-request; the configValues[2] result
     * comes when the sheet region fits, the image is present, or the minute has not yet passed.
     */
    public static boolean isFrameMissing(int frameId) {
        if (guardValue == guardValue) {
            if (frameId < frameTable.length
                    && frameTable[frameId][configValues[2]] < sheetImages[frameTable[frameId][configValues[1]]].getWidth()
                    && frameTable[frameId][configValues[4]] < sheetImages[frameTable[frameId][configValues[1]]].getWidth()
                    && frameTable[frameId][configValues[3]] < sheetImages[frameTable[frameId][configValues[1]]].getHeight()
                    && frameTable[frameId][configValues[5]] < sheetImages[frameTable[frameId][configValues[1]]].getHeight())
                return configValues[2] != 0;
            CachedImage2 image2 = (CachedImage2) entryCache.get(String.valueOf(frameId));
            if (image2 == null) {
                image2 = new CachedImage2();
                entryCache.put(String.valueOf(frameId), image2);
                byte[] data = RMS.loadRecord(String.valueOf(frameId));
                image2.image = ImageDecoder.decode(data);
                if (image2.image == null) {
                    image2.lastUsed = System.currentTimeMillis();
                    PacketSender.getInstance().sendIntG(frameId);
                }
                return configValues[1] != 0;
            }
            if (image2.image != null)
                return configValues[2] != 0;
            if (image2.image == null && System.currentTimeMillis() - image2.lastUsed > 60000) {
                image2.lastUsed = System.currentTimeMillis();
                PacketSender.getInstance().sendIntG(frameId);
                return configValues[1] != 0;
            }
            return configValues[2] != 0;
        }
        return false;
    }

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guardValue == guardValue) {
            // The last two bytes are a big-endian 16-bit checksum over the decoded payload.
            int i = data.length - 2;
            byte[] out = new byte[i];
            byte[] k = {};
            for (int j = 0; j < i; j++) {
                out[j] = (byte) ((((data[j] & 255) ^ (j * 13 & 255)) ^ (k[(j * 7 + 3) & 0xf] & 255)) - (k[j & 0xf] & 255) & 255);
            }
            int cs = 0;
            for (int n = 0; n < i; n++) {
                // Same 16-bit rolling hash: bytes 1 then 2 give 1, then 33.
                cs = cs * 31 + (out[n] & 255) & 65535;
            }
            if (cs != ((data[i] & 255) << 8 | (data[i + 1] & 255))) {
                return "";
            }
            try {
                return new String(out, 0, i, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
        return null;
    }

    public static void initialize() {
        if (guardValue == guardValue) {
            // The constructor performs the load, so this is the way callers fill frameTable.
            new SpriteFrame();
        }
    }

    private static void initStrings() {
        if (guardValue == guardValue) {
            // These decodes must finish before initConfig reads configData.
            imagePath0 = decodeString(new byte[] {});
            imagePath1 = decodeString(new byte[] {});
            imagePath2 = decodeString(new byte[] {});
            imagePath3 = decodeString(new byte[] {});
            imagePath4 = decodeString(new byte[] {});
            frameDataPath = decodeString(new byte[] {});
            configData = decodeString(new byte[] {});
        }
    }

    /**
     * Same lookup and request throttling as the six-argument version, but both paths pass config
     * ints in place of transform and anchor, and a tall standalone image is split into rows chosen
     * by subFrame.
     */
    public static void drawFrame(ScaledGraphics g, int frameId, int x,
                                 int y, int transform, int anchor, int subFrame) {
        if (guardValue == guardValue) {
            if (frameId < frameTable.length
                    && frameTable[frameId][configValues[2]] < sheetImages[frameTable[frameId][configValues[1]]].getWidth()
                    && frameTable[frameId][configValues[4]] < sheetImages[frameTable[frameId][configValues[1]]].getWidth()
                    && frameTable[frameId][configValues[3]] < sheetImages[frameTable[frameId][configValues[1]]].getHeight()
                    && frameTable[frameId][configValues[5]] < sheetImages[frameTable[frameId][configValues[1]]].getHeight()) {
                g.drawRegionTile(sheetImages[frameTable[frameId][configValues[1]]], frameTable[frameId][configValues[2]],
                        frameTable[frameId][configValues[3]], frameTable[frameId][configValues[4]],
                        frameTable[frameId][configValues[5]], configValues[1], x, y, configValues[4]);
            } else {
                CachedImage2 image2 = (CachedImage2) entryCache.get(String.valueOf(frameId));
                if (image2 == null) {
                    image2 = new CachedImage2();
                    entryCache.put(String.valueOf(frameId), image2);
                    byte[] data = RMS.loadRecord(String.valueOf(frameId));
                    image2.image = ImageDecoder.decode(data);
                    if (image2.image == null) {
                        image2.lastUsed = System.currentTimeMillis();
                        PacketSender.getInstance().sendIntG(frameId);
                    }
                } else if (image2.image == null && System.currentTimeMillis() - image2.lastUsed > 60000) {
                    image2.lastUsed = System.currentTimeMillis();
                    PacketSender.getInstance().sendIntG(frameId);
                }
                if (image2 != null) {
                    if (image2.image != null) {
                        // Tall images hold several frames stacked vertically; draw only the selected one.
                        if (image2.image.getHeight() > configValues[7]) {
                            int width = image2.image.getWidth();
                            // Rows are the image height divided by configValues[4]: a 120-pixel
                            // image with a divisor of 4 gives rows of 30, and subFrame 2 starts at
                            // y 60.
                            int rowHeight = image2.image.getHeight() / configValues[4];
                            g.drawRegionTile(image2.image, configValues[1], subFrame * rowHeight, width, rowHeight,
                                    configValues[1], x, y, configValues[4]);
                        } else {
                            g.drawRegionTile(image2.image, configValues[1], configValues[1], image2.image.getWidth(),
                                    image2.image.getHeight(), configValues[1], x, y, configValues[4]);
                        }
                    }
                    image2.createdAt = System.currentTimeMillis();
                    return;
                }
            }
        }
    }

    public static void loadImages() {
        if (guardValue == guardValue) {
            // Dropping the old sheets and running System.gc before loading avoids holding old and
            // new images at once; the new array is published only after all five loads.
            sheetImages = null;
            System.gc();
            Image[] images = new Image[configValues[0]];
            images[configValues[1]] = GameScreen.loadImage(imagePath0);
            images[configValues[2]] = GameScreen.loadImage(imagePath1);
            images[configValues[3]] = GameScreen.loadImage(imagePath2);
            images[configValues[4]] = GameScreen.loadImage(imagePath3);
            images[configValues[5]] = GameScreen.loadImage(imagePath4);
            SpriteFrame.sheetImages = images;
            int[] rgb = new int[configValues[2]];
            rgb[configValues[1]] = configValues[6];
            Image.createRGBImage(rgb, configValues[2], configValues[2], configValues[2] != 0);
        }
    }

    // Unpacks four chars of the pooled string into each int.
    private static void initConfig() {
        if (guardValue == guardValue) {
            String s = configData;
            int count = s.length() / 4;
            configValues = new int[count];
            for (int i = 0; i < count; i++) {
                configValues[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
            }
        }
    }

    public static void releaseImages() {
        if (guardValue == guardValue) {
            // The next draw or isFrameMissing call must come after loadImages, because their sheet
            // check reads sheetImages directly.
            sheetImages = null;
            System.gc();
        }
    }

    public static void cacheFrameImage(int frameIndex, byte[] data) {
        if (guardValue == guardValue) {
            // Creates the entry if no draw has requested this frame yet, so the bytes are kept
            // either way.
            CachedImage2 image2 = (CachedImage2) SpriteFrame.entryCache.get(String.valueOf(frameIndex));
            if (image2 == null) {
                image2 = new CachedImage2();
                entryCache.put(String.valueOf(frameIndex), image2);
            }
            // A failed decode leaves the image null without touching lastUsed, so the per-minute
            // retry in the draw path still applies.
            image2.image = ImageDecoder.decode(data);
            if (GameMidlet.version != configValues[2]) {
                // Persisting under the frame id lets RMS.loadRecord find the image on a later
                // first miss; this is skipped when GameMidlet.version equals configValues[2].
                RMS.saveRecord(String.valueOf(frameIndex), data);
            }
        }
    }

    public static void evictStaleEntries() {
        if (guardValue == guardValue) {
            try {
                Enumeration keys = SpriteFrame.entryCache.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    CachedImage2 image2 = (CachedImage2) SpriteFrame.entryCache.get(key);
                    // Entries are removed when more than 180000 ms, three minutes, have passed
                    // since createdAt was last set.
                    if (System.currentTimeMillis() - image2.createdAt > 180000) {
                        SpriteFrame.entryCache.remove(key);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
