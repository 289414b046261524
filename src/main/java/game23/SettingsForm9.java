/*
 * Shows a form for a mode choice plus six numeric settings and persists them through RMS. The
 * static initializer prepares labels, keys and the int table, sets defaults and restores the saved
 * mode. loadSettings can then replace the numeric defaults with a stored record. The constructor
 * fills its widgets from these static values. commandAction parses them back, writes five ints and
 * one long in the order loadSettings reads them, and returns to the main screen on either command.
 */
package game23;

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

public class SettingsForm9 extends Form implements CommandListener {
    private ChoiceGroup modeChoice;
    private TextField gridWidthField, gridHeightField, mineCountField, timeLimitField, maxLivesField, delayField;
    private Command saveCommand;
    private static int[] intTable;
    private static int guard;
    private static String intTableSource;
    /**
     * Current settings, shared by every instance and used as the initial text of the fields.
     */
    public static int gridWidth;
    public static int gridHeight;
    public static int mineCount;
    public static int timeLimit;
    public static int maxLives;
    public static long delayMillis;
    /**
     * Kept apart from the numeric record, saved as an int under modeKey.
     */
    private static int selectedMode;
    private static String title;
    private static String modeLabel;
    private static String choice0;
    private static String choice2;
    private static String choice3;
    private static String choice4;
    private static String gridWidthTitle;
    private static String gridHeightTitle;
    private static String mineCountTitle;
    private static String timeLimitTitle;
    private static String maxLivesTitle;
    private static String delayTitle;
    private static String noteText;
    private static String saveLabel;
    private static String cancelLabel;
    private static String settingsKey;
    private static String modeKey;
    private static String autoLootKey;
    private static String message0;
    private static String message2;
    private static String messageOther;

    public SettingsForm9() {
        // title and the other labels are ready here because the static block runs at class
        // initialization, before any constructor.
        super(title);
        String label = modeLabel;
        int selected = intTable[0];
        // The array size and the four slot indices all come from the table; any slot not assigned
        // stays null.
        String[] choices = new String[intTable[1]];
        choices[intTable[2]] = choice2;
        choices[intTable[0]] = choice0;
        choices[intTable[3]] = choice3;
        choices[intTable[4]] = choice4;
        this.modeChoice = new ChoiceGroup(label, selected, choices, null);
        this.append(modeChoice);
        // All six fields share the maximum size intTable[5] and the constraints intTable[3].
        gridWidthField = new TextField(gridWidthTitle, String.valueOf(gridWidth), intTable[5], intTable[3]);
        this.append(gridWidthField);
        gridHeightField = new TextField(gridHeightTitle, String.valueOf(gridHeight), intTable[5], intTable[3]);
        this.append(gridHeightField);
        mineCountField = new TextField(mineCountTitle, String.valueOf(mineCount), intTable[5], intTable[3]);
        this.append(mineCountField);
        timeLimitField = new TextField(timeLimitTitle, String.valueOf(timeLimit), intTable[5], intTable[3]);
        this.append(timeLimitField);
        maxLivesField = new TextField(maxLivesTitle, String.valueOf(maxLives), intTable[5], intTable[3]);
        this.append(maxLivesField);
        delayField = new TextField(delayTitle, String.valueOf(delayMillis), intTable[5], intTable[3]);
        this.append(delayField);
        this.append(noteText);

        this.saveCommand = new Command(saveLabel, intTable[1], intTable[2]);
        this.addCommand(saveCommand);
        // This command is not kept; commandAction treats anything other than saveCommand as cancel
        // and only switches screens.
        this.addCommand(new Command(cancelLabel, intTable[6], intTable[2]));
        this.setCommandListener(this);

        // Restores the mode saved or loaded at class initialization, overriding the ChoiceGroup's
        // initial selection.
        modeChoice.setSelectedIndex(selectedMode, intTable[0] != 0);
    }

    static {
        // initIntTable reads intTableSource, so initStrings must run first, and both must finish
        // before the defaults and clampMode below.
        initStrings();
        initIntTable();
        gridWidth = intTable[8];
        gridHeight = intTable[9];
        mineCount = intTable[3];
        timeLimit = intTable[10];
        maxLives = intTable[11];
        delayMillis = 80L;
        selectedMode = clampMode(RMS.getInt(modeKey));
    }

