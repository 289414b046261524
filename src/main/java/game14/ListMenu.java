/*
 * A horizontally scrolling row of UiElement items drawn along the bottom of the screen, driven
 * each frame by handleInput and updateScroll and drawn by paintItems. setItems installs a list and
 * computes its layout. handleInput turns keys and pointer events into selection changes, drags,
 * taps, long presses and flings, and closes the menu. updateScroll eases the static scroll
 * position toward targetScroll, decays flings, slides the row up to bottomY and fires the selected
 * item's action once delayTicks runs out. Layout values, key indices and thresholds come from the
 * static constants table, which the static initializer builds before any instance exists.
 */
package game14;

import javax.microedition.lcdui.Image;

public final class ListMenu implements EventHandler {

    private static String selectedImagePath;
    /**
     * Detail entry rebuilt on every handleInput call from the highlighted MenuItem; when set, the
     * confirm key runs its action instead of the selected item's.
     */
    private UiElement pendingItem;
    private static int targetScroll;
    private boolean moving;
    private static int opaqueGuard;
    private int startX;
    public int selectedIndex;
    /**
     * Recent pointer x samples, newest at the front and shifted back once per frame while
     * dragging; the release code reads them to estimate fling speed.
     */
    private int[] history;
    private int scrollDelta;
    private int listY;
    /**
     * Holds the pointer x where the current touch began, so a later position can be compared with
     * it for tap and long-press tests; it is set to constants[15] once a touch has chosen an item.
     */
    private int touchState;
    private int bottomY;
    /**
     * Scroll speed left by a fling; updateScroll adds a fraction of it to targetScroll every frame
     * and shrinks it until it falls inside a dead band.
     */
    private int flingVelocity;
    /**
     * The scroll fields are static, so every ListMenu instance shares one scroll position, target
     * and limit.
     */
    private static int scrollPos;
    private SyncVector items;
    /**
     * Frames the pointer has been held during the current drag; past constants[11] a motionless
     * press counts as a long press.
     */
    private int holdTicks;
    private static int maxScroll;
    /**
     * Countdown until the selected item's action fires in updateScroll; handleInput and taps set
     * it instead of firing at once.
     */
    private int delayTicks;
    /**
     * Fixed-point remainder that carries sub-step easing progress from one frame to the next.
     */
    private int scrollAccum;
    private static int fadeTicks;
    /**
     * True when the touch began while a fling was running, so that touch only stops the fling and
     * never selects an item.
     */
    private boolean wasHeld;
    private int contentWidth;
    private static String normalImagePath;
    private int itemHeight;
    private int rowHeight;
    private UiElement homeItem;
    /**
     * This initializer reads constants, which is safe because the static block has filled the
     * table before any instance is built.
     */
    private UiElement cancelItem = new UiElement(StringConstants.cancelLabel, constants[0]);
    private static int[] constants;
    private static Image normalIcon;
    private static String constantTableSource;
    boolean inputBlocked;
    public byte cooldown;
    private static Image selectedIcon;

    /**
     * Gates handleInput completely: while false no keys or pointer events are handled. The close
     * paths and the end of the action countdown assign it, and setItems assigns it again.
     */
    public boolean needsRedraw;

    public boolean menuOpen;

    static {
        // initStrings must run first, because initConstants parses the constantTableSource string
        // that it decodes.
        initStrings();
        initConstants();
        normalIcon = GameView.loadImage(normalImagePath);
        selectedIcon = GameView.loadImage(selectedImagePath);
    }

    /**
     * Builds the home entry only without touch, placed at the bottom right above the GameScreen3
     * item band. It also sizes the pointer history from the table.
     */
    public ListMenu() {
        if (GameView.hasTouch) {
            homeItem = null;
        } else {
            homeItem = new UiElement(StringConstants.homeLabel, constants[0], GameView.screenWidth - constants[1], GameView.screenHeight - GameScreen3.itemHeight + constants[2]);
        }
        pendingItem = null;
        history = new int[constants[3]];
    }


