/*
 * Holds shared layout and timing settings as public statics and offers a form to edit them. The
 * static initializer fills the labels and the int table, seeds the settings from that table and
 * restores the chosen mode index from the record store. The constructor builds a choice group and
 * six numeric text fields, each showing the current value. On the OK command, commandAction parses
 * the fields and writes five ints and one long to the record store, in the same order loadSettings
 * reads them back. It then acts on the chosen mode, and after any command it shows the game canvas
 * again.
 */
package game4;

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

public class SettingsForm8 extends Form implements CommandListener {

    /**
     * Shared settings with defaults from the static initializer; loadSettings and the OK command
     * overwrite them.
     */
    public static int marginSize;
    public static int lineSpacing;
    public static long timeoutMillis;
    public static int columnCount;
    public static int cellSize;
    public static int rowCount;

    private Command okCommand;
    private ChoiceGroup modeChoice;
    private TextField rowsField;
    private TextField columnsField;
    private TextField cellSizeField;
    private TextField marginField;
    private TextField spacingField;
    private TextField timeoutField;

    /**
     * Last chosen mode, kept between 0 and intTable[4] by clampMode and persisted under
     * modeStoreKey.
     */
    private static int modeIndex;
    private static String formTitle;
    private static String modeTitle;
    private static String choiceLabelC;
    private static String choiceLabelA;
    private static String choiceLabelB;
    private static String choiceLabelD;
    private static String rowsLabel;
    private static String columnsLabel;
    private static String cellSizeLabel;
    private static String marginLabel;
    private static String spacingLabel;
    private static String timeoutLabel;
    private static String helpText;
    private static String okLabel;
    private static String cancelLabel;
    private static String settingsStoreKey;
    private static String modeStoreKey;
    private static String modeValueKey;
    private static String firstActionMessage;
    private static String secondActionMessage;
    private static String defaultMessage;
    private static int opaqueGuard;
    /**
     * Decoded text whose characters are packed four per entry into intTable; most numeric
     * constants in this class are read from that table.
     */
    private static String intTableSource;
    private static int[] intTable;

    static {
        // Order matters: labels, keys and the table source must exist before buildIntTable runs,
        // and both must finish before intTable or modeStoreKey are read below.
        initStrings();
        buildIntTable();
        rowCount = intTable[8];
        columnCount = intTable[9];
        cellSize = intTable[3];
        marginSize = intTable[10];
        lineSpacing = intTable[11];
        // Unlike the other defaults, the timeout default is a literal rather than a table entry.
        timeoutMillis = 80L;
        // A stored value outside the allowed range is replaced by intTable[4], the top allowed
        // index.
        modeIndex = clampMode(RMS.loadInt(modeStoreKey));
    }

    public SettingsForm8() {
        super(formTitle);
        // The array holds intTable[1] entries, filled at four table-chosen positions; modeIndex is
        // later selected by position, so the count and the positions must agree with clampMode's
        // range.
        String[] choiceLabels = new String[intTable[1]];
        choiceLabels[intTable[2]] = choiceLabelC;
        choiceLabels[intTable[0]] = choiceLabelA;
        choiceLabels[intTable[3]] = choiceLabelB;
        choiceLabels[intTable[4]] = choiceLabelD;
        this.append(modeChoice = new ChoiceGroup(modeTitle, intTable[0], choiceLabels, null));
        // Each field starts with its current static as text, with maximum size intTable[5] and
        // input constraints intTable[3].
        this.append(rowsField = new TextField(rowsLabel, String.valueOf(rowCount), intTable[5], intTable[3]));
        this.append(
                columnsField =
                        new TextField(columnsLabel, String.valueOf(columnCount), intTable[5], intTable[3]));
        this.append(
                cellSizeField =
                        new TextField(cellSizeLabel, String.valueOf(cellSize), intTable[5], intTable[3]));
        this.append(
                marginField =
                        new TextField(marginLabel, String.valueOf(marginSize), intTable[5], intTable[3]));
        this.append(
                spacingField =
                        new TextField(spacingLabel, String.valueOf(lineSpacing), intTable[5], intTable[3]));
        this.append(
                timeoutField =
                        new TextField(
                                timeoutLabel, String.valueOf(timeoutMillis), intTable[5], intTable[3]));
        this.append(helpText);
        // Only okCommand is kept, because commandAction compares against it; the second command
        // simply falls through to restoring the display.
        this.addCommand(okCommand = new Command(okLabel, intTable[1], intTable[2]));
        this.addCommand(new Command(cancelLabel, intTable[6], intTable[2]));
        this.setCommandListener(this);
        modeChoice.setSelectedIndex(modeIndex, intTable[0] != 0);
    }

