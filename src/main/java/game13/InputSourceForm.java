/*
 * Lets the user pick an on/off setting and an input source, then writes the choice back into
 * shared GameEngine state. show builds a fresh form from the current GameEngine values and puts it
 * on screen. The constructor appends two choice groups and then calls rebuildFields, which fills
 * the rest of the form with either several list text fields or one text field, depending on the
 * mode. Changing the source group rebuilds those fields at once, and the save command checks the
 * input, stores it, saves settings and clears the cache before returning to the main screen. The
 * static block must run initStrings before initConstants, because the constant table is built from
 * constantData.
 */
package game13;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class InputSourceForm extends Form implements CommandListener, ItemStateListener {
	private static int opaqueFlag;
	/**
	 * Holds the form while it is shown; set by show and cleared when a command returns to the main
	 * screen, but left set when a save is rejected.
	 */
	private static InputSourceForm instance;
	private final ChoiceGroup boolChoice;
	private final ChoiceGroup sourceGroup;
	/**
	 * After rebuildFields exactly one of listFields and textInput is non-null: listFields in mode
	 * 0, textInput otherwise.
	 */
	private TextField[] listFields;
	private TextField textInput;
	private final Command saveCommand;
	private final Command cancelCommand;
	/**
	 * Command types, priorities, array sizes, indices and text field sizes used below come from
	 * this table, filled once by initConstants.
	 */
	private static int[] constantTable;
	private static String title;
	private static String boolGroupLabel;
	private static String listOptionTitle;
	private static String listOptionLabel;
	private static String sourceGroupLabel;
	private static String textOptionTitle;
	private static String textOptionLabel;
	private static String itemLabelPrefix;
	private static String textLabel;
	private static String saveLabel;
	private static String cancelLabel;
	private static String noSourceMessage;
	private static String emptyTextMessage;
	private static String appliedMessage;
	private static String constantData;
	static {
		initStrings();
		initConstants();
	}

	private InputSourceForm() {
		super(title);
		this.saveCommand = new Command(saveLabel, constantTable[0], constantTable[1]);
		this.cancelCommand = new Command(cancelLabel, constantTable[2], constantTable[3]);
		String[] boolOptions = new String[constantTable[3]];
		boolOptions[constantTable[4]] = listOptionTitle;
		boolOptions[constantTable[1]] = listOptionLabel;
		this.boolChoice = new ChoiceGroup(boolGroupLabel, constantTable[1], boolOptions,
				null);
		// The stored GameEngine.disabled flag decides which of the two options starts selected.
		this.boolChoice.setSelectedIndex(GameEngine.disabled ? constantTable[4] : constantTable[1], constantTable[1] != 0);
		this.append(this.boolChoice);
		String[] sourceOptions = new String[constantTable[3]];
		sourceOptions[constantTable[4]] = textOptionTitle;
		sourceOptions[constantTable[1]] = textOptionLabel;
		this.sourceGroup = new ChoiceGroup(sourceGroupLabel, constantTable[1], sourceOptions,
				null);
		// Stored mode 0 selects the first source option and any other stored mode selects the
		// second, so saving can only write back index 0 or that second index.
		this.sourceGroup.setSelectedIndex(GameEngine.inputSourceMode == 0 ? constantTable[4] : constantTable[1], constantTable[1] != 0);
		this.append(this.sourceGroup);
		// Must follow both appends, because rebuildFields keeps the first constantTable[3] items
		// and replaces everything after them.
		this.rebuildFields(GameEngine.inputSourceMode);
		this.addCommand(this.saveCommand);
		this.addCommand(this.cancelCommand);
		this.setCommandListener(this);
		this.setItemStateListener(this);
	}

	// Decodes an obfuscated string; the last two bytes hold a 16-bit checksum of the result.
	private static String decodeBytes(byte[] data) {
	if(opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;

		// Only the bytes before the final two are transformed; those two are read big-endian as
		// the expected value.
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			int v = (data[i]) & 0xFF;
			// Each byte is XORed with a position-dependent value and a key byte, then has another
			// key byte subtracted modulo 256.
			v ^= (i * 13) & 0xFF;
			v ^= (key[(i * 7 + 3) & 15]) & 0xFF;
			out[i] = (byte) ((v - (key[i & 15] & 0xFF)) & 0xFF);
		}
		int sum = 0;
		for (int i = 0; i < len; i++) {
			// Rolling value kept to 16 bits: for output bytes 65 and 66 the sum goes 65, then
			// 65*31+66 = 2081.
			sum = (sum * 31 + ((out[i]) & 0xFF)) & 0xFFFF;
		}
		int expected = (((data[len]) & 0xFF) << 8)
				| ((data[len + 1]) & 0xFF);
		// A mismatch or a failed UTF-8 conversion gives the empty string rather than an exception.
		if (sum != expected) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static void show() {
	if(opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;

		// A new form is built on each call, so it reflects the GameEngine values at that moment.
		instance = new InputSourceForm();
		Display.getDisplay(GameMidlet.instance).setCurrent(instance);
	}

	// Removes the mode-specific fields after the two choice groups and appends those of the given mode.
	private void rebuildFields(int mode) {
	if(opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;

		// Deletes from the end, so the kept choice groups never change position.
		while (this.size() > constantTable[3]) {
			this.delete(this.size() - constantTable[1]);
		}

		this.listFields = null;
		this.textInput = null;
		if (mode == 0) {
			this.listFields = new TextField[constantTable[5]];

			for (int i = constantTable[4]; i < constantTable[5]; i++) {
				// Positions past the end of the stored list get an empty field; stored entries
				// beyond constantTable[5] are not shown.
				String val = i < GameEngine.itemList.size() ? (String) GameEngine.itemList.elementAt(i) : "";
				// Field numbers in the labels start at constantTable[1] rather than at the array
				// index.
				this.listFields[i] = new TextField(itemLabelPrefix + (i + constantTable[1]) + ":", val, constantTable[6], constantTable[4]);
				this.append(this.listFields[i]);
			}
		} else {
			// Prefills from filterPlayer only when the saved mode is already constantTable[1];
			// switching from list mode shows an empty field even though filterPlayer may hold the
			// actor label.
			String val = GameEngine.filterPlayer != null && GameEngine.inputSourceMode == constantTable[1] ? GameEngine.filterPlayer : "";
			this.textInput = new TextField(textLabel, val, constantTable[6], constantTable[4]);
			this.append(this.textInput);
		}
	}

	private static void initStrings() {
		if(opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
	byte[] enc;
	enc = new byte[] {};
	title = decodeBytes(enc);
	enc = new byte[] {};
	saveLabel = decodeBytes(enc);
	enc = new byte[] {};
	cancelLabel = decodeBytes(enc);
	enc = new byte[] {};
	boolGroupLabel = decodeBytes(enc);
	enc = new byte[] {};
	listOptionTitle = decodeBytes(enc);
	enc = new byte[] {};
	listOptionLabel = decodeBytes(enc);
	enc = new byte[] {};
	sourceGroupLabel = decodeBytes(enc);
	enc = new byte[] {};
	textOptionTitle = decodeBytes(enc);
	enc = new byte[] {};
	textOptionLabel = decodeBytes(enc);
	enc = new byte[] {};
	itemLabelPrefix = decodeBytes(enc);
	enc = new byte[] {};
	textLabel = decodeBytes(enc);
	enc = new byte[] { (byte)(-32), 111, 112, (byte)(-30), (byte)(-53), 11, 71, (byte)(-83), 87, (byte)(-23), (byte)(-97), (byte)(-121), (byte)(-48), 10, (byte)(-61), (byte)(-42), (byte)(-21), 31, 0, 54, 3, 85, 84, (byte)(-34), (byte)(-26), 105, 78, (byte)(-91), 95 };
	noSourceMessage = decodeBytes(enc);
	enc = new byte[] {};
	emptyTextMessage = decodeBytes(enc);
	enc = new byte[] { 18, (byte)(-70), 21, (byte)(-82), (byte)(-53), 0, (byte)(-70), 106, 71, (byte)(-23), (byte)(-46), (byte)(-126), 126, 75, (byte)(-126), (byte)(-103), 30, (byte)(-65), (byte)(-107), 48, 123, (byte)(-97) };
	appliedMessage = decodeBytes(enc);
	enc = new byte[] {};
	constantData = decodeBytes(enc);
	}

	public final void itemStateChanged(Item item) {
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag = opaqueFlag;
		}

		if (item == this.sourceGroup) {
			// The selected index becomes the mode, so index 0 shows the list fields and any other
			// index the single text field; changes to boolChoice take effect only on save.
			this.rebuildFields(this.sourceGroup.getSelectedIndex());
		}
	}

	// Packs every four chars of the constant string into one int.
	private static void initConstants() {
		if(opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
		String data = constantData;
		// Integer division drops a trailing group of fewer than four chars.
		int ccount = data.length() / 4;
		constantTable = new int[ccount];
		for (int i = 0; i < ccount; i++) {
			// The first char lands in the top byte: chars 0, 0, 0, 5 give 5.
			constantTable[i] = (((data.charAt(i * 4)) << 24)
					| ((data.charAt(i * 4 + 1)) << 16)
					| ((data.charAt(i * 4 + 2)) << 8)
					| (data.charAt(i * 4 + 3)));
		}
	}

	@Override
	public final void commandAction(Command cmd, Displayable d) {
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag = opaqueFlag;
		}

		if (cmd == this.saveCommand) {
			// Selecting index 0 stores the low bit of constantTable[1], any other index the low
			// bit of constantTable[4].
			GameEngine.disabled = this.boolChoice.getSelectedIndex() == 0 ? (constantTable[1] & 1) != 0
					: (constantTable[4] & 1) != 0;
			// Both assignments happen before the checks below, so a rejected save still changes
			// GameEngine.disabled and inputSourceMode.
			GameEngine.inputSourceMode = this.sourceGroup.getSelectedIndex();
			String p;
			int i;
			if (GameEngine.inputSourceMode == 0) {
				Actor actor = Actor.getInstance();
				// List mode needs a current Actor with a label; without one a message is logged
				// and the form stays open.
				if (actor == null || actor.label == null) {
					GameEngine.logMessage(noSourceMessage);
					return;
				}

				GameEngine.filterPlayer = actor.label;
				GameEngine.itemList.removeAllElements();
				if (this.listFields != null) {
					// Blank fields are skipped, so entries typed only in fields 1 and 3 become
					// list positions 0 and 1.
					for (i = constantTable[4]; i < this.listFields.length; i++) {
						p = this.listFields[i].getString().trim();
						if (p.length() > 0) {
							GameEngine.itemList.addElement(p);
						}
					}
				}
			} else {
				// Text mode rejects a missing or whitespace-only entry; the trimmed text is stored
				// and the item list is emptied.
				if (this.textInput == null || this.textInput.getString().trim().length() == 0) {
					GameEngine.logMessage(emptyTextMessage);
					return;
				}

				GameEngine.filterPlayer = this.textInput.getString().trim();
				GameEngine.itemList.removeAllElements();
			}

			// Settings are saved before the cache is cleared and the confirmation logged.
			GameEngine.saveSettings2();
			GameEngine.clearCache();
			GameEngine.logMessage(appliedMessage);
		}

		// Reached on cancel and after a successful save; the early returns above skip it.
		instance = null;
		Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
	}
}
