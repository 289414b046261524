/*
 * Builds client-to-server messages as PacketStream objects and hands each one to the shared
 * NetworkConnection through enqueue. A send method either opens a stream directly with an opcode
 * read from codeTable, or calls openPacket, openPacketB or openPacketC, which open a stream under
 * the outer opcode codeTable[0], codeTable[1] or codeTable[2] and write the inner code as the
 * first payload byte. Arguments then follow through the stream's DataOutputStream in a fixed
 * order, which is the wire layout the receiver reads. The static initializer fills the string
 * fields and codeTableSource first, then unpacks codeTable from that text, so every opcode lookup
 * depends on that order. Most senders catch exceptions, so a failed write enqueues nothing and the
 * caller is not told.
 */
package app.game;

import java.io.DataOutputStream;

/**
 * One shared instance is created lazily by getInstance. It holds the connection every packet goes
 * to and the last tile coordinates passed to a move request.
 */
public final class Dispatcher {
    /**
     * Stays null until the first getInstance call creates the dispatcher.
     */
    private static Dispatcher instance = null;
    /**
     * Only sendMoveCheck sets this and lastTileY, and it does so once both coordinate shorts have
     * been written.
     */
    private int lastTileX = 0;
    private int lastTileY = 0;
    
    /**
     * Fetched from the NetworkConnection singleton when the dispatcher is constructed, so every
     * packet from this instance goes to that one connection object.
     */
    private NetworkConnection connection = NetworkConnection.getInstance();
    
    // Static obfuscated strings
    private static String packetTagA;
    private static String packetTagB;
    private static String packetTagC;
    /**
     * Key passed to System.getProperty in sendLoginInfo; fallbackValue is written instead when
     * that property is absent.
     */
    private static String systemPropertyName;
    private static String fallbackValue;
    /**
     * infoPartOne, infoPartTwo and infoPartThree are the labels that describeConnection puts
     * before the connected, connecting and encrypted flags.
     */
    private static String infoPartOne;
    private static String infoPartTwo;
    private static String infoPartThree;
    /**
     * Returned by describeConnection when building the status text throws.
     */
    private static String connectionInfoFallback;
    /**
     * errorPrefix and errorSeparator frame the debug log line that sendErrorReport writes before
     * it sends its packet.
     */
    private static String errorPrefix;
    private static String errorSeparator;
    /**
     * Record name passed to RMS.readString; the stored text becomes one field of the error report
     * packet.
     */
    private static String recordKey;
    /**
     * logPrefix begins every sendLogMessage log line; emptyMessage is logged as well when the
     * message is null or empty.
     */
    private static String logPrefix;
    private static String emptyMessage;
    
    // Static code table
    private static int[] codeTable;
    /**
     * Decoded by initStrings; initCodeTable packs each group of four characters of this text into
     * one int of codeTable.
     */
    private static String codeTableSource;

    static {
        // initStrings must run first because initCodeTable reads codeTableSource, which
        // initStrings assigns. In the reverse order, encoded would be null and length() would
        // throw during class initialization.
        initStrings();
        initCodeTable();
    }

    /**
     * Sends the inner code codeTable[15] under the codeTable[1] wrapper, followed by one byte of
     * i. writeByte keeps only the low 8 bits, so 300 goes out as 44. sendPairShort uses the same
     * inner index under the codeTable[2] wrapper.
     */
    public void sendActionCode(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[15]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(i);
            connection.enqueue(ps);
        }
        catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Joins the three labels with the connected, connecting and encrypted fields of the
     * NetworkConnection singleton, which it fetches once per field. Any Throwable, including one
     * from getInstance, yields connectionInfoFallback, so the two log writers that call this never
     * fail because of it.
     */
    private static String describeConnection() {
        try {
            return infoPartOne + NetworkConnection.getInstance().connected
                + infoPartTwo + NetworkConnection.getInstance().connecting
                + infoPartThree + NetworkConnection.getInstance().encrypted;
        } catch (Throwable t) {
            return connectionInfoFallback;
        }
    }

