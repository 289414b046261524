/*
 * Implements a single-line text field for a J2ME game that takes keypad input by multi-tap, by
 * direct character keys or through an LCDUI TextBox, and draws its own text, blinking cursor and
 * horizontal scrolling. Key presses reach handleKey, which edits content and cursorPos through
 * insertChar, deleteChar or the multi-tap branch, then calls updateMask and updateDisplay to
 * refresh the masked copy and scrollOffset. tick must run once per frame: it drives the blink,
 * closes the multi-tap window when cursorDelay reaches zero, and opens the TextBox when the
 * pointer presses inside the field. Every integer constant comes from numTable and every static
 * string from initStrings, both filled by the static initializer before any instance exists.
 */
package app.game;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

public final class TextInputField implements Listener
{
	/**
	 * Created anew each time showTextBox opens the native box and handed to it as the submit
	 * command.
	 */
	private Command okCommand;

    /**
     * Shared by all fields; it must be set before showTextBox runs, because the Display for the
     * TextBox is looked up from it.
     */
    public static GameMidlet midlet;
    public static GameCanvas host;

    public String text;
    public String hintText;
    public String title;
    
    public int x;
	public int y;
	public int width;
	public int height;
			
    public boolean enabled;
    public boolean active;

	/**
	 * Runs after the static initializer, so numTable is already filled when this is evaluated.
	 */
	private boolean editing = numTable[1] != 0;

	public Widget menu;

	/**
	 * Position within the current key's character string in multi-tap entry; it is reset whenever
	 * a new key starts a character or the multi-tap window ends.
	 */
	private int charIndex;
	/**
	 * Key of the previous press; it is set to numTable[13] after a reset, which makes the next
	 * press of any key start a new character instead of cycling.
	 */
	private int lastKey;
	/**
	 * Ticks left in the multi-tap window. While it is above zero the cursor is hidden and, in
	 * masked mode, the last typed character stays readable; tick counts it down.
	 */
	private int cursorDelay;
	
	/**
	 * Chooses which entry of cursorLimits is used as the multi-tap window length.
	 */
	private static int limitIndex;

	/**
	 * Horizontal shift of the drawn text in pixels; updateDisplay keeps it at zero or below, so
	 * the text only ever moves left.
	 */
	private int scrollOffset;
	
	/**
	 * Ticks for which the cursor is drawn without blinking after a cursor move.
	 */
	private int moveTimer;
	/**
	 * Insertion index into content, running from 0 to content.length(); the character before it is
	 * the one multi-tap replaces and deleteChar removes.
	 */
	private int cursorPos;

	private int maxLength;
	private int tickCounter;
	/**
	 * The real text; displayText is the string last drawn or measured, and maskedContent is its
	 * starred copy.
	 */
	private String content;
	private String displayText;
	private String maskedContent;

	/**
	 * Selects the key map, the character filter, the masking and the TextBox constraints;
	 * numTable[3] is the masked mode that updateMask handles.
	 */
	private int inputMode;
	/**
	 * Case state stepped by cycleKey: 0 gives lower case, numTable[5] and numTable[3] upper case,
	 * and any other value uses the last character of the key's string. numTable[5] acts as a
	 * one-shot shift that is cleared after the next character.
	 */
	private int caseMode;
	
	private static String cancelLabel;
	private static String recordKey;
	/**
	 * Static, and restored from storage in the constructor, so a single press in the matching
	 * range switches every field to direct character input for good.
	 */
	public static boolean touched;
	
	/**
	 * Holds every integer constant the class uses; initNumTable fills it in the static block, so
	 * any read before that point would fail.
	 */
	private static int[] numTable;
	
	private static String numTableSource;
	/**
	 * Indexed by key minus numTable[6]; repeated presses of one key walk through that entry's
	 * characters. numericChars is used in the same way for the numeric modes.
	 */
	private static String[] multiTapChars;
	private static String[] numericChars;
	
	private static String tapKeyOne;
	private static String tapKeyThree;
	private static String tapKeyTwo;
	private static String tapKeyZero;
	private static String tapKeyMid;
	private static String tapKeyEnd;
	private static String tapKeyExtra;
	private static String tapKeyStar;
	private static String tapKeyHash;
	private static String keyTextSeven;
	private static String keyTextTwo;
	private static String keyTextThree;
	private static String keyTextEight;
	private static String keyTextNine;
	private static String keyTextHash;
	private static String keyTextOne;
	private static String extraTextA;
	private static String extraTextB;
	private static String extraTextC;
	/**
	 * Key that steps caseMode instead of entering a character.
	 */
	private static int cycleKey;
	
