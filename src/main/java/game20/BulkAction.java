/*
 * Sends one lobby request per inventory item, for every occupied slot or only for items whose
 * category matches pieceType. Before that it handles death and scrolls near unit numbers[1] if it
 * is too far. The batch runs only when at least one slot is free, and act() always ends by
 * sleeping and clearing GameController.currentScreen. Static init decodes the title and a numbers
 * table from byte arrays.
 */
package game20;

public class BulkAction extends BaseTask {
    private static int guard;
    private static String title;
    private static String numbersText;
    private static int[] numbers;
    /**
     * Category to match, or numbers[4] to mean every item.
     */
    private int pieceType;

    static {
        initTextConstants();
        initIntConstants();
    }

    /**
     * Конструктор по типу обрабатываемых предметов
     */
    public BulkAction(int pieceType){
        resetState();
        this.pieceType = pieceType;
    }

    @Override
    public String toString(){
        return title;
    }

    @Override
    protected void act(){
        if(BaseTask.isDead(Unit.getInstance())){
            handleDeath(numbers[0] != 0 ? true : false);
            return;
        }
        // Scrolls to unit numbers[1] when it exists and is more than numbers[2] away on either
        // axis; with a limit of 3, dx 4 and dy 0 trigger the move.
        if(GameState.getUnit(numbers[1])!=null && (Math.abs(GameState.getUnit(numbers[1]).posX-Unit.getInstance().posX)>numbers[2] || Math.abs(GameState.getUnit(numbers[1]).posY-Unit.getInstance().posY)>numbers[2])){
            Unit.tryScroll(GameState.getUnit(numbers[1]).posX, GameState.getUnit(numbers[1]).posY);
        }

        GameState.current().select(numbers[3]);
        // Without a free slot nothing is sent, but the sleep and screen clear below still run.
        if(GameController.countFreeSlots2()>0){
            Message ont;
            for(int l=numbers[0]; l<Unit.getInstance().inventory.length; l++ ){
                ont = Unit.getInstance().inventory[l];
                // pieceType numbers[4] matches every non-null slot; otherwise info.category must
                // equal pieceType.
                if(pieceType==numbers[4]){
                    if(ont!=null){
                        ServerRequests.getInstance().sendByteToLobby(ont.groupId);
                        // 10 ms spacing between requests.
                        SessionManager.sleepSafely(10);
                    }
                } else {
                    if(ont!=null&&ont.info.category==pieceType){
                        ServerRequests.getInstance().sendByteToLobby(ont.groupId);
                        SessionManager.sleepSafely(10);
                    }

                }
            }
        }
        SessionManager.sleepSafely(1000);
        GameController.currentScreen = null;
    }

    private static void initTextConstants(){
        if (guard != guard) return;
        title = decodeText(new byte[] { -84, -84, 100, 23, 20, -29, 4, -6, 53, -34, 55, 0, -9 });
        numbersText = decodeText(new byte[] {});
    }

    private static void initIntConstants(){
        if (guard != guard) return;
        // Four chars per int, first char highest; chars beyond a multiple of four are ignored.
        int i = 0, l = numbersText.length() / 4;
        numbers = new int[l];
        for (i = 0; i < l; i++)
            numbers[i] = numbersText.charAt(i * 4) << 24 | numbersText.charAt(i * 4 + 1) << 16 |
                    numbersText.charAt(i * 4 + 2) << 8 | numbersText.charAt(i * 4 + 3);
    }

    private static String decodeText(byte[] rawShortArr){
        if (guard != guard) return null;
        // Last two bytes are a 16-bit checksum of the decoded bytes; a mismatch or a decoding
        // error gives the empty string.
        int realSize = rawShortArr.length - 2;
        byte[] smth = new byte[realSize];

        byte[] encKey = new byte[] {};

        for (int i = 0; i < realSize; i++) {
            int decodeByte = (rawShortArr[i] & 0xFF) ^ ((i * 13) & 0xFF);
            decodeByte = (decodeByte ^ (encKey[(i * 7 + 3) & 0x0F] & 0xFF));
            decodeByte = (decodeByte - (encKey[i & 0x0F] & 0xFF)) & 0xFF;
            smth[i] = (byte)decodeByte;
        }

        // Контрольная сумма (2 байта)
        int checksum = 0;
        for (int i = 0; i < realSize; i++)
            checksum = ((checksum * 31 + (smth[i] & 0xFF)) & 0xFFFF);

        if (checksum != ((((rawShortArr[realSize] & 0xFF) << 8) | (rawShortArr[realSize + 1] & 0xFF)))) {
            return "";
        }

        try { return new String (smth, 0, realSize, "UTF-8"); }
        catch (Exception vx) { }

        return "";
    }
}
