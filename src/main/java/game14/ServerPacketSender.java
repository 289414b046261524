/*
 * Builds and queues the messages the client sends to the server. Each public method creates a
 * PacketBuffer from an entry of numberTable, writes its arguments through the buffer's DataOutput
 * in a fixed order, passes it to the shared NetworkClient with enqueue, and in most methods then
 * closes it. The private factories newPacketA, newPacketB and newPacketC return buffers that
 * already hold a leading command byte, so several messages can share one buffer kind and be told
 * apart by that byte. The static initializer must run initStrings before initNumbers, because the
 * number table is unpacked from a string that initStrings produces, and every method reads that
 * table. The class is reached as a singleton through getInstance, and most methods swallow their
 * exceptions, so a caller gets no sign that a send failed.
 */
package game14;

import java.io.IOException;

public final class ServerPacketSender {
   /**
    * Each text field from here down is filled once by initStrings through decodeString. A field
    * whose checksum does not match holds the empty string instead of raising an error, so nothing
    * fails at class load because of bad text.
    */
   private static String packetPrefixA;
   private static String osInfoKey;
   private static String defaultSystemProperty;
   private static String chatPrefix;
   private static String clientInfoMiddle;
   private static String emptyChatText;
   private static String clientInfoSeparator2;
   private static String packetPrefixB;
   private static String clientInfoPrefix;
   private static String numberData;
   private static String clientInfoSeparator1;
   private static String systemPropertyKey;
   private static String unknownInfoText;
   // Never assigned; only read by the no-op checks at the top of each method.
   private static int opaqueZero;
   /**
    * Label text for buffers made by newPacketC, set by initStrings like the other prefixes.
    */
   private static String packetPrefixC;
   /**
    * Packet kinds, command bytes and constants used by every method, unpacked by initNumbers from
    * numberData. Any call made before the static initializer finishes would find this array null.
    */
   private static int[] numberTable;
   /**
    * Set together with lastX by sendPosition to the coordinates it last queued. A call that
    * returns early because a unit is targeted leaves both fields unchanged.
    */
   private int lastY;
   /**
    * Captured once when the singleton is built. Every send in this class goes through this
    * object's enqueue.
    */
   private NetworkClient connection = NetworkClient.getInstance();
   /**
    * Created lazily by getInstance; later calls return this same object.
    */
   private static ServerPacketSender instance;
   private static String chatErrorPrefix;
   /**
    * Written only by sendPosition, paired with lastY.
    */
   private int lastX;

