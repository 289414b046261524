/*
 * Builds a settings screen of five choice groups and a numeric text field, and keeps the chosen
 * values in public and private static fields so they outlive any one form. All labels come from
 * encoded byte tables, and every size, index, choice type and command priority comes from one
 * encoded string unpacked into an int table; both are prepared in the static initializer.
 * loadSettings fills the static fields from a record-store entry, the constructor shows those
 * values, and the save command reads the widgets back, writes the same fields in the same order
 * and returns to the game canvas.
 */
package game10;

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

    private ChoiceGroup gGroup;

    private ChoiceGroup hGroup;

    private ChoiceGroup iGroup;

    private ChoiceGroup optionsGroup;

    private ChoiceGroup cGroup;

    private TextField numberField;

    private Command saveCommand;

    /**
     * Index chosen in gGroup, written as the first int of the saved record and restored into
     * gGroup by the constructor.
     */
    public static int gSelection;

    public static int hSelection;

    public static int iSelection;

    public static int numberValue;

    /**
     * Checked state of the optionsGroup item at index constants[2], stored as the first boolean of
     * the record.
     */
    private static boolean optionTwoChecked;

    public static boolean optionOneChecked;

    public static int cSelection;

    private static String formTitle;

    private static String cGroupLabel;

    private static String cItemZeroLabel;

    private static String cItemTwoLabel;

    private static String gGroupLabel;

    private static String gItemZeroLabel;

    private static String gItemOneLabel;

    private static String gItemTwoLabel;

    private static String gItemThreeLabel;

    private static String hGroupLabel;

    private static String hItemZeroLabel;

    private static String hItemTwoLabel;

    private static String iGroupLabel;

    private static String iItemZeroLabel;

    private static String iItemTwoLabel;

    private static String optionsGroupLabel;

    private static String optionsItemZeroLabel;

    private static String optionsItemTwoLabel;

    private static String numberFieldLabel;

    private static String saveCommandLabel;

    private static String secondCommandLabel;

    private static String storageKey;

    private static String savedMessage;

    private static String constantsData;

    /**
     * Numeric table unpacked from constantsData, read throughout by index.
     */
    private static int[] constants;

    static {
        // initStrings must run first because it decodes constantsData, which initConstants then
        // unpacks.
        initStrings();
        initConstants();
        // Defaults used when loadSettings finds no record: numberValue from constants[7], and both
        // option flags true only when constants[2] is non-zero.
        numberValue = constants[7];
        optionOneChecked = (constants[2] != 0);
        optionTwoChecked = (constants[2] != 0);
    }

    /**
     * Shows the current static values rather than reading the record store, so loadSettings must
     * run before construction for saved values to appear.
     */
    public SettingsForm6() {
        super(formTitle);
        // cGroup contents
        String[] cGroupOptions = new String[constants[1]];
        cGroupOptions[constants[2]] = cItemZeroLabel;
        cGroupOptions[constants[0]] = cItemTwoLabel;
        cGroup = new ChoiceGroup(cGroupLabel, constants[0], cGroupOptions, null);
        append(cGroup);

        // gGroup contents
        String[] gGroupOptions = new String[constants[3]];
        gGroupOptions[constants[2]] = gItemZeroLabel;
        gGroupOptions[constants[0]] = gItemOneLabel;
        gGroupOptions[constants[1]] = gItemTwoLabel;
        gGroupOptions[constants[4]] = gItemThreeLabel;
        gGroup = new ChoiceGroup(gGroupLabel, constants[0], gGroupOptions, null);
        append(gGroup);

        // hGroup contents
        String[] hGroupOptions = new String[constants[1]];
        hGroupOptions[constants[2]] = hItemZeroLabel;
        hGroupOptions[constants[0]] = hItemTwoLabel;
        hGroup = new ChoiceGroup(hGroupLabel, constants[0], hGroupOptions, null);
        append(hGroup);

        // iGroup contents
        String[] iGroupOptions = new String[constants[1]];
        iGroupOptions[constants[2]] = iItemZeroLabel;
        iGroupOptions[constants[0]] = iItemTwoLabel;
        iGroup = new ChoiceGroup(iGroupLabel, constants[0], iGroupOptions, null);
        append(iGroup);

        // optionsGroup contents
        String[] optionsGroupOptions = new String[constants[1]];
        optionsGroupOptions[constants[2]] = optionsItemTwoLabel;
        optionsGroupOptions[constants[0]] = optionsItemZeroLabel;
        // Unlike the other groups, this one takes its choice type from constants[1], and its two
        // items are set separately from two flags below.
        optionsGroup = new ChoiceGroup(optionsGroupLabel, constants[1], optionsGroupOptions, null);
        append(optionsGroup);

        // Numeric field
        numberField = new TextField(numberFieldLabel, String.valueOf(numberValue), constants[5], constants[1]);
        append(numberField);

        // Commands
        saveCommand = new Command(saveCommandLabel, constants[3], constants[2]);
        addCommand(saveCommand);
        addCommand(new Command(secondCommandLabel, constants[6], constants[2]));
        setCommandListener(this);

        // Restore settings
        gGroup.setSelectedIndex(gSelection, constants[0] != 0);
        hGroup.setSelectedIndex(hSelection, constants[0] != 0);
        iGroup.setSelectedIndex(iSelection, constants[0] != 0);
        // Each option item gets its own stored flag, so either, both or neither can come back
        // checked.
        optionsGroup.setSelectedIndex(constants[2], optionTwoChecked);
        optionsGroup.setSelectedIndex(constants[0], optionOneChecked);
        cGroup.setSelectedIndex(cSelection, constants[0] != 0);
    }

    private static void initStrings() {
        formTitle = decodeString(new byte[] {
         });
        cGroupLabel = decodeString(new byte[] {
         });
        cItemZeroLabel = decodeString(new byte[] {
         });
        cItemTwoLabel = decodeString(new byte[] {
         });
        gGroupLabel = decodeString(new byte[] {
         });
        gItemZeroLabel = decodeString(new byte[] {
         });
        gItemOneLabel = decodeString(new byte[] {
         });
        gItemTwoLabel = decodeString(new byte[] {
         });
        gItemThreeLabel = decodeString(new byte[] {
         });
        hGroupLabel = decodeString(new byte[] {
            (byte) 0x08, (byte) 0xed, (byte) 0x2e, (byte) 0xa2, (byte) 0x9e, (byte) 0x08, (byte) 0x54, (byte) 0x00, (byte) 0xa7, (byte) 0x67
        });
        hItemZeroLabel = decodeString(new byte[] {
         });
        hItemTwoLabel = decodeString(new byte[] {
         });
        iGroupLabel = decodeString(new byte[] {
         });
        iItemZeroLabel = decodeString(new byte[] {
         });
        iItemTwoLabel = decodeString(new byte[] {
         });
        optionsGroupLabel = decodeString(new byte[] {
         });
        optionsItemZeroLabel = decodeString(new byte[] {
         });
        optionsItemTwoLabel = decodeString(new byte[] {
            (byte) 0x01, (byte) 0x7e, (byte) 0xe7, (byte) 0x7c, (byte) 0x98, (byte) 0xba, (byte) 0x07, (byte) 0x49, (byte) 0x64, (byte) 0xab, (byte) 0x4c, (byte) 0x88, (byte) 0x00, (byte) 0x93, (byte) 0xdc, (byte) 0xac, (byte) 0xac, (byte) 0x3b, (byte) 0xcb, (byte) 0xc4, (byte) 0x74
        });
        numberFieldLabel = decodeString(new byte[] {
         });
        saveCommandLabel = decodeString(new byte[] {
         });
        secondCommandLabel = decodeString(new byte[] {
         });
        storageKey = decodeString(new byte[] {
         });
        savedMessage = decodeString(new byte[] {
         });
        constantsData = decodeString(new byte[] {
         });
    }

    static void loadSettings() {
        byte[] data;
        // Does nothing when RMS.load returns null, leaving the defaults from the static
        // initializer in place.
        if ((data = RMS.load(storageKey)) != null) {
            ByteArrayInputStream baos = new ByteArrayInputStream(data);
            DataInputStream dos = new DataInputStream(baos);
            // A short or damaged record throws at the first missing field, which leaves earlier
            // fields updated and later ones unchanged, since the exception is swallowed.
            try {
                // Read order (three ints, numberValue, two booleans, cSelection) must match the
                // write order in commandAction byte for byte.
                gSelection = dos.readInt();
                hSelection = dos.readInt();
                iSelection = dos.readInt();
                numberValue = dos.readInt();
                optionTwoChecked = dos.readBoolean();
                optionOneChecked = dos.readBoolean();
                cSelection = dos.readInt();
                dos.close();
                baos.close();
            } catch (Exception e) {}
        }
    }

    @Override
    public void commandAction(Command cmd, Displayable disp) {
        // Any other command, including the one built from secondCommandLabel, skips saving but
        // still switches the display below.
        if (cmd == saveCommand) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                gSelection = gGroup.getSelectedIndex();
                hSelection = hGroup.getSelectedIndex();
                iSelection = iGroup.getSelectedIndex();
                // Non-numeric text throws here after the three selections above are already
                // updated, so nothing is stored or logged for that attempt.
                numberValue = Integer.parseInt(numberField.getString());
                optionTwoChecked = optionsGroup.isSelected(constants[2]);
                optionOneChecked = optionsGroup.isSelected(constants[0]);
                cSelection = cGroup.getSelectedIndex();

                dos.writeInt(gSelection);
                dos.writeInt(hSelection);
                dos.writeInt(iSelection);
                dos.writeInt(numberValue);
                dos.writeBoolean(optionTwoChecked);
                dos.writeBoolean(optionOneChecked);
                dos.writeInt(cSelection);

                // toByteArray is taken after all seven writes, so the record holds four ints, one
                // int, two booleans and one int, in the order loadSettings reads them.
                RMS.save(storageKey, baos.toByteArray());

                dos.flush();
                baos.flush();
                GameLoop.log(savedMessage);
            } catch (Exception e) {}

        }
        // Runs whether or not saving succeeded, so the form is always left for the game canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Unpacks the numeric constants, four characters per int
    private static void initConstants() {
        String s = constantsData;
        // Characters past the last full group of four are ignored; a string of length 10 gives two
        // ints.
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each 16-bit char is shifted and ORed in, so only chars up to 0xFF keep their bytes
            // apart; chars 0,0,1,2 give 0x0102, which is 258.
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] encoded) {
        // The last two bytes are the checksum, so len counts only the payload bytes.
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        byte[] lk = {
            (byte) 0x4B, (byte) 0xE5, (byte) 0x5D, (byte) 0x92, (byte) 0xC0, (byte) 0xDB, (byte) 0x00, (byte) 0x69, (byte) 0x7E, (byte) 0x1B, (byte) 0xB5, (byte) 0xE0, (byte) 0x2F, (byte) 0x3A, (byte) 0xD0, (byte) 0x85
        };
        final byte[] k = lk;
        for (int i = 0; i < len; i++) {
            // Byte i is XORed with i*13 and with key byte (i*7+3)&15, and then key byte i&15 is
            // subtracted, all modulo 256; for i = 1 that uses key indexes 10 and 1.
            buf[i] = (byte) ((((encoded[i] & 0xff) ^ (i * 13 & 0xff) ^ (k[(i * 7 + 3) & 0xf] & 0xff)) - (k[i & 0xf] & 0xff)) & 0xff);
        }
        int h = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash over the decoded bytes, kept to 16 bits; decoded bytes 1 and 2 give 1,
            // then 1*31+2 = 33.
            h = (h * 31 + (buf[i] & 0xff)) & 0xffff;
        }
        // The checksum is stored big-endian, so a hash of 33 must be stored as bytes 0x00 and
        // 0x21.
        int expect = ((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff);
        if (h != expect) {
            // On a checksum mismatch or a failed UTF-8 conversion, the caller gets an empty string
            // rather than an exception.
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
