/*
 * Builds and sends the client's outgoing network messages: each public send method creates a
 * PacketBuffer, writes a fixed sequence of bytes, shorts, ints, UTF strings or unit fields, hands
 * it to the shared NetworkConnection and usually closes it. Message ids, sub-commands, thresholds
 * and category codes all come from the intConstants table. The static initializer fills that table
 * by first decoding the string fields and then unpacking intConstantsData, and that order must be
 * complete before any send runs. Three private factories start packets whose first payload byte is
 * a sub-command under one of three family ids, while other methods put their payload directly
 * under a single id. Callers reach everything through the lazily created singleton from
 * getInstance, and most send methods swallow failures instead of reporting them.
 */
package game19;

import java.io.IOException;

public final class PacketSender {
   /**
    * Created by getInstance on its first call and reused afterwards, so every send method runs on
    * this one object.
    */
   private static PacketSender instance;
   /**
    * Captured once when the instance is constructed, so every send goes through the
    * NetworkConnection singleton that existed at the first getInstance call.
    */
   private NetworkConnection connection = NetworkConnection.getInstance();
   /**
    * Together with lastY, holds the last point that trySendPoint wrote. Both are assigned before
    * the send call, so they change even when the send then throws.
    */
   private int lastX;
   private int lastY;
   // obfuscated strings XOR encoded at runtime
   private static String packetTagA;
   private static String packetTagB;
   private static String packetTagC;
   /**
    * Name of the system property whose value sendPacketType3 writes. When System.getProperty
    * returns null, propertyDefault is written in its place.
    */
   private static String propertyKey;
   private static String propertyDefault;
   /**
    * Text that buildClientInfo puts before the connected flag. The two separators below go between
    * that flag, the connecting flag and the server index.
    */
   private static String sysInfoPrefix;
   private static String sysInfoSeparatorA;
   private static String sysInfoSeparatorB;
   /**
    * Returned by buildClientInfo instead of the status text when reading the connection throws
    * anything.
    */
   private static String errorFallback;
   /**
    * Log prefix for sendLoginDetails. logSeparator goes between that method's first and third
    * argument in the same log line.
    */
   private static String logPrefixA;
   private static String logSeparator;
   /**
    * Key passed to RMS.readString by sendLoginDetails. The stored string becomes the sixth UTF
    * field of the login packet.
    */
   private static String rmsKey;
   /**
    * Log prefix for sendLoggedText. emptyLogMessage is logged as well when that method receives
    * null or empty text.
    */
   private static String logPrefixB;
   private static String emptyLogMessage;
   // additional obfuscated strings
   private static String intConstantsData;
   /**
    * Shared table of every numeric value the senders use: message ids, sub-commands, thresholds
    * and category codes, each at a fixed position. One position can play several roles. For
    * example, index 21 is a message id in sendTextPacket21 and an item type in sendBytePacket20,
    * so changing one entry changes every use of it.
    */
   private static int[] intConstants;
   /**
    * An int never differs from itself, so the opening comparison against this field in each method
    * is always false and never returns early.
    */
   private static int opaqueFlag;

   static {
      // Must run first: initIntConstants reads intConstantsData, which only this call assigns, and
      // every send reads intConstants.
      initStringFields();
      // Because both steps run in the static initializer, no method of the class can execute
      // before the table is ready.
      initIntConstants();
   }

