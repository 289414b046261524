/*
 * Builds and sends the client's outgoing requests: each public method assembles one PacketStream,
 * writes its fields in a fixed order and hands it to the ConfigState connection captured when this
 * object was created. A packet's first byte comes from opcodeTable, which the static initializer
 * fills from decoded text after decoding every string field. Packets are either plain, where the
 * channel byte alone leads, or made by newPacket, newRoutedPacket or newTargetPacket, which add a
 * command byte after one of three shared channels. Most methods swallow exceptions and close the
 * packet in a finally block, and several that send unit id lists first reset
 * GameCanvas.sessionState. Table entries serve several roles, so one index can be a channel in one
 * method, a command in another and a comparison value in a third.
 */
package game20;

import java.io.IOException;

public final class ServerRequests
{
  /**
   * Coordinates last passed to sendPositionAndRecord; they are stored before the send, so they
   * change even when the send then fails.
   */
  private int lastX;
  private int lastY;
  /**
   * Connection taken once from the ConfigState singleton when this object is built; every instance
   * method that sends goes through it.
   */
  private ConfigState connection = ConfigState.getInstance();
  private static int unusedFlag;
  /**
   * Created lazily by getInstance; sendLoggedStrings also sends its login packet through it.
   */
  private static ServerRequests instance;

  /**
   * Decoded values indexed by position; callers cast entries to byte, so only the low eight bits
   * reach the wire when an entry is a channel or command, while comparisons and loop bounds use
   * the full int.
   */
  private static int[] opcodeTable;
  /**
   * Decoded text that initOpcodeTable unpacks four chars per entry; it must be set before that
   * method runs.
   */
  private static String opcodeTableText;
  private static String newPacketTag;
  private static String routedPacketTag;
  private static String targetPacketTag;
  /**
   * Property key looked up with System.getProperty in sendLoginInfo; the default on the next line
   * is sent when the property is not set.
   */
  private static String systemPropertyName;
  private static String systemPropertyDefault;
  /**
   * Pieces joined by buildClientInfo around the device model, platform version and locale; the
   * fallback replaces the whole text if building it throws.
   */
  private static String clientInfoPrefix;
  private static String clientInfoSeparator;
  private static String clientInfoSeparator2;
  private static String clientInfoFallback;
  /**
   * Placed around s1 and s3 in the log line sendLoggedStrings writes.
   */
  private static String errorPrefix;
  private static String errorSeparator;
  /**
   * Record name passed to RMS.read in sendLoggedStrings; whatever that returns is sent as a string
   * field.
   */
  private static String hardwareKeyName;
  /**
   * Used only by sendChatAndLog: the prefix starts each chat log line and the next string is
   * logged in addition for a null or empty message.
   */
  private static String chatLogPrefix;
  private static String emptyMessageLog;

  // Packet on channel opcodeTable[2]; the first payload byte selects the command.
  private static PacketStream newTargetPacket(byte code)
  {
    PacketStream packet = new PacketStream((byte)opcodeTable[2]);
    targetPacketTag.concat(String.valueOf(code));
    try {
      // A failed write of the command byte is swallowed and the packet is still returned, so
      // callers go on writing their payload after it.
      packet.getOutput().writeByte(code);
    } catch (IOException e) {
    }
    return packet;
  }

  // Packet on channel opcodeTable[1]; the first payload byte selects the command.
  private static PacketStream newRoutedPacket(byte code)
  {
    // sendStringAndTwoBytes and sendChatAndLog build this same header by hand instead of calling
    // here.
    PacketStream packet = new PacketStream((byte)opcodeTable[1]);
    routedPacketTag.concat(String.valueOf(code));
    try {
      packet.getOutput().writeByte(code);
    } catch (IOException e) {
    }
    return packet;
  }

  // Packet on channel opcodeTable[0]; the first payload byte selects the command.
  private static PacketStream newPacket(byte code)
  {
    // Only sendLoginInfo, sendLoggedStrings and sendStringToAll use this channel.
    PacketStream packet = new PacketStream((byte)opcodeTable[0]);
    newPacketTag.concat(String.valueOf(code));
    try {
      packet.getOutput().writeByte(code);
    } catch (IOException e) {
    }
    return packet;
  }

  // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
  private static String decryptString(byte[] data)
  {
    // The last two bytes are a trailer that is not decoded, so the output is two bytes shorter
    // than the input.
    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = {  };

    // Since & binds tighter than ^, each operand is masked to a byte before the XOR: byte j is
    // XORed with (13j & 0xFF) and with key byte (7j+3) & 15, then key byte j & 15 is subtracted
    // modulo 256. Both key indices are masked to 0–15, so the key is read cyclically with period
    // 16.
    for (int j = 0; j < length; j++)
      decoded[j] = (byte)((data[j] & 0xFF ^ j * 13 & 0xFF ^ key[(j * 7 + 3 & 0xF)] & 0xFF) - (key[(j & 0xF)] & 0xFF) & 0xFF);

    // The checksum is a 16-bit rolling hash h = h*31 + byte over the decoded bytes; for decoded
    // bytes 1 and 2 it goes 1, then 1*31+2 = 33, so the trailer must be 0x00 0x21.
    int checksum = 0;
    for (int j = 0; j < length; j++)
      checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);

