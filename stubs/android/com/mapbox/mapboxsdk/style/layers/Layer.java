// Stand-in for the Mapbox SDK (native GL renderer unusable here): a style layer holding its properties in memory.
package com.mapbox.mapboxsdk.style.layers;

import java.util.HashMap;
import java.util.Map;

public abstract class Layer {
    private final String id;
    private final Map<String, Object> properties = new HashMap<>();

    protected Layer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> value : values) {
            properties.put(value.name, value.value);
        }
    }

    /** Reads back a property set on this layer (used by the map's feature query). */
    public Object getProperty(String name) {
        return properties.get(name);
    }
}
