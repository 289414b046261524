/*
 * Draws the soft-key bar and, on World screens, a three-line header, and turns soft-key taps or
 * pointer drags into button actions. Label text and every layout number come from static tables
 * filled in the class initializer. cellWidth also reads ScaledGraphics.scale, so that class is
 * initialized first. render chooses which buttons fill the three slots, and isSelectable hit-tests
 * the pointer against the bottom-edge rectangles of those slots and records the hovered slot in
 * focusDirection. handleKeys fires the chosen button with a priority close to the one render uses.
 * activate installs an instance as MainCanvas.activeScreen after hiding the previous one.
 */
package game16;

import java.util.Random;

public class GameScreen2 {
    /**
     * Fired by the right soft key only when neither a Dialog content nor a split Layout claims
     * that slot.
     */
    public Button itemRight;
    private static String encodedString;
    // Never assigned; only read by guards that are always false.
    private static int opaqueGuard;
    /**
     * Font line height plus a table offset, set once in the static initializer.
     */
    public static int contentWidth;
    /**
     * Width of one soft-key hit rectangle: a table value multiplied by ScaledGraphics.scale at
     * class load.
     */
    public static int cellWidth;
    public static int defaultValue;
    /**
     * Slot last found under the pointer by isSelectable; handleKeys and the initializer reset it
     * to numberTable[5].
     */
    public static int focusDirection;
    /**
     * Ints unpacked four chars each from encodedString; every offset, key index and boolean in
     * this class is read from it.
     */
    private static int[] numberTable;
    private static String titleLabel;
    public Button itemDown;
    private static String scoreLabel;
    public Button itemLeft;
    /**
     * Set from the table at class load and replaced by updateCellHeight according to pointer
     * support.
     */
    public static int cellHeight;
    private static String hintLabel;

    public void render(ScaledGraphics graphics) {

        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        
        // Moves back to the origin: getTranslateX/Y report logical units, and translate multiplies
        // the negated values back up by the scale.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        // Clips to the full logical screen, with the height extended by numberTable[0].
        graphics.setClip(numberTable[4], numberTable[4], MainCanvas.screenWidth, MainCanvas.screenHeight + numberTable[0]);
        HudRenderer.drawBorder(graphics);

        // Slot priority: an open Dialog content shows only its listener on the right, and a split
        // Layout supplies all three slots. The screen's own buttons appear only when no dialog is
        // current and the message box is not text-only.
        if (Dialog.content != null) {
            HudRenderer.drawItemSlots(graphics, null, Dialog.content.listener, null);
        } else if (Layout.get().split) {
            HudRenderer.drawItemSlots(graphics, Layout.get().leftItem, Layout.get().rightItem, Layout.get().centerItem);
        } else if (MainCanvas.currentDialog == null && !MainCanvas.messageBox.textOnly) {
            HudRenderer.drawItemSlots(graphics, itemLeft, itemRight, itemDown);
        }

        if (MainCanvas.activeScreen instanceof World) {

            // Each header line is a label followed by a value: player name, profile id, then
            // position as x/y. All three share one x and sit at rows numberTable[3], [10] and [11]
            // below the origin.
            Fonts.BodyFont.drawStringShadow(graphics, new StringBuilder(titleLabel).append(Config7.playerName).toString(), Config7.originX + numberTable[3], Config7.originY + numberTable[3], numberTable[4], Fonts.shadowFont);
            Fonts.BodyFont.drawStringShadow(graphics, new StringBuilder(hintLabel).append(Config7.profileId).toString(), Config7.originX + numberTable[3], Config7.originY + numberTable[10], numberTable[4], Fonts.shadowFont);
            Fonts.BodyFont.drawStringShadow(graphics, new StringBuilder(scoreLabel).append(Player.current().posX).append("/").append(Player.current().posY).toString(), Config7.originX + numberTable[3], Config7.originY + numberTable[11], numberTable[4], Fonts.shadowFont);

        }
       
    }

    /**
     * Reports whether the pointer is pressing and dragging over the given button. Even when it
     * returns the false value, it records the hovered soft-key slot in focusDirection as a side
     * effect.
     */
    public static boolean isSelectable(Button button) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
      
        // A null button is never selected.
        if (button == null) return numberTable[4]!=0;

        // Buttons with both coordinates nonzero hit-test themselves. A button with x or y equal to
        // zero falls through to the soft-key rectangles.
        if (button.x != 0 && button.y != 0) {
        
            return button.isPointerOver();
        }

