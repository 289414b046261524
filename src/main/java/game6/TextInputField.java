/*
 * Implements a single-line text field for a game screen, driven by key codes, frame ticks and
 * pointer presses. handleKey edits the text through multitap cycling over per-key character
 * strings, through direct character insertion, and through cursor moves and deletion. tick counts
 * frames, ends a pending multitap cycle when its countdown runs out, and opens a system TextBox
 * when the pointer is held inside the field. The paint methods draw the frame, the visible text
 * and a blinking cursor. Every numeric constant comes from numberTable, which the static
 * initializer unpacks first. Any change to text or cursorPos must be followed by updateMask and
 * updateDisplay so that maskedText and scrollX stay consistent with it.
 */
package game6;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

/**
 * Поле ввода текста с мультитап-вводом с клавиатуры, курсором, горизонтальной
 * прокруткой и маскированием символов звёздочками.
 * <p>
 * По нажатию на поле открывается системный {@link TextBox}.
 */
public final class TextInputField implements Callback {

    /**
     * Character strings for multitap typing in the letter layout. The slot is chosen by
     * subtracting the table entry numberTable[6] from the key code.
     */
    private static String[] letterKeyChars;
    private static String key7Chars;
    private static String key5Chars;
    private static String key1Chars;
    private static String key3Chars;
    private static String key2Chars;
    /**
     * Static and public, so every field shares the same references.
     */
    public static GameCanvas settings;
    /**
     * openTextBox passes this to Display.getDisplay, so it must be assigned before any field is
     * tapped.
     */
    public static GameMidlet midlet;
    /**
     * Digit-layout counterpart of letterKeyChars. handleKey uses it for the input modes
     * numberTable[3] and numberTable[2].
     */
    private static String[] digitKeyChars;
    private static String digitKey2Chars;
    private static String keyLabelEight;
    /**
     * Static and shared by all fields. Once set, handleKey first tries the direct-character path,
     * and the constructor restores the flag from RMS.
     */
    public static boolean firstUse;
    private static String digitKey3Chars;
    /**
     * Selects which entry of indexLimits serves as the multitap timeout in ticks.
     */
    private static int limitIndex;
    /**
     * Static, so the constructor of each new field recomputes it for all fields.
     */
    private static int labelHeight;
    private static String key9Chars;
    public boolean active;
    private static String digitKey8Chars;
    public int height;
    /**
     * Every constant in the class is read from this table. Nothing may touch it before
     * initNumberTable has run in the static block.
     */
    private static int[] numberTable;
    private static String digitKey4Chars;
    /**
     * Countdown in ticks. While it is positive, the cursor is hidden, a repeated press of lastKey
     * cycles the previous character, and the masked mode shows the last character typed.
     */
    private int pressTimer;
    private String text;
    private static String key4Chars;
    /**
     * Mode numberTable[3] masks the text and uses the digit layout, numberTable[2] uses the digit
     * layout without masking, numberTable[5] inserts key codes as characters, and 0 uses the
     * letter layout.
     */
    private int inputMode;
    /**
     * Pixel offset added to the text's x position. updateDisplay clamps it so that it never goes
     * above zero.
     */
    private int scrollX;
    private static String key8Chars;
    public int width;
    private int maxLength;
    /**
     * The key of the multitap cycle still pending, or the sentinel numberTable[13] when none is
     * pending.
     */
    private int lastKey;
    /**
     * Position inside the current key's character string. It is reset whenever a new key starts or
     * the timer expires.
     */
    private int cycleIndex;
    /**
     * Insertion index into text, kept between the start and text.length().
     */
    private int cursorPos;
    private String displayText;
    /**
     * Countdown that keeps the cursor drawn steadily after a cursor move, bypassing the blink
     * phase.
     */
    private int cursorBlink;
    /**
     * Frame counter that drives the cursor blink phase in both paint methods.
     */
    private int tickCount;
    public String label;
    public MenuItem2 dialog;
    public int y;
    /**
     * Table of tick timeouts. limitIndex picks the one used for multitap.
     */
    private static final int[] indexLimits;
    public String defaultText;
    private static String digitKey6Chars;
    private static String keyLabelNine;

    /**
     * This instance initializer reads numberTable. It works only because the static block always
     * finishes before any instance is created.
     */
    private boolean ready = numberTable[1] != 0;
    public int x;
    /**
     * Compared only with itself, so none of the branches that depend on it are ever taken.
     */
    private static int guardFlag;
    // 0 — строчные, 1 — одна заглавная, 2 — заглавные, иначе последний символ клавиши
    private int caseMode;
    public boolean focused;
    public String title;
    /**
     * The key code that cycles caseMode instead of typing. It is set from the same table entry
     * that indexes the "#" slot in the character arrays.
     */
    private static int repeatKey;
    /**
     * Packed source of numberTable, four characters per int.
     */
    private static String encodedNumbers;
    /**
     * RMS record name under which the firstUse flag is stored.
     */
    private static String firstUseRecordKey;
    private Command command;
    /**
     * A copy of text in which each character is replaced by "*". Only updateMask rebuilds it, and
     * only in the masked mode.
     */
    private String maskedText;

