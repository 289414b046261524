/*
 * Input and paint calls on this canvas go to a replaceable painter, the handler. Each key or
 * pointer callback first calls SystemStats.consumeSampleDue and then passes the event on only when
 * a handler is set. Pointer callbacks divide pixel coordinates by cellSize to get grid column and
 * row, and getCols/getRows use the same divisor. The static initializer must decode text before
 * initNumbers packs it into the numbers table. That table is read by the instance field
 * initializers and by the constructor, and Java runs the static block before any instance exists.
 */
package game9;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas extends Canvas {
    public static GameCanvas instance;
    /**
     * May be null; events are then dropped after the stats call, and paint draws nothing.
     */
    public AbstractPainter handler;
    /**
     * Pixel-to-cell divisor taken from the packed table; if it is zero, the pointer callbacks and
     * getCols/getRows throw ArithmeticException.
     */
    private int cellSize = this.numbers[0];
    private int spare = this.numbers[0];

    private static int[] numbers;
    private static int guard;
    private static String text;

    public GameCanvas() {
        // ScaledGraphics.scale is static, so every construction overwrites it for all users.
        ScaledGraphics.scale = this.numbers[0];
    }

    public final void setHandler(AbstractPainter handler) {
        if (this.guard != this.guard) {
            int n = this.guard;
        }

        // Events arriving after this call go to the new handler; passing null silences input and
        // painting.
        this.handler = handler;
    }

    @Override
    public void keyPressed(int n) {
        if (this.guard != this.guard) {
            int n2 = this.guard;
        }

        SystemStats.consumeSampleDue();

        if (this.handler != null) {
            // The raw key code is forwarded unchanged; key release goes to setAngle instead.
            this.handler.setAlpha(n);
        }
    }

    @Override
    public void keyReleased(int n) {
        if (this.guard != this.guard) {
            int n2 = this.guard;
        }

        SystemStats.consumeSampleDue();

        if (this.handler != null) {
            this.handler.setAngle(n);
        }
    }

    public boolean hasPointerEvents() {
        if (this.guard != this.guard) {
            int n = this.guard;
        }

        // Pointer support is reported exactly when the first packed value is nonzero.
        return this.numbers[0] != 0;
    }

    public void pointerPressed(int x, int y) {
        if (this.guard != this.guard) {
            int n = this.guard;
        }

        SystemStats.consumeSampleDue();

        // Integer division truncates, so with a cell size of 16 the point (40, 70) maps to column
        // 2, row 4.
        int col = x / this.cellSize;
        int row = y / this.cellSize;

        if (this.handler != null) {
            this.handler.setOffset(col, row);
        }
    }

    public void pointerReleased(int x, int y) {
        if (this.guard != this.guard) {
            int n = this.guard;
        }

        SystemStats.consumeSampleDue();

        int col = x / this.cellSize;
        int row = y / this.cellSize;

        if (this.handler != null) {
            // Release goes to setOrigin, press to setOffset and drag to setBounds, all with cell
            // coordinates.
            this.handler.setOrigin(col, row);
        }
    }

    public void pointerDragged(int x, int y) {
        if (this.guard != this.guard) {
            int n = this.guard;
        }

        SystemStats.consumeSampleDue();

        int col = x / this.cellSize;
        int row = y / this.cellSize;

        if (this.handler != null) {
            this.handler.setBounds(col, row);
        }
    }

    public final int getCols() {
        if (this.guard != this.guard) {
            int n = this.guard;
        }

        // Only whole cells count: a width of 100 with cell size 16 gives 6 columns and drops the
        // last 4 pixels.
        return super.getWidth() / this.cellSize;
    }

    public final int getRows() {
        if (this.guard != this.guard) {
            int n = this.guard;
        }

        return super.getHeight() / this.cellSize;
    }

    @Override
    public void paint(Graphics g) {
        if (this.guard != this.guard) {
            int n = this.guard;
        }

        if (this.handler != null) {
            this.handler.paint(g);
        }
    }

    static {
        // initText must run first because initNumbers reads text; reversed, s.length() would throw
        // NullPointerException.
        initText();
        initNumbers();
    }

    private static void initText() {
        if (guard != guard) {
            int i = guard;
        }
        // Four payload bytes followed by a two-byte checksum; index 4 keeps its default 0.
        byte[] data = new byte[6];
        data[0] = (byte) 0xA5;
        data[1] = (byte) 0xE5;
        data[2] = (byte) 0x06;
        data[3] = (byte) 0xA4;
        data[5] = (byte) 0x01;
        text = decodeText(data);
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] src) {
        if (guard != guard) {
            int i = guard;
        }
        // All but the last two bytes are payload; the last two hold the checksum, high byte first.
        int n = src.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++) {
            // Each byte is XORed with the low byte of i*13 and with the key byte at (i*7+3) mod
            // 16, then the key byte at i mod 16 is subtracted, masked back to 8 bits.
            out[i] = (byte) (((src[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0x0F] & 0xFF)
                    - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < n; i++) {
            // Rolling hash kept to 16 bits: decoded bytes 1, 2 give 1, then 31+2 = 33.
            cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((src[n] & 0xFF) << 8) | (src[n + 1] & 0xFF);
        if (cs != stored) {
            return "";
        }
        try {
            // Any decoding exception also yields the empty string, so callers cannot tell it from
            // a checksum mismatch.
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void initNumbers() {
        if (guard != guard) {
            int i = guard;
        }
        String s = text;
        // Trailing characters beyond a multiple of four are ignored: 9 characters give 2 ints.
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            // Characters are ORed at 8-bit steps, so "ABCD" packs to 0x41424344; a character above
            // 0xFF would overlap its neighbour's bits.
            numbers[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }
}
