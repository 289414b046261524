/*
 * Shows a horizontal row of menu buttons that can be stepped through with keys or dragged and
 * flung with a pointer, and fires the chosen button's action after a short delay. setItems must
 * run first: it lays out the row, wraps long labels and resets the scroll state, which lives in
 * static fields shared by all instances. Each tick, handleInput turns key and pointer events into
 * a target scroll position, a fling velocity or a pending selection. update then eases the drawn
 * position toward that target and counts down to firing, and paint draws the icons and labels
 * shifted by the drawn position. Layout values and action ids come from a numeric table decoded
 * when the class loads.
 */
package game20;

import javax.microedition.lcdui.Image;

// Горизонтальное меню с выбором клавишами и прокруткой касанием
public final class MenuList implements Callback {
    /** Флаг активности списка */
    public boolean active;
    /** Кнопка возврата (только без сенсорного экрана) */
    private MenuButton backItem;
    /** Элемент отмены */
    private MenuButton cancelItem = new MenuButton(StringTable.cancelLabel, CONSTANTS[0]);
    /** Список элементов меню */
    private GuardedVector items;
    /** Ожидающий кнопочный элемент */
    private MenuButton pendingItem;
    /** Целевая позиция прокрутки */
    private static int scrollPos;
    /** Текущая анимированная позиция прокрутки */
    private static int scrollCurrent;
    /** Накопитель дробной части плавной прокрутки */
    private int scrollAccel;
    /**
     * Fixed-point step computed in each easing tick of update; the fraction carried between ticks
     * lives in scrollAccel.
     */
    private int scrollDelta;
    /** Максимальная позиция прокрутки */
    private static int maxScroll;
    /** Значение, уменьшающееся вдвое каждый тик */
    private static int scrollDecay;
    /** Выбранный элемент */
    public int selected;
    /** Ширина контента списка */
    private int contentEnd;
    /** Размер одного элемента списка */
    private int itemHeight;
    /** Высота списка */
    private int viewHeight;
    /** Конечная вертикальная позиция */
    private int bottomY;
    /** Y-координата анимации */
    private int itemY;
    /** Смещение по X для центрирования */
    private int offsetX;
    /** Задержка перед обработкой касаний */
    public byte moveCooldown;
    /** Тики до срабатывания выбранного элемента */
    private int pauseTimer;
    /** Позиция указателя при нажатии */
    private int touchState;
    /** Количество тиков удержания */
    private int holdTicks;
    /** Флаг перетаскивания */
    private boolean dragging;
    /** Нажатие остановило инерционную прокрутку */
    private boolean wasFlinging;
    /** Скорость прокрутки после отпускания */
    private int flingVelocity;
    
    /** Последние позиции указателя для расчёта скорости */
    private int[] samples;

    /** Изображение обычного фона */
    private static Image normalIcon;
    /** Изображение выбранного фона */
    private static Image selectedIcon;
    
    /**
     * Image paths produced by initStrings; they must be set before the static block loads the two
     * images.
     */
    private static String normalIconPath;
    private static String selectedIconPath;
    /** Закодированная таблица констант */
    private static String constantsData;
    static {
        // Order matters: initStrings fills constantsData, which initConstants parses, and it also
        // sets the paths needed by the two loads below. The later declaration of CONSTANTS has no
        // initializer, so it keeps the array built here.
        initStrings();
        initConstants();
        normalIcon = GameCanvas.loadImage(normalIconPath);
        selectedIcon = GameCanvas.loadImage(selectedIconPath);
    }
    /** Запрещает закрытие меню */
    boolean busy;
    /** Отправить запрос при закрытии меню */
    public boolean soundPending;
    /** Таблица числовых констант */
    private static int[] CONSTANTS;

    public MenuList() {
        // Touch devices get no back button; otherwise it is placed from the screen width and from
        // the screen height less GameScene.rangeY.
        this.backItem = GameCanvas.hasPointer ? null : new MenuButton(StringTable.backLabel, CONSTANTS[0], GameCanvas.screenWidth - CONSTANTS[1], GameCanvas.screenHeight - GameScene.rangeY + CONSTANTS[2]);
        this.pendingItem = null;
        // Pointer history used for drag deltas and fling speed; index 0 holds the newest x
        // position.
        this.samples = new int[CONSTANTS[3]];
    }

