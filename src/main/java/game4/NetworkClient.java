/*
 * Builds and queues the client's outgoing messages to the game server through one shared
 * ServerLink. Each send method makes a PacketBuffer tagged with a message code, writes its
 * arguments in a fixed order through getDataOutput, passes the buffer to the connection's enqueue
 * and then closes it. Many messages go through one of three private factories that give the packet
 * a fixed outer code and write the caller's code as the first payload byte. Codes, field values
 * and thresholds come from numberTable, written below as "entry N" for numberTable[N], and the
 * static initializer must fill the string fields before that table is built. Most failures while
 * building are caught and dropped, so a send method usually gives its caller no sign of whether
 * anything was queued.
 */
package game4;

import java.io.IOException;

/**
 * One instance is shared through getInstance and holds the connection plus the last sent position.
 * Every other field is static and is filled once by the static initializer before any method can
 * run.
 */
public final class NetworkClient {
	
	private static String packetTagA;
	private static String packetTagB;
	private static String packetTagC;
	/**
	 * Coordinates passed to sendPosition. They are recorded only when it goes on to build a
	 * packet, so a call that returns early because of a nearby threat leaves them unchanged.
	 */
	private int lastX;
	private int lastY;
	private static NetworkClient instance;
	/**
	 * The link that every queued packet is handed to. It is fetched once in the constructor and
	 * never reassigned here.
	 */
	private ServerLink connection;
	/**
	 * Name of the system property whose value goes into the login packet; propertyFallback is
	 * written in its place when the property is absent.
	 */
	private static String systemPropertyKey;
	private static String propertyFallback;
	/**
	 * Fixed text that buildClientInfo places around the three ServerLink flags; infoFallback
	 * replaces the whole line when building it throws.
	 */
	private static String infoHeader;
	private static String infoSeparatorA;
	private static String infoSeparatorB;
	private static String infoFallback;
	/**
	 * Prefix and separator of the log line that sendErrorReport writes before it builds its
	 * packet.
	 */
	private static String errorPrefix;
	private static String errorSeparator;
	/**
	 * Record-store key whose stored string is appended to the error report packet.
	 */
	private static String rmsKey;
	/**
	 * Prefix of the log line written by sendLogMessage; emptyMessage is logged as an extra line
	 * when the message is null or empty.
	 */
	private static String logPrefix;
	private static String emptyMessage;
	/**
	 * Packed source of numberTable, four chars per entry, read once by initNumberTable.
	 */
	private static String numberSource;
	private static int opaqueValue;
	/**
	 * Looked up by index throughout the class. Some indices serve two roles, such as entry 39,
	 * which is both a message code and the minimum count in sendUnitMove, so changing one entry
	 * changes every method that reads it.
	 */
	private static int[] numberTable;
	
	static {
		// initStrings must run first, because initNumberTable reads numberSource, which
		// initStrings assigns, and every send method indexes numberTable.
		NetworkClient.initStrings();
		NetworkClient.initNumberTable();
	}
	
	public NetworkClient() {
		// The link is read once, so this object keeps sending to whatever instance ServerLink
		// returned when it was constructed.
		this.connection = ServerLink.getInstance();
	}
	
