package app.network.factory

/**
 * ServiceRegistry serves as a central app-wide mechanism for shared service objects.
 * Provide lambda/service object, register, lookup repeatedly as needed
 */
object ServiceRegistry {

    @JvmField
    val services = LinkedHashMap<Class<*>, Any>()

    @Throws(Exception::class)
    fun <T> getService(key: Class<T>): T {
        // Throws when nothing is stored under key. A stored value is returned as it is, cast to T.
        val registered = services[key]
        val component = registered
            ?: (registered as? () -> Any?)?.invoke()
            ?: throw Exception("no service registered for $key")
        return component as T
    }

    fun <T> findService(key: Class<T>): T? {
        // Returns null instead of throwing when key has no entry.
        return services[key] as T?
    }


    @Throws(Exception::class)
    fun register(key: Class<*>, component: Any) {
        // A component is stored only under its own class or one of its supertypes.
        if (!key.isAssignableFrom(component.javaClass)) {
            throw Exception("key must be a superclass or superinterface of the component!")
        }
        services[key] = component
    }
}
