/*
 * Builds a settings form with a mode choice and six numeric text fields, prefilled from static
 * values. Class loading seeds those values from numbers and from the stored mode, and loadSettings
 * can overwrite them from a stored record. On save, commandAction stores the mode index under
 * modeKey and the six values, five ints followed by a long, under settingsKey, then acts on the
 * chosen mode through BotController. loadSettings reads the fields back in the same order, so the
 * two methods must change together. After a command, including a save that fails while parsing,
 * the display switches to Screens.mainScreen.
 */
package game21;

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

// 設定フォーム。モードの選択と各数値パラメータを編集し、保存コマンドで RMS に書き込む。
public class SettingsForm9 extends Form implements CommandListener {
	// loadSettings で復元し、保存時に書き出す設定値。
	public static int startValue;
	public static int endValue;
	public static int stepValue;
	public static int maxCount;
	public static int minCount;
	/**
	 * Unlike the other five values it is a long, and its default 80 is a literal instead of an
	 * entry in numbers.
	 */
	public static long delayMillis;
    
    /**
     * RMS key of the six-value record that commandAction writes and loadSettings reads.
     */
    private static String settingsKey;
    private static int opaque;
	// encodedNumbers から 4 文字ずつ復元した整数定数。
	private static int[] numbers;
    /**
     * RMS key holding the mode index on its own, separate from the value record.
     */
    private static String modeKey;
    /**
     * RMS key that commandAction writes only when mode 0 or mode numbers[4] is saved.
     */
    private static String autoKey;
    private static String title;
    private static String encodedNumbers;
    private static String groupLabel0;
    private static String modeItem0;
    private static String modeItem2;
    private static String modeItem3;
    private static String modeItem4;
    
    private static String startLabel;
    private static String endLabel;
    private static String stepLabel;
    private static String maxLabel;
    private static String minLabel;
    private static String delayLabel;
    private static String noteText;
    private static String saveLabel;
    private static String cancelLabel;
    private static String msgAutoOn;
    private static String msgAutoOff;
    private static String msgUnknown;
    static {
        SettingsForm9.initStrings();
        SettingsForm9.initNumbers();
        // These defaults hold until loadSettings reads a stored record, and they need numbers to
        // be filled already, which is why initNumbers runs first.
        SettingsForm9.startValue = (int) SettingsForm9.numbers[8];
        SettingsForm9.endValue = (int) SettingsForm9.numbers[9];
        SettingsForm9.stepValue = (int) SettingsForm9.numbers[3];
        SettingsForm9.maxCount = (int) SettingsForm9.numbers[10];
        SettingsForm9.minCount = (int) SettingsForm9.numbers[11];
        SettingsForm9.delayMillis = 80L;
        // modeIndex is declared further down without an initializer, so this value is not
        // overwritten; clampMode keeps a stored index inside 0 to numbers[4].
        SettingsForm9.modeIndex = clampMode(RMS.loadInt(SettingsForm9.modeKey));
    }
    
