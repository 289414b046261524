/*
 * Holds the game's settings in public static fields and shows a form that edits them. The static
 * block decodes labels, keys and a number table, then fills defaults and restores flags from RMS.
 * The constructor copies the static values into choice groups and text fields. On Save,
 * commandAction parses the fields back, persists everything through persistSettings and, while
 * Task.isActive(), sends describeSettings through PacketSender. Other classes can also set values
 * through applySettings or read them as text through the serialize methods.
 */
package game8;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm5 extends Form implements CommandListener {

	/**
	 * All labels, keys and item strings below are assigned by initStrings in the static block, so
	 * they are set before the constructor passes them to the form.
	 */
	private static String title;
	private static String optionsLabel;
	private static String modeLabel;

	private static String widthLabel;
	private static String heightLabel;
	private static String minesLabel;
	private static String timeLabel;
	private static String maxSizeLabel;
	private static String bufferLabel;

	private ChoiceGroup optionChoices;
	private ChoiceGroup modeChoice;

	private TextField widthField;
	private TextField heightField;
	private TextField minesField;
	private TextField timeLimitField;
	private TextField maxSizeField;
	private TextField bufferSizeField;

	private Command saveCommand;

	private static String autoAttackKey;
	private static String timerKey;
	private static String sidebarKey;
	private static String hintsKey;
	private static String autoStartKey;
	private static String soundKey;
	private static String labeledKey;
	private static String plainKey;

	private static String optionItem0;
	private static String optionItem1;
	private static String optionItem2;
	private static String optionItem3;

	private static String modeItem0;
	private static String modeItem1;
	private static String modeItem2;

	/**
	 * Shared settings that other classes read directly; the constructor copies them into the form,
	 * and commandAction and applySettings write them back.
	 */
	public static int widthValue;
	public static int heightValue;
	public static int minesCount;
	public static int heightField2;
	public static int minSize;
	public static int delayValue;
	
	public static boolean showTimer;
	public static boolean sidebarEnabled;
	public static boolean hintsEnabled;
	public static boolean autoStart;
	public static boolean soundEnabled;

	private static String saveLabel;
	private static String cancelLabel;
	private static String describePrefix;

	private static String logMessage;

	private static String serializePrefix;

	// integer constants, packed as four chars per value in an encoded string
	private static int numberTable[];
	private static String numberTableSource;
	
	public SettingsForm5() {
		super(title);

		// Array sizes, slot indexes and ChoiceGroup types all come from numberTable entries, and
		// commandAction reads the same entries back, so changing a slot here means changing the
		// matching read there.
		String[] optionItems = new String[numberTable[6]];
		optionItems[numberTable[4]] = optionItem0;
		optionItems[numberTable[2]] = optionItem1;
		optionItems[numberTable[5]] = optionItem2;
		optionItems[numberTable[7]] = optionItem3;
		optionChoices = new ChoiceGroup(optionsLabel, numberTable[5], optionItems, null);
		append(optionChoices);

		String[] modeItems = new String[numberTable[7]];
		modeItems[numberTable[4]] = modeItem0;
		modeItems[numberTable[2]] = modeItem1;
		modeItems[numberTable[5]] = modeItem2;
		modeChoice = new ChoiceGroup(modeLabel, numberTable[2], modeItems, null);
		append(modeChoice);

		// Each text field uses numberTable[8] as its maximum size and numberTable[5] as its input
		// constraint, and each is filled with the current static value as text.
		widthField = new TextField(widthLabel, String.valueOf(widthValue),
				numberTable[8], numberTable[5]);
		append(widthField);

		heightField = new TextField(heightLabel, String.valueOf(heightValue),
				numberTable[8], numberTable[5]);
		append(heightField);

		minesField = new TextField(minesLabel, String.valueOf(minesCount),
				numberTable[8], numberTable[5]);
		append(minesField);

		timeLimitField = new TextField(timeLabel, String.valueOf(heightField2),
				numberTable[8], numberTable[5]);
		append(timeLimitField);

		maxSizeField = new TextField(maxSizeLabel, String.valueOf(minSize),
				numberTable[8], numberTable[5]);
		append(maxSizeField);

		bufferSizeField = new TextField(bufferLabel, String.valueOf(delayValue),
				numberTable[8], numberTable[5]);
		append(bufferSizeField);

		// Save is the command kept in a field, because commandAction compares by reference; the
		// Cancel command is not kept, so it falls through to the plain return to the canvas.
		saveCommand = new Command(saveLabel, numberTable[6], numberTable[4]);
		addCommand(saveCommand);
		addCommand(new Command(cancelLabel, numberTable[9], numberTable[4]));
		setCommandListener(this);

		// Each option slot mirrors one boolean flag, and commandAction reads it back through the
		// same slot index.
		optionChoices.setSelectedIndex(numberTable[4], GameController.localeRtl);
		optionChoices.setSelectedIndex(numberTable[2], showTimer);
		optionChoices.setSelectedIndex(numberTable[5], sidebarEnabled);
		optionChoices.setSelectedIndex(numberTable[7], hintsEnabled);
		// Three mode items encode two flags: autoStart false selects slot numberTable[5],
		// autoStart with sound selects slot numberTable[4], and autoStart without sound selects
		// slot numberTable[2].
		modeChoice.setSelectedIndex(!autoStart ? numberTable[5] : soundEnabled ? numberTable[4] : numberTable[2],
				numberTable[2] != 0);
	}

	public void show() {
		Display.getDisplay(GameMidlet.instance).setCurrent(this);
	}

	@Override
	public void commandAction(Command command, Displayable displayable) {
		// Only the Save command updates values; any other command skips straight to the display
		// switch below.
		if (command == this.saveCommand) {
			// Values are assigned one at a time as they are parsed, so if a later field is not a
			// number, the earlier fields keep their new values, and nothing is saved, sent or
			// logged.
			try {
				widthValue = Integer.parseInt(this.widthField.getString());
				heightValue = Integer.parseInt(this.heightField.getString());
				minesCount = Integer.parseInt(this.minesField.getString());
				heightField2 = Integer.parseInt(this.timeLimitField.getString());
				minSize = Integer.parseInt(this.maxSizeField.getString());
				delayValue = Integer.parseInt(this.bufferSizeField.getString());
				GameController.localeRtl = this.optionChoices.isSelected(numberTable[4]);
				showTimer = this.optionChoices.isSelected(numberTable[2]);
				sidebarEnabled = this.optionChoices.isSelected(numberTable[5]);
				hintsEnabled = this.optionChoices.isSelected(numberTable[7]);
				int selectedIndex;
				// This reverses the mapping from the constructor: any mode other than slot
				// numberTable[5] takes its autoStart value from bit 0 of numberTable[2], and index
				// 0 alone decides soundEnabled.
				autoStart = (selectedIndex = this.modeChoice.getSelectedIndex()) != numberTable[5]
						? (numberTable[2] & 1) != 0
						: (numberTable[4] & 1) != 0;
				soundEnabled = selectedIndex == 0 ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0;
				RMS.saveInt(autoAttackKey, GameController.localeRtl ? numberTable[2] : numberTable[3]);
				persistSettings();
				// The settings text goes to PacketSender only while Task reports an active task;
				// saving to local storage happens either way.
				if (Task.isActive()) {
					PacketSender.getInstance().send(describeSettings());
				}

				GameController.log(logMessage);
			} catch (NumberFormatException e) {
			}
		}

		// This runs for every command, including a failed parse, so the form always returns to the
		// game canvas.
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
	}

	/**
	 * Builds describePrefix followed by twelve space-separated values in a fixed order; booleans
	 * appear as true or false.
	 */
	public static String describeSettings() {
		return new StringBuilder(describePrefix).append(widthValue).append(" ").append(heightValue).append(" ")
				.append(minesCount).append(" ").append(heightField2).append(" ").append(minSize).append(" ")
				.append(delayValue).append(" ").append(showTimer).append(" ").append(sidebarEnabled).append(" ")
				.append(GameController.localeRtl).append(" ").append(hintsEnabled).append(" ").append(autoStart)
				.append(" ").append(soundEnabled).toString();
	}

	/**
	 * Uses the same field order as describeSettings with semicolons, for example width 9 and
	 * height 9 start the text as "9;9;".
	 */
	public static String serializeSettings() {
		return widthValue + ";" + heightValue + ";" + minesCount + ";" + heightField2 + ";" + minSize + ";"
				+ delayValue + ";" + showTimer + ";" + sidebarEnabled + ";" + GameController.localeRtl + ";"
				+ hintsEnabled + ";" + autoStart + ";" + soundEnabled;
	}

	/**
	 * Same text as serializeSettings, but it starts with serializePrefix.
	 */
	public static String serializeSettingsLabeled() {
		return new StringBuilder(serializePrefix).append(widthValue).append(";").append(heightValue).append(";")
				.append(minesCount).append(";").append(heightField2).append(";").append(minSize).append(";")
				.append(delayValue).append(";").append(showTimer).append(";").append(sidebarEnabled).append(";")
				.append(GameController.localeRtl).append(";").append(hintsEnabled).append(";").append(autoStart)
				.append(";").append(soundEnabled).toString();
	}

	/**
	 * This must run before initNumberTable, because it assigns numberTableSource.
	 */
	private static void initStrings() {
		serializePrefix = decodeString(new byte[]{});
		describePrefix = decodeString(new byte[]{});
		autoAttackKey = decodeString(new byte[]{});
		timerKey = decodeString(new byte[]{});
		sidebarKey = decodeString(new byte[]{});
		hintsKey = decodeString(new byte[]{});
		autoStartKey = decodeString(new byte[]{});
		soundKey = decodeString(new byte[]{});
		labeledKey = decodeString(new byte[]{});
		plainKey = decodeString(new byte[]{});
		title = decodeString(new byte[]{});
		optionsLabel = decodeString(new byte[]{});
		optionItem0 = decodeString(new byte[]{});
		optionItem1 = decodeString(new byte[]{});
		optionItem2 = decodeString(new byte[]{});
		optionItem3 = decodeString(new byte[]{});
		modeLabel = decodeString(new byte[]{});
		modeItem0 = decodeString(new byte[]{});
		modeItem1 = decodeString(new byte[]{});
		modeItem2 = decodeString(new byte[]{});
		widthLabel = decodeString(new byte[]{});
		heightLabel = decodeString(new byte[]{});
		minesLabel = decodeString(new byte[]{});
		timeLabel = decodeString(new byte[]{});
		maxSizeLabel = decodeString(new byte[]{});
		bufferLabel = decodeString(new byte[]{});
		saveLabel = decodeString(new byte[]{});
		cancelLabel = decodeString(new byte[]{});
		logMessage = decodeString(new byte[]{});
		numberTableSource = decodeString(new byte[]{});
	}

	/**
	 * Every four chars form one int, most significant first; chars with codes 0, 0, 1 and 2 give
	 * (1<<8)|2 = 258, and any chars left over after the last full group of four are ignored.
	 */
	private static void initNumberTable(){
		int count=numberTableSource.length()/4;
		numberTable=new int[count];
		for(int i=0;i<count;i++){
			numberTable[i]=(numberTableSource.charAt(i*4)<<24)|(numberTableSource.charAt(i*4+1)<<16)|(numberTableSource.charAt(i*4+2)<<8)|numberTableSource.charAt(i*4+3);
		}
	}
	static {
		{
			// The order matters: the strings, then the number table, then defaults that read both.
			initStrings();
			initNumberTable();
			heightField2 = numberTable[10];
			minesCount = numberTable[5];
			// Each stored flag is read back by comparing the RMS int with table entries; a value
			// that matches neither comparison falls back to the last choice.
			showTimer = RMS.loadInt(timerKey) == numberTable[3] ? (numberTable[4] & 1) != 0
					: RMS.loadInt(timerKey) == numberTable[2] ? (numberTable[2] & 1) != 0
							: (numberTable[4] & 1) != 0;
			sidebarEnabled = RMS.loadInt(sidebarKey) == numberTable[2] ? (numberTable[2] & 1) != 0
					: (numberTable[4] & 1) != 0;
			hintsEnabled = RMS.loadInt(hintsKey) == numberTable[3] ? (numberTable[2] & 1) != 0
					: RMS.loadInt(hintsKey) == numberTable[2] ? (numberTable[2] & 1) != 0
							: (numberTable[4] & 1) != 0;
			autoStart = RMS.loadInt(autoStartKey) == numberTable[2] ? (numberTable[2] & 1) != 0
					: (numberTable[4] & 1) != 0;
			soundEnabled = RMS.loadInt(soundKey) == numberTable[2] ? (numberTable[2] & 1) != 0
					: (numberTable[4] & 1) != 0;
			// minSize and delayValue start from the same table entries that persistSettings and
			// applySettings use when a value is zero or negative.
			minSize = numberTable[0];
			delayValue = numberTable[1];
		}
	}

	/**
	 * Copies the given values into the static fields and the shared localeRtl flag, then persists
	 * them; the hintsEnabled argument is not copied here.
	 */
	public static void applySettings(int widthValue, int heightValue, int minesCount, int heightField2, int minSize,
			int delayValue, boolean showTimer, boolean sidebarEnabled, boolean localeRtl, boolean hintsEnabled,
			boolean autoStart, boolean soundEnabled) {
		SettingsForm5.widthValue = widthValue;
		SettingsForm5.heightValue = heightValue;
		SettingsForm5.minesCount = minesCount;
		SettingsForm5.heightField2 = heightField2;
		// A value of zero or less is replaced by the default entry, so a caller's 0 becomes
		// numberTable[0] or numberTable[1].
		SettingsForm5.minSize = minSize > 0 ? minSize : numberTable[0];
		SettingsForm5.delayValue = delayValue > 0 ? delayValue : numberTable[1];
		SettingsForm5.showTimer = showTimer;
		SettingsForm5.sidebarEnabled = sidebarEnabled;
		GameController.localeRtl = localeRtl;
		SettingsForm5.autoStart = autoStart;
		SettingsForm5.soundEnabled = soundEnabled;
		persistSettings();
	}

	/**
	 * Clamps the two sizes, then stores each flag as a table int under its own key, followed by
	 * both text forms of all settings.
	 */
	public static void persistSettings() {
		if (minSize <= 0) {
			minSize = numberTable[0];
		}

		if (delayValue <= 0) {
			delayValue = numberTable[1];
		}

		RMS.saveInt(autoAttackKey, GameController.localeRtl ? numberTable[2]
				: numberTable[3]);
		RMS.saveInt(timerKey, showTimer ? numberTable[2]
				: numberTable[3]);
		RMS.saveInt(sidebarKey, sidebarEnabled ? numberTable[2]
				: numberTable[3]);
		// Unlike the other flags, a false hintsEnabled is written as numberTable[4] instead of
		// numberTable[3].
		RMS.saveInt(hintsKey, hintsEnabled ? numberTable[2]
				: numberTable[4]);
		RMS.saveInt(autoStartKey, autoStart ? numberTable[2]
				: numberTable[3]);
		RMS.saveInt(soundKey, soundEnabled ? numberTable[2]
				: numberTable[3]);
		RMS.saveString(labeledKey, serializeSettingsLabeled());
		RMS.saveString(plainKey, serializeSettings());
	}

	/**
	 * Indexes into key are masked to the range 0 to 15, so position i uses the key bytes at
	 * (i*7+3)&15 and i&15.
	 */
	private static String decodeString(byte[] encoded){ // decodes an obfuscated string, last two bytes are a checksum
        int ln=encoded.length-2;
		byte[] result=new byte[ln];
		byte[] key={};
        for(int i=0;i<ln;i++){
            int k=i;
            int th=0;
            th^=k*13;
			th^=key[k*7+3&0xf];
			// Because & binds tighter than ^, only the low byte of th is XORed with the input byte
			// before the key byte is subtracted.
			result[i]=(byte)(((encoded[i]&0xff)^th&0xff)-(key[k&0xf]&0xff));
		}

        // A rolling hash kept to 16 bits; the bytes 1 and 2 give 1, then 1*31+2 = 33.
        int sum=0;
        for(int k=0;k<ln;k++){
            sum=(sum*31+(result[k]&0xFF))&0xFFFF;
        }
		int checksum=((encoded[ln]&0xFF)<<8)|(encoded[ln+1]&0xFF);
		// A checksum mismatch or failed UTF-8 conversion returns an empty string instead of
		// throwing.
		if(sum!=checksum){return "";}
		try{
			return new String(result,0,ln,"UTF-8");
		}catch(Exception e){
			return "";
		}
   }

}
