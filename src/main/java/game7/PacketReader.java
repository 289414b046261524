/*
 * Reads framed packets from an Audio connection's stream for as long as the connection runs. Each
 * frame is an opcode, a length in one of three encodings and a payload, passed through
 * Audio.unmask when the connection is encrypted. One packet kind replaces the connection's
 * XOR-chained key and sets its encrypted flag, and every other kind goes to the connection's
 * handler. The static initializer fills the log texts and an integer table that supplies the
 * framing constants. When the loop ends, through a stream error or the connection stopping, the
 * outcome is logged and the session is rerun, the handler is reset, or a failure is logged.
 */
package game7;

import java.io.IOException;

final class PacketReader implements Runnable {
  
  /**
   * Connection whose stream, key, encrypted flag, byte counter and progress text this reader reads
   * and updates.
   */
  private Audio connection;
  
  private static String logSeparator;
  
  private static String logPrefix;
  
  private static String logReconnectMessage;
  
  /**
   * Filled by initNumbers; every framing constant below is an index into this table, so its
   * contents decide opcodes, masks, shifts and loop bounds.
   */
  private static int[] numericConstants;
  
  private static String logCloseMessage;
  
  private static int opaqueFlag;
  
  private static String logPacketPrefix;
  
  private static String logFailMessage;
  
  /**
   * Text that initNumbers packs into numericConstants, so initStrings has to run before
   * initNumbers, which is the order the static block uses.
   */
  private static String keyTableSource;
  
  private static String logDoneMessage;
  
  static { initStrings(); initNumbers(); }
  
  PacketReader(Audio connection) {
    this.connection = connection;
  }
  
  
  /**
   * Reads one signed length byte and then that many key bytes, so key lengths run from 0 to 127; a
   * negative length throws, and the catch leaves the method without touching the key.
   */
  private void readKeyPacket(PacketStream packet) {
    if (opaqueFlag != opaqueFlag) { int flag = opaqueFlag; }
    try {
      byte length = packet.getInput().readByte();
      SessionManager.logMessage(logPacketPrefix.concat(String.valueOf(length)));
      if (length < 0) {
        throw new IOException();
      }
      this.connection.key = new byte[length];
      
      for (int index = numericConstants[5]; index < length; index++) {
        this.connection.key[index] = packet.getInput().readByte();
      }
      // chain the received key bytes together by XOR
      for (int index = numericConstants[5]; index < this.connection.key.length - numericConstants[11]; index++) {
        // With step s = numericConstants[11], byte i+s is XORed with byte i; the loop climbs
        // upward, so each step uses an already chained value, and with s of 1 the bytes a, b, c
        // become a, a^b, a^b^c.
        this.connection.key[index + numericConstants[11]] = (byte)(this.connection.key[index + numericConstants[11]] ^ this.connection.key[index]);
      }
      // The encrypted flag follows numericConstants[11], the same entry that serves as the
      // chaining step.
      this.connection.encrypted = (numericConstants[11] != 0);
      SessionManager.logMessage(logDoneMessage);
    }
    catch (IOException e) {}
  }
  
  
  /**
   * Fills every log text and keyTableSource through decodeString.
   */
  private static void initStrings() {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    logPrefix = decodeString(new byte[] {});
    logSeparator = decodeString(new byte[] {});
    logReconnectMessage = decodeString(new byte[] {});
    logCloseMessage = decodeString(new byte[] {});
    logFailMessage = decodeString(new byte[] {});
    
    logPacketPrefix = decodeString(new byte[] { 70, -8, -24, 17, -14, -23, 13, 116, 65, -56, 106, 10, -14, 20, 124, -69, -69, 78, 32, 34, -92, -102, -123, 96, -8, 0, 3, 108, 2, -37, 74, -22, -36, 53, 119, -83, 75, 20, -95, -11, -6, -71, 7, -82, 106, -110, 117 });
    logDoneMessage = decodeString(new byte[] {});
    keyTableSource = decodeString(new byte[] {});
  }
  /**
   * Packs keyTableSource four chars per int with the first char in the top byte, so w, x, y, z
   * give w<<24 | x<<16 | y<<8 | z; leftover chars past a multiple of four are dropped, and a
   * 10-char source yields 2 ints.
   */
  private static void initNumbers() { if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    String source = keyTableSource;
    int count = source.length() / 4;
    numericConstants = new int[count];
    for (int index = 0; index < count; index++) {
      numericConstants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
    }
  }
  
