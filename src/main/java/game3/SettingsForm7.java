/*
 * Shows a settings form of several choice groups and a numeric text field, and keeps the chosen
 * values in static fields that outlive any one form. Labels and the numbers used for array sizes,
 * indices, widget types and command settings come from decodeString and initIntTable, which run
 * once in the static initializer. loadSettings fills the static fields from a record store, and
 * the constructor copies them into the widgets. The save command reads the widgets back, writes
 * the same sequence of fields to the store, and returns to the main screen.
 */
package game3;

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

public class SettingsForm7 extends Form implements CommandListener {
     private ChoiceGroup difficultyGroup;
    private ChoiceGroup modeGroup;
    private ChoiceGroup soundGroup;
    private ChoiceGroup vibrationGroup;
    private ChoiceGroup flagsGroup;
    private TextField valueField;
    private Command saveCommand;
    /**
     * The settings are static, so they persist across form instances; the constructor reads them
     * into the widgets and commandAction writes them back.
     */
    public static int modeIndex;
    public static int soundIndex;
    public static int vibrationIndex;
    public static int targetValue;
    private static boolean optionOne;
    public static boolean optionTwo;
    public static int difficultyIndex;
    private static String title;
    private static String difficultyLabel;
    private static String difficultyOptionOne;
    private static String difficultyOptionTwo;
    private static String modeLabel;
    private static String modeOptionOne;
    private static String modeOptionTwo;
    private static String modeOptionThree;
    private static String modeOptionFour;
    private static String soundLabel;
    private static String soundOptionOne;
    private static String soundOptionTwo;
    private static String vibrationLabel;
    private static String vibrationOptionOne;
    private static String vibrationOptionTwo;
    private static String flagsLabel;
    private static String flagsOptionOne;
    private static String flagsOptionTwo;
    private static String valueLabel;
    private static String saveLabel;
    private static String backLabel;
    private static String recordStoreName;
    private static String savedNotice;
    private static String intTableData;
    /**
     * Filled by initIntTable from intTableData; entries serve as array lengths, option indices,
     * ChoiceGroup types, text field size and constraints, command types and priorities, and the
     * default targetValue.
     */
    private static int[] intTable;

    static {
        // initStrings must run first because it sets intTableData, which initIntTable unpacks.
        initStrings();
        initIntTable();

        // These defaults hold until loadSettings overwrites them; both flags come from the same
        // comparison, so they start out equal.
        targetValue = intTable[7];
        optionOne = 0 != intTable[2];
        optionTwo = 0 != intTable[2];
    }

