/*
 * Stores gatekeeper flags per app id, keyed by name. A set call builds a new map and swaps it in
 * whole, so readers see the old or the new set.
 */
package app.gatekeeper

import java.util.concurrent.ConcurrentHashMap

class GateKeeperStore {
    private val keepersByApp = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    fun getGateKeepers(appId: String): List<GateKeeper>? {
        return keepersByApp[appId]?.values?.toList()
    }

    fun setGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        val gateKeeperValues = ConcurrentHashMap<String, GateKeeper>()
        gateKeeperList.associateByTo(gateKeeperValues, { it.name })
        keepersByApp[appId] = gateKeeperValues
    }
}
