package ads.open;

import java.util.List;

/**
 * Wraps one value in a single-element list from ListBuilder.
 */
public abstract class ListUtils {
    public static List toList(Object value) {
        return util.ListBuilder.of(new Object[]{value});
    }
}
