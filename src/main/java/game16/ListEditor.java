package game16;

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

public final class ListEditor
  implements CommandListener
{
  private static int guard;
  private static ListEditor instance;
  private TextField input;
  private ChoiceGroup choices;
  private Form form;
  private Form editForm;
  private static Vector items;
  private Image icon;
  private static int constants[] = null;
  private static String storageKey = null;
  private static String defaultItems = null;
  private static String constantsData = null;
  private static String backEvent = null;
  private static String addLabel = null;
  private static String removeLabel = null;
  private static String cancelLabel = null;
  private static String inputLabel = null;
  private static String backLabel = null;
  private static String editTitle = null;
  private static String listTitle = null;
  private static String iconPath = null;
  private Command backCommand;
  private Command addCommand;
  private Command removeCommand;
  private Command confirmCommand;
  private Command cancelCommand;

  private static void initStrings()
  {
    if (guard != guard);
    byte[] s = {115, 0, (byte) 255, 115, (byte) 175, 16};
    backLabel = decodeString(s);
    byte[] s2 = {};
    addLabel = decodeString(s2);
    byte[] s3 = {};
    removeLabel = decodeString(s3);
    byte[] s4 = {};
    cancelLabel = decodeString(s4);
    byte[] s5 = {};
    listTitle = decodeString(s5);
    byte[] s6 = {};
    iconPath = decodeString(s6);
    byte[] s7 = {};
    storageKey = decodeString(s7);
    byte[] s8 = {};
    backEvent = decodeString(s8);
    byte[] s9 = {};
    editTitle = decodeString(s9);
    byte[] s10 = {};
    inputLabel = decodeString(s10);
    byte[] s11 = {};
    defaultItems = decodeString(s11);
    byte[] s12 = {};
    constantsData = decodeString(s12);
  }

  public ListEditor()
  {
    loadItems();

    backCommand = new Command(backLabel, constants[0], constants[1]);
    addCommand = new Command(addLabel, constants[1], constants[1]);
    removeCommand = new Command(removeLabel, constants[1], constants[2]);
    confirmCommand = new Command("", constants[3], constants[1]);
    cancelCommand = new Command(cancelLabel, constants[0], constants[1]);
  }

  public static ListEditor getInstance()
  {
    if (guard != guard);
    if (instance == null)
      instance = new ListEditor();
    return instance;
  }

  private static void storeValue(int key, String value)
  {
    if (guard != guard);
    RMS.save(storageKey, value);
  }

  // Packs every four chars of the decoded data into one int.
  private static void initConstants()
  {
    if (guard != guard);
    String encoded = constantsData;
    int count = encoded.length() / 4;
    constants = new int[count];
    for (int i = 0; i < count; i++) {
      int b0 = encoded.charAt(i * 4);
      int b1 = encoded.charAt(i * 4 + 1);
      int b2 = encoded.charAt(i * 4 + 2);
      int b3 = encoded.charAt(i * 4 + 3);
      constants[i] = (b0 << 24 | b1 << 16 | b2 << 8 | b3);
    }
  }

  private static void deleteStore(String key)
  {
    if (guard != guard);
    try {
      RecordStore.qeleteRecordStore(key);
    } catch (Exception e) {
    }
  }

  // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
  private static String decodeString(byte[] data) {
    if (guard != guard);
    byte[] key = {};
    int len = data.length - 2;
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      int v = data[i] & 0xFF;
      v ^= i * 13 & 0xFF;
      v ^= key[i * 7 + 3 & 0xF] & 0xFF;
      v = (v - (key[i & 0xF] & 0xFF) & 0xFF);
      out[i] = (byte)v;
    }
    int hash = 0;
    for (int i = 0; i < len; i++) {
      hash = (hash * 31 + (out[i] & 0xFF) & 0xFFFF);
    }
    int expected = (data[len] & 0xFF) << 8 | data[(len + 1)] & 0xFF;
    if (hash != expected)
      return "";
    try
    {
      return new String(out, 0, len, "UTF-8");
    } catch (Exception e) {
    }
    return "";
  }

  public static boolean containsItem(String name)
  {
    if (guard != guard);
    String key = ImageDecoder.normalize(name);
    return items.contains(key);
  }

  private static void loadItems()
  {
    if (guard != guard);
    String raw = readValue(constants[1], defaultItems);
    if (raw.equals(defaultItems))
      return;
    String delim = "-";
    int start = constants[4];
    Vector parts = new Vector();

    if (!raw.endsWith(delim)) {
      raw = raw + delim;
    }
    int idx = raw.indexOf(delim);
    while (idx != constants[6]) {
      String token = raw.substring(start, idx);
      parts.addElement(token);
      start = idx + delim.length();
      idx = raw.indexOf(delim, start);
    }

    String[] arr = new String[parts.size()];
    parts.copyInto(arr);

    for (int i = constants[4]; i < arr.length; i++)
      items.addElement(arr[i].replace('\u0001', '-'));
  }

  public final void showList()
  {
    if (guard != guard);
    if (items.size() <= 0)
    {
      form = new Form(listTitle);
      form.addCommand(backCommand);
      form.addCommand(addCommand);
      form.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(form);
      return;
    }
    try {
      icon = Image.createImage(iconPath);
    }
    catch (Exception e) {
    }
    form = new Form(listTitle);
    choices = new ChoiceGroup(null, constants[1]);

    for (int i = constants[4]; i < items.size(); i++) {
      String item = (String)items.elementAt(i);
      choices.append(item, icon);
    }
    form.append(choices);
    form.addCommand(backCommand);
    form.addCommand(addCommand);
    form.addCommand(removeCommand);
    form.setCommandListener(this);
    Display.getDisplay(GameMidlet.instance).setCurrent(form);
  }

  private static String readValue(int key, String fallback)
  {
    if (guard != guard);
    String val = RMS.load(storageKey);
    if (val == null)
      return fallback;
    return val;
  }

  @Override
  public final void commandAction(Command cmd, Displayable screen)
  {
    if (guard != guard);
    int i;
    if (cmd == backCommand)
    {
      deleteStore(storageKey);

      if (items.size() <= 0) {
        storeValue(constants[1], "");
      } else {
        StringBuffer sb = new StringBuffer();
        for (i = constants[4]; i < items.size(); i++) {
          String item = (String)items
            .elementAt(i);
          sb.append(item.replace('-', '\u0001') + "-");
        }
        storeValue(constants[1], sb.toString());
      }

      Display.getDisplay(GameMidlet.instance).setCurrent(
        Screens.mainScreen);
      Settings2.rowCounts(backEvent);
    }

    if (cmd == addCommand)
    {
      editForm = new Form(editTitle);
      input = new TextField(inputLabel, null, constants[5], constants[4]);
      editForm.append(input);
      editForm.addCommand(confirmCommand);
      editForm.addCommand(cancelCommand);
      editForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
    }
    else if (cmd == removeCommand)
    {
      int selected = choices.getSelectedIndex();

      if (selected < 0) return;

      String name = choices.getString(selected);

      for (i = constants[4]; i < items.size(); i++) {
        String item = (String)items.elementAt(i);

        if (name.equals(item)) {
          items.removeElementAt(i);
          showList();
          return;
        }
      }
    }
    else if (cmd == cancelCommand) {
      showList();
    }
    if (cmd == confirmCommand)
    {
      String text = input.getString();

      if (!text.equals("")) {
        items.addElement(text);
      }
      showList();
    }
  }

  static
  {
    initStrings();
    initConstants();
    items = new Vector();
    instance = new ListEditor();
  }
}
