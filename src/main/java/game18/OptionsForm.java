/*
 * Lets the user choose a boolean option and a name-source mode. Depending on the mode, it shows
 * either a list of slot text fields or one custom name field. show() builds a fresh form each time
 * and keeps it in a static field until the user leaves. A change to the source choice rebuilds the
 * trailing fields through refreshFields. Apply validates the entries and writes them into
 * GameLoop's shared static state, then calls saveSettings2 and resetWaypoints. Apply and cancel
 * both return to the main screen. The static initializer fills the strings and constants table
 * that the command fields and constructor read.
 */
package game18;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;


public final class OptionsForm extends Form implements CommandListener, ItemStateListener {

    private final ChoiceGroup boolChoice;
    private final ChoiceGroup sourceChoice;
    private TextField[] slotFields;
    private TextField customField;

    private final Command applyCommand = new Command(applyLabel, numericConstants[0], numericConstants[1]);
    private final Command cancelCommand = new Command(cancelLabel, numericConstants[2], numericConstants[3]);

    /**
     * Holds the form currently on screen. It is reset to null whenever commandAction finishes
     * without returning early.
     */
    private static OptionsForm instance;

    public static void show() {
        OptionsForm.opaqueCounter = OptionsForm.opaqueCounter;
        instance = new OptionsForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(instance);
    }

