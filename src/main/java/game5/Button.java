/*
 * A screen button holding a label or icon, a position and size, and an action code with optional
 * data. Its static initializer fills numericTable, which the field initializers and constructors
 * read; the JVM runs that initializer before any instance is built. On a press, handlePress checks
 * the enlarged hit area through isPointerInside, which also updates the selected highlight.
 * fireAction then sends the action to the button's listener, or to the GameState singleton when
 * there is none. paint draws either the icon or the background image plus label.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class Button {
    /**
     * Built from numericTableSource and shared by all buttons for default coordinates, flag values
     * and drawing offsets.
     */
    private static int[] numericTable;
    private static int opaqueGuard;
    private static String numericTableSource;
    public Object data;
    public ActionListener listener;
    public int x = Button.numericTable[0];
    public Image icon;
    public String[] labels;
    private Image cachedIcon;
    public int y = Button.numericTable[0];
    public String text;
    public boolean selected;
    /**
     * Size defaults are copied from the hit dimensions in GameScreen4 when the button is
     * constructed, so later changes there do not resize existing buttons.
     */
    public int width = GameScreen4.hitWidth;
    public int actionId;
    public int height = GameScreen4.hitHeight;
    private Image overlay;

    /**
     * Sets every input at once; constructors without x and y keep numericTable[0] for both, and
     * those without a listener send actions to GameState.
     */
    public Button(String text, ActionListener listener, int actionId, Object data, int x, int y) {
        selected = numericTable[0] != 0;
        this.text = text;
        this.actionId = actionId;
        this.listener = listener;
        this.data = data;
        this.x = x;
        this.y = y;
        width = GameScreen4.hitWidth;
        height = GameScreen4.hitHeight;
        cachedIcon = null;
        overlay = null;
    }

    public Button(String text, ActionListener listener, int actionId, Object data) {
        selected = numericTable[0] != 0;
        this.text = text;
        this.actionId = actionId;
        this.listener = listener;
        this.data = data;
    }

    public Button(String text, int actionId, Object data) {
        selected = numericTable[0] != 0;
        this.text = text;
        this.actionId = actionId;
        this.data = data;
    }

    public Button(String text, int actionId) {
        selected = numericTable[0] != 0;
        this.text = text;
        this.actionId = actionId;
    }

    public Button(String text, int actionId, int x, int y) {
        selected = numericTable[0] != 0;
        this.text = text;
        this.actionId = actionId;
        this.x = x;
        this.y = y;
    }

    public final void handlePress() {
        if (opaqueGuard != opaqueGuard);
        // Buttons whose x or y is not positive never respond to presses. After firing,
        // MainCanvas.pointerDown and this button's highlight are both set to the numericTable[0]
        // flag.
        if (x > 0 && y > 0 && isPointerInside()) {
            fireAction();
            MainCanvas.pointerDown = numericTable[0] != 0;
            selected = numericTable[0] != 0;
        }
    }

    public final void fireAction() {
        if (opaqueGuard != opaqueGuard);
        // Action codes of zero or below do nothing; the data object goes unchanged to whichever
        // handler receives it.
        if (actionId > 0) {
            if (listener != null) {
                listener.handleCommand(actionId, data);
                return;
            }
            GameState.getInstance().handleCommand(actionId, data);
        }
    }

    public final boolean isPointerInside() {
        if (opaqueGuard != opaqueGuard);
        // The highlight is reset on every check and set again only while the pointer is held
        // inside the area.
        selected = numericTable[0] != 0;
        // The hit rectangle starts numericTable[2] left of and above the button and is
        // numericTable[4] wider and taller than it.
        if (MainCanvas.isPointerInRect(x - numericTable[2], y - numericTable[2], width + numericTable[4], height + numericTable[4])) {
            if (MainCanvas.pointerDown)
                selected = numericTable[5] != 0;
            // Only an active, moved pointer yields the numericTable[5] flag as the result; a held
            // pointer alone changes just the highlight.
            if (MainCanvas.pointerActive && MainCanvas.pointerMoved)
                return numericTable[5] != 0;
        }
        return numericTable[0] != 0;
    }

    public final void paint(ScaledGraphics graphics) {
        if (opaqueGuard != opaqueGuard);
        // An icon replaces both background and label: it is drawn offset by its own size divided
        // by numericTable[1], and the method returns.
        if (icon != null) {
            graphics.drawImage(icon, x + ScaledGraphics.getImageWidth(icon) / numericTable[1], y + ScaledGraphics.getImageHeight(icon) / numericTable[1], numericTable[2]);
            return;
        }
        if (text != "") {
            // The background image follows the selected flag, so the highlight set in
            // isPointerInside shows on the next paint.
            if (!selected)
                graphics.drawImage(GameState.normalImage, x, y, numericTable[0]);
            else
                graphics.drawImage(GameState.selectedImage, x, y, numericTable[0]);
        }
        // The label is drawn with the medium bitmap font at offsets numericTable[3] and
        // numericTable[4], even when no background was drawn.
        BitmapFont.mediumFont.drawString(graphics, text, x + numericTable[3], y + numericTable[4], numericTable[1]);
    }

    // Every four characters of the table form one int constant.
    private static void initNumericTable() {
        if (opaqueGuard != opaqueGuard);
        // Each char fills one byte position of an int, so codes 0, 0, 0, 5 give 5; leftover
        // characters short of four are dropped.
        String table = numericTableSource;
        int count = table.length() / 4;
        numericTable = new int[count];
        for (int idx = 0; idx < count; idx++)
            numericTable[idx] = table.charAt(idx * 4) << 24 | table.charAt(idx * 4 + 1) << 16 | table.charAt(idx * 4 + 2) << 8 | table.charAt(idx * 4 + 3);
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard);
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] keyBytes = {};
        for (int j = 0; j < len; j++)
            decoded[j] = (byte)((encoded[j] & 255 ^ j * 13 & 255 ^ keyBytes[j * 7 + 3 & 15] & 255) - (keyBytes[j & 15] & 255) & 255);
        int checksum = 0;
        for (int k = 0; k < len; k++)
            checksum = checksum * 31 + (decoded[k] & 255) & 65535;
        // The last two encoded bytes are the expected 16-bit checksum, read big-endian; any
        // mismatch yields the empty string instead of text.
        if (checksum != ((encoded[len] & 255) << 8 | encoded[len + 1] & 255))
            return "";
        try
        {
            return new String(decoded, 0, len, "UTF-8");
        }
        catch(Exception e)
        {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard);
        numericTableSource = decodeString(new byte[] {  });
    }

    static {
        // Strings are decoded first because initNumericTable reads numericTableSource.
        initStrings();
        initNumericTable();
    }
}
