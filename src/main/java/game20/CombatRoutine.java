/*
 * Drives a task as a state machine over two static flags, engaged and fleeing, which every
 * instance shares; the static block and reset() both set them from params[0] != 0, and execute()
 * chooses its branch by the current pair. With neither flag set, it reaches the configured grid
 * cell, steps onto a fixed unit and sends the name of a listed unit, and on level params[3] it
 * moves the flags on. With only engaged set, it sends the status value spaced by a few seconds;
 * with both set, on level params[1], it targets the first listed unit through activeActor. Level
 * changes and timeouts move the flags back.
 */
package game20;

public final class CombatRoutine extends BaseTask {

    /**
     * Restarted when the flags change on level params[1] or are reset; the last phase waits 59 s
     * after it before acting.
     */
    private long lastHealTime;
    private long lastSpellTime = 0;
    private long lastPushTime;
    /**
     * Keeps name sends in the first phase to one per 5000 ms; it starts at 0, so the first send is
     * not delayed.
     */
    private long lastSearchTime;

    private static int[] params;

    private static String _nameArr;
    private static int opaqueCounter = 0;
	// state flags shared by all instances
	private static boolean engaged;
	private static boolean fleeing;
	/**
	 * Only set when the first phase moves to the second, so the 30 s timeout counts from that
	 * switch.
	 */
	private long retreatStart; // Timestamp for the 30 second timeout
	private static String _keyArr;

    static { 
        initArr 		   ();
        
        initParam		   ();
        
		engaged = params[0] != 0; // Default engaged state
		fleeing = params[0] != 0; // Default fleeing state
	}
	
	public final void reset(){
        if (opaqueCounter != opaqueCounter)
            opaqueCounter = opaqueCounter;
        super.reset      (  );
		engaged = params[0] != 0;		// Reset state flags
		fleeing = params[0] != 0;
	}
	