    // The trailer is read big-endian; a mismatch returns the empty string, so a caller cannot tell
    // a failed check from an empty decoded text.
    if (checksum != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF))
      return "";
    try
    {
      // An exception from the String constructor also gives the empty string; malformed UTF-8 is
      // not such a case, since that constructor substitutes replacement characters.
      return new String(decoded, 0, length, "UTF-8");
    } catch (Exception e) {
    }
    return "";
  }

  /**
   * Concatenates the prefix, the ConfigState device model, a separator, the platform version, a
   * second separator and the locale, calling ConfigState.getInstance() afresh for each field. A
   * null field appears as the text null through string concatenation; only a thrown Throwable
   * selects clientInfoFallback. Its result ends the log lines of sendChatAndLog and
   * sendLoggedStrings.
   */
  private static String buildClientInfo()
  {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    try {
      return clientInfoPrefix + ConfigState.getInstance().deviceModel + clientInfoSeparator + ConfigState.getInstance().platformVersion + clientInfoSeparator2 + ConfigState.getInstance().locale;
    }
    catch (Throwable e) {
    }
    return clientInfoFallback;
  }

  /**
   * Order matters: initStrings decodes opcodeTableText, which initOpcodeTable then reads;
   * reversed, str would be null, its length() call would throw and class initialization would
   * fail.
   */
  static
  {
    initStrings();
    initOpcodeTable();
  }

  // Each opcode is packed into four chars of the decoded table text.
  private static void initOpcodeTable()
  {
    String str = opcodeTableText;
    // Integer division drops a trailing partial group: text of 10 chars gives 2 entries and its
    // last 2 chars are ignored.
    int i = str.length() / 4;
    opcodeTable = new int[i];
    for (int j = 0; j < i; j++)
      opcodeTable[j] = (str.charAt(j * 4) << 24 | str.charAt(j * 4 + 1) << 16 | str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3));
  }

  private static void initStrings()
  {
    newPacketTag = decryptString(new byte[] {  });
    routedPacketTag = decryptString(new byte[] {  });
    targetPacketTag = decryptString(new byte[] {  });
    systemPropertyName = decryptString(new byte[] {  });
    systemPropertyDefault = decryptString(new byte[] {  });
    clientInfoPrefix = decryptString(new byte[] {  });
    clientInfoSeparator = decryptString(new byte[] {  });
    clientInfoSeparator2 = decryptString(new byte[] {  });
    clientInfoFallback = decryptString(new byte[] {  });
    errorPrefix = decryptString(new byte[] {  });
    errorSeparator = decryptString(new byte[] {  });
    hardwareKeyName = decryptString(new byte[] {  });
    chatLogPrefix = decryptString(new byte[] {  });
    emptyMessageLog = decryptString(new byte[] {  });
    opcodeTableText = decryptString(new byte[] {  });
  }

  private boolean sendPositionAndRecord(int x, int y)
  {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    // While any attacker is selected nothing is sent, and the result is whether opcodeTable[4] is
    // non-zero, the same value the failure path returns.
    if (Unit.isAnySelectedAttacker())
    {
      return opcodeTable[4] != 0;
    }
    try
    {
      // Plain channel opcodeTable[10]: x then y, each written as a short keeping only its low 16
      // bits, so x = 70000 goes out as 70000 & 0xFFFF = 4464.
      PacketStream packet = new PacketStream((byte)opcodeTable[10]);
      packet.getOutput().writeShort(x);
      packet.getOutput().writeShort(y);
      // Stored before the send, so a send that throws still leaves these coordinates recorded.
      this.lastX = x;
      this.lastY = y;
      this.connection.send(packet);
      packet.close();
      // On success the result is whether opcodeTable[10] is non-zero; the boolean comes from the
      // table, not from anything the connection reports.
      return opcodeTable[10] != 0;
    }
    catch (Exception e)
    {
      return opcodeTable[4] != 0;
    }
  }

  public final void sendByteToSlot(int value)
  {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[15] followed by the low eight bits of value; sendByteAndShortTo
      // uses the same index as a command on the target channel.
      packet = newRoutedPacket((byte)opcodeTable[15]);
      packet.getOutput().writeByte(value);
      this.connection.send(packet);
    } catch (Exception e) {
      // A return inside catch still runs the finally block, so the packet is closed whether the
      // write or the send fails; most methods below share this shape.
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshA() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Header-only routed request: channel opcodeTable[1], then command opcodeTable[66], with no
      // payload.
      packet = newRoutedPacket((byte)opcodeTable[66]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshB() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Same header-only shape with routed command opcodeTable[64].
      packet = newRoutedPacket((byte)opcodeTable[64]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshC() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[102] with no payload.
      packet = newRoutedPacket((byte)opcodeTable[102]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshD() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[99] with no payload.
      packet = newRoutedPacket((byte)opcodeTable[99]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshE() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target channel opcodeTable[2] with command opcodeTable[79]; sendThreeBytesB sends the same
      // index on the routed channel with three bytes.
      packet = newTargetPacket((byte)opcodeTable[79]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshF() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain packet: the channel byte opcodeTable[46] is the whole request, with no command byte
      // after it.
      packet = new PacketStream((byte)opcodeTable[46]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshG() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain header-only packet on channel opcodeTable[59].
      packet = new PacketStream((byte)opcodeTable[59]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshH() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[101] with no payload.
      packet = newRoutedPacket((byte)opcodeTable[101]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshI() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[105]; sendTargetIntOp105 uses the same index on the target
      // channel with an int.
      packet = newRoutedPacket((byte)opcodeTable[105]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshJ() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[82]; sendByteAndInt uses this index on the routed channel.
      packet = newTargetPacket((byte)opcodeTable[82]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshK() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[116] with no payload.
      packet = newRoutedPacket((byte)opcodeTable[116]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshL() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain header-only packet on channel opcodeTable[58].
      packet = new PacketStream((byte)opcodeTable[58]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshM() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[109] with no payload.
      packet = newRoutedPacket((byte)opcodeTable[109]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshN() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[33] with no payload.
      packet = newTargetPacket((byte)opcodeTable[33]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshO() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain header-only packet on channel opcodeTable[47].
      packet = new PacketStream((byte)opcodeTable[47]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshP() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[25] with no payload.
      packet = newTargetPacket((byte)opcodeTable[25]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshQ() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain header-only packet on channel opcodeTable[48].
      packet = new PacketStream((byte)opcodeTable[48]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshR() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[7]; sendStringToAll uses the same index as a command on the
      // opcodeTable[0] channel.
      packet = newRoutedPacket((byte)opcodeTable[7]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshS() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[73]; sendTargetIntOp73 pairs the index with an int on the
      // target channel.
      packet = newRoutedPacket((byte)opcodeTable[73]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshT() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[113] with no payload.
      packet = newRoutedPacket((byte)opcodeTable[113]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshU() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[100] with no payload.
      packet = newRoutedPacket((byte)opcodeTable[100]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshV() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[63] with no payload.
      packet = newRoutedPacket((byte)opcodeTable[63]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshW() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain header-only packet on channel opcodeTable[81].
      packet = new PacketStream((byte)opcodeTable[81]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshX() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[112] with no payload.
      packet = newRoutedPacket((byte)opcodeTable[112]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshY() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[65] with no payload.
      packet = newRoutedPacket((byte)opcodeTable[65]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshZ() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[34] with no payload.
      packet = newTargetPacket((byte)opcodeTable[34]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshAA() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[114] with no payload.
      packet = newRoutedPacket((byte)opcodeTable[114]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshAB() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[85] with no payload.
      packet = newTargetPacket((byte)opcodeTable[85]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void requestRefreshAC() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain header-only packet on channel opcodeTable[26].
      packet = new PacketStream((byte)opcodeTable[26]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendOrderByMode(byte mode, Message first, Message second, Message[] units)
  {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    // The session state is reset before the packet is built, so it is cleared even when the send
    // later fails.
    GameCanvas.sessionState.reset();
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodeTable[134]);
      // mode is a signed byte compared with int table entries, so it can match only entries in
      // −128..127; a mode matching no branch sends the mode byte alone.
      packet.getOutput().writeByte(mode);
      // Only this branch reads first, so first may be null for other modes; second is read by
      // every branch except the fall-through.
      if (mode == 0)
      {
        packet.getOutput().writeByte(first.groupId);
        packet.getOutput().writeByte(second.groupId);
        // The loop starts at index opcodeTable[4] and steps by opcodeTable[10]; null slots are
        // skipped without a marker and no count is written, so the receiver reads ids up to the
        // end of the packet.
        for (int i = opcodeTable[4]; i < units.length; i = (byte)(i + opcodeTable[10]))
          if (units[i] != null) {
            packet.getOutput().writeByte(units[i].groupId);
          }
      }
      else if (mode == opcodeTable[10])
      {
        // With mode equal to opcodeTable[10], second's id and the unit ids are sent, without
        // first.
        packet.getOutput().writeByte(second.groupId);
        for (int i = opcodeTable[4]; i < units.length; i = (byte)(i + opcodeTable[10]))
          if (units[i] != null) {
            packet.getOutput().writeByte(units[i].groupId);
          }
      }
      else if ((mode == opcodeTable[51]) || (mode == opcodeTable[135]))
      {
        // Modes opcodeTable[51] and opcodeTable[135] carry only second's id and no list.
        packet.getOutput().writeByte(second.groupId);
      }
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendUnitAndList(Message unit, Message[] units) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    // Reset happens before any write, as in sendOrderByMode.
    GameCanvas.sessionState.reset();
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodeTable[125]);
      packet.getOutput().writeByte(unit.groupId);
      // Only non-null units whose template type equals opcodeTable[123], opcodeTable[124] or
      // opcodeTable[126] are listed; others are skipped without a marker, and no count precedes
      // the ids.
      for (int i = opcodeTable[4]; i < units.length; i++)
        if ((units[i] != null) && (
          (units[i].template.type == opcodeTable[123]) || (units[i].template.type == opcodeTable[124]) || 
          (units[i].template.type == opcodeTable[126]))) {
          packet.getOutput().writeByte(units[i].groupId);
        }
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendByteToSector(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[83] carrying the low eight bits of value.
      packet = new PacketStream((byte)opcodeTable[83]);
      packet.getOutput().writeByte(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public static ServerRequests getInstance()
  {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    // Created on the first call; later calls return the same object.
    if (instance == null) {
      instance = new ServerRequests();
    }
    return instance;
  }

  public final void sendFacing() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[120] carrying GameState.currentIndex as one byte, read at send
      // time.
      packet = newRoutedPacket((byte)opcodeTable[120]);
      packet.getOutput().writeByte(GameState.currentIndex);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendHeartbeat() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    // Header-only plain packet on channel opcodeTable[8]; there is no try here, so anything send
    // throws reaches the caller.
    PacketStream packet = new PacketStream((byte)opcodeTable[8]);
    this.connection.send(packet);
    packet.close();
  }

  public final void sendTwoBytes(int type, int subType)
  {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[27]: type byte then subType byte; sendTwoBytesK and
      // sendTwoBytesJ use this layout on opcodeTable[13] and opcodeTable[9].
      packet = new PacketStream((byte)opcodeTable[27]);
      packet.getOutput().writeByte(type);
      packet.getOutput().writeByte(subType);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendTwoStrings(String s1, String s2) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[93]; s1 is written before s2, the order the receiver reads
      // them.
      packet = newRoutedPacket((byte)opcodeTable[93]);
      packet.getOutput().writeUTF(s1);
      packet.getOutput().writeUTF(s2);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendThreeStrings(String s1, String s2, String s3) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    try {
      // Plain channel opcodeTable[6], shared with sendShortAndString, which writes a string then a
      // short; the two requests differ in what follows the first string.
      PacketStream packet = new PacketStream((byte)opcodeTable[6]);
      packet.getOutput().writeUTF(s1);
      packet.getOutput().writeUTF(s2);
      packet.getOutput().writeUTF(s3);
      this.connection.send(packet);
      packet.close();
    } catch (Exception e) {
      return;
    } }

  public final void sendSelection(GuardedVector actors, GuardedVector units, int mode)
  {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    // mode 0 sends nothing; any other mode matters only when both lists are non-empty, where it
    // picks the channel.
    if (mode != 0) {
      try {
        // With both lists the layout is an actor count byte, one phase byte per actor, then one
        // int per unit with no unit count.
        if ((actors.size() > 0) && (units.size() > 0)) {
          // Mode opcodeTable[10] selects channel opcodeTable[50] and mode opcodeTable[51] selects
          // opcodeTable[52]; with any other mode the next write lands in the catch and nothing is
          // sent.
          if (mode == opcodeTable[10])
          {
            packet = new PacketStream((byte)opcodeTable[50]);
          }
          else if (mode == opcodeTable[51])
          {
            packet = new PacketStream((byte)opcodeTable[52]);
          }
          // The actor count is written as a byte, so 256 actors would give a count of 0.
          packet.getOutput().writeByte(actors.size());
          for (int i = opcodeTable[4]; i < actors.size(); i++)
          {
            Actor actor = (Actor)actors.elementAt(i);
            packet.getOutput().writeByte(actor.phase);
          }
          for (int i = opcodeTable[4]; i < units.size(); i++)
          {
            Unit unit;
            // A null unit is replaced by the int opcodeTable[53], so the receiver still gets one
            // int per slot.
            if ((unit = (Unit)units.elementAt(i)) != null)
              packet.getOutput().writeInt(unit.cooldown2);
            else
              packet.getOutput().writeInt(opcodeTable[53]);
          }
        }
        else if (actors.size() > 0)
        {
          // Actors only: channel opcodeTable[54], one phase byte per actor with no count before
          // them.
          packet = new PacketStream((byte)opcodeTable[54]);
          for (int i = opcodeTable[4]; i < actors.size(); i++)
          {
            Actor actor = (Actor)actors.elementAt(i);
            packet.getOutput().writeByte(actor.phase);
          }
        }
        else if (units.size() > 0)
        {
          // Units only: channel opcodeTable[55], each unit's cooldown2 as an int, with no count.
          packet = new PacketStream((byte)opcodeTable[55]);
          for (int i = opcodeTable[4]; i < units.size(); i++)
          {
            Unit unit = (Unit)units.elementAt(i);
            packet.getOutput().writeInt(unit.cooldown2);
          }
        }
        // packet stays null only when both lists are empty, and then nothing is sent.
        if (packet != null) {
          this.connection.send(packet);
        }
        return;
      } catch (Exception e) {
        return;
      }
    }
  }

  public final void sendUnitList(Message[] units) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    GameCanvas.sessionState.reset();
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[136], then the group id of each non-null unit from index
      // opcodeTable[4] on, with no count; sendUnitsOp37 and sendUnitsOp39 build the same list on
      // other channels.
      packet = new PacketStream((byte)opcodeTable[136]);
      for (int i = opcodeTable[4]; i < units.length; i++)
      {
        if (units[i] != null)
          packet.getOutput().writeByte(units[i].groupId);
      }
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendStringChat(String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[92] with the text written by writeUTF.
      packet = new PacketStream((byte)opcodeTable[92]);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendShortOnly(short value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Channel opcodeTable[137] is shared with sendShortWithFixedByte; the byte after the
      // channel, opcodeTable[10] here against opcodeTable[51] there, tells the two requests apart.
      packet = new PacketStream((byte)opcodeTable[137]);
      packet.getOutput().writeByte(opcodeTable[10]);
      packet.getOutput().writeShort(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendByteFromShort(short value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodeTable[130]);
      // writeByte keeps only the low eight bits of the short: 300, which is 0x12C, goes out as
      // 0x2C = 44, and −1 as 0xFF.
      packet.getOutput().writeByte(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendTwoBytesK(int type, int subType) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Same two-byte layout as sendTwoBytes, on channel opcodeTable[13].
      packet = new PacketStream((byte)opcodeTable[13]);
      packet.getOutput().writeByte(type);
      packet.getOutput().writeByte(subType);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendUnitAndInt(Message unit, int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[117]: the unit's group id as one byte, then value as an int; a
      // null unit throws into the catch and the request is dropped.
      packet = new PacketStream((byte)opcodeTable[117]);
      packet.getOutput().writeByte(unit.groupId);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendIntToRank(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[70] with one int; the sendInt methods that follow differ only in
      // channel and in whether a routed or target header comes first.
      packet = new PacketStream((byte)opcodeTable[70]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendIntToTile(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[119] with one int.
      packet = new PacketStream((byte)opcodeTable[119]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendIntToFrame(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[45] with one int.
      packet = new PacketStream((byte)opcodeTable[45]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendIntToLobby(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[35]; sendRoutedIntOp35 sends the same index and an int on the
      // routed channel.
      packet = newTargetPacket((byte)opcodeTable[35]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendIntToTroop(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[118] with one int.
      packet = new PacketStream((byte)opcodeTable[118]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendIntToEntity(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[41] with one int.
      packet = new PacketStream((byte)opcodeTable[41]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendIntToRegion(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[98] followed by the int.
      packet = newRoutedPacket((byte)opcodeTable[98]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendIntToBuilding(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[106]; sendIndexOp106 uses this index on the routed channel with
      // a byte instead.
      packet = newTargetPacket((byte)opcodeTable[106]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendIntToStage(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[71] with one int.
      packet = new PacketStream((byte)opcodeTable[71]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendIntToAlly(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[72] with one int.
      packet = new PacketStream((byte)opcodeTable[72]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendIntToGroup(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[69] with one int.
      packet = new PacketStream((byte)opcodeTable[69]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendIntToSide(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[67] with one int.
      packet = new PacketStream((byte)opcodeTable[67]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendIntToUnit(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[32]; sendTargetByteOp32 uses the index on the target channel
      // with a byte.
      packet = newRoutedPacket((byte)opcodeTable[32]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendUnitOrders(Message unit, Message[] units, boolean flag) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    // Reset happens before the packet is built, as in the other order requests.
    GameCanvas.sessionState.reset();
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodeTable[38]);
      // Layout: the flag as one boolean byte, the lead unit's id, then ids of non-null entries
      // with no count.
      packet.getOutput().writeBoolean(flag);
      packet.getOutput().writeByte(unit.groupId);
      for (int i = opcodeTable[4]; i < units.length; i++)
      {
        if (units[i] != null) {
          packet.getOutput().writeByte(units[i].groupId);
        }
      }
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendShortWithFixedByte(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodeTable[137]);
      // Selector byte opcodeTable[51] distinguishes this from sendShortOnly on the same channel;
      // value is then written as a short.
      packet.getOutput().writeByte(opcodeTable[51]);
      packet.getOutput().writeShort(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendShortToUnit(short value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[30] with one short.
      packet = new PacketStream((byte)opcodeTable[30]);
      packet.getOutput().writeShort(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendShortToSlot(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // The int is written as a short, so 65537 goes out as 65537 & 0xFFFF = 1.
      packet = new PacketStream((byte)opcodeTable[129]);
      packet.getOutput().writeShort(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendShortToTarget(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[12]; sendShortAndByte uses the same index on the target
      // channel.
      packet = newRoutedPacket((byte)opcodeTable[12]);
      packet.getOutput().writeShort(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendShortToRoom(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[24] with the low 16 bits of value.
      packet = new PacketStream((byte)opcodeTable[24]);
      packet.getOutput().writeShort(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendShortToHost(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[28] with the low 16 bits of value.
      packet = new PacketStream((byte)opcodeTable[28]);
      packet.getOutput().writeShort(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendUnitTargets(Message[] units) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodeTable[121]);
      // only the first unit of these two types is sent
      for (int i = opcodeTable[4]; i < units.length; i++) {
        // If no unit matches, this pass writes nothing and the packet begins directly with the
        // second pass's ids.
        if ((units[i] != null) && (
          (units[i].template.type == opcodeTable[122]) || (units[i].template.type == opcodeTable[20]))) {
          packet.getOutput().writeByte(units[i].groupId);
          break;
        }
      }
      // Second pass lists every non-null unit of type opcodeTable[123] or opcodeTable[124], again
      // with no count.
      for (int i = opcodeTable[4]; i < units.length; i++)
      {
        if (units[i] != null)
          if ((units[i].template.type == opcodeTable[123]) || (units[i].template.type == opcodeTable[124])) {
            packet.getOutput().writeByte(units[i].groupId);
          }
      }
      this.connection.send(packet);
    }
    catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendUnitIds(int value, Message[] units) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodeTable[49]);
      packet.getOutput().writeInt(value);
      // The count starts from opcodeTable[4], the same value the loops start from, and adds one
      // per non-null entry; with that entry at 0, units {a, null, b} give a count of 2 followed by
      // the ids of a and b.
      int count = opcodeTable[4];
      for (int j = opcodeTable[4]; j < units.length; j++) {
        if (units[j] != null) {
          count++;
        }
      }
      // The count byte precedes the ids, so it must be complete before any id is written; that is
      // why the array is walked twice.
      packet.getOutput().writeByte(count);
      for (int j = opcodeTable[4]; j < units.length; j++) {
        if (units[j] != null) {
          packet.getOutput().writeByte(units[j].groupId);
        }
      }
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendSquadOrders(Message unit, Message[] units) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    // Reset happens before the check below, so it runs even when the packet is not sent.
    GameCanvas.sessionState.reset();
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodeTable[127]);
      packet.getOutput().writeByte(unit.groupId);
      int count = opcodeTable[4];
      for (int i = opcodeTable[4]; i < units.length; i++)
      {
        // Only non-null units whose template type is opcodeTable[128] are written and counted.
        if ((units[i] == null) || 
          (units[i].template.type != opcodeTable[128])) continue;
        packet.getOutput().writeByte(units[i].groupId);
        count++;
      }
      // The packet goes out only if the count reaches opcodeTable[39]; otherwise the player sees
      // StringTable.minPlayersMessage and the finally block closes the unsent packet.
      if (count >= opcodeTable[39])
      {
        this.connection.send(packet);
      }
      else
      {
        GameCanvas.showNotice(StringTable.minPlayersMessage);
      }
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendIntAndByte(int first, int second) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[14]: first as an int, then the low byte of second.
      packet = new PacketStream((byte)opcodeTable[14]);
      packet.getOutput().writeInt(first);
      packet.getOutput().writeByte(second);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendShortAndString(short value, String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Text is written before the short, the reverse of the parameter order.
      packet = new PacketStream((byte)opcodeTable[6]);
      packet.getOutput().writeUTF(text);
      packet.getOutput().writeShort(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendShortAndStringB(short value, String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Channel opcodeTable[31]: short then string; sendShortStringByte sends the same two fields
      // on this channel plus a trailing byte.
      packet = new PacketStream((byte)opcodeTable[31]);
      packet.getOutput().writeShort(value);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendShortAndByte(int first, int second) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[12]: first as a short, then second as a byte.
      packet = newTargetPacket((byte)opcodeTable[12]);
      packet.getOutput().writeShort(first);
      packet.getOutput().writeByte(second);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendShortWithLoop(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    for (int i = opcodeTable[4]; i < GameState.pending.size(); i++)
    {
      GameState.pending.elementAt(i);
    }
    try {
      // Plain channel opcodeTable[56] carrying value as a short.
      packet = new PacketStream((byte)opcodeTable[56]);
      packet.getOutput().writeShort(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendFlag(boolean flag) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[80] with the flag as one boolean byte.
      packet = newTargetPacket((byte)opcodeTable[80]);
      packet.getOutput().writeBoolean(flag);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendByteAndByte(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    try {
      PacketStream packet = new PacketStream((byte)opcodeTable[138]);
      // Channel opcodeTable[138] with the constant byte opcodeTable[4] ahead of value.
      packet.getOutput().writeByte(opcodeTable[4]);
      packet.getOutput().writeByte(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } }

  public final void sendByteAndInt(int first, int second) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[82]: first as a byte, second as an int.
      packet = newRoutedPacket((byte)opcodeTable[82]);
      packet.getOutput().writeByte(first);
      packet.getOutput().writeInt(second);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendThreeBytes(int first, int second, int third) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[60] followed by first and second, one byte each.
      packet = new PacketStream((byte)opcodeTable[60]);
      packet.getOutput().writeByte(first);
      packet.getOutput().writeByte(second);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendThreeBytesB(int first, int second, int third) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[79] followed by first, second and third as one byte each.
      packet = newRoutedPacket((byte)opcodeTable[79]);
      packet.getOutput().writeByte(first);
      packet.getOutput().writeByte(second);
      packet.getOutput().writeByte(third);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendStringToServer(String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[87] with the text.
      packet = new PacketStream((byte)opcodeTable[87]);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendStringOne(String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[75] with the text; sendTargetByteOp75 uses the index on the
      // target channel.
      packet = newRoutedPacket((byte)opcodeTable[75]);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendUnitList(GuardedVector units) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodeTable[84]);
      // The count byte comes from units.size(), so 256 units wrap it to 0; then each element's
      // cooldown2 follows as an int, which needs every element to be a non-null Unit.
      packet.getOutput().writeByte(units.size());
      for (int i = opcodeTable[4]; i < units.size(); i++)
      {
        Unit unit = (Unit)units.elementAt(i);
        packet.getOutput().writeInt(unit.cooldown2);
      }
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendLoginInfo() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    try {
      // Channel opcodeTable[0] with command opcodeTable[3]; sendLoggedStrings sends this packet
      // before its own.
      PacketStream packet = newPacket((byte)opcodeTable[3]);
      // Device and display fields in fixed order: platform byte, scale byte, the GameCanvas.altHud
      // flag, screen width and height as ints, then the keyboard and pointer flags.
      packet.getOutput().writeByte(GameMidlet.platform);
      packet.getOutput().writeByte(ScaledGraphics.scale);
      packet.getOutput().writeBoolean(GameCanvas.altHud);
      packet.getOutput().writeInt(GameCanvas.screenWidth);
      packet.getOutput().writeInt(GameCanvas.screenHeight);
      packet.getOutput().writeBoolean(TextInput.keyboardArmed);
      packet.getOutput().writeBoolean(GameCanvas.hasPointer);
      // System.getProperty returns null for an unset property, and the decoded default is sent in
      // that case.
      String str = System.getProperty(systemPropertyName);
      packet.getOutput().writeUTF(str != null ? str : systemPropertyDefault);
      // Constant fields: a byte and an int from opcodeTable[4], the language code byte, another
      // opcodeTable[4] int and the literal string 0; the receiver reads them by position, so none
      // can be removed alone.
      packet.getOutput().writeByte(opcodeTable[4]);
      packet.getOutput().writeInt(opcodeTable[4]);
      packet.getOutput().writeByte(StringTable.languageCode);
      packet.getOutput().writeInt(opcodeTable[4]);
      packet.getOutput().writeUTF("0");
      this.connection.send(packet);
      packet.close();
    } catch (IOException e) {
      return;
    } }

  public final void sendNamedPair(String s1, String s2) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[91] with s1 then s2.
      packet = new PacketStream((byte)opcodeTable[91]);
      packet.getOutput().writeUTF(s1);
      packet.getOutput().writeUTF(s2);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendStringAndZero(String text, int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[88]: the text, then the constant byte opcodeTable[4].
      packet = new PacketStream((byte)opcodeTable[88]);
      packet.getOutput().writeUTF(text);
      packet.getOutput().writeByte(opcodeTable[4]);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendStringAndInt(String text, int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[97]: value goes first as an int and text after it, the reverse
      // of the parameter order.
      packet = newRoutedPacket((byte)opcodeTable[97]);
      packet.getOutput().writeInt(value);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendStringAndTwoBytes(String text, int width, int height) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    // Built by hand on channel opcodeTable[1] with command byte opcodeTable[3], the header
    // newRoutedPacket would give, then the text and two bytes.
    PacketStream packet = new PacketStream((byte)opcodeTable[1]);
    try {
      packet.getOutput().writeByte(opcodeTable[3]);
      packet.getOutput().writeUTF(text);
      packet.getOutput().writeByte(width);
      packet.getOutput().writeByte(height);
    } catch (Exception e) {
    }
    // Write failures are swallowed above, so the packet is sent with whatever fields were written
    // before the failure.
    this.connection.send(packet);
  }

  public final void sendStringChatWorld(String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[76] with the text; sendTargetByteOp76 uses the index on the
      // target channel.
      packet = newRoutedPacket((byte)opcodeTable[76]);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendStringAndByte(String text, int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[108]: text, then the low byte of value.
      packet = newRoutedPacket((byte)opcodeTable[108]);
      packet.getOutput().writeUTF(text);
      packet.getOutput().writeByte(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendByteAndShort(byte flag, short value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[132]: the flag byte, then only the low eight bits of value, so
      // 258 (0x0102) goes out as 2; sendRoutedByteOp132 puts the constant opcodeTable[50] where
      // this flag goes.
      packet = newRoutedPacket((byte)opcodeTable[132]);
      packet.getOutput().writeByte(flag);
      packet.getOutput().writeByte(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendByteAndThreeBytes(byte flag, int valueX, int valueY, int valueA) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[29] with four bytes: flag, valueX, valueY, valueA.
      packet = new PacketStream((byte)opcodeTable[29]);
      packet.getOutput().writeByte(flag);
      packet.getOutput().writeByte(valueX);
      packet.getOutput().writeByte(valueY);
      packet.getOutput().writeByte(valueA);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendOrderWithShort(int type, int subType, int shortValue)
  {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    // Reset happens before the packet is built.
    GameCanvas.sessionState.reset();
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodeTable[23]);
      packet.getOutput().writeByte(type);
      packet.getOutput().writeByte(subType);
      // The short is written only when shortValue is greater than opcodeTable[10]; otherwise the
      // packet ends after subType and is two bytes shorter, so the receiver tells the cases apart
      // by length.
      if (shortValue > opcodeTable[10]) {
        packet.getOutput().writeShort(shortValue);
      }
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendByteAndShortTo(int first, int second) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[15]: first as a byte, second as a short.
      packet = newTargetPacket((byte)opcodeTable[15]);
      packet.getOutput().writeByte(first);
      packet.getOutput().writeShort(second);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendChatAndLog(String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    // The log line is written before anything is sent: the message, a quote, then
    // buildClientInfo's text; a null text is logged as the word null.
    Log.log(chatLogPrefix + text + "\" " + buildClientInfo());
    // An empty or null message gets an extra log entry but is still sent.
    if ((text == null) || (text.length() == 0)) {
      Log.log(emptyMessageLog);
    }
    // Hand-built routed header: channel opcodeTable[1], command opcodeTable[11], then the text.
    PacketStream packet = new PacketStream((byte)opcodeTable[1]);
    try
    {
      packet.getOutput().writeByte(opcodeTable[11]);
      packet.getOutput().writeUTF(text);
    } catch (Exception e) {
    }
    // As in sendStringAndTwoBytes, write failures are swallowed and the packet is sent anyway.
    this.connection.send(packet);
  }

  public final void sendStringToLeader(String text)
  {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[62] with the text.
      packet = newRoutedPacket((byte)opcodeTable[62]);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendStringChatCenter(String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[107] with the text.
      packet = newRoutedPacket((byte)opcodeTable[107]);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendPlayerState() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[78] with the facingDir of the Unit singleton as one byte, read
      // at send time.
      packet = new PacketStream((byte)opcodeTable[78]);
      packet.getOutput().writeByte(Unit.getInstance().facingDir);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendTwoInts(int first, int second) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[36] with two ints; sendTargetIntOp36 uses the same index on the
      // target channel with one int.
      packet = newRoutedPacket((byte)opcodeTable[36]);
      packet.getOutput().writeInt(first);
      packet.getOutput().writeInt(second);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendByteAndMaxInt(int first, int second) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodeTable[22]);
      packet.getOutput().writeByte(first);
      // second is raised to at least opcodeTable[10]: a larger value is sent as is and anything
      // equal or smaller is sent as opcodeTable[10], so the int field is always present, unlike
      // the optional short in sendOrderWithShort.
      if (second > opcodeTable[10]) {
        packet.getOutput().writeInt(second);
      } else {
        packet.getOutput().writeInt(opcodeTable[10]);
      }
      this.connection.send(packet);
    }
    catch (Exception e) {
      return;
    } finally {
      if (packet != null)
        packet.close();
    }
  }

  public final void sendUnitAndList(Message item)
  {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag; }
    // Reset happens before the packet is built.
    GameCanvas.sessionState.reset();
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[40] with the item's group id alone.
      packet = new PacketStream((byte)opcodeTable[40]);
      packet.getOutput().writeByte(item.groupId);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendStringToServerB(String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[90], shared with sendStringPairAndByte, which adds a byte after
      // its string.
      packet = new PacketStream((byte)opcodeTable[90]);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendShortStringByte(short value, String text, byte flag) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Same channel opcodeTable[31] as sendShortAndStringB, with the flag byte appended after the
      // string.
      packet = new PacketStream((byte)opcodeTable[31]);
      packet.getOutput().writeShort(value);
      packet.getOutput().writeUTF(text);
      packet.getOutput().writeByte(flag);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendStringToServerC(String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[68] with the text.
      packet = new PacketStream((byte)opcodeTable[68]);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendStringPairAndByte(String s1, String s2, byte flag) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    // The two strings become one field joined by a single space, so "ab" and "cd" go out as "ab
    // cd"; a space inside s1 makes the split point ambiguous for the receiver.
    String str = s1 + " " + s2;
    try {
      packet = new PacketStream((byte)opcodeTable[90]);
      packet.getOutput().writeUTF(str);
      packet.getOutput().writeByte(flag);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendStringToKey(String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[61] with the text.
      packet = new PacketStream((byte)opcodeTable[61]);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendStringToNet(String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[86] with the text.
      packet = newTargetPacket((byte)opcodeTable[86]);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendStringToGroup(String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[95] with the text.
      packet = newTargetPacket((byte)opcodeTable[95]);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendStringToServerE(String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[96] with the text; sendTargetByteOp96 uses the index on the
      // target channel.
      packet = newRoutedPacket((byte)opcodeTable[96]);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendLoggedStrings(String s1, String s2, String s3) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    // The login info packet is sent first, through the singleton's connection, so it precedes this
    // request.
    getInstance().sendLoginInfo();
    // The log line includes s1 and s3 but not s2.
    Log.log(errorPrefix + s1 + errorSeparator + s3 + "\" " + buildClientInfo());
    try {
      // Channel opcodeTable[0], command opcodeTable[5]: the three strings, two empty strings, the
      // value RMS.read returns for hardwareKeyName, then the protocol version byte.
      PacketStream packet = newPacket((byte)opcodeTable[5]);
      packet.getOutput().writeUTF(s1);
      packet.getOutput().writeUTF(s2);
      packet.getOutput().writeUTF(s3);
      packet.getOutput().writeUTF("");
      packet.getOutput().writeUTF("");
      packet.getOutput().writeUTF(RMS.read(hardwareKeyName));
      packet.getOutput().writeByte(GameMidlet.protocolVersion);
      this.connection.send(packet);
      packet.close();
    } catch (IOException e) {
      return;
    } }

  public final void sendStringToNode(String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[74] with the text.
      packet = new PacketStream((byte)opcodeTable[74]);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendStringToAll(String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    try {
      // Channel opcodeTable[0] with command opcodeTable[7] and the text; only IOException is
      // caught.
      PacketStream packet = newPacket((byte)opcodeTable[7]);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
      packet.close();
    } catch (IOException e) {
      return;
    } }

  public final void sendSevenStrings(String s1, String s2, String s3, String s4, String s5, String s6, String s7) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    try
    {
      // Plain channel opcodeTable[133] with the seven strings in parameter order.
      PacketStream packet = new PacketStream((byte)opcodeTable[133]);
      packet.getOutput().writeUTF(s1);
      packet.getOutput().writeUTF(s2);
      packet.getOutput().writeUTF(s3);
      packet.getOutput().writeUTF(s4);
      packet.getOutput().writeUTF(s5);
      packet.getOutput().writeUTF(s6);
      packet.getOutput().writeUTF(s7);
      this.connection.send(packet);
      packet.close();
    } catch (Exception e) {
      return;
    } }

  public final void sendStringToQueue(String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[21]; sendSlotSelection compares a template kind with this same
      // entry.
      packet = new PacketStream((byte)opcodeTable[21]);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendStringToTarget(String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[104]: GameState.currentIndex as a byte before the text;
      // sendTargetIntOp104 uses this index on the target channel.
      packet = newRoutedPacket((byte)opcodeTable[104]);
      packet.getOutput().writeByte(GameState.currentIndex);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendByteAndString(byte flag, String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[131]: flag byte, then the text.
      packet = new PacketStream((byte)opcodeTable[131]);
      packet.getOutput().writeByte(flag);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendByteToSession(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[17] with the low byte of value.
      packet = new PacketStream((byte)opcodeTable[17]);
      packet.getOutput().writeByte(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendByteToRoom(String text) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[89] with the text written by writeUTF.
      packet = new PacketStream((byte)opcodeTable[89]);
      packet.getOutput().writeUTF(text);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final boolean sendPosition(int x, int y) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    // The result is one of two table-derived flags chosen in sendPositionAndRecord, not a delivery
    // report.
    return sendPositionAndRecord(x, y);
  }

  public final void sendTwoBytesJ(int type, int subType) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    // Same two-byte layout as sendTwoBytes on channel opcodeTable[9]; the packet is made outside
    // the try.
    PacketStream packet = new PacketStream((byte)opcodeTable[9]);
    try {
      packet.getOutput().writeByte(type);
      packet.getOutput().writeByte(subType);
      this.connection.send(packet);
      packet.close();
    } catch (Exception e) {
      return;
    } }

  public final void sendSlotSelection(int slot) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[20] with the slot as one byte.
      packet = new PacketStream((byte)opcodeTable[20]);
      packet.getOutput().writeByte(slot);
      this.connection.send(packet);
    } catch (Exception e) {
    } finally {
      packet.close();
    }
    // The catch does not return, so this check runs even when the send failed, and since it lies
    // outside the try, a slot outside Unit.getInstance().slots throws to the caller. When the slot
    // holds an entry whose template kind equals opcodeTable[21], the view is reset and the status
    // line cleared.
    if (Unit.getInstance().slots[slot] != null && Unit.getInstance().slots[slot].template.kind == opcodeTable[21]) {
      GameState.getInstance().resetView();
      StatusLine.setText("");
    }
  }

  public final void sendNamedBytes(String name, byte[] data, byte flag) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[94]: name, data's length as an int, the raw bytes, then the
      // flag's low byte; the length prefix lets the receiver find the flag, so 3 data bytes give
      // the int 3, those bytes, then the flag.
      packet = newTargetPacket((byte)opcodeTable[94]);
      packet.getOutput().writeUTF(name);
      packet.getOutput().writeInt(data.length);
      packet.getOutput().write(data);
      packet.getOutput().write(flag);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendRoutedByteOp132(byte value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      packet = newRoutedPacket((byte)opcodeTable[132]);
      // The constant byte opcodeTable[50] takes the place sendByteAndShort uses for its flag, then
      // value follows.
      packet.getOutput().writeByte(opcodeTable[50]);
      packet.getOutput().writeByte(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendIndexOp106() {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[106] carrying GameState.currentIndex as a byte.
      packet = newRoutedPacket((byte)opcodeTable[106]);
      packet.getOutput().writeByte(GameState.currentIndex);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendUnitsOp37(Message[] units) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    // Resets GameCanvas.sessionState before building, as sendUnitList(Message[]) does.
    GameCanvas.sessionState.reset();
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[37] with the ids of non-null units and no count; sendUnitsOp39
      // is the same on opcodeTable[39].
      packet = new PacketStream((byte)opcodeTable[37]);
      for (int i = opcodeTable[4]; i < units.length; i++) {
        if (units[i] != null) {
          packet.getOutput().writeByte(units[i].groupId);
        }
      }
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendUnitsOp39(Message[] units) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    GameCanvas.sessionState.reset();
    PacketStream packet = null;
    try {
      // opcodeTable[39] is also the minimum count sendSquadOrders checks against.
      packet = new PacketStream((byte)opcodeTable[39]);
      for (int i = opcodeTable[4]; i < units.length; i++) {
        if (units[i] != null) {
          packet.getOutput().writeByte(units[i].groupId);
        }
      }
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendIntOp43(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[43] with one int.
      packet = new PacketStream((byte)opcodeTable[43]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendIntOp42(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[42] with one int.
      packet = new PacketStream((byte)opcodeTable[42]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendByteOp57(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[57] with the low byte of value.
      packet = new PacketStream((byte)opcodeTable[57]);
      packet.getOutput().writeByte(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendByteOp18(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[18] with the low byte of value.
      packet = new PacketStream((byte)opcodeTable[18]);
      packet.getOutput().writeByte(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendByteOp44(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[44] with the low byte of value.
      packet = new PacketStream((byte)opcodeTable[44]);
      packet.getOutput().writeByte(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendByteOp19(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[19] with the low byte of value.
      packet = new PacketStream((byte)opcodeTable[19]);
      packet.getOutput().writeByte(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendByteOp16(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Plain channel opcodeTable[16] with the low byte of value.
      packet = new PacketStream((byte)opcodeTable[16]);
      packet.getOutput().writeByte(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendRoutedIntOp110(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[110] with one int.
      packet = newRoutedPacket((byte)opcodeTable[110]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendRoutedIntOp35(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed counterpart of sendIntToLobby: command opcodeTable[35] with an int.
      packet = newRoutedPacket((byte)opcodeTable[35]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendRoutedIntOp115(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[115] with one int.
      packet = newRoutedPacket((byte)opcodeTable[115]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendRoutedIntOp111(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Routed command opcodeTable[111] with one int.
      packet = newRoutedPacket((byte)opcodeTable[111]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendTargetIntOp105(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[105] with one int.
      packet = newTargetPacket((byte)opcodeTable[105]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendTargetIntOp73(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[73] with one int.
      packet = newTargetPacket((byte)opcodeTable[73]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendTargetIntOp104(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[104] with one int.
      packet = newTargetPacket((byte)opcodeTable[104]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendTargetIntOp36(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[36] with one int.
      packet = newTargetPacket((byte)opcodeTable[36]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendTargetIntOp103(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[103] with one int.
      packet = newTargetPacket((byte)opcodeTable[103]);
      packet.getOutput().writeInt(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendTargetByteOp32(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[32] with the low byte of value.
      packet = newTargetPacket((byte)opcodeTable[32]);
      packet.getOutput().writeByte(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendTargetByteOp75(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[75] with the low byte of value.
      packet = newTargetPacket((byte)opcodeTable[75]);
      packet.getOutput().writeByte(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendTargetByteOp77(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[77] with the low byte of value.
      packet = newTargetPacket((byte)opcodeTable[77]);
      packet.getOutput().writeByte(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendTargetByteOp96(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[96] with the low byte of value.
      packet = newTargetPacket((byte)opcodeTable[96]);
      packet.getOutput().writeByte(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }

  public final void sendTargetByteOp76(int value) {
    if (unusedFlag != unusedFlag) {
      int flagCopy = unusedFlag;
    }
    PacketStream packet = null;
    try {
      // Target command opcodeTable[76] with the low byte of value.
      packet = newTargetPacket((byte)opcodeTable[76]);
      packet.getOutput().writeByte(value);
      this.connection.send(packet);
    } catch (Exception e) {
      return;
    } finally {
      packet.close();
    } }
}
