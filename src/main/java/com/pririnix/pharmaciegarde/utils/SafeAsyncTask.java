package com.pririnix.pharmaciegarde.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.Callable;

/**
 * Runs call() on a background thread. showLoadingDialog runs on the main thread before it;
 * hideLoadingDialog, then handleResult with the result, run on the main thread after it. When
 * call() throws, the exception is logged and handed to onException instead of handleResult.
 */
public abstract class SafeAsyncTask<T> implements Callable<T> {

    public abstract T call() throws Exception;

    protected void showLoadingDialog() {
    }

    protected void hideLoadingDialog() {
    }

    protected void handleResult(T result) {
    }

    protected void onException(Exception exception) {
    }

    public void execute() {
        new Task().execute();
    }

    private class Task extends AsyncTask<Void, Void, T> {
        private Exception exception;

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected T doInBackground(Void... params) {
            try {
                return call();
            } catch (Exception e) {
                exception = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(T result) {
            hideLoadingDialog();
            if (exception != null) {
                Log.e("SafeAsyncTask", "call failed", exception);
                onException(exception);
            } else {
                handleResult(result);
            }
        }
    }
}
