/*
 * Shows a horizontal row of Widget entries, each drawn as an icon with one or more text lines, and
 * lets the player move a selection with keys or drag and fling the row with a pointer. setItems
 * lays out the row and resets scroll state. handleInput turns GameScreen key and pointer flags
 * into selection changes, a target scroll offset or a fling velocity. updateScroll then eases the
 * drawn offset toward that target each step and, when a countdown ends, dispatches the selected
 * widget's action; paintItems draws the result. displayScroll, scrollOffset, maxScroll and
 * fadeTimer are static, so every instance shares them, and all tuning numbers come from the
 * constants table that the static initializer fills before any instance exists.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class ListScreen implements CommandListener2 {
    /**
     * Entries shown in the row; every element is cast to Widget. setItems replaces it only with a
     * non-empty vector, and onEvent refills it in place.
     */
    private SynchronizedVector items;
    /**
     * Set from a pointer press inside the row until the pointer event that ends the drag; while
     * set, updateScroll skips fling and easing so the drag alone moves displayScroll.
     */
    private boolean dragging;
    /**
     * Recent pointer x positions, newest first; each dragged step shifts older entries toward the
     * end before storing the new one.
     */
    private int[] positionHistory;
    /**
     * Offset actually used for drawing (paintItems translates by its negation); during a drag it
     * may pass either end, and otherwise it is eased toward scrollOffset.
     */
    private static int displayScroll;
    /**
     * Target difference scaled up by a left shift, added into scrollVelocity each easing step.
     */
    private int scrollDelta;
    /**
     * Fixed-point accumulator: its high part moves displayScroll and the mask in updateScroll
     * keeps the remainder for the next step.
     */
    private int scrollVelocity;
    /**
     * Target offset; writers clamp it at the low end when negative and at maxScroll at the high
     * end.
     */
    private static int scrollOffset;
    /**
     * Width of the pointer hit rectangle: row width less constants[2], capped at screen width less
     * constants[6].
     */
    private int scrollLimit;
    /**
     * Records whether a fling was still running when the current press began; while set, ending
     * the drag neither selects nor starts a new fling.
     */
    private boolean flingFlag;
    /**
     * Fling speed scaled by constants[19]; updateScroll divides it back out when adding to
     * scrollOffset and decays it each step.
     */
    private int flingVelocity;
    /**
     * Pointer x at the start of a press; replaced by constants[15] once the press has made a
     * selection, so the stationary-press tests no longer match.
     */
    private int pendingDirection;
    /**
     * X of the first slot, chosen by setItems to centre the row on screen.
     */
    private int leftX;
    /**
     * Row height, used for vertical text centring and the hit rectangle.
     */
    private int listHeight;
    /**
     * Used as the horizontal slot width: slot i starts at leftX + i * itemHeight in scrolled
     * coordinates.
     */
    private int itemHeight;
    /**
     * Entry run by the constants[12] key: its action goes to onEvent when actionId is positive,
     * otherwise the selection countdown starts.
     */
    private Widget forwardItem;
    /**
     * handleInput does nothing unless this is set; setItems sets it and closing the row or
     * finishing the countdown clears it.
     */
    public boolean needsRedraw;
    /**
     * Index into items; constants[8] is stored and compared as the no-selection value, and
     * updateScroll dispatches only for a non-negative index.
     */
    public int selectedIndex;
    /**
     * When set, closing the row sends a three-byte message for the locked target's unit and then
     * clears this; setItems clears it too.
     */
    public boolean soundPending;
    /**
     * While set, the close key, the back entry and a pointer event outside the row do not close
     * the list.
     */
    boolean busy;
    /**
     * Drawing top of the row; updateScroll slides it down to bottomY when it is larger.
     */
    private int topY;
    /**
     * Resting top of the row computed by setItems from the screen height.
     */
    private int bottomY;
    /**
     * Steps the pointer has stayed down during the current drag; a count above constants[11] marks
     * a long press.
     */
    private int holdCounter;
    /**
     * Set by setItems and shifted right once per updateScroll step until it reaches zero.
     */
    private static int fadeTimer;
    /**
     * Countdown started by a selection; when updateScroll brings it to zero the list closes and
     * the selected widget's action runs.
     */
    private int animTimer;
    /**
     * While positive, a pointer event outside the row does not close it; handleInput lowers it by
     * constants[2] per step.
     */
    public byte repeatTimer;
    /**
     * Row width minus screen width; setItems clamps it so it is not negative.
     */
    private static int maxScroll;
    /**
     * Created only without pointer support, at the lower right of the screen;
     * GameScene.isTargetable on it closes the list like the close key.
     */
    private Widget backItem;
    /**
     * Select entry rebuilt on each input step for a removable selection; the constants[11] key
     * runs its action.
     */
    private Widget pendingAction;

    /**
     * Draws each slot's icon and its text lines in scrolled coordinates; the pointer and key
     * branches differ only in lifting icons and text by constants[21] in the key branch.
     */
    public final void paintItems(ScaledGraphics g) {
        try {
            // Cancels any existing translation so the scroll shift below is absolute.
            g.translate(-g.getOffsetX(), -g.getOffsetY());
            // Shifts by the negated display offset, so slot positions computed from leftX scroll
            // with the row.
            g.translate(-displayScroll, constants[0]);
            if (GameScreen.hasPointer) {
                for (int index = constants[0]; index < items.size(); index++) {
                    if (index == selectedIndex) {
                        g.drawImage(selectedIcon, leftX + index * itemHeight
                                + constants[2], topY + constants[2], constants[0]);
                    } else {
                        g.drawImage(normalIcon, leftX + index * itemHeight
                                + constants[2], topY + constants[2], constants[0]);
                    }
                    // Wrapped lines prepared by setItems or onEvent; a label that fits has none.
                    String[] lines = ((Widget) items.elementAt(index)).choices;
                    if (lines == null) {
                        // An unwrapped label is drawn from a fresh array holding its plain text.
                        lines = new String[constants[2]];
                        lines[constants[0]] = ((Widget) items
                                .elementAt(index)).text;
                    }

                    // Centres the text block vertically: the unused height of the row, listHeight
                    // minus lines times line height, is divided by constants[6] and added below
                    // topY.
                    int textY = topY + (listHeight - lines.length * constants[20])
                            / constants[6] + constants[2];
                    for (int line = constants[0]; line < lines.length; line++) {
                        // Tag highlighting is checked only while World.dirty is set; otherwise
                        // every line uses the body font.
                        if (World.dirty) {
                            if (GameOptions.getInstance().hasTag(lines[line])) {
                                // tagged entries blink between the bold and the body font
                                if (GameScreen.frameCounter % constants[17] > constants[11]) {
                                    // Text x is the slot start plus itemHeight / constants[6],
                                    // less constants[6], drawn with anchor constants[6].
                                    Fonts.bold.drawText(g, lines[line], leftX
                                                    + index * itemHeight + itemHeight
                                                    / constants[6] - constants[6],
                                            textY + line * constants[20], constants[6]);
                                } else {
                                    Fonts.body.drawText(g, lines[line], leftX
                                                    + index * itemHeight + itemHeight
                                                    / constants[6] - constants[6],
                                            textY + line * constants[20], constants[6]);
                                }
                            } else {
                                Fonts.body.drawText(g, lines[line], leftX
                                                + index * itemHeight + itemHeight
                                                / constants[6] - constants[6],
                                        textY + line * constants[20], constants[6]);
                            }
                        } else {
                            Fonts.body.drawText(g, lines[line], leftX
                                            + index * itemHeight + itemHeight
                                            / constants[6] - constants[6],
                                    textY + line * constants[20], constants[6]);
                        }
                    }
                }
            } else {
                // Same layout as the pointer branch, raised by constants[21] for both icon and
                // text.
                for (int index = constants[0]; index < items.size(); index++) {
                    if (index == selectedIndex) {
                        g.drawImage(selectedIcon, leftX + index * itemHeight
                                + constants[2], topY + constants[2] - constants[21], constants[0]);
                    } else {
                        g.drawImage(normalIcon, leftX + index * itemHeight
                                + constants[2], topY + constants[2] - constants[21], constants[0]);
                    }

                    String[] lines = ((Widget) items.elementAt(index)).choices;
                    if (lines == null) {
                        lines = new String[constants[2]];
                        lines[constants[0]] = ((Widget) items
                                .elementAt(index)).text;
                    }

                    int textY = topY + (listHeight - lines.length * constants[20])
                            / constants[6] + constants[2] - constants[21];
                    for (int line = constants[0]; line < lines.length; line++) {
                        if (World.dirty) {
                            if (GameOptions.getInstance().hasTag(lines[line])) {
                                if (GameScreen.frameCounter % constants[17] > constants[11]) {
                                    Fonts.bold.drawText(g, lines[line], leftX
                                                    + index * itemHeight + itemHeight
                                                    / constants[6] - constants[6],
                                            textY + line * constants[20], constants[6]);
                                } else {
                                    Fonts.body.drawText(g, lines[line], leftX
                                                    + index * itemHeight + itemHeight
                                                    / constants[6] - constants[6],
                                            textY + line * constants[20], constants[6]);
                                }
                            } else {
                                Fonts.body.drawText(g, lines[line], leftX
                                                + index * itemHeight + itemHeight
                                                / constants[6] - constants[6],
                                        textY + line * constants[20], constants[6]);
                            }
                        } else {
                            Fonts.body.drawText(g, lines[line], leftX
                                            + index * itemHeight + itemHeight
                                            / constants[6] - constants[6],
                                    textY + line * constants[20], constants[6]);
                        }
                    }
                }
            }

            // Cancels the scroll shift so later drawing on this graphics object is not offset.
            g.translate(-g.getOffsetX(), -g.getOffsetY());
        } catch (Exception ex) {
            return;
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        // The last two bytes are the checksum, so they are excluded from the decoded length.
        int length = data.length - 2;
        byte[] decoded = new byte[length];

        // Sixteen-byte key; every index below is masked with 15, so the key repeats every 16
        // bytes.
        byte[] keyInit = new byte[16];
        keyInit[0] = (byte) 98;
        keyInit[1] = (byte) -73;
        keyInit[2] = (byte) 35;
        keyInit[3] = (byte) 9;
        keyInit[4] = (byte) -25;
        keyInit[5] = (byte) 51;
        keyInit[6] = (byte) -36;
        keyInit[7] = (byte) -12;
        keyInit[8] = (byte) -47;
        keyInit[9] = (byte) -66;
        keyInit[10] = (byte) 85;
        keyInit[11] = (byte) 26;
        keyInit[12] = (byte) 111;
        keyInit[14] = (byte) -15;
        keyInit[15] = (byte) 17;
        byte[] key = keyInit;

        for (int i = 0; i < length; i++) {
            // Each byte is XORed with (i * 13) & 255 and with key[(7i + 3) & 15], then key[i & 15]
            // is subtracted modulo 256; for i = 0 that means key[3] for the XOR and key[0] for the
            // subtraction.
            decoded[i] = (byte) (((data[i] & 255)
                    ^ (i * 13 & 255) ^ key[(i * 7 + 3) & 15] & 255)
                    - (key[i & 15] & 255) & 255);
        }

        int checksum = 0;
        for (int j = 0; j < length; j++) {
            // Rolling hash times 31 plus each decoded byte, kept to 16 bits; bytes 1 and 2 give (0
            // * 31 + 1) * 31 + 2 = 33.
            checksum = checksum * 31 + (decoded[j] & 255) & 0xFFFF;
        }

        // Stored checksum is the high byte followed by the low byte of the trailing pair.
        if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        } else {
            try {
                // Decoded bytes are read as UTF-8; an encoding failure also yields "".
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception ex) {
                return "";
            }
        }
    }

    /**
     * Advances fling, easing, slide-in, fade and the selection countdown by one step, using the
     * state handleInput leaves behind.
     */
    public final void updateScroll() {
        if (flingVelocity != 0 && !dragging) {
            // Divides out the constants[19] scale applied when the fling was set, and copies the
            // target to the display only while it is within bounds.
            scrollOffset += flingVelocity / constants[19];
            if (scrollOffset < 0) {
                scrollOffset = constants[0];
            } else if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            } else {
                displayScroll = scrollOffset;
            }
            // Decays speed by the ratio constants[22] / constants[17] and zeroes it once it lies
            // between constants[23] and constants[19].
            flingVelocity = flingVelocity * constants[22] / constants[17];
            if (flingVelocity < constants[19] && flingVelocity > constants[23]) {
                flingVelocity = constants[0];
            }
        }
        if (displayScroll != scrollOffset && !dragging) {
            // Fixed-point easing: the gap is scaled up by a shift of constants[6], accumulated,
            // and displayScroll moves by the accumulator shifted down by constants[9]; masking
            // with constants[24] keeps the remainder so small gaps still close over several steps.
            scrollDelta = (scrollOffset - displayScroll) << constants[6];
            scrollVelocity += scrollDelta;
            displayScroll += scrollVelocity >> constants[9];
            scrollVelocity &= constants[24];
        }
        if (topY > bottomY) {
            int step;
            // Moves topY by the gap shifted right by constants[2], falling back to constants[2]
            // when that shift gives zero or less so the slide does not stall.
            if ((step = (topY - bottomY) >> constants[2]) <= 0) {
                step = constants[2];
            }
            topY -= step;
        }
        // fadeTimer is shifted right each step and reset to constants[0] if it goes negative.
        if (fadeTimer != 0 && (fadeTimer >>= constants[2]) < 0) {
            fadeTimer = constants[0];
        }
        // While the countdown runs World.dirty is overwritten each step; at zero the list closes
        // and the selected widget's action runs, skipped when no entry is selected.
        if (animTimer > 0) {
            animTimer -= constants[2];
            World.dirty = constants[0] != 0;
            if (animTimer == 0) {
                needsRedraw = constants[0] != 0;
                Widget selected;
                if (selectedIndex >= 0 && (selected = (Widget) items.elementAt(selectedIndex)) != null) {
                    selected.dispatchAction();
                }
            }
        }
    }



    /**
     * Builds the forward entry, a back entry only for devices without a pointer, and a position
     * history of constants[3] entries.
     */
    public ListScreen() {
        forwardItem = new Widget(StringTable.forwardLabel, constants[0]);
        backItem = GameScreen.hasPointer ? null : new Widget(StringTable.backLabel, constants[0], GameScreen.screenWidth - constants[1], GameScreen.screenHeight - GameScene.cellHeight + constants[2]);
        pendingAction = null;
        positionHistory = new int[constants[3]];
    }

    public final void resetSelection() {
        // Only in pointer mode and with a non-empty list; otherwise the current selection stays.
        if (GameScreen.hasPointer && items != null && items.size() > 0) {
            selectedIndex = constants[0];
        }
    }

    // Unpacks the numeric constants, four characters per int.
    private static void initConstants() {
        // Reads constantsData, so initEncodedStrings must run first.
        String data = constantsData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Characters are packed high to low; codes 0, 0, 1 and 44 give 1 << 8 | 44 = 300.
            constants[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | (data.charAt(i * 4 + 3));
        }
    }

    /**
     * Handles only event constants[14], the action of the select entry built in handleInput, whose
     * payload is the MenuItem to remove.
     */
    @Override
    public final void onEvent(int eventId, Object payload) {
        if (eventId == constants[14]) {
            MenuItem removed = (MenuItem) payload;
            // Removes the item and its tag from GameOptions, then rebuilds the row from the
            // remaining items plus a close entry.
            items.removeAllElements();
            GameOptions.getInstance().removeTag(removed.name);
            GameOptions.getInstance().items.removeElement(removed);
            for (int i = constants[0]; i < GameOptions.getInstance().items.size(); i++) {
                MenuItem item = (MenuItem) GameOptions.getInstance().items.elementAt(i);
                // Each entry carries its index in GameOptions.items as payload and action
                // constants[25].
                items.addElement(new Widget(item.name, null, constants[25], Integer.valueOf(i)));
            }
            items.addElement(new Widget(StringTable.closeLabel, null, constants[26], null));
            for (int i = constants[0]; i < items.size(); i++) {
                Widget widget = (Widget) items.elementAt(i);
                // Labels wider than a slot less constants[5] are wrapped into choices, as in
                // setItems.
                if (Fonts.body.measureWidth(widget.text) > itemHeight - constants[5]) {
                    widget.choices = Fonts.body.splitLines(widget.text, itemHeight - constants[5]);
                }
            }
            // Recomputed for the shorter row; this path does not clamp it at zero as setItems
            // does.
            maxScroll = items.size() * itemHeight - GameScreen.screenWidth;
            // Targets an offset that places the selected slot's far edge at screen width /
            // constants[6], clamped to the scroll range below.
            if ((scrollOffset = selectedIndex * itemHeight + itemHeight - GameScreen.screenWidth / constants[6]) > maxScroll) {
                scrollOffset = maxScroll;
            }
            if (scrollOffset < 0) {
                scrollOffset = constants[0];
            }
            // At either end the display jumps straight to the target instead of easing.
            if (selectedIndex == items.size() - constants[2] || selectedIndex == 0) {
                displayScroll = scrollOffset;
            }
        }
    }

    /**
     * Fills the two icon paths and constantsData by passing encoded byte arrays through
     * decodeString.
     */
    private static void initEncodedStrings() {
        normalIconPath = decodeString(new byte[] {});
        selectedIconPath = decodeString(new byte[] {});
        byte[] data = new byte[128];
        data[0] = (byte) 107;
        data[1] = (byte) -17;
        data[2] = (byte) -114;
        data[3] = (byte) -1;
        data[4] = (byte) -62;
        data[5] = (byte) -82;
        data[6] = (byte) -110;
        data[7] = (byte) -121;
        data[8] = (byte) -93;
        data[9] = (byte) -24;
        data[10] = (byte) 105;
        data[11] = (byte) -10;
        data[12] = (byte) 7;
        data[13] = (byte) 88;
        data[14] = (byte) 116;
        data[15] = (byte) -72;
        data[16] = (byte) -69;
        data[17] = (byte) 63;
        data[18] = (byte) 126;
        data[19] = (byte) 99;
        data[20] = (byte) -14;
        data[21] = (byte) -2;
        data[22] = (byte) -62;
        data[23] = (byte) 48;
        data[24] = (byte) -13;
        data[25] = (byte) -40;
        data[26] = (byte) -71;
        data[27] = (byte) 33;
        data[28] = (byte) -9;
        data[29] = (byte) -120;
        data[30] = (byte) 68;
        data[31] = (byte) -65;
        data[32] = (byte) -116;
        data[33] = (byte) -114;
        data[34] = (byte) -21;
        data[35] = (byte) -34;
        data[36] = (byte) 111;
        data[37] = (byte) -49;
        data[38] = (byte) 113;
        data[39] = (byte) -81;
        data[40] = (byte) -61;
        data[41] = (byte) -120;
        data[42] = (byte) -55;
        data[43] = (byte) 83;
        data[44] = (byte) -89;
        data[45] = (byte) -72;
        data[46] = (byte) -108;
        data[47] = (byte) 27;
        data[48] = (byte) 27;
        data[49] = (byte) -97;
        data[50] = (byte) 30;
        data[51] = (byte) 72;
        data[52] = (byte) 82;
        data[53] = (byte) 94;
        data[54] = (byte) 98;
        data[55] = (byte) 44;
        data[56] = (byte) 19;
        data[57] = (byte) 120;
        data[58] = (byte) 25;
        data[59] = (byte) -70;
        data[60] = (byte) -105;
        data[61] = (byte) -24;
        data[62] = (byte) -31;
        data[63] = (byte) -120;
        data[64] = (byte) 67;
        data[65] = (byte) 98;
        data[66] = (byte) 15;
        data[67] = (byte) 122;
        data[68] = (byte) -61;
        data[69] = (byte) -85;
        data[70] = (byte) 22;
        data[71] = (byte) 112;
        data[72] = (byte) 99;
        data[73] = (byte) 40;
        data[74] = (byte) 41;
        data[75] = (byte) -125;
        data[76] = (byte) 71;
        data[77] = (byte) 24;
        data[78] = (byte) 52;
        data[79] = (byte) 119;
        data[80] = (byte) 60;
        data[81] = (byte) 62;
        data[82] = (byte) 123;
        data[83] = (byte) 46;
        data[84] = (byte) -1;
        data[85] = (byte) 127;
        data[86] = (byte) -63;
        data[87] = (byte) 38;
        data[88] = (byte) -77;
        data[89] = (byte) 24;
        data[90] = (byte) 121;
        data[91] = (byte) -125;
        data[92] = (byte) 55;
        data[93] = (byte) 72;
        data[94] = (byte) 4;
        data[95] = (byte) -93;
        data[96] = (byte) -117;
        data[97] = (byte) 15;
        data[98] = (byte) 110;
        data[99] = (byte) -10;
        data[100] = (byte) -30;
        data[101] = (byte) -50;
        data[102] = (byte) -14;
        data[103] = (byte) 33;
        data[104] = (byte) -58;
        data[105] = (byte) 11;
        data[106] = (byte) -60;
        data[107] = (byte) -44;
        data[108] = (byte) -70;
        data[109] = (byte) -57;
        data[110] = (byte) 22;
        data[111] = (byte) 97;
        data[112] = (byte) -37;
        data[113] = (byte) 95;
        data[114] = (byte) 94;
        data[115] = (byte) 30;
        data[116] = (byte) 18;
        data[117] = (byte) 30;
        data[118] = (byte) -12;
        data[119] = (byte) 91;
        data[120] = (byte) 112;
        data[121] = (byte) -72;
        data[122] = (byte) -39;
        data[123] = (byte) 21;
        data[124] = (byte) -118;
        data[126] = (byte) 25;
        data[127] = (byte) -43;
        constantsData = decodeString(data);
    }

    /**
     * Clears busy, the pending message, camera focus and the banner before anything else, so an
     * empty vector resets those but keeps the previous items.
     */
    public final void setItems(SynchronizedVector newItems) {
        busy = constants[0] != 0;
        soundPending = constants[0] != 0;
        Camera.focus = null;
        MessageBanner.clear();
        if (newItems.size() == 0) {
            return;
        }
        items = newItems;
        // Slot width and row height both come from constants[4].
        itemHeight = constants[4];

        listHeight = constants[4];
        for (int i = constants[0]; i < newItems.size(); i++) {
            Widget widget = (Widget) newItems.elementAt(i);
            if (Fonts.body.measureWidth(widget.text) > itemHeight - constants[5]) {
                widget.choices = Fonts.body.splitLines(widget.text, itemHeight - constants[5]);
            }
        }
        // Centres the row; when the row is wider than the screen leftX falls back to constants[2].
        leftX = (GameScreen.screenWidth - newItems.size() * itemHeight) / constants[6];
        if (leftX <= 0) {
            leftX = constants[2];
        }
        // Places the row above the menu border, raised a further constants[3] in pointer mode.
        bottomY = GameScreen.screenHeight - listHeight - (MenuRenderer.borderWidth + constants[2]);
        if (GameScreen.hasPointer) {
            bottomY -= constants[3];
        }
        topY = bottomY;
        needsRedraw = constants[2] != 0;
        selectedIndex = constants[0];
        // maxScroll is zero when the whole row fits, so such a row cannot scroll.
        if ((maxScroll = items.size() * itemHeight - GameScreen.screenWidth) < 0) {
            maxScroll = constants[0];
        }
        scrollOffset = constants[0];
        displayScroll = constants[0];
        fadeTimer = constants[7];
        // Hit width covers the row but no more than the screen less a margin.
        scrollLimit = newItems.size() * itemHeight - constants[2];
        if (scrollLimit > GameScreen.screenWidth - constants[6]) {
            scrollLimit = GameScreen.screenWidth - constants[6];
        }
        if (GameScreen.hasPointer) {
            // Pointer mode starts with no selection until a tap or long press chooses a slot.
            selectedIndex = constants[8];
        }
    }

    /**
     * Reads this step's key and pointer flags into selection, scroll and action changes, then
     * clears those flags; does nothing unless needsRedraw is set.
     */
    public final void handleInput() {
        Widget selected;
        int delta;
        if (needsRedraw) {
            if (repeatTimer > 0) {
                repeatTimer -= constants[2];
            }
            delta = constants[0];
            // Either of two keys moves back and either of two others moves forward, wrapping at
            // both ends; delta marks that the scroll target must follow.
            if (GameScreen.keyPressed[constants[6]] || GameScreen.keyPressed[constants[9]]) {
                delta = constants[2];
                selectedIndex -= constants[2];
                if (selectedIndex < 0) {
                    selectedIndex = items.size() - constants[2];
                }
            } else if (GameScreen.keyPressed[constants[5]] || GameScreen.keyPressed[constants[10]]) {
                delta = constants[2];
                selectedIndex += constants[2];
                if (selectedIndex > items.size() - constants[2]) {
                    selectedIndex = constants[0];
                }
            } else if (GameScreen.keyPressed[constants[11]]) {
                // With a select entry, its action goes to the world state when that state is its
                // listener, otherwise to onEvent; without one, the selection countdown starts.
                if (pendingAction != null) {
                    if (pendingAction.actionId > 0) {
                        if (pendingAction.listener == World.getState()) {
                            World.getState().applyAction(pendingAction.actionId, pendingAction.payload);
                        } else {
                            onEvent(pendingAction.actionId, pendingAction.payload);
                        }
                    }
                } else {
                    animTimer = constants[6];
                }
            } else if (GameScreen.keyPressed[constants[12]]) {
                if (forwardItem.actionId > 0) {
                    onEvent(forwardItem.actionId, forwardItem.payload);
                } else {
                    animTimer = constants[6];
                }
            } else if (!busy && (GameScreen.keyPressed[constants[13]] || GameScene.isTargetable(backItem))) {
                needsRedraw = constants[0] != 0;
                MessageBanner.clear();
                if (soundPending) {
                    NetworkClient.getInstance().sendThreeBytes((byte) constants[2], Player.getInstance().lockedTarget.unit.unitId, constants[8], constants[0]);
                    soundPending = constants[0] != 0;
                }
            }
            // Rebuilt every step: only in key mode, while World.dirty, with an entry selected
            // whose label names a GameOptions item of kind constants[6].
            pendingAction = null;
            if (World.dirty && !GameScreen.hasPointer && selectedIndex != constants[8]) {
                selected = (Widget) items.elementAt(selectedIndex);
                MenuItem item;
                if ((item = GameOptions.getInstance().findItem(selected.text)) != null && item.kind == constants[6]) {
                    pendingAction = new Widget(StringTable.selectLabel, this, constants[14], item);
                }
            }
            if (delta != 0) {
                // Same target as in onEvent: the selected slot's far edge at screen width /
                // constants[6], clamped to the scroll range.
                if ((scrollOffset = selectedIndex * itemHeight + itemHeight - GameScreen.screenWidth / constants[6]) > maxScroll) {
                    scrollOffset = maxScroll;
                }
                if (scrollOffset < 0) {
                    scrollOffset = constants[0];
                }
                if (selectedIndex == items.size() - constants[2] || selectedIndex == 0) {
                    displayScroll = scrollOffset;
                }
            }
            // A pointer event outside the row, when not busy, not dragging and repeatTimer has run
            // out, closes the list and ends input for this step.
            if (repeatTimer <= 0 && !busy && GameScreen.pointerHeld && !GameScreen.pointerInRectD(leftX, bottomY, scrollLimit, listHeight) && !dragging) {
                holdCounter = pendingDirection = constants[0];
                dragging = constants[0] != 0;
                needsRedraw = constants[0] != 0;
                GameScreen.pointerHeld = constants[0] != 0;
                return;
            }
            if (GameScreen.pointerDown) {
                if (!dragging && GameScreen.pointerInRectD(leftX, bottomY, scrollLimit, listHeight)) {
                    // Filling the history with the current x makes the first dragged deltas zero.
                    for (delta = constants[0]; delta < positionHistory.length; delta++) {
                        positionHistory[delta] = GameScreen.pointerX;
                    }

                    pendingDirection = GameScreen.pointerX;
                    dragging = constants[2] != 0;
                    // Remembers whether a fling was running before it is stopped on the next line.
                    flingFlag = (flingVelocity != 0) ? ((constants[2] & 1) != 0) : ((constants[0] & 1) != 0);
                    flingVelocity = constants[0];
                } else if (dragging) {
                    holdCounter += constants[2];
                    // a long press without movement selects the item under the pointer
                    if (holdCounter > constants[11] && pendingDirection == GameScreen.pointerX && !flingFlag) {
                        pendingDirection = constants[15];
                        selectedIndex = (scrollOffset + GameScreen.pointerX - leftX) / itemHeight;
                    }
                    // Any movement since the last step cancels the selection.
                    if ((delta = GameScreen.pointerX - positionHistory[constants[0]]) != 0 && selectedIndex != constants[8]) {
                        selectedIndex = constants[8];
                    }
                    for (int i = positionHistory.length - constants[2]; i > 0; i--) {
                        positionHistory[i] = positionHistory[i - constants[2]];
                    }
                    positionHistory[constants[0]] = GameScreen.pointerX;
                    // The target is clamped, but displayScroll below is not, which allows
                    // overscroll while dragging.
                    if ((scrollOffset -= delta) < 0) {
                        scrollOffset = constants[0];
                    }
                    if (scrollOffset > maxScroll) {
                        scrollOffset = maxScroll;
                    }
                    // dragging past either end moves at half speed
                    if (displayScroll < 0 || displayScroll > maxScroll) {
                        delta /= constants[6];
                    }
                    displayScroll -= delta;
                }
            }
            // Ends the drag: a tap selects, a long press dispatches, an overscroll springs back,
            // and otherwise the row may fling.
            if (GameScreen.pointerHeld && dragging) {
                delta = GameScreen.pointerX - positionHistory[constants[0]];
                GameScreen.pointerHeld = constants[0] != 0;
                // A tap moved less than constants[16] both in the last step and since the press;
                // the slot is (scrollOffset + pointerX - leftX) / itemHeight, so offset 100, x 70,
                // leftX 10 and width 40 select slot 4.
                if (TrigTables.abs(delta) < constants[16] && TrigTables.abs(GameScreen.pointerX - pendingDirection) < constants[16] && !flingFlag) {
                    flingVelocity = constants[0];
                    scrollOffset = displayScroll;
                    pendingDirection = constants[15];
                    delta = (scrollOffset + GameScreen.pointerX - leftX) / itemHeight;
                    selectedIndex = delta;
                    holdCounter = constants[0];
                    animTimer = constants[17];
                } else if (selectedIndex != constants[8] && holdCounter > constants[11]) {
                    holdCounter = constants[0];
                    animTimer = constants[2];
                } else if (selectedIndex != constants[8] || flingFlag) {
                } else if (displayScroll < 0) {
                    // Releasing in overscroll sets the target to the nearer end; updateScroll
                    // eases the row back.
                    scrollOffset = constants[0];
                } else if (displayScroll > maxScroll) {
                    scrollOffset = maxScroll;
                } else {
                    // fling speed from the movement over the last recorded positions
                    if ((delta = GameScreen.pointerX - positionHistory[constants[0]] + positionHistory[constants[0]] - positionHistory[constants[2]] + positionHistory[constants[2]] - positionHistory[constants[6]]) > constants[17]) {
                        delta = constants[17];
                    } else if (delta < constants[18]) {
                        delta = constants[18];
                    } else {
                        delta = constants[0];
                    }
                    // Negated because dragging the pointer right lowers the offset, and scaled by
                    // constants[19], which updateScroll divides out.
                    flingVelocity = -delta * constants[19];
                }
                dragging = constants[0] != 0;
                holdCounter = constants[0];
                GameScreen.pointerHeld = constants[0] != 0;
            }

            // Clears the flags so each key press and pointer event is handled in one step only.
            GameScreen.clearFlags();
            GameScreen.clearKeyStates();
        }
    }

    /**
     * Filled by initConstants; every numeric value in this class is read from it.
     */
    private static int[] constants;
    /**
     * Decoded text whose characters initConstants packs four at a time into ints.
     */
    private static String constantsData;

    private static String selectedIconPath;
    private static Image selectedIcon;
    private static String normalIconPath;
    private static Image normalIcon;
    static {
        initEncodedStrings();
        initConstants();
        normalIcon = GameScreen.loadImage(normalIconPath);
        selectedIcon = GameScreen.loadImage(selectedIconPath);
    }
}
