/*
 * Draws and drives a sideways-scrolling row of menu entries, with key navigation on keypad devices
 * and drag, tap, long-press and fling on touch screens. setItems lays out a list and sets
 * redrawNeeded, which processInput requires before it does anything. processInput turns key and
 * pointer state into a selection, a target scrollOffset or a fling velocity. updateScroll eases
 * currentScroll toward that target and counts down to fire the chosen entry, and paint draws the
 * row shifted by currentScroll. The scroll fields are static, so all instances share them, and
 * nearly every literal is an index into intConstants, which the static initializer fills before
 * any instance exists.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class ScrollableMenu implements ActionListener {
    private static Image selectedItemImage;
    /**
     * Target horizontal scroll, clamped to 0..maxScroll; static, so shared by every instance, as
     * are currentScroll, maxScroll and scrollDecay.
     */
    private static int scrollOffset;
    private int dragTicks;
    private SyncVector items;
    public int selectedIndex;
    /**
     * Scroll actually drawn by paint; it eases toward scrollOffset and may pass the bounds while
     * dragging.
     */
    private static int currentScroll;
    public boolean redrawNeeded;
    private static int scrollDecay;
    private int baseY;
    /**
     * Top of the row; updateScroll moves it toward baseY on each call.
     */
    private int itemsTop;
    private int listHeight;
    /**
     * Horizontal stride of one entry: entry i starts at itemOriginX + i * itemHeight.
     */
    private int itemHeight;
    /**
     * Accumulator for the easing step; the bits left after masking carry into the next call.
     */
    private int scrollAccel;
    /**
     * Holds the pointer x where a drag began, or the constant at index 15 once that drag has made
     * a selection.
     */
    private int swipeState;
    private int scrollDelta;
    /**
     * Recent pointer x values, newest at index 0, shifted on each dragging call and read at
     * release to measure speed.
     */
    private int[] positionHistory;
    /**
     * Width of the touch hit area, capped to just under the screen width.
     */
    private int contentLength;
    /**
     * Countdown in updateScroll calls; reaching zero fires the selected entry.
     */
    private int pendingSelectTicks;
    /**
     * Added to scrollOffset after division by the constant at index 19 and damped in updateScroll;
     * its sign is opposite to the finger motion.
     */
    private int flingVelocity;
    public boolean clickPending;
    boolean inputLocked;
    /**
     * Rebuilt by processInput after the key checks, so the fire key uses the value prepared on the
     * previous call.
     */
    private MenuEntry pendingAction;
    public byte repeatCounter;
    /**
     * Exists only on keypad devices; a hit through GameScreen4.canSelect closes the menu.
     */
    private MenuEntry cancelAction;
    private static int maxScroll;
    private static String normalImagePath;
    private static int opaqueGuard;
    private boolean dragging;
    private int itemOriginX;
    /**
     * Integer constants unpacked from encodedIntTable; nearly every literal in the class is an
     * index into this array.
     */
    private static int[] intConstants;
    private static String selectedImagePath;
    private static String encodedIntTable;
    /**
     * Checked when the key flag at index 12 is set: a positive action goes to onEvent, otherwise
     * the selected entry is queued to fire.
     */
    private MenuEntry softKeyAction = new MenuEntry(StringTable.selectLabel, intConstants[0]);
    /**
     * While set, tap selection, long-press selection and fling are skipped for the current drag.
     */
    private boolean snapFlag;
    private static Image itemImage;

    static {
        // initStrings must run first: it fills encodedIntTable, which initIntConstants reads, and
        // every later line indexes intConstants.
        initStrings();
        initIntConstants();
        itemImage = MainCanvas.loadImage(normalImagePath);
        selectedItemImage = MainCanvas.loadImage(selectedImagePath);
    }

    public ScrollableMenu() {
        // Keypad devices get a back entry placed near the bottom-right corner from the screen size
        // and cell height; touch devices get none.
        cancelAction = MainCanvas.hasTouch ? null : new MenuEntry(StringTable.backLabel, intConstants[0], MainCanvas.screenWidth - intConstants[1], MainCanvas.screenHeight - GameScreen4.cellHeight + intConstants[2]);
        pendingAction = null;
        // The length must exceed the highest history index read at release.
        positionHistory = new int[intConstants[3]];
    }

    public final void paint(ScaledGraphics g) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
        try {
            // Undo whatever translation the caller left, then shift left by currentScroll so row
            // coordinates are drawn in scrolled space.
            g.translate(-g.translateX(), -g.translateY());
            g.translate(-currentScroll, intConstants[0]);
            // The two branches differ only in that the keypad branch lifts images and text by the
            // constant at index 21.
            if (MainCanvas.hasTouch) {
                for (int i = intConstants[0]; i < items.size(); i++) {
                    if (i == selectedIndex) {
                        g.drawScaledImage(selectedItemImage, itemOriginX + i * itemHeight + intConstants[2], itemsTop + intConstants[2], intConstants[0]);
                    } else {
                        g.drawScaledImage(itemImage, itemOriginX + i * itemHeight + intConstants[2], itemsTop + intConstants[2], intConstants[0]);
                    }
                    // Entries whose label was too wide carry wrapped lines in options; otherwise
                    // the label alone is drawn as a single line.
                    String[] lines = ((MenuEntry) items.elementAt(i)).options;
                    if (lines == null) {
                        lines = new String[intConstants[2]];
                        lines[intConstants[0]] = ((MenuEntry) items.elementAt(i)).label;
                    }
                    // Centres the text block vertically in the row: with a row of 60, three lines
                    // of 12 and a divisor of 2, the text starts 12 below itemsTop, plus the small
                    // offset.
                    int textTop = itemsTop + (listHeight - lines.length * intConstants[20]) / intConstants[6] + intConstants[2];
                    for (int j = intConstants[0]; j < lines.length; j++) {
                        // Lines that MenuController tags switch between bold and regular fonts as
                        // frameCounter advances, so they blink while a selection is active.
                        if (Game.selectionActive) {
                            if (MenuController.getInstance().hasTag(lines[j])) {
                                if (MainCanvas.frameCounter % intConstants[17] > intConstants[11]) {
                                    BitmapFont.BoldTextRenderer.drawText(g, lines[j], itemOriginX + i * itemHeight + itemHeight / intConstants[6] - intConstants[6], textTop + j * intConstants[20], intConstants[6]);
                                } else {
                                    BitmapFont.defaultFont.drawText(g, lines[j], itemOriginX + i * itemHeight + itemHeight / intConstants[6] - intConstants[6], textTop + j * intConstants[20], intConstants[6]);
                                }
                            } else {
                                BitmapFont.defaultFont.drawText(g, lines[j], itemOriginX + i * itemHeight + itemHeight / intConstants[6] - intConstants[6], textTop + j * intConstants[20], intConstants[6]);
                            }
                        } else {
                            BitmapFont.defaultFont.drawText(g, lines[j], itemOriginX + i * itemHeight + itemHeight / intConstants[6] - intConstants[6], textTop + j * intConstants[20], intConstants[6]);
                        }
                    }
                }
            } else {
                for (int i = intConstants[0]; i < items.size(); i++) {
                    if (i == selectedIndex) {
                        g.drawScaledImage(selectedItemImage, itemOriginX + i * itemHeight + intConstants[2], itemsTop + intConstants[2] - intConstants[21], intConstants[0]);
                    } else {
                        g.drawScaledImage(itemImage, itemOriginX + i * itemHeight + intConstants[2], itemsTop + intConstants[2] - intConstants[21], intConstants[0]);
                    }
                    String[] lines = ((MenuEntry) items.elementAt(i)).options;
                    if (lines == null) {
                        lines = new String[intConstants[2]];
                        lines[intConstants[0]] = ((MenuEntry) items.elementAt(i)).label;
                    }
                    int textTop = itemsTop + (listHeight - lines.length * intConstants[20]) / intConstants[6] + intConstants[2] - intConstants[21];
                    for (int j = intConstants[0]; j < lines.length; j++) {
                        if (Game.selectionActive) {
                            if (MenuController.getInstance().hasTag(lines[j])) {
                                if (MainCanvas.frameCounter % intConstants[17] > intConstants[11]) {
                                    BitmapFont.BoldTextRenderer.drawText(g, lines[j], itemOriginX + i * itemHeight + itemHeight / intConstants[6] - intConstants[6], textTop + j * intConstants[20], intConstants[6]);
                                } else {
                                    BitmapFont.defaultFont.drawText(g, lines[j], itemOriginX + i * itemHeight + itemHeight / intConstants[6] - intConstants[6], textTop + j * intConstants[20], intConstants[6]);
                                }
                            } else {
                                BitmapFont.defaultFont.drawText(g, lines[j], itemOriginX + i * itemHeight + itemHeight / intConstants[6] - intConstants[6], textTop + j * intConstants[20], intConstants[6]);
                            }
                        } else {
                            BitmapFont.defaultFont.drawText(g, lines[j], itemOriginX + i * itemHeight + itemHeight / intConstants[6] - intConstants[6], textTop + j * intConstants[20], intConstants[6]);
                        }
                    }
                }
            }
            // Reset the translation so the caller's later drawing is not shifted by the scroll.
            g.translate(-g.translateX(), -g.translateY());
        } catch (Exception e) {
            // drawing errors are ignored
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] src) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
        // The last two bytes of src are a big-endian 16-bit checksum over the decoded body and are
        // not part of the text.
        int len = src.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[16];
        key[0] = 98;
        key[1] = -73;
        key[3] = 9;
        key[2] = 35;
        key[4] = -25;
        key[5] = 51;
        key[6] = -36;
        key[7] = -12;
        key[8] = -47;
        key[9] = -66;
        key[10] = 85;
        key[11] = 26;
        key[12] = 111;
        key[14] = -15;
        key[15] = 17;
        byte[] keyBytes = key;
        // Each byte is XORed with a position term and one key byte, then a second key byte is
        // subtracted, all kept within 0..255.
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) ((src[i] & 0xff ^ i * 13 & 0xff ^ keyBytes[(i * 7 + 3) & 0xf] & 0xff) - (keyBytes[i & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits: body bytes 1 and 2 give 1, then 1 * 31 + 2 = 33.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        int expectedChecksum = ((src[len] & 0xff) << 8) | (src[len + 1] & 0xff);
        if (checksum != expectedChecksum) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Advances the scroll animation, the row's slide and the selection countdown by one step; none
     * of these move unless this is called.
     */
    public final void updateScroll() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
        // apply and damp the fling velocity
        if (flingVelocity != 0 && !dragging) {
            // During a fling the target moves directly; while it stays in range the displayed
            // scroll jumps with it, and at a bound it is clamped so the easing below brings
            // currentScroll back.
            if ((scrollOffset += flingVelocity / intConstants[19]) < 0) {
                scrollOffset = intConstants[0];
            } else if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            } else {
                currentScroll = scrollOffset;
            }
            // Damp by the ratio of the constants at indexes 22 and 17, and stop once the velocity
            // falls inside the band between the constants at indexes 23 and 19.
            flingVelocity = flingVelocity * intConstants[22] / intConstants[17];
            if (flingVelocity < intConstants[19] && flingVelocity > intConstants[23]) {
                flingVelocity = intConstants[0];
            }
        }
        // ease the displayed scroll towards the target offset
        if (currentScroll != scrollOffset && !dragging) {
            // Fixed-point easing: the gap is scaled up and added to the accumulator, and only its
            // high part moves currentScroll, so small gaps still close over several calls.
            scrollDelta = (scrollOffset - currentScroll) << intConstants[6];
            scrollAccel += scrollDelta;
            currentScroll += scrollAccel >> intConstants[9];
            scrollAccel &= intConstants[24];
        }
        // Slides the row toward baseY by a shifted part of the remaining gap, at least the
        // constant at index 2, so it keeps moving when the gap is small.
        if (itemsTop > baseY) {
            int step = 0;
            if ((step = (itemsTop - baseY) >> intConstants[2]) <= 0) {
                step = intConstants[2];
            }
            itemsTop -= step;
        }
        if (scrollDecay != 0 && (scrollDecay >>= intConstants[2]) < 0) {
            scrollDecay = intConstants[0];
        }
        // While counting down, Game.selectionActive is set from the constant at index 0; at zero
        // redrawNeeded is set the same way and the selected entry fires.
        if (pendingSelectTicks > 0) {
            pendingSelectTicks -= intConstants[2];
            Game.selectionActive = intConstants[0] != 0;
            if (pendingSelectTicks == 0) {
                redrawNeeded = intConstants[0] != 0;
                MenuEntry entry;
                // A negative selectedIndex fires nothing, and a null entry is skipped as well.
                if (selectedIndex >= 0 && (entry = (MenuEntry) items.elementAt(selectedIndex)) != null) {
                    entry.fireAction();
                }
            }
        }
    }

    /**
     * Only touch devices with a non-empty list reset the selection; keypad devices keep theirs.
     */
    public final void selectFirstItem() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
        if (MainCanvas.hasTouch && (items != null && items.size() > 0)) {
            selectedIndex = intConstants[0];
        }
    }

    // Unpacks four chars of the decoded table into each int constant.
    private static void initIntConstants() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
        String packed = encodedIntTable;
        int[] result = new int[packed.length() / 4];
        for (int i = 0; i < result.length; i++) {
            // Chars are packed big-endian, four per int: chars 0, 0, 1, 2 give 258. A char above
            // 255 would spill into the next byte's bits, and chars past the last multiple of four
            // are ignored.
            result[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
        }
        intConstants = result;
    }

    @Override
    public final void onEvent(int event, Object data) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
        if (event == intConstants[14]) {
            Book book = (Book) data;
            // The list is rebuilt from MenuController's remaining books, each entry carrying its
            // new index as payload, followed by a trailing entry labelled with emptyLabel.
            items.removeAllElements();
            MenuController.getInstance().removeTag(book.title);
            MenuController.getInstance().items.removeElement(book);
            for (int i = intConstants[0]; i < MenuController.getInstance().items.size(); i++) {
                Book item = (Book) MenuController.getInstance().items.elementAt(i);
                items.addElement(new MenuEntry(item.title, null, intConstants[25], Integer.valueOf(i)));
            }
            items.addElement(new MenuEntry(StringTable.emptyLabel, null, intConstants[26], null));
            // Wrapping is applied again because the rebuilt entries are new objects without
            // options.
            for (int i = intConstants[0]; i < items.size(); i++) {
                MenuEntry entry = (MenuEntry) items.elementAt(i);
                if (BitmapFont.defaultFont.stringWidth(entry.label) > itemHeight - intConstants[5]) {
                    entry.options = BitmapFont.defaultFont.wrapLines(entry.label, itemHeight - intConstants[5]);
                }
            }
            // Recomputes the scroll range for the shorter row and re-centres on the selection,
            // clamped the same way as in processInput.
            maxScroll = items.size() * itemHeight - MainCanvas.screenWidth;
            scrollOffset = selectedIndex * itemHeight + itemHeight - MainCanvas.screenWidth / intConstants[6];
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            if (scrollOffset < 0) {
                scrollOffset = intConstants[0];
            }
            // At the first or last entry the display jumps straight to the target instead of
            // easing.
            if (selectedIndex == items.size() - intConstants[2] || selectedIndex == 0) {
                currentScroll = scrollOffset;
            }
        }
    }

    /**
     * Builds the packed constant table from a 128-byte array whose last two bytes are its
     * checksum.
     */
    private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
        normalImagePath = decodeString(new byte[]{});
        selectedImagePath = decodeString(new byte[]{});
        byte[] encoded = new byte[128];
        encoded[0] = 107;
        encoded[1] = -17;
        encoded[2] = -114;
        encoded[3] = -1;
        encoded[4] = -62;
        encoded[5] = -82;
        encoded[6] = -110;
        encoded[7] = -121;
        encoded[8] = -93;
        encoded[9] = -24;
        encoded[10] = 105;
        encoded[11] = -10;
        encoded[12] = 7;
        encoded[13] = 88;
        encoded[14] = 116;
        encoded[15] = -72;
        encoded[16] = -69;
        encoded[17] = 63;
        encoded[18] = 126;
        encoded[19] = 99;
        encoded[20] = -14;
        encoded[21] = -2;
        encoded[22] = -62;
        encoded[23] = 48;
        encoded[24] = -13;
        encoded[25] = -40;
        encoded[26] = -71;
        encoded[27] = 33;
        encoded[28] = -9;
        encoded[29] = -120;
        encoded[30] = 68;
        encoded[31] = -65;
        encoded[32] = -116;
        encoded[33] = -114;
        encoded[34] = -21;
        encoded[35] = -34;
        encoded[36] = 111;
        encoded[37] = -49;
        encoded[38] = 113;
        encoded[39] = -81;
        encoded[40] = -61;
        encoded[41] = -120;
        encoded[42] = -55;
        encoded[43] = 83;
        encoded[44] = -89;
        encoded[45] = -72;
        encoded[46] = -108;
        encoded[47] = 27;
        encoded[48] = 27;
        encoded[49] = -97;
        encoded[50] = 30;
        encoded[51] = 72;
        encoded[52] = 82;
        encoded[53] = 94;
        encoded[54] = 98;
        encoded[55] = 44;
        encoded[56] = 19;
        encoded[57] = 120;
        encoded[58] = 25;
        encoded[59] = -70;
        encoded[60] = -105;
        encoded[61] = -24;
        encoded[62] = -31;
        encoded[63] = -120;
        encoded[64] = 67;
        encoded[65] = 98;
        encoded[66] = 15;
        encoded[67] = 122;
        encoded[68] = -61;
        encoded[69] = -85;
        encoded[70] = 22;
        encoded[71] = 112;
        encoded[72] = 99;
        encoded[73] = 40;
        encoded[74] = 41;
        encoded[75] = -125;
        encoded[76] = 71;
        encoded[77] = 24;
        encoded[78] = 52;
        encoded[79] = 119;
        encoded[80] = 60;
        encoded[81] = 62;
        encoded[82] = 123;
        encoded[83] = 46;
        encoded[84] = -1;
        encoded[85] = 127;
        encoded[86] = -63;
        encoded[87] = 38;
        encoded[88] = -77;
        encoded[89] = 24;
        encoded[90] = 121;
        encoded[91] = -125;
        encoded[92] = 55;
        encoded[93] = 72;
        encoded[94] = 4;
        encoded[95] = -93;
        encoded[96] = -117;
        encoded[97] = 15;
        encoded[98] = 110;
        encoded[99] = -10;
        encoded[100] = -30;
        encoded[101] = -50;
        encoded[102] = -14;
        encoded[103] = 33;
        encoded[104] = -58;
        encoded[105] = 11;
        encoded[106] = -60;
        encoded[107] = -44;
        encoded[108] = -70;
        encoded[109] = -57;
        encoded[110] = 22;
        encoded[111] = 97;
        encoded[112] = -37;
        encoded[113] = 95;
        encoded[115] = 30;
        encoded[114] = 94;
        encoded[116] = 18;
        encoded[117] = 30;
        encoded[118] = -12;
        encoded[119] = 91;
        encoded[120] = 112;
        encoded[121] = -72;
        encoded[122] = -39;
        encoded[123] = 21;
        encoded[124] = -118;
        encoded[127] = -43;
        encoded[126] = 25;
        encodedIntTable = decodeString(encoded);
    }

    /**
     * Resets dialog and status state even for an empty list, but only a non-empty list replaces
     * items and recomputes layout and scroll.
     */
    public final void setItems(SyncVector newItems) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
        inputLocked = intConstants[0] != 0;
        clickPending = intConstants[0] != 0;
        Cache.activeDialog = null;
        StatusBar.reset();
        if (newItems.size() != 0) {
            this.items = newItems;
            itemHeight = intConstants[4];
            listHeight = intConstants[4];
            for (int i = intConstants[0]; i < newItems.size(); i++) {
                MenuEntry entry = (MenuEntry) newItems.elementAt(i);
                // Labels wider than the entry minus a margin are wrapped into options, which paint
                // draws line by line.
                if (BitmapFont.defaultFont.stringWidth(entry.label) > itemHeight - intConstants[5]) {
                    entry.options = BitmapFont.defaultFont.wrapLines(entry.label, itemHeight - intConstants[5]);
                }
            }
            // Centres the row: 3 entries of 60 on a 240-wide screen with a divisor of 2 start at
            // 30; a row wider than the screen starts at the constant at index 2 instead.
            itemOriginX = (MainCanvas.screenWidth - newItems.size() * itemHeight) / intConstants[6];
            if (itemOriginX <= 0) {
                itemOriginX = intConstants[2];
            }
            // Anchors the row above the panel's bottom margin; touch devices raise it further.
            baseY = MainCanvas.screenHeight - listHeight - ((intConstants[2] + PanelRenderer.bottomMargin));
            if (MainCanvas.hasTouch) {
                baseY -= intConstants[3];
            }
            itemsTop = baseY;
            redrawNeeded = (intConstants[2] != 0);
            selectedIndex = intConstants[0];
            // Scroll range is how far the row overhangs the screen, and zero when it fits: 5
            // entries of 60 on a 240-wide screen give 60.
            maxScroll = this.items.size() * itemHeight - MainCanvas.screenWidth;
            if (maxScroll < 0) {
                maxScroll = intConstants[0];
            }
            scrollOffset = intConstants[0];
            currentScroll = intConstants[0];
            scrollDecay = intConstants[7];
            // The hit width covers the row but is capped a little short of the screen width.
            contentLength = newItems.size() * itemHeight - intConstants[2];
            if (contentLength > MainCanvas.screenWidth - intConstants[6]) {
                contentLength = MainCanvas.screenWidth - intConstants[6];
            }
            if (MainCanvas.hasTouch) {
                // Touch lists start with the same selection value that the drag code writes when
                // the finger moves.
                selectedIndex = intConstants[8];
            }
        }
    }

    /**
     * Does nothing unless redrawNeeded is set; the key checks form an else-if chain, so at most
     * one key acts per call, in the order previous, next, fire, soft key, cancel.
     */
    public final void processInput() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
        if (redrawNeeded) {
            // repeatCounter counts down per call and blocks the outside-tap close until it reaches
            // zero.
            if (repeatCounter > 0) {
                repeatCounter -= intConstants[2];
            }
            boolean moved = intConstants[0] != 0;
            if (MainCanvas.keyPressedFlags[intConstants[6]] || MainCanvas.keyPressedFlags[intConstants[9]]) {
                moved = intConstants[2] != 0;
                selectedIndex -= intConstants[2];
                // Selection wraps: stepping before the first entry goes to the last, and stepping
                // past the last goes back to the first.
                if (selectedIndex < 0) {
                    selectedIndex = items.size() - intConstants[2];
                }
            } else if (MainCanvas.keyPressedFlags[intConstants[5]] || MainCanvas.keyPressedFlags[intConstants[10]]) {
                moved = intConstants[2] != 0;
                selectedIndex += intConstants[2];
                if (selectedIndex > items.size() - intConstants[2]) {
                    selectedIndex = intConstants[0];
                }
            } else if (MainCanvas.keyPressedFlags[intConstants[11]]) {
                // The fire key runs the prepared action through the game listener when it targets
                // that listener, otherwise through this menu's onEvent; with no prepared action it
                // queues the selected entry to fire after a short countdown.
                if (pendingAction != null) {
                    if (pendingAction.action > 0) {
                        if (pendingAction.listener == Game.getListener()) {
                            Game.getListener().dispatch(pendingAction.action, pendingAction.payload);
                        } else {
                            onEvent(pendingAction.action, pendingAction.payload);
                        }
                    }
                } else {
                    pendingSelectTicks = intConstants[6];
                }
            } else if (MainCanvas.keyPressedFlags[intConstants[12]]) {
                if (softKeyAction.action > 0) {
                    onEvent(softKeyAction.action, softKeyAction.payload);
                } else {
                    pendingSelectTicks = intConstants[6];
                }
            } else if (!inputLocked && (MainCanvas.keyPressedFlags[intConstants[13]] || GameScreen4.canSelect(cancelAction))) {
                redrawNeeded = intConstants[0] != 0;
                StatusBar.reset();
                if (clickPending) {
                    ServerSender.getInstance().sendBytesFour((byte) intConstants[2], Creature.getInstance().cursor.ref.value,
                            intConstants[8], intConstants[0]);
                    clickPending = intConstants[0] != 0;
                }
            }
            // The prepared action is cleared and rebuilt after the key checks, so a fire press
            // acts on what the previous call prepared.
            pendingAction = null;
            if (Game.selectionActive && !MainCanvas.hasTouch && selectedIndex != intConstants[8]) {
                MenuEntry entry = (MenuEntry) items.elementAt(selectedIndex);
                Book book;
                // Only a book found by the entry label whose status equals the constant at index 6
                // gets a removal action aimed at this menu's onEvent.
                if ((book = MenuController.getInstance().findItem(entry.label)) != null && book.status == intConstants[6]) {
                    pendingAction = new MenuEntry(StringTable.actionLabel, this, intConstants[14], book);
                }
            }
            if (moved) {
                // Re-centre on the new selection: entry 3 with stride 60 on a 240-wide screen and
                // a divisor of 2 gives 180 + 60 - 120 = 120, which is then clamped to
                // 0..maxScroll.
                scrollOffset = selectedIndex * itemHeight + itemHeight - MainCanvas.screenWidth / intConstants[6];
                if (scrollOffset > maxScroll) {
                    scrollOffset = maxScroll;
                }
                if (scrollOffset < 0) {
                    scrollOffset = intConstants[0];
                }
                if (selectedIndex == items.size() - intConstants[2] || selectedIndex == 0) {
                    currentScroll = scrollOffset;
                }
            }
            // a release outside the list closes the menu
            if (repeatCounter <= 0 && !inputLocked && MainCanvas.pointerHeld && !MainCanvas.isPointerInRect2(itemOriginX, baseY, contentLength, listHeight) && !dragging) {
                // The early return below skips the clearMarks and clearKeyStates calls at the end;
                // the check is skipped while dragging, so a drag that ends outside the row still
                // reaches the release code.
                dragTicks = intConstants[0];
                swipeState = intConstants[0];
                dragging = intConstants[0] != 0;
                redrawNeeded = intConstants[0] != 0;
                MainCanvas.pointerHeld = intConstants[0] != 0;
                return;
            }
            if (MainCanvas.pointerActive) {
                if (!dragging && MainCanvas.isPointerInRect2(itemOriginX, baseY, contentLength, listHeight)) {
                    // Starting a drag fills the whole history with the current x so the first
                    // deltas and speed start at zero, and it records the start x for the tap test.
                    for (int i = intConstants[0]; i < positionHistory.length; i++) {
                        positionHistory[i] = MainCanvas.pointerX;
                    }
                    swipeState = MainCanvas.pointerX;
                    dragging = intConstants[2] != 0;
                    // snapFlag takes one constant-derived value if a fling was running when
                    // touched and another if not; the fling stops either way.
                    snapFlag = flingVelocity != 0 ? ((intConstants[2] & 1) != 0) : ((intConstants[0] & 1) != 0);
                    flingVelocity = intConstants[0];
                } else if (dragging) {
                    dragTicks += intConstants[2];
                    // Holding still at the start x for more than the constant at index 11 calls
                    // selects the entry under the finger once, and the marker then stops it
                    // repeating: with scrollOffset 60, x 100, origin 30 and stride 60 that gives
                    // (60 + 100 - 30) / 60 = 2.
                    if (dragTicks > intConstants[11] && swipeState == MainCanvas.pointerX && !snapFlag) {
                        swipeState = intConstants[15];
                        selectedIndex = (scrollOffset + MainCanvas.pointerX - itemOriginX) / itemHeight;
                    }
                    // Any movement since the last sample drops the selection to the constant at
                    // index 8.
                    int delta = MainCanvas.pointerX - positionHistory[intConstants[0]];
                    if (delta != 0 && selectedIndex != intConstants[8]) {
                        selectedIndex = intConstants[8];
                    }
                    // Shift the history one slot toward the end, keeping the newest sample at
                    // index 0.
                    for (int j = positionHistory.length - intConstants[2]; j > 0; j--) {
                        positionHistory[j] = positionHistory[j - intConstants[2]];
                    }
                    positionHistory[intConstants[0]] = MainCanvas.pointerX;
                    // The target follows the finger in the opposite direction and is clamped; the
                    // displayed scroll follows too but is not clamped, and its step is divided by
                    // the constant at index 6 once it is past a bound, giving a rubber-band drag.
                    if ((scrollOffset -= delta) < 0) {
                        scrollOffset = intConstants[0];
                    }
                    if (scrollOffset > maxScroll) {
                        scrollOffset = maxScroll;
                    }
                    if (currentScroll < 0 || currentScroll > maxScroll) {
                        delta /= intConstants[6];
                    }
                    currentScroll -= delta;
                }
            }
            // on release: tap selects an item, a swipe starts a fling
            if (MainCanvas.pointerHeld && dragging) {
                // A tap needs both the last step and the total movement from the start below the
                // constant at index 16, and no snapFlag; it selects the entry under the finger and
                // fires it after the constant at index 17 calls of updateScroll.
                int delta = MainCanvas.pointerX - positionHistory[intConstants[0]];
                MainCanvas.pointerHeld = intConstants[0] != 0;
                if (Trig.abs(delta) < intConstants[16] && Trig.abs(MainCanvas.pointerX - swipeState) < intConstants[16] && !snapFlag) {
                    flingVelocity = intConstants[0];
                    scrollOffset = currentScroll;
                    swipeState = intConstants[15];
                    selectedIndex = (scrollOffset + MainCanvas.pointerX - itemOriginX) / itemHeight;
                    dragTicks = intConstants[0];
                    pendingSelectTicks = intConstants[17];
                } else if (selectedIndex != intConstants[8] && dragTicks > intConstants[11]) {
                    dragTicks = intConstants[0];
                    pendingSelectTicks = intConstants[2];
                } else if (selectedIndex == intConstants[8] && !snapFlag) {
                    // With no selection, an overscrolled row snaps its target back to the nearest
                    // bound, and updateScroll eases the display back.
                    if (currentScroll < 0) {
                        scrollOffset = intConstants[0];
                    } else if (currentScroll > maxScroll) {
                        scrollOffset = maxScroll;
                    } else {
                        // The three terms telescope to pointerX minus positionHistory at index
                        // intConstants[6], which is the movement across the last few samples.
                        int velocity = MainCanvas.pointerX - positionHistory[intConstants[0]] + (positionHistory[intConstants[0]] - positionHistory[intConstants[2]]) + (positionHistory[intConstants[2]] - positionHistory[intConstants[6]]);
                        int sign = 0;
                        // Only the direction counts: speeds beyond the thresholds at indexes 17
                        // and 18 map to those fixed values, and anything between gives no fling.
                        if (velocity > intConstants[17]) {
                            sign = intConstants[17];
                        } else if (velocity < intConstants[18]) {
                            sign = intConstants[18];
                        } else {
                            sign = intConstants[0];
                        }
                        // Negated because moving the finger right lowers scrollOffset.
                        flingVelocity = -sign * intConstants[19];
                    }
                }
                // Drag state is cleared on release whichever branch above ran.
                dragging = intConstants[0] != 0;
                dragTicks = intConstants[0];
                MainCanvas.pointerHeld = intConstants[0] != 0;
            }
            // Clearing marks and key states makes each press act on one call only.
            MainCanvas.clearMarks();
            MainCanvas.clearKeyStates();
        }
    }
}
