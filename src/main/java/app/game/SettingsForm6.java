/*
 * Builds a settings form with a mode choice, three option toggles and three percentage fields, and
 * keeps their values in public static fields that isBelowThreshold reads during play. The static
 * initializer decodes the labels and an integer table, then sets the defaults. loadSettings
 * overwrites those defaults from a stored record. The constructor copies the static values into
 * the widgets. The save command copies the widgets back into the statics, writes them as a fixed
 * binary record and returns to the game canvas.
 */
package app.game;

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

public class SettingsForm6 extends Form implements CommandListener {
    private static int opaqueSeed;
    private static String thresholdLabel1;
    private static String saveLabel;
    private static String titleText;
    private static String thresholdLabel2;
    private static String backLabel;
    private static String optionChoice2;
    private static String recordName;
    private static String modeChoice1;
    private static String optionGroupLabel;
    public static boolean enabledOpt2;
    public static int thresholdPct0;
    private static String thresholdLabel0;
    private TextField thresholdField0;
    private static String optionChoice0;
    private TextField thresholdField2;
    private static String modeGroupLabel;
    private static String optionChoice1;
    public static boolean enabledOpt0;
    private TextField thresholdField1;
    public static boolean enabledOpt1;
    private ChoiceGroup modeGroup;
    private static String modeChoice0;
    private static String numConstsData;
    public static boolean modeEnabled;
    /**
     * Holds the ints unpacked from numConstsData; every index, selection and command parameter in
     * this class comes from it, so it must be filled before the constructor or isBelowThreshold
     * runs.
     */
    private static int[] numConsts;
    private ChoiceGroup optionGroup;
    private Command saveCommand;
    public static int thresholdPct1;
    private static String savedMessage;
    public static int thresholdPct2;

    public SettingsForm6() {
        super(titleText);
        // The mode group gets two labels, at slots numConsts[2] and numConsts[0], in an array of
        // length numConsts[1]; the option group below fills three slots of an array of length
        // numConsts[3].
        String[] modeChoices = new String[numConsts[1]];
        modeChoices[numConsts[2]] = modeChoice0;
        modeChoices[numConsts[0]] = modeChoice1;
        modeGroup = new ChoiceGroup(modeGroupLabel, numConsts[0], modeChoices, null);
        append(modeGroup);
        String[] optionChoices = new String[numConsts[3]];
        optionChoices[numConsts[2]] = optionChoice0;
        optionChoices[numConsts[0]] = optionChoice1;
        optionChoices[numConsts[1]] = optionChoice2;
        optionGroup = new ChoiceGroup(optionGroupLabel, numConsts[1], optionChoices, null);
        append(optionGroup);
        thresholdField0 = new TextField(thresholdLabel0, String.valueOf(thresholdPct0), numConsts[3], numConsts[1]);
        append(thresholdField0);
        thresholdField1 = new TextField(thresholdLabel1, String.valueOf(thresholdPct1), numConsts[3], numConsts[1]);
        append(thresholdField1);
        thresholdField2 = new TextField(thresholdLabel2, String.valueOf(thresholdPct2), numConsts[3], numConsts[1]);
        append(thresholdField2);
        saveCommand = new Command(saveLabel, numConsts[4], numConsts[5]);
        addCommand(saveCommand);
        addCommand(new Command(backLabel, numConsts[6], numConsts[5]));
        setCommandListener(this);
        // Widget state is seeded from the static fields, so the form shows whatever the defaults,
        // loadSettings or the last save left there.
        modeGroup.setSelectedIndex(modeEnabled ? numConsts[2] : numConsts[0], numConsts[0] != 0);
        optionGroup.setSelectedIndex(numConsts[2], enabledOpt2);
        optionGroup.setSelectedIndex(numConsts[0], enabledOpt0);
        optionGroup.setSelectedIndex(numConsts[1], enabledOpt1);
    }

