/*
 * Stand-in for poly-picker's AsyncTask (not on Maven Central): the same API as android.os.AsyncTask,
 * which does the work.
 */
package nl.changer.polypicker.utils;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
