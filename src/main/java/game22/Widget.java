/*
 * A positioned, pressable screen item that carries text or an icon, an action id, an optional
 * listener and an opaque payload. handlePress runs the hit test in isHit and, on a hit, calls
 * fireAction and then resets the pointer and selection flags. fireAction sends the id and payload
 * to the widget's own listener or, when there is none, to World's listener. paint draws either the
 * icon alone or a background image chosen by the selection state, with the text drawn over it. A
 * static decoder fills the one-entry string table and the integer table that every constructor and
 * method reads.
 */
package game22;

import javax.microedition.lcdui.Image;

public final class Widget {

    /**
     * The single decoded entry is unpacked into N, and N supplies the offsets, divisors, anchors
     * and flag values used below.
     */
    private static String[] S = new String[1];
    private static int[] N;

    private static void initStrings() {
        int idx;
        idx = 0;
        S[idx++] = decodeString(new byte[]{});
    }

    // Unpacks the integer table, four chars per value.
    private static void initNumTable() {
        String encoded = S[0];
        N = new int[encoded.length() / 4];
        for (int i = 0; i < N.length; i++) {
            N[i] = (encoded.charAt(i*4) << 24) | (encoded.charAt(i*4+1) << 16) |
                   (encoded.charAt(i*4+2) << 8) | encoded.charAt(i*4+3);
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            b = b ^ ((i * 13) & 0xFF);
            b = b ^ (k[(i * 7 + 3) & 0xF] & 0xFF);
            b = (b - (k[i & 0xF] & 0xFF)) & 0xFF;
            result[i] = (byte) b;
        }
        int h = 0;
        for (int i = 0; i < len; i++) h = (h * 31 + (result[i] & 0xFF)) & 0xFFFF;
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (h != expected) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        initStrings();
        initNumTable();
    }
    public String text;
    public int actionId;
    public Listener listener;
    public boolean selected;
    public Image icon;
    public String[] labels;
    public Object payload;
    public int width;
    public int height;
    public int x;
    public int y;
    private Image cachedIcon;
    private Image altIcon;

    /**
     * Defaults are set first, and then the given position replaces them. The size comes from
     * GameScreen3's shared item width and height.
     */
    public Widget(String text, Listener listener, int actionId, Object payload, int x, int y) {
        this.x = N[0];
        this.y = N[0];
        this.width = GameScreen3.itemWidth;
        this.height = GameScreen3.itemHeight;
        this.selected = !(N[0] == 0);
        this.text = text;
        this.actionId = actionId;
        this.listener = listener;
        this.payload = payload;
        this.x = x;
        this.y = y;
        this.width = GameScreen3.itemWidth;
        this.height = GameScreen3.itemHeight;
        this.cachedIcon = null;
        this.altIcon = null;
    }

    public Widget(String text, Listener listener, int actionId, Object payload) {
        this.x = N[0];
        this.y = N[0];
        this.width = GameScreen3.itemWidth;
        this.height = GameScreen3.itemHeight;
        this.selected = !(N[0] == 0);
        this.text = text;
        this.actionId = actionId;
        this.listener = listener;
        this.payload = payload;
    }

    /**
     * With no listener, fireAction routes this widget's action through World's listener.
     */
    public Widget(String text, int actionId, Object payload) {
        this.x = N[0];
        this.y = N[0];
        this.width = GameScreen3.itemWidth;
        this.height = GameScreen3.itemHeight;
        this.selected = !(N[0] == 0);
        this.text = text;
        this.actionId = actionId;
        this.payload = payload;
    }

    public Widget(String text, int actionId) {
        this.x = N[0];
        this.y = N[0];
        this.width = GameScreen3.itemWidth;
        this.height = GameScreen3.itemHeight;
        this.selected = !(N[0] == 0);
        this.text = text;
        this.actionId = actionId;
    }

    public Widget(String text, int actionId, int x, int y) {
        this.x = N[0];
        this.y = N[0];
        this.width = GameScreen3.itemWidth;
        this.height = GameScreen3.itemHeight;
        this.selected = !(N[0] == 0);
        this.text = text;
        this.actionId = actionId;
        this.x = x;
        this.y = y;
    }

    /**
     * Fires the action when the pointer hits this widget.
     */
    public final void handlePress() {
        // A widget at a zero or negative coordinate ignores presses.
        if (x <= 0 || y <= 0) return;
        if (!isHit()) return;
        fireAction();
        // After the action, the global pointer-down flag and this widget's selection are both
        // reset.
        GameScreen.pointerDown = (N[0] != 0);
        this.selected = (N[0] != 0);
    }

    public final void fireAction() {
        // An action id of zero or below means the widget does nothing.
        if (actionId <= 0) return;
        if (listener != null) {
            listener.notify(actionId, payload);
        } else {
            World.getListener().dispatch(actionId, payload);
        }
    }

    public final boolean isHit() {
        this.selected = (N[0] != 0);
        // The hit box is grown by N[2] on the left and top and by N[4] in width and height, so
        // touches slightly outside the image still count.
        if (!GameScreen.isPointerIn(x - N[2], y - N[2], width + N[4], height + N[4])) {
            return (N[0] != 0);
        }
        // A held pointer over the widget only marks it selected, which drives the highlighted
        // background in paint.
        if (GameScreen.pointerDown) {
            this.selected = (N[5] != 0);
        }
        // A hit is reported only while the HUD is shown and touch is active.
        if (GameScreen.showHud && GameScreen.touchActive) {
            return (N[5] != 0);
        }
        return (N[0] != 0);
    }

    public final void paint(ScaledGraphics g) {
        // An icon replaces the background and text entirely. It is offset by its own size divided
        // by N[1] and drawn with anchor N[2].
        if (icon != null) {
            g.drawImage(icon,
                    x + ScaledGraphics.imageWidth(icon) / N[1],
                    y + ScaledGraphics.imageHeight(icon) / N[1],
                    N[2]);
            return;
        }
        // This is a reference comparison, so a widget built with the literal "" skips the
        // background image.
        if (text != "") {
            if (!selected) {
                g.drawImage(World.normalImage, x, y, N[0]);
            } else {
                g.drawImage(World.selectedImage, x, y, N[0]);
            }
        }
        // The text is drawn inset by N[3] and N[4] from the widget's corner, and it is drawn even
        // when no background was drawn.
        Fonts.TextFont.drawText(g, text, x + N[3], y + N[4], N[1]);
    }
}
