/*
 * Builds a settings form with five choice groups and a text field, pre-selected from static saved
 * values, and persists those values through RMS. The static initializer fills the labels, unpacks
 * an int table used for sizes, indices and types, and sets defaults. loadSettings replaces the
 * statics from a stored record. On the save command, commandAction reads the widgets back into the
 * same statics and writes them in the same field order. Either command then returns to the main
 * screen.
 */
package game2;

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

public class Config6 extends Form implements CommandListener
{
	private static int opaqueFlag;
	private static String formTitle;
	private static String groupCTitle;
	private static String groupCLabel0;
	private static String groupCLabel1;
	private static String groupGTitle;
	private static String groupGLabel0;
	private static String groupGLabel1;
	private static String groupGLabel2;
	private static String groupGLabel3;
	private static String groupHTitle;
	private static String groupHLabel0;
	private static String groupHLabel1;
	private static String groupITitle;
	private static String groupILabel0;
	private static String groupILabel1;
	private static String groupJTitle;
	private static String groupJLabel0;
	private static String groupJLabel1;
	private static String valueFieldLabel;
	private static String saveCommandLabel;
	private static String cancelCommandLabel;
	private static String settingsRecordName;
	private static String savedMessage;
	private static String numbersSource;
	/**
	 * Unpacked by initNumbers, four characters per entry; its entries serve as array sizes,
	 * indices, choice types, command types and text field settings, so each index used below must
	 * be less than its length.
	 */
	private static int[] numbers;

	private ChoiceGroup groupC;
	private ChoiceGroup groupG;
	private ChoiceGroup groupH;
	private ChoiceGroup groupI;
	private ChoiceGroup groupJ;
	private TextField valueField;
	private Command saveCommand;

	/**
	 * These statics are shared by every instance: the constructor reads them, while loadSettings
	 * and commandAction overwrite them.
	 */
	public static int savedGroupIndex;
	public static int savedHIndex;
	public static int savedIIndex;
	public static int savedValue;
	private static boolean savedFlagA;
	public static boolean savedFlagB;
	public static int savedCIndex;

	static
	{
		// initStrings must run first because it sets numbersSource, which initNumbers unpacks;
		// numbers must exist before the defaults below read it.
		initStrings();
		initNumbers();
		// These defaults stay in effect until loadSettings finds a readable stored record.
		savedValue = numbers[7];
		savedFlagB = numbers[2] != 0;
		savedFlagA = numbers[2] != 0;
	}

	public Config6()
	{
		super(formTitle);

		String[] choices;

		choices = new String[numbers[1]];
		choices[numbers[2]] = groupCLabel0;
		choices[numbers[0]] = groupCLabel1;
		this.append(this.groupC = new ChoiceGroup(groupCTitle, numbers[0], choices, null));

		choices = new String[numbers[3]];
		choices[numbers[2]] = groupGLabel0;
		choices[numbers[0]] = groupGLabel1;
		choices[numbers[1]] = groupGLabel2;
		choices[numbers[4]] = groupGLabel3;
		this.append(this.groupG = new ChoiceGroup(groupGTitle, numbers[0], choices, null));

		choices = new String[numbers[1]];
		choices[numbers[2]] = groupHLabel0;
		choices[numbers[0]] = groupHLabel1;
		this.append(this.groupH = new ChoiceGroup(groupHTitle, numbers[0], choices, null));

		choices = new String[numbers[1]];
		choices[numbers[2]] = groupILabel0;
		choices[numbers[0]] = groupILabel1;
		this.append(this.groupI = new ChoiceGroup(groupITitle, numbers[0], choices, null));

		choices = new String[numbers[1]];
		choices[numbers[2]] = groupJLabel0;
		choices[numbers[0]] = groupJLabel1;
		// Unlike the other groups, this one takes its choice type from numbers[1]; its two entries
		// are read back separately as flag A and flag B.
		this.append(this.groupJ = new ChoiceGroup(groupJTitle, numbers[1], choices, null));

		// The field starts from savedValue; its maximum size and input constraints come from
		// numbers[5] and numbers[1].
		this.append(this.valueField = new TextField(valueFieldLabel, String.valueOf(savedValue), numbers[5], numbers[1]));

		// The save command is kept in a field so commandAction can recognise it; the cancel
		// command is not stored and simply falls through to the screen change.
		this.addCommand(this.saveCommand = new Command(saveCommandLabel, numbers[3], numbers[2]));
		this.addCommand(new Command(cancelCommandLabel, numbers[6], numbers[2]));
		this.setCommandListener(this);

		// Restored indices must be within each group's size, since ChoiceGroup.setSelectedIndex
		// throws IndexOutOfBoundsException otherwise.
		this.groupG.setSelectedIndex(savedGroupIndex, numbers[0] != 0);
		this.groupH.setSelectedIndex(savedHIndex, numbers[0] != 0);
		this.groupI.setSelectedIndex(savedIIndex, numbers[0] != 0);
		// Both entries of groupJ are set independently, each from its own saved flag.
		this.groupJ.setSelectedIndex(numbers[2], savedFlagA);
		this.groupJ.setSelectedIndex(numbers[0], savedFlagB);
		this.groupC.setSelectedIndex(savedCIndex, numbers[0] != 0);
	}

