/*
 * A one-line text field for a MIDP game that keeps an edited string, a cursor index and a
 * horizontal pixel scroll. It accepts input in two ways: from key presses through handleKey, or
 * from a system TextBox that showTextBox opens with a TextInputListener holding this field. Key
 * input can be multi-tap cycling over per-key character lists, raw character codes, cursor moves
 * or deletion. onTick is meant to run once per frame: it counts down the multi-tap and blink
 * timers and opens the TextBox when a pointer press lands inside the field. paint or paintFocused
 * draw the panel with the content, a masked copy or the hint, plus a blinking cursor, and every
 * numeric constant comes from intTable.
 */
package game5;

import javax.microedition.lcdui.Command;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

public final class TextInputField implements ActionListener
{
    public String text;
    /**
     * Drawn instead of the text whenever the displayed string is empty.
     */
    public String hint;
    public static javax.microedition.lcdui.Displayable ticker;
    /**
     * Must be set before showTextBox runs, because its Display is looked up from this midlet.
     */
    public static GameMidlet midlet;
    /**
     * posX, posY, areaWidth and areaHeight give the field's pixel rectangle, used both for drawing
     * and for the pointer hit test in onTick.
     */
    public int posX;
    public int posY;
    public int areaWidth;
    public int areaHeight;
    /**
     * The cursor is drawn only while this is true, and onTick clears it when a pointer press falls
     * outside the field.
     */
    public boolean active;
    /**
     * Created with this field as its listener; handleCommand treats event 1000 as a delete.
     */
    public Button handler;
    /**
     * Passed as the TextBox title in showTextBox, not as its text.
     */
    public String initialText;
    public boolean dirty;
    
    private boolean locked = intTable[1] != 0;
    /**
     * Cycled from 0 up to intTable[2] by repeatKey; it selects lower case, upper case, or the last
     * char of the key's list for each multi-tap character.
     */
    private int caseMode;
    /**
     * The edited string; cursorPos indexes into it from 0 to its length inclusive.
     */
    private String content;
    private String maskedText;
    /**
     * Whatever was last chosen for drawing; its prefix up to cursorPos also sets the cursor's
     * pixel position.
     */
    private String shownText;
    private int cursorPos;
    /**
     * Pixel offset applied to the text; updateShownText keeps it at zero or below, so the text
     * only ever scrolls left.
     */
    private int scrollX;
    private int inputMode;
    /**
     * The key whose multi-tap character is still pending; intTable[13] marks that none is pending.
     */
    private int lastKey;
    /**
     * Ticks left in the current multi-tap window; while it is nonzero, the cursor is hidden and
     * the masked text reveals the char before the cursor.
     */
    private int holdTimer;
    private int charIndex;
    /**
     * While positive, the cursor is drawn without blinking, so it stays visible right after it
     * moves.
     */
    private int blinkTimer;
    /**
     * Caps content length for both key input and the TextBox.
     */
    private int maxLength;  
    /**
     * Counts onTick calls; it drives the cursor's blink phase.
     */
    private int tickCount;
    private Command submitCommand;
    
    /**
     * Record-store key under which the started flag is kept between runs.
     */
    private static String rmsKey;
    /**
     * Once true, handleKey inserts direct character codes as well as handling multi-tap keys; this
     * is static, so it is shared by every field.
     */
    public static boolean started;
    /**
     * Used as the height of the cursor bar; each constructor call resets this shared value from
     * the current font.
     */
    private static int labelWidth;
    /**
     * Multi-tap window lengths in ticks; only the entry at limitIndex is read.
     */
    private static final int[] holdLimits;
    private static int limitIndex;
    /**
     * Pressing this key cycles caseMode instead of typing.
     */
    private static int repeatKey;

    /**
     * Char lists per multi-tap key, indexed by keyCode - intTable[6]; this holds 12 entries, as
     * does altChars, so the key range must span at most 12 codes.
     */
    private static String[] keyChars;
    private static String[] altChars;
    /**
     * Holds every numeric constant in the class; it is filled once at class load from tableSource.
     */
    private static int[] intTable;
    private static int guard;
    private static String tableSource;

