/*
 * Builds a settings screen of five choice groups and a numeric text field, and keeps the chosen
 * values in static fields that other code reads. All labels and every numeric constant (array
 * sizes, indices, choice and command types) come from a static initializer that decodes byte
 * arrays with nativeDecode and unpacks an int table with initNumbers. loadSettings fills the
 * static fields from a record store entry, and the constructor shows whatever those fields hold.
 * commandAction writes the values back in the same layout on save, then shows the game canvas for
 * either command.
 */
package game8;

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

    /**
     * Int table unpacked by initNumbers, used for array sizes, item positions, choice types,
     * command types and priorities, so every index used here must fall within its length.
     */
    private static int[] nativeNumbers;

    private static String formTitle;
    private static String cGroupLabel;
    private static String cGroupFirst;
    private static String cGroupSecond;
    private static String gGroupLabelText;
    private static String gGroupFirst;
    private static String gGroupSecond;
    private static String gGroupThird;
    private static String gGroupFourth;
    private static String hGroupLabel;
    private static String hGroupFirst;
    private static String hGroupSecond;
    private static String iGroupLabel;
    private static String iGroupFirst;
    private static String iGroupSecond;
    private static String jGroupLabel;
    private static String jGroupFirst;
    private static String jGroupSecond;
    private static String numberFieldLabel;
    private static String saveLabel;
    private static String secondCommandLabel;
    private static String rmsKey;
    private static String savedMessage;
    private static String numbersEncoded;

    private ChoiceGroup gGroup;
    private ChoiceGroup hGroup;
    private ChoiceGroup iGroup;
    private ChoiceGroup jGroup;
    private TextField numberField;
    private ChoiceGroup cGroup;
    private Command saveCommand;

    /**
     * These statics outlive any single form and are read by the constructor, so values loaded or
     * saved earlier appear on the next form built.
     */
    public static int gIndex;
    public static int hIndex;
    public static int iIndex;
    public static int numericValue;
    private static boolean optionOne;
    public static boolean optionTwo;
    public static int cIndex;

    static {
        // initStrings must run first because initNumbers reads numbersEncoded, and the default
        // numericValue and both option flags are then taken from the table.
        initStrings();
        initNumbers();
        numericValue = nativeNumbers[7];
        optionTwo = nativeNumbers[2] != 0;
        optionOne = nativeNumbers[2] != 0;
    }

    public SettingsForm8() {
        super(formTitle);

        // Each group's item array is sized from the table and filled at table-given positions, so
        // those positions must be smaller than the size entry or the store throws.
        String[] cItems = new String[nativeNumbers[1]];
        cItems[nativeNumbers[2]] = cGroupFirst;
        cItems[nativeNumbers[0]] = cGroupSecond;
        cGroup = new ChoiceGroup(cGroupLabel, nativeNumbers[0], cItems, null);
        append(cGroup);

        String[] gItems = new String[nativeNumbers[3]];
        gItems[nativeNumbers[2]] = gGroupFirst;
        gItems[nativeNumbers[0]] = gGroupSecond;
        gItems[nativeNumbers[1]] = gGroupThird;
        gItems[nativeNumbers[4]] = gGroupFourth;
        gGroup = new ChoiceGroup(gGroupLabelText, nativeNumbers[0], gItems, null);
        append(gGroup);

        String[] hItems = new String[nativeNumbers[1]];
        hItems[nativeNumbers[2]] = hGroupFirst;
        hItems[nativeNumbers[0]] = hGroupSecond;
        hGroup = new ChoiceGroup(hGroupLabel, nativeNumbers[0], hItems, null);
        append(hGroup);

        String[] iItems = new String[nativeNumbers[1]];
        iItems[nativeNumbers[2]] = iGroupFirst;
        iItems[nativeNumbers[0]] = iGroupSecond;
        iGroup = new ChoiceGroup(iGroupLabel, nativeNumbers[0], iItems, null);
        append(iGroup);

        String[] jItems = new String[nativeNumbers[1]];
        jItems[nativeNumbers[2]] = jGroupFirst;
        jItems[nativeNumbers[0]] = jGroupSecond;
        // jGroup receives a different choice-type entry from the other four groups, and the
        // constructor and save path set and read its two entries independently.
        jGroup = new ChoiceGroup(jGroupLabel, nativeNumbers[1], jItems, null);
        append(jGroup);

        // The field starts with numericValue as text, and its maximum size and input constraints
        // are table entries.
        numberField = new TextField(numberFieldLabel, String.valueOf(numericValue), nativeNumbers[5], nativeNumbers[1]);
        append(numberField);

        // Command takes label, command type and priority, so both commands share one priority
        // entry but differ in type.
        saveCommand = new Command(saveLabel, nativeNumbers[3], nativeNumbers[2]);
        addCommand(saveCommand);
        addCommand(new Command(secondCommandLabel, nativeNumbers[6], nativeNumbers[2]));
        setCommandListener(this);

        // Selections mirror the static fields, so loadSettings has to run before construction for
        // stored values to show.
        gGroup.setSelectedIndex(gIndex, nativeNumbers[0] != 0);
        hGroup.setSelectedIndex(hIndex, nativeNumbers[0] != 0);
        iGroup.setSelectedIndex(iIndex, nativeNumbers[0] != 0);
        // Each option flag sets its own entry, so both, one or neither can be selected.
        jGroup.setSelectedIndex(nativeNumbers[2], optionOne);
        jGroup.setSelectedIndex(nativeNumbers[0], optionTwo);
        cGroup.setSelectedIndex(cIndex, nativeNumbers[0] != 0);
    }

    private static void initStrings() {
        formTitle = nativeDecode(new byte[] {});
        cGroupLabel = nativeDecode(new byte[] {});
        cGroupFirst = nativeDecode(new byte[] {});
        cGroupSecond = nativeDecode(new byte[] {});
        gGroupLabelText = nativeDecode(new byte[] {});
        gGroupFirst = nativeDecode(new byte[] {});
        gGroupSecond = nativeDecode(new byte[] {});
        gGroupThird = nativeDecode(new byte[] {});
        gGroupFourth = nativeDecode(new byte[] {});
        hGroupLabel = nativeDecode(new byte[] {8, -19, 46, -94, -98, 8, 84, 0, -89, 103});
        hGroupFirst = nativeDecode(new byte[] {});
        hGroupSecond = nativeDecode(new byte[] {});
        iGroupLabel = nativeDecode(new byte[] {});
        iGroupFirst = nativeDecode(new byte[] {});
        iGroupSecond = nativeDecode(new byte[] {});
        jGroupLabel = nativeDecode(new byte[] {});
        jGroupFirst = nativeDecode(new byte[] {1, 126, -25, 124, -104, -70, 7, 73, 100, -85, 76, -120, 0, -109, -36,
                -84, -84, 59, -53, -60, 116});
        jGroupSecond = nativeDecode(new byte[] {});
        numberFieldLabel = nativeDecode(new byte[] {});
        saveLabel = nativeDecode(new byte[] {});
        secondCommandLabel = nativeDecode(new byte[] {});
        rmsKey = nativeDecode(new byte[] {});
        savedMessage = nativeDecode(new byte[] {});
        numbersEncoded = nativeDecode(new byte[] {});
    }

    /**
     * Restores the static settings from the record named by rmsKey.
     */
    static void loadSettings() {
        byte[] data = RMS.readRecord(rmsKey);
        // With no stored record, the static-initializer defaults stay in place.
        if (data == null) return;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        // Reads in exactly the order commandAction writes, and a short or corrupt record stops
        // midway, leaving earlier fields updated and later ones unchanged.
        try {
            gIndex = dis.readInt();
            hIndex = dis.readInt();
            iIndex = dis.readInt();
            numericValue = dis.readInt();
            optionOne = dis.readBoolean();
            optionTwo = dis.readBoolean();
            cIndex = dis.readInt();
            dis.close();
            bais.close();
        } catch (Exception e) {
            /* ignore */
        }
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        // Only the save command stores anything, and any other command just falls through to the
        // display switch.
        if (c == saveCommand) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                gIndex = gGroup.getSelectedIndex();
                hIndex = hGroup.getSelectedIndex();
                iIndex = iGroup.getSelectedIndex();
                // Non-numeric text makes parseInt throw, so the three indices above are already
                // changed in memory while nothing is written or logged.
                numericValue = Integer.parseInt(numberField.getString());
                optionOne = jGroup.isSelected(nativeNumbers[2]);
                optionTwo = jGroup.isSelected(nativeNumbers[0]);
                cIndex = cGroup.getSelectedIndex();
                // Record layout is four ints, two booleans and one int, 4*5 + 2 = 22 bytes,
                // matching the reads in loadSettings.
                dos.writeInt(gIndex);
                dos.writeInt(hIndex);
                dos.writeInt(iIndex);
                dos.writeInt(numericValue);
                dos.writeBoolean(optionOne);
                dos.writeBoolean(optionTwo);
                dos.writeInt(cIndex);
                RMS.writeRecord(rmsKey, baos.toByteArray());
                dos.flush();
                baos.flush();
                GameController.log(savedMessage);
            } catch (Exception e) {
                /* ignore */
            }
        }
        // Runs for every command and even after a failed save, so the form always closes back to
        // the game canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Unpacks the encoded string into ints, four chars (big-endian) per value.
    private static void initNumbers() {
        // Characters beyond a multiple of four are dropped, so a 9-char string yields 2 ints, and
        // chars 0,0,1,2 give 1<<8 | 2 = 258.
        String packed = numbersEncoded;
        int len = packed.length() / 4;
        nativeNumbers = new int[len];
        for (int i = 0; i < len; i++) {
            nativeNumbers[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | (packed.charAt(i * 4 + 3));
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded data.
    private static String nativeDecode(byte[] enc) {
        // The final two input bytes are reserved for the checksum, so only enc.length-2 bytes are
        // decoded.
        int len = enc.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {75, -27, 93, -110, -64, -37, 0, 105, 126, 27, -75, -32, 47, 58, -48, -123};
        for (int i = 0; i < len; i++) {
            int b = enc[i] & 0xff;
            // Each byte is XORed with (i*13)&0xff and with the key entry at (i*7+3)&15, since &
            // binds looser than +, then has key[i&15] subtracted. At i=2 that uses key[1] and
            // key[2] with XOR value 26.
            b = (b ^ (i * 13 & 0xff) ^ (key[i * 7 + 3 & 0x0f] & 0xff)) - (key[i & 0x0f] & 0xff);
            out[i] = (byte)(b & 0xff);
        }
        int ck = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits, so decoded bytes {1,2} give 1 and then 1*31+2 = 33.
            ck = ((ck * 31) + (out[i] & 0xff)) & 0xffff;
        }
        // The stored checksum is big-endian, so trailing bytes 0 and 33 give 33.
        int stored = ((enc[len] & 0xff) << 8) | (enc[len + 1] & 0xff);
        // A checksum mismatch, like an encoding failure below, yields the empty string rather than
        // an exception.
        if (ck != stored) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
