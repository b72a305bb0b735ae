/*
 * Maps values for display or for casting, chosen by kind. Kinds 0 and 1 both turn a name into its
 * label from the map. Any other kind casts a jsoup Node to the Class held in labels.
 */
package app.adb;

import java.util.Map;
import java.util.function.Function;

import org.jsoup.nodes.Node;

public final class LabelFunction implements Function {
    public final int kind;
    public final Object labels;

    public LabelFunction(int i, Object obj) {
        this.kind = i;
        this.labels = obj;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                Map map = (Map) this.labels;
                String name = (String) obj;
                // With {"com.a": "Alpha"}, "com.a" gives "Alpha (com.a)" and an unmapped "com.b"
                // gives "com.b". A key mapped to null yields null from getOrDefault, so the bare
                // name is returned.
                String label = (String) map.getOrDefault(name, name);
                // Shows "label (name)" only when a distinct label exists
                return label != null && !label.equals(name) ? label + " (" + name + ")" : name;
            case 1:
                Map map2 = (Map) this.labels;
                String name2 = (String) obj;
                String label2 = (String) map2.getOrDefault(name2, name2);
                return label2 != null && !label2.equals(name2) ? label2 + " (" + name2 + ")" : name2;
            default:
                // Throws ClassCastException when the node is not an instance of that class.
                return ((Class) this.labels).cast((Node) obj);
        }
    }
}