    private static String cancelLabel;
    private static String reservedLabel0;
    private static String reservedLabel1;
    private static String reservedLabel2;
    private static String reservedLabel3;

    static {
        // initLabels must run first, because it fills encodedNumbers, which initNumberTable
        // unpacks. Every later line reads numberTable.
        initLabels();
        initNumberTable();
        limitIndex = numberTable[3];
        // The slot indices and the timeout values are both table entries, so the layout of
        // indexLimits depends entirely on encodedNumbers.
        int[] idx = new int[numberTable[34]];
        idx[numberTable[1]] = numberTable[35];
        idx[numberTable[5]] = numberTable[29];
        idx[numberTable[3]] = numberTable[36];
        idx[numberTable[2]] = numberTable[37];
        idx[numberTable[0]] = numberTable[38];
        idx[numberTable[32]] = numberTable[0];
        idx[numberTable[38]] = numberTable[3];
        indexLimits = idx;
        labelHeight = numberTable[1];
        // One string per key: the digit keys plus "*" and "#". In the slot holding " 0", repeated
        // presses alternate between a space and zero.
        String[] multiChars = new String[numberTable[18]];
        multiChars[numberTable[1]] = " 0";
        multiChars[numberTable[5]] = key1Chars;
        multiChars[numberTable[3]] = key2Chars;
        multiChars[numberTable[2]] = key3Chars;
        multiChars[numberTable[0]] = key4Chars;
        multiChars[numberTable[32]] = key5Chars;
        multiChars[numberTable[38]] = keyLabelEight;
        multiChars[numberTable[34]] = key7Chars;
        multiChars[numberTable[19]] = key8Chars;
        multiChars[numberTable[37]] = key9Chars;
        multiChars[numberTable[14]] = "*";
        multiChars[numberTable[36]] = "#";
        letterKeyChars = multiChars;
        // Same slots as letterKeyChars. Here the "*" and "#" slots both produce "0", and keys 0
        // and 1 produce only their own digit.
        String[] digitChars = new String[numberTable[18]];
        digitChars[numberTable[1]] = "0";
        digitChars[numberTable[5]] = "1";
        digitChars[numberTable[3]] = digitKey2Chars;
        digitChars[numberTable[2]] = digitKey3Chars;
        digitChars[numberTable[0]] = digitKey4Chars;
        digitChars[numberTable[32]] = key5Chars;
        digitChars[numberTable[38]] = digitKey6Chars;
        digitChars[numberTable[34]] = key7Chars;
        digitChars[numberTable[19]] = digitKey8Chars;
        digitChars[numberTable[37]] = keyLabelNine;
        digitChars[numberTable[14]] = "0";
        digitChars[numberTable[36]] = "0";
        digitKeyChars = digitChars;
        String[] reserved = new String[numberTable[0]];
        reserved[numberTable[1]] = reservedLabel0;
        reserved[numberTable[5]] = reservedLabel1;
        reserved[numberTable[3]] = reservedLabel2;
        reserved[numberTable[2]] = reservedLabel3;
        // Reusing entry numberTable[36] makes the case-switch key code equal to the array slot
        // used for "#".
        repeatKey = numberTable[36];
        int[][] keyMap = new int[numberTable[39]][];
        int[] key0 = new int[numberTable[3]];
        key0[numberTable[1]] = numberTable[24];
        key0[numberTable[5]] = numberTable[6];
        keyMap[numberTable[1]] = key0;
        int[] key1 = new int[numberTable[3]];
        key1[numberTable[1]] = numberTable[40];
        key1[numberTable[5]] = numberTable[41];
        keyMap[numberTable[5]] = key1;
        int[] key2 = new int[numberTable[3]];
        key2[numberTable[1]] = numberTable[42];
        key2[numberTable[5]] = numberTable[43];
        keyMap[numberTable[3]] = key2;
        int[] key3 = new int[numberTable[3]];
        key3[numberTable[1]] = numberTable[44];
        key3[numberTable[5]] = numberTable[45];
        keyMap[numberTable[2]] = key3;
        int[] key4 = new int[numberTable[3]];
        key4[numberTable[1]] = numberTable[46];
        key4[numberTable[5]] = numberTable[47];
        keyMap[numberTable[0]] = key4;
        int[] key5 = new int[numberTable[3]];
        key5[numberTable[1]] = numberTable[48];
        key5[numberTable[5]] = numberTable[49];
        keyMap[numberTable[32]] = key5;
        int[] key6 = new int[numberTable[3]];
        key6[numberTable[1]] = numberTable[50];
        key6[numberTable[5]] = numberTable[51];
        keyMap[numberTable[38]] = key6;
        int[] key7 = new int[numberTable[3]];
        key7[numberTable[1]] = numberTable[52];
        key7[numberTable[5]] = numberTable[53];
        keyMap[numberTable[34]] = key7;
        int[] key8 = new int[numberTable[3]];
        key8[numberTable[1]] = numberTable[54];
        key8[numberTable[5]] = numberTable[55];
        keyMap[numberTable[19]] = key8;
        int[] key9 = new int[numberTable[3]];
        key9[numberTable[1]] = numberTable[7];
        key9[numberTable[5]] = numberTable[56];
        keyMap[numberTable[37]] = key9;
        int[] keyAst = new int[numberTable[3]];
        keyAst[numberTable[1]] = numberTable[25];
        keyAst[numberTable[5]] = numberTable[57];
        keyMap[numberTable[14]] = keyAst;
        int[] keyHash = new int[numberTable[3]];
        keyHash[numberTable[1]] = numberTable[27];
        keyHash[numberTable[5]] = numberTable[58];
        keyMap[numberTable[36]] = keyHash;
        int[] keyA = new int[numberTable[3]];
        keyA[numberTable[1]] = numberTable[59];
        keyA[numberTable[5]] = numberTable[60];
        keyMap[numberTable[18]] = keyA;
        int[] keyB = new int[numberTable[3]];
        keyB[numberTable[1]] = numberTable[61];
        keyB[numberTable[5]] = numberTable[10];
        keyMap[numberTable[16]] = keyB;
        int[] keyC = new int[numberTable[2]];
        keyC[numberTable[1]] = numberTable[62];
        keyC[numberTable[5]] = numberTable[63];
        keyC[numberTable[3]] = numberTable[11];
        keyMap[numberTable[29]] = keyC;
        int[] keyD = new int[numberTable[3]];
        keyD[numberTable[1]] = numberTable[64];
        keyD[numberTable[5]] = numberTable[65];
        keyMap[numberTable[30]] = keyD;
        int[] keyE = new int[numberTable[3]];
        keyE[numberTable[1]] = numberTable[67];
        keyE[numberTable[5]] = numberTable[68];
        keyMap[numberTable[66]] = keyE;
    }

