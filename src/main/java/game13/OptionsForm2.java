/*
 * Edits, saves and reloads a flag and two integer options held in GameState. getInstance creates a
 * single form lazily and fills it from GameState. On Save, commandAction calls saveSettings, which
 * copies the widgets back, writes a newline-joined record through RMS and shows a message.
 * loadSettings reads that record back into GameState using the local split helper. Both
 * commandAction and loadSettings clear the cached instance, so the next getInstance builds a form
 * that shows the current GameState.
 */
package game13;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class OptionsForm2 extends Form implements CommandListener {
	private final Command saveCommand;
	private final Command cancelCommand;
	private final ChoiceGroup flagGroup;
	private final TextField firstValueField;
	private final TextField secondValueField;

	private static int opaqueFlag;
	private static String title;
	private static int[] intConstants;
	private static String saveLabel;
	private static String cancelLabel;
	private static String flagLabel;
	private static String firstFieldLabel;
	private static String secondFieldLabel;
	private static String savedMessage;
	private static String storeKey;
	/**
	 * The cached form returned by getInstance; it is set to null whenever the form must be
	 * rebuilt.
	 */
	private static OptionsForm2 instance;

	private static String intConstantsData;

	// Constructor and related methods

	private OptionsForm2() {
		super(title);
		saveCommand = new Command(saveLabel, intConstants[0], intConstants[1]);
		cancelCommand = new Command(cancelLabel, intConstants[2], intConstants[3]);
		String[] items = new String[intConstants[1]];
		items[intConstants[4]] = flagLabel;
		flagGroup = new ChoiceGroup("", intConstants[3], items, null);
		if (GameState.optionEnabled) {
			flagGroup.setSelectedIndex(intConstants[4], intConstants[1] != 0);
		}
		append(flagGroup);
		// A negative stored value is shown as 0 rather than as its own number.
		firstValueField = new TextField(firstFieldLabel, GameState.firstOptionValue >= 0 ? String.valueOf(GameState.firstOptionValue) : "0", intConstants[2], intConstants[3]);
		append(firstValueField);
		secondValueField = new TextField(secondFieldLabel, GameState.secondOptionValue >= 0 ? String.valueOf(GameState.secondOptionValue) : "0", intConstants[2], intConstants[3]);
		append(secondValueField);
		addCommand(saveCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	/**
	 * Forms come only through this method, since the constructor is private, and one instance is
	 * reused until something clears it.
	 */
	public static OptionsForm2 getInstance() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		if (instance == null) {
			instance = new OptionsForm2();
		}
		return instance;
	}

	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		title = decodeString(new byte[] {});
		saveLabel = decodeString(new byte[] {});
		cancelLabel = decodeString(new byte[] {});
		flagLabel = decodeString(new byte[] {0, 18, -88, -20, -46, 93, 116, 45, 88, -30, -24, -101, -97, -119, 127, 96, 65});
		firstFieldLabel = decodeString(new byte[] {});
		secondFieldLabel = decodeString(new byte[] {});
		storeKey = decodeString(new byte[] {});
		savedMessage = decodeString(new byte[] {});
		intConstantsData = decodeString(new byte[] {});
	}

	static {
		// initStrings must run first, since initIntConstants unpacks the intConstantsData that
		// initStrings decodes.
		initStrings();
		initIntConstants();
	}

	/**
	 * Uses the same scheme as ArrayOptionsForm. Each byte but the last two is XORed with 13 times
	 * its index and a key byte, then a second key byte is subtracted. A 31-multiplier, 16-bit
	 * checksum of the result must equal the big-endian last two bytes, or an empty string is
	 * returned.
	 */
	private static String decodeString(byte[] data) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		// Decrypt data bytes
		int n = (data.length - 2);
		byte[] k = new byte[n];
		byte[] key = new byte[0];
		for (int r = 0; r < n; r++) {
			k[r] = (byte)((((data[r]  & 0xff) ^ ((r * 13) & 0xff)) ^ key[(r * 7 + 3) & 0xf] & 0xff) - (key[r & 0xf] & 0xff));
		}
		int _c = 0;
		for (int r = 0; r < n; r++) {
			_c = ((_c * 31) + ((int)k[r] & 0xff)) & 0xffff;
		}
		int checksum = (((data[n] & 0xff) << 8) | (data[n + 1]  & 0xff));
		if (_c != checksum) { return ""; }
		try {
			return new String(k, 0, n, "UTF-8");
		} catch (Exception e) {
			return ""; // shouldn't happen
		}
	}

	/**
	 * Packs four chars into each value, highest first, so chars 0,0,1,2 become 258; leftover chars
	 * that fall short of four are dropped.
	 */
	private static void initIntConstants() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		// Each value is packed into four consecutive chars of intConstantsData
		int n = intConstantsData.length() / 4;
		intConstants = new int[n];
		for (int i = 0; i < n; i++) {
			intConstants[i] = (intConstantsData.charAt(i * 4) << 24) | (intConstantsData.charAt(i * 4 + 1) << 16) | (intConstantsData.charAt(i * 4 + 2) << 8) | intConstantsData.charAt(i * 4 + 3);
		}
	}

	// Persistence methods

	public static void loadSettings() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		// Nothing changes when the store has no record or an empty one, and GameState keeps its
		// current values.
		String data = RMS.read(storeKey);
		if (data == null || data.length() == 0) { return; }
		String[] lines = split(data, "\n");
		// Fields are read only when at least intConstants[2] lines come back. With fewer, the flag
		// and values stay as they were, though the cached form is still cleared below.
		if (lines.length >= intConstants[2]) {
			// Any line other than exactly '1', including '1' with a trailing space, reads as off,
			// since the line is not trimmed.
			GameState.optionEnabled = "1".equals(lines[intConstants[4]]);
			try {
				// Unparseable text stores the default from intConstants[5] instead of aborting the
				// load.
				GameState.firstOptionValue = Integer.parseInt(lines[intConstants[1]]);
			} catch (Exception e) {
				GameState.firstOptionValue = intConstants[5];
			}
			try {
				GameState.secondOptionValue = Integer.parseInt(lines[intConstants[3]]);
			} catch (Exception e) {
				GameState.secondOptionValue = intConstants[5];
			}
		}
		// Dropping the cached form makes the next getInstance show the freshly loaded values.
		OptionsForm2.instance = null;
	}

	/**
	 * Splits on every occurrence of sep, starting at index intConstants[4], and the loop ends when
	 * indexOf returns intConstants[5]. Empty pieces between adjacent separators are kept. The tail
	 * after the last separator is added only when it is non-empty, so a record ending in sep gives
	 * no empty last piece.
	 */
	private static String[] split(String data, String sep) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		ObjectVector t = new ObjectVector();
		int i = intConstants[4];
		for (;;) {
			int j = data.indexOf(sep, i);
			if (j == intConstants[5]) { break; }
			t.addElement(data.substring(i, j));
			i = j + sep.length();
		}
		if (i < data.length()) {
			t.addElement(data.substring(i));
		}
		String[] r = new String[t.size()];
		for (int n = intConstants[4]; n < t.size(); n++) {
			r[n] = (String)t.elementAt(n);
		}
		return r;
	}

	/**
	 * Reads the widgets into GameState, then stores the flag, the first value and the second value
	 * on separate lines, the layout loadSettings expects. For example, a checked box with fields
	 * '3' and ' 8 ' stores 1, 3 and 8 on three lines, since text is trimmed before parsing.
	 */
	private void saveSettings() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		GameState.optionEnabled = flagGroup.isSelected(intConstants[4]);
		try {
			GameState.firstOptionValue = Integer.parseInt(firstValueField.getString().trim());
		} catch (Exception e) {
			// Empty or non-numeric text falls back to the intConstants[5] default, as loadSettings
			// does.
			GameState.firstOptionValue = intConstants[5];
		}
		try {
			GameState.secondOptionValue = Integer.parseInt(secondValueField.getString().trim());
		} catch (Exception e) {
			GameState.secondOptionValue = intConstants[5];
		}
		StringBuffer data = new StringBuffer();
		data.append(GameState.optionEnabled ? "1" : "0").append("\n").append(GameState.firstOptionValue).append("\n").append(GameState.secondOptionValue);
		RMS.write(storeKey, data.toString());
		GameState.dirty = intConstants[5];
		GameState.showMessage(savedMessage);
	}

	// Event handlers

	@Override
	public void commandAction(Command c, Displayable d) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		if (c == saveCommand) {
			saveSettings();
		}
		// This runs for both commands, so Cancel leaves GameState as it was.
		Display.getDisplay(GameMidlet.instance).setCurrent(MainScreen.instance);
		// Clearing the instance after leaving means reopening builds a new form, which drops
		// unsaved edits and shows the saved values.
		OptionsForm2.instance = null;
	}
}
