/*
 * Runs a horizontally scrolling strip of buttons that accepts both key and touch input. setItems
 * lays the buttons out and resets the scroll state, then handleInput runs once per tick and turns
 * key presses and pointer drags into selection changes, flings and pending actions. updateScroll
 * advances inertia, eases the drawn offset toward the target, and fires the selected button when a
 * cooldown expires; paint draws the strip shifted by that offset. scrollPos is the target position
 * and scrollOffset the drawn one, and both are static together with maxScroll, so all instances
 * share them. handleInput and updateScroll read items without a null check, so setItems must run
 * with a non-empty list first.
 */
package game11;

import javax.microedition.lcdui.Image;

/**
 * 滚动菜单系统。水平滚动的菜单，支持触屏和按键两种输入方式。
 * 包含惯性滚动、触屏拖拽选择、按键导航等功能。
 */
public final class ScrollMenu implements EventListener {

    /**
     * When true, neither the close key, the hitbox nor a tap outside the strip closes the menu.
     */
    boolean busy;
    /**
     * When set, closing the menu sends a four-byte packet through PacketSender and then clears
     * this flag.
     */
    public boolean musicPending;
    /**
     * Created only when touch is disabled; GameScreen.canSelect on it acts as a second close
     * trigger.
     */
    private Button hitbox;
    /**
     * handleInput returns at once while false; it is cleared on close, on a tap outside, and when
     * the cooldown fires the selected button.
     */
    public boolean active;

    /**
     * Recent pointer X history of length numbers[3]; the newest value sits at index numbers[0] and
     * older ones are shifted toward the end.
     */
    private int[] samples;

    /**
     * Counts ticks of the current drag; past numbers[11] with the pointer still at its start, the
     * slot under it is selected.
     */
    private int holdTicks;
    /**
     * Holds the pointer X where a drag began, then numbers[15] once a hold or tap has chosen a
     * slot.
     */
    private int mode;
    /**
     * Ticks left before updateScroll fires the selected button; zero means nothing is queued.
     */
    private int cooldown;
    private boolean dragging;
    /**
     * Fling speed scaled by numbers[19]; updateScroll moves the target by velocity / numbers[19]
     * each tick.
     */
    private int velocity;
    private int scrollDelta;
    /**
     * Action offered for the current selection in select mode; it is rebuilt on every handleInput
     * call and consumed by the confirm key on the next one.
     */
    private Button pendingItem;
    private SyncVector items;
    /**
     * Target scroll position, kept within 0..maxScroll by every clamp.
     */
    private static int scrollPos;
    /**
     * Scroll position actually drawn; it may leave 0..maxScroll during a drag, which gives a
     * rubber-band effect.
     */
    private static int scrollOffset;
    /**
     * Fixed-point easing accumulator; the mask in updateScroll keeps only its remainder bits
     * between ticks.
     */
    private int accel;
    public int selectedIndex;
    /**
     * Width of one slot along the strip; it is also the stride used to map a pointer X to an
     * index.
     */
    private int itemHeight;
    private int viewHeight;
    /**
     * handleInput fires this only when its actionId is positive.
     */
    private Button cancelItem = new Button(Texts.backStr, numbers[0]);
    /**
     * Y at which the strip is drawn; updateScroll slides it toward bottomY whenever it lies below.
     */
    private int baseY;
    private int bottomY;
    /**
     * Largest target scroll; setItems raises a negative result to numbers[0].
     */
    private static int maxScroll;
    /**
     * Left edge of the first slot, which centres the strip when it fits on screen.
     */
    private int startX;
    /**
     * Set when a press lands while a fling is still running, so that press only stops the fling
     * and does not select.
     */
    private boolean tapped;
    /**
     * Width of the touch rectangle, capped to the screen width minus numbers[6].
     */
    private int extent;

    private static Image selectorImage;
    private static Image focusImage;

    /**
     * While positive, releasing outside the strip does not close the menu; it drops by numbers[2]
     * per handleInput.
     */
    public byte repeatCount;

