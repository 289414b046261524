/*
 * Keeps one shared list of strings, shows it on a form with save, add and remove commands, and
 * stores it in a record store as a single "-"-joined record. The static block decodes the labels,
 * packs the integer table, creates the empty list and builds the single controller, whose
 * constructor loads the saved entries. refreshScreen builds the list form and commandAction
 * handles every command, going through a separate input form for additions. Saving rewrites the
 * store, switches to the main screen and calls GameLoop.rowCounts. containsItem lets other code
 * query the shared list.
 */
package game18;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import lib.Display;
import lib.Form;

public final class ItemListController
  implements CommandListener
{
  private Form listForm;
  private Form inputForm;
  private TextField inputField;
  private Image icon;
  private ChoiceGroup itemChoice;
  private Command saveCommand; private Command addCommand;
  private Command removeCommand;
  private Command confirmCommand;
  private Command cancelCommand;
  /**
   * Shared by every controller and by containsItem; loadItems appends to it, so it must exist
   * before any constructor runs.
   */
  private static Vector items;
  private static ItemListController instance;
  private static int opaqueFlag;

  /**
   * loadItems appends stored entries to the static list on every construction, so each new
   * controller would add them again; getInstance reuses the one built in the static block. Command
   * types and priorities come from numbers, so initNumbers must already have run.
   */
  public ItemListController() { loadItems();
    saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
    addCommand = new Command(addLabel, numbers[1], numbers[1]);
    removeCommand = new Command(removeLabel, numbers[1], numbers[2]);
    confirmCommand = new Command("", numbers[3], numbers[1]);
    cancelCommand = new Command(cancelLabel, numbers[0], numbers[1]); }

  public static ItemListController getInstance()
  {
    if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
    if (instance == null) {
      instance = new ItemListController();
    }
    return instance;
  }

  public void refreshScreen()
  {
    if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
    // The empty form has no remove command, so the remove handler, which reads itemChoice, cannot
    // be reached from it.
    if (items.size() <= 0) {
      listForm = new Form(listTitle);
      listForm.append(emptyMessage);
      listForm.addCommand(saveCommand);
      listForm.addCommand(addCommand);
      listForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
      return;
    }

    // If loading fails, icon keeps its previous value, null at first, and entries are appended
    // without an image.
    try {
      icon = Image.createImage(iconPath);
    } catch (Exception e) {
    }
    listForm = new Form(listTitle);
    itemChoice = new ChoiceGroup(null, numbers[1]);
    for (int i = numbers[4]; i < items.size(); i++) {
      String s = (String)items.elementAt(i);
      itemChoice.append(s, icon);
    }
    listForm.append(itemChoice);
    listForm.addCommand(saveCommand);
    listForm.addCommand(addCommand);
    listForm.addCommand(removeCommand);
    listForm.setCommandListener(this);
    Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
  }

  public void commandAction(Command c, Displayable d)
  {
    if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
    int i;
    // The store is deleted first, so writeRecord finds zero records and pads before setRecord.
    // Each item is followed by "-", so "a" and "b" are stored as "a-b-", and an empty list is
    // stored as "". No later branch matches save, so control ends at the confirm check's return.
    if (c == saveCommand) {
      deleteStore(storeName);
      if (items.size() <= 0) { writeRecord(numbers[1], "");
      } else {
        StringBuffer sb = new StringBuffer();
        for (int j = numbers[4]; j < items.size(); j++) {
          String s = (String)items.elementAt(j);
          sb.append(s + "-");
        }
        writeRecord(numbers[1], sb.toString());
      }
      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
      GameLoop.rowCounts(eventKey); }
    if (c == addCommand)
    {
      inputForm = new Form(inputFormTitle);
      inputField = new TextField(inputLabel, null, numbers[5], numbers[4]);
      inputForm.append(inputField);
      inputForm.addCommand(confirmCommand);
      inputForm.addCommand(cancelCommand);
      inputForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(inputForm); }
    if (c == removeCommand) {
      // getSelectedIndex gives -1 when nothing is selected. Only the first entry equal to the
      // selected text is removed, so duplicates go one per press.
      i = itemChoice.getSelectedIndex();
      if (i < 0) return;
      String s = itemChoice.getString(i);
      for (int j = numbers[4]; j < items.size(); j++) {
        if (!s.equals((String)items.elementAt(j))) continue;
        items.removeElementAt(j);
        refreshScreen();
        return;
      }
    }
    if (c == cancelCommand) refreshScreen();
    // Only confirm gets past here. Empty input is ignored, duplicates are accepted, and changes
    // stay in memory until save.
    if (c != confirmCommand) return;
    String s = inputField.getString();
    if (!s.equals("")) items.addElement(s);
    refreshScreen();
  }

  // Splits the stored "-"-separated list into items.
  private static void loadItems()
  {
    if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
    // readRecord returns defaultItems on any failure, and in that case nothing is added. Appending
    // the separator lets indexOf find an end for the last piece. Adjacent separators, as in
    // "a--b", yield an empty entry.
    String data = readRecord(numbers[1], defaultItems);
    if (!data.equals(defaultItems)) {
      String separator = "-";
      Vector temp = new Vector();
      String del = separator;
      if (!data.endsWith(separator))
        data = data + separator;
      int oldpos = numbers[4];
      int newpos = data.indexOf(separator);
      while (newpos != numbers[6]) {
        String aword = data.substring(oldpos, newpos);
        temp.addElement(aword);
        oldpos = newpos + del.length();
        newpos = data.indexOf(del, oldpos);
      }
      String allWordsArray[] = new String[temp.size()];
      temp.copyInto(allWordsArray);

      for (int j = numbers[4]; j < allWordsArray.length; j++)
        items.addElement(allWordsArray[j]);
    }
  }

  private static void writeRecord(int id, String data)
  {
    if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
    try {
      // Opens the store, creating it when numbers[1] is nonzero. When it is empty, blank records
      // are added so that record numbers[1] exists, since setRecord throws for a missing record
      // id. Exceptions are swallowed, so a failed save is silent.
      RecordStore rs = lib.RecordStore.spenRecordStore(storeName, numbers[1] != 0);
      int n;
      if ((n = rs.getNumRecords()) <= 0)
      {
        byte[] empty = new byte[numbers[4]];
        for (int i = numbers[4]; i < numbers[1] - n; i++) {
          rs.addRecord(empty, numbers[4], numbers[4]);
        }
      }
      // readRecord decodes with the same charset, so the text round-trips.
      byte[] b = data.getBytes(charset);
      rs.setRecord(numbers[1], b, numbers[4], b.length);
    } catch (Exception e) {
    }
  }

  private static String readRecord(int id, String defaultValue) {
    if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
    try {
      RecordStore rs = lib.RecordStore.spenRecordStore(storeName, numbers[1] != 0);
      // Any exception, such as a missing store or record, yields defaultValue.
      byte[] b = rs.getRecord(numbers[1]);
      return new String(b, charset); } catch (Exception ex) {
    }
    return defaultValue;
  }

  // Decodes an obfuscated string; returns "" if the trailing checksum does not match.
  private static String decodeString(byte[] encoded)
  {
    // The last two bytes hold the checksum; the n bytes before them are data.
    if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag; int n = encoded.length - 2;
    byte[] d = new byte[n];
    byte[] k = {};

    for (int i = 0; i < n; i++) {
      d[i] = ((byte)((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ k[(i * 7 + 3 & 0xF)] & 0xFF) - (k[(i & 0xF)] & 0xFF) & 0xFF));
    }

    // The checksum is a 16-bit rolling hash: bytes 1 and 2 give 1, then 1*31+2 = 33, which matches
    // only if the trailing bytes are 0 and 33.
    int ck = 0;
    for (int i = 0; i < n; i++) {
      ck = ck * 31 + (d[i] & 0xFF) & 0xFFFF;
    }
    int expected = (encoded[n] & 0xFF) << 8 | encoded[(n + 1)] & 0xFF;
    if (ck != expected) {
      return "";
    }
    try {
      return new String(d, 0, n, "UTF-8"); } catch (Exception e) {
    }
    return "";
  }

  private static void deleteStore(String storeName) {
    if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
    // Errors such as a missing store are ignored, so saving continues either way.
    try { lib.RecordStore.seleteRecordStore(storeName); } catch (Exception e) {
    }
  }

  private static String saveLabel;
  private static String addLabel;
  private static String removeLabel;
  private static String cancelLabel;
  private static String listTitle;
  private static String emptyMessage;
  private static String iconPath;
  private static String storeName;
  private static String eventKey;
  private static String inputFormTitle;
  private static String inputLabel;
  private static String defaultItems;
  private static String charset;
  private static String numbersData;
  private static int[] numbers;

  // Packs every four chars of numbersData into one int.
  private static void initNumbers() {
    if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
    String s = numbersData;
    int count = s.length() / 4;
    numbers = new int[count];
    for (int i = 0; i < count; i++) {
      // Chars with codes 0, 0, 1 and 2 give 258. When the length is not a multiple of four, the
      // leftover chars are dropped, so 10 chars give 2 ints.
      numbers[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
    }
  }

  public static boolean containsItem(String word)
  {
    if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
    // Vector.contains compares with equals, and only the query is normalized; stored entries are
    // compared as saved.
    return items.contains(BlockedWords.normalize(word));
  }

  private static void initStrings()
  {
    if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
    saveLabel = decodeString(new byte[] {});

    addLabel = decodeString(new byte[] {});

    removeLabel = decodeString(new byte[] {});

    cancelLabel = decodeString(new byte[] {});

    listTitle = decodeString(new byte[] {});

    emptyMessage = decodeString(new byte[] {});

    iconPath = decodeString(new byte[] {});

    storeName = decodeString(new byte[] {});

    eventKey = decodeString(new byte[] {});

    inputFormTitle = decodeString(new byte[] {});

    inputLabel = decodeString(new byte[] {});

    defaultItems = decodeString(new byte[] {});

    charset = decodeString(new byte[] {});

    numbersData = decodeString(new byte[] {});
  }
  static {
    // Order matters here: initNumbers reads numbersData set by initStrings, and the constructor
    // needs numbers for its commands and a non-null items for loadItems.
    initStrings(); initNumbers(); items = new Vector(); instance = new ItemListController();
  }
}
