/*
 * Draws and drives the bottom row of three soft-key commands for whichever screen is current, and
 * on a Session screen also writes level, score and turn text into the panel. Commands come from
 * the first source that applies: an open Dialog, an active CommandBar, and otherwise the screen's
 * own three MenuItem targets. The same sources are checked when keys are polled in checkKeys, and
 * pointer hits are resolved by isSelectable against three fixed cells along the bottom edge. All
 * layout values and the label texts are built once in the static initializer, and every other
 * method reads them from the shared static fields.
 */
package game17;

import java.util.Random;

/**
 * Screen with three soft-key commands drawn along the bottom edge.
 * <p>Paints the soft-key commands (or those of an active dialog, command
 * bar or overlay), handles key and pointer activation of them, and on a
 * {@code Session} screen draws the level, score and turn lines.</p>
 */
public class GameScreen3 {

    /**
     * The three per-screen commands, used only when no dialog or command bar supplies its own; any
     * of them may be null, which paint and checkKeys tolerate.
     */
    public MenuItem centerTarget;
    public MenuItem rightTarget;
    public MenuItem leftTarget;

    /**
     * Prefixes for the Session text lines, filled by initLabels before anything else in the static
     * initializer.
     */
    private static String scoreLabel;
    private static String levelLabel;
    private static String turnLabel;

    /**
     * Source text for the numbers table, so it must be decoded before initNumbers runs.
     */
    private static String unusedText;

    public static int margin;
    public static int baseX;
    public static int cellWidth;
    public static int cellHeight;
    /**
     * Set by isSelectable to the slot the pointer is over, and put back to the static
     * initializer's value by checkKeys whenever a slot fires.
     */
    public static int selectedIndex;

    private static int opaqueFlag;
    /**
     * Every layout constant and index in this class is read from this table, so it must hold at
     * least fifteen entries for the static initializer to finish.
     */
    private static int[] numbers;

    public GameScreen3() {
        this.leftTarget = null;
        this.centerTarget = null;
        this.rightTarget = null;
    }

    /**
     * Resets the translation, clips to the screen, draws the separator and
     * the soft-key commands, and on a Session screen also the level, score
     * and turn lines.
     */
    public void paint(final ScaledGraphics layout) {
        if (GameScreen3.opaqueFlag != GameScreen3.opaqueFlag) {
        }
        // Subtracting the current translation, read back in unscaled units, returns the origin to
        // the screen corner so the clip and icons are placed in screen coordinates.
        layout.translate(-layout.getTranslatedX(), -layout.getTranslatedY());
        layout.setClip(numbers[4], numbers[4], GameState.screenWidth, GameState.screenHeight + numbers[0]);
        ScreenPainter.drawSeparator(layout);
        if (Dialog.current != null) {
            ScreenPainter.drawStatusIcons(layout, null, Dialog.current.command, null);
        }
        else if (CommandBar.getInstance().active) {
            ScreenPainter.drawStatusIcons(layout, CommandBar.getInstance().leftCommand, CommandBar.getInstance().middleCommand, CommandBar.getInstance().rightCommand);
        }
        else if (GameState.overlay == null && !GameState.listScreen.visible) {
            ScreenPainter.drawStatusIcons(layout, this.centerTarget, this.leftTarget, this.rightTarget);
        }
        // The three lines share one x position and differ only by the y offsets taken from the
        // table; the turn line joins the unit's posX and posY with a slash.
        if (GameState.currentScreen instanceof Session) {
            BitmapFont.fontLabel.drawTextWithFont(layout, new StringBuilder(GameScreen3.levelLabel).append(Collision.level).toString(), Collision.panelX + numbers[3], Collision.panelY + numbers[3], numbers[4], BitmapFont.fontHint);
            BitmapFont.fontLabel.drawTextWithFont(layout, new StringBuilder(GameScreen3.scoreLabel).append(Collision.profileId).toString(), Collision.panelX + numbers[3], Collision.panelY + numbers[10], numbers[4], BitmapFont.fontHint);
            BitmapFont.fontLabel.drawTextWithFont(layout, new StringBuilder(GameScreen3.turnLabel).append(Unit.getInstance().posX).append("/").append(Unit.getInstance().posY).toString(), Collision.panelX + numbers[3], Collision.panelY + numbers[11], numbers[4], BitmapFont.fontHint);
        }
    }

