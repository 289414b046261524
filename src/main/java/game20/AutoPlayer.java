/*
 * Drives one automated round of play each time act() runs. It first handles death, then travels to
 * the configured map and zone, and may use a bank item of one category on a fallen member of
 * GameState.members. After that it picks a target and uses the first suitable skill from the
 * player's bank on it, scrolling there and back. configure() sets the map, zone, repeat and burst
 * flags, the target mode and an optional target name. Static initialisation decodes the text
 * constants and the numbers table, which act() uses as categories, types and bounds.
 */
package game20;

public final class AutoPlayer extends BaseTask {

    private static int guard;

    private static String sameCellText;
    private static String otherCellText;
    private static String repeatBurstTitle;
    private static String burstTitle;
    private static String idleTitle;
    private static String numbersText;
    /**
     * Ints unpacked from numbersText by parseNumbers; entries act as mode values, loop starts,
     * flag sources, player type, item categories and the skill-id range tested in act().
     */
    private static int[] numbers;

    private boolean repeatEnabled;
    /**
     * Reads numbers[0], so it relies on the static block having filled numbers first, which class
     * initialisation guarantees before any constructor runs.
     */
    private int mode = numbers[0];
    /**
     * Kept only when mode equals numbers[1]; configure forces it to null in every other case.
     */
    private String targetUnitName = null;
    private boolean burstEnabled;
    private long spareTimestamp;
    /**
     * Milliseconds of the last revive item use; act() allows another only after more than 3000 ms
     * have passed since this value.
     */
    private long lastReviveTime;

    static {
        // Text must be decoded first, because parseNumbers reads numbersText.
        initTextConstants();
        initIntConstants();
    }

    private static void initTextConstants() {
        if (guard != guard) return;

        sameCellText = decodeText(new byte[] {});
        otherCellText = decodeText(new byte[] { 38, -9, -124, -44, -19, 0 });
        repeatBurstTitle = decodeText(new byte[] {});
        burstTitle = decodeText(new byte[] {});
        idleTitle = decodeText(new byte[] {});

        byte[] novbByte = {126,0,50,31,64,114,113,-77,-78,-69,109,13,-13,123,118,45,
                -82,-48,-62,-59,112,34,33,-64,-67,-54,-8,-102,-58,104,-101,-31,-34,-96,-110,55,-105,8};
        numbersText = decodeText(novbByte);
    }

    private static int[] parseNumbers(){
        String S = numbersText;
        // Each group of four chars becomes one int, first char in the top byte; chars left over
        // beyond a multiple of four are dropped. Example: chars 0,0,1,2 give (1<<8)|2 = 258. A
        // char above 255 would spill into the next byte up.
        int i = 0, l = S.length() / 4;
        int[] res = new int[l];

        for (i = 0; i < l; i++)
            res[i] = S.charAt(i * 4) << 24 | S.charAt(i * 4 + 1) << 16 |
                    S.charAt(i * 4 + 2) << 8 | S.charAt(i * 4 + 3);

        return res;
    }

    private static void initIntConstants() {
        if (guard != guard) return;
        numbers = parseNumbers();
    }

    public AutoPlayer() {
        this.targetUnitName = null;
        this.lastReviveTime = 0;
        this.spareTimestamp = 0;
    }

    /**
     * Resets base state, then stores map, zone and that map's data for travel, the two flags and
     * the mode; any _tMode other than numbers[1] collapses to numbers[0].
     */
    public final void configure(int px, int py, boolean isRepeat, boolean isBurst, int _tMode, String _target) {
        if (guard != guard) return;

        super.resetState();
        this.mapId = px;
        this.zoneId = py;
        this.mapData = Level2.getMapData(px);
        this.repeatEnabled = isRepeat;
        this.burstEnabled = isBurst;
        this.mode = (_tMode == numbers[1] ? numbers[1] : numbers[0]);
        // A name is kept only in the numbers[1] mode, so the other mode never carries a stale name
        // into findTarget.
        this.targetUnitName = (this.mode != numbers[1] || _target == null ? null : _target);
        // Active is set when numbers[1] is non-zero; hasOtherUnit reads this flag.
        super.active = (numbers[1] != 0 ? true : false);
    }

