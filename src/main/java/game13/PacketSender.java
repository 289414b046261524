/*
 * Builds and sends the client's outgoing game packets through a lazily created shared instance
 * that holds the Config. Each send method creates a PacketOut whose command byte comes from the
 * codes table, sometimes followed by a selector byte from newSubPacket, newExtendedPacket or
 * newAccountPacket. It then writes its fields in a fixed order, passes the packet to
 * config.sendPacket and usually releases it in a finally block, swallowing exceptions. The static
 * initializer runs initStrings before initIntTable, because the int table is unpacked from a
 * string that initStrings sets.
 */
package game13;

import java.io.IOException;

/**
 * Instance state is only config and the last pair written by trySendPair; every other field is
 * static.
 */
public final class PacketSender
{
    /**
     * Leading text of the string built by getClientInfo, set once by initStrings.
     */
    private static String infoPrefix;
    
    /**
     * Set once by initStrings and read by newSubPacket.
     */
    private static String subPacketTag;
    
    /**
     * Text placed between the first and third report arguments in the line that sendReport logs.
     */
    private static String reportLogSeparator;
    
    /**
     * Set once by initStrings and read by newAccountPacket.
     */
    private static String accountPacketTag;
    
    /**
     * Numeric constants used as command bytes, selector bytes, loop starts and thresholds; filled
     * by initIntTable during static initialization, before any send method can index it.
     */
    private static int[] codes;
    
    /**
     * Set once by initStrings and read by newExtendedPacket.
     */
    private static String extendedPacketTag;
    
    /**
     * First short of the last pair that trySendPair wrote, recorded just before that pair is sent.
     */
    private int lastFirst;
    
    /**
     * Packed source for codes, set by initStrings; initIntTable turns each group of four chars
     * into one int.
     */
    private static String codeTable;
    
    /**
     * Returned by getClientInfo in place of the built string when building it throws.
     */
    private static String infoFallback;
    
    /**
     * Key passed to RMS.readRecord when sendReport adds a stored record to its packet.
     */
    private static String recordKey;

    // Always equal to itself, so the checks against it never run.
    private static int guard;
    
    /**
     * Text placed between port and path in getClientInfo.
     */
    private static String infoPortSeparator;
    
    /**
     * Shared instance, created on the first getInstance call and returned on every later call.
     */
    private static PacketSender packetSender;
    
    /**
     * Text placed between host and port in getClientInfo.
     */
    private static String infoHostSeparator;
    
    /**
     * Configuration fetched once, when the instance is constructed; the instance send methods hand
     * their packets to its sendPacket.
     */
    private Config config = Config.instance();
    
    /**
     * Leading text of the line that sendReport logs.
     */
    private static String reportLogPrefix;
    
    /**
     * Second short of the last pair that trySendPair wrote.
     */
    private int lastSecond;
    
    /**
     * Extra log line written by sendNameRequest when the name is null or empty.
     */
    private static String emptyNameLog;
    
    /**
     * Leading text of the line that sendNameRequest logs.
     */
    private static String nameLogPrefix;
    
    /**
     * System property name that sendLogin reads to report the platform.
     */
    private static String platformPropertyKey;
    
    /**
     * Written by sendLogin in place of the platform property when that property is missing.
     */
    private static String defaultPlatform;
    
