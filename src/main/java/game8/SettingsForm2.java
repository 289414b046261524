/*
 * Edits, validates and stores a set of game settings that live in public static fields. load reads
 * a record-store entry into those fields and then builds the single form, whose items start from
 * those values. On save, commandAction parses the items back into the fields, checks the ranges
 * and the list syntax, writes the fields to a byte stream in a fixed order, stores it under
 * saveKey and returns to the main screen. Labels and integer constants come from decodeString and
 * initNumbers in the static initializer, which must finish before any default or form item uses
 * them. isListed tests a value against the comma-separated textValue.
 */
package game8;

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

/** Settings form whose values are kept in the record store. */
public final class SettingsForm2 extends Form implements CommandListener
{
    /**
     * The single form, created only at the end of load; getInstance returns null until load has
     * run.
     */
    private static SettingsForm2 instance;

    /**
     * Text inputs start from the static values when the form is built, and save parses them back
     * into those values.
     */
    private final TextField sizeField, minXField, minYField, intervalField, textValueField, listTextField, shortField;
    private final TextField widthField, heightField, depthField, alphaField, alphaValueField;
    /**
     * The selected indexes of the exclusive groups are stored in the byte fields, and
     * displayChoice's three entries map to flagQ0, flagQ1 and flagQ2.
     */
    private final ChoiceGroup toggleChoice, modeChoice, levelChoice, phaseChoice, displayChoice, flagChoice, optionsGroupP;
    private final Command saveCommand;

    /**
     * Current settings: the static initializer sets the defaults, load overwrites them from
     * storage, and save replaces them with what the user entered.
     */
    public static int    sizeValue;
    public static boolean useCustom;
    public static int    minXValue, minYValue, intervalValue;
    public static String textValue;
    public static int    widthValue, heightValue, depthValue;
    public static String listText;
    public static short  shortValue;
    public static byte alphaByte, phaseByte, alphaValueByte;
    public static boolean flagP;
    public static byte modeByte, levelByte, flagByte;
    public static boolean  flagQ0, flagQ1, flagQ2;
    /**
     * First value of the parsed list text, or numbers[14] when the list is empty; it is stored in
     * the record, and load uses it as the listText fallback.
     */
    private static int parsedCount;