        if (MainCanvas.currentDialog != null) {
 
            // The three rectangles share one row: y is screenHeight - cellHeight - numberTable[3]
            // and the height is cellHeight + numberTable[8]. The centre x shifts the whole
            // difference, because subtraction binds tighter than >>.
            if (MainCanvas.currentDialog.primaryButton != null && MainCanvas.isPointerInRect(MainCanvas.screenWidth - cellWidth >> numberTable[0], MainCanvas.screenHeight - cellHeight - numberTable[3], cellWidth, cellHeight + numberTable[8])) {
                focusDirection = numberTable[0];

                if (button == MainCanvas.currentDialog.primaryButton && MainCanvas.dragging && MainCanvas.pointerDown) return numberTable[0]!=0;
            }

            if (MainCanvas.currentDialog.secondaryButton != null && MainCanvas.isPointerInRect(numberTable[4], MainCanvas.screenHeight - cellHeight - numberTable[3], cellWidth, cellHeight + numberTable[8])) {
                focusDirection = numberTable[4];

                if (button == MainCanvas.currentDialog.secondaryButton && MainCanvas.dragging && MainCanvas.pointerDown) return numberTable[0]!=0;
            }

            // Checks run in order, so when rectangles overlap the last match decides
            // focusDirection.
            if (((Widget) MainCanvas.currentDialog).spareLink != null && MainCanvas.isPointerInRect(MainCanvas.screenWidth - cellWidth, MainCanvas.screenHeight - cellHeight - numberTable[3], cellWidth, cellHeight + numberTable[8])) {
                focusDirection = numberTable[9];

                if ((button == ((Widget) MainCanvas.currentDialog).spareLink || button == Layout.get().centerItem) && MainCanvas.dragging && MainCanvas.pointerDown) return numberTable[0]!=0;
            }

        } else {
            // With no dialog, only the active screen's own left, down and right buttons can match
            // their rectangles.
            if (button == MainCanvas.activeScreen.itemLeft && MainCanvas.isPointerInRect(numberTable[4], MainCanvas.screenHeight - cellHeight - numberTable[3], cellWidth, cellHeight + numberTable[8])) {
                focusDirection = numberTable[4];
               
                if (MainCanvas.dragging && MainCanvas.pointerDown) return numberTable[0]!=0;
            }

            if (button == ((GameScreen2) MainCanvas.activeScreen).itemDown && MainCanvas.isPointerInRect(MainCanvas.screenWidth - cellWidth, MainCanvas.screenHeight - cellHeight - numberTable[3], cellWidth, cellHeight + numberTable[8])) {
                focusDirection = numberTable[9];
              
                if (MainCanvas.dragging && MainCanvas.pointerDown) return numberTable[0]!=0;
            }

            // While a Dialog content is open the centre rectangle matches whatever button is
            // passed.
            if ((button == ((GameScreen2) MainCanvas.activeScreen).itemRight || Dialog.content != null) && MainCanvas.isPointerInRect(MainCanvas.screenWidth - cellWidth >> numberTable[0], MainCanvas.screenHeight - cellHeight - numberTable[3], cellWidth, cellHeight + numberTable[8])) {
                focusDirection = numberTable[0];
              
                if (MainCanvas.dragging && MainCanvas.pointerDown) return numberTable[0]!=0;
            }
        }
       
