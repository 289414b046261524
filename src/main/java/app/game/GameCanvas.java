/*
 * Adapts a lib.Canvas into a grid of square cells and forwards input and painting to one Painter
 * listener. Pointer callbacks divide pixel coordinates by cellSize before dispatch, and key
 * callbacks pass codes through unchanged. Every input callback first calls
 * ResourceMonitor.takeReported(). At class load a byte array is decoded into a string whose
 * characters are packed four at a time into timePoints. Index 0 of that array seeds cellSize,
 * baseValue, ScaledGraphics.mode and the hasPointerEvents answer.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas extends Canvas {
    /**
     * Ints unpacked from defaultSlot2; the constructor, the field initialisers and
     * hasPointerEvents read index 0.
     */
    private static int[] timePoints;
    private static String defaultSlot2;
    public static GameCanvas instance;
    private static int lastIndex;
    public Painter listener;

    static {
        // initDefaultSlot2 must run first because initTimePoints unpacks the string it stores; run
        // the other way round, initTimePoints would read a null defaultSlot2.
        initDefaultSlot2();
        initTimePoints();
    }

    /**
     * Pixel size of one grid cell; pointer coordinates, getColumns and getRows all divide by it.
     */
    private int cellSize = timePoints[0];

    public GameCanvas() {
        // ScaledGraphics.mode is static, so each new canvas overwrites the value set by any
        // earlier one.
        ScaledGraphics.mode = timePoints[0];
    }

    public boolean hasPointerEvents() {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        // Reports pointer support as true only when timePoints[0] is nonzero.
        return timePoints[0] != 0;
    }

    public void pointerReleased(int i, int i1) {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        // Runs before the listener check, so it happens even when the event is then dropped.
        ResourceMonitor.takeReported();
        // Integer division maps pixels to a cell index, e.g. with a cellSize of 8, x = 23 becomes
        // column 2.
        int i2 = i / this.cellSize;
        int j = i1 / this.cellSize;
        // With no listener set, the event is discarded.
        if (this.listener != null)
            this.listener.pointerReleased(i2, j);
    }

    @Override
    public void keyReleased(int i) {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        ResourceMonitor.takeReported();
        if (this.listener != null)
            this.listener.keyReleased(i);
    }

    public final void setListener(Painter painter) {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        // Replaces any earlier listener; null silences both input and painting.
        this.listener = painter;
    }

    private int baseValue = timePoints[0];

    public final int getColumns() {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        // Counts whole cells only; leftover pixels are dropped, e.g. width 100 with cellSize 16
        // gives 6 columns.
        return super.getWidth() / this.cellSize;
    }

    public void pointerDragged(int i, int i1) {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        ResourceMonitor.takeReported();
        int i2 = i / this.cellSize;
        int j = i1 / this.cellSize;
        if (this.listener != null)
            this.listener.pointerDragged(i2, j);
    }

    public void pointerPressed(int i, int i1) {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        ResourceMonitor.takeReported();
        int i2 = i / this.cellSize;
        int j = i1 / this.cellSize;
        if (this.listener != null)
            this.listener.pointerPressed(i2, j);
    }

    // Unpacks four characters of the decoded string into each int.
    private static void initTimePoints() {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        String packed = defaultSlot2;
        // Characters beyond a multiple of four are ignored, e.g. a 9-character string yields 2
        // ints.
        int length = packed.length() / 4;
        timePoints = new int[length];

        // The first of each four characters lands in the top byte, so characters up to 0xFF form a
        // big-endian int.
        for (int index = 0; index < length; index++)
            timePoints[index] = (packed.charAt(index * 4) << 24)
                    | (packed.charAt(index * 4 + 1) << 16)
                    | (packed.charAt(index * 4 + 2) << 8)
                    | (packed.charAt(index * 4 + 3));
    }

    public final int getRows() {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        return super.getHeight() / this.cellSize;
    }

    // Returns an empty string when the checksum does not match.
    private static String decodeString(byte[] data) {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        // The last two bytes of data are a big-endian 16-bit checksum, and the bytes before them
        // are the encoded text.
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            // Each byte is XOR-ed with index*13 and one key byte, then a second key byte is
            // subtracted, all modulo 256.
            plain[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff)
                    - (key[index & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            // A 31-multiplier hash kept to 16 bits; for decoded bytes 1 and 2 it gives
            // (0*31+1)*31+2 = 33.
            checksum = checksum * 31 + (plain[index] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            // A failed UTF-8 decode also returns the empty string.
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initDefaultSlot2() {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        // Six bytes hold four encoded bytes plus the two checksum bytes, so the result has at most
        // four characters and fills at most one packed int.
        byte[] data = new byte[6];
        data[0] = -91;
        data[1] = -27;
        data[2] = 6;
        data[3] = -92;
        data[5] = 1;
        defaultSlot2 = decodeString(data);
    }

    @Override
    public void keyPressed(int i) {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        ResourceMonitor.takeReported();
        if (this.listener != null)
            this.listener.keyPressed(i);
    }

    @Override
    public void paint(Graphics graphics) {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        if (this.listener != null)
            this.listener.paint(graphics);
    }

}
