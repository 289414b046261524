/*
 * Lets the user pick a boolean setting and a name source, then shows either a row of name fields
 * or one manual value field for that source, rebuilding those fields whenever the source choice
 * changes. Save copies the choices into AppState (dirtyFlag, optionFlags, lastName, nameList),
 * persists them with AppState.saveSettings2, clears state and logs. A failed input check logs a
 * message and keeps the form open. Back, or a completed save, drops the static instance and
 * switches to Screens.mainScreen. Texts and numeric constants come from tables decoded during
 * class initialisation.
 */
package game20;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Форма настройки режима.
 *
 * После любой команды (кроме ошибки ввода при сохранении) возвращает
 * Display на {@link game20.Screens#mainScreen}.
 */
public final class ModeSetupForm extends Form implements CommandListener, ItemStateListener {

    private final ChoiceGroup boolChoice;   // AppState.dirtyFlag
    private final ChoiceGroup sourceChoice; // AppState.optionFlags
    private TextField[] listFields;         // поля списка имён (при optionFlags==0)
    private TextField singleValueField;     // поле ручного значения (при optionFlags!=0)

    /**
     * Command type and priority come from numericTable, which is already filled because class
     * initialisation precedes instance field initialisers.
     */
    private final Command saveCommand =
        new Command(saveLabel, numericTable[0], numericTable[1]);
    private final Command backCommand =
        new Command(backLabel, numericTable[2], numericTable[3]);

    /**
     * Private so that forms are created only through show(). Both choice groups are appended
     * before rebuildFields, which trims the form back to its first numericTable[3] items and then
     * adds the source-specific fields after them.
     */
    private ModeSetupForm() {
        super(formTitle);

        // Label positions, the group type and the selection flag all come from numericTable. The
        // preselection follows AppState.dirtyFlag: true selects the numericTable[4] entry and
        // false selects the numericTable[1] entry.
        String[] boolLabels = new String[numericTable[3]];
        boolLabels[numericTable[4]] = firstChoiceLabel;
        boolLabels[numericTable[1]] = secondChoiceLabel;
        boolChoice = new ChoiceGroup(firstGroupLabel, numericTable[1], boolLabels, null);
        boolChoice.setSelectedIndex(AppState.dirtyFlag ? numericTable[4] : numericTable[1], numericTable[1] != 0);
        append(boolChoice);

        String[] sourceLabels = new String[numericTable[3]];
        sourceLabels[numericTable[4]] = secondGroupFirstLabel;
        sourceLabels[numericTable[1]] = secondGroupSecondLabel;
        sourceChoice = new ChoiceGroup(secondGroupLabel, numericTable[1], sourceLabels, null);
        // optionFlags 0 and any other value select different entries, the same zero/non-zero split
        // that rebuildFields makes on its argument.
        sourceChoice.setSelectedIndex(AppState.optionFlags == 0 ? numericTable[4] : numericTable[1], numericTable[1] != 0);
        append(sourceChoice);

        // The saved optionFlags chooses the initial fields, while later rebuilds use the selection
        // index, and both use 0 for the name-list layout.
        rebuildFields(AppState.optionFlags);

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
        setItemStateListener(this);
    }

    /** Создаёт форму и делает её текущим экраном. */
    public static void show() {
        // Each call builds a fresh form that replaces any instance held here.
        instance = new ModeSetupForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(instance);
    }
    private static ModeSetupForm instance;

    /** При смене источника перестраиваем набор полей. */
    public void itemStateChanged(Item item) {
        // Only source changes trigger a rebuild, because the boolean choice is read only at save
        // time.
        if (item == sourceChoice) {
            rebuildFields(sourceChoice.getSelectedIndex());
        }
    }

    /** Удаляет все элементы после первых numericTable[3] и добавляет поля под выбранный источник. */
    private void rebuildFields(int sourceIndex) {
        while (size() > numericTable[3]) delete(size() - numericTable[1]);
        // Fields from the previous source were deleted from the end of the form above, so both
        // references are cleared before one is recreated, and commandAction never sees a field
        // that is no longer shown.
        listFields     = null;
        singleValueField = null;

        if (sourceIndex == 0) {
            // набор текстовых полей со списком имён
            listFields = new TextField[numericTable[5]];
            for (int i = numericTable[4]; i < numericTable[5]; i++) {
                // Existing names fill the fields by position and fields past the end of nameList
                // start empty, so a list of two names fills only the first two fields.
                String cur = (i < AppState.nameList.size())
                    ? (String) AppState.nameList.elementAt(i) : "";
                // Each label is the prefix, the field index offset by numericTable[1], and a
                // colon. The maximum size and the constraints come from numericTable[6] and
                // numericTable[4].
                listFields[i] = new TextField(
                    listFieldLabelPrefix + (i + numericTable[1]) + ":", cur, numericTable[6], numericTable[4]);
                append(listFields[i]);
            }
        } else {
            // одно поле ручного ввода
            String cur = (AppState.lastName != null && AppState.optionFlags == numericTable[1])
                ? AppState.lastName : "";
            // The stored lastName is prefilled only when it is non-null and optionFlags equals
            // numericTable[1]; otherwise the field starts empty.
            singleValueField = new TextField(singleFieldLabel, cur, numericTable[6], numericTable[4]);
            append(singleValueField);
        }
    }

    // --------- обработка кнопок ---------
    @Override
    public void commandAction(Command c, Displayable d) {
        if (c == saveCommand) {
            // dirtyFlag is written before the checks below, and optionFlags right after it. A save
            // rejected by those checks therefore leaves both updated in AppState while the form
            // stays open.
            ai_dirtyFlagFromChoice();

            // Источник (optionFlags) и данные
            int src = sourceChoice.getSelectedIndex();
            // The selection index itself is stored, so 0 means the name-list source here, in
            // rebuildFields and in the constructor's preselection test.
            AppState.optionFlags = src;
            if (src == 0) {
                // имя берётся у текущего игрока, список — из текстовых полей
                Player p = Player.current();
                // The list source needs a current player with a name, which becomes lastName.
                // Without one, the save logs and returns, which skips both the instance reset and
                // the screen switch.
                if (p == null || p.name == null) {
                    AppState.log(noMapMessage);
                    return;
                }
                AppState.lastName = p.name;
                // The list is rebuilt from scratch from trimmed, non-empty values in field order:
                // fields "a", "" and " b " give ["a", "b"].
                AppState.nameList.removeAllElements();
                if (listFields != null)
                    for (int i = numericTable[4]; i < listFields.length; i++) {
                        String v = listFields[i].getString().trim();
                        if (v.length() > 0) AppState.nameList.addElement(v);
                    }
            } else {
                // поле ручного ввода
                if (singleValueField == null
                    || singleValueField.getString().trim().length() == 0) {
                    // Blank or whitespace-only manual input is rejected the same way and leaves
                    // the form current.
                    AppState.log(emptyValueMessage);
                    return;
                }
                AppState.lastName = singleValueField.getString().trim();
                // Manual mode keeps only the trimmed lastName, so any earlier name list is
                // dropped.
                AppState.nameList.removeAllElements();
            }

            // сохраняем настройки и сбрасываем состояние
            AppState.saveSettings2();
            AppState.clearState();

            AppState.log(savedMessage);
        }
        // Reached on Back and after a completed save, but not after a rejected one.
        instance = null;
        // возвращаемся на основной экран (с сохранением изменений или без)
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    /** Выбор с индексом 0 даёт бит 0 от numericTable[1], иначе — от numericTable[4]. */
    private void ai_dirtyFlagFromChoice() {
        // Only the lowest bit of the chosen table entry matters: an entry of 3 gives true and an
        // entry of 2 gives false.
        AppState.dirtyFlag = (boolChoice.getSelectedIndex() == 0)
            ? ((numericTable[1] & 1) != 0) : ((numericTable[4] & 1) != 0);
    }

    /** Числовые константы, распакованные из numericTableData. */
    private static int[] numericTable;

    private static String formTitle;
    private static String saveLabel;
    private static String backLabel;
    private static String firstGroupLabel;
    private static String secondChoiceLabel;
    private static String firstChoiceLabel;
    private static String secondGroupLabel;
    private static String secondGroupFirstLabel;
    private static String secondGroupSecondLabel;
    private static String listFieldLabelPrefix; // к префиксу дописываются номер поля и ":"
    private static String singleFieldLabel;

    private static String noMapMessage;
    private static String emptyValueMessage;
    private static String savedMessage;
    private static String numericTableData;     // по четыре символа на одно int-значение

    static {
        initStrings();
        initNumericTable();
    }

    private static byte ciph(byte[] data, int i, byte[] key) {
        // Same byte transform as in the integer settings form: XOR with the low byte of i*13 and
        // with the key byte at (i*7+3) mod 16, then subtract the key byte at i mod 16, all mod
        // 256.
        return (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF)
                ^ (key[(i * 7 + 3) & 15] & 0xFF))
                - (key[i & 15] & 0xFF)) & 0xFF);
    }

    /** Расшифровывает строку; последние два байта — контрольная сумма, при несовпадении возвращается "". */
    private static String decodeString(byte[] payload) {
        int dLen = payload.length - 2;
        byte[] plain = new byte[dLen];
        byte[] key = {};
        for (int i = 0; i < dLen; i++) plain[i] = ciph(payload, i, key);
        int sum = 0;
        // The checksum is a running sum*31 + byte kept in 16 bits and compared with the last two
        // payload bytes read big-endian. A mismatch or a failed UTF-8 conversion yields an empty
        // string.
        for (int i = 0; i < dLen; i++) sum = (sum * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        int stored = ((payload[dLen] & 0xFF) << 8) | (payload[dLen + 1] & 0xFF);
        if (sum != stored) return "";
        try { return new String(plain, 0, dLen, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    /**
     * Called first in the static block because initNumericTable reads the numericTableData
     * assigned at the end of this method.
     */
    private static void initStrings() {
        formTitle = decodeString(new byte[] {});
        saveLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        firstGroupLabel = decodeString(new byte[] {});
        firstChoiceLabel = decodeString(new byte[] {});
        secondChoiceLabel = decodeString(new byte[] {});
        secondGroupLabel = decodeString(new byte[] {});
        secondGroupFirstLabel = decodeString(new byte[] {});
        secondGroupSecondLabel = decodeString(new byte[] {});
        listFieldLabelPrefix = decodeString(new byte[] {});
        singleFieldLabel = decodeString(new byte[] {});
        noMapMessage = decodeString(new byte[] {(byte)0xE0, (byte)0x6F, (byte)0x70, (byte)0xE2, (byte)0xCB, (byte)0x0B, (byte)0x47, (byte)0xAD, (byte)0x57, (byte)0xE9, (byte)0x9F, (byte)0x87, (byte)0xD0, (byte)0x0A, (byte)0xC3, (byte)0xD6, (byte)0xEB, (byte)0x1F, (byte)0x00, (byte)0x36, (byte)0x03, (byte)0x55, (byte)0x54, (byte)0xDE, (byte)0xE6, (byte)0x69, (byte)0x4E, (byte)0xA5, (byte)0x5F});
        emptyValueMessage = decodeString(new byte[] {});
        savedMessage = decodeString(new byte[] {(byte)0x12, (byte)0xBA, (byte)0x15, (byte)0xAE, (byte)0xCB, (byte)0x00, (byte)0xBA, (byte)0x6A, (byte)0x47, (byte)0xE9, (byte)0xD2, (byte)0x82, (byte)0x7E, (byte)0x4B, (byte)0x82, (byte)0x99, (byte)0x1E, (byte)0xBF, (byte)0x95, (byte)0x30, (byte)0x7B, (byte)0x9F});
        numericTableData = decodeString(new byte[] {});
    }

    private static void initNumericTable() {
        String p = numericTableData;
        int n = p.length() / 4;
        int[] t = new int[n];
        for (int i = 0; i < n; i++) {
            // Packs four chars into each int, first char highest: codes 0, 1, 0, 5 give 65536 + 5
            // = 65541. A trailing partial group is dropped because n rounds down.
            t[i] = (p.charAt(i * 4) << 24) | (p.charAt(i * 4 + 1) << 16)
                 | (p.charAt(i * 4 + 2) << 8) | p.charAt(i * 4 + 3);
        }
        numericTable = t;
    }
}
