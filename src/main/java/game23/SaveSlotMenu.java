/*
 * A single shared handler for two forms: a list of saved slots and an add form for a name, host
 * and port. show loads records through RecordList, builds the list and displays it. Adding a
 * record goes through RecordList.addRecord and deleting one through RecordList.removeRecord. After
 * either change, loadRecords reads the RMS record into the GameMidlet item arrays, and the list
 * form is rebuilt and shown again. Both forms are recreated on each rebuild, so commandAction
 * routes events by comparing the source with the current forms. The commands are created once and
 * reused on every rebuilt form.
 */
package game23;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SaveSlotMenu implements CommandListener {
	private static SaveSlotMenu instance;

	/**
	 * Replaced on each showListForm call; events from an older list form no longer match and are
	 * ignored.
	 */
	private Form listForm;
	private Form addForm;
	/**
	 * Null when there are no records; handleListCommand checks for this before reading a
	 * selection.
	 */
	private ChoiceGroup slotChoice;
	/**
	 * These three fields are assigned only by showAddForm and read in handleAddCommand.
	 */
	private TextField nameField;
	private TextField hostField;
	private TextField portField;
	/**
	 * Kept across list rebuilds and clamped in showListForm before use.
	 */
	private int selectedSlot;
	private final Command backCommand;
	private final Command addCommand;
	private final Command deleteCommand;
	private final Command saveCommand;
	private final Command cancelCommand;
	// only read by checks that are always false
	private static int opaqueInt;
	private static int[] codes;
	private static String backLabel;
	private static String addLabel;
	private static String deleteLabel;
	private static String saveLabel2;
	private static String cancelLabel;
	private static String listTitle;
	private static String emptyText;
	private static String addTitle;
	private static String nameLabel;
	private static String hostLabel;
	private static String portLabel;
	private static String recordKey;
	  private static String codeTable;
	  static {
	    initStrings();
	    initCodes();
	  }
	  private SaveSlotMenu() {
	    selectedSlot = codes[0];
	    // Labels, command types and priorities all come from codes; back and cancel share the type
	    // codes[3].
	    addCommand = new Command(addLabel, codes[1], codes[1]);
	    deleteCommand = new Command(deleteLabel, codes[1], codes[2]);
	    backCommand = new Command(backLabel, codes[3], codes[3]);
	    saveCommand = new Command(saveLabel2, codes[4], codes[1]);
	    cancelCommand = new Command(cancelLabel, codes[3], codes[2]);
	  }
	  public static SaveSlotMenu getInstance() {
	    if (opaqueInt != opaqueInt) {
	      int ignored = opaqueInt;
	    }
	    if (instance == null) {
	      instance = new SaveSlotMenu();
	    }
	    return instance;
	  }
	  public void show() {
	    if (opaqueInt != opaqueInt) {
	      int ignored = opaqueInt;
	    }
	    RecordList.loadRecords();
	    showListForm();
	    Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
	  }
	  private void loadRecords() {
	    if (opaqueInt != opaqueInt) {
	      int ignored = opaqueInt;
	    }
	    try {
	      // Record layout: a count byte masked with codes[9], then for each entry a UTF name, a
	      // UTF description, a short id, a byte type and an int count; flags are not read but set
	      // to codes[5]. The arrays are replaced only when data is non-empty. Any exception ends
	      // the method, skipping both calls after the loop, and may leave the arrays partly
	      // filled.
	      byte[] data = RMS.read(recordKey);
	      if (data != null && data.length > 0) {
	        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
	        int count = dis.readByte() & codes[9];
	        GameMidlet.itemNames = new String[count];
	        GameMidlet.itemDescs = new String[count];
	        GameMidlet.itemIds = new short[count];
	        GameMidlet.itemTypes = new byte[count];
	        GameMidlet.itemCounts = new int[count];
	        GameMidlet.itemFlags = new byte[count];
	        int i = codes[5];
	        for (;;) {
	          if (i >= count) {
	            break;
	          }
	          GameMidlet.itemNames[i] = dis.readUTF();
	          GameMidlet.itemDescs[i] = dis.readUTF();
	          GameMidlet.itemIds[i] = dis.readShort();
	          GameMidlet.itemTypes[i] = dis.readByte();
	          GameMidlet.itemCounts[i] = dis.readInt();
	          GameMidlet.itemFlags[i] = (byte) codes[5];
	          ++i;
	        }
	        dis.close();
	      }
	      // Runs even when no stored data was found.
	      RecordList.syncToMidlet();
	      LevelSelectScreen.restoreSelection();
	    } catch (Exception e) {
	      return;
	    }
	  }
	private void showListForm() {
		if (opaqueInt != opaqueInt) {
			int ignored = opaqueInt;
		}
		listForm = new Form(listTitle);
		slotChoice = null;
		// With no records the form gets only a message and the add and back commands, with no
		// delete.
		if (RecordList.records.size() == 0) {
			listForm.append(new StringItem(null, emptyText));
			listForm.addCommand(addCommand);
			listForm.addCommand(backCommand);
			listForm.setCommandListener(this);
			return;
		}
		String[] labels = new String[RecordList.records.size()];
		int i = codes[5];
		for (;;) {
			if (i >= RecordList.records.size()) {
				break;
			}
			String[] slot = (String[]) RecordList.records.elementAt(i);
			// The first string of each record is its label in the list.
			labels[i] = slot[codes[5]];
			++i;
		}
		slotChoice = new ChoiceGroup(null, codes[1], labels, null);
		// A stale selection is reset; for example, 5 with only 3 labels becomes codes[5].
		if (selectedSlot < 0 || selectedSlot >= labels.length) {
			selectedSlot = codes[5];
		}
		slotChoice.setSelectedIndex(selectedSlot, codes[1] != 0);
		listForm.append(slotChoice);
		listForm.addCommand(addCommand);
		listForm.addCommand(deleteCommand);
		listForm.addCommand(backCommand);
		listForm.setCommandListener(this);
	}
	private void showAddForm() {
		if (opaqueInt != opaqueInt) {
			int ignored = opaqueInt;
		}
		addForm = new Form(addTitle);
		// Maximum sizes come from codes[6] to codes[8]; the port field's constraint is codes[2]
		// and the other two use codes[5].
		addForm.append(nameField = new TextField(nameLabel, "", codes[6], codes[5]));
		addForm.append(hostField = new TextField(hostLabel, "", codes[7], codes[5]));
		addForm.append(portField = new TextField(portLabel, "", codes[8], codes[2]));
		addForm.addCommand(saveCommand);
		addForm.addCommand(cancelCommand);
		addForm.setCommandListener(this);
		Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
	}
	  @Override
	  public void commandAction(Command c, Displayable d) {
	    if (opaqueInt != opaqueInt) {
	      int ignored = opaqueInt;
	    }
	    if (d == listForm) {
	      handleListCommand(c);
	    } else if (d == addForm) {
	      handleAddCommand(c);
	    }
	  }
	  private void handleListCommand(Command c) {
	    if (opaqueInt != opaqueInt) {
	      int ignored = opaqueInt;
	    }
	    // The selection is read before acting, so delete works on the currently highlighted slot.
	    if (slotChoice != null && RecordList.records.size() > 0) {
	      selectedSlot = slotChoice.getSelectedIndex();
	    } else {
	      selectedSlot = codes[0];
	    }
	    if (c == backCommand) {
	      Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
	      return;
	    }
	    if (c == addCommand) {
	      showAddForm();
	      return;
	    }
	    // Any other command, or an index outside the current records, does nothing.
	    if (c != deleteCommand || selectedSlot < 0 || selectedSlot >= RecordList.records.size()) {
	      return;
	    }
	    RecordList.removeRecord(selectedSlot);
	    // Pulls the selection back so it does not point past the shortened list; if the list
	    // empties, showListForm takes its empty branch and never uses it.
	    selectedSlot = Math.min(selectedSlot, RecordList.records.size() - codes[1]);
	    loadRecords();
	    showListForm();
	    Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
	  }
	private void handleAddCommand(Command c) {
		if (opaqueInt != opaqueInt) {
			int ignored = opaqueInt;
		}
		// Any command other than save, such as cancel, returns to the list without saving.
		if (c != saveCommand) {
			Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
			return;
		}
		String name = nameField.getString().trim();
		String host = hostField.getString().trim();
		String port = portField.getString().trim();
		// All three fields are required after trimming, so a host of only spaces saves nothing;
		// the port is kept as text with no numeric check here.
		if (name.length() == 0 || host.length() == 0 || port.length() == 0) {
			Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
			return;
		}
		RecordList.addRecord(name, host, port);
		loadRecords();
		showListForm();
		Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
	}
	private static void initStrings() {
		if (opaqueInt != opaqueInt) {
			int ignored = opaqueInt;
		}
		addLabel = decodeString(new byte[] {});
		deleteLabel = decodeString(new byte[] {});
		backLabel = decodeString(new byte[] {});
		saveLabel2 = decodeString(new byte[] {});
		cancelLabel = decodeString(new byte[] {});
		listTitle = decodeString(new byte[] {});
		emptyText = decodeString(new byte[] {});
		addTitle = decodeString(new byte[] {});
		nameLabel = decodeString(new byte[] {});
		hostLabel = decodeString(new byte[] {});
		portLabel = decodeString(new byte[] {});
		recordKey = decodeString(new byte[] {});
		codeTable = decodeString(new byte[] {});
	}
	// packs every four chars of the code table into one int
	private static void initCodes() {
		if (opaqueInt != opaqueInt) {
			int ignored = opaqueInt;
		}
		String names = codeTable;
		int count = names.length() / 4;
		codes = new int[count];
		// Fills from the last entry to the first; the result matches a forward pass.
		int i = codes.length - 1;
		for (;;) {
			if (i < 0) {
				break;
			}
			codes[i] = names.charAt(i * 4) << 24 | names.charAt(i * 4 + 1) << 16 | names.charAt(i * 4 + 2) << 8 | names.charAt(i * 4 + 3);
			--i;
		}
	}
	// the last two bytes hold a checksum; a mismatch yields an empty string
	private static String decodeString(byte[] enc) {
		if (opaqueInt != opaqueInt) {
			int ignored = opaqueInt;
		}
		int len = enc.length - 2;
		byte[] plain = new byte[len];
		byte[] key = new byte[] {};
		// Decodes from the end backwards; each byte depends only on its own index, so the order
		// does not matter.
		int i = len - 1;
		for (;;) {
			if (i < 0) {
				break;
			}
			plain[i] = (byte) (((enc[i] & 255) ^ (i * 13 & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255) & 255);
			--i;
		}
		int cs = 0;
		// The checksum must run forward because the rolling sum depends on byte order.
		i = 0;
		for (;;) {
			if (i >= len) {
				break;
			}
			cs = cs * 31 + (plain[i] & 255) & 65535;
			++i;
		}
		i = (enc[len] & 255) << 8 | enc[len + 1] & 255;
		if (cs != i) {
			return "";
		}
		try {
			return new String(plain, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
