/*
 * Same shape as TaskExecutor: a lazily created singleton with a fixed pool of one thread per
 * processor. Its execute attaches arguments to a Task and submits it, so run later calls
 * doInBackground with them.
 */
package com.ralnevia.spot.bg.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {

    private static TaskRunner instance;

    private ExecutorService executor;

    private TaskRunner() {
        int cores = Runtime.getRuntime().availableProcessors();
        executor = Executors.newFixedThreadPool(cores);
    }

    public static TaskRunner getInstance() {
        if (instance == null) {
            synchronized (TaskRunner.class) {
                if (instance == null) {
                    instance = new TaskRunner();
                }
            }
        }
        return instance;
    }

    public <I, T> void execute(Task<I, T> task, I... params) {
        if (task == null) {
            throw new NullPointerException("task should not be null!");
        }
        // Params are set before submission, since run reads them on the worker thread.
        task.setParams(params);
        executor.submit(task);
    }

    public static abstract class Task<I, T> implements Runnable {

        private I[] params;

        void setParams(I... params) {
            this.params = params;
        }

        /**
         * Calls doInBackground with whatever setParams stored. If execute was given no arguments,
         * that is an empty array.
         */
        @Override
        public void run() {
            doInBackground(params);
        }

        public abstract T doInBackground(I... params);
    }
}
