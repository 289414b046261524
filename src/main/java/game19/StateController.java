/*
 * Runs a staged sequence for the Unit singleton. update stops the scene once isComplete holds and
 * sets the flag for a ready unit. A missing or near-final map level falls back to aligning
 * Flags.mode with the cursor column, or to setting a tile and sending a byte triple; anything else
 * goes to dispatchAction. dispatchAction picks its step from unit.stage and then from
 * mapInfo.level, matched against entries of numbers, the integer table decoded from dummy when the
 * class loads. Every packet send is followed by ThreadPauser.waitAfterPendingD, and many steps act
 * only when Flags.mode already equals a required value, calling applyAction with that value
 * otherwise.
 */
package game19;

public class StateController extends BaseTask {
	private static int guard;
	/**
	 * Compared in stages 0 and 8 of dispatchAction with entries of a sprite's paths table, to find
	 * the index passed to World.setTile.
	 */
	private static String targetPath;
	/**
	 * Logged by update once isComplete returns true.
	 */
	private static String completeMessage;
	/**
	 * Decoded only to feed initNumbers, which packs its chars four at a time into numbers.
	 */
	private static String dummy;
	private static String displayName;
	/**
	 * dispatchAction reads indices up to 28, so the decoded string must supply at least 116 chars
	 * for every branch to run.
	 */
	private static int[] numbers;
	
	static {
		// Order matters: initNumbers reads dummy, which stays null until initStrings has decoded
		// it.
		initStrings();
		initNumbers();
	}
	
	public StateController() {
		// Calls the inherited initState at construction, whereas SessionState calls it from
		// saveSnapshot.
		super.initState();
	}
	
	@Override
	public String toString() {
		if(guard != guard) { int value = guard; }
		
		// Decoded once in the static initializer and returned unchanged.
		return displayName;
	}
	
	private static void initStrings() {
		if(guard != guard) { int value = guard; }
		
		targetPath = decodeText(new byte[] {});
		completeMessage = decodeText(new byte[] {});
		displayName = decodeText(new byte[] {});
		dummy = decodeText(new byte[] {});
	}

	@Override
	protected void update() {
		if(guard != guard) { int value = guard; }
		
		// The singleton is fetched once, so every check in this call sees the same Unit.
		Unit unit = Unit.getInstance();
		
        // Completion is checked before anything else; after logging and clearing
        // GameLoop.currentScene the call does nothing more.
        if(isComplete(unit)) {
        	GameLoop.log(completeMessage);
        	GameLoop.currentScene = null;
        	
        	return;
        }
		
        // The cursor column is the mode this method passes to applyAction and forwards to
        // dispatchAction; the row selects the tile and the sprite entry.
        byte cursorCol = World.getCursorCol();
        byte cursorRow = World.getCursorRow();
        
        // A ready unit only gets its flag set from numbers[2], and its mapInfo is never examined.
        if(isReady(unit)) {
        	setFlag(numbers[2] != 0);
        	
        	return;
        }
        
        // With no map info there is no level to read, so the fallback runs: set the mode to the
        // cursor column if needed, else set the tile and send.
        if(unit.mapInfo == null) {
        	// When the mode differs, only applyAction runs before returning; the tile and packet
        	// step runs only on a call where Flags.mode already equals cursorCol.
        	if(Flags.mode != cursorCol) {
        		applyAction(cursorCol, numbers[17], numbers[3], numbers[3]);
        		
        		return;
        	}
        	
        	World.setTile(cursorRow, numbers[2], numbers[2]);
        	
        	PacketSender.getInstance().sendByteTriple(cursorRow, numbers[2], numbers[3]);
        	
        	// history is reset to numbers[3] only after the wait returns.
        	ThreadPauser.waitAfterPendingD();
        	
        	history = numbers[3];
        	
        	return;
        }
        
        // Levels in the last slots take the same fallback as a null mapInfo; with 10 slots and
        // numbers[1] holding 2, levels 8 and up land here.
        if(unit.mapInfo.level >= unit.mapInfo.slots.length - numbers[1]) {
        	if(Flags.mode != cursorCol) {
        		applyAction(cursorCol, numbers[17], numbers[3], numbers[3]);
        		
        		return;
        	}
        	
			// Identical to the null-mapInfo fallback above, so both copies must be changed
			// together to keep them in step.
			World.setTile(cursorRow, numbers[2], numbers[2]);
			
			PacketSender.getInstance().sendByteTriple(cursorRow, numbers[2], numbers[3]);
			
			ThreadPauser.waitAfterPendingD();
        	
        	history = numbers[3];
        	
        	return;
        }
        
        // Reached only with a non-null mapInfo whose level is below the end threshold; the stage
        // branches rely on this when they read unit.mapInfo.level.
        dispatchAction(unit, cursorCol, cursorRow);
	}
	
