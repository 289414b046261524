/*
 * Edits three integers held in GameController: an id and an x and y pair. Each field is filled
 * from the current values, and the id is left blank unless it is positive. Save parses every
 * field, falling back to one table default for bad input. It writes the results back, stores them
 * in RMS as "id;x;y" and logs a confirmation. Save and back both return to `GameCanvas`, and
 * labels and numbers come from the same checksum-verified decoding done in a static block.
 */
package game8;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Формы настроек
 */
public final class ValueSettingsForm extends Form implements CommandListener {
    private static String title;
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String saveCaption;
    private static String backCaption;
    private static String savedMessage;
    
    /**
     * The fields are assigned inline in the constructor's `append` calls, so their order on the
     * form matches id, x, y.
     */
    private final TextField firstField;
    private final TextField secondField;
    private final TextField thirdField;
    /**
     * Depends on `numbers` being filled by the static block, which runs before any instance field
     * initializer.
     */
    private final Command saveCommand = new Command(saveCaption, numbers[0], numbers[1]);
    private final Command backCommand = new Command(backCaption, numbers[2], numbers[3]);
    /** ключ RMS для значений (id; x; y) */
    private static String rmsKey;
    /** Проверки вида opaqueGuard != opaqueGuard никогда не срабатывают */
    private static int opaqueGuard;
    static {
        // `numberTable` is set inside `initStrings`, so the two calls cannot be swapped.
        initStrings();
        initNumbers();
    }
    
    /**
     * A non-positive id shows as an empty field, while x and y always show their current values.
     */
    public ValueSettingsForm() {
        super(title);
        append(firstField = new TextField(firstLabel,
                GameController.targetId > 0 ? String.valueOf(GameController.targetId) : "", numbers[4], numbers[3]));
        append(secondField = new TextField(secondLabel, String.valueOf(GameController.targetX), numbers[0], numbers[3]));
        append(thirdField = new TextField(thirdLabel, String.valueOf(GameController.targetY), numbers[0], numbers[3]));
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command c, Displayable form) {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        if (c == saveCommand) {
            // Every field falls back to the same default `numbers[5]`, so one bad entry does not
            // block saving the others.
            GameController.targetId = parseField(firstField, numbers[5]);
            GameController.targetX = parseField(secondField, numbers[5]);
            GameController.targetY = parseField(thirdField, numbers[5]);
            // Values are joined with semicolons; id 5, x -3, y 10 give "5;-3;10".
            String data = GameController.targetId + ";" + GameController.targetX + ";" + GameController.targetY;
            RMS.save(rmsKey, data);
            GameController.log(savedMessage);
        }
        // Runs for both commands, so back discards the edits and shows the canvas again.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /**
     * Trims the text and then parses it; any exception, such as an empty field, non-digits or
     * overflow, returns the default. " 42 " gives 42, and "4x" gives the default.
     */
    private static int parseField(TextField field, int defaultValue) {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Прочие строки
        title = decodeString(new byte[]{});
        saveCaption = decodeString(new byte[]{});
        backCaption = decodeString(new byte[]{});
        firstLabel = decodeString(new byte[]{
            (byte)0x1F, (byte)0xE0, (byte)0x1D, (byte)0x00, (byte)0x66, (byte)0xF6, (byte)0x30, (byte)0x09, (byte)0x7E
        });
        secondLabel = decodeString(new byte[]{});
        thirdLabel = decodeString(new byte[]{});
        rmsKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        // Must be set here because `initNumbers` parses it right after.
        numberTable = decodeString(new byte[]{});
    }

    // ============================================================
    // ========================= NUMBERS ==========================
    // ============================================================

    private static int[] numbers;
    private static String numberTable;

    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Packs four chars per entry, high to low, and drops any trailing partial group.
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
        // The body precedes a two-byte checksum, and the body is decoded with the same key scheme
        // and 31-multiplier hash used to verify it.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] k1 = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte)(((encoded[i] & 0xFF)
                    ^ ((i * 13) & 0xFF) ^ (k1[(i * 7 + 3) & 0x0F] & 0xFF))
                    - (k1[i & 0x0F] & 0xFF));
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        // A mismatch or a decoding error yields an empty string rather than throwing.
        if (chk != stored) return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
