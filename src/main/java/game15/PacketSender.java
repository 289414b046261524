/*
 * Turns game actions into binary packets and hands each one to the shared connection object taken
 * from Config. Most public methods follow one pattern: build a PacketStream with an id taken from
 * the constants table, write a fixed sequence of fields through out(), call connection.send, then
 * close the stream. Some packets instead go through one of three private builders, which open a
 * wrapper packet (constants[0], [1] or [2]) and write a sub-command byte first, so the same
 * sub-command number can mean different things under different wrappers. The static block fills
 * the string fields and the constants table before any method can run, and almost every id,
 * sub-command, loop start and threshold is looked up in that table. Failures inside a send are
 * caught and dropped, so callers never learn whether a packet left.
 */
package game15;

import java.io.IOException;

public final class PacketSender {

	/**
	 * Captured once in the constructor from Config.getInstance(); every packet built here is
	 * passed to its send method, so all senders share that one connection.
	 */
	private Config connection;

	/**
	 * Holds the x passed to the most recent sendPosition call that got past the nearby-enemy
	 * check; it is written before send, so it changes even if send then throws.
	 */
	private int lastX;

	/**
	 * Same as lastX, for the y coordinate.
	 */
	private int lastY;

	/**
	 * Binds the sender to the Config singleton; getInstance calls this only on first use, so one
	 * connection reference serves the whole client.
	 */
	public PacketSender() {
		connection = Config.getInstance();
	}

	/**
	 * Sends a count byte followed by one int id per element of the list, in list order, under
	 * packet id constants[84].
	 */
	public final void sendItemList(ObjectList objectList) {
		PacketStream packetStream = null;
		try {
			packetStream = new PacketStream((byte) constants[84]);
			// writeByte keeps only the low eight bits, so the count is exact only for up to 255
			// elements; a list of 300 would announce 44 while still writing 300 ids.
			packetStream.out().writeByte(objectList.size());
			for (int i = constants[4]; i < objectList.size(); i++) {
				// Every element must be an Actor; any other type throws ClassCastException, which
				// the catch absorbs, and nothing is sent.
				Actor actor = (Actor) objectList.elementAt(i);
				packetStream.out().writeInt(actor.actorId);
			}
			this.connection.send(packetStream);
		} catch (Exception e) {
		} finally {
			packetStream.close();
		}
	}

