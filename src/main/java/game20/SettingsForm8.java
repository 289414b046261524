/*
 * A settings screen showing a mode choice and six numeric fields, whose values live in public
 * static fields that the rest of the program reads. Loading the class decodes the labels, the
 * record keys and a table of integer constants, seeds the static values from that table, and reads
 * the saved mode index. loadSettings replaces the values from a stored record. The OK command
 * parses the fields, stores them back in the same order and runs an AutoPlay action chosen by the
 * selected mode; every command then returns to Screens.mainScreen.
 */
package game20;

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

public class SettingsForm8 extends Form implements CommandListener {
    private Command okCommand;

    private ChoiceGroup modeChoice;
    private TextField widthField;
    private TextField heightField;
    private TextField depthField;
    private TextField speedField;
    private TextField countField;
    private TextField intervalField;

    /**
     * These public statics hold the current settings for other code; they start from the decoded
     * table, and loadSettings or the OK command overwrites them.
     */
    public static int width;
    public static int height;
    public static int depth;
    public static int speed;
    public static int count;
    public static long intervalMs;

    /**
     * Index of the chosen mode, kept within 0..numbers[4] by clampChoice and persisted under
     * modeKey.
     */
    private static int modeIndex;

    private static String settingsKey;
    private static String modeKey;
    private static String autoKey;
    private static String widthLabel;
    private static String heightLabel;
    private static String depthLabel;
    private static String speedLabel;
    private static String countLabel;
    private static String intervalLabel;
    private static String title;
    private static String modeLabel;
    private static String choice1;
    private static String choice2;
    private static String choice3;
    private static String choice4;
    private static String logTextA;
    private static String logTextB;
    private static String logTextC;
    private static String extraLabel;
    private static String hintText;
    private static String okLabel;

    /**
     * Holds the table in packed form, four characters per int; initNumbers unpacks it into
     * numbers, whose entries serve as constants throughout the class.
     */
    private static String numbersEncoded;
    private static int[] numbers;

    static {
        // initStrings must run first, because initNumbers reads numbersEncoded and the RMS.readInt
        // call below needs the decoded modeKey.
        initStrings();
        // Decode numeric constants when the class is loaded.
        initNumbers();
        width = numbers[8];
        height = numbers[9];
        depth = numbers[3];
        speed = numbers[10];
        count = numbers[11];
        // Unlike the other defaults, intervalMs is set directly rather than taken from the table.
        intervalMs = 80;
        // A stored mode outside the allowed range is replaced by the upper bound.
        modeIndex = clampChoice(RMS.readInt(modeKey));
    }

    public SettingsForm8() {
        super(title);

        // Entries are placed by table index, not by statement order, so those indices decide the
        // order the options appear in the group.
        String[] choices = new String[numbers[1]];
        choices[numbers[2]] = choice2;
        choices[numbers[0]] = choice1;
        choices[numbers[3]] = choice3;
        choices[numbers[4]] = choice4;
        modeChoice = new ChoiceGroup(modeLabel, numbers[0], choices, null);

        // Each field starts with the current static value as text; all six share the same size and
        // constraint arguments from the table.
        widthField = new TextField(widthLabel, String.valueOf(width), numbers[5], numbers[3]);
        heightField = new TextField(heightLabel, String.valueOf(height), numbers[5], numbers[3]);
        depthField = new TextField(depthLabel, String.valueOf(depth), numbers[5], numbers[3]);
        speedField = new TextField(speedLabel, String.valueOf(speed), numbers[5], numbers[3]);
        countField = new TextField(countLabel, String.valueOf(count), numbers[5], numbers[3]);
        intervalField = new TextField(intervalLabel, String.valueOf(intervalMs), numbers[5], numbers[3]);

        append(modeChoice);
        append(widthField);
        append(heightField);
        append(depthField);
        append(speedField);
        append(countField);
        append(intervalField);
        append(hintText);

        // Only okCommand is kept in a field; the extra command added next has no reference, so
        // commandAction treats it like any other non-OK command and only switches back to the main
        // screen.
        okCommand = new Command(okLabel, numbers[1], numbers[2]);
        addCommand(okCommand);
        addCommand(new Command(extraLabel, numbers[6], numbers[2]));
        setCommandListener(this);

        // Shows the persisted mode as the current selection.
        modeChoice.setSelectedIndex(modeIndex, numbers[0] != 0);
    }

