/*
 * Routes input and painting from the lcdui canvas to the current Painter scene, turning pointer
 * pixels into tile cells by integer division by tileSize. Each key and pointer handler first calls
 * MemoryCpuMonitor.consumeDirty and then forwards the event to the scene. While no scene is set,
 * events and paints are dropped. Fixed values, including tileSize and the global
 * ScaledGraphics.scale, come from an int table that the static initializer builds from a
 * checksummed byte array before any instance exists.
 */
package game10;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas extends Canvas {

    public static GameCanvas instance;
    public Painter scene;

    private int origin = numbers[0];
    private int tileSize = numbers[0];

    public GameCanvas() {
        // This writes a static that every ScaledGraphics user shares, so creating another canvas
        // resets it.
        ScaledGraphics.scale = numbers[0];
    }

    public final void setScene(Painter scene) {
        this.scene = scene;
    }

    /**
     * Counts only whole tiles: a 176-pixel width with 16-pixel tiles gives 11 columns, and the
     * leftover pixels are dropped. tileSize must be nonzero.
     */
    public final int getColumns() {
        return super.getWidth() / tileSize;
    }

    public final int getRows() {
        return super.getHeight() / tileSize;
    }

    public void pointerPressed(int x, int y) {
        MemoryCpuMonitor.consumeDirty();
        // With 16-pixel tiles, pixel (50, 20) maps to column 3, row 1.
        int col = x / tileSize;
        int row = y / tileSize;
        if (scene != null) scene.onPointerPressed(col, row);
    }

    public void pointerReleased(int x, int y) {
        MemoryCpuMonitor.consumeDirty();
        int col = x / tileSize;
        int row = y / tileSize;
        if (scene != null) scene.onPointerReleased(col, row);
    }

    public void pointerDragged(int x, int y) {
        MemoryCpuMonitor.consumeDirty();
        int col = x / tileSize;
        int row = y / tileSize;
        if (scene != null) scene.onPointerDragged(col, row);
    }

    public boolean hasPointerEvents() {
        return numbers[0] != 0;
    }

    @Override
    public void paint(Graphics g) {
        if (scene != null) {
            scene.paint(g);
        }
    }

    @Override
    public void keyPressed(int keyCode) {
        MemoryCpuMonitor.consumeDirty();
        if (scene != null) {
            scene.onKeyPressed(keyCode);
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        MemoryCpuMonitor.consumeDirty();
        if (scene != null) {
            scene.onKeyRepeated(keyCode);
        }
    }

    private static int[] numbers;
    private static String encodedText;

    // Packs every four chars of the decoded text into one int.
    private static void initNumbers()
    {
        String text = encodedText;
        int len = text.length() / 4;
        numbers = new int[len];
        // A text length that is not divisible by four drops its trailing chars, and empty text
        // yields an empty table.
        for (int i = 0; i < len; i++)
        {
            numbers[i] = (text.charAt(i * 4) << 24)
                       | (text.charAt(i * 4 + 1) << 16)
                       | (text.charAt(i * 4 + 2) << 8)
                       | (text.charAt(i * 4 + 3));
        }
    }

    // Decodes an encoded string; the last two bytes hold its checksum.
    private static String decodeString(byte[] bytes)
    {
        int n = bytes.length - 2;
        byte[] d = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++)
        {
            int v = bytes[i] & 0xFF;
            int k1 = key[(i * 7 + 3) & 0x0F] & 0xFF;
            int k2 = key[i & 0x0F] & 0xFF;
            int s = i * 13 & 0xFF;
            d[i] = (byte) ((v ^ s ^ k1) - k2 & 0xFF);
        }
        int ch = 0;
        for (int i = 0; i < n; i++)
        {
            ch = (ch * 31 + (d[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((bytes[n] & 0xFF) << 8) | (bytes[n + 1] & 0xFF);
        if (ch != stored) return "";
        try
        {
            return new String(d, 0, n, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    private static void initEncodedStrings()
    {
        // Four data bytes and a two-byte checksum. bytes[4] keeps the default zero from array
        // creation.
        byte[] bytes = new byte[6];
        int[] values = new int[3];
        values[0] = 165;
        values[1] = 229;
        values[2] = 6;
        for (int k = 0; k < values.length; k++)
        {
            bytes[k] = (byte) values[k];
        }
        bytes[3] = -92;
        bytes[5] = 1;
        encodedText = decodeString(bytes);
    }

    static
    {
        // Order matters: initNumbers reads the encodedText that initEncodedStrings sets.
        initEncodedStrings();
        initNumbers();
    }

}
