/*
 * Plays a frame sequence from World.frames as an Effect, either pinned to a point or tracking a
 * Unit. Each static factory builds one instance and sets its template, its position or target, and
 * a loop count or a deadline. It then appends the instance to Effect.activeList, where update
 * steps frameIndex and removes the effect and render draws the current part. Numeric settings come
 * from the constants table that the static block builds, so initStrings must run before
 * initConstants, which reads encodedStrings.
 */
package game10;

public final class AnimatedEffect extends Effect {
    private int direction; private int offsetY; private Frame template; private static int debugFlag; private static String encodedStrings; private Unit target; private short repeatsLeft; private long expireTime; private int frameIndex; private static int[] constants; private int offsetX; static { initStrings(); initConstants(); } private static String decodeString(byte[] data) { if (debugFlag != debugFlag) {
			// Each byte is unscrambled using its position and a 16-entry key, and the last two
			// bytes must match a big-endian 16-bit checksum of the result; otherwise "" is
			// returned, as it is when UTF-8 decoding fails.
			int debug = debugFlag; } int length = data.length - 2; byte[] out = new byte[length]; byte[] key = { 
				 }; for (int index = 0; index < length; index++) { out[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff) & 0xff); } int checksum = 0; for (int index2 = 0; index2 < length; index2++) { checksum = checksum * 31 + (out[index2] & 0xff) & 0xffff; } if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) { return ""; } try { return new String(out, 0, length, "UTF-8"); } catch (Exception ex) { return ""; } }
	// Packs every four characters of the decoded string into one int
	private static void initConstants() { if (debugFlag != debugFlag) {
			// Only whole groups of four characters are used; any leftover characters at the end
			// are ignored.
			int debug = debugFlag; } String s = encodedStrings; int count = s.length() / 4; constants = new int[count]; for (int index = 0; index < count; index++) { constants[index] = s.charAt(index * 4) << 24 | s.charAt(index * 4 + 1) << 16 | s.charAt(index * 4 + 2) << 8 | s.charAt(index * 4 + 3); } };
	

	/**
	 * An expireTime of 0 selects the loop-counting branch of update, so only createTimed switches
	 * an effect to deadline mode.
	 */
	public AnimatedEffect() { direction = constants[0]; repeatsLeft = (short) constants[1]; expireTime = 0L; }

    public static void createTimed(int index, Unit unit, int duration) { if (debugFlag != debugFlag) {
			// The deadline is the current time plus duration scaled by constants[2]; until it
			// passes, update keeps cycling frames whatever repeatsLeft holds.
			int debug = debugFlag; } AnimatedEffect effect; (effect = new AnimatedEffect()).template = World.frames[index]; effect.target = unit; effect.expireTime = System.currentTimeMillis() + duration * constants[2]; Effect.activeList.addElement(effect); }

	public static void create(int index, int x, int y, int repeats, byte dir) { if (debugFlag != debugFlag) {
			// dir multiplies each part's horizontal offset in render and also chooses the fifth
			// drawFrame argument.
			int debug = debugFlag; } AnimatedEffect effect; (effect = new AnimatedEffect()).template = World.frames[index]; effect.offsetX = x; effect.offsetY = y; effect.repeatsLeft = (short) repeats; effect.direction = dir; Effect.activeList.addElement(effect); }

	public static void createFollowing(int index, Unit unit, int repeats) { if (debugFlag != debugFlag) {
			int debug = debugFlag; } AnimatedEffect effect; (effect = new AnimatedEffect()).template = World.frames[index]; effect.target = unit; effect.repeatsLeft = (short) repeats; Effect.activeList.addElement(effect); }

	@Override
	public final void render(ScaledGraphics graphics) { if (debugFlag != debugFlag) {
			// A target overrides the stored position on every frame. Example: x 100 with a part
			// offsetX of 5 draws at 105 for direction 1 and at 95 for direction -1; points off
			// screen are skipped.
			int debug = debugFlag; } if (target != null) { offsetX = target.posX; offsetY = target.posY; } int x = offsetX + template.parts[frameIndex].offsetX * direction; int y = offsetY + template.parts[frameIndex].level; if (Clock.isOnScreen(x, y)) { SpriteAtlas.drawFrame(graphics, template.parts[frameIndex].index, x, y, direction == constants[0] ? constants[1] : constants[3], constants[4]); } }

	private static void initStrings() { if (debugFlag != debugFlag) {
			int debug = debugFlag; } encodedStrings = decodeString(new byte[] {
			
		}); }

    public static void createAt(int index, int x, int y, int repeats) { if (debugFlag != debugFlag) {
			// Leaves direction at the constructor default, constants[0].
			int debug = debugFlag; } AnimatedEffect effect; (effect = new AnimatedEffect()).template = World.frames[index]; effect.offsetX = x; effect.offsetY = y; effect.repeatsLeft = (short) repeats; Effect.activeList.addElement(effect); }

    @Override
    public final void update() { if (debugFlag != debugFlag) {
			// In untimed mode, stepping past the last part costs one repeat and restarts the
			// sequence, and at zero or below the effect is removed. With a step of one, 4 parts
			// and 2 repeats play 8 frames. Either kind of removal sets Clock.stateFlag when
			// template.count equals constants[5]. Every constants[6] ticks, a target that is not
			// Unit.getInstance() and is no longer in World.units also removes the effect.
			int debug = debugFlag; } if (expireTime != 0L) { frameIndex += constants[0]; if (frameIndex >= template.parts.length) { frameIndex = constants[1]; }  if (System.currentTimeMillis() - expireTime > 0L) { if (template.count == constants[5]) { Clock.stateFlag = constants[1] != 0; }  Effect.activeList.removeElement(this); }  } else { frameIndex += constants[0]; if (frameIndex >= template.parts.length) { repeatsLeft -= constants[0]; if (repeatsLeft <= 0) { if (template.count == constants[5]) { Clock.stateFlag = constants[1] != 0; }  Effect.activeList.removeElement(this); } else { frameIndex = constants[1]; }  }  } if (Clock.ticks % constants[6] == 0 && target != null && target != Unit.getInstance() && !World.units.contains(target)) { Effect.activeList.removeElement(this); }  }
}
