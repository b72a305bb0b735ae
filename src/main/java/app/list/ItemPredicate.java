/*
 * Tests objects against one parameter chosen by type. Modes 0 and 1 both match an AppInfo whose
 * packageName equals the String parameter. Any other mode matches a jsoup Node that is an instance
 * of the Class parameter.
 */
package app.list;

import java.io.Serializable;
import java.util.function.Predicate;

import app.info.AppInfo;
import org.jsoup.nodes.Node;

public final class ItemPredicate implements Predicate {
    public final int type;
    public final Serializable param;

    public ItemPredicate(int opt, Serializable parameter) {
        this.type = opt;
        this.param = parameter;
    }

    @Override
    public boolean test(Object o) {
        switch (type) {
            case 0:
                return ((AppInfo) o).packageName.equals((String) param);
            case 1:
                return ((AppInfo) o).packageName.equals((String) param);
            default:
                return ((Class) param).isInstance((Node) o);
        }
    }
}