	protected final void execute(   ){
        if (opaqueCounter != opaqueCounter)
            opaqueCounter = opaqueCounter;
        // While busy, the task ends only when the level differs from params[1]; otherwise the call
        // does nothing.
        if (isBusy()){
			// level changed while busy: finish the task
            if(Level2.currentLevel != params[1]){
				setFinished(params[2] != 0);
				return;
			}
			return;
		} else {

			// First phase: neither flag set
			if(!engaged && !fleeing){
				// Entering level params[3] sets engaged from params[2] and fleeing from params[0],
				// and starts the 30 s timeout of the second phase.
				if (Level2.currentLevel == params[3]) {
					engaged = params[2] != 0;
					fleeing = params[0] != 0;
					
					retreatStart = System.currentTimeMillis(   );
				// at the configured position
				} else if (Level2.currentLevel == SettingsForm3.gridWidth && Level2.profileId == SettingsForm3.gridHeight){
					Unit oppent = GameState.findUnitById   (params[0]);
					
					// move onto the unit first
					 if (oppent == null || Unit.getInstance().posX != oppent.posX
		                || Unit.getInstance().posY != oppent.posY){
						 // A missing unit still costs a one-second sleep and a return, so the loop
						 // below runs only once the hero stands on the unit's exact cell.
						 if(oppent != null)
		                    Unit.tryScroll(oppent.posX,  oppent.posY);
		                SessionManager.sleepSafely(1000L);
		                return;
		            }
					
					// send the name of a listed unit, at most every 5 seconds
					for	(int q = params[0]; q < GameState.unitList.size(); q++) {
						Unit cont = (Unit) GameState.unitList.elementAt(q);
						// Only the first listed unit is sent per call; if 5 s have not passed
						// since lastSearchTime, the loop finds none to send.
						if(SettingsForm3.containsName(cont.label) && System.currentTimeMillis() - lastSearchTime >= 5000){
							ServerRequests.getInstance().sendShortAndStringB((short)params[4], cont.label);
							GameCanvas.clearNoteFlags     (     );
							lastSearchTime = System.currentTimeMillis();	
							return;
						}
					}
					
					
				// Otherwise, move toward the configured position
				}else if(Level2.currentLevel != params[1] && Level2.currentLevel != params[5] && Level2.currentLevel != params[6]){
	                navigate(SettingsForm3.gridWidth, SettingsForm3.gridHeight, params[7], params[7]);
	            }else {
	                SessionManager.sleepSafely(1000L);
	                finishStep();
	            }
					  
				
	    // Second phase: only engaged is set
            }else if(engaged && !fleeing){
            	
            	if (Level2.currentLevel == params[1]) {
                    engaged = params[2] != 0;
                    fleeing = params[2] != 0;
                    
                    lastHealTime = System.currentTimeMillis();
                }else if (Level2.currentLevel == params[3]) {
                    Unit oppent = GameState.findUnitById(params[0]);
                    // Scrolling toward the unit also restarts lastSpellTime, so the status is sent
                    // no sooner than 3 s after the hero arrives.
                    if (oppent == null || Unit.getInstance().posX != oppent.posX
                            || Unit.getInstance().posY != oppent.posY) {
                        if (oppent != null) {
                            Unit.tryScroll(oppent.posX, oppent.posY);
                        }
                        SessionManager.sleepSafely(1000L);
                        lastSpellTime = System.currentTimeMillis();
                    } else if (System.currentTimeMillis() - lastSpellTime >= 3000) {
                        // Sends the status value as text under code params[8], then sleeps 3 s
                        // before restarting lastSpellTime, so the next send comes at least 6 s
                        // after this one.
                        ServerRequests.getInstance().sendShortAndStringB((short) params[8], String.valueOf(SettingsForm3.statusValue));
                        GameCanvas.clearNoteFlags();
                        SessionManager.sleepSafely(3000L);
                        lastSpellTime = System.currentTimeMillis();
                    }
                }else{
                	// give up after 30 seconds
    				if (System.currentTimeMillis() - retreatStart > 30000) {
    					engaged = params[0] != 0;
                        fleeing = params[0] != 0;   
                    }
                }

            }else{
            	// Last phase: both flags set
                    if(engaged && fleeing){
	            	        	
	            	// Leaving level params[1] sets the flags back to their start values, restarts
	            	// lastHealTime and pauses 2 s.
	            	if (Level2.currentLevel != params[1]) {
	                    engaged = params[0] != 0;
	                    fleeing = params[0] != 0;   
	                    lastHealTime = System.currentTimeMillis();
	                    
	                    SessionManager.sleepSafely(2000L);
	                 }else{
	                	 	// wait at least 59 seconds
	                    	if(System.currentTimeMillis() - lastHealTime  < 59000) return;
			
	                        // first unit whose name is listed
	                        Unit oppent = null;
	                        for	(int q = params[0]; q < GameState.unitList.size(); q++) {
	    						Unit cont = (Unit) GameState.unitList.elementAt(q);
	                            if(SettingsForm3.containsName(cont.label)){
	                                oppent = cont;
	                                break;
	    						}
	                        }
	
	                        // none found: reset the flags after 5 minutes
	                        if(oppent == null){
	                             // The 300 s timeout counts from lastHealTime, so the 59 s wait
	                             // above is part of it.
	                             if (System.currentTimeMillis() - lastHealTime > 300000) {
			                        engaged = params[0] != 0;
			                        fleeing = params[0] != 0;
			                        
			                        lastHealTime = System.currentTimeMillis();
			                        SessionManager.sleepSafely(2000L);
			                     }
	                            return;
	                        }else if(activeActor == null || oppent.health2 <= 0){
	                            return;
	                        }else {
	                            
	                            Actor2 slot = activeActor;
	                            Unit hero = Unit.getInstance(   );
	
	                            // When the actor kind's canAct equals params[4], only the room
	                            // short and the player state are sent, with no target selection.
	                            if(slot.kind.canAct == params[4]){
	                                ServerRequests.getInstance( ).sendShortToRoom      (slot.kind.frameTime);
	                                ServerRequests.getInstance( ).sendPlayerState      (     );

	                            }else{
	                                // move toward the target when it is out of range
	                                if ((slot.kind.canAct == params[2] || slot.kind.canAct == params[8])
	                                        && ((GameMath.abs(hero.posX - oppent.posX) > + slot.baseHeight+params[9] || GameMath.abs(hero.posY - oppent.posY) > slot.baseWidth+params[9]))
	                                        && System.currentTimeMillis() - lastPushTime > 1500) {
	
	                                    // The range check pads baseHeight on x and baseWidth on y
	                                    // by params[9]; with baseHeight 2 and params[9] 1, a
	                                    // target 4 cells off in x is out of range, and chasing is
	                                    // limited to once per 1.5 s.
	                                    chase   (oppent, 50L);
	                                    lastPushTime = System.currentTimeMillis();
	                                }

	                                // Both vectors are emptied before each send, so selectedUnits
	                                // goes out empty and targetList holds only the chosen unit.
	                                selectedUnits.removeAllElements();
	                                targetList.removeAllElements   (     );
	
	                                targetList.addElement(oppent);
	                                ServerRequests.getInstance( ).sendShortToRoom      (slot.kind.frameTime);
	                                ServerRequests.getInstance( ).sendSelection        (selectedUnits, targetList, params[4]);
	                            }
	
	                            // Once flashDuration plus 50 ms has passed since startTime, the
	                            // actor's timer restarts, flashing is set from params[2], and the
	                            // hero is reset from the unit slot indexed by frameTime unless
	                            // dirtyFlag2 is set.
	                            if (System.currentTimeMillis() - slot.startTime >= slot.flashDuration + 50) {
	                                slot.startTime = System.currentTimeMillis();
	                                slot.flashing  = params[2] != 0;
	
	                                if (!GameController.dirtyFlag2) {
	                                    hero.reset(GameState.unitSlots[slot.kind.frameTime], params[0]);
	                                }
	                            }

	                            lastTick = System.currentTimeMillis();
	                            return;
	                        }
        	    }
            }
        }
        }
	}

