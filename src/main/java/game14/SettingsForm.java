/*
 * Edits five GameLoop settings through text fields, filled in from the current values when the
 * form is built. OK parses each field back, using a fallback when the text is not a number, and
 * stores the results in GameLoop. It then saves them as one semicolon-separated record under
 * storageKey through RMS and logs saveEvent. Every command, OK or not, returns the display to
 * GridCanvas.instance. The static block decodes the labels and the int table that supplies command
 * types, priorities, field sizes, constraints and fallbacks.
 */
package game14;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Form for editing numeric settings, which are stored when confirmed.
 */
public final class SettingsForm extends Form implements CommandListener {
    private final Command cancelCommand;
    /**
     * Each field is paired with one GameLoop value: xField with entryIndex, yField with
     * connectionRetries, widthField with entryKind, heightField with difficulty, speedField with
     * emCount.
     */
    private final TextField widthField;
    private final TextField heightField;
    private final TextField speedField;

    private static String formTitle;
    private static String okLabel;
    private static String cancelLabel;
    private static String xLabel;
    private static String yLabel;
    private static String widthLabel;
    private static String heightLabel;
    private static String speedLabel;
    private static String storageKey;
    private static String saveEvent;

    private final TextField xField;
    private final TextField yField;

    /**
     * commandAction tells this command apart by identity; any other command only closes the form.
     */
    private final Command okCommand;
    private static int[] intTable;
    private static String intTableData;
    private static int opaqueFlag;

    static {
        // initStrings must come first, since initIntTable reads the intTableData it sets.
        initStrings();
        initIntTable();
    }

    public SettingsForm() {
        super(formTitle);
        // Command takes label, command type and priority, so entries 0–3 serve as types and
        // priorities here.
        this.okCommand = new Command(okLabel, intTable[0], intTable[1]);
        this.cancelCommand = new Command(cancelLabel, intTable[2], intTable[3]);
        // TextField takes label, initial text, maximum size and constraints; in MIDP the
        // constructor throws if the initial text is longer than the maximum size, so the stored
        // value must fit intTable[4] or intTable[0] characters.
        this.append(this.xField = new TextField(xLabel, toStringOrEmpty(GameLoop.entryIndex), intTable[4], intTable[3]));
        this.append(this.yField = new TextField(yLabel, toStringOrEmpty(GameLoop.connectionRetries), intTable[4], intTable[3]));
        this.append(this.widthField = new TextField(widthLabel, toStringOrEmpty(GameLoop.entryKind), intTable[0], intTable[3]));
        this.append(this.heightField = new TextField(heightLabel, toStringOrEmpty(GameLoop.difficulty), intTable[0], intTable[3]));
        this.append(this.speedField = new TextField(speedLabel, toStringOrEmpty(GameLoop.emCount), intTable[4], intTable[3]));
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
    }

    private static int parseField(TextField field, int fallback) {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;

        try {
            // Any failure, including empty text, letters or a number too large for int, yields the
            // fallback; " 12 " parses as 12 after trimming.
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String toStringOrEmpty(int value) {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        // Negative values show as an empty field, so -1 becomes "" and 0 becomes "0"; saving an
        // empty field later gives the fallback intTable[5].
        return value >= 0 ? String.valueOf(value) : "";
    }

    // Packs every four characters of intTableData into one int.
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        String data = intTableData;
        int count = data.length() / 4;
        intTable = new int[count];

        for (int i = 0; i < count; ++i) {
            // Same packing as in ConnectTask: four chars per int, extra chars dropped.
            intTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        formTitle = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        xLabel = decodeString(new byte[]{13, -65, 41, -54, 115, 20, -94, -24, 7, -58, -46, -107, -97, 47, -120, 0, -4, 90, -39, 57, 51, 117, -40, -103, 75, 111, -67});
        yLabel = decodeString(new byte[]{0, 116, -103, 33, 3, 100, -38, -81, 45, -22, -64, 79, -100, 122, -39, -36, -5, 90, 106, -12, 98, 103, -49, -128, 50, -58, 19, 123, 10, 28});
        widthLabel = decodeString(new byte[]{});
        heightLabel = decodeString(new byte[]{});
        speedLabel = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        saveEvent = decodeString(new byte[]{});
        intTableData = decodeString(new byte[]{});
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        // Same decoder as in ConnectTask, with two trailing checksum bytes and "" returned on
        // mismatch.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte) ((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int hash = 0;

        for (int i = 0; i < length; ++i) {
            hash = hash * 31 + (decoded[i] & 255) & '\uffff';
        }

        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (hash != expected) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        if (command == this.okCommand) {
            // The fields are parsed in form order; entryIndex, connectionRetries and entryKind
            // share the fallback intTable[5].
            GameLoop.entryIndex = parseField(this.xField, intTable[5]);
            GameLoop.connectionRetries = parseField(this.yField, intTable[5]);
            GameLoop.entryKind = parseField(this.widthField, intTable[5]);
            // difficulty never goes below intTable[1]: a lower or unreadable entry is raised to
            // it.
            GameLoop.difficulty = Math.max(intTable[1], parseField(this.heightField, intTable[1]));
            GameLoop.emCount = parseField(this.speedField, intTable[6]);
            // entryCount is reset to intTable[6] whatever was typed, and intTable[6] is also the
            // emCount fallback.
            GameLoop.entryCount = intTable[6];
            String data;
            // The record is "0;" then entryIndex, connectionRetries, entryKind, difficulty and
            // emCount joined by ";", so the values 3, 2, 1, 4, 5 give "0;3;2;1;4;5".
            RMS.save(storageKey, data = "0;" + GameLoop.entryIndex + ";" + GameLoop.connectionRetries + ";" + GameLoop.entryKind + ";" + GameLoop.difficulty + ";" + GameLoop.emCount);
            GameLoop.log(saveEvent);
        }

        // Runs for OK and Cancel alike, after any saving.
        Display.getDisplay(GameMidlet.instance).setCurrent(GridCanvas.instance);
    }
}