    /**
     * Reads five ints and then a long, the order commandAction writes them in. With no record the
     * statics keep their values; if a read fails partway, the fields read before the failure keep
     * their new values and the rest keep their old ones, because each assignment happens at once
     * and the exception is swallowed.
     */
    static void loadSettings() {
        byte[] data = RMS.readBytes(settingsKey);
        if (data != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bis);
            try {
                width = dis.readInt();
                height = dis.readInt();
                depth = dis.readInt();
                speed = dis.readInt();
                count = dis.readInt();
                intervalMs = dis.readLong();
                dis.close();
                bis.close();
            } catch (Exception ex) {
                // Ignore read errors.
            }
        }
    }

    /**
     * A choice inside 0..numbers[4] passes through unchanged; a negative or too-large value, such
     * as -1, becomes numbers[4].
     */
    private static int clampChoice(int choice) {
        if (choice >= 0 && choice <= numbers[4]) {
            return choice;
        }
        return numbers[4];
    }

    /**
     * Each call unpacks one label, record-store key or log text; numbersEncoded comes last, and
     * initNumbers consumes it next.
     */
    private static void initStrings() {
        title = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        choice2 = decodeString(new byte[]{});
        choice1 = decodeString(new byte[]{});
        choice3 = decodeString(new byte[]{});
        choice4 = decodeString(new byte[]{});
        widthLabel = decodeString(new byte[]{});
        heightLabel = decodeString(new byte[]{});
        depthLabel = decodeString(new byte[]{});
        speedLabel = decodeString(new byte[]{});
        countLabel = decodeString(new byte[]{});
        intervalLabel = decodeString(new byte[]{});
        hintText = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{});
        extraLabel = decodeString(new byte[]{});

        settingsKey = decodeString(new byte[]{});
        modeKey = decodeString(new byte[]{});
        autoKey = decodeString(new byte[]{});

        logTextA = decodeString(new byte[]{});
        logTextB = decodeString(new byte[]{});
        logTextC = decodeString(new byte[]{});

        numbersEncoded = decodeString(new byte[]{});
    }

    /**
     * Builds each int from four characters, the first as the highest byte; characters with codes
     * 0, 0, 1, 2 give 0x102 = 258. Integer division drops a trailing group of fewer than four, so
     * a 10-character string yields 2 ints.
     */
    private static void initNumbers() {
        String encoded = numbersEncoded;
        int count = encoded.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            int value = 0;
            value |= (encoded.charAt(i * 4) << 24);
            value |= (encoded.charAt(i * 4 + 1) << 16);
            value |= (encoded.charAt(i * 4 + 2) << 8);
            value |= (encoded.charAt(i * 4 + 3));
            numbers[i] = value;
        }
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        // Only OK saves anything; any other command goes straight to the screen switch.
        if (c == okCommand) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                // The raw index drives the branch choice below, while the clamped value is what
                // gets stored.
                int selected = modeChoice.getSelectedIndex();
                modeIndex = clampChoice(selected);
                RMS.writeInt(modeKey, modeIndex);
                // A NumberFormatException here ends the block. Fields parsed earlier are already
                // updated and modeIndex is already written, but no settings record is saved and no
                // mode action runs.
                width = Integer.parseInt(widthField.getString());
                height = Integer.parseInt(heightField.getString());
                depth = Integer.parseInt(depthField.getString());
                speed = Integer.parseInt(speedField.getString());
                count = Integer.parseInt(countField.getString());
                intervalMs = Long.parseLong(intervalField.getString());

                // Written in the order loadSettings reads them back.
                dos.writeInt(width);
                dos.writeInt(height);
                dos.writeInt(depth);
                dos.writeInt(speed);
                dos.writeInt(count);
                dos.writeLong(intervalMs);

                RMS.writeBytes(settingsKey, bos.toByteArray());
                dos.flush();
                bos.flush();

                // The tests run in order against the raw selection, so the first match wins and
                // any index that none of them matches falls to the last branch.
                if (selected == 0) {
                    AutoPlay.autoLoot = numbers[0] != 0;
                    RMS.writeInt(autoKey, numbers[0]);
                    AutoPlay.rowCounts(logTextA);
                } else if (selected == numbers[4]) {
                    AutoPlay.autoLoot = numbers[2] != 0;
                    RMS.writeInt(autoKey, numbers[7]);
                    AutoPlay.rowCounts(logTextB);
                } else if (selected == numbers[0]) {
                    AutoPlay.resetDefaults();
                } else if (selected == numbers[3]) {
                    AutoPlay.toggleDebug();
                } else {
                    AutoPlay.rowCounts(logTextC);
                }
            } catch (Exception e) {
                // Ignore invalid input and storage errors.
            }
        }
        // Runs for every command, even after an exception was swallowed above.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Returns an empty string when the checksum does not match.
    private static String decodeString(byte[] data) {
        // The last two bytes are a big-endian checksum and the rest is payload, so data needs at
        // least two bytes. Each payload byte is XORed with a position mix (i*13, kept to 8 bits)
        // and a key byte, then has a second key byte subtracted.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            int v = data[i] & 0xFF;
            int k = key[i & 0x0F] & 0xFF;
            int mix = (i * 13) & 0xFF;
            int swap = key[(i * 7 + 3) & 0x0F] & 0xFF;
            int d = v;
            d ^= mix;
            d ^= swap;
            d -= k;
            out[i] = (byte) (d & 0xFF);
        }
        // A rolling hash kept to 16 bits; payload bytes 1 and 2 give 1, then 1*31+2 = 33.
        int calc = 0;
        for (int i = 0; i < len; i++) {
            calc = (calc * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (calc != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
