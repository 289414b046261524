/*
 * Settings screen that edits frame width, height, depth, count, delay and a save interval, plus a
 * mode choice, and persists them through RMS. The live values are static, so other code reads them
 * without an instance. The static block sets defaults and restores the mode, and loadSettings
 * later overwrites the frame fields from the stored record. The constructor fills its fields from
 * the current static values. commandAction parses them back, writes the mode and a binary record,
 * runs the action for the chosen mode and returns the display to the game canvas.
 */
package game13;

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

public class SettingsForm7 extends Form implements CommandListener {

    private static int unusedOp;
    private static String title;
    private static String groupLabel;
    private static String choice0;
    private static String choice2;
    private static String choice3;
    private static String choice4;
    private static String widthLabel;
    private static String heightLabel;
    private static String depthLabel;
    private static String countLabel;
    private static String delayLabel;
    private static String intervalLabel;
    private static String note;
    private static String saveLabel;
    private static String resetLabel;
    private static String settingsKey;
    private static String modeKey;
    private static String stateKey;
    private static String logAuto0;
    private static String logAuto1;
    private static String logOther;
    private static String numberData;

    /**
     * Filled by initNumbers from numberData. It supplies list sizes, choice slots, field limits,
     * command settings and default values.
     */
    private static int[] numberTable;

    /**
     * Index of the mode choice, passed through clampMode whenever it is read from storage or from
     * the form.
     */
    private static int selectedMode;

    public static int frameWidth;
    public static int frameHeight;
    public static int frameDepth;
    public static int frameCount;
    public static int frameDelay;
    public static long saveInterval;

    private ChoiceGroup modeGroup;
    private TextField widthField;
    private TextField heightField;
    private TextField depthField;
    private TextField countField;
    private TextField delayField;
    private TextField intervalField;
    private Command saveCommand;

    static {
        // initStrings must run first because initNumbers unpacks numberData, and the defaults
        // below index into the resulting table.
        initStrings();
        initNumbers();
        frameWidth = numberTable[8];
        frameHeight = numberTable[9];
        frameDepth = numberTable[3];
        frameCount = numberTable[10];
        frameDelay = numberTable[11];
        // These are defaults only; loadSettings replaces the frame values when a stored record
        // exists.
        saveInterval = 80L;
        // A stored mode outside the allowed range is replaced by the upper bound rather than
        // rejected.
        selectedMode = clampMode(RMS.readInt(modeKey));
    }

    public SettingsForm7() {
        super(title);
        String label = groupLabel;
        int choiceType = numberTable[0];
        // The list length and the slot for each label come from numberTable, so the on-screen
        // order follows those entries rather than the order of these statements.
        String[] list = new String[numberTable[1]];
        list[numberTable[2]] = choice2;
        list[numberTable[0]] = choice0;
        list[numberTable[3]] = choice3;
        list[numberTable[4]] = choice4;
        this.append(this.modeGroup = new ChoiceGroup(label, choiceType, list,
                null));
        // Each field shows the current static value as text. All six fields share the same maximum
        // size and input constraints from numberTable.
        this.append(this.widthField = new TextField(widthLabel,
                "" + SettingsForm7.frameWidth, numberTable[5],
                numberTable[3]));
        this.append(this.heightField = new TextField(heightLabel,
                "" + SettingsForm7.frameHeight, numberTable[5],
                numberTable[3]));
        this.append(this.depthField = new TextField(depthLabel,
                "" + SettingsForm7.frameDepth, numberTable[5],
                numberTable[3]));
        this.append(this.countField = new TextField(countLabel,
                "" + SettingsForm7.frameCount, numberTable[5],
                numberTable[3]));
        this.append(this.delayField = new TextField(delayLabel,
                "" + SettingsForm7.frameDelay, numberTable[5],
                numberTable[3]));
        this.append(this.intervalField = new TextField(intervalLabel,
                "" + SettingsForm7.saveInterval, numberTable[5],
                numberTable[3]));
        this.append(note);
        this.addCommand(this.saveCommand = new Command(saveLabel,
                numberTable[1], numberTable[2]));
        // No reference to the reset command is kept. commandAction handles any command other than
        // save by only returning to the game canvas.
        this.addCommand(new Command(resetLabel, numberTable[6], numberTable[2]));
        this.setCommandListener(this);
        // Opens the form on the last stored mode.
        this.modeGroup.setSelectedIndex(
                SettingsForm7.selectedMode, numberTable[0] != 0);
    }

