/*
 * Runs a horizontal strip menu drawn near the bottom of the screen, driven by keys or by pointer
 * drags. setItems lays out the list and resets scrolling. handleInput runs each frame while the
 * menu is settled: it turns key flags and pointer presses into selection changes, scroll targets
 * and fling velocities. animate then eases the static scroll offset toward its target, slides the
 * panel into place and, when a delay counter runs out, fires the selected item's action. drawItems
 * paints icons and wrapped labels shifted by the shared offset. Every tunable number comes from
 * the constants table that the static initializer decodes, so that initializer must finish before
 * any instance is built.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class ScrollMenu implements Callback
{
    /**
     * Set in setItems and shifted right in each animate call until it reaches zero.
     */
    private static int scrollDecay;
    /**
     * Countdown in animate frames; when it reaches zero, the selected item's action fires.
     * handleInput sets it after a confirm, a tap or a long press.
     */
    private int delayTicks;

    /**
     * Integer table built from constantsData, four characters per entry; nearly every size, key
     * slot, event id and threshold in this class indexes into it.
     */
    private static int[] constants;
    private static String constantsData;

    /**
     * Index into items. While the pointer is dragging, it is set to constants[8], which
     * handleInput and animate then treat as "nothing selected".
     */
    public int selectedIndex;
    /**
     * Horizontal scroll actually drawn. It is static, so every instance shares it with
     * scrollTarget and maxScroll.
     */
    private static int scrollOffset;
    /**
     * Position the scroll eases toward; key moves, drags and flings write it and clamp it to the
     * range 0..maxScroll.
     */
    private static int scrollTarget;

    /**
     * Content width minus screen width, e.g. 6 items at stride 40 on a 176-wide screen gives 64.
     */
    private static int maxScroll;

    /**
     * Resting Y of the strip; animate slides listY down to it whenever listY is larger.
     */
    private int bottomY;
    private static Image normalIcon;
    private static Image selectedIcon;
    private static String normalIconPath;
    private static String selectedIconPath;

    /**
     * Used as the horizontal stride of one item slot, both when drawing and when hit-testing
     * pointer x.
     */
    private int itemHeight;
    private int panelHeight;
    /**
     * Fling speed; it is scaled up by constants[19] on release and divided back by it in animate.
     */
    private int flingVelocity;
    private int listY;
    /**
     * Width of the touch hit region that starts at originX; capped near screen width in setItems.
     */
    private int scrollRange;
    /**
     * Fixed-point step toward scrollTarget; its fractional part is carried in scrollRemainder
     * between frames.
     */
    private int scrollDelta;
    /**
     * Ticks down once per settled handleInput; the outside-tap close path runs only once it is at
     * or below zero.
     */
    public byte cooldown;
    private ObjectList items;
    /**
     * X of the first slot. The strip is centred when it fits, otherwise this is forced to
     * constants[2].
     */
    private int originX;
    private boolean dragging;

    /**
     * Pointer x at the start of a press; set to constants[15] once a tap or a long press picks an
     * item.
     */
    private int pressState;
    /**
     * Chosen when a press starts, depending on whether a fling was still running; while set, taps
     * and long presses do not select.
     */
    private boolean swipeLocked;
    /**
     * Frames the pointer has been down during the current drag; compared with constants[11] to
     * detect a long press.
     */
    private int holdTicks;
    private int scrollRemainder;
    private MenuItem2 backItem;
    private MenuItem2 pendingItem;//提示处理事件
    /**
     * Created only when there is no pointer; handleInput passes it to GameScreen3.canAttack as one
     * of the ways to close the menu.
     */
    private MenuItem2 cursorItem;

    /**
     * Gate for handleInput; cleared when the menu closes or when a delayed action fires.
     */
    public boolean settled;
    /**
     * Lets the close path send its network command once; cleared right after sending.
     */
    public boolean soundArmed;
    /**
     * Recent pointer x samples, newest at index constants[0]. Used for the per-frame drag delta
     * and the release velocity.
     */
    private int [] touchHistory;
    /**
     * While set, the close paths are skipped.
     */
    boolean inputLocked;

    private static int opaqueCheck;

    public ScrollMenu()
    {
        // The constants table is already filled here, because the static initializer runs before
        // any constructor.
        this.backItem = new MenuItem2(StringTable.backLabel, this.constants[0]);
        // Without a pointer, a cursor item is placed near the bottom-right corner, offset by the
        // cell height of GameScreen3.
        this.cursorItem = GameView.hasPointer ? null : new MenuItem2(StringTable.cursorLabel, this.constants[0], GameView.screenWidth - this.constants[1], GameView.screenHeight - GameScreen3.cellHeight + this.constants[2]);
        this.pendingItem = null;
        // History length constants[3]; the release code reads indices constants[0], constants[2]
        // and constants[6], so it must be longer than each of them.
        this.touchHistory = new int[this.constants[3]];
    }

    public final void drawItems(ScaledGraphics graphics)
    {
        if (opaqueCheck != opaqueCheck)
        {
            int ignored = opaqueCheck;
        }
        try
        {
            // Undo any translation left by the caller first, so the next translate works from the
            // screen origin.
            graphics.translate(-graphics.getOriginX(), -graphics.getOriginY());
            // Shifting left by scrollOffset lets items be placed at content x = stride*slot +
            // originX without subtracting the scroll for each one.
            graphics.translate(-ScrollMenu.scrollOffset, this.constants[0]);
            int stride;
            if (GameView.hasPointer)
            {
                stride = this.itemHeight;
                // Pointer layout: the icon and the label sit at listY with no vertical lift.
                for (int slot = this.constants[0]; slot < this.items.size(); ++slot)
                {
                    if (slot == this.selectedIndex)
                    {
                        graphics.drawImage(ScrollMenu.selectedIcon, stride * slot + this.originX + this.constants[2], this.listY + this.constants[2], this.constants[0]);
                    }
                    else
                    {
                        graphics.drawImage(ScrollMenu.normalIcon, stride * slot + this.originX + this.constants[2], this.listY + this.constants[2], this.constants[0]);
                    }
                    String[] lines;
                    // Items whose text was too wide already carry wrapped lines in options; the
                    // others get a one-line array holding their text.
                    if ((lines = ((MenuItem2) this.items.elementAt(slot)).options) == null)
                    {
                        lines = new String[this.constants[2]];
                        lines[this.constants[0]] = ((MenuItem2) this.items.elementAt(slot)).text;
                    }
                    // Centres the block of label lines vertically inside panelHeight, each line
                    // being constants[20] high.
                    int baseY = this.listY + (this.panelHeight - lines.length * this.constants[20]) / this.constants[6] + this.constants[2];
                    for (int ghIdx = this.constants[0]; ghIdx < lines.length; ++ghIdx)
                    {
                        // With hints on, a label that ItemMenu flags blinks by switching fonts on
                        // the frame counter modulo constants[17]; all other labels use fontAlt7.
                        if (Resources.hintsOn)
                        {
                            if (ItemMenu.getInstance().hasFlag(lines[ghIdx]))
                            {
                                if (GameView.frameCounter % this.constants[17] > this.constants[11])
                                {
                                    BitmapFont.fontWide.drawString(graphics, lines[ghIdx], stride * slot + this.originX + stride / this.constants[6] - this.constants[6], baseY + ghIdx * this.constants[20], this.constants[6]);
                                }
                                else
                                {
                                    BitmapFont.fontAlt7.drawString(graphics, lines[ghIdx], stride * slot + this.originX + stride / this.constants[6] - this.constants[6], baseY + ghIdx * this.constants[20], this.constants[6]);
                                }
                            }
                            else
                            {
                                BitmapFont.fontAlt7.drawString(graphics, lines[ghIdx], stride * slot + this.originX + stride / this.constants[6] - this.constants[6], baseY + ghIdx * this.constants[20], this.constants[6]);
                            }
                        }
                        else
                        {
                            BitmapFont.fontAlt7.drawString(graphics, lines[ghIdx], stride * slot + this.originX + stride / this.constants[6] - this.constants[6], baseY + ghIdx * this.constants[20], this.constants[6]);
                        }
                    }
                }
            }
            else
            {
                // Key layout: the same drawing as above, lifted by constants[21] on both icon and
                // labels.
                stride = this.itemHeight;
                for (int slot = this.constants[0]; slot < this.items.size(); ++slot)
                {
                    if (slot == this.selectedIndex)
                    {
                        graphics.drawImage(ScrollMenu.selectedIcon, stride * slot + this.originX + this.constants[2], this.listY + this.constants[2] - this.constants[21], this.constants[0]);
                    }
                    else
                    {
                        graphics.drawImage(ScrollMenu.normalIcon, stride * slot + this.originX + this.constants[2], this.listY + this.constants[2] - this.constants[21], this.constants[0]);
                    }
                    String[] lines;
                    if ((lines = ((MenuItem2) this.items.elementAt(slot)).options) == null)
                    {
                        lines = new String[this.constants[2]];
                        lines[this.constants[0]] = ((MenuItem2) this.items.elementAt(slot)).text;
                    }
                    int baseY = this.listY + (this.panelHeight - lines.length * this.constants[20]) / this.constants[6] + this.constants[2] - this.constants[21];
                    for (int ghIdx = this.constants[0]; ghIdx < lines.length; ++ghIdx)
                    {
                        if (Resources.hintsOn)
                        {
                            if (ItemMenu.getInstance().hasFlag(lines[ghIdx]))
                            {
                                if (GameView.frameCounter % this.constants[17] > this.constants[11])
                                {
                                    BitmapFont.fontWide.drawString(graphics, lines[ghIdx], stride * slot + this.originX + stride / this.constants[6] - this.constants[6], baseY + ghIdx * this.constants[20], this.constants[6]);
                                }
                                else
                                {
                                    BitmapFont.fontAlt7.drawString(graphics, lines[ghIdx], stride * slot + this.originX + stride / this.constants[6] - this.constants[6], baseY + ghIdx * this.constants[20], this.constants[6]);
                                }
                            }
                            else
                            {
                                BitmapFont.fontAlt7.drawString(graphics, lines[ghIdx], stride * slot + this.originX + stride / this.constants[6] - this.constants[6], baseY + ghIdx * this.constants[20], this.constants[6]);
                            }
                        }
                        else
                        {
                            BitmapFont.fontAlt7.drawString(graphics, lines[ghIdx], stride * slot + this.originX + stride / this.constants[6] - this.constants[6], baseY + ghIdx * this.constants[20], this.constants[6]);
                        }
                    }
                }
            }
            // Reset the origin again so later drawing is not shifted by the scroll. Any exception
            // thrown above skips the rest of this frame's menu, because the catch is empty.
            graphics.translate(-graphics.getOriginX(), -graphics.getOriginY());
        }
        catch (Exception ex)
        {}
    }

    //解码字节串,末尾两字节为校验值,校验失败返回空串
    private static String decodeString(byte[] data)
    {
        if (opaqueCheck != opaqueCheck)
        {
            int ignored = opaqueCheck;
        }
        // The last two bytes hold the checksum, so only the bytes before them are decoded.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] tbl = new byte[16];
        tbl[0] = 98;
        tbl[1] = -73;
        tbl[2] = 35;
        tbl[3] = 9;
        tbl[4] = -25;
        tbl[5] = 51;
        tbl[6] = -36;
        tbl[7] = -12;
        tbl[8] = -47;
        tbl[9] = -66;
        tbl[10] = 85;
        tbl[11] = 26;
        tbl[12] = 111;
        tbl[14] = -15;
        tbl[15] = 17;
        // Each output byte is the input byte XORed with i*13 and with table entry (i*7+3)&15, then
        // reduced by table entry i&15, all modulo 256.
        for (int i = 0; i < len; ++i)
        {
            out[i] = (byte) ((((data[i] & 255) ^ i * 13 & 255 ^ tbl[i * 7 + 3 & 15] & 255) - (tbl[i & 15] & 255)) & 255);
        }
        // A 16-bit rolling hash of the decoded bytes: h = (h*31 + byte) mod 65536. For payload
        // bytes 1,2 it gives 1, then 33, so the trailing bytes would have to be 0x00,0x21.
        int hash = 0;
        int j = 0;
        while (j < len)
        {
            hash = (hash * 31 + (out[j] & 255)) & 65535;
            ++j;
        }
        // The checksum is stored big-endian; on a mismatch the caller gets an empty string instead
        // of garbled text.
        if (hash != ((data[len] & 255) << 8 | (data[len + 1] & 255)))
        {
            return "";
        }
        try
        {
            // A decoding failure is also reported as an empty string.
            return new String(out, 0, len, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Per-frame motion: it applies any fling, eases scrollOffset toward scrollTarget, slides the
     * panel up into place, and counts down delayTicks to fire the chosen item.
     */
    public final void animate()
    {
        if (opaqueCheck != opaqueCheck)
        {
            int ignored = opaqueCheck;
        }
        // The fling moves the target by velocity/constants[19] and is clamped at both ends. The
        // offset jumps straight to the target only while the target stays within range; otherwise
        // the easing below carries it.
        if (this.flingVelocity != 0 && !this.dragging)
        {
            if ((ScrollMenu.scrollTarget += this.flingVelocity / this.constants[19]) < 0)
            {
                ScrollMenu.scrollTarget = this.constants[0];
            }
            else if (ScrollMenu.scrollTarget > ScrollMenu.maxScroll)
            {
                ScrollMenu.scrollTarget = ScrollMenu.maxScroll;
            }
            else
            {
                ScrollMenu.scrollOffset = ScrollMenu.scrollTarget;
            }
            // Velocity decays by the ratio constants[22]/constants[17] each frame and is zeroed
            // once it falls inside the band between constants[23] and constants[19].
            this.flingVelocity = this.flingVelocity * this.constants[22] / this.constants[17];
            if (this.flingVelocity < this.constants[19] && this.flingVelocity > this.constants[23])
            {
                this.flingVelocity = this.constants[0];
            }
        }
        if (ScrollMenu.scrollOffset != ScrollMenu.scrollTarget && !this.dragging)
        {
            // Fixed-point easing: the gap is scaled up by constants[6] and accumulated. The
            // integer part (>> constants[9]) moves the offset and the mask constants[24] keeps the
            // fraction, so even small gaps keep closing.
            this.scrollDelta = ScrollMenu.scrollTarget - ScrollMenu.scrollOffset << this.constants[6];
            this.scrollRemainder += this.scrollDelta;
            ScrollMenu.scrollOffset += this.scrollRemainder >> this.constants[9];
            this.scrollRemainder &= this.constants[24];
        }
        if (this.listY > this.bottomY)
        {
            int step;
            // Slides by a fraction of the remaining gap, but by at least constants[2], so the
            // slide cannot stall above bottomY.
            if ((step = this.listY - this.bottomY >> this.constants[2]) <= 0)
            {
                step = this.constants[2];
            }
            this.listY -= step;
        }
        if (ScrollMenu.scrollDecay != 0 && (ScrollMenu.scrollDecay >>= this.constants[2]) < 0)
        {
            ScrollMenu.scrollDecay = this.constants[0];
        }
        if (this.delayTicks > 0)
        {
            this.delayTicks -= this.constants[2];
            // While the countdown runs, hint blinking is switched off.
            Resources.hintsOn = this.constants[0] != 0;
            if (this.delayTicks == 0)
            {
                // Firing closes the menu first. A selectedIndex below zero skips the action.
                this.settled = this.constants[0] != 0;
                MenuItem2 item;
                if (this.selectedIndex >= 0 && (item = (MenuItem2) this.items.elementAt(this.selectedIndex)) != null)
                {
                    item.fireAction();
                }
            }
        }
    }

    /**
     * Pointer devices start with no selection, so this puts the highlight on the first entry,
     * provided the list is not empty.
     */
    public final void selectFirst()
    {
        if (opaqueCheck != opaqueCheck)
        {
            int ignored = opaqueCheck;
        }
        if (GameView.hasPointer && this.items != null && this.items.size() > 0)
        {
            this.selectedIndex = this.constants[0];
        }
    }

    //每4个字符拼成一个整型常量
    private static void initConstants()
    {
        if (opaqueCheck != opaqueCheck)
        {
            int ignored = opaqueCheck;
        }
        String s = constantsData;
        // Characters past the last full group of four are ignored.
        int len = s.length() / 4;
        constants = new int[len];
        for (int idx = 0; idx < len; ++idx)
        {

            // Packs four characters big-endian, e.g. chars 0,0,1,44 give 256+44 = 300. The
            // characters are not masked, so each must fit in 8 bits to keep the fields apart.
            constants[idx] = s.charAt(idx * 4) << 24 | s.charAt(idx * 4 + 1) << 16 | s.charAt(idx * 4 + 2) << 8 | s.charAt(idx * 4 + 3);
        }
    }

    @Override
    public final void onEvent(int evt, Object data)
    {
        if (opaqueCheck != opaqueCheck)
        {
            int ignored = opaqueCheck;
        }
        // Event constants[14] is the id given to pendingItem in handleInput, with the ItemMenu
        // entry as data: the entry and its flag are removed from ItemMenu.
        if (evt == this.constants[14])
        {
            MenuItem element = (MenuItem) data;
            // The list is cleared in place, so the ObjectList passed to setItems changes as well.
            // It is rebuilt from ItemMenu with action constants[25] and the source index as data,
            // plus one trailing extra entry.
            this.items.removeAllElements();
            ItemMenu.getInstance().removeFlag(element.name);
            ItemMenu.getInstance().items.removeElement(element);
            for (int idx = this.constants[0]; idx < ItemMenu.getInstance().items.size(); ++idx)
            {
                MenuItem src = (MenuItem) ItemMenu.getInstance().items.elementAt(idx);
                this.items.addElement(new MenuItem2(src.name, null, this.constants[25], Integer.valueOf(idx)));
            }
            this.items.addElement(new MenuItem2(StringTable.extraLabel, null, this.constants[26], null));
            MenuItem2 mi;
            for (int i = this.constants[0]; i < this.items.size(); ++i)
            {
                // Labels wider than a slot minus the constants[5] padding are wrapped again,
                // because the entries are new objects.
                if (BitmapFont.fontAlt7.stringWidth((mi = (MenuItem2) this.items.elementAt(i)).text) > this.itemHeight - this.constants[5])
                {
                    mi.options = BitmapFont.fontAlt7.splitLines(mi.text, this.itemHeight - this.constants[5]);
                }
            }
            // Unlike setItems, the result is not clamped at zero here; the clamp on scrollTarget
            // below keeps the target in range.
            ScrollMenu.maxScroll = this.items.size() * this.itemHeight - GameView.screenWidth;
            // Centres the selected slot: its left edge, minus a share of the screen width, plus
            // one stride; then clamps to the range 0..maxScroll.
            if ((ScrollMenu.scrollTarget = (this.selectedIndex * this.itemHeight - GameView.screenWidth / this.constants[6]) + this.itemHeight) > ScrollMenu.maxScroll)
            {
                ScrollMenu.scrollTarget = ScrollMenu.maxScroll;
            }
            if (ScrollMenu.scrollTarget < 0)
            {
                ScrollMenu.scrollTarget = this.constants[0];
            }
            // At either end of the list the offset jumps to the target instead of easing.
            if (this.selectedIndex == this.items.size() - this.constants[2] || this.selectedIndex == 0)
            {
                ScrollMenu.scrollOffset = ScrollMenu.scrollTarget;
            }
        }
    }

    private static void initStaticData()
    {
        if (opaqueCheck != opaqueCheck)
        {
            int ignored = opaqueCheck;
        }
        byte[] t0 = new byte[] {};
        byte[] t1 = new byte[] {};
        // The icon paths must be decoded before the static block loads the images from them.
        ScrollMenu.normalIconPath = decodeString(t0);
        ScrollMenu.selectedIconPath = decodeString(t1);

        // 126 payload bytes followed by the two-byte checksum. If the check fails, constantsData
        // is empty and the constants table ends up with no entries.
        byte[] data = new byte[128];
        data[0] = 107;
        data[1] = -17;
        data[2] = -114;
        data[3] = -1;
        data[4] = -62;
        data[5] = -82;
        data[6] = -110;
        data[7] = -121;
        data[8] = -93;
        data[9] = -24;
        data[10] = 105;
        data[11] = -10;
        data[12] = 7;
        data[13] = 88;
        data[14] = 116;
        data[15] = -72;
        data[16] = -69;
        data[17] = 63;
        data[18] = 126;
        data[19] = 99;
        data[20] = -14;
        data[21] = -2;
        data[22] = -62;
        data[23] = 48;
        data[24] = -13;
        data[25] = -40;
        data[26] = -71;
        data[27] = 33;
        data[28] = -9;
        data[29] = -120;
        data[30] = 68;
        data[31] = -65;
        data[32] = -116;
        data[33] = -114;
        data[34] = -21;
        data[35] = -34;
        data[36] = 111;
        data[37] = -49;
        data[38] = 113;
        data[39] = -81;
        data[40] = -61;
        data[41] = -120;
        data[42] = -55;
        data[43] = 83;
        data[44] = -89;
        data[45] = -72;
        data[46] = -108;
        data[47] = 27;
        data[48] = 27;
        data[49] = -97;
        data[50] = 30;
        data[51] = 72;
        data[52] = 82;
        data[53] = 94;
        data[54] = 98;
        data[55] = 44;
        data[56] = 19;
        data[57] = 120;
        data[58] = 25;
        data[59] = -70;
        data[60] = -105;
        data[61] = -24;
        data[62] = -31;
        data[63] = -120;
        data[64] = 67;
        data[65] = 98;
        data[66] = 15;
        data[67] = 122;
        data[68] = -61;
        data[69] = -85;
        data[70] = 22;
        data[71] = 112;
        data[72] = 99;
        data[73] = 40;
        data[74] = 41;
        data[75] = -125;
        data[76] = 71;
        data[77] = 24;
        data[78] = 52;
        data[79] = 119;
        data[80] = 60;
        data[81] = 62;
        data[82] = 123;
        data[83] = 46;
        data[84] = -1;
        data[85] = 127;
        data[86] = -63;
        data[87] = 38;
        data[88] = -77;
        data[89] = 24;
        data[90] = 121;
        data[91] = -125;
        data[92] = 55;
        data[93] = 72;
        data[94] = 4;
        data[95] = -93;
        data[96] = -117;
        data[97] = 15;
        data[98] = 110;
        data[99] = -10;
        data[100] = -30;
        data[101] = -50;
        data[102] = -14;
        data[103] = 33;
        data[104] = -58;
        data[105] = 11;
        data[106] = -60;
        data[107] = -44;
        data[108] = -70;
        data[109] = -57;
        data[110] = 22;
        data[111] = 97;
        data[112] = -37;
        data[113] = 95;
        data[114] = 94;
        data[115] = 30;
        data[116] = 18;
        data[117] = 30;
        data[118] = -12;
        data[119] = 91;
        data[120] = 112;
        data[121] = -72;
        data[122] = -39;
        data[123] = 21;
        data[124] = -118;
        data[126] = 25;
        data[127] = -43;

        constantsData = decodeString(data);
    }

    /**
     * Order matters: the strings are decoded, then the constants are parsed, then the icons are
     * loaded from the decoded paths.
     */
    static
    {
        initStaticData();
        initConstants();
        ScrollMenu.normalIcon = GameView.loadImage(ScrollMenu.normalIconPath);
        ScrollMenu.selectedIcon = GameView.loadImage(ScrollMenu.selectedIconPath);
    }

    public final void setItems(ObjectList items)
    {
        if (opaqueCheck != opaqueCheck)
        {
            int ignored = opaqueCheck;
        }
        // Opening the menu clears both locks, detaches the active logger and hides any banner,
        // even when the list turns out to be empty.
        this.inputLocked = this.constants[0] != 0;
        this.soundArmed = this.constants[0] != 0;
        Logger2.activeLogger = null;
        BannerDisplay.hide();
        // An empty list returns early and keeps the previous items and layout.
        if (items.size() == 0)
        {
            return;
        }
        this.items = items;
        // Slot stride and panel height share one constant, so each slot is square.
        this.itemHeight = this.constants[4];
        this.panelHeight = this.constants[4];
        for (int idx = this.constants[0]; idx < items.size(); ++idx)
        {
            MenuItem2 mi;
            if (BitmapFont.fontAlt7.stringWidth((mi = (MenuItem2) items.elementAt(idx)).text) > this.itemHeight - this.constants[5])
            {
                mi.options = BitmapFont.fontAlt7.splitLines(mi.text, this.itemHeight - this.constants[5]);
            }
        }
        // Centres the strip horizontally. When it is wider than the screen, the result is zero or
        // negative and is replaced by constants[2].
        if ((this.originX = (GameView.screenWidth - items.size() * this.itemHeight) / this.constants[6]) <= 0)
        {
            this.originX = this.constants[2];
        }
        // Places the strip above the HUD row; pointer devices leave another constants[3] below it.
        this.bottomY = GameView.screenHeight - this.panelHeight - (HudRenderer2.rowHeight + this.constants[2]);
        if (GameView.hasPointer)
        {
            this.bottomY -= this.constants[3];
        }
        // Starting at bottomY means animate does no slide after setItems.
        this.listY = this.bottomY;
        this.settled = this.constants[2] != 0;
        this.selectedIndex = this.constants[0];
        // Fewer items than fill the screen give a negative width, which is clamped so that no
        // scrolling is possible.
        if ((ScrollMenu.maxScroll = this.items.size() * this.itemHeight - GameView.screenWidth) < 0)
        {
            ScrollMenu.maxScroll = this.constants[0];
        }
        ScrollMenu.scrollTarget = this.constants[0];
        ScrollMenu.scrollOffset = this.constants[0];
        ScrollMenu.scrollDecay = this.constants[7];
        // Width of the touch region: the content width, capped so it does not run past the screen
        // edge.
        this.scrollRange = items.size() * this.itemHeight - this.constants[2];
        if (this.scrollRange > GameView.screenWidth - this.constants[6])
        {
            this.scrollRange = GameView.screenWidth - this.constants[6];
        }
        if (GameView.hasPointer)
        {
            // Pointer devices open with the constants[8] "nothing selected" value; selectFirst can
            // change this.
            this.selectedIndex = this.constants[8];
        }
    }

    /**
     * Handles one frame of input while the menu is settled: first key flags from
     * GameView.seenFlags, then pointer press, drag and release. animate carries out the motion and
     * the delayed actions.
     */
    public final void handleInput()
    {
        if (opaqueCheck != opaqueCheck)
        {
            int ignored = opaqueCheck;
        }
        if (this.settled)
        {
            if (this.cooldown > 0)
            {
                this.cooldown -= this.constants[2];
            }
            boolean skipMove = this.constants[0] != 0;
            // Two flag slots move back and two move forward, both with wraparound: with 5 items,
            // going back from 0 gives 4, and going forward from 4 gives 0.
            if (GameView.seenFlags[this.constants[6]] || GameView.seenFlags[this.constants[9]])
            {
                skipMove = (this.constants[2] != 0);
                --this.selectedIndex;
                if (this.selectedIndex < 0)
                {
                    this.selectedIndex = this.items.size() - this.constants[2];
                }
            }
            else if (GameView.seenFlags[this.constants[5]] || GameView.seenFlags[this.constants[10]])
            {
                skipMove = (this.constants[2] != 0);
                ++this.selectedIndex;
                if (this.selectedIndex > this.items.size() - this.constants[2])
                {
                    this.selectedIndex = this.constants[0];
                }
            }
            else if (GameView.seenFlags[this.constants[11]])
            {
                // Confirm: a pending hint item sends its action through the global callback when
                // that callback is its listener, and otherwise through onEvent here. Without one,
                // the selected item fires after constants[6] animate frames.
                if (this.pendingItem != null)
                {
                    if (this.pendingItem.action > 0)
                    {
                        if (this.pendingItem.listener == Resources.getCallback())
                        {
                            Resources.getCallback().dispatch(this.pendingItem.action, this.pendingItem.data);
                        }
                        else
                        {
                            this.onEvent(this.pendingItem.action, this.pendingItem.data);
                        }
                    }
                }
                else
                {
                    this.delayTicks = this.constants[6];
                }
            }
            else if (GameView.seenFlags[this.constants[12]])
            {
                // The back key uses the back item's action if it has one, otherwise it fires the
                // selection the same way as confirm.
                if (this.backItem.action > 0)
                {
                    this.onEvent(this.backItem.action, this.backItem.data);
                }
                else
                {
                    this.delayTicks = this.constants[6];
                }
            }
            else if (!this.inputLocked)
            {
                // Closing the menu also hides the banner and, once per opening, sends a command
                // addressed to the owner of the closest building.
                if (GameView.seenFlags[this.constants[13]] || GameScreen3.canAttack(this.cursorItem))
                {
                    this.settled = this.constants[0] != 0;
                    BannerDisplay.hide();
                    if (this.soundArmed)
                    {
                        NetSender.getInstance().sendCommand((byte) this.constants[2], Unit.getInstance().closestBuilding.building.ownerId, this.constants[8], this.constants[0]);
                        this.soundArmed = this.constants[0] != 0;
                    }
                }
            }
            // The pending item is rebuilt on every call. It exists only with hints on, no pointer,
            // a real selection and an ItemMenu entry of type constants[6]; its event id
            // constants[14] is handled by onEvent.
            this.pendingItem = null;
            MenuItem flag;
            if (Resources.hintsOn && !GameView.hasPointer && this.selectedIndex != this.constants[8])
            {
                MenuItem2 mi = (MenuItem2) this.items.elementAt(this.selectedIndex);
                if ((flag = ItemMenu.getInstance().findItem(mi.text)) != null && flag.type == this.constants[6])
                {
                    this.pendingItem = new MenuItem2(StringTable.selectLabel, this, this.constants[14], flag);
                }
            }
            // After a key move, the scroll target is re-centred on the new selection, with the
            // same centring and end snapping as in onEvent.
            if (skipMove)
            {
                if ((ScrollMenu.scrollTarget = (this.selectedIndex * this.itemHeight - GameView.screenWidth / this.constants[6]) + this.itemHeight) > ScrollMenu.maxScroll)
                {
                    ScrollMenu.scrollTarget = ScrollMenu.maxScroll;
                }
                if (ScrollMenu.scrollTarget < 0)
                {
                    ScrollMenu.scrollTarget = this.constants[0];
                }
                if (this.selectedIndex == this.items.size() - this.constants[2] || this.selectedIndex == 0)
                {
                    ScrollMenu.scrollOffset = ScrollMenu.scrollTarget;
                }
            }
            // A pointerHeld event outside the strip, with the cooldown spent and no drag running,
            // closes the menu and consumes the flag. This branch skips the flag reset at the end.
            if (this.cooldown <= 0 && !this.inputLocked && GameView.pointerHeld && !GameView.hitsRegion(this.originX, this.bottomY, this.scrollRange, this.panelHeight) && !this.dragging)
            {
                this.holdTicks = this.pressState = this.constants[0];
                this.dragging = (this.constants[0] != 0);
                this.settled = (this.constants[0] != 0);
                GameView.pointerHeld = (this.constants[0] != 0);
            }
            else
            {
                if (GameView.pointerPressed)
                {
                    if (!this.dragging && GameView.hitsRegion(this.originX, this.bottomY, this.scrollRange, this.panelHeight))
                    {
                        // Filling the history with the press x makes the first drag delta and the
                        // release velocity start at zero.
                        for (int idx = this.constants[0]; idx < this.touchHistory.length; ++idx)
                        {
                            this.touchHistory[idx] = GameView.pointerX;
                        }
                        this.pressState = GameView.pointerX;
                        this.dragging = (this.constants[2] != 0);
                        this.swipeLocked = ((this.flingVelocity != 0) ? ((this.constants[2] & 1) != 0) : ((this.constants[0] & 1) != 0));
                        this.flingVelocity = this.constants[0];
                    }
                    else if (this.dragging)
                    {
                        this.holdTicks += this.constants[2];
                        // Holding still longer than constants[11] frames picks the slot under the
                        // finger. With scrollTarget 100, pointer x 70, originX 10 and stride 40,
                        // the index is 160/40 = 4.
                        if (this.holdTicks > this.constants[11] && this.pressState == GameView.pointerX && !this.swipeLocked)
                        {
                            this.pressState = this.constants[15];
                            this.selectedIndex = (ScrollMenu.scrollTarget + GameView.pointerX - this.originX) / this.itemHeight;
                        }
                        int dx;
                        // Any movement since the last sample cancels the selection, so a drag does
                        // not fire an item.
                        if ((dx = GameView.pointerX - this.touchHistory[this.constants[0]]) != 0 && this.selectedIndex != this.constants[8])
                        {
                            this.selectedIndex = this.constants[8];
                        }
                        for (int idx = this.touchHistory.length - this.constants[2]; idx > 0; --idx)
                        {
                            this.touchHistory[idx] = this.touchHistory[idx - this.constants[2]];
                        }
                        this.touchHistory[this.constants[0]] = GameView.pointerX;
                        // The target follows the finger within range. Outside the range, the
                        // offset moves by only dx/constants[6], which makes the overscroll feel
                        // resistant.
                        if ((ScrollMenu.scrollTarget -= dx) < 0)
                        {
                            ScrollMenu.scrollTarget = this.constants[0];
                        }
                        if (ScrollMenu.scrollTarget > ScrollMenu.maxScroll)
                        {
                            ScrollMenu.scrollTarget = ScrollMenu.maxScroll;
                        }
                        if (ScrollMenu.scrollOffset < 0 || ScrollMenu.scrollOffset > ScrollMenu.maxScroll)
                        {
                            dx /= this.constants[6];
                        }
                        ScrollMenu.scrollOffset -= dx;
                    }
                }
                if (GameView.pointerHeld && this.dragging)
                {
                    int dx = GameView.pointerX - this.touchHistory[this.constants[0]];
                    GameView.pointerHeld = (this.constants[0] != 0);
                    // On release, a tap is a press that moved less than constants[16] both in the
                    // last frame and since the press. It selects the slot under the pointer and
                    // fires it after constants[17] frames.
                    if (FixedTrig.abs(dx) < this.constants[16] && FixedTrig.abs(GameView.pointerX - this.pressState) < this.constants[16] && !this.swipeLocked)
                    {
                        this.flingVelocity = this.constants[0];
                        ScrollMenu.scrollTarget = ScrollMenu.scrollOffset;
                        this.pressState = this.constants[15];
                        this.selectedIndex = (ScrollMenu.scrollTarget + GameView.pointerX - this.originX) / this.itemHeight;
                        this.holdTicks = this.constants[0];
                        this.delayTicks = this.constants[17];
                    }
                    else if (this.selectedIndex != this.constants[8] && this.holdTicks > this.constants[11])
                    {
                        this.holdTicks = this.constants[0];
                        this.delayTicks = this.constants[2];
                    }
                    else if (this.selectedIndex == this.constants[8] && !this.swipeLocked)
                    {
                        // A release in overscroll springs back to the nearer edge instead of
                        // flinging.
                        if (ScrollMenu.scrollOffset < 0)
                        {
                            ScrollMenu.scrollTarget = this.constants[0];
                        }
                        else if (ScrollMenu.scrollOffset > ScrollMenu.maxScroll)
                        {
                            ScrollMenu.scrollTarget = ScrollMenu.maxScroll;
                        }
                        else
                        {
                            // The three deltas telescope to pointerX minus the sample at index
                            // constants[6]. For example, 100 minus 70 gives 30, which is then
                            // mapped to one of three speeds.
                            int sum = GameView.pointerX - this.touchHistory[this.constants[0]] + (this.touchHistory[this.constants[0]] - this.touchHistory[this.constants[2]]) + (this.touchHistory[this.constants[2]] - this.touchHistory[this.constants[6]]);
                            int vel;
                            if (sum > this.constants[17])
                            {
                                vel = this.constants[17];
                            }
                            else if (sum < this.constants[18])
                            {
                                vel = this.constants[18];
                            }
                            else
                            {
                                vel = this.constants[0];
                            }
                            // Negated because moving the finger right lowers the scroll offset;
                            // animate divides by constants[19] again.
                            this.flingVelocity = -vel * this.constants[19];
                        }
                    }
                    this.dragging = (this.constants[0] != 0);
                    this.holdTicks = this.constants[0];
                    GameView.pointerHeld = (this.constants[0] != 0);
                }
                // Key and tutorial flags are cleared after each frame's handling, so a press is
                // acted on only once.
                GameView.resetSeenFlags();
                GameView.resetTutorialFlags();
            }
        }
    }
}
