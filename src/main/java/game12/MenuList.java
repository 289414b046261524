/*
 * Shows a horizontal strip of menu items near the bottom of the screen, moves through it by keys
 * or by touch drags and flings, and runs the chosen item's action. Static setup unpacks an int
 * table from an encoded string and loads the normal and highlighted item images, and most numbers
 * used afterwards are read from that table. setItems lays out a new list; then, each tick, update
 * reads input and sets the selection, scroll target and pending actions, updateScroll eases the
 * scroll and fires a delayed item action, and paintItems draws the strip. onEvent rebuilds the
 * list from Menu's SaveSlot entries after one is used.
 */
package game12;

import javax.microedition.lcdui.Image;

public final class MenuList implements Callback {
    private static int junkFlag;
    public int selectedIndex;
    public boolean ready;
    public boolean playing;
    /**
     * Action used when the key at visibleCache[constants[14]]... no: when the key at
     * visibleCache[constants[12]] is seen in update; it is built during instance setup, which runs
     * after the static block has filled constants.
     */
    private MenuItem fallbackAction = new MenuItem(StringTable.fallbackKey, constants[0]);
    /**
     * Holds the vector passed to setItems itself, not a copy, so onEvent's clear and refill change
     * the caller's vector too.
     */
    private SyncVector items;
    /**
     * scrollPos, scrollTarget, flingDecay and maxScroll are static, so every MenuList instance
     * shares one scroll state even though the code reaches them through this.
     */
    private static int scrollPos;
    private static int scrollTarget;
    /**
     * scrollDelta and scrollAccum are fixed-point working values for the easing step in
     * updateScroll; scrollAccum keeps the sub-pixel remainder between ticks.
     */
    private int scrollDelta;
    private int scrollAccum;
    /**
     * Fling speed, scaled by constants[19]; updateScroll divides it back down and decays it each
     * tick, and a new touch resets it.
     */
    private int velocity;
    private static int flingDecay;
    private int viewHeight;
    /**
     * Used as the horizontal pitch of each cell: item i starts at originX + i * itemHeight, and
     * setItems makes viewHeight equal to it.
     */
    private int itemHeight;
    /**
     * baseY is the resting top edge of the strip; itemY is the current one, which updateScroll
     * slides toward baseY whenever it is larger.
     */
    private int baseY;
    private int itemY;
    private int originX;
    private static int maxScroll;
    /**
     * Width of the touch rectangle that starts drags, capped by setItems at screenWidth -
     * constants[6].
     */
    private int extent;
    private boolean dragging;
    private boolean inMotion;
    /**
     * Pointer x at press time, later overwritten with constants[15] once a touch selects an item.
     */
    private int state;
    /**
     * Recent pointer x positions, newest at the front, shifted one slot per drag tick; release
     * uses the last few to measure fling speed.
     */
    private int[] samples;
    /**
     * Ticks the pointer has been held during the current drag; passing constants[11] without
     * movement counts as a long press.
     */
    private int holdTicks;
    /**
     * Only built on devices without touch; update treats MenuScreen2.isSelectable(helpItem) like
     * the close key.
     */
    private MenuItem helpItem;
    /**
     * "Use" action for the highlighted SaveSlot, rebuilt at the end of each update and consumed on
     * the following tick's confirm key.
     */
    private MenuItem pendingAction;
    /**
     * Countdown set by update; when updateScroll brings it to zero, the selected item's action is
     * dispatched.
     */
    private int pauseTicks;
    /**
     * While positive, update skips the tap-outside dismissal; update lowers it by constants[2] per
     * tick.
     */
    public byte cooldown;
    private static Image itemImage;
    private static Image selectedItemImage;
    private static String iconPath;
    private static String selectedIconPath;
    private static int[] constants;
    private static String packedConstants;
    boolean busy;

    static {
        initStaticFields();
        initConstants();
        itemImage = GameScreen.loadImage(iconPath);
        selectedItemImage = GameScreen.loadImage(selectedIconPath);
    }

    /**
     * Places helpItem against the bottom-right corner, above MenuScreen2's bar, and sizes the
     * pointer sample history from constants[3].
     */
    public MenuList() {
        this.helpItem =
                GameScreen.hasTouch ? null : new MenuItem(StringTable.helpKey, constants[0], GameScreen.screenWidth - constants[1], GameScreen.screenHeight - MenuScreen2.barHeight + constants[2]);
        this.pendingAction = null;
        this.samples = new int[constants[3]];
    }

