/*
 * Provides a settings screen whose form fields mirror a set of public static values, checks the
 * user's edits, and stores them as one RMS record. The static initializer decodes the strings,
 * unpacks the integer table from one of them, and then sets defaults from that table. loadSettings
 * reads the record into the statics and builds the form from them; getInstance hands that form
 * out. On the save command, commandAction parses the fields into the statics, validates them, and
 * serializes them in the exact order loadSettings reads them back, then returns to
 * GameCanvas.listener. isListed looks up a value in the comma-separated titleText.
 */
package game13;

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
 * The in-game settings form screen.
 * The edited values are kept in static fields and persisted to RMS.
 */
public final class SettingsForm3 extends Form implements CommandListener {

    // === Static settings values ===
    public static boolean enabledFlag;
    /**
     * Edited in titleField and trimmed on save; isListed treats it as a comma-separated list of
     * entries.
     */
    public static String titleText;
    public static int widthSetting;
    public static int heightSetting;
    public static int depthSetting;
    /**
     * Not shown on the form; on save it becomes the first number parsed from listText, or
     * numConstants[14] when that list is empty.
     */
    private static int derivedCount;
    /**
     * Raw text of listField, trimmed and checked with IntListParser on save; the record stores it
     * last, so loadSettings rebuilds it from derivedCount when an older record ends before it.
     */
    public static String listText;
    public static int delaySetting;
    public static int xOffset;
    public static int yOffset;
    public static short shortSetting;
    public static byte countByte;
    /**
     * Index into orientGroup, whose two entries list sideOption1 before sideOption0, the reverse
     * of their order in sideGroup.
     */
    public static byte orientIndex;
    public static int countSetting;
    public static byte modeIndex;
    public static byte sideIndex;
    public static byte optionIndex;
    public static boolean optionFlag;
    public static byte byteSetting;
    public static boolean multiFlagB;
    public static boolean multiFlagA;
    public static boolean multiFlagC;

    // === RMS persistence ===
    private static SettingsForm3 instance; // singleton instance, null until loaded
    /**
     * Record name passed to RMS.saveRMS, loadRMS and deleteRMS, so all three calls address the
     * same stored record.
     */
    private static String saveKey;

    // === Form controls ===
    private final TextField xField;
    private final TextField yField;
    private final TextField widthField;
    /**
     * Built but never appended, so the user cannot change it; its one entry keeps the state the
     * constructor set from optionFlag, and commandAction reads optionFlag back from it.
     */
    private final ChoiceGroup flagGroup;
    private final ChoiceGroup toggleGroup;
    private final TextField depthField;
    private final TextField titleField;
    private final TextField heightField;
    private final TextField shortField;
    private final TextField listField;
    /**
     * Instance initializers run after super(formTitle) and before the constructor body, so this
     * field already holds countByte's text when the constructor inserts it.
     */
    private final TextField byteAField = new TextField(byteAFieldLabel, String.valueOf(countByte),
            numConstants[2], numConstants[2]);
    private final TextField intervalField;
    private final ChoiceGroup modeGroup;
    private final ChoiceGroup sideGroup;
    private final TextField countField;
    private final ChoiceGroup orientGroup;
    private final ChoiceGroup multiGroup;
    private final TextField byteField;
    private final ChoiceGroup optionGroup;

    /**
     * commandAction compares the incoming command with this reference; every other command,
     * including the back command, counts as leaving the screen.
     */
    private final Command saveCommand;

    // === Form title and field label strings ===
    private static String formTitle;
    private static String countLabel;
    private static String xLabel;
    private static String yFieldLabel;
    private static String titleLabel;
    private static String heightLabel;
    private static String widthLabel;
    private static String depthLabel;
    private static String listLabel;
    private static String intervalLabel;
    private static String shortLabel;
    private static String byteAFieldLabel;
    private static String modeLabel;
    private static String sideLabel;
    private static String orientLabel;
    private static String toggleLabel;
    private static String multiLabel;

