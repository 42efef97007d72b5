package com.evdarex.core.utils;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * Runs asynchronous tasks one at a time in the order they were added. A task gets a finish
 * callback and the next task starts only after that callback has run.
 */
public class AsyncTaskManager {
    private final Queue<Task> mTasks = new LinkedList<>();
    private boolean mRunning;

    public void addTask(Task task) {
        synchronized (this) {
            mTasks.offer(task);
            if (mRunning) {
                return;
            }
            mRunning = true;
        }
        runNext();
    }

    /**
     * The Single from the supplier is subscribed only when its turn comes, and the queue moves on
     * once it has succeeded or failed.
     */
    public <T> Single<T> acquire(Callable<Single<T>> supplier) {
        return Single.create(emitter -> addTask(finish -> {
            Single<T> single;
            try {
                single = supplier.call();
            } catch (Exception e) {
                finish.run();
                emitter.tryOnError(e);
                return;
            }
            single.doFinally(finish::run).subscribe(emitter::onSuccess, emitter::tryOnError);
        }));
    }

    private void runNext() {
        Task task;
        synchronized (this) {
            task = mTasks.poll();
            if (task == null) {
                mRunning = false;
                return;
            }
        }
        boolean[] finished = new boolean[1];
        task.run(() -> {
            synchronized (finished) {
                if (finished[0]) {
                    return;
                }
                finished[0] = true;
            }
            runNext();
        });
    }

    public interface Task {
        void run(Runnable finish);
    }
}
