/*
 * Shows a horizontally scrolling row of icon buttons with text labels and turns key presses and
 * touch gestures into selection, scrolling and item actions. setItems lays out the row and resets
 * scroll state. Each frame, handleInput reads keys and pointer state, tick moves the scroll and
 * counts down the pending action timer, and paint draws the row at the current offset. Selection
 * does not fire at once: handleInput or a gesture sets pendingTimer, and tick fires the selected
 * item's action when the timer reaches zero. The scroll fields are static, so all instances share
 * one scroll state, and every numeric setting is read from _constants.
 */
package game13;

import javax.microedition.lcdui.Image;

/**
 * Registered as an EventListener so the edit action it creates for history entries comes back
 * through dispatch.
 */
public final class ListMenu implements EventListener {
    /**
     * While false, handleInput does nothing. It is cleared when the menu is dismissed and when a
     * pending action fires in tick.
     */
    public boolean active;
    /**
     * When set, the first dismissal sends one packet and then clears the flag, so later dismissals
     * send nothing.
     */
    public boolean playSound;
    /**
     * While set, the dismiss key, the hit area and an outside touch cannot close the menu.
     */
    boolean busy;
    /**
     * menu 左右选择index
     */
    public int selectedIndex;

    /**
     * Horizontal start of the row before scrolling. Each item i is drawn at originX + i *
     * itemHeight.
     */
    private int originX;
    /**
     * Drawn vertical position. tick slides it toward baseY, so a value above baseY animates the
     * row into place.
     */
    private int itemY;
    private int baseY;
    /**
     * Used as the width of each item cell and as the wrap width for labels, not only as a height.
     */
    private int itemHeight;
    private int rowHeight;
    private SyncVector items;
    /**
     * Extra target that dismisses the menu. It is built only when touch is off and stays null
     * otherwise.
     */
    private UiItem hitArea;
    private static Image normalIcon;
    private static Image selectedIconImage;
    /**
     * Holds the pointer X where the current drag began. After a tap or long press selects an item
     * it is overwritten with _constants[15], which stops the long-press check from matching again.
     */
    private int touchState;
    private boolean dragging;
    /**
     * Recent pointer X values with the newest at index 0. Their differences give the per-frame
     * movement and the fling speed on release.
     */
    private int[] positionHistory;
    /**
     * Target scroll position, clamped between the lower bound and maxScroll. scrollOffset eases
     * toward it.
     */
    private static int scrollPos;
    private int scrollDelta;
    /**
     * Set in tick from the distance still to travel and added into scrollDelta, so the eased
     * motion builds up over several frames.
     */
    private int scrollAccel;
    /**
     * Scroll position actually used by paint. During a drag it may go past the bounds, with damped
     * movement, before easing back.
     */
    private static int scrollOffset;
    /**
     * Fixed-point speed: tick adds flingVelocity / _constants[19] to scrollPos each frame and then
     * scales the speed down.
     */
    private int flingVelocity;
    private int dragTicks;
    private static int flingDecay;
    private static int maxScroll;
    /**
     * Records whether a fling was still running when the current touch began. While true, the
     * touch cannot count as a tap or long press.
     */
    private boolean pressedLast;
    /**
     * Width of the touch-sensitive row, capped so it stays inside the screen margins.
     */
    private int contentWidth;
    /**
     * While positive, a release outside the row does not dismiss the menu. handleInput lowers it
     * each call.
     */
    public byte cooldown;
    /**
     * Uses _constants, which the static initializer fills before any instance can be constructed.
     */
    private UiItem backAction = new UiItem(StringTable.backLabel, _constants[0]);
    /**
     * Edit action for the selected history entry. handleInput rebuilds it every call, so the
     * select key acts on the action built during the previous call.
     */
    private UiItem pendingAction;
    /**
     * Frames left until tick fires the selected item. Zero means no action is pending.
     */
    private int pendingTimer;
    private static String normalIconName;

    private static String selectedIconName;

    /**
     * Packed source for _constants: initConstants reads it four characters per int.
     */
    private static String _tankDescriptions;
    private static int[] _constants;

