/*
 * Serializes outgoing client messages into DataPacket objects and hands each one to the shared
 * NetworkConnection queue. Every message starts with one of four header shapes: a bare type byte,
 * or a type byte plus a subtype byte from newLoginPacket, newFramePacket or newTaggedPacket, each
 * factory with its own outer type. Type bytes, subtype bytes and several constant field values are
 * read by fixed index from keyTable, which the static initializer unpacks from a decoded string
 * after decoding the other text constants. Most send methods queue a packet only after all of its
 * writes succeed and swallow any exception, so a failed build sends nothing and the caller gets no
 * error.
 */
package game6;

import java.io.IOException;

public final class NetSender {
   /**
    * Coordinates of the most recent position packet, stored by sendPosition after both shorts are
    * written and before the packet is queued; the allied-effect early return leaves them
    * unchanged.
    */
   private int lastX;
   private int lastY;
   /**
    * Queue target for every packet built here, taken from the connection singleton when the sender
    * is constructed, so it stays the instance that existed at the first getInstance call.
    */
   private NetworkConnection connection = NetworkConnection.getInstance();
   /**
    * Filled by initKeyTable from encodedKeys; every send method indexes it for packet type and
    * subtype bytes and for constant field values, so it must be populated before any send call.
    */
   private static int[] keyTable;
   /**
    * This field and the text constants after it are all set by initStrings during class
    * initialization; decodeString gives an empty string for any entry whose checksum or UTF-8
    * decoding fails.
    */
   private static String packetPrefixA;
   private static String packetPrefixB;
   private static String packetPrefixC;
   private static String systemPropertyKey;
   private static String systemPropertyDefault;
   /**
    * buildInfo places these pieces around the connection's host, port and state, in that order;
    * infoFallback replaces the whole text when that lookup throws.
    */
   private static String infoPrefix;
   private static String infoSeparatorOne;
   private static String infoSeparatorTwo;
   private static String infoFallback;
   /**
    * Used only in the log line of sendRegister, where chatSeparator sits between the server
    * address and the nickname.
    */
   private static String chatPrefix;
   private static String chatSeparator;
   /**
    * Key passed to RMS.readRecord in sendRegister; the stored value becomes the last string field
    * of the register packet.
    */
   private static String recordKey;
   /**
    * logPrefix opens the log line of sendChat and logEmptyMessage is logged as well when the chat
    * text is null or empty.
    */
   private static String logPrefix;
   private static String logEmptyMessage;
   /**
    * Decoded text that initKeyTable packs four chars at a time into keyTable, so it has to be
    * decoded before initKeyTable runs.
    */
   private static String encodedKeys;
   /**
    * Lazily created singleton returned by getInstance.
    */
   private static NetSender instance;
   private static final int ZERO = 0;

   static {
      // Order matters: initKeyTable reads encodedKeys, which only initStrings sets, and every send
      // method indexes keyTable, so both must finish here before the class is usable.
      initStrings();
      initKeyTable();
   }

   /**
    * Creates the sender on the first call, with no locking, and returns that same object on every
    * later call.
    */
   public static NetSender getInstance() {
      if(0 != ZERO) {
         ;
      }

      if(instance == null) {
         instance = new NetSender();
      }

      return instance;
   }

   /**
    * Logs the chat text together with connection info, then queues a frame-shaped packet holding
    * the subtype from entry 11 and the text as a UTF string.
    */
   public final void sendChat(String text) {
      if(0 != ZERO) {
         ;
      }

      // The log line is logPrefix, the raw text, a closing quote and buildInfo's connection
      // summary; it is written before any packet is built.
      SessionManager.log(new StringBuilder(logPrefix).append(text).append("\" ").append(buildInfo()).toString());
      // An empty or null text is only logged; the method goes on to build and queue the packet
      // anyway.
      if(text == null || text.length() == 0) {
         SessionManager.log(logEmptyMessage);
      }

      // Written by hand with outer type entry 1 and subtype entry 11, the same header layout
      // newFramePacket would produce for that subtype.
      DataPacket packet = new DataPacket((byte)keyTable[1]);

      try {
         packet.getOutput().writeByte(keyTable[11]);
         packet.getOutput().writeUTF(text);
      } catch (Exception e) {
         ;
      }

      // The enqueue sits outside the try, so a packet whose writes failed part way is still
      // queued; this method never closes the packet.
      this.connection.enqueue(packet);
   }