	static void loadSettings()
	{
		byte[] stored;
		ByteArrayInputStream bis;
		DataInputStream dis;

		if (opaqueFlag != opaqueFlag) { opaqueFlag++; }

		// A null result leaves every static unchanged; a record that is too short stops reading at
		// the failing read, keeping the fields assigned before it and leaving the rest as they
		// were.
		stored = RMS.load(settingsRecordName);
		if (stored != null)
		{
			bis = new ByteArrayInputStream(stored);
			dis = new DataInputStream(bis);
			try
			{
				// Order and types must match the writes in commandAction: three ints, an int
				// value, two booleans, then an int.
				savedGroupIndex = dis.readInt();
				savedHIndex = dis.readInt();
				savedIIndex = dis.readInt();
				savedValue = dis.readInt();
				savedFlagA = dis.readBoolean();
				savedFlagB = dis.readBoolean();
				savedCIndex = dis.readInt();
				dis.close();
				bis.close();
			}
			catch (Exception ex)
			{
			}
		}
	}

	@Override
	public void commandAction(Command command, Displayable displayable)
	{
		OutputStream os;
		DataOutputStream dos;

		if (opaqueFlag != opaqueFlag) { opaqueFlag++; }

		if (command == this.saveCommand)
		{
			os = new ByteArrayOutputStream();
			dos = new DataOutputStream(os);
			try
			{
				// The statics are updated one by one, so if parseInt throws a
				// NumberFormatException on the text, the three indices above are already changed
				// while nothing is saved or logged.
				savedGroupIndex = this.groupG.getSelectedIndex();
				savedHIndex = this.groupH.getSelectedIndex();
				savedIIndex = this.groupI.getSelectedIndex();
				savedValue = Integer.parseInt(this.valueField.getString());
				savedFlagA = this.groupJ.isSelected(numbers[2]);
				savedFlagB = this.groupJ.isSelected(numbers[0]);
				savedCIndex = this.groupC.getSelectedIndex();

				// The write order defines the record layout that loadSettings reads back.
				dos.writeInt(savedGroupIndex);
				dos.writeInt(savedHIndex);
				dos.writeInt(savedIIndex);
				dos.writeInt(savedValue);
				dos.writeBoolean(savedFlagA);
				dos.writeBoolean(savedFlagB);
				dos.writeInt(savedCIndex);

				// DataOutputStream writes straight through to the ByteArrayOutputStream, so the
				// array is already complete before the flush calls.
				RMS.save(settingsRecordName, ((ByteArrayOutputStream)os).toByteArray());
				dos.flush();
				os.flush();

				GameLoop.log(savedMessage);
			}
			catch (Exception ex)
			{
			}
		}
		// Runs for every command, including after a failed save.
		Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
	}

