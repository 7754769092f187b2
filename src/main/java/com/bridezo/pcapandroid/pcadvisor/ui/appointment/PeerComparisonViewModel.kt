/*
 * Builds the peer comparison data from the main person's age and the investable assets they
 * entered, using PeerComparisonUtils for the buckets, the chart points and the description text.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment

import androidx.lifecycle.ViewModel
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.ui.getString
import com.bridezo.pcapandroid.pcadvisor.ui.appointment.util.PeerComparisonUtils
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import app.resources.ResourceIds

class PeerComparisonViewModel : ViewModel() {

    /**
     * Read once, when the viewmodel is created. netBucket's !! throws if this is null.
     */
    private val netWorth: Double? = PersonManager.getInstance().mainPerson.investableAssets.userInputInvestableAssets

    /**
     * For example, ageBucket 0 gives "20" and ageBucket 3 gives "50".
     */
    private fun getAgeBucketYears() = ((ageBucket + 2) * 10).toString()

    /**
     * For example, netBucket 0 gives "90" and netBucket 8 gives "10".
     */
    private fun getNetBucketPercentage() = (100 - ((netBucket + 1) * 10)).toString()

    /**
     * This is built while the object is being constructed. It works only because netWorth is
     * declared above it; if the order were swapped, netWorth would still be null here and
     * netBucket's !! would throw.
     */
    val description: String = getString(
        ResourceIds.peer_comparison_description,
        this.getNetBucketPercentage(),
        this.getAgeBucketYears()
    ).orEmpty()

    val ageBucket: Int
        get() = PeerComparisonUtils.INSTANCE.getAgeBucket(PersonManager.getInstance().mainPerson.age)

    val netBucket: Int
        get() = PeerComparisonUtils.INSTANCE.getNetBucket(PersonManager.getInstance().mainPerson.age, netWorth!!)

    /**
     * Built once, on first access. Later changes to the person do not change it.
     */
    val series: List<PCDataPoint> by lazy {
        PeerComparisonUtils.INSTANCE.makeChartData(netBucket, ageBucket)
    }
}