    /**
     * Runs first in the static initializer, and numConstsData is assigned here, so initNumConsts
     * depends on this call having finished.
     */
    private static void initStrings() {
        titleText = decodeString(new byte[]{
        });
        modeGroupLabel = decodeString(new byte[]{
        });
        modeChoice0 = decodeString(new byte[]{
        });
        modeChoice1 = decodeString(new byte[]{
        });
        optionGroupLabel = decodeString(new byte[]{
        });
        optionChoice0 = decodeString(new byte[]{
                (byte) 0x45, (byte) 0x1b, (byte) 0x9c, (byte) 0xcc,
                (byte) 0xd2, (byte) 0x00, (byte) 0x36, (byte) 0xb8,
                (byte) 0x05, (byte) 0x6d, (byte) 0x5e
        });
        optionChoice1 = decodeString(new byte[]{
        });
        optionChoice2 = decodeString(new byte[]{
        });
        thresholdLabel0 = decodeString(new byte[]{
        });
        thresholdLabel1 = decodeString(new byte[]{
        });
        thresholdLabel2 = decodeString(new byte[]{
        });
        saveLabel = decodeString(new byte[]{
        });
        backLabel = decodeString(new byte[]{
        });
        recordName = decodeString(new byte[]{
                (byte) 0x4b, (byte) 0x00, (byte) 0x35, (byte) 0x10,
                (byte) 0x5a, (byte) 0xbe, (byte) 0xe9, (byte) 0xaf,
                (byte) 0x19, (byte) 0x87, (byte) 0xaa, (byte) 0xc1,
                (byte) 0x27, (byte) 0x71, (byte) 0x2c, (byte) 0xcc,
                (byte) 0x88
        });
        savedMessage = decodeString(new byte[]{
        });
        numConstsData = decodeString(new byte[]{
        });
    }

    // Unpacks the constant table: every four chars form one big-endian int.
    private static void initNumConsts() {
        String a = numConstsData;
        // Integer division drops trailing chars that don't form a full group; for example, 9 chars
        // give two ints.
        int l = a.length() / 4;
        numConsts = new int[l];
        for (int i = 0; i < l; i++) {
            // Each char supplies one byte of the result, so chars 0, 0, 1, 4 give 256 + 4 = 260.
            numConsts[i] = (a.charAt(i * 4) << 24) | (a.charAt(i * 4 + 1) << 16) | (a.charAt(i * 4 + 2) << 8) | a.charAt(i * 4 + 3);
        }
    }

