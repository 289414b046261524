/*
 * Sets up a three-soft-key screen. A static initializer decodes a string into a constant table,
 * then derives the soft-key hit-area size and the starting side from it; nearly every index, flag
 * and offset below is read from that table. processInput checks each soft key for a released key
 * or a touch, and fires the focused item's action, a Selector item in touch mode, or this screen's
 * own button, in that priority. isButtonTouched tests the pointer against three areas along the
 * bottom of the screen and records in activeSide which area the pointer is over. render draws the
 * matching slots and, on a GameState screen, the user's name, profile and position; show makes
 * this the current screen.
 */
package game5;

import java.util.Random;

public class GameScreen4 {
    /**
     * The three soft-key buttons used when no item has focus and the Selector is not in touch
     * mode; each may be null, which skips its action.
     */
    public Button rightButton;
    public Button fireButton;
    public Button leftButton;

    /**
     * Symbol font line height plus a table offset, fixed at class load.
     */
    public static int originX;
    /**
     * Size of each soft-key touch area. hitWidth is a table value multiplied by
     * ScaledGraphics.scale, and hitHeight may later be replaced by updateHitHeight.
     */
    public static int hitWidth;
    public static int hitHeight;
    /**
     * Records which bottom area the pointer was last over. isButtonTouched writes it even when it
     * reports no match, and processInput resets it from table entry 5 whenever a key fires.
     */
    public static int activeSide;
    public static int initialIndex;

    /**
     * Decoded text that initNumbers unpacks into numbers.
     */
    private static String encodedNumbers;
    /**
     * Prefixes that render draws before the user name, the profile id and the position.
     */
    private static String nameLabel;
    private static String profileLabel;
    private static String positionLabel;
    private static int[] numbers;

    public void onPause() {
    }

    public void onResume() {
    }

    static {
        // initStrings must run first, since initNumbers reads encodedNumbers and every later line
        // here reads numbers.
        initStrings();
        initNumbers();
        new Random();

        initialIndex = numbers[4];
        originX = BitmapFont.symbolFont.getLineHeight() + numbers[12];

        hitWidth = numbers[13] * ScaledGraphics.scale;
        hitHeight = numbers[14];
        activeSide = numbers[5];
    }


    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decode(byte[] bytes) {
        // The last two input bytes are a big-endian 16-bit checksum, so only the first length
        // minus two bytes are decoded.
        int len = bytes.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            int b = bytes[i] & 255;
            int k1 = key[(i * 7 + 3) & 15] & 255;
            int k2 = key[i & 15] & 255;
            // Each output byte is the input byte XOR (i*13 mod 256) XOR one key byte, minus a
            // second key byte, kept to 8 bits; the key index wraps every 16 positions.
            out[i] = (byte) (((b ^ ((i * 13) & 255) ^ k1) - k2) & 255);
        }