    /// Отрисовка списка меню
    public final void paint(ScaledGraphics g) {
        try {
            // Undoes any translation left by earlier drawing, then shifts left by the animated
            // scroll so item i sits at offsetX + i * itemHeight in list space; itemHeight serves
            // as the item width here.
            g.translate(-g.getOffsetX(), -g.getOffsetY());
            g.translate(-scrollCurrent, CONSTANTS[0]);
            // The keypad branch below repeats this one with every y raised by CONSTANTS[21].
            if (GameCanvas.hasPointer) {
                for (int i = CONSTANTS[0]; i < items.size(); i++) {
                    if (i == selected) {
                        g.drawImage(selectedIcon, this.offsetX + i * itemHeight + CONSTANTS[2], itemY + CONSTANTS[2], CONSTANTS[0]);
                    } else {
                        g.drawImage(normalIcon, this.offsetX + i * itemHeight + CONSTANTS[2], itemY + CONSTANTS[2], CONSTANTS[0]);
                    }
                    String[] lines;
                    // Labels not wrapped by setItems or onEvent are drawn as a one-line array.
                    if ((lines = ((MenuButton)items.elementAt(i)).lines) == null) {
                        String[] singleLine = new String[CONSTANTS[2]];
                        singleLine[CONSTANTS[0]] = ((MenuButton)items.elementAt(i)).label;
                        lines = singleLine;
                    }
                    // Centres the text block vertically: the height left after lines.length rows
                    // of CONSTANTS[20] pixels is divided by CONSTANTS[6].
                    int textY = itemY + (viewHeight - lines.length * CONSTANTS[20]) / CONSTANTS[6] + CONSTANTS[2];
                    for (int lineIndex = CONSTANTS[0]; lineIndex < lines.length; lineIndex++) {
                        if (GameState.ready) {
                            // Marked lines blink while the game is ready: the highlight font is
                            // used only on frames whose counter modulo CONSTANTS[17] exceeds
                            // CONSTANTS[11].
                            if (Menu.getInstance().isMarked(lines[lineIndex])) {
                                if (GameCanvas.frameCounter % CONSTANTS[17] > CONSTANTS[11]) {
                                    BitmapFont.FONT_HIGHLIGHT.drawText(g, lines[lineIndex], this.offsetX + i * itemHeight + itemHeight / CONSTANTS[6] - CONSTANTS[6], textY + lineIndex * CONSTANTS[20], CONSTANTS[6]);
                                } else {
                                	BitmapFont.FONT_REGULAR.drawText(g, lines[lineIndex], this.offsetX + i * itemHeight + itemHeight / CONSTANTS[6] - CONSTANTS[6], textY + lineIndex * CONSTANTS[20], CONSTANTS[6]);
                                }
                            } else {
                                BitmapFont.FONT_REGULAR.drawText(g, lines[lineIndex], this.offsetX + i * itemHeight + itemHeight / CONSTANTS[6] - CONSTANTS[6], textY + lineIndex * CONSTANTS[20], CONSTANTS[6]);
                            }
                        } else {
                        BitmapFont.FONT_REGULAR.drawText(g, lines[lineIndex], this.offsetX + i * itemHeight + itemHeight / CONSTANTS[6] - CONSTANTS[6], textY + lineIndex * CONSTANTS[20], CONSTANTS[6]);
                        }
                    }
                }
            } else {
                for (int i = CONSTANTS[0]; i < items.size(); i++) {
                    if (i == selected) {
                        g.drawImage(selectedIcon, this.offsetX + i * itemHeight + CONSTANTS[2], itemY + CONSTANTS[2] - CONSTANTS[21], CONSTANTS[0]);
                    } else {
                        g.drawImage(normalIcon, this.offsetX + i * itemHeight + CONSTANTS[2], itemY + CONSTANTS[2] - CONSTANTS[21], CONSTANTS[0]);
                    }
                    String[] lines;
                    if ((lines = ((MenuButton)items.elementAt(i)).lines) == null) {
                        String[] singleLine = new String[CONSTANTS[2]];
                        singleLine[CONSTANTS[0]] = ((MenuButton)items.elementAt(i)).label;
                        lines = singleLine;
                    }
                    // Same vertical centring as the pointer branch, raised by CONSTANTS[21].
                    int textY = itemY + (viewHeight - lines.length * CONSTANTS[20]) / CONSTANTS[6] + CONSTANTS[2] - CONSTANTS[21];
                    for (int lineIndex = CONSTANTS[0]; lineIndex < lines.length; lineIndex++) {
                        if (GameState.ready) {
                            if (Menu.getInstance().isMarked(lines[lineIndex])) {
                                if (GameCanvas.frameCounter % CONSTANTS[17] > CONSTANTS[11]) {
                                    BitmapFont.FONT_HIGHLIGHT.drawText(g, lines[lineIndex], this.offsetX + i * itemHeight + itemHeight / CONSTANTS[6] - CONSTANTS[6], textY + lineIndex * CONSTANTS[20], CONSTANTS[6]);
                                } else {
                                	BitmapFont.FONT_REGULAR.drawText(g, lines[lineIndex], this.offsetX + i * itemHeight + itemHeight / CONSTANTS[6] - CONSTANTS[6], textY + lineIndex * CONSTANTS[20], CONSTANTS[6]);
                                }
                            } else {
                                BitmapFont.FONT_REGULAR.drawText(g, lines[lineIndex], this.offsetX + i * itemHeight + itemHeight / CONSTANTS[6] - CONSTANTS[6], textY + lineIndex * CONSTANTS[20], CONSTANTS[6]);
                            }
                        } else {
                        BitmapFont.FONT_REGULAR.drawText(g, lines[lineIndex], this.offsetX + i * itemHeight + itemHeight / CONSTANTS[6] - CONSTANTS[6], textY + lineIndex * CONSTANTS[20], CONSTANTS[6]);
                        }
                    }
                }
            }
            // Resets the translation so later drawing is not shifted by the scroll; an exception
            // above ends drawing for this frame without being reported.
            g.translate(-g.getOffsetX(), -g.getOffsetY());
        } catch (Exception e) {}
    }