    private static String okLabel;
    private static String dotLabel;
    private static String wLabel;
    private static String slashLabel;
    private static String spaceLabel;
    private static String spaceKeyLabel;
    private static String tabLabel;
    private static String dashLabel;
    private static String shiftLabel;
    private static String pipeLabel;
    private static String digitLabel2;
    private static String oneLabel;
    private static String twoLabel;
    private static String zeroLabel;
    private static String letterLabel;
    private static String zeroPadLabel;
    private static String keyLabelA;
    private static String hashLabel;
    private static String cancelLabel;
    private static String starLabel;

    /**
     * initStrings must run before initIntTable because it sets tableSource, and intTable must
     * exist before any of the arrays below read from it.
     */
    static
    {
        initStrings();
        initIntTable();

        holdLimits = new int[]{intTable[35], intTable[29], intTable[36], intTable[37], intTable[38], intTable[0], intTable[3]};
        limitIndex = intTable[3];

        labelWidth = intTable[1];

        keyChars = new String[]{" 0", dotLabel, wLabel, slashLabel, spaceLabel, spaceKeyLabel, tabLabel, dashLabel, shiftLabel, pipeLabel, "*", "#"};

        altChars = new String[]{"0", "1", digitLabel2, oneLabel, twoLabel, spaceKeyLabel, zeroLabel, dashLabel, letterLabel, zeroPadLabel, "0", "0"};

        String[] extraLabels = new String[]{keyLabelA, hashLabel, cancelLabel, starLabel};
        repeatKey = intTable[36];

        int[][] keyRanges = new int[][]
        {
            {intTable[24], intTable[6]}, {intTable[40], intTable[41]},
            {intTable[42], intTable[43]}, {intTable[44], intTable[45]},
            {intTable[46], intTable[47]}, {intTable[48], intTable[49]},
            {intTable[50], intTable[51]}, {intTable[52], intTable[53]},
            {intTable[54], intTable[55]}, {intTable[7], intTable[56]},
            {intTable[25], intTable[57]}, {intTable[27], intTable[58]},
            {intTable[59], intTable[60]}, {intTable[61], intTable[10]},
            {intTable[62], intTable[63], intTable[11]}, {intTable[64], intTable[65]},
            {intTable[67], intTable[68]}
        };
    }

    /**
     * A new field starts empty with the cursor at 0, no pending key and the blink timer full. It
     * restores started from the record store, so a flag saved by an earlier session lets this
     * field accept direct codes at once.
     */
    public TextInputField()
    {
        text = "";
        hint = "";
        content = "";
        maskedText = "";
        shownText = "";
        cursorPos = intTable[1];
        tickCount = intTable[1];
        maxLength = intTable[12];
        scrollX = intTable[1];
        lastKey = intTable[13];
        holdTimer = intTable[1];
        charIndex = intTable[1];
        blinkTimer = intTable[14];
        inputMode = intTable[1];
        caseMode = intTable[1];
        
        initialText = "";
        content = "";
        
        // Cursor height is the symbol font's line height plus intTable[5].
        labelWidth = BitmapFont.symbolFont.getLineHeight() + intTable[5];
        
        handler = new Button(StringTable.menuLabel, this, intTable[15], null);
        
        // started is switched on only when the stored value equals the value handleKey writes,
        // intTable[5].
        if(RMS.getInt(rmsKey) == intTable[5])
        {
            started = intTable[5] != 0;
        }
    }

    /**
     * Masking and the TextBox constraints read this value later, so the change shows on the next
     * updateMask, paint or showTextBox.
     */
    public final void setInputMode(int mode)
    {
        if(guard != guard) { int value = guard; }
        inputMode = mode;
    }

