/*
 * Form that edits GameLoop.boardWidth and boardHeight through two text fields prefilled with their
 * current values. The constructor reads the constants table, which the static block fills once
 * every static string is set. OK parses both fields, writes them back and returns to the game
 * canvas; a parse failure shows an error alert instead, and any other command returns unchanged.
 */
package game19;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm4 extends Form implements CommandListener {
	private static final String formTitle = decodeString(new byte[] {});

	private static final String firstFieldLabel = decodeString(new byte[] {});

	private static final String secondFieldLabel = decodeString(new byte[] {});

	private static final String okCommandLabel = decodeString(new byte[] {});

	private static final String backCommandLabel = decodeString(new byte[] {});

	private static final String saveKey = decodeString(new byte[] {
		-97,113,69,-23,24,84,87,-82,5,-65,-103,-64,-27,44,-52,-8,-69,23,-2,102,
		86,19,-111,-79,-100,59,-19,34,-38,40,77,-4,20,44,-31,0,-73,86,26
	});

	private static final String errorTitle = decodeString(new byte[] {});

	private static final String errorMessage = decodeString(new byte[] {
		-108,-116,64,-74,76,-38,95,-73,5,-65,45,-112,-52,-59,-114,-84,21,62,55,102,
		64,100,103,-27,-100,39,-24,-52,90,46,-58,22,74,118,85,27,27,-69,77,-114,
		0,76,36,75,-109,22,-42,115,58
	});

	private static final String encodedIntTable = decodeString(new byte[] {});

	private static int[] constants;
	private final TextField firstField;

	private final TextField secondField;

	/**
	 * Kept so commandAction can recognise OK by identity; every other command falls through to the
	 * canvas.
	 */
	private final Command okCommand;

	public SettingsForm4() {
		super(formTitle);
		// Needs at least five entries: c[0] and c[1] are each field's maximum size and
		// constraints, c[2] and c[4] the command types, c[3] their shared priority.
		int[] c = constants;
		this.firstField = new TextField(firstFieldLabel, String.valueOf(GameLoop.boardWidth),
				c[0],
				c[1]);
		this.append(this.firstField);
		this.secondField = new TextField(secondFieldLabel, String.valueOf(GameLoop.boardHeight),
				c[0],
				c[1]);
		this.append(this.secondField);
		this.okCommand = new Command(okCommandLabel, c[2], c[3]);
		this.addCommand(this.okCommand);
		this.addCommand(new Command(backCommandLabel, c[4], c[3]));
		this.setCommandListener(this);
	}

	public final void show() {
		Display.getDisplay(GameMidlet.instance).setCurrent(this);
	}

	// Every 4 chars of the source string form one big-endian int.
	private static void initIntTable() {
		String src = encodedIntTable;
		// A 20-character source gives exactly the five ints the constructor reads; leftover
		// characters are ignored.
		int n = src.length() / 4;
		constants = new int[n];
		for (int i = 0; i < n; i++) {
			constants[i] = (int) (src.charAt(i * 4) << 24 | src.charAt(i * 4 + 1) << 16
					| src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3));
		}
	}

	@Override
	public final void commandAction(final Command command, final Displayable displayable) {
		if (command == this.okCommand) {
			try {
				// Width is stored before height is parsed, so input 12 and ab leaves boardWidth at
				// 12 while boardHeight keeps its old value.
				GameLoop.boardWidth = Integer.parseInt(this.firstField.getString());
				GameLoop.boardHeight = Integer.parseInt(this.secondField.getString());
				GameLoop.log(saveKey);
			} catch (Exception pe) {
				Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
				// Returning keeps the alert on screen rather than switching to the canvas.
				return;
			}
		}
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(final byte[] encoded) {
		final int len = encoded.length - 2;
		final byte[] plain = new byte[len];
		final byte[] key = {};

		for (int i = 0; i < len; i++) {
			plain[i] = (byte) (
				((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
				- (key[i & 0x0F] & 0xFF)
			);
		}

		int check = 0;
		for (int i = 0; i < len; i++) {
			// Plain bytes 1 and 2 give 1*31+2 = 33, so the last two encoded bytes must be 0x00 and
			// 0x21.
			check = (check * 31 + (plain[i] & 0xFF)) & 0xFFFF;
		}
		if (check != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) return "";

		try {
			return new String(plain, 0, len, "UTF-8");
		} catch (final Exception e) {
			return "";
		}
	}

	static {
		// Runs after every static field initialiser above, so encodedIntTable is already set;
		// constants stays null until this line.
		initIntTable();
	}
}