	private static final int[] cursorLimits;
	
	/**
	 * Shared by all instances and recomputed from the font's line height by each constructor;
	 * paint passes it as the cursor bar's height.
	 */
	private static int cursorDrawWidth;

	private static int opaqueMarker;
    
    // In password mode the content is shown as '*', except the character just typed
    private void updateMask()
    {
        if (opaqueMarker != opaqueMarker) {
            int __junk = opaqueMarker;
        }
        // Only the masked mode keeps maskedContent current; other modes leave it as it was.
        if (inputMode == numTable[3])
        {
            maskedContent = "";
            for (int n = numTable[1]; n < content.length(); n++)
            {
                maskedContent += "*";
            }

            // The revealed character is the one before the cursor, and it is hidden again when
            // tick brings cursorDelay to zero and calls updateMask once more.
            if (cursorDelay > 0 && cursorPos > 0)
            {
                maskedContent = maskedContent.substring(numTable[1], cursorPos - numTable[5]) + content.charAt(cursorPos - numTable[5]) + maskedContent.substring(cursorPos, maskedContent.length());
            }
        }
    }
	
	static
	{
        // Order matters: initStrings produces numTableSource, which initNumTable then unpacks, and
        // every later step reads numTable.
        initStrings();
        initNumTable();
		limitIndex = numTable[3];
	
        // Multi-tap window lengths in ticks, chosen through limitIndex.
        int[] limits = new int[numTable[34]];
        limits[numTable[1]] = numTable[35];
        limits[numTable[5]] = numTable[29];
        limits[numTable[3]] = numTable[36];
        limits[numTable[2]] = numTable[37];
        limits[numTable[0]] = numTable[38];
        limits[numTable[32]] = numTable[0];
        limits[numTable[38]] = numTable[3];
		cursorLimits = limits;
		cursorDrawWidth = numTable[1];
		
        // Each string holds the characters one keypad key cycles through, in order.
        String[] mtc = new String[numTable[18]];
		mtc[numTable[1]] = " 0";
		mtc[numTable[5]] = tapKeyOne;
		mtc[numTable[3]] = tapKeyThree;
		mtc[numTable[2]] = tapKeyTwo;
		mtc[numTable[0]] = tapKeyZero;
		mtc[numTable[32]] = tapKeyMid;
		mtc[numTable[38]] = tapKeyEnd;
		mtc[numTable[34]] = tapKeyExtra;
		mtc[numTable[19]] = tapKeyStar;
		mtc[numTable[37]] = tapKeyHash;
		mtc[numTable[14]] = "*";
		mtc[numTable[36]] = "#";
		multiTapChars = mtc;
		
		String[] nc = new String[numTable[18]];
		nc[numTable[1]] = "0";
		nc[numTable[5]] = "1";
		nc[numTable[3]] = keyTextSeven;
		nc[numTable[2]] = keyTextTwo;
		nc[numTable[0]] = keyTextThree;
		nc[numTable[32]] = tapKeyMid;
		nc[numTable[38]] = keyTextEight;
		nc[numTable[34]] = tapKeyExtra;
		nc[numTable[19]] = keyTextNine;
		nc[numTable[37]] = keyTextHash;
		nc[numTable[14]] = "0";
		nc[numTable[36]] = "0";
		numericChars = nc;
		
        String[] extra = new String[numTable[0]];
		extra[numTable[1]] = keyTextOne;
		extra[numTable[5]] = extraTextA;
		extra[numTable[3]] = extraTextB;
		extra[numTable[2]] = extraTextC;
		
		cycleKey = numTable[36];
		
        int[][] map = new int[numTable[39]][];
        map[numTable[1]] = new int[] { numTable[24], numTable[6] };
        map[numTable[5]] = new int[] { numTable[40], numTable[41] };
        map[numTable[3]] = new int[] { numTable[42], numTable[43] };
        map[numTable[2]] = new int[] { numTable[44], numTable[45] };
        map[numTable[0]] = new int[] { numTable[46], numTable[47] };
        map[numTable[32]] = new int[] { numTable[48], numTable[49] };
        map[numTable[38]] = new int[] { numTable[50], numTable[51] };
        map[numTable[34]] = new int[] { numTable[52], numTable[53] };
        map[numTable[19]] = new int[] { numTable[54], numTable[55] };
        map[numTable[37]] = new int[] { numTable[7], numTable[56] };
        map[numTable[14]] = new int[] { numTable[25], numTable[57] };
        map[numTable[36]] = new int[] { numTable[27], numTable[58] };
        map[numTable[18]] = new int[] { numTable[59], numTable[60] };
        map[numTable[16]] = new int[] { numTable[61], numTable[10] };
        map[numTable[29]] = new int[] { numTable[62], numTable[63], numTable[11] };
        map[numTable[30]] = new int[] { numTable[64], numTable[65] };
        map[numTable[66]] = new int[] { numTable[67], numTable[68] };
    }

