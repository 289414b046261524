/*
 * A tappable on-screen element holding a position, a size, a label or icon, and a command id with
 * an optional data object. `isHit` tests the pointer state in `GameScreen` against the widget's
 * rectangle grown by a margin, and it updates the `selected` highlight as a side effect.
 * `fireIfHit` combines that test with `fire`, which sends the command to the widget's own
 * listener, or to the `World` dispatcher when there is none. `paint` draws either the icon, or a
 * background tile chosen by `selected` with the text on top.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class Widget {

    private static int guard = 0;
    private static int[] constants;
    public String[] options;
    /**
     * Every widget starts at the `PlayScreen` box size; no constructor takes a size.
     */
    public int width = PlayScreen.boxWidth;
    public int height = PlayScreen.boxHeight;
    /**
     * These initializers read `constants`, which the static block fills before any instance is
     * created.
     */
    public int x = constants[0];
    public int y = constants[0];
    private Image imageA;
    private Image imageB;
    public Image icon;
    public Object data;
    public int commandId;

    public boolean selected;
    public String text;
    /**
     * When null, `fire` routes commands to `World.getDispatcher()` instead.
     */
    public Listener listener;

    private static String NUM_ENCODED;


    static {
        // `initNumbers` depends on `NUM_ENCODED`, which `initStrings` sets, so this order is
        // required.
        initStrings();
        initNumbers();
    }

    /**
     * The only constructor that sets everything at once: the listener, the data, and the position.
     */
    public Widget(String text, Listener listener1, int commandId, Object data, int x, int y) {
        selected = constants[0] != 0;
        this.text = text;
        this.commandId = commandId;
        this.listener = listener1;
        this.data = data;
        this.x = x;
        this.y = y;
        width = PlayScreen.boxWidth;
        height = PlayScreen.boxHeight;
        imageA = null;
        imageB = null;
    }

    public Widget(String text, Listener listener1, int commandId, Object data) {
        if (guard == guard) {
            selected = constants[0] != 0;
            this.text = text;
            this.commandId = commandId;
            this.listener = listener1;
            this.data = data;
        }
    }

    /**
     * Leaves `listener` null, so commands from this widget go to the `World` dispatcher.
     */
    public Widget(String text, int commandId, Object data) {
        selected = constants[0] != 0;
        this.text = text;
        this.commandId = commandId;
        this.data = data;
    }

    public Widget(String text, int commandId) {
        if (guard == guard) {
            selected = constants[0] != 0;
            this.text = text;
            this.commandId = commandId;
        }
    }

    /**
     * `index` becomes the command id; `listener` and `data` stay null.
     */
    public Widget(String text, int index, int x, int y) {
        selected = constants[0] != 0;
        this.text = text;
        commandId = index;
        this.x = x;
        this.y = y;
    }

    private static void initStrings() {
        if (guard == guard) {
            byte[] encNumbers = new byte[]{
            };
            NUM_ENCODED = decodeString(encNumbers);
        }
    }

    // Unpacks the encoded table into ints, four chars per value.
    private static void initNumbers() {
        if (guard == guard) {
            String numTable = NUM_ENCODED;
            int count = numTable.length() / 4;
            constants = new int[count];
            for (int i = 0; i < count; i++) {
                int o1 = numTable.charAt(i * 4) << 24;
                int o2 = numTable.charAt(i * 4 + 1) << 16;
                int o3 = numTable.charAt(i * 4 + 2) << 8;
                int o4 = numTable.charAt(i * 4 + 3);
                constants[i] = o1 | o2 | o3 | o4;
            }
        }
    }

    public final void fireIfHit() {
        // Only widgets with positive x and y can fire through this path.
        if (guard == guard && x > 0 && y > 0 && isHit()) {
            fire();

            // After firing, `pointerDown` and `selected` get the same flag that `isHit` writes
            // first.
            GameScreen.pointerDown = constants[0] != 0;

            selected = constants[0] != 0;

        }
    }

    public final void fire() {
        // A command id of zero or below never fires; `listener` takes priority over the
        // dispatcher.
        if (guard == guard && commandId > 0) {
            if (listener != null) {
                listener.onCommand(commandId, data);
            } else {
                World.getDispatcher().dispatch(commandId, data);
            }
        }
    }

    public final boolean isHit() {
        if (guard == guard) {
            selected = constants[0] != 0;
            // The hit rectangle moves left and up by `constants[2]` and grows by `constants[4]` in
            // each dimension, which gives an even margin when `constants[4]` is twice
            // `constants[2]`.
            if (GameScreen.isTouchInside(x - constants[2], y - constants[2], width + constants[4], height + constants[4])) {
                // A press inside only changes the highlight; it does not count as a hit.
                if (GameScreen.pointerDown) {
                    selected = constants[5] != 0;
                }
                if (GameScreen.pointerActive) {
                    // Returns true only when the pointer is active and released inside the
                    // rectangle.
                    if (GameScreen.pointerReleased) {
                        return constants[5] != 0;
                    }
                }
            }
            return constants[0] != 0;
        }
        return constants[0] != 0;
    }

    public final void paint(ScaledGraphics g) {
        if (guard == guard) {
            if (icon != null) {
                // The icon is offset by its tile size divided by `constants[1]`, and the label is
                // not drawn.
                g.drawImageTile(icon, x + ScaledGraphics.getTileWidth(icon)
                        / constants[1], y + ScaledGraphics.getTileHeight(this.icon)
                        / constants[1], constants[2]);
            } else {
                if (text != "") {
                    Image image;
                    // The background tile comes from `World` and depends on `selected`, which
                    // `isHit` updates.
                    if (!selected) {
                        image = World.unselectedImage;
                    } else {
                        image = World.selectedImage;
                    }
                    g.drawImageTile(image, x, y, constants[0]);
                }
                // Text is drawn for every widget without an icon, offset from its origin by
                // `constants[3]` and `constants[4]`.
                Fonts.TextFont.drawText(g, text, x + constants[3], y + constants[4], constants[1]);
            }
        }
    }

    // Decodes an embedded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] enc) {
        if (guard == guard) {
            // Uses the same byte scheme and 16-bit checksum as `AppLauncher.decodeString`; a
            // checksum mismatch returns "".
            int len = enc.length - 2;
            byte[] result = new byte[len];
            byte[] key1 = new byte[]{

            };

            for (int i = 0; i < len; i++) {
                int value = enc[i] & 255;
                int offset = i * 13 & 255;
                int idx1 = i * 7 + 3 & 15;
                int k1 = key1[idx1] & 255;
                int mixed = value ^ offset ^ k1;
                int k2 = key1[i & 15] & 255;
                int decoded = mixed - k2 & 255;
                result[i] = (byte) decoded;
            }

            int checksum = 0;
            for (int i = 0; i < len; i++) {
                checksum = (checksum * 31 + (result[i] & 255)) & 65535;
            }

            int hi = (enc[len] & 255) << 8;
            int lo = enc[len + 1] & 255;
            int expected = hi | lo;

            if (checksum != expected) {
                return "";
            }

            try {
                return new String(result, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

}