  @Override
  public final void run() { if (opaqueFlag != opaqueFlag) { int flag = opaqueFlag; }
    // Runs until isRunning turns false or a read throws; either way control falls through to the
    // logging after the loop.
    try { while (this.connection.isRunning()) {
        int length;
        PacketReader reader = this;
        byte opcode = this.connection.stream.readByte();
        
        if (this.connection.encrypted) {
          opcode = Audio.unmask(this.connection, opcode);
        }
        // The opcode in numericConstants[0] marks an extended frame: the real opcode byte follows,
        // then four length bytes that are always passed through unmask, whether or not the
        // connection is encrypted.
        if (opcode == numericConstants[0]) {
          opcode = this.connection.stream.readByte();
          if (this.connection.encrypted) {
            opcode = Audio.unmask(this.connection, opcode);
          }
          byte len0 = Audio.unmask(this.connection, this.connection.stream.readByte());
          byte len1 = Audio.unmask(this.connection, this.connection.stream.readByte());
          byte len2 = Audio.unmask(this.connection, this.connection.stream.readByte());
          byte len3 = Audio.unmask(this.connection, this.connection.stream.readByte());
          // Each byte is masked by numericConstants[1] and shifted by entries 2, 3 and 4 before
          // the OR, building one int from the most to the least significant byte.
          length = (len0 & numericConstants[1]) << numericConstants[2] | (len1 & numericConstants[1]) << numericConstants[3] | (len2 & numericConstants[1]) << numericConstants[4] | len3 & numericConstants[1];
        }
        else if (this.connection.encrypted) {
          // Encrypted short frames carry a two-byte length, high byte first, and each byte is
          // unmasked before the two are combined.
          byte lenHigh = this.connection.stream.readByte();
          byte lenLow = this.connection.stream.readByte();
          length = (Audio.unmask(this.connection, lenHigh) & numericConstants[1]) << numericConstants[4] | Audio.unmask(this.connection, lenLow) & numericConstants[1];
        }
        else {
          // Unencrypted short frames use readUnsignedShort, so this length is 0 to 65535 and never
          // negative.
          length = this.connection.stream.readUnsignedShort();
        }
        // Only the four-byte form can yield a negative length; throwing here ends the read loop.
        if (length < 0) {
          throw new IOException();
        }
        // the buffer grows as bytes arrive instead of trusting the announced length up front
        byte[] data = new byte[Math.min(length, 4096)];
        int chunk = numericConstants[5];
        int received = numericConstants[5];
        // Reads until the frame is complete or a read returns the value in numericConstants[6];
        // chunk and received both start from numericConstants[5].
        while (chunk != numericConstants[6] && received < length) {
          // Doubling is done in long and capped at length, so for a length of 10000 the buffer
          // goes 4096, then 8192, then 10000, and it never exceeds the announced length.
          if (received == data.length) {
            byte[] grown = new byte[(int) Math.min((long) length, (long) data.length * 2L)];
            System.arraycopy(data, 0, grown, 0, received);
            data = grown;
          }
          // A read of zero or fewer bytes leaves received unchanged.
          if ((chunk = reader.connection.stream.read(data, received, data.length - received)) > 0) {
            received += chunk;
            reader.connection.bytesRead += received + numericConstants[7];
            // The progress text uses the shared Audio instance's counters: the total divided by
            // numericConstants[8], a dot, then the remainder divided by numericConstants[9].
            int total = Audio.getInstance().bytesRead + Audio.getInstance().totalSize;
            reader.connection.progress = total / numericConstants[8] + "." + total % numericConstants[8] / numericConstants[9] + "";
          } }
        // Unmasking covers the whole buffer in index order, after all the reads for the frame are
        // done.
        if (reader.connection.encrypted) {
          for (int index = numericConstants[5]; index < data.length; index++) {
            data[index] = Audio.unmask(reader.connection, data[index]);
          }
        }
        PacketStream packet = new PacketStream(opcode, data);
        // A failure while handling one packet is swallowed, so the loop goes on with the next
        // frame.
        try {
          // Packets of the kind in numericConstants[10] are consumed here as key updates and never
          // reach the handler.
          if (packet.kind == numericConstants[10]) {
            readKeyPacket(packet);
          } else {
            this.connection.handler.dispatch(packet);
          }
        } catch (Exception ignored) {} }
    }
    catch (Exception e) {}
    // Logs whether the connection was marked connected and how many milliseconds have passed since
    // its start time.
    SessionManager.logMessage(new StringBuilder(logPrefix).append(this.connection.connected).append(logSeparator).append(System.currentTimeMillis() - this.connection.startTime).append("").toString());
    if (this.connection.connected) {
      if (this.connection.handler != null) {
        // A connection that lasted more than 500 ms runs the session's current state again, with
        // SessionManager.active set from numericConstants[11]; a shorter one only resets the
        // handler.
        if (System.currentTimeMillis() - this.connection.startTime > 500L) {
          SessionManager.logMessage(logReconnectMessage);
          SessionManager.active = (numericConstants[11] != 0);
          SessionManager.runCurrentState();
        } else {
          SessionManager.logMessage(logCloseMessage);
          this.connection.handler.reset();
        } }
      // The connection is closed only if it has an instance; a connection never marked connected
      // just logs the failure text.
      if (this.connection.instance != null) {
        Audio.closeConnection(this.connection);
      }
    } else {
      SessionManager.logMessage(logFailMessage);
    } }
  
  /**
   * Treats the input as a payload followed by two checksum bytes. Each payload byte is XORed with
   * the low byte of index*13 and with a key byte, then a second key byte is subtracted modulo 256.
   */
  private static String decodeString(byte[] encoded) {
    if (opaqueFlag != opaqueFlag) { int flag = opaqueFlag; }
    int length = encoded.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = {};
    for (int index = 0; index < length; index++)
      decoded[index] = (byte)((encoded[index] & 0xFF ^ index * 13 & 0xFF ^ key[index * 7 + 3 & 0xF] & 0xFF) - (key[index & 0xF] & 0xFF) & 0xFF);
    // The check is a base-31 rolling hash kept to 16 bits and compared with the trailing bytes
    // read big-endian; a mismatch or a failed UTF-8 decode both return an empty string.
    int checksum = 0;
    for (int index = 0; index < length; index++)
      checksum = checksum * 31 + (decoded[index] & 0xFF) & 0xFFFF;
    if (checksum != ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF)) {
      return "";
    }
    try { return new String(decoded, 0, length, "UTF-8"); } catch (Exception e) {}
    return "";
  }
}
