package ads.interstitial;

import util.ListBuilder;

import java.util.List;

public abstract class ListUtils {

    /**
     * Builds a single-item list through ListBuilder.
     */
    public static List<Object> listOf(Object item) {
        return ListBuilder.of(new Object[]{item});
    }
}
