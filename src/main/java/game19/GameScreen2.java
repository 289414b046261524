/*
 * Draws a bottom bar of up to three soft-key slots and, on World screens, a status panel of
 * labelled player values, and turns key presses or touches on those slots into fireEvent calls.
 * Slot contents come from one of three sources in priority order: an Overlay's content slot, a
 * split UnitSelection, or this screen's own three element fields. Layout numbers and key codes
 * come from a static int table unpacked from a decoded string. render, isTargetable and
 * processInput share that table with the static cell size and hitSide. enter() must make an
 * instance GameCanvas.currentScreen, since isTargetable and processInput read and cast that
 * screen.
 */
package game19;

import java.util.Random;

public class GameScreen2 {

    public static int baseOffset;
    public static int offsetX;

    /**
     * Width of each soft-key touch cell, multiplied by ScaledGraphics.scale in the static
     * initializer; with cellHeight it sizes every hit rectangle in isTargetable.
     */
    public static int cellWidth;
    public static int cellHeight;

    /**
     * Records which cell a touch last landed in; isTargetable sets it on any hit, even when the
     * button does not match, and processInput overwrites it after firing.
     */
    public static int hitSide;

    /**
     * Prefixes for the three panel lines drawn by render; decoded during class initialization.
     */
    private static final String nameLabel = decode(new byte[]{});
    private static final String profileLabel = decode(new byte[]{});
    private static final String positionLabel = decode(new byte[]{});

    /**
     * render passes these as tertiary, primary, secondary, so tertiaryUnit fills the first slot
     * and secondaryUnit the last.
     */
    public UiElement primaryUnit;
    public UiElement secondaryUnit;
    public UiElement tertiaryUnit;

    /**
     * Default constructor.
     */
    public GameScreen2() {
    }

    /**
     * Translating by the negated current origin returns the origin to zero, so the divider, slots
     * and clip below use absolute screen coordinates whatever translation the caller left behind.
     */
    public void render(ScaledGraphics graphics) {
        graphics.translate(-graphics.originX(), -graphics.originY());
        graphics.setClip(values[4], values[4], GameCanvas.screenWidth, GameCanvas.screenHeight + values[0]);

        MenuPainter.drawDivider(graphics);

        // Only one slot source is drawn, and an overlay wins over a split selection. With no
        // overlay or split, nothing is drawn while a dialog is open or the list screen is
        // keyboard-only.
        if (Overlay.content != null) {
            MenuPainter.drawItemSlots(graphics, null, Overlay.content.slot, null);
        } else if (UnitSelection.getInstance().split) {
            MenuPainter.drawItemSlots(graphics, UnitSelection.getInstance().first,
                    UnitSelection.getInstance().second, UnitSelection.getInstance().third);
        } else if (GameCanvas.activeDialog == null && !GameCanvas.listScreen.keyboardOnly) {
            MenuPainter.drawItemSlots(graphics, tertiaryUnit, primaryUnit, secondaryUnit);
        }

        // The panel is drawn only for World screens, stacked at three vertical offsets from
        // Flags.panelY; position is shown as posX/posY.
        if (GameCanvas.currentScreen instanceof World) {
            BitmapFont.FONT_NOTE.drawOutlined(graphics, nameLabel + Flags.playerName, Flags.panelX + values[3], Flags.panelY + values[3], values[4], BitmapFont.FONT_LABEL);
            BitmapFont.FONT_NOTE.drawOutlined(graphics, profileLabel + Flags.profileId, Flags.panelX + values[3], Flags.panelY + values[10], values[4], BitmapFont.FONT_LABEL);
            BitmapFont.FONT_NOTE.drawOutlined(graphics, positionLabel + Unit.getInstance().posX + "/" + Unit.getInstance().posY, Flags.panelX + values[3],
                    Flags.panelY + values[11], values[4], BitmapFont.FONT_LABEL);

        }
    }