    private SettingsForm2()
    {
        super(formTitle);

        alphaField = new TextField(alphaFieldLabel,
            String.valueOf(alphaByte), numbers[2], numbers[2]);
        String toggleLabelStr = toggleLabel;
        toggleChoice = new ChoiceGroup(toggleLabelStr, numbers[1],
            new String[] { toggleOptionOff, toggleOptionOn }, null);
        // Each TextField gets its label, initial text from the matching static value, and maximum
        // size and input constraints taken from numbers.
        sizeField   = new TextField(sizeFieldLabel, String.valueOf(sizeValue), numbers[2], numbers[2]);
        minXField   = new TextField(minXLabel,      String.valueOf(minXValue), numbers[2], numbers[2]);
        minYField   = new TextField(minYLabel,      String.valueOf(minYValue), numbers[2], numbers[2]);
        intervalField = new TextField(intervalLabel, String.valueOf(intervalValue), numbers[3], numbers[2]);
        textValueField = new TextField(textValueLabel, textValue, numbers[4], numbers[0]);
        widthField  = new TextField(widthLabel,   String.valueOf(widthValue),  numbers[5], numbers[2]);
        heightField = new TextField(heightLabel,  String.valueOf(heightValue), numbers[5], numbers[2]);
        depthField  = new TextField(depthLabel,   String.valueOf(depthValue),  numbers[5], numbers[2]);
        listTextField = new TextField(listTextLabel, listText, numbers[6], numbers[0]);
        shortField  = new TextField(shortLabel,  String.valueOf(shortValue), numbers[5], numbers[2]);
        // The option order defines the index saved in modeByte, so reordering the options changes
        // the meaning of records already stored.
        modeChoice  = new ChoiceGroup(modeLabel,  numbers[1],
            new String[] { modeOption0, modeOption1, modeOption2, modeOption3, modeOption4, modeOption5 }, null);
        levelChoice = new ChoiceGroup(levelLabel, numbers[1],
            new String[] { levelOption0, levelOption1, levelOption2 }, null);
        // phaseChoice lists the level options in reverse order, so phaseByte indexes that reversed
        // list.
        phaseChoice = new ChoiceGroup(phaseLabel, numbers[1],
            new String[] { levelOption1, levelOption0 }, null);
        displayChoice = new ChoiceGroup(displayLabel, numbers[2],
            new String[] { modeOptionA, displayOption1, displayOption2 }, null);
        flagChoice = new ChoiceGroup(flagLabel, numbers[1],
            new String[] { flagOption0, flagOption1 }, null);
        alphaValueField = new TextField(alphaValueLabel, String.valueOf(alphaValueByte), numbers[1], numbers[2]);
        optionsGroupP = new ChoiceGroup(optionsLabelP, numbers[2],
            new String[] { optionsOptionP }, null);

        // optionsGroupP is created but not shown on the form
        append(toggleChoice);
        // Items are appended in display order; alphaField and sizeField are inserted afterwards at
        // fixed positions.
        append(minXField);
        append(minYField);
        append(intervalField);
        append(textValueField);
        append(widthField);
        append(heightField);
        append(depthField);
        append(listTextField);
        append(shortField);
        append(modeChoice);
        append(levelChoice);
        append(phaseChoice);
        append(displayChoice);
        append(flagChoice);
        append(alphaValueField);

        // The inserts run after all appends, so numbers[10] and numbers[11] index into the filled
        // list; the second insert shifts alphaField if alphaField sits at or after that index.
        super.insert(numbers[10], alphaField);
        super.insert(numbers[11], sizeField);

        String saveLabel = saveCommandLabel;
        String cancelLabel = cancelCommandLabel;
        // Only saveCommand is kept in a field because commandAction recognises a save by
        // reference; the cancel command is handled by falling through.
        saveCommand = new Command(saveLabel, numbers[8], numbers[1]);
        super.addCommand(saveCommand);
        super.addCommand(new Command(cancelLabel, numbers[5], numbers[1]));
        super.setCommandListener(this);

        // The stored byte fields are used directly as indexes, so a value outside a group's option
        // count makes setSelectedIndex throw.
        boolean otherwise = numbers[1] != 0;
        // useCustom selects index numbers[0] when true and numbers[1] when false, the reverse of
        // the mapping save applies.
        toggleChoice.setSelectedIndex(useCustom?numbers[0]:numbers[1], otherwise);
        modeChoice.setSelectedIndex(modeByte, otherwise);
        levelChoice.setSelectedIndex(levelByte, otherwise);
        phaseChoice.setSelectedIndex(phaseByte, otherwise);
        flagChoice.setSelectedIndex(flagByte, otherwise);
        optionsGroupP.setSelectedIndex(numbers[0], flagP);
        // displayChoice takes one boolean per entry, so each of the three flags is restored on its
        // own.
        displayChoice.setSelectedIndex(numbers[0], flagQ0);
        displayChoice.setSelectedIndex(numbers[1], flagQ1);
        displayChoice.setSelectedIndex(numbers[2], flagQ2);
    }

    public static SettingsForm2 getInstance()   { return instance; }

