/*
 * Runs the receive loop of one NetworkClient connection on its own thread. Each pass reads a type
 * byte, a length and then the payload, passing bytes through NetworkClient.encipherFor while the
 * link is flagged encrypted, and wraps type and payload in a PacketStream. One packet type carries
 * the session key, which readKeyPacket stores in the link before setting its encrypted flag; every
 * other packet goes to the link's listener. After the loop ends, the connected flag and the time
 * since lastActivity decide what is logged and which recovery step runs.
 */
package game11;

import java.io.EOFException;
import java.io.IOException;

final class PacketReader implements Runnable {

   /**
    * The connection this reader drives; its input stream, cipher key, encrypted flag and counters
    * are read and written from this thread.
    */
   private NetworkClient link;


   PacketReader(NetworkClient link) {
      this.link = link;
   }

   // Reads the session key from the packet and switches the connection to enciphered mode.
   private void readKeyPacket(PacketStream packet) {
      if(opaqueInt != opaqueInt) {}

      try {
         // Key layout in the payload: one length byte, then that many key bytes.
         byte keyLength = packet.getDataInput().readByte();
         DebugLog.log(logLengthMsg.concat(String.valueOf(keyLength)));
         this.link.cipherKey = new byte[keyLength];

         int index;
         for(index = numConstants[5]; index < keyLength; ++index) {
            this.link.cipherKey[index] = packet.getDataInput().readByte();
         }

         // XORs each byte into the one a fixed table distance further on, walking upward so bytes
         // already changed feed the later ones; the chaining depends on this order.
         for(index = numConstants[5]; index < this.link.cipherKey.length - numConstants[11]; ++index) {
            this.link.cipherKey[index + numConstants[11]] ^= this.link.cipherKey[index];
         }

         // Set only after the key is built, so decoding starts with the next packet. If a read
         // fails partway, the exception is swallowed and the flag stays as it was, though
         // cipherKey has already been replaced.
         this.link.encrypted = numConstants[11] != 0;
         DebugLog.log(logDoneMsg);
      } catch (IOException e) {
         ;
      }
   }

   private static int opaqueInt;
   private static String logPrefix;
   private static String logTimeLabel;
   private static String logReconnectMsg;
   private static String logRetryMsg;
   private static String logAbortMsg;
   private static String logLengthMsg;
   private static String logDoneMsg;
   private static int[] numConstants;
   private static String intTableSource;

   static {
      initStrings();
      initNumbers();
   }

   private static void initStrings() {
      if(opaqueInt != opaqueInt) {}

      logPrefix = decodeString(new byte[]{});
      logTimeLabel = decodeString(new byte[]{});
      logReconnectMsg = decodeString(new byte[]{});
      logRetryMsg = decodeString(new byte[]{});
      logAbortMsg = decodeString(new byte[]{});
      logLengthMsg = decodeString(new byte[]{(byte)70, (byte)-8, (byte)-24, (byte)17, (byte)-14, (byte)-23, (byte)13, (byte)116, (byte)65, (byte)-56, (byte)106, (byte)10, (byte)-14, (byte)20, (byte)124, (byte)-69, (byte)-69, (byte)78, (byte)32, (byte)34, (byte)-92, (byte)-102, (byte)-123, (byte)96, (byte)-8, (byte)0, (byte)3, (byte)108, (byte)2, (byte)-37, (byte)74, (byte)-22, (byte)-36, (byte)53, (byte)119, (byte)-83, (byte)75, (byte)20, (byte)-95, (byte)-11, (byte)-6, (byte)-71, (byte)7, (byte)-82, (byte)106, (byte)-110, (byte)117});
      logDoneMsg = decodeString(new byte[]{});
      intTableSource = decodeString(new byte[]{});
   }

   // Unpacks the numeric constant table, four chars per int.
   private static void initNumbers() {
      if(opaqueInt != opaqueInt) {}

      int count = intTableSource.length() / 4;
      numConstants = new int[count];

      for(int index = 0; index < count; ++index) {
         // Four chars form one int, high char first; e.g. chars 0, 0, 1, 2 give (1 << 8) | 2 =
         // 258.
         numConstants[index] = intTableSource.charAt(index * 4) << 24 | intTableSource.charAt(index * 4 + 1) << 16 | intTableSource.charAt(index * 4 + 2) << 8 | intTableSource.charAt(index * 4 + 3);
      }

   }

