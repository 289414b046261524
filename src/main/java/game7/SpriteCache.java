/*
 * Draws numbered sprite frames either as regions of up to five preloaded sheet images or, for
 * frames the table cannot place on a sheet, from a cache of single images kept per id, filled from
 * record storage or requested through MessageSender. The frame table comes from a record store
 * through loadFrames, which the no-argument constructor and reloadFrames trigger. loadSheets must
 * then fill sheets before draw, isFrameReady or the row-based draw are called, since all of them
 * index it. Cache entries are keyed by the decimal id string, replaced by setImage, time-stamped
 * on each draw and expired by pruneCache.
 */
package game7;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteCache
{
    /**
     * One row per frame id, filled by loadFrames: a sheet index followed by four values that are
     * checked against that sheet's width and height.
     */
    public static int[][] frames;
    private static Image[] sheets;
    /**
     * Maps String.valueOf(id) to a CachedImage; it is created in the static initializer, so
     * lookups work before any frames or sheets are loaded.
     */
    public static Hashtable entries;
    /**
     * This and the next three fields are set only by the five-argument constructor.
     */
    public short left;
    public short top;
    public short right;
    public short bottom;
    private static String sheetPath1;
    private static String sheetPath2;
    private static String sheetPath3;
    private static String sheetPath4;
    private static String sheetPath5;
    private static String framesStoreName;
    private static String constantsData;
    private static int[] constants;


    private static void loadFrames()
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        try
        {
            DataInputStream stream =
                new DataInputStream(new ByteArrayInputStream(RMS.load(framesStoreName)));
            // The record starts with a signed short count, and each frame then takes one unsigned
            // byte and four signed shorts, nine bytes in all, so 10 frames need 2 + 90 bytes.
            int count = stream.readShort();
            // All rows are allocated before reading, so a record that ends early leaves the later
            // rows at zero.
            SpriteCache.frames = new int[count][SpriteCache.constants[0]];

            for (int index = SpriteCache.constants[1]; index < count; ++index)
            {
                SpriteCache.frames[index][SpriteCache.constants[1]] =
                    stream.readUnsignedByte();
                SpriteCache.frames[index][SpriteCache.constants[2]] =
                    stream.readShort();
                SpriteCache.frames[index][SpriteCache.constants[3]] =
                    stream.readShort();
                SpriteCache.frames[index][SpriteCache.constants[4]] =
                    stream.readShort();
                SpriteCache.frames[index][SpriteCache.constants[5]] =
                    stream.readShort();
            }
        }
        catch (Exception e)
        {
        }
    }

    public static void reloadFrames()
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        // The instance is discarded; constructing it only serves to run loadFrames.
        new SpriteCache();
    }

    public static void loadSheets()
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        // Dropping the old array and collecting first lets the previous sheets be freed before the
        // new ones are decoded.
        SpriteCache.sheets = null;
        System.gc();

        Image[] images = new Image[SpriteCache.constants[0]];
        images[SpriteCache.constants[1]] =
            GameCanvasScreen.loadImage(sheetPath1);
        images[SpriteCache.constants[2]] =
            GameCanvasScreen.loadImage(sheetPath2);
        images[SpriteCache.constants[3]] =
            GameCanvasScreen.loadImage(sheetPath3);
        images[SpriteCache.constants[4]] =
            GameCanvasScreen.loadImage(sheetPath4);
        images[SpriteCache.constants[5]] =
            GameCanvasScreen.loadImage(sheetPath5);
        // sheets stays null until all five loads have finished.
        SpriteCache.sheets = images;

        // Creates a small RGB image; the result is not kept
        int[] pixels = new int[SpriteCache.constants[2]];
        pixels[SpriteCache.constants[1]] = SpriteCache.constants[6];
        Image.createRGBImage(pixels, SpriteCache.constants[2],
            SpriteCache.constants[2], SpriteCache.constants[2] != 0);
    }

    public static void releaseSheets()
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        SpriteCache.sheets = null;
        System.gc();
    }

    /**
     * id is not stored; each bound is narrowed to short, so 40000 would be stored as -25536.
     */
    public SpriteCache(int id, int left, int top, int right, int bottom)
    {
        this.left = (short) left;
        this.top = (short) top;
        this.right = (short) right;
        this.bottom = (short) bottom;
    }

    public SpriteCache()
    {
        loadFrames();
    }

    public static void draw(ScaledGraphics graphics, int id, int x, int y, int transform,
        int anchor)
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        // Frames outside the loaded sheets come from the image cache
        if ((id >= frames.length)
             || (frames[id][constants[2]] >= sheets[frames[id][constants[1]]]
                                                  .getWidth()) ||
             (frames[id][constants[4]] >= sheets[frames[id][constants[1]]]
                                                   .getWidth()) ||
             (frames[id][constants[3]] >= sheets[frames[id][constants[1]]]
                                                   .getHeight()) ||
             (frames[id][constants[5]] >= sheets[frames[id][constants[1]]]
                                                   .getHeight()))
        {
            // A frame uses the cache when its id is past the table or any of its four values
            // reaches the sheet's width or height, for example a value of 256 on a sheet 256
            // pixels wide.
            CachedImage entry = (CachedImage) entries.get(String.valueOf(id));

            // On the first miss the record stored under the id is decoded; if that gives no image,
            // hits records the request time and the id is requested through MessageSender.
            if (entry == null)
            {
                entry = new CachedImage();
                entries.put(String.valueOf(id), entry);
                entry.image =
                    ImageDecoder.decode(RMS.load(String.valueOf(id)));

                if (entry.image == null)
                {
                    entry.hits = System.currentTimeMillis();
                    MessageSender.getInstance().sendIntI(id);
                }
            }
            else if ((entry.image == null) &&
                    ((System.currentTimeMillis() - entry.hits) > 60000L))
            {
                // A missing image is requested again at most once every 60000 ms, measured from
                // hits.
                entry.hits = System.currentTimeMillis();
                MessageSender.getInstance().sendIntI(id);
            }

            if (entry != null)
            {
                if (entry.image != null)
                {
                    graphics.drawRegion(entry.image, constants[1], constants[1],
                        entry.image.getWidth(), entry.image.getHeight(), transform, x, y, anchor);
                }

                // Each draw refreshes createdAt, even while the image is missing, so pruneCache
                // keeps entries that are still in use.
                entry.createdAt = System.currentTimeMillis();
            }
        }
        else
        {
            // Sheet path: the row's first value picks the sheet and the other four are passed as
            // the region.
            graphics.drawRegion(sheets[frames[id][constants[1]]],
                frames[id][constants[2]], frames[id][constants[3]],
                frames[id][constants[4]], frames[id][constants[5]], transform, x, y, anchor);
        }
    }

    /**
     * Runs the same lookup and request steps as draw without drawing or touching createdAt; a new
     * or re-requested entry returns the constants[1] result, while a loaded image, a frame on a
     * sheet, or a missing image still inside the 60000 ms window returns the constants[2] result.
     */
    public static boolean isFrameReady(int id)
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        if ((id >= frames.length)
             || (frames[id][constants[2]] >= sheets[frames[id][constants[1]]]
                                                  .getWidth()) ||
             (frames[id][constants[4]] >= sheets[frames[id][constants[1]]]
                                                   .getWidth()) ||
             (frames[id][constants[3]] >= sheets[frames[id][constants[1]]]
                                                   .getHeight()) ||
             (frames[id][constants[5]] >= sheets[frames[id][constants[1]]]
                                                   .getHeight()))
        {
            CachedImage entry = (CachedImage) entries.get(String.valueOf(id));

            if (entry == null)
            {
                entry = new CachedImage();
                entries.put(String.valueOf(id), entry);
                entry.image =
                    ImageDecoder.decode(RMS.load(String.valueOf(id)));

                if (entry.image == null)
                {
                    entry.hits = System.currentTimeMillis();
                    MessageSender.getInstance().sendIntI(id);
                }

                return constants[1] != 0;
            }
            else if (entry.image != null)
            {
                return constants[2] != 0;
            }
            else if ((entry.image == null) &&
                    ((System.currentTimeMillis() - entry.hits) > 60000L))
            {
                entry.hits = System.currentTimeMillis();
                MessageSender.getInstance().sendIntI(id);

                return constants[1] != 0;
            }
        }

        return constants[2] != 0;
    }

    /**
     * Returns the frame's last table value, the one draw compares with the sheet height; there is
     * no bounds check, so id must be below frames.length.
     */
    public static int getBottom(int id)
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        return frames[id][constants[5]];
    }

    /**
     * Follows the same cache and request steps as the other draw, but passes constants[1] and
     * constants[4] where that one passes transform and anchor, and can draw a single band of a
     * tall cached image.
     */
    public static void draw(ScaledGraphics graphics, int id, int x, int y, int transform,
        int anchor, int row)
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        if ((id >= frames.length)
             || (frames[id][constants[2]] >= sheets[frames[id][constants[1]]]
                                                  .getWidth()) ||
             (frames[id][constants[4]] >= sheets[frames[id][constants[1]]]
                                                   .getWidth()) ||
             (frames[id][constants[3]] >= sheets[frames[id][constants[1]]]
                                                   .getHeight()) ||
             (frames[id][constants[5]] >= sheets[frames[id][constants[1]]]
                                                   .getHeight()))
        {
            CachedImage entry = (CachedImage) entries.get(String.valueOf(id));

            if (entry == null)
            {
                entry = new CachedImage();
                entries.put(String.valueOf(id), entry);
                entry.image =
                    ImageDecoder.decode(RMS.load(String.valueOf(id)));

                if (entry.image == null)
                {
                    entry.hits = System.currentTimeMillis();
                    MessageSender.getInstance().sendIntI(id);
                }
            }
            else if ((entry.image == null) &&
                    ((System.currentTimeMillis() - entry.hits) > 60000L))
            {
                entry.hits = System.currentTimeMillis();
                MessageSender.getInstance().sendIntI(id);
            }

            if (entry != null)
            {
                if (entry.image != null)
                {
                    // Tall images hold several rows; draw only the requested one
                    if (entry.image.getHeight() > constants[7])
                    {
                        // The image is split into constants[4] equal bands; for example, a
                        // 120-pixel image split into 3 gives 40-pixel bands, and row 2 starts at y
                        // 80.
                        graphics.drawRegion(entry.image, constants[1], row *
                            (entry.image.getHeight() / constants[4]), entry.image.getWidth(),
                            entry.image.getHeight() / constants[4], constants[1], x, y, constants[4]);
                    }
                    else
                    {
                        graphics.drawRegion(entry.image, constants[1], constants[1],
                            entry.image.getWidth(), entry.image.getHeight(), constants[1], x, y,
                            constants[4]);
                    }
                }

                entry.createdAt = System.currentTimeMillis();
            }
        }
        else
        {
            graphics.drawRegion(sheets[frames[id][constants[1]]],
                frames[id][constants[2]], frames[id][constants[3]],
                frames[id][constants[4]], frames[id][constants[5]], constants[1], x, y,
                constants[4]);
        }
    }

    // Decodes the bytes and checks the trailing 16-bit checksum
    private static String decodeString(byte[] data)
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        // The trailing two bytes are the checksum, so the input must hold at least two bytes.
        byte[] decoded = new byte[data.length - 2];
        byte[] key = new byte[0];

        for (int index = 0; index < decoded.length; ++index)
        {
            decoded[index] = (byte) ((((data[index] & 0x000000FF) ^ (index * 13 & 0x000000FF)
                            ^ (key[(index * 7 + 3 & 0x0000000F)] & 0x000000FF)) -
                        (key[index & 0x0000000F] & 0x000000FF)) & 0x000000FF);
        }

        int checksum = 0;

        for (int index = 0; index < decoded.length; ++index)
        {
            // The same 31-based hash, kept to 16 bits.
            checksum = checksum * 31 + (decoded[index] & 0x000000FF) & 0x0000FFFF;
        }

        if (checksum != (((data[decoded.length] & 0x000000FF) << 8) |
                (data[decoded.length + 1] & 0x000000FF)))
        {
            // Returns an empty string on a checksum mismatch rather than throwing.
            return "";
        }

        try
        {
            return new String(decoded, 0, decoded.length, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    private static void initStrings()
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        SpriteCache.sheetPath1 = decodeString(new byte[]
            {
            });
        SpriteCache.sheetPath2 = decodeString(new byte[]
            {
            });
        SpriteCache.sheetPath3 = decodeString(new byte[]
            {
            });
        SpriteCache.sheetPath4 = decodeString(new byte[]
            {
            });
        SpriteCache.sheetPath5 = decodeString(new byte[]
            {
            });
        SpriteCache.framesStoreName = decodeString(new byte[]
            {
            });
        // constantsData must be decoded here before initConstants unpacks it.
        SpriteCache.constantsData = decodeString(new byte[]
            {
            });
    }

    // Packs every four characters into one int
    private static void initConstants()
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        String data = SpriteCache.constantsData;

        // Characters beyond the last full group of four are ignored.
        SpriteCache.constants = new int[data.length() / 4];

        for (int index = 0; index < SpriteCache.constants.length; ++index)
        {
            // Each group of four characters becomes one int, first character highest.
            SpriteCache.constants[index] =
                (data.charAt(index * 4) << 24) | (data.charAt(index * 4 + 1) << 16) |
                (data.charAt(index * 4 + 2) << 8) | data.charAt(index * 4 + 3);
        }
    }

    /**
     * Creates the entry if it is absent and replaces its image with the decoded bytes; hits and
     * createdAt are left unchanged.
     */
    public static void setImage(int id, byte[] data)
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        CachedImage entry = (CachedImage) entries.get(String.valueOf(id));

        if (entry == null)
        {
            entry = new CachedImage();
            entries.put(String.valueOf(id), entry);
        }

        entry.image = ImageDecoder.decode(data);

        // The bytes are saved under the decimal id, where draw's first-miss load can find them,
        // unless GameMidlet.startLevel equals constants[2].
        if (GameMidlet.startLevel != constants[2])
        {
            RMS.save(String.valueOf(id), data);
        }
    }

    public static void pruneCache()
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        try
        {
            // Any exception ends the sweep silently, leaving the remaining entries for the next
            // call.
            Enumeration keys = SpriteCache.entries.keys();

            while (keys.hasMoreElements())
            {
                String key = (String) keys.nextElement();
                CachedImage entry = (CachedImage) SpriteCache.entries.get(key);

                // Drops entries unused for three minutes
                if ((System.currentTimeMillis() - entry.createdAt) > 180000L)
                {
                    // Removes the entry whether or not its image loaded, so a later draw decodes
                    // it again from storage or requests it.
                    SpriteCache.entries.remove(key);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    static
    {
        // initConstants reads constantsData, so string decoding must come first.
        initStrings();
        initConstants();
        entries = new Hashtable();
    }

    private static int opaque;
}