    /**
     * Halved on each updateScroll call until it reaches zero.
     */
    private static int decayTimer;
    private static int[] numbers;
    private static String selectorImagePath;
    private static String focusImagePath;
    private static String encodedNumbers;

    static {
        // initStrings must run first, because initNumbers reads encodedNumbers and the image loads
        // need the decoded paths.
        initStrings();
        initNumbers();
        selectorImage = GameCanvas.loadImage(selectorImagePath);
        focusImage = GameCanvas.loadImage(focusImagePath);
    }

    @Override
    public final void onEvent(int eventId, Object payload) {
        if (eventId == numbers[14]) {
            MenuItem menuItem = (MenuItem) payload;

            this.items.removeAllElements();

            Menu.getInstance().unselect(menuItem.id);
            Menu.getInstance().items.removeElement(menuItem);

            for (int i = numbers[0]; i < Menu.getInstance().items.size(); ++i) {
                MenuItem item = (MenuItem) Menu.getInstance().items.elementAt(i);
                // Each button carries its index in Menu items as payload, so its action can find
                // the entry.
                this.items.addElement(new Button(item.id, null, numbers[25], Integer.valueOf(i)));
            }

            this.items.addElement(new Button(Texts.doneStr, null, numbers[26], null));

            for (int i = numbers[0]; i < this.items.size(); ++i) {
                Button button = (Button) this.items.elementAt(i);
                // A label wider than the slot minus the numbers[5] margin is wrapped into several
                // lines for paint.
                if (BitmapFont.fontLarge.stringWidth(button.text) > this.itemHeight - numbers[5]) {
                    button.labels = BitmapFont.fontLarge.wrapToArray(button.text, this.itemHeight - numbers[5]);
                }
            }

            this.maxScroll = this.items.size() * this.itemHeight - GameCanvas.screenWidth;
            // The target is the right edge of the selected slot minus screenWidth / numbers[6],
            // then clamped to the scroll range.
            this.scrollPos = this.selectedIndex * this.itemHeight + this.itemHeight - GameCanvas.screenWidth / numbers[6];
            if (this.scrollPos > this.maxScroll) {
                this.scrollPos = this.maxScroll;
            }
            if (this.scrollPos < 0) {
                this.scrollPos = numbers[0];
            }
            // At the first or last slot the drawn offset jumps straight to the target, so a wrap
            // from one end to the other does not animate across the whole strip.
            if (this.selectedIndex == this.items.size() - numbers[2] || this.selectedIndex == 0) {
                this.scrollOffset = this.scrollPos;
            }
        }
    }

    public ScrollMenu() {
        // On touch devices this stays null and only pointer input closes the menu.
        this.hitbox = GameCanvas.touchEnabled ? null : new Button(Texts.trayStr, numbers[0], GameCanvas.screenWidth - numbers[1], GameCanvas.screenHeight - GameScreen.itemHeight + numbers[2]);
        this.pendingItem = null;
        this.samples = new int[numbers[3]];
    }

