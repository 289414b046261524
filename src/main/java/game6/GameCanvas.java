/*
 * GameCanvas is a canvas that passes painting and every key and pointer event to one BasePainter
 * handler, which can be swapped. Pointer coordinates are turned into grid cell indices by integer
 * division by cellSize. Each input method first calls SystemStats.takeDirty and then forwards to a
 * different handler method. A static block builds keyString and then intTable from it. Per
 * instance, the instance initializer copies intTable[0] into offset and cellSize before the
 * constructor pushes the same value into ScaledGraphics.scale.
 */
package game6;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas extends Canvas {

    private int offset;

    /**
     * Every forwarding method checks this for null, so events and repaints that arrive before
     * setHandler are dropped without effect.
     */
    public BasePainter handler;

    public static GameCanvas instance;

    @Override
    public void paint(Graphics g) {
        if (handler != null) {
            handler.paintTo(g);
        }
    }

    public final void setHandler(BasePainter handler) {
        this.handler = handler;
    }

    /**
     * Converts the drag point to cell indices and passes them to setSize. For example, x 37 with a
     * cellSize of 16 gives column 2.
     */
    public void pointerDragged(int x, int y) {
        // Every input handler calls takeDirty first, even when no handler is set.
        SystemStats.takeDirty();
        int col = x / cellSize;
        int row = y / cellSize;
        if (handler != null) {
            handler.setSize(col, row);
        }
    }

    /**
     * Counts whole cells only, so a partial cell at the bottom edge is left out.
     */
    public final int gridHeight() {
        return super.getHeight() / cellSize;
    }

    /**
     * Press, drag and release use the same cell conversion but reach setOffset, setSize and
     * setOrigin respectively.
     */
    public void pointerPressed(int x, int y) {
        SystemStats.takeDirty();
        int col = x / cellSize;
        int row = y / cellSize;
        if (handler != null) {
            handler.setOffset(col, row);
        }
    }

    public final int gridWidth() {
        return super.getWidth() / cellSize;
    }

    /**
     * The raw key code goes to setRotation on release and to setAlpha on press, with no
     * game-action mapping.
     */
    @Override
    public void keyReleased(int keyCode) {
        SystemStats.takeDirty();
        if (handler != null) {
            handler.setRotation(keyCode);
        }
    }

    /**
     * Answers from the class table instead of asking the device, so the result is fixed once
     * static initialization ends.
     */
    public boolean hasPointerEvents() {
        return intTable[0] != 0;
    }

    /**
     * Runs after the instance initializer, so cellSize is already set, and overwrites the shared
     * ScaledGraphics.scale each time a canvas is built.
     */
    public GameCanvas() {
        ScaledGraphics.scale = intTable[0];
    }

    /**
     * Builds keyString through decodeString. This must happen before initIntTable, which reads
     * keyString.
     */
    private static void initKeyString() {
        byte[] _d = new byte[6];
        _d[0] = (byte)165;
        _d[1] = (byte)229;
        _d[2] = (byte)6;
        _d[3] = (byte)164;
        _d[4] = (byte)0;
        _d[5] = (byte)1;
        keyString = decodeString(_d);
    }

    static {
        // The table is derived from keyString, so this order must stay.
        initKeyString();
        initIntTable();
    }

    /**
     * Pixel size of one grid cell. It divides every pointer coordinate, so a zero value would make
     * the pointer handlers throw ArithmeticException.
     */
    private int cellSize;

    @Override
    public void keyPressed(int keyCode) {
        SystemStats.takeDirty();
        if (handler != null) {
            handler.setAlpha(keyCode);
        }
    }

    private static String keyString;

    public void pointerReleased(int x, int y) {
        SystemStats.takeDirty();
        int col = x / cellSize;
        int row = y / cellSize;
        if (handler != null) {
            handler.setOrigin(col, row);
        }
    }

    private static int[] intTable;

    {
        // Instance initializer that runs before the constructor body; offset and cellSize both
        // take the first table entry.
        offset = intTable[0];
        cellSize = intTable[0];
    }

    // Reverses the string encoding and verifies the trailing 16-bit checksum.
    private static String decodeString(byte[] _in) {
        // The last two input bytes carry the checksum, so only length minus two bytes are payload.
        int _n = _in.length - 2;
        byte[] _dec = new byte[_n];
        byte[] _scr = {};
        for (int _i = 0; _i < _n; _i++) {
            // Each payload byte is XORed with (i*13)&0xFF and with one scratch byte, then has
            // another scratch byte subtracted, and the result is cut to a byte.
            _dec[_i] = (byte)(((_in[_i] & 0xFF) ^ ((_i * 13) & 0xFF) ^ (_scr[(_i * 7 + 3) & 0xF] & 0xFF)) - (_scr[_i & 0xF] & 0xFF));
        }
        int _chk = 0;
        for (int _i = 0; _i < _n; _i++) {
            // Rolling hash that multiplies by 31, adds the unsigned byte and keeps 16 bits.
            // Payload bytes 65 then 66 give 65, then 2081.
            _chk = (_chk * 31 + (_dec[_i] & 0xFF)) & 0xFFFF;
        }
        // Reads the expected checksum big-endian from the two trailing bytes.
        int _chkExp = ((_in[_n] & 0xFF) << 8) | (_in[_n + 1] & 0xFF);
        // A mismatch returns an empty string instead of throwing, and so does a charset failure
        // below.
        if (_chk != _chkExp) {
            return "";
        }
        try {
            return new String(_dec, 0, _n, "UTF-8");
        } catch (Exception _e) {
            return "";
        }
    }

    // Packs each group of four chars into one int.
    private static void initIntTable() {
        // One to three chars left after the last full group are ignored. Chars must fit in 8 bits,
        // since wider ones would overlap the next shift; for example ABCD packs to 0x41424344.
        String _s = keyString;
        int _n = _s.length() / 4;
        GameCanvas.intTable = new int[_n];
        for (int _i = 0; _i < _n; _i++) {
            GameCanvas.intTable[_i] = (_s.charAt(_i * 4) << 24) | (_s.charAt(_i * 4 + 1) << 16) | (_s.charAt(_i * 4 + 2) << 8) | _s.charAt(_i * 4 + 3);
        }
    }

    private static int guard;

}
