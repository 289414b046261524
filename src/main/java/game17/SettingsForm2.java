/*
 * Holds the game's settings as static fields that other code reads directly, shows them in one
 * LCDUI form, and keeps them in a single RMS record. The static block decodes the labels and a
 * constant table, then sets the defaults. loadSettingsFromRMS replaces those defaults with the
 * saved record, if there is one, and only then builds the form, so getInstance returns null until
 * it has run. On the save command, commandAction reads and checks the form fields, copies them
 * into the statics, writes them in a fixed binary order and returns to MainMenu; a failure shows
 * an error alert instead. isListed matches a name against the comma-separated nameList.
 */
package game17;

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
	public static boolean rangeEnabled;

	/**
	 * Comma-separated names checked by isListed; stored trimmed on save.
	 */
	public static String nameList;

	public static int primaryId;

	public static int secondaryId;

	public static int tertiaryId;

	/**
	 * First id parsed from idListText on save, or numbers[14] when the list is empty. It is kept
	 * in the record and becomes the list text when a record has no stored list string.
	 */
	private static int firstListedId;

	/**
	 * Id list text exactly as typed, trimmed; a save only goes through when IdParser.parse accepts
	 * it.
	 */
	public static String idListText;

	public static int interval;

	public static int rangeStart;

	public static int rangeEnd;

	public static short targetId;

	public static byte typeIndex;

	public static byte repeatCount;

	public static int delay;

	public static byte modeIndex;

	public static byte orderIndex;

	public static byte sideIndex;

	public static boolean singleOption;

	public static byte level;

	public static boolean firstOption;

	public static boolean secondOption;

	public static boolean thirdOption;

	/**
	 * The single form, built only by loadSettingsFromRMS.
	 */
	private static SettingsForm2 instance;

	private static int guard;

	/**
	 * Unpacked by initNumbers. Every index used in this class must be below its length, which is
	 * the decoded string length divided by four.
	 */
	private static int[] numbers;

	private static String encodedNumbers;

	/**
	 * Name of the RMS record used by both save and load.
	 */
	private static String recordKey;

	private static String formTitle;

	private static String repeatCountLabel;

	private static String delayLabel;

	private static String rangeLabel;

	private static String rangeOnItem;

	private static String rangeOffItem;

	private static String rangeStartLabel;

	private static String rangeEndLabel;

	private static String intervalLabel;

	private static String nameListLabel;

	private static String primaryIdLabel;

	private static String secondaryIdLabel;

	private static String tertiaryIdLabel;

	private static String idListLabel;

	private static String targetIdLabel;

	private static String modeLabel;

	private static String modeItem0;

	private static String modeItem1;

	private static String modeItem2;

	private static String modeItem3;

	private static String modeItem4;

	private static String modeItem5;

	private static String typeLabel;

	private static String typeItem0;

	private static String typeItem1;

	private static String typeItem2;

	private static String orderLabel;

	private static String optionsLabel;

	private static String optionItem0;

	private static String optionItem1;

	private static String optionItem2;

	private static String sideLabel;

	private static String sideItem0;

	private static String sideItem1;

	private static String levelLabel;

	private static String singleOptionLabel;

	private static String singleOptionItem;

	private static String saveLabel;

	private static String backLabel;

	private static String alertTitle;

	private static String rangeEndError;

	private static String rangeStartError;

	private static String idListError;

	private static String invalidIdError;

	private static String savedMessage;

	private static String errorMessage;

	/**
	 * Instance initializers run after super(formTitle), and by then the static block has filled
	 * numbers and repeatCountLabel. The field is inserted into the form later rather than
	 * appended.
	 */
	private final TextField repeatCountField = new TextField(repeatCountLabel, String.valueOf(repeatCount), numbers[2], numbers[2]);

	private final TextField delayField;

	private final ChoiceGroup rangeGroup;

	private final TextField rangeStartField;

	private final TextField rangeEndField;

	private final TextField intervalField;

	private final TextField nameListField;

	private final TextField primaryIdField;

	private final TextField secondaryIdField;

	private final TextField tertiaryIdField;

	private final TextField idListField;

	private final TextField targetIdField;

	private final ChoiceGroup modeGroup;

	private final ChoiceGroup typeGroup;

	private final ChoiceGroup orderGroup;

	private final ChoiceGroup optionsGroup;

	private final ChoiceGroup sideGroup;

	private final TextField levelField;

	private final ChoiceGroup singleOptionGroup;

	private final Command saveCommand;

	static {
		// initStrings must come first: initNumbers unpacks encodedNumbers, which initStrings sets,
		// and every default below indexes numbers.
		initStrings();
		initNumbers();
		rangeEnabled = numbers[0] != 0;
		nameList = "";
		primaryId = numbers[15];
		secondaryId = numbers[16];
		tertiaryId = numbers[14];
		firstListedId = numbers[14];
		// This default text is not run through IdParser here; it is parsed only when the user
		// saves.
		idListText = "-1";
		interval = numbers[17];
		rangeStart = numbers[14];
		rangeEnd = numbers[14];
		targetId = (short) numbers[14];
		typeIndex = (byte) numbers[0];
		repeatCount = (byte) numbers[9];
		delay = numbers[18];
		modeIndex = (byte) numbers[2];
		orderIndex = (byte) numbers[1];
		sideIndex = (byte) numbers[0];
		singleOption = numbers[0] != 0;
		level = (byte) numbers[0];
		firstOption = numbers[0] != 0;
		secondOption = numbers[1] != 0;
		thirdOption = numbers[0] != 0;
	}

	/**
	 * Builds every item from the current statics, so the form shows whatever loadSettingsFromRMS
	 * left there. Text fields get the values as strings, and choice selections are applied at the
	 * end, once all groups exist.
	 */
	private SettingsForm2() {
		super(formTitle);
		delayField = new TextField(delayLabel, String.valueOf(delay), numbers[2], numbers[2]);
		String[] rangeItems = new String[numbers[2]];
		rangeItems[numbers[0]] = rangeOnItem;
		rangeItems[numbers[1]] = rangeOffItem;
		append(rangeGroup = new ChoiceGroup(rangeLabel, numbers[1], rangeItems, null));
		append(rangeStartField = new TextField(rangeStartLabel, String.valueOf(rangeStart), numbers[2], numbers[2]));
		append(rangeEndField = new TextField(rangeEndLabel, String.valueOf(rangeEnd), numbers[2], numbers[2]));
		append(intervalField = new TextField(intervalLabel, String.valueOf(interval), numbers[3], numbers[2]));
		append(nameListField = new TextField(nameListLabel, nameList, numbers[4], numbers[0]));
		append(primaryIdField = new TextField(primaryIdLabel, String.valueOf(primaryId), numbers[5], numbers[2]));
		append(secondaryIdField = new TextField(secondaryIdLabel, String.valueOf(secondaryId), numbers[5], numbers[2]));
		append(tertiaryIdField = new TextField(tertiaryIdLabel, String.valueOf(tertiaryId), numbers[5], numbers[2]));
		append(idListField = new TextField(idListLabel, idListText, numbers[6], numbers[0]));
		append(targetIdField = new TextField(targetIdLabel, String.valueOf(targetId), numbers[5], numbers[2]));
		String[] modeItems = new String[numbers[7]];
		modeItems[numbers[0]] = modeItem0;
		modeItems[numbers[1]] = modeItem1;
		modeItems[numbers[2]] = modeItem2;
		modeItems[numbers[5]] = modeItem3;
		modeItems[numbers[8]] = modeItem4;
		modeItems[numbers[9]] = modeItem5;
		append(modeGroup = new ChoiceGroup(modeLabel, numbers[1], modeItems, null));
		String[] typeItems = new String[numbers[5]];
		typeItems[numbers[0]] = typeItem0;
		typeItems[numbers[1]] = typeItem1;
		typeItems[numbers[2]] = typeItem2;
		append(typeGroup = new ChoiceGroup(typeLabel, numbers[1], typeItems, null));
		String[] orderItems = new String[numbers[2]];
		// The order choice reuses the two type labels in swapped order, typeItem1 first.
		orderItems[numbers[0]] = typeItem1;
		orderItems[numbers[1]] = typeItem0;
		append(orderGroup = new ChoiceGroup(orderLabel, numbers[1], orderItems, null));
		String[] optionItems = new String[numbers[5]];
		optionItems[numbers[0]] = optionItem0;
		optionItems[numbers[1]] = optionItem1;
		optionItems[numbers[2]] = optionItem2;
		append(optionsGroup = new ChoiceGroup(optionsLabel, numbers[2], optionItems, null));
		String[] sideItems = new String[numbers[2]];
		sideItems[numbers[0]] = sideItem0;
		sideItems[numbers[1]] = sideItem1;
		append(sideGroup = new ChoiceGroup(sideLabel, numbers[1], sideItems, null));
		append(levelField = new TextField(levelLabel, String.valueOf(level), numbers[1], numbers[2]));
		String[] singleOptionItems = new String[numbers[1]];
		singleOptionItems[numbers[0]] = singleOptionItem;
		// Created but never appended to the form
		singleOptionGroup = new ChoiceGroup(singleOptionLabel, numbers[2], singleOptionItems, null);
		// These two fields are inserted at fixed positions after all other items are appended.
		// Form.insert needs each position to be no greater than the current item count.
		super.insert(numbers[10], repeatCountField);
		super.insert(numbers[11], delayField);
		// The save command is kept in a field so commandAction can compare it by identity. The
		// back command is not kept, so any other command just returns to MainMenu.
		super.addCommand(saveCommand = new Command(saveLabel, numbers[8], numbers[1]));
		super.addCommand(new Command(backLabel, numbers[5], numbers[1]));
		super.setCommandListener(this);
		rangeGroup.setSelectedIndex(rangeEnabled ? numbers[0] : numbers[1], numbers[1] != 0);
		modeGroup.setSelectedIndex(modeIndex, numbers[1] != 0);
		typeGroup.setSelectedIndex(typeIndex, numbers[1] != 0);
		orderGroup.setSelectedIndex(orderIndex, numbers[1] != 0);
		sideGroup.setSelectedIndex(sideIndex, numbers[1] != 0);
		singleOptionGroup.setSelectedIndex(numbers[0], singleOption);
		optionsGroup.setSelectedIndex(numbers[0], firstOption);
		optionsGroup.setSelectedIndex(numbers[1], secondOption);
		optionsGroup.setSelectedIndex(numbers[2], thirdOption);
	}

	public static SettingsForm2 getInstance() {
		if (guard != guard) {
			int i = guard;
		}
		return instance;
	}

	/**
	 * Any command other than saveCommand skips straight to showing MainMenu. For save, each early
	 * return leaves the error alert on screen and skips both the record write and the return to
	 * MainMenu.
	 */
	@Override
	public final void commandAction(Command command, Displayable displayable) {
		if (guard != guard) {
			int i = guard;
		}
		if (command == saveCommand) {
			try {
				// Index 0 maps to numbers[1] and any other index to numbers[0]. rangeEnabled takes
				// the low bit of that value, and the bounds are parsed only when the value is
				// nonzero.
				int rangeChoice = rangeGroup.getSelectedIndex() == 0 ? numbers[1] : numbers[0];
				rangeEnabled = (rangeChoice & 1) != 0;
				if (rangeChoice != 0) {
					// parseInt throws on blank or non-numeric text, and the outer catch turns that
					// into the generic error alert. A save with the range disabled keeps the
					// previous rangeStart and rangeEnd.
					int start = Integer.parseInt(rangeStartField.getString());
					int end = Integer.parseInt(rangeEndField.getString());
					// Both bounds are inclusive: start must lie in 0..numbers[12] and end in
					// 0..numbers[13]. The two are never compared with each other.
					if (start < 0 || start > numbers[12]) {
						Display.getDisplay(GameMidlet.instance)
								.setCurrent(new Alert(alertTitle, rangeStartError, null, AlertType.ERROR));
						return;
					}
					if (end < 0 || end > numbers[13]) {
						Display.getDisplay(GameMidlet.instance)
								.setCurrent(new Alert(alertTitle, rangeEndError, null, AlertType.ERROR));
						return;
					}
					// Both are assigned only after both checks pass, so a rejected range leaves
					// the old bounds, though rangeEnabled has already been changed above.
					rangeStart = start;
					rangeEnd = end;
				}
				interval = Integer.parseInt(intervalField.getString());
				targetId = Short.parseShort(targetIdField.getString());
				modeIndex = (byte) modeGroup.getSelectedIndex();
				typeIndex = (byte) typeGroup.getSelectedIndex();
				// Byte.parseByte rejects text outside -128..127, as Short.parseShort above rejects
				// text outside -32768..32767; either case ends in the generic error alert.
				repeatCount = Byte.parseByte(repeatCountField.getString());
				delay = Integer.parseInt(delayField.getString());
				nameList = nameListField.getString().trim();
				primaryId = Integer.parseInt(primaryIdField.getString());
				secondaryId = Integer.parseInt(secondaryIdField.getString());
				tertiaryId = Integer.parseInt(tertiaryIdField.getString());
				idListText = idListField.getString().trim();
				int[] ids;
				// A bad list gets its own alert, separate from the generic one.
				try {
					ids = IdParser.parse(idListText);
				} catch (Exception e) {
					Display.getDisplay(GameMidlet.instance)
							.setCurrent(new Alert(alertTitle, idListError, null, AlertType.ERROR));
					return;
				}
				// Only the first parsed id is kept as a number.
				firstListedId = ids.length > 0 ? ids[numbers[0]] : numbers[14];
				// At this call the ids, interval, mode, type, repeat count and delay already hold
				// their new values, while order, side, level and the options still hold their old
				// ones.
				GameState.refresh();
				orderIndex = (byte) orderGroup.getSelectedIndex();
				sideIndex = (byte) sideGroup.getSelectedIndex();
				singleOption = singleOptionGroup.isSelected(numbers[0]);
				level = Byte.parseByte(levelField.getString());
				firstOption = optionsGroup.isSelected(numbers[0]);
				secondOption = optionsGroup.isSelected(numbers[1]);
				thirdOption = optionsGroup.isSelected(numbers[2]);
				// By this point most statics have been updated; on rejection they keep those
				// values in memory, but nothing is written. A zero primaryId reaches the
				// replacement below only if isValid accepts zero.
				if (!IdChecks.isValid(primaryId)) {
					Display.getDisplay(GameMidlet.instance)
							.setCurrent(new Alert(alertTitle, invalidIdError, null, AlertType.ERROR));
					return;
				}
				// This is only an upper cap: a level above numbers[7] becomes numbers[7], while
				// lower values, negatives included, pass unchanged.
				if (level > numbers[7]) {
					level = (byte) numbers[7];
				}
				if (singleOption && Game.current != null) {
					Game.current.enabled = numbers[0] != 0;
				}
				if (primaryId == 0) {
					primaryId = numbers[14];
				}
				// An unaccepted targetId falls back to numbers[14] instead of blocking the save.
				if (!IdChecks.isSpecial(targetId) && !IdChecks.isValid(targetId)) {
					targetId = (short) numbers[14];
				}
				// The write order here is the record layout and must match loadSettingsFromRMS
				// field for field. New fields belong after idListText, so records that lack them
				// still load through the EOF fallbacks there.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				try {
					dos.writeUTF(nameList);
					dos.writeInt(primaryId);
					dos.writeInt(secondaryId);
					dos.writeInt(tertiaryId);
					dos.writeInt(firstListedId);
					dos.writeInt(interval);
					dos.writeInt(rangeStart);
					dos.writeInt(rangeEnd);
					dos.writeBoolean(rangeEnabled);
					dos.writeShort(targetId);
					dos.writeByte(modeIndex);
					dos.writeByte(typeIndex);
					dos.writeByte(repeatCount);
					dos.writeByte(orderIndex);
					dos.writeInt(delay);
					dos.writeByte(sideIndex);
					dos.writeBoolean(singleOption);
					dos.writeByte(level);
					dos.writeBoolean(firstOption);
					dos.writeBoolean(secondOption);
					dos.writeBoolean(thirdOption);
					dos.writeUTF(idListText);
					// The record is stored before the counter reset and the message. If saveRMS
					// throws, the catch shows the error alert and leaves both of those untouched.
					RMS.saveRMS(recordKey, bos.toByteArray());
					Game.counter = numbers[14];
					Game.showMessage(savedMessage);
					dos.flush();
					bos.flush();
				} catch (Exception e) {
					Display.getDisplay(GameMidlet.instance)
							.setCurrent(new Alert(alertTitle, errorMessage, null, AlertType.ERROR));
					return;
				} finally {
					// Both streams wrap byte arrays, so a failure while closing is ignored.
					try {
						bos.close();
						dos.close();
					} catch (IOException e) {
					}
				}
			} catch (Exception e) {
				Display.getDisplay(GameMidlet.instance)
						.setCurrent(new Alert(alertTitle, errorMessage, null, AlertType.ERROR));
				return;
			}
		}
		// Reached after a successful save or for any other command.
		Display.getDisplay(GameMidlet.instance).setCurrent(MainMenu.instance);
	}

	// Decodes an obfuscated string whose last two bytes hold a 16-bit checksum
	private static String decode(byte[] data) {
		if (guard != guard) {
			int i = guard;
		}
		int length = data.length - 2;
		byte[] plain = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++) {
			// Each output byte XORs the input byte with the low byte of i*13 and with a key byte
			// chosen by (i*7+3)&15, then subtracts a key byte chosen by i&15, keeping 8 bits. The
			// key is therefore indexed modulo 16.
			plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
					& 0xff);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			// Rolling hash h = h*31 + byte, cut to 16 bits at each step. For payload bytes 1 and 2
			// it gives 1, then 1*31+2 = 33.
			checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
		}
		// The stored value is read big-endian from the two trailing bytes. A mismatch returns an
		// empty string instead of throwing, so the caller gets "" for a corrupt entry.
		if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
			return "";
		}
		try {
			// An unsupported encoding also yields "".
			return new String(plain, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Unpacks the constant table: every four chars form one int
	private static void initNumbers() {
		if (guard != guard) {
			int i = guard;
		}
		String s = encodedNumbers;
		// Trailing chars that do not fill a group of four are ignored.
		int count = s.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; i++) {
			numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}

	/**
	 * Loads the saved record into the statics, then builds the form in every case, whether or not
	 * a record exists and whether or not reading it succeeds.
	 */
	public static void loadSettingsFromRMS() {
		if (guard != guard) {
			int i = guard;
		}
		byte[] bytes = RMS.loadRMS(recordKey);
		// A null result keeps the defaults from the static block.
		if (bytes != null) {
			ByteArrayInputStream is = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(is);
			try {
				// The read order mirrors the write order in commandAction exactly.
				nameList = dis.readUTF();
				primaryId = dis.readInt();
				secondaryId = dis.readInt();
				tertiaryId = dis.readInt();
				firstListedId = dis.readInt();
				interval = dis.readInt();
				rangeStart = dis.readInt();
				rangeEnd = dis.readInt();
				rangeEnabled = dis.readBoolean();
				targetId = dis.readShort();
				modeIndex = dis.readByte();
				typeIndex = dis.readByte();
				repeatCount = dis.readByte();
				orderIndex = dis.readByte();
				delay = dis.readInt();
				sideIndex = dis.readByte();
				singleOption = dis.readBoolean();
				level = dis.readByte();
				firstOption = dis.readBoolean();
				secondOption = dis.readBoolean();
				// Older records end before these fields
				try {
					thirdOption = dis.readBoolean();
				} catch (EOFException e) {
					// Falls back to the same default the static block uses.
					thirdOption = numbers[0] != 0;
				}
				try {
					idListText = dis.readUTF();
				} catch (EOFException e) {
					// The single stored firstListedId becomes the list text.
					idListText = String.valueOf(firstListedId);
				}
			} catch (Exception e) {
				// Any other failure deletes the record. Statics read before the failure keep their
				// new values, the rest keep what they held before, and the form is still built
				// below.
				RMS.deleteRMS(recordKey);
			} finally {
				try {
					dis.close();
					is.close();
				} catch (IOException e) {
				}
			}
		}
		instance = new SettingsForm2();
	}

	/**
	 * Matching is exact and case-sensitive against each trimmed, non-empty entry that Game.split
	 * returns for the comma separator. A null argument, a null or blank nameList, or no match
	 * returns numbers[0] != 0; a match returns numbers[1] != 0.
	 */
	public static boolean isListed(String s) {
		if (guard != guard) {
			int i = guard;
		}
		if (s != null && nameList != null) {
			String list;
			if ((list = nameList.trim()).length() == 0) {
				return numbers[0] != 0;
			}
			String[] entries = Game.split(list, ",");
			for (int i = numbers[0]; i < entries.length; i++) {
				String entry;
				if ((entry = entries[i].trim()).length() > 0 && entry.equals(s)) {
					return numbers[1] != 0;
				}
			}
			return numbers[0] != 0;
		}
		return numbers[0] != 0;
	}

	/**
	 * Fills every label and message through decode, so a checksum mismatch leaves that text empty
	 * instead of stopping class loading.
	 */
	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		recordKey = decode(new byte[]{});
		formTitle = decode(new byte[]{});
		repeatCountLabel = decode(new byte[]{});
		delayLabel = decode(new byte[]{-65, -22, 46, -62, -107, -91, 0, -105, 70, 90, 112, -116, 59, 44, 22, -92, -25, 77,
				29, 27, -83, 52, 10, 61, -39, -5, 63, 8, -12, 16, 92, -30});
		rangeLabel = decode(new byte[]{});
		rangeOnItem = decode(new byte[]{});
		rangeOffItem = decode(new byte[]{});
		rangeStartLabel = decode(new byte[]{});
		rangeEndLabel = decode(new byte[]{});
		intervalLabel = decode(new byte[]{});
		nameListLabel = decode(new byte[]{});
		primaryIdLabel = decode(new byte[]{});
		secondaryIdLabel = decode(new byte[]{});
		tertiaryIdLabel = decode(new byte[]{});
		idListLabel = decode(new byte[]{});
		targetIdLabel = decode(new byte[]{});
		modeLabel = decode(new byte[]{});
		modeItem0 = decode(new byte[]{});
		modeItem1 = decode(new byte[]{});
		modeItem2 = decode(new byte[]{});
		modeItem3 = decode(new byte[]{});
		modeItem4 = decode(new byte[]{});
		modeItem5 = decode(new byte[]{});
		typeLabel = decode(new byte[]{});
		typeItem0 = decode(new byte[]{});
		typeItem1 = decode(new byte[]{});
		typeItem2 = decode(new byte[]{});
		orderLabel = decode(new byte[]{});
		optionsLabel = decode(new byte[]{});
		optionItem0 = decode(new byte[]{});
		optionItem1 = decode(new byte[]{});
		optionItem2 = decode(new byte[]{});
		sideLabel = decode(new byte[]{});
		sideItem0 = decode(new byte[]{});
		sideItem1 = decode(new byte[]{});
		levelLabel = decode(new byte[]{});
		singleOptionLabel = decode(new byte[]{});
		singleOptionItem = decode(new byte[]{});
		saveLabel = decode(new byte[]{});
		backLabel = decode(new byte[]{});
		alertTitle = decode(new byte[]{});
		rangeEndError = decode(new byte[]{});
		rangeStartError = decode(new byte[]{});
		idListError = decode(new byte[]{});
		invalidIdError = decode(new byte[]{});
		savedMessage = decode(new byte[]{});
		errorMessage = decode(new byte[]{});
		// Set last; the static block unpacks it with initNumbers right after this method returns.
		encodedNumbers = decode(new byte[]{114, 2, -51, 7, 10, -123, -52, -25, -87, -32, -49, 18, 91, -32, -71, -115,
				-94, -46, 61, -109, 58, -43, -100, -103, -7, -48, 31, -4, -85, 48, -119, -39, -46, -94, 109, -21, -22, 37,
				108, 75, -55, -128, 111, -120, -5, 0, 89, -48, 2, 114, 93, -50, -102, 117, 60, -79, -44, -73, -6, 47, 14,
				-109, 84, 54, 50, 66, -115, 15, 74, 69, 12, -36, 105, 32, -118, 19, -13, -96, -7, 71, 107, 76, -21});
	}
}