	private static void initNumbers()
	{
		String source;
		int count;
		int i;

		if (opaqueFlag != opaqueFlag) { opaqueFlag++; }

		source = numbersSource;
		// Characters past the last full group of four are ignored. Each entry is built high
		// character first, so for instance codes 0, 0, 1, 2 give 258; a code above 255 would
		// overlap the bits of the next position.
		count = source.length() / 4;
		numbers = new int[count];
		for (i = 0; i < count; i++)
		{
			numbers[i] = (source.charAt(i * 4) << 24)
				| (source.charAt(i * 4 + 1) << 16)
				| (source.charAt(i * 4 + 2) << 8)
				| source.charAt(i * 4 + 3);
		}
	}

	private static void initStrings()
	{
		if (opaqueFlag != opaqueFlag) { opaqueFlag++; }
		formTitle = decodeString(new byte[] { });
		groupCTitle = decodeString(new byte[] { });
		groupCLabel0 = decodeString(new byte[] { });
		groupCLabel1 = decodeString(new byte[] { });
		groupGTitle = decodeString(new byte[] { });
		groupGLabel0 = decodeString(new byte[] { });
		groupGLabel1 = decodeString(new byte[] { });
		groupGLabel2 = decodeString(new byte[] { });
		groupGLabel3 = decodeString(new byte[] { });
		groupHTitle = decodeString(new byte[] { 8, -19, 46, -94, -98, 8, 84, 0, -89, 103 });
		groupHLabel0 = decodeString(new byte[] { });
		groupHLabel1 = decodeString(new byte[] { });
		groupITitle = decodeString(new byte[] { });
		groupILabel0 = decodeString(new byte[] { });
		groupILabel1 = decodeString(new byte[] { });
		groupJTitle = decodeString(new byte[] { });
		groupJLabel0 = decodeString(new byte[] { 1, 126, -25, 124, -104, -70, 7, 73, 100, -85, 76, -120, 0, -109, -36, -84, -84, 59, -53, -60, 116 });
		groupJLabel1 = decodeString(new byte[] { });
		valueFieldLabel = decodeString(new byte[] { });
		saveCommandLabel = decodeString(new byte[] { });
		cancelCommandLabel = decodeString(new byte[] { });
		settingsRecordName = decodeString(new byte[] { });
		savedMessage = decodeString(new byte[] { });
		numbersSource = decodeString(new byte[] { });
	}

	private static String decodeString(byte[] encoded)
	{
		int length;
		byte[] key;
		byte[] decoded;
		int i;
		int sum;

		if (opaqueFlag != opaqueFlag) { opaqueFlag++; }

		// The last two bytes are excluded from the body and read below as a big-endian 16-bit
		// checksum.
		length = encoded.length - 2;
		key = new byte[] { 75, -27, 93, -110, -64, -37, 0, 105, 126, 27, -75, -32, 47, 58, -48, -123 };
		decoded = new byte[length];
		for (i = 0; i < length; i++)
		{
			// Byte i is XORed with (i*13)&0xff and with key[(i*7+3)&15], then key[i&15] is
			// subtracted, wrapping to a byte; for i = 1 that uses key[10] and key[1].
			decoded[i] = (byte)(((encoded[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0x0f] & 0xff)) - (key[i & 0x0f] & 0xff));
		}
		sum = 0;
		for (i = 0; i < length; i++)
		{
			// Rolling hash kept to 16 bits; for instance decoded bytes 1 and 2 give 1, then 1*31+2
			// = 33, which must match tail bytes 0x00 0x21.
			sum = (sum * 31 + (decoded[i] & 0xff)) & 0xffff;
		}
		// the last two bytes hold a checksum of the decoded text
		if (sum != (((encoded[length] & 0xff) << 8) | (encoded[length + 1] & 0xff)))
		{
			return "";
		}
		try
		{
			// Text that cannot be decoded as UTF-8 yields an empty string, as a checksum mismatch
			// does.
			return new String(decoded, 0, length, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}
}
