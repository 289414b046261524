/*
 * Shows a horizontal row of labelled icon buttons near the bottom of the screen, scrolls the row
 * by keys or by touch, and fires the chosen button's action. setItems loads the Widget list and
 * lays out the row. Each tick, updateInput reads keys and pointer state, and updateScroll eases
 * the scroll offset and counts down to firing an action. paint draws the row shifted left by the
 * scroll offset, and notify rebuilds the row from MenuManager after an item is used. Scroll
 * position, target and limit are static, so every instance shares them.
 */
package game22;

import javax.microedition.lcdui.Image;

/**
 * Implements Listener so the Use widgets built in updateInput can pass this menu as their
 * listener, and their action id can be handled by notify.
 */
public final class ScrollMenu implements Listener {
    private static String selectedIconPath;
    private Widget pendingAction; // popup action queued on keypress
    /**
     * Scroll offset that scrollPosition eases toward; it is clamped to 0..maxScroll wherever it is
     * set from navigation or dragging.
     */
    private static int scrollTarget;
    private boolean touchActive;
    private static int opaquePredicate;
    private int listX;
    public int selectedIndex;
    /**
     * Recent pointer x samples, newest at index 0, shifted one slot per held tick and used to
     * measure drag and fling speed.
     */
    private int[] touchHistory;
    /**
     * Distance to the target, shifted left by constants[6], that is added into scrollFraction on
     * each eased step.
     */
    private int scrollAccel;
    /**
     * Current top of the row; updateScroll moves it up toward listBottomY.
     */
    private int listY;
    /**
     * Pointer x where the current touch began, or constants[15] once a hold or tap has picked an
     * item.
     */
    private int touchState;
    private int listBottomY;
    /**
     * Fling speed, kept multiplied by constants[19]; updateScroll divides it back out when moving
     * scrollTarget.
     */
    private int flingVelocity;
    /**
     * Horizontal offset that paint subtracts; while dragging it may leave 0..maxScroll, and it is
     * then pulled back.
     */
    private static int scrollPosition;
    private SyncVector items;
    /**
     * Ticks the pointer has stayed down in the current touch; past constants[11] a hold selects
     * the item under the pointer.
     */
    private int holdTicks;
    private static int maxScroll;
    /**
     * Ticks left before updateScroll fires the selected widget's action; 0 means none is pending.
     */
    private int highlightDelay;
    /**
     * Fixed-point remainder of eased scrolling, kept between steps so small distances still
     * converge.
     */
    private int scrollFraction;
    private static int scrollDecay;
    /**
     * Set at touch start when a fling was still moving, so that touch is not read as a tap or
     * hold.
     */
    private boolean wasDragged;
    /**
     * Width of the pointer hit area for the row, capped so it stays within the screen.
     */
    private int contentLength;
    private static String normalIconPath;
    private int itemStride;
    private int itemHeight;
    /**
     * Soft-key back button built only when the device has no pointer events; updateInput checks it
     * with GameScreen3.isFocusable.
     */
    private Widget backAction;
    /**
     * Widget for the cancel key; updateInput notifies its action id only when that id is positive.
     */
    private Widget cancelAction = new Widget(StringTable.scrollLabel, constants[0]);
    private static int[] constants; // decoded integer constants
    private static Image normalIcon;
    private static String encodedConstants;
    boolean inputLocked; // prevents closing the menu
    public byte cooldown; // input debounce timer
    private static Image selectedIcon;
    public boolean idle;
    public boolean clickPending;

    static {
        // initStrings must run first because initConstants unpacks encodedConstants, and the icon
        // loads below need both decoded paths.
        ScrollMenu.initStrings();
        ScrollMenu.initConstants();
        normalIcon = GameScreen.loadImage(normalIconPath);
        selectedIcon = GameScreen.loadImage(selectedIconPath);
    }

    /**
     * Builds the per-instance parts; items stays null until setItems is given a non-empty list.
     */
    public ScrollMenu() {
        backAction = GameScreen.hasPointerEvents ? null
                : new Widget(StringTable.backLabel, constants[0],
                        GameScreen.screenWidth - constants[1],
                        GameScreen.screenHeight - GameScreen3.itemHeight + constants[2]);
        pendingAction = null;
        // History length comes from constants[3]; updateInput reads indices 0 to 2, so it needs at
        // least three slots.
        touchHistory = new int[constants[3]];
    }

