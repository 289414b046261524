/*
 * Builds a settings form and saves its values to a record store. The static initializer runs
 * first. It decodes every label and item string, then unpacks an int table from one of those
 * strings. The form's sizes, indices and command parameters are all read from that table. The
 * constructor shows the current static settings. On save, commandAction copies the widgets back
 * into the static fields, serializes them and writes the bytes through RMS. loadSettings reads the
 * same byte layout back into the same statics, so the two field orders must stay identical.
 */
package game15;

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

public class SettingsForm8 extends Form implements CommandListener {
	static {
        // initStrings must run before initNumberTable, because the table is parsed from
        // numbersEncoded, which initStrings assigns. pageCount and both options are then seeded
        // from the table, so the form has values even if loadSettings never finds a record.
        initStrings();
        initNumberTable();
        pageCount = SettingsForm8.numbers[7];
        optionOne = SettingsForm8.numbers[2] != 0;
        optionTwo = SettingsForm8.numbers[2] != 0;
    }

    /**
     * Public and static so that loadSettings, this form and other classes share one copy; it is
     * the fourth value in the saved record.
     */
    public static int pageCount;
    private static int opaqueFlag;
    private Command saveCommand;
    public static int themeIndex;
    private static boolean optionOne;
    public static boolean optionTwo;
    private ChoiceGroup themeChoice;
    private ChoiceGroup soundChoice;
    private ChoiceGroup vibrationChoice;
    private ChoiceGroup optionsChoice;
    private TextField pageCountField;
    /**
     * Every array size, index and command parameter the form uses comes from here; the static
     * initializer reads index 7, so the table needs at least eight entries.
     */
    private static int[] numbers;
    public static int soundIndex;
    public static int vibrationIndex;
    public static int fontIndex;
    private ChoiceGroup fontChoice;
    private static String themeItemThree;
    private static String themeItemFour;
    private static String title;
    private static String savedMessage;
    private static String vibrationItemTwo;
    private static String numbersEncoded;
    private static String backCommandLabel;
    private static String optionItemOne;
    private static String themeItemOne;
    private static String saveCommandLabel;
    private static String soundItemTwo;
    private static String themeLabel;
    private static String vibrationLabel;
    private static String settingsStoreName;
    private static String vibrationItemOne;
    private static String fontLabel;
    private static String soundLabel;
    private static String fontItemTwo;
    private static String soundItemOne;
    private static String optionItemTwo;
    private static String themeItemTwo;
    private static String pageCountLabel;
    private static String optionsLabel;
    private static String fontItemOne;