    static {
        ListMenu.normalIconName = decodeString(new byte[] {});
        ListMenu.selectedIconName = decodeString(new byte[] {});
        ListMenu._tankDescriptions = decodeString(new byte[] { 107, -17, -114, -1, -62, -82, -110, -121, -93, -24, 105, -10, 7, 88, 116, -72, -69, 63, 126, 99, -14, -2, -62, 48, -13, -40, -71, 33, -9, -120, 68, -65, -116, -114, -21, -34, 111, -49, 113, -81, -61, -120, -55, 83, -89, -72, -108, 27, 27, -97, 30, 72, 82, 94, 98, 44, 19, 120, 25, -70, -105, -24, -31, -120, 67, 98, 15, 122, -61, -85, 22, 112, 99, 40, 41, -125, 71, 24, 52, 119, 60, 62, 123, 46, -1, 127, -63, 38, -77, 24, 121, -125, 55, 72, 4, -93, -117, 15, 110, -10, -30, -50, -14, 33, -58, 11, -60, -44, -70, -57, 22, 97, -37, 95, 94, 30, 18, 30, -12, 91, 112, -72, -39, 21, -118, 0, 25, -43 });
        initConstants();
        ListMenu.normalIcon = GameScreen.loadImage(ListMenu.normalIconName);
        ListMenu.selectedIconImage = GameScreen.loadImage(ListMenu.selectedIconName);
    }

    /**
     * On touch screens no hit area is made, because outside taps are handled in handleInput
     * instead.
     */
    public ListMenu() {
        this.hitArea = (GameScreen.touchEnabled ? null : new UiItem(StringTable.titleText, _constants[0], GameScreen.screenWidth - _constants[1], GameScreen.screenHeight - MenuItem.cellHeight + _constants[2]));
        this.pendingAction = null;
        this.positionHistory = new int[_constants[3]];
    }

    /**
     * Lays out a new item list and resets scrolling. An empty list returns early, after the dialog
     * and banner are cleared but before any state changes, so the previous items stay in place.
     */
    public final void setItems(final SyncVector list) {
        this.busy = (_constants[0] != 0);
        this.playSound = (_constants[0] != 0);
        Dialog.current = null;
        Banner.clear();
        if (list.size() == 0) {
            return;
        }
        this.items = list;
        this.itemHeight = _constants[4];
        this.rowHeight = _constants[4];
        for (int i = _constants[0]; i < list.size(); ++i) {
            final UiItem item = (UiItem)list.elementAt(i);
            // Labels wider than the cell minus a margin are split into lines once here, and paint
            // then draws those lines instead of the single label.
            if (BitmapFont.monoFont.getStringWidth(item.label) > this.itemHeight - _constants[5]) {
                item.labels = BitmapFont.monoFont.splitLines(item.label, this.itemHeight - _constants[5]);
            }
        }
        // Spreads the width left over after all cells to place the row. When the row is wider than
        // the screen, so the result is not positive, a fixed margin is used instead.
        this.originX = (GameScreen.screenWidth - list.size() * this.itemHeight) / _constants[6];
        if (this.originX <= 0) {
            this.originX = _constants[2];
        }
        // Places the row above the footer, and higher still on touch screens to leave room for a
        // finger.
        this.baseY = GameScreen.screenHeight - this.rowHeight - (MenuPainter.footerY + _constants[2]);
        if (GameScreen.touchEnabled) {
            this.baseY -= _constants[3];
        }
        this.itemY = this.baseY;
        this.active = (_constants[2] != 0);
        this.selectedIndex = _constants[0];
        // The furthest the row can scroll is its total width minus the screen width, clamped when
        // the row fits on screen.
        ListMenu.maxScroll = this.items.size() * this.itemHeight - GameScreen.screenWidth;
        if (ListMenu.maxScroll < 0) {
            ListMenu.maxScroll = _constants[0];
        }
        ListMenu.scrollPos = _constants[0];
        ListMenu.scrollOffset = _constants[0];
        ListMenu.flingDecay = _constants[7];
        this.contentWidth = list.size() * this.itemHeight - _constants[2];
        if (this.contentWidth > GameScreen.screenWidth - _constants[6]) {
            this.contentWidth = GameScreen.screenWidth - _constants[6];
        }
        // On touch screens nothing starts selected: the index is set to the same value that a drag
        // sets when it clears the selection.
        if (GameScreen.touchEnabled) {
            this.selectedIndex = _constants[8];
        }
    }

