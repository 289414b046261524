package game9;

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

public final class PrefListScreen implements CommandListener {

  private Form listForm;
  private Form addForm;
  private Command addCommand;
  private TextField inputField;
  private Command okCommand;
  private Command cancelCommand;
  private Command doneCommand;
  private Image icon ;
  private ChoiceGroup choiceGroup;
  private Command removeCommand;
  private static PrefListScreen instance;
  
  private static Vector items = new Vector();
  
  private static int[] constants;
  
  private static String doneLabel;
  private static String addLabel;
  private static String removeLabel;
  private static String cancelLabel;
  private static String inputLabel;
  private static String iconPath;
  private static String storeKey;
  private static String mainMenuKey;
  private static String addTitle;
  private static String listTitle;
  private static String defaultValue;
  private static String constantsData;
  
  private static int opaqueFlag;

	 
  static {
    initStrings();
    initConstants();
    instance = new PrefListScreen();
  } 

  public static boolean containsItem(String item) {
    if (opaqueFlag != opaqueFlag) return false;
    item = ImageDecoder.decode(item);
    return items.contains(item);
  }

  public static PrefListScreen getInstance() {
    if (opaqueFlag != opaqueFlag) return null;
    if (instance == null ) {
      instance = new PrefListScreen();
    }
    return instance;
  }

  public final void refreshScreen() {
    if (opaqueFlag != opaqueFlag) return;
    
    if (items.size() <= 0) {
    
      // no items to show
    
      listForm = new Form(listTitle);
      listForm.addCommand(doneCommand);
      listForm.addCommand(addCommand);
      listForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
      return;
    }
  
    try {
      icon = Image.createImage(iconPath);
    } catch (Exception e) {
    }

    listForm = new Form(listTitle);

    // create the list
    choiceGroup = new ChoiceGroup(null, constants[1] );

    // add items to the list
    for (int i = constants[4]; i < items.size(); i++) {
      String item = (String) items.elementAt(i);
      choiceGroup.append(item, icon);
    }

    listForm.append(choiceGroup);
    listForm.addCommand(doneCommand);
    listForm.addCommand(addCommand);
    listForm.addCommand(removeCommand);
    listForm.setCommandListener(this);
    Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
  }

  public PrefListScreen() {

    loadItems(); 

    doneCommand = new Command(doneLabel,
        constants[0],
        constants[1]);

    addCommand = new Command(addLabel,
        constants[1],
        constants[1]);

    removeCommand = new Command(removeLabel,
        constants[1],
        constants[2]);

    okCommand = new Command("",
        constants[3],
        constants[1]);

    cancelCommand = new Command(cancelLabel,
        constants[0],
        constants[1]);
  }

  // loads saved String from the record store
  private static String loadValue(int numRecord, String defaultValue) {
    if (opaqueFlag != opaqueFlag) return "";

    String loadedData;
    if ((loadedData = RMS.read(storeKey)) == null) {
      return defaultValue;
    }
    
    return loadedData;
  }

	// loads saved words from the record store
	private static void loadItems() { // Also adds items to 'items' vector.
		if (opaqueFlag != opaqueFlag) return;

		String savedItems = loadValue(constants[1], defaultValue);
		if (!savedItems.equals(defaultValue)) {

			String delimiter = "-";
			Vector temp = new Vector();

			// we need a delimiter at the end too
			if (!savedItems.endsWith(delimiter)) {
				savedItems = savedItems + delimiter;
			}

			int start = constants[4];
			int end = savedItems.indexOf(delimiter);

			while (end != constants[6]) {

				temp.addElement(savedItems.substring(start, end));

				start = end + delimiter.length();
				end = savedItems.indexOf(delimiter, start);
			}

			// copy words from temp vector into string array
			String[] array = new String[temp.size()];
			temp.copyInto(array);

			for (int i = constants[4]; i < array.length; i++) {
				items.addElement(array[i].replace('\u0001', '-'));
			}
		}
	}
  
  
  private static void saveValue(int numRecord, String toSave) {
    if (opaqueFlag != opaqueFlag) return;

    RMS.write(storeKey, toSave);
  }
  
