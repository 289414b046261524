/*
 * Shows a horizontal, scrollable strip of menu items near the bottom of the screen and drives it
 * by keys and by pointer taps, long presses, drags and flings. setItems installs a vector of
 * MenuItem objects and works out layout and scroll bounds. handleInput runs per frame to move the
 * selection, start a delayed selection or track a drag. tick adds fling momentum, eases the drawn
 * offset toward its target and fires the selected item when the delay ends, and paint draws at
 * that offset. The static initializer builds the integer table every method reads, and the scroll
 * fields are static, so all instances share them.
 */
package game8;

import javax.microedition.lcdui.Image;

/**
 * Implements ResultCallback so that the remove action built in handleInput can be sent back
 * through accept.
 */
public final class MenuList implements ResultCallback {

	/**
	 * While set, neither the back key nor a release outside the strip closes the list. setItems
	 * clears it.
	 */
	boolean inputLocked;
	/**
	 * active gates all of handleInput. soundPending makes the first close through the back path
	 * send a four-byte packet, and then it is cleared.
	 */
	public boolean active, soundPending;
	/**
	 * Counted down once per handleInput call while positive. Closing by a release outside the
	 * strip only happens once it reaches zero or below.
	 */
	public byte repeatCounter;

	/**
	 * Holds the MenuItem objects of the strip. setItems replaces it, and accept empties and
	 * refills the same vector.
	 */
	private SynchronizedVector items;
	/**
	 * Index into items, or the table value numbers[8], which marks that nothing is selected (set
	 * during drags and in the alt layout).
	 */
	public int selectedIndex;
	/**
	 * pendingAction is rebuilt on every handleInput call and, when present, takes over the fire
	 * key ahead of the normal selection.
	 */
	private MenuItem confirmItem, backItem, pendingAction;

	private static Image itemBackground, selectedBackground;
	/**
	 * Ticks left before tick fires the selected item. Zero means no selection is pending.
	 */
	private int selectDelay;
	private static int opaqueValue;

	/**
	 * itemHeight is used as the horizontal width of each item slot. touchState holds the pointer x
	 * at press time until it is replaced by numbers[15] once a selection is made.
	 */
	private int listX, listY, itemHeight, listHeight, baseY, touchState, holdTicks;
	private boolean touchActive;

	/**
	 * Fixed-point accumulator for easing. Its masked remainder carries fractional motion over to
	 * the next tick.
	 */
	private int scrollAccel;
	/**
	 * Width of the pointer hit rectangle that starts at listX, capped in setItems.
	 */
	private int maxListX;

	/**
	 * Fling speed kept scaled by numbers[19]; tick divides that factor back out when it applies
	 * the speed.
	 */
	private int scrollVelocity,scrollDelta;

	/**
	 * Set when a press arrives while a fling is still moving. This stops that touch from counting
	 * as a tap or a long-press selection.
	 */
	private boolean fastMode;

	/**
	 * Recent pointer x samples with the newest at index 0. They give the drag step and the fling
	 * speed.
	 */
	private int[] positionHistory;

	/**
	 * Halved on each tick until it reaches zero.
	 */
	private static int flingDecay;

	/**
	 * scrollOffset is the offset actually drawn and scrollTarget the one it eases toward. Both are
	 * clamped against maxScroll, which is the total strip width minus the screen width.
	 */
	private static int scrollOffset, maxScroll, scrollTarget;

    private static String numberTableData;

    private static String itemBackgroundPath;
    private static String selectedBackgroundPath;

    /**
     * Layout and key constants, each read as numbers[k] throughout the class.
     */
    private static int[] numbers;

    static {
        // Must run first, because initNumbers reads numberTableData and the image loads read the
        // decoded paths.
        initStrings();
        initNumbers();
        itemBackground = Clock.loadImage(itemBackgroundPath);
        selectedBackground = Clock.loadImage(selectedBackgroundPath);
    }

    private static void initNumbers() {
        if (opaqueValue == opaqueValue) {
            // Four chars make one int, so any chars beyond a multiple of four are ignored; for
            // example a length of 10 gives 2 entries.
            int totalValues = numberTableData.length() / 4;
            numbers = new int[totalValues];
            for (int i = 0; i < totalValues; i++) {
                // Packs the four chars big-endian: chars 0x01, 0x02, 0x03, 0x04 give 0x01020304.
                numbers[i] = (((int) numberTableData.charAt(i * 4) << 24) |
                        ((int) numberTableData.charAt(i * 4 + 1) << 16) |
                        ((int) numberTableData.charAt(i * 4 + 2) << 8) |
                        ((int) numberTableData.charAt(i * 4 + 3)));
            }
        }
    }

