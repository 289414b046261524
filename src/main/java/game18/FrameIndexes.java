package game18;

public final class FrameIndexes {
   int startFrame;
   int endFrame;
   int index;
   private static int[] data;
   private static int opaqueGuard;
   private static String encodedText;

   public FrameIndexes(Creature c) {
      int pose = c.phase;
      if (c.isStateB()) {
         this.startFrame = pickIndexed(Game.stateBStartFrames, pose);
         this.endFrame = pickIndexed(Game.stateBEndFrames, pose);
      } else if (c.isInGroupA()) {
         this.startFrame = pickIndexed(Game.groupAStartFrames, pose);
         this.endFrame = pickIndexed(Game.groupAEndFrames, pose);
      } else if (c.isFlagSet()) {
         this.startFrame = pickIndexed(Game.flagStartFrames, pose);
         this.endFrame = pickIndexed(Game.flagEndFrames, pose);
      } else {
         this.startFrame = data[0];
         this.endFrame = data[0];
      }

      this.index = pickIndexed(Game.phaseIndexes, pose);
   }

   // Reads arr[pose] with pose clamped to the array bounds.
   private static int pickIndexed(int[] arr, int pose) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      if (arr != null && arr.length != 0) {
         if (pose < 0) {
            pose = data[0];
         }

         if (pose >= arr.length) {
            pose = arr.length - data[1];
         }

         return arr[pose];
      } else {
         return data[0];
      }
   }

   // Decodes an obfuscated string; returns an empty string when the checksum does not match.
   private static String decodeString(byte[] data) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      int len = data.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = {};

      for(int i = 0; i < len; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int calc = 0;

      for(int j = 0; j < len; ++j) {
         calc = calc * 31 + (decoded[j] & 255) & '\uffff';
      }

      int checksum = (data[len] & 255) << 8 | data[len + 1] & 255;
      if (calc != checksum) {
         return "";
      } else {
         try {
            return new String(decoded, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      encodedText = decodeString(new byte[]{-55, -89, 119, -19, 100, -60, -128, 15, 0, 1});
   }

   static {
      initStrings();
      initNumbers();
   }

   // Unpacks the constant table: every four chars of the encoded text form one int.
   private static void initNumbers() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      int numberCount = encodedText.length() / 4;
      data = new int[numberCount];

      for(int i = 0; i < numberCount; ++i) {
         data[i] = encodedText.charAt(i * 4) << 24 | encodedText.charAt(i * 4 + 1) << 16 | encodedText.charAt(i * 4 + 2) << 8 | encodedText.charAt(i * 4 + 3);
      }

   }
}