    /**
     * Paints all menu items with selection highlight
     */
    public final void paintItems(Canvas2D canvas) {
        if (junkFlag != junkFlag)
            return;
        try {
            // Clears any offset left by earlier drawing, then shifts left by scrollPos so items
            // can be drawn at fixed strip coordinates.
            canvas.translate(-canvas.getOffsetX(), -canvas.getOffsetY());
            canvas.translate(-this.scrollPos, constants[0]);
            int i;
            if (GameScreen.hasTouch) {
                // Touch layout: each cell image is drawn at originX + i * itemHeight plus a small
                // inset, with selectedItemImage marking selectedIndex.
                for (i = constants[0]; i < this.items.size(); i++) {
                    if (i == this.selectedIndex)
                        canvas.drawImage(selectedItemImage, this.originX + i * this.itemHeight + constants[2],
                                this.itemY + constants[2], constants[0]);
                    else
                        canvas.drawImage(itemImage, this.originX + i * this.itemHeight + constants[2],
                                this.itemY + constants[2], constants[0]);
                    String[] lines;
                    // Items whose label fit in one line have no wrapped lines, so a one-element
                    // array holding the plain text is used in their place.
                    if ((lines = ((MenuItem) this.items.elementAt(i)).lines) == null) {
                        String[] single = new String[constants[2]];
                        single[constants[0]] = ((MenuItem) this.items.elementAt(i)).text;
                        lines = single;
                    }
                    // Centres the text block vertically in the cell: the space left after
                    // lines.length rows of constants[20] pixels is divided by constants[6] and
                    // added to itemY.
                    int offsetY = this.itemY + (this.viewHeight - lines.length * constants[20]) / constants[6]
                            + constants[2];

                    for (int j = constants[0]; j < lines.length; j++) {
                        if (World.loaded) {
                            // Labels that Menu has tagged switch between the bold and the body
                            // font as animFrame cycles through constants[17] frames, which makes
                            // them blink; untagged labels and all labels before the world loads
                            // use the body font.
                            if (Menu.getInstance().hasTag(lines[j])) {
                                if (GameScreen.animFrame % constants[17] > constants[11])
                                    BitmapFont.BoldTextRenderer.drawText(canvas, lines[j],
                                            this.originX + i * this.itemHeight + this.itemHeight / constants[6]
                                                    - constants[6],
                                            offsetY + j * constants[20], constants[6]);
                                else
                                    BitmapFont.BodyFont.drawText(canvas, lines[j],
                                            this.originX + i * this.itemHeight + this.itemHeight / constants[6]
                                                    - constants[6],
                                            offsetY + j * constants[20], constants[6]);
                            } else {
                                BitmapFont.BodyFont.drawText(canvas, lines[j],
                                        this.originX + i * this.itemHeight + this.itemHeight / constants[6]
                                                - constants[6],
                                        offsetY + j * constants[20], constants[6]);
                            }
                        } else {
                            BitmapFont.BodyFont.drawText(canvas, lines[j],
                                    this.originX + i * this.itemHeight + this.itemHeight / constants[6]
                                            - constants[6],
                                    offsetY + j * constants[20], constants[6]);
                        }
                    }
                }
            } else {
                // Non-touch layout repeats the touch one, with every y raised by constants[21].
                for (i = constants[0]; i < this.items.size(); i++) {
                    if (i == this.selectedIndex)
                        canvas.drawImage(selectedItemImage, this.originX + i * this.itemHeight + constants[2],
                                this.itemY + constants[2] - constants[21], constants[0]);
                    else
                        canvas.drawImage(itemImage, this.originX + i * this.itemHeight + constants[2],
                                this.itemY + constants[2] - constants[21], constants[0]);
                    String[] lines;
                    if ((lines = ((MenuItem) this.items.elementAt(i)).lines) == null) {
                        String[] single = new String[constants[2]];
                        single[constants[0]] = ((MenuItem) this.items.elementAt(i)).text;
                        lines = single;
                    }
                    int offsetY = this.itemY + (this.viewHeight - lines.length * constants[20]) / constants[6]
                            + constants[2] - constants[21];

                    for (int j = constants[0]; j < lines.length; j++) {
                        if (World.loaded) {
                            if (Menu.getInstance().hasTag(lines[j])) {
                                if (GameScreen.animFrame % constants[17] > constants[11])
                                    BitmapFont.BoldTextRenderer.drawText(canvas, lines[j],
                                            this.originX + i * this.itemHeight + this.itemHeight / constants[6]
                                                    - constants[6],
                                            offsetY + j * constants[20], constants[6]);
                                else
                                    BitmapFont.BodyFont.drawText(canvas, lines[j],
                                            this.originX + i * this.itemHeight + this.itemHeight / constants[6]
                                                    - constants[6],
                                            offsetY + j * constants[20], constants[6]);
                            } else {
                                BitmapFont.BodyFont.drawText(canvas, lines[j],
                                        this.originX + i * this.itemHeight + this.itemHeight / constants[6]
                                                - constants[6],
                                        offsetY + j * constants[20], constants[6]);
                            }
                        } else {
                            BitmapFont.BodyFont.drawText(canvas, lines[j],
                                    this.originX + i * this.itemHeight + this.itemHeight / constants[6] - constants[6],
                                    offsetY + j * constants[20], constants[6]);
                        }
                    }
                }
            }

            // Resets the translation so later drawing is not shifted by the scroll. Any exception
            // thrown while drawing is swallowed, so a failed frame just leaves the strip partly
            // drawn.
            canvas.translate(-canvas.getOffsetX(), -canvas.getOffsetY());
        } catch (Exception e) {
        }
    }