    static void loadSettings() {
        if (SettingsForm7.unusedOp != SettingsForm7.unusedOp)
            SettingsForm7.unusedOp = SettingsForm7.unusedOp;
        byte[] data;
        // With no stored record the static defaults stay in effect.
        if ((data = RMS.readBytes(settingsKey)) != null) {
            ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
            DataInputStream dataInput = new DataInputStream(byteInput);
            // Reads five ints and then one long, 28 bytes in the order commandAction writes them.
            // A short or broken record stops at the failing read, leaving earlier fields updated
            // and later ones at their previous values.
            try {
                SettingsForm7.frameWidth = dataInput.readInt();
                SettingsForm7.frameHeight = dataInput.readInt();
                SettingsForm7.frameDepth = dataInput.readInt();
                SettingsForm7.frameCount = dataInput.readInt();
                SettingsForm7.frameDelay = dataInput.readInt();
                SettingsForm7.saveInterval = dataInput.readLong();
                dataInput.close();
                byteInput.close();
            } catch (Exception anyException) {
            }
        }
    }

    private static int clampMode(final int i) {
        if (SettingsForm7.unusedOp != SettingsForm7.unusedOp)
            SettingsForm7.unusedOp = SettingsForm7.unusedOp;
        // Out-of-range input maps to the upper bound, so both -1 and a too-large index give
        // numberTable[4].
        return (i >= 0 && i <= numberTable[4])
                ? i
                : numberTable[4];
    }

    private static void initStrings() {
        if (SettingsForm7.unusedOp != SettingsForm7.unusedOp)
            SettingsForm7.unusedOp = SettingsForm7.unusedOp;
        SettingsForm7.title = decodeString(new byte[0]);
        SettingsForm7.groupLabel = decodeString(new byte[0]);
        SettingsForm7.choice2 = decodeString(new byte[0]);
        SettingsForm7.choice0 = decodeString(new byte[0]);
        SettingsForm7.choice3 = decodeString(new byte[0]);
        SettingsForm7.choice4 = decodeString(new byte[0]);
        SettingsForm7.widthLabel = decodeString(new byte[0]);
        SettingsForm7.heightLabel = decodeString(new byte[0]);
        SettingsForm7.depthLabel = decodeString(new byte[0]);
        SettingsForm7.countLabel = decodeString(new byte[0]);
        SettingsForm7.delayLabel = decodeString(new byte[0]);
        SettingsForm7.intervalLabel = decodeString(new byte[0]);
        SettingsForm7.note = decodeString(new byte[0]);
        SettingsForm7.saveLabel = decodeString(new byte[0]);
        SettingsForm7.resetLabel = decodeString(new byte[0]);
        SettingsForm7.settingsKey = decodeString(new byte[0]);
        SettingsForm7.modeKey = decodeString(new byte[0]);
        SettingsForm7.stateKey = decodeString(new byte[0]);
        SettingsForm7.logAuto0 = decodeString(new byte[0]);
        SettingsForm7.logAuto1 = decodeString(new byte[0]);
        SettingsForm7.logOther = decodeString(new byte[0]);
        SettingsForm7.numberData = decodeString(new byte[0]);
    }

    private static void initNumbers() {
        if (SettingsForm7.unusedOp != SettingsForm7.unusedOp) {
            SettingsForm7.unusedOp = SettingsForm7.unusedOp;
        }
        final String s;
        final int n = ((s = SettingsForm7.numberData).length()) / 4;
        SettingsForm7.numberTable = new int[n];
        // Every four chars are packed into one int, high byte first.
        for (int i = 0; i < n; ++i) {
            SettingsForm7.numberTable[i] = (((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)) | (s.charAt(i * 4 + 2) << 8)) | s.charAt(i * 4 + 3);
        }
    }

