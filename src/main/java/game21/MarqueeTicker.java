/*
 * Runs a scrolling message band. show adds TickerItem entries to a bounded queue, absorbing
 * messages that repeat or extend the current or last queued one. advance moves the shown item
 * through a phase state machine, one step per call, and draw paints it at offsetX. An item is
 * pulled from the queue only in the pull phase; it then eases in from the right edge, holds for
 * its duration, slides out and pauses before the next pull. All state is static and shared, and
 * every numeric value comes from the constants table built at class load.
 */
package game21;

//==============================================================================
//
//==============================================================================
public final class MarqueeTicker {

//-----------------------------------
    private static SyncVector queue;  // vector used as a queue 
   
    /**
     * The item being animated; it becomes null when a pull finds the queue empty, and then draw
     * paints nothing.
     */
    private static TickerItem current;
    
    private static int[] constants;
    static {
        initEncodedTable();
        initConstants();
    }
    private static String encodedTable;

    /**
     * Field initializers run in textual order, so these three can read constants only because the
     * static block above has already filled it.
     */
    public static int baseY = constants[15];
    private static int phase = constants[5];
    private static int restX = constants[8];
    private static int currentWidth;
    private static int phaseTimer;
    private static int offsetX;
    
    //==========================================================================
    // static init
    //==========================================================================
    static {
        queue = new SyncVector();
    }

    /**
     * Unpacks the decoded table into the constants array, four chars per int.
     */
    private static void initConstants() {
        String str = encodedTable;
        int len = str.length()/4;
        constants = new int[len];
        for (int i=0;i<len;i++) {
            constants[i] = (str.charAt(i*4)<<24) 
            | (str.charAt(i*4+1)<<16) 
            | (str.charAt(i*4+2)<<8) 
            | (str.charAt(i*4+3))
            ;
        }
    }

//#=====================================================================
//#= CYCLE
//#=====================================================================
    public static void advance() {   
        // In compact mode the band height is set to constants[6] while items run and back to
        // constants[0] once the queue empties.
        if (Screen.compactMode) {
            baseY = constants[6];
        }
        
        if (phase == 0) {
            // Eases in: each call covers 1/constants[7] of the remaining gap, so the step shrinks
            // near restX. Integer division makes the step zero once the gap is below constants[7],
            // so the check below snaps offsetX instead of waiting for an exact arrival.
            offsetX += (restX - offsetX) / constants[7];
            if (offsetX - restX < constants[7]) { 	// hold at window while this message on
                offsetX = restX + constants[8]; 
                phase = constants[8];
                phaseTimer = constants[0];
            }
            
        } else 
		///////////////////////////////////////////////////////////////////////////
		//			 holding
		///////////////////////////////////////////////////////////////////////////
        if (phase == constants[8]) { 				// holding
            // phaseTimer grows by constants[9] per call, so the hold lasts about
            // current.duration/constants[9] calls of advance.
            phaseTimer += constants[9];
            if (phaseTimer > current.duration) {
                phase = constants[7];
                phaseTimer = constants[0];
            }
        } else 
    	///////////////////////////////////////////////////////////////////////////
    		//			 sliding out
    		///////////////////////////////////////////////////////////////////////////
        if (phase == constants[7]) {
            // Steps by constants[11] or constants[8], depending on where the text's right end is.
            // The phase ends once the whole text width has moved left of restX.
            if (offsetX + currentWidth < restX + Screen.width-constants[10]) {
                offsetX -= constants[11]; 
            } else {
                offsetX -= constants[8];
            }
            if (offsetX + currentWidth < restX) {
                phase = constants[12];
                phaseTimer = constants[0];  
            }
        } else 
		///////////////////////////////////////////////////////////////////////////
		//			pause between messages
		///////////////////////////////////////////////////////////////////////////
        if (phase == constants[12]) {				// pause in between messages
            phaseTimer += constants[9];
            if (phaseTimer > constants[3]) { 
                phase = constants[5];
                phaseTimer = constants[0];
            }
        } else 
		///////////////////////////////////////////////////////////////	
		//	pulling in a new current from the queue vector
        if (phase == constants[5]) {
            // With an empty queue the phase stays at the pull value, so every later call checks
            // the queue again.
            if (queue.size() <= 0) {
                current = null;
                if (Screen.compactMode) {
                    baseY = constants[0];
                }
                return;
            }
            TickerItem possibleCurrent = (TickerItem) queue.firstElement();
            queue.removeElementAt(constants[0]);
            // An item whose text equals the one just shown is dropped without a phase change, so
            // the next call pulls the item after it.
            if (current != null && possibleCurrent.text.equals(current.text)) {
                return;
            }
            current = possibleCurrent;
            currentWidth = current.font.getStringWidth(current.text);
            phaseTimer = constants[0]; 
            phase = constants[0];
            // Starting at Screen.width puts the text at the right edge, and the ease-in then moves
            // it toward restX.
            offsetX = Screen.width;   
        }
    }
    
    public static void draw(ScaledGraphics graphics) {
        final boolean regScr = Screen.regularScreen;
        final int dispWidth = Screen.width;
        
        if (current != null) {
            
            // The clip is first the full screen for the background, then narrowed to height
            // baseY+constants[5], so text is cut at the band.
            graphics.setScaledClip(constants[0], constants[0], Screen.width, Screen.height);
            if (!Screen.compactMode) {
                HudRenderer.drawHighlightBox(constants[1],constants[2],dispWidth+constants[3],baseY+constants[4],graphics);
            } else {
                graphics.setColor(constants[0]);
                graphics.fillScaledRect(constants[0],constants[0],dispWidth,baseY);
            }
            
            graphics.setScaledClip(constants[0], constants[0], dispWidth, baseY+constants[5]);
            current.font.drawString(graphics, current.text, offsetX, constants[5], constants[0]);
        } 
    }
    
