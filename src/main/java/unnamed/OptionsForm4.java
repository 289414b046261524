/*
 * Presents a settings form of five choice groups and a numeric text field, and keeps the chosen
 * values in public static fields that other code shares. A static initializer decodes every label
 * and a packed integer table, and that table supplies the item types, array sizes and indices the
 * form uses. loadSettings fills the statics from a stored record. The constructor shows whatever
 * the statics hold, so stored values appear only if loadSettings ran first. On the save command,
 * commandAction copies the form back into the statics and writes them to the same record, and any
 * command returns the display to the game canvas.
 */
package unnamed;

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

public class OptionsForm4 extends Form implements CommandListener {

    private static int guard;
    private ChoiceGroup colorGroup;
    private ChoiceGroup soundGroup;
    private ChoiceGroup vibrateGroup;
    private ChoiceGroup flagGroup;
    private Command saveCommand;
    private TextField limitField;

    /**
     * Selected sound mode
     */
    public static int soundMode;
    private ChoiceGroup gridGroup;
    /**
     * Selected grid mode
     */
    public static int gridMode;
    private static String formTitle;
    private static String gridTitle;
    private static String gridOptionOne;
    private static String gridOptionTwo;
    private static String gridOptionThree;
    private static String gridOptionFour;
    private static String soundTitle;
    private static String soundOptionOne;
    private static String soundOptionTwo;
    private static String colorTitle;
    private static String colorOptionOne;
    private static String colorOptionTwo;
    private static String vibrateTitle;
    private static String vibrateOptionOne;
    private static String vibrateOptionTwo;
    /**
     * Integer table unpacked by initNumbers; its entries serve as choice-group types, option-array
     * sizes, selection indices, command types and priorities, and the text field's size and
     * constraints.
     */
    private static int[] numbers;
    private static String flagTitle;
    public static int limit;
    public static int vibrateMode;
    private static String flagOptionOne;
    private static String flagOptionTwo;
    private static String limitLabel;
    private static String saveLabel;
    private static String cancelLabel;
    /**
     * Record name shared by loadSettings and commandAction, so both read and write the same stored
     * bytes.
     */
    private static String settingsRecordName;
    private static String savedMessage;
    public static boolean flagSecond;
    public static int colorMode;
    private static String numberSource;
    private static boolean flagFirst;

    static {
        // initStrings must run first, because initNumbers unpacks numberSource, which initStrings
        // sets. The default limit and flag values below also index into the table that initNumbers
        // builds.
        initStrings();
        initNumbers();
        limit = numbers[7];
        flagSecond = numbers[2] != 0;
        flagFirst = numbers[2] != 0;
    }