    /**
     * Sends sub selector codes[15] followed by one byte of n. Each code is narrowed by the (byte)
     * cast before use, so a table value of 300 would go out as 44.
     */
    public final void sendOptionByte(int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        // Declared outside the try so that finally can reach it. The first expression assigns it
        // before any field is written, so a failing field write still leaves a packet to release.
        PacketOut packet = null;
        // newSubPacket puts codes[1] as the command and the selector as the first payload byte, so
        // the byte of n follows the selector.
        try {
            (packet = this.newSubPacket((byte)codes[15])).getWriter().writeByte(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            // Runs whether the send succeeded or threw, so the packet is freed after config has
            // had its chance to send it.
            packet.release();
        }
    }
    
    /**
     * Concatenates host, port and path from Config.instance() between the info strings, in the
     * form prefix, host, separator, port, separator, path. Any Throwable raised while reading the
     * configuration or appending makes it return infoFallback instead.
     */
    private static String getClientInfo() {
        if(guard != guard) {
  			int x = guard;
  		}
        try {
            return new StringBuilder(infoPrefix).append(Config.instance().host)
            		.append(infoHostSeparator)
            		.append(Config.instance().port)
            		.append(infoPortSeparator)
            		.append(Config.instance().path)
            		.toString();
        }
        catch (Throwable t) {
            return infoFallback;
        }
    }
    
    /**
     * Extended-header request: command codes[2], selector codes[105], then n as an int.
     */
    public final void sendCommandInt(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newExtendedPacket((byte)codes[105])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Extended selector codes[32] followed by one byte of n. sendTargetInt uses the same index
     * under the sub header, and because the header byte differs, that is a different command.
     */
    public final void sendSlotByte(int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newExtendedPacket((byte)codes[32])).getWriter().writeByte(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Header-only request: the payload is just the selector codes[66] written by newSubPacket.
     */
    public final void requestRefresh() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newSubPacket((byte)codes[66]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Plain packet with command codes[43] and no selector byte; the payload is n as an int.
     */
    public final void sendSizeInt(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[43])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Same layout as sendSizeInt, but under command codes[42].
     */
    public final void sendIndexInt(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[42])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[64] with nothing after it.
     */
    public final void requestSync() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newSubPacket((byte)codes[64]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[92] carrying s through writeUTF. A failing write is swallowed, so the packet
     * never reaches sendPacket but is still released.
     */
    public final void sendText(final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[92])).getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[57] with one byte of n.
     */
    public final void sendModeByte(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[57])).getWriter().writeByte(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[132], then b, then n. n goes through writeByte rather than writeShort, so
     * both values take a byte slot. sendByteArg uses the same selector with a fixed first byte.
     */
    public final void sendByteShort(final byte b, final short n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[132])).getWriter().writeByte(b);
            packet.getWriter().writeByte(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sends slot n under command codes[20], then inspects the player's active item in that slot.
     * When that item exists and its info.kind equals codes[21], the world loader reloads and the
     * banner title is set to the empty string.
     */
    public final void sendItemUse(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[20])).getWriter().writeByte(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
        // This check runs after the finally block, so the reload depends only on local item state
        // and not on whether the packet went out. An n outside activeItems throws here, outside
        // any try.
        if (Actor.getInstance().activeItems[n] != null && Actor.getInstance().activeItems[n].info.kind == codes[21]) {
            World.getLoader().reload();
            Banner.showTitle("");
        }
    }
    
    /**
     * Extended selector codes[80] with one boolean.
     */
    public final void sendFlag(final boolean b) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newExtendedPacket((byte)codes[80])).getWriter().writeBoolean(b);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[120] followed by World.zoneId as a byte, read at the moment of the call.
     */
    public final void sendCurrentState() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[120])).getWriter().writeByte(World.zoneId);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[32] with n as an int.
     */
    public final void sendTargetInt(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[32])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[102] with no payload.
     */
    public final void requestTick() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newSubPacket((byte)codes[102]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[69] with n as an int.
     */
    public final void sendCountInt(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[69])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[99] with no payload.
     */
    public final void requestClose() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newSubPacket((byte)codes[99]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Extended selector codes[15], then n as a byte and n2 as a short. The sub-header codes[15]
     * used by sendOptionByte is a different command because the header byte differs.
     */
    public final void sendCoordinates(final int n, final int n2) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newExtendedPacket((byte)codes[15])).getWriter().writeByte(n);
            packet.getWriter().writeShort(n2);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[137], which it shares with sendShortOnly. The leading byte, codes[51] here and
     * codes[10] there, tells the two apart; n follows as a short.
     */
    public final void sendIndexShort(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[137])).getWriter().writeByte(codes[51]);
            packet.getWriter().writeShort(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[110] with n as an int.
     */
    public final void sendSelectInt(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[110])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[27] with n, then n2, one byte each.
     */
    public final void sendPairBytes(final int n, final int n2) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[27])).getWriter().writeByte(n);
            packet.getWriter().writeByte(n2);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Extended selector codes[79] with no payload.
     */
    public final void requestStop() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newExtendedPacket((byte)codes[79]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[6] with three UTF strings in parameter order. sendNamedShort uses the same
     * command with a different layout, so keep the two apart when changing either one.
     */
    public final void sendThreeStrings(final String s, final String s2, final String s3) {
        if(guard != guard) {
  			int x = guard;
  		}
        try {
            final PacketOut packet;
            (packet = new PacketOut((byte)codes[6])).getWriter().writeUTF(s);
            packet.getWriter().writeUTF(s2);
            packet.getWriter().writeUTF(s3);
            this.config.sendPacket(packet);
            packet.release();
        }
        catch (Exception ex) {
            return;
        }
    }
    
    /**
     * Plain command codes[46] with an empty payload.
     */
    public final void requestJoin() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = new PacketOut((byte)codes[46]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Plain command codes[59] with an empty payload.
     */
    public final void requestLeave() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = new PacketOut((byte)codes[59]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[6] again, but the string goes first and the short n after it, the reverse of
     * the parameter order.
     */
    public final void sendNamedShort(final short n, final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[6])).getWriter().writeUTF(s);
            packet.getWriter().writeShort(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Extended selector codes[94], then s, then the array length as an int ahead of the raw bytes,
     * which have no terminator, and finally b as one trailing byte. A null array throws at
     * array.length; the catch absorbs it and nothing is sent.
     */
    public final void sendBlob(final String s, final byte[] array, final byte b) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newExtendedPacket((byte)codes[94])).getWriter().writeUTF(s);
            packet.getWriter().writeInt(array.length);
            packet.getWriter().write(array);
            packet.getWriter().write(b);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[101] with no payload.
     */
    public final void requestRetry() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newSubPacket((byte)codes[101]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[75] with s as UTF. Extended selector codes[75] in sendKindByte is a
     * separate command.
     */
    public final void sendName(final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[75])).getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[93] with s, then s2, as UTF strings.
     */
    public final void sendTwoStrings(final String s, final String s2) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[93])).getWriter().writeUTF(s);
            packet.getWriter().writeUTF(s2);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[41] with n as an int.
     */
    public final void sendSizeIntB(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[41])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[84]: a count byte taken from syncVector.size(), then each element's unitId as
     * an int. Elements are cast to Actor, so a vector holding anything else throws
     * ClassCastException; the catch absorbs it and nothing is sent.
     */
    public final void sendObjectList(final SyncVector syncVector) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[84])).getWriter().writeByte(syncVector.size());
            // The loop starts at codes[4] and ends at size(). The count byte above is the full
            // size, so the count and the number of ints agree only when codes[4] is zero.
            int i = codes[4];
            while (i < syncVector.size()) {
                packet.getWriter().writeInt(((Actor)syncVector.elementAt(i)).unitId);
                ++i;
            }
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[132], as in sendByteShort, but the first byte is the fixed codes[50] and
     * b follows it.
     */
    public final void sendByteArg(final byte b) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[132])).getWriter().writeByte(codes[50]);
            packet.getWriter().writeByte(b);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[119] with n as an int.
     */
    public final void sendIntId(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[119])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[105] with no payload. Extended selector codes[105] in sendCommandInt is a
     * different command.
     */
    public final void requestInit() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newSubPacket((byte)codes[105]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[72] with n as an int.
     */
    public final void sendAmountInt(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[72])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[98] with n as an int.
     */
    public final void sendRankInt(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[98])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Extended selector codes[75] with one byte of n.
     */
    public final void sendKindByte(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newExtendedPacket((byte)codes[75])).getWriter().writeByte(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[107] with s as UTF.
     */
    public final void sendNameA(final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[107])).getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Hides the current dialog before building the packet, so the dialog is gone even if the send
     * fails. Command codes[38] carries b, then task's height, then the height of each non-null
     * array entry in index order. No count is written, so the list runs to the end of the payload.
     */
    public final void sendEquipChange(final Task task, final Task[] array, final boolean b) {
        if(guard != guard) {
  			int x = guard;
  		}
        GameScreen.dialog.hide();
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[38])).getWriter().writeBoolean(b);
            packet.getWriter().writeByte(task.height);
            int i = codes[4];
            while (i < array.length) {
                if (array[i] != null) {
                    packet.getWriter().writeByte(array[i].height);
                }
                ++i;
            }
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Extended selector codes[82] with no payload; sub selector codes[82] is used by sendByteInt.
     */
    public final void requestRefreshB() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newExtendedPacket((byte)codes[82]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Extended selector codes[77] with one byte.
     */
    public final void sendSlotIndex(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newExtendedPacket((byte)codes[77])).getWriter().writeByte(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[83] with one byte.
     */
    public final void sendCountByte(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[83])).getWriter().writeByte(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Extended selector codes[106] with n as an int.
     */
    public final void sendTimeInt(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newExtendedPacket((byte)codes[106])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[116] with no payload.
     */
    public final void requestPing() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newSubPacket((byte)codes[116]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Creates a packet with command codes[0] and writes b as its first payload byte, the same
     * shape that newSubPacket and newExtendedPacket produce for codes[1] and codes[2]. A write
     * failure is swallowed, and the returned packet then holds the command but no selector.
     * Callers release the packet after sending.
     */
    private static PacketOut newAccountPacket(final byte b) {
        if(guard != guard) {
  			int x = guard;
  		}
        final PacketOut packet = new PacketOut((byte)codes[0]);
        accountPacketTag.concat(String.valueOf(b));
        try {
            packet.getWriter().writeByte(b);
        }
        catch (IOException ex) {}
        return packet;
    }
    
    /**
     * Plain command codes[58] with an empty payload.
     */
    public final void requestSave() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = new PacketOut((byte)codes[58]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[71] with n as an int.
     */
    public final void sendLevelInt(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[71])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[109] with no payload.
     */
    public final void requestRevive() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newSubPacket((byte)codes[109]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[18] with one byte.
     */
    public final void sendByteSlotB(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[18])).getWriter().writeByte(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Extended selector codes[33] with no payload.
     */
    public final void requestStart() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newExtendedPacket((byte)codes[33]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[67] with n as an int.
     */
    public final void sendPositionInt(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[67])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sends the client description under account selector codes[3]. The field order is fixed:
     * client type byte, graphics scale byte, sound flag, screen width and height as ints,
     * help-seen and touch flags, platform string, a byte and an int of codes[4], platform code
     * byte, another int of codes[4], and the string "0". Only IOException is caught here, so a
     * runtime exception escapes to the caller.
     */
    public final void sendLogin() {
        if(guard != guard) {
  			int x = guard;
  		}
        try {
            final PacketOut packet;
            (packet = PacketSender.newAccountPacket((byte)codes[3])).getWriter().writeByte(GameMidlet.clientType);
            packet.getWriter().writeByte(ScaledGraphics.scale);
            packet.getWriter().writeBoolean(GameScreen.soundOn);
            packet.getWriter().writeInt(GameScreen.screenWidth);
            packet.getWriter().writeInt(GameScreen.screenHeight);
            packet.getWriter().writeBoolean(TextInput.helpSeen);
            packet.getWriter().writeBoolean(GameScreen.touchEnabled);
            // System.getProperty returns null when the key is absent; in that case defaultPlatform
            // is written instead, so writeUTF receives a value.
            final String property = System.getProperty(platformPropertyKey);
            packet.getWriter().writeUTF((property != null) ? property : defaultPlatform);
            packet.getWriter().writeByte(codes[4]);
            packet.getWriter().writeInt(codes[4]);
            packet.getWriter().writeByte(StringTable.platformCode);
            packet.getWriter().writeInt(codes[4]);
            packet.getWriter().writeUTF("0");
            this.config.sendPacket(packet);
            packet.release();
        }
        catch (IOException ex) {}
    }
    
    /**
     * Plain command codes[47] with an empty payload.
     */
    public final void requestStatus() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = new PacketOut((byte)codes[47]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[91] with s, then s2, as UTF strings.
     */
    public final void sendCredentials(final String s, final String s2) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[91])).getWriter().writeUTF(s);
            packet.getWriter().writeUTF(s2);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[118] with n as an int.
     */
    public final void sendIntA2(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[118])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[28] with n as a short.
     */
    public final void sendShortC(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[28])).getWriter().writeShort(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Extended selector codes[25] with no payload.
     */
    public final void requestFinish() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newExtendedPacket((byte)codes[25]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[12] with n written as a short. Extended selector codes[12] in
     * sendShortByte adds a byte after the short.
     */
    public final void sendByteCode(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[12])).getWriter().writeShort(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[35] with n as an int; sendIntC sends an int under the extended header
     * with the same index.
     */
    public final void sendPriceInt(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[35])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Plain command codes[48] with an empty payload.
     */
    public final void requestCancel() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = new PacketOut((byte)codes[48]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Refuses to send while Actor.hasAttackingEnemy() is true. Otherwise it writes n and n2 as
     * shorts under command codes[10], records them in lastFirst and lastSecond, sends, and returns
     * codes[10] != 0. When blocked or on any exception it returns codes[4] != 0.
     */
    private boolean trySendPair(final int n, final int n2) {
        if(guard != guard) {
  			int x = guard;
  		}
        if (Actor.hasAttackingEnemy()) {
            // Nothing is written in this case, and lastFirst and lastSecond keep their earlier
            // values.
            return codes[4] != 0;
        }
        try {
            final PacketOut packet;
            (packet = new PacketOut((byte)codes[10])).getWriter().writeShort(n);
            packet.getWriter().writeShort(n2);
            // The pair is recorded before sendPacket, so the fields hold it even if the send
            // itself then throws.
            this.lastFirst = n;
            this.lastSecond = n2;
            this.config.sendPacket(packet);
            packet.release();
            return codes[10] != 0;
        }
        catch (Exception ex) {
            return codes[4] != 0;
        }
    }
    
    /**
     * Sub selector codes[7]; account selector codes[7] in sendTextH is a different command.
     */
    public final void requestRepeat() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newSubPacket((byte)codes[7]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[44] with one byte.
     */
    public final void sendAckByte(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[44])).getWriter().writeByte(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    // Decodes an encoded string constant; the last two bytes hold a checksum, and "" is returned when it does not match.
    private static String decodeString(final byte[] array) {
        if(guard != guard) {
  			int x = guard;
  		}
        // The last two bytes are the checksum trailer, so only the first length bytes are payload;
        // the input must hold at least those two bytes.
        final int length = array.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = new byte[] {};
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with the low eight bits of i * 13, and with a key byte at index
            // (i * 7 + 3) & 0xF; for i = 2 the first mask is 26. The next steps subtract the key
            // byte at i & 0xF.
            decoded[i] = (byte)((array[i] & 0xFF ^ (i * 13 & 0xFF)) ^ key[i * 7 + 3 & 0xF] & 0xFF);
            decoded[i] = (byte)(decoded[i] & 0xFF);
            // The subtraction can go below zero, and the byte cast wraps the result, so 3 minus 5
            // is stored as 0xFE.
            decoded[i] = (byte)((decoded[i] & 0xFF) - (key[i & 0xF] & 0xFF));
            decoded[i] = (byte)(decoded[i] & 0xFF);
        }
        int j = 0;
        int n = 0;
        while (j < length) {
            // Rolling hash over the decoded bytes: multiply by 31, add the byte, keep the low
            // sixteen bits. For decoded bytes 1 and 2 the hash runs 1, then 31 + 2 = 33, so the
            // trailer must be 0x00 0x21.
            n = ((n * 31 + (decoded[j] & 0xFF)) & 0xFFFF);
            ++j;
        }
        // The trailer is read big-endian, with the high byte first and the low byte second.
        if (n != (((array[length] & 0xFF) << 8) | (array[length + 1] & 0xFF))) {
            return "";
        }
        try {
            // The bytes are read as UTF-8; an exception during this conversion also yields the
            // empty string.
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    /**
     * Command codes[87] with s as UTF.
     */
    public final void sendChat(final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[87])).getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[49]: n as an int, a count byte, then the height of each non-null entry. The
     * first pass counts non-null entries so that the count matches what the second pass writes;
     * for [a, null, b] the count is 2, followed by a.height and b.height.
     */
    public final void sendItemList(final int n, final Task[] array) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[49])).getWriter().writeInt(n);
            int count = codes[4];
            int i = codes[4];
            while (i < array.length) {
                if (array[i] != null) {
                    ++count;
                }
                ++i;
            }
            packet.getWriter().writeByte(count);
            int j = codes[4];
            while (j < array.length) {
                if (array[j] != null) {
                    packet.getWriter().writeByte(array[j].height);
                }
                ++j;
            }
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[14] with n as an int and n2 as a byte.
     */
    public final void sendIdByte(final int n, final int n2) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[14])).getWriter().writeInt(n);
            packet.getWriter().writeByte(n2);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Does nothing when n is zero. Otherwise what it sends depends on which of the two lists are
     * non-empty. The first list supplies Creature phases as bytes, and the second supplies Actor
     * unitIds as ints.
     */
    public final void sendBatch(final SyncVector syncVector, final SyncVector syncVector2, final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        int i = 0;
        try {
            if (n != 0) {
                // At most one list is populated. Only the first list gives codes[54] with its
                // phases; only the second gives codes[55] with its unitIds; with both empty no
                // packet is built. The method returns here in every one of these cases.
                if (syncVector.size() <= 0 || syncVector2.size() <= 0) {
                    if (syncVector.size() > 0) {
                        packet = new PacketOut((byte)codes[54]);
                        i = codes[4];
                        while (i < syncVector.size()) {
                            packet.getWriter().writeByte(((Creature)syncVector.elementAt(i)).phase);
                            ++i;
                        }
                    }
                    else if (syncVector2.size() > 0) {
                        packet = new PacketOut((byte)codes[55]);
                        i = codes[4];
                        while (i < syncVector2.size()) {
                            packet.getWriter().writeInt(((Actor)syncVector2.elementAt(i)).unitId);
                            ++i;
                        }
                    }
                    if (packet != null) {
                        this.config.sendPacket(packet);
                    }
                    return;
                }
                // Both lists are populated, and n chooses the command: codes[50] when n equals
                // codes[10], codes[52] when it equals codes[51]. Any other n leaves packet null,
                // so the first write below throws and the catch drops the request.
                if (n == codes[10]) {
                    packet = new PacketOut((byte)codes[50]);
                }
                else if (n == codes[51]) {
                    packet = new PacketOut((byte)codes[52]);
                }
                // Only the first list gets a count byte. The second list's ints follow without
                // one, so their number is whatever remains of the payload.
                packet.getWriter().writeByte(syncVector.size());
                int j = codes[4];
                while (j < syncVector.size()) {
                    packet.getWriter().writeByte(((Creature)syncVector.elementAt(j)).phase);
                    ++j;
                }
                for (int k = codes[4]; k < syncVector2.size(); ++k) {
                    final Actor actor = (Actor)syncVector2.elementAt(k);
                    if (actor != null) {
                        packet.getWriter().writeInt(actor.unitId);
                    }
                    else {
                        // A null entry in the second list is still written, as the fixed value
                        // codes[53], so positions stay aligned with the list.
                        packet.getWriter().writeInt(codes[53]);
                    }
                }
                if (packet != null) {
                    this.config.sendPacket(packet);
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Command codes[22] with n as a byte and n2 as an int, where n2 is raised to codes[10] when it
     * does not exceed that floor. For a floor of 1, an n2 of -5 is sent as 1.
     */
    public final void sendCapped(final int n, final int n2) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[22])).getWriter().writeByte(n);
            if (n2 > codes[10]) {
                packet.getWriter().writeInt(n2);
            }
            else {
                packet.getWriter().writeInt(codes[10]);
            }
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            if (packet != null) {
                packet.release();
            }
        }
    }
    
    /**
     * Same construction as newAccountPacket, but under command codes[1]. All sub-header requests
     * here go through it except sendNameRequest and sendStringBytes, which build the codes[1]
     * header inline.
     */
    private static PacketOut newSubPacket(final byte b) {
    	if(guard != guard) {
  			int x = guard;
  		}
        final PacketOut packet = new PacketOut((byte)codes[1]);
        subPacketTag.concat(String.valueOf(b));
        try {
            packet.getWriter().writeByte(b);
        }
        catch (IOException ex) {}
        return packet;
    }
    
    /**
     * Extended selector codes[73] with n written as an int; sub selector codes[73] is
     * requestNotice.
     */
    public final void sendAmountByte(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newExtendedPacket((byte)codes[73])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[137] with the fixed leading byte codes[10], then n as a short; see
     * sendIndexShort for the other leading byte.
     */
    public final void sendShortOnly(final short n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[137])).getWriter().writeByte(codes[10]);
            packet.getWriter().writeShort(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[104]: World.zoneId as a byte, then s.
     */
    public final void sendNameWithFlag(final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[104])).getWriter().writeByte(World.zoneId);
            packet.getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[60] with n and n2 as bytes.
     */
    public final void sendTripleByte(final int n, final int n2, final int n3) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[60])).getWriter().writeByte(n);
            packet.getWriter().writeByte(n2);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Extended selector codes[96] with one byte.
     */
    public final void sendTargetByte(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newExtendedPacket((byte)codes[96])).getWriter().writeByte(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[96] with s as UTF.
     */
    public final void sendTextTarget(final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[96])).getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[89] with s as UTF.
     */
    public final void sendByteOnly(final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[89])).getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * First sends a full login through the shared instance and logs the report with the client
     * info. Then it sends account selector codes[5], so the login is sent before the report packet
     * is even built.
     */
    public final void sendReport(final String s, final String s2, final String s3) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketSender.getInstance().sendLogin();
        // The log line holds s and s3 with the client info appended; s2 goes into the packet but
        // not into the log.
        SessionManager.logLine(new StringBuilder(reportLogPrefix).append(s).append(reportLogSeparator).append(s3).append("\" ").append(getClientInfo()).toString());
        try {
            final PacketOut packet;
            (packet = PacketSender.newAccountPacket((byte)codes[5])).getWriter().writeUTF(s);
            packet.getWriter().writeUTF(s2);
            packet.getWriter().writeUTF(s3);
            // Two empty strings fill fixed slots between s3 and the stored record, keeping the
            // later fields at their positions.
            packet.getWriter().writeUTF("");
            packet.getWriter().writeUTF("");
            packet.getWriter().writeUTF(RMS.readRecord(recordKey));
            packet.getWriter().writeByte(GameMidlet.buildType);
            this.config.sendPacket(packet);
            packet.release();
        }
        catch (IOException ex) {}
    }
    
    /**
     * Command codes[131] with b, then s.
     */
    public final void sendByteText(final byte b, final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[131])).getWriter().writeByte(b);
            packet.getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[73] with no payload.
     */
    public final void requestNotice() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newSubPacket((byte)codes[73]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[129] with n as a short.
     */
    public final void sendShortB(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[129])).getWriter().writeShort(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[108] with s, then n as a byte.
     */
    public final void sendTextByte(final String s, final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[108])).getWriter().writeUTF(s);
            packet.getWriter().writeByte(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[78] with the player's facing as a byte, read from Actor.getInstance() at the
     * moment of the call.
     */
    public final void sendPlayerState() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[78])).getWriter().writeByte(Actor.getInstance().facing);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Extended selector codes[76] with one byte; sub selector codes[76] carries a string in
     * sendNameE.
     */
    public final void sendCodeByte(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newExtendedPacket((byte)codes[76])).getWriter().writeByte(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[88] with s, then the fixed byte codes[4].
     */
    public final void sendTextZero(final String s, final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[88])).getWriter().writeUTF(s);
            packet.getWriter().writeByte(codes[4]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[113] with no payload.
     */
    public final void requestCheck() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newSubPacket((byte)codes[113]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Hides the dialog, then writes under command codes[127] task's height and the height of each
     * non-null entry whose info.type is codes[128]. The packet is sent only when at least
     * codes[39] entries matched; otherwise the player sees StringTable.notEnoughItems. The finally
     * releases the packet either way.
     */
    public final void sendSelectedItems(final Task task, final Task[] array) {
        if(guard != guard) {
  			int x = guard;
  		}
        GameScreen.dialog.hide();
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[127])).getWriter().writeByte(task.height);
            int count = codes[4];
            int i = codes[4];
            while (i < array.length) {
                if (array[i] != null && array[i].info.type == codes[128]) {
                    packet.getWriter().writeByte(array[i].height);
                    ++count;
                }
                ++i;
            }
            // For a threshold of 3 and two matching entries, count is 2, so the notice is shown
            // and the bytes already written are never sent.
            if (count >= codes[39]) {
                this.config.sendPacket(packet);
            }
            else {
                GameScreen.showNotice(StringTable.notEnoughItems);
            }
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[115] with n as an int.
     */
    public final void sendIntSlot(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[115])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Extended selector codes[95] with s as UTF.
     */
    public final void sendNameD(final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newExtendedPacket((byte)codes[95])).getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[36] with n, then n2, as ints; extended selector codes[36] in sendIntA
     * carries a single int.
     */
    public final void sendIntPair(final int n, final int n2) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[36])).getWriter().writeInt(n);
            packet.getWriter().writeInt(n2);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[100] with no payload.
     */
    public final void requestUpdate() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newSubPacket((byte)codes[100]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Extended selector codes[35] with n as an int.
     */
    public final void sendIntC(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newExtendedPacket((byte)codes[35])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[62] with s as UTF.
     */
    public final void sendTextE(final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[62])).getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Hides the dialog, then sends under command codes[136] the heights of all non-null entries,
     * with no count and no leading field.
     */
    public final void sendItemsA(final Task[] array) {
        if(guard != guard) {
  			int x = guard;
  		}
        GameScreen.dialog.hide();
        PacketOut packet = null;
        try {
            packet = new PacketOut((byte)codes[136]);
            int i = codes[4];
            while (i < array.length) {
                if (array[i] != null) {
                    packet.getWriter().writeByte(array[i].height);
                }
                ++i;
            }
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[19] with one byte.
     */
    public final void sendByteB(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[19])).getWriter().writeByte(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[97]. The int n is written before s, the reverse of the parameter order.
     */
    public final void sendStringInt(final String s, final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[97])).getWriter().writeInt(n);
            packet.getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[70] with n as an int.
     */
    public final void sendIntD(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[70])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[76] with s as UTF.
     */
    public final void sendNameE(final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[76])).getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Same layout as sendItemsA, under command codes[37]: the dialog is hidden first, then the
     * heights of the non-null entries are written.
     */
    public final void sendItemsB(final Task[] array) {
        if(guard != guard) {
  			int x = guard;
  		}
        GameScreen.dialog.hide();
        PacketOut packet = null;
        try {
            packet = new PacketOut((byte)codes[37]);
            int i = codes[4];
            while (i < array.length) {
                if (array[i] != null) {
                    packet.getWriter().writeByte(array[i].height);
                }
                ++i;
            }
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[74] with s as UTF.
     */
    public final void sendTextI(final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[74])).getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[133] with seven UTF strings in parameter order; a failing write drops the
     * whole packet.
     */
    public final void sendSevenStrings(final String s, final String s2, final String s3, final String s4, final String s5, final String s6, final String s7) {
        if(guard != guard) {
  			int x = guard;
  		}
        try {
            final PacketOut packet;
            (packet = new PacketOut((byte)codes[133])).getWriter().writeUTF(s);
            packet.getWriter().writeUTF(s2);
            packet.getWriter().writeUTF(s3);
            packet.getWriter().writeUTF(s4);
            packet.getWriter().writeUTF(s5);
            packet.getWriter().writeUTF(s6);
            packet.getWriter().writeUTF(s7);
            this.config.sendPacket(packet);
            packet.release();
        }
        catch (Exception ex) {
            return;
        }
    }
    
    /**
     * Sub selector codes[63] with no payload.
     */
    public final void requestRefreshAll() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newSubPacket((byte)codes[63]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[21] with s as UTF.
     */
    public final void sendTextG(final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[21])).getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[9] with n and n2 as bytes. The packet is created before the try, so an
     * exception from construction reaches the caller.
     */
    public final void sendPairLocal(final int n, final int n2) {
        if(guard != guard) {
  			int x = guard;
  		}
        final PacketOut packet = new PacketOut((byte)codes[9]);
        try {
            packet.getWriter().writeByte(n);
            packet.getWriter().writeByte(n2);
            this.config.sendPacket(packet);
            packet.release();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Command codes[121] with items from two groups. The first loop writes one entry whose type is
     * codes[122] or codes[20]; the second writes, in index order, every entry whose type is
     * codes[123] or codes[124].
     */
    public final void sendItemsC(final Task[] array) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = new PacketOut((byte)codes[121]);
            int i = codes[4];
            // Only the first matching item of this group is sent.
            while (i < array.length) {
                if (array[i] != null && (array[i].info.type == codes[122] || array[i].info.type == codes[20])) {
                    packet.getWriter().writeByte(array[i].height);
                    break;
                }
                ++i;
            }
            // This scan starts again from the beginning of the array, wherever the first loop
            // stopped.
            for (int j = codes[4]; j < array.length; ++j) {
                if (array[j] != null && (array[j].info.type == codes[123] || array[j].info.type == codes[124])) {
                    packet.getWriter().writeByte(array[j].height);
                }
            }
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    // Unpacks the numeric constant table, four chars per int.
    private static void initIntTable() {
        if(guard != guard) {
  			int x = guard;
  		}
        int i = 0;
        final String table;
        // The number of ints is the table length divided by four, so up to three trailing chars
        // are ignored; a 10-char table yields two ints.
        codes = new int[(table = codeTable).length() / 4];
        while (i < codes.length) {
        	// Chars are combined from high to low: chars 0x00, 0x00, 0x01, 0x02 give 0x0102, which
        	// is 258. The OR does not mask each char to eight bits, so each char must be at most
        	// 0xFF or it overlaps the next field.
        	codes[i] = (table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3));
            ++i;
        }
    }
    
    /**
     * Command codes[56] with n as a short.
     */
    public final void sendItemsAck(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        for (int i = codes[4]; i < World.pending.size(); ++i) {
            World.pending.elementAt(i);
        }
        try {
            (packet = new PacketOut((byte)codes[56])).getWriter().writeShort(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[106] with World.zoneId as a byte; sendCurrentState sends the same value
     * under selector codes[120].
     */
    public final void sendZoneByte() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[106])).getWriter().writeByte(World.zoneId);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Hides the dialog and sends command codes[134], whose layout depends on the mode byte b,
     * written first. Mode 0 adds task's height, task2's height, then every non-null array entry.
     * Mode codes[10] adds task2 and the entries. Modes codes[51] and codes[135] add only task2's
     * height. Any other mode sends the mode byte alone. task is read only in mode 0.
     */
    public final void sendMoveItems(final byte b, final Task task, final Task task2, final Task[] array) {
        if(guard != guard) {
  			int x = guard;
  		}
        GameScreen.dialog.hide();
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[134])).getWriter().writeByte(b);
            if (b == 0) {
                packet.getWriter().writeByte(task.height);
                packet.getWriter().writeByte(task2.height);
                int next = codes[4];
                while (true) {
                    final int index = next;
                    if (index >= array.length) {
                        break;
                    }
                    if (array[index] != null) {
                        packet.getWriter().writeByte(array[index].height);
                    }
                    next = (byte)(index + codes[10]);
                }
            }
            else if (b == codes[10]) {
                packet.getWriter().writeByte(task2.height);
                int next = codes[4];
                while (true) {
                    final int index = next;
                    if (index >= array.length) {
                        break;
                    }
                    if (array[index] != null) {
                        packet.getWriter().writeByte(array[index].height);
                    }
                    next = (byte)(index + codes[10]);
                }
            }
            else if (b == codes[51] || b == codes[135]) {
                packet.getWriter().writeByte(task2.height);
            }
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Plain command codes[81] with an empty payload.
     */
    public final void requestMap() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = new PacketOut((byte)codes[81]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[112] with no payload.
     */
    public final void requestLoad() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newSubPacket((byte)codes[112]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[45] with n as an int.
     */
    public final void sendLengthInt(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[45])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[29] with b, then n, n2 and n3, one byte each.
     */
    public final void sendThreeBytes(final byte b, final int n, final int n2, final int n3) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[29])).getWriter().writeByte(b);
            packet.getWriter().writeByte(n);
            packet.getWriter().writeByte(n2);
            packet.getWriter().writeByte(n3);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[16] with one byte.
     */
    public final void sendByteZeroB(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[16])).getWriter().writeByte(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[30] with n as a short.
     */
    public final void sendShortE(final short n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[30])).getWriter().writeShort(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Extended selector codes[104] with n as an int; sub selector codes[104] is sendNameWithFlag.
     */
    public final void sendIntW(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newExtendedPacket((byte)codes[104])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[82] with n as a byte and n2 as an int.
     */
    public final void sendByteInt(final int n, final int n2) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[82])).getWriter().writeByte(n);
            packet.getWriter().writeInt(n2);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[79] with three bytes; extended selector codes[79] is requestStop.
     */
    public final void sendThreeByteFields(final int n, final int n2, final int n3) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[79])).getWriter().writeByte(n);
            packet.getWriter().writeByte(n2);
            packet.getWriter().writeByte(n3);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Extended selector codes[36] with n as an int.
     */
    public final void sendIntA(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newExtendedPacket((byte)codes[36])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Hides the dialog, then sends command codes[23] with n and n2 as bytes. n3 is appended as a
     * short only when it exceeds codes[10], so the payload after the command is either two or four
     * bytes long.
     */
    public final void sendOptionalShort(final int n, final int n2, final int n3) {
        if(guard != guard) {
  			int x = guard;
  		}
        GameScreen.dialog.hide();
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[23])).getWriter().writeByte(n);
            packet.getWriter().writeByte(n2);
            if (n3 > codes[10]) {
                packet.getWriter().writeShort(n3);
            }
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Same layout as sendItemsA, under command codes[39]: the dialog is hidden, then the heights
     * of the non-null entries are written.
     */
    public final void sendItemsD(final Task[] array) {
        if(guard != guard) {
  			int x = guard;
  		}
        GameScreen.dialog.hide();
        PacketOut packet = null;
        try {
            packet = new PacketOut((byte)codes[39]);
            int i = codes[4];
            while (i < array.length) {
                if (array[i] != null) {
                    packet.getWriter().writeByte(array[i].height);
                }
                ++i;
            }
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Extended selector codes[103] with n as an int.
     */
    public final void sendIntV(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newExtendedPacket((byte)codes[103])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Joins s and s2 with one space into a single UTF string, so "ab" and "cd" go out as "ab cd",
     * then appends b. String concatenation turns a null argument into the text null. sendMessage
     * uses the same command codes[90] without the byte.
     */
    public final void sendPairWithByte(final String s, final String s2, final byte b) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        final String combined = s + " " + s2;
        try {
            (packet = new PacketOut((byte)codes[90])).getWriter().writeUTF(combined);
            packet.getWriter().writeByte(b);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[17] with one byte.
     */
    public final void sendByteS(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[17])).getWriter().writeByte(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Returns trySendPair's result unchanged: codes[10] != 0 after a send, codes[4] != 0 when
     * blocked or when an exception occurred.
     */
    public final boolean sendIfAllowed(final int n, final int n2) {
        if(guard != guard) {
  			int x = guard;
  		}
        return this.trySendPair(n, n2);
    }
    
    public final void sendShortByte(final int n, final int n2) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newExtendedPacket((byte)codes[12])).getWriter().writeShort(n);
            packet.getWriter().writeByte(n2);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Creates the shared instance on the first call, which also captures Config.instance() through
     * the field initializer; later calls return that same object.
     */
    public static PacketSender getInstance() {
        if(guard != guard) {
  			int x = guard;
  		}
        if (PacketSender.packetSender == null) {
            PacketSender.packetSender = new PacketSender();
        }
        return PacketSender.packetSender;
    }
    
    /**
     * Command codes[31] with n as a short, s, and b; sendShortText uses the same command without
     * the trailing byte.
     */
    public final void sendShortTextByte(final short n, final String s, final byte b) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[31])).getWriter().writeShort(n);
            packet.getWriter().writeUTF(s);
            packet.getWriter().writeByte(b);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[111] with n as an int.
     */
    public final void sendIntA2b(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newSubPacket((byte)codes[111])).getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[65] with no payload.
     */
    public final void requestRefreshC() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newSubPacket((byte)codes[65]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Same construction as newSubPacket, but under command codes[2]. An IOException on the
     * selector write leaves only the command byte in the returned packet.
     */
    private static PacketOut newExtendedPacket(final byte b) {
        if(guard != guard) {
  			int x = guard;
  		}
        final PacketOut packet = new PacketOut((byte)codes[2]);
        extendedPacketTag.concat(String.valueOf(b));
        try {
            packet.getWriter().writeByte(b);
        }
        catch (IOException ex) {}
        return packet;
    }
    
    /**
     * Account selector codes[7] with s as UTF. Only IOException is caught, so runtime exceptions
     * reach the caller.
     */
    public final void sendTextH(final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        try {
            final PacketOut packet;
            (packet = PacketSender.newAccountPacket((byte)codes[7])).getWriter().writeUTF(s);
            this.config.sendPacket(packet);
            packet.release();
        }
        catch (IOException ex) {}
    }
    
    /**
     * Extended selector codes[86] with s as UTF.
     */
    public final void sendTextI2(final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = this.newExtendedPacket((byte)codes[86])).getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Builds the codes[1] header by hand, with codes[3] as the selector, then writes s and n and
     * n2 as bytes. sendPacket sits outside the try, so the packet is sent even after a failed
     * write, carrying whatever was written before the failure.
     */
    public final void sendStringBytes(final String s, final int n, final int n2) {
        if(guard != guard) {
  			int x = guard;
  		}
        final PacketOut packet = new PacketOut((byte)codes[1]);
        try {
            packet.getWriter().writeByte(codes[3]);
            packet.getWriter().writeUTF(s);
            packet.getWriter().writeByte(n);
            packet.getWriter().writeByte(n2);
        }
        catch (Exception ex) {}
        this.config.sendPacket(packet);
    }
    
    /**
     * Fills the string fields from encoded byte arrays through decodeString. It must run before
     * initIntTable, which reads codeTable.
     */
    private static void initStrings() {
        if(guard != guard) {
  			int x = guard;
  		}
        accountPacketTag = decodeString(new byte[] {});
        subPacketTag = decodeString(new byte[] {});
        extendedPacketTag = decodeString(new byte[] {});
        platformPropertyKey = decodeString(new byte[] {});
        defaultPlatform = decodeString(new byte[] {});
        infoPrefix = decodeString(new byte[] {});
        infoHostSeparator = decodeString(new byte[] {});
        infoPortSeparator = decodeString(new byte[] {});
        infoFallback = decodeString(new byte[] {});
        reportLogPrefix = decodeString(new byte[] {});
        reportLogSeparator = decodeString(new byte[] {});
        recordKey = decodeString(new byte[] {});
        nameLogPrefix = decodeString(new byte[] {});
        emptyNameLog = decodeString(new byte[] {});
        codeTable = decodeString(new byte[] {});
    }
    
    /**
     * Hides the dialog, then sends command codes[125] with task's height and the heights of
     * entries whose type is codes[123], codes[124] or codes[126]. The first two are the types that
     * sendItemsC writes in its second group.
     */
    public final void sendItemsEquip(final Task task, final Task[] array) {
        if(guard != guard) {
  			int x = guard;
  		}
        GameScreen.dialog.hide();
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[125])).getWriter().writeByte(task.height);
            int i = codes[4];
            while (i < array.length) {
                if (array[i] != null && (array[i].info.type == codes[123] || array[i].info.type == codes[124] || array[i].info.type == codes[126])) {
                    packet.getWriter().writeByte(array[i].height);
                }
                ++i;
            }
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Hides the dialog, then sends command codes[40] with task's height. A null task throws after
     * the packet exists; the catch absorbs it, finally releases the packet, and the dialog stays
     * hidden.
     */
    public final void sendEquipItem(final Task task) {
        if(guard != guard) {
  			int x = guard;
  		}
        GameScreen.dialog.hide();
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[40])).getWriter().writeByte(task.height);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Extended selector codes[85] with no payload.
     */
    public final void requestSaveB() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newExtendedPacket((byte)codes[85]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[13] with n and n2 as bytes.
     */
    public final void sendBytePair(final int n, final int n2) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[13])).getWriter().writeByte(n);
            packet.getWriter().writeByte(n2);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Plain command codes[26] with an empty payload.
     */
    public final void requestLogout() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = new PacketOut((byte)codes[26]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[24] with n as a short.
     */
    public final void sendShortZ(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[24])).getWriter().writeShort(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[61] with s as UTF.
     */
    public final void sendTextK(final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[61])).getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[117] with task's height as a byte and n as an int.
     */
    public final void sendTaskInt(final Task task, final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[117])).getWriter().writeByte(task.height);
            packet.getWriter().writeInt(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[90] with s alone; sendPairWithByte is the two-part form on the same command.
     */
    public final void sendMessage(final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[90])).getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sub selector codes[114] with no payload.
     */
    public final void requestList() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newSubPacket((byte)codes[114]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Sends command codes[8] with no payload and no try block, so an exception from construction
     * or sending reaches the caller.
     */
    public final void sendEmptyPacket() {
        if(guard != guard) {
  			int x = guard;
  		}
        final PacketOut packet = new PacketOut((byte)codes[8]);
        this.config.sendPacket(packet);
        packet.release();
    }
    
    /**
     * Command codes[130] with n passed to writeByte, not writeShort.
     */
    public final void sendShortAsByte(final short n) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[130])).getWriter().writeByte(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[68] with s as UTF.
     */
    public final void sendTextValue(final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[68])).getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Logs the requested name with the client info, and also logs emptyNameLog when the name is
     * null or empty. It then sends the codes[1] header, built inline, with selector codes[11] and
     * the name. The send sits outside the try, so the packet is sent even after a failed write,
     * carrying whatever was written.
     */
    public final void sendNameRequest(final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        // The name is appended before the null check, so a null name appears in the log as the
        // text null.
        SessionManager.logLine(new StringBuilder(nameLogPrefix).append(s).append("\" ").append(getClientInfo()).toString());
        if (s == null || s.length() == 0) {
            SessionManager.logLine(emptyNameLog);
        }
        final PacketOut packet = new PacketOut((byte)codes[1]);
        try {
            packet.getWriter().writeByte(codes[11]);
            packet.getWriter().writeUTF(s);
        }
        catch (Exception ex) {}
        this.config.sendPacket(packet);
    }
    
    /**
     * Extended selector codes[34] with no payload.
     */
    public final void requestOpen() {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            packet = this.newExtendedPacket((byte)codes[34]);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    /**
     * Command codes[138] with the fixed byte codes[4], then n as a byte.
     */
    public final void sendZeroPrefixed(final int n) {
        if(guard != guard) {
  			int x = guard;
  		}
        try {
            final PacketOut packet;
            (packet = new PacketOut((byte)codes[138])).getWriter().writeByte(codes[4]);
            packet.getWriter().writeByte(n);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {
            return;
        }
    }
    
    /**
     * Command codes[31] with n as a short, then s.
     */
    public final void sendShortText(final short n, final String s) {
        if(guard != guard) {
  			int x = guard;
  		}
        PacketOut packet = null;
        try {
            (packet = new PacketOut((byte)codes[31])).getWriter().writeShort(n);
            packet.getWriter().writeUTF(s);
            this.config.sendPacket(packet);
        }
        catch (Exception ex) {}
        finally {
            packet.release();
        }
    }
    
    static {
        // initStrings must come first because initIntTable reads codeTable. The send methods all
        // read codes, so both tables are filled here, before any send.
        initStrings();
        initIntTable();
    }
}