    @Override
    public void commandAction(final Command command, final Displayable displayable) {
        if (SettingsForm7.unusedOp != SettingsForm7.unusedOp) {
            SettingsForm7.unusedOp = SettingsForm7.unusedOp;
        }
        if (command == this.saveCommand) {
            final ByteArrayOutputStream byteArrayOutputStream;
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream = new ByteArrayOutputStream());
            try {
                final int modeIndex;
                // The mode is clamped and stored before any text is parsed, so a parse failure
                // below still keeps the new mode.
                SettingsForm7.selectedMode = clampMode(modeIndex = this.modeGroup.getSelectedIndex());
                RMS.writeInt(SettingsForm7.modeKey,SettingsForm7.selectedMode);
                // A non-numeric field throws NumberFormatException, caught below. That skips the
                // remaining parsing, the record write and the mode action, while fields parsed
                // before it keep their new values.
                SettingsForm7.frameWidth = Integer.parseInt(this.widthField.getString());
                SettingsForm7.frameHeight = Integer.parseInt(this.heightField.getString());
                SettingsForm7.frameDepth = Integer.parseInt(this.depthField.getString());
                SettingsForm7.frameCount = Integer.parseInt(this.countField.getString());
                SettingsForm7.frameDelay = Integer.parseInt(this.delayField.getString());
                SettingsForm7.saveInterval = Long.parseLong(this.intervalField.getString());
                dataOutputStream.writeInt(SettingsForm7.frameWidth);
                dataOutputStream.writeInt(SettingsForm7.frameHeight);
                dataOutputStream.writeInt(SettingsForm7.frameDepth);
                dataOutputStream.writeInt(SettingsForm7.frameCount);
                dataOutputStream.writeInt(SettingsForm7.frameDelay);
                dataOutputStream.writeLong(SettingsForm7.saveInterval);
                // DataOutputStream writes straight through to the byte array, so the array already
                // holds all 28 bytes before the flush calls.
                RMS.writeBytes(SettingsForm7.settingsKey,
                        byteArrayOutputStream.toByteArray());
                dataOutputStream.flush();
                byteArrayOutputStream.flush();
                // These tests use the raw selected index, not the clamped selectedMode, and run in
                // this order; the first match wins.
                if (modeIndex == 0) {
                    GameEngine.autoSell = (numberTable[0] != 0);
                    // Alongside the auto-sell flag, a state value is stored under stateKey.
                    RMS.writeInt(SettingsForm7.stateKey, numberTable[0]);
                    GameEngine.logMessage(SettingsForm7.logAuto0);
                } else if (modeIndex == numberTable[4]) {
                    GameEngine.autoSell = (numberTable[2] != 0);
                    RMS.writeInt(SettingsForm7.stateKey, numberTable[7]);
                    GameEngine.logMessage(SettingsForm7.logAuto1);
                } else if (modeIndex == numberTable[0]) {
                    GameEngine.closeCurrentForm();
                } else if (modeIndex == numberTable[3]) {
                    GameEngine.reset();
                } else {
                    GameEngine.logMessage(SettingsForm7.logOther);
                }
            } catch (Exception anyException2) {
            }
        }
        // Reached for every command, including after a caught exception, so the form hands the
        // display back to the game canvas.
        final Display display;
        (display = Display.getDisplay(GameMidlet.instance))
                .setCurrent(GameCanvas.listener);
    }

    private static String decodeString(final byte[] encoded) {
        if (SettingsForm7.unusedOp != SettingsForm7.unusedOp) {
            SettingsForm7.unusedOp = SettingsForm7.unusedOp;
        }
        final int n;
        final byte[] decoded = new byte[n = encoded.length - 2];
        final byte[] key;
        final byte[] mixKey = key = new byte[0];
        for (int i = 0; i < n; ++i) {
            decoded[i] = (byte) (
                    ((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (mixKey[(i * 7 + 3 & 0xF)] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        // The last two bytes hold a 16-bit checksum of the decoded text.
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = n2 * 31 + (decoded[j] & 0xFF) & 65535;
        }
        // On a trailer mismatch the result is an empty string, which gives a blank label or, for
        // numberData, an empty table.
        if (n2 != ((encoded[n] & 0xFF) << 8 | (encoded[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, n, "UTF-8");
        } catch (Exception anyException) {
            return "";
        }
    }
}
