/*
 * Editable settings screen whose values live in public static fields shared with the rest of the
 * game. The static initializer decodes the labels, builds intTable, sets defaults from it and
 * restores the selected mode from RMS; loadSettings can then overwrite the numeric fields from a
 * saved record. The constructor shows the current values in a ChoiceGroup and six TextFields. On
 * the OK command, commandAction parses the fields back, saves the mode and a record in the same
 * order loadSettings reads it, and applies a mode-specific change through Settings2; every command
 * then returns to the main screen.
 */
package game15;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm9 extends Form implements CommandListener {
    private static int opaqueGuard;

    private static String encodedIntTable;

    private static int[] intTable;
    private static String titleText;
private static String modeChoiceLabel;
private static String firstChoiceItem;
private static String choiceItem0;
private static String thirdChoiceItem;
private static String lastChoiceItem;
private static String widthLabel;
private static String gridRowsLabel;
private static String maxItemsLabel;
private static String delayLabel;
private static String extraLabel;
private static String timeoutLabel;
private static String footerText;
private static String okCommandLabel;
private static String cancelCommandLabel;
private static String settingsRecordKey;
private static String choiceRecordKey;
private static String modeRecordKey;
private static String modeOneMessage;
private static String modeFourMessage;
private static String unknownModeMessage;

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        int visibleLength = encoded.length - 2;
        byte[] decoded = new byte[visibleLength];
        byte[] key = new byte[0];

        for (int i = 0; i < visibleLength; i++) {
            int value = encoded[i] & 0xFF;
            value ^= (i * 13) & 0xFF;
            value ^= key[(i * 7 + 3) & 15] & 0xFF;
            value -= key[i & 15] & 0xFF;
            decoded[i] = (byte) (value & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < visibleLength; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[visibleLength] & 0xFF) << 8)
                | (encoded[visibleLength + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, visibleLength, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        titleText = decodeString(new byte[]{});
modeChoiceLabel = decodeString(new byte[]{});
firstChoiceItem = decodeString(new byte[]{});
choiceItem0 = decodeString(new byte[]{});
thirdChoiceItem = decodeString(new byte[]{});
lastChoiceItem = decodeString(new byte[]{});
widthLabel = decodeString(new byte[]{});
gridRowsLabel = decodeString(new byte[]{});
maxItemsLabel = decodeString(new byte[]{});
delayLabel = decodeString(new byte[]{});
extraLabel = decodeString(new byte[]{});
timeoutLabel = decodeString(new byte[]{});
footerText = decodeString(new byte[]{});
okCommandLabel = decodeString(new byte[]{});
cancelCommandLabel = decodeString(new byte[]{});
settingsRecordKey = decodeString(new byte[]{});
choiceRecordKey = decodeString(new byte[]{});
modeRecordKey = decodeString(new byte[]{});

modeOneMessage = decodeString(new byte[]{});
modeFourMessage = decodeString(new byte[]{});
unknownModeMessage = decodeString(new byte[]{});
encodedIntTable = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded table string into one int.
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        String encoded = encodedIntTable;
        int values = encoded.length() / 4;
        intTable = new int[values];
        for (int i = 0; i < values; i++) {
            intTable[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | encoded.charAt(i * 4 + 3);
        }
    }

    /**
     * Defaults come from intTable in the static block; loadSettings and the OK command replace
     * them.
     */
    public static int gridColumns;

    public static int gridRows;

    public static int maxItems;

    public static int delaySetting;

    public static int extraSetting;

    /**
     * Stored as a long, so it takes eight bytes in the saved record after the five ints.
     */
    public static long timeoutMillis;

    /**
     * Kept static so a new form instance reopens on the last saved choice.
     */
    private static int selectedMode;

    private Command okCommand;
    private TextField gridColumnsField;
    private TextField gridRowsField;
    private TextField maxItemsField;
    private TextField delayField;
    private TextField extraField;
    private TextField timeoutField;

    private ChoiceGroup modeChoice;

    static {
        // Order matters: initIntTable reads encodedIntTable set by initStrings, and the defaults
        // below and clampMode read intTable.
        initStrings();
        initIntTable();
        gridColumns = intTable[8];
        gridRows = intTable[9];
        maxItems = intTable[3];
        delaySetting = intTable[10];
        extraSetting = intTable[11];
        timeoutMillis = 80L;
        // The stored index is clamped, so an out-of-range saved value opens the form on entry
        // intTable[4].
        selectedMode = clampMode(RMS.loadInt(choiceRecordKey));
    }

    public SettingsForm9() {
        super(titleText);

    String choiceTitle = modeChoiceLabel;
    int choiceType = intTable[0];
    // The array length and each item's slot are table entries; a slot not assigned below stays
    // null.
    String[] choiceItems = new String[intTable[1]];
    choiceItems[intTable[2]] = firstChoiceItem;
    choiceItems[intTable[0]] = choiceItem0;
    choiceItems[intTable[3]] = thirdChoiceItem;
    choiceItems[intTable[4]] = lastChoiceItem;
    modeChoice = new ChoiceGroup(choiceTitle, choiceType, choiceItems, null);
        this.append(modeChoice);

        // In the MIDP TextField constructor the third argument is the maximum length and the
        // fourth the input constraints, so all six fields share intTable[5] and intTable[3]; a
        // current value longer than that maximum makes the constructor throw.
        gridColumnsField = new TextField(widthLabel, String.valueOf(gridColumns), intTable[5], intTable[3]);
        this.append(gridColumnsField);

        gridRowsField = new TextField(gridRowsLabel, String.valueOf(gridRows), intTable[5], intTable[3]);
        this.append(gridRowsField);

        maxItemsField = new TextField(maxItemsLabel, String.valueOf(maxItems), intTable[5], intTable[3]);
        this.append(maxItemsField);

        delayField = new TextField(delayLabel, String.valueOf(delaySetting), intTable[5], intTable[3]);
        this.append(delayField);

        extraField = new TextField(extraLabel, String.valueOf(extraSetting), intTable[5], intTable[3]);
        this.append(extraField);

        timeoutField = new TextField(timeoutLabel, String.valueOf(timeoutMillis), intTable[5], intTable[3]);
        this.append(timeoutField);

        append(footerText);

    // Command takes label, command type and priority; OK and cancel differ in label and type.
    // Cancel needs no field because commandAction treats any command other than okCommand as a
    // plain close.
    okCommand = new Command(okCommandLabel, intTable[1], intTable[2]);
    this.addCommand(okCommand);

    Command cancelCommand = new Command(cancelCommandLabel, intTable[6], intTable[2]);
        this.addCommand(cancelCommand);
        this.setCommandListener(this);
    // selectedMode is already clamped to between 0 and intTable[4], the highest slot filled in
    // choiceItems.
    modeChoice.setSelectedIndex(selectedMode, intTable[0] != 0);
    }

    /**
     * Expects the layout written by commandAction: five big-endian ints then one long, 28 bytes.
     * With no record the current values stay; a short or unreadable record stops at the failing
     * read, so fields read before it keep their new values and later ones their old.
     */
    static void loadSettings() {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        byte[] data = RMS.loadBytes(settingsRecordKey);
        if (data != null) {
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            DataInputStream dataInput = new DataInputStream(input);

            try {
                gridColumns = dataInput.readInt();
                gridRows = dataInput.readInt();
                maxItems = dataInput.readInt();
                delaySetting = dataInput.readInt();
                extraSetting = dataInput.readInt();
                timeoutMillis = dataInput.readLong();
                dataInput.close();
                input.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Accepts 0 through intTable[4] and maps anything else to intTable[4]; for example -1, which
     * getSelectedIndex returns when nothing is selected, becomes intTable[4].
     */
    private static int clampMode(int mode) {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        return mode >= 0 && mode <= intTable[4] ? mode : intTable[4];
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        if (command == okCommand) {
            OutputStream output = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(output);

            try {
                // The mode is stored before any field is parsed, so a bad number still keeps the
                // new mode, while the settings record and the Settings2 step below are skipped and
                // fields parsed before the bad one already hold their new values in memory.
                int mode = modeChoice.getSelectedIndex();
                selectedMode = clampMode(mode);
                RMS.saveInt(choiceRecordKey, selectedMode);

                gridColumns = Integer.parseInt(gridColumnsField.getString());
                gridRows = Integer.parseInt(gridRowsField.getString());
                maxItems = Integer.parseInt(maxItemsField.getString());
                delaySetting = Integer.parseInt(delayField.getString());
                extraSetting = Integer.parseInt(extraField.getString());
                timeoutMillis = Long.parseLong(timeoutField.getString());

                // Write order must match the reads in loadSettings.
                dataOutput.writeInt(gridColumns);
                dataOutput.writeInt(gridRows);
                dataOutput.writeInt(maxItems);
                dataOutput.writeInt(delaySetting);
                dataOutput.writeInt(extraSetting);
                dataOutput.writeLong(timeoutMillis);
                RMS.saveBytes(settingsRecordKey, ((ByteArrayOutputStream) output).toByteArray());
                dataOutput.flush();
                output.flush();

                // Branches test the raw index, not the clamped selectedMode, in this order; an
                // index matching none of the tested values reports unknownModeMessage.
                if (mode == 0) {
                    Settings2.autoLoot = intTable[0] != 0;
                    RMS.saveInt(modeRecordKey, intTable[0]);
                    Settings2.rowCounts(modeOneMessage);
                } else if (mode == intTable[4]) {
                    Settings2.autoLoot = intTable[2] != 0;
                    RMS.saveInt(modeRecordKey, intTable[7]);
                    Settings2.rowCounts(modeFourMessage);
                } else if (mode == intTable[0]) {
                    Settings2.enableAlternateMode();
                } else if (mode == intTable[3]) {
                    Settings2.enableExtendedMode();
                } else {
                    Settings2.rowCounts(unknownModeMessage);
                }
            } catch (Exception ignored) {
            }
        }

        // Runs for every command, including cancel and an OK whose input failed to parse.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }
}
