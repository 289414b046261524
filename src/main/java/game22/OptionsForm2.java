/*
 * Holds the game's settings in static fields and edits them through a form of choice groups and a
 * number field, with the chosen values kept in the record store. The static initializer decodes
 * the labels first and then the number table built from one of them, and sets defaults.
 * loadSettings can then overwrite the fields from the stored record. The constructor preselects
 * the widgets from those same fields, so loading before constructing shows the stored values. On
 * save, commandAction reads the widgets back into the fields and writes the record in the same
 * field order that loadSettings reads. Any command then returns to the main screen.
 */
package game22;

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

/** Settings form built with lcdui choice groups and a text field.
*   The chosen settings are kept in the record store.
*/

public class OptionsForm2 extends Form implements CommandListener
{
	public static int gridIndex;
	public static int listIndex;
	public static int viewIndex;
	public static int numberValue;
	private static boolean optionA;
	public static boolean optionB;
	public static int modeIndex;

	private TextField numberField;
	private Command saveCommand;
	private ChoiceGroup gridChoice;
	private ChoiceGroup listChoice;
	private ChoiceGroup viewChoice;
	private ChoiceGroup modeChoice;
	private ChoiceGroup toggleChoice;

	private static String title;
	private static String modeLabel;
	private static String modeItemOne;
	private static String modeItemTwo;
	private static String gridLabel;
	private static String gridItemOne;
	private static String gridItemTwo;
	private static String gridItemThree;
	private static String gridItemFour;
	private static String listLabel;
	private static String listItemOne;
	private static String listItemTwo;
	private static String viewLabel;
	private static String viewItemOne;
	private static String viewItemTwo;
	private static String toggleLabel;
	private static String toggleItemOne;
	private static String toggleItemTwo;
	private static String numberLabel;
	private static String saveLabel;
	private static String defaultsLabel;
	private static String storeKey;
	private static String savedMessage;
	private static String numberTableSource;
	private static int[] numberTable;
	private static int opGuard;

	static{
		// Strings must be decoded first, because initNumberTable parses numberTableSource.
		initStrings();
		initNumberTable();
		// These are only defaults; a later loadSettings call replaces them when a record exists.
		numberValue = numberTable[7];
		optionB = numberTable[2] != 0;
		optionA = numberTable[2] != 0;
	}

	/**
	 * Items of each group are placed into array slots chosen by table entries, so those entries
	 * must be distinct and lie inside the array length for every slot to get a label.
	 */
	public OptionsForm2 () {
		// Sets the title in the info area.
		super (title);

		// add objects to the MIDLet
		String[] modeItems = new String [numberTable[1]];
		modeItems[numberTable[2]] = modeItemOne;
		modeItems[numberTable[0]] = modeItemTwo;
		modeChoice = new ChoiceGroup(modeLabel,numberTable[0],modeItems, null);
		append(modeChoice);

		String[] gridItems = new String [numberTable[3]];
		gridItems[numberTable[2]] = gridItemOne;
		gridItems[numberTable[0]] = gridItemTwo;
		gridItems[numberTable[1]] = gridItemThree;
		gridItems[numberTable[4]] = gridItemFour;
		gridChoice = new ChoiceGroup(gridLabel,numberTable[0],gridItems, null);
		append(gridChoice);

		String[] listItems = new String [numberTable[1]];
		listItems[numberTable[2]] = listItemOne;
		listItems[numberTable[0]] = listItemTwo;
		listChoice = new ChoiceGroup(listLabel,numberTable[0],listItems, null);
		append(listChoice);

		String[] viewItems = new String [numberTable[1]];
		viewItems[numberTable[2]] = viewItemOne;
		viewItems[numberTable[0]] = viewItemTwo;
		viewChoice = new ChoiceGroup(viewLabel,numberTable[0],viewItems, null);
		append(viewChoice);

		String[] toggleItems = new String [numberTable[1]];
		toggleItems[numberTable[2]] = toggleItemOne;
		toggleItems[numberTable[0]] = toggleItemTwo;
		// Unlike the other groups, this one's two items are selected and read one by one rather
		// than through a single selected index.
		toggleChoice = new ChoiceGroup(toggleLabel,numberTable[1],toggleItems, null);
		append(toggleChoice);

		// The initial text is whatever numberValue holds at construction time: the static default,
		// or the stored value if loadSettings ran first.
		numberField = new TextField(numberLabel,String.valueOf(numberValue),numberTable[5],numberTable[1]);
		append(numberField);


		// add save command and a second command
		saveCommand = new Command(saveLabel, numberTable[3], numberTable[2]);
		// The save command is kept in a field so commandAction can recognise it by identity. The
		// second command is not stored, so choosing it skips saving and only returns to the main
		// screen.
		addCommand(saveCommand);
		addCommand(new Command(defaultsLabel, numberTable[6], numberTable[2]));

		// set this as the commandlistener
		setCommandListener(this);

		// Preselection reads the static fields, so a form built after loadSettings reflects the
		// stored record.
		gridChoice.setSelectedIndex(gridIndex,numberTable[0] != 0);
		listChoice.setSelectedIndex(listIndex,numberTable[0] != 0);
		viewChoice.setSelectedIndex(viewIndex,numberTable[0] != 0);
		toggleChoice.setSelectedIndex(numberTable[2],optionA);
		toggleChoice.setSelectedIndex(numberTable[0],optionB);
		modeChoice.setSelectedIndex(modeIndex,numberTable[0] != 0);
	}

