/*
 * Holds the data for one sprite set: images, raw pixel and palette bytes, frame sequences, boxes
 * and tile data. All of these are public fields that other code reads and writes directly. The
 * constructor only sets defaultKind and allocates pixelData and lengths, both at one size from the
 * decoded constants table. Every other array field stays null after construction.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    public String name;
    public Image[] images;
    public byte[][] pixelData;
    public byte[][] paletteData;
    public byte defaultKind;
    public byte[] lengths;
    public byte[] bytesB;
    public byte[] frameSequence;
    public short flags;
    public int index;
    public Box[] sprites;
    public byte count;
    public byte kind;
    public byte variant;
    public TileData[] frames;
    private static int[] constants;
    private static String constantsText;
    private static int opaqueFlag;

    static {
        // The text has to be decoded before decodeConstants runs, and both finish before the
        // constructor reads the table.
        initConstantsText();
        decodeConstants();
    }

    public SpriteSheet() {
        int[] values = constants;
        this.defaultKind = (byte) SpriteSheet.constants[0];
        // Only the outer pixelData array is sized, and its rows stay null. lengths gets the same
        // count, so any index valid for one is valid for the other.
        this.pixelData = new byte[values[1]][];
        this.lengths = new byte[values[1]];
    }

    private static void initConstantsText() {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        // The last two of these ten bytes are the checksum. The eight payload bytes leave room for
        // at most two packed ints.
        byte[] encoded = new byte[10];
        encoded[0] = -127;
        encoded[1] = -109;
        encoded[2] = -110;
        encoded[3] = 126;
        encoded[4] = -105;
        encoded[5] = -18;
        encoded[6] = 17;
        encoded[7] = -122;
        encoded[9] = 4;
        constantsText = decodeText(encoded);
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeText(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        // The payload is everything except the two trailing checksum bytes, so data needs at least
        // those two.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        int i;
        for (i = 0; i < length; ++i) {
            decoded[i] = (byte) (((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
        }

        // i now accumulates the checksum of the decoded bytes
        i = 0;

        int j;
        for (j = 0; j < length; ++j) {
            // The hash is kept to 16 bits so it can be compared with the two stored bytes read as
            // one big-endian number.
            i = i * 31 + (decoded[j] & 255) & '\uffff';
        }

        j = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (i != j) {
            return "";
        } else {
            try {
                // A checksum mismatch or a conversion error gives the empty string, which then
                // produces an empty constants table.
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    // Unpacks four chars per int from the decoded constants text.
    private static void decodeConstants() {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        String text = constantsText;
        // Each int uses four chars, and any leftover char is ignored.
        int count = text.length() / 4;
        constants = new int[count];

        for (int index = 0; index < count; ++index) {
            constants[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
        }

    }
}
