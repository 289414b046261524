/*
 * Runnable that collects units of one type from the player's active slots, takes some of them out
 * of those slots, records them in World and sends them with the given unit through PacketSender.
 * Any exception on the way, including an interrupted sleep or a bad slot index, is reported by
 * showing errorText through Clock.showError. The closing sleep holds the thread for two seconds
 * after sending.
 */
package game8;

public final class UnitLoader implements Runnable {
    private static int[] indexTable;
    private static String seedText;
    private final ItemState unit;

    private static String errorText;

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2; byte[] decoded = new byte[len]; byte[] key = {};
        for (int i = 0; i < len; i++) decoded[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
        int sum = 0; for (int j = 0; j < len; j++) sum = (sum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        if (sum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) return "";
        try { return new String(decoded, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Packs every four chars of the seed text into one int.
    private static int[] createDecodeInt() {
        String s = seedText;
        int[] arr = new int[s.length() / 4];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
        return arr;
    }

    private static String createDecode() {
        return decodeString(new byte[] {});

    }

    static {
        errorText = createDecode();
        seedText = createDec();

        indexTable = createDecodeInt();
    }

    private static String createDec() {
        return decodeString(new byte[] {});

    }

    UnitLoader(ItemState unit) {
        this.unit = unit;
    }

    @Override
    public void run() {
        try {
            SynchronizedVector vector = new SynchronizedVector();
            ItemState[] vares = Player.getInstance().activeSlots;
            // Null slots are skipped, and only units whose info.typeCode equals the table entry
            // are gathered.
            for (int i = indexTable[0]; i < vares.length; i++) {
                if (vares[i] != null && vares[i].info.typeCode == indexTable[1]) {
                    vector.addElement(vares[i]);
                }
            }
            // With too few matches the method returns before removing anything, so the player's
            // slots stay unchanged.
            if (vector.size() < indexTable[2]) {
                Clock.showError(StringTable.notEnoughUnits);
                return;
            }
            ItemState[] fares = new ItemState[indexTable[3]];
            // Units are taken from the end of the gathered list. Each one's maxStack value serves
            // as its slot index when it is cleared from the player's slots.
            for (int i = indexTable[0]; i < indexTable[2]; i++) {
                ItemState vare = (ItemState) vector.elementAt(vector.size() - indexTable[4]);
                fares[i] = vare;
                vares[vare.maxStack] = null;
                vector.removeElementAt(vector.size() - indexTable[4]);
            }
            // World's focus and selection are set before the packet goes out.
            World.focusUnit = unit;
            World.selectedUnits = fares;
            PacketSender.getInstance().sendUnitsType(unit, fares);
            unit.row = indexTable[0];
            if (Player.getInstance().target != null) {
                PacketSender.getInstance().sendStringZero(Player.getInstance().target.name, indexTable[0]);
            }
            Thread.sleep(2000);
        } catch (Exception e) {
            Clock.showError(errorText);
        }
    }
}
