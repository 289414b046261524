/*
 * Implements a one-line text entry field driven by phone keypad codes. handleKey edits text at
 * cursorPos in one of two ways: it inserts a character directly, or, when the same key repeats
 * before idleTicks runs out, it cycles through that key's character string. tick advances the
 * frame counter, closes the cycling window, and opens a native TextBox through show when the
 * pointer lands on the field. Every edit must be followed by updateMask and updateVisible so that
 * maskedText, visibleText and scrollOffset stay in line with text and cursorPos; both paint
 * methods draw only from that derived state. Most numeric constants are read from numberTable,
 * which the static initializer fills before any other code runs.
 */
package game12;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

/**
 * The constructor passes each instance to its own MenuItem as that item's Callback; onMessage
 * reacts only to message type 1000.
 */
public final class MultiTapField implements Callback
{

	public boolean changed;
	/**
	 * Static, so it is shared by every field. It is set by the first key in the
	 * numberTable[8]..numberTable[11] range and stored through RMS under firstRunKey. Once it is
	 * set, handleKey inserts key codes at or above numberTable[24] directly.
	 */
	public static boolean tutorialShown;
	/**
	 * Passed to the frame painters as the focus flag and required for the cursor to be drawn. tick
	 * clears it when the pointer is pressed outside the field.
	 */
	public boolean visible;
	public int x;
	public int y;
	public int width;
	public int height;

	public static GameMidlet midlet;
	public static GameView activeView;
	public MenuItem inputWidget;
	/**
	 * Used as the height of the cursor bar in both paint methods. Each constructor overwrites it
	 * from the font glyph height, so all instances share the value computed last.
	 */
	private static int cursorWidth;
	/**
	 * The real content. Every other text field here is derived from it.
	 */
	private String text;
	/**
	 * Holds one '*' per character of text while inputMode equals numberTable[3]. The character
	 * just typed is left readable while idleTicks is above zero.
	 */
	private String maskedText;
	/**
	 * The string that is measured and drawn: maskedText or text depending on mode. The paint
	 * methods fall back to defaultText when it is empty.
	 */
	private String visibleText;
	/**
	 * Insertion point into text, kept between zero and text.length(). The substring calls in
	 * deleteChar, updateMask and the paint methods rely on that range.
	 */
	private int cursorPos;
	/**
	 * Incremented once per tick. The paint methods divide it to get the cursor blink phase.
	 */
	private int frameCount;
	public String hint;
	public String defaultText;
	public String title;
	/**
	 * Upper limit checked before any insertion that grows text. It is also passed to the native
	 * TextBox in show.
	 */
	private int maxLength;
	private Command confirmCommand;

	/**
	 * Horizontal pixel shift applied to the drawn text so the cursor stays inside the frame.
	 * updateVisible never leaves it above zero.
	 */
	private int scrollOffset;
	private boolean ready;

	/**
	 * The keypad key whose character may still be cycled. numberTable[13] is the value used
	 * throughout for no pending key.
	 */
	private int lastKey;
	/**
	 * Countdown in ticks for the multi-tap window. While it is above zero, a repeat of lastKey
	 * replaces the last character instead of adding one, and the cursor is hidden.
	 */
	private int idleTicks;
	/**
	 * Position within the current key's character string. It is reset whenever the pending key is
	 * committed or abandoned.
	 */
	private int charIndex;
	/**
	 * Countdown started after each cursor move. While it is above zero the cursor is drawn without
	 * blinking.
	 */
	private int scrollHold;
	/**
	 * Selects the character table, the masking, the TextBox constraints, and whether raw key codes
	 * are inserted.
	 */
	private int inputMode;
	/**
	 * Cycled by modeKey through numberTable[1]..numberTable[2]. It decides how a keypad
	 * character's case is chosen; numberTable[5] lasts for one character only.
	 */
	private int caseMode;

	/**
	 * Possible multi-tap window lengths. cursorDelayIndex picks the one loaded into idleTicks
	 * after each keypad character.
	 */
	private static final int[] cursorDelays;
	/**
	 * Per-key character strings, indexed by key code minus numberTable[6]. numericChars below uses
	 * the same slots for the numeric modes.
	 */
	private static String[] multiTapChars;
	private static String[] numericChars;

	private static String secondCommandLabel;
	private static String firstRunKey;
	private static int neverSet;

	private static String keyOneChars;

	private static String keyThreeChars;

	private static String keyTwoChars;
	private static String keyZeroChars;
	private static String sharedChars32;
	private static String keyEightChars;
	private static String sharedChars34;
	private static String keyNineChars;
	private static String keySevenChars;
	private static String numericKey2Chars;

	private static String numLetters2;



	private static String numLetters0;

	private static String numLetters8;

	private static String numLetters9;

	private static String numLetters7;
	private static String cycleLabelA;
	private static String cycleLabelB;
	private static String cycleLabelC;
	private static String cycleLabelD;
	private static int[] numberTable;
	private static int cursorDelayIndex;
	/**
	 * Source text for numberTable. Each group of four chars packs one int.
	 */
	private static String numberBlob;
	private static int modeKey;

