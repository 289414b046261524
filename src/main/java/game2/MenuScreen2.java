/*
 * Shows a horizontal strip of square buttons near the bottom of the screen, moved by keys or by
 * dragging and flicking with the pointer. The static initializer decodes a string into intTable,
 * which supplies every numeric constant, and then loads the two slot images. setItems must run
 * first: it lays out the strip and sets active, and tick does nothing until then. Each frame, tick
 * turns input into selection, drag or fling state, updateScroll eases scrollPos toward
 * scrollTarget and counts down the close timer, and paint draws at scrollPos. The scroll fields
 * are static, so every instance shares them.
 */
package game2;

import javax.microedition.lcdui.Image;

/**
 * Acts as the Listener for the remove buttons that tick builds. handleCommand therefore also
 * rebuilds the strip when a MenuController entry is removed.
 */
public final class MenuScreen2 implements Listener {
    /**
     * Holds the Button entries in slot order. It stays null until setItems gets a non-empty
     * vector, so resetSelection checks for null. handleCommand clears and refills this same
     * vector.
     */
    private SyncVector items;

    /**
     * Indexes items. The touch code also stores the marker value intTable[8] here when a drag
     * starts, and tests for that value before it builds a remove action or flings.
     */
    public int selectedIndex;

    /**
     * Current top of the strip. updateScroll steps it toward baseY while it is greater than baseY.
     */
    private int listY;

    /**
     * Resting top of the strip, set by setItems. The pointer hit box also uses it.
     */
    private int baseY;

    /**
     * Left edge of slot 0 before the scroll shift. Slot i starts at listX + i * itemHeight.
     */
    private int listX;

    /**
     * Used as the horizontal width of each slot: for slot spacing, text wrapping, maxScroll and
     * turning a pointer x into an index.
     */
    private int itemHeight;

    /**
     * Vertical size of a slot. Labels are centred inside it, and it is the height of the pointer
     * hit box.
     */
    private int listHeight;

    private static Image normalImage;

    private static Image selectedImage;

    // 滑动相关字段
    private int pendingState;

    /**
     * Close countdown that updateScroll decrements. At zero the strip deactivates and the selected
     * button fires. The confirm key sets it to intTable[6], a tap to intTable[17], a long press to
     * intTable[2].
     */
    private int moveTimer;

    /**
     * True while a press that began inside the strip is being tracked. While it is set, inertia
     * and easing in updateScroll pause.
     */
    private boolean paused;

    /**
     * Horizontal offset that paint subtracts. Drags change it directly; otherwise updateScroll
     * eases it toward scrollTarget.
     */
    private static int scrollPos;

    /**
     * Set when a press lands while the strip still has velocity. Such a press only stops the
     * motion: the tap, long-press and fling branches all require it to be false.
     */
    private boolean toggled;

    /**
     * Created only outside touch mode, placed from the bottom-right corner of the screen. tick
     * treats selecting it through GameScreen4.canSelect like the back key.
     */
    private Button backAction;

    /**
     * Rebuilt at the end of each key pass, so the confirm key acts on the value left by the
     * previous tick.
     */
    private Button pendingAction;

    /**
     * Built with action intTable[0]. tick forwards it to handleCommand only when that action is
     * positive; otherwise the key starts the close timer.
     */
    private Button defaultAction = new Button(Texts.defaultLabel, intTable[0]);

    /**
     * Halved by a shift on each updateScroll until it reaches zero. setItems starts it at
     * intTable[7].
     */
    private static int fadeValue;

    /**
     * While true, the back key, the back button and closing by pressing outside the strip are all
     * ignored.
     */
    boolean disabled;


    /**
     * Counts tracked-press ticks. Above intTable[11], a still pointer picks a slot, and a release
     * then closes quickly.
     */
    private int holdTicks;

    // 平滑滚动相关字段
    private static int scrollTarget; // 平滑滚动目标位置

    /**
     * Fling speed. updateScroll adds velocity / intTable[19] to scrollTarget, then decays it.
     */
    private int scrollVelocity; // 当前滚动速度

    /**
     * Recent pointer x samples, newest at index 0, sized intTable[3]. A release reads the first
     * three to compute the fling.
     */
    private int[] historyValues; // 手势历史数据

    /**
     * Gap between scrollTarget and scrollPos, pre-shifted left by intTable[6] before it goes into
     * the accumulator.
     */
    private int scrollDelta; // 滚动差值

