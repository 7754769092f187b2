package app.profile.request

import app.profile.model.AccountSummary2
import app.profile.model.KeyValue
import app.profile.model.Preferences
import app.profile.model.UserProfile
import com.google.gson.Gson
import com.talrador.pwcore.net.PWWebRequest

/*
 * The requests of the registration (NPDI account setup) flow (OtsManager). Each posts its
 * arguments as a JSON body, or is a GET when it has none.
 */

private const val REGISTRATION = "/participant-web-services/rest/registration"

/** The registration options: employment tags, accounts, liabilities, divisions and flags. */
class FetchIdProofQuestionsRequest :
    PWWebRequest<AccountSummary2>("$REGISTRATION/getRegistrationOptions", AccountSummary2::class.java)

/** Whether the contact step registers the user's device profile. */
class IsPecktmgEnabledRequest : PWWebRequest<Preferences>("$REGISTRATION/isPecktmgEnabled", Preferences::class.java)

/** The user's profile (contact and credentials) to enrol. */
class SubmitDeviceProfileRequest(profile: UserProfile) :
    PWWebRequest<app.model.ContactDetails>("$REGISTRATION/addEnroll", app.model.ContactDetails::class.java) {
    init {
        @Suppress("UNCHECKED_CAST")
        body.putAll(Gson().fromJson(Gson().toJson(profile), HashMap::class.java) as Map<String, Any>)
    }
}

/** Checks the person and mailing address against the plan's records. */
class ValidateNpdiRequest(values: Map<String, Any?>) : PWWebRequest<KeyValue>("$REGISTRATION/validateNpdi", KeyValue::class.java) {
    init {
        values.forEach { (key, value) -> if (value != null) body[key] = value }
    }
}