    /**
     * Restores the six settings in the order commandAction writes them: five ints, then one long.
     * With no stored record nothing changes. If reading fails partway, the values read before the
     * failure keep their new contents and the rest stay as they were.
     */
    static void loadSettings() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        byte[] data = RMS.loadBytes(settingsStoreKey);
        if (data == null) {
            return;
        } else {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(byteStream);
            try {
                rowCount = in.readInt();
                columnCount = in.readInt();
                cellSize = in.readInt();
                marginSize = in.readInt();
                lineSpacing = in.readInt();
                timeoutMillis = in.readLong();
                in.close();
                byteStream.close();
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Values from 0 to intTable[4] pass through unchanged; any other value, including a negative
     * one, becomes intTable[4]. If that bound were 3, inputs 2, 5 and -1 would give 2, 3 and 3.
     */
    private static int clampMode(int mode) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        return mode >= 0 && mode <= intTable[4] ? mode : intTable[4];
    }

    /**
     * Sets every label, record-store key and message, plus intTableSource, which buildIntTable
     * needs next.
     */
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        formTitle = decodeString(new byte[]{});
        modeTitle = decodeString(new byte[]{});
        choiceLabelC = decodeString(new byte[]{});
        choiceLabelA = decodeString(new byte[]{});
        choiceLabelB = decodeString(new byte[]{});
        choiceLabelD = decodeString(new byte[]{});
        rowsLabel = decodeString(new byte[]{});
        columnsLabel = decodeString(new byte[]{});
        cellSizeLabel = decodeString(new byte[]{});
        marginLabel = decodeString(new byte[]{});
        spacingLabel = decodeString(new byte[]{});
        timeoutLabel = decodeString(new byte[]{});
        helpText = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        settingsStoreKey = decodeString(new byte[]{});
        modeStoreKey = decodeString(new byte[]{});
        modeValueKey = decodeString(new byte[]{});
        firstActionMessage = decodeString(new byte[]{});
        secondActionMessage = decodeString(new byte[]{});
        defaultMessage = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded source into one int.
    private static void buildIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        String source = intTableSource;
        int count;
        // Characters beyond a multiple of four are ignored; a 10-character source gives 2 entries.
        intTable = new int[count = source.length() / 4];
        for (int index = 0; index < count; ++index) {
            // The first char of each group fills the top byte: chars 0x01, 0x02, 0x03, 0x04 give
            // 0x01020304.
            intTable[index] =
                    source.charAt(index * 4) << 24
                            | source.charAt(index * 4 + 1) << 16
                            | source.charAt(index * 4 + 2) << 8
                            | source.charAt(index * 4 + 3);
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        if (command == okCommand) {
            OutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            try {
                // The raw selection drives the branch below, while only the clamped value is
                // stored.
                int selectedIndex = modeChoice.getSelectedIndex();
                modeIndex = clampMode(selectedIndex);
                RMS.saveInt(modeStoreKey, modeIndex);
                // The mode is already saved by now. A field that fails to parse throws into the
                // empty catch: settings parsed before it stay changed, later ones keep their old
                // values and no settings record is written.
                rowCount = Integer.parseInt(rowsField.getString());
                columnCount = Integer.parseInt(columnsField.getString());
                cellSize = Integer.parseInt(cellSizeField.getString());
                marginSize = Integer.parseInt(marginField.getString());
                lineSpacing = Integer.parseInt(spacingField.getString());
                timeoutMillis = Long.parseLong(timeoutField.getString());
                out.writeInt(rowCount);
                out.writeInt(columnCount);
                out.writeInt(cellSize);
                out.writeInt(marginSize);
                out.writeInt(lineSpacing);
                out.writeLong(timeoutMillis);
                // DataOutputStream passes each write straight to the byte buffer, so the array
                // already holds all 28 bytes (5 × 4 + 8) before the flush calls.
                RMS.saveBytes(settingsStoreKey, ((ByteArrayOutputStream) buffer).toByteArray());
                out.flush();
                buffer.flush();
                // Branches are tested in order: 0, then intTable[4], intTable[0] and intTable[3].
                // If two of these are equal, the earlier branch wins. Any other index only logs
                // defaultMessage.
                if (selectedIndex == 0) {
                    GameController.debugOn = intTable[0] != 0;
                    RMS.saveInt(modeValueKey, intTable[0]);
                    GameController.logMessage(firstActionMessage);
                } else if (selectedIndex == intTable[4]) {
                    GameController.debugOn = intTable[2] != 0;
                    RMS.saveInt(modeValueKey, intTable[7]);
                    GameController.logMessage(secondActionMessage);
                } else if (selectedIndex == intTable[0]) {
                    GameController.resetScreen();
                } else if (selectedIndex == intTable[3]) {
                    GameController.resetScreen2();
                } else {
                    GameController.logMessage(defaultMessage);
                }
            } catch (Exception e) {
            }
        }
        // Runs for both commands and also after a caught exception, so the form always gives way
        // to the canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Decodes an obfuscated UTF-8 string; yields an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // The last two bytes hold the checksum, so the input needs at least two bytes.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        // Each byte is XORed with a position term (index × 13) and one key byte, then a second key
        // byte is subtracted, all modulo 256; key positions wrap every 16.
        for (int index = 0; index < length; ++index) {
            decoded[index] =
                    (byte)
                            (((data[index] & 255)
                                                    ^ (index * 13 & 255)
                                                    ^ (key[(index * 7 + 3) & 15] & 255))
                                            - (key[index & 15] & 255)
                                    & 255);
        }
        int hash = 0;
        for (int index = 0; index < length; ++index) {
            // Base-31 polynomial hash kept to 16 bits; decoded bytes 1 and 2 give 1 × 31 + 2 = 33.
            hash = (hash * 31 + (decoded[index] & 255)) & '\uffff';
        }
        // The two trailing bytes form the expected hash, high byte first.
        int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
        if (hash != expected) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                // An unsupported encoding also yields the empty string.
                return "";
            }
        }
    }
}
