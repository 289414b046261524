/*
 * Shows a form with a mode choice and six numeric game settings, keeps those settings in public
 * static fields, and stores them through RMS. The static block sets defaults and restores the
 * saved mode; loadSettings replaces the defaults from the stored record when one exists. On save,
 * commandAction writes the mode and a record of five ints and a long, in the order loadSettings
 * reads them back. It then starts a GameLoop action chosen by the selected index. Every command,
 * save or not, returns the display to GameCanvas.instance.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public class SettingsForm8 extends Form implements CommandListener {
	/**
	 * Index of the mode option. It is passed through clampIndex whenever it is loaded or saved.
	 */
	private static int selectedMode;
	private ChoiceGroup modeChoice;
	private TextField widthField;
	private TextField heightField;
	private TextField playersField;
	private TextField speedField;
	private TextField frameField;
	private TextField timeField;
	private Command saveCommand;
	public static int gridWidth;
	public static int gridHeight;
	public static int maxPlayers;
	public static int speed;
	public static int frameCount;
	public static long timeLimit;
	private static String settingsKey;
	private static String modeKey;
	private static String autoKey;
	private static String msgAutoOn;
	private static String msgAutoOff;
	private static String msgOther;
	private static String title;
	private static String modeLabel;
	private static String modeOption2;
	private static String modeOption0;
	private static String modeOption3;
	private static String modeOption4;
	private static String widthLabel;
	private static String heightLabel;
	private static String playersLabel;
	private static String speedLabel;
	private static String frameLabel;
	private static String timeLabel;
	private static String hint;
	private static String saveLabel;
	private static String cancelLabel;
	private static String packedInts;
	private static int[] intConsts;

	private static int opaque;

	static {
		initStrings();
		initIntConsts();
		// timeLimit is the only default not taken from intConsts. These values seed the text
		// fields until loadSettings or a save replaces them.
		gridWidth = intConsts[8];
		gridHeight = intConsts[9];
		maxPlayers = intConsts[3];
		speed = intConsts[10];
		frameCount = intConsts[11];
		timeLimit = 80L;
		// The mode is read during class initialization so the constructor can preselect it. Any
		// stored value outside 0..intConsts[4] falls back to intConsts[4].
		selectedMode = clampIndex(RMS.readInt(modeKey));
	}

	public SettingsForm8() {
		super(title);
		String label = modeLabel;
		int choiceType = intConsts[0];
		// The array has intConsts[1] slots, filled at indexes intConsts[2], intConsts[0],
		// intConsts[3] and intConsts[4]. Any slot not among those stays null.
		String[] options = new String[intConsts[1]];
		options[intConsts[2]] = modeOption2;
		options[intConsts[0]] = modeOption0;
		options[intConsts[3]] = modeOption3;
		options[intConsts[4]] = modeOption4;
		this.modeChoice = new ChoiceGroup(label, choiceType, options, null);
		this.append(this.modeChoice);
		// Each field shows the current static value, with maximum size intConsts[5] and
		// constraints intConsts[3]. commandAction parses the text back, so text that is not a
		// number stops the save at that field.
		this.widthField = new TextField(widthLabel, String.valueOf(gridWidth), intConsts[5], intConsts[3]);
		this.append(this.widthField);
		this.heightField = new TextField(heightLabel, String.valueOf(gridHeight), intConsts[5], intConsts[3]);
		this.append(this.heightField);
		this.playersField = new TextField(playersLabel, String.valueOf(maxPlayers), intConsts[5], intConsts[3]);
		this.append(this.playersField);
		this.speedField = new TextField(speedLabel, String.valueOf(speed), intConsts[5], intConsts[3]);
		this.append(this.speedField);
		this.frameField = new TextField(frameLabel, String.valueOf(frameCount), intConsts[5], intConsts[3]);
		this.append(this.frameField);
		this.timeField = new TextField(timeLabel, String.valueOf(timeLimit), intConsts[5], intConsts[3]);
		this.append(this.timeField);
		this.append(hint);
		this.saveCommand = new Command(saveLabel, intConsts[1], intConsts[2]);
		this.addCommand(this.saveCommand);
		// Only saveCommand is kept in a field. The cancel command is told apart only by not being
		// saveCommand, and it still returns to the canvas.
		this.addCommand(new Command(cancelLabel, intConsts[6], intConsts[2]));
		this.setCommandListener(this);
		this.modeChoice.setSelectedIndex(selectedMode, intConsts[0] != 0);
	}

	/**
	 * Fields are read in the order commandAction writes them. If there is no record, nothing
	 * changes. If the record is short or unreadable, the exception is swallowed: fields read
	 * before the failure keep their new values and the rest keep their old ones.
	 */
	static void loadSettings() {
		byte[] data;
		if (opaque == opaque && (data = RMS.readBytes(settingsKey)) != null) {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);

			try {
				gridWidth = dis.readInt();
				gridHeight = dis.readInt();
				maxPlayers = dis.readInt();
				speed = dis.readInt();
				frameCount = dis.readInt();
				timeLimit = dis.readLong();
				dis.close();
				bis.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Keeps indexes in 0..intConsts[4]. Anything else, such as -1 when nothing is selected, maps
	 * to intConsts[4].
	 */
	private static int clampIndex(int index) {
		if (opaque == opaque && index >= 0 && index <= intConsts[4]) {
			return index;
		} else {
			return intConsts[4];
		}
	}

	private static void initStrings() {
		title = decodeString(new byte[]{});
		modeLabel = decodeString(new byte[]{});
		modeOption2 = decodeString(new byte[]{});
		modeOption0 = decodeString(new byte[]{});
		modeOption3 = decodeString(new byte[]{});
		modeOption4 = decodeString(new byte[]{});
		widthLabel = decodeString(new byte[]{});
		heightLabel = decodeString(new byte[]{});
		playersLabel = decodeString(new byte[]{});
		speedLabel = decodeString(new byte[]{});
		frameLabel = decodeString(new byte[]{});
		timeLabel = decodeString(new byte[]{});
		hint = decodeString(new byte[]{});
		saveLabel = decodeString(new byte[]{});
		cancelLabel = decodeString(new byte[]{});
		settingsKey = decodeString(new byte[]{});
		modeKey = decodeString(new byte[]{});
		autoKey = decodeString(new byte[]{});
		msgAutoOn = decodeString(new byte[]{});
		msgAutoOff = decodeString(new byte[]{});
		msgOther = decodeString(new byte[]{});
		packedInts = decodeString(new byte[]{});
	}

	// Unpacks every four chars of packedInts into one big-endian int.
	private static void initIntConsts() {
		String s = packedInts;
		int count = s.length() / 4;
		intConsts = new int[count];

		for(int i = 0; i < count; ++i) {
			intConsts[i] = s.charAt(i * 4) << 24
				| s.charAt(i * 4 + 1) << 16
				| s.charAt(i * 4 + 2) << 8
				| s.charAt(i * 4 + 3);
		}

	}

	@Override
	public void commandAction(Command command, Displayable displayable) {
		if (opaque == opaque && command == this.saveCommand) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			try {
				// The clamped index is what gets stored, but the action branches below test the
				// raw idx.
				int idx = this.modeChoice.getSelectedIndex();
				selectedMode = clampIndex(idx);
				RMS.writeInt(modeKey, selectedMode);
				// Each parse assigns its static before the next field is tried. A bad entry in a
				// later field therefore leaves earlier fields updated in memory, writes nothing to
				// the settings record, and still leaves the mode already written.
				gridWidth = Integer.parseInt(this.widthField.getString());
				gridHeight = Integer.parseInt(this.heightField.getString());
				maxPlayers = Integer.parseInt(this.playersField.getString());
				speed = Integer.parseInt(this.speedField.getString());
				frameCount = Integer.parseInt(this.frameField.getString());
				timeLimit = Long.parseLong(this.timeField.getString());
				dos.writeInt(gridWidth);
				dos.writeInt(gridHeight);
				dos.writeInt(maxPlayers);
				dos.writeInt(speed);
				dos.writeInt(frameCount);
				dos.writeLong(timeLimit);
				// The record is 5 * 4 + 8 = 28 bytes, the layout loadSettings expects.
				byte[] dataBytes = bos.toByteArray();
				RMS.writeBytes(settingsKey, dataBytes);
				dos.flush();
				bos.flush();
				// The branches are tested in this order, so if idx equals more than one constant,
				// the first match wins. The two autoBuild branches update both GameLoop.autoBuild
				// and the value stored under autoKey.
				if (idx == 0) {
					GameLoop.autoBuild = intConsts[0] != 0;
					RMS.writeInt(autoKey, intConsts[0]);
					GameLoop.logMessage(msgAutoOn);
				} else if (idx == intConsts[4]) {
					GameLoop.autoBuild = intConsts[2] != 0;
					RMS.writeInt(autoKey, intConsts[7]);
					GameLoop.logMessage(msgAutoOff);
				} else if (idx == intConsts[0]) {
					GameLoop.stopCurrentTask();
				} else if (idx == intConsts[3]) {
					GameLoop.restartSession();
				} else {
					GameLoop.logMessage(msgOther);
				}
			} catch (Exception e) {
			}
		}

		// This runs for every command, and also after a failed save, because the exception above
		// is swallowed.
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
	private static String decodeString(byte[] enc) {
		int decodedLength = enc.length - 2;
		byte[] decoded = new byte[decodedLength];
		byte[] key = {};

		for(int i = 0; i < decodedLength; ++i) {
			int mask = key[(i * 7 + 3) & 0xF] & 0xFF;
			int val = enc[i] & 0xFF;
			val ^= (i * 13) & 0xFF;
			val ^= mask;
			val -= key[i & 0xF] & 0xFF;
			decoded[i] = (byte) (val & 0xFF);
		}

		int checksum = 0;

		for(int i = 0; i < decodedLength; ++i) {
			checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		}

		// The stored checksum is the last two bytes, high byte first.
		int expected = ((enc[decodedLength] & 0xFF) << 8) | (enc[decodedLength + 1] & 0xFF);
		if (checksum != expected) {
			return "";
		} else {
			try {
				return new String(decoded, 0, decodedLength, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}
}