    private static void initStrings() {
        if (opaqueValue == opaqueValue) {
            itemBackgroundPath = decodeString(new byte[] {});
            selectedBackgroundPath = decodeString(new byte[] {});
            // The last two bytes of the array are the checksum that decodeString checks, not
            // string data.
            numberTableData = decodeString(new byte[] {107,-17,-114,-1,-62,-82,-110,-121,-93,-24,105,-10,7,88,116,-72,
                    -69,63,126,99,-14,-2,-62,48,-13,-40,-71,33,-9,-120,68,-65,
                    -116,-114,-21,-34,111,-49,113,-81,-61,-120,-55,83,-89,-72,-108,27,
                    27,-97,30,72,82,94,98,44,19,120,25,-70,-105,-24,-31,-120,
                    67,98,15,122,-61,-85,22,112,99,40,41,-125,71,24,52,119,
                    60,62,123,46,-1,127,-63,38,-77,24,121,-125,55,72,4,-93,
                    -117,15,110,-10,-30,-50,-14,33,-58,11,-60,-44,-70,-57,22,97,
                    -37,95,94,30,18,30,-12,91,112,-72,-39,21,-118,0,25,-43});
        }
    }

    /**
     * confirmItem gets action id numbers[0]. backItem exists only outside the alt layout and is
     * placed relative to the bottom-right corner of the screen. positionHistory gets numbers[3]
     * sample slots.
     */
    public MenuList() {
		confirmItem = new MenuItem(StringTable.selectLabel, numbers[0]);
		backItem = (Clock.altLayout ? null : new MenuItem(StringTable.backLabel, numbers[0], Clock.screenWidth - numbers[1], Clock.screenHeight - GameScreen.offsetY + numbers[2]));
		pendingAction = null;
		positionHistory = new int[numbers[3]];
	}