    /**
     * Resets the translation to the origin, then shifts left by scrollPos so items move as the row
     * scrolls. Each item gets an icon at startX plus its index times itemHeight, with its label
     * lines centred in the row below it. The touch and non-touch branches differ only by the
     * constants[21] vertical lift. An exception stops drawing for this frame without leaving the
     * method.
     */
    public final void paintItems(Painter g) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        try {
            g.translate(-g.getOffsetX(), -g.getOffsetY());
            g.translate(-scrollPos, constants[0]);
            if (GameView.hasTouch) {
                for (int i = constants[0]; i < items.size(); i++) {
                    if (i == selectedIndex) {
                        g.drawImage(selectedIcon, startX + i * itemHeight + constants[2], listY + constants[2], constants[0]);
                    } else {
                        g.drawImage(normalIcon, startX + i * itemHeight + constants[2], listY + constants[2], constants[0]);
                    }
                    String[] lines;
                    // Items without wrapped lines are drawn as a one-line array built from their
                    // text.
                    if ((lines = ((UiElement) items.elementAt(i)).lines) == null) {
                        lines = new String[constants[2]];
                        lines[constants[0]] = ((UiElement) items.elementAt(i)).text;
                    }
                    // First baseline, placed so the block of lines sits vertically centred in
                    // rowHeight with constants[20] between baselines; more lines give a higher
                    // start.
                    int descent = listY + (rowHeight - lines.length * constants[20]) / constants[6] + constants[2];
                    for (int line = constants[0]; line < lines.length; line++) {
                        // With highlighting on, lines the MenuController reports as hidden blink
                        // by switching fonts on frameCounter modulo constants[17]; all other lines
                        // use subtitleFont.
                        if (World.highlightEnabled) {
                            if (MenuController.getInstance().isHidden(lines[line])) {
                                if (GameView.frameCounter % constants[17] > constants[11]) {
                                    SubtitleFontHolder.menuFont.drawString(g, lines[line], startX + i * itemHeight + itemHeight / constants[6] - constants[6], descent + line * constants[20], constants[6]);
                                } else {
                                    SubtitleFontHolder.subtitleFont.drawString(g, lines[line], startX + i * itemHeight + itemHeight / constants[6] - constants[6], descent + line * constants[20], constants[6]);
                                }
                            } else {
                                SubtitleFontHolder.subtitleFont.drawString(g, lines[line], startX + i * itemHeight + itemHeight / constants[6] - constants[6], descent + line * constants[20], constants[6]);
                            }
                        } else {
                            SubtitleFontHolder.subtitleFont.drawString(g, lines[line], startX + i * itemHeight + itemHeight / constants[6] - constants[6], descent + line * constants[20], constants[6]);
                        }
                    }
                }
            } else {
                for (int i = constants[0]; i < items.size(); i++) {
                    if (i == selectedIndex) {
                        g.drawImage(selectedIcon, startX + i * itemHeight + constants[2], listY + constants[2] - constants[21], constants[0]);
                    } else {
                        g.drawImage(normalIcon, startX + i * itemHeight + constants[2], listY + constants[2] - constants[21], constants[0]);
                    }
                    String[] lines;
                    if ((lines = ((UiElement) items.elementAt(i)).lines) == null) {
                        lines = new String[constants[2]];
                        lines[constants[0]] = ((UiElement) items.elementAt(i)).text;
                    }
                    int descent = listY + (rowHeight - lines.length * constants[20]) / constants[6] + constants[2] - constants[21];
                    for (int line = constants[0]; line < lines.length; line++) {
                        if (World.highlightEnabled) {
                            if (MenuController.getInstance().isHidden(lines[line])) {
                                if (GameView.frameCounter % constants[17] > constants[11]) {
                                    SubtitleFontHolder.menuFont.drawString(g, lines[line], startX + i * itemHeight + itemHeight / constants[6] - constants[6], descent + line * constants[20], constants[6]);
                                } else {
                                    SubtitleFontHolder.subtitleFont.drawString(g, lines[line], startX + i * itemHeight + itemHeight / constants[6] - constants[6], descent + line * constants[20], constants[6]);
                                }
                            } else {
                                SubtitleFontHolder.subtitleFont.drawString(g, lines[line], startX + i * itemHeight + itemHeight / constants[6] - constants[6], descent + line * constants[20], constants[6]);
                            }
                        } else {
                            SubtitleFontHolder.subtitleFont.drawString(g, lines[line], startX + i * itemHeight + itemHeight / constants[6] - constants[6], descent + line * constants[20], constants[6]);
                        }
                    }
                }
            }
            g.translate(-g.getOffsetX(), -g.getOffsetY());
        } catch (Exception e) {
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields an empty string.
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // The last two bytes are a big-endian 16-bit checksum, not payload, so the output is two
        // bytes shorter than the input.
        int length = encoded.length - 2;
        byte[] result = new byte[length];
        // key placeholder
        byte[] key = new byte[16];
        for (int n = 0; n < length; n++) {
            // Each output byte mixes the input byte with a term from its position and one key byte
            // by XOR, then subtracts a second key byte modulo 256.
            result[n] = (byte) ((encoded[n] & 0xFF ^ (int) ((n * 13) & 0xFF) ^ key[(n * 7 + 3) & 0xF] & 0xFF) - (key[n & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int n = 0; n < length; n++) {
            // Rolling hash of the output kept to 16 bits: for the output bytes 1 and 2 it gives 1,
            // then 1*31+2 = 33, which the trailer bytes 0x00 0x21 would match.
            sum = sum * 31 + (result[n] & 0xFF) & 0xFFFF;
        }
        int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }


    public final void updateScroll() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Fling motion runs only when no drag is active. Until the next clamp, the shared
        // scrollPos follows targetScroll only while the target is inside 0..maxScroll.
        if (0 != flingVelocity && !moving) {
            if (0 > (targetScroll += flingVelocity / constants[19])) {
                targetScroll = constants[0];
            } else if (targetScroll > maxScroll) {
                targetScroll = maxScroll;
            } else {
                scrollPos = targetScroll;
            }
            // Scales the velocity by constants[22]/constants[17] each frame and zeroes it once it
            // falls between constants[23] and constants[19], so a fling stops instead of creeping.
            flingVelocity = flingVelocity * constants[22] / constants[17];
            if (flingVelocity < constants[19] && flingVelocity > constants[23]) {
                flingVelocity = constants[0];
            }
        }
        // ease the scroll position towards the target using a fixed-point accumulator
        if (scrollPos != targetScroll && !moving) {
            // The shifted difference is added to the accumulator and only its high part moves
            // scrollPos; the mask keeps the leftover bits for the next frame, so slow approaches
            // still progress.
            scrollDelta = targetScroll - scrollPos << constants[6];
            scrollAccum += scrollDelta;
            scrollPos += scrollAccum >> constants[9];
            scrollAccum &= constants[24];
        }
        // After setItems places the row at bottomY, listY moves a shifted fraction of the
        // remaining gap each frame. The step never drops below constants[2], so the row keeps
        // moving until it is no longer below bottomY.
        if (listY > bottomY) {
            int offset;
            if ((offset = listY - bottomY >> constants[2]) <= 0) {
                offset = constants[2];
            }
            listY -= offset;
        }
        if (0 != fadeTicks) {
            if (0 > (fadeTicks >>= constants[2])) {
                fadeTicks = constants[0];
            }
        }
        // During the countdown the highlight flag is overwritten every frame. The action fires
        // only on the frame the counter reaches exactly zero, and only for a real index with a
        // non-null element.
        if (delayTicks > 0) {
            delayTicks -= constants[2];
            World.highlightEnabled = constants[0] != 0;
            if (0 == delayTicks) {
                needsRedraw = constants[0] != 0;
                UiElement item;
                if (selectedIndex >= 0 && null != (item = (UiElement) items.elementAt(selectedIndex))) {
                    item.fireAction();
                }
            }
        }
    }



    public final void resetSelection() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Only touch mode with a non-empty list moves the selection to the first entry; otherwise
        // the index is left as it is.
        if (GameView.hasTouch && items != null && items.size() > 0) {
            selectedIndex = constants[0];
        }
    }

    // Unpacks the constant table: every four chars form one int.
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String table = constantTableSource;
        // Chars past the last full group of four are ignored.
        int length = table.length() / 4;
        constants = new int[length];
        for (int index = 0; index < length; index++) {
            // Big-endian packing of four chars into one int: the chars 0, 0, 1, 2 give 1<<8 | 2 =
            // 258.
            constants[index] = (table.charAt(index * 4) << 24) | (table.charAt(index * 4 + 1) << 16) | (table.charAt(index * 4 + 2) << 8) | table.charAt(index * 4 + 3);
        }
    }


