/*
 * Builds outgoing protocol packets from game state and hands each one to the shared Connection.
 * Every packet code, sub-command and several constant fields come from numberPool, an int table
 * that the static initializer unpacks from a decoded string, so initStrings has to run before
 * initNumberPool. A packet either carries its command code directly or goes through systemCommand,
 * gameCommand or extendedCommand, which use pool entries 0, 1 and 2 as the outer code and write
 * the sub-command as the first body byte. Most senders then write their fields, call
 * Connection.send, swallow any exception and release the packet in a finally block; callers reach
 * them through the lazily created getInstance singleton.
 */
package game23;

import java.io.IOException;

public final class PacketSender {
   /**
    * Label placed in front of the client version when describeSession builds its debug suffix.
    */
   private static String versionLabel;
   private static String gameTag;
   /**
    * Text placed between the first and third argument in the sendSystemCommand5 log line.
    */
   private static String systemLogSeparator;
   private static String systemTag;
   /**
    * Table of every numeric constant used by the senders: packet codes, sub-commands, loop starts,
    * thresholds and fixed field values. It is filled once by initNumberPool and only read
    * afterwards, so every index used here must be below its length.
    */
   private static int[] numberPool;
   private static String extendedTag;
   /**
    * First coordinate passed to the most recent sendCommand10 that got past the nearby-enemy
    * check; it is set before the send, so it is kept even if the send then throws.
    */
   private int lastFirst;
   /**
    * Decoded string from which initNumberPool unpacks numberPool, four chars per entry.
    */
   private static String numberPoolSource;
   /**
    * Returned by describeSession when reading the connection details throws.
    */
   private static String sessionFallback;
   /**
    * Key handed to RMS.loadString in sendSystemCommand5; the loaded value travels in that
    * login-style packet.
    */
   private static String storedValueKey;
   private static String userLabel;
   /**
    * Lazily created shared sender, set on the first getInstance call and never cleared.
    */
   private static PacketSender instance;
   private static String sessionLabel;
   /**
    * Captured once when the instance is built, so every send goes through the Connection that
    * existed at that moment.
    */
   private Connection connection = Connection.getInstance();
   /**
    * Prefix of the log line written by sendSystemCommand5 before its packet is built.
    */
   private static String systemLogPrefix;
   /**
    * Second coordinate from the same sendCommand10 call as lastFirst, set under the same
    * conditions.
    */
   private int lastSecond;
   /**
    * Extra log line printed by sendGameCommand11 when its text is null or empty.
    */
   private static String emptyTextLog;
   /**
    * Prefix of the log line written by sendGameCommand11 before it sends.
    */
   private static String textLogPrefix;
   /**
    * System property name read by sendSystemCommand3; platformDefault is sent in its place when
    * the property is absent.
    */
   private static String platformKey;
   private static String platformDefault;

   static {
      // Order matters: initNumberPool reads numberPoolSource, which only exists after initStrings
      // has decoded it.
      initStrings();
      initNumberPool();
   }

   /**
    * Sends a game-header packet for sub-command entry 15 with one body byte. writeByte keeps only
    * the low 8 bits, so a value of 300 goes out as 44.
    */
   public final void sendGameCommand15(int value) {
      Packet packet = null;

      try {
         // The cast keeps the low 8 bits of the pool entry; every sender narrows its code this
         // way, so entries above 127 become negative bytes, with 200 turning into -56.
         packet = gameCommand((byte)numberPool[15]);
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
         // Write or send failures are dropped here; the caller gets no signal that the packet did
         // not go out.
         ;
      } finally {
         // Release runs whether or not the send succeeded, so the packet is handed back after
         // every attempt.
         packet.release();
      }

   }

   // Connection details appended to debug log lines
   private static String describeSession() {
      // Joins the version label, client version, session label, session id, user label and user
      // name read from the current Connection. Any Throwable raised while reading them is turned
      // into sessionFallback, so logging never stops the send that follows.
      try {
         return new StringBuilder(versionLabel).append(Connection.getInstance().clientVersion).append(sessionLabel).append(Connection.getInstance().sessionId).append(userLabel)
               .append(Connection.getInstance().userName).toString();
      } catch (Throwable e) {
         return sessionFallback;
      }
   }