    // ==================== Конструктор и инициализация ====================
    public TextInputField() {
        // text is assigned twice in this constructor. Both assignments give an empty string, so
        // the field always starts empty with the cursor at the table's starting position.
        this.title = "";
        this.defaultText = "";
        this.text = "";
        this.maskedText = "";
        this.displayText = "";
        this.cursorPos = numberTable[1];
        this.tickCount = numberTable[1];
        // The default maximum length. setMaxLength can override it later.
        this.maxLength = numberTable[12];
        this.scrollX = numberTable[1];
        // numberTable[13] is the "no pending key" sentinel. handleKey and tick compare lastKey
        // against it to tell whether a multitap cycle is still open.
        this.lastKey = numberTable[13];
        this.pressTimer = numberTable[1];
        this.cycleIndex = numberTable[1];
        // Starts the cursor in its steady, non-blinking phase.
        this.cursorBlink = numberTable[14];
        this.inputMode = numberTable[1];
        this.caseMode = numberTable[1];
        this.label = "";
        this.text = "";
        // Высота курсора по высоте строки шрифта
        labelHeight = FontsHolder.fontSymbols.getLineHeight() + numberTable[5];
        // Registers this field as the dialog's callback, so events from the dialog arrive in
        // onEvent.
        this.dialog = new MenuItem2(StringTable.fieldTitle, this, numberTable[15], null);
        // Флаг, сохранённый в RMS
        int savedValue = RMS.readInt(firstUseRecordKey);
        // The flag is set only when the stored value matches the table entry. Because firstUse is
        // static, a value set by an earlier field is left untouched otherwise.
        if (savedValue == numberTable[5]) {
            TextInputField.firstUse = numberTable[5] != 0;
        }
    }

    @Override
    public final void onEvent(int event, Object param) {
        int ev = event;
        if (guardFlag != guardFlag) {
            ev = guardFlag;
        }
        switch (ev) {
            // Only event 1000 is acted on. It deletes the character left of the cursor, and all
            // other events are ignored.
            case 1000:
                // Событие 1000 → удаление символа
                deleteChar();
                break;
            default:
                break;
        }
    }

    /**
     * Открывает системный TextBox с текущим текстом, заголовком и ограничением длины;
     * ограничения ввода выбираются по режиму поля.
     */
    public final void openTextBox() {
        if (guardFlag != guardFlag) {
            guardFlag = guardFlag;
        }
        // A new confirm command is created on every open and kept in the field. The cancel command
        // is not kept.
        this.command = new Command(StringTable.confirmLabel, numberTable[0], numberTable[1]);
        // The box starts empty. The current text is put in only after the constraints are applied
        // below.
        final TextBox textBox = new TextBox(this.label, "", this.maxLength, numberTable[1]);
        // Добавление команд к TextBox
        textBox.addCommand(this.command);
        textBox.addCommand(new Command(cancelLabel, numberTable[2], numberTable[1]));
        // Установка обработчика событий
        textBox.setCommandListener(new TextBoxListener(this, textBox));
        // Any exception from setConstraints is swallowed, so the box is still filled and shown.
        try {
            // Установка ограничений ввода в зависимости от режима
            if (this.inputMode == numberTable[3]) {
                textBox.setConstraints(numberTable[4]);
            } else if (this.inputMode == numberTable[5]) {
                textBox.setConstraints(numberTable[3]);
            } else {
                textBox.setConstraints(numberTable[1]);
            }
        } catch (Exception e) {
        }
        // Заполнение текстом и установка максимального размера
        textBox.setString(this.text);
        textBox.setMaxSize(this.maxLength);
        // Отображение TextBox
        Display.getDisplay(midlet).setCurrent(textBox);
    }

