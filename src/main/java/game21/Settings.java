/*
 * Keeps one shared connection to a game server, created in the static block, and frames outgoing
 * packets onto its stream. connect starts a connect thread and a ConnectionStarter; packets are
 * handed to the queue through the sender, and the static helpers let companion classes reach
 * private state and the synchronized writePacket. When encrypted is set, each byte is XORed with
 * cipherKey, using separate rolling positions for sending and receiving. disconnect and reset
 * clear the key and flags, empty the queue, close the socket and streams, and interrupt the worker
 * threads.
 */
package game21;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

/**
 * Socket connection to the game server; packets may be XOR-obfuscated with a rolling key.
 */
public final class Settings {
   /**
    * Assigned in the static block only after the constants are decoded, because the constructor
    * reads constants[0].
    */
   protected static Settings instance;
   public String host;
   public SocketConnection socket;
   public DataInputStream input;
   /**
    * Assigned only through setOutput; writePacket writes to it without a null check, so it must be
    * set before any packet is dispatched.
    */
   private DataOutputStream output;
   public Thread connectThread;
   public Thread writeThread;
   public Thread readThread;
   public Thread pingThread;
   public ImageCodec handler;
   public static byte mode;
   public boolean connected;
   public boolean closing;
   public int sequence;
   /**
    * Grows by the header size constants[1] plus the payload length on each write, and is never
    * reset here.
    */
   public int bytesSent;
   /**
    * Not created by the constructor; it must be installed with setQueue before queuePacket or
    * reset runs, or those calls throw.
    */
   private SyncVector queue;
   private final ConnectionHandler sender;
   /**
    * Send and receive positions are kept apart so traffic in one direction does not shift the key
    * used for the other.
    */
   private byte cipherPos;
   private byte cipherPosIn;
   boolean encrypted;
   public byte[] cipherKey;
   long timeout;
   private boolean sendBuffered;

   /**
    * The sender is given this object, so it can reach the queue and the write path.
    */
   public Settings() {
      this.sender = new ConnectionHandler(this);
      this.host = "";
      this.sendBuffered = constants[0] != 0;
      this.cipherKey = null;
   }

   public static Settings getInstance() {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      return instance;
   }

