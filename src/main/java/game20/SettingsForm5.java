/*
 * Shows a form with two text fields prefilled from GameController.cellCol and cellRow, plus OK and
 * cancel commands. On OK both fields are parsed into those settings and applyAction is logged; a
 * parse failure puts up an error Alert and does not return to the game canvas. Any other command,
 * and a successful OK, switch the display back to GameCanvas2.instance. The static block decodes
 * every label and intTable before any constructor runs, because the constructor reads them
 * directly.
 */
package game20;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm5 extends Form implements CommandListener {
    /**
     * The two fields are read only when OK is pressed; their text is not checked until then.
     */
    private final TextField widthField;
    private final TextField heightField;
    private final Command okCommand;

    private static String title;
    private static String widthLabel;
    private static String heightLabel;
    private static String okLabel;
    private static String cancelLabel;
    private static String applyAction;
    private static String errorTitle;
    private static String errorMessage;
    private static String intTableData;
    private static int[] intTable;

    public SettingsForm5() {
        super(title);
        // In the MIDP TextField constructor intTable[0] is the maximum length and intTable[1] the
        // input constraints, shared by both fields.
        this.widthField = new TextField(widthLabel, String.valueOf(GameController.cellCol),
            intTable[0], intTable[1]);
        this.heightField = new TextField(heightLabel, String.valueOf(GameController.cellRow),
            intTable[0], intTable[1]);
        // intTable[2] is the OK command type and intTable[3] the priority it shares with cancel,
        // whose type is intTable[4].
        this.okCommand = new Command(okLabel, intTable[2], intTable[3]);
        this.append(this.widthField);
        this.append(this.heightField);
        this.addCommand(this.okCommand);
        this.addCommand(new Command(cancelLabel, intTable[4], intTable[3]));
        // The form is its own listener, so every command comes to commandAction.
        this.setCommandListener(this);
    }

    public final void show() {
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    @Override
    public final void commandAction(Command cmd, Displayable disp) {
        // Commands are told apart by identity; cancel is never stored and is handled as "anything
        // but OK".
        if (cmd == this.okCommand) {
            try {
                // Width is stored before height is parsed, so when only the height fails to parse
                // the new width stays applied; an empty field or a non-number throws and leads to
                // the alert, while zero and negatives are accepted as they are.
                GameController.cellCol = Integer.parseInt(this.widthField.getString());
                GameController.cellRow = Integer.parseInt(this.heightField.getString());
                GameController.log(applyAction);
            } catch (Exception ex) {
                // The return keeps the alert on screen instead of falling through to the switch
                // back to the canvas.
                Display.getDisplay(GameMidlet.instance).setCurrent(
                    new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
                return;
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
    }

    static {
        // Strings come first because initIntTable reads intTableData, which initStrings sets.
        initStrings();
        initIntTable();
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] data) {
        // The final two bytes are excluded from the payload and read as a big-endian checksum of
        // the decoded bytes.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] xorKey = new byte[] {};

        for (int i = 0; i < length; i++) {
            // XORs each byte with i * 13 and a key byte picked by the low four bits of i * 7 + 3,
            // then subtracts the key byte picked by the low four bits of i, keeping 8 bits.
            decoded[i] = (byte)((((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (xorKey[i * 7 + 3 & 0xF] & 0xFF)) - (xorKey[i & 0xF] & 0xFF)) & 0xFF);
        }

        int computedSum = 0;
        for (int i = 0; i < length; i++) {
            // The checksum keeps 16 bits at every step; decoded bytes 1 and 2 give 1 * 31 + 2 =
            // 33, which must equal the stored pair 0x00, 0x21.
            computedSum = (computedSum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int storedSum = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (computedSum != storedSum) {
            return "";
        }

        try {
            // A failing UTF-8 conversion also gives the empty string, the same as a checksum
            // mismatch.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded source into one int.
    private static void initIntTable() {
        String str = intTableData;
        // Characters past the last complete group of four are ignored, so a 9-character source
        // yields two ints.
        int count = str.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char fills one byte lane, highest first; chars 0, 0, 0, 5 give the int 5.
            intTable[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) |
                          (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
        }
    }

    /**
     * Each label is decoded independently, so a mismatch in one affects only that string.
     */
    private static void initStrings() {
        byte[] data_title = new byte[]{};
        title = decodeString(data_title);

        byte[] data_widthLabel = new byte[]{};
        widthLabel = decodeString(data_widthLabel);

        byte[] data_heightLabel = new byte[]{};
        heightLabel = decodeString(data_heightLabel);

        byte[] data_okLabel = new byte[]{};
        okLabel = decodeString(data_okLabel);

        byte[] data_cancelLabel = new byte[]{};
        cancelLabel = decodeString(data_cancelLabel);

        byte[] data_applyAction = new byte[]{
            (byte)-97, (byte)113, (byte)69, (byte)-23, (byte)24, (byte)84, (byte)87, (byte)-82,
            (byte)5, (byte)-65, (byte)-103, (byte)-64, (byte)-27, (byte)44, (byte)-52, (byte)-8,
            (byte)-69, (byte)23, (byte)-2, (byte)102, (byte)86, (byte)19, (byte)-111, (byte)-79,
            (byte)-100, (byte)59, (byte)-19, (byte)34, (byte)-38, (byte)40, (byte)77, (byte)-4,
            (byte)20, (byte)44, (byte)-31, (byte)0, (byte)-73, (byte)86, (byte)26
        };
        applyAction = decodeString(data_applyAction);

        byte[] data_errorTitle = new byte[]{};
        errorTitle = decodeString(data_errorTitle);

        byte[] data_errorMessage = new byte[]{
            (byte)-108, (byte)-116, (byte)64, (byte)-74, (byte)76, (byte)-38, (byte)95, (byte)-73,
            (byte)5, (byte)-65, (byte)45, (byte)-112, (byte)-52, (byte)-59, (byte)-114, (byte)-84,
            (byte)21, (byte)62, (byte)55, (byte)102, (byte)64, (byte)100, (byte)103, (byte)-27,
            (byte)-100, (byte)39, (byte)-24, (byte)-52, (byte)90, (byte)46, (byte)-58, (byte)22,
            (byte)74, (byte)118, (byte)85, (byte)27, (byte)27, (byte)-69, (byte)77, (byte)-114,
            (byte)0, (byte)76, (byte)36, (byte)75, (byte)-109, (byte)22, (byte)-42, (byte)115,
            (byte)58
        };
        errorMessage = decodeString(data_errorMessage);

        byte[] data_intTableData = new byte[]{};
        intTableData = decodeString(data_intTableData);
    }
}