    private OptionsForm() {
        super(formTitle);

        String[] boolOptions = new String[numericConstants[3]];
        boolOptions[numericConstants[4]] = choiceOneLabel;
        boolOptions[numericConstants[1]] = choiceTwoLabel;
        boolChoice = new ChoiceGroup(boolGroupLabel, numericConstants[1], boolOptions, null);
        // The initial selection mirrors GameLoop: boolOption picks one index, and sourceMode zero
        // picks the index used for the slot mode.
        boolChoice.setSelectedIndex(GameLoop.boolOption ? numericConstants[4] : numericConstants[1],
                numericConstants[1] != 0);
        append(boolChoice);

        String[] modeOptions = new String[numericConstants[3]];
        modeOptions[numericConstants[4]] = modeOneLabel;
        modeOptions[numericConstants[1]] = modeTwoLabel;
        sourceChoice = new ChoiceGroup(sourceGroupLabel, numericConstants[1], modeOptions, null);
        sourceChoice.setSelectedIndex(GameLoop.sourceMode == 0 ? numericConstants[4] : numericConstants[1],
                numericConstants[1] != 0);
        append(sourceChoice);

        // Uses the stored mode, not the choice just built, to decide which fields appear first.
        refreshFields(GameLoop.sourceMode);

        addCommand(applyCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
        setItemStateListener(this);
    }

    private void refreshFields(int mode) {
        // Deletes items from the end until the form's size is no larger than the count in the
        // constants table. This removes fields added by an earlier call and keeps the items at the
        // front.
        while (size() > numericConstants[3]) {
            delete(size() - numericConstants[1]);
        }
        slotFields = null;
        customField = null;

        if (mode == 0) {
            slotFields = new TextField[numericConstants[5]];
            for (int i = numericConstants[4]; i < numericConstants[5]; i++) {
                // Slots beyond the number of stored names start empty. For example, two stored
                // names leave every later slot blank.
                String val = i < GameLoop.allowedNames.size()
                        ? (String) GameLoop.allowedNames.elementAt(i) : "";
                slotFields[i] = new TextField(slotLabelPrefix + (i + numericConstants[1]) + ":",
                        val, numericConstants[6], numericConstants[4]);
                append(slotFields[i]);
            }
        } else {
            // The custom field is prefilled only when the stored sourceMode equals the table's
            // custom index. Switching to custom while the stored mode is slot mode gives an empty
            // field.
            String val = GameLoop.selectedName != null && GameLoop.sourceMode == numericConstants[1]
                    ? GameLoop.selectedName : "";
            customField = new TextField(customLabel, val, numericConstants[6], numericConstants[4]);
            append(customField);
        }
    }

    public void itemStateChanged(Item item) {
        OptionsForm.opaqueCounter = OptionsForm.opaqueCounter;
        // Only the source choice triggers a rebuild. Because the rebuild makes new fields, any
        // text typed into the old ones is discarded.
        if (item == sourceChoice) {
            refreshFields(sourceChoice.getSelectedIndex());
        }
    }

    @Override
    public void commandAction(Command cmd, Displayable disp) {
        OptionsForm.opaqueCounter = OptionsForm.opaqueCounter;
        if (cmd == applyCommand) {
            // Index 0 takes the low bit of one table constant and any other index takes the low
            // bit of another, so the resulting boolean comes from the table.
            GameLoop.boolOption = boolChoice.getSelectedIndex() == 0
                    ? (numericConstants[1] & 1) != 0
                    : (numericConstants[4] & 1) != 0;
            // The selected index is stored directly as the mode, so index 0 means slot mode
            // everywhere else in this method.
            GameLoop.sourceMode = sourceChoice.getSelectedIndex();

            // boolOption and sourceMode are already assigned at this point. If either early return
            // below happens, they stay changed in memory without saveSettings2 running, and the
            // form stays on screen.
            if (GameLoop.sourceMode == 0) {
                Unit unit = Unit.getInstance();
                if (unit == null || unit.label == null) {
                    GameLoop.showMessage(noModelMessage);
                    return;
                }
                GameLoop.selectedName = unit.label;
                // Rebuilds the list from the slots, keeping the order and skipping blank entries.
                // For example, slots "A", "", "B" produce [A, B].
                GameLoop.allowedNames.removeAllElements();
                if (slotFields != null) {
                    for (int i = numericConstants[4]; i < slotFields.length; i++) {
                        String name = slotFields[i].getString().trim();
                        if (name.length() > 0) {
                            GameLoop.allowedNames.addElement(name);
                        }
                    }
                }
            } else {
                // A custom name made only of spaces counts as empty after trimming and is
                // rejected.
                if (customField == null || customField.getString().trim().length() == 0) {
                    GameLoop.showMessage(emptyNameMessage);
                    return;
                }
                GameLoop.selectedName = customField.getString().trim();
                // In custom mode the allowed-name list is cleared, so only selectedName remains.
                GameLoop.allowedNames.removeAllElements();
            }

            // Settings are saved before the waypoints are reset, and the confirmation message is
            // shown last.
            GameLoop.saveSettings2();
            GameLoop.resetWaypoints();

            GameLoop.showMessage(savedMessage);
        }
        // Runs after a successful apply and after cancel, dropping the static reference before the
        // main screen is shown.
        instance = null;
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }


    private static int opaqueCounter = 0;

    private static int[] numericConstants;
    private static String formTitle;
    private static String applyLabel;
    private static String cancelLabel;
    private static String boolGroupLabel;
    private static String choiceOneLabel;
    private static String choiceTwoLabel;
    private static String sourceGroupLabel;
    private static String modeOneLabel;
    private static String modeTwoLabel;
    private static String slotLabelPrefix;
    private static String customLabel;
    private static String noModelMessage;
    private static String emptyNameMessage;
    private static String savedMessage;
    private static String constantsData;

    static {
        // initStrings must precede initConstants because the constants are unpacked from
        // constantsData.
        initStrings();
        initConstants();
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        int opaque = OptionsForm.opaqueCounter;
        int encodedLength = encoded.length - 2;
        byte[] data = new byte[encodedLength];
        byte[] seed = new byte[]{};
        for (int i = 0; i < encodedLength; i++) {
            data[i] = (byte) ((
                ((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF))
                    ^ (seed[(i * 7 + 3) & 0x0F] & 0xFF))
                - (seed[i & 0x0F] & 0xFF)
            );
        }
        // Computes the same 16-bit rolling hash (×31, masked to 0xFFFF) over the decoded bytes,
        // which is then compared with the trailing two bytes.
        int hash = 0;
        for (int i = 0; i < encodedLength; i++) {
            hash = (hash * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        // The trailing checksum is read big-endian, with the high byte first.
        int storedHash = ((encoded[encodedLength] & 0xFF) << 8) | (encoded[encodedLength + 1] & 0xFF);
        if (hash != storedHash) return "";
        try {
            return new String(data, 0, encodedLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks four chars per int from the constants string.
    private static void initConstants() {
        OptionsForm.opaqueCounter = OptionsForm.opaqueCounter;
        String packed = OptionsForm.constantsData;
        // Four chars form each int, the first one shifted highest. A length that is not a multiple
        // of four drops the leftover chars.
        int count = packed.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; ++i) {
            numericConstants[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        OptionsForm.opaqueCounter = OptionsForm.opaqueCounter;

        formTitle        = decodeString(new byte[]{});
        applyLabel       = decodeString(new byte[]{});
        cancelLabel      = decodeString(new byte[]{});
        boolGroupLabel   = decodeString(new byte[]{});
        choiceOneLabel   = decodeString(new byte[]{});
        choiceTwoLabel   = decodeString(new byte[]{});
        sourceGroupLabel = decodeString(new byte[]{});
        modeOneLabel     = decodeString(new byte[]{});
        modeTwoLabel     = decodeString(new byte[]{});
        slotLabelPrefix  = decodeString(new byte[]{});
        customLabel      = decodeString(new byte[]{});
        // Unassigned indices, such as 18, keep Java's default value of zero.
        byte[] noModelBytes = new byte[29];
        noModelBytes[0] = -32;
        noModelBytes[1] = 111;
        noModelBytes[2] = 112;
        noModelBytes[3] = -30;
        noModelBytes[4] = -53;
        noModelBytes[5] = 11;
        noModelBytes[6] = 71;
        noModelBytes[7] = -83;
        noModelBytes[8] = 87;
        noModelBytes[9] = -23;
        noModelBytes[10] = -97;
        noModelBytes[11] = -121;
        noModelBytes[12] = -48;
        noModelBytes[13] = 10;
        noModelBytes[14] = -61;
        noModelBytes[15] = -42;
        noModelBytes[16] = -21;
        noModelBytes[17] = 31;
        noModelBytes[19] = 54;
        noModelBytes[20] = 3;
        noModelBytes[21] = 85;
        noModelBytes[22] = 84;
        noModelBytes[23] = -34;
        noModelBytes[24] = -26;
        noModelBytes[25] = 105;
        noModelBytes[26] = 78;
        noModelBytes[27] = -91;
        noModelBytes[28] = 95;
        noModelMessage   = decodeString(noModelBytes);
        emptyNameMessage = decodeString(new byte[]{});
        // Index 5 is never assigned and stays zero.
        byte[] savedBytes = new byte[22];
        savedBytes[0] = 18;
        savedBytes[1] = -70;
        savedBytes[2] = 21;
        savedBytes[3] = -82;
        savedBytes[4] = -53;
        savedBytes[6] = -70;
        savedBytes[7] = 106;
        savedBytes[8] = 71;
        savedBytes[9] = -23;
        savedBytes[10] = -46;
        savedBytes[11] = -126;
        savedBytes[12] = 126;
        savedBytes[13] = 75;
        savedBytes[14] = -126;
        savedBytes[15] = -103;
        savedBytes[16] = 30;
        savedBytes[17] = -65;
        savedBytes[18] = -107;
        savedBytes[19] = 48;
        savedBytes[20] = 123;
        savedBytes[21] = -97;
        savedMessage     = decodeString(savedBytes);
        constantsData    = decodeString(new byte[]{});
    }
}