        int h = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash h = h*31 + byte, kept to 16 bits; output bytes 1 and 2 give 1, then 31
            // + 2 = 33, so the stored bytes would have to be 0 and 33.
            h = (h * 31 + (out[i] & 255)) & 65535;
        }

        int stored = ((bytes[len] & 255) << 8) | (bytes[len + 1] & 255);
        // A mismatch returns "" rather than throwing, so callers get an empty string instead of
        // garbled text.
        if (h != stored) return "";

        try {
            // An unsupported charset name throws UnsupportedEncodingException, which the catch
            // also maps to "".
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        nameLabel = decode(new byte[] {});
        profileLabel = decode(new byte[] {});
        positionLabel = decode(new byte[] {});
        encodedNumbers = decode(new byte[] {});
    }

    // Unpacks the constant table, four chars per int.
    private static void initNumbers() {
        String s = encodedNumbers;
        // Integer division drops any one to three trailing chars; an empty string yields an empty
        // table.
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            // Chars are packed high to low, so chars 0, 0, 1, 2 give 258; neighbours are only 8
            // bits apart, so a char above 255 spills into the next char's bits.
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    public void processInput() {
        // Reads the left button of MainCanvas.currentScreen, which need not be this instance's
        // leftButton; either a released key or a touch triggers the block.
        if(MainCanvas.keyReleased[numbers[3]] || isButtonTouched(MainCanvas.currentScreen.leftButton))
        {
            // The consumed key-release flag and pointerActive are both overwritten with the table
            // entry 4 flag, the same value isButtonTouched returns for no match.
            MainCanvas.keyReleased[numbers[3]] = numbers[4] != 0;
            activeSide = numbers[5];

            MainCanvas.pointerActive = numbers[4] != 0;
            // A focused item's animation wins, then the Selector's secondary item in touch mode,
            // then this screen's own left button; a focused item with a null anim fires nothing.
            if(Focus.current != null)
            {
                if(Focus.current.anim != null)
                    Focus.current.anim.fireAction();
            } else
            if(Selector.get().touchMode)
            {
                if(Selector.get().secondary != null)
                    Selector.get().secondary.fireAction();
            } else
            if(leftButton != null)
                leftButton.fireAction();
        }
        // The three blocks are separate ifs, so one call can fire more than one soft key; the fire
        // and right blocks ignore Focus.current.
        if(MainCanvas.keyReleased[numbers[6]] || isButtonTouched(MainCanvas.currentScreen.fireButton))
        {
            MainCanvas.keyReleased[numbers[6]] = numbers[4] != 0;
            activeSide = numbers[5];
            MainCanvas.pointerActive = numbers[4] != 0;
            // In touch mode the Selector's primary item takes the place of this screen's fire
            // button.
            if(Selector.get().touchMode)
            {
                if(Selector.get().primary != null)
                    Selector.get().primary.fireAction();
            } else
            if(fireButton != null)
                fireButton.fireAction();
        }
        // Same pattern for the right key, mapped to the Selector's tertiary item in touch mode.
        if(MainCanvas.keyReleased[numbers[7]] || isButtonTouched(MainCanvas.currentScreen.rightButton))
        {
            MainCanvas.keyReleased[numbers[7]] = numbers[4] != 0;
            activeSide = numbers[5];
            MainCanvas.pointerActive = numbers[4] != 0;
            if(Selector.get().touchMode)
            {
                if(Selector.get().tertiary != null)
                    Selector.get().tertiary.fireAction();
            } else
            if(rightButton != null)
                rightButton.fireAction();
        }
    }

    // Tests whether the pointer hit the soft-key area belonging to the given button.
    public static boolean isButtonTouched(Button button) {
        // A null button gets the same result as the final no-match return.
        if(button == null)
            return numbers[4] != 0;
        // A button with both x and y nonzero does its own hit test; with x or y at zero it is
        // checked against the bottom areas below.
        if(button.x != 0 && button.y != 0)
            return button.isPointerInside();
        // With a dialog open, the three areas are matched to the dialog's slots instead of this
        // screen's buttons.
        if(MainCanvas.currentDialog != null)
        {
            // All areas share one y (screen height minus hitHeight minus a table offset) and one
            // height. Subtraction binds tighter than >>, so this x is (screenWidth - hitWidth)
            // shifted right by table entry 0; for example, 240 and 60 shifted by 1 give 90.
            if(MainCanvas.currentDialog.primarySlot != null && MainCanvas.isPointerInRect(MainCanvas.screenWidth - hitWidth >> numbers[0], MainCanvas.screenHeight - hitHeight - numbers[3], hitWidth, hitHeight + numbers[8]))
            {
                // activeSide is set whenever the pointer is in an occupied area, even for a
                // different button, and a later area can overwrite it.
                activeSide = numbers[0];
                // A hit counts only when the pointer has both moved and is active.
                if(button == MainCanvas.currentDialog.primarySlot && MainCanvas.pointerMoved && MainCanvas.pointerActive)
                    return numbers[0] != 0;
            }
            // Area whose x comes from table entry 4.
            if(MainCanvas.currentDialog.secondarySlot != null && MainCanvas.isPointerInRect(numbers[4], MainCanvas.screenHeight - hitHeight - numbers[3], hitWidth, hitHeight + numbers[8]))
            {
                activeSide = numbers[4];
                if(button == MainCanvas.currentDialog.secondarySlot && MainCanvas.pointerMoved && MainCanvas.pointerActive)
                    return numbers[0] != 0;
            }
            // Area flush against the right edge of the screen; it also accepts the Selector's
            // tertiary item.
            if(MainCanvas.currentDialog.tertiarySlot != null && MainCanvas.isPointerInRect(MainCanvas.screenWidth - hitWidth, MainCanvas.screenHeight - hitHeight - numbers[3], hitWidth, hitHeight + numbers[8]))
            {
                activeSide = numbers[9];
                if((button == MainCanvas.currentDialog.tertiarySlot || button == Selector.get().tertiary) && MainCanvas.pointerMoved && MainCanvas.pointerActive)
                    return numbers[0] != 0;
            }
        } else
        {
            // Without a dialog, the fire button maps to the table entry 4 area, the right button
            // to the right-edge area, and the left button to the shifted area.
            if(button == MainCanvas.currentScreen.fireButton && MainCanvas.isPointerInRect(numbers[4], MainCanvas.screenHeight - hitHeight - numbers[3], hitWidth, hitHeight + numbers[8]))
            {
                activeSide = numbers[4];
                if(MainCanvas.pointerMoved && MainCanvas.pointerActive)
                    return numbers[0] != 0;
            }
            if(button == MainCanvas.currentScreen.rightButton && MainCanvas.isPointerInRect(MainCanvas.screenWidth - hitWidth, MainCanvas.screenHeight - hitHeight - numbers[3], hitWidth, hitHeight + numbers[8]))
            {
                activeSide = numbers[9];
                if(MainCanvas.pointerMoved && MainCanvas.pointerActive)
                    return numbers[0] != 0;
            }
            // While an item has focus, any button matches this area.
            if((button == MainCanvas.currentScreen.leftButton || Focus.current != null) && MainCanvas.isPointerInRect(MainCanvas.screenWidth - hitWidth >> numbers[0], MainCanvas.screenHeight - hitHeight - numbers[3], hitWidth, hitHeight + numbers[8]))
            {
                activeSide = numbers[0];
                if(MainCanvas.pointerMoved && MainCanvas.pointerActive)
                    return numbers[0] != 0;
            }
        }
        // Reached when no area matched with a moved, active pointer.
        return numbers[4] != 0;
    }
    public void onKey(int keyCode) {
    }

    /**
     * Replaces the hit height set at class load with one of two table values, chosen by whether
     * touch input is enabled; call it again if that setting changes.
     */
    public static void updateHitHeight() {
        if(MainCanvas.touchEnabled)
            hitHeight = numbers[1];
        else
            hitHeight = numbers[2];
    }

    public void render(ScaledGraphics g)
    {
        // Undoes the current translation so drawing starts from the screen origin; getTranslateX/Y
        // return scaled-down values that translate scales back up.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // Clip spans the full screen width and the screen height plus table entry 0, in logical
        // units.
        g.setClip(numbers[4], numbers[4], MainCanvas.screenWidth, MainCanvas.screenHeight + numbers[0]);
        ScreenPainter.drawDividerLines(g);

        // Uses the same priority as processInput, so the slots drawn match the actions that would
        // fire.
        if(Focus.current != null)
        {
            ScreenPainter.drawItemSlots(g, null, Focus.current.anim, null);
        } else
        if(Selector.get().touchMode)
        {
            ScreenPainter.drawItemSlots(g, Selector.get().primary, Selector.get().secondary, Selector.get().tertiary);
        } else
        if(MainCanvas.currentDialog == null && !MainCanvas.chatPanel.active)
        {
            ScreenPainter.drawItemSlots(g, fireButton, leftButton, rightButton);
        }
        if(MainCanvas.currentScreen instanceof GameState)
        {
            // Three outlined lines at panel offsets taken from table entries 3, 10 and 11; the
            // third shows the unit position as x/y.
            BitmapFont.menuFont.drawStringOutlined(g, (new StringBuilder(nameLabel)).append(TileMap.userName).toString(), TileMap.panelX + numbers[3], TileMap.panelY + numbers[3], numbers[4], BitmapFont.labelFont);
            BitmapFont.menuFont.drawStringOutlined(g, (new StringBuilder(profileLabel)).append(TileMap.profileId).toString(), TileMap.panelX + numbers[3], TileMap.panelY + numbers[10], numbers[4], BitmapFont.labelFont);
            BitmapFont.menuFont.drawStringOutlined(g, (new StringBuilder(positionLabel)).append(Unit.getInstance().posX).append("/").append(Unit.getInstance().posY).toString(), TileMap.panelX + numbers[3], TileMap.panelY + numbers[11], numbers[4], BitmapFont.labelFont);
        }
    }

    public void show() {
        // Input state is reset before the switch.
        MainCanvas.resetInputFlags();
        MainCanvas.clearHeldKeys();
        // The previous screen is paused first; if this screen is already current, its own onPause
        // runs.
        if(MainCanvas.currentScreen != null)
            MainCanvas.currentScreen.onPause();
        MainCanvas.currentScreen = this;
        // Full-screen mode is set from table entry 0 on every show.
        GameCanvas.instance.setFullScreenMode(numbers[0] != 0);
    }
}
