/* Stand-in for the AVOS cloud SDK and its server: named classes of objects with fields, held in
 * memory. A saved object gets its server copy; queries hand out copies of those. */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVObject {
    static final Map<String, List<AVObject>> SERVER = new HashMap<>();
    final String className;
    final Map<String, Object> fields = new HashMap<>();
    AVObject saved;

    public AVObject(String className) {
        this.className = className;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    public Object get(String key) {
        return fields.get(key);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public int getInt(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    /**
     * Saving assigns no object id or creation and update times here, unlike the AVOS cloud SDK,
     * whose save fills them in from the server.
     */
    public void save() throws AVException {
        synchronized (SERVER) {
            if (saved == null) {
                saved = new AVObject(className);
                List<AVObject> objects = SERVER.get(className);
                if (objects == null) {
                    objects = new ArrayList<>();
                    SERVER.put(className, objects);
                }
                objects.add(saved);
            }
            saved.fields.putAll(fields);
        }
    }
}