    /**
     * Inner code codeTable[105] under the codeTable[2] wrapper, carrying i as a 4-byte big-endian
     * int. sendRequestIn sends the same inner index under codeTable[1], so the receiver tells them
     * apart by the wrapper.
     */
    public void sendCounterInt(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[105]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[32] under the codeTable[2] wrapper with one byte of i. sendTargetInt
     * reuses index 32 under codeTable[1] and sends an int.
     */
    public void sendIndexByte(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[32]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Sends only the codeTable[1] wrapper and the inner code codeTable[66]; there are no argument
     * bytes.
     */
    public void sendRequestHZ() {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[66]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Uses codeTable[43] as the opcode itself, with no wrapper and no inner code byte, followed by
     * i as a 4-byte int.
     */
    public void sendValueInt(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[43]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[42]; the payload is the 4-byte int i.
     */
    public void sendAmountInt(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[42]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Sends only the codeTable[1] wrapper with inner code codeTable[64].
     */
    public void sendRequestHX() {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[64]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[92] with s in writeUTF form: a two-byte length, then modified UTF-8.
     * A null s or a string longer than 65535 encoded bytes makes writeUTF throw; the catch
     * swallows it and nothing is enqueued.
     */
    public void sendTextT(String s) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[92]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[57] with the low byte of i.
     */
    public void sendModeByte(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[57]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[132] under the codeTable[1] wrapper. Both code and id go out as single
     * bytes, so only the low 8 bits of id travel; for example, 0x0102 becomes 0x02. sendByteF uses
     * the same inner code with codeTable[50] as its first byte.
     */
    public void sendByteShort(byte code, short id) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[132]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(code);
            dos.writeByte(id);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[20] with the low byte of i. The code after the finally block runs
     * whether or not the send worked.
     */
    public void sendRemoveEntry(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[20]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
        // This check is outside the try, so an index outside the current unit's items array throws
        // to the caller after the packet has been handled. The world refresh and banner run only
        // when the slot holds an item whose typeCode equals codeTable[21], the same table entry
        // that sendTextQ uses as an opcode.
        if (Unit.getCurrent().items[i] != null
            && Unit.getCurrent().items[i].info.typeCode == codeTable[21]) {
            Game.getWorld().refresh();
            Banner.showText("");
        }
    }

    /**
     * Inner code codeTable[80] under the codeTable[2] wrapper. writeBoolean sends flag as a single
     * byte, 1 for true and 0 for false.
     */
    public void sendFlag(boolean flag) {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[80]);
            DataOutputStream dos = ps.getOutput();
            dos.writeBoolean(flag);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[120] under the codeTable[1] wrapper. The only payload is the low byte
     * of Game.playerSlot, read when the call is made.
     */
    public void sendRequestIq() {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[120]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(Game.playerSlot);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[32] under the codeTable[1] wrapper with i as a 4-byte int;
     * sendIndexByte shares the index under the other wrapper.
     */
    public void sendTargetInt(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[32]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * codeTable[1] wrapper with inner code codeTable[102] and no arguments.
     */
    public void sendRequestII() {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[102]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[69] followed by the 4-byte int i.
     */
    public void sendLevelInt(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[69]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * codeTable[1] wrapper with inner code codeTable[99] and no arguments.
     */
    public void sendRequestIf() {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[99]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[15] under the codeTable[2] wrapper: one byte of i, then s as a two-byte
     * short (low 16 bits). sendActionCode uses this index under codeTable[1].
     */
    public void sendPairShort(int i, int s) {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[15]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(i);
            dos.writeShort(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[137], then the fixed byte codeTable[51] and the short i. sendShortG
     * shares the opcode but leads with codeTable[10], so that first byte tells the receiver which
     * variant follows.
     */
    public void sendWideShort(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[137]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(codeTable[51]);
            dos.writeShort(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[110] under the codeTable[1] wrapper with i as a 4-byte int.
     */
    public void sendOffsetInt(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[110]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[27] followed by the low bytes of a and then b.
     */
    public void sendBytePair(int a, int b) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[27]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(a);
            dos.writeByte(b);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * codeTable[2] wrapper with inner code codeTable[79] and no arguments; sendThreeByteF uses
     * index 79 under codeTable[1].
     */
    public void sendRequestIb() {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[79]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[6] with a, b and c as three writeUTF fields in that order.
     * sendShortText uses the same opcode with a string followed by a short. Here close is reached
     * only when every write and the enqueue succeed.
     */
    public void sendTripleText(String a, String b, String c) {
        try {
            PacketStream ps = new PacketStream((byte)codeTable[6]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(a);
            dos.writeUTF(b);
            dos.writeUTF(c);
            connection.enqueue(ps);
            ps.close();
        } catch (Exception ex) {}
    }

    /**
     * Direct opcode codeTable[46]; the opcode is the whole message.
     */
    public void sendRequestHQ() {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[46]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[59] with no payload.
     */
    public void sendRequestHU() {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[59]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[6]. The string is written before the short, the reverse of the
     * parameter order, so the receiver sees the UTF field first.
     */
    public void sendShortText(short s, String str) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[6]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(str);
            dos.writeShort(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[94] under the codeTable[2] wrapper. It writes str, then the array
     * length as an int so the reader knows how many raw bytes follow, then the bytes, then the low
     * byte of last. A 3-byte array gives the int 3, three raw bytes and one trailing byte. A null
     * bytes array throws at length and nothing is sent.
     */
    public void sendBlob(String str, byte[] bytes, byte last) {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[94]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(str);
            dos.writeInt(bytes.length);
            dos.write(bytes);
            dos.write(last);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * codeTable[1] wrapper with inner code codeTable[101] and no arguments.
     */
    public void sendRequestIh() {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[101]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[75] under the codeTable[1] wrapper with s in writeUTF form.
     * sendKindByte puts index 75 under codeTable[2] with a byte.
     */
    public void sendTextW(String s) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[75]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[93] under the codeTable[1] wrapper with two writeUTF fields, a then b.
     */
    public void sendTextPair(String a, String b) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[93]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(a);
            dos.writeUTF(b);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[41] followed by the 4-byte int i.
     */
    public void sendCountInt(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[41]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[84]. It writes the element count as one byte, then each element's
     * cooldown as an int, starting from index codeTable[4]. Each element is cast to Unit; an
     * element of another type throws ClassCastException, which is swallowed, so nothing is
     * enqueued.
     */
    public void sendRosterList(SynchronizedVector items) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[84]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(items.size());
            for (int i = codeTable[4]; i < items.size(); i++) {
                Unit unit = (Unit) items.elementAt(i);
                dos.writeInt(unit.cooldown);
            }
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[132] under the codeTable[1] wrapper, with the fixed byte codeTable[50]
     * before i. sendByteShort shares this inner code but takes its first byte from the caller.
     */
    public void sendByteF(byte i) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[132]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(codeTable[50]);
            dos.writeByte(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[119] followed by the 4-byte int i.
     */
    public void sendScoreInt(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[119]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * codeTable[1] wrapper with inner code codeTable[105] and no arguments.
     */
    public void sendRequestIn() {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[105]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[72] followed by the 4-byte int i.
     */
    public void sendHealthInt(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[72]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[98] under the codeTable[1] wrapper with i as a 4-byte int.
     */
    public void sendSpeedInt(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[98]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[75] under the codeTable[2] wrapper with the low byte of i.
     */
    public void sendKindByte(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[75]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[107] under the codeTable[1] wrapper with s as a writeUTF field. A null
     * or oversized string is swallowed and nothing is sent.
     */
    public void sendChatText(String s) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[107]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * The screen stack is reset before the packet is built, so it happens even when sending fails.
     * Direct opcode codeTable[38]: the flag byte, start's priority byte, then the priority of each
     * non-null item. Null entries leave no placeholder, so [a, null, b] sends only a and b. A null
     * start throws inside the try and nothing is enqueued.
     */
    public void sendUnitsFlagged(Task start, Task[] items, boolean flag) {
        GameScreen.screenStack.reset();
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[38]);
            DataOutputStream dos = ps.getOutput();
            dos.writeBoolean(flag);
            dos.writeByte(start.priority);
            for (int i = codeTable[4]; i < items.length; i++) {
                if (items[i] != null) {
                    dos.writeByte(items[i].priority);
                }
            }
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * codeTable[2] wrapper with inner code codeTable[82] and no arguments; sendBytePairQ uses
     * index 82 under codeTable[1].
     */
    public void sendRequestId() {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[82]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[77] under the codeTable[2] wrapper with the low byte of i.
     */
    public void sendRankByte(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[77]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[83]. Despite the int parameter, only the low byte of i is written,
     * so 258 arrives as 2.
     */
    public void sendStatusInt(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[83]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[106] under the codeTable[2] wrapper with i as a 4-byte int;
     * sendRequestIr uses index 106 under codeTable[1].
     */
    public void sendAmountAy(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[106]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * codeTable[1] wrapper with inner code codeTable[116] and no arguments.
     */
    public void sendRequestIo() {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[116]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Opens a stream with outer opcode codeTable[0] and writes code as its first payload byte. An
     * IOException from that write is swallowed and the stream is returned anyway. sendLoginInfo,
     * sendErrorReport and sendTextI build on this wrapper.
     */
    private static PacketStream openPacket(byte code) {
        PacketStream ps = new PacketStream((byte)codeTable[0]);
        packetTagA.concat(String.valueOf(code));
        try {
            ps.getOutput().writeByte(code);
        } catch (java.io.IOException ex) {}
        return ps;
    }

    /**
     * Direct opcode codeTable[58] with no payload.
     */
    public void sendRequestHT() {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[58]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[71] followed by the 4-byte int i.
     */
    public void sendTimeInt(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[71]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * codeTable[1] wrapper with inner code codeTable[109] and no arguments.
     */
    public void sendRequestIj() {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[109]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[18] followed by the low byte of i.
     */
    public void sendTypeByte(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[18]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * codeTable[2] wrapper with inner code codeTable[33] and no arguments.
     */
    public void sendRequestHO() {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[33]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[67] followed by the 4-byte int i.
     */
    public void sendRateInt(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[67]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[3] under the codeTable[0] wrapper. It writes device and settings values
     * in a fixed order: speed level, scale, key swap, screen width and height as ints, the touch
     * and pointer flags, then the system property text. Fixed codeTable[4] fields, the platform id
     * and the literal "0" follow. The field order is the wire layout, so reordering these writes
     * changes what the receiver reads. Only IOException is caught; runtime exceptions reach the
     * caller.
     */
    public void sendLoginInfo() {
        try {
            PacketStream ps = openPacket((byte)codeTable[3]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(GameMidlet.speedLevel);
            dos.writeByte(ScaledGraphics.scale);
            dos.writeBoolean(GameScreen.swapKeys);
            dos.writeInt(GameScreen.screenWidth);
            dos.writeInt(GameScreen.screenHeight);
            dos.writeBoolean(TextInputField.touched);
            dos.writeBoolean(GameScreen.hasPointer);
            // System.getProperty returns null for an undefined key, and writeUTF would throw on
            // null, so fallbackValue is written in that case.
            String prop = System.getProperty(systemPropertyName);
            dos.writeUTF(prop != null ? prop : fallbackValue);
            dos.writeByte(codeTable[4]);
            dos.writeInt(codeTable[4]);
            dos.writeByte(StringTable.platformId);
            dos.writeInt(codeTable[4]);
            dos.writeUTF("0");
            connection.enqueue(ps);
            ps.close();
        } catch (java.io.IOException ex) {}
    }

    /**
     * Direct opcode codeTable[47] with no payload.
     */
    public void sendRequestHR() {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[47]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[91] with a, then b, as writeUTF fields.
     */
    public void sendPairCredentials(String a, String b) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[91]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(a);
            dos.writeUTF(b);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[118] followed by the 4-byte int i.
     */
    public void sendIdInt(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[118]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[28] with i as a short. Only the low 16 bits are kept, so 70000
     * arrives as 4464.
     */
    public void sendShortX(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[28]);
            DataOutputStream dos = ps.getOutput();
            dos.writeShort(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * codeTable[2] wrapper with inner code codeTable[25] and no arguments.
     */
    public void sendRequestHM() {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[25]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[12] under the codeTable[1] wrapper with i as a short; sendShortByte
     * uses index 12 under codeTable[2].
     */
    public void sendIndexShort(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[12]);
            DataOutputStream dos = ps.getOutput();
            dos.writeShort(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[35] under the codeTable[1] wrapper with i as a 4-byte int; sendIntZ
     * sends the same shape under codeTable[2].
     */
    public void sendSizeInt(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[35]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[48] with no payload.
     */
    public void sendRequestHS() {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[48]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * When Unit.hasVisibleThreat() reports true, nothing is sent and the result is codeTable[4] !=
     * 0. Otherwise it sends direct opcode codeTable[10] with x and y as shorts and returns
     * codeTable[10] != 0. Any exception returns the codeTable[4] result. Both outcomes come from
     * table entries, not literals; canSendMove is the public entry point.
     */
    private boolean sendMoveCheck(int x, int y) {
        if (Unit.hasVisibleThreat()) {
            return codeTable[4] != 0;
        } else {
            try {
                PacketStream ps = new PacketStream((byte)codeTable[10]);
                DataOutputStream dos = ps.getOutput();
                dos.writeShort(x);
                dos.writeShort(y);
                // The coordinates are recorded after both shorts are written but before enqueue,
                // so a failing enqueue still leaves them updated.
                lastTileX = x;
                lastTileY = y;
                connection.enqueue(ps);
                ps.close();
                return codeTable[10] != 0;
            } catch (Exception ex) {
                return codeTable[4] != 0;
            }
        }
    }

    /**
     * codeTable[1] wrapper with inner code codeTable[7] and no arguments; sendTextI uses index 7
     * under the codeTable[0] wrapper.
     */
    public void sendRequestHV() {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[7]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[44] followed by the low byte of i.
     */
    public void sendCodeByte(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[44]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] arr) {
        // The last two bytes are the checksum and are not decoded, so arr must hold at least those
        // two bytes. A shorter array gives a negative len, and allocating dec throws
        // NegativeArraySizeException.
        int len = arr.length - 2;
        byte[] dec = new byte[len];
        byte[] k = new byte[]{};

        for (int i = 0; i < len; i++) {
            int v = arr[i] & 0x000000FF;
            // Each byte is first XORed with (i * 13) & 0xFF; at i = 20 that is 260 & 255 = 4. The
            // two key lookups below are masked with 0x0F, so they only index positions 0 to 15 of
            // k.
            v ^= i * 13 & 0x000000FF;
            v ^= k[i * 7 + 3 & 0x0000000F] & 0x000000FF;
            v -= k[i & 0x0000000F] & 0x000000FF;
            dec[i] = (byte) v;
        }

        int c = 0;
        for (int i = 0; i < len; i++) {
            // A rolling hash: multiply by 31, add the byte, keep 16 bits. Addition binds tighter
            // than &, so the mask applies to the whole sum. For decoded bytes {1, 2}, c goes 0 ->
            // 1 -> 33, so the trailing bytes must be 0x00 and 0x21.
            c = c * 31 + (dec[i] & 0x000000FF) & 0x0000FFFF;
        }

        // Reads the two trailing bytes as a big-endian 16-bit value, the high byte shifted left by
        // 8 and combined with the low byte.
        if (c != ((arr[len] & 0x000000FF) << 8 | arr[len + 1] & 0x000000FF)) {
            return "";
        } else {
            try {
                // Decodes as UTF-8; an exception from the charset lookup or decoding also yields
                // the empty string.
                return new String(dec, 0, len, "UTF-8");
            } catch (Exception ex) {
                return "";
            }
        }
    }

    /**
     * Direct opcode codeTable[87] with s as a writeUTF field.
     */
    public void sendTextP(String s) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[87]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[49]: idx as an int, then a count byte, then the priorities. The
     * first pass counts non-null items so the count byte matches the priorities written by the
     * second pass. For [a, null, b], it sends count 2 followed by a's and b's priority bytes.
     */
    public void sendIndexUnits(int idx, Task[] items) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[49]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(idx);
            int count = codeTable[4];
            for (int j = codeTable[4]; j < items.length; j++) {
                if (items[j] != null) {
                    count++;
                }
            }
            dos.writeByte(count);
            for (int j = codeTable[4]; j < items.length; j++) {
                if (items[j] != null) {
                    dos.writeByte(items[j].priority);
                }
            }
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[14] with a as a 4-byte int and then the low byte of b.
     */
    public void sendIdByte(int a, int b) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[14]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(a);
            dos.writeByte(b);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Mode 0 sends nothing. When both lists have entries, the opcode is codeTable[50] for mode
     * codeTable[10] or codeTable[52] for mode codeTable[51]. That payload is the unit count byte,
     * each Actor2's phase byte, then each target's cooldown int, with codeTable[53] standing in
     * for a null target and no target count. Any other mode leaves ps null, so the next call
     * throws inside the try and nothing is sent.
     */
    public void sendSelection(SynchronizedVector units, SynchronizedVector targets, int mode) {
        PacketStream ps = null;
        try {
            if (mode != 0) {
                if (units.size() > 0 && targets.size() > 0) {
                    if (mode == codeTable[10]) {
                        ps = new PacketStream((byte)codeTable[50]);
                    } else if (mode == codeTable[51]) {
                        ps = new PacketStream((byte)codeTable[52]);
                    }
                    DataOutputStream dos = ps.getOutput();
                    dos.writeByte(units.size());
                    for (int j = codeTable[4]; j < units.size(); j++) {
                        Actor2 actor = (Actor2) units.elementAt(j);
                        dos.writeByte(actor.phase);
                    }
                    for (int j = codeTable[4]; j < targets.size(); j++) {
                        Unit unit = (Unit) targets.elementAt(j);
                        if (unit != null) {
                            dos.writeInt(unit.cooldown);
                        } else {
                            dos.writeInt(codeTable[53]);
                        }
                    }
                } else if (units.size() > 0) {
                    // With units only, opcode codeTable[54] carries the phase bytes and no count
                    // byte.
                    ps = new PacketStream((byte)codeTable[54]);
                    DataOutputStream dos = ps.getOutput();
                    for (int j = codeTable[4]; j < units.size(); j++) {
                        Actor2 actor = (Actor2) units.elementAt(j);
                        dos.writeByte(actor.phase);
                    }
                } else if (targets.size() > 0) {
                    // With targets only, opcode codeTable[55] carries cooldown ints. A null target
                    // here throws, because only the two-list branch substitutes codeTable[53].
                    ps = new PacketStream((byte)codeTable[55]);
                    DataOutputStream dos = ps.getOutput();
                    for (int j = codeTable[4]; j < targets.size(); j++) {
                        Unit unit = (Unit) targets.elementAt(j);
                        dos.writeInt(unit.cooldown);
                    }
                }
                if (ps != null) {
                    connection.enqueue(ps);
                }
            }
        } catch (Exception ex) {}
    }

    /**
     * Direct opcode codeTable[22]: the low byte of i, then val as an int, raised to codeTable[10]
     * when it is not greater than that entry. Unlike most senders, close is guarded against a null
     * stream.
     */
    public void sendClampedInt(int i, int val) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[22]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(i);
            if (val > codeTable[10]) {
                dos.writeInt(val);
            } else {
                dos.writeInt(codeTable[10]);
            }
            connection.enqueue(ps);
        } catch (Exception ex) {
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
    }

    /**
     * Same as openPacket but under the outer opcode codeTable[1]. Most of the no-argument requests
     * and many short requests are built on it.
     */
    private static PacketStream openPacketB(byte code) {
        PacketStream ps = new PacketStream((byte)codeTable[1]);
        packetTagB.concat(String.valueOf(code));
        try {
            ps.getOutput().writeByte(code);
        } catch (java.io.IOException ex) {}
        return ps;
    }

    /**
     * Inner code codeTable[73] under the codeTable[2] wrapper with i as a 4-byte int;
     * sendRequestIp uses index 73 under codeTable[1].
     */
    public void sendIntAn(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[73]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[137], the leading byte codeTable[10], then the short s. This is the
     * counterpart of sendWideShort, which leads with codeTable[51].
     */
    public void sendShortG(short s) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[137]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(codeTable[10]);
            dos.writeShort(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[104] under the codeTable[1] wrapper. Game.playerSlot goes out as a byte
     * before the text s.
     */
    public void sendTextZ(String s) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[104]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(Game.playerSlot);
            dos.writeUTF(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[60], followed by the low bytes of a and b.
     */
    public void sendTwoBytes(int a, int b, int c) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[60]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(a);
            dos.writeByte(b);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[96] under the codeTable[2] wrapper with the low byte of i; sendNameText
     * sends a string under codeTable[1] with the same index.
     */
    public void sendByteAt(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[96]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[96] under the codeTable[1] wrapper with s as a writeUTF field.
     */
    public void sendNameText(String s) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[96]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[89] with s as a writeUTF field.
     */
    public void sendTextR(String s) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[89]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * A login info packet is enqueued first, so it reaches the connection ahead of the report.
     * Next, a debug line with the tag, stack and connection status is written. The report itself
     * uses inner code codeTable[5] under the codeTable[0] wrapper: tag, info, stack, two empty
     * strings, the RMS text stored under recordKey, and GameMidlet.mode as a byte. Only
     * IOException is caught.
     */
    public void sendErrorReport(String tag, String info, String stack) {
        Dispatcher.getInstance().sendLoginInfo();
        DebugLog.writeLine(errorPrefix + tag + errorSeparator + stack + "\" " + describeConnection());
        try {
            PacketStream ps = openPacket((byte)codeTable[5]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(tag);
            dos.writeUTF(info);
            dos.writeUTF(stack);
            dos.writeUTF("");
            dos.writeUTF("");
            dos.writeUTF(RMS.readString(recordKey));
            dos.writeByte(GameMidlet.mode);
            connection.enqueue(ps);
            ps.close();
        } catch (java.io.IOException ex) {}
    }

    /**
     * Direct opcode codeTable[131]: the byte b, then s as a writeUTF field.
     */
    public void sendByteText(byte b, String s) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[131]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(b);
            dos.writeUTF(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * codeTable[1] wrapper with inner code codeTable[73] and no arguments.
     */
    public void sendRequestIp() {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[73]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[129] with s as a 16-bit short.
     */
    public void sendShortAG(int s) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[129]);
            DataOutputStream dos = ps.getOutput();
            dos.writeShort(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[108] under the codeTable[1] wrapper: the text s first, then only the
     * low byte of i. sendTextIntD puts its int first and writes all 4 bytes.
     */
    public void sendTextInt(String s, int i) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[108]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(s);
            dos.writeByte(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[78] with the current unit's facing as one byte. If Unit.getCurrent()
     * yields null, the exception is swallowed and nothing is sent.
     */
    public void sendPlayerState() {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[78]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(Unit.getCurrent().facing);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[76] under the codeTable[2] wrapper with the low byte of i; sendTextX
     * uses index 76 under codeTable[1].
     */
    public void sendByteAq(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[76]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[88]: name as a writeUTF field, followed by the fixed byte
     * codeTable[4].
     */
    public void sendTextCount(String name, int count) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[88]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(name);
            dos.writeByte(codeTable[4]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * codeTable[1] wrapper with inner code codeTable[113] and no arguments.
     */
    public void sendRequestIl() {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[113]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Resets the screen stack, then writes direct opcode codeTable[127], start's priority, and the
     * priority of each item whose category equals codeTable[128]. The packet is enqueued only when
     * at least codeTable[39] items matched. Otherwise the player sees StringTable.notEnoughUnits
     * and nothing is sent.
     */
    public void sendUnitsBulk(Task start, Task[] items) {
        GameScreen.screenStack.reset();
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[127]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(start.priority);
            int count = codeTable[4];
            for (int i = codeTable[4]; i < items.length; i++) {
                if (items[i] != null && items[i].info.category == codeTable[128]) {
                    dos.writeByte(items[i].priority);
                    count++;
                }
            }
            if (count >= codeTable[39]) {
                connection.enqueue(ps);
            } else {
                GameScreen.showText(StringTable.notEnoughUnits);
            }
        } catch (Exception ex) {
        } finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[115] under the codeTable[1] wrapper with i as a 4-byte int.
     */
    public void sendIntAC(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[115]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[95] under the codeTable[2] wrapper with s as a writeUTF field.
     */
    public void sendTextU(String s) {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[95]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[36] under the codeTable[1] wrapper with a, then b, as 4-byte ints.
     * sendIntAa uses index 36 under codeTable[2] with one int.
     */
    public void sendIntPair(int a, int b) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[36]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(a);
            dos.writeInt(b);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * codeTable[1] wrapper with inner code codeTable[100] and no arguments.
     */
    public void sendRequestIg() {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[100]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[35] under the codeTable[2] wrapper with i as a 4-byte int.
     */
    public void sendIntZ(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[35]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[62] under the codeTable[1] wrapper with s as a writeUTF field.
     */
    public void sendTextL(String s) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[62]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Resets the screen stack, then sends direct opcode codeTable[136] with one priority byte per
     * non-null item. No count is written, so the receiver can only learn the count from the packet
     * length.
     */
    public void sendUnitList(Task[] items) {
        GameScreen.screenStack.reset();
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[136]);
            DataOutputStream dos = ps.getOutput();
            for (int i = codeTable[4]; i < items.length; i++) {
                if (items[i] != null) {
                    dos.writeByte(items[i].priority);
                }
            }
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[19] followed by the low byte of i.
     */
    public void sendByteU(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[19]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[97] under the codeTable[1] wrapper. The int i goes before the text s,
     * the reverse of the parameter order and of sendTextInt's layout.
     */
    public void sendTextIntD(String s, int i) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[97]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            dos.writeUTF(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[70] followed by the 4-byte int i.
     */
    public void sendIntAk(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[70]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[76] under the codeTable[1] wrapper with s as a writeUTF field.
     */
    public void sendTextX(String s) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[76]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Same layout as sendUnitList and sendUnitsB (priority bytes of the non-null entries, no
     * count), told apart only by the opcode codeTable[37]. The screen stack is reset first.
     */
    public void sendUnitArray(Task[] arr) {
        GameScreen.screenStack.reset();
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[37]);
            DataOutputStream dos = ps.getOutput();
            for (int i = codeTable[4]; i < arr.length; i++) {
                if (arr[i] != null) {
                    dos.writeByte(arr[i].priority);
                }
            }
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[74] with s as a writeUTF field.
     */
    public void sendTextN(String s) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[74]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[133] with seven writeUTF fields in parameter order. A null in any
     * position throws, and nothing is enqueued.
     */
    public void sendSevenTexts(String a, String b, String c, String d, String e, String f, String g) {
        try {
            PacketStream ps = new PacketStream((byte)codeTable[133]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(a);
            dos.writeUTF(b);
            dos.writeUTF(c);
            dos.writeUTF(d);
            dos.writeUTF(e);
            dos.writeUTF(f);
            dos.writeUTF(g);
            connection.enqueue(ps);
            ps.close();
        } catch (Exception ex) {}
    }

    /**
     * codeTable[1] wrapper with inner code codeTable[63] and no arguments.
     */
    public void sendRequestHW() {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[63]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[21] with s as a writeUTF field.
     */
    public void sendTextQ(String s) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[21]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[9] followed by the low bytes of a and b. The stream is created
     * before the try, so an exception from the constructor reaches the caller.
     */
    public void sendByteJ(int a, int b) {
        PacketStream ps = new PacketStream((byte)codeTable[9]);
        try {
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(a);
            dos.writeByte(b);
            connection.enqueue(ps);
            ps.close();
        } catch (Exception ex) {}
    }

    /**
     * Direct opcode codeTable[121]. The second loop appends every item whose category is
     * codeTable[123] or codeTable[124]. If no item matches the first loop, that part adds nothing,
     * and the payload starts directly with the second group's bytes.
     */
    public void sendActiveUnits(Task[] items) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[121]);
            DataOutputStream dos = ps.getOutput();
            // Only the first unit of the first category group is written
            for (int i = codeTable[4]; i < items.length; i++) {
                if (items[i] != null && (items[i].info.category == codeTable[122]
                    || items[i].info.category == codeTable[20])) {
                    dos.writeByte(items[i].priority);
                    break;
                }
            }
            for (int i = codeTable[4]; i < items.length; i++) {
                if (items[i] != null && (items[i].info.category == codeTable[123]
                    || items[i].info.category == codeTable[124])) {
                    dos.writeByte(items[i].priority);
                }
            }
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Packs four characters into one int, big-endian: the first character is shifted by 24, the
     * second by 16, the third by 8, and the fourth is added as is. Characters with codes 0, 0, 1,
     * 2 give 0x0102, which is 258. Characters past the last full group of four are ignored,
     * because count is len / 4.
     */
    private static void initCodeTable() {
        String encoded = codeTableSource;
        int len = encoded.length();
        int count = len / 4;
        codeTable = new int[count];
        for (int i = 0; i < count; i++) {
            int b0 = encoded.charAt(i * 4) << 24;
            int b1 = encoded.charAt(i * 4 + 1) << 16;
            int b2 = encoded.charAt(i * 4 + 2) << 8;
            int b3 = encoded.charAt(i * 4 + 3);
            codeTable[i] = b0 | b1 | b2 | b3;
        }
    }

    /**
     * Direct opcode codeTable[56] with i as a 16-bit short.
     */
    public void sendShortAg(int i) {
        PacketStream ps = null;
        for (int j = codeTable[4]; j < Game.pendingEvents.size(); j++) {
            Game.pendingEvents.elementAt(j);
        }
        try {
            ps = new PacketStream((byte)codeTable[56]);
            DataOutputStream dos = ps.getOutput();
            dos.writeShort(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[106] under the codeTable[1] wrapper, carrying Game.playerSlot as one
     * byte.
     */
    public void sendRequestIr() {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[106]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(Game.playerSlot);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Resets the screen stack, then writes direct opcode codeTable[134] and the mode byte. Mode 0
     * adds unit, target and the non-null units. Mode codeTable[10] adds target and the non-null
     * units. Modes codeTable[51] and codeTable[135] add only target. Any other mode sends the mode
     * byte alone. The unit loops advance by codeTable[10], and a null unit or target throws, so
     * nothing is sent.
     */
    public void sendOrders(byte mode, Task unit, Task target, Task[] units) {
        GameScreen.screenStack.reset();
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[134]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(mode);
            if (mode == 0) {
                dos.writeByte(unit.priority);
                dos.writeByte(target.priority);
                for (int i = codeTable[4]; i < units.length; i = (byte)(i + codeTable[10])) {
                    if (units[i] != null) {
                        dos.writeByte(units[i].priority);
                    }
                }
            } else if (mode == codeTable[10]) {
                dos.writeByte(target.priority);
                for (int i = codeTable[4]; i < units.length; i = (byte)(i + codeTable[10])) {
                    if (units[i] != null) {
                        dos.writeByte(units[i].priority);
                    }
                }
            } else if (mode == codeTable[51] || mode == codeTable[135]) {
                dos.writeByte(target.priority);
            }
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[81] with no payload.
     */
    public void sendRequestIc() {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[81]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * codeTable[1] wrapper with inner code codeTable[112] and no arguments.
     */
    public void sendRequestIk() {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[112]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[45] followed by the 4-byte int i.
     */
    public void sendIntAf(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[45]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[29] with cmd, a, b and c, each as a single byte.
     */
    public void sendThreeBytes(byte cmd, int a, int b, int c) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[29]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(cmd);
            dos.writeByte(a);
            dos.writeByte(b);
            dos.writeByte(c);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[16] followed by the low byte of i.
     */
    public void sendByteR(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[16]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[30] with s as a 16-bit short.
     */
    public void sendShortE(short s) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[30]);
            DataOutputStream dos = ps.getOutput();
            dos.writeShort(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[104] under the codeTable[2] wrapper with i as a 4-byte int.
     */
    public void sendIntAw(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[104]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[82] under the codeTable[1] wrapper: the low byte of b, then i as a
     * 4-byte int.
     */
    public void sendBytePairQ(int b, int i) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[82]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(b);
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[79] under the codeTable[1] wrapper with the low bytes of a, b and c.
     */
    public void sendThreeByteF(int a, int b, int c) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[79]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(a);
            dos.writeByte(b);
            dos.writeByte(c);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[36] under the codeTable[2] wrapper with i as a 4-byte int.
     */
    public void sendIntAa(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[36]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Resets the screen stack, then writes direct opcode codeTable[23] and the bytes a and b. The
     * short s is added only when it is greater than codeTable[10], so the packet has two or four
     * payload bytes depending on s.
     */
    public void sendTriggerBytes(int a, int b, int s) {
        GameScreen.screenStack.reset();
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[23]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(a);
            dos.writeByte(b);
            if (s > codeTable[10]) {
                dos.writeShort(s);
            }
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Resets the screen stack, then sends direct opcode codeTable[39] with a priority byte per
     * non-null item. The same table entry is the minimum count in sendUnitsBulk.
     */
    public void sendUnitsB(Task[] items) {
        GameScreen.screenStack.reset();
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[39]);
            DataOutputStream dos = ps.getOutput();
            for (int i = codeTable[4]; i < items.length; i++) {
                if (items[i] != null) {
                    dos.writeByte(items[i].priority);
                }
            }
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[103] under the codeTable[2] wrapper with i as a 4-byte int.
     */
    public void sendIntAv(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[103]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    public void sendTextByte(String a, String b, byte c) {
        PacketStream ps = null;
        // The two strings are joined with one space into a single UTF field: "x" and "y" give "x
        // y". A null b becomes the text "null" under string concatenation rules.
        a = a + " " + b;
        try {
            // Direct opcode codeTable[90] with the joined text and the byte c. sendTextS uses the
            // same opcode without the trailing byte.
            ps = new PacketStream((byte)codeTable[90]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(a);
            dos.writeByte(c);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[17] followed by the low byte of i.
     */
    public void sendByteS(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[17]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Public entry to sendMoveCheck. The boolean result comes from the table entries that method
     * compares, and a true visible-threat check means no move packet is sent.
     */
    public boolean canSendMove(int x, int y) {
        return sendMoveCheck(x, y);
    }

    /**
     * Inner code codeTable[12] under the codeTable[2] wrapper: a as a short, then the low byte of
     * b.
     */
    public void sendShortByte(int a, int b) {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[12]);
            DataOutputStream dos = ps.getOutput();
            dos.writeShort(a);
            dos.writeByte(b);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * The first call constructs the dispatcher, which also fetches the NetworkConnection singleton
     * through the connection field's initializer. Later calls return that same object.
     */
    public static Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }

    /**
     * Direct opcode codeTable[31]: id as a short, s as a writeUTF field, then b. sendShortTextB
     * shares the opcode but stops after the string.
     */
    public void sendShortTextByte(short id, String s, byte b) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[31]);
            DataOutputStream dos = ps.getOutput();
            dos.writeShort(id);
            dos.writeUTF(s);
            dos.writeByte(b);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Inner code codeTable[111] under the codeTable[1] wrapper with i as a 4-byte int.
     */
    public void sendIntAA(int i) {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[111]);
            DataOutputStream dos = ps.getOutput();
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * codeTable[1] wrapper with inner code codeTable[65] and no arguments.
     */
    public void sendRequestHY() {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[65]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Same as openPacket but under the outer opcode codeTable[2]. Several inner indices appear
     * under both this wrapper and codeTable[1] with different payloads.
     */
    private static PacketStream openPacketC(byte code) {
        PacketStream ps = new PacketStream((byte)codeTable[2]);
        packetTagC.concat(String.valueOf(code));
        try {
            ps.getOutput().writeByte(code);
        } catch (java.io.IOException ex) {}
        return ps;
    }

    /**
     * Inner code codeTable[7] under the codeTable[0] wrapper with s as a writeUTF field. Only
     * IOException is caught, so a null s throws to the caller.
     */
    public void sendTextI(String s) {
        try {
            PacketStream ps = openPacket((byte)codeTable[7]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(s);
            connection.enqueue(ps);
            ps.close();
        } catch (java.io.IOException ex) {}
    }

    /**
     * Inner code codeTable[86] under the codeTable[2] wrapper with s as a writeUTF field.
     */
    public void sendTextO(String s) {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[86]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Builds by hand the same shape openPacketB produces: outer opcode codeTable[1], inner byte
     * codeTable[3], then name and the low bytes of a and b. enqueue sits outside the try, so a
     * failed write still sends whatever was written up to that point.
     */
    public void sendTextTwoInts(String name, int a, int b) {
        PacketStream ps = new PacketStream((byte)codeTable[1]);
        try {
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(codeTable[3]);
            dos.writeUTF(name);
            dos.writeByte(a);
            dos.writeByte(b);
        } catch (Exception ex) {}
        connection.enqueue(ps);
    }

    /**
     * Assigns every string field from its own byte array through decodeString. codeTableSource
     * comes last, and initCodeTable reads it right after this returns.
     */
    private static void initStrings() {
        packetTagA = decodeString(new byte[]{});
        packetTagB = decodeString(new byte[]{});
        packetTagC = decodeString(new byte[]{});
        systemPropertyName = decodeString(new byte[]{});
        fallbackValue = decodeString(new byte[]{});
        infoPartOne = decodeString(new byte[]{});
        infoPartTwo = decodeString(new byte[]{});
        infoPartThree = decodeString(new byte[]{});
        connectionInfoFallback = decodeString(new byte[]{});
        errorPrefix = decodeString(new byte[]{});
        errorSeparator = decodeString(new byte[]{});
        recordKey = decodeString(new byte[]{});
        logPrefix = decodeString(new byte[]{});
        emptyMessage = decodeString(new byte[]{});
        codeTableSource = decodeString(new byte[]{});
    }

    /**
     * Resets the screen stack, then sends direct opcode codeTable[125] with start's priority and
     * the priority of each item whose category is codeTable[123], codeTable[124] or
     * codeTable[126].
     */
    public void sendUnitsPair(Task start, Task[] items) {
        GameScreen.screenStack.reset();
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[125]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(start.priority);
            for (int i = codeTable[4]; i < items.length; i++) {
                if (items[i] != null) {
                    if (items[i].info.category == codeTable[123]
                        || items[i].info.category == codeTable[124]
                        || items[i].info.category == codeTable[126]) {
                        dos.writeByte(items[i].priority);
                    }
                }
            }
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Resets the screen stack, then sends direct opcode codeTable[40] with the unit's priority as
     * its only byte.
     */
    public void sendUnit(Task unit) {
        GameScreen.screenStack.reset();
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[40]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(unit.priority);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * codeTable[2] wrapper with inner code codeTable[85] and no arguments.
     */
    public void sendRequestIe() {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[85]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[13] followed by the low bytes of a and b.
     */
    public void sendByteK(int a, int b) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[13]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(a);
            dos.writeByte(b);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[26] with no payload.
     */
    public void sendRequestHN() {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[26]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[24] with i as a 16-bit short.
     */
    public void sendShortW(int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[24]);
            DataOutputStream dos = ps.getOutput();
            dos.writeShort(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[61] with s as a writeUTF field.
     */
    public void sendTextK(String s) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[61]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[117]: the unit's priority byte, then i as a 4-byte int.
     */
    public void sendUnitInt(Task unit, int i) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[117]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(unit.priority);
            dos.writeInt(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[90] with s as a writeUTF field; the same opcode as sendTextByte
     * without its trailing byte.
     */
    public void sendTextS(String s) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[90]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * codeTable[1] wrapper with inner code codeTable[114] and no arguments.
     */
    public void sendRequestIm() {
        PacketStream ps = null;
        try {
            ps = openPacketB((byte)codeTable[114]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    public void sendRequestHL() {
        // There is no try here, so an exception from the constructor or from enqueue reaches the
        // caller. The opcode codeTable[8] is the whole message.
        PacketStream ps = new PacketStream((byte)codeTable[8]);
        connection.enqueue(ps);
        ps.close();
    }

    /**
     * Direct opcode codeTable[130]. The short s is written with writeByte, so only its low 8 bits
     * are sent.
     */
    public void sendByteShortF(short s) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[130]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[68] with s as a writeUTF field.
     */
    public void sendTextM(String s) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[68]);
            DataOutputStream dos = ps.getOutput();
            dos.writeUTF(s);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    public void sendLogMessage(String s) {
        // Logs the message with connection status before sending. A null or empty message also
        // logs emptyMessage.
        DebugLog.writeLine(logPrefix + s + "\" " + describeConnection());
        if (s == null || s.length() == 0) {
            DebugLog.writeLine(emptyMessage);
        }
        // Built by hand like openPacketB: outer opcode codeTable[1], inner byte codeTable[11],
        // then s. enqueue is outside the try, so for a null s, where writeUTF throws, a packet
        // holding only the inner byte is still sent.
        PacketStream ps = new PacketStream((byte)codeTable[1]);
        try {
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(codeTable[11]);
            dos.writeUTF(s);
        } catch (Exception ex) {}
        connection.enqueue(ps);
    }

    /**
     * codeTable[2] wrapper with inner code codeTable[34] and no arguments.
     */
    public void sendRequestHP() {
        PacketStream ps = null;
        try {
            ps = openPacketC((byte)codeTable[34]);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }

    /**
     * Direct opcode codeTable[138]: the fixed byte codeTable[4], then the low byte of i.
     */
    public void sendByteAI(int i) {
        try {
            PacketStream ps = new PacketStream((byte)codeTable[138]);
            DataOutputStream dos = ps.getOutput();
            dos.writeByte(codeTable[4]);
            dos.writeByte(i);
            connection.enqueue(ps);
        } catch (Exception ex) {}
    }

    /**
     * Direct opcode codeTable[31] with s as a short, then str as a writeUTF field.
     */
    public void sendShortTextB(short s, String str) {
        PacketStream ps = null;
        try {
            ps = new PacketStream((byte)codeTable[31]);
            DataOutputStream dos = ps.getOutput();
            dos.writeShort(s);
            dos.writeUTF(str);
            connection.enqueue(ps);
        } catch (Exception ex) {}
        finally {
            ps.close();
        }
    }
}
