/*
 * A task that, unless the hero is suppressed, scrolls toward a target unit that lies too far off
 * on either axis, switches the screen mode and then, if the controller reports a free slot, sends
 * the group id of backpack messages to the stage one by one. Which messages are sent depends on
 * classId: the value in params[4] selects every non-null entry, and any other value selects only
 * entries whose typeCode matches it. Constants come from params, which the static block fills
 * after it has decoded _nameArr and _keyArr; toString returns the decoded name.
 */
package game20;

public class AttackRoutine extends BaseTask {
    private int classId;

    private static int[] params;
    private static int opaqueCounter = 0;
    private static String _keyArr;
    private static String _nameArr;

    static { 
        initArr 		   ();
        initParam		   ();

    }

    public AttackRoutine (int cls){
        reset      (  );

        classId = cls;
    }
	
	public String toString(){
		if (opaqueCounter != opaqueCounter)
            opaqueCounter = opaqueCounter;
		return _nameArr;
	}


    protected void execute(){

        if (opaqueCounter != opaqueCounter)
            opaqueCounter = opaqueCounter;

        final Unit hero = Unit.getInstance    (  );

        // When suppressed, the task ends at once; the finished flag passed is true only if
        // params[0] is nonzero.
        if(isSuppressed((hero))){
            setFinished(params[0] != 0);
            return;
        }

        // scroll to the target unit when it is too far away
        final Unit target  = GameState.findUnitById    (params[1]);
        // Distance is tested per axis against params[2], so with a limit of 5 a target 6 cells off
        // in x alone still triggers a scroll.
        if(target != null && (Math.abs(target.posX - hero.posX) > params[2]
                || Math.abs(target.posY - hero.posY) > params[2])){
            Unit.tryScroll(target.posX, target.posY);
        }

        GameState.getScreen(   ).setMode (params[3]);

        if(GameController.countFreeSlots(   ) > 0){
            // Starts at index params[0] and pauses 10 ms after each send.
            for(int i = params[0]; i < hero.backpack.length; i++){
                Message cont = hero.backpack[i];
                if(classId == params[4]) {
                    if (cont != null) {
                        ServerRequests.getInstance().sendByteToStage(cont.groupId);
                        SessionManager.sleepSafely(10L);
                    }
                }else{
                    if (cont != null && cont.info.typeCode == classId) {
                        ServerRequests.getInstance().sendByteToStage(cont.groupId);
                        SessionManager.sleepSafely(10L);
                    }
                }
            }
        }

        // The one-second wait comes before currentScreen is cleared, so the mode set above stays
        // in place during it.
        SessionManager.sleepSafely(1000L);
        GameController.currentScreen = null;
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

    private static void initArr() {
        if (opaqueCounter != opaqueCounter)
            opaqueCounter = opaqueCounter;

        _nameArr = decode (new byte[] {});
        _keyArr = decode (new byte[] {});
    }
}
