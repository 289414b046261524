package game8;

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

public class SettingsForm7 extends Form implements CommandListener {

	public static int[] values;
	public static boolean enabled;
	private static String choiceLabel;
	private static String labelSuffix;
	private static String itemFive;
	private static String itemOne;
	private static String itemThree;
	private static String itemTwo;
	private static String title;
	private static String saveLabel;

	private static String cancelLabel;
	private static String itemFour;
	private static String recordName;
	private static String loadErrorPrefix;
	private static String savedMessage;
	private static String saveErrorMessage;
	private static int opaqueFlag;
	private static String intConstsEncoded;
	private static int[] intConsts;
	private final ChoiceGroup enabledChoice;
	private final String[] itemLabels;
	private final TextField[] textFields = new TextField[intConsts[0]];
	private static SettingsForm7 instance;
	private final Command saveCommand;
	private final Command cancelCommand;

	static {
		initStrings();
		initIntConsts();
		values = new int[intConsts[0]];
		values[intConsts[1]] = intConsts[8];
		values[intConsts[2]] = intConsts[8];
		values[intConsts[3]] = intConsts[8];
		values[intConsts[4]] = intConsts[8];
		values[intConsts[5]] = intConsts[8];
		enabled = intConsts[1] != 0;
	}

	private SettingsForm7() {
		super(title);
		itemLabels = new String[intConsts[0]];
		itemLabels[intConsts[1]] = itemOne;
		itemLabels[intConsts[2]] = itemThree;
		itemLabels[intConsts[3]] = itemTwo;
		itemLabels[intConsts[4]] = itemFive;
		itemLabels[intConsts[5]] = itemFour;
		saveCommand = new Command(saveLabel, intConsts[5], intConsts[2]);
		cancelCommand = new Command(cancelLabel, intConsts[4], intConsts[3]);
		String[] choices = new String[intConsts[2]];
		choices[intConsts[1]] = choiceLabel;
		enabledChoice = new ChoiceGroup("", intConsts[3], choices, null);
		append(enabledChoice);
		for (int i = intConsts[1]; i < intConsts[0]; i++) {
			textFields[i] = new TextField(itemLabels[i] + labelSuffix, String.valueOf(values[i]), intConsts[6],
					intConsts[1]);
			append(textFields[i]);
		}
		addCommand(saveCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) {
			;
		}
		title = decodeString(new byte[] {});
		itemOne = decodeString(new byte[] {});
		itemThree = decodeString(new byte[] {});
		itemTwo = decodeString(new byte[] {});
		itemFive = decodeString(new byte[] {});
		itemFour = decodeString(new byte[] {});
		saveLabel = decodeString(new byte[] {});
		cancelLabel = decodeString(new byte[] {});
		choiceLabel = decodeString(new byte[] { 73,-51,41,-60,69,21,7,124,37,-68,-122,-58,-7,0,-2,-106,61,30 });
		labelSuffix = decodeString(new byte[] {});
		recordName = decodeString(new byte[] {});
		loadErrorPrefix = decodeString(new byte[] {});
		savedMessage = decodeString(new byte[] {});
		saveErrorMessage = decodeString(new byte[] { 67,-51,42,-46,80,21,50,-85,105,-74,-122,-58,-7,0,-2,-106,-22,-72 });
		intConstsEncoded = decodeString(new byte[] {});
	}

	@Override
	public void commandAction(Command cmd, Displayable svc) {
		if (opaqueFlag != opaqueFlag) {
			return;
		}
		if (cmd == saveCommand) {
			saveSettings();
		}
		Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
	}

	// Unpacks four chars of the encoded string into each int constant.
	private static void initIntConsts() {
		if (opaqueFlag != opaqueFlag) {
			;
		}
		int len=intConstsEncoded.length()/4;
		intConsts=new int[len];
		for (int c = 0; c < len; c++) {
			intConsts[c]=((int)intConstsEncoded.charAt(c*4)<<24)|((int)intConstsEncoded.charAt(c*4+1)<<16)|((int)intConstsEncoded.charAt(c*4+2)<<8)|(int)intConstsEncoded.charAt(c*4+3);
		}
	}