    public final void setItems(SyncVector items) {
        // Both flags are reset before the empty check, so an empty list clears them even though
        // the rest of the state is kept.
        this.busy = numbers[0] != 0;
        this.musicPending = numbers[0] != 0;
        Dialog.current = null;
        TextBanner.clearText();

        // With no items the previous list, active flag and scroll state stay as they were.
        if (items.size() == 0) {
            return;
        }

        this.items = items;
        this.itemHeight = numbers[4];
        this.viewHeight = numbers[4];

        for (int i = numbers[0]; i < items.size(); ++i) {
            Button button = (Button) items.elementAt(i);
            if (BitmapFont.fontLarge.stringWidth(button.text) > this.itemHeight - numbers[5]) {
                button.labels = BitmapFont.fontLarge.wrapToArray(button.text, this.itemHeight - numbers[5]);
            }
        }

        // Centres the strip; when it is wider than the screen, the margin falls to numbers[2].
        this.startX = (GameCanvas.screenWidth - items.size() * this.itemHeight) / numbers[6];
        if (this.startX <= 0) {
            this.startX = numbers[2];
        }

        // Rests the strip above the title area, and on touch devices numbers[3] higher still.
        this.bottomY = GameCanvas.screenHeight - this.viewHeight - (MenuRenderer.titleHeight + numbers[2]);
        if (GameCanvas.touchEnabled) {
            this.bottomY -= numbers[3];
        }
        this.baseY = this.bottomY;
        this.active = numbers[2] != 0;
        this.selectedIndex = numbers[0];

        this.maxScroll = this.items.size() * this.itemHeight - GameCanvas.screenWidth;
        if (this.maxScroll < 0) {
            this.maxScroll = numbers[0];
        }

        this.scrollPos = numbers[0];
        this.scrollOffset = numbers[0];
        decayTimer = numbers[7];
        // The touch rectangle spans the whole strip but never more than the screen width minus
        // numbers[6].
        this.extent = items.size() * this.itemHeight - numbers[2];

        if (this.extent > GameCanvas.screenWidth - numbers[6]) {
            this.extent = GameCanvas.screenWidth - numbers[6];
        }

        // Touch devices start with the value numbers[8], which the drag code uses to mark that no
        // slot is chosen.
        if (GameCanvas.touchEnabled) {
            this.selectedIndex = numbers[8];
        }
    }

    public final void resetSelection() {
        if (GameCanvas.touchEnabled && this.items != null && this.items.size() > 0) {
            this.selectedIndex = numbers[0];
        }
    }

    public final void handleInput() {
        if (!this.active) {
            return;
        }

        // This countdown keeps a release just after opening from closing the menu straight away.
        if (this.repeatCount > 0) {
            this.repeatCount -= numbers[2];
        }

        boolean selectionChanged = numbers[0] != 0;

        // Left moves the selection back and wraps to the last item; the next branch moves forward
        // and wraps to the first.
        if (GameCanvas.keyDown[numbers[6]] || GameCanvas.keyDown[numbers[9]]) {
            selectionChanged = numbers[2] != 0;
            this.selectedIndex -= numbers[2];
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.items.size() - numbers[2];
            }
        } else if (GameCanvas.keyDown[numbers[5]] || GameCanvas.keyDown[numbers[10]]) {
            selectionChanged = numbers[2] != 0;
            this.selectedIndex += numbers[2];
            if (this.selectedIndex > this.items.size() - numbers[2]) {
                this.selectedIndex = numbers[0];
            }
        } else if (GameCanvas.keyDown[numbers[11]]) {
            if (this.pendingItem != null) {
                if (this.pendingItem.actionId > 0) {
                    if (this.pendingItem.listener == World.getInstance()) {
                        World.getInstance().handleEvent(this.pendingItem.actionId, this.pendingItem.payload);
                    } else {
                        this.onEvent(this.pendingItem.actionId, this.pendingItem.payload);
                    }
                }
            } else {
                this.cooldown = numbers[6];
            }
        } else if (GameCanvas.keyDown[numbers[12]]) {
            if (this.cancelItem.actionId > 0) {
                this.onEvent(this.cancelItem.actionId, this.cancelItem.payload);
            } else {
                this.cooldown = numbers[6];
            }
        } else if (!this.busy && (GameCanvas.keyDown[numbers[13]] || GameScreen.canSelect(this.hitbox))) {
            this.active = numbers[0] != 0;
            TextBanner.clearText();
            if (this.musicPending) {
                PacketSender.getInstance().sendFourBytes((byte) numbers[2], Actor.getInstance().closestAlly.info.id, numbers[8], numbers[0]);
                this.musicPending = numbers[0] != 0;
            }
        }

        this.pendingItem = null;

        // On key devices in select mode, a Menu item in state numbers[6] gets an auto-battle
        // action whose listener is this menu, so confirm routes it to onEvent.
        if (World.selectMode && !GameCanvas.touchEnabled && this.selectedIndex != numbers[8]) {
            Button button = (Button) this.items.elementAt(this.selectedIndex);
            MenuItem menuItem = Menu.getInstance().findItem(button.text);

            if (menuItem != null && menuItem.state == numbers[6]) {
                this.pendingItem = new Button(Texts.autoBattleStr, this, numbers[14], menuItem);
            }
        }

