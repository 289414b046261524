/*
 * Serializes client requests into PacketBuffer messages and hands each one to the shared
 * Connection, with one public method per message shape. Each message begins with a code taken from
 * the static opcodes table. Methods that go through beginPacketA, beginPacketB or beginPacketC
 * instead carry one of three fixed outer codes and put their own code in the first payload byte.
 * Fields are written in a fixed order with DataOutput primitives, and most methods catch any
 * exception, give up silently and close the buffer in a finally block. The static initializer
 * fills the text fields first and then builds opcodes from opcodeData, and several methods also
 * read or reset shared game state such as MainCanvas.sceneStack, Creature and Game.
 */
package game9;

import java.io.IOException;

public final class ServerSender {

    /**
     * Coordinates most recently written by sendPosition. They are assigned just before the send,
     * so they hold the attempted values even when the send then throws.
     */
    private int lastX;
    private int lastY;
    /**
     * Captured once when the singleton is constructed. Every send call in this class goes through
     * this field rather than looking the Connection up again, although buildClientInfo reads
     * Connection.getInstance() directly.
     */
    private Connection connection = Connection.getInstance();
    // Singleton
    private static ServerSender instance;
    // guard
    private static int guard = 0;
    // strings
    private static String tagB;
    private static String tagC;
    private static String tagA;

    /**
     * System property name read by sendLoginInfo; defaultProperty is written in its place when the
     * property is not set.
     */
    private static String propertyKey;
    private static String defaultProperty;

    /**
     * errorPrefix and separatorA frame the log line that sendReportTriple writes before it sends
     * its report packet.
     */
    private static String errorPrefix;
    private static String separatorA;
    /**
     * Used by sendLogText: logPrefix opens its log line, and emptyMessage is logged in addition
     * when the text is null or empty.
     */
    private static String logPrefix;
    private static String emptyMessage;

    /**
     * Packed source for the opcodes table. initOpcodes reads it four chars per entry, so
     * initStrings must assign it before initOpcodes runs.
     */
    private static String opcodeData;

    /**
     * Pieces joined by buildClientInfo around the connection's version, platform and build.
     * fallbackInfo replaces the whole line if building it throws.
     */
    private static String infoPrefix;
    private static String infoMiddle;
    private static String infoSuffix;
    private static String fallbackInfo;

    /**
     * Record key passed to RMS.read in sendReportTriple; the stored value is sent as one of the
     * report's text fields.
     */
    private static String keyName;

    // opcodes
    private static int[] opcodes;

    // ===================== All Packets in Sender =====================

