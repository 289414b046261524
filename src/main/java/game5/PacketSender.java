/*
 * Builds client-to-server messages and hands them to the network client. Most public methods take
 * an opcode or sub-command from an integer table unpacked at class load, write a payload through
 * the buffer's data output, enqueue the buffer on the connection taken at construction, and then
 * close it. Some messages use their own opcode. Others go through one of three private factories,
 * which open a container packet and write a sub-command byte, so one sub-command value can mean
 * different things under different containers. The static initializer decodes the string fields
 * before it unpacks the table, and getInstance supplies a lazily created shared sender.
 */
package game5;

import java.io.IOException;

public final class PacketSender {
    /**
     * Fetched once, when the sender is built, and used by every send method. If the client's
     * singleton changes later, an existing sender keeps the reference it took here.
     */
    private NetworkClient connection = NetworkClient.getInstance();

    /**
     * Last x and y written by trySendPosition. They are set before the enqueue call and are left
     * as they were when an enemy is nearby and nothing is sent.
     */
    private int posX;

    private int posY;

    /**
     * Shared sender returned by getInstance. sendReport sends its login packet through this object
     * rather than through the receiver it was called on.
     */
    private static PacketSender instance;

    /**
     * Filled by initNumericConstants during class load. Opcodes, sub-commands, fixed payload
     * bytes, loop starts and comparison values throughout this class are read from it by index, so
     * reordering its entries changes what goes on the wire.
     */
    private static int[] numericConstants;

    /**
     * Decoded by initStrings and read only inside createPacket.
     */
    private static String createPacketTag;

    /**
     * Decoded by initStrings and read only inside createLoggedPacket.
     */
    private static String loggedPacketTag;

    /**
     * Decoded by initStrings and read only inside createPacketChecked.
     */
    private static String checkedPacketTag;

    /**
     * Key that sendLogin passes to System.getProperty to read the platform text it sends.
     */
    private static String platformPropertyKey;

    /**
     * Sent by sendLogin in place of the platform property when System.getProperty returns null.
     */
    private static String platformFallback;

    /**
     * First piece of buildClientInfo's text, placed before the server host.
     */
    private static String clientInfoPrefix;

    /**
     * Placed between the host and the port in buildClientInfo's text.
     */
    private static String clientInfoMiddle;

    /**
     * Placed between the port and the connection id in buildClientInfo's text.
     */
    private static String clientInfoTail;

    /**
     * Returned by buildClientInfo when building the text throws anything.
     */
    private static String clientInfoFallback;

    /**
     * Start of the log line sendReport writes before it sends the report. The line carries the
     * account name and extra field but not the password.
     */
    private static String loginLogPrefix;

    /**
     * Sits between the account name and the extra field in sendReport's log line.
     */
    private static String loginLogSeparator;

    /**
     * Key passed to RMS.readString in sendReport. The stored text it reads becomes the sixth
     * string of the report payload.
     */
    private static String savedRecordKey;

    /**
     * Start of the line sendLogMessage logs for every call, followed by the text and the client
     * info.
     */
    private static String messageLogPrefix;

    /**
     * Second line sendLogMessage logs when the text is null or has length zero.
     */
    private static String emptyMessageLog;

    /**
     * Text that initNumericConstants packs four characters at a time into numericConstants.
     * initStrings has to set it before that unpacking runs.
     */
    private static String numericConstantsData;

    /**
     * The constructor is public, so code can create senders besides the shared one. Each new
     * sender gets its own connection reference and its own position fields.
     */
    public PacketSender() {
    }

