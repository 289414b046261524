/*
 * Holds the game's settings as public static fields, shows them in one LCDUI form, and stores them
 * as a single record through RMS. The static initializer decodes the label strings and the integer
 * table first, then gives every setting its default. loadSettings overwrites those defaults from
 * the stored record and only then builds the form, whose constructor copies the current statics
 * into its widgets. On the save command, commandAction parses and checks the widgets, writes them
 * back to the statics, serializes them in a fixed field order and returns to the game canvas. Any
 * other command returns without copying. containsName matches a string against the comma-separated
 * player name setting.
 */
package game7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm3 extends Form implements CommandListener
{
    /**
     * Single form, created only at the end of loadSettings; it stays null before that call.
     */
    private static SettingsForm3 instance;
    private final TextField countField;
    public static int countValue;
    private final ChoiceGroup modeChoice;
    /**
     * Set from the low bit of the value the mode choice maps to. It decides whether the cols and
     * rows fields are parsed and range-checked on save.
     */
    public static boolean autoStart;
    private final TextField colsField;
    public static int colsValue;
    private final TextField rowsField;
    public static int rowsValue;
    private final TextField timeField;
    public static int timeLimit;
    private final TextField nameField;
    public static String playerName;
    private final TextField widthField;
    public static int widthValue;
    private final TextField heightField;
    /**
     * Edited through heightField; there is no field of its own name.
     */
    public static int hpValue;
    private final TextField depthField;
    public static int depthValue;
    private final TextField levelListField;
    public static String levelList;
    /**
     * First number of levelList after a successful parse, or table entry 14 when the list yields
     * none. It is stored in the record but has no widget on the form.
     */
    private static int levelCount;
    private final TextField speedField;
    /**
     * Edited through speedField; on save it is reset to table entry 14 unless Session accepts it.
     */
    public static short startLevel;
    private final ChoiceGroup controlChoice;
    /**
     * Shown and edited by controlChoice, while controlIndex below belongs to cameraChoice.
     */
    public static byte modeIndex;
    private final ChoiceGroup cameraChoice;
    public static byte controlIndex;
    /**
     * A field initializer runs after super() and before the constructor body, so the static label
     * and table are already set by the static block. The widget is placed with insert() rather
     * than append().
     */
    private final TextField dropField = new TextField(SettingsForm3.dropLabel, String.valueOf(SettingsForm3.dropRate), SettingsForm3.numberTable[2], SettingsForm3.numberTable[2]);
    public static byte dropRate;
    private final ChoiceGroup inputChoice;
    public static byte inputIndex;
    private final ChoiceGroup difficultyChoice;
    public static byte difficultyIndex;
    private final ChoiceGroup vibrateChoice;
    public static boolean vibrateEnabled;
    private final TextField volumeField;
    /**
     * Clamped to table entry 7 on save when the save goes through.
     */
    public static byte volumeValue;
    private final ChoiceGroup optionsChoice;
    /**
     * flagOne, flagTwo and flagThree are positions 0, 1 and 2 of optionsChoice, read and written
     * by table index.
     */
    public static boolean flagOne;
    public static boolean flagTwo;
    public static boolean flagThree;
    private final Command saveCommand;
    /**
     * Every size, index, constraint, command type and default in the class comes from this table,
     * so reordering its entries changes every use at once.
     */
    private static int[] numberTable;
    static 
    {
        // initStrings has to run first because it sets numberData, which initNumberTable reads.
        // The defaults below then depend on the table.
        initStrings();
        initNumberTable();
        SettingsForm3.autoStart = (SettingsForm3.numberTable[0] != 0);
        SettingsForm3.playerName = "";
        SettingsForm3.widthValue = SettingsForm3.numberTable[15];
        SettingsForm3.hpValue = SettingsForm3.numberTable[16];
        SettingsForm3.depthValue = SettingsForm3.numberTable[14];
        SettingsForm3.levelCount = SettingsForm3.numberTable[14];
        SettingsForm3.levelList = "-1";
        SettingsForm3.timeLimit = SettingsForm3.numberTable[17];
        SettingsForm3.colsValue = SettingsForm3.numberTable[14];
        SettingsForm3.rowsValue = SettingsForm3.numberTable[14];
        SettingsForm3.startLevel = (short)SettingsForm3.numberTable[14];
        SettingsForm3.controlIndex = (byte)SettingsForm3.numberTable[0];
        SettingsForm3.dropRate = (byte)SettingsForm3.numberTable[9];
        SettingsForm3.countValue = SettingsForm3.numberTable[18];
        SettingsForm3.modeIndex = (byte)SettingsForm3.numberTable[2];
        SettingsForm3.inputIndex = (byte)SettingsForm3.numberTable[1];
        SettingsForm3.difficultyIndex = (byte)SettingsForm3.numberTable[0];
        SettingsForm3.vibrateEnabled = (SettingsForm3.numberTable[0] != 0);
        SettingsForm3.volumeValue = (byte)SettingsForm3.numberTable[0];
        SettingsForm3.flagOne = (SettingsForm3.numberTable[0] != 0);
        SettingsForm3.flagTwo = (SettingsForm3.numberTable[1] != 0);
        SettingsForm3.flagThree = (SettingsForm3.numberTable[0] != 0);
    }

    /**
     * Builds every widget from the current static values, so it must run after loadSettings has
     * read the record. The form keeps these widgets for its whole life, and they are never
     * refilled from the statics afterwards.
     */
    private SettingsForm3()
    {
        super(SettingsForm3.formTitle);
        // created here but placed on the form later through insert()
        this.countField = new TextField(SettingsForm3.countLabel, String.valueOf(SettingsForm3.countValue), SettingsForm3.numberTable[2], SettingsForm3.numberTable[2]);
        // Two-entry list whose selected position maps back to autoStart in commandAction.
        final String[] modeItems = new String[SettingsForm3.numberTable[2]];
        modeItems[SettingsForm3.numberTable[0]] = SettingsForm3.modeOne;
        modeItems[SettingsForm3.numberTable[1]] = SettingsForm3.modeTwo;
        this.modeChoice = new ChoiceGroup(SettingsForm3.modeTitle, SettingsForm3.numberTable[1], modeItems, null);
        this.append(this.modeChoice);
        this.colsField = new TextField(SettingsForm3.colsLabel, String.valueOf(SettingsForm3.colsValue), SettingsForm3.numberTable[2], SettingsForm3.numberTable[2]);
        this.append(this.colsField);
        this.rowsField = new TextField(SettingsForm3.rowsLabel, String.valueOf(SettingsForm3.rowsValue), SettingsForm3.numberTable[2], SettingsForm3.numberTable[2]);
        this.append(this.rowsField);
        this.timeField = new TextField(SettingsForm3.timeLabel, String.valueOf(SettingsForm3.timeLimit), SettingsForm3.numberTable[3], SettingsForm3.numberTable[2]);
        this.append(this.timeField);
        this.nameField = new TextField(SettingsForm3.nameLabel, SettingsForm3.playerName, SettingsForm3.numberTable[4], SettingsForm3.numberTable[0]);
        this.append(this.nameField);
        this.widthField = new TextField(SettingsForm3.widthLabel, String.valueOf(SettingsForm3.widthValue), SettingsForm3.numberTable[5], SettingsForm3.numberTable[2]);
        this.append(this.widthField);
        this.heightField = new TextField(SettingsForm3.heightLabel, String.valueOf(SettingsForm3.hpValue), SettingsForm3.numberTable[5], SettingsForm3.numberTable[2]);
        this.append(this.heightField);
        this.depthField = new TextField(SettingsForm3.depthLabel, String.valueOf(SettingsForm3.depthValue), SettingsForm3.numberTable[5], SettingsForm3.numberTable[2]);
        this.append(this.depthField);
        this.levelListField = new TextField(SettingsForm3.levelListLabel, SettingsForm3.levelList, SettingsForm3.numberTable[6], SettingsForm3.numberTable[0]);
        this.append(this.levelListField);
        this.speedField = new TextField(SettingsForm3.speedLabel, String.valueOf(SettingsForm3.startLevel), SettingsForm3.numberTable[5], SettingsForm3.numberTable[2]);
        this.append(this.speedField);
        // Array length is table entry 7, and it is filled at the positions given by entries 0, 1,
        // 2, 5, 8 and 9.
        final String[] controlItems = new String[SettingsForm3.numberTable[7]];
        controlItems[SettingsForm3.numberTable[0]] = SettingsForm3.controlZero;
        controlItems[SettingsForm3.numberTable[1]] = SettingsForm3.controlOne;
        controlItems[SettingsForm3.numberTable[2]] = SettingsForm3.controlTwo;
        controlItems[SettingsForm3.numberTable[5]] = SettingsForm3.controlThree;
        controlItems[SettingsForm3.numberTable[8]] = SettingsForm3.controlFour;
        controlItems[SettingsForm3.numberTable[9]] = SettingsForm3.controlFive;
        this.controlChoice = new ChoiceGroup(SettingsForm3.controlTitle, SettingsForm3.numberTable[1], controlItems, null);
        this.append(this.controlChoice);
        final String[] cameraItems = new String[SettingsForm3.numberTable[5]];
        cameraItems[SettingsForm3.numberTable[0]] = SettingsForm3.optionAlpha;
        cameraItems[SettingsForm3.numberTable[1]] = SettingsForm3.optionBeta;
        cameraItems[SettingsForm3.numberTable[2]] = SettingsForm3.optionGamma;
        this.cameraChoice = new ChoiceGroup(SettingsForm3.cameraTitle, SettingsForm3.numberTable[1], cameraItems, null);
        this.append(this.cameraChoice);
        final String[] inputItems = new String[SettingsForm3.numberTable[2]];
        inputItems[SettingsForm3.numberTable[0]] = SettingsForm3.optionBeta;
        inputItems[SettingsForm3.numberTable[1]] = SettingsForm3.optionAlpha;
        this.inputChoice = new ChoiceGroup(SettingsForm3.inputTitle, SettingsForm3.numberTable[1], inputItems, null);
        this.append(this.inputChoice);
        final String[] optionItems = new String[SettingsForm3.numberTable[5]];
        optionItems[SettingsForm3.numberTable[0]] = SettingsForm3.optionOff;
        optionItems[SettingsForm3.numberTable[1]] = SettingsForm3.optionOn;
        optionItems[SettingsForm3.numberTable[2]] = SettingsForm3.optionAuto;
        this.optionsChoice = new ChoiceGroup(SettingsForm3.optionsTitle, SettingsForm3.numberTable[2], optionItems, null);
        this.append(this.optionsChoice);
        final String[] difficultyItems = new String[SettingsForm3.numberTable[2]];
        difficultyItems[SettingsForm3.numberTable[0]] = SettingsForm3.difficultyEasy;
        difficultyItems[SettingsForm3.numberTable[1]] = SettingsForm3.difficultyHard;
        this.difficultyChoice = new ChoiceGroup(SettingsForm3.difficultyTitle, SettingsForm3.numberTable[1], difficultyItems, null);
        this.append(this.difficultyChoice);
        // Size limit comes from table entry 1, unlike the other numeric fields.
        this.volumeField = new TextField(SettingsForm3.volumeLabel, String.valueOf(SettingsForm3.volumeValue), SettingsForm3.numberTable[1], SettingsForm3.numberTable[2]);
        this.append(this.volumeField);
        final String[] vibrateItems = new String[SettingsForm3.numberTable[1]];
        vibrateItems[SettingsForm3.numberTable[0]] = SettingsForm3.vibrateOn;
        // not appended to the form
        this.vibrateChoice = new ChoiceGroup(SettingsForm3.vibrateTitle, SettingsForm3.numberTable[2], vibrateItems, null);
        // dropField is inserted first. If countField's index is at or before dropField's slot,
        // dropField ends up one place further down.
        this.insert(SettingsForm3.numberTable[10], this.dropField);
        this.insert(SettingsForm3.numberTable[11], this.countField);
        // saveCommand is kept so commandAction can recognise it by identity. The second command is
        // not stored, so any command other than save takes the return path.
        this.addCommand(this.saveCommand = new Command(SettingsForm3.saveCommandLabel, SettingsForm3.numberTable[8], SettingsForm3.numberTable[1]));
        this.addCommand(new Command(SettingsForm3.cancelCommand, SettingsForm3.numberTable[5], SettingsForm3.numberTable[1]));
        this.setCommandListener(this);
        // Selection comes from autoStart, while commandAction maps position 0 to table entry 1.
        // The two mappings have to be changed together.
        this.modeChoice.setSelectedIndex(SettingsForm3.autoStart ? SettingsForm3.numberTable[0] : SettingsForm3.numberTable[1], SettingsForm3.numberTable[1] != 0);
        // Names are crossed here: controlChoice shows modeIndex and cameraChoice shows
        // controlIndex. These are the same pairs commandAction writes back.
        this.controlChoice.setSelectedIndex(SettingsForm3.modeIndex, SettingsForm3.numberTable[1] != 0);
        this.cameraChoice.setSelectedIndex(SettingsForm3.controlIndex, SettingsForm3.numberTable[1] != 0);
        this.inputChoice.setSelectedIndex(SettingsForm3.inputIndex, SettingsForm3.numberTable[1] != 0);
        this.difficultyChoice.setSelectedIndex(SettingsForm3.difficultyIndex, SettingsForm3.numberTable[1] != 0);
        // vibrateChoice has one entry. Its state is set and later read with isSelected even though
        // the widget is never appended.
        this.vibrateChoice.setSelectedIndex(SettingsForm3.numberTable[0], SettingsForm3.vibrateEnabled);
        // optionsChoice is created with table entry 2 as its type, and each of its three positions
        // is set independently from one flag.
        this.optionsChoice.setSelectedIndex(SettingsForm3.numberTable[0], SettingsForm3.flagOne);
        this.optionsChoice.setSelectedIndex(SettingsForm3.numberTable[1], SettingsForm3.flagTwo);
        this.optionsChoice.setSelectedIndex(SettingsForm3.numberTable[2], SettingsForm3.flagThree);
    }

    /**
     * Returns null until loadSettings has run, because that is the only place the form is created.
     */
    public static SettingsForm3 getInstance()
    {
        if (opaqueCounter != opaqueCounter)
        {
            int unused = opaqueCounter;
        }

        return SettingsForm3.instance;
    }

    /**
     * On save, copies form values into the statics in a fixed order and stops at the first failed
     * check with an error alert, leaving the form on screen. Statics assigned before that failure
     * keep their new values. On success, or on any other command, GameCanvas.instance becomes
     * current.
     */
    @Override
    public final void commandAction(final Command command, final Displayable displayable)
    {
        if (opaqueCounter != opaqueCounter)
        {
            int unused = opaqueCounter;
        }

        // Becomes true only after the record is written, or for a command other than save.
        boolean returnToGame = false;
        if (command == this.saveCommand)
        {
            try
            {
                // Position 0 yields table entry 1 and any other position yields entry 0. The low
                // bit of that value becomes autoStart, and any non-zero value triggers the grid
                // checks.
                int modeValue = (this.modeChoice.getSelectedIndex() == 0) ? SettingsForm3.numberTable[1] : SettingsForm3.numberTable[0];
                // autoStart is assigned before the range checks, so it keeps its new value even
                // when a check below rejects the input.
                SettingsForm3.autoStart = ((modeValue & 1) != 0);
                if (modeValue != 0)
                {
                    // modeValue is reused to hold the parsed cols value. Non-numeric text throws
                    // NumberFormatException, which the outer handler catches.
                    modeValue = Integer.parseInt(this.colsField.getString());
                    final int rowsInput = Integer.parseInt(this.rowsField.getString());
                    // Cols must lie between 0 and table entry 12 inclusive, and rows between 0 and
                    // entry 13. Both are parsed before either check, and neither static changes
                    // unless both checks pass.
                    if (modeValue < 0 || modeValue > SettingsForm3.numberTable[12])
                    {
                        Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(SettingsForm3.errorTitle, SettingsForm3.timeRangeError, null, AlertType.ERROR));
                        return;
                    }
                    if (rowsInput < 0 || rowsInput > SettingsForm3.numberTable[13])
                    {
                        Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(SettingsForm3.errorTitle, SettingsForm3.scoreRangeError, null, AlertType.ERROR));
                        return;
                    }
                    SettingsForm3.colsValue = modeValue;
                    SettingsForm3.rowsValue = rowsInput;
                }
                // From here each parse writes its static at once. Non-numeric text, or a value
                // outside short or byte range, jumps to the outer catch with the earlier fields
                // already updated; for example "200" in the drop field fails Byte.parseByte
                // because it exceeds 127.
                SettingsForm3.timeLimit = Integer.parseInt(this.timeField.getString());
                SettingsForm3.startLevel = Short.parseShort(this.speedField.getString());
                SettingsForm3.modeIndex = (byte)this.controlChoice.getSelectedIndex();
                SettingsForm3.controlIndex = (byte)this.cameraChoice.getSelectedIndex();
                SettingsForm3.dropRate = Byte.parseByte(this.dropField.getString());
                SettingsForm3.countValue = Integer.parseInt(this.countField.getString());
                // Trimmed here; containsName trims each comma-separated entry again.
                SettingsForm3.playerName = this.nameField.getString().trim();
                SettingsForm3.widthValue = Integer.parseInt(this.widthField.getString());
                SettingsForm3.hpValue = Integer.parseInt(this.heightField.getString());
                SettingsForm3.depthValue = Integer.parseInt(this.depthField.getString());
                SettingsForm3.levelList = this.levelListField.getString().trim();
                final int[] values;
                try
                {
                    // Any exception from the parser gets its own alert and ends the save. By then
                    // levelList already holds the new trimmed text.
                    values = IntListParser.parseValues(SettingsForm3.levelList);
                }
                catch (Exception ex)
                {
                    Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(SettingsForm3.errorTitle, SettingsForm3.levelParseError, null, AlertType.ERROR));
                    return;
                }
                // An empty result falls back to table entry 14. Otherwise only the first value is
                // kept, so a list that parses to {4, 9} gives 4.
                SettingsForm3.levelCount = ((values.length > 0) ? values[SettingsForm3.numberTable[0]] : SettingsForm3.numberTable[14]);
                // Runs after levelList and levelCount are updated but before the input,
                // difficulty, vibrate, volume and option statics below, which still hold their
                // previous values at this point.
                Pet.refreshSettings();
                SettingsForm3.inputIndex = (byte)this.inputChoice.getSelectedIndex();
                SettingsForm3.difficultyIndex = (byte)this.difficultyChoice.getSelectedIndex();
                SettingsForm3.vibrateEnabled = this.vibrateChoice.isSelected(SettingsForm3.numberTable[0]);
                SettingsForm3.volumeValue = Byte.parseByte(this.volumeField.getString());
                SettingsForm3.flagOne = this.optionsChoice.isSelected(SettingsForm3.numberTable[0]);
                SettingsForm3.flagTwo = this.optionsChoice.isSelected(SettingsForm3.numberTable[1]);
                SettingsForm3.flagThree = this.optionsChoice.isSelected(SettingsForm3.numberTable[2]);
                // Whether anything is written depends on Session.isValidId accepting widthValue.
                // If it does not, the else branch shows an alert and no record is saved, although
                // the statics above are already set.
                if (Session.isValidId(SettingsForm3.widthValue))
                {
                    // A volume above table entry 7 is cut down to that entry; lower values,
                    // negatives included, pass unchanged.
                    if (SettingsForm3.volumeValue > SettingsForm3.numberTable[7])
                    {
                        SettingsForm3.volumeValue = (byte)SettingsForm3.numberTable[7];
                    }
                    // Touches the registry only when vibrate is selected and
                    // GameLoop2.helperRegistry exists; the flag comes from table entry 0.
                    if (SettingsForm3.vibrateEnabled && GameLoop2.helperRegistry != null)
                    {
                        GameLoop2.helperRegistry.active = (SettingsForm3.numberTable[0] != 0);
                    }
                    // Runs only after Session accepted the width, so a zero is replaced only when
                    // isValidId lets it through.
                    if (SettingsForm3.widthValue == 0)
                    {
                        SettingsForm3.widthValue = SettingsForm3.numberTable[14];
                    }
                    // startLevel is kept if Session reports it as either reserved or valid;
                    // otherwise it goes back to table entry 14.
                    if (!Session.isReservedId(SettingsForm3.startLevel) && !Session.isValidId(SettingsForm3.startLevel))
                    {
                        SettingsForm3.startLevel = (short)SettingsForm3.numberTable[14];
                    }
                    final ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                    final DataOutputStream dataOutputStream = new DataOutputStream(arrayOutputStream);
                    try
                    {
                        try
                        {
                            // This write order is the record layout and must stay in step with
                            // loadSettings, which reads the same sequence. Only trailing fields
                            // can be missing on load, as flagThree and levelList show.
                            dataOutputStream.writeUTF(SettingsForm3.playerName);
                            dataOutputStream.writeInt(SettingsForm3.widthValue);
                            dataOutputStream.writeInt(SettingsForm3.hpValue);
                            dataOutputStream.writeInt(SettingsForm3.depthValue);
                            dataOutputStream.writeInt(SettingsForm3.levelCount);
                            dataOutputStream.writeInt(SettingsForm3.timeLimit);
                            dataOutputStream.writeInt(SettingsForm3.colsValue);
                            dataOutputStream.writeInt(SettingsForm3.rowsValue);
                            dataOutputStream.writeBoolean(SettingsForm3.autoStart);
                            dataOutputStream.writeShort(SettingsForm3.startLevel);
                            dataOutputStream.writeByte(SettingsForm3.modeIndex);
                            dataOutputStream.writeByte(SettingsForm3.controlIndex);
                            dataOutputStream.writeByte(SettingsForm3.dropRate);
                            dataOutputStream.writeByte(SettingsForm3.inputIndex);
                            dataOutputStream.writeInt(SettingsForm3.countValue);
                            dataOutputStream.writeByte(SettingsForm3.difficultyIndex);
                            dataOutputStream.writeBoolean(SettingsForm3.vibrateEnabled);
                            dataOutputStream.writeByte(SettingsForm3.volumeValue);
                            dataOutputStream.writeBoolean(SettingsForm3.flagOne);
                            dataOutputStream.writeBoolean(SettingsForm3.flagTwo);
                            dataOutputStream.writeBoolean(SettingsForm3.flagThree);
                            dataOutputStream.writeUTF(SettingsForm3.levelList);
                            // DataOutputStream writes straight through to the byte array stream,
                            // so toByteArray already holds every field even though flush is called
                            // afterwards.
                            RMS.saveRMS(SettingsForm3.saveKey, arrayOutputStream.toByteArray());
                            // focusX is reset and the notice logged only after saveRMS returned
                            // without throwing.
                            GameLoop2.focusX = SettingsForm3.numberTable[14];
                            GameLoop2.logMessage(SettingsForm3.savedNotice);
                            dataOutputStream.flush();
                            arrayOutputStream.flush();
                        }
                        catch (Exception ex)
                        {
                            // A failure in the writes or in RMS.saveRMS shows the save-error alert
                            // and returns. The finally block below still closes both streams.
                            Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(SettingsForm3.errorTitle, SettingsForm3.saveErrorText, null, AlertType.ERROR));
                            return;
                        }
                    }
                    finally
                    {
                        try
                        {
                            // Close errors are swallowed so they cannot replace the outcome of the
                            // save.
                            arrayOutputStream.close();
                            dataOutputStream.close();
                        }
                        catch (IOException ex) {}
                    }
                    returnToGame = true;
                }
                else
                {
                    // The form stays current so the values can be corrected.
                    Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(SettingsForm3.errorTitle, SettingsForm3.invalidInputError, null, AlertType.ERROR));
                }
            }
            catch (Exception ex)
            {
                // Catches number parse errors and any other exception not handled above, leaving
                // the form on screen.
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(SettingsForm3.errorTitle, SettingsForm3.saveErrorText, null, AlertType.ERROR));
            }
        }
        else
        {
            // The statics stay as they were, but the widgets keep any edited text because the same
            // form instance is reused.
            returnToGame = true;
        }
        if (returnToGame)
        {
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
        }
    }

    /**
     * Turns an encoded byte array into a string. All but the last two bytes are unmixed one by
     * one, a 16-bit checksum over the result is compared with those final two bytes, and only on a
     * match is the result converted as UTF-8. A checksum mismatch or a failed conversion returns
     * an empty string.
     */
    private static String decodeString(final byte[] array)
    {
        if (opaqueCounter != opaqueCounter)
        {
            int unused = opaqueCounter;
        }

        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] iv = {};
        for (int i = 0; i < n; ++i)
        {
            // Each output byte XORs the input byte with the index mask i*13 & 0xFF and the iv
            // entry at (i*7+3) & 0xF, then subtracts the iv entry at i & 0xF. For example, i = 20
            // gives mask 260 & 0xFF = 4 and iv positions 15 and 4.
            array2[i] = (byte)((((i * 0xD & 0xFF) ^ (array[i] & 0xFF)) ^ (iv[i * 7 + 3 & 0xF] & 0xFF)) - (iv[i & 0xF] & 0xFF));
        }
        // the last two bytes hold a checksum of the decoded text
        int n2 = 0;
        for (int j = 0; j < n; ++j)
        {
            // Rolling hash n2 = n2*31 + byte, kept to 16 bits. For decoded bytes 0x41 and 0x42 it
            // runs 65, then 65*31+66 = 2081 = 0x0821, so the trailer must be 0x08, 0x21.
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        // The two trailer bytes are read big-endian.
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF)))
        {
            return "";
        }
        try
        {
            // UTF-8 lets multi-byte characters through, so the string can be shorter than n.
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    private static void initNumberTable()
    {
        if (opaqueCounter != opaqueCounter)
        {
            int unused = opaqueCounter;
        }

        // every four chars form one big-endian int
        final String numberData;
        // Length is rounded down, so one to three trailing chars are ignored.
        final int length = (numberData = SettingsForm3.numberData).length() / 4;
        SettingsForm3.numberTable = new int[length];
        for (int i = 0; i < length; ++i)
        {
            // The chars are not masked to 8 bits, so each must be at most 0xFF or it spills into
            // the next byte. For example, chars 0, 0, 1, 44 give 256 + 44 = 300.
            SettingsForm3.numberTable[i] = (numberData.charAt(i * 4) << 24 | numberData.charAt(i * 4 + 1) << 16 | numberData.charAt(i * 4 + 2) << 8 | numberData.charAt(i * 4 + 3));
        }
    }

    /**
     * Reads the stored record, if there is one, into the statics and then creates the single form.
     * With no record the static defaults stay and the form is still built, so this must be called
     * before getInstance is used.
     */
    public static void loadSettings()
    {
        if (opaqueCounter != opaqueCounter)
        {
            int unused = opaqueCounter;
        }

        final byte[] rms;
        if ((rms = RMS.loadRMS(SettingsForm3.saveKey)) != null)
        {
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(rms);
            final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            try
            {
                try
                {
                    // Read order mirrors the write order in commandAction exactly.
                    SettingsForm3.playerName = dataInputStream.readUTF();
                    SettingsForm3.widthValue = dataInputStream.readInt();
                    SettingsForm3.hpValue = dataInputStream.readInt();
                    SettingsForm3.depthValue = dataInputStream.readInt();
                    SettingsForm3.levelCount = dataInputStream.readInt();
                    SettingsForm3.timeLimit = dataInputStream.readInt();
                    SettingsForm3.colsValue = dataInputStream.readInt();
                    SettingsForm3.rowsValue = dataInputStream.readInt();
                    SettingsForm3.autoStart = dataInputStream.readBoolean();
                    SettingsForm3.startLevel = dataInputStream.readShort();
                    SettingsForm3.modeIndex = dataInputStream.readByte();
                    SettingsForm3.controlIndex = dataInputStream.readByte();
                    SettingsForm3.dropRate = dataInputStream.readByte();
                    SettingsForm3.inputIndex = dataInputStream.readByte();
                    SettingsForm3.countValue = dataInputStream.readInt();
                    SettingsForm3.difficultyIndex = dataInputStream.readByte();
                    SettingsForm3.vibrateEnabled = dataInputStream.readBoolean();
                    SettingsForm3.volumeValue = dataInputStream.readByte();
                    SettingsForm3.flagOne = dataInputStream.readBoolean();
                    SettingsForm3.flagTwo = dataInputStream.readBoolean();
                    // flagThree is optional: a record ending right after flagTwo sets it from
                    // table entry 0 instead of failing.
                    try
                    {
                        SettingsForm3.flagThree = dataInputStream.readBoolean();
                    }
                    catch (EOFException ex)
                    {
                        SettingsForm3.flagThree = (SettingsForm3.numberTable[0] != 0);
                    }
                    try
                    {
                        SettingsForm3.levelList = dataInputStream.readUTF();
                    }
                    catch (EOFException ex)
                    {
                        // A record ending after flagThree rebuilds the list from levelCount as
                        // decimal text; for example, 7 gives "7".
                        SettingsForm3.levelList = String.valueOf(SettingsForm3.levelCount);
                    }
                }
                catch (Exception ex)
                {
                    // Any other failure, including a record that ends before flagTwo, deletes the
                    // stored record. Statics read before the failure keep the loaded values, and
                    // the rest keep their defaults.
                    RMS.deleteRMS(SettingsForm3.saveKey);
                }
            }
            finally
            {
                try
                {
                    dataInputStream.close();
                    byteArrayInputStream.close();
                }
                catch (IOException ex) {}
            }
        }
        // Built after reading so its widgets show the loaded values.
        SettingsForm3.instance = new SettingsForm3();
    }

    /**
     * Checks whether s equals one of the comma-separated entries in playerName. The match is exact
     * and case-sensitive, each entry is trimmed but s is not, and empty entries are skipped. A
     * null argument, a null name or a blank name returns the flag from table entry 0, and a match
     * returns the flag from entry 1.
     */
    public static boolean containsName(final String s)
    {
        if (opaqueCounter != opaqueCounter)
        {
            int unused = opaqueCounter;
        }

        if (s != null && SettingsForm3.playerName != null)
        {
            final String trimmed;
            if ((trimmed = SettingsForm3.playerName.trim()).length() == 0)
            {
                return SettingsForm3.numberTable[0] != 0;
            }
            // The trimmed name is passed to GameLoop2.decodeString together with the ","
            // separator, and its result is scanned in order.
            final String[] names = GameLoop2.decodeString(trimmed, ",");
            for (int i = SettingsForm3.numberTable[0]; i < names.length; ++i)
            {
                final String entry;
                if ((entry = names[i].trim()).length() > 0 && entry.equals(s))
                {
                    return SettingsForm3.numberTable[1] != 0;
                }
            }
            return SettingsForm3.numberTable[0] != 0;
        }
        return SettingsForm3.numberTable[0] != 0;
    }

    /**
     * Fills every label, title, message, the record key and numberData in one pass. It runs from
     * the static block before any default that uses the table.
     */
    private static void initStrings()
    {
        if (opaqueCounter != opaqueCounter)
        {
            int unused = opaqueCounter;
        }

        SettingsForm3.saveKey = decodeString(new byte[]{});
        SettingsForm3.formTitle = decodeString(new byte[]{});
        SettingsForm3.dropLabel = decodeString(new byte[]{});
        SettingsForm3.countLabel = decodeString(new byte[]{ -65, -22, 46, -62, -107, -91, 0, -105, 70, 90, 112, -116, 59, 44, 22, -92, -25, 77, 29, 27, -83, 52, 10, 61, -39, -5, 63, 8, -12, 16, 92, -30 });
        SettingsForm3.modeTitle = decodeString(new byte[]{});
        SettingsForm3.modeOne = decodeString(new byte[]{});
        SettingsForm3.modeTwo = decodeString(new byte[]{});
        SettingsForm3.colsLabel = decodeString(new byte[]{});
        SettingsForm3.rowsLabel = decodeString(new byte[]{});
        SettingsForm3.timeLabel = decodeString(new byte[]{});
        SettingsForm3.nameLabel = decodeString(new byte[]{});
        SettingsForm3.widthLabel = decodeString(new byte[]{});
        SettingsForm3.heightLabel = decodeString(new byte[]{});
        SettingsForm3.depthLabel = decodeString(new byte[]{});
        SettingsForm3.levelListLabel = decodeString(new byte[]{});
        SettingsForm3.speedLabel = decodeString(new byte[]{});
        SettingsForm3.controlTitle = decodeString(new byte[]{});
        SettingsForm3.controlZero = decodeString(new byte[]{});
        SettingsForm3.controlOne = decodeString(new byte[]{});
        SettingsForm3.controlTwo = decodeString(new byte[]{});
        SettingsForm3.controlThree = decodeString(new byte[]{});
        SettingsForm3.controlFour = decodeString(new byte[]{});
        SettingsForm3.controlFive = decodeString(new byte[]{});
        SettingsForm3.cameraTitle = decodeString(new byte[]{});
        SettingsForm3.optionAlpha = decodeString(new byte[]{});
        SettingsForm3.optionBeta = decodeString(new byte[]{});
        SettingsForm3.optionGamma = decodeString(new byte[]{});
        SettingsForm3.inputTitle = decodeString(new byte[]{});
        SettingsForm3.optionsTitle = decodeString(new byte[]{});
        SettingsForm3.optionOff = decodeString(new byte[]{});
        SettingsForm3.optionOn = decodeString(new byte[]{});
        SettingsForm3.optionAuto = decodeString(new byte[]{});
        SettingsForm3.difficultyTitle = decodeString(new byte[]{});
        SettingsForm3.difficultyEasy = decodeString(new byte[]{});
        SettingsForm3.difficultyHard = decodeString(new byte[]{});
        SettingsForm3.volumeLabel = decodeString(new byte[]{});
        SettingsForm3.vibrateTitle = decodeString(new byte[]{});
        SettingsForm3.vibrateOn = decodeString(new byte[]{});
        SettingsForm3.saveCommandLabel = decodeString(new byte[]{});
        SettingsForm3.cancelCommand = decodeString(new byte[]{});
        SettingsForm3.errorTitle = decodeString(new byte[]{});
        SettingsForm3.scoreRangeError = decodeString(new byte[]{});
        SettingsForm3.timeRangeError = decodeString(new byte[]{});
        SettingsForm3.levelParseError = decodeString(new byte[]{});
        SettingsForm3.invalidInputError = decodeString(new byte[]{});
        SettingsForm3.savedNotice = decodeString(new byte[]{});
        SettingsForm3.saveErrorText = decodeString(new byte[]{});
        // numberData is set last, and initNumberTable reads it immediately after this method
        // returns.
        SettingsForm3.numberData = decodeString(new byte[]{ 114, 2, -51, 7, 10, -123, -52, -25, -87, -32, -49, 18, 91, -32, -71, -115, -94, -46, 61, -109, 58, -43, -100, -103, -7, -48, 31, -4, -85, 48, -119, -39, -46, -94, 109, -21, -22, 37, 108, 75, -55, -128, 111, -120, -5, 0, 89, -48, 2, 114, 93, -50, -102, 117, 60, -79, -44, -73, -6, 47, 14, -109, 84, 54, 50, 66, -115, 15, 74, 69, 12, -36, 105, 32, -118, 19, -13, -96, -7, 71, 107, 76, -21 });
    }

    private static int opaqueCounter;
    /**
     * These declarations have no initializer, so the static block, which appears earlier in the
     * text, keeps the values it set. An initializer added here would run after that block and
     * overwrite them.
     */
    private static String formTitle;
    private static String countLabel;
    private static String modeTitle;
    private static String modeOne;
    private static String modeTwo;
    private static String colsLabel;
    private static String rowsLabel;
    private static String timeLabel;
    private static String nameLabel;
    private static String widthLabel;
    private static String heightLabel;
    private static String depthLabel;
    private static String levelListLabel;
    private static String speedLabel;
    private static String controlTitle;
    private static String controlZero;
    private static String controlOne;
    private static String controlTwo;
    private static String controlThree;
    private static String controlFour;
    private static String controlFive;
    private static String cameraTitle;
    private static String optionAlpha;
    private static String optionBeta;
    private static String optionGamma;
    private static String inputTitle;
    private static String optionsTitle;
    private static String optionOff;
    private static String optionOn;
    private static String optionAuto;
    private static String difficultyTitle;
    private static String difficultyEasy;
    private static String difficultyHard;
    private static String volumeLabel;
    private static String vibrateTitle;
    private static String vibrateOn;
    private static String saveCommandLabel;
    private static String cancelCommand;
    private static String errorTitle;
    private static String scoreRangeError;
    private static String timeRangeError;
    private static String levelParseError;
    private static String invalidInputError;
    private static String savedNotice;
    private static String saveErrorText;
    private static String numberData;
    /**
     * Record name shared by saveRMS in commandAction and by loadRMS and deleteRMS in loadSettings.
     */
    private static String saveKey;
    private static String dropLabel;

}
