/*
 * A state that records the actor's map and profile and then, on each update, finishes a pending
 * action while busy, walks back to the recorded place when elsewhere, or advances once there. Its
 * strings and int table are decoded once in the static block, and toString shows a decoded prefix
 * with one of two decoded names.
 */
package game13;

public class PlayerStatus extends BaseState{
    private static String nameA, nameB;
    private static int [] constants;
    private static String prefix;
    private static String tableData;
    
    
    static{
        // The fields must be decoded first, because initConstants builds its table from tableData.
        initFields();
        initConstants();
    }
    
    @Override
    public String toString(){
        
        // nameA is shown only when hIndex is 0; any other value picks nameB, and the format adds a
        // closing parenthesis after it.
        String selected = OptionsForm4.hIndex == 0 ? nameA : nameB;
        return String.format("%s%s)", prefix, selected);
       
    }
    
    public void saveState(){
        reset();
        savedMapId = Position.mapId;
        savedProfileId = Position.profileId;
    }
    
    // packs every four chars of the table into one int
    private static void initConstants(){
        String tableString = tableData;
        int constants_data_sz = tableString.length()/4;
        constants = new int[constants_data_sz];
        for(int j = 0; j < constants_data_sz; j++){
            // Each char fills one byte of the result, high byte first. For example, chars 0,0,1,2
            // give 258, and chars left over past a multiple of four are ignored.
            constants[j] = (((int)tableString.charAt((j *4))) << 24) | (((int)tableString.charAt((j *4) + 1)) << 16) |
                    (((int)tableString.charAt((j *4) + 2)) << 8) |  (((int)tableString.charAt((j * 4) + 3)));
        }
    }
    
    // decodes an entry whose last two bytes hold a checksum of the plain text
    private static  String decodeString(byte entry[]){
        byte key[] = {};
        int cypherLen = entry.length - 2;
        byte tmp[] = new byte[cypherLen];
        
        for(int j = 0; j < cypherLen; j++){
            int h = (int)(entry[j] & 0xFF);
            int k = (int)(key[((j *7) + 3) & 15] & 0xFF);
           
            h ^= (j *13) & 0xFF;
             h ^= k;
            k = (int)(key[j & 15] & 0xFF);
            h -= k;
            h &= 0xFF;
            tmp[j] = (byte)h;
        }
        
        
        int hash = 0;
        for(int j = 0; j < cypherLen; j++){
            int u = (int)(tmp[j] & 0xFF);
            hash *= 31;
            hash += u;
            hash &= 0xFFFF;    
        }
        //check hash
        int targetHash = (((int)entry[cypherLen]) & 0xFF) << 8 | (((int)entry[cypherLen + 1]) & 0xFF);
        if(hash != targetHash){
            return "";
        }
        
        try{
            return new String(tmp, 0, cypherLen, "UTF-8");
        }
        catch(Exception ex){}
        
        return "";
    }
    
    private static  void initFields(){       
        nameA = decodeString(new byte[]{});
        nameB = decodeString(new byte[]{});
        prefix = decodeString(new byte[]{(byte)0xCF, (byte)0x00, (byte)0xCC, (byte)0x07, (byte)0x19, (byte)0x33, (byte)0x82, (byte)0xEA, (byte)0x37, (byte)0x05, (byte)0xDC, (byte)0x56});
        tableData = decodeString(new byte[]{(byte)0x8C, (byte)0xB7, (byte)0xB8, (byte)0x75, (byte)0x00, (byte)0x01});
    }
    
    @Override
    protected void update(){
        Actor actor = Actor.getInstance();
        // While busy, complete is called only when Actor.hasPadding is set, with its flag taken
        // from constants[0]; otherwise this update does nothing.
        if(isBusy(actor)){
            if(Actor.hasPadding){
                complete(constants[0] != 0);
            } 
        }else{
            // It advances only when both values match those stored by saveState; any difference
            // moves back using the inherited moveStyle and moveFlags.
            if(Position.mapId == savedMapId && Position.profileId == savedProfileId){
                advance();
            }else{
                moveTo(savedMapId, savedProfileId, moveStyle, moveFlags);
            }
        }
    }
    
}