	static {
		// initStrings must come first: initNumberTable reads numberBlob, and every later statement
		// in this block indexes numberTable.
		initStrings();
		MultiTapField.initNumberTable();
		MultiTapField.cursorDelayIndex = MultiTapField.numberTable[3];
		cursorDelays = new int[] {
			MultiTapField.numberTable[35], MultiTapField.numberTable[29], MultiTapField.numberTable[36], MultiTapField.numberTable[37], MultiTapField.numberTable[38], MultiTapField.numberTable[0], MultiTapField.numberTable[3]
		};
		MultiTapField.cursorWidth = MultiTapField.numberTable[1];
		// The array size is numberTable[18]. handleKey indexes this array with key minus
		// numberTable[6], so every keypad code it accepts must land on a filled slot here.
		MultiTapField.multiTapChars = new String[MultiTapField.numberTable[18]];
		MultiTapField.multiTapChars[MultiTapField.numberTable[1]] = " 0"; // tap 0 = space + 0
		MultiTapField.multiTapChars[MultiTapField.numberTable[5]] = MultiTapField.keyOneChars;
		MultiTapField.multiTapChars[MultiTapField.numberTable[3]] = MultiTapField.keyThreeChars;
		MultiTapField.multiTapChars[MultiTapField.numberTable[2]] = MultiTapField.keyTwoChars;
		MultiTapField.multiTapChars[MultiTapField.numberTable[0]] = MultiTapField.keyZeroChars;
		MultiTapField.multiTapChars[MultiTapField.numberTable[32]] = MultiTapField.sharedChars32;
		MultiTapField.multiTapChars[MultiTapField.numberTable[38]] = MultiTapField.keyEightChars;
		MultiTapField.multiTapChars[MultiTapField.numberTable[34]] = MultiTapField.sharedChars34;
		MultiTapField.multiTapChars[MultiTapField.numberTable[19]] = MultiTapField.keyNineChars;
		MultiTapField.multiTapChars[MultiTapField.numberTable[37]] = MultiTapField.keySevenChars;
		MultiTapField.multiTapChars[MultiTapField.numberTable[14]] = "*";
		MultiTapField.multiTapChars[MultiTapField.numberTable[36]] = "#";
		// Parallel to multiTapChars, slot for slot. It is used when inputMode is numberTable[3] or
		// numberTable[2].
		MultiTapField.numericChars = new String[MultiTapField.numberTable[18]];
		MultiTapField.numericChars[MultiTapField.numberTable[1]] = "0";
		MultiTapField.numericChars[MultiTapField.numberTable[5]] = "1";
		MultiTapField.numericChars[MultiTapField.numberTable[3]] = MultiTapField.numericKey2Chars;
		MultiTapField.numericChars[MultiTapField.numberTable[2]] = MultiTapField.numLetters2;
		MultiTapField.numericChars[MultiTapField.numberTable[0]] = MultiTapField.numLetters0;
		MultiTapField.numericChars[MultiTapField.numberTable[32]] = MultiTapField.sharedChars32;
		MultiTapField.numericChars[MultiTapField.numberTable[38]] = MultiTapField.numLetters8;
		MultiTapField.numericChars[MultiTapField.numberTable[34]] = MultiTapField.sharedChars34;
		MultiTapField.numericChars[MultiTapField.numberTable[19]] = MultiTapField.numLetters9;
		MultiTapField.numericChars[MultiTapField.numberTable[37]] = MultiTapField.numLetters7;
		MultiTapField.numericChars[MultiTapField.numberTable[14]] = "0";
		MultiTapField.numericChars[MultiTapField.numberTable[36]] = "0";
		String[] modeLabels = new String[MultiTapField.numberTable[0]];
		modeLabels[MultiTapField.numberTable[1]] = MultiTapField.cycleLabelA;
		modeLabels[MultiTapField.numberTable[5]] = MultiTapField.cycleLabelB;
		modeLabels[MultiTapField.numberTable[3]] = MultiTapField.cycleLabelC;
		modeLabels[MultiTapField.numberTable[2]] = MultiTapField.cycleLabelD;
		// The key that cycles caseMode in handleKey. tick also checks it so a case change is not
		// undone when its own short window expires.
		MultiTapField.modeKey = MultiTapField.numberTable[36];
		int[][] caseCycleMap = new int[MultiTapField.numberTable[39]][];
		caseCycleMap[MultiTapField.numberTable[1]] = new int[] { MultiTapField.numberTable[24], MultiTapField.numberTable[6] };
		caseCycleMap[MultiTapField.numberTable[5]] = new int[] { MultiTapField.numberTable[40], MultiTapField.numberTable[41] };
		caseCycleMap[MultiTapField.numberTable[3]] = new int[] { MultiTapField.numberTable[42], MultiTapField.numberTable[43] };
		caseCycleMap[MultiTapField.numberTable[2]] = new int[] { MultiTapField.numberTable[44], MultiTapField.numberTable[45] };
		caseCycleMap[MultiTapField.numberTable[0]] = new int[] { MultiTapField.numberTable[46], MultiTapField.numberTable[47] };
		caseCycleMap[MultiTapField.numberTable[32]] = new int[] { MultiTapField.numberTable[48], MultiTapField.numberTable[49] };
		caseCycleMap[MultiTapField.numberTable[38]] = new int[] { MultiTapField.numberTable[50], MultiTapField.numberTable[51] };
		caseCycleMap[MultiTapField.numberTable[34]] = new int[] { MultiTapField.numberTable[52], MultiTapField.numberTable[53] };
		caseCycleMap[MultiTapField.numberTable[19]] = new int[] { MultiTapField.numberTable[54], MultiTapField.numberTable[55] };
		caseCycleMap[MultiTapField.numberTable[37]] = new int[] { MultiTapField.numberTable[7], MultiTapField.numberTable[56] };
		caseCycleMap[MultiTapField.numberTable[14]] = new int[] { MultiTapField.numberTable[25], MultiTapField.numberTable[57] };
		caseCycleMap[MultiTapField.numberTable[36]] = new int[] { MultiTapField.numberTable[27], MultiTapField.numberTable[58] };
		caseCycleMap[MultiTapField.numberTable[18]] = new int[] { MultiTapField.numberTable[59], MultiTapField.numberTable[60] };
		caseCycleMap[MultiTapField.numberTable[16]] = new int[] { MultiTapField.numberTable[61], MultiTapField.numberTable[10] };
		caseCycleMap[MultiTapField.numberTable[29]] = new int[] { MultiTapField.numberTable[62], MultiTapField.numberTable[63], MultiTapField.numberTable[11] };
		caseCycleMap[MultiTapField.numberTable[30]] = new int[] { MultiTapField.numberTable[64], MultiTapField.numberTable[65] };
		caseCycleMap[MultiTapField.numberTable[66]] = new int[] { MultiTapField.numberTable[67], MultiTapField.numberTable[68] };
	}

