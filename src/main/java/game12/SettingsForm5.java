/*
 * Builds a settings screen of choice groups and a numeric text field, and keeps the chosen values
 * in static fields that are stored in record storage under one key. A static initializer first
 * decodes the labels, the storage key and a numeric table through decodeString and initNumbers.
 * The constructor and commandAction index that table for array sizes, item positions and widget
 * options. loadSettings reads a stored record back into the static fields, and the constructor
 * copies those fields into the widgets. The save command copies the widgets back, writes them in
 * the same order and returns to the game canvas.
 */
package game12;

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

public class SettingsForm5 extends Form implements CommandListener {

	private static int opaqueValue;
    private static String formTitle;
    private static String themeLabel;
    private static String themeDefaultItem;
    private static String themeAltItem;
    private ChoiceGroup themeGroup;
    private static String modeLabel;
    private static String modeItemThird;
    private static String modeItemFirst;
    private static String modeItemSecond;
    private static String modeItemFourth;

    private static String levelLabel;
    private static String levelItemA;
    private static String levelItemB;
    private static String speedLabel;
    private static String speedItemA;
    private static String speedItemB;
    private static String toggleLabel;
    private static String toggleItemA;
    private static String toggleItemB;
    private static String valueFieldLabel;
    private static String saveCommandLabel;
    private static String backCommandLabel;
    private static String storageKey;
    private static String savedMessage;
    /**
     * Feeds initNumbers, which turns each group of four characters into one entry of numbers.
     */
    private static String numberTableSource;

    // Persisted settings
    public static int selectedModeIndex;
    /**
     * Static, so values outlive any one form instance; loadSettings and the save command write
     * these, and the constructor reads them.
     */
    public static int selectedLevelIndex;
    public static int selectedSpeedIndex;
    public static int selectedThemeIndex;
    public static int numericValue;
    private static boolean firstToggle;
    public static boolean secondToggle;

    // UI widgets
    private ChoiceGroup modeGroup;
    private ChoiceGroup levelGroup;
    private ChoiceGroup speedGroup;
    private ChoiceGroup toggleGroup;
    private TextField valueField;

    /**
     * Kept so commandAction can recognise it by identity; the back command is not stored, so any
     * other command only switches the display.
     */
    private Command saveCommand;

    public SettingsForm5() {
        // formTitle is already set here because the static initializer runs before any
        // constructor.
        super(formTitle);

        // Theme selection
        String[] themeItems = new String[numbers[1]];
        themeItems[numbers[2]] = themeDefaultItem;
        themeItems[numbers[0]] = themeAltItem;
        themeGroup = new ChoiceGroup(themeLabel, numbers[0], themeItems, null);
        append(themeGroup);

        // Game mode
        String[] modeItems = new String[numbers[3]];
        modeItems[numbers[2]] = modeItemThird;
        modeItems[numbers[0]] = modeItemFirst;
        modeItems[numbers[1]] = modeItemSecond;
        modeItems[numbers[4]] = modeItemFourth;
        modeGroup = new ChoiceGroup(modeLabel, numbers[0], modeItems, null);
        append(modeGroup);

        // Level
        String[] levelItems = new String[numbers[1]];
        levelItems[numbers[2]] = levelItemA;
        levelItems[numbers[0]] = levelItemB;
        levelGroup = new ChoiceGroup(levelLabel, numbers[0], levelItems, null);
        append(levelGroup);

        // Speed
        String[] speedItems = new String[numbers[1]];
        speedItems[numbers[2]] = speedItemA;
        speedItems[numbers[0]] = speedItemB;
        speedGroup = new ChoiceGroup(speedLabel, numbers[0], speedItems, null);
        append(speedGroup);

        // Toggles
        String[] toggleItems = new String[numbers[1]];
        toggleItems[numbers[2]] = toggleItemA;
        toggleItems[numbers[0]] = toggleItemB;
        // Unlike the other groups, this one takes numbers[1] as its choice type, and its two items
        // are read separately into firstToggle and secondToggle.
        toggleGroup = new ChoiceGroup(toggleLabel, numbers[1], toggleItems, null);
        append(toggleGroup);

        // Numeric value
        valueField = new TextField(valueFieldLabel,
                String.valueOf(numericValue),
                numbers[5],
                numbers[1]);
        append(valueField);

        // Commands
        saveCommand = new Command(saveCommandLabel, numbers[3], numbers[2]);
        addCommand(saveCommand);
        addCommand(new Command(backCommandLabel, numbers[6], numbers[2]));
        setCommandListener(this);

        // Restore selections
        modeGroup.setSelectedIndex(selectedModeIndex, numbers[0] != 0);
        levelGroup.setSelectedIndex(selectedLevelIndex, numbers[0] != 0);
        speedGroup.setSelectedIndex(selectedSpeedIndex, numbers[0] != 0);
        // Each toggle item is set on its own from one boolean, matching the two isSelected reads
        // in commandAction.
        toggleGroup.setSelectedIndex(numbers[2], firstToggle);
        toggleGroup.setSelectedIndex(numbers[0], secondToggle);
        themeGroup.setSelectedIndex(selectedThemeIndex, numbers[0] != 0);
    }