    // === Mode options ===
    private static String modeOption0;
    private static String modeOption2;
    private static String modeOption3;
    private static String modeOption4;
    private static String modeOption4b;
    private static String modeOption5;

    // === Side options (also used by the orientation group) ===
    private static String sideOption0;
    private static String sideOption1;
    private static String sideOption2;

    // === Multiple-choice options ===
    private static String multiOption0;
    private static String multiOption1;
    private static String multiOption2;

    // === Option group strings ===
    private static String optionOption0;
    private static String optionOption1;

    private static String optionLabel;
    private static String byteLabel;

    private static String enabledOption0;
    private static String enabledOption1;

    private static String flagLabel;
    private static String flagOption;

    // === Command labels and message strings ===
    private static String saveLabel;
    private static String backCommandLabel;
    private static String errorTitle;
    private static String heightRangeMsg;
    private static String rangeErrorMsg;
    private static String parseErrorMsg;
    private static String rangeSaveErrorMsg;
    private static String savedMsg;
    private static String saveFailMsg;

    // === Number table ===
    private static int[] numConstants;
    /**
     * Only compared with itself in the empty guard blocks at the top of the methods, so it has no
     * effect on their results.
     */
    private static int noopGuard;
    /**
     * Set by initStrings and read only by initNumbers, which turns it into numConstants.
     */
    private static String numberTableData;

    /**
     * Static initializer: decode strings, build number table,
     * then set the default values.
     */
    static {
        // Order matters here: initNumbers reads numberTableData, which initStrings sets, and every
        // default below reads numConstants, which initNumbers builds.
        initStrings();
        initNumbers();
        // enabledFlag, optionFlag and the three multi flags take their defaults from whether the
        // named table entry is non-zero.
        enabledFlag = numConstants[0] != 0;
        titleText = "";
        widthSetting = numConstants[15];
        heightSetting = numConstants[16];
        depthSetting = numConstants[14];
        derivedCount = numConstants[14];
        // The default list text is a literal rather than a table entry; loadSettings overwrites it
        // whenever a record is found.
        listText = "-1";
        delaySetting = numConstants[17];
        xOffset = numConstants[14];
        yOffset = numConstants[14];
        shortSetting = (short) numConstants[14];
        sideIndex = (byte) numConstants[0];
        countByte = (byte) numConstants[9];
        countSetting = numConstants[18];
        modeIndex = (byte) numConstants[2];
        orientIndex = (byte) numConstants[1];
        optionIndex = (byte) numConstants[0];
        optionFlag = numConstants[0] != 0;
        byteSetting = (byte) numConstants[0];
        multiFlagB = numConstants[0] != 0;
        multiFlagA = numConstants[1] != 0;
        multiFlagC = numConstants[0] != 0;
    }

