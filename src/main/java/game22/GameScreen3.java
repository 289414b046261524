/*
 * Drives a screen that owns three soft-key widgets, painting them along the bottom of the HUD and
 * firing their actions from keys or pointer taps. Class loading first decodes the text prefixes,
 * then unpacks the number table from one of them, and only then sets the shared layout statics
 * that read that table, so the order inside the static block matters. paint and handleInput pick
 * the same source for each slot position: a pending Cache entry first, then the active soft-key
 * overlay, then this screen's own widgets. isFocusable hit-tests the pointer against three bottom
 * regions and records the touched one in focusIndex, which handleInput resets after firing.
 */
package game22;

import java.util.Random;

public class GameScreen3 {
    private static String encodedKeysA;

    private static int guardFlag;
    /**
     * Set once at class load from the symbol font's line height plus a table entry.
     */
    public static int menuX;

    /**
     * Width of each bottom hit region, multiplied by ScaledGraphics.scale at class load.
     */
    public static int itemWidth;
    public static int offsetX;
    /**
     * Height of each bottom hit region; updateItemHeight can replace the class-load value with one
     * of two other table entries.
     */
    public static int itemHeight;
    /**
     * Records which bottom region the pointer last fell in; isFocusable writes it during hit
     * tests, and handleInput resets it to a fixed table entry after any slot fires.
     */
    public static int focusIndex;
    /**
     * Filled by initNumbers; every numeric constant in this class comes from here, including the
     * booleans made by comparing an entry with zero, so it must exist before any other code runs.
     */
    private static int[] screenNumbers;
    private static String encodedKeysB;
    private static String encodedKeysC;
    private static String encodedKeysD;
    /**
     * Position mapping: paint passes centerSlot, leftSlot, rightSlot as first, second and third to
     * drawItemSlots, and the overlay's left, right and center widgets fill the same three
     * positions.
     */
    public Widget centerSlot;
    public Widget leftSlot;
    public Widget rightSlot;