	private static void initStrings(){
		if( opGuard != opGuard ){
			opGuard = 0;
		}
		title = decodeString(
			new byte[]{});
		modeLabel = decodeString(
			new byte[]{});
		modeItemOne = decodeString(
			new byte[]{});
		modeItemTwo = decodeString(
			new byte[]{});
		gridLabel = decodeString(
			new byte[]{});
		gridItemOne = decodeString(
			new byte[]{});
		gridItemTwo = decodeString(
			new byte[]{});
		gridItemThree = decodeString(
			new byte[]{});
		gridItemFour = decodeString(
			new byte[]{});
		listLabel = decodeString(
			new byte[]{8, -19, 46, -94, -98, 8, 84, 0, -89, 103});
		listItemOne = decodeString(
			new byte[]{});
		listItemTwo = decodeString(
			new byte[]{});
		viewLabel = decodeString(
			new byte[]{});
		viewItemOne = decodeString(
			new byte[]{});
		viewItemTwo = decodeString(
			new byte[]{});
		toggleLabel = decodeString(
			new byte[]{});
		toggleItemOne = decodeString(
			new byte[]{1, 126, -25, 124, -104, -70, 7, 73, 100, -85, 76, -120, 0, -109, -36, -84, -84, 59, -53, -60, 116});
		toggleItemTwo = decodeString(
			new byte[]{});
		numberLabel = decodeString(
			new byte[]{});
		saveLabel = decodeString(
			new byte[]{});
		defaultsLabel = decodeString(
			new byte[]{});
		storeKey = decodeString(
			new byte[]{});
		savedMessage = decodeString(
			new byte[]{});
		numberTableSource = decodeString(
			new byte[]{});
	}

	/**
	 * When RMS.load returns null, every field keeps its current value. If reading stops partway
	 * through a short record, the fields already read keep their new values and the rest keep
	 * their old ones.
	 */
	static void loadSettings () {
		if( opGuard != opGuard ){
			opGuard = 0;
		}
		byte [] data;
		// The record layout is five ints and two booleans, 22 bytes in all. The read order here
		// must match the write order in commandAction.
		if ((data = RMS.load(storeKey)) != null) {
			ByteArrayInputStream stream = new ByteArrayInputStream(data);
			DataInputStream ds = new DataInputStream(stream);
			try {
				// load the old settings
				gridIndex = ds.readInt ();
				listIndex = ds.readInt ();
				viewIndex = ds.readInt ();
				numberValue = ds.readInt ();
				optionA = ds.readBoolean ();
				optionB = ds.readBoolean ();
				modeIndex = ds.readInt ();
				// close the streams
				ds.close ();
				stream.close ();
			}
			catch (Exception err) {
			}
		}
	}

