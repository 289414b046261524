/*
 * Builds a label from decoded strings and, on each advanceState call, puts the game back in the
 * state and profile captured by reset before calling processSelection. reset has to run before
 * advanceState so that savedState and savedProfile hold captured values.
 */
package game14;

public class StatusReporter extends BaseTask {
   private static String zeroSpeedLabel;
   private static int[] constants;
   private static String labelPrefix;
   private static int opaqueGuard;
   private static String packedConstants;
   private static String otherSpeedLabel;

   static {
      initStrings();
      initConstants();
   }

   @Override
   public String toString() {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // A speedLevel of zero picks one label, and any other value picks the other.
      String label = SettingsForm7.speedLevel == 0?zeroSpeedLabel:otherSpeedLabel;
      // The result is the prefix, then the label, then a closing ")".
      StringBuilder builder = new StringBuilder(labelPrefix);
      builder.append(label);
      builder.append(")");
      return builder.toString();
   }

   public void reset() {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // init runs before the capture so that it cannot overwrite the saved state and profile.
      this.init();
      this.savedState = GameState.stateCode;
      this.savedProfile = GameState.profileId;
   }

   private static void initConstants() {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      String packed = packedConstants;
      int count = packed.length() / 4;
      constants = new int[count];

      // Each constant is packed into four chars, most significant first.
      for(int index = 0; index < count; ++index) {
         // This packs four chars per int, high first, as in StateHandler.
         constants[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
      }

   }

   // Decodes an obfuscated string; returns "" if the trailing two-byte checksum does not match.
   private static String decryptString(byte[] data) {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      byte trailerLength = 2;
      int length = data.length - trailerLength;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      // i is reused as the running checksum
      i = 0;

      for(int j = 0; j < length; ++j) {
         i = i * 31 + (decoded[j] & 255) & '\uffff';
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(i != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // These strings must be decoded before initConstants reads packedConstants.
      zeroSpeedLabel = decryptString(new byte[]{});
      otherSpeedLabel = decryptString(new byte[]{});
      labelPrefix = decryptString(new byte[]{(byte)207, (byte)0, (byte)204, (byte)7, (byte)25, (byte)51, (byte)130, (byte)234, (byte)55, (byte)5, (byte)220, (byte)86});
      packedConstants = decryptString(new byte[]{(byte)140, (byte)183, (byte)184, (byte)117, (byte)0, (byte)1});
   }

   @Override
   protected void advanceState() {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      Unit unit = Unit.getInstance();
      if(isBusy(unit)) {
         // While the unit is busy, the flag is applied only when Unit.releaseOnBusy is set, and
         // nothing else happens.
         if(Unit.releaseOnBusy) {
            applyFlag(constants[0] != 0);
         }

      } else {
         // A mismatch in either the state or the profile restores both through transition and
         // returns, so processSelection runs only on a call where both already match.
         if(GameState.stateCode != this.savedState || GameState.profileId != this.savedProfile) {
            this.transition(this.savedState, this.savedProfile, this.extraA, this.extraB);
            return;
         }

         this.processSelection();
      }
   }
}