    /**
     * Fills the static fields from the record under storageKey, and leaves the current values when
     * RMS.load returns null. The read order must match commandAction's writes: three ints, the
     * numeric value, two booleans, then the theme int. A truncated record throws partway through,
     * and the fields read before the exception keep their new values.
     */
    static void loadSettings() {
        byte[] raw;
        if ((raw = RMS.load(storageKey)) != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(raw);
            DataInputStream dis = new DataInputStream(bais);
            try {
                selectedModeIndex = dis.readInt();
                selectedLevelIndex = dis.readInt();
                selectedSpeedIndex = dis.readInt();
                numericValue = dis.readInt();
                firstToggle = dis.readBoolean();
                secondToggle = dis.readBoolean();
                selectedThemeIndex = dis.readInt();
                dis.close();
                bais.close();
            } catch (Exception e) {
                // Ignore load errors
            }
        }
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        // Only the save command writes anything; every command, including a save that failed, ends
        // by showing GameCanvas.instance.
        if (c == saveCommand) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                selectedModeIndex = modeGroup.getSelectedIndex();
                selectedLevelIndex = levelGroup.getSelectedIndex();
                selectedSpeedIndex = speedGroup.getSelectedIndex();
                // Integer.parseInt throws on empty or non-numeric text. In that case the three
                // indices above are already updated in memory, but nothing reaches storage or the
                // log.
                numericValue = Integer.parseInt(valueField.getString());
                firstToggle = toggleGroup.isSelected(numbers[2]);
                secondToggle = toggleGroup.isSelected(numbers[0]);
                selectedThemeIndex = themeGroup.getSelectedIndex();

                // This write order is the record layout that loadSettings reads, so a change on
                // one side needs the same change on the other.
                dos.writeInt(selectedModeIndex);
                dos.writeInt(selectedLevelIndex);
                dos.writeInt(selectedSpeedIndex);
                dos.writeInt(numericValue);
                dos.writeBoolean(firstToggle);
                dos.writeBoolean(secondToggle);
                dos.writeInt(selectedThemeIndex);

                // The record is 4+4+4+4+1+1+4 = 22 bytes, because writeInt emits four bytes and
                // writeBoolean emits one.
                RMS.save(storageKey, baos.toByteArray());

                dos.flush();
                baos.flush();
                GameLoop.log(savedMessage);
            } catch (Exception e) {
                // Ignore save errors
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // ---------- Encoded strings and numeric constants ----------
    static {
        // initStrings must run first because initNumbers reads numberTableSource, which
        // initStrings sets.
        initStrings();   // decodes all UI labels, messages, etc.
        initNumbers();   // decodes all numeric constants

        // Initialize dynamic options
        numericValue = SettingsForm5.numbers[7];
        secondToggle = SettingsForm5.numbers[2] != 0;
        firstToggle = SettingsForm5.numbers[2] != 0;
    }

    private static void initStrings() {
        // Titles and field labels
        formTitle = decodeString(new byte[]{});
        themeLabel = decodeString(new byte[]{});
        themeDefaultItem = decodeString(new byte[]{});
        themeAltItem = decodeString(new byte[]{});

        modeLabel = decodeString(new byte[]{});
        modeItemThird = decodeString(new byte[]{});
        modeItemFirst = decodeString(new byte[]{});
        modeItemSecond = decodeString(new byte[]{});
        modeItemFourth = decodeString(new byte[]{});

        levelLabel = decodeString(new byte[]{8, -19, 46, -94, -98, 8, 84, 0, -89, 103});
        levelItemA = decodeString(new byte[]{});
        levelItemB = decodeString(new byte[]{});

        speedLabel = decodeString(new byte[]{});
        speedItemA = decodeString(new byte[]{});
        speedItemB = decodeString(new byte[]{});

        toggleLabel = decodeString(new byte[]{});
        toggleItemA = decodeString(new byte[]{1, 126, -25, 124, -104, -70, 7, 73, 100, -85, 76, -120, 0, -109,
                -36, -84, -84, 59, -53, -60, 116});
        toggleItemB = decodeString(new byte[]{});

        valueFieldLabel = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});

