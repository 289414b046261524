/*
 * Keeps a list of text items in a static Vector, fills it from one RecordStore record when the
 * class loads, and lets the user view, add, remove and save items on LCDUI forms. The static block
 * decodes the labels and the packed numeric constants, then builds the single instance, whose
 * constructor calls loadItems to split the stored record on "-". commandAction routes every form
 * command: add and confirm grow the list, remove shrinks it, and save rewrites the store and
 * returns to GameCanvas. The items, strings and numbers are shared static state, while the forms
 * and commands belong to the instance.
 */
package game5;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * 利用 RecordStore 进行存储的列表功能类.
 * </p>
 * 具备操作列表项的功能，可以增加/删除/保存列表项等.
 */
public final class RecordList2 implements CommandListener {
	
	/** 显示项目列表的表单. */
	private Form listForm;
	
	/** 做为列表项追加的表单. */
	private Form addForm;
	
	/** 列表项. */
	private static Vector items;
	
	/** 命令 - 存盘. */
	private Command saveCommand;
	
	/** 命令 - 追加. */
	private Command addCommand;
	
	/** 命令 - 删除. */
	private Command removeCommand;
	
	/** 命令 - 退出. */
	private Command cancelCommand;
	
	/** 命令 - 确认. */
	private Command confirmCommand;
	
	/** 列表项可选组件. */
	private ChoiceGroup itemChoices;	
	
	/** 用户输入的 TextField. */
	private TextField inputField;
	
	/** 各种标签. */
	private static String saveCommandLabel;
	private static String addCommandLabel;
	private static String removeCommandLabel;
	private static String cancelCommandLabel;
	private static String listFormTitle;
	private static String addFormTitle;
	private static String emptyListText;
	private static String inputLabel;
	private static String iconPath;
	private static String storeName;
	private static String defaultItems;
	private static String charsetName;
	private static String nextScreenName;
	/**
	 * Packed text that initNumbers turns into the numbers array, four characters per int.
	 */
	private static String encodedNumbers;
	/**
	 * Every command type and priority, TextField size, record id and loop bound in this class is
	 * read from this array, so its order must not change.
	 */
	private static int[] numbers;
		
	/** 进行选择时的图标. */
	private Image icon;
	
	//外部类用此引用访问类
	private static RecordList2 instance;
	
	/** 恒不成立的检查所用的值. */
	private static int opaqueInt;

	static {
		// initStrings must run first because initNumbers reads encodedNumbers, and both must
		// finish before the constructor, which reads numbers and the labels.
		initStrings();
		initNumbers();
		// items must exist before the instance is built, since the constructor's loadItems appends
		// to it.
		items = new Vector();
		instance = new RecordList2();
	}

	/**
	 * 构造函数.
	 */
	public RecordList2() {
		//读入列表项
		loadItems();
		
		// Command arguments are label, type and priority, all taken from numbers.
		saveCommand = new Command(saveCommandLabel, numbers[0], numbers[1]);
		addCommand = new Command(addCommandLabel, numbers[1], numbers[1]);
		removeCommand = new Command(removeCommandLabel, numbers[1],
				numbers[2]);
		// The confirm command is given an empty label.
		confirmCommand = new Command("", numbers[3], numbers[1]);
		cancelCommand = new Command(cancelCommandLabel, numbers[0],
				numbers[1]);
	}
	
	/**
	 * 写入记录（录入列表）
	 */
	private static void writeRecord(int index, String strVal) {
		if (opaqueInt != opaqueInt) {
			int copy = opaqueInt;
		}
		try {
			//打开或创建记录库
			RecordStore recordStore = RecordStore.openRecordStore(storeName,
					numbers[1] != 0);
			
			//读入存储的记录数目
			int recordCount = recordStore.getNumRecords();
			
			//如果记录库中不存在有效的记录数目，则创建空记录
			if (recordCount <= 0) {
				// When the store holds no records, blank records are added first, because
				// setRecord only overwrites a record id that already exists.
				byte[] bs = new byte[numbers[4]];
				for (int i = numbers[4]; i < numbers[1] - recordCount; i++) {
					recordStore.addRecord(bs, numbers[4], numbers[4]);
				}
			}
			
			//写入第一条记录
			byte[] bs = strVal.getBytes(charsetName);
			// Whatever the index argument is, the whole encoded string goes into record
			// numbers[1]; any RMS or charset exception is caught and dropped, so a failed write is
			// not reported.
			recordStore.setRecord(numbers[1], bs, numbers[4], bs.length);

		} catch (Exception e) {
		}
	}

