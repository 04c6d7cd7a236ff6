/*
 * Runs background jobs on one static single-thread executor shared by every AsyncTaskRunner, so
 * submitted tasks execute one at a time in submission order. Subclasses of BaseTask put their work
 * in runTask, which runs off the main thread, and override onPostExecuted or onCancelled for the
 * main-thread follow-up.
 */
package com.shizhefei.view.largeimage;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class AsyncTaskRunner {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void execute(BaseTask task) {
        if (task == null) {
            return;
        }
        // 限制了线程数，只能只用一个线程执行的AsyncTask
        task.executeOnExecutor(executor);
    }

    public void cancel(BaseTask task) {
        if (task == null) {
            return;
        }
        // Passing true lets AsyncTask interrupt runTask if it is already running, and a cancelled
        // task gets onCancelled instead of onPostExecuted.
        task.cancel(true);
    }


    abstract static class BaseTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected final Void doInBackground(Void... voids) {
            runTask();
            return null;
        }

        protected abstract void runTask();

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected final void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }

        protected void onCancelled() {

        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            onPostExecuted();
        }

        protected void onPostExecuted() {

        }
    }

}
