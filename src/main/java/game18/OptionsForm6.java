/*
 * A settings screen that keeps its choices in static fields and persists them as one binary record
 * in RMS. Static setup decodes the label strings, unpacks an int table from one of them and sets
 * default values. loadSettings overwrites the statics from the stored record, and the constructor
 * builds five choice groups and a number field preselected from those statics. The Save command
 * copies the widgets back into the statics and writes them in the same field order that
 * loadSettings reads. Every command then returns the display to the main screen.
 */
package game18;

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

public class OptionsForm6 extends Form implements CommandListener {

	private static String formTitle;
	private static String groupCLabel;
	private static String cOptionOne;
	private static String cOptionTwo;
	
	private static String groupGLabel;
	private static String gOptionOne;
	private static String gOptionTwo;
	private static String gOptionThree;
	private static String gOptionFour;
	
	private static String groupHLabel;
	private static String hOptionOne;
	private static String hOptionTwo;
	
	private static String groupILabel;
	private static String iOptionOne;
	private static String iOptionTwo;
	
	private static String groupJLabel;
	private static String jOptionOne;
	private static String jOptionTwo;

	private static String valueLabel;
	private static String saveCommandLabel;
	private static String exitCommandLabel;
	private static String storeName;
	private static String savedMessage;

	/**
	 * Unpacked from encodedConstants by initConstants; it supplies every array size, index, choice
	 * type, field length, command type and priority used below.
	 */
	private static int[] constants;

	private TextField valueField;
	private Command saveCommand;
	private ChoiceGroup groupJ;
	private ChoiceGroup groupG;
	private ChoiceGroup groupH;
	private ChoiceGroup groupI;
	private ChoiceGroup groupC;
	
	/**
	 * The selections are static, so they outlive each form instance; a new form starts from
	 * whatever was last loaded or saved.
	 */
	public static int cSelectedIndex;
	public static int gSelectedIndex;
	public static int hSelectedIndex;
	public static int iSelectedIndex;
	
	public static int valueSaved;
	public static boolean jFirstSelected;
	private static boolean jSecondSelected;

	private static String encodedConstants;
	private static int opaqueFlag;

	static {
		// initStrings must run first, because initConstants reads encodedConstants, which
		// initStrings assigns.
		initStrings();
		initConstants();
		
		// default values, replaced by loadSettings()
		valueSaved = constants [7];
		jFirstSelected = constants [2] != 0;

		jSecondSelected = constants [2] != 0;
	}

