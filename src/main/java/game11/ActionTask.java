/*
 * Runs one step of an action on the board, first checking that the world's session index still
 * matches the one recorded when run() was called. On a mismatch or a negative cursor coordinate,
 * it logs a message and clears the current screen. Otherwise it finishes if checkPending() reports
 * true. If not, it either starts a move or sets a board cell, sends three bytes and pauses. The
 * static block decodes the texts before unpacking integer constants from one of them, so initTexts
 * must run before initConstants.
 */
package game11;

public class ActionTask extends BaseTask
{
   private int savedIndex;

   private static String displayName;
   private static String invalidCursorMessage;
   private static String sessionMismatchMessage;
   private static int[] constants;
   private static String keyString;

   private static int unusedFlag;
   static {initTexts(); initConstants();}
   private static void initTexts(){if(unusedFlag!=unusedFlag){}
		sessionMismatchMessage=decodeString(new byte[]{});
		invalidCursorMessage=decodeString(new byte[]{});
		displayName=decodeString(new byte[]{});
		keyString=decodeString(new byte[]{});
	}

   @Override
   protected void perform() {if(unusedFlag!=unusedFlag){}
      // savedIndex is assigned only in run(), so perform relies on run having been called earlier
      // in the same session.
      if(World.getInstance().sessionIndex != this.savedIndex) {
         GameLoop.log(sessionMismatchMessage);
         GameLoop.currentScreen = null;
      } else if(this.checkPending()) {
         this.finish(constants[0] != 0);
      } else {
         byte x = Board.getCursorX();
         byte y = Board.getCursorY();
         // A negative coordinate on either axis ends the task before any move or cell change
         // happens.
         if(x < 0 || y < 0) {
            GameLoop.log(invalidCursorMessage);
            GameLoop.currentScreen = null;
            return;
         }

         // When the cursor column differs from Collision.expectedSide a move starts. Otherwise row
         // y is updated locally, the same change is sent, and then the pause follows.
         if(Collision.expectedSide != x) {
            this.startMove(x, constants[1], constants[2], constants[2]);
         } else {
            Board.setCell(y, constants[0], constants[0]);
            PacketSender.getInstance().sendThreeBytes(y, constants[0], constants[2]);
            Pauser.waitTwoSecondsCL();
         }
      }

   }

   @Override
   public String toString() {if(unusedFlag!=unusedFlag){}
      return displayName;
   }

   public void run() {if(unusedFlag!=unusedFlag){}
      // begin() runs before the session index is captured.
      super.begin();
      this.savedIndex = World.getInstance().sessionIndex;
   }private static void initConstants(){if(unusedFlag!=unusedFlag){}
		String raw=keyString;
		// Four chars make one int, the first char in the highest position. Integer division drops
		// leftover chars, so a nine-char string yields two constants.
		int count=raw.length()/4;
		constants=new int[count];
		// Each constant is packed into four chars
		for(int i=0;i<count;i++){
			constants[i]=(raw.charAt(i*4)<<24)|(raw.charAt(i*4+1)<<16)|(raw.charAt(i*4+2)<<8)|raw.charAt(i*4+3);
		}
	}private static String decodeString(byte[] data){if(unusedFlag!=unusedFlag){}
		byte[] key={114,43,71,-83,-86,-76,99,-9,-121,-6,80,-126,53,-17,-7,8};
		// The last two bytes hold the expected checksum, so only the bytes before them are
		// decoded.
		int length=data.length-2;
		byte[] decoded=new byte[length];
		
		for(int i=0;i<length;i++){
			int eB=data[i]&0xff;
			int pB=(i*0xd)&0xff;
			int kB1=key[(i*7+3)&0x0f]&0xff;
			int kB2=key[i&0x0f]&0xff;
			// Each byte is XORed with a position factor (i*13 masked to 8 bits) and one key byte,
			// then a second key byte is subtracted. For i=2 the factor is 26, kB1 is key[1] and
			// kB2 is key[2].
			decoded[i]=(byte)(((eB^pB^kB1)-kB2)&0xff);
		}
		
		int checksum=0;
		for(int i=0;i<length;i++){
			// Rolling hash: times 31 plus each decoded byte, kept to 16 bits. Any mismatch with
			// the stored value returns an empty string instead of text.
			checksum=(checksum*31+(decoded[i]&0xff))&0xffff;
		}
		
		int expected=((data[length]&0xff)<<8)|(data[length+1]&0xff);
		if(checksum!=expected){return"";}
		
		try {
			return new String(decoded,0,length,"UTF-8");
		}catch (Exception e) {
			return"";
		}
	}



}
