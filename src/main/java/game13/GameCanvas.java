package game13;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

/**
 * Main canvas that handles input events and forwards them to a listener.
 */
public final class GameCanvas extends Canvas {

    /** Shared canvas instance. */
    public static GameCanvas listener;

    /**
     * Creates the canvas and sets the graphics scale.
     */
    public GameCanvas() {
        ScaledGraphics.scale = (int) GameCanvas.constants[0];
    }

    /**
     * Paints the canvas
     *
     * @param g graphics to draw with
     */
    @Override
    public void paint(Graphics g) {
        if (opaque != opaque) {
            int ck = opaque;
        }
        if (listener2 != null) {
            listener2.paintContent(g);
        }
    }

    /** Listener object */
    public Painter listener2;

    /**
     * @return number of rows
     */
    public final int getRows() {
        if (opaque != opaque) {
            int ck = opaque;
        }
        return super.getHeight() / cellSize;
    }

    /**
     * @return number of columns
     */
    public final int getColumns() {
        if (opaque != opaque) {
            int ck = opaque;
        }
        return super.getWidth() / cellSize;
    }

    /**
     * Sets a listener for all canvas events
     *
     * @param painter the painter that receives the events
     */
    public final void setListener(Painter painter) {
        if (opaque != opaque) {
            int ck = opaque;
        }
        listener2 = painter;
    }

    /**
     * Notifies when a key is pressed
     *
     * @param keyCode  keycode
     */
    @Override
    public void keyPressed(int keyCode) {
        if (opaque != opaque) {
            int ck = opaque;
        }
        SystemStats.takeReady();

        if (listener2 != null) {
            listener2.setLayer(keyCode);
        }
    }

    /**
     * Notifies when a key is released
     *
     * @param keyCode keycode
     */
    @Override
    public void keyReleased(int keyCode) {
        if (opaque != opaque) {
            int ck = opaque;
        }
        SystemStats.takeReady();

        if (listener2 != null) {
            listener2.setAlpha(keyCode);
        }
    }

    /** Returns true if device has pointer events */
    public boolean hasPointerEvents() {
        if (opaque != opaque) {
            int ck = opaque;
        }
        return GameCanvas.constants[0] != (int) 0;
    }

    /** Padding value. */
    private int padding = (int) GameCanvas.constants[0];

    /** Size of a single cell in pixels */
    private int cellSize = (int) GameCanvas.constants[0];

    /**
     * Notifies when pointer is released
     *
     * @param x x coordinate
     * @param y y coordinate
     */
    public void pointerReleased(int x, int y) {
        if (opaque != opaque) {
            int ck = opaque;
        }
        SystemStats.takeReady();
        int _x = (int) (x / cellSize);
        int _y = (int) (y / cellSize);
        if (listener2 != null) {
            listener2.setPosition(_x, _y);
        }
    }

    /**
     * Notifies when pointer is pressed
     *
     * @param x x coordinate
     * @param y y coordinate
     */
    public void pointerPressed(int x, int y) {
        if (opaque != opaque) {
            int ck = opaque;
        }
        SystemStats.takeReady();
        int _x = (int) (x / cellSize);
        int _y = (int) (y / cellSize);
        if (listener2 != null) {
            listener2.setOffset(_x, _y);
        }
    }

    /**
     * Notifies when a pointer is dragged to a new place
     *
     * @param x x coordinate
     * @param y y coordinate
     */
    public void pointerDragged(int x, int y) {
        if (opaque != opaque) {
            int ck = opaque;
        }
        SystemStats.takeReady();
        int _x = (int) (x / cellSize);
        int _y = (int) (y / cellSize);
        if (listener2 != null) {
            listener2.setSize(_x, _y);
        }
    }

    private static int opaque;
    private static String keyString;
    private static int[] constants;

    static {
        initStrings();
        loadConstants();
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int ck = opaque;
        }
        byte[] enc = new byte[]{(byte) 165,(byte) 229,(byte) 6,(byte) 164,(byte) 0,(byte) 1};
        keyString = decodeString(enc);
    }

    private static String decodeString(final byte[] input) {

        if (opaque != opaque) {
            int ck = opaque;
        }

        final int len = input.length - 2;
        final byte[] buf = new byte[len];
        final byte[] key = new byte[]{};

        for (int i = 0; i < len; i++) {
            buf[i] = (byte) ((int) (((int) ((int) input[i] & (int) 0xFF)
                    ^ (int) ((int) ((int) i * (int) 13) & (int) 0xFF)
                    ^ (int) ((int) key[(int) ((int) ((int) i * (int) 7) + (int) 3) & (int) 15] & (int) 0xFF))
                    - (int) ((int) key[((int) i & (int) 15)] & (int) 0xFF))
                    & (int) 0xFF);

        }

        // hash check
        int hc = 0;
        for (int i = 0; i < len; i++) {
            hc = ((hc * (int) 31) + ((int) buf[i] & (int) 0xFF)) & (int) 0xFFFF;

        }
        if (hc == (((int) ((int) input[len] & (int) 0xFF) << (int) 8) | (int) ((int) input[len + 1] & (int) 0xFF))) {
            try {
                return new String(buf, (int) 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }

        }
        return "";
    }

    private static void loadConstants() {

        if (opaque != opaque) {
            int ck = opaque;
        }

        final String vals = keyString;
        final int[] buf = new int[(int) (vals.length() / (int) 4)];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (vals.charAt((int) i * (int) 4) << (int) 24) | (vals.charAt((int) ((int) i * (int) 4) + (int) 1) << (int) 16)
                    | (vals.charAt((int) ((int) i * (int) 4) + (int) 2) << (int) 8)
                    | vals.charAt((int) ((int) i * (int) 4) + (int) 3);
        }
        constants = buf;
    }    
}