    /**
     * All per-field editing state starts empty, with the cursor at the start and the maximum
     * length taken from numTable[12].
     */
    public TextInputField()
    {
        this.text = "";

        this.hintText = "";

        this.content = "";
        this.maskedContent = "";
        this.displayText = "";

		this.cursorPos = numTable[1];
		this.tickCounter = numTable[1];
		this.maxLength = numTable[12];

		this.scrollOffset = numTable[1];
		this.lastKey = numTable[13];
		this.cursorDelay = numTable[1];
		this.charIndex = numTable[1];
		this.moveTimer = numTable[14];

		this.inputMode = numTable[1];
		this.caseMode = numTable[1];

        this.title = "";
        this.content = "";
        
        // Adds to the static value, so the last field constructed sets the cursor height for every
        // field.
        cursorDrawWidth = BitmapFont.metrics.getLineHeight() + numTable[5];
        
		// The field passes itself as the menu widget's listener, so onEvent receives that widget's
		// events.
		this.menu = new Widget(StringTable.menuLabel, this, numTable[15], null);

		// handleKey stores the same value under recordKey, so a choice of direct input made
		// earlier is restored here.
		if (RMS.getFlag(recordKey) == numTable[5])
		{
			touched = (numTable[5] != 0);
		}
	}

	public final void setInputMode(int mode)
	{
        if (opaqueMarker != opaqueMarker) {
            int __junk = opaqueMarker;
        }
        inputMode = mode;
	}

	/**
	 * Hands editing over to the LCDUI TextBox and makes it the current screen. The box's listener
	 * receives the result, so content is not changed here.
	 */
	public final void showTextBox()
    {
        if (opaqueMarker != opaqueMarker) {
            int __junk = opaqueMarker;
        }

        this.okCommand = new Command(
            StringTable.submitLabel,
            numTable[0],
            numTable[1]
        );

        final TextBox textBox = new TextBox(
            this.title,
            "",
            this.maxLength,
            numTable[1]
        );
        textBox.addCommand(this.okCommand);
        textBox.addCommand(new Command(
            cancelLabel,
            numTable[2],
            numTable[1]
        ));

        textBox.setCommandListener(new TextBoxListener(this, textBox));

        // Constraints follow inputMode. An exception from setConstraints is swallowed so the box
        // still opens with its default constraints.
        try
        {
            if (this.inputMode == numTable[3])
            {
                textBox.setConstraints(numTable[4]);
            }
            else if(this.inputMode == numTable[5])
            {
                textBox.setConstraints(numTable[3]);
            }
            else
            {
                textBox.setConstraints(numTable[1]);
            }
        }
        catch (Exception e)
        {
        }

        // Seeds the box with the current text and the same length limit the field applies.
        textBox.setString(this.content);
        textBox.setMaxSize(this.maxLength);

        Display.getDisplay(midlet).setCurrent(textBox);
    }

	// Packs every four characters of the source string into one int
	private static void initNumTable()
	{
        if (opaqueMarker != opaqueMarker) {
            int __junk = opaqueMarker;
        }

		String src = numTableSource;
        
		// Integer division drops any trailing characters that do not fill a group of four.
		int count = src.length() / 4;
		numTable = new int[count];
		
		for (int i = 0; i < count; i++)
		{
			int val = 0;
			// Characters are combined big-endian, so values 0, 0, 1 and 2 give 258. A character
			// above 0xFF would spill into the neighbouring byte because the parts are ORed
			// together.
			val |= ((int)src.charAt(i*4+0)) << 24;
			val |= ((int)src.charAt(i*4+1)) << 16;
			val |= ((int)src.charAt(i*4+2)) << 8;
			val |= ((int)src.charAt(i*4+3));
			numTable[i] = val;
		}
	}

	/**
	 * Only limits later insertions and the next TextBox; text already stored is not trimmed.
	 */
	public final void setMaxLength(int max)
    {
        if (opaqueMarker != opaqueMarker) {
            int __junk = opaqueMarker;
        }
        this.maxLength = max;
	}

