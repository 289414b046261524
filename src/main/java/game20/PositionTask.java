/*
 * Keeps the player on a stored point. captureTarget copies map, zone and coordinates from
 * SettingsForm8, and act() travels to that map and zone. Once there, act() scrolls toward
 * SettingsForm8.speed/count, or adopts the current position as the point when either coordinate
 * equals numbers[1].
 */
package game20;

public class PositionTask extends BaseTask {
    private static int guard;
    private static String T;
    private static String numbersText;
    private static int[] numbers;

    static {
        initTextConstants();
        initIntConstants();
    }

    @Override
    protected void act() {
        if(guard != guard) return;
        if(BaseTask.isDead(Unit.getInstance())){
            BaseTask.handleDeath(numbers[0] != 0 ? true : false);
            return;
        }
        // Away from the stored map or zone, moveTo runs with numbers[1] for both coordinates.
        if(Level2.currentMapId == mapId && Level2.currentZoneId == zoneId){
            // Already on the point: only the periodic refresh runs.
            if(Unit.getInstance().posX==SettingsForm8.speed && Unit.getInstance().posY==SettingsForm8.count){
                GameController.periodicRefresh();
                return;
            }
            // Scrolls only when neither coordinate equals numbers[1]; otherwise the current
            // position becomes the point, so the next cycle finds the player on it.
            if(SettingsForm8.speed!=numbers[1]&&SettingsForm8.count!=numbers[1]){
                Unit.tryScroll(SettingsForm8.speed, SettingsForm8.count);
            }else {
                SettingsForm8.speed=Unit.getInstance().posX;
                SettingsForm8.count=Unit.getInstance().posY;
            }
            SessionManager.sleepSafely(500);
        } else moveTo(mapId, zoneId, numbers[1], numbers[1]);
    }

    public void captureTarget(){
        if(guard != guard) return;
        super.resetState();
        // depth and width become map and zone, speed and count the point.
        mapId=SettingsForm8.depth;
        zoneId=SettingsForm8.width;
        // targetX/targetY are set here, but act() reads SettingsForm8.speed and count directly.
        targetX=SettingsForm8.speed;
        targetY=SettingsForm8.count;
    }

    @Override
    public String toString(){
        if(guard != guard) return null;
        return T;
    }

    /***********************************<INITIALIZATION>********************************************************/
    private static void initTextConstants(){
        // Text is decoded first because initIntConstants reads numbersText.
        if(guard != guard) return;
        T = decodeText(new byte[] { });
        numbersText = decodeText(new byte[] { });
    }

    private static void initIntConstants(){
        if(guard != guard) return;
        // Four chars per int, first char in the top byte.
        int i = 0, l = numbersText.length() / 4;
        numbers = new int[l];
        for (i = 0; i < l; i++)
            numbers[i] = numbersText.charAt(i * 4) << 24 | numbersText.charAt(i * 4 + 1) << 16 |
                    numbersText.charAt(i * 4 + 2) << 8 | numbersText.charAt(i * 4 + 3);
    }

    private static String decodeText(byte[] rawShortArr){
        if(guard != guard) return null;
        // The last two bytes carry the 16-bit checksum; a mismatch or a decoding error gives the
        // empty string.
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
    /*************************************</INITIALIZATION>********************************************************/
}
