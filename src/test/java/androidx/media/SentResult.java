/*
 * Keeps the value a browser service sends, for tests to read.
 */
package androidx.media;

public class SentResult<T> extends MediaBrowserServiceCompat.Result<T> {
    public T value;

    public SentResult() {
        super(null);
    }

    @Override
    void onResultSent(T result) {
        value = result;
    }
}