    public SettingsForm7() {
        super(title);
        
        // Each option array is sized from the table and filled at table-given indices, so those
        // indices must stay below the array length or the assignment throws
        // ArrayIndexOutOfBoundsException.
        String[] difficultyOptions = new String[intTable[1]];
        difficultyOptions[intTable[2]] = difficultyOptionOne;
        difficultyOptions[intTable[0]] = difficultyOptionTwo;
        difficultyGroup = new ChoiceGroup(difficultyLabel, intTable[0], difficultyOptions, null);
        append(difficultyGroup);
        
        String[] modeOptions = new String[intTable[3]];
        modeOptions[intTable[2]] = modeOptionOne;
        modeOptions[intTable[0]] = modeOptionTwo;
        modeOptions[intTable[1]] = modeOptionThree;
        modeOptions[intTable[4]] = modeOptionFour;
        modeGroup = new ChoiceGroup(modeLabel, intTable[0], modeOptions, null);
        append(modeGroup);
        
        String[] soundOptions = new String[intTable[1]];
        soundOptions[intTable[2]] = soundOptionOne;
        soundOptions[intTable[0]] = soundOptionTwo;
        soundGroup = new ChoiceGroup(soundLabel, intTable[0], soundOptions, null);
        append(soundGroup);

        String[] vibrationOptions = new String[intTable[1]];
        vibrationOptions[intTable[2]] = vibrationOptionOne;
        vibrationOptions[intTable[0]] = vibrationOptionTwo;
        vibrationGroup = new ChoiceGroup(vibrationLabel, intTable[0], vibrationOptions, null);
        append(vibrationGroup);

        String[] flagOptions = new String[intTable[1]];
        flagOptions[intTable[2]] = flagsOptionOne;
        flagOptions[intTable[0]] = flagsOptionTwo;
        // Unlike the other groups, this one takes its type from intTable[1], and its two entries
        // are selected one by one below rather than through a single stored index.
        flagsGroup = new ChoiceGroup(flagsLabel, intTable[1], flagOptions, null);
        append(flagsGroup);
        
        // The field starts with the current targetValue as its text, with maximum size and input
        // constraints taken from the table.
        valueField = new TextField(valueLabel, String.valueOf(targetValue), intTable[5], intTable[1]);
        append(valueField);

        saveCommand = new Command(saveLabel, intTable[3], intTable[2]);
        addCommand(saveCommand);
        // The back command is not kept in a field; commandAction treats every command other than
        // saveCommand as a plain return to the main screen.
        addCommand(new Command(backLabel, intTable[6], intTable[2]));
        setCommandListener(this);

        // Selections are applied only after every group exists, and they come from the static
        // values, so values loaded by loadSettings appear only in forms built after that call; an
        // index outside a group's option count makes setSelectedIndex throw.
        modeGroup.setSelectedIndex(modeIndex, 0 != intTable[0]);
        soundGroup.setSelectedIndex(soundIndex, 0 != intTable[0]);
        vibrationGroup.setSelectedIndex(vibrationIndex, 0 != intTable[0]);
        
        flagsGroup.setSelectedIndex(intTable[2], optionOne);
        flagsGroup.setSelectedIndex(intTable[0], optionTwo);
        
        difficultyGroup.setSelectedIndex(difficultyIndex, 0 != intTable[0]);
    }
    