    /**
     * Strip width minus screen width, floored at zero. Both drags and flings clamp scrollTarget to
     * the range 0..maxScroll.
     */
    private static int maxScroll; // 最大滚动范围

    /**
     * Carries the fractional part of the easing between calls, so small gaps still close over
     * several frames.
     */
    private int scrollAccum; // 滚动动画累加器

    /**
     * Width of the pointer hit box: the strip width less intTable[2], capped at screen width minus
     * intTable[6].
     */
    private int rightBound;

    /**
     * tick skips its whole body while false. setItems sets it; closing, pressing outside and the
     * close timer clear it.
     */
    public boolean active;

    /**
     * When true, leaving through back sends one packet with the bag item id, then clears the flag.
     * setItems always clears it.
     */
    public boolean needsSound;

    /**
     * Decremented on each active tick. While it is above zero, pressing outside the strip does not
     * close it.
     */
    public byte repeatCounter;

    private static int opaqueGuard;

    /**
     * Decoded by initStrings; initIntTable unpacks it into intTable.
     */
    private static String tableData;
    /**
     * Source of every numeric constant in the class. It is filled in the static initializer before
     * any instance exists, which the defaultAction initializer relies on.
     */
    private static int[] intTable;
    private static String leftImageKey;
    private static String rightImageKey;

    public MenuScreen2() {
        // Touch mode has no back button, so the pointer path closes the strip by pressing outside
        // it instead.
        backAction = GameCanvas.touchMode ? null : new Button(Texts.backLabel, intTable[0], GameCanvas.screenWidth - intTable[1], GameCanvas.screenHeight - GameScreen4.lineOffset + intTable[2]);
        pendingAction = null;
        // historyValues keeps its length for the life of the instance; drags refill it in place.
        historyValues = new int[intTable[3]];
    }

