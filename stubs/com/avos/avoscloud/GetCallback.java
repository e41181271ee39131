/* Stand-in for the AVOS cloud SDK: the answer of a background query. */
package com.avos.avoscloud;

public interface GetCallback<T extends AVObject> {
    void done(T object, AVException e);
}