	/**
	 * Sends one string under the first wrapper with sub-command constants[7]; a string whose
	 * modified UTF-8 form exceeds 65535 bytes makes writeUTF throw, and the packet is dropped.
	 */
	public final void sendStringI(String string) {
		try {
			PacketStream packetStream = newPacketWithByte((byte) constants[7]);
			packetStream.out().writeUTF(string);
			this.connection.send(packetStream);
			// close runs only after a send that returned normally, inside the same try.
			packetStream.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Sends a packet that carries only its id; no writes are made, so there is no checked
	 * exception to catch.
	 */
	public final void sendEmptyHL() {
		PacketStream packetStream = new PacketStream((byte) constants[8]);
		this.connection.send(packetStream);
		packetStream.close();
	}

	/**
	 * Sends one byte, the low eight bits of i, under packet id constants[18].
	 */
	public final void sendByteT(int i) {
		PacketStream packetStream = null;
		try {
			packetStream = new PacketStream((byte) constants[18]);
			packetStream.out().writeByte(i);
			this.connection.send(packetStream);
		} catch (Exception e) {
		} finally {
			packetStream.close();
		}
	}

	/**
	 * Sends the device and client description the server reads field by field, in the exact order
	 * below; reordering or removing any write shifts every later field for the receiver.
	 */
	public final void sendLoginInfo() {
		try {
			PacketStream packetStream = newPacketWithByte((byte) constants[3]);

			// Version and scale go out as single bytes, so only their low eight bits survive.
			packetStream.out().writeByte(GameMidlet.version);
			packetStream.out().writeByte(ScaledGraphics.scale);
			packetStream.out().writeBoolean(GameCanvas.isSmallDevice);
			// Screen size is sent as two full ints, width first.
			packetStream.out().writeInt(GameCanvas.screenWidth);
			packetStream.out().writeInt(GameCanvas.screenHeight);
			packetStream.out().writeBoolean(TextField2.firstRun);
			packetStream.out().writeBoolean(GameCanvas.hasPointer);
			// getSystemProperty returns null when the platform does not define the key, which is
			// why a fallback string is substituted below; writeUTF on null would throw.
			String deviceModel = System.getProperty(systemPropertyKey);
			packetStream.out().writeUTF(deviceModel != null ? deviceModel : systemPropertyFallback);
			// Fixed values from the constants table fill the next four slots; they are positional,
			// so the receiver still expects a byte, an int, the language byte and another int
			// here.
			packetStream.out().writeByte(constants[4]);
			packetStream.out().writeInt(constants[4]);
			packetStream.out().writeByte(GameText.languageCode);
			packetStream.out().writeInt(constants[4]);
			// The literal "0" is the last field of the layout and is always the same string.
			packetStream.out().writeUTF("0");
			this.connection.send(packetStream);
			packetStream.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Sends a string, then the byte array framed by its length as an int, then one flag byte,
	 * under the third wrapper with sub-command constants[94].
	 */
	public final void sendStringBytes(String string, byte[] b, byte flag) {
		PacketStream packetStream = null;
		try {
			packetStream = newPacketWithCPrefix((byte) constants[94]);

			packetStream.out().writeUTF(string);
			// The length prefix tells the receiver how many raw bytes follow; a null array throws
			// NullPointerException here, which the catch absorbs, so nothing is sent.
			packetStream.out().writeInt(b.length);
			packetStream.out().write(b);
			// write(int) emits only the low eight bits of its argument, so the flag travels as one
			// byte.
			packetStream.out().write(flag);
			this.connection.send(packetStream);
		} catch (Exception e) {
		} finally {
			packetStream.close();
		}
	}

	/**
	 * Id-only packet with id constants[58]; send is the only step that can fail.
	 */
	public final void sendEmptyHT() {
		PacketStream packetStream = null;
		try {
			packetStream = new PacketStream((byte) constants[58]);
			this.connection.send(packetStream);
		} catch (Exception e) {
		} finally {
			packetStream.close();
		}
	}

	/**
	 * Id-only packet under the third wrapper; the body holds just the sub-command byte
	 * constants[25].
	 */
	public final void sendEmptyHM() {
		PacketStream packetStream = null;
		try {
			packetStream = newPacketWithCPrefix((byte) constants[25]);
			this.connection.send(packetStream);
		} catch (Exception e) {
		} finally {
			packetStream.close();
		}
	}

	/**
	 * Id-only packet with id constants[26].
	 */
	public final void sendEmptyHN() {
		PacketStream packetStream = null;
		try {
			packetStream = new PacketStream((byte) constants[26]);
			this.connection.send(packetStream);
		} catch (Exception e) {
		} finally {
			packetStream.close();
		}
	}

	/**
	 * Sends one string under the second wrapper with sub-command constants[76].
	 */
	public final void sendStringX(String s) {
		PacketStream packetStream = null;
		try {
			packetStream = newPacketWithBytePrefix((byte) constants[76]);
			packetStream.out().writeUTF(s);
			this.connection.send(packetStream);
		} catch (Exception e) {
		} finally {
			packetStream.close();
		}
	}

	/**
	 * Sends one string under packet id constants[21].
	 */
	public final void sendStringQ(String s) {
		PacketStream packetStream = null;
		try {
			packetStream = new PacketStream((byte) constants[21]);
			packetStream.out().writeUTF(s);
			this.connection.send(packetStream);
		} catch (Exception e) {
		} finally {
			packetStream.close();
		}
	}

	/**
	 * Sends one boolean, written by writeBoolean as a single byte, under the third wrapper with
	 * sub-command constants[80].
	 */
	public final void sendBoolean(boolean flag) {
		PacketStream packetStream = null;
		try {
			packetStream = newPacketWithCPrefix((byte) constants[80]);
			packetStream.out().writeBoolean(flag);
			this.connection.send(packetStream);
		} catch (Exception e) {
		} finally {
			packetStream.close();
		}
	}

	/**
	 * Sends the string followed by the fixed byte constants[4]; the int argument is not written.
	 */
	public final void sendStringZero(String string, int i) {
		PacketStream packetStream = null;
		try {
			packetStream = new PacketStream((byte) constants[88]);
			packetStream.out().writeUTF(string);
			packetStream.out().writeByte(constants[4]);
			this.connection.send(packetStream);
		} catch (Exception e) {
		} finally {
			packetStream.close();
		}
	}

	/**
	 * Builds the second wrapper by hand rather than through newPacketWithBytePrefix, writing
	 * sub-command constants[3], the string and two bytes.
	 */
	public final void sendStringTwoBytes(String s, int first, int second) {
		PacketStream packetStream = new PacketStream((byte) constants[1]);

		try {
			packetStream.out().writeByte(constants[3]);
			packetStream.out().writeUTF(s);
			packetStream.out().writeByte(first);
			packetStream.out().writeByte(second);
		} catch (Exception e) {
		}

		// send sits outside the try, so the packet goes out even if a write failed, carrying
		// whatever was written before the failure.
		this.connection.send(packetStream);
	}

	/**
	 * Sends two bytes, first then second, under packet id constants[13].
	 */
	public final void sendByteK(int first, int second) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[13]);

			packet.out().writeByte(first);
			packet.out().writeByte(second);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one byte under packet id constants[16].
	 */
	public final void sendByteR(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[16]);

			packet.out().writeByte(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Clears all open dialogs before building the packet, so they close even if the send then
	 * fails.
	 */
	public final void sendUnitsB(Task[] botArmy) {
		GameCanvas.dialogs.clear();
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[39]);

			// Null slots are skipped without a placeholder, so positions are not kept: for entries
			// [a, null, b] the body holds a.quantity then b.quantity, and no count precedes them.
			for (int i = constants[4]; i < botArmy.length; i++) {
				if (botArmy[i] != null) {
					packet.out().writeByte(botArmy[i].quantity);
				}
			}
			this.connection.send(packet);
		} catch (Exception e) {

		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one string under packet id constants[87].
	 */
	public final void sendStringP(String s) {
		PacketStream packet = null;

		try {
			packet = new PacketStream((byte) constants[87]);
			packet.out().writeUTF(s);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends two bytes under packet id constants[9]; the stream is created outside the try, and
	 * close runs only after a successful send.
	 */
	public final void sendTwoBytes(int i, int unitByte) {
		PacketStream packet = new PacketStream((byte) constants[9]);

		try {
			packet.out().writeByte(i);
			packet.out().writeByte(unitByte);
			this.connection.send(packet);
			packet.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Id-only packet under the third wrapper with sub-command constants[33].
	 */
	public final void sendEmptyHO() {
		PacketStream packet = null;
		try {
			packet = newPacketWithCPrefix((byte) constants[33]);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one string under the third wrapper with sub-command constants[95].
	 */
	public final void sendStringU(String text) {
		PacketStream packet = null;
		try {
			packet = newPacketWithCPrefix((byte) constants[95]);
			packet.out().writeUTF(text);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one string under packet id constants[74].
	 */
	public final void sendStringN(String s) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[74]);
			packet.out().writeUTF(s);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one string under the third wrapper with sub-command constants[86].
	 */
	public final void sendStringO(String s) {
		PacketStream packet = null;
		try {
			packet = newPacketWithCPrefix((byte) constants[86]);
			packet.out().writeUTF(s);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Id-only packet under the third wrapper with sub-command constants[34].
	 */
	public final void sendEmptyHP() {
		PacketStream packet = null;
		try {
			packet = newPacketWithCPrefix((byte) constants[34]);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Builds a packet of the first wrapper type whose body starts with the given sub-command.
	 */
	private static PacketStream newPacketWithByte(byte c) {
		// The wrapper id constants[0] is fixed; the caller's sub-command follows as the first body
		// byte, and callers append their own fields after it.
		PacketStream packetStream = new PacketStream((byte) constants[0]);

		aBytePrefix.concat(String.valueOf(c));
		try {
			// An IOException here is swallowed, so the returned packet may lack its sub-command
			// byte; callers cannot tell.
			packetStream.out().writeByte(c);
		} catch (IOException e) {
		}

		return packetStream;
	}

	/**
	 * Builds a packet of the second wrapper type whose body starts with the given sub-command.
	 */
	private static PacketStream newPacketWithBytePrefix(byte c) {
		// Same as newPacketWithByte, but under wrapper id constants[1]; sub-command numbers here
		// are read separately from those of the other two wrappers.
		PacketStream packetStream = new PacketStream((byte) constants[1]);

		bytePrefix.concat(String.valueOf(c));
		try {
			packetStream.out().writeByte(c);
		} catch (IOException e) {
		}

		return packetStream;
	}

	/**
	 * Builds a packet of the third wrapper type whose body starts with the given sub-command.
	 */
	private static PacketStream newPacketWithCPrefix(byte c) {
		// Same scheme under wrapper id constants[2]; sendIntZ and sendIntAB, for example, both use
		// sub-command constants[35] but land under different wrappers.
		PacketStream packetStream = new PacketStream((byte) constants[2]);

		cBytePrefix.concat(String.valueOf(c));
		try {
			packetStream.out().writeByte(c);
		} catch (IOException e) {
		}
		return packetStream;
	}

	/**
	 * Writes quantities from the units array in two passes under packet id constants[121]; no
	 * counts are written, so the receiver must split the body by length.
	 */
	public final void sendUnitsFiltered(Task[] units) {
		PacketStream packetStream = null;
		try {
			packetStream = new PacketStream((byte) constants[121]);

			// only the first unit of these two types is written
			for (int i = constants[4]; i < units.length; i++) {
				// Null slots are skipped in both passes.
				if (units[i] != null) {
					if ((units[i].data.type == constants[122])
							|| (units[i].data.type == constants[20])) {
						packetStream.out().writeByte(units[i].quantity);
						// break ends the first pass at the first match, so at most one quantity of
						// types constants[122] or constants[20] is written even when several units
						// have those types.
						break;
					}
				}
			}
			// The second pass has no break: every unit of type constants[123] or constants[124] is
			// written, in array order.
			for (int i = constants[4]; i < units.length; i++) {
				if (units[i] != null) {
					if ((units[i].data.type == constants[123])
							|| (units[i].data.type == constants[124])) {
						packetStream.out().writeByte(units[i].quantity);
					}
				}
			}

			this.connection.send(packetStream);
		} catch (Exception e) {
		} finally {
			packetStream.close();
		}
	}

	/**
	 * Sends one string under packet id constants[89].
	 */
	public final void sendStringR(String s) {
		PacketStream packetStream = null;
		try {
			packetStream = new PacketStream((byte) constants[89]);
			packetStream.out().writeUTF(s);
			this.connection.send(packetStream);
		} catch (Exception e) {
		} finally {
			packetStream.close();
		}
	}

	/**
	 * Sends one string under packet id constants[90]; sendStringPairByte shares this id but adds a
	 * trailing byte.
	 */
	public final void sendStringS(String s) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[90]);
			packet.out().writeUTF(s);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends a byte then a short, under the third wrapper with sub-command constants[15];
	 * writeShort emits the low sixteen bits, high byte first.
	 */
	public final void sendByteShortPair(int first, int second) {

		PacketStream packet = null;

		try {
			packet = newPacketWithCPrefix((byte) constants[15]);
			packet.out().writeByte(first);
			packet.out().writeShort(second);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends a byte then a four-byte int, under the second wrapper with sub-command constants[82].
	 */
	public final void sendByteInt(int b, int i) {

		PacketStream packet = null;

		try {
			packet = newPacketWithBytePrefix((byte) constants[82]);
			packet.out().writeByte(b);
			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends two strings in argument order under the second wrapper with sub-command constants[93].
	 */
	public final void sendTwoStrings(String s1, String s2) {
		PacketStream packet = null;

		try {
			packet = newPacketWithBytePrefix((byte) constants[93]);
			packet.out().writeUTF(s1);
			packet.out().writeUTF(s2);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Id-only packet with id constants[46].
	 */
	public final void sendEmptyHQ() {
		PacketStream packet = null;

		try {
			packet = new PacketStream((byte) constants[46]);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends two strings in argument order under packet id constants[91].
	 */
	public final void sendTwoStringsI(String s1, String s2) {
		PacketStream packet = null;

		try {
			packet = new PacketStream((byte) constants[91]);
			packet.out().writeUTF(s1);
			packet.out().writeUTF(s2);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendStringPairByte(String s1, String s2, byte b) {
		PacketStream packet = null;
		// The two strings are joined with one space, so "a" and "b" travel as the single string "a
		// b"; a null argument becomes the text "null" through string concatenation.
		String s = s1 + " " + s2;
		try {
			// Reuses packet id constants[90] from sendStringS, so the receiver sees the same id
			// with one extra byte after the string.
			packet = new PacketStream((byte) constants[90]);
			packet.out().writeUTF(s);
			packet.out().writeByte(b);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one string under packet id constants[92].
	 */
	public final void sendStringT(String s) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[92]);
			packet.out().writeUTF(s);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendByteShort(byte b, short i) {
		PacketStream packet = null;
		try {
			// Second wrapper with sub-command constants[132], which sendByteF also uses with its
			// own first byte.
			packet = newPacketWithBytePrefix((byte) constants[132]);
			packet.out().writeByte(b);
			packet.out().writeByte(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one short under the second wrapper with sub-command constants[12]; sendShortByte uses
	 * the same number under the third wrapper.
	 */
	public final void sendShortQ(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[12]);
			packet.out().writeShort(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one string under the second wrapper with sub-command constants[75].
	 */
	public final void sendStringW(String s) {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[75]);
			packet.out().writeUTF(s);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendThreeBytes(int b1, int b2, int b3) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[60]);
			packet.out().writeByte(b1);
			packet.out().writeByte(b2);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one string under the second wrapper with sub-command constants[107].
	 */
	public final void sendStringV(String s) {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[107]);
			packet.out().writeUTF(s);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one string under the second wrapper with sub-command constants[96].
	 */
	public final void sendStringY(String s) {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[96]);
			packet.out().writeUTF(s);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one string under packet id constants[61].
	 */
	public final void sendStringK(String s) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[61]);
			packet.out().writeUTF(s);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Id-only packet with id constants[47].
	 */
	public final void sendEmptyHR() {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[47]);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one int under packet id constants[45].
	 */
	public final void sendIntO(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[45]);
			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one int under the third wrapper with sub-command constants[36]; sendIntParts uses that
	 * number under the second wrapper.
	 */
	public final void sendIntL(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithCPrefix((byte) constants[36]);
			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends the index i as a byte, then checks the local actor's task at that index.
	 */
	public final void sendByteV(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[20]);
			packet.out().writeByte(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
		// This check runs after and outside the try, so an i outside the tasks array throws to the
		// caller after the packet has already gone out; when the task exists and its state equals
		// constants[21], the world is refreshed and the message bar is shown with an empty
		// message.
		if (Actor.getInstance().tasks[i] != null && Actor.getInstance().tasks[i].data.state == constants[21]) {
			World.getInstance().refresh();
			MessageBar.show("");
		}
	}

	/**
	 * Id-only packets under the second wrapper; only the sub-command byte differs among this
	 * group.
	 */
	public final void sendEmptyII() {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[102]);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendEmptyIF() {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[99]);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendEmptyIH() {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[101]);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendEmptyIG() {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[100]);

			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendEmptyIJ() {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[109]);

			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends the local player id from World as one byte under the second wrapper with sub-command
	 * constants[106].
	 */
	public final void sendEmptyIR() {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[106]);
			packet.out().writeByte(World.localPlayerId);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one byte under packet id constants[17].
	 */
	public final void sendByteS(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[17]);
			packet.out().writeByte(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Same layout as sendUnitsB, a bare run of quantity bytes for the non-null slots, under packet
	 * id constants[37].
	 */
	public final void sendUnits(Task[] units) {
		GameCanvas.dialogs.clear();
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[37]);

			for (int i = constants[4]; i < units.length; i++) {
				if (units[i] != null) {
					packet.out().writeByte(units[i].quantity);
				}
			}
			this.connection.send(packet);
		} catch (Exception e) {

		} finally {
			packet.close();
		}
	}

	/**
	 * Same layout again under packet id constants[136].
	 */
	public final void sendUnitsRaw(Task[] units) {
		GameCanvas.dialogs.clear();
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[136]);

			for (int i = constants[4]; i < units.length; i++) {
				if (units[i] != null) {
					packet.out().writeByte(units[i].quantity);
				}
			}
			this.connection.send(packet);
		} catch (Exception e) {

		} finally {
			packet.close();
		}
	}

	/**
	 * Sends the flag first, then the pivot's quantity, then every non-null unit's quantity; a null
	 * pivot throws inside the try and nothing is sent.
	 */
	public final void sendUnitsWithFlag(Task pivot, Task[] units, boolean flag) {
		GameCanvas.dialogs.clear();
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[38]);
			packet.out().writeBoolean(flag);
			packet.out().writeByte(pivot.quantity);
			for (int i = constants[4]; i < units.length; i++) {
				if (units[i] != null) {
					packet.out().writeByte(units[i].quantity);
				}
			}

			this.connection.send(packet);
		} catch (Exception e) {

		} finally {
			packet.close();
		}
	}

	/**
	 * Sends the pivot's quantity, then the quantities of units whose type is one of three values
	 * from the table, under packet id constants[125].
	 */
	public final void sendUnitsWithType(Task pivot, Task[] units) {
		GameCanvas.dialogs.clear();
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[125]);
			packet.out().writeByte(pivot.quantity);
			for (int i = constants[4]; i < units.length; i++) {
				if (units[i] != null) {
					if ((units[i].data.type == constants[123])
							|| (units[i].data.type == constants[124])
							|| (units[i].data.type == constants[126])) {
						packet.out().writeByte(units[i].quantity);
					}
				}
			}
			this.connection.send(packet);
		} catch (Exception e) {

		} finally {
			packet.close();
		}
	}

	/**
	 * Builds the packet first and sends it only if enough matching units were written.
	 */
	public final void sendUnitsCheck(Task base, Task[] units) {
		GameCanvas.dialogs.clear();
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[127]);
			// The base unit's quantity leads the body and does not count toward totalSize.
			packet.out().writeByte(base.quantity);
			int totalSize = constants[4];
			// counts the units that were written
			for (int i = constants[4]; i < units.length; i++) {
				if (units[i] != null) {
					if (units[i].data.type == constants[128]) {
						packet.out().writeByte(units[i].quantity);
						totalSize++;
					}
				}
			}
			// The packet goes out only when at least constants[39] units of type constants[128]
			// were written; otherwise the error dialog is shown and the built packet is just
			// closed.
			if (totalSize >= constants[39]) {
				this.connection.send(packet);
			} else {
				GameCanvas.showErrorDialog(GameText.errorMessage);
			}
		} catch (Exception e) {

		} finally {
			packet.close();
		}
	}

	/**
	 * Id-only packet with id constants[81].
	 */
	public final void sendEmptyIC() {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[81]);

			this.connection.send(packet);
		} catch (Exception e) {

		} finally {
			packet.close();
		}

	}

	/**
	 * Sends the local actor's direction as one byte under packet id constants[78].
	 */
	public final void sendMainByte() {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[78]);
			packet.out().writeByte(Actor.getInstance().direction);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	/**
	 * The layout after the command byte depends on commandType; the receiver reads it first to
	 * know which fields follow.
	 */
	public final void sendMoveUnits(byte commandType, Task units, Task action,
			Task[] moveUnits) {
		GameCanvas.dialogs.clear();
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[134]);

			// Send the command type first
			packet.out().writeByte(commandType);

			// For command 0 the body holds units.quantity, action.quantity, then the quantities of
			// the non-null moveUnits.
			if (commandType == 0) {
				packet.out().writeByte(units.quantity);
				packet.out().writeByte(action.quantity);

				// The index advances by constants[10] and is narrowed to a byte after each step.
				for (int i = constants[4]; i < moveUnits.length; i = (byte) (i + constants[10])) {
					if (moveUnits[i] != null) {
						packet.out().writeByte(moveUnits[i].quantity);
					}
				}
			} else if (commandType == constants[10]) {
				packet.out().writeByte(action.quantity);
				for (int i = constants[4]; i < moveUnits.length; i = (byte) (i + constants[10])) {
					if (moveUnits[i] != null) {
						packet.out().writeByte(moveUnits[i].quantity);
					}
				}
			} else if ((commandType == constants[51])
					|| (commandType == constants[135])) {
				packet.out().writeByte(action.quantity);
			}

			this.connection.send(packet);
		} catch (Exception e) {

		} finally {
			packet.close();
		}

	}

	/**
	 * Sends one int under packet id constants[41].
	 */
	public final void sendIntB(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[41]);
			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends two ints, first then second, under the second wrapper with sub-command constants[36].
	 */
	public final void sendIntParts(int first, int second) {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[36]);
			packet.out().writeInt(first);
			packet.out().writeInt(second);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one int under packet id constants[42].
	 */
	public final void sendIntC(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[42]);
			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one int under packet id constants[43].
	 */
	public final void sendIntD(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[43]);
			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	/**
	 * Id-only packet with id constants[48].
	 */
	public final void sendEmptyHS() {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[48]);

			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	/**
	 * Sends one string under the second wrapper with sub-command constants[62].
	 */
	public final void sendStringL(String s) {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[62]);
			packet.out().writeUTF(s);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Id-only packet with id constants[59].
	 */
	public final void sendEmptyHU() {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[59]);

			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	/**
	 * Sends one int under the second wrapper with sub-command constants[111].
	 */
	public final void sendIntAA(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[111]);

			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	/**
	 * Second wrapper with sub-command constants[35]; sendIntZ sends the same int layout with that
	 * number under the third wrapper.
	 */
	public final void sendIntAB(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[35]);
			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendIntZ(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithCPrefix((byte) constants[35]);
			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	/**
	 * Sends one int under the second wrapper with sub-command constants[115].
	 */
	public final void sendIntAC(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[115]);
			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one int under the second wrapper with sub-command constants[32]; sendByteY uses that
	 * number under the third wrapper for a byte.
	 */
	public final void sendIntAD(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[32]);

			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one int under packet id constants[118].
	 */
	public final void sendIntAE(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[118]);

			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	/**
	 * Sends one int under packet id constants[119].
	 */
	public final void sendIntAF(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[119]);

			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	/**
	 * Sends one short under packet id constants[30].
	 */
	public final void sendShortE(short i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[30]);

			packet.out().writeShort(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	/**
	 * Sends the low sixteen bits of i as a short under packet id constants[28].
	 */
	public final void sendShortX(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[28]);
			packet.out().writeShort(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	/**
	 * Sends a short then a byte under the third wrapper with sub-command constants[12].
	 */
	public final void sendShortByte(int first, int second) {
		PacketStream packet = null;
		try {
			packet = newPacketWithCPrefix((byte) constants[12]);

			packet.out().writeShort(first);
			packet.out().writeByte(second);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	public final void sendShortG(short target) {
		PacketStream packet = null;

		try {
			// Packet id constants[137] is shared with sendShortAH; the leading byte, constants[10]
			// here and constants[51] there, tells the two apart before the short.
			packet = new PacketStream((byte) constants[137]);
			packet.out().writeByte(constants[10]);
			packet.out().writeShort(target);

			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one short under packet id constants[24].
	 */
	public final void sendShortW(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[24]);
			packet.out().writeShort(i);

			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends a short then a string under packet id constants[31]; sendShortStringByte adds one byte
	 * after the same two fields.
	 */
	public final void sendShortStringB(short i, String s) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[31]);
			packet.out().writeShort(i);
			packet.out().writeUTF(s);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	/**
	 * Sends one short under packet id constants[129].
	 */
	public final void sendShortAG(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[129]);

			packet.out().writeShort(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendShortF(short i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[130]);
			packet.out().writeByte(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	public final void sendShortAg(int i) {
		PacketStream packet = null;
		for (int index = constants[4]; index < World.pendingList.size(); index++) {
			World.pendingList.elementAt(index);
		}

		try {
			// Sends one short under packet id constants[56].
			packet = new PacketStream((byte) constants[56]);
			packet.out().writeShort(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendShortString(short i, String s) {

		PacketStream packet = null;
		try {
			// Packet id constants[6] is shared with sendThreeStrings; here the string comes first
			// and the short after it, the reverse of the argument order.
			packet = new PacketStream((byte) constants[6]);
			packet.out().writeUTF(s);
			packet.out().writeShort(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendShortStringByte(short i, String s, byte b) {

		PacketStream packet = null;
		try {
			// Same id and leading fields as sendShortStringB, with one extra trailing byte.
			packet = new PacketStream((byte) constants[31]);
			packet.out().writeShort(i);
			packet.out().writeUTF(s);
			packet.out().writeByte(b);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendLoginStrings(String key2, String key3, String s) {
		// The device description goes out first, through the shared instance rather than this one,
		// so the server has it before the login fields below.
		getInstance().sendLoginInfo();
		// Logs the first and third arguments with the device info string; the second argument is
		// left out of the log.
		DebugLog.log(logPrefix + key2 + separator + s + "\" " + buildInfoString());
		try {
			// First wrapper with sub-command constants[5]; the fields are positional: three
			// arguments, two empty strings, a stored record, then the mode byte.
			PacketStream packet = newPacketWithByte((byte) constants[5]);
			packet.out().writeUTF(key2);
			packet.out().writeUTF(key3);
			packet.out().writeUTF(s);
			packet.out().writeUTF("");
			packet.out().writeUTF("");
			// Reads a value stored on the device under recordKey; if RMS.read returns null,
			// writeUTF throws NullPointerException, which is not an IOException and so propagates
			// to the caller.
			packet.out().writeUTF(RMS.read(recordKey));
			packet.out().writeByte(GameMidlet.mode);
			this.connection.send(packet);
			packet.close();
		} catch (IOException e) {
		}

	}

	/**
	 * Sends seven strings in argument order under packet id constants[133]; any null argument
	 * makes writeUTF throw, the catch absorbs it, and nothing is sent.
	 */
	public final void sendSevenStrings(String s1, String s2, String s3,
			String s4, String s5, String s6, String s7) {
		try {
			PacketStream packet = new PacketStream((byte) constants[133]);
			packet.out().writeUTF(s1);
			packet.out().writeUTF(s2);
			packet.out().writeUTF(s3);
			packet.out().writeUTF(s4);
			packet.out().writeUTF(s5);
			packet.out().writeUTF(s6);
			packet.out().writeUTF(s7);
			this.connection.send(packet);
			packet.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Sends one int under packet id constants[67].
	 */
	public final void sendIntAi(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[67]);

			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one int under packet id constants[69].
	 */
	public final void sendIntAj(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[69]);

			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	/**
	 * Sends one int under packet id constants[70].
	 */
	public final void sendIntAk(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[70]);
			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	/**
	 * Sends one int under packet id constants[71].
	 */
	public final void sendIntal(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[71]);
			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	/**
	 * Sends one int under packet id constants[72].
	 */
	public final void sendIntAm(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[72]);

			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	/**
	 * Sends one int under the third wrapper with sub-command constants[73]; sendEmptyIP uses that
	 * number under the second wrapper with no body.
	 */
	public final void sendIntAn(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithCPrefix((byte) constants[73]);
			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	/**
	 * Sends one int under the second wrapper with sub-command constants[98].
	 */
	public final void sendIntAu(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[98]);
			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one int under the third wrapper with sub-command constants[103].
	 */
	public final void sendIntAv(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithCPrefix((byte) constants[103]);
			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one int under the third wrapper with sub-command constants[104]; sendStringZ uses that
	 * number under the second wrapper.
	 */
	public final void sendIntAw(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithCPrefix((byte) constants[104]);
			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one int under the second wrapper with sub-command constants[110].
	 */
	public final void sendIntAz(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[110]);
			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendIntString(String text, int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[97]);
			// The int is written before the string, the reverse of the parameter order.
			packet.out().writeInt(i);
			packet.out().writeUTF(text);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends the target id as an int, then the type as one byte, under packet id constants[14].
	 */
	public final void sendIntByte(int targetId, int targetType) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[14]);
			packet.out().writeInt(targetId);
			packet.out().writeByte(targetType);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendBytesShort(int first, int second, int amount) {
		// Clears open dialogs before sending, as the unit senders do.
		GameCanvas.dialogs.clear();
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[23]);
			packet.out().writeByte(first);
			packet.out().writeByte(second);

			// The short is present only when amount exceeds constants[10], so the body is two or
			// four bytes long and the receiver must tell the cases apart by length.
			if (amount > constants[10]) {
				packet.out().writeShort(amount);
			}

			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends the unit's quantity as a byte, then the target id as an int; a null unit throws inside
	 * the try and nothing is sent.
	 */
	public final void sendUnitInt(Task unitBot, int targetId) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[117]);
			packet.out().writeByte(unitBot.quantity);
			packet.out().writeInt(targetId);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends four bytes in argument order under packet id constants[29].
	 */
	public final void sendFourBytes(byte b1, int b2, int b3, int b4) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[29]);

			packet.out().writeByte(b1);
			packet.out().writeByte(b2);
			packet.out().writeByte(b3);
			packet.out().writeByte(b4);

			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}

	}

	/**
	 * Sends three bytes under the second wrapper with sub-command constants[79]; sendEmptyIB uses
	 * that number under the third wrapper.
	 */
	public final void sendThreeBytesF(int b1, int b2, int b3) {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[79]);
			packet.out().writeByte(b1);
			packet.out().writeByte(b2);
			packet.out().writeByte(b3);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendLogString(String theFileName) {
		DebugLog.log(logPrefixTwo + theFileName + "\" " + buildInfoString());
		// A null or empty name is logged a second time with a fixed text, but the method still
		// goes on to send.
		if (theFileName == null || theFileName.length() == 0) {
			DebugLog.log(emptyLogText);
		}
		// Second wrapper built by hand with sub-command constants[11], like sendStringTwoBytes.
		PacketStream packet = new PacketStream((byte) constants[1]);
		try {
			packet.out().writeByte(constants[11]);
			// writeUTF throws on a null name; the catch absorbs it and the packet then holds only
			// the sub-command byte.
			packet.out().writeUTF(theFileName);
		} catch (Exception e) {
		}
		// send is outside the try, so the packet goes out whether or not the name was written.
		this.connection.send(packet);
	}

	/**
	 * Joins the device id, model and version from Config with fixed separators; any Throwable
	 * while reading them, including errors, yields the fallback text, so logging never fails here.
	 */
	private static String buildInfoString() {
		try {
			return infoPrefix + Config.getInstance().deviceId + infoSeparatorOne
					+ Config.getInstance().deviceModel + infoSeparatorTwo + Config.getInstance().deviceVersion;
		} catch (Throwable t) {
			return infoFallback;
		}
	}

	/**
	 * Clears open dialogs, then sends the unit's quantity as one byte under packet id
	 * constants[40].
	 */
	public final void sendUnitByte(Task unit) {
		GameCanvas.dialogs.clear();
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[40]);
			packet.out().writeByte(unit.quantity);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendThreeStrings(String string1, String string2,
			String string3) {
		try {
			// Same packet id as sendShortString, carrying three strings instead of a string and a
			// short.
			PacketStream packet = new PacketStream((byte) constants[6]);

			packet.out().writeUTF(string1);
			packet.out().writeUTF(string2);
			packet.out().writeUTF(string3);
			this.connection.send(packet);
			packet.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Sends a string, then the int truncated to one byte, under the second wrapper with
	 * sub-command constants[108].
	 */
	public final void sendStringInt(String string, int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[108]);
			packet.out().writeUTF(string);
			packet.out().writeByte(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one string under packet id constants[68].
	 */
	public final void sendStringM(String targetName) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[68]);
			packet.out().writeUTF(targetName);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one byte under packet id constants[19].
	 */
	public final void sendByteU(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[19]);
			packet.out().writeByte(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends the position and remembers it; returns false while an enemy is near or when sending fails.
	 */
	private boolean sendPosition(int x, int y) {
		// The enemy check comes first, so nothing is written, remembered or sent while Actor
		// reports a nearby enemy.
		if (Actor.hasNearbyEnemy()) {
			return constants[4] != 0;
		}
		try {
			PacketStream packet = new PacketStream((byte) constants[10]);
			packet.out().writeShort(x);
			packet.out().writeShort(y);
			// The coordinates are stored before send, so a send that throws still leaves them
			// updated while the method reports failure.
			this.lastX = x;
			this.lastY = y;
			this.connection.send(packet);
			packet.close();
			// The two results are derived from constants[10] and constants[4]; sendTryMove passes
			// this value straight to its caller.
			return constants[10] != 0;
		} catch (Exception e) {
			return constants[4] != 0;
		}
	}

	/**
	 * Decodes an obfuscated string; returns an empty string when its checksum does not match.
	 */
	private static String decodeString(byte[] data) {
		// The last two bytes of the input are a trailer, not text; the body is everything before
		// them.
		int datalength = data.length - 2;
		byte[] result = new byte[datalength];
		byte[] padt = {};

		for (int i = 0; i < datalength; i++) {
		    // Each body byte is XORed with (13 * position) masked to eight bits and with one table
		    // byte, then reduced by another table byte, all modulo 256.
		    result[i] = (byte) ((((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (padt[(i * 7 + 3) & 0xF] & 0xff))
		            - (padt[i & 0xF] & 0xff)) & 0xff);
		}

		int checksum = 0;
		for (int i = 0; i < datalength; i++) {
		    // A running hash kept to sixteen bits: for decoded bytes 1 and 2 it goes 0, then 1,
		    // then 31 + 2 = 33.
		    checksum = (checksum * 31) + (result[i] & 0xff);
		    checksum = checksum & 0xFFFF;
		}

		// The trailer is read high byte first, so trailer bytes 0x00 and 0x21 give 33, which would
		// match the example hash above.
		int padx = ((data[datalength] & 0xff) << 8) | (data[datalength + 1] & 0xff);
		if (checksum != padx) return "";

		try {
		    // The decoded bytes are read as UTF-8; an unsupported encoding or other failure yields
		    // an empty string.
		    return new String(result, 0, datalength, "UTF-8");
		} catch (Exception e) {
		    return "";
		}
	}

	/**
	 * Lazily created shared instance.
	 */
	private static PacketSender instance;

	/**
	 * Created on first call and reused afterwards; sendLoginStrings also reaches the sender
	 * through here.
	 */
	public static PacketSender getInstance() {
		if (instance == null) {
			instance = new PacketSender();
		}
		return instance;
	}

	/**
	 * These strings are filled by initStrings in the static block and read by the builders,
	 * sendLoginInfo, the log helpers and buildInfoString.
	 */
	private static String aBytePrefix;
	private static String bytePrefix;
	private static String cBytePrefix;
	private static String systemPropertyKey;
	private static String systemPropertyFallback;
	private static String infoPrefix;
	private static String infoSeparatorOne;
	private static String infoSeparatorTwo;
	private static String infoFallback;
	private static String logPrefix;
	private static String separator;
	private static String recordKey;
	private static String logPrefixTwo;
	private static String emptyLogText;
	/**
	 * Holds the packed text that initConstants unpacks into the constants table.
	 */
	private static String encodedConstants;

	/**
	 * Every packet id, sub-command, loop start and threshold is looked up here, so an index past
	 * the unpacked length throws ArrayIndexOutOfBoundsException inside the calling method.
	 */
	private static int[] constants;

	/**
	 * Id-only packet under the second wrapper with sub-command constants[112].
	 */
	public final void sendEmptyIk() {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[112]);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Id-only packet under the second wrapper with sub-command constants[113].
	 */
	public final void sendEmptyIl() {
		PacketStream packetStream = null;
		try {
			packetStream = newPacketWithBytePrefix((byte) constants[113]);
			this.connection.send(packetStream);
		} catch (Exception e) {
		} finally {
			packetStream.close();
		}
	}

	/**
	 * Sends one byte under the third wrapper with sub-command constants[77].
	 */
	public final void sendByteAr(int value) {
		PacketStream packetStream = null;
		try {
			packetStream = newPacketWithCPrefix((byte) constants[77]);
			packetStream.out().writeByte(value);
			this.connection.send(packetStream);
		} catch (Exception e) {
		} finally {
			packetStream.close();
		}
	}

	/**
	 * Third wrapper with sub-command constants[82], which sendByteInt uses under the second
	 * wrapper.
	 */
	public final void sendEmptyId() {
		PacketStream packetStream = null;
		try {
			packetStream = newPacketWithCPrefix((byte) constants[82]);
			this.connection.send(packetStream);
		} catch (Exception e) {
		} finally {
			packetStream.close();
		}
	}

	/**
	 * Sends one byte under packet id constants[83].
	 */
	public final void sendByteAs(int value) {
		PacketStream packetStream = null;
		try {
			packetStream = new PacketStream((byte) constants[83]);
			packetStream.out().writeByte(value);
			this.connection.send(packetStream);
		} catch (Exception e) {
		} finally {
			packetStream.close();
		}
	}

	public final void sendEmptyHZ() {
		PacketStream packetStream = null;
		try {
			packetStream = newPacketWithBytePrefix((byte) constants[66]);
			this.connection.send(packetStream);
		} catch (Exception e) {
		} finally {
			packetStream.close();
		}
	}

	/**
	 * The public entry to sendPosition; its result tells the caller whether the move packet went
	 * out.
	 */
	public final boolean sendTryMove(int x, int y) {
		return sendPosition(x, y);
	}

	/**
	 * Sends one byte under the second wrapper with sub-command constants[15]; sendByteShortPair
	 * uses that number under the third wrapper.
	 */
	public final void sendByteAo(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[15]);
			packet.out().writeByte(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendIntAx(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithCPrefix((byte) constants[105]);
			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendByteY(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithCPrefix((byte) constants[32]);
			packet.out().writeByte(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendEmptyHX() {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[64]);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one byte under packet id constants[57].
	 */
	public final void sendByteAh(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[57]);
			packet.out().writeByte(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends the local player id as one byte under the second wrapper with sub-command
	 * constants[120].
	 */
	public final void sendPlayerIdIQ() {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[120]);
			packet.out().writeByte(World.localPlayerId);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendShortAH(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[137]);
			// Selector byte constants[51] distinguishes this variant of packet id constants[137]
			// from sendShortG.
			packet.out().writeByte(constants[51]);
			packet.out().writeShort(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends two bytes under packet id constants[27].
	 */
	public final void sendTwoBytesP(int first, int second) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[27]);
			packet.out().writeByte(first);
			packet.out().writeByte(second);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendEmptyIB() {
		PacketStream packet = null;
		try {
			packet = newPacketWithCPrefix((byte) constants[79]);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendByteF(byte b) {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[132]);
			// A fixed first byte from the table precedes the caller's byte, separating this packet
			// from sendByteShort under the same sub-command.
			packet.out().writeByte(constants[50]);
			packet.out().writeByte(b);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendEmptyIN() {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[105]);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one byte under the third wrapper with sub-command constants[75].
	 */
	public final void sendByteAp(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithCPrefix((byte) constants[75]);
			packet.out().writeByte(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendEmptyIO() {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[116]);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendIntAy(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithCPrefix((byte) constants[106]);
			packet.out().writeInt(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendEmptyHV() {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[7]);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one byte under packet id constants[44].
	 */
	public final void sendByteAe(int i) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[44]);
			packet.out().writeByte(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendIntWithUnits(int i, Task[] units) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[49]);
			packet.out().writeInt(i);
			// Counts the non-null units first so the count byte can precede the quantities: for
			// [a, null, b] the body is the int, then 2, then a.quantity and b.quantity.
			int count = constants[4];
			for (int index = constants[4]; index < units.length; index++) {
				if (units[index] != null) {
					count++;
				}
			}
			packet.out().writeByte(count);
			for (int index = constants[4]; index < units.length; index++) {
				if (units[index] != null) {
					packet.out().writeByte(units[index].quantity);
				}
			}
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendItemLists(ObjectList slots, ObjectList actors, int mode) {
		PacketStream packet = null;
		// Mode 0 sends nothing and builds no packet.
		if (mode != 0) {
			try {
				// Three layouts: both lists non-empty, slots only, or actors only; when both are
				// empty packet stays null and nothing is sent.
				if (slots.size() > 0 && actors.size() > 0) {
					if (mode == constants[10]) {
						// With both lists present the mode picks the packet id; for any mode other
						// than constants[10] or constants[51] packet stays null, the next write
						// throws, and the catch drops the call.
						packet = new PacketStream((byte) constants[50]);
					} else if (mode == constants[51]) {
						packet = new PacketStream((byte) constants[52]);
					}
					// Only the combined layout carries a slot count; the actor ids follow the slot
					// indexes with no count of their own.
					packet.out().writeByte(slots.size());
					for (int i = constants[4]; i < slots.size(); i++) {
						Slot slot = (Slot) slots.elementAt(i);
						packet.out().writeByte(slot.index);
					}
					for (int i = constants[4]; i < actors.size(); i++) {
						Actor actor = (Actor) actors.elementAt(i);
						if (actor != null) {
							packet.out().writeInt(actor.actorId);
						} else {
							packet.out().writeInt(constants[53]);
						}
					}
				} else if (slots.size() > 0) {
					// The slots-only layout has no count byte, so its length alone tells how many
					// slot indexes follow.
					packet = new PacketStream((byte) constants[54]);
					for (int i = constants[4]; i < slots.size(); i++) {
						Slot slot = (Slot) slots.elementAt(i);
						packet.out().writeByte(slot.index);
					}
				} else if (actors.size() > 0) {
					// The actors-only layout has no null guard, so a null entry throws and nothing
					// is sent.
					packet = new PacketStream((byte) constants[55]);
					for (int i = constants[4]; i < actors.size(); i++) {
						Actor actor = (Actor) actors.elementAt(i);
						packet.out().writeInt(actor.actorId);
					}
				}
				if (packet != null) {
					this.connection.send(packet);
				}
			} catch (Exception e) {
			}
		}
	}

	public final void sendByteIntO(int b, int amount) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[22]);
			packet.out().writeByte(b);
			// The int is at least constants[10]: larger amounts go out as they are, anything at or
			// below it is replaced by that value.
			if (amount > constants[10]) {
				packet.out().writeInt(amount);
			} else {
				packet.out().writeInt(constants[10]);
			}
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			// The null check lets the finally run without error when the constructor itself
			// throws.
			if (packet != null) {
				packet.close();
			}
		}
	}

	/**
	 * Sends the local player id as one byte, then the string, under the second wrapper with
	 * sub-command constants[104].
	 */
	public final void sendStringZ(String s) {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[104]);
			packet.out().writeByte(World.localPlayerId);
			packet.out().writeUTF(s);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one byte under the third wrapper with sub-command constants[96].
	 */
	public final void sendByteAt(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithCPrefix((byte) constants[96]);
			packet.out().writeByte(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends a byte then a string under packet id constants[131].
	 */
	public final void sendByteString(byte b, String s) {
		PacketStream packet = null;
		try {
			packet = new PacketStream((byte) constants[131]);
			packet.out().writeByte(b);
			packet.out().writeUTF(s);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendEmptyIP() {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[73]);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends one byte under the third wrapper with sub-command constants[76].
	 */
	public final void sendByteAq(int i) {
		PacketStream packet = null;
		try {
			packet = newPacketWithCPrefix((byte) constants[76]);
			packet.out().writeByte(i);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendEmptyHW() {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[63]);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendEmptyHY() {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[65]);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendEmptyIE() {
		PacketStream packet = null;
		try {
			packet = newPacketWithCPrefix((byte) constants[85]);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	public final void sendEmptyIM() {
		PacketStream packet = null;
		try {
			packet = newPacketWithBytePrefix((byte) constants[114]);
			this.connection.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends the fixed byte constants[4], then the caller's byte, under packet id constants[138].
	 */
	public final void sendByteAI(int i) {
		try {
			PacketStream packet = new PacketStream((byte) constants[138]);
			packet.out().writeByte(constants[4]);
			packet.out().writeByte(i);
			this.connection.send(packet);
		} catch (Exception e) {
		}
	}

	static {
		// Strings must be set first: initConstants reads encodedConstants, which initStrings
		// fills.
		initStrings();
		initConstants();
	}

	/**
	 * Decodes each string field from its packed bytes in turn; a field whose checksum does not
	 * match ends up as an empty string.
	 */
	private static void initStrings() {
		aBytePrefix = decodeString(new byte[]{});
		bytePrefix = decodeString(new byte[]{});
		cBytePrefix = decodeString(new byte[]{});
		systemPropertyKey = decodeString(new byte[]{});
		systemPropertyFallback = decodeString(new byte[]{});
		infoPrefix = decodeString(new byte[]{});
		infoSeparatorOne = decodeString(new byte[]{});
		infoSeparatorTwo = decodeString(new byte[]{});
		infoFallback = decodeString(new byte[]{});
		logPrefix = decodeString(new byte[]{});
		separator = decodeString(new byte[]{});
		recordKey = decodeString(new byte[]{});
		logPrefixTwo = decodeString(new byte[]{});
		emptyLogText = decodeString(new byte[]{});

		encodedConstants = decodeString(new byte[] {});
	}

	/**
	 * Unpacks the numeric constants, four characters per int.
	 */
	private static void initConstants() {
		String s = encodedConstants;
		// Four characters form one int, so any one to three characters left over at the end are
		// ignored.
		int len = s.length() / 4;
		constants = new int[len];

		for (int i = 0; i < len; i++) {
			// Each group is packed high character first: character codes 0, 0, 1 and 2 give (1 <<
			// 8) | 2 = 258.
			constants[i] = (((int) s.charAt(i * 4)) << 24)
					| (((int) s.charAt(i * 4 + 1)) << 16)
					| (((int) s.charAt(i * 4 + 2)) << 8)
					| ((int) s.charAt(i * 4 + 3));
		}
	}
}