    /**
     * Reads _keyArr, so it must follow initArr; for example, chars 0, 0, 1, 44 give 300, and with
     * 10 chars params gets 2 entries and the last two chars go unused.
     */
    private static void initParam() {
        if (opaqueCounter != opaqueCounter)
            opaqueCounter = opaqueCounter;

        final String _src = _keyArr;
        final int    _len = _src.length (  )/4;

        params = new int[_len];

        // every four chars form one int, high byte first
        for(int i = 0; i < _len; i++)
            params[i] = _src.charAt(i*4)<<24 | _src.charAt(i*4+1)<<16 |
                    _src.charAt(i*4+2)<<8|_src.charAt(i*4+3);
    }

    // xor-decodes the data; the last two bytes hold a 16-bit checksum of the result
    private static String decode (byte[] d){
        if (opaqueCounter != opaqueCounter)
            opaqueCounter = opaqueCounter;

        final byte[] _b = d;
        final int    _l = _b.length-2;
        final byte[] _n = new byte[_l];
        final byte[] _p = new byte[] {};
        for (int i = 0; i < _l; i++) {
            _n[i] = (byte)((((_b[i]&0xFF)^((i*13)&0xFF)^(_p[(i*7+3)&0x0f]&0xFF))-(_p[i&0x0f]&0xFF))&0xFF);
        }
        // The checksum starts at 0 and, for each byte, multiplies by 31, adds the byte and keeps
        // 16 bits; for decoded bytes 0x41, 0x42 it is 65*31+66 = 2081, so the two trailing bytes
        // must be 0x08 and 0x21.
        int _c = 0;
        for (int i = 0; i < _l; i++) {
            _c = ((_c*31)+(_n[i]&0xFF))&0xFFFF;
        }
        if (_c != (((_b[_l]&0xFF)<<8)|(_b[_l+1]&0xFF))) {
            return "";
        }
        try {
            return new String(_n,0,_l,"UTF-8");
        }
        catch (Exception _x) {
            return "";
        }
    }

    private static void initArr() {
        if (opaqueCounter != opaqueCounter)
            opaqueCounter = opaqueCounter;

        _nameArr = decode (new byte[] {});

        final byte[] _n = new byte[48];
        _n[0] = (byte)0x0D;
        _n[1] = (byte)0x87;
        _n[2] = (byte)0xFD;
        _n[3] = (byte)0xC7;
        _n[4] = (byte)0x8C;
        _n[5] = (byte)0xF6;
        _n[6] = (byte)0xA0;
        _n[7] = (byte)0xE4;
        _n[8] = (byte)0x13;
        _n[9] = (byte)0xC2;
        _n[10] = (byte)0x58;
        _n[11] = (byte)0x18;
        _n[12] = (byte)0x80;
        _n[13] = (byte)0x5F;
        _n[14] = (byte)0x19;
        _n[15] = (byte)0xB9;
        _n[16] = (byte)0xDD;
        _n[17] = (byte)0x57;
        _n[18] = (byte)0x0D;
        _n[19] = (byte)0x15;
        _n[20] = (byte)0xBC;
        _n[21] = (byte)0xA6;
        _n[22] = (byte)0xF0;
        _n[23] = (byte)0x21;
        _n[24] = (byte)0xC0;
        _n[25] = (byte)0xF2;
        _n[26] = (byte)0x88;
        _n[27] = (byte)0xC9;
        _n[28] = (byte)0x32;
        _n[29] = (byte)0x14;
        _n[30] = (byte)0xE4;
        _n[31] = (byte)0xB8;
        _n[32] = (byte)0xEE;
        _n[33] = (byte)0xE4;
        _n[34] = (byte)0x18;
        _n[35] = (byte)0x66;
        _n[36] = (byte)0xAF;
        _n[37] = (byte)0x95;
        _n[38] = (byte)0x00;
        _n[39] = (byte)0xB3;
        _n[40] = (byte)0x73;
        _n[41] = (byte)0x9D;
        _n[42] = (byte)0xF8;
        _n[43] = (byte)0xB9;
        _n[44] = (byte)0x20;
        _n[45] = (byte)0x9D;
        _n[46] = (byte)0x2F;
        _n[47] = (byte)0xE5;

        _keyArr = decode (_n);
    }

    public final String toString(   ){
        if (opaqueCounter != opaqueCounter)
            opaqueCounter = opaqueCounter;
        return _nameArr;
    }
}
