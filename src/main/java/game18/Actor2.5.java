/*
 * Each call to updateState picks an animation value from the count of the actor's sprite set, then
 * runs a countdown. When the countdown runs out, it sets the action fields from the linked unit,
 * the engaged flag and health, and then drops the link. lookupByte reads one entry from a
 * per-index byte table and wraps its argument to the table's length.
 */
package game18;

// Members used here and declared elsewhere in the class:
// public final SpriteData getSpriteSet()
public final class Actor2 extends EntityLayer {

  public Unit linked;
  public int pose = Actor2.constants[0];
  public int z;
  public int actionType, networkId, health, index;
  public boolean engaged, frozen;

  private void updateState() {
    if (sentinel != sentinel) {
      int k = sentinel;
    }

    // Animation by sprite set type, then the countdown; nothing happens while the loop is idle
    if (!GameLoop.isIdle2()) {
      if (frozen) {
        // When frozen, the nested conditional compares the sprite set count against four values,
        // and any other count gets constants[43].
        anim =
            getSpriteSet().count == constants[92] ? constants[16]
                : getSpriteSet().count == constants[89]
                    ? constants[16]
                    : getSpriteSet().count == constants[71]
                        ? constants[45]
                        : getSpriteSet().count == constants[79]
                            ? constants[54] : constants[43];
      } else {
        anim = constants[18];
      }
      // The chain below overwrites anim whenever the count equals one of its tested values, so the
      // choice made above survives only for counts that match none of them.
      if (getSpriteSet().count == constants[19] || getSpriteSet().count == constants[20]) {
        anim = constants[12];
      } else if (getSpriteSet().count == constants[75]) {
        anim = constants[111];
      } else if (getSpriteSet().count == constants[107]
          || getSpriteSet().count == constants[33]
          || getSpriteSet().count == constants[108]
          || getSpriteSet().count == constants[109]
          || getSpriteSet().count == constants[110]) {
        anim = constants[12];
      } else if (getSpriteSet().count == constants[3]
          || getSpriteSet().count == constants[21]
          || getSpriteSet().count == constants[6]
          || getSpriteSet().count == constants[4]
          || getSpriteSet().count == constants[22]) {
        anim = constants[46];
      } else if (getSpriteSet().count == constants[31]
          || getSpriteSet().count == constants[32]) {
        anim = constants[44];
      } else if (getSpriteSet().count == constants[25]
          || getSpriteSet().count == constants[24]
          || getSpriteSet().count == constants[27]
          || getSpriteSet().count == constants[7]) {
        anim = constants[45];
      } else if (getSpriteSet().count == constants[42]) {
        anim = constants[43];
      } else if (getSpriteSet().count == constants[26]) {
        anim = constants[17];
      } else if (getSpriteSet().count == constants[5]) {
        anim = constants[8];
      }

      timer -= constants[0];
      if (timer > 0) {
        // entries[index] is looked up here, so index must be a valid position in entries once the
        // timer is still positive.
        if (entries[index].taunt != 0 && networkId > z - entries[index].actionRange) {
          return;
        }
      } else {
        // When health is 0 and nothing is linked, actionVar falls back to constants[1] instead of
        // reading linked.pose.
        if ((linked != null && engaged) || health == 0) {
          actionType = constants[0];
          // In this branch timer is not reset, so it stays at or below zero and later calls enter
          // this expiry path again.
          actionVar = linked != null ? linked.pose << constants[12] : constants[1];
          actionRem = constants[112];
          face = constants[1];
        } else {
          actionType = constants[17];
          if (linked != null) {
            // The linked unit's pose is taken negated, and a networkId gap below constants[47]
            // switches actionType to constants[18].
            pose = -linked.pose;
            int d0 = Trig.abs(networkId - linked.networkId);
            if (d0 < constants[47]) {
              actionType = constants[18];
            }
          }
          face = actionVar = actionRem = constants[1];
          timer = constants[1];
        }

        // Both branches clear the link, so the next expiry starts with linked null.
        linked = null;
      }
    }
  }

  private int lookupByte(int i) {
    if (sentinel != sentinel) {
      int tableA = sentinel;
    }

    try {
      // The table is chosen by index minus constants[3], and i is wrapped to its length; for
      // example, a length of 8 with i of 10 reads slot 2. A negative i or a missing table throws,
      // and the method returns constants[1].
      int shift = i % lookupTables[index - constants[3]].length;
      return lookupTables[index - constants[3]][shift];
    } catch (Exception e) {
    }
    return constants[1];
  }

  /**
   * The pose initializer reads constants[0], so this array must be filled before any Actor2 is
   * constructed.
   */
  private static int[] constants;
  private static byte[][] lookupTables;
  private static int sentinel;
  private Owner owner;
  private int anim;
  public static SpriteData[] entries;
  private int timer;
  private int actionRem;
  private int actionVar;
  private int face;
  private int counter;
  private Unit geoTarget;
}