    /**
     * Reads the record named recordStoreName and restores the fields in the order commandAction
     * writes them: four ints, two booleans and one int, 22 bytes in all. A null result leaves
     * every field as it was. If the data is short, a read throws and the exception is swallowed;
     * fields read before the failure keep their new values and the rest stay unchanged.
     */
    static void loadSettings() {
        byte[] data = RMS.load(recordStoreName);
        if (data != null) {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream dataReader = new DataInputStream(byteStream);
            try {
                modeIndex = dataReader.readInt();
                soundIndex = dataReader.readInt();
                vibrationIndex = dataReader.readInt();
                targetValue = dataReader.readInt();
                optionOne = dataReader.readBoolean();
                optionTwo = dataReader.readBoolean();
                difficultyIndex = dataReader.readInt();
                dataReader.close();
                byteStream.close();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Any command closes the form; on save, the widgets are first copied into the static fields
     * and then serialized in the order loadSettings expects.
     */
    @Override
    public void commandAction(Command c, Displayable d) {
        if (c == saveCommand) {
            OutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            try {
                modeIndex = modeGroup.getSelectedIndex();
                soundIndex = soundGroup.getSelectedIndex();
                vibrationIndex = vibrationGroup.getSelectedIndex();
                // If the text is not a valid int, parseInt throws here. By then mode, sound and
                // vibration are already updated in memory, but the later fields keep their old
                // values, nothing is written, and the notice is skipped.
                targetValue = Integer.parseInt(valueField.getString());
                optionOne = flagsGroup.isSelected(intTable[2]);
                optionTwo = flagsGroup.isSelected(intTable[0]);
                difficultyIndex = difficultyGroup.getSelectedIndex();
                
                // The layout must match loadSettings field for field; for example, a mode of 2 is
                // written as bytes 0, 0, 0, 2, and each boolean takes one byte.
                dataStream.writeInt(modeIndex);
                dataStream.writeInt(soundIndex);
                dataStream.writeInt(vibrationIndex);
                dataStream.writeInt(targetValue);
                dataStream.writeBoolean(optionOne);
                dataStream.writeBoolean(optionTwo);
                dataStream.writeInt(difficultyIndex);
                
                // DataOutputStream writes straight through to the byte array stream, so
                // toByteArray already holds all 22 bytes; the flush calls after it do not change
                // what was saved.
                RMS.save(recordStoreName, ((ByteArrayOutputStream) byteStream).toByteArray());
                
                dataStream.flush();
                byteStream.flush();
                Settings2.logMessage(savedNotice);
            }
            catch (Exception e) {
            }
        }
        
        // Runs for both commands, and also after a save that threw.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }
    
    // Unpacks the encoded table: every four characters form one big-endian int.
    private static void initIntTable() {
        // The integer division drops any characters beyond a multiple of four. For example,
        // character codes 0, 0, 1, 2 give (1 << 8) | 2 = 258. Each character is expected to fit in
        // eight bits, since a larger code would overlap the bits of its neighbours.
        String data = intTableData;
        int count = data.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) |
                          (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }
    
    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        // The first len bytes are payload and the final two hold the stored checksum.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {75, -27, 93, -110, -64, -37, 0, 105, 126, 27, -75, -32, 47, 58, -48, -123};
        int i;
        for (i = 0; i < len; i++) {
            // Each payload byte is XORed with the low byte of i*13 and with the key entry at
            // (i*7+3) mod 16. The key entry at i mod 16 is then subtracted, all modulo 256; both
            // indices cycle through the 16-entry key.
            buf[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (i = 0; i < len; i++) {
            // A rolling hash with multiplier 31, kept to 16 bits; for example, decoded bytes 1
            // then 2 give 1, then 1*31+2 = 33.
            hash = (hash * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian, high byte first.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }
        try {
            // Only a matching checksum reaches this point, and the decoded bytes are read as
            // UTF-8.
            return new String(buf, 0, len, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }
    
    /**
     * Decodes every label, option text, the record store name, the save notice and the packed
     * table source once, when the static initializer runs.
     */
    private static void initStrings() {
        title = decodeString(new byte[] {});
        difficultyLabel = decodeString(new byte[] {});
        difficultyOptionOne = decodeString(new byte[] {});
        difficultyOptionTwo = decodeString(new byte[] {});
        modeLabel = decodeString(new byte[] {});
        modeOptionOne = decodeString(new byte[] {});
        modeOptionTwo = decodeString(new byte[] {});
        modeOptionThree = decodeString(new byte[] {});
        modeOptionFour = decodeString(new byte[] {});
        soundLabel = decodeString(new byte[] {8,
                                              -19,
                                              46,
                                              -94,
                                              -98,
                                              8,
                                              84,
                                              0,
                                              -89,
                                              103});
        soundOptionOne = decodeString(new byte[] {});
        soundOptionTwo = decodeString(new byte[] {});
        vibrationLabel = decodeString(new byte[] {});
        vibrationOptionOne = decodeString(new byte[] {});
        vibrationOptionTwo = decodeString(new byte[] {});
        flagsLabel = decodeString(new byte[] {});
        flagsOptionOne = decodeString(new byte[] {1,
                                                  126,
                                                  -25,
                                                  124,
                                                  -104,
                                                  -70,
                                                  7,
                                                  73,
                                                  100,
                                                  -85,
                                                  76,
                                                  -120,
                                                  0,
                                                  -109,
                                                  -36,
                                                  -84,
                                                  -84,
                                                  59,
                                                  -53,
                                                  -60,
                                                  116});
        flagsOptionTwo = decodeString(new byte[] {});
        valueLabel = decodeString(new byte[] {});
        saveLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        recordStoreName = decodeString(new byte[] {});
        savedNotice = decodeString(new byte[] {});
        intTableData = decodeString(new byte[] {});
    }
}