    /**
     * Each of the three slots fires either on its key flag or on a pointer hit from isSelectable,
     * and all three are checked on every call, so more than one can fire in the same poll.
     */
    public void checkKeys() {
        if (GameScreen3.opaqueFlag != GameScreen3.opaqueFlag) {
        }
        // The current screen is cast to GameScreen3 to reach its leftTarget, so it must be an
        // instance of this class.
        if (GameState.keys[numbers[3]] || isSelectable(((GameScreen3)GameState.currentScreen).leftTarget)) {
            // The key flag and pointerReleased are overwritten before the command fires, so a
            // command that reads input or switches screens sees the already-reset state.
            GameState.keys[numbers[3]] = (numbers[4] != 0);
            GameScreen3.selectedIndex = numbers[5];
            GameState.pointerReleased = (numbers[4] != 0);
            // For this slot a dialog's command wins over the command bar's middle command, which
            // wins over leftTarget; the other two slots never look at the dialog.
            if (Dialog.current != null) {
                if (Dialog.current.command != null) {
                    Dialog.current.command.fireCommand();
                }
            }
            else if (CommandBar.getInstance().active) {
                if (CommandBar.getInstance().middleCommand != null) {
                    CommandBar.getInstance().middleCommand.fireCommand();
                }
            }
            else if (this.leftTarget != null) {
                this.leftTarget.fireCommand();
            }
        }
        if (GameState.keys[numbers[6]] || isSelectable(GameState.currentScreen.centerTarget)) {
            GameState.keys[numbers[6]] = (numbers[4] != 0);
            GameScreen3.selectedIndex = numbers[5];
            GameState.pointerReleased = (numbers[4] != 0);
            if (CommandBar.getInstance().active) {
                if (CommandBar.getInstance().leftCommand != null) {
                    CommandBar.getInstance().leftCommand.fireCommand();
                }
            }
            else if (this.centerTarget != null) {
                this.centerTarget.fireCommand();
            }
        }
        if (GameState.keys[numbers[7]] || isSelectable(((GameScreen3)GameState.currentScreen).rightTarget)) {
            GameState.keys[numbers[7]] = (numbers[4] != 0);
            GameScreen3.selectedIndex = numbers[5];
            GameState.pointerReleased = (numbers[4] != 0);
            if (CommandBar.getInstance().active) {
                if (CommandBar.getInstance().rightCommand != null) {
                    CommandBar.getInstance().rightCommand.fireCommand();
                }
            }
            else if (this.rightTarget != null) {
                this.rightTarget.fireCommand();
            }
        }
    }