    /**
     * Private constructor: builds the form UI, adds the save/back commands
     * and selects the choice entries from the static fields.
     */
    private SettingsForm3() {
        // The form title string must already be decoded, which the static initializer ensures
        // before any instance exists.
        super(formTitle);

        // Inserted further below rather than appended
        countField = new TextField(countLabel, String.valueOf(countSetting),
                numConstants[2], numConstants[2]);

        // The first appended item; the appends below fix the item order that the two insert calls
        // later shift.
        append(toggleGroup = new ChoiceGroup(toggleLabel,
                numConstants[1], new String[]{
            enabledOption0, enabledOption1
        }, null));

        append(xField = new TextField(xLabel,
                String.valueOf(xOffset),
                numConstants[2], numConstants[2]));

        append(yField = new TextField(yFieldLabel,
                String.valueOf(yOffset),
                numConstants[2], numConstants[2]));

        // Unlike the neighbouring number fields, its maximum size comes from numConstants[3].
        append(intervalField = new TextField(intervalLabel,
                String.valueOf(delaySetting),
                numConstants[3], numConstants[2]));

        append(titleField = new TextField(titleLabel,
                titleText, numConstants[4], numConstants[0]));

        append(widthField = new TextField(widthLabel,
                String.valueOf(widthSetting),
                numConstants[5], numConstants[2]));

        append(heightField = new TextField(heightLabel,
                String.valueOf(heightSetting),
                numConstants[5], numConstants[2]));

        append(depthField = new TextField(depthLabel,
                String.valueOf(depthSetting),
                numConstants[5], numConstants[2]));

        append(listField = new TextField(listLabel,
                listText, numConstants[6], numConstants[0]));

        append(shortField = new TextField(shortLabel,
                String.valueOf(shortSetting),
                numConstants[5], numConstants[2]));

        // Six entries; modeIndex selects one of them, both here and when it is read back on save.
        append(modeGroup = new ChoiceGroup(modeLabel, numConstants[1], new String[]{
            modeOption0, modeOption2, modeOption3,
            modeOption4, modeOption4b, modeOption5
        }, null));

        append(sideGroup = new ChoiceGroup(sideLabel,
                numConstants[1], new String[]{
            sideOption0, sideOption1, sideOption2
        }, null));

        // Orientation toggle (2 options)
        append(orientGroup = new ChoiceGroup(orientLabel,
                numConstants[1], new String[]{
            sideOption1, sideOption0
        }, null));

        // Built with numConstants[2] as its type, unlike the single-choice groups built with
        // numConstants[1]; each of its three entries maps to its own flag.
        append(multiGroup = new ChoiceGroup(multiLabel,
                numConstants[2], new String[]{
            multiOption0, multiOption1, multiOption2
        }, null));

        append(optionGroup = new ChoiceGroup(optionLabel,
                numConstants[1], new String[]{
            optionOption0, optionOption1
        }, null));

        // Limited to numConstants[1] characters; on save its value is clamped to numConstants[7].
        append(byteField = new TextField(byteLabel,
                String.valueOf(byteSetting),
                numConstants[1], numConstants[2]));

        // Not added to the form
        flagGroup = new ChoiceGroup(flagLabel,
                numConstants[2], new String[]{
            flagOption
        }, null);

        // byteAField goes in first, so the index used for countField on the next line counts
        // byteAField as already present.
        super.insert(numConstants[10], byteAField);
        super.insert(numConstants[11], countField);

        // Priority and type come from table entries; commandAction recognizes this command only by
        // reference, never by label.
        super.addCommand(saveCommand = new Command(saveLabel,
                numConstants[8], numConstants[1]));
        // No field keeps this command because commandAction routes anything that is not
        // saveCommand back to the game canvas.
        super.addCommand(new Command(backCommandLabel,
                numConstants[5], numConstants[1]));
        // Commands fire only once this listener is registered, so commandAction never runs against
        // a half-built form.
        super.setCommandListener(this);

        // enabledFlag true selects entry numConstants[0], false selects numConstants[1];
        // commandAction undoes this mapping when it reads the group back.
        toggleGroup.setSelectedIndex(enabledFlag ? numConstants[0] : numConstants[1], numConstants[1] != 0);
        modeGroup.setSelectedIndex(modeIndex, numConstants[1] != 0);
        sideGroup.setSelectedIndex(sideIndex, numConstants[1] != 0);
        orientGroup.setSelectedIndex(orientIndex, numConstants[1] != 0);
        optionGroup.setSelectedIndex(optionIndex, numConstants[1] != 0);
        // The selection flag comes straight from optionFlag, so the hidden group echoes the
        // current or loaded value.
        flagGroup.setSelectedIndex(numConstants[0], optionFlag);
        // Each multi entry is set on its own, entry numConstants[0] from multiFlagB,
        // numConstants[1] from multiFlagA and numConstants[2] from multiFlagC, matching the
        // isSelected reads on save.
        multiGroup.setSelectedIndex(numConstants[0], multiFlagB);
        multiGroup.setSelectedIndex(numConstants[1], multiFlagA);
        multiGroup.setSelectedIndex(numConstants[2], multiFlagC);
    }