	/**
	 * Draws the text and cursor like paint, but without the box outline and without changing the
	 * clip.
	 */
	public final void paintPlain(ScaledGraphics g)
    {
        if (opaqueMarker != opaqueMarker) {
            int __junk = opaqueMarker;
        }

        boolean isActive = this.active;

        if (inputMode == numTable[3])
        {
            displayText = maskedContent;
        }
        else
        {
            displayText = content;
        }

        // An empty field shows hintText instead; the cursor then measures the hint, which stays
        // correct because cursorPos is zero there.
        if (displayText.equals(""))
        {
            displayText = hintText;
        }

        Painter2.drawFramedText(
            g,
            isActive,
            this.x,
            this.y,
            this.width,
            numTable[0] + this.scrollOffset + this.x,
            this.y + ((this.height - BitmapFont.metrics.getLineHeight()) / numTable[3]),
            displayText
        );

        g.setColor(numTable[1]);

        // The cursor is drawn only while no multi-tap character is pending. It is drawn solid for
        // moveTimer ticks after a move, and otherwise it blinks: tickCounter divided by
        // numTable[32] gives the phase, and it is shown on every phase that is even modulo
        // numTable[3].
        if (active && cursorDelay == 0
        && (moveTimer > 0
        || (tickCounter / numTable[32] % numTable[3] == 0)))
        {
            g.setColor(numTable[33]);
            // The x position is the pixel width of the text before cursorPos, shifted by
            // scrollOffset and the same left padding the text uses.
            g.fillRect(
                numTable[32] + scrollOffset + x + BitmapFont.metrics.getStringWidth(displayText.substring(numTable[1], cursorPos)) - numTable[5],
                (int)((y) + (height - cursorDrawWidth) / numTable[3] + numTable[5]),
                numTable[5],
                cursorDrawWidth
            );
        }
    }

    public final void paint(ScaledGraphics g)
    {
        if (opaqueMarker != opaqueMarker) {
            int __junk = opaqueMarker;
        }

        // Opens the clip to the whole screen so the frame can be drawn.
        g.setClip(
            numTable[1],
            numTable[1],
            GameScreen.screenWidth,
            GameScreen.screenHeight
        );

		boolean isActive = this.active;

		if (inputMode == numTable[3])
		{
			displayText = maskedContent;
		}
		else
		{
			displayText = content;
		}

        if (displayText.equals(""))
		{
			displayText = hintText;
		}

        Painter2.drawFramedTextWithBox(
            g, isActive,
            this.x,
            this.y,
            this.width,
            this.height,
            numTable[0] + this.scrollOffset + this.x,
            this.y + ((this.height - BitmapFont.metrics.getLineHeight()) / numTable[3]),
            displayText
        );
		
        // Narrows the clip to the field's inner area so a scrolled cursor cannot draw over the
        // frame. This clip is still in force when paint returns.
        g.setClip(
            this.x + numTable[2],
            this.y + numTable[5],
            this.width - numTable[0],
            this.height - numTable[0]
        );
       
        g.setColor(numTable[1]);

		if (active && cursorDelay == 0
			&& (moveTimer > 0
			|| (tickCounter / numTable[32] % numTable[3] == 0)))
		{
            g.setColor(numTable[33]);
            g.fillRect(
            	numTable[32] + scrollOffset + x + BitmapFont.metrics.getStringWidth(displayText.substring(numTable[1], cursorPos)) - numTable[5],
            	(int)((y) + (height - cursorDrawWidth) / numTable[3] + numTable[5]),
            	numTable[5],
            	cursorDrawWidth
            );
		}
    }

