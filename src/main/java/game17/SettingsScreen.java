/*
 * Shows a form with two choice groups and two commands, and writes the chosen values back into
 * Settings2 state. The constructor preselects the mode choice from Settings2.alarmOn and the level
 * choice from Settings2.actionCount. On the OK command, a mode other than index intTable[0] stores
 * the level, resets the timing fields and logs text that includes the level label and the player
 * position. Choosing that index while the alarm is on changes only alarmOn and logs. Every command
 * then returns the display to the main screen.
 */
package game17;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public class SettingsScreen extends Form implements CommandListener {
	
	private Command okCommand;
	private ChoiceGroup modeChoice;
	private ChoiceGroup levelChoice;
	
	public SettingsScreen()
	{
		super(textConstant15);
		
		// Both item arrays take their size from intTable and are filled at two positions given by
		// the same table.
		String[] modeItems = new String[intTable[1]];
		modeItems[intTable[2]] = textConstant7;
		modeItems[intTable[0]] = textConstant1;
		append(modeChoice = new ChoiceGroup(
				textConstant7, intTable[0],
				modeItems, null));
		
		String[] levelItems = new String[intTable[1]];
		levelItems[intTable[2]] = textConstant8;
		levelItems[intTable[0]] = textConstant12;
		append(levelChoice = new ChoiceGroup(
				textConstant10, intTable[0],
				levelItems, null));
		
		addCommand(okCommand = new Command(textConstant19, intTable[3], intTable[2]));
		addCommand(new Command(textConstant3, intTable[4], intTable[2]));
		setCommandListener(this);
		
		// The index follows alarmOn so the form reopens showing the stored mode.
		modeChoice.setSelectedIndex(Settings2.alarmOn ? intTable[2] : intTable[0], intTable[0] != 0);
		// actionCount is used directly as an index, so it must lie within the number of level
		// items.
		levelChoice.setSelectedIndex(Settings2.actionCount, intTable[0] != 0);
	}
	
	@Override
	public void commandAction(Command c, Displayable d)
	{
		if (c == okCommand)
		{
			int mode = modeChoice.getSelectedIndex();
			int level = levelChoice.getSelectedIndex();

			// Any selection other than index intTable[0] takes this branch.
			if (mode != intTable[0])
			{
				// An activity that is a Screen2 is logged and cleared before the settings change.
				if (Settings2.activity instanceof Screen2)
				{
					Settings2.logMessage(textConstant4);
					Settings2.activity = null;
					Settings2.ignoreText(textConstant18);
				}
				
				Settings2.alarmOn = intTable[0] != 0;
				Settings2.actionCount = level;
				// Zeroing the start and last-alert times and restamping idleStart restarts timing
				// from this moment.
				Settings2.timeStart = 0;
				Settings2.lastAlertTime = 0;
				Settings2.idleStart = System.currentTimeMillis();
				
				// A level index of 0 selects one label, and any other index selects the second.
				String lText = (level == 0) ? textConstant16 : textConstant9;
				Settings2.logMessage(textConstant2 + lText + ")");
				
				// Player.getCurrent() must return a player here, because its position is appended
				// to the text.
				Settings2.ignoreText(textConstant5 + lText + textConstant6
						+ Config7.x + textConstant13+ Player.getCurrent().posX + "," + Player.getCurrent().posY + ")");
			}
			else if (Settings2.alarmOn)
			{
				// This runs only when index intTable[0] is chosen and the alarm was on, so the
				// level and timing fields stay as they were.
				Settings2.alarmOn = intTable[2] != 0;
				Settings2.logMessage(textConstant11);
				Settings2.ignoreText(textConstant14);
			}
		}
		
		// This runs for every command, including the second one, so both commands leave the form.
		Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
	}
	
	/**
	 * Filled from textConstant17 at four chars per int; its entries serve as array sizes, indexes,
	 * command types and priorities, and boolean flags.
	 */
	private static int[] intTable;
	private static String textConstant1, textConstant2, textConstant3,
		textConstant4, textConstant5, textConstant6, textConstant7,
		textConstant8, textConstant9, textConstant10, textConstant11,
		textConstant12, textConstant13, textConstant14, textConstant15,
		textConstant16, textConstant17, textConstant18, textConstant19;
	static
	{
		// The strings must be decoded first, because initIntTable reads textConstant17.
		initStrings();
		initIntTable();
	}
	
	// Packs every four chars of the decoded string into one int
	private static void initIntTable() {
		java.lang.String data = textConstant17;
		int count = data.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; i++) {
			// The first of each group of four chars goes into the top byte, so the chars are read
			// in order, big-endian.
			intTable[i] =
				(data.charAt(i*4) << 24)
				| (data.charAt(i*4+1) << 16)
				| (data.charAt(i*4+2) << 8)
				| data.charAt(i*4+3);
		}
	}
	
	private static void initStrings() {
		textConstant15 = decodeString(new byte[] {});
		textConstant7 = decodeString(new byte[] {});
		textConstant1 = decodeString(new byte[] {});
		textConstant10 = decodeString(new byte[] {});
		textConstant8 = decodeString(new byte[] {});
		textConstant12 = decodeString(new byte[] {});
		textConstant19 = decodeString(new byte[] {});
		textConstant3 = decodeString(new byte[] {});
		textConstant11 = decodeString(new byte[] {});
		textConstant14 = decodeString(new byte[] {});
		textConstant4 = decodeString(new byte[] {});
		textConstant18 = decodeString(new byte[] {
			16, 46, 51, (byte)139, 49, (byte)189, (byte)208, 104, 104, (byte)165,
			(byte)245, (byte)140, (byte)213, 114, 28, (byte)190, (byte)143, 10, (byte)187, 14,
			104, (byte)237, (byte)180, 108, 117, (byte)216, 36, (byte)159, 61, 13,
			105, (byte)212, (byte)184, 117, (byte)185, 0, (byte)205, 98, 26, 112,
			13, 89 });
		textConstant16 = decodeString(new byte[] {});
		textConstant9 = decodeString(new byte[] {});
		textConstant2 = decodeString(new byte[] {});
		textConstant5 = decodeString(new byte[] {});
		textConstant6 = decodeString(new byte[] {});
		textConstant13 = decodeString(new byte[] {});
		textConstant17 = decodeString(new byte[] {});
	}
	
	// Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
	private static String decodeString(byte[] data) {
		// Each output byte is the input byte XORed with (i*13) and with one key byte, then reduced
		// by another key byte and kept to its low eight bits.
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte key[] = {};
		for (int i = 0; i < len; i++) {
			int b = data[i] & 0xFF;
			b ^= (i * 13) & 0xFF;
			b ^= key[(i * 7 + 3) & 15] & 0xFF;
			b -= key[i & 15] & 0xFF;
			out[i] = (byte)(b & 0xFF);
		}
		int cks = 0;
		for (int i = 0; i < len; i++) {
			// A 16-bit rolling hash: multiply by 31, add the next output byte, and keep the low
			// sixteen bits.
			cks = ((cks * 31) + (out[i] & 0xFF)) & 0xFFFF;
		}
		int stored = (((data[len] & 0xFF) << 8) | (data[len+1] & 0xFF));
		if (cks != stored) return "";
		// If the UTF-8 string cannot be built, the result is also the empty string.
		try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
	}
}