	// Unpacks four chars of the string into each int
	private static void initNumbers() {
		if(guard != guard) { int value = guard; }
		
		// Same four-lane packing as above: chars 0, 0, 1, 2 become 258, and chars beyond a
		// multiple of four are dropped.
		String s = dummy;
		
        numbers = new int[s.length() / 4];

        for(int i = 0; i < numbers.length; i++) {
            int j = (s.charAt(i * 4) << 24) 
            		| (s.charAt(i * 4 + 1) << 16) 
            		| (s.charAt(i * 4 + 2) << 8) 
            		| s.charAt(i * 4 + 3);
            
            int k = j;
            
            numbers[i] = k;
        }
    }
	
	/**
	 * The result depends only on which side of the numbers[0] stage threshold the unit is, and on
	 * whether numbers[1] or numbers[2] is non-zero.
	 */
	public boolean isComplete(Unit unit) {
		if(guard != guard) { int value = guard; }
		
		if(unit.stage >= numbers[0])
			return numbers[1] != 0;
		else
        	return numbers[2] != 0;
	}
	
	/**
	 * i is used only by stages 7 and 8, as the mode passed to applyAction; row indexes
	 * SpriteActor.infos and addresses tiles and packets. A stage with no case, or a level matching
	 * no branch, does nothing.
	 */
	public void dispatchAction(Unit unit, int i, byte row) {
		if(guard != guard) { int value = guard; }
		
		// Within a stage the level is tested against numbers entries in written order and the
		// first match acts, so if two entries held the same value only the earlier branch would
		// run.
		switch(unit.stage) {
        	case 0:
                SpriteInfo info = SpriteActor.infos[row];

                // The scan starts at index numbers[2] and stops at the first path whose numbers[2]
                // column equals targetPath; the break leaves only the loop. If nothing matches, no
                // tile is set and no wait happens.
                for(int j = numbers[2]; j < info.paths.length; j++)
                    if(info.paths[j][numbers[2]].equals(targetPath)) {
                        World.setTile(row, j, numbers[2]);
                        ThreadPauser.waitAfterPendingD();
                        
                        break;
                    }
                
                break;

            case 1:
                // Level 0 also sets the tile before sending; the other levels only send, differing
                // in the middle byte.
                if(unit.mapInfo.level == 0) {
                    World.setTile(row, numbers[2], numbers[2]);
                    PacketSender.getInstance().sendByteTriple(row, numbers[1], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                if(unit.mapInfo.level == numbers[1]) {
                    PacketSender.getInstance().sendByteTriple(row, numbers[2], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                if(unit.mapInfo.level == numbers[4]) {
                    PacketSender.getInstance().sendByteTriple(row, numbers[1], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                if(unit.mapInfo.level == numbers[5]) {
                    PacketSender.getInstance().sendByteTriple(row, numbers[4], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                if(unit.mapInfo.level == numbers[6]) {
                    PacketSender.getInstance().sendByteTriple(row, numbers[2], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                }
                
                break;
                
            case 2:
                if(unit.mapInfo.level == 0) {
                    // Null slots are skipped, and the first building whose typeId equals
                    // numbers[7] has its defense value sent; the wait below runs whether or not
                    // one was found.
                    for(int j = numbers[2]; j < unit.buildings.length; j++) {
                        Entity2 building;

						if((building = unit.buildings[j]) != null && building.data.typeId == numbers[7]) {
                            PacketSender.getInstance().sendByteThenRefresh(building.defense);
                            
                            break;
                        }
					}
                    
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                // The else binds to the inner if, so at level numbers[1] the slot and cursor move
                // only when Flags.mode already equals numbers[8]; otherwise applyAction gets that
                // value. Other levels fall through to the outer break.
                if(unit.mapInfo.level == numbers[1])
                    if(Flags.mode == numbers[8]) {
                        selectSlot(numbers[3]);
                        moveCursor(numbers[2], numbers[1]);
                        
                        break;
                    } else {
                        applyAction(numbers[8], numbers[3], numbers[3], numbers[3]);
                        
                        break;
                    }

                break;

            case 3:
                if(unit.mapInfo.level == 0) {
                    // Pauses two seconds first, then sets the tile on row numbers[6] rather than
                    // the passed row before sending the shifted bytes.
                    DebugLog.sleepQuietly(2000L);
                    World.setTile(numbers[6], numbers[2], numbers[2]);
                    PacketSender.getInstance().sendShiftedBytes(numbers[0], numbers[2], numbers[5]);
                    ThreadPauser.waitAfterPendingD();                    
                    
                    break;
                }
                
                if(unit.mapInfo.level == numbers[1]) {
                	// Same building scan as stage 2, but matching typeId numbers[9].
                	for(int j = numbers[2]; j < unit.buildings.length; j++) {
                		Entity2 building;
                        
                		if((building = unit.buildings[j]) != null && building.data.typeId == numbers[9]) {
                            PacketSender.getInstance().sendByteThenRefresh(building.defense);
                            
                            break;
                        }
                	}
                	
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                // Levels numbers[4] and numbers[5] both need mode numbers[9] and differ only in
                // the first moveCursor argument.
                if(unit.mapInfo.level == numbers[4]) {
                    if(Flags.mode == numbers[9]) {
                        selectSlot(numbers[3]);
                        moveCursor(numbers[1], numbers[1]);
                        
                        break;
                    } else {
                        applyAction(numbers[9], numbers[3], numbers[3], numbers[3]);
                        
                        break;     
                    }
                }
                
                if(unit.mapInfo.level == numbers[5]) {
                    if(Flags.mode == numbers[9]) {
                        selectSlot(numbers[3]);
                        moveCursor(numbers[4], numbers[1]);
                        
                        break;
                    } else {
                        applyAction(numbers[9], numbers[3], numbers[3], numbers[3]);
                        
                        break;
                    }
                }
                
                break;

            case 4:
                if(unit.mapInfo.level == 0) {
                    // Each level here follows one pattern: when Flags.mode already has the
                    // required value, call selectSlot and moveCursor; otherwise call applyAction
                    // with that value and skip the cursor move in this call.
                    if(Flags.mode == numbers[10]) {
                        selectSlot(numbers[3]);
                        moveCursor(numbers[3], numbers[1]);
                            
                        break;
                    } else {
                    	applyAction(numbers[10], numbers[3], numbers[3], numbers[3]);
                    		
                    	break;
                    }
                }

                if(unit.mapInfo.level == numbers[1]) {
                    if(Flags.mode == numbers[10]) {
                        selectSlot(numbers[11]);
                        moveCursor(numbers[5], numbers[1]);
                        
                        break;
                    } else {
                    	applyAction(numbers[10], numbers[3], numbers[3], numbers[3]);
                    		
                    	break;
                    }
                }

                // This level checks and applies numbers[9], while the two levels above use
                // numbers[10].
                if(unit.mapInfo.level == numbers[4]) {
                    if(Flags.mode == numbers[9]) {
                        selectSlot(numbers[12]);
                        moveCursor(numbers[6], numbers[1]);
                        
                        break;
                    } else {
                    	applyAction(numbers[9], numbers[3], numbers[3], numbers[3]);
                    	
                    	break;
                    }
                }
                
                break;
            
            case 5:
                if(unit.mapInfo.level == 0) {
                    if(Flags.mode == numbers[13]) {
                        selectSlot(numbers[3]);
                        moveCursor(numbers[5], numbers[1]);
                        
                        break;
                    } else {
                    	applyAction(numbers[13], numbers[3], numbers[3], numbers[3]);
                    	
                    	break;
                    }
                }
                
                // Differs from level 0 only in the slot and cursor values, numbers[14] and
                // numbers[15].
                if(unit.mapInfo.level == numbers[1]) {
                    if(Flags.mode == numbers[13]) {
                        selectSlot(numbers[14]);
                        moveCursor(numbers[15], numbers[1]);
                        
                        break;
                    } else {
                    	applyAction(numbers[13], numbers[3], numbers[3], numbers[3]);
                    	
                    	break;
                    }
                }

                break;

            case 6:
                if(unit.mapInfo.level == 0) {
                    if(Flags.mode == numbers[16]) {
                        selectSlot(numbers[3]);
                        moveCursor(numbers[3], numbers[1]);
                        
                        break;
                    } else {
                    	applyAction(numbers[16], numbers[3], numbers[3], numbers[3]);
                    	
                    	break;
                    }
                }
                
                // From level numbers[1] on, this stage skips the mode check and calls applyAction
                // directly, with numbers[17] as the second argument, then pauses half a second.
                if(unit.mapInfo.level == numbers[1]) {
                	applyAction(numbers[4], numbers[17], numbers[3], numbers[3]);
                	DebugLog.sleepQuietly(500L);
                	
                    break;
                }
                
                if(unit.mapInfo.level == numbers[4]) {
                	applyAction(numbers[18], numbers[17], numbers[3], numbers[3]);
                	DebugLog.sleepQuietly(500L);
                	
                    break;
                }
                
                if(unit.mapInfo.level == numbers[5]) {
                	applyAction(numbers[16], numbers[17], numbers[3], numbers[3]);
                	DebugLog.sleepQuietly(500L);
                	
                    break;
                }

                break;
            
            case 7:
            	if(unit.mapInfo.level == 0) {
                    // Level 0 here requires numbers[18], the mode that stage 6 applies at level
                    // numbers[4].
                    if(Flags.mode == numbers[18]) {
                        selectSlot(numbers[3]);
                        moveCursor(numbers[3], numbers[1]);
                        
                        break;
                    } else {
                    	applyAction(numbers[18], numbers[3], numbers[3], numbers[3]);
                    	
                    	break;
                    }
                }
            	
                // The cursor column received from update is applied as the mode before the tile is
                // set and the triple sent.
                if(unit.mapInfo.level == numbers[1]) {
                	applyAction(i, numbers[17], numbers[3], numbers[3]);
                    
                    World.setTile(row, numbers[2], numbers[2]);
                    PacketSender.getInstance().sendByteTriple(row, numbers[1], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                // The remaining levels each send one triple whose middle byte is numbers[1],
                // numbers[2] or numbers[4]. Levels numbers[20] and numbers[24] also set the tile
                // first, and numbers[0], the isComplete threshold, is one of the tested levels.
                if(unit.mapInfo.level == numbers[4]) {
                    PacketSender.getInstance().sendByteTriple(row, numbers[2], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                if(unit.mapInfo.level == numbers[5]) {
                    PacketSender.getInstance().sendByteTriple(row, numbers[1], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                if(unit.mapInfo.level == numbers[6]) {
                    PacketSender.getInstance().sendByteTriple(row, numbers[1], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                if(unit.mapInfo.level == numbers[19]) {
                    PacketSender.getInstance().sendByteTriple(row, numbers[4], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                if(unit.mapInfo.level == numbers[20]) {
                    World.setTile(row, numbers[2], numbers[2]);
                    PacketSender.getInstance().sendByteTriple(row, numbers[4], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                if(unit.mapInfo.level == numbers[21]) {
                    PacketSender.getInstance().sendByteTriple(row, numbers[2], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                if(unit.mapInfo.level == numbers[22]) {
                    PacketSender.getInstance().sendByteTriple(row, numbers[4], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                if(unit.mapInfo.level == numbers[0]) {
                    PacketSender.getInstance().sendByteTriple(row, numbers[4], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                if(unit.mapInfo.level == numbers[23]) {
                    PacketSender.getInstance().sendByteTriple(row, numbers[1], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                if(unit.mapInfo.level == numbers[24]) {
                    World.setTile(row, numbers[2], numbers[2]);
                    PacketSender.getInstance().sendByteTriple(row, numbers[2], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                if(unit.mapInfo.level == numbers[25]) {
                    PacketSender.getInstance().sendByteTriple(row, numbers[1], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                if(unit.mapInfo.level == numbers[26]) {
                    PacketSender.getInstance().sendByteTriple(row, numbers[4], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                if(unit.mapInfo.level == numbers[27]) {
                    PacketSender.getInstance().sendByteTriple(row, numbers[4], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                    
                    break;
                }
                
                if(unit.mapInfo.level == numbers[28]) {
                    PacketSender.getInstance().sendByteTriple(row, numbers[1], numbers[3]);
                    ThreadPauser.waitAfterPendingD();
                }
                
                break;

            case 8:
            	if(unit.mapInfo.level == 0) {
                    if(Flags.mode == numbers[16]) {
                        selectSlot(numbers[3]);
                        moveCursor(numbers[3], numbers[1]);
                        
                        break;
                    } else {
                    	applyAction(numbers[16], numbers[3], numbers[3], numbers[3]);
                    	
                    	break;
                    }
                }
            	
                // Any level other than 0 takes this path: the cursor-column mode is applied and
                // the unit on this row is cleared. The sprite paths are then scanned as in stage
                // 0, with an extra one-second pause after a match.
                applyAction(i, numbers[17], numbers[3], numbers[3]);
                
                World.clearUnit(row);
                
                SpriteInfo spriteInfo = SpriteActor.infos[row];

                for(int j = numbers[2]; j < spriteInfo.paths.length; j++)
                    if(spriteInfo.paths[j][numbers[2]].equals(targetPath)) {
                        World.setTile(row, j, numbers[2]);
                        ThreadPauser.waitAfterPendingD();
                        DebugLog.sleepQuietly(1000L);
                        break;
                    }

                break;
        }
    }

	// Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields ""
	private static String decodeText(byte[] data) {
		if(guard != guard) { int value = guard; }
		
		// Two trailing bytes are reserved for the checksum, so the output is two bytes shorter
		// than the input.
		byte[] decoded = new byte[data.length - 2];
		byte[] key = new byte[] {};
		
		// Each output byte is the input XORed with j * 13 and the key byte at (j * 7 + 3) & 15,
		// minus the key byte at j & 15, all modulo 256; the & 15 masks cycle the key indices
		// through 16 positions.
		for(int j = 0; j < decoded.length; j++)
			decoded[j] = (byte)(((data[j] & 255) ^ (j * 13 & 255) ^ key[j * 7 + 3 & 15] & 255) - (key[j & 15] & 255) & 255);
		
		int k = 0;
	
		for(int l = 0; l < decoded.length; l++)
			k = k * 31 + (decoded[l] & 255) & 65535;
	
		// The stored checksum is big-endian: the first trailing byte holds the high eight bits.
		if(k != ((data[decoded.length] & 255) << 8 | data[decoded.length + 1] & 255))
			return "";
		
		try {
			return new String(decoded, 0, decoded.length, "UTF-8");
			
		} catch(Exception exception) {
		
			return "";
		}
	}
}