   /**
    * Extended-header packet for sub-command entry 105 whose body is one 4-byte int.
    */
   public final void sendExtendedCommand105(int value) {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[105]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Extended-header packet for sub-command entry 32 with a single byte body holding the low 8
    * bits of value.
    */
   public final void sendExtendedCommand32(int value) {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[32]);
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 66 with no body beyond the header and sub-command
    * byte.
    */
   public final void sendGameCommand66() {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[66]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet: the code from pool entry 43 is the packet code itself and no sub-command byte
    * is written, so the body is just the 4-byte int.
    */
   public final void sendCommand43(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[43]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 42 carrying one int, laid out like sendCommand43 but with a
    * different code.
    */
   public final void sendCommand42(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[42]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 64 with an empty body.
    */
   public final void sendGameCommand64() {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[64]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 92 whose body is the single string written by writeUTF.
    */
   public final void sendCommand92(String text) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[92]);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 57 with a one-byte body.
    */
   public final void sendCommand57(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[57]);
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Two one-byte fields after the game header. The short second is also written with writeByte,
    * so only its low 8 bits travel: 291 goes out as 35.
    */
   public final void sendGameCommand132(byte first, short second) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[132]);
         packet.getOutput().writeByte(first);
         packet.getOutput().writeByte(second);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Sends the slot byte, then, whatever the outcome of the send, checks the player's slot at that
    * index and refreshes the screen when its kind matches pool entry 21.
    */
   public final void sendCommand20(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[20]);
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

      // This check sits outside the try, so a value outside the bounds of activeCells throws to
      // the caller after the packet was already handled. An empty slot skips the refresh.
      if(Unit.getInstance().activeCells[value] != null && Unit.getInstance().activeCells[value].info.kind == numberPool[21]) {
         World.getScreen().refresh();
         // Shows the hint overlay with an empty string right after the refresh.
         HintOverlay.show("");
      }

   }

   /**
    * Extended-header packet for sub-command entry 80 carrying one boolean.
    */
   public final void sendExtendedCommand80(boolean flag) {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[80]);
         packet.getOutput().writeBoolean(flag);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * No argument: the body byte is World.sceneIndex as it stands at the moment of the call.
    */
   public final void sendGameCommand120() {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[120]);
         packet.getOutput().writeByte(World.sceneIndex);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 32; unlike sendExtendedCommand32 the body is a full
    * 4-byte int.
    */
   public final void sendGameCommand32(int value) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[32]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 102 with an empty body.
    */
   public final void sendGameCommand102() {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[102]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 69 carrying one int.
    */
   public final void sendCommand69(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[69]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 99 with an empty body.
    */
   public final void sendGameCommand99() {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[99]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Body is one byte followed by a 2-byte short; writeShort keeps the low 16 bits, so 70000 goes
    * out as 4464.
    */
   public final void sendExtendedCommand15(int first, int second) {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[15]);
         packet.getOutput().writeByte(first);
         packet.getOutput().writeShort(second);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 137 whose first body byte is the fixed option from pool entry 51,
    * followed by the value as a short. sendCommand137Option10 shares the code and differs only in
    * that leading byte.
    */
   public final void sendCommand137Option51(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[137]);
         packet.getOutput().writeByte(numberPool[51]);
         packet.getOutput().writeShort(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 110 carrying one int.
    */
   public final void sendGameCommand110(int value) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[110]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 27 holding two bytes in argument order.
    */
   public final void sendCommand27(int first, int second) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[27]);
         packet.getOutput().writeByte(first);
         packet.getOutput().writeByte(second);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Extended-header packet for sub-command entry 79 with an empty body.
    */
   public final void sendExtendedCommand79() {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[79]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Three strings in argument order under code entry 6. Release sits inside the try after the
    * send, so it runs only when every write and the send complete.
    */
   public final void sendCommand6(String first, String second, String third) {
      try {
         Packet packet = new Packet((byte)numberPool[6]);
         packet.getOutput().writeUTF(first);
         packet.getOutput().writeUTF(second);
         packet.getOutput().writeUTF(third);
         this.connection.send(packet);
         packet.release();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Plain packet for code entry 46 with an empty body.
    */
   public final void sendCommand46() {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[46]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 59 with an empty body.
    */
   public final void sendCommand59() {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[59]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Shares code entry 6 with sendCommand6 but lays out the body differently: one string first,
    * then the short, instead of three strings.
    */
   public final void sendCommand6WithShort(short value, String text) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[6]);
         packet.getOutput().writeUTF(text);
         packet.getOutput().writeShort(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Body is the name string, the byte count of data as an int, the raw bytes and one trailing
    * flag byte, so the receiver can read exactly data.length bytes before the flag. A null data
    * array throws while reading its length and the catch drops the packet.
    */
   public final void sendExtendedCommand94(String name, byte[] data, byte flag) {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[94]);
         packet.getOutput().writeUTF(name);
         packet.getOutput().writeInt(data.length);
         packet.getOutput().write(data);
         packet.getOutput().write(flag);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 101 with an empty body.
    */
   public final void sendGameCommand101() {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[101]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 75 whose body is one string.
    */
   public final void sendGameCommand75(String text) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[75]);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 93 with two strings in argument order.
    */
   public final void sendGameCommand93(String first, String second) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[93]);
         packet.getOutput().writeUTF(first);
         packet.getOutput().writeUTF(second);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 41 carrying one int.
    */
   public final void sendCommand41(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[41]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Writes the unit count as one byte, then each unit's cooldown2 as an int. The count keeps only
    * the low 8 bits of size, so 300 units would be announced as 44 while 300 ints follow.
    */
   public final void sendCommand84(ObjectVector units) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[84]);
         packet.getOutput().writeByte(units.size());

         // Loop start comes from pool entry 4, the same start used by every loop in this class.
         for(int i = numberPool[4]; i < units.size(); ++i) {
            Unit unit = (Unit)units.elementAt(i);
            // Every element is cast to Unit and dereferenced without a null check; a null element
            // throws and the catch drops the whole packet.
            packet.getOutput().writeInt(unit.cooldown2);
         }

         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Same sub-command as sendGameCommand132, but the first body byte is fixed to pool entry 50 and
    * only the caller's byte follows it.
    */
   public final void sendGameCommand132Option50(byte value) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[132]);
         packet.getOutput().writeByte(numberPool[50]);
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 119 carrying one int.
    */
   public final void sendCommand119(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[119]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 105 with an empty body.
    */
   public final void sendGameCommand105() {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[105]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 72 carrying one int.
    */
   public final void sendCommand72(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[72]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 98 carrying one int.
    */
   public final void sendGameCommand98(int value) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[98]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Extended-header packet for sub-command entry 75 with a one-byte body.
    */
   public final void sendExtendedCommand75(int value) {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[75]);
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 107 whose body is one string.
    */
   public final void sendGameCommand107(String text) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[107]);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Clears open dialogs before building, so they close even if the packet then fails. Body is the
    * flag, the chosen card's rank, then the rank of each non-null entry of cards with no count, so
    * the number of trailing bytes equals the non-null entries.
    */
   public final void sendCommand38(Card card, Card[] cards, boolean flag) {
      GameScreen.dialogs.clear();
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[38]);
         packet.getOutput().writeBoolean(flag);
         // A null card throws here and the catch drops the packet; the dialogs stay cleared.
         packet.getOutput().writeByte(card.rank);

         for(int i = numberPool[4]; i < cards.length; ++i) {
            if(cards[i] != null) {
               packet.getOutput().writeByte(cards[i].rank);
            }
         }

         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Extended-header packet for sub-command entry 82 with an empty body.
    */
   public final void sendExtendedCommand82() {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[82]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Extended-header packet for sub-command entry 77 with a one-byte body.
    */
   public final void sendExtendedCommand77(int value) {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[77]);
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 83 with a one-byte body.
    */
   public final void sendCommand83(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[83]);
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Extended-header packet for sub-command entry 106 carrying one int.
    */
   public final void sendExtendedCommand106(int value) {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[106]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 116 with an empty body.
    */
   public final void sendGameCommand116() {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[116]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Starts a system-header packet: the outer code is pool entry 0 and the sub-command becomes the
    * first body byte. An IOException on that write is ignored and the packet is still returned, so
    * callers keep writing after the header.
    */
   private static Packet systemCommand(byte command) {
      Packet packet = new Packet((byte)numberPool[0]);
      systemTag.concat(String.valueOf(command));

      try {
         packet.getOutput().writeByte(command);
      } catch (IOException e) {
         ;
      }

      return packet;
   }

   /**
    * Plain packet for code entry 58 with an empty body.
    */
   public final void sendCommand58() {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[58]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 71 carrying one int.
    */
   public final void sendCommand71(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[71]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 109 with an empty body.
    */
   public final void sendGameCommand109() {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[109]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 18 with a one-byte body.
    */
   public final void sendCommand18(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[18]);
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Extended-header packet for sub-command entry 33 with an empty body.
    */
   public final void sendExtendedCommand33() {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[33]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 67 carrying one int.
    */
   public final void sendCommand67(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[67]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Sends a description of the client and device under system sub-command entry 3. Only
    * IOException is caught, so any other exception raised while gathering these fields reaches the
    * caller, and release runs only after a successful send.
    */
   public final void sendSystemCommand3() {
      try {
         Packet packet = systemCommand((byte)numberPool[3]);
         // Field order is fixed: client type, device type, low-memory flag, screen width and
         // height, editor-started flag, touch flag, platform string, then constant and language
         // fields. Reordering these lines changes the byte layout the server reads.
         packet.getOutput().writeByte(GameMidlet.clientType);
         packet.getOutput().writeByte(DeviceInfo.deviceType);
         packet.getOutput().writeBoolean(GameScreen.lowMemory);
         packet.getOutput().writeInt(GameScreen.screenWidth);
         packet.getOutput().writeInt(GameScreen.screenHeight);
         packet.getOutput().writeBoolean(TextEditor.started);
         packet.getOutput().writeBoolean(GameScreen.touchMode);
         // System.getProperty returns null when the property is not set, and platformDefault is
         // written in that case so the field is never left out.
         String property = System.getProperty(platformKey);
         packet.getOutput().writeUTF(property != null ? property : platformDefault);
         // Pool entry 4 fills one constant byte and, below, two constant ints, with the language
         // code between them.
         packet.getOutput().writeByte(numberPool[4]);
         packet.getOutput().writeInt(numberPool[4]);
         packet.getOutput().writeByte(GlobalResources.languageCode);
         packet.getOutput().writeInt(numberPool[4]);
         // The last field is always the literal string "0".
         packet.getOutput().writeUTF("0");
         this.connection.send(packet);
         packet.release();
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Plain packet for code entry 47 with an empty body.
    */
   public final void sendCommand47() {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[47]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 91 with two strings in argument order.
    */
   public final void sendCommand91(String first, String second) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[91]);
         packet.getOutput().writeUTF(first);
         packet.getOutput().writeUTF(second);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 118 carrying one int.
    */
   public final void sendCommand118(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[118]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 28 whose body is one 2-byte short.
    */
   public final void sendCommand28(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[28]);
         packet.getOutput().writeShort(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Extended-header packet for sub-command entry 25 with an empty body.
    */
   public final void sendExtendedCommand25() {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[25]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 12 with a 2-byte short body.
    */
   public final void sendGameCommand12(int value) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[12]);
         packet.getOutput().writeShort(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 35 carrying one int.
    */
   public final void sendGameCommand35(int value) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[35]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 48 with an empty body.
    */
   public final void sendCommand48() {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[48]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Sends two shorts under code entry 10 unless Unit.hasNearbyEnemy reports true, in which case
    * nothing is built or sent. The returned boolean is whether pool entry 10 is non-zero after a
    * send, and whether pool entry 4 is non-zero when blocked or when building or sending throws.
    */
   private boolean sendCommand10(int first, int second) {
      if(Unit.hasNearbyEnemy()) {
         return numberPool[4] != 0;
      } else {
         try {
            Packet packet = new Packet((byte)numberPool[10]);
            packet.getOutput().writeShort(first);
            packet.getOutput().writeShort(second);
            // Both coordinates are stored before the send, so they reflect the last attempt that
            // passed the enemy check even when the send then throws.
            this.lastFirst = first;
            this.lastSecond = second;
            this.connection.send(packet);
            packet.release();
            return numberPool[10] != 0;
         } catch (Exception e) {
            return numberPool[4] != 0;
         }
      }
   }

   /**
    * Game-header packet for sub-command entry 7 with an empty body.
    */
   public final void sendGameCommand7() {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[7]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 44 with a one-byte body.
    */
   public final void sendCommand44(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[44]);
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   // Decodes an encoded string constant; the last two bytes hold a checksum
   private static String decodeString(byte[] data) {
      // The final two bytes of data are a big-endian 16-bit checksum, so the payload is everything
      // before them.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      // Indexes into this key are masked with 0xf, so lookups only reach positions 0 to 15.
      byte[] key = {};

      for(int i = 0; i < length; ++i) {
         // Each payload byte is XORed with (i*13) masked to a byte and with the key byte at
         // ((i*7)+3) & 0xf, then reduced by the key byte at i & 0xf modulo 256. For i = 2 the XOR
         // uses key position 1 and the subtraction uses key position 2.
         decoded[i] = (byte)((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // Rolling hash over the decoded bytes kept to 16 bits; for decoded bytes 1 and 2 it runs
         // 0*31+1 = 1, then 1*31+2 = 33.
         checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
      }

      // The stored pair is read high byte first, so a checksum of 33 matches trailing bytes 0x00
      // and 0x21. A mismatch returns an empty string instead of throwing.
      if(checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      } else {
         try {
            // Decoded bytes are read as UTF-8; an encoding failure also falls back to an empty
            // string.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Plain packet for code entry 87 whose body is one string.
    */
   public final void sendCommand87(String text) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[87]);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Writes value, a byte count of non-null cards, then their ranks. The array is walked twice,
    * once to count and once to write, so the count matches the ranks that follow: entries [a,
    * null, b] give a count of 2 and two rank bytes.
    */
   public final void sendCommand49(int value, Card[] cards) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[49]);
         packet.getOutput().writeInt(value);
         int count = numberPool[4];

         for(int i = numberPool[4]; i < cards.length; ++i) {
            if(cards[i] != null) {
               ++count;
            }
         }

         packet.getOutput().writeByte(count);

         for(int i = numberPool[4]; i < cards.length; ++i) {
            if(cards[i] != null) {
               packet.getOutput().writeByte(cards[i].rank);
            }
         }

         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 14: one int followed by one byte.
    */
   public final void sendCommand14(int first, int second) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[14]);
         packet.getOutput().writeInt(first);
         packet.getOutput().writeByte(second);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Picks one of three layouts depending on which lists are non-empty; mode 0 sends nothing, and
    * empty lists on both sides leave packet null so nothing is sent either.
    */
   public final void sendGroupCommand(ObjectVector creatures, ObjectVector units, int mode) {
      Packet packet = null;

      if(mode != 0) {
         try {
            if(creatures.size() > 0 && units.size() > 0) {
               // With both lists present the code depends on mode: the value in pool entry 10
               // selects code entry 50 and the value in entry 51 selects code entry 52. Any other
               // mode leaves packet null, the next write throws, and the catch drops the request.
               if(mode == numberPool[10]) {
                  packet = new Packet((byte)numberPool[50]);
               } else if(mode == numberPool[51]) {
                  packet = new Packet((byte)numberPool[52]);
               }

               // Only the creature count is written; the unit ints follow the ids with no count of
               // their own.
               packet.getOutput().writeByte(creatures.size());

               for(int i = numberPool[4]; i < creatures.size(); ++i) {
                  Creature creature = (Creature)creatures.elementAt(i);
                  packet.getOutput().writeByte(creature.id);
               }

               for(int i = numberPool[4]; i < units.size(); ++i) {
                  Unit unit = (Unit)units.elementAt(i);
                  if(unit != null) {
                     packet.getOutput().writeInt(unit.cooldown2);
                  } else {
                     // A null unit is sent as the fixed int from pool entry 53, keeping one int
                     // per list slot so positions stay aligned.
                     packet.getOutput().writeInt(numberPool[53]);
                  }
               }
            } else if(creatures.size() > 0) {
               // Creatures only: code entry 54 and the ids with no leading count.
               packet = new Packet((byte)numberPool[54]);

               for(int i = numberPool[4]; i < creatures.size(); ++i) {
                  Creature creature = (Creature)creatures.elementAt(i);
                  packet.getOutput().writeByte(creature.id);
               }
            } else if(units.size() > 0) {
               // Units only: code entry 55 and one cooldown2 int per unit; here a null unit throws
               // and the catch drops the packet.
               packet = new Packet((byte)numberPool[55]);

               for(int i = numberPool[4]; i < units.size(); ++i) {
                  Unit unit = (Unit)units.elementAt(i);
                  packet.getOutput().writeInt(unit.cooldown2);
               }
            }

            if(packet != null) {
               this.connection.send(packet);
            }
         } catch (Exception e) {
            ;
         }
      }

   }

   /**
    * Sends one byte and then an int that is never below the threshold in pool entry 10: for a
    * threshold T, a second of T+3 is sent as is, while T or less is sent as T.
    */
   public final void sendCommand22(int first, int second) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[22]);
         packet.getOutput().writeByte(first);
         if(second > numberPool[10]) {
            packet.getOutput().writeInt(second);
         } else {
            packet.getOutput().writeInt(numberPool[10]);
         }

         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         // The null check guards release for the case where the Packet constructor itself throws.
         if(packet != null) {
            packet.release();
         }

      }

   }

   /**
    * Starts a game-header packet: outer code from pool entry 1, sub-command as the first body
    * byte. The header write's IOException is ignored and the packet is returned regardless.
    */
   private static Packet gameCommand(byte command) {
      Packet packet = new Packet((byte)numberPool[1]);
      gameTag.concat(String.valueOf(command));

      try {
         packet.getOutput().writeByte(command);
      } catch (IOException e) {
         ;
      }

      return packet;
   }

   /**
    * Extended-header packet for sub-command entry 73 carrying one int.
    */
   public final void sendExtendedCommand73(int value) {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[73]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Same code as sendCommand137Option51, but the leading option byte comes from pool entry 10
    * before the short.
    */
   public final void sendCommand137Option10(short value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[137]);
         packet.getOutput().writeByte(numberPool[10]);
         packet.getOutput().writeShort(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Body starts with the current World.sceneIndex byte, then the string.
    */
   public final void sendGameCommand104(String text) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[104]);
         packet.getOutput().writeByte(World.sceneIndex);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 60 whose body is two bytes, first then second.
    */
   public final void sendCommand60(int first, int second, int third) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[60]);
         packet.getOutput().writeByte(first);
         packet.getOutput().writeByte(second);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Extended-header packet for sub-command entry 96 with a one-byte body.
    */
   public final void sendExtendedCommand96(int value) {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[96]);
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 96 whose body is one string.
    */
   public final void sendGameCommand96(String text) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[96]);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 89 whose body is one string.
    */
   public final void sendCommand89(String text) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[89]);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Sends the client description through sendSystemCommand3 first, so it always goes out before
    * this packet. Then logs first and third with session details, and sends system sub-command
    * entry 5 carrying the three strings, two empty strings, the value stored under storedValueKey
    * and the provider id.
    */
   public final void sendSystemCommand5(String first, String second, String third) {
      getInstance().sendSystemCommand3();
      // Only first and third appear in the log line; second is written to the packet but never
      // logged.
      DebugLog.print(new StringBuilder(systemLogPrefix).append(first).append(systemLogSeparator).append(third).append("\" ").append(describeSession()).toString());

      try {
         Packet packet = systemCommand((byte)numberPool[5]);
         packet.getOutput().writeUTF(first);
         packet.getOutput().writeUTF(second);
         packet.getOutput().writeUTF(third);
         packet.getOutput().writeUTF("");
         packet.getOutput().writeUTF("");
         // The stored value is read from RMS at send time, so a change to the stored record takes
         // effect on the next call.
         packet.getOutput().writeUTF(RMS.loadString(storedValueKey));
         packet.getOutput().writeByte(GameMidlet.providerId);
         this.connection.send(packet);
         // Only IOException is caught, so other exceptions propagate, and release runs only after
         // a successful send.
         packet.release();
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Plain packet for code entry 131: one byte then one string.
    */
   public final void sendCommand131(byte value, String text) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[131]);
         packet.getOutput().writeByte(value);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 73 with an empty body.
    */
   public final void sendGameCommand73() {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[73]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 129 with a 2-byte short body.
    */
   public final void sendCommand129(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[129]);
         packet.getOutput().writeShort(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 108: the string first, then one byte.
    */
   public final void sendGameCommand108(String text, int value) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[108]);
         packet.getOutput().writeUTF(text);
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * The body byte is the facing of the player's Unit, read at the moment of the call.
    */
   public final void sendCommand78() {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[78]);
         packet.getOutput().writeByte(Unit.getInstance().facing);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Extended-header packet for sub-command entry 76 with a one-byte body.
    */
   public final void sendExtendedCommand76(int value) {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[76]);
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Body is the string followed by the constant byte from pool entry 4.
    */
   public final void sendCommand88(String text, int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[88]);
         packet.getOutput().writeUTF(text);
         packet.getOutput().writeByte(numberPool[4]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 113 with an empty body.
    */
   public final void sendGameCommand113() {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[113]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Writes the card's rank, then the rank of each card whose type equals pool entry 128. The
    * packet is sent only when at least as many matched as pool entry 39 requires; otherwise the
    * missing-items dialog is shown and nothing goes out, though release still runs.
    */
   public final void sendCommand127(Card card, Card[] cards) {
      GameScreen.dialogs.clear();
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[127]);
         packet.getOutput().writeByte(card.rank);
         int count = numberPool[4];

         for(int i = numberPool[4]; i < cards.length; ++i) {
            if(cards[i] != null && cards[i].info.type == numberPool[128]) {
               packet.getOutput().writeByte(cards[i].rank);
               ++count;
            }
         }

         if(count >= numberPool[39]) {
            this.connection.send(packet);
         } else {
            GameScreen.showInfoDialog(GlobalResources.missingItemsText);
         }
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 115 carrying one int.
    */
   public final void sendGameCommand115(int value) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[115]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Extended-header packet for sub-command entry 95 whose body is one string.
    */
   public final void sendExtendedCommand95(String text) {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[95]);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 36 carrying two ints in argument order.
    */
   public final void sendGameCommand36(int first, int second) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[36]);
         packet.getOutput().writeInt(first);
         packet.getOutput().writeInt(second);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 100 with an empty body.
    */
   public final void sendGameCommand100() {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[100]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Extended-header packet for sub-command entry 35 carrying one int.
    */
   public final void sendExtendedCommand35(int value) {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[35]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 62 whose body is one string.
    */
   public final void sendGameCommand62(String text) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[62]);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Clears dialogs, then sends the rank of each non-null card under code entry 136 with no count;
    * an array of nulls yields an empty body.
    */
   public final void sendCommand136(Card[] cards) {
      GameScreen.dialogs.clear();
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[136]);

         for(int i = numberPool[4]; i < cards.length; ++i) {
            if(cards[i] != null) {
               packet.getOutput().writeByte(cards[i].rank);
            }
         }

         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 19 with a one-byte body.
    */
   public final void sendCommand19(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[19]);
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * The int is written before the string, the reverse of the argument order.
    */
   public final void sendGameCommand97(String text, int value) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[97]);
         packet.getOutput().writeInt(value);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 70 carrying one int.
    */
   public final void sendCommand70(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[70]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 76 whose body is one string.
    */
   public final void sendGameCommand76(String text) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[76]);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Same layout as sendCommand136 under code entry 37: dialogs cleared, then one rank byte per
    * non-null card.
    */
   public final void sendCommand37(Card[] cards) {
      GameScreen.dialogs.clear();
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[37]);

         for(int i = numberPool[4]; i < cards.length; ++i) {
            if(cards[i] != null) {
               packet.getOutput().writeByte(cards[i].rank);
            }
         }

         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 74 whose body is one string.
    */
   public final void sendCommand74(String text) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[74]);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Seven strings in argument order under code entry 133; release runs only when all writes and
    * the send succeed.
    */
   public final void sendCommand133(String first, String second, String third, String fourth, String fifth, String sixth, String seventh) {
      try {
         Packet packet = new Packet((byte)numberPool[133]);
         packet.getOutput().writeUTF(first);
         packet.getOutput().writeUTF(second);
         packet.getOutput().writeUTF(third);
         packet.getOutput().writeUTF(fourth);
         packet.getOutput().writeUTF(fifth);
         packet.getOutput().writeUTF(sixth);
         packet.getOutput().writeUTF(seventh);
         this.connection.send(packet);
         packet.release();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Game-header packet for sub-command entry 63 with an empty body.
    */
   public final void sendGameCommand63() {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[63]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 21 whose body is one string.
    */
   public final void sendCommand21(String text) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[21]);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * The packet is built outside the try, so a constructor failure reaches the caller; write and
    * send failures are swallowed, and release happens only after a successful send.
    */
   public final void sendCommand9(int first, int second) {
      Packet packet = new Packet((byte)numberPool[9]);

      try {
         packet.getOutput().writeByte(first);
         packet.getOutput().writeByte(second);
         this.connection.send(packet);
         packet.release();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Body is at most one rank from the first type group, then every rank from the second type
    * group, with no counts.
    */
   public final void sendCommand121(Card[] cards) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[121]);

         // only the first matching card of this group is sent
         for(int i = numberPool[4]; i < cards.length; ++i) {
            if(cards[i] != null && (cards[i].info.type == numberPool[122] || cards[i].info.type == numberPool[20])) {
               packet.getOutput().writeByte(cards[i].rank);
               break;
            }
         }

         // Every card whose type is pool entry 123 or 124 is written; if no card matched the first
         // group, the body starts directly with these ranks.
         for(int i = numberPool[4]; i < cards.length; ++i) {
            if(cards[i] != null && (cards[i].info.type == numberPool[123] || cards[i].info.type == numberPool[124])) {
               packet.getOutput().writeByte(cards[i].rank);
            }
         }

         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   // Unpacks four chars per int from the encoded pool string
   private static void initNumberPool() {
      String source = numberPoolSource;
      // Any leftover chars beyond a multiple of four are ignored: a 10-char source gives 2
      // entries.
      int count = source.length() / 4;
      numberPool = new int[count];

      for(int i = 0; i < count; ++i) {
         // The four chars are combined most significant first: chars 0, 0, 0, 7 give 7 and 1, 0,
         // 0, 0 give 16777216. Chars above 255 overlap the next lower byte because the shifts are
         // only 8 bits apart.
         numberPool[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8
               | source.charAt(i * 4 + 3);
      }

   }

   /**
    * Plain packet for code entry 56 carrying value as a 2-byte short.
    */
   public final void sendCommand56(int value) {
      Packet packet = null;

      for(int i = numberPool[4]; i < World.pendingList.size(); ++i) {
         World.pendingList.elementAt(i);
      }

      try {
         packet = new Packet((byte)numberPool[56]);
         packet.getOutput().writeShort(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Body is the current World.sceneIndex as one byte, as in sendGameCommand120 but under
    * sub-command entry 106.
    */
   public final void sendGameCommand106() {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[106]);
         packet.getOutput().writeByte(World.sceneIndex);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Clears dialogs and writes the mode byte, then a mode-specific body: mode 0 adds both cards'
    * ranks and every non-null card rank, the value in pool entry 10 adds second's rank and the
    * non-null ranks, and the values in entries 51 or 135 add only second's rank. Any other mode
    * sends the mode byte alone.
    */
   public final void sendCommand134(byte mode, Card first, Card second, Card[] cards) {
      GameScreen.dialogs.clear();
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[134]);
         packet.getOutput().writeByte(mode);
         if(mode == 0) {
            packet.getOutput().writeByte(first.rank);
            packet.getOutput().writeByte(second.rank);

            // The index steps by pool entry 10 and is narrowed to a byte after each step.
            for(int i = numberPool[4]; i < cards.length; i = (byte)(i + numberPool[10])) {
               if(cards[i] != null) {
                  packet.getOutput().writeByte(cards[i].rank);
               }
            }
         } else if(mode == numberPool[10]) {
            packet.getOutput().writeByte(second.rank);

            for(int i = numberPool[4]; i < cards.length; i = (byte)(i + numberPool[10])) {
               if(cards[i] != null) {
                  packet.getOutput().writeByte(cards[i].rank);
               }
            }
         } else if(mode == numberPool[51] || mode == numberPool[135]) {
            packet.getOutput().writeByte(second.rank);
         }

         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 81 with an empty body.
    */
   public final void sendCommand81() {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[81]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 112 with an empty body.
    */
   public final void sendGameCommand112() {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[112]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 45 carrying one int.
    */
   public final void sendCommand45(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[45]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 29: the value byte, then three more bytes in argument order.
    */
   public final void sendCommand29(byte value, int first, int second, int third) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[29]);
         packet.getOutput().writeByte(value);
         packet.getOutput().writeByte(first);
         packet.getOutput().writeByte(second);
         packet.getOutput().writeByte(third);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 16 with a one-byte body.
    */
   public final void sendCommand16(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[16]);
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 30 with a 2-byte short body.
    */
   public final void sendCommand30(short value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[30]);
         packet.getOutput().writeShort(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Extended-header packet for sub-command entry 104 carrying one int.
    */
   public final void sendExtendedCommand104(int value) {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[104]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 82: one byte, then one int.
    */
   public final void sendGameCommand82(int first, int second) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[82]);
         packet.getOutput().writeByte(first);
         packet.getOutput().writeInt(second);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 79 holding three bytes in argument order.
    */
   public final void sendGameCommand79(int first, int second, int third) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[79]);
         packet.getOutput().writeByte(first);
         packet.getOutput().writeByte(second);
         packet.getOutput().writeByte(third);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Extended-header packet for sub-command entry 36 carrying one int.
    */
   public final void sendExtendedCommand36(int value) {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[36]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * The optional short makes the body either 2 or 4 bytes: third is appended only when it is
    * above the threshold in pool entry 10, so a third at or below it sends just the two bytes.
    */
   public final void sendCommand23(int first, int second, int third) {
      GameScreen.dialogs.clear();
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[23]);
         packet.getOutput().writeByte(first);
         packet.getOutput().writeByte(second);
         if(third > numberPool[10]) {
            packet.getOutput().writeShort(third);
         }

         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Same layout as sendCommand136 under code entry 39: dialogs cleared, one rank byte per
    * non-null card.
    */
   public final void sendCommand39(Card[] cards) {
      GameScreen.dialogs.clear();
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[39]);

         for(int i = numberPool[4]; i < cards.length; ++i) {
            if(cards[i] != null) {
               packet.getOutput().writeByte(cards[i].rank);
            }
         }

         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Extended-header packet for sub-command entry 103 carrying one int.
    */
   public final void sendExtendedCommand103(int value) {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[103]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   public final void sendCommand90(String first, String second, byte flag) {
      Packet packet = null;
      // The two parts are joined with a single space into one string before the packet is built:
      // "a" and "b" become "a b".
      String text = first + " " + second;

      try {
         packet = new Packet((byte)numberPool[90]);
         packet.getOutput().writeUTF(text);
         packet.getOutput().writeByte(flag);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 17 with a one-byte body.
    */
   public final void sendCommand17(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[17]);
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Public entry to sendCommand10; the same enemy check, field updates and return value apply.
    */
   public final boolean trySendCommand10(int first, int second) {
      return this.sendCommand10(first, second);
   }

   /**
    * Extended-header packet for sub-command entry 12: a 2-byte short, then one byte.
    */
   public final void sendExtendedCommand12(int first, int second) {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[12]);
         packet.getOutput().writeShort(first);
         packet.getOutput().writeByte(second);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Creates the instance on first use; the new instance captures Connection.getInstance() at that
    * moment, so the Connection must already be available.
    */
   public static PacketSender getInstance() {
      if(instance == null) {
         instance = new PacketSender();
      }

      return instance;
   }

   /**
    * Same code and leading fields as sendCommand31 with one extra flag byte at the end.
    */
   public final void sendCommand31WithFlag(short value, String text, byte flag) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[31]);
         packet.getOutput().writeShort(value);
         packet.getOutput().writeUTF(text);
         packet.getOutput().writeByte(flag);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 111 carrying one int.
    */
   public final void sendGameCommand111(int value) {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[111]);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 65 with an empty body.
    */
   public final void sendGameCommand65() {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[65]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Starts an extended-header packet: outer code from pool entry 2, sub-command as the first body
    * byte, returned even if that write failed.
    */
   private static Packet extendedCommand(byte command) {
      Packet packet = new Packet((byte)numberPool[2]);
      extendedTag.concat(String.valueOf(command));

      try {
         packet.getOutput().writeByte(command);
      } catch (IOException e) {
         ;
      }

      return packet;
   }

   /**
    * System sub-command entry 7 with one string; only IOException is caught and release follows a
    * successful send.
    */
   public final void sendSystemCommand7(String text) {
      try {
         Packet packet = systemCommand((byte)numberPool[7]);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
         packet.release();
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Extended-header packet for sub-command entry 86 whose body is one string.
    */
   public final void sendExtendedCommand86(String text) {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[86]);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Builds the game header by hand with pool entries 1 and 3, the same header gameCommand would
    * produce. The send is outside the try, so it happens even if a write failed, and a send
    * failure reaches the caller.
    */
   public final void sendGameCommand3(String text, int first, int second) {
      Packet packet = new Packet((byte)numberPool[1]);

      try {
         packet.getOutput().writeByte(numberPool[3]);
         packet.getOutput().writeUTF(text);
         packet.getOutput().writeByte(first);
         packet.getOutput().writeByte(second);
      } catch (Exception e) {
         ;
      }

      this.connection.send(packet);
   }

   /**
    * Decodes every string field from its own byte array through decodeString; a checksum mismatch
    * leaves that field as an empty string rather than stopping class loading.
    */
   private static void initStrings() {
      systemTag = decodeString(new byte[]{});
      gameTag = decodeString(new byte[]{});
      extendedTag = decodeString(new byte[]{});
      platformKey = decodeString(new byte[]{});
      platformDefault = decodeString(new byte[]{});
      versionLabel = decodeString(new byte[]{});
      sessionLabel = decodeString(new byte[]{});
      userLabel = decodeString(new byte[]{});
      sessionFallback = decodeString(new byte[]{});
      systemLogPrefix = decodeString(new byte[]{});
      systemLogSeparator = decodeString(new byte[]{});
      storedValueKey = decodeString(new byte[]{});
      textLogPrefix = decodeString(new byte[]{});
      emptyTextLog = decodeString(new byte[]{});
      numberPoolSource = decodeString(new byte[]{});
   }

   /**
    * Clears dialogs, writes the card's rank, then the ranks of cards whose type is pool entry 123,
    * 124 or 126, with no count.
    */
   public final void sendCommand125(Card card, Card[] cards) {
      GameScreen.dialogs.clear();
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[125]);
         packet.getOutput().writeByte(card.rank);

         for(int i = numberPool[4]; i < cards.length; ++i) {
            if(cards[i] != null && (cards[i].info.type == numberPool[123] || cards[i].info.type == numberPool[124]
                  || cards[i].info.type == numberPool[126])) {
               packet.getOutput().writeByte(cards[i].rank);
            }
         }

         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Clears dialogs and sends only the chosen card's rank under code entry 40.
    */
   public final void sendCommand40(Card card) {
      GameScreen.dialogs.clear();
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[40]);
         packet.getOutput().writeByte(card.rank);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Extended-header packet for sub-command entry 85 with an empty body.
    */
   public final void sendExtendedCommand85() {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[85]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 13 holding two bytes in argument order.
    */
   public final void sendCommand13(int first, int second) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[13]);
         packet.getOutput().writeByte(first);
         packet.getOutput().writeByte(second);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 26 with an empty body.
    */
   public final void sendCommand26() {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[26]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 24 with a 2-byte short body.
    */
   public final void sendCommand24(int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[24]);
         packet.getOutput().writeShort(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 61 whose body is one string.
    */
   public final void sendCommand61(String text) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[61]);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 117: the card's rank byte, then the int; a null card throws and
    * the catch drops the packet.
    */
   public final void sendCommand117(Card card, int value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[117]);
         packet.getOutput().writeByte(card.rank);
         packet.getOutput().writeInt(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Shares code entry 90 with sendCommand90 but sends the text alone, without the space-joined
    * parts or the trailing flag byte.
    */
   public final void sendCommand90Text(String text) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[90]);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Game-header packet for sub-command entry 114 with an empty body.
    */
   public final void sendGameCommand114() {
      Packet packet = null;

      try {
         packet = gameCommand((byte)numberPool[114]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * No try block here: any exception from building or sending reaches the caller, and release
    * runs only after send returns.
    */
   public final void sendCommand8() {
      Packet packet = new Packet((byte)numberPool[8]);
      this.connection.send(packet);
      packet.release();
   }

   /**
    * The short is written with writeByte, so only its low 8 bits travel.
    */
   public final void sendCommand130(short value) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[130]);
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Plain packet for code entry 68 whose body is one string.
    */
   public final void sendCommand68(String text) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[68]);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Logs the text with session details before sending, plus an extra line when the text is null
    * or empty. The game header is built by hand with sub-command entry 11, and the send sits
    * outside the try, so the packet goes out even when a write fails.
    */
   public final void sendGameCommand11(String text) {
      DebugLog.print(new StringBuilder(textLogPrefix).append(text).append("\" ").append(describeSession()).toString());
      if(text == null || text.length() == 0) {
         DebugLog.print(emptyTextLog);
      }

      Packet packet = new Packet((byte)numberPool[1]);

      try {
         packet.getOutput().writeByte(numberPool[11]);
         packet.getOutput().writeUTF(text);
      } catch (Exception e) {
         ;
      }

      this.connection.send(packet);
   }

   public final void sendExtendedCommand34() {
      Packet packet = null;

      try {
         packet = extendedCommand((byte)numberPool[34]);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

   /**
    * Body is the constant byte from pool entry 4 followed by the caller's byte.
    */
   public final void sendCommand138(int value) {
      try {
         Packet packet = new Packet((byte)numberPool[138]);
         packet.getOutput().writeByte(numberPool[4]);
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Plain packet for code entry 31: the short, then the string; sendCommand31WithFlag adds a
    * trailing flag byte to this layout.
    */
   public final void sendCommand31(short value, String text) {
      Packet packet = null;

      try {
         packet = new Packet((byte)numberPool[31]);
         packet.getOutput().writeShort(value);
         packet.getOutput().writeUTF(text);
         this.connection.send(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.release();
      }

   }

}
