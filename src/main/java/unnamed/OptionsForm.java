/*
 * Lets the player edit the options held in CommandProcessor through a form with two choice groups
 * followed by mode-dependent inputs. Fill mode 0 shows several name fields filled from
 * pendingNames, and any other mode shows one custom-name field. Changing the mode choice rebuilds
 * those inputs through itemStateChanged. Save copies the choices into CommandProcessor, checks the
 * mode's input, then calls saveFlags and saveStateNow; a failed check logs a message and leaves
 * the form open. Cancel or a finished save clears the held instance and returns to the game
 * canvas.
 */
package unnamed;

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

    /**
     * Refers to the form currently on screen; show sets it and commandAction clears it.
     */
    private static OptionsForm instance;

    private final ChoiceGroup soundChoice;
    private final ChoiceGroup modeChoice;
    /**
     * After rebuildInputs, only the input set for the current mode is non-null; the other one
     * stays null.
     */
    private TextField[] valueFields;
    private TextField customNameField;

    private final Command saveCommand;
    private final Command cancelCommand;

    // numbers unpacked from an encoded string at class load
    private static int[] numericTable;

    static {
        // Same order as the other forms: the numeric table is unpacked from a string that
        // initStrings must decode first.
        initStrings();
        initNumbers();
    }

    /**
     * The constructor is private, so forms are created only through show.
     */
    private OptionsForm() {
        super(title);

        saveCommand = new Command(saveLabel, numericTable[0], numericTable[1]);
        cancelCommand = new Command(cancelLabel, numericTable[2], numericTable[3]);

        // The item arrays have numericTable[3] entries, the same count rebuildInputs keeps as the
        // leading items it never deletes.
        String[] soundItems = new String[numericTable[3]];
        soundItems[numericTable[4]] = choiceOnLabelAlt;
        soundItems[numericTable[1]] = choiceOnLabel;
        soundChoice = new ChoiceGroup(soundGroupLabel, numericTable[1], soundItems, null);
        // When active is true, the entry at numericTable[4] is selected; otherwise the one at
        // numericTable[1].
        soundChoice.setSelectedIndex(CommandProcessor.active ? numericTable[4] : numericTable[1], numericTable[1] != 0);
        append(soundChoice);

        String[] modeItems = new String[numericTable[3]];
        modeItems[numericTable[4]] = choiceOnLabelAlt2;
        modeItems[numericTable[1]] = choiceOnLabelAlt3;
        modeChoice = new ChoiceGroup(modeGroupLabel, numericTable[1], modeItems, null);
        // A fillMode of 0 selects the entry at numericTable[4]; any other value selects the one at
        // numericTable[1].
        modeChoice.setSelectedIndex(CommandProcessor.fillMode == 0 ? numericTable[4] : numericTable[1], numericTable[1] != 0);
        append(modeChoice);

        // The first inputs follow the stored fillMode; later rebuilds follow the selected index
        // instead.
        rebuildInputs(CommandProcessor.fillMode);

        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
        setItemStateListener(this);
    }

    public static void show() {
        if (opaqueCheck != opaqueCheck) {
            int opaque = opaqueCheck;
        }
        // A new form is built on every call, so its contents always reflect the current
        // CommandProcessor state.
        instance = new OptionsForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(instance);
    }

    private void rebuildInputs(int mode) {
        if (opaqueCheck != opaqueCheck) {
            int opaque = opaqueCheck;
        }
        // remove the input fields appended after the choice groups
        while (size() > numericTable[3]) {
            delete(size() - numericTable[1]);
        }
        // Both references are cleared so that a field from the previous mode is never read on
        // save.
        valueFields = null;
        customNameField = null;

        if (mode == 0) {
            // Position i is filled from pendingNames when it exists and starts blank past the
            // vector's end; the label is the prefix plus i + numericTable[1].
            valueFields = new TextField[numericTable[5]];
            for (int i = numericTable[4]; i < numericTable[5]; i++) {
                String pre = i < CommandProcessor.pendingNames.size()
                        ? (String) CommandProcessor.pendingNames.elementAt(i) : "";
                valueFields[i] = new TextField(valueLabelPrefix + (i + numericTable[1]) + ":", pre,
                        numericTable[6], numericTable[4]);
                append(valueFields[i]);
            }
        } else {
            // The prefill checks the stored fillMode, not the mode argument, so the saved
            // filterName appears only when the stored mode matches numericTable[1].
            String pre = (CommandProcessor.filterName != null && CommandProcessor.fillMode == numericTable[1])
                    ? CommandProcessor.filterName : "";
            customNameField = new TextField(customLabel, pre, numericTable[6], numericTable[4]);
            append(customNameField);
        }
    }

    public void itemStateChanged(Item item) {
        if (opaqueCheck != opaqueCheck) {
            int opaque = opaqueCheck;
        }
        // Only the mode choice rebuilds inputs; a change to the sound choice takes effect only on
        // save.
        if (item == modeChoice) {
            rebuildInputs(modeChoice.getSelectedIndex());
        }
    }

    @Override
    public void commandAction(Command command, Displayable d) {
        if (opaqueCheck != opaqueCheck) {
            int opaque = opaqueCheck;
        }
        if (command == saveCommand) {
            // The flag is the low bit of numericTable[1] when index 0 is selected, and of
            // numericTable[4] otherwise.
            CommandProcessor.active = soundChoice.getSelectedIndex() == 0 ? (numericTable[1] & 1) != 0 : (numericTable[4] & 1) != 0;
            int newMode = modeChoice.getSelectedIndex();
            // active and fillMode are assigned before the checks below, so an early return leaves
            // them set in CommandProcessor without calling the save methods.
            CommandProcessor.fillMode = newMode;

            if (CommandProcessor.fillMode == 0) {
                // take filterName from the current creature
                Creature c = Creature.getInstance();
                // Without a current creature or its label, the method logs and returns, and the
                // form stays displayed.
                if (c != null && c.label != null) {
                    CommandProcessor.filterName = c.label;
                } else {
                    CommandProcessor.log(noSourceMessage);
                    return;
                }
                // read names from the value fields
                CommandProcessor.pendingNames.removeAllElements();
                if (valueFields != null) {
                    for (int i = numericTable[4]; i < valueFields.length; i++) {
                        String v = valueFields[i].getString().trim();
                        if (v.length() > 0) {
                            CommandProcessor.pendingNames.addElement(v);
                        }
                    }
                }
            } else {
                // Any mode other than 0 needs a non-blank custom name; a blank one logs and
                // returns with the form still open.
                if (customNameField == null || customNameField.getString().trim().length() == 0) {
                    CommandProcessor.log(noNameMessage);
                    return;
                }
                CommandProcessor.filterName = customNameField.getString().trim();
                CommandProcessor.pendingNames.removeAllElements();
            }

            // Both save methods run only after the mode's check has passed.
            CommandProcessor.saveFlags();
            CommandProcessor.saveStateNow();
            CommandProcessor.log(savedMessage);
        }
        // Reached after Cancel, any other command, or a completed save.
        instance = null;
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // ========== encoded string fields ==========
    private static String title;
    private static String saveLabel;
    private static String cancelLabel;
    private static String soundGroupLabel;
    private static String choiceOnLabel;
    private static String choiceOnLabelAlt;
    private static String modeGroupLabel;
    private static String choiceOnLabelAlt2;
    private static String choiceOnLabelAlt3;
    private static String valueLabelPrefix;
    private static String customLabel;
    private static String savedMessage;
    private static String noSourceMessage;
    private static String noNameMessage;

    private static int opaqueCheck;

    private static String numericTableData;

    /**
     * Decodes every label once at class load, and a string whose checksum fails becomes "".
     */
    private static void initStrings() {
        if (opaqueCheck != opaqueCheck) {
            int opaque = opaqueCheck;
        }

        title = decodeString(new byte[] {});
        saveLabel = decodeString(new byte[] {});
        cancelLabel = decodeString(new byte[] {});
        soundGroupLabel = decodeString(new byte[] {});
        choiceOnLabel = decodeString(new byte[] {});
        choiceOnLabelAlt = decodeString(new byte[] {});
        modeGroupLabel = decodeString(new byte[] {});
        choiceOnLabelAlt2 = decodeString(new byte[] {});
        choiceOnLabelAlt3 = decodeString(new byte[] {});
        valueLabelPrefix = decodeString(new byte[] {});
        customLabel = decodeString(new byte[] {});
        savedMessage = decodeString(new byte[] { (byte)18, (byte)-70, (byte)21, (byte)-82, (byte)-53, (byte)0, (byte)-70, (byte)106, (byte)71, (byte)-23, (byte)-46, (byte)-126, (byte)126, (byte)75, (byte)-126, (byte)-103, (byte)30, (byte)-65, (byte)-107, (byte)48, (byte)123, (byte)-97 });
        noSourceMessage = decodeString(new byte[] { (byte)-32, (byte)111, (byte)112, (byte)-30, (byte)-53, (byte)11, (byte)71, (byte)-83, (byte)87, (byte)-23, (byte)-97, (byte)-121, (byte)-48, (byte)10, (byte)-61, (byte)-42, (byte)-21, (byte)31, (byte)0, (byte)54, (byte)3, (byte)85, (byte)84, (byte)-34, (byte)-26, (byte)105, (byte)78, (byte)-91, (byte)95 });
        noNameMessage = decodeString(new byte[] {});

        // packed numeric constants, four chars per int
        numericTableData = decodeString(new byte[] {});
    }

    private static void initNumbers() {
        if (opaqueCheck != opaqueCheck) {
            int opaque = opaqueCheck;
        }
        String s = numericTableData;
        // Each int takes four chars, big-endian; a length that is not a multiple of four drops the
        // leftover chars.
        int count = s.length() / 4;
        numericTable = new int[count];
        for (int i = 0; i < count; i++) {
            numericTable[i] = (s.charAt(i * 4) << 24)
                | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8)
                | s.charAt(i * 4 + 3);
        }
    }

    // last two bytes hold a checksum; returns "" when it does not match
    private static String decodeString(byte[] encoded) {
        if (opaqueCheck != opaqueCheck) {
            int opaque = opaqueCheck;
        }
        int dataLen = encoded.length - 2;
        byte[] raw = new byte[dataLen];
        byte[] k = new byte[] {};
        for (int i = 0; i < dataLen; i++) {
            // Each byte is XORed with (i*13)&0xFF and the key byte at (i*7+3)&15, then has the key
            // byte at i&15 subtracted modulo 256.
            raw[i] = (byte) ((
                (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 15] & 0xFF)
            ) - (k[i & 15] & 0xFF) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < dataLen; i++) {
            // A 16-bit rolling hash: cs*31 plus each byte, so bytes 1 and 2 give 33.
            cs = (cs * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum uses its first byte as the high half; a mismatch yields "".
        if (cs != (((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(raw, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