    /**
     * Draws each item's icon and its label lines at the current scroll offset; any exception ends
     * this frame's drawing early without reaching the caller.
     */
    public final void paint(ScaledGraphics graphics) {
        if (opaquePredicate != opaquePredicate) {
            int dummy = opaquePredicate;
        }
        try {
            // Undoes any translation left by earlier painters, so positions below are in screen
            // coordinates.
            graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
            // Shifts the whole row left by the shared scroll offset, so item x positions can be
            // computed without scrolling.
            graphics.translate(-scrollPosition, constants[0]);
            // The two branches differ only in that devices without pointer events draw icons and
            // text constants[21] higher.
            if (GameScreen.hasPointerEvents) {
                for (int i = constants[0]; i < items.size(); i++) {
                    int iconX = listX + i * itemStride;
                    int iconY = listY;
                    // The highlighted icon marks selectedIndex; while a pointer sets it to
                    // constants[8], every item gets the normal icon.
                    if (i == selectedIndex) {
                        graphics.drawImage(selectedIcon, iconX + constants[2],
                                iconY + constants[2], constants[0]);
                    } else {
                        graphics.drawImage(normalIcon, iconX + constants[2],
                                iconY + constants[2], constants[0]);
                    }

                    String[] lines;
                    // Uses the pre-wrapped lines from setItems or notify when present, otherwise
                    // makes a one-line array from the widget text.
                    if ((lines = ((Widget) items.elementAt(i)).labels) == null) {
                        lines = new String[constants[2]];
                        lines[constants[0]] = ((Widget) items.elementAt(i)).text;
                    }

                    // Centres the block of lines vertically in the item: the spare height left
                    // after lines.length rows of constants[20] pixels is divided by constants[6].
                    int textY = listY
                            + (itemHeight - lines.length * constants[20]) / constants[6]
                            + constants[2];

                    for (int j = constants[0]; j < lines.length; j++) {
                        if (Game.gameActive) {
                            // While the game is active, a line that MenuManager has tagged blinks:
                            // the highlight font is used whenever frameCounter modulo
                            // constants[17] exceeds constants[11].
                            if (MenuManager.getInstance().hasTag(lines[j])) {
                                if (GameScreen.frameCounter % constants[17] > constants[11]) {
                                    Fonts.highlight.drawText(graphics, lines[j],
                                            listX + i * itemStride + itemStride / constants[6] - constants[6],
                                            textY + j * constants[20], constants[6]);
                                } else {
                                    Fonts.regular.drawText(graphics, lines[j],
                                            listX + i * itemStride + itemStride / constants[6] - constants[6],
                                            textY + j * constants[20], constants[6]);
                                }
                            } else {
                                Fonts.regular.drawText(graphics, lines[j],
                                        listX + i * itemStride + itemStride / constants[6] - constants[6],
                                        textY + j * constants[20], constants[6]);
                            }
                        } else {
                            Fonts.regular.drawText(graphics, lines[j],
                                    listX + i * itemStride + itemStride / constants[6] - constants[6],
                                    textY + j * constants[20], constants[6]);
                        }
                    }
                }
            } else {
                for (int i = constants[0]; i < items.size(); i++) {
                    int iconX = listX + i * itemStride;
                    int iconY = listY;
                    if (i == selectedIndex) {
                        graphics.drawImage(selectedIcon, iconX + constants[2],
                                iconY + constants[2] - constants[21], constants[0]);
                    } else {
                        graphics.drawImage(normalIcon, iconX + constants[2],
                                iconY + constants[2] - constants[21], constants[0]);
                    }

                    String[] lines;
                    if ((lines = ((Widget) items.elementAt(i)).labels) == null) {
                        lines = new String[constants[2]];
                        lines[constants[0]] = ((Widget) items.elementAt(i)).text;
                    }

                    int textY = listY
                            + (itemHeight - lines.length * constants[20]) / constants[6]
                            + constants[2] - constants[21];

                    for (int j = constants[0]; j < lines.length; j++) {
                        if (Game.gameActive) {
                            if (MenuManager.getInstance().hasTag(lines[j])) {
                                if (GameScreen.frameCounter % constants[17] > constants[11]) {
                                    Fonts.highlight.drawText(graphics, lines[j],
                                            listX + i * itemStride + itemStride / constants[6] - constants[6],
                                            textY + j * constants[20], constants[6]);
                                } else {
                                    Fonts.regular.drawText(graphics, lines[j],
                                            listX + i * itemStride + itemStride / constants[6] - constants[6],
                                            textY + j * constants[20], constants[6]);
                                }
                            } else {
                                Fonts.regular.drawText(graphics, lines[j],
                                        listX + i * itemStride + itemStride / constants[6] - constants[6],
                                        textY + j * constants[20], constants[6]);
                            }
                        } else {
                            Fonts.regular.drawText(graphics, lines[j],
                                    listX + i * itemStride + itemStride / constants[6] - constants[6],
                                    textY + j * constants[20], constants[6]);
                        }
                    }
                }
            }

            // Resets the translation so later painters start at the origin.
            graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        } catch (Exception ex) {
        }
    }

