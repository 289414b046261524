/*
 * A clickable on-screen element with a position, a size, and either an icon or text drawn over a
 * background image. Hit testing reads GameScreen's pointer flags and stores the result in
 * highlighted. activate fires the action, which goes to the widget's own listener or else to
 * Item's loader. The int table is built in static initialization from a decoded key, and several
 * instance field initializers read it, so it must exist before any Widget is created.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class Widget {

    private static String initKey;
    private static int[] constants;
    private Image bufferIcon;
    private Image cachedIcon;
    public Listener listener;
    public String[] options;
    public Object data;
    public int action;
    /**
     * Constructors without x and y keep this default, and activate acts only when both are
     * positive.
     */
    public int x = constants[0];
    public int y = constants[0];
    public int width = GameScreen3.cellWidth;
    public int height = GameScreen3.cellHeight;
    public String text;
    public boolean highlighted = constants[0] != 0;
    public Image icon;

    static {
        initKeys();
        initConstants();
    }

    public Widget(String text, int action, Object data) {
        this.text = text;
        this.action = action;
        this.data = data;
    }

    public Widget(String text, int action, int x, int y) {
        this.text = text;
        this.action = action;
        this.x = x;
        this.y = y;
    }

    /**
     * The size and icon fields are set again to the same values the initializers already gave
     * them.
     */
    public Widget(String text, Listener listener, int action, Object data, int x, int y) {
        this.text = text;
        this.action = action;
        this.listener = listener;
        this.data = data;
        this.x = x;
        this.y = y;
        width = GameScreen3.cellWidth;
        height = GameScreen3.cellHeight;
        cachedIcon = null;
        bufferIcon = null;
    }

    public Widget(String text, int action) {
        this.text = text;
        this.action = action;
    }

    public Widget(String text, Listener listener, int action, Object data) {
        this.text = text;
        this.action = action;
        this.listener = listener;
        this.data = data;
    }

    public final boolean isPointerInside() {
        // Clears highlighted to the table's base flag on every check before testing again.
        highlighted = constants[0] != 0;
        if (
            GameScreen.isPressedIn(
                x - constants[2],
                y - constants[2],
                width + constants[4],
                height + constants[4]
            )
        ) {
            if (GameScreen.pointerDown) {
                highlighted = constants[5] != 0;
            }
            // Reports a hit only when the pointer is both active and moved inside the box. A plain
            // press only sets highlighted.
            if (GameScreen.pointerActive && GameScreen.pointerMoved) {
                return constants[5] != 0;
            }
        }
        return constants[0] != 0;
    }

    public final void fireAction() {
        // Non-positive actions dispatch nothing. A set listener takes priority over the global
        // loader.
        if (action > 0) {
            if (listener != null) {
                listener.onEvent(action, data);
            } else {
                Item.getLoader().handleAction(action, data);
            }
        }
    }

    public final void activate() {
        // The position check comes first, so isPointerInside, which changes highlighted, runs only
        // for widgets with positive coordinates. After firing, the global pointerDown flag and
        // this widget's highlight are both reset.
        if (x > 0 && y > 0 && isPointerInside()) {
            fireAction();
            GameScreen.pointerDown = constants[0] != 0;
            highlighted = constants[0] != 0;
        }
    }

    public final void paint(ScaledGraphics g) {
        // Drawing an icon returns early, so neither the background nor the text is drawn. The icon
        // is offset by its own size divided by constants[1].
        if (icon != null) {
            g.drawImage(
                icon,
                x + ScaledGraphics.getImageWidth(icon) / constants[1],
                y + ScaledGraphics.getImageHeight(icon) / constants[1],
                constants[2]
            );
            return;
        }
        // The background is chosen by highlight state, and the text is drawn after it in every
        // case.
        if (text != "") {
            if (!highlighted) {
                g.drawImage(Item.normalImage, x, y, constants[0]);
            } else {
                g.drawImage(Item.selectedImage, x, y, constants[0]);
            }
        }
        BitmapFont.subtitleFont.drawText(
            g,
            text,
            x + constants[3],
            y + constants[4],
            constants[1]
        );
    }

    // Packs every four chars of the table into one int.
    private static void initConstants() {
        String raw = initKey;
        // Uses the same four-chars-per-int packing as Launcher.initConstants; chars past the last
        // full group of four are dropped.
        int count = raw.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (raw.charAt(i * 4) << 24) |
                (raw.charAt(i * 4 + 1) << 16) |
                (raw.charAt(i * 4 + 2) << 8) |
                raw.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        // Uses the same decode and 16-bit checksum scheme as Launcher.decodeString, returning ""
        // on a mismatch or a UTF-8 failure.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = "".getBytes();
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) ((
                ((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
                - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int expected = 0;
        for (int i = 0; i < len; i++) {
            expected = (expected * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int checksum = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (expected != checksum) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initKeys() {
        // Must run before initConstants, which reads initKey; the static block keeps this order.
        initKey = decodeString(new byte[]{});
    }
}