    /**
     * Returns the table value at index 0 only when the touch rectangle that belongs to button is
     * hit while select is pressed and the pointer is held; every other path returns the one at
     * index 4. A null button takes the index-4 path at once, and a button with nonzero posX and
     * posY skips the touch cells and defers to its own isInView.
     */
    public static boolean isTargetable(UiElement button) {
        if (button == null) {
            return values[4] != 0;
        }
        if (button.posX != 0 && button.posY != 0) {
            return button.isInView();
        }

        if (GameCanvas.activeDialog != null) {
            // Shift binds looser than subtraction, so the x here is (screenWidth - cellWidth)
            // shifted right by the table value, not screenWidth minus a shifted width.
            if (GameCanvas.activeDialog.left != null && GameCanvas.isTouchedIn(GameCanvas.screenWidth - cellWidth >> values[0],
                    GameCanvas.screenHeight - cellHeight - values[3], cellWidth, cellHeight + values[8])) {
                hitSide = values[0];
                if (button == GameCanvas.activeDialog.left && GameCanvas.selectPressed && GameCanvas.pointerHeld) {
                    return values[0] != 0;
                }
            }
            if (GameCanvas.activeDialog.right != null && GameCanvas.isTouchedIn(values[4], GameCanvas.screenHeight - cellHeight - values[3], cellWidth,
                    cellHeight + values[8])) {
                hitSide = values[4];
                if (button == GameCanvas.activeDialog.right && GameCanvas.selectPressed && GameCanvas.pointerHeld) {
                    return values[0] != 0;
                }
            }
            // Assumes the active dialog is a SpriteController; its top cell also accepts the split
            // selection's third element as a match.
            if (((SpriteController) GameCanvas.activeDialog).top != null
                    && GameCanvas.isTouchedIn(GameCanvas.screenWidth - cellWidth, GameCanvas.screenHeight - cellHeight - values[3], cellWidth,
                            cellHeight + values[8])) {
                hitSide = values[9];
                if ((button == ((SpriteController) GameCanvas.activeDialog).top || button == UnitSelection.getInstance().third)
                        && GameCanvas.selectPressed && GameCanvas.pointerHeld) {
                    return values[0] != 0;
                }
            }
        } else {
            // With no dialog, tertiary is tested at the left cell, secondary at the right-edge
            // cell and primary at the shifted middle cell, each against the current screen's
            // elements.
            if (button == GameCanvas.currentScreen.tertiaryUnit && GameCanvas.isTouchedIn(values[4], GameCanvas.screenHeight - cellHeight - values[3], cellWidth,
                    cellHeight + values[8])) {
                hitSide = values[4];
                if (GameCanvas.selectPressed && GameCanvas.pointerHeld) {
                    return values[0] != 0;
                }
            }
            if (button == ((GameScreen2) GameCanvas.currentScreen).secondaryUnit && GameCanvas.isTouchedIn(GameCanvas.screenWidth - cellWidth,
                    GameCanvas.screenHeight - cellHeight - values[3], cellWidth, cellHeight + values[8])) {
                hitSide = values[9];
                if (GameCanvas.selectPressed && GameCanvas.pointerHeld) {
                    return values[0] != 0;
                }
            }
            // While an Overlay has content, any button is treated as primary here, so an overlay
            // slot can fire from the middle cell.
            if ((button == ((GameScreen2) GameCanvas.currentScreen).primaryUnit || Overlay.content != null) && GameCanvas.isTouchedIn(GameCanvas.screenWidth - cellWidth >> values[0],
                    GameCanvas.screenHeight - cellHeight - values[3], cellWidth, cellHeight + values[8])) {
                hitSide = values[0];
                if (GameCanvas.selectPressed && GameCanvas.pointerHeld) {
                    return values[0] != 0;
                }
            }
        }
        return values[4] != 0;
    }

    public void onKeyPressed(int key) {
    }

    /**
     * Sets the cell height based on touch mode.
     */
    public static void updateCellHeight() {
        if (GameCanvas.hasTouch) {
            cellHeight = values[1];
        } else {
            cellHeight = values[2];
        }
    }