	/**
	 * Handles one key code and returns a flag: paths that handle the key return the numTable[1]
	 * result, while deletes and keys that fall through return the numTable[5] result.
	 */
	public final boolean handleKey(int key)
	{
        if (opaqueMarker != opaqueMarker) {
            int __junk = opaqueMarker;
        }

        if (key == numTable[19] || key == numTable[20] || key == numTable[21])
        {
            deleteChar();
            return numTable[5] != 0;
        }

		// The first press in this range switches to direct character entry and saves that choice,
		// so it applies to all fields from then on.
		if (key >= numTable[8] && key <= numTable[11] && !touched)
		{
			touched = numTable[5] != 0;
			RMS.setFlag(recordKey, numTable[5]);
		}

		if (touched)
		{
			if (key == numTable[22])
			{
				// Pressing numTable[22] twice within the multi-tap window replaces the character
				// before the cursor with (char) numTable[23] and clears lastKey, so a third press
				// starts over.
				if (key == lastKey && cursorDelay < cursorLimits[limitIndex])
				{
					content = content.substring(numTable[1], cursorPos - numTable[5]) + ((char)numTable[23]) + content.substring(cursorPos, content.length());
					displayText = content;
					updateMask();
					updateDisplay();
					lastKey = numTable[13];
					return numTable[1] != 0;
				}
				lastKey = numTable[22];
			}

			// In direct mode, codes from numTable[24] upward are inserted as the characters
			// themselves.
			if (key >= numTable[24])
			{
				insertChar(key);
				return numTable[1] != 0;
			}
		}

		if (key == cycleKey)
		{
			// Steps caseMode and wraps it to numTable[1] once it passes numTable[2]. Setting
			// cursorDelay to numTable[5] means the next tick expires the window, and since lastKey
			// is then cycleKey, that expiry leaves a one-shot shift in place.
			caseMode += numTable[5];
			if (caseMode > numTable[2])
			{
				caseMode = numTable[1];
			}
			cursorDelay = numTable[5];
			lastKey = key;
			return numTable[1] != 0;
		}
		
		// Remaps two key codes onto numTable[26] and numTable[28] so that they fall inside the
		// keypad range checked next.
		if (key == numTable[25])
		{ key = numTable[26]; }
		if (key == numTable[27])
		{ key = numTable[28]; }

		if (key >= numTable[6] && key <= numTable[28])
		{
			if (inputMode == 0 || inputMode == numTable[3] || inputMode == numTable[2])
			{
				String keyMap[];

				if (inputMode == numTable[3] || inputMode == numTable[2])
				{
					keyMap = numericChars;
				}
				else
				{
					keyMap = multiTapChars;
				}

				// Pressing the same key again cycles through its characters
				if (key == lastKey)
				{
					// Cycles by wrapping: with a four-character key string and charIndex 3, the
					// next press gives (3 + 1) % 4 = 0, the first character again.
					charIndex = (charIndex + numTable[5]) % keyMap[key - numTable[6]].length();

					char c = keyMap[key - numTable[6]].charAt(charIndex);

					if (caseMode == 0)
					{
						c = Character.toLowerCase(c);
					}
					else if (caseMode == numTable[5])
					{
						c = Character.toUpperCase(c);
					}
					else if (caseMode == numTable[3])
					{
						c = Character.toUpperCase(c);
					}
					else
					{
						c = keyMap[key - numTable[6]].charAt(keyMap[key - numTable[6]].length() - numTable[5]);
					}
					
					// Replaces the character before the cursor instead of inserting one, so no
					// length check is needed and cursorPos stays where it is.
					String s = content.substring(numTable[1], cursorPos - numTable[5]) + c;
					
					if (cursorPos < content.length())
					{
						s = s + content.substring(cursorPos, content.length());
					}
					
					content = s;
					// Each press restarts the window, so the character keeps cycling as long as
					// the presses keep coming in time.
					cursorDelay = cursorLimits[limitIndex];
					updateMask();
				}
				else if(content.length() < maxLength)
				{
					// A one-shot shift is dropped when a new key starts a character, unless
					// lastKey had already been cleared.
					if (caseMode == numTable[5] && lastKey != numTable[13])
					{
						caseMode = numTable[1];
					}

					charIndex = numTable[1];

					char c = keyMap[key - numTable[6]].charAt(charIndex);

					if (caseMode == 0)
					{
						c = Character.toLowerCase(c);
					}
					else if (caseMode == numTable[5])
					{
						c = Character.toUpperCase(c);
					}
					else if (caseMode == numTable[3])
					{
						c = Character.toUpperCase(c);
					}
					else
					{
						c = keyMap[key - numTable[6]].charAt(keyMap[key - numTable[6]].length() - numTable[5]);
					}
					
					// Inserts at the cursor, advances the cursor and records the key, so a quick
					// repeat of the same key cycles this new character.
					String s = content.substring(numTable[1], cursorPos) + c;
					
					if (cursorPos < content.length())
					{
						s = s + content.substring(cursorPos, content.length());
					}
					
					content = s;
					cursorDelay = cursorLimits[limitIndex];
					cursorPos += numTable[5];
					updateMask();
					updateDisplay();
					lastKey = key;
				}
			}
			else if (inputMode == numTable[5])
			{
				insertChar(key);
				cursorDelay = numTable[5];
			}
		}
		else
		{
			// Any non-character key ends the multi-tap cycle first.
			charIndex = numTable[1];
			lastKey = numTable[13];
		
			if (key == numTable[29])
			{
				if (cursorPos > 0)
				{
					cursorPos -= numTable[5];
					updateDisplay();
					// Restarting moveTimer keeps the cursor visible while it is being moved.
					moveTimer = numTable[14];
					return numTable[1] != 0;
				}
			}
			else if (key == numTable[30])
			{
				if (cursorPos < content.length())
				{
					cursorPos += numTable[5];
					updateDisplay();
					moveTimer = numTable[14];
					return numTable[1] != 0;
				}
			}
			else if (key == numTable[31])
			{
				deleteChar();
				return numTable[1] != 0;
			}
			else
			{
				// Remembers the unhandled key, which stops a later press of the previous character
				// key from cycling.
				lastKey = key;
			}
		}
				
		return numTable[5] != 0;
	}
		
