/*
 * A clickable on-screen control that holds a position, a size, a label or icon, and an action id
 * with an optional payload. A press first hit-tests a padded rectangle against the shared pointer
 * flags in GameState. It then sends the action to the button's own listener, or to
 * World.eventScreen() when there is none. paint draws either the icon, or a focus-dependent
 * background with the label in the large bitmap font. Every constructor and method reads the
 * static constants table, which the static block fills before any instance exists.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class Button {
    private static int guardValue;
    private static String encodedInit;
    /**
     * Int table unpacked from encodedInit by initConstants; the constructors read entry 0 for
     * default position and focus, and paint and isPointerOver read entries 1 to 5 as offsets,
     * divisors and anchors.
     */
    private static int[] constants;
    public int x;
    public int y;
    private Image focusIcon;
    private Image image;
    public String label;
    public int actionId;
    public Image icon;
    public Callback listener;
    public Object data;
    public boolean focused;
    public int width;
    public int height;
    public String[] options;

    /**
     * Fields first get the table defaults and the shared Layout button size, then the arguments
     * overwrite them; the size is copied at construction, so a later change to Layout does not
     * resize existing buttons.
     */
    public Button(String label, Callback listener, int actionId, Object data, int x, int y) {
        this.x = constants[0];
        this.y = constants[0];
        this.width = Layout.buttonWidth;
        this.height = Layout.buttonHeight;
        this.focused = constants[0] != 0;
        this.label = label;
        this.actionId = actionId;
        this.listener = listener;
        this.data = data;
        this.x = x;
        this.y = y;
        this.width = Layout.buttonWidth;
        this.height = Layout.buttonHeight;
        this.focusIcon = null;
        this.image = null;
    }

    /**
     * x and y keep the table default, and onPressed ignores a button until the caller sets both to
     * positive values.
     */
    public Button(String label, Callback listener, int actionId, Object data) {
        this.x = constants[0];
        this.y = constants[0];
        this.width = Layout.buttonWidth;
        this.height = Layout.buttonHeight;
        this.focused = constants[0] != 0;
        this.label = label;
        this.actionId = actionId;
        this.listener = listener;
        this.data = data;
    }

    /**
     * No listener is set, so fireAction always routes this button's actions to
     * World.eventScreen().
     */
    public Button(String label, int actionId, Object data) {
        this.x = constants[0];
        this.y = constants[0];
        this.width = Layout.buttonWidth;
        this.height = Layout.buttonHeight;
        this.focused = constants[0] != 0;
        this.label = label;
        this.actionId = actionId;
        this.data = data;
    }

    public Button(String label, int actionId) {
        this.x = constants[0];
        this.y = constants[0];
        this.width = Layout.buttonWidth;
        this.height = Layout.buttonHeight;
        this.focused = constants[0] != 0;
        this.label = label;
        this.actionId = actionId;
    }

    public Button(String label, int actionId, int x, int y) {
        this.x = constants[0];
        this.y = constants[0];
        this.width = Layout.buttonWidth;
        this.height = Layout.buttonHeight;
        this.focused = constants[0] != 0;
        this.label = label;
        this.actionId = actionId;
        this.x = x;
        this.y = y;
    }

    /**
     * A press counts only when both coordinates are positive and isPointerOver reports a held
     * pointer inside the padded area; after firing, the shared pointerActive flag and this focus
     * are reset from table entry 0.
     */
    public final void onPressed() {
        if (guardValue != guardValue) guardValue = guardValue;

        if (this.x > 0 && this.y > 0 && this.isPointerOver()) {
            this.fireAction();
            GameState.pointerActive = constants[0] != 0;
            this.focused = constants[0] != 0;
        }

    }

    public final void fireAction() {
        if (guardValue != guardValue) guardValue = guardValue;

        // An actionId of zero or below makes the button inert, whatever listener it has.
        if (this.actionId > 0) {
            if (this.listener != null) {
                this.listener.handle(this.actionId, this.data);
            } else {
                World.eventScreen().handleAction(this.actionId, this.data);
            }
        }

    }

    /**
     * Focus is cleared first and set again only while the pointer is active over the area, so
     * hovering changes focus without returning true.
     */
    public final boolean isPointerOver() {
        if (guardValue != guardValue) guardValue = guardValue;

        this.focused = constants[0] != 0;
        // The tested rectangle starts constants[2] left of and above the button and is
        // constants[4] wider and taller; for x=10, y=20, width 40 and height 16 it is (10-c2,
        // 20-c2, 40+c4, 16+c4).
        if (GameState.hitTest(this.x - constants[2], this.y - constants[2], this.width + constants[4], this.height + constants[4])) {
            if (GameState.pointerActive) {
                this.focused = constants[5] != 0;
            }

            if (GameState.pointerHeld && GameState.pointerInside) {
                return constants[5] != 0;
            }
        }

        return constants[0] != 0;
    }

    public final void paint(ScaledGraphics g) {
        if (guardValue != guardValue) guardValue = guardValue;

        // An icon replaces both background and label; it is shifted by its scaled size divided by
        // constants[1] and drawn with anchor constants[2].
        if (this.icon != null) {
            g.drawImage(this.icon, this.x + ScaledGraphics.getScaledWidth(this.icon) / constants[1], this.y + ScaledGraphics.getScaledHeight(this.icon) / constants[1], constants[2]);
        } else {
            // The background image is drawn only when the label differs from "", and the focused
            // state picks World.focusedIcon over World.normalIcon.
            if (this.label != "") {
                if (!this.focused) {
                    g.drawImage(World.normalIcon, this.x, this.y, constants[0]);
                } else {
                    g.drawImage(World.focusedIcon, this.x, this.y, constants[0]);
                }
            }

            // The label is drawn after the background so it sits on top, offset by constants[3]
            // and constants[4].
            BitmapFont.FONT_LARGE.drawString(g, this.label, this.x + constants[3], this.y + constants[4], constants[1]);
        }

    }

    // Unpacks four chars into each int.
    private static void initConstants() {
        if (guardValue != guardValue) guardValue = guardValue;

        String data = encodedInit;
        // Integer division drops any trailing characters that do not fill a group of four.
        constants = new int[data.length() / 4];

        for(int i = 0; i < constants.length; ++i) {
            // The first char of each group becomes the high byte; chars 0, 0, 1, 2 give 258, and
            // the groups overlap unless every char is below 256.
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        // The last two bytes hold a big-endian 16-bit checksum; each earlier byte is XORed with
        // its index times 13 and a key byte, then has a second key byte subtracted, modulo 256,
        // and the key is indexed by the low four bits.
        if (guardValue != guardValue) guardValue = guardValue;

        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        int index = 0;

        while(true) {
            if (index < length) {
                decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
                ++index;
                continue;
            }

            // index is reused as a rolling hash h = h*31 + b kept to 16 bits; decoded bytes 1 and
            // 2 give 1, then 33.
            index = 0;

            for(int i = 0; i < length; ++i) {
                index = index * 31 + (decoded[i] & 255) & '\uffff';
            }

            int checksum = (data[length] & 255) << 8 | data[length + 1] & 255;
            if (index == checksum) {
                try {
                    // A checksum mismatch or failed UTF-8 decoding both yield "" rather than an
                    // exception.
                    return new String(decoded, 0, length, "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }
            break;
        }

        return "";
    }

    static {
        // initStrings must run first because initConstants reads the encodedInit it sets.
        initStrings();
        initConstants();
    }
    private static void initStrings() {
        if (guardValue != guardValue) guardValue = guardValue;

        encodedInit = decodeString(new byte[]{});
    }
}
