/*
 * Holds the game parameters (width, height, depth, speed, life and a delay in milliseconds) and
 * the selected mode in static fields, so other classes read them without holding a form instance.
 * The static block fills in defaults and restores the mode from RMS. loadSettings can later
 * overwrite the parameters from a stored binary record. The form shows the current statics in
 * editable fields. On OK, commandAction saves the mode and the record, updates the statics, and
 * triggers a GameController action chosen by the mode index. Every command ends by showing the
 * game canvas again.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Settings form that edits the numeric parameters and the mode, and stores them.
 */
public class SettingsForm8 extends Form implements CommandListener {
    /**
     * These statics are shared across the program. They are written by the static block, by
     * loadSettings and by commandAction.
     */
    public static int widthValue;
    public static int heightValue;
    public static int depthValue;
    public static int speedValue;
    public static int lifeValue;
    public static long delayMs;

    private ChoiceGroup modeChoice;
    private TextField widthField;
    private TextField heightField;
    private TextField depthField;
    private TextField speedField;
    private TextField lifeField;
    private TextField delayField;
    private Command okCommand;

    private static int[] numericTable;
    private static String title;
    private static String modeLabel;
    private static String choiceItemA;
    private static String choiceItemB;
    private static String choiceItemC;
    private static String choiceItemD;
    private static String widthLabel;
    private static String heightLabel;
    private static String depthLabel;
    private static String speedLabel;
    private static String lifeLabel;
    private static String delayLabel;
    private static String hintText;
    private static String okText;
    private static String cancelText;
    private static String settingsStorageKey;
    private static String modeStorageKey;
    private static String modeKeyName;
    private static String savedMessage;
    private static String resetMessage;
    private static String fallbackMessage;
    private static String numericText;
    /**
     * The mode index last saved through RMS, kept within 0 to numericTable[4] by clampMode.
     */
    private static int selectedMode;

    static {
        // initStrings must come first, because initNumericTable parses numericText and the
        // defaults below are read from numericTable. The saved mode is read from RMS and clamped,
        // so a missing or out-of-range stored value still yields a valid index.
        initStrings();
        initNumericTable();
        widthValue = numericTable[8];
        heightValue = numericTable[9];
        depthValue = numericTable[3];
        speedValue = numericTable[10];
        lifeValue = numericTable[11];
        delayMs = 80L;
        selectedMode = clampMode(RMS.readInt(modeStorageKey));
    }

    public SettingsForm8() {
        super(title);

        // The array length and each item's slot come from numericTable entries rather than literal
        // indexes. Any slot that none of the four assignments fills stays null.
        String[] choiceItems = new String[numericTable[1]];
        choiceItems[numericTable[2]] = choiceItemB;
        choiceItems[numericTable[0]] = choiceItemA;
        choiceItems[numericTable[3]] = choiceItemC;
        choiceItems[numericTable[4]] = choiceItemD;
        modeChoice = new ChoiceGroup(
            modeLabel,
            numericTable[0],
            choiceItems,
            null
        );
        append(modeChoice);

        // Every numeric field uses numericTable[5] as its maximum size and numericTable[3] as its
        // input constraint. Each starts with the current static value, so reopening the form shows
        // what was last loaded or saved.
        widthField = new TextField(widthLabel, String.valueOf(widthValue), numericTable[5], numericTable[3]);
        append(widthField);

        heightField = new TextField(heightLabel, String.valueOf(heightValue), numericTable[5], numericTable[3]);
        append(heightField);

        depthField = new TextField(depthLabel, String.valueOf(depthValue), numericTable[5], numericTable[3]);
        append(depthField);

        speedField = new TextField(speedLabel, String.valueOf(speedValue), numericTable[5], numericTable[3]);
        append(speedField);

        lifeField = new TextField(lifeLabel, String.valueOf(lifeValue), numericTable[5], numericTable[3]);
        append(lifeField);

        delayField = new TextField(delayLabel, String.valueOf(delayMs), numericTable[5], numericTable[3]);
        append(delayField);

        append(hintText);

        // Only okCommand is kept in a field, because commandAction identifies OK by reference. The
        // cancel command is created inline and reaches the shared exit path.
        okCommand = new Command(okText, numericTable[1], numericTable[2]);
        addCommand(okCommand);
        addCommand(new Command(cancelText, numericTable[6], numericTable[2]));
        setCommandListener(this);

        // Shows the stored mode as selected when the form opens, rather than the ChoiceGroup's
        // default.
        modeChoice.setSelectedIndex(selectedMode, numericTable[0] != 0);
    }

