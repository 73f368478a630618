/*
 * Checks TaskQueue ordering and failure. A task starts once all the tasks it depends on have
 * completed. A failing task ends the queue, cancels the tasks still running, and reports the error
 * and the object given to start() to the listener. Steps do not finish by themselves: each test
 * calls compelete() on a step to end it.
 */
package util.task;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class TaskQueueTest {

    private final List<String> log = new ArrayList<String>();

    /**
     * DoTask logs the start and returns 1, leaving the step running until the test completes it.
     */
    private class Step extends TaskItem {
        final String name;

        Step(String name) {
            this.name = name;
        }

        @Override
        public int DoTask() {
            log.add("start " + name);
            return 1;
        }

        @Override
        public void CancelTask() {
            log.add("cancel " + name);
        }
    }

    private TaskQueue queue() {
        TaskQueue queue = new TaskQueue();
        queue.mListener = new TaskQueueListener() {
            @Override
            public void taskQueueFinished(TaskQueue task, Object obj) {
                // Logs the queue's error and the object that was passed to start().
                log.add("finished " + task.GetError() + " " + obj);
            }
        };
        return queue;
    }

    @Test
    public void stepRunsOnceItsPrerequisitesFinish() {
        TaskQueue queue = queue();
        Step a = new Step("a");
        Step b = new Step("b");
        queue.AddTask(1, a);
        // The trailing 1 makes b wait for task 1, so b starts only after a completes.
        queue.AddTask(2, b, 1);
        queue.start("p");
        a.compelete(1);
        b.compelete(1);
        assertEquals("[start a, start b, finished 1 p]", log.toString());
    }

    @Test
    public void failedStepEndsTheQueueAndCancelsTheRunningOnes() {
        TaskQueue queue = queue();
        Step a = new Step("a");
        Step b = new Step("b");
        Step c = new Step("c");
        queue.AddTask(1, a);
        queue.AddTask(2, b);
        // b has no prerequisite and starts alongside a. c waits for a.
        queue.AddTask(3, c, 1);
        queue.start(null);
        // a fails with -1, so the still-running b is cancelled and c never starts. The listener
        // then sees error -1 and the null passed to start().
        a.compelete(-1);
        assertEquals("[start a, start b, cancel b, finished -1 null]", log.toString());
    }
}
