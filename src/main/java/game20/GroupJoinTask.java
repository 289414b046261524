/*
 * As a Runnable, run gathers the inventory messages of one category and checks that there are
 * enough of them. It moves a fixed number of them out of the inventory into a party array, records
 * owner and party in GameState and sends both to the server. Any exception during the job is
 * caught and reported through a notice showing errorMessage.
 */
package game20;

/*
 * Takes matching members from the inventory and sends them as a group with the owner.
 */
public final class GroupJoinTask implements Runnable {

    private static String errorMessage;
    private static String constantTable;
    private static int[] constants;
    /**
     * The message that leads the party; its slot is reset once the orders are sent.
     */
    private final Message owner;

    static {
        initStrings();
        initConstants();
    }

    GroupJoinTask(Message player) {
        owner = player;
    }

    @Override
    public void run() {
        try {
            GuardedVector selected = new GuardedVector();
            Message[] pool = Unit.getInstance().inventory;
            // Null inventory slots are skipped; only messages whose info.category equals
            // constants[1] become candidates.
            for (int i = constants[0]; i < pool.length; i++) {
                if (pool[i] == null) continue;
                if (pool[i].info.category == constants[1]) {
                    selected.addElement(pool[i]);
                }
            }
            if (selected.size() < constants[2]) {
                GameCanvas.showNotice(StringTable.notEnoughMembers);
                return;
            }
            Message[] party = new Message[constants[3]];
            for (int i = constants[0]; i < constants[2]; i++) {
                // Members are taken from the end of selected, so the last candidates found in the
                // inventory join first; each member's inventory slot, indexed by its groupId, is
                // cleared.
                Message member = (Message) selected.elementAt(selected.size() - constants[4]);
                party[i] = member;
                pool[member.groupId] = null;
                selected.removeElementAt(selected.size() - constants[4]);
            }
            // Group state is recorded before the orders go out, so it stays set even if
            // sendSquadOrders throws and the error notice is shown.
            GameState.groupOwner = owner;
            GameState.groupMembers = party;
            ServerRequests.getInstance().sendSquadOrders(owner, party);
            owner.slot = constants[0];
            if (Unit.getInstance().target2 != null) {
                ServerRequests.getInstance().sendStringAndZero(Unit.getInstance().target2.label, constants[0]);
            }
            // The two-second pause holds the running thread after the requests are sent; an
            // interrupt lands in the catch and shows the error notice.
            Thread.sleep(2000L);
        } catch (Exception e) {
            GameCanvas.showNotice(errorMessage);
        }
    }

    /**
     * Strips the trailing two-byte checksum, unmasks the payload with the key bytes, and returns
     * an empty string if the checksum or the UTF-8 conversion fails.
     */
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] res = new byte[len];
        byte[] key = getKeyBytes();
        for (int i = 0; i < len; i++) {
            int unmaskedByte = data[i] & 0xff;
            int mask1 = (i * 13) & 0xff;
            int mask2 = key[((i * 7) + 3) & 0x0F] & 0xff;
            int baseUnmasked = unmaskedByte ^ mask1 ^ mask2;
            int callKey = key[i & 0x0F] & 0xff;
            res[i] = (byte) ((baseUnmasked - callKey) & 0xff);
        }
        // Verify checksum
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (res[i] & 0xff)) & 0xffff;
        }
        if (cs != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(res, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] getKeyBytes() {
        return new byte[]{};
    }

	private static void initStrings() {
		errorMessage = decodeString(new byte[] {});
		constantTable = decodeString(new byte[] {});
	}

    private static void initConstants() {
        String s = constantTable;
        int len = s.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = (s.charAt(i * 4) << 24)
                         | (s.charAt(i * 4 + 1) << 16)
                         | (s.charAt(i * 4 + 2) << 8)
                         | (s.charAt(i * 4 + 3));
        }
    }
}
