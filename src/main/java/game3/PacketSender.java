/*
 * Builds and sends client-to-server messages, one public method per message kind, over the
 * connection object taken from Analytics.getInstance(). Each method starts a PacketStream either
 * directly with a message opcode, or through newPacketA, newPacketB or newPacketC, which open a
 * packet under opcodes[0], [1] or [2] and write the given tag as its first byte, so the same tag
 * index can name two different messages under different builders. The arguments follow in a fixed
 * order of bytes, shorts, ints, booleans and writeUTF strings, then connection.send runs and the
 * packet is closed, with most methods dropping any exception silently. Every opcode and tag value
 * comes from the static opcodes table, which the static initializer fills from decoded strings
 * before any instance can exist.
 */
package game3;

import java.io.IOException;

public final class PacketSender
{
  static
  {
    // initOpcodes parses opcodeData, which initStrings assigns, so these two calls must stay in
    // this order; reversed, opcodeData would still be null when initOpcodes reads its length.
    initStrings();
    initOpcodes();
  }

  /**
   * Creates the shared instance on the first call and returns that same object afterwards; the
   * connection field is captured when that instance is built.
   */
  public static PacketSender getInstance()
  {
    return instance == null ? (instance = new PacketSender()) : instance;
  }
  
  /**
   * Sends the target coordinates unless Unit.isAnyAttacking() reports an attack, in which case
   * nothing is written and opcodes[4] != 0 is returned. A completed send returns opcodes[10] != 0,
   * and any exception while writing or sending falls back to the opcodes[4] != 0 result, so
   * callers can tell a sent move apart only when those two table entries differ in being zero.
   */
  private boolean sendMoveChecked(int x, int y)
  {
    if (Unit.isAnyAttacking()) return opcodes[4] != 0;
    try
    {
      // Plain opcode with no tag byte: the two shorts follow the opcode directly.
      PacketStream packet = new PacketStream((byte)opcodes[10]);
      // writeShort keeps only the low 16 bits, so x = 70000 goes out as 70000 - 65536 = 4464.
      packet.getOutput().writeShort(x);
      packet.getOutput().writeShort(y);
      // lastX and lastY are stored before send, so they already hold the new values even if send
      // then throws.
      lastX = x;
      lastY = y;
      connection.send(packet);
      // close runs only after a successful send, since this method has no finally block.
      packet.close();
      
      return opcodes[10] != 0;
    } catch (Exception e)
    {
      return opcodes[4] != 0;
    }
  }

  /**
   * Public entry for the move message; it only forwards to sendMoveChecked and returns its flag
   * unchanged.
   */
  public final boolean sendMove(int x, int y)
  {
    return sendMoveChecked(x, y);
  }