    @Override
    public final void commandAction(Command cmd, Displayable displayable)
    {
        // Any command other than saveCommand goes straight to the main screen at the end. A save
        // gets there only when every step succeeds, because each failure shows an alert and
        // returns first.
        if (cmd == saveCommand)
        {
            try {
                int toggleIdx = toggleChoice.getSelectedIndex();
                // the first toggle option enables the custom min X / min Y values
                int xorPhase = (toggleIdx == 0)?(numbers[1]):(numbers[0]);
                // useCustom takes the low bit of the chosen value, while the min X / min Y block
                // below runs for any non-zero value.
                useCustom = (xorPhase & 0x01) != 0;

                if (xorPhase != 0)
                {
                    int sx = Integer.parseInt(minXField.getString());
                    int sy = Integer.parseInt(minYField.getString());
                    // The coordinates must lie in 0..numbers[12] and 0..numbers[13]; if either
                    // fails, nothing is stored, and an X failure is reported ahead of a Y failure.
                    // For example, sx = -1 with sy in range shows firstRangeMessage.
                    if (sx < 0 || sx > numbers[12] || sy < 0 || sy > numbers[13]) {
                        String title = alertTitle;
                        String alertSecRange = secondRangeMessage;
                        String alertFirstRange = firstRangeMessage;
                        if (sx < 0 || sx > numbers[12]) {
                            Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(title, alertFirstRange, null, AlertType.ERROR));
                        } else {
                            Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(title, alertSecRange, null, AlertType.ERROR));
                        }
                        return;
                    }
                    minXValue = sx;
                    minYValue = sy;
                }
                // A NumberFormatException from any parse below lands in the outer catch and shows
                // saveFailedMessage; fields assigned before the failing parse keep their new
                // values.
                intervalValue = Integer.parseInt(intervalField.getString());
                shortValue    = Short.parseShort(shortField.getString());
                modeByte      = (byte) modeChoice.getSelectedIndex();
                levelByte     = (byte) levelChoice.getSelectedIndex();
                alphaByte     = Byte.parseByte(alphaField.getString());
                sizeValue     = Integer.parseInt(sizeField.getString());
                textValue     = textValueField.getString().trim();
                widthValue    = Integer.parseInt(widthField.getString());
                heightValue   = Integer.parseInt(heightField.getString());
                depthValue    = Integer.parseInt(depthField.getString());
                listText      = listTextField.getString().trim();
                int[] parsedList = null;
                // ListParser errors get their own parseErrorMessage alert instead of the outer
                // save-failed one.
                try { parsedList = ListParser.parseList(listText); }
                catch (Exception ex) {
                    String title = alertTitle;
                    String alertParseErr = parseErrorMessage;
                    Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(title, alertParseErr, null, AlertType.ERROR));
                    return;
                }
                // Only the first parsed entry is kept: a list parsed as [5, 8] sets parsedCount to
                // 5, and an empty result falls back to numbers[14].
                parsedCount = (parsedList.length > 0) ? parsedList[numbers[0]] : numbers[14];
                // StateUpdater.update runs with the fields assigned so far; phaseByte, flagByte,
                // flagP, alphaValueByte and the display flags still hold their previous values
                // here.
                StateUpdater.update();
                phaseByte = (byte) phaseChoice.getSelectedIndex();
                flagByte  = (byte) flagChoice.getSelectedIndex();
                // optionsGroupP is never appended, so it still holds the selection set in the
                // constructor from flagP.
                flagP         = optionsGroupP.isSelected(numbers[0]);
                alphaValueByte = Byte.parseByte(alphaValueField.getString());
                flagQ0    = displayChoice.isSelected(numbers[0]);
                flagQ1    = displayChoice.isSelected(numbers[1]);
                flagQ2    = displayChoice.isSelected(numbers[2]);

