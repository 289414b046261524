/*
 * Builds an editable settings screen over shared GameController state: one choice group mirrors
 * `isActive` and another mirrors `level`, which picks between a list of name fields and a single
 * custom name field. Switching the second choice rebuilds the fields below the two groups through
 * `itemStateChanged`. Save writes the choices back, checks the chosen mode's input, stores it and
 * resets zone data. Save and back both return to `GameCanvas` unless a check fails. A static block
 * decodes every label and the numeric table before any instance or `Command` is built.
 */
package game8;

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
 * Форма настроек
 */
public final class ProfileSettingsForm extends Form implements CommandListener, ItemStateListener {
    /**
     * Filled once by `initStrings` from encoded byte arrays; each one is the decoded text, or an
     * empty string if its checksum fails.
     */
    private static String title;
    private static String soundLabel;
    private static String choiceFirstLabel;
    private static String choiceSecondLabel;
    private static String sourceLabel;
    private static String sourceFirstLabel;
    private static String sourceSecondLabel;
    private static String itemLabelPrefix;
    private static String customLabel;
    private static String noProfileMessage;
    private static String emptyCustomMessage;
    private static String savedMessage;
    
    
    private static String saveCaption;
    private static String backCaption;
    /** Проверки вида opaqueGuard != opaqueGuard никогда не срабатывают */
    private static int opaqueGuard;
    
    /**
     * Mirrors `GameController.isActive` and is written back to it on save.
     */
    private final ChoiceGroup soundChoice;
    /**
     * Mirrors `GameController.level`; selected index 0 means list mode, and on save the index
     * itself becomes the new level.
     */
    private final ChoiceGroup sourceChoice;
    /**
     * Non-null only in list mode; `updateInputs` clears it before rebuilding.
     */
    private TextField[] listFields;
    /**
     * Non-null only in custom mode; null in list mode so save can tell the two apart.
     */
    private TextField customField;
    /**
     * Built in a field initializer, so it relies on the static block having already filled
     * `numbers`; entries 0 and 1 serve as command type and priority.
     */
    private final Command saveCommand = new Command(saveCaption, numbers[0], numbers[1]);
    private final Command backCommand = new Command(backCaption, numbers[2], numbers[3]);
    static {
        initStrings();
        initNumbers();
    }
    /**
     * Replaced on each `show` and cleared when the form closes.
     */
    private static ProfileSettingsForm instance;

    /**
     * Appends the two choice groups first, then the mode-specific fields, so `updateInputs` can
     * trim back to the leading items.
     */
    private ProfileSettingsForm() {
        super(title);
        String[] choiceLabels = new String[numbers[3]];
        choiceLabels[numbers[4]] = choiceFirstLabel;
        choiceLabels[numbers[1]] = choiceSecondLabel;
        soundChoice = new ChoiceGroup(soundLabel, numbers[1], choiceLabels, null);
        // Preselects the entry matching the current flag: `numbers[4]` when active, `numbers[1]`
        // otherwise.
        soundChoice.setSelectedIndex(GameController.isActive ? numbers[4] : numbers[1], numbers[1] != 0);
        append(soundChoice);

        String[] sourceLabels = new String[numbers[3]];
        sourceLabels[numbers[4]] = sourceFirstLabel;
        sourceLabels[numbers[1]] = sourceSecondLabel;
        sourceChoice = new ChoiceGroup(sourceLabel, numbers[1], sourceLabels, null);
        sourceChoice.setSelectedIndex(GameController.level == 0 ? numbers[4] : numbers[1], numbers[1] != 0);
        append(sourceChoice);

        // Builds the fields for the stored level, not for a choice the user has not made yet.
        updateInputs(GameController.level);

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
        setItemStateListener(this);
    }

