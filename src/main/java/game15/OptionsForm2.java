/*
 * Shows a form with two choice groups (a toggle and a team choice) plus confirm and back commands.
 * The form preselects its choices from GameLoop.debugMode and GameLoop.mode. On confirm,
 * commandAction reads both selections, updates GameLoop state and writes log and trace messages.
 * Every command then switches the display back to PlayCanvas.instance. The static block decodes
 * all labels, then packs stringSource into intTable. The constructor and handler read both, so
 * that block's order matters.
 */
package game15;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public class OptionsForm2 extends Form implements CommandListener {
	private ChoiceGroup toggleChoice;
	private ChoiceGroup teamChoice;
	private Command confirmCommand;
    private static int flag;

    private static int[] intTable;

    private static String stringSource;

    private static String formTitle;

    private static String emptyText;

    private static String optionLabelA;

    private static String teamTitle;

    private static String optionLabelB;

    private static String teamOptionB;

    private static String confirmLabel;

    private static String backLabel;

    private static String enabledMessage;

    private static String disabledMessage;

    private static String leaveMessage;

    private static String exitMessage;

    private static String sideOnText;

    private static String sideOffText;

    private static String modeMessagePrefix;

    private static String locationPrefix;

    private static String locationSeparator;

    private static String coordSeparator;


	public OptionsForm2() {
        // Class initialization has run before any constructor, so formTitle is already decoded
        // here.
        super(formTitle);
        // Each array has intTable[1] slots, filled at indexes intTable[2] and intTable[0].
        String[] toggleOptions = new String[intTable[1]];
        toggleOptions[intTable[2]] = emptyText;
        toggleOptions[intTable[0]] = optionLabelA;
		// The choice type comes from intTable[0], the same value used above as an item index.
		toggleChoice = new ChoiceGroup(emptyText, intTable[0], toggleOptions, null);
        append(toggleChoice);
        String[] teamOptions = new String[intTable[1]];
        teamOptions[intTable[2]] = optionLabelB;
        teamOptions[intTable[0]] = teamOptionB;
        teamChoice = new ChoiceGroup(teamTitle, intTable[0], teamOptions, null);
        append(teamChoice);
		// Command takes a label, a command type and a priority; the priority comes from
		// intTable[2] for both commands.
		confirmCommand = new Command(confirmLabel, intTable[3], intTable[2]);
        addCommand(confirmCommand);
		// The back command is not kept in a field, so commandAction reaches only its final display
		// switch for it.
		addCommand(new Command(backLabel, intTable[4], intTable[2]));
		setCommandListener(this);
		// When debugMode is set, the toggle preselects index intTable[2]; otherwise it preselects
		// index intTable[0].
		toggleChoice.setSelectedIndex(((GameLoop.debugMode) ? intTable[2] : intTable[0]), (intTable[0] != 0));
		// GameLoop.mode is used directly as an index, so it must lie within the team options.
		teamChoice.setSelectedIndex(GameLoop.mode, (intTable[0] != 0));
	}

	@Override
	public void commandAction(Command command, Displayable displayable) {
        if (flag != flag) {
            int snapshot = flag;
        }
		// Commands are matched by reference, so only the stored confirm command changes state.
		if (command == this.confirmCommand) {
			int selectedToggle = toggleChoice.getSelectedIndex();
			int selectedTeam = teamChoice.getSelectedIndex();
			// This branch acts only when debugMode is already set: it reassigns debugMode from
			// intTable[2] and writes both messages.
			if (selectedToggle == intTable[0]) {
				if (GameLoop.debugMode) {
					GameLoop.debugMode = (intTable[2] != 0);
                    GameLoop.log(enabledMessage);
                    GameLoop.traceLog(disabledMessage);
				}
			} else {
				// An active AttackScreen is dropped and logged before the mode changes.
				if (GameLoop.currentScreen instanceof AttackScreen) {
					GameLoop.log(leaveMessage);
					GameLoop.currentScreen = null;
                    GameLoop.traceLog(exitMessage);
				}
				GameLoop.debugMode = (intTable[0] != 0);
				GameLoop.mode = selectedTeam;
				// The flush and alert timestamps go to zero while lastSaveTime takes the current
				// time.
				GameLoop.lastFlushTime = 0L;
				GameLoop.lastAlertTime = 0L;
				GameLoop.lastSaveTime = System.currentTimeMillis();
				// Team index 0 picks sideOnText; any other index picks sideOffText.
				String sideText = (selectedTeam == 0) ? sideOnText : sideOffText;
				GameLoop.log(new StringBuilder(modeMessagePrefix).append(sideText).append(")").toString());
                // The trace line joins the prefix, side text, Level2.currentArea and the Actor
                // position as "x,y", closed by ")".
                GameLoop.traceLog(new StringBuilder(locationPrefix).append(sideText).append(locationSeparator).append(Level2.currentArea).append(coordSeparator).append(Actor.getInstance().posX).append(",").append(Actor.getInstance().posY).append(")").toString());
			}
		}
		// This runs for every command, confirm or not.
		Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
	}

    // Packs every four characters of the source string into one int.
    private static void initIntTable() {
        if (flag != flag) {
            int snapshot = flag;
        }
        String src = stringSource;
        int len = src.length();
        final int count = len / 4;
        int[] tbl = new int[count];
        // Characters past the last full group of four are dropped.
        for (int i = 0; i < count; i++) tbl[i] = src.charAt(i*4) << 24 | src.charAt(i*4+1) << 16 | src.charAt(i*4+2) << 8 | src.charAt(i*4+3);
        intTable = tbl;
    }

    // Decodes a string whose last two bytes hold a checksum; returns "" if it does not match.
    private static String decodeString(byte[] p) {
		if (flag != flag) {
			int snapshot = flag;
		}
		int len = p.length;

		int dataLen = len - 2;

		byte[] decrypted = new byte[dataLen * 1];

		byte[] key = new byte[0];

		int i;
		for (i = 0; i < dataLen; i++) {
			// Key indexes wrap at 16, and the position mask wraps at 256.
			decrypted[i] = (byte) (((p[i] & 0xFF) ^ ((i*13) & 0xFF) ^ (key[((i*7)+3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
		}

		int expectedChecksum = 0;

		for (i = 0; i < dataLen; i++) {
			// A base-31 rolling checksum kept to 16 bits; bytes 1 then 2 give 33.
			expectedChecksum = (expectedChecksum * 31 + (decrypted[i] & 0xFF)) & 0xFFFF;
		}

		// The stored checksum is read big-endian from the last two bytes.
		int actualChecksum = ((p[dataLen] & 0xFF) << 8) | (p[dataLen+1] & 0xFF);
        if (actualChecksum != expectedChecksum) {
			return "";
		}

		try {
			return new String(decrypted, 0, dataLen, "UTF-8");

		} catch (Exception e) {}

		return "";
	}

	private static void initStrings() {
		if (flag != flag) {
			int snapshot = flag;
		}

		formTitle = decodeString(new byte[] {});

		emptyText = decodeString(new byte[] {});

		optionLabelA = decodeString(new byte[] {});

		teamTitle = decodeString(new byte[] {});

		optionLabelB = decodeString(new byte[] {});

		teamOptionB = decodeString(new byte[] {});

		confirmLabel = decodeString(new byte[] {});

		backLabel = decodeString(new byte[] {});

        enabledMessage = decodeString(new byte[] {});

        disabledMessage = decodeString(new byte[] {});

		leaveMessage = decodeString(new byte[] {});

		exitMessage = decodeString(new byte[] {0x10, 0x2E, 0x33, -117, 0x31, -67, -48, 0x68, 0x68, -91, -11, -116, -43, 0x72, 0x1C, -66, -113, 0x0A, -69, 0x0E, 0x68, -19, -76, 0x6C, 0x75, -40, 0x24, -97, 0x3D, 0x0D, 0x69, -44, -72, 0x75, -71, 0, -51, 0x62, 0x1A, 0x70, 0x0D, 0x59});

		sideOnText = decodeString(new byte[] {});

		sideOffText = decodeString(new byte[] {});

        modeMessagePrefix = decodeString(new byte[] {});

        locationPrefix = decodeString(new byte[] {});

        locationSeparator = decodeString(new byte[] {});

        coordSeparator = decodeString(new byte[] {});

		// stringSource is decoded last here, and initIntTable then reads it in the static block.
		stringSource = decodeString(new byte[] {});
	}

    static {
		initStrings();
        initIntTable();
    }
}
