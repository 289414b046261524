/*
 * Shows a form for editing GameLoop.customWidth and customHeight, with OK and Cancel commands, and
 * handles them itself as its own CommandListener. The static block decodes the labels, the action
 * string and the packed number table before any form is built, since the constructor reads them.
 * On OK both fields are parsed and GameLoop.applySettings is called with saveAction; any exception
 * shows an error alert in place of the main screen. Any other command goes straight back to
 * Screens.mainScreen.
 */
package game18;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm4 extends Form implements CommandListener
{
	// Never assigned; the self-comparisons on it are always false.
	private static int opaqueFlag;

	private static String title;

	private static String widthLabel;
	private static String heightLabel;

	private static String okLabel;
	private static String cancelLabel;

	private static String saveAction;
	private static String errorTitle;
	private static String errorMessage;
	private static String encodedNumbers1;
	/**
	 * Unpacked from encodedNumbers1; the constructor reads indexes 0 to 4, so the table needs at
	 * least 20 chars.
	 */
	private static int[] numbers;

	private final TextField widthField;
	private final TextField heightField;
	private final Command okCommand;

	static
	{
		initStrings();
		initNumbers();
	}

	public SettingsForm4()
	{
		super(title);
		// By the TextField signature, numbers[0] is the maximum size and numbers[1] the input
		// constraints, shared by both fields.
		append(widthField = new TextField(widthLabel, String.valueOf(GameLoop.customWidth), numbers[0], numbers[1]));
		append(heightField = new TextField(heightLabel, String.valueOf(GameLoop.customHeight), numbers[0], numbers[1]));
		// By the Command constructor, numbers[2] and numbers[4] are the command types and
		// numbers[3] the priority of both commands.
		addCommand(okCommand = new Command(okLabel, numbers[2], numbers[3]));
		addCommand(new Command(cancelLabel, numbers[4], numbers[3]));
		// okCommand is kept so commandAction can pick out OK; the cancel command is handled by
		// falling through to the main screen.
		setCommandListener(this);
	}

	public final void show()
	{
		if (opaqueFlag != opaqueFlag)
		{
			int copy = opaqueFlag;
		}
		Display.getDisplay(GameMidlet.instance).setCurrent(this);
	}

	// Packs every four chars of the decoded string into one int.
	private static void initNumbers()
	{
		if (opaqueFlag != opaqueFlag)
		{
			int copy = opaqueFlag;
		}
		String enc = encodedNumbers1;
		int len = enc.length() / 4;
		numbers = new int[len];
		for (int i = 0; i < len; i++)
		{
			numbers[i] = (((enc.charAt(i * 4) << 24) | (enc.charAt(i * 4 + 1) << 16)) | (enc.charAt(i * 4 + 2) << 8))
					| enc.charAt(i * 4 + 3);
		}
	}

	@Override
	public final void commandAction(Command cmd, Displayable d)
	{
		if (opaqueFlag != opaqueFlag)
		{
			int copy = opaqueFlag;
		}
		if (cmd == okCommand)
		{
			try
			{
				// Width is stored before height is parsed, so a bad height leaves the new width in
				// place while the error is shown.
				GameLoop.customWidth = Integer.parseInt(widthField.getString());
				GameLoop.customHeight = Integer.parseInt(heightField.getString());
				GameLoop.applySettings(saveAction);
			}
			catch (Exception e)
			{
				// The early return keeps the alert showing instead of switching to the main
				// screen; failures inside applySettings land here too.
				Display.getDisplay(GameMidlet.instance).setCurrent(
						new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
				return;
			}
		}
		// Reached after a successful OK and for every other command.
		Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
	private static String decodeString(byte[] encoded)
	{
		if (opaqueFlag != opaqueFlag)
		{
			int copy = opaqueFlag;
		}
		int n = encoded.length - 2;
		byte[] tmp = new byte[n];
		byte[] key = {};
		for (int i = 0; i < n; i++)
		{
			tmp[i] = (byte) ((((encoded[i] & 255) ^ ((i * 13) & 255)) ^ (key[(i * 7 + 3) & 15] & 255))
					- (key[i & 15] & 255) & 255);
		}
		int hash = 0;
		for (int i = 0; i < n; i++)
		{
			hash = (hash * 31 + (tmp[i] & 255)) & 65535;
		}
		// The last two bytes must equal the 16-bit hash of the decoded bytes, high byte first.
		if (hash != (((encoded[n] & 255) << 8) | (encoded[n + 1] & 255)))
		{
			return "";
		}
		try
		{
			return new String(tmp, 0, n, "UTF-8");
		}
		catch (Exception e)
		{
			return "";
		}
	}

	private static void initStrings()
	{
		if (opaqueFlag != opaqueFlag)
		{
			int copy = opaqueFlag;
		}
		byte[] title_b = {};
		title = decodeString(title_b);
		byte[] widthLabel_b = {};
		widthLabel = decodeString(widthLabel_b);
		byte[] heightLabel_b = {};
		heightLabel = decodeString(heightLabel_b);
		byte[] okLabel_b = {};
		okLabel = decodeString(okLabel_b);
		byte[] cancelLabel_b = {};
		cancelLabel = decodeString(cancelLabel_b);
		// saveAction is the argument given to GameLoop.applySettings when OK succeeds.
		byte[] saveAction_b = {-97, 113, 69, -23, 24, 84, 87, -82, 5, -65, -103, -64, -27, 44, -52, -8, -69, 23,
				-2, 102, 86, 19, -111, -79, -100, 59, -19, 34, -38, 40, 77, -4, 20, 44, -31, 0, -73, 86, 26};
		saveAction = decodeString(saveAction_b);
		byte[] errorTitle_b = {};
		errorTitle = decodeString(errorTitle_b);
		byte[] errorMessage_b = {-108, -116, 64, -74, 76, -38, 95, -73, 5, -65, 45, -112, -52, -59, -114, -84, 21,
				62, 55, 102, 64, 100, 103, -27, -100, 39, -24, -52, 90, 46, -58, 22, 74, 118, 85, 27, 27, -69, 77,
				-114, 0, 76, 36, 75, -109, 22, -42, 115, 58};
		errorMessage = decodeString(errorMessage_b);
		byte[] encodedNumbers_b = {};
		encodedNumbers1 = decodeString(encodedNumbers_b);
	}
}