    /**
     * Processes one frame of input in a fixed order: key navigation, then the pending edit action,
     * then key-driven scrolling, then outside-touch dismissal, then drag tracking and release. Key
     * flags are cleared at the end so each press is handled once.
     */
    public final void handleInput() {
        if (!this.active) {
            return;
        }
        if (this.cooldown > 0) {
            this.cooldown -= _constants[2];
        }
        boolean b = _constants[0] != 0;
        // Either of two keys moves the selection back, wrapping from the first item to the last.
        // The next branch moves it forward, wrapping from the last item to the first.
        if (GameScreen.keyPressedFlags[_constants[6]] || GameScreen.keyPressedFlags[_constants[9]]) {
            b = (_constants[2] != 0);
            this.selectedIndex -= _constants[2];
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.items.size() - _constants[2];
            }
        }
        else if (GameScreen.keyPressedFlags[_constants[5]] || GameScreen.keyPressedFlags[_constants[10]]) {
            b = (_constants[2] != 0);
            this.selectedIndex += _constants[2];
            if (this.selectedIndex > this.items.size() - _constants[2]) {
                this.selectedIndex = _constants[0];
            }
        }
        else if (GameScreen.keyPressedFlags[_constants[11]]) {
            // The select key runs the pending edit action when there is one, sending it to the
            // world loader when that is its listener and to this object otherwise. With no pending
            // action it starts pendingTimer, so tick fires the selected item a little later.
            if (this.pendingAction != null) {
                if (this.pendingAction.action > 0) {
                    if (this.pendingAction.listener == World.getLoader()) {
                        World.getLoader().invoke(this.pendingAction.action, this.pendingAction.data);
                    }
                    else {
                        this.dispatch(this.pendingAction.action, this.pendingAction.data);
                    }
                }
            }
            else {
                this.pendingTimer = _constants[6];
            }
        }
        else if (GameScreen.keyPressedFlags[_constants[12]]) {
            // The back key dispatches the back action if it has one. Otherwise it starts the same
            // delayed fire as the select key.
            if (this.backAction.action > 0) {
                this.dispatch(this.backAction.action, this.backAction.data);
            }
            else {
                this.pendingTimer = _constants[6];
            }
        }
        else if (!this.busy && (GameScreen.keyPressedFlags[_constants[13]] || MenuItem.isTargetable(this.hitArea))) {
            this.active = (_constants[0] != 0);
            Banner.clear();
            if (this.playSound) {
                PacketSender.getInstance().sendThreeBytes((byte)_constants[2], Actor.getInstance().attackTarget.profile.id, _constants[8], _constants[0]);
                this.playSound = (_constants[0] != 0);
            }
        }
        this.pendingAction = null;
        // Builds the edit action again for key-driven menus whenever the selected label matches a
        // MenuEntry of the given kind. Its action code is the one dispatch handles.
        if (World.menuActive && !GameScreen.touchEnabled && this.selectedIndex != _constants[8]) {
            final UiItem selectedItem = (UiItem)this.items.elementAt(this.selectedIndex);
            final MenuEntry findEntry = MenuManager.getInstance().findEntry(selectedItem.label);
            if (findEntry != null && findEntry.kind == _constants[6]) {
                this.pendingAction = new UiItem(StringTable.editLabel, this, _constants[14], findEntry);
            }
        }
        // After a key move, scrolls so the selected cell sits about mid-screen. For example, with
        // index 3, 60-pixel cells and a 240-pixel screen with 240 / _constants[6] = 120, the
        // target is 3*60 + 60 - 120 = 120, then it is clamped. At the first and last item the
        // offset jumps straight there instead of easing.
        if (b) {
            ListMenu.scrollPos = this.selectedIndex * this.itemHeight + this.itemHeight - GameScreen.screenWidth / _constants[6];
            if (ListMenu.scrollPos > ListMenu.maxScroll) {
                ListMenu.scrollPos = ListMenu.maxScroll;
            }
            if (ListMenu.scrollPos < 0) {
                ListMenu.scrollPos = _constants[0];
            }
            if (this.selectedIndex == this.items.size() - _constants[2] || this.selectedIndex == 0) {
                ListMenu.scrollOffset = ListMenu.scrollPos;
            }
        }
        // A release outside the row, when no drag is running and the cooldown is over, dismisses
        // the menu and consumes the release so nothing else reacts to it.
        if (this.cooldown <= 0 && !this.busy && GameScreen.pointerHeld && !GameScreen.inTouchArea(this.originX, this.baseY, this.contentWidth, this.rowHeight) && !this.dragging) {
            this.touchState = (this.dragTicks = _constants[0]);
            this.dragging = (_constants[0] != 0);
            this.active = (_constants[0] != 0);
            GameScreen.pointerHeld = (_constants[0] != 0);
            return;
        }
        if (GameScreen.pointerDown) {
            // A press inside the row starts a drag. The history is filled with the current X so
            // the first movement measures zero, and any running fling is stopped.
            if (!this.dragging && GameScreen.inTouchArea(this.originX, this.baseY, this.contentWidth, this.rowHeight)) {
                for (int i = _constants[0]; i < this.positionHistory.length; ++i) {
                    this.positionHistory[i] = GameScreen.pointerX;
                }
                this.touchState = GameScreen.pointerX;
                this.dragging = (_constants[2] != 0);
                this.pressedLast = ((this.flingVelocity == 0) ? ((_constants[0] & 0x1) != 0x0) : ((_constants[2] & 0x1) != 0x0));
                this.flingVelocity = _constants[0];
            }
            else if (this.dragging) {
                this.dragTicks += _constants[2];
                // Long press: if the pointer has been held longer than the threshold without
                // moving from where it started, the cell under it is selected. The index comes
                // from the scrolled X divided by the cell width.
                if (this.dragTicks > _constants[11] && this.touchState == GameScreen.pointerX && !this.pressedLast) {
                    final int lastPointerX = GameScreen.pointerX;
                    this.touchState = _constants[15];
                    this.selectedIndex = (ListMenu.scrollPos + lastPointerX - this.originX) / this.itemHeight;
                }
                int n = GameScreen.pointerX - this.positionHistory[_constants[0]];
                // Any movement cancels a selection made by a long press, so the drag scrolls
                // instead.
                if (n != 0 && this.selectedIndex != _constants[8]) {
                    this.selectedIndex = _constants[8];
                }
                int n2 = this.positionHistory.length - _constants[2];
                final int[] positionHistory = this.positionHistory;
                while (n2 > 0) {
                    positionHistory[n2] = positionHistory[n2 - _constants[2]];
                    --n2;
                }
                this.positionHistory[_constants[0]] = GameScreen.pointerX;
                // The content follows the finger, so moving right lowers scrollPos. The target is
                // clamped, but scrollOffset can go past the ends with reduced movement, which
                // gives an elastic overscroll.
                ListMenu.scrollPos -= n;
                if (ListMenu.scrollPos < 0) {
                    ListMenu.scrollPos = _constants[0];
                }
                if (ListMenu.scrollPos > ListMenu.maxScroll) {
                    ListMenu.scrollPos = ListMenu.maxScroll;
                }
                if (ListMenu.scrollOffset < 0 || ListMenu.scrollOffset > ListMenu.maxScroll) {
                    n /= _constants[6];
                }
                ListMenu.scrollOffset -= n;
            }
        }
        // Handles the release at the end of a drag and picks one outcome: a tap, the end of a long
        // press, or a fling or snap-back.
        if (GameScreen.pointerHeld && this.dragging) {
            final int n3 = GameScreen.pointerX - this.positionHistory[_constants[0]];
            GameScreen.pointerHeld = (_constants[0] != 0);
            int n4;
            // A tap is a release with little movement both in the last frame and since the start
            // of the drag. It stops scrolling where it is, selects the cell under the pointer and
            // schedules the fire with a delay of _constants[17].
            if (Trig.abs(n3) < _constants[16] && Trig.abs(GameScreen.pointerX - this.touchState) < _constants[16] && !this.pressedLast) {
                this.flingVelocity = _constants[0];
                ListMenu.scrollPos = ListMenu.scrollOffset;
                this.touchState = _constants[15];
                this.selectedIndex = (ListMenu.scrollPos + GameScreen.pointerX - this.originX) / this.itemHeight;
                this.dragTicks = _constants[0];
                this.pendingTimer = _constants[17];
            }
            else if (this.selectedIndex != _constants[8] && this.dragTicks > _constants[11]) {
                this.dragTicks = _constants[0];
                this.pendingTimer = _constants[2];
            }
            else if (this.selectedIndex == _constants[8] && !this.pressedLast) {
                // When released in overscroll, scrollPos is set back to the nearest bound and tick
                // eases the offset back.
                if (ListMenu.scrollOffset < 0) {
                    ListMenu.scrollPos = _constants[0];
                }
                else if (ListMenu.scrollOffset > ListMenu.maxScroll) {
                    ListMenu.scrollPos = ListMenu.maxScroll;
                }
                else {
                    // The fling speed comes from the sum of the last three per-frame movements. A
                    // sum above _constants[17] or below _constants[18] gives that fixed value, and
                    // anything between gives _constants[0]. The sign is flipped to match the
                    // reversed drag direction.
                    final int n5 = n3 + (this.positionHistory[_constants[0]] - this.positionHistory[_constants[2]]) + (this.positionHistory[_constants[2]] - this.positionHistory[_constants[6]]);
                    if (n5 > _constants[17]) {
                        n4 = _constants[17];
                    }
                    else if (n5 < _constants[18]) {
                        n4 = _constants[18];
                    }
                    else {
                        n4 = _constants[0];
                    }
                    this.flingVelocity = -n4 * _constants[19];
                }
            }
            this.dragging = (_constants[0] != 0);
            this.dragTicks = _constants[0];
            GameScreen.pointerHeld = (_constants[0] != 0);
        }
        GameScreen.resetKeyFlags();
        GameScreen.clearKeyFlags();
    }

    /**
     * Draws every item in the row shifted left by scrollOffset. The two branches differ only in
     * the vertical lift _constants[21] used when touch is off. Any exception while drawing is
     * caught and ignored, and the translation is reset at the start and the end.
     */
    public final void paint(final ScaledGraphics g) {
        try {
            g.translate(-g.getTranslatedX(), -g.getTranslatedY());
            g.translate(-ListMenu.scrollOffset, _constants[0]);
            if (GameScreen.touchEnabled) {
                for (int i = _constants[0]; i < this.items.size(); ++i) {
                    if (i == this.selectedIndex) {
                        g.drawImage(ListMenu.selectedIconImage, this.originX + i * this.itemHeight + _constants[2], this.itemY + _constants[2], _constants[0]);
                    }
                    else {
                        g.drawImage(ListMenu.normalIcon, this.originX + i * this.itemHeight + _constants[2], this.itemY + _constants[2], _constants[0]);
                    }
                    String[] font = ((UiItem)this.items.elementAt(i)).labels;
                    if (font == null) {
                        (font = new String[_constants[2]])[_constants[0]] = ((UiItem)this.items.elementAt(i)).label;
                    }
                    // Centers the label lines vertically in the row, using a line spacing of
                    // _constants[20].
                    final int n = this.itemY + (this.rowHeight - font.length * _constants[20]) / _constants[6] + _constants[2];
                    for (int j = _constants[0]; j < font.length; ++j) {
                        if (World.menuActive) {
                            // While the menu is active, labels that are in the MenuManager history
                            // switch between the caption font and the mono font as GameScreen.tick
                            // cycles, so they blink.
                            if (MenuManager.getInstance().containsHistory(font[j])) {
                                if (GameScreen.tick % _constants[17] > _constants[11]) {
                                    BitmapFont.captionFont.drawString(g, font[j], this.originX + i * this.itemHeight + this.itemHeight / _constants[6] - _constants[6], n + j * _constants[20], _constants[6]);
                                }
                                else {
                                    BitmapFont.monoFont.drawString(g, font[j], this.originX + i * this.itemHeight + this.itemHeight / _constants[6] - _constants[6], n + j * _constants[20], _constants[6]);
                                }
                            }
                            else {
                                BitmapFont.monoFont.drawString(g, font[j], this.originX + i * this.itemHeight + this.itemHeight / _constants[6] - _constants[6], n + j * _constants[20], _constants[6]);
                            }
                        }
                        else {
                            BitmapFont.monoFont.drawString(g, font[j], this.originX + i * this.itemHeight + this.itemHeight / _constants[6] - _constants[6], n + j * _constants[20], _constants[6]);
                        }
                    }
                }
            }
            else {
                for (int n2 = _constants[0]; n2 < this.items.size(); ++n2) {
                    if (n2 == this.selectedIndex) {
                        g.drawImage(ListMenu.selectedIconImage, this.originX + n2 * this.itemHeight + _constants[2], this.itemY + _constants[2] - _constants[21], _constants[0]);
                    }
                    else {
                        g.drawImage(ListMenu.normalIcon, this.originX + n2 * this.itemHeight + _constants[2], this.itemY + _constants[2] - _constants[21], _constants[0]);
                    }
                    String[] font2 = ((UiItem)this.items.elementAt(n2)).labels;
                    if (font2 == null) {
                        (font2 = new String[_constants[2]])[_constants[0]] = ((UiItem)this.items.elementAt(n2)).label;
                    }
                    final int n3 = this.itemY + (this.rowHeight - font2.length * _constants[20]) / _constants[6] + _constants[2] - _constants[21];
                    for (int k = _constants[0]; k < font2.length; ++k) {
                        if (World.menuActive) {
                            if (MenuManager.getInstance().containsHistory(font2[k])) {
                                if (GameScreen.tick % _constants[17] > _constants[11]) {
                                    BitmapFont.captionFont.drawString(g, font2[k], this.originX + n2 * this.itemHeight + this.itemHeight / _constants[6] - _constants[6], n3 + k * _constants[20], _constants[6]);
                                }
                                else {
                                    BitmapFont.monoFont.drawString(g, font2[k], this.originX + n2 * this.itemHeight + this.itemHeight / _constants[6] - _constants[6], n3 + k * _constants[20], _constants[6]);
                                }
                            }
                            else {
                                BitmapFont.monoFont.drawString(g, font2[k], this.originX + n2 * this.itemHeight + this.itemHeight / _constants[6] - _constants[6], n3 + k * _constants[20], _constants[6]);
                            }
                        }
                        else {
                            BitmapFont.monoFont.drawString(g, font2[k], this.originX + n2 * this.itemHeight + this.itemHeight / _constants[6] - _constants[6], n3 + k * _constants[20], _constants[6]);
                        }
                    }
                }
            }
            g.translate(-g.getTranslatedX(), -g.getTranslatedY());
        }
        catch (Exception ex) {}
    }

    /**
     * Advances the animation one frame: fling movement, easing of the drawn offset toward the
     * target, the slide-in of the row, the decay of flingDecay and the countdown that fires the
     * selected item.
     */
    public final void tick() {
        if (this.flingVelocity != 0 && !this.dragging) {
            // Fling steps are applied only while no drag is running. The drawn offset follows
            // directly only while within bounds; at a bound it eases instead.
            ListMenu.scrollPos += this.flingVelocity / _constants[19];
            if (ListMenu.scrollPos < 0) {
                ListMenu.scrollPos = _constants[0];
            }
            else if (ListMenu.scrollPos > ListMenu.maxScroll) {
                ListMenu.scrollPos = ListMenu.maxScroll;
            }
            else {
                ListMenu.scrollOffset = ListMenu.scrollPos;
            }
            // Scales the speed by _constants[22] / _constants[17] each frame and sets it to zero
            // once it falls between _constants[23] and _constants[19].
            this.flingVelocity = this.flingVelocity * _constants[22] / _constants[17];
            if (this.flingVelocity < _constants[19] && this.flingVelocity > _constants[23]) {
                this.flingVelocity = _constants[0];
            }
        }
        if (ListMenu.scrollOffset != ListMenu.scrollPos && !this.dragging) {
            // Spring-style easing: the remaining distance, shifted left, is added into
            // scrollDelta. The high part moves the offset and the mask keeps the low bits as a
            // remainder for the next frame.
            this.scrollAccel = (ListMenu.scrollPos - ListMenu.scrollOffset << _constants[6]);
            this.scrollDelta += this.scrollAccel;
            ListMenu.scrollOffset += this.scrollDelta >> _constants[9];
            this.scrollDelta &= _constants[24];
        }
        if (this.itemY > this.baseY) {
            // Moves the row a shifted fraction of the remaining gap, with a minimum step of
            // _constants[2], so it always reaches baseY.
            int n = this.itemY - this.baseY >> _constants[2];
            if (n <= 0) {
                n = _constants[2];
            }
            this.itemY -= n;
        }
        if (ListMenu.flingDecay != 0) {
            ListMenu.flingDecay >>= _constants[2];
            if (ListMenu.flingDecay < 0) {
                ListMenu.flingDecay = _constants[0];
            }
        }
        // While counting down, World.menuActive is forced off each frame. At zero the menu closes
        // and the selected item's action fires, but only when the index is not negative.
        if (this.pendingTimer > 0) {
            this.pendingTimer -= _constants[2];
            World.menuActive = (_constants[0] != 0);
            if (this.pendingTimer == 0) {
                this.active = (_constants[0] != 0);
                UiItem item = null;
                if (this.selectedIndex >= 0 && (item = (UiItem)this.items.elementAt(this.selectedIndex)) != null) {
                    item.fireAction();
                }
            }
        }
    }

    /**
     * Unpacks a string whose last two bytes store a checksum. Each byte is XORed with i*13 and
     * with a key byte at (i*7+3) & 15, then the key byte at i & 15 is subtracted. A rolling hash,
     * multiplying by 31 modulo 65536, must equal the stored checksum. Otherwise, or if UTF-8
     * decoding fails, the result is the empty string.
     */
    private static String decodeString(final byte[] array) {
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = { 98, -73, 35, 9, -25, 51, -36, -12, -47, -66, 85, 26, 111, 0, -15, 17 };
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ i * 13 & 0xFF ^ array3[i * 7 + 3 & 0xF] & 0xFF) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = n2 * 31 + (array2[j] & 0xFF) & 0xFFFF;
        }
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Builds one int from each group of four characters, with the first character in the highest
     * byte. Any characters left after the last full group of four are ignored.
     */
    private static void initConstants() {
        final String tankDescriptions = ListMenu._tankDescriptions;
        ListMenu._constants = new int[tankDescriptions.length() / 4];
        for (int i = 0; i < ListMenu._constants.length; ++i) {
            ListMenu._constants[i] = (tankDescriptions.charAt(i * 4) << 24 | tankDescriptions.charAt(i * 4 + 1) << 16 | tankDescriptions.charAt(i * 4 + 2) << 8 | tankDescriptions.charAt(i * 4 + 3));
        }
    }

    @Override
    public final void dispatch(final int i, final Object o) {
        if (i == _constants[14]) {
            final MenuEntry removed = (MenuEntry)o;
            this.items.removeAllElements();
            MenuManager.getInstance().removeHistory(removed.name);
            MenuManager.getInstance().entries.removeElement(removed);
            for (int j = _constants[0]; j < MenuManager.getInstance().entries.size(); ++j) {
                final MenuEntry entry = (MenuEntry)MenuManager.getInstance().entries.elementAt(j);
                // Each remaining entry becomes an item whose data is its position in the entry
                // list, and a cancel item is added at the end.
                this.items.addElement(new UiItem(entry.name, null, _constants[25], new Integer(j)));
            }
            this.items.addElement(new UiItem(StringTable.cancelLabel, null, _constants[26], null));
            for (int k = _constants[0]; k < this.items.size(); ++k) {
                final UiItem item = (UiItem)this.items.elementAt(k);
                if (BitmapFont.monoFont.getStringWidth(item.label) > this.itemHeight - _constants[5]) {
                    item.labels = BitmapFont.monoFont.splitLines(item.label, this.itemHeight - _constants[5]);
                }
            }
            // Recomputes the scroll range for the shorter list, then scrolls to the current index
            // using the same centering as key navigation.
            ListMenu.maxScroll = this.items.size() * this.itemHeight - GameScreen.screenWidth;
            ListMenu.scrollPos = this.selectedIndex * this.itemHeight + this.itemHeight - GameScreen.screenWidth / _constants[6];
            if (ListMenu.scrollPos > ListMenu.maxScroll) {
                ListMenu.scrollPos = ListMenu.maxScroll;
            }
            if (ListMenu.scrollPos < 0) {
                ListMenu.scrollPos = _constants[0];
            }
            if (this.selectedIndex == this.items.size() - _constants[2] || this.selectedIndex == 0) {
                ListMenu.scrollOffset = ListMenu.scrollPos;
            }
        }
    }

    /**
     * Touch screens only, and only when there are items, does this select the first index. Other
     * cases leave the selection unchanged.
     */
    public final void resetSelection() {
        if (GameScreen.touchEnabled && this.items != null && this.items.size() > 0) {
            this.selectedIndex = _constants[0];
        }
    }
}