	public MultiTapField()
	{
		this.ready = (MultiTapField.numberTable[1] != 0);
		this.hint = "";
		this.defaultText = "";
		this.text = "";
		this.maskedText = "";
		this.visibleText = "";
		this.cursorPos = MultiTapField.numberTable[1];
		this.frameCount = MultiTapField.numberTable[1];
		this.maxLength = MultiTapField.numberTable[12];
		this.scrollOffset = MultiTapField.numberTable[1];
		// Starting at the no-key value means the first keypad press can never count as a repeat.
		this.lastKey = MultiTapField.numberTable[13];
		this.idleTicks = MultiTapField.numberTable[1];
		this.charIndex = MultiTapField.numberTable[1];
		// Starts at the same value handleKey sets after a cursor move, so the cursor begins in its
		// steady phase.
		this.scrollHold = MultiTapField.numberTable[14];
		this.inputMode = MultiTapField.numberTable[1];
		this.caseMode = MultiTapField.numberTable[1];

		this.title = "";
		this.text = "";

		// Recomputed per instance from the current font. The static field is therefore overwritten
		// by the most recently built field.
		cursorWidth = BitmapFont.FontMetrics.getGlyphHeight() + MultiTapField.numberTable[5];
		this.inputWidget = new MenuItem(StringTable.inputLabel, this, MultiTapField.numberTable[15], null);
		// A stored value of numberTable[5] means an earlier run already set the flag. Nothing here
		// sets it back to false.
		if (RMS.readInt(MultiTapField.firstRunKey)==MultiTapField.numberTable[5])
		{
			MultiTapField.tutorialShown = (MultiTapField.numberTable[5]!=0);
		}
	}

	public final void setInputMode(final int mode)
	{
		if (MultiTapField.neverSet != MultiTapField.neverSet)
		{
			final int f = MultiTapField.neverSet;
		}
		this.inputMode = mode;
	}

	/**
	 * Hands editing to a native TextBox seeded with the current text. TextInputHandler receives
	 * the box's commands. midlet must be assigned before this runs, because it selects the
	 * display.
	 */
	public final void show()
	{
		if (MultiTapField.neverSet != MultiTapField.neverSet)
		{
			final int f = MultiTapField.neverSet;
		}
		confirmCommand = new Command(StringTable.okLabel, MultiTapField.numberTable[0], MultiTapField.numberTable[1]);
		final TextBox tb = new TextBox(title, "", maxLength, MultiTapField.numberTable[1]);
		tb.addCommand(confirmCommand);
		tb.addCommand(new Command(MultiTapField.secondCommandLabel, MultiTapField.numberTable[2], MultiTapField.numberTable[1]));

		tb.setCommandListener(new TextInputHandler(this, tb));

		// Any exception from setConstraints is ignored, so the box keeps the constraints it was
		// built with.
		try
		{
			// inputMode numberTable[3] maps to constraint numberTable[4], numberTable[5] maps to
			// numberTable[3], and every other mode maps to numberTable[1].
			if (inputMode == MultiTapField.numberTable[3])
			{
				tb.setConstraints(MultiTapField.numberTable[4]);
			}
			else
			{
				if (inputMode == MultiTapField.numberTable[5])
				{
					tb.setConstraints(MultiTapField.numberTable[3]);
				}
				else
				{
					tb.setConstraints(MultiTapField.numberTable[1]);
				}
			}
		}
		catch (Exception e) {}

		tb.setString(text);
		tb.setMaxSize(maxLength);
		// Replaces whatever is on screen. This field draws nothing more until the box's handler
		// returns control.
		Display.getDisplay(MultiTapField.midlet).setCurrent(tb);
	}

	/**
	 * Unpacks numberBlob into ints, four chars each, highest byte first. For example, the chars 0,
	 * 0, 1, 44 give (1<<8)|44 = 300. Chars left over after the last full group of four are
	 * dropped, and each char must fit in eight bits or it overlaps its neighbour.
	 */
	private static void initNumberTable()
	{
		if (MultiTapField.neverSet != MultiTapField.neverSet)
		{
			final int f = MultiTapField.neverSet;
		}
		final String blob = MultiTapField.numberBlob;
		final int count = blob.length()/4;
		MultiTapField.numberTable = new int[count];
		int i;
		for (i = 0;i < count;++i)
		{
			MultiTapField.numberTable[i] = (blob.charAt(i*4)<<24 |
							blob.charAt(i*4 + 1)<<16 |
							blob.charAt(i*4 + 2)<<8 |
							blob.charAt(i*4 + 3));
		}
	}

	/**
	 * Affects only later insertions. Text already longer than n is not cut.
	 */
	public final void setMaxLength(final int n)
	{
		if (MultiTapField.neverSet != MultiTapField.neverSet)
		{
			final int f = MultiTapField.neverSet;
		}
		maxLength = n;
	}

	/**
	 * Draws the frame and text through drawTitledFrame, which is not given the height, and sets no
	 * clip. paintFocused is the clipped variant.
	 */
	public final void paintUnfocused(final Canvas2D g)
	{
		if (MultiTapField.neverSet != MultiTapField.neverSet)
		{
			final int f = MultiTapField.neverSet;
		}
		// visible doubles as the focus flag that the frame painter receives.
		final boolean focused = this.visible;
		if (inputMode == MultiTapField.numberTable[3])
		{
			visibleText = maskedText;
		}
		else
		{
			visibleText = text;
		}
		// The field can be empty only with cursorPos at zero, so the cursor substring below stays
		// in range when defaultText is shown instead.
		if (visibleText.equals(""))
		{
			visibleText = defaultText;
		}
		// Text starts numberTable[0] + scrollOffset pixels right of x and is centred vertically by
		// dividing the spare height by numberTable[3].
		Painter2.drawTitledFrame(g, focused, x, y, width, MultiTapField.numberTable[0] + scrollOffset + x, y + (height - BitmapFont.FontMetrics.getGlyphHeight())/MultiTapField.numberTable[3], visibleText);
		g.setColor(MultiTapField.numberTable[1]);
		// The cursor appears only when the field is visible and no multi-tap character is pending.
		// It then shows either while scrollHold runs or when frameCount / numberTable[32] %
		// numberTable[3] is zero, which makes it blink as frameCount grows.
		if (this.visible&&idleTicks==0&&(scrollHold>0||frameCount/MultiTapField.numberTable[32]%MultiTapField.numberTable[3]==0))
		{
			g.setColor(MultiTapField.numberTable[33]);
			// The bar's x is the text origin plus the pixel width of the text before cursorPos,
			// minus numberTable[5]. Its height is cursorWidth.
			g.fillRect(MultiTapField.numberTable[32] + scrollOffset + x + BitmapFont.FontMetrics.measureWidth(visibleText.substring(MultiTapField.numberTable[1], cursorPos)) - MultiTapField.numberTable[5], y + (height - MultiTapField.cursorWidth)/MultiTapField.numberTable[3] + MultiTapField.numberTable[5], MultiTapField.numberTable[5], MultiTapField.cursorWidth);
		}
	}

