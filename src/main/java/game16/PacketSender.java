/*
 * Turns client actions into binary packets and hands them to one shared Connection. Most public
 * methods follow one pattern: build a PacketBuffer, write fields in a fixed order through its data
 * output stream, call connection.send, close the buffer, and swallow any exception. Every packet
 * id and most fixed payload values come from the numbers table, which the static initializer
 * builds from a decoded string at class load. Three private factories nest a sub-command byte
 * inside one of three outer ids, while other sends use a single plain id. Several methods that
 * send task sequences first flush MainCanvas.pendingSync, and the class is used as a lazily
 * created singleton.
 */
package game16;

import java.io.IOException;

public final class PacketSender
{
	/**
	 * Int table filled once by initNumbers. Its entries give the outer packet ids, the sub-command
	 * bytes and the fixed values written into payloads, so reading a different index changes what
	 * goes on the wire.
	 */
	private static int[] numbers;
	
	/**
	 * Prefix strings paired with the three packet factories: A with createPacket, B with
	 * createPacketTagged, C with createPacketPrefixed. Like every string field here, they are
	 * produced by decodeString during class loading.
	 */
	private static String tagPrefixA;
	private static String tagPrefixB;
	private static String tagPrefixC;
	/**
	 * Name of the system property read by sendLoginInfo. defaultProperty is written in its place
	 * when that property is undefined.
	 */
	private static String propertyKey;
	private static String defaultProperty;
	/**
	 * These four strings frame buildInfoString's text around Connection's debug fields.
	 * fallbackInfo is returned when reading those fields throws.
	 */
	private static String infoPrefix;
	private static String infoSeparator;
	private static String infoMiddle;
	private static String fallbackInfo;
	/**
	 * logPrefix and separator frame the log line written by sendTripleRequest. rmsName is the
	 * record name whose stored string that request sends.
	 */
	private static String logPrefix;
	private static String separator;
	private static String rmsName;
	/**
	 * logPrefixB starts sendLogString's log line. emptyNameLog is logged as well when the logged
	 * value is null or empty.
	 */
	private static String logPrefixB;
	private static String emptyNameLog;
	/**
	 * Encoded source of the numbers table. initNumbers turns each group of four chars into one
	 * int.
	 */
	private static String numbersSource;

	/**
	 * Captured once, when the singleton is constructed. Every send in this class goes through this
	 * connection.
	 */
	private Connection connection = Connection.getInstance();
	/**
	 * Last coordinates passed to sendPosition, stored just before that packet is sent. No other
	 * method in this class writes them.
	 */
	private int lastX;
	private int lastY;

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static PacketSender instance;

	static {
		// Order matters: initNumbers reads numbersSource, which only initStrings sets. Every send
		// method indexes numbers, so both calls must finish before any packet is built.
		initStrings();
		initNumbers();
	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls. No
	 * locking is done around the null check.
	 */
	public static PacketSender getInstance() {
		if(instance == null) instance = new PacketSender();
		return instance;
	}

	/**
	 * Sends the client description under outer id numbers[0] with sub-command numbers[3]. The
	 * fields are, in order: the code byte, the scale byte, the debug flag, screen width and height
	 * as ints, the text-input flag and the pointer flag. Then come the platform string, numbers[4]
	 * as a byte and as an int, the language index byte, numbers[4] as an int again, and the string
	 * "0". Widths and order fix the layout, so any change shifts every later field.
	 */
	public final void sendLoginInfo() {
		try{
			PacketBuffer packet = createPacket((byte)numbers[3]);
	        packet.getOutputStream().writeByte(GameMidlet.clientInfoCode);
	        packet.getOutputStream().writeByte(ScaledGraphics.scale);
	        packet.getOutputStream().writeBoolean(MainCanvas.debugMode);
	        packet.getOutputStream().writeInt(MainCanvas.screenWidth);
	        packet.getOutputStream().writeInt(MainCanvas.screenHeight);
	        packet.getOutputStream().writeBoolean(TextInputField.started);
	        packet.getOutputStream().writeBoolean(MainCanvas.pointerSupported);
	        // getProperty returns null when the property is not defined, which is why
	        // defaultProperty is substituted.
	        String platform = System.getProperty(propertyKey);
	        packet.getOutputStream().writeUTF(platform != null ? platform : defaultProperty);
	        packet.getOutputStream().writeByte(numbers[4]);
	        packet.getOutputStream().writeInt(numbers[4]);
	        packet.getOutputStream().writeByte(StringConstants.languageIndex);
	        packet.getOutputStream().writeInt(numbers[4]);
	        packet.getOutputStream().writeUTF("0");
	        // close runs only after a successful send. An IOException skips it and is swallowed.
	        connection.send(packet);
	        packet.close();
		}catch(IOException e){}
	}
	
	/**
	 * Plain id numbers[69] with one 4-byte int.
	 */
	public final void sendAmountInt(int v){
		// Declared outside the try so the finally block can close it, whether send succeeded or an
		// exception was swallowed.
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[69]);
            packet.getOutputStream().writeInt(v);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
		
    }
	
