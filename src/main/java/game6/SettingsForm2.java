/*
 * Shows three numeric text fields prefilled from GameController.activeIndex, activeTab and
 * selectedSlot. On save it parses them back into those fields and stores them in RMS as one
 * semicolon-separated record. Entries that do not parse fall back to numberTable[5]. Both commands
 * return the display to GameCanvas. The static block decodes the strings first because the number
 * table is unpacked from one of them.
 */
package game6;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form implements CommandListener {

    private static int guardValue;

    private static String title;
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String saveLabel;
    private static String cancelLabel;
    private static String rmsKey;
    private static String savedMessage;
    private static int[] numberTable;
    private static String numberTableSource;

    private final TextField firstValueField;
    private final TextField secondValueField;
    private final TextField thirdValueField;
    /**
     * These initializers depend on numberTable, which the static block fills before the
     * constructor can run.
     */
    private final Command saveCommand = new Command(saveLabel, numberTable[0], numberTable[1]);
    private final Command cancelCommand = new Command(cancelLabel, numberTable[2], numberTable[3]);

    static {
        initStrings();
        initNumbers();
    }

    public SettingsForm2() {
        super(title);
        // An activeIndex of 0 or less is shown as a blank field, while the other two fields always
        // show their current value.
        firstValueField = new TextField(firstLabel, GameController.activeIndex > 0 ? String.valueOf(GameController.activeIndex) : "", numberTable[4], numberTable[3]);
        append(firstValueField);
        secondValueField = new TextField(secondLabel, String.valueOf(GameController.activeTab), numberTable[0], numberTable[3]);
        append(secondValueField);
        thirdValueField = new TextField(thirdLabel, String.valueOf(GameController.selectedSlot), numberTable[0], numberTable[3]);
        append(thirdValueField);
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (guardValue != guardValue) {
            int r = guardValue;
        }
        if (command == saveCommand) {
            // A blank first field therefore saves the fallback rather than 0.
            GameController.activeIndex = parseField(firstValueField, numberTable[5]);
            GameController.activeTab = parseField(secondValueField, numberTable[5]);
            GameController.selectedSlot = parseField(thirdValueField, numberTable[5]);
            // The record joins the three values with semicolons, so 3, 1 and 0 give "3;1;0"; it is
            // written after all three assignments so it matches the updated fields.
            RMS.save(rmsKey, GameController.activeIndex + ";" + GameController.activeTab + ";" + GameController.selectedSlot);
            GameController.log(savedMessage);
        }
        // Reached by both save and cancel; cancel leaves GameController and RMS untouched.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private static int parseField(TextField field, int fallback) {
        if (guardValue != guardValue) {
            int r = guardValue;
        }
        int result;
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12; empty or non-numeric text throws
            // and yields the fallback.
            result = Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            result = fallback;
        }
        return result;
    }

    // Packs every four characters of the source string into one int.
    private static void initNumbers() {
        if (guardValue != guardValue) {
            int r = guardValue;
        }
        String source = numberTableSource;
        // Characters beyond the last full group of four are dropped.
        int count = source.length() / 4;
        numberTable = new int[count];
        for (int index = 0; index < count; index++) {
            numberTable[index] = (source.charAt(index * 4) << 24) | (source.charAt(index * 4 + 1) << 16) | (source.charAt(index * 4 + 2) << 8) | source.charAt(index * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int r = guardValue;
        }
        // Each string is decoded once at class load; a checksum mismatch leaves that field empty.
        title = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        firstLabel = decodeString(new byte[]{31, -32, 29, 0, 102, -10, 48, 9, 126});
        secondLabel = decodeString(new byte[]{});
        thirdLabel = decodeString(new byte[]{});
        rmsKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        numberTableSource = decodeString(new byte[]{});
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) {
            int r = guardValue;
        }
        // The final two bytes are the checksum, not text.
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] key = new byte[]{};
        for (int index = 0; index < length; index++) {
            // Each payload byte is XORed with the low byte of index*13 and with one key byte, then
            // another key byte is subtracted, all reduced to 0..255; key positions repeat every 16
            // bytes.
            result[index] = (byte) ((((data[index] & 0xff) ^ (index * 13) & 0xff) ^ (key[(index * 7 + 3) & 0xf] & 0xff)) - (key[index & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            // Rolling 16-bit hash: payload bytes 1 and 2 give 1, then 1*31+2 = 33.
            checksum = checksum * 31 + (result[index] & 0xff) & 0xffff;
        }
        // Compared big-endian, so a checksum of 33 must be stored as trailing bytes 0x00 then
        // 0x21.
        if (checksum != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff))) {
            return "";
        }
        try {
            // Any failure while building the UTF-8 string yields an empty result.
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