    public SettingsForm8() {
        super(title);
        // Each item array is sized by one table entry and filled at other entries, so those
        // indices must stay below that size.
        String[] fontItems = new String[numbers[1]];
        fontItems[numbers[2]] = fontItemOne;
        fontItems[numbers[0]] = fontItemTwo;
        this.append(
                this.fontChoice = new ChoiceGroup(fontLabel, numbers[0], fontItems, null));
        String[] themeItems = new String[numbers[3]];
        themeItems[numbers[2]] = themeItemOne;
        themeItems[numbers[0]] = themeItemTwo;
        themeItems[numbers[1]] = themeItemThree;
        themeItems[numbers[4]] = themeItemFour;
        this.append(this.themeChoice = new ChoiceGroup(themeLabel, numbers[0], themeItems,
                null));
        String[] soundItems = new String[numbers[1]];
        soundItems[numbers[2]] = soundItemOne;
        soundItems[numbers[0]] = soundItemTwo;
        this.append(this.soundChoice = new ChoiceGroup(soundLabel, numbers[0], soundItems, null));
        String[] vibrationItems = new String[numbers[1]];
        vibrationItems[numbers[2]] = vibrationItemOne;
        vibrationItems[numbers[0]] = vibrationItemTwo;
        this.append(this.vibrationChoice = new ChoiceGroup(vibrationLabel, numbers[0], vibrationItems, null));
        String[] optionItems = new String[numbers[1]];
        optionItems[numbers[2]] = optionItemOne;
        optionItems[numbers[0]] = optionItemTwo;
        // This group uses numbers[1] as its choice type, not numbers[0] like the others, and is
        // later read item by item with isSelected instead of getSelectedIndex.
        this.append(this.optionsChoice = new ChoiceGroup(optionsLabel, numbers[1], optionItems, null));
        // Starts with the current pageCount as text; the maximum size is numbers[5] and the
        // constraints are numbers[1].
        this.append(this.pageCountField = new TextField(pageCountLabel,
                String.valueOf(pageCount), numbers[5], numbers[1]));
        // Only this command is kept in a field, because commandAction tells save apart by
        // identity; back and any other command just return to the main screen.
        this.addCommand(this.saveCommand = new Command(saveCommandLabel, numbers[3], numbers[2]));
        this.addCommand(new Command(backCommandLabel, numbers[6], numbers[2]));
        this.setCommandListener(this);
        // Restores the selections from the static fields; ChoiceGroup throws
        // IndexOutOfBoundsException if a stored index exceeds the group's item count.
        this.themeChoice.setSelectedIndex(themeIndex, numbers[0] != 0);
        this.soundChoice.setSelectedIndex(soundIndex, numbers[0] != 0);
        this.vibrationChoice.setSelectedIndex(vibrationIndex, numbers[0] != 0);
        // The two option items are set independently, from optionOne and optionTwo.
        this.optionsChoice.setSelectedIndex(numbers[2], optionOne);
        this.optionsChoice.setSelectedIndex(numbers[0], optionTwo);
        this.fontChoice.setSelectedIndex(fontIndex, numbers[0] != 0);
    }

