/*
 * Runs as a task that gathers buildings of type constants[1] from the Unit singleton and removes
 * constants[2] of them from that pool. It then hands them to World and PacketSender as units
 * spawned by owner. With too few candidates it shows the notEnoughUnits dialog and changes
 * nothing; any exception shows errorTag instead. It sleeps two seconds at the end, so the thread
 * running it stays busy after the packets are sent.
 */
package game19;

public final class UnitSpawner implements Runnable {
    private final Entity2 owner;

    private static int[] constants ;
    private static String errorTag ;
    private static String encodedConstants ;
    
    static {
        initStrings();
        initConstants();
    }

    UnitSpawner(Entity2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        try {
            // Candidates are gathered in pool order, so taking from the end of the buffer picks
            // the highest-indexed buildings first.
            SyncVector buffer = new SyncVector();
            Entity2[] pool = Unit.getInstance().buildings;
            
            for (int i = constants[0]; i < pool.length; i++) {
                if (pool[i] != null && pool[i].data.type == constants[1]) {
                    buffer.addElement(pool[i]);
                }
            }

            if (buffer.size() < constants[2]) {
                GameCanvas.showLevelDialog(StringTable.notEnoughUnits);
                return;
            }

            // subset has constants[3] slots, but only the first constants[2] are filled here; any
            // extra slots stay null.
            Entity2[] subset = new Entity2[constants[3]];
            for (int i = constants[0]; i < constants[2]; i++) {
                Entity2 picked = (Entity2) buffer.elementAt(buffer.size() - constants[4]);
                subset[i] = picked;
                // Clears the pool slot named by the picked building's defense field, so defense
                // must equal the building's index in buildings for the right slot to be emptied.
                pool[picked.defense] = null;
                buffer.removeElementAt(buffer.size() - constants[4]);
            }

            World.spawnSource = owner;
            World.spawnedUnits = subset;

            PacketSender.getInstance().sendUnitsBC(owner, subset);
            // owner.position is reset only after the send succeeds; an exception in sendUnitsBC
            // skips both this reset and the target message.
            owner.position = constants[0];
            if (Unit.getInstance().target != null) {
                PacketSender.getInstance().sendTextZero(Unit.getInstance().target.label, constants[0]);
            }

            // An interrupt during this sleep also lands in the catch and shows errorTag, even
            // though the spawn has already been sent.
            Thread.sleep(2000);
        } catch (Exception ex) {
            GameCanvas.showLevelDialog(errorTag);
        }
    }
    
    // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
    private static String decodeStringFromBytes(byte[] encoded) {
        // Drops the last two checksum bytes, then undoes per-byte XORs with (i*13)&0xFF and a mask
        // byte and subtracts another mask byte, keeping eight bits.
        int decodedLen = encoded.length - 2;

        byte[] temp = new byte[decodedLen];
        byte[] mask = new byte[]{};

        for (int i = 0; i < decodedLen; i++) {
            int masked = encoded[i] & 0xFF;

            masked ^= (i * 13) & 0xFF;
            masked ^= mask[(i * 7 + 3) & 0x0F] & 0xFF;
            masked -= mask[i & 0x0F] & 0xFF;

            temp[i] = (byte) (masked & 0xFF);
        }
        
        int checksum = 0;
        for (int i = 0; i < decodedLen; i++) {
            // With the multiplier 31 and a 16-bit mask, bytes 65 and 66 hash to 2081. The result
            // must match the big-endian trailing pair, or the method returns an empty string.
            checksum = (checksum * 31 + (temp[i] & 0xFF)) & 0xFFFF;
        }

        int storedChecksum =
            ((encoded[decodedLen] & 0xFF) << 8) |
            (encoded[decodedLen + 1] & 0xFF);

        if (checksum != storedChecksum) {
            return "";
        }

        try {
            return new String(temp, 0, decodedLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

	// Packs every four characters of the decoded string into one int.
	private static void initConstants() {
		String fragment = encodedConstants;
		// Trailing characters short of a full group of four are ignored; for example, 0, 0, 1, 44
		// pack to 300.
		int count = fragment.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = (fragment.charAt(i * 4) << 24)
					| (fragment.charAt(i * 4 + 1) << 16)
					| (fragment.charAt(i * 4 + 2) << 8)
					| fragment.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		errorTag = decodeStringFromBytes(new byte[]{});
		encodedConstants = decodeStringFromBytes(new byte[]{});
	}
}