    /**
     * Checks whether a unit's health has fallen to its kind's percentage of unit.itemIndex; a null
     * unit, a disabled mode, an unmatched kind or a toggled-off option all fall through to the
     * numConsts[2] result.
     */
    public static boolean isBelowThreshold(Actor2 unit) {
        if (unit == null || !modeEnabled) return numConsts[2] != 0;
        // Dividing by 100.0 keeps the fraction: with itemIndex 200 and thresholdPct0 25 the limit
        // is 200 * 0.25 = 50.0, so health 50 matches and 51 does not, whereas integer division
        // would turn any percentage below 100 into 0.
        if (unit.kind == 0 && enabledOpt2 && unit.health <= unit.itemIndex * (thresholdPct0 / 100.0)) return numConsts[0] != 0;
        if (unit.kind == numConsts[0] && enabledOpt0 && unit.health <= unit.itemIndex * (thresholdPct1 / 100.0)) return numConsts[0] != 0;
        if (unit.kind == numConsts[1] && enabledOpt1 && unit.health <= unit.itemIndex * (thresholdPct2 / 100.0)) return numConsts[0] != 0;
        return numConsts[2] != 0;
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (c == saveCommand) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                // The mode flag comes from the low bit of numConsts[0] when index 0 is chosen, and
                // from the low bit of numConsts[2] otherwise.
                modeEnabled = (modeGroup.getSelectedIndex() == 0) ? ((numConsts[0] & 1) != 0) : ((numConsts[2] & 1) != 0);
                enabledOpt2 = optionGroup.isSelected(numConsts[2]);
                enabledOpt0 = optionGroup.isSelected(numConsts[0]);
                enabledOpt1 = optionGroup.isSelected(numConsts[1]);
                // If a field is not numeric, parseInt throws and the catch below skips the write;
                // the booleans already assigned stay changed in memory, but nothing is stored.
                thresholdPct0 = Integer.parseInt(thresholdField0.getString());
                thresholdPct1 = Integer.parseInt(thresholdField1.getString());
                thresholdPct2 = Integer.parseInt(thresholdField2.getString());
                // The record is four booleans followed by three ints in this exact order;
                // loadSettings reads the same sequence, so the two must change together.
                dos.writeBoolean(modeEnabled);
                dos.writeBoolean(enabledOpt2);
                dos.writeBoolean(enabledOpt0);
                dos.writeBoolean(enabledOpt1);
                dos.writeInt(thresholdPct0);
                dos.writeInt(thresholdPct1);
                dos.writeInt(thresholdPct2);
                byte[] data = bos.toByteArray();
                RMS.saveRecord(recordName, data);
                dos.flush();
                bos.flush();
                GameController.log(savedMessage);
            } catch (Exception e) {

            }
        }
        // Runs for both save and back, handing the display back to the game canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /**
     * Restores the seven static fields from the stored record. With no record, the
     * static-initializer defaults stay. A short record stops at the first missing value and keeps
     * what was already read.
     */
    static void loadSettings() {
        byte[] data = RMS.loadRecord(recordName);
        if (data != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bis);
            try {
                modeEnabled = dis.readBoolean();
                enabledOpt2 = dis.readBoolean();
                enabledOpt0 = dis.readBoolean();
                enabledOpt1 = dis.readBoolean();
                thresholdPct0 = dis.readInt();
                thresholdPct1 = dis.readInt();
                thresholdPct2 = dis.readInt();
                dis.close();
                bis.close();
            } catch (Exception e) {}
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] enc) {
        // enc needs at least two bytes for the checksum; with fewer, n is negative and the array
        // allocation throws.
        int n = enc.length - 2;
        byte[] dec = new byte[n];
        byte[] k = new byte[16];
        k[0] = (byte) 0xc7;
        k[2] = (byte) 0xc0;
        k[3] = (byte) 0x5e;
        k[4] = (byte) 0x10;
        k[5] = (byte) 0x10;
        k[6] = (byte) 0x8a;
        k[7] = (byte) 0x85;
        k[8] = (byte) 0xe5;
        k[9] = (byte) 0xc9;
        k[10] = (byte) 0x7e;
        k[11] = (byte) 0x21;
        k[12] = (byte) 0xc5;
        k[13] = (byte) 0x5f;
        k[14] = (byte) 0x1c;
        k[15] = (byte) 0x17;
        int i;
        for (i = 0; i < n; i++) {
            // Each byte is XORed with i*13 and with a key byte at (i*7+3)&0xF, then the key byte
            // at i&0xF is subtracted. Because 7 is odd, the first index visits all 16 key slots
            // every 16 bytes.
            dec[i] = (byte) (((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF));
        }
        int cs = 0;
        // The checksum is kept to 16 bits: decoded bytes 65 and 66 give 65, then 65*31+66 = 2081,
        // which must equal the trailing pair 0x08, 0x21.
        for (i = 0; i < n; i++) cs = (cs * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        int ecs = ((enc[n] & 0xFF) << 8) | (enc[n + 1] & 0xFF);
        // A checksum mismatch, like a UTF-8 failure below, yields an empty string instead of an
        // exception.
        if (cs != ecs) return "";
        try {
            return new String(dec, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }


    static {
        // The order matters here: strings first, then the table decoded from one of them, then
        // defaults read from that table, with all three thresholds sharing numConsts[7].
        initStrings();
        initNumConsts();
        enabledOpt2 = numConsts[0] != 0;
        enabledOpt0 = numConsts[0] != 0;
        enabledOpt1 = numConsts[0] != 0;
        modeEnabled = numConsts[2] != 0;
        thresholdPct0 = numConsts[7];
        thresholdPct1 = numConsts[7];
        thresholdPct2 = numConsts[7];
    }
}
