package ads.open;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Wraps one value in a single-element list from CollectionsKt.listOf.
 */
public abstract class ListUtils {
    public static List toList(Object value) {
        return CollectionsKt.listOf(new Object[]{value});
    }
}