    /**
     * Hands editing to the platform TextBox and makes it the current screen; edits come back
     * through the TextInputListener and not through this method.
     */
    public final void showTextBox()
    {
        if(guard != guard) { int value = guard; }
        submitCommand = new Command(StringTable.submitLabel, intTable[0], intTable[1]);
        
        // maxLength must be positive here, since TextBox rejects a zero or negative maximum size.
        TextBox textBox = new TextBox(initialText, "", maxLength, intTable[1]);
        textBox.addCommand(submitCommand);
        textBox.addCommand(new Command(okLabel, intTable[2], intTable[1]));
        textBox.setCommandListener(new TextInputListener(this, textBox));
        
        // Picks the TextBox constraints from inputMode; if the device rejects a constraint value,
        // the exception is swallowed and the box is still shown with its defaults.
        try
        {
            if(inputMode == intTable[3])
            {
                textBox.setConstraints(intTable[4]);
            }
            else if(inputMode == intTable[5])
            {
                textBox.setConstraints(intTable[3]);
            }
            else
            {
                textBox.setConstraints(intTable[1]);
            }
        }
        catch(Exception e)
        {
        }
        
        // The current content is copied in only after the constraints are set, so the box opens
        // showing what the field already holds.
        textBox.setString(content);
        textBox.setMaxSize(maxLength);
        Display.getDisplay(midlet).setCurrent(textBox);
    }