    public static boolean isAllowedChar(char ch) {
        int code = ch;
        if (guardFlag != guardFlag) {
            code = guardFlag;
        }
        // Accepts a character that falls in any of three inclusive ranges. insertChar applies the
        // same three range checks to key codes in the digit-layout modes.
        if ((ch >= numberTable[6] && ch <= numberTable[7])
                || (ch >= numberTable[8] && ch <= numberTable[9])
                || (ch >= numberTable[10] && ch <= numberTable[11])) {
            return numberTable[5] != 0;
        }
        return numberTable[1] != 0;
    }

    private void updateDisplay() {
        if (guardFlag != guardFlag) {
            guardFlag = guardFlag;
        }
        // Widths are measured on the string actually drawn, so the masked field scrolls by the
        // width of its asterisks.
        if (this.inputMode == numberTable[3]) {
            this.displayText = this.maskedText;
        } else {
            this.displayText = this.text;
        }
        // When the field is scrolled left but the end of the text no longer reaches the inner
        // right edge, this shifts the text so that its end sits at that edge.
        if (this.scrollX < 0 && FontsHolder.fontSymbols.stringWidth(this.displayText) + this.scrollX < (this.width - numberTable[0]) - numberTable[16]) {
            this.scrollX = (this.width - numberTable[14]) - FontsHolder.fontSymbols.stringWidth(this.displayText);
        }
        // If the cursor falls at or before the left edge, this scrolls so that the text before the
        // cursor starts just past it. The table margin is then added back.
        if (this.scrollX + FontsHolder.fontSymbols.stringWidth(this.displayText.substring(numberTable[1], this.cursorPos)) <= 0) {
            this.scrollX = -FontsHolder.fontSymbols.stringWidth(this.displayText.substring(numberTable[1], this.cursorPos));
            this.scrollX += numberTable[17];
        } else if (this.scrollX + FontsHolder.fontSymbols.stringWidth(this.displayText.substring(numberTable[1], this.cursorPos)) >= this.width - numberTable[18]) {
            this.scrollX = (this.width - numberTable[14]) - FontsHolder.fontSymbols.stringWidth(this.displayText.substring(numberTable[1], this.cursorPos));
            this.scrollX -= numberTable[19];
        }
        // A positive offset would push the text start right of its origin, so it is reset.
        if (this.scrollX > 0) {
            this.scrollX = numberTable[1];
        }
    }

    public final void tick() {
        if (guardFlag != guardFlag) {
            guardFlag = guardFlag;
        }
        // Advances once per frame. The paint methods derive the blink phase from this count.
        this.tickCount += numberTable[5];
        if (this.pressTimer > 0) {
            this.pressTimer -= numberTable[5];
            // The multitap countdown has run out: the cycle ends, and the next press of the same
            // key starts a new character.
            if (this.pressTimer == 0) {
                this.cycleIndex = numberTable[1];
                // The one-capital case mode drops back to lowercase after a character is
                // committed, but not when the pending key was the case-switch key itself.
                if (this.caseMode == numberTable[5] && this.lastKey != repeatKey) {
                    this.caseMode = numberTable[1];
                }
                this.lastKey = numberTable[13];
                // Rebuilds the mask, so the just-typed character is hidden now that pressTimer is
                // zero.
                updateMask();
            }
        }
        if (this.cursorBlink > 0) {
            this.cursorBlink -= numberTable[5];
        }
        if (GameView.pointerHeld) {
            // On this menu screen the field scrolls with the menu, so the hit test subtracts the
            // scroller offset from y.
            if (GameView.currentScreen == MenuScreen3.instance) {
                // Created if missing, so that its scroller can be read.
                if (MenuScreen3.instance == null) {
                    MenuScreen3.instance = new MenuScreen3();
                }
                int scrollY = MenuScreen3.instance.scroller.offset;
                if (GameView.isPointerIn(this.x, this.y - scrollY, this.width, this.height)) {
                    openTextBox();
                } else {
                    // Holding the pointer outside the field removes its focus.
                    this.focused = numberTable[1] != 0;
                }
            } else if (GameView.isPointerIn(this.x, this.y, this.width, this.height)) {
                openTextBox();
            } else {
                this.focused = numberTable[1] != 0;
            }
        }
    }

