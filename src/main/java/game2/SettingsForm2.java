/*
 * Edits three settings, an on/off flag and the integers Settings2.routeX and
 * Settings2.scheduleMinute, through one lazily created form, and persists them as
 * newline-separated text through RMS. getInstance builds the form from the current Settings2
 * values. commandAction saves on the OK command, returns to Screens.mainScreen and drops the
 * cached instance so the next call rebuilds it. loadSettings reads the same record back into
 * Settings2 using the local split helper. All labels and numeric constants are decoded in the
 * static initializer, which runs before any instance field initializer or method can use them.
 */
package game2;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form implements CommandListener {
	private static int[] intConstants;
	private static String title;
	private static String okLabel;
	private static String backLabel;
	private static String flagLabel;
	private static String firstFieldLabel;
	private static String secondFieldLabel;
	private static String storageKey;
	private static String savedMessage;
	private static String intConstantsEncoded;

	/**
	 * Cached form returned by getInstance; it is cleared after each use and after loading so that
	 * a new form never shows stale values.
	 */
	private static SettingsForm2 instance;
	/**
	 * This initializer can read intConstants because the static block has finished before any
	 * instance is created.
	 */
	private final Command okCommand = new Command(okLabel, intConstants[0], intConstants[1]);
	private final Command backCommand;
	private final ChoiceGroup flagGroup;
	private final TextField firstField;
	private final TextField secondField;

	private SettingsForm2() {
		super(title);
		backCommand = new Command(backLabel, intConstants[2], intConstants[3]);

		String[] flagLabels = new String[intConstants[1]];
		flagLabels[intConstants[4]] = flagLabel;
		flagGroup = new ChoiceGroup("", intConstants[3], flagLabels, null);
		// The choice is pre-selected only when the setting is on; otherwise it keeps the
		// ChoiceGroup's default.
		if (Settings2.enabled) {
			flagGroup.setSelectedIndex(intConstants[4], intConstants[1] != 0);
		}
		append(flagGroup);

		// A negative stored value is shown as "0" rather than as the number itself.
		firstField = new TextField(firstFieldLabel,
				Settings2.routeX >= 0 ? String.valueOf(Settings2.routeX) : "0",
				intConstants[2], intConstants[3]);
		append(firstField);

		secondField = new TextField(secondFieldLabel,
				Settings2.scheduleMinute >= 0 ? String.valueOf(Settings2.scheduleMinute) : "0",
				intConstants[2], intConstants[3]);
		append(secondField);

		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	@Override
	public void commandAction(Command command, Displayable displayable) {
		if (command == okCommand) {
			saveSettings();
		}
		Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
		// Clearing the cache makes the next getInstance build a form from the values that were
		// just saved.
		instance = null;
	}

	static {
		// initStrings must run first because initIntConstants reads intConstantsEncoded.
		initStrings();
		initIntConstants();
	}

	// Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] data) {
		// The final two bytes are excluded from the text and serve only as the stored checksum.
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[0];
		for (int i = 0; i < length; i++) {
			int keyByte = key[(i * 7 + 3) & 15] & 255;
			int shuffled = ((data[i] & 255) ^ ((i * 13) & 255)) & 255;
			decoded[i] = (byte) ((shuffled ^ keyByte) - (key[i & 15] & 255) & 255);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			// A 16-bit rolling hash with multiplier 31: decoded bytes 1 and 2 give 33, which must
			// equal the last two data bytes read high byte first.
			checksum = ((checksum * 31) + (decoded[i] & 255)) & 65535;
		}
		if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		byte[] encoded0 = new byte[0];
		title = decodeString(encoded0);
		byte[] encoded1 = new byte[0];
		okLabel = decodeString(encoded1);
		byte[] encoded2 = new byte[0];
		backLabel = decodeString(encoded2);
		byte[] encoded3 = new byte[17];
		encoded3[1] = 18;
		encoded3[2] = -88;
		encoded3[3] = -20;
		encoded3[4] = -46;
		encoded3[5] = 93;
		encoded3[6] = 116;
		encoded3[7] = 45;
		encoded3[8] = 88;
		encoded3[9] = -30;
		encoded3[10] = -24;
		encoded3[11] = -101;
		encoded3[12] = -97;
		encoded3[13] = -119;
		encoded3[14] = 127;
		encoded3[15] = 96;
		encoded3[16] = 65;
		flagLabel = decodeString(encoded3);
		byte[] encoded4 = new byte[0];
		firstFieldLabel = decodeString(encoded4);
		byte[] encoded5 = new byte[0];
		secondFieldLabel = decodeString(encoded5);
		byte[] encoded6 = new byte[0];
		storageKey = decodeString(encoded6);
		byte[] encoded7 = new byte[0];
		savedMessage = decodeString(encoded7);
		byte[] encoded8 = new byte[0];
		intConstantsEncoded = decodeString(encoded8);
	}

	// Each int constant is packed as four chars, high byte first.
	private static void initIntConstants() {
		String encoded = intConstantsEncoded;
		// Integer division ignores leftover chars that do not make up a full group of four.
		int length = encoded.length() / 4;
		intConstants = new int[length];
		for (int i = 0; i < length; i++) {
			intConstants[i] = (encoded.charAt(i * 4) << 24)
					| (encoded.charAt(i * 4 + 1) << 16)
					| (encoded.charAt(i * 4 + 2) << 8)
					| encoded.charAt(i * 4 + 3);
		}
	}

	public static void loadSettings() {
		// When nothing is stored, or the record is empty, Settings2 keeps its current values.
		String data = RMS.load(storageKey);
		if (data == null || data.length() == 0) {
			return;
		}

		String[] parts = split(data, "\n");
		// Shorter records are ignored entirely, so a truncated record changes none of the three
		// settings.
		if (parts.length >= intConstants[2]) {
			Settings2.enabled = "1".equals(parts[intConstants[4]]);
			try {
				// An unparsable part sets intConstants[5] instead of aborting the load.
				Settings2.routeX = Integer.parseInt(parts[intConstants[1]]);
			} catch (Exception e) {
				Settings2.routeX = intConstants[5];
			}
			try {
				Settings2.scheduleMinute = Integer.parseInt(parts[intConstants[3]]);
			} catch (Exception e) {
				Settings2.scheduleMinute = intConstants[5];
			}
		}
		// Drops any cached form so it is rebuilt from the freshly loaded values.
		instance = null;
	}

	private void saveSettings() {
		Settings2.enabled = flagGroup.isSelected(intConstants[4]);
		try {
			Settings2.routeX = Integer.parseInt(firstField.getString().trim());
		} catch (Exception e) {
			Settings2.routeX = intConstants[5];
		}
		try {
			Settings2.scheduleMinute = Integer.parseInt(secondField.getString().trim());
		} catch (Exception e) {
			Settings2.scheduleMinute = intConstants[5];
		}
		// Writes the same order that loadSettings reads: flag digit, routeX, then scheduleMinute,
		// so a form with the flag on, 3 and 45 saves "1\n3\n45".
		RMS.save(storageKey, (Settings2.enabled ? "1" : "0") + "\n" + Settings2.routeX + "\n" + Settings2.scheduleMinute);
		// Sets Settings2.dirty to intConstants[5], the same constant used as the fallback for
		// unparsable numbers.
		Settings2.dirty = intConstants[5];
		Settings2.log(savedMessage);
	}

	private static String[] split(String data, String separator) {
		SyncVector values = new SyncVector();
		int index = intConstants[4];
		while (true) {
			int next = data.indexOf(separator, index);
			// The loop ends when indexOf returns the value held in intConstants[5]; each earlier
			// match adds the text before it and moves past the separator.
			if (next == intConstants[5]) {
				break;
			}
			values.addElement(data.substring(index, next));
			index = next + separator.length();
		}
		// Text after the last separator is kept only when it is non-empty, so a trailing separator
		// adds no empty part.
		if (index < data.length()) {
			values.addElement(data.substring(index));
		}

		String[] result = new String[values.size()];
		for (int i = intConstants[4]; i < values.size(); i++) {
			result[i] = (String) values.elementAt(i);
		}
		return result;
	}

	public static SettingsForm2 getInstance() {
		// Builds a new form only when none is cached, reading Settings2 at that moment.
		if (instance == null) {
			instance = new SettingsForm2();
		}
		return instance;
	}

}