    static void loadSettings() {
        if (guard != guard) {
            int i = guard;
        }
        byte[] data = RMS.getBytes(settingsKey);
        // A missing record leaves the defaults in place.
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            // Reads follow the exact write order, 5×4 + 8 = 28 bytes; a shorter record throws
            // EOFException part-way, leaving fields read so far updated and the rest unchanged.
            try {
                gridWidth = dis.readInt();
                gridHeight = dis.readInt();
                mineCount = dis.readInt();
                timeLimit = dis.readInt();
                maxLives = dis.readInt();
                delayMillis = dis.readLong();
                dis.close();
                bais.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static int clampMode(int mode) {
        if (guard != guard) {
            int i = guard;
        }
        // Accepts 0 through intTable[4] inclusive; if that entry held 3, an index of 2 stays 2
        // while -1 or 7 becomes 3.
        if (mode >= 0 && mode <= intTable[4]) {
            return mode;
        }
        return intTable[4];
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        title = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        choice2 = decodeString(new byte[]{});
        choice0 = decodeString(new byte[]{});
        choice3 = decodeString(new byte[]{});
        choice4 = decodeString(new byte[]{});
        gridWidthTitle = decodeString(new byte[]{});
        gridHeightTitle = decodeString(new byte[]{});
        mineCountTitle = decodeString(new byte[]{});
        timeLimitTitle = decodeString(new byte[]{});
        maxLivesTitle = decodeString(new byte[]{});
        delayTitle = decodeString(new byte[]{});
        noteText = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        settingsKey = decodeString(new byte[]{});
        modeKey = decodeString(new byte[]{});
        autoLootKey = decodeString(new byte[]{});
        message0 = decodeString(new byte[]{});
        message2 = decodeString(new byte[]{});
        messageOther = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }

    // Packs each group of four chars of the source string into one int.
    private static void initIntTable() {
        if (guard != guard) {
            int i = guard;
        }
        String source = intTableSource;
        intTable = new int[source.length() / 4];
        int idx = 0;
        while (idx < intTable.length) {
            intTable[idx] = (source.charAt(idx * 4) << 24) | (source.charAt(idx * 4 + 1) << 16) | (source.charAt(idx * 4 + 2) << 8) | source.charAt(idx * 4 + 3);
            idx++;
        }
    }

    @Override
    public void commandAction(Command command, Displayable screen) {
        if (guard != guard) {
            int i = guard;
        }
        // Only the save command persists anything; the other command falls through to the screen
        // switch.
        if (command == saveCommand) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                int selected = modeChoice.getSelectedIndex();
                // The mode is clamped and stored before any field is parsed, so a bad number in a
                // later field still keeps the new mode.
                selectedMode = clampMode(selected);
                RMS.putInt(modeKey, selectedMode);
                // parseInt throws NumberFormatException on blank or non-numeric text; the catch
                // then skips the later fields, the record and the mode actions, while fields
                // parsed earlier keep their new values.
                gridWidth = Integer.parseInt(gridWidthField.getString());
                gridHeight = Integer.parseInt(gridHeightField.getString());
                mineCount = Integer.parseInt(mineCountField.getString());
                timeLimit = Integer.parseInt(timeLimitField.getString());
                maxLives = Integer.parseInt(maxLivesField.getString());
                delayMillis = Long.parseLong(delayField.getString());
                dos.writeInt(gridWidth);
                dos.writeInt(gridHeight);
                dos.writeInt(mineCount);
                dos.writeInt(timeLimit);
                dos.writeInt(maxLives);
                dos.writeLong(delayMillis);
                // The record layout here must match the read order in loadSettings.
                RMS.putBytes(settingsKey, baos.toByteArray());
                dos.flush();
                baos.flush();
                // Branches test the raw index, not the clamped one, and the first match wins, so
                // an index such as -1 reaches the final else unless a table entry equals it.
                if (selected == 0) {
                    GameLoop.autoReturn = intTable[0] != 0;
                    RMS.putInt(autoLootKey, intTable[0]);
                    GameLoop.log(message0);
                } else if (selected == intTable[4]) {
                    GameLoop.autoReturn = intTable[2] != 0;
                    // This branch stores intTable[7] under autoLootKey and sets autoReturn from
                    // intTable[2], unlike the first branch.
                    RMS.putInt(autoLootKey, intTable[7]);
                    GameLoop.log(message2);
                } else if (selected == intTable[0]) {
                    GameLoop.cancelCurrent();
                } else if (selected == intTable[3]) {
                    GameLoop.resetScreen();
                } else {
                    GameLoop.log(messageOther);
                }
            } catch (Exception ignored) {
            }
        }
        // Runs for both commands, including after a swallowed parse failure.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
    private static String decodeString(final byte[] encoded) {
        if (guard != guard) {
            int i = guard;
        }
        // The last two input bytes form a big-endian checksum; the payload is everything before
        // them.
        int length = encoded.length - 2;
        final byte[] xorKey = {};
        final byte[] decoded = new byte[length];
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ xorKey[i * 7 + 3 & 0xF] & 0xFF) - (xorKey[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        }
        final int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }
}
