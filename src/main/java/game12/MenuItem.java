/*
 * Screen button that stores a rectangle, a label or icon, and an action. Constructors place the
 * item and size it from `MenuScreen2`'s bar dimensions. `checkHover` tests the pointer against the
 * rectangle widened by a margin, and `fireIfHit` calls `dispatchAction` when the item is hovered
 * and clicked. `dispatchAction` routes a positive action id to the item's listener, or to `World`
 * when there is none, and `paint` draws either the icon or a background plus label. The static
 * block builds `numbers` before any constructor can read it.
 */
package game12;

import javax.microedition.lcdui.Image;

public final class MenuItem
{
    public int x;
    public int y;
    public int width;
    public int height;
    public String label;
    public boolean focused;
    /**
     * Only values above zero are dispatched.
     */
    public int actionId;
    public Image icon;
    private Image iconBackup;
    private Image iconAlt;
    /**
     * When null, actions go to the shared `World` instance instead.
     */
    public Callback listener;
    public Object payload;
    public String[] lines;
    private static int opaqueValue;
    private static String numericSource;
    private static int[] numbers;
    static
    {
        MenuItem.initStrings();
        MenuItem.initNumericTable();
    }
    /**
     * Fields first take defaults, then the arguments. Width and height are copied from the bar
     * size at construction time, so later changes to `MenuScreen2` do not resize existing items.
     */
    public MenuItem(String label, Callback listener, int actionId, Object payload, int x, int y)
    {
        this.x = MenuItem.numbers[0];
        this.y = MenuItem.numbers[0];
        this.width = MenuScreen2.barWidth;
        this.height = MenuScreen2.barHeight;
        this.focused = MenuItem.numbers[0] != 0;
        this.label = label;
        this.actionId = actionId;
        this.listener = listener;
        this.payload = payload;
        this.x = x;
        this.y = y;
        this.width = MenuScreen2.barWidth;
        this.height = MenuScreen2.barHeight;
        this.iconBackup = null;
        this.iconAlt = null;
    }
    /**
     * Position stays at table entry 0 until `x` and `y` are assigned later.
     */
    public MenuItem(String label, Callback listener, int actionId, Object payload)
    {
        this.x = MenuItem.numbers[0];
        this.y = MenuItem.numbers[0];
        this.width = MenuScreen2.barWidth;
        this.height = MenuScreen2.barHeight;
        this.focused = MenuItem.numbers[0] != 0;
        this.label = label;
        this.actionId = actionId;
        this.listener = listener;
        this.payload = payload;
    }
    /**
     * Without a listener, any action from this item goes to `World`.
     */
    public MenuItem(String label, int actionId, Object payload)
    {
        this.x = MenuItem.numbers[0];
        this.y = MenuItem.numbers[0];
        this.width = MenuScreen2.barWidth;
        this.height = MenuScreen2.barHeight;
        this.focused = MenuItem.numbers[0] != 0;
        this.label = label;
        this.actionId = actionId;
        this.payload = payload;
    }
    public MenuItem(String label, int actionId)
    {
        this.x = MenuItem.numbers[0];
        this.y = MenuItem.numbers[0];
        this.width = MenuScreen2.barWidth;
        this.height = MenuScreen2.barHeight;
        this.focused = MenuItem.numbers[0] != 0;
        this.label = label;
        this.actionId = actionId;
    }
    public MenuItem(String label, int actionId, int x, int y)
    {
        this.x = MenuItem.numbers[0];
        this.y = MenuItem.numbers[0];
        this.width = MenuScreen2.barWidth;
        this.height = MenuScreen2.barHeight;
        this.focused = MenuItem.numbers[0] != 0;
        this.label = label;
        this.actionId = actionId;
        this.x = x;
        this.y = y;
    }
    /**
     * An item with `x` or `y` of zero or below never fires. After dispatch, the global pointer
     * state and this item's focus are both reset from table entry 0.
     */
    public final void fireIfHit()
    {
        int opaque = MenuItem.opaqueValue; while (opaque != MenuItem.opaqueValue) opaque = MenuItem.opaqueValue;
        if (this.x > 0 && this.y > 0 && this.checkHover())
        {
            this.dispatchAction();
            GameScreen.pointerDown = MenuItem.numbers[0] != 0;
            this.focused = MenuItem.numbers[0] != 0;
        }
    }
    public final void dispatchAction()
    {
        int opaque = MenuItem.opaqueValue; while (opaque != MenuItem.opaqueValue) opaque = MenuItem.opaqueValue;
        // An action id of zero or below does nothing.
        if (this.actionId > 0)
        {
            if (this.listener != null)
            {
                this.listener.onAction(this.actionId, this.payload);
            }
            else
            {
                World.getInstance().handleAction(this.actionId, this.payload);
            }
        }
    }
    /**
     * Focus is reset on every call, so it reflects the current pointer state only. The hit area
     * starts table entry 2 above and to the left of the item and is table entry 4 larger in each
     * dimension. The item reports a hit only when `loadTiles` and `clickedFlag` are both set and
     * the pointer is inside that area.
     */
    public final boolean checkHover()
    {
        int opaque = MenuItem.opaqueValue; while (opaque != MenuItem.opaqueValue) opaque = MenuItem.opaqueValue;
        this.focused = MenuItem.numbers[0] != 0;
        if (GameScreen.isPointerIn(this.x - MenuItem.numbers[2], this.y - MenuItem.numbers[2],
                this.width + MenuItem.numbers[4], this.height + MenuItem.numbers[4]))
        {
            if (GameScreen.pointerDown)
            {
                this.focused = MenuItem.numbers[5] != 0;
            }
            if (GameScreen.loadTiles && GameScreen.clickedFlag)
            {
                return MenuItem.numbers[5] != 0;
            }
        }
        return MenuItem.numbers[0] != 0;
    }
    /**
     * An icon replaces the background and label entirely. It is offset from `x` and `y` by its own
     * size divided by table entry 1.
     */
    public final void paint(Canvas2D canvas)
    {
        int opaque = MenuItem.opaqueValue; while (opaque != MenuItem.opaqueValue) opaque = MenuItem.opaqueValue;
        if (this.icon != null)
        {
            canvas.drawImage(this.icon,
                    this.x + Canvas2D.getImageWidth(this.icon) / MenuItem.numbers[1],
                    this.y + Canvas2D.getImageHeight(this.icon) / MenuItem.numbers[1],
                    MenuItem.numbers[2]);
            return;
        }
        // The background image follows `focused`, and the label is drawn afterwards on top of it.
        if (this.label != "")
        {
            if (!this.focused)
            {
                canvas.drawImage(World.buttonImage, this.x, this.y, MenuItem.numbers[0]);
            }
            else
            {
                canvas.drawImage(World.buttonFocusedImage, this.x, this.y, MenuItem.numbers[0]);
            }
        }
        BitmapFont.smallFont.drawText(canvas, this.label, this.x + MenuItem.numbers[3], this.y + MenuItem.numbers[4], MenuItem.numbers[1]);
    }
    /**
     * Uses the same four-characters-per-int packing as `AppLauncher`.
     */
    private static void initNumericTable()
    {
        int opaque = MenuItem.opaqueValue; while (opaque != MenuItem.opaqueValue) opaque = MenuItem.opaqueValue;
        // Every four chars of the source form one int
        String data = MenuItem.numericSource;
        int count = data.length() / 4;
        MenuItem.numbers = new int[count];
        for (int i = 0; i < count; i++)
        {
            MenuItem.numbers[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
        }
    }
    /**
     * Uses the same reverse transform and 16-bit checksum test as `AppLauncher`, returning an
     * empty string on a mismatch.
     */
    private static String decodeString(byte[] encoded)
    {
        int opaque = MenuItem.opaqueValue; while (opaque != MenuItem.opaqueValue) opaque = MenuItem.opaqueValue;
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++)
        {
            int a = encoded[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = key[(i * 7 + 3) & 0x0F] & 0xFF;
            decoded[i] = (byte) ((a ^ b ^ c) - (key[i & 0x0F] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < len; i++)
        {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The last two bytes hold the checksum of the decoded text
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected)
        {
            return "";
        }
        try
        {
            return new String(decoded, 0, len, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }
    /**
     * Only `numericSource` is decoded here, and `initNumericTable` depends on it.
     */
    private static void initStrings()
    {
        int opaque = MenuItem.opaqueValue; while (opaque != MenuItem.opaqueValue) opaque = MenuItem.opaqueValue;
        MenuItem.numericSource = MenuItem.decodeString(new byte[]{});
    }
}
