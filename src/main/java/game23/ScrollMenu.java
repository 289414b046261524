/*
 * Runs a horizontally scrolling row of icon buttons near the bottom of the screen, driven by keys
 * or by pointer drags. setItems loads and lays out the ActionButton list, and handleInput moves
 * the selection, starts drags, and turns releases into taps, hold-selections or flings that arm
 * pressTimer or flingSpeed. updateScroll eases scrollPos toward scrollTarget, decays the fling,
 * slides the row into place and fires the selected button when pressTimer runs out, while paint
 * draws icons and wrapped labels shifted by scrollPos. Every layout number comes from a constants
 * table that the static initializer unpacks from an encoded byte array. scrollPos, scrollTarget,
 * maxScroll and bounceDecay are static, so all instances share them.
 */
package game23;

import javax.microedition.lcdui.Image;

public final class ScrollMenu implements Callback
{
    /**
     * Buttons shown in the row; index i is drawn at originX + i * itemHeight, so itemHeight acts
     * as the horizontal stride.
     */
    private SyncVector items;
    /**
     * Index into items, or constants[8] while nothing is selected; handleInput and updateScroll
     * check for that value before calling elementAt.
     */
    public int selectedIndex;
    boolean locked;
    public boolean soundPending;
    public boolean active;
    /**
     * Frames during which handleInput will not treat a pointer release outside the row as closing
     * the menu; it counts down once per active frame.
     */
    public byte inputDelay;
    private int holdCounter;
    /**
     * Fling velocity, scaled by constants[19]; updateScroll divides by the same factor before
     * adding it to scrollTarget.
     */
    private int flingSpeed;
    private int originX;
    /**
     * Current top of the row; updateScroll slides it toward listBottom.
     */
    private int itemY;
    private int listBottom;
    /**
     * Largest scroll offset, which is the row width minus the screen width.
     */
    private static int maxScroll;
    /**
     * Position that scrolling eases toward; drags, key moves and flings change this value rather
     * than scrollPos.
     */
    private static int scrollTarget;
    /**
     * Offset actually drawn; during a drag it may go past 0 or maxScroll, and updateScroll pulls
     * it back.
     */
    private static int scrollPos;
    private int scrollStep;
    private int scrollAccel;
    private static int bounceDecay;
    private int itemHeight;
    private int viewHeight;
    private boolean dragging;
    /**
     * Holds the pointer X where a drag began, or constants[15] once the drag has been used as a
     * tap or hold-selection.
     */
    private int tapState;
    /**
     * Set when a drag begins while a fling is still running, so that touch only stops the list and
     * never counts as a tap or a new fling.
     */
    private boolean reversed;
    /**
     * Width of the hit box for pointer input, capped so it never reaches past the screen.
     */
    private int maxTravel;
    /**
     * Countdown that updateScroll decrements; when it reaches zero, the selected button fires.
     */
    private int pressTimer;
    private ActionButton backCommand;
    private ActionButton pendingCommand;
    /**
     * Recent pointer X values, with index 0 the newest; they are used for drag deltas and fling
     * velocity.
     */
    private int[] positionHistory;
    /**
     * The static initializer has already filled constants before this instance field is built.
     */
    private ActionButton fireCommand = new ActionButton(StringTable2.selectLabel, constants[0]);
    
    private static String iconName;
    private static String selectedIconName;
    private static Image normalIcon;
    private static Image selectedIcon;
    
    private static int[] constants;
    private static String encodedConstants;
    
    /**
     * Decodes the two icon names and the packed constants string; initConstants reads
     * encodedConstants, so this call must come first.
     */
    private static void initEncoded() {
        iconName = decodeString(new byte[]{});
        selectedIconName = decodeString(new byte[]{});
        byte[] data = {107, -17, -114, -1, -62, -82, -110, -121, -93, -24, 105,
            -10, 7, 88, 116, -72, -69, 63, 126, 99, -14, -2, -62, 48, -13, -40,
            -71, 33, -9, -120, 68, -65, -116, -114, -21, -34, 111, -49, 113,
            -81, -61, -120, -55, 83, -89, -72, -108, 27, 27, -97, 30, 72, 82,
            94, 98, 44, 19, 120, 25, -70, -105, -24, -31, -120, 67, 98, 15,
            122, -61, -85, 22, 112, 99, 40, 41, -125, 71, 24, 52, 119, 60, 62,
            123, 46, -1, 127, -63, 38, -77, 24, 121, -125, 55, 72, 4, -93,
            -117, 15, 110, -10, -30, -50, -14, 33, -58, 11, -60, -44, -70, -57,
            22, 97, -37, 95, 94, 30, 18, 30, -12, 91, 112, -72, -39, 21, -118,
            0, 25, -43
        };
        encodedConstants = decodeString(data);
    }
    