    /**
     * Returns the singleton SettingsForm3 instance.
     *
     * @return the current SettingsForm3 instance, or null if not loaded
     */
    public static SettingsForm3 getInstance() {
        if (noopGuard != noopGuard) {
        }
        // Stays null until loadSettings has run once; each later call to loadSettings replaces the
        // instance.
        return instance;
    }

    /**
     * CommandListener callback for save/back button presses.
     *
     * <p>The save command parses and validates the entered values and writes
     * them to RMS; any other command returns to the game canvas.</p>
     *
     * @param command the triggered Command
     * @param displayable the Displayable dispatching the command
     */
    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (noopGuard != noopGuard) {
        }
        // Save path: every parse below sits inside the outer try, so a NumberFormatException from
        // any field ends in the saveFailMsg alert.
        if (command == saveCommand) {
            try {
                // --- Validate enabled flag ---
                int enabledFlagVal = toggleGroup.getSelectedIndex() == 0 ? numConstants[1] : numConstants[0];
                // Index 0 of toggleGroup maps to numConstants[1] and any other index to
                // numConstants[0]; the flag is the low bit of that value, and x/y are read and
                // checked only when the value is non-zero.
                enabledFlag = (enabledFlagVal & 1) != 0;
                // Statics assigned before an early return in this method keep their new values in
                // memory even though nothing is written to RMS.
                if (enabledFlagVal != 0) {
                    // Both values are parsed before either is checked, so bad text in either field
                    // goes to the outer catch before any range alert.
                    int xVal = Integer.parseInt(xField.getString());
                    int yVal = Integer.parseInt(yField.getString());
                    // x must lie in 0..numConstants[12]; for example, x = -1 fails the first test
                    // and shows rangeErrorMsg without touching xOffset.
                    if (xVal < 0 || xVal > numConstants[12]) {
                        // x out of range
                        Display.getDisplay(GameMidlet.instance).setCurrent(
                                new Alert(errorTitle, rangeErrorMsg,
                                null, AlertType.ERROR));
                        return;
                    }
                    // y is checked against its own bound, numConstants[13], and shows
                    // heightRangeMsg when out of range.
                    if (yVal < 0 || yVal > numConstants[13]) {
                        // y out of range
                        Display.getDisplay(GameMidlet.instance).setCurrent(
                                new Alert(errorTitle, heightRangeMsg,
                                null, AlertType.ERROR));
                        return;
                    }
                    // The offsets are committed only after both checks pass, so a rejected y
                    // leaves xOffset unchanged too.
                    xOffset = xVal;
                    yOffset = yVal;
                }
                // --- Parse remaining fields ---
                delaySetting = Integer.parseInt(intervalField.getString());
                // Short.parseShort rejects text outside -32768..32767; that error reaches the
                // outer catch like any other parse failure.
                shortSetting = Short.parseShort(shortField.getString());
                // Group indexes are cast to byte, which is enough for the few entries these groups
                // hold.
                modeIndex = (byte) modeGroup.getSelectedIndex();
                sideIndex = (byte) sideGroup.getSelectedIndex();
                // Byte.parseByte allows only -128..127, so a larger count typed here fails the
                // whole save.
                countByte = Byte.parseByte(byteAField.getString());
                countSetting = Integer.parseInt(countField.getString());
                // Stored trimmed, so the text that isListed splits has no outer spaces.
                titleText = titleField.getString().trim();
                widthSetting = Integer.parseInt(widthField.getString());
                heightSetting = Integer.parseInt(heightField.getString());
                depthSetting = Integer.parseInt(depthField.getString());
                // Parse and validate list
                listText = listField.getString().trim();
                // Any exception from IntListParser is turned into parseErrorMsg here, instead of
                // the generic saveFailMsg from the outer catch.
                int[] parsedList;
                try {
                    parsedList = IntListParser.parseIntList(listText);
                } catch (Exception ex) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(
                            new Alert(errorTitle, parseErrorMsg,
                            null, AlertType.ERROR));
                    return;
                }
                // derivedCount becomes element numConstants[0] of the parsed list; an empty list
                // falls back to numConstants[14].
                derivedCount = parsedList.length > 0 ? parsedList[numConstants[0]] : numConstants[14];
                // Runs on every save that gets past the list check, even if the width check below
                // later rejects the save.
                LoginConnection.refresh();
                orientIndex = (byte) orientGroup.getSelectedIndex();
                optionIndex = (byte) optionGroup.getSelectedIndex();
                // flagGroup is not on the form, so this reads back the value the constructor
                // applied from optionFlag.
                optionFlag = flagGroup.isSelected(numConstants[0]);
                // The parsed byte is clamped later, and only when the width check passes.
                byteSetting = Byte.parseByte(byteField.getString());
                // Each flag reads its own entry of multiGroup, in the same index order the
                // constructor used to set them.
                multiFlagB = multiGroup.isSelected(numConstants[0]);
                multiFlagA = multiGroup.isSelected(numConstants[1]);
                multiFlagC = multiGroup.isSelected(numConstants[2]);
                // --- Validate ranges, apply defaults ---
                if (GameState.isValid(widthSetting)) {
                    // Clamps to numConstants[7]; only the upper bound is enforced, so negative
                    // values pass through unchanged.
                    if (byteSetting > numConstants[7]) {
                        byteSetting = (byte) numConstants[7];
                    }
                    // Applies only when a renderer exists; the enabled state written comes from
                    // table entry numConstants[0].
                    if (optionFlag) {
                        if (GameEngine.renderer != null) {
                            GameEngine.renderer.enabled = numConstants[0] != 0;
                        }
                    }
                    // A width of 0 passes the isValid gate in some cases and is then replaced with
                    // numConstants[14] before it is stored.
                    if (widthSetting == 0) {
                        widthSetting = numConstants[14];
                    }
                    // A short value is kept if either GameState check accepts it; only a value
                    // that both reject is reset to numConstants[14].
                    if (!GameState.isAllowed(shortSetting) && !GameState.isValid(shortSetting)) {
                        shortSetting = (short) numConstants[14];
                    }
                    // --- Serialize all settings to RMS ---
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The DataOutputStream writes straight into the in-memory buffer whose bytes
                    // become the RMS record.
                    DataOutputStream dos = new DataOutputStream(baos);
                    try {
                        // The write order and types here must match loadSettings read for read;
                        // moving or retyping one field shifts every value after it when an
                        // existing record is loaded.
                        dos.writeUTF(titleText);
                        dos.writeInt(widthSetting);
                        dos.writeInt(heightSetting);
                        dos.writeInt(depthSetting);
                        dos.writeInt(derivedCount);
                        dos.writeInt(delaySetting);
                        dos.writeInt(xOffset);
                        dos.writeInt(yOffset);
                        dos.writeBoolean(enabledFlag);
                        dos.writeShort(shortSetting);
                        dos.writeByte(modeIndex);
                        dos.writeByte(sideIndex);
                        dos.writeByte(countByte);
                        dos.writeByte(orientIndex);
                        dos.writeInt(countSetting);
                        dos.writeByte(optionIndex);
                        dos.writeBoolean(optionFlag);
                        dos.writeByte(byteSetting);
                        dos.writeBoolean(multiFlagB);
                        dos.writeBoolean(multiFlagA);
                        dos.writeBoolean(multiFlagC);
                        // listText is written last, after multiFlagC; loadSettings gives defaults
                        // to exactly these last two values when an older record ends early.
                        dos.writeUTF(listText);
                        // The record is the buffer's full content at this point; nothing written
                        // after this call would reach RMS.
                        RMS.saveRMS(saveKey, baos.toByteArray());
                        // These two calls run only after saveRMS returns without throwing.
                        GameEngine.ecCount = numConstants[14];
                        GameEngine.logMessage(savedMsg);
                        // Flushing after toByteArray cannot change the saved bytes, because they
                        // were copied before it.
                        dos.flush();
                        baos.flush();
                    } catch (Exception ex) {
                        // A failure in serialization or saveRMS shows saveFailMsg and stays on the
                        // alert instead of returning to the canvas.
                        Display.getDisplay(GameMidlet.instance).setCurrent(
                                new Alert(errorTitle, saveFailMsg,
                                null, AlertType.ERROR));
                        // The finally block below still runs on this return, so both streams are
                        // closed whichever way this block exits.
                        return;
                    } finally {
                        // A close failure is swallowed so that it cannot replace an earlier alert
                        // or the return to the canvas.
                        try {
                            baos.close();
                            dos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Back to game canvas
                    Display.getDisplay(GameMidlet.instance).setCurrent(
                            GameCanvas.listener);
                } else {
                    // State invalid
                    Display.getDisplay(GameMidlet.instance).setCurrent(
                            new Alert(errorTitle, rangeSaveErrorMsg,
                            null, AlertType.ERROR));
                }
            } catch (Exception ex) {
                // NumberFormatException or other parse error
                Display.getDisplay(GameMidlet.instance).setCurrent(
                        new Alert(errorTitle, saveFailMsg,
                        null, AlertType.ERROR));
            }
        } else {
            // Back to game canvas
            Display.getDisplay(GameMidlet.instance).setCurrent(
                    GameCanvas.listener);
        }
    }

