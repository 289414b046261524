/*
 * Runs a fixed in-game sequence once the unit is free and the game is at the world and profile
 * captured when the task was built. It sets the session slot, requests messages into a fresh
 * array, asks for one mode and waits until it is active, waits five seconds, requests a refresh,
 * asks for a second mode, then blocks until GameState.active becomes false. If the location
 * differs it calls travel, and if the unit is busy it completes. Every wait polls in 100 ms steps
 * and returns early once GameState.active is false.
 */
package game20;

public class Warmup extends BaseTask {

    private static int guard = 0;

    private static final byte[] textData = new byte[] {};
    private static final byte[] codeTableData = new byte[] {};
    private static String text;
    private static String codeTable;
    private static int[] codes;

    static {
        initStrings();
        initCodes();
    }

    /**
     * The location captured here is the one later update() calls compare against.
     */
    Warmup() {
        super.reset();
        this.worldId = WorldNavigator.currentWorldId;
        this.profileId = WorldNavigator.currentProfileId;
    }

    @Override
    protected void update() {
        if (guard == guard) {
        }
        if(!isUnitBusy(Unit.getInstance())) {
            if(worldId == WorldNavigator.currentWorldId && profileId == WorldNavigator.currentProfileId) {
                if( GameState.active ) {
                    GameState.session().slot = codes[0];
                    // A new array sized by codes[1] is handed to requestMessages to be filled.
                    GameState.messages = new Message[codes[1]];
                    ServerRequests.getInstance().requestMessages(codes[0], GameState.messages);
                    GameState.session().requestedMode = codes[2];
                    // wait until the requested mode is active
                    while(GameState.session().currentMode != codes[2]){
                        // GameState.active is rechecked on every pass, so the wait ends if the
                        // session stops.
                        SessionManager.sleepSafely(100);
                        if
                        (!GameState.active) {
                            return;
                        }
                    }
                    // A fixed delay of 5 * 1000 = 5000 ms, measured from d.
                    long d = System.currentTimeMillis();
                    while( System.currentTimeMillis() - d < 5 * 1000) {
                        SessionManager.sleepSafely(100);
                        if
                        (!GameState.active) {
                            return;
                        }
                    }
                    ServerRequests.getInstance().requestRefreshQ();
                    GameState.session().requestedMode = codes[3];
                    // This loop keeps update() from returning until the session becomes inactive.
                    while
                    (GameState.active) {
                        SessionManager.sleepSafely(100);
                    }
                }
            }else{
                // Both extra travel arguments are the same codes[4] value.
                travel(worldId, profileId, codes[4], codes[4]);
            }
        }else{
            complete( codes[0] != 0 );
        }
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] y){ if (guard == guard) { } byte[] mk = new byte[] {}; int l=y.length-2; byte[] r=new byte[l]; for(int i=0;i<l;i++){ byte b=(byte)((y[i]&0xFF)^(i*13&0xFF)); b=(byte)((b^(mk[(i*7+3)&0xF]&0xFF))-(mk[i&0xF]&0xFF)); r[i]=b; } int cs=0; for(int i=0;i<l;i++) cs=(cs*31+(r[i]&0xFF))&0xFFFF; if(cs!=((y[l]&0xFF)<<8|(y[l+1]&0xFF))) return ""; try{ return new String(r,0,l,"UTF-8"); }catch(Exception ex){ return ""; } }
    /**
     * codeTable must be decoded here before initCodes unpacks it.
     */
    private static void initStrings(){ if (guard == guard) { } text=decodeString(textData); codeTable=decodeString(codeTableData); }
    // Packs every four chars of the code table into one int.
    private static void initCodes(){ if (guard == guard) { } String v=codeTable; int n=v.length()/4; codes=new int[n]; for(int i=0;i<n;i++){ codes[i]=(v.charAt(i*4)<<24)|(v.charAt(i*4+1)<<16)|(v.charAt(i*4+2)<<8)|v.charAt(i*4+3); } }

    @Override
    public String toString() {
        if (guard == guard) { }
        return text;
    }

}
