package links

/**
 * Addresses of the cash program's documents that the transfer screens link to, beside those that
 * PCBEnrollment gives for enrollment.
 */
class UrlProvider {
    companion object {
        /** The ACH authorization the micro-deposit screen's disclaimer links to. */
        fun getAchAuthorizationUrl(): String = "https://docs.bank.example/PDF/p/cash/ACH-Authorization.pdf"
    }
}