   /**
    * Sends a login packet and then a register packet that carries server address, port, nickname,
    * two empty strings, a stored record and the game mode.
    */
   public final void sendRegister(String serverIp, String serverPort, String nickname) {
      if(0 != ZERO) {
         ;
      }

      // The login packet is queued before the register packet, so the connection sees client
      // capabilities first; getInstance returns this same singleton.
      getInstance().sendLogin();
      SessionManager.log(new StringBuilder(chatPrefix).append(serverIp).append(chatSeparator).append(nickname).append("\" ").append(buildInfo()).toString());

      try {
         // Login-shaped header with subtype entry 5; any IOException from here on drops the
         // register packet while the login packet stays queued.
         DataPacket packet = newLoginPacket((byte)keyTable[5]);
         packet.getOutput().writeUTF(serverIp);
         packet.getOutput().writeUTF(serverPort);
         packet.getOutput().writeUTF(nickname);
         // Two empty UTF strings fill fixed positions in the layout, so the fields after them keep
         // their places.
         packet.getOutput().writeUTF("");
         packet.getOutput().writeUTF("");
         // The stored record named by recordKey is sent as the sixth string.
         packet.getOutput().writeUTF(RMS.readRecord(recordKey));
         // The game mode closes the packet as a single byte.
         packet.getOutput().writeByte(GameMidlet.mode);
         this.connection.enqueue(packet);
         packet.close();
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Builds the login-family header: outer type from keyTable entry 0 followed by the given
    * subtype byte; a write failure is swallowed and the packet is returned with whatever was
    * written.
    */
   private static DataPacket newLoginPacket(byte type) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = new DataPacket((byte)keyTable[0]);
      packetPrefixA.concat(String.valueOf(type));

      try {
         packet.getOutput().writeByte(type);
      } catch (IOException e) {
         ;
      }

      return packet;
   }

   /**
    * Queues a login-shaped packet with subtype entry 3 describing the client: difficulty, scale,
    * local mode, screen size, input flags, platform text, language and fixed filler values.
    */
   public final void sendLogin() {
      if(0 != ZERO) {
         ;
      }

      try {
         DataPacket packet = newLoginPacket((byte)keyTable[3]);
         // Difficulty and scale go out as single bytes, the local-mode flag as a boolean, and
         // width and height as four-byte ints.
         packet.getOutput().writeByte(GameMidlet.difficulty);
         packet.getOutput().writeByte(ScaledGraphics.scale);
         packet.getOutput().writeBoolean(GameView.localMode);
         packet.getOutput().writeInt(GameView.screenWidth);
         packet.getOutput().writeInt(GameView.screenHeight);
         // Two booleans follow: the text field's first-use flag, then whether the view has a
         // pointer.
         packet.getOutput().writeBoolean(TextInputField.firstUse);
         packet.getOutput().writeBoolean(GameView.hasPointer);
         // The system property named by systemPropertyKey is sent when present; a null property is
         // replaced with systemPropertyDefault, so the string field is always written.
         String platform = System.getProperty(systemPropertyKey);
         packet.getOutput().writeUTF(platform != null?platform:systemPropertyDefault);
         // The constant from keyTable entry 4 fills three slots around the language byte, written
         // once as a byte and twice as four-byte ints.
         packet.getOutput().writeByte(keyTable[4]);
         packet.getOutput().writeInt(keyTable[4]);
         packet.getOutput().writeByte(StringTable.languageCode);
         packet.getOutput().writeInt(keyTable[4]);
         // A fixed "0" string is the final field.
         packet.getOutput().writeUTF("0");
         this.connection.enqueue(packet);
         packet.close();
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Builds the frame-family header: outer type from keyTable entry 1 followed by the given
    * subtype byte, so subtypes from this family and the tagged family can repeat without clashing.
    */
   private static DataPacket newFramePacket(byte type) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = new DataPacket((byte)keyTable[1]);
      packetPrefixB.concat(String.valueOf(type));

      try {
         packet.getOutput().writeByte(type);
      } catch (IOException e) {
         ;
      }

      return packet;
   }

   /**
    * Builds the tagged-family header: outer type from keyTable entry 2 followed by the given
    * subtype byte.
    */
   private static DataPacket newTaggedPacket(byte type) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = new DataPacket((byte)keyTable[2]);
      packetPrefixC.concat(String.valueOf(type));

      try {
         packet.getOutput().writeByte(type);
      } catch (IOException e) {
         ;
      }

      return packet;
   }

   /**
    * Joins host, port and state of the connection singleton with the decoded separators; any
    * Throwable during the lookup, including a missing connection, yields infoFallback.
    */
   private static String buildInfo() {
      if(0 != ZERO) {
         ;
      }

      try {
         return new StringBuilder(infoPrefix).append(NetworkConnection.getInstance().host).append(infoSeparatorOne).append(NetworkConnection.getInstance().port).append(infoSeparatorTwo).append(NetworkConnection.getInstance().state).toString();
      } catch (Throwable e) {
         return infoFallback;
      }
   }

   /**
    * Queues a packet made of the type byte from entry 8 alone, with no body.
    */
   public final void sendHeartbeat() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = new DataPacket((byte)keyTable[8]);
      this.connection.enqueue(packet);
      packet.close();
   }

   /**
    * Queues the coordinates as two 16-bit fields and returns a flag from keyTable; while an allied
    * effect is active nothing is sent.
    */
   private boolean sendPosition(int x, int y) {
      if(0 != ZERO) {
         int count = ZERO;
      }

      // An active allied effect short-circuits the send and returns the flag derived from entry 4,
      // the same result as a failed write.
      if(Unit.hasAlliedEffect()) {
         return keyTable[4] != 0;
      } else {
         try {
            DataPacket packet = new DataPacket((byte)keyTable[10]);
            packet.getOutput().writeShort(x);
            packet.getOutput().writeShort(y);
            // The position is recorded only once both shorts are written, so a failed write keeps
            // the previous values.
            this.lastX = x;
            this.lastY = y;
            this.connection.enqueue(packet);
            packet.close();
            // A queued packet returns the flag derived from entry 10; a caught exception returns
            // the entry 4 flag.
            return keyTable[10] != 0;
         } catch (Exception e) {
            return keyTable[4] != 0;
         }
      }
   }

   /**
    * Public entry point that forwards to sendPosition and returns its flag unchanged.
    */
   public final boolean sendPositionChecked(int x, int y) {
      if(0 != ZERO) {
         ;
      }

      boolean sent = this.sendPosition(x, y);
      return sent;
   }

