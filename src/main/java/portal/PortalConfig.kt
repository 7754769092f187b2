package portal

/**
 * The participant portal that PWWebServiceTask calls: its base URL and the session cookies it
 * sends, looked up in app.network.factory.ServiceRegistry.
 */
interface PortalConfig {
    val baseUrl: String?
    val cookies: String
}