    public final void configure(int px, int py, boolean isRepeat, boolean isBurst) {
        if (guard != guard) return;
        // Short form: mode numbers[0] and no target name.
        configure(px, py, isRepeat, isBurst, numbers[0], null);
    }

    /***********************************<INITIALIZATION>********************************************************/
    private static String decodeText(byte[] rawShortArr) {
        // The input's last two bytes hold a big-endian 16-bit checksum; each byte before them is
        // XORed with (i*13)&0xFF, then XORed with and reduced by key bytes picked by (i*7+3)&0x0F
        // and i&0x0F.
        if (guard != guard) return null;
        // realSize excludes the two checksum bytes.
        int realSize = rawShortArr.length - 2;
        byte[] smth = new byte[realSize];

        byte[] encKey = new byte[] {};

        for (int i = 0; i < realSize; i++) {
            // Снятие ключа шифрования
            int decodeByte = (rawShortArr[i] & 0xFF) ^ ((i * 13) & 0xFF);
            decodeByte = (decodeByte ^ (encKey[(i * 7 + 3) & 0x0F] & 0xFF));
            // The & 0xFF wraps the subtraction into 0..255; for example 5 - 10 gives 251.
            decodeByte = (decodeByte - (encKey[i & 0x0F] & 0xFF)) & 0xFF;

            smth[i] = (byte)decodeByte;
        }

        // Контрольная сумма (2 байта)
        int checksum = 0;
        // Base-31 rolling hash kept to 16 bits; decoded bytes 1,2 give 1*31+2 = 33.
        for (int i = 0; i < realSize; i++)
            checksum = ((checksum * 31 + (smth[i] & 0xFF)) & 0xFFFF);

        // A mismatch returns the empty string instead of the decoded text.
        if (checksum != ((((rawShortArr[realSize] & 0xFF) << 8) | (rawShortArr[realSize + 1] & 0xFF)))) {
            return "";
        }

        // A failure to build the UTF-8 string also ends in the empty string.
        try { return new String (smth, 0, realSize, "UTF-8"); }
        catch (Exception vx) { }

        return "";
    }
    /*************************************</INITIALIZATION>********************************************************/

