package ads.interstitial;


import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ListUtils {

    /**
     * Builds a single-item list through CollectionsKt.listOf.
     */
    public static List<Object> listOf(Object item) {
        return CollectionsKt.listOf(new Object[]{item});
    }
}