    /**
     * Turns an encoded byte array into text; the last two bytes carry a big-endian 16-bit checksum
     * of the decoded bytes, and a mismatch or a failed UTF-8 conversion yields an empty string.
     */
    private static String decodeString(byte[] data) {
        if (opaquePredicate != opaquePredicate) {
            int dummy = opaquePredicate;
        }
        int len = data.length - 2;
        byte[] chars = new byte[len];
        byte[] keyTable = "REPLACE_WITH_KEY".getBytes();
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i*13)&0xFF and with one key byte, then has another key byte
            // subtracted; both key indices are masked to 0..15.
            chars[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keyTable[(i * 7 + 3) & 0x0F] & 0xFF))
                    - (keyTable[i & 0x0F] & 0xFF));
        }
        int hash = 0;
        // Polynomial hash modulo 65536; for decoded bytes 0x41, 0x42 it is 65, then 65*31+66 =
        // 2081.
        for (int i = 0; i < len; i++) {
            hash = (((hash * 31) + (chars[i] & 0xFF)) & 0xFFFF);
        }
        int expectedHash = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != expectedHash) {
            return "";
        }
        try {
            return new String(chars, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Per-tick motion: applies fling momentum, eases scrollPosition toward scrollTarget, slides
     * the row up into place, and fires a pending selection when highlightDelay reaches zero.
     */
    public final void updateScroll() {
        if (opaquePredicate != opaquePredicate) {
            int dummy = opaquePredicate;
        }
        // Momentum runs only after the finger is lifted; while touching, updateInput moves the
        // scroll directly.
        if (flingVelocity != 0 && !touchActive) {
            // At either end the target is clamped and scrollPosition is left for the easing step
            // below to move, while inside the range the position follows the target at once.
            if ((scrollTarget += (flingVelocity / constants[19])) < 0) {
                scrollTarget = constants[0];
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollPosition = scrollTarget;
            }

            // Scales velocity by constants[22]/constants[17] each tick, and zeroes it once it
            // falls strictly between constants[23] and constants[19] so the fling ends.
            flingVelocity = flingVelocity * constants[22] / constants[17];
            if (flingVelocity < constants[19] && flingVelocity > constants[23]) {
                flingVelocity = constants[0];
            }
        }

        // Fixed-point easing: the remaining distance, shifted up, accumulates in scrollFraction;
        // the whole part (fraction shifted right by constants[9]) moves the position, and masking
        // with constants[24] keeps the leftover.
        if (scrollPosition != scrollTarget && !touchActive) {
            scrollAccel = (scrollTarget - scrollPosition) << constants[6];
            scrollFraction += scrollAccel;
            scrollPosition += scrollFraction >> constants[9];
            scrollFraction &= constants[24];
        }

        // Moves the row up by the gap shifted right by constants[2], at least constants[2] pixels
        // per tick, until it rests at listBottomY.
        if (listY > listBottomY) {
            int step;
            if ((step = (listY - listBottomY) >> constants[2]) <= 0) {
                step = constants[2];
            }
            listY -= step;
        }

        if (scrollDecay != 0 && (scrollDecay >>= constants[2]) < 0) {
            scrollDecay = constants[0];
        }

        // Sets Game.gameActive from constants[0] on every tick of the countdown; at zero it also
        // sets idle from constants[0] and fires the selected widget.
        if (highlightDelay > 0) {
            highlightDelay -= constants[2];
            Game.gameActive = constants[0] != 0;
            if (highlightDelay == 0) {
                idle = constants[0] != 0;
                Widget selected;
                // selectedIndex is checked first because a negative index cannot be passed to
                // elementAt.
                if (selectedIndex >= 0 && (selected = (Widget) items.elementAt(selectedIndex)) != null) {
                    selected.fireAction();
                }
            }
        }
    }

    /**
     * Only pointer devices need this, since setItems leaves them with no item selected.
     */
    public final void selectFirst() {
        if (opaquePredicate != opaquePredicate) {
            int dummy = opaquePredicate;
        }
        if (GameScreen.hasPointerEvents && items != null && items.size() > 0) {
            selectedIndex = constants[0];
        }
    }

    /**
     * Packs each group of four characters into one int, big-endian: codes 1, 2, 3, 4 give
     * 0x01020304; trailing characters beyond a multiple of four are ignored.
     */
    private static void initConstants() {
        if (opaquePredicate != opaquePredicate) {
            int dummy = opaquePredicate;
        }
        String s = encodedConstants;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void notify(int actionId, Object target) {
        if (opaquePredicate != opaquePredicate) {
            int dummy = opaquePredicate;
        }
        if (actionId == constants[14]) {
            MenuItem selected = (MenuItem) target;
            items.removeAllElements();
            MenuManager.getInstance().removeTag(selected.label);
            MenuManager.getInstance().items.removeElement(selected);
            for (int i = constants[0]; i < MenuManager.getInstance().items.size(); i++) {
                MenuItem item = (MenuItem) MenuManager.getInstance().items.elementAt(i);
                // Each remaining item becomes a widget with action id constants[25] and its
                // position in MenuManager's list as payload.
                items.addElement(new Widget(item.label, null, constants[25], Integer.valueOf(i)));
            }
            items.addElement(new Widget(StringTable.closeLabel, null, constants[26], null));
            for (int i = constants[0]; i < items.size(); i++) {
                Widget w = (Widget) items.elementAt(i);
                // Labels wider than the stride minus constants[5] are wrapped into lines for
                // paint, matching setItems.
                if (Fonts.regular.getTextWidth(w.text) > itemStride - constants[5]) {
                    w.labels = Fonts.regular.wrapLines(w.text, itemStride - constants[5]);
                }
            }
            // maxScroll is not clamped here, but scrollTarget is forced to at least 0 last, so the
            // target never goes negative.
            maxScroll = items.size() * itemStride - GameScreen.screenWidth;
            // Keeps the selection near the screen centre: for a stride of 40 and selectedIndex 3
            // the raw target is 160 minus screenWidth/constants[6], then clamped.
            if ((scrollTarget = selectedIndex * itemStride + itemStride - (GameScreen.screenWidth / constants[6])) > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = constants[0];
            }
            // At either end of the row the position snaps to the target instead of easing there.
            if (selectedIndex == items.size() - constants[2] || selectedIndex == 0) {
                scrollPosition = scrollTarget;
            }
        }
    }

    /**
     * Fills the two icon paths and encodedConstants; initConstants reads encodedConstants, so this
     * must run before it.
     */
    private static void initStrings() {
        if (opaquePredicate != opaquePredicate) {
            int dummy = opaquePredicate;
        }
        selectedIconPath = decodeString(new byte[] {});
        normalIconPath = decodeString(new byte[] {});
        byte[] enc = new byte[] {
            0x6B, (byte) 0xEF, (byte) 0x8E, (byte) 0xFF, (byte) 0xC2, (byte) 0xAE, (byte) 0x92, (byte) 0x87,
            (byte) 0xA3, (byte) 0xE8, 0x69, (byte) 0xF6, 0x07, 0x58, 0x74, (byte) 0xB8,
            (byte) 0xBB, 0x3F, 0x7E, 0x63, (byte) 0xF2, (byte) 0xFE, (byte) 0xC2, 0x30,
            (byte) 0xF3, (byte) 0xD8, (byte) 0xB9, 0x21, (byte) 0xF7, (byte) 0x88, 0x44, (byte) 0xBF,
            (byte) 0x8C, (byte) 0x8E, (byte) 0xEB, (byte) 0xDE, 0x6F, (byte) 0xCF, 0x71, (byte) 0xAF,
            (byte) 0xC3, (byte) 0x88, (byte) 0xC9, 0x53, (byte) 0xA7, (byte) 0xB8, (byte) 0x94, 0x1B,
            0x1B, (byte) 0x9F, 0x1E, 0x48, 0x52, 0x5E, 0x62, 0x2C,
            0x13, 0x78, 0x19, (byte) 0xBA, (byte) 0x97, (byte) 0xE8, (byte) 0xE1, (byte) 0x88,
            0x43, 0x62, 0x0F, 0x7A, (byte) 0xC3, (byte) 0xAB, 0x16, 0x70,
            0x63, 0x28, 0x29, (byte) 0x83, 0x47, 0x18, 0x34, 0x77,
            0x3C, 0x3E, 0x7B, 0x2E, (byte) 0xFF, 0x7F, (byte) 0xC1, 0x26,
            (byte) 0xB3, 0x18, 0x79, (byte) 0x83, 0x37, 0x48, 0x04, (byte) 0xA3,
            (byte) 0x8B, 0x0F, 0x6E, (byte) 0xF6, (byte) 0xE2, (byte) 0xCE, (byte) 0xF2, 0x21,
            (byte) 0xC6, 0x0B, (byte) 0xC4, (byte) 0xD4, (byte) 0xBA, (byte) 0xC7, 0x16, 0x61,
            (byte) 0xDB, 0x5F, 0x5E, 0x1E, 0x12, 0x1E, (byte) 0xF4, 0x5B,
            0x70, (byte) 0xB8, (byte) 0xD9, 0x15, (byte) 0x8A, 0x00, 0x19, (byte) 0xD5
        };
        encodedConstants = decodeString(enc);
    }

    /**
     * Resets the menu state, and for a non-empty list installs it and lays out the row along the
     * bottom; an empty list only clears the flags, cache and banner.
     */
    public final void setItems(SyncVector newItems) {
        if (opaquePredicate != opaquePredicate) {
            int dummy = opaquePredicate;
        }
        inputLocked = constants[0] != 0;
        clickPending = constants[0] != 0;
        Cache.cachedValue = null;
        StatusBanner.clear();

        if (newItems.size() != 0) {
            items = newItems;
            itemStride = constants[4];
            itemHeight = constants[4];

            for (int i = constants[0]; i < newItems.size(); i++) {
                Widget w = (Widget) newItems.elementAt(i);
                // Widgets whose text is wider than the stride minus constants[5] get wrapped lines
                // that paint draws instead of the text.
                if (Fonts.regular.getTextWidth(w.text) > itemStride - constants[5]) {
                    w.labels = Fonts.regular.wrapLines(w.text, itemStride - constants[5]);
                }
            }

            // Centres the row horizontally; when the items are wider than the screen the result is
            // not positive, so the row starts at constants[2] instead.
            listX = (GameScreen.screenWidth - newItems.size() * itemStride) / constants[6];
            if (listX <= 0) {
                listX = constants[2];
            }

            // Rests the row above the HUD separator, and higher still on pointer devices so there
            // is room to touch it.
            listBottomY = GameScreen.screenHeight - itemHeight
                    - (HudPainter.separatorHeight + constants[2]);
            if (GameScreen.hasPointerEvents) {
                listBottomY -= constants[3];
            }
            listY = listBottomY;

            idle = constants[2] != 0;
            selectedIndex = constants[0];

            // A row narrower than the screen gets a scroll limit of constants[0].
            if ((maxScroll = items.size() * itemStride - GameScreen.screenWidth) < 0) {
                maxScroll = constants[0];
            }

            scrollTarget = constants[0];
            scrollPosition = constants[0];
            scrollDecay = constants[7];
            // The touch hit width is the row width less constants[2], capped at the screen width
            // less constants[6].
            contentLength = newItems.size() * itemStride - constants[2];

            if (contentLength > GameScreen.screenWidth - constants[6]) {
                contentLength = GameScreen.screenWidth - constants[6];
            }

            // Pointer devices start with constants[8], the value updateInput treats as no
            // selection, so nothing is lit until a touch or selectFirst.
            if (GameScreen.hasPointerEvents) {
                selectedIndex = constants[8];
            }
        }
    }

    public final void updateInput() { // handles left/right navigation, select/back, and touch scroll
        if (opaquePredicate != opaquePredicate) {
            int dummy = opaquePredicate;
        }
        // Input is read only while idle is true; closing the menu clears it.
        if (idle) {
            if (cooldown > 0) {
                cooldown -= constants[2];
            }

            int navigated = constants[0];

            // Keys constants[6] or constants[9] step left and keys constants[5] or constants[10]
            // step right, each wrapping around at the ends of the row.
            if (GameScreen.keyPressedArr[constants[6]] || GameScreen.keyPressedArr[constants[9]]) {
                navigated = constants[2];
                selectedIndex -= constants[2];
                if (selectedIndex < 0) {
                    selectedIndex = items.size() - constants[2];
                }
            } else if (GameScreen.keyPressedArr[constants[5]] || GameScreen.keyPressedArr[constants[10]]) {
                navigated = constants[2];
                selectedIndex += constants[2];
                if (selectedIndex > items.size() - constants[2]) {
                    selectedIndex = constants[0];
                }
            } else if (GameScreen.keyPressedArr[constants[11]]) {
                if (pendingAction != null) {
                    if (pendingAction.actionId > 0) {
                        if (pendingAction.listener == Game.getCurrentStore()) {
                            Game.getCurrentStore().applyItem(pendingAction.actionId, pendingAction.payload);
                        } else {
                            notify(pendingAction.actionId, pendingAction.payload);
                        }
                    }
                } else {
                    highlightDelay = constants[6];
                }
            } else if (GameScreen.keyPressedArr[constants[12]]) {
                if (cancelAction.actionId > 0) {
                    notify(cancelAction.actionId, cancelAction.payload);
                } else {
                    highlightDelay = constants[6];
                }
            } else if (!inputLocked && (GameScreen.keyPressedArr[constants[13]] || GameScreen3.isFocusable(backAction))) {
                idle = constants[0] != 0;
                StatusBanner.clear();
                if (clickPending) {
                    Connection.getInstance().sendByteTriple((byte) constants[2],
                            Unit.getInstance().attachment.stats.id, constants[8], constants[0]);
                    clickPending = constants[0] != 0;
                }
            }

            // Check for pending popup action on selected item
            pendingAction = null;
            // Only key-driven devices in an active game get a Use action, and only for a real
            // selection whose MenuManager entry has type constants[6].
            if (Game.gameActive && !GameScreen.hasPointerEvents && selectedIndex != constants[8]) {
                Widget item = (Widget) items.elementAt(selectedIndex);
                MenuItem menuEntry;
                if ((menuEntry = MenuManager.getInstance().findItem(item.text)) != null
                        && menuEntry.type == constants[6]) {
                    pendingAction = new Widget(StringTable.useLabel, this, constants[14], menuEntry);
                }
            }

            // After a key move the row scrolls to keep the selection centred, clamped as in
            // notify, and wrapping to either end jumps at once instead of easing across the row.
            if (navigated != 0) {
                if ((scrollTarget = selectedIndex * itemStride + itemStride - (GameScreen.screenWidth / constants[6])) > maxScroll) {
                    scrollTarget = maxScroll;
                }
                if (scrollTarget < 0) {
                    scrollTarget = constants[0];
                }
                if (selectedIndex == items.size() - constants[2] || selectedIndex == 0) {
                    scrollPosition = scrollTarget;
                }
            }

            // A pointer release (GameScreen.showHud) outside the row, with no touch in progress,
            // closes the menu; the early return skips clearKeys and clearFlags.
            if (cooldown <= 0 && !inputLocked && GameScreen.showHud
                    && !GameScreen.isPointerInFixed(listX, listBottomY, contentLength, itemHeight)
                    && !touchActive) {
                holdTicks = touchState = constants[0];
                touchActive = constants[0] != 0;
                idle = constants[0] != 0;
                GameScreen.showHud = constants[0] != 0;
                return;
            }

            if (GameScreen.pointerDown) { // touch scroll
                // A press inside the row starts a touch: every history slot is set to the press x
                // so the first speed reading is zero, and any running fling stops.
                if (!touchActive && GameScreen.isPointerInFixed(listX, listBottomY, contentLength, itemHeight)) {
                    for (int i = constants[0]; i < touchHistory.length; i++) {
                        touchHistory[i] = GameScreen.pointerX;
                    }

                    touchState = GameScreen.pointerX;
                    touchActive = constants[2] != 0;
                    // wasDragged takes the low bit of constants[2] when a fling was still running
                    // and of constants[0] otherwise.
                    wasDragged = (flingVelocity != 0) ? (constants[2] & 1) != 0 : (constants[0] & 1) != 0;
                    flingVelocity = constants[0];
                } else if (touchActive) {
                    holdTicks += constants[2];
                    // Holding still past constants[11] ticks selects the item under the finger:
                    // with scrollTarget 30, pointerX 100, listX 10 and stride 40 that is
                    // (30+100-10)/40 = 3.
                    if (holdTicks > constants[11] && touchState == GameScreen.pointerX && !wasDragged) {
                        touchState = constants[15];
                        selectedIndex = (scrollTarget + GameScreen.pointerX - listX) / itemStride;
                    }

                    int delta;
                    // Any movement since the last sample drops the selection, so a drag never
                    // fires an item.
                    if ((delta = GameScreen.pointerX - touchHistory[constants[0]]) != 0
                            && selectedIndex != constants[8]) {
                        selectedIndex = constants[8];
                    }

                    for (int i = touchHistory.length - constants[2]; i > 0; i--) {
                        touchHistory[i] = touchHistory[i - constants[2]];
                    }

                    touchHistory[constants[0]] = GameScreen.pointerX;

                    // The target stays within 0..maxScroll, but the position follows the finger
                    // past the ends at a reduced rate (delta divided by constants[6]), which
                    // updateInput pulls back on release.
                    if ((scrollTarget -= delta) < 0) {
                        scrollTarget = constants[0];
                    }
                    if (scrollTarget > maxScroll) {
                        scrollTarget = maxScroll;
                    }
                    if (scrollPosition < 0 || scrollPosition > maxScroll) {
                        delta /= constants[6];
                    }

                    scrollPosition -= delta;
                }
            }

            // Release of an active touch: the touch is classed as a tap, a hold-release, or a drag
            // that ends in a fling or a spring back.
            if (GameScreen.showHud && touchActive) {
                int delta = GameScreen.pointerX - touchHistory[constants[0]];
                GameScreen.showHud = constants[0] != 0;
                // A tap moved less than constants[16] since both the last sample and the touch
                // start; it pins the scroll and fires the item under the finger after
                // constants[17] ticks.
                if (Trig.abs(delta) < constants[16] && Trig.abs(GameScreen.pointerX - touchState) < constants[16] && !wasDragged) {
                    flingVelocity = constants[0];
                    scrollTarget = scrollPosition;
                    touchState = constants[15];
                    selectedIndex = (scrollTarget + GameScreen.pointerX - listX) / itemStride;
                    holdTicks = constants[0];
                    highlightDelay = constants[17];
                } else if (selectedIndex != constants[8] && holdTicks > constants[11]) {
                    holdTicks = constants[0];
                    highlightDelay = constants[2];
                } else if (selectedIndex == constants[8] && !wasDragged) {
                    // When dragged past an end, the target is set to that end and updateScroll
                    // eases the position back.
                    if (scrollPosition < 0) {
                        scrollTarget = constants[0];
                    } else if (scrollPosition > maxScroll) {
                        scrollTarget = maxScroll;
                    } else {
                        // Compute velocity from recent touch history
                        int sum = GameScreen.pointerX - touchHistory[constants[0]];
                        // Sums the movement over the last three samples; above constants[17] or
                        // below constants[18] the sum is capped at that bound, otherwise no fling
                        // starts.
                        sum += touchHistory[constants[0]] - touchHistory[constants[2]];
                        sum += touchHistory[constants[2]] - touchHistory[constants[6]];

                        int speed;
                        if (sum > constants[17]) {
                            speed = constants[17];
                        } else {
                            if (sum < constants[18]) {
                                speed = constants[18];
                            } else {
                                speed = constants[0];
                            }
                        }

                        // Negated because dragging right should lower the scroll offset;
                        // updateScroll divides by constants[19], so the first fling step is -speed
                        // pixels.
                        flingVelocity = -speed * constants[19];
                    }
                }

                touchActive = constants[0] != 0;
                holdTicks = constants[0];
                GameScreen.showHud = constants[0] != 0;
            }

            // Clears this tick's key and pointer flags so each press is handled only once.
            GameScreen.clearKeys();
            GameScreen.clearFlags();
        }
    }
}