	/**
	 * Fills every static string through decodeString. numberBlob, set last, is what
	 * initNumberTable later unpacks.
	 */
	private static void initStrings()
	{
		if (MultiTapField.neverSet != MultiTapField.neverSet)
		{
			final int s = MultiTapField.neverSet;
		}
		MultiTapField.secondCommandLabel = MultiTapField.decodeString(new byte[0]);
		MultiTapField.firstRunKey = MultiTapField.decodeString(new byte[] {  });
		MultiTapField.keyOneChars = MultiTapField.decodeString(new byte[] {  });
		MultiTapField.keyThreeChars = MultiTapField.decodeString(new byte[] {  });
		MultiTapField.keyTwoChars = MultiTapField.decodeString(new byte[] {  });
		MultiTapField.keyZeroChars = MultiTapField.decodeString(new byte[] {  });
		MultiTapField.sharedChars32 = MultiTapField.decodeString(new byte[] {  });
		MultiTapField.keyEightChars = MultiTapField.decodeString(new byte[] {  });
		MultiTapField.sharedChars34 = MultiTapField.decodeString(new byte[] {  });
		MultiTapField.keyNineChars = MultiTapField.decodeString(new byte[] {  });
		MultiTapField.keySevenChars = MultiTapField.decodeString(new byte[] {  });
		MultiTapField.numericKey2Chars = MultiTapField.decodeString(new byte[] {  });
		MultiTapField.numLetters2 = MultiTapField.decodeString(new byte[] {  });
		MultiTapField.numLetters0 = MultiTapField.decodeString(new byte[] {  });
		MultiTapField.numLetters8 = MultiTapField.decodeString(new byte[] {  });
		MultiTapField.numLetters9 = MultiTapField.decodeString(new byte[] {  });
		MultiTapField.numLetters7 = MultiTapField.decodeString(new byte[] {  });
		MultiTapField.cycleLabelA = MultiTapField.decodeString(new byte[] {  });
		MultiTapField.cycleLabelB = MultiTapField.decodeString(new byte[] { (byte) 16, (byte) 38, (byte) 156, (byte) 0, (byte) 66
												});
		MultiTapField.cycleLabelC = MultiTapField.decodeString(new byte[] {  });
		MultiTapField.cycleLabelD = MultiTapField.decodeString(new byte[] { (byte) 0, (byte) 246, (byte) 204, (byte) 190, (byte) 50
												});
		// The number of decoded chars divided by four gives the size of numberTable.
		MultiTapField.numberBlob = MultiTapField.decodeString(new byte[] { (byte) 81,
									(byte) 192,
									(byte) 59,
									(byte) 94,
									(byte) 28,
									(byte) 111,
									(byte) 231,
									(byte) 148,
									(byte) 47,
									(byte) 47,
									(byte) 52,
									(byte) 225,
									(byte) 146,
									(byte) 235,
									(byte) 115,
									(byte) 36,
									(byte) 129,
									(byte) 23,
									(byte) 203,
									(byte) 130,
									(byte) 44,
									(byte) 63,
									(byte) 183,
									(byte) 231,
									(byte) 127,
									(byte) 31,
									(byte) 228,
									(byte) 236,
									(byte) 98,
									(byte) 59,
									(byte) 67,
									(byte) 131,
									(byte) 241,
									(byte) 96,
									(byte) 155,
									(byte) 113,
									(byte) 252,
									(byte) 207,
									(byte) 71,
									(byte) 110,
									(byte) 79,
									(byte) 79,
									(byte) 148,
									(byte) 227,
									(byte) 50,
									(byte) 11,
									(byte) 147,
									(byte) 12,
									(byte) 33,
									(byte) 176,
									(byte) 170,
									(byte) 175,
									(byte) 192,
									(byte) 218,
									(byte) 86,
									(byte) 193,
									(byte) 64,
									(byte) 124,
									(byte) 252,
									(byte) 92,
									(byte) 2,
									(byte) 91,
									(byte) 227,
									(byte) 204,
									(byte) 17,
									(byte) 128,
									(byte) 124,
									(byte) 95,
									(byte) 228,
									(byte) 175,
									(byte) 39,
									(byte) 84,
									(byte) 226,
									(byte) 239,
									(byte) 116,
									(byte) 172,
									(byte) 234,
									(byte) 171,
									(byte) 51,
									(byte) 234,
									(byte) 117,
									(byte) 208,
									(byte) 11,
									(byte) 66,
									(byte) 116,
									(byte) 58,
									(byte) 182,
									(byte) 97,
									(byte) 224,
									(byte) 28,
									(byte) 231,
									(byte) 177,
									(byte) 106,
									(byte) 251,
									(byte) 3,
									(byte) 58,
									(byte) 114,
									(byte) 188,
									(byte) 219,
									(byte) 114,
									(byte) 60,
									(byte) 220,
									(byte) 135,
									(byte) 244,
									(byte) 15,
									(byte) 176,
									(byte) 212,
									(byte) 12,
									(byte) 114,
									(byte) 43,
									(byte) 83,
									(byte) 74,
									(byte) 225,
									(byte) 78,
									(byte) 235,
									(byte) 162,
									(byte) 204,
									(byte) 17,
									(byte) 87,
									(byte) 196,
									(byte) 95,
									(byte) 28,
									(byte) 132,
									(byte) 92,
									(byte) 66,
									(byte) 208,
									(byte) 163,
									(byte) 154,
									(byte) 209,
									(byte) 82,
									(byte) 187,
									(byte) 210,
									(byte) 156,
									(byte) 30,
									(byte) 103,
									(byte) 20,
									(byte) 175,
									(byte) 220,
									(byte) 180,
									(byte) 108,
									(byte) 18,
									(byte) 150,
									(byte) 243,
									(byte) 228,
									(byte) 171,
									(byte) 214,
									(byte) 53,
									(byte) 64,
									(byte) 26,
									(byte) 191,
									(byte) 55,
									(byte) 100,
									(byte) 248,
									(byte) 159,
									(byte) 100,
									(byte) 188,
									(byte) 204,
									(byte) 187,
									(byte) 195,
									(byte) 250,
									(byte) 122,
									(byte) 224,
									(byte) 27,
									(byte) 50,
									(byte) 101,
									(byte) 79,
									(byte) 199,
									(byte) 180,
									(byte) 201,
									(byte) 207,
									(byte) 20,
									(byte) 204,
									(byte) 157,
									(byte) 139,
									(byte) 19,
									(byte) 10,
									(byte) 240,
									(byte) 48,
									(byte) 43,
									(byte) 98,
									(byte) 209,
									(byte) 31,
									(byte) 151,
									(byte) 132,
									(byte) 77,
									(byte) 63,
									(byte) 196,
									(byte) 28,
									(byte) 238,
									(byte) 219,
									(byte) 99,
									(byte) 90,
									(byte) 194,
									(byte) 0,
									(byte) 251,
									(byte) 146,
									(byte) 49,
									(byte) 47,
									(byte) 167,
									(byte) 212,
									(byte) 59,
									(byte) 111,
									(byte) 244,
									(byte) 44,
									(byte) 14,
									(byte) 43,
									(byte) 179,
									(byte) 106,
									(byte) 156,
									(byte) 80,
									(byte) 139,
									(byte) 194,
									(byte) 55,
									(byte) 255,
									(byte) 119,
									(byte) 36,
									(byte) 233,
									(byte) 95,
									(byte) 164,
									(byte) 124,
									(byte) 116,
									(byte) 123,
									(byte) 131,
									(byte) 186,
									(byte) 110,
									(byte) 160,
									(byte) 91,
									(byte) 242,
									(byte) 99,
									(byte) 143,
									(byte) 7,
									(byte) 116,
									(byte) 215,
									(byte) 143,
									(byte) 84,
									(byte) 140,
									(byte) 172,
									(byte) 75,
									(byte) 211,
									(byte) 202,
									(byte) 20,
									(byte) 240,
									(byte) 107,
									(byte) 34,
									(byte) 18,
									(byte) 223,
									(byte) 215,
									(byte) 68,
									(byte) 223,
									(byte) 61,
									(byte) 141,
									(byte) 220,
									(byte) 194,
									(byte) 155,
									(byte) 66,
									(byte) 26,
									(byte) 81,
									(byte) 192,
									(byte) 138,
									(byte) 82,
									(byte) 28,
									(byte) 111,
									(byte) 38,
									(byte) 148,
									(byte) 47,
									(byte) 47,
									(byte) 116,
									(byte) 236,
									(byte) 146,
									(byte) 235,
									(byte) 250,
									(byte) 42,
									(byte) 129,
									(byte) 16,
									(byte) 57,
									(byte) 130,
									(byte) 44,
									(byte) 63,
									(byte) 38,
									(byte) 228,
									(byte) 127,
									(byte) 31,
									(byte) 244,
									(byte) 60,
									(byte) 98,
									(byte) 59,
									(byte) 23,
									(byte) 122,
									(byte) 241,
									(byte) 96,
									(byte) 39,
									(byte) 74,
									(byte) 102
												});
	}

