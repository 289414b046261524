package game5;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class GameLoopTest {

    static class CountingTask extends BaseTask {
        volatile int steps;

        protected void update() {
            steps++;
        }
    }

    @After
    public void stopWorker() {
        if (GameLoop.instance != null) {
            GameLoop.instance.stop();
        }
        GameLoop.stopCurrentScreen();
    }

    @Test
    public void workerStepsTheCurrentTask() throws Exception {
        CountingTask task = new CountingTask();
        GameLoop.currentScreen = task;
        GameLoop.startWorker();
        long end = System.currentTimeMillis() + 3000L;
        while (task.steps < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20L);
        }
        assertTrue(task.steps >= 3);
    }

    @Test
    public void queuedTaskRunsThenTheInterruptedOneComesBack() {
        CountingTask first = new CountingTask();
        CountingTask second = new CountingTask();
        GameLoop.currentScreen = first;
        GameLoop.addSelected(second);
        assertSame(second, GameLoop.currentScreen);
        assertSame(first, second.owner);
        GameLoop.popHead();
        assertSame(first, GameLoop.currentScreen);
        GameLoop.popHead();
        assertNull(GameLoop.currentScreen);
    }

    @Test
    public void aFailingStepDoesNotStopTheWorker() throws Exception {
        CountingTask task = new CountingTask() {
            protected void update() {
                super.update();
                if (steps == 1) {
                    throw new IllegalStateException("first step fails");
                }
            }
        };
        GameLoop.currentScreen = task;
        GameLoop.startWorker();
        long end = System.currentTimeMillis() + 3000L;
        while (task.steps < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20L);
        }
        assertTrue(task.steps >= 3);
    }
}
