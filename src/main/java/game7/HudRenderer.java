/*
 * Draws a stack of HUD text lines starting below y and returns the y of the last line drawn, so a
 * caller can continue beneath it. The first line counts the living actors in World.actors, split
 * into three buckets by attackType. If the local unit has a target, three more lines follow: a sum
 * over the local unit's matching tasks, the target's health against its maximum, and the remaining
 * time of the target's first qualifying queued action. The labels and the number table are decoded
 * once in the static block.
 */
package game7;

final class HudRenderer {

    private static String labelCounts, labelSeparator, labelTimer;
    private static String labelSlash, labelPing, encodedNumTableSrc;
    /**
     * Unpacked from encodedNumTableSrc four chars per entry; the counters' start value, the step
     * values and all comparison codes are read from it.
     */
    private static int[] numTable;

    static {
        // The table source is itself a decoded string, so the strings must be decoded first.
        initStrings();
        initNumTable();
    }

    private static void initStrings() {
        labelCounts = decodeString(new byte[]{});
        labelSeparator = decodeString(new byte[]{});
        labelTimer = decodeString(new byte[]{});
        labelSlash = decodeString(new byte[]{});
        labelPing = decodeString(new byte[]{});
        encodedNumTableSrc = decodeString(new byte[]{});
    }

    // 解码混淆字符串，校验和不符时返回空串
    private static String decodeString(byte[] src) {
        int len = src.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        // 解码：XOR(i*13) -> XOR(key[(i*7+3) & 0x0F]) -> SUB(key[i & 0x0F])
        for (int i = 0; i < len; i++) {
            int v = src[i] & 0xFF;
            v = v ^ ((i * 13) & 0xFF);
            v = v ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
            v = v - (key[i & 0x0F] & 0xFF);
            buf[i] = (byte) (v & 0xFF);
        }
        // 校验和
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int storedCs = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);
        if (cs != storedCs) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns y unchanged when g or the actor list is null; every line drawn advances y by 12
     * before drawing.
     */
    public static int drawHud(ScaledGraphics g, int x, int y) {
        int allyCount = numTable[0];
        int enemyCount = numTable[0];
        int neutralCount = numTable[0];
        ObjectList units = World.actors;
        if (g == null || units == null) {
            return y;
        }
        for (int i = numTable[0]; i < units.size(); i++) {
            Actor entity;
            // Skips null slots (itemAt turns list errors into null), actors with zero or negative
            // health, and actors whose state is 0 or numTable[1].
            if ((entity = itemAt(units, i)) == null || entity.health <= 0 || entity.state == 0 || entity.state == numTable[1]) {
                continue;
            }
            // attackType 0 goes to the first bucket and the other two are matched against table
            // entries; any other type is not counted.
            if (entity.attackType == 0) {
                allyCount++;
            } else if (entity.attackType == numTable[1]) {
                enemyCount++;
            } else if (entity.attackType == numTable[2]) {
                neutralCount++;
            }
        }
        // With counts 3, 1 and 0 the line reads labelCounts, 3, separator, 1, separator, 0.
        StringBuffer hudLine = new StringBuffer(HudRenderer.labelCounts);
        hudLine.append(allyCount).append(HudRenderer.labelSeparator);
        hudLine.append(enemyCount).append(HudRenderer.labelSeparator);
        hudLine.append(neutralCount);
        y += 12;
        BitmapFont.fontMono.drawTextOutlined(g, hudLine.toString(), x, y, numTable[0], BitmapFont.fontWide);
        Unit localUnit;
        Unit selectedUnit = null;
        if ((localUnit = Unit.getInstance()) != null) {
            selectedUnit = localUnit.target;
        }
        if (selectedUnit != null) {
            int timerBonus = numTable[0];
            // Adds the kind of every task in the local unit's activeUnits whose info.kind equals
            // numTable[3].
            if (localUnit.activeUnits != null) {
                for (int slot = numTable[0]; slot < localUnit.activeUnits.length; slot++) {
                    Task task;
                    if ((task = localUnit.activeUnits[slot]) != null && task.info != null && task.info.kind == numTable[3]) {
                        timerBonus += task.kind;
                    }
                }
            }
            int maxTime = numTable[0];
            int nowSeconds = (int) (System.currentTimeMillis() / 1000L);
            if (selectedUnit.actionQueue != null) {
                for (int qi = numTable[0]; qi < selectedUnit.actionQueue.size(); qi++) {
                    SpriteFrame frame;
                    // Only the first queued frame whose sprite count is zero is used.
                    if ((frame = (SpriteFrame) selectedUnit.actionQueue.elementAt(qi)) != null && frame.sprite != null && frame.sprite.count == 0) {
                        // An index below numTable[4] is turned into now minus that index and
                        // written back into the frame, so later calls see the converted value.
                        if (frame.index < numTable[4]) {
                            frame.index = nowSeconds - frame.index;
                        }
                        // Remaining time is the duration minus the seconds elapsed since
                        // frame.index: a duration of 60 with index at now-15 gives 45; results
                        // below zero are clamped.
                        maxTime = frame.duration - (nowSeconds - frame.index);
                        if (maxTime < 0) {
                            maxTime = numTable[0];
                        }
                        break;
                    }
                }
            }
            y += 12;
            BitmapFont.fontAlt.drawText(g, HudRenderer.labelTimer.concat(String.valueOf(timerBonus)), x, y, numTable[0]);
            y += 12;
            BitmapFont.fontAlt.drawText(g, HudRenderer.labelSlash + selectedUnit.health + "/" + selectedUnit.maxHealth2, x, y, numTable[0]);
            y += 12;
            BitmapFont.fontAlt.drawText(g, HudRenderer.labelPing + GameUtil.formatTime(maxTime), x, y, numTable[0]);
        }
        return y;
    }

    // 取出指定位置的元素，出错时返回 null
    private static Actor itemAt(ObjectList list, int i) {
        try {
            return (Actor) list.elementAt(i);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // 初始化数值表
    private static void initNumTable() {
        // Packs four chars per int, most significant first; leftover chars beyond a multiple of
        // four are ignored.
        String packed = encodedNumTableSrc;
        int count = packed.length() / 4;
        numTable = new int[count];
        for (int i = 0; i < count; i++) {
            numTable[i] = packed.charAt(i * 4) << 24
                | packed.charAt(i * 4 + 1) << 16
                | packed.charAt(i * 4 + 2) << 8
                | packed.charAt(i * 4 + 3);
        }
    }
}
