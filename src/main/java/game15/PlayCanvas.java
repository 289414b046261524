/*
 * Turns pointer coordinates into grid cells by dividing them by cellSize, and passes pointer, key
 * and paint calls to the current GameHandler. Each input callback first calls
 * MemoryMonitor.consumePending, then forwards to the handler only if one is set, so events that
 * come before setHandler are dropped. The constructor sets cellSize and the static
 * ScaledGraphics.scale from the same table entry, so building a canvas changes the scale for all
 * drawing.
 */
package game15;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class PlayCanvas extends Canvas {
    /**
     * Receives all input and paint calls; it can be null, and then those calls do nothing beyond
     * consumePending.
     */
    public GameHandler handler;

    private int spare;
    public static PlayCanvas instance;
    /**
     * Pixel size of one grid cell. It divides every coordinate, so it must be nonzero or the
     * divisions throw ArithmeticException.
     */
    private int cellSize;
    private static int[] numbers;
    // <opaque>
    private static int opaqueValue;
    private static String numberText;
    private static void initStrings() {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        byte[] bytes = new byte[6];
        bytes[0] = -91;
        bytes[1] = -27;
        bytes[2] = 6;
        bytes[3] = -92;
        bytes[5] = 1;
        numberText = decodeString(bytes);
    }
    private static String decodeString(byte[] data) {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF) ^ key[i * 7 + 3 & 15] & 0xFF);
            decoded[i] = (byte) ((decoded[i] & 0xFF) - (key[i & 15] & 0xFF));
        }

        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int expected = (data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    private static void initNumberTable() {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        String s = numberText;
        numbers = new int[s.length() / 4];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                       | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
    static {
        initStrings();
        initNumberTable();

    }
    // </opaque>

    public PlayCanvas() {
        // All three values come from numbers[0]. ScaledGraphics.scale is static, so this also sets
        // the scale for every other user.
        spare = numbers[0];
        cellSize = numbers[0];
        ScaledGraphics.scale = numbers[0];
    }

    /**
     * Whole cells only, since integer division drops a partial cell; for example, width 240 with
     * cellSize 16 gives 15.
     */
    public final int getColumns() {
    	 if (opaqueValue != opaqueValue) {
             int value = opaqueValue;
         }
        return super.getWidth() / cellSize;
    }

    public final int getRows() {
    	 if (opaqueValue != opaqueValue) {
             int value = opaqueValue;
         }
        return super.getHeight() / cellSize;
    }

    /**
     * Pointer support is reported as true only when numbers[0] is nonzero.
     */
    public boolean hasPointerEvents() {
    	 if (opaqueValue != opaqueValue) {
             int value = opaqueValue;
         }
       return numbers[0] != 0;
    }

    public void pointerPressed(int x, int y) {
    	 if (opaqueValue != opaqueValue) {
             int value = opaqueValue;
         }
        // Runs before the handler on every input event, even when no handler is set.
        MemoryMonitor.consumePending();
        // Pixel to cell; for example, x 37 with cellSize 16 gives column 2.
        int col = x / cellSize;
        int row = y / cellSize;
        if (handler != null)
            handler.onPointerPressed(col, row);
    }

    public void pointerDragged(int x, int y) {
    	 if (opaqueValue != opaqueValue) {
             int value = opaqueValue;
         }
        MemoryMonitor.consumePending();
        int col = x / cellSize;
        int row = y / cellSize;
        if (handler != null)
            handler.onPointerDragged(col, row);
    }

    public void pointerReleased(int x, int y) {
    	 if (opaqueValue != opaqueValue) {
             int value = opaqueValue;
         }
        MemoryMonitor.consumePending();
        int col = x / cellSize;
        int row = y / cellSize;
        if (handler != null)
            handler.onPointerReleased(col, row);
    }

    @Override
    public void keyPressed(int keyCode) {
    	 if (opaqueValue != opaqueValue) {
             int value = opaqueValue;
         }
        MemoryMonitor.consumePending();
        if (this.handler != null)
            this.handler.onKeyPressed(keyCode);
    }

    /**
     * Swaps the target of later input and paint calls; passing null turns forwarding off.
     */
    public final void setHandler(GameHandler handler) {
    	 if (opaqueValue != opaqueValue) {
             int value = opaqueValue;
         }
        this.handler = handler;
    }

    @Override
    public void keyReleased(int keyCode) {
    	 if (opaqueValue != opaqueValue) {
             int value = opaqueValue;
         }
        MemoryMonitor.consumePending();
        if (this.handler != null)
            this.handler.onKeyReleased(keyCode);
    }

    @Override
    public void paint(Graphics g) {
    	 if (opaqueValue != opaqueValue) {
             int value = opaqueValue;
         }
        
        if (handler != null) {
            handler.render(g);
        }
    }
}
