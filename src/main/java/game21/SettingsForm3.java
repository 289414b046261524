/*
 * Holds the game's settings as public static fields, edits them in a form of text fields and
 * choice groups, and stores them as one record through RMS. The static initializer decodes every
 * label and the packed number table, then assigns defaults; loadSettings must run next, because it
 * overwrites the defaults from the stored record and only then builds the single form, so the
 * widgets start from the loaded values. When the save command arrives, commandAction parses and
 * checks each widget and writes the static fields back. It serializes them in the same field order
 * that loadSettings reads, then returns to the game canvas.
 */
package game21;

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
 * A single form instance edits state that lives entirely in static fields, so other classes read
 * settings without holding the form. Each widget is created from the static value it edits, and
 * commandAction copies widget contents back only when the save command arrives.
 */
public final class SettingsForm3
extends Form
implements CommandListener {
    /**
     * Record name used for RMS.loadRMS, RMS.saveRMS and RMS.deleteRMS, so load, save and the
     * delete after a bad read all touch the same record.
     */
    private static String settingsKey;
    private static String formTitle;
    private static String densityLabel;
    private static String seedLabel;
    private static String soundTitle;
    private static String soundOffOption;
    private static String soundOnOption;
    private static String offsetXLabel;
    private static String offsetYLabel;
    private static String timeoutLabel;
    private static String nameLabel;
    private static String scoreLabel;
    private static String hintCountLabel;
    private static String delayLabel;
    private static String mapLabel;
    private static String levelLabel;
    private static String themeTitle;
    private static String themeOptionA;
    private static String themeOptionB;
    private static String themeOptionC;
    private static String themeOptionD;
    private static String themeOptionE;
    private static String themeOptionF;
    private static String controlsTitle;
    private static String controlsOptionA;
    private static String controlsOptionB;
    private static String controlsOptionC;
    private static String orientationTitle;
    private static String hintsTitle;
    private static String hintsOffOption;
    private static String hintsOptionB;
    private static String hintsOptionC;
    private static String sfxTitle;
    private static String sfxOptionA;
    private static String sfxOptionB;
    private static String volumeLabel;
    private static String vibrateTitle;
    private static String vibrateOption;
    private static String saveCommandLabel;
    private static String cancelCommandLabel;
    private static String alertTitle;
    private static String offsetYErrorMessage;
    private static String nameErrorMessage;
    private static String mapErrorMessage;
    private static String invalidScoreMessage;
    private static String savedMessage;
    private static String saveErrorMessage;
    /**
     * Decoded text that unpackInts turns into intPool, four characters per number.
     */
    private static String packedInts;
    private static int guard;
    /**
     * Number table read by almost every method, as sizes, indices, limits and defaults; it must be
     * filled before the default assignments in the static initializer and before the constructor
     * runs.
     */
    private static int[] intPool;
    /**
     * Set only by loadSettings, so getInstance returns null until loadSettings has run once.
     */
    private static SettingsForm3 instance;
    /**
     * Live settings read by other classes; each holds its static default until loadSettings or a
     * successful parse in commandAction replaces it.
     */
    public static boolean musicEnabled;
    public static String playerName;
    public static int scoreLimit;
    public static int hintCount;
    public static int delayMs;
    /**
     * First number parsed from mapName on save; it is persisted, and mapName is rebuilt from it
     * when a record ends before the map text.
     */
    private static int keyCode;
    public static String mapName;
    public static int timeout;
    public static int offsetX;
    public static int offsetY;
    public static short level;
    public static byte controls;
    public static byte density;
    public static int seed;
    public static byte theme;
    public static byte orientation;
    public static byte sfxMode;
    public static boolean vibrationEnabled;
    public static byte volumeLevel;
    public static boolean showHints;
    public static boolean showTimer;
    public static boolean showScores;
    /**
     * Widgets that mirror the static settings; densityField and seedField are placed with insert
     * instead of append, so their positions come from intPool rather than from creation order.
     */
    private final TextField seedField;
    private final ChoiceGroup soundChoice;
    private final TextField offsetXField;
    private final TextField offsetYField;
    private final TextField timeoutField;
    private final TextField nameField;
    private final TextField scoreField;
    private final TextField hintCountField;
    private final TextField delayField;
    private final TextField mapField;
    private final TextField levelField;
    private final ChoiceGroup themeChoice;
    private final ChoiceGroup controlsChoice;
    private final ChoiceGroup orientationChoice;
    private final ChoiceGroup hintsChoice;
    private final ChoiceGroup sfxChoice;
    private final TextField volumeField;
    private final ChoiceGroup vibrateChoice;
    private final TextField densityField;
    /**
     * Kept so commandAction can tell save apart from the other command, which only returns to the
     * canvas.
     */
    private final Command saveCommand;

    /*
     * Decodes an obfuscated string; an empty string is returned when the trailing checksum does not match.
     */
    private static String decodeString(byte[] byArray) {
        if (guard != guard) {
            int value = guard;
        }
        // The last two input bytes are a big-endian 16-bit checksum, so n2 counts only the payload
        // bytes.
        int n2 = byArray.length - 2;
        byte[] byArray2 = new byte[n2];
        String string = "";
        byte[] byArray3 = new byte[]{};
        for (int n3 = 0; n3 < n2; ++n3) {
            // Each payload byte is XORed with its index times 13 and with a byte of the key table
            // byArray3 picked by index, then has a second table byte subtracted, with the result
            // masked back to eight bits.
            byArray2[n3] = (byte)((byArray[n3] & 255 ^ n3 * 13 & 255 ^ byArray3[n3 * 7 + 3 & 15] & 255) - (byArray3[n3 & 15] & 255) & 255);
        }
        int n4 = 0;
        for (int i = 0; i < n2; ++i) {
            // Rolling hash over the decoded bytes, kept to 16 bits; for decoded bytes 65 then 66
            // it goes 0, 65, then 65*31+66 = 2081.
            n4 = n4 * 31 + (byArray2[i] & 255) & 65535;
        }
        // The stored checksum is rebuilt as high byte then low byte; any mismatch yields the empty
        // string and no text is built.
        boolean bl = n4 != ((byArray[n2] & 255) << 8 | byArray[n2 + 1] & 255);
        if (bl) {
            return string;
        }
        try {
            // The decoded bytes are read as UTF-8; an unsupported encoding or a bad sequence also
            // falls back to the empty string.
            string = new String(byArray2, 0, n2, "UTF-8");
        }
        catch (Exception exception) {
            string = "";
        }
        return string;
    }

    /*
     * Builds the int table from the decoded string, four chars per value.
     */
    private static void unpackInts() {
        if (guard != guard) {
            int value = guard;
        }
        String string = packedInts;
        // Integer division drops up to three trailing characters that do not fill a whole group.
        int n2 = string.length() / 4;
        intPool = new int[n2];
        for (int n3 = 0; n3 < n2; ++n3) {
            // The four characters are packed high to low, so chars 0, 0, 1, 2 give 258; each char
            // must be below 256, because higher bits would overlap the neighbouring byte.
            SettingsForm3.intPool[n3] = string.charAt(n3 * 4) << 24 | string.charAt(n3 * 4 + 1) << 16 | string.charAt(n3 * 4 + 2) << 8 | string.charAt(n3 * 4 + 3);
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            int value = guard;
        }
        // Only save does any work; every other command skips straight to showing the canvas.
        if (command == this.saveCommand) {
            try {
                int n2;
                // Sound option 0 maps to intPool[1] and any other option maps to intPool[0]; bit 0
                // of that value becomes musicEnabled, and the offsets are read only when the value
                // is nonzero.
                int n3 = this.soundChoice.getSelectedIndex() == 0 ? intPool[1] : intPool[0];
                musicEnabled = (n3 & 1) != 0;
                if (n3 != 0) {
                    int n4 = Integer.parseInt(this.offsetXField.getString());
                    int n5 = Integer.parseInt(this.offsetYField.getString());
                    // The X offset must lie in 0..intPool[12] inclusive; on failure the alert
                    // shows the text in nameErrorMessage. Both offsets are checked before either
                    // is stored, so a bad Y also leaves X unchanged.
                    if ((n2 = n4) < 0 || n2 > intPool[12]) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(alertTitle, nameErrorMessage, null, AlertType.ERROR));
                        return;
                    }
                    if ((n2 = n5) < 0 || n2 > intPool[13]) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(alertTitle, offsetYErrorMessage, null, AlertType.ERROR));
                        return;
                    }
                    offsetX = n4;
                    offsetY = n5;
                }
                // These parses assign the static fields one at a time. A NumberFormatException
                // jumps to the outer catch, so fields assigned before the bad one keep their new
                // values even though nothing is saved.
                timeout = Integer.parseInt(this.timeoutField.getString());
                level = Short.parseShort(this.levelField.getString());
                theme = (byte)this.themeChoice.getSelectedIndex();
                controls = (byte)this.controlsChoice.getSelectedIndex();
                density = Byte.parseByte(this.densityField.getString());
                seed = Integer.parseInt(this.seedField.getString());
                // Trimmed so leading or trailing spaces are not stored or compared by
                // containsEntry.
                playerName = this.nameField.getString().trim();
                scoreLimit = Integer.parseInt(this.scoreField.getString());
                hintCount = Integer.parseInt(this.hintCountField.getString());
                delayMs = Integer.parseInt(this.delayField.getString());
                mapName = this.mapField.getString().trim();
                int[] nArray;
                try {
                    // The map text must parse as numbers; on failure mapName already holds the
                    // rejected text, but nothing is written.
                    nArray = TextUtil.parseInts(mapName);
                }
                catch (Exception exception) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(alertTitle, mapErrorMessage, null, AlertType.ERROR));
                    return;
                }
                // keyCode takes the element at index intPool[0] of the parsed numbers, or
                // intPool[14] when the text yields no numbers.
                keyCode = nArray.length > 0 ? nArray[intPool[0]] : intPool[14];
                // Runs after keyCode and the fields above it have their new values, and before
                // orientation and the remaining choices are copied.
                CameraRig.refresh();
                orientation = (byte)this.orientationChoice.getSelectedIndex();
                sfxMode = (byte)this.sfxChoice.getSelectedIndex();
                // vibrateChoice and hintsChoice are read per element with isSelected; the three
                // hint flags come from elements intPool[0], intPool[1] and intPool[2] of the same
                // group.
                vibrationEnabled = this.vibrateChoice.isSelected(intPool[0]);
                volumeLevel = Byte.parseByte(this.volumeField.getString());
                showHints = this.hintsChoice.isSelected(intPool[0]);
                showTimer = this.hintsChoice.isSelected(intPool[1]);
                showScores = this.hintsChoice.isSelected(intPool[2]);
                // An invalid score limit aborts the save after every field above has already been
                // copied into the static state.
                if (!Config.isValid(scoreLimit)) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(alertTitle, invalidScoreMessage, null, AlertType.ERROR));
                    return;
                }
                // Volume is clamped from above to intPool[7].
                if (volumeLevel > intPool[7]) {
                    volumeLevel = (byte)intPool[7];
                }
                // Only when vibration is on and a display state exists; its active flag is set to
                // intPool[0] != 0.
                if (vibrationEnabled && BotController.displayState != null) {
                    BotController.displayState.active = intPool[0] != 0;
                }
                // A score limit of zero is replaced by intPool[14] before saving.
                if (scoreLimit == 0) {
                    scoreLimit = intPool[14];
                }
                // A level is kept only if Config reports it as special or valid; otherwise it
                // falls back to intPool[14].
                if (!Config.isSpecial(level) && !Config.isValid(level)) {
                    level = (short)intPool[14];
                }
                // The write order below must match the read order in loadSettings field for field;
                // showScores and mapName come last because the loader tolerates a record that ends
                // before them.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                try {
                    dataOutputStream.writeUTF(playerName);
                    dataOutputStream.writeInt(scoreLimit);
                    dataOutputStream.writeInt(hintCount);
                    dataOutputStream.writeInt(delayMs);
                    dataOutputStream.writeInt(keyCode);
                    dataOutputStream.writeInt(timeout);
                    dataOutputStream.writeInt(offsetX);
                    dataOutputStream.writeInt(offsetY);
                    dataOutputStream.writeBoolean(musicEnabled);
                    dataOutputStream.writeShort(level);
                    dataOutputStream.writeByte(theme);
                    dataOutputStream.writeByte(controls);
                    dataOutputStream.writeByte(density);
                    dataOutputStream.writeByte(orientation);
                    dataOutputStream.writeInt(seed);
                    dataOutputStream.writeByte(sfxMode);
                    dataOutputStream.writeBoolean(vibrationEnabled);
                    dataOutputStream.writeByte(volumeLevel);
                    dataOutputStream.writeBoolean(showHints);
                    dataOutputStream.writeBoolean(showTimer);
                    dataOutputStream.writeBoolean(showScores);
                    dataOutputStream.writeUTF(mapName);
                    // DataOutputStream passes each write straight to the byte stream, so
                    // toByteArray already holds every value before the flush calls below.
                    RMS.saveRMS(settingsKey, byteArrayOutputStream.toByteArray());
                    // Runs only after saveRMS returned without an exception.
                    BotController.bombs = intPool[14];
                    BotController.logMessage(savedMessage);
                    dataOutputStream.flush();
                    byteArrayOutputStream.flush();
                }
                catch (Exception exception) {
                    // Any failure while writing or storing shows the save error and leaves the
                    // form on screen, because of the early return.
                    Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(alertTitle, saveErrorMessage, null, AlertType.ERROR));
                    return;
                }
                finally {
                    try {
                        // Close failures are ignored because the data is already stored or already
                        // reported.
                        byteArrayOutputStream.close();
                        dataOutputStream.close();
                    }
                    catch (IOException iOException) {}
                }
            }
            catch (Exception exception) {
                // Reached by any parse error or unexpected exception above, with the same alert as
                // a failed write.
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(alertTitle, saveErrorMessage, null, AlertType.ERROR));
                return;
            }
        }
        // Cancel and a successful save both end here; every error path returns earlier and leaves
        // its alert showing.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        // All labels are decoded here, before the constructor reads them; the constructor needs
        // formTitle for super and settingsKey is needed by loadSettings.
        settingsKey = SettingsForm3.decodeString(new byte[]{});
        formTitle = SettingsForm3.decodeString(new byte[]{});
        densityLabel = SettingsForm3.decodeString(new byte[]{});
        seedLabel = SettingsForm3.decodeString(new byte[]{-65, -22, 46, -62, -107, -91, 0, -105, 70, 90, 112, -116, 59, 44, 22, -92, -25, 77, 29, 27, -83, 52, 10, 61, -39, -5, 63, 8, -12, 16, 92, -30});
        soundTitle = SettingsForm3.decodeString(new byte[]{});
        soundOffOption = SettingsForm3.decodeString(new byte[]{});
        soundOnOption = SettingsForm3.decodeString(new byte[]{});
        offsetXLabel = SettingsForm3.decodeString(new byte[]{});
        offsetYLabel = SettingsForm3.decodeString(new byte[]{});
        timeoutLabel = SettingsForm3.decodeString(new byte[]{});
        nameLabel = SettingsForm3.decodeString(new byte[]{});
        scoreLabel = SettingsForm3.decodeString(new byte[]{});
        hintCountLabel = SettingsForm3.decodeString(new byte[]{});
        delayLabel = SettingsForm3.decodeString(new byte[]{});
        mapLabel = SettingsForm3.decodeString(new byte[]{});
        levelLabel = SettingsForm3.decodeString(new byte[]{});
        themeTitle = SettingsForm3.decodeString(new byte[]{});
        themeOptionA = SettingsForm3.decodeString(new byte[]{});
        themeOptionB = SettingsForm3.decodeString(new byte[]{});
        themeOptionC = SettingsForm3.decodeString(new byte[]{});
        themeOptionD = SettingsForm3.decodeString(new byte[]{});
        themeOptionE = SettingsForm3.decodeString(new byte[]{});
        themeOptionF = SettingsForm3.decodeString(new byte[]{});
        controlsTitle = SettingsForm3.decodeString(new byte[]{});
        controlsOptionA = SettingsForm3.decodeString(new byte[]{});
        controlsOptionB = SettingsForm3.decodeString(new byte[]{});
        controlsOptionC = SettingsForm3.decodeString(new byte[]{});
        orientationTitle = SettingsForm3.decodeString(new byte[]{});
        hintsTitle = SettingsForm3.decodeString(new byte[]{});
        hintsOffOption = SettingsForm3.decodeString(new byte[]{});
        hintsOptionB = SettingsForm3.decodeString(new byte[]{});
        hintsOptionC = SettingsForm3.decodeString(new byte[]{});
        sfxTitle = SettingsForm3.decodeString(new byte[]{});
        sfxOptionA = SettingsForm3.decodeString(new byte[]{});
        sfxOptionB = SettingsForm3.decodeString(new byte[]{});
        volumeLabel = SettingsForm3.decodeString(new byte[]{});
        vibrateTitle = SettingsForm3.decodeString(new byte[]{});
        vibrateOption = SettingsForm3.decodeString(new byte[]{});
        saveCommandLabel = SettingsForm3.decodeString(new byte[]{});
        cancelCommandLabel = SettingsForm3.decodeString(new byte[]{});
        alertTitle = SettingsForm3.decodeString(new byte[]{});
        offsetYErrorMessage = SettingsForm3.decodeString(new byte[]{});
        nameErrorMessage = SettingsForm3.decodeString(new byte[]{});
        mapErrorMessage = SettingsForm3.decodeString(new byte[]{});
        invalidScoreMessage = SettingsForm3.decodeString(new byte[]{});
        savedMessage = SettingsForm3.decodeString(new byte[]{});
        saveErrorMessage = SettingsForm3.decodeString(new byte[]{});
        // Decoded last, and the static initializer calls unpackInts only after this method, since
        // unpackInts reads packedInts.
        packedInts = SettingsForm3.decodeString(new byte[]{114, 2, -51, 7, 10, -123, -52, -25, -87, -32, -49, 18, 91, -32, -71, -115, -94, -46, 61, -109, 58, -43, -100, -103, -7, -48, 31, -4, -85, 48, -119, -39, -46, -94, 109, -21, -22, 37, 108, 75, -55, -128, 111, -120, -5, 0, 89, -48, 2, 114, 93, -50, -102, 117, 60, -79, -44, -73, -6, 47, 14, -109, 84, 54, 50, 66, -115, 15, 74, 69, 12, -36, 105, 32, -118, 19, -13, -96, -7, 71, 107, 76, -21});
    }

    public static void loadSettings() {
        if (guard != guard) {
            int value = guard;
        }
        // A null result means no record exists, so the static defaults stay in place.
        byte[] byArray = RMS.loadRMS(settingsKey);
        if (byArray != null) {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byArray);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            try {
                // Read in exactly the order commandAction writes them.
                playerName = dataInputStream.readUTF();
                scoreLimit = dataInputStream.readInt();
                hintCount = dataInputStream.readInt();
                delayMs = dataInputStream.readInt();
                keyCode = dataInputStream.readInt();
                timeout = dataInputStream.readInt();
                offsetX = dataInputStream.readInt();
                offsetY = dataInputStream.readInt();
                musicEnabled = dataInputStream.readBoolean();
                level = dataInputStream.readShort();
                theme = dataInputStream.readByte();
                controls = dataInputStream.readByte();
                density = dataInputStream.readByte();
                orientation = dataInputStream.readByte();
                seed = dataInputStream.readInt();
                sfxMode = dataInputStream.readByte();
                vibrationEnabled = dataInputStream.readBoolean();
                volumeLevel = dataInputStream.readByte();
                showHints = dataInputStream.readBoolean();
                showTimer = dataInputStream.readBoolean();
                // showScores and mapName each catch EOFException on their own, so a record that
                // ends before them still loads; showScores then comes from intPool[0] and mapName
                // is rebuilt from keyCode.
                try {
                    showScores = dataInputStream.readBoolean();
                }
                catch (EOFException eOFException) {
                    showScores = intPool[0] != 0;
                }
                try {
                    mapName = dataInputStream.readUTF();
                }
                catch (EOFException eOFException) {
                    mapName = String.valueOf(keyCode);
                }
            }
            catch (Exception exception) {
                // Any other read failure deletes the record; fields read before the failure keep
                // their loaded values and the rest keep their defaults.
                RMS.deleteRMS(settingsKey);
            }
            finally {
                try {
                    dataInputStream.close();
                    byteArrayInputStream.close();
                }
                catch (IOException iOException) {}
            }
        }
        // Built only after loading so the widgets start from the loaded values; each call replaces
        // the previous form.
        instance = new SettingsForm3();
    }

    private SettingsForm3() {
        // The title and every label below come from initStrings, so the static initializer must
        // have finished first.
        super(formTitle);
        // TextField takes label, initial text, maximum size and input constraints; sizes and
        // constraints here come from intPool entries.
        this.seedField = new TextField(seedLabel, String.valueOf(seed), intPool[2], intPool[2]);
        String string = soundTitle;
        int n2 = intPool[1];
        // Two options: index intPool[0] holds the off text and intPool[1] the on text; the choice
        // type is intPool[1].
        String[] stringArray = new String[intPool[2]];
        stringArray[intPool[0]] = soundOffOption;
        stringArray[intPool[1]] = soundOnOption;
        this.soundChoice = new ChoiceGroup(string, n2, stringArray, null);
        this.append(this.soundChoice);
        this.offsetXField = new TextField(offsetXLabel, String.valueOf(offsetX), intPool[2], intPool[2]);
        this.append(this.offsetXField);
        this.offsetYField = new TextField(offsetYLabel, String.valueOf(offsetY), intPool[2], intPool[2]);
        this.append(this.offsetYField);
        this.timeoutField = new TextField(timeoutLabel, String.valueOf(timeout), intPool[3], intPool[2]);
        this.append(this.timeoutField);
        // Name and map fields use constraint intPool[0], unlike the number fields, which use
        // intPool[2].
        this.nameField = new TextField(nameLabel, playerName, intPool[4], intPool[0]);
        this.append(this.nameField);
        this.scoreField = new TextField(scoreLabel, String.valueOf(scoreLimit), intPool[5], intPool[2]);
        this.append(this.scoreField);
        this.hintCountField = new TextField(hintCountLabel, String.valueOf(hintCount), intPool[5], intPool[2]);
        this.append(this.hintCountField);
        this.delayField = new TextField(delayLabel, String.valueOf(delayMs), intPool[5], intPool[2]);
        this.append(this.delayField);
        this.mapField = new TextField(mapLabel, mapName, intPool[6], intPool[0]);
        this.append(this.mapField);
        this.levelField = new TextField(levelLabel, String.valueOf(level), intPool[5], intPool[2]);
        this.append(this.levelField);
        string = themeTitle;
        n2 = intPool[1];
        // Six labels fill an array of intPool[7] slots, at the indices intPool[0], [1], [2], [5],
        // [8] and [9], so those numbers serve both as sizes and as positions.
        stringArray = new String[intPool[7]];
        stringArray[intPool[0]] = themeOptionA;
        stringArray[intPool[1]] = themeOptionB;
        stringArray[intPool[2]] = themeOptionC;
        stringArray[intPool[5]] = themeOptionD;
        stringArray[intPool[8]] = themeOptionE;
        stringArray[intPool[9]] = themeOptionF;
        this.themeChoice = new ChoiceGroup(string, n2, stringArray, null);
        this.append(this.themeChoice);
        string = controlsTitle;
        n2 = intPool[1];
        stringArray = new String[intPool[5]];
        stringArray[intPool[0]] = controlsOptionA;
        stringArray[intPool[1]] = controlsOptionB;
        stringArray[intPool[2]] = controlsOptionC;
        this.controlsChoice = new ChoiceGroup(string, n2, stringArray, null);
        this.append(this.controlsChoice);
        string = orientationTitle;
        n2 = intPool[1];
        stringArray = new String[intPool[2]];
        // The orientation choice reuses the two control labels, in reverse order.
        stringArray[intPool[0]] = controlsOptionB;
        stringArray[intPool[1]] = controlsOptionA;
        this.orientationChoice = new ChoiceGroup(string, n2, stringArray, null);
        this.append(this.orientationChoice);
        string = hintsTitle;
        // This group uses choice type intPool[2], the same value passed for the vibrate group, and
        // its elements are set and read one by one rather than as a single index.
        n2 = intPool[2];
        stringArray = new String[intPool[5]];
        stringArray[intPool[0]] = hintsOffOption;
        stringArray[intPool[1]] = hintsOptionB;
        stringArray[intPool[2]] = hintsOptionC;
        this.hintsChoice = new ChoiceGroup(string, n2, stringArray, null);
        this.append(this.hintsChoice);
        string = sfxTitle;
        n2 = intPool[1];
        stringArray = new String[intPool[2]];
        stringArray[intPool[0]] = sfxOptionA;
        stringArray[intPool[1]] = sfxOptionB;
        this.sfxChoice = new ChoiceGroup(string, n2, stringArray, null);
        this.append(this.sfxChoice);
        this.volumeField = new TextField(volumeLabel, String.valueOf(volumeLevel), intPool[1], intPool[2]);
        this.append(this.volumeField);
        string = vibrateTitle;
        n2 = intPool[2];
        stringArray = new String[intPool[1]];
        stringArray[intPool[0]] = vibrateOption;
        this.vibrateChoice = new ChoiceGroup(string, n2, stringArray, null);
        // Inserted rather than appended; the seed insert runs second, so its position intPool[11]
        // counts the already inserted density field.
        this.densityField = new TextField(densityLabel, String.valueOf(density), intPool[2], intPool[2]);
        super.insert(intPool[10], this.densityField);
        super.insert(intPool[11], this.seedField);
        // Command takes label, command type and priority; only this command object triggers a
        // save.
        this.saveCommand = new Command(saveCommandLabel, intPool[8], intPool[1]);
        this.addCommand(this.saveCommand);
        this.addCommand(new Command(cancelCommandLabel, intPool[5], intPool[1]));
        this.setCommandListener(this);
        this.soundChoice.setSelectedIndex(musicEnabled ? intPool[0] : intPool[1], intPool[1] != 0);
        // The stored bytes are used directly as selected indices, so each must lie within its
        // group's option count or setSelectedIndex is given an index outside the list.
        this.themeChoice.setSelectedIndex(theme, intPool[1] != 0);
        this.controlsChoice.setSelectedIndex(controls, intPool[1] != 0);
        this.orientationChoice.setSelectedIndex(orientation, intPool[1] != 0);
        this.sfxChoice.setSelectedIndex(sfxMode, intPool[1] != 0);
        this.vibrateChoice.setSelectedIndex(intPool[0], vibrationEnabled);
        this.hintsChoice.setSelectedIndex(intPool[0], showHints);
        this.hintsChoice.setSelectedIndex(intPool[1], showTimer);
        this.hintsChoice.setSelectedIndex(intPool[2], showScores);
    }

    public static boolean containsEntry(String string) {
        if (guard != guard) {
            int value = guard;
        }
        // A null argument or null playerName gives intPool[0] != 0, the same result as no match.
        if (string == null || playerName == null) {
            return intPool[0] != 0;
        }
        String trimmed = playerName.trim();
        if (trimmed.length() == 0) {
            return intPool[0] != 0;
        }
        // playerName is treated as a comma-separated list, and each piece is trimmed before
        // comparing. If the split gives " bob", trimming makes it equal "bob"; "Bob" would not
        // match, because equals is case-sensitive.
        String[] stringArray = BotController.split(trimmed, ",");
        for (int n2 = intPool[0]; n2 < stringArray.length; ++n2) {
            String string2;
            // Pieces that are empty after trimming are skipped, so repeated commas cannot match
            // anything.
            if ((string2 = stringArray[n2].trim()).length() > 0 && string2.equals(string)) {
                return intPool[1] != 0;
            }
        }
        return intPool[0] != 0;
    }

    public static SettingsForm3 getInstance() {
        if (guard != guard) {
            int value = guard;
        }
        // Null until loadSettings has created the form.
        return instance;
    }

    static {
        // Order matters: strings first because packedInts comes from them, then the table, then
        // defaults that read intPool.
        SettingsForm3.initStrings();
        SettingsForm3.unpackInts();
        musicEnabled = intPool[0] != 0;
        playerName = "";
        scoreLimit = intPool[15];
        hintCount = intPool[16];
        delayMs = intPool[14];
        keyCode = intPool[14];
        // The default map text is the literal "-1", while keyCode starts at intPool[14]; the two
        // are tied together only on save or when an old record is loaded.
        mapName = "-1";
        timeout = intPool[17];
        offsetX = intPool[14];
        offsetY = intPool[14];
        level = (short)intPool[14];
        controls = (byte)intPool[0];
        // Density and seed defaults come from intPool[9] and intPool[18], the same table the form
        // uses for sizes and positions.
        density = (byte)intPool[9];
        seed = intPool[18];
        theme = (byte)intPool[2];
        orientation = (byte)intPool[1];
        sfxMode = (byte)intPool[0];
        vibrationEnabled = intPool[0] != 0;
        volumeLevel = (byte)intPool[0];
        showHints = intPool[0] != 0;
        showTimer = intPool[1] != 0;
        showScores = intPool[0] != 0;
    }
}