    /// Расшифровка строки с проверкой контрольной суммы
    private static String decodeString(byte[] b) {
        // The last two input bytes are a big-endian 16-bit checksum of the decoded text, so only
        // the bytes before them are decoded.
        int len = b.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[] {98, (byte) 183, 35, 9, (byte) 231, 51, (byte) 220, (byte) 244, (byte) 209, (byte) 190, 85, 26, 111, 0, (byte) 241, 17};

        for (int i = 0; i < len; i++) {
            // Each byte is unmasked with a position-dependent XOR, then XORed with one key byte,
            // then has another key byte subtracted; the index masks keep key lookups within its
            // sixteen entries.
            int v = ((b[i] & 0xFF) ^ ((i * 13) & 0xFF)) & 0xFF;
            v ^= (key[(i * 7 + 3) & 0x0F] & 0xFF);
            v -= (key[i & 0x0F] & 0xFF);
            decoded[i] = (byte) (v & 0xFF);
        }

        // checksum
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash times 31 kept to 16 bits; for decoded bytes 1 and 2 it gives 1, then 1
            // * 31 + 2 = 33, which must match trailing bytes 0 and 33.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((b[len] & 0xFF) << 8) | (b[len + 1] & 0xFF);
        // A failed checksum or text conversion yields an empty string rather than an exception.
        if (checksum != expected) return "";

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /// Обновление состояния меню
    public final void update() {int i2;
        // A fling moves the target only while the finger is up; when the target stays inside the
        // range the drawn position jumps with it, and when clamped at an edge the drawn position
        // is left to the easing below.
        if (this.flingVelocity != 0 && !this.dragging) {
            if ((scrollPos = scrollPos + this.flingVelocity / CONSTANTS[19]) < 0) {
                scrollPos = CONSTANTS[0];
            } else {
                if (scrollPos > maxScroll) {
                    scrollPos = maxScroll;
                } else {
                    scrollCurrent = scrollPos;
                }
            }
            // Velocity is scaled by CONSTANTS[22] / CONSTANTS[17] each tick and zeroed once it
            // lies strictly between CONSTANTS[23] and CONSTANTS[19], which ends the fling.
            this.flingVelocity = this.flingVelocity * CONSTANTS[22] / CONSTANTS[17];
            if ((this.flingVelocity < CONSTANTS[19]) && this.flingVelocity > CONSTANTS[23]) {
                this.flingVelocity = CONSTANTS[0];
            }
        }
        if (scrollCurrent != scrollPos && !this.dragging) {
            // Fixed-point easing: the gap shifted left by CONSTANTS[6] is added to the
            // accumulator, its integer part (shift right by CONSTANTS[9]) moves the drawn
            // position, and the mask CONSTANTS[24] keeps the remainder so small gaps still close
            // over several ticks.
            this.scrollDelta = scrollPos - scrollCurrent << CONSTANTS[6];
            this.scrollAccel += this.scrollDelta;
            scrollCurrent += this.scrollAccel >> CONSTANTS[9];
            this.scrollAccel &= CONSTANTS[24];
        }
        if (this.itemY > this.bottomY) {
            // Slides the row toward bottomY by the remaining distance shifted right by
            // CONSTANTS[2] (the subtraction binds first), stepping by CONSTANTS[2] when that shift
            // gives zero or less.
            if ((i2 = this.itemY - this.bottomY >> CONSTANTS[2]) <= 0) {
                i2 = CONSTANTS[2];
            }
            this.itemY -= i2;
        }
        if (scrollDecay != 0) {
            // scrollDecay shrinks by a right shift each tick; a result below zero is reset, since
            // shifting a negative value never reaches zero.
            if ((scrollDecay >>= CONSTANTS[2]) < 0) {
                scrollDecay = CONSTANTS[0];
            }
        }
        // Delayed activation: handleInput arms pauseTimer, and while it counts down
        // GameState.ready is assigned from CONSTANTS[0]; on reaching zero the list deactivates and
        // the selected button's action fires, skipped when selected is negative or the element is
        // null.
        if (this.pauseTimer > 0) {
            this.pauseTimer -= CONSTANTS[2];
            GameState.ready = CONSTANTS[0] != 0;
            if (this.pauseTimer == 0) {
                this.active = CONSTANTS[0] != 0;
                MenuButton menuButton;
                if (this.selected >= 0 && (menuButton = (MenuButton) this.items.elementAt(this.selected)) != null) {
                    menuButton.fireAction();
                }
            }
        }
    }

    /// Сброс выбранного элемента
    public final void resetSelection() {
        // Keypad devices keep their current selection; touch devices with items go back to
        // CONSTANTS[0].
        if (GameCanvas.hasPointer && this.items != null && this.items.size() > 0) {
            this.selected = CONSTANTS[0];
        }
    }

    private static void initConstants() {
    String s = constantsData;
    // Each group of four chars packs one int from high to low byte, so chars 0, 0, 1, 2 give 258;
    // chars past the last full group of four are ignored.
    int len = s.length() / 4;
    CONSTANTS = new int[len];
    for (int i = 0; i < len; i++) {
        int v = (s.charAt(i*4)   << 24)
              | (s.charAt(i*4+1) << 16)
              | (s.charAt(i*4+2) << 8)
              | (s.charAt(i*4+3));
        CONSTANTS[i] = v;
    }
}

    /// Callback для обработки событий меню
    @Override
    public final void onEvent(int action, Object data) {
        // Only the action id carried by the open button built in handleInput is handled; data is
        // then the MenuItem to remove from Menu.
        if (action == CONSTANTS[14]) {
            MenuItem item = (MenuItem) data;
            this.items.removeAllElements();
            Menu.getInstance().unmark(item.name);
            Menu.getInstance().entries.removeElement(item);
            // Rebuilds the buttons from the remaining Menu entries, each carrying its entry index
            // as payload, and appends a new-item button last.
            for (int k = CONSTANTS[0]; k < Menu.getInstance().entries.size(); k++) {
                MenuItem it = (MenuItem) Menu.getInstance().entries.elementAt(k);
                this.items.addElement(new MenuButton(it.name, null, CONSTANTS[25], Integer.valueOf(k)));
            }
            this.items.addElement(new MenuButton(StringTable.newItemLabel, null, CONSTANTS[26], null));
            // Labels wider than the item width minus the CONSTANTS[5] margin are wrapped, as in
            // setItems.
            for (int k = CONSTANTS[0]; k < this.items.size(); k++) {
                MenuButton b = (MenuButton) this.items.elementAt(k);
                if (BitmapFont.FONT_REGULAR.measureWidth(b.label) > this.itemHeight - CONSTANTS[5]) {
                    b.lines = BitmapFont.FONT_REGULAR.wrapLines(b.label, this.itemHeight - CONSTANTS[5]);
                }
            }
            maxScroll = this.items.size() * this.itemHeight - GameCanvas.screenWidth;
            // The target places the selected item's right edge at screenWidth / CONSTANTS[6]; with
            // itemHeight 40, selected 2 and that term 60, scrollPos is 80 + 40 - 60 = 60. The
            // lower clamp runs last, so a negative maxScroll still yields 0.
            scrollPos = this.selected * this.itemHeight + this.itemHeight - GameCanvas.screenWidth / CONSTANTS[6];
            if (scrollPos > maxScroll) {
                scrollPos = maxScroll;
            }
            if (scrollPos < 0) {
                scrollPos = CONSTANTS[0];
            }
            // At the first or last item the drawn position snaps, so wrapping from one end to the
            // other does not animate across the whole row.
            if (this.selected == this.items.size() - CONSTANTS[2] || this.selected == 0) {
                scrollCurrent = scrollPos;
            }
        }
    }

    /** Расшифровка путей к изображениям и таблицы констант */
    private static void initStrings() {

        // Путь к изображению обычной (невыбранной) иконки
        normalIconPath = decodeString(new byte[]{});

        // Путь к изображению выбранной иконки
        selectedIconPath = decodeString(new byte[]{});

        // Закодированные данные констант
        MenuList.constantsData = decodeString(new byte[]{
        		107,-17,-114,-1,-62,-82,-110,-121,-93,-24,105,
        		-10,7,88,116,-72,-69,63,126,99,-14,-2,-62,48,
        		-13,-40,-71,33,-9,-120,68,-65,-116,-114,-21,-34,
        		111,-49,113,-81,-61,-120,-55,83,-89,-72,-108,27,
        		27,-97,30,72,82,94,98,44,19,120,25,-70,
        		-105,-24,-31,-120,67,98,15,122,-61,-85,22,112,
        		99,40,41,-125,71,24,52,119,60,62,123,46,
        		-1,127,-63,38,-77,24,121,-125,55,72,4,-93,
        		-117,15,110,-10,-30,-50,-14,33,-58,11,-60,-44,
        		-70,-57,22,97,-37,95,94,30,18,30,-12,91,
        		112,-72,-39,21,-118,0,25,-43
        	});
    } 
    /** Инициализация списка, регистрация элементов */
    public final void setItems(GuardedVector items) {
        // Flags and shared state are cleared before the empty check, so an empty list still resets
        // them while keeping the previous items and layout.
        this.busy = CONSTANTS[0] != 0;
        this.soundPending = CONSTANTS[0] != 0;
        Battle.pending = null;
        ScrollText.clear();
        if (items.size() == 0) return;
        this.items = items;
        // itemHeight is the width of each slot and viewHeight its height, both taken from
        // CONSTANTS[4].
        this.itemHeight = CONSTANTS[4];
        this.viewHeight = CONSTANTS[4];
        for (int i = CONSTANTS[0]; i < this.items.size(); i++) {
            MenuButton item = (MenuButton) this.items.elementAt(i);
            if (BitmapFont.FONT_REGULAR.measureWidth(item.label) > this.itemHeight - CONSTANTS[5]) {
                item.lines = BitmapFont.FONT_REGULAR.wrapLines(item.label, this.itemHeight - CONSTANTS[5]);
            }
        }
        // Centres the row; a result of zero or less is replaced with CONSTANTS[2], and scrolling
        // covers whatever does not fit.
        this.offsetX = (GameCanvas.screenWidth - this.items.size() * this.itemHeight) / CONSTANTS[6];
        if (this.offsetX <= 0) this.offsetX = CONSTANTS[2];
        // Places the row above the title area, lifted by a further CONSTANTS[3] on touch devices;
        // itemY starts at the same place.
        this.bottomY = GameCanvas.screenHeight - this.viewHeight - (ScreenRenderer.titleHeight + CONSTANTS[2]);
        if (GameCanvas.hasPointer) this.bottomY -= CONSTANTS[3];
        this.itemY = this.bottomY;
        this.active = CONSTANTS[2] != 0;
        this.selected = CONSTANTS[0];
        // Scroll state is static, so resetting it here also resets it for any other list;
        // maxScroll is the overflow past the screen width, never below 0.
        maxScroll = this.items.size() * this.itemHeight - GameCanvas.screenWidth;
        if (maxScroll < 0) maxScroll = CONSTANTS[0];
        scrollPos = CONSTANTS[0];
        scrollCurrent = CONSTANTS[0];
        scrollDecay = CONSTANTS[7];
        // contentEnd is the width of the touch area passed to pointerInsideDown, capped at
        // screenWidth - CONSTANTS[6].
        this.contentEnd = (this.items.size() * this.itemHeight - CONSTANTS[2]);
        if (this.contentEnd > GameCanvas.screenWidth - CONSTANTS[6]) {
            this.contentEnd = GameCanvas.screenWidth - CONSTANTS[6];
        }
        // On touch devices nothing is selected at first: CONSTANTS[8] is the value handleInput
        // compares selected against to mean no selection.
        if (GameCanvas.hasPointer) this.selected = CONSTANTS[8];
    }
    public final void handleInput() {
        if (!this.active) return;

        // moveCooldown holds off the outside-touch close check below until it runs out.
        if (this.moveCooldown > 0) this.moveCooldown -= CONSTANTS[2];

        boolean selectionChanged = CONSTANTS[0] != 0;

        // Навигация клавишами
        if (GameCanvas.keys[CONSTANTS[6]] || GameCanvas.keys[CONSTANTS[9]]) {
            // Back keys step to the previous item and wrap from the first to the last; the next
            // branch steps forward and wraps to the first.
            selectionChanged = CONSTANTS[2] != 0;
            this.selected -= CONSTANTS[2];
            if (this.selected < 0) {
                this.selected = this.items.size() - CONSTANTS[2];
            }
        } else if (GameCanvas.keys[CONSTANTS[5]] || GameCanvas.keys[CONSTANTS[10]]) {
            selectionChanged = CONSTANTS[2] != 0;
            this.selected += CONSTANTS[2];
            if (this.selected > this.items.size() - CONSTANTS[2]) {
                this.selected = CONSTANTS[0];
            }
        } else if (GameCanvas.keys[CONSTANTS[11]]) {
            // Обработка нажатия кнопки действия
            if (this.pendingItem != null) {
                // pendingItem here is the one built on the previous call, since it is rebuilt
                // further down. Its action goes to the current GameState callback when that
                // callback is its listener, otherwise to this list's onEvent; with no pending item
                // the selection fires after pauseTimer ticks via update.
                if (this.pendingItem.actionId > 0) {
                    if (this.pendingItem.listener == GameState.currentCallback()) {
                        GameState.currentCallback().dispatch(this.pendingItem.actionId, this.pendingItem.payload);
                    } else {
                        onEvent(this.pendingItem.actionId, this.pendingItem.payload);
                    }
                }
            } else {
                this.pauseTimer = CONSTANTS[6];
            }
        } else if (GameCanvas.keys[CONSTANTS[12]]) {
            // Обработка отмены действия
            if (this.cancelItem.actionId > 0) {
                // Cancel goes through onEvent if cancelItem has a positive action id; otherwise
                // the selection fires as for the action key.
                onEvent(this.cancelItem.actionId, this.cancelItem.payload);
            } else {
                this.pauseTimer = CONSTANTS[6];
            }
        } else if (!this.busy && (GameCanvas.keys[CONSTANTS[13]] || GameScene.canSelect(this.backItem))) {
            // Закрытие меню
            this.active = CONSTANTS[0] != 0;
            ScrollText.clear();
            if (this.soundPending) {
                ServerRequests.getInstance().sendByteAndThreeBytes(
                        (byte) CONSTANTS[2],
                        Unit.getInstance().inventory2.stock.itemCode,
                        CONSTANTS[8],
                        CONSTANTS[0]
                );
                this.soundPending = CONSTANTS[0] != 0;
            }
        }
        // Rebuilt every call: on keypad devices, when the selected label names a Menu item of type
        // CONSTANTS[6], an open button is offered whose action id CONSTANTS[14] leads back to
        // onEvent with that item.
        this.pendingItem = null;
        // Кнопка открытия для выбранного элемента на устройствах без сенсорного экрана
        if (GameState.ready && !GameCanvas.hasPointer && this.selected != CONSTANTS[8]) {
            MenuButton menuButton = (MenuButton) this.items.elementAt(this.selected);
            MenuItem menuItem;
            if ((menuItem = Menu.getInstance().findItem(menuButton.label)) != null && menuItem.type == CONSTANTS[6]) {
                this.pendingItem = new MenuButton(StringTable.openLabel, this, CONSTANTS[14], menuItem);
            }
        }

        // Обновление скролла после изменения выбора
        if (selectionChanged) {
            // Same target as in onEvent: keep the selected item in view, clamp to the range from 0
            // to maxScroll, and snap at either end.
            scrollPos = this.selected * this.itemHeight + this.itemHeight - GameCanvas.screenWidth / CONSTANTS[6];
            if (scrollPos > maxScroll) {
                scrollPos = maxScroll;
            }
            if (scrollPos < 0) {
                scrollPos = CONSTANTS[0];
            }
            if (this.selected == this.items.size() - CONSTANTS[2] || this.selected == 0) {
                scrollCurrent = scrollPos;
            }
        }

        // Касание вне списка закрывает меню
        if (this.moveCooldown <= 0 && !this.busy && GameCanvas.pointerActive && !GameCanvas.pointerInsideDown(this.offsetX, this.bottomY, this.contentEnd, this.viewHeight) && !this.dragging) {
            this.holdTicks = this.touchState = CONSTANTS[0];
            this.dragging = CONSTANTS[0] != 0;
            this.active = CONSTANTS[0] != 0;
            GameCanvas.pointerActive = CONSTANTS[0] != 0;
            return;
        }

        // Перетаскивание курсора
        if (GameCanvas.pointerDown) {
            if (!this.dragging && GameCanvas.pointerInsideDown(this.offsetX, this.bottomY, this.contentEnd, this.viewHeight)) {
                // Start of a drag: filling the history with the current x makes the first delta
                // and fling speed zero, touchState keeps the start x, and wasFlinging records
                // whether this touch stopped a fling so it will not count as a tap.
                for (int i = CONSTANTS[0]; i < this.samples.length; i++) {
                    this.samples[i] = GameCanvas.lastPointerX;
                }
                this.touchState = GameCanvas.lastPointerX;
                this.dragging = CONSTANTS[2] != 0;
                this.wasFlinging = this.flingVelocity != 0 ? (CONSTANTS[2] & 1) != 0 : (CONSTANTS[0] & 1) != 0;
                this.flingVelocity = CONSTANTS[0];
            } else if (this.dragging) {
                this.holdTicks += CONSTANTS[2];
                // Holding still longer than CONSTANTS[11] ticks selects the item under the finger
                // as (scrollPos + x - offsetX) / itemHeight; scrollPos 30, x 100, offsetX 10 and
                // itemHeight 40 give index 3.
                if (this.holdTicks > CONSTANTS[11] && this.touchState == GameCanvas.lastPointerX && !this.wasFlinging) {
                    this.touchState = CONSTANTS[15];
                    this.selected = (scrollPos + GameCanvas.lastPointerX - this.offsetX) / this.itemHeight;
                }

                int deltaX;
                // Any movement since the last sample clears the selection, so a drag never
                // activates an item.
                if ((deltaX = GameCanvas.lastPointerX - this.samples[CONSTANTS[0]]) != 0) {
                    if (this.selected != CONSTANTS[8]) {
                        this.selected = CONSTANTS[8];
                    }
                }

                // Shifts the history one slot older before the newest x is stored at index 0.
                for (int k = this.samples.length - CONSTANTS[2]; k > 0; k--) {
                    this.samples[k] = this.samples[k - CONSTANTS[2]];
                }

                this.samples[CONSTANTS[0]] = GameCanvas.lastPointerX;
                // The target follows the finger within 0 to maxScroll while the drawn position
                // follows it unclamped; once past either edge each move is divided by
                // CONSTANTS[6], giving a resisted overscroll that the easing in update pulls back.
                scrollPos -= deltaX;

                if (scrollPos < 0) scrollPos = CONSTANTS[0];
                if (scrollPos > maxScroll) scrollPos = maxScroll;
                if (scrollCurrent < 0 || scrollCurrent > maxScroll) {
                    deltaX /= CONSTANTS[6];
                }

                scrollCurrent -= deltaX;
            }
        }

        // Обработка отпускания кнопки или тапа
        if (GameCanvas.pointerActive && this.dragging) {
            // Release: a finger that moved less than CONSTANTS[16] since the last sample and from
            // touchState is a tap unless it stopped a fling; the item under it is selected and
            // fires after CONSTANTS[17] ticks.
            int deltaX = GameCanvas.lastPointerX - this.samples[CONSTANTS[0]];
            GameCanvas.pointerActive = CONSTANTS[0] != 0;

            if (MathUtil.abs(deltaX) < CONSTANTS[16] && MathUtil.abs(GameCanvas.lastPointerX - this.touchState) < CONSTANTS[16] && !this.wasFlinging) {
                this.flingVelocity = this.holdTicks = CONSTANTS[0];
                scrollPos = scrollCurrent;
                this.touchState = CONSTANTS[15];
                this.selected = (scrollPos + GameCanvas.lastPointerX - this.offsetX) / this.itemHeight;
                this.pauseTimer = CONSTANTS[17];

            } else if (this.selected != CONSTANTS[8] && this.holdTicks > CONSTANTS[11]) {
                this.holdTicks = CONSTANTS[0];
                this.pauseTimer = CONSTANTS[2];

            } else if (this.selected == CONSTANTS[8] && !this.wasFlinging) {
                if (scrollCurrent < 0) {
                    scrollPos = CONSTANTS[0];
                } else if (scrollCurrent > maxScroll) {
                    scrollPos = maxScroll;
                } else {
                    int speed;
                    // The three differences telescope to lastPointerX minus samples[2]; the
                    // velocity is negated because moving the finger right scrolls the list left.
                    if ((speed = GameCanvas.lastPointerX - this.samples[CONSTANTS[0]] + (this.samples[CONSTANTS[0]] - this.samples[CONSTANTS[2]]) + (this.samples[CONSTANTS[2]] - this.samples[CONSTANTS[6]])) > CONSTANTS[17]) {
                        speed = CONSTANTS[17];
                    } else if (speed < CONSTANTS[18]) {
                        speed = CONSTANTS[18];
                    } else {
                        speed = CONSTANTS[0];
                    }
                    this.flingVelocity = -speed * CONSTANTS[19];
                }
            }

            // Drag state is cleared on every release path.
            this.holdTicks = CONSTANTS[0];
            this.dragging = CONSTANTS[0] != 0;
            GameCanvas.pointerActive = CONSTANTS[0] != 0;
        }

        // Key and note flags are cleared on each call, so one press is handled only once.
        GameCanvas.clearKeyFlags();
        GameCanvas.clearNoteFlags();
    }

}
