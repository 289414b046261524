/*
 * Edits BotController state through one shared form: two check boxes mirror arrayDirty and
 * mapLoaded, and two text fields show arrayBackup and levelTable as text. On save, the fields are
 * parsed back into the arrays and the flags are recomputed from the boxes and the array lengths.
 * Derived encodings are then rebuilt, a semicolon-separated record is written through
 * RMS.saveRecord, running or halted is reset for any flag that ended false, and a status line is
 * logged. The static initializer decodes strings first and unpacks intConstants second.
 */
package game21;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form implements CommandListener {
    private static int opaqueFlag;
    private static String formTitle;
    private static String saveLabel;
    private static String backLabel;
    private static String choiceLabel;
    private static String choiceItem1;
    private static String choiceOnText;
    private static String yLabel;
    private static String zLabel;
    private static String recordKey;
    private static String savePrefix;
    private static String statusPrefix;
    private static String emptyMarker;
    private static String separator;
    private static String encodedIntConstants;
    private static int[] intConstants;
    /**
     * Created once by getInstance. After that, the fields keep whatever the user last typed rather
     * than reloading from BotController.
     */
    private static SettingsForm2 instance;
    private final Command saveCommand;
    private final Command backCommand;
    private final ChoiceGroup choiceGroup;
    private final TextField yField;
    private final TextField zField;

    static {
        initStrings();
        initIntConstants();
    }

    private SettingsForm2() {
        super(formTitle);
        saveCommand = new Command(saveLabel, intConstants[0], intConstants[1]);
        backCommand = new Command(backLabel, intConstants[2], intConstants[3]);
        // The array sized by intConstants[3] holds two entries, at indices intConstants[4] and
        // intConstants[1]. Each box is read back at the same index.
        String[] choiceItems = new String[intConstants[3]];
        choiceItems[intConstants[4]] = choiceItem1;
        choiceItems[intConstants[1]] = choiceOnText;
        choiceGroup = new ChoiceGroup(choiceLabel, intConstants[3], choiceItems, null);
        // Each box is set directly from its flag, so both true and false are applied.
        choiceGroup.setSelectedIndex(intConstants[4], BotController.arrayDirty);
        choiceGroup.setSelectedIndex(intConstants[1], BotController.mapLoaded);
        this.append(choiceGroup);
        // toText shows an empty array as blank text instead of formatting it.
        this.append(yField = new TextField(yLabel, toText(BotController.arrayBackup), intConstants[5], intConstants[4]));
        this.append(zField = new TextField(zLabel, toText(BotController.levelTable), intConstants[5], intConstants[4]));
        this.addCommand(saveCommand);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    // Packs four consecutive chars of the decoded string into each int.
    private static void initIntConstants() {
        if (opaqueFlag != opaqueFlag) {
            int dummy = opaqueFlag;
        }
        final String encoded = encodedIntConstants;
        final int count = encoded.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; ++i) {
            intConstants[i] = encoded.charAt(i * 4) << 24
                    | encoded.charAt(i * 4 + 1) << 16
                    | encoded.charAt(i * 4 + 2) << 8
                    | encoded.charAt(i * 4 + 3);
        }
    }

    public static SettingsForm2 getInstance() {
        if (opaqueFlag != opaqueFlag) {
            int dummy = opaqueFlag;
        }
        // Only the first call runs the constructor. Every later call returns the same form.
        if (SettingsForm2.instance == null) {
            SettingsForm2.instance = new SettingsForm2();
        }
        return SettingsForm2.instance;
    }

    @Override
    public void commandAction(final Command command, final Displayable displayable) {
        if (opaqueFlag != opaqueFlag) {
            int dummy = opaqueFlag;
        }
        if (command == saveCommand) {
            // Both arrays are replaced before the flags are computed, because each flag depends on
            // its new array's length.
            BotController.arrayBackup = BotController.parseIndexPairs(yField.getString());
            BotController.levelTable = BotController.parseIndexPairs(zField.getString());
            // If the box is checked and the parsed array is non-empty, the flag takes bit 0 of
            // intConstants[1]; otherwise it takes bit 0 of intConstants[4]. An empty list
            // therefore always takes the second branch.
            BotController.arrayDirty = (choiceGroup.isSelected(intConstants[4]) && BotController.arrayBackup.length > 0) ? ((intConstants[1] & 1) != 0) : ((intConstants[4] & 1) != 0);
            BotController.mapLoaded = (choiceGroup.isSelected(intConstants[1]) && BotController.levelTable.length > 0) ? ((intConstants[1] & 1) != 0) : ((intConstants[4] & 1) != 0);
            // levelCodes and buffer are rebuilt from the newly parsed arrays so they stay in step
            // with them.
            BotController.levelCodes = BotController.encodeCoords(BotController.arrayBackup);
            BotController.buffer = BotController.encodeCoords(BotController.levelTable);
            // The record is the prefix, then four fields joined by ";": two 1/0 flags and two
            // lists, with "-" standing for an empty list. For example, flags true and false with
            // an empty arrayBackup give prefix + "1;0;-;" + the formatted levelTable.
            RMS.saveRecord(SettingsForm2.recordKey, SettingsForm2.savePrefix + (BotController.arrayDirty ? "1" : "0") + ";" + (BotController.mapLoaded ? "1" : "0") + ";" + ((BotController.arrayBackup.length == 0) ? "-" : BotController.formatIntArray(BotController.arrayBackup)) + ";" + ((BotController.levelTable.length == 0) ? "-" : BotController.formatIntArray(BotController.levelTable)));
            if (!BotController.arrayDirty) {
                // This runs only when arrayDirty ended false. Otherwise running is left as it was.
                BotController.running = (intConstants[4] != 0);
            }
            if (!BotController.mapLoaded) {
                // Like running above, halted changes only when mapLoaded ended false.
                GameSessionManager.halted = (intConstants[4] != 0);
            }
            // For each flag, the log shows the formatted list when the flag is set and emptyMarker
            // otherwise, with separator between the two parts.
            BotController.logMessage(SettingsForm2.statusPrefix + (BotController.arrayDirty ? BotController.formatIntArray(BotController.arrayBackup) : SettingsForm2.emptyMarker) + SettingsForm2.separator + (BotController.mapLoaded ? BotController.formatIntArray(BotController.levelTable) : SettingsForm2.emptyMarker));
        }
        // Both commands return to the game canvas. Only save changes state first.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int dummy = opaqueFlag;
        }
        formTitle = decryptString(new byte[] {});
        saveLabel = decryptString(new byte[] { 64, 0, 91, 32, -119, 63 });
        backLabel = decryptString(new byte[] {});
        choiceLabel = decryptString(new byte[] {});
        choiceItem1 = decryptString(new byte[] {});
        choiceOnText = decryptString(new byte[] {});
        yLabel = decryptString(new byte[] {});
        zLabel = decryptString(new byte[] {});
        recordKey = decryptString(new byte[] {});
        savePrefix = decryptString(new byte[] {});
        statusPrefix = decryptString(new byte[] {});
        emptyMarker = decryptString(new byte[] {});
        separator = decryptString(new byte[] {});
        encodedIntConstants = decryptString(new byte[] {});
    }

    private static String toText(final int[] array) {
        if (opaqueFlag != opaqueFlag) {
            int dummy = opaqueFlag;
        }
        // An empty array gives empty text, without calling formatIntArray.
        if (array.length == 0) {
            return "";
        }
        return BotController.formatIntArray(array);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decryptString(final byte[] bytes) {
        if (opaqueFlag != opaqueFlag) {
            int dummy = opaqueFlag;
        }
        // The two trailing bytes are the checksum, so the decoded length is two less than the
        // input length.
        final int length = bytes.length - 2;
        final byte[] array = new byte[length];
        final byte[] array2 = new byte[] {};
        for (int i = 0; i < length; ++i) {
            array[i] = (byte) ((((bytes[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (array2[(i * 7 + 3) & 0xF] & 0xFF)) - (array2[i & 0xF] & 0xFF)) & 0xFF);
        }
        int n = 0;
        for (int j = 0; j < length; ++j) {
            // The 16-bit rolling hash must match the big-endian trailing pair, or the method
            // returns "".
            n = (n * 31 + (array[j] & 0xFF)) & 0xFFFF;
        }
        if (n != ((bytes[length] & 0xFF) << 8 | (bytes[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
