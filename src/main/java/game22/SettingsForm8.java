/*
 * Holds a game setting that picks out units with low health, plus the form that edits it. The
 * static block decodes the labels and a table of ints, then sets default values. loadSettings can
 * then replace those defaults with a record from RMS. The form shows the current static values,
 * and its save command writes them back in the same byte layout that loadSettings reads.
 * isBelowThreshold reads the same static fields, so a saved change takes effect at once without
 * loadSettings being called again.
 */
package game22;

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

public class SettingsForm8
extends Form
implements CommandListener {

    /**
     * These static settings are shared by the form, isBelowThreshold, loadSettings and the static
     * block. One flag switches the whole filter, and each enableLevel flag pairs with the
     * threshold of the same number.
     */
    public static boolean filterEnabled;
    public static boolean enableLevelOne;
    public static boolean enableLevelTwo;
    public static boolean enableLevelThree;
    public static int thresholdOne;
    public static int thresholdTwo;
    public static int thresholdThree;
    /**
     * Filled by initConstants from constantsData. The constructor, isBelowThreshold and
     * commandAction all index into it, so it must be built before any of them runs.
     */
    private static int[] constantValues;

    private ChoiceGroup modeChoice;
    private ChoiceGroup levelChoices;
    private TextField thresholdOneInput;
    private TextField thresholdTwoInput;
    private TextField thresholdThreeInput;
    private Command saveCommand;


    private static String formTitle;
    private static String modeTitle;
    private static String modeItemOff;
    private static String modeItemOn;
    private static String levelTitle;
    private static String levelItem2;
    private static String levelItem0;
    private static String levelItem1;
    private static String thresholdOneLabel;
    private static String thresholdTwoLabel;
    private static String thresholdThreeLabel;
    private static String saveCommandLabel;
    private static String backCommandLabel;
    /**
     * Names the RMS record that commandAction writes and loadSettings reads.
     */
    private static String saveKey;
    private static String logText;
    private static String constantsData;


    private static int guardValue;

    private static String decodeString(byte[] obfuscatedBytes) {
        if (guardValue != guardValue) return "";
        // 16-byte string key (placeholder)
        byte[] key = {
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
        };
        byte[] keyArray = key;
        // The last two input bytes are not text: they hold a big-endian 16-bit checksum of the
        // decoded bytes.
        int length = obfuscatedBytes.length - 2;
        byte[] plainBytes = new byte[length];
        int i = 0;
        while (i < length) {
            int obfuscated = obfuscatedBytes[i] & 0xFF;
            // Each byte is XORed with a mask that depends on its position, where i*13 is kept to 8
            // bits. For example, i=1 gives 13 and i=20 gives 260&0xFF=4.
            int decrypted = obfuscated ^ (i * 13 & 0xFF);
            // Addition binds tighter than &, so the index is (i*7+3)&0xF, which stays within
            // 0..15. For i=1 this reads key[10], and the next line subtracts key[1].
            decrypted ^= keyArray[i * 7 + 3 & 0xF] & 0xFF;
            int result = decrypted - (keyArray[i & 0xF] & 0xFF);
            plainBytes[i] = (byte)(result & 0xFF);
            i += 1;
        }
        int checksum = 0;
        i = 0;
        while (i < length) {
            // This is a rolling hash with multiplier 31, and the 16-bit mask is applied to the
            // whole sum. For the bytes 1 and 2 it gives 1, then 1*31+2=33.
            checksum = checksum * 31 + (plainBytes[i] & 0xFF) & 0xFFFF;
            i += 1;
        }
        int storedChecksum = ((obfuscatedBytes[length] & 0xFF)<<8) | (obfuscatedBytes[length + 1] & 0xFF);
        // A checksum mismatch returns an empty string instead of throwing, and so does a failed
        // UTF-8 decode.
        if (checksum == storedChecksum) {
            try {
                return new String(plainBytes, 0, length, "UTF-8");
            }
            catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    private static void initStrings() {
        if (guardValue != guardValue) return;
        formTitle = decodeString(new byte[0]);
        modeTitle = decodeString(new byte[0]);
        modeItemOff = decodeString(new byte[0]);
        modeItemOn = decodeString(new byte[0]);
        levelTitle = decodeString(new byte[0]);
        byte[] levelItem2Bytes = new byte[11];
        levelItem2Bytes[0] = 69;
        levelItem2Bytes[1] = 27;
        levelItem2Bytes[2] = -100;
        levelItem2Bytes[3] = -52;
        levelItem2Bytes[4] = -46;
        levelItem2Bytes[6] = 54;
        levelItem2Bytes[7] = -72;
        levelItem2Bytes[8] = 5;
        levelItem2Bytes[9] = 109;
        levelItem2Bytes[10] = 94;
        levelItem2 = SettingsForm8.decodeString(levelItem2Bytes);
        levelItem0 = decodeString(new byte[0]);
        levelItem1 = decodeString(new byte[0]);
        thresholdOneLabel = decodeString(new byte[0]);
        thresholdTwoLabel = decodeString(new byte[0]);
        thresholdThreeLabel = decodeString(new byte[0]);
        saveCommandLabel = decodeString(new byte[0]);
        backCommandLabel = decodeString(new byte[0]);
        byte[] saveKeyBytes = new byte[17];
        saveKeyBytes[0] = 75;
        saveKeyBytes[2] = 53;
        saveKeyBytes[3] = 16;
        saveKeyBytes[4] = 90;
        saveKeyBytes[5] = -66;
        saveKeyBytes[6] = -23;
        saveKeyBytes[7] = -81;
        saveKeyBytes[8] = 25;
        saveKeyBytes[9] = -121;
        saveKeyBytes[10] = -86;
        saveKeyBytes[11] = -63;
        saveKeyBytes[12] = 39;
        saveKeyBytes[13] = 113;
        saveKeyBytes[14] = 44;
        saveKeyBytes[15] = -52;
        saveKeyBytes[16] = -120;
        saveKey = SettingsForm8.decodeString(saveKeyBytes);
        logText = decodeString(new byte[0]);
        constantsData = decodeString(new byte[0]);
    }

    private static void initConstants() {
        if (guardValue != guardValue) return;
        // Reads constantsData, which must already be set, so initStrings has to run first.
        String encoded = constantsData;
        // Every four chars become one int. Any chars left over past a multiple of four are
        // ignored, so 10 chars yield 2 entries.
        int entryCount = encoded.length() / 4;
        constantValues = new int[entryCount];
        int index = 0;
        while (index < entryCount) {
            // The four chars are packed big-endian, with the first char in the top byte.
            constantValues[index] = encoded.charAt(index * 4) << 24 | encoded.charAt(index * 4 + 1) << 16 | encoded.charAt(index * 4 + 2) << 8 | encoded.charAt(index * 4 + 3);
            ++index;
        }
    }

    public SettingsForm8() {
        // Relies on the static block having filled the labels and constantValues before any
        // instance is created.
        super(formTitle);
        String[] modeItems = new String[constantValues[1]];
        modeItems[constantValues[2]] = modeItemOff;
        modeItems[constantValues[0]] = modeItemOn;
        modeChoice = new ChoiceGroup(modeTitle, constantValues[0], modeItems, null);
        append(modeChoice);
        String[] levelItems = new String[constantValues[3]];
        levelItems[constantValues[2]] = levelItem2;
        levelItems[constantValues[0]] = levelItem0;
        levelItems[constantValues[1]] = levelItem1;
        levelChoices = new ChoiceGroup(levelTitle, constantValues[1], levelItems, null);
        append(levelChoices);
        thresholdOneInput = new TextField(thresholdOneLabel, String.valueOf(thresholdOne), constantValues[3], constantValues[1]);
        append(thresholdOneInput);
        thresholdTwoInput = new TextField(thresholdTwoLabel, String.valueOf(thresholdTwo), constantValues[3], constantValues[1]);
        append(thresholdTwoInput);
        thresholdThreeInput = new TextField(thresholdThreeLabel, String.valueOf(thresholdThree), constantValues[3], constantValues[1]);
        append(thresholdThreeInput);
        saveCommand = new Command(saveCommandLabel, constantValues[4], constantValues[5]);
        addCommand(saveCommand);
        addCommand(new Command(backCommandLabel, constantValues[6], constantValues[5]));
        setCommandListener(this);
        // Selects the mode entry from the current filterEnabled value, so the form opens showing
        // the active settings.
        modeChoice.setSelectedIndex(filterEnabled != false ? constantValues[2] : constantValues[0], constantValues[0] != 0);
        levelChoices.setSelectedIndex(constantValues[2], enableLevelOne);
        levelChoices.setSelectedIndex(constantValues[0], enableLevelTwo);
        levelChoices.setSelectedIndex(constantValues[1], enableLevelThree);
    }

    public static boolean isBelowThreshold(Unit unit) {
        if (guardValue != guardValue) return false;
        if (unit != null && filterEnabled) {
            // A threshold is a percentage of maxHealth, and the test uses <=. For example,
            // maxHealth 200 with threshold 25 gives 200*0.25=50, so a health of 50 matches.
            if (unit.depth == 0 && enableLevelOne && unit.health <= unit.maxHealth * (thresholdOne / 100.0)) {
                return constantValues[0] != 0;
            }
            // Depth 0 uses level one's flag and threshold. The other two depths are compared
            // against entries of constantValues and use levels two and three.
            if (unit.depth == constantValues[0] && enableLevelTwo && unit.health <= unit.maxHealth * (thresholdTwo / 100.0)) {
                return constantValues[0] != 0;
            }
            if (unit.depth == constantValues[1] && enableLevelThree && unit.health <= unit.maxHealth * (thresholdThree / 100.0)) {
                return constantValues[0] != 0;
            }
        }
        // A null unit, a disabled filter, or no matching depth and threshold all reach this
        // return.
        return constantValues[2] != 0;
    }

    @Override
    public void commandAction(Command cmd, Displayable disp) {
        if (guardValue != guardValue) return;
        if (cmd == saveCommand) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                // All the boolean fields are assigned before any threshold is parsed. If a parse
                // then fails, those fields and any thresholds already parsed keep their new values
                // even though no record is written.
                filterEnabled = modeChoice.getSelectedIndex() == 0 ? (constantValues[0] & 1) != 0 : (constantValues[2] & 1) != 0;
                enableLevelOne = levelChoices.isSelected(constantValues[2]);
                enableLevelTwo = levelChoices.isSelected(constantValues[0]);
                enableLevelThree = levelChoices.isSelected(constantValues[1]);
                thresholdOne = Integer.parseInt(thresholdOneInput.getString());
                thresholdTwo = Integer.parseInt(thresholdTwoInput.getString());
                thresholdThree = Integer.parseInt(thresholdThreeInput.getString());
                // The record layout is four one-byte booleans followed by three 4-byte ints, 16
                // bytes in total. loadSettings reads them in this exact order.
                dos.writeBoolean(filterEnabled);
                dos.writeBoolean(enableLevelOne);
                dos.writeBoolean(enableLevelTwo);
                dos.writeBoolean(enableLevelThree);
                dos.writeInt(thresholdOne);
                dos.writeInt(thresholdTwo);
                dos.writeInt(thresholdThree);
                byte[] data = baos.toByteArray();
                RMS.writeRecord(saveKey, data);
                dos.flush();
                baos.flush();
                GameController.logMessage(logText);
            }
            catch (Exception e) {
                // invalid numbers leave the record unsaved
            }
        }
        // Runs for every command, save or not, so each action returns to the main screen.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    static void loadSettings() {
        if (guardValue != guardValue) return;
        byte[] data;
        // If no record exists, the defaults from the static block stay in place.
        if ((data = RMS.readRecord(saveKey)) != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bis);
            try {
                filterEnabled = dis.readBoolean();
                enableLevelOne = dis.readBoolean();
                enableLevelTwo = dis.readBoolean();
                enableLevelThree = dis.readBoolean();
                thresholdOne = dis.readInt();
                thresholdTwo = dis.readInt();
                thresholdThree = dis.readInt();
                dis.close();
                bis.close();
            }
            catch (Exception e) {
                // a damaged record keeps the values read so far
            }
        }
    }

    static {
        // initStrings must come first, because initConstants parses the decoded constantsData.
        SettingsForm8.initStrings();
        SettingsForm8.initConstants();
        enableLevelOne = constantValues[0] != 0;
        enableLevelTwo = constantValues[0] != 0;
        enableLevelThree = constantValues[0] != 0;
        filterEnabled = constantValues[2] != 0;
        // All three thresholds start from the same table entry, and loadSettings may replace them
        // later.
        thresholdOne = constantValues[7];
        thresholdTwo = constantValues[7];
        thresholdThree = constantValues[7];
    }
}