    /**
     * Returns whether the given command was activated by the pointer, and
     * records which soft-key slot the pointer is over.
     */
    public static boolean isSelectable(final MenuItem target) {
        if (GameScreen3.opaqueFlag != GameScreen3.opaqueFlag) {
        }
        // A null target takes the same constant-derived result as a pointer that hit no cell.
        if (target == null) {
            return numbers[4] != 0;
        }
        // Hit-testing runs only when the target has a zero x or y; a target with both set decides
        // through its own checkBounds instead.
        if (target.x == 0 || target.y == 0) {
            if (GameState.overlay != null) {
                // All cells share y = screenHeight − cellHeight − numbers[3] and span cellHeight +
                // numbers[8] rows. This cell's x is the difference screenWidth − cellWidth shifted
                // right by numbers[0], because >> binds more loosely than −.
                if (GameState.overlay.middleCommand != null && GameState.pointerIn(GameState.screenWidth - GameScreen3.cellWidth >> numbers[0], GameState.screenHeight - GameScreen3.cellHeight - numbers[3], GameScreen3.cellWidth, GameScreen3.cellHeight + numbers[8])) {
                    // selectedIndex is updated as soon as the pointer is inside the cell, even if
                    // the target does not match or the press has not been released, which lets the
                    // hovered slot be recorded without firing.
                    GameScreen3.selectedIndex = numbers[0];
                    if (target == GameState.overlay.middleCommand && GameState.pointerPressed && GameState.pointerReleased) {
                        return numbers[0] != 0;
                    }
                }
                if (GameState.overlay.leftCommand != null && GameState.pointerIn(numbers[4], GameState.screenHeight - GameScreen3.cellHeight - numbers[3], GameScreen3.cellWidth, GameScreen3.cellHeight + numbers[8])) {
                    GameScreen3.selectedIndex = numbers[4];
                    if (target == GameState.overlay.leftCommand && GameState.pointerPressed && GameState.pointerReleased) {
                        return numbers[0] != 0;
                    }
                }
                // With screenWidth 240 and cellWidth 60 this cell starts at x = 180, flush with
                // the right edge. It matches either the overlay's centerSlot, read by casting the
                // overlay to Actor, or the command bar's right command.
                if (((Actor)GameState.overlay).centerSlot != null && GameState.pointerIn(GameState.screenWidth - GameScreen3.cellWidth, GameState.screenHeight - GameScreen3.cellHeight - numbers[3], GameScreen3.cellWidth, GameScreen3.cellHeight + numbers[8])) {
                    GameScreen3.selectedIndex = numbers[9];
                    if ((target == ((Actor)GameState.overlay).centerSlot || target == CommandBar.getInstance().rightCommand) && GameState.pointerPressed && GameState.pointerReleased) {
                        return numbers[0] != 0;
                    }
                }
            }
            else {
                if (target == GameState.currentScreen.centerTarget && GameState.pointerIn(numbers[4], GameState.screenHeight - GameScreen3.cellHeight - numbers[3], GameScreen3.cellWidth, GameScreen3.cellHeight + numbers[8])) {
                    GameScreen3.selectedIndex = numbers[4];
                    // Activation needs both pointerPressed and pointerReleased set, so merely
                    // resting the pointer inside a cell only changes selectedIndex.
                    if (GameState.pointerPressed && GameState.pointerReleased) {
                        return numbers[0] != 0;
                    }
                }
                if (target == ((GameScreen3)GameState.currentScreen).rightTarget && GameState.pointerIn(GameState.screenWidth - GameScreen3.cellWidth, GameState.screenHeight - GameScreen3.cellHeight - numbers[3], GameScreen3.cellWidth, GameScreen3.cellHeight + numbers[8])) {
                    GameScreen3.selectedIndex = numbers[9];
                    if (GameState.pointerPressed && GameState.pointerReleased) {
                        return numbers[0] != 0;
                    }
                }
                // Any open dialog lets this cell activate regardless of which target was passed,
                // matching the dialog-first order in checkKeys.
                if ((target == ((GameScreen3)GameState.currentScreen).leftTarget || Dialog.current != null) && GameState.pointerIn(GameState.screenWidth - GameScreen3.cellWidth >> numbers[0], GameState.screenHeight - GameScreen3.cellHeight - numbers[3], GameScreen3.cellWidth, GameScreen3.cellHeight + numbers[8])) {
                    GameScreen3.selectedIndex = numbers[0];
                    if (GameState.pointerPressed && GameState.pointerReleased) {
                        return numbers[0] != 0;
                    }
                }
            }
            return numbers[4] != 0;
        }
        return target.checkBounds();
    }

    /**
     * Hook for subclasses; does nothing by default.
     *
     * @param paramInt auxiliary parameter (meaning is subclass-defined)
     */
    public void onEvent(final int paramInt) {
        if (GameScreen3.opaqueFlag != GameScreen3.opaqueFlag) {
        }
    }