        numberTableSource = decodeString(new byte[]{});
    }

    // ---------- Numeric constants, four chars of numberTableSource per value ----------
    private static int[] numbers;

    /**
     * The numbers field has no initializer, so its place after the static block does not reset the
     * table built here. Each entry packs four characters big-endian, so characters 0, 0, 1, 2 give
     * 258. A trailing group shorter than four characters is dropped by the integer division; a
     * length of 10 gives two entries.
     */
    private static void initNumbers() {
        String tableSource = numberTableSource;
        int size = tableSource.length() / 4;
        numbers = new int[size];
        for (int i = 0; i < size; i++) {
            numbers[i] = (tableSource.charAt((i * 4)) << 24)
                    | (tableSource.charAt((i * 4) + 1) << 16)
                    | (tableSource.charAt((i * 4) + 2) << 8)
                    | (tableSource.charAt((i * 4) + 3));
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, mismatch yields ""
    private static String decodeString(byte[] data) {
        // The last two bytes are the checksum, so only data.length - 2 bytes are decoded, and the
        // input must hold at least those two bytes.
        int payloadLen = data.length - 2;
        byte[] buf = new byte[payloadLen];
        byte[] key = new byte[]{
            (byte) 75, (byte) -27, (byte) 93, (byte) -110,
            (byte) -64, (byte) -37, (byte) 0, (byte) 105,
            (byte) 126, (byte) 27, (byte) -75, (byte) -32,
            (byte) 47, (byte) 58, (byte) -48, (byte) -123
        };

        for (int i = 0; i < payloadLen; i++) {
            // The mask depends on position. For i = 5 it mixes 65 (5*13) with key[38 & 15], which
            // is key[6], and the subtraction below then uses key[5].
            int k = ((i * 13) & 0xff)
                    ^ (key[((i * 7) + 3) & 15] & 0xff);
            buf[i] = (byte) ((((data[i] & 0xff) ^ k) - (key[i & 15] & 0xff)) & 0xff);
        }

        int checksum = 0;
        for (int i = 0; i < payloadLen; i++) {
            // A base-31 polynomial hash kept to 16 bits; a payload of 1, 2 gives 1*31+2 = 33.
            checksum = (checksum * 31 + (buf[i] & 0xff)) & 0xffff;
        }

        // The checksum is stored big-endian in the final two bytes, so bytes 0 then 33 give 33 and
        // match that payload.
        int expected = ((data[payloadLen] & 0xff) << 8) | (data[payloadLen + 1] & 0xff);
        // A mismatch returns an empty string instead of throwing, as does a failed UTF-8
        // conversion below.
        if (checksum != expected) return "";

        try {
            return new String(buf, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
