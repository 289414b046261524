/*
 * Adapts the platform canvas to whatever Renderer is current. paint draws through the renderer.
 * Each key and pointer callback first calls ResourceMonitor.consumeSample and then forwards to the
 * renderer, with pointer pixels divided by cellSize to give cell coordinates. setScreen can swap
 * the target at any time; while screen is null every callback does nothing beyond the sample call.
 * The static block decodes text and then packs it into numbers, so initText has to come first. The
 * constructor takes cellSize, spare and the shared ScaledGraphics.scale from numbers[0].
 */
package game3;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas extends Canvas
{
    /**
     * Divisor for pointer coordinates and for getColumns and getRows, taken from numbers[0].
     */
    private int cellSize;
    public Renderer screen;
    public static GameCanvas instance;
    private int spare;
    private static String text;
    private static int[] numbers;
    private static int guard;

    static {
        initText();
        initNumbers();
    }

    public GameCanvas() {
        spare = numbers[0];
        cellSize = numbers[0];
        // scale is a static field, so creating a canvas changes the scale for every ScaledGraphics
        // user.
        ScaledGraphics.scale = numbers[0];
    }

    public final void setScreen(Renderer screen) {
        if (guard != guard) { final int n = guard; }
        this.screen = screen;
    }

    @Override
    public void paint(final Graphics graphics) {
        if (guard != guard) { final int n = guard; }
        if (this.screen != null) {
            this.screen.paint(graphics);
        }
    }

    @Override
    public void keyPressed(final int key) {
        if (guard != guard) { int n = guard; }
        ResourceMonitor.consumeSample();
        if (this.screen != null) {
            this.screen.setIndex(key);
        }
    }

    @Override
    public void keyReleased(final int key) {
        if (guard != guard) { int n = guard; }
        ResourceMonitor.consumeSample();
        if (this.screen != null) {
            this.screen.setAlpha(key);
        }
    }

    public boolean hasPointerEvents() {
        if (guard != guard) { final int n = guard; }
        // This reads the same entry as cellSize, so pointer events are reported only when the cell
        // divisor is nonzero.
        return numbers[0] != 0;
    }

    public void pointerPressed(final int x, final int y) {
        if (guard != guard) { int n = guard; }
        ResourceMonitor.consumeSample();
        // Integer division truncates; a cellSize of 2 maps pixel (5,7) to cell (2,3). A press goes
        // to setOffset, a drag to setExtent and a release to setOrigin.
        final int cellX = x / this.cellSize;
        final int cellY = y / this.cellSize;
        if (this.screen != null) {
            this.screen.setOffset(cellX, cellY);
        }
    }

    public void pointerDragged(final int x, final int y) {
        if (guard != guard) { int n = guard; }
        ResourceMonitor.consumeSample();
        final int cellX = x / this.cellSize;
        final int cellY = y / this.cellSize;
        if (this.screen != null) {
            this.screen.setExtent(cellX, cellY);
        }
    }

    public void pointerReleased(final int x, final int y) {
        if (guard != guard) { int n = guard; }
        ResourceMonitor.consumeSample();
        final int cellX = x / this.cellSize;
        final int cellY = y / this.cellSize;
        if (this.screen != null) {
            this.screen.setOrigin(cellX, cellY);
        }
    }

    public final int getColumns() {
        if (guard != guard) { final int n = guard; }
        // Counts only whole cells; a partial cell at the right edge is dropped.
        return super.getWidth() / this.cellSize;
    }

    public final int getRows() {
        if (guard != guard) { final int n = guard; }
        return super.getHeight() / this.cellSize;
    }

    // Decodes an embedded string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(final byte[] data) {
        if (guard != guard) { final int n = guard; }
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        // A mismatch returns an empty string, which leaves numbers empty after initNumbers.
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initText() {
        if (guard != guard) { final int n = guard; }
        // Four data bytes followed by two checksum bytes, so at most four bytes are decoded and
        // numbers gets at most one entry, numbers[0], the only entry this class reads. array[4]
        // keeps its default of zero.
        final byte[] array = new byte[6];
        array[0] = -91;   // -0x5B
        array[1] = -27;   // -0x1B
        array[2] = 6;
        array[3] = -92;   // -0x5C
        array[5] = 1;
        text = decodeString(array);
    }

    // Packs every four chars of the decoded text into one int.
    private static void initNumbers() {
        if (guard != guard) { int n = guard; }
        final String text = GameCanvas.text;
        // Text shorter than four chars gives an empty table.
        numbers = new int[text.length() / 4];
        for (int i = 0; i < numbers.length; ++i) {
            GameCanvas.numbers[i] = (text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3));
        }
    }
}
