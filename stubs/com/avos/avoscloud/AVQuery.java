/* Stand-in for the AVOS cloud SDK: queries the in-memory object store by field equality. */
package com.avos.avoscloud;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final Map<String, Object> equal = new HashMap<>();

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        equal.put(key, value);
        return this;
    }

    /** The first match, or null when nothing matches. */
    @SuppressWarnings("unchecked")
    public T getFirst() throws AVException {
        // Unlike the real SDK, which asks the cloud service, this stub searches only a shared
        // in-memory store and returns a new object holding the first match's fields.
        synchronized (AVObject.SERVER) {
            List<AVObject> objects = AVObject.SERVER.get(className);
            if (objects != null) {
                for (AVObject object : objects) {
                    if (object.fields.entrySet().containsAll(equal.entrySet())) {
                        AVObject copy = new AVObject(className);
                        copy.fields.putAll(object.fields);
                        copy.saved = object;
                        return (T) copy;
                    }
                }
            }
            return null;
        }
    }

    /** Runs getFirst off the main thread and answers the callback on it. */
    public void getFirstInBackground(final GetCallback<T> callback) {
        new AsyncTask<Void, Void, T>() {
            private AVException error;

            @Override
            protected T doInBackground(Void... params) {
                try {
                    return getFirst();
                } catch (AVException e) {
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(T object) {
                callback.done(object, error);
            }
        }.execute();
    }
}
