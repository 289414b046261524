/*
 * Draws and drives a three-slot soft-key bar along the bottom of the screen, plus a player status
 * overlay when the current screen is the world view. Its static block unpacks an integer table
 * that supplies the layout constants, key indexes and flags used below, so it must finish before
 * any other member runs. render picks which items to label in the left, centre and right slots.
 * isTargetable hit-tests those same slots against the pointer, and handleKeys combines key flags
 * with those hit tests to fire the matching item's action. activate installs an instance as
 * GameState.currentScreen, which the static hit test casts back to this class.
 */
package game13;

import java.util.Random;

public class GameScreen2 {
    /**
     * Item for the centre soft key; isTargetable matches it against the centre area, and
     * handleKeys fires it when neither dialog content nor a HUD popup takes precedence.
     */
    public UiItem secondaryUnit;
    /**
     * Packed source for keyTable; initKeys reads four chars per entry.
     */
    private static String encodedStrings;
    private static int guard;
    /**
     * Glyph height plus a table offset, set once in the static block.
     */
    public static int offsetX;
    /**
     * Width of each soft-key area: a table value multiplied by ScaledGraphics.scale.
     */
    public static int cellWidth;
    public static int noValue;
    /**
     * Records which soft-key area isTargetable last found the pointer in; handleKeys puts it back
     * to its start value before each dispatch.
     */
    public static int hitType;

    /**
     * Integer table unpacked from encodedStrings; every index used in this class must be below its
     * length or the access throws.
     */
    private static int[] keyTable;
    /**
     * Item for the left soft key.
     */
    public UiItem primaryUnit;
    /**
     * Height of each soft-key area; updateBottomMargin switches it between two table values
     * depending on touch support.
     */
    public static int cellHeight;

