package game8;

import javax.microedition.lcdui.Image;

/**
 * Image split into equal rows of tiles stacked vertically.
 * <p>
 * Provides a method to draw a single row by index.
 * </p>
 */
public final class TileSheet {

    /** Numbers decoded from keyData */
    private static int[] keyTable;
    
    /** Reference to tile sheet image */
    private Image image;
    
    /** Width of each tile */
    private int tileWidth;
    
    /** Height of each tile */
    private int tileHeight;
    
    /** Number of rows in the sheet */
    private int rowCount;
    
    /** Height of the sheet image */
    private int imageHeight;
    
    /** Y offset of each row */
    private int[] rowOffsets;
    
    private static String keyData;
    
    // Static initializer
    static {
        initStrings();
        initKeyTable();
    }
    
    /**
     * Creates a new tile sheet from the given image.
     *
     * @param img tile sheet image
     * @param tileW width of each tile in pixels
     * @param tileH height of each tile in pixels
     */
    public TileSheet(Image img, int tileW, int tileH) {
        this.image = img;
        this.tileWidth = tileW;
        this.tileHeight = tileH;
        
        this.imageHeight = image.getHeight();
        this.rowCount = imageHeight / tileHeight;
        
        this.rowOffsets = new int[rowCount];
        
        for (int row = keyTable[0]; row < rowCount; row++) {
            this.rowOffsets[row] = row * tileHeight;
        }
    }
    
    /**
     * Draws a tile row at the specified position; out-of-range indexes are ignored.
     *
     * @param index row index
     * @param x X screen position
     * @param y Y screen position
     * @param rotateAngle transform passed to the canvas
     * @param positionMode anchor passed to the canvas
     * @param gc graphics context
     */
    public final void drawTile(int index, int x, int y, int rotateAngle, int positionMode, ScaledCanvas gc) {
        if (index >= 0 && index < rowCount) {
            gc.drawRegion(image, keyTable[0], rowOffsets[index], tileWidth, tileHeight, 
                         rotateAngle, x, y, positionMode);
        }
    }
    
    /**
     * Initializes the key table from string data.
     */
    private static void initKeyTable() {
        String str = keyData;
        int count = str.length() / 4;
        keyTable = new int[count];
        
        for (int i = 0; i < count; i++) {
            keyTable[i] = (str.charAt(i * 4) << 24) | 
                   (str.charAt(i * 4 + 1) << 16) | 
                   (str.charAt(i * 4 + 2) << 8) | 
                   str.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        byte[] encodedKey = new byte[]{(byte) -9, 121, (byte) -110, 118, 0, 0};
        keyData = decodeString(encodedKey);
    }

    /**
     * Decodes an encoded string; returns an empty string if its checksum does not match.
     *
     * @param encoded encoded string bytes followed by a two-byte checksum
     * @return decoded string
     */
    private static String decodeString(byte[] encoded) {
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] xorKey = new byte[0];
        
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) (((encoded[i] & 255) ^ (i * 13 & 255) ^ (xorKey[(i * 7 + 3) & 15] & 255)) - (xorKey[i & 15] & 255) & 255);
        }
        
        int checksum = 0;
        int j = 0;
        while (j < length) {
            checksum = (checksum * 31 + (decoded[j] & 255)) & 65535;
            j++;
        }
        
        int expected = ((encoded[length] & 255) << 8) | (encoded[length + 1] & 255);
        if (checksum != expected) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
