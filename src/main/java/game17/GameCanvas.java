/*
 * Adapts the lib.Canvas key, pointer and paint callbacks to a single GraphicsAdapter listener,
 * turning pointer pixel positions into cell indices by integer division by cellSize. Each input
 * callback first calls PerfMonitor.consumeDirty and then forwards only when a listener is set, so
 * events arriving before setListener are dropped after that call. The static initializer unpacks
 * the constants table that cellSize, cellCount and hasPointerEvents read, and the constructor
 * copies cellSize into the static ScaledGraphics.scale.
 */
package game17;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas extends Canvas {
    /**
     * Class initialization runs the static block before any instance exists, so constants is
     * already filled when these field initializers read it.
     */
    private int cellSize = constants[0];
    private int cellCount = constants[0];
    public GraphicsAdapter listener;//Graphics adapter

    public GameCanvas() {
        // ScaledGraphics.scale is a static field, so each new GameCanvas overwrites the value
        // shared by every user of that class.
        ScaledGraphics.scale = cellSize;
    }

    @Override
    public void keyPressed(int key) {
        PerfMonitor.consumeDirty();
        if (listener != null) listener.keyPressed(key);
    }

    @Override
    public void keyReleased(int key) {
        PerfMonitor.consumeDirty();
        if (listener != null) listener.keyRepeated(key);
    }

    @Override
    public void paint(Graphics graphics) {
        if (listener != null) listener.paint(graphics);
    }

    public void pointerDragged(int x, int y) {
        PerfMonitor.consumeDirty();
        // Integer division truncates toward zero: with a cellSize of 16, x = 47 gives 2. The
        // x-derived value is passed as row, the y-derived one as col.
        int row = x / cellSize;
        int col = y / cellSize;
        if (listener != null) listener.pointerDragged(row, col);
    }

    public void pointerPressed(int x, int y) {
        PerfMonitor.consumeDirty();
        int row = x / cellSize;
        int col = y / cellSize;
        if (listener != null) listener.pointerPressed(row, col);
    }

    public void pointerReleased(int x, int y) {
        PerfMonitor.consumeDirty();
        int row = x / cellSize;
        int col = y / cellSize;
        if (listener != null) listener.pointerReleased(row, col);
    }

    public static GameCanvas instance;//Canvas instance

    public final int getRows() {
        // Counts only whole cells; a partial cell left at the bottom edge is not included.
        return super.getHeight() / cellSize;
    }

    public final int getColumns() {
        return super.getWidth() / cellSize;
    }

    public final void setListener(GraphicsAdapter listener) {
        this.listener = listener;
    }

    public boolean hasPointerEvents() {
        return constants[0] != 0;
    }

    private static int[] constants;

    private static String packed;

    private static int guard;

    static {
        // Strings must be decoded first, because initConstants reads packed, which initStrings
        // sets.
        initStrings();
        initConstants();
    }

    private static void initConstants() {
        if (guard != 0) return;
        String s = packed;
        constants = new int[s.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            // Four chars combine big-endian into one int; for example chars 0, 0, 1, 2 give 0x0102
            // = 258. Chars beyond the last full group of four are ignored.
            constants[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != 0) return;
        byte[] encData = { (byte) 0xA5, (byte) 0xE5, (byte) 0x06, (byte) 0xA4, (byte) 0x00, (byte) 0x01 };
        packed = decode(encData);
    }

    private static String decode(byte[] c) {
        if (guard != 0) return null;
        byte[] st = { };
        int len = c.length - 2;
        byte[] d = new byte[len];
        int ofs = 0, chk = 0;
        for (int i = 0; i < len; i++) {
            int v = (c[i] & 0xFF) ^ ((i * 0xD) & 0xFF) ^ (st[(ofs + i * 7 + 3) & 0xF] & 0xFF);
            d[i] = (byte) (v - (st[(ofs + i) & 0xF] & 0xFF));
            // Rolling 16-bit hash over each decoded byte, compared afterwards with the stored
            // checksum.
            chk = (chk * 31 + (d[i] & 0xFF)) & 0xFFFF;
        }
        // The final two input bytes hold the expected checksum, high byte first; on mismatch an
        // empty string is returned instead of the decoded text.
        if (chk != ((c[len] & 0xFF) << 8 | (c[len + 1] & 0xFF))) return "";
        try { return new String(d, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

}