        // Uses the same centring and end-slot jump as onEvent.
        if (selectionChanged) {
            this.scrollPos = this.selectedIndex * this.itemHeight + this.itemHeight - GameCanvas.screenWidth / numbers[6];

            if (this.scrollPos > this.maxScroll) {
                this.scrollPos = this.maxScroll;
            }
            if (this.scrollPos < 0) {
                this.scrollPos = numbers[0];
            }
            if (this.selectedIndex == this.items.size() - numbers[2] || this.selectedIndex == 0) {
                this.scrollOffset = this.scrollPos;
            }
        }

        // 在菜单区域外松开触点时关闭菜单
        if (this.repeatCount <= 0 && !this.busy && GameCanvas.pointerHeld && !GameCanvas.isTouchInRect(this.startX, this.bottomY, this.extent, this.viewHeight) && !this.dragging) {
            this.holdTicks = this.mode = numbers[0];
            this.dragging = numbers[0] != 0;
            this.active = numbers[0] != 0;
            GameCanvas.pointerHeld = numbers[0] != 0;
            return;
        }

        // A press inside the strip fills the history with the current X so the first deltas are
        // zero, and zeroes the velocity so the press stops any fling.
        if (GameCanvas.pointerDown) {
            if (!this.dragging && GameCanvas.isTouchInRect(this.startX, this.bottomY, this.extent, this.viewHeight)) {
                for (int i = numbers[0]; i < this.samples.length; ++i) {
                    this.samples[i] = GameCanvas.pointerX;
                }

                this.mode = GameCanvas.pointerX;
                this.dragging = numbers[2] != 0;
                this.tapped = this.velocity != 0 ? (numbers[2] & 1) != 0 : (numbers[0] & 1) != 0;
                this.velocity = numbers[0];
            } else if (this.dragging) {
                this.holdTicks += numbers[2];
                if (this.holdTicks > numbers[11] && this.mode == GameCanvas.pointerX && !this.tapped) {
                    this.mode = numbers[15];
                    this.selectedIndex = (this.scrollPos + GameCanvas.pointerX - this.startX) / this.itemHeight;
                }
                // Any movement since the last sample drops the selection, so a drag scrolls
                // instead of choosing.
                int dx = GameCanvas.pointerX - this.samples[numbers[0]];
                if (dx != 0 && this.selectedIndex != numbers[8]) {
                    this.selectedIndex = numbers[8];
                }

                for (int i = this.samples.length - numbers[2]; i > 0; --i) {
                    this.samples[i] = this.samples[i - numbers[2]];
                }
                this.samples[numbers[0]] = GameCanvas.pointerX;
                // The target stays clamped, but the drawn offset follows the pointer and moves
                // only by dx / numbers[6] once it is outside the range.
                this.scrollPos -= dx;

                if (this.scrollPos < 0) {
                    this.scrollPos = numbers[0];
                }
                if (this.scrollPos > this.maxScroll) {
                    this.scrollPos = this.maxScroll;
                }
                if (this.scrollOffset < 0 || this.scrollOffset > this.maxScroll) {
                    dx /= numbers[6];
                }
                this.scrollOffset -= dx;
            }
        }