        return numberTable[4]!=0;
    }

    /**
     * Empty hook; the action value is ignored.
     */
    public void onInput(int action) {

        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

    }

    /**
     * Picks one of two table heights, depending on whether the canvas reports pointer support.
     */
    public static void updateCellHeight() {

        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        if (MainCanvas.pointerSupported) {
           
            cellHeight = numberTable[1];
        } else {

            cellHeight = numberTable[2];
        }

       
       
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields ""
    private static String decodeString(byte[] data) {

        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        // Only the first length-2 bytes are decoded.
        int len = data.length - 2;
        byte[] out = new byte[len];

        byte[] key = {};

        // Each byte is XORed with the low byte of i*13 and with a key byte at index (i*7+3) mod
        // 16, then has the key byte at i mod 16 subtracted modulo 256.
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            b = b ^ ((i * 13) & 0xFF);
            b = b ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
            b = (b - (key[i & 0x0F] & 0xFF)) & 0xFF;
            out[i] = (byte) b;
        }
        int checksum = 0;
        // Rolling hash kept to 16 bits: decoded bytes 65, 66 take it from 0 to 65, then to
        // 65*31+66 = 2081.
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian: trailing bytes 0x08, 0x21 give 2081.
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            // An encoding exception also falls back to "".
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
      
        // Order matters: initNumbers reads encodedString, so initEncodedStrings must run first,
        // and every line below reads numberTable.
        initEncodedStrings();      
        initNumbers();

        new Random();
      
        defaultValue = numberTable[4];
        contentWidth = Fonts.FontMetrics.getLineHeight() + numberTable[12];
        // Reading ScaledGraphics.scale here triggers that class's initialization if it has not
        // already run.
        cellWidth = numberTable[13] * ScaledGraphics.scale;
        // Provisional value; updateCellHeight replaces it with one of two other table entries.
        cellHeight = numberTable[14];
        focusDirection = numberTable[5];

       

        
    }

    /**
     * Empty hook.
     */
    public void onShow() {

        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
    }

    /**
     * Empty hook; activate calls it on the screen being replaced.
     */
    public void onHide() {
          
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
    }

    /**
     * Sets the three header labels and the string that initNumbers unpacks.
     */
    private static void initEncodedStrings() {
       
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        titleLabel = decodeString(new byte[]{ });
      
        hintLabel = decodeString(new byte[]{ });
       
        scoreLabel = decodeString(new byte[]{ });
       
        encodedString = decodeString(new byte[]{ });
       
    }


    public void activate() {
       
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        // Clearing tapped and held keys stops a press made on the previous screen from acting on
        // this one.
        MainCanvas.clearKeyTapped();
        MainCanvas.clearKeyHeld();

        // The outgoing screen gets onHide before activeScreen is overwritten. On the first
        // activation there is no outgoing screen.
        if (MainCanvas.activeScreen != null) {
            MainCanvas.activeScreen.onHide();
        }

        MainCanvas.activeScreen = this;
        // The full-screen flag comes from numberTable[0].
        Screens.mainScreen.setFullScreenMode(numberTable[0]!=0);
    }

    private static void initNumbers() {
     
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        String encoded = encodedString;

        // 1 число на 4 символа кодировки 
        int count = encoded.length() / 4;
        // Integer division drops a trailing partial group: a 10-char string yields 2 entries and
        // ignores its last 2 chars.
        numberTable = new int[count];

        // Преобразуем 4 символа в одно int (big-endian)
        for (int i = 0; i < count; i++) {
            // Example: chars 0, 0, 1, 2 give (1<<8)|2 = 258. The chars are 16-bit and unmasked, so
            // values above 255 overlap the neighbouring byte positions.
            numberTable[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | (encoded.charAt(i * 4 + 3));
        }
     
     
    }

    public void handleKeys() {

        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        // Fires on the key tap or on a pointer drag in the slot. Because || short-circuits, a key
        // tap skips isSelectable and leaves focusDirection unchanged by it.
        if (MainCanvas.keyTapped[numberTable[3]] || isSelectable(((GameScreen2) MainCanvas.activeScreen).itemRight)) {
            // Clearing the tap flag and pointerDown, and resetting focus, makes one press fire one
            // action instead of firing again on the next call.
            MainCanvas.keyTapped[numberTable[3]] = numberTable[4]!=0;
            focusDirection = numberTable[5];
            MainCanvas.pointerDown = numberTable[4]!=0;

            // Dialog content listener first, then the split Layout's right item, then this
            // screen's itemRight. Unlike render, this path does not check currentDialog or the
            // message box.
            if (Dialog.content != null) {
                if (Dialog.content.listener != null) {
                    Dialog.content.listener.fireAction();
                }
            } else if (Layout.get().split) {
                if (Layout.get().rightItem != null) {
                    Layout.get().rightItem.fireAction();
                }
            } else if (itemRight != null) {
                itemRight.fireAction();
            }
        }
      
        // The left key ignores Dialog content; a split Layout overrides this screen's itemLeft.
        if (MainCanvas.keyTapped[numberTable[6]] || isSelectable(MainCanvas.activeScreen.itemLeft)) {
            MainCanvas.keyTapped[numberTable[6]] = numberTable[4]!=0;
            focusDirection = numberTable[5];
            MainCanvas.pointerDown = numberTable[4]!=0;

            if (Layout.get().split) {
                if (Layout.get().leftItem != null) {
                    Layout.get().leftItem.fireAction();

                }
            } else {
                if (itemLeft != null) {
                    itemLeft.fireAction();
                }
            }
        }

        // The down key fires the centre item: from the split Layout if active, otherwise this
        // screen's itemDown.
        if (MainCanvas.keyTapped[numberTable[7]] || isSelectable(((GameScreen2) MainCanvas.activeScreen).itemDown)) {
            MainCanvas.keyTapped[numberTable[7]] = numberTable[4]!=0;
            focusDirection = numberTable[5];
            MainCanvas.pointerDown = numberTable[4]!=0;

            if (Layout.get().split) {

                if (Layout.get().centerItem != null) {
                    Layout.get().centerItem.fireAction();

                }

            } else {

                if (itemDown != null) {
                    itemDown.fireAction();
                }
            }
        }
    }

}
