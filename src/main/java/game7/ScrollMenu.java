/*
 * Shows a horizontally scrolling strip of MenuItem entries near the bottom of the screen, driven
 * by keys or by a pointer. setItems lays the strip out and resets scrolling. Each frame,
 * handleInput reads key flags and pointer state to move the selection, drag, fling or trigger
 * actions, and updateScroll eases scrollPos toward scrollTarget and counts down animTicks to fire
 * the chosen item. drawItems then renders the strip at the current scroll. Every numeric constant
 * comes from intTable, which is decoded once at class load, and scrollPos, scrollTarget and
 * maxScroll are static, so all instances share one scroll state.
 */
package game7;

import javax.microedition.lcdui.Image;

/**
 * Implements EventHandler so that menu entries whose listener is this menu send their action ids
 * back through onEvent.
 */
public final class ScrollMenu implements EventHandler {
    /**
     * The MenuItem list being shown; setItems stores the caller's vector itself, and onEvent
     * clears and refills that same vector.
     */
    private SyncVector items;
    /**
     * Counts down once per handleInput call while positive; while it is positive the pointer
     * branch is always taken, so the menu cannot close.
     */
    public byte repeatDelay;
    /**
     * Set to the table entry at index 8 when nothing is chosen; pointer drags and the release code
     * compare against that entry.
     */
    public int selectedIndex;
    /**
     * When true, neither the back key nor the back button can close the menu, and the pointer
     * branch is always taken.
     */
    boolean inputLocked;
    /**
     * Created only on devices without a pointer and placed near the bottom-right corner; it is
     * null on pointer devices.
     */
    private MenuItem backButton;
    private MenuItem helpButton = new MenuItem(StringTable.helpLabel, intTable[0]);
    /**
     * handleInput does nothing unless active is set. setItems sets it, and it is cleared on close
     * or when animTicks reaches zero. If musicPlaying is still set when the menu closes, one
     * message is sent and the flag is cleared.
     */
    public boolean active, musicPlaying;
    /**
     * Both are set from the same table entry. itemHeight is used as the horizontal stride between
     * items, and viewHeight is the vertical extent used for centring text and for pointer hit
     * tests.
     */
    private int itemHeight, viewHeight;
    /**
     * originX is the x of the first item. bottomY is the resting y of the strip, and itemY is the
     * current y, which updateScroll slides down to bottomY.
     */
    private int originX, bottomY, itemY;
    /**
     * flingVelocity is added to scrollTarget in scaled steps. contentEnd is the width of the touch
     * rectangle, clipped to the screen.
     */
    private int flingVelocity, contentEnd;
    /**
     * Static, so these values outlive a single menu and are shared by every instance; setItems
     * resets them.
     */
    private static int scrollPos, scrollTarget, maxScroll;
    /**
     * scrollFraction keeps the sub-pixel remainder of easing between frames. holdTicks counts
     * frames of an ongoing drag. pressState holds the pointer x at the press until a selection
     * consumes it.
     */
    private int scrollDelta, scrollFraction, holdTicks, pressState;
    /**
     * wasPressed is chosen at press time from one of two table entries, depending on whether a
     * fling was still moving; when it is set, taps and long presses select nothing.
     */
    private boolean dragging, wasPressed;
    /**
     * Loaded once in the static block and shared by every instance.
     */
    private static Image itemImage, selectedImage;
    /**
     * Rebuilt on every handleInput call from the current selection, so the fire key always acts on
     * what is selected now.
     */
    private MenuItem pendingAction;
    /**
     * Recent pointer x positions with the newest at index 0; the release code uses it to estimate
     * fling speed.
     */
    private int[] touchHistory;
    /**
     * Frames left before the selected item fires; updateScroll decrements it and acts when it
     * reaches zero.
     */
    private int animTicks;
    private static int opaqueGuard;
    /**
     * Every numeric constant in this class is read from this table, so it must be filled before
     * any constructor or method runs.
     */
    private static int[] intTable;
    private static String encodedTable;
    private static String leftImageName, rightImageName;
    private static int decayAmount;

    static {
        // Order matters: initStrings fills encodedTable and the image names, initIntTable parses
        // encodedTable, and only then can the images load.
        initStrings();
        initIntTable();
        ScrollMenu.itemImage = GameCanvasScreen.loadImage(ScrollMenu.leftImageName);
        ScrollMenu.selectedImage = GameCanvasScreen.loadImage(ScrollMenu.rightImageName);
    }

    public ScrollMenu() {
        // The back button's position is derived from the screen size and the tile height, using
        // table offsets.
        this.backButton = (GameCanvasScreen.hasPointer ? null : new MenuItem(StringTable.backLabel, ScrollMenu.intTable[0], GameCanvasScreen.screenWidth - ScrollMenu.intTable[1], GameCanvasScreen.screenHeight - GameScreen4.tileHeight + ScrollMenu.intTable[2]));
        this.pendingAction = null;
        // The history length comes from the table; the release code reads at least its first three
        // slots.
        this.touchHistory = new int[ScrollMenu.intTable[3]];
    }