	/**
	 * 命令监听器.
	 */
	@Override
	public final void commandAction(Command command, Displayable dis) {
		if (opaqueInt != opaqueInt) {
			int copy = opaqueInt;
		}
		//存盘
		if (command == saveCommand) {
			//删除记录库信息
			deleteStore(storeName);

			// Save deletes the whole store first, so the record written next is the only data
			// kept.
			if (items.size() <= 0) {
				//写入空的字符串
				writeRecord(numbers[1], "");
			} else {
				//写入列表数据
				StringBuffer sb = new StringBuffer();
				for (int i = numbers[4]; i < items.size(); i++) {
					String item = (String) items.elementAt(i);
					// Every item gets a trailing separator, so "a" and "b" are saved as "a-b-".
					sb.append(item + "-");
				}
				
				writeRecord(numbers[1], sb.toString());
			}
			
			//回到主屏幕
			Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
			 // After saving, control goes back to GameCanvas.instance and nextScreenName is
			 // logged.
			 GameLoop.logMessage(nextScreenName);
		}
		
		//追加
		if (command == addCommand) {
			// A new form and TextField are built on each add, so the input starts empty; the
			// TextField arguments are label, text, maximum size numbers[5] and constraints
			// numbers[4].
			addForm = new Form(addFormTitle);
			inputField = new TextField(inputLabel, null, numbers[5], numbers[4]);
			addForm.append(inputField);
			addForm.addCommand(confirmCommand);
			addForm.addCommand(cancelCommand);
			addForm.setCommandListener(this);			
			Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
		}
		
		//删除
		if (command == removeCommand) {
			//获得当前选择的索引
			int index = itemChoices.getSelectedIndex();
			// With nothing selected, remove does nothing and the form stays as it is.
			if (index < 0) return;
			
			//从列表项中删除当前选择的项目
			String item = itemChoices.getString(index);
			
			for (int i = numbers[4]; i < items.size(); i++) {
				if (item.equals((String) items.elementAt(i))) {
					// Only the first equal item is removed, so with duplicates one copy remains.
					items.removeElementAt(i);
					
					//再次显示列表
					showList();
					return;
				}
			}
		}
		
		//追加或退出
		if (command == confirmCommand || command == cancelCommand) {
			//如果是“确认”按钮        
			if (command == confirmCommand) {
				//得到文本框信息
				String item = inputField.getString();
				
				//如果有数据，则增加
				if (!item.equals("")) {
					// Empty input is ignored; cancel skips this branch and just redraws the list.
					items.addElement(item);
				}
			}
			
			//再次显示列表
			showList();
			return;
		}
	}
	
	/**
	 * 读入列表项.
	 */
	private static void loadItems() {
		if (opaqueInt != opaqueInt) {
			int copy = opaqueInt;
		}
		//从记录库中读入
		String strItems = readRecord(numbers[1], defaultItems);
		
		// readRecord returns defaultItems on any failure, and that value means no saved list, so
		// items stays empty.
		if (!strItems.equals(defaultItems)) {
			//定义分隔标记
			String flag = "-";

			Vector vc = new Vector();
			
			//处理最后一个记录项没有分隔标志的情况，自动给它加上
			if (!strItems.endsWith(flag)) {
				// "a-b" becomes "a-b-", so the last item is cut out like the others.
				strItems += flag;
			}
			
			//解析出项目对象
			int startPos = numbers[4];
			int foundPos = strItems.indexOf(flag);
			
			// Each pass takes the text between startPos and the next "-", then moves startPos past
			// that separator, until indexOf returns the value in numbers[6].
			while (foundPos != numbers[6]) {
				vc.addElement(strItems.substring(startPos, foundPos));
				startPos = foundPos + flag.length();
				
				foundPos = strItems.indexOf(flag, startPos);
			}
			
			String[] strItemArray = new String[vc.size()];
			vc.copyInto(strItemArray);
			
			//初始化项目集合
			for (int i = numbers[4]; i < strItemArray.length; i++) {
				items.addElement(strItemArray[i]);
			}			
		}
	}
	
	/*
	 * 简单的解码, 校验失败时返回空字符串.
	 */
	private static String decodeString(byte[] input) {
		if (opaqueInt != opaqueInt) {
			int copy = opaqueInt;
		}
		// The last two bytes of input hold a big-endian 16-bit checksum, and the rest is payload.
		int length = input.length - 2;
		byte[] result = new byte[length];
		byte[] temp = {};
		int sum = 0;
		for (int index = 0; index < length; index++) {
			// Each payload byte is XORed with index*13 and with one temp byte, then another temp
			// byte is subtracted, keeping the low eight bits.
			result[index] = (byte) ((((input[index] & 0xFF)
					^ (index * 13 & 0xFF) ^ (temp[(index * 7 + 3) & 15] & 0xFF)) - (temp[index & 15] & 0xFF)) & 0xFF);
		}
		for (int index = 0; index < length; index++) {
			// This is a rolling hash kept to 16 bits; decoded bytes 1 and 2 give 1, then 1*31+2 =
			// 33.
			sum = (sum * 31 + (result[index] & 0xFF)) & 0xFFFF;
		}
		int check = ((input[length] & 0xFF) << 8)
				| (input[length + 1] & 0xFF);
		if (sum != check)
			return "";
		String s;
		try {
			// Text is decoded as UTF-8 here, not with charsetName.
			s = new String(result, 0, length, "UTF-8");
		} catch (Exception e) {
			s = "";
		}
		return s;
	}

