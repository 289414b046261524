/*
 * Adapts a lib.Canvas to a pluggable Renderer. Each of the five key and pointer callbacks first
 * calls MemoryMonitor.pollActive and then forwards to the current screen if one is set; paint
 * delegates the same way. Pointer coordinates are divided by cellSize, so the renderer gets grid
 * cells rather than pixels, and getRows and getColumns use the same divisor on the canvas size.
 * The static block fills the numbers table before any instance exists, because the field
 * initializers and the constructor read numbers[0].
 */
package game22;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas extends Canvas
{

    public GameCanvas()
    {
        // ScaledGraphics.scale is set from the same table entry that sizes cellSize, so drawing
        // scale and touch grid stay consistent.
        ScaledGraphics.scale = numbers[0];
    }

    @Override
    public void keyReleased(int i)
    {
        MemoryMonitor.pollActive();
        if(screen != null)
            screen.drawIcon(i);
    }

    public final void setScreen(Renderer screen)
    {
        this.screen = screen;
    }

    public void pointerDragged(int i, int j)
    {
        MemoryMonitor.pollActive();
        // Integer division truncates: with a cell size of 16, a drag at x=40 maps to column 2.
        int l = i / cellSize;
        int i1 = j / cellSize;
        if(screen != null)
            screen.drawText(l, i1);
    }

    @Override
    public void keyPressed(int i)
    {
        MemoryMonitor.pollActive();
        if(screen != null)
            screen.drawBadge(i);
    }

    public final int getRows()
    {
        // Truncating division, so a partial row at the bottom edge is not counted.
        return super.getHeight() / cellSize;
    }

    // Returns "" when the trailing 16-bit checksum does not match.
    private static String decodeString(byte data[])
    {
        // The last two bytes hold a big-endian 16-bit checksum and the rest is the payload; input
        // shorter than two bytes makes i negative and fails at the allocation.
        int i = data.length - 2;
        byte decoded[] = new byte[i];
        byte key[] = {};
        for(int j = 0; j < i; j++)
            decoded[j] = (byte)((data[j] & 0xff ^ (j * 13 & 0xff ^ key[(j * 7 + 3 & 0xf)] & 0xff)) - (key[j & 0xf] & 0xff) & 0xff);

        int k = 0;
        // Rolling hash k = k*31 + byte, kept to 16 bits; bytes 1 and 2 give (0*31+1)*31+2 = 33.
        for(int l = 0; l < i; l++)
            k = (k * 31 + (decoded[l] & 0xff)) & 0xffff;

        if(k != ((data[i] & 0xff) << 8 | data[i + 1] & 0xff))
            return "";
        try
        {
            // The catch covers the checked encoding exception this String constructor declares.
            return new String(decoded, 0, i, "UTF-8");
        }
        catch(Exception e)
        {
            return "";
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initNumbers()
    {
        String s = strings;
        numbers = new int[s.length() / 4];
        // Chars are not masked, so each fits its byte slot only up to 0xFF; a trailing 1 to 3
        // chars is dropped by the division above.
        for(int i = 0; i < numbers.length; i++)
            numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);

    }

    public void pointerPressed(int i, int j)
    {
        MemoryMonitor.pollActive();
        int l = i / cellSize;
        int i1 = j / cellSize;
        if(screen != null)
            screen.drawFrame(l, i1);
    }

    public final int getColumns()
    {
        return super.getWidth() / cellSize;
    }

    public boolean hasPointerEvents()
    {
        // Pointer support is reported as whether the first table entry is non-zero.
        return numbers[0] != 0;
    }

    public void pointerReleased(int i, int j)
    {
        MemoryMonitor.pollActive();
        int l = i / cellSize;
        int i1 = j / cellSize;
        if(screen != null)
            screen.drawRelease(l, i1);
    }

    @Override
    public void paint(Graphics g)
    {
        if(screen != null)
            screen.paint(g);
    }

    public static GameCanvas instance;
    private Renderer screen;
    /**
     * Instance initializers run after the static block, so numbers is already filled here.
     */
    private int cellSize = numbers[0];
    private static int numbers[];
    private static String strings;
    private int zeroValue = numbers[0];
    private static void initStrings()
    {
        strings = decodeString(new byte[] {
            -91, -27, 6, -92, 0, 1
        });
    }

    /**
     * Strings must be decoded first, because initNumbers reads the strings field.
     */
    static 
    {
        initStrings();
        initNumbers();
    }
}
