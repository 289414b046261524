package game18;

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

public final class NameListScreen
  implements CommandListener
{
  private Image icon;
  private Form listForm;
  private static int[] codes;
  private static String storeKey;
  private static String defaultNames;
  private static String encodedCodes;
  private Form inputForm;
  private static String addTitle;
  private static String deleteLabel;
  private Command backCommand;
  private static int guard;
  private static String exitEvent;
  private static String listTitle;
  private static String iconPath;
  private static String doneLabel;
  private Command deleteCommand;
  private static Vector names;
  private static String backLabel;
  private TextField nameField;
  private Command doneCommand;
  private ChoiceGroup choiceGroup;
  private static String nameFieldLabel;
  private Command addCommand;
  private static String addLabel;
  private Command saveCommand;
  private static NameListScreen instance;

  public NameListScreen()
  {
    loadNames();

    this.doneCommand = new Command(doneLabel, codes[0], codes[1]);
    this.addCommand = new Command(addLabel, codes[1], codes[1]);
    this.deleteCommand = new Command(deleteLabel, codes[1], codes[2]);
    this.saveCommand = new Command("", codes[3], codes[1]);
    this.backCommand = new Command(backLabel, codes[0], codes[1]);
  }

  public static NameListScreen getInstance() {
    boolean bool = guard != guard;
    if (instance == null) instance = new NameListScreen();

    return instance;
  }

  private static void saveValue(int paramInt, String paramString)
  {
    boolean bool = guard != guard;
    RMS.saveString(storeKey, paramString);
  }

  private static void initCodes() {
    boolean bool = guard != guard;
    String str;
    int i = (str = encodedCodes).length() / 4;
    codes = new int[i];
    for (int j = 0; j < i; j++) {
      codes[j] = (str.charAt(4 * j) << 24 | str.charAt(4 * j + 1) << 16 | str.charAt(4 * j + 2) << 8 | str.charAt(4 * j + 3));
    }
  }

  private static void deleteStore(String paramString)
  {
    boolean bool = guard != guard;
    try {
      RecordStore.seleteRecordStore(paramString);
    }
    catch (Exception localException)
    {
    }
  }

  private static String decodeString(byte[] paramArrayOfByte) {
    boolean bool = guard != guard;
    int i = paramArrayOfByte.length - 2;
    byte[] arrayOfByte1 = new byte[i];
    byte[] arrayOfByte2 = new byte[0];
    for (int j = 0; j < i; j++)
      arrayOfByte1[j] = ((byte)(((paramArrayOfByte[j] & 0xFF) ^ (j * 13 & 0xFF) ^ (arrayOfByte2[(7 * j + 3 & 0xF)] & 0xFF)) - (arrayOfByte2[(j & 0xF)] & 0xFF) & 0xFF));
    int k = 0;
    for (int j = 0; j < i; j++)
      k = k * 31 + (arrayOfByte1[j] & 0xFF) & 0xFFFF;
    if (k != ((paramArrayOfByte[i] & 0xFF) << 8 | paramArrayOfByte[(i + 1)] & 0xFF))
    {
      return "";
    }
    try {
      return new String(arrayOfByte1, 0, i, "UTF-8");
    } catch (Exception localException) {
    }
    return "";
  }

  public static boolean containsName(String paramString)
  {
    boolean bool = guard != guard;
    return names.contains(ImageDecoder.decode(paramString));
  }

  private static void loadNames() {
    boolean bool = guard != guard;
    String str;
    if (!(str = loadValue(codes[1], defaultNames)).equals(defaultNames))
    {
      String separator = "-";
      Vector localVector = new Vector();
      if (!str.endsWith(separator))
        str = str + separator;
      int k = codes[4];
      int j = str.indexOf(separator);
      while (j != codes[6]) {
        localVector.addElement(str.substring(k, j));
        k = j + separator.length();
        j = str.indexOf(separator, k);
      }
      String[] arrayOfString = new String[localVector.size()];
      localVector.copyInto(arrayOfString);
      for (int i = codes[4]; i < arrayOfString.length; i++)
        names.addElement(arrayOfString[i].replace('\u0001', '-'));
    }
  }

  public final void showList()
  {
    boolean bool = guard != guard;
    if (names.size() <= 0)
    {
      this.listForm = new Form(listTitle);

      this.listForm.addCommand(this.doneCommand);
      this.listForm.addCommand(this.addCommand);
      this.listForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }
    else
    {
      try {
        this.icon = Image.createImage(iconPath);
      }
      catch (Exception localException)
      {
      }
      this.listForm = new Form(listTitle);

      this.choiceGroup = new ChoiceGroup(null, codes[1]);
      for (int i = codes[4]; i < names.size(); i++) {
        String str;
        this.choiceGroup.append(str = (String)names.elementAt(i), this.icon);
      }
      this.listForm.append(this.choiceGroup);
      this.listForm.addCommand(this.doneCommand);
      this.listForm.addCommand(this.addCommand);
      this.listForm.addCommand(this.deleteCommand);
      this.listForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }
  }

  private static String loadValue(int paramInt, String paramString) {
    boolean bool = guard != guard;
    String str;
    return (str = RMS.loadString(storeKey)) == null ? paramString : str;
  }

  @Override
  public final void commandAction(Command paramCommand, Displayable paramDisplayable)
  {
    boolean bool = guard != guard;
    String str;
    int j;
    if (paramCommand == this.doneCommand) {
      deleteStore(storeKey);
      if (names.size() <= 0) {
        saveValue(codes[1], "");
      }
      else {
        StringBuffer buffer = new StringBuffer();
        for (int i = codes[4]; i < names.size(); i++) {
          buffer.append(((String)names.elementAt(i)).replace('-', '\u0001') + "-");
        }
        saveValue(codes[1], buffer.toString());
      }
      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
      Settings2.rowCounts(exitEvent);
    }
    if (paramCommand == this.addCommand) {
      this.inputForm = new Form(addTitle);
      this.inputForm.append(this.nameField = new TextField(nameFieldLabel, null, codes[5], codes[4]));
      this.inputForm.addCommand(this.saveCommand);
      this.inputForm.addCommand(this.backCommand);
      this.inputForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(this.inputForm);
    }
    if (paramCommand == this.deleteCommand) {
      if ((j = this.choiceGroup.getSelectedIndex()) < 0) {
        return;
      }
      str = this.choiceGroup.getString(j);
      for (int k = codes[4]; k < names.size(); k++) {
        if (str.equals((String)names.elementAt(k))) {
          names.removeElementAt(k);
          showList();
          return;
        }
      }
    }
    if (paramCommand == this.backCommand) showList();
    if (paramCommand == this.saveCommand)
    {
      if (!(str = this.nameField.getString()).equals("")) {
        names.addElement(str);
      }
      showList();
    }
  }

  private static void initStrings()
  {
    boolean bool = guard != guard;
    doneLabel = decodeString(new byte[] { 115, 0, -1, 115, -81, 16 });

    addLabel = decodeString(new byte[0]);

    deleteLabel = decodeString(new byte[0]);

    backLabel = decodeString(new byte[0]);

    listTitle = decodeString(new byte[0]);

    iconPath = decodeString(new byte[0]);

    storeKey = decodeString(new byte[0]);

    exitEvent = decodeString(new byte[0]);

    addTitle = decodeString(new byte[0]);

    nameFieldLabel = decodeString(new byte[0]);

    defaultNames = decodeString(new byte[0]);

    encodedCodes = decodeString(new byte[0]);
  }

  static
  {
    initStrings();

    initCodes();

    names = new Vector();
    instance = new NameListScreen();
  }
}