	/**
	 * Same drawing as paintUnfocused, but it passes the height to the frame painter and clips the
	 * cursor.
	 */
	public final void paintFocused(final Canvas2D g)
	{
		if (MultiTapField.neverSet != MultiTapField.neverSet)
		{
			final int f = MultiTapField.neverSet;
		}
		// The clip is first widened to the whole screen so the frame is not cut by an earlier
		// clip.
		g.setClip(MultiTapField.numberTable[1], MultiTapField.numberTable[1], GameScreen.screenWidth, GameScreen.screenHeight);
		final boolean focused = this.visible;
		if (inputMode == MultiTapField.numberTable[3])
		{
			visibleText = maskedText;
		}
		else
		{
			visibleText = text;
		}
		if (visibleText.equals(""))
		{
			visibleText = defaultText;
		}
		Painter2.drawTitledFrameBounded(g, focused, x, y, width, height, MultiTapField.numberTable[0] + scrollOffset + x, y + (height - BitmapFont.FontMetrics.getGlyphHeight())/MultiTapField.numberTable[3], visibleText);
		// Narrows the clip to the frame's inner area so the cursor cannot spill over the border.
		// The clip stays set after return, so later drawing must reset it.
		g.setClip(x + MultiTapField.numberTable[2], y + MultiTapField.numberTable[5], width - MultiTapField.numberTable[0], height - MultiTapField.numberTable[0]);
		g.setColor(MultiTapField.numberTable[1]);
		if (this.visible&&idleTicks==0&&(scrollHold>0||frameCount/MultiTapField.numberTable[32]%MultiTapField.numberTable[3]==0))
		{
			g.setColor(MultiTapField.numberTable[33]);
			g.fillRect(MultiTapField.numberTable[32] + scrollOffset + x + BitmapFont.FontMetrics.measureWidth(visibleText.substring(MultiTapField.numberTable[1], cursorPos)) - MultiTapField.numberTable[5], y + (height - MultiTapField.cursorWidth)/MultiTapField.numberTable[3] + MultiTapField.numberTable[5], MultiTapField.numberTable[5], MultiTapField.cursorWidth);
		}
	}

