package com.evdarex.core.utils;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Runs the added tasks one after another once started. A task hands control to the next one by
 * calling its onComplete.
 */
public class OrderTaskManager {
    private final Queue<ITask> mTasks = new LinkedList<>();
    private boolean mStarted;

    public void addTask(ITask task) {
        mTasks.offer(task);
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        next();
    }

    private void next() {
        ITask task = mTasks.poll();
        if (task == null) {
            return;
        }
        boolean[] completed = new boolean[1];
        task.execute(() -> {
            if (completed[0]) {
                return;
            }
            completed[0] = true;
            next();
        });
    }

    public interface ITask {
        void execute(Runnable onComplete);
    }
}
