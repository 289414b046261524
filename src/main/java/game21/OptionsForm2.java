/*
 * Shows a single choice list whose options and labels come from decoded strings, and keeps its
 * highlighted option in step with the shared Selection state. The static block decodes the strings
 * first and then builds numberTable from one of them, so the array size, slot positions, choice
 * type and command parameters all depend on that order. getInstance creates one shared form on
 * first use and resyncs the highlighted option on every call. The select command writes a valid
 * choice back to Selection and logs it, and every command ends by returning the display to the
 * game canvas.
 */
package game21;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class OptionsForm2 extends Form implements CommandListener {
    private static String formTitle;
    private static String groupLabel;
    private static String firstChoice;
    private static String secondChoice;
    private static String thirdChoice;
    private static String fourthChoice;
    private static String selectCommandLabel;
    private static String cancelCommandLabel;
    private static String messagePrefix;
    /**
     * Decoded text whose chars are packed four at a time into numberTable, so it must be set
     * before initNumbers reads it.
     */
    private static String numberTableSource;
    private static int opaqueGuard;
    /**
     * Integers read only by index; an index past the table's length throws during class setup or
     * construction.
     */
    private static int[] numberTable;

    static {
        // initStrings must run first because initNumbers builds the table from numberTableSource.
        initStrings();
        initNumbers();
    }

    private final ChoiceGroup choiceGroup;
    private final Command selectCommand;
    private static OptionsForm2 instance;

    private OptionsForm2() {
        super(formTitle);
        // The array is sized and filled at positions taken from the table, so a slot that no table
        // entry names stays null.
        String[] choices = new String[numberTable[1]];
        choices[numberTable[2]] = firstChoice;
        choices[numberTable[0]] = secondChoice;
        choices[numberTable[3]] = thirdChoice;
        choices[numberTable[4]] = fourthChoice;
        choiceGroup = new ChoiceGroup(groupLabel, numberTable[0], choices, null);
        append(choiceGroup);
        selectCommand = new Command(selectCommandLabel, numberTable[1], numberTable[2]);
        addCommand(selectCommand);
        addCommand(new Command(cancelCommandLabel, numberTable[5], numberTable[2]));
        setCommandListener(this);
    }

    /**
     * Reads the shared index and falls back to a table-given default when Selection rejects it, so
     * the list never receives an index Selection considers invalid.
     */
    private void refreshSelection() {
        if (opaqueGuard != opaqueGuard)
            opaqueGuard = opaqueGuard;
        int selected;
        if (!Selection.isValid(selected = Selection.getIndex()))
            selected = numberTable[3];

        choiceGroup.setSelectedIndex(selected, numberTable[0] != 0);
    }

    /**
     * Only the first call constructs the form; later calls reuse it but still refresh its
     * highlighted option from Selection.
     */
    public static OptionsForm2 getInstance() {
        if (opaqueGuard != opaqueGuard)
            opaqueGuard = opaqueGuard;
        if (instance == null)
            instance = new OptionsForm2();
        instance.refreshSelection();
        return instance;
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard)
            opaqueGuard = opaqueGuard;
        formTitle = decodeString(new byte[]{});
        groupLabel = decodeString(new byte[]{});
        firstChoice = decodeString(new byte[]{});
        secondChoice = decodeString(new byte[]{});
        thirdChoice = decodeString(new byte[]{});
        fourthChoice = decodeString(new byte[]{});
        selectCommandLabel = decodeString(new byte[]{});
        cancelCommandLabel = decodeString(new byte[]{});
        messagePrefix = decodeString(new byte[]{});
        numberTableSource = decodeString(new byte[]{});
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and "" is returned when it does not match.
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard)
            opaqueGuard = opaqueGuard;
        int m = data.length - 2;
        byte[] decoded = new byte[m];
        byte[] key = {};
        for (int i = 0; i < m; i++)
            decoded[i] = (byte) ((data[i] & 0xFF ^ (i * 13 & 0xFF ^ key[i * 7 + 3 & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);

        int hash = 0;
        for (int i = 0; i < m; i++)
            hash = hash * 31 + (decoded[i] & 0xFF) & 0xFFFF;

        // The checksum is read high byte first, so trailing bytes 0x01 and 0x02 give 258.
        int checksum = (data[m] & 0xFF) << 8 | data[m + 1] & 0xFF;
        if (hash != checksum)
            return "";
        try {
            return new String(decoded, 0, m, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    // Packs every four chars of the source string into one int of the number table.
    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard)
            opaqueGuard = opaqueGuard;
        String raw = numberTableSource;
        int count = raw.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++)
            numberTable[i] = raw.charAt(i * 4) << 24 | raw.charAt(i * 4 + 1) << 16 | raw.charAt(i * 4 + 2) << 8 | raw.charAt(i * 4 + 3);

    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard)
            opaqueGuard = opaqueGuard;
        if (command == selectCommand)
            try {
                int index;
                if (Selection.isValid(index = choiceGroup.getSelectedIndex())) {
                    Selection.setIndex(index);
                    // The log line is the decoded prefix followed by Selection's description of
                    // the index just stored.
                    BotController.logMessage(new StringBuilder(messagePrefix).append(Selection.describe()).toString());
                }
            } catch (Exception ignored) {
            }

        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }
}
