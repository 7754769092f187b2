package portal

import com.talrador.pwcore.model.PWAccessPortalGroup
import com.talrador.pwcore.model.PWAccessPortalGroup.PWAccessPortal

open class AccessPortalSelector {
    @JvmField
    var accessPortalGroups: List<PWAccessPortalGroup> = ArrayList<PWAccessPortalGroup>()

    /**
     * convenience method, for those cases when a more traditional list of portals is needed
     */
    val allPortals: List<PWAccessPortal>
        get() {
            // Builds a new list on each access: groups in order, then the portals within each
            // group in order.
            val allPortals: MutableList<PWAccessPortal> = ArrayList<PWAccessPortal>()
            for (accessPortalGroup in accessPortalGroups) {
                val portalList: List<PWAccessPortal> = accessPortalGroup.accessPortalList
                allPortals.addAll(portalList)
            }
            return allPortals
        }

    /**
     * finds the portal with 'current' set to true, or the primary portal if not set
     */
    val currentPortal: PWAccessPortal
        get() = allPortals.firstOrNull { accessPortal -> accessPortal.current }
            ?: primaryPortal

    /**
     * return the first 'primary' portal or the first portal
     */
    val primaryPortal: PWAccessPortal
        get() {
            // Kept in a local so the list is built once, not once for the search and again for the
            // fallback.
            val allPortals = allPortals
            // Throws IndexOutOfBoundsException when there are no portals at all.
            return allPortals.firstOrNull { obj -> obj.primary } ?: allPortals[0]
        }
}