    // =========================================================================
    // STRING DECODER
    // =========================================================================
    /**
     * Decodes an obfuscated string. The last two bytes of the input hold a
     * 16-bit checksum of the decoded bytes.
     *
     * @param encoded encoded bytes followed by the 2-byte checksum
     * @return decoded UTF-8 string, or "" on checksum mismatch or error
     */
    private static String decodeString(byte[] encoded) {
        if (noopGuard != noopGuard) {
        }
        // The last two input bytes are the checksum, so only the bytes before them are
        // transformed.
        int contentLen = encoded.length - 2;
        byte[] buf = new byte[contentLen];
        byte[] keystream = {
        };
        // Each byte i is XORed with the low byte of i*13 and with keystream[(i*7+3) & 0xF], then
        // has keystream[i & 0xF] subtracted, and the result is masked back to 0..255.
        for (int i = 0; i < contentLen; i++) {
            buf[i] = (byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (keystream[i * 7 + 3 & 0xF] & 0xFF))
                    - (keystream[i & 0xF] & 0xFF) & 0xFF);
        }
        // Verify checksum via 16-bit accumulator (hash * 31 + byte)
        int hash = 0;
        // Rolling hash over the decoded bytes, kept to 16 bits: for bytes 65 and 66 it goes 65,
        // then 65*31+66 = 2081.
        for (int i = 0; i < contentLen; i++) {
            hash = hash * 31 + (buf[i] & 0xFF) & 0xFFFF;
        }
        // The trailing pair is read big-endian, so a hash of 2081 (0x0821) must be followed by the
        // bytes 0x08, 0x21; any mismatch returns "".
        if (hash != ((encoded[contentLen] & 0xFF) << 8 | encoded[contentLen + 1] & 0xFF)) {
            return "";
        }
        try {
            // An unsupported encoding is caught below and, like a bad checksum, returns "".
            return new String(buf, 0, contentLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // =========================================================================
    // NUMBER TABLE INITIALIZER
    // =========================================================================
    /**
     * Unpacks packed-integer table from numberTableData.
     * Each int is stored as 4 consecutive chars (high byte first).
     */
    private static void initNumbers() {
        if (noopGuard != noopGuard) {
        }
        // numberTableData must already be set by initStrings before this runs.
        String data = numberTableData;
        // Four chars make one int, so any 1 to 3 chars left at the end are ignored; for example, a
        // length of 10 yields 2 entries.
        int count = data.length() / 4;
        numConstants = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars are shifted into place high first: chars 0, 0, 1, 2 give 258. A char above
            // 0xFF is not masked and would spill into the next-higher byte.
            numConstants[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Loads the settings from RMS and creates the singleton instance.
     * A record that cannot be read is deleted; the last two values fall back
     * to defaults when an older record ends before them.
     */
    public static void loadSettings() {
        if (noopGuard != noopGuard) {
        }
        {
            // No record means no reads; every static keeps its default from the static
            // initializer.
            byte[] data = RMS.loadRMS(saveKey);
            if (data != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                // Reads mirror the writes in commandAction one for one; a record that ends early
                // before multiFlagC throws EOFException into the outer catch below.
                try {
                    // Values are assigned as they are read, so after a failure the fields read so
                    // far keep their loaded values and the rest keep defaults.
                    titleText = dis.readUTF();
                    widthSetting = dis.readInt();
                    heightSetting = dis.readInt();
                    depthSetting = dis.readInt();
                    derivedCount = dis.readInt();
                    delaySetting = dis.readInt();
                    xOffset = dis.readInt();
                    yOffset = dis.readInt();
                    enabledFlag = dis.readBoolean();
                    shortSetting = dis.readShort();
                    modeIndex = dis.readByte();
                    sideIndex = dis.readByte();
                    countByte = dis.readByte();
                    orientIndex = dis.readByte();
                    countSetting = dis.readInt();
                    optionIndex = dis.readByte();
                    optionFlag = dis.readBoolean();
                    byteSetting = dis.readByte();
                    multiFlagB = dis.readBoolean();
                    multiFlagA = dis.readBoolean();
                    // Only these last two reads tolerate a short record, matching the two values
                    // written last on save.
                    try {
                        multiFlagC = dis.readBoolean();
                    } catch (EOFException e1) {
                        // multiFlagC falls back to the same table-based default as in the static
                        // initializer.
                        multiFlagC = numConstants[0] != 0;
                    }
                    try {
                        listText = dis.readUTF();
                    } catch (EOFException e2) {
                        // A record without list text gets the decimal form of derivedCount
                        // instead; for example, derivedCount 5 gives "5".
                        listText = String.valueOf(derivedCount);
                    }

                } catch (Exception e) {
                    // Any other failure deletes the stored record, so the next save writes a fresh
                    // one.
                    RMS.deleteRMS(saveKey);
                } finally {
                    // Closes happen whether the reads succeed or fail; close errors are ignored.
                    try {
                        dis.close();
                        bais.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        // Built after the reads so the constructor seeds every control from the loaded or default
        // statics; it runs whether or not a record existed.
        instance = new SettingsForm3();
    }

    /**
     * Checks whether the given value is one of the comma-separated entries of titleText.
     *
     * @param searchTerm the value to search for
     * @return true if titleText contains searchTerm as an entry (case-sensitive), false otherwise
     */
    public static boolean isListed(String searchTerm) {
        if (noopGuard != noopGuard) {
        }
        // A null search term or a null titleText gives the numConstants[0] result without
        // splitting anything.
        if (searchTerm == null || titleText == null) {
            return numConstants[0] != 0;
        }
        // A titleText that is empty or only spaces has no entries and gives the same result as a
        // miss.
        String trimmed = titleText.trim();
        if (trimmed.length() == 0) {
            return numConstants[0] != 0;
        }
        // Splits on commas via GameEngine.split; each part is trimmed below, so " a, b " holds the
        // entries "a" and "b".
        String[] parts = GameEngine.split(trimmed, ",");
        // The scan starts at index numConstants[0] of the split parts.
        for (int i = numConstants[0]; i < parts.length; i++) {
            String part = parts[i].trim();
            // Empty parts are skipped, so an empty search term never matches; the comparison is
            // exact and case-sensitive, so "B" does not match "b".
            if (part.length() > 0 && part.equals(searchTerm)) {
                return numConstants[1] != 0; // found
            }
        }
        // Reached only when no part matched; it yields the same table-based result as the empty
        // cases above.
        return numConstants[0] != 0;
    }

    /**
     * Fills the RMS key, form title, labels, option texts, messages and numberTableData by passing
     * each byte array through decodeString; the static initializer calls it first because
     * everything after depends on these values.
     */
    private static void initStrings() {
        if (noopGuard != noopGuard) {
        }
        saveKey = decodeString(new byte[]{});
        formTitle = decodeString(new byte[]{});
        byteAFieldLabel = decodeString(new byte[]{});
        countLabel = decodeString(new byte[]{-65, -22, 46, -62, -107, -91, 0, -105, 70, 90, 112, -116, 59, 44, 22, -92, -25, 77, 29, 27, -83, 52, 10, 61, -39, -5, 63, 8, -12, 16, 92, -30});
        toggleLabel = decodeString(new byte[]{});
        enabledOption0 = decodeString(new byte[]{});
        enabledOption1 = decodeString(new byte[]{});
        xLabel = decodeString(new byte[]{});
        yFieldLabel = decodeString(new byte[]{});
        intervalLabel = decodeString(new byte[]{});
        titleLabel = decodeString(new byte[]{});
        widthLabel = decodeString(new byte[]{});
        heightLabel = decodeString(new byte[]{});
        depthLabel = decodeString(new byte[]{});
        listLabel = decodeString(new byte[]{});
        shortLabel = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        modeOption0 = decodeString(new byte[]{});
        modeOption2 = decodeString(new byte[]{});
        modeOption3 = decodeString(new byte[]{});
        modeOption4 = decodeString(new byte[]{});
        modeOption4b = decodeString(new byte[]{});
        modeOption5 = decodeString(new byte[]{});
        sideLabel = decodeString(new byte[]{});
        sideOption0 = decodeString(new byte[]{});
        sideOption1 = decodeString(new byte[]{});
        sideOption2 = decodeString(new byte[]{});
        orientLabel = decodeString(new byte[]{});
        multiLabel = decodeString(new byte[]{});
        multiOption0 = decodeString(new byte[]{});
        multiOption1 = decodeString(new byte[]{});
        multiOption2 = decodeString(new byte[]{});
        optionLabel = decodeString(new byte[]{});
        optionOption0 = decodeString(new byte[]{});
        optionOption1 = decodeString(new byte[]{});
        byteLabel = decodeString(new byte[]{});
        flagLabel = decodeString(new byte[]{});
        flagOption = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        errorTitle = decodeString(new byte[]{});
        heightRangeMsg = decodeString(new byte[]{});
        rangeErrorMsg = decodeString(new byte[]{});
        parseErrorMsg = decodeString(new byte[]{});
        rangeSaveErrorMsg = decodeString(new byte[]{});
        savedMsg = decodeString(new byte[]{});
        saveFailMsg = decodeString(new byte[]{});
        // Assigned last and read by initNumbers right after this method returns; the table must be
        // unpacked before any default value is set.
        numberTableData = decodeString(new byte[]{114, 2, -51, 7, 10, -123, -52, -25, -87, -32, -49, 18, 91, -32, -71, -115, -94, -46, 61, -109, 58, -43, -100, -103, -7, -48, 31, -4, -85, 48, -119, -39, -46, -94, 109, -21, -22, 37, 108, 75, -55, -128, 111, -120, -5, 0, 89, -48, 2, 114, 93, -50, -102, 117, 60, -79, -44, -73, -6, 47, 14, -109, 84, 54, 50, 66, -115, 15, 74, 69, 12, -36, 105, 32, -118, 19, -13, -96, -7, 71, 107, 76, -21});
    }

}