    /**
     * Decrypts an encoded string; returns "" if the checksum does not match.
     */
    private static String decode(byte[] data) {
        int k = data.length - 2;
        byte[] decrypted = new byte[k];
        byte key[] = {};
        /* decrypt */
        for (int i = 0; i < k; i++) {
            decrypted[i] = (byte)(
                    ((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff));
        }
        /* checksum */
        int n = 0;
        for (int i = 0; i < k; i++) {
            int byteVal = decrypted[i] & 0xff;
            n *= 31;
            n += byteVal;
            n &= 0xffff;
        }
        int e = ((data[k] & 0xff) << 8) | (data[k + 1] & 0xff);
        if (n != e) {
            return "";
        }
        try {
            return new String(decrypted, 0, k, "UTF-8");
        } catch (Exception e2) {
            return "";
        }
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * Pending keys and flags are cleared before switching so a press meant for the old screen is
     * not read by this one; the old screen gets onHide before currentScreen changes.
     */
    public void enter() {
        GameCanvas.clearPressedKeys();
        GameCanvas.resetKeyFlags();
        if (GameCanvas.currentScreen != null) {
            GameCanvas.currentScreen.onHide();
        }
        GameCanvas.currentScreen = this;
        GameCanvas2.instance.setFullScreenMode(((values[0]) != 0));
    }

    /**
     * Static fields initialize in textual order, so these two must stay above the static block,
     * which reads values right away.
     */
    private static final String packedValues = decode(new byte[]{});
    private static final int[] values = parseIntArray(packedValues);

    static {
        new Random();
        baseOffset = values[4];
        // Offset is the digit font's line height plus a table value, so it follows the loaded
        // font.
        offsetX = BitmapFont.FONT_DIGITS.getLineHeight() + values[12];
        cellWidth = values[13] * ScaledGraphics.scale;
        cellHeight = values[14];
        hitSide = values[5];
    }

    /**
     * Packs each run of four chars into one int, first char in the high byte; chars 0, 0, 1, 44
     * give 256 + 44 = 300. Trailing chars beyond a multiple of four are dropped, and a char above
     * 0xff would spill into the next byte.
     */
    private static int[] parseIntArray(String s) {
        int[] result = new int[s.length() >> 2];
        for (int j = 0; j < result.length; j++) {
            int j2 = j << 2;
            int b1 = s.charAt(j2 + 0);
            int b2 = s.charAt(j2 + 1);
            int b3 = s.charAt(j2 + 2);
            int b4 = s.charAt(j2 + 3);
            result[j] = b1 << 24 | b2 << 16 | b3 << 8 | b4;
        }
        return result;
    }

    /**
     * Per-frame input handling.
     */
    public void processInput() {
        if (GameCanvas.keyPressed[values[3]]
                || isTargetable(((GameScreen2) GameCanvas.currentScreen).primaryUnit)) {
            GameCanvas.keyPressed[values[3]] = (values[4]) != 0;
            hitSide = values[5];
            GameCanvas.pointerHeld = ((values[4]) != 0);
            if (Overlay.content != null) {
                if (Overlay.content.slot != null) {
                    Overlay.content.slot.fireEvent();
                }
            } else if (UnitSelection.getInstance().split) {
                if (UnitSelection.getInstance().second != null) {
                    UnitSelection.getInstance().second.fireEvent();
                }
            } else if (primaryUnit != null) {
                primaryUnit.fireEvent();
            }
        }
        // Unlike the primary block, the tertiary and secondary blocks ignore Overlay and only
        // distinguish a split selection from this screen's own element.
        if (GameCanvas.keyPressed[values[6]] || isTargetable(GameCanvas.currentScreen.tertiaryUnit)) {
            GameCanvas.keyPressed[values[6]] = (values[4]) != 0;
            hitSide = values[5];
            GameCanvas.pointerHeld = ((values[4]) != 0);
            if (UnitSelection.getInstance().split) {
                if (UnitSelection.getInstance().first != null) {
                    UnitSelection.getInstance().first.fireEvent();
                }
            } else if (tertiaryUnit != null) {
                tertiaryUnit.fireEvent();
            }
        }
        if (GameCanvas.keyPressed[values[7]]
                || isTargetable(((GameScreen2) GameCanvas.currentScreen).secondaryUnit)) {
            GameCanvas.keyPressed[values[7]] = (values[4]) != 0;
            hitSide = values[5];
            GameCanvas.pointerHeld = ((values[4]) != 0);
            if (UnitSelection.getInstance().split) {
                if (UnitSelection.getInstance().third != null) {
                    UnitSelection.getInstance().third.fireEvent();
                }
            } else if (secondaryUnit != null) {
                secondaryUnit.fireEvent();
            }
        }
    }

}
