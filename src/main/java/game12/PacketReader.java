/*
 * Reads framed packets from the session's stream in a loop while the session runs, builds a Packet
 * from each and hands it either to the handshake reader or to the session dispatcher. Each frame
 * starts with a type byte; depending on that byte and the encrypted flag, the length follows as
 * four bytes, as two decrypted bytes, or as an unsigned short. The body is then read into a buffer
 * that grows toward that length. The handshake fills session.handshakeData and sets
 * session.encrypted, which changes how every later frame is decoded. When the loop ends, the
 * connected flag and the time since last activity choose between a state change, a lost-connection
 * callback and a plain log entry.
 */
package game12;

import java.io.IOException;

final class PacketReader implements Runnable {
  private Config session;

  PacketReader(Config session) {
    this.session = session;
  }

  /**
   * Reads a signed one-byte count, then that many key bytes; a negative count makes the array
   * allocation throw NegativeArraySizeException, which escapes this method and is swallowed by the
   * try around the call in run.
   */
  private void readHandshake(Packet packet) {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
    try {
      byte length = packet.getInput().readByte();
      AppCore.log(dataLogPrefix.concat(String.valueOf(length)));
      session.handshakeData = new byte[length];
      
      for (int i = numbers[5]; i < length; i++) {
        session.handshakeData[i] = packet.getInput().readByte();
      }
      
      // Chain each key byte with the one before it
      for (int i = numbers[5]; i < session.handshakeData.length - numbers[11]; i++) {
        session.handshakeData[i + numbers[11]] = (byte)(session.handshakeData[i + numbers[11]] ^ session.handshakeData[i]);
      }
      
      // Set only after the key bytes are stored and chained, so the next frame read in run
      // decrypts with the finished handshakeData.
      session.encrypted = numbers[11] != 0;
      
      AppCore.log(ackLog);
    }
    catch (IOException e) {
      // A read failure leaves handshakeData partly filled and the encrypted flag unchanged.
      return;
    }
  }

  public final void run() {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
    try
    {
      while (session.isRunning())
      {
        int packetLength;
        // Every frame starts with its type byte, decrypted first when encryption is on, so the
        // comparison with the extended-header marker below sees the plain value.
        byte packetType = session.stream.readByte();
        
        if (session.encrypted) {
          packetType = Config.decrypt(session, packetType);
        }
        
        if (packetType == numbers[0])
        {
          // Extended header: real type followed by a four-byte length
          packetType = session.stream.readByte();
          
          if (session.encrypted) {
            packetType = Config.decrypt(session, packetType);
          }
          
          // These four length bytes always go through decrypt, even when session.encrypted is
          // false, unlike the two type bytes above.
          byte sizeByte1 = Config.decrypt(session, session.stream.readByte());
          byte sizeByte2 = Config.decrypt(session, session.stream.readByte());
          byte sizeByte3 = Config.decrypt(session, session.stream.readByte());
          byte sizeByte4 = Config.decrypt(session, session.stream.readByte());
          
          packetLength = ((sizeByte1 & numbers[1]) << numbers[2] | (sizeByte2 & numbers[1]) << numbers[3] | (sizeByte3 & numbers[1]) << numbers[4] | sizeByte4 & numbers[1]);
        }
        else if (session.encrypted) {
          byte highByte = session.stream.readByte();
          byte lowByte = session.stream.readByte();
          packetLength = ((Config.decrypt(session, highByte) & numbers[1]) << numbers[4] | Config.decrypt(session, (byte)lowByte) & numbers[1]);
        } else {
          packetLength = session.stream.readUnsignedShort();
        }
        
        // A negative length ends the whole read loop through the outer catch and falls through to
        // the connection-end handling.
        if (packetLength < 0) {
          throw new IOException();
        }
        
        // The buffer starts at no more than 4096 bytes so a large declared length is not allocated
        // in full before data arrives; growBuffer enlarges it as it fills.
        byte[] packetData = new byte[Math.min(packetLength, 4096)];
        
        int bytesRead = numbers[5];
        // Stops once i reaches packetLength, or when read returns the value held in numbers[6].
        for (int i = numbers[5]; bytesRead != numbers[6] && i < packetLength; ) {
          // Grows a full buffer before reading again, so read is never asked for zero bytes.
          if (i == packetData.length) {
            packetData = growBuffer(packetData, packetLength);
          }
          bytesRead = session.stream.read(packetData, i, packetData.length - i);
          if (bytesRead > 0) {
            i += bytesRead;
            
            session.bytesReceived += (i + numbers[7]);
            int bytesTotal = Config.current().bytesReceived + Config.current().bytesTotal;
            // Built from the combined totals of Config.current(): the whole part is bytesTotal
            // divided by numbers[8], and the part after the dot is the remainder divided by
            // numbers[9].
            session.rateText = (bytesTotal / numbers[8] + "." + bytesTotal % numbers[8] / numbers[9] + "");
          }
        }
        
        // Throws when the buffer never grew to the declared length, which ends the loop through
        // the outer catch.
        if (packetData.length < packetLength) {
          throw new IOException();
        }
        
        if (session.encrypted) {
          for (int i = numbers[5]; i < packetData.length; i++) {
            packetData[i] = Config.decrypt(session, packetData[i]);
          }
        }
        
        Packet p = new Packet(packetType, packetData);
        
        try
        {
          // Errors thrown while handling one packet are swallowed here, so the read loop keeps
          // going with the next frame.
          if (p.type == numbers[10]) {
            readHandshake(p);
            
          } else {
            session.dispatcher.handlePacket(p);
          }
        }
        catch (Exception e) {}
      }
    }
    catch (Exception e) {}

    AppCore.log(new StringBuilder(logPrefix).append(session.connected).append(logSeparator).append(System.currentTimeMillis() - session.lastActivity).append("").toString());
    
    if (session.connected)
    {
      // More than 500 ms since the last activity sets AppCore.fastRetry and triggers a state
      // change; a shorter gap tells the dispatcher the connection was lost instead.
      if (session.dispatcher != null) { if (System.currentTimeMillis() - session.lastActivity > 500L)
        {
          AppCore.log(reconnectLog);
          AppCore.fastRetry = (numbers[11] != 0);
          AppCore.handleStateChange();
        }
        else {
          AppCore.log(closeLog);
          session.dispatcher.onConnectionLost();
        }
      }
      // The stream is closed whenever a connection exists, whether or not a dispatcher was
      // present.
      if (session.connection != null) { Config.closeStream(session);
      }
    } else {
      // An unconnected session only logs and touches no other state.
      AppCore.log(abortLog);
    }
  }