    @Override
    public final void act() {
        if (guard != guard) return;

        // Session bookkeeping runs each cycle, before the player null check.
        SessionManager.beginCycle();
        SessionManager.trackPlayer(Unit.getInstance());
        Unit pPlayer;

        // Nothing else happens until the player and its type exist.
        if ((pPlayer = Unit.getInstance()) == null || pPlayer.type == null)
            return;

        boolean bFarmerCheckStarted = SessionManager.farmerCheckStarted;

        // Death handling replaces the rest of the cycle.
        if (BaseTask.isDead(pPlayer)) {
            handleDeath(numbers[1] != 0 ? true : false);
            return;
        }


        // Travel comes first when the map differs, or the zone differs and any zone is not
        // accepted; moveTo gets numbers[2] for both coordinates.
        if (getMapId() != Level2.currentMapId || (!isAnyZone() && getZoneId() != Level2.currentZoneId)) {
            moveTo(getMapId(), getZoneId(), numbers[2], numbers[2]);
            return;
        }

        GameController.periodicRefresh();
        // The loop body runs at most once: every path ends in a return or in the break at its end,
        // so it only gives break a scope.
        do {
            // Burst step needs burst on, more than numbers[1] members and player type numbers[3].
            if (burstEnabled == true &&
                    GameState.members.size() > numbers[1] &&
                    pPlayer.type.type == numbers[3]
                    ) {

                Actor2 pActor2;

                // Ищем первый предмет нужной категории
                for (int _iCh = numbers[0]; _iCh < pPlayer.bank.size(); _iCh++) {
                    // Only the first bank item of category numbers[4] is considered; the break
                    // below ends the scan after it whether or not it was used.
                    pActor2 = (Actor2) pPlayer.bank.elementAt(_iCh);
                    if (pActor2 == null || pActor2.kind == null || pActor2.kind.category != numbers[4]) {
                        continue;
                    }

                    // Не чаще одного раза в три секунды
                    if (System.currentTimeMillis() - lastReviveTime > 3000) {
                        Entity pEntity;

                        // Поиск другого участника с нулевым здоровьем
                        for (int _iY = numbers[0]; _iY < GameState.members.size(); _iY++) {
                            // Looks for a member other than the player (pageId differs from the
                            // player's cooldown2) whose unit has health2 of zero or less.
                            pEntity = (Entity) GameState.members.elementAt(_iY);

                            if (pEntity != null && pEntity.pageId != pPlayer.cooldown2 && pEntity.page != null &&
                                    pEntity.page.health2 <= 0) {
                                Unit pTarget = pEntity.page;

                                // Position saved so the player scrolls back after the attempt.
                                final int _tx = pPlayer.posX, _ty = pPlayer.posY;
                                Unit.tryScroll(pTarget.posX, pTarget.posY);
                                SessionManager.sleepSafely(500);

                                // The item is used only if the target still counts as dead after
                                // the 500 ms pause; otherwise the player just scrolls back.
                                if (BaseTask.isDead(pTarget)) {
                                    lastReviveTime = System.currentTimeMillis();
                                    ServerRequests.getInstance().sendIntToFleet(pEntity.pageId);
                                    // Stamps the use time and sets flashing on the item, as the
                                    // skill step does.
                                    pActor2.startTime = System.currentTimeMillis();
                                    pActor2.flashing = (numbers[1] != 0 ? true : false);
                                    pPlayer.reset(GameState.skillTable[pActor2.kind.skillId], numbers[0]);
                                    SessionManager.sleepSafely(1000);
                                }

                                // Возвратный скролл
                                Unit.tryScroll(_tx, _ty);
                                // Once a fallen member is found the cycle ends here, used or not.
                                return;
                            }
                        }
                    }
                    break;
                }
            }

            // Выбор цели
            Unit pTarget = findTarget();
            // In the numbers[1] mode any found target counts; in the other mode hasOtherUnit must
            // also report that the first member is not the player.
            int iTargetFound = (mode == numbers[1] ?
                    (pTarget != null ? numbers[1] : numbers[0]) :
                    (hasOtherUnit() && pTarget != null ? numbers[1] : numbers[0]));

            // Skill use needs repeat on, a target, and player type numbers[3].
            if (repeatEnabled == false || iTargetFound == 0 || pPlayer.type.type != numbers[3]) {
                return;
            }

            // Поиск применимого умения
            for (int i = numbers[0]; i < pPlayer.bank.size(); i++) {
                // Candidates are bank entries of category numbers[5] that are not highlighted.
                Actor2 pActor2 = (Actor2) pPlayer.bank.elementAt(i);
                if (pActor2 != null && pActor2.kind != null && !pActor2.isHighlighted() &&
                        pActor2.kind.category == numbers[5]) {

                    byte skID = pActor2.kind.skillId;
                    // Skill ids inside the inclusive range numbers[6]..numbers[7] are skipped and
                    // the scan goes on.
                    if (skID < numbers[6] || skID > numbers[7]) {
                        final int _tx = pPlayer.posX, _ty = pPlayer.posY;
                        // Aims at turnCounter/fixedY when either is non-zero, else at posX/posY;
                        // with turnCounter 0, fixedY 0 and posX 12, xx is 12.
                        final int xx = (pTarget.turnCounter == 0 && pTarget.fixedY == 0 ? pTarget.posX : pTarget.turnCounter);
                        final int yy = (pTarget.turnCounter == 0 && pTarget.fixedY == 0 ? pTarget.posY : pTarget.fixedY);

                        // describeStep turns the scroll result into a note passed to the reports
                        // below.
                        String tmpError = describeStep(Unit.tryScroll(xx, yy), pPlayer, xx, yy);

                        // After this pause the coordinates are recomputed and the second scroll
                        // uses the new values.
                        SessionManager.sleepSafely(200);

                        // Повторное перемещение к цели
                        final int xx2 = (pTarget.turnCounter == 0 && pTarget.fixedY == 0 ? pTarget.posX : pTarget.turnCounter);
                        final int yy2 = (pTarget.turnCounter == 0 && pTarget.fixedY == 0 ? pTarget.posY : pTarget.fixedY);
                        String tmpError2 = describeStep(Unit.tryScroll(xx2, yy2), pPlayer, xx2, yy2);

                        SessionManager.reportSkill(skID, pPlayer, pTarget, xx2, yy2);
                        SessionManager.reportSkillUse(pActor2, pPlayer, pTarget, xx2, yy2, tmpError, tmpError2);

                        // The skill id is sent first, then the player state.
                        ServerRequests.getInstance().sendShortToRoom(skID);

                        ServerRequests.getInstance().sendPlayerState();

                        // Отметим использование умения
                        pActor2.startTime = System.currentTimeMillis();
                        pActor2.flashing = (numbers[1] != 0 ? true : false);
                        pPlayer.reset(GameState.skillTable[skID], numbers[0]);

                        SessionManager.sleepSafely(1000);

                        // Возвратный скролл
                        Unit.tryScroll(_tx, _ty);
                        // At most one skill is used per cycle.
                        return;
                    }
                }
            }
            break;
        } while (true);
    }

