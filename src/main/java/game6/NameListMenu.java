package game6;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;
import lib.RecordStore;

public final class NameListMenu implements CommandListener {
   private static String keySource;
    private Form  listForm, addForm;
    private static String addTitle;
    static{
    	initStrings();
    	initKeys();
    }    
    private ChoiceGroup nameChoices;
    private TextField nameField;
    private static int guard;
    
    private Command confirmCommand, deleteCommand, addCommand, saveCommand, backCommand;
    private Image icon;
    private static String storeName, logMessage, listTitle, iconPath, deleteLabel, addLabel, saveLabel, backLabel, nameFieldLabel, defaultNames;
    private static Vector names = new Vector();
    private static NameListMenu instance=new NameListMenu();
    
    private static int[] keys;
    
  public NameListMenu() {
	loadNames();
	saveCommand = new Command(saveLabel , keys[0], keys[1] );  
	addCommand = new Command(addLabel , keys[1], keys[1] );
	deleteCommand = new Command(deleteLabel , keys[1], keys[2] );
	confirmCommand=new Command("" , keys[3], keys[1] );            
 	backCommand = new Command( backLabel, keys[0], keys[1] );
 	
  }

  public static NameListMenu getInstance() {
  	if(guard!=guard) return null;
	if(instance==null) instance=new NameListMenu();
    return instance;
  }

 private static void saveRecord(int one,String data) {
	if(guard!=guard) return;
	RMS.write(storeName,data);
}

private static void initKeys(){
	if(guard!=guard) return;
	keys = new int[keySource.length()/4];
	for(int i=0;i<keys.length;i++){
		keys[i]=(keySource.charAt(i*4)<<24)|(keySource.charAt(i*4+1)<<16)|(keySource.charAt(i*4+2)<<8)|keySource.charAt(i*4+3);
	}
}

private static void deleteStore(String storeName){
	if(guard!=guard) return;
	try{
		RecordStore.geleteRecordStore(storeName);
	} catch (Exception e) {}
}

private static String decodeString(byte[] data) {
	if(guard!=guard) return null;
	int len=data.length-2;
	byte[] out=new byte[len];
	byte[] key={};
	for(int i=0;i<len;i++)
		out[i]=(byte)((((data[i]&255)^((i*13)&255)^(key[(i*7+3)&15]&255))-(key[i&15]&255))&255);
	int hash=0;
	for(int i=0;i<len;i++)
		hash=(hash*31+(out[i]&255))&65535;
	// the last two bytes hold a checksum of the decoded text
	if(hash!=(((data[len]&255)<<8)|(data[len+1]&255))) return "";
	try{
		return new String(out,0,len,"UTF-8");
	}
		catch(Exception e){return "";}
}

private static void initStrings(){
	if(guard!=guard) return;
	saveLabel=decodeString(new byte[]{(byte)115,(byte)0,(byte)-1,(byte)115,(byte)-81,(byte)16});
	addLabel=decodeString(new byte[]{});
	deleteLabel=decodeString(new byte[]{});
	backLabel=decodeString(new byte[]{});
	listTitle=decodeString(new byte[]{});
	iconPath=decodeString(new byte[]{});
	storeName=decodeString(new byte[]{});
	logMessage=decodeString(new byte[]{});
	addTitle=decodeString(new byte[]{});
	nameFieldLabel=decodeString(new byte[]{});
	defaultNames=decodeString(new byte[]{});
	keySource=decodeString(new byte[]{});
}

public static boolean containsName(String name) {
	if(guard!=guard) return false;
	return names.contains(TextUtil.normalize(name));
}

private static void loadNames() {
	if(guard!=guard) return;
	String res;
	res = NameListMenu.loadRecord(keys[1], defaultNames);
	if (! res.equals(defaultNames)) {
		String sep = "-";
		Vector parts = new Vector();
		int start, end;
		if (!res.endsWith(sep)) res += sep;
		start = keys[4];
		end = res.indexOf(sep);
		while (end != keys[6]) {
		  parts.addElement(res.substring(start, end));
		  start = end + sep.length();
		  end = res.indexOf(sep, start);
		}
		String[] sa = new String[parts.size()];
		parts.copyInto(sa);
		for(int i=keys[4]; i < sa.length; i++) {
		  names.addElement(sa[i].replace('\u0001', '-'));
		}
    
	}
}
  public final  void showList() {
	    int i;
		if(guard!=guard) return;
	    if (names.size() > 0) {
	    	try {
	    		icon = Image.createImage(iconPath);
	    	} catch (Exception e) {}
		    listForm = new Form(listTitle);
		    nameChoices = new ChoiceGroup(null,keys[1]);
		    for(i=keys[4];i<names.size();i++) {
		      String n = (String) names.elementAt(i);
		      nameChoices.append(n, icon);
		    }
		    listForm.append(nameChoices);
		    listForm.addCommand(saveCommand);
		    listForm.addCommand(addCommand);
		    listForm.addCommand(deleteCommand);
		    listForm.setCommandListener(this);
		    Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
	    }
	    else {
		    listForm = new Form(listTitle);
		    listForm.addCommand(saveCommand);
		    listForm.addCommand(addCommand);
		    listForm.setCommandListener(this);
		    Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
	    }
	  }

  private static String loadRecord(int one, String def) {
	if(guard!=guard) return null;
	String s;
	if((s=RMS.read(storeName))==null) return def; else return s;
  }

  
  @Override
  public final void commandAction(Command c, Displayable d) {
	if(guard!=guard) return;
	int i;
    if (c == saveCommand) {
	  deleteStore(storeName);
      if (names.size() <= 0) {
	    saveRecord(keys[1], "");
      } else {
	    StringBuffer buf = new StringBuffer();
	    for (i=keys[4]; i< names.size(); i++) {
	      String n = (String) names.elementAt(i);
	      buf.append(n.replace('-', '\u0001') + "-");
        }
	    saveRecord(keys[1], buf.toString() );
      }
	  Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
	  GameController.log(logMessage);
    }
    if (c == addCommand) {
  	  addForm = new Form(addTitle);
      addForm.append(nameField = new TextField(nameFieldLabel, null, keys[5], keys[4]));
      addForm.addCommand(confirmCommand);
      addForm.addCommand(backCommand);
      addForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
    }
    if (c == deleteCommand) {
      int ii = nameChoices.getSelectedIndex();
      if (ii < 0) return;
      String c1 = nameChoices.getString(ii);
      for(i=keys[4]; i<names.size(); i++) {
        String c2 = (String) names.elementAt(i);
	    if (c1.equals(c2)) {
	      names.removeElementAt(i);
		  showList();
	      return;
	    }	
      }
    }
    if (c == backCommand) showList();
    if (c == confirmCommand) {
    	String np;
      if (! (np=nameField.getString()).equals("") ) names.addElement(np);
      showList();
    }
  }
}