    public OptionsForm4() {
        super(formTitle);
        final String colorLabel = colorTitle;
        final int colorType = numbers[0];
        // Each option array is sized from the table and filled at table indices, so the labels'
        // order in the group follows those entries, not the order of the assignments.
        final String[] colorOptions = new String[numbers[1]];
        colorOptions[numbers[2]] = colorOptionTwo;
        colorOptions[numbers[0]] = colorOptionOne;
        this.colorGroup = new ChoiceGroup(colorLabel, colorType, colorOptions, null);

        append(this.colorGroup);

        final String gridLabel = gridTitle;
        final int gridType = numbers[0];
        final String[] gridOptions = new String[numbers[3]];
        gridOptions[numbers[2]] = gridOptionThree;
        gridOptions[numbers[0]] = gridOptionOne;
        gridOptions[numbers[1]] = gridOptionTwo;
        gridOptions[numbers[4]] = gridOptionFour;
        this.gridGroup = new ChoiceGroup(gridLabel, gridType, gridOptions, null);

        append(this.gridGroup);

        final String soundLabel = soundTitle;
        final int soundType = numbers[0];
        final String[] soundOptions = new String[numbers[1]];
        soundOptions[numbers[2]] = soundOptionTwo;
        soundOptions[numbers[0]] = soundOptionOne;
        this.soundGroup = new ChoiceGroup(soundLabel, soundType, soundOptions, null);

        append(this.soundGroup);

        final String vibrateLabel = vibrateTitle;
        final int vibrateType = numbers[0];
        final String[] vibrateOptions = new String[numbers[1]];
        vibrateOptions[numbers[2]] = vibrateOptionTwo;
        vibrateOptions[numbers[0]] = vibrateOptionOne;
        this.vibrateGroup = new ChoiceGroup(vibrateLabel, vibrateType, vibrateOptions, null);
        append(this.vibrateGroup);

        final String flagLabel = flagTitle;
        final int flagType = numbers[1];
        final String[] flagOptions = new String[numbers[1]];
        flagOptions[numbers[2]] = flagOptionTwo;
        flagOptions[numbers[0]] = flagOptionOne;
        this.flagGroup = new ChoiceGroup(flagLabel, flagType, flagOptions, null);
        append(this.flagGroup);

        this.limitField = new TextField(limitLabel, String.valueOf(limit), numbers[5], numbers[1]);
        append(this.limitField);

        this.saveCommand = new Command(saveLabel, numbers[3], numbers[2]);
        addCommand(this.saveCommand);

        addCommand(new Command(cancelLabel, numbers[6], numbers[2]));
        setCommandListener(this);

        // Selections are restored from the statics; until loadSettings runs they hold the static
        // defaults, which are zero for the modes.
        gridGroup.setSelectedIndex(gridMode, numbers[0] != 0);
        soundGroup.setSelectedIndex(soundMode, numbers[0] != 0);
        vibrateGroup.setSelectedIndex(vibrateMode, numbers[0] != 0);
        // The flag group's two entries are set one at a time from separate booleans, matching the
        // isSelected reads in commandAction.
        flagGroup.setSelectedIndex(numbers[2], flagFirst);
        flagGroup.setSelectedIndex(numbers[0], flagSecond);
        colorGroup.setSelectedIndex(colorMode, numbers[0] != 0);
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        formTitle = decode(new byte[]{});
        colorTitle = decode(new byte[]{});
        colorOptionTwo = decode(new byte[]{});
        colorOptionOne = decode(new byte[]{});
        gridTitle = decode(new byte[]{});
        gridOptionThree = decode(new byte[]{});
        gridOptionOne = decode(new byte[]{});
        gridOptionTwo = decode(new byte[]{});
        gridOptionFour = decode(new byte[]{});
        soundTitle = decode(new byte[]{8, -19, 46, -94, -98, 8, 84, 0, -89, 103});
        soundOptionTwo = decode(new byte[]{});
        soundOptionOne = decode(new byte[]{});
        vibrateTitle = decode(new byte[]{});
        vibrateOptionTwo = decode(new byte[]{});
        vibrateOptionOne = decode(new byte[]{});
        flagTitle = decode(new byte[]{});
        flagOptionTwo = decode(new byte[]{1, 126, -25, 124, -104, -70, 7, 73, 100, -85, 76, -120, 0, -109, -36, -84, -84, 59, -53, -60, 116});
        flagOptionOne = decode(new byte[]{});
        limitLabel = decode(new byte[]{});
        saveLabel = decode(new byte[]{});
        cancelLabel = decode(new byte[]{});
        settingsRecordName = decode(new byte[]{});
        savedMessage = decode(new byte[]{});
        numberSource = decode(new byte[]{});
    }