	/**
	 * Tagged packet carrying only the sub-command byte numbers[99], with no further payload.
	 */
	public final void sendFlagD(){
		PacketBuffer packet = null;
        try{
             packet = createPacketTagged((byte)numbers[99]);
             connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Prefixed sub-command numbers[15], then one byte and one short. writeByte keeps the low 8
	 * bits and writeShort the low 16, so property2 = 70000 would travel as 4464.
	 */
	public final void sendShortPair(int property1, int property2){
		PacketBuffer packet = null;
        try{
            packet = createPacketPrefixed((byte)numbers[15]);
            packet.getOutputStream().writeByte(property1);
            packet.getOutputStream().writeShort(property2);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Plain id numbers[137] with a leading numbers[51] byte, then the short. sendShortG uses the
	 * same id with numbers[10] as the leading byte, so only that byte differs between the two.
	 */
	public final void sendShortValue(int v){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[137]);
            packet.getOutputStream().writeByte(numbers[51]);
            packet.getOutputStream().writeShort(v);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Tagged sub-command numbers[110] followed by one int.
	 */
	public final void sendIntValueC(int propertyA){
        PacketBuffer packet = null;
        try{
        	 packet = createPacketTagged((byte)numbers[110]);
             packet.getOutputStream().writeInt(propertyA);
             connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Two bytes under plain id numbers[9]. The buffer is made outside the try and is closed only
	 * after a successful send.
	 */
	public final void sendTwoBytesJ(int property1, int property2){
		PacketBuffer packet = new PacketBuffer((byte)numbers[9]);
        try{
            packet.getOutputStream().writeByte(property1);
            packet.getOutputStream().writeByte(property2);
            connection.send(packet);
            packet.close();
        } catch(Exception exception) {
        }
    }
	
	/**
	 * Plain id numbers[27] with two bytes in argument order.
	 */
	public final void sendBytePair(int property1, int property2) {
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[27]);
            packet.getOutputStream().writeByte(property1);
            packet.getOutputStream().writeByte(property2);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Plain id numbers[60]; the payload holds prop1 and prop2 as single bytes.
	 */
	public final void sendThreeBytes(int prop1, int prop2, int prop3)
    {
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[60]);
            packet.getOutputStream().writeByte(prop1);
            packet.getOutputStream().writeByte(prop2);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Tagged sub-command numbers[63] with no payload.
	 */
	public final void sendFlagV2(){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[63]);
            connection.send(packet);
       } catch(Exception exception) {
        } finally{
            packet.close();
       }
    }
	
	/**
	 * Plain id numbers[29] with four single bytes in argument order.
	 */
	public final void sendFourBytes(byte prop0, int prop1, int prop2, int prop3)
    {
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[29]);
            packet.getOutputStream().writeByte(prop0);
            packet.getOutputStream().writeByte(prop1);
            packet.getOutputStream().writeByte(prop2);
            packet.getOutputStream().writeByte(prop3);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Plain id numbers[22]: a byte, then the larger of prop2 and numbers[10] as an int. Any prop2
	 * at or below numbers[10] is raised to numbers[10].
	 */
	public final void sendIntClamped(int prop1, int prop2){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[22]);
            packet.getOutputStream().writeByte(prop1);
            if(prop2 > numbers[10])
                packet.getOutputStream().writeInt(prop2);
            else
                packet.getOutputStream().writeInt(numbers[10]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally {
            // packet is still null if the constructor throws. This check skips close in that case.
            if(packet != null)
                packet.close();
        }
	}
	
	/**
	 * Flushes pendingSync before building, then sends plain id numbers[23] with two bytes. The
	 * short prop3 is appended only when prop3 > numbers[10], so the payload is either 2 or 4 bytes
	 * long.
	 */
	public final void sendDistanceBytes(int prop1, int prop2, int prop3) {
		MainCanvas.pendingSync.flush();
        PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[23]);
            packet.getOutputStream().writeByte(prop1);
            packet.getOutputStream().writeByte(prop2);
            if(prop3 > numbers[10])
                packet.getOutputStream().writeShort(prop3);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Plain id numbers[14]: an int, then a byte.
	 */
	public final void sendIntByte(int property1, int property2) {
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[14]);
            packet.getOutputStream().writeInt(property1);
            packet.getOutputStream().writeByte(property2);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Prefixed sub-command numbers[80] with one boolean, which writeBoolean stores as a single
	 * byte, 1 or 0.
	 */
	public final void sendToggle(boolean selected){
		PacketBuffer packet = null;
        try{
            packet = createPacketPrefixed((byte)numbers[80]);
            packet.getOutputStream().writeBoolean(selected);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Plain id numbers[138] with numbers[4] as a leading byte, then the parameter byte.
	 */
	public final void sendByteI(int parameter){
		try{
		PacketBuffer buffer = new PacketBuffer((byte)numbers[138]);
        buffer.getOutputStream().writeByte(numbers[4]);
        buffer.getOutputStream().writeByte(parameter);
        connection.send(buffer);
		}catch(Exception e){
			
		}
    }
	
	/**
	 * Prefixed sub-command numbers[32] with one byte. sendValueInt uses index 32 under the tagged
	 * factory, so only the outer id separates the two.
	 */
	public final void sendMode(int mode){
        PacketBuffer packet = null;
        try{
            packet = createPacketPrefixed((byte)numbers[32]);
            packet.getOutputStream().writeByte(mode);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
        	packet.close();
        }
    }
	
	/**
	 * Tagged sub-command numbers[32] plus one int.
	 */
	public final void sendValueInt(int value){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[32]);
            packet.getOutputStream().writeInt(value);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
       }
    }
	
	/**
	 * Tagged sub-command numbers[132]: the type byte, then value through writeByte, so only its
	 * low 8 bits go out (0x0123 sends 0x23). sendTypedByte shares this sub-command with
	 * numbers[50] as the type.
	 */
	public final void sendTypedShort(byte type, short value){
		PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[132]);
            packet.getOutputStream().writeByte(type);
            packet.getOutputStream().writeByte(value);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
       }
    }
	
	/**
	 * Plain id numbers[18] with one byte.
	 */
	public final void sendByteT(int prop1){
		PacketBuffer packet = null;
        try{
        	packet = new PacketBuffer((byte)numbers[18]);
            packet.getOutputStream().writeByte(prop1);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
        	packet.close();
        }
    }
	
	/**
	 * Plain id numbers[42] with one int.
	 */
	public final void sendCountInt(int count){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[42]);
            packet.getOutputStream().writeInt(count);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
        	packet.close();
        }
    }
	