  /**
   * Sends the slot byte, then checks the equipped entry locally; that check runs whether or not
   * the send succeeded, because the catch swallows any failure.
   */
  public final void sendItemUse(int slot) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[20]);
      packet.getOutput().writeByte(slot);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
    // A slot outside equipped's bounds throws here to the caller, after the packet was already
    // handled. When the equipped entry's progress id equals opcodes[21], the overlay is dismissed
    // and the banner text is cleared.
    if ((Unit.getInstance().equipped[slot] != null) && (Unit.getInstance().equipped[slot].progress.id == opcodes[21])) {
      World.getOverlay().dismiss();
      MessageBanner.showText("");
    }
  }

  /**
   * Writes one boolean under newPacketC tag opcodes[80]; as in most senders here, a write or send
   * failure is dropped and the finally block still closes the packet.
   */
  public final void sendFlag(boolean flag) {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[80]);
      packet.getOutput().writeBoolean(flag);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Writes World.playerIndex as one byte, read at call time, under newPacketB tag opcodes[120].
   */
  public final void sendFlagCurrent() {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[120]);
      packet.getOutput().writeByte(World.playerIndex);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Same body as sendFlagCurrent; only the newPacketB tag differs, opcodes[106] here, so the two
   * messages are told apart solely by that tag.
   */
  public final void sendPlayerIndex() {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[106]);
      packet.getOutput().writeByte(World.playerIndex);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * One string under newPacketC tag opcodes[95]; nothing precedes the text after the tag byte.
   */
  public final void sendStringM(String text) {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[95]);
      packet.getOutput().writeUTF(text);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * One four-byte int under a plain opcode with no tag byte, the shape shared by the other sendInt
   * methods built with new PacketStream.
   */
  public final void sendIntF(int value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[43]);
      packet.getOutput().writeInt(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Clears GameScreen.dialogs before building the packet, so the dialogs close even when the send
   * later fails; only the task's slotIndex byte is sent.
   */
  public final void sendUnit(Task task) {
    GameScreen.dialogs.clear();
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[40]);
      packet.getOutput().writeByte(task.slotIndex);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Sends the player unit's current moveDir as one byte, read from Unit.getInstance() at call
   * time.
   */
  public final void sendStateByte() {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[78]);
      packet.getOutput().writeByte(Unit.getInstance().moveDir);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Writes the int value, then a count byte, then one slot byte per non-null task. The count is
   * taken in a first pass so it can precede the slot bytes; both passes scan the same range and
   * skip the same null entries, so the count and the slot bytes come from the same tasks.
   */
  public final void sendUnitList(int value, Task[] tasks) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[49]);

      packet.getOutput().writeInt(value);
      // count starts at opcodes[4] and each non-null entry adds one; entries A, null, B in the
      // scanned range leave it two above its start.
      int count = opcodes[4];
      for (int j = opcodes[4]; j < tasks.length; j++)
      {
        Task unit = tasks[j];
        if (unit == null)
          continue;
        count++;
      }
      // writeByte keeps the low eight bits, so a count above 255 wraps: 260 would go out as 4.
      packet.getOutput().writeByte(count);

      for (int j = opcodes[4]; j < tasks.length; j++)
      {
        Task unit = tasks[j];
        if (unit == null)
          continue;
        packet.getOutput().writeByte(unit.slotIndex);
      }

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * The int goes first, then the second value narrowed to one byte.
   */
  public final void sendIntPair(int first, int second) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[14]);
      packet.getOutput().writeInt(first);
      packet.getOutput().writeByte(second);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Writes the task's slot byte, then the slot byte of each task whose progress.type equals
   * opcodes[128], counting them. The packet is sent only when that count reaches opcodes[39];
   * otherwise StringTable.warningText is shown and the bytes already written are dropped when the
   * packet closes.
   */
  public final void sendUnitsTwo(Task task, Task[] tasks) {
    GameScreen.dialogs.clear();
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[127]);
      packet.getOutput().writeByte(task.slotIndex);
      int count = opcodes[4];
      for (int j = opcodes[4]; j < tasks.length; j++) {
        Task unit = tasks[j];
        // Null tasks and tasks of any other type are skipped and not counted.
        if ((unit == null) || (unit.progress.type != opcodes[128]))
          continue;
        packet.getOutput().writeByte(unit.slotIndex);
        count++;
      }
      // The comparison is inclusive, so exactly opcodes[39] matching tasks is enough to send.
      if (count >= opcodes[39]) {
        connection.send(packet);
      }
      else {
        GameScreen.showInfoMessage(StringTable.warningText);
      }
    }
    catch (Exception e) {
    } finally {
      packet.close();
    }
  }

  /**
   * Clears dialogs and sends one slot byte per non-null task; no count byte precedes the slot
   * bytes.
   */
  public final void sendUnitsAll(Task[] tasks) {
    GameScreen.dialogs.clear();
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[37]);

      for (int i = opcodes[4]; i < tasks.length; i++) {
        Task unit = tasks[i];
        if (unit != null)
          packet.getOutput().writeByte(unit.slotIndex);
      }
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Picks one of three layouts from which lists have entries; a mode of 0 skips everything and
   * sends nothing.
   */
  public final void sendSelection(ObjectList sprites, ObjectList units, int mode) {
    PacketStream packet = null;
    if (mode != 0) try {
      // Both lists have entries: the opcode depends on mode matching opcodes[10] or opcodes[51].
      // Any other mode leaves packet null, the first writeByte throws, the catch absorbs it and
      // nothing is sent.
      if ((sprites.size() > 0) && (units.size() > 0)) {
        if (mode == opcodes[10])
        {
          packet = new PacketStream((byte)opcodes[50]);
        }
        else if (mode == opcodes[51])
        {
          packet = new PacketStream((byte)opcodes[52]);
        }

        // Only the sprite count is written; the unit entries that follow have no count of their
        // own.
        packet.getOutput().writeByte(sprites.size());

        for (int i = opcodes[4]; i < sprites.size(); i++) {
          Sprite2 sprite = (Sprite2)sprites.elementAt(i);

          packet.getOutput().writeByte(sprite.id);
        }

        for (int i = opcodes[4]; i < units.size(); i++) {
          Unit unit = (Unit)units.elementAt(i);

          // A null unit is kept in place by writing opcodes[53] instead of a cooldown, so each
          // element of units still yields exactly one int.
          if (unit != null)
            packet.getOutput().writeInt(unit.cooldown);
          else packet.getOutput().writeInt(opcodes[53]);
        }
      } else if (sprites.size() > 0) {
        // Sprites only: no count byte, just one id byte per sprite.
        packet = new PacketStream((byte)opcodes[54]);
        for (int i = opcodes[4]; i < sprites.size(); i++) {
          Sprite2 sprite = (Sprite2)sprites.elementAt(i);

          packet.getOutput().writeByte(sprite.id);
        }
      }
      else if (units.size() > 0) {
        // Units only: one cooldown int per element; unlike the mixed case, a null element here
        // throws and the catch drops the whole message.
        packet = new PacketStream((byte)opcodes[55]);
        for (int i = opcodes[4]; i < units.size(); i++) {
          Unit unit = (Unit)units.elementAt(i);
          packet.getOutput().writeInt(unit.cooldown);
        }
      }

      // packet stays null when both lists are empty, so the send is skipped.
      if (packet != null)
        connection.send(packet);
    } catch (Exception e) {
    }
  }

  /**
   * Same layout as sendUnitsAll and sendUnitsD, each clearing dialogs first; only the opcode
   * differs: opcodes[39] here, opcodes[37] and opcodes[136] there.
   */
  public final void sendUnitsB(Task[] tasks) {
    GameScreen.dialogs.clear();
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[39]);

      for (int i = opcodes[4]; i < tasks.length; i++) {
        Task unit = tasks[i];
        if (unit != null)
          packet.getOutput().writeByte(unit.slotIndex);
      }
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Unlike the neighbouring unit senders, this one leaves GameScreen.dialogs untouched.
   */
  public final void sendUnitsC(Task[] tasks) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[121]);
      // only the first unit of these two types is written
      for (int i = opcodes[4]; i < tasks.length; i++) {
        Task unit = tasks[i];
        if ((unit != null) && ((unit.progress.type == opcodes[122]) || (unit.progress.type == opcodes[20])))
        {
          packet.getOutput().writeByte(unit.slotIndex);
          break;
        }
      }
      // The second pass writes every task of type opcodes[123] or opcodes[124], so the packet
      // holds at most one slot from the first pass followed by any number from this one.
      for (int i = opcodes[4]; i < tasks.length; i++) {
        Task unit = tasks[i];
        if ((unit != null) && ((unit.progress.type == opcodes[123]) || (unit.progress.type == opcodes[124])))
        {
          packet.getOutput().writeByte(unit.slotIndex);
        }
      }
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendUnitsD(Task[] tasks) {
    GameScreen.dialogs.clear();
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[136]);
      for (int i = opcodes[4]; i < tasks.length; i++) {
        Task unit = tasks[i];
        if (unit != null)
          packet.getOutput().writeByte(unit.slotIndex);
      }
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * After the leading task's slot, writes every non-null task whose type is opcodes[123],
   * opcodes[124] or opcodes[126]; the first two types are the ones the second pass of sendUnitsC
   * selects.
   */
  public final void sendUnitsE(Task task, Task[] tasks) {
    GameScreen.dialogs.clear();
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[125]);
      packet.getOutput().writeByte(task.slotIndex);
      for (int i = opcodes[4]; i < tasks.length; i++) {
        Task unit = tasks[i];
        if ((unit != null) && ((unit.progress.type == opcodes[123]) || (unit.progress.type == opcodes[124]) || (unit.progress.type == opcodes[126])))
        {
          packet.getOutput().writeByte(unit.slotIndex);
        }
      }
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * The mode byte is written first and decides what follows: mode 0 sends source, target and all
   * non-null slots; mode opcodes[10] drops source; modes opcodes[51] and opcodes[135] send only
   * target; any other mode sends the mode byte alone.
   */
  public final void sendMoveOrder(byte mode, Task source, Task target, Task[] tasks) {
    GameScreen.dialogs.clear();
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[134]);
      packet.getOutput().writeByte(mode);
      // source is read only in this branch, so the other modes accept a null source.
      if (mode == 0) {
        packet.getOutput().writeByte(source.slotIndex);
        packet.getOutput().writeByte(target.slotIndex);
        for (int i = opcodes[4]; i < tasks.length; i = (byte)(i + opcodes[10])) {
          Task unit = tasks[i];
          if (unit == null)
            continue;
          packet.getOutput().writeByte(unit.slotIndex);
        }
      }
      else if (mode == opcodes[10])
      {
        packet.getOutput().writeByte(target.slotIndex);
        for (int i = opcodes[4]; i < tasks.length; i = (byte)(i + opcodes[10])) {
          Task unit = tasks[i];
          if (unit == null)
            continue;
          packet.getOutput().writeByte(unit.slotIndex);
        }
      }
      else if ((mode == opcodes[51]) || (mode == opcodes[135]))
      {
        packet.getOutput().writeByte(target.slotIndex);
      }
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Two full ints under newPacketB tag opcodes[36]; sendIntS uses the same tag index under
   * newPacketC, which makes it a different message.
   */
  public final void sendIntPairB(int first, int second) {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[36]);

      packet.getOutput().writeInt(first);
      packet.getOutput().writeInt(second);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendIntC(int value) {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[111]);

      packet.getOutput().writeInt(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Shares tag opcodes[132] with sendBytePairH and fills the first byte with opcodes[50], so it
   * sends the same bytes as sendBytePairH(opcodes[50], value).
   */
  public final void sendByteB(byte value)
  {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[132]);
      packet.getOutput().writeByte(opcodes[50]);
      packet.getOutput().writeByte(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendBytePairH(byte first, short second)
  {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[132]);
      packet.getOutput().writeByte(first);
      // second is a short but goes out as one byte holding its low eight bits: 300 becomes 44.
      packet.getOutput().writeByte(second);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendIntD(int value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[41]);

      packet.getOutput().writeInt(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  /**
   * A byte then a short under newPacketC tag opcodes[15]; sendByteA uses tag index 15 with
   * newPacketB and carries only one byte.
   */
  public final void sendShortPair(int first, int second) {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[15]);

      packet.getOutput().writeByte(first);
      packet.getOutput().writeShort(second);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  /**
   * newPacketC tag opcodes[32] with one byte; sendIntN sends an int under the same index through
   * newPacketB.
   */
  public final void sendByteC(int value) {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[32]);
      packet.getOutput().writeByte(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendIntE(int value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[42]);

      packet.getOutput().writeInt(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Tag index 75 also appears in sendStringE, but under newPacketB, so the two messages do not
   * collide.
   */
  public final void sendByteD(int value) {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[75]);
      packet.getOutput().writeByte(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Same pairing as sendByteD: index 76 is sendStringH's tag under newPacketB.
   */
  public final void sendByteE(int value) {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[76]);
      packet.getOutput().writeByte(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendByteJ(int value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[17]);

      packet.getOutput().writeByte(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  /**
   * The second value is raised to at least opcodes[10] before sending: any second at or below
   * opcodes[10] is replaced by opcodes[10] itself.
   */
  public final void sendIntMax(int first, int second) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[22]);

      packet.getOutput().writeByte(first);
      if (second > opcodes[10])
        packet.getOutput().writeInt(second);
      else packet.getOutput().writeInt(opcodes[10]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      // The null check lets the finally block finish even when the PacketStream constructor threw.
      if (packet != null)
        packet.close(); 
    }
  }

  /**
   * Describes the client in a fixed field order: version and scale bytes, trial flag, screen width
   * and height ints, key and touch flags, a system property string, then a byte and an int of
   * opcodes[4], StringTable.platformId, another opcodes[4] int and the literal "0". Only
   * IOException is caught, so any other runtime exception reaches the caller.
   */
  public final void sendHandshake() {
    try {
      PacketStream packet = newPacketA((byte)opcodes[3]);

      packet.getOutput().writeByte(GameMidlet.version);
      packet.getOutput().writeByte(ScaledGraphics.scale);
      packet.getOutput().writeBoolean(GameScreen.trialMode);

      packet.getOutput().writeInt(GameScreen.screenWidth);
      packet.getOutput().writeInt(GameScreen.screenHeight);

      packet.getOutput().writeBoolean(TextEditor.keysUnlocked);

      packet.getOutput().writeBoolean(GameScreen.touchEnabled);

      // System.getProperty returns null when the property is absent; defaultValue is sent then, so
      // a string is written either way.
      String property = System.getProperty(systemPropertyKey);
      packet.getOutput().writeUTF(property != null ? property : defaultValue);

      packet.getOutput().writeByte(opcodes[4]);
      packet.getOutput().writeInt(opcodes[4]);

      packet.getOutput().writeByte(StringTable.platformId);

      packet.getOutput().writeInt(opcodes[4]);

      packet.getOutput().writeUTF("0");

      connection.send(packet);

      packet.close();
    } catch (IOException e) {
    }
  }

  /**
   * Two strings in argument order under opcodes[91].
   */
  public final void sendStringPair(String first, String second) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[91]);

      packet.getOutput().writeUTF(first);
      packet.getOutput().writeUTF(second);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendStringI(String text) {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[96]);
      packet.getOutput().writeUTF(text);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendStringB(String text) {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[62]);
      packet.getOutput().writeUTF(text);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendStringC(String text) {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[107]);
      packet.getOutput().writeUTF(text);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendStringE(String text) {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[75]);

      packet.getOutput().writeUTF(text);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Prepends World.playerIndex as one byte, read at call time, before the text.
   */
  public final void sendStringD(String text) {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[104]);
      packet.getOutput().writeByte(World.playerIndex);
      packet.getOutput().writeUTF(text);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendStringF(String text) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[61]);
      packet.getOutput().writeUTF(text);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendStringH(String text) {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[76]);
      packet.getOutput().writeUTF(text);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendByteF(int value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[16]);
      packet.getOutput().writeByte(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  /**
   * Overloads sendUnit: clears dialogs, then the boolean goes first, then the leading task's slot,
   * then every non-null slot with no count.
   */
  public final void sendUnit(Task task, Task[] tasks, boolean flag) {
    GameScreen.dialogs.clear();
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[38]);
      packet.getOutput().writeBoolean(flag);
      packet.getOutput().writeByte(task.slotIndex);
      for (int i = opcodes[4]; i < tasks.length; i++) {
        Task unit = tasks[i];
        if (unit != null)
          packet.getOutput().writeByte(unit.slotIndex);
      }
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendIntG(int value) {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[35]);
      packet.getOutput().writeInt(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendStringG(String text) {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[86]);
      packet.getOutput().writeUTF(text);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  /**
   * Same tag index as sendIntG but built with newPacketC, so only the outer opcode tells them
   * apart.
   */
  public final void sendIntH(int value) {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[35]);
      packet.getOutput().writeInt(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendStringJ(String text) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[68]);
      packet.getOutput().writeUTF(text);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendStringK(String text) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[74]);
      packet.getOutput().writeUTF(text);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendIntI(int value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[45]);
      packet.getOutput().writeInt(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendStringN(String text) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[21]);
      packet.getOutput().writeUTF(text);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendIntJ(int value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[67]);
      packet.getOutput().writeInt(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendStringL(String text) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[87]);
      packet.getOutput().writeUTF(text);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Empty messages carry only their opcode, or, for the tagged builders, the outer opcode plus the
   * tag byte; the opcode alone is the whole request.
   */
  public final void sendEmptyA() {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[26]);
      connection.send(packet);
    } catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  /**
   * newPacketB tag opcodes[7]; sendStringA uses the same index through newPacketA with a text
   * payload.
   */
  public final void sendEmptyB() {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[7]);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendEmptyC() {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[63]);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendEmptyD() {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[25]);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendEmptyE() {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[46]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendEmptyF() {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[47]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendEmptyG() {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[64]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendEmptyH() {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[65]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendEmptyI() {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[33]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendEmptyJ() {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[66]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendEmptyK() {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[48]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendEmptyL() {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[99]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendEmptyM() {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[34]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendEmptyN() {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[58]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendEmptyO() {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[79]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendEmptyP() {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[59]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendEmptyQ() {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[100]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendEmptyR() {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[101]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendEmptyS() {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[102]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendEmptyT() {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[109]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendEmptyU() {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[112]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendEmptyW() {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[81]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendEmptyX() {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[113]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendEmptyY() {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[114]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendEmptyZ() {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[82]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendEmptyAB() {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[105]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Has no try block, so an exception from the constructor, send or close reaches the caller, and
   * close is skipped if send throws.
   */
  public final void sendEmptyAC() {
    PacketStream packet = new PacketStream((byte)opcodes[8]);
    connection.send(packet);
    packet.close();
  }

  public final void sendEmptyAD() {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[85]);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendEmptyAG() {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[116]);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendEmptyAP()
  {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[73]);
      connection.send(packet);
    } catch (Exception e) {
    } finally {
      packet.close();
    }
  }

  public final void sendStringO(String text) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[89]);
      packet.getOutput().writeUTF(text);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendIntK(int value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[69]);

      packet.getOutput().writeInt(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendStringP(String text) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[90]);
      packet.getOutput().writeUTF(text);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendStringQ(String text) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[92]);
      packet.getOutput().writeUTF(text);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendIntS(int value) {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[36]);
      packet.getOutput().writeInt(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * The packet is created outside the try and closed only after a successful send.
   */
  public final void sendBytePairB(int first, int second) {
    PacketStream packet = new PacketStream((byte)opcodes[9]);
    try {

      packet.getOutput().writeByte(first);
      packet.getOutput().writeByte(second);
      connection.send(packet);
      packet.close();
    }
    catch (Exception e)
    {
    }
  }

  public final void sendIntPairC(int first, int second) {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[82]);

      packet.getOutput().writeByte(first);
      packet.getOutput().writeInt(second);

      connection.send(packet);
    } catch (Exception e) {
    } finally {
      packet.close(); 
    }
  }

  public final void sendShortA(int value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[24]);

      packet.getOutput().writeShort(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendUnitInt(Task unit, int value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[117]);
      packet.getOutput().writeByte(unit.slotIndex);

      packet.getOutput().writeInt(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Clears dialogs, then writes two bytes and adds a short only when third exceeds opcodes[10], so
   * the message has two forms that differ in length by two bytes.
   */
  public final void sendBytePairD(int first, int second, int third) {
    GameScreen.dialogs.clear();
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[23]);

      packet.getOutput().writeByte(first);
      packet.getOutput().writeByte(second);
      if (third > opcodes[10])
        packet.getOutput().writeShort(third);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendBytePairE(int first, int second) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[27]);

      packet.getOutput().writeByte(first);
      packet.getOutput().writeByte(second);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendBytePairC(int first, int second) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[13]);

      packet.getOutput().writeByte(first);
      packet.getOutput().writeByte(second);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendBytePairG(int first, int second, int third) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[60]);

      packet.getOutput().writeByte(first);
      packet.getOutput().writeByte(second);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendShortB(int value) {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[12]);
      packet.getOutput().writeShort(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Shares opcodes[137] with sendShortValue; the first byte, opcodes[10] here and opcodes[51]
   * there, selects the variant, and the short follows in both.
   */
  public final void sendShortC(short value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[137]);
      packet.getOutput().writeByte(opcodes[10]);
      packet.getOutput().writeShort(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendByteString(byte value, String text) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[131]);

      packet.getOutput().writeByte(value);
      packet.getOutput().writeUTF(text);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  /**
   * The short parameter is narrowed to one byte on the wire, keeping its low eight bits.
   */
  public final void sendByteFromShort(short value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[130]);
      packet.getOutput().writeByte(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendShortD(int value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[28]);

      packet.getOutput().writeShort(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendIntL(int value) {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[115]);
      packet.getOutput().writeInt(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Joins the two strings with one space before sending, so "red" and "fox" become "red fox"; it
   * uses sendStringP's opcode and adds one trailing byte.
   */
  public final void sendStringByteB(String first, String second, byte value) {
    PacketStream packet = null;
    String combined = first + " " + second;
    try {
      packet = new PacketStream((byte)opcodes[90]);

      packet.getOutput().writeUTF(combined);

      packet.getOutput().writeByte(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendIntT(int value) {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[73]);
      packet.getOutput().writeInt(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendByteK(int value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[18]);
      packet.getOutput().writeByte(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendByteL(int value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[19]);
      packet.getOutput().writeByte(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendByteM(int value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[44]);
      packet.getOutput().writeByte(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendByteN(int value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[57]);
      packet.getOutput().writeByte(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendByteO(int value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[83]);
      packet.getOutput().writeByte(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  /**
   * Four bytes in argument order; each int is cut to its low eight bits.
   */
  public final void sendBytesTriple(byte first, int second, int third, int fourth) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[29]);
      packet.getOutput().writeByte(first);
      packet.getOutput().writeByte(second);
      packet.getOutput().writeByte(third);
      packet.getOutput().writeByte(fourth);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  /**
   * newPacketB tag opcodes[79]; sendEmptyO sends the same index under newPacketC with no payload.
   */
  public final void sendThreeBytes(int first, int second, int third) {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[79]);
      packet.getOutput().writeByte(first);
      packet.getOutput().writeByte(second);
      packet.getOutput().writeByte(third);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendShortE(int value) {
    PacketStream packet = null;
    for (int i = opcodes[4]; i < World.pending.size(); i++) {
      World.pending.elementAt(i);
    }

    try {
      packet = new PacketStream((byte)opcodes[56]);

      packet.getOutput().writeShort(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendShortF(short value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[30]);
      packet.getOutput().writeShort(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendShortG(int value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[129]);
      packet.getOutput().writeShort(value);
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendByteH(int value) {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[77]);
      packet.getOutput().writeByte(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendByteI(int value) {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[96]);
      packet.getOutput().writeByte(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendByteA(int value) {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[15]);
      packet.getOutput().writeByte(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  /**
   * Short then byte under newPacketC tag opcodes[12]; sendShortB uses the same index under
   * newPacketB with only a short.
   */
  public final void sendShortByte(int first, int second) {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[12]);
      packet.getOutput().writeShort(first);
      packet.getOutput().writeByte(second);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  /**
   * Shares opcodes[31] with sendShortStringByte, which appends one more byte after the text.
   */
  public final void sendShortString(short value, String text) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[31]);
      packet.getOutput().writeShort(value);
      packet.getOutput().writeUTF(text);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  public final void sendShortStringByte(short value, String text, byte flag) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[31]);
      packet.getOutput().writeShort(value);
      packet.getOutput().writeUTF(text);
      packet.getOutput().writeByte(flag);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  /**
   * The text is written before the short, the reverse of the parameter order; opcodes[6] is also
   * the opcode of sendThreeStrings.
   */
  public final void sendStringShort(short value, String text) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[6]);
      packet.getOutput().writeUTF(text);
      packet.getOutput().writeShort(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  /**
   * Logs the text with the info string, and also logs emptyStringMessage for null or empty text,
   * but builds and sends the packet in every case.
   */
  public final void sendChat(String text) {
    AppMain.logLine(chatLogPrefix + text + '"' + ' ' + buildInfoString());
    if (text == null || text.length() == 0) {
      AppMain.logLine(emptyStringMessage);
    }
    // Built by hand under opcodes[1], the outer opcode newPacketB uses, with opcodes[11] written
    // as the tag byte.
    PacketStream packet = new PacketStream((byte)opcodes[1]);
    try
    {
      packet.getOutput().writeByte(opcodes[11]);
      packet.getOutput().writeUTF(text);
    }
    catch (Exception e)
    {
    }

    // send runs outside the try, so a packet whose writes failed part way is still sent with
    // whatever bytes were written.
    connection.send(packet);
  }

  /**
   * Same hand-built form as sendChat, with opcodes[3] as the tag byte, followed by the text and
   * two bytes.
   */
  public final void sendStringTwoBytes(String text, int first, int second) {
    PacketStream packet = new PacketStream((byte)opcodes[1]);
    try
    {
      packet.getOutput().writeByte(opcodes[3]);
      packet.getOutput().writeUTF(text);
      packet.getOutput().writeByte(first);
      packet.getOutput().writeByte(second);
    }
    catch (Exception e)
    {
    }

    connection.send(packet);
  }

  /**
   * Seven strings in argument order; close sits inside the try, so it runs only after a successful
   * send.
   */
  public final void sendSevenStrings(String first, String second, String third, String fourth, String fifth, String sixth, String seventh) {
    try {
      PacketStream packet = new PacketStream((byte)opcodes[133]);

      packet.getOutput().writeUTF(first);

      packet.getOutput().writeUTF(second);

      packet.getOutput().writeUTF(third);

      packet.getOutput().writeUTF(fourth);

      packet.getOutput().writeUTF(fifth);

      packet.getOutput().writeUTF(sixth);

      packet.getOutput().writeUTF(seventh);
      connection.send(packet);
      packet.close();
    }
    catch (Exception e)
    {
    }
  }

  public final void sendThreeStrings(String first, String second, String third)
  {
    try {
      PacketStream packet = new PacketStream((byte)opcodes[6]);

      packet.getOutput().writeUTF(first);

      packet.getOutput().writeUTF(second);

      packet.getOutput().writeUTF(third);

      connection.send(packet);
      packet.close();
    }
    catch (Exception e)
    {
    }
  }

  /**
   * newPacketB tag opcodes[32] with an int; sendByteC uses the same index under newPacketC with
   * one byte.
   */
  public final void sendIntN(int value)
  {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[32]);

      packet.getOutput().writeInt(value);

      connection.send(packet);
    } catch (Exception e) {
    } finally {
      packet.close();
    }
  }

  /**
   * The leading byte opcodes[51] marks this variant of the opcodes[137] message that sendShortC
   * also uses.
   */
  public final void sendShortValue(int value)
  {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[137]);

      packet.getOutput().writeByte(opcodes[51]);

      packet.getOutput().writeShort(value);

      connection.send(packet);
    } catch (Exception e) {
    } finally {
      packet.close();
    }
  }

  public final void sendIntQ(int value)
  {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[70]);
      packet.getOutput().writeInt(value);
      connection.send(packet);
    } catch (Exception e) {
    } finally {
      packet.close();
    }
  }

  public final void sendIntM(int value)
  {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[71]);
      packet.getOutput().writeInt(value);
      connection.send(packet);
    } catch (Exception e) {
    } finally {
      packet.close();
    }
  }

  public final void sendIntO(int value)
  {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[72]);
      packet.getOutput().writeInt(value);
      connection.send(packet);
    } catch (Exception e) {
    } finally {
      packet.close();
    }
  }

  public final void sendIntP(int value)
  {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[118]);
      packet.getOutput().writeInt(value);
      connection.send(packet);
    } catch (Exception e) {
    } finally {
      packet.close();
    }
  }

  public final void sendIntR(int value)
  {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[119]);
      packet.getOutput().writeInt(value);
      connection.send(packet);
    } catch (Exception e) {
    } finally {
      packet.close();
    }
  }

  public final void sendIntA(int value)
  {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[98]);
      packet.getOutput().writeInt(value);
      connection.send(packet);
    } catch (Exception e) {
    } finally {
      packet.close();
    }
  }

  public final void sendIntB(int value)
  {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[110]);
      packet.getOutput().writeInt(value);
      connection.send(packet);
    } catch (Exception e) {
    } finally {
      packet.close();
    }
  }

  /**
   * sendIntU, sendIntV, sendIntW and sendIntX use tag indexes 103 to 106 under newPacketC;
   * sendStringD, sendEmptyAB and sendPlayerIndex use indexes 104 to 106 under newPacketB, so each
   * pair is kept apart by the builder.
   */
  public final void sendIntU(int value)
  {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[103]);
      packet.getOutput().writeInt(value);
      connection.send(packet);
    } catch (Exception e) {
    } finally {
      packet.close();
    }
  }

  public final void sendIntV(int value)
  {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[104]);
      packet.getOutput().writeInt(value);
      connection.send(packet);
    } catch (Exception e) {
    } finally {
      packet.close();
    }
  }

  public final void sendIntW(int value)
  {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[105]);
      packet.getOutput().writeInt(value);
      connection.send(packet);
    } catch (Exception e) {
    } finally {
      packet.close();
    }
  }

  public final void sendIntX(int value)
  {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[106]);
      packet.getOutput().writeInt(value);
      connection.send(packet);
    } catch (Exception e) {
    } finally {
      packet.close();
    }
  }

  /**
   * Logs the report with the info string and sends it under newPacketA tag opcodes[5]: the three
   * caller strings, two empty strings, a stored record and GameMidlet.mode as a byte.
   */
  public final void sendErrorReport(String first, String second, String third)
  {
    // The handshake goes out first, so on the connection the report follows a fresh client
    // description.
    getInstance().sendHandshake();

    AppMain.logLine(logPrefix + first + logSeparator + third + '"' + ' ' + buildInfoString());

    try {
      PacketStream packet = newPacketA((byte)opcodes[5]);
      packet.getOutput().writeUTF(first);

      packet.getOutput().writeUTF(second);
      packet.getOutput().writeUTF(third);

      // The two empty strings hold fixed positions between the caller's strings and the stored
      // record.
      packet.getOutput().writeUTF("");

      packet.getOutput().writeUTF("");

      // The record read via RMS.readRecord with recordKey becomes the sixth string of the message.
      packet.getOutput().writeUTF(RMS.readRecord(recordKey));
      packet.getOutput().writeByte(GameMidlet.mode);
      connection.send(packet);
      packet.close();
    } catch (IOException e) {
    }
  }

  /**
   * Text payload under newPacketA tag opcodes[7]; only IOException is caught, so other exceptions
   * reach the caller.
   */
  public final void sendStringA(String text)
  {
    try {
      PacketStream packet = newPacketA((byte)opcodes[7]);
      packet.getOutput().writeUTF(text);
      connection.send(packet);
      packet.close();
    } catch (IOException e) {
    }
  }

  /**
   * Writes opcodes[4] as a lead byte and then value as one byte, so only the low eight bits of
   * value go out.
   */
  public final void sendByteInt(int value)
  {
    try {
      PacketStream packet = new PacketStream((byte)opcodes[138]);

      packet.getOutput().writeByte(opcodes[4]);

      packet.getOutput().writeByte(value);

      connection.send(packet);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Builds a one-line description from the Analytics singleton's platform, model and locale joined
   * by the separator strings; any Throwable raised while reading them yields infoFallback instead.
   */
  private static String buildInfoString() {
    try {
      return infoPrefix + Analytics.getInstance().platform + infoSeparatorA + Analytics.getInstance().model + infoSeparatorB + Analytics.getInstance().locale;
    }
    catch (Throwable e) {
    }
    return infoFallback;
  }

  /**
   * A count byte, then each unit's cooldown as an int; a count above 255 wraps in its byte while
   * every cooldown is still written.
   */
  public final void sendObjectIds(ObjectList units) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[84]);

      packet.getOutput().writeByte(units.size());
      for (int i = opcodes[4]; i < units.size(); i++) {
        Unit unit = (Unit)units.elementAt(i);
        packet.getOutput().writeInt(unit.cooldown);
      }
      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close(); 
    }
  }

  /**
   * Text under opcodes[88], followed by opcodes[4] as the trailing byte.
   */
  public final void sendStringByte(String text, int value) {
    PacketStream packet = null;
    try {
      packet = new PacketStream((byte)opcodes[88]);

      packet.getOutput().writeUTF(text);
      packet.getOutput().writeByte(opcodes[4]);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  public final void sendStringWithByte(String text, int value) {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[108]);
      packet.getOutput().writeUTF(text);
      packet.getOutput().writeByte(value);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * The int goes before the text, the reverse of the parameter order.
   */
  public final void sendStringInt(String text, int value) {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[97]);
      packet.getOutput().writeInt(value);
      packet.getOutput().writeUTF(text);
      connection.send(packet);
    } catch (Exception e) {
    } finally {
      packet.close();
    }
  }

  public final void sendTwoStrings(String first, String second)
  {
    PacketStream packet = null;
    try {
      packet = newPacketB((byte)opcodes[93]);

      packet.getOutput().writeUTF(first);
      packet.getOutput().writeUTF(second);

      connection.send(packet);
    }
    catch (Exception e) {
    } finally {
      packet.close();
    }
  }

  /**
   * Text, then data.length as an int, then the raw bytes, so the length tells where the blob ends;
   * write(flag) adds one final byte. A null data array throws at data.length and the catch drops
   * the message.
   */
  public final void sendBlob(String text, byte[] data, byte flag) {
    PacketStream packet = null;
    try {
      packet = newPacketC((byte)opcodes[94]);

      packet.getOutput().writeUTF(text);
      packet.getOutput().writeInt(data.length);

      packet.getOutput().write(data);
      packet.getOutput().write(flag);

      connection.send(packet);
    }
    catch (Exception e) {
    }
    finally {
      packet.close();
    }
  }

  /**
   * Unscrambles data, whose last two bytes are a checksum: each payload byte j is XORed with the
   * low byte of j*13 and with key[(j*7+3)&0xF], then key[j&0xF] is subtracted, all kept to eight
   * bits, so key indexes stay within 0 to 15. The result is accepted only when its rolling
   * checksum matches; otherwise, or when UTF-8 decoding fails, the empty string is returned rather
   * than null.
   */
  private static String decodeString(byte[] data)
  {
    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = {};
    for (int j = 0; j < length; j++) {
      decoded[j] = ((byte)((data[j] & 0xFF ^ j * 13 & 0xFF ^ key[(j * 7 + 3 & 0xF)] & 0xFF) - (key[(j & 0xF)] & 0xFF) & 0xFF));
    }

    int checksum = 0;
    for (int k = 0; k < length; k++) {
      // Rolling hash: each byte multiplies the running value by 31 and adds the byte, truncated to
      // 16 bits; payload bytes 1 and 2 give 1, then 1*31+2 = 33.
      checksum = checksum * 31 + (decoded[k] & 0xFF) & 0xFFFF;
    }

    // the last two bytes hold the expected checksum
    int expected = (data[length] & 0xFF) << 8 | data[(length + 1)] & 0xFF;
    // Trailing bytes 0x00 and 0x21 give expected = 33, which matches the hash of payload bytes 1
    // and 2; any mismatch returns the empty string.
    if (checksum != expected) return "";
    try {
      // The whole payload, without the two checksum bytes, is read as UTF-8.
      return new String(decoded, 0, length, "UTF-8");
    } catch (Exception e) {
    }
    return "";
  }

  /**
   * Starts a packet under the outer opcode opcodes[0] and writes tag as its first byte; callers
   * append their fields after the tag, and an IOException on the tag write is ignored.
   */
  private static PacketStream newPacketA(byte tag)
  {
    PacketStream packet = new PacketStream((byte)opcodes[0]);

    packetTagA.concat(String.valueOf(tag));
    try {
      packet.getOutput().writeByte(tag);
    } catch (IOException e) {
    }
    return packet;
  }

  /**
   * Same as newPacketA but with outer opcode opcodes[1]; sendChat and sendStringTwoBytes build
   * this form by hand.
   */
  private static PacketStream newPacketB(byte tag) {
    PacketStream packet = new PacketStream((byte)opcodes[1]);

    packetTagB.concat(String.valueOf(tag));
    try {
      packet.getOutput().writeByte(tag);
    } catch (IOException e) {
    }
    return packet;
  }

  /**
   * Same shape again with outer opcode opcodes[2].
   */
  private static PacketStream newPacketC(byte tag) {
    PacketStream packet = new PacketStream((byte)opcodes[2]);

    packetTagC.concat(String.valueOf(tag));
    try {
      packet.getOutput().writeByte(tag);
    } catch (IOException e) {
    }
    return packet;
  }

  /**
   * Each field gets decodeString's result, which is the empty string whenever a checksum or UTF-8
   * check fails.
   */
  private static void initStrings()
  {
    packetTagA = decodeString(new byte[] {});

    packetTagB = decodeString(new byte[] {});

    packetTagC = decodeString(new byte[] {});

    systemPropertyKey = decodeString(new byte[] {});

    defaultValue = decodeString(new byte[] {});

    infoPrefix = decodeString(new byte[] {});

    infoSeparatorA = decodeString(new byte[] {});

    infoSeparatorB = decodeString(new byte[] {});

    infoFallback = decodeString(new byte[] {});

    logPrefix = decodeString(new byte[] {});

    logSeparator = decodeString(new byte[] {});

    recordKey = decodeString(new byte[] {});

    chatLogPrefix = decodeString(new byte[] {});

    emptyStringMessage = decodeString(new byte[] {});

    // opcodeData is the sole source of the whole opcodes table.
    opcodeData = decodeString(new byte[] {});
  }

  // every four chars of the decoded string form one int
  private static void initOpcodes() {
    String decoded = opcodeData;
    // Integer division drops a partial group, so a 10-char string yields two ints and its last two
    // chars are ignored.
    int count = decoded.length() / 4;
    opcodes = new int[count];
    for (int index = 0; index < count; index++) {
      // Chars are combined most significant first: codes 0, 0, 1, 2 give (1 << 8) | 2 = 258. The
      // four parts only stay separate while each char is below 256, since a larger char spills
      // into the neighbouring byte.
      opcodes[index] = (decoded.charAt(index * 4) << 24 | decoded.charAt(index * 4 + 1) << 16 | decoded.charAt(index * 4 + 2) << 8 | decoded.charAt(index * 4 + 3));
    }
  }

  /**
   * Indexed throughout the class for opcodes, tags, loop starts and thresholds; an index at or
   * past its length throws ArrayIndexOutOfBoundsException at the call site. These static fields
   * have no initializers, which matters: static initialization runs in textual order, so an
   * initializer here would overwrite what the earlier static block stored.
   */
  private static int[] opcodes;
  private static PacketSender instance;
  /**
   * Instance field, so each PacketSender captures the Analytics instance current at construction;
   * every send in the class goes through it.
   */
  private Analytics connection = Analytics.getInstance();
  /**
   * Coordinates of the last move attempted by sendMoveChecked, stored before the send.
   */
  private int lastX;
  private int lastY;
  private static String packetTagA;
  private static String packetTagB;
  private static String packetTagC;
  /**
   * Key passed to System.getProperty in sendHandshake; defaultValue is sent when that property is
   * missing.
   */
  private static String systemPropertyKey;
  private static String defaultValue;
  /**
   * Pieces of buildInfoString's output; infoFallback is returned when building it throws.
   */
  private static String infoPrefix;
  private static String infoSeparatorA;
  private static String infoSeparatorB;
  private static String infoFallback;
  /**
   * logPrefix and logSeparator frame the error report's log line; recordKey selects the stored
   * record attached to the report.
   */
  private static String logPrefix;
  private static String logSeparator;
  private static String recordKey;
  /**
   * chatLogPrefix starts sendChat's log line, and emptyStringMessage is logged for null or empty
   * chat text.
   */
  private static String chatLogPrefix;
  private static String emptyStringMessage;
  /**
   * Holds the packed opcode table text until initOpcodes parses it.
   */
  private static String opcodeData;
}
