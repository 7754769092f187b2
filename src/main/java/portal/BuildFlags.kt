package portal

/**
 * The build's flags, looked up in app.network.factory.ServiceRegistry.
 */
interface BuildFlags {
    fun isReleaseBuild(): Boolean
}
