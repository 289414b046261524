/*
 * Moves a point toward the host unit's current target in fixed-point steps and draws a
 * direction-dependent frame there. follow() picks the target (nearest enemy first, otherwise
 * target2), eases posX/posY toward it, and resets the host's targeting once there is no target,
 * the countdown reaches zero, or the point enters the target's box. paint() turns the remaining
 * offset into an angle, finds its sector in stepTable and draws the frame chosen through keyBytes
 * and dirTable from the shared LookupTable. Every tuning constant comes from intTable, which the
 * static block builds before the lookup tables that index it.
 */
package game20;

// 平滑追随宿主的目标位置，并按方向绘制帧
public final class Tracker {

	private static int[] intTable;
	private static String decodedText;
	private static byte[] keyBytes;
	// 角度区间边界
	private static int[] stepTable;
	// 每个角度区间对应的绘制参数
	private static int[] dirTable;
	static {
		// The three tables below are sized and filled from intTable, so the strings and intTable
		// must be ready first.
		initStrings();
		initIntTable();
		// keyBytes maps a sector index to the slot in hook.values whose frame is drawn.
		keyBytes = new byte[intTable[11]];
		keyBytes[intTable[0]] = (byte) intTable[0];
		keyBytes[intTable[9]] = (byte) intTable[9];
		keyBytes[intTable[5]] = (byte) intTable[5];
		keyBytes[intTable[3]] = (byte) intTable[9];
		keyBytes[intTable[1]] = (byte) intTable[0];
		keyBytes[intTable[6]] = (byte) intTable[9];
		keyBytes[intTable[12]] = (byte) intTable[5];
		keyBytes[intTable[13]] = (byte) intTable[9];
		keyBytes[intTable[14]] = (byte) intTable[0];
		keyBytes[intTable[15]] = (byte) intTable[9];
		keyBytes[intTable[16]] = (byte) intTable[5];
		keyBytes[intTable[17]] = (byte) intTable[9];
		keyBytes[intTable[18]] = (byte) intTable[0];
		keyBytes[intTable[19]] = (byte) intTable[9];
		keyBytes[intTable[20]] = (byte) intTable[5];
		keyBytes[intTable[8]] = (byte) intTable[9];
		keyBytes[intTable[10]] = (byte) intTable[0];
		keyBytes[intTable[21]] = (byte) intTable[9];
		keyBytes[intTable[22]] = (byte) intTable[5];
		keyBytes[intTable[23]] = (byte) intTable[9];
		keyBytes[intTable[24]] = (byte) intTable[0];
		keyBytes[intTable[25]] = (byte) intTable[9];
		keyBytes[intTable[26]] = (byte) intTable[5];
		keyBytes[intTable[27]] = (byte) intTable[9];
		keyBytes[intTable[28]] = (byte) intTable[0];
		// stepTable holds consecutive sector bounds; sector i spans stepTable[i] to
		// stepTable[i+intTable[9]].
		stepTable = new int[intTable[22]];
		stepTable[intTable[0]] = intTable[0];
		stepTable[intTable[9]] = intTable[8];
		stepTable[intTable[5]] = intTable[29];
		stepTable[intTable[3]] = intTable[30];
		stepTable[intTable[1]] = intTable[31];
		stepTable[intTable[6]] = intTable[32];
		stepTable[intTable[12]] = intTable[33];
		stepTable[intTable[13]] = intTable[34];
		stepTable[intTable[14]] = intTable[35];
		stepTable[intTable[15]] = intTable[36];
		stepTable[intTable[16]] = intTable[37];
		stepTable[intTable[17]] = intTable[38];
		stepTable[intTable[18]] = intTable[39];
		stepTable[intTable[19]] = intTable[40];
		stepTable[intTable[20]] = intTable[41];
		stepTable[intTable[8]] = intTable[42];
		stepTable[intTable[10]] = intTable[43];
		stepTable[intTable[21]] = intTable[44];
		// dirTable gives the per-sector value passed to drawFrame alongside the frame.
		dirTable = new int[intTable[10]];
		dirTable[intTable[0]] = intTable[0];
		dirTable[intTable[9]] = intTable[0];
		dirTable[intTable[5]] = intTable[0];
		dirTable[intTable[3]] = intTable[13];
		dirTable[intTable[1]] = intTable[12];
		dirTable[intTable[6]] = intTable[12];
		dirTable[intTable[12]] = intTable[12];
		dirTable[intTable[13]] = intTable[5];
		dirTable[intTable[14]] = intTable[5];
		dirTable[intTable[15]] = intTable[3];
		dirTable[intTable[16]] = intTable[3];
		dirTable[intTable[17]] = intTable[1];
		dirTable[intTable[18]] = intTable[6];
		dirTable[intTable[19]] = intTable[6];
		dirTable[intTable[20]] = intTable[6];
		dirTable[intTable[8]] = intTable[9];
	}

	// 帧缓存
	private LookupTable hook = null;
	// 倒计时，每次追随减一
	public int delay = intTable[0];
	// 绑定的unit
	private Unit host;
	// 目标坐标中心
	private int targetX, targetY;
	// 坐标
	public int posX, posY;

	// 定点位移的增量与余数
	private int velocityX, velocityY, remainderX, remainderY;

	/**
	 * Position and motion state start at zero; targets are only set by follow().
	 */
	public Tracker(Unit host, LookupTable hook) {
		this.host = host;
		this.hook = hook;
	}