    /**
     * Пустая строка при истинном флаге, иначе текст в зависимости от того,
     * стоит ли игрок в указанной точке
     */
    private static String describeStep(boolean isScrollError, Unit pPlayer, int xx, int yy) {
        if (guard != guard) return null;
        if (isScrollError)
            return "";

        if (pPlayer.posX == xx && pPlayer.posY == yy) return sameCellText;
        return otherCellText;
    }

    /**
     * Поиск цели атаки в зависимости от режима настроек
     */
    private Unit findTarget() {
        if (guard != guard) return null;
        // Mode 0 takes the first member's unit, which can be the player itself; hasOtherUnit
        // checks that separately.
        if(mode==0) {
            if (GameState.members.size()==0) return null;
            Entity pent = (Entity) (GameState.members.firstElement());
            return pent==null ? null:pent.page;
        } else {
            if (targetUnitName == null || targetUnitName.length()==0) return null;

            // Поиск по ключу (в первую очередь)
            Unit temp = SessionManager.findByKey(targetUnitName);
            // A key match wins over a label match.
            if (temp != null)
                return temp;

            // Поиск по псевдониму юнита
            for(int jk=numbers[0]; jk<GameState.members.size(); jk++){
                // Otherwise the first member whose unit label equals the name exactly.
                Entity pent = (Entity)GameState.members.elementAt(jk);
                if (pent != null && pent.page != null &&
                        pent.page.label != null &&
                        pent.page.label.equals(targetUnitName))
                    return pent.page;
            }
        }
        return null;
    }

    /**
     * Первый элемент списка — не сам игрок?
     */
    public boolean hasOtherUnit(){
        if (guard != guard) return false;
        // An inactive task or an empty list gives numbers[0] != 0.
        if(!super.active||GameState.members.size()==0) return numbers[0] != 0;
        Entity pent = (Entity) (GameState.members.firstElement());
        // The first member is matched to the player by pageId against cooldown2, the same test the
        // burst step uses.
        return pent != null && pent.pageId != Unit.getInstance().cooldown2 ? numbers[1] != 0 : numbers[0] != 0;
    }

    @Override
    public final String toString() {
        if (guard != guard) return null;
        // Both flags give the first title, burst alone the second, anything else the third.
        if (repeatEnabled == true && burstEnabled == true) return repeatBurstTitle;
        return burstEnabled ? burstTitle : idleTitle;
    }
}
