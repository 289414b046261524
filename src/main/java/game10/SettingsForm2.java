/*
 * Keeps a set of game settings in public static fields, shows them on one editable form, and
 * stores them as a single record. The static initializer decodes the label strings and a table of
 * integer constants, then gives each setting its default, mostly from that table. loadSettings
 * must run before getInstance returns a form: it replaces the defaults with the stored record when
 * there is one, then builds the form from the current values. On the save command, commandAction
 * parses and checks each field and writes the values back to the statics. It then serializes them
 * in the order loadSettings reads them and returns to the main screen.
 */
package game10;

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

/**
 * One form object, created by loadSettings, is both the screen and its own command listener; the
 * setting values live in static fields, so they exist before the form and apart from it.
 */
public final class SettingsForm2 extends Form implements CommandListener {
    /**
     * Integer entry for countValue; the constructor inserts it at a table position instead of
     * appending it.
     */
    private final TextField countField;
    /**
     * Index 0 of themeGroup maps to themeEnabled; typeGroup, levelGroup, sortGroup and modeGroup
     * store their selected index straight into the matching byte static; optionsGroup holds the
     * three option flags and flagGroup holds flagEnabled.
     */
    private final ChoiceGroup themeGroup, typeGroup, levelGroup, sortGroup, optionsGroup, modeGroup, flagGroup;
    /**
     * Current setting values: loadSettings reads them from the record, commandAction writes them,
     * and the constructor copies them into the items as initial text or selection.
     */
    public static byte levelIndex, typeIndex, modeIndex;
    public static boolean themeEnabled, flagEnabled, option1Flag, option2Flag, option3Flag;
    public static int scoreValue, columnValue, rowValue;
    /**
     * Parsed with Short.parseShort and written with writeShort, so only -32768..32767 can be
     * entered.
     */
    public static short shortValue;
    /**
     * detailIndex and alphaValue come from Byte.parseByte, so only -128..127 is accepted;
     * sortIndex is a selection index of sortGroup.
     */
    public static byte detailIndex, sortIndex, alphaValue;

    /**
     * Set only at the end of loadSettings.
     */
    private static SettingsForm2 instance;
    private final TextField columnField, rowField, scoreField, titleField, widthField, heightField, thirdField, pathField, shortField, alphaField;
    /**
     * Instance field initializers run after the static block, so detailLabel and numericConstants
     * are already set when this runs.
     */
    private final TextField detailField = new TextField(detailLabel, String.valueOf(detailIndex), numericConstants[2], numericConstants[2]);
    /**
     * Kept so commandAction can tell save apart from the unnamed cancel command by identity.
     */
    private final Command saveCommand;
    /**
     * Whole ints parsed from their text fields; widthValue must also pass Config7.isValid before a
     * save is stored.
     */
    public static int widthValue, heightValue, thirdValue, countValue;
    /**
     * Not edited directly: on save it is taken from the first id in pathValue, and it is stored so
     * loadSettings can rebuild pathValue when the record ends before the path string.
     */
    private static int firstId;
    /**
     * title is a comma-separated list that containsItem searches; pathValue is raw text given to
     * IntListParser.parseIds.
     */
    public static String title, pathValue;
    /**
     * Filled by initNumericTable; its entries supply defaults, field sizes, limits and selection
     * positions, so it must exist before any default or form item is built.
     */
    private static int numericConstants[];
    private static int opaqueGuard;

    /**
     * Display and storage strings, each produced by decodeString in initStrings; packedConstants
     * also feeds initNumericTable.
     */
    private static String recordKey, formTitle, countLabel, themeGroupTitle, themeItemA, themeItemB, columnLabel, rowLabel,
            scoreLabel, titleLabel, widthLabel, heightLabel, thirdLabel, pathLabel, shortLabel, typeGroupTitle, typeItemC,
            typeItemA, typeItemB, typeItemD, typeItemE, typeItemF, levelGroupTitle, levelItemA, levelItemB, levelItemC,
            sortGroupTitle, optionsGroupTitle, optionALabel, optionBLabel, optionCLabel, modeGroupTitle, modeItemA, modeItemB,
            alphaLabel, flagGroupTitle, flagItemText, saveLabel, cancelLabel, rowRangeMessage, columnRangeMessage,
            invalidMessage, refreshKey, ioErrorText, alertTitle, pathParseError, detailLabel, packedConstants;