    public static void updateMenuOffset() {
        if (GameScreen3.opaqueFlag != GameScreen3.opaqueFlag) {
        }
        // Compact mode selects a different cell height, which replaces the value set in the static
        // initializer and changes every hit cell in isSelectable.
        if (GameState.compactMode) {
            GameScreen3.cellHeight = numbers[1];
        }
        else {
            GameScreen3.cellHeight = numbers[2];
        }
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onEnter() {
        if (GameScreen3.opaqueFlag != GameScreen3.opaqueFlag) {
        }
    }

    /**
     * Called when another screen replaces this one; does nothing by default.
     */
    public void onExit() {
        if (GameScreen3.opaqueFlag != GameScreen3.opaqueFlag) {
        }
    }

    /**
     * Make this screen active. Notifies the previous screen through its
     * {@code onExit}, records this screen as the current one, and sets the
     * fullscreen flag from {@code numbers[0]} (non-zero => fullscreen).
     */
    public void show() {
        if (GameScreen3.opaqueFlag != GameScreen3.opaqueFlag) {
        }
        // Keys and pointer are cleared before the switch so input held on the previous screen is
        // not seen by this one; onExit runs on the old screen before currentScreen changes, even
        // when that screen is this one.
        GameState.resetKeys();
        GameState.resetPointer();
        if (GameState.currentScreen != null) {
            GameState.currentScreen.onExit();
        }
        GameState.currentScreen = this;
        GameCanvas.instance.setFullScreenMode(numbers[0] != 0);
    }

    /**
     * Static initializer: extracts the layout constants (margin, baseX,
     * cellHeight, cellWidth, initial selectedIndex, etc.) from the packed
     * {@code int[]} stored as a UTF-16 char stream.
     */
    static {
        // initLabels must run first because initNumbers reads unusedText, and the layout fields
        // below all read numbers. baseX and cellWidth also pull in BitmapFont and ScaledGraphics,
        // whose static state must already be usable.
        initLabels();
        initNumbers();
        new Random();
        GameScreen3.margin = GameScreen3.numbers[4];
        GameScreen3.baseX = BitmapFont.fontSymbol.getLineHeight() + GameScreen3.numbers[12];
        GameScreen3.cellWidth = GameScreen3.numbers[13] * ScaledGraphics.scale;
        GameScreen3.cellHeight = GameScreen3.numbers[14];
        GameScreen3.selectedIndex = GameScreen3.numbers[5];
    }

    private static String decodeText(final byte[] data) {
        // The last two bytes of data are a big-endian checksum, so data needs at least two bytes;
        // shorter input makes the array size negative and throws.
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        int i;
        for (i = 0; i < length; ++i) {
            // Each byte is XORed with (i × 13) & 0xFF and with a key byte picked at (i × 7 + 3) &
            // 0xF, then the key byte at i & 0xF is subtracted, both indexes cycling through
            // sixteen positions.
            decoded[i] = (byte)((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF));
            decoded[i] -= (byte)(key[i & 0xF] & 0xFF);
        }
        i = 0;
        for (int j = 0; j < length; ++j) {
            // Rolling hash h = h × 31 + byte, kept to 16 bits. Decoded bytes 0x41, 0x42 give 65,
            // then 65 × 31 + 66 = 2081 = 0x0821, so the trailing bytes must be 0x08 0x21.
            i = (i * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }
        if (i != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            // A checksum mismatch and a failed UTF-8 conversion both yield the empty string, so
            // callers cannot tell them apart from empty text.
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    private static void initLabels() {
        levelLabel = decodeText(new byte[] {});
        scoreLabel = decodeText(new byte[] {});
        turnLabel = decodeText(new byte[] {});
        unusedText = decodeText(new byte[] {});
    }

    private static void initNumbers() {
        final String str = GameScreen3.unusedText;
        // Four chars make one int, and any leftover chars beyond a multiple of four are dropped.
        final int x = str.length() / 4;
        GameScreen3.numbers = new int[x];
        for (int i = 0; i < x; ++i) {
            // Each char is shifted as one byte, most significant first: chars 0, 0, 0x01, 0x2C
            // give 0x0000012C = 300. A char above 0xFF would spill into the neighbouring byte's
            // bits.
            GameScreen3.numbers[i] = (str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3));
        }
    }
}