    /**
     * Most send methods follow this pattern: create the buffer, write the payload, enqueue it, and
     * close it in finally. The catch drops any exception from a write or from enqueue, so the
     * caller gets no sign that sending failed. Here the checked factory writes the container and
     * sub-command byte, and the value follows as a four-byte int.
     */
    public final void sendSetSkill(int value) {
        MessageBuffer buffer = null;

        try {
            // sendRequestStatus uses the same sub-command value under the logged container
            // instead. Only the container opcode separates the two messages.
            buffer = createPacketChecked((byte) numericConstants[105]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Shares its opcode with sendUnequip. The two differ only in the leading byte, which is table
     * entry 10 here and entry 51 there, and both then write the value as a two-byte short.
     */
    public final void sendEquip(short value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[137]);
            buffer.getDataOutput().writeByte(numericConstants[10]);
            buffer.getDataOutput().writeShort(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Payload after the logged sub-command is the current GameState.gameMode as one byte, then the
     * text. sendCheckedValue uses the same sub-command value under the checked container.
     */
    public final void sendWhisper(String text) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[104]);
            // The game mode is read when the message is sent, so a mode change made before this
            // call is the one that goes out.
            buffer.getDataOutput().writeByte(GameState.gameMode);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Payload is two single bytes, first and then second. writeByte keeps only the low 8 bits of
     * each int, so 258 goes out as 2.
     */
    public final void sendTriple(int first, int second, int third) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[60]);
            buffer.getDataOutput().writeByte(first);
            buffer.getDataOutput().writeByte(second);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Checked sub-command followed by one byte. sendName uses the same sub-command value under the
     * logged container.
     */
    public final void sendRequestClick(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[75]);
            buffer.getDataOutput().writeByte(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command followed by the text in writeUTF form: a two-byte length, then the
     * modified UTF-8 bytes.
     */
    public final void sendName(String text) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[75]);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Uses its own opcode with one string as the whole payload.
     */
    public final void sendSearch(String text) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[92]);
            // writeUTF throws when the encoded text is longer than 65535 bytes. The catch drops
            // that exception and nothing is enqueued for such input.
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Sends two packets in order. The shared sender's login packet goes first, then this report.
     * Only IOException is caught here, so any other exception from the writes or from enqueue
     * reaches the caller.
     */
    public final void sendReport(String accountName, String accountPassword, String accountExtra) {
        getInstance().sendLogin();
        MessageBuffer buffer = null;
        // The log line joins the account name and extra field with the decoded prefix and
        // separator and appends buildClientInfo's host, port and id text. It is written before the
        // report packet is built, so it appears even when the send fails.
        SessionManager.logLine(loginLogPrefix + accountName + loginLogSeparator + accountExtra + "\" " + buildClientInfo());

        try {
            // createPacket gives the same container as sendLogin and sendInit, with its own
            // sub-command value.
            buffer = createPacket((byte) numericConstants[5]);
            buffer.getDataOutput().writeUTF(accountName);
            buffer.getDataOutput().writeUTF(accountPassword);
            buffer.getDataOutput().writeUTF(accountExtra);
            // The two empty strings sit at fixed positions between the extra field and the stored
            // record value. A reader of this payload counts strings by position, so none of them
            // can be dropped.
            buffer.getDataOutput().writeUTF("");
            buffer.getDataOutput().writeUTF("");
            // The stored record is read when the report is sent, not cached, so the latest saved
            // value goes out.
            buffer.getDataOutput().writeUTF(RMS.readString(savedRecordKey));
            buffer.getDataOutput().writeByte(GameMidlet.zeroByte);
            this.connection.enqueue(buffer);
            // close is inside the try, so it runs only when no IOException was thrown. When one is
            // thrown, the method returns without reaching it.
            buffer.close();
        } catch (IOException e) {
            return;
        }

    }

    /**
     * Opcode, then the kind byte, then the text. The layout matches sendStringPair except that the
     * byte comes before the string.
     */
    public final void sendByteString(byte kind, String text) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[131]);
            buffer.getDataOutput().writeByte(kind);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command with no further payload. sendCheckedAmount uses the same value under the
     * checked container and adds an int.
     */
    public final void sendRequestPaused() {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[73]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * The value goes out as a short, so only its low 16 bits survive. For example, 70000 minus
     * 65536 sends 4464.
     */
    public final void sendSetShortAlt(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[129]);
            buffer.getDataOutput().writeShort(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command, then the text, then the value narrowed to one byte.
     */
    public final void sendTextValue(String text, int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[108]);
            buffer.getDataOutput().writeUTF(text);
            buffer.getDataOutput().writeByte(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * The only payload byte is the direction of Unit's shared instance, read when the message is
     * sent.
     */
    public final void sendSetMode() {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[78]);
            buffer.getDataOutput().writeByte(Unit.getInstance().direction);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Checked sub-command with one byte. sendMessageX uses the same value under the logged
     * container with a string payload.
     */
    public final void sendSetState(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[76]);
            buffer.getDataOutput().writeByte(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Payload is the text followed by one byte taken from table entry 4.
     */
    public final void sendStringInt(String text, int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[88]);
            buffer.getDataOutput().writeUTF(text);
            buffer.getDataOutput().writeByte(numericConstants[4]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command with nothing after it.
     */
    public final void sendRequestExit() {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[113]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Clears the game's selection before building. The main slot's count is written first, then
     * the count of every slot whose definition type equals table entry 128. The message is
     * enqueued only when at least table entry 39 such slots were written.
     */
    public final void sendItemBatch(Slot2 main, Slot2[] slots) {
        GameState.instance.clearSelection();
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[127]);
            buffer.getDataOutput().writeByte(main.count);
            // Counter of matching slots, started from table entry 4 like the loop index.
            int selected = numericConstants[4];

            for (int index = numericConstants[4]; index < slots.length; ++index) {
                // Null slots and slots of any other type are skipped, so they add nothing to the
                // payload or the counter.
                if (slots[index] != null && slots[index].def.type == numericConstants[128]) {
                    buffer.getDataOutput().writeByte(slots[index].count);
                    ++selected;
                }
            }

            // Example: with three matching slots, the message goes out only if table entry 39 is
            // three or less. Otherwise the bytes already written are discarded when finally closes
            // the buffer.
            if (selected >= numericConstants[39]) {
                this.connection.enqueue(buffer);
            } else {
                // The error is shown instead of sending, and the selection cleared at the top
                // stays cleared.
                MainCanvas.showErrorMessage(StringTable.needMoreItems);
            }
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command with a four-byte int.
     */
    public final void sendAmountB(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[115]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Checked sub-command followed by the text in writeUTF form.
     */
    public final void sendUsername(String text) {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[95]);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Two four-byte ints, first and then second. sendSetCount2 uses the same sub-command value
     * under the checked container with one int.
     */
    public final void sendPairB(int first, int second) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[36]);
            buffer.getDataOutput().writeInt(first);
            buffer.getDataOutput().writeInt(second);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command alone.
     */
    public final void sendRequestInit() {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[100]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Checked sub-command with a four-byte int. sendCastSkill uses the same value under the logged
     * container.
     */
    public final void sendValueZ(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[35]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command followed by one string.
     */
    public final void sendLink(String text) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[62]);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Clears the selection, then writes one count byte for each non-null slot in array order, with
     * no length prefix. For slots {a, null, b} the payload is a.count, b.count. An empty or
     * all-null array sends the opcode alone.
     */
    public final void sendItemsOnly(Slot2[] slots) {
        GameState.instance.clearSelection();
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[136]);

            for (int index = numericConstants[4]; index < slots.length; ++index) {
                if (slots[index] != null) {
                    buffer.getDataOutput().writeByte(slots[index].count);
                }
            }

            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode and one byte.
     */
    public final void sendOpenWindow(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[19]);
            buffer.getDataOutput().writeByte(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * The int is written before the text, in the reverse of the parameter order.
     */
    public final void sendNameAndNumber(String text, int number) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[97]);
            buffer.getDataOutput().writeInt(number);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with a four-byte int.
     */
    public final void sendJoinRoom(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[70]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command with one string. sendSetState uses the same value under the checked
     * container.
     */
    public final void sendMessageX(String text) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[76]);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Same selection clearing and slot layout as sendItemsOnly and sendItemList. Only the opcode
     * differs.
     */
    public final void sendBulkItems(Slot2[] slots) {
        GameState.instance.clearSelection();
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[37]);

            for (int index = numericConstants[4]; index < slots.length; ++index) {
                if (slots[index] != null) {
                    buffer.getDataOutput().writeByte(slots[index].count);
                }
            }

            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with a single string payload.
     */
    public final void sendNote(String text) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[74]);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Seven strings in parameter order. The buffer is created and closed inside the try, so close
     * runs only when all seven writes and the enqueue succeed.
     */
    public final void sendRegistrationDetails(String first, String second, String third,
            String fourth, String fifth, String sixth, String seventh) {
        try {
            MessageBuffer buffer = new MessageBuffer((byte) numericConstants[133]);
            buffer.getDataOutput().writeUTF(first);
            buffer.getDataOutput().writeUTF(second);
            buffer.getDataOutput().writeUTF(third);
            buffer.getDataOutput().writeUTF(fourth);
            buffer.getDataOutput().writeUTF(fifth);
            buffer.getDataOutput().writeUTF(sixth);
            buffer.getDataOutput().writeUTF(seventh);
            this.connection.enqueue(buffer);
            buffer.close();
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Logged sub-command alone.
     */
    public final void sendRequestSave() {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[66]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with a single string payload.
     */
    public final void sendQuery(String text) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[21]);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * The buffer is created before the try, so an exception from its constructor reaches the
     * caller, while exceptions from the writes are dropped. close runs only after a successful
     * enqueue.
     */
    public final void sendPairC(int first, int second) {
        MessageBuffer buffer = new MessageBuffer((byte) numericConstants[9]);

        try {
            buffer.getDataOutput().writeByte(first);
            buffer.getDataOutput().writeByte(second);
            this.connection.enqueue(buffer);
            buffer.close();
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Two passes over the same slots. The first writes the count of the earliest slot whose type
     * is entry 122 or entry 20. The second writes every slot whose type is entry 123 or entry 124.
     * No count prefix separates the passes, so the output has at most one leading byte from the
     * first pair.
     */
    public final void sendSelectedItems(Slot2[] slots) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[121]);

            // Only the first slot of these two types is written.
            for (int index = numericConstants[4]; index < slots.length; ++index) {
                if (slots[index] != null && (slots[index].def.type == numericConstants[122]
                        || slots[index].def.type == numericConstants[20])) {
                    buffer.getDataOutput().writeByte(slots[index].count);
                    break;
                }
            }

            // Example: slots of type 20 (count 3), 122 (count 5) and 123 (count 7) produce the
            // bytes 3 and 7. A slot whose type belongs to neither pair is left out.
            for (int index = numericConstants[4]; index < slots.length; ++index) {
                if (slots[index] != null && (slots[index].def.type == numericConstants[123]
                        || slots[index].def.type == numericConstants[124])) {
                    buffer.getDataOutput().writeByte(slots[index].count);
                }
            }

            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    // Unpacks the constant table, four characters per int.
    private static void initNumericConstants() {
        // Four consecutive characters are shifted into the top, second, third and low bytes and
        // ORed together. For example, the characters 0, 0, 1 and 44 give 256 + 44 = 300. One to
        // three characters left over at the end are ignored because count is rounded down.
        String data = numericConstantsData;
        int count = data.length() / 4;
        // Reassigns the table, so calling this again replaces it with a fresh array built from the
        // current text.
        numericConstants = new int[count];

        for (int index = 0; index < count; ++index) {
            numericConstants[index] = data.charAt(index * 4) << 24
                    | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8
                    | data.charAt(index * 4 + 3);
        }
    }

    public final void sendSetCountAddress(int value) {
        MessageBuffer buffer = null;

        for (int index = numericConstants[4]; index < GameState.pendingQueue.size(); ++index) {
            GameState.pendingQueue.elementAt(index);
        }

        try {
            // Opcode with the value narrowed to a two-byte short.
            buffer = new MessageBuffer((byte) numericConstants[56]);
            buffer.getDataOutput().writeShort(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command followed by the current game mode byte, the same payload as sendGameMode
     * under another sub-command value.
     */
    public final void sendRequestPlayersStatus() {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[120]);
            buffer.getDataOutput().writeByte(GameState.gameMode);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Clears the selection and writes the mode byte, and the mode decides what follows. Mode 0
     * adds the offered and target counts and then every non-null slot. Entry 10 adds the target
     * count and the slots. Entry 51 and entry 135 add only the target count. Any other mode sends
     * the mode byte alone.
     */
    public final void sendTradeOffer(byte mode, Slot2 offered, Slot2 target, Slot2[] slots) {
        GameState.instance.clearSelection();
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[134]);
            buffer.getDataOutput().writeByte(mode);
            // Only this branch reads offered, so offered may be null in the other modes without
            // effect.
            if (mode == 0) {
                buffer.getDataOutput().writeByte(offered.count);
                buffer.getDataOutput().writeByte(target.count);

                for (int index = numericConstants[4]; index < slots.length; index = (byte) (index
                        + numericConstants[10])) {
                    if (slots[index] != null) {
                        buffer.getDataOutput().writeByte(slots[index].count);
                    }
                }
            } else if (mode == numericConstants[10]) {
                // This branch leaves out the offered slot, and the slot loop after it matches the
                // mode 0 loop.
                buffer.getDataOutput().writeByte(target.count);

                for (int index = numericConstants[4]; index < slots.length; index = (byte) (index
                        + numericConstants[10])) {
                    if (slots[index] != null) {
                        buffer.getDataOutput().writeByte(slots[index].count);
                    }
                }
            } else if (mode == numericConstants[51] || mode == numericConstants[135]) {
                // Only the target's count is sent, and the slots array is not read in this branch.
                buffer.getDataOutput().writeByte(target.count);
            }

            // Reached for every mode, including values none of the branches matched.
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with no payload.
     */
    public final void sendRequestTrade() {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[81]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command alone.
     */
    public final void sendRequestConfirm() {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[112]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with a four-byte int.
     */
    public final void sendSetCode(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[45]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Four single bytes in parameter order, starting with kind.
     */
    public final void sendTripleBytes(byte kind, int first, int second, int third) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[29]);
            buffer.getDataOutput().writeByte(kind);
            buffer.getDataOutput().writeByte(first);
            buffer.getDataOutput().writeByte(second);
            buffer.getDataOutput().writeByte(third);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode and one byte.
     */
    public final void sendMode(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[16]);
            buffer.getDataOutput().writeByte(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode and a two-byte short.
     */
    public final void sendShortByte(short value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[30]);
            buffer.getDataOutput().writeShort(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command with a four-byte int. sendTargetId uses the same value under the checked
     * container with one byte.
     */
    public final void sendSetAmount(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[32]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * The first value is narrowed to one byte and the second is written as a full int, so the
     * payload is five bytes after the sub-command.
     */
    public final void sendPairD(int first, int second) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[82]);
            buffer.getDataOutput().writeByte(first);
            buffer.getDataOutput().writeInt(second);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Three single bytes under the logged container. sendRequestFriendsList uses the same value
     * under the checked container with no payload.
     */
    public final void sendTripleB(int first, int second, int third) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[79]);
            buffer.getDataOutput().writeByte(first);
            buffer.getDataOutput().writeByte(second);
            buffer.getDataOutput().writeByte(third);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Checked sub-command with a four-byte int.
     */
    public final void sendSetCount2(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[36]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Clears the selection and writes two bytes. A two-byte amount is added only when amount is
     * greater than table entry 10, so the payload length depends on the amount.
     */
    public final void sendRoute(int first, int second, int amount) {
        GameState.instance.clearSelection();
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[23]);
            buffer.getDataOutput().writeByte(first);
            buffer.getDataOutput().writeByte(second);
            // Example: if table entry 10 were 1, an amount of 1 would send only the two bytes, and
            // 25 would send them plus the short 25.
            if (amount > numericConstants[10]) {
                buffer.getDataOutput().writeShort(amount);
            }

            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Clears the selection and writes one count byte for each non-null slot, with no length
     * prefix, under its own opcode.
     */
    public final void sendItemList(Slot2[] slots) {
        GameState.instance.clearSelection();
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[39]);

            for (int index = numericConstants[4]; index < slots.length; ++index) {
                if (slots[index] != null) {
                    buffer.getDataOutput().writeByte(slots[index].count);
                }
            }

            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command with a four-byte int.
     */
    public final void sendSetTime(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[98]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Both parts are joined with one space into a single string before the try. A null part
     * becomes the text null in Java concatenation, so first null and second x give "null x".
     */
    public final void sendStringPair(String first, String second, byte kind) {
        MessageBuffer buffer = null;
        // Building the string outside the try means a failure here cannot be swallowed, but plain
        // concatenation does not throw on null.
        String combined = first + " " + second;

        try {
            buffer = new MessageBuffer((byte) numericConstants[90]);
            buffer.getDataOutput().writeUTF(combined);
            // sendSetNameText uses the same opcode with only the string and no trailing kind byte.
            buffer.getDataOutput().writeByte(kind);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode and one byte.
     */
    public final void sendSetCountB(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[17]);
            buffer.getDataOutput().writeByte(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Returns the same result as trySendPosition, which decides whether anything is sent.
     */
    public final boolean sendPosition(int x, int y) {
        return this.trySendPosition(x, y);
    }

    /**
     * A two-byte short and then one byte. sendCancel uses the same sub-command value under the
     * logged container with only the short.
     */
    public final void sendPairF(int first, int second) {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[12]);
            buffer.getDataOutput().writeShort(first);
            buffer.getDataOutput().writeByte(second);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Creates the shared sender on the first call and returns that same object on later calls. Its
     * connection is fixed at that first creation.
     */
    public static PacketSender getInstance() {
        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    /**
     * Short, string and kind byte in that order. sendShortAndString shares the opcode and stops
     * after the string.
     */
    public final void sendShortStringByte(short value, String text, byte kind) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[31]);
            buffer.getDataOutput().writeShort(value);
            buffer.getDataOutput().writeUTF(text);
            buffer.getDataOutput().writeByte(kind);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command with a four-byte int.
     */
    public final void sendSetGold(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[110]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command alone.
     */
    public final void sendRequestRetryAlt() {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[65]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Uses createPacket's container, like sendLogin and sendReport, with one string. Only
     * IOException is caught, and close runs only when no exception was thrown.
     */
    public final void sendInit(String text) {
        try {
            // The sub-command value matches sendRequestRetry's, which sits under the logged
            // container.
            MessageBuffer buffer = createPacket((byte) numericConstants[7]);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
            buffer.close();
        } catch (IOException e) {
            return;
        }

    }

    /**
     * Checked sub-command with one string.
     */
    public final void sendSetTitle(String text) {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[86]);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Builds the logged container by hand: entry 1 as opcode and entry 3 as the leading byte, then
     * the text and two bytes. The enqueue is outside the try, so it runs whether or not the writes
     * succeeded, and the buffer is not closed here.
     */
    public final void sendStringPairInts(String text, int first, int second) {
        MessageBuffer buffer = new MessageBuffer((byte) numericConstants[1]);

        try {
            buffer.getDataOutput().writeByte(numericConstants[3]);
            buffer.getDataOutput().writeUTF(text);
            buffer.getDataOutput().writeByte(first);
            buffer.getDataOutput().writeByte(second);
        } catch (Exception e) {
            ;
        }

        this.connection.enqueue(buffer);
    }

    /**
     * Clears the selection and writes the main slot's count, then the count of every slot whose
     * type is entry 123, 124 or 126, in array order and with no length prefix.
     */
    public final void sendItemsPair(Slot2 main, Slot2[] slots) {
        GameState.instance.clearSelection();
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[125]);
            buffer.getDataOutput().writeByte(main.count);

            for (int index = numericConstants[4]; index < slots.length; ++index) {
                if (slots[index] != null && (slots[index].def.type == numericConstants[123]
                        || slots[index].def.type == numericConstants[124]
                        || slots[index].def.type == numericConstants[126])) {
                    buffer.getDataOutput().writeByte(slots[index].count);
                }
            }

            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Clears the selection and sends a single count byte. A null slot makes the write throw, the
     * exception is dropped and nothing is enqueued.
     */
    public final void sendItemOnly(Slot2 slot) {
        GameState.instance.clearSelection();
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[40]);
            buffer.getDataOutput().writeByte(slot.count);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Checked sub-command alone.
     */
    public final void sendRequestEnd() {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[85]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode and two single bytes.
     */
    public final void sendPairG(int first, int second) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[13]);
            buffer.getDataOutput().writeByte(first);
            buffer.getDataOutput().writeByte(second);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode alone.
     */
    public final void sendRequestPlayers() {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[26]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with a two-byte short.
     */
    public final void sendSetNameShort(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[24]);
            buffer.getDataOutput().writeShort(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with a single string.
     */
    public final void sendKick(String text) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[61]);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * The slot's count as one byte, then a four-byte int.
     */
    public final void sendItemInt(Slot2 slot, int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[117]);
            buffer.getDataOutput().writeByte(slot.count);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Shares its opcode with sendStringPair but leaves out the trailing kind byte.
     */
    public final void sendSetNameText(String text) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[90]);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command alone.
     */
    public final void sendRequestDisconnect() {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[114]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * No try block, because no write happens. Any exception from the constructor, enqueue or close
     * reaches the caller.
     */
    public final void sendSync() {
        MessageBuffer buffer = new MessageBuffer((byte) numericConstants[8]);
        this.connection.enqueue(buffer);
        buffer.close();
    }

    /**
     * The short is written with writeByte, so only its low 8 bits go out. For example, 300 sends
     * 44.
     */
    public final void sendShortByteB(short value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[130]);
            buffer.getDataOutput().writeByte(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with a single string.
     */
    public final void sendMessage(String text) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[68]);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logs first and then builds the packet by hand, with entry 1 as the container opcode and
     * entry 11 as the leading byte. The enqueue sits outside the try and the buffer is not closed.
     */
    public final void sendLogMessage(String text) {
        SessionManager.logLine(messageLogPrefix + text + "\" " + buildClientInfo());
        // The extra line is logged alongside the first one, so empty input produces two log lines.
        if (text == null || text.length() == 0) {
            SessionManager.logLine(emptyMessageLog);
        }

        MessageBuffer buffer = new MessageBuffer((byte) numericConstants[1]);

        try {
            buffer.getDataOutput().writeByte(numericConstants[11]);
            buffer.getDataOutput().writeUTF(text);
        } catch (Exception e) {
            ;
        }

        // Runs after the catch, so the buffer is enqueued whether or not the string write
        // succeeded.
        this.connection.enqueue(buffer);
    }

    /**
     * Checked sub-command alone.
     */
    public final void sendRequestPlayersAlt() {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[34]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * A fixed leading byte from entry 4, then the value byte. The buffer is not closed here.
     */
    public final void sendSetFlag(int value) {
        try {
            MessageBuffer buffer = new MessageBuffer((byte) numericConstants[138]);
            buffer.getDataOutput().writeByte(numericConstants[4]);
            buffer.getDataOutput().writeByte(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Checked sub-command with one byte.
     */
    public final void sendTargetId(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[32]);
            buffer.getDataOutput().writeByte(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Short then string under the opcode shared with sendShortStringByte.
     */
    public final void sendShortAndString(short value, String text) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[31]);
            buffer.getDataOutput().writeShort(value);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Returns table entry 4 tested for non-zero when nothing is sent, and entry 10 tested for
     * non-zero after a successful enqueue. The caller's boolean therefore depends on those table
     * values.
     */
    private boolean trySendPosition(int x, int y) {
        // When this check is true, no packet is built and posX and posY keep their previous
        // values.
        if (Unit.hasEnemyNearby()) {
            return numericConstants[4] != 0;
        } else {
            try {
                MessageBuffer buffer = new MessageBuffer((byte) numericConstants[10]);
                buffer.getDataOutput().writeShort(x);
                buffer.getDataOutput().writeShort(y);
                // The fields are set before enqueue, so they hold these coordinates even if
                // enqueue then throws.
                this.posX = x;
                this.posY = y;
                this.connection.enqueue(buffer);
                buffer.close();
                // Reached only after both shorts were written and the buffer was enqueued and
                // closed.
                return numericConstants[10] != 0;
            } catch (Exception e) {
                return numericConstants[4] != 0;
            }
        }
    }

    /**
     * Logged sub-command alone. sendInit uses the same value under createPacket's container.
     */
    public final void sendRequestRetry() {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[7]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode and one byte.
     */
    public final void sendReadMail(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[44]);
            buffer.getDataOutput().writeByte(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    // Decodes an embedded string; the last two bytes hold a 16-bit checksum of the result.
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int index = 0; index < length; ++index) {
            decoded[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff)
                    - (key[index & 0xf] & 0xff) & 0xff);
        }

        // Runs a 31-multiplier hash over the result and keeps it to 16 bits after each step. For
        // the bytes 1 and 2 this gives 1, then 31 + 2 = 33, so the trailer must be 0x00 0x21.
        int checksum = 0;

        for (int index = 0; index < length; ++index) {
            checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
        }

        // The trailer is read high byte first. On any mismatch the method returns an empty string
        // instead of the decoded bytes.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        } else {
            try {
                // The checked bytes are read as UTF-8. An encoding error also gives an empty
                // string.
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    static {
        // initStrings has to run first because initNumericConstants reads numericConstantsData,
        // which only initStrings sets. Both run once, before any send method can read the table.
        initStrings();
        initNumericConstants();
    }

    /**
     * Opcode with a single string.
     */
    public final void sendAnnounce(String text) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[87]);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Unlike the other slot senders, this one counts the non-null slots first and writes that
     * count before their bytes. For example, value 7 and slots {a, null, b} give the int 7, then
     * 2, then a.count and b.count.
     */
    public final void sendMultiItems(int value, Slot2[] slots) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[49]);
            buffer.getDataOutput().writeInt(value);
            int filled = numericConstants[4];

            for (int index = numericConstants[4]; index < slots.length; ++index) {
                if (slots[index] != null) {
                    ++filled;
                }
            }

            // The count is a single byte, so more than 255 filled slots wrap. For example, 300
            // would be sent as 44.
            buffer.getDataOutput().writeByte(filled);

            for (int index = numericConstants[4]; index < slots.length; ++index) {
                if (slots[index] != null) {
                    buffer.getDataOutput().writeByte(slots[index].count);
                }
            }

            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * A four-byte int followed by one byte.
     */
    public final void sendPairA(int first, int second) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[14]);
            buffer.getDataOutput().writeInt(first);
            buffer.getDataOutput().writeByte(second);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Chooses an opcode from which lists have entries. With both non-empty, the mode picks entry
     * 50 or entry 52 and the payload is a sprite count, one code length byte per sprite, and one
     * int per unit. With one list non-empty, that list alone goes out under entry 54 or 55. Mode 0
     * sends nothing.
     */
    public final void sendSwapLists(SyncVector sprites, SyncVector units, int mode) {
        MessageBuffer buffer = null;
        if (mode != 0) {
            try {
                // Only modes equal to entry 10 or entry 51 get an opcode in this branch.
                if (sprites.size() > 0 && units.size() > 0) {
                    if (mode == numericConstants[10]) {
                        buffer = new MessageBuffer((byte) numericConstants[50]);
                    } else if (mode == numericConstants[51]) {
                        buffer = new MessageBuffer((byte) numericConstants[52]);
                    }

                    // Only the sprite list gets a count byte. The unit ints follow with no count
                    // of their own.
                    buffer.getDataOutput().writeByte(sprites.size());

                    for (int index = numericConstants[4]; index < sprites.size(); ++index) {
                        Sprite2 sprite = (Sprite2) sprites.elementAt(index);
                        buffer.getDataOutput().writeByte(sprite.codeLength);
                    }

                    for (int index = numericConstants[4]; index < units.size(); ++index) {
                        Unit unit;
                        if ((unit = (Unit) units.elementAt(index)) != null) {
                            buffer.getDataOutput().writeInt(unit.gridRow);
                        } else {
                            // A null unit is sent as table entry 53 in its place, which keeps the
                            // unit ints in line with the list.
                            buffer.getDataOutput().writeInt(numericConstants[53]);
                        }
                    }
                } else if (sprites.size() > 0) {
                    buffer = new MessageBuffer((byte) numericConstants[54]);

                    for (int index = numericConstants[4]; index < sprites.size(); ++index) {
                        Sprite2 sprite = (Sprite2) sprites.elementAt(index);
                        buffer.getDataOutput().writeByte(sprite.codeLength);
                    }
                } else if (units.size() > 0) {
                    buffer = new MessageBuffer((byte) numericConstants[55]);

                    for (int index = numericConstants[4]; index < units.size(); ++index) {
                        Unit unit = (Unit) units.elementAt(index);
                        // Unlike the combined branch, this loop has no null check for units.
                        buffer.getDataOutput().writeInt(unit.gridRow);
                    }
                }

                // The buffer stays null when both lists are empty, and then nothing is sent. This
                // method never closes the buffer.
                if (buffer != null) {
                    this.connection.enqueue(buffer);
                }
            } catch (Exception e) {
                ;
            }
        }
    }

    /**
     * The kind byte, then an int that is never below table entry 10.
     */
    public final void sendRestAmount(int kind, int amount) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[22]);
            buffer.getDataOutput().writeByte(kind);
            // Example: if table entry 10 were 1, an amount of 0 or 1 would send 1 and an amount of
            // 40 would send 40.
            if (amount > numericConstants[10]) {
                buffer.getDataOutput().writeInt(amount);
            } else {
                buffer.getDataOutput().writeInt(numericConstants[10]);
            }

            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            // The null check here lets the finally run even if the constructor threw before buffer
            // was assigned.
            if (buffer != null) {
                buffer.close();
            }

        }

    }

    // Wraps a sub-command byte in a container packet; the three factories differ only in container type.
    private static MessageBuffer createLoggedPacket(byte command) {
        // The sub-command is written as the first payload byte. An IOException from that write is
        // dropped and the buffer is still returned, so callers keep writing to it.
        MessageBuffer buffer = new MessageBuffer((byte) numericConstants[1]);
        loggedPacketTag.concat(String.valueOf(command));

        try {
            buffer.getDataOutput().writeByte(command);
        } catch (IOException e) {
            ;
        }

        return buffer;
    }

    /**
     * Opens the entry 2 container, which the checked senders use, and writes the sub-command byte
     * first.
     */
    private static MessageBuffer createPacketChecked(byte command) {
        MessageBuffer buffer = new MessageBuffer((byte) numericConstants[2]);
        checkedPacketTag.concat(String.valueOf(command));

        try {
            buffer.getDataOutput().writeByte(command);
        } catch (IOException e) {
            ;
        }

        return buffer;
    }

    /**
     * Opens the entry 0 container. Only sendLogin, sendReport and sendInit use it.
     */
    private static MessageBuffer createPacket(byte command) {
        MessageBuffer buffer = new MessageBuffer((byte) numericConstants[0]);
        createPacketTag.concat(String.valueOf(command));

        try {
            buffer.getDataOutput().writeByte(command);
        } catch (IOException e) {
            ;
        }

        return buffer;
    }

    /**
     * Field order: a default byte, the graphics scale, sound muted, screen width and height as
     * ints, two booleans, and the platform string. After those come fixed table values, the
     * language code, another fixed int and the string "0". Only IOException is caught, and close
     * runs only on success.
     */
    public final void sendLogin() {
        MessageBuffer buffer = null;

        try {
            buffer = createPacket((byte) numericConstants[3]);
            buffer.getDataOutput().writeByte(GameMidlet.defaultByte);
            buffer.getDataOutput().writeByte(ScaledGraphics.scale);
            buffer.getDataOutput().writeBoolean(MainCanvas.soundMuted);
            buffer.getDataOutput().writeInt(MainCanvas.screenWidth);
            buffer.getDataOutput().writeInt(MainCanvas.screenHeight);
            buffer.getDataOutput().writeBoolean(TextInputField.started);
            buffer.getDataOutput().writeBoolean(MainCanvas.touchEnabled);
            // The property is read on every login. If it is null, the decoded fallback text is
            // sent instead.
            String platform = System.getProperty(platformPropertyKey);
            buffer.getDataOutput().writeUTF(platform != null ? platform : platformFallback);
            // Table entry 4 fills this byte and the two later int fields, so their values come
            // from the table rather than from client state.
            buffer.getDataOutput().writeByte(numericConstants[4]);
            buffer.getDataOutput().writeInt(numericConstants[4]);
            buffer.getDataOutput().writeByte(StringTable.languageCode);
            buffer.getDataOutput().writeInt(numericConstants[4]);
            buffer.getDataOutput().writeUTF("0");
            this.connection.enqueue(buffer);
            buffer.close();
        } catch (IOException e) {
            return;
        }

    }

    /**
     * Checked sub-command alone.
     */
    public final void sendRequestFriends() {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[25]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with two strings in parameter order.
     */
    public final void sendCredentials(String first, String second) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[91]);
            buffer.getDataOutput().writeUTF(first);
            buffer.getDataOutput().writeUTF(second);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with a four-byte int.
     */
    public final void sendBuyShop(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[119]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with the value narrowed to a two-byte short.
     */
    public final void sendSetShort(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[28]);
            buffer.getDataOutput().writeShort(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Checked sub-command alone. sendTripleB uses the same value under the logged container.
     */
    public final void sendRequestFriendsList() {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[79]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command with a two-byte short.
     */
    public final void sendCancel(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[12]);
            buffer.getDataOutput().writeShort(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command with a four-byte int. sendValueZ uses the same value under the checked
     * container.
     */
    public final void sendCastSkill(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[35]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode alone.
     */
    public final void sendRequestCancel() {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[46]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command with one byte. sendSlotValue uses the same value under the checked
     * container.
     */
    public final void sendLoggedSelection(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[15]);
            buffer.getDataOutput().writeByte(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Reads the host, port and connection id from NetworkClient's shared instance each time it is
     * called, not from this sender's stored connection. Any Throwable during building, including a
     * failed getInstance, returns the fallback text.
     */
    private static String buildClientInfo() {
        try {
            return new StringBuilder(clientInfoPrefix).append(NetworkClient.getInstance().serverHost)
                    .append(clientInfoMiddle).append(NetworkClient.getInstance().serverPort)
                    .append(clientInfoTail).append(NetworkClient.getInstance().connectionId).toString();
        } catch (Throwable e) {
            return clientInfoFallback;
        }
    }

    /**
     * Logged sub-command alone.
     */
    public final void sendRequestRefresh() {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[64]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with a four-byte int.
     */
    public final void sendTargetUnit(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[43]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with a four-byte int.
     */
    public final void sendSelectUnit(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[42]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode and one byte.
     */
    public final void sendSelectIndex(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[57]);
            buffer.getDataOutput().writeByte(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command, the caller's kind, then the short narrowed to one byte. sendSettingFlag
     * uses the same sub-command with a fixed kind from entry 50.
     */
    public final void sendSetting(byte kind, short value) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[132]);
            buffer.getDataOutput().writeByte(kind);
            buffer.getDataOutput().writeByte(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Sends the slot index, and only after that checks the equipment slot. When the slot holds an
     * item of type entry 21, it closes the menu and shows an empty notice. The check runs outside
     * the try, so an index beyond the equipment array throws to the caller.
     */
    public final void sendUseSlot(int slot) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[20]);
            buffer.getDataOutput().writeByte(slot);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

        if (Unit.getInstance().equipment[slot] != null
                && Unit.getInstance().equipment[slot].def.type == numericConstants[21]) {
            GameState.getInstance().closeMenu();
            Notice.showMessage("");
        }
    }

    /**
     * Checked sub-command and one boolean byte.
     */
    public final void sendToggle(boolean enabled) {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[80]);
            buffer.getDataOutput().writeBoolean(enabled);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command alone.
     */
    public final void sendRequestRanking() {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[102]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with a four-byte int.
     */
    public final void sendLeaveRoom(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[69]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command alone.
     */
    public final void sendRequestInfo() {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[99]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * One byte for the slot, then a two-byte short.
     */
    public final void sendSlotValue(int slot, int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[15]);
            buffer.getDataOutput().writeByte(slot);
            buffer.getDataOutput().writeShort(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Same opcode as sendEquip, with leading byte entry 51 instead of entry 10.
     */
    public final void sendUnequip(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[137]);
            buffer.getDataOutput().writeByte(numericConstants[51]);
            buffer.getDataOutput().writeShort(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode and two single bytes.
     */
    public final void sendPairE(int first, int second) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[27]);
            buffer.getDataOutput().writeByte(first);
            buffer.getDataOutput().writeByte(second);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Three strings. close is inside the try, so it runs only when all writes and the enqueue
     * succeed.
     */
    public final void sendTextTriple(String first, String second, String third) {
        try {
            MessageBuffer buffer = new MessageBuffer((byte) numericConstants[6]);
            buffer.getDataOutput().writeUTF(first);
            buffer.getDataOutput().writeUTF(second);
            buffer.getDataOutput().writeUTF(third);
            this.connection.enqueue(buffer);
            buffer.close();
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Opcode alone.
     */
    public final void sendRequestAccept() {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[59]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * The text comes before the short, the reverse of the parameter order. It uses the same opcode
     * as sendTextTriple with a different payload shape.
     */
    public final void sendTextWithShort(short value, String text) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[6]);
            buffer.getDataOutput().writeUTF(text);
            buffer.getDataOutput().writeShort(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * The name, then the data length as an int, the raw bytes, and one flag byte. The length
     * prefix lets the raw bytes be separated from the flag that follows them.
     */
    public final void sendData(String name, byte[] data, byte flag) {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[94]);
            buffer.getDataOutput().writeUTF(name);
            // A null data array throws here. The exception is dropped and the finally still closes
            // the partly written buffer.
            buffer.getDataOutput().writeInt(data.length);
            buffer.getDataOutput().write(data);
            buffer.getDataOutput().write(flag);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command alone.
     */
    public final void sendRequestReward() {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[101]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command followed by two strings.
     */
    public final void sendLoggedPair(String first, String second) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[93]);
            buffer.getDataOutput().writeUTF(first);
            buffer.getDataOutput().writeUTF(second);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with a four-byte int.
     */
    public final void sendFollowUnit(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[41]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * A count byte, then one int per unit. The count keeps only its low 8 bits, so 300 units would
     * send 44 while all 300 ints still follow.
     */
    public final void sendUnitList(SyncVector units) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[84]);
            buffer.getDataOutput().writeByte(units.size());

            for (int index = numericConstants[4]; index < units.size(); ++index) {
                Unit unit = (Unit) units.elementAt(index);
                buffer.getDataOutput().writeInt(unit.gridRow);
            }

            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Same sub-command as sendSetting, with the kind fixed to table entry 50 and the caller's byte
     * after it.
     */
    public final void sendSettingFlag(byte value) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[132]);
            buffer.getDataOutput().writeByte(numericConstants[50]);
            buffer.getDataOutput().writeByte(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command alone. sendSetSkill uses the same value under the checked container.
     */
    public final void sendRequestStatus() {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[105]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with a four-byte int.
     */
    public final void sendRoomId(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[72]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command with one string.
     */
    public final void sendLoggedText(String text) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[107]);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Clears the selection, then writes the flag and the main count, then the count of every
     * non-null slot, with no length prefix.
     */
    public final void sendItemsWithFlag(Slot2 main, Slot2[] slots, boolean flag) {
        GameState.instance.clearSelection();
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[38]);
            buffer.getDataOutput().writeBoolean(flag);
            buffer.getDataOutput().writeByte(main.count);

            for (int index = numericConstants[4]; index < slots.length; ++index) {
                if (slots[index] != null) {
                    buffer.getDataOutput().writeByte(slots[index].count);
                }
            }

            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Checked sub-command alone. sendPairD uses the same value under the logged container.
     */
    public final void sendRequestShop() {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[82]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Checked sub-command with one byte.
     */
    public final void sendCheckedChoice(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[77]);
            buffer.getDataOutput().writeByte(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode and one byte.
     */
    public final void sendChoice(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[83]);
            buffer.getDataOutput().writeByte(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Checked sub-command with a four-byte int. sendGameMode uses the same value under the logged
     * container.
     */
    public final void sendCheckedId(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[106]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command alone.
     */
    public final void sendRequestLeave() {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[116]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode alone.
     */
    public final void sendRequestDecline() {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[58]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with a four-byte int.
     */
    public final void sendWatchRoom(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[71]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command alone.
     */
    public final void sendRequestJoin() {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[109]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode and one byte.
     */
    public final void sendSetOption(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[18]);
            buffer.getDataOutput().writeByte(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Checked sub-command alone.
     */
    public final void sendRequestHistory() {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[33]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with a four-byte int.
     */
    public final void sendInviteUnit(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[67]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode alone.
     */
    public final void sendRequestClose() {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[47]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with a four-byte int.
     */
    public final void sendBuyItem(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[118]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode alone.
     */
    public final void sendRequestReset() {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[48]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Checked sub-command with a four-byte int. sendRequestPaused uses the same value under the
     * logged container.
     */
    public final void sendCheckedAmount(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[73]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Checked sub-command with one byte. sendLoggedMessage uses the same value under the logged
     * container with a string.
     */
    public final void sendCheckedOption(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[96]);
            buffer.getDataOutput().writeByte(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command with one string.
     */
    public final void sendLoggedMessage(String text) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[96]);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Opcode with a single string.
     */
    public final void sendText(String text) {
        MessageBuffer buffer = null;

        try {
            buffer = new MessageBuffer((byte) numericConstants[89]);
            buffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command with the current game mode byte.
     */
    public final void sendGameMode() {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[106]);
            buffer.getDataOutput().writeByte(GameState.gameMode);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command alone.
     */
    public final void sendRequestOpen() {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[63]);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Logged sub-command with a four-byte int.
     */
    public final void sendLoggedAmount(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createLoggedPacket((byte) numericConstants[111]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Checked sub-command with a four-byte int. sendWhisper uses the same value under the logged
     * container.
     */
    public final void sendCheckedValue(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[104]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Checked sub-command with a four-byte int.
     */
    public final void sendCheckedNumber(int value) {
        MessageBuffer buffer = null;

        try {
            buffer = createPacketChecked((byte) numericConstants[103]);
            buffer.getDataOutput().writeInt(value);
            this.connection.enqueue(buffer);
        } catch (Exception e) {
            ;
        } finally {
            buffer.close();
        }

    }

    /**
     * Sets every string field through decodeString. A field whose checksum fails holds an empty
     * string, not null. numericConstantsData is set last, and the static block unpacks it straight
     * after this method returns.
     */
    private static void initStrings() {
        createPacketTag = decodeString(new byte[]{});
        loggedPacketTag = decodeString(new byte[]{});
        checkedPacketTag = decodeString(new byte[]{});
        platformPropertyKey = decodeString(new byte[]{});
        platformFallback = decodeString(new byte[]{});
        clientInfoPrefix = decodeString(new byte[]{});
        clientInfoMiddle = decodeString(new byte[]{});
        clientInfoTail = decodeString(new byte[]{});
        clientInfoFallback = decodeString(new byte[]{});
        loginLogPrefix = decodeString(new byte[]{});
        loginLogSeparator = decodeString(new byte[]{});
        savedRecordKey = decodeString(new byte[]{});
        messageLogPrefix = decodeString(new byte[]{});
        emptyMessageLog = decodeString(new byte[]{});
        numericConstantsData = decodeString(new byte[]{});
    }

}