        // On release there are three outcomes: a tap selects, a long hold fires what it chose, and
        // a drag with nothing selected springs back or flings.
        if (GameCanvas.pointerHeld && this.dragging) {
            int dx = GameCanvas.pointerX - this.samples[numbers[0]];
            GameCanvas.pointerHeld = numbers[0] != 0;

            // A tap moved little since the last sample and from its start; it selects the slot
            // under the pointer using the drawn offset and fires after numbers[17] ticks.
            if (TrigTable.abs(dx) < numbers[16] && TrigTable.abs(GameCanvas.pointerX - this.mode) < numbers[16] && !this.tapped) {
                this.velocity = numbers[0];
                this.scrollPos = this.scrollOffset;
                this.mode = numbers[15];
                this.selectedIndex = (this.scrollPos + GameCanvas.pointerX - this.startX) / this.itemHeight;
                this.holdTicks = numbers[0];
                this.cooldown = numbers[17];
            } else if (this.selectedIndex != numbers[8] && this.holdTicks > numbers[11]) {
                this.holdTicks = numbers[0];
                this.cooldown = numbers[2];
            } else if (this.selectedIndex == numbers[8] && !this.tapped) {
                // Overscroll only resets the target, and updateScroll then eases the drawn offset
                // back into range.
                if (this.scrollOffset < 0) {
                    this.scrollPos = numbers[0];
                } else if (this.scrollOffset > this.maxScroll) {
                    this.scrollPos = this.maxScroll;
                } else {
                    // 根据最近几次触点位移计算惯性速度
                    dx = GameCanvas.pointerX - this.samples[numbers[0]] + (this.samples[numbers[0]] - this.samples[numbers[2]]) + (this.samples[numbers[2]] - this.samples[numbers[6]]);

                    // Only a swipe beyond numbers[17] or below numbers[18] flings, always at that
                    // limit; anything in between gives no fling.
                    if (dx > numbers[17]) {
                        dx = numbers[17];
                    } else if (dx < numbers[18]) {
                        dx = numbers[18];
                    } else {
                        dx = numbers[0];
                    }

                    this.velocity = -dx * numbers[19];
                }
            }

            this.dragging = numbers[0] != 0;
            this.holdTicks = numbers[0];
            GameCanvas.pointerHeld = numbers[0] != 0;
        }

