/*
 * Wraps the caller's map of style names to styles without copying it. setStyle writes into that
 * same map, so it must be mutable, and any change is visible to everyone holding the map.
 */
package nu.brivotra.wberg.chica.model;

import java.util.Map;

public class Model {
    private Map<String, Style> styleNamesToStyles;

    public Model(Map<String, Style> styleNamesToStyles) {
        this.styleNamesToStyles = styleNamesToStyles;
    }
    public Style getStyle(String name) {
        return styleNamesToStyles.get(name);
    }

    public void setStyle(String name, Style style) {
        this.styleNamesToStyles.put(name, style);
    }

    public Map<String, Style> getStyleNamesToStyles() {
        return styleNamesToStyles;
    }

    public void setStyleNamesToStyles(Map<String, Style> styleNamesToStyles) {
        this.styleNamesToStyles = styleNamesToStyles;
    }
}