    /**
     * Assigns each UI string and the store name by passing a byte array through decodeString.
     */
    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        title = decodeString(new byte[] {});
        fontLabel = decodeString(new byte[] {});
        fontItemOne = decodeString(new byte[] {});
        fontItemTwo = decodeString(new byte[] {});
        themeLabel = decodeString(new byte[] {});
        themeItemOne = decodeString(new byte[] {});
        themeItemTwo = decodeString(new byte[] {});
        themeItemThree = decodeString(new byte[] {});
        themeItemFour = decodeString(new byte[] {});
        soundLabel = decodeString(new byte[] { 8, -19, 46, -94, -98, 8, 84, 0, -89, 103 });
        soundItemOne = decodeString(new byte[] {});
        soundItemTwo = decodeString(new byte[] {});
        vibrationLabel = decodeString(new byte[] {});
        vibrationItemOne = decodeString(new byte[] {});
        vibrationItemTwo = decodeString(new byte[] {});
        optionsLabel = decodeString(new byte[] {});
        optionItemOne = decodeString(
                new byte[] { 1, 126, -25, 124, -104, -70, 7, 73, 100, -85, 76, -120, 0, -109, -36, -84,
                        -84, 59, -53, -60, 116 });
        optionItemTwo = decodeString(new byte[] {});
        pageCountLabel = decodeString(new byte[] {});
        saveCommandLabel = decodeString(new byte[] {});
        backCommandLabel = decodeString(new byte[] {});
        settingsStoreName = decodeString(new byte[] {});
        savedMessage = decodeString(new byte[] {});
        numbersEncoded = decodeString(new byte[] {});
    }

    /**
     * Reads the record in the order commandAction writes it: three ints, the page count, two
     * booleans, then the font index. With no record, the statics keep their defaults. If a read
     * fails, the fields read so far keep their new values and the rest are unchanged.
     */
    static void loadSettings() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        byte[] data;
        if ((data = RMS.readRecord(settingsStoreName)) != null) {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            try {
                themeIndex = dataInputStream.readInt();
                soundIndex = dataInputStream.readInt();
                vibrationIndex = dataInputStream.readInt();
                pageCount = dataInputStream.readInt();
                optionOne = dataInputStream.readBoolean();
                optionTwo = dataInputStream.readBoolean();
                fontIndex = dataInputStream.readInt();
                dataInputStream.close();
                byteArrayInputStream.close();
                return;
            } catch (Exception e) {
                return;
            }
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        if (command == this.saveCommand) {
            OutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteStream);
            try {
                themeIndex = this.themeChoice.getSelectedIndex();
                soundIndex = this.soundChoice.getSelectedIndex();
                vibrationIndex = this.vibrationChoice.getSelectedIndex();
                // Integer.parseInt throws on empty or non-numeric text. The catch then skips the
                // write, leaving the three indices above updated in memory but nothing saved.
                pageCount = Integer.parseInt(this.pageCountField.getString());
                optionOne = this.optionsChoice.isSelected(numbers[2]);
                optionTwo = this.optionsChoice.isSelected(numbers[0]);
                fontIndex = this.fontChoice.getSelectedIndex();
                // The layout is 4+4+4+4+1+1+4 = 22 bytes, since writeInt emits four bytes and
                // writeBoolean emits one.
                dataOutputStream.writeInt(themeIndex);
                dataOutputStream.writeInt(soundIndex);
                dataOutputStream.writeInt(vibrationIndex);
                dataOutputStream.writeInt(pageCount);
                dataOutputStream.writeBoolean(optionOne);
                dataOutputStream.writeBoolean(optionTwo);
                dataOutputStream.writeInt(fontIndex);

                // toByteArray is taken before the flush calls; DataOutputStream writes straight
                // through to the ByteArrayOutputStream, so the bytes are already there.
                RMS.writeRecord(settingsStoreName, ((ByteArrayOutputStream) byteStream).toByteArray());
                dataOutputStream.flush();
                byteStream.flush();
                // Logged only when the record write completed without an exception.
                Settings2.log(savedMessage);
            } catch (Exception e) {

            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    /**
     * Length divided by 4 drops any trailing chars that don't fill a group of four.
     */
    private static void initNumberTable() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        // every int is packed into four consecutive chars
        String stringValue = numbersEncoded;
        int n = stringValue.length() / 4;
        SettingsForm8.numbers = new int[n];
        int i = 0;
        while (i < n) {
            // The chars are combined big-endian and ORed without masking, so each must be below
            // 256 or neighbouring bytes overlap; for example, chars 0,0,1,2 give (1<<8)|2 = 258.
            SettingsForm8.numbers[i] = stringValue.charAt(i * 4) << 24
                    | stringValue.charAt(i * 4 + 1) << 16
                    | stringValue.charAt(i * 4 + 2) << 8 | stringValue.charAt(i * 4 + 3);
            ++i;
        }
    }

    /**
     * The last two bytes of arr are a big-endian checksum, and the bytes before them are the
     * encoded text.
     */
    private static String decodeString(byte[] arr) {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        int n = arr.length - 2;
        byte[] decoded = new byte[n];
        byte[] key = new byte[16]; // string key bytes go here
        int i;
        for (i = 0; i < n; ++i) {
            // Each byte is XORed with the low byte of i*13 and with key[(i*7+3)&15], then
            // key[i&15] is subtracted modulo 256. For i=2, that is XOR 26, XOR key[1], minus
            // key[2]; the key indices wrap every 16 bytes.
            decoded[i] = (byte) ((arr[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255)
                    - (key[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (i = 0; i < n; ++i) {
            // This is a 16-bit rolling hash of the decoded bytes; for bytes 65 and 66 it gives 65,
            // then 65*31+66 = 2081.
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
        }

        // the last two bytes hold a checksum of the decoded text
        if (checksum != ((arr[n] & 255) << 8 | arr[n + 1] & 255)) {
            // A checksum mismatch returns an empty string instead of throwing.
            return "";
        }
        try {
            // A failed UTF-8 conversion also returns an empty string.
            return new String(decoded, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