    /**
     * Reads five ints and then one long, in the same order commandAction writes them. With no
     * stored record it returns and the defaults stay. If a read fails partway, the fields already
     * read keep their new values and the rest keep their old ones.
     */
    static void loadSettings() {
        byte[] data = RMS.readBytes(settingsStorageKey);
        if (data == null) {
            return;
        }
        ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
        DataInputStream dataIn = new DataInputStream(byteIn);
        try {
            widthValue = dataIn.readInt();
            heightValue = dataIn.readInt();
            depthValue = dataIn.readInt();
            speedValue = dataIn.readInt();
            lifeValue = dataIn.readInt();
            delayMs = dataIn.readLong();
            dataIn.close();
            byteIn.close();
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Any value outside 0 to numericTable[4], including a negative value from a missing record,
     * maps to numericTable[4]. For example, -1 becomes numericTable[4].
     */
    private static int clampMode(int mode) {
        if (mode >= 0 && mode <= numericTable[4]) {
            return mode;
        }
        return numericTable[4];
    }

    private static void initStrings() {
        title = decodeText(new byte[]{});
        modeLabel = decodeText(new byte[]{});
        choiceItemB = decodeText(new byte[]{});
        choiceItemA = decodeText(new byte[]{});
        choiceItemC = decodeText(new byte[]{});
        choiceItemD = decodeText(new byte[]{});
        widthLabel = decodeText(new byte[]{});
        heightLabel = decodeText(new byte[]{});
        depthLabel = decodeText(new byte[]{});
        speedLabel = decodeText(new byte[]{});
        lifeLabel = decodeText(new byte[]{});
        delayLabel = decodeText(new byte[]{});
        hintText = decodeText(new byte[]{});
        okText = decodeText(new byte[]{});
        cancelText = decodeText(new byte[]{});
        settingsStorageKey = decodeText(new byte[]{});
        modeStorageKey = decodeText(new byte[]{});
        modeKeyName = decodeText(new byte[]{});
        savedMessage = decodeText(new byte[]{});
        resetMessage = decodeText(new byte[]{});
        fallbackMessage = decodeText(new byte[]{});
        numericText = decodeText(new byte[]{});
    }

    /**
     * Same packing as elsewhere: four chars per int, first char highest, and a trailing partial
     * group is dropped.
     */
    private static void initNumericTable() {
        String text = numericText;
        int count = text.length() / 4;
        numericTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            numericTable[idx] = (text.charAt(idx * 4) << 24)
                | (text.charAt(idx * 4 + 1) << 16)
                | (text.charAt(idx * 4 + 2) << 8)
                | text.charAt(idx * 4 + 3);
        }
    }

    /**
     * The order of steps decides what survives bad input. The mode is written before any field is
     * parsed. If a field does not parse, the NumberFormatException is swallowed: values parsed
     * earlier are already in the statics, but the record is not written and no GameController
     * action runs.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);
            try {
                int selected = modeChoice.getSelectedIndex();
                selectedMode = clampMode(selected);
                RMS.writeInt(modeStorageKey, selectedMode);

                widthValue = Integer.parseInt(widthField.getString());
                heightValue = Integer.parseInt(heightField.getString());
                depthValue = Integer.parseInt(depthField.getString());
                speedValue = Integer.parseInt(speedField.getString());
                lifeValue = Integer.parseInt(lifeField.getString());
                delayMs = Long.parseLong(delayField.getString());

                dataOut.writeInt(widthValue);
                dataOut.writeInt(heightValue);
                dataOut.writeInt(depthValue);
                dataOut.writeInt(speedValue);
                dataOut.writeInt(lifeValue);
                dataOut.writeLong(delayMs);
                // Writes the five ints and then the long, the layout loadSettings expects.
                RMS.writeBytes(settingsStorageKey, byteOut.toByteArray());
                dataOut.flush();
                byteOut.flush();

                // The branches compare the raw selected index, not the clamped value. They are
                // checked in the order 0, numericTable[4], numericTable[0], numericTable[3], so if
                // two of these values are equal the earlier branch wins. Any other index only logs
                // fallbackMessage.
                if (selected == 0) {
                    GameController.autoAttackEnabled = numericTable[0] != 0;
                    RMS.writeInt(modeKeyName, numericTable[0]);
                    GameController.log(savedMessage);
                } else if (selected == numericTable[4]) {
                    GameController.autoAttackEnabled = numericTable[2] != 0;
                    RMS.writeInt(modeKeyName, numericTable[7]);
                    GameController.log(resetMessage);
                } else if (selected == numericTable[0]) {
                    GameController.stopCurrent();
                } else if (selected == numericTable[3]) {
                    GameController.cancelCurrent();
                } else {
                    GameController.log(fallbackMessage);
                }
            } catch (Exception ex) {
            }
        }
        // Runs for every command, whether OK succeeded, failed or was not pressed, so the form
        // always returns to the game canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /**
     * Strips the two-byte big-endian checksum from the end of the input. Returns "" when the
     * checksum does not equal the rolling 16-bit hash of the decoded bytes, or when UTF-8 decoding
     * fails.
     */
    private static String decodeText(byte[] encoded) {
        int n = encoded.length - 2;
        byte[] decoded = new byte[n];
        byte[] key = {};
        for (int j = 0; j < n; j++) {
            decoded[j] = (byte) ((((encoded[j] & 0xFF) ^ ((j * 13) & 0xFF)) ^ (key[((j * 7) + 3) & 0x0F] & 0xFF))
                - (key[j & 0x0F] & 0xFF));
        }
        int hash = 0;
        for (int k = 0; k < n; k++) {
            hash = ((hash * 31) + (decoded[k] & 0xFF)) & 0xFFFF;
        }
        if (hash != (((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, n, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
