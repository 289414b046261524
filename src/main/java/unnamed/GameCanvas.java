/*
 * Canvas that forwards pointer input, key input and painting to one CanvasHandler listener, and
 * drops each event while no listener is set. Pointer coordinates are divided by cellSize first, so
 * the listener receives cell indices in the same units that getRowCount and getColumnCount report.
 * Each input callback calls SystemStats.takeReported before forwarding. The static initializer
 * builds the constants table that the field initializers and the constructor then read.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas
extends
Canvas {
    
    public static GameCanvas instance;
    public CanvasHandler listener;
    private int offset = constants[0];
    private static int[] constants;
    private static String decodedText;
    private int cellSize = constants[0];
    private static int guardFlag;


    static {
        // initStrings runs first because initIntTable parses the decodedText it sets.
        initStrings();
        initIntTable();
    }

    public final void setListener(CanvasHandler l) {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        listener = l;
    }

    public void pointerPressed(int x, int y) {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        SystemStats.takeReported();
        // Integer division truncates, so with a cellSize of 8 a press at (37, 15) reaches the
        // listener as (4, 1).
        x /= cellSize;
        y /= cellSize;
        if (listener != null) {
            listener.pointerPressed(x, y);
        }
    }

    public boolean hasPointerEvents() {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        return constants[0] != 0;
    }

    public final int getRowCount() {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        // Counts whole cells only: a height of 100 with a cellSize of 8 gives 12.
        return super.getHeight() / cellSize;
    }

    public final int getColumnCount() {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        return super.getWidth() / cellSize;
    }

    public GameCanvas() {
        // Every new canvas overwrites the global ScaledGraphics scale with the first table entry.
        ScaledGraphics.scale = constants[0];
    }

    public void pointerDragged(int x, int y) {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        SystemStats.takeReported();
        x /= cellSize;
        y /= cellSize;
        if (listener != null) {
            listener.pointerDragged(x, y);
        }
    }

    public void pointerReleased(int x, int y) {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        SystemStats.takeReported();
        x /= cellSize;
        y /= cellSize;
        if (listener != null) {
            listener.pointerReleased(x, y);
        }
    }

    @Override
    public void keyReleased(int key) {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        SystemStats.takeReported();
        if (listener != null) {
            listener.keyReleased(key);
        }
    }

    @Override
    public void keyPressed(int key) {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        SystemStats.takeReported();
        if (listener != null) {
            listener.keyPressed(key);
        }
    }

    @Override
    public void paint(Graphics g) {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        if (listener != null) {
            listener.paint(g);
        }
    }

    /**
     * Treats the last two bytes of encoded as a big-endian 16-bit checksum and the rest as
     * payload. Each payload byte is XORed with its index times 13 and with a key byte, then has
     * another key byte subtracted, all modulo 256. If the checksum does not match, or the UTF-8
     * string cannot be built, the method returns an empty string instead of throwing.
     */
    private static String decodeText(byte[] encoded) {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        int length = encoded.length - 2;
        byte[] result = new byte[length];
        byte[] s = { };
        for (int i = 0; i < length; i++) {
            result[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ s[i * 7 + 3 & 15] & 255)
                    - (s[i & 15] & 255) & 255);
        }
        int h = 0;
        for (int j = 0; j < length; j++) {
            // The running hash keeps 16 bits: payload bytes 1 and 2 give 1, then 1*31+2 = 33, so
            // the trailing bytes must be 0 and 33.
            h = h * 31 + (result[j] & 255) & 65535;
        }
        if (h != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        byte[] bytes = new byte[] {
            (byte)165,
            (byte)229,
            (byte)6,
            (byte)164,
            (byte)0,
            (byte)1
        };
        decodedText = decodeText(bytes);
    }

    private static void initIntTable() {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        String str = decodedText;
        int count = str.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Packs each group of four characters into one int, with the first character in the
            // top byte: characters 0, 0, 1, 2 give 258. Characters past the last full group are
            // ignored.
            constants[i] = (str.charAt(i * 4)
                    << 24)
                    | (str.charAt(i * 4 + 1)
                    << 16)
                    | (str.charAt(i * 4 + 2)
                    << 8)
                    | (str.charAt(i * 4 + 3));
        }
    }
}
