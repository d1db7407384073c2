package app.util;

import android.content.ComponentName;
import android.os.UserHandle;

import java.util.Objects;

/** An app's activity together with the user that owns it: the key of an app in the launcher. */
public class ComponentKey {

    public final ComponentName componentName;
    public final UserHandle user;

    public ComponentKey(ComponentName componentName, UserHandle user) {
        this.componentName = componentName;
        this.user = user;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ComponentKey)) {
            return false;
        }
        ComponentKey other = (ComponentKey) o;
        return other.componentName.equals(componentName) && Objects.equals(other.user, user);
    }

    @Override
    public int hashCode() {
        return Objects.hash(componentName, user);
    }

    @Override
    public String toString() {
        return componentName.flattenToString() + "#" + user;
    }
}