    public final void paintText(ScaledGraphics graphics) {
        if (guardFlag != guardFlag) {
            guardFlag = guardFlag;
        }
        boolean isFocused = this.focused;
        if (this.inputMode == numberTable[3]) {
            this.displayText = this.maskedText;
        } else {
            this.displayText = this.text;
        }
        // An empty field shows defaultText instead. The cursor is then positioned by measuring
        // that placeholder.
        if (this.displayText.equals("")) {
            this.displayText = this.defaultText;
        }
        // The text is drawn shifted by scrollX inside the frame and centred vertically on the font
        // line height.
        HudRenderer2.drawFramedLabel(graphics, isFocused, this.x, this.y, this.width, this.x + numberTable[0] + this.scrollX,
                this.y + (this.height - FontsHolder.fontSymbols.getLineHeight()) / numberTable[3], this.displayText);
        graphics.setColor(numberTable[1]);
        // The cursor is drawn only when the field is focused and no multitap character is pending,
        // and then either steadily after a move or on alternating blink phases of tickCount.
        if (this.focused && this.pressTimer == 0 && (this.cursorBlink > 0 || (this.tickCount / numberTable[32]) % numberTable[3] == 0)) {
            graphics.setColor(numberTable[33]);
            // The cursor x is the field x plus scrollX plus the pixel width of the text before
            // cursorPos. It is one pixel wide and labelHeight tall, centred vertically.
            graphics.fillRect((this.scrollX + this.x) + numberTable[32] + FontsHolder.fontSymbols.stringWidth(this.displayText.substring(numberTable[1], this.cursorPos)) - numberTable[5], this.y + ((this.height - labelHeight) / numberTable[3]) + numberTable[5], numberTable[5], labelHeight);
        }
    }

    public final void paintFocusedText(ScaledGraphics graphics) {
        if (guardFlag != guardFlag) {
            guardFlag = guardFlag;
        }
        // The clip is reset to the whole screen first, so an earlier clip cannot cut off the panel
        // frame.
        graphics.setClip(numberTable[1], numberTable[1], GameView.screenWidth, GameView.screenHeight);
        boolean isFocused = this.focused;
        if (this.inputMode == numberTable[3]) {
            this.displayText = this.maskedText;
        } else {
            this.displayText = this.text;
        }
        if (this.displayText.equals("")) {
            this.displayText = this.defaultText;
        }
        HudRenderer2.drawFramedPanel(graphics, isFocused, this.x, this.y, this.width, this.height, this.x + numberTable[0] + this.scrollX,
                this.y + (this.height - FontsHolder.fontSymbols.getLineHeight()) / numberTable[3], this.displayText);
        // The cursor is then confined to the inner area of the panel. This clip stays set when the
        // method returns.
        graphics.setClip(this.x + numberTable[2], this.y + numberTable[5], this.width - numberTable[0], this.height - numberTable[0]);
        graphics.setColor(numberTable[1]);
        if (this.focused && this.pressTimer == 0 && (this.cursorBlink > 0 || (this.tickCount / numberTable[32]) % numberTable[3] == 0)) {
            graphics.setColor(numberTable[33]);
            graphics.fillRect((this.scrollX + this.x) + numberTable[32] + FontsHolder.fontSymbols.stringWidth(this.displayText.substring(numberTable[1], this.cursorPos)) - numberTable[5], this.y + ((this.height - labelHeight) / numberTable[3]) + numberTable[5], numberTable[5], labelHeight);
        }
    }

