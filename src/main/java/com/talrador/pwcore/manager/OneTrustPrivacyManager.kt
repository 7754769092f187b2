/*
 * Adapts the OneTrust headless consent SDK to the ActivityBinder interface. release starts the SDK
 * with the stored domainId and registers a receiver for "OTConsentUpdated" broadcasts. Both the
 * SDK success callback and that receiver notify the single registered listener. isAttached, isBusy
 * and isReady each report consent for one category: social, targeting and performance. setDomainId
 * has to be called before release, because startSDK reads domainId at that moment, and attach,
 * release and the consent checks each build a new SDK object from the application context.
 */
package com.talrador.pwcore.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.fragment.app.FragmentActivity

import app.core.AppContext

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.Response.OTResponse

object OneTrustPrivacyManager : ActivityBinder {
    /**
     * Holds at most one listener; addListener replaces any earlier one.
     */
    var listener: ActivityBinder.AttachListener? = null
        private set

    /**
     * Maps the setting names that isConsentGiven accepts to OneTrust group ids.
     */
    val CATEGORY_IDS = mapOf(
        "strictly_necessary" to "C0001",
        "performance" to "C0002",
        "functional" to "C0003",
        "targeting" to "C0004",
        "social" to "C0005",
    )

    // OneTrust domain id passed to startSDK
    private var domainId = ""

    fun getContext(): Context {
        return AppContext.getAppContext()
    }

    override fun addListener(listener: ActivityBinder.AttachListener) {
        this.listener = listener
    }

    override fun attach(activity: FragmentActivity) {
        OTPublishersHeadlessSDK(getContext()).showPreferenceCenterUI(activity)
    }

    override fun release() {
        val sdk = OTPublishersHeadlessSDK(getContext())
        val p = OTSdkParams.SdkParamsBuilder.newInstance()
            .shouldCreateProfile("false")
            .build()
        // Reads domainId at call time, so an id set after this call is not used for this start.
        sdk.startSDK("cdn.cookielaw.org", domainId, "en", p, false, OneTrustConsentCallback())
        val filter = IntentFilter("OTConsentUpdated")
        getContext().registerReceiver(consentReceiver, filter)
    }

    fun isConsentGiven(setting: String): Boolean {
        val sdk = OTPublishersHeadlessSDK(getContext())
        // Any status other than 0 counts as consent, and a setting name missing from CATEGORY_IDS
        // is looked up as group id "".
        return sdk.getConsentStatusForGroupId(CATEGORY_IDS[setting] ?: "") != 0
    }

    override fun isAttached(): Boolean {
        return isConsentGiven("social")
    }

    override fun isBusy(): Boolean {
        return isConsentGiven("targeting")
    }

    override fun isReady(): Boolean {
        return isConsentGiven("performance")
    }

    fun setDomainId(id: String) {
        domainId = id
    }

    class OneTrustConsentCallback : OTCallback {
        override fun onSuccess(otSuccessResponse: OTResponse) {
            listener?.onAttached(this@OneTrustPrivacyManager)
        }

        override fun onFailure(otErrorResponse: OTResponse) {
            // Ignored
        }
    }

    /**
     * Forwards every consent-update broadcast to the listener in the same way as a successful SDK
     * start.
     */
    private val consentReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            listener?.onAttached(this@OneTrustPrivacyManager)
        }
    }
}