    public final void sendRequestA() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        // Sends a message with no payload in the beginPacketB group, so the buffer carries only
        // the sub-code byte opcodes[66] after the group's outer code. Any exception from building
        // or sending is dropped, and the finally block closes the buffer before the return in the
        // catch completes.
        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[66]);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Same shape as sendRequestA with sub-code opcodes[64]; nothing follows the sub-code.
     */
    public final void sendRequestB() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[64]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * beginPacketB message whose only field is the current Game.worldId, written as one byte after
     * sub-code opcodes[120]. writeByte keeps the low 8 bits, so a world id of 260 would arrive as
     * 4. sendRequestX builds the same layout under another sub-code.
     */
    public final void sendRequestC() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[120]);
            o1.getDataOutput().writeByte(Game.worldId);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Empty beginPacketB message with sub-code opcodes[102]. Like the other parameterless
     * requests, a failure gives the caller no signal.
     */
    public final void sendRequestD() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[102]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Empty beginPacketB message with sub-code opcodes[99].
     */
    public final void sendRequestE() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[99]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Uses the beginPacketC group. Sub-code opcodes[79] is also used by sendBytesThree under
     * beginPacketB, so it is the outer group code, not the sub-code alone, that tells the two
     * messages apart.
     */
    public final void sendRequestF() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketC((byte)opcodes[79]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Built directly with new PacketBuffer, so opcodes[46] is the message's own code and no
     * sub-code byte follows; the body is empty.
     */
    public final void sendRequestG() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[46]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Direct-code message opcodes[59] with an empty body.
     */
    public final void sendRequestH() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[59]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Empty beginPacketB message with sub-code opcodes[101].
     */
    public final void sendRequestI() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[101]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Empty beginPacketB message with sub-code opcodes[105]. sendCommandInt reuses that sub-code
     * in the beginPacketC group with an int attached.
     */
    public final void sendRequestJ() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[105]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Empty beginPacketC message with sub-code opcodes[82]. sendByteIntGroupB82 uses the same
     * sub-code under beginPacketB with a byte and an int.
     */
    public final void sendRequestK() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketC((byte)opcodes[82]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Empty beginPacketB message with sub-code opcodes[116].
     */
    public final void sendRequestL() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[116]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Direct-code message opcodes[58] with no body.
     */
    public final void sendRequestM() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[58]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Empty beginPacketB message with sub-code opcodes[109].
     */
    public final void sendRequestN() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[109]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Empty beginPacketC message with sub-code opcodes[33].
     */
    public final void sendRequestO() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketC((byte)opcodes[33]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Direct-code message opcodes[47] with no body.
     */
    public final void sendRequestP() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[47]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Empty beginPacketC message with sub-code opcodes[25].
     */
    public final void sendRequestQ() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketC((byte)opcodes[25]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Direct-code message opcodes[48] with no body.
     */
    public final void sendRequestR() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[48]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Empty beginPacketB message with sub-code opcodes[7]. sendTextI sends the same sub-code in
     * the beginPacketA group with a text attached.
     */
    public final void sendRequestS() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[7]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Empty beginPacketB message with sub-code opcodes[73]. sendAnInt uses that sub-code under
     * beginPacketC with an int.
     */
    public final void sendRequestT() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[73]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Empty beginPacketB message with sub-code opcodes[113].
     */
    public final void sendRequestU() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[113]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Empty beginPacketB message with sub-code opcodes[100].
     */
    public final void sendRequestV() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[100]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Empty beginPacketB message with sub-code opcodes[63].
     */
    public final void sendRequestW() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[63]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Same layout as sendRequestC, a single world id byte, but after sub-code opcodes[106].
     * sendIntGroupC106 uses that sub-code in the beginPacketC group.
     */
    public final void sendRequestX() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[106]);
            o1.getDataOutput().writeByte(Game.worldId);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Direct-code message opcodes[81] with no body.
     */
    public final void sendRequestY() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[81]);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Empty beginPacketB message with sub-code opcodes[112].
     */
    public final void sendRequestZ() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[112]);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Empty beginPacketB message with sub-code opcodes[65].
     */
    public final void sendRequestAA() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[65]);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Empty beginPacketC message with sub-code opcodes[85].
     */
    public final void sendRequestAB() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketC((byte)opcodes[85]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Direct-code message opcodes[26] with no body.
     */
    public final void sendRequestAC() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[26]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Empty beginPacketB message with sub-code opcodes[114].
     */
    public final void sendRequestAD() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[114]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Direct-code message opcodes[8] with no body. Unlike the other requests there is no try
     * block, so an exception from the constructor or from send reaches the caller instead of being
     * swallowed.
     */
    public final void sendRequestAE() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        o1 = new PacketBuffer((byte)opcodes[8]);
        this.connection.send(o1);
        o1.close();
    }

    /**
     * Empty beginPacketC message with sub-code opcodes[34].
     */
    public final void sendRequestAF() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketC((byte)opcodes[34]);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Reports the player creature's current direction as a single byte under direct code
     * opcodes[78]. The value is read from the Creature singleton at send time.
     */
    public final void sendStatusByte() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[78]);
            o1.getDataOutput().writeByte(Creature.getInstance().direction);
            this.connection.send(o1);
        } catch(Exception e3) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Sends the slot index n as one byte, then acts locally on that slot. When the slot holds an
     * entry whose info.kind equals opcodes[21], pending attacks in the world are reset and the
     * status bar text is cleared.
     */
    public final void sendSlotByte(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[20]);
            o2.getDataOutput().writeByte(n);
            this.connection.send(o2);
        } catch(Exception e2) {}
        finally {
            o2.close();
        }

        // This runs whether or not the send succeeded, because the empty catch above lets
        // execution fall through. n must be a valid index into activeSlots, since this check sits
        // outside the try and an out-of-range index would propagate to the caller.
        if(
            Creature.getInstance().activeSlots[n] != null && Creature.getInstance().activeSlots[n].info.kind == opcodes[21]
        ) {
            Game.getWorld().resetAttacks();
            StatusBar.showMessage("");
        }
    }

    /**
     * Writes the seven strings as UTF fields in argument order under direct code opcodes[133].
     * send is reached only after all seven writes, so a failure at any field drops the whole
     * message.
     */
    public final void sendSevenTexts(String s, String s2, String s3, String s4, String s5, String s6, String s7) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        try {
            PacketBuffer o1 = new PacketBuffer((byte)opcodes[133]);
            o1.getDataOutput().writeUTF(s);
            o1.getDataOutput().writeUTF(s2);
            o1.getDataOutput().writeUTF(s3);
            o1.getDataOutput().writeUTF(s4);
            o1.getDataOutput().writeUTF(s5);
            o1.getDataOutput().writeUTF(s6);
            o1.getDataOutput().writeUTF(s7);
            this.connection.send(o1);
            o1.close();
        } catch(Exception e) {
            return;
        }
    }

    /**
     * One byte under direct code opcodes[57]. Only the low 8 bits of by are kept, so 257 is sent
     * as 1.
     */
    public final void sendStateByte(int by) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[57]);
            o1.getDataOutput().writeByte(by);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One byte after beginPacketB sub-code opcodes[15]. sendPairXY uses the same sub-code in the
     * beginPacketC group with a byte and a short.
     */
    public final void sendByteAction(int by) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[15]);
            o1.getDataOutput().writeByte(by);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Sends the client's login description first, then logs the report locally, then sends the
     * report itself, so the two messages leave in that order. The report carries s, s2 and s3, two
     * empty strings, the value stored under keyName and the locale byte.
     */
    public final void sendReportTriple(String s, String s2, String s3) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        ServerSender.getInstance().sendLoginInfo();
        // The log line includes s and s3 but not s2, followed by the client description from
        // buildClientInfo.
        SessionManager.log(
            errorPrefix + s + separatorA + s3 + "\" " + buildClientInfo()
        );
        // Only IOException is caught in this block; any other exception propagates to the caller.
        try {
            PacketBuffer o2 = beginPacketA((byte)opcodes[5]);
            o2.getDataOutput().writeUTF(s);
            o2.getDataOutput().writeUTF(s2);
            o2.getDataOutput().writeUTF(s3);
            o2.getDataOutput().writeUTF("");
            o2.getDataOutput().writeUTF("");
            o2.getDataOutput().writeUTF(RMS.read(keyName));
            o2.getDataOutput().writeByte(GameMidlet.locale);
            this.connection.send(o2);
            o2.close();
        } catch(IOException ioException) {
            return;
        }
    }

    /**
     * A single boolean after beginPacketC sub-code opcodes[80]; DataOutput writes a boolean as one
     * byte.
     */
    public final void sendFlagBool(boolean bl) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketC((byte)opcodes[80]);
            o2.getDataOutput().writeBoolean(bl);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One byte after beginPacketC sub-code opcodes[32]. sendIntGroupB32 uses the same sub-code in
     * the beginPacketB group with an int.
     */
    public final void sendFlagByte(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketC((byte)opcodes[32]);
            o2.getDataOutput().writeByte(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * A four-byte int after beginPacketC sub-code opcodes[105].
     */
    public final void sendCommandInt(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketC((byte)opcodes[105]);
            o2.getDataOutput().writeInt(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Writes s with writeUTF, which puts a two-byte length ahead of the encoded text, under direct
     * code opcodes[92].
     */
    public final void sendNameUtf(String s) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[92]);
            o1.getDataOutput().writeUTF(s);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One byte under direct code opcodes[17].
     */
    public final void sendByteS(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[17]);

            o1.getDataOutput().writeByte(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Writes n as a two-byte short, not a byte, after beginPacketB sub-code opcodes[12]. Only the
     * low 16 bits survive, so 70000 arrives as 4464. sendPairN uses sub-code opcodes[12] in the
     * beginPacketC group.
     */
    public final void sendByteQ(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketB((byte)opcodes[12]);
            o2.getDataOutput().writeShort(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Byte n followed by the UTF text s under direct code opcodes[131].
     */
    public final void sendByteText(byte n, String s) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[131]);
            o2.getDataOutput().writeByte(n);
            o2.getDataOutput().writeUTF(s);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One byte under direct code opcodes[19].
     */
    public final void sendByteU(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[19]);

            o1.getDataOutput().writeByte(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One byte under direct code opcodes[16].
     */
    public final void sendByteR(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[16]);

            o1.getDataOutput().writeByte(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Sends the unit's level as a byte, then n as an int, under direct code opcodes[117]. gUnit
     * must be non-null, otherwise reading level throws and the catch drops the message.
     */
    public final void sendUnitInt(Task gUnit, int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[117]);
            o2.getDataOutput().writeByte(gUnit.level);
            o2.getDataOutput().writeInt(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Clears MainCanvas.sceneStack before building the message, so the scenes are gone even if
     * sending then fails. The body is the single unit's level byte under opcodes[40].
     */
    public final void sendUnitSingle(Task gUnit) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        MainCanvas.sceneStack.clear();
        try {
            o2 = new PacketBuffer((byte)opcodes[40]);
            o2.getDataOutput().writeByte(gUnit.level);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Clears the scene stack, then writes the level byte of each non-null entry in array order
     * with no count prefix. The number of units is therefore implied by the body length, and an
     * array holding only nulls sends an empty body.
     */
    public final void sendUnitsList(Task[] gUnits) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        MainCanvas.sceneStack.clear();
        try {
            o1 = new PacketBuffer((byte)opcodes[136]);
            for(int i = 0; i < gUnits.length; ++i) {
                if(gUnits[i] == null) continue;
                o1.getDataOutput().writeByte(gUnits[i].level);
            }
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * The body has two parts: first at most one level byte for a unit whose info.type is
     * opcodes[122] or opcodes[20], then the level of every unit whose type is opcodes[123] or
     * opcodes[124]. If no unit matches the first set, the body begins directly with the second
     * part.
     */
    public final void sendUnitsAttack(Task[] gUnits) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[121]);
            // only the first matching unit is written here
            for(int i = 0; i < gUnits.length; ++i) {
                if(gUnits[i] == null || gUnits[i].info.type != opcodes[122] && gUnits[i].info.type != opcodes[20])
                    continue;
                o1.getDataOutput().writeByte(gUnits[i].level);
                break;
            }
            // This loop scans the whole array again from index 0; the break above ends only the
            // first loop.
            for(int i = 0; i < gUnits.length; ++i) {
                if(
                    gUnits[i] == null || gUnits[i].info.type != opcodes[123] && gUnits[i].info.type != opcodes[124]
                ) continue;
                o1.getDataOutput().writeByte(gUnits[i].level);
            }
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Sends the target unit's level, followed by the levels of all units whose info.type is
     * opcodes[128], but only when at least opcodes[39] such units were written. With fewer
     * matches, a load error showing StringTable.notEnoughText appears and nothing is sent. The
     * finally block closes the buffer on every path out of the try.
     */
    public final void sendUnitsTarget(Task gUnit, Task[] gUnits) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        // The scene stack is cleared before the count check, so it is emptied even when the
        // message is rejected for having too few units.
        MainCanvas.sceneStack.clear();
        PacketBuffer o1 = null;
        block3:
        {
            int n;
            try {
                o1 = new PacketBuffer((byte)opcodes[127]);
                o1.getDataOutput().writeByte(gUnit.level);
                n = 0;
                for(int i = 0; i < gUnits.length; ++i) {
                    if(gUnits[i] == null || gUnits[i].info.type != opcodes[128]) continue;
                    o1.getDataOutput().writeByte(gUnits[i].level);
                    ++n;
                }
                // n counts only the matching units, so the message goes out when n is at least
                // opcodes[39]. With exactly opcodes[39] matches it is sent; with one match fewer
                // the error is shown instead.
                if(n < opcodes[39]) {
                    MainCanvas.showLoadError(StringTable.notEnoughText);
                    break block3;
                }
                this.connection.send(o1);
            } catch(Exception e) {
                break block3;
            } finally {
                o1.close();
            }
            return;
        }
    }

    /**
     * Same body as sendUnitsList, the level bytes of the non-null entries, but under direct code
     * opcodes[39]. It also clears the scene stack first.
     */
    public final void sendUnitsMove(Task[] gUnits) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        MainCanvas.sceneStack.clear();
        try {
            o1 = new PacketBuffer((byte)opcodes[39]);
            for(int i = 0; i < gUnits.length; ++i) {
                if(gUnits[i] == null) continue;
                o1.getDataOutput().writeByte(gUnits[i].level);
            }
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Same body as sendUnitsList under direct code opcodes[37], again clearing the scene stack
     * before building.
     */
    public final void sendUnitsSimple(Task[] gUnits) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        MainCanvas.sceneStack.clear();
        try {
            o1 = new PacketBuffer((byte)opcodes[37]);
            for(int i = 0; i < gUnits.length; ++i) {
                if(gUnits[i] == null) continue;
                o1.getDataOutput().writeByte(gUnits[i].level);
            }
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Leads with gUnit's level, then appends the levels of units whose info.type is opcodes[123],
     * opcodes[124] or opcodes[126]. sendUnitsAttack's second part filters on the first two of
     * these types only.
     */
    public final void sendUnitsPair(Task gUnit, Task[] gUnits) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        MainCanvas.sceneStack.clear();
        try {
            o1 = new PacketBuffer((byte)opcodes[125]);
            o1.getDataOutput().writeByte(gUnit.level);
            for(int i = 0; i < gUnits.length; ++i) {
                if(
                    gUnits[i] == null || gUnits[i].info.type != opcodes[123] && gUnits[i].info.type != opcodes[124]
                    && gUnits[i].info.type != opcodes[126]
                ) continue;
                o1.getDataOutput().writeByte(gUnits[i].level);
            }
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Field order is the boolean flag, gUnit's level, then every non-null unit's level under
     * opcodes[38]. The boolean comes first, ahead of any level byte, and gUnit must be non-null.
     */
    public final void sendUnitsFlag(Task gUnit, Task[] gUnits, boolean bl) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        MainCanvas.sceneStack.clear();
        try {
            o2 = new PacketBuffer((byte)opcodes[38]);
            o2.getDataOutput().writeBoolean(bl);
            o2.getDataOutput().writeByte(gUnit.level);
            for(int i = 0; i < gUnits.length; ++i) {
                if(gUnits[i] == null) continue;
                o2.getDataOutput().writeByte(gUnits[i].level);
            }
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Byte n then short n2 after beginPacketC sub-code opcodes[15], giving three payload bytes
     * after the sub-code.
     */
    public final void sendPairXY(int n, int n2) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketC((byte)opcodes[15]);
            o2.getDataOutput().writeByte(n);
            o2.getDataOutput().writeShort(n2);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Writes n as a byte, then n2 as an int that is never below opcodes[10]. The finally checks
     * for a null buffer, which can only happen when the constructor itself throws.
     */
    public final void sendPairO(int n, int n2) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[22]);
            o2.getDataOutput().writeByte(n);
            // Values not greater than the floor, including an n2 equal to it, are replaced by
            // opcodes[10] itself. An n2 one above the floor is sent unchanged.
            if(n2 > opcodes[10]) {
                o2.getDataOutput().writeInt(n2);
            } else {
                o2.getDataOutput().writeInt(opcodes[10]);
            }
            this.connection.send(o2);
        } catch(Exception e) {}
        finally {
            if(o2 != null) {
                o2.close();
            }
        }
    }

    /**
     * Two bytes, n then n2, under direct code opcodes[13].
     */
    public final void sendPairK(int n, int n2) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[13]);

            o1.getDataOutput().writeByte(n);
            o1.getDataOutput().writeByte(n2);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * The buffer is constructed outside the try, so an exception from the PacketBuffer constructor
     * reaches the caller, while failures in the writes or the send are dropped.
     */
    public final void sendPairJ(int n, int n2) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = new PacketBuffer((byte)opcodes[9]);
        try {
            o2.getDataOutput().writeByte(n);
            o2.getDataOutput().writeByte(n2);
            this.connection.send(o2);
            o2.close();
        } catch(Exception exception) {
            return;
        }
    }

    /**
     * Two UTF strings in argument order under direct code opcodes[91].
     */
    public final void sendPairTextI(String s, String s2) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[91]);
            o2.getDataOutput().writeUTF(s);
            o2.getDataOutput().writeUTF(s2);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Short n then byte n2 after beginPacketC sub-code opcodes[12], the reverse field order of
     * sendPairXY.
     */
    public final void sendPairN(int n, int n2) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketC((byte)opcodes[12]);
            o2.getDataOutput().writeShort(n);
            o2.getDataOutput().writeByte(n2);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One int under direct code opcodes[71].
     */
    public final void sendAlphaInt(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[71]);

            o1.getDataOutput().writeInt(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One int under direct code opcodes[45].
     */
    public final void sendAfInt(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[45]);
            o2.getDataOutput().writeInt(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Writes n as a two-byte short, not an int, under direct code opcodes[56]. Bits above the low
     * 16 are lost, so 65536 is sent as 0.
     */
    public final void sendAgInt(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        for(int j = 0; j < Game.pending.size(); ++j) {
            Game.pending.elementAt(j);
        }
        try {
            o1 = new PacketBuffer((byte)opcodes[56]);
            o1.getDataOutput().writeShort(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One int under direct code opcodes[70].
     */
    public final void sendAkInt(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[70]);

            o1.getDataOutput().writeInt(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One int after beginPacketC sub-code opcodes[73].
     */
    public final void sendAnInt(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketC((byte)opcodes[73]);
            o2.getDataOutput().writeInt(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One int after beginPacketC sub-code opcodes[36]. sendIntPairGroupB36 sends two ints under
     * the same sub-code in the beginPacketB group.
     */
    public final void sendAaInt(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketC((byte)opcodes[36]);
            o2.getDataOutput().writeInt(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One int after beginPacketB sub-code opcodes[111].
     */
    public final void sendAaIntB(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketB((byte)opcodes[111]);
            o2.getDataOutput().writeInt(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One byte under direct code opcodes[44].
     */
    public final void sendAeByte(int by) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[44]);

            o1.getDataOutput().writeByte(by);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Writes n as a single byte, not an int, after beginPacketC sub-code opcodes[96]. sendTextY
     * uses that sub-code in the beginPacketB group.
     */
    public final void sendAtInt(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketC((byte)opcodes[96]);
            o2.getDataOutput().writeByte(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One int after beginPacketC sub-code opcodes[103].
     */
    public final void sendAvInt(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketC((byte)opcodes[103]);
            o2.getDataOutput().writeInt(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One int after beginPacketC sub-code opcodes[104]. sendTextZ uses that sub-code under
     * beginPacketB.
     */
    public final void sendAwInt(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketC((byte)opcodes[104]);
            o2.getDataOutput().writeInt(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One int after beginPacketB sub-code opcodes[35]. sendIntZ sends an int under the same
     * sub-code in the beginPacketC group.
     */
    public final void sendBlockInt(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketB((byte)opcodes[35]);
            o2.getDataOutput().writeInt(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One byte after beginPacketC sub-code opcodes[76]. sendTextX uses that sub-code in the
     * beginPacketB group with a text.
     */
    public final void sendByteAq(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketC((byte)opcodes[76]);
            o2.getDataOutput().writeByte(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Same message as sendByteShort, sub-code opcodes[132], with the first byte fixed to
     * opcodes[50] and n as the second byte.
     */
    public final void sendByteF(byte n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketB((byte)opcodes[132]);
            o2.getDataOutput().writeByte(opcodes[50]);
            o2.getDataOutput().writeByte(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Both fields are written with writeByte, so the short s keeps only its low 8 bits: s = 300
     * goes out as 44.
     */
    public final void sendByteShort(byte n, short s) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketB((byte)opcodes[132]);
            o2.getDataOutput().writeByte(n);
            o2.getDataOutput().writeByte(s);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Four bytes in argument order under direct code opcodes[29]. Each keeps only its low 8 bits.
     */
    public final void sendBytesFour(byte n, int by, int n2, int n3) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[29]);
            o2.getDataOutput().writeByte(n);
            o2.getDataOutput().writeByte(by);
            o2.getDataOutput().writeByte(n2);
            o2.getDataOutput().writeByte(n3);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One byte under direct code opcodes[18].
     */
    public final void sendBytesOneA(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[18]);

            o1.getDataOutput().writeByte(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Three bytes in argument order after beginPacketB sub-code opcodes[79].
     */
    public final void sendBytesThree(int by, int n, int n2) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketB((byte)opcodes[79]);
            o2.getDataOutput().writeByte(by);
            o2.getDataOutput().writeByte(n);
            o2.getDataOutput().writeByte(n2);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Clears the scene stack, then writes two bytes and, only when n2 exceeds opcodes[10], a
     * trailing short. The body is therefore either two or four bytes long after the code.
     */
    public final void sendBytesThreeD(int by, int n, int n2) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        MainCanvas.sceneStack.clear();
        try {
            o2 = new PacketBuffer((byte)opcodes[23]);
            o2.getDataOutput().writeByte(by);
            o2.getDataOutput().writeByte(n);
            if(n2 > opcodes[10]) {
                o2.getDataOutput().writeShort(n2);
            }
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Writes n and n2 as bytes under direct code opcodes[60].
     */
    public final void sendBytesThreeB(int n, int n2, int n3) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[60]);
            o2.getDataOutput().writeByte(n);
            o2.getDataOutput().writeByte(n2);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Writes n as an int, then a count byte, then the level byte of each non-null unit. The count
     * starts from opcodes[4] and grows by opcodes[10] per non-null entry, so three non-null units
     * give opcodes[4] + 3 * opcodes[10], cast to a byte.
     */
    public final void sendIdsUnits(int n, Task[] gUnits) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[49]);
            o2.getDataOutput().writeInt(n);
            byte by = (byte)opcodes[4];
            for(int i = 0; i < gUnits.length; ++i) {
                if(gUnits[i] == null) continue;
                by = (byte)(by + opcodes[10]);
            }
            o2.getDataOutput().writeByte(by);
            // The second pass uses the same null test as the counting pass, so the number of level
            // bytes matches the entries counted.
            for(int i = 0; i < gUnits.length; ++i) {
                if(gUnits[i] == null) continue;
                o2.getDataOutput().writeByte(gUnits[i].level);
            }
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One int after beginPacketB sub-code opcodes[115].
     */
    public final void sendIntAC(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketB((byte)opcodes[115]);
            o2.getDataOutput().writeInt(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One int after beginPacketC sub-code opcodes[35].
     */
    public final void sendIntZ(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketC((byte)opcodes[35]);
            o2.getDataOutput().writeInt(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One int under direct code opcodes[69].
     */
    public final void sendLevelInt(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[69]);

            o1.getDataOutput().writeInt(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * A count byte holding the list size, then each element's groundY as an int. Every element
     * must be a Creature or the cast throws and the message is dropped. A size above 255 keeps
     * only the low 8 bits in the count byte, while all elements are still written.
     */
    public final void sendListIds(SyncVector v) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[84]);
            o2.getDataOutput().writeByte(((SyncVector)v).size());
            for(int i = 0; i < ((SyncVector)v).size(); ++i) {
                Creature gCreature = (Creature)((SyncVector)v).elementAt(i);
                o2.getDataOutput().writeInt(gCreature.groundY);
            }
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Sends nothing when n is 0. When both lists have entries, the body is a count and prefix
     * bytes for v, followed by groundY ints for v2. With only v filled, just the prefix bytes go
     * under opcodes[54], with no count. With only v2 filled, just the groundY ints go under
     * opcodes[55]. Two empty lists send nothing.
     */
    public final void sendListsMode(SyncVector v, SyncVector v2, int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        block32:
        {
            if(n == 0) break block32;
            try {
                // The opcode depends on which lists are non-empty and, for both, on the mode
                if(((SyncVector)v).size() > 0 && ((SyncVector)v2).size() > 0) {
                    // With both lists filled, n must equal opcodes[10] or opcodes[51]. Any other
                    // non-zero n leaves o2 null, the first write throws, and the catch returns
                    // without sending.
                    if(n == opcodes[10]) {
                        o2 = new PacketBuffer((byte)opcodes[50]);
                    } else if(n == opcodes[51]) {
                        o2 = new PacketBuffer((byte)opcodes[52]);
                    }
                    // Only v gets a count byte. The v2 ints follow with no count, so their number
                    // is implied by the remaining length.
                    o2.getDataOutput().writeByte(((SyncVector)v).size());
                    for(int i = 0; i < ((SyncVector)v).size(); ++i) {
                        Actor gActor = (Actor)((SyncVector)v).elementAt(i);
                        o2.getDataOutput().writeByte(gActor.prefix);
                    }
                    for(int i = 0; i < ((SyncVector)v2).size(); ++i) {
                        Creature gCreature = (Creature)((SyncVector)v2).elementAt(i);
                        // A null entry in v2 is sent as the placeholder int opcodes[53], so the
                        // positions of later entries stay the same.
                        if(gCreature == null) {
                            o2.getDataOutput().writeInt(opcodes[53]);
                            continue;
                        }
                        o2.getDataOutput().writeInt(gCreature.groundY);
                    }
                } else if(((SyncVector)v).size() > 0) {
                    o2 = new PacketBuffer((byte)opcodes[54]);
                    for(int i = 0; i < ((SyncVector)v).size(); ++i) {
                        Actor gActor = (Actor)((SyncVector)v).elementAt(i);
                        o2.getDataOutput().writeByte(gActor.prefix);
                    }
                } else if(((SyncVector)v2).size() > 0) {
                    o2 = new PacketBuffer((byte)opcodes[55]);
                    for(int i = 0; i < ((SyncVector)v2).size(); ++i) {
                        Creature gCreature = (Creature)((SyncVector)v2).elementAt(i);
                        o2.getDataOutput().writeInt(gCreature.groundY);
                    }
                }
                if(o2 != null) {
                    this.connection.send(o2);
                }
            } catch(Exception e) {
                return;
            }
        }
    }

    /**
     * One int under direct code opcodes[118].
     */
    public final void sendExtraInt(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[118]);

            o1.getDataOutput().writeInt(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One int after beginPacketB sub-code opcodes[98].
     */
    public final void sendOffsetInt(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketB((byte)opcodes[98]);
            o2.getDataOutput().writeInt(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * The fixed byte opcodes[4] goes ahead of n as a second byte under direct code opcodes[138].
     */
    public final void sendIntAI(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        try {
            PacketBuffer o3 = new PacketBuffer((byte)opcodes[138]);
            o3.getDataOutput().writeByte(opcodes[4]);
            o3.getDataOutput().writeByte(n);
            this.connection.send(o3);
        } catch(Exception exception) {
            return;
        }
    }

    /**
     * Logs the text locally with the client description, also logs emptyMessage when the text is
     * null or empty, and then sends it. The body has the same shape as a beginPacketB message:
     * outer code opcodes[1], the sub-code byte opcodes[11] written by hand, then the UTF text.
     */
    public final void sendLogText(String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        SessionManager.log(
            logPrefix + string + "\" " + this.buildClientInfo()
        );

        if(string == null || string.length() == 0) {
            SessionManager.log(emptyMessage);
        }

        PacketBuffer o1 = new PacketBuffer((byte)opcodes[1]);
        try {
            o1.getDataOutput().writeByte(opcodes[11]);
            o1.getDataOutput().writeUTF(string);
        } catch(Exception e) {}
        // The catch above is empty, so the send happens even if writing failed, carrying whatever
        // was written before the failure. An exception from send itself is not caught here.
        this.connection.send(o1);
    }

    /**
     * Describes the client device to the server in a fixed order. The fields are platform, scale,
     * the alternate-platform flag, screen width and height as ints, the two input flags, a system
     * property string, fixed values from opcodes[4] placed around the language byte, and a closing
     * text "0".
     */
    public final void sendLoginInfo() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        try {
            PacketBuffer o2 = beginPacketA((byte)opcodes[3]);
            o2.getDataOutput().writeByte(GameMidlet.platform);
            o2.getDataOutput().writeByte(ScaledGraphics.scale);
            o2.getDataOutput().writeBoolean(MainCanvas.altPlatform);
            o2.getDataOutput().writeInt(MainCanvas.screenWidth);
            o2.getDataOutput().writeInt(MainCanvas.screenHeight);
            o2.getDataOutput().writeBoolean(TextEditor.sawInput);
            o2.getDataOutput().writeBoolean(MainCanvas.hasTouch);
            // System.getProperty returns null for an unset key; defaultProperty is then sent, so
            // writeUTF receives a non-null string.
            String string = System.getProperty(propertyKey);
            o2.getDataOutput().writeUTF(string != null ? string : defaultProperty);
            o2.getDataOutput().writeByte(opcodes[4]);
            o2.getDataOutput().writeInt(opcodes[4]);
            o2.getDataOutput().writeByte(StringTable.lang);
            o2.getDataOutput().writeInt(opcodes[4]);
            o2.getDataOutput().writeUTF("0");
            this.connection.send(o2);
            o2.close();
        } catch(IOException iOException) {
            return;
        }
    }

    /**
     * Skips sending while Creature.isUnderAttack() is true. The result is opcodes[4] != 0 when the
     * send is skipped or when building or sending throws, and opcodes[10] != 0 after a completed
     * send. Callers can tell the two outcomes apart only if exactly one of those entries is zero.
     */
    private boolean sendPosition(int n, int n2) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        if(Creature.isUnderAttack()) {
            return opcodes[4] != 0;
        }

        try {
            // Uses opcodes[10] as a direct code and writes x and y as shorts, so each coordinate
            // keeps only its low 16 bits.
            PacketBuffer o2 = new PacketBuffer((byte)opcodes[10]);
            o2.getDataOutput().writeShort(n);
            o2.getDataOutput().writeShort(n2);
            // lastX and lastY are updated before send, so they reflect the attempted position even
            // if the send throws.
            this.lastX = n;
            this.lastY = n2;
            this.connection.send(o2);
            o2.close();
        } catch(Exception exception) {
            return opcodes[4] != 0;
        }
        return opcodes[10] != 0;
    }

    /**
     * Public entry to sendPosition. It adds no checks of its own and returns that method's result
     * unchanged.
     */
    public final boolean sendPositionChecked(int n, int n2) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        return this.sendPosition(n, n2);
    }

    /**
     * An overload of sendAgInt with its own layout: the UTF text first, then the short, under
     * direct code opcodes[6]. sendTripleText sends three strings under that same code.
     */
    public final void sendAgInt(short s, String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[6]);

            o2.getDataOutput().writeUTF(string);
            o2.getDataOutput().writeShort(s);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One short under direct code opcodes[129].
     */
    public final void sendShortAG(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[129]);

            o1.getDataOutput().writeShort(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One short under direct code opcodes[24].
     */
    public final void sendShortW(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[24]);

            o1.getDataOutput().writeShort(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One short under direct code opcodes[28].
     */
    public final void sendShortX(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[28]);

            o1.getDataOutput().writeShort(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * A short, then a UTF text, under opcodes[31]. sendShortTextByte shares this code and the same
     * first two fields, and adds a trailing byte.
     */
    public final void sendShortTextB(short s, String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[31]);

            o2.getDataOutput().writeShort(s);
            o2.getDataOutput().writeUTF(string);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Shares code opcodes[137] with sendShortG. The leading byte, opcodes[51] here against
     * opcodes[10] there, separates the two, and in both a short follows.
     */
    public final void sendShortCode(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[137]);

            o1.getDataOutput().writeByte(opcodes[51]);
            o1.getDataOutput().writeShort(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Writes s with writeByte, so only its low 8 bits are sent: s = 513 goes out as 1.
     */
    public final void sendShortF(short s) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[130]);

            o1.getDataOutput().writeByte(s);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * The leading byte opcodes[10] marks this variant of message opcodes[137]; the short s follows
     * it.
     */
    public final void sendShortG(short s) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[137]);

            o1.getDataOutput().writeByte(opcodes[10]);
            o1.getDataOutput().writeShort(s);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One short under direct code opcodes[30].
     */
    public final void sendShortE(short s) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[30]);

            o1.getDataOutput().writeShort(s);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Same first fields as sendShortTextB under opcodes[31], with byte n appended after the text.
     */
    public final void sendShortTextByte(short s, String string, byte n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[31]);

            o2.getDataOutput().writeShort(s);
            o2.getDataOutput().writeUTF(string);
            o2.getDataOutput().writeByte(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * A UTF text followed by the fixed byte opcodes[4] under direct code opcodes[88].
     */
    public final void sendTextByteC(String string, int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[88]);

            o2.getDataOutput().writeUTF(string);
            o2.getDataOutput().writeByte(opcodes[4]);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * A UTF text, then n as one byte, after beginPacketB sub-code opcodes[108].
     */
    public final void sendTextInt(String string, int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketB((byte)opcodes[108]);
            o2.getDataOutput().writeUTF(string);
            o2.getDataOutput().writeByte(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Writes the int before the text, the reverse of the argument order, after beginPacketB
     * sub-code opcodes[97].
     */
    public final void sendIntAB(String string, int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketB((byte)opcodes[97]);
            o2.getDataOutput().writeInt(n);
            o2.getDataOutput().writeUTF(string);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Joins the two strings with a single space, so "a" and "b" become "a b", and sends that with
     * byte n under opcodes[90]. String concatenation turns a null argument into the text null.
     * sendTextS uses the same code with a single text and no byte.
     */
    public final void sendLogText2(String string, String string2, byte n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        String string3 = string + " " + string2;
        try {
            o2 = new PacketBuffer((byte)opcodes[90]);
            o2.getDataOutput().writeUTF(string3);
            o2.getDataOutput().writeByte(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One UTF text after beginPacketC sub-code opcodes[95].
     */
    public final void sendTextU(String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketC((byte)opcodes[95]);
            o2.getDataOutput().writeUTF(string);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One UTF text under direct code opcodes[74].
     */
    public final void sendTextN(String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[74]);

            o1.getDataOutput().writeUTF(string);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Uses the beginPacketA group with sub-code opcodes[7], the same sub-code sendRequestS sends
     * in the beginPacketB group. Only IOException is caught.
     */
    public final void sendTextI(String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        try {
            PacketBuffer o2 = beginPacketA((byte)opcodes[7]);

            o2.getDataOutput().writeUTF(string);
            this.connection.send(o2);
            o2.close();
        } catch(IOException iOException) {
            return;
        }
    }

    /**
     * One UTF text under direct code opcodes[61].
     */
    public final void sendTextK(String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[61]);

            o1.getDataOutput().writeUTF(string);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One UTF text after beginPacketB sub-code opcodes[62].
     */
    public final void sendTextL(String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[62]);
            o1.getDataOutput().writeUTF(string);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One UTF text under direct code opcodes[68].
     */
    public final void sendTextM(String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[68]);

            o1.getDataOutput().writeUTF(string);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One UTF text after beginPacketC sub-code opcodes[86].
     */
    public final void sendTextO(String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketC((byte)opcodes[86]);

            o2.getDataOutput().writeUTF(string);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One UTF text under direct code opcodes[87].
     */
    public final void sendTextP(String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[87]);

            o2.getDataOutput().writeUTF(string);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One UTF text under direct code opcodes[21].
     */
    public final void sendTextQ(String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[21]);

            o2.getDataOutput().writeUTF(string);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One UTF text under direct code opcodes[89].
     */
    public final void sendTextR(String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[89]);

            o1.getDataOutput().writeUTF(string);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One UTF text under direct code opcodes[90], the code sendLogText2 also uses with an extra
     * byte.
     */
    public final void sendTextS(String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[90]);

            o1.getDataOutput().writeUTF(string);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One UTF text after beginPacketB sub-code opcodes[107].
     */
    public final void sendTextV(String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[107]);

            o1.getDataOutput().writeUTF(string);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One UTF text after beginPacketB sub-code opcodes[76].
     */
    public final void sendTextX(String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[76]);

            o1.getDataOutput().writeUTF(string);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One UTF text after beginPacketB sub-code opcodes[96].
     */
    public final void sendTextY(String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[96]);

            o1.getDataOutput().writeUTF(string);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * The world id byte goes before the text, after beginPacketB sub-code opcodes[104].
     */
    public final void sendTextZ(String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketB((byte)opcodes[104]);
            o2.getDataOutput().writeByte(Game.worldId);
            o2.getDataOutput().writeUTF(string);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * A hand-built message in the beginPacketB shape: outer code opcodes[1] with sub-code byte
     * opcodes[3], then the text and two bytes. As in sendLogText, write failures are swallowed and
     * the partly filled buffer is still sent.
     */
    public final void sendTextPair(String string, int n, int n2) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = new PacketBuffer((byte)opcodes[1]);
        try {
            o2.getDataOutput().writeByte(opcodes[3]);
            o2.getDataOutput().writeUTF(string);
            o2.getDataOutput().writeByte(n);
            o2.getDataOutput().writeByte(n2);
        } catch(Exception e) {}
        this.connection.send(o2);
    }

    /**
     * Three UTF strings in argument order under direct code opcodes[6]. A failure at any write
     * drops the message, since send follows all three.
     */
    public final void sendTripleText(String string, String string2, String string3) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        try {
            PacketBuffer o2 = new PacketBuffer((byte)opcodes[6]);
            o2.getDataOutput().writeUTF(string);
            o2.getDataOutput().writeUTF(string2);
            o2.getDataOutput().writeUTF(string3);
            this.connection.send(o2);
            o2.close();
        } catch(Exception e) {
            return;
        }
    }

    /**
     * One int under direct code opcodes[43].
     */
    public final void sendIntOp43(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[43]);
            o1.getDataOutput().writeInt(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One int under direct code opcodes[42].
     */
    public final void sendIntOp42(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[42]);
            o1.getDataOutput().writeInt(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One int after beginPacketB sub-code opcodes[32].
     */
    public final void sendIntGroupB32(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[32]);
            o1.getDataOutput().writeInt(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One int after beginPacketB sub-code opcodes[110].
     */
    public final void sendIntGroupB110(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[110]);
            o1.getDataOutput().writeInt(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Two bytes, n then n2, under direct code opcodes[27].
     */
    public final void sendBytePairOp27(int n, int n2) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[27]);
            o2.getDataOutput().writeByte(n);
            o2.getDataOutput().writeByte(n2);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Writes the name, the byte count of data as an int, the raw bytes, then flag. The length
     * prefix tells the reader how many raw bytes to take before the flag: a 3-byte array gives the
     * int 3 followed by exactly those 3 bytes.
     */
    public final void sendNamedData(String s, byte[] data, byte flag) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketC((byte)opcodes[94]);
            o2.getDataOutput().writeUTF(s);
            o2.getDataOutput().writeInt(data.length);
            o2.getDataOutput().write(data);
            // write(int) emits only the low 8 bits, so flag takes exactly one byte.
            o2.getDataOutput().write(flag);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One UTF text after beginPacketB sub-code opcodes[75].
     */
    public final void sendTextGroupB75(String string) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = beginPacketB((byte)opcodes[75]);
            o1.getDataOutput().writeUTF(string);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * Two UTF strings after beginPacketB sub-code opcodes[93].
     */
    public final void sendTextPairGroupB93(String s, String s2) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketB((byte)opcodes[93]);
            o2.getDataOutput().writeUTF(s);
            o2.getDataOutput().writeUTF(s2);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One int under direct code opcodes[41].
     */
    public final void sendIntOp41(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[41]);
            o1.getDataOutput().writeInt(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One int under direct code opcodes[119].
     */
    public final void sendIntOp119(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[119]);
            o1.getDataOutput().writeInt(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One int under direct code opcodes[72].
     */
    public final void sendIntOp72(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[72]);
            o1.getDataOutput().writeInt(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One byte after beginPacketC sub-code opcodes[75].
     */
    public final void sendByteGroupC75(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketC((byte)opcodes[75]);
            o2.getDataOutput().writeByte(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One byte after beginPacketC sub-code opcodes[77].
     */
    public final void sendByteGroupC77(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketC((byte)opcodes[77]);
            o2.getDataOutput().writeByte(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One byte under direct code opcodes[83].
     */
    public final void sendByteOp83(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[83]);
            o1.getDataOutput().writeByte(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * One int after beginPacketC sub-code opcodes[106].
     */
    public final void sendIntGroupC106(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketC((byte)opcodes[106]);
            o2.getDataOutput().writeInt(n);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * One int under direct code opcodes[67].
     */
    public final void sendIntOp67(int n) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o1 = null;
        try {
            o1 = new PacketBuffer((byte)opcodes[67]);
            o1.getDataOutput().writeInt(n);
            this.connection.send(o1);
        } catch(Exception e) {
            return;
        }
        finally {
            o1.close();
        }
    }

    /**
     * An int n, then a byte n2, under direct code opcodes[14].
     */
    public final void sendIntByteOp14(int n, int n2) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[14]);
            o2.getDataOutput().writeInt(n);
            o2.getDataOutput().writeByte(n2);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * Two ints after beginPacketB sub-code opcodes[36].
     */
    public final void sendIntPairGroupB36(int n, int n2) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketB((byte)opcodes[36]);
            o2.getDataOutput().writeInt(n);
            o2.getDataOutput().writeInt(n2);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * A byte n, then an int n2, after beginPacketB sub-code opcodes[82].
     */
    public final void sendByteIntGroupB82(int n, int n2) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer o2 = null;
        try {
            o2 = beginPacketB((byte)opcodes[82]);
            o2.getDataOutput().writeByte(n);
            o2.getDataOutput().writeInt(n2);
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    /**
     * The layout depends on mode. Mode 0 sends the first and second levels and then every non-null
     * unit. Mode opcodes[10] sends the second level and then every non-null unit. Modes
     * opcodes[51] and opcodes[135] send only the second level, and any other mode sends just the
     * mode byte. The scene stack is cleared before any of this.
     */
    public final void sendUnitsExchange(byte mode, Task first, Task second, Task[] gUnits) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        MainCanvas.sceneStack.clear();
        PacketBuffer o2 = null;
        try {
            o2 = new PacketBuffer((byte)opcodes[134]);
            o2.getDataOutput().writeByte(mode);
            // first is read only in mode 0, so other modes accept a null first. second is read in
            // every listed mode.
            if(mode == 0) {
                o2.getDataOutput().writeByte(first.level);
                o2.getDataOutput().writeByte(second.level);
                // the index wraps as a byte
                for(int i = 0; i < gUnits.length; i = (byte)(i + 1)) {
                    if(gUnits[i] == null) continue;
                    o2.getDataOutput().writeByte(gUnits[i].level);
                }
            } else if(mode == opcodes[10]) {
                o2.getDataOutput().writeByte(second.level);
                for(int i = 0; i < gUnits.length; i = (byte)(i + 1)) {
                    if(gUnits[i] == null) continue;
                    o2.getDataOutput().writeByte(gUnits[i].level);
                }
            } else if(mode == opcodes[51] || mode == opcodes[135]) {
                o2.getDataOutput().writeByte(second.level);
            }
            this.connection.send(o2);
        } catch(Exception e) {
            return;
        }
        finally {
            o2.close();
        }
    }

    // ===================== End All Packets in Sender =====================

    // Singleton
    public static ServerSender getInstance() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        // Created on the first call and returned unchanged afterwards. The constructor captures
        // Connection.getInstance() into the connection field at that moment.
        if(instance == null) {
            instance = new ServerSender();
        }
        return instance;
    }

    // ===================== Packet Builders =====================

    private static PacketBuffer beginPacketA(byte by) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        // Starts a message with outer group code opcodes[0] and writes by as the first payload
        // byte; callers append their fields after it.
        PacketBuffer bufferWritter = new PacketBuffer((byte)opcodes[0]);

        tagA.concat(String.valueOf(by));

        try {
            bufferWritter.getDataOutput().writeByte(by);
        } catch(IOException iOException) {
        }
        return bufferWritter;
    }

    /**
     * Group code opcodes[1]. sendLogText and sendTextPair build this same leading layout by hand
     * instead of calling here.
     */
    private static PacketBuffer beginPacketB(byte by) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer bufferWritter = new PacketBuffer((byte)opcodes[1]);

        tagB.concat(String.valueOf(by));

        try {
            bufferWritter.getDataOutput().writeByte(by);
        } catch(IOException iOException) {
        }
        return bufferWritter;
    }

    /**
     * Group code opcodes[2]. A message in this group is identified by the pair of outer code and
     * sub-code byte, since the same sub-codes recur in the other groups.
     */
    private static PacketBuffer beginPacketC(byte by) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        PacketBuffer bufferWritter = new PacketBuffer((byte)opcodes[2]);

        tagC.concat(String.valueOf(by));

        try {
            bufferWritter.getDataOutput().writeByte(by);
        } catch(IOException iOException) {
        }
        return bufferWritter;
    }

    // ===================== End Packet Builders =====================

    // ===================== Data Methods =====================

    // Decodes the data; the last two bytes hold a checksum of the result
    private static String decodeString(byte[] data) {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        // length counts only the payload bytes, so data must hold at least the two trailing
        // checksum bytes.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        // Each output byte combines the input byte with a position term (i * 13) & 0xFF and with
        // two key bytes, modulo 256. At i = 20 the position term is 260 & 0xFF = 4.
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((((data[i] & 0xFF)
                ^ ((i * 13) & 0xFF)
                ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
                - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // A base-31 rolling hash kept to 16 bits: decoded bytes 1 and 2 give 1, then 1 * 31 +
            // 2 = 33.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // Read big-endian, so trailing bytes 0x00 and 0x21 give 33 and would match the example
        // above. Any mismatch returns the empty string.
        int expected = ((data[length] & 0xFF) << 8)
            | (data[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            // The catch turns any exception from the String constructor into the empty string, the
            // same result as a checksum mismatch.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String buildClientInfo() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        // Joins the version, platform and build of the Connection singleton between the three info
        // text pieces. Any Throwable raised while doing so yields fallbackInfo instead.
        try {
            return infoPrefix + Connection.getInstance().version
                + infoMiddle + Connection.getInstance().platform
                + infoSuffix + Connection.getInstance().build;
        } catch(Throwable throwable) {
            return fallbackInfo;
        }
    }

    // Each value is packed into four chars of the data string
    private static void initOpcodes() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        String opcode = opcodeData;

        // The entry count is the text length divided by four, rounded down, so one to three
        // trailing chars are ignored: a 10-char text gives 2 entries.
        int count = opcode.length() / 4;
        opcodes = new int[count];
        for (int i = 0; i < count; i++) {
            // Char values 0, 1, 0, 2 give 0x00010002 = 65538. The shifts assume each char is below
            // 256, since a larger char would spill into the next higher byte through the OR.
            opcodes[i] = (opcode.charAt(i * 4) << 24)
                | (opcode.charAt(i * 4 + 1) << 16)
                | (opcode.charAt(i * 4 + 2) << 8)
                | opcode.charAt(i * 4 + 3);
        }
    }

    // ===================== End Data Methods =====================

    private static void initStrings() {
        if(ServerSender.guard != guard) {
            int guard2 = guard;
        }

        // Every text field comes from decodeString. opcodeData is among them, so this must finish
        // before initOpcodes reads it.
        tagA = decodeString(new byte[]{});
        tagB = decodeString(new byte[]{});
        tagC = decodeString(new byte[]{});
        propertyKey = decodeString(new byte[]{});
        defaultProperty = decodeString(new byte[]{});
        infoPrefix = decodeString(new byte[]{});
        infoMiddle = decodeString(new byte[]{});
        infoSuffix = decodeString(new byte[]{});
        fallbackInfo = decodeString(new byte[]{});
        errorPrefix = decodeString(new byte[]{});
        separatorA = decodeString(new byte[]{});
        keyName = decodeString(new byte[]{});
        logPrefix = decodeString(new byte[]{});
        emptyMessage = decodeString(new byte[]{});
        opcodeData = decodeString(new byte[]{});
    }

    static {
        // The order matters: initOpcodes parses opcodeData, which initStrings sets, and the send
        // methods index opcodes. Both run once, during class initialization, before getInstance
        // can return an instance.
        initStrings();
        initOpcodes();
    }

}