	/**
	 * One byte under createPacketWithByteC with leading code entry 77. writeByte keeps only the
	 * low eight bits, so an n of 300 goes out as 44.
	 */
	public final void sendByteMessageE(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		// The buffer is declared before the try so the finally block can close it after enqueue.
		// An exception from building or queuing is caught and ignored, so the caller cannot tell
		// whether the packet was queued.
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[77])).getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * The string is the whole payload of a packet with code entry 92. The packet is made directly
	 * rather than through a factory, so no leading code byte comes before the string.
	 */
	public final void sendStringMessageA(final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[92])).getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * A short and then the string, under code entry 31. sendShortStringByte uses the same code and
	 * the same two fields plus a trailing byte, so the two layouts differ only in length.
	 */
	public final void sendShortStringB(final short n, final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[31])).getDataOutput().writeShort(n);
			dataOutputStream.getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Same code and first two fields as sendShortStringB, with b appended as a third field.
	 */
	public final void sendShortStringByte(final short n, final String s, final byte b) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[31])).getDataOutput().writeShort(n);
			dataOutputStream.getDataOutput().writeUTF(s);
			dataOutputStream.getDataOutput().writeByte(b);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Although n is an int, it is written with writeShort, so only its low 16 bits are sent: 70000
	 * arrives as 70000 - 65536 = 4464. The code is entry 56.
	 */
	public final void sendIntMessageS(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		for (int i = NetworkClient.numberTable[4]; i < World.pendingItems.size(); ++i) {
			World.pendingItems.elementAt(i);
		}
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[56])).getDataOutput().writeShort(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * A full four-byte int under direct code entry 43, with no leading code byte.
	 */
	public final void sendIntMessageA(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[43])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Four-byte int payload under direct code entry 119.
	 */
	public final void sendIntMessageG(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[119])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Under createPacketWithByteC with leading code entry 12, n as a short then n2 as a byte.
	 * sendShortMessageE uses entry 12 through createPacketWithByteB, so the two travel under
	 * different outer codes even though they share the leading byte.
	 */
	public final void sendShortByte(final int n, final int n2) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[12])).getDataOutput().writeShort(n);
			dataOutputStream.getDataOutput().writeByte(n2);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Four-byte int payload under direct code entry 72.
	 */
	public final void sendIntMessageH(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[72])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Int payload under createPacketWithByteC with leading code entry 104. sendStringMessageE uses
	 * the same entry through createPacketWithByteB, so only the outer code separates them.
	 */
	public final void sendIntMessageU(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[104])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Int under createPacketWithByteB with leading code entry 32. Entry 32 also leads the byte
	 * packet of sendByteMessageD, built with createPacketWithByteC.
	 */
	public final void sendIntMessageC(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[32])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * The string is the only payload, under direct code entry 87.
	 */
	public final void sendStringMessageD(final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[87])).getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * The short goes through writeByte, so only its low eight bits reach the packet: 300 is sent
	 * as 44 and -1 as the byte 255. The code is entry 130.
	 */
	public final void sendShortAsByte(final short n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[130])).getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Under createPacketWithByteC with leading code entry 94 come the string, the array length as
	 * an int, the raw array bytes and then b. The length field lets a reader find where the array
	 * ends and b begins: a three-byte array is preceded by the int 3 and followed by b.
	 */
	public final void sendStringBytes(final String s, final byte[] array, final byte b) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[94])).getDataOutput().writeUTF(s);
			dataOutputStream.getDataOutput().writeInt(array.length);
			dataOutputStream.getDataOutput().write(array);
			dataOutputStream.getDataOutput().write(b);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * An int and then a byte, under direct code entry 14.
	 */
	public final void sendIntByte(final int n, final int n2) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[14])).getDataOutput().writeInt(n);
			dataOutputStream.getDataOutput().writeByte(n2);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Four-byte int payload under direct code entry 42.
	 */
	public final void sendIntMessageB(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[42])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * String under createPacketWithByteB with leading code entry 75. sendByteMessageI uses entry
	 * 75 through createPacketWithByteC for a byte payload.
	 */
	public final void sendStringMessageB(final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[75])).getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Sends the ids of a selection of creatures and units. n matters only when both vectors are
	 * non-empty. When just one vector has elements, the code comes from entry 54 or entry 55
	 * whatever n is. An n of zero sends nothing.
	 */
	public final void sendSelection(final ObjectVector creatures, final ObjectVector units, final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		if (n != 0) {
			try {
				// Only in this branch does n choose the code: a value equal to entry 10 picks
				// entry 50 and one equal to entry 51 picks entry 52. Any other value leaves the
				// buffer null, so the first write throws into the catch and nothing is sent.
				if (creatures.size() > 0 && units.size() > 0) {
					if (n == NetworkClient.numberTable[10]) {
						dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[50]);
					} else if (n == NetworkClient.numberTable[51]) {
						dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[52]);
					}
					// The creature count is written as one byte before the pitches. No count comes
					// before the units that follow, so their number is implied only by the length
					// left over.
					dataOutputStream.getDataOutput().writeByte(creatures.size());
					for (int i = NetworkClient.numberTable[4]; i < creatures.size(); ++i) {
						final Creature creature = (Creature) creatures.elementAt(i);
						dataOutputStream.getDataOutput().writeByte(creature.pitch);
					}
					for (int j = NetworkClient.numberTable[4]; j < units.size(); ++j) {
						final Unit unit = (Unit) units.elementAt(j);
						if (unit != null) {
							dataOutputStream.getDataOutput().writeInt(unit.axisX);
						} else {
							// A null unit still takes a four-byte slot, filled with entry 53, so
							// each unit keeps its position in the list.
							dataOutputStream.getDataOutput().writeInt(NetworkClient.numberTable[53]);
						}
					}
				} else if (creatures.size() > 0) {
					// With only creatures, no count byte is written: the payload is just one pitch
					// byte per creature.
					dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[54]);
					for (int k = NetworkClient.numberTable[4]; k < creatures.size(); ++k) {
						final Creature creature2 = (Creature) creatures.elementAt(k);
						dataOutputStream.getDataOutput().writeByte(creature2.pitch);
					}
				} else if (units.size() > 0) {
					// With only units, the payload is one four-byte axisX per unit, again with no
					// count before them.
					dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[55]);
					for (int l = NetworkClient.numberTable[4]; l < units.size(); ++l) {
						final Unit unit2 = (Unit) units.elementAt(l);
						dataOutputStream.getDataOutput().writeInt(unit2.axisX);
					}
				}
				// The buffer is still null here when both vectors were empty, and then nothing is
				// queued.
				if (dataOutputStream != null) {
					this.connection.enqueue(dataOutputStream);
				}
				return;
			} catch (Exception ex) {
				return;
			}
		}
	}
	
	/**
	 * Short payload under direct code entry 24; writeShort keeps the low 16 bits of n.
	 */
	public final void sendShort(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[24])).getDataOutput().writeShort(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * The string is written before the short, the reverse of the parameter order. Entry 6 is also
	 * the code of sendThreeStrings, whose payload is three strings instead.
	 */
	public final void sendShortString(final short n, final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[6])).getDataOutput().writeUTF(s);
			dataOutputStream.getDataOutput().writeShort(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * n goes out as a byte. The int after it is n2 only when n2 is greater than entry 10 and
	 * otherwise entry 10 itself, so the int sent is never below entry 10.
	 */
	public final void sendByteInt(final int n, final int n2) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[22])).getDataOutput().writeByte(n);
			if (n2 > NetworkClient.numberTable[10]) {
				dataOutputStream.getDataOutput().writeInt(n2);
			} else {
				dataOutputStream.getDataOutput().writeInt(NetworkClient.numberTable[10]);
			}
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			// Unlike most senders here, close is guarded, which covers a buffer whose construction
			// threw.
			if (dataOutputStream != null) {
				dataOutputStream.close();
			}
		}
	}
	
	/**
	 * Shares code entry 6 with sendShortString but carries three strings. close sits inside the
	 * try, so it runs only when every write and the enqueue succeed.
	 */
	public final void sendThreeStrings(final String s, final String s2, final String s3) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		try {
			final PacketBuffer dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[6]);
			dataOutputStream.getDataOutput().writeUTF(s);
			dataOutputStream.getDataOutput().writeUTF(s2);
			dataOutputStream.getDataOutput().writeUTF(s3);
			this.connection.enqueue(dataOutputStream);
			dataOutputStream.close();
		} catch (Exception ex) {}
	}
	
	/**
	 * Four-byte int payload under direct code entry 45.
	 */
	public final void sendIntMessageT(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[45])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Under createPacketWithByteC with leading code entry 15, a byte then a short.
	 * sendByteMessageA uses entry 15 through createPacketWithByteB.
	 */
	public final void sendByteShortPair(final int n, final int n2) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[15])).getDataOutput().writeByte(n);
			dataOutputStream.getDataOutput().writeShort(n2);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * One byte under direct code entry 18; only the low eight bits of n are sent.
	 */
	public final void sendByteMessageG(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[18])).getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * n is sent as a byte under code entry 20 and then reused as an index into the player unit's
	 * bodySlots.
	 */
	public final void sendByteMessageB(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[20])).getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
		// This check runs after the packet is queued and outside the try, so n must be a valid
		// bodySlots index or the array access throws to the caller. When the slot's info.kindCode
		// equals entry 21, the world selection is cleared and an empty banner is shown.
		if (Unit.getInstance().bodySlots[n] != null && Unit.getInstance().bodySlots[n].info.kindCode == NetworkClient.numberTable[21]) {
			World.getState().clearSelection();
			MessageBanner.show("");
		}
	}
	
	/**
	 * The only payload is the leading code entry 66 that createPacketWithByteB writes.
	 */
	public final void sendEmptyMessage() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[66]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Four-byte int payload under direct code entry 67.
	 */
	public final void sendIntMessageL(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[67])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * The string is the only payload, under direct code entry 74.
	 */
	public final void sendStringMessageK(final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[74])).getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Builds the login packet with createPacketWithByte, the factory whose outer code is entry 0,
	 * with leading code entry 3. The fields follow in a fixed order that a reader must match: two
	 * setting bytes, the sound flag, screen width and height as ints, two input flags, a property
	 * string, a byte and an int from entry 4, StringTable.mode, another int from entry 4 and the
	 * literal string "0".
	 */
	public final void sendLoginInfo() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		try {
			final PacketBuffer createPacketWithByte = NetworkClient.createPacketWithByte((byte) NetworkClient.numberTable[3]);
			createPacketWithByte.getDataOutput().writeByte(GameMidlet.fieldByte);
			createPacketWithByte.getDataOutput().writeByte(ScaledGraphics.scale);
			createPacketWithByte.getDataOutput().writeBoolean(GameScreen.soundOn);
			createPacketWithByte.getDataOutput().writeInt(GameScreen.screenWidth);
			createPacketWithByte.getDataOutput().writeInt(GameScreen.screenHeight);
			createPacketWithByte.getDataOutput().writeBoolean(TextInputField.firstKeyPressed);
			createPacketWithByte.getDataOutput().writeBoolean(GameScreen.hasPointer);
			// System.getProperty returns null for an unset key, and then propertyFallback is
			// written so that writeUTF is not handed null.
			final String property = System.getProperty(NetworkClient.systemPropertyKey);
			createPacketWithByte.getDataOutput().writeUTF((property != null) ? property : NetworkClient.propertyFallback);
			createPacketWithByte.getDataOutput().writeByte(NetworkClient.numberTable[4]);
			createPacketWithByte.getDataOutput().writeInt(NetworkClient.numberTable[4]);
			createPacketWithByte.getDataOutput().writeByte(StringTable.mode);
			createPacketWithByte.getDataOutput().writeInt(NetworkClient.numberTable[4]);
			createPacketWithByte.getDataOutput().writeUTF("0");
			// Only IOException is caught, so a runtime exception from reading any field reaches
			// the caller. close is skipped when a write fails because it sits inside the try.
			this.connection.enqueue(createPacketWithByte);
			createPacketWithByte.close();
		} catch (IOException ex) {}
	}
	
	/**
	 * b and then n, both as single bytes under createPacketWithByteB with leading code entry 132,
	 * so only the low eight bits of n are sent. sendByteMessageC uses the same code with a fixed
	 * first byte.
	 */
	public final void sendByteShortPairB(final byte b, final short n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[132])).getDataOutput().writeByte(b);
			dataOutputStream.getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Two bytes, n then n2, under direct code entry 60.
	 */
	public final void sendTwoBytes(final int n, final int n2, final int n3) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[60])).getDataOutput().writeByte(n);
			dataOutputStream.getDataOutput().writeByte(n2);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Under createPacketWithByteB with leading code entry 82, a byte and then an int.
	 * sendEmptyMessageJ uses entry 82 through createPacketWithByteC.
	 */
	public final void sendByteInt2(final int n, final int n2) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[82])).getDataOutput().writeByte(n);
			dataOutputStream.getDataOutput().writeInt(n2);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Two strings under createPacketWithByteB with leading code entry 93. sendTwoStringsB sends
	 * the same layout under direct code entry 91.
	 */
	public final void sendTwoStrings(final String s, final String s2) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[93])).getDataOutput().writeUTF(s);
			dataOutputStream.getDataOutput().writeUTF(s2);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Int under createPacketWithByteB with leading code entry 35. sendIntMessageQ sends the same
	 * int layout through createPacketWithByteC with entry 35.
	 */
	public final void sendIntMessageN(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[35])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * A byte then a string, under direct code entry 131.
	 */
	public final void sendByteString(final byte b, final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[131])).getDataOutput().writeByte(b);
			dataOutputStream.getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * The list size goes out as one byte, then each unit's axisX as an int, so a list of 3 units
	 * makes 1 + 3 * 4 = 13 payload bytes. The size byte keeps only its low eight bits, so a list
	 * of 256 would be announced as 0.
	 */
	public final void sendUnitList(final ObjectVector list) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		while (true) {
			try {
				(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[84])).getDataOutput().writeByte(list.size());
				for (int i = NetworkClient.numberTable[4]; i < list.size(); ++i) {
					final Unit unit = (Unit) list.elementAt(i);
					dataOutputStream.getDataOutput().writeInt(unit.axisX);
				}
				this.connection.enqueue(dataOutputStream);
			} catch (Exception ex) {
				return;
			} finally {
				dataOutputStream.close();
			}
			return;
		}
	}
	
	/**
	 * Hides the dialog first, then writes the flag, the chosen item's health byte and the health
	 * byte of each non-null array entry. Nulls are skipped and no count is written, so a reader
	 * sees only the items that are present. The code is entry 38.
	 */
	public final void sendUnitSelection(final Item unit, final Item[] array, final boolean b) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		GameScreen.dialog.hide();
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[38])).getDataOutput().writeBoolean(b);
			dataOutputStream.getDataOutput().writeByte(unit.health);
			for (int i = NetworkClient.numberTable[4]; i < array.length; ++i) {
				if (array[i] != null) {
					dataOutputStream.getDataOutput().writeByte(array[i].health);
				}
			}
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * A string then a byte, under createPacketWithByteB with leading code entry 108.
	 */
	public final void sendStringByte(final String s, final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[108])).getDataOutput().writeUTF(s);
			dataOutputStream.getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * The item's health byte and then a four-byte int, under direct code entry 117.
	 */
	public final void sendUnitInt(final Item unit, final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[117])).getDataOutput().writeByte(unit.health);
			dataOutputStream.getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * After the leading item's health, writes the health bytes of array items whose info.typeCode
	 * equals entry 128 and counts them in n. The packet is queued only if that count reaches entry
	 * 39; otherwise a notice with StringTable.unitRequirement is shown and the buffer is just
	 * closed. The dialog is hidden in both cases, before any check.
	 */
	public final void sendUnitMove(final Item unit, final Item[] array) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		GameScreen.dialog.hide();
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[127])).getDataOutput().writeByte(unit.health);
			int n = NetworkClient.numberTable[4];
			for (int i = NetworkClient.numberTable[4]; i < array.length; ++i) {
				if (array[i] != null && array[i].info.typeCode == NetworkClient.numberTable[128]) {
					dataOutputStream.getDataOutput().writeByte(array[i].health);
					++n;
				}
			}
			// The leading item is not counted. If entry 39 held 2 and only one array item matched,
			// n would be 1 and the notice would be shown instead of a packet.
			if (n >= NetworkClient.numberTable[39]) {
				this.connection.enqueue(dataOutputStream);
			} else {
				GameScreen.showNotice(StringTable.unitRequirement);
			}
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * The buffer is made before the try, so a failure building it reaches the caller. close sits
	 * inside the try and is skipped if a write or the enqueue throws. The code is entry 9.
	 */
	public final void sendTwoBytesB(final int n, final int n2) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		final PacketBuffer dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[9]);
		try {
			dataOutputStream.getDataOutput().writeByte(n);
			dataOutputStream.getDataOutput().writeByte(n2);
			this.connection.enqueue(dataOutputStream);
			dataOutputStream.close();
		} catch (Exception ex) {}
	}
	
	/**
	 * Carries one byte, World.worldId, after leading code entry 120 from createPacketWithByteB;
	 * sendWorldId has the same shape with entry 106.
	 */
	public final void sendEmptyMessageB() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[120])).getDataOutput().writeByte(World.worldId);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * n is written as a short under direct code entry 30.
	 */
	public final void sendByteShort(final short n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[30])).getDataOutput().writeShort(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * A fresh login packet is queued through getInstance before this report, so the report is
	 * enqueued after it. The log line holds s, s3 and the client-state text from buildClientInfo.
	 * The packet, with leading code entry 5, carries s, s2, s3, two empty strings, the string
	 * stored under rmsKey and GameMidlet.flagByte, in that order.
	 */
	public final void sendErrorReport(final String s, final String s2, final String s3) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		NetworkClient.getInstance().sendLoginInfo();
		SessionManager.log(NetworkClient.errorPrefix + s + NetworkClient.errorSeparator + s3 + "\" " + buildClientInfo());
		try {
			final PacketBuffer createPacketWithByte = NetworkClient.createPacketWithByte((byte) NetworkClient.numberTable[5]);
			createPacketWithByte.getDataOutput().writeUTF(s);
			createPacketWithByte.getDataOutput().writeUTF(s2);
			createPacketWithByte.getDataOutput().writeUTF(s3);
			createPacketWithByte.getDataOutput().writeUTF("");
			createPacketWithByte.getDataOutput().writeUTF("");
			createPacketWithByte.getDataOutput().writeUTF(RMS.loadString(NetworkClient.rmsKey));
			createPacketWithByte.getDataOutput().writeByte(GameMidlet.flagByte);
			this.connection.enqueue(createPacketWithByte);
			// As in sendLoginInfo, only IOException is caught, and close is reached only when
			// every write and the enqueue succeed.
			createPacketWithByte.close();
		} catch (IOException ex) {}
	}
	
	/**
	 * Under createPacketWithByteB with leading code entry 132, the first payload byte is always
	 * entry 50 and n follows. sendByteShortPairB uses the same code but lets the caller choose
	 * that first byte.
	 */
	public final void sendByteMessageC(final byte n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[132])).getDataOutput().writeByte(NetworkClient.numberTable[50]);
			dataOutputStream.getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Hides the dialog, then writes one health byte per non-null array entry under code entry 37,
	 * with no count before them.
	 */
	public final void sendUnitListB(final Item[] array) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		GameScreen.dialog.hide();
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[37]);
			for (int i = NetworkClient.numberTable[4]; i < array.length; ++i) {
				if (array[i] != null) {
					dataOutputStream.getDataOutput().writeByte(array[i].health);
				}
			}
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Hides the dialog, writes n and n2 as bytes and adds n3 as a short only when n3 is greater
	 * than entry 10. Without n3 the payload ends after two bytes, so it is either two or four
	 * bytes long.
	 */
	public final void sendByteIntShort(final int n, final int n2, final int n3) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		GameScreen.dialog.hide();
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[23])).getDataOutput().writeByte(n);
			dataOutputStream.getDataOutput().writeByte(n2);
			if (n3 > NetworkClient.numberTable[10]) {
				dataOutputStream.getDataOutput().writeShort(n3);
			}
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * The first loop stops at the first item whose typeCode is entry 122 or entry 20, so at most
	 * one health byte comes from it. The second loop adds every item typed entry 123 or entry 124.
	 * For items matching, in order, entry 122, entry 123, entry 20 and entry 124, the payload
	 * holds the healths of items 0, 1 and 3.
	 */
	public final void sendUnitListC(final Item[] array) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[121]);
			for (int i = NetworkClient.numberTable[4]; i < array.length; ++i) {
				if (array[i] != null && (array[i].info.typeCode == NetworkClient.numberTable[122] || array[i].info.typeCode == NetworkClient.numberTable[20])) {
					dataOutputStream.getDataOutput().writeByte(array[i].health);
					break;
				}
			}
			for (int j = NetworkClient.numberTable[4]; j < array.length; ++j) {
				if (array[j] != null && (array[j].info.typeCode == NetworkClient.numberTable[123] || array[j].info.typeCode == NetworkClient.numberTable[124])) {
					dataOutputStream.getDataOutput().writeByte(array[j].health);
				}
			}
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * One byte under createPacketWithByteC with leading code entry 76. sendStringMessageJ uses
	 * entry 76 through createPacketWithByteB for a string.
	 */
	public final void sendByteMessageJ(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[76])).getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Builds its packet by hand with the outer code that createPacketWithByteB uses, entry 1, and
	 * leading byte entry 11, followed by the message. enqueue sits outside the try, so if a write
	 * fails the buffer is still queued with whatever was written before the failure.
	 */
	public final void sendLogMessage(final String str) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		SessionManager.log(NetworkClient.logPrefix + str + "\" " + buildClientInfo());
		// A null or empty message is still sent. The extra log line only records that it happened.
		if (str == null || str.length() == 0) {
			SessionManager.log(NetworkClient.emptyMessage);
		}
		final PacketBuffer dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[1]);
		try {
			dataOutputStream.getDataOutput().writeByte(NetworkClient.numberTable[11]);
			dataOutputStream.getDataOutput().writeUTF(str);
		} catch (Exception ex) {}
		this.connection.enqueue(dataOutputStream);
	}
	
	/**
	 * Public entry to sendPosition; it returns whatever boolean sendPosition returns.
	 */
	public final boolean canSendPosition(final int n, final int n2) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		return this.sendPosition(n, n2);
	}
	
	private boolean sendPosition(final int n, final int n2) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		// While Unit reports a threat nearby, nothing is sent and lastX and lastY keep their old
		// values. The result is the boolean made from entry 4.
		if (Unit.hasThreatNearby()) {
			return NetworkClient.numberTable[4] != 0;
		}
		try {
			// Both coordinates are written as shorts under code entry 10, so only their low 16
			// bits are sent.
			final PacketBuffer dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[10]);
			dataOutputStream.getDataOutput().writeShort(n);
			dataOutputStream.getDataOutput().writeShort(n2);
			// The coordinates are recorded before the enqueue, so they match the last packet built
			// even if the enqueue then throws.
			this.lastX = n;
			this.lastY = n2;
			this.connection.enqueue(dataOutputStream);
			dataOutputStream.close();
			// Success returns the boolean made from entry 10 and failure the one made from entry
			// 4, so a caller can tell the two outcomes apart only if exactly one of those entries
			// is zero.
			return NetworkClient.numberTable[10] != 0;
		} catch (Exception ex) {
			return NetworkClient.numberTable[4] != 0;
		}
	}
	
	/**
	 * Code entry 137 with a first byte of entry 51, then n as a short. sendShortMessageD shares
	 * code 137 but leads with entry 10, so that first byte separates the two messages.
	 */
	public final void sendShortMessageC(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[137])).getDataOutput().writeByte(NetworkClient.numberTable[51]);
			dataOutputStream.getDataOutput().writeShort(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * One byte under direct code entry 16.
	 */
	public final void sendByteMessageL(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[16])).getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * String under createPacketWithByteB with leading code entry 62.
	 */
	public final void sendStringMessageI(final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[62])).getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * String under direct code entry 21; the same entry is the kindCode that sendByteMessageB
	 * compares against.
	 */
	public final void sendStringMessageL(final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[21])).getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 102 from createPacketWithByteB.
	 */
	public final void sendEmptyMessageC() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[102]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * The int is written before the string, the reverse of the parameter order, under
	 * createPacketWithByteB with leading code entry 97.
	 */
	public final void sendStringInt(final String s, final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[97])).getDataOutput().writeInt(n);
			dataOutputStream.getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Built by hand with outer code entry 1, as createPacketWithByteB would, and leading byte
	 * entry 3, then the string and n and n2 as single bytes. As in sendLogMessage, enqueue is
	 * outside the try and runs even when a write fails.
	 */
	public final void sendStringIntInt(final String s, final int n, final int n2) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		final PacketBuffer dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[1]);
		try {
			dataOutputStream.getDataOutput().writeByte(NetworkClient.numberTable[3]);
			dataOutputStream.getDataOutput().writeUTF(s);
			dataOutputStream.getDataOutput().writeByte(n);
			dataOutputStream.getDataOutput().writeByte(n2);
		} catch (Exception ex) {}
		this.connection.enqueue(dataOutputStream);
	}
	
	/**
	 * String under createPacketWithByteB with leading code entry 107.
	 */
	public final void sendStringMessageC(final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[107])).getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Short payload under direct code entry 129.
	 */
	public final void sendShortMessage(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[129])).getDataOutput().writeShort(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 79 from createPacketWithByteC. Entry 79 also leads
	 * sendThreeBytesB under createPacketWithByteB.
	 */
	public final void sendEmptyMessageE() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[79]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 99 from createPacketWithByteB.
	 */
	public final void sendEmptyMessageD() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[99]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 64 from createPacketWithByteB.
	 */
	public final void sendEmptyMessageA() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[64]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 65 from createPacketWithByteB.
	 */
	public final void sendEmptyMessageZ() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[65]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 114 from createPacketWithByteB.
	 */
	public final void sendEmptyMessageAC() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[114]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Int under createPacketWithByteC with leading code entry 36. sendIntPair uses entry 36
	 * through createPacketWithByteB with two ints.
	 */
	public final void sendIntMessageV(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[36])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Four-byte int payload under direct code entry 69.
	 */
	public final void sendIntMessageD(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[69])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * String under createPacketWithByteC with leading code entry 86.
	 */
	public final void sendStringMessageN(final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[86])).getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Two ints, n then n2, under createPacketWithByteB with leading code entry 36.
	 */
	public final void sendIntPair(final int n, final int n2) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[36])).getDataOutput().writeInt(n);
			dataOutputStream.getDataOutput().writeInt(n2);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * String under createPacketWithByteB with leading code entry 96. sendByteMessageN uses entry
	 * 96 through createPacketWithByteC.
	 */
	public final void sendStringMessageF(final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[96])).getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * The two strings are joined with one space before writing, so "north" and "gate" travel as
	 * the single string "north gate", followed by b. Java string concatenation turns a null part
	 * into the text null. sendStringMessageP uses the same code, entry 90, without the trailing
	 * byte.
	 */
	public final void sendStringStringByte(final String str, final String str2, final byte b) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		final String str3 = str + " " + str2;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[90])).getDataOutput().writeUTF(str3);
			dataOutputStream.getDataOutput().writeByte(b);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Same code as sendStringStringByte, entry 90, but the payload ends after the string.
	 */
	public final void sendStringMessageP(final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[90])).getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Code entry 138, a first byte from entry 4, then n written as a single byte, so only its low
	 * eight bits are sent.
	 */
	public final void sendIntMessageZ(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		try {
			final PacketBuffer dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[138]);
			dataOutputStream.getDataOutput().writeByte(NetworkClient.numberTable[4]);
			dataOutputStream.getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {}
	}
	
	/**
	 * Int under createPacketWithByteC with leading code entry 103.
	 */
	public final void sendIntMessageW(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[103])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Int under createPacketWithByteC with leading code entry 106. sendWorldId uses entry 106
	 * through createPacketWithByteB.
	 */
	public final void sendIntMessageJ(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[106])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * String under createPacketWithByteB with leading code entry 76.
	 */
	public final void sendStringMessageJ(final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[76])).getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 113 from createPacketWithByteB.
	 */
	public final void sendEmptyMessageT() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[113]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * String under direct code entry 61.
	 */
	public final void sendStringMessageO(final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[61])).getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * One byte under direct code entry 19.
	 */
	public final void sendByteMessageK(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[19])).getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Only the player unit's facing value goes into this packet, as one byte under code entry 78.
	 */
	public final void sendGameState() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[78])).getDataOutput().writeByte(Unit.getInstance().facing);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Int under createPacketWithByteC with leading code entry 35, the counterpart of
	 * sendIntMessageN.
	 */
	public final void sendIntMessageQ(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[35])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Short payload under direct code entry 28.
	 */
	public final void sendShortMessageB(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[28])).getDataOutput().writeShort(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * A packet with direct code entry 26 and no payload at all.
	 */
	public final void sendEmptyMessageAB() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[26]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 112 from createPacketWithByteB.
	 */
	public final void sendEmptyMessageY() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[112]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * A packet with direct code entry 81 and no payload.
	 */
	public final void sendEmptyMessageX() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[81]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Code entry 137 with first byte entry 10, then the short, the counterpart of
	 * sendShortMessageC.
	 */
	public final void sendShortMessageD(final short n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[137])).getDataOutput().writeByte(NetworkClient.numberTable[10]);
			dataOutputStream.getDataOutput().writeShort(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * b is written first and chooses the rest. Zero adds both items' health bytes and the non-null
	 * array entries; entry 10 adds the second item and the array; entry 51 or entry 135 adds the
	 * second item alone; any other b sends just itself. The dialog is hidden before any of this.
	 * The code is entry 134.
	 */
	public final void sendMoveOrder(final byte b, final Item unit, final Item unit2, final Item[] array) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		GameScreen.dialog.hide();
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[134])).getDataOutput().writeByte(b);
			if (b == 0) {
				dataOutputStream.getDataOutput().writeByte(unit.health);
				dataOutputStream.getDataOutput().writeByte(unit2.health);
				for (int i = NetworkClient.numberTable[4]; i < array.length; i = (byte) (i + NetworkClient.numberTable[10])) {
					if (array[i] != null) {
						dataOutputStream.getDataOutput().writeByte(array[i].health);
					}
				}
			} else if (b == NetworkClient.numberTable[10]) {
				dataOutputStream.getDataOutput().writeByte(unit2.health);
				for (int j = NetworkClient.numberTable[4]; j < array.length; j = (byte) (j + NetworkClient.numberTable[10])) {
					if (array[j] != null) {
						dataOutputStream.getDataOutput().writeByte(array[j].health);
					}
				}
			} else if (b == NetworkClient.numberTable[51] || b == NetworkClient.numberTable[135]) {
				dataOutputStream.getDataOutput().writeByte(unit2.health);
			}
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Unlike the other methods here that take an Item array, this one counts the non-null entries
	 * first and writes that count before the health bytes. For [a, null, b], the payload after the
	 * int n is 2, a.health, b.health. The code is entry 49.
	 */
	public final void sendUnitIds(final int n, final Item[] array) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[49])).getDataOutput().writeInt(n);
			int n2 = NetworkClient.numberTable[4];
			for (int i = NetworkClient.numberTable[4]; i < array.length; ++i) {
				if (array[i] != null) {
					++n2;
				}
			}
			dataOutputStream.getDataOutput().writeByte(n2);
			for (int j = NetworkClient.numberTable[4]; j < array.length; ++j) {
				if (array[j] != null) {
					dataOutputStream.getDataOutput().writeByte(array[j].health);
				}
			}
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * One byte under direct code entry 83.
	 */
	public final void sendByteMessageF(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[83])).getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Hides the dialog, then writes one health byte per non-null array entry under code entry 136,
	 * with no count.
	 */
	public final void sendUnitArray(final Item[] array) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		GameScreen.dialog.hide();
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[136]);
			for (int i = NetworkClient.numberTable[4]; i < array.length; ++i) {
				if (array[i] != null) {
					dataOutputStream.getDataOutput().writeByte(array[i].health);
				}
			}
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Hides the dialog and sends the single item's health byte under code entry 40.
	 */
	public final void sendUnitSingle(final Item unit) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		GameScreen.dialog.hide();
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[40])).getDataOutput().writeByte(unit.health);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Same layout as sendUnitArray under code entry 39, the entry that sendUnitMove also uses as
	 * its minimum count.
	 */
	public final void sendUnitListD(final Item[] array) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		GameScreen.dialog.hide();
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[39]);
			for (int i = NetworkClient.numberTable[4]; i < array.length; ++i) {
				if (array[i] != null) {
					dataOutputStream.getDataOutput().writeByte(array[i].health);
				}
			}
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * After the leading item's health, adds the health byte of each array item whose typeCode is
	 * entry 123, entry 124 or entry 126. The dialog is hidden first and the code is entry 125.
	 */
	public final void sendUnitListE(final Item unit, final Item[] array) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		GameScreen.dialog.hide();
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[125])).getDataOutput().writeByte(unit.health);
			for (int i = NetworkClient.numberTable[4]; i < array.length; ++i) {
				if (array[i] != null && (array[i].info.typeCode == NetworkClient.numberTable[123] || array[i].info.typeCode == NetworkClient.numberTable[124] || array[i].info.typeCode == NetworkClient.numberTable[126])) {
					dataOutputStream.getDataOutput().writeByte(array[i].health);
				}
			}
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Three bytes under createPacketWithByteB with leading code entry 79.
	 */
	public final void sendThreeBytesB(final int n, final int n2, final int n3) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[79])).getDataOutput().writeByte(n);
			dataOutputStream.getDataOutput().writeByte(n2);
			dataOutputStream.getDataOutput().writeByte(n3);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Four bytes, b then n, n2 and n3, under direct code entry 29.
	 */
	public final void sendThreeBytes(final byte b, final int n, final int n2, final int n3) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[29])).getDataOutput().writeByte(b);
			dataOutputStream.getDataOutput().writeByte(n);
			dataOutputStream.getDataOutput().writeByte(n2);
			dataOutputStream.getDataOutput().writeByte(n3);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Starts a packet with outer code entry 1 and writes b as the first payload byte, so messages
	 * built here share one outer code and differ in that byte. An IOException from the write is
	 * dropped and the buffer is returned anyway. sendLogMessage and sendStringIntInt build the
	 * same header by hand.
	 */
	private static PacketBuffer createPacketWithByteB(byte b) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		final PacketBuffer dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[1]);
		NetworkClient.packetTagB.concat(String.valueOf(b));
		try {
			dataOutputStream.getDataOutput().writeByte(b);
		} catch (IOException ex) {}
		return dataOutputStream;
	}
	
	/**
	 * Same pattern as createPacketWithByteB but with outer code entry 2, so a leading byte used
	 * here and there still yields two different messages.
	 */
	private static PacketBuffer createPacketWithByteC(byte b) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		final PacketBuffer dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[2]);
		NetworkClient.packetTagC.concat(String.valueOf(b));
		try {
			dataOutputStream.getDataOutput().writeByte(b);
		} catch (IOException ex) {}
		return dataOutputStream;
	}
	
	/**
	 * Same pattern with outer code entry 0. Its callers are sendLoginInfo, sendErrorReport and
	 * sendStringMessageQ.
	 */
	private static PacketBuffer createPacketWithByte(byte b) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		final PacketBuffer dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[0]);
		NetworkClient.packetTagA.concat(String.valueOf(b));
		try {
			dataOutputStream.getDataOutput().writeByte(b);
		} catch (IOException ex) {}
		return dataOutputStream;
	}
	
	/**
	 * Reads the connected, closing and encrypted fields of ServerLink's current instance into one
	 * line between the fixed separators. Any Throwable, including one from getInstance, gives
	 * infoFallback instead, so a failing read does not stop the log call that uses this text.
	 */
	private static String buildClientInfo() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		try {
			return new StringBuilder(NetworkClient.infoHeader).append(ServerLink.getInstance().connected).append(NetworkClient.infoSeparatorA).append(ServerLink.getInstance().closing).append(NetworkClient.infoSeparatorB).append(ServerLink.getInstance().encrypted).toString();
		} catch (Throwable t) {
			return NetworkClient.infoFallback;
		}
	}
	
	/**
	 * Assigns the static string fields through decodeString; numberSource is among them and has to
	 * be set before initNumberTable reads it.
	 */
	private static void initStrings() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		NetworkClient.packetTagA = decodeString(new byte[] {});
		NetworkClient.packetTagB = decodeString(new byte[] {});
		NetworkClient.packetTagC = decodeString(new byte[] {});
		NetworkClient.systemPropertyKey = decodeString(new byte[] {});
		NetworkClient.propertyFallback = decodeString(new byte[] {});
		NetworkClient.infoHeader = decodeString(new byte[] {});
		NetworkClient.infoSeparatorA = decodeString(new byte[] {});
		NetworkClient.infoSeparatorB = decodeString(new byte[] {});
		NetworkClient.infoFallback = decodeString(new byte[] {});
		NetworkClient.errorPrefix = decodeString(new byte[] {});
		NetworkClient.errorSeparator = decodeString(new byte[] {});
		NetworkClient.rmsKey = decodeString(new byte[] {});
		NetworkClient.logPrefix = decodeString(new byte[] {});
		NetworkClient.emptyMessage = decodeString(new byte[] {});
		NetworkClient.numberSource = decodeString(new byte[] {});
	}
	
	/**
	 * World.worldId as a byte and then the string, under createPacketWithByteB with leading code
	 * entry 104.
	 */
	public final void sendStringMessageE(final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[104])).getDataOutput().writeByte(World.worldId);
			dataOutputStream.getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same object after that;
	 * sendErrorReport goes through it to queue the login packet.
	 */
	public static NetworkClient getInstance() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		if (NetworkClient.instance == null) {
			NetworkClient.instance = new NetworkClient();
		}
		return NetworkClient.instance;
	}
	
	// Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
	private static String decodeString(final byte[] array) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		// The final two bytes are not text, so n counts only the encoded bytes before them.
		final int n = array.length - 2;
		final byte[] array2 = new byte[n];
		final byte[] array3 = {};
		for (int i = 0; i < n; ++i) {
			// Java binds & tighter than ^, so each input byte is XORed with i times 13 and with
			// one key byte, then another key byte is subtracted, and the result is masked to eight
			// bits. Both key positions wrap at 16 through & 0xF: for i = 2 they are (2 * 7 + 3) &
			// 15 = 1 and 2.
			array2[i] = (byte) ((array[i] & 0xFF ^ i * 13 & 0xFF ^ array3[i * 7 + 3 & 0xF] & 0xFF) - (array3[i & 0xF] & 0xFF) & 0xFF);
		}
		int n2 = 0;
		for (int j = 0; j < n; ++j) {
			// Running checksum: times 31 plus the next decoded byte, kept to 16 bits. For decoded
			// bytes 65 and 66 it is 65 and then 65 * 31 + 66 = 2081.
			n2 = n2 * 31 + (array2[j] & 0xFF) & 0xFFFF;
		}
		// The stored checksum is the two trailing bytes read big-endian, so 2081 would be stored
		// as 8 and 33. A mismatch returns an empty string rather than throwing.
		if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
			return "";
		}
		try {
			// Bytes that passed the checksum are read as UTF-8; an encoding failure also gives an
			// empty string.
			return new String(array2, 0, n, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}
	
	// Each group of four chars packs one int.
	private static void initNumberTable() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		final String numberSource = NetworkClient.numberSource;
		// Integer division drops a partial group: a 10-char source gives two entries and its last
		// two chars are ignored.
		NetworkClient.numberTable = new int[numberSource.length() / 4];
		for (int i = 0; i < NetworkClient.numberTable.length; ++i) {
			// Chars go in from most to least significant, so codes 0, 0, 1 and 2 give 1 * 256 + 2
			// = 258. A char is 16 bits wide, so one above 255 overlaps the bits of its neighbour
			// instead of being cut.
			NetworkClient.numberTable[i] = (numberSource.charAt(i * 4) << 24 | numberSource.charAt(i * 4 + 1) << 16 | numberSource.charAt(i * 4 + 2) << 8 | numberSource.charAt(i * 4 + 3));
		}
	}
	
	/**
	 * One byte under createPacketWithByteB with leading code entry 15.
	 */
	public final void sendByteMessageA(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[15])).getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Int under createPacketWithByteC with leading code entry 105. sendEmptyMessageI uses entry
	 * 105 through createPacketWithByteB.
	 */
	public final void sendIntMessageE(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[105])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * One byte under createPacketWithByteC with leading code entry 32.
	 */
	public final void sendByteMessageD(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[32])).getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * One byte under direct code entry 57.
	 */
	public final void sendByteMessageH(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[57])).getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * The boolean as its single payload field, under createPacketWithByteC with leading code entry
	 * 80.
	 */
	public final void sendBooleanMessage(final boolean b) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[80])).getDataOutput().writeBoolean(b);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Int under createPacketWithByteB with leading code entry 110.
	 */
	public final void sendIntMessageF(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[110])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Two bytes, n then n2, under direct code entry 27.
	 */
	public final void sendTwoBytesC(final int n, final int n2) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[27])).getDataOutput().writeByte(n);
			dataOutputStream.getDataOutput().writeByte(n2);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * A packet with direct code entry 46 and no payload.
	 */
	public final void sendEmptyMessageF() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[46]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * A packet with direct code entry 59 and no payload.
	 */
	public final void sendEmptyMessageG() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[59]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 101 from createPacketWithByteB.
	 */
	public final void sendEmptyMessageH() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[101]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Four-byte int payload under direct code entry 41.
	 */
	public final void sendIntMessageI(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[41])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 105 from createPacketWithByteB.
	 */
	public final void sendEmptyMessageI() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[105]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Int under createPacketWithByteB with leading code entry 98.
	 */
	public final void sendIntMessageK(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[98])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * One byte under createPacketWithByteC with leading code entry 75.
	 */
	public final void sendByteMessageI(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[75])).getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 82 from createPacketWithByteC.
	 */
	public final void sendEmptyMessageJ() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[82]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 116 from createPacketWithByteB.
	 */
	public final void sendEmptyMessageK() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[116]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * A packet with direct code entry 58 and no payload.
	 */
	public final void sendEmptyMessageL() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[58]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Four-byte int payload under direct code entry 71.
	 */
	public final void sendIntMessageM(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[71])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 109 from createPacketWithByteB.
	 */
	public final void sendEmptyMessageM() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[109]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 33 from createPacketWithByteC.
	 */
	public final void sendEmptyMessageN() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[33]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * A packet with direct code entry 47 and no payload.
	 */
	public final void sendEmptyMessageO() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[47]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Two strings in parameter order under direct code entry 91.
	 */
	public final void sendTwoStringsB(final String s, final String s2) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[91])).getDataOutput().writeUTF(s);
			dataOutputStream.getDataOutput().writeUTF(s2);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Four-byte int payload under direct code entry 118.
	 */
	public final void sendIntMessageO(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[118])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 25 from createPacketWithByteC.
	 */
	public final void sendEmptyMessageP() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[25]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Short under createPacketWithByteB with leading code entry 12, the counterpart of
	 * sendShortByte.
	 */
	public final void sendShortMessageE(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[12])).getDataOutput().writeShort(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * A packet with direct code entry 48 and no payload.
	 */
	public final void sendEmptyMessageQ() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[48]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 7 from createPacketWithByteB. Entry 7 also leads
	 * sendStringMessageQ under createPacketWithByte.
	 */
	public final void sendEmptyMessageR() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[7]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * One byte under direct code entry 44.
	 */
	public final void sendByteMessageM(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[44])).getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Int under createPacketWithByteC with leading code entry 73. sendEmptyMessageS uses entry 73
	 * through createPacketWithByteB.
	 */
	public final void sendIntMessageP(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[73])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * One byte under createPacketWithByteC with leading code entry 96.
	 */
	public final void sendByteMessageN(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[96])).getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * String under direct code entry 89.
	 */
	public final void sendStringMessageG(final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[89])).getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 73 from createPacketWithByteB.
	 */
	public final void sendEmptyMessageS() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[73]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * The string followed by a fixed byte taken from entry 4, under direct code entry 88.
	 */
	public final void sendStringMessageH(final String s, final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[88])).getDataOutput().writeUTF(s);
			dataOutputStream.getDataOutput().writeByte(NetworkClient.numberTable[4]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Int under createPacketWithByteB with leading code entry 115.
	 */
	public final void sendIntMessageR(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[115])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * String under createPacketWithByteC with leading code entry 95.
	 */
	public final void sendStringMessageM(final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[95])).getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 100 from createPacketWithByteB.
	 */
	public final void sendEmptyMessageU() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[100]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Four-byte int payload under direct code entry 70.
	 */
	public final void sendIntMessageX(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[70])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Seven strings in parameter order under code entry 133. close sits inside the try and is
	 * skipped if any write or the enqueue throws.
	 */
	public final void sendSevenStrings(final String s, final String s2, final String s3, final String s4, final String s5, final String s6, final String s7) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		try {
			final PacketBuffer dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[133]);
			dataOutputStream.getDataOutput().writeUTF(s);
			dataOutputStream.getDataOutput().writeUTF(s2);
			dataOutputStream.getDataOutput().writeUTF(s3);
			dataOutputStream.getDataOutput().writeUTF(s4);
			dataOutputStream.getDataOutput().writeUTF(s5);
			dataOutputStream.getDataOutput().writeUTF(s6);
			dataOutputStream.getDataOutput().writeUTF(s7);
			this.connection.enqueue(dataOutputStream);
			dataOutputStream.close();
		} catch (Exception ex) {}
	}
	
	/**
	 * No payload beyond leading code entry 63 from createPacketWithByteB.
	 */
	public final void sendEmptyMessageV() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[63]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * World.worldId as one byte under createPacketWithByteB with leading code entry 106.
	 */
	public final void sendWorldId() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[106])).getDataOutput().writeByte(World.worldId);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * One byte under direct code entry 17.
	 */
	public final void sendByteMessageO(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[17])).getDataOutput().writeByte(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Int under createPacketWithByteB with leading code entry 111.
	 */
	public final void sendIntMessageY(final int n) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = createPacketWithByteB((byte) NetworkClient.numberTable[111])).getDataOutput().writeInt(n);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * String under createPacketWithByte, outer code entry 0, with leading code entry 7. Only
	 * IOException is caught.
	 */
	public final void sendStringMessageQ(final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		try {
			final PacketBuffer createPacketWithByte = NetworkClient.createPacketWithByte((byte) NetworkClient.numberTable[7]);
			createPacketWithByte.getDataOutput().writeUTF(s);
			this.connection.enqueue(createPacketWithByte);
			createPacketWithByte.close();
		} catch (IOException ex) {}
	}
	
	/**
	 * No payload beyond leading code entry 85 from createPacketWithByteC.
	 */
	public final void sendEmptyMessageAA() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[85]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * Two bytes, n then n2, under direct code entry 13.
	 */
	public final void sendTwoBytesD(final int n, final int n2) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[13])).getDataOutput().writeByte(n);
			dataOutputStream.getDataOutput().writeByte(n2);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No try block: the packet with code entry 8 has no payload, so nothing here is caught and a
	 * failure in enqueue reaches the caller.
	 */
	public final void sendEmptyMessageAD() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		final PacketBuffer dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[8]);
		this.connection.enqueue(dataOutputStream);
		dataOutputStream.close();
	}
	
	/**
	 * String under direct code entry 68.
	 */
	public final void sendStringMessageR(final String s) {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			(dataOutputStream = new PacketBuffer((byte) NetworkClient.numberTable[68])).getDataOutput().writeUTF(s);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
	
	/**
	 * No payload beyond leading code entry 34 from createPacketWithByteC.
	 */
	public final void sendEmptyMessageAE() {
		if (NetworkClient.opaqueValue != NetworkClient.opaqueValue) {
			final int opaqueValue = NetworkClient.opaqueValue;
		}
		PacketBuffer dataOutputStream = null;
		try {
			dataOutputStream = createPacketWithByteC((byte) NetworkClient.numberTable[34]);
			this.connection.enqueue(dataOutputStream);
		} catch (Exception ex) {
		} finally {
			dataOutputStream.close();
		}
	}
}
