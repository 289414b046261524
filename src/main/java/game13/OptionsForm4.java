/*
 * Shows a settings form and persists its values. A static initializer builds every label and a
 * table of integers, and that table supplies the sizes, indices, choice types and command
 * parameters the constructor uses. The constructor fills five choice groups and a numeric text
 * field from public static fields. loadSettings fills those same statics from a stored record, and
 * the save command copies the widgets back into them and writes the record in the same field
 * order. Any command then switches the display back to GameCanvas.listener.
 */
package game13;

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
    /**
     * Selected indices shared between the form, loadSettings and commandAction; the constructor
     * reads them, the other two overwrite them.
     */
    public static int gIndex;
    public static int hIndex;
    public static int iIndex;
    /**
     * Starts as numberTable[7] and is then replaced by a loaded or saved value.
     */
    public static int numberValue;
    public static int cIndex;
    public static boolean flagB;
    private ChoiceGroup cGroup;
    private ChoiceGroup gGroup;
    private ChoiceGroup hGroup;
    private ChoiceGroup iGroup;
    private ChoiceGroup jGroup;
    private TextField valueField;
    private Command saveCommand;
    private static int opaqueFlag;
    /**
     * Each entry is built from four consecutive characters of numberTableSource by
     * initNumberTable.
     */
    private static int[] numberTable;
    private static boolean flagA;
    private static String saveLabel;
    private static String cancelLabel;
    private static String storageKey;
    private static String savedMessage;
    private static String numberTableSource;
    private static String titleText;
    private static String cLabel;
    private static String cOption0;
    private static String cOption1;
    private static String gLabel;
    private static String gOption0;
    private static String gOption1;
    private static String gOption2;
    private static String gOption3;
    private static String hLabel;
    private static String hOption0;
    private static String hOption1;
    private static String iLabel;
    private static String iOption0;
    private static String iOption1;
    private static String jLabel;
    private static String jOption0;
    private static String jOption1;
    private static String valueLabel;

    /**
     * Runs only after the static initializer, so titleText and numberTable are already set when
     * super and the option arrays use them; items appear on the form in append order.
     */
    public OptionsForm4() {
        super(titleText);
        String[] cOptions = new String[(numberTable[1])];
        cOptions[numberTable[2]] = cOption0;
        cOptions[numberTable[0]] = cOption1;
        append(cGroup = new ChoiceGroup(cLabel, numberTable[0], cOptions, null));
        String[] gOptions = new String[(numberTable[3])];
        gOptions[numberTable[2]] = gOption0;
        gOptions[numberTable[0]] = gOption1;
        gOptions[numberTable[1]] = gOption2;
        gOptions[numberTable[4]] = gOption3;
        append(gGroup = new ChoiceGroup(gLabel, numberTable[0], gOptions, null));
        String[] hOptions = new String[(numberTable[1])];
        hOptions[numberTable[2]] = hOption0;
        hOptions[numberTable[0]] = hOption1;
        append(hGroup = new ChoiceGroup(hLabel, numberTable[0], hOptions, null));
        String[] iOptions = new String[(numberTable[1])];
        iOptions[numberTable[2]] = iOption0;
        iOptions[numberTable[0]] = iOption1;
        append(iGroup = new ChoiceGroup(iLabel, numberTable[0], iOptions, null));
        String[] jOptions = new String[(numberTable[1])];
        jOptions[numberTable[2]] = jOption0;
        jOptions[numberTable[0]] = jOption1;
        // Unlike the other groups, jGroup's type comes from numberTable[1], and its two entries
        // are set one by one through flagA and flagB rather than through a stored index.
        append(jGroup = new ChoiceGroup(jLabel, numberTable[1], jOptions, null));
        // The field starts with numberValue as decimal text; its maximum size and constraints come
        // from numberTable[5] and numberTable[1].
        append(valueField = new TextField(valueLabel, String.valueOf(numberValue), numberTable[5], numberTable[1]));
        // Only the save command is kept in a field, so commandAction can tell it apart; the second
        // command is handled only by the display switch at the end.
        addCommand(saveCommand = new Command(saveLabel, (numberTable[3]), (numberTable[2])));
        addCommand(new Command(cancelLabel, (numberTable[6]), (numberTable[2])));
        setCommandListener(this);

        // Selections are applied only after every group has been built and appended.
        gGroup.setSelectedIndex(gIndex, (numberTable[0] != 0));
        hGroup.setSelectedIndex(hIndex, (numberTable[0] != 0));
        iGroup.setSelectedIndex(iIndex, (numberTable[0] != 0));
        // The same index pairing (numberTable[2] for flagA, numberTable[0] for flagB) is read back
        // in commandAction.
        jGroup.setSelectedIndex((numberTable[2]), flagA);
        jGroup.setSelectedIndex((numberTable[0]), flagB);
        cGroup.setSelectedIndex(cIndex, (numberTable[0] != 0));
    }

    static {
        // Order matters: initNumberTable reads numberTableSource, which initStrings sets, and the
        // defaults below need numberTable.
        initStrings();
        initNumberTable();
        numberValue = numberTable[7];
        flagB = (numberTable[2] != 0);
        flagA = (numberTable[2] != 0);
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }
        // title
        titleText = decodeString(new byte[] { });
        // cLabel / cOptions
        cLabel = decodeString(new byte[] { });
        cOption0 = decodeString(new byte[] { });
        cOption1 = decodeString(new byte[] { });
        // gLabel / gOptions
        gLabel = decodeString(new byte[] { });
        gOption0 = decodeString(new byte[] { });
        gOption1 = decodeString(new byte[] { });
        gOption2 = decodeString(new byte[] { });
        gOption3 = decodeString(new byte[] { });
        // hLabel / hOptions
        hLabel = decodeString(new byte[] { 0x8, (byte) 0xED, 0x2E, (byte) 0xA2, (byte)0x9E, 0x8, 0x54, 0x0, (byte) 0xA7, 0x67 });
        hOption0 = decodeString(new byte[] { });
        hOption1 = decodeString(new byte[] { });
        // iLabel / iOptions
        iLabel = decodeString(new byte[] { });
        iOption0 = decodeString(new byte[] { });
        iOption1 = decodeString(new byte[] { });
        // jLabel / jOptions
        jLabel = decodeString(new byte[] { });
        jOption0 = decodeString(new byte[] { 0x1, 0x7E, (byte) 0xE7, 0x7C, (byte) 0x98, (byte) 0xBA, 0x7, 0x49, 0x64, (byte) 0xAB, 0x4C, (byte) 0x88, 0x0, (byte) 0x93, (byte) 0xDC, (byte) 0xAC, (byte) 0xAC, 0x3B, (byte) 0xCB, (byte) 0xC4, 0x74 });
        jOption1 = decodeString(new byte[] { });
        // value label
        valueLabel = decodeString(new byte[] { });
        // buttons
        saveLabel = decodeString(new byte[] { });
        cancelLabel = decodeString(new byte[] { });
        // storage
        storageKey = decodeString(new byte[] { });
        savedMessage = decodeString(new byte[] { });
        // number table
        numberTableSource = decodeString(new byte[] { });
    }

    /**
     * Each output byte is the input byte XORed with key[(i*7+3)&15] and with (i*13)&0xFF, then
     * reduced by the unsigned key[i&15]; for example i=1 uses key[10], mask 13 and key[1].
     */
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }
        // Decode: XOR and subtract with key, verify checksum
        int length = encoded.length - 2; // last 2 bytes are checksum
        byte[] decoded = new byte[length];
        // 16-byte key
        byte[] key = "REPLACE_WITH_KEY".getBytes();

        // Decrypt
        byte[] keyAlias = key;
        for (int i = 0; i < length; i++) {
            int k = key[i * 7 + 3 & 0xF];
            decoded[i] = (byte)((encoded[i] ^ k ^ (i * 0xD) &0xFF) - (keyAlias[i &0xF]&0xFF));
        }

        // Verify checksum
        int s1 = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash kept within 16 bits; payload bytes 1,2 give 1, then 31+2=33.
            s1 = (s1 * 31 + (decoded[i] &0xFF)) &0xFFFF;
        }
        int hi = encoded[length] & 0xFF;
        int lo = encoded[length + 1] & 0xFF;
        // Big-endian checksum, so hi 0x01 and lo 0x02 give 258.
        int expected = (hi << 8) | lo;
        // A mismatch yields an empty string instead of an exception, so every caller always
        // receives a String.
        if (s1 != expected) {
            return "";
        }

        // Create string from bytes
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initNumberTable() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }
        String data = numberTableSource;
        // Leftover characters beyond a multiple of four are ignored, so ten characters give two
        // entries.
        int count = data.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Characters are treated as bytes, high first; characters 0,0,1,2 give 258, and any
            // character above 0xFF would OR into its neighbour's bits.
            numberTable[i] = (data.charAt(i * 4) << 24)
                           | (data.charAt(i * 4 + 1) << 16)
                           | (data.charAt(i * 4 + 2) << 8)
                           | data.charAt(i * 4 + 3);
        }
    }

    /**
     * With no stored record the current statics stay as they are.
     */
    static void loadSettings() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }
    
        byte[] data = RMS.load(storageKey);
    
        if (data == null) return;
    
        
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
    
        try {
            // The read order must match the write order in commandAction; if reading stops early,
            // fields already read keep their new values and later ones keep their old values.
            gIndex = dis.readInt();
            hIndex = dis.readInt();
            iIndex = dis.readInt();
            numberValue = dis.readInt();
            flagA = dis.readBoolean();
            flagB = dis.readBoolean();
            cIndex = dis.readInt();
        
            dis.close();
            bais.close();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }
        if (command == saveCommand) {
            OutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
    
            try {
                // parseInt throws for non-numeric text, and then the earlier indices are already
                // updated while numberValue and the later fields keep their old values and nothing
                // is written.
                gIndex = gGroup.getSelectedIndex();
                hIndex = hGroup.getSelectedIndex();
                iIndex = iGroup.getSelectedIndex();
                numberValue = Integer.parseInt(valueField.getString());
                flagA = jGroup.isSelected((numberTable[2]));
                flagB = jGroup.isSelected((numberTable[0]));
                cIndex = cGroup.getSelectedIndex();
    
                // The record is five ints and two booleans, 5*4+2 = 22 bytes, in the order
                // loadSettings reads them.
                dos.writeInt(gIndex);
                dos.writeInt(hIndex);
                dos.writeInt(iIndex);
                dos.writeInt(numberValue);
                dos.writeBoolean(flagA);
                dos.writeBoolean(flagB);
                dos.writeInt(cIndex);
    
                RMS.save(storageKey, ((ByteArrayOutputStream) baos).toByteArray());
                dos.flush();
                baos.flush();
    
                // The message is logged only when every step before it succeeded.
                GameEngine.logMessage(savedMessage);
            } catch (Exception e) {
                // ignore
            }
        }
    
        // Runs for every command, whether or not the save succeeded.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.listener);
    }
}