    @Override
    public final void onAction(int event, Object data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Only the detail action created in handleInput is handled: the chosen MenuItem is dropped
        // from the controller and its key unhidden. The row is then rebuilt from the controller's
        // remaining items plus a back entry.
        if (event == constants[14]) {
            MenuItem item = (MenuItem) data;
            items.removeAllElements();
            MenuController.getInstance().unhideKey(item.key);
            MenuController.getInstance().items.removeElement(item);
            for (int index = constants[0]; index < MenuController.getInstance().items.size(); index++) {
                MenuItem entry = (MenuItem) MenuController.getInstance().items.elementAt(index);
                // Each rebuilt entry carries its index in the controller list as payload.
                items.addElement(new UiElement(entry.key, null, constants[25], Integer.valueOf(index)));
            }
            items.addElement(new UiElement(StringConstants.backLabel, null, constants[26], null));
            for (int index = constants[0]; index < items.size(); index++) {
                UiElement element;
                // Labels wider than an item cell minus the constants[5] margin are wrapped to fit.
                if (SubtitleFontHolder.subtitleFont.stringWidth((element = (UiElement) items.elementAt(index)).text) > itemHeight - constants[5]) {
                    element.lines = SubtitleFontHolder.subtitleFont.wrapLines(element.text, itemHeight - constants[5]);
                }
            }
            maxScroll = items.size() * itemHeight - GameView.screenWidth;
            // Aims the target so the selected item's right edge sits at mid-screen, clamped to
            // 0..maxScroll. At either end of the list the position jumps straight there instead of
            // easing.
            if ((targetScroll = selectedIndex * itemHeight + itemHeight - GameView.screenWidth / constants[6]) > maxScroll) {
                targetScroll = maxScroll;
            }
            if (0 > targetScroll) {
                targetScroll = constants[0];
            }
            if (selectedIndex == items.size() - constants[2] || selectedIndex == 0) {
                scrollPos = targetScroll;
            }
        }
    }


    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        normalImagePath = decodeString(new byte[]{});
        selectedImagePath = decodeString(new byte[]{});
        byte[] encoded = new byte[]{
            107,-17,-114,-1,-62,-82,-110,-121,-93,-24,105,-10,7,88,116,-72,-69,63,126,99,-14,-2,-62,48,-13,
            -40,-71,33,-9,-120,68,-65,-116,-114,-21,-34,111,-49,113,-81,-61,-120,-55,83,-89,-72,-108,27,27,-97,
            30,72,82,94,98,44,19,120,25,-70,-105,-24,-31,-120,67,98,15,122,-61,-85,22,112,99,40,41,-125,
            71,24,52,119,60,62,123,46,-1,127,-63,38,-77,24,121,-125,55,72,4,-93,-117,15,110,-10,-30,-50,
            -14,33,-58,11,-60,-44,-70,-57,22,97,-37,95,94,30,18,30,-12,91,112,-72,-39,21,-118,0,25,-43
        };
        constantTableSource = decodeString(encoded);
    }

    public final void setItems(SyncVector newItems) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // These flags are cleared even for an empty list; the layout and selection are kept from
        // the previous list in that case.
        inputBlocked = constants[0] != 0;
        menuOpen = constants[0] != 0;
        Logger2.instance = null;
        TitleBar.reset();
        if (newItems.size() != 0) {
            items = newItems;
            itemHeight = constants[4];
            rowHeight = constants[4];
            for (int index = constants[0]; index < newItems.size(); index++) {
                UiElement element;
                if (SubtitleFontHolder.subtitleFont.stringWidth((element = (UiElement) newItems.elementAt(index)).text) > itemHeight - constants[5]) {
                    element.lines = SubtitleFontHolder.subtitleFont.wrapLines(element.text, itemHeight - constants[5]);
                }
            }
            // Centres the row horizontally: 5 items of pitch 40 on a 240-wide screen leave a
            // margin of 40, divided by constants[6]. A row wider than the screen gets the small
            // fixed start constants[2].
            if ((startX = (GameView.screenWidth - newItems.size() * itemHeight) / constants[6]) <= 0) {
                startX = constants[2];
            }
            // The row rests above the UiPainter border, raised by a further constants[3] on touch
            // screens.
            bottomY = GameView.screenHeight - rowHeight - (UiPainter.sizeBorder + constants[2]);
            if (GameView.hasTouch) {
                bottomY -= constants[3];
            }
            listY = bottomY;
            needsRedraw = constants[2] != 0;
            selectedIndex = constants[0];
            // For example, 8 items of pitch 40 on a 240-wide screen give 320 - 240 = 80 of scroll;
            // a row narrower than the screen gives zero.
            maxScroll = items.size() * itemHeight - GameView.screenWidth;
            if (0 > maxScroll) {
                maxScroll = constants[0];
            }
            targetScroll = constants[0];
            scrollPos = constants[0];
            // fadeTicks starts here and updateScroll halves it by shifting each frame until it
            // reaches zero.
            fadeTicks = constants[7];
            // Width of the touch-sensitive area, capped to the screen minus a margin; handleInput
            // uses it with startX, bottomY and rowHeight for hit tests.
            contentWidth = newItems.size() * itemHeight - constants[2];
            if (contentWidth > GameView.screenWidth - constants[6]) {
                contentWidth = GameView.screenWidth - constants[6];
            }
            // On touch screens nothing is selected until the user taps; constants[8] is the marker
            // value that the highlight lookup skips.
            if (GameView.hasTouch) {
                selectedIndex = constants[8];
            }
        }
    }

    public final void handleInput() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (needsRedraw) {
            if (0 < cooldown) {
                cooldown -= constants[2];
            }
            int moved = constants[0];
            // Two keys each step the selection back or forward, wrapping from the first entry to
            // the last and back.
            if (GameView.keyPressed[constants[6]] || GameView.keyPressed[constants[9]]) {
                moved = constants[2];
                selectedIndex -= constants[2];
                if (0 > selectedIndex) {
                    selectedIndex = items.size() - constants[2];
                }
            } else if (GameView.keyPressed[constants[5]] || GameView.keyPressed[constants[10]]) {
                moved = constants[2];
                selectedIndex += constants[2];
                if (selectedIndex > items.size() - constants[2]) {
                    selectedIndex = constants[0];
                }
            } else if (GameView.keyPressed[constants[11]]) {
                // A pending detail entry goes to the current unit when that unit is its handler,
                // otherwise to onAction; without one, confirm schedules the selected item's action
                // for updateScroll.
                if (null != pendingItem) {
                    if (pendingItem.actionId > 0) {
                        if (pendingItem.handler == World.getCurrentUnit()) {
                            World.getCurrentUnit().handleAction(pendingItem.actionId, pendingItem.payload);
                        } else {
                            onAction(pendingItem.actionId, pendingItem.payload);
                        }
                    }
                } else {
                    delayTicks = constants[6];
                }
            } else if (GameView.keyPressed[constants[12]]) {
                // The cancel key runs the cancel entry's action if it has one, or else falls back
                // to the delayed action of the selected item.
                if (cancelItem.actionId > 0) {
                    onAction(cancelItem.actionId, cancelItem.payload);
                } else {
                    delayTicks = constants[6];
                }
            } else if (!inputBlocked && (GameView.keyPressed[constants[13]] || GameScreen3.canSelect(homeItem))) {
                needsRedraw = constants[0] != 0;
                TitleBar.reset();
                if (menuOpen) {
                    ServerPacketSender.getInstance().sendFourBytes((byte) constants[2], Unit.getInstance().selectedSquad.squadInfo.id, constants[8], constants[0]);
                    menuOpen = constants[0] != 0;
                }
            }
            // The pending entry is cleared here and recreated each frame, so it only exists while
            // a MenuItem of type constants[6] is highlighted on a non-touch device.
            pendingItem = null;
            if (World.highlightEnabled && !GameView.hasTouch && selectedIndex != constants[8]) {
                UiElement selected = (UiElement) items.elementAt(selectedIndex);
                MenuItem item;
                if (null != (item = MenuController.getInstance().findItem(selected.text)) && item.type == constants[6]) {
                    pendingItem = new UiElement(StringConstants.detailLabel, this, constants[14], item);
                }
            }
            // Key moves recompute the scroll target in the same way as onAction.
            if (0 != moved) {
                if ((targetScroll = selectedIndex * itemHeight + itemHeight - GameView.screenWidth / constants[6]) > maxScroll) {
                    targetScroll = maxScroll;
                }
                if (0 > targetScroll) {
                    targetScroll = constants[0];
                }
                if (selectedIndex == items.size() - constants[2] || selectedIndex == 0) {
                    scrollPos = targetScroll;
                }
            }
            // a release outside the list closes it
            if (cooldown <= 0 && !inputBlocked && GameView.pointerDragged && !GameView.isPointerInRect(startX, bottomY, contentWidth, rowHeight) && !moving) {
                holdTicks = touchState = constants[0];
                moving = constants[0] != 0;
                needsRedraw = constants[0] != 0;
                GameView.pointerDragged = constants[0] != 0;
                return;
            }
            if (GameView.pointerDown) {
                if (!moving && GameView.isPointerInRect(startX, bottomY, contentWidth, rowHeight)) {
                    // A new touch on the row fills the whole history with the start x, so the
                    // first velocity estimate sees no movement.
                    for (int i = constants[0]; i < history.length; i++) {
                        history[i] = GameView.pointerX;
                    }
                    touchState = GameView.pointerX;
                    moving = constants[2] != 0;
                    // Remembers whether a fling was running before zeroing it.
                    wasHeld = 0 != flingVelocity ? (constants[2] & 1) != 0 : (constants[0] & 1) != 0;
                    flingVelocity = constants[0];
                } else if (moving) {
                    // Long press: after constants[11] frames with the pointer still at its start
                    // x, the item under the pointer is selected.
                    if (constants[11] < (holdTicks += constants[2])) {
                        if (touchState == GameView.pointerX && !wasHeld) {
                            touchState = constants[15];
                            selectedIndex = (targetScroll + GameView.pointerX - startX) / itemHeight;
                        }
                    }
                    int scrollDiff;
                    // Any horizontal motion since the last frame cancels the selection, so
                    // dragging never leaves an item chosen.
                    if (0 != (scrollDiff = GameView.pointerX - history[constants[0]])) {
                        if (selectedIndex != constants[8]) {
                            selectedIndex = constants[8];
                        }
                    }
                    // Shifts the samples back one slot and stores the newest x at the front.
                    for (int i = history.length - constants[2]; i > 0; i--) {
                        history[i] = history[i - constants[2]];
                    }
                    history[constants[0]] = GameView.pointerX;
                    if ((targetScroll -= scrollDiff) < 0) {
                        targetScroll = constants[0];
                    }
                    if (targetScroll > maxScroll) {
                        targetScroll = maxScroll;
                    }
                    // Outside the scroll limits the drag moves the view by only a fraction of the
                    // finger motion, constants[6] times less, while the target stays clamped, so
                    // updateScroll pulls it back after release.
                    if (0 > scrollPos || scrollPos > maxScroll) {
                        scrollDiff /= constants[6];
                    }
                    scrollPos -= scrollDiff;
                }
            }
            if (GameView.pointerDragged && moving) {
                int scrollDiff = GameView.pointerX - history[constants[0]];
                GameView.pointerDragged = constants[0] != 0;
                // A release close to both the previous sample and the touch start counts as a tap.
                // The tapped index is (targetScroll + pointerX - startX) / itemHeight, for example
                // (100 + 70 - 10) / 40 = 4, and its action runs after constants[17] frames.
                if (TrigMath.abs(scrollDiff) < constants[16] && TrigMath.abs(GameView.pointerX - touchState) < constants[16] && !wasHeld) {
                    // a tap selects the item under the pointer
                    flingVelocity = constants[0];
                    targetScroll = scrollPos;
                    touchState = constants[15];
                    selectedIndex = (targetScroll + GameView.pointerX - startX) / itemHeight;
                    holdTicks = constants[0];
                    delayTicks = constants[17];
                } else if (selectedIndex != constants[8] && constants[11] < holdTicks) {
                    holdTicks = constants[0];
                    delayTicks = constants[2];
                } else if (selectedIndex == constants[8] && !wasHeld) {
                    if (0 > scrollPos) {
                        targetScroll = constants[0];
                    } else if (scrollPos > maxScroll) {
                        targetScroll = maxScroll;
                    } else {
                        // The three differences add up to pointerX minus history[constants[6]],
                        // the distance moved over the last few frames. Beyond the two thresholds
                        // it picks a fixed velocity opposite to the finger's direction, because
                        // dragging right scrolls toward smaller positions.
                        scrollDiff = GameView.pointerX - history[constants[0]] + (history[constants[0]] - history[constants[2]]) + (history[constants[2]] - history[constants[6]]);
                        int sign;
                        if (scrollDiff > constants[17]) {
                            sign = constants[17];
                        } else if (scrollDiff < constants[18]) {
                            sign = constants[18];
                        } else {
                            sign = constants[0];
                        }
                        flingVelocity = -sign * constants[19];
                    }
                }
                moving = constants[0] != 0;
                holdTicks = constants[0];
                GameView.pointerDragged = constants[0] != 0;
            }
            // Clearing the key state here makes each press act once instead of repeating on later
            // frames.
            GameView.resetKeyPressed();
            GameView.clearKeyStates();
        }
    }
}
