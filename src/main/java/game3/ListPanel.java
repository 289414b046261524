/*
 * Shows a horizontally scrolling strip of Widget items, each drawn as an icon tile with its text,
 * and turns key presses, taps, long presses, drags and flicks into a selection and a delayed fire
 * of the chosen widget. setItems lays out the strip and adopts the caller's vector as its list.
 * Each tick, handleInput updates the selection, scroll target and velocity; update then eases the
 * drawn offset toward that target, applies the fling and counts down a pending action; paint draws
 * from the resulting state. The scroll offset, target, limit and fling decay are static, so every
 * instance shares them. Every tuning constant comes from the numbers table, which the static
 * initializer fills before any instance exists.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class ListPanel implements Listener {
    private static int guard_tid;
    private Widget closeButton;
    private Widget cancelItem;
    private Widget deleteAction;
    /**
     * Index of the highlighted item. On touch screens numbers[8] means no item is highlighted: a
     * drag sets it, it suppresses the delete offer, and it sends a release down the fling path.
     */
    public int selected;
    /**
     * Left edge of the first slot in strip coordinates; slot i starts at originX + i * itemHeight.
     */
    private int originX;
    /**
     * Resting vertical position of the strip; update pulls scrollY back to it from any larger
     * value.
     */
    private int baseY;
    /**
     * Width of the rectangle used for pointer hit tests, which setItems sets from the strip width
     * capped to the screen.
     */
    private int contentExtent;
    /**
     * Extent of one slot along x, used for layout, hit tests and as the wrap width for item text.
     */
    private int itemHeight;
    private int viewHeight;
    /**
     * Drawn horizontal offset, shared by all panels. During a drag it can sit outside
     * 0..maxScroll, and update then eases it back toward targetScroll.
     */
    private static int scrollPos;
    private static int targetScroll;
    private static int maxScroll;
    private static int flingDecay;
    /**
     * Fling speed scaled by numbers[19]. Each tick, update adds velocity / numbers[19] to
     * targetScroll and multiplies the speed by numbers[22] / numbers[17].
     */
    private int velocity;
    /**
     * Fixed-point carry for the easing in update, so fractional movement builds up across ticks
     * instead of being dropped by the shift.
     */
    private int scrollRemainder;
    private int scrollStep;
    /**
     * Ticks the pointer has stayed down during a drag; past numbers[11], a pointer that has not
     * moved counts as a long press.
     */
    private int holdTicks;
    boolean busy;
    public boolean soundPlaying;
    public byte repeatDelay;
    public boolean active;
    /**
     * During a drag this holds the x where the pointer went down; once a tap or long press picks
     * an item, it is set to numbers[15].
     */
    private int mode;
    private boolean dragging;
    /**
     * Chosen at drag start from one of two table bits, depending on whether a fling was still
     * running. While set, neither a hold nor a release picks an item or starts a fling.
     */
    private boolean locked;
    /**
     * Ticks left before the selected widget fires; update counts it down and fires at exactly
     * zero.
     */
    private int pendingAction;
    private int scrollY;
    /**
     * Recent pointer x samples, with the newest at numbers[0]; they give the per-tick drag delta
     * and the flick speed.
     */
    private int[] history;
    /**
     * The vector passed to setItems, stored without copying, so the rebuild in handleEvent also
     * changes the caller's list.
     */
    private SyncVector items;
    private static String selectedIconPath;
    private static String normalIconPath;
    private static Image selectedIcon;
    private static Image normalIcon;
    private static String encodedTable;
    private static int[] numbers;

    /**
     * Needs the numbers table, which class initialization fills first. Without touch input a close
     * button is placed from the screen size and BaseScreen.boxHeight; with touch it stays null.
     * history gets numbers[3] slots.
     */
    public ListPanel() {
        cancelItem = new Widget(Strings.cancelText, numbers[0]);
        closeButton = GameState.touchEnabled ? null : new Widget(Strings.closeText, numbers[0], GameState.screenWidth - numbers[1], GameState.screenHeight - BaseScreen.boxHeight + numbers[2]);
        deleteAction = null;
        history = new int[numbers[3]];
    }

    public final void paint(Graphics2 g) {
        if (guard_tid != guard_tid) {
            int guard = guard_tid;
        }

        // Any exception while drawing is swallowed, so a failing item only cuts this frame short.
        try {
            // The origin is reset and then shifted left by scrollPos, so items scroll while their
            // own x stays fixed; the final reset lets later drawing start from the screen origin.
            g.translate(-g.getOriginX(), -g.getOriginY());
            g.translate(-scrollPos, numbers[0]);
            int index;
            if (GameState.touchEnabled) {
                for (index = numbers[0]; index < items.size(); ++index) {
                    // The selected slot gets selectedIcon and the others get normalIcon. The key
                    // layout further down differs only by subtracting numbers[21] from every y.
                    if (index == selected) {
                        g.drawImageTile(selectedIcon, originX + index * itemHeight + numbers[2], scrollY + numbers[2], numbers[0]);
                    } else {
                        g.drawImageTile(normalIcon, originX + index * itemHeight + numbers[2], scrollY + numbers[2], numbers[0]);
                    }

                    String[] lines;
                    // Text too wide for a slot was split into options by setItems or handleEvent;
                    // otherwise the plain text goes into an array, so one loop draws both cases.
                    if ((lines = ((Widget)items.elementAt(index)).options) == null) {
                        String[] single;
                        (single = new String[numbers[2]])[numbers[0]] = ((Widget)items.elementAt(index)).text;
                        lines = single;
                    }

                    // Places the text block inside viewHeight: the height left after lines.length
                    // rows of numbers[20] is divided by numbers[6] and added to scrollY.
                    int textY = scrollY + (viewHeight - lines.length * numbers[20]) / numbers[6] + numbers[2];

                    for (int line = numbers[0]; line < lines.length; ++line) {
                        // StringUtil flags are checked only in list-editing mode; outside it,
                        // every line uses the body font.
                        if (World.listEditing) {
                            if (StringUtil.getInstance().hasFlag(lines[line])) {
                                // flagged entries blink between the two fonts
                                if (GameState.animTick % numbers[17] > numbers[11]) {
                                    // Each line is drawn itemHeight / numbers[6] into its slot
                                    // with anchor numbers[6], one row of numbers[20] below the
                                    // previous line.
                                    TextFont.bold.drawText(g, lines[line], originX + index * itemHeight + itemHeight / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                                } else {
                                    TextFont.body.drawText(g, lines[line], originX + index * itemHeight + itemHeight / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                                }
                            } else {
                                TextFont.body.drawText(g, lines[line], originX + index * itemHeight + itemHeight / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                            }
                        } else {
                            TextFont.body.drawText(g, lines[line], originX + index * itemHeight + itemHeight / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                        }
                    }
                }
            } else {
                for (index = numbers[0]; index < items.size(); ++index) {
                    if (index == selected) {
                        g.drawImageTile(selectedIcon, originX + index * itemHeight + numbers[2], scrollY + numbers[2] - numbers[21], numbers[0]);
                    } else {
                        g.drawImageTile(normalIcon, originX + index * itemHeight + numbers[2], scrollY + numbers[2] - numbers[21], numbers[0]);
                    }

                    String[] lines;
                    if ((lines = ((Widget)items.elementAt(index)).options) == null) {
                        String[] single;
                        (single = new String[numbers[2]])[numbers[0]] = ((Widget)items.elementAt(index)).text;
                        lines = single;
                    }

                    int textY = scrollY + (viewHeight - lines.length * numbers[20]) / numbers[6] + numbers[2] - numbers[21];

                    for (int line = numbers[0]; line < lines.length; ++line) {
                        if (World.listEditing) {
                            if (StringUtil.getInstance().hasFlag(lines[line])) {
                                if (GameState.animTick % numbers[17] > numbers[11]) {
                                    TextFont.bold.drawText(g, lines[line], originX + index * itemHeight + itemHeight / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                                } else {
                                    TextFont.body.drawText(g, lines[line], originX + index * itemHeight + itemHeight / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                                }
                            } else {
                                TextFont.body.drawText(g, lines[line], originX + index * itemHeight + itemHeight / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                            }
                        } else {
                            TextFont.body.drawText(g, lines[line], originX + index * itemHeight + itemHeight / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                        }
                    }
                }
            }

            g.translate(-g.getOriginX(), -g.getOriginY());
        } catch (Exception e) {
        }

    }

    // Decodes an encoded string; the last two bytes hold a checksum, and "" is returned when it does not match.
    private static String decodeString(byte[] data) {
        if (guard_tid != guard_tid) {
            int guard = guard_tid;
        }

        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] keyBytes = new byte[16];
        keyBytes[0] = 98;
        keyBytes[1] = -73;
        keyBytes[2] = 35;
        keyBytes[3] = 9;
        keyBytes[4] = -25;
        keyBytes[5] = 51;
        keyBytes[6] = -36;
        keyBytes[7] = -12;
        keyBytes[8] = -47;
        keyBytes[9] = -66;
        keyBytes[10] = 85;
        keyBytes[11] = 26;
        keyBytes[12] = 111;
        keyBytes[14] = -15;
        keyBytes[15] = 17;
        byte[] key = keyBytes;

        for (int index = 0; index < length; ++index) {
            // Each byte is unmasked using its position and two key bytes picked by index, then
            // reduced to the range 0..255.
            decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[(index * 7 + 3) & 15] & 255) - (key[index & 15] & 255) & 255);
        }

        int hash = 0;

        for (int index = 0; index < length; ++index) {
            // The checksum is a 16-bit rolling hash over the decoded bytes: for decoded bytes 1
            // then 2 it goes 1, then 1 * 31 + 2 = 33.
            hash = (hash * 31 + (decoded[index] & 255)) & '\uffff';
        }

        // The stored checksum is big-endian in the last two bytes, so 0x00 0x21 gives 33, which
        // would match that example.
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (hash != expected) {
            return "";
        } else {
            try {
                // The bytes are read as UTF-8; an unsupported encoding also yields "".
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Runs once per tick after handleInput has set targets. It moves the scroll animation and the
     * pending action, and touches no input flags.
     */
    public final void update() {
        if (guard_tid != guard_tid) {
            int guard = guard_tid;
        }

        // The fling runs only with the pointer up. When the target reaches either end it is
        // clamped, and scrollPos then closes the gap through the easing below instead of jumping.
        if (velocity != 0 && !dragging) {
            if ((targetScroll += velocity / numbers[19]) < 0) {
                targetScroll = numbers[0];
            } else if (targetScroll > maxScroll) {
                targetScroll = maxScroll;
            } else {
                scrollPos = targetScroll;
            }

            // Velocity decays by a fixed ratio each tick and is zeroed once it lies between
            // numbers[23] and numbers[19], so small leftover speeds stop.
            velocity = velocity * numbers[22] / numbers[17];
            if (velocity < numbers[19] && velocity > numbers[23]) {
                velocity = numbers[0];
            }
        }

        int step;
        if (scrollPos != targetScroll && !dragging) {
            // Easing: the gap is shifted up by numbers[6] and added to the carry. Its integer part
            // (shifted down by numbers[9]) moves scrollPos, and masking with numbers[24] keeps the
            // fraction, so each tick covers a fixed share of the remaining gap.
            step = targetScroll - scrollPos;
            scrollStep = step << numbers[6];
            scrollRemainder += scrollStep;
            scrollPos += scrollRemainder >> numbers[9];
            scrollRemainder &= numbers[24];
        }

        if (scrollY > baseY) {
            // A shifted share of the gap to baseY is removed each tick, at least numbers[2], so
            // the strip cannot stall just above its rest position.
            step = (scrollY - baseY) >> numbers[2];
            if (step <= 0) {
                step = numbers[2];
            }

            scrollY -= step;
        }

        // flingDecay is shifted down each tick, and a result that is still negative is replaced by
        // numbers[0].
        if (flingDecay != 0 && (flingDecay >>= numbers[2]) < 0) {
            flingDecay = numbers[0];
        }

        // With no action pending, the tick ends here.
        if (pendingAction <= 0) {
            return;
        }

        // The countdown reassigns World.listEditing on every tick. Only at exactly zero does
        // active take numbers[0] and the selected widget fire; a negative selection or a null
        // element fires nothing.
        pendingAction -= numbers[2];
        World.listEditing = numbers[0] != 0;
        if (pendingAction == 0) {
            active = numbers[0] != 0;
            if (selected >= 0) {
                Widget item;
                if ((item = (Widget)items.elementAt(selected)) != null) {
                    item.fire();
                    return;
                }
            }
        }

    }

    /**
     * Only touch layouts move the highlight back to numbers[0]; an unset or empty list leaves it
     * unchanged, and key layouts keep their selection.
     */
    public final void resetSelection() {
        if (guard_tid != guard_tid) {
            int guard = guard_tid;
        }

        if (GameState.touchEnabled) {
            if (items == null || items.size() <= 0) {
                return;
            }

            selected = numbers[0];
        }

    }

    // Unpacks the decoded table, four chars per int.
    private static void initNumbers() {
        if (guard_tid != guard_tid) {
            int guard = guard_tid;
        }

        String table = encodedTable;
        // Each int is built big-endian from four chars, and chars beyond a multiple of four are
        // ignored: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258. An empty decoded table leaves numbers
        // empty, so every later numbers[k] read throws.
        int count = table.length() / 4;
        numbers = new int[count];

        for (int index = 0; index < count; ++index) {
            numbers[index] = table.charAt(index * 4) << 24 | table.charAt(index * 4 + 1) << 16 | table.charAt(index * 4 + 2) << 8 | table.charAt(index * 4 + 3);
        }

    }

    /**
     * Handles only numbers[14], the command of the delete widget built in handleInput; data must
     * then be the MenuItem to drop. Other commands are ignored.
     */
    @Override
    public final void handleEvent(int command, Object data) {
        if (guard_tid != guard_tid) {
            int guard = guard_tid;
        }

        if (command == numbers[14]) {
            MenuItem removed = (MenuItem)data;
            // The entry leaves StringUtil first, then the widget list is rebuilt from what
            // remains, so each widget's Integer data matches its position in StringUtil's items.
            items.removeAllElements();
            StringUtil.getInstance().removeFlag(removed.name);
            StringUtil.getInstance().items.removeElement(removed);

            int index;
            for (index = numbers[0]; index < StringUtil.getInstance().items.size(); ++index) {
                MenuItem entry = (MenuItem)StringUtil.getInstance().items.elementAt(index);
                items.addElement(new Widget(entry.name, null, numbers[25], Integer.valueOf(index)));
            }

            // A back widget always ends the rebuilt list.
            items.addElement(new Widget(Strings.backText, null, numbers[26], null));

            // The new widgets carry no options, so long text is wrapped again with the same margin
            // setItems uses.
            for (index = numbers[0]; index < items.size(); ++index) {
                Widget item;
                if (TextFont.body.measureWidth((item = (Widget)items.elementAt(index)).text) > itemHeight - numbers[5]) {
                    item.options = TextFont.body.wrapLines(item.text, itemHeight - numbers[5]);
                }
            }

            // Recentres on the current index with the same clamping as a key move; at the first or
            // last slot the view jumps there instead of easing.
            maxScroll = items.size() * itemHeight - GameState.screenWidth;
            if ((targetScroll = selected * itemHeight + itemHeight - GameState.screenWidth / numbers[6]) > maxScroll) {
                targetScroll = maxScroll;
            }

            if (targetScroll < 0) {
                targetScroll = numbers[0];
            }

            if (selected == items.size() - numbers[2] || selected == 0) {
                scrollPos = targetScroll;
            }
        }

    }

    /**
     * Decodes the two icon paths and the numbers table. The static initializer runs it before
     * initNumbers and the image loads, which read its results.
     */
    private static void initStrings() {
        if (guard_tid != guard_tid) {
            int guard = guard_tid;
        }

        normalIconPath = decodeString(new byte[]{});
        selectedIconPath = decodeString(new byte[]{});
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
        encoded[114] = 94;
        encoded[115] = 30;
        encoded[116] = 18;
        encoded[117] = 30;
        encoded[118] = -12;
        encoded[119] = 91;
        encoded[120] = 112;
        encoded[121] = -72;
        encoded[122] = -39;
        encoded[123] = 21;
        encoded[124] = -118;
        encoded[126] = 25;
        encoded[127] = -43;
        // encodedTable becomes "" if the checksum does not match.
        encodedTable = decodeString(encoded);
    }

    /**
     * Busy and sound state, the current dialog and any sound are reset even for an empty list; an
     * empty list then keeps the previous items and layout.
     */
    public final void setItems(SyncVector list) {
        if (guard_tid != guard_tid) {
            int guard = guard_tid;
        }

        busy = numbers[0] != 0;
        soundPlaying = numbers[0] != 0;
        Dialog.current = null;
        Sound.stop();
        if (list.size() != 0) {
            // The caller's vector becomes the panel's list without copying, and later deletes edit
            // it in place.
            items = list;
            int size;
            // Slot width and view height both take numbers[4].
            itemHeight = size = numbers[4];
            viewHeight = size;

            int index;
            Widget item;
            for (index = numbers[0]; index < list.size(); ++index) {
                // Text wider than a slot minus the numbers[5] margin is split into options, which
                // paint draws line by line.
                if (TextFont.body.measureWidth((item = (Widget)list.elementAt(index)).text) > itemHeight - numbers[5]) {
                    item.options = TextFont.body.wrapLines(item.text, itemHeight - numbers[5]);
                }
            }

            // A strip narrower than the screen is offset by a share of the free width. A wider one
            // would start at zero or less, so it starts at numbers[2] instead.
            originX = (GameState.screenWidth - list.size() * itemHeight) / numbers[6];
            if (originX <= 0) {
                originX = numbers[2];
            }

            // Places the strip above the bottom bar; touch layouts lift it a further numbers[3].
            baseY = GameState.screenHeight - viewHeight - (Renderer2.barHeight + numbers[2]);
            if (GameState.touchEnabled) {
                baseY -= numbers[3];
            }

            scrollY = baseY;
            active = numbers[2] != 0;
            selected = numbers[0];
            // maxScroll is how far the strip overhangs the screen, or zero when it fits: 6 slots
            // of 60 on a 240-wide screen give 360 - 240 = 120.
            if ((maxScroll = items.size() * itemHeight - GameState.screenWidth) < 0) {
                maxScroll = numbers[0];
            }

            targetScroll = numbers[0];
            scrollPos = numbers[0];
            // Every new list starts scrolled to the left edge.
            flingDecay = numbers[7];
            // The hit width is the strip width, capped so pointer tests stay within the screen.
            contentExtent = list.size() * itemHeight - numbers[2];
            if (contentExtent > GameState.screenWidth - numbers[6]) {
                contentExtent = GameState.screenWidth - numbers[6];
            }

            // Touch layouts start with no highlighted item.
            if (GameState.touchEnabled) {
                selected = numbers[8];
            }
        }

    }

    /**
     * Reads this tick's keys and pointer only while active. It ends by clearing them, except when
     * a release outside the strip closes the panel.
     */
    public final void handleInput() {
        if (guard_tid != guard_tid) {
            int guard = guard_tid;
        }

        if (active) {
            // repeatDelay counts down here; until it reaches zero, a release outside the strip
            // does not close it.
            if (repeatDelay > 0) {
                repeatDelay = (byte)(repeatDelay - numbers[2]);
            }

            boolean moved = numbers[0] != 0;
            int key;
            if (!GameState.keyDispatched[numbers[6]] && !GameState.keyDispatched[numbers[9]]) {
                if (!GameState.keyDispatched[numbers[5]] && !GameState.keyDispatched[numbers[10]]) {
                    key = numbers[11];
                    if (GameState.keyDispatched[key]) {
                        // The action key prefers a delete offer: its command goes to World when
                        // World is the listener, and otherwise back into handleEvent. With no
                        // offer, the selected widget fires after numbers[6] ticks of
                        // pendingAction.
                        if (deleteAction != null) {
                            if (deleteAction.commandId > 0) {
                                if (deleteAction.listener == World.getInstance()) {
                                    World.getInstance().onCommand(deleteAction.commandId, deleteAction.data);
                                } else {
                                    this.handleEvent(deleteAction.commandId, deleteAction.data);
                                }
                            }
                        } else {
                            pendingAction = numbers[6];
                        }
                    } else {
                        key = numbers[12];
                        if (GameState.keyDispatched[key]) {
                            // Cancel runs its own command when it has a positive id; otherwise it
                            // fires the selection after the same countdown.
                            if (cancelItem.commandId > 0) {
                                this.handleEvent(cancelItem.commandId, cancelItem.data);
                            } else {
                                pendingAction = numbers[6];
                            }
                        } else if (!busy && (GameState.keyDispatched[numbers[13]] || BaseScreen.canSelect(closeButton))) {
                            // Closing needs busy to be clear. It deactivates the panel and, if
                            // soundPlaying was set, sends the player's equipment entity id to the
                            // Dispatcher once and clears the flag.
                            active = numbers[0] != 0;
                            Sound.stop();
                            if (soundPlaying) {
                                Dispatcher.getInstance().sendBytesTriple((byte)numbers[2], Player.getInstance().equipment.entity.id, numbers[8], numbers[0]);
                                soundPlaying = numbers[0] != 0;
                            }
                        }
                    }
                } else {
                    // The forward keys wrap from the last slot to the first; the back keys below
                    // wrap from the first to the last.
                    moved = numbers[2] != 0;
                    selected += numbers[2];
                    if (selected > items.size() - numbers[2]) {
                        selected = numbers[0];
                    }
                }
            } else {
                moved = numbers[2] != 0;
                selected -= numbers[2];
                if (selected < 0) {
                    selected = items.size() - numbers[2];
                }
            }

            // The delete offer is rebuilt on every call, so it always matches the current
            // selection. Only an entry of type numbers[6], during non-touch list editing, gets
            // one.
            deleteAction = null;
            if (World.listEditing && !GameState.touchEnabled && selected != numbers[8]) {
                Widget current = (Widget)items.elementAt(selected);
                MenuItem entry;
                if ((entry = StringUtil.getInstance().findItem(current.text)) != null && entry.type == numbers[6]) {
                    deleteAction = new Widget(Strings.deleteText, this, numbers[14], entry);
                }
            }

            if (moved) {
                // The target grows by itemHeight per slot, less screenWidth / numbers[6], and is
                // then clamped to 0..maxScroll.
                targetScroll = selected * itemHeight + itemHeight - GameState.screenWidth / numbers[6];
                if (targetScroll > maxScroll) {
                    targetScroll = maxScroll;
                }

                if (targetScroll < 0) {
                    targetScroll = numbers[0];
                }

                // After a wrap to either end the view jumps there instead of easing across the
                // whole strip.
                if (selected == items.size() - numbers[2] || selected == 0) {
                    scrollPos = targetScroll;
                }
            }

            // a release outside the list closes it
            if (repeatDelay <= 0 && !busy && GameState.pointerActive && !GameState.isPointerInRect(originX, baseY, contentExtent, viewHeight) && !dragging) {
                // Closing resets the drag state and consumes the pointer release.
                holdTicks = mode = numbers[0];
                dragging = numbers[0] != 0;
                active = numbers[0] != 0;
                GameState.pointerActive = numbers[0] != 0;
            } else {
                int delta;
                if (GameState.pointerDown) {
                    // A press inside the strip starts a drag. Seeding all of history with the
                    // press x keeps the first delta and the flick sum at zero.
                    if (!dragging && GameState.isPointerInRect(originX, baseY, contentExtent, viewHeight)) {
                        for (int slot = numbers[0]; slot < history.length; ++slot) {
                            history[slot] = GameState.pointerX;
                        }

                        int startX = GameState.pointerX;
                        locked = velocity != 0 ? (numbers[2] & 1) != 0 : (numbers[0] & 1) != 0;
                        velocity = numbers[0];
                        mode = startX;
                        dragging = numbers[2] != 0;
                    } else if (dragging) {
                        holdTicks += numbers[2];
                        // Holding still past numbers[11] ticks selects the slot under the pointer
                        // in strip coordinates: targetScroll 100, pointerX 50, originX 10 and
                        // itemHeight 40 give (100 + 50 - 10) / 40 = 3.
                        if (holdTicks > numbers[11] && mode == GameState.pointerX && !locked) {
                            mode = numbers[15];
                            selected = (targetScroll + GameState.pointerX - originX) / itemHeight;
                        }

                        // Any movement since the last sample drops the highlight, so a real drag
                        // never fires an item.
                        if ((delta = GameState.pointerX - history[numbers[0]]) != 0 && selected != numbers[8]) {
                            selected = numbers[8];
                        }

                        // Shifts older samples down one slot, so history[numbers[0]] holds this
                        // tick's x.
                        for (int slot = history.length - numbers[2]; slot > 0; --slot) {
                            history[slot] = history[slot - numbers[2]];
                        }

                        history[numbers[0]] = GameState.pointerX;
                        // Dragging left raises the target. The target is clamped, but scrollPos is
                        // not; beyond either end the move is divided by numbers[6] for resistance,
                        // and update eases it back later.
                        if ((targetScroll -= delta) < 0) {
                            targetScroll = numbers[0];
                        }

                        if (targetScroll > maxScroll) {
                            targetScroll = maxScroll;
                        }

                        if (scrollPos < 0 || scrollPos > maxScroll) {
                            delta /= numbers[6];
                        }

                        scrollPos -= delta;
                    }
                }

                if (GameState.pointerActive && dragging) {
                    // Release of a drag: the gap to the last sample and to the press x decides
                    // between a tap, a long press and a fling.
                    delta = GameState.pointerX - history[numbers[0]];
                    GameState.pointerActive = numbers[0] != 0;
                    // A small move that is not locked is a tap. It freezes the scroll, picks the
                    // slot under the pointer and fires after numbers[17] ticks.
                    if (MathUtil.abs(delta) < numbers[16] && MathUtil.abs(GameState.pointerX - mode) < numbers[16] && !locked) {
                        velocity = numbers[0];
                        targetScroll = scrollPos;
                        mode = numbers[15];
                        selected = (targetScroll + GameState.pointerX - originX) / itemHeight;
                        holdTicks = numbers[0];
                        pendingAction = numbers[17];
                    } else if (selected != numbers[8] && holdTicks > numbers[11]) {
                        holdTicks = numbers[0];
                        pendingAction = numbers[2];
                    } else if (selected == numbers[8] && !locked) {
                        if (scrollPos < 0) {
                            targetScroll = numbers[0];
                        } else if (scrollPos > maxScroll) {
                            targetScroll = maxScroll;
                        } else {
                            // fling speed from the movement over the last frames
                            int flick = GameState.pointerX - history[numbers[0]] + (history[numbers[0]] - history[numbers[2]]) + (history[numbers[2]] - history[numbers[6]]);
                            // The three sample gaps add up to pointerX - history[numbers[6]]. A
                            // result above numbers[17] or below numbers[18] becomes that bound,
                            // and any value between them becomes numbers[0].
                            if (flick > numbers[17]) {
                                flick = numbers[17];
                            } else if (flick < numbers[18]) {
                                flick = numbers[18];
                            } else {
                                flick = numbers[0];
                            }

                            // The sign flips because dragging right scrolls toward the start;
                            // update divides by numbers[19] again.
                            velocity = -flick * numbers[19];
                        }
                    }

                    dragging = numbers[0] != 0;
                    holdTicks = numbers[0];
                    GameState.pointerActive = numbers[0] != 0;
                }

                // Consumes this tick's flags and keys so they are not handled twice.
                GameState.clearFlags();
                GameState.clearKeys();
            }
        }

    }

    static {
        // Strings must be decoded before the table is unpacked and the icons are loaded; the icons
        // are loaded once and shared by all instances.
        initStrings();
        initNumbers();
        normalIcon = GameState.loadImage(normalIconPath);
        selectedIcon = GameState.loadImage(selectedIconPath);
    }
}