	@Override
	public final void onEvent(int type, Object data)
	{
        if (opaqueMarker != opaqueMarker) {
            int __junk = opaqueMarker;
        }
        switch (type)
        {
		case 1000:
			deleteChar();
			break;
		}
	}

	public final void deleteChar()
	{
        if (opaqueMarker != opaqueMarker) {
            int __junk = opaqueMarker;
        }
        // Removes the character before the cursor and steps the cursor back; nothing happens at
        // the start of the text or when it is empty.
        if (cursorPos > 0 && content.length() > 0)
        {
            content = content.substring(numTable[1], cursorPos - numTable[5]) + content.substring(cursorPos, content.length());
            cursorPos -= numTable[5];
            updateDisplay();
            updateMask();
        }
	}

	/**
	 * Returns the unmasked text, even in masked mode.
	 */
	public final String getContent()
	{
        if (opaqueMarker != opaqueMarker) {
            int __junk = opaqueMarker;
        }
        return content;
	}

	/**
	 * Accepts a character when it falls in any of the three ranges that insertChar also applies in
	 * the numeric modes.
	 */
	public static boolean isPrintable(char c)
	{
        if (opaqueMarker != opaqueMarker) {
            int __junk = opaqueMarker;
        }
        return (
			(c >= numTable[6] && c <= numTable[7])
			|| (c >= numTable[8] && c <= numTable[9])
			|| (c >= numTable[10] && c <= numTable[11])
		) ? (numTable[5] != 0) : (numTable[1] != 0);
	}

	// Keeps the cursor inside the visible part of the field
	private void updateDisplay()
	{
        if (opaqueMarker != opaqueMarker) {
            int __junk = opaqueMarker;
        }

        if (inputMode == numTable[3])
		{
			displayText = maskedContent;
		}
		else
		{
			displayText = content;
		}

		// When the view is scrolled and the end of the text has moved left of the right margin, as
		// after a delete, the offset is pulled back so the end sits at the margin again.
		if (scrollOffset < 0
            && BitmapFont.metrics.getStringWidth(displayText) + scrollOffset < width - numTable[0] - numTable[16])
		{
			scrollOffset = width - numTable[14] - BitmapFont.metrics.getStringWidth(displayText);
		}
		// A cursor at or left of the visible start scrolls the text so the cursor lands
		// numTable[17] pixels from the start. For example, with text 30 pixels wide before the
		// cursor and an offset of -40, the sum is -10, so the offset becomes -30 plus
		// numTable[17].
		if (scrollOffset + BitmapFont.metrics.getStringWidth(displayText.substring(numTable[1], cursorPos)) <= 0)
		{
			scrollOffset = -BitmapFont.metrics.getStringWidth(displayText.substring(numTable[1], cursorPos));
			scrollOffset += numTable[17];
		}
		else if(scrollOffset + BitmapFont.metrics.getStringWidth(displayText.substring(numTable[1], cursorPos)) >= width - numTable[18])
		{
			scrollOffset = width - numTable[14] - BitmapFont.metrics.getStringWidth(displayText.substring(numTable[1], cursorPos)) - numTable[19];
		}
		// Clamps the offset to zero so the text never moves right of its start position.
		if (scrollOffset > 0)
		{
			scrollOffset = numTable[1];
		}
	}

	private void insertChar(int c)
	{
        if (opaqueMarker != opaqueMarker) {
            int __junk = opaqueMarker;
        }
        // Outside the two numeric modes any code is accepted; inside them only the three printable
        // ranges are. In every mode the field must be below maxLength.
        if (
			(
				(inputMode != numTable[3] && inputMode != numTable[2])
				|| (c >= numTable[6] && c <= numTable[7])
				|| (c >= numTable[8] && c <= numTable[9])
				|| (c >= numTable[10] && c <= numTable[11])
			)
			&& content.length() < maxLength
		) {
			String s = content.substring(numTable[1], cursorPos) + ((char)c);
			
			if (cursorPos < content.length())
			{
				s = s + content.substring(cursorPos, content.length());
			}
			
			content = s;
			cursorPos += numTable[5];
			updateMask();
			updateDisplay();
		}
	}