    public void paint(ScaledGraphics g) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // Cancels the current translation so drawing starts from the screen origin; getOffsetX
        // divides by scale and translate multiplies back, so 8 device pixels at scale 2 read as 4
        // and translate(-4) moves back 8.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        // The clip covers the full logical screen, with a table entry added to the height.
        g.setClip(screenNumbers[4], screenNumbers[4], GameScreen.screenWidth, GameScreen.screenHeight + screenNumbers[0]);
        HudPainter.drawSeparator(g);
        // A pending Cache entry wins and shows only its listener, in the second position;
        // otherwise an active overlay supplies all three; the screen's own widgets draw only with
        // no popup open and the chat menu not in no-pointer mode.
        if (Cache.entry != null) {
            HudPainter.drawItemSlots(g, null, Cache.entry.listener, null);
        } else if (SoftKeyOverlay.getInstance().overlayActive) {
            HudPainter.drawItemSlots(g, SoftKeyOverlay.getInstance().overlayLeft, SoftKeyOverlay.getInstance().overlayRight, SoftKeyOverlay.getInstance().overlayCenter);
        } else if (GameScreen.activePopup == null && !GameScreen.chatMenu.noPointerMode) {
            HudPainter.drawItemSlots(g, this.centerSlot, this.leftSlot, this.rightSlot);
        }
        // Status lines appear only when the current screen is a Game; each is a decoded prefix
        // plus a live value, drawn shadowed at one x with y offsets from the table.
        if (GameScreen.currentScreen instanceof Game) {
            BitmapFont fontLabelC = BitmapFont.FONT_LABEL_C;
            String playerLine = new StringBuilder(encodedKeysB).append(TileMap2.playerName).toString();
            BitmapFont fontLabelD = BitmapFont.FONT_LABEL_D;
            fontLabelC.drawTextShadowed(g, playerLine, TileMap2.originX + screenNumbers[3], TileMap2.originY + screenNumbers[3], screenNumbers[4], fontLabelD);
            BitmapFont.FONT_LABEL_C.drawTextShadowed(g, new StringBuilder(encodedKeysC).append(TileMap2.profileId).toString(), TileMap2.originX + screenNumbers[3], TileMap2.originY + screenNumbers[10], screenNumbers[4], BitmapFont.FONT_LABEL_D);
            // Position prints as posX, a slash, then posY, for example 12/40.
            BitmapFont.FONT_LABEL_C.drawTextShadowed(g, new StringBuilder(encodedKeysD).append(Unit.getInstance().posX).append("/").append(Unit.getInstance().posY).toString(), TileMap2.originX + screenNumbers[3], TileMap2.originY + screenNumbers[11], screenNumbers[4], BitmapFont.FONT_LABEL_D);
        }
    }

    /**
     * Returns whether slot counts as tapped. A null slot and every unmatched case return the same
     * table-derived constant, and a slot with both x and y nonzero uses its own isHit instead.
     * Otherwise the pointer is tested against three bottom regions, each itemWidth wide: one at x
     * = (screenWidth - itemWidth) shifted right by a table entry, one at a table-entry x, and one
     * flush with the right edge. A match also needs touchActive and showHud to be true.
     */
    public static boolean isFocusable(Widget slot) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        if (slot == null) {
            return screenNumbers[4] != 0;
        }
        if (slot.x != 0 && slot.y != 0) {
            return slot.isHit();
        }
        // With a popup open, its up, down and fire slots are tested; any region whose pointer test
        // passes writes focusIndex even when slot is another widget, so a call can change
        // focusIndex and still return the default.
        if (GameScreen.activePopup != null) {
            if (GameScreen.activePopup.upSlot != null && GameScreen.isPointerIn(GameScreen.screenWidth - itemWidth >> screenNumbers[0], GameScreen.screenHeight - itemHeight - screenNumbers[3], itemWidth, itemHeight + screenNumbers[8])) {
                focusIndex = screenNumbers[0];
                if (slot == GameScreen.activePopup.upSlot && GameScreen.touchActive && GameScreen.showHud) {
                    return screenNumbers[0] != 0;
                }
            }
            if (GameScreen.activePopup.downSlot != null && GameScreen.isPointerIn(screenNumbers[4], GameScreen.screenHeight - itemHeight - screenNumbers[3], itemWidth, itemHeight + screenNumbers[8])) {
                focusIndex = screenNumbers[4];
                if (slot == GameScreen.activePopup.downSlot && GameScreen.touchActive && GameScreen.showHud) {
                    return screenNumbers[0] != 0;
                }
            }
            // fireSlot is read through a cast, so an open popup must be a Controller here; with
            // screenWidth 240 and itemWidth 60 this region starts at x 180, and the overlay's
            // center widget matches it too.
            if (((Controller) GameScreen.activePopup).fireSlot != null && GameScreen.isPointerIn(GameScreen.screenWidth - itemWidth, GameScreen.screenHeight - itemHeight - screenNumbers[3], itemWidth, itemHeight + screenNumbers[8])) {
                focusIndex = screenNumbers[9];
                if ((slot == ((Controller) GameScreen.activePopup).fireSlot || slot == SoftKeyOverlay.getInstance().overlayCenter) && GameScreen.touchActive && GameScreen.showHud) {
                    return screenNumbers[0] != 0;
                }
            }
        } else {
            // Without a popup, slot identity is checked before the pointer, so focusIndex changes
            // only for the widget passed in; the casts below require currentScreen to be a
            // GameScreen3.
            if (slot == GameScreen.currentScreen.centerSlot && GameScreen.isPointerIn(screenNumbers[4], GameScreen.screenHeight - itemHeight - screenNumbers[3], itemWidth, itemHeight + screenNumbers[8])) {
                focusIndex = screenNumbers[4];
                if (GameScreen.touchActive && GameScreen.showHud) {
                    return screenNumbers[0] != 0;
                }
            }
            if (slot == ((GameScreen3) GameScreen.currentScreen).rightSlot && GameScreen.isPointerIn(GameScreen.screenWidth - itemWidth, GameScreen.screenHeight - itemHeight - screenNumbers[3], itemWidth, itemHeight + screenNumbers[8])) {
                focusIndex = screenNumbers[9];
                if (GameScreen.touchActive && GameScreen.showHud) {
                    return screenNumbers[0] != 0;
                }
            }
            // While a Cache entry is pending, any non-null slot that gets this far matches this
            // region, which is where paint draws the Cache listener.
            if ((slot == ((GameScreen3) GameScreen.currentScreen).leftSlot || Cache.entry != null) && GameScreen.isPointerIn(GameScreen.screenWidth - itemWidth >> screenNumbers[0], GameScreen.screenHeight - itemHeight - screenNumbers[3], itemWidth, itemHeight + screenNumbers[8])) {
                focusIndex = screenNumbers[0];
                if (GameScreen.touchActive && GameScreen.showHud) {
                    return screenNumbers[0] != 0;
                }
            }
        }
        return screenNumbers[4] != 0;
    }

    public void onInput(int keyCode) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
    }

    /**
     * Chooses itemHeight from one of two table entries by GameScreen.hasPointerEvents, overriding
     * the class-load value; isFocusable uses the new height on its next call.
     */
    public static void updateItemHeight() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        if (GameScreen.hasPointerEvents) {
            itemHeight = screenNumbers[1];
        } else {
            itemHeight = screenNumbers[2];
        }
    }

    static {
        // initNumbers reads encodedKeysA, and each later line reads the table it builds, so this
        // order must hold.
        initEncodedKeys();
        initNumbers();
        new Random();
        offsetX = screenNumbers[4];
        menuX = BitmapFont.FONT_SYMBOL.getLineHeight() + screenNumbers[12];
        // Reading ScaledGraphics.scale runs that class's initializer first if it has not run yet.
        itemWidth = screenNumbers[13] * ScaledGraphics.scale;
        itemHeight = screenNumbers[14];
        focusIndex = screenNumbers[5];
    }

    // the last two bytes hold a checksum of the decoded text
    private static String decodeText(byte[] data) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] keys = new byte[]{};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with (i*13)&255 and with one key byte, then has a second key byte
            // subtracted, all mod 256; for i = 2 that is XOR 26, XOR key[17 & 15] = key[1], minus
            // key[2].
            decoded[i] = (byte) ((((((data[i] & 255) ^ ((i * 13) & 255)) ^ (255 & keys[((i * 7) + 3) & 15])) & 255) - (keys[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int j = 0; j < length; j++) {
            // Rolling hash h = h*31 + byte, kept to 16 bits; bytes 1 then 2 give 1, then 33.
            checksum = ((((checksum * 31) + (decoded[j] & 255)) & 65535) & 65535) & 65535;
        }
        // The stored value is big-endian, so a checksum of 33 must appear as 0x00 0x21; a mismatch
        // yields an empty string instead of an exception.
        if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        }
        try {
            // An encoding failure also yields an empty string, so callers cannot tell the two
            // failures apart.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public void onShow() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
    }

    /**
     * show() invokes onHide on the screen it replaces, before currentScreen changes.
     */
    public void onHide() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
    }

    private static void initEncodedKeys() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        encodedKeysB = decodeText(new byte[]{});
        encodedKeysC = decodeText(new byte[]{});
        encodedKeysD = decodeText(new byte[]{});
        encodedKeysA = decodeText(new byte[]{});
    }

    /**
     * Pending keys and flags are cleared first so input aimed at the old screen does not carry
     * over, the old screen gets onHide before currentScreen is replaced, and full-screen mode is
     * set from a table entry; onShow is not called here.
     */
    public void show() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        GameScreen.clearKeys();
        GameScreen.clearFlags();
        if (GameScreen.currentScreen != null) {
            GameScreen.currentScreen.onHide();
        }
        GameScreen.currentScreen = this;
        GameCanvas.instance.setFullScreenMode(screenNumbers[0] != 0);
    }

    /**
     * Needs encodedKeysA already decoded; any chars past the last multiple of four are left unread
     * by the integer division.
     */
    private static void initNumbers() {
        String encoded;
        int index;
        if (guardFlag != guardFlag) {
            guardFlag = guardFlag;
        }

        encoded = encodedKeysA;
        screenNumbers = new int[encoded.length() / 4];

        // every four chars form one big-endian int
        for(index = 0; index < screenNumbers.length; ++index) {
            int[] table = screenNumbers;
            int slot = index;
            int pos = index;
            int first = encoded.charAt(pos * 4);
            int second = encoded.charAt(pos * 4 + 1);
            int third = encoded.charAt(pos * 4 + 2);
            // Chars 0, 0, 1, 2 give 258; nothing masks the chars, so a value above 255 would
            // overlap its neighbour's bits.
            table[slot] = first << 24 | second << 16 | third << 8 | encoded.charAt(pos * 4 + 3);
        }

    }

    /**
     * Checks three key codes in turn; each branch fires when its key flag is set or, failing that,
     * when isFocusable reports a tap on the matching widget. A firing branch clears its key flag,
     * resets focusIndex and writes showHud from the table before dispatching, and later branches
     * in the same call see that showHud, which isFocusable requires to be true.
     */
    public void handleInput() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        if (GameScreen.keyPressedArr[screenNumbers[3]] || isFocusable(((GameScreen3) GameScreen.currentScreen).leftSlot)) {
            GameScreen.keyPressedArr[screenNumbers[3]] = screenNumbers[4] != 0;
            focusIndex = screenNumbers[5];
            GameScreen.showHud = screenNumbers[4] != 0;
            // Only this branch consults Cache, matching paint, which draws the Cache listener in
            // the same position as leftSlot and the overlay's right widget.
            if (Cache.entry != null) {
                if (Cache.entry.listener != null) {
                    Cache.entry.listener.fireAction();
                }
            } else if (SoftKeyOverlay.getInstance().overlayActive) {
                if (SoftKeyOverlay.getInstance().overlayRight != null) {
                    SoftKeyOverlay.getInstance().overlayRight.fireAction();
                }
            } else if (this.leftSlot != null) {
                this.leftSlot.fireAction();
            }
        }
        if (GameScreen.keyPressedArr[screenNumbers[6]] || isFocusable(GameScreen.currentScreen.centerSlot)) {
            GameScreen.keyPressedArr[screenNumbers[6]] = screenNumbers[4] != 0;
            focusIndex = screenNumbers[5];
            GameScreen.showHud = screenNumbers[4] != 0;
            if (SoftKeyOverlay.getInstance().overlayActive) {
                if (SoftKeyOverlay.getInstance().overlayLeft != null) {
                    SoftKeyOverlay.getInstance().overlayLeft.fireAction();
                }
            } else if (this.centerSlot != null) {
                this.centerSlot.fireAction();
            }
        }
        if (GameScreen.keyPressedArr[screenNumbers[7]] || isFocusable(((GameScreen3) GameScreen.currentScreen).rightSlot)) {
            GameScreen.keyPressedArr[screenNumbers[7]] = screenNumbers[4] != 0;
            focusIndex = screenNumbers[5];
            GameScreen.showHud = screenNumbers[4] != 0;
            if (SoftKeyOverlay.getInstance().overlayActive) {
                if (SoftKeyOverlay.getInstance().overlayCenter != null) {
                    SoftKeyOverlay.getInstance().overlayCenter.fireAction();
                }
            } else if (this.rightSlot != null) {
                this.rightSlot.fireAction();
            }
        }
    }
}