   @Override
   public final void run() {
      if(opaqueInt != opaqueInt) {}

      try {
         // Any exception escaping a pass ends the whole loop, so one bad read ends the session.
         while(this.link.isConnected()) {
            final PacketReader self = this;
            byte packetType = this.link.input.readByte();
            if(this.link.encrypted) {
               packetType = NetworkClient.encipherFor(this.link, packetType);
            }

            int length;
            // An escape type byte means an extended header: the real type follows, then four
            // length bytes, each passed through encipherFor even when the link is not flagged
            // encrypted, masked, shifted by table amounts and ORed together.
            if(packetType == numConstants[0]) {
               packetType = this.link.input.readByte();
               if(this.link.encrypted) {
                  packetType = NetworkClient.encipherFor(this.link, packetType);
               }
               length = (NetworkClient.encipherFor(this.link, this.link.input.readByte()) & numConstants[1]) << numConstants[2] | (NetworkClient.encipherFor(this.link, this.link.input.readByte()) & numConstants[1]) << numConstants[3] | (NetworkClient.encipherFor(this.link, this.link.input.readByte()) & numConstants[1]) << numConstants[4] | NetworkClient.encipherFor(this.link, this.link.input.readByte()) & numConstants[1];
            } else if(this.link.encrypted) {
               byte highByte = this.link.input.readByte();
               byte lowByte = this.link.input.readByte();
               length = (NetworkClient.encipherFor(this.link, highByte) & numConstants[1]) << numConstants[4] | NetworkClient.encipherFor(this.link, lowByte) & numConstants[1];
            } else {
               length = this.link.input.readUnsignedShort();
            }

            if(length < 0) {
               throw new IOException();
            }

            // Starts with at most 4096 bytes and doubles as data arrives, capped at the declared
            // length; e.g. length 10000 grows 4096, 8192, 10000.
            byte[] payload = new byte[Math.min(length, 4096)];
            int readCount = numConstants[5];
            int offset = numConstants[5];

            while(readCount != numConstants[6] && offset < length) {
               if(offset == payload.length) {
                  byte[] grown = new byte[(int)Math.min((long)length, (long)payload.length * 2L)];
                  System.arraycopy(payload, 0, grown, 0, offset);
                  payload = grown;
               }
               readCount = self.link.input.read(payload, offset, payload.length - offset);
               if(readCount > 0) {
                  offset += readCount;
                  // Adds the running offset plus a table constant, not just the bytes of this
                  // read.
                  self.link.retryCount += offset + numConstants[7];
                  // The totals come from NetworkClient.getInstance(), not from this.link.
                  int total = NetworkClient.getInstance().retryCount + NetworkClient.getInstance().bytesSent;
                  self.link.address = total / numConstants[8] + "." + total % numConstants[8] / numConstants[9] + "";
               }
            }

            if(offset < length) {
               throw new EOFException();
            }

            if(self.link.encrypted) {
               for(offset = numConstants[5]; offset < payload.length; ++offset) {
                  payload[offset] = NetworkClient.encipherFor(self.link, payload[offset]);
               }
            }

            PacketStream packet = new PacketStream(packetType, payload);

            // Handler errors are swallowed per packet, so one failing packet does not stop the
            // loop.
            try {
               if(packet.type == numConstants[10]) {
                  this.readKeyPacket(packet);
               } else {
                  this.link.listener.handlePacket(packet);
               }
            } catch (Exception e) {
               ;
            }
         }
      } catch (Exception e) {
         ;
      }

      DebugLog.log((new StringBuilder(logPrefix)).append(this.link.connected).append(logTimeLabel).append(System.currentTimeMillis() - this.link.lastActivity).append("").toString());
      if(this.link.connected) {
         if(this.link.listener != null) {
            // More than 500 ms since the last activity triggers a session dispatch through
            // DebugLog; a more recent loss notifies the listener instead.
            if(System.currentTimeMillis() - this.link.lastActivity > 500L) {
               DebugLog.log(logReconnectMsg);
               DebugLog.sessionPending = numConstants[11] != 0;
               DebugLog.dispatchState();
            } else {
               DebugLog.log(logRetryMsg);
               this.link.listener.onConnectionLost();
            }
         }

         if(this.link.socket != null) {
            NetworkClient.resetStateOf(this.link);
            return;
         }
      } else {
         DebugLog.log(logAbortMsg);
      }

   }

   // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] data) {
      if(opaqueInt != opaqueInt) {}

      byte[] decoded = new byte[data.length - 2];
      // decoding key
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < decoded.length; ++i) {
         // Each byte is XORed with a position mask and a key byte, then reduced by another key
         // byte, all modulo 256.
         decoded[i] = (byte)((data[i] & 255 ^ 255 & i * 13 ^ key[3 + i * 7 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      i = 0;

      for(int j = 0; j < decoded.length; ++j) {
         // Rolling hash h = h*31 + byte, kept to 16 bits; e.g. bytes 1, 2 give 1*31 + 2 = 33.
         i = i * 31 + (decoded[j] & 255) & '\uffff';
      }

      // A checksum mismatch or a UTF-8 failure yields an empty string instead of an exception.
      if(i != ((data[data.length - 2] & 255) << 8 | data[data.length - 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, decoded.length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