    /**
     * Replaces the text, cancels any pending multi-tap character and puts the cursor at the end;
     * null is ignored. maxLength is not applied here.
     */
    public final void setContent(String text)
    {
        if (opaqueMarker != opaqueMarker) {
            int __junk = opaqueMarker;
        }
        if (text != null)
        {
            lastKey = numTable[13];
            cursorDelay = numTable[1];
            charIndex = numTable[1];
            this.content = text;
            this.displayText = text;
            updateMask();
            cursorPos = text.length();
            updateDisplay();
        }
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string
    private static String decodeString(byte[] data)
    {
        if (opaqueMarker != opaqueMarker) {
            int __junk = opaqueMarker;
        }
        // The output is two bytes shorter than the input. Each byte is the input byte XORed with
        // (i * 13) & 0xFF and with one key byte, minus another key byte, where both key indexes
        // repeat every 16 positions.
        int len = data.length - 2;
        byte[] r = new byte[len];
        
        byte[] key = {};

        for (int i = 0; i < len; i++)
        {
            int a = data[i] & 0xFF;
            int b = key[i & 0xF] & 0xFF;
            int c = (i * 13) & 0xFF;
            int d = key[(i * 7 + 3) & 0xF] & 0xFF;
            
            int x = (a ^ c ^ d) - b;
            r[i] = (byte)(x & 0xFF);
        }
        
        int sum = 0;
        for (int i = 0; i < len; i++)
        {
            // Rolling 16-bit checksum: the bytes 1 and 2 give 1, then 1 * 31 + 2 = 33.
            sum = (sum * 31 + (r[i] & 0xFF)) & 0xFFFF;
        }
        
        // The stored checksum is read big-endian from the final two bytes.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expected) return "";
        
        try
        {
            // Bytes that are not valid UTF-8 also produce an empty string, through the catch
            // below.
            return new String(r, 0, len, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

	/**
	 * Called once per frame to advance timers and react to pointer presses.
	 */
	public final void tick()
	{
        if (opaqueMarker != opaqueMarker) {
            int __junk = opaqueMarker;
        }

        tickCounter += numTable[5];
		if (cursorDelay > 0)
		{
			cursorDelay -= numTable[5];
			// When the multi-tap window ends, the next press always starts a fresh character. A
			// one-shot shift is cleared unless the case key was the last one pressed, and in
			// masked mode the revealed character is hidden again.
			if (cursorDelay == 0)
			{
				charIndex = numTable[1];
				if (caseMode == numTable[5] && lastKey != cycleKey)
				{
					caseMode = numTable[1];
				}
				lastKey = numTable[13];
				updateMask();
			}
		}
		if (moveTimer > 0)
		{
			moveTimer -= numTable[5];
		}
        
        if (GameScreen.pointerActive)
        {
            // On the main menu the field scrolls with the menu, so the hit test subtracts the
            // scroller's offset from y.
            if (GameScreen.currentScreen == MainMenu.instance)
            {
                if (MainMenu.instance == null)
                {
                    MainMenu.instance = new MainMenu();
                }
                
                int scroll = MainMenu.instance.scroller.offset;
                
                // A press inside the field opens the native TextBox; a press anywhere else makes
                // the field inactive.
                if (GameScreen.isPressedIn(this.x, this.y - scroll, this.width, this.height))
                {
                    showTextBox();
                }
                else
                {
                    this.active = (numTable[1] != 0);
                }
            }
            else
            {
                if (GameScreen.isPressedIn(this.x, this.y, this.width, this.height))
                {
                    showTextBox();
                }
                else
                {
                    this.active = (numTable[1] != 0);
                }
            }
        }
	}

    /**
     * Fills every static string before initNumTable runs; numTableSource must be ready at that
     * point, because numTable is built from it.
     */
    private static void initStrings()
    {
        if (opaqueMarker != opaqueMarker) {
            int __junk = opaqueMarker;
        }

        cancelLabel = decodeString(new byte[]{});

        recordKey = decodeString(new byte[]{});

        tapKeyOne = decodeString(new byte[]{});

        tapKeyThree = decodeString(new byte[]{});

        tapKeyTwo = decodeString(new byte[]{});

        tapKeyZero = decodeString(new byte[]{});

        tapKeyMid = decodeString(new byte[]{});

        tapKeyEnd = decodeString(new byte[]{});

        tapKeyExtra = decodeString(new byte[]{});

        tapKeyStar = decodeString(new byte[]{});

        tapKeyHash = decodeString(new byte[]{});

        keyTextSeven = decodeString(new byte[]{});

        keyTextTwo = decodeString(new byte[]{});

        keyTextThree = decodeString(new byte[]{});

        keyTextEight = decodeString(new byte[]{});

        keyTextNine = decodeString(new byte[]{});

        keyTextHash = decodeString(new byte[]{});

        keyTextOne = decodeString(new byte[]{});

        extraTextA = decodeString(new byte[]{
            0x10,0x26,-0x64,0x00,0x42
        });

        extraTextB = decodeString(new byte[]{});

        extraTextC = decodeString(new byte[]{
            0x00,-0x0A,-0x34,-0x42,0x32
        });

        numTableSource = decodeString(new byte[]{
            0x51,-0x40,0x3B,0x5E,0x1C,0x6F,-0x19,-0x6C,0x2F,0x2F,0x34,-0x1F,
            -0x6E,-0x15,0x73,0x24,-0x7F,0x17,-0x35,-0x7E,0x2C,0x3F,-0x49,-0x19,
            0x7F,0x1F,-0x1C,-0x14,0x62,0x3B,0x43,-0x7D,-0x0F,0x60,-0x65,0x71,
            -0x04,-0x31,0x47,0x6E,0x4F,0x4F,-0x6C,-0x1D,0x32,0x0B,-0x6D,0x0C,
            0x21,-0x50,-0x56,-0x51,-0x40,-0x26,0x56,-0x3F,0x40,0x7C,-0x04,0x5C,
            0x02,0x5B,-0x1D,-0x34,0x11,-0x80,0x7C,0x5F,-0x1C,-0x51,0x27,0x54,
            -0x1E,-0x11,0x74,-0x54,-0x16,-0x55,0x33,-0x16,0x75,-0x30,0x0B,0x42,
            0x74,0x3A,-0x4A,0x61,-0x20,0x1C,-0x19,-0x4F,0x6A,-0x05,0x03,0x3A,
            0x72,-0x44,-0x25,0x72,0x3C,-0x24,-0x79,-0x0C,0x0F,-0x50,-0x2C,0x0C,
            0x72,0x2B,0x53,0x4A,-0x1F,0x4E,-0x15,-0x5E,-0x34,0x11,0x57,-0x3C,
            0x5F,0x1C,-0x7C,0x5C,0x42,-0x30,-0x5D,-0x66,-0x2F,0x52,-0x45,-0x2E,
            -0x64,0x1E,0x67,0x14,-0x51,-0x24,-0x4C,0x6C,0x12,-0x6A,-0x0D,-0x1C,
            -0x55,-0x2A,0x35,0x40,0x1A,-0x41,0x37,0x64,-0x08,-0x61,0x64,-0x44,
            -0x34,-0x45,-0x3D,-0x06,0x7A,-0x20,0x1B,0x32,0x65,0x4F,-0x39,-0x4C,
            -0x37,-0x31,0x14,-0x34,-0x63,-0x75,0x13,0x0A,-0x10,0x30,0x2B,0x62,
            -0x2F,0x1F,-0x69,-0x7C,0x4D,0x3F,-0x3C,0x1C,-0x12,-0x25,0x63,0x5A,
            -0x3E,0x00,-0x05,-0x6E,0x31,0x2F,-0x59,-0x2C,0x3B,0x6F,-0x0C,0x2C,
            0x0E,0x2B,-0x4D,0x6A,-0x64,0x50,-0x75,-0x3E,0x37,-0x01,0x77,0x24,
            -0x17,0x5F,-0x5C,0x7C,0x74,0x7B,-0x7D,-0x46,0x6E,-0x60,0x5B,-0x0E,
            0x63,-0x71,0x07,0x74,-0x29,-0x71,0x54,-0x74,-0x54,0x4B,-0x2D,-0x36,
            0x14,-0x10,0x6B,0x22,0x12,-0x21,-0x29,0x44,-0x21,0x3D,-0x73,-0x24,
            -0x3E,-0x65,0x42,0x1A,0x51,-0x40,-0x76,0x52,0x1C,0x6F,0x26,-0x6C,
            0x2F,0x2F,0x74,-0x14,-0x6E,-0x15,-0x06,0x2A,-0x7F,0x10,0x39,-0x7E,
            0x2C,0x3F,0x26,-0x1C,0x7F,0x1F,-0x0C,0x3C,0x62,0x3B,0x17,0x7A,
            -0x0F,0x60,0x27,0x4A,0x66
        });
    }
}
