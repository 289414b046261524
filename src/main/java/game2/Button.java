/*
 * Defines a clickable on-screen button holding a text or icon, a position, a size, an action id
 * and a data object. isClicked tests the pointer state in GameCanvas against the button's
 * rectangle, widened by margins, and updates the pressed flag. handlePointer calls fire on a
 * click, and fire passes the action and data to the listener or, when there is none, to the World
 * singleton. paint draws either the icon or a background chosen by pressed state, plus the text.
 * The static setup builds the shared numbers table, which every constructor and field initializer
 * reads.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class Button {
    /**
     * Constants unpacked from numberTable when the class loads, four characters per value; every
     * index read below must fall inside it.
     */
    private static int[] numbers;
    private static int opaque;
    private static String numberTable;
    public Object data;
    public Listener listener;
    /**
     * Defaults to numbers[0]; handlePointer ignores the button unless both x and y are positive.
     */
    public int x = Button.numbers[0];
    public Image icon;
    public String[] lines;
    private Image backgroundImage;
    public int y = Button.numbers[0];
    public String text;
    public boolean pressed;
    public int width = World2.tileSize;
    /**
     * fire does nothing unless this is positive.
     */
    public int action;
    public int height = World2.lineOffset;
    private Image highlightImage;

    static {
        initStrings();
        initNumbers();
    }

    /**
     * Only this constructor resets the size to the World2 defaults and clears both images; the
     * others keep the field initializer values.
     */
    public Button(String text, Listener listener, int action, Object data, int x, int y) {
        pressed = numbers[0] != 0;
        this.text = text;
        this.action = action;
        this.listener = listener;
        this.data = data;
        this.x = x;
        this.y = y;
        width = World2.tileSize;
        height = World2.lineOffset;
        backgroundImage = null;
        highlightImage = null;
    }

    public Button(String text, Listener listener, int action, Object data) {
        pressed = numbers[0] != 0;
        this.text = text;
        this.action = action;
        this.listener = listener;
        this.data = data;
    }

    /**
     * With no listener, fire routes the action to World.handleAction.
     */
    public Button(String text, int action, Object data) {
        pressed = numbers[0] != 0;
        this.text = text;
        this.action = action;
        this.data = data;
    }

    public Button(String text, int action) {
        pressed = numbers[0] != 0;
        this.text = text;
        this.action = action;
    }

    // The second argument is the action id
    public Button(String text, int action, int x, int y) {
        pressed = numbers[0] != 0;
        this.text = text;
        this.action = action;
        this.x = x;
        this.y = y;
    }

    /**
     * The comparison of a field with itself is always false, so this guard block never runs.
     */
    public final void handlePointer() {
        if (opaque != opaque) {
            int i = opaque;
        }
        if (x > 0 && y > 0 && isClicked()) {
            fire();
            // After firing, both the shared pointer flag and pressed get the same value from
            // numbers[0] that constructors give pressed.
            GameCanvas.pointerActive = numbers[0] != 0;
            pressed = numbers[0] != 0;
        }
    }

    public final void fire() {
        if (opaque != opaque) {
            int i = opaque;
        }
        if (action > 0) {
            // The listener takes precedence, and the return keeps World from also receiving the
            // action.
            if (listener != null) {
                listener.onAction(action, data);
                return;
            }
            World.getInstance().handleAction(action, data);
        }
    }

    public final boolean isClicked() {
        if (opaque != opaque) {
            int i = opaque;
        }
        // pressed is reset on every call, so it stays set only while the pointer is inside and
        // active.
        pressed = numbers[0] != 0;
        // The hit box starts numbers[2] left of and above the button and grows by numbers[4] in
        // width and height; with x=10, width=40, it spans from 10-numbers[2] to
        // 50-numbers[2]+numbers[4].
        if (GameCanvas.isPointerIn(x - numbers[2], y - numbers[2], width + numbers[4], height + numbers[4])) {
            if (GameCanvas.pointerActive) {
                pressed = numbers[5] != 0;
            }
            // A click needs both held and tapped at once; being inside alone only changes pressed.
            if (GameCanvas.pointerHeld && GameCanvas.pointerTapped) {
                return numbers[5] != 0;
            }
        }
        return numbers[0] != 0;
    }

    public final void paint(ScaledGraphics g) {
        if (opaque != opaque) {
            int i = opaque;
        }
        // An icon replaces both background and text, because of the early return.
        if (icon != null) {
            g.drawImage(icon, x + ScaledGraphics.getImageWidth(icon) / numbers[1],
                    y + ScaledGraphics.getImageHeight(icon) / numbers[1], numbers[2]);
            return;
        }
        // This compares references, so text that is the same object as the empty literal, as
        // Launcher passes, gets no background.
        if (text != "") {
            if (!pressed) {
                g.drawImage(World.buttonImage, x, y, numbers[0]);
            } else {
                g.drawImage(World.buttonPressedImage, x, y, numbers[0]);
            }
        }
        // Text is drawn even when the background was skipped.
        BitmapFont.fontE.drawString(g, text, x + numbers[3], y + numbers[4], numbers[1]);
    }

    // Packs every four characters of the table into one int
    private static void initNumbers() {
        if (opaque != opaque) {
            int i = opaque;
        }
        String table = numberTable;
        int count = table.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Each character is shifted into its own byte position, so a 10-character table yields
            // 2 values and its last 2 characters are ignored.
            numbers[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8
                    | table.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded bytes
    private static String decode(byte[] data) {
        if (opaque != opaque) {
            int i = opaque;
        }
        // The two trailing bytes are the stored checksum and are not decoded.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with the low byte of i*13 and a key byte, and another key byte is
            // then subtracted, modulo 256; the & 0xf masks pick key positions from a 16-entry
            // cycle.
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // A 31-multiplier hash kept to 16 bits, e.g. bytes 1 then 2 give 1, then 1*31+2 = 33.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // The stored value is big-endian; a mismatch yields an empty string instead of a corrupt
        // one.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Assigns numberTable, which initNumbers then unpacks.
     */
    private static void initStrings() {
        if (opaque != opaque) {
            int i = opaque;
        }
        numberTable = decode(new byte[]{});
    }
}