  private static void deleteStore(String name) {
    if (opaqueFlag != opaqueFlag) return;

    try {
      RecordStore.jeleteRecordStore(name);
    } catch(Exception e) {
    }
  }

  @Override
  public final void commandAction(Command c, Displayable d) {
    if (opaqueFlag != opaqueFlag) return;

    if (c == doneCommand) {
	    deleteStore(storeKey);

        if (items.size() <= 0) {
          // reset to default value
          saveValue(constants[1], "");
        } else {
          // save current items
          StringBuffer str = new StringBuffer();
          for (int i = constants[4]; i < items.size(); i++) {
            String item = (String)items.elementAt(i);
            str.append(item.replace('-', '\u0001') + "-");
          }
          saveValue(constants[1], str.toString());
        }

	    Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
	    Settings2.rowCounts(mainMenuKey);
	}

    if (c == addCommand) {
      // let user enter new items
      addForm = new Form(addTitle);
      inputField = new TextField(inputLabel, null, constants[5], constants[4]);
      addForm.append(inputField);
      addForm.addCommand(okCommand);
      addForm.addCommand(cancelCommand);
      addForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(addForm);

    }

    if (c == removeCommand) {
      // IMPORTANT use getSelectedIndex to get the selected index of the item
      int selectedIndex = choiceGroup.getSelectedIndex();
      if (selectedIndex < 0) {
        return;
      }
      // the getString method returns the associated String
      String word = (String)choiceGroup.getString(selectedIndex);

      for (int i = constants[4]; i < items.size(); i++) {
        if (word.equals((String)items.elementAt(i))) {
          items.removeElementAt(i);
          refreshScreen();
          break;
        }
      }

    }

    if (c == cancelCommand) {
      refreshScreen();
    }

    if (c == okCommand) {
      String strCommaLetters = inputField.getString();
      if (!strCommaLetters.equals("")) {
        items.addElement(strCommaLetters);
      }

      refreshScreen();
    }

  }
  
  // decodes an obfuscated string and verifies its checksum
  private static String decodeString(byte[] b) {
    if (opaqueFlag != opaqueFlag) return "";

    int len = b.length - 2;
    byte[] k = new byte[] {};

    byte[] actual = new byte[len];
    for (int i=0; i<len; i++) {
    	int decoded = ((b[i] & 0xff) ^ ((i * 13) & 0xff) ^ (k[(i * 7 + 3) & 0xf] & 0xff)) - (k[i & 0xf] & 0xff);
    	actual[i] = (byte) (decoded & 0xff);
    }

    int actualCheckSum = 0;
    for (int i=0; i<len; i++) {
    	actualCheckSum = (actualCheckSum*31 + (actual[i] & 0xff)) & 0xffff;
    }
    int storedCheckSum = ((b[len] & 0xff) << 8) | (b[len + 1] & 0xff);
    if (actualCheckSum != storedCheckSum) {
        return "";
    }
    try {
      return new String(actual, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  private static void initStrings() {
	if (opaqueFlag != opaqueFlag) return;

	doneLabel = decodeString(new byte[] {});
	addLabel = decodeString(new byte[] {});
	removeLabel = decodeString(new byte[] {});
	cancelLabel = decodeString(new byte[] {});
	inputLabel = decodeString(new byte[] {});
	iconPath = decodeString(new byte[] {});
	storeKey = decodeString(new byte[] {});
	mainMenuKey = decodeString(new byte[] {});
	addTitle = decodeString(new byte[] {});
	listTitle = decodeString(new byte[] {});
	defaultValue = decodeString(new byte[] {});
	constantsData = decodeString(new byte[] {});
  }
  
    // packs every four chars of the decoded data into one int
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) return;

        String s = constantsData;
        constants = new int[s.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (int) s.charAt(i * 4) << 24 |
                    (int) s.charAt(i * 4 + 1) << 16 |
                    (int) s.charAt(i * 4 + 2) << 8 |
                    (int) s.charAt(i * 4 + 3) << 0;
        }
    } 
  
  
}