        // Key states and input blocks are cleared on each call, so one press is handled only once.
        GameCanvas.clearKeyStates();
        GameCanvas.resetInputBlocks();
    }

    public final void updateScroll() {
        if (this.velocity != 0 && !this.dragging) {
            // Inside the range the drawn offset follows the fling directly; at an edge only the
            // target is clamped and easing brings the offset over.
            this.scrollPos += this.velocity / numbers[19];

            if (this.scrollPos < 0) {
                this.scrollPos = numbers[0];
            } else if (this.scrollPos > this.maxScroll) {
                this.scrollPos = this.maxScroll;
            } else {
                this.scrollOffset = this.scrollPos;
            }

            // Each tick scales the speed by numbers[22] / numbers[17], and it stops once it falls
            // strictly between numbers[23] and numbers[19].
            this.velocity = this.velocity * numbers[22] / numbers[17];

            if (this.velocity < numbers[19] && this.velocity > numbers[23]) {
                this.velocity = numbers[0];
            }
        }

        if (this.scrollOffset != this.scrollPos && !this.dragging) {
            // Fixed-point easing: the gap is shifted up by numbers[6] and added to accel, and the
            // offset moves by accel shifted down by numbers[9], so leftover fractions carry into
            // the next tick.
            this.scrollDelta = this.scrollPos - this.scrollOffset << numbers[6];
            this.accel += this.scrollDelta;
            this.scrollOffset += this.accel >> numbers[9];
            this.accel &= numbers[24];
        }

        if (this.baseY > this.bottomY) {
            int step;
            // baseY closes the gap by the gap shifted right by numbers[2], with at least
            // numbers[2] per tick so it always arrives.
            if ((step = this.baseY - this.bottomY >> numbers[2]) <= 0) {
                step = numbers[2];
            }
            this.baseY -= step;
        }

        if (decayTimer != 0) {
            decayTimer >>= numbers[2];
            if (decayTimer < 0) {
                decayTimer = numbers[0];
            }
        }

        if (this.cooldown > 0) {
            this.cooldown -= numbers[2];
            // World.selectMode is forced off on every tick of the countdown; at zero the menu
            // closes and the selected button fires if its index is not negative.
            World.selectMode = numbers[0] != 0;

            if (this.cooldown == 0) {
                this.active = numbers[0] != 0;
                if (this.selectedIndex >= 0) {
                    Button button = (Button) this.items.elementAt(this.selectedIndex);
                    if (button != null) {
                        button.fireAction();
                    }
                }
            }
        }
    }

    public final void paint(ScaledGraphics g) {
        try {
            // Resets translation to the origin, then shifts left by the drawn offset so slot X
            // positions can stay absolute.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(-this.scrollOffset, numbers[0]);

            // The touch and key layouts differ only in that the key layout is raised by
            // numbers[21].
            if (GameCanvas.touchEnabled) {
                for (int i = numbers[0]; i < this.items.size(); ++i) {
                    if (i == this.selectedIndex) {
                        g.drawImage(focusImage, this.startX + i * this.itemHeight + numbers[2], this.baseY + numbers[2], numbers[0]);
                    } else {
                        g.drawImage(selectorImage, this.startX + i * this.itemHeight + numbers[2], this.baseY + numbers[2], numbers[0]);
                    }

                    String[] lines = ((Button) this.items.elementAt(i)).labels;
                    // A button without wrapped labels is drawn as a single line of its text.
                    if (lines == null) {
                        lines = new String[numbers[2]];
                        lines[numbers[0]] = ((Button) this.items.elementAt(i)).text;
                    }

                    // The block of lines, each numbers[20] high, is centred vertically in the
                    // strip.
                    int startY = this.baseY + (this.viewHeight - lines.length * numbers[20]) / numbers[6] + numbers[2];

                    for (int j = numbers[0]; j < lines.length; ++j) {
                        if (World.selectMode) {
                            if (Menu.getInstance().isSelected(lines[j])) {
                                // In select mode a selected label switches between two fonts on
                                // the frame counter, which makes it blink.
                                if (GameCanvas.frameCounter % numbers[17] > numbers[11]) {
                                    BitmapFont.fontNarrow.drawString(g, lines[j], this.startX + i * this.itemHeight + this.itemHeight / numbers[6] - numbers[6], startY + j * numbers[20], numbers[6]);
                                } else {
                                    BitmapFont.fontLarge.drawString(g, lines[j], this.startX + i * this.itemHeight + this.itemHeight / numbers[6] - numbers[6], startY + j * numbers[20], numbers[6]);
                                }
                            } else {
                                BitmapFont.fontLarge.drawString(g, lines[j], this.startX + i * this.itemHeight + this.itemHeight / numbers[6] - numbers[6], startY + j * numbers[20], numbers[6]);
                            }
                        } else {
                            BitmapFont.fontLarge.drawString(g, lines[j], this.startX + i * this.itemHeight + this.itemHeight / numbers[6] - numbers[6], startY + j * numbers[20], numbers[6]);
                        }
                    }
                }
            } else {
                for (int i = numbers[0]; i < this.items.size(); ++i) {
                    if (i == this.selectedIndex) {
                        g.drawImage(focusImage, this.startX + i * this.itemHeight + numbers[2], this.baseY + numbers[2] - numbers[21], numbers[0]);
                    } else {
                        g.drawImage(selectorImage, this.startX + i * this.itemHeight + numbers[2], this.baseY + numbers[2] - numbers[21], numbers[0]);
                    }

                    String[] lines = ((Button) this.items.elementAt(i)).labels;
                    if (lines == null) {
                        lines = new String[numbers[2]];
                        lines[numbers[0]] = ((Button) this.items.elementAt(i)).text;
                    }

                    int startY = this.baseY + (this.viewHeight - lines.length * numbers[20]) / numbers[6] + numbers[2] - numbers[21];

                    for (int j = numbers[0]; j < lines.length; ++j) {
                        if (World.selectMode) {
                            if (Menu.getInstance().isSelected(lines[j])) {
                                if (GameCanvas.frameCounter % numbers[17] > numbers[11]) {
                                    BitmapFont.fontNarrow.drawString(g, lines[j], this.startX + i * this.itemHeight + this.itemHeight / numbers[6] - numbers[6], startY + j * numbers[20], numbers[6]);
                                } else {
                                    BitmapFont.fontLarge.drawString(g, lines[j], this.startX + i * this.itemHeight + this.itemHeight / numbers[6] - numbers[6], startY + j * numbers[20], numbers[6]);
                                }
                            } else {
                                BitmapFont.fontLarge.drawString(g, lines[j], this.startX + i * this.itemHeight + this.itemHeight / numbers[6] - numbers[6], startY + j * numbers[20], numbers[6]);
                            }
                        } else {
                            BitmapFont.fontLarge.drawString(g, lines[j], this.startX + i * this.itemHeight + this.itemHeight / numbers[6] - numbers[6], startY + j * numbers[20], numbers[6]);
                        }
                    }
                }
            }

            // Translation is reset again so later drawing is not shifted by the scroll.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        } catch (Exception e) {
        }
    }

    // 每 4 个字符组成一个 int 常量
    private static void initNumbers() {
        String encoded = encodedNumbers;
        numbers = new int[encoded.length() / 4];
        for (int i = 0; i < numbers.length; ++i) {
            // Each char supplies one byte, most significant first, e.g. chars 0, 0, 1 and 0x2C
            // give 0x0000012C = 300; a char above 0xFF would overlap the bits of its neighbour,
            // and trailing chars that do not fill a group of four are ignored.
            int b0 = encoded.charAt(i * 4) << 24;
            int b1 = encoded.charAt(i * 4 + 1) << 16;
            int b2 = encoded.charAt(i * 4 + 2) << 8;
            int b3 = encoded.charAt(i * 4 + 3);
            numbers[i] = b0 | b1 | b2 | b3;
        }
    }

    // 解码字符串，末尾两个字节为校验和，校验失败返回空串
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];

        byte[] key = new byte[16];
        key[0] = 98;
        key[1] = -73;
        key[2] = 35;
        key[3] = 9;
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

        // Each output byte XORs the input with the low byte of idx*13, XORs it with key[(idx*7+3)
        // & 15], subtracts key[idx & 15], and keeps the low 8 bits.
        for (int idx = 0; idx < len; ++idx) {
            int a = data[idx] & 0xFF;
            a ^= (idx * 13) & 0xFF;
            a ^= key[(idx * 7 + 3) & 0xF] & 0xFF;
            a -= key[idx & 0xF] & 0xFF;
            out[idx] = (byte) a;
        }

        int checksum = 0;
        for (int i = 0; i < len; ++i) {
            // A rolling 16-bit hash over the decoded bytes, e.g. bytes 0x41 and 0x42 give 65*31 +
            // 66 = 2081.
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }

        // The final two input bytes hold the expected hash, high byte first.
        int encoded_sum = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != encoded_sum) {
            return "";
        }

        try {
            // The decoded bytes are read as UTF-8, and a conversion failure also yields the empty
            // result.
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        // The two image paths and the packed constant string are decoded here, before initNumbers
        // and the image loads read them.
        selectorImagePath = decodeString(new byte[0]);
        focusImagePath = decodeString(new byte[0]);

        encodedNumbers = decodeString(new byte[] {107,-17,-114,-1,-62,-82,-110,-121,-93,-24,105,-10,7,88,116,-72,-69,63,126,99,-14,-2,
                -62,48,-13,-40,-71,33,-9,-120,68,-65,-116,-114,-21,-34,111,-49,113,-81,-61,-120,-55,83,-89,-72,-108,27,27,-97,30,72,82,
                94,98,44,19,120,25,-70,-105,-24,-31,-120,67,98,15,122,-61,-85,22,112,99,40,41,-125,71,24,52,119,60,62,123,46,-1,127,-63,
                38,-77,24,121,-125,55,72,4,-93,-117,15,110,-10,-30,-50,-14,33,-58,11,-60,-44,-70,-57,22,97,-37,95,94,30,18,30,-12,91,112,-72,
                -39,21,-118,0,25,-43});
    }

}