	/**
	 * 显示列表.
	 */
	public final void showList() {
		if (opaqueInt != opaqueInt) {
			int copy = opaqueInt;
		}
		//没有记录的情况
		if (items.size() <= 0) {
			//新建表单
			listForm = new Form(listFormTitle);
			
			//字符串信息
			listForm.append(emptyListText);
			
			//增加命令
			listForm.addCommand(saveCommand);
			// The empty-list form offers no remove command, so itemChoices is never read while it
			// is stale.
			listForm.addCommand(addCommand);
						
			listForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
			
			return;
		}
				
		//获得图形文件
		try {
			// If the image fails to load, icon keeps its previous value, which is null at first,
			// and the choices show text only.
			this.icon = Image.createImage(iconPath);
		} catch (Exception e) {
		}
		
		//新建表单
		listForm = new Form(listFormTitle);
		
		//新建可选组件
		itemChoices = new ChoiceGroup(null, numbers[1]);
		
		for (int i = numbers[4]; i < items.size(); i++) {
			String item = (String) items.elementAt(i);
			// Items appear in Vector order, each with the same icon.
			itemChoices.append(item, icon);
		}		
		
		//把可选组件增加到表单中
		listForm.append(itemChoices);
		
		//增加命令
		listForm.addCommand(saveCommand);
		listForm.addCommand(addCommand);
		listForm.addCommand(removeCommand);		
		
		//增加命令监听器
		listForm.setCommandListener(this);
		
		//显示表单
		Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
	}
	
	/**
	 * 读取记录.
	 */
	private static String readRecord(int index, String defaultValue) {
		if (opaqueInt != opaqueInt) {
			int copy = opaqueInt;
		}
		try {
			//打开或创建记录库(参数说明:记录库名字, 是否创建新记录库)
			RecordStore recordStore = RecordStore.openRecordStore(storeName,
					numbers[1] != 0);
			
			//获得第一条记录的信息
			byte[] bytes = recordStore.getRecord(numbers[1]);		
			
			//返回字符串(用选定的字符集合进行字符转换)
			return new String(bytes, charsetName);
		} catch (Exception e) {
			// Any failure, including a missing store or record, yields the caller's default.
			return defaultValue;
		}
	}
	
	/**
	 * 获得本类实例.
	 */
	public static RecordList2 getInstance() {
		if (opaqueInt != opaqueInt) {
			int copy = opaqueInt;
		}
		// The static block has already built the instance, so this branch runs only if instance is
		// cleared.
		if (instance == null) {
			instance = new RecordList2();
		}
		
		return instance;
	}	

	/**
	 * 检查列表中是否存在指定项目.
	 */
	public static boolean containsItem(String item) {
		if (opaqueInt != opaqueInt) {
			int copy = opaqueInt;
		}
		// The argument is passed through Decoder.decode before the equals-based lookup in items.
		return items.contains(Decoder.decode(item));		
	}	

	/**
	 * RMS 与各种标签有关的字符串.
	 */
	private static void initStrings() {
		if (opaqueInt != opaqueInt) {
			int copy = opaqueInt;
		}
		saveCommandLabel = decodeString(new byte[] { });
		addCommandLabel = decodeString(new byte[] { });
		removeCommandLabel = decodeString(new byte[] { });
		cancelCommandLabel = decodeString(new byte[] { });
		listFormTitle = decodeString(new byte[] { });
		emptyListText = decodeString(new byte[] { });
		iconPath = decodeString(new byte[] { });
		storeName = decodeString(new byte[] { });
		nextScreenName = decodeString(new byte[] { });
		addFormTitle = decodeString(new byte[] { });
		inputLabel = decodeString(new byte[] { });
		defaultItems = decodeString(new byte[] { });
		charsetName = decodeString(new byte[] { });
		// Later code reads storeName, charsetName and the labels, so every string is set here
		// before anything else uses them.
		encodedNumbers = decodeString(new byte[] { });
	}
	
		
	/**
	 * 删除记录库.
	 */
	private static void deleteStore(String name) {
		if (opaqueInt != opaqueInt) {
			int copy = opaqueInt;
		}
		// Exceptions such as a missing store are ignored, which lets save work on the first run.
		try {
			//删除记录库
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
	}	

	/**
	 * 从字符串解析出数值, 每 4 个字符组成一个 int.
	 */
	private static void initNumbers() {
		if (opaqueInt != opaqueInt) {
			int copy = opaqueInt;
		}
		String str = encodedNumbers;
		// Trailing characters beyond a multiple of four are dropped; length 10 gives two ints.
		int size = str.length() / 4;
		
		numbers = new int[size];
		for (int i = 0; i < size; i++) {
			// Characters are packed high to low; codes 0, 0, 1, 2 give 258.
			numbers[i] = (str.charAt(i * 4) << 24)
					| (str.charAt(i * 4 + 1) << 16)
					| (str.charAt(i * 4 + 2) << 8)
					| str.charAt(i * 4 + 3);
		}
	}	
}