   /**
    * Frame packet with subtype entry 132 carrying an order byte and the slot as a single byte
    * field; sendMarker uses the same subtype with a constant first byte.
    */
   public final void sendItemOrder(byte order, short slot) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[132]);
         packet.getOutput().writeByte(order);
         packet.getOutput().writeByte(slot);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the facing value of the unit singleton as one byte after the type from entry 78.
    */
   public final void sendFacing() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[78]);
         packet.getOutput().writeByte(Unit.getInstance().facingX);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Writes the mode as an int, then a count byte, then the quantity of each non-null booking in
    * array order.
    */
   public final void sendCounts(int mode, Booking[] bookings) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[49]);
         packet.getOutput().writeInt(mode);
         // A first pass counts non-null bookings so the count byte can precede the quantities; the
         // counter and loop start both come from entry 4.
         int count = keyTable[4];

         int i;
         for(i = keyTable[4]; i < bookings.length; ++i) {
            if(bookings[i] != null) {
               ++count;
            }
         }

         // The receiver can read exactly count quantity bytes because the second loop skips the
         // same null entries as the first.
         packet.getOutput().writeByte(count);

         for(i = keyTable[4]; i < bookings.length; ++i) {
            if(bookings[i] != null) {
               packet.getOutput().writeByte(bookings[i].quantity);
            }
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Clears the view's selection, then sends the pending flag, the primary quantity and each
    * non-null secondary quantity, with no count byte before the list.
    */
   public final void sendSelection(Booking primary, Booking[] secondary, boolean pending) {
      if(0 != ZERO) {
         ;
      }

      // The selection is cleared before the packet is built, so it is gone even if the write
      // fails.
      GameView.selection.clearAll();
      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[38]);
         packet.getOutput().writeBoolean(pending);
         packet.getOutput().writeByte(primary.quantity);

         for(int i = keyTable[4]; i < secondary.length; ++i) {
            if(secondary[i] != null) {
               packet.getOutput().writeByte(secondary[i].quantity);
            }
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Picks one of several packet types by which lists are non-empty and by mode; a mode of 0 or
    * two empty lists queue nothing.
    */
   public final void sendSelectionLists(SyncVector unitReqs, SyncVector assignedSlots, int mode) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      int i;
      try {
         if(mode != 0) {
            // With both lists filled the type depends on mode: entry 50 when mode equals entry 10,
            // entry 52 when it equals entry 51.
            if(unitReqs.size() > 0 && assignedSlots.size() > 0) {
               if(mode == keyTable[10]) {
                  packet = new DataPacket((byte)keyTable[50]);
               } else if(mode == keyTable[51]) {
                  packet = new DataPacket((byte)keyTable[52]);
               }

               // Only the unit list is counted; the slot ints follow the delay bytes with no count
               // of their own.
               packet.getOutput().writeByte(unitReqs.size());

               for(i = keyTable[4]; i < unitReqs.size(); ++i) {
                  Actor2 unitReq = (Actor2)unitReqs.elementAt(i);
                  packet.getOutput().writeByte(unitReq.delay);
               }

               for(i = keyTable[4]; i < assignedSlots.size(); ++i) {
                  Unit asgnSlot;
                  // An empty slot is sent as the placeholder int from entry 53, so every position
                  // in the slot list produces four bytes.
                  if((asgnSlot = (Unit)assignedSlots.elementAt(i)) != null) {
                     packet.getOutput().writeInt(asgnSlot.clientId);
                  } else {
                     packet.getOutput().writeInt(keyTable[53]);
                  }
               }
            } else if(unitReqs.size() > 0) {
               // Unit list only: type entry 54 with one delay byte per element and no count byte.
               packet = new DataPacket((byte)keyTable[54]);

               for(i = keyTable[4]; i < unitReqs.size(); ++i) {
                  Actor2 unitReq = (Actor2)unitReqs.elementAt(i);
                  packet.getOutput().writeByte(unitReq.delay);
               }
            } else if(assignedSlots.size() > 0) {
               // Slot list only: type entry 55 with one client id int per element and no count
               // byte.
               packet = new DataPacket((byte)keyTable[55]);

               for(i = keyTable[4]; i < assignedSlots.size(); ++i) {
                  Unit asgnSlot = (Unit)assignedSlots.elementAt(i);
                  packet.getOutput().writeInt(asgnSlot.clientId);
               }
            }

            // The packet is queued only when one of the branches created it; this method never
            // closes it.
            if(packet != null) {
               this.connection.enqueue(packet);
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Frame packet with subtype entry 132, a fixed first byte from entry 50 and then the marker
    * byte, sharing its header with sendItemOrder.
    */
   public final void sendMarker(byte markers) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[132]);
         packet.getOutput().writeByte(keyTable[50]);
         packet.getOutput().writeByte(markers);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Clears the selection, then sends the item's quantity as one byte after the type from entry
    * 40.
    */
   public final void sendItem(Booking item) {
      if(0 != ZERO) {
         ;
      }

      GameView.selection.clearAll();
      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[40]);
         packet.getOutput().writeByte(item.quantity);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the item's quantity as one byte and then the value as a four-byte int, after the type
    * from entry 117.
    */
   public final void sendItemInt(Booking item, int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[117]);
         packet.getOutput().writeByte(item.quantity);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the primary quantity and the quantities of items whose unit type equals entry 128, but
    * queues the packet only when enough such items are found.
    */
   public final void sendItemsA(Booking primary, Booking[] items) {
      if(0 != ZERO) {
         ;
      }

      GameView.selection.clearAll();
      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[127]);
         packet.getOutput().writeByte(primary.quantity);
         int count = keyTable[4];

         for(int item = keyTable[4]; item < items.length; ++item) {
            // Null entries and other unit types are skipped; the counter starts from entry 4 and
            // counts only written items.
            if(items[item] != null && items[item].info.unitType == keyTable[128]) {
               packet.getOutput().writeByte(items[item].quantity);
               ++count;
            }
         }

         // Below the threshold from entry 39 the packet is dropped and a notice is shown instead;
         // the finally block closes it in both cases.
         if(count >= keyTable[39]) {
            this.connection.enqueue(packet);
         } else {
            GameView.showNotice(StringTable.tooFewNotice);
         }
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Clears the selection and sends the quantity of each non-null item after the type from entry
    * 136, with no count byte.
    */
   public final void sendItemsB(Booking[] items) {
      if(0 != ZERO) {
         ;
      }

      GameView.selection.clearAll();
      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[136]);

         for(int i = keyTable[4]; i < items.length; ++i) {
            if(items[i] != null) {
               packet.getOutput().writeByte(items[i].quantity);
            }
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Same layout as sendItemsB under the type from entry 37: non-null quantities in array order,
    * no count.
    */
   public final void sendItemsC(Booking[] items) {
      if(0 != ZERO) {
         ;
      }

      GameView.selection.clearAll();
      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[37]);

         for(int i = keyTable[4]; i < items.length; ++i) {
            if(items[i] != null) {
               packet.getOutput().writeByte(items[i].quantity);
            }
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one quantity for the first item whose unit type is entry 122 or entry 20, then every
    * quantity whose type is entry 123 or entry 124.
    */
   public final void sendItemsD(Booking[] items) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[121]);

         int i;
         // only the first item of these two types is written
         for(i = keyTable[4]; i < items.length; ++i) {
            if(items[i] != null && (items[i].info.unitType == keyTable[122] || items[i].info.unitType == keyTable[20])) {
               packet.getOutput().writeByte(items[i].quantity);
               break;
            }
         }

         // The second scan starts over from the array's start and writes every match, not just the
         // first.
         for(i = keyTable[4]; i < items.length; ++i) {
            if(items[i] != null && (items[i].info.unitType == keyTable[123] || items[i].info.unitType == keyTable[124])) {
               packet.getOutput().writeByte(items[i].quantity);
            }
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Writes the selector byte a, then fields that depend on it: b, c and d when a is 0; c and d
    * when a equals entry 10; c alone for entries 51 or 135; nothing more for other selectors.
    */
   public final void sendItemsE(byte a, Booking b, Booking c, Booking[] d) {
      if(0 != ZERO) {
         ;
      }

      GameView.selection.clearAll();
      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[134]);
         packet.getOutput().writeByte(a);
         // The d loop writes one quantity per non-null entry and steps by entry 10, narrowing the
         // index back to a byte after each step.
         if(a == 0) {
            packet.getOutput().writeByte(b.quantity);
            packet.getOutput().writeByte(c.quantity);

            for(int i = keyTable[4]; i < d.length; i = (byte)(i + keyTable[10])) {
               if(d[i] != null) {
                  packet.getOutput().writeByte(d[i].quantity);
               }
            }
         } else if(a == keyTable[10]) {
            packet.getOutput().writeByte(c.quantity);

            for(int i = keyTable[4]; i < d.length; i = (byte)(i + keyTable[10])) {
               if(d[i] != null) {
                  packet.getOutput().writeByte(d[i].quantity);
               }
            }
         } else if(a == keyTable[51] || a == keyTable[135]) {
            // These selectors send only c, so b and d may be anything for them.
            packet.getOutput().writeByte(c.quantity);
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Tagged packet with subtype entry 80 and one boolean field.
    */
   public final void sendFlag(boolean flag) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[80]);
         packet.getOutput().writeBoolean(flag);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only frame packet with subtype entry 99.
    */
   public final void sendReady() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[99]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only frame packet with subtype entry 64.
    */
   public final void sendRefresh() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[64]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Tagged packet with subtype entry 32 and one byte; sendFrameInt32 uses the same subtype in the
    * frame family with an int body.
    */
   public final void sendRequest(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[32]);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only frame packet with subtype entry 101.
    */
   public final void sendRequest2() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[101]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type byte from entry 48 with no body.
    */
   public final void sendRequest11() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[48]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only frame packet with subtype entry 7; sendStringK uses subtype entry 7 under the
    * login header instead.
    */
   public final void sendRequest12() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[7]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only frame packet with subtype entry 73; sendIntJ uses the same subtype under the
    * tagged header with an int.
    */
   public final void sendRequest13() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[73]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only frame packet with subtype entry 113.
    */
   public final void sendRequest14() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[113]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only frame packet with subtype entry 100.
    */
   public final void sendRequest15() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[100]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only frame packet with subtype entry 63.
    */
   public final void sendRequest16() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[63]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Frame packet with subtype entry 106 carrying the current world index as one byte.
    */
   public final void sendRequest17() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[106]);
         packet.getOutput().writeByte(Resources.worldIndex);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type byte from entry 81 with no body.
    */
   public final void sendRequest18() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[81]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only frame packet with subtype entry 112.
    */
   public final void sendRequest19() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[112]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only frame packet with subtype entry 65.
    */
   public final void sendRequest20() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[65]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only tagged packet with subtype entry 85.
    */
   public final void sendRequest21() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[85]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type byte from entry 26 with no body.
    */
   public final void sendRequest22() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[26]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only frame packet with subtype entry 114.
    */
   public final void sendRequest23() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[114]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only tagged packet with subtype entry 34.
    */
   public final void sendRequest24() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[34]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Frame packet with subtype entry 15 and one byte; sendUnitCommand uses subtype entry 15 under
    * the tagged header.
    */
   public final void sendByte(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[15]);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Sends an id byte and an int raised to at least the constant in entry 10.
    */
   public final void sendIntMax(int id, int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[22]);
         packet.getOutput().writeByte(id);
         // Values above entry 10 go out unchanged; anything equal or lower is replaced by entry 10
         // itself, so the receiver never sees less than that floor.
         if(value > keyTable[10]) {
            packet.getOutput().writeInt(value);
         } else {
            packet.getOutput().writeInt(keyTable[10]);
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         // Closing is guarded, so a failure before the packet exists does not raise a second
         // exception here.
         if(packet != null) {
            packet.close();
         }

      }

   }

   /**
    * Tagged packet with subtype entry 77 and one byte.
    */
   public final void sendByteC(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[77]);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Tagged packet with subtype entry 96 and one byte; sendStringD uses the same subtype under the
    * frame header with a string.
    */
   public final void sendByteG(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[96]);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Tagged packet with subtype entry 75 and one byte; sendFrameString75 shares that subtype in
    * the frame family.
    */
   public final void sendByteB(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[75]);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Type entry 138, a fixed leading byte from entry 4, then the value byte; this method does not
    * close the packet.
    */
   public final void sendByteM(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[138]);
         packet.getOutput().writeByte(keyTable[4]);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Bare type from entry 44 followed by one byte.
    */
   public final void sendByteF(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[44]);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 18 followed by one byte.
    */
   public final void sendByteE(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[18]);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 19 followed by one byte.
    */
   public final void sendByteI(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[19]);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Type entry 60 followed by two bytes, value then a.
    */
   public final void sendByte3(int value, int a, int b) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[60]);
         packet.getOutput().writeByte(value);
         packet.getOutput().writeByte(a);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Type entry 29 followed by four bytes in parameter order: prefix, value, a, b.
    */
   public final void sendByte3B(byte prefix, int value, int a, int b) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[29]);
         packet.getOutput().writeByte(prefix);
         packet.getOutput().writeByte(value);
         packet.getOutput().writeByte(a);
         packet.getOutput().writeByte(b);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 16 followed by one byte.
    */
   public final void sendByteJ(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[16]);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Tagged packet with subtype entry 76 and one byte; sendStringH uses subtype entry 76 under the
    * frame header.
    */
   public final void sendByteH(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[76]);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 83 followed by one byte.
    */
   public final void sendByteD(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[83]);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 17 followed by one byte.
    */
   public final void sendByteK(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[17]);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * The short argument goes out as a single byte field after the type from entry 130.
    */
   public final void sendByteL(short value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[130]);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 28 followed by one 16-bit field.
    */
   public final void sendShort(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[28]);
         packet.getOutput().writeShort(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   public final void sendShortE(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      for(int i = keyTable[4]; i < Resources.pendingQueue.size(); ++i) {
         Resources.pendingQueue.elementAt(i);
      }

      try {
         // Type entry 56 followed by one 16-bit field.
         packet = new DataPacket((byte)keyTable[56]);
         packet.getOutput().writeShort(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Frame packet with subtype entry 12 and one short; sendShortByte uses subtype entry 12 under
    * the tagged header.
    */
   public final void sendShortB(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[12]);
         packet.getOutput().writeShort(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Type entry 137 with a leading byte from entry 10, then a short; sendShort137 shares the type
    * and differs only in that leading byte.
    */
   public final void sendShortC(short value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[137]);
         packet.getOutput().writeByte(keyTable[10]);
         packet.getOutput().writeShort(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Tagged packet with subtype entry 12 carrying a short and then a byte.
    */
   public final void sendShortByte(int value, int b) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[12]);
         packet.getOutput().writeShort(value);
         packet.getOutput().writeByte(b);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Type entry 31 with a short, a UTF string and a byte; sendShortString shares the type but
    * omits the trailing byte.
    */
   public final void sendShortStringByte(short a, String b, byte value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[31]);
         packet.getOutput().writeShort(a);
         packet.getOutput().writeUTF(b);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Frame packet with subtype entry 79 and three bytes in parameter order.
    */
   public final void sendBytes3C(int a, int b, int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[79]);
         packet.getOutput().writeByte(a);
         packet.getOutput().writeByte(b);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 41 followed by one int.
    */
   public final void sendIntA(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[41]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Frame packet with subtype entry 98 and one int.
    */
   public final void sendIntD(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[98]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Tagged packet with subtype entry 106 and one int; the frame family uses subtype 106 for the
    * world-index request.
    */
   public final void sendIntE(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[106]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Frame packet with subtype entry 111 and one int.
    */
   public final void sendIntR(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[111]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 67 followed by one int.
    */
   public final void sendIntG(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[67]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 45 followed by one int.
    */
   public final void sendIntN(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[45]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Type entry 14 with an int followed by a byte.
    */
   public final void sendIntPair(int value, int b) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[14]);
         packet.getOutput().writeInt(value);
         packet.getOutput().writeByte(b);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 70 followed by one int.
    */
   public final void sendIntM(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[70]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 119 followed by one int.
    */
   public final void sendIntB(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[119]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 72 followed by one int.
    */
   public final void sendIntC(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[72]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Tagged packet with subtype entry 104 and one int; sendStringC uses subtype 104 in the frame
    * family.
    */
   public final void sendIntO(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[104]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Tagged packet with subtype entry 36 and one int; sendIntPairB uses that subtype under the
    * frame header.
    */
   public final void sendIntP(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[36]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Tagged packet with subtype entry 73 and one int.
    */
   public final void sendIntJ(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[73]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Tagged packet with subtype entry 35 and one int; sendIntI sends the same body under the frame
    * header.
    */
   public final void sendIntL(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[35]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Tagged packet with subtype entry 115 and one int.
    */
   public final void sendIntK(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[115]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 118 followed by one int.
    */
   public final void sendIntH(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[118]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Frame packet with subtype entry 35 and one int.
    */
   public final void sendIntI(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[35]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 71 followed by one int.
    */
   public final void sendIntF(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[71]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Frame packet with subtype entry 36 and two ints in parameter order.
    */
   public final void sendIntPairB(int value, int b) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[36]);
         packet.getOutput().writeInt(value);
         packet.getOutput().writeInt(b);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Tagged packet with subtype entry 15 carrying a byte and then a short.
    */
   public final void sendUnitCommand(int value, int b) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[15]);
         packet.getOutput().writeByte(value);
         packet.getOutput().writeShort(b);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * The string comes before the short here, the reverse of sendShortString; type entry 6 is also
    * used by sendTriple with three strings.
    */
   public final void sendNamedShort(short value, String b) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[6]);
         packet.getOutput().writeUTF(b);
         packet.getOutput().writeShort(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 87 followed by one UTF string.
    */
   public final void sendStringB(String text) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[87]);
         packet.getOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Frame packet with subtype entry 104: the current world index byte, then the text.
    */
   public final void sendStringC(String b) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[104]);
         packet.getOutput().writeByte(Resources.worldIndex);
         packet.getOutput().writeUTF(b);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Frame packet with subtype entry 96 and one UTF string.
    */
   public final void sendStringD(String text) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[96]);
         packet.getOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 89 followed by one UTF string.
    */
   public final void sendStringE(String text) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[89]);
         packet.getOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Tagged packet with subtype entry 95 and one UTF string.
    */
   public final void sendStringF(String text) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[95]);
         packet.getOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Frame packet with subtype entry 62 and one UTF string.
    */
   public final void sendStringG(String text) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[62]);
         packet.getOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Frame packet with subtype entry 76 and one UTF string.
    */
   public final void sendStringH(String text) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[76]);
         packet.getOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 74 followed by one UTF string.
    */
   public final void sendStringI(String text) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[74]);
         packet.getOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 21 followed by one UTF string.
    */
   public final void sendStringJ(String text) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[21]);
         packet.getOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Login-family packet with subtype entry 7 and one string; the packet is closed only when every
    * write and the enqueue succeed.
    */
   public final void sendStringK(String text) {
      if(0 != ZERO) {
         ;
      }

      try {
         DataPacket packet = newLoginPacket((byte)keyTable[7]);
         packet.getOutput().writeUTF(text);
         this.connection.enqueue(packet);
         packet.close();
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Tagged packet with subtype entry 86 and one UTF string.
    */
   public final void sendStringL(String text) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[86]);
         packet.getOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 61 followed by one UTF string.
    */
   public final void sendStringM(String text) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[61]);
         packet.getOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 90 followed by one UTF string; sendStringPairByte shares the type and
    * adds a trailing byte.
    */
   public final void sendStringN(String text) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[90]);
         packet.getOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 68 followed by one UTF string.
    */
   public final void sendStringO(String text) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[68]);
         packet.getOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Type entry 88 with the text and then the constant byte from entry 4 as the trailing field.
    */
   public final void sendStringByte(String text, int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[88]);
         packet.getOutput().writeUTF(text);
         packet.getOutput().writeByte(keyTable[4]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Frame-shaped header written by hand with subtype entry 3, then text, priority and importance;
    * like sendChat it queues even after a failed write and never closes the packet.
    */
   public final void sendStringBytes(String text, int priority, int importance) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = new DataPacket((byte)keyTable[1]);

      try {
         packet.getOutput().writeByte(keyTable[3]);
         packet.getOutput().writeUTF(text);
         packet.getOutput().writeByte(priority);
         packet.getOutput().writeByte(importance);
      } catch (Exception e) {
         ;
      }

      this.connection.enqueue(packet);
   }

   /**
    * Frame packet with subtype entry 97; the int is written before the string, the reverse of
    * parameter order.
    */
   public final void sendStringIntB(String a, int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[97]);
         packet.getOutput().writeInt(value);
         packet.getOutput().writeUTF(a);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Sends both names as one UTF string joined by a single space, so "first" and "second" become
    * "first second", followed by the value byte.
    */
   public final void sendStringPairByte(String firstName, String secondName, byte value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;
      String combinedName = firstName + " " + secondName;

      try {
         packet = new DataPacket((byte)keyTable[90]);
         packet.getOutput().writeUTF(combinedName);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Frame packet with subtype entry 108: the string, then the int argument as one byte field.
    */
   public final void sendStringInt(String a, int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[108]);
         packet.getOutput().writeUTF(a);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Type entry 133 with seven UTF strings in parameter order; the packet is closed only on the
    * success path.
    */
   public final void sendSeven(String a, String b, String c, String d, String e, String f, String g) {
      if(0 != ZERO) {
         ;
      }

      try {
         DataPacket packet = new DataPacket((byte)keyTable[133]);
         packet.getOutput().writeUTF(a);
         packet.getOutput().writeUTF(b);
         packet.getOutput().writeUTF(c);
         packet.getOutput().writeUTF(d);
         packet.getOutput().writeUTF(e);
         packet.getOutput().writeUTF(f);
         packet.getOutput().writeUTF(g);
         this.connection.enqueue(packet);
         packet.close();
      } catch (Exception ex) {
         ;
      }

   }

   /**
    * Type entry 6 with three UTF strings; closing happens only when all writes and the enqueue
    * succeed.
    */
   public final void sendTriple(String firstString, String secondString, String thirdString) {
      if(0 != ZERO) {
         ;
      }

      try {
         DataPacket packet = new DataPacket((byte)keyTable[6]);
         packet.getOutput().writeUTF(firstString);
         packet.getOutput().writeUTF(secondString);
         packet.getOutput().writeUTF(thirdString);
         this.connection.enqueue(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Frame packet with subtype entry 93: target name, then book text.
    */
   public final void sendPair(String targetName, String bookText) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[93]);
         packet.getOutput().writeUTF(targetName);
         packet.getOutput().writeUTF(bookText);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 91 followed by two UTF strings in parameter order.
    */
   public final void sendPairB(String a, String b) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[91]);
         packet.getOutput().writeUTF(a);
         packet.getOutput().writeUTF(b);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Type entry 9 with two bytes; the packet is created outside the try and is closed only when
    * the writes succeed.
    */
   public final void sendBytePairB(int value, int b) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = new DataPacket((byte)keyTable[9]);

      try {
         packet.getOutput().writeByte(value);
         packet.getOutput().writeByte(b);
         this.connection.enqueue(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Frame packet with subtype entry 82: a byte, then the value as an int.
    */
   public final void sendBytePairC(int a, int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[82]);
         packet.getOutput().writeByte(a);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Clears the selection, then sends two bytes and, only for amounts above entry 10, a trailing
    * short.
    */
   public final void sendBytePairD(int value, int b, int amount) {
      if(0 != ZERO) {
         ;
      }

      GameView.selection.clearAll();
      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[23]);
         packet.getOutput().writeByte(value);
         packet.getOutput().writeByte(b);
         // The short is optional, so the packet is two bytes shorter whenever the amount is at or
         // below entry 10; the receiver must tell the cases apart by length.
         if(amount > keyTable[10]) {
            packet.getOutput().writeShort(amount);
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   public final void sendBytePairE(int a, int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[13]);
         packet.getOutput().writeByte(a);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Tagged packet with subtype entry 105 and one int; sendFrameCommand105 uses that subtype under
    * the frame header with no body.
    */
   public final void sendTaggedInt105(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[105]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only frame packet with subtype entry 66.
    */
   public final void sendFrameCommand66() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[66]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 43 followed by one int.
    */
   public final void sendInt43(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[43]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 42 followed by one int.
    */
   public final void sendInt42(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[42]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 92 followed by one UTF string.
    */
   public final void sendString92(String text) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[92]);
         packet.getOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 57 followed by one byte.
    */
   public final void sendByte57(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[57]);
         packet.getOutput().writeByte(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the slot index as one byte under type entry 20, then checks the unit's slot at that
    * index.
    */
   public final void sendSlot(int slot) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[20]);
         packet.getOutput().writeByte(slot);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

      // a slot of this category also resets the view and clears the status text
      if(Unit.getInstance().slots[slot] != null && Unit.getInstance().slots[slot].info.category == keyTable[21]) {
         Resources.getInstance().reset();
         StatusBar.setText("");
      }

   }

   /**
    * Frame packet with subtype entry 120 carrying the current world index byte.
    */
   public final void sendWorldIndex() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[120]);
         packet.getOutput().writeByte(Resources.worldIndex);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Frame packet with subtype entry 32 and one int.
    */
   public final void sendFrameInt32(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[32]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only frame packet with subtype entry 102.
    */
   public final void sendFrameCommand102() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[102]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 69 followed by one int.
    */
   public final void sendInt69(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[69]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Type entry 137 with leading byte entry 51, then the short; the leading byte is what separates
    * it from sendShortC.
    */
   public final void sendShort137(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[137]);
         packet.getOutput().writeByte(keyTable[51]);
         packet.getOutput().writeShort(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Frame packet with subtype entry 110 and one int.
    */
   public final void sendFrameInt110(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[110]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 27 followed by two bytes in parameter order.
    */
   public final void sendBytePair27(int first, int second) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[27]);
         packet.getOutput().writeByte(first);
         packet.getOutput().writeByte(second);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only tagged packet with subtype entry 79; sendBytes3C uses subtype 79 under the frame
    * header.
    */
   public final void sendTaggedCommand79() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[79]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 46 with no body.
    */
   public final void sendCommand46() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[46]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 59 with no body.
    */
   public final void sendCommand59() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[59]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Tagged packet with subtype entry 94: the name, a four-byte length, the raw data, then one
    * tail byte.
    */
   public final void sendBytes(String name, byte[] data, byte tail) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[94]);
         packet.getOutput().writeUTF(name);
         // The length prefix tells the receiver how many raw bytes follow before the tail byte,
         // since write(data) adds no framing of its own.
         packet.getOutput().writeInt(data.length);
         packet.getOutput().write(data);
         packet.getOutput().write(tail);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Frame packet with subtype entry 75 and one UTF string.
    */
   public final void sendFrameString75(String text) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[75]);
         packet.getOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Type entry 84 with the unit count as one byte, followed by each unit's client id as a
    * four-byte int in vector order.
    */
   public final void sendUnitIds(SyncVector units) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[84]);
         packet.getOutput().writeByte(units.size());

         for(int i = keyTable[4]; i < units.size(); ++i) {
            Unit unit = (Unit)units.elementAt(i);
            packet.getOutput().writeInt(unit.clientId);
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only frame packet with subtype entry 105.
    */
   public final void sendFrameCommand105() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[105]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Frame packet with subtype entry 107 and one UTF string.
    */
   public final void sendFrameString107(String text) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[107]);
         packet.getOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only tagged packet with subtype entry 82.
    */
   public final void sendTaggedCommand82() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[82]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only frame packet with subtype entry 116.
    */
   public final void sendFrameCommand116() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[116]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 58 with no body.
    */
   public final void sendCommand58() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[58]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only frame packet with subtype entry 109.
    */
   public final void sendFrameCommand109() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newFramePacket((byte)keyTable[109]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only tagged packet with subtype entry 33.
    */
   public final void sendTaggedCommand33() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[33]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 47 with no body.
    */
   public final void sendCommand47() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[47]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Header-only tagged packet with subtype entry 25.
    */
   public final void sendTaggedCommand25() {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[25]);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Type entry 131 with a kind byte followed by one UTF string.
    */
   public final void sendByteString(byte kind, String text) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[131]);
         packet.getOutput().writeByte(kind);
         packet.getOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 129 followed by one 16-bit field.
    */
   public final void sendShort129(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[129]);
         packet.getOutput().writeShort(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 30 followed by one 16-bit field.
    */
   public final void sendShort30(short value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[30]);
         packet.getOutput().writeShort(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Clears the selection, then sends the quantity of every non-null item under type entry 39,
    * with no count byte.
    */
   public final void sendItemList(Booking[] items) {
      if(0 != ZERO) {
         ;
      }

      GameView.selection.clearAll();
      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[39]);

         for(int i = keyTable[4]; i < items.length; ++i) {
            if(items[i] != null) {
               packet.getOutput().writeByte(items[i].quantity);
            }
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Tagged packet with subtype entry 103 and one int.
    */
   public final void sendTaggedInt103(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = newTaggedPacket((byte)keyTable[103]);
         packet.getOutput().writeInt(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Clears the selection and sends the primary quantity, then the quantities of items whose unit
    * type is entry 123, 124 or 126.
    */
   public final void sendItemWithTypes(Booking primary, Booking[] items) {
      if(0 != ZERO) {
         ;
      }

      GameView.selection.clearAll();
      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[125]);
         packet.getOutput().writeByte(primary.quantity);

         for(int i = keyTable[4]; i < items.length; ++i) {
            // Null entries and other unit types are skipped, and no count is written, so the
            // receiver reads quantities to the end of the packet.
            if(items[i] != null && (items[i].info.unitType == keyTable[123] || items[i].info.unitType == keyTable[124]
                  || items[i].info.unitType == keyTable[126])) {
               packet.getOutput().writeByte(items[i].quantity);
            }
         }

         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Bare type from entry 24 followed by one 16-bit field.
    */
   public final void sendShort24(int value) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[24]);
         packet.getOutput().writeShort(value);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Type entry 31 with a short and then a UTF string, the same opening fields as
    * sendShortStringByte.
    */
   public final void sendShortString(short value, String text) {
      if(0 != ZERO) {
         ;
      }

      DataPacket packet = null;

      try {
         packet = new DataPacket((byte)keyTable[31]);
         packet.getOutput().writeShort(value);
         packet.getOutput().writeUTF(text);
         this.connection.enqueue(packet);
      } catch (Exception e) {
         ;
      } finally {
         packet.close();
      }

   }

   /**
    * Reverses a byte-wise transform and checks a 16-bit checksum kept in the last two input bytes;
    * a mismatch or a UTF-8 failure returns an empty string instead of throwing.
    */
   private static String decodeString(byte[] encoded) {
      if(0 != ZERO) {
         ;
      }

      // The two trailing bytes are the checksum, not payload, so the decoded length is two less
      // than the input length.
      int encodedLen = encoded.length - 2;
      byte[] decoded = new byte[encodedLen];
      byte[] keyBytes = new byte[0];

      for(int i = 0; i < encodedLen; ++i) {
         // Each output byte XORs the input byte with the low eight bits of i*13 and with the key
         // byte at (i*7+3) mod 16, then subtracts the key byte at i mod 16, all kept to eight
         // bits.
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ keyBytes[i * 7 + 3 & 15] & 255) - (keyBytes[i & 15] & 255) & 255);
      }

      int hash = 0;
      for(int i = 0; i < encodedLen; ++i) {
         // Rolling hash kept to 16 bits: for decoded bytes 1 and 2 it goes 0*31+1 = 1, then 1*31+2
         // = 33.
         hash = hash * 31 + (decoded[i] & 255) & '\uffff';
      }

      // The trailer is read big-endian, high byte first, so the bytes 0x00 and 0x21 match the hash
      // of 33 from the example above.
      if(hash != ((encoded[encodedLen] & 255) << 8 | encoded[encodedLen + 1] & 255)) {
         return "";
      } else {
         try {
            // Only the first encodedLen bytes are turned into text, which keeps the checksum bytes
            // out of the result.
            return new String(decoded, 0, encodedLen, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Decodes each text constant once during class initialization; encodedKeys is among them and is
    * what initKeyTable later unpacks.
    */
   private static void initStrings() {
      if(0 != ZERO) {
         ;
      }

      packetPrefixA = decodeString(new byte[]{});
      packetPrefixB = decodeString(new byte[]{});
      packetPrefixC = decodeString(new byte[]{});
      systemPropertyKey = decodeString(new byte[]{});
      systemPropertyDefault = decodeString(new byte[]{});
      infoPrefix = decodeString(new byte[]{});
      infoSeparatorOne = decodeString(new byte[]{});
      infoSeparatorTwo = decodeString(new byte[]{});
      infoFallback = decodeString(new byte[]{});
      chatPrefix = decodeString(new byte[]{});
      chatSeparator = decodeString(new byte[]{});
      recordKey = decodeString(new byte[]{});
      logPrefix = decodeString(new byte[]{});
      logEmptyMessage = decodeString(new byte[]{});
      encodedKeys = decodeString(new byte[]{});
   }

   /**
    * Packs encodedKeys into keyTable, four chars per int, so entry k comes from chars 4k to 4k+3.
    */
   private static void initKeyTable() {
      if(0 != ZERO) {
      }

      String data = encodedKeys;
      // Integer division drops a trailing one to three chars, so ten chars give two entries.
      int byteCount = data.length() / 4;
      keyTable = new int[byteCount];

      for(int i = 0; i < byteCount; ++i) {
         // Chars are combined big-endian by shifting 24, 16, 8 and 0 bits and ORing; chars with
         // codes 0, 0, 1 and 2 give 1<<8 | 2 = 258, and a char code above 255 would spill into the
         // next field's bits.
         keyTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }
}