   public final void sendByteB15(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         // The (byte) cast keeps only the low 8 bits of the table entry, so an entry of 300 would
         // become 44; the same narrowing applies to every id in this class. This is family-B
         // sub-command 15. sendByteShortC15 uses the same index under family C, and the family id
         // keeps the two messages apart.
         packet = newPacketB((byte)intConstants[15]);
         // writeByte also keeps only the low 8 bits of value, so 256 goes out as 0 and -1 goes out
         // as 0xFF.
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         // Runs whether the writes and the send succeeded or threw. The catch above drops every
         // exception, so a failed send leaves no trace for the caller.
         packet.close();
      }

   }

   /**
    * Builds a one-line status string from the connection's connected flag, connecting flag and
    * server index. sendLoginDetails and sendLoggedText use it to tag their log lines.
    */
   private static String buildClientInfo() {
      if(opaqueFlag != opaqueFlag) return null;
      try {
         return new StringBuilder(sysInfoPrefix).append(NetworkConnection.getInstance().connected).append(sysInfoSeparatorA).append(NetworkConnection.getInstance().connecting).append(sysInfoSeparatorB).append(NetworkConnection.getInstance().serverIndex).toString();
      } catch (Throwable e) {
         // Catching Throwable means the logging callers always get a string back, even when the
         // connection singleton cannot be read.
         return errorFallback;
      }
   }

   public final void sendIntC105(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[105]);
         // writeInt sends the full 32-bit value, high byte first, so 258 goes out as 00 00 01 02.
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteC32(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[32]);
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyB66() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         // Nothing follows the sub-command byte that newPacketB already wrote, so the family id
         // and the sub-command alone identify this message.
         packet = newPacketB((byte)intConstants[66]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntPacket43(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         // Single-id message: unlike packets from the newPacket factories, no sub-command byte
         // comes first, so the int is the first payload field.
         packet = new PacketBuffer((byte)intConstants[43]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntPacket42(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[42]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyB64() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[64]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTextPacket92(String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[92]);
         // writeUTF emits a two-byte length followed by the encoded text. Text whose encoding
         // exceeds 65535 bytes, or a null text, makes it throw; the exception is swallowed here
         // and nothing is sent.
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendBytePacket57(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[57]);
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteShort(byte first, short second) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         // Uses the same family-B sub-command as sendByteWithPrefixB132. Here the caller's first
         // byte takes the place of the fixed prefix byte that method writes.
         packet = newPacketB((byte)intConstants[132]);
         packet.getDataOut().writeByte(first);
         // The short is written with writeByte, so only its low 8 bits are sent: 300 arrives as
         // 44.
         packet.getDataOut().writeByte(second);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendBytePacket20(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[20]);
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

      // Runs after the packet is closed and outside the try, so an index outside equippedItems
      // throws to the caller. When the equipped item in that slot has the template type held at
      // intConstants[21], the world is refreshed and the info bar is cleared.
      if (Unit.getInstance().equippedItems[value] != null && Unit.getInstance().equippedItems[value].template.type == intConstants[21]) {
         World.getInstance().refresh();
         InfoBar.setMessage("");
      }
   }

   public final void sendBooleanCmd(boolean flag) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[80]);
         // writeBoolean emits one byte: 1 for true, 0 for false.
         packet.getDataOut().writeBoolean(flag);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendLevelB120() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[120]);
         // The current level is read when the message is sent and narrowed to one byte.
         packet.getDataOut().writeByte(World.currentLevel);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntB32(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         // Index 32 also appears under family C in sendByteC32, with a one-byte payload instead of
         // an int. The same number therefore names a different message in each family.
         packet = newPacketB((byte)intConstants[32]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyB102() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[102]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntPacket69(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[69]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyB99() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[99]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteShortC15(int first, int second) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[15]);
         packet.getDataOut().writeByte(first);
         // Writes one byte and then a two-byte short, giving three payload bytes after the
         // sub-command.
         packet.getDataOut().writeShort(second);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendShortCmd(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[137]);
         // Shares message id 137 with sendShortCmd2. The leading byte tells the two apart:
         // intConstants[51] here, intConstants[10] there. The short follows that byte.
         packet.getDataOut().writeByte(intConstants[51]);
         packet.getDataOut().writeShort(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntB110(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[110]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendBytePairPacket27(int first, int second) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[27]);
         packet.getDataOut().writeByte(first);
         packet.getDataOut().writeByte(second);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyC79() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[79]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendThreeStrings(String first, String second, String third) {
      if(opaqueFlag != opaqueFlag) return;

      try {
         // Shares message id 6 with sendTextAndShort, which writes one string and a short rather
         // than three strings. The layout under this id therefore depends on which method sent it.
         PacketBuffer packet = new PacketBuffer((byte)intConstants[6]);
         packet.getDataOut().writeUTF(first);
         packet.getDataOut().writeUTF(second);
         packet.getDataOut().writeUTF(third);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
      }

   }

   public final void sendEmptyPacket46() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[46]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyPacket59() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[59]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTextAndShort(short value, String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[6]);
         // The text goes before the short, even though the parameters are declared in the other
         // order.
         packet.getDataOut().writeUTF(text);
         packet.getDataOut().writeShort(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTextWithData(String text, byte[] data, byte flag) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[94]);
         packet.getDataOut().writeUTF(text);
         // The byte count goes ahead of the raw bytes so that the end of the data, and the start
         // of the flag byte, can be located. A null data array throws here, before anything is
         // sent.
         packet.getDataOut().writeInt(data.length);
         packet.getDataOut().write(data);
         // write(int) emits the low 8 bits of flag as a single byte, the same as writeByte.
         packet.getDataOut().write(flag);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyB101() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[101]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTextB75(String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[75]);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTwoStrings(String first, String second) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[93]);
         packet.getDataOut().writeUTF(first);
         packet.getDataOut().writeUTF(second);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntPacket41(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[41]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIndexList(SyncVector units) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[84]);
         // The element count has to fit in one byte, so lists longer than 255 entries would
         // announce a wrapped count while the loop still writes every element.
         packet.getDataOut().writeByte(units.size());

         for(int i = intConstants[4]; i < units.size(); ++i) {
            // Every element must be a Unit. Anything else makes the cast throw, and the whole
            // message is dropped.
            Unit unit = (Unit)units.elementAt(i);
            // Each unit adds one four-byte int, taken from its delay field.
            packet.getDataOut().writeInt(unit.delay);
         }

         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteWithPrefixB132(byte value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[132]);
         // A fixed prefix byte, intConstants[50], comes before the caller's byte. sendByteShort
         // builds the same three-byte layout but lets the caller choose the first byte.
         packet.getDataOut().writeByte(intConstants[50]);
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntPacket119(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[119]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyB105() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[105]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntPacket72(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[72]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntB98(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[98]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteC75(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[75]);
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTextB107(String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[107]);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendUnitsWithFlag(Entity2 unit, Entity2[] units, boolean flag) {
      if(opaqueFlag != opaqueFlag) return;
      // The dialog selection is cleared before anything is written, so it stays cleared even if
      // building or sending the message then fails.
      GameCanvas.dialogScreen.clearSelection();
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[38]);
         packet.getDataOut().writeBoolean(flag);
         // The lead unit's defense byte goes first, followed by the defense byte of each non-null
         // array entry. No count is written, so the number of entries shows only in the payload
         // length. A null lead unit throws, and nothing is sent.
         packet.getDataOut().writeByte(unit.defense);
         for (int i = intConstants[4]; i < units.length; i++) {
            // Null entries are skipped rather than written as placeholders, so [a, null, b] adds
            // two bytes after the lead unit.
            if (units[i] != null) {
               packet.getDataOut().writeByte(units[i].defense);
            }
         }
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyC82() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[82]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteC77(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[77]);
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendBytePacket83(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[83]);
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntC106(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[106]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyB116() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[116]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   // starts a packet of this family carrying the given sub-command byte
   private static PacketBuffer newPacketA(byte command) {
      if(opaqueFlag != opaqueFlag) return null;
      // Family-A id from intConstants[0]. Only sendPacketType3, sendLoginDetails and sendString
      // build packets through this factory.
      PacketBuffer packet = new PacketBuffer((byte)intConstants[0]);
      packetTagA.concat(String.valueOf(command));

      try {
         // The sub-command becomes the first payload byte, ahead of anything the caller writes. If
         // the write throws an IOException, the packet is still returned.
         packet.getDataOut().writeByte(command);
      } catch (IOException e) {
      }

      return packet;
   }

   public final void sendEmptyPacket58() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[58]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntPacket71(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[71]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyB109() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[109]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendBytePacket18(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[18]);
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyC33() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[33]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntPacket67(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[67]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendPacketType3() {
      if(opaqueFlag != opaqueFlag) return;
      try {
         // The field order is the message layout: save version and scale as bytes, sound flag,
         // width, height, first-run flag, touch flag, property text, then fixed fields around the
         // language byte. Reordering or inserting a write changes what every later field means to
         // the reader.
         PacketBuffer packet = newPacketA((byte)intConstants[3]);
         packet.getDataOut().writeByte(GameMidlet.saveVersion);
         packet.getDataOut().writeByte(ScaledGraphics.scale);
         packet.getDataOut().writeBoolean(GameCanvas.soundOff);
         packet.getDataOut().writeInt(GameCanvas.screenWidth);
         packet.getDataOut().writeInt(GameCanvas.screenHeight);
         packet.getDataOut().writeBoolean(TextInputField.firstRun);
         packet.getDataOut().writeBoolean(GameCanvas.hasTouch);
         // A missing property returns null, which writeUTF cannot take, so propertyDefault is
         // written instead.
         String property = System.getProperty(propertyKey);
         packet.getDataOut().writeUTF(property != null ? property : propertyDefault);
         // This position and the two int positions around the language byte carry fixed values
         // from the table. Only StringTable.language varies among them.
         packet.getDataOut().writeByte(intConstants[4]);
         packet.getDataOut().writeInt(intConstants[4]);
         packet.getDataOut().writeByte(StringTable.language);
         packet.getDataOut().writeInt(intConstants[4]);
         // A literal one-character string ends the message.
         packet.getDataOut().writeUTF("0");
         // Only IOException is caught here, so a runtime exception from a write or from the send
         // reaches the caller.
         this.connection.send(packet);
         packet.close();
      } catch (IOException e) {
      }

   }

   public final void sendEmptyPacket47() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[47]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTwoStringsPacket91(String first, String second) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[91]);
         packet.getDataOut().writeUTF(first);
         packet.getDataOut().writeUTF(second);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntPacket118(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[118]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendShortPacket28(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[28]);
         // writeShort keeps only the low 16 bits of value, so 65536 goes out as 0 and 70000 goes
         // out as 4464.
         packet.getDataOut().writeShort(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyC25() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[25]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendShortB12(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[12]);
         packet.getDataOut().writeShort(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntB35(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[35]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyPacket48() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[48]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   private boolean trySendPoint(int x, int y) {
      if(opaqueFlag != opaqueFlag) return false;
      // When an enemy is nearby, nothing is sent and the method returns intConstants[4] != 0. This
      // is the same result the exception path returns.
      if(Unit.isEnemyNearby()) {
         return intConstants[4] != 0;
      }

      try {
         PacketBuffer packet = new PacketBuffer((byte)intConstants[10]);
         // Writes x and then y as shorts. Coordinates outside -32768..32767 keep only their low 16
         // bits.
         packet.getDataOut().writeShort(x);
         packet.getDataOut().writeShort(y);
         this.lastX = x;
         this.lastY = y;
         this.connection.send(packet);
         packet.close();
         // Success returns intConstants[10] != 0, while the enemy and exception paths return
         // intConstants[4] != 0. Callers can tell the outcomes apart only through those two table
         // entries.
         return intConstants[10] != 0;
      } catch (Exception e) {
         return intConstants[4] != 0;
      }
   }

   public final void sendEmptyB7() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[7]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendBytePacket44(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[44]);
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   private static String decodeString(byte[] encoded) {
      if(opaqueFlag != opaqueFlag) return null;
      // The last two input bytes are not text; they carry a 16-bit checksum, so only the first n
      // bytes are decoded. An input shorter than two bytes makes n negative, and the array
      // allocation throws.
      int n = encoded.length - 2;
      byte[] decoded = new byte[n];
      byte[] key = {};
      for (int i = 0; i < n; i++) {
         // Each input byte is XORed with the low 8 bits of i*13 and with the key byte at (i*7+3)
         // mod 16. The key byte at i mod 16 is then subtracted, all in unsigned 8-bit arithmetic.
         // For i=2, the position mask is 26 and the key positions are 1 and 2.
         decoded[i] = (byte)((((encoded[i] & 0xFF) ^ (i * 0x0D & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
      }

      int checksum = 0;
      for (int i = 0; i < n; i++) {
         // Rolling hash that multiplies by 31, adds the next byte and keeps 16 bits. For decoded
         // bytes 0x41 and 0x42 it goes 65, then 65*31+66 = 2081, which is 0x0821.
         checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
      }

      // The stored checksum is big-endian: trailing bytes 0x08 and 0x21 give 0x0821, which would
      // match the example above.
      int stored = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
      // A mismatch returns the empty string instead of throwing, so bad input quietly becomes ""
      // in the field it was decoded for.
      if (checksum != stored) return "";
      try {
         return new String(decoded, 0, n, "UTF-8");
      } catch (Exception e) {
         // A failed UTF-8 conversion also ends in the empty string.
         return "";
      }
   }

   public final void sendTextPacket87(String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[87]);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntAndUnits(int value, Entity2[] units) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[49]);
         packet.getDataOut().writeInt(value);
         // A first pass counts the non-null entries so that the count can go before the list. For
         // [a, null, b], the message carries a count of 2 followed by the defense bytes of a and
         // b.
         int count = intConstants[4];
         for (int i = intConstants[4]; i < units.length; i++) {
            if (units[i] != null) {
               count++;
            }
         }
         // The count goes out as one byte, so more than 255 non-null entries would wrap it.
         packet.getDataOut().writeByte(count);
         for (int i = intConstants[4]; i < units.length; i++) {
            if (units[i] != null) {
               packet.getDataOut().writeByte(units[i].defense);
            }
         }
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntBytePacket14(int first, int second) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[14]);
         packet.getDataOut().writeInt(first);
         packet.getDataOut().writeByte(second);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendSlotsAndUnits(SyncVector slots, SyncVector units, int mode) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;
      // A mode of 0 skips everything, and no message is sent.
      if (mode != 0) {
         try {
            // Chooses one of three layouts. If both lists are non-empty, the mode picks id 50 or
            // 52 and the message carries slot positions, then unit delays. Slots alone use id 54,
            // units alone use id 55, and two empty lists send nothing.
            if (slots.size() > 0 && units.size() > 0) {
               // If mode matches neither intConstants[10] nor intConstants[51], packet stays null.
               // The next write then throws, the catch swallows it, and nothing is sent.
               if (mode == intConstants[10]) {
                  packet = new PacketBuffer((byte)intConstants[50]);
               } else if (mode == intConstants[51]) {
                  packet = new PacketBuffer((byte)intConstants[52]);
               }
               // Only the slot list gets a count byte; no count precedes the unit ints that
               // follow.
               packet.getDataOut().writeByte(slots.size());
               for (int i = intConstants[4]; i < slots.size(); i++) {
                  ItemSlot slot = (ItemSlot)slots.elementAt(i);
                  packet.getDataOut().writeByte(slot.position);
               }
               for (int i = intConstants[4]; i < units.size(); i++) {
                  Unit unit = (Unit)units.elementAt(i);
                  if (unit != null) {
                     packet.getDataOut().writeInt(unit.delay);
                  } else {
                     // A null unit still takes a four-byte slot, filled with intConstants[53], so
                     // the ints stay aligned with the list positions.
                     packet.getDataOut().writeInt(intConstants[53]);
                  }
               }
            } else if (slots.size() > 0) {
               // Neither this branch nor the units-only branch writes a count byte.
               packet = new PacketBuffer((byte)intConstants[54]);
               for (int i = intConstants[4]; i < slots.size(); i++) {
                  ItemSlot slot = (ItemSlot)slots.elementAt(i);
                  packet.getDataOut().writeByte(slot.position);
               }
            } else if (units.size() > 0) {
               packet = new PacketBuffer((byte)intConstants[55]);
               for (int i = intConstants[4]; i < units.size(); i++) {
                  Unit unit = (Unit)units.elementAt(i);
                  // Unlike the combined branch, this branch has no null check, so a null unit
                  // throws and the catch drops the whole message.
                  packet.getDataOut().writeInt(unit.delay);
               }
            }
            // This check covers the case where both lists are empty and packet is still null.
            if (packet != null) {
               this.connection.send(packet);
            }
         } catch (Exception e) {
         }
      }
   }

   public final void sendByteIntCmd(int value, int amount) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[22]);
         packet.getDataOut().writeByte(value);
         // The int written is the larger of amount and intConstants[10]. An amount at or below
         // that entry is replaced by the entry itself, and a larger amount is sent unchanged.
         if(amount > intConstants[10]) {
            packet.getDataOut().writeInt(amount);
         } else {
            packet.getDataOut().writeInt(intConstants[10]);
         }

         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         if (packet != null) {
            packet.close();
         }
      }

   }

   // starts a packet of this family carrying the given sub-command byte
   private static PacketBuffer newPacketB(byte command) {
      if(opaqueFlag != opaqueFlag) return null;
      // Family-B id from intConstants[1]. sendTextWithTwoBytes and sendLoggedText write this same
      // layout by hand instead of calling the factory.
      PacketBuffer packet = new PacketBuffer((byte)intConstants[1]);
      packetTagB.concat(String.valueOf(command));

      try {
         packet.getDataOut().writeByte(command);
      } catch (IOException e) {
      }

      return packet;
   }

   public final void sendIntC73(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[73]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendShortCmd2(short value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[137]);
         packet.getDataOut().writeByte(intConstants[10]);
         packet.getDataOut().writeShort(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendLevelTextB104(String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[104]);
         // The level byte comes before the text, and both come after the sub-command.
         packet.getDataOut().writeByte(World.currentLevel);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTripleByteCmd(int first, int second, int third) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[60]);
         packet.getDataOut().writeByte(first);
         packet.getDataOut().writeByte(second);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteC96(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[96]);
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTextB96(String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[96]);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTextPacket89(String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[89]);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendLoginDetails(String first, String second, String third) {
      if(opaqueFlag != opaqueFlag) return;
      // The client-details packet from sendPacketType3 is sent unconditionally first, so it
      // reaches the connection ahead of the login packet.
      getInstance().sendPacketType3();
      // The log line contains first, third and the connection status from buildClientInfo; second
      // is not logged.
      DebugLog.log(new StringBuilder(logPrefixA).append(first).append(logSeparator).append(third).append("\" ").append(buildClientInfo()).toString());
      try {
         PacketBuffer packet = newPacketA((byte)intConstants[5]);
         packet.getDataOut().writeUTF(first);
         packet.getDataOut().writeUTF(second);
         packet.getDataOut().writeUTF(third);
         // Two empty strings fill fixed positions between the caller's strings and the stored
         // record string.
         packet.getDataOut().writeUTF("");
         packet.getDataOut().writeUTF("");
         // If readString returns null, writeUTF throws a NullPointerException. The IOException
         // handler does not catch it, so it reaches the caller after the details packet has
         // already been sent.
         packet.getDataOut().writeUTF(RMS.readString(rmsKey));
         // loadFailed is narrowed to one byte and is the last field of the message.
         packet.getDataOut().writeByte(GameMidlet.loadFailed);
         this.connection.send(packet);
         packet.close();
      } catch (IOException e) {
      }

   }

   public final void sendByteTextStringPacket(byte value, String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[131]);
         packet.getDataOut().writeByte(value);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyB73() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[73]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendShortPacket129(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[129]);
         packet.getDataOut().writeShort(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTextByteB108(String text, int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[108]);
         packet.getDataOut().writeUTF(text);
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendCurrentState() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[78]);
         // The player unit's facing is read when the message is sent and goes out as one byte.
         packet.getDataOut().writeByte(Unit.getInstance().facing);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteC76(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[76]);
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTextWithZero(String text, int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[88]);
         packet.getDataOut().writeUTF(text);
         packet.getDataOut().writeByte(intConstants[4]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyB113() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[113]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendUnitWithMatches(Entity2 unit, Entity2[] units) {
      if(opaqueFlag != opaqueFlag) return;
      GameCanvas.dialogScreen.clearSelection();
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[127]);
         // The lead unit's defense byte comes first, followed only by entries whose template
         // category equals intConstants[128].
         packet.getDataOut().writeByte(unit.defense);
         int count = intConstants[4];
         for (int i = intConstants[4]; i < units.length; i++) {
            if (units[i] != null && units[i].template.category == intConstants[128]) {
               packet.getDataOut().writeByte(units[i].defense);
               // Entries are counted as they are written, so count always equals the number of
               // matching defense bytes in the packet.
               count++;
            }
         }
         // only sent when enough matching units were written
         if (count >= intConstants[39]) {
            this.connection.send(packet);
         } else {
            // With too few matches, the packet built so far is never sent but is still closed in
            // the finally block, and the user sees StringTable.tooFewSelected instead.
            GameCanvas.showMessage(StringTable.tooFewSelected);
         }
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntB115(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[115]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTextC95(String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[95]);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntPairB36(int first, int second) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[36]);
         packet.getDataOut().writeInt(first);
         packet.getDataOut().writeInt(second);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyB100() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[100]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntC35(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[35]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTextB62(String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[62]);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendUnitsPacket136(Entity2[] units) {
      if(opaqueFlag != opaqueFlag) return;
      GameCanvas.dialogScreen.clearSelection();
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[136]);
         for (int i = intConstants[4]; i < units.length; i++) {
            if (units[i] != null) {
               packet.getDataOut().writeByte(units[i].defense);
            }
         }
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendBytePacket19(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[19]);
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntTextB97(String text, int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[97]);
         // The int goes before the text, even though the parameters are declared in the other
         // order.
         packet.getDataOut().writeInt(value);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntPacket70(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[70]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTextB76(String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[76]);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendUnitsPacket37(Entity2[] units) {
      if(opaqueFlag != opaqueFlag) return;
      GameCanvas.dialogScreen.clearSelection();
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[37]);
         for (int i = intConstants[4]; i < units.length; i++) {
            if (units[i] != null) {
               packet.getDataOut().writeByte(units[i].defense);
            }
         }
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTextPacket74(String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[74]);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendSevenStrings(String first, String second, String third, String fourth, String fifth, String sixth, String seventh) {
      if(opaqueFlag != opaqueFlag) return;

      try {
         PacketBuffer packet = new PacketBuffer((byte)intConstants[133]);
         packet.getDataOut().writeUTF(first);
         packet.getDataOut().writeUTF(second);
         packet.getDataOut().writeUTF(third);
         packet.getDataOut().writeUTF(fourth);
         packet.getDataOut().writeUTF(fifth);
         packet.getDataOut().writeUTF(sixth);
         packet.getDataOut().writeUTF(seventh);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
      }

   }

   public final void sendEmptyB63() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[63]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTextPacket21(String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[21]);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendBytePairPacket9(int first, int second) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = new PacketBuffer((byte)intConstants[9]);

      try {
         packet.getDataOut().writeByte(first);
         packet.getDataOut().writeByte(second);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
      }

   }

   public final void sendFilteredUnits(Entity2[] units) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[121]);
         // only the first unit of these two categories is written
         for (int i = intConstants[4]; i < units.length; i++) {
            if (units[i] != null && (units[i].template.category == intConstants[122] || units[i].template.category == intConstants[20])) {
               packet.getDataOut().writeByte(units[i].defense);
               break;
            }
         }
         // Writes every entry of category intConstants[123] or intConstants[124], after the single
         // entry from the first loop. If neither loop finds a match, the message goes out with no
         // payload.
         for (int i = intConstants[4]; i < units.length; i++) {
            if (units[i] != null && (units[i].template.category == intConstants[123] || units[i].template.category == intConstants[124])) {
               packet.getDataOut().writeByte(units[i].defense);
            }
         }
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   // unpacks four chars of the data string into each int
   private static void initIntConstants() {
      if(opaqueFlag != opaqueFlag) return;
      String data = intConstantsData;
      // Integer division drops a trailing partial group: 10 chars give 2 ints, and the last 2
      // chars are ignored.
      int count = data.length() / 4;
      intConstants = new int[count];
      for (int i = 0; i < count; i++) {
         // Each char is shifted into one byte position, high byte first, so chars 0, 0, 1, 2 give
         // (1<<8)|2 = 258. A char above 0xFF would spill into the neighbouring byte's bits, so the
         // data must hold one byte per char.
         intConstants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
      }
   }

   public final void sendShortPacket56(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;
      for (int i = intConstants[4]; i < World.itemList.size(); i++) {
         World.itemList.elementAt(i);
      }

      try {
         packet = new PacketBuffer((byte)intConstants[56]);
         packet.getDataOut().writeShort(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendLevelB106() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[106]);
         packet.getDataOut().writeByte(World.currentLevel);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendModeUnits(byte mode, Entity2 first, Entity2 second, Entity2[] units) {
      if(opaqueFlag != opaqueFlag) return;
      GameCanvas.dialogScreen.clearSelection();
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[134]);
         // The mode byte comes first and decides the rest. Mode 0 adds the first and second units'
         // defense plus every non-null entry, and mode intConstants[10] adds second and the
         // entries. Modes intConstants[51] and intConstants[135] add second alone, and any other
         // mode sends only the mode byte.
         packet.getDataOut().writeByte(mode);
         if (mode == 0) {
            packet.getDataOut().writeByte(first.defense);
            packet.getDataOut().writeByte(second.defense);
            for (int i = intConstants[4]; i < units.length; i = (byte)(i + intConstants[10])) {
               if (units[i] != null) {
                  packet.getDataOut().writeByte(units[i].defense);
               }
            }
         } else if (mode == intConstants[10]) {
            packet.getDataOut().writeByte(second.defense);
            for (int i = intConstants[4]; i < units.length; i = (byte)(i + intConstants[10])) {
               if (units[i] != null) {
                  packet.getDataOut().writeByte(units[i].defense);
               }
            }
         } else if (mode == intConstants[51] || mode == intConstants[135]) {
            packet.getDataOut().writeByte(second.defense);
         }
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyPacket81() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[81]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyB112() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[112]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntPacket45(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[45]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTripleByteIntCmd(byte first, int second, int third, int fourth) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[29]);
         packet.getDataOut().writeByte(first);
         // The three int parameters are each narrowed to one byte, so the payload is always four
         // bytes.
         packet.getDataOut().writeByte(second);
         packet.getDataOut().writeByte(third);
         packet.getDataOut().writeByte(fourth);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendBytePacket16(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[16]);
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendShortPacket30(short value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[30]);
         packet.getDataOut().writeShort(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntC104(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[104]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteIntB82(int first, int second) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[82]);
         packet.getDataOut().writeByte(first);
         packet.getDataOut().writeInt(second);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendThreeBytesB79(int first, int second, int third) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[79]);
         packet.getDataOut().writeByte(first);
         packet.getDataOut().writeByte(second);
         packet.getDataOut().writeByte(third);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntC36(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[36]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendBytePairWithShort(int first, int second, int amount) {
      if(opaqueFlag != opaqueFlag) return;
      // The selection is cleared before the message is built, as in the unit-list senders.
      GameCanvas.dialogScreen.clearSelection();
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[23]);
         packet.getDataOut().writeByte(first);
         packet.getDataOut().writeByte(second);
         // The short is appended only when amount exceeds intConstants[10], so the payload is two
         // bytes for small amounts and four otherwise. Amounts above 32767 keep only their low 16
         // bits.
         if (amount > intConstants[10]) {
            packet.getDataOut().writeShort(amount);
         }
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendUnitsPacket39(Entity2[] units) {
      if(opaqueFlag != opaqueFlag) return;
      GameCanvas.dialogScreen.clearSelection();
      PacketBuffer packet = null;

      try {
         // The value at intConstants[39] also serves as the minimum match count in
         // sendUnitWithMatches, so changing it affects both methods.
         packet = new PacketBuffer((byte)intConstants[39]);
         for (int i = intConstants[4]; i < units.length; i++) {
            if (units[i] != null) {
               packet.getDataOut().writeByte(units[i].defense);
            }
         }
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntC103(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[103]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendJoinedStrings(String first, String second, byte value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;
      // Joins the two strings with one space. A null argument becomes the text "null" through
      // string concatenation instead of throwing. This message shares id 90 with sendTextPacket90,
      // which sends the text without the trailing byte.
      String joined = first + " " + second;

      try {
         packet = new PacketBuffer((byte)intConstants[90]);
         packet.getDataOut().writeUTF(joined);
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendBytePacket17(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[17]);
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final boolean checkPoint(int x, int y) {
      if(opaqueFlag != opaqueFlag) return false;
      // Public entry point for trySendPoint; returns its true or false result unchanged.
      return this.trySendPoint(x, y);
   }

   public final void sendShortByteC12(int first, int second) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[12]);
         packet.getDataOut().writeShort(first);
         packet.getDataOut().writeByte(second);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public static PacketSender getInstance() {
      if(opaqueFlag != opaqueFlag) return null;
      // The object is created on the first call, and later calls return it. Its connection field
      // was fixed at that moment.
      if (instance == null) {
         instance = new PacketSender();
      }

      return instance;
   }

   public final void sendShortTextBytePacket(short value, String text, byte flag) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         // Shares id 31 with sendShortTextPacket; this version appends a trailing flag byte after
         // the text.
         packet = new PacketBuffer((byte)intConstants[31]);
         packet.getDataOut().writeShort(value);
         packet.getDataOut().writeUTF(text);
         packet.getDataOut().writeByte(flag);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntB111(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[111]);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyB65() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[65]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   // starts a packet of this family carrying the given sub-command byte
   private static PacketBuffer newPacketC(byte command) {
      if(opaqueFlag != opaqueFlag) return null;
      // Family-C id from intConstants[2]. Sub-command indices here overlap with family B, for
      // example 15, 35 and 73, so the family id is what keeps those messages apart.
      PacketBuffer packet = new PacketBuffer((byte)intConstants[2]);
      packetTagC.concat(String.valueOf(command));

      try {
         packet.getDataOut().writeByte(command);
      } catch (IOException e) {
      }

      return packet;
   }

   public final void sendString(String text) {
      if(opaqueFlag != opaqueFlag) return;

      try {
         // Family-A sub-command intConstants[7]. Family B uses the same index in sendEmptyB7, and
         // the family id separates the two.
         PacketBuffer packet = newPacketA((byte)intConstants[7]);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
         packet.close();
      } catch (IOException e) {
      }

   }

   public final void sendTextC86(String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[86]);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTextWithTwoBytes(String text, int first, int second) {
      if(opaqueFlag != opaqueFlag) return;
      // Builds the family-B layout by hand, with sub-command intConstants[3], matching what
      // newPacketB would write.
      PacketBuffer packet = new PacketBuffer((byte)intConstants[1]);

      try {
         packet.getDataOut().writeByte(intConstants[3]);
         packet.getDataOut().writeUTF(text);
         packet.getDataOut().writeByte(first);
         packet.getDataOut().writeByte(second);
      } catch (Exception e) {
      }

      // The send is outside the try, so it runs even after a failed write and carries whatever
      // bytes were written before the failure.
      this.connection.send(packet);
   }

   private static void initStringFields() {
      if(opaqueFlag != opaqueFlag) return;
      // Each field is decoded once, here. A checksum mismatch leaves that field as the empty
      // string instead of stopping class setup.
      packetTagA = decodeString(new byte[]{});
      packetTagB = decodeString(new byte[]{});
      packetTagC = decodeString(new byte[]{});
      propertyKey = decodeString(new byte[]{});
      propertyDefault = decodeString(new byte[]{});
      sysInfoPrefix = decodeString(new byte[]{});
      sysInfoSeparatorA = decodeString(new byte[]{});
      sysInfoSeparatorB = decodeString(new byte[]{});
      errorFallback = decodeString(new byte[]{});
      logPrefixA = decodeString(new byte[]{});
      logSeparator = decodeString(new byte[]{});
      rmsKey = decodeString(new byte[]{});
      logPrefixB = decodeString(new byte[]{});
      emptyLogMessage = decodeString(new byte[]{});
      // intConstantsData is decoded last, just before the static initializer calls
      // initIntConstants to unpack it.
      intConstantsData = decodeString(new byte[]{});
   }

   public final void sendUnitWithGroup(Entity2 unit, Entity2[] units) {
      if(opaqueFlag != opaqueFlag) return;
      GameCanvas.dialogScreen.clearSelection();
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[125]);
         packet.getDataOut().writeByte(unit.defense);
         for (int i = intConstants[4]; i < units.length; i++) {
            // Accepts three categories: intConstants[123], [124] and [126]. The second loop of
            // sendFilteredUnits accepts only the first two.
            if (units[i] != null && (units[i].template.category == intConstants[123] || units[i].template.category == intConstants[124]
                  || units[i].template.category == intConstants[126])) {
               packet.getDataOut().writeByte(units[i].defense);
            }
         }
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendUnitCmd(Entity2 unit) {
      if(opaqueFlag != opaqueFlag) return;
      // Clears the dialog selection before sending the single defense byte, as the other unit
      // senders do.
      GameCanvas.dialogScreen.clearSelection();
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[40]);
         packet.getDataOut().writeByte(unit.defense);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyC85() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[85]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendBytePairPacket13(int first, int second) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[13]);
         packet.getDataOut().writeByte(first);
         packet.getDataOut().writeByte(second);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyPacket26() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[26]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendShortPacket24(int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[24]);
         packet.getDataOut().writeShort(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTextPacket61(String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[61]);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendUnitIntCmd(Entity2 unit, int value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[117]);
         // Unlike most unit senders, this one leaves the dialog selection untouched. It writes the
         // unit's defense byte and then a full int.
         packet.getDataOut().writeByte(unit.defense);
         packet.getDataOut().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTextPacket90(String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[90]);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyB114() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)intConstants[114]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyPacket8() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = new PacketBuffer((byte)intConstants[8]);
      // There is no try block here, so any exception from the send or the close reaches the
      // caller.
      this.connection.send(packet);
      packet.close();
   }

   public final void sendBytePacket130(short value) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[130]);
         // The short parameter is narrowed to one byte, so only values from -128 to 127 survive
         // unchanged.
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendTextPacket68(String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[68]);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendLoggedText(String text) {
      if(opaqueFlag != opaqueFlag) return;
      // The log line is built before the text is checked. A null text is appended as "null" by the
      // StringBuilder.
      DebugLog.log(new StringBuilder(logPrefixB).append(text).append("\" ").append(buildClientInfo()).toString());
      if (text == null || text.length() == 0) {
         DebugLog.log(emptyLogMessage);
      }
      // Builds the family-B layout by hand, with sub-command intConstants[11].
      PacketBuffer packet = new PacketBuffer((byte)intConstants[1]);

      try {
         packet.getDataOut().writeByte(intConstants[11]);
         // A null text makes writeUTF throw. The exception is swallowed, and because the send is
         // outside the try, the packet still goes out holding only the sub-command byte.
         packet.getDataOut().writeUTF(text);
      } catch (Exception e) {
      }

      this.connection.send(packet);
   }

   public final void sendEmptyC34() {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)intConstants[34]);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendBytePacket138(int value) {
      if(opaqueFlag != opaqueFlag) return;

      try {
         PacketBuffer packet = new PacketBuffer((byte)intConstants[138]);
         // A fixed leading byte, intConstants[4], comes before the caller's byte.
         packet.getDataOut().writeByte(intConstants[4]);
         packet.getDataOut().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
      }

   }

   public final void sendShortTextPacket(short value, String text) {
      if(opaqueFlag != opaqueFlag) return;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)intConstants[31]);
         packet.getDataOut().writeShort(value);
         packet.getDataOut().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

}