    // Packs every four chars of the decoded source into one int
    private static void initIntTable()
    {
        // Ints are big-endian, first char highest; for example the chars 0, 0, 1, 2 give 258. Any
        // chars left over past a multiple of four are dropped, and each char must be below 256 or
        // it would spill into the next byte.
        if(guard != guard) { int value = guard; }
        String encoded = tableSource;
        int count = encoded.length() / 4;
        intTable = new int[count];
        
        for(int i = 0; i < count; i++)
        {
            intTable[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    public final void setMaxLength(int maxLen)
    {
        if(guard != guard) { int value = guard; }
        maxLength = maxLen;
    }

    /**
     * Draws the field in unfocused style; it also sets shownText, which the cursor position
     * depends on.
     */
    public final void paint(ScaledGraphics g)
    {
        if(guard != guard) { int value = guard; }
        boolean focused = active;
        
        if(inputMode == intTable[3])
        {
            shownText = maskedText;
        }
        else
        {
            shownText = content;
        }
        
        // An empty field shows its hint, and the cursor is then measured against the hint text.
        if(shownText.equals(""))
        {
            shownText = hint;
        }
        
        // The text's x follows scrollX, so scrolling just shifts it left within the panel; its y
        // offset uses the spare height beyond one font line.
        ScreenPainter.drawTitledPanel(g, focused, posX, posY, areaWidth, posX + intTable[0] + scrollX, posY + (areaHeight - BitmapFont.symbolFont.getLineHeight()) / intTable[3], shownText);
        
        g.setColor(intTable[1]);

        // The cursor shows only when active and no multi-tap char is pending; it then stays on
        // while blinkTimer runs, or blinks in phases of intTable[32] ticks.
        if(active && holdTimer == 0 && (blinkTimer > 0 || tickCount / intTable[32] % intTable[3] == 0))
        {
            g.setColor(intTable[33]);
            // The cursor x is the text origin plus the pixel width of the text before cursorPos,
            // less intTable[5], so the bar sits just left of the next char.
            int cursorX = posX + scrollX + intTable[32] + BitmapFont.symbolFont.getStringWidth(shownText.substring(intTable[1], cursorPos)) - intTable[5];
            g.fillRect(cursorX, posY + (areaHeight - labelWidth) / intTable[3] + intTable[5], intTable[5], labelWidth);
        }
    }

    /**
     * Fills every static label, rmsKey and tableSource through decodeString; any failed checksum
     * leaves that label as an empty string.
     */
    private static void initStrings()
    {
        if(guard != guard) { int value = guard; }
        
        okLabel = decodeString(new byte[]{});
        rmsKey = decodeString(new byte[]{});
        dotLabel = decodeString(new byte[]{});
        wLabel = decodeString(new byte[]{});
        slashLabel = decodeString(new byte[]{});
        spaceLabel = decodeString(new byte[]{});
        spaceKeyLabel = decodeString(new byte[]{});
        tabLabel = decodeString(new byte[]{});
        dashLabel = decodeString(new byte[]{});
        shiftLabel = decodeString(new byte[]{});
        pipeLabel = decodeString(new byte[]{});
        digitLabel2 = decodeString(new byte[]{});
        oneLabel = decodeString(new byte[]{});
        twoLabel = decodeString(new byte[]{});
        zeroLabel = decodeString(new byte[]{});
        letterLabel = decodeString(new byte[]{});
        zeroPadLabel = decodeString(new byte[]{});
        keyLabelA = decodeString(new byte[]{});

        byte[] b = new byte[5];
        b[0] = 16; b[1] = 38; b[2] = -100; b[4] = 66;
        hashLabel = decodeString(b);

        cancelLabel = decodeString(new byte[]{});

        b = new byte[5];
        b[1] = -10; b[2] = -52; b[3] = -66; b[4] = 50;
        starLabel = decodeString(b);

        tableSource = decodeString(new byte[]{81, -64, 59, 94, 28, 111, -25, -108, 47, 47, 52, -31, -110, -21, 115, 36, -127, 23, -53, -126, 44, 63, -73, -25, 127, 31, -28, -20, 98, 59, 67, -125, -15, 96, -101, 113, -4, -49, 71, 110, 79, 79, -108, -29, 50, 11, -109, 12, 33, -80, -86, -81, -64, -38, 86, -63, 64, 124, -4, 92, 2, 91, -29, -52, 17, -128, 124, 95, -28, -81, 39, 84, -30, -17, 116, -84, -22, -85, 51, -22, 117, -48, 11, 66, 116, 58, -74, 97, -32, 28, -25, -79, 106, -5, 3, 58, 114, -68, -37, 114, 60, -36, -121, -12, 15, -80, -44, 12, 114, 43, 83, 74, -31, 78, -21, -94, -52, 17, 87, -60, 95, 28, -124, 92, 66, -48, -93, -102, -47, 82, -69, -46, -100, 30, 103, 20, -81, -36, -76, 108, 18, -106, -13, -28, -85, -42, 53, 64, 26, -65, 55, 100, -8, -97, 100, -68, -52, -69, -61, -6, 122, -32, 27, 50, 101, 79, -57, -76, -55, -49, 20, -52, -99, -117, 19, 10, -16, 48, 43, 98, -47, 31, -105, -124, 77, 63, -60, 28, -18, -37, 99, 90, -62, 0, -5, -110, 49, 47, -89, -44, 59, 111, -12, 44, 14, 43, -77, 106, -100, 80, -117, -62, 55, -1, 119, 36, -23, 95, -92, 124, 116, 123, -125, -70, 110, -96, 91, -14, 99, -113, 7, 116, -41, -113, 84, -116, -84, 75, -45, -54, 20, -16, 107, 34, 18, -33, -41, 68, -33, 61, -115, -36, -62, -101, 66, 26, 81, -64, -118, 82, 28, 111, 38, -108, 47, 47, 116, -20, -110, -21, -6, 42, -127, 16, 57, -126, 44, 63, 38, -28, 127, 31, -12, 60, 98, 59, 23, 122, -15, 96, 39, 74, 102});
    }

    /**
     * Same layout as paint but with a framed panel. It first widens the clip to the whole screen
     * for the frame, then narrows it to the inner area before drawing the cursor; the clip stays
     * narrowed after return, so later drawing must reset it.
     */
    public final void paintFocused(ScaledGraphics g)
    {
        if(guard != guard) { int value = guard; }
        g.setClip(intTable[1], intTable[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
        boolean focused = active;
        
        if(inputMode == intTable[3])
        {
            shownText = maskedText;
        }
        else
        {
            shownText = content;
        }
        
        if(shownText.equals(""))
        {
            shownText = hint;
        }
        
        ScreenPainter.drawFramedPanel(g, focused, posX, posY, areaWidth, areaHeight, posX + intTable[0] + scrollX, posY + (areaHeight - BitmapFont.symbolFont.getLineHeight()) / intTable[3], shownText);
        g.setClip(posX + intTable[2], posY + intTable[5], areaWidth - intTable[0], areaHeight - intTable[0]);
        g.setColor(intTable[1]);

        if(active && holdTimer == 0 && (blinkTimer > 0 || tickCount / intTable[32] % intTable[3] == 0))
        {
            g.setColor(intTable[33]);
            int cursorX = posX + scrollX + intTable[32] + BitmapFont.symbolFont.getStringWidth(shownText.substring(intTable[1], cursorPos)) - intTable[5];
            g.fillRect(cursorX, posY + (areaHeight - labelWidth) / intTable[3] + intTable[5], intTable[5], labelWidth);
        }
    }

    /**
     * Routes one key code through the paths below. Early returns after an edit or cursor move
     * yield the intTable[1] flag, and the fall-through paths yield the intTable[5] flag.
     */
    public final boolean handleKey(int keyCode)
    {
        if(guard != guard) { int value = guard; }
        
        // Three key codes skip every other path and delete the char before the cursor.
        if(keyCode != intTable[19] && keyCode != intTable[20] && keyCode != intTable[21])
        {
            // The first key in the intTable[8] to intTable[11] range turns direct input on for
            // good and stores that in the record store.
            if(keyCode >= intTable[8] && keyCode <= intTable[11] && !started)
            {
                started = intTable[5] != 0;
                RMS.putInt(rmsKey, intTable[5]);
            }

            if(started)
            {
                if(keyCode == intTable[22])
                {
                    // A second press of this key while it is still pending and holdTimer is below
                    // the current limit replaces the char before the cursor with
                    // (char)intTable[23]. cursorPos is left unchanged, so it must be at least 1
                    // here.
                    if(keyCode == lastKey && holdTimer < holdLimits[limitIndex])
                    {
                        content = content.substring(intTable[1], cursorPos - intTable[5]) + (char)intTable[23] + content.substring(cursorPos, content.length());
                        shownText = content;
                        updateMask();
                        updateShownText();
                        lastKey = intTable[13];
                        return intTable[1] != 0;
                    }
                    lastKey = intTable[22];
                }

                // Codes at or above intTable[24] are treated as characters and inserted as they
                // are.
                if(keyCode >= intTable[24])
                {
                    insertChar(keyCode);
                    return intTable[1] != 0;
                }
            }

            // Each press steps caseMode and wraps past intTable[2] back to 0. lastKey is set to
            // this key so that onTick keeps a one-shot caps mode when the one-tick hold runs out.
            if(keyCode == repeatKey)
            {
                caseMode += intTable[5];
                if(caseMode > intTable[2])
                {
                    caseMode = intTable[1];
                }
                holdTimer = intTable[5];
                lastKey = keyCode;
                return intTable[1] != 0;
            }

            // These two codes are remapped so they fall inside the multi-tap range below.
            if(keyCode == intTable[25])
            {
                keyCode = intTable[26];
            }

            if(keyCode == intTable[27])
            {
                keyCode = intTable[28];
            }

            if(keyCode >= intTable[6] && keyCode <= intTable[28])
            {
                String[] input;
                // Modes 0, intTable[3] and intTable[2] use multi-tap; mode intTable[5] inserts the
                // raw code; any other mode ignores these keys.
                boolean switchOff = inputMode == 0 || inputMode == intTable[3] || inputMode == intTable[2];

                if(switchOff)
                {
                    input = inputMode != intTable[3] && inputMode != intTable[2] ? keyChars : altChars;
                    char ch;

                    // The same key pressed again cycles its list and overwrites the char before
                    // the cursor. For the list " 0", charIndex goes 0, 1, 0 and gives ' ', '0', '
                    // '. The window restarts on each press, so cycling lasts until onTick clears
                    // lastKey.
                    if(keyCode == lastKey)
                    {
                        charIndex = (charIndex + intTable[5]) % input[keyCode - intTable[6]].length();
                        ch = input[keyCode - intTable[6]].charAt(charIndex);

                        // caseMode 0 forces lower case, intTable[5] or intTable[3] forces upper
                        // case, and any other value takes the list's last char; for the list "*"
                        // that is always '*'.
                        if(caseMode == 0)
                        {
                            ch = Character.toLowerCase(ch);
                        }
                        else if(caseMode == intTable[5])
                        {
                            ch = Character.toUpperCase(ch);
                        }
                        else if(caseMode == intTable[3])
                        {
                            ch = Character.toUpperCase(ch);
                        }
                        else
                        {
                            ch = input[keyCode - intTable[6]].charAt(input[keyCode - intTable[6]].length() - intTable[5]);
                        }

                        String newContent = content.substring(intTable[1], cursorPos - intTable[5]) + ch;

                        if(cursorPos < content.length())
                        {
                            newContent += content.substring(cursorPos, content.length());
                        }

                        content = newContent;
                        holdTimer = holdLimits[limitIndex];
                        updateMask();
                    }
                    else if(content.length() < maxLength)
                    {
                        // The intTable[5] caps mode drops back to 0 if another multi-tap key was
                        // still pending, so it does not carry across characters typed in one
                        // burst.
                        if(caseMode == intTable[5] && lastKey != intTable[13])
                        {
                            caseMode = intTable[1];
                        }

                        charIndex = intTable[1];
                        ch = input[keyCode - intTable[6]].charAt(charIndex);

                        if(caseMode == 0)
                        {
                            ch = Character.toLowerCase(ch);
                        }
                        else if(caseMode == intTable[5])
                        {
                            ch = Character.toUpperCase(ch);
                        }
                        else if(caseMode == intTable[3])
                        {
                            ch = Character.toUpperCase(ch);
                        }
                        else
                        {
                            ch = input[keyCode - intTable[6]].charAt(input[keyCode - intTable[6]].length() - intTable[5]);
                        }

                        // Inserts at cursorPos and moves the cursor past the new char, so the next
                        // press of this key overwrites it.
                        String newContent = content.substring(intTable[1], cursorPos) + ch;

                        if(cursorPos < content.length())
                        {
                            newContent += content.substring(cursorPos, content.length());
                        }

                        content = newContent;
                        holdTimer = holdLimits[limitIndex];
                        cursorPos += intTable[5];
                        updateMask();
                        updateShownText();
                        lastKey = keyCode;
                    }
                }
                else if(inputMode == intTable[5])
                {
                    insertChar(keyCode);
                    // The one-tick hold hides the cursor and, when masking, briefly shows the char
                    // just inserted.
                    holdTimer = intTable[5];
                }
            }
            else
            {
                // Any non-character key ends the pending multi-tap char.
                charIndex = intTable[1];
                lastKey = intTable[13];

                // intTable[29] and intTable[30] move the cursor left and right within 0 to the
                // content length, and intTable[31] deletes.
                if(keyCode == intTable[29])
                {
                    if(cursorPos > 0)
                    {
                        cursorPos -= intTable[5];
                        updateShownText();
                        blinkTimer = intTable[14];
                        return intTable[1] != 0;
                    }
                }
                else if(keyCode == intTable[30])
                {
                    if(cursorPos < content.length())
                    {
                        cursorPos += intTable[5];
                        updateShownText();
                        blinkTimer = intTable[14];
                        return intTable[1] != 0;
                    }
                }
                else if(keyCode == intTable[31])
                {
                    deleteChar();
                    return intTable[1] != 0;
                }
                else
                {
                    lastKey = keyCode;
                }
            }

            return intTable[5] != 0;
        }

        deleteChar();
        return intTable[5] != 0;
    }

    @Override
    public final void handleCommand(int eventType, Object eventData)
    {
        if(guard != guard) { int value = guard; }
        
        // Only event 1000 does anything; every other event type is ignored.
        switch(eventType)
        {
            case 1000:
                deleteChar();
                break;
        }
    }

    /**
     * Removes the char before the cursor and moves the cursor back; for "abc" with cursorPos 2 the
     * result is "ac" with cursorPos 1. At position 0 nothing changes.
     */
    public final void deleteChar()
    {
        if(guard != guard) { int value = guard; }
        
        if(cursorPos > 0 && content.length() > 0)
        {
            content = content.substring(intTable[1], cursorPos - intTable[5]) + content.substring(cursorPos, content.length());
            cursorPos -= intTable[5];
            updateShownText();
            updateMask();
        }
    }

    public final String getContent()
    {
        if(guard != guard) { int value = guard; }
        return content;
    }
    
    /**
     * True when c lies in one of three inclusive ranges, the same ranges insertChar enforces in
     * modes intTable[3] and intTable[2].
     */
    public static boolean isInputChar(char c)
    {
        if(guard != guard) { int value = guard; }
        
        if((c >= intTable[6] && c <= intTable[7]) || (c >= intTable[8] && c <= intTable[9]) || (c >= intTable[10] && c <= intTable[11]))
        {
            return intTable[5] != 0;
        }
        else
        {
            return intTable[1] != 0;
        }
    }

    // Keeps the cursor inside the visible area by adjusting the horizontal scroll
    private void updateShownText()
    {
        if(guard != guard) { int value = guard; }
        
        if(inputMode == intTable[3])
        {
            shownText = maskedText;
        }
        else
        {
            shownText = content;
        }
        
        // If the text is scrolled and its right end now falls short of the usable width, which
        // happens after a delete, it is pulled back right to close the gap.
        if(scrollX < 0)
        {
            int textWidth = BitmapFont.symbolFont.getStringWidth(shownText);

            if(scrollX + textWidth < areaWidth - intTable[0] - intTable[16])
            {
                scrollX = areaWidth - intTable[14] - BitmapFont.symbolFont.getStringWidth(shownText);
            }
        }

        int cursorPixelX = scrollX + BitmapFont.symbolFont.getStringWidth(shownText.substring(intTable[1], cursorPos));

        // A cursor at or left of the left edge scrolls the text so the cursor sits intTable[17]
        // pixels in; a cursor past the right limit scrolls it so the cursor sits just inside the
        // right side.
        if(cursorPixelX <= 0)
        {
            scrollX = -BitmapFont.symbolFont.getStringWidth(shownText.substring(intTable[1], cursorPos));
            scrollX += intTable[17];
        }
        else if(cursorPixelX >= areaWidth - intTable[18])
        {
            scrollX = areaWidth - intTable[14] - BitmapFont.symbolFont.getStringWidth(shownText.substring(intTable[1], cursorPos)) - intTable[19];
        }

        // The final clamp stops short text from ever being shifted right of its origin.
        if(scrollX > 0)
        {
            scrollX = intTable[1];
        }
    }

    /**
     * Inserts one char at the cursor and advances the cursor. In modes intTable[3] and
     * intTable[2], only codes in the isInputChar ranges are accepted; in other modes any code is.
     * Input is dropped once content reaches maxLength.
     */
    private void insertChar(int charCode)
    {
        if(guard != guard) { int value = guard; }
        
        boolean valid = inputMode != intTable[3] && inputMode != intTable[2];

        if(!valid)
        {
            valid = (charCode >= intTable[6] && charCode <= intTable[7]) || (charCode >= intTable[8] && charCode <= intTable[9]) || (charCode >= intTable[10] && charCode <= intTable[11]);
        }

        if(valid && content.length() < maxLength)
        {
            String newContent = content.substring(intTable[1], cursorPos) + (char)charCode;

            if(cursorPos < content.length())
            {
                newContent += content.substring(cursorPos, content.length());
            }

            content = newContent;
            cursorPos += intTable[5];
            updateMask();
            updateShownText();
        }
    }

    /**
     * null is ignored. Otherwise any pending multi-tap char is dropped and the cursor moves to the
     * end. The length is not checked against maxLength, so longer text is kept and later inserts
     * are refused.
     */
    public final void setContent(String newContent)
    {
        if(guard != guard) { int value = guard; }
        
        if(newContent != null)
        {
            lastKey = intTable[13];
            holdTimer = intTable[1];
            charIndex = intTable[1];
            content = newContent;
            shownText = newContent;
            // holdTimer is already 0 here, so the mask reveals nothing, and it does not matter
            // that cursorPos is updated afterward.
            updateMask();
            cursorPos = newContent.length();
            updateShownText();
        }
    }

    // In password mode, masks the content with '*' but briefly shows the last typed char
    private void updateMask()
    {
        if(guard != guard) { int value = guard; }
        
        if(inputMode == intTable[3])
        {
            maskedText = "";
            
            for(int i = intTable[1]; i < content.length(); i++)
            {
                maskedText = maskedText + "*";
            }

            if(holdTimer > 0 && cursorPos > 0)
            {
                maskedText = maskedText.substring(intTable[1], cursorPos - intTable[5]) + content.charAt(cursorPos - intTable[5]) + maskedText.substring(cursorPos, maskedText.length());
            }
        }
    }

    // Unscrambles the bytes and checks the trailing 16-bit checksum; returns "" on mismatch
    private static String decodeString(byte[] data)
    {
        if(guard != guard) { int value = guard; }
        
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};

        for(int i = 0; i < len; i++)
        {
            decoded[i] = (byte)((((data[i] & 255) ^ (i * 13 & 255) ^ (key[i * 7 + 3 & 15] & 255)) - (key[i & 15] & 255)) & 255);
        }

        int checksum = 0;

        for(int i = 0; i < len; i++)
        {
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
        }

        int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);

        if(checksum != expected)
        {
            return "";
        }

        try
        {
            return new String(decoded, 0, len, "UTF-8");
        }
        catch(Exception e)
        {
            return "";
        }
    }

    /**
     * Runs once per frame. When the multi-tap window expires, it commits the pending char, ends a
     * one-shot caps mode unless repeatKey set it, and re-masks so the revealed char is hidden
     * again.
     */
    public final void onTick()
    {
        if(guard != guard) { int value = guard; }
        
        tickCount += intTable[5];

        if(holdTimer > 0)
        {
            holdTimer -= intTable[5];

            if(holdTimer == 0)
            {
                charIndex = intTable[1];
                if(caseMode == intTable[5] && lastKey != repeatKey)
                {
                    caseMode = intTable[1];
                }
                lastKey = intTable[13];
                updateMask();
            }
        }

        if(blinkTimer > 0)
        {
            blinkTimer -= intTable[5];
        }

        // While the pointer is down, a hit inside the field opens the TextBox and a press
        // elsewhere deactivates it. On the menu screen the hit rectangle is shifted up by the
        // menu's scroll offset.
        if(MainCanvas.pointerActive)
        {
            if(MainCanvas.currentScreen == MenuScreen.instance)
            {
                if(MenuScreen.instance == null)
                {
                    MenuScreen.instance = new MenuScreen();
                }

                int menuOffset = MenuScreen.instance.menu.offsetY;

                if(MainCanvas.isPointerInRect(posX, posY - menuOffset, areaWidth, areaHeight))
                {
                    showTextBox();
                }
                else
                {
                    active = intTable[1] != 0;
                }
            }
            else if(MainCanvas.isPointerInRect(posX, posY, areaWidth, areaHeight))
            {
                showTextBox();
            }
            else
            {
                active = intTable[1] != 0;
            }
        }
    }
}