    static {
        // Order matters here: decoding first, then unpacking the constants, then loading the icons
        // by their decoded names.
        initEncoded();
        initConstants();
        normalIcon = GameScreen.loadImage(iconName);
        selectedIcon = GameScreen.loadImage(selectedIconName);
    }

    public ScrollMenu() {
        // In touch mode there is no back button; otherwise the button sits near the bottom-right
        // corner, above PlayScreen.boxHeight.
        backCommand = GameScreen.touchMode ? null : new ActionButton(StringTable2.backLabel, constants[0], GameScreen.screenWidth - constants[1], GameScreen.screenHeight - PlayScreen.boxHeight + constants[2]);
        pendingCommand = null;
        // The history length is constants[3]; handleInput reads indices 0 to 2, so it relies on at
        // least three slots.
        positionHistory = new int[constants[3]];
    }

    public final void paint(ScaledGraphics g) {
        try {
            // Resets to the absolute origin and then shifts left by scrollPos, so item x
            // coordinates stay in list space.
            g.translate(-g.getOriginX(), -g.getOriginY());
            g.translate(-scrollPos, constants[0]);
            // The two branches draw the same layout; the key-driven branch lifts icons and text by
            // constants[21].
            if (GameScreen.touchMode) {
                for (int index = constants[0]; index < items.size(); ++index) {
                    if (index == selectedIndex) {
                        g.drawImage(selectedIcon, originX + index * itemHeight + constants[2], itemY + constants[2], constants[0]);
                    } else {
                        g.drawImage(normalIcon, originX + index * itemHeight + constants[2], itemY + constants[2], constants[0]);
                    }
    
                    String[] lines;
                    // Buttons whose text was too wide already carry wrapped lines in options;
                    // otherwise the single text becomes a one-line array.
                    if ((lines = ((ActionButton)items.elementAt(index)).options) == null) {
                        lines = new String[constants[2]];
                        lines[constants[0]] = ((ActionButton)items.elementAt(index)).text;
                    }
    
                    // Centres the block of lines vertically inside viewHeight, with constants[20]
                    // as the line pitch.
                    int textY = itemY + (viewHeight - lines.length * constants[20]) / constants[6] + constants[2];
    
                    for (int line = constants[0]; line < lines.length; ++line) {
                        if (World.editMode) {
                            // In edit mode, labels that MenuController knows as options alternate
                            // fonts on a frameCounter cycle.
                            if (MenuController.getInstance().hasOption(lines[line])) {
                                // blink between the two fonts
                                if (GameScreen.frameCounter % constants[17] > constants[11]) {
                                    Fonts.dialogFont.drawString(g, lines[line], originX + index * itemHeight + itemHeight / constants[6] - constants[6], textY + line * constants[20], constants[6]);
                                } else {
                                    Fonts.menuFont.drawString(g, lines[line], originX + index * itemHeight + itemHeight / constants[6] - constants[6], textY + line * constants[20], constants[6]);
                                }
                            } else {
                                Fonts.menuFont.drawString(g, lines[line], originX + index * itemHeight + itemHeight / constants[6] - constants[6], textY + line * constants[20], constants[6]);
                            }
                        } else {
                            Fonts.menuFont.drawString(g, lines[line], originX + index * itemHeight + itemHeight / constants[6] - constants[6], textY + line * constants[20], constants[6]);
                        }
                    }
                }
            } else {
                for (int index = constants[0]; index < items.size(); ++index) {
                    if (index == selectedIndex) {
                        g.drawImage(selectedIcon, originX + index * itemHeight + constants[2], itemY + constants[2] - constants[21], constants[0]);
                    } else {
                        g.drawImage(normalIcon, originX + index * itemHeight + constants[2], itemY + constants[2] - constants[21], constants[0]);
                    }
    
                    String[] lines;
                    if ((lines = ((ActionButton)items.elementAt(index)).options) == null) {
                        lines = new String[constants[2]];
                        lines[constants[0]] = ((ActionButton)items.elementAt(index)).text;
                    }

                    int textY = itemY + (viewHeight - lines.length * constants[20]) / constants[6] + constants[2] - constants[21];

                    for (int line = constants[0]; line < lines.length; ++line) {
                        if (World.editMode) {
                            if (MenuController.getInstance().hasOption(lines[line])) {
                                if (GameScreen.frameCounter % constants[17] > constants[11]) {
                                    Fonts.dialogFont.drawString(g, lines[line], originX + index * itemHeight + itemHeight / constants[6] - constants[6], textY + line * constants[20], constants[6]);
                                } else {
                                    Fonts.menuFont.drawString(g, lines[line], originX + index * itemHeight + itemHeight / constants[6] - constants[6], textY + line * constants[20], constants[6]);
                                }
                            } else {
                                Fonts.menuFont.drawString(g, lines[line], originX + index * itemHeight + itemHeight / constants[6] - constants[6], textY + line * constants[20], constants[6]);
                            }
                        } else {
                            Fonts.menuFont.drawString(g, lines[line], originX + index * itemHeight + itemHeight / constants[6] - constants[6], textY + line * constants[20], constants[6]);
                        }
                    }
                }
            }
    
            // Restores the absolute origin for later drawing; any exception during painting is
            // swallowed and the frame is left partly drawn.
            g.translate(-g.getOriginX(), -g.getOriginY());
        } catch (Exception e) {
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, on mismatch "" is returned.
    private static String decodeString(byte[] encoded) {
        // The last two bytes are not payload; they hold the expected checksum, high byte first.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] secretKey = new byte[16]; // 16-byte key (placeholder)
        int position;
        
        for (position = 0; position < length; ++position) {
            // Each byte is XORed with position * 13 and a key byte picked by (position * 7 + 3) &
            // 15, and then key byte position & 15 is subtracted, all modulo 256.
            decoded[position] = (byte)((
                    (encoded[position] & 255) ^ 
                    (position * 13 & 255) ^ 
                    (secretKey[(position * 7 + 3) & 15] & 255)
                ) - (secretKey[position & 15] & 255) & 255);
        }
        
        int checksum = 0;

        for (int i = 0; i < length; ++i) {
            // Rolling hash kept to 16 bits: decoded bytes 1, 2 give 1, then 1 * 31 + 2 = 33.
            checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
        }
        
        // Example: trailing bytes 0x00, 0x21 give expected 33, which matches the hash above.
        int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
        if (checksum != expected) {
            return "";
        } else {
            try {
                // If UTF-8 decoding fails, the method returns the empty string, the same result as
                // a checksum mismatch.
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Per-frame animation step: fling, easing, row slide-in, bounce decay and the delayed fire, in
     * that order.
     */
    public final void updateScroll() {
        if (flingSpeed != 0 && !dragging) {
            // scrollPos jumps with the fling only while scrollTarget stays inside range; at an
            // edge only the target is clamped, and the easing below catches up.
            scrollTarget += flingSpeed / constants[19];
            if (scrollTarget < 0) {
                scrollTarget = constants[0];
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollPos = scrollTarget;
            }
            
            // Scales the fling by constants[22] / constants[17] each frame and zeroes it inside
            // the dead band between constants[23] and constants[19].
            flingSpeed = flingSpeed * constants[22] / constants[17];
            if (flingSpeed < constants[19] && flingSpeed > constants[23]) {
                flingSpeed = constants[0];
            }
        }
        
        if (scrollPos != scrollTarget && !dragging) {
            // The gap is shifted up, added into scrollAccel, and the shifted-down sum moves
            // scrollPos; masking with constants[24] trims what carries into the next frame.
            scrollStep = scrollTarget - scrollPos << constants[6];
            scrollAccel += scrollStep;
            scrollPos += scrollAccel >> constants[9];
            scrollAccel &= constants[24];
        }
        
        if (itemY > listBottom) {
            int step;
            // Moves a shifted fraction of the remaining gap, but at least constants[2], so the row
            // always reaches listBottom.
            if ((step = itemY - listBottom >> constants[2]) <= 0) {
                step = constants[2];
            }
            itemY -= step;
        }
        
        // Shifts bounceDecay toward zero each frame and forces it to constants[0] if it goes
        // negative.
        if (bounceDecay != 0 && (bounceDecay >>= constants[2]) < 0) {
            bounceDecay = constants[0];
        }
        
        if (pressTimer > 0) {
            pressTimer -= constants[2];
            // While the countdown runs, World.editMode is forced to the value derived from
            // constants[0].
            World.editMode = !(constants[0] == 0);
            if (pressTimer == 0) {
                active = !(constants[0] == 0);
                ActionButton button;
                // The index check skips firing when selectedIndex is below zero, for example when
                // no item is selected.
                if (selectedIndex >= 0 && (button = (ActionButton)items.elementAt(selectedIndex)) != null) {
                    button.fireAction();
                }
            }
        }
    }

    public final void resetSelection() {
        // Only touch mode with a non-empty list gets its selection reset.
        if (GameScreen.touchMode && items != null && items.size() > 0) {
            selectedIndex = constants[0];
        }
    }

    // Unpacks four chars of the decoded string into each int.
    private static void initConstants() {
        String packed = encodedConstants;
        // Trailing characters beyond a multiple of four are ignored.
        int count = packed.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; ++i) {
            // Big-endian packing: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void onEvent(int eventId, Object payload) {
        // constants[14] is the id that handleInput gives the delete command, whose payload is the
        // MenuItem to remove.
        if (eventId == constants[14]) {
            MenuItem removed = (MenuItem)payload;
            items.removeAllElements();
            MenuController.getInstance().removeOption(removed.name);
            MenuController.getInstance().items.removeElement(removed);
            
            // Rebuilds every button from MenuController's remaining items, with its index as
            // payload, and then appends the exit button last.
            for (int i = constants[0]; i < MenuController.getInstance().items.size(); ++i) {
                MenuItem entry = (MenuItem)MenuController.getInstance().items.elementAt(i);
                items.addElement(new ActionButton(entry.name, null, constants[25], Integer.valueOf(i)));
            }
            
            items.addElement(new ActionButton(StringTable2.exitLabel, null, constants[26], null));
            ActionButton button;
            for (int i = constants[0]; i < items.size(); ++i) {
                // Labels wider than the stride minus constants[5] are wrapped into options, as
                // setItems does.
                if (Fonts.menuFont.stringWidth((button = (ActionButton)items.elementAt(i)).text) > itemHeight - constants[5]) {
                    button.options = Fonts.menuFont.splitLines(button.text, itemHeight - constants[5]);
                }
            }
            
            maxScroll = items.size() * itemHeight - GameScreen.screenWidth;
            
            // Scrolls so that the selected item's right edge lands at screenWidth / constants[6],
            // clamped first to maxScroll and then to zero.
            scrollTarget = selectedIndex * itemHeight + itemHeight - GameScreen.screenWidth / constants[6];
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = constants[0];
            }
            
            // At the first or last item the view snaps at once instead of easing.
            if (selectedIndex == items.size() - constants[2] || selectedIndex == 0) {
                scrollPos = scrollTarget;
            }
        }
    }

    public final void setItems(SyncVector newItems) {
        // These flags are reset even when newItems is empty; in that case the previous items and
        // layout stay.
        locked = (constants[0] != 0);
        soundPending = (constants[0] != 0);
        Inventory.current = null;
        HintOverlay.reset();
        if (newItems.size() != 0) {
            items = newItems;
            itemHeight = constants[4];
            viewHeight = constants[4];
            
            ActionButton button;
            for (int i = constants[0]; i < newItems.size(); ++i) {
                if (Fonts.menuFont.stringWidth((button = (ActionButton)newItems.elementAt(i)).text) > itemHeight - constants[5]) {
                    button.options = Fonts.menuFont.splitLines(button.text, itemHeight - constants[5]);
                }
            }
            
            // Centres the row horizontally; if the row is wider than the screen, it starts at
            // constants[2] and scrolling covers the rest.
            originX = (GameScreen.screenWidth - newItems.size() * itemHeight) / constants[6];
            if (originX <= 0) {
                originX = constants[2];
            }
            
            // Places the row above the bottom menu row, and higher still in touch mode.
            listBottom = GameScreen.screenHeight - viewHeight - (MenuRenderer.rowHeight + constants[2]);
            if (GameScreen.touchMode) {
                listBottom -= constants[3];
            }
            
            // The row starts at its resting height; updateScroll moves it only while itemY is
            // above listBottom.
            itemY = listBottom;
            active = (constants[2] != 0);
            selectedIndex = constants[0];
            
            maxScroll = items.size() * itemHeight - GameScreen.screenWidth;
            if (maxScroll < 0) {
                maxScroll = constants[0];
            }
            
            scrollTarget = scrollPos = constants[0];
            bounceDecay = constants[7];
            // The hit box spans the row but is capped just short of the screen width.
            maxTravel = newItems.size() * itemHeight - constants[2];
            if (maxTravel > GameScreen.screenWidth - constants[6]) {
                maxTravel = GameScreen.screenWidth - constants[6];
            }
            
            if (GameScreen.touchMode) {
                // Touch mode starts with no selection until the user taps.
                selectedIndex = constants[8];
            }
        }
    }

    public final void handleInput() {
        if (active) {
            if (inputDelay > 0) {
                inputDelay -= constants[2];
            }
    
            boolean moved = (constants[0] != 0);
    
            int delta;
            // Two key slots move left and two move right, wrapping at either end of the list.
            if (GameScreen.keyFired[constants[6]] || GameScreen.keyFired[constants[9]]) {
                moved = (constants[2] != 0);
                selectedIndex -= constants[2];
                if (selectedIndex < 0) {
                    selectedIndex = items.size() - constants[2];
                }
            } else if (GameScreen.keyFired[constants[5]] || GameScreen.keyFired[constants[10]]) {
                moved = (constants[2] != 0);
                selectedIndex += constants[2];
                if (selectedIndex > items.size() - constants[2]) {
                    selectedIndex = constants[0];
                }
            } else if (GameScreen.keyFired[constants[11]]) {
                // A pending delete command takes priority; it goes to World when World is its
                // listener and to onEvent otherwise.
                if (pendingCommand != null) {
                    if (pendingCommand.actionId > 0) {
                        if (pendingCommand.listener == World.getInstance()) {
                            World.getInstance().handleEvent(pendingCommand.actionId, pendingCommand.payload);
                        } else {
                            onEvent(pendingCommand.actionId, pendingCommand.payload);
                        }
                    }
                } else {
                    // With nothing pending, the fire key arms pressTimer, and updateScroll fires
                    // the selected button when it expires.
                    pressTimer = constants[6];
                }
            } else if (GameScreen.keyFired[constants[12]]) {
                if (fireCommand.actionId > 0) {
                    onEvent(fireCommand.actionId, fireCommand.payload);
                } else {
                    pressTimer = constants[6];
                }
            } else if (!locked && (GameScreen.keyFired[constants[13]] || PlayScreen.canSelect(backCommand))) {
                active = !(constants[0] == 0);
                HintOverlay.reset();
                if (soundPending) {
                    PacketSender.getInstance().sendByteThreeInts((byte) constants[2], Unit.getInstance().carried.info.id, constants[8], constants[0]);
                    soundPending = !(constants[0] == 0);
                }
            }
    
            pendingCommand = null;
            // In key-driven edit mode, selecting an entry of type constants[6] offers a delete
            // command for the next frame; pendingCommand is cleared every frame so that the offer
            // follows the selection.
            if (World.editMode && !GameScreen.touchMode && selectedIndex != constants[8]) {
                ActionButton selected = (ActionButton)items.elementAt(selectedIndex);
                MenuItem entry;
                if ((entry = MenuController.getInstance().findItem(selected.text)) != null && entry.type == constants[6]) {
                    pendingCommand = new ActionButton(StringTable2.deleteLabel, this, constants[14], entry);
                }
            }
    
            if (moved) {
                scrollTarget = selectedIndex * itemHeight + itemHeight - GameScreen.screenWidth / constants[6];
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                if (scrollTarget < 0) {
                    scrollTarget = constants[0];
                }
                // At the first or last item the view snaps at once instead of easing.
                if (selectedIndex == items.size() - constants[2] || selectedIndex == 0) {
                    scrollPos = scrollTarget;
                }
            }
    
            // release outside the list closes the menu
            if (inputDelay <= 0 && !locked && GameScreen.pointerHeld && !GameScreen.isPointInBoxAlt(originX, listBottom, maxTravel, viewHeight) && !dragging) {
                // Resets every drag state and consumes the release so it is handled only once.
                holdCounter = tapState = constants[0];
                dragging = !(constants[0] == 0);
                active = !(constants[0] == 0);
                GameScreen.pointerHeld = !(constants[0] == 0);
            } else {
                if (GameScreen.pointerDown) {
                    if (!dragging && GameScreen.isPointInBoxAlt(originX, listBottom, maxTravel, viewHeight)) {
                        // Fills the history with the press point so that the first deltas measure
                        // from there.
                        for (int i = constants[0]; i < positionHistory.length; ++i) {
                            positionHistory[i] = GameScreen.pointerX;
                        }
                        
                        tapState = GameScreen.pointerX;
                        dragging = (constants[2] != 0);
                        // Catching a list that is still flinging marks the drag as reversed and
                        // stops the fling.
                        reversed = flingSpeed != 0 ? (constants[2] & 1) != 0 : (constants[0] & 1) != 0;
                        flingSpeed = constants[0];
                    } else if (dragging) {
                        holdCounter += constants[2];
                        
                        if (holdCounter > constants[11] && tapState == GameScreen.pointerX && !reversed) {
                            tapState = constants[15];
                            // Hold-selection picks the item under the pointer. With scrollTarget
                            // 100, pointerX 50, originX 10 and stride 40, the index is 140 / 40 =
                            // 3.
                            selectedIndex = (scrollTarget + GameScreen.pointerX - originX) / itemHeight;
                        }
                        
                        // Any pointer motion since the last frame clears the selection.
                        if ((delta = GameScreen.pointerX - positionHistory[constants[0]]) != 0 && selectedIndex != constants[8]) {
                            selectedIndex = constants[8];
                        }
                        
                        for (int i = positionHistory.length - constants[2]; i > 0; --i) {
                            positionHistory[i] = positionHistory[i - constants[2]];
                        }
                        
                        positionHistory[constants[0]] = GameScreen.pointerX;
                        // The target moves against the pointer and stays clamped, while scrollPos
                        // below may overshoot the ends.
                        scrollTarget -= delta;
                        if (scrollTarget < 0) {
                            scrollTarget = constants[0];
                        }
                        
                        if (scrollTarget > maxScroll) {
                            scrollTarget = maxScroll;
                        }
                        
                        // dragging past either end moves at half speed
                        if (scrollPos < 0 || scrollPos > maxScroll) {
                            delta /= constants[6];
                        }
                        
                        scrollPos -= delta;
                    }
                }
    
                if (GameScreen.pointerHeld && dragging) {
                    delta = GameScreen.pointerX - positionHistory[constants[0]];
                    GameScreen.pointerHeld = !(constants[0] == 0);
                    // A release that barely moved in this frame and since the press counts as a
                    // tap: it selects the item under the pointer and arms the long countdown.
                    if (FastTrig.abs(delta) < constants[16] && FastTrig.abs(GameScreen.pointerX - tapState) < constants[16] && !reversed) {
                        flingSpeed = constants[0];
                        scrollTarget = scrollPos;
                        tapState = constants[15];
                        selectedIndex = (scrollTarget + GameScreen.pointerX - originX) / itemHeight;
                        holdCounter = constants[0];
                        pressTimer = constants[17];
                    } else if (selectedIndex != constants[8] && holdCounter > constants[11]) {
                        holdCounter = constants[0];
                        pressTimer = constants[2];
                    } else if (selectedIndex == constants[8] && !reversed) {
                        // When the view is past an end, it eases back to that edge instead of
                        // flinging.
                        if (scrollPos < 0) {
                            scrollTarget = constants[0];
                        } else if (scrollPos > maxScroll) {
                            scrollTarget = maxScroll;
                        } else {
                            // The sum of the last three frame deltas collapses to pointerX -
                            // positionHistory[2]. For example, 60 with history 50, 45, 42 gives 10
                            // + 5 + 3 = 18.
                            int velocity = GameScreen.pointerX - positionHistory[constants[0]] + (positionHistory[constants[0]] - positionHistory[constants[2]]) + (positionHistory[constants[2]] - positionHistory[constants[6]]);
                            int clamped;
                            if (velocity > constants[17]) {
                                clamped = constants[17];
                            } else {
                                clamped = velocity < constants[18] ? constants[18] : constants[0];
                            }
    
                            // The sign is negated so that the fling keeps moving the list the way
                            // the drag did.
                            flingSpeed = -clamped * constants[19];
                        }
                    }
    
                    dragging = !(constants[0] == 0);
                    holdCounter = constants[0];
                    GameScreen.pointerHeld = !(constants[0] == 0);
                }
    
                // Input flags are cleared on every frame that did not end in the outside-release
                // branch.
                GameScreen.resetFlags();
                GameScreen.resetKeyStates();
            }
        }
    }
}