    /**
     * Обрабатывает нажатие клавиши:
     * <ul>
     *   <li>переключение регистра повторяющейся клавишей;</li>
     *   <li>перебор символов одной клавиши (мультитап);</li>
     *   <li>прямой ввод символа в числовом режиме;</li>
     *   <li>перемещение курсора и удаление символа.</li>
     * </ul>
     *
     * @param keyCode код нажатой клавиши
     */
    public final boolean handleKey(int keyCode) {
        int code = keyCode;
        if (guardFlag != guardFlag) {
            code = guardFlag;
        }
        // Three key codes delete immediately and return without any further processing.
        if (code == numberTable[19] || code == numberTable[20] || code == numberTable[21]) {
            deleteChar();
            return numberTable[5] != 0;
        }
        // The first key whose code lies in the middle range also used by isAllowedChar switches on
        // the direct-character path and persists that in RMS.
        if (code >= numberTable[8] && code <= numberTable[11] && !TextInputField.firstUse) {
            TextInputField.firstUse = numberTable[5] != 0;
            RMS.writeInt(firstUseRecordKey, numberTable[5]);
        }
        if (TextInputField.firstUse) {
            // A second press of code numberTable[22] within the timeout replaces the character
            // before the cursor with the table character numberTable[23], then closes the cycle.
            if (code == numberTable[22]) {
                if (code == this.lastKey && this.pressTimer < indexLimits[limitIndex]) {
                    this.text = this.text.substring(numberTable[1], this.cursorPos - numberTable[5]) + (char) numberTable[23] + this.text.substring(this.cursorPos, this.text.length());
                    this.displayText = this.text;
                    updateMask();
                    updateDisplay();
                    this.lastKey = numberTable[13];
                    return numberTable[1] != 0;
                }
                this.lastKey = numberTable[22];
            }
            // On the direct path, any code at or above numberTable[24] is inserted as a character
            // and multitap handling is skipped.
            if (code >= numberTable[24]) {
                insertChar(code);
                return numberTable[1] != 0;
            }
        }
        // The case-switch key steps caseMode and wraps it past numberTable[2]. Setting pressTimer
        // makes the next tick run the expiry branch.
        if (code == repeatKey) {
            this.caseMode += numberTable[5];
            if (this.caseMode > numberTable[2]) {
                this.caseMode = numberTable[1];
            }
            this.pressTimer = numberTable[5];
            this.lastKey = code;
            return numberTable[1] != 0;
        }
        // These two remaps move the codes onto the multitap range so that they index the "*" and
        // "#" slots.
        if (code == numberTable[25]) {
            code = numberTable[26];
        }
        if (code == numberTable[27]) {
            code = numberTable[28];
        }
        // Key codes from numberTable[6] to numberTable[28] index the character arrays after
        // subtracting numberTable[6].
        if (code >= numberTable[6] && code <= numberTable[28]) {
            // Only three modes use multitap. Mode numberTable[5] inserts the code directly, and
            // any other mode ignores these keys.
            if (this.inputMode == 0 || this.inputMode == numberTable[3] || this.inputMode == numberTable[2]) {
                String[] chars;
                if (this.inputMode == numberTable[3] || this.inputMode == numberTable[2]) {
                    chars = digitKeyChars;
                } else {
                    chars = letterKeyChars;
                }
                // The same key pressed again while cycling: this overwrites the character just
                // before the cursor with the next one in the key's string. The modulo wraps back
                // to the start of the string, and the cursor does not move.
                if (code == this.lastKey) {
                    this.cycleIndex = (this.cycleIndex + numberTable[5]) % chars[code - numberTable[6]].length();
                    char ch = chars[code - numberTable[6]].charAt(this.cycleIndex);
                    char newChar;
                    if (this.caseMode == 0) {
                        newChar = Character.toLowerCase(ch);
                    } else if (this.caseMode == numberTable[5]) {
                        newChar = Character.toUpperCase(ch);
                    } else if (this.caseMode == numberTable[3]) {
                        newChar = Character.toUpperCase(ch);
                    } else {
                        // In any caseMode past the upper-case values, the last character of the
                        // key's string is used whatever the cycle position.
                        newChar = chars[code - numberTable[6]].charAt(chars[code - numberTable[6]].length() - numberTable[5]);
                    }
                    String updated = this.text.substring(numberTable[1], this.cursorPos - numberTable[5]) + newChar;
                    if (this.cursorPos < this.text.length()) {
                        updated = updated + this.text.substring(this.cursorPos, this.text.length());
                    }
                    this.text = updated;
                    // Restarting the timeout keeps the cycle open for another press of the same
                    // key.
                    this.pressTimer = indexLimits[limitIndex];
                    updateMask();
                } else if (this.text.length() < this.maxLength) {
                    // A different key arriving while a cycle is still pending ends the one-capital
                    // mode before this character is typed.
                    if (this.caseMode == numberTable[5] && this.lastKey != numberTable[13]) {
                        this.caseMode = numberTable[1];
                    }
                    this.cycleIndex = numberTable[1];
                    char ch = chars[code - numberTable[6]].charAt(this.cycleIndex);
                    char newChar;
                    if (this.caseMode == 0) {
                        newChar = Character.toLowerCase(ch);
                    } else if (this.caseMode == numberTable[5]) {
                        newChar = Character.toUpperCase(ch);
                    } else if (this.caseMode == numberTable[3]) {
                        newChar = Character.toUpperCase(ch);
                    } else {
                        newChar = chars[code - numberTable[6]].charAt(chars[code - numberTable[6]].length() - numberTable[5]);
                    }
                    String updated = this.text.substring(numberTable[1], this.cursorPos) + newChar;
                    if (this.cursorPos < this.text.length()) {
                        updated = updated + this.text.substring(this.cursorPos, this.text.length());
                    }
                    this.text = updated;
                    this.pressTimer = indexLimits[limitIndex];
                    this.cursorPos += numberTable[5];
                    updateMask();
                    updateDisplay();
                    // Remembering the key lets the next identical press cycle instead of
                    // inserting.
                    this.lastKey = code;
                }
            } else if (this.inputMode == numberTable[5]) {
                insertChar(code);
                // A short timer hides the cursor until the next tick, and in the masked mode it
                // reveals the inserted character until then.
                this.pressTimer = numberTable[5];
            }
        } else {
            // Any key outside the multitap range closes the pending cycle.
            this.cycleIndex = numberTable[1];
            this.lastKey = numberTable[13];
            // Cursor left and cursor right move one position. They do nothing at the ends of the
            // text, and each move restarts cursorBlink so the cursor stays visible.
            if (code == numberTable[29]) {
                if (this.cursorPos > 0) {
                    this.cursorPos -= numberTable[5];
                    updateDisplay();
                    this.cursorBlink = numberTable[14];
                    return numberTable[1] != 0;
                }
            } else if (code == numberTable[30]) {
                if (this.cursorPos < this.text.length()) {
                    this.cursorPos += numberTable[5];
                    updateDisplay();
                    this.cursorBlink = numberTable[14];
                    return numberTable[1] != 0;
                }
            } else {
                // One more delete code. Any other unhandled key is recorded as lastKey.
                if (code == numberTable[31]) {
                    deleteChar();
                    return numberTable[1] != 0;
                }
                this.lastKey = code;
            }
        }
        return numberTable[5] != 0;
    }