    // 暗号化された文字列を復号する。末尾 2 バイトのチェックサムが一致しなければ空文字列を返す。
    private static String decodeString(final byte[] encoded) {
        if (SettingsForm9.opaque != SettingsForm9.opaque) {
            final int opaque = SettingsForm9.opaque;
        }
        // The final two bytes hold the expected checksum of the decoded text.
        final int length = encoded.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((encoded[i] & 0xFF ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3 & 0xF)] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // Base-31 hash over the decoded bytes, kept to 16 bits.
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 65535);
        }
        if (checksum != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initStrings() {
        if (SettingsForm9.opaque != SettingsForm9.opaque) {
            final int opaque = SettingsForm9.opaque;
        }
        SettingsForm9.title = decodeString(new byte[] {});
        SettingsForm9.groupLabel0 = decodeString(new byte[] {});
        SettingsForm9.modeItem2 = decodeString(new byte[] {});
        SettingsForm9.modeItem0 = decodeString(new byte[] {});
        SettingsForm9.modeItem3 = decodeString(new byte[] {});
        SettingsForm9.modeItem4 = decodeString(new byte[] {});
        SettingsForm9.startLabel = decodeString(new byte[] {});
        SettingsForm9.endLabel = decodeString(new byte[] {});
        SettingsForm9.stepLabel = decodeString(new byte[] {});
        SettingsForm9.maxLabel = decodeString(new byte[] {});
        SettingsForm9.minLabel = decodeString(new byte[] {});
        SettingsForm9.delayLabel = decodeString(new byte[] {});
        SettingsForm9.noteText = decodeString(new byte[] {});
        SettingsForm9.saveLabel = decodeString(new byte[] {});
        SettingsForm9.cancelLabel = decodeString(new byte[] {});
        SettingsForm9.settingsKey = decodeString(new byte[] {});
        SettingsForm9.modeKey = decodeString(new byte[] {});
        SettingsForm9.autoKey = decodeString(new byte[] {});
        SettingsForm9.msgAutoOn = decodeString(new byte[] {});
        SettingsForm9.msgAutoOff = decodeString(new byte[] {});
        SettingsForm9.msgUnknown = decodeString(new byte[] {});
        // Decoded last, and initNumbers reads it right after this method returns.
        SettingsForm9.encodedNumbers = decodeString(new byte[] {});
    }
    
    private static void initNumbers() {
        if (SettingsForm9.opaque != SettingsForm9.opaque) {
            final int opaque = SettingsForm9.opaque;
        }
        final String encodedNumbers = SettingsForm9.encodedNumbers;
        // Characters past the last multiple of four are dropped.
        final int n = encodedNumbers.length() / 4;
        SettingsForm9.numbers = new int[n];
        for (int i = 0; i < n; ++i) {
            SettingsForm9.numbers[i] = ((encodedNumbers.charAt(i * 4) << 24) | (encodedNumbers.charAt(i * 4 + 1) << 16) | (encodedNumbers.charAt(i * 4 + 2) << 8) | encodedNumbers.charAt(i * 4 + 3));
        }
    }
    
    private static int clampMode(int n) {
        if (SettingsForm9.opaque != SettingsForm9.opaque) {
            final int opaque = SettingsForm9.opaque;
        }
        // Both ends map to the upper bound numbers[4] rather than to the nearer end: with a bound
        // of B, both -1 and B+1 become B, while 0 to B pass through unchanged.
        if (n < 0 || n > SettingsForm9.numbers[4]) {
            n = SettingsForm9.numbers[4];
        }
        return n;
    }
    
    static void loadSettings() {
        if (SettingsForm9.opaque != SettingsForm9.opaque) {
            final int opaque = SettingsForm9.opaque;
        }
        final byte[] data = RMS.loadBytes(SettingsForm9.settingsKey);
        // With no stored record, the current values, whether defaults or earlier ones, stay as
        // they are.
        if (data == null) {
            return;
        }
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        try {
            // Fields are read in the order commandAction writes them. If the record ends early the
            // read throws and the catch swallows it, so fields read before the failure keep their
            // new values and the rest keep their old ones.
            SettingsForm9.startValue = dataInputStream.readInt();
            SettingsForm9.endValue = dataInputStream.readInt();
            SettingsForm9.stepValue = dataInputStream.readInt();
            SettingsForm9.maxCount = dataInputStream.readInt();
            SettingsForm9.minCount = dataInputStream.readInt();
            SettingsForm9.delayMillis = dataInputStream.readLong();
            dataInputStream.close();
            byteArrayInputStream.close();
        }
        catch (Exception ex) {}
    }
    /**
     * Static, so each new form preselects the mode last loaded or saved.
     */
    private static int modeIndex;
    private ChoiceGroup modeGroup;
    private TextField startField;
    private TextField endField;
    private TextField stepField;
    private TextField maxField;
    private TextField minField;
    private TextField delayField;
    private Command saveCommand;
    
    /**
     * Fields are prefilled from the static values at construction, so changes made later by
     * loadSettings appear only in forms built afterwards.
     */
    public SettingsForm9() {
        super(SettingsForm9.title);
        // The array is sized by numbers[1] and filled at the indexes numbers[2], numbers[0],
        // numbers[3] and numbers[4].
        final String[] modeItems = new String[SettingsForm9.numbers[1]];
        modeItems[SettingsForm9.numbers[2]] = SettingsForm9.modeItem2;
        modeItems[SettingsForm9.numbers[0]] = SettingsForm9.modeItem0;
        modeItems[SettingsForm9.numbers[3]] = SettingsForm9.modeItem3;
        modeItems[SettingsForm9.numbers[4]] = SettingsForm9.modeItem4;
        // numbers[0] is passed as the choice type, and the null image array leaves the items
        // without icons.
        this.modeGroup = new ChoiceGroup(SettingsForm9.groupLabel0, SettingsForm9.numbers[0], modeItems, null);
        this.append(this.modeGroup);
        // All six fields share maximum size numbers[5] and constraint numbers[3], the long delay
        // field included.
        this.startField = new TextField(SettingsForm9.startLabel, String.valueOf(SettingsForm9.startValue), SettingsForm9.numbers[5], SettingsForm9.numbers[3]);
        this.append(this.startField);
        this.endField = new TextField(SettingsForm9.endLabel, String.valueOf(SettingsForm9.endValue), SettingsForm9.numbers[5], SettingsForm9.numbers[3]);
        this.append(this.endField);
        this.stepField = new TextField(SettingsForm9.stepLabel, String.valueOf(SettingsForm9.stepValue), SettingsForm9.numbers[5], SettingsForm9.numbers[3]);
        this.append(this.stepField);
        this.maxField = new TextField(SettingsForm9.maxLabel, String.valueOf(SettingsForm9.maxCount), SettingsForm9.numbers[5], SettingsForm9.numbers[3]);
        this.append(this.maxField);
        this.minField = new TextField(SettingsForm9.minLabel, String.valueOf(SettingsForm9.minCount), SettingsForm9.numbers[5], SettingsForm9.numbers[3]);
        this.append(this.minField);
        this.delayField = new TextField(SettingsForm9.delayLabel, String.valueOf(SettingsForm9.delayMillis), SettingsForm9.numbers[5], SettingsForm9.numbers[3]);
        this.append(this.delayField);
        this.append(SettingsForm9.noteText);
        // Only saveCommand is kept in a field because commandAction identifies it by reference;
        // the cancel command needs no such reference.
        this.saveCommand = new Command(SettingsForm9.saveLabel, SettingsForm9.numbers[1], SettingsForm9.numbers[2]);
        this.addCommand(this.saveCommand);
        this.addCommand(new Command(SettingsForm9.cancelLabel, SettingsForm9.numbers[6], SettingsForm9.numbers[2]));
        this.setCommandListener(this);
        // Runs after the items are appended, passing numbers[0] as the selected state.
        this.modeGroup.setSelectedIndex(SettingsForm9.modeIndex, (boolean)(SettingsForm9.numbers[0] != 0));
    }
    
    @Override
    public void commandAction(final Command command, final Displayable displayable) {
        if (SettingsForm9.opaque != SettingsForm9.opaque) {
            final int opaque = SettingsForm9.opaque;
        }
        // Any other command, cancel included, skips saving and goes straight to the screen switch.
        if (command == this.saveCommand) {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try {
                final int selectedIndex = this.modeGroup.getSelectedIndex();
                // The mode is clamped and stored before any text is parsed, so it is kept even if
                // a parse below fails.
                SettingsForm9.modeIndex = clampMode(selectedIndex);
                RMS.saveInt(SettingsForm9.modeKey, SettingsForm9.modeIndex);
                // parseInt throws on empty or non-numeric text, and the catch then drops the rest
                // of the save: values parsed so far change in memory, but the stored record does
                // not.
                SettingsForm9.startValue = Integer.parseInt(this.startField.getString());
                SettingsForm9.endValue = Integer.parseInt(this.endField.getString());
                SettingsForm9.stepValue = Integer.parseInt(this.stepField.getString());
                SettingsForm9.maxCount = Integer.parseInt(this.maxField.getString());
                SettingsForm9.minCount = Integer.parseInt(this.minField.getString());
                SettingsForm9.delayMillis = Long.parseLong(this.delayField.getString());
                // Must match the read order in loadSettings: five ints then one long, 5*4 + 8 = 28
                // bytes.
                dataOutputStream.writeInt(SettingsForm9.startValue);
                dataOutputStream.writeInt(SettingsForm9.endValue);
                dataOutputStream.writeInt(SettingsForm9.stepValue);
                dataOutputStream.writeInt(SettingsForm9.maxCount);
                dataOutputStream.writeInt(SettingsForm9.minCount);
                dataOutputStream.writeLong(SettingsForm9.delayMillis);
                // DataOutputStream writes straight through to the byte buffer, so toByteArray
                // already holds all 28 bytes before the flush calls.
                RMS.saveBytes(SettingsForm9.settingsKey, byteArrayOutputStream.toByteArray());
                dataOutputStream.flush();
                byteArrayOutputStream.flush();
                // The branches test the raw selectedIndex, not the clamped modeIndex, so an
                // out-of-range selection reaches the final else even though the stored mode was
                // clamped.
                if (selectedIndex == 0) {
                    BotController.autoSell = (SettingsForm9.numbers[0] != 0);
                    RMS.saveInt(SettingsForm9.autoKey, SettingsForm9.numbers[0]);
                    BotController.logMessage(SettingsForm9.msgAutoOn);
                }
                else if (selectedIndex == SettingsForm9.numbers[4]) {
                    // Here autoSell comes from numbers[2] while numbers[7] is stored, whereas the
                    // branch above uses numbers[0] for both; each branch changes the flag and its
                    // record together.
                    BotController.autoSell = (SettingsForm9.numbers[2] != 0);
                    RMS.saveInt(SettingsForm9.autoKey, SettingsForm9.numbers[7]);
                    BotController.logMessage(SettingsForm9.msgAutoOff);
                }
                else if (selectedIndex == SettingsForm9.numbers[0]) {
                    // These two modes act right away through BotController and store nothing under
                    // autoKey.
                    BotController.returnToMenu();
                }
                else if (selectedIndex == SettingsForm9.numbers[3]) {
                    BotController.cancel();
                }
                else {
                    BotController.logMessage(SettingsForm9.msgUnknown);
                }
            }
            catch (Exception ex) {}
        }
        // Reached after every command, including a save whose parsing failed.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }
}