	/**
	 * Returns numberTable[5]!=0 for the delete keys and for anything it does not act on. It
	 * returns numberTable[1]!=0 after an edit, a case change or a cursor move.
	 */
	public final boolean handleKey(int key)
	{
		if (MultiTapField.neverSet != MultiTapField.neverSet)
		{
			final int f = MultiTapField.neverSet;
		}
		// Any of these three codes deletes the character before the cursor, whatever the mode.
		if (key==MultiTapField.numberTable[19] ||
			key==MultiTapField.numberTable[20] ||
			key==MultiTapField.numberTable[21])
		{
			deleteChar();
			return (MultiTapField.numberTable[5]!=0);
		}
		// The first key in this range sets tutorialShown for good and writes it to RMS, so the
		// constructor restores the flag on later runs.
		if (key>=MultiTapField.numberTable[8]&&key<=MultiTapField.numberTable[11])
		{
			if (!MultiTapField.tutorialShown)
			{
				MultiTapField.tutorialShown = (MultiTapField.numberTable[5]!=0);
				RMS.writeInt(MultiTapField.firstRunKey, MultiTapField.numberTable[5]);
			}
		}
		if (MultiTapField.tutorialShown)
		{
			// A second press of this key within the multi-tap window replaces the character before
			// the cursor with char numberTable[23]. That needs cursorPos of at least one.
			if (key==MultiTapField.numberTable[22])
			{
				if (key==lastKey&&idleTicks<MultiTapField.cursorDelays[MultiTapField.cursorDelayIndex])
				{
					text = text.substring(MultiTapField.numberTable[1], cursorPos - MultiTapField.numberTable[5]) + (char) MultiTapField.numberTable[23] + text.substring(cursorPos, text.length());
					visibleText = text;
					updateMask();
					updateVisible();
					lastKey = MultiTapField.numberTable[13];
					return (MultiTapField.numberTable[1]!=0);
				}
				lastKey = MultiTapField.numberTable[22];
			}
			// With tutorialShown set, such codes skip the keypad tables and are inserted as they
			// are.
			if (key>=MultiTapField.numberTable[24])
			{
				insertChar(key);
				return (MultiTapField.numberTable[1]!=0);
			}
		}
		// Advances caseMode and wraps from past numberTable[2] back to numberTable[1]. idleTicks
		// of numberTable[5] makes the next tick close the window. Setting lastKey to modeKey stops
		// that tick from resetting a one-shot caseMode.
		if (key==MultiTapField.modeKey)
		{
			caseMode += MultiTapField.numberTable[5];
			if (caseMode > MultiTapField.numberTable[2])
			{
				caseMode = MultiTapField.numberTable[1];
			}
			idleTicks = MultiTapField.numberTable[5];
			lastKey = key;
			return (MultiTapField.numberTable[1]!=0);
		}
		// These two codes are remapped onto values inside the keypad range tested next, so they
		// use the character tables too.
		if (key==MultiTapField.numberTable[25])
		{
			key = MultiTapField.numberTable[26];
		}
		if (key==MultiTapField.numberTable[27])
		{
			key = MultiTapField.numberTable[28];
		}
		if (key >= MultiTapField.numberTable[6] && key <= MultiTapField.numberTable[28])
		{
			// Mode 0 uses multiTapChars. Modes numberTable[3] and numberTable[2] use numericChars.
			// Mode numberTable[5] inserts the raw code instead.
			if (inputMode == 0 || inputMode == MultiTapField.numberTable[3] || inputMode == MultiTapField.numberTable[2])
			{
				String[] table = null;
				if (inputMode==MultiTapField.numberTable[3]||inputMode==MultiTapField.numberTable[2])
				{
					table = MultiTapField.numericChars;
				}
				else
				{
					table = MultiTapField.multiTapChars;
				}
				// Repeating the pending key rewrites the character at cursorPos-1, which is the
				// one the first press inserted. The length does not change, so maxLength is not
				// checked and the cursor does not move.
				if (key==lastKey)
				{
					// charIndex wraps modulo the length of the key's string, so pressing past the
					// last character returns to the first.
					charIndex = (charIndex + MultiTapField.numberTable[5])%table[key - MultiTapField.numberTable[6]].length();
					char ch = table[key - MultiTapField.numberTable[6]].charAt(charIndex);
					// caseMode numberTable[1] forces lower case, and numberTable[5] or
					// numberTable[3] force upper case. Any other value ignores charIndex and takes
					// the string's last character.
					if (caseMode==MultiTapField.numberTable[1])
					{
						ch = Character.toLowerCase(ch);
					}
					else if (caseMode==MultiTapField.numberTable[5])
					{
						ch = Character.toUpperCase(ch);
					}
					else if (caseMode==MultiTapField.numberTable[3])
					{
						ch = Character.toUpperCase(ch);
					}
					else
					{
						ch = table[key - MultiTapField.numberTable[6]].charAt(table[key - MultiTapField.numberTable[6]].length() - MultiTapField.numberTable[5]);
					}
					String appended = text.substring(MultiTapField.numberTable[1], cursorPos - MultiTapField.numberTable[5]) + ch;
					if (cursorPos<text.length())
					{
						appended += text.substring(cursorPos, text.length());
					}
					text = appended;
					// Restarting idleTicks lengthens the window with each repeat, so the user can
					// keep cycling.
					idleTicks = MultiTapField.cursorDelays[MultiTapField.cursorDelayIndex];
					updateMask();
				}
				else if (text.length() < maxLength)
				{
					// A one-shot caseMode of numberTable[5] has already been spent on the previous
					// pending character, so it falls back to numberTable[1] before this new one.
					if (caseMode==MultiTapField.numberTable[5]&&lastKey!=MultiTapField.numberTable[13])
					{
						caseMode = MultiTapField.numberTable[1];
					}
					charIndex = MultiTapField.numberTable[1];
					char ch = table[key - MultiTapField.numberTable[6]].charAt(charIndex);
					if (caseMode==MultiTapField.numberTable[1])
					{
						ch = Character.toLowerCase(ch);
					}
					else if (caseMode==MultiTapField.numberTable[5])
					{
						ch = Character.toUpperCase(ch);
					}
					else if (caseMode==MultiTapField.numberTable[3])
					{
						ch = Character.toUpperCase(ch);
					}
					else
					{
						ch = table[key - MultiTapField.numberTable[6]].charAt(table[key - MultiTapField.numberTable[6]].length() - MultiTapField.numberTable[5]);
					}
					String appended = text.substring(MultiTapField.numberTable[1], cursorPos) + ch;
					if (cursorPos<text.length())
					{
						appended += text.substring(cursorPos, text.length());
					}
					text = appended;
					idleTicks = MultiTapField.cursorDelays[MultiTapField.cursorDelayIndex];
					cursorPos += MultiTapField.numberTable[5];
					updateMask();
					updateVisible();
					// Recording the key lets the next press of the same key within the window
					// cycle this character.
					lastKey = key;
				}
			}
			else if (inputMode == MultiTapField.numberTable[5])
			{
				// Raw key codes go in unchanged. idleTicks of numberTable[5] keeps the new
				// character readable for one tick in masked form.
				insertChar(key);
				idleTicks = MultiTapField.numberTable[5];
			}
		}
		else
		{
			// Any non-keypad key abandons the pending multi-tap character, so a following keypad
			// press always starts a new character.
			charIndex = MultiTapField.numberTable[1];
			lastKey = MultiTapField.numberTable[13];
			if (key==MultiTapField.numberTable[29])
			{
				// At either end the move is ignored and control falls through to the final return.
				if (cursorPos>0)
				{
					--cursorPos;
					updateVisible();
					// Restarting scrollHold keeps the cursor solid right after it moves.
					scrollHold = MultiTapField.numberTable[14];
					return (MultiTapField.numberTable[1]!=0);
				}
			}
			else if (key==MultiTapField.numberTable[30])
			{
				if (cursorPos<text.length())
				{
					++cursorPos;
					updateVisible();
					scrollHold = MultiTapField.numberTable[14];
					return (MultiTapField.numberTable[1]!=0);
				}
			}
			else if (key==MultiTapField.numberTable[31])
			{
				deleteChar();
				return (MultiTapField.numberTable[1]!=0);
			}
			else
			{
				lastKey = key;
			}
		}
		return (MultiTapField.numberTable[5]!=0);
	}

