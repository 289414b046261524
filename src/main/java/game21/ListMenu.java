/*
 * Runs a horizontal strip of selectable soft-key cells near the bottom of the screen, worked by
 * keys or by pointer taps, holds and swipes. setItems loads the cells and lays them out.
 * handleInput turns each frame's key and pointer state into a selection, drag, fling or close.
 * tickScroll moves the scroll, slides the strip in and fires the chosen cell's command after a
 * delay, and paint draws the cells shifted by the current scroll. Scroll position, target and
 * limit are static, so every instance shares them, and the static initializer decodes the strings
 * and the integer table behind the numeric settings before any instance exists.
 */
package game21;

import javax.microedition.lcdui.Image;

public final class ListMenu implements Listener
{

    /**
     * Decodes the two image names and the packed constant text. It must run before initConstants,
     * which parses constantsData.
     */
    private static void initStrings()
    {
        if (localIfdgotoHack != localIfdgotoHack) {
            int guard = localIfdgotoHack;
        }
        itemImageName = decodeString(new byte[]{});
        selectedImageName = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{
            107, -17, -114, -1, -62, -82, -110, -121, -93, -24,
            105, -10, 7, 88, 116, -72, -69, 63, 126, 99,
            -14, -2, -62, 48, -13, -40, -71, 33, -9, -120,
            68, -65, -116, -114, -21, -34, 111, -49, 113, -81,
            -61, -120, -55, 83, -89, -72, -108, 27, 27, -97,
            30, 72, 82, 94, 98, 44, 19, 120, 25, -70,
            -105, -24, -31, -120, 67, 98, 15, 122, -61, -85,
            22, 112, 99, 40, 41, -125, 71, 24, 52, 119,
            60, 62, 123, 46, -1, 127, -63, 38, -77, 24,
            121, -125, 55, 72, 4, -93, -117, 15, 110, -10,
            -30, -50, -14, 33, -58, 11, -60, -44, -70, -57,
            22, 97, -37, 95, 94, 30, 18, 30, -12, 91,
            112, -72, -39, 21, -118, 0, 25, -43});
    }

    /**
     * In pointer mode no back soft key is built, so closing depends on the key at constants[13] or
     * a release outside the strip. touchHistory gets its length from the constant table.
     */
    public ListMenu()
    {
        backButton = Screen.pointerMode ? null : new SoftKey(StringTable.backText, constants[0], Screen.screenWidth - constants[1], Screen.screenHeight - GameScene.pickHeight + constants[2]);
        pendingAction = null;
        touchHistory = new int[constants[3]];
    }

    public final void paint(ScaledGraphics g)
    {
        if (localIfdgotoHack != localIfdgotoHack) {
            int guard = localIfdgotoHack;
        }
        try
        {
            // Clears any translation left by earlier drawing, then shifts left by scrollPos so
            // each cell's x can be worked out in unscrolled strip coordinates.
            g.translateScaled(-g.getOriginX(), -g.getOriginY());
            g.translateScaled(-scrollPos, constants[0]);
            if (Screen.pointerMode)
            {
                for (int i = constants[0]; i < items.size(); i++)
                {
                    // Only the cell at selectedIndex gets the selected image, so the sentinel
                    // index constants[8] used during drags leaves every cell plain.
                    if (i == selectedIndex) {
                        g.drawScaledImage(selectedImage, originX + i * cellSize + constants[2], itemsY + constants[2], constants[0]);
                    } else {
                        g.drawScaledImage(itemImage, originX + i * cellSize + constants[2], itemsY + constants[2], constants[0]);
                    }
                    String[] lines;
                    // Cells whose label was too wide were given wrapped labels by setItems or
                    // onEvent; otherwise the plain label is put in a fresh array sized by a table
                    // entry.
                    if ((lines = ((SoftKey)items.elementAt(i)).labels) == null) {
                        String[] single = new String[constants[2]];
                        single[constants[0]] = ((SoftKey)items.elementAt(i)).label;
                        lines = single;
                    }
                    // Centers the block of lines in the row: with rowHeight 48 and two lines
                    // taking 24 pixels, the free 24 is divided by a table divisor and added to
                    // itemsY. Because itemsY is used, the text slides in with the cell.
                    int k = itemsY + (rowHeight - lines.length * constants[20]) / constants[6] + constants[2];
                    for (int m = constants[0]; m < lines.length; m++)
                    {
                        if (World.highlightEnabled) {
                            if (GameMenu.getInstance().isMarked(lines[m]))
                            {
                                // A label that GameMenu marks switches between two fonts as
                                // frameTick cycles through the modulus, so it blinks while
                                // highlighting is on.
                                if (Screen.frameTick % constants[17] > constants[11]) {
                                    Font.labelFont.drawText(g, lines[m], originX + i * cellSize + cellSize / constants[6] - constants[6], k + m * constants[20], constants[6]);
                                } else {
                                    Font.jumpFont.drawText(g, lines[m], originX + i * cellSize + cellSize / constants[6] - constants[6], k + m * constants[20], constants[6]);
                                }
                            }
                            else
                            {
                                Font.jumpFont.drawText(g, lines[m], originX + i * cellSize + cellSize / constants[6] - constants[6], k + m * constants[20], constants[6]);
                            }
                        } else {
                            Font.jumpFont.drawText(g, lines[m], originX + i * cellSize + cellSize / constants[6] - constants[6], k + m * constants[20], constants[6]);
                        }
                    }
                }
            }
            else
            {
                for (int n = constants[0]; n < items.size(); n++)
                {
                    if (n == selectedIndex) {
                        // Without pointer mode the whole strip, images and text alike, is drawn
                        // raised by constants[21].
                        g.drawScaledImage(selectedImage, originX + n * cellSize + constants[2], itemsY + constants[2] - constants[21], constants[0]);
                    } else {
                        g.drawScaledImage(itemImage, originX + n * cellSize + constants[2], itemsY + constants[2] - constants[21], constants[0]);
                    }
                    String[] lines;
                    if ((lines = ((SoftKey)items.elementAt(n)).labels) == null) {
                        String[] single = new String[constants[2]];
                        single[constants[0]] = ((SoftKey)items.elementAt(n)).label;
                        lines = single;
                    }
                    int i1 = itemsY + (rowHeight - lines.length * constants[20]) / constants[6] + constants[2] - constants[21];
                    for (int i2 = constants[0]; i2 < lines.length; i2++)
                    {
                        if (World.highlightEnabled) {
                            if (GameMenu.getInstance().isMarked(lines[i2]))
                            {
                                if (Screen.frameTick % constants[17] > constants[11]) {
                                    Font.labelFont.drawText(g, lines[i2], originX + n * cellSize + cellSize / constants[6] - constants[6], i1 + i2 * constants[20], constants[6]);
                                } else {
                                    Font.jumpFont.drawText(g, lines[i2], originX + n * cellSize + cellSize / constants[6] - constants[6], i1 + i2 * constants[20], constants[6]);
                                }
                            }
                            else
                            {
                                Font.jumpFont.drawText(g, lines[i2], originX + n * cellSize + cellSize / constants[6] - constants[6], i1 + i2 * constants[20], constants[6]);
                            }
                        }
                        else
                        {
                            Font.jumpFont.drawText(g, lines[i2], originX + n * cellSize + cellSize / constants[6] - constants[6], i1 + i2 * constants[20], constants[6]);
                        }
                    }
                }
            }
            // Puts the translation back to the origin so later painting is not offset by the
            // scroll.
            g.translateScaled(-g.getOriginX(), -g.getOriginY());
        }
        catch (Exception e) {}
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text
    private static String decodeString(byte[] data)
    {
        if (localIfdgotoHack != localIfdgotoHack) {
            int guard = localIfdgotoHack;
        }
        // The last two bytes are the checksum, so the payload is two bytes shorter than the input.
        int i = data.length - 2;
        byte[] decoded = new byte[i];
        byte[] key = new byte[16];

        key[0] = 98; key[1] = -73; key[2] = 35; key[3] = 9; key[4] = -25; key[5] = 51; key[6] = -36; key[7] = -12; key[8] = -47; key[9] = -66; key[10] = 85; key[11] = 26; key[12] = 111; key[14] = -15; key[15] = 17;
        for (int m = 0; m < i; m++)
        {
            // Each byte is XORed with m*13 and with a key byte chosen by (m*7+3)&15, then the key
            // byte at m&15 is subtracted, all modulo 256.
            decoded[m] = (byte)((data[m] & 0xFF ^ m * 13 & 0xFF ^ key[(m * 7 + 3 & 0xF)] & 0xFF) - (key[(m & 0xF)] & 0xFF) & 0xFF);
        }
        int j = 0;
        for (int k = 0; k < i; k++)
        {
            // Rolling hash over the decoded bytes kept to 16 bits: for bytes 65 and 66, j becomes
            // 65, then 65*31+66 = 2081.
            j = j * 31 + (decoded[k] & 0xFF) & 0xFFFF;
        }
        // The hash must equal the trailing two bytes read big-endian, for example 2081 against
        // bytes 8 and 33; on a mismatch an empty string comes back, just as when UTF-8 decoding
        // throws.
        if (j != ((data[i] & 0xFF) << 8 | data[(i + 1)] & 0xFF)) {
            return "";
        }
        try
        {
            return new String(decoded, 0, i, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public final void tickScroll()
    {
        if (localIfdgotoHack != localIfdgotoHack) {
            int guard = localIfdgotoHack;
        }

        // A fling only acts after the finger is lifted; while dragging, handleInput moves the
        // scroll directly.
        if ((flingVelocity != 0) && (!dragging))
        {
            // handleInput sets flingVelocity to -step*constants[19], so this first moves the
            // target by -step per tick.
            scrollTarget += flingVelocity / constants[19];
            // When the target is clamped to an end, scrollPos is not snapped; the easing step
            // below carries it there.
            if (scrollTarget < 0) {
                scrollTarget = constants[0];
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollPos = scrollTarget;
            }
            // Scales the velocity each tick by constants[22]/constants[17], and the next test
            // zeroes it once it falls inside the dead band between constants[23] and
            // constants[19].
            flingVelocity = (flingVelocity * constants[22] / constants[17]);
            if ((flingVelocity < constants[19]) && (flingVelocity > constants[23])) {
                flingVelocity = constants[0];
            }
        }
        // Fixed-point easing toward scrollTarget: the gap is shifted up and added to the carried
        // remainder, the whole part after the right shift moves scrollPos, and the mask keeps the
        // leftover as the new remainder.
        if ((scrollPos != scrollTarget) && (!dragging))
        {
            scrollDelta = (scrollTarget - scrollPos << constants[6]);
            scrollRemainder += scrollDelta;
            scrollPos += (scrollRemainder >> constants[9]);
            scrollRemainder &= constants[24];
        }
        // Slides the strip up to baseY by a shifted fraction of the gap. A fraction of zero or
        // less is replaced by constants[2] so the slide always finishes.
        if (itemsY > baseY)
        {
            int temp = (itemsY - baseY >> constants[2]);
            temp = temp <= 0 ? constants[2] : temp;
            itemsY -= temp;
        }
        // settleCounter is set in setItems and shifted down each tick. A negative result, possible
        // only from a negative start, is reset.
        if ((settleCounter != 0) &&
                ((settleCounter >>= constants[2]) < 0)) {
            settleCounter = constants[0];
        }
        // pauseTicks is the countdown before the selected cell's command fires; highlighting is
        // switched off on every tick of it.
        if (pauseTicks > 0)
        {
            pauseTicks -= constants[2];
            World.highlightEnabled = constants[0] != 0;
            if (pauseTicks != 0) {
                return;
            }
            // On the final tick the menu stops taking input, and then the cell under
            // selectedIndex, if any, dispatches its command.
            ready = (constants[0] != 0);
            if (selectedIndex < 0) {
                return;
            }
            SoftKey action = (SoftKey)items.elementAt(selectedIndex);
            if (action == null) {
                return;
            }
            action.dispatchCommand();
        }
    }

    public final void resetSelection()
    {
        if (localIfdgotoHack != localIfdgotoHack) {
            int guard = localIfdgotoHack;
        }

        // Only pointer mode with a non-empty list resets the selection; key mode keeps the current
        // index.
        if ((Screen.pointerMode) && (items != null) && (items.size() > 0)) {
            selectedIndex = constants[0];
        }
    }

    // Unpacks the constant table, four chars per int
    private static void initConstants()
    {
        if (localIfdgotoHack != localIfdgotoHack) {
            int guard = localIfdgotoHack;
        }

        String data = constantsData;
        int i = data.length() / 4;
        constants = new int[i];
        for (int j = 0; j < i; j++)
        {
            // Packs four chars big-endian into one int: chars 0, 0, 1, 44 give 1*256 + 44 = 300.
            constants[j] = data.charAt(j * 4) << 24 | data.charAt(j * 4 + 1) << 16 | data.charAt(j * 4 + 2) << 8
                    | data.charAt(j * 4 + 3);
        }
    }

    @Override
    public final void onEvent(int eventId, Object data)
    {
        if (localIfdgotoHack != localIfdgotoHack) {
            int guard = localIfdgotoHack;
        }

        // Event constants[14] is the delete action that handleInput builds as pendingAction, with
        // the MenuEntry to remove as its argument.
        if (eventId == constants[14])
        {
            MenuEntry entry = (MenuEntry)data;
            // The strip is rebuilt from GameMenu's remaining entries: each cell carries its entry
            // index as argument, and a final add cell follows.
            items.removeAllElements();
            GameMenu.getInstance().removeMark(entry.name);
            GameMenu.getInstance().items.removeElement(entry);
            for (int i = constants[0]; i < GameMenu.getInstance().items.size(); i++)
            {
                MenuEntry other = (MenuEntry)GameMenu.getInstance().items.elementAt(i);
                items.addElement(new SoftKey(other.name, null, constants[25], Integer.valueOf(i)));
            }
            items.addElement(new SoftKey(StringTable.addText, null, constants[26], null));
            for (int j = constants[0]; j < items.size(); j++)
            {
                SoftKey item = (SoftKey)items.elementAt(j);
                // Labels wider than the cell minus a margin are wrapped into lines, the same rule
                // setItems applies.
                if (Font.jumpFont.getStringWidth(item.label) > cellSize - constants[5]) {
                    item.labels = Font.jumpFont.wrapLines(item.label, cellSize - constants[5]);
                }
            }
            maxScroll = items.size() * cellSize - Screen.screenWidth;
            // Scrolls so the selected cell's right edge sits a table-divided part of the screen
            // width from the left, clamped to the scroll range.
            if ((scrollTarget = selectedIndex * cellSize + cellSize - Screen.screenWidth / constants[6]) > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = constants[0];
            }
            // At the first or last cell the scroll jumps at once instead of easing, the same rule
            // handleInput uses after a key move.
            if (selectedIndex == items.size() - constants[2] || selectedIndex == 0) {
                scrollPos = scrollTarget;
            }
        }
    }

    public final void setItems(SyncVector items)
    {
        if (localIfdgotoHack != localIfdgotoHack) {
            int guard = localIfdgotoHack;
        }
        // Each call clears modal and notifyOnClose, closes any popup and drops held keys, even
        // when the new list is empty and the old items are kept.
        modal = constants[0] != 0;
        notifyOnClose = constants[0] != 0;
        Popup.active = null;
        KeyState.clear();
        if (items.size() != 0)
        {
            this.items = items;
            cellSize = constants[4];
            rowHeight = constants[4];
            for (int i = constants[0]; i < items.size(); i++)
            {
                SoftKey item = (SoftKey)items.elementAt(i);
                if (Font.jumpFont.getStringWidth(item.label) > cellSize - constants[5]) {
                    item.labels = Font.jumpFont.wrapLines(item.label, cellSize - constants[5]);
                }
            }
            // Centers the strip: with 4 cells of 40 on a 240-wide screen the numerator is 80. A
            // strip as wide as the screen or wider starts at constants[2] instead.
            originX = (Screen.screenWidth - items.size() * cellSize) / constants[6];
            if (originX <= 0) {
                originX = constants[2];
            }
            // The row sits above the status bar, and in pointer mode it is raised by a further
            // constants[3].
            baseY = Screen.screenHeight - rowHeight - (StatusBar.height + constants[2]);
            if (Screen.pointerMode) {
                baseY -= constants[3];
            }
            itemsY = baseY;
            ready = constants[2] != 0;
            selectedIndex = constants[0];
            // With 8 cells of 40 on a 240-wide screen maxScroll is 80; a strip narrower than the
            // screen cannot scroll.
            if ((maxScroll = this.items.size() * cellSize - Screen.screenWidth) < 0) {
                maxScroll = constants[0];
            }
            scrollTarget = constants[0];
            scrollPos = constants[0];
            // Sets a fresh settleCounter for tickScroll to shift down.
            settleCounter = constants[7];
            // contentLength is the strip's hit-test width for pointerIn, capped just under the
            // screen width.
            contentLength = items.size() * cellSize - constants[2];
            if (contentLength > Screen.screenWidth - constants[6]) {
                contentLength = Screen.screenWidth - constants[6];
            }
            if (Screen.pointerMode) {
                // Pointer mode starts with the sentinel index, so nothing is selected until a tap
                // or hold.
                selectedIndex = constants[8];
            }
        }
    }

    public final void handleInput()
    {
        if (localIfdgotoHack != localIfdgotoHack) {
            int guard = localIfdgotoHack;
        }
        // Nothing is read until setItems sets ready; closing, a release outside the strip and the
        // end of pauseTicks all clear it.
        if (ready)
        {
            if (inputDelay > 0) {
                inputDelay -= constants[2];
            }
            int moved = constants[0];
            // The keys at constants[6] and [9] step left and those at [5] and [10] step right,
            // wrapping at both ends; only one branch runs per frame.
            if (!Screen.keyPressed[constants[6]] && !Screen.keyPressed[constants[9]])
            {
                if (!Screen.keyPressed[constants[5]] && !Screen.keyPressed[constants[10]])
                {
                    if (Screen.keyPressed[constants[11]])
                    {
                        // Confirm runs the delete action if one is pending, sending it to World
                        // when World is its listener; otherwise it starts the short countdown that
                        // dispatches the selected cell.
                        if (pendingAction != null)
                        {
                            if (pendingAction.commandId > 0)
                            {
                                if (pendingAction.listener == World.getInstance()) {
                                    World.getInstance().handleCommand(pendingAction.commandId, pendingAction.argument);
                                } else {
                                    onEvent(pendingAction.commandId, pendingAction.argument);
                                }
                            }
                        }
                        else
                        {
                            pauseTicks = constants[6];
                        }
                    }
                    else if (Screen.keyPressed[constants[12]])
                    {
                        // The secondary key runs secondaryAction, or the same short countdown when
                        // its command id is not positive.
                        if (secondaryAction.commandId > 0) {
                            onEvent(secondaryAction.commandId, secondaryAction.argument);
                        } else {
                            pauseTicks = constants[6];
                        }
                    }
                    else if (!modal && (Screen.keyPressed[constants[13]] || GameScene.isSoftKeyPressed(backButton)))
                    {
                        ready = constants[0] != 0;
                        KeyState.clear();
                        if (notifyOnClose)
                        {
                            // When notifyOnClose is set, closing sends a request for the player
                            // once and clears the flag.
                            Requests.getInstance().send((byte)constants[2], GameController.getInstance().scene.player.id, constants[8], constants[0]);
                            notifyOnClose = constants[0] != 0;
                        }
                    }
                }
                else
                {
                    moved = constants[2];
                    selectedIndex += constants[2];
                    if (selectedIndex > items.size() - constants[2]) {
                        selectedIndex = constants[0];
                    }
                }
            }
            else
            {
                moved = constants[2];
                selectedIndex -= constants[2];
                if (selectedIndex < 0) {
                    selectedIndex = items.size() - constants[2];
                }
            }
            pendingAction = null;
            // Rebuilt every frame: in key mode with highlighting on, a selected cell whose
            // GameMenu entry has kind constants[6] offers a delete action for the confirm key.
            if (World.highlightEnabled && !Screen.pointerMode && selectedIndex != constants[8])
            {
                SoftKey item = (SoftKey)items.elementAt(selectedIndex);
                MenuEntry entry;
                if ((entry = GameMenu.getInstance().find(item.label)) != null && entry.kind == constants[6]) {
                    pendingAction = new SoftKey(StringTable.deleteText, this, constants[14], entry);
                }
            }
            if (moved != 0)
            {
                // After a key move the selected cell is scrolled into view with the same formula
                // onEvent uses.
                if ((scrollTarget = selectedIndex * cellSize + cellSize - Screen.screenWidth / constants[6]) > maxScroll) {
                    scrollTarget = maxScroll;
                }
                if (scrollTarget < 0) {
                    scrollTarget = constants[0];
                }
                if (selectedIndex == items.size() - constants[2] || selectedIndex == 0) {
                    scrollPos = scrollTarget;
                }
            }
            // A release outside the item strip closes the menu
            if (inputDelay <= 0 && !modal && Screen.pointerReleased && !Screen.pointerIn(originX, baseY, contentLength, rowHeight) && !dragging)
            {
                holdTicks = pressX = constants[0];
                dragging = constants[0] != 0;
                ready = constants[0] != 0;
                Screen.pointerReleased = constants[0] != 0;
                return;
            }
            if (Screen.pointerDown)
            {
                // A press inside the strip starts a drag and fills the whole history with the
                // press x, so the first deltas measure from the press.
                if (!dragging && Screen.pointerIn(originX, baseY, contentLength, rowHeight))
                {
                    for (int i1 = constants[0]; i1 < touchHistory.length; i1++) {
                        touchHistory[i1] = Screen.pointerX;
                    }
                    pressX = Screen.pointerX;
                    dragging = constants[2] != 0;
                    // lockedScroll depends on whether a fling was still moving; when set, the
                    // press that stopped the fling cannot select by tap or hold.
                    lockedScroll = flingVelocity != 0 ? (constants[2] & 1) != 0 : (constants[0] & 1) != 0;
                    flingVelocity = constants[0];
                }
                else if (dragging)
                {
                    holdTicks += constants[2];
                    // A hold with the pointer still at its press x selects the cell under it:
                    // scrollTarget 30, pointer 70, originX 10 and cellSize 40 give (30+70-10)/40 =
                    // 2. pressX is then overwritten with a table constant.
                    if (holdTicks > constants[11] && pressX == Screen.pointerX && !lockedScroll)
                    {
                        pressX = constants[15];
                        selectedIndex = (scrollTarget + Screen.pointerX - originX) / cellSize;
                    }
                    int delta;
                    // Any movement since the last sample cancels the selection, so drags never
                    // leave a cell chosen.
                    if ((delta = Screen.pointerX - touchHistory[constants[0]]) != 0 && selectedIndex != constants[8]) {
                        selectedIndex = constants[8];
                    }
                    for (int i2 = touchHistory.length - constants[2]; i2 > 0; i2--) {
                        touchHistory[i2] = touchHistory[i2 - constants[2]];
                    }
                    touchHistory[constants[0]] = Screen.pointerX;
                    // The target is clamped to the range, but scrollPos below may overshoot, and
                    // tickScroll eases it back.
                    if ((scrollTarget -= delta) < 0) {
                        scrollTarget = constants[0];
                    }
                    if (scrollTarget > maxScroll) {
                        scrollTarget = maxScroll;
                    }
                    // Dragging past either end moves at half speed
                    if (scrollPos < 0 || scrollPos > maxScroll) {
                        delta /= constants[6];
                    }
                    scrollPos -= delta;
                }
            }
            if (Screen.pointerReleased && dragging)
            {
                int delta = Screen.pointerX - touchHistory[constants[0]];
                Screen.pointerReleased = constants[0] != 0;
                // A release with little movement, both since the last sample and since the press,
                // counts as a tap: it selects the cell under the pointer and starts a longer
                // countdown to dispatch.
                if (MathUtil.abs(delta) < constants[16] && MathUtil.abs(Screen.pointerX - pressX) < constants[16] && !lockedScroll)
                {
                    flingVelocity = constants[0];
                    scrollTarget = scrollPos;
                    pressX = constants[15];
                    selectedIndex = (scrollTarget + Screen.pointerX - originX) / cellSize;
                    holdTicks = constants[0];
                    pauseTicks = constants[17];
                }
                else if (selectedIndex != constants[8] && holdTicks > constants[11])
                {
                    holdTicks = constants[0];
                    pauseTicks = constants[2];
                }
                else if (selectedIndex == constants[8] && !lockedScroll)
                {
                    if (scrollPos < 0) {
                        scrollTarget = constants[0];
                    } else if (scrollPos > maxScroll) {
                        scrollTarget = maxScroll;
                    } else {
                        int swipe;
                        int step;
                        // The sum telescopes to pointerX minus the history slot at constants[6]: x
                        // 100 against 40 gives a swipe of 60, which is then clamped to
                        // constants[17] or raised to constants[18].
                        if ((swipe = Screen.pointerX - touchHistory[constants[0]] + (touchHistory[constants[0]] - touchHistory[constants[2]])
                                + (touchHistory[constants[2]] - touchHistory[constants[6]])) > constants[17]) {
                            step = constants[17];
                        } else if (swipe < constants[18]) {
                            step = constants[18];
                        } else {
                            step = constants[0];
                        }
                        flingVelocity = -step * constants[19];
                    }
                }
                dragging = constants[0] != 0;
                holdTicks = constants[0];
                Screen.pointerReleased = constants[0] != 0;
            }
            // Key and pointer flags are cleared once handled so the next frame starts fresh.
            Screen.clearKeys();
            Screen.clearPointer();
        }
    }

    //Variables de instancia
    private int pressX;
    private int rowHeight;
    private int cellSize;
    private int originX;
    private int baseY;
    /**
     * constants[8] is used as the no-selection sentinel during drags and at pointer-mode start.
     */
    public int selectedIndex;
    private int itemsY;
    private int holdTicks;
    /**
     * Fling velocity scaled up by constants[19]; its sign is opposite to the swipe direction.
     */
    private int flingVelocity;
    private int contentLength;
    private int scrollDelta;
    private boolean lockedScroll;
    /**
     * Fractional part of the eased scroll, carried between ticks.
     */
    private int scrollRemainder;
    /**
     * Recent pointer x samples; each drag tick shifts them toward the end and writes the newest
     * into the front slot.
     */
    private int[] touchHistory;
    private SoftKey backButton;
    /**
     * Delete action offered in key mode, rebuilt each frame by handleInput.
     */
    private SoftKey pendingAction;
    private SoftKey secondaryAction = new SoftKey(StringTable.menuText, constants[0]);
    private SyncVector items;
    /**
     * Countdown to dispatching the selected cell, run by tickScroll.
     */
    private int pauseTicks;
    private boolean dragging;
    /**
     * When set, neither the back key nor a release outside the strip closes the menu.
     */
    boolean modal;
    /**
     * While positive it blocks closing on an outside release; handleInput counts it down each
     * frame.
     */
    public byte inputDelay;
    public boolean ready;
    public boolean notifyOnClose;

    //Variables estáticas
    private static int scrollTarget;
    /**
     * Current drawn scroll, eased toward scrollTarget by tickScroll; during drags it may go past
     * either end.
     */
    private static int scrollPos;
    /**
     * Largest scroll value; setItems keeps it at zero or above.
     */
    private static int maxScroll;
    private static int settleCounter;
    private static Image itemImage;
    private static Image selectedImage;
    /**
     * Integer settings parsed from constantsData; almost every number in this class is read from
     * here.
     */
    private static int[] constants;
    private static String itemImageName;
    private static String selectedImageName;
    private static String constantsData;
    private static int localIfdgotoHack;

    /**
     * initStrings must come before initConstants, which reads constantsData, and before the image
     * loads, which use the decoded names.
     */
    static
    {
        initStrings();
        initConstants();
        itemImage = Screen.loadImageOrNull(itemImageName);
        selectedImage = Screen.loadImageOrNull(selectedImageName);
    }
}
