package app.iconconfig;

import app.coroutine.Continuation;

import java.util.List;

/**
 * Every packageName lookup matches it as a substring of the stored intent URI, not as an exact
 * value.
 */
public interface IconConfigDao {
    int countHidden(String packageName);

    void deleteByIntent(String packageName);

    List<IconConfig> findAll();

    IconConfig findByIntent(String packageName);

    Object findByIntentSuspend(String packageName, Continuation continuation);

    IconConfig findFirstByIntent(String packageName);

    Object findHidden(Continuation continuation);

    Object insert(IconConfig iconConfig, Continuation continuation);

    Object update(IconConfig iconConfig, Continuation continuation);
}
