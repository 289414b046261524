/*
 * A horizontal strip of menu items, laid out left to right and slot by slot, that the player
 * steers with keys or with touch drags, flings and taps. The static initializer decodes an
 * embedded string, unpacks it into the constants table and loads the two slot icons. setItems lays
 * out a new item vector and must run before update or draw, which read items. Each tick, update
 * turns keys and touches into a selection, a scroll target or a fling, and updateScroll animates
 * that state and fires the chosen item once its countdown ends. draw renders the result. The
 * scroll fields are static, so every instance shares them.
 */
package game17;

import javax.microedition.lcdui.Image;

public final class MenuList implements Callback {
    /**
     * Largest scroll offset in pixels: the row width (count times itemHeight) minus the screen
     * width. setItems clamps it up to constants[0]; onResult does not.
     */
    private static int maxScroll;
    /**
     * Scroll target. Key moves, drags and flings set it, and updateScroll eases displayOffset
     * toward it.
     */
    private static int scrollOffset;
    /**
     * Offset that draw actually applies. A drag can push it past 0 or maxScroll, and the easing
     * step then pulls it back.
     */
    private static int displayOffset;
    /**
     * Fling speed, scaled up by constants[19]; updateScroll adds velocity / constants[19] to
     * scrollOffset each tick and decays it.
     */
    private int flingVelocity;
    private int scrollDelta;
    /**
     * Fixed-point accumulator for the easing step; only the bits kept by constants[24] carry over
     * between ticks.
     */
    private int scrollRemainder;
    private boolean dragging;
    private boolean inertia;
    /**
     * Recent touch x samples, newest at index constants[0]; the release logic reads the newest
     * three to measure a swipe.
     */
    private int[] recentPositions;
    /**
     * X where the current drag began, or constants[15] once a tap or hold has chosen a slot.
     */
    private int touchState;
    private int holdTicks;
    /**
     * Countdown run by updateScroll; when it reaches zero the selected item's command fires.
     */
    private int pauseTicks;
    private static int fadeTimer;
    private int itemY;
    private SyncVector items;
    private int viewHeight;
    private int baseY;
    private int originX;
    /**
     * Used as the horizontal pitch between slots and as the base width for wrapping labels.
     */
    private int itemHeight;
    public int selectedIndex;
    private static Image normalIcon;
    private static Image selectedIcon;
    public boolean playPending;
    public boolean active;
    private MenuItem hintItem;
    private MenuItem pendingAction;
    /**
     * update uses this item's command for key constants[12]; a non-positive command starts the
     * pause countdown instead. It reads constants during construction, so it depends on the static
     * initializer having filled that table.
     */
    private MenuItem defaultItem = new MenuItem(StringTable2.titleLabel, constants[0]);
    public byte cooldown;
    private int scrollLimit;
    boolean inputLocked;
    private static String selectedIconName;
    private static String normalIconName;
    private static String constantsData;
    private static int[] constants;
    private static int guardFlag;

    /**
     * The hint item is built only without touch mode and sits near the bottom-right corner; in
     * touch mode it stays null.
     */
    public MenuList() {
        this.hintItem = ((!Clock.touchMode)
                ? new MenuItem(StringTable2.menuTitle, constants[0], Clock.screenWidth - constants[1], Clock.screenHeight - GameScreen3.cellHeight + constants[2])
                : null);
        this.pendingAction = null;
        this.recentPositions = new int[constants[3]];
    }

