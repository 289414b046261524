/*
 * Forms a squad for its owner on a separate thread. It gathers active slots whose status type
 * matches, and stops with a message if there are fewer than constants[2]. It moves that many units
 * into the squad and clears their slots. It sets them as the World selection, sends them through
 * PacketSender, resets the owner's level, and notifies target2 if one is set. Any exception on the
 * way shows failureText.
 */
package game21;

public final class SquadFormer implements Runnable {
    private final Task owner;
    private static String failureText;
    private static String constantText;
    private static int[] constants;
    static { initStatic(); initConstants(); }
    SquadFormer(Task u) { owner = u; }
    public void run() {
        try {
            ObjectList p = new ObjectList();
            final Task[] s = Creature.getInstance().activeSlots;
            for (int i = constants[0]; i < s.length; i++)
                if (s[i] != null && s[i].status.type == constants[1])
                    p.addElement(s[i]);
            // Nothing is changed when too few units qualify.
            if (p.size() < constants[2]) {
                Screen.showMessage(StringTable.notEnoughUnits);
                return;
            }
            // Only the first constants[2] places are filled below; any further places stay null.
            final Task[] squad = new Task[constants[3]];
            for (int i = constants[0]; i < constants[2]; i++) {
                // Always takes the last match, so units join the squad in reverse slot order.
                final Task u = (Task) p.elementAt(p.size() - constants[4]);
                squad[i] = u;
                // u.count is used as the slot index, so it must match the unit's position in
                // activeSlots.
                s[u.count] = null;
                p.removeElementAt(p.size() - constants[4]);
            }
            World.selected = owner;
            World.selectedUnits = squad;
            PacketSender.getInstance().sendItemsBoth(owner, squad);
            owner.level = constants[0];
            if (Creature.getInstance().target2 != null) {
                PacketSender.getInstance().sendStringByte(Creature.getInstance().target2.name, constants[0]);
            }
            // Holds this thread for two seconds after sending; an interrupt lands in the catch and
            // shows the failure text.
            Thread.sleep(2_000L);
        } catch (Exception e) {
            Screen.showMessage(failureText);
        }
    }
    private static void initStatic() {
        failureText = decodeString(new byte[]{});
        constantText = decodeString(new byte[]{});
    }
    // Packs each group of four chars into one int.
    private static void initConstants() {
        int[] c = new int[constantText.length() / 4];
        for (int i = 0; i < c.length; i++)
            c[i] = constantText.charAt(i*4) << 24 | constantText.charAt(i*4+1) << 16 | constantText.charAt(i*4+2) << 8 | constantText.charAt(i*4+3);
        constants = c;
    }
    // Decodes a string whose last two bytes hold a checksum; returns "" if it does not match.
    private static String decodeString(byte[] s) {
        int L = s.length - 2; byte[] j = new byte[L]; byte[] k = {};
        for (int i = 0; i < L; i++) j[i] = (byte)(((s[i] & 255) ^ (i * 13 & 255) ^ (k[i * 7 + 3 & 15] & 255)) - (k[i & 15] & 255) & 255);
        int h = 0; for (int i = 0; i < L; i++) h = (h * 31 + (j[i] & 255)) & 65535;
        if (h != ((s[L] & 255) << 8 | s[L+1] & 255)) return ""; try { return new String(j, 0, L, "UTF-8"); } catch (Exception ex) { return ""; }
    }
}