    /**
     * A fresh form on every call, so the fields always reflect the current GameController values.
     */
    public static void show() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        instance = new ProfileSettingsForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(instance);
    }

    private void updateInputs(int source) {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Deletes from the end until only `numbers[3]` items remain, removing the old inputs while
        // keeping the earlier items and their indexes stable.
        while (size() > numbers[3]) {
            delete(size() - numbers[1]);
        }
        listFields = null;
        customField = null;
        if (source == 0) {
            listFields = new TextField[numbers[5]];
            for (int i = numbers[4]; i < listFields.length; i++) {
                // Prefills field i from `pendingNames` when that index exists. With two stored
                // names, the first two fields are filled and the rest start empty.
                String prefill = i < GameController.pendingNames.size() ?
                        (String) GameController.pendingNames.elementAt(i) : "";
                TextField field = new TextField(itemLabelPrefix + (i + numbers[1]) + ":", prefill, numbers[6], numbers[4]);
                listFields[i] = field;
                append(field);
            }
        } else {
            // Prefills only when a forced name exists and the stored level equals `numbers[1]`;
            // this checks the saved level, not the `source` argument.
            String prefill = (GameController.forcedPlayerName != null && GameController.level == numbers[1])
                    ? GameController.forcedPlayerName : "";
            customField = new TextField(customLabel, prefill, numbers[6], numbers[4]);
            append(customField);
        }
    }

    @Override
    public void commandAction(Command c, Displayable form) {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        if (c == saveCommand) {
            // The low bit of a table entry gives the new flag value: index 0 uses `numbers[1]`,
            // any other index uses `numbers[4]`.
            GameController.isActive = (soundChoice.getSelectedIndex() == 0) ? (numbers[1] & 0x01) != 0 : (numbers[4] & 0x01) != 0;
            GameController.level = sourceChoice.getSelectedIndex();
            // `isActive` and `level` are already updated at this point, so the early returns below
            // leave them changed without saving or resetting.
            if (GameController.level == 0) {
                Player p = Player.getInstance();
                // List mode needs a current player with a name; otherwise the form logs a message
                // and stays open.
                if (p == null || p.name == null) {
                    GameController.log(noProfileMessage);
                    return;
                }
                GameController.forcedPlayerName = p.name;
                // Cleared and then refilled in field order with trimmed non-empty entries, so
                // blanks are dropped. Fields "A", "", " B " give ["A", "B"].
                GameController.pendingNames.removeAllElements();
                if (listFields != null) {
                    for (int i = numbers[4]; i < listFields.length; i++) {
                        String s = listFields[i].getString().trim();
                        if (s.length() > 0) GameController.pendingNames.addElement(s);
                    }
                }
            } else {
                // The custom name must be non-blank after trimming; otherwise the form logs a
                // message and stays open.
                if (customField == null || customField.getString().trim().length() == 0) {
                    GameController.log(emptyCustomMessage);
                    return;
                }
                GameController.forcedPlayerName = customField.getString().trim();
                GameController.pendingNames.removeAllElements();
            }
            // Settings are stored before zone data is reset, and the confirmation is logged only
            // after both steps.
            GameController.saveSettings2();
            GameController.resetZoneData();
            GameController.log(savedMessage);
        }
        // Reached on back and on a successful save, so the form is released before the canvas is
        // shown again.
        instance = null;
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    public void itemStateChanged(Item item) {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Only a change to the source group rebuilds the fields; text edits and the other group
        // change nothing here.
        if (item == sourceChoice) {
            updateInputs(sourceChoice.getSelectedIndex());
        }
    }

    /**
     * Each field is decoded independently, so a corrupted array empties only its own string.
     */
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Заголовки
        title = decodeString(new byte[]{});
        saveCaption = decodeString(new byte[]{});
        backCaption = decodeString(new byte[]{});
        soundLabel = decodeString(new byte[]{});
        choiceFirstLabel = decodeString(new byte[]{});
        choiceSecondLabel = decodeString(new byte[]{});
        sourceLabel = decodeString(new byte[]{});
        sourceFirstLabel = decodeString(new byte[]{});
        sourceSecondLabel = decodeString(new byte[]{});
        itemLabelPrefix = decodeString(new byte[]{});
        customLabel = decodeString(new byte[]{});
        // Сообщения
        noProfileMessage = decodeString(new byte[]{
            (byte)0xE0, (byte)0x6F, (byte)0x70, (byte)0xE2, (byte)0xCB, (byte)0x0B, (byte)0x47, (byte)0xAD, (byte)0x57, (byte)0xE9, (byte)0x9F, (byte)0x87, (byte)0xD0, (byte)0x0A, (byte)0xC3, (byte)0xD6, (byte)0xEB, (byte)0x1F, (byte)0x00, (byte)0x36, (byte)0x03, (byte)0x55, (byte)0x54, (byte)0xDE, (byte)0xE6, (byte)0x69, (byte)0x4E, (byte)0xA5, (byte)0x5F
        });
        emptyCustomMessage = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{
            (byte)0x12, (byte)0xBA, (byte)0x15, (byte)0xAE, (byte)0xCB, (byte)0x00, (byte)0xBA, (byte)0x6A, (byte)0x47, (byte)0xE9, (byte)0xD2, (byte)0x82, (byte)0x7E, (byte)0x4B, (byte)0x82, (byte)0x99, (byte)0x1E, (byte)0xBF, (byte)0x95, (byte)0x30, (byte)0x7B, (byte)0x9F
        });
        // Must be assigned here, because `initNumbers` runs next and reads it.
        numberTable = decodeString(new byte[]{});
    }

    // ============================================================
    // ========================= NUMBERS ==========================
    // ============================================================

    private static int[] numbers;
    private static String numberTable;

    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Every four chars pack big-endian into one int, and a trailing partial group is ignored.
        // Chars with codes 0, 0, 1, 2 give 258. A length of 10 gives 2 entries.
        String s = numberTable;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // ============================================================
    // ======================= ДЕКОДИРОВАНИЕ ======================
    // ============================================================

    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // The last two bytes are a big-endian 16-bit checksum, and everything before them is the
        // body.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] k1 = {};
        for (int i = 0; i < len; i++) {
            // Each body byte is XORed with `(i*13) & 0xFF` and with the key byte at `(i*7+3) mod
            // 16`, then reduced by the key byte at `i mod 16`. The key indexes wrap every 16
            // positions.
            decoded[i] = (byte)(((encoded[i] & 0xFF)
                    ^ ((i * 13) & 0xFF) ^ (k1[(i * 7 + 3) & 0x0F] & 0xFF))
                    - (k1[i & 0x0F] & 0xFF));
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            // A rolling hash over the decoded bytes, kept to 16 bits. Bytes 0x41, 0x42 give 65,
            // then 65*31+66 = 2081, so the stored bytes must be 0x08 0x21.
            chk = (chk * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (chk != stored) return "";
        try {
            // A checksum mismatch or a failed UTF-8 conversion both yield an empty string instead
            // of an exception.
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
