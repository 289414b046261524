package game12;

public class StateStepper extends BotTask {

    private static String targetName;
    private static String errorMessage;

    private static String label;
    private static String constantsText;
    private static int[] numericConstants;
    static {
        initStrings();
        initNumbers();
    }
    private static int opaqueGuard = 0;
    @Override
    public String toString() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = (opaqueGuard + 1) % 7;
        }
        return label;
    }
    public StateStepper() {
        super.init();
    }
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = (opaqueGuard + 1) % 23;
        }
        targetName = decodeString(new byte[] {});
        errorMessage = decodeString(new byte[] {});
        label = decodeString(new byte[] {});
        constantsText = decodeString(new byte[] {});
    }
    @Override
    protected void step() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = (opaqueGuard + 1) % 23;
        }
        Unit unit = Unit.getInstance();
        if (isDone(unit)) {
            GameLoop.log(errorMessage);
            GameLoop.currentScreen = null;
        } else {
            byte row = World.getRow();
            byte col = World.getCol();
            if (isBusy(unit)) {
                setActive(numericConstants[2] != 0);
            } else if (unit.script == null) {
                if (TileMap.mode != row) {
                    enterState(row, numericConstants[17], numericConstants[3], numericConstants[3]);
                } else {
                    World.setTile(col, numericConstants[2], numericConstants[2]);
                    Dispatcher.getInstance().sendTripleValue(col, numericConstants[2], numericConstants[3]);
                    Delay.holdCL();
                    lastProfile = numericConstants[3];
                }
            } else if (unit.script.stepIndex >= unit.script.entries.length - numericConstants[1]) {
                // script finished: return to the starting tile
                if (TileMap.mode != row) {
                    enterState(row, numericConstants[17], numericConstants[3], numericConstants[3]);
                } else {
                    World.setTile(col, numericConstants[2], numericConstants[2]);
                    Dispatcher.getInstance().sendTripleValue(col, numericConstants[2], numericConstants[3]);
                    Delay.holdCL();
                    lastProfile = numericConstants[3];
                }
            } else {
                applyState(unit, row, col);
            }
        }
    }
    // Unpacks four chars of the encoded text into each int.
    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = (opaqueGuard + 1) % 23;
        }
        String encoded = constantsText;
        int count = encoded.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++)
            numericConstants[i] =
                (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
    }
    public boolean isDone(Unit unit) {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = (opaqueGuard + 1) % 23;
        }
        if (unit.stage >= numericConstants[0]) {
            return numericConstants[1] != 0;
        } else {
            return numericConstants[2] != 0;
        }
    }
    public void applyState(Unit unit, int state, byte profile) {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = (opaqueGuard + 1) % 23;
        }
        switch (unit.stage) {
            case 1 :
                if (unit.script.stepIndex == 0) {
                    World.setTile(profile, numericConstants[2], numericConstants[2]);
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[1], numericConstants[3]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[1]) {
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[2], numericConstants[3]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[4]) {
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[1], numericConstants[3]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[5]) {
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[4], numericConstants[3]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[6]) {
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[2], numericConstants[3]);
                    Delay.holdCL();
                }
                break;
            case 3 :
                if (unit.script.stepIndex == 0) {
                    Timing.sleep(2000L);
                    World.setTile(numericConstants[6], numericConstants[2], numericConstants[2]);
                    Dispatcher.getInstance().sendCommandFour(numericConstants[0], numericConstants[2], numericConstants[5]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[1]) {
                    for (int i = numericConstants[2]; i < unit.slots.length; i++) {
                        TaskItem item = unit.slots[i];
                        if (item != null && item.def.kind == numericConstants[9]) {
                            Dispatcher.getInstance().sendAttackTarget(item.lastIndex);
                            break;
                        }
                    }
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[4]) {
                    if (TileMap.mode == numericConstants[9]) {
                        queueStep(numericConstants[3]);
                        setStep(numericConstants[1], numericConstants[1]);
                    } else {
                        enterState(numericConstants[9], numericConstants[3], numericConstants[3], numericConstants[3]);
                    }
                } else if (unit.script.stepIndex == numericConstants[5]) {
                    if (TileMap.mode == numericConstants[9]) {
                        queueStep(numericConstants[3]);
                        setStep(numericConstants[4], numericConstants[1]);
                    } else {
                        enterState(numericConstants[9], numericConstants[3], numericConstants[3], numericConstants[3]);
                    }
                }
                break;
            case 4 :
                if (unit.script.stepIndex == 0) {
                    if (TileMap.mode == numericConstants[10]) {
                        queueStep(numericConstants[3]);
                        setStep(numericConstants[3], numericConstants[1]);
                    } else {
                        enterState(numericConstants[10], numericConstants[3], numericConstants[3], numericConstants[3]);
                    }
                } else if (unit.script.stepIndex == numericConstants[1]) {
                    if (TileMap.mode == numericConstants[10]) {
                        queueStep(numericConstants[11]);
                        setStep(numericConstants[5], numericConstants[1]);
                    } else {
                        enterState(numericConstants[10], numericConstants[3], numericConstants[3], numericConstants[3]);
                    }
                } else if (unit.script.stepIndex == numericConstants[4]) {
                    if (TileMap.mode == numericConstants[9]) {
                        queueStep(numericConstants[12]);
                        setStep(numericConstants[6], numericConstants[1]);
                    } else {
                        enterState(numericConstants[9], numericConstants[3], numericConstants[3], numericConstants[3]);
                    }
                }
                break;
            case 5 :
                if (unit.script.stepIndex == 0) {
                    if (TileMap.mode == numericConstants[13]) {
                        queueStep(numericConstants[3]);
                        setStep(numericConstants[5], numericConstants[1]);
                    } else {
                        enterState(numericConstants[13], numericConstants[3], numericConstants[3], numericConstants[3]);
                    }
                } else if (unit.script.stepIndex == numericConstants[1]) {
                    if (TileMap.mode == numericConstants[13]) {
                        queueStep(numericConstants[14]);
                        setStep(numericConstants[15], numericConstants[1]);
                    } else {
                        enterState(numericConstants[13], numericConstants[3], numericConstants[3], numericConstants[3]);
                    }
                }
                break;
            case 2 :
                if (unit.script.stepIndex == 0) {
                    for (int i = numericConstants[2]; i < unit.slots.length; i++) {
                        TaskItem item = unit.slots[i];
                        if (item != null && item.def.kind == numericConstants[7]) {
                            Dispatcher.getInstance().sendAttackTarget(item.lastIndex);
                            break;
                        }
                    }
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[1]) {
                    if (TileMap.mode == numericConstants[8]) {
                        queueStep(numericConstants[3]);
                        setStep(numericConstants[2], numericConstants[1]);
                    } else {
                        enterState(numericConstants[8], numericConstants[3], numericConstants[3], numericConstants[3]);
                    }
                }
                break;
            case 6 :
                if (unit.script.stepIndex == 0) {
                    if (TileMap.mode == numericConstants[16]) {
                        queueStep(numericConstants[3]);
                        setStep(numericConstants[3], numericConstants[1]);
                    } else {
                        enterState(numericConstants[16], numericConstants[3], numericConstants[3], numericConstants[3]);
                    }
                } else if (unit.script.stepIndex == numericConstants[1]) {
                    enterState(numericConstants[4], numericConstants[17], numericConstants[3], numericConstants[3]);
                    Timing.sleep(500L);
                } else if (unit.script.stepIndex == numericConstants[4]) {
                    enterState(numericConstants[18], numericConstants[17], numericConstants[3], numericConstants[3]);
                    Timing.sleep(500L);
                } else if (unit.script.stepIndex == numericConstants[5]) {
                    enterState(numericConstants[16], numericConstants[17], numericConstants[3], numericConstants[3]);
                    Timing.sleep(500L);
                }
                break;
            case 7 :
                if (unit.script.stepIndex == 0) {
                    if (TileMap.mode == numericConstants[18]) {
                        queueStep(numericConstants[3]);
                        setStep(numericConstants[3], numericConstants[1]);
                    } else {
                        enterState(numericConstants[18], numericConstants[3], numericConstants[3], numericConstants[3]);
                    }
                } else if (unit.script.stepIndex == numericConstants[1]) {
                    enterState(state, numericConstants[17], numericConstants[3], numericConstants[3]);
                    World.setTile(profile, numericConstants[2], numericConstants[2]);
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[1], numericConstants[3]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[4]) {
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[2], numericConstants[3]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[5]) {
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[1], numericConstants[3]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[6]) {
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[1], numericConstants[3]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[19]) {
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[4], numericConstants[3]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[20]) {
                    World.setTile(profile, numericConstants[2], numericConstants[2]);
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[4], numericConstants[3]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[21]) {
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[2], numericConstants[3]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[22]) {
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[4], numericConstants[3]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[0]) {
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[4], numericConstants[3]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[23]) {
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[1], numericConstants[3]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[24]) {
                    World.setTile(profile, numericConstants[2], numericConstants[2]);
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[2], numericConstants[3]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[25]) {
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[1], numericConstants[3]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[26]) {
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[4], numericConstants[3]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[27]) {
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[4], numericConstants[3]);
                    Delay.holdCL();
                } else if (unit.script.stepIndex == numericConstants[28]) {
                    Dispatcher.getInstance().sendTripleValue(profile, numericConstants[1], numericConstants[3]);
                    Delay.holdCL();
                }
                break;
            case 0 :
                UnitDef def = Unit2.unitTypes[profile];
                for (int i = numericConstants[2]; i < def.frames.length; i++) {
                    if (def.frames[i][numericConstants[2]].equals(targetName)) {
                        World.setTile(profile, i, numericConstants[2]);
                        Delay.holdCL();
                        break;
                    }
                }
                break;
            case 8 :
                if (unit.script.stepIndex == 0) {
                    if (TileMap.mode == numericConstants[16]) {
                        queueStep(numericConstants[3]);
                        setStep(numericConstants[3], numericConstants[1]);
                    } else {
                        enterState(numericConstants[16], numericConstants[3], numericConstants[3], numericConstants[3]);
                    }
                } else {
                    enterState(state, numericConstants[17], numericConstants[3], numericConstants[3]);
                    World.resetTile(profile);
                    def = Unit2.unitTypes[profile];
                    for (int i = numericConstants[2]; i < def.frames.length; i++) {
                        if (def.frames[i][numericConstants[2]].equals(targetName)) {
                            World.setTile(profile, i, numericConstants[2]);
                            Delay.holdCL();
                            Timing.sleep(1000L);
                            break;
                        }
                    }
                }
                break;
        }
    }
    // Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = (opaqueGuard + 1) % 23;
        }
        int j = encoded.length - 2;
        byte[] a = new byte[j];
        byte[] b = new byte[] {};
        for (int i = 0; i < j; i++) {
            int x = encoded[i] & 0xFF;
            int y = (i * 13) & 0xFF;
            int s = b[(i * 7 + 3) & 0xF] & 0xFF;
            int t = b[i & 0xF] & 0xFF;
            int z = (x ^ y ^ s) - t;
            a[i] = (byte) (z & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < j; i++) {
            hash = (hash * 31 + (a[i] & 0xFF)) & 0xFFFF;
        }
        int expectedHash = ((encoded[j] & 0xFF) << 8) | (encoded[j + 1] & 0xFF);
        if (hash != expectedHash) {
            return "";
        }
        try {
            return new String(a, 0, j, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