    /**
     * Turns an encoded byte array into a string; the last two bytes are a checksum, so the input
     * needs at least two bytes, and a failed checksum or decode yields "".
     */
    private static String decodeString(byte[] encoded) {
        if (junkFlag != junkFlag)
            return "";
        int length = encoded.length;
        byte[] keyA = new byte[length - 2];

        byte[] keyB = new byte[16];
        keyB[0] = 98;
        keyB[1] = -73;
        keyB[2] = 35;
        keyB[3] = 9;
        keyB[4] = -25;
        keyB[5] = 51;
        keyB[6] = -36;
        keyB[7] = -12;
        keyB[8] = -47;
        keyB[9] = -66;
        keyB[10] = 85;
        keyB[11] = 26;
        keyB[12] = 111;
        keyB[14] = -15;
        keyB[15] = 17;

        // Each payload byte is XORed with (i * 13) & 255 and with a key byte chosen by (i * 7 + 3)
        // & 15, then has the key byte at i & 15 subtracted, masked to 0..255.
        for (int i = 0; i < length - 2; i++)
            keyA[i] = (byte) ((encoded[i] & 255 ^ i * 13 & 255 ^ keyB[i * 7 + 3 & 15] & 255) - (keyB[i & 15] & 255)
                    & 255);

        // Rolling hash over the decoded bytes, kept to 16 bits; for decoded bytes 1 and 2 it is 1
        // * 31 + 2 = 33, so the trailing pair must be 0 and 33.
        int checksum1 = 0;
        for (int j = 0; j < length - 2; j++)
            checksum1 = checksum1 * 31 + (keyA[j] & 255) & 65535;

        // Reads the stored checksum from the last two bytes, high byte first.
        int checksum2 = (encoded[length - 2] & 255) << 8 | encoded[length - 1] & 255;
        if (checksum1 != checksum2)
            return "";
        try {
            return new String(keyA, 0, length - 2, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Updates scrolling physics each tick
     */
    public final void updateScroll() {
        if (junkFlag != junkFlag)
            return;

        // Inertia scrolling
        if (this.velocity != 0 && !this.dragging) {
            if ((this.scrollTarget += this.velocity / constants[19]) < 0)
                this.scrollTarget = constants[0];
            else if (this.scrollTarget > this.maxScroll)
                this.scrollTarget = this.maxScroll;
            else
                this.scrollPos = this.scrollTarget;

            // Decays the speed by the ratio constants[22] / constants[17] each tick and zeroes it
            // once it falls between constants[23] and constants[19], so the fling ends instead of
            // creeping.
            this.velocity = this.velocity * constants[22] / constants[17];
            if (this.velocity < constants[19] && this.velocity > constants[23])
                this.velocity = constants[0];
        }

        // Interpolated scroll
        if (this.scrollPos != this.scrollTarget && !this.dragging) {
            this.scrollDelta = this.scrollTarget - this.scrollPos << constants[6];
            this.scrollAccum += this.scrollDelta;
            this.scrollPos += this.scrollAccum >> constants[9];
            this.scrollAccum &= constants[24];
        }

        // Slide the items toward their resting position
        if (this.itemY > this.baseY) {
            int step;
            if ((step = this.itemY - this.baseY >> constants[2]) <= 0)
                step = constants[2];

            this.itemY -= step;
        }

        // Halves-style decay by right shift; a negative value would shift to -1 and stay there, so
        // any negative result is reset to constants[0].
        if (this.flingDecay != 0 &&
                (this.flingDecay >>= constants[2]) < 0) {
            this.flingDecay = constants[0];
        }
        // Delayed action: once the countdown set by update reaches zero, the item at selectedIndex
        // runs its action; a negative selectedIndex skips the dispatch.
        if (this.pauseTicks > 0) {
            this.pauseTicks -= constants[2];
            World.loaded = constants[0] != 0;
            if (this.pauseTicks == 0) {
                this.ready = constants[0] != 0;
                MenuItem item;
                if (this.selectedIndex >= 0 &&
                        (item = (MenuItem) this.items
                                .elementAt(this.selectedIndex)) != null) {
                    item.dispatchAction();
                }
            }
        }
    }

    /**
     * Selects the first item on touch devices
     */
    public final void selectFirst() {
        if (junkFlag != junkFlag)
            return;

        // Only touch devices with at least one item get a selection; otherwise selectedIndex is
        // left unchanged.
        if (GameScreen.hasTouch && this.items != null &&
                this.items.size() > 0) {
            this.selectedIndex = constants[0];
        }
    }

    /**
     * Decodes the packed constants string into an int array.
     */
    private static void initConstants() {
        if (junkFlag != junkFlag)
            return;

        // Packs each group of four chars into one int, first char highest; for example the chars
        // 0, 0, 1, 2 give 1 << 8 | 2 = 258. Chars are ORed, not masked, so values above 255 spill
        // into the neighbouring byte, and trailing chars beyond a multiple of four are ignored.
        String s = packedConstants;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = s.charAt(i * 4) << 24 |
                    s.charAt(i * 4 + 1) << 16 |
                    s.charAt(i * 4 + 2) << 8 |
                    s.charAt(i * 4 + 3);
        }
    }

    /**
     * Removes the given entry and rebuilds the item list
     */
    @Override
    public final void onEvent(int action, Object data) {
        if (junkFlag != junkFlag)
            return;

        // Only the "use" action built in update, carrying a SaveSlot as data, is handled; other
        // actions do nothing.
        if (action == constants[14]) {
            SaveSlot slot = (SaveSlot) data;
            // Removes the slot and its tag from Menu, then rebuilds the list from Menu's remaining
            // slots, each item carrying its index in Menu's list as an Integer, and appends one
            // empty-key item at the end.
            this.items.removeAllElements();
            Menu.getInstance().removeTag(slot.name);
            Menu.getInstance().items.removeElement(slot);

            for (int i = constants[0]; i < Menu.getInstance().items.size(); i++) {
                SaveSlot s = (SaveSlot) Menu.getInstance().items.elementAt(i);
                this.items.addElement(new MenuItem(s.name, null, constants[25], Integer.valueOf(i)));
            }

            this.items.addElement(new MenuItem(StringTable.emptyKey, null, constants[26], null));
            
            // Labels wider than a cell minus constants[5] get wrapped into lines, the same rule
            // setItems uses.
            for (int i = constants[0]; i < this.items.size(); i++) {
                MenuItem item;
                if (BitmapFont.BodyFont.measureWidth((item = (MenuItem) this.items.elementAt(i)).text) >
                        this.itemHeight - constants[5]) {
                    item.lines =
                            BitmapFont.BodyFont.wrapLines(item.text, this.itemHeight - constants[5]);
                }
            }

            // Example: 6 items 50 wide on a 240-wide screen give maxScroll 300 - 240 = 60.
            this.maxScroll = this.items.size() * this.itemHeight - GameScreen.screenWidth;
            // Aims the scroll so the selected cell sits near the middle: its right edge minus
            // screenWidth / constants[6], clamped to 0..maxScroll. At the first or last item
            // scrollPos jumps straight there instead of easing.
            if ((this.scrollTarget = this.selectedIndex * this.itemHeight
                    + this.itemHeight - GameScreen.screenWidth / constants[6]) > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
            if (this.scrollTarget < 0) {
                this.scrollTarget = constants[0];
            }
            if (this.selectedIndex == this.items.size() - constants[2] || this.selectedIndex == 0) {
                this.scrollPos = this.scrollTarget;
            }
        }
    }

    /**
     * Decodes the icon paths and the packed constants string.
     */
    private static void initStaticFields() {
        if (junkFlag != junkFlag)
            return;

        // Decodes the two image paths and the packed constants string; all three must be set
        // before initConstants and the image loads in the static block.
        iconPath = decodeString(
                new byte[] {}
        );
        selectedIconPath = decodeString(
                new byte[] {}
        );
        byte[] encodedConstants = new byte[128];
        encodedConstants[0] = 107;
        encodedConstants[1] = -17;
        encodedConstants[2] = -114;
        encodedConstants[3] = -1;
        encodedConstants[4] = -62;
        encodedConstants[5] = -82;
        encodedConstants[6] = -110;
        encodedConstants[7] = -121;
        encodedConstants[8] = -93;
        encodedConstants[9] = -24;
        encodedConstants[10] = 105;
        encodedConstants[11] = -10;
        encodedConstants[12] = 7;
        encodedConstants[13] = 88;
        encodedConstants[14] = 116;
        encodedConstants[15] = -72;
        encodedConstants[16] = -69;
        encodedConstants[17] = 63;
        encodedConstants[18] = 126;
        encodedConstants[19] = 99;
        encodedConstants[20] = -14;
        encodedConstants[21] = -2;
        encodedConstants[22] = -62;
        encodedConstants[23] = 48;
        encodedConstants[24] = -13;
        encodedConstants[25] = -40;
        encodedConstants[26] = -71;
        encodedConstants[27] = 33;
        encodedConstants[28] = -9;
        encodedConstants[29] = -120;
        encodedConstants[30] = 68;
        encodedConstants[31] = -65;
        encodedConstants[32] = -116;
        encodedConstants[33] = -114;
        encodedConstants[34] = -21;
        encodedConstants[35] = -34;
        encodedConstants[36] = 111;
        encodedConstants[37] = -49;
        encodedConstants[38] = 113;
        encodedConstants[39] = -81;
        encodedConstants[40] = -61;
        encodedConstants[41] = -120;
        encodedConstants[42] = -55;
        encodedConstants[43] = 83;
        encodedConstants[44] = -89;
        encodedConstants[45] = -72;
        encodedConstants[46] = -108;
        encodedConstants[47] = 27;
        encodedConstants[48] = 27;
        encodedConstants[49] = -97;
        encodedConstants[50] = 30;
        encodedConstants[51] = 72;
        encodedConstants[52] = 82;
        encodedConstants[53] = 94;
        encodedConstants[54] = 98;
        encodedConstants[55] = 44;
        encodedConstants[56] = 19;
        encodedConstants[57] = 120;
        encodedConstants[58] = 25;
        encodedConstants[59] = -70;
        encodedConstants[60] = -105;
        encodedConstants[61] = -24;
        encodedConstants[62] = -31;
        encodedConstants[63] = -120;
        encodedConstants[64] = 67;
        encodedConstants[65] = 98;
        encodedConstants[66] = 15;
        encodedConstants[67] = 122;
        encodedConstants[68] = -61;
        encodedConstants[69] = -85;
        encodedConstants[70] = 22;
        encodedConstants[71] = 112;
        encodedConstants[72] = 99;
        encodedConstants[73] = 40;
        encodedConstants[74] = 41;
        encodedConstants[75] = -125;
        encodedConstants[76] = 71;
        encodedConstants[77] = 24;
        encodedConstants[78] = 52;
        encodedConstants[79] = 119;
        encodedConstants[80] = 60;
        encodedConstants[81] = 62;
        encodedConstants[82] = 123;
        encodedConstants[83] = 46;
        encodedConstants[84] = -1;
        encodedConstants[85] = 127;
        encodedConstants[86] = -63;
        encodedConstants[87] = 38;
        encodedConstants[88] = -77;
        encodedConstants[89] = 24;
        encodedConstants[90] = 121;
        encodedConstants[91] = -125;
        encodedConstants[92] = 55;
        encodedConstants[93] = 72;
        encodedConstants[94] = 4;
        encodedConstants[95] = -93;
        encodedConstants[96] = -117;
        encodedConstants[97] = 15;
        encodedConstants[98] = 110;
        encodedConstants[99] = -10;
        encodedConstants[100] = -30;
        encodedConstants[101] = -50;
        encodedConstants[102] = -14;
        encodedConstants[103] = 33;
        encodedConstants[104] = -58;
        encodedConstants[105] = 11;
        encodedConstants[106] = -60;
        encodedConstants[107] = -44;
        encodedConstants[108] = -70;
        encodedConstants[109] = -57;
        encodedConstants[110] = 22;
        encodedConstants[111] = 97;
        encodedConstants[112] = -37;
        encodedConstants[113] = 95;
        encodedConstants[114] = 94;
        encodedConstants[115] = 30;
        encodedConstants[116] = 18;
        encodedConstants[117] = 30;
        encodedConstants[118] = -12;
        encodedConstants[119] = 91;
        encodedConstants[120] = 112;
        encodedConstants[121] = -72;
        encodedConstants[122] = -39;
        encodedConstants[123] = 21;
        encodedConstants[124] = -118;
        encodedConstants[126] = 25;
        encodedConstants[127] = -43;
        packedConstants = decodeString(encodedConstants);
    }

    /**
     * Sets menu items and initializes layout
     */
    public final void setItems(SyncVector vec) {
        if (junkFlag != junkFlag)
            return;

        // These resets run even for an empty vector; with an empty vector the previous items and
        // layout are kept.
        this.busy = constants[0] != 0;
        this.playing = constants[0] != 0;
        Session.pending = null;
        MessagePanel.hide();
        if (vec.size() != 0) {
            this.items = vec;
            // Cells are square: width and height both come from constants[4].
            this.itemHeight = constants[4];
            this.viewHeight = this.itemHeight;

            // Wraps any label wider than the cell minus constants[5] into lines for paintItems.
            for (int i = constants[0]; i < vec.size(); i++) {
                MenuItem item;
                if (BitmapFont.BodyFont.measureWidth((item = (MenuItem) this.items.elementAt(i)).text) >
                        this.itemHeight - constants[5]) {
                    item.lines =
                            BitmapFont.BodyFont.wrapLines(item.text, this.itemHeight - constants[5]);
                }
            }

            // Centres the row: (screenWidth - count * itemHeight) / constants[6]. When the row is
            // wider than the screen the result is zero or less, and the row starts at constants[2]
            // and relies on scrolling.
            this.originX = (GameScreen.screenWidth - vec.size() * this.itemHeight) / constants[6];
            if (this.originX <= 0) {
                this.originX = constants[2];
            }
            // Places the strip above Painter2's panel; touch devices lift it a further
            // constants[3]. itemY starts at baseY, so no slide-in happens on this path.
            this.baseY = GameScreen.screenHeight - this.viewHeight - (Painter2.panelOffset + constants[2]);
            if (GameScreen.hasTouch) {
                this.baseY -= constants[3];
            }
            this.itemY = this.baseY;
            this.ready = constants[2] != 0;
            this.selectedIndex = constants[0];
            // Example: 3 items 60 wide on a 240-wide screen give 180 - 240 = -60, clamped to
            // constants[0], so the strip does not scroll.
            if ((this.maxScroll = this.items.size() * this.itemHeight - GameScreen.screenWidth) < 0) {
                this.maxScroll = constants[0];
            }
            this.scrollTarget = constants[0];
            this.scrollPos = constants[0];
            this.flingDecay = constants[7];
            // Touch rectangle width is the row width minus constants[2], capped at screenWidth -
            // constants[6].
            if ((this.extent = vec.size() * this.itemHeight - constants[2]) >
                    GameScreen.screenWidth - constants[6]) {
                this.extent = GameScreen.screenWidth - constants[6];
            }
            // Touch devices start with the value constants[8], which update also writes when a
            // drag moves and which it checks before looking up a slot for the selection.
            if (GameScreen.hasTouch) {
                this.selectedIndex = constants[8];
            }
        }
    }

    /**
     * Handles input, selection, and dispatches events each tick.
     */
    public final void update() {
        if (junkFlag != junkFlag)
            return;

        int selectionChanged;
        int delta;
        // Input is ignored until setItems sets ready, and again after a close, a tap outside or a
        // finished delayed action clears it.
        if (!this.ready)
            return;
        if (this.cooldown > 0)
            this.cooldown -= constants[2];
        selectionChanged = constants[0];
        // Keys are checked in priority order: the pair at visibleCache indexes constants[6] and
        // constants[9] steps left, the pair at constants[5] and constants[10] steps right, then
        // confirm, then the fallback key, then close.
        if (!GameScreen.visibleCache[constants[6]] && !GameScreen.visibleCache[constants[9]]) {
            if (!GameScreen.visibleCache[constants[5]] && !GameScreen.visibleCache[constants[10]]) {
                if (GameScreen.visibleCache[constants[11]]) {
                    // Confirm runs the "use" action built on the previous tick, sending it to the
                    // active map when that map is its handler and to onEvent otherwise; with no
                    // such action it starts the pause that makes updateScroll run the selected
                    // item.
                    if (this.pendingAction != null) {
                        if (this.pendingAction.action > 0)
                            if (this.pendingAction.handler == World.getActiveMap()) {
                                World.getActiveMap().handleAt(this.pendingAction.action, this.pendingAction.data);
                            } else {
                                onEvent(this.pendingAction.action, this.pendingAction.data);
                            }
                    } else {
                        this.pauseTicks = constants[6];
                    }
                } else if (GameScreen.visibleCache[constants[12]]) {
                    if (this.fallbackAction.action > 0) {
                        onEvent(this.fallbackAction.action, this.fallbackAction.data);
                    } else {
                        this.pauseTicks = constants[6];
                    }
                } else if (!this.busy) {
                    // Close key or a selected helpItem hides the menu and message panel; if
                    // playing is set, one message carrying the player's id is dispatched and
                    // playing is cleared.
                    if (GameScreen.visibleCache[constants[13]] || MenuScreen2.isSelectable(this.helpItem)) {
                        this.ready = constants[0] != 0;
                        MessagePanel.hide();
                        if (this.playing) {
                            Dispatcher.instance().dispatch((byte) constants[2],
                                    Unit
                                            .getInstance()
                                            .clipRef.stats.playerId,
                                    constants[8], constants[0]);

                            this.playing = constants[0] != 0;
                        }
                    }
                }
            } else {
                // Steps right and wraps from the last item to the first.
                selectionChanged = constants[2];
                this.selectedIndex += constants[2];
                if (this.selectedIndex > this.items.size() - constants[2]) {
                    this.selectedIndex = constants[0];
                }
            }
        } else {
            // Steps left and wraps from the first item to the last.
            selectionChanged = constants[2];
            this.selectedIndex -= constants[2];
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.items.size() - constants[2];
            }
        }
        // Rebuilt every tick after the confirm check above, so confirm always acts on the slot
        // that was highlighted on the previous tick.
        this.pendingAction = null;
        if (World.loaded &&
                !GameScreen.hasTouch &&
                this.selectedIndex != constants[8]) {
            MenuItem item = (MenuItem) this.items.elementAt(this.selectedIndex);
            SaveSlot slot;
            // Only a SaveSlot whose name matches the label and whose type equals constants[6] gets
            // a "use" action; it routes back to this onEvent with the slot as data.
            if ((slot = Menu.getInstance().findItem(item.text)) != null && slot.type == constants[6]) {
                this.pendingAction =
                        new MenuItem(StringTable.useKey, this, constants[14], slot);
            }
        }

        // Same centring and clamping as in onEvent; the snap at either end keeps a wrap from first
        // to last from easing across the whole strip.
        if (selectionChanged != 0) {
            if ((this.scrollTarget = this.selectedIndex * this.itemHeight
                    + this.itemHeight - GameScreen.screenWidth / constants[6]) > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
            if (this.scrollTarget < 0) {
                this.scrollTarget = constants[0];
            }
            if (this.selectedIndex == this.items.size() - constants[2] || this.selectedIndex == 0) {
                this.scrollPos = this.scrollTarget;
            }
        }
        // Pointer release outside the strip while not busy and not dragging dismisses the menu and
        // consumes the release flag; the early return also skips the visibility and flag resets at
        // the end.
        if (this.cooldown <= 0 && !this.busy &&
                GameScreen.loadTiles &&
                !GameScreen.isPointerInRect(this.originX, this.baseY, this.extent, this.viewHeight) &&
                !this.dragging) {
            this.holdTicks = this.state = constants[0];
            this.dragging = constants[0] != 0;
            this.ready = constants[0] != 0;
            GameScreen.loadTiles = constants[0] != 0;
            return;
        }
        if (GameScreen.pointerDown) {
            // Drag start inside the rectangle: the sample history is filled with the current x so
            // the first differences are zero, state keeps the press x, and inMotion records,
            // through one of two constant flags, whether a fling was still moving when the touch
            // landed; the fling is then stopped.
            if (!this.dragging &&
                    GameScreen.isPointerInRect(this.originX, this.baseY, this.extent, this.viewHeight)) {
                for (int i = constants[0]; i < this.samples.length; i++) {
                    this.samples[i] = GameScreen.pointerX;
                }

                this.state = GameScreen.pointerX;
                this.dragging = constants[2] != 0;
                this.inMotion = (this.velocity != 0 ? (constants[2] & 0x1) != 0 : (constants[0] & 0x1) != 0);
                this.velocity = constants[0];
            } else if (this.dragging) {
                this.holdTicks += constants[2];
                // A long hold that has not moved since the press, and did not interrupt a fling,
                // selects the cell under the pointer: with scrollTarget 30, pointerX 100, originX
                // 10 and itemHeight 50, (30 + 100 - 10) / 50 = 2.
                if (this.holdTicks > constants[11] &&
                        this.state == GameScreen.pointerX && !this.inMotion) {
                    this.state = constants[15];
                    this.selectedIndex = (this.scrollTarget + GameScreen.pointerX - this.originX) / this.itemHeight;
                }

                // Any movement since the last sample clears the selection to constants[8].
                if ((delta = GameScreen.pointerX - this.samples[constants[0]]) != 0 &&
                        this.selectedIndex != constants[8]) {
                    this.selectedIndex = constants[8];
                }

                for (int i = this.samples.length - constants[2]; i > 0; i--) {
                    this.samples[i] = this.samples[i - constants[2]];
                }
                this.samples[constants[0]] = GameScreen.pointerX;
                // The target follows the finger and is clamped to 0..maxScroll, but scrollPos is
                // not clamped. Past either end it moves only by delta / constants[6], giving a
                // rubber-band stretch that release later eases back.
                if ((this.scrollTarget -= delta) < 0)
                    this.scrollTarget = constants[0];
                if (this.scrollTarget > this.maxScroll)
                    this.scrollTarget = this.maxScroll;
                if (this.scrollPos < 0 || this.scrollPos > this.maxScroll)
                    delta /= constants[6];
                this.scrollPos -= delta;
            }
        }
        // Release after a drag: delta is the last tick's movement and the release flag is consumed
        // here.
        if (GameScreen.loadTiles && this.dragging) {
            delta = GameScreen.pointerX - this.samples[constants[0]];
            GameScreen.loadTiles = constants[0] != 0;
            // Small movement since both the last sample and the press, without an interrupted
            // fling, is a tap: scrolling stops, the cell under the finger is selected and
            // pauseTicks constants[17] delays its action.
            if (Trig.abs(delta) < constants[16] &&
                    Trig.abs(GameScreen.pointerX - this.state) < constants[16] &&
                    !this.inMotion) {
                this.velocity = constants[0];
                this.scrollTarget = this.scrollPos;
                this.state = constants[15];
                this.selectedIndex = (this.scrollTarget + GameScreen.pointerX - this.originX) / this.itemHeight;

                this.holdTicks = constants[0];
                this.pauseTicks = constants[17];
            } else if (this.selectedIndex != constants[8]) {
                // A long-press selection fires after a short pause of constants[2] ticks.
                if (this.holdTicks > constants[11]) {
                    this.holdTicks = constants[0];
                    this.pauseTicks = constants[2];
                }
            } else if (!this.inMotion) {
                // Released past an end: the target is set to that end so the easing step pulls the
                // strip back.
                if (this.scrollPos < 0) {
                    this.scrollTarget = constants[0];
                } else if (this.scrollPos > this.maxScroll) {
                    this.scrollTarget = this.maxScroll;
                } else {
                    int vel, step;
                    // The three differences telescope to pointerX - samples[constants[6]], the
                    // movement over the stored history. Only movement beyond constants[17] or
                    // below constants[18] starts a fling, at that fixed step, and the sign is
                    // flipped because the content moves against the finger.
                    if ((vel = GameScreen.pointerX - this.samples[constants[0]] +
                            (this.samples[constants[0]] - this.samples[constants[2]]) +
                            (this.samples[constants[2]] - this.samples[constants[6]])) > constants[17]) {
                        step = constants[17];
                    } else if (vel < constants[18]) {
                        step = constants[18];
                    } else {
                        step = constants[0];
                    }
                    this.velocity = -step * constants[19];
                }
            }
            this.dragging = constants[0] != 0;
            this.holdTicks = constants[0];
            GameScreen.loadTiles = constants[0] != 0;
        }
        // Clears this tick's key and pointer flags so each press is handled only once.
        GameScreen.resetVisibility();
        GameScreen.resetFlags();
    }
}
