/*
 * Canvas that passes input and painting to one Renderer listener, turning pointer pixel
 * coordinates into grid cells of cellSize pixels. Class initialization decodes a byte table into
 * stringPool and packs it into constants. The instance fields, the constructor's
 * ScaledGraphics.scale and hasPointerEvents all read that table, so the static block must finish
 * before any of them. Every key and pointer handler first calls MemoryStats.consumeSampledFlag,
 * then hands the event to the listener if one is set. getColumns and getRows use the same cellSize
 * as the pointer mapping.
 */
package game5;

import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas {
    public Renderer listener;
    private int tickCount = constants[0];
    /**
     * Pixel size of one grid cell; it divides pointer coordinates and canvas size, so it must be
     * nonzero.
     */
    private int cellSize = constants[0];

    static {
        // initStringPool must run first because initConstants reads stringPool.
        initStringPool();
        initConstants();
    }

    public GameCanvas() {
        // Writes a static field, so the setting is shared by all users rather than kept per
        // canvas.
        ScaledGraphics.scale = constants[0];
    }

    @Override
    public void keyReleased(int keyCode) {
        MemoryStats.consumeSampledFlag();

        // Copies the field to a local so the null check and the call see the same listener even if
        // setListener runs in between.
        Renderer listener = this.listener;
        if(listener != null) {
            listener.onKeyReleased(keyCode);
        }
    }

    public final void setListener(Renderer listener) {
        this.listener = listener;
    }

    public void pointerDragged(int x, int y) {
        MemoryStats.consumeSampledFlag();

        // Integer division maps pixels to cells: with a cellSize of 16, x 40 gives column 2, as
        // does any x from 32 to 47.
        int col = x / cellSize;
        int row = y / cellSize;
        Renderer listener = this.listener;
        if(listener != null) {
            listener.onPointerDragged(col, row);
        }
    }

    @Override
    public void keyPressed(int keyCode) {
        MemoryStats.consumeSampledFlag();

        Renderer listener = this.listener;
        if(listener != null) {
            listener.onKeyPressed(keyCode);
        }
    }

    public final int getRows() {
        // Counts whole cells only; a partial cell at the bottom edge is dropped.
        return super.getHeight() / cellSize;
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        // The last two bytes hold a big-endian checksum, so data needs at least two bytes and only
        // the bytes before them are decoded.
        int dataLength = data.length - 2;
        byte[] decoded = new byte[dataLength];
        byte[] key = {};

        for(int k = 0; k < dataLength; ++k) {
            // Each byte is XORed with k*13 and with a key byte picked by (k*7+3)&15, then has the
            // key byte at k&15 subtracted, all modulo 256.
            decoded[k] = (byte)((data[k] & 255 ^ k * 13 & 255 ^ key[k * 7 + 3 & 15] & 255) - (key[k & 15] & 255) & 255);
        }

        int sum = 0;

        for(int j = 0; j < dataLength; ++j) {
            // Rolling hash of the decoded bytes, kept to 16 bits by the mask, compared below with
            // the two trailing bytes.
            sum = sum * 31 + (decoded[j] & 255) & '\uffff';
        }

        if(sum != ((data[dataLength] & 255) << 8 | data[dataLength + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, dataLength, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    // Packs every four characters of the string pool into one int.
    private static void initConstants() {
        String s = stringPool;
        // Characters left over after the last group of four are ignored: a ten-character pool
        // gives two ints.
        int count = s.length() / 4;
        constants = new int[count];

        for(int k = 0; k < count; ++k) {
            // The first character of each group lands in the highest byte; only chars up to 255
            // keep their bits apart, since a larger one overlaps its neighbour through the OR.
            constants[k] = s.charAt(k * 4) << 24 | s.charAt(k * 4 + 1) << 16 | s.charAt(k * 4 + 2) << 8 | s.charAt(k * 4 + 3);
        }
    }

    private static int[] constants;

    public void pointerPressed(int x, int y) {
        MemoryStats.consumeSampledFlag();

        int col = x / cellSize;
        int row = y / cellSize;
        Renderer listener = this.listener;
        if(listener != null) {
            listener.onPointerPressed(col, row);
        }
    }

    public final int getColumns() {
        return super.getWidth() / cellSize;
    }

    public boolean hasPointerEvents() {
        // Reads the same first constant that seeds cellSize and the scale, so pointer support and
        // cell size come from one value.
        return constants[0] != 0;
    }

    private static void initStringPool() {
        // Six bytes are four to decode plus the two checksum bytes, so the pool can hold at most
        // one packed constant.
        byte[] data = new byte[6];
        data[0] = -91;
        data[1] = -27;
        data[2] = 6;
        data[3] = -92;
        data[5] = 1;
        stringPool = decodeString(data);
    }

    public static GameCanvas instance;

    private static String stringPool;

    public void pointerReleased(int x, int y) {
        MemoryStats.consumeSampledFlag();

        int col = x / cellSize;
        int row = y / cellSize;
        Renderer listener = this.listener;
        if(listener != null) {
            listener.onPointerReleased(col, row);
        }
    }

    @Override
    public void paint(Graphics graphics) {
        Renderer listener = this.listener;
        if(listener != null) {
            // Unlike the input handlers, painting does not call MemoryStats.consumeSampledFlag.
            listener.paint(graphics);
        }
    }
}
