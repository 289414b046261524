/*
 * Keeps one integer per slot plus an on/off option in static state, lets the player edit them on a
 * form, stores them as one record and applies them to the current unit. The static block fills
 * every slot with the default value before anything else runs; load overwrites the slots from the
 * stored record and refreshes the form if it has been built. getInstance builds the form once and
 * refreshes it from the statics on every call, and the OK command writes the fields back through
 * save. applyOptions turns the slots into order-change events and, for slot 0, may take over the
 * unit's orders and selection.
 */
package game10;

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

public class OptionsForm2 extends Form implements CommandListener {
/**
 * Public and static: one int per slot, indexed like textFields; applyOptions skips a slot equal to
 * numericConstants[IDX_DEFAULT_VALUE].
 */
public static int[] values;
private static int opaqueFlag;
private static int[] numericConstants;
private static String titleText;
private static String firstSlotLabel;
private static String secondSlotLabel;
private static String thirdSlotLabel;
private static String fourthSlotLabel;
private static String fifthSlotLabel;
private static String labelSuffix;
private static String optionsLabel;
private static String recordName;
private static String okLabel;
private static String cancelLabel;
private static String loadErrorPrefix;
private static String saveMessage;
private static String constantsSource;
/**
 * Mirrors the first choice of optionGroup, is stored as the record's leading byte and gates
 * applyOptions.
 */
public static boolean enabled;
private static String saveErrorMessage;
/**
 * Indexes into numericConstants: the minimum record length for reading the flag byte, the default
 * slot value, and the event id posted by applyOptions.
 */
private static final int IDX_DATA_BYTES = 7;
private static final int IDX_DEFAULT_VALUE = 8;
private static final int IDX_ORDER_CHANGED = 9;
private static OptionsForm2 instance;
private final String[] fieldLabels;
/**
 * Sized by numericConstants[0], which also bounds every slot loop; field initializers run after
 * the static block has filled numericConstants.
 */
private final TextField[] textFields = new TextField[numericConstants[0]];
private final Command okCommand;
private final Command cancelCommand;
private final ChoiceGroup optionGroup;
/**
 * Private, reached only through getInstance; the choice group is appended before the fields, so
 * the form lists the option first and then the fields in slot order.
 */
private OptionsForm2() {
super(titleText);
String[] labels = new String[numericConstants[0]];
labels[numericConstants[1]] = firstSlotLabel;
labels[numericConstants[2]] = secondSlotLabel;
labels[numericConstants[3]] = thirdSlotLabel;
labels[numericConstants[4]] = fourthSlotLabel;
labels[numericConstants[5]] = fifthSlotLabel;
fieldLabels = labels;
okCommand = new Command(okLabel, numericConstants[5], numericConstants[2]);
cancelCommand = new Command(cancelLabel, numericConstants[4], numericConstants[3]);
String[] choices = new String[numericConstants[2]];
choices[numericConstants[1]] = optionsLabel;
optionGroup = new ChoiceGroup("", numericConstants[3], choices, null);
append(optionGroup);
for (int i = numericConstants[1]; i < numericConstants[0]; i++) {
textFields[i] = new TextField(fieldLabels[i] + labelSuffix, String.valueOf(values[i]), numericConstants[6], numericConstants[1]);
append(textFields[i]);
}
addCommand(okCommand);
addCommand(cancelCommand);
setCommandListener(this);
}
/**
 * Reads an optional flag byte, then one int per slot; with a missing record nothing changes, and a
 * short record stops at an EOFException after updating only the earlier slots, which is then
 * logged.
 */
public static void load() {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
try {
byte[] data = RMS.loadRMS(recordName);
if (data == null) return;
DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
if (data.length >= numericConstants[IDX_DATA_BYTES]) {
int marker = in.readByte();
// A marker equal to numericConstants[2], the byte save writes for true, takes that constant's low
// bit; any other marker takes the low bit of numericConstants[1].
enabled = marker == numericConstants[2] ? (1 & numericConstants[2]) != 0 : (1 & numericConstants[1]) != 0;
}
for (int i = numericConstants[1]; i < numericConstants[0]; i++) {
values[i] = in.readInt();
}
if (instance != null) instance.refresh();
} catch (Exception e) {
GameLoop.log(new StringBuilder(loadErrorPrefix).append(e.getMessage()).toString());
}
}
/**
 * The statics are updated before the write, so values and enabled change even if the store fails.
 */
private void save() {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
try {
enabled = optionGroup.isSelected(numericConstants[1]);
for (int i = numericConstants[1]; i < numericConstants[0]; i++) {
try {
// Each field is trimmed and parsed on its own; text such as "12a" or an empty field sets only that
// slot to the default.
values[i] = Integer.parseInt(textFields[i].getString().trim());
} catch (Exception ignored) {
values[i] = numericConstants[IDX_DEFAULT_VALUE];
}
}
ByteArrayOutputStream bytes = new ByteArrayOutputStream();
DataOutputStream out = new DataOutputStream(bytes);
// Same layout load reads: flag byte first, then the ints in slot order.
out.writeByte(enabled ? numericConstants[2] : numericConstants[1]);
for (int i = numericConstants[1]; i < numericConstants[0]; i++) {
out.writeInt(values[i]);
}
out.flush();
RMS.saveRMS(recordName, bytes.toByteArray());
GameLoop.log(saveMessage);
} catch (Exception e) {
GameLoop.log(saveErrorMessage);
}
}
public static void applyEnabled() {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
applyOptions(numericConstants[1] != 0);
}
static {
// Strings come first because initConstants unpacks constantsSource, and the defaults need
// numericConstants for both the array size and the indices.
initStrings();
initConstants();
int[] defaults = new int[numericConstants[0]];
defaults[numericConstants[1]] = numericConstants[IDX_DEFAULT_VALUE];
defaults[numericConstants[2]] = numericConstants[IDX_DEFAULT_VALUE];
defaults[numericConstants[3]] = numericConstants[IDX_DEFAULT_VALUE];
defaults[numericConstants[4]] = numericConstants[IDX_DEFAULT_VALUE];
defaults[numericConstants[5]] = numericConstants[IDX_DEFAULT_VALUE];
values = defaults;
enabled = numericConstants[1] != 0;
}
private void refresh() {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
optionGroup.setSelectedIndex(numericConstants[1], enabled);
for (int i = numericConstants[1]; i < numericConstants[0]; i++) {
textFields[i].setString(String.valueOf(values[i]));
}
}
private static void initStrings() {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
titleText = decodeString(new byte[]{});
firstSlotLabel = decodeString(new byte[]{});
secondSlotLabel = decodeString(new byte[]{});
thirdSlotLabel = decodeString(new byte[]{});
fourthSlotLabel = decodeString(new byte[]{});
fifthSlotLabel = decodeString(new byte[]{});
labelSuffix = decodeString(new byte[]{});
optionsLabel = decodeString(new byte[]{

73, -51, 41, -60, 69, 21, 7, 124, 37, -68, -122, -58, -7, 0, -2, -106, 61, 30
});
recordName = decodeString(new byte[]{});
okLabel = decodeString(new byte[]{});
cancelLabel = decodeString(new byte[]{});
loadErrorPrefix = decodeString(new byte[]{});
saveMessage = decodeString(new byte[]{});
constantsSource = decodeString(new byte[]{});
saveErrorMessage = decodeString(new byte[]{

67, -51, 42, -46, 80, 21, 50, -85, 105, -74, -122, -58, -7, 0, -2, -106, -22, -72
});
}
@Override
public void commandAction(Command command, Displayable displayable) {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
// Every command returns to the game canvas, but only OK saves; Cancel's edits are overwritten by
// the refresh in the next getInstance.
if (command == okCommand) save();
Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
}
// Unpacks four chars of the constants string into each int.
private static void initConstants() {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
String source = constantsSource;
// Integer division drops a trailing group shorter than four chars; chars 0, 0, 1, 44 give 1*256 +
// 44 = 300.
int count = source.length() / 4;
numericConstants = new int[count];
for (int i = 0; i < count; i++) {
numericConstants[i] = (source.charAt(i * 4) << 24)
| (source.charAt(i * 4 + 1) << 16)
| (source.charAt(i * 4 + 2) << 8)
| source.charAt(i * 4 + 3);
}
}
public static OptionsForm2 getInstance() {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
if (instance == null) instance = new OptionsForm2();
instance.refresh();
return instance;
}
// The last two bytes hold a checksum; a mismatch yields an empty string.
private static String decodeString(byte[] encoded) {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
int len = encoded.length - 2;
byte[] buf = new byte[len];
byte[] key = {};
for (int i = 0; i < len; i++) {
int v = ((encoded[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 15] & 0xff)) - (key[i & 15] & 0xff);
buf[i] = (byte) v;
}
// Rolling hash cs = cs*31 + b, kept to 16 bits and compared with the last two bytes read
// big-endian; bytes 1, 2 give 1, then 31 + 2 = 33.
int cs = 0;
for (int i = 0; i < len; i++) {
cs = (cs * 31 + (buf[i] & 0xff)) & 65535;
}
if ((((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff)) != cs) {
return "";
}
try {
return new String(buf, 0, len, "UTF-8");
} catch (Exception e) {
return "";
}
}
public static void applyOptions(boolean onlyNew) {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
// Does nothing while the option is off, so callers need no check of their own.
if (!enabled) return;
Unit unit = Unit.getInstance();
if (unit == null || unit.equipment2 == null) return;
for (int i = numericConstants[1]; i < values.length; i++) {
int kind = values[i];
if (kind == numericConstants[IDX_DEFAULT_VALUE]) continue;
Unit3 equipment = unit.findEntry2(kind);
if (equipment == null) continue;
Unit3 current = World.getTargetAt(i);
// numericConstants[2] when the target at slot i is missing or of another kind, numericConstants[1]
// when it already matches; a nonzero result posts the event with the entry and the slot number as
// text.
int shouldMove = current != null && current.template.kind == kind ? numericConstants[1] : numericConstants[2];
if (shouldMove != 0) {
Object[] args = new Object[numericConstants[3]];
args[numericConstants[1]] = equipment;
args[numericConstants[2]] = String.valueOf(i);
World.getEvents().post(numericConstants[IDX_ORDER_CHANGED], args);
}
// Always numericConstants[1] when onlyNew is set; otherwise numericConstants[2] if the unit's
// orders or BaseTask.selected is missing or holds another kind.
int needsOrder = !onlyNew && (unit.orders == null || unit.orders.template.kind != kind || BaseTask.selected == null || BaseTask.selected.template.kind != kind)
? numericConstants[2] : numericConstants[1];
// Only slot 0 goes on, and only when either flag is nonzero; the entry then becomes the unit's
// orders and pending owner and both BaseTask selections.
if (i != 0 || (shouldMove == 0 && needsOrder == 0)) continue;
unit.orders = equipment;
unit.pendingOwner = equipment;
BaseTask.selected = equipment;
BaseTask.lastSelected = equipment;
}
}
}
