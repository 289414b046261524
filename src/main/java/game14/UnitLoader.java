/*
 * Runnable that picks pets for the owner. It collects occupied slots from Unit's shared slot array
 * whose unitType equals consts[1], requires at least consts[2] of them, and removes that many from
 * the array. The picked pets and the owner are stored in World and sent through
 * ServerPacketSender, the owner's stage is reset, and a further packet goes out when Unit has a
 * target2. Too few candidates shows StringConstants.notEnough; any exception shows errorText
 * instead.
 */
package game14;

public final class UnitLoader implements Runnable {
    /**
     * The pet the selection is made for; it is stored in World.owner and sent together with the
     * picked pets.
     */
    private final Pet owner;
    // Message shown when loading fails, and the packed numeric constants.
    private static String errorText;
    private static String constData;
    // Numeric constants unpacked from constData when the class loads.
    private static int[] consts;
    // Always equal to itself, so the guard checks below never run their body.
    private static int guard;

    static {
        initStrings();
        initConsts();
    }

    UnitLoader(Pet owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (guard != guard) {
            int value = guard;
        }
        try {
            SyncVector candidates = new SyncVector();
            // A field read returns Unit's own array reference, so nulling entries below empties
            // those slots for every reader of it.
            Pet[] Unitimals = Unit.getInstance().slots;

            for (int i = consts[0]; i < Unitimals.length; i++) {
                if (Unitimals[i] != null) {
                    if (Unitimals[i].status.unitType == consts[1]) {
                        candidates.addElement(Unitimals[i]);
                    }
                }
            }

            // Having fewer candidates than needed aborts before any slot is cleared.
            if (candidates.size() < consts[2]) {
                GameView.showFailure(StringConstants.notEnough);
                return;
            }

            // Sized by consts[3], while only consts[2] entries are filled; any remaining entries
            // stay null.
            Pet[] selectedPets = new Pet[consts[3]];
            for (int i = consts[0]; i < consts[2]; i++) {
                // The pick sits a fixed distance, consts[4], from the end of the remaining
                // candidates, and that same position is removed right after, so each pass takes a
                // different pet; no random source is used.
                int randomIndex = candidates.size() - consts[4];
                Pet selectedPet = (Pet) candidates.elementAt(randomIndex);
                selectedPets[i] = selectedPet;
                // The pet's maxHunger is used as its index into the slot array. An out-of-range
                // value throws, is caught below and shows errorText, and any earlier picks have
                // already been removed by then.
                Unitimals[selectedPet.maxHunger] = null;
                candidates.removeElementAt(candidates.size() - consts[4]);
            }

            World.owner = owner;
            World.pets = selectedPets;
            // The pets are sent before the owner's stage is reset and before the optional target2
            // packet.
            ServerPacketSender.getInstance().sendSlotPair(owner, selectedPets);
            owner.stage = consts[0];
            if (Unit.getInstance().target2 != null) {
                ServerPacketSender.getInstance().sendStringIntB(
                        Unit.getInstance().target2.label, consts[0]);
            }
            // Holds this thread for two seconds after sending; an interrupt lands in the catch and
            // shows errorText.
            Thread.sleep(2000L);
        } catch (Exception e) {
            GameView.showFailure(errorText);
        }
    }

    // Decodes a packed string; returns "" when its trailing 16-bit checksum does not match.
    private static String decode(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        // The payload is all but the last two bytes, which carry the checksum.
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};

        for (int i = 0; i < length; i++) {
            int mixed = ((data[i] & 0xff) ^ ((i * 13) & 0xff)
                    ^ ((key[(i * 7 + 3) & 0xf] & 0xff)))
                    - (key[i & 0xf] & 0xff);
            out[i] = (byte) (mixed & 0xff);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling 16-bit hash over the decoded payload, compared with the trailing two bytes
            // below.
            checksum = (checksum * 31 + (out[i] & 0xff)) & 0xffff;
        }

        int expected = ((data[length] & 0xff) << 8)
                | (data[length + 1] & 0xff);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of constData into one int.
    private static void initConsts() {
        if (guard != guard) {
            int value = guard;
        }
        String packed = constData;
        // Chars beyond a multiple of four are not unpacked.
        int count = packed.length() / 4;
        consts = new int[count];
        for (int i = 0; i < count; i++) {
            consts[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | (packed.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        // Both values are set here, from the static block, before run can show errorText.
        errorText = decode(new byte[]{});
        constData = decode(new byte[]{});
    }

}
