/*
 * Reads framed packets from the owner ServerLink's input stream for as long as the link reports
 * itself connected. When encryption is on, it deciphers the header and body byte by byte through
 * ServerLink.nextCipherByteOf. It gives each packet to the owner's listener, except for one type,
 * which it handles itself to install a new cipher key and set the encrypted flag. Once the loop
 * ends, by disconnect or by exception, it logs the outcome and then either reports status, tells
 * the listener the connection was lost, or resets the link. At class load the log strings and an
 * int constant table are decoded from encoded bytes; every method indexes that table.
 */
package game4;

import java.io.IOException;

final class PacketReader implements Runnable {
   private static String logPrefix;
   private static String logMiddle;
   private static String reconnectLog;
   private static String retryLog;
   private static String failLog;
   private static String packetLogPrefix;
   private static String recvDoneLog;
   private static String numbersSource;
   /**
    * Holds the constants built by initNumbers. Each entry packs four characters of numbersSource.
    */
   private static int[] numbers;
   private static int opaqueGuard;
   /**
    * The link whose stream, cipher state, byte counters, address text and listener this reader
    * reads and updates.
    */
   private ServerLink owner;

   PacketReader(ServerLink owner) {
      this.owner = owner;
   }

   /**
    * Installs a cipher key carried in a packet. The key length is read as one byte, followed by
    * that many key bytes, and the key is then chained in place.
    */
   private void handleSizedPacket(PacketBuffer packet) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      try {
         String prefix = packetLogPrefix;
         // The length is a signed byte, so values above 127 come out negative. Allocating the
         // array then throws NegativeArraySizeException, which escapes this catch and is swallowed
         // by the per-packet catch in run.
         byte keyLength = packet.getDataInput().readByte();
         SessionManager.log(prefix.concat(String.valueOf(keyLength)));
         this.owner.cipherKey = new byte[keyLength];

         int index;
         for(index = numbers[5]; index < keyLength; ++index) {
            this.owner.cipherKey[index] = packet.getDataInput().readByte();
         }

         // Walks upward, XORing each byte numbers[11] places ahead with the byte at index. Later
         // bytes therefore fold in earlier bytes that were already updated.
         for(index = numbers[5]; index < this.owner.cipherKey.length - numbers[11]; ++index) {
            byte[] key = this.owner.cipherKey;
            int next = index + numbers[11];
            key[next] = (byte)(key[next] ^ this.owner.cipherKey[index]);
         }

         ServerLink link = this.owner;
         boolean enabled;
         // The flag is written only after the key is fully read and chained. An IOException during
         // reading leaves encrypted as it was, with a partly filled key.
         if(numbers[11] != 0) {
            enabled = true;
         } else {
            enabled = false;
         }

         link.encrypted = enabled;
         SessionManager.log(recvDoneLog);
      } catch (IOException e) {
         ;
      }
   }

   /**
    * Each pass reads a type byte, then a length, then the body. Any exception from the stream, or
    * from the length and short-body checks, leaves the loop for the wrap-up below.
    */
   public final void run() {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      try {
         while(this.owner.isConnected()) {
            byte type = this.owner.input.readByte();
            if(this.owner.encrypted) {
               // The type is deciphered before the marker check, so the check at the next step
               // compares plain values.
               type = ServerLink.nextCipherByteOf(this.owner, type);
            }

            int length;
            if(type == numbers[0]) {
               // marker byte: the real type and a four-byte length follow
               type = this.owner.input.readByte();
               if(this.owner.encrypted) {
                  type = ServerLink.nextCipherByteOf(this.owner, type);
               }

               byte b0 = ServerLink.nextCipherByteOf(this.owner, this.owner.input.readByte());
               byte b1 = ServerLink.nextCipherByteOf(this.owner, this.owner.input.readByte());
               byte b2 = ServerLink.nextCipherByteOf(this.owner, this.owner.input.readByte());
               byte b3 = ServerLink.nextCipherByteOf(this.owner, this.owner.input.readByte());
               // Each of the four bytes is masked with numbers[1]. b0, b1 and b2 are shifted by
               // numbers[2], numbers[3] and numbers[4], b3 is not shifted, and the results are
               // OR-ed together.
               length = ((b0 & numbers[1]) << numbers[2] | (b1 & numbers[1]) << numbers[3] | (b2 & numbers[1]) << numbers[4] | b3 & numbers[1]);
            } else if(this.owner.encrypted) {
               byte high = this.owner.input.readByte();
               byte low = this.owner.input.readByte();
               // The two bytes are deciphered in the order they arrived, high first, so the cipher
               // stream advances in wire order.
               length = (ServerLink.nextCipherByteOf(this.owner, high) & numbers[1]) << numbers[4] | ServerLink.nextCipherByteOf(this.owner, (byte)low) & numbers[1];
            } else {
               // readUnsignedShort gives a big-endian value from 0 to 65535.
               length = this.owner.input.readUnsignedShort();
            }

            // Only the four-byte form can yield a negative length. Throwing ends the read loop.
            if(length < 0) {
               throw new IOException();
            }

            // the buffer grows with the bytes actually received rather than the announced length
            byte[] data = new byte[Math.min(length, 4096)];
            int read = numbers[5];
            int offset = numbers[5];

            // Stops when a read returns numbers[6] or when the whole announced length has arrived.
            while(read != numbers[6] && offset < length) {
               if(offset == data.length) {
                  // The buffer grows by at most the bytes still missing. For a length of 10000, it
                  // starts at 4096, grows to 4096+min(5904,4096)=8192, then to
                  // 8192+min(1808,8192)=10000, and never exceeds the length.
                  byte[] grown = new byte[data.length + Math.min(length - data.length, Math.max(data.length, 4096))];
                  System.arraycopy(data, 0, grown, 0, offset);
                  data = grown;
               }

               if((read = this.owner.input.read(data, offset, data.length - offset)) > 0) {
                  offset += read;
                  // Adds the running offset plus numbers[7] on each successful read, not just the
                  // bytes from this read.
                  this.owner.retryCount += offset + numbers[7];
                  int total = ServerLink.getInstance().retryCount + ServerLink.getInstance().bytesSent;
                  ServerLink link = this.owner;
                  // Builds the address text from the singleton's received and sent counters: the
                  // total divided by numbers[8], a dot, then the remainder divided by numbers[9].
                  link.address = total / numbers[8] + "." + total % numbers[8] / numbers[9] + "";
               }
            }

            // The stream ended before the announced length arrived, so the partial body is
            // discarded.
            if(offset < length) {
               throw new IOException();
            }

            // Bodies are deciphered only after all header bytes, so cipher calls follow the order
            // of the bytes on the wire.
            if(this.owner.encrypted) {
               for(int index = numbers[5]; index < data.length; ++index) {
                  data[index] = ServerLink.nextCipherByteOf(this.owner, data[index]);
               }
            }

            PacketBuffer packet = new PacketBuffer(type, data);

            try {
               // Exceptions from either handler are swallowed here, so one bad packet does not
               // stop the read loop.
               if(packet.type == numbers[10]) {
                  this.handleSizedPacket(packet);
               } else {
                  this.owner.listener.handlePacket(packet);
               }
            } catch (Exception e) {
               ;
            }
         }
      } catch (Exception e) {
         ;
      }

      // Logs the connected flag and the milliseconds since the owner's timestamp.
      SessionManager.log((new StringBuilder(logPrefix)).append(this.owner.connected).append(logMiddle).append(System.currentTimeMillis() - this.owner.timestamp).append("").toString());
      if(this.owner.connected) {
         if(this.owner.listener != null) {
            // A link that has been up for more than 500 ms gets a status report. A shorter one
            // notifies the listener of the lost connection instead.
            if(System.currentTimeMillis() - this.owner.timestamp > 500L) {
               SessionManager.log(reconnectLog);
               SessionManager.running = numbers[11] != 0;
               SessionManager.reportStatus();
            } else {
               SessionManager.log(retryLog);
               this.owner.listener.onConnectionLost();
            }
         }

         // Resets the link and returns when a socket exists. When the connected flag is false,
         // only the failure is logged.
         if(this.owner.socket != null) {
            ServerLink.resetOf(this.owner);
            return;
         }
      } else {
         SessionManager.log(failLog);
      }

   }

   /**
    * Drops the last two bytes as a checksum. Each remaining byte is XOR-ed with index*13 and a key
    * byte at (index*7+3)&15, then a key byte at index&15 is subtracted modulo 256.
    */
   private static String decodeString(byte[] encoded) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      byte[] decoded = new byte[encoded.length - 2];
      byte[] key = new byte[]{};

      int index;
      for(index = 0; index < decoded.length; ++index) {
         decoded[index] = (byte)(encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255);
         decoded[index] = (byte)((decoded[index] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(index = 0; index < decoded.length; ++index) {
         // A 16-bit rolling checksum. Decoded bytes 1 and 2 give 0*31+1=1, then 1*31+2=33, so the
         // expected trailer is 0x00 0x21.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      // On a mismatch the result is an empty string rather than an exception.
      if(checksum != ((encoded[encoded.length - 2] & 255) << 8 | encoded[encoded.length - 1] & 255)) {
         return "";
      } else {
         String result;
         try {
            // Invalid UTF-8 input also produces an empty string.
            result = new String(decoded, 0, decoded.length, "UTF-8");
         } catch (Exception e) {
            result = "";
         }

         return result;
      }
   }

   /**
    * Fills the log strings and numbersSource. It must run before initNumbers, which reads
    * numbersSource.
    */
   private static void initStrings() {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      logPrefix = decodeString(new byte[]{});
      logMiddle = decodeString(new byte[]{});
      reconnectLog = decodeString(new byte[]{});
      retryLog = decodeString(new byte[]{});
      failLog = decodeString(new byte[]{});
      byte[] encoded = new byte[47];
      encoded[0] = 70;
      encoded[1] = -8;
      encoded[2] = -24;
      encoded[3] = 17;
      encoded[4] = -14;
      encoded[5] = -23;
      encoded[6] = 13;
      encoded[7] = 116;
      encoded[8] = 65;
      encoded[9] = -56;
      encoded[10] = 106;
      encoded[11] = 10;
      encoded[12] = -14;
      encoded[13] = 20;
      encoded[14] = 124;
      encoded[15] = -69;
      encoded[16] = -69;
      encoded[17] = 78;
      encoded[18] = 32;
      encoded[19] = 34;
      encoded[20] = -92;
      encoded[21] = -102;
      encoded[22] = -123;
      encoded[23] = 96;
      encoded[24] = -8;
      encoded[26] = 3;
      encoded[27] = 108;
      encoded[28] = 2;
      encoded[29] = -37;
      encoded[30] = 74;
      encoded[31] = -22;
      encoded[32] = -36;
      encoded[33] = 53;
      encoded[34] = 119;
      encoded[35] = -83;
      encoded[36] = 75;
      encoded[37] = 20;
      encoded[38] = -95;
      encoded[39] = -11;
      encoded[40] = -6;
      encoded[41] = -71;
      encoded[42] = 7;
      encoded[43] = -82;
      encoded[44] = 106;
      encoded[45] = -110;
      encoded[46] = 117;
      packetLogPrefix = decodeString(encoded);
      recvDoneLog = decodeString(new byte[]{});
      numbersSource = decodeString(new byte[]{});
   }

   /**
    * Packs each group of four characters into one int, first character in the top byte. Characters
    * 0, 0, 1, 2 give 258. Leftover characters beyond a multiple of four are ignored, and
    * characters above 255 overlap the bits of their neighbours.
    */
   private static void initNumbers() {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      String source = numbersSource;
      int count = source.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         int[] target = numbers;
         char c0 = source.charAt(index * 4);
         char c1 = source.charAt(index * 4 + 1);
         char c2 = source.charAt(index * 4 + 2);
         target[index] = c0 << 24 | c1 << 16 | c2 << 8 | source.charAt(index * 4 + 3);
      }

   }

   static {
      // The order matters, because the number table is built from a string set by initStrings.
      initStrings();
      initNumbers();
   }
}
