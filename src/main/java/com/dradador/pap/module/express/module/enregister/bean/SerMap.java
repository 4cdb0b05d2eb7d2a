package com.dradador.pap.module.express.module.enregister.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Wraps a Map so it can be put in a Bundle with putSerializable. Every value in the map must be
 * serializable too.
 */
public class SerMap implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
