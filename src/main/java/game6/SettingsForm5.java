/*
 * Edits and persists a health-based unit exclusion filter: a master switch, three per-type
 * switches and three percentage thresholds, all held in static fields. The static initializer
 * decodes labels and a numeric table, then sets the defaults from that table; loadSettings may
 * then replace them with the stored record. The form copies the statics into its widgets, and the
 * save command copies them back, writes them to RMS and returns to the main screen. isExcluded
 * reads the same statics, so a save or load takes effect for every caller at once.
 */
package game6;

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

public class SettingsForm5 extends Form implements CommandListener {
   
    private static String formTitle;
    private static String modeLabel;
    private static String typesLabel;
   
    private static String oneFieldLabel;
    private static String twoFieldLabel;
   
    public static boolean oneTypeEnabled;
    public static boolean zeroTypeEnabled;
   
    public static boolean twoTypeEnabled;
    public static boolean filterEnabled;
    public static int zeroTypeThreshold;
    public static int oneTypeThreshold;
   
    public static int twoTypeThreshold;
   
    private static String settingsFile;
    private static String saveLabel;
    private static String cancelLabel; 
 
    private static String zeroFieldLabel;
   
    private static String storeKey;
   
    private static String modeOption0;
    private static String modeOption1;
    private TextField oneThresholdField;
    private static String typeOption0;
    private static String typeOption1;
   
    private static String typeOption2;
   
    private TextField twoThresholdField;
    private TextField zeroThresholdField;
    private ChoiceGroup modeChoice;
    private ChoiceGroup typeChoices;
    private Command saveCommand;
    private static int guardValue;
    private static int[] constants;
    private static String encodedConstants;

    static {
	// initStrings must run first, because initConstants reads encodedConstants, which it sets.
	SettingsForm5.initStrings();
	SettingsForm5.initConstants();
	// All three type switches share one table entry, as do the three thresholds below.
	SettingsForm5.zeroTypeEnabled = SettingsForm5.constants[0] != 0;
	SettingsForm5.oneTypeEnabled = SettingsForm5.constants[0] != 0;
	SettingsForm5.twoTypeEnabled = SettingsForm5.constants[0] != 0;
	SettingsForm5.filterEnabled = SettingsForm5.constants[2] != 0;
	SettingsForm5.zeroTypeThreshold = SettingsForm5.constants[7];
	SettingsForm5.oneTypeThreshold = SettingsForm5.constants[7];
	SettingsForm5.twoTypeThreshold = SettingsForm5.constants[7];
    }
   
    public SettingsForm5() {
	super(formTitle);

	// Array sizes and slot indexes come from the table, so its entries must fall inside each array
	// or construction throws ArrayIndexOutOfBoundsException.
	String[] modeOptions = new String[constants[1]];
	modeOptions[constants[2]] = modeOption0;
	modeOptions[constants[0]] = modeOption1;
	append(modeChoice = new ChoiceGroup(modeLabel, constants[0], modeOptions, null));
	String[] typeOptions = new String[constants[3]];
	typeOptions[constants[2]] = typeOption0;
	typeOptions[constants[0]] = typeOption1;
	typeOptions[constants[1]] = typeOption2;
	append(typeChoices = new ChoiceGroup(typesLabel, constants[1], typeOptions, null));
	// Each field is seeded from the current static, so the form shows the last loaded or saved
	// value.
	append(zeroThresholdField = new TextField(zeroFieldLabel, String.valueOf(zeroTypeThreshold), constants[3], constants[1]));
	append(oneThresholdField = new TextField(oneFieldLabel, String.valueOf(oneTypeThreshold), constants[3], constants[1]));
	append(twoThresholdField = new TextField(twoFieldLabel, String.valueOf(twoTypeThreshold), constants[3], constants[1]));
	addCommand(saveCommand = new Command(saveLabel, constants[4], constants[5]));
	addCommand(new Command(cancelLabel, constants[6], constants[5]));
	setCommandListener(this);
	// The mode choice's selected index stands for filterEnabled; commandAction reverses this by
	// testing whether index 0 is selected.
	modeChoice.setSelectedIndex(filterEnabled ? constants[2] : constants[0], constants[0] != 0);
	// These indexes match the ones commandAction queries, so each checkbox maps back to the same
	// switch.
	typeChoices.setSelectedIndex(constants[2], zeroTypeEnabled);
	typeChoices.setSelectedIndex(constants[0], oneTypeEnabled);
	typeChoices.setSelectedIndex(constants[1], twoTypeEnabled);
    }
   
    // Unpacks four chars of the encoded string into each int
    private static void initConstants() {
	if(guardValue!=guardValue){guardValue=guardValue;}
	final String encoded=encodedConstants;
	// Integer division drops any chars after the last full group of four; ten chars give two ints.
	final int n=encoded.length()/4;
	constants=new int[n];
	for(int i=0;i<n;i++){
	    // Each char fills one byte lane, so a char above 0xFF would spill its high bits into the
	    // neighbouring lane.
	    constants[i]=((encoded.charAt(i*4)<<24)|(encoded.charAt(i*4+1)<<16)|(encoded.charAt(i*4+2)<<8)|encoded.charAt(i*4+3));
	}
    }
   
