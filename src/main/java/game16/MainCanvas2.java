/*
 * Adapts a canvas to a single Screen3 handler. Each key and pointer event first calls
 * SystemStats.consumeDirty and is then passed to the handler if one is set; painting is delegated
 * to it the same way. Pointer coordinates, rows and columns are divided by a scale taken from the
 * first entry of a static int table. The static initializer builds that table from a decoded
 * string before any instance exists. Events that arrive before setHandler is called reach no
 * handler, although consumeDirty still runs for them.
 */
package game16;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class MainCanvas2 extends Canvas {
    public static MainCanvas2 instance;
    private static int[] keyTable;
    public Screen3 handler;

    static {
        MainCanvas2.initKeyString();
        MainCanvas2.initKeyTable();
    }

    private int spareInt;
    private static int opaqueFlag;
    private static String keyString;
    private int scale;

    public MainCanvas2() {
        // All three values start from the first table entry. Because ScaledGraphics.scale is
        // static, each new instance overwrites it.
        this.spareInt = MainCanvas2.keyTable[0];
        this.scale = MainCanvas2.keyTable[0];
        ScaledGraphics.scale = MainCanvas2.keyTable[0];
    }

    @Override
    public void keyReleased(int keyCode) {
        if (MainCanvas2.opaqueFlag != MainCanvas2.opaqueFlag) {
            return;
        }
        SystemStats.consumeDirty();
        if (this.handler != null) {
            // Key releases are forwarded to setRotation, and presses are forwarded to setAlpha.
            this.handler.setRotation(keyCode);
        }
    }

    public final void setHandler(Screen3 h) {
        if (MainCanvas2.opaqueFlag != MainCanvas2.opaqueFlag) {
            return;
        }
        this.handler = h;
    }

    public void pointerDragged(int x, int y) {
        if (MainCanvas2.opaqueFlag != MainCanvas2.opaqueFlag) {
            return;
        }
        SystemStats.consumeDirty();
        // Integer division truncates. With a scale of 2, a drag at (101, 51) reaches the handler
        // as (50, 25).
        final int px = x / this.scale;
        final int py = y / this.scale;
        if (this.handler != null) {
            this.handler.setSize(px, py);
        }
    }

    @Override
    public void keyPressed(int keyCode) {
        if (MainCanvas2.opaqueFlag != MainCanvas2.opaqueFlag) {
            return;
        }
        SystemStats.consumeDirty();
        if (this.handler != null) {
            this.handler.setAlpha(keyCode);
        }
    }

    public final int getRows() {
        if (MainCanvas2.opaqueFlag != MainCanvas2.opaqueFlag) {
            return 0;
        }
        // Height in scaled units, truncated. A height of 321 pixels at scale 2 gives 160 rows.
        return super.getHeight() / this.scale;
    }

    /**
     * Undoes a per-byte transform on every byte except the last two. Each byte is XORed with an
     * index-derived byte (i*13) and a key byte, and then another key byte is subtracted. A 16-bit
     * rolling sum (sum*31 + byte, masked to 16 bits) is then compared with the big-endian value
     * held in the last two bytes. A checksum mismatch or an encoding failure returns an empty
     * string rather than null.
     */
    private static String decodeString(final byte[] encoded) {
        if (MainCanvas2.opaqueFlag != MainCanvas2.opaqueFlag) {
            return null;
        }
        final int len = encoded.length - 2;
        final byte[] raw = new byte[len];
        final byte[] key = new byte[]{};
        for (int i = 0; i < len; ++i) {
            final int d = encoded[i] & 0xFF;
            final int k = key[(i * 7 + 3) & 0xF] & 0xFF;
            final int kLen = key[i & 0xF] & 0xFF;
            raw[i] = (byte)((d ^ (i * 13 & 0xFF) ^ k) - kLen & 0xFF);
        }
        int sum = 0;
        for (int i2 = 0; i2 < len; ++i2) {
            sum = (sum * 31 + (raw[i2] & 0xFF) & 0xFFFF);
        }
        final int stored = (encoded[len] & 0xFF) << 8 | (encoded[len + 1] & 0xFF);
        if (sum != stored) {
            return "";
        }
        try {
            return new String(raw, 0, len, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    private static void initKeyTable() {
        if (MainCanvas2.opaqueFlag != MainCanvas2.opaqueFlag) {
            return;
        }
        final String src = MainCanvas2.keyString;
        // Every four characters are packed into one int, with the first character in the highest
        // byte position. Characters left over beyond a multiple of four are ignored.
        final int n = src.length() / 4;
        MainCanvas2.keyTable = new int[n];
        for (int i = 0; i < n; ++i) {
            MainCanvas2.keyTable[i] = (src.charAt(i * 4) << 24 | (src.charAt(i * 4 + 1) << 16 | (src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3))));
        }
    }

    public void pointerPressed(final int x, final int y) {
        if (MainCanvas2.opaqueFlag != MainCanvas2.opaqueFlag) {
            return;
        }
        SystemStats.consumeDirty();
        final int px = x / this.scale;
        final int py = y / this.scale;
        if (this.handler != null) {
            // Presses go to setOffset, drags go to setSize and releases go to setPosition, all in
            // scaled coordinates.
            this.handler.setOffset(px, py);
        }
    }

    public final int getCols() {
        if (MainCanvas2.opaqueFlag != MainCanvas2.opaqueFlag) {
            return 0;
        }
        return super.getWidth() / this.scale;
    }

    public boolean hasPointerEvents() {
        if (MainCanvas2.opaqueFlag != MainCanvas2.opaqueFlag) {
            return false;
        }
        // This reads the same table entry that the constructor uses as the scale, so any non-zero
        // scale also reports pointer support.
        return MainCanvas2.keyTable[0] != 0;
    }

    private static void initKeyString() {
        if (MainCanvas2.opaqueFlag != MainCanvas2.opaqueFlag) {
            return;
        }
        // The last two bytes are the checksum that decodeString compares against.
        final byte[] obf = new byte[]{-91, -27, 6, -92, 0, 1};
        MainCanvas2.keyString = decodeString(obf);
    }

    public void pointerReleased(final int x, final int y) {
        if (MainCanvas2.opaqueFlag != MainCanvas2.opaqueFlag) {
            return;
        }
        SystemStats.consumeDirty();
        final int px = x / this.scale;
        final int py = y / this.scale;
        if (this.handler != null) {
            this.handler.setPosition(px, py);
        }
    }

    @Override
    public void paint(final Graphics g) {
        if (MainCanvas2.opaqueFlag != MainCanvas2.opaqueFlag) {
            return;
        }
        if (this.handler != null) {
            // Nothing is drawn until a handler has been set.
            this.handler.paint(g);
        }
    }
}
