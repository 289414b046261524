/*
 * A multi-stage state driven by update: it stops itself once isFinished holds, finishes pending
 * actions while the actor is busy, and otherwise either heads to the target map and selects the
 * target slot, or hands the current stage and script step to handleState. handleState maps each
 * actor.stage to a chain of step checks, and each check issues a move, selection, packet or option
 * choice and then returns. Every numeric argument comes from the constants table, which is built
 * at class load from the decoded tableData, and the text compared against item grids is the
 * decoded targetKey.
 */
package game13;

public class TurnHandler extends BaseState{
   
    static{
        // initFields must run before initConstants, which reads tableData. The static fields below
        // have no initializers, so reaching their declarations later in class initialization does
        // not overwrite these assignments.
        initFields();
        initConstants();
    }
    
    public TurnHandler(){
        // Only the inherited state is reset here; the decoded strings and the table are statics
        // shared by every instance and set once per class load.
        super.reset();
    }
    
    private static String targetKey;
    private static String errorMessage; //shown if we are finished
    private static String label; //state label
    private static String tableData;   
    /**
     * Holds one int per four chars of tableData. handleState reads indices up to 28, so every
     * branch needs at least 29 entries.
     */
    private static int [] constants;
    
    @Override
    public String toString(){
        return label;
    }
                                 
    private static  void initFields(){      
        targetKey = decodeString(new byte[]{});
        errorMessage = decodeString(new byte[]{});
        label = decodeString(new byte[]{});
        tableData  = decodeString(new byte[]{});
    }
    
    @Override
    protected void update(){
        Actor actor = Actor.getInstance();
        // This check comes before the busy check, so a finished actor logs errorMessage and sets
        // the engine's current state to null even while busy.
        if(isFinished(actor)){
            GameEngine.logMessage(errorMessage);
            GameEngine.currentState = null;
            return;
        }else
        {
       
            // The target map and slot are read on every call and are passed on to handleState as
            // destMapId and invSrc.
            byte packets = World.targetMap();
            byte slotCount = World.targetSlot();
            // While busy, the call only tries to finish, and whether complete gets true or false
            // comes from the table.
            if(isBusy(actor)){           
                complete((constants[2] != 0));
            }else{
                // Without a script, the actor first walks to the target map. Only once it is there
                // does the code select the slot, send the three-byte packet, clear the sync flag
                // and record constants[3] as savedProfileId.
                if(actor.script == null){
                    if(Position.mapId != packets){
                        moveTo(packets,
                                constants[17],
                                constants[3],
                                constants[3]
                        );
                        
                    }else{
                        World.select(slotCount, constants[2], constants[2]);
                        PacketSender.getInstance().sendTripleByte(slotCount,
                                constants[2],
                                constants[3]
                        );
                        SyncWaiter.resetFlagL();
                        savedProfileId = constants[3];
                    }
                }else{
                    // The tail of a script is its last constants[1] steps. With 10 steps and
                    // constants[1] equal to 2, steps 8 and 9 repeat the no-script handling, and
                    // earlier steps go to handleState.
                    if(actor.script.step >= actor.script.steps.length - constants[1]){
                        if(Position.mapId != packets){
                            moveTo(packets,
                                constants[17],
                                constants[3],
                                constants[3]
                        );
                        
                    }else{
                        World.select(slotCount, constants[2], constants[2]);
                        PacketSender.getInstance().sendTripleByte(slotCount,
                                constants[2],
                                constants[3]
                        );
                        SyncWaiter.resetFlagL();
                        savedProfileId = constants[3];
                    }
                    }else{
                           // This is reached only with a script whose step comes before the tail.
                           handleState(actor, packets, slotCount);
                    }
                }
                
            }
            
        }
    }
    
