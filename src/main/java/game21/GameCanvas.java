/*
 * Screen canvas that forwards painting and key and pointer input to the current BaseRenderer, and
 * does nothing while no handler is set. Pointer coordinates are divided by cellSize before
 * forwarding, so handlers work in the same cell units that getCols and getRows report. Every input
 * event first clears MemoryMonitor's histograms. The keys table comes from a decoded string in a
 * second static block.
 */
package game21;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas extends Canvas {

    private int zoomLevel = keys[0];
    private static int[] keys;
    private static String encodedText;

    static {
        // Static blocks run in source order, so the text is decoded here before the later block
        // builds keys from it.
        initEncodedText();
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeText(final byte[] array) {
        // The two trailing bytes are a big-endian checksum of the decoded bytes; any mismatch
        // gives the empty string.
        final int length = array.length - 2;
        byte[] result = new byte[length];
        byte[] array2 = {};
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (((array[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (array2[(i * 7 + 3) & 0xF] & 0xFF)) - (array2[i & 0xF] & 0xFF));
        }
        int checkValue = 0;
        for (int i = 0; i < length; i++) {
            checkValue = (checkValue * 31 + (int) (result[i] & 0xFF)) & 0xFFFF;
        }
        int higValue = (((int) array[length + 0] & 0xFF) << 8) | ((int) array[length + 1] & 0xFF);
        if (checkValue != higValue) return "";
        String encodedText = "";
        try {
            encodedText = new String(result, 0, length, "UTF-8");
        }
        catch (Exception ex) {}
        return encodedText;
    }

    private static void initEncodedText() {
        byte[] array = {-91, -27, 6, -92, 0, 1};
        encodedText = decodeText(array);
    }

    public final int getCols() {
        // Truncating division: a 240-pixel width with cellSize 2 gives 120 columns.
        return super.getWidth() / this.cellSize;
    }

    public final int getRows() {
        return super.getHeight() / this.cellSize;
    }

    public final void setHandler(BaseRenderer handler) {
        this.handler = handler;
    }

    @Override
    public void paint(Graphics g) {
        // With no handler set, nothing is painted.
        if (this.handler != null) {
            this.handler.paint(g);
        }

    }

    @Override
    public void keyPressed(int key) {
        // The same clearing call comes before every input event is forwarded.
        MemoryMonitor.clearHistograms();
        if (this.handler != null) this.handler.onKeyPressed(key);
    }

    @Override
    public void keyReleased(int key) {
        MemoryMonitor.clearHistograms();
        if (handler != null) handler.onKeyReleased(key);
    }

    public void pointerPressed(int px, int py) {

        MemoryMonitor.clearHistograms();

        // Converts to cell units by truncation; with cellSize 2, pixel 101 becomes cell 50.
        px = px / cellSize;
        py = py / cellSize;

        if (handler != null) {
            handler.onPointerPressed(px, py);
        }
    }

    public boolean hasPointerEvents() {

        // The answer depends only on the decoded keys table.
        return keys[0] != 0;
    }

    public void pointerReleased(int px, int py) {

        MemoryMonitor.clearHistograms();

        px = px / cellSize;
        py = py / cellSize;

        if (handler != null) {
            handler.onPointerReleased(px, py);
        }
    }

    public void pointerDragged(int px, int py) {

        MemoryMonitor.clearHistograms();

        px = px / cellSize;
        py = py / cellSize;

        if (handler != null) {
            handler.onPointerDragged(px, py);
        }
    }

    public static GameCanvas instance = null;
    public BaseRenderer handler;
    /**
     * Set from keys[0] at construction, which is safe because class initialization has finished by
     * then.
     */
    private int cellSize = keys[0];

    // Packs every four chars of the decoded text into one int.
    private static void initKeys() {
        int _LEN = encodedText.length() / 4;
        keys = new int[_LEN];

        for (int j = 0, i = 0; j < _LEN; j++, i += 4) {
            keys[j] = (encodedText.charAt(i + 0) << 24)
                    | (encodedText.charAt(i + 1) << 16)
                    | (encodedText.charAt(i + 2) << 8)
                    | encodedText.charAt(i + 3);
        }
    }

    public GameCanvas() {
        // Sets the global scale used by ScaledGraphics each time a canvas is constructed.
        ScaledGraphics.scale = keys[0];
    }

    static {

        initKeys();

    }
}
