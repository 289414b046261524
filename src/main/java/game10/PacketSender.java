/*
 * Builds client-to-server packets and hands each one to the shared NetworkClient through its
 * enqueue method. A static initializer first fills the text fields and then unpacks the integer
 * table constants from one of them, and each packet's type byte, many sub-codes, loop starts and
 * thresholds are read from that table. Packets take one of two shapes: a bare packet whose type is
 * a table entry, or a packet from one of the three families built by newPacket, newRequest and
 * newEvent, which carry a family type and then a sub-code byte before the payload. Each public
 * sender writes its fields in a fixed order the receiver must read back in the same order,
 * swallows write and queue exceptions so the caller gets no error signal, and in most methods
 * closes the packet after queuing. One shared instance is reached through getInstance, and it
 * remembers the last position it queued.
 */
package game10;

import java.io.IOException;

public final class PacketSender {
   /**
    * Created on the first getInstance call and returned to every later caller.
    */
   private static PacketSender instance;
   private static int opaqueFlag;
   /**
    * Filled once by initConstants; indexes into it give packet types, sub-codes, fixed field
    * values, loop starts and thresholds, so editing the source text shifts every one of them at
    * once.
    */
   private static int[] constants;
   /**
    * These texts are all assigned by initStrings, which runs before initConstants in the static
    * block.
    */
   private static String packetTagA;
   private static String packetTagB;
   private static String packetTagC;
   /**
    * Name looked up with System.getProperty in sendLoginInfo; defaultPropertyValue is sent instead
    * when that lookup returns null.
    */
   private static String systemPropertyName;
   private static String defaultPropertyValue;
   /**
    * Pieces that buildDeviceInfo joins around three NetworkClient flags; fallbackInfo replaces the
    * whole result when reading those flags throws.
    */
   private static String infoPrefix;
   private static String infoSeparatorA;
   private static String infoSeparatorB;
   private static String fallbackInfo;
   /**
    * Prefix and separator for the log line sendReport writes before it queues the report packet.
    */
   private static String reportLogPrefix;
   private static String reportSeparator;
   /**
    * Key handed to RMS.read in sendReport; the stored value becomes the sixth string of the
    * report.
    */
   private static String recordKey;
   /**
    * chatLogPrefix starts the log line of sendChatMessage, and emptyChatLog is the extra line
    * logged when the message is null or empty.
    */
   private static String chatLogPrefix;
   private static String emptyChatLog;
   /**
    * Text whose characters initConstants packs four at a time into the constants table, so its
    * length sets the table size.
    */
   private static String constantsSource;
   /**
    * Taken from NetworkClient.getInstance when this object is constructed; every sender queues
    * through it.
    */
   private NetworkClient connection = NetworkClient.getInstance();
   /**
    * lastX and lastY hold the coordinates of the last position packet trySendPosition wrote; they
    * keep their old values when sending is skipped or a write fails first.
    */
   private int lastX;
   private int lastY;

   static {
      // The order matters: initConstants reads constantsSource, which only initStrings assigns,
      // and no packet can be built until the constants table exists.
      initStrings();
      initConstants();
   }

   /**
    * Returns the shared instance, creating it on the first call; because class loading runs the
    * static block first, the tables are ready before any sender is reachable.
    */
   public static PacketSender getInstance() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      if (instance == null) {
         instance = new PacketSender();
      }

