package f;

public class Unit extends ItemLayer {

    public PageInfo stats;
    public String label;
    public short scale;
    public short actionCode2;
    private int frameIndex9;
    /**
     * 单位实例。
     */
    public Unit[] children;
    public boolean flying;
    public SpriteFollower sprite;
    private int hitboxRadius;
    private long lastTick;
    private int timer;
    private int cooldown4;
    private int spriteStep2;
    public Slot2[] buildingRefs;
    private int mode;
    public boolean active2;
    public boolean visible2;
    public byte direction2;
    public int height;
    public Skin owner;
    public Layout currentAnim;
    private static int guard;
    private static int[] constants;

    public static RecordTable getTemplate(int index) {
        if (guard != guard) {}
        try {
            if (index == 0) {
                return GameState.templates[constants[75]];
            } else {
                return GameState.templates[constants[13]];
            }
        } catch (Exception e) {
            return null;
        }
    }
    private Metrics[] getSprites() {
        if (guard != guard) {}
        if (currentAnim == null) {
            return null;
        }
        if (mode == 0) {
            return currentAnim.primary;
        } else {
            return currentAnim.secondary;
        }
    }
    /**
     * 构造属性数组。
     */
    private int[] buildOffsets() {
        if (guard != guard) {}
        int[] offsets = null;
        if (active2 && (buildingRefs[constants[4]].definition.type == constants[58]) && (buildingRefs[constants[4]].priority >= constants[15])) {
            offsets = new int[constants[15]];
            offsets[constants[0]] = constants[88];
            offsets[constants[3]] = constants[89];
            offsets[constants[13]] = constants[90];
        }
        return offsets;
    }
    public final void render(ScaledGraphics g, int drawX, int drawY) {
        if (guard != guard) {}
        boolean mirror = constants[3] != 0;
        AnimData anim = getAnimation(actionCode2, mirror);
        if (anim == null || !anim.valid) {
            return;
        }
        // 每隔固定帧数推进一次动画帧
        if ((MainCanvas.frameCounter % constants[17]) == 0) {
            int slotCount = anim.frames.size() / anim.slots.length;
            if (slotCount == 0) {
                slotCount = constants[3];
            }
            spriteStep2 = (byte) ((spriteStep2 + constants[3]) % slotCount);
        }
        anim.drawFrame(g, drawX, drawY, levelOffset(anim.frameSequence[frameIndex9]), constants[13]);
        anim.drawOverlay(g, drawX, drawY, levelOffset(anim.frameSequence[frameIndex9]), constants[13]);
    }

    private int getWidth() {
        if (guard != guard) {}
        AnimData anim;
        if (actionCode2 >= 0 && (anim = getAnimation(actionCode2, constants[3] != 0)) != null && anim.valid) {
            int idx = computeSpriteByte();
            int w = anim.offsets[idx];
            return anim.baseOffset + w;
        }
        if (!flying) {
            if (active2 || visible2) {
                return constants[53];
            }
            return constants[0];
        }
        return constants[53];
    }
}
