/*
 * Runs a multi-step account-linking flow whose steps are FastlinkScreen ordinals, read with
 * getScreen() and advanced with pushScreen(). initializeModel acts on the current screen: it
 * fetches authentication details and moves to the connect screen, or sends collected results
 * through updateFastLink. On the connect screens, messages posted by the embedded page arrive in
 * didReceiveScriptMessage, which stores their data in fastLinkData or an OAuth address in
 * oauthUrl, then pushes the next screen. The title, text and button getters derive their output
 * from the current screen plus userAccount, isEditLogin and oauthUrl. Loading and request errors
 * are published through LiveData.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.helpers.ButtonUtils.ButtonStyleType
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.FastLinkAuthenticationData
import com.bridezo.pcapandroid.core.model.Site
import com.bridezo.pcapandroid.core.net.WebRequest
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PCFastLinkViewModel : PCContentViewModel() {

    /**
     * Screens are stored and compared as ordinals, so the order of these constants is part of the
     * flow; reordering them changes what every stored int means.
     */
    enum class FastlinkScreen {
        PCFastLinkScreenNone,
        PCFastLinkScreenLoadAuthenticationDetails,
        PCFastLinkScreenConnect,
        PCFastLinkOauthScreenConnect,
        PCFastLinkScreenConnectCancel,
        PCFastLinkScreenConnectFail,
        PCFastLinkScreenConnectSuccess,
        PCFastLinkScreenConnected,
        PCFastLinkScreenLinkMore,
        PCFastLinkScreenFinish,
    }

    companion object {

        @JvmStatic
        fun getFastlinkScreen(screen: Int): FastlinkScreen {
            // Maps a stored ordinal back to its constant; an index outside 0 to 9 throws
            // ArrayIndexOutOfBoundsException.
            return FastlinkScreen.values()[screen]
        }
    }

    /**
     * When non-null, the flow fixes an existing link: the details request sends its userSiteId,
     * the title reads as a fix, and a successful update goes straight to Finish instead of
     * Connected.
     */
    var userAccount: Account? = null
    @JvmField
    var site: Site? = null
    @JvmField
    var fastLinkAuthenticationData: FastLinkAuthenticationData? = null
    @JvmField
    var oauthUrl: String? = null

    /**
     * Holds "EDIT", "ADD" or the account's nextAction flow; it is sent with the details request
     * and again with updateFastLink.
     */
    var flow: String? = null
    var errorMessage: String? = null
    /**
     * Replaced as a whole by didReceiveScriptMessage on success or exit, then read by
     * initializeModel on the ConnectSuccess screen.
     */
    private var fastLinkData: HashMap<String, String> = HashMap()
    @JvmField
    var isEditLogin = false

    private val mIsLoadingLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val isLoadingLiveData: LiveData<Boolean> = mIsLoadingLiveData

    private val mErrorMessageLiveData = MutableLiveData<String>()
    val errorMessageLiveData: LiveData<String> = mErrorMessageLiveData

    override fun getTitle(): String {
        val title: String
        val screen = getScreen()
        // Cancel and Fail share the same error texts and the single "try again" button.
        if (screen == FastlinkScreen.PCFastLinkScreenConnectFail.ordinal || screen == FastlinkScreen.PCFastLinkScreenConnectCancel.ordinal) {
            title = TextFormatter.getResourceString(ResourceIds.fastlink_error_title)
        } else if (screen == FastlinkScreen.PCFastLinkScreenConnected.ordinal) {
            title = TextFormatter.getResourceString(ResourceIds.title_addaccount_finish)
        } else if (this.isEditLogin) {
            title = TextFormatter.getResourceString(ResourceIds.update_connection)
        } else if (this.userAccount != null) {
            title = TextFormatter.getResourceString(ResourceIds.fix_account)
        } else {
            title = TextFormatter.getResourceString(ResourceIds.link_account)
        }
        return title
    }

    override fun getContentExplanation(): String? {
        val explanation: String?
        val screen = getScreen()
        if (screen == FastlinkScreen.PCFastLinkScreenConnectFail.ordinal || screen == FastlinkScreen.PCFastLinkScreenConnectCancel.ordinal) {
            explanation = TextFormatter.getResourceString(ResourceIds.fastlink_error_header)
        } else if (screen == FastlinkScreen.PCFastLinkScreenConnected.ordinal) {
            explanation = TextFormatter.getResourceString(ResourceIds.fastlink_success_header)
        } else {
            explanation = null
        }
        return explanation
    }

    override fun getContentSummary(): String? {
        val summary: String?
        val screen = getScreen()
        if (screen == FastlinkScreen.PCFastLinkScreenConnectFail.ordinal || screen == FastlinkScreen.PCFastLinkScreenConnectCancel.ordinal) {
            summary = String.format(TextFormatter.getResourceString(ResourceIds.fastlink_error_message), this.getFirmName())
        } else if (screen == FastlinkScreen.PCFastLinkScreenConnected.ordinal) {
            var key: Int? = null
            // Example: a new link made through a bank OAuth page (oauthUrl set, not editing) shows
            // the benefits message; an edit always shows the plain success message.
            if (this.isEditLogin || TextUtils.isEmpty(this.oauthUrl)) {
                key = ResourceIds.fastlink_success_message
            } else {
                key = ResourceIds.add_oauth_success_message_benefits
            }
            summary = String.format(TextFormatter.getResourceString(key), this.getFirmName())
        } else {
            summary = null
        }
        return summary
    }

    fun getFirmName(): String {
        // The account's firm name wins over the site name; with neither, an empty string is
        // returned so String.format still gets an argument.
        val firmName: String? = if (this.userAccount != null && this.userAccount!!.firmName != null) {
            this.userAccount!!.firmName
        } else if (this.site != null) {
            this.site!!.name
        } else {
            null
        }
        return if ((firmName == null)) "" else firmName
    }

    override fun getContentButtonTitles(): List<Int>? {
        val contentButtonTitles: List<Int>?
        val ordinal = getScreen()
        // Fail or Cancel gives one "try again" button; Connected gives "add more" and "done" for a
        // brand-new link, or just "done" for a fix or edit; every other screen has no buttons.
        if (ordinal != FastlinkScreen.PCFastLinkScreenConnectCancel.ordinal && ordinal != FastlinkScreen.PCFastLinkScreenConnectFail.ordinal) {
            contentButtonTitles = if (ordinal == FastlinkScreen.PCFastLinkScreenConnected.ordinal) {
                if ((!this.isEditLogin && this.userAccount == null)) {
                    // These resolved ids are also the values updateScreenForAction compares
                    // against, so a title change here must match there.
                    listOf(
                        TextFormatter.resolveStringRes(ResourceIds.btn_addaccount_addmore),
                        TextFormatter.resolveStringRes(ResourceIds.btn_done)
                    )
                } else {
                    listOf(TextFormatter.resolveStringRes(ResourceIds.btn_done))
                }
            } else {
                null
            }
        } else {
            contentButtonTitles = listOf(TextFormatter.resolveStringRes(ResourceIds.try_again))
        }
        return contentButtonTitles
    }

    override fun getContentButtonType(index: Int): ButtonStyleType {
        val buttonStyleType: ButtonStyleType
        // Only the first button is styled positive, such as "add more" or "try again".
        if (index == 0) {
            buttonStyleType = ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE
        } else {
            buttonStyleType = ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT
        }
        return buttonStyleType
    }

    override fun initializeModel() {
        // Cleared first so an error from an earlier attempt does not carry into this one.
        this.errorMessage = null
        val screen = this.getScreen()
        if (screen == FastlinkScreen.PCFastLinkScreenLoadAuthenticationDetails.ordinal) {
            val paramMap = HashMap<String, String>()
            // An existing account sends userSiteId and a site sends siteId; with neither, no id is
            // sent and flow keeps its previous value.
            if (userAccount != null) {
                if (this.isEditLogin) {
                    this.flow = "EDIT"
                } else {
                    val nextAction = this.userAccount!!.nextAction
                    val fastLinkFlow = nextAction?.fastLinkFlow
                    // A missing nextAction or an empty flow falls back to "ADD".
                    this.flow = if (fastLinkFlow == null || fastLinkFlow.isNullOrEmpty()) "ADD" else fastLinkFlow
                }
                paramMap["userSiteId"] = this.userAccount!!.userSiteId.toString()
            } else if (this.site != null) {
                this.flow = "ADD"
                paramMap["siteId"] = this.site!!.siteId.toString()
            }

            if (this.flow != null) {
                paramMap["flow"] = flow!!
            }

            // postValue may be called from any thread, so the same LiveData serves both this call
            // and the request callbacks.
            mIsLoadingLiveData.postValue(true)
            AccountManager.getInstance().getFastLinkAuthenticationDetails(
                paramMap, object : AccountManager.GetFastLinkAuthenticationDetailsListener {
                    override fun onFastLinkAuthenticationDetailsComplete(oData: FastLinkAuthenticationData?) {
                        mIsLoadingLiveData.postValue(false)
                        this@PCFastLinkViewModel.fastLinkAuthenticationData = oData
                        this@PCFastLinkViewModel.oauthUrl = null
                        // oauthUrl is reset so a later "try again" fetches details again instead
                        // of reopening an old OAuth page.
                        pushScreen(FastlinkScreen.PCFastLinkScreenConnect.ordinal, true)
                    }

                    override fun onFastLinkAuthenticationDetailsError(errorMessage: String?) {
                        mIsLoadingLiveData.postValue(false)
                        this@PCFastLinkViewModel.errorMessage = errorMessage
                        // The loading screen is pushed again with errorMessage kept from the
                        // failed request.
                        pushScreen(FastlinkScreen.PCFastLinkScreenLoadAuthenticationDetails.ordinal, true)
                    }
                }
            )

        } else if (screen == FastlinkScreen.PCFastLinkScreenConnectSuccess.ordinal) {
            mIsLoadingLiveData.postValue(true)
            // On success, a fix or edit ends at Finish while a new link goes to Connected, where
            // the user may link more.
            AccountManager.getInstance().updateFastLink(this.fastLinkData, this.userAccount, this.flow, object: AccountManager.QueryUserAccountsListener {
                override fun onQueryUserAccountsComplete(results: List<Account>) {
                    mIsLoadingLiveData.postValue(false)
                    if (userAccount != null) {
                        this@PCFastLinkViewModel.pushScreen(FastlinkScreen.PCFastLinkScreenFinish.ordinal, true)
                    } else {
                        this@PCFastLinkViewModel.pushScreen(FastlinkScreen.PCFastLinkScreenConnected.ordinal, true)
                    }
                }

                override fun onQueryUserAccountsError(error: String?) {
                    mIsLoadingLiveData.postValue(false)
                    // The screen does not change; the error is shown through errorMessageLiveData
                    // until clearErrorMessageLiveData posts null.
                    mErrorMessageLiveData.postValue(error)
                }
            })
        } else  {
            // Any other screen restarts the flow at loading authentication details.
            pushScreen(FastlinkScreen.PCFastLinkScreenLoadAuthenticationDetails.ordinal, true)
        }
    }

    fun getURLRequest(): WebRequest {
        // The access token is sent as a bearer value inside the form body.
        val authorizationToken = java.lang.String.format("Bearer %s", this.fastLinkAuthenticationData?.accessToken)
        val options = String.format("providerId=%d&flow=%s&configName=%s&intentUrl=exampleapp://fastlink", this.fastLinkAuthenticationData?.providerId, this.fastLinkAuthenticationData?.flow, this.fastLinkAuthenticationData?.configName)
        val builder = StringBuilder(options)
        // providerAccountId is appended only when it is present.
        if (this.fastLinkAuthenticationData?.providerAccountId?.toLong() != null) {
            val additionalString = java.lang.String.format("&providerAccountId=%s", this.fastLinkAuthenticationData?.providerAccountId)
            builder.append(additionalString)
        }

        val fastlinkUrl = this.fastLinkAuthenticationData?.fastlinkUrl

        // The whole extraParams string is URL-encoded as one value, so its own & and = characters
        // stay inside that single form field.
        val body = java.lang.String.format(
            "accessToken=%s&extraParams=%s", URLEncoder.encode(
                authorizationToken,
                "UTF-8"
            ), URLEncoder.encode(builder.toString(), "UTF-8")
        )
        return WebRequest.buildCustomRequest(fastlinkUrl, body)
    }

    /**
     * Messages count only on the Connect or OAuth connect screens; on other screens POST_MESSAGE
     * data is ignored.
     */
    fun didReceiveScriptMessage(jsonData: JSONObject) {
        var type: String?
        var site: String? = null
        var siteJson: JSONObject? = null
        var sitesJSON: JSONArray? = null

        try {
            type = jsonData.getString("type")
        } catch (e: Exception) {
            type = null
        }

        try {
            siteJson = jsonData.getJSONObject("data")
        } catch (e: Exception) {
            siteJson = null
        }

        // POST_MESSAGE carries linking results; any other type is checked only for an address to
        // open.
        if (!(type.isNullOrEmpty()) && type.equals("POST_MESSAGE", true)) {
            if (siteJson != null &&
                (this.getScreen() == FastlinkScreen.PCFastLinkScreenConnect.ordinal ||
                    this.getScreen() == FastlinkScreen.PCFastLinkOauthScreenConnect.ordinal)
            ) {
                val paramMap = HashMap<String, String>()
                // Every top-level field of data is copied as a string and becomes the request
                // parameters.
                for (key in siteJson.keys()) {
                    paramMap[key] = siteJson.getString(key)
                }

                // An action field is checked before status: "linkAnotherSite" leads to Cancel, and
                // "exit" leads to success with sites or to Cancel without them.
                if (siteJson.has("action")) {
                    val action = siteJson.getString("action")
                    if (action.equals("linkAnotherSite", true)) {
                        pushScreen(FastlinkScreen.PCFastLinkScreenConnectCancel.ordinal, true)
                        return;
                    } else if (action.equals("exit", true)) {
                        try {
                            sitesJSON = siteJson.getJSONArray("sites")
                        } catch (e: Exception) {
                            sitesJSON = null
                        }

                        if (sitesJSON != null) {
                            // Flatten each linked site into "sites[index][key]" parameters
                            paramMap.remove("sites")
                            val sitesLength = sitesJSON.length()
                            for (index in 0 until sitesLength) {
                                val site = sitesJSON.getJSONObject(index)
                                for (key in site.keys()) {
                                    try {
                                        val value = site.getString(key)
                                        val siteKey = String.format("sites[%d][%s]", index, key)
                                        paramMap[siteKey] = value
                                    } catch (e: JSONException) {
                                    }
                                }
                            }
                        } else {
                            pushScreen(FastlinkScreen.PCFastLinkScreenConnectCancel.ordinal, true)
                            return;
                        }
                        this@PCFastLinkViewModel.fastLinkData = paramMap
                        pushScreen(FastlinkScreen.PCFastLinkScreenConnectSuccess.ordinal, true)
                        return;
                    }
                }

                // SUCCESS stores the data and moves to ConnectSuccess; FAILED reports the data at
                // once with no listener and shows the Fail screen only during an OAuth connection,
                // otherwise staying on the page.
                if (siteJson.has("status")) {
                    val status = siteJson.getString("status")
                    if (!status.isNullOrEmpty() && status.equals("SUCCESS", true)) {
                        this@PCFastLinkViewModel.fastLinkData = paramMap
                        pushScreen(FastlinkScreen.PCFastLinkScreenConnectSuccess.ordinal, true)

                    } else if (status.equals("FAILED", true)) {
                        AccountManager.getInstance()
                            .updateFastLink(paramMap, this.userAccount, this.flow, null)
                        if (this@PCFastLinkViewModel.oauthUrl != null) {
                            pushScreen(FastlinkScreen.PCFastLinkScreenConnectFail.ordinal, true)
                        }
                    }
                }
            }
        } else {
            // An external or bank OAuth address is stored and opens the OAuth screen; a missing or
            // empty url changes nothing.
            if (!(type.isNullOrEmpty()) && (type.equals("OPEN_EXTERNAL_URL", true) || type.equals("BANK_OAUTH_URL", true))) {

                site = if (siteJson == null) null else siteJson.getString("url")

                if ((site != null)) {
                    if (!TextUtils.isEmpty(site)) {
                        this@PCFastLinkViewModel.oauthUrl = site
                        pushScreen(FastlinkScreen.PCFastLinkOauthScreenConnect.ordinal, true)
                    }
                }
            }

        }
    }


    /**
     * The argument is a button title id from getContentButtonTitles, not a screen ordinal.
     */
    override fun updateScreenForAction(screen: Int) {
        if (screen == TextFormatter.resolveStringRes(ResourceIds.btn_addaccount_addmore)) {
            pushScreen(FastlinkScreen.PCFastLinkScreenLinkMore.ordinal, true)
        } else if (screen == TextFormatter.resolveStringRes(ResourceIds.btn_done)) {
            pushScreen(FastlinkScreen.PCFastLinkScreenFinish.ordinal, true)
        } else if (screen == TextFormatter.resolveStringRes(ResourceIds.try_again)) {
            // "Try again" reopens the OAuth page if one was in use, otherwise it fetches
            // authentication details again.
            if (TextUtils.isEmpty(this.oauthUrl)) {
                pushScreen(FastlinkScreen.PCFastLinkScreenLoadAuthenticationDetails.ordinal, true)
            } else {
                pushScreen(FastlinkScreen.PCFastLinkOauthScreenConnect.ordinal, true)
            }
        }
    }

    fun clearErrorMessageLiveData() {
        // Posting null lets observers tell that the error has been handled.
        mErrorMessageLiveData.postValue(null)
    }
}