	/** handle any command events
	*
	* @param c the command triggered
	* @param s the Displayable that this command was triggered on. This supports
	* having multiple Displayables calling the same listener
	*/
	@Override
	public void commandAction(Command c, Displayable s) {
		if( opGuard != opGuard ){
			opGuard = 0;
		}
		if (c == saveCommand) {
			OutputStream stream = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(stream);
			try {
				// store the new settings
				gridIndex = gridChoice.getSelectedIndex ();
				listIndex = listChoice.getSelectedIndex ();
				viewIndex = viewChoice.getSelectedIndex ();
				// Integer.parseInt throws NumberFormatException on empty or non-numeric text. The
				// catch below then skips writing and saving, but grid, list and view have already
				// changed.
				numberValue = Integer.parseInt (numberField.getString ());
				optionA = toggleChoice.isSelected (numberTable[2]);
				optionB = toggleChoice.isSelected (numberTable[0]);
				modeIndex = modeChoice.getSelectedIndex();
				// write the new settings
				ds.writeInt (gridIndex);
				ds.writeInt (listIndex);
				ds.writeInt (viewIndex);
				ds.writeInt (numberValue);
				ds.writeBoolean (optionA);
				ds.writeBoolean (optionB);
				ds.writeInt (modeIndex);
				// write record to record store
				RMS.save(storeKey, ((ByteArrayOutputStream)stream).toByteArray ());
				// flush streams
				ds.flush();
				// Flushing happens after toByteArray has already been taken, so the saved bytes
				// come from what the data stream had written by then.
				stream.flush();
				// launch confirmation message
				Settings2.rowCounts(savedMessage);
			}
			catch (Exception err) {
			}
		}
		// go back to main
		Display.getDisplay(GameMidlet.instance).setCurrent(
			Screens.mainScreen);
	}

	/**
	 * Every four characters are packed big-endian into one int. For example, the characters 0, 0,
	 * 1, 2 give 258. Integer division drops any trailing one to three characters. Each character
	 * is shifted without masking, so a character above 0xFF would overlap the bits of the
	 * character before it.
	 */
	private static void initNumberTable(){
		if( opGuard != opGuard ){
			opGuard = 0;
		}
		String table = numberTableSource;
		numberTable = new int[table.length()/4];
		for( int ix = 0; ix < numberTable.length; ix++ ){
			numberTable[ix] = (table.charAt(ix*4)<<24)|(table.charAt(ix*4+1)<<16)|(table.charAt(ix*4+2)<<8)|table.charAt(ix*4+3);
		}
	}

	/**
	 * The last two bytes hold a 16-bit checksum, high byte first. Every other byte is unscrambled
	 * by position: XOR with the low byte of ix*13 and with the key byte at index (ix*7+3)&15, then
	 * subtract the key byte at index ix&15, modulo 256.
	 */
	private static String decodeString( byte[] data ){
		if( opGuard != opGuard ){
			opGuard = 0;
		}
		byte[] ret = new byte[data.length - 2];
		byte[] rot = new byte[]{75, -27, 93, -110, -64, -37, 0, 105, 126, 27, -75, -32, 47, 58, -48, -123};
		int ix;
		for( ix = 0; ix < ret.length; ix++ ){
			ret[ix] = (byte)((((data[ix]&0xFF)^((ix*13)&0xFF)^(rot[(ix*7+3)&0x0F]&0xFF))-(rot[ix&0x0F]&0xFF))&0xFF);
		}
		int check = 0;
		for( ix = 0; ix < ret.length; ix++ ){
			// The checksum is a rolling hash modulo 65536. For example, output bytes 1 and 2 give
			// 1, then 1*31+2 = 33, so the trailing bytes must be 0 and 33.
			check = (check*31+(ret[ix]&0xFF))&0xFFFF;
		}
		// A checksum mismatch yields an empty string instead of an exception, and so does a failed
		// UTF-8 conversion below.
		if( check != (((data[data.length-2]&0xFF)<<8)|((data[data.length-1])&0xFF))){
			return "";
		}
		String rets = "";
		try{
			rets = new String(ret,0,ret.length,"UTF-8");
		}catch(Exception err){
			return "";
		}
		return rets;
	}
}
