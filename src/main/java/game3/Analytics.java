/*
 * Holds the single game connection: its socket, data streams, worker threads, send queue and a
 * rolling XOR cipher state. connect logs its request and, only while neither connected nor
 * closing, prepares a ConnectTask thread for the address. Outgoing packets are queued by
 * enqueuePacket and framed by writePacket as a type byte, a two-byte length and the payload, each
 * byte XOR-ed with the key when encrypted is set. The static accessors near the end let other
 * classes in the package install the output stream and queue, write packets and reset state.
 * disconnect stops the game loop and then resetState clears the cipher state, queue, streams and
 * threads.
 */
package game3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class Analytics {
   public SocketConnection socket;
   public DataInputStream input;
   private DataOutputStream output;
   /**
    * Separate read positions in cipherKey for outgoing and incoming bytes, so the two directions
    * advance independently through one shared key; resetState puts both back to constantTable[0].
    */
   private byte encryptIndex;
   private byte decryptIndex;
   /**
    * Must be non-null whenever encrypted is true, because encryptByte indexes it without checking;
    * resetState sets it back to null.
    */
   public byte[] cipherKey = null;
   public boolean connected;
   public boolean closing;
   boolean encrypted;
   /**
    * Installed through setPacketQueue; enqueuePacket and resetState call methods on it directly,
    * so it must be set before either runs.
    */
   private SyncVector packetQueue;
   /**
    * Running total of bytes sent; each frame adds constantTable[1] for its header plus the payload
    * length.
    */
   public int bytesWritten;
   public String statusMessage = "";
   private final LogDrainTask sendQueue = new LogDrainTask(this);
   /**
    * Created at the end of the static initializer, after the constant table it depends on.
    */
   protected static Analytics instance;
   public Thread connectThread;
   public Thread watchdogThread;
   public Thread receiveThread;
   public Thread sendThread;
   public ImageDecoder listener;
   public int retryCount;
   long lastSentTime;
   public static byte gameState;
   private boolean encryptionEnabled;
   private static int[] constantTable;

   private static int opaqueCounter;

   private static String encodedString1;
   private static String encodedString2;
   private static String encodedString3;
   private static String encodedString4;
   private static String encodedString5;
   private static String encodedString6;
   private static String encodedString7;
   private static String encodedString8;
   private static String encodedString9;
   private static String encodedString10;



   public Analytics() {
      // Reads constantTable, which the static block fills before it constructs the shared
      // instance.
      this.encryptionEnabled = constantTable[0] != 0;
   }

   public static Analytics getInstance() {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      return instance;
   }

   public final void setListener(ImageDecoder decoder) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      this.listener = decoder;
   }

   public final void connect(String address) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      Log.logLine(new StringBuilder(encodedString1).append(address).append(encodedString2).append(this.connected).append(encodedString3).append(this.closing).toString());
      // A connect request made while connected or closing changes nothing and is only logged.
      if (!this.connected && !this.closing) {
         this.encrypted = constantTable[0] != 0;
         this.socket = null;
         this.connectThread = new Thread(new ConnectTask(this, address));
         // Records GameMidlet.mode as it is when the connection is requested.
         gameState = GameMidlet.mode;
         Launcher.start10();
         Log.logLine(encodedString4);
      } else {
         Log.logLine(encodedString5);
      }
   }

   public final void enqueuePacket(PacketStream packet) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      // Reaches the queue through the send task's owner reference rather than through
      // this.packetQueue.
      this.sendQueue.owner.packetQueue.addElement(packet);
   }

   public final void disconnect() {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      Log.logLine(new StringBuilder(encodedString7).append(this.connected).append(encodedString3).append(this.closing).toString());

      // A failure while stopping the game loop is logged and caught, so resetState still runs and
      // the connection is still torn down.
      try {
         GameLoop.instance.stop();
      } catch (Throwable error) {
         Log.logLine(encodedString8.concat(String.valueOf(error)));
      }

      this.resetState();
      Log.logLine(new StringBuilder(encodedString9).append(this.connected).append(encodedString3).append(this.closing).toString());
   }

   private void resetState() {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      // Returns every flag and both cipher positions to constantTable[0], so a later connect
      // starts from the key's first position.
      this.cipherKey = null;
      this.decryptIndex = (byte)constantTable[0];
      this.encryptIndex = (byte)constantTable[0];
      this.encrypted = constantTable[0] != 0;
      this.connected = constantTable[0] != 0;
      this.closing = constantTable[0] != 0;
      // Any packets still queued are discarded, not sent.
      this.packetQueue.removeAllElements();

      // One try covers all of the closing steps, so an exception from, say, socket.close skips the
      // stream and thread cleanup that follows it and is swallowed.
      try {
         if (this.socket != null) {
            this.socket.close();
            this.socket = null;
         }

         if (this.output != null) {
            this.output.close();
            this.output = null;
         }

         if (this.input != null) {
            this.input.close();
            this.input = null;
         }

         // Each thread is interrupted only while still alive, but its reference is cleared in
         // either case.
         if (this.receiveThread != null) {
            if (this.receiveThread.isAlive()) {
               this.receiveThread.interrupt();
            }

            this.receiveThread = null;
         }

         if (this.sendThread != null) {
            if (this.sendThread.isAlive()) {
               this.sendThread.interrupt();
            }

            this.sendThread = null;
         }

         if (this.connectThread != null) {
            if (this.connectThread.isAlive()) {
               this.connectThread.interrupt();
            }

            this.connectThread = null;
         }

         if (this.watchdogThread != null) {
            if (this.watchdogThread.isAlive()) {
               this.watchdogThread.interrupt();
            }

            this.watchdogThread = null;
         }

         System.gc();
      } catch (Exception ignored) {
      }

   }

   public final boolean isConnected() {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      return this.connected;
   }

   // XORs one outgoing byte with the rolling cipher key
   private byte encryptByte(byte value) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      // XORs the value with the key byte at encryptIndex, both masked by constantTable[5], then
      // moves the index on by constantTable[4]; for example, with a four-byte key and a step of 1,
      // index 3 becomes 4 and is wrapped to 0.
      byte result = (byte)(this.cipherKey[this.encryptIndex] & constantTable[5] ^ value & constantTable[5]);
      this.encryptIndex = (byte)(this.encryptIndex + constantTable[4]);
      if (this.encryptIndex >= this.cipherKey.length) {
         this.encryptIndex = (byte)(this.encryptIndex % this.cipherKey.length);
      }

      return result;
   }

   /**
    * Synchronized so that two senders cannot interleave frames or advance encryptIndex out of
    * order; the receiver must decrypt the type, length and payload bytes in the same sequence they
    * are encrypted here.
    */
   private synchronized void writePacket(PacketStream packet) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      byte[] payload = packet.toByteArray();

      try {
         byte encodedType;
         // The type byte passes through the cipher first, so it consumes the first key position of
         // every encrypted frame.
         if (this.encrypted) {
            encodedType = this.encryptByte(packet.messageType);
            this.output.writeByte(encodedType);
         } else {
            this.output.writeByte(packet.messageType);
         }

         new StringBuffer(encodedString6).append(packet.messageType);
         // A packet without a payload is sent as the type plus a plain short of constantTable[0],
         // counted as constantTable[1] bytes.
         if (payload == null) {
            this.output.writeShort(constantTable[0]);
            this.bytesWritten += constantTable[1];
         } else {
            int length = payload.length;
            byte lengthByte;
            // The length goes out as two encrypted bytes, high byte first using a shift of
            // constantTable[3], except for the message type equal to constantTable[2] or when
            // encrypted is false, which send it as a plain big-endian short.
            if (packet.messageType != constantTable[2] && this.encrypted) {
               lengthByte = this.encryptByte((byte)(length >> constantTable[3]));
               this.output.writeByte(lengthByte);
               lengthByte = this.encryptByte((byte)length);
               this.output.writeByte(lengthByte);
            } else {
               this.output.writeShort(length);
            }

            // Encrypts in place, overwriting the array returned by toByteArray before it is
            // written.
            if (this.encrypted) {
               for(int index = constantTable[0]; index < payload.length; ++index) {
                  payload[index] = this.encryptByte(payload[index]);
               }
            }

            this.output.write(payload);
            this.bytesWritten += constantTable[1] + payload.length;
         }

         // An IOException is only printed; the connection flags and streams stay as they were.
         this.output.flush();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   private static byte encryptByteFor(Analytics connection, byte value) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      // Same XOR and wrap as encryptByte but advances decryptIndex, so it follows the incoming
      // position in the key.
      byte result = (byte)(connection.cipherKey[connection.decryptIndex] & constantTable[5] ^ value & constantTable[5]);
      connection.decryptIndex = (byte)(connection.decryptIndex + constantTable[4]);
      if (connection.decryptIndex >= connection.cipherKey.length) {
         connection.decryptIndex = (byte)(connection.decryptIndex % connection.cipherKey.length);
      }

      return result;
   }

   /**
    * Package-level accessors that expose private state and operations of a given connection to
    * other classes.
    */
   static void writePacketOf(Analytics connection, PacketStream packet) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      connection.writePacket(packet);
   }

   static void setPacketQueue(Analytics connection, SyncVector queue) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      connection.packetQueue = queue;
   }

   static SyncVector getPacketQueue(Analytics connection) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      return connection.packetQueue;
   }

   static void setOutput(Analytics connection, DataOutputStream stream) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      connection.output = stream;
   }

   static void resetStateOf(Analytics connection) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      connection.resetState();
   }

   static LogDrainTask getSendQueue(Analytics connection) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      return connection.sendQueue;
   }

   // Unpacks four chars per int from the decoded string
   private static void initConstantTable() {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      String source = encodedString10;
      int sourceLength = source.length();
      constantTable = new int[sourceLength / 4];

      // Packs each run of four chars into one int, first char in the top byte; chars 0, 0, 1, 2
      // give 258. Chars past the last full group of four are ignored.
      for(int index = 0; index < sourceLength / 4; ++index) {
         constantTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   // Decodes an encoded string; returns an empty string when the trailing checksum does not match
   private static String decodeString(byte[] encoded) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      // The last two bytes of the input are a big-endian checksum; each earlier byte is XOR-ed
      // with index times 13 and one key byte, then has another key byte subtracted, all within 0
      // to 255.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)((encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      int expected;
      for(expected = 0; expected < length; ++expected) {
         // A base-31 rolling sum kept to 16 bits; decoded bytes 65, 66 give 65 then 65 × 31 + 66 =
         // 2081, which matches trailing bytes 0x08, 0x21.
         checksum = checksum * 31 + (decoded[expected] & 255) & '\uffff';
      }

      expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initEncodedStrings() {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      encodedString1 = decodeString(new byte[]{});
      encodedString2 = decodeString(new byte[]{});
      encodedString3 = decodeString(new byte[]{});
      encodedString4 = decodeString(new byte[]{});
      encodedString5 = decodeString(new byte[]{});
      encodedString6 = decodeString(new byte[]{});
      encodedString7 = decodeString(new byte[]{});
      encodedString8 = decodeString(new byte[]{});
      encodedString9 = decodeString(new byte[]{});
      encodedString10 = decodeString(new byte[]{});
   }

   static {
      // Order matters: the constant table is built from the tenth decoded string, and the
      // constructor reads that table.
      initEncodedStrings();
      initConstantTable();
      instance = new Analytics();
   }
}
