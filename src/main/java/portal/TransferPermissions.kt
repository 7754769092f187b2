/*
 * Reports whether the WNUPDS flag is true for the current portal's gaId, using the
 * AccessPortalSelector from ServiceRegistry; a missing gaId entry or flag yields false.
 */
package portal

import app.network.factory.ServiceRegistry

open class TransferPermissions {
    @JvmField
    var flagsByGaId = HashMap<String, Map<String, Boolean>>()
    val isWnupdsAllowed: Boolean
        get() {
            val portalSelector = ServiceRegistry.getService(portal.AccessPortalSelector::class.java)
            val currentPortal = portalSelector.currentPortal
            val currentGaId = currentPortal.gaId
            val flagsForCurrentGaId = flagsByGaId[currentGaId]
            val wnupdsFlag = flagsForCurrentGaId?.get("WNUPDS") ?: false
            return wnupdsFlag == true
        }
}