    // packs every four chars of the table into one int
    private static void initConstants(){
        String tableString = tableData;
        // Integer division drops up to three trailing chars; for example, 9 chars yield 2 entries.
        int constants_data_sz = tableString.length()/4;
        constants = new int[constants_data_sz];
        for(int j = 0; j < constants_data_sz; j++){
            // Chars are placed high byte first, so chars 0,0,1,2 pack to 258. A char of 256 or
            // more would spill into the neighbouring byte positions through the OR.
            constants[j] = (((int)tableString.charAt((j *4))) << 24) | (((int)tableString.charAt((j *4) + 1)) << 16) |
                    (((int)tableString.charAt((j *4) + 2)) << 8) |  (((int)tableString.charAt((j * 4) + 3)));
        }
    }
    
    
    /**
     * Both results are table flags. Stages at or past constants[0] report constants[1] != 0, and
     * earlier stages report constants[2] != 0, so the table alone decides which stages end the
     * state.
     */
    public boolean isFinished(Actor actor){
        if(actor.stage >= constants[0]){
            return constants[1] != 0;
        }else
        {
            return constants[2] != 0;
        }
    }
    
    /**
     * Dispatches on actor.stage, and stage values without a case do nothing. Within a case the
     * step tests run top to bottom, so if two table entries are equal the earlier branch wins, and
     * a step that matches no test reaches break with no action. Most cases read actor.script,
     * which update guarantees is non-null here.
     */
    public void handleState(Actor actor, int destMapId, byte invSrc){
      switch(actor.stage){
          //perform checks for each state
          case 0:{
              // Looks up the item definition for slot invSrc and scans its grid rows from
              // constants[2], comparing the cell in column constants[2] with targetKey. Only the
              // first matching row is selected; with no match, nothing is selected and the sync
              // flag stays as it was.
              ItemInfo info = Pickup.itemDefs[invSrc];
              for(int s = constants[2]; s < info.grid.length;s++){
                  if(info.grid[s][constants[2]].equals(targetKey)){
                      World.select(invSrc, s, constants[2]);
                      SyncWaiter.resetFlagL();
                      return;
                  }
              }
              return;
          }
          case 1:{
              // Step 0 selects the slot before sending its packet; the later steps of this stage
              // send the packet without selecting again.
              if(actor.script.step == 0){
                  World.select(invSrc, constants[2], constants[2]);
                  PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[1],
                                constants[3]
                  );
                  // Every sent action in handleState is followed by resetFlagL before returning,
                  // as here.
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[1]){
                  PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[2],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[4]){
                  PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[1],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[5]){
                  PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[4],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[6]){
                  PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[2],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }
              break;
          }
          case 3:{
              if(actor.script.step == 0){
                 // The pause from sleepQuietly happens inside update, before the selection and the
                 // short packet.
                 SessionManager.sleepQuietly(2000);
                 World.select(constants[6], constants[2], constants[2]);
                 PacketSender.getInstance().sendOptionalShort(constants[0], constants[2], constants[5]);
                 SyncWaiter.resetFlagL();
                 return;
              }else
              if(actor.script.step == constants[1]){
                  // Scans task slots from constants[2] and skips null entries. It uses only the
                  // first task whose definition type equals constants[9], passing its height to
                  // sendItemUse; if none matches, nothing is sent, but the sync flag is still
                  // cleared.
                  for(int t = constants[2] ; t < actor.tasks.length;t++){
                       Task r ;
                       if((r = actor.tasks[t]) != null){
                          if(r.definition.type == constants[9]){
                              PacketSender.getInstance().sendItemUse(r.height);
                              break;
                          }
                       }
                  }
                  SyncWaiter.resetFlagL();
                  return;
              }
              else
              if(actor.script.step == constants[4]){
                  // Option choices need the actor on map constants[9]. When it is elsewhere, this
                  // step only moves there and returns, and this code leaves the step unchanged, so
                  // the same branch is checked again on the next call.
                  if(Position.mapId == constants[9]){
                      // prepare always runs before selectOption, here and in every other option
                      // branch.
                      prepare(constants[3]);
                      selectOption(constants[1], constants[1]);
                      return;
                  }else{
                      moveTo(constants[9],
                                constants[3],
                                constants[3],
                                constants[3]
                        );
                      return;
                  }
              }else
              if(actor.script.step == constants[5]){
                  if(Position.mapId == constants[9]){
                      prepare(constants[3]);
                      selectOption(constants[4], constants[1]);
                      return;
                  }else{
                      moveTo(constants[9],
                                constants[3],
                                constants[3],
                                constants[3]
                        );
                      return;
                  }
              }
              
              
              
              break;
          }
          case 2:{
              if(actor.script.step == 0){
                  for(int s = constants[2] ; s < actor.tasks.length;s++){
                       Task r ;
                       if((r = actor.tasks[s]) != null){
                          // This is the same first-match scan as in stage 3, but for task type
                          // constants[7].
                          if(r.definition.type == constants[7]){
                              PacketSender.getInstance().sendItemUse(r.height);
                              break;
                          }
                       }
                  }
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[1]){
                  // This stage's option is chosen on map constants[8].
                  if(Position.mapId == constants[8]){
                      prepare(constants[3]);
                      selectOption(constants[2], constants[1]);
                      return;
                  }else{
                      moveTo(constants[8],
                                constants[3],
                                constants[3],
                                constants[3]
                        );
                      return;
                  }
              }
              break;
          }
          case 4:{
              if(actor.script.step == 0){
                  if(Position.mapId == constants[10]){
                      prepare(constants[3]);
                      selectOption(constants[3], constants[1]);
                      return;
                  }else{
                      moveTo(constants[10],
                                constants[3],
                                constants[3],
                                constants[3]
                        );
                      return;
                  }
              }else
              if(actor.script.step == constants[1]){
                  if(Position.mapId == constants[10]){
                      // Unlike step 0, this step prepares with constants[11] rather than
                      // constants[3].
                      prepare(constants[11]);
                      selectOption(constants[5], constants[1]);
                      return;
                  }else{
                      moveTo(constants[10],
                                constants[3],
                                constants[3],
                                constants[3]
                        );
                      return;
                  }
              }else
              if(actor.script.step == constants[4]){
                  // The third step checks map constants[9], not constants[10], so this stage uses
                  // two maps.
                  if(Position.mapId == constants[9]){
                      prepare(constants[12]);
                      selectOption(constants[6], constants[1]);
                      return;
                  }else{
                      moveTo(constants[9],
                                constants[3],
                                constants[3],
                                constants[3]
                        );
                      return;
                  }
              }
              break;
          }
          case 5:{
              if(actor.script.step == 0){
                  // Both steps of this stage work on map constants[13]; the second step prepares
                  // with constants[14] and selects option constants[15].
                  if(Position.mapId == constants[13]){
                      prepare(constants[3]);
                      selectOption(constants[5], constants[1]);
                      return;
                  }else{
                      moveTo(constants[13],
                                constants[3],
                                constants[3],
                                constants[3]
                        );
                      return;
                  }
              }else
              if(actor.script.step == constants[1]){
                  if(Position.mapId == constants[13]){
                      prepare(constants[14]);
                      selectOption(constants[15], constants[1]);
                      return;
                  }else{
                      moveTo(constants[13],
                                constants[3],
                                constants[3],
                                constants[3]
                        );
                      return;
                  }
              }
              break;
          }
          case 6:{
              if(actor.script.step == 0){
                  if(Position.mapId == constants[16]){
                      prepare(constants[3]);
                      selectOption(constants[3], constants[1]);
                      return;
                  }else{
                      moveTo(constants[16],
                                constants[3],
                                constants[3],
                                constants[3]
                        );
                      return;
                  }
              }else
              if(actor.script.step == constants[1]){
                  // The later steps of this stage move without a map check and then pause through
                  // sleepQuietly(500) within the same call.
                  moveTo(constants[4],
                                constants[17],
                                constants[3],
                                constants[3]
                        );
                  SessionManager.sleepQuietly(500);
                  return;
              }
              else
              if(actor.script.step == constants[4]){
                  moveTo(constants[18],
                                constants[17],
                                constants[3],
                                constants[3]
                        );
                  SessionManager.sleepQuietly(500);
                  return;
              }else
              if(actor.script.step == constants[5]){
                  moveTo(constants[16],
                                constants[17],
                                constants[3],
                                constants[3]
                        );
                  SessionManager.sleepQuietly(500);
                  return;
              }
              break;
              
          }
          case 7:{
              if(actor.script.step == 0){
                  if(Position.mapId == constants[18]){
                      prepare(constants[3]);
                      selectOption(constants[3], constants[1]);
                      return;
                  }else{
                      moveTo(constants[18],
                                constants[3],
                                constants[3],
                                constants[3]
                        );
                      return;
                  }
              }else
              if(actor.script.step == constants[1]){
                  // The move is issued, and then the slot is selected and the packet sent in the
                  // same call, with no map check.
                  moveTo(destMapId,
                                constants[17],
                                constants[3],
                                constants[3]
                        );
                  World.select(invSrc, constants[2], constants[2]);
                  PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[1],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[4]){
                  // Each remaining step sends one three-byte packet whose second argument is
                  // constants[1], [2] or [4]. Steps constants[20] and constants[24] select the
                  // slot again first.
                  PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[2],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[5]){
                  PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[1],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[6]){
                  PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[1],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[19]){
                  PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[4],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[20]){
                  World.select(invSrc, constants[2], constants[2]);
                  PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[4],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[21]){
                   PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[2],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[22]){
                   PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[4],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[0]){
                   PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[4],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[23]){
                   PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[1],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[24]){
                   World.select(invSrc, constants[2], constants[2]);
                   PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[2],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[25]){
                   PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[1],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[26]){
                   PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[4],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[27]){
                   PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[4],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }else
              if(actor.script.step == constants[28]){
                   PacketSender.getInstance().sendTripleByte(invSrc,
                                constants[1],
                                constants[3]
                  );
                  SyncWaiter.resetFlagL();
                  return;
              }
              

              break;
          }
          case 8:{
              if(actor.script.step == 0){
                  if(Position.mapId == constants[16]){
                      prepare(constants[3]);
                      selectOption(constants[3], constants[1]);
                      return;
                  }else{
                      moveTo(constants[16],
                                constants[3],
                                constants[3],
                                constants[3]
                        );
                      return;
                  }
              }else
              
                  moveTo(destMapId,
                                constants[17],
                                constants[3],
                                constants[3]
                        );
                  // The else above has no braces, so it covers only the moveTo. These lines still
                  // run only for non-zero steps, because both step-0 branches return first.
                  World.open(invSrc);
                  ItemInfo info = Pickup.itemDefs[invSrc];
                  // This is the same targetKey scan as stage 0, run after World.open. A match is
                  // selected, the flag is cleared and a pause is taken before the loop ends.
                  for(int s = constants[2]; s < info.grid.length;s++){
                      if(info.grid[s][constants[2]].equals(targetKey)){
                          World.select(invSrc, s, constants[2]);
                          SyncWaiter.resetFlagL();
                          SessionManager.sleepQuietly(1000);
                          break;
                      }
                  }
              
              break;
          }
      }
    }
    
    // decodes an entry whose last two bytes hold a checksum of the plain text
    private static  String decodeString(byte entry[]){
        byte key[] = {};
        // The last two bytes of entry are the checksum, so only the bytes before them are decoded
        // into tmp.
        int cypherLen = entry.length - 2;
        byte tmp[] = new byte[cypherLen];
        
        for(int j = 0; j < cypherLen; j++){
            // Each byte is XORed with (j*13)&0xFF and with the key byte at ((j*7)+3)&15, then
            // reduced by the key byte at j&15. For j=20 the mask is 260&0xFF=4 and the key indices
            // are 143&15=15 and then 4.
            int h = (int)(entry[j] & 0xFF);
            int k = (int)(key[((j *7) + 3) & 15] & 0xFF);
           
            h ^= (j *13) & 0xFF;
             h ^= k;
            k = (int)(key[j & 15] & 0xFF);
            h -= k;
            // The subtraction can go below zero, and the mask wraps the result back into 0..255
            // before it is stored.
            h &= 0xFF;
            tmp[j] = (byte)h;
        }
        
        
        // A 16-bit rolling hash of the decoded bytes: for bytes 65 then 66, the hash goes 65, then
        // 65*31+66=2081, and each step is masked to 16 bits.
        int hash = 0;
        for(int j = 0; j < cypherLen; j++){
            int u = (int)(tmp[j] & 0xFF);
            hash *= 31;
            hash += u;
            hash &= 0xFFFF;    
        }
        //check hash
        int targetHash = (((int)entry[cypherLen]) & 0xFF) << 8 | (((int)entry[cypherLen + 1]) & 0xFF);
        // On a mismatch, an empty string comes back instead of text.
        if(hash != targetHash){
            return "";
        }
        
        try{
            // A charset failure is caught and also yields an empty string, so callers cannot tell
            // it apart from a checksum mismatch.
            return new String(tmp, 0, cypherLen, "UTF-8");
        }
        catch(Exception ex){}
        
        return "";
    }
    
}