    /**
     * Draws each item as a background image plus its text lines, shifted left by the shared
     * scrollPos. The two branches differ only in that the non-pointer branch lifts everything by
     * one more table offset. Any exception silently ends drawing for that frame.
     */
    public final void drawItems(final ScaledGraphics gfx) {
        final int n = ScrollMenu.opaqueGuard;
        try {
            // Clears any translation left by earlier drawing so the scroll offset is applied from
            // the absolute origin.
            gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
            gfx.translate(-ScrollMenu.scrollPos, ScrollMenu.intTable[0]);
            if (GameCanvasScreen.hasPointer) {
                int n2 = ScrollMenu.intTable[0];
                while (n2 < this.items.size()) {
                    if (n2 == this.selectedIndex) {
                        gfx.drawScaledImage(ScrollMenu.selectedImage, this.originX + n2 * this.itemHeight + ScrollMenu.intTable[2], this.itemY + ScrollMenu.intTable[2], ScrollMenu.intTable[0]);
                    } else {
                        gfx.drawScaledImage(ScrollMenu.itemImage, this.originX + n2 * this.itemHeight + ScrollMenu.intTable[2], this.itemY + ScrollMenu.intTable[2], ScrollMenu.intTable[0]);
                    }
                    String[] array;
                    // An item with no wrapped lines gets a one-element array holding its label, so
                    // one loop handles both cases.
                    if ((array = ((MenuItem)this.items.elementAt(n2)).options) == null) {
                        array = new String[ScrollMenu.intTable[2]];
                        array[ScrollMenu.intTable[0]] = ((MenuItem)this.items.elementAt(n2)).label;
                    }
                    // Vertically centres the block of lines: the unused height, viewHeight minus
                    // lines times line height, is divided by a table divisor and added to itemY.
                    final int n3 = this.itemY + (this.viewHeight - array.length * ScrollMenu.intTable[20]) / ScrollMenu.intTable[6] + ScrollMenu.intTable[2];
                    int n4 = ScrollMenu.intTable[0];
                    while (n4 < array.length) {
                        // When World.cycleEnabled is set and MenuState tags this text, the text
                        // blinks by switching between the heavy and mono fonts on frameTick modulo
                        // a table period.
                        if (World.cycleEnabled) {
                            if (MenuState.getInstance().hasTag(array[n4])) {
                                if (GameCanvasScreen.frameTick % ScrollMenu.intTable[17] > ScrollMenu.intTable[11]) {
                                    // The x is the middle of the item's cell (origin plus index
                                    // times stride plus half a stride), minus a small table
                                    // offset.
                                    BitmapFont.fontHeavy.drawText(gfx, array[n4], this.originX + n2 * this.itemHeight + this.itemHeight / ScrollMenu.intTable[6] - ScrollMenu.intTable[6], n3 + n4 * ScrollMenu.intTable[20], ScrollMenu.intTable[6]);
                                } else {
                                    BitmapFont.fontMono.drawText(gfx, array[n4], this.originX + n2 * this.itemHeight + this.itemHeight / ScrollMenu.intTable[6] - ScrollMenu.intTable[6], n3 + n4 * ScrollMenu.intTable[20], ScrollMenu.intTable[6]);
                                }
                            }
                            else {
                                BitmapFont.fontMono.drawText(gfx, array[n4], this.originX + n2 * this.itemHeight + this.itemHeight / ScrollMenu.intTable[6] - ScrollMenu.intTable[6], n3 + n4 * ScrollMenu.intTable[20], ScrollMenu.intTable[6]);
                            }
                        }
                        else {
                            BitmapFont.fontMono.drawText(gfx, array[n4], this.originX + n2 * this.itemHeight + this.itemHeight / ScrollMenu.intTable[6] - ScrollMenu.intTable[6], n3 + n4 * ScrollMenu.intTable[20], ScrollMenu.intTable[6]);
                        }
                        ++n4;
                    }
                    ++n2;
                }
            } else {
                int n5 = ScrollMenu.intTable[0];
                while (n5 < this.items.size()) {
                    if (n5 == this.selectedIndex) {
                        // Same layout as the pointer branch, raised by the table entry at index
                        // 21.
                        gfx.drawScaledImage(ScrollMenu.selectedImage, this.originX + n5 * this.itemHeight + ScrollMenu.intTable[2], this.itemY + ScrollMenu.intTable[2] - ScrollMenu.intTable[21], ScrollMenu.intTable[0]);
                    } else {
                        gfx.drawScaledImage(ScrollMenu.itemImage, this.originX + n5 * this.itemHeight + ScrollMenu.intTable[2], this.itemY + ScrollMenu.intTable[2] - ScrollMenu.intTable[21], ScrollMenu.intTable[0]);
                    }
                    String[] array2;
                    if ((array2 = ((MenuItem)this.items.elementAt(n5)).options) == null) {
                        array2 = new String[ScrollMenu.intTable[2]];
                        array2[ScrollMenu.intTable[0]] = ((MenuItem)this.items.elementAt(n5)).label;
                    }
                    final int n6 = this.itemY + (this.viewHeight - array2.length * ScrollMenu.intTable[20]) / ScrollMenu.intTable[6] + ScrollMenu.intTable[2] - ScrollMenu.intTable[21];
                    int n7 = ScrollMenu.intTable[0];
                    while (n7 < array2.length) {
                        if (World.cycleEnabled) {
                            if (MenuState.getInstance().hasTag(array2[n7])) {
                                if (GameCanvasScreen.frameTick % ScrollMenu.intTable[17] > ScrollMenu.intTable[11]) {
                                    BitmapFont.fontHeavy.drawText(gfx, array2[n7], this.originX + n5 * this.itemHeight + this.itemHeight / ScrollMenu.intTable[6] - ScrollMenu.intTable[6], n6 + n7 * ScrollMenu.intTable[20], ScrollMenu.intTable[6]);
                                } else {
                                    BitmapFont.fontMono.drawText(gfx, array2[n7], this.originX + n5 * this.itemHeight + this.itemHeight / ScrollMenu.intTable[6] - ScrollMenu.intTable[6], n6 + n7 * ScrollMenu.intTable[20], ScrollMenu.intTable[6]);
                                }
                            }
                            else {
                                BitmapFont.fontMono.drawText(gfx, array2[n7], this.originX + n5 * this.itemHeight + this.itemHeight / ScrollMenu.intTable[6] - ScrollMenu.intTable[6], n6 + n7 * ScrollMenu.intTable[20], ScrollMenu.intTable[6]);
                            }
                        }
                        else {
                            BitmapFont.fontMono.drawText(gfx, array2[n7], this.originX + n5 * this.itemHeight + this.itemHeight / ScrollMenu.intTable[6] - ScrollMenu.intTable[6], n6 + n7 * ScrollMenu.intTable[20], ScrollMenu.intTable[6]);
                        }
                        ++n7;
                    }
                    ++n5;
                }
            }
            // Removes the scroll translation so drawing done after this method is not shifted.
            gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
        }
        catch (final Exception ex) {}
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(final byte[] array) {
        final int n = ScrollMenu.opaqueGuard;
        // The last two bytes are not part of the text; they hold the expected checksum.
        final int n2 = array.length - 2;
        final byte[] array2 = new byte[n2];
        // placeholder key
        final byte[] bytes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        for (int i = 0; i < n2; ++i) {
            // Each output byte is the input byte XOR the low byte of i*13 XOR one key byte, minus
            // a second key byte, all modulo 256. For example, at i=1 the key indices are
            // (1*7+3)&15 = 10 and 1&15 = 1.
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (bytes[i * 7 + 3 & 0xF] & 0xFF)) - (bytes[i & 0xF] & 0xFF) & 0xFF);
        }
        int n3 = 0;
        for (int j = 0; j < n2; ++j) {
            // Rolling hash modulo 65536; for decoded bytes 65 and 66 it gives 65, then 65*31+66 =
            // 2081.
            n3 = (n3 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        // The stored checksum is big-endian: the high byte comes first. On a mismatch the method
        // returns an empty string instead of text.
        if (n3 != ((array[n2] & 0xFF) << 8 | (array[n2 + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n2, "UTF-8");
        }
        catch (final Exception ex) {
            return "";
        }
    }

    /**
     * Runs once per frame after handleInput. It applies fling motion, eases the scroll, slides the
     * strip into place and handles the delayed firing of the selected item.
     */
    public final void updateScroll() {
        final int n = ScrollMenu.opaqueGuard;
        // Fling moves scrollTarget only while no drag is in progress. scrollPos is snapped to it
        // only when the target stays in range; at either end the target is clamped and easing
        // takes over.
        if (this.flingVelocity != 0 && !this.dragging) {
            if ((ScrollMenu.scrollTarget = ScrollMenu.scrollTarget + this.flingVelocity / ScrollMenu.intTable[19]) < 0) {
                ScrollMenu.scrollTarget = ScrollMenu.intTable[0];
            }
            else if (ScrollMenu.scrollTarget > ScrollMenu.maxScroll) {
                ScrollMenu.scrollTarget = ScrollMenu.maxScroll;
            }
            else {
                ScrollMenu.scrollPos = ScrollMenu.scrollTarget;
            }
            // The velocity decays each frame by the ratio of two table entries. When it falls
            // strictly between two table bounds it is cut to zero, which ends the fling.
            this.flingVelocity = this.flingVelocity * ScrollMenu.intTable[22] / ScrollMenu.intTable[17];
            if (this.flingVelocity < ScrollMenu.intTable[19] && this.flingVelocity > ScrollMenu.intTable[23]) {
                this.flingVelocity = ScrollMenu.intTable[0];
            }
        }
        if (ScrollMenu.scrollPos != ScrollMenu.scrollTarget && !this.dragging) {
            // Fixed-point easing: the remaining distance is shifted left and added to
            // scrollFraction, the integer part is added to scrollPos, and the mask keeps only the
            // fractional bits. Each frame therefore covers a fixed fraction of the gap that is
            // left.
            this.scrollDelta = ScrollMenu.scrollTarget - ScrollMenu.scrollPos << ScrollMenu.intTable[6];
            this.scrollFraction += this.scrollDelta;
            ScrollMenu.scrollPos += this.scrollFraction >> ScrollMenu.intTable[9];
            this.scrollFraction &= ScrollMenu.intTable[24];
        }
        // While the strip sits below its rest line, it moves up by the gap shifted right, with a
        // table minimum so it never stalls.
        if (this.itemY > this.bottomY) {
            int n2;
            if ((n2 = this.itemY - this.bottomY >> ScrollMenu.intTable[2]) <= 0) {
                n2 = ScrollMenu.intTable[2];
            }
            this.itemY -= n2;
        }
        // decayAmount is shifted right each frame until it is zero; a negative result is reset to
        // the table entry at index 0.
        if (ScrollMenu.decayAmount != 0 && (ScrollMenu.decayAmount >>= ScrollMenu.intTable[2]) < 0) {
            ScrollMenu.decayAmount = ScrollMenu.intTable[0];
        }
        // While the countdown runs, World.cycleEnabled is overwritten from a table entry. When it
        // reaches zero the menu deactivates and, if selectedIndex is non-negative, the item at
        // that index fires its action.
        if (this.animTicks > 0) {
            this.animTicks -= ScrollMenu.intTable[2];
            World.cycleEnabled = (ScrollMenu.intTable[0] != 0);
            if (this.animTicks == 0) {
                this.active = (ScrollMenu.intTable[0] != 0);
                MenuItem menuItem;
                if (this.selectedIndex >= 0 && (menuItem = (MenuItem)this.items.elementAt(this.selectedIndex)) != null) {
                    menuItem.fireAction();
                }
            }
        }
    }

    /**
     * Only pointer devices with a non-empty list are affected; otherwise the selection is left as
     * it is.
     */
    public final void resetSelection() {
        final int n = ScrollMenu.opaqueGuard;
        if (GameCanvasScreen.hasPointer && this.items != null && this.items.size() > 0) {
            this.selectedIndex = ScrollMenu.intTable[0];
        }
    }

    // Packs each group of four chars of the decoded table into one int.
    private static void initIntTable() {
        // Four characters per entry, big-endian; characters beyond the last full group are
        // ignored. Characters 0, 0, 1, 44 give 300. Each character must fit in a byte, or it
        // overlaps the bits of its neighbour.
        final int n = ScrollMenu.opaqueGuard;
        final String encodedTable = ScrollMenu.encodedTable;
        final int n2 = encodedTable.length() / 4;
        ScrollMenu.intTable = new int[n2];
        int i = 0;
        while (i < n2) {
            ScrollMenu.intTable[i] = (encodedTable.charAt(i * 4) << 24 | encodedTable.charAt(i * 4 + 1) << 16 | encodedTable.charAt(i * 4 + 2) << 8 | encodedTable.charAt(i * 4 + 3));
            ++i;
        }
    }

    @Override
    public final void onEvent(final int n, final Object o) {
        final int n2 = ScrollMenu.opaqueGuard;
        if (n == ScrollMenu.intTable[14]) {
            final MenuEntry obj = (MenuEntry)o;
            // This clears the same vector that was passed to setItems, so the caller's list
            // changes too.
            this.items.removeAllElements();
            MenuState.getInstance().removeTag(obj.name);
            MenuState.getInstance().items.removeElement(obj);
            int n3 = ScrollMenu.intTable[0];
            while (n3 < MenuState.getInstance().items.size()) {
                final MenuEntry menuItem = (MenuEntry)MenuState.getInstance().items.elementAt(n3);
                // Each rebuilt item carries its MenuState index as its payload; an add item is
                // always appended at the end.
                this.items.addElement(new MenuItem(menuItem.name, null, ScrollMenu.intTable[25], Integer.valueOf(n3)));
                ++n3;
            }
            this.items.addElement(new MenuItem(StringTable.addLabel, null, ScrollMenu.intTable[26], null));
            int n4 = ScrollMenu.intTable[0];
            while (n4 < this.items.size()) {
                final MenuItem menuItem2 = (MenuItem)this.items.elementAt(n4);
                // Rewraps labels wider than the stride minus a margin, exactly as setItems does.
                if (BitmapFont.fontMono.measureWidth(menuItem2.label) > this.itemHeight - ScrollMenu.intTable[5]) {
                    menuItem2.options = BitmapFont.fontMono.splitLines(menuItem2.label, this.itemHeight - ScrollMenu.intTable[5]);
                }
                ++n4;
            }
            // Unlike setItems, this value is not clamped to zero. When the items fit on screen it
            // is negative, and the clamps below then pin scrollTarget at zero.
            ScrollMenu.maxScroll = this.items.size() * this.itemHeight - GameCanvasScreen.screenWidth;
            // Keeps the selection in view: the target is the selected item's right edge minus the
            // scaled screen width, then clamped to the valid range.
            if ((ScrollMenu.scrollTarget = this.selectedIndex * this.itemHeight + this.itemHeight - GameCanvasScreen.screenWidth / ScrollMenu.intTable[6]) > ScrollMenu.maxScroll) {
                ScrollMenu.scrollTarget = ScrollMenu.maxScroll;
            }
            if (ScrollMenu.scrollTarget < 0) {
                ScrollMenu.scrollTarget = ScrollMenu.intTable[0];
            }
            // At the first or last item the scroll jumps straight to the target instead of easing.
            if (this.selectedIndex == this.items.size() - ScrollMenu.intTable[2] || this.selectedIndex == 0) {
                ScrollMenu.scrollPos = ScrollMenu.scrollTarget;
            }
        }
    }

    /**
     * Fills the two image names and encodedTable through decodeString. The 128-byte array is 126
     * encoded bytes followed by the 2 checksum bytes.
     */
    private static void initStrings() {
        final int opaqueGuard = ScrollMenu.opaqueGuard;
        ScrollMenu.leftImageName = decodeString(new byte[0]);
        ScrollMenu.rightImageName = decodeString(new byte[0]);
        final byte[] array = new byte[128];
        array[0] = 107;
        array[1] = -17;
        array[2] = -114;
        array[3] = -1;
        array[4] = -62;
        array[5] = -82;
        array[6] = -110;
        array[7] = -121;
        array[8] = -93;
        array[9] = -24;
        array[10] = 105;
        array[11] = -10;
        array[12] = 7;
        array[13] = 88;
        array[14] = 116;
        array[15] = -72;
        array[16] = -69;
        array[17] = 63;
        array[18] = 126;
        array[19] = 99;
        array[20] = -14;
        array[21] = -2;
        array[22] = -62;
        array[23] = 48;
        array[24] = -13;
        array[25] = -40;
        array[26] = -71;
        array[27] = 33;
        array[28] = -9;
        array[29] = -120;
        array[30] = 68;
        array[31] = -65;
        array[32] = -116;
        array[33] = -114;
        array[34] = -21;
        array[35] = -34;
        array[36] = 111;
        array[37] = -49;
        array[38] = 113;
        array[39] = -81;
        array[40] = -61;
        array[41] = -120;
        array[42] = -55;
        array[43] = 83;
        array[44] = -89;
        array[45] = -72;
        array[46] = -108;
        array[47] = 27;
        array[48] = 27;
        array[49] = -97;
        array[50] = 30;
        array[51] = 72;
        array[52] = 82;
        array[53] = 94;
        array[54] = 98;
        array[55] = 44;
        array[56] = 19;
        array[57] = 120;
        array[58] = 25;
        array[59] = -70;
        array[60] = -105;
        array[61] = -24;
        array[62] = -31;
        array[63] = -120;
        array[64] = 67;
        array[65] = 98;
        array[66] = 15;
        array[67] = 122;
        array[68] = -61;
        array[69] = -85;
        array[70] = 22;
        array[71] = 112;
        array[72] = 99;
        array[73] = 40;
        array[74] = 41;
        array[75] = -125;
        array[76] = 71;
        array[77] = 24;
        array[78] = 52;
        array[79] = 119;
        array[80] = 60;
        array[81] = 62;
        array[82] = 123;
        array[83] = 46;
        array[84] = -1;
        array[85] = 127;
        array[86] = -63;
        array[87] = 38;
        array[88] = -77;
        array[89] = 24;
        array[90] = 121;
        array[91] = -125;
        array[92] = 55;
        array[93] = 72;
        array[94] = 4;
        array[95] = -93;
        array[96] = -117;
        array[97] = 15;
        array[98] = 110;
        array[99] = -10;
        array[100] = -30;
        array[101] = -50;
        array[102] = -14;
        array[103] = 33;
        array[104] = -58;
        array[105] = 11;
        array[106] = -60;
        array[107] = -44;
        array[108] = -70;
        array[109] = -57;
        array[110] = 22;
        array[111] = 97;
        array[112] = -37;
        array[113] = 95;
        array[114] = 94;
        array[115] = 30;
        array[116] = 18;
        array[117] = 30;
        array[118] = -12;
        array[119] = 91;
        array[120] = 112;
        array[121] = -72;
        array[122] = -39;
        array[123] = 21;
        array[124] = -118;
        array[126] = 25;
        array[127] = -43;
        ScrollMenu.encodedTable = decodeString(array);
    }

    /**
     * An empty list returns right after clearing the flags, so the previous items, layout and
     * active state stay as they were.
     */
    public final void setItems(final SyncVector items) {
        final int n = ScrollMenu.opaqueGuard;
        this.inputLocked = (ScrollMenu.intTable[0] != 0);
        this.musicPlaying = (ScrollMenu.intTable[0] != 0);
        Cell.activeCell = null;
        SubtitleBanner.hide();
        if (items.size() == 0) {
            return;
        }
        this.items = items;
        this.itemHeight = ScrollMenu.intTable[4];
        this.viewHeight = ScrollMenu.intTable[4];
        int n2 = ScrollMenu.intTable[0];
        while (n2 < items.size()) {
            final MenuItem menuItem = (MenuItem)items.elementAt(n2);
            // Labels wider than the stride minus a margin are split into lines stored in options,
            // which drawItems draws stacked.
            if (BitmapFont.fontMono.measureWidth(menuItem.label) > this.itemHeight - ScrollMenu.intTable[5]) {
                menuItem.options = BitmapFont.fontMono.splitLines(menuItem.label, this.itemHeight - ScrollMenu.intTable[5]);
            }
            ++n2;
        }
        // Centres the row horizontally; when the row is wider than the screen, the origin is
        // pinned at a small table value.
        this.originX = (GameCanvasScreen.screenWidth - items.size() * this.itemHeight) / ScrollMenu.intTable[6];
        if (this.originX <= 0) {
            this.originX = ScrollMenu.intTable[2];
        }
        // The rest line sits above the bottom frame; pointer devices raise it further to leave
        // room below.
        this.bottomY = GameCanvasScreen.screenHeight - this.viewHeight - (MenuRenderer.frameHeight + ScrollMenu.intTable[2]);
        if (GameCanvasScreen.hasPointer) {
            this.bottomY -= ScrollMenu.intTable[3];
        }
        this.itemY = this.bottomY;
        this.active = (ScrollMenu.intTable[2] != 0);
        this.selectedIndex = ScrollMenu.intTable[0];
        // A row narrower than the screen gets a maxScroll of zero, so it never scrolls.
        if ((ScrollMenu.maxScroll = this.items.size() * this.itemHeight - GameCanvasScreen.screenWidth) < 0) {
            ScrollMenu.maxScroll = ScrollMenu.intTable[0];
        }
        final int scrollPos = ScrollMenu.intTable[0];
        ScrollMenu.scrollTarget = scrollPos;
        ScrollMenu.scrollPos = scrollPos;
        ScrollMenu.decayAmount = ScrollMenu.intTable[7];
        // The touch rectangle spans the row, but never beyond the screen width minus a table
        // margin.
        this.contentEnd = items.size() * this.itemHeight - ScrollMenu.intTable[2];
        if (this.contentEnd > GameCanvasScreen.screenWidth - ScrollMenu.intTable[6]) {
            this.contentEnd = GameCanvasScreen.screenWidth - ScrollMenu.intTable[6];
        }
        // Pointer devices start with no item chosen.
        if (GameCanvasScreen.hasPointer) {
            this.selectedIndex = ScrollMenu.intTable[8];
        }
    }

    /**
     * Called once per frame. It handles key navigation, the action keys and the back key first,
     * then rebuilds pendingAction, scrolls to the selection, and finally processes pointer press,
     * drag and release.
     */
    public final void handleInput() {
        final int n = ScrollMenu.opaqueGuard;
        if (!this.active) {
            return;
        }
        if (this.repeatDelay > 0) {
            this.repeatDelay -= (byte)ScrollMenu.intTable[2];
        }
        int n2 = ScrollMenu.intTable[0];
        // Either of these keys steps left, wrapping from the first item to the last; n2 records
        // that the selection moved.
        if (GameCanvasScreen.tileRedraw[ScrollMenu.intTable[6]] || GameCanvasScreen.tileRedraw[ScrollMenu.intTable[9]]) {
            n2 = ScrollMenu.intTable[2];
            this.selectedIndex -= ScrollMenu.intTable[2];
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.items.size() - ScrollMenu.intTable[2];
            }
        }
        else if (GameCanvasScreen.tileRedraw[ScrollMenu.intTable[5]] || GameCanvasScreen.tileRedraw[ScrollMenu.intTable[10]]) {
            n2 = ScrollMenu.intTable[2];
            this.selectedIndex += ScrollMenu.intTable[2];
            if (this.selectedIndex > this.items.size() - ScrollMenu.intTable[2]) {
                this.selectedIndex = ScrollMenu.intTable[0];
            }
        }
        else if (GameCanvasScreen.tileRedraw[ScrollMenu.intTable[11]]) {
            if (this.pendingAction != null) {
                if (this.pendingAction.actionId > 0) {
                    if (this.pendingAction.listener == World.getActionListener()) {
                        World.getActionListener().handleAction(this.pendingAction.actionId, this.pendingAction.payload);
                    }
                    else {
                        this.onEvent(this.pendingAction.actionId, this.pendingAction.payload);
                    }
                }
            }
            else {
                this.animTicks = ScrollMenu.intTable[6];
            }
        }
        else if (GameCanvasScreen.tileRedraw[ScrollMenu.intTable[12]]) {
            // The help key runs the help button's action when its id is positive; otherwise it
            // starts the fire countdown.
            if (this.helpButton.actionId > 0) {
                this.onEvent(this.helpButton.actionId, this.helpButton.payload);
            } else {
                this.animTicks = ScrollMenu.intTable[6];
            }
        }
        else if (!this.inputLocked && (GameCanvasScreen.tileRedraw[ScrollMenu.intTable[13]] || GameScreen4.isSelectable(this.backButton))) {
            this.active = (ScrollMenu.intTable[0] != 0);
            SubtitleBanner.hide();
            if (this.musicPlaying) {
                // The message carries the owner id of the current unit's building along with table
                // values.
                MessageSender.getInstance().sendFourBytes((byte) ScrollMenu.intTable[2], Unit.getInstance().building.info.ownerId, ScrollMenu.intTable[8], ScrollMenu.intTable[0]);
                this.musicPlaying = (ScrollMenu.intTable[0] != 0);
            }
        }
        // Cleared every frame so that a stale action never outlives a change of selection.
        this.pendingAction = null;
        // Only on key devices with World.cycleEnabled set and a real selection; the matching
        // MenuState entry must be of the kind at table index 6.
        if (World.cycleEnabled && !GameCanvasScreen.hasPointer && this.selectedIndex != ScrollMenu.intTable[8]) {
            final MenuItem o = (MenuItem)this.items.elementAt(this.selectedIndex);
            final MenuEntry menuItem;
            if ((menuItem = MenuState.getInstance().findItem(o.label)) != null && menuItem.kind == ScrollMenu.intTable[6]) {
                this.pendingAction = new MenuItem(StringTable.actionLabel, this, ScrollMenu.intTable[14], menuItem);
            }
        }
        // Same keep-in-view scrolling that onEvent uses, applied only after a key moved the
        // selection.
        if (n2 != 0) {
            if ((ScrollMenu.scrollTarget = this.selectedIndex * this.itemHeight + this.itemHeight - GameCanvasScreen.screenWidth / ScrollMenu.intTable[6]) > ScrollMenu.maxScroll) {
                ScrollMenu.scrollTarget = ScrollMenu.maxScroll;
            }
            if (ScrollMenu.scrollTarget < 0) {
                ScrollMenu.scrollTarget = ScrollMenu.intTable[0];
            }
            if (this.selectedIndex == this.items.size() - ScrollMenu.intTable[2] || this.selectedIndex == 0) {
                ScrollMenu.scrollPos = ScrollMenu.scrollTarget;
            }
        }
        // The pointer branch runs in every case except a release outside the strip with no drag,
        // no repeat delay and no lock; that case falls through and closes the menu.
        if (this.repeatDelay > 0 || this.inputLocked || !GameCanvasScreen.pointerHeld || GameCanvasScreen.isPointerInRect(this.originX, this.bottomY, this.contentEnd, this.viewHeight) || this.dragging) {
            if (GameCanvasScreen.pointerDown) {
                // A new press inside the strip fills the history with the current x so the first
                // delta is zero, and it stops any running fling.
                if (!this.dragging && GameCanvasScreen.isPointerInRect(this.originX, this.bottomY, this.contentEnd, this.viewHeight)) {
                    for (int i = ScrollMenu.intTable[0]; i < this.touchHistory.length; ++i) {
                        this.touchHistory[i] = GameCanvasScreen.pointerX;
                    }
                    this.pressState = GameCanvasScreen.pointerX;
                    this.dragging = (ScrollMenu.intTable[2] != 0);
                    this.wasPressed = ((this.flingVelocity != 0) ? ((ScrollMenu.intTable[2] & 0x1) != 0x0) : ((ScrollMenu.intTable[0] & 0x1) != 0x0));
                    this.flingVelocity = ScrollMenu.intTable[0];
                }
                else if (this.dragging) {
                    this.holdTicks += ScrollMenu.intTable[2];
                    // Long press: after enough held frames with the pointer still at its press x,
                    // the item under the pointer is chosen. With scrollTarget 100, pointer x 70,
                    // origin 10 and stride 40, the index is 160/40 = 4.
                    if (this.holdTicks > ScrollMenu.intTable[11] && this.pressState == GameCanvasScreen.pointerX && !this.wasPressed) {
                        this.pressState = ScrollMenu.intTable[15];
                        this.selectedIndex = (ScrollMenu.scrollTarget + GameCanvasScreen.pointerX - this.originX) / this.itemHeight;
                    }
                    int n3;
                    // Any horizontal movement cancels the selection, so a drag never selects.
                    if ((n3 = GameCanvasScreen.pointerX - this.touchHistory[ScrollMenu.intTable[0]]) != 0 && this.selectedIndex != ScrollMenu.intTable[8]) {
                        this.selectedIndex = ScrollMenu.intTable[8];
                    }
                    for (int j = this.touchHistory.length - ScrollMenu.intTable[2]; j > 0; --j) {
                        this.touchHistory[j] = this.touchHistory[j - ScrollMenu.intTable[2]];
                    }
                    this.touchHistory[ScrollMenu.intTable[0]] = GameCanvasScreen.pointerX;
                    // The finger delta moves the target the opposite way and is clamped, while
                    // scrollPos follows directly so the strip tracks the finger.
                    if ((ScrollMenu.scrollTarget -= n3) < 0) {
                        ScrollMenu.scrollTarget = ScrollMenu.intTable[0];
                    }
                    if (ScrollMenu.scrollTarget > ScrollMenu.maxScroll) {
                        ScrollMenu.scrollTarget = ScrollMenu.maxScroll;
                    }
                    // Dragging past either end moves at half speed
                    if (ScrollMenu.scrollPos < 0 || ScrollMenu.scrollPos > ScrollMenu.maxScroll) {
                        n3 /= ScrollMenu.intTable[6];
                    }
                    ScrollMenu.scrollPos -= n3;
                }
            }
            // On release, the gesture is classified as a tap, the end of a long press, or a drag
            // that may fling.
            if (GameCanvasScreen.pointerHeld && this.dragging) {
                final int n4 = GameCanvasScreen.pointerX - this.touchHistory[ScrollMenu.intTable[0]];
                GameCanvasScreen.pointerHeld = (ScrollMenu.intTable[0] != 0);
                // Tap: small movement since the last frame and since the press. It selects the
                // item under the pointer and starts a longer countdown before firing.
                if (TrigTable.abs(n4) < ScrollMenu.intTable[16] && TrigTable.abs(GameCanvasScreen.pointerX - this.pressState) < ScrollMenu.intTable[16] && !this.wasPressed) {
                    this.flingVelocity = ScrollMenu.intTable[0];
                    ScrollMenu.scrollTarget = ScrollMenu.scrollPos;
                    this.pressState = ScrollMenu.intTable[15];
                    this.selectedIndex = (ScrollMenu.scrollTarget + GameCanvasScreen.pointerX - this.originX) / this.itemHeight;
                    this.holdTicks = ScrollMenu.intTable[0];
                    this.animTicks = ScrollMenu.intTable[17];
                }
                else if (this.selectedIndex != ScrollMenu.intTable[8] && this.holdTicks > ScrollMenu.intTable[11]) {
                    this.holdTicks = ScrollMenu.intTable[0];
                    this.animTicks = ScrollMenu.intTable[2];
                }
                else if (this.selectedIndex == ScrollMenu.intTable[8] && !this.wasPressed) {
                    // A drag that ended beyond either end springs back to that end through easing,
                    // with no fling.
                    if (ScrollMenu.scrollPos < 0) {
                        ScrollMenu.scrollTarget = ScrollMenu.intTable[0];
                    }
                    else if (ScrollMenu.scrollPos > ScrollMenu.maxScroll) {
                        ScrollMenu.scrollTarget = ScrollMenu.maxScroll;
                    }
                    else {
                        // Fling speed from the last three pointer moves
                        final int n5 = GameCanvasScreen.pointerX - this.touchHistory[ScrollMenu.intTable[0]] + (this.touchHistory[ScrollMenu.intTable[0]] - this.touchHistory[ScrollMenu.intTable[2]]) + (this.touchHistory[ScrollMenu.intTable[2]] - this.touchHistory[ScrollMenu.intTable[6]]);
                        int n6;
                        // Speeds inside the band between the two bounds give no fling; beyond
                        // either bound the speed is set to that bound, so a fling has one fixed
                        // magnitude.
                        if (n5 > ScrollMenu.intTable[17]) {
                            n6 = ScrollMenu.intTable[17];
                        }
                        else if (n5 < ScrollMenu.intTable[18]) {
                            n6 = ScrollMenu.intTable[18];
                        }
                        else {
                            n6 = ScrollMenu.intTable[0];
                        }
                        // Negated because content scrolls opposite to the finger's motion.
                        this.flingVelocity = -n6 * ScrollMenu.intTable[19];
                    }
                }
                this.dragging = (ScrollMenu.intTable[0] != 0);
                this.holdTicks = ScrollMenu.intTable[0];
                GameCanvasScreen.pointerHeld = (ScrollMenu.intTable[0] != 0);
            }
            // Consumes this frame's key and dirty flags so they are not handled again.
            GameCanvasScreen.resetTileRedraw();
            GameCanvasScreen.resetTileDirty();
            return;
        }
        // Closing path: the gesture state is reset and the menu deactivated.
        this.pressState = (this.holdTicks = ScrollMenu.intTable[0]);
        this.dragging = (ScrollMenu.intTable[0] != 0);
        this.active = (ScrollMenu.intTable[0] != 0);
        GameCanvasScreen.pointerHeld = (ScrollMenu.intTable[0] != 0);
    }
}