   /**
    * Ignored with a busy log entry while connected or closing, so a second connect cannot start a
    * parallel session. The new connectThread is never started in this method.
    */
   public final void connect(String address) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      GameSessionManager.log(new StringBuilder(logLabelConnect).append(address).append(logLabelFlags).append(this.connected).append(logLabelSeparator).append(this.closing).toString());
      if (!this.connected && !this.closing) {
         // Each new session starts with encryption set from constants[0]; it is enabled elsewhere
         // once a key exists.
         this.encrypted = (constants[0] != 0);
         this.socket = null;
         this.connectThread = new Thread(new ConnectTask(this, address));
         mode = GameMidlet.mode;
         ConnectionStarter.startConnection();
         GameSessionManager.log(logLabelStarted);
      } else {
         GameSessionManager.log(logLabelBusy);
      }
   }

   static SyncVector getQueue(Settings settings) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      return settings.queue;
   }

   static void setQueue(Settings settings, SyncVector queue) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      settings.queue = queue;
   }

   static ConnectionHandler getSender(Settings settings) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      return settings.sender;
   }

   /**
    * Routes companion classes to the synchronized writePacket, so frames written from different
    * threads cannot interleave on the stream.
    */
   static void dispatchPacket(Settings settings, DataPacket2 packet) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      settings.writePacket(packet);
   }

   static void setOutput(Settings settings, DataOutputStream output) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      settings.output = output;
   }

   static void resetConnection(Settings settings) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      settings.reset();
   }

   // XORs one incoming byte with the rolling key.
   static byte decrypt(Settings settings, byte value) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // cipherKey must be non-null here; reset sets it to null, so a call after reset throws.
      byte keyByte = settings.cipherKey[settings.cipherPosIn];
      settings.cipherPosIn = (byte)(settings.cipherPosIn + constants[4]);
      // & binds tighter than ^, so this is (key & mask) ^ (value & mask).
      byte result = (byte)(keyByte & constants[5] ^ value & constants[5]);
      // The position wraps after use, so the next call reads the index left by this one; with a
      // 4-byte key, a position of 5 becomes 5 % 4 = 1.
      if (settings.cipherPosIn >= settings.cipherKey.length) {
         settings.cipherPosIn = (byte)(settings.cipherPosIn % settings.cipherKey.length);
      }

      return result;
   }

   public final void setHandler(ImageCodec handler) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      this.handler = handler;
   }

   /**
    * Only enqueues the packet; the bytes reach the stream later through dispatchPacket.
    */
   public final void queuePacket(DataPacket2 packet) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      this.sender.settings.queue.addElement(packet);
   }

   /**
    * Writes one frame: the type byte, a two-byte length, then the payload, all passing through
    * encrypt when encrypted is set.
    */
   private synchronized void writePacket(DataPacket2 packet) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      byte[] payload = packet.toByteArray();

      try {
         // The type byte is encrypted first, so it takes the first key position of the frame and
         // the receiver must decrypt in the same order.
         if (this.encrypted) {
            byte encodedType = this.encrypt(packet.type);
            this.output.writeByte(encodedType);
         } else {
            this.output.writeByte(packet.type);
         }

         (new StringBuffer(logLabelWrite)).append(packet.type);
         // A packet with no payload gets the length field constants[0] and no body, and that
         // length is never encrypted.
         if (payload == null) {
            this.output.writeShort(constants[0]);
            this.bytesSent += constants[1];
         } else {
            int length = payload.length;
            // When encrypted and the type differs from constants[2], the length is sent as two
            // separately encrypted bytes, high byte first, so each advances the key. Otherwise
            // writeShort sends it big-endian in plain form.
            if (packet.type != constants[2] && this.encrypted) {
               byte encodedHigh = this.encrypt((byte)(length >> constants[3]));
               this.output.writeByte(encodedHigh);
               byte encodedLow = this.encrypt((byte)length);
               this.output.writeByte(encodedLow);
            } else {
               this.output.writeShort(length);
            }

            int i;
            // The payload is encrypted in place, so the array returned by toByteArray is changed.
            // Bytes below the start index constants[0] stay plain.
            if (this.encrypted) {
               for(i = constants[0]; i < payload.length; ++i) {
                  payload[i] = this.encrypt(payload[i]);
               }
            }

            this.output.write(payload);
            this.bytesSent += constants[1] + payload.length;
         }

         this.output.flush();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   // XORs one outgoing byte with the rolling key.
   private byte encrypt(byte value) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // Mirrors decrypt but uses cipherPos, so outgoing bytes advance their own position.
      byte keyByte = this.cipherKey[this.cipherPos];
      this.cipherPos = (byte)(this.cipherPos + constants[4]);
      byte result = (byte)(keyByte & constants[5] ^ value & constants[5]);
      if (this.cipherPos >= this.cipherKey.length) {
         this.cipherPos = (byte)(this.cipherPos % this.cipherKey.length);
      }

      return result;
   }

   public final boolean isConnected() {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      return this.connected;
   }

   /**
    * Shuts the bot controller down first and catches any Throwable from it, so reset always runs.
    */
   public final void disconnect() {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      GameSessionManager.log(new StringBuilder(logLabelInit).append(this.connected).append(logLabelSeparator).append(this.closing).toString());
      try {
         BotController.instance.shutdown();
      } catch (Throwable error) {
         GameSessionManager.log(logLabelError.concat(String.valueOf(error)));
      }

      this.reset();
      GameSessionManager.log(new StringBuilder(logLabelDone).append(this.connected).append(logLabelSeparator).append(this.closing).toString());
   }

   /**
    * constantsText is decoded here and must be ready before initIntConstants reads it.
    */
   private static void initStrings() {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      logLabelConnect = decodeText(new byte[]{});
      logLabelFlags = decodeText(new byte[]{});
      logLabelSeparator = decodeText(new byte[]{});
      logLabelStarted = decodeText(new byte[]{});
      logLabelBusy = decodeText(new byte[]{});
      logLabelWrite = decodeText(new byte[]{});
      logLabelInit = decodeText(new byte[]{});
      logLabelError = decodeText(new byte[]{});
      logLabelDone = decodeText(new byte[]{});
      constantsText = decodeText(new byte[]{});
   }

   /**
    * Packs each group of four chars into one int by shifting them by 24, 16, 8 and 0 and OR-ing
    * them. For example, chars 0, 0, 1, 2 give 0x0102 = 258. Any chars beyond a multiple of four
    * are ignored.
    */
   private static void initIntConstants() {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      String text = constantsText;
      int textLength = text.length();
      int count = textLength / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   static {
      initStrings();
      initIntConstants();
      instance = new Settings();
   }

   /**
    * The last two bytes hold a big-endian 16-bit checksum. Each earlier byte is XORed with
    * (i*13)&0xFF, XORed with the key byte at (i*7+3)&15, and then has the key byte at i&15
    * subtracted modulo 256. A checksum mismatch or a decoding error gives "".
    */
   private static String decodeText(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        int encodedLength = encoded.length;
        int payloadLength = encodedLength - 2;

        byte[] payload = new byte[payloadLength];
        byte[] keyBytes = {};

        for (int i = 0; i < payloadLength; i++) {
            // At i = 2 the position mask is 26.
            int step1 = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF);
            int step2 = step1 ^ (keyBytes[(i * 7 + 3) & 0x0F] & 0xFF);
            int step3 = (step2 - (keyBytes[i & 0x0F] & 0xFF)) & 0xFF;
            payload[i] = (byte) step3;
        }

        int checksum = 0;
        for (int i = 0; i < payloadLength; i++) {
            // A rolling hash kept to 16 bits; payload bytes 1 and 2 give 1*31+2 = 33.
            checksum = (checksum * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[encodedLength - 2] & 0xFF) << 8) |
                (encoded[encodedLength - 1] & 0xFF);

        if (checksum != expected) {
            return "";
        }

        try {
            return new String(payload, 0, payload.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

   /**
    * Clears the key, resets both cipher positions and all flags to the value set by constants[0],
    * and empties the queue before the I/O teardown.
    */
   private void reset() {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      this.cipherKey = null;
      this.cipherPosIn = (byte)constants[0];
      this.cipherPos = (byte)constants[0];
      this.encrypted = (constants[0] != 0);
      this.connected = (constants[0] != 0);
      this.closing = (constants[0] != 0);
      this.queue.removeAllElements();

      // A single try covers every step, so an exception from an earlier close skips the remaining
      // closes and the thread interrupts.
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

         if (this.writeThread != null) {
            if (this.writeThread.isAlive()) {
               this.writeThread.interrupt();
            }

            this.writeThread = null;
         }

         if (this.readThread != null) {
            if (this.readThread.isAlive()) {
               this.readThread.interrupt();
            }

            this.readThread = null;
         }

         if (this.connectThread != null) {
            if (this.connectThread.isAlive()) {
               this.connectThread.interrupt();
            }

            this.connectThread = null;
         }

         if (this.pingThread != null) {
            if (this.pingThread.isAlive()) {
               this.pingThread.interrupt();
            }

            this.pingThread = null;
         }

         System.gc();
      } catch (Exception e) {
      }

   }

   private static String constantsText;
   private static String logLabelConnect;
   private static String logLabelFlags;
   private static String logLabelSeparator;
   private static String logLabelStarted;
   private static String logLabelBusy;
   private static String logLabelWrite;
   private static String logLabelInit;
   private static String logLabelError;
   private static String logLabelDone;
   /**
    * Filled from constantsText by initIntConstants; accessed by index throughout the class.
    */
   private static int[] constants;
   private static int opaqueFlag;
}
