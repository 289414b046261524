/*
 * Holds the game's settings in public static fields and offers an LCDUI form to edit them. A
 * static initializer decodes the form's strings and a packed integer table, then assigns defaults
 * from that table. loadSettings overwrites those defaults from a record-store entry and builds the
 * form instance that getInstance returns. When the save command fires, commandAction parses and
 * checks each field, copies the values back into the statics, and writes them under saveKey in the
 * same order loadSettings reads them. isListed tests a target string against the comma-separated
 * name setting.
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form implements CommandListener {
	/**
	 * True matches index 0 of choiceGroup; a save parses and stores xSetting and ySetting only
	 * while this is set.
	 */
	public static boolean enabledFlag;
	public static String name;
	public static int speedSetting;
	public static int sizeSetting;
	public static int delaySetting;
	public static int volumeSetting;
	public static int xSetting;
	public static int ySetting;
	public static int levelSetting;
	public static short shortSetting;
	public static boolean flagSelected;
	/**
	 * Set on save to the first value parsed from idList, or to numberTable[14] when the list
	 * yields no values; it is persisted but has no field of its own.
	 */
	private static int firstId;
	public static String idList;
	public static byte typeIndex;
	public static byte byteSetting;
	public static byte modeIndex;
	public static byte kindIndex;
	public static byte stateIndex;
	public static byte modeValue;
	public static boolean optionOne;
	public static boolean optionTwo;
	public static boolean optionThree;
	private final TextField levelField;
	private final TextField xField;
	private final TextField yField;
	private final TextField volumeField;
	private final TextField nameField;
	private final TextField sizeField;
	private final TextField speedField;
	private final TextField delayField;
	private final TextField idListField;
	private final TextField shortField;
	private final ChoiceGroup choiceGroup;
	private final ChoiceGroup modeGroup;
	private final ChoiceGroup typeGroup;
	private final ChoiceGroup kindGroup;
	private final ChoiceGroup optionGroup;
	private final ChoiceGroup stateGroup;
	private final TextField modeField;
	private final ChoiceGroup flagGroup;
	private final TextField byteField;
	/**
	 * Record-store name shared by saveRMS in commandAction and by loadRMS and deleteRMS in
	 * loadSettings.
	 */
	private static String saveKey;
	private static String formTitle;
	private final Command saveCommand;
	private static String countLabel;
	private static String choiceGroupLabel;
	private static String choiceItemZero;
	private static String choiceItemOne;
	private static String xLabel;
	private static String yLabel;
	private static String volumeLabel;
	private static String nameLabel;
	private static String sizeLabel;
	private static String speedLabel;
	private static String delayLabel;
	private static String idListLabel;
	private static String shortLabel;
	private static String modeGroupLabel;
	private static String modeItem0;
	private static String modeItem1;
	private static String modeItem2;
	private static String modeItem3;
	private static String modeItem4;
	private static String modeItem5;
	private static String typeGroupLabel;
	private static String choiceItemA;
	private static String choiceItemB;
	private static String choiceItemC;
	private static String kindGroupLabel;
	private static String optionGroupLabel;
	private static String optionItemA;
	private static String optionItemB;
	private static String optionItemC;
	private static String stateGroupLabel;
	private static String stateItemA;
	private static String stateItemB;
	private static String modeFieldLabel;
	private static String flagGroupLabel;
	private static String flagItem;
	private static String saveCommandLabel;
	private static String cancelCommandLabel;
	private static String errorTitle;
	private static String rangeErrorYMessage;
	private static String rangeErrorMessage;
	private static String parseErrorMessage;
	private static String invalidStateMessage;
	private static String reloadKey;
	private static String saveErrorMessage;
	private static String byteFieldLabel;
	private static String numberTableSource;
	/**
	 * Filled by initNumberTable; every list index, field size, constraint, choice type and default
	 * in this class is read from it, so it must exist before any of them is used.
	 */
	private static int[] numberTable;
	/**
	 * Replaced on each loadSettings call and null before the first, so getInstance returns null
	 * until then.
	 */
	private static SettingsForm2 instance;
	private static int opaqueFlag;

	/**
	 * Gives numberTable[0] != 0 when target or name is null, when name is blank, or when no entry
	 * matches. It gives numberTable[1] != 0 as soon as a trimmed entry equals target exactly, so a
	 * case difference or an inner space means no match.
	 */
	public static boolean isListed(String target) {
		if (opaqueFlag != opaqueFlag) {
			int ignored = opaqueFlag;
		}

		if (target != null && game3.SettingsForm2.name != null) {
			String trimmedName;
			if ((trimmedName = game3.SettingsForm2.name.trim()).length() == 0) {
				return numberTable[0] != 0;
			} else {
				String[] parts = GameLoop.splitString(trimmedName, ",");

				// The scan starts at index numberTable[0], not at 0, so entries before that index
				// are never compared.
				for (int i = numberTable[0]; i < parts.length; ++i) {
					String entry;
					if ((entry = parts[i].trim()).length() > 0 && entry.equals(target)) {
						return numberTable[1] != 0;
					}
				}

				return numberTable[0] != 0;
			}
		} else {
			return numberTable[0] != 0;
		}
	}

	/**
	 * Builds every item from the current static values, so loadSettings must have run its reads
	 * first. Each TextField takes (label, text, maxSize, constraints) and each ChoiceGroup takes
	 * (label, choiceType, items, images), all sizes and types coming from numberTable.
	 */
	private SettingsForm2() {
		super(formTitle);
		// byteField and levelField are built here but placed only by the insert calls after all
		// appends.
		this.byteField = new TextField(byteFieldLabel, String.valueOf(byteSetting), numberTable[2], numberTable[2]);
		this.levelField = new TextField(countLabel, String.valueOf(levelSetting), numberTable[2], numberTable[2]);
		String[] items = new String[numberTable[2]];
		items[numberTable[0]] = choiceItemZero;
		items[numberTable[1]] = choiceItemOne;
		this.choiceGroup = new ChoiceGroup(choiceGroupLabel, numberTable[1], items, null);
		this.append(this.choiceGroup);
		this.xField = new TextField(xLabel, String.valueOf(xSetting), numberTable[2], numberTable[2]);
		this.append(this.xField);
		this.yField = new TextField(yLabel, String.valueOf(ySetting), numberTable[2], numberTable[2]);
		this.append(this.yField);
		this.volumeField = new TextField(volumeLabel, String.valueOf(volumeSetting), numberTable[3], numberTable[2]);
		this.append(this.volumeField);
		this.nameField = new TextField(nameLabel, name, numberTable[4], numberTable[0]);
		this.append(this.nameField);
		this.sizeField = new TextField(sizeLabel, String.valueOf(sizeSetting), numberTable[5], numberTable[2]);
		this.append(this.sizeField);
		this.speedField = new TextField(speedLabel, String.valueOf(speedSetting), numberTable[5], numberTable[2]);
		this.append(this.speedField);
		this.delayField = new TextField(delayLabel, String.valueOf(delaySetting), numberTable[5], numberTable[2]);
		this.append(this.delayField);
		this.idListField = new TextField(idListLabel, idList, numberTable[6], numberTable[0]);
		this.append(this.idListField);
		this.shortField = new TextField(shortLabel, String.valueOf(shortSetting), numberTable[5], numberTable[2]);
		this.append(this.shortField);
		String itemB0;
		String itemC0;
		// The array length is numberTable[7], and slots numberTable[0], [1], [2], [5], [8] and [9]
		// receive the six mode labels.
		String[] items16 = new String[numberTable[7]];
		items16[numberTable[0]] = modeItem0;
		items16[numberTable[1]] = modeItem1;
		items16[numberTable[2]] = modeItem2;
		items16[numberTable[5]] = modeItem3;
		items16[numberTable[8]] = modeItem4;
		items16[numberTable[9]] = modeItem5;
		this.modeGroup = new ChoiceGroup(modeGroupLabel, numberTable[1], items16, null);
		this.append(this.modeGroup);
		String[] items3 = new String[numberTable[5]];
		items3[numberTable[0]] = choiceItemA;
		items3[numberTable[1]] = choiceItemB;
		items3[numberTable[2]] = choiceItemC;
		this.typeGroup = new ChoiceGroup(typeGroupLabel, numberTable[1], items3, null);
		this.append(this.typeGroup);
		// kindGroup lists choiceItemB before choiceItemA, the reverse of their order in typeGroup,
		// so the same label sits at different indices in the two groups.
		itemB0 = choiceItemB;
		itemC0 = choiceItemA;
		String[] items2 = new String[numberTable[2]];
		items2[numberTable[0]] = itemB0;
		items2[numberTable[1]] = itemC0;
		this.kindGroup = new ChoiceGroup(kindGroupLabel, numberTable[1], items2, null);
		this.append(this.kindGroup);
		String optA;
		String optB;
		String optC;
		String[] items5 = new String[numberTable[5]];
		optA = optionItemA;
		optB = optionItemB;
		optC = optionItemC;
		items5[numberTable[0]] = optA;
		items5[numberTable[1]] = optB;
		items5[numberTable[2]] = optC;
		// optionGroup uses choice type numberTable[2], and its three entries are read back one by
		// one with isSelected; the groups built with numberTable[1] are read with
		// getSelectedIndex.
		this.optionGroup = new ChoiceGroup(optionGroupLabel, numberTable[2], items5, null);
		this.append(this.optionGroup);
		String stateA = stateItemA;
		String stateB = stateItemB;
		String[] items4 = new String[numberTable[2]];
		items4[numberTable[0]] = stateA;
		items4[numberTable[1]] = stateB;
		this.stateGroup = new ChoiceGroup(stateGroupLabel, numberTable[1], items4, null);
		this.append(this.stateGroup);
		this.modeField = new TextField(modeFieldLabel, String.valueOf(modeValue), numberTable[1], numberTable[2]);
		this.append(this.modeField);
		itemB0 = flagItem;
		String[] flagItems = new String[numberTable[1]];
		flagItems[numberTable[0]] = itemB0;
		this.flagGroup = new ChoiceGroup(flagGroupLabel, numberTable[2], flagItems, null);
		// These inserts run after every append, so positions numberTable[10] and numberTable[11]
		// count items already in the form; changing the append order moves where these two fields
		// land.
		this.insert(numberTable[10], this.byteField);
		this.insert(numberTable[11], this.levelField);
		super.addCommand(this.saveCommand = new Command(saveCommandLabel, numberTable[8], numberTable[1]));
		super.addCommand(new Command(cancelCommandLabel, numberTable[5], numberTable[1]));
		super.setCommandListener(this);
		// enabledFlag true selects index numberTable[0], and commandAction treats selected index 0
		// as enabled.
		this.choiceGroup.setSelectedIndex(enabledFlag ? numberTable[0] : numberTable[1], numberTable[1] != 0);
		// Stored byte indices are passed straight to setSelectedIndex. An index outside a group's
		// range makes it throw, and since the constructor runs outside loadSettings' try block,
		// that exception reaches loadSettings' caller.
		this.modeGroup.setSelectedIndex(modeIndex, numberTable[1] != 0);
		this.typeGroup.setSelectedIndex(typeIndex, numberTable[1] != 0);
		this.kindGroup.setSelectedIndex(kindIndex, numberTable[1] != 0);
		this.stateGroup.setSelectedIndex(stateIndex, numberTable[1] != 0);
		this.flagGroup.setSelectedIndex(numberTable[0], flagSelected);
		this.optionGroup.setSelectedIndex(numberTable[0], optionOne);
		this.optionGroup.setSelectedIndex(numberTable[1], optionTwo);
		this.optionGroup.setSelectedIndex(numberTable[2], optionThree);
	}

	public static SettingsForm2 getInstance() {
		if (opaqueFlag != opaqueFlag) {
			int ignored = opaqueFlag;
		}

		return instance;
	}

	/**
	 * On the save command it parses every field, validates, stores and persists. Any failure shows
	 * an error Alert and returns without switching screens. A successful save and every other
	 * command end by showing GameCanvas.instance.
	 */
	@Override
	public final void commandAction(Command event, Displayable form) {
		if (opaqueFlag != opaqueFlag) {
			int ignored = opaqueFlag;
		}

		if (event == this.saveCommand) {
			try {
				// Selected index 0 gives enabledIndex = numberTable[1]; any other index gives
				// numberTable[0]. Bit 0 of that value becomes enabledFlag.
				int enabledIndex = this.choiceGroup.getSelectedIndex() == 0 ? numberTable[1] : numberTable[0];
				enabledFlag = (enabledIndex & 1) != 0;
				if (enabledIndex != 0) {
					int newX = Integer.parseInt(this.xField.getString());
					int newY = Integer.parseInt(this.yField.getString());
					// Both coordinates are parsed before either is checked. X must lie in
					// 0..numberTable[12] and Y in 0..numberTable[13], and the statics change only
					// when both pass.
					if (newX < 0 || newX > numberTable[12]) {
						Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, rangeErrorMessage, null, AlertType.ERROR));
						return;
					}

					if (newY < 0 || newY > numberTable[13]) {
						Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, rangeErrorYMessage, null, AlertType.ERROR));
						return;
					}

					game3.SettingsForm2.xSetting = newX;
					game3.SettingsForm2.ySetting = newY;
				}

				// From here, a NumberFormatException from any parse jumps to the outer catch.
				// Statics assigned before the failing field keep their new values even though
				// nothing is saved.
				game3.SettingsForm2.volumeSetting = Integer.parseInt(this.volumeField.getString());
				game3.SettingsForm2.shortSetting = Short.parseShort(this.shortField.getString());
				game3.SettingsForm2.modeIndex = (byte) this.modeGroup.getSelectedIndex();
				game3.SettingsForm2.typeIndex = (byte) this.typeGroup.getSelectedIndex();
				game3.SettingsForm2.byteSetting = Byte.parseByte(this.byteField.getString());
				game3.SettingsForm2.levelSetting = Integer.parseInt(this.levelField.getString());
				game3.SettingsForm2.name = this.nameField.getString().trim();
				game3.SettingsForm2.sizeSetting = Integer.parseInt(this.sizeField.getString());
				game3.SettingsForm2.speedSetting = Integer.parseInt(this.speedField.getString());
				game3.SettingsForm2.delaySetting = Integer.parseInt(this.delayField.getString());
				game3.SettingsForm2.idList = this.idListField.getString().trim();

				int[] parsedIds;
				try {
					// A bad id list gets its own message; idList has already been replaced by the
					// trimmed text at this point.
					parsedIds = SaveData.parseValues(idList);
				} catch (Exception parseError) {
					Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, parseErrorMessage, null, AlertType.ERROR));
					return;
				}

				game3.SettingsForm2.firstId = parsedIds.length > 0 ? parsedIds[numberTable[0]] : numberTable[14];
				// Runs after idList and firstId are updated but before the kind, state, flag, mode
				// and option values are copied from the form.
				AttackPlanner.refreshSettings();
				game3.SettingsForm2.kindIndex = (byte) this.kindGroup.getSelectedIndex();
				game3.SettingsForm2.stateIndex = (byte) this.stateGroup.getSelectedIndex();
				flagSelected = this.flagGroup.isSelected(numberTable[0]);
				game3.SettingsForm2.modeValue = Byte.parseByte(this.modeField.getString());
				optionOne = this.optionGroup.isSelected(numberTable[0]);
				optionTwo = this.optionGroup.isSelected(numberTable[1]);
				optionThree = this.optionGroup.isSelected(numberTable[2]);
				// This check runs after every static has been assigned, so a rejected sizeSetting
				// still leaves the new values in memory, unsaved.
				if (!GameState.isValidId(sizeSetting)) {
					Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, invalidStateMessage, null, AlertType.ERROR));
					return;
				}

				// Only the upper bound is applied: a typed value above numberTable[7] is stored as
				// numberTable[7].
				if (game3.SettingsForm2.modeValue > numberTable[7]) {
					game3.SettingsForm2.modeValue = (byte) numberTable[7];
				}

				// When the flag box is ticked and a handler exists, the handler's active flag is
				// set to numberTable[0] != 0.
				if (flagSelected && GameLoop.inputHandler != null) {
					GameLoop.inputHandler.active = numberTable[0] != 0;
				}

				// A zero size reaches this line only if GameState.isValidId(0) returned true
				// above; it is then replaced by numberTable[14].
				if (game3.SettingsForm2.sizeSetting == 0) {
					game3.SettingsForm2.sizeSetting = numberTable[14];
				}

				// A short value that passes neither id test is replaced by numberTable[14] rather
				// than rejected.
				if (!GameState.isAlternateId(shortSetting) && !GameState.isValidId(shortSetting)) {
					game3.SettingsForm2.shortSetting = (short) numberTable[14];
				}

				// Field order and types here must match loadSettings read for read. optionThree
				// and idList come last because loadSettings accepts a record that ends before
				// either of them.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);

				try {
					dos.writeUTF(name);
					dos.writeInt(sizeSetting);
					dos.writeInt(speedSetting);
					dos.writeInt(delaySetting);
					dos.writeInt(firstId);
					dos.writeInt(volumeSetting);
					dos.writeInt(xSetting);
					dos.writeInt(ySetting);
					dos.writeBoolean(enabledFlag);
					dos.writeShort(shortSetting);
					dos.writeByte(modeIndex);
					dos.writeByte(typeIndex);
					dos.writeByte(byteSetting);
					dos.writeByte(kindIndex);
					dos.writeInt(levelSetting);
					dos.writeByte(stateIndex);
					dos.writeBoolean(flagSelected);
					dos.writeByte(modeValue);
					dos.writeBoolean(optionOne);
					dos.writeBoolean(optionTwo);
					dos.writeBoolean(optionThree);
					dos.writeUTF(idList);
					// The record is stored first; dayStamp is reset and reloadKey is logged only
					// if saveRMS returned without throwing.
					RMS.saveRMS(saveKey, bos.toByteArray());
					GameLoop.dayStamp = numberTable[14];
					GameLoop.logMessage(reloadKey);
					dos.flush();
					bos.flush();
				} catch (Exception saveError) {
					Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, saveErrorMessage, null, AlertType.ERROR));
					return;
				} finally {
					// Close failures are ignored, so they cannot replace the outcome of the save.
					try {
						bos.close();
						dos.close();
					} catch (IOException closeError) {
						;
					}

				}
			} catch (Exception e) {
				Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, saveErrorMessage, null, AlertType.ERROR));
				return;
			}
		}

		// Reached by any command other than save, and by a save that passed every check.
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
	}

	// Decodes an obfuscated string; returns "" when the trailing checksum does not match.
	private static String decodeString(byte[] data) {
		if (opaqueFlag != opaqueFlag) {
			int ignored = opaqueFlag;
		}

		// The last two bytes of data hold a big-endian 16-bit checksum; all bytes before them are
		// the encoded content.
		int dataLen = data.length;
		int contentLen = dataLen - 2;
		byte[] decoded = new byte[contentLen];
		byte[] key = new byte[]{};

		// For content byte i, the result is (byte ^ (i*13 & 255) ^ key[(3 + 7i) % 16]) minus key[i
		// % 16], taken modulo 256.
		for (int i = 0; i < contentLen; ++i) {
			int a = data[i] & 255;
			int idx3 = key[(3 + i * 7) % 16] & 255;
			int b = a ^ (i * 13 & 255) ^ idx3;
			int idx1 = key[i % 16] & 255;
			decoded[i] = (byte) (b - idx1 & 255);
		}

		int hashSum = 0;

		int hi;
		for (hi = 0; hi < contentLen; ++hi) {
			int val = decoded[hi] & 255;
			// The hash is h = h*31 + byte, kept to 16 bits. For decoded bytes {1, 2}: 0*31+1 = 1,
			// then 1*31+2 = 33, so the trailing bytes must be 0 and 33.
			hashSum = hashSum * 31 + val & '\uffff';
		}

		hi = data[contentLen] & 255;
		int lo = data[contentLen + 1] & 255;
		int expected = hi << 8 | lo;
		if (hashSum != expected) {
			return "";
		} else {
			try {
				// Content whose checksum matches but cannot be decoded as UTF-8 also yields an
				// empty string.
				return new String(decoded, 0, contentLen, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	// Packs every four characters of the source string into one int.
	private static void initNumberTable() {
		if (opaqueFlag != opaqueFlag) {
			int ignored = opaqueFlag;
		}

		// Reads numberTableSource, so initStrings must run first; the static initializer keeps
		// that order.
		String src = numberTableSource;
		// Trailing characters that do not fill a group of four are dropped: a 10-character source
		// gives 2 entries.
		int count = src.length() / 4;
		numberTable = new int[count];

		for (int i = 0; i < count; ++i) {
			int b1 = src.charAt(i * 4);
			int b2 = src.charAt(i * 4 + 1);
			int b3 = src.charAt(i * 4 + 2);
			int b4 = src.charAt(i * 4 + 3);
			// The first character of each group is the most significant: char codes 0, 0, 1, 2
			// give 1<<8 | 2 = 258.
			numberTable[i] = b1 << 24 | b2 << 16 | b3 << 8 | b4;
		}

	}

	/**
	 * With no stored record, the statics keep their static-initializer defaults. Either way, a new
	 * form is built from the current values.
	 */
	public static void loadSettings() {
		if (opaqueFlag != opaqueFlag) {
			int ignored = opaqueFlag;
		}

		byte[] data;
		if ((data = RMS.loadRMS(saveKey)) != null) {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);

			try {
				name = dis.readUTF();
				sizeSetting = dis.readInt();
				speedSetting = dis.readInt();
				delaySetting = dis.readInt();
				firstId = dis.readInt();
				volumeSetting = dis.readInt();
				xSetting = dis.readInt();
				ySetting = dis.readInt();
				enabledFlag = dis.readBoolean();
				shortSetting = dis.readShort();
				modeIndex = dis.readByte();
				typeIndex = dis.readByte();
				byteSetting = dis.readByte();
				kindIndex = dis.readByte();
				levelSetting = dis.readInt();
				stateIndex = dis.readByte();
				flagSelected = dis.readBoolean();
				modeValue = dis.readByte();
				optionOne = dis.readBoolean();
				optionTwo = dis.readBoolean();

				// A record that ends before optionThree sets it to numberTable[0] != 0; an EOF at
				// this point is not an error.
				try {
					optionThree = dis.readBoolean();
				} catch (EOFException eof) {
					optionThree = numberTable[0] != 0;
				}

				try {
					idList = dis.readUTF();
				} catch (EOFException eof) {
					// A record without idList falls back to the text of firstId, so firstId 7
					// gives idList "7".
					idList = String.valueOf(firstId);
				}
			} catch (Exception e) {
				// Any other read failure deletes the stored record. Fields read before the failure
				// keep their loaded values, and the rest keep their defaults.
				RMS.deleteRMS(saveKey);
			} finally {
				try {
					dis.close();
					bis.close();
				} catch (IOException closeError) {
					;
				}

			}
		}

		// Runs whether or not loading succeeded, replacing any earlier instance.
		instance = new SettingsForm2();
	}

	/**
	 * Fills every label, message, key and the numberTableSource string used by initNumberTable.
	 * Each decodeString call returns an empty string when its checksum does not match.
	 */
	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) {
			int ignored = opaqueFlag;
		}

		saveKey = decodeString(new byte[]{});
		formTitle = decodeString(new byte[]{});
		byteFieldLabel = decodeString(new byte[]{});
		countLabel = decodeString(new byte[]{-65, -22, 46, -62, -107, -91, 0, -105, 70, 90, 112, -116, 59, 44, 22, -92, -25, 77, 29, 27, -83, 52, 10, 61, -39, -5, 63, 8, -12, 16, 92, -30});
		choiceGroupLabel = decodeString(new byte[]{});
		choiceItemZero = decodeString(new byte[]{});
		choiceItemOne = decodeString(new byte[]{});
		xLabel = decodeString(new byte[]{});
		yLabel = decodeString(new byte[]{});
		volumeLabel = decodeString(new byte[]{});
		nameLabel = decodeString(new byte[]{});
		sizeLabel = decodeString(new byte[]{});
		speedLabel = decodeString(new byte[]{});
		delayLabel = decodeString(new byte[]{});
		idListLabel = decodeString(new byte[]{});
		shortLabel = decodeString(new byte[]{});
		modeGroupLabel = decodeString(new byte[]{});
		modeItem0 = decodeString(new byte[]{});
		modeItem1 = decodeString(new byte[]{});
		modeItem2 = decodeString(new byte[]{});
		modeItem3 = decodeString(new byte[]{});
		modeItem4 = decodeString(new byte[]{});
		modeItem5 = decodeString(new byte[]{});
		typeGroupLabel = decodeString(new byte[]{});
		choiceItemA = decodeString(new byte[]{});
		choiceItemB = decodeString(new byte[]{});
		choiceItemC = decodeString(new byte[]{});
		kindGroupLabel = decodeString(new byte[]{});
		optionGroupLabel = decodeString(new byte[]{});
		optionItemA = decodeString(new byte[]{});
		optionItemB = decodeString(new byte[]{});
		optionItemC = decodeString(new byte[]{});
		stateGroupLabel = decodeString(new byte[]{});
		stateItemA = decodeString(new byte[]{});
		stateItemB = decodeString(new byte[]{});
		modeFieldLabel = decodeString(new byte[]{});
		flagGroupLabel = decodeString(new byte[]{});
		flagItem = decodeString(new byte[]{});
		saveCommandLabel = decodeString(new byte[]{});
		cancelCommandLabel = decodeString(new byte[]{});
		errorTitle = decodeString(new byte[]{});
		rangeErrorYMessage = decodeString(new byte[]{});
		rangeErrorMessage = decodeString(new byte[]{});
		parseErrorMessage = decodeString(new byte[]{});
		invalidStateMessage = decodeString(new byte[]{});
		reloadKey = decodeString(new byte[]{});
		saveErrorMessage = decodeString(new byte[]{});
		numberTableSource = decodeString(new byte[]{114, 2, -51, 7, 10, -123, -52, -25, -87, -32, -49, 18, 91, -32, -71, -115, -94, -46, 61, -109, 58, -43, -100, -103, -7, -48, 31, -4, -85, 48, -119, -39, -46, -94, 109, -21, -22, 37, 108, 75, -55, -128, 111, -120, -5, 0, 89, -48, 2, 114, 93, -50, -102, 117, 60, -79, -44, -73, -6, 47, 14, -109, 84, 54, 50, 66, -115, 15, 74, 69, 12, -36, 105, 32, -118, 19, -13, -96, -7, 71, 107, 76, -21});
	}

	static {
		// Strings must be decoded before numberTable is packed, and numberTable must exist before
		// any default below reads from it.
		initStrings();
		initNumberTable();
		enabledFlag = numberTable[0] != 0;
		name = "";
		sizeSetting = numberTable[15];
		speedSetting = numberTable[16];
		delaySetting = numberTable[14];
		firstId = numberTable[14];
		// The default id list is a literal, unlike the table-driven defaults around it, and is the
		// only default that does not depend on numberTable.
		idList = "-1";
		volumeSetting = numberTable[17];
		xSetting = numberTable[14];
		ySetting = numberTable[14];
		shortSetting = (short) numberTable[14];
		typeIndex = (byte) numberTable[0];
		byteSetting = (byte) numberTable[9];
		levelSetting = numberTable[18];
		modeIndex = (byte) numberTable[2];
		kindIndex = (byte) numberTable[1];
		stateIndex = (byte) numberTable[0];
		flagSelected = numberTable[0] != 0;
		modeValue = (byte) numberTable[0];
		optionOne = numberTable[0] != 0;
		optionTwo = numberTable[1] != 0;
		optionThree = numberTable[0] != 0;
	}
}
