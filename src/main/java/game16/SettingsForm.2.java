/*
 * Settings screen that edits GameLoop.countA and GameLoop.gridRows through two text fields. The
 * constructor prefills the fields from the current values and wires two commands to itself;
 * activate shows the form. In commandAction, apply parses both fields and logs settingsKey, a
 * parse failure shows an error alert and returns without switching screens, and any other path
 * goes to MainCanvas2.mainScreen. Labels and numeric constants are decoded in the static
 * initializer before any instance exists.
 */
package game16;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm extends Form implements CommandListener
{
	private final TextField firstField;
	private final TextField secondField;
	private final Command applyCommand;
	
	private static String title;
	private static String firstLabel;
	private static String secondLabel;
	private static String applyLabel;
	private static String backLabel;
	private static String settingsKey;
	private static String errorTitle;
	private static String errorMessage;
	private static String keyData;
	private static int guard=21;
	private static int[] numericKeys;

	public SettingsForm() 
	{
		super(title);
		// numericKeys[0] and [1] are passed as the TextField maximum size and input constraints,
		// shared by both fields.
		firstField = new TextField(firstLabel, String.valueOf(GameLoop.countA), numericKeys[0], numericKeys[1]);
		secondField = new TextField(secondLabel, String.valueOf(GameLoop.gridRows), numericKeys[0], numericKeys[1]);
		this.append(firstField);
		this.append(secondField);
		// numericKeys[2] and [4] are the command types of apply and back, and numericKeys[3] is
		// their shared priority.
		applyCommand = new Command(applyLabel, numericKeys[2], numericKeys[3]);
		this.addCommand(applyCommand);
		this.addCommand(new Command(backLabel, numericKeys[4], numericKeys[3]));
		this.setCommandListener(this);
	}

    public final void activate() 
    {
    	if(guard != 21){
    	}
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    static {
    	// initStrings must run first, since initNumericKeys packs the keyData it decodes.
    	initStrings();
    	initNumericKeys();
    }
    
    // Packs every four chars of keyData into one int.
    private static void initNumericKeys(){
    	if(guard != 21){
    	}
    
    	String data = keyData;
    	
    	// A keyData length not divisible by four drops its trailing chars; for example 10 chars
    	// give 2 ints.
    	int count = data.length()/4;
    	numericKeys = new int[count];
    	for(int i=0; i<count; i++){
    		numericKeys[i] = 
    			(data.charAt(i*4) << 24) |
    			(data.charAt(i*4+1) << 16) |
    			(data.charAt(i*4+2) << 8) |
    			data.charAt(i*4+3);
    	}
    }
    
    @Override
    public final void commandAction(Command command, Displayable screen) 
    {
    	if(guard != 21){
    	}
    	// Any command other than apply, such as back, skips straight to the main screen.
    	if(command == applyCommand)
        {
        	try
            {
        		// countA is assigned before gridRows is parsed, so a bad second field still leaves
        		// the first value stored.
        		GameLoop.countA = Integer.parseInt(firstField.getString());
        		GameLoop.gridRows = Integer.parseInt(secondField.getString());
        		GameLoop.log(settingsKey);
            }catch (Exception e)
            {
            	// Returning here keeps the main screen from replacing the alert.
            	Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
            	return;
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas2.mainScreen);
    }
    
    private static String decodeString(byte[] data){
    	if(guard != 21){}
    
    	int len = data.length - 2;
    	byte[] encoded = data;
    	byte[] decoded = new byte[len];
    	byte[] key = {
    	};
    	// Byte i is XORed with (i*13 ^ key[(i*7+3)&15]), then key[i&15] is subtracted mod 256.
    	for(int i=0; i<len; i++){
    		int e = encoded[i] & 0xff;
    		int k1 = (i*13) & 0xff;
    		int k2 = key[(i*7+3) & 15] & 0xff;
    		int k3 = (k1 ^ k2) & 0xff;
    		int temp = e ^ k3;
    		int k4 = key[i & 15] & 0xff;
    		temp = (temp - k4) & 0xff;
    		decoded[i] = (byte)temp;
    	}
    	// The last two bytes hold a checksum of the decoded text.
    	int checksum = 0;
    	for(int i=0; i<len; i++){
    		int b = decoded[i] & 0xff;
    		checksum = (checksum*31 + b) & 0xffff;
    	}
    	int expected = ((encoded[len] & 0xff) << 8) | (encoded[len+1] & 0xff);
    	// On a checksum mismatch the field gets an empty string rather than garbled text.
    	if(checksum != expected){
    		return "";
    	}
    	try{
    		return new String(decoded, 0, len, "UTF-8");
    	}catch(Exception e){
    		return "";
    	}
    }
    
    private static void initStrings(){
    	if(guard != 21){
    	}
    	title = decodeString(new byte[]{});
    	firstLabel = decodeString(new byte[]{});
    	secondLabel = decodeString(new byte[]{});
    	applyLabel = decodeString(new byte[]{});
    	backLabel = decodeString(new byte[]{});
        	settingsKey = decodeString(new byte[]{-97,113,69,-23,24,84,87,-82,5,-65,-103,-64,-27,44,-52,-8,-69,23,-2,102,86,19,-111,-79,-100,59,-19,34,-38,40,77,-4,20,44,-31,0,-73,86,26});
    	errorTitle = decodeString(new byte[]{});
    	errorMessage = decodeString(new byte[]{-108,-116,64,-74,76,-38,95,-73,5,-65,45,-112,-52,-59,-114,-84,21,62,55,102,64,100,103,-27,-100,39,-24,-52,90,46,-58,22,74,118,85,27,27,-69,77,-114,0,76,36,75,-109,22,-42,115,58});
        	keyData = decodeString(new byte[]{});
    }
}
