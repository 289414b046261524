package game5;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// A unit's item layer drops an animation once it is finished: a played animation runs once through its
// frames and a looping one starts again.
public class AnimDataTest {

    private static AnimData played(int frames, boolean looping) {
        AnimData anim = new AnimData((short) 7, false);
        for (int i = 0; i < frames; i++) {
            anim.frames.addElement(new Skin());
        }
        anim.looping = looping;
        anim.loaded = true;
        return anim;
    }

    @Test
    public void playedAnimationFinishesAfterItsLastFrame() {
        AnimData anim = played(3, false);
        anim.tick();
        anim.tick();
        assertFalse(anim.finished);
        anim.tick();
        assertTrue(anim.finished);
    }

    @Test
    public void loopingAnimationNeverFinishes() {
        AnimData anim = played(2, true);
        for (int i = 0; i < 5; i++) {
            anim.tick();
        }
        assertFalse(anim.finished);
    }
}