    /**
     * Cancels the current translation first. getTranslatedX returns the offset divided by scale
     * and translate multiplies it back, so with scale 2 an offset of 6 becomes 3, then -6, ending
     * at 0; an offset of 7 gives 3, then -6, ending at 1.
     */
    public void render(ScaledGraphics canvas) {
        if (guard != guard) {

        }
        canvas.translate(-canvas.getTranslatedX(), -canvas.getTranslatedY());
        canvas.setClip(keyTable[4], keyTable[4], GameState.screenWidth, GameState.screenHeight + keyTable[0]);
        Renderer2.drawFrame(canvas);
        // Labels follow a fixed priority: dialog content fills only the centre slot, an open HUD
        // popup fills all three with its own items, and the screen's own units show only when no
        // dialog is active and the list screen is not in text mode; otherwise no labels are drawn.
        if (Dialog.content != null) {
            Renderer2.drawSoftKeys(canvas, null, Dialog.content.body, null);
        } else if (Hud.instance().popupOpen) {
            Renderer2.drawSoftKeys(canvas, Hud.instance().popupWidget, Hud.instance().popupTarget, Hud.instance().popupItem);
        } else if (GameState.activeDialog == null && !GameState.listScreen.textMode) {
            Renderer2.drawSoftKeys(canvas, primaryUnit, secondaryUnit, targetUnit);
        }
        // Status overlay for the world view: three outlined lines at the same x, each a prefix
        // followed by the player name, the profile id, or the position written as posX/posY.
        if (GameState.currentScreen instanceof World) {
            Fonts.BodyFont.drawOutlinedString(canvas, new StringBuilder(encodedTitle).append(Config7.playerName).toString(), Config7.originX + keyTable[3], Config7.originY + keyTable[3], keyTable[4], Fonts.outlineFont);
            Fonts.BodyFont.drawOutlinedString(canvas, new StringBuilder(encodedLabel).append(Config7.profileId).toString(), Config7.originX + keyTable[3], Config7.originY + keyTable[10], keyTable[4], Fonts.outlineFont);
            Fonts.BodyFont.drawOutlinedString(canvas, new StringBuilder(encodedCounter).append(Player.current().posX).append("/").append(Player.current().posY).toString(), Config7.originX + keyTable[3], Config7.originY + keyTable[11], keyTable[4], Fonts.outlineFont);
        }
    }
    /**
     * Prefixes for the three overlay lines, filled in the static block before render can use them.
     */
    private static String encodedTitle;
    private static String encodedLabel;
    private static String encodedCounter;
    /**
     * Item for the right soft key.
     */
    public UiItem targetUnit;
    /** Hit test of the left, centre and right soft-key areas along the bottom edge. */
    public static boolean isTargetable(UiItem target) {
        if (guard != guard) {

        }
        // A null target returns the same table flag as the fall-through at the end, without
        // touching hitType.
        if (target == null) {
            return keyTable[4] != 0;
        }
        // Items with both coordinates non-zero hit-test themselves through checkHit; only items
        // with a zero x or y are treated as soft keys and matched by identity against the slot
        // items.
        if (target.x == 0 || target.y == 0) {
            if (GameState.activeDialog == null) {
                // The cast assumes the current screen is a GameScreen2 and throws
                // ClassCastException otherwise. Each area is cellWidth wide and starts cellHeight
                // plus a table offset above the bottom edge. The left area starts at a table x and
                // the right area at screenWidth - cellWidth.
                if (target == ((GameScreen2) GameState.currentScreen).primaryUnit && GameState.inPointerArea(keyTable[4], GameState.screenHeight - cellHeight - keyTable[3], cellWidth, cellHeight + keyTable[8])) {
                    // hitType is recorded as soon as the pointer is inside the area, even when no
                    // press is reported; the pressed result needs both pointerMoved and
                    // pointerHeld.
                    hitType = keyTable[4];
                    if (GameState.pointerMoved && GameState.pointerHeld) {
                        return keyTable[0] != 0;
                    }
                }
                if (target == ((GameScreen2) GameState.currentScreen).targetUnit && GameState.inPointerArea(GameState.screenWidth - cellWidth, GameState.screenHeight - cellHeight - keyTable[3], cellWidth, cellHeight + keyTable[8])) {
                    hitType = keyTable[9];
                    if (GameState.pointerMoved && GameState.pointerHeld) {
                        return keyTable[0] != 0;
                    }
                }
                // The centre area starts at (screenWidth - cellWidth) shifted right by
                // keyTable[0]; while dialog content is shown, any soft-key target counts here.
                if ((target == ((GameScreen2) GameState.currentScreen).secondaryUnit || Dialog.content != null) && GameState.inPointerArea(GameState.screenWidth - cellWidth >> keyTable[0], GameState.screenHeight - cellHeight - keyTable[3], cellWidth, cellHeight + keyTable[8])) {
                    hitType = keyTable[0];
                    if (GameState.pointerMoved && GameState.pointerHeld) {
                        return keyTable[0] != 0;
                    }
                }
            } else {
                // With an active dialog the slots map to its buttons: primary in the centre,
                // secondary on the left, tertiary on the right. hitType is set whenever the slot
                // has a button, but the press counts only for the matching target.
                if (GameState.activeDialog.primary != null && GameState.inPointerArea(GameState.screenWidth - cellWidth >> keyTable[0], GameState.screenHeight - cellHeight - keyTable[3], cellWidth, cellHeight + keyTable[8])) {
                    hitType = keyTable[0];
                    if (target == GameState.activeDialog.primary && GameState.pointerMoved && GameState.pointerHeld) {
                        return keyTable[0] != 0;
                    }
                }
                if (GameState.activeDialog.secondary != null && GameState.inPointerArea(keyTable[4], GameState.screenHeight - cellHeight - keyTable[3], cellWidth, cellHeight + keyTable[8])) {
                    hitType = keyTable[4];
                    if (target == GameState.activeDialog.secondary && GameState.pointerMoved && GameState.pointerHeld) {
                        return keyTable[0] != 0;
                    }
                }
                // The right slot needs a Widget cast to reach tertiary, and it also accepts the
                // HUD popup item as the target.
                if (((Widget) GameState.activeDialog).tertiary != null && GameState.inPointerArea(GameState.screenWidth - cellWidth, GameState.screenHeight - cellHeight - keyTable[3], cellWidth, cellHeight + keyTable[8])) {
                    hitType = keyTable[9];
                    if ((target == ((Widget) GameState.activeDialog).tertiary || target == Hud.instance().popupItem) && GameState.pointerMoved && GameState.pointerHeld) {
                        return keyTable[0] != 0;
                    }
                }
            }
        } else return target.checkHit();
        // Reached when no area both contains a press and matches the target.
        return keyTable[4] != 0;
    }
    /**
     * Called with the elapsed ticks; this screen does no per-tick work.
     */
    public void onTick(int ticks) {
        if (guard != guard) {

        }
    }
    /**
     * Call after touch support changes so the hit areas use the matching cell height; the static
     * block's starting value holds until then.
     */
    public static void updateBottomMargin() {
        if (guard != guard) {

        }
        if (GameState.touchEnabled) {
            cellHeight = keyTable[1];
        } else {
            cellHeight = keyTable[2];
        }
    }
    static {
        // initEncodedStrings must run first because initKeys reads encodedStrings, and every later
        // field here is taken from keyTable.
        initEncodedStrings();
        initKeys();
        new Random();
        noValue = keyTable[4];
        offsetX = Fonts.FontMetrics.getGlyphHeight() + keyTable[12];
        // Reading ScaledGraphics.scale runs that class's static initialiser if it has not run yet.
        cellWidth = keyTable[13] * ScaledGraphics.scale;
        cellHeight = keyTable[14];
        // Same start value that handleKeys restores before each dispatch.
        hitType = keyTable[5];
    }
    /**
     * Each byte is XORed with 13 times its index and with a key byte at a shuffled index, then
     * reduced by another key byte, all modulo 256. The last two input bytes hold a big-endian
     * checksum built as sum*31 + byte modulo 65536; for decoded bytes 1 and 2 it is 1*31+2 = 33,
     * so the trailer must be 0x00 0x21. A mismatch or a failed UTF-8 conversion returns an empty
     * string instead of throwing.
     */
    private static String decodeString(byte[] data) {
        if (guard != guard) {

        }
        int n = data.length - 2;
        byte[] buf = new byte[n];
        byte[] key = {  };
        for (int i = 0; i < n; i++)
            buf[i] = (byte)((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
        int sum = 0;
        for (int i = 0; i < n; i++)
            sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        int stored = ((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF);
        if (sum != stored)
            return "";
        try {
            return new String(buf, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * No work on resume for this screen.
     */
    public void onResume() {
        if (guard != guard) {

        }
    }
    /**
     * activate calls this on the outgoing screen; it does nothing here.
     */
    public void onLeave() {
        if (guard != guard) {

        }
    }
    /** Decodes the string constants. */
    private static void initEncodedStrings() {
        if (guard != guard) {

        }
        encodedTitle = decodeString(new byte[] { });
        encodedLabel = decodeString(new byte[] { });
        encodedCounter = decodeString(new byte[] { });
        encodedStrings = decodeString(new byte[] { });
    }
    /**
     * Clears key state first so a press made on the previous screen is not read by this one, then
     * lets the old screen run onLeave before replacing it; if this screen is already current, its
     * own onLeave runs. Full-screen mode comes from a table flag.
     */
    public void activate() {
        if (guard != guard) {

        }
        GameState.resetKeyFlags();
        GameState.clearKeyFlags();
        if (GameState.currentScreen != null) {
            GameState.currentScreen.onLeave();
        }
        GameState.currentScreen = this;
        Screens.mainScreen.setFullScreenMode(keyTable[0] != 0);
    }
    /**
     * Packs each group of four chars into one int, with the first char in the high byte; chars
     * left over past a multiple of four are dropped. A char above 0xFF overlaps the next higher
     * byte because the shifted values are ORed.
     */
    private static void initKeys() {
        if (guard != guard) {

        }
        String src = encodedStrings;
        int words = src.length() / 4;
        keyTable = new int[words];
        for (int i = 0; i < words; i++) {
            keyTable[i] = (src.charAt(i * 4) << 24)
                    | (src.charAt(i * 4 + 1) << 16)
                    | (src.charAt(i * 4 + 2) << 8)
                    | (src.charAt(i * 4 + 3));
        }
    }
    /**
     * Handles the slots in the order centre, left, right. Each slot fires on its key flag or on a
     * pointer press found by isTargetable.
     */
    public void handleKeys() {
        if (guard != guard) {

        }
        if (GameState.keyPressedFlags[keyTable[3]] || isTargetable(((GameScreen2) GameState.currentScreen).secondaryUnit)) {
            // Before dispatch the key flag, hitType and pointerHeld are overwritten with table
            // values; since isTargetable needs pointerHeld, the later checks in this call see the
            // new value.
            GameState.keyPressedFlags[keyTable[3]] = keyTable[4] != 0;
            hitType = keyTable[5];
            GameState.pointerHeld = keyTable[4] != 0;
            // Dialog content takes the centre press even while the HUD popup is open.
            if (Dialog.content != null) {
                if (Dialog.content.body != null) {
                    Dialog.content.body.fireAction();
                }
            } else if (Hud.instance().popupOpen) {
                if (Hud.instance().popupTarget != null) {
                    Hud.instance().popupTarget.fireAction();
                }
            } else {
                if (secondaryUnit != null) {
                    secondaryUnit.fireAction();
                }
            }
        }
        // The left slot has no dialog-content case: the popup widget wins, otherwise the screen's
        // primary unit fires.
        if (GameState.keyPressedFlags[keyTable[6]] || isTargetable(GameState.currentScreen.primaryUnit)) {
            GameState.keyPressedFlags[keyTable[6]] = keyTable[4] != 0;
            hitType = keyTable[5];
            GameState.pointerHeld = keyTable[4] != 0;
            if (Hud.instance().popupOpen) {
                if (Hud.instance().popupWidget != null) {
                    Hud.instance().popupWidget.fireAction();
                }
            } else {
                if (primaryUnit != null) {
                    primaryUnit.fireAction();
                }
            }
        }
        // For the right slot the popup item wins over the screen's target unit.
        if (GameState.keyPressedFlags[keyTable[7]] || isTargetable(((GameScreen2) GameState.currentScreen).targetUnit)) {
            GameState.keyPressedFlags[keyTable[7]] = keyTable[4] != 0;
            hitType = keyTable[5];
            GameState.pointerHeld = keyTable[4] != 0;
            if (Hud.instance().popupOpen) {
                if (Hud.instance().popupItem != null) {
                    Hud.instance().popupItem.fireAction();
                }
            } else {
                if (targetUnit != null) {
                    targetUnit.fireAction();
                }
            }
        }
    }
}
