/*
 * Canvas that turns raw screen input into grid cells and hands it, along with painting, to one
 * replaceable GameListener. Pointer coordinates are divided by cellSize to get a column and row,
 * while key codes pass through unchanged; every input handler first calls
 * SystemMonitor.consumeRefreshDue(). A static initializer fills lookupTable from a checksummed
 * byte string before any instance exists, so the field initializers and the constructor can read
 * it. With no listener set, input and paint calls do nothing.
 */
package game14;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GridCanvas extends Canvas {
    public static GridCanvas instance;
    public GameListener listener;
    private int gridOrigin = lookupTable[0];
    /**
     * Divisor for every pixel-to-cell conversion and for getRows and getColumns; a zero value
     * would make those divisions throw ArithmeticException.
     */
    private int cellSize = lookupTable[0];
    private static int[] lookupTable;
    private static int guardValue;
    private static String tableSource;

    static {
        // initStrings must run first, because initTable reads tableSource, which is still null
        // before it.
        initStrings();
        initTable();
    }

    public GridCanvas() {
        Painter.scale = lookupTable[0];
    }

    public final int getRows() {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        // Integer division drops any partial cell: a 130-pixel height with a cell size of 16 gives
        // 8 rows.
        return super.getHeight() / this.cellSize;
    }

    @Override
    public void paint(Graphics _g) {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        if (this.listener != null) {
            this.listener.paint(_g);
        }
    }

    public boolean hasPointerEvents() {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        return lookupTable[0] != 0;
    }

    public final int getColumns() {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        return super.getWidth() / this.cellSize;
    }

    private static void initTable() {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        String _s = tableSource;
        // Four characters make one int, so leftover characters past a multiple of four are
        // ignored.
        int _len = _s.length() / 4;
        lookupTable = new int[_len];
        for (int _i = 0; _i < _len; _i++) {
            // Packed big-endian with the first char in the top byte, so chars 0, 0, 1, 2 give
            // 1·256 + 2 = 258.
            lookupTable[_i] = (_s.charAt(_i * 4) << 24) | (_s.charAt(_i * 4 + 1) << 16)
                | (_s.charAt(_i * 4 + 2) << 8) | _s.charAt(_i * 4 + 3);
        }
    }

    private static String decodeText(byte[] _d) {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        // The last two bytes hold the checksum and the rest is payload; an array shorter than two
        // bytes gives a negative size and new byte[] throws NegativeArraySizeException.
        int _n = _d.length - 2;
        byte[] _a = new byte[_n];
        byte[] _k = {};
        for (int _i = 0; _i < _n; _i++) {
            _a[_i] = (byte) (((_d[_i] & 0xFF) ^ (_i * 13 & 0xFF)
                ^ (_k[_i * 7 + 3 & 0xF] & 0xFF)) - (_k[_i & 0xF] & 0xFF) & 0xFF);
        }
        int _cs = 0;
        for (int _j = 0; _j < _n; _j++) {
            // Rolling checksum kept to 16 bits: payload bytes 1 then 2 give 1, then 31·1 + 2 = 33.
            _cs = (_cs * 31 + (_a[_j] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian; a mismatch returns an empty string rather than the
        // decoded text.
        if (_cs != (((_d[_n] & 0xFF) << 8) | (_d[_n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(_a, 0, _n, "UTF-8");
        } catch (Exception _ex) {
            return "";
        }
    }

    public void pointerDragged(final int _x, final int _y) {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        SystemMonitor.consumeRefreshDue();
        // Same integer division as getColumns and getRows, so x = 50 with a cell size of 16
        // becomes column 3.
        final int _col = _x / this.cellSize;
        final int _row = _y / this.cellSize;
        if (this.listener != null) {
            this.listener.pointerDragged(_col, _row);
        }
    }

    @Override
    public void keyReleased(final int _code) {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        SystemMonitor.consumeRefreshDue();
        if (this.listener != null) {
            this.listener.keyReleased(_code);
        }
    }

    public void pointerPressed(final int _x, final int _y) {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        SystemMonitor.consumeRefreshDue();
        final int _col = _x / this.cellSize;
        final int _row = _y / this.cellSize;
        if (this.listener != null) {
            this.listener.pointerPressed(_col, _row);
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        // Four payload bytes plus a two-byte checksum; element 4 is left at zero.
        byte[] _e = new byte[6];
        _e[0] = (byte) 165;
        _e[1] = (byte) 229;
        _e[2] = (byte) 6;
        _e[3] = (byte) 164;
        _e[5] = (byte) 1;
        tableSource = decodeText(_e);
    }

    public final void setListener(final GameListener _l) {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        this.listener = _l;
    }

    public void pointerReleased(final int _x, final int _y) {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        SystemMonitor.consumeRefreshDue();
        final int _col = _x / this.cellSize;
        final int _row = _y / this.cellSize;
        if (this.listener != null) {
            this.listener.pointerReleased(_col, _row);
        }
    }

    @Override
    public void keyPressed(final int _code) {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        SystemMonitor.consumeRefreshDue();
        if (this.listener != null) {
            this.listener.keyPressed(_code);
        }
    }
}
