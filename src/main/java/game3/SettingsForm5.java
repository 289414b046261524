/*
 * Holds the game's level and display settings in static fields, shows them in an editable form,
 * and saves them. The static initializer decodes the labels and the number table first, then sets
 * defaults and reads the stored flags back by key. The constructor builds two choice groups and
 * six text fields from the current statics. Pressing OK in commandAction parses them back, calls
 * persistSettings, and returns to the game canvas. applySettings takes the same save path without
 * the form. Three string builders give a prefixed record, a plain semicolon list and a
 * space-separated summary of one field order.
 */
package game3;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm5 extends Form implements CommandListener
{
	/**
	 * cellWidth and cellHeight are not set by the static initializer, so they read zero until
	 * applySettings or the OK command assigns them.
	 */
	public static int cellWidth;
	public static int cellHeight;
	public static int startLevel;
	public static int maxLevel;
	public static int minFrames;
	public static int maxFrames;
	/**
	 * Each of these five flags is stored under its own key, keyL to keyP. In the form, keepFlagL
	 * to keepFlagN map to modeGroup items, and keepFlagO and keepFlagP together map to sideGroup.
	 */
	public static boolean keepFlagL;
	public static boolean keepFlagM;
	public static boolean keepFlagN;
	public static boolean keepFlagO;
	public static boolean keepFlagP;

	/**
	 * All of these strings are decoded once by initStrings. The key strings name stored records;
	 * the rest are prefixes and form labels.
	 */
	private static String settingsPrefix;
	private static String summaryPrefix;
	private static String keyBx;
	private static String keyL;
	private static String keyM;
	private static String keyN;
	private static String keyO;
	private static String keyP;
	private static String keyL2;
	private static String keyMList;
	private static String screenTitle;
	private static String modeGroupLabel;
	private static String modeOption0;
	private static String modeOption1;
	private static String modeOption2;
	private static String modeOption3;
	private static String sideGroupLabel;
	private static String sideOption0;
	private static String sideOption1;
	private static String sideOption2;
	private static String cellWidthLabel;
	private static String cellHeightLabel;
	private static String startLevelLabel;
	private static String maxLevelLabel;
	private static String minFramesLabel;
	private static String maxFramesLabel;
	private static String okLabel;
	private static String cancelLabel;
	private static String saveMessage;
	/**
	 * Packed source for numberTable, four chars per entry; it must hold its decoded text before
	 * initNumbers runs.
	 */
	private static String numberTableEncoded;

	/**
	 * Shared constants indexed throughout: defaults, choice indices, stored flag values and UI
	 * parameters come from it, so reordering entries changes behaviour in every method.
	 */
	private static int[] numberTable;
	private static int guardValue;

	/**
	 * These widgets belong to one form instance and commandAction reads them, while the settings
	 * they feed are static and shared.
	 */
	private TextField maxLevelField;
	private TextField maxFramesField;
	private Command okCommand;
	private ChoiceGroup sideGroup;
	private TextField cellHeightField;

	private TextField cellWidthField;
	private ChoiceGroup modeGroup;
	private TextField minFramesField;
	private TextField startLevelField;

	static
	{
		// initStrings must run first, because initNumbers unpacks numberTableEncoded and every
		// default below indexes numberTable.
		initStrings();
		initNumbers();

		maxLevel = numberTable[10];
		startLevel = numberTable[5];
		// A stored value equal to numberTable[3], or to neither known value, yields the low bit of
		// numberTable[4]. Only a match with numberTable[2] yields the low bit of numberTable[2].
		keepFlagL = (RMS.getInt(keyL) == numberTable[3]) ? ((numberTable[4] & 1) != 0) : ((RMS.getInt(keyL) == numberTable[2]) ? ((numberTable[2] & 1) != 0) : ((numberTable[4] & 1) != 0));
		// Any stored value other than numberTable[2] falls back to the low bit of numberTable[4];
		// keepFlagO and keepFlagP below follow the same pattern.
		keepFlagM = (RMS.getInt(keyM) == numberTable[2]) ? ((numberTable[2] & 1) != 0) : ((numberTable[4] & 1) != 0);
		// Unlike keepFlagL, a stored numberTable[3] here gives the same result as numberTable[2].
		// Only values matching neither take the numberTable[4] branch.
		keepFlagN = (RMS.getInt(keyN) == numberTable[3]) ? ((numberTable[2] & 1) != 0) : ((RMS.getInt(keyN) == numberTable[2]) ? ((numberTable[2] & 1) != 0) : ((numberTable[4] & 1) != 0));
		keepFlagO = (RMS.getInt(keyO) == numberTable[2]) ? ((numberTable[2] & 1) != 0) : ((numberTable[4] & 1) != 0);
		keepFlagP = (RMS.getInt(keyP) == numberTable[2]) ? ((numberTable[2] & 1) != 0) : ((numberTable[4] & 1) != 0);
		// These frame defaults from entries 0 and 1 are the same ones persistSettings and
		// applySettings restore for non-positive input.
		minFrames = numberTable[0];
		maxFrames = numberTable[1];
	}

	public SettingsForm5()
	{
		// super must come first, so the title comes from the static screenTitle already set by the
		// static initializer.
		super(screenTitle);
		// Reads the static label through this; the local of the same name then shadows the field
		// for the rest of the constructor.
		String modeGroupLabel = this.modeGroupLabel;
		int modeType = numberTable[5];
		// modeGroup has numberTable[6] slots, filled at indices numberTable[4], [2], [5] and [7].
		// The same indices tie the items to tutorialOn, keepFlagL, keepFlagM and keepFlagN below
		// and in commandAction.
		String[] modeOptions = new String[numberTable[6]];
		modeOptions[numberTable[4]] = modeOption0;
		modeOptions[numberTable[2]] = modeOption1;
		modeOptions[numberTable[5]] = modeOption2;
		modeOptions[numberTable[7]] = modeOption3;
		modeGroup = new ChoiceGroup(modeGroupLabel, modeType, modeOptions, null);
		append(modeGroup);
		String sideGroupLabel = this.sideGroupLabel;
		int sideType = numberTable[2];
		// The three side options sit at indices numberTable[4], [2] and [5], and together they
		// encode the keepFlagO and keepFlagP pair.
		String[] sideOptions = new String[numberTable[7]];
		sideOptions[numberTable[4]] = sideOption0;
		sideOptions[numberTable[2]] = sideOption1;
		sideOptions[numberTable[5]] = sideOption2;
		sideGroup = new ChoiceGroup(sideGroupLabel, sideType, sideOptions, null);
		append(sideGroup);
		// Each field starts with the current static value as text. numberTable[8] is passed as the
		// TextField maximum size and numberTable[5] as its input constraints.
		cellWidthField = new TextField(cellWidthLabel, String.valueOf(cellWidth), numberTable[8], numberTable[5]);
		append(cellWidthField);
		cellHeightField = new TextField(cellHeightLabel, String.valueOf(cellHeight), numberTable[8], numberTable[5]);
		append(cellHeightField);
		startLevelField = new TextField(startLevelLabel, String.valueOf(startLevel), numberTable[8], numberTable[5]);
		append(startLevelField);
		maxLevelField = new TextField(maxLevelLabel, String.valueOf(maxLevel), numberTable[8], numberTable[5]);
		append(maxLevelField);
		minFramesField = new TextField(minFramesLabel, String.valueOf(minFrames), numberTable[8], numberTable[5]);
		append(minFramesField);
		maxFramesField = new TextField(maxFramesLabel, String.valueOf(maxFrames), numberTable[8], numberTable[5]);
		append(maxFramesField);
		// Only okCommand is kept in a field, since commandAction recognises it by reference; the
		// cancel command just reaches the return to the canvas.
		okCommand = new Command(okLabel, numberTable[6], numberTable[4]);
		addCommand(okCommand);
		addCommand(new Command(cancelLabel, numberTable[9], numberTable[4]));
		setCommandListener(this);
		// Selections are set only after all items are appended, taken from the current static
		// values.
		modeGroup.setSelectedIndex(numberTable[4], GameLoop.tutorialOn);
		modeGroup.setSelectedIndex(numberTable[2], keepFlagL);
		modeGroup.setSelectedIndex(numberTable[5], keepFlagM);
		modeGroup.setSelectedIndex(numberTable[7], keepFlagN);
		// If keepFlagO is false, index numberTable[5] is selected. Otherwise keepFlagP picks
		// numberTable[4] when true and numberTable[2] when false. Example: keepFlagO true and
		// keepFlagP false select numberTable[2].
		sideGroup.setSelectedIndex((!keepFlagO) ? numberTable[5] : (keepFlagP ? numberTable[4] : numberTable[2]), numberTable[2] != 0);
	}

	/**
	 * Fills every static string of the class; the static initializer calls it before anything else
	 * so labels and keys are ready for the constructor and the storage calls.
	 */
	private static void initStrings()
	{
		if (guardValue != guardValue)
		{
			int unused = guardValue;
		}
		settingsPrefix = decodeString(new byte[] {});
		summaryPrefix = decodeString(new byte[] {});
		keyBx = decodeString(new byte[] {});
		keyL = decodeString(new byte[] {});
		keyM = decodeString(new byte[] {});
		keyN = decodeString(new byte[] {});
		keyO = decodeString(new byte[] {});
		keyP = decodeString(new byte[] {});
		keyL2 = decodeString(new byte[] {});
		keyMList = decodeString(new byte[] {});
		screenTitle = decodeString(new byte[] {});
		modeGroupLabel = decodeString(new byte[] {});
		modeOption0 = decodeString(new byte[] {});
		modeOption1 = decodeString(new byte[] {});
		modeOption2 = decodeString(new byte[] {});
		modeOption3 = decodeString(new byte[] {});
		sideGroupLabel = decodeString(new byte[] {});
		sideOption0 = decodeString(new byte[] {});
		sideOption1 = decodeString(new byte[] {});
		sideOption2 = decodeString(new byte[] {});
		cellWidthLabel = decodeString(new byte[] {});
		cellHeightLabel = decodeString(new byte[] {});
		startLevelLabel = decodeString(new byte[] {});
		maxLevelLabel = decodeString(new byte[] {});
		minFramesLabel = decodeString(new byte[] {});
		maxFramesLabel = decodeString(new byte[] {});
		okLabel = decodeString(new byte[] {});
		cancelLabel = decodeString(new byte[] {});
		saveMessage = decodeString(new byte[] {});
		numberTableEncoded = decodeString(new byte[] {});
	}

	/**
	 * Builds a space-separated snapshot prefixed by summaryPrefix, in the order sizes, levels,
	 * frames, keepFlagL, keepFlagM, tutorialOn, keepFlagN, keepFlagO, keepFlagP. Booleans print as
	 * true or false. commandAction sends it when Task2.isOnline() is true.
	 */
	public static String describeSettings()
	{
		if (guardValue != guardValue)
		{
			int unused = guardValue;
		}
		return (new StringBuilder(summaryPrefix)).append(cellWidth).append(" ").append(cellHeight).append(" ").append(startLevel).append(" ").append(maxLevel).append(" ").append(minFrames).append(" ").append(maxFrames).append(" ").append(keepFlagL).append(" ").append(keepFlagM).append(" ").append(GameLoop.tutorialOn).append(" ").append(keepFlagN).append(" ").append(keepFlagO).append(" ").append(keepFlagP).toString();
	}

	/**
	 * Uses the same field order as describeSettings, joined by semicolons with no prefix;
	 * persistSettings stores it under keyMList. Example: cellWidth 8 and cellHeight 6 start the
	 * text with 8;6;.
	 */
	public static String toConfigString()
	{
		if (guardValue != guardValue)
		{
			int unused = guardValue;
		}
		return cellWidth + ";" + cellHeight + ";" + startLevel + ";" + maxLevel + ";" + minFrames + ";" + maxFrames + ";" + keepFlagL + ";" + keepFlagM + ";" + GameLoop.tutorialOn + ";" + keepFlagN + ";" + keepFlagO + ";" + keepFlagP;
	}

	@Override
	public void commandAction(Command command, Displayable currentDisplay)
	{
		if (guardValue != guardValue)
		{
			int unused = guardValue;
		}
		// Any other command, such as cancel, skips to the final line and leaves every setting
		// unchanged.
		if (command == okCommand)
		{
			try
			{
				// Fields are parsed one by one. If one fails, the fields before it keep their new
				// values, and the later numbers, all flags, storage, the send and the message are
				// skipped.
				cellWidth = Integer.parseInt(cellWidthField.getString());
				cellHeight = Integer.parseInt(cellHeightField.getString());
				startLevel = Integer.parseInt(startLevelField.getString());
				maxLevel = Integer.parseInt(maxLevelField.getString());
				minFrames = Integer.parseInt(minFramesField.getString());
				maxFrames = Integer.parseInt(maxFramesField.getString());
				GameLoop.tutorialOn = modeGroup.isSelected(numberTable[4]);
				keepFlagL = modeGroup.isSelected(numberTable[2]);
				keepFlagM = modeGroup.isSelected(numberTable[5]);
				keepFlagN = modeGroup.isSelected(numberTable[7]);
				int selectedIndex = sideGroup.getSelectedIndex();
				// Turns the side selection back into two flags. Index numberTable[5] gives
				// keepFlagO the low bit of numberTable[4], and any other index gives it the low
				// bit of numberTable[2]. keepFlagP depends on whether index 0 is selected.
				keepFlagO = (selectedIndex != numberTable[5]) ? ((numberTable[2] & 1) != 0) : ((numberTable[4] & 1) != 0);
				keepFlagP = (selectedIndex == 0) ? ((numberTable[2] & 1) != 0) : ((numberTable[4] & 1) != 0);
				// persistSettings writes keyBx again with this same value.
				RMS.putInt(keyBx, GameLoop.tutorialOn ? numberTable[2] : numberTable[3]);
				persistSettings();
				// The summary is sent only after the local save has run without a parse failure.
				if (Task2.isOnline())
				{
					PacketSender protocolSender = PacketSender.getInstance();
					protocolSender.send(describeSettings());
				}
				GameLoop.logMessage(saveMessage);
			}
			catch (NumberFormatException err)
			{
			}
		}
		// Runs for every command, even after a parse failure, handing the screen back to the game
		// canvas.
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
	}

	/**
	 * Normalizes frame counts, then writes each flag and both text forms. Callers must invoke it
	 * after changing the statics for the change to be stored. Example: a minFrames of 0 is
	 * replaced by numberTable[0] before saving.
	 */
	public static void persistSettings()
	{
		if (guardValue != guardValue)
		{
			int unused = guardValue;
		}
		if (minFrames <= 0)
		{
			minFrames = numberTable[0];
		}
		if (maxFrames <= 0)
		{
			maxFrames = numberTable[1];
		}
		RMS.putInt(keyBx, GameLoop.tutorialOn ? numberTable[2] : numberTable[3]);
		RMS.putInt(keyL, keepFlagL ? numberTable[2] : numberTable[3]);
		RMS.putInt(keyM, keepFlagM ? numberTable[2] : numberTable[3]);
		// keepFlagN false is written as numberTable[4], while the other flags use numberTable[3].
		RMS.putInt(keyN, keepFlagN ? numberTable[2] : numberTable[4]);
		RMS.putInt(keyO, keepFlagO ? numberTable[2] : numberTable[3]);
		RMS.putInt(keyP, keepFlagP ? numberTable[2] : numberTable[3]);
		// The prefixed record goes to keyL2 and the plain one to keyMList, both in the same field
		// order.
		RMS.putString(keyL2, toRecordString());
		RMS.putString(keyMList, toConfigString());
	}

	/**
	 * Makes this form the current screen; commandAction later switches back to the canvas.
	 */
	public void show()
	{
		if (guardValue != guardValue)
		{
			int unused = guardValue;
		}
		Display.getDisplay(GameMidlet.instance).setCurrent(this);
	}

	// Unpacks the number table: every four chars form one big-endian int.
	private static void initNumbers()
	{
		if (guardValue != guardValue)
		{
			int unused = guardValue;
		}
		String encoded = numberTableEncoded;
		// Chars beyond a multiple of four are ignored. Example: chars 0, 0, 1, 2 give (1 << 8) | 2
		// = 258.
		int count = encoded.length() / 4;
		numberTable = new int[count];
		for (int index = 0; index < count; index++)
		{
			numberTable[index] = (encoded.charAt(index * 4) << 24) | (encoded.charAt(index * 4 + 1) << 16) | (encoded.charAt(index * 4 + 2) << 8) | encoded.charAt(index * 4 + 3);
		}
	}

	/**
	 * Same fields and separators as toConfigString, prefixed with settingsPrefix.
	 */
	public static String toRecordString()
	{
		if (guardValue != guardValue)
		{
			int unused = guardValue;
		}
		return (new StringBuilder(settingsPrefix)).append(cellWidth).append(";").append(cellHeight).append(";").append(startLevel).append(";").append(maxLevel).append(";").append(minFrames).append(";").append(maxFrames).append(";").append(keepFlagL).append(";").append(keepFlagM).append(";").append(GameLoop.tutorialOn).append(";").append(keepFlagN).append(";").append(keepFlagO).append(";").append(keepFlagP).toString();
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum of the result.
	private static String decodeString(byte[] encoded)
	{
		if (guardValue != guardValue)
		{
			int unused = guardValue;
		}
		// The last two bytes are the checksum, not data.
		int length = encoded.length - 2;
		byte[] data = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++)
		{
			// Each byte is XORed with (i * 13) & 0xFF and with key byte (i * 7 + 3) & 0xF, then
			// has key byte i & 0xF subtracted, wrapping modulo 256. The masks keep key indices
			// within 0 to 15.
			data[i] = (byte) ((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
		}
		int hash = 0;
		for (int i = 0; i < length; i++)
		{
			// Rolling hash kept to 16 bits. Example: data bytes 1 and 2 give 1, then 1 * 31 + 2 =
			// 33, so the trailer must be 0x00 0x21.
			hash = (hash * 31 + (data[i] & 0xFF)) & 0xFFFF;
		}
		if (hash != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF)))
		{
			// A checksum mismatch returns an empty string; the catch below does the same for an
			// encoding failure.
			return "";
		}
		try
		{
			return new String(data, 0, length, "UTF-8");
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * Sets the statics from outside the form and saves them. The parameters minFrames and
	 * maxFrames shadow the static fields, hence the class-qualified assignments. Non-positive
	 * values fall back to numberTable[0] and numberTable[1].
	 */
	public static void applySettings(int cellW, int cellH, int startLvl, int maxLvl, int minFrames, int maxFrames, boolean lFlag, boolean mFlag, boolean tutorial, boolean nFlag, boolean oFlag, boolean pFlag)
	{
		if (guardValue != guardValue)
		{
			int unused = guardValue;
		}
		cellWidth = cellW;
		cellHeight = cellH;
		startLevel = startLvl;
		maxLevel = maxLvl;
		SettingsForm5.minFrames = (minFrames > 0) ? minFrames : numberTable[0];
		SettingsForm5.maxFrames = (maxFrames > 0) ? maxFrames : numberTable[1];
		keepFlagL = lFlag;
		keepFlagM = mFlag;
		GameLoop.tutorialOn = tutorial;
		keepFlagO = oFlag;
		keepFlagP = pFlag;
		persistSettings();
	}
}