    /**
     * Clears any existing translation, then shifts by -displayOffset so the row scrolls
     * horizontally. The two branches differ only in that the non-touch layout is raised by
     * constants[21].
     */
    public final void draw(final ScaledGraphics sg) {
        if (MenuList.guardFlag != MenuList.guardFlag) {
            final int guard = MenuList.guardFlag;
        }
        try {
            sg.translate(-sg.getTranslatedX(), -sg.getTranslatedY());
            sg.translate(-displayOffset, constants[0]);
            if (Clock.touchMode) {
                for (int i = constants[0]; i < this.items.size(); ++i) {
                    if (i == this.selectedIndex) {
                        sg.drawImage(MenuList.selectedIcon, this.originX + i * this.itemHeight + constants[2], this.itemY + constants[2], constants[0]);
                    } else {
                        sg.drawImage(MenuList.normalIcon, this.originX + i * this.itemHeight + constants[2], this.itemY + constants[2], constants[0]);
                    }
                    String[] labels;
                    // Items with no pre-wrapped lines get their single label wrapped in a fresh
                    // array, so the line loop handles both cases.
                    if ((labels = ((MenuItem) this.items.elementAt(i)).labels) == null) {
                        labels = new String[constants[2]];
                        labels[constants[0]] = ((MenuItem) this.items.elementAt(i)).label;
                    }
                    // Centres the label block vertically in the slot: the gap left after the lines
                    // is split by constants[6]. For example, with viewHeight 60, three lines of
                    // height 12 and a divisor of 2, the block starts 12 pixels below itemY.
                    final int y = this.itemY + (this.viewHeight - labels.length * constants[20]) / constants[6] + constants[2];
                    int j = constants[0];
                    while (j < labels.length) {
                        if (Session.ready) {
                            // While the session is ready, labels that Menu reports as hidden
                            // blink: Clock.tick modulo constants[17] switches between fontLabel
                            // and fontMono.
                            if (Menu.getInstance().isHidden(labels[j])) {
                                if (Clock.tick % constants[17] <= constants[11]) {
                                    // Text is centred on the slot: slot left edge plus half of
                                    // itemHeight, drawn with anchor constants[6].
                                    BitmapFont.fontLabel.draw(sg, labels[j], this.originX + i * this.itemHeight + this.itemHeight / constants[6] - constants[6], y + j * constants[20], constants[6]);
                                } else {
                                    BitmapFont.fontMono.draw(sg, labels[j], this.originX + i * this.itemHeight + this.itemHeight / constants[6] - constants[6], y + j * constants[20], constants[6]);
                                }
                            } else {
                                BitmapFont.fontLabel.draw(sg, labels[j], this.originX + i * this.itemHeight + this.itemHeight / constants[6] - constants[6], y + j * constants[20], constants[6]);
                            }
                        } else {
                            BitmapFont.fontLabel.draw(sg, labels[j], this.originX + i * this.itemHeight + this.itemHeight / constants[6] - constants[6], y + j * constants[20], constants[6]);
                        }
                        ++j;
                    }
                }
            } else {
                for (int i = constants[0]; i < this.items.size(); ++i) {
                    if (i == this.selectedIndex) {
                        sg.drawImage(MenuList.selectedIcon, this.originX + i * this.itemHeight + constants[2], this.itemY + constants[2] - constants[21], constants[0]);
                    } else {
                        sg.drawImage(MenuList.normalIcon, this.originX + i * this.itemHeight + constants[2], this.itemY + constants[2] - constants[21], constants[0]);
                    }
                    String[] labels;
                    if ((labels = ((MenuItem) this.items.elementAt(i)).labels) == null) {
                        labels = new String[constants[2]];
                        labels[constants[0]] = ((MenuItem) this.items.elementAt(i)).label;
                    }
                    final int y = this.itemY + (this.viewHeight - labels.length * constants[20]) / constants[6] + constants[2] - constants[21];
                    int j = constants[0];
                    while (j < labels.length) {
                        if (Session.ready) {
                            if (Menu.getInstance().isHidden(labels[j])) {
                                if (Clock.tick % constants[17] <= constants[11]) {
                                    BitmapFont.fontLabel.draw(sg, labels[j], this.originX + i * this.itemHeight + this.itemHeight / constants[6] - constants[6], y + j * constants[20], constants[6]);
                                } else {
                                    BitmapFont.fontMono.draw(sg, labels[j], this.originX + i * this.itemHeight + this.itemHeight / constants[6] - constants[6], y + j * constants[20], constants[6]);
                                }
                            } else {
                                BitmapFont.fontLabel.draw(sg, labels[j], this.originX + i * this.itemHeight + this.itemHeight / constants[6] - constants[6], y + j * constants[20], constants[6]);
                            }
                        } else {
                            BitmapFont.fontLabel.draw(sg, labels[j], this.originX + i * this.itemHeight + this.itemHeight / constants[6] - constants[6], y + j * constants[20], constants[6]);
                        }
                        ++j;
                    }
                }
            }
            // Clears the translation again so later drawing on this graphics object is not shifted
            // by the scroll.
            sg.translate(-sg.getTranslatedX(), -sg.getTranslatedY());
        } catch (final Exception ex) {
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text
    private static String decodeBytes(final byte[] data) {
        if (MenuList.guardFlag != MenuList.guardFlag) {
            final int guard = MenuList.guardFlag;
        }
        // The last two bytes are the checksum trailer, so only len bytes are decoded.
        final int len = data.length - 2;
        final byte[] dec = new byte[len];
        final byte[] table = new byte[16];
        table[0] = 98;
        table[1] = -73;
        table[2] = 35;
        table[3] = 9;
        table[4] = -25;
        table[5] = 51;
        table[6] = -36;
        table[7] = -12;
        table[8] = -47;
        table[9] = -66;
        table[10] = 85;
        table[11] = 26;
        table[12] = 111;
        table[14] = -15;
        table[15] = 17;
        final byte[] table2 = table;
        int i = 0;
        while (i < len) {
            final int n = i;
            // Each byte is XORed with the low byte of i*13 and with table entry (i*7+3)&15, then
            // table entry i&15 is subtracted, all modulo 256. At i=0 this uses entries 3 and 0.
            dec[n] = (byte)((((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (table2[(i * 7 + 3) & 0xF] & 0xFF)) - (table2[i & 0xF] & 0xFF)) & 0xFF);
            ++i;
        }
        int checksum = 0;
        int i2 = 0;
        // Rolling hash h = h*31 + byte, kept to 16 bits. For decoded bytes {1, 2}: h = 1, then
        // 1*31+2 = 33, so the trailer must be 0x00, 0x21.
        while (i2 < len) {
            i = checksum;
            i = i * 31 + (dec[i2] & 0xFF);
            checksum = (i &= 0xFFFF);
            ++i2;
        }
        // The stored checksum is big-endian. A mismatch or a UTF-8 decoding failure returns an
        // empty string rather than throwing.
        final int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }

    public final void updateScroll() {
        if (MenuList.guardFlag != MenuList.guardFlag) {
            final int guard = MenuList.guardFlag;
        }
        // Flings run only after release; a new touch zeroes flingVelocity in update.
        if (this.flingVelocity != 0 && !this.dragging) {
            scrollOffset += this.flingVelocity / constants[19];
            // When the fling hits either end, scrollOffset is clamped but displayOffset is left
            // alone, so the easing below brings the view to the edge.
            if (scrollOffset < 0) {
                scrollOffset = constants[0];
            } else if (scrollOffset > MenuList.maxScroll) {
                scrollOffset = MenuList.maxScroll;
            } else {
                displayOffset = scrollOffset;
            }
            // Geometric decay by constants[22]/constants[17]. The fling stops once the velocity
            // lies strictly between constants[23] and constants[19].
            this.flingVelocity = this.flingVelocity * constants[22] / constants[17];
            if (this.flingVelocity < constants[19] && this.flingVelocity > constants[23]) {
                this.flingVelocity = constants[0];
            }
        }
        if (displayOffset != scrollOffset && !this.dragging) {
            // The gap is scaled up by constants[6] bits and accumulated; displayOffset moves by
            // the whole part (shift by constants[9]) and the masked fraction is kept, so small
            // gaps still close over several ticks.
            this.scrollDelta = (scrollOffset - displayOffset) << constants[6];
            this.scrollRemainder += this.scrollDelta;
            displayOffset += this.scrollRemainder >> constants[9];
            this.scrollRemainder &= constants[24];
        }
        // Slides the row vertically toward baseY by a shifted share of the remaining gap, at least
        // constants[2] per tick.
        if (this.itemY > this.baseY) {
            int step;
            if ((step = (this.itemY - this.baseY >> constants[2])) <= 0) {
                step = constants[2];
            }
            this.itemY -= step;
        }
        // fadeTimer is halved by a shift each tick until it reaches zero.
        if (MenuList.fadeTimer != 0 && (MenuList.fadeTimer >>= constants[2]) < 0) {
            MenuList.fadeTimer = constants[0];
        }
        // During the countdown Session.ready is set from the constants[0] flag every tick. On the
        // last tick, active is set the same way and the selected item's command fires, unless
        // selectedIndex is negative.
        if (this.pauseTicks > 0) {
            this.pauseTicks -= constants[2];
            Session.ready = (constants[0] != 0);
            if (this.pauseTicks == 0) {
                this.active = (constants[0] != 0);
                if (this.selectedIndex >= 0) {
                    MenuItem item;
                    if ((item = (MenuItem) this.items.elementAt(this.selectedIndex)) != null) {
                        item.fireCommand();
                    }
                }
            }
        }
    }

    public final void resetSelection() {
        if (MenuList.guardFlag != MenuList.guardFlag) {
            final int guard = MenuList.guardFlag;
        }
        // Only in touch mode and with a non-empty item list; otherwise selectedIndex is left
        // unchanged.
        if (Clock.touchMode && this.items != null && this.items.size() > 0) {
            this.selectedIndex = constants[0];
        }
    }

    // Each constant is packed as four chars, most significant first
    private static void initConstants() {
        if (MenuList.guardFlag != MenuList.guardFlag) {
            final int guard = MenuList.guardFlag;
        }
        // Must run after initStrings has filled constantsData. Trailing chars beyond a multiple of
        // four are ignored.
        final String s = MenuList.constantsData;
        final int n = s.length() / 4;
        MenuList.constants = new int[n];
        int i = 0;
        while (i < n) {
            // The four chars are shifted 8 bits apart, so each should fit in a byte, or it
            // overlaps its neighbour. For example, chars 0, 0, 1, 4 give 1<<8 | 4 = 260.
            MenuList.constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
            ++i;
        }
    }

    @Override
    public final void onResult(final int code, final Object data) {
        if (MenuList.guardFlag != MenuList.guardFlag) {
            final int guard = MenuList.guardFlag;
        }
        // Handles the edit command that update builds as pendingAction; data is the ItemData that
        // was shown in the slot.
        if (code == constants[14]) {
            final ItemData item = (ItemData) data;
            // Removes the entry from Menu's hidden set and item list, then rebuilds the strip: one
            // slot per remaining entry, carrying command constants[25] and its index, plus a
            // trailing new-entry slot with command constants[26].
            this.items.removeAllElements();
            Menu.getInstance().removeHidden(item.name);
            Menu.getInstance().items.removeElement(item);
            for (int i = constants[0]; i < Menu.getInstance().items.size(); ++i) {
                final ItemData di = (ItemData) Menu.getInstance().items.elementAt(i);
                this.items.addElement(new MenuItem(di.name, null, constants[25], Integer.valueOf(i)));
            }
            this.items.addElement(new MenuItem(StringTable2.newLabel, null, constants[26], null));
            for (int i = constants[0]; i < this.items.size(); ++i) {
                final MenuItem mi;
                // Labels wider than the slot minus the constants[5] margin are split into lines
                // that draw stacks.
                if (BitmapFont.fontLabel.measureWidth((mi = (MenuItem) this.items.elementAt(i)).label) > this.itemHeight - constants[5]) {
                    mi.labels = BitmapFont.fontLabel.splitLines(mi.label, this.itemHeight - constants[5]);
                }
            }
            MenuList.maxScroll = this.items.size() * this.itemHeight - Clock.screenWidth;
            // Centres the selected slot: its right edge minus half the screen width. For example,
            // with selection 3, slot 40 and screen 240 and a divisor of 2, this gives 120+40-120 =
            // 40, then it is clamped to maxScroll and to 0 in that order.
            if ((MenuList.scrollOffset = this.selectedIndex * this.itemHeight + this.itemHeight - Clock.screenWidth / constants[6]) > MenuList.maxScroll) {
                MenuList.scrollOffset = MenuList.maxScroll;
            }
            if (MenuList.scrollOffset < 0) {
                MenuList.scrollOffset = constants[0];
            }
            // At either end the view jumps straight to the target instead of easing.
            if (this.selectedIndex == this.items.size() - constants[2] || this.selectedIndex == 0) {
                MenuList.displayOffset = MenuList.scrollOffset;
            }
        }
    }

    private static void initStrings() {
        if (MenuList.guardFlag != MenuList.guardFlag) {
            final int guard = MenuList.guardFlag;
        }
        // Decodes the two icon file names that the static initializer loads.
        MenuList.normalIconName = decodeBytes(new byte[] { });
        MenuList.selectedIconName = decodeBytes(new byte[] { });
        // The last two bytes of this table are decodeBytes's checksum trailer; the decoded text is
        // the packed constants string that initConstants reads.
        final byte[] enc = new byte[128];
        enc[0] = 107;
        enc[1] = -17;
        enc[2] = -114;
        enc[3] = -1;
        enc[4] = -62;
        enc[5] = -82;
        enc[6] = -110;
        enc[7] = -121;
        enc[8] = -93;
        enc[9] = -24;
        enc[10] = 105;
        enc[11] = -10;
        enc[12] = 7;
        enc[13] = 88;
        enc[14] = 116;
        enc[15] = -72;
        enc[16] = -69;
        enc[17] = 63;
        enc[18] = 126;
        enc[19] = 99;
        enc[20] = -14;
        enc[21] = -2;
        enc[22] = -62;
        enc[23] = 48;
        enc[24] = -13;
        enc[25] = -40;
        enc[26] = -71;
        enc[27] = 33;
        enc[28] = -9;
        enc[29] = -120;
        enc[30] = 68;
        enc[31] = -65;
        enc[32] = -116;
        enc[33] = -114;
        enc[34] = -21;
        enc[35] = -34;
        enc[36] = 111;
        enc[37] = -49;
        enc[38] = 113;
        enc[39] = -81;
        enc[40] = -61;
        enc[41] = -120;
        enc[42] = -55;
        enc[43] = 83;
        enc[44] = -89;
        enc[45] = -72;
        enc[46] = -108;
        enc[47] = 27;
        enc[48] = 27;
        enc[49] = -97;
        enc[50] = 30;
        enc[51] = 72;
        enc[52] = 82;
        enc[53] = 94;
        enc[54] = 98;
        enc[55] = 44;
        enc[56] = 19;
        enc[57] = 120;
        enc[58] = 25;
        enc[59] = -70;
        enc[60] = -105;
        enc[61] = -24;
        enc[62] = -31;
        enc[63] = -120;
        enc[64] = 67;
        enc[65] = 98;
        enc[66] = 15;
        enc[67] = 122;
        enc[68] = -61;
        enc[69] = -85;
        enc[70] = 22;
        enc[71] = 112;
        enc[72] = 99;
        enc[73] = 40;
        enc[74] = 41;
        enc[75] = -125;
        enc[76] = 71;
        enc[77] = 24;
        enc[78] = 52;
        enc[79] = 119;
        enc[80] = 60;
        enc[81] = 62;
        enc[82] = 123;
        enc[83] = 46;
        enc[84] = -1;
        enc[85] = 127;
        enc[86] = -63;
        enc[87] = 38;
        enc[88] = -77;
        enc[89] = 24;
        enc[90] = 121;
        enc[91] = -125;
        enc[92] = 55;
        enc[93] = 72;
        enc[94] = 4;
        enc[95] = -93;
        enc[96] = -117;
        enc[97] = 15;
        enc[98] = 110;
        enc[99] = -10;
        enc[100] = -30;
        enc[101] = -50;
        enc[102] = -14;
        enc[103] = 33;
        enc[104] = -58;
        enc[105] = 11;
        enc[106] = -60;
        enc[107] = -44;
        enc[108] = -70;
        enc[109] = -57;
        enc[110] = 22;
        enc[111] = 97;
        enc[112] = -37;
        enc[113] = 95;
        enc[114] = 94;
        enc[115] = 30;
        enc[116] = 18;
        enc[117] = 30;
        enc[118] = -12;
        enc[119] = 91;
        enc[120] = 112;
        enc[121] = -72;
        enc[122] = -39;
        enc[123] = 21;
        enc[124] = -118;
        enc[126] = 25;
        enc[127] = -43;
        // The result is stored for initConstants, which the static initializer calls next.
        MenuList.constantsData = decodeBytes(enc);
    }

    public final void setItems(final SyncVector items) {
        if (MenuList.guardFlag != MenuList.guardFlag) {
            final int guard = MenuList.guardFlag;
        }
        // Both flags and the dialog and banner state are reset even when the new vector is empty.
        // An empty vector leaves the previous items and layout in place.
        this.inputLocked = (constants[0] != 0);
        this.playPending = (constants[0] != 0);
        Dialog.current = null;
        MessageBanner.reset();
        if (items.size() != 0) {
            this.items = items;
            // Slots are square: the same constant sets the horizontal pitch and the height.
            this.itemHeight = constants[4];
            this.viewHeight = constants[4];
            for (int i = constants[0]; i < items.size(); ++i) {
                final MenuItem m;
                if (BitmapFont.fontLabel.measureWidth((m = (MenuItem) items.elementAt(i)).label) > this.itemHeight - constants[5]) {
                    m.labels = BitmapFont.fontLabel.splitLines(m.label, this.itemHeight - constants[5]);
                }
            }
            // Centres the row on screen; when the row is as wide as the screen or wider, originX
            // falls back to constants[2] and scrolling covers the rest.
            this.originX = (Clock.screenWidth - items.size() * this.itemHeight) / constants[6];
            if (this.originX <= 0) {
                this.originX = constants[2];
            }
            // Places the row above the bottom edge and the row spacing. Touch mode lifts it by a
            // further constants[3].
            this.itemY = (this.baseY = Clock.screenHeight - this.viewHeight - (ScreenPainter.rowSpacing + constants[2]));
            if (Clock.touchMode) {
                this.itemY = (this.baseY -= constants[3]);
            }
            this.active = (constants[2] != 0);
            this.selectedIndex = constants[0];
            if ((MenuList.maxScroll = this.items.size() * this.itemHeight - Clock.screenWidth) < 0) {
                MenuList.maxScroll = constants[0];
            }
            MenuList.displayOffset = (MenuList.scrollOffset = constants[0]);
            MenuList.fadeTimer = constants[7];
            // Width of the touch-sensitive strip: the row width, capped at the screen width minus
            // constants[6].
            this.scrollLimit = items.size() * this.itemHeight - constants[2];
            if (this.scrollLimit > Clock.screenWidth - constants[6]) {
                this.scrollLimit = Clock.screenWidth - constants[6];
            }
            if (Clock.touchMode) {
                // In touch mode the selection starts at the constants[8] marker, which update
                // treats as no slot chosen and skips in its item lookup.
                this.selectedIndex = constants[8];
            }
        }
    }

    public final void update() {
        if (MenuList.guardFlag != MenuList.guardFlag) {
            final int guard = MenuList.guardFlag;
        }
        // An inactive strip ignores all input until setItems reactivates it.
        if (!this.active) {
            return;
        }
        if (this.cooldown > 0) {
            this.cooldown -= constants[2];
        }
        boolean selectionChanged = constants[0] != 0;
        // Only one key branch runs per tick. Left and right wrap around, so moving left from the
        // first slot selects the last.
        if (Clock.keys[constants[6]] || Clock.keys[constants[9]]) {
            selectionChanged = (constants[2] != 0);
            this.selectedIndex -= constants[2];
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.items.size() - constants[2];
            }
        } else if (Clock.keys[constants[5]] || Clock.keys[constants[10]]) {
            selectionChanged = (constants[2] != 0);
            this.selectedIndex += constants[2];
            if (this.selectedIndex > this.items.size() - constants[2]) {
                this.selectedIndex = constants[0];
            }
        } else if (Clock.keys[constants[11]]) {
            // pendingAction was built on the previous tick. It goes to the active session listener
            // when it targets that listener, and to onResult otherwise.
            if (this.pendingAction != null) {
                if (this.pendingAction.command > 0) {
                    if (this.pendingAction.listener == Session.getActiveListener()) {
                        Session.getActiveListener().dispatch(this.pendingAction.command, this.pendingAction.data);
                    } else {
                        this.onResult(this.pendingAction.command, this.pendingAction.data);
                    }
                }
            } else {
                // With nothing pending, the countdown lets updateScroll fire the selected item
                // after constants[6] ticks.
                this.pauseTicks = constants[6];
            }
        } else if (Clock.keys[constants[12]]) {
            if (this.defaultItem.command > 0) {
                this.onResult(this.defaultItem.command, this.defaultItem.data);
            } else {
                this.pauseTicks = constants[6];
            }
        } else if (!this.inputLocked && (Clock.keys[constants[13]] || GameScreen3.isSelectable(this.hintItem))) {
            this.active = (constants[0] != 0);
            MessageBanner.reset();
            if (this.playPending) {
                PacketSender.getInstance().sendFourBytes((byte)constants[2], Unit.getInstance().inventory.equipment.id, constants[8], constants[0]);
                this.playPending = (constants[0] != 0);
            }
        }
        // Rebuilt each tick for the current selection. Only an entry that Menu finds by label with
        // kind constants[6] gets an edit action, whose command constants[14] is the one onResult
        // handles.
        this.pendingAction = null;
        if (Session.ready && !Clock.touchMode && this.selectedIndex != constants[8]) {
            final MenuItem menuItem = (MenuItem) this.items.elementAt(this.selectedIndex);
            ItemData itemData;
            if ((itemData = Menu.getInstance().findItem(menuItem.label)) != null && itemData.kind == constants[6]) {
                this.pendingAction = new MenuItem(StringTable2.editLabel, this, constants[14], itemData);
            }
        }
        if (selectionChanged) {
            // Selection moves recentre the scroll in the same way as onResult.
            if ((MenuList.scrollOffset = this.selectedIndex * this.itemHeight + this.itemHeight - Clock.screenWidth / constants[6]) > MenuList.maxScroll) {
                MenuList.scrollOffset = MenuList.maxScroll;
            }
            if (MenuList.scrollOffset < 0) {
                MenuList.scrollOffset = constants[0];
            }
            if (this.selectedIndex == this.items.size() - constants[2] || this.selectedIndex == 0) {
                MenuList.displayOffset = MenuList.scrollOffset;
            }
        }
        // A press outside the strip, once cooldown has run out, closes the menu. It clears the
        // drag state and consumes the press.
        if (this.cooldown <= 0 && !this.inputLocked && Clock.pressed && !Clock.inArea(this.originX, this.baseY, this.scrollLimit, this.viewHeight) && !this.dragging) {
            this.holdTicks = (this.touchState = constants[0]);
            this.dragging = (constants[0] != 0);
            this.active = (constants[0] != 0);
            Clock.pressed = (constants[0] != 0);
            return;
        }
        if (Clock.touchEnabled) {
            // A touch that begins inside the strip fills the history with the current x, so the
            // first movement delta is zero. inertia records whether a fling was still running, so
            // that this touch only stops the fling and does not select.
            if (!this.dragging && Clock.inArea(this.originX, this.baseY, this.scrollLimit, this.viewHeight)) {
                for (int i = constants[0]; i < this.recentPositions.length; ++i) {
                    this.recentPositions[i] = Clock.touchX;
                }
                this.touchState = Clock.touchX;
                this.dragging = (constants[2] != 0);
                this.inertia = ((this.flingVelocity != 0) ? (((constants[2] & 0x1) != 0x0)) : ((constants[0] & 0x1) != 0x0));
                this.flingVelocity = constants[0];
            } else if (this.dragging) {
                this.holdTicks += constants[2];
                // Holding still past constants[11] ticks selects the slot under the finger. For
                // example, (scroll 40 + touch 100 - origin 20) / slot 40 gives slot 3.
                if (this.holdTicks > constants[11] && this.touchState == Clock.touchX && !this.inertia) {
                    this.touchState = constants[15];
                    this.selectedIndex = (MenuList.scrollOffset + Clock.touchX - this.originX) / this.itemHeight;
                }
                int n;
                // Any movement since the last sample drops the selection back to the marker, so a
                // drag never fires an item.
                if ((n = Clock.touchX - this.recentPositions[constants[0]]) != 0 && this.selectedIndex != constants[8]) {
                    this.selectedIndex = constants[8];
                }
                for (int i = this.recentPositions.length - constants[2]; i > 0; --i) {
                    final int[] get = this.recentPositions;
                    final int n2 = i;
                    get[n2] = get[n2 - constants[2]];
                }
                this.recentPositions[constants[0]] = Clock.touchX;
                // The scroll target follows the finger in the opposite direction and is clamped.
                // displayOffset follows directly, but its step is divided by constants[6] while it
                // lies outside the range, which gives a rubber-band resistance.
                if ((MenuList.scrollOffset -= n) < 0) {
                    MenuList.scrollOffset = constants[0];
                }
                if (MenuList.scrollOffset > MenuList.maxScroll) {
                    MenuList.scrollOffset = MenuList.maxScroll;
                }
                if (MenuList.displayOffset < 0 || MenuList.displayOffset > MenuList.maxScroll) {
                    n /= constants[6];
                }
                MenuList.displayOffset -= n;
            }
        }
        // Release handling. A small movement since both the last sample and the drag start, with
        // no inertia, counts as a tap: it selects the slot under the finger and fires it after
        // constants[17] ticks.
        if (Clock.pressed && this.dragging) {
            int n;
            if (FixedTrig.abs(n = Clock.touchX - this.recentPositions[constants[0]]) < constants[16] && FixedTrig.abs(Clock.touchX - this.touchState) < constants[16] && !this.inertia) {
                this.flingVelocity = constants[0];
                MenuList.scrollOffset = MenuList.displayOffset;
                this.touchState = constants[15];
                this.selectedIndex = (MenuList.scrollOffset + Clock.touchX - this.originX) / this.itemHeight;
                this.holdTicks = constants[0];
                this.pauseTicks = constants[17];
            } else if (this.selectedIndex != constants[8] && this.holdTicks > constants[11]) {
                this.holdTicks = constants[0];
                this.pauseTicks = constants[2];
            } else if (this.selectedIndex == constants[8] && !this.inertia) {
                // When overscrolled, the target is set to the nearest edge so the easing springs
                // back and no fling starts.
                if (MenuList.displayOffset < 0) {
                    MenuList.scrollOffset = constants[0];
                } else if (MenuList.displayOffset > MenuList.maxScroll) {
                    MenuList.scrollOffset = MenuList.maxScroll;
                } else {
                    final int n3;
                    // The deltas telescope to touchX minus the sample at index constants[6], the
                    // distance covered over the recent samples. Beyond constants[17] or below
                    // constants[18] it gives a fixed-size fling opposite to the finger; otherwise
                    // it gives a fling of constants[0].
                    final int n4 = (n3 = Clock.touchX - this.recentPositions[constants[0]] + (this.recentPositions[constants[0]] - this.recentPositions[constants[2]]) + (this.recentPositions[constants[2]] - this.recentPositions[constants[6]])) > constants[17] ? constants[17] : ((n3 < constants[18]) ? constants[18] : constants[0]);
                    this.flingVelocity = -n4 * constants[19];
                }
            }
            this.dragging = (constants[0] != 0);
            this.holdTicks = constants[0];
            Clock.pressed = (constants[0] != 0);
        }
        // Key and touch input is consumed every tick, so a press counts only once.
        Clock.clearInput();
        Clock.clearTouch();
    }

    static {
        // Order matters: initStrings supplies constantsData and the icon names, initConstants
        // needs that string, and the icon loads need the decoded names.
        initStrings();
        initConstants();
        MenuList.normalIcon = Clock.loadImage(MenuList.normalIconName);
        MenuList.selectedIcon = Clock.loadImage(MenuList.selectedIconName);
    }
}