    /**
     * 渲染菜单界面。
     * 非触摸模式下整体上移一段偏移。
     *
     * @param renderer 渲染器
     */
    public final void paint(Graphics renderer) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        try {
            // Cancels any existing translation so the next translate is absolute.
            renderer.translate(-renderer.getOffsetX(), -renderer.getOffsetY());
            // Shifts everything left by scrollPos, so slots are drawn in strip coordinates.
            renderer.translate(-scrollPos, intTable[0]);
            // Both branches draw the same thing; outside touch mode, images and text are raised by
            // intTable[21].
            if (GameCanvas.touchMode) {
                for (int i = intTable[0]; i < items.size(); i++) {
                    if (i == selectedIndex) {
                        // The selected slot gets the second image. With the marker index, whether
                        // any slot is highlighted depends on intTable[8].
                        renderer.drawImage(selectedImage, listX + i * itemHeight + intTable[2], listY + intTable[2], intTable[0]);
                    } else {
                        renderer.drawImage(normalImage, listX + i * itemHeight + intTable[2], listY + intTable[2], intTable[0]);
                    }
                    String[] labels;
                    // A button whose text fitted its slot has no wrapped lines, so a one-element
                    // array holding its text is used instead.
                    if ((labels = ((Button) items.elementAt(i)).labels) == null) {
                        String[] texts = new String[intTable[2]];
                        texts[intTable[0]] = ((Button) items.elementAt(i)).text;
                        labels = texts;
                    }
                    // Centres the text block vertically: the height left after labels.length lines
                    // of intTable[20] each is divided by intTable[6].
                    int textY = listY + (listHeight - labels.length * intTable[20]) / intTable[6] + intTable[2];
                    for (int j = intTable[0]; j < labels.length; j++) {
                        if (World.worldActive) {
                            // While the world is active, labels that MenuController marks blink:
                            // the highlight font is used when frameCounter modulo intTable[17]
                            // exceeds intTable[11], the normal font otherwise.
                            if (MenuController.getInstance().isMarked(labels[j])) {
                                if (GameCanvas.frameCounter % intTable[17] > intTable[11]) {
                                    // The x is the slot's left edge plus itemHeight / intTable[6]
                                    // minus intTable[6], with intTable[6] as the anchor passed to
                                    // drawText.
                                    BitmapFont.highlightFont.drawText(renderer, labels[j], listX + i * itemHeight + itemHeight / intTable[6] - intTable[6], textY + j * intTable[20], intTable[6]);
                                } else {
                                    BitmapFont.normalFont.drawText(renderer, labels[j], listX + i * itemHeight + itemHeight / intTable[6] - intTable[6], textY + j * intTable[20], intTable[6]);
                                }
                            } else {
                                BitmapFont.normalFont.drawText(renderer, labels[j], listX + i * itemHeight + itemHeight / intTable[6] - intTable[6], textY + j * intTable[20], intTable[6]);
                            }
                        } else {
                            BitmapFont.normalFont.drawText(renderer, labels[j], listX + i * itemHeight + itemHeight / intTable[6] - intTable[6], textY + j * intTable[20], intTable[6]);
                        }
                    }
                }
            } else {
                for (int i = intTable[0]; i < items.size(); i++) {
                    if (i == selectedIndex) {
                        renderer.drawImage(selectedImage, listX + i * itemHeight + intTable[2], listY + intTable[2] - intTable[21], intTable[0]);
                    } else {
                        renderer.drawImage(normalImage, listX + i * itemHeight + intTable[2], listY + intTable[2] - intTable[21], intTable[0]);
                    }
                    String[] labels;
                    if ((labels = ((Button) items.elementAt(i)).labels) == null) {
                        String[] texts = new String[intTable[2]];
                        texts[intTable[0]] = ((Button) items.elementAt(i)).text;
                        labels = texts;
                    }
                    int textY = listY + (listHeight - labels.length * intTable[20]) / intTable[6] + intTable[2] - intTable[21];
                    for (int j = intTable[0]; j < labels.length; j++) {
                        if (World.worldActive) {
                            if (MenuController.getInstance().isMarked(labels[j])) {
                                if (GameCanvas.frameCounter % intTable[17] > intTable[11]) {
                                    BitmapFont.highlightFont.drawText(renderer, labels[j], listX + i * itemHeight + itemHeight / intTable[6] - intTable[6], textY + j * intTable[20], intTable[6]);
                                } else {
                                    BitmapFont.normalFont.drawText(renderer, labels[j], listX + i * itemHeight + itemHeight / intTable[6] - intTable[6], textY + j * intTable[20], intTable[6]);
                                }
                            } else {
                                BitmapFont.normalFont.drawText(renderer, labels[j], listX + i * itemHeight + itemHeight / intTable[6] - intTable[6], textY + j * intTable[20], intTable[6]);
                            }
                        } else {
                            BitmapFont.normalFont.drawText(renderer, labels[j], listX + i * itemHeight + itemHeight / intTable[6] - intTable[6], textY + j * intTable[20], intTable[6]);
                        }
                    }
                }
            }
            // Undoes the scroll translation so drawing after this method is not shifted. Any
            // exception is swallowed, which skips this reset.
            renderer.translate(-renderer.getOffsetX(), -renderer.getOffsetY());
        } catch (Exception ignored) {
        }
    }

    /**
     * 解密字符串常量。
     */
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // The last two bytes of data hold a checksum; the rest is the payload.
        int payloadLength = data.length - 2;
        byte[] decoded = new byte[payloadLength];
        byte[] key = new byte[16];
        key[0] = 0x62;
        key[1] = (byte) 0xB7;
        key[2] = 0x23;
        key[3] = 0x09;
        key[4] = (byte) 0xE7;
        key[5] = 0x33;
        key[6] = (byte) 0xDC;
        key[7] = (byte) 0xF4;
        key[8] = (byte) 0xD1;
        key[9] = (byte) 0xBE;
        key[10] = 0x55;
        key[11] = 0x1A;
        key[12] = 0x6F;
        key[14] = (byte) 0xF1;
        key[15] = 0x11;
        byte[] keyAlias = key;
        // Each payload byte is XORed with the low byte of idx * 13 and with key[(idx * 7 + 3) &
        // 15]. Then key[idx & 15] is subtracted, and the result is kept to eight bits.
        for (int idx = 0; idx < payloadLength; idx++) {
            decoded[idx] = (byte) ((data[idx] & 0xFF ^ idx * 13 & 0xFF ^ keyAlias[idx * 7 + 3 & 0x0F] & 0xFF) - (keyAlias[idx & 0x0F] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int pos = 0; pos < payloadLength; pos++) {
            // A base-31 rolling hash kept to 16 bits. For decoded bytes 1 and 2 it runs 0 * 31 + 1
            // = 1, then 1 * 31 + 2 = 33.
            checksum = checksum * 31 + (decoded[pos] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is big-endian: the first trailing byte is the high half. A mismatch
        // yields the empty string.
        if (checksum != ((data[payloadLength] & 0xFF) << 8 | data[payloadLength + 1] & 0xFF)) {
            return "";
        }
        try {
            // The payload is read as UTF-8; an encoding failure also yields the empty string.
            return new String(decoded, 0, payloadLength, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * 平滑滚动更新。
     * 使用物理模拟实现惯性滚动。
     */
    public final void updateScroll() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Inertia runs only when there is velocity and no press is being tracked.
        if (scrollVelocity != 0 && !paused) {
            // 处理速度引起的位置移动
            if ((scrollTarget += scrollVelocity / intTable[19]) < 0) {
                scrollTarget = intTable[0];
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollPos = scrollTarget;
            }

            // 速度衰减
            scrollVelocity = scrollVelocity * intTable[22] / intTable[17];

            // 停止条件
            if (scrollVelocity < intTable[19] && scrollVelocity > intTable[23]) {
                scrollVelocity = intTable[0];
            }
        }

        // 平滑动画：当scrollPos != scrollTarget时进行平滑移动
        if (scrollPos != scrollTarget && !paused) {
            // Fixed-point easing: the gap is shifted up by intTable[6], accumulated, and scrollPos
            // moves by the accumulator shifted down by intTable[9]. Masking with intTable[24]
            // keeps the low bits left over, so the next call continues from the leftover fraction.
            scrollDelta = scrollTarget - scrollPos << intTable[6];
            scrollAccum += scrollDelta;
            scrollPos += scrollAccum >> intTable[9];
            scrollAccum &= intTable[24]; // 保留累加器余数
        }

        // 菜单入场动画
        if (listY > baseY) {
            int step;
            // Each step is the remaining gap shifted right by intTable[2], but at least
            // intTable[2], so the slide always finishes.
            if ((step = listY - baseY >> intTable[2]) <= 0) {
                step = intTable[2];
            }
            listY -= step;
        }

        // 淡入动画
        if (fadeValue != 0 && (fadeValue >>= intTable[2]) < 0) {
            fadeValue = intTable[0];
        }

        // 菜单关闭计时器
        if (moveTimer > 0) {
            moveTimer -= intTable[2];
            // The world stays inactive for as long as the countdown runs.
            World.worldActive = intTable[0] != 0;
            if (moveTimer == 0) {
                active = intTable[0] != 0;
                Button selected;
                // Fires only when selectedIndex is zero or more.
                if (selectedIndex >= 0 && (selected = (Button) items.elementAt(selectedIndex)) != null) {
                    selected.fire();
                }
            }
        }
    }

    /**
     * 重置选中索引为0。
     */
    public final void resetSelection() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Outside touch mode the current index is kept.
        if (GameCanvas.touchMode && items != null) {
            if (items.size() > 0) {
                selectedIndex = intTable[0];
            }
        }
    }

    /**
     * 初始化整数常量表。
     * 每四个字符解析出一个整数值。
     */
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String s = tableData;
        // Four chars per entry; trailing chars beyond a multiple of four are ignored.
        int count = s.length() / 4;
        intTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Packs the chars big-endian. For example, chars with codes 0, 0, 1 and 2 give 1 << 8
            // | 2 = 258.
            intTable[idx] = s.charAt(idx * 4) << 24
                    | s.charAt(idx * 4 + 1) << 16
                    | s.charAt(idx * 4 + 2) << 8
                    | s.charAt(idx * 4 + 3);
        }
    }

    /**
     * 接收command命令的回调。触发按钮时执行此回调。
     */
    @Override
    public final void handleCommand(int command, Object value) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Only intTable[14] is handled: the remove command that tick attaches to pendingAction
        // along with a MenuItem.
        if (command == intTable[14]) {
            MenuItem item = (MenuItem) value;
            items.removeAllElements();
            // The entry is unmarked before it leaves the controller list, then the strip is
            // rebuilt from what remains.
            MenuController.getInstance().unmark(item.name);
            MenuController.getInstance().items.removeElement(item);
            // 重构菜单
            for (int idx = intTable[0]; idx < MenuController.getInstance().items.size(); idx++) {
                MenuItem other = (MenuItem) MenuController.getInstance().items.elementAt(idx);
                // Each remaining entry becomes a button with no listener, command intTable[25] and
                // its list position as data. A close button is appended last.
                items.addElement(new Button(other.name, null, intTable[25], Integer.valueOf(idx)));
            }
            items.addElement(new Button(Texts.closeLabel, null, intTable[26], null));
            for (int idx = intTable[0]; idx < items.size(); idx++) {
                Button button = (Button) items.elementAt(idx);
                // Text wider than the slot minus intTable[5] is split into lines, as setItems
                // does.
                if (BitmapFont.normalFont.measureWidth(button.text) > itemHeight - intTable[5]) {
                    button.labels = BitmapFont.normalFont.splitLines(button.text, itemHeight - intTable[5]);
                }
            }
            maxScroll = items.size() * itemHeight - GameCanvas.screenWidth;
            if (maxScroll < 0) {
                maxScroll = intTable[0];
            }
            // Aims the selected slot's right edge at screenWidth / intTable[6], then clamps to
            // 0..maxScroll.
            if ((scrollTarget = selectedIndex * itemHeight + itemHeight - GameCanvas.screenWidth / intTable[6]) > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = intTable[0];
            }
            // At the first or last slot, scrollPos jumps straight to the target instead of easing.
            // These are the slots reached when key moves wrap around.
            if (selectedIndex == items.size() - intTable[2] || selectedIndex == 0) {
                scrollPos = scrollTarget;
            }
        }
    }

    /**
     * 初始化字符串常量。
     * 解密图片资源字符串和整数表字符串。
     */
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        leftImageKey = decodeString(new byte[]{});
        rightImageKey = decodeString(new byte[]{});
        // 128 bytes: the last two are the checksum that decodeString checks.
        byte[] encoded = new byte[128];
        encoded[0] = 0x6B;
        encoded[1] = (byte) 0xEF;
        encoded[2] = (byte) 0x8E;
        encoded[3] = (byte) 0xFF;
        encoded[4] = (byte) 0xC2;
        encoded[5] = (byte) 0xAE;
        encoded[6] = (byte) 0x92;
        encoded[7] = (byte) 0x87;
        encoded[8] = (byte) 0xA3;
        encoded[9] = (byte) 0xE8;
        encoded[10] = 0x69;
        encoded[11] = (byte) 0xF6;
        encoded[12] = 0x07;
        encoded[13] = 0x58;
        encoded[14] = 0x74;
        encoded[15] = (byte) 0xB8;
        encoded[16] = (byte) 0xBB;
        encoded[17] = 0x3F;
        encoded[18] = 0x7E;
        encoded[19] = 0x63;
        encoded[20] = (byte) 0xF2;
        encoded[21] = (byte) 0xFE;
        encoded[22] = (byte) 0xC2;
        encoded[23] = 0x30;
        encoded[24] = (byte) 0xF3;
        encoded[25] = (byte) 0xD8;
        encoded[26] = (byte) 0xB9;
        encoded[27] = 0x21;
        encoded[28] = (byte) 0xF7;
        encoded[29] = (byte) 0x88;
        encoded[30] = 0x44;
        encoded[31] = (byte) 0xBF;
        encoded[32] = (byte) 0x8C;
        encoded[33] = (byte) 0x8E;
        encoded[34] = (byte) 0xEB;
        encoded[35] = (byte) 0xDE;
        encoded[36] = 0x6F;
        encoded[37] = (byte) 0xCF;
        encoded[38] = 0x71;
        encoded[39] = (byte) 0xAF;
        encoded[40] = (byte) 0xC3;
        encoded[41] = (byte) 0x88;
        encoded[42] = (byte) 0xC9;
        encoded[43] = 0x53;
        encoded[44] = (byte) 0xA7;
        encoded[45] = (byte) 0xB8;
        encoded[46] = (byte) 0x94;
        encoded[47] = 0x1B;
        encoded[48] = 0x1B;
        encoded[49] = (byte) 0x9F;
        encoded[50] = 0x1E;
        encoded[51] = 0x48;
        encoded[52] = 0x52;
        encoded[53] = 0x5E;
        encoded[54] = 0x62;
        encoded[55] = 0x2C;
        encoded[56] = 0x13;
        encoded[57] = 0x78;
        encoded[58] = 0x19;
        encoded[59] = (byte) 0xBA;
        encoded[60] = (byte) 0x97;
        encoded[61] = (byte) 0xE8;
        encoded[62] = (byte) 0xE1;
        encoded[63] = (byte) 0x88;
        encoded[64] = 0x43;
        encoded[65] = 0x62;
        encoded[66] = 0x0F;
        encoded[67] = 0x7A;
        encoded[68] = (byte) 0xC3;
        encoded[69] = (byte) 0xAB;
        encoded[70] = 0x16;
        encoded[71] = 0x70;
        encoded[72] = 0x63;
        encoded[73] = 0x28;
        encoded[74] = 0x29;
        encoded[75] = (byte) 0x83;
        encoded[76] = 0x47;
        encoded[77] = 0x18;
        encoded[78] = 0x34;
        encoded[79] = 0x77;
        encoded[80] = 0x3C;
        encoded[81] = 0x3E;
        encoded[82] = 0x7B;
        encoded[83] = 0x2E;
        encoded[84] = (byte) 0xFF;
        encoded[85] = 0x7F;
        encoded[86] = (byte) 0xC1;
        encoded[87] = 0x26;
        encoded[88] = (byte) 0xB3;
        encoded[89] = 0x18;
        encoded[90] = 0x79;
        encoded[91] = (byte) 0x83;
        encoded[92] = 0x37;
        encoded[93] = 0x48;
        encoded[94] = 0x04;
        encoded[95] = (byte) 0xA3;
        encoded[96] = (byte) 0x8B;
        encoded[97] = 0x0F;
        encoded[98] = 0x6E;
        encoded[99] = (byte) 0xF6;
        encoded[100] = (byte) 0xE2;
        encoded[101] = (byte) 0xCE;
        encoded[102] = (byte) 0xF2;
        encoded[103] = 0x21;
        encoded[104] = (byte) 0xC6;
        encoded[105] = 0x0B;
        encoded[106] = (byte) 0xC4;
        encoded[107] = (byte) 0xD4;
        encoded[108] = (byte) 0xBA;
        encoded[109] = (byte) 0xC7;
        encoded[110] = 0x16;
        encoded[111] = 0x61;
        encoded[112] = (byte) 0xDB;
        encoded[113] = 0x5F;
        encoded[114] = 0x5E;
        encoded[115] = 0x1E;
        encoded[116] = 0x12;
        encoded[117] = 0x1E;
        encoded[118] = (byte) 0xF4;
        encoded[119] = 0x5B;
        encoded[120] = 0x70;
        encoded[121] = (byte) 0xB8;
        encoded[122] = (byte) 0xD9;
        encoded[123] = 0x15;
        encoded[124] = (byte) 0x8A;
        encoded[126] = 0x19;
        encoded[127] = (byte) 0xD5;
        tableData = decodeString(encoded);
    }

    /**
     * 设置菜单项列表，构建菜单结构。
     */
    public final void setItems(SyncVector items) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Flags and the Log and Banner state reset even when the vector is empty. In that case
        // items, layout and active are left as they were.
        disabled = intTable[0] != 0;
        needsSound = intTable[0] != 0;
        Log.writer = null;
        Banner.clear();
        if (items.size() != 0) {
            this.items = items;
            // Slots are square, using intTable[4] for both width and height.
            itemHeight = intTable[4];
            listHeight = intTable[4];
            for (int idx = intTable[0]; idx < items.size(); idx++) {
                Button button = (Button) items.elementAt(idx);
                if (BitmapFont.normalFont.measureWidth(button.text) > itemHeight - intTable[5]) {
                    button.labels = BitmapFont.normalFont.splitLines(button.text, itemHeight - intTable[5]);
                }
            }
            // Centres the strip. When it is as wide as the screen or wider, the result is zero or
            // less, and listX becomes intTable[2].
            listX = (GameCanvas.screenWidth - items.size() * itemHeight) / intTable[6];
            if (listX <= 0) {
                listX = intTable[2];
            }
            // Sits above a row of ScreenRenderer.rowHeight plus intTable[2]; touch mode raises it
            // by a further intTable[3].
            baseY = GameCanvas.screenHeight - listHeight - (ScreenRenderer.rowHeight + intTable[2]);
            if (GameCanvas.touchMode) {
                baseY -= intTable[3];
            }
            // Starts already at rest, so the entry slide in updateScroll has nothing to do until
            // listY is moved below its resting point.
            listY = baseY;
            active = intTable[2] != 0;
            selectedIndex = intTable[0];
            if ((maxScroll = this.items.size() * itemHeight - GameCanvas.screenWidth) < 0) {
                maxScroll = intTable[0];
            }
            scrollTarget = intTable[0];
            scrollPos = intTable[0];
            fadeValue = intTable[7];
            // The hit box spans the whole strip, but no more than the screen allows.
            rightBound = items.size() * itemHeight - intTable[2];
            if (rightBound > GameCanvas.screenWidth - intTable[6]) {
                rightBound = GameCanvas.screenWidth - intTable[6];
            }
            if (GameCanvas.touchMode) {
                // Touch mode starts on the marker value, so a tap or long press decides the pick.
                selectedIndex = intTable[8];
            }
        }
    }

    /**
     * 主要Tick更新逻辑。处理按键输入和触摸输入，
     * 管理菜单项的交互、滚动物理和选中状态。
     */
    public final void tick() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (active) {
            if (repeatCounter > 0) {
                repeatCounter -= intTable[2];
            }
            int moved = intTable[0];
            // The else-if chain handles one key per tick. Left keys wrap from the first slot to
            // the last, and right keys from the last to the first.
            if (GameCanvas.keyStates[intTable[6]] || GameCanvas.keyStates[intTable[9]]) {
                moved = intTable[2];
                if ((selectedIndex -= intTable[2]) < 0) {
                    selectedIndex = items.size() - intTable[2];
                }
            } else if (GameCanvas.keyStates[intTable[5]] || GameCanvas.keyStates[intTable[10]]) {
                moved = intTable[2];
                if ((selectedIndex += intTable[2]) > items.size() - intTable[2]) {
                    selectedIndex = intTable[0];
                }
            } else if (GameCanvas.keyStates[intTable[11]]) {
                if (pendingAction != null) {
                    // A positive action goes to the active inventory's useItem when that inventory
                    // is its listener, and to this class's handleCommand otherwise.
                    if (pendingAction.action > 0) {
                        if (pendingAction.listener == World.getActiveInventory()) {
                            World.getActiveInventory().useItem(pendingAction.action, pendingAction.data);
                        } else {
                            handleCommand(pendingAction.action, pendingAction.data);
                        }
                    }
                } else {
                    // Without a pending action, confirming starts a close, and updateScroll fires
                    // the selected button when the timer expires.
                    moveTimer = intTable[6];
                }
            } else if (GameCanvas.keyStates[intTable[12]]) {
                if (defaultAction.action > 0) {
                    handleCommand(defaultAction.action, defaultAction.data);
                } else {
                    moveTimer = intTable[6];
                }
            } else if (!disabled && (GameCanvas.keyStates[intTable[13]] || GameScreen4.canSelect(backAction))) {
                // Back closes without firing any button.
                active = intTable[0] != 0;
                Banner.clear();
                if (needsSound) {
                    PacketSender.getInstance().sendThreeByteCommand(
                            (byte) intTable[2],
                            Unit.getInstance().inventory.bag.itemId,
                            intTable[8],
                            intTable[0]
                    );
                    needsSound = intTable[0] != 0;
                }
            }
            pendingAction = null;
            // Only outside touch mode, with the world active and a real index, can a controller
            // entry of type intTable[6] offer a remove action.
            if (World.worldActive && !GameCanvas.touchMode && selectedIndex != intTable[8]) {
                Button target = (Button) items.elementAt(selectedIndex);
                MenuItem menuItem;
                if ((menuItem = MenuController.getInstance().findItem(target.text)) != null && menuItem.type == intTable[6]) {
                    pendingAction = new Button(Texts.removeLabel, this, intTable[14], menuItem);
                }
            }
            if (moved != 0) {
                // Same view calculation as in handleCommand, run only after a key moved the
                // selection.
                if ((scrollTarget = selectedIndex * itemHeight + itemHeight - GameCanvas.screenWidth / intTable[6]) > maxScroll) {
                    scrollTarget = maxScroll;
                }
                if (scrollTarget < 0) {
                    scrollTarget = intTable[0];
                }
                if (selectedIndex == items.size() - intTable[2] || selectedIndex == 0) {
                    scrollPos = scrollTarget;
                }
            }
            if (repeatCounter <= 0 && !disabled) {
                if (GameCanvas.pointerHeld) {
                    // A press outside the hit box when no press is being tracked closes the strip,
                    // consumes pointerHeld and returns before any further input handling.
                    if (!GameCanvas.isPointerInside(listX, baseY, rightBound, listHeight) && !paused) {
                        holdTicks = pendingState = intTable[0];
                        paused = intTable[0] != 0;
                        active = intTable[0] != 0;
                        GameCanvas.pointerHeld = intTable[0] != 0;
                        return;
                    }
                }
            }
            if (GameCanvas.pointerActive) {
                if (!paused && GameCanvas.isPointerInside(listX, baseY, rightBound, listHeight)) {
                    // Filling the history with the current x makes the first drag delta zero.
                    for (int idx = intTable[0]; idx < historyValues.length; idx++) {
                        historyValues[idx] = GameCanvas.pointerX;
                    }
                    // Stores the press x so that a still pointer can be told apart from a drag.
                    pendingState = GameCanvas.pointerX;
                    paused = intTable[2] != 0;
                    toggled = scrollVelocity != 0 ? (intTable[2] & 1) != 0 : (intTable[0] & 1) != 0;
                    scrollVelocity = intTable[0];
                } else if (paused) {
                    holdTicks += intTable[2];
                    if (holdTicks > intTable[11]) {
                        if (pendingState == GameCanvas.pointerX && !toggled) {
                            pendingState = intTable[15];
                            // Long press on the starting x picks the slot under the pointer. For
                            // instance, with scrollTarget 0, listX 10, pointer x 95 and itemHeight
                            // 40, (0 + 95 - 10) / 40 = 2. Setting pendingState to intTable[15]
                            // means the x no longer matches and the pick is not repeated.
                            selectedIndex = (scrollTarget + GameCanvas.pointerX - listX) / itemHeight;
                        }
                    }
                    int delta;
                    // Any movement since the last sample drops the selection back to the marker.
                    if ((delta = GameCanvas.pointerX - historyValues[intTable[0]]) != 0 && selectedIndex != intTable[8]) {
                        selectedIndex = intTable[8];
                    }
                    for (int j = historyValues.length - intTable[2]; j > 0; j--) {
                        int[] history = historyValues;
                        history[j] = history[j - intTable[2]];
                    }
                    historyValues[intTable[0]] = GameCanvas.pointerX;
                    // The target moves against the finger and is clamped. scrollPos follows
                    // unclamped, but past either end each move is divided by intTable[6], and
                    // easing later pulls it back.
                    if ((scrollTarget -= delta) < 0) {
                        scrollTarget = intTable[0];
                    }
                    if (scrollTarget > maxScroll) {
                        scrollTarget = maxScroll;
                    }
                    if (scrollPos < 0 || scrollPos > maxScroll) {
                        delta /= intTable[6];
                    }
                    scrollPos -= delta;
                }
            }
            // A release ends the press in one of three ways: a tap picks and closes, a long press
            // with a pick closes, and a drag either snaps back or flings.
            if (GameCanvas.pointerHeld && paused) {
                int delta = GameCanvas.pointerX - historyValues[intTable[0]];
                GameCanvas.pointerHeld = intTable[0] != 0;
                // It is a tap when the last move and the distance from the press x are both under
                // intTable[16], and the press did not merely stop motion.
                if (TrigTable.abs(delta) < intTable[16] && TrigTable.abs(GameCanvas.pointerX - pendingState) < intTable[16] && !toggled) {
                    scrollVelocity = intTable[0];
                    scrollTarget = scrollPos;
                    pendingState = intTable[15];
                    selectedIndex = (scrollTarget + GameCanvas.pointerX - listX) / itemHeight;
                    holdTicks = intTable[0];
                    moveTimer = intTable[17];
                } else if (selectedIndex != intTable[8] && holdTicks > intTable[11]) {
                    holdTicks = intTable[0];
                    moveTimer = intTable[2];
                } else if (selectedIndex == intTable[8] && !toggled) {
                    if (scrollPos < 0) {
                        scrollTarget = intTable[0];
                    } else if (scrollPos > maxScroll) {
                        scrollTarget = maxScroll;
                    } else {
                        int sum;
                        int dir;
                        // The three deltas telescope to pointerX minus historyValues[intTable[6]].
                        // Only totals above intTable[17] or below intTable[18] fling, at those
                        // capped values; anything between gives no velocity.
                        if ((sum = GameCanvas.pointerX - historyValues[intTable[0]] + (historyValues[intTable[0]] - historyValues[intTable[2]]) + (historyValues[intTable[2]] - historyValues[intTable[6]])) > intTable[17]) {
                            dir = intTable[17];
                        } else if (sum < intTable[18]) {
                            dir = intTable[18];
                        } else {
                            dir = intTable[0];
                        }
                        // Negated because dragging right lowers scrollTarget, so the fling keeps
                        // moving the same way as the finger.
                        scrollVelocity = -dir * intTable[19];
                    }
                }
                paused = intTable[0] != 0;
                holdTicks = intTable[0];
                GameCanvas.pointerHeld = intTable[0] != 0;
            }
            // Clears this tick's pointer flags and key states so the same input is not handled
            // again.
            GameCanvas.resetFlags();
            GameCanvas.clearKeyStates();
        }
    }

    static {
        // Order matters: tableData must exist before intTable is built, and the image keys must be
        // decoded before the images load.
        initStrings();
        initIntTable();
        normalImage = GameCanvas.loadImage(leftImageKey);
        selectedImage = GameCanvas.loadImage(rightImageKey);
    }
}
