/*
 * Splits an image into horizontal strips of a fixed height and draws one strip at a time. The
 * constructor derives the row count from the image height and precomputes each row's top offset.
 * drawRow passes that offset to ScaledGraphics.drawRegion, using tableConstants[0] as the source x
 * and frameWidth as the width. The static initializer must run initStrings before initNumbers2,
 * because the numbers are packed from the decoded constantsKey.
 */
package game13;

import javax.microedition.lcdui.Image;

public final class RowSlicer
{
    private Image image;
    private int frameWidth;
    private int rowHeight;
    private int imageHeight;
    private int rowCount;
    private int[] rowOffsets;
    private static String constantsKey;
    private static int[] tableConstants;
    private static int guardValue2;

    static
    {
        // initNumbers2 reads constantsKey, so the strings must be decoded first.
        initStrings();
        initNumbers2();
    }

    /**
     * Rows are counted by integer division. A height of 50 with rowHeight 16 gives 3 rows at
     * offsets 0, 16 and 32, and the last 2 pixels are never drawn. A rowHeight of 0 throws
     * ArithmeticException.
     */
    public RowSlicer(Image image, int frameWidth, int rowHeight)
    {
        this.image = image;
        this.frameWidth = frameWidth;
        this.rowHeight = rowHeight;
        imageHeight = image.getHeight();
        rowCount = imageHeight / rowHeight;
        rowOffsets = new int[rowCount];

        // Filling starts at tableConstants[0]; any slots below that start keep offset 0.
        for (int row = tableConstants[0]; row < rowCount; ++row)
        {
            rowOffsets[row] = row * rowHeight;
        }
    }

    private static void initStrings()
    {
        int guard;

        // Opaque guard; the branch is never taken.
        if ((guard = guardValue2) != guardValue2)
        {
            guard = ++guard;
        }

        constantsKey = decodeString2(new byte[]
        {
            (byte) - 9, (byte)121, (byte) - 110, (byte)118, (byte)0, (byte)0
        });
    }

    /**
     * Row indexes outside 0 to rowCount-1 draw nothing, without an error. transform and anchor
     * pass straight to drawRegion.
     */
    public final void drawRow(int row, int x, int y, int transform, int anchor, ScaledGraphics graphics)
    {
        int guard;

        if ((guard = guardValue2) != guardValue2)
        {
            guard = ++guard;
        }

        if (row >= 0 && row < rowCount)
        {
            graphics.drawRegion(image, tableConstants[0], rowOffsets[row], frameWidth, rowHeight, transform, x, y, anchor);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString2(byte[] encoded)
    {
        int value;

        if ((value = guardValue2) != guardValue2)
        {
            value = ++value;
        }

        // The trailing two bytes hold the checksum, so the payload length is the input length
        // minus two.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (value = 0; value < length; ++value)
        {
            decoded[value] = (byte)((encoded[value] & 255 ^ value * 13 & 255 ^ key[(value * 7 + 3) & 15] & 255) - (key[value & 15] & 255) & 255);
        }

        value = 0;

        // This is a 16-bit base-31 hash of the decoded bytes, compared with the trailing bytes
        // read big-endian.
        for (int position = 0; position < length; ++position)
        {
            value = value * 31 + (decoded[position] & 255) & 65535;
        }

        if (value != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255))
        {
            return "";
        }
        else
        {
            try
            {
                return new String(decoded, 0, length, "UTF-8");
            }
            catch (Exception e)
            {
                return "";
            }
        }
    }

    // Packs every four chars of constantsKey into one int.
    private static void initNumbers2()
    {
        int index;

        if ((index = guardValue2) != guardValue2)
        {
            index = ++index;
        }

        String source = constantsKey;
        // Leftover chars beyond a multiple of four are ignored. Each char is shifted into one byte
        // lane of the int.
        int count = source.length() / 4;
        tableConstants = new int[count];

        for (index = 0; index < count; ++index)
        {
            tableConstants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
        }
    }
}
