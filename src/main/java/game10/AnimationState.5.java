/*
 * Per-tick state for one entity: updateState picks an animation frame from the template's kind,
 * counts down an attack cooldown, and when it runs out sets the next state from the target held in
 * currentLevel, then clears that target. Numeric choices come from the static constants table, and
 * per-template data comes from templates at this instance's index. readTable looks up a row of
 * codeTableB by the same index, wraps the key by the row length and falls back to a default on any
 * exception.
 */
package game10;

public final class AnimationState extends Entity {
	public int posX;
	private int attackCooldown;
	public int health;
	/**
	 * Read from constants when each instance is created, so constants must be filled before any
	 * AnimationState is constructed.
	 */
	public int facing = constants[0];
	private int animStep;
	public int extra;
	public boolean active;
	public int index;
	public Unit currentLevel;
	public static Animation[] templates;
	public int state;
	private Unit cachedLevel;
	public boolean dead;
	private ItemRef model;
	private static int[] constants;
	private int frameIndex;
	private static int opaqueSeed6;
	private int frameIndex2;
	private int baseY;
	private int baseX;
	private static byte[][] codeTableB;

	private void updateState() {
		if (opaqueSeed6 != opaqueSeed6) {
			int seed = opaqueSeed6;
		}

		if (!GameLoop.isTerminated()) {
			{
				// Pick the frame from the template's kind
				if (dead) {
					// The dead branch only sets a fallback frame; the kind chain below overwrites
					// it when the kind matches one of its cases, and otherwise leaves it in place.
					frameIndex = getTemplate().kind == constants[92] ? constants[16]
							: getTemplate().kind == constants[89] ? constants[16]
									: getTemplate().kind == constants[71] ? constants[45]
											: getTemplate().kind == constants[79] ? constants[54] : constants[43];
				} else {
					{
						frameIndex = constants[18];
					}
				}

				if (getTemplate().kind == constants[19] || getTemplate().kind == constants[20]) {
					{
						frameIndex = constants[12];
					}
				} else {
					{
						if (getTemplate().kind == constants[75]) {
							frameIndex = constants[111];
						} else {
							{
								if (getTemplate().kind == constants[107] || getTemplate().kind == constants[33]
										|| getTemplate().kind == constants[108] || getTemplate().kind == constants[109]
										|| getTemplate().kind == constants[110]) {
									frameIndex = constants[12];
								} else if (getTemplate().kind == constants[3] || getTemplate().kind == constants[21]
										|| getTemplate().kind == constants[6] || getTemplate().kind == constants[4]
										|| getTemplate().kind == constants[22]) {
									frameIndex = constants[46];
								} else if (getTemplate().kind == constants[31] || getTemplate().kind == constants[32]) {
									frameIndex = constants[44];
								} else if (getTemplate().kind == constants[25] || getTemplate().kind == constants[24]
										|| getTemplate().kind == constants[27] || getTemplate().kind == constants[7]) {
									frameIndex = constants[45];
								} else if (getTemplate().kind == constants[42]) {
									frameIndex = constants[43];
								} else if (getTemplate().kind == constants[26]) {
									frameIndex = constants[17];
								} else if (getTemplate().kind == constants[5]) {
									frameIndex = constants[8];
								}
							}
						}
					}
				}

				// The cooldown drops by constants[0] on every tick while the game loop runs; the
				// target logic below runs only once it is zero or below.
				attackCooldown -= constants[0];
				if (attackCooldown > 0) {
					if (templates[index].flags != 0) {
						if (posX > extra - templates[index].y) {
							return;
						}
					}
				} else {
					{
						// This branch also runs when health is 0 even if currentLevel is null, and
						// then baseX keeps its previous value.
						if ((currentLevel != null && active) || health == 0) {
							state = constants[0];
							baseX = currentLevel != null ? currentLevel.facing << constants[12] : baseX;
							frameIndex2 = constants[112];
							baseY = constants[1];
						} else {
							{
								// With no usable target the entity faces opposite to the target's
								// facing, and switches to constants[18] only when the horizontal
								// distance is under constants[47].
								state = constants[17];

								if (currentLevel != null) {
									facing = -currentLevel.facing;
									if (FixedMath.absolute(posX - currentLevel.posX) < constants[47]) {
										state = constants[18];
									}
								}

								// Resetting attackCooldown here restarts the countdown, while the
								// other branch leaves it at its current non-positive value.
								baseY = baseX = frameIndex2 = attackCooldown = constants[1];
							}
						}

						// The target is used up on every cooldown expiry, so the first branch is
						// taken again only if a new target is assigned first or health is 0.
						currentLevel = null;
					}
				}
			}
		}
	}

	private int readTable(int key) {
		if (opaqueSeed6 != opaqueSeed6) {
			int seed = opaqueSeed6;
		}
		try {
			// The row is chosen by index offset by constants[3], and the key wraps by the row
			// length: key 7 on a 5-entry row reads entry 2.
			return codeTableB[index - constants[3]][key % codeTableB[index - constants[3]].length];
		} catch (Exception e) {
			// Any failure, including a missing row, an empty row or a negative key (whose
			// remainder is negative), returns constants[1] instead.
			return constants[1];
		}
	}

}