	/**
	 * Plain id numbers[41] with one int.
	 */
	public final void sendIntAb(int propertyA){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[41]);
            packet.getOutputStream().writeInt(propertyA);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
        	packet.close();
        }
    }
	
	/**
	 * Tagged sub-command numbers[115] with one int.
	 */
	public final void sendIntAc(int propertyA){
        PacketBuffer packet = null;
        try{
        	 packet = createPacketTagged((byte)numbers[115]);
             packet.getOutputStream().writeInt(propertyA);
             connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }

	/**
	 * Plain id numbers[72] with one int.
	 */
	public final void sendIntAm(int propertyA) {
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[72]);
            packet.getOutputStream().writeInt(propertyA);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
        	packet.close();
        }
    }
	
	/**
	 * Plain id numbers[88]: the string in modified UTF-8 (a 2-byte length, then its bytes),
	 * followed by numbers[4] as a byte.
	 */
	public final void sendStringCount(String str1, int i)
    {
		PacketBuffer packet = null;
     	      try{
     	    	  packet = new PacketBuffer((byte)numbers[88]);
                 packet.getOutputStream().writeUTF(str1);
                 packet.getOutputStream().writeByte(numbers[4]);
                 connection.send(packet);
             } catch(Exception _ex){
             } finally{
            	 packet.close();
             }
    }
	
	/**
	 * Tagged sub-command numbers[62] with one string. A null name makes writeUTF throw; the catch
	 * swallows it and nothing is sent.
	 */
	public final void sendStringL(String name)
    {
		PacketBuffer packet = null;
        try{
        	packet = createPacketTagged((byte)numbers[62]);
            packet.getOutputStream().writeUTF(name);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
       }
    }

	/**
	 * Plain id numbers[19] with one byte.
	 */
	public final void sendByteU(int i)
    {
		PacketBuffer packet = null;
           try
           {
        	   packet = new PacketBuffer((byte)numbers[19]);
               packet.getOutputStream().writeByte(i);
               connection.send(packet);
           }
           catch(Exception exception) { }
           finally{
           	packet.close();
           }
    }

	/**
	 * Plain id numbers[118] with one int.
	 */
	public final void sendIntAe(int i)
    {
		PacketBuffer packet = null;
        try{
        	packet = new PacketBuffer((byte)numbers[118]);
            packet.getOutputStream().writeInt(i);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
    }

	/**
	 * Tagged sub-command numbers[98] with one int.
	 */
	public final void sendAuctionLoot(int i)
    {
		PacketBuffer packet = null;
        try{
        	 packet = createPacketTagged((byte)numbers[98]);
             packet.getOutputStream().writeInt(i);
             connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
    }

	
	/**
	 * Plain id numbers[83] with the slot as one byte, so slot values wrap modulo 256 (256 sends
	 * 0).
	 */
	public final void sendAuctionSlotSelection(int slot){
		PacketBuffer packet = null;
        try{
        	packet = new PacketBuffer((byte)numbers[83]);
            packet.getOutputStream().writeByte(slot);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
         }
    }
	
	
	/**
	 * Tagged sub-command numbers[93] with two strings back to back. Each carries its own length
	 * prefix, so the pair can be split again.
	 */
	public final void sendTwoStrings(String s, String s2)
    {
		PacketBuffer packet = null;
        try{
        	packet = createPacketTagged((byte)numbers[93]);
            packet.getOutputStream().writeUTF(s);
            packet.getOutputStream().writeUTF(s2);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
        	packet.close();
        }
    }
	
	/**
	 * Plain id numbers[28] with one short.
	 */
	public final void sendShortX(int shortX)
    {
        PacketBuffer packet = null;
        try{
             packet = new PacketBuffer((byte)numbers[28]);
             packet.getOutputStream().writeShort(shortX);
             connection.send(packet);
        } catch(Exception exception) {
        } finally{
           packet.close();
        }
    }
	
	/**
	 * Plain id numbers[68] carrying one string. writeUTF prefixes a 2-byte length and rejects text
	 * whose encoding exceeds 65535 bytes; that exception is swallowed and nothing is sent.
	 */
	public final void sendStringM(String text){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[68]);
            packet.getOutputStream().writeUTF(text);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Plain id numbers[87] with one string.
	 */
	public final void sendStringP(String text){
		PacketBuffer packet = null;
        try{
        	packet = new PacketBuffer((byte)numbers[87]);
            packet.getOutputStream().writeUTF(text);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
    }
	
	/**
	 * Plain id numbers[74] with one string.
	 */
	public final void sendStringN(String text){
		PacketBuffer packet = null;
        try{
        	packet = new PacketBuffer((byte)numbers[74]);
            packet.getOutputStream().writeUTF(text);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
        	packet.close();
        }
    }
	
	/**
	 * Plain id numbers[78]. Its only byte is the direction field of the object returned by
	 * Unit.create(), read at send time.
	 */
	public final void sendBoardState(){
		PacketBuffer packet = null;
        try{
        	packet = new PacketBuffer((byte)numbers[78]);
        	packet.getOutputStream().writeByte(Unit.create().direction);
            connection.send(packet);
		} catch(Exception e) {
        } finally{
        	packet.close();
        }
	}
	
	/**
	 * Tagged sub-command numbers[106] with Game.currentTurn as one byte. sendCurrentTurn has the
	 * same shape under sub-command numbers[120].
	 */
	public final void sendTurnByte(){
		PacketBuffer packet = null;
        try{
           	packet = createPacketTagged((byte)numbers[106]);
        	packet.getOutputStream().writeByte(Game.currentTurn);
        	connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
	}
	
	/**
	 * Tagged sub-command numbers[96] with one string.
	 */
	public final void sendStringY(String name){
		PacketBuffer packet = null;
        try{
        	packet = createPacketTagged((byte)numbers[96]);
            packet.getOutputStream().writeUTF(name);
        	connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
	}
	
	/**
	 * Plain id numbers[92] with one string.
	 */
	public final void sendStringT(String text){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[92]);
            packet.getOutputStream().writeUTF(text);
        	connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
	}
	
	/**
	 * Plain id numbers[84]: the element count as one byte, then each element's groupId as an int.
	 * The cast expects every element to be a Unit. A failed cast or a null element throws inside
	 * the try, so the packet is not sent.
	 */
	public final void sendUnitList(SafeVector targets){
		PacketBuffer packet = null;
        try{
        	packet = new PacketBuffer((byte)numbers[84]);
            packet.getOutputStream().writeByte(targets.size());
            for(int i = numbers[4]; i < targets.size(); i++){
            	Unit u = (Unit)targets.elementAt(i);
                packet.getOutputStream().writeInt(u.groupId);
            }
        	connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
	}
	
	/**
	 * Flushes pendingSync first, then sends plain id numbers[39] with the sequence byte of each
	 * non-null task, in array order. No count is written, so the payload length equals the number
	 * of non-null entries.
	 */
	public final void sendUnitArrayB(Task targets[]){
		MainCanvas.pendingSync.flush();
		PacketBuffer packet = null;
        try{
        	packet = new PacketBuffer((byte)numbers[39]);
            for(int i = numbers[4]; i < targets.length; i++)
                if(targets[i] != null)
                    packet.getOutputStream().writeByte(targets[i].sequence);
        	connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
	}
	
	/**
	 * Prefixed sub-command numbers[73] with one int. sendFlagS uses index 73 under the tagged
	 * factory.
	 */
	public final void sendIntAn(int I){
		PacketBuffer packet = null;
        try{
        	packet = createPacketPrefixed((byte)numbers[73]);
            packet.getOutputStream().writeInt(I);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
	}
	
	/**
	 * Picks the packet by which lists are non-empty. With both lists, it uses numbers[50] when
	 * actionID equals numbers[10] and numbers[52] when it equals numbers[51]. With only selected
	 * it uses numbers[54], with only targets numbers[55], and with neither nothing is sent. An
	 * actionID of 0 returns before anything is built.
	 */
	public final void sendUnitPair(SafeVector vSelected, SafeVector vTargets, int actionID){
		PacketBuffer packet = null;
        if(actionID == 0)
            return;
        try{
            // Selected actors go out as pageOffset bytes after a one-byte count. Targets follow as
            // groupId ints with no count; a null target is written as numbers[53], so every target
            // slot still takes four bytes.
            if(vSelected.size() > 0 && vTargets.size() > 0){
                if(actionID == numbers[10])
                    packet = new PacketBuffer((byte)numbers[50]);
                else
                if(actionID == numbers[51])
                    packet = new PacketBuffer((byte)numbers[52]);
                packet.getOutputStream().writeByte(vSelected.size());
                for(int i = numbers[4]; i < vSelected.size(); i++){
                    Actor u = (Actor)vSelected.elementAt(i);
                    packet.getOutputStream().writeByte(u.pageOffset);
                }
                for(int i = numbers[4]; i < vTargets.size(); i++){
                    Unit u;
                    if((u = (Unit)vTargets.elementAt(i)) != null)
                        packet.getOutputStream().writeInt(u.groupId);
                    else
                        packet.getOutputStream().writeInt(numbers[53]);
                }
            } else
            if(vSelected.size() > 0){
                // No count byte here: the payload is one pageOffset byte per selected actor.
                packet = new PacketBuffer((byte)numbers[54]);
                for(int i = numbers[4]; i < vSelected.size(); i++){
                    Actor u = (Actor)vSelected.elementAt(i);
                    packet.getOutputStream().writeByte(u.pageOffset);
                }
            } else
            if(vTargets.size() > 0){
                // Unlike the mixed case, a null target is not replaced here. Reading groupId
                // throws, and the catch drops the packet.
                packet = new PacketBuffer((byte)numbers[55]);
                for(int i = numbers[4]; i < vTargets.size(); i++){
                    Unit u = (Unit)vTargets.elementAt(i);
                    packet.getOutputStream().writeInt(u.groupId);
                }
            }
            // packet stays null when both lists are empty, so nothing is sent in that case.
            if(packet != null)
                connection.send(packet);
        } catch(Exception e ) { }
		
	}
	
	/**
	 * Flushes pendingSync, then sends plain id numbers[38]: the hero flag, forUnit's sequence, and
	 * the sequence of each non-null target in array order.
	 */
	public final void sendUnitSelection(Task forUnit, Task targets[], boolean hero){
		MainCanvas.pendingSync.flush();
		PacketBuffer packet = null;
        try{
                packet = new PacketBuffer((byte)numbers[38]);
                packet.getOutputStream().writeBoolean(hero);
                packet.getOutputStream().writeByte(forUnit.sequence);
                for(int i = numbers[4]; i < targets.length; i++)
                    if(targets[i] != null)
                        packet.getOutputStream().writeByte(targets[i].sequence);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
	}
	
	/**
	 * Prefixed sub-command numbers[82] with no payload. sendByteIntQ uses index 82 under the
	 * tagged factory.
	 */
	public final void sendAuctionStartBid(){
        PacketBuffer packet = null;
        try{
            packet = createPacketPrefixed((byte)numbers[82]);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Tagged sub-command numbers[120] with Game.currentTurn as one byte, read at send time.
	 */
	public final void sendCurrentTurn(){
        PacketBuffer packet = null;
        try{
        	packet = createPacketTagged((byte)numbers[120]);
        	packet.getOutputStream().writeByte(Game.currentTurn);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
	}
	
	/**
	 * Tagged sub-command numbers[79] with three bytes. sendFlagE uses index 79 under the prefixed
	 * factory with no payload.
	 */
	public final void sendThreeBytesF(int prop1, int prop2, int prop3)
    {
		PacketBuffer packet = null;
        try
        {
        	packet = createPacketTagged((byte)numbers[79]);
        	packet.getOutputStream().writeByte(prop1);
    		packet.getOutputStream().writeByte(prop2);
    		packet.getOutputStream().writeByte(prop3);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
        	packet.close();
        }
    }
	
	/**
	 * Flushes pendingSync, then sends plain id numbers[125] with forUnit's sequence. It then adds
	 * the sequence of each non-null target whose state.type equals numbers[123], numbers[124] or
	 * numbers[126]; all other targets are skipped.
	 */
	public final void sendUnitSelectionB(Task forUnit, Task targets[]){
		MainCanvas.pendingSync.flush();
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[125]);
            packet.getOutputStream().writeByte(forUnit.sequence);
            for(int i = numbers[4]; i < targets.length; i++)
                if(targets[i] != null && (targets[i].state.type == numbers[123] || targets[i].state.type == numbers[124] || targets[i].state.type == numbers[126]))
                    packet.getOutputStream().writeByte(targets[i].sequence);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
	}
	
	/**
	 * Plain id numbers[121] built in two passes over the same array. The first pass contributes at
	 * most one byte; the second appends every match of its own types.
	 */
	public final void sendUnitTargetsC(Task targets[]){
		PacketBuffer packet = null;
        try{
                packet = new PacketBuffer((byte)numbers[121]);
                // only the first unit of these two types is written
                for(int i = numbers[4]; i < targets.length; i++)
                    if(targets[i] != null && (targets[i].state.type == numbers[122] || targets[i].state.type == numbers[20])){
                        packet.getOutputStream().writeByte(targets[i].sequence);
                        break;
                    }
                // Second pass: every non-null task typed numbers[123] or numbers[124] is written
                // in array order, after the single byte from the first pass.
                for(int i = numbers[4]; i < targets.length; i++)
                    if(targets[i] != null && (targets[i].state.type == numbers[123] || targets[i].state.type == numbers[124]))
                        packet.getOutputStream().writeByte(targets[i].sequence);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
	}
	
	/**
	 * Plain id numbers[17] with one byte.
	 */
	public final void sendByteS(int prop1){
		PacketBuffer packet = null;
        try{
        	packet = new PacketBuffer((byte)numbers[17]);
            packet.getOutputStream().writeByte(prop1);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
            packet.close();
        }
	}
	
	
	/**
	 * Flushes pendingSync, writes unit's sequence, then writes and counts each non-null target
	 * whose type equals numbers[128]. The packet is sent only when that count reaches numbers[39];
	 * otherwise tooFewTargetsText is shown and nothing goes out.
	 */
	public final void sendUnitTargets(Task unit, Task targets[]){
		MainCanvas.pendingSync.flush();
		PacketBuffer packet = null;
        try{
                packet = new PacketBuffer((byte)numbers[127]);
                packet.getOutputStream().writeByte(unit.sequence);
                int count = numbers[4];
                for(int i = numbers[4]; i < targets.length; i++)
                    if(targets[i] != null && targets[i].state.type == numbers[128]){
                        packet.getOutputStream().writeByte(targets[i].sequence);
                        count++;
                    }
                if(count >= numbers[39])
                    connection.send(packet);
                else
                    MainCanvas.showInfo(StringConstants.tooFewTargetsText);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
	}
	
	/**
	 * Flushes pendingSync, then sends plain id numbers[37] with the sequence byte of each non-null
	 * target. sendUnitArray has the same layout under numbers[136].
	 */
	public final void sendUnitArrayA(Task targets[]){
		MainCanvas.pendingSync.flush();
		PacketBuffer packet = null;
        try{
                packet = new PacketBuffer((byte)numbers[37]);
                for(int i = numbers[4]; i < targets.length; i++){
                    if(targets[i] != null){
                        packet.getOutputStream().writeByte(targets[i].sequence);
                    }
                }
            connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
	}
	
	/**
	 * Same layout as sendUnitArrayA, including the pendingSync flush, but under plain id
	 * numbers[136].
	 */
	public final void sendUnitArray(Task targets[]){
		MainCanvas.pendingSync.flush();
		PacketBuffer packet = null;
        try{
        	packet = new PacketBuffer((byte)numbers[136]);
        	for(int i = numbers[4]; i < targets.length; i++){
                    if(targets[i] != null){
                        packet.getOutputStream().writeByte(targets[i].sequence);
                    }
                }
            
        	connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
        
	}
	
	/**
	 * Tagged sub-command numbers[75] with one string. sendByteAp uses index 75 under the prefixed
	 * factory with one byte.
	 */
	public final void sendStringW(String name){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[75]);
            packet.getOutputStream().writeUTF(name);
            connection.send(packet);
       } catch(Exception exception) {
        } finally{
            packet.close();
       }
    }

	/**
	 * Prefixed sub-command numbers[75] with one byte.
	 */
	public final void sendByteAp(int prop1){
		PacketBuffer packet = null;
        try{
            packet = createPacketPrefixed((byte)numbers[75]);
            packet.getOutputStream().writeByte(prop1);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Plain id numbers[21] with one string.
	 */
	public final void sendStringQ(String name){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[21]);
            packet.getOutputStream().writeUTF(name);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
        	packet.close();
        }
	}
	
	/**
	 * Tagged sub-command numbers[66] with no payload.
	 */
	public final void sendFlagA(){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[66]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Tagged sub-command numbers[64] with no payload.
	 */
	public final void sendFlagB(){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[64]);
            connection.send(packet);
       } catch(Exception exception) {
        } finally{
            packet.close();
       }
    }
	
	/**
	 * Plain id numbers[16] with one byte.
	 */
	public final void sendByteR(int prop1){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[16]);
            packet.getOutputStream().writeByte(prop1);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Flushes pendingSync, then sends plain id numbers[40] with the one task's sequence. A null
	 * task throws inside the try, and nothing is sent.
	 */
	public final void sendUnitSingle(Task targets){
		MainCanvas.pendingSync.flush();
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[40]);
            packet.getOutputStream().writeByte(targets.sequence);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	
	}
	
	/**
	 * Prefixed sub-command numbers[77] with one byte.
	 */
	public final void sendByteAr(int prop1){
		PacketBuffer packet = null;
        try{
            packet = createPacketPrefixed((byte)numbers[77]);
            packet.getOutputStream().writeByte(prop1);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	
	/**
	 * Tagged sub-command numbers[102] with no payload.
	 */
	public final void sendFlagC(){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[102]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Prefixed sub-command numbers[86] with one string.
	 */
	public final void sendLibrarySelection(String item){
		PacketBuffer packet = null;
        try{
        	packet = createPacketPrefixed((byte)numbers[86]);
        	packet.getOutputStream().writeUTF(item);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
	}
	
	
	/**
	 * Prefixed sub-command numbers[79] with no payload.
	 */
	public final void sendFlagE(){
        PacketBuffer packet = null;
        try{
            packet = createPacketPrefixed((byte)numbers[79]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Plain id numbers[119] with one int.
	 */
	public final void sendIntF(int i) {
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[119]);
            packet.getOutputStream().writeInt(i);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Plain id numbers[133] with seven strings in parameter order. A null argument makes writeUTF
	 * throw; the exception is swallowed and the packet is neither sent nor closed.
	 */
	public final void sendSevenStrings(String passInfo, String s2, String passHash, String accountName, String device, String timestamp, String lang) {
        try{
            PacketBuffer packet = new PacketBuffer((byte)numbers[133]);
            packet.getOutputStream().writeUTF(passInfo);
            packet.getOutputStream().writeUTF(s2);
            packet.getOutputStream().writeUTF(passHash);
            packet.getOutputStream().writeUTF(accountName);
            packet.getOutputStream().writeUTF(device);
            packet.getOutputStream().writeUTF(timestamp);
            packet.getOutputStream().writeUTF(lang);
            connection.send(packet);
            packet.close();
        } catch(Exception e) {
        }
    }
	
	/**
	 * Prefixed sub-command numbers[36] with one int. sendIntPair uses index 36 under the tagged
	 * factory with two ints.
	 */
	public final void sendIntAa(int i){
		PacketBuffer packet = null;
        try{
        	 packet = createPacketPrefixed((byte)numbers[36]);
             packet.getOutputStream().writeInt(i);
             connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
    }
	
	/**
	 * Prefixed sub-command numbers[35] with one int. sendIntAb2 uses index 35 under the tagged
	 * factory.
	 */
	public final void sendIntZ(int i){
		PacketBuffer packet = null;
        try{
        	packet = createPacketPrefixed((byte)numbers[35]);
            packet.getOutputStream().writeInt(i);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Plain id numbers[131]: a byte, then a string.
	 */
	public final void sendByteString(byte b1, String s){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[131]);
            packet.getOutputStream().writeByte(b1);
            packet.getOutputStream().writeUTF(s);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Plain id numbers[46] with an empty payload.
	 */
	public final void sendFlagF(){
        PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[46]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Prefixed sub-command numbers[106] with one int. Under the tagged factory, index 106 is used
	 * by sendTurnByte.
	 */
	public final void sendIntAy(int i) {
		PacketBuffer packet = null;
        try{
        	packet = createPacketPrefixed((byte)numbers[106]);
            packet.getOutputStream().writeInt(i);
        	connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
        }
	}
	
	/**
	 * Tagged sub-command numbers[76] with one string. sendByteAq uses index 76 under the prefixed
	 * factory.
	 */
	public final void sendStringX(String s) {
		PacketBuffer packet = null;
        try{
        	packet = createPacketTagged((byte)numbers[76]);
        	packet.getOutputStream().writeUTF(s);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
        	packet.close();
        }
    }
	
	/**
	 * Logs first, then builds the packet by hand with outer id numbers[1], the same outer id
	 * createPacketTagged uses. numbers[11] is written as the first byte, followed by the string.
	 */
	public final void sendLogString(String log)
    {
        GameCore.log(logPrefixB + log + "\" " + buildInfoString());
        // A null or empty value is logged separately but still sent. With null, string
        // concatenation gives the text "null" in the first log line, and writeUTF throws, leaving
        // only the leading byte in the buffer.
        if(log == null || log.length() == 0){
            GameCore.log(emptyNameLog);
        }
        	
        PacketBuffer packet = new PacketBuffer((byte)numbers[1]);
        try{
            packet.getOutputStream().writeByte(numbers[11]);
            packet.getOutputStream().writeUTF(log);
        } catch(Exception exception) {
        }
        // send sits outside the try, so the packet goes out even after a failed write, carrying
        // whatever was written before the failure.
        connection.send(packet);
    }
	
	/**
	 * Tagged sub-command numbers[108]: a string, then one byte.
	 */
	public final void sendStringInt(String name, int item){
		PacketBuffer packet = null;
        try{
        	packet = createPacketTagged((byte)numbers[108]);
        	packet.getOutputStream().writeUTF(name);
        	packet.getOutputStream().writeByte(item);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
        	packet.close();
       }
	}
	
	/**
	 * Plain id numbers[61] with one string.
	 */
	public final void sendStringK(String logName){
		PacketBuffer packet = null;
        try{
        	packet = new PacketBuffer((byte)numbers[61]);
            packet.getOutputStream().writeUTF(logName);
            connection.send(packet);
        } catch(Exception exception) { 
        } finally{
        	packet.close();
        }
	}

	/**
	 * Uses createPacket (outer id numbers[0]) with sub-command numbers[7]. sendFlagV uses index 7
	 * under the tagged factory.
	 */
	public final void sendStringI(String name){
		PacketBuffer buffer = null;
		try{
		buffer = createPacket((byte)numbers[7]);
		buffer.getOutputStream().writeUTF(name); 
		connection.send(buffer);
		buffer.close();
		}catch(IOException e){}
	}
	
	/**
	 * Calls sendLoginInfo first, so its packet reaches the connection before this one. The log
	 * line includes the first and third inputs but not the second.
	 */
	public final void sendTripleRequest(String userInput1, String userInput2, String userInput3) {
        getInstance().sendLoginInfo();
        GameCore.log(logPrefix + userInput1 + separator + userInput3 + "\" " + buildInfoString());
        PacketBuffer packet = null;
        try{
            // Outer id numbers[0], sub-command numbers[5]. The payload holds the three inputs, two
            // empty strings, the string loaded from the record store under rmsName, and
            // GameMidlet.loginCode as a byte.
            packet = createPacket((byte)numbers[5]);
            packet.getOutputStream().writeUTF(userInput1);
            packet.getOutputStream().writeUTF(userInput2);
            packet.getOutputStream().writeUTF(userInput3);
            packet.getOutputStream().writeUTF("");
            packet.getOutputStream().writeUTF("");
            packet.getOutputStream().writeUTF(RMS.loadString(rmsName));
            packet.getOutputStream().writeByte(GameMidlet.loginCode);
            connection.send(packet);
            packet.close();
        } catch(IOException ioexception) { }
    }

	/**
	 * Tagged sub-command numbers[107] with one string.
	 */
	public final void sendStringV(String msg){
		PacketBuffer buffer = null;
		try{
		buffer = createPacketTagged((byte)numbers[107]);
		buffer.getOutputStream().writeUTF(msg);
		connection.send(buffer);
		}catch(Exception e){}finally{buffer.close();}
	}
	
	
	/**
	 * Prefixed sub-command numbers[34] with no payload.
	 */
	public final void sendFlagAd() {
		 PacketBuffer packet = null;
	        try{
	        	packet = createPacketPrefixed((byte)numbers[34]);
	        	connection.send(packet);
	        } catch(Exception e) {
	        } finally{
	        	packet.close();
	       }
	}
	
	/**
	 * Plain id numbers[26] with no payload.
	 */
	public final void sendFlagAa() {
		 PacketBuffer packet = null;
	        try{
	        	packet = new PacketBuffer((byte)numbers[26]);
	        	connection.send(packet);
	        } catch(Exception e) {
	        } finally{
	        	packet.close();
	       }
	}
	
	/**
	 * Plain id numbers[24] with one short.
	 */
	public final void sendShortW(int prop1){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[24]);
            packet.getOutputStream().writeShort(prop1);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Plain id numbers[59] with no payload.
	 */
	public final void sendFlagG(){
        PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[59]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Tagged sub-command numbers[116] with no payload.
	 */
	public final void sendFlagK(){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[116]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Tagged sub-command numbers[105] with no payload. sendPrefixedInt uses index 105 under the
	 * prefixed factory.
	 */
	public final void sendFlagI(){
		PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[105]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Tagged sub-command numbers[101] with no payload.
	 */
	public final void sendFlagH(){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[101]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Tagged sub-command numbers[65] with no payload.
	 */
	public final void sendFlagY(){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[65]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Plain id numbers[47] with no payload.
	 */
	public final void sendFlagO(){
        PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[47]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Plain id numbers[129] with one short.
	 */
	public final void sendShortAg(int shortAg){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[129]);
            packet.getOutputStream().writeShort(shortAg);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Plain id numbers[81] with no payload.
	 */
	public final void sendFlagW(){
        PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[81]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Tagged sub-command numbers[112] with no payload.
	 */
	public final void sendFlagX(){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[112]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Prefixed sub-command numbers[85] with no payload.
	 */
	public final void sendFlagZ(){
        PacketBuffer packet = null;
        try{
            packet = createPacketPrefixed((byte)numbers[85]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Tagged sub-command numbers[113] with no payload.
	 */
	public final void sendFlagT2(){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[113]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Plain id numbers[48] with no payload.
	 */
	public final void sendFlagQ(){
        PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[48]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Tagged sub-command numbers[109] with no payload.
	 */
	public final void sendFlagM(){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[109]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Prefixed sub-command numbers[33] with no payload.
	 */
	public final void sendFlagN(){
        PacketBuffer packet = null;
        try{
            packet = createPacketPrefixed((byte)numbers[33]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Tagged sub-command numbers[35] with one int.
	 */
	public final void sendIntAb2(int i){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[35]);
            packet.getOutputStream().writeInt(i);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
            packet.close();
        }
    }
    
    /**
     * Tagged sub-command numbers[82]: a byte, then an int.
     */
    public final void sendByteIntQ(int b, int i){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[82]);
            packet.getOutputStream().writeByte(b);
            packet.getOutputStream().writeInt(i);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
            packet.close();
        }
    }
    
    /**
     * Tagged sub-command numbers[111] with one int.
     */
    public final void sendIntAC(int i){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[111]);
            packet.getOutputStream().writeInt(i);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
            packet.close();
        }
    }
    
    /**
     * Prefixed sub-command numbers[76] with one byte.
     */
    public final void sendByteAq(int i){
        PacketBuffer packet = null;
        try{
            packet = createPacketPrefixed((byte)numbers[76]);
            packet.getOutputStream().writeByte(i);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
            packet.close();
        }
    }
    
    /**
     * Plain id numbers[6] with three strings in parameter order. sendStringShort shares this id
     * but sends a string and a short, so the two differ only in payload layout.
     */
    public final void sendThreeStrings(String username, String charName, String password){
    	PacketBuffer packet = null;
        try{
        	packet = new PacketBuffer((byte)numbers[6]);
            packet.getOutputStream().writeUTF(username);
            packet.getOutputStream().writeUTF(charName);
            packet.getOutputStream().writeUTF(password);
            connection.send(packet);
            packet.close();
        } catch(Exception exception) {
        }
    }
    
    /**
     * Plain id numbers[137] with numbers[10] as the leading byte, then the short.
     */
    public final void sendShortG(short value){
    	PacketBuffer packet = null;
        try{
        	packet = new PacketBuffer((byte)numbers[137]);
            packet.getOutputStream().writeByte(numbers[10]);
            packet.getOutputStream().writeShort(value);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
    
    /**
     * Plain id numbers[31]: a short, a string, then a byte. sendShortStringB uses the same id
     * without the trailing byte.
     */
    public final void sendShortStringByte(short shortValue, String stringValue, byte byteValue){
    	PacketBuffer packet = null;
        try{
        	packet = new PacketBuffer((byte)numbers[31]);
            packet.getOutputStream().writeShort(shortValue);
            packet.getOutputStream().writeUTF(stringValue);
            packet.getOutputStream().writeByte(byteValue);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
    
    /**
     * Tagged sub-command numbers[97]. The int is written before the string, the reverse of the
     * parameter order.
     */
    public final void sendStringIntD(String s, int i){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[97]);
            packet.getOutputStream().writeInt(i);
            packet.getOutputStream().writeUTF(s);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
            packet.close();
        }
    }
    
    /**
     * Joins s1 and s2 with one space ("ab" and "cd" become "ab cd"), then sends plain id
     * numbers[90] with that string and a byte. A null part becomes the text "null" in the joined
     * string. sendRawText uses the same id with a string alone.
     */
    public final void sendStringByte(String s1, String s2, byte b){
        PacketBuffer packet = null;
        String key = s1 + " " + s2;
        try{
            packet = new PacketBuffer((byte)numbers[90]);
            packet.getOutputStream().writeUTF(key);
            packet.getOutputStream().writeByte(b);
            connection.send(packet);
        } catch(Exception e) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Public entry point for sendPosition; returns its result unchanged.
	 */
	public final boolean isPositionSent(int x, int y)
    {
        return sendPosition(x, y);
    }
	
	/**
	 * While Unit.isDebugMode() holds, returns numbers[4] != 0 without sending or updating lastX
	 * and lastY. Otherwise it sends plain id numbers[10] with x and y as shorts and returns
	 * numbers[10] != 0. If anything throws, it falls through to the numbers[4] result.
	 */
	private final boolean sendPosition(int x, int y){
		if(Unit.isDebugMode())
            return (numbers[4] != 0);
        try
        {
        	PacketBuffer packet = new PacketBuffer((byte)numbers[10]);
            packet.getOutputStream().writeShort(x);
            packet.getOutputStream().writeShort(y);
            // Updated before send, so lastX and lastY hold these values even when send throws.
            lastX = x;
            lastY = y;
            connection.send(packet);
            packet.close();
            return (numbers[10] != 0);
        }
        catch(Exception exception) { }
        return (numbers[4] != 0);
    }
	
	/**
	 * Tagged sub-command numbers[36] with two ints in argument order.
	 */
	public final void sendIntPair(int int1, int int2){
		PacketBuffer packet = null;
        try{
        	packet = createPacketTagged((byte)numbers[36]);
        	packet.getOutputStream().writeInt(int1);
        	packet.getOutputStream().writeInt(int2);            
        	connection.send(packet);
        } catch(Exception exception) {
        } finally{
        	packet.close();
        }
	}
	
	/**
	 * Plain id numbers[31]: a short, then a string.
	 */
	public final void sendShortStringB(short id, String name){
		PacketBuffer packet = null;
        try{
        	packet = new PacketBuffer((byte)numbers[31]);
            packet.getOutputStream().writeShort(id);
            packet.getOutputStream().writeUTF(name);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Tagged sub-command numbers[12] with one short. sendShortByte uses index 12 under the
	 * prefixed factory with a short and a byte.
	 */
	public final void sendShortQ(int shortVal){
		PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[12]);
            packet.getOutputStream().writeShort(shortVal);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Prefixed sub-command numbers[96] with one byte.
	 */
	public final void sendByteAt(int byteAt){
		PacketBuffer packet = null;
        try{
            packet = createPacketPrefixed((byte)numbers[96]);
            packet.getOutputStream().writeByte(byteAt);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Plain id numbers[67] with one int.
	 */
	public final void sendIntAi(int intAi){
		PacketBuffer packet = null;
        try{
        	packet = new PacketBuffer((byte)numbers[67]);
            packet.getOutputStream().writeInt(intAi);            
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
        	packet.close();
        }
	}
	
	/**
	 * Plain id numbers[89] with one string.
	 */
	public final void sendStringR(String itemName){
        PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[89]);
            packet.getOutputStream().writeUTF(itemName);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Plain id numbers[13] with two bytes.
	 */
	public final void sendBytePairK(int b1, int b2){
       PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[13]);
            packet.getOutputStream().writeByte(b1);
            packet.getOutputStream().writeByte(b2);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{       
            packet.close();
        }
    }
	
	/**
	 * Plain id numbers[44] with one byte.
	 */
	public final void sendByteAe(int propertyA){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[44]);
            packet.getOutputStream().writeByte(propertyA);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
        	packet.close();
        }
	}
	/**
	 * Tagged sub-command numbers[73] with no payload.
	 */
	public final void sendFlagS(){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[73]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Tagged sub-command numbers[7] with no payload.
	 */
	public final void sendFlagV(){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[7]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Built by hand with outer id numbers[1] and numbers[3] as the first byte, then the string and
	 * two bytes. As in sendLogString, send runs even after a failed write.
	 */
	public final void sendStringTwoBytes(String username, int city, int password){
		PacketBuffer packet = new PacketBuffer((byte)numbers[1]);
        try{
            packet.getOutputStream().writeByte(numbers[3]);
            packet.getOutputStream().writeUTF(username);
            packet.getOutputStream().writeByte(city);
            packet.getOutputStream().writeByte(password);
        } catch(Exception exception) {
        }
        connection.send(packet);
    }

	/**
	 * Tagged sub-command numbers[15] with one byte. sendShortPair uses index 15 under the prefixed
	 * factory.
	 */
	public final void sendTaggedByte(int value){
		PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[15]);
            packet.getOutputStream().writeByte(value);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Prefixed sub-command numbers[105] with one int.
	 */
	public final void sendPrefixedInt(int value){
		PacketBuffer packet = null;
        try{
            packet = createPacketPrefixed((byte)numbers[105]);
            packet.getOutputStream().writeInt(value);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Prefixed sub-command numbers[104] with one int. sendTurnString uses index 104 under the
	 * tagged factory.
	 */
	public final void sendPrefixedId(int id){
		PacketBuffer packet = null;
        try{
            packet = createPacketPrefixed((byte)numbers[104]);
            packet.getOutputStream().writeInt(id);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Prefixed sub-command numbers[103] with one int.
	 */
	public final void sendPrefixedValue(int value){
		PacketBuffer packet = null;
        try{
            packet = createPacketPrefixed((byte)numbers[103]);
            packet.getOutputStream().writeInt(value);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Prefixed sub-command numbers[95] with one string.
	 */
	public final void sendPrefixedString(String text){
		PacketBuffer packet = null;
        try{
            packet = createPacketPrefixed((byte)numbers[95]);
            packet.getOutputStream().writeUTF(text);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Prefixed sub-command numbers[25] with no payload.
	 */
	public final void sendPrefixedSignal(){
        PacketBuffer packet = null;
        try{
            packet = createPacketPrefixed((byte)numbers[25]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Prefixed sub-command numbers[12]: a short, then a byte.
	 */
	public final void sendShortByte(int shortValue, int byteValue){
		PacketBuffer packet = null;
        try{
            packet = createPacketPrefixed((byte)numbers[12]);
            packet.getOutputStream().writeShort(shortValue);
            packet.getOutputStream().writeByte(byteValue);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Plain id numbers[43] with one int.
	 */
	public final void sendIntValue(int value){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[43]);
            packet.getOutputStream().writeInt(value);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Plain id numbers[45] with one int.
	 */
	public final void sendIntId(int id){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[45]);
            packet.getOutputStream().writeInt(id);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Plain id numbers[71] with one int.
	 */
	public final void sendIntParam(int param){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[71]);
            packet.getOutputStream().writeInt(param);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Plain id numbers[70] with one int.
	 */
	public final void sendIntCode(int code){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[70]);
            packet.getOutputStream().writeInt(code);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Plain id numbers[57] with one byte.
	 */
	public final void sendByteValue(int value){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[57]);
            packet.getOutputStream().writeByte(value);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Plain id numbers[20] with the index as a byte. After the send attempt, if the active unit at
	 * that index has data.category equal to numbers[21], the session is refreshed and the status
	 * text cleared.
	 */
	public final void sendUnitIndex(int index){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[20]);
            packet.getOutputStream().writeByte(index);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
        // This check runs outside the try, so index must lie within activeUnits, or the exception
        // reaches the caller.
        if(Unit.create().activeUnits[index] != null && Unit.create().activeUnits[index].data.category == numbers[21]){
            Game.getSession().refresh();
            StatusText.set("");
        }
	}
	
	public final void sendStringPair(String first, String second){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[91]);
            packet.getOutputStream().writeUTF(first);
            packet.getOutputStream().writeUTF(second);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	public final void sendSignal(){
        PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[58]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Plain id numbers[8] with no payload. There is no try here, so any exception from
	 * construction, send or close reaches the caller.
	 */
	public final void sendEmptyRequest(){
        PacketBuffer packet = new PacketBuffer((byte)numbers[8]);
        connection.send(packet);
        packet.close();
    }
	
	/**
	 * Plain id numbers[56] with one short.
	 */
	public final void sendShortId(int id){
		PacketBuffer packet = null;
		for(int i = numbers[4]; i < Game.itemList.size(); i++)
			Game.itemList.elementAt(i);
        try{
            packet = new PacketBuffer((byte)numbers[56]);
            packet.getOutputStream().writeShort(id);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Plain id numbers[30] with one short.
	 */
	public final void sendShortCode(short code){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[30]);
            packet.getOutputStream().writeShort(code);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Plain id numbers[130]. The short goes through writeByte, so only its low 8 bits travel (300
	 * sends 44).
	 */
	public final void sendShortAsByte(short value){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[130]);
            packet.getOutputStream().writeByte(value);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Tagged sub-command numbers[104]: Game.currentTurn as a byte, then the string.
	 */
	public final void sendTurnString(String text){
		PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[104]);
            packet.getOutputStream().writeByte(Game.currentTurn);
            packet.getOutputStream().writeUTF(text);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Tagged sub-command numbers[132] with numbers[50] as the type byte, then the value. This is
	 * sendTypedShort's layout with a fixed type.
	 */
	public final void sendTypedByte(byte value){
		PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[132]);
            packet.getOutputStream().writeByte(numbers[50]);
            packet.getOutputStream().writeByte(value);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Plain id numbers[6]. The string is written first, then the short, the reverse of the
	 * parameter order.
	 */
	public final void sendStringShort(short value, String text){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[6]);
            packet.getOutputStream().writeUTF(text);
            packet.getOutputStream().writeShort(value);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Plain id numbers[90] with one string.
	 */
	public final void sendRawText(String text){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[90]);
            packet.getOutputStream().writeUTF(text);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Plain id numbers[117]: the task's sequence as a byte, then an int.
	 */
	public final void sendUnitInt(Task unit, int value){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[117]);
            packet.getOutputStream().writeByte(unit.sequence);
            packet.getOutputStream().writeInt(value);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Plain id numbers[49]: the group id as an int, the count of non-null targets as one byte,
	 * then their sequences. Two passes are needed because the count precedes the entries. For
	 * example, [a, null, b] writes count 2, then the sequences of a and b.
	 */
	public final void sendUnitGroup(int groupId, Task targets[]){
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[49]);
            packet.getOutputStream().writeInt(groupId);
            int count = numbers[4];
            for(int i = numbers[4]; i < targets.length; i++)
                if(targets[i] != null)
                    count++;
            packet.getOutputStream().writeByte(count);
            for(int i = numbers[4]; i < targets.length; i++)
                if(targets[i] != null)
                    packet.getOutputStream().writeByte(targets[i].sequence);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}
	
	/**
	 * Flushes pendingSync, then sends plain id numbers[134] with mode first. Mode 0 adds first,
	 * second and each non-null target's sequence; mode numbers[10] adds second and the targets.
	 * Modes numbers[51] and numbers[135] add only second, and any other mode sends the mode byte
	 * alone.
	 */
	public final void sendUnitAction(byte mode, Task first, Task second, Task targets[]){
		MainCanvas.pendingSync.flush();
		PacketBuffer packet = null;
        try{
            packet = new PacketBuffer((byte)numbers[134]);
            packet.getOutputStream().writeByte(mode);
            if(mode == 0){
                packet.getOutputStream().writeByte(first.sequence);
                packet.getOutputStream().writeByte(second.sequence);
                for(int i = numbers[4]; i < targets.length; i = (byte)(i + numbers[10]))
                    if(targets[i] != null)
                        packet.getOutputStream().writeByte(targets[i].sequence);
            } else
            if(mode == numbers[10]){
                packet.getOutputStream().writeByte(second.sequence);
                for(int i = numbers[4]; i < targets.length; i = (byte)(i + numbers[10]))
                    if(targets[i] != null)
                        packet.getOutputStream().writeByte(targets[i].sequence);
            } else
            if(mode == numbers[51] || mode == numbers[135]){
                packet.getOutputStream().writeByte(second.sequence);
            }
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
	}

	/**
	 * Outer id numbers[0], with the sub-command index as the first payload byte; callers append
	 * their fields after it.
	 */
	private static PacketBuffer createPacket(byte index){
		PacketBuffer buffer = new PacketBuffer((byte)numbers[0]);
		tagPrefixA.concat(String.valueOf(index));
		try{
			// A failed write is swallowed, so the buffer is returned even if the index byte was
			// not written.
			buffer.getOutputStream().writeByte(index);
		}catch(IOException e){}
		return buffer;
	}
	
	/**
	 * Same pattern as createPacket with outer id numbers[1]. sendLogString and sendStringTwoBytes
	 * build this outer id by hand instead.
	 */
	private static PacketBuffer createPacketTagged(byte index){
		PacketBuffer buffer = new PacketBuffer((byte)numbers[1]);
		tagPrefixB.concat(String.valueOf(index));
		try{
			buffer.getOutputStream().writeByte(index);
		}catch(IOException e){}
		return buffer;
	}
	
	/**
	 * Same pattern with outer id numbers[2], used by every method called Prefixed above.
	 */
	private static PacketBuffer createPacketPrefixed(byte index){
		PacketBuffer buffer = new PacketBuffer((byte)numbers[2]);
		tagPrefixC.concat(String.valueOf(index));
		try{
			buffer.getOutputStream().writeByte(index);
		}catch(IOException e){}
		return buffer;
	}

	/**
	 * Tagged sub-command numbers[114] with no payload.
	 */
	public final void sendFlagAb(){
        PacketBuffer packet = null;
        try{
            packet = createPacketTagged((byte)numbers[114]);
            connection.send(packet);
        } catch(Exception exception) {
        } finally{
            packet.close();
        }
    }
	
	/**
	 * Prefixed sub-command numbers[94]: the name string, data's length as an int, the raw bytes,
	 * then format as one byte. The length tells where the raw bytes end and the format byte
	 * starts. A null data array throws at data.length, and nothing is sent.
	 */
	public final void sendNamedBlob(String name, byte[] data, byte format)
    {
		PacketBuffer packet = null;
        try
        {
        	packet = createPacketPrefixed((byte)numbers[94]);
                packet.getOutputStream().writeUTF(name);
                packet.getOutputStream().writeInt(data.length);
                packet.getOutputStream().write(data);
                packet.getOutputStream().write(format);
                connection.send(packet);
        }
        catch(Exception exception) { }
        finally{
           packet.close();
        }
    }
	
	/**
	 * Tagged sub-command numbers[100] with no payload.
	 */
	public final void sendFlagU(){
        PacketBuffer packet = null;
        try
        {
            packet = createPacketTagged((byte)numbers[100]);
            connection.send(packet);
        }
        catch(Exception exception) { }
        finally{
            packet.close();
        }
    }
	
	/**
	 * Each field is decoded from its own byte array. A checksum mismatch in decodeString yields ""
	 * for that field rather than an exception. This runs from the static initializer, before
	 * initNumbers.
	 */
	private static void initStrings(){
		tagPrefixA = decodeString(new byte[]{});
		tagPrefixB = decodeString(new byte[]{});
		tagPrefixC = decodeString(new byte[]{});
	    propertyKey = decodeString(new byte[]{});
	    defaultProperty = decodeString(new byte[]{});
	    infoPrefix = decodeString(new byte[]{});
	    infoSeparator = decodeString(new byte[]{});
	    infoMiddle = decodeString(new byte[]{});
	    fallbackInfo = decodeString(new byte[]{});
	    logPrefix = decodeString(new byte[]{});
	    separator = decodeString(new byte[]{});
	    rmsName = decodeString(new byte[]{});
	    logPrefixB = decodeString(new byte[]{});
	    emptyNameLog = decodeString(new byte[]{});
	    numbersSource = decodeString(new byte[]{});
	}
	
	// every four chars of the decoded source form one big-endian int
	private static void initNumbers(){
		// Example: chars with values 0, 0, 1, 2 give (1 << 8) | 2 = 258. The count is the length
		// divided by four, rounded down, so chars past the last full group are ignored. Chars
		// above 255 would overlap the neighbouring field, because only shifts and ORs combine
		// them.
		String stream = numbersSource;
		int count = stream.length() / 4;
		numbers = new int[count];
		int idx = 0;
		for(; idx < count; idx++){
			numbers[idx] = (stream.charAt(idx * 4) << 24) | (stream.charAt(idx * 4 + 1) << 16) | (stream.charAt(idx * 4 + 2) << 8) | stream.charAt(idx * 4 + 3);
		}
	}

	/**
	 * Joins infoPrefix, debugTag, infoSeparator, debugState, infoMiddle and debugDetail, each read
	 * from the Connection singleton. Any Throwable, including an Error, yields fallbackInfo, so
	 * building this text never throws.
	 */
	private static String buildInfoString(){
		try{
			return new StringBuilder(infoPrefix).append(Connection.getInstance().debugTag).append(infoSeparator).append(Connection.getInstance().debugState).append(infoMiddle).append(Connection.getInstance().debugDetail).toString();
		}catch(Throwable t){
			return fallbackInfo;
		}
	}
	
	// the last two bytes hold a checksum of the decoded text
	private static String decodeString(byte[] bytes){
	    // Everything before the last two bytes is payload. Each payload byte is XORed with (idx*13
	    // & 0xff) XOR key[(idx*7+3) & 15], then key[idx & 15] is subtracted modulo 256. Both key
	    // indexes stay within 0..15.
	    int length = bytes.length - 2;
	    byte[] decoded = new byte[length];
	    byte[] key = {};
	    for(int idx = 0; idx < length; idx++)
	        decoded[idx] = (byte)((bytes[idx] & 0xff ^ (idx * 13 & 0xff ^ (int)key[(idx * 7 + 3) & 0xf] & 0xff)) - ((int)key[idx & 0xF] & 0xff) & 0xff);
	    // The checksum is a running hash*31 + byte, kept to 16 bits. Bytes 65 and 66 give 65, then
	    // 65*31+66 = 2081, which matches stored bytes 0x08 and 0x21.
	    int hash = 0;
	    for(int idx = 0; idx < length; idx++)
	        hash = hash * 31 + (decoded[idx] & 0xff) & 0xffff;
	    int storedHigh = (bytes[length] & 0xff) << 8;
	    int storedLow = bytes[length + 1] & 0xff;
	    // A mismatch returns "" instead of text, and a failed UTF-8 conversion also returns "".
	    if(hash != (storedHigh | storedLow))
	        return "";
	    try{
	        return new String(decoded, 0, length, "UTF-8");
	    }catch(Exception e){
	        return "";
	    }
	}


}