	/**
	 * Same checksummed decoding as in the other classes; any mismatch or charset failure gives "".
	 */
	private static String decodeString(byte[] value) {
		int len = value.length - 2;
		byte[] result = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++)
			result[i] = (byte) ((value[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255)
					- (key[i & 15] & 255) & 255);
		int sum = 0;
		for (int i = 0; i < len; i++)
			sum = sum * 31 + (result[i] & 255) & 65535;
		if (sum != ((value[len] & 255) << 8 | value[len + 1] & 255))
			return "";
		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public final void paint(ScaledGraphics g2d) {
		// The y offset is negated before the angle is taken, flipping the screen's downward y
		// axis.
		int degree = GameMath.atan2Degrees(targetX - posX, -(targetY - posY));
		// 按角度查找所在区间，找不到时用第一个
		int index = intTable[0];
		// The upper loop bound keeps i+intTable[9] inside stepTable. Bounds are shared between
		// neighbours, so an angle exactly on a bound goes to the lower sector; indexes at or past
		// intTable[10] fold back to sector zero.
		for (int i = intTable[0]; i < stepTable.length - intTable[9]; i++) {
			if (degree >= stepTable[i] && degree <= stepTable[i + intTable[9]]) {
				index = i >= intTable[10] ? intTable[0] : i;
				break;
			}
		}
		// Any exception while drawing is swallowed, so a bad slot or sector just draws nothing
		// this frame.
		try {
			FrameCache.drawFrame(g2d, hook.values[keyBytes[index]], posX, posY, dirTable[index],
					intTable[3]);
		} catch (Exception e) {
		}
	}

	/**
	 * Packs four chars per int with shifts 24, 16, 8 and 0; leftover chars short of a full group
	 * are dropped.
	 */
	private static void initIntTable() {
		String data = decodedText;
		intTable = new int[data.length() / 4];
		for (int i = 0; i < intTable.length; i++)
			intTable[i] = data.charAt(i * 4) << 24
					| data.charAt(i * 4 + 1) << 16
					| data.charAt(i * 4 + 2) << 8
					| data.charAt(i * 4 + 3);
	}

	private static void initStrings() {
		byte[] s = {};
		decodedText = decodeString(s);
	}

	/**
	 * Called repeatedly; each call moves one step. The nearest enemy wins over target2, and with
	 * neither set the point is reset at once.
	 */
	public final void follow() {
		if (host.nearestEnemy != null || host.target2 != null) {
			if (host.nearestEnemy != null) {
				targetX = host.nearestEnemy.centerX;
				// The aim point sits above the target's centre by a share of its vertical size
				// field (velocityY here, health for target2).
				targetY = host.nearestEnemy.centerY - host.nearestEnemy.velocityY / intTable[1];
			} else if (host.target2 != null) {
				targetX = host.target2.posX;
				targetY = host.target2.posY - host.target2.health / intTable[1];
			}
			int dx = targetX - posX;
			int dy = targetY - posY;
			// 按距离选择位移的移位量
			int speed = intTable[1];
			// The signed sum dx+dy picks the shift: below intTable[2] uses intTable[3], below
			// intTable[4] uses intTable[5], else intTable[1].
			if (dx + dy < intTable[2]) {
				speed = intTable[3];
			} else if (dx + dy < intTable[4]) {
				speed = intTable[5];
			}
			// Inside the snap window, strictly between zero and intTable[6] or intTable[7], the
			// axis jumps straight to the target.
			if (posX != targetX) {
				if (dx > 0 && dx < intTable[6])
					posX = targetX;
				else if (dx < 0 && dx > intTable[7])
					posX = targetX;
				else {
					// Fixed-point step: the offset is scaled up, added to the carried remainder,
					// and the whole part, remainder >> speed, is applied to the position.
					velocityX = (targetX - posX << intTable[5]);
					remainderX += velocityX;
					posX += remainderX >> speed;
					// The mask keeps only the low bits of the remainder, so small fractional
					// movement builds up across calls.
					remainderX &= intTable[8];
				}
			}
			if (posY != targetY) {
				if (dy > 0 && dy < intTable[6])
					posY = targetY;
				else if (dy < 0 && dy > intTable[7])
					posY = targetY;
				else {
					velocityY = (targetY - posY << intTable[5]);
					remainderY += velocityY;
					posY += remainderY >> speed;
					remainderY &= intTable[8];
				}
			}
			int bleft = intTable[0];
			int btop = intTable[0];
			int bright = intTable[0];
			int bbottom = intTable[0];
			// The stop box is centred on the aim point, with half-extents from the enemy's
			// velocityX/velocityY or target2's minSpeed/health, each divided by intTable[1].
			if (host.nearestEnemy != null) {
				bleft = targetX - host.nearestEnemy.velocityX / intTable[1];
				bright = targetX + host.nearestEnemy.velocityX / intTable[1];
				btop = targetY - host.nearestEnemy.velocityY / intTable[1];
				bbottom = targetY + host.nearestEnemy.velocityY / intTable[1];
			} else if (host.target2 != null) {
				bleft = targetX - host.target2.minSpeed / intTable[1];
				bright = targetX + host.target2.minSpeed / intTable[1];
				btop = targetY - host.target2.health / intTable[1];
				bbottom = targetY + host.target2.health / intTable[1];
			}
			// Only a positive delay counts down; a negative one never reaches zero, so only
			// entering the box then ends the follow.
			if (delay > 0) {
				delay -= intTable[9];
			}
			// 倒计时未结束且仍在目标框外时继续追随
			if (delay != 0 && (posX < bleft || posX > bright || posY < btop
					|| posY > bbottom))
				return;
		}
		// Reached when there is no target, when delay hits zero, or when the point is inside the
		// box.
		reset();
	}

	/**
	 * Clears the host's sprite and all motion state, then the host's targets, and switches the
	 * host's page only while it is active.
	 */
	private void reset() {
		host.sprite = null;
		remainderY = remainderX = velocityY = velocityX = targetY = targetX = posY = posX = intTable[0];
		host.resetTargets();
		if (host.active)
			host.switchPage();
	}
}
