package game5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class GameLoopTest {

    static class CountingTask extends BaseTask {
        volatile int steps;
        volatile int refreshed;

        protected void update() {
            steps++;
        }

        public void refresh() {
            refreshed++;
        }
    }

    @After
    public void stopWorker() {
        if (GameLoop.instance != null) {
            GameLoop.instance.stop();
        }
        GameLoop.stopCurrentTask();
    }

    @Test
    public void workerStepsTheCurrentTask() throws Exception {
        CountingTask task = new CountingTask();
        GameLoop.currentTask = task;
        GameLoop.startWorker();
        long end = System.currentTimeMillis() + 3000L;
        while (task.steps < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20L);
        }
        assertTrue(task.steps >= 3);
    }

    @Test
    public void aQueuedTaskRunsThenTheTaskItInterruptedStepsAgain() throws Exception {
        final CountingTask child = new CountingTask() {
            protected void update() {
                super.update();
                GameLoop.currentTask = null;
            }
        };
        final CountingTask parent = new CountingTask() {
            protected void update() {
                super.update();
                if (steps == 1) {
                    GameLoop.addSelected(child);
                }
            }
        };
        GameLoop.currentTask = parent;
        GameLoop.startWorker();
        long end = System.currentTimeMillis() + 3000L;
        while (parent.steps < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20L);
        }
        assertEquals(1, child.steps);
        assertSame(parent, child.owner);
        assertTrue(parent.steps >= 2);
        assertEquals(1, parent.refreshed);
    }

    @Test
    public void aTaskBackOnItsSpotEnds() {
        CountingTask task = new CountingTask();
        GameLoop.currentTask = task;
        task.onArrived();
        assertNull(GameLoop.currentTask);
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
        GameLoop.currentTask = task;
        GameLoop.startWorker();
        long end = System.currentTimeMillis() + 3000L;
        while (task.steps < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20L);
        }
        assertTrue(task.steps >= 3);
    }
}