    private static void initStrings() {
	if(guardValue!=guardValue){guardValue=guardValue;}
	formTitle=decodeString(new byte[]{});
	modeLabel=decodeString(new byte[]{});
	modeOption0=decodeString(new byte[]{});
	modeOption1=decodeString(new byte[]{});
	typesLabel=decodeString(new byte[]{});
	typeOption0=decodeString(new byte[]{69, 27, -100, -52, -46, 0, 54, -72, 5, 109, 94});
	typeOption1=decodeString(new byte[]{});
	typeOption2=decodeString(new byte[]{});
	zeroFieldLabel=decodeString(new byte[]{});
	oneFieldLabel=decodeString(new byte[]{});
	twoFieldLabel=decodeString(new byte[]{});
	saveLabel=decodeString(new byte[]{});
	cancelLabel=decodeString(new byte[]{});
	storeKey=decodeString(new byte[]{75, 0, 53, 16, 90, -66, -23, -81, 25, -121, -86, -63, 39, 113, 44, -52, -120});
	settingsFile=decodeString(new byte[]{});
	encodedConstants=decodeString(new byte[]{});
    }
   
    // The last two bytes hold a checksum of the decoded text; a mismatch yields ""
    private static String decodeString(final byte[] data) {
	if(guardValue!=guardValue){guardValue=guardValue;}
	// L is the payload length, leaving out the two checksum bytes.
	final int L=data.length-2;
	final byte[] res=new byte[L];
	final byte[] k=new byte[]{-57, 0, -64, 94, 16, 16, -118, -123, -27, -55, 126, 33, -59, 95, 28, 23};
	for(int i=0;i<L;i++){
	    // Each byte is XORed with a position mask and a key byte, then has another key byte
	    // subtracted, keeping the low 8 bits.
	    res[i]=(byte)((((data[i]&0xFF)^((i*13)&0xFF)^(k[(i*7+3)&15]&0xFF))-(k[i&15]&0xFF))&0xFF);
	}
	int h=0;
	for(int i=0;i<L;i++){
	    // A base-31 rolling hash masked to 16 bits at each step; the decoded bytes {1, 2} give 1,
	    // then 1*31+2 = 33.
	    h=h*31+(res[i]&0xFF)&0xFFFF;
	}
	// The stored checksum is read big-endian from the two trailing bytes.
	if(h!=(((data[L]&0xFF)<<8)|(data[L+1]&0xFF))){
	    return "";
	}
	try{
	    return new String(res,0,L,"UTF-8");
	}
	catch(final Exception e){
	    return "";
	}
    }
   
    /**
     * Returns the table's "true" value when the unit's type is switched on and its health is at or
     * below that type's percentage of maxHealth. Otherwise, including for a null unit or when the
     * filter is off, it returns the other value. With maxHealth 200 and a threshold of 25, the
     * limit is 50, so health 50 matches.
     */
    public static boolean isExcluded(Unit u) {
	if(guardValue!=guardValue){guardValue=guardValue;}
        if ((u != null) && filterEnabled) {
            // Type 0 is compared with a literal, while the other two types are compared with table
            // entries.
            if (((u.type == 0) && zeroTypeEnabled) && (u.health <= (u.maxHealth * (zeroTypeThreshold / 100.0)))) {
                return constants[0] != 0;
            } else if (((u.type == constants[0]) && oneTypeEnabled) && (u.health <= (u.maxHealth * (oneTypeThreshold / 100.0)))) {
                return constants[0] != 0;
            } else if (((u.type == constants[1]) && twoTypeEnabled) && (u.health <= (u.maxHealth * (twoTypeThreshold / 100.0)))) {
                return constants[0] != 0;
            }
        }
       
        return constants[2] != 0;
    }

    @Override
    public void commandAction(Command c, Displayable d) {
	if(guardValue!=guardValue){guardValue=guardValue;}
        // Any other command, such as cancel, skips straight to showing the main screen.
        if (c == saveCommand) {
            ByteArrayOutputStream boas = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(boas);
           
            try {
                filterEnabled = (modeChoice.getSelectedIndex() == 0) ? (constants[0] & 1) != 0 : (constants[2] & 1) != 0;
                zeroTypeEnabled = typeChoices.isSelected(constants[2]);
                oneTypeEnabled = typeChoices.isSelected(constants[0]);
                twoTypeEnabled = typeChoices.isSelected(constants[1]);
                // Non-numeric text throws NumberFormatException and nothing is stored, but statics
                // assigned before the throw keep their new values.
                zeroTypeThreshold = Integer.parseInt(zeroThresholdField.getString());
                oneTypeThreshold = Integer.parseInt(oneThresholdField.getString());
                twoTypeThreshold = Integer.parseInt(twoThresholdField.getString());
                // The record is four booleans followed by three ints; loadSettings reads them in
                // the same order, so both must change together.
                dos.writeBoolean(filterEnabled);
                dos.writeBoolean(zeroTypeEnabled);
                dos.writeBoolean(oneTypeEnabled);
                dos.writeBoolean(twoTypeEnabled);
                dos.writeInt(zeroTypeThreshold);
                dos.writeInt(oneTypeThreshold);
                dos.writeInt(twoTypeThreshold);
                RMS.store(storeKey, boas.toByteArray());
                dos.flush();
                boas.flush();
                Settings2.save(settingsFile);
            } catch (Exception e) {
            }
        }
       
        // Runs after every command, including a save that failed.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    static void loadSettings() {
	if(guardValue!=guardValue){guardValue=guardValue;}
        // Without a stored record, the defaults from the static initializer stay in place.
        byte[] data = RMS.load(storeKey);

        if (data != null) {
            ByteArrayInputStream boas = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(boas);
           
            try {
                // A short record throws EOFException, which is swallowed; fields read before it
                // keep their loaded values.
                filterEnabled = dis.readBoolean();
                zeroTypeEnabled = dis.readBoolean();
                oneTypeEnabled = dis.readBoolean();
                twoTypeEnabled = dis.readBoolean();
                zeroTypeThreshold = dis.readInt();
                oneTypeThreshold = dis.readInt();
                twoTypeThreshold = dis.readInt();
                dis.close();
                boas.close();
            } catch (Exception e) {
            }
        }
    }
}