	// decodes an obfuscated string; returns an empty string if the checksum does not match
	private static String decodeString(byte [] src) {
		if (opaqueFlag != opaqueFlag) {
			int ignored = opaqueFlag;
		}
		// The last two bytes of src are the checksum rather than text, so the decoded length is
		// two less than the input.
		int length = src.length - 2;
		byte [] dest = new byte [length];
		byte [] key = new byte [] {75, -27, 93, -110, -64, -37, 0, 105, 126, 27, -75, -32, 47, 58, -48, -123};
		for (int i = 0; i < length; i++) {
			// Each byte is XORed with (i*13)&0xff and with the key byte at (i*7+3)&0xf, then
			// key[i&0xf] is subtracted modulo 256; for i=2 that means key[1] in the XOR and key[2]
			// in the subtraction.
			dest[i] = (byte) ((src[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
					& 0xff);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			// This is a 16-bit rolling hash over the decoded bytes; for the bytes 1,2 it gives
			// 0*31+1=1, then 1*31+2=33.
			checksum = checksum * 31 + (dest[i] & 0xff) & 0xffff;
		}
		// the last two bytes hold the checksum of the decoded text
		if (checksum != ((src[length] & 0xff) << 8 | src[length + 1] & 0xff)) {
			return "";
		}
		try {
			// Invalid UTF-8 handling falls to the catch, which gives the same empty result as a
			// checksum mismatch.
			return new String(dest, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// loads the stored settings, overriding the current values
	static void loadSettings() {
		if (opaqueFlag != opaqueFlag) {
			int ignored = opaqueFlag;
		}
		byte[] data;

		// load the settings from permanent storage
		data = RMS.read(storeName);

		// check if anything has been returned
		if (data != null) {
			// create streams required to load the preferences from the data
			ByteArrayInputStream byteInputStream =
					new ByteArrayInputStream(data);
			DataInputStream dataInputStream =
					new DataInputStream(byteInputStream);

			// Fields are read as g, h, i, value (ints), then jSecond and jFirst (booleans), then c
			// (int), which must match the order commandAction writes. If a short record ends the
			// reads early, fields already read keep their new values and the rest keep their
			// previous ones.
			try {
				// read the stored preferences settings 
				gSelectedIndex = dataInputStream.readInt();
				hSelectedIndex = dataInputStream.readInt();
				iSelectedIndex = dataInputStream.readInt();
				valueSaved = dataInputStream.readInt();
				jSecondSelected = dataInputStream.readBoolean();
				jFirstSelected = dataInputStream.readBoolean();
				cSelectedIndex = dataInputStream.readInt();
				dataInputStream.close();
				byteInputStream.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * formTitle and the constants table must already be set, which the static initializer
	 * guarantees before any instance exists.
	 */
	public OptionsForm6() {
		// construct the form itself
		super(formTitle);

		// The sizes and slot indices of every option array come from the constants table, so
		// changing an entry there reorders or resizes the choices.
		String[] cOptions = new String[constants[1]];
		cOptions[constants[2]] = cOptionOne;
		cOptions[constants[0]] = cOptionTwo;
		groupC = new ChoiceGroup(
				groupCLabel,
				constants[0],
				cOptions,
				null);
		append(groupC);

		String[] gOptions = new String[constants[3]];
		gOptions[constants[2]] = gOptionOne;
		gOptions[constants[0]] = gOptionTwo;
		gOptions[constants[1]] = gOptionThree;
		gOptions[constants[4]] = gOptionFour;
		groupG = new ChoiceGroup(
				groupGLabel,
				constants[0],
				gOptions,
				null);
		append(groupG);

		String[] hOptions = new String[constants[1]];
		hOptions[constants[2]] = hOptionOne;
		hOptions[constants[0]] = hOptionTwo;
		groupH = new ChoiceGroup(
				groupHLabel,
				constants[0],
				hOptions,
				null);
		append(groupH);

		String[] iOptions = new String[constants[1]];
		iOptions[constants[2]] = iOptionOne;
		iOptions[constants[0]] = iOptionTwo;
		groupI = new ChoiceGroup(
				groupILabel,
				constants[0],
				iOptions,
				null);
		append(groupI);

		String[] jOptions = new String[constants[1]];
		jOptions[constants[2]] = jOptionOne;
		jOptions[constants[0]] = jOptionTwo;
		// groupJ gets a different choice type entry from the other groups, and its two entries are
		// set and read one at a time rather than through a single selected index.
		groupJ = new ChoiceGroup(
				groupJLabel,
				constants[1],
				jOptions,
				null);
		append(groupJ);

		// construct textfield for entering value
		valueField =
			new TextField(
				valueLabel,
				String.valueOf(valueSaved),
				constants[5],
				constants[1]);
		// The field starts with valueSaved as text, so a loaded value appears here on the next
		// construction.
		append(valueField);

		// construct command for saving the options
		saveCommand = new Command(saveCommandLabel, constants[3], constants[2]);

		// add commands to the form
		addCommand(saveCommand);
		// The exit command is not kept in a field because commandAction has no branch for it; it
		// only triggers the shared display restore.
		addCommand(new Command(exitCommandLabel, constants[6], constants[2]));

		// set this form as its own command listener
		setCommandListener(this);

		// select the current options
		groupG.setSelectedIndex(gSelectedIndex, constants[0] != 0);
		// Selections are applied only after every group has been appended, and they use the stored
		// indices from loadSettings or the static defaults.
		groupH.setSelectedIndex(hSelectedIndex, constants[0] != 0);
		groupI.setSelectedIndex(iSelectedIndex, constants[0] != 0);
		groupJ.setSelectedIndex(constants[2], jSecondSelected);
		groupJ.setSelectedIndex(constants[0], jFirstSelected);
		groupC.setSelectedIndex(cSelectedIndex, constants[0] != 0);
	}

	// handles the user commands
	@Override
	public void commandAction(Command c, Displayable d) {
		if (opaqueFlag != opaqueFlag) {
			int ignored = opaqueFlag;
		}
		// Only Save touches storage. Every command, including a Save that failed, ends by showing
		// TouchCanvas.mainScreen.
		if (c == saveCommand) {
			// create stream required to save preferences to disk
			ByteArrayOutputStream byteOutputStream =
				new ByteArrayOutputStream();
			DataOutputStream dataOutputStream =
				new DataOutputStream(byteOutputStream);

			try {
				// save the preferences settings
				gSelectedIndex = groupG.getSelectedIndex();
				hSelectedIndex = groupH.getSelectedIndex();
				iSelectedIndex = groupI.getSelectedIndex();
				// A blank or non-numeric entry throws here, and the catch swallows it. g, h and i
				// have already been updated in memory at that point, but nothing is written.
				valueSaved = Integer.parseInt(valueField.getString());
				jSecondSelected = groupJ.isSelected(constants[2]);
				jFirstSelected = groupJ.isSelected(constants[0]);
				cSelectedIndex = groupC.getSelectedIndex();

				// write the preferences to the stream
				dataOutputStream.writeInt(gSelectedIndex);
				dataOutputStream.writeInt(hSelectedIndex);
				dataOutputStream.writeInt(iSelectedIndex);
				dataOutputStream.writeInt(valueSaved);
				dataOutputStream.writeBoolean(jSecondSelected);
				dataOutputStream.writeBoolean(jFirstSelected);
				dataOutputStream.writeInt(cSelectedIndex);

				RMS.write(storeName,byteOutputStream.toByteArray());
				dataOutputStream.flush();
				byteOutputStream.flush();
				// This line is reached only when parsing and the RMS write both completed without
				// an exception.
				GameLoop.rowCounts(savedMessage);
			} catch(Exception e) {
			}
		}

		// restore the display
		Display.getDisplay(GameMidlet.instance).setCurrent(TouchCanvas.mainScreen);
	}

	/**
	 * Each int is built from four chars, the first being the most significant. For example, chars
	 * 0,0,1,2 give 258. A string of 9 chars yields 2 ints, and trailing chars are ignored. A char
	 * above 255 would overlap the bits of its neighbour.
	 */
	private static void initConstants() {
		if (opaqueFlag != opaqueFlag) {
			int ignored = opaqueFlag;
		}
		// unpack the constants, four chars per int
		String s = encodedConstants;
		int count = s.length()/4;
		constants = new int[count];
		for (int i = 0; i < count; ++i) {
			// read four chars from string and form one int value
			constants[i] =
				s.charAt(i*4) << 24
					| s.charAt(i*4+1) << 16
					| s.charAt(i*4+2) << 8
					| s.charAt(i*4+3);
		}
	}

	/**
	 * Each call decodes one label independently. A checksum mismatch leaves that label empty
	 * without stopping the others.
	 */
	private static void initStrings() {
		while (true) {
			if (opaqueFlag!=opaqueFlag) continue;
			if (true) break;
		}
		formTitle = decodeString(new byte [] {});
		groupCLabel = decodeString(new byte [] {});
		cOptionOne = decodeString(new byte [] {});
		cOptionTwo = decodeString(new byte [] {});
		groupGLabel = decodeString(new byte [] {});
		gOptionOne = decodeString(new byte [] {});
		gOptionTwo = decodeString(new byte [] {});
		gOptionThree = decodeString(new byte [] {});
		gOptionFour = decodeString(new byte [] {});
		groupHLabel = decodeString(new byte [] {8,(byte)237,46,(byte)162,(byte)158,8,84,0,(byte)167,103,});
		hOptionOne = decodeString(new byte [] {});
		hOptionTwo = decodeString(new byte [] {});
		groupILabel = decodeString(new byte [] {});
		iOptionOne = decodeString(new byte [] {});
		iOptionTwo = decodeString(new byte [] {});
		groupJLabel = decodeString(new byte [] {});
		jOptionOne = decodeString(new byte [] {1,(byte)126,(byte)231,(byte)124,(byte)152,(byte)186,7,73,100,(byte)171,76,(byte)136,0,(byte)147,(byte)220,(byte)172,(byte)172,59,(byte)203,(byte)196,116,});
		jOptionTwo = decodeString(new byte [] {});
		valueLabel = decodeString(new byte [] {});
		saveCommandLabel = decodeString(new byte [] {});
		exitCommandLabel = decodeString(new byte [] {});
		storeName = decodeString(new byte [] {});
		savedMessage = decodeString(new byte [] {});
		encodedConstants = decodeString(new byte [] {});
	}
}