    static void loadSettings() {
        if (guard != guard) {
            int value = guard;
        }

        byte[] data;
        // Nothing changes when RMS.load returns null, so the static defaults stay in place.
        if ((data = RMS.load(settingsRecordName)) != null) {
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            DataInputStream dataInput = new DataInputStream(input);

            try {
                // Fields are read in exactly the order commandAction writes them: four ints, two
                // booleans, then one int, 22 bytes in all. A record that ends early throws partway
                // and the exception is swallowed. Fields read before the failure keep their new
                // values, and the rest keep their old ones.
                gridMode = dataInput.readInt();
                soundMode = dataInput.readInt();
                vibrateMode = dataInput.readInt();
                limit = dataInput.readInt();
                flagFirst = dataInput.readBoolean();
                flagSecond = dataInput.readBoolean();
                colorMode = dataInput.readInt();
                dataInput.close();
                input.close();
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            int value = guard;
        }

        // Any other command, such as the cancel command built in the constructor, skips saving and
        // only returns to the game canvas.
        if (command == this.saveCommand) {
            OutputStream stream = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(stream);

            try {
                gridMode = this.gridGroup.getSelectedIndex();
                soundMode = this.soundGroup.getSelectedIndex();
                vibrateMode = this.vibrateGroup.getSelectedIndex();
                // A non-numeric limit throws NumberFormatException here. The grid, sound and
                // vibrate statics are already updated by then, but nothing further is set or
                // stored.
                limit = Integer.parseInt(this.limitField.getString());
                flagFirst = this.flagGroup.isSelected(numbers[2]);
                flagSecond = this.flagGroup.isSelected(numbers[0]);
                colorMode = this.colorGroup.getSelectedIndex();
                output.writeInt(gridMode);
                output.writeInt(soundMode);
                output.writeInt(vibrateMode);
                output.writeInt(limit);
                output.writeBoolean(flagFirst);
                output.writeBoolean(flagSecond);
                output.writeInt(colorMode);
                // DataOutputStream passes each write straight to the byte array stream, so this
                // snapshot already holds all 22 bytes before the flush calls below.
                byte[] data = ((ByteArrayOutputStream) stream).toByteArray();
                RMS.save(settingsRecordName, data);
                output.flush();
                stream.flush();
                CommandProcessor.log(savedMessage);
            } catch (Exception e) {

            }
        }

        // Reached after a successful save, a failed save and any non-save command alike.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private static void initNumbers() {
        if (guard != guard) {
            int value = guard;
        }

        // every four characters of the source string pack one int
        String source = numberSource;
        // Integer division drops trailing characters: a 10-character source gives two ints and
        // ignores its last two characters.
        int count = source.length() / 4;
        numbers = new int[count];

        for (int index = 0; index < count; ++index) {
            // Characters are ORed without masking, so a character above 255 spills into the bits
            // of the next higher byte. For example, the characters 0, 0, 1, 2 give 1<<8 | 2 = 258.
            numbers[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
        }

    }

    /**
     * Decodes an obfuscated string; the last two bytes hold a checksum and
     * an empty string is returned when it does not match.
     */
    private static String decode(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        // The last two bytes are the checksum, so the payload length is two less than the input
        // length.
        int len = data.length - 2;
        byte[] buf = new byte[len];

        byte[] key = new byte[]{75, -27, 93, -110, -64, -37, 0, 105, 126, 27, -75, -32, 47, 58, -48, -123};
        int checksum = 0;

        int index;
        for (index = 0; index < len; index++) {
            // Each byte is XORed with index*13 and one key byte, then a second key byte is
            // subtracted modulo 256. At index 1 the XOR uses key[10] and the subtraction uses
            // key[1].
            buf[index] = (byte) (((data[index] & 255) ^ (index * 13 & 255) ^ (key[(index * 7 + 3) & 15] & 255)) - (key[index & 15] & 255) & 255);
        }

        for (index = 0; index < len; index++) {
            // This is a 16-bit rolling hash over the decoded bytes: bytes 1 and 2 give 1, then
            // 1*31+2 = 33.
            checksum = 65535 & (checksum * 31 + (buf[index] & 255));
        }

        // The stored checksum is big-endian, so a checksum of 33 would need trailing bytes 0 and
        // 33. On a mismatch the method returns an empty string rather than throwing.
        int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (checksum != expected) {
            return "";
        } else {
            try {
                // Decoded bytes are read as UTF-8, and an encoding failure also yields an empty
                // string.
                return new String(buf, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
