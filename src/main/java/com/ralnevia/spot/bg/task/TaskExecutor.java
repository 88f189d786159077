/*
 * Runs Task objects on one shared fixed thread pool sized to the processor count. getInstance
 * lazily builds the single instance. execute stores the caller's arguments on the task and submits
 * it. A pool thread then calls run, which hands those arguments to doInBackground.
 */
package com.ralnevia.spot.bg.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static TaskExecutor instance;

    private ExecutorService executor;

    private TaskExecutor() {
        // One worker thread per available processor; further tasks wait in the pool's queue.
        int cores = Runtime.getRuntime().availableProcessors();
        executor = Executors.newFixedThreadPool(cores);
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public <I, T> void execute(Task<I, T> task, I... params) {
        if (task == null) {
            throw new NullPointerException("task should not be null!");
        }
        // Params are set before submit so the worker thread sees them when run starts.
        task.setParams(params);
        executor.submit(task);
    }

    public static abstract class Task<I, T> implements Runnable {

        private I[] params;

        void setParams(I... params) {
            this.params = params;
        }

        public I[] getParams() {
            return params;
        }

        @Override
        public void run() {
            doInBackground(params);
        }

        public abstract T doInBackground(I... params);
    }
}
