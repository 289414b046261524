/*
 * Runs the same kind of phase machine as the combat task, over its own static engaged and fleeing
 * flags, which all instances share. With neither flag set, it reaches the configured grid cell,
 * triggers a GameState advance and waits on ThreadSignal, then sends any pendingCount to the
 * player; level params[4] moves the flags on. With only engaged set, it sends the status value
 * spaced by a few seconds on level params[4], and a change to level params[2] or a 30 s timeout
 * moves the flags again. reset() restores the flags, pendingCount, active and waiting from params.
 */
package game20;

public final class RouteRoutine extends BaseTask {

	private long lastActionTime = 0; // Time of the last action

    private static int[] params;
	
	private static String _keyArr;
	private static String _nameArr;
	// state flags shared by all instances
	private static boolean engaged;
	private static boolean fleeing;
	private long stateStartTime; // Timestamp for timeout tracking
	/**
	 * When above zero at the configured cell, it is sent and then set back to params[1]; reset()
	 * also sets it to params[1].
	 */
	public int pendingCount = 0;

	

	public boolean active = false;
	private static int opaqueCounter = 0;
    /**
     * Once ThreadSignal.waitH reports true, this is set from params[3], which stops further
     * advanceTo calls until reset() sets it from params[0].
     */
    private boolean waiting;

    static { 
        initArr 		   ();
        
        initParam		   ();
        
		engaged = params[0] != 0; // Default engaged state
		fleeing    = params[0] != 0; // Default fleeing state
	}

	public final void reset(){
        if (opaqueCounter != opaqueCounter)
            opaqueCounter = opaqueCounter;

        super.reset      (  );
		engaged = params[0] != 0;		// Reset state flags
		fleeing    = params[0] != 0;
		pendingCount  = params[1];
		active   = params[0] != 0;
		waiting = params[0] != 0;
	}

	protected final void execute(   ){
        if (opaqueCounter != opaqueCounter)
            opaqueCounter = opaqueCounter;

        // While busy, a level other than params[2] ends the task; otherwise the call returns
        // without doing any work.
        if (isBusy()){

			if(Level2.currentLevel != params[2]){
				setFinished(params[3] != 0);
				return;
			}else if(SettingsForm3.flagA){
				if(active){
				}
				return;
			}
		}else{

			// First phase: neither flag set
			if(!engaged && !fleeing){
                if(Level2.currentLevel == params[4]){
                    engaged = params[3] != 0;
                    fleeing = params[0] != 0;
                    stateStartTime = System.currentTimeMillis(   );
				// at the configured position
				} else if ((Level2.currentLevel == SettingsForm3.gridWidth) && (Level2.profileId == SettingsForm3.gridHeight)){

                    if(!waiting) {
                        GameState.advanceTo(params[7], params[3], params[0]);
                        boolean glow = ThreadSignal.waitH();
                        if (glow) {
                            waiting = params[3] != 0;
                            SessionManager.sleepSafely(1000L);
                        }
                    }
                        // This check runs whether or not waiting was set, so a pending count is
                        // also sent on the call that just advanced.
                        if (pendingCount > 0) {
                            ServerRequests.getInstance().sendIntToPlayer(pendingCount);
                            pendingCount = params[1];
                            return;
                        }

				// Otherwise, move toward the configured position
			}else if(Level2.currentLevel != params[2] && Level2.currentLevel != params[5] && Level2.currentLevel != params[6]){
                    navigate(SettingsForm3.gridWidth, SettingsForm3.gridHeight, params[1], params[1]);
                }else {
                    SessionManager.sleepSafely(1000L);
                    finishStep();
                }


	    // Second phase: only engaged is set
            }else if(engaged && !fleeing) {


                // On level params[2], both flags are set from params[3] and no timestamp is
                // restarted, unlike the first transition.
                if (Level2.currentLevel == params[2]) {
                    engaged = params[3] != 0;
                    fleeing = params[3] != 0;

                } else if (Level2.currentLevel == params[4]) {
                    Unit player_unit = GameState.findUnitById(params[0]);
                    if (player_unit == null || Unit.getInstance().posX != player_unit.posX
                            || Unit.getInstance().posY != player_unit.posY) {
                        if (player_unit != null) {
                            Unit.tryScroll(player_unit.posX, player_unit.posY);
                        }
                        SessionManager.sleepSafely(1000L);
                        lastActionTime = System.currentTimeMillis();
                    }else if (System.currentTimeMillis() - lastActionTime < 2000) {
                        return;
                    } else {
                        ServerRequests.getInstance().sendShortAndStringB((short) params[8], String.valueOf(SettingsForm3.statusValue));
                        GameCanvas.clearNoteFlags();
                        SessionManager.sleepSafely(3000L);
                        lastActionTime = System.currentTimeMillis();
                    }

                } else {
					// after 30 seconds give up and reset
					if (System.currentTimeMillis() - stateStartTime > 30000) {
						engaged = params[0] != 0;
						fleeing = params[0] != 0;
					}
				}
				
	    // Last phase: both flags set
			}else if(engaged && fleeing){
				// With both flags set, nothing is done on level params[2]; leaving it sets the
				// flags from params[0] and pauses one second.
				if (Level2.currentLevel != params[2]) {
					engaged = params[0] != 0;
					fleeing = params[0] != 0;
					SessionManager.sleepSafely(1000L);
				}
			}
        }
	
	}
	

	
	
	
	public final String toString(   ){
        if (opaqueCounter != opaqueCounter)
            opaqueCounter = opaqueCounter;

        return _nameArr;
	}

    /**
     * Reads _keyArr, so it must follow initArr; a 12-char key yields 3 ints, and 1 to 3 trailing
     * chars beyond a multiple of four are ignored.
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
        final byte[] _p = new byte[16]; // decoding key
        for (int i = 0; i < _l; i++) {
            _n[i] = (byte)((((_b[i]&0xFF)^((i*13)&0xFF)^(_p[(i*7+3)&0x0f]&0xFF))-(_p[i&0x0f]&0xFF))&0xFF);
        }
        // The rolling checksum keeps 16 bits, c = c*31 + byte masked with 0xFFFF, and is compared
        // with the two trailing bytes read high byte first; a mismatch or a failed UTF-8
        // conversion yields an empty string.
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
        _keyArr = decode (new byte[] {});
    }
}