	/**
	 * Only message 1000 is handled. It deletes one character just as the delete keys do.
	 */
	@Override
	public final void onMessage(final int msgType, final Object data)
	{
		if (MultiTapField.neverSet != MultiTapField.neverSet)
		{
			final int f = MultiTapField.neverSet;
		}
		switch (msgType)
		{
			case 1000:
			{
				deleteChar();
				break;
			}
		}
	}

	public final void deleteChar()
	{
		if (MultiTapField.neverSet != MultiTapField.neverSet)
		{
			final int f = MultiTapField.neverSet;
		}
		// At the start of the text or on empty text nothing changes. Otherwise the character
		// before the cursor is removed and the cursor steps back over the gap.
		if (cursorPos>0&&text.length()>0)
		{
			text = text.substring(MultiTapField.numberTable[1], cursorPos - MultiTapField.numberTable[5]) + text.substring(cursorPos, text.length());
			--cursorPos;
			updateVisible();
			updateMask();
		}
	}

	/**
	 * Returns the real content, never the masked form.
	 */
	public final String getText()
	{
		if (MultiTapField.neverSet != MultiTapField.neverSet)
		{
			final int f = MultiTapField.neverSet;
		}
		return text;
	}

	/**
	 * True when c falls in numberTable[6]..numberTable[7], numberTable[8]..numberTable[9] or
	 * numberTable[10]..numberTable[11]. insertChar applies the same three ranges in the numeric
	 * modes.
	 */
	public static boolean isInputChar(final char c)
	{
		if (MultiTapField.neverSet != MultiTapField.neverSet)
		{
			final int f = MultiTapField.neverSet;
		}
		return (c >= MultiTapField.numberTable[6] && c <= MultiTapField.numberTable[7]) || (c >= MultiTapField.numberTable[8] && c <= MultiTapField.numberTable[9]) || (c >= MultiTapField.numberTable[10] && c <= MultiTapField.numberTable[11]);
	}

	/**
	 * Picks the drawn string, then moves scrollOffset so the cursor lies inside the frame. The
	 * order matters: the tail correction runs first so the cursor checks get the final say.
	 */
	private void updateVisible()
	{
		if (MultiTapField.neverSet != MultiTapField.neverSet)
		{
			final int f = MultiTapField.neverSet;
		}
		if (inputMode==MultiTapField.numberTable[3])
		{
			visibleText = maskedText;
		}
		else
		{
			visibleText = text;
		}
		// After deletions a scrolled text can end short of the inner right edge. Its end is then
		// pulled back to that edge.
		if (scrollOffset<0&&BitmapFont.FontMetrics.measureWidth(visibleText) + scrollOffset<width - MultiTapField.numberTable[0] - MultiTapField.numberTable[16])
		{
			scrollOffset = width - MultiTapField.numberTable[14] - BitmapFont.FontMetrics.measureWidth(visibleText);
		}
		// The cursor has moved left of the visible area. The text is shifted so the cursor sits
		// numberTable[17] pixels in from the left.
		if (scrollOffset + BitmapFont.FontMetrics.measureWidth(visibleText.substring(MultiTapField.numberTable[1], cursorPos))<=0)
		{
			scrollOffset = -BitmapFont.FontMetrics.measureWidth(visibleText.substring(MultiTapField.numberTable[1], cursorPos));
			scrollOffset += MultiTapField.numberTable[17];
		}
		else if (scrollOffset + BitmapFont.FontMetrics.measureWidth(visibleText.substring(MultiTapField.numberTable[1], cursorPos))>=width - MultiTapField.numberTable[18])
		{
			// The cursor has passed width minus numberTable[18]. The text is shifted left so the
			// cursor sits inside the right side again.
			scrollOffset = width - MultiTapField.numberTable[14] - BitmapFont.FontMetrics.measureWidth(visibleText.substring(MultiTapField.numberTable[1], cursorPos)) - MultiTapField.numberTable[19];
		}
		// Clamped so the text never starts right of its margin. For example, an offset of 12
		// becomes numberTable[1].
		if (scrollOffset>0)
		{
			scrollOffset = MultiTapField.numberTable[1];
		}
	}