    //==========================================================================
    //  static show
    //==========================================================================
    /**
     * Queues a message; a message sharing its prefix with the current or
     * the last queued one is merged instead.
     * 
     * @param text
     */
    public static void show(final String text, final int duration, final Font font) {
        if (StringUtil.isSilent(text)) {
            return;
        }
        
        // A true freeze means the message was a repeat or was merged, and it is not queued.
        boolean freeze;
        String fullText = text;
        
        if (current != null && current.text!=null && text.equals(current.text)) {     // testing for current
            freeze = constants[9] != 0;
        } else if (queue.size() > 0 && text.equals(((TickerItem) queue.lastElement()).text)) {
            freeze = constants[9]!=0;
        } else if (text.length() >= constants[4]) {
            // Merging into current needs both texts to be at least constants[4] chars long and
            // equal in their first constants[4] chars, with phase below constants[7].
            if (current != null 
                    && current.text != null
                    && phase < constants[7] 
                    && current.text.length() >= constants[4] 
                    && text.substring(constants[0], constants[4]).equals(current.text.substring(constants[0], constants[4]))) 
            {
                // The incoming msg has the same category prefix as the current message, but the suffix is different.
                // So just append the suffix after this.
                int i = constants[13];
                // The scan starts at constants[13] and stops at the first differing char, and only
                // the rest is appended. If the scan starts inside the shared part, "Found: gold"
                // plus incoming "Found: silver" becomes "Found: gold, silver".
                while (i < fullText.length() && i < current.text.length() && fullText.charAt(i) == current.text.charAt(i))
                    i++;
                String restFullText = fullText.substring(i, fullText.length());
                current.text=(current.text + ", " + restFullText); // append the rest of the text to current, clear phase and timers and show the whole thing
                currentWidth = current.font.getStringWidth(current.text);

                // Going back to holding restarts the hold timer, so the merged text is shown for a
                // full duration; offsetX is left where it is.
                phase = constants[8];
                phaseTimer = constants[0];
                freeze=constants[9] != 0;
            }
            else
            if (queue.size() > 0)
            {
                TickerItem lastItem = (TickerItem) queue.lastElement();
                String lastText = lastItem.text;
                if (lastText.length() >= constants[4] 
                        && text.substring(constants[0], constants[4]).equals(
                                      lastText.substring(constants[0],constants[4]))) 
                {
                    // The incoming msg has the same category prefix as the last message on the queue, 
                    // but the suffix is different.
                    // So just append the suffix after this.
                    int i = constants[13];
                    while (i < fullText.length() 
                            && i < lastText.length() 
                            && fullText.charAt(i) == lastText.charAt(i)) 
                    {
                        i++;
                    }
                    String restFullText = fullText.substring(i, fullText.length());
                    // The queued item is changed in place, and its width is measured later when
                    // advance pulls it.
                    lastItem.text = (new StringBuffer(lastText)).append(", ").append(restFullText).toString();
                    freeze = (constants[9]!=0);
                } else {
                    freeze = constants[0] != 0;
                }
            } else {
                freeze = constants[0] != 0;
            }
        } else {
            freeze = constants[0] != 0;
        }

        if (freeze == false) {
            if (Screen.width == constants[14]) {
                restX = constants[9];
            }
            // Over constants[3] waiting items, the one due next is removed before adding, so the
            // new message is always the one kept.
            if (queue.size() > constants[3]) { 				// max queue has been reached so get rid of the one next to show (ahead of curent)
                queue.removeElementAt(constants[0]);
            }
            queue.addElement(new TickerItem(text, font, duration));
        }
    }


    //==========================================================================
    //  clear
    //==========================================================================
    public static void clear() {
        // Resetting to the pull phase lets the next advance find the empty queue and stay idle.
        queue.removeAllElements();
        current = null;
        phase = constants[5];
        phaseTimer = constants[0];
    }
    
    //==========================================================================
    //  decode
    //==========================================================================
    private static String decodeString(byte[] stringData) {
        // Uses the same XOR, subtract and checksum scheme as Caption and TickerItem, and returns
        // an empty string on mismatch or a failed conversion.
        int dataLen = stringData.length-2;        
        byte[] sdata = new byte[dataLen];
    
        byte[] k = {};
        for (int i = 0; i < dataLen; i++) {
            sdata[i] = (byte) ((((stringData[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (k[((i * 7) + 3) & 0xF]&0xFF)) -(k[i & 0xF]&0xFF));
        }
        
        int checksum = 0;
        for (int i = 0; i < dataLen; i++) {
            checksum = ((checksum * 31) + (sdata[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((stringData[dataLen] & 0xFF) << 8) | (stringData[dataLen + 1] & 0xFF);
        if (checksum != stored)
            return "";
    
        try  {             
            return new String(sdata, 0, dataLen, "UTF-8");
        }
        catch ( Exception e ){
            return "";
        }     
    }
    //===========================================
    private static void initEncodedTable() { 
        byte[] encString = new byte[] {};        
        encodedTable = MarqueeTicker.decodeString(  
                encString
                );
    } 
    

}