    // Распаковка таблицы чисел: каждые четыре символа строки дают одно int-значение
    private static void initNumberTable() {
        if (guardFlag != guardFlag) {
            guardFlag = guardFlag;
        }
        // Each group of four characters is read big-endian: characters with codes 0, 0, 1, 2 give
        // (1<<8)|2 = 258. Characters past the last full group are ignored.
        String packed = encodedNumbers;
        int len = packed.length() / 4;
        numberTable = new int[len];
        for (int i = 0; i < len; i++) {
            int a = packed.charAt(i * 4);
            int b = packed.charAt(i * 4 + 1);
            int c = packed.charAt(i * 4 + 2);
            int d = packed.charAt(i * 4 + 3);
            numberTable[i] = (a << 24) | (b << 16) | (c << 8) | d;
        }
    }

    private static void initLabels() {
        if (guardFlag != guardFlag) {
            guardFlag = guardFlag;
        }
        // Every label and key string is decoded once, at class load, before numberTable exists.
        cancelLabel = decodeBytes(new byte[]{});
        firstUseRecordKey = decodeBytes(new byte[]{});
        key1Chars = decodeBytes(new byte[]{});
        key2Chars = decodeBytes(new byte[]{});
        key3Chars = decodeBytes(new byte[]{});
        key4Chars = decodeBytes(new byte[]{});
        key5Chars = decodeBytes(new byte[]{});
        keyLabelEight = decodeBytes(new byte[]{});
        key7Chars = decodeBytes(new byte[]{});
        key8Chars = decodeBytes(new byte[]{});
        key9Chars = decodeBytes(new byte[]{});
        digitKey2Chars = decodeBytes(new byte[]{});
        digitKey3Chars = decodeBytes(new byte[]{});
        digitKey4Chars = decodeBytes(new byte[]{});
        digitKey6Chars = decodeBytes(new byte[]{});
        digitKey8Chars = decodeBytes(new byte[]{});
        keyLabelNine = decodeBytes(new byte[]{});
        reservedLabel0 = decodeBytes(new byte[]{});
        reservedLabel1 = decodeBytes(new byte[]{16, 38, -100, 0, 66});
        reservedLabel2 = decodeBytes(new byte[]{});
        reservedLabel3 = decodeBytes(new byte[]{0, -10, -52, -66, 50});
        // Packed source that initNumberTable unpacks into numberTable, four characters per value.
        encodedNumbers = decodeBytes(new byte[]{
                81, -64, 59, 94, 28, 111, -25, -108, 47, 47,
                52, -31, -110, -21, 115, 36, -127, 23, -53, -126,
                44, 63, -73, -25, 127, 31, -28, -20, 98, 59,
                67, -125, -15, 96, -101, 113, -4, -49, 71, 110,
                79, 79, -108, -29, 50, 11, -109, 12, 33, -80,
                -86, -81, -64, -38, 86, -63, 64, 124, -4, 92,
                2, 91, -29, -52, 17, -128, 124, 95, -28, -81,
                39, 84, -30, -17, 116, -84, -22, -85, 51, -22,
                117, -48, 11, 66, 116, 58, -74, 97, -32, 28,
                -25, -79, 106, -5, 3, 58, 114, -68, -37, 114,
                60, -36, -121, -12, 15, -80, -44, 12, 114, 43,
                83, 74, -31, 78, -21, -94, -52, 17, 87, -60,
                95, 28, -124, 92, 66, -48, -93, -102, -47, 82,
                -69, -46, -100, 30, 103, 20, -81, -36, -76, 108,
                18, -106, -13, -28, -85, -42, 53, 64, 26, -65,
                55, 100, -8, -97, 100, -68, -52, -69, -61, -6,
                122, -32, 27, 50, 101, 79, -57, -76, -55, -49,
                20, -52, -99, -117, 19, 10, -16, 48, 43, 98,
                -47, 31, -105, -124, 77, 63, -60, 28, -18, -37,
                99, 90, -62, 0, -5, -110, 49, 47, -89, -44,
                59, 111, -12, 44, 14, 43, -77, 106, -100, 80,
                -117, -62, 55, -1, 119, 36, -23, 95, -92, 124,
                116, 123, -125, -70, 110, -96, 91, -14, 99, -113,
                7, 116, -41, -113, 84, -116, -84, 75, -45, -54,
                20, -16, 107, 34, 18, -33, -41, 68, -33, 61,
                -115, -36, -62, -101, 66, 26, 81, -64, -118, 82,
                28, 111, 38, -108, 47, 47, 116, -20, -110, -21,
                -6, 42, -127, 16, 57, -126, 44, 63, 38, -28,
                127, 31, -12, 60, 98, 59, 23, 122, -15, 96,
                39, 74, 102});
    }

