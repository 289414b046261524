package app.game;

public class ItemUseTask extends TaskBase {
   private static String description;
   private int itemType;
   private static int[] config;
   private static String encodedConfig;
   private static int opaqueFlag;

   static {
      initStrings();
      initConfig();
   }

   public ItemUseTask(int itemType) {
      this.reset();
      this.itemType = itemType;
   }

   @Override
   protected void update() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      if(this.isNearby(Unit.getCurrent())) {
         this.setActive(config[0] != 0);
      } else {
         if(Game.findUnit(config[1]) != null && (Math.abs(Game.findUnit(config[1]).posX - Unit.getCurrent().posX) > config[2] || Math.abs(Game.findUnit(config[1]).posY - Unit.getCurrent().posY) > config[2])) {
            Unit.leader(Game.findUnit(config[1]).posX, Game.findUnit(config[1]).posY);
         }

         Game.getEffects().trigger(config[3]);
         if(GameController.countFreeSlots() > 0) {
            int index = config[0];

            while(index < Unit.getCurrent().bodyClips.length) {
               Task clip = Unit.getCurrent().bodyClips[index];
               if(this.itemType == config[4]) {
                  if(clip != null) {
                     PacketSender.getInstance().sendTypeByte(clip.priority);
                     DebugLog.sleepFor(10L);
                  }
               } else if(clip != null && clip.info.kind == this.itemType) {
                  PacketSender.getInstance().sendTypeByte(clip.priority);
                  DebugLog.sleepFor(10L);
               }

               ++index;
            }
         }

         DebugLog.sleepFor(1000L);
         GameController.currentScreen = null;
      }
   }

   // Decodes an obfuscated string; returns an empty string when the checksum does not match.
   private static String decodeString(byte[] data) {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];
      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & key.length - 1] & 255) - (key[i & key.length - 1] & 255) & 255);
      }

      int checksum;
      for(int i = checksum = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Packs every four characters of the decoded config into one int.
   private static void initConfig() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      String text = encodedConfig;
      int count = text.length() / 4;
      config = new int[count];

      for(int i = 0; i < count; ++i) {
         config[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   @Override
   public String toString() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      return description;
   }

   private static void initStrings() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      byte[] descriptionData = new byte[0];
      description = decodeString(descriptionData);
      byte[] configData = new byte[0];
      encodedConfig = decodeString(configData);
   }
}