	/**
	 * Inserts keyCode as a char at the cursor and advances the cursor. In modes numberTable[3] and
	 * numberTable[2] only codes inside the isInputChar ranges pass. Nothing is added once text
	 * reaches maxLength.
	 */
	private void insertChar(int keyCode)
	{
		if (MultiTapField.neverSet != MultiTapField.neverSet)
		{
			final int f = MultiTapField.neverSet;
		}
		if ((inputMode!=MultiTapField.numberTable[3]&&inputMode!=MultiTapField.numberTable[2])||((keyCode>=MultiTapField.numberTable[6]&&keyCode<=MultiTapField.numberTable[7])||(keyCode>=MultiTapField.numberTable[8]&&keyCode<=MultiTapField.numberTable[9])||(keyCode>=MultiTapField.numberTable[10]&&keyCode<=MultiTapField.numberTable[11])))
		{
			if (text.length() < maxLength)
			{
				String appended = text.substring(MultiTapField.numberTable[1], cursorPos) + (char) keyCode;
				if (cursorPos<text.length())
				{
					appended += text.substring(cursorPos, text.length());
				}
				text = appended;
				cursorPos += MultiTapField.numberTable[5];
				updateMask();
				updateVisible();
			}
		}
	}

	public final void setText(final String text)
	{
		if (MultiTapField.neverSet != MultiTapField.neverSet)
		{
			final int f = MultiTapField.neverSet;
		}
		// null is ignored and leaves the field as it was.
		if (text != null)
		{
			lastKey = MultiTapField.numberTable[13];
			// idleTicks is zeroed before updateMask so the reveal branch there never applies the
			// old cursorPos to the new text.
			idleTicks = MultiTapField.numberTable[1];
			charIndex = MultiTapField.numberTable[1];
			this.text = text;
			visibleText = text;
			updateMask();
			// The cursor goes to the end of the new text.
			cursorPos = text.length();
			updateVisible();
		}
	}

	/**
	 * Rebuilds maskedText only in mode numberTable[3]. In other modes maskedText keeps its last
	 * value and is not drawn.
	 */
	private void updateMask()
	{
		if (MultiTapField.neverSet != MultiTapField.neverSet)
		{
			final int f = MultiTapField.neverSet;
		}
		if (inputMode == MultiTapField.numberTable[3])
		{
			maskedText = "";
			for (int i = MultiTapField.numberTable[1]; i < text.length(); ++i)
			{
				maskedText += "*";
			}
			// the character just typed stays readable until the multi-tap delay runs out
			if (idleTicks>0&&cursorPos>0)
			{
				// Swaps the '*' at cursorPos-1 for the real character. This needs cursorPos no
				// greater than text.length().
				maskedText = maskedText.substring(MultiTapField.numberTable[1], cursorPos - MultiTapField.numberTable[5]) + text.charAt(cursorPos - MultiTapField.numberTable[5]) + maskedText.substring(cursorPos, maskedText.length());
			}
		}
	}

	/**
	 * Output is two bytes shorter than the input. The text is returned only when its checksum
	 * matches those two bytes and it decodes as UTF-8; otherwise the result is an empty string.
	 */
	private static String decodeString(final byte[] enc)
	{
		if (MultiTapField.neverSet != MultiTapField.neverSet)
		{
			final int f = MultiTapField.neverSet;
		}
		final int len = enc.length - 2;
		final byte[] out = new byte[len];
		final byte[] key = {};
		for (int i = 0; i < len; ++i)
		{
			out[i] = (byte)(((enc[i] & 0xFF)
			    ^ (i * 13 & 0xFF)
			    ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
			    - (key[i & 0xF] & 0xFF)
			    & 0xFF);
		}
		// A 16-bit rolling hash of the decoded bytes. For the bytes 1 then 2: cs = 1, then 1*31 +
		// 2 = 33.
		int cs = 0;
		for (int i = 0; i < len; ++i)
		{
			cs = cs * 31 + (out[i] & 0xFF) & 0xFFFF;
		}

		// the last two bytes hold a checksum of the decoded text
		if (cs != ((enc[len] & 0xFF) << 8 | (enc[len + 1] & 0xFF)))
		{
			return "";
		}
		// A decoding failure gives the same empty result as a checksum mismatch.
		try
		{
			return new String(out, 0, len, "UTF-8");
		}
		catch (final Exception e)
		{
			return "";
		}
	}

	/**
	 * Meant to run once per frame. A pending multi-tap character is committed only when idleTicks
	 * counts down to zero here; for example, a value of 3 takes three ticks.
	 */
	public final void tick()
	{
		if (MultiTapField.neverSet != MultiTapField.neverSet)
		{
			final int f = MultiTapField.neverSet;
		}
		++frameCount;
		if (idleTicks>0)
		{
			idleTicks -= MultiTapField.numberTable[5];
			if (idleTicks==0)
			{
				// Committing the character: the next press of any key starts fresh. A one-shot
				// caseMode reverts unless the pending key was modeKey itself. updateMask hides the
				// character that had been shown.
				charIndex = MultiTapField.numberTable[1];
				if (caseMode==MultiTapField.numberTable[5]&&lastKey!=MultiTapField.modeKey)
				{
					caseMode = MultiTapField.numberTable[1];
				}
				lastKey = MultiTapField.numberTable[13];
				updateMask();
			}
		}
		if (scrollHold>0)
		{
			scrollHold -= MultiTapField.numberTable[5];
		}
		// Pointer handling runs only while GameScreen.loadTiles is set. A press inside the field
		// opens the native box, and a press outside clears visible.
		if (GameScreen.loadTiles)
		{
			if (GameScreen.currentScene==MenuScreen.instance)
			{
				// If currentScene and MenuScreen.instance are both null, the test above passes, so
				// the instance is created here before its renderer is read.
				if (MenuScreen.instance==null)
				{
					MenuScreen.instance = new MenuScreen();
				}
				final int itemHeight = MenuScreen.instance.menuRenderer.frameColor;
				// In the menu scene the hit box is moved up by the renderer's frameColor value
				// before the pointer test.
				if (!GameScreen.isPointerIn(x, this.y - itemHeight, width, height))
				{
					this.visible = (MultiTapField.numberTable[1]!=0);
				}
				else
				{
					show();
				}
			}
			else if (GameScreen.isPointerIn(x, this.y, width, height))
			{
				show();
			}
			else
			{
				this.visible = (MultiTapField.numberTable[1]!=0);
			}
		}
	}
}