      return instance;
   }

   /**
    * First family: the packet type is constants[0] and the sub-code is written as the first
    * payload byte. An IOException on that write is swallowed, so the caller still receives a
    * packet. sendLoginInfo, sendStringCommand and sendReport build their packets here.
    */
   private static Packet newPacket(byte type) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = new Packet((byte)constants[0]);
      packetTagA.concat(String.valueOf(type));

      try {
         packet.getDataOut().writeByte(type);
      } catch (IOException e) {
      }

      return packet;
   }

   /**
    * Second family, type constants[1], with the same layout of sub-code byte then payload.
    * sendChatMessage and sendStringTwoBytes build this layout by hand, writing constants[11] and
    * constants[3] as their sub-codes.
    */
   private static Packet newRequest(byte type) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = new Packet((byte)constants[1]);
      packetTagB.concat(String.valueOf(type));

      try {
         packet.getDataOut().writeByte(type);
      } catch (IOException e) {
      }

      return packet;
   }

   /**
    * Third family, type constants[2]. A sub-code only names a message within its family:
    * constants[35] goes through newRequest in sendIntAction13 and through newEvent in
    * sendIntAction16 as two different messages, and constants[15], [32], [75], [76], [79], [82],
    * [96], [104], [105] and [106] are reused across families in the same way.
    */
   private static Packet newEvent(byte type) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = new Packet((byte)constants[2]);
      packetTagC.concat(String.valueOf(type));

      try {
         packet.getDataOut().writeByte(type);
      } catch (IOException e) {
      }

      return packet;
   }

   /**
    * Logs the message and the connection state from buildDeviceInfo before sending. A null message
    * appears in that log as the text null, and a null or empty message adds the emptyChatLog line,
    * but the packet is queued in every case.
    */
   public final void sendChatMessage(String message) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      SessionManager.logLine(chatLogPrefix + message + "\" " + buildDeviceInfo());
      if (message == null || message.length() == 0) {
         SessionManager.logLine(emptyChatLog);
      }

      // Same bytes as newRequest with sub-code constants[11], built inline; enqueue sits after the
      // try, so a failed write still queues whatever had been written.
      Packet packet = new Packet((byte)constants[1]);

      try {
         packet.getDataOut().writeByte(constants[11]);
         packet.getDataOut().writeUTF(message);
      } catch (Exception e) {
      }

      connection.enqueue(packet);
   }

   /**
    * Request family, sub-code constants[7], no payload. newPacket uses the same index for
    * sendStringCommand, but in the first family, so the two messages differ.
    */
   public final void sendRequestP() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newRequest((byte)constants[7]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Nothing is sent when mode is zero. With both vectors non-empty, the type comes from mode:
    * constants[50] when mode equals constants[10], constants[52] when it equals constants[51].
    * With only states or only units, constants[54] or constants[55] is used, and no count byte is
    * written.
    */
   public final void sendSelectionChange(SyncVector states, SyncVector units, int mode) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;
      if (mode != 0) {
         try {
            if (states.size() > 0 && units.size() > 0) {
               if (mode == constants[10]) {
                  packet = new Packet((byte)constants[50]);
               } else if (mode == constants[51]) {
                  packet = new Packet((byte)constants[52]);
               }

               // Only the states get a count byte; the unit ints that follow carry no count.
               // Example: two states and three units give a count of 2, two id bytes, then three
               // ints.
               packet.getDataOut().writeByte(states.size());

               int index;
               for(index = constants[4]; index < states.size(); ++index) {
                  AnimationState state = (AnimationState)states.elementAt(index);
                  packet.getDataOut().writeByte(state.id);
               }

               for(index = constants[4]; index < units.size(); ++index) {
                  Unit unit;
                  // A null unit still fills its slot, written as constants[53], so the unit ints
                  // stay aligned with their positions in the vector.
                  if ((unit = (Unit)units.elementAt(index)) != null) {
                     packet.getDataOut().writeInt(unit.spawnIndex);
                  } else {
                     packet.getDataOut().writeInt(constants[53]);
                  }
               }
            } else if (states.size() > 0) {
               packet = new Packet((byte)constants[54]);

               for(int index = constants[4]; index < states.size(); ++index) {
                  AnimationState state = (AnimationState)states.elementAt(index);
                  packet.getDataOut().writeByte(state.id);
               }
            } else if (units.size() > 0) {
               packet = new Packet((byte)constants[55]);

               for(int index = constants[4]; index < units.size(); ++index) {
                  Unit unit = (Unit)units.elementAt(index);
                  packet.getDataOut().writeInt(unit.spawnIndex);
               }
            }

            // Reached with no packet when both vectors are empty, so this check keeps an empty
            // selection from queuing anything.
            if (packet != null) {
               connection.enqueue(packet);
            }
         } catch (Exception e) {
         }
      }

   }

   /**
    * Count byte from units.size(), then each unit's spawnIndex as an int, in vector order, under
    * type constants[84].
    */
   public final void sendUnitIds(SyncVector units) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[84])).getDataOut().writeByte(units.size());

         for(int index = constants[4]; index < units.size(); ++index) {
            Unit unit = (Unit)units.elementAt(index);
            packet.getDataOut().writeInt(unit.spawnIndex);
         }

         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * The leader's speed byte comes first, unfiltered, then the speed of each non-null unit whose
    * stats.typeCode equals constants[123], constants[124] or constants[126]. No count is written,
    * so the number of matches shows only in the packet length.
    */
   public final void sendUnitArray(Unit2 leader, Unit2[] units) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      // Clock.current.flushTimers runs before the packet is built; sendUnitOne, the list senders
      // except sendUnitListC, sendUnitMove, sendMoveOrder, sendByteAndShortConditional and
      // sendUnitSelection do the same.
      Clock.current.flushTimers();
      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[125])).getDataOut().writeByte(leader.speed);

         for(int index = constants[4]; index < units.length; ++index) {
            if (units[index] != null && (units[index].stats.typeCode == constants[123] || units[index].stats.typeCode == constants[124] || units[index].stats.typeCode == constants[126])) {
               packet.getDataOut().writeByte(units[index].speed);
            }
         }

         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * One speed byte under type constants[40].
    */
   public final void sendUnitOne(Unit2 unit) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Clock.current.flushTimers();
      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[40])).getDataOut().writeByte(unit.speed);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * The unit's speed byte followed by value as an int, under type constants[117]; unlike
    * sendUnitOne it does not call flushTimers.
    */
   public final void sendUnitInt(Unit2 unit, int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[117])).getDataOut().writeByte(unit.speed);
         packet.getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * The speed of each non-null unit in array order, with no count and no type filter, under
    * constants[136]. sendUnitListB and sendUnitListD write the same body under constants[37] and
    * constants[39].
    */
   public final void sendUnitList(Unit2[] units) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Clock.current.flushTimers();
      Packet packet = null;

      try {
         packet = new Packet((byte)constants[136]);

         for(int index = constants[4]; index < units.length; ++index) {
            if (units[index] != null) {
               packet.getDataOut().writeByte(units[index].speed);
            }
         }

         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Same body as sendUnitList under type constants[37].
    */
   public final void sendUnitListB(Unit2[] units) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Clock.current.flushTimers();
      Packet packet = null;

      try {
         packet = new Packet((byte)constants[37]);

         for(int index = constants[4]; index < units.length; ++index) {
            if (units[index] != null) {
               packet.getDataOut().writeByte(units[index].speed);
            }
         }

         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * The speed of at most one unit whose code is constants[122] or constants[20], then that of
    * each unit whose code is constants[123] or constants[124]. If nothing matches the first group,
    * the packet starts directly with the second group. This sender does not call flushTimers.
    */
   public final void sendUnitListC(Unit2[] units) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = new Packet((byte)constants[121]);

         // Only the first matching unit of this kind is written.
         for(int index = constants[4]; index < units.length; ++index) {
            if (units[index] != null && (units[index].stats.typeCode == constants[122] || units[index].stats.typeCode == constants[20])) {
               packet.getDataOut().writeByte(units[index].speed);
               break;
            }
         }

         // The second scan starts over from the beginning, so its units follow array order
         // wherever the first match was.
         for(int index = constants[4]; index < units.length; ++index) {
            if (units[index] != null && (units[index].stats.typeCode == constants[123] || units[index].stats.typeCode == constants[124])) {
               packet.getDataOut().writeByte(units[index].speed);
            }
         }

         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Same body as sendUnitList under type constants[39].
    */
   public final void sendUnitListD(Unit2[] units) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Clock.current.flushTimers();
      Packet packet = null;

      try {
         packet = new Packet((byte)constants[39]);

         for(int index = constants[4]; index < units.length; ++index) {
            if (units[index] != null) {
               packet.getDataOut().writeByte(units[index].speed);
            }
         }

         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * value as an int, then a count of the non-null units, then their speeds. The first pass only
    * counts so the count can come before the data. Example: units {a, null, b} give count 2, then
    * a.speed and b.speed.
    */
   public final void sendItemList(int value, Unit2[] units) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[49])).getDataOut().writeInt(value);
         int count = constants[4];

         int index;
         for(index = constants[4]; index < units.length; ++index) {
            if (units[index] != null) {
               ++count;
            }
         }

         packet.getDataOut().writeByte(count);

         for(index = constants[4]; index < units.length; ++index) {
            if (units[index] != null) {
               packet.getDataOut().writeByte(units[index].speed);
            }
         }

         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * The boolean goes first, then the leader's speed, then the speed of each non-null unit, under
    * type constants[38].
    */
   public final void sendUnitMove(Unit2 leader, Unit2[] units, boolean enabled) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Clock.current.flushTimers();
      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[38])).getDataOut().writeBoolean(enabled);
         packet.getDataOut().writeByte(leader.speed);

         for(int index = constants[4]; index < units.length; ++index) {
            if (units[index] != null) {
               packet.getDataOut().writeByte(units[index].speed);
            }
         }

         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * The mode byte is written first and decides what follows it, under type constants[134].
    */
   public final void sendMoveOrder(byte mode, Unit2 first, Unit2 second, Unit2[] units) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Clock.current.flushTimers();
      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[134])).getDataOut().writeByte(mode);
         // Mode 0 sends the speeds of first and second and then all non-null units. Mode
         // constants[10] leaves out first. Modes constants[51] and constants[135] send only
         // second. Any other mode sends the mode byte alone.
         if (mode == 0) {
            packet.getDataOut().writeByte(first.speed);
            packet.getDataOut().writeByte(second.speed);

            for(int index = constants[4]; index < units.length; index = (byte)(index + constants[10])) {
               if (units[index] != null) {
                  packet.getDataOut().writeByte(units[index].speed);
               }
            }
         } else if (mode == constants[10]) {
            packet.getDataOut().writeByte(second.speed);

            for(int index = constants[4]; index < units.length; index = (byte)(index + constants[10])) {
               if (units[index] != null) {
                  packet.getDataOut().writeByte(units[index].speed);
               }
            }
         } else if (mode == constants[51] || mode == constants[135]) {
            packet.getDataOut().writeByte(second.speed);
         }

         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
   private static String decodeString(byte[] data) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      // The last two input bytes hold the checksum, so only the first data.length - 2 bytes
      // produce output.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      // A rolling 16-bit sum: each step multiplies by 31, adds the next output byte read unsigned,
      // and masks with 0xFFFF. Example: output bytes 1 and 2 give 1, then 1 * 31 + 2 = 33.
      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      // The stored checksum is read high byte first, so a sum of 33 must be stored as 0x00 then
      // 0x21. A mismatch, or a failed UTF-8 conversion, returns an empty string instead of
      // throwing.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Assigns each text field from its own byte array through decodeString. constantsSource is read
    * by initConstants right after this method returns.
    */
   private static void initStrings() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      packetTagA = decodeString(new byte[]{});
      packetTagB = decodeString(new byte[]{});
      packetTagC = decodeString(new byte[]{});
      systemPropertyName = decodeString(new byte[]{});
      defaultPropertyValue = decodeString(new byte[]{});
      infoPrefix = decodeString(new byte[]{});
      infoSeparatorA = decodeString(new byte[]{});
      infoSeparatorB = decodeString(new byte[]{});
      fallbackInfo = decodeString(new byte[]{});
      reportLogPrefix = decodeString(new byte[]{});
      reportSeparator = decodeString(new byte[]{});
      recordKey = decodeString(new byte[]{});
      chatLogPrefix = decodeString(new byte[]{});
      emptyChatLog = decodeString(new byte[]{});
      constantsSource = decodeString(new byte[]{});
   }

   // Packs every four chars of the source string into one int.
   private static void initConstants() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      String source = constantsSource;
      // Characters past the last full group of four are ignored: a 10-character source gives two
      // entries.
      int count = source.length() / 4;
      constants = new int[count];

      for(int index = 0; index < count; ++index) {
         // The first character of each group lands in the top byte. Characters 0, 0, 1, 2 give
         // 258. Each character is shifted as a full 16-bit value, so a character above 255
         // overlaps the next one's bits through the OR.
         constants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   /**
    * Login packet in the first family, sub-code constants[3]. Its field order is the contract with
    * the reader: state flag, scale, sound, the screen size as two ints, tip flag, touch flag, a
    * property text, fixed values, language id and a final text. sendReport sends one of these
    * ahead of each report.
    */
   public final void sendLoginInfo() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      try {
         Packet packet = newPacket((byte)constants[3]);
         packet.getDataOut().writeByte(GameMidlet.stateFlag);
         packet.getDataOut().writeByte(ScaledGraphics.scale);
         packet.getDataOut().writeBoolean(Clock.soundOn);
         packet.getDataOut().writeInt(Clock.screenWidth);
         packet.getDataOut().writeInt(Clock.screenHeight);
         packet.getDataOut().writeBoolean(TextEntry.tipSeen);
         packet.getDataOut().writeBoolean(Clock.touchEnabled);
         String property;
         // Sends defaultPropertyValue when the system property is missing, so the string field is
         // present either way.
         if ((property = System.getProperty(systemPropertyName)) == null) {
            property = defaultPropertyValue;
         }

         packet.getDataOut().writeUTF(property);
         // The fixed fields here and below are a byte and an int from constants[4], then after the
         // language byte another int from constants[4] and the text "0".
         packet.getDataOut().writeByte(constants[4]);
         packet.getDataOut().writeInt(constants[4]);
         packet.getDataOut().writeByte(StringTable.langId);
         packet.getDataOut().writeInt(constants[4]);
         packet.getDataOut().writeUTF("0");
         connection.enqueue(packet);
         packet.close();
      } catch (IOException e) {
      }

   }

   /**
    * First family, sub-code constants[7], carrying one string.
    */
   public final void sendStringCommand(String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      try {
         Packet packet = newPacket((byte)constants[7]);
         packet.getDataOut().writeUTF(text);
         connection.enqueue(packet);
         packet.close();
      } catch (IOException e) {
      }

   }

   /**
    * Queues a fresh login packet first, so the report always follows one in the queue. The log
    * line holds only first and third; the packet carries all three strings, two empty strings, the
    * stored record and GameMidlet.mode.
    */
   public final void sendReport(String first, String second, String third) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      getInstance().sendLoginInfo();
      SessionManager.logLine(reportLogPrefix + first + reportSeparator + third + "\" " + buildDeviceInfo());

      try {
         Packet packet = newPacket((byte)constants[5]);
         packet.getDataOut().writeUTF(first);
         packet.getDataOut().writeUTF(second);
         packet.getDataOut().writeUTF(third);
         packet.getDataOut().writeUTF("");
         packet.getDataOut().writeUTF("");
         packet.getDataOut().writeUTF(RMS.read(recordKey));
         packet.getDataOut().writeByte(GameMidlet.mode);
         connection.enqueue(packet);
         packet.close();
      } catch (IOException e) {
      }

   }

   /**
    * Catches Throwable rather than just Exception, so any failure while reading the NetworkClient
    * flags yields fallbackInfo and cannot break the logging in sendChatMessage or sendReport.
    */
   private static String buildDeviceInfo() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      try {
         return infoPrefix + NetworkClient.getInstance().connected + infoSeparatorA + NetworkClient.getInstance().closed + infoSeparatorB + NetworkClient.getInstance().encrypted2;
      } catch (Throwable e) {
         return fallbackInfo;
      }
   }

   /**
    * While Unit.hasActiveEffect() reports an effect, nothing is sent and the result is
    * constants[4] != 0. Otherwise x and y go out as shorts under type constants[10], are recorded,
    * and the result is constants[10] != 0. A failure while writing or queuing returns the same
    * result as the skipped case.
    */
   private boolean trySendPosition(int x, int y) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      if (Unit.hasActiveEffect()) {
         return constants[4] != 0;
      } else {
         try {
            Packet packet = new Packet((byte)constants[10]);
            // Written as shorts, so only the low 16 bits of each coordinate go out: an x of 70000
            // would arrive as 4464.
            packet.getDataOut().writeShort(x);
            packet.getDataOut().writeShort(y);
            // The position is recorded only after both writes succeed, so a failed write leaves
            // the previous position in place.
            this.lastX = x;
            this.lastY = y;
            connection.enqueue(packet);
            packet.close();
            return constants[10] != 0;
         } catch (Exception e) {
            return constants[4] != 0;
         }
      }
   }

   /**
    * Public entry to trySendPosition. Asking the question has a side effect: when the answer comes
    * from the sending branch, a position packet has already been queued.
    */
   public final boolean isPositionAllowed(int x, int y) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      return this.trySendPosition(x, y);
   }

   /**
    * Request family, sub-code constants[66], no payload.
    */
   public final void sendSimpleRequest() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newRequest((byte)constants[66]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Request family, sub-code constants[64], no payload.
    */
   public final void sendSimpleRequest2() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newRequest((byte)constants[64]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Request family, sub-code constants[102], no payload.
    */
   public final void sendSimpleRequest3() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newRequest((byte)constants[102]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Request family, sub-code constants[99], no payload.
    */
   public final void sendSimpleRequest4() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newRequest((byte)constants[99]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Event family, sub-code constants[105], carrying value as an int. sendRequestG uses the same
    * sub-code in the request family with no payload.
    */
   public final void sendIntAction(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newEvent((byte)constants[105])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Request family, sub-code constants[32], carrying an int; sendByteEvent sends a byte under the
    * same sub-code in the event family.
    */
   public final void sendIntAction2(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[32])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Bare packet of type constants[69] carrying value as an int.
    */
   public final void sendIntAction3(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[69])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Request family, sub-code constants[110], carrying an int.
    */
   public final void sendIntAction4(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[110])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Bare packet of type constants[41] carrying an int.
    */
   public final void sendIntAction5(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[41])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Bare packet of type constants[119] carrying an int.
    */
   public final void sendIntAction6(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[119])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Bare packet of type constants[72] carrying an int.
    */
   public final void sendIntAction7(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[72])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Request family, sub-code constants[98], carrying an int.
    */
   public final void sendIntAction8(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[98])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Event family, sub-code constants[106], carrying an int; sendRequestU uses that sub-code in
    * the request family with a world byte instead.
    */
   public final void sendIntAction9(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newEvent((byte)constants[106])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Bare packet of type constants[71] carrying an int.
    */
   public final void sendIntAction10(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[71])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Bare packet of type constants[67] carrying an int.
    */
   public final void sendIntAction11(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[67])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Bare packet of type constants[118] carrying an int.
    */
   public final void sendIntAction12(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[118])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Request family, sub-code constants[35], carrying an int.
    */
   public final void sendIntAction13(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[35])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Event family, sub-code constants[73], carrying an int; sendRequestQ uses the same sub-code in
    * the request family with no payload.
    */
   public final void sendIntAction14(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newEvent((byte)constants[73])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Request family, sub-code constants[115], carrying an int.
    */
   public final void sendIntAction15(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[115])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Event family, sub-code constants[35], carrying an int; it differs from sendIntAction13 only
    * in its family.
    */
   public final void sendIntAction16(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newEvent((byte)constants[35])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Bare packet of type constants[70] carrying an int.
    */
   public final void sendIntAction17(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[70])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Bare packet of type constants[45] carrying an int.
    */
   public final void sendIntAction18(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[45])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[104], carrying an int; sendStringAction4 uses that sub-code
    * in the request family.
    */
   public final void sendIntAction19(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newEvent((byte)constants[104])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[36], carrying an int; sendIntPair uses that sub-code in the
    * request family with two ints.
    */
   public final void sendIntAction20(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newEvent((byte)constants[36])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[103], carrying an int.
    */
   public final void sendIntAction21(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newEvent((byte)constants[103])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[111], carrying an int.
    */
   public final void sendIntAction22(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[111])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[92] carrying one string.
    */
   public final void sendStringMessage(String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[92])).getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[75], carrying one string; sendByteAction2 sends a byte
    * under that sub-code in the event family.
    */
   public final void sendStringAction(String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[75])).getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[107], carrying one string.
    */
   public final void sendStringAction2(String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[107])).getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[87] carrying one string.
    */
   public final void sendStringAction3(String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[87])).getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[104]: the current World.worldIndex byte goes ahead of the
    * text, so the receiver gets the world context with it.
    */
   public final void sendStringAction4(String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[104])).getDataOut().writeByte(World.worldIndex);
         packet.getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[96], carrying one string.
    */
   public final void sendStringAction5(String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[96])).getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[89] carrying one string.
    */
   public final void sendStringAction6(String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[89])).getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[95], carrying one string.
    */
   public final void sendStringAction7(String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newEvent((byte)constants[95])).getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[62], carrying one string.
    */
   public final void sendStringAction8(String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[62])).getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[76], carrying one string.
    */
   public final void sendStringAction9(String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[76])).getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[74] carrying one string.
    */
   public final void sendStringAction10(String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[74])).getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[21] carrying one string.
    */
   public final void sendStringAction11(String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[21])).getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[86], carrying one string.
    */
   public final void sendStringAction12(String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newEvent((byte)constants[86])).getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[61] carrying one string.
    */
   public final void sendStringAction13(String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[61])).getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[90] carrying one string; sendStringPairByte uses the same type
    * with a trailing byte, so the two differ only in length.
    */
   public final void sendStringAction14(String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[90])).getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[68] carrying one string.
    */
   public final void sendStringAction15(String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[68])).getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Two strings in a bare packet of type constants[91]; sendTwoStrings writes the same pair in
    * the request family.
    */
   public final void sendTwoStrings2(String first, String second) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[91])).getDataOut().writeUTF(first);
         packet.getDataOut().writeUTF(second);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[93], carrying two strings in argument order.
    */
   public final void sendTwoStrings(String first, String second) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[93])).getDataOut().writeUTF(first);
         packet.getDataOut().writeUTF(second);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Three strings under bare type constants[6]. sendStringWithShort shares this type with a
    * different body, so the reader must tell the two apart by content.
    */
   public final void sendThreeStrings(String first, String second, String third) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      try {
         Packet packet = new Packet((byte)constants[6]);
         packet.getDataOut().writeUTF(first);
         packet.getDataOut().writeUTF(second);
         packet.getDataOut().writeUTF(third);
         connection.enqueue(packet);
         packet.close();
      } catch (Exception e) {
      }

   }

   /**
    * Seven strings in argument order under type constants[133]; the packet is closed only on the
    * success path.
    */
   public final void sendStringFields(String first, String second, String third, String fourth, String fifth, String sixth, String seventh) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      try {
         Packet packet = new Packet((byte)constants[133]);
         packet.getDataOut().writeUTF(first);
         packet.getDataOut().writeUTF(second);
         packet.getDataOut().writeUTF(third);
         packet.getDataOut().writeUTF(fourth);
         packet.getDataOut().writeUTF(fifth);
         packet.getDataOut().writeUTF(sixth);
         packet.getDataOut().writeUTF(seventh);
         connection.enqueue(packet);
         packet.close();
      } catch (Exception e) {
      }

   }

   /**
    * Request family, sub-code constants[79], carrying three bytes in argument order.
    */
   public final void sendThreeBytesB(int first, int second, int third) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[79])).getDataOut().writeByte(first);
         packet.getDataOut().writeByte(second);
         packet.getDataOut().writeByte(third);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[60] carrying first and second as bytes.
    */
   public final void sendThreeBytes(int first, int second, int third) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[60])).getDataOut().writeByte(first);
         packet.getDataOut().writeByte(second);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Four bytes in argument order under type constants[29].
    */
   public final void sendFourBytes(byte first, int second, int third, int fourth) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[29])).getDataOut().writeByte(first);
         packet.getDataOut().writeByte(second);
         packet.getDataOut().writeByte(third);
         packet.getDataOut().writeByte(fourth);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * The packet is created before the try, so an exception from its constructor reaches the caller
    * instead of being swallowed.
    */
   public final void sendTwoBytes(int first, int second) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = new Packet((byte)constants[9]);

      try {
         packet.getDataOut().writeByte(first);
         packet.getDataOut().writeByte(second);
         connection.enqueue(packet);
         packet.close();
      } catch (Exception e) {
      }

   }

   /**
    * writeByte keeps only the low eight bits of the short, so 300 goes out as 44.
    */
   public final void sendByteFromShort(short value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[130])).getDataOut().writeByte(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[16] carrying one byte.
    */
   public final void sendByteOnly(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[16])).getDataOut().writeByte(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * Shares type constants[137] with sendShortWithByte; the leading byte, constants[10] here and
    * constants[51] there, tells the reader which variant follows the short.
    */
   public final void sendShortOnly(short value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[137])).getDataOut().writeByte(constants[10]);
         packet.getDataOut().writeShort(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }
   }

   /**
    * The byte constants[4], then value as a byte, under type constants[138].
    */
   public final void sendByteIntSimple(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      try {
         Packet packet = new Packet((byte)constants[138]);
         packet.getDataOut().writeByte(constants[4]);
         packet.getDataOut().writeByte(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      }

   }

   /**
    * Request-family layout with sub-code constants[3], built inline; enqueue sits outside the try,
    * so a failed write still queues the partial packet.
    */
   public final void sendStringTwoBytes(String text, int first, int second) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = new Packet((byte)constants[1]);

      try {
         packet.getDataOut().writeByte(constants[3]);
         packet.getDataOut().writeUTF(text);
         packet.getDataOut().writeByte(first);
         packet.getDataOut().writeByte(second);
      } catch (Exception e) {
      }

      connection.enqueue(packet);
   }

   /**
    * Request family, sub-code constants[132]. second is written with writeByte, so only its low
    * eight bits are sent. sendByteCode shares this sub-code and starts with constants[50].
    */
   public final void sendByteShort(byte first, short second) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[132])).getDataOut().writeByte(first);
         packet.getDataOut().writeByte(second);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[132], starting with the byte constants[50] and then the
    * code.
    */
   public final void sendByteCode(byte code) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[132])).getDataOut().writeByte(constants[50]);
         packet.getDataOut().writeByte(code);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * A code byte, then the text, under type constants[131].
    */
   public final void sendByteString(byte code, String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[131])).getDataOut().writeByte(code);
         packet.getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * The text, then the byte constants[4], under type constants[88].
    */
   public final void sendStringByte(String text, int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[88])).getDataOut().writeUTF(text);
         packet.getDataOut().writeByte(constants[4]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Shares type constants[31] with sendShortString; the two differ only by the trailing code byte
    * here.
    */
   public final void sendShortStringByte(short value, String text, byte code) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[31])).getDataOut().writeShort(value);
         packet.getDataOut().writeUTF(text);
         packet.getDataOut().writeByte(code);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * A short, then a string, under type constants[31].
    */
   public final void sendShortString(short value, String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[31])).getDataOut().writeShort(value);
         packet.getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * String first, then the short, under constants[6], the same type sendThreeStrings uses.
    */
   public final void sendStringWithShort(short value, String text) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[6])).getDataOut().writeUTF(text);
         packet.getDataOut().writeShort(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * The two strings travel as one text joined by a single space, then the code byte. Example: red
    * and fox become red fox. A space inside first cannot be told apart from the joining space.
    */
   public final void sendStringPairByte(String first, String second, byte code) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;
      String joined = first + " " + second;

      try {
         (packet = new Packet((byte)constants[90])).getDataOut().writeUTF(joined);
         packet.getDataOut().writeByte(code);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[108]. The text is followed by value written as a byte, so
    * only its low eight bits go out.
    */
   public final void sendStringInt(String text, int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[108])).getDataOut().writeUTF(text);
         packet.getDataOut().writeByte(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[97]; the int is written before the text, the reverse of
    * the parameter order.
    */
   public final void sendStringIntPair(String text, int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[97])).getDataOut().writeInt(value);
         packet.getDataOut().writeUTF(text);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[94]: the text, then the byte count as an int, then the raw
    * bytes, then code as one byte. The length prefix tells the reader where the data ends and the
    * code byte begins.
    */
   public final void sendStringBytes(String text, byte[] data, byte code) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newEvent((byte)constants[94])).getDataOut().writeUTF(text);
         packet.getDataOut().writeInt(data.length);
         packet.getDataOut().write(data);
         packet.getDataOut().write(code);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[80], carrying one boolean.
    */
   public final void sendBooleanAction(boolean enabled) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newEvent((byte)constants[80])).getDataOut().writeBoolean(enabled);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[15], carrying one byte; sendByteAndShort uses that
    * sub-code in the event family.
    */
   public final void sendByteAction(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[15])).getDataOut().writeByte(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[32], carrying one byte.
    */
   public final void sendByteEvent(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newEvent((byte)constants[32])).getDataOut().writeByte(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[75], carrying one byte.
    */
   public final void sendByteAction2(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newEvent((byte)constants[75])).getDataOut().writeByte(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[77], carrying one byte.
    */
   public final void sendByteAction3(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newEvent((byte)constants[77])).getDataOut().writeByte(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[83] carrying one byte.
    */
   public final void sendByteAction4(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[83])).getDataOut().writeByte(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[18] carrying one byte.
    */
   public final void sendByteAction5(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[18])).getDataOut().writeByte(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[44] carrying one byte.
    */
   public final void sendByteAction6(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[44])).getDataOut().writeByte(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[96], carrying one byte; sendStringAction5 uses that sub-code
    * in the request family.
    */
   public final void sendByteAction7(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newEvent((byte)constants[96])).getDataOut().writeByte(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[76], carrying one byte.
    */
   public final void sendByteAction8(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newEvent((byte)constants[76])).getDataOut().writeByte(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[19] carrying one byte.
    */
   public final void sendByteAction9(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[19])).getDataOut().writeByte(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[57] carrying one byte.
    */
   public final void sendByteAction10(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[57])).getDataOut().writeByte(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[17] carrying one byte.
    */
   public final void sendByteAction11(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[17])).getDataOut().writeByte(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[15], carrying a byte and then a short.
    */
   public final void sendByteAndShort(int first, int second) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newEvent((byte)constants[15])).getDataOut().writeByte(first);
         packet.getDataOut().writeShort(second);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the slot byte under constants[20], then checks the unit in that slot. The check runs
    * outside the try, so slot must be a valid index into Unit.getInstance().slots or the exception
    * reaches the caller after the packet was queued.
    */
   public final void sendByteAndReset(int slot) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[20])).getDataOut().writeByte(slot);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

      // When the slot holds a unit whose classId equals constants[21], the world selection is
      // cleared and the caption is set to empty text.
      if (Unit.getInstance().slots[slot] != null && Unit.getInstance().slots[slot].stats.classId == constants[21]) {
         World.getSelection().clearSelection();
         CaptionDisplay.show("");
      }

   }

   /**
    * The int is held at a floor of constants[10]: any second equal to or below that entry is
    * replaced by it. Example: with the entry at k, a second of k - 5 goes out as k. This sender
    * checks for a null packet before closing it.
    */
   public final void sendByteWithMinInt(int first, int second) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[22])).getDataOut().writeByte(first);
         if (second > constants[10]) {
            packet.getDataOut().writeInt(second);
         } else {
            packet.getDataOut().writeInt(constants[10]);
         }

         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         if (packet != null) {
            packet.close();
         }
      }

   }

   /**
    * The short is written only when third exceeds constants[10]. The reader must tell from the
    * packet length whether it is present.
    */
   public final void sendByteAndShortConditional(int first, int second, int third) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Clock.current.flushTimers();
      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[23])).getDataOut().writeByte(first);
         packet.getDataOut().writeByte(second);
         if (third > constants[10]) {
            packet.getDataOut().writeShort(third);
         }

         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[28] carrying a short.
    */
   public final void sendShortAction(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[28])).getDataOut().writeShort(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[12], carrying a short; sendShortByte uses that sub-code in
    * the event family.
    */
   public final void sendShortAction2(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[12])).getDataOut().writeShort(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[129] carrying a short.
    */
   public final void sendShortAction3(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[129])).getDataOut().writeShort(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[30] carrying a short.
    */
   public final void sendShortAction4(short value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[30])).getDataOut().writeShort(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[24] carrying a short.
    */
   public final void sendShortAction5(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[24])).getDataOut().writeShort(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[12], carrying a short and then a byte.
    */
   public final void sendShortByte(int first, int second) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newEvent((byte)constants[12])).getDataOut().writeShort(first);
         packet.getDataOut().writeByte(second);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * The constants[51] byte marks this as the second variant of type constants[137], followed by
    * the short.
    */
   public final void sendShortWithByte(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[137])).getDataOut().writeByte(constants[51]);
         packet.getDataOut().writeShort(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[63], no payload.
    */
   public final void sendRequestA() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newRequest((byte)constants[63]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[120], carrying only the current World.worldIndex byte.
    */
   public final void sendRequestB() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[120])).getDataOut().writeByte(World.worldIndex);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[79], no payload.
    */
   public final void sendRequestC() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newEvent((byte)constants[79]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[46] with no payload.
    */
   public final void sendRequestD() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = new Packet((byte)constants[46]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[59] with no payload.
    */
   public final void sendRequestE() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = new Packet((byte)constants[59]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[101], no payload.
    */
   public final void sendRequestF() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newRequest((byte)constants[101]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[105], no payload.
    */
   public final void sendRequestG() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newRequest((byte)constants[105]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[82], no payload; sendBytePairB uses that sub-code in the
    * request family.
    */
   public final void sendRequestH() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newEvent((byte)constants[82]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[116], no payload.
    */
   public final void sendRequestI() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newRequest((byte)constants[116]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[58] with no payload.
    */
   public final void sendRequestJ() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = new Packet((byte)constants[58]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[109], no payload.
    */
   public final void sendRequestK() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newRequest((byte)constants[109]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[33], no payload.
    */
   public final void sendRequestL() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newEvent((byte)constants[33]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[47] with no payload.
    */
   public final void sendRequestM() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = new Packet((byte)constants[47]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[25], no payload.
    */
   public final void sendRequestN() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newEvent((byte)constants[25]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[48] with no payload.
    */
   public final void sendRequestO() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = new Packet((byte)constants[48]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[73], no payload.
    */
   public final void sendRequestQ() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newRequest((byte)constants[73]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[113], no payload.
    */
   public final void sendRequestR() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newRequest((byte)constants[113]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[100], no payload.
    */
   public final void sendRequestS() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newRequest((byte)constants[100]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[106], carrying only the current World.worldIndex byte,
    * like sendRequestB.
    */
   public final void sendRequestU() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[106])).getDataOut().writeByte(World.worldIndex);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[81] with no payload.
    */
   public final void sendRequestV() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = new Packet((byte)constants[81]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[112], no payload.
    */
   public final void sendRequestW() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newRequest((byte)constants[112]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[65], no payload.
    */
   public final void sendRequestX() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newRequest((byte)constants[65]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Event family, sub-code constants[85], no payload.
    */
   public final void sendRequestY() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newEvent((byte)constants[85]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[26] with no payload.
    */
   public final void sendRequestZ() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = new Packet((byte)constants[26]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[114], no payload.
    */
   public final void sendRequestAA() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newRequest((byte)constants[114]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[8] with no try block, so any exception from building or queuing
    * it reaches the caller.
    */
   public final void sendRequestAB() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = new Packet((byte)constants[8]);
      connection.enqueue(packet);
      packet.close();
   }

   /**
    * Event family, sub-code constants[34], no payload.
    */
   public final void sendRequestAC() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         packet = newEvent((byte)constants[34]);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the facing value of the Unit singleton as one byte under type constants[78], read at
    * the moment of the call.
    */
   public final void sendStatus() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[78])).getDataOut().writeByte(Unit.getInstance().facing);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[43] carrying an int.
    */
   public final void sendIntRequest(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[43])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * value is written as a short under type constants[56], so only its low 16 bits are sent.
    */
   public final void sendIntRequest2(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      for(int index = constants[4]; index < World.pendingList.size(); ++index) {
         World.pendingList.elementAt(index);
      }

      try {
         (packet = new Packet((byte)constants[56])).getDataOut().writeShort(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Bare packet of type constants[42] carrying an int.
    */
   public final void sendIntRequestB(int value) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[42])).getDataOut().writeInt(value);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[36], carrying two ints in argument order.
    */
   public final void sendIntPair(int first, int second) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[36])).getDataOut().writeInt(first);
         packet.getDataOut().writeInt(second);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * An int, then a byte, under type constants[14].
    */
   public final void sendIntByte(int first, int second) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[14])).getDataOut().writeInt(first);
         packet.getDataOut().writeByte(second);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Two bytes in argument order under type constants[27].
    */
   public final void sendBytePair(int first, int second) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[27])).getDataOut().writeByte(first);
         packet.getDataOut().writeByte(second);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Request family, sub-code constants[82]: first as a byte, then second as a full int.
    */
   public final void sendBytePairB(int first, int second) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = newRequest((byte)constants[82])).getDataOut().writeByte(first);
         packet.getDataOut().writeInt(second);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Two bytes in argument order under type constants[13].
    */
   public final void sendBytePairC(int first, int second) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[13])).getDataOut().writeByte(first);
         packet.getDataOut().writeByte(second);
         connection.enqueue(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * The leader's speed byte comes first, then the speed of each non-null unit whose
    * stats.typeCode equals constants[128], with a running count of the matches.
    */
   public final void sendUnitSelection(Unit2 leader, Unit2[] units) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Clock.current.flushTimers();
      Packet packet = null;

      try {
         (packet = new Packet((byte)constants[127])).getDataOut().writeByte(leader.speed);
         int count = constants[4];

         for(int index = constants[4]; index < units.length; ++index) {
            if (units[index] != null && units[index].stats.typeCode == constants[128]) {
               packet.getDataOut().writeByte(units[index].speed);
               ++count;
            }
         }

         // With fewer matches than constants[39], the player sees StringTable.notEnoughMessage and
         // nothing is queued, though the finally block still closes the packet. Example: two
         // matches against an entry of three show the message.
         if (count < constants[39]) {
            Clock.showMessage(StringTable.notEnoughMessage);
         } else {
            connection.enqueue(packet);
         }
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }
}
