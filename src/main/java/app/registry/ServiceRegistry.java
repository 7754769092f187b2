/*
 * Keeps ActionRouter components in a hash set and returns the first one that is an instance of a
 * requested class. getShared returns one shared instance, built when its holder class is first
 * initialized.
 */
package app.registry;

import java.util.HashSet;
import java.util.Set;

import app.referral.ActionRouter;

public class ServiceRegistry {

    public Set<ActionRouter> components = new HashSet<>();


    /**
     * When several components match, which one is returned depends on HashSet iteration order.
     * Returns null when none match or the set is empty.
     */
    public <T> T findComponent(Class<T> clazz) {
        for (ActionRouter component : components) {
            if (clazz.isInstance(component)) {
                return clazz.cast(component);
            }
        }
        return null;
    }



    public ServiceRegistry() {
    }

    public static final ServiceRegistry getShared() {
        return InstanceHolder.getInstance();
    }


    public void register(ActionRouter component) {
        components.add(component);
    }

    // Singleton instance holder
    public static class InstanceHolder {
        public static final ServiceRegistry INSTANCE = new ServiceRegistry();

        public static ServiceRegistry getInstance() {
            return INSTANCE;
        }
    }

}