    // Decodes an encoded UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }
        // The last two bytes are a checksum trailer, so only the first length minus two bytes
        // carry text.
        int len = encoded.length - 2;
        byte[] plain = new byte[len];
        byte[] key = {};
        int i;
        // Each output byte XORs the input byte with (i*13)&0xFF and with the key byte at
        // (i*7+3)&15, then subtracts the key byte at i&15; the &15 makes key positions repeat
        // every 16 bytes, and the final &0xFF wraps a negative difference back into 0..255.
        for (i = 0; i < len; i++) {
            plain[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
        }
        // A 16-bit rolling hash over the decoded bytes: for bytes 1 and 2 it runs 0*31+1 = 1, then
        // 1*31+2 = 33, so the trailer must read 0x00, 0x21.
        int checksum = 0;
        for (i = 0; i < len; i++) {
            checksum = checksum * 31 + (plain[i] & 0xFF) & 0xFFFF;
        }
        // The trailer is read big-endian, high byte first; a mismatch returns "" instead of text
        // from a wrong decode.
        if (checksum != ((encoded[len] & 0xFF) << 8 | encoded[len + 1] & 0xFF)) {
            return "";
        }
        // UTF-8 is a required charset on the platform, but any decoding exception still falls back
        // to "".
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks four chars per int into the constant table.
    private static void initNumericTable() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }
        // Each int is built from four consecutive chars, the first in the top byte: chars with
        // codes 0, 0, 1, 2 give (1 << 8) | 2 = 258. The integer division drops trailing chars
        // beyond a multiple of four.
        String s = packedConstants;
        int count = s.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            numericConstants[i] = (((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16))
            | (s.charAt(i * 4 + 2) << 8)) | s.charAt(i * 4 + 3);
        }
    }

    static {
        // Order matters: initStrings produces packedConstants, initNumericTable needs it, and each
        // default below indexes numericConstants.
        initStrings();
        initNumericTable();
        themeEnabled = numericConstants[0] != 0;
        // title and pathValue don't take their defaults from the table: title starts as empty text
        // and the path as the text "-1".
        title = "";
        widthValue = numericConstants[15];
        heightValue = numericConstants[16];
        // Entry 14 is the shared default for thirdValue, firstId, columnValue, rowValue and
        // shortValue, and commandAction reuses it as the fallback for widthValue, shortValue,
        // firstId and Settings2.routeMinute.
        thirdValue = numericConstants[14];
        firstId = numericConstants[14];
        pathValue = String.valueOf(-1);
        scoreValue = numericConstants[17];
        columnValue = numericConstants[14];
        rowValue = numericConstants[14];
        shortValue = (short) numericConstants[14];
        levelIndex = (byte) numericConstants[0];
        detailIndex = (byte) numericConstants[9];
        countValue = numericConstants[18];
        typeIndex = (byte) numericConstants[2];
        sortIndex = (byte) numericConstants[1];
        modeIndex = (byte) numericConstants[0];
        flagEnabled = numericConstants[0] != 0;
        alphaValue = (byte) numericConstants[0];
        option1Flag = numericConstants[0] != 0;
        option2Flag = numericConstants[1] != 0;
        option3Flag = numericConstants[0] != 0;
    }

    /**
     * Returns null until loadSettings has run.
     */
    public static SettingsForm2 getInstance() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }
        return instance;
    }

    /**
     * Private, so only loadSettings creates the form, once the statics hold either defaults or
     * stored values.
     */
    private SettingsForm2() {
        super(formTitle);
        // Each TextField takes its maximum size and input constraint from table entries; under
        // MIDP the initial text must fit both, or the constructor throws IllegalArgumentException,
        // so defaults and stored values must stay within what their field accepts.
        countField = new TextField(countLabel, String.valueOf(countValue), numericConstants[2], numericConstants[2]);

        // The item arrays are sized and filled through table entries; every slot must receive a
        // string, since ChoiceGroup rejects null elements.
        String[] themeItems = new String[numericConstants[2]];
        themeItems[numericConstants[0]] = themeItemA;
        themeItems[numericConstants[1]] = themeItemB;
        themeGroup = new ChoiceGroup(themeGroupTitle, numericConstants[1], themeItems, null);
        append(themeGroup);

        columnField = new TextField(columnLabel, String.valueOf(columnValue), numericConstants[2], numericConstants[2]);
        append(columnField);
        rowField = new TextField(rowLabel, String.valueOf(rowValue), numericConstants[2], numericConstants[2]);
        append(rowField);
        scoreField = new TextField(scoreLabel, String.valueOf(scoreValue), numericConstants[3], numericConstants[2]);
        append(scoreField);
        // The title and path fields use constraint entry 0, while the numeric-value fields use
        // entry 2.
        titleField = new TextField(titleLabel, title, numericConstants[4], numericConstants[0]);
        append(titleField);
        widthField = new TextField(widthLabel, String.valueOf(widthValue), numericConstants[5], numericConstants[2]);
        append(widthField);
        heightField = new TextField(heightLabel, String.valueOf(heightValue), numericConstants[5], numericConstants[2]);
        append(heightField);
        thirdField = new TextField(thirdLabel, String.valueOf(thirdValue), numericConstants[5], numericConstants[2]);
        append(thirdField);
        pathField = new TextField(pathLabel, pathValue, numericConstants[6], numericConstants[0]);
        append(pathField);
        shortField = new TextField(shortLabel, String.valueOf(shortValue), numericConstants[5], numericConstants[2]);
        append(shortField);

        // Type labels go into table positions, not declaration order, so typeIndex refers to the
        // position in this array.
        String[] typeItems = new String[numericConstants[7]];
        typeItems[numericConstants[0]] = typeItemC;
        typeItems[numericConstants[1]] = typeItemA;
        typeItems[numericConstants[2]] = typeItemB;
        typeItems[numericConstants[5]] = typeItemD;
        typeItems[numericConstants[8]] = typeItemE;
        typeItems[numericConstants[9]] = typeItemF;
        typeGroup = new ChoiceGroup(typeGroupTitle, numericConstants[1], typeItems, null);
        append(typeGroup);

        String[] levelItems = new String[numericConstants[5]];
        levelItems[numericConstants[0]] = levelItemA;
        levelItems[numericConstants[1]] = levelItemB;
        levelItems[numericConstants[2]] = levelItemC;
        levelGroup = new ChoiceGroup(levelGroupTitle, numericConstants[1], levelItems, null);
        append(levelGroup);

        // Sort choices reuse two of the level labels, in swapped order.
        String[] sortItems = new String[numericConstants[2]];
        sortItems[numericConstants[0]] = levelItemB;
        sortItems[numericConstants[1]] = levelItemA;
        sortGroup = new ChoiceGroup(sortGroupTitle, numericConstants[1], sortItems, null);
        append(sortGroup);

        String[] optionItems = new String[numericConstants[5]];
        optionItems[numericConstants[0]] = optionALabel;
        optionItems[numericConstants[1]] = optionBLabel;
        optionItems[numericConstants[2]] = optionCLabel;
        // optionsGroup and flagGroup use choice-type entry 2 and the other groups entry 1; each
        // option slot is set and read on its own through setSelectedIndex(i, flag) and
        // isSelected(i).
        optionsGroup = new ChoiceGroup(optionsGroupTitle, numericConstants[2], optionItems, null);
        append(optionsGroup);

        String[] modeItems = new String[numericConstants[2]];
        modeItems[numericConstants[0]] = modeItemA;
        modeItems[numericConstants[1]] = modeItemB;
        modeGroup = new ChoiceGroup(modeGroupTitle, numericConstants[1], modeItems, null);
        append(modeGroup);

        alphaField = new TextField(alphaLabel, String.valueOf(alphaValue), numericConstants[1], numericConstants[2]);
        append(alphaField);

        String[] flagItems = new String[numericConstants[1]];
        flagItems[numericConstants[0]] = flagItemText;
        flagGroup = new ChoiceGroup(flagGroupTitle, numericConstants[2], flagItems, null);

        // detailField and countField are inserted at table positions instead of appended; the
        // second insert sees the item count left by the first, so swapping these lines changes
        // where each one lands.
        super.insert(numericConstants[10], detailField);
        super.insert(numericConstants[11], countField);

        // Command type and priority come from table entries; the cancel command is not kept in a
        // field, so commandAction handles it like any other command that is not save.
        saveCommand = new Command(saveLabel, numericConstants[8], numericConstants[1]);
        super.addCommand(saveCommand);
        super.addCommand(new Command(cancelLabel, numericConstants[5], numericConstants[1]));
        super.setCommandListener(this);

        // This theme selection must remain the inverse of commandAction's mapping, where index 0
        // of themeGroup yields entry 1.
        themeGroup.setSelectedIndex(themeEnabled ? numericConstants[0] : numericConstants[1], numericConstants[1] != 0);
        // Stored indices are used as they are and must lie within each group's size, since
        // setSelectedIndex throws IndexOutOfBoundsException otherwise.
        typeGroup.setSelectedIndex(typeIndex, numericConstants[1] != 0);
        levelGroup.setSelectedIndex(levelIndex, numericConstants[1] != 0);
        sortGroup.setSelectedIndex(sortIndex, numericConstants[1] != 0);
        modeGroup.setSelectedIndex(modeIndex, numericConstants[1] != 0);
        flagGroup.setSelectedIndex(numericConstants[0], flagEnabled);
        optionsGroup.setSelectedIndex(numericConstants[0], option1Flag);
        optionsGroup.setSelectedIndex(numericConstants[1], option2Flag);
        optionsGroup.setSelectedIndex(numericConstants[2], option3Flag);
    }

    @Override
    public final void commandAction(Command cmd, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }
        // Only save runs the parse-and-store block; other commands, and a save that completes,
        // fall through to the main screen, while each failed check shows an alert and returns
        // before that.
        if (cmd == saveCommand) {
            try {
                // Index 0 maps to entry 1 and any other index to entry 0; only the low bit sets
                // themeEnabled, while any non-zero value turns on the column and row checks below.
                int useTheme = themeGroup.getSelectedIndex() == 0 ? numericConstants[1] : numericConstants[0];
                themeEnabled = (useTheme & 1) != 0;
                if (useTheme != 0) {
                    int column = Integer.parseInt(columnField.getString());
                    int row = Integer.parseInt(rowField.getString());
                    // Column and row are read and checked only when the theme is on, between zero
                    // and the upper limits in entries 12 and 13, so "-1" fails the lower bound;
                    // with the theme off, columnValue and rowValue are left unchanged.
                    if (column < 0 || column > numericConstants[12]) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(
                                new Alert(alertTitle, columnRangeMessage, null, AlertType.ERROR));
                        return;
                    }
                    if (row < 0 || row > numericConstants[13]) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(
                                new Alert(alertTitle, rowRangeMessage, null, AlertType.ERROR));
                        return;
                    }
                    columnValue = column;
                    rowValue = row;
                }
                // Each parse below throws NumberFormatException on empty or non-numeric text, and
                // the outer catch turns that into the ioErrorText alert.
                scoreValue = Integer.parseInt(scoreField.getString());
                // The short and byte parsers also reject out-of-range numbers: "300" in
                // detailField or alphaField fails, because a byte holds only -128..127.
                shortValue = Short.parseShort(shortField.getString());
                typeIndex = (byte) typeGroup.getSelectedIndex();
                levelIndex = (byte) levelGroup.getSelectedIndex();
                detailIndex = Byte.parseByte(detailField.getString());
                countValue = Integer.parseInt(countField.getString());
                // Title and path are trimmed here, so leading and trailing spaces never reach
                // storage or containsItem.
                title = titleField.getString().trim();
                widthValue = Integer.parseInt(widthField.getString());
                heightValue = Integer.parseInt(heightField.getString());
                thirdValue = Integer.parseInt(thirdField.getString());
                pathValue = pathField.getString().trim();
                int[] parsed;
                // A path that IntListParser rejects gets its own alert, pathParseError, instead of
                // the generic one.
                try {
                    parsed = IntListParser.parseIds(pathValue);
                } catch (Exception ex) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(
                            new Alert(alertTitle, pathParseError, null, AlertType.ERROR));
                    return;
                }
                // firstId keeps only the first parsed id, or entry 14 when the list is empty;
                // AttackPlanner.reset runs right after, once the path is accepted and before the
                // remaining selections are read.
                firstId = parsed.length > 0 ? parsed[numericConstants[0]] : numericConstants[14];
                AttackPlanner.reset();
                sortIndex = (byte) sortGroup.getSelectedIndex();
                modeIndex = (byte) modeGroup.getSelectedIndex();
                flagEnabled = flagGroup.isSelected(numericConstants[0]);
                alphaValue = Byte.parseByte(alphaField.getString());
                option1Flag = optionsGroup.isSelected(numericConstants[0]);
                option2Flag = optionsGroup.isSelected(numericConstants[1]);
                option3Flag = optionsGroup.isSelected(numericConstants[2]);
                // Config7.isValid on widthValue is the last check that can reject the save before
                // the record is written.
                if (!Config7.isValid(widthValue)) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(
                            new Alert(alertTitle, invalidMessage, null, AlertType.ERROR));
                    return;
                }
                // Values above entry 7 are lowered to it instead of rejected; only the upper bound
                // is applied.
                if (alphaValue > numericConstants[7]) {
                    alphaValue = (byte) numericConstants[7];
                }
                // With flagEnabled on, an existing Settings2.hudView has its enabled flag set from
                // entry 0; a null hudView is skipped.
                if (flagEnabled && Settings2.hudView != null) {
                    Settings2.hudView.enabled = numericConstants[0] != 0;
                }
                // A width of zero that passed Config7.isValid is replaced by the entry 14 default
                // before storing.
                if (widthValue == 0) {
                    widthValue = numericConstants[14];
                }
                // shortValue is kept if Config7 either knows it or accepts it as valid; otherwise
                // it falls back to entry 14.
                if (!Config7.isKnown(shortValue) && !Config7.isValid(shortValue)) {
                    shortValue = (short) numericConstants[14];
                }
                // The write order below is the record format and must match loadSettings read for
                // read; DataOutputStream writes ints and shorts big-endian. option3Flag and
                // pathValue come last because loadSettings accepts a record that ends before them.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                try {
                    // writeUTF puts a two-byte length before the text and fails when the encoded
                    // text exceeds 65535 bytes; that failure lands in the catch below and shows
                    // ioErrorText.
                    dos.writeUTF(title);
                    dos.writeInt(widthValue);
                    dos.writeInt(heightValue);
                    dos.writeInt(thirdValue);
                    dos.writeInt(firstId);
                    dos.writeInt(scoreValue);
                    dos.writeInt(columnValue);
                    dos.writeInt(rowValue);
                    dos.writeBoolean(themeEnabled);
                    dos.writeShort(shortValue);
                    dos.writeByte(typeIndex);
                    dos.writeByte(levelIndex);
                    dos.writeByte(detailIndex);
                    dos.writeByte(sortIndex);
                    dos.writeInt(countValue);
                    dos.writeByte(modeIndex);
                    dos.writeBoolean(flagEnabled);
                    dos.writeByte(alphaValue);
                    dos.writeBoolean(option1Flag);
                    dos.writeBoolean(option2Flag);
                    dos.writeBoolean(option3Flag);
                    dos.writeUTF(pathValue);
                    // The record is written before Settings2 is touched, so a storage failure
                    // skips both the routeMinute reset and the log call.
                    RMS.saveRMS(recordKey, baos.toByteArray());
                    Settings2.routeMinute = numericConstants[14];
                    Settings2.log(refreshKey);
                    dos.flush();
                    baos.flush();
                } catch (Exception ex) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(
                            new Alert(alertTitle, ioErrorText, null, AlertType.ERROR));
                    return;
                } finally {
                    // Runs whether or not saving succeeded; a close error is ignored because the
                    // bytes were already handed to RMS.saveRMS or the save had already failed.
                    try {
                        baos.close();
                        dos.close();
                    } catch (IOException e) {
                    }
                }
            } catch (Exception ee) {
                // Parse failures and any other exception from the block above end here with the
                // same ioErrorText alert that a storage failure shows.
                Display.getDisplay(GameMidlet.instance).setCurrent(
                        new Alert(alertTitle, ioErrorText, null, AlertType.ERROR));
                return;
            }
        }
        // Reached on cancel or any other command, and after a save that stored the record.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    public static void loadSettings() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }
        // Without a stored record, the statics keep their static-initializer defaults.
        byte[] stored = RMS.loadRMS(recordKey);
        if (stored != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(stored);
            DataInputStream dis = new DataInputStream(bais);
            // Reads must follow commandAction's write order exactly, because a mismatch shifts
            // every later field.
            try {
                title = dis.readUTF();
                widthValue = dis.readInt();
                heightValue = dis.readInt();
                thirdValue = dis.readInt();
                firstId = dis.readInt();
                scoreValue = dis.readInt();
                columnValue = dis.readInt();
                rowValue = dis.readInt();
                themeEnabled = dis.readBoolean();
                shortValue = dis.readShort();
                typeIndex = dis.readByte();
                levelIndex = dis.readByte();
                detailIndex = dis.readByte();
                sortIndex = dis.readByte();
                countValue = dis.readInt();
                modeIndex = dis.readByte();
                flagEnabled = dis.readBoolean();
                alphaValue = dis.readByte();
                option1Flag = dis.readBoolean();
                option2Flag = dis.readBoolean();
                // option3Flag and pathValue may be missing from a shorter record: EOFException
                // there sets option3Flag from entry 0 and rebuilds pathValue from the firstId just
                // read, instead of discarding the record.
                try {
                    option3Flag = dis.readBoolean();
                } catch (EOFException ex) {
                    option3Flag = numericConstants[0] != 0;
                }
                try {
                    pathValue = dis.readUTF();
                } catch (EOFException ex) {
                    pathValue = String.valueOf(firstId);
                }
            } catch (Exception e) {
                // Any other failure, such as a record cut short before option2Flag, deletes the
                // stored record.
                RMS.deleteRMS(recordKey);
            } finally {
                try {
                    dis.close();
                    bais.close();
                } catch (IOException e) {
                }
            }
        }
        // The form is created whether or not a record was read, so getInstance is non-null from
        // here on and the form shows the values now in the statics.
        instance = new SettingsForm2();
    }

    /**
     * Treats title as a comma-separated list and checks whether item equals one trimmed, non-empty
     * entry; a match returns entry 1 as a boolean, while no match, an empty title or a null item
     * or title returns entry 0 as a boolean.
     */
    public static boolean containsItem(String item) {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }
        if (item != null && title != null) {
            String trimmed = title.trim();
            if (trimmed.length() == 0) {
                return numericConstants[0] != 0;
            }
            // Each piece from splitString is trimmed before the comparison, so the title "a, b ,c"
            // matches item "b"; empty pieces never match, and equals makes the comparison
            // case-sensitive.
            String[] items = Settings2.splitString(trimmed, ",");
            for (int i = numericConstants[0]; i < items.length; i++) {
                String cur = items[i].trim();
                if (cur.length() > 0 && cur.equals(item)) {
                    return numericConstants[1] != 0;
                }
            }
            return numericConstants[0] != 0;
        }
        return numericConstants[0] != 0;
    }

    /**
     * Every label, message, the record key and packedConstants come from decodeString, so this
     * must run before initNumericTable and before any form item is built; a failed checksum leaves
     * that string as "".
     */
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }
        recordKey = decodeString(new byte[]{});
        formTitle = decodeString(new byte[]{});
        detailLabel = decodeString(new byte[]{});
        countLabel = decodeString(new byte[]{-65, -22, 46, -62, -107, -91, 0, -105, 70, 90, 112, -116, 59, 44, 22, -92, -25, 77, 29, 27, -83, 52, 10, 61, -39, -5, 63, 8, -12, 16, 92, -30});
        themeGroupTitle = decodeString(new byte[]{});
        themeItemA = decodeString(new byte[]{});
        themeItemB = decodeString(new byte[]{});
        columnLabel = decodeString(new byte[]{});
        rowLabel = decodeString(new byte[]{});
        scoreLabel = decodeString(new byte[]{});
        titleLabel = decodeString(new byte[]{});
        widthLabel = decodeString(new byte[]{});
        heightLabel = decodeString(new byte[]{});
        thirdLabel = decodeString(new byte[]{});
        pathLabel = decodeString(new byte[]{});
        shortLabel = decodeString(new byte[]{});
        typeGroupTitle = decodeString(new byte[]{});
        typeItemC = decodeString(new byte[]{});
        typeItemA = decodeString(new byte[]{});
        typeItemB = decodeString(new byte[]{});
        typeItemD = decodeString(new byte[]{});
        typeItemE = decodeString(new byte[]{});
        typeItemF = decodeString(new byte[]{});
        levelGroupTitle = decodeString(new byte[]{});
        levelItemA = decodeString(new byte[]{});
        levelItemB = decodeString(new byte[]{});
        levelItemC = decodeString(new byte[]{});
        sortGroupTitle = decodeString(new byte[]{});
        optionsGroupTitle = decodeString(new byte[]{});
        optionALabel = decodeString(new byte[]{});
        optionBLabel = decodeString(new byte[]{});
        optionCLabel = decodeString(new byte[]{});
        modeGroupTitle = decodeString(new byte[]{});
        modeItemA = decodeString(new byte[]{});
        modeItemB = decodeString(new byte[]{});
        alphaLabel = decodeString(new byte[]{});
        flagGroupTitle = decodeString(new byte[]{});
        flagItemText = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        alertTitle = decodeString(new byte[]{});
        rowRangeMessage = decodeString(new byte[]{});
        columnRangeMessage = decodeString(new byte[]{});
        pathParseError = decodeString(new byte[]{});
        invalidMessage = decodeString(new byte[]{});
        refreshKey = decodeString(new byte[]{});
        ioErrorText = decodeString(new byte[]{});
        packedConstants = decodeString(new byte[]{114, 2, -51, 7, 10, -123, -52, -25, -87, -32, -49, 18, 91, -32, -71, -115, -94, -46, 61, -109, 58, -43, -100, -103, -7, -48, 31, -4, -85, 48, -119, -39, -46, -94, 109, -21, -22, 37, 108, 75, -55, -128, 111, -120, -5, 0, 89, -48, 2, 114, 93, -50, -102, 117, 60, -79, -44, -73, -6, 47, 14, -109, 84, 54, 50, 66, -115, 15, 74, 69, 12, -36, 105, 32, -118, 19, -13, -96, -7, 71, 107, 76, -21});
    }
}
