/*
 * Shows a form of five integer text fields filled in from GameLoop statics and writes edited
 * values back on save. Saving parses each field with its own fallback, keeps progressTotal at or
 * above numbers[1], resets coinCount, stores a semicolon-separated record through RMS under
 * storageKey and logs refreshEvent. Any command, save or back, then switches the display to
 * PlayCanvas.instance. The static block decodes the labels and the packed numbers, then unpacks
 * them into the numbers table that the constructor uses.
 */
package game11;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Форма настроек.
 */
public final class SettingsForm extends Form implements CommandListener {

    private static String titleText;

    private static String firstFieldLabel;
    private static String secondFieldLabel;
    private static String thirdFieldLabel;
    private static String fourthFieldLabel;
    private static String fifthFieldLabel;
    private static String storageKey;
    private static String refreshEvent;
    private static String saveLabel;
    private static String backLabel;
    private static String packedNumbers;

    private static int[] numbers;
    private static int opaqueGuard;
    private final Command saveCommand;
    private final Command backCommand;
    private final TextField firstField;
    private final TextField secondField;
    private final TextField thirdField;
    private final TextField fourthField;
    private final TextField fifthField;

    public SettingsForm() {
        super(titleText);
        // The Command arguments are label, command type and priority, with type and priority taken
        // from the numbers table.
        this.saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        this.backCommand = new Command(backLabel, numbers[2], numbers[3]);
        // The TextField arguments are label, initial text, maximum size and input constraints. A
        // negative GameLoop value starts the field empty.
        this.append(this.firstField = new TextField(firstFieldLabel, formatIntOrEmpty(GameLoop.pendingSlot), numbers[4], numbers[3]));
        this.append(this.secondField = new TextField(secondFieldLabel, formatIntOrEmpty(GameLoop.countJ), numbers[4], numbers[3]));
        this.append(this.thirdField = new TextField(thirdFieldLabel, formatIntOrEmpty(GameLoop.lives), numbers[0], numbers[3]));
        this.append(this.fourthField = new TextField(fourthFieldLabel, formatIntOrEmpty(GameLoop.progressTotal), numbers[0], numbers[3]));
        this.append(this.fifthField = new TextField(fifthFieldLabel, formatIntOrEmpty(GameLoop.pendingCount), numbers[4], numbers[3]));
        this.addCommand(this.saveCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        if (command == this.saveCommand) {
            GameLoop.pendingSlot = parseFieldInt(this.firstField, numbers[5]);
            GameLoop.countJ = parseFieldInt(this.secondField, numbers[5]);
            GameLoop.lives = parseFieldInt(this.thirdField, numbers[5]);
            // Math.max keeps the stored total at no less than numbers[1], even when the field
            // parses to a smaller number. An unreadable field also yields numbers[1].
            GameLoop.progressTotal = Math.max(numbers[1], parseFieldInt(this.fourthField, numbers[1]));
            GameLoop.pendingCount = parseFieldInt(this.fifthField, numbers[6]);
            // coinCount is reset on every save, whatever the fields contain.
            GameLoop.coinCount = numbers[6];
            // The record starts with a literal 0 followed by the five values in field order, so
            // values 1, 2, 3, 4, 5 give "0;1;2;3;4;5".
            String record = "0;" + GameLoop.pendingSlot + ";" + GameLoop.countJ + ";" + GameLoop.lives + ";" + GameLoop.progressTotal + ";" + GameLoop.pendingCount;
            // Saved after all GameLoop fields are updated, so the record matches the in-memory
            // values.
            RMS.save(storageKey, record);
            GameLoop.log(refreshEvent);
        }

        // This line sits outside the if, so the back command and any other command also return to
        // the play canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
    }

    private static int parseFieldInt(TextField field, int fallback) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        try {
            // Trimming lets " 12 " parse as 12. Empty, non-numeric or out-of-range text throws and
            // returns the fallback instead.
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String formatIntOrEmpty(int value) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        // Zero is shown as "0"; only negative values become an empty field, so -1 gives "".
        return value >= 0 ? String.valueOf(value) : "";
    }

    static {
        // Order matters: initStrings fills packedNumbers, which unpackNumbers reads, and the
        // constructor needs both the labels and the numbers.
        initStrings();
        unpackNumbers();
    }

    // Собирает по четыре символа строки в одно число.
    private static void unpackNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        String source = packedNumbers;
        int count = source.length() / 4;
        numbers = new int[count];

        for(int i = 0; i < count; ++i) {
            numbers[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }

    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        titleText = decode(new byte[0]);
        saveLabel = decode(new byte[0]);
        backLabel = decode(new byte[0]);
        // The final two bytes of each array are the checksum that decode compares against the
        // rest.
        firstFieldLabel = decode(new byte[]{13, -65, 41, -54, 115, 20, -94, -24, 7, -58, -46, -107, -97, 47, -120, 0, -4, 90, -39, 57, 51, 117, -40, -103, 75, 111, -67});
        secondFieldLabel = decode(new byte[]{0, 116, -103, 33, 3, 100, -38, -81, 45, -22, -64, 79, -100, 122, -39, -36, -5, 90, 106, -12, 98, 103, -49, -128, 50, -58, 19, 123, 10, 28});
        thirdFieldLabel = decode(new byte[0]);
        fourthFieldLabel = decode(new byte[0]);
        fifthFieldLabel = decode(new byte[0]);
        storageKey = decode(new byte[0]);
        refreshEvent = decode(new byte[0]);
        packedNumbers = decode(new byte[0]);

    }

    // Декодирует строку; при несовпадении контрольной суммы возвращает пустую строку.
    private static String decode(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = new byte[0];

        int i;
        for(i = 0; i < length; ++i) {
            plain[i] = (byte)((data[i] & 255 ^ 13 * i & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        i = 0;

        for(int j = 0; j < length; ++j) {
            i = i * 31 + (plain[j] & 255) & '\uffff';
        }

        if (i != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(plain, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
