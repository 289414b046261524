/*
 * A settings form with two text fields that edits GameLoop.menuMode and GameLoop.slotDd. The
 * constructor fills the fields from the current values and adds save and cancel commands, and the
 * form listens to its own commands. On save, commandAction parses both fields as ints, stores
 * them, logs saveAction and returns to Screens.mainScreen. A parse failure shows an error alert
 * instead. The static block decodes the labels before initKeyTable packs keyTableSource into the
 * numeric arguments the constructor uses.
 */
package game10;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm3 extends Form implements CommandListener
{

	private static String title;
	private static String firstFieldLabel;
	private static String secondFieldLabel;
	private static String saveLabel;
	private static String cancelLabel;
	private static String saveAction;
	private static String errorTitle;
	private static String errorMessage;
	private static String keyTableSource;
	private static int[] keyTable;

	private final Command saveCommand;

	private final TextField firstField;
	private final TextField secondField;

	static
	{
		initStrings();
		initKeyTable();
	}

	public SettingsForm3()
	{
		super(title);
		// Each field starts from the current GameLoop value, and keyTable[0] and keyTable[1] fill
		// the TextField maximum size and input constraints.
		firstField = new TextField(firstFieldLabel, String.valueOf(GameLoop.menuMode), keyTable[0], keyTable[1]);
		append(firstField);
		secondField = new TextField(secondFieldLabel, String.valueOf(GameLoop.slotDd), keyTable[0], keyTable[1]);
		append(secondField);
		// keyTable[2] and keyTable[4] are the command types for save and cancel, and keyTable[3]
		// is the priority they share.
		saveCommand = new Command(saveLabel, keyTable[2], keyTable[3]);
		addCommand(saveCommand);
		// Cancel is not kept in a field, so commandAction treats every command other than
		// saveCommand as leaving without changes.
		addCommand(new Command(cancelLabel, keyTable[4], keyTable[3]));
		setCommandListener(this);
	}

	public final void show()
	{
		// The form is shown on the display of GameMidlet.instance, the same display that
		// commandAction later switches away from.
		Display.getDisplay(GameMidlet.instance).setCurrent(this);
	}

	// Packs every four characters of the source string into one int.
	private static void initKeyTable()
	{
		String source = keyTableSource;
		// Four characters make one int, and any remainder below four is ignored.
		int count = source.length() / 4;
		keyTable = new int[count];
		for (int i = 0; i < count; i = i + 1)
		{
			keyTable[i] = (source.charAt(i * 4) << 24) | (source.charAt(i * 4 + 1) << 16) | (source.charAt(i * 4 + 2) << 8) | source.charAt(i * 4 + 3);
		}
	}

	@Override
	public final void commandAction(Command command, Displayable displayable)
	{
		if (command == saveCommand)
		{
			try
			{
				GameLoop.menuMode = Integer.parseInt(firstField.getString());
				// menuMode is already written when this parse runs, so an invalid second value
				// keeps the new first value.
				GameLoop.slotDd = Integer.parseInt(secondField.getString());
				// The log call is reached only after both parses succeed.
				GameLoop.log(saveAction);
			}
			catch (final Exception ex)
			{
				final Alert errorAlert = new Alert(errorTitle, errorMessage, null, AlertType.ERROR);
				Display.getDisplay(GameMidlet.instance).setCurrent(errorAlert);
				// Returning here leaves the alert current instead of switching to the main screen.
				return;
			}
		}
		// This line is reached by cancel, or by save after both values are stored.
		Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] data)
	{
		int length = data.length - 2;
		byte[] result = new byte[length];
		byte[] key = new byte[] {};
		for (int i = 0; i < length; i++)
		{
			result[i] = (byte)((((data[i] & 255) ^ ((i * 13) & 255)) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255));
		}
		int checksum = 0;
		for (int i = 0; i < length; i++)
		{
			checksum = (checksum * 31 + (result[i] & 255)) & 65535;
		}
		// The last two bytes form the expected checksum, high byte first.
		int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
		if (checksum != expected)
		{
			return "";
		}
		try
		{
			return new String(result, 0, length, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}

	private static void initStrings()
	{
		title = decodeString(new byte[] {});
		firstFieldLabel = decodeString(new byte[] {});
		secondFieldLabel = decodeString(new byte[] {});
		saveLabel = decodeString(new byte[] {});
		cancelLabel = decodeString(new byte[] {});
		saveAction = decodeString(new byte[] {-97, 113, 69, -23, 24, 84, 87, -82, 5, -65, -103, -64, -27, 44, -52, -8, -69, 23, -2, 102, 86, 19, -111, -79, -100, 59, -19, 34, -38, 40, 77, -4, 20, 44, -31, 0, -73, 86, 26});
		errorTitle = decodeString(new byte[] {});
		errorMessage = decodeString(new byte[] {-108, -116, 64, -74, 76, -38, 95, -73, 5, -65, 45, -112, -52, -59, -114, -84, 21, 62, 55, 102, 64, 100, 103, -27, -100, 39, -24, -52, 90, 46, -58, 22, 74, 118, 85, 27, 27, -69, 77, -114, 0, 76, 36, 75, -109, 22, -42, 115, 58});
		keyTableSource = decodeString(new byte[] {});
	}

}