   /**
    * Uses newPacketB with table entry 15. sendBytePairShort uses the same entry through
    * newPacketC, so the same index under another factory gives a different message.
    */
   public final void sendByteTarget(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[15]);
         // writeByte keeps only the low 8 bits of the int, so 300 goes out as 44 and -1 as 0xFF.
         packet.getDataOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         // The finally block closes the buffer whether enqueue ran or a write threw first.
         packet.close();
      }

   }

   /**
    * Puts the connection's connected, stopped and encrypted flags, in that order, between the
    * decoded prefix and separators to form a one-line status for the debug log. It is static, so
    * it asks NetworkClient.getInstance() for each flag instead of using the connection field.
    */
   private static String buildClientInfo() {
      int opaque = opaqueZero & 1;

      try {
         return new StringBuilder(clientInfoPrefix).append(NetworkClient.getInstance().connected).append(clientInfoSeparator1).append(NetworkClient.getInstance().stopped).append(clientInfoSeparator2).append(NetworkClient.getInstance().encrypted).toString();
      } catch (Throwable e) {
         // Any Throwable while reading the flags, including the errors that Exception would not
         // catch, gives the fixed fallback text, so logging callers always get a string back.
         return unknownInfoText;
      }
   }

   /**
    * Writes the int as four big-endian bytes after the newPacketC command byte, so 258 adds 00 00
    * 01 02.
    */
   public final void sendIntTarget(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         // sendEmptyI uses entry 105 with newPacketB; pairing it with newPacketC here gives a
         // separate message.
         packet = newPacketC((byte)numberTable[105]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * One byte after a newPacketC command byte. sendIntC uses entry 32 too, but with newPacketB and
    * a four-byte payload.
    */
   public final void sendByteDirect(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[32]);
         packet.getDataOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Sends only the newPacketB command byte; the command alone carries the request.
    */
   public final void sendEmptyA() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[66]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Built directly from a PacketBuffer with no leading command byte, so the int is the whole
    * payload.
    */
   public final void sendIntA(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[43]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntB(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[42]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyB() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[64]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * DataOutput's writeUTF writes a two-byte length and then modified UTF-8, so "hi" becomes 00 02
    * 68 69. Text longer than 65535 encoded bytes throws, and the catch drops the message.
    */
   public final void sendStringA(String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[92]);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteA(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         // The buffer kind alone marks the message; the byte that follows is the full payload.
         packet = new PacketBuffer((byte)numberTable[57]);
         packet.getDataOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Shares newPacketB entry 132 with sendByteB, which fixes the first byte to a table constant.
    * Here the caller chooses it.
    */
   public final void sendByteShort(byte kind, short value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[132]);
         packet.getDataOutput().writeByte(kind);
         // The short goes through writeByte, so only its low 8 bits are sent: 0x0123 becomes 0x23.
         packet.getDataOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the slot index and afterwards checks the player's unit at that slot. The check runs
    * after the finally block, so it happens even when the send failed.
    */
   public final void sendByteWithRefresh(int slot) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[20]);
         packet.getDataOutput().writeByte(slot);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

      // slot must be a valid index into Unit.getInstance().slots. A bad index throws
      // ArrayIndexOutOfBoundsException here, outside the try, and reaches the caller. An empty
      // slot skips the refresh.
      if (Unit.getInstance().slots[slot] != null && Unit.getInstance().slots[slot].status.kind == numberTable[21]) {
         World.getUiState().refresh();
         // Clears the title only when the slot's status kind matches table entry 21, after the UI
         // state refresh.
         TitleBar.setTitle("");
      }

   }

   /**
    * writeBoolean writes a single byte, 1 for true and 0 for false.
    */
   public final void sendBoolean(boolean flag) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[80]);
         packet.getDataOutput().writeBoolean(flag);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the current World.worldIndex as one byte. sendWorldIndex does the same under newPacketB
    * entry 106; this method uses entry 120.
    */
   public final void sendCursorState() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[120]);
         packet.getDataOutput().writeByte(World.worldIndex);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Same newPacketB entry as the byte-only sendByteDirect would have under newPacketC, but with a
    * four-byte payload.
    */
   public final void sendIntC(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[32]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyC() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[102]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntD(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[69]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyD() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[99]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Payload is one byte followed by a big-endian short, three bytes in all after the newPacketC
    * command byte.
    */
   public final void sendBytePairShort(int first, int second) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[15]);
         packet.getDataOutput().writeByte(first);
         packet.getDataOutput().writeShort(second);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Shares buffer kind 137 with sendShortC. The leading byte, table entry 51 here and entry 10
    * there, tells the two apart ahead of the same two-byte short.
    */
   public final void sendShortFlag(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[137]);
         packet.getDataOutput().writeByte(numberTable[51]);
         packet.getDataOutput().writeShort(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntE(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[110]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Two single bytes, each cut to its low 8 bits, written in argument order.
    */
   public final void sendBytePair(int first, int second) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[27]);
         packet.getDataOutput().writeByte(first);
         packet.getDataOutput().writeByte(second);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyE() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[79]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * With no finally block, close is reached only when every write and the enqueue succeed; on an
    * exception the buffer is left unclosed.
    */
   public final void sendThreeStrings(String first, String second, String third) {
      int opaque = opaqueZero & 1;

      try {
         // Same buffer kind, table entry 6, as sendShortString, which sends one string and a short
         // in its place.
         PacketBuffer packet = new PacketBuffer((byte)numberTable[6]);
         packet.getDataOutput().writeUTF(first);
         packet.getDataOutput().writeUTF(second);
         packet.getDataOutput().writeUTF(third);
         this.connection.enqueue(packet);
         packet.close();
      } catch (Exception e) {
      }

   }

   public final void sendEmptyF() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[46]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyG() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[59]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * The text is written before the short, the reverse of the parameter order, so the receiver
    * reads the length-prefixed string first.
    */
   public final void sendShortString(short value, String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[6]);
         packet.getDataOutput().writeUTF(text);
         packet.getDataOutput().writeShort(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Sends a name, a four-byte length, the raw bytes and one trailing flag byte. The explicit
    * length tells the reader where the data ends and the flag begins.
    */
   public final void sendStringBytes(String name, byte[] data, byte flag) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[94]);
         packet.getDataOutput().writeUTF(name);
         // A null data array throws here, before any bytes of it are written, and the catch drops
         // the message.
         packet.getDataOutput().writeInt(data.length);
         packet.getDataOutput().write(data);
         // write(int) writes only the low 8 bits, like writeByte.
         packet.getDataOutput().write(flag);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyH() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[101]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendStringB(String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[75]);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Two length-prefixed strings in argument order after the newPacketB command byte.
    */
   public final void sendStringPair(String first, String second) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[93]);
         packet.getDataOutput().writeUTF(first);
         packet.getDataOutput().writeUTF(second);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntF(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[41]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Sends a count byte followed by each unit's cooldown as a four-byte int. Every element must be
    * a non-null Unit, or the cast or field read throws and nothing is queued.
    */
   public final void sendObjectList(SyncVector units) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[84]);
         // writeByte keeps the low 8 bits of size(), so a list of 300 units announces 44 while all
         // 300 ints are still written.
         packet.getDataOutput().writeByte(units.size());

         for(int i = numberTable[4]; i < units.size(); ++i) {
            Unit unit = (Unit)units.elementAt(i);
            packet.getDataOutput().writeInt(unit.cooldown);
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Fixes the first byte to table entry 50 and sends the caller's byte second, under the same
    * newPacketB command as sendByteShort.
    */
   public final void sendByteB(byte value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[132]);
         packet.getDataOutput().writeByte(numberTable[50]);
         packet.getDataOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntG(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[119]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyI() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[105]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntH(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[72]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntI(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[98]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteC(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[75]);
         packet.getDataOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendStringC(String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[107]);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Hides the open dialog before building the message, so the dialog closes even if the send then
    * fails. Payload is the flag, the selected pet's maxHunger byte, then the maxHunger byte of
    * each non-null pet in array order.
    */
   public final void sendSlotsWithFlag(Pet selected, Pet[] pets, boolean flag) {
      int opaque = opaqueZero & 1;
      GameView.dialogBuilder.hide();
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[38]);
         packet.getDataOutput().writeBoolean(flag);
         // selected must not be null; if it is, this read throws, the catch drops the message, and
         // the dialog stays hidden.
         packet.getDataOutput().writeByte(selected.maxHunger);

         // No count is written, so the number of entries is implied only by the payload length.
         // Null entries are skipped, not sent as placeholders.
         for(int i = numberTable[4]; i < pets.length; ++i) {
            if (pets[i] != null) {
               packet.getDataOutput().writeByte(pets[i].maxHunger);
            }
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyJ() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[82]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteI(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[77]);
         packet.getDataOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteE(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[83]);
         packet.getDataOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntJ(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[106]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyK() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[116]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Makes a buffer of the kind in table entry 0 and writes command as its first byte, so callers
    * append their fields after it. Used by the handshake-style senders sendClientInfo,
    * sendThreeStringsB and sendStringM.
    */
   private static PacketBuffer newPacketA(byte command) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = new PacketBuffer((byte)numberTable[0]);
      String label = packetPrefixA.concat(String.valueOf(command));

      try {
         // An IOException is ignored and the buffer is still returned, possibly without its
         // command byte.
         packet.getDataOutput().writeByte(command);
      } catch (IOException e) {
      }

      return packet;
   }

   public final void sendEmptyL() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[58]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntK(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[71]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyM() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[109]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteF(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[18]);
         packet.getDataOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyN() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[33]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntL(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[67]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Reports client settings in a fixed field order: sound volume, scale, full-screen flag, screen
    * width and height, intro flag, touch flag, a system property, then fixed fields. Only
    * IOException is caught, so any other exception reaches the caller.
    */
   public final void sendClientInfo() {
      int opaque = opaqueZero & 1;

      try {
         PacketBuffer packet = newPacketA((byte)numberTable[3]);
         // Values above 255 keep only their low 8 bits, as with every writeByte.
         packet.getDataOutput().writeByte(GameMidlet.soundVolume);
         packet.getDataOutput().writeByte(Painter.scale);
         packet.getDataOutput().writeBoolean(GameView.fullScreen);
         packet.getDataOutput().writeInt(GameView.screenWidth);
         packet.getDataOutput().writeInt(GameView.screenHeight);
         packet.getDataOutput().writeBoolean(TextInput.introSeen);
         packet.getDataOutput().writeBoolean(GameView.hasTouch);
         // System.getProperty returns null when the key is not set; the decoded default is sent in
         // its place so writeUTF never gets null.
         String property = System.getProperty(systemPropertyKey);
         packet.getDataOutput().writeUTF(property != null ? property : defaultSystemProperty);
         // From here to the end the fields are fixed: table entry 4 as a byte and as an int, the
         // client type, entry 4 again as an int, and the string "0".
         packet.getDataOutput().writeByte(numberTable[4]);
         packet.getDataOutput().writeInt(numberTable[4]);
         packet.getDataOutput().writeByte(StringConstants.clientType);
         packet.getDataOutput().writeInt(numberTable[4]);
         packet.getDataOutput().writeUTF("0");
         // On success the buffer is closed right after being queued; on an IOException the catch
         // skips the close.
         this.connection.enqueue(packet);
         packet.close();
      } catch (IOException e) {
      }

   }

   public final void sendEmptyO() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[47]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendStringPairB(String first, String second) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[91]);
         packet.getDataOutput().writeUTF(first);
         packet.getDataOutput().writeUTF(second);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntM(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[118]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendShortA(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[28]);
         packet.getDataOutput().writeShort(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyP() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[25]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendShortB(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[12]);
         packet.getDataOutput().writeShort(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntN(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[35]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyQ() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[48]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Queues a two-short position and reports whether it did. While Unit.isAnyTargeted() is true
    * nothing is sent and the result comes from table entry 4.
    */
   private boolean sendPosition(int x, int y) {
      int opaque = opaqueZero & 1;
      if (Unit.isAnyTargeted()) {
         return numberTable[4] != 0;
      } else {
         try {
            PacketBuffer packet = new PacketBuffer((byte)numberTable[10]);
            // Each coordinate is written as a big-endian short, so only values that fit in 16 bits
            // are carried unchanged; 70000 would be sent as 4464.
            packet.getDataOutput().writeShort(x);
            packet.getDataOutput().writeShort(y);
            // The coordinates are recorded before enqueue, so they are updated even if enqueue
            // then throws.
            this.lastX = x;
            this.lastY = y;
            this.connection.enqueue(packet);
            packet.close();
            // On success the result is whether table entry 10 is non-zero; any exception gives the
            // result of entry 4 instead.
            return numberTable[10] != 0;
         } catch (Exception e) {
            return numberTable[4] != 0;
         }
      }
   }

   public final void sendEmptyR() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[7]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteG(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[44]);
         packet.getDataOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Turns an encoded byte array into text. All but the last two bytes are the payload, and the
    * last two hold a big-endian 16-bit checksum of the decoded bytes. It returns the empty string
    * when the checksum does not match or when the bytes are not valid UTF-8.
    */
   private static String decodeString(byte[] data) {
      int opaque = opaqueZero & 1;
      // The payload is everything before the two checksum bytes, so a six-byte input gives four
      // decoded bytes.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         // Each output byte mixes the input byte with its position, times 13, and with key bytes
         // chosen by index; both key indices are masked into the range 0 to 15, and the result is
         // masked back to one unsigned byte.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      // The last two bytes hold a 16-bit checksum of the decoded text.
      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // A 31-based rolling sum kept to 16 bits. For decoded bytes 65 and 66 it runs 0*31+65=65,
         // then 65*31+66=2081, so the stored pair must be 0x08 and 0x21 for the check to pass.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // The two stored bytes are joined high byte first before the comparison.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            // UTF-8 decoding runs only after the checksum matches; a decoding failure also yields
            // the empty string.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public final void sendStringD(String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[87]);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Writes the int, then the number of non-null pets as one byte, then each such pet's maxHunger
    * byte. Two passes over the array are needed because the count must come before the entries.
    */
   public final void sendIntSlots(int value, Pet[] pets) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[49]);
         packet.getDataOutput().writeInt(value);
         // Counting starts from table entry 4, the same value every loop here starts from.
         int count = numberTable[4];

         for(int i = numberTable[4]; i < pets.length; ++i) {
            if (pets[i] != null) {
               ++count;
            }
         }

         // For pets [a, null, b] the count byte is 2 and the two bytes that follow are a's and b's
         // maxHunger.
         packet.getDataOutput().writeByte(count);

         for(int i = numberTable[4]; i < pets.length; ++i) {
            if (pets[i] != null) {
               packet.getDataOutput().writeByte(pets[i].maxHunger);
            }
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * A four-byte int followed by one byte, in argument order.
    */
   public final void sendIntByte(int first, int second) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[14]);
         packet.getDataOutput().writeInt(first);
         packet.getDataOutput().writeByte(second);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Sends creature serials and unit cooldowns, choosing one of four buffer kinds from which lists
    * are non-empty and from mode. When mode is 0, or both lists are empty, nothing is sent.
    */
   public final void sendTwoLists(SyncVector creatures, SyncVector units, int mode) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;
      if (mode != 0) {
         try {
            // With both lists filled, the buffer kind depends on mode: entry 10 picks kind 50 and
            // entry 51 picks kind 52. For any other mode packet stays null, the first write
            // throws, and the catch leaves nothing queued.
            if (creatures.size() > 0 && units.size() > 0) {
               if (mode == numberTable[10]) {
                  packet = new PacketBuffer((byte)numberTable[50]);
               } else if (mode == numberTable[51]) {
                  packet = new PacketBuffer((byte)numberTable[52]);
               }

               // Only the creature count is written. The unit ints follow directly after the
               // serials, so their number is implied by the remaining length.
               packet.getDataOutput().writeByte(creatures.size());

               int i;
               for(i = numberTable[4]; i < creatures.size(); ++i) {
                  Creature creature = (Creature)creatures.elementAt(i);
                  packet.getDataOutput().writeByte(creature.serial);
               }

               // In this branch a null unit still takes a slot: a fixed table value is written in
               // its place, so the entries keep their positions.
               for(i = numberTable[4]; i < units.size(); ++i) {
                  Unit unit;
                  if ((unit = (Unit)units.elementAt(i)) != null) {
                     packet.getDataOutput().writeInt(unit.cooldown);
                  } else {
                     packet.getDataOutput().writeInt(numberTable[53]);
                  }
               }
            } else if (creatures.size() > 0) {
               // With creatures only, the serial bytes are the whole payload and no count is
               // written.
               packet = new PacketBuffer((byte)numberTable[54]);

               for(int i = numberTable[4]; i < creatures.size(); ++i) {
                  Creature creature = (Creature)creatures.elementAt(i);
                  packet.getDataOutput().writeByte(creature.serial);
               }
            } else if (units.size() > 0) {
               // With units only, the cooldown ints are the whole payload, again with no count.
               packet = new PacketBuffer((byte)numberTable[55]);

               for(int i = numberTable[4]; i < units.size(); ++i) {
                  Unit unit = (Unit)units.elementAt(i);
                  packet.getDataOutput().writeInt(unit.cooldown);
               }
            }

            // The null check matters because mode may be non-zero while both lists are empty,
            // leaving no buffer to queue.
            if (packet != null) {
               this.connection.enqueue(packet);
            }
         } catch (Exception e) {
         }

      }
   }

   /**
    * Sends a byte and an int, where the int is at least table entry 10. Values at or below that
    * entry are replaced by it, so only larger values pass through unchanged.
    */
   public final void sendByteInt(int first, int second) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[22]);
         packet.getDataOutput().writeByte(first);
         if (second > numberTable[10]) {
            packet.getDataOutput().writeInt(second);
         } else {
            packet.getDataOutput().writeInt(numberTable[10]);
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         // Only this method checks for a null buffer before closing; the buffer is created as the
         // first step of the try, so it is null only if its constructor failed.
         if (packet != null) {
            packet.close();
         }

      }

   }

   /**
    * Like newPacketA but with the buffer kind in table entry 1. Most subcommand messages in this
    * class come from this factory.
    */
   private static PacketBuffer newPacketB(byte command) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = new PacketBuffer((byte)numberTable[1]);
      String label = packetPrefixB.concat(String.valueOf(command));

      try {
         packet.getDataOutput().writeByte(command);
      } catch (IOException e) {
      }

      return packet;
   }

   public final void sendIntO(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[73]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Same kind and layout as sendShortFlag, with table entry 10 as the leading byte.
    */
   public final void sendShortC(short value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[137]);
         packet.getDataOutput().writeByte(numberTable[10]);
         packet.getDataOutput().writeShort(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendStringE(String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[104]);
         // The world index goes before the text, so the receiver reads one byte and then the
         // length-prefixed string.
         packet.getDataOutput().writeByte(World.worldIndex);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendThreeBytes(int first, int second, int third) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[60]);
         packet.getDataOutput().writeByte(first);
         packet.getDataOutput().writeByte(second);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteH(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[96]);
         packet.getDataOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendStringF(String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[96]);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * A single length-prefixed string under buffer kind 89 with no command byte.
    */
   public final void sendRawText(String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[89]);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Queues a client-info message first, so it reaches the connection ahead of this one. It then
    * logs the request and sends the three strings with extra fields. The log line shows first and
    * third but not second.
    */
   public final void sendThreeStringsB(String first, String second, String third) {
      int opaque = opaqueZero & 1;
      getInstance().sendClientInfo();
      // buildClientInfo is called while building the log text, so connection flag errors become
      // the fallback text and do not stop the send.
      DebugLog.log(new StringBuilder(chatErrorPrefix).append(first).append(clientInfoMiddle).append(third).append("\" ").append(buildClientInfo()).toString());

      try {
         PacketBuffer packet = newPacketA((byte)numberTable[5]);
         packet.getDataOutput().writeUTF(first);
         packet.getDataOutput().writeUTF(second);
         packet.getDataOutput().writeUTF(third);
         // Two empty strings hold fixed places in the layout; each is written as a zero length, 00
         // 00.
         packet.getDataOutput().writeUTF("");
         packet.getDataOutput().writeUTF("");
         // The stored record named by the decoded key is sent as text; writeUTF throws if it is
         // null, and because only IOException is caught, a NullPointerException from that would
         // reach the caller.
         packet.getDataOutput().writeUTF(RMS.readRecord(osInfoKey));
         // One byte of GameMidlet.flags ends the payload.
         packet.getDataOutput().writeByte(GameMidlet.flags);
         this.connection.enqueue(packet);
         packet.close();
      } catch (IOException e) {
      }

   }

   /**
    * One byte followed by a length-prefixed string.
    */
   public final void sendByteString(byte value, String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[131]);
         packet.getDataOutput().writeByte(value);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyS() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[73]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendShortD(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[129]);
         packet.getDataOutput().writeShort(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * The string comes first; the int is then cut to its low 8 bits by writeByte.
    */
   public final void sendStringInt(String text, int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[108]);
         packet.getDataOutput().writeUTF(text);
         packet.getDataOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the facing value of the player's unit as one byte; if Unit.getInstance() fails, the
    * catch drops the message.
    */
   public final void sendMapState() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[78]);
         packet.getDataOutput().writeByte(Unit.getInstance().facing);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteD(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[76]);
         packet.getDataOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendStringIntB(String text, int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[88]);
         packet.getDataOutput().writeUTF(text);
         packet.getDataOutput().writeByte(numberTable[4]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyT() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[113]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the selected pet and every pet whose status type is table entry 128, but only when at
    * least table entry 39 such pets exist; otherwise it shows the "not enough" message and sends
    * nothing.
    */
   public final void sendSlotPair(Pet selected, Pet[] pets) {
      int opaque = opaqueZero & 1;
      GameView.dialogBuilder.hide();
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[127]);
         packet.getDataOutput().writeByte(selected.maxHunger);
         int count = numberTable[4];

         for(int i = numberTable[4]; i < pets.length; ++i) {
            // The bytes are written while counting, so a refused request has already filled the
            // buffer and simply never queues it.
            if (pets[i] != null && pets[i].status.type == numberTable[128]) {
               packet.getDataOutput().writeByte(pets[i].maxHunger);
               ++count;
            }
         }

         if (count < numberTable[39]) {
            GameView.showMessage(StringConstants.notEnoughMessage);
            // Returning inside the try still runs the finally block, so the unsent buffer is
            // closed.
            return;
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntP(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[115]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendStringH(String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[95]);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntPair(int first, int second) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[36]);
         packet.getDataOutput().writeInt(first);
         packet.getDataOutput().writeInt(second);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyU() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[100]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntQ(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[35]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendStringI(String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[62]);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * The maxHunger byte of each non-null pet, in array order, with no selected pet and no count.
    * sendSlotsB and sendSlotsD share this layout under other buffer kinds.
    */
   public final void sendSlotsA(Pet[] pets) {
      int opaque = opaqueZero & 1;
      GameView.dialogBuilder.hide();
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[136]);

         for(int i = numberTable[4]; i < pets.length; ++i) {
            if (pets[i] != null) {
               packet.getDataOutput().writeByte(pets[i].maxHunger);
            }
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteJ(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[19]);
         packet.getDataOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * The int is written before the text, the reverse of the parameter order.
    */
   public final void sendStringIntC(String text, int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[97]);
         packet.getDataOutput().writeInt(value);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntR(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[70]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendStringJ(String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[76]);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendSlotsB(Pet[] pets) {
      int opaque = opaqueZero & 1;
      GameView.dialogBuilder.hide();
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[37]);

         for(int i = numberTable[4]; i < pets.length; ++i) {
            if (pets[i] != null) {
               packet.getDataOutput().writeByte(pets[i].maxHunger);
            }
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendStringK(String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[74]);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Seven length-prefixed strings in argument order. As in sendThreeStrings, close runs only when
    * every write and the enqueue succeed.
    */
   public final void sendSevenStrings(String first, String second, String third, String fourth, String fifth, String sixth, String seventh) {
      int opaque = opaqueZero & 1;

      try {
         PacketBuffer packet = new PacketBuffer((byte)numberTable[133]);
         packet.getDataOutput().writeUTF(first);
         packet.getDataOutput().writeUTF(second);
         packet.getDataOutput().writeUTF(third);
         packet.getDataOutput().writeUTF(fourth);
         packet.getDataOutput().writeUTF(fifth);
         packet.getDataOutput().writeUTF(sixth);
         packet.getDataOutput().writeUTF(seventh);
         this.connection.enqueue(packet);
         packet.close();
      } catch (Exception e) {
      }

   }

   public final void sendEmptyV() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[63]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendStringL(String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[21]);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * The buffer is made before the try, so a constructor failure reaches the caller. Close happens
    * only on the success path.
    */
   public final void sendBytePairC(int first, int second) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = new PacketBuffer((byte)numberTable[9]);

      try {
         packet.getDataOutput().writeByte(first);
         packet.getDataOutput().writeByte(second);
         this.connection.enqueue(packet);
         packet.close();
      } catch (Exception e) {
      }

   }

   /**
    * Sends the maxHunger byte of at most one pet whose status type is table entry 122 or 20, then
    * those of all pets whose type is entry 123 or 124.
    */
   public final void sendSlotsC(Pet[] pets) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[121]);
         int index = numberTable[4];

         // Writes only the first pet of the first two kinds, then every pet of the other two.
         while(true) {
            // The while loop walks index forward until it finds the first qualifying pet. When
            // none exists, index reaches the length and nothing is written for this group.
            if (index < pets.length) {
               if (pets[index] == null || pets[index].status.type != numberTable[122] && pets[index].status.type != numberTable[20]) {
                  ++index;
                  continue;
               }

               packet.getDataOutput().writeByte(pets[index].maxHunger);
            }

            // index is reset for a full second pass, so the first group's search does not limit
            // which pets are found here.
            for(index = numberTable[4]; index < pets.length; ++index) {
               if (pets[index] != null && (pets[index].status.type == numberTable[123] || pets[index].status.type == numberTable[124])) {
                  packet.getDataOutput().writeByte(pets[index].maxHunger);
               }
            }

            // The break after enqueue means the outer while loop runs its body exactly once past
            // the search.
            this.connection.enqueue(packet);
            break;
         }
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Packs each run of four characters from numberData into one int, first character highest. Must
    * run after initStrings, which is why the static block calls it second.
    */
   private static void initNumbers() {
      int opaque = opaqueZero & 1;
      String data = numberData;
      // Integer division drops up to three trailing characters; a 10-character string gives two
      // entries.
      int count = data.length() / 4;
      numberTable = new int[count];

      for(int i = 0; i < count; ++i) {
         numberTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }

   public final void sendShortEvent(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      for(int i = numberTable[4]; i < World.events.size(); ++i) {
         World.events.elementAt(i);
      }

      try {
         packet = new PacketBuffer((byte)numberTable[56]);
         packet.getDataOutput().writeShort(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Uses newPacketB entry 106; sendIntJ uses the same entry through newPacketC for a different
    * message.
    */
   public final void sendWorldIndex() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[106]);
         packet.getDataOutput().writeByte(World.worldIndex);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Hides the dialog, then writes mode and a mode-dependent list of maxHunger bytes. Mode 0 sends
    * first, second and every non-null pet. Table entry 10 sends second and the pets. Entries 51
    * and 135 send second alone. Any other mode sends only the mode byte.
    */
   public final void sendMoveSlots(byte mode, Pet first, Pet second, Pet[] pets) {
      int opaque = opaqueZero & 1;
      GameView.dialogBuilder.hide();
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[134]);
         packet.getDataOutput().writeByte(mode);
         if (mode == 0) {
            // Only mode 0 reads first, so other modes accept a null first.
            packet.getDataOutput().writeByte(first.maxHunger);
            packet.getDataOutput().writeByte(second.maxHunger);

            for(int i = numberTable[4]; i < pets.length; i = (byte)(i + numberTable[10])) {
               if (pets[i] != null) {
                  packet.getDataOutput().writeByte(pets[i].maxHunger);
               }
            }
         } else if (mode == numberTable[10]) {
            // Only second goes ahead of the pet bytes here; first is not sent.
            packet.getDataOutput().writeByte(second.maxHunger);

            for(int i = numberTable[4]; i < pets.length; i = (byte)(i + numberTable[10])) {
               if (pets[i] != null) {
                  packet.getDataOutput().writeByte(pets[i].maxHunger);
               }
            }
         } else if (mode == numberTable[51] || mode == numberTable[135]) {
            // No pet list follows in these two modes, so the message is three bytes: buffer kind,
            // mode and one value.
            packet.getDataOutput().writeByte(second.maxHunger);
         }

         // Queued for every mode, including modes that matched no branch.
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyX() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[81]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyY() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[112]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntS(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[45]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Four single bytes in argument order; the ints are cut to their low 8 bits.
    */
   public final void sendFourBytes(byte first, int second, int third, int fourth) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[29]);
         packet.getDataOutput().writeByte(first);
         packet.getDataOutput().writeByte(second);
         packet.getDataOutput().writeByte(third);
         packet.getDataOutput().writeByte(fourth);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteL(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[16]);
         packet.getDataOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendShortE(short value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[30]);
         packet.getDataOutput().writeShort(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntT(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[104]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * One byte then a four-byte int after the newPacketB command byte; sendEmptyJ uses entry 82
    * through newPacketC.
    */
   public final void sendByteIntB(int first, int second) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[82]);
         packet.getDataOutput().writeByte(first);
         packet.getDataOutput().writeInt(second);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Three single bytes after the newPacketB command byte; sendEmptyE uses entry 79 through
    * newPacketC.
    */
   public final void sendThreeBytesB(int first, int second, int third) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[79]);
         packet.getDataOutput().writeByte(first);
         packet.getDataOutput().writeByte(second);
         packet.getDataOutput().writeByte(third);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntU(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[36]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Hides the dialog, then sends two bytes and, only when third is above table entry 10, a short.
    * The receiver must tell the two lengths apart, since no flag marks whether the short is
    * present.
    */
   public final void sendThreeIntsA(int first, int second, int third) {
      int opaque = opaqueZero & 1;
      GameView.dialogBuilder.hide();
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[23]);
         packet.getDataOutput().writeByte(first);
         packet.getDataOutput().writeByte(second);
         if (third > numberTable[10]) {
            packet.getDataOutput().writeShort(third);
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendSlotsD(Pet[] pets) {
      int opaque = opaqueZero & 1;
      GameView.dialogBuilder.hide();
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[39]);

         for(int i = numberTable[4]; i < pets.length; ++i) {
            if (pets[i] != null) {
               packet.getDataOutput().writeByte(pets[i].maxHunger);
            }
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntV(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[103]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Joins the two strings with one space and sends them as a single length-prefixed string,
    * followed by the flag byte.
    */
   public final void sendStringsByte(String first, String second, byte flag) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;
      // String concatenation turns a null argument into the text "null", so "a" and null become "a
      // null".
      String combined = first + " " + second;

      try {
         packet = new PacketBuffer((byte)numberTable[90]);
         packet.getDataOutput().writeUTF(combined);
         packet.getDataOutput().writeByte(flag);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendByteK(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[17]);
         packet.getDataOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Public entry to sendPosition; it returns the same flag, so a false result may mean the send
    * was skipped or failed.
    */
   public final boolean sendPositionCheck(int x, int y) {
      int opaque = opaqueZero & 1;
      return this.sendPosition(x, y);
   }

   /**
    * The short comes first and then the byte, three bytes in all after the newPacketC command
    * byte.
    */
   public final void sendByteShortB(int first, int second) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[12]);
         packet.getDataOutput().writeShort(first);
         packet.getDataOutput().writeByte(second);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Creates the instance on first call. Its connection field is taken from
    * NetworkClient.getInstance() at that moment.
    */
   public static ServerPacketSender getInstance() {
      int opaque = opaqueZero & 1;
      if (instance == null) {
         instance = new ServerPacketSender();
      }

      return instance;
   }

   /**
    * Same buffer kind, table entry 31, and leading fields as sendStringG, with one extra flag byte
    * at the end.
    */
   public final void sendShortStringByte(short value, String text, byte flag) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[31]);
         packet.getDataOutput().writeShort(value);
         packet.getDataOutput().writeUTF(text);
         packet.getDataOutput().writeByte(flag);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendIntW(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[111]);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyZ() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[65]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Like newPacketB but with the buffer kind in table entry 2.
    */
   private static PacketBuffer newPacketC(byte command) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = new PacketBuffer((byte)numberTable[2]);
      String label = packetPrefixC.concat(String.valueOf(command));

      try {
         packet.getDataOutput().writeByte(command);
      } catch (IOException e) {
      }

      return packet;
   }

   /**
    * Sends one string under the newPacketA command in table entry 7. Only IOException is caught,
    * so other exceptions reach the caller.
    */
   public final void sendStringM(String text) {
      int opaque = opaqueZero & 1;

      try {
         PacketBuffer packet = newPacketA((byte)numberTable[7]);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
         packet.close();
      } catch (IOException e) {
      }

   }

   public final void sendStringN(String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[86]);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Builds by hand the same leading bytes newPacketB would produce, table entry 1 as the kind and
    * entry 3 as the first byte, then adds the text and two bytes.
    */
   public final void sendStringTwoBytes(String text, int first, int second) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = new PacketBuffer((byte)numberTable[1]);

      try {
         packet.getDataOutput().writeByte(numberTable[3]);
         packet.getDataOutput().writeUTF(text);
         packet.getDataOutput().writeByte(first);
         packet.getDataOutput().writeByte(second);
      } catch (Exception e) {
      }

      // enqueue runs after the catch, so a buffer is queued even when one of the writes threw
      // part-way through.
      this.connection.enqueue(packet);
   }

   /**
    * Fills every text field in one pass. numberData is the last one set, and initNumbers reads it,
    * so this method must run first.
    */
   private static void initStrings() {
      int opaque = opaqueZero & 1;
      packetPrefixA = decodeString(new byte[]{});
      packetPrefixB = decodeString(new byte[]{});
      packetPrefixC = decodeString(new byte[]{});
      systemPropertyKey = decodeString(new byte[]{});
      defaultSystemProperty = decodeString(new byte[]{});
      clientInfoPrefix = decodeString(new byte[]{});
      clientInfoSeparator1 = decodeString(new byte[]{});
      clientInfoSeparator2 = decodeString(new byte[]{});
      unknownInfoText = decodeString(new byte[]{});
      chatErrorPrefix = decodeString(new byte[]{});
      clientInfoMiddle = decodeString(new byte[]{});
      osInfoKey = decodeString(new byte[]{});
      chatPrefix = decodeString(new byte[]{});
      emptyChatText = decodeString(new byte[]{});
      numberData = decodeString(new byte[]{});
   }

   /**
    * Hides the dialog, then sends the selected pet's maxHunger byte followed by those of pets
    * whose status type is table entry 123, 124 or 126.
    */
   public final void sendSlotArray(Pet selected, Pet[] pets) {
      int opaque = opaqueZero & 1;
      GameView.dialogBuilder.hide();
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[125]);
         packet.getDataOutput().writeByte(selected.maxHunger);

         for(int i = numberTable[4]; i < pets.length; ++i) {
            // The null check comes first, so empty slots are skipped before their status is read.
            if (pets[i] != null && (pets[i].status.type == numberTable[123] || pets[i].status.type == numberTable[124] || pets[i].status.type == numberTable[126])) {
               packet.getDataOutput().writeByte(pets[i].maxHunger);
            }
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Hides the dialog, then sends the one pet's maxHunger byte; a null pet throws, the catch drops
    * the message, and the dialog stays hidden.
    */
   public final void sendSlot(Pet pet) {
      int opaque = opaqueZero & 1;
      GameView.dialogBuilder.hide();
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[40]);
         packet.getDataOutput().writeByte(pet.maxHunger);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyAA() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[85]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendBytePairD(int first, int second) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[13]);
         packet.getDataOutput().writeByte(first);
         packet.getDataOutput().writeByte(second);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyAB() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[26]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendShortF(int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[24]);
         packet.getDataOutput().writeShort(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendStringO(String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[61]);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * One maxHunger byte followed by a four-byte int.
    */
   public final void sendSlotInt(Pet pet, int value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[117]);
         packet.getDataOutput().writeByte(pet.maxHunger);
         packet.getDataOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendStringP(String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[90]);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendEmptyAC() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketB((byte)numberTable[114]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * No try block, so any exception from construction, enqueue or close reaches the caller.
    */
   public final void sendEmptyAD() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = new PacketBuffer((byte)numberTable[8]);
      this.connection.enqueue(packet);
      packet.close();
   }

   /**
    * The short is written with writeByte, so only its low 8 bits are sent.
    */
   public final void sendShortG(short value) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[130]);
         packet.getDataOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   public final void sendStringQ(String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[68]);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Logs the outgoing chat text with the connection status, logs an extra line when the text is
    * null or empty, and still sends the message in every case.
    */
   public final void sendChatMessage(String message) {
      int opaque = opaqueZero & 1;
      DebugLog.log(new StringBuilder(chatPrefix).append(message).append("\" ").append(buildClientInfo()).toString());
      if (message == null || message.length() == 0) {
         DebugLog.log(emptyChatText);
      }

      // Same kind as newPacketB buffers, with table entry 11 written by hand as the first byte.
      PacketBuffer packet = new PacketBuffer((byte)numberTable[1]);

      try {
         packet.getDataOutput().writeByte(numberTable[11]);
         // writeUTF throws on null text; the catch swallows it, so for null text the queued buffer
         // holds only the leading byte.
         packet.getDataOutput().writeUTF(message);
      } catch (Exception e) {
      }

      // Queued after the catch, so it is sent even when writing the text failed.
      this.connection.enqueue(packet);
   }

   public final void sendEmptyAE() {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = newPacketC((byte)numberTable[34]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Sends table entry 4 as a leading byte and then the caller's byte; the buffer is queued but
    * not closed here.
    */
   public final void sendByteM(int value) {
      int opaque = opaqueZero & 1;

      try {
         PacketBuffer packet = new PacketBuffer((byte)numberTable[138]);
         packet.getDataOutput().writeByte(numberTable[4]);
         packet.getDataOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      }

   }

   /**
    * Short then length-prefixed string; sendShortStringByte uses the same kind and adds a flag
    * byte.
    */
   public final void sendStringG(short value, String text) {
      int opaque = opaqueZero & 1;
      PacketBuffer packet = null;

      try {
         packet = new PacketBuffer((byte)numberTable[31]);
         packet.getDataOutput().writeShort(value);
         packet.getDataOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   static {
      // Must run first: it sets numberData, which the next call unpacks.
      initStrings();
      // After this line numberTable is ready; every send method indexes it, so the class is usable
      // only once this block completes.
      initNumbers();
   }

}