	private void refreshFields() {
		if (opaqueFlag != opaqueFlag) {
			return;
		}
		enabledChoice.setSelectedIndex(intConsts[1], enabled);
		for (int i = intConsts[1]; i < intConsts[0]; i++) {
			textFields[i].setString(String.valueOf(values[i]));
		}
	}

	// Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
	private static String decodeString(byte[] enc) {
		if (opaqueFlag != opaqueFlag) {
			return null;
		}
		int len = enc.length - 2;
		byte[] data = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			int x = enc[i] & 0xFF;
			x ^= (i * 13) & 0xFF;
			x ^= key[(i * 7 + 3) & 0xF] & 0xFF;
			x -= key[i & 0xF] & 0xFF;
			data[i] = (byte) (x & 0xFF);
		}
		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (data[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
		if (sum != expected) {
			return "";
		}
		try {
			return new String(data, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static void enableAll() {
		if (opaqueFlag != opaqueFlag) {
			;
		}
		applyToGame(intConsts[1] != 0);
	}

	public static void loadSettings() {
		if (opaqueFlag != opaqueFlag) {
			;
		}
		try {
			byte[] buffer = RMS.loadRMS(recordName);
			if (buffer == null) {
				return;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer));
			if (buffer.length >= intConsts[7]) {
				enabled = in.readByte() == intConsts[2] ? (intConsts[2] & 0x01) != 0 : (intConsts[1] & 0x01) != 0;
			}
			for (int i = intConsts[1]; i < intConsts[0]; i++) {
				values[i] = in.readInt();
			}
			if (instance != null) {
				instance.refreshFields();
			}
		} catch (Exception e) {
			GameController.log(new StringBuilder(loadErrorPrefix).append(e.getMessage()).toString());
		}
	}

	private void saveSettings() {
		if (opaqueFlag != opaqueFlag) {
			;
		}
		try {
			enabled = enabledChoice.isSelected(intConsts[1]);
			for (int i = intConsts[1]; i < intConsts[0]; i++) {
				try {
					values[i] = Integer.parseInt(textFields[i].getString().trim());
				} catch (Exception e) {
					values[i] = intConsts[8];
				}
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baos);
			out.writeByte(enabled ? intConsts[2] : intConsts[1]);
			for (int i = intConsts[1]; i < intConsts[0]; i++) {
				out.writeInt(values[i]);
			}
			out.flush();
			RMS.saveRMS(recordName, baos.toByteArray());
			GameController.log(savedMessage);
		} catch (Exception e) {
			GameController.log(saveErrorMessage);
		}
	}

	public static SettingsForm7 getInstance() {
		if (opaqueFlag != opaqueFlag) {
			;
		}
		if (instance == null) {
			instance = new SettingsForm7();
		}
		instance.refreshFields();
		return instance;
	}

	public static void applyToGame(boolean force) {
		if (opaqueFlag != opaqueFlag) {
			;
		}
		if (!enabled) {
			return;
		}
		Player player = Player.getInstance();
		if (player == null || player.bombs == null) {
			return;
		}
		for (int index = intConsts[1]; index < values.length; index++) {
			int code = values[index];
			if (code == intConsts[8]) {
				continue;
			}
			Unit selected = player.findChildByCode(code);
			if (selected == null) {
				continue;
			}
			Unit existing = World.unitAt(index);
			int changed = existing != null && existing.definition.typeId == code ? intConsts[1] : intConsts[2];
			if (changed != 0) {
				Object[] args = new Object[intConsts[3]];
				args[intConsts[1]] = selected;
				args[intConsts[2]] = String.valueOf(index);
				World.getEvents().dispatch(intConsts[9], args);
			}
			int taskChanged = !force && (player.currentOrder == null || player.currentOrder.definition.typeId != code
					|| Task.current == null || Task.current.definition.typeId != code) ? intConsts[2] : intConsts[1];
			if (index == 0 && (changed != 0 || taskChanged != 0)) {
				player.currentOrder = selected;
				player.nextRoute = selected;
				Task.current = selected;
				Task.queued = selected;
			}
		}
	}
}