    // Строит строку из звёздочек; только что введённый символ остаётся видимым
    private void updateMask() {
        if (guardFlag != guardFlag) {
            guardFlag = guardFlag;
        }
        // Outside the masked mode, maskedText is left unchanged.
        if (this.inputMode == numberTable[3]) {
            this.maskedText = "";
            for (int i = numberTable[1]; i < this.text.length(); i++) {
                this.maskedText = this.maskedText + "*";
            }
            // While a multitap character is pending, the character left of the cursor is shown in
            // place of its asterisk.
            if (this.pressTimer > 0 && this.cursorPos > 0) {
                this.maskedText = this.maskedText.substring(numberTable[1], this.cursorPos - numberTable[5])
                        + this.text.charAt(this.cursorPos - numberTable[5])
                        + this.maskedText.substring(this.cursorPos, this.maskedText.length());
            }
        }
    }

    /**
     * Удаляет символ слева от курсора (BACKSPACE-подобное поведение).
     */
    public final void deleteChar() {
        if (guardFlag != guardFlag) {
            guardFlag = guardFlag;
        }
        // Nothing happens with the cursor at the start or with empty text. The multitap state is
        // not reset here.
        if (this.cursorPos > 0 && this.text.length() > 0) {
            this.text = this.text.substring(numberTable[1], this.cursorPos - numberTable[5])
                    + this.text.substring(this.cursorPos, this.text.length());
            this.cursorPos -= numberTable[5];
            updateDisplay();
            updateMask();
        }
    }

    /**
     * Вставляет символ в позицию курсора, если не превышена максимальная длина.
     * В режимах с цифровой раскладкой принимаются только символы из разрешённых диапазонов.
     */
    private void insertChar(int keyCode) {
        if (guardFlag != guardFlag) {
            guardFlag = guardFlag;
        }
        // In the digit-layout modes, codes outside the three allowed ranges are dropped without
        // any change.
        if ((inputMode == numberTable[3] || inputMode == numberTable[2])
                && !((keyCode >= numberTable[6] && keyCode <= numberTable[7])
                || (keyCode >= numberTable[8] && keyCode <= numberTable[9])
                || (keyCode >= numberTable[10] && keyCode <= numberTable[11]))) {
            return;
        }
        // At maxLength the character is dropped, and the cursor and text stay as they were.
        if (this.text.length() < this.maxLength) {
            // The key code itself becomes the character, so this path expects character codes, not
            // key indices.
            String updated = this.text.substring(numberTable[1], this.cursorPos) + (char) keyCode;
            if (this.cursorPos < this.text.length()) {
                updated = updated + this.text.substring(this.cursorPos, this.text.length());
            }
            this.text = updated;
            this.cursorPos += numberTable[5];
            updateMask();
            updateDisplay();
        }
    }

    /**
     * Возвращает текущее содержимое без маскирования.
     */
    public final String getText() {
        if (guardFlag != guardFlag) {
            guardFlag = guardFlag;
        }
        // Returns the unmasked text, even for a masked field.
        return this.text;
    }

    /**
     * Устанавливает содержимое текста полностью.
     * Сбрасывает курсор в конец строки и вызывает updateMask/updateDisplay.
     */
    public final void setText(String value) {
        if (guardFlag != guardFlag) {
            guardFlag = guardFlag;
        }
        // A null value is ignored, and the field keeps its current state.
        if (value != null) {
            // Clearing the multitap state stops a later key press from overwriting a character of
            // the new text.
            this.lastKey = numberTable[13];
            this.pressTimer = numberTable[1];
            this.cycleIndex = numberTable[1];
            this.text = value;
            this.displayText = value;
            // pressTimer is already zero, so the mask has no revealed character. cursorPos is set
            // only afterwards.
            updateMask();
            this.cursorPos = value.length();
            // Scrolls so that the cursor, now at the end of the text, is within view.
            updateDisplay();
        }
    }

    private static String decodeBytes(byte[] data) {
        if (guardFlag != guardFlag) {
            guardFlag = guardFlag;
        }
        // The last two bytes are a big-endian 16-bit checksum trailer. They are not part of the
        // decoded data.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with i*13 and a key byte, then reduced by another key byte, all
            // masked to 8 bits.
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // A rolling hash kept to 16 bits. For decoded bytes 2 and 3 it gives 2, then 2*31+3 =
            // 65.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        int expected = (data[len] & 0xff) << 8 | data[len + 1] & 0xff;
        // On a checksum mismatch, the result is an empty string.
        if (checksum != expected) {
            return "";
        }
        try {
            // The bytes are read as UTF-8. An unsupported encoding also yields an empty string.
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Устанавливает режим ввода.
     */
    public final void setInputMode(int mode) {
        int inputCode = mode;
        if (guardFlag != guardFlag) {
            inputCode = guardFlag;
        }
        // The mode is stored unchecked. maskedText is not rebuilt here, only on the next edit or
        // setText.
        this.inputMode = inputCode;
    }

    /**
     * Устанавливает максимальную длину вводимого текста.
     */
    public final void setMaxLength(int length) {
        if (guardFlag != guardFlag) {
            guardFlag = guardFlag;
        }
        // Existing longer text is not trimmed. The limit is enforced only on insertion and by the
        // TextBox.
        this.maxLength = length;
    }

}
