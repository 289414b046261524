/*
 * Shows a settings form with one choice option and a row of numeric text fields, filled from
 * GameLoop.busy2 and GameLoop.buffer. On the save command it copies the option and the parsed
 * numbers back into GameLoop, stores them as one semicolon-separated record through RMS, and logs
 * a message. Both commands then hand the display back to PlayCanvas.instance. The static block
 * decodes every label first, then builds intTable from one of those decoded strings; the
 * constructor and commandAction read field counts, command parameters and fallback numbers from
 * that table.
 */
package game23;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class IntSettingsForm extends Form implements CommandListener {

    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String flagLabel;
    private static String fieldLabelPrefix;
    private static String fieldLabelSuffix;
    private static String savedMessage;
    private static String recordKey;
    private final Command saveCommand;
    private final Command backCommand;
    private final ChoiceGroup flagGroup;
    /**
     * One text field per stored number; its length, intTable[0], is also the upper bound of both
     * field loops and the minimum buffer size.
     */
    private final TextField[] valueFields;

    private static int opaqueFlag;
    private static String intTableSource;
    private static int[] intTable;
    static {
        // initStrings must run before initIntTable, because initIntTable reads intTableSource,
        // which only initStrings assigns.
        initStrings();
        initIntTable();
    }

    public IntSettingsForm() {
        super(title);
        valueFields = new TextField[intTable[0]];
        saveCommand = new Command(saveLabel, intTable[1], intTable[2]);
        backCommand = new Command(backLabel, intTable[3], intTable[4]);
        int choiceTypeImplicit = intTable[4];
        String[] flagChoices = new String[intTable[2]];
        flagChoices[intTable[5]] = flagLabel;
        flagGroup = new ChoiceGroup("", choiceTypeImplicit, flagChoices, null);
        if (GameLoop.busy2) {
            // The option starts selected only when GameLoop.busy2 is already true, so reopening
            // the form shows the last saved state.
            flagGroup.setSelectedIndex(intTable[5], intTable[2] != 0);
        }
        append(flagGroup);
        for (int i = intTable[5]; i < intTable[0]; i++) {
            // The stored number is used only when the buffer exists and reaches index i; otherwise
            // the fallback intTable[6] is shown, so a null or short buffer still fills every
            // field.
            int v = (GameLoop.buffer != null && i < GameLoop.buffer.length) ? GameLoop.buffer[i] : intTable[6];
            valueFields[i] = new TextField(fieldLabelPrefix + (i + intTable[2]) + fieldLabelSuffix,
                    String.valueOf(v), intTable[7], intTable[4]);
            append(valueFields[i]);
        }
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        if (c == saveCommand) {
            GameLoop.busy2 = flagGroup.isSelected(intTable[5]);
            // A missing or too-short buffer is replaced by a fresh zeroed array before any write,
            // so the indexed stores below cannot run past its end.
            if (GameLoop.buffer == null || GameLoop.buffer.length < intTable[0]) {
                GameLoop.buffer = new int[intTable[0]];
            }
            // The record starts with the option as "1" or "0", followed by ";" and each number,
            // for example "1;3;7" for a selected option and values 3 and 7.
            StringBuffer sb = new StringBuffer(GameLoop.busy2 ? "1" : "0");
            for (int i = intTable[5]; i < intTable[0]; i++) {
                try {
                    GameLoop.buffer[i] = Integer.parseInt(valueFields[i].getString().trim());
                } catch (Exception e) {
                    // Text that does not parse, including an empty field, stores the fallback
                    // value, and that value is still written to the record.
                    GameLoop.buffer[i] = intTable[6];
                }
                sb.append(";").append(GameLoop.buffer[i]);
            }
            RMS.write(recordKey, sb.toString());
            GameLoop.log(savedMessage);
        }
        // Reached for both commands, so back simply returns to the play screen without changing
        // any state.
        Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
    }

    // Each int is packed into four chars of intTableSource.
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        String s = intTableSource;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // The four chars are shifted into bytes from high to low, for example chars 0, 0, 1, 2
            // give 1*256 + 2 = 258; each char only fills its own byte when it is below 256.
            intTable[i] = (s.charAt(4 * i) << 24)
                        | (s.charAt(4 * i + 1) << 16)
                        | (s.charAt(4 * i + 2) << 8)
                        | s.charAt(4 * i + 3);
        }
    }

    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        // The last two bytes of data are a big-endian checksum, not part of the text.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = { };
        for (int i = 0; i < len; i++) {
            int v = data[i] & 0xff;
            // Each byte is undone in three steps: XOR with a position-based mask, XOR with one key
            // byte, then subtracting another key byte modulo 256.
            v = v ^ ((i * 13) & 0xff);
            v = v ^ (key[(i * 7 + 3) & 15] & 0xff);
            v = (v - (key[i & 15] & 0xff)) & 0xff;
            decoded[i] = (byte) v;
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits, for example decoded bytes 65 and 66 give 65*31 + 66 =
            // 2081, which matches trailer bytes 0x08 and 0x21.
            sum = (sum * 31 + (decoded[i] & 0xff)) & 0xffff;
        }
        int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        // A checksum mismatch or a failed UTF-8 conversion yields an empty string rather than an
        // exception.
        if (sum != expected) return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        title = decodeString(new byte[] {
              0,  -70,   94,   80,   15,   21,
            -64,  -111, -117, -84,  -77,  106,
             72,  -37,   -4, -104,   87,  -86,
             -4,  -64,  105
        });
        saveLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        flagLabel = decodeString(new byte[] {
              0,  -70,   95,   60,  -37,   65,
             45,  -57,   93,   82,   97,   77,
            100, -113,  -13, -88,  -93,   37,
            -36,   91,   39,    0
        });
        fieldLabelPrefix = decodeString(new byte[] {
              9,  -39,  -11,  120, -38,  -82,
              0,  -17,   56,  100,   94
        });
        fieldLabelSuffix = decodeString(new byte[] {});
        recordKey = decodeString(new byte[] {});
        savedMessage = decodeString(new byte[] {});
        intTableSource = decodeString(new byte[] {});
    }
}