	/**
	 * Resets the translation to the origin, then shifts left by scrollOffset, so item i is drawn
	 * at listX + i * itemHeight in strip coordinates.
	 */
	public final void paint(ScaledCanvas canvas) {
        if (opaqueValue == opaqueValue) {
            try{
                canvas.translate(-canvas.getOffsetX(), -canvas.getOffsetY());
                canvas.translate(-scrollOffset, numbers[0]);
                // The two branches are the same except that the non-alt layout draws everything
                // numbers[21] higher.
                if (Clock.altLayout) {
                    for (int index = numbers[0]; index < items.size(); index++) {
                        if (index == selectedIndex) {
                            canvas.drawImage(selectedBackground, listX + index * itemHeight + numbers[2], listY + numbers[2], numbers[0]);
                        } else {
                            canvas.drawImage(itemBackground, listX + index * itemHeight + numbers[2], listY + numbers[2], numbers[0]);
                        }
                        String[] items;
                        // options holds the lines wrapped by setItems or accept. A null value
                        // means the text fits, so it is put into a one-element array.
                        if ((items = ((MenuItem) this.items.elementAt(index)).options) == null) {
                            items = new String[numbers[2]];
                            items[numbers[0]] = ((MenuItem) this.items.elementAt(index)).text;
                        }
                        // Centers the block of text lines vertically within listHeight, with
                        // numbers[20] as the height of one line.
                        int textY = listY + (listHeight - items.length * numbers[20]) / numbers[6] + numbers[2];
                        for (int line = numbers[0]; line < items.length; line++) {
                            if (World.historyMode) {
                                if (MenuController.getInstance().containsHistory(items[line])) {
                                    // In history mode, a line found in the controller's history
                                    // blinks: it uses the shadow font when frameCount modulo
                                    // numbers[17] is above numbers[11], and the condensed font
                                    // otherwise.
                                    if (Clock.frameCount % numbers[17] > numbers[11]) {
                                        BitmapFont.fontShadow.drawString(canvas, items[line], listX + index * itemHeight + itemHeight / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                                    } else {
                                        BitmapFont.fontCondensed.drawString(canvas, items[line], listX + index * itemHeight + itemHeight / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                                    }
                                } else {
                                    BitmapFont.fontCondensed.drawString(canvas, items[line], listX + index * itemHeight + itemHeight / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                                }
                            } else {
                                BitmapFont.fontCondensed.drawString(canvas, items[line], listX + index * itemHeight + itemHeight / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                            }
                        }
                    }
                } else {
                    for (int index = numbers[0]; index < items.size(); index++) {
                        if (index == selectedIndex) {
                            canvas.drawImage(selectedBackground, listX + index * itemHeight + numbers[2], listY + numbers[2] - numbers[21], numbers[0]);
                        } else {
                            canvas.drawImage(itemBackground, listX + index * itemHeight + numbers[2], listY + numbers[2] - numbers[21], numbers[0]);
                        }
                        String[] items;
                        if ((items = ((MenuItem) this.items.elementAt(index)).options) == null) {
                            items = new String[numbers[2]];
                            items[numbers[0]] = ((MenuItem) this.items.elementAt(index)).text;
                        }
                        int textY = listY + (listHeight - items.length * numbers[20]) / numbers[6] + numbers[2] - numbers[21];

                        for (int line = numbers[0]; line < items.length; line++) {
                            if (World.historyMode) {
                                if (MenuController.getInstance().containsHistory(items[line])) {
                                    if (Clock.frameCount % numbers[17] > numbers[11]) {
                                        BitmapFont.fontShadow.drawString(canvas, items[line], listX + index * itemHeight + itemHeight / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                                    } else {
                                        BitmapFont.fontCondensed.drawString(canvas, items[line], listX + index * itemHeight + itemHeight / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                                    }
                                } else {
                                    BitmapFont.fontCondensed.drawString(canvas, items[line], listX + index * itemHeight + itemHeight / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                                }
                            } else {
                                BitmapFont.fontCondensed.drawString(canvas, items[line], listX + index * itemHeight + itemHeight / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                            }
                        }
                    }
                }
                // Returns the translation to the origin so that drawing done after the menu is not
                // shifted.
                canvas.translate(-canvas.getOffsetX(), -canvas.getOffsetY());
            } catch(Exception ex) {
               
            }
        }
	}

    /**
     * Undoes the byte transform using a per-position key value, then checks a 16-bit checksum
     * taken from the last two input bytes. A mismatch or a failed UTF-8 decode yields an empty
     * string.
     */
    private static String decodeString(byte[] encrypted) {
        if (opaqueValue == opaqueValue) {
            int length = encrypted.length - 2;
            byte[] data = new byte[length];
            final byte[] keyBytes = new byte[]{0x00, 0x00, 0x00,
                    0x00,
                    0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00};

            // Decrypt
            for (int i = 0; i < length; i++) {
                int keyVal = (keyBytes[(i * 7 + 3) & 15] & 0xFF) ^ ((i * 13) & 0xFF);
                // Each output byte is the input XORed with a key byte mixed with i * 13, then
                // minus a second key byte, all in unsigned form.
                data[i] = (byte) ((encrypted[i] & 0xFF ^ keyVal) - (keyBytes[i & 15] & 0xFF));
            }

            // Verify checksum
            int checksum = 0;
            for (int i = 0; i < length; i++) {
                // Rolling hash kept to 16 bits: decoded bytes 1 and 2 give 0 * 31 + 1 = 1, then 1
                // * 31 + 2 = 33.
                checksum = (checksum * 31 + (data[i] & 0xFF)) & 0xFFFF;
            }
            // Big-endian: trailing bytes 0x01 and 0x02 give 258.
            int expectedChecksum = ((encrypted[length] & 0xFF) << 8) | (encrypted[length + 1] & 0xFF);

            if (checksum != expectedChecksum) {
                return "";
            }
            try {
                return new String(data, 0, length, "UTF-8");
            } catch (Exception ex) {
                return "";
            }
        }
        return null;
    }

    /**
     * Runs the frame's motion in order: fling, then easing, then the slide of listY toward baseY,
     * then the decay of flingDecay, then the selection countdown. All scroll motion pauses while a
     * touch is held.
     */
    public final void tick() {
        if (opaqueValue == opaqueValue) {
            if (scrollVelocity != 0 && !touchActive) {
                // Moves the target by the unscaled velocity. Inside the range the offset jumps
                // with it. When clamped at an end, only the target is pinned, so the easing block
                // below pulls the offset back.
                if ((scrollTarget += scrollVelocity / numbers[19]) < 0) {
                    scrollTarget = numbers[0];
                } else if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                } else {
                    scrollOffset = scrollTarget;
                }

                // Shrinks the velocity by the ratio numbers[22] / numbers[17] and snaps it to zero
                // once it falls inside the small window between numbers[23] and numbers[19].
                scrollVelocity = (scrollVelocity * numbers[22]) / numbers[17];
                if (scrollVelocity < numbers[19] && scrollVelocity > numbers[23]) {
                    scrollVelocity = numbers[0];
                }
            }

            if (scrollOffset != scrollTarget && !touchActive) {
                // Shifts the gap into fixed point and adds it to the accumulator. The whole part
                // (shifted right by numbers[9]) moves the offset, and the mask keeps the
                // remainder, so slow easing still arrives.
                scrollDelta = ((scrollTarget - scrollOffset) << numbers[6]);
                scrollAccel += scrollDelta;
                scrollOffset += scrollAccel >> numbers[9];
                scrollAccel &= numbers[24];
            }
            // Closes a fraction of the gap between listY and baseY each tick. The step never falls
            // below numbers[2], so the list always lands on baseY.
            if (listY > baseY) {
                int diff;
                if ((diff = (listY - baseY) >> numbers[2]) <= 0) {
                    diff = numbers[2];
                }
                listY -= diff;
            }
            if (flingDecay != 0 && (flingDecay >>= numbers[2]) < 0) {
                flingDecay = numbers[0];
            }
            // History mode is switched off while the countdown runs. At zero the list deactivates
            // and the selected item fires, but only for a non-negative index.
            if (selectDelay > 0) {
                selectDelay -= numbers[2];
                World.historyMode = numbers[0] != 0;

                if (selectDelay == 0) {
                    active = numbers[0] != 0;
                    MenuItem currentItem;
                    if (selectedIndex >= 0 && (currentItem = (MenuItem) items.elementAt(selectedIndex)) != null) {
                        currentItem.fire();
                    }
                }
            }
        }
    }

	/**
	 * Alt layout only: moves the selection from the sentinel to the first item when the list is
	 * not empty.
	 */
	public final void resetSelection() {
        if (opaqueValue == opaqueValue) {
            if (Clock.altLayout) {
                if (items != null) {
                    if (items.size() > 0) {
                        selectedIndex = numbers[0];
                    }
                }
            }
        }
	}

        /**
         * Handles the remove action (numbers[14]) with a HistoryEntry payload. It drops that entry
         * from the controller, rebuilds the strip from the remaining entries plus a trailing item,
         * rewraps long labels and recomputes the scroll bounds. The selection index is kept, so it
         * may now point at a different entry.
         */
        @Override
        public final void accept(int action, Object payload) {
        if (opaqueValue == opaqueValue) {
            if (action == numbers[14]) {
                HistoryEntry entry = (HistoryEntry) payload;
                items.removeAllElements();
                MenuController.getInstance().removeFromHistory(entry.name);
                MenuController.getInstance().items.removeElement(entry);

                for (int entryIndex = numbers[0]; entryIndex < MenuController.getInstance().items.size(); entryIndex++) {
                    HistoryEntry historyEntry = (HistoryEntry) MenuController.getInstance().items.elementAt(entryIndex);
                    // Each rebuilt item carries action numbers[25] and its controller index as
                    // payload, so the item's position matches the controller order.
                    items.addElement(new MenuItem(
                            historyEntry.name, null, numbers[25],
                            Integer.valueOf(entryIndex)));
                }
                items.addElement(new MenuItem(
                        StringTable.trailingItemLabel, null, numbers[26],
                        null));

                MenuItem item;
                for (int itemIndex = numbers[0]; itemIndex < items.size(); itemIndex++) {
                    item = (MenuItem) items.elementAt(itemIndex);
                    if (BitmapFont.fontCondensed.measureWidth(item.text) > (itemHeight - numbers[5])) {
                        item.options = BitmapFont.fontCondensed.wrapLines(item.text, (itemHeight - numbers[5]));
                    }
                }

                // For example, 8 slots of 40 on a 240-wide screen give 320 - 240 = 80, while 5
                // slots give a negative value that is floored to zero.
                if ((maxScroll = items.size() * itemHeight - Clock.screenWidth) < 0) {
                    maxScroll = numbers[0];
                }

                // Aims at the selected item's right edge minus a share of the screen width. With
                // itemHeight 40 and selectedIndex 3 the edge is at 160 before that share is
                // subtracted.
                if ((scrollTarget = (selectedIndex * itemHeight + itemHeight) - Clock.screenWidth / numbers[6]) > maxScroll) {
                    scrollTarget = maxScroll;
                }
                if (scrollTarget < 0) {
                    scrollTarget = numbers[0];
                }

                // At the first or last item the offset jumps straight to the target. After a
                // wrap-around it does not glide across the whole strip.
                if (selectedIndex == items.size() - numbers[2] || selectedIndex == 0) {
                    scrollOffset = scrollTarget;
                }
            }
        }
    }

	/**
	 * The lock, active flag, current Menu and status line are reset before the empty check. An
	 * empty vector therefore leaves the list inactive and still holding its old items.
	 */
	public final void setItems(SynchronizedVector newItems) {
        if (opaqueValue == opaqueValue) {
            inputLocked = numbers[0] != 0;
            active = numbers[0] != 0;
            Menu.current = null;
            StatusLine.clear();

            if (newItems.size() == 0) {
                return;
            }

            items = newItems;
            itemHeight = numbers[4];
            listHeight = numbers[4];

            MenuItem tempMenuItem;
            for (int newItemIndex = numbers[0]; newItemIndex < newItems.size(); newItemIndex++) {
                tempMenuItem = (MenuItem) newItems.elementAt(newItemIndex);
                // Wraps any label wider than the slot minus a margin of numbers[5], so that paint
                // can draw it on several lines.
                if (BitmapFont.fontCondensed.measureWidth(tempMenuItem.text) > (itemHeight - numbers[5])) {
                    tempMenuItem.options = BitmapFont.fontCondensed.wrapLines(tempMenuItem.text, (itemHeight - numbers[5]));
                }
            }

            // Centers the strip when it fits on screen. When it is wider, the result is zero or
            // negative and is replaced by numbers[2].
            listX = (Clock.screenWidth - (newItems.size() * itemHeight)) / numbers[6];
            if (listX <= 0) {
                listX = numbers[2];
            }
            if (Clock.altLayout) {
                // Places the strip above the bottom panel frame. The alt layout raises it a
                // further numbers[3].
                baseY = Clock.screenHeight - listHeight - (PanelDrawer.frameOffset + numbers[2]);
                baseY -= numbers[3];
            } else {
                baseY = Clock.screenHeight - listHeight - (PanelDrawer.frameOffset + numbers[2]);
            }
            listY = this.baseY;
            active = numbers[2] != 0;
            selectedIndex = numbers[0];
            if ((maxScroll = (items.size() * itemHeight) - Clock.screenWidth) < 0) {
                maxScroll = numbers[0];
            }
            scrollTarget = numbers[0];
            scrollOffset = numbers[0];
            flingDecay = numbers[7];
            // Hit width covers the whole strip but never goes past the screen width minus
            // numbers[6].
            maxListX = (newItems.size() * itemHeight) - numbers[2];
            if (maxListX > Clock.screenWidth - numbers[6]) {
                maxListX = Clock.screenWidth - numbers[6];
            }
            if (Clock.altLayout) {
                // The alt layout starts with nothing selected. resetSelection can later select the
                // first item.
                selectedIndex = numbers[8];
            }
        }
	}

	/**
	 * Does nothing unless active. The keys are checked in a fixed order, and only the first match
	 * acts: left, right, fire, confirm, back. Then the remove action is rebuilt, the target
	 * follows any key move, and last the pointer is handled.
	 */
	public final void handleInput() {
        if (opaqueValue == opaqueValue) {
            if (active) {
                if (repeatCounter > 0) {
                    repeatCounter -= numbers[2];
                }
                int moved = numbers[0];
                // Wraps around: stepping left from index 0 selects the last item.
                if (Clock.keyPressed[numbers[6]] || Clock.keyPressed[numbers[9]]){
                    moved = numbers[2];
                    selectedIndex -= numbers[2];
                    if(selectedIndex<0){
                        selectedIndex = items.size() - numbers[2];
                    }
                } else if(Clock.keyPressed[numbers[5]] || Clock.keyPressed[numbers[10]])    {
                    moved = numbers[2];
                    selectedIndex += numbers[2];
                    if (selectedIndex > items.size() - numbers[2]) {
                        selectedIndex = numbers[0];
                    }
                } else if (Clock.keyPressed[numbers[11]]) {
                    // A pending remove action goes to World when World is its handler, and to
                    // accept otherwise. With no pending action, the fire key starts the countdown
                    // so that tick fires the item.
                    if (pendingAction != null) {
                        if (pendingAction.actionId > 0) {
                            if (pendingAction.handler == World.getInstance()) {
                                World.getInstance().handleAction(pendingAction.actionId, pendingAction.payload);
                            } else {
                                accept(pendingAction.actionId, pendingAction.payload);
                            }
                        }
                    } else {
                        selectDelay = numbers[6];
                    }
                } else if (Clock.keyPressed[numbers[12]]) {
                    // confirmItem is built with action numbers[0]. A positive id is sent straight
                    // to accept, and any other starts the same countdown as the fire key.
                    if (confirmItem.actionId > 0) {
                        accept(confirmItem.actionId, confirmItem.payload);
                    } else {
                        selectDelay = numbers[6];
                    }
                } else if (!inputLocked && (Clock.keyPressed[numbers[13]] || GameScreen.canSelect(backItem))) {
                    active = numbers[0] != 0;
                    StatusLine.clear();
                    if (soundPending) {
                        PacketSender sender;
                        (sender = PacketSender.getInstance()).sendFourBytes((byte) numbers[2],
                                Player.getInstance().holding.target.id, numbers[8], numbers[0]);
                        soundPending = numbers[0] != 0;
                    }
                }
                // Rebuilt only in history mode, outside the alt layout, and with a real selection
                // whose history entry has state numbers[6]. The fire key then sends it to accept
                // to remove that entry.
                pendingAction = null;
                if (World.historyMode && !Clock.altLayout && selectedIndex != numbers[8]) {
                    MenuItem selected = (MenuItem) items.elementAt(selectedIndex);
                    HistoryEntry entry;
                    if ((entry = MenuController.getInstance().findItem(selected.text)) != null) {
                        if (entry.state == numbers[6]) {
                            pendingAction = new MenuItem(StringTable.removeLabel, this, numbers[14], entry);
                        }
                    }
                }
                // Only key moves recompute the target here; pointer selections leave the scroll
                // where it is.
                if (moved != 0) {
                    if ((scrollTarget = (selectedIndex * itemHeight + itemHeight) - Clock.screenWidth / numbers[6]) > maxScroll) {
                        scrollTarget = maxScroll;
                    }

                    if (scrollTarget < 0) {
                        scrollTarget = numbers[0];
                    }

                    if (selectedIndex == items.size() - numbers[2] || selectedIndex == 0) {
                        scrollOffset = scrollTarget;
                    }
                }
                // A release outside the hit rectangle with no drag in progress closes the list.
                // Only the release flag is consumed on this path; the key states are left as they
                // are.
                if (repeatCounter <= 0 && !inputLocked && Clock.pointerReleased
                        && !Clock.isPointerInRect(listX, baseY, maxListX, listHeight)
                        && !touchActive) {
                    holdTicks = touchState = numbers[0];
                    touchActive = numbers[0] != 0;
                    active = numbers[0] != 0;
                    Clock.pointerReleased = numbers[0] != 0;
                } else {
                    if (Clock.pointerDown) {
                        // A press inside the strip fills the history with the current x, so the
                        // first drag step is zero. It also records the start x, notes whether a
                        // fling was running and stops it.
                        if (!touchActive && Clock.isPointerInRect(listX, baseY, maxListX, listHeight)) {
                            for (int slot = numbers[0]; slot < positionHistory.length; slot++) {
                                positionHistory[slot] = Clock.pointerX;
                            }

                            touchState = Clock.pointerX;
                            touchActive = numbers[2] != 0;
                            fastMode = (scrollVelocity != 0) ? ((numbers[2] & 1) != 0) :
                                    ((numbers[0] & 1) != 0);
                            scrollVelocity = numbers[0];
                        } else if (touchActive) {
                            holdTicks += numbers[2];
                            int dragDelta;
                            // Long press: held past numbers[11] ticks without moving and not in
                            // fastMode, so the item under the pointer is selected. For example,
                            // scrollTarget 80, pointerX 100, listX 20 and itemHeight 40 give 160 /
                            // 40 = 4.
                            if (holdTicks > numbers[11] && touchState == Clock.pointerX && !fastMode) {
                                touchState = numbers[15];
                                selectedIndex = (scrollTarget + Clock.pointerX - listX) / itemHeight;
                            }
                            // Any movement since the last sample clears the selection, so a drag
                            // never fires an item.
                            if ((dragDelta = Clock.pointerX - positionHistory[numbers[0]]) != 0
                                    && selectedIndex != numbers[8]) {
                                selectedIndex = numbers[8];
                            }

                            for (int slot = positionHistory.length - numbers[2]; slot > 0; slot--) {
                                positionHistory[slot] = positionHistory[slot - numbers[2]];
                            }

                            positionHistory[numbers[0]] = Clock.pointerX;
                            // The target moves against the drag and stays clamped. The drawn
                            // offset is not clamped, and beyond either end it moves only by the
                            // step divided by numbers[6], so tick pulls it back afterwards.
                            if ((scrollTarget -= dragDelta) < 0) {
                                scrollTarget = numbers[0];
                            }

                            if (scrollTarget > maxScroll) {
                                scrollTarget = maxScroll;
                            }

                            if (scrollOffset < 0 || scrollOffset > maxScroll) {
                                dragDelta /= numbers[6];
                            }

                            scrollOffset -= dragDelta;
                        }
                    }


                    // On release: small recent and overall movement without fastMode counts as a
                    // tap, which selects the item under the pointer and fires it after numbers[17]
                    // ticks. A long-press selection fires after one step. A plain drag either
                    // snaps back from past an end or starts a fling.
                    if (Clock.pointerReleased && touchActive) {
                        int releaseDelta = Clock.pointerX - positionHistory[numbers[0]];
                        Clock.pointerReleased = numbers[0] != 0;
                        if (TrigTables.abs(releaseDelta) < numbers[16]
                                && TrigTables.abs(Clock.pointerX - touchState) < numbers[16]
                                && !fastMode) {
                            scrollVelocity = numbers[0];
                            scrollTarget = scrollOffset;
                            touchState = numbers[15];
                            selectedIndex = (scrollTarget + Clock.pointerX - listX) / itemHeight;
                            holdTicks = numbers[0];
                            selectDelay = numbers[17];
                        } else if (selectedIndex != numbers[8] && holdTicks > numbers[11]) {
                            holdTicks = numbers[0];
                            selectDelay = numbers[2];
                        } else if (selectedIndex == numbers[8] && !fastMode) {
                            if (scrollOffset < 0) {
                                scrollTarget = numbers[0];
                            } else if (scrollOffset > maxScroll) {
                                scrollTarget = maxScroll;
                            } else {
								// Adds up the last two sample steps and then the release step to
								// measure the swipe speed.
								int recentDelta = positionHistory[numbers[0]] - positionHistory[numbers[2]] +
										(positionHistory[numbers[2]] - positionHistory[numbers[6]]);
								int flingSpeed = Clock.pointerX - positionHistory[numbers[0]];
								// Speeds above numbers[17] or below numbers[18] are capped at that
								// bound. Speeds between them are replaced by numbers[0].
								if ((flingSpeed += recentDelta) > numbers[17]) {
									flingSpeed = numbers[17];
								} else if (flingSpeed < numbers[18]) {
									flingSpeed = numbers[18];
								} else {
									flingSpeed = numbers[0];
								}
                                // Negated because dragging rightward lowers the target. It is
                                // scaled up by numbers[19], which tick divides back out.
                                scrollVelocity = -flingSpeed * numbers[19];
							}
						}
                        // Ends the touch and consumes the release so that the next frame does not
                        // handle it again.
                        touchActive = numbers[0] != 0;
                        holdTicks = numbers[0];
                        Clock.pointerReleased = numbers[0] != 0;
                    }
                    // Key and pointer states are cleared here each frame, but not on the branch
                    // that closes the list.
                    Clock.clearKeyStates();
                    Clock.clearPointerStates();
                }
            }
        }
    }}
