// Stand-in for the Amazon ads SDK's event parameters; nothing in the app calls it.
package com.amazon.device.ads;

import java.util.HashMap;

class ParameterMap extends HashMap<String, Object> {
    void setParameter(String key, Object value) {
        put(key, value);
    }
}