                // Clamping, defaults and storage happen only when Checks.isValid accepts
                // widthValue; otherwise a generic error alert appears and nothing is written,
                // though the static fields already hold the entered values.
                if (Checks.isValid(widthValue))
                {
                    // Caps alphaValueByte at numbers[7]; smaller values, including negative ones,
                    // are kept as entered.
                    if (alphaValueByte > numbers[7]) alphaValueByte = (byte) numbers[7];
                    // When flagP is set, the active node's active flag is set from whether
                    // numbers[0] is non-zero.
                    if (flagP && GameCore.activeNode != null)
                        GameCore.activeNode.active = (numbers[0] != 0);
                    // A zero width is replaced by numbers[14] before writing.
                    if (widthValue == 0) widthValue = numbers[14];
                    // shortValue is kept only if Checks accepts it as special or valid; otherwise
                    // numbers[14] is stored.
                    if (!Checks.isSpecial(shortValue) && !Checks.isValid(shortValue))
                        shortValue = (short) numbers[14];

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                    try {
                        // The field order here is the record format, and load reads exactly this
                        // sequence, so any change must be made in both places. New fields belong
                        // at the end, where load can treat their absence as EOF.
                        dataOutputStream.writeUTF(textValue);
                        dataOutputStream.writeInt(widthValue);
                        dataOutputStream.writeInt(heightValue);
                        dataOutputStream.writeInt(depthValue);
                        dataOutputStream.writeInt(parsedCount);
                        dataOutputStream.writeInt(intervalValue);
                        dataOutputStream.writeInt(minXValue);
                        dataOutputStream.writeInt(minYValue);
                        dataOutputStream.writeBoolean(useCustom);
                        dataOutputStream.writeShort(shortValue);
                        dataOutputStream.writeByte(modeByte);
                        dataOutputStream.writeByte(levelByte);
                        dataOutputStream.writeByte(alphaByte);
                        dataOutputStream.writeByte(phaseByte);
                        dataOutputStream.writeInt(sizeValue);
                        dataOutputStream.writeByte(flagByte);
                        dataOutputStream.writeBoolean(flagP);
                        dataOutputStream.writeByte(alphaValueByte);
                        dataOutputStream.writeBoolean(flagQ0);
                        dataOutputStream.writeBoolean(flagQ1);
                        dataOutputStream.writeBoolean(flagQ2);
                        dataOutputStream.writeUTF(listText);
                        // The whole record is written in one call under saveKey, replacing what
                        // load will read.
                        RMS.saveRMS(saveKey, byteArrayOutputStream.toByteArray());

                        // save success
                        String savedKey = saveOkKey;
                        // Reached only if saveRMS did not throw.
                        GameCore.routeMinute = numbers[14];
                        GameCore.log(savedKey);
                        dataOutputStream.flush();
                        byteArrayOutputStream.flush();
                    } catch (Exception e)
                    {
                        String alertTitle5 = alertTitle;
                        String alertMessage5 = saveFailedMessage;
                        // A failure while writing or storing shows saveFailedMessage and leaves
                        // the form in place.
                        Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(alertTitle5, alertMessage5, null, AlertType.ERROR));
                        return;
                    } finally {
                        // Runs on every path through the try, including the return in the catch;
                        // close errors are ignored.
                        try { byteArrayOutputStream.close();dataOutputStream.close();} catch (IOException ignored) {}
                    }
                } else
                {
                    String alertTitle4 = alertTitle;
                    String alertMessage4 = genericErrorMessage;
                    Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(alertTitle4, alertMessage4, null, AlertType.ERROR));
                    return;
                }
            } catch (Exception e)
            {
                String alertTitle3 = alertTitle;
                String alertMessage3 = saveFailedMessage;
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(alertTitle3, alertMessage3, null, AlertType.ERROR));
                return;
            }
        }
        // Shown after a completed save or for any non-save command.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    /**
     * Fills the static fields from the stored record, if there is one, and then builds the form so
     * its items show those values. Without a record the static defaults stay. If reading fails
     * partway, the record is deleted, and fields read before the failure keep their stored values.
     */
    public static void load()
    {
        byte[] stored;
        if ((stored = RMS.loadRMS(saveKey)) != null)
        {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(stored);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            try {
                textValue      = dataInputStream.readUTF();
                widthValue     = dataInputStream.readInt();
                heightValue    = dataInputStream.readInt();
                depthValue     = dataInputStream.readInt();
                parsedCount    = dataInputStream.readInt();
                intervalValue  = dataInputStream.readInt();
                minXValue      = dataInputStream.readInt();
                minYValue      = dataInputStream.readInt();
                useCustom      = dataInputStream.readBoolean();
                shortValue     = dataInputStream.readShort();
                modeByte       = dataInputStream.readByte();
                levelByte      = dataInputStream.readByte();
                alphaByte      = dataInputStream.readByte();
                phaseByte      = dataInputStream.readByte();
                sizeValue      = dataInputStream.readInt();
                flagByte       = dataInputStream.readByte();
                flagP          = dataInputStream.readBoolean();
                alphaValueByte = dataInputStream.readByte();
                flagQ0         = dataInputStream.readBoolean();
                flagQ1         = dataInputStream.readBoolean();
                // shorter records lack the trailing fields
                try { flagQ2 = dataInputStream.readBoolean(); }
                catch (EOFException e) { flagQ2 = numbers[0] != 0; }
                // A record that ends before listText gets it rebuilt from parsedCount; a stored
                // count of 3 gives "3".
                try { listText = dataInputStream.readUTF(); }
                catch (EOFException e) { listText = String.valueOf(parsedCount); }
            } catch (Exception e)
            {
                // Any other error, including an EOF before flagQ2, deletes the record so later
                // loads find none.
                RMS.deleteRMS(saveKey);
            } finally {
                try { dataInputStream.close();byteArrayInputStream.close();} catch (IOException ignored) {}
            }
        }
        // The form is built even when nothing was stored, so it exists once load returns.
        instance = new SettingsForm2();
    }

    /**
     * Checks membership in textValue, not listText: the text is split on commas, each token is
     * trimmed and empty tokens are skipped. With textValue " a, b ,c" and value "b", the second
     * token trims to "b" and matches. A match returns the result derived from numbers[1]; null
     * input, an empty list or no match returns the one derived from numbers[0].
     */
    public static boolean isListed(String value)
    {
        if (value == null || textValue == null)
            return numbers[0] != 0;
        String trimmedList = textValue.trim();
        if (trimmedList.length() == 0) return numbers[0] != 0;
        String pattern = ",";
        String[] tokens = GameCore.split(trimmedList, pattern);
        for (int p = numbers[0]; p < tokens.length; p++)
        {
            String item = tokens[p];
            item = item.trim();
            if (item.length() > 0 && item.equals(value))
                return numbers[1] != 0;
        }
        return numbers[0] != 0;
    }

    /**
     * Integer constants unpacked by initNumbers; the static initializer sets them before any other
     * static use.
     */
    private static int[] numbers;

    /**
     * Order matters: the strings come first because initNumbers reads encodedStrings, then numbers
     * because every default below indexes it.
     */
    static
    {
        initStrings();
        initNumbers();
        useCustom = numbers[0] != 0;
        textValue = "";
        // Defaults stay in effect when no record exists or when load never reaches a field.
        listText  = "-1";
        widthValue    = numbers[15];
        heightValue   = numbers[16];
        depthValue    = numbers[14];
        parsedCount   = numbers[14];
        intervalValue = numbers[17];
        sizeValue     = numbers[18];
        minXValue     = numbers[14];
        minYValue     = numbers[14];
        shortValue    = (short) numbers[14];
        levelByte     = (byte)  numbers[0];
        phaseByte     = (byte)  numbers[1];
        modeByte      = (byte)  numbers[2];
        alphaByte     = (byte)  numbers[9];
        alphaValueByte = (byte) numbers[0];
        flagP         = numbers[0] != 0;
        flagByte      = (byte)  numbers[0];
        flagQ0        = numbers[0] != 0;
        flagQ1        = numbers[1] != 0;
        flagQ2        = numbers[0] != 0;
    }

    // unpacks four chars per int from the decoded string
    private static void initNumbers() {
        String encoded = encodedStrings;
        // Chars are taken in groups of four, most significant first, and a trailing group shorter
        // than four is ignored. Chars with codes 0, 0, 1, 2 give (1 << 8) | 2 = 258.
        int len = encoded.length() / 4;
        numbers = new int[len];
        for (int i = 0; i < len; i++) {
            int b0 = encoded.charAt(i * 4);
            int b1 = encoded.charAt(i * 4 + 1);
            int b2 = encoded.charAt(i * 4 + 2);
            int b3 = encoded.charAt(i * 4 + 3);
            numbers[i] = ((b0 << 24) | (b1 << 16) | (b2 << 8) | b3);
        }
    }
    /**
     * Source text for numbers, filled by initStrings.
     */
    private static String encodedStrings;

    /**
     * Record-store key shared by save and load.
     */
    private static String saveKey;
    private static String formTitle;
    private static String alphaFieldLabel;
    private static String sizeFieldLabel;
    private static String toggleLabel;
    private static String toggleOptionOff;
    private static String toggleOptionOn;
    private static String minXLabel;
    private static String minYLabel;
    private static String intervalLabel;
    private static String textValueLabel;
    private static String widthLabel;
    private static String heightLabel;
    private static String depthLabel;
    private static String listTextLabel;
    private static String shortLabel;
    private static String modeLabel;
    private static String modeOption0;
    private static String modeOption1;
    private static String modeOption2;
    private static String modeOption3;
    private static String modeOption4;
    private static String modeOption5;
    private static String levelLabel;
    private static String levelOption0;
    private static String levelOption1;
    private static String levelOption2;
    private static String phaseLabel;
    private static String displayLabel;
    private static String modeOptionA;
    private static String displayOption1;
    private static String displayOption2;
    private static String flagLabel;
    private static String flagOption0;
    private static String flagOption1;
    private static String alphaValueLabel;
    private static String optionsLabelP;
    private static String optionsOptionP;
    private static String saveCommandLabel;
    private static String cancelCommandLabel;
    private static String alertTitle;
    private static String secondRangeMessage;
    private static String firstRangeMessage;
    private static String parseErrorMessage;
    private static String genericErrorMessage;
    /**
     * Passed to GameCore.log after a successful save.
     */
    private static String saveOkKey;
    private static String saveFailedMessage;

    /**
     * Decodes every label, message and key, and sets encodedStrings last; each call is independent
     * of the others.
     */
    private static void initStrings() {
    saveKey = decodeString(new byte[]{});
    formTitle = decodeString(new byte[]{});
    alphaFieldLabel = decodeString(new byte[]{});
        // Input built index by index; its last two bytes carry the checksum that decodeString
        // compares against, and elements left unassigned stay zero.
        byte[] arr = new byte[32];
    arr[0] = -65; arr[1] = -22; arr[2] = 46; arr[3] = -62; arr[4] = -107; arr[5] = -91; arr[7] = -105;
    arr[8] = 70; arr[9] = 90; arr[10] = 112; arr[11] = -116; arr[12] = 59; arr[13] = 44; arr[14] = 22; arr[15] = -92;
    arr[16] = -25; arr[17] = 77; arr[18] = 29; arr[19] = 27; arr[20] = -83; arr[21] = 52; arr[22] = 10; arr[23] = 61;
    arr[24] = -39; arr[25] = -5; arr[26] = 63; arr[27] = 8; arr[28] = -12; arr[29] = 16; arr[30] = 92; arr[31] = -30;
        sizeFieldLabel = decodeString(arr);
    toggleLabel = decodeString(new byte[]{});
    toggleOptionOff = decodeString(new byte[]{});
    toggleOptionOn = decodeString(new byte[]{});
    minXLabel = decodeString(new byte[]{});
    minYLabel = decodeString(new byte[]{});
    intervalLabel = decodeString(new byte[]{});
    textValueLabel = decodeString(new byte[]{});
    widthLabel = decodeString(new byte[]{});
    heightLabel = decodeString(new byte[]{});
    depthLabel = decodeString(new byte[]{});
    listTextLabel = decodeString(new byte[]{});
    shortLabel = decodeString(new byte[]{});
    modeLabel = decodeString(new byte[]{});
    modeOption0 = decodeString(new byte[]{});
    modeOption1 = decodeString(new byte[]{});
    modeOption2 = decodeString(new byte[]{});
    modeOption3 = decodeString(new byte[]{});
    modeOption4 = decodeString(new byte[]{});
    modeOption5 = decodeString(new byte[]{});
    levelLabel = decodeString(new byte[]{});
    levelOption0 = decodeString(new byte[]{});
    levelOption1 = decodeString(new byte[]{});
    levelOption2 = decodeString(new byte[]{});
    phaseLabel = decodeString(new byte[]{});
    displayLabel = decodeString(new byte[]{});
    modeOptionA = decodeString(new byte[]{});
    displayOption1 = decodeString(new byte[]{});
    displayOption2 = decodeString(new byte[]{});
    flagLabel = decodeString(new byte[]{});
    flagOption0 = decodeString(new byte[]{});
    flagOption1 = decodeString(new byte[]{});
    alphaValueLabel = decodeString(new byte[]{});
    optionsLabelP = decodeString(new byte[]{});
    optionsOptionP = decodeString(new byte[]{});
    saveCommandLabel = decodeString(new byte[]{});
    cancelCommandLabel = decodeString(new byte[]{});
    alertTitle = decodeString(new byte[]{});
    secondRangeMessage = decodeString(new byte[]{});
    firstRangeMessage = decodeString(new byte[]{});
    parseErrorMessage = decodeString(new byte[]{});
    genericErrorMessage = decodeString(new byte[]{});
    saveOkKey = decodeString(new byte[]{});
    saveFailedMessage = decodeString(new byte[]{});

        // initNumbers turns the decoded text into integers, one value per four chars.
        encodedStrings = decodeString(new byte[] { 114,2,-51,7,10,-123,-52,-25,-87,-32,-49,18,91,-32,-71,-115,-94,-46,61,-109,58,-43,-100,-103,-7,-48,31,-4,-85,48,-119,-39,-46,-94,109,-21,-22,37,108,75,-55,-128,111,-120,-5,0,89,-48,2,114,93,-50,-102,117,60,-79,-44,-73,-6,47,14,-109,84,54,50,66,-115,15,74,69,12,-36,105,32,-118,19,-13,-96,-7,71,107,76,-21 });
    }

    // the last two bytes of data hold a checksum of the decoded text
    private static String decodeString(byte[] data) {
        // The first length bytes are payload; data[length] and data[length + 1] form the
        // big-endian 16-bit checksum.
        int length = data.length - 2;
        byte[] output = new byte[length];
        byte[] seed = {};
        for (int i = 0; i < length; i++) {
            int a = data[i] & 0xFF;
            // Each output byte XORs the input byte with a position term (i * 13 kept to eight
            // bits) and a seed byte chosen from the index, then subtracts another seed byte and
            // keeps the low eight bits.
            int b = seed[(i * 7 + 3) & 0xF] & 0xFF;
            int c = i * 13 & 0xFF;
            int d = seed[i & 0xF] & 0xFF;
            output[i] = (byte) ((a ^ c ^ b) - d & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash: multiply by 31, add the byte and keep 16 bits, so bytes 1 and 2 give 1
            // * 31 + 2 = 33.
            checksum = checksum * 31 + (output[i] & 0xFF) & 0xFFFF;
        }
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        // A mismatch returns an empty string rather than throwing, so callers get "" for damaged
        // input.
        if (checksum != expected) {
            return "";
        }
        try {
            // The payload is read as UTF-8, and an encoding error also returns "".
            return new String(output, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
