/*
 * Canvas that hands painting and input on to whichever Painter was last given to setScreen, and
 * does nothing for any of them while that reference is null. Pointer handlers first turn pixel
 * coordinates into a column and row by dividing by cellSize, then call resize, scrollBy or moveTo.
 * Key handlers pass the raw key code to setAlpha or setRotation. Every input handler calls
 * PerfMonitor.consumeRefresh before anything else. The static block fills table before any
 * constructor reads table[0].
 */
package game7;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas extends Canvas {
    public static GameCanvas instance;
    private int frameCount;
    private int cellSize;
    public Painter screen;

    static {
        initStrings();
        buildTable();
    }

    private static String tableText;
    private static int[] table;
    private static int guard;

    public GameCanvas() {
        // All three values start from table[0]. ScaledGraphics.scale is static, so each new canvas
        // overwrites it. cellSize is the divisor in every pointer handler and in getRowCount and
        // getColumnCount, so those need it to be nonzero.
        this.frameCount = table[0];
        this.cellSize = table[0];
        ScaledGraphics.scale = table[0];
    }

    @Override
    public void keyReleased(int keyCode) {
        PerfMonitor.consumeRefresh();
        if (this.screen != null) {
            this.screen.setRotation(keyCode);
        }

    }

    public final void setScreen(Painter screen) {
        this.screen = screen;
    }

    public void pointerDragged(int x, int y) {
        PerfMonitor.consumeRefresh();
        // Integer division snaps to a whole cell: with cellSize 16, x 40 gives column 2 and x 47
        // still gives column 2.
        int col = x / this.cellSize;
        int row = y / this.cellSize;
        if (this.screen != null) {
            this.screen.resize(col, row);
        }

    }

    @Override
    public void keyPressed(int keyCode) {
        PerfMonitor.consumeRefresh();
        if (this.screen != null) {
            this.screen.setAlpha(keyCode);
        }

    }

    public final int getRowCount() {
        // Counts only whole cells: a 100-pixel-high canvas with cellSize 16 gives 6 rows.
        return super.getHeight() / this.cellSize;
    }

    // Decodes an encoded string; returns an empty string when the trailing checksum does not match.
    private static String decode(byte[] data) {
        // The last two bytes hold the expected checksum, high byte first. Everything before them
        // is payload.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for(int i = 0; i < length; ++i) {
            decoded[i] = (byte)(((data[i] & 255 ^ i * 13 & 255) ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int checksum = 0;

        for(int i = 0; i < length; ++i) {
            // A 31-based rolling hash, masked to 16 bits after each step so it lines up with the
            // two stored checksum bytes.
            checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
        }

        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void buildTable() {
        String text = tableText;
        int count = text.length() / 4;
        table = new int[count];

        for(int i = 0; i < count; ++i) {
            // Characters are OR-ed into bytes from high to low, so "ABCD" becomes 0x41424344. Any
            // characters left over after the last multiple of four are dropped.
            table[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }

    }

    public void pointerPressed(int x, int y) {
        PerfMonitor.consumeRefresh();
        int col = x / this.cellSize;
        int row = y / this.cellSize;
        if (this.screen != null) {
            this.screen.scrollBy(col, row);
        }

    }

    public final int getColumnCount() {
        return super.getWidth() / this.cellSize;
    }

    public boolean hasPointerEvents() {
        // Pointer support is reported exactly when the first table entry is nonzero.
        return table[0] != 0;
    }

    private static void initStrings() {
        // Six bytes means four payload bytes plus the two checksum bytes, so the decoded text is
        // short enough that buildTable produces at most one entry. data[4] keeps its default of
        // zero.
        byte[] data = new byte[6];
        data[0] = -91;
        data[1] = -27;
        data[2] = 6;
        data[3] = -92;
        data[5] = 1;
        tableText = decode(data);
    }

    public void pointerReleased(int x, int y) {
        PerfMonitor.consumeRefresh();
        int col = x / this.cellSize;
        int row = y / this.cellSize;
        if (this.screen != null) {
            this.screen.moveTo(col, row);
        }

    }

    @Override
    public void paint(Graphics graphics) {
        if (this.screen != null) {
            this.screen.paint(graphics);
        }

    }
}
