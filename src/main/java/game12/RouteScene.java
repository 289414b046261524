/*
 * Runs a step action at a recorded spot. resetPosition resets the task and records the unit's
 * current map, profile and position. Each update finishes when the unit is blocked; otherwise it
 * starts an action and sets the step to intConstants[1], or travels back to the recorded map and
 * coordinates when bodyFlag is set and the unit is elsewhere. resolveRoute updates the route only
 * when routing is enabled and the current map has routes, and in either case returns the actor at
 * the unit's position.
 */
package game12;

public class RouteScene extends BotTask {
   private static String displayName;
   private static int[] intConstants;
   private static String packedConstantsSource;
   private static int opaqueGuard;

   @Override
   public final String toString() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      return displayName;
   }

   // every four chars of the source form one big-endian int
   private static void unpackConstants() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      String source = packedConstantsSource;
      intConstants = new int[source.length() / 4];

      for(int i = 0; i < intConstants.length; ++i) {
         intConstants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   @Override
   protected final Actor resolveRoute(Unit bod, int index, int step, Unit other, boolean forward) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // mapRoutes is indexed by the current map id; updateRoute runs only when that map has at
      // least one route.
      if (GameLoop.routingEnabled && GameLoop.mapRoutes[TileMap.currentMapId].size() > 0) {
         this.updateRoute(step, forward);
         // Both branches return the actor at the unit's position; only the route update differs.
         return BotTask.actorAt(bod.posX, bod.posY);
      } else {
         return BotTask.actorAt(bod.posX, bod.posY);
      }
   }

   // the last two bytes hold a checksum of the decoded text
   private static String decodeString(byte[] encoded) {
      if (opaqueGuard != opaqueGuard) {
         int seedOffset = opaqueGuard;
      }

      // The payload is all but the trailing two checksum bytes.
      int payloadLen = encoded.length - 2;
      byte[] decrypted = new byte[payloadLen];
      byte[] key = {};

      int checksum;
      for(int i = 0; i < payloadLen; ++i) {
         checksum = encoded[i] & 255;
         int posMod = i * 13 & 255;
         int kee = key[i * 7 + 3 & 15] & 255;
         int decrypted1 = checksum ^ posMod ^ kee;
         int decrypted2 = decrypted1 - (key[i & 15] & 255) & 255;
         decrypted[i] = (byte)decrypted2;
      }

      checksum = 0;

      for(int i = 0; i < payloadLen; ++i) {
         // 16-bit rolling hash; bytes 1 and 2 give 33.
         checksum = checksum * 31 + (decrypted[i] & 255) & '\uffff';
      }

      int expected = (encoded[payloadLen] & 255) << 8 | encoded[payloadLen + 1] & 255;
      if (checksum != expected) {
         return "";
      }

      try {
         return new String(decrypted, 0, payloadLen, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   @Override
   public final void update() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // While blocked, the task finishes only when Unit.bodyFlag is set.
      if (this.isBlocked(Unit.getInstance())) {
         if (Unit.bodyFlag) {
            this.finish(intConstants[0] != 0);
         }

      } else if (!Unit.bodyFlag || this.targetMapId == TileMap.currentMapId && this.targetProfileId == TileMap.profileId) {
         this.startAction(intConstants[1], this.selectActor(Unit.alignSet, Unit.allowTurn, Unit.anchorUsed));
         this.setStep(intConstants[1]);
      } else {
         // Travel aims at the exact coordinates saved by resetPosition.
         this.travelTo(this.targetMapId, this.targetProfileId, this.targetX, this.targetY);
      }
   }

   public final void resetPosition() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Resetting comes first, then the unit's current location becomes the target.
      super.resetState();
      this.targetMapId = TileMap.currentMapId;
      this.targetProfileId = TileMap.profileId;
      this.targetX = Unit.getInstance().posX;
      this.targetY = Unit.getInstance().posY;
   }

   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      displayName = decodeString(new byte[0]);
      packedConstantsSource = decodeString(new byte[0]);
   }

   static {
      // unpackConstants reads packedConstantsSource, so initStrings must run first.
      initStrings();
      unpackConstants();
   }
}