 /**
  * Doubles the buffer but jumps straight to limit once doubling would pass it, copying the old
  * bytes to the front. For length 4096 and limit 10000: 4096 > 5000 is false, giving 8192; then
  * 8192 > 5000 gives 10000.
  */
 private static byte[] growBuffer(byte[] data, int limit) {
   int size = data.length > limit / 2 ? limit : data.length * 2;
   byte[] larger = new byte[size];
   System.arraycopy(data, 0, larger, 0, data.length);
   return larger;
 }

 private static String logPrefix;
 private static String logSeparator;
 private static String reconnectLog;
 private static String closeLog;
 private static String abortLog;
 private static String dataLogPrefix;
 private static String ackLog;
 /**
  * Filled at class load by initNumbers; the reader's masks, shift counts, loop starts and type
  * markers are all read from this table.
  */
 private static int[] numbers;
 private static String tableSource;
 private static int opaqueGuard;
 
 // Decodes an obfuscated string and checks its trailing 16-bit checksum
 private static String decodeString(byte[] data) {
   if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
   int len = data.length - 2;
   byte[] raw = new byte[len];
   byte[] mask = {};
   for (int i = 0; i < len; i++) raw[i] = ((byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ mask[i * 7 + 3 & 0xF] & 0xFF) - (mask[i & 0xF] & 0xFF) & 0xFF));
   // Hash of the decoded bytes, times 31 plus each byte and kept to 16 bits, compared with the
   // big-endian value in the last two input bytes; for decoded bytes 1 and 2 it goes 1, then 33.
   int expected = 0;
   for (int j = 0; j < len; j++) {
     expected = (expected * 31 + (raw[j] & 0xFF) & 0xFFFF);
   }
   int provided = (data[len] & 0xFF) << 8 | data[(len + 1)] & 0xFF;
   if (expected != provided) return "";
   try {
     return new String(raw, 0, len, "UTF-8");
   } catch (Exception e) {}
   return "";
 }
 
 /**
  * Must run before initNumbers, which reads tableSource; the static initializer calls them in that
  * order.
  */
 private static void initStrings() {
   if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
   logPrefix = decodeString(new byte[] {});
   logSeparator = decodeString(new byte[] {});
   reconnectLog = decodeString(new byte[] {});
   closeLog = decodeString(new byte[] {});
   abortLog = decodeString(new byte[] {});
   dataLogPrefix = decodeString(new byte[] { 70, -8, -24, 17, -14, -23, 13, 116, 65, -56, 106, 10, -14, 20, 124, -69, -69, 78, 32, 34, -92, -102, -123, 96, -8, 0, 3, 108, 2, -37, 74, -22, -36, 53, 119, -83, 75, 20, -95, -11, -6, -71, 7, -82, 106, -110, 117 });
   ackLog = decodeString(new byte[] {});
   tableSource = decodeString(new byte[] {});
 }
 
 // Builds the numeric constant table, four chars per int
 private static void initNumbers() {
   if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
   String table = tableSource;
   // Characters past the last multiple of four are ignored, so a 10-char table yields 2 ints.
   int count = table.length() / 4;
   numbers = new int[count];
   for (int i = 0; i < count; i++) numbers[i] = (table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3));
 }
 
 static { initStrings();initNumbers();
 }
}
