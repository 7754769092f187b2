package app.request

import app.model.AccountGroup
import app.model.AddressRecord
import app.model.ConfigSnapshot
import app.model.ContactDetails
import app.model.ItemListWrapper
import app.model.LegacyPayload
import app.model.NameFields
import app.model.ReportBundle
import app.model.UserProfile
import com.talrador.pwcore.net.PWWebRequest

/*
 * The requests of the OTS (open account, identity proofing) and registration flows (OtsManager).
 * Each posts its arguments as a JSON body, or is a GET when it has none.
 */

private const val OTS = "/participant-web-services/rest/ots"

/** Checks who the person is from name, birth date, mailing address and SSN. */
class AuthenticateOtsUserRequest(
    firstName: String?, lastName: String?, birthDate: String?, address1: String?, address2: String?,
    city: String?, state: String?, postalCode: String?, ssn: String?, referrerGuid: String?,
) : PWWebRequest<UserProfile>("$OTS/authenticateUser", UserProfile::class.java) {
    init {
        mapOf(
            "firstName" to firstName, "lastName" to lastName, "birthDate" to birthDate,
            "address1" to address1, "address2" to address2, "city" to city, "state" to state,
            "postalCode" to postalCode, "ssn" to ssn, "referrerGuid" to referrerGuid,
        ).forEach { (key, value) -> if (value != null) body[key] = value }
    }
}

/** The identity questions to answer. */
class FetchChallengeQuestionsRequest : PWWebRequest<ReportBundle>("$OTS/getChallengeQuestions", ReportBundle::class.java)

/** Sends the code that was texted to the phone. */
class OtpVerifyRequest(otp: String?) : PWWebRequest<AddressRecord>("$OTS/verifyOtp", AddressRecord::class.java) {
    init {
        otp?.let { body["otp"] = it }
    }
}

/** Creates the login (username and password) of the person proved. */
class RegisterUserRequest(username: String?, password: String?) :
    PWWebRequest<ContactDetails>("$OTS/registerUser", ContactDetails::class.java) {
    init {
        username?.let { body["username"] = it }
        password?.let { body["password"] = it }
    }
}

/** Asks for a mobile token for the devices listed. */
class RequestMobileTokenRequest(devices: ItemListWrapper) :
    PWWebRequest<LegacyPayload>("$OTS/requestMobileToken", LegacyPayload::class.java) {
    init {
        body["items"] = devices.items.orEmpty()
    }
}

/** Texts a verification code to the phone. */
class SendOtpRequest(phone: String?) : PWWebRequest<AddressRecord>("$OTS/sendOtp", AddressRecord::class.java) {
    init {
        phone?.let { body["phone"] = it }
    }
}

/** Starts a registration for the contact given. */
class StartRegistrationFlowRequest(emailOrMobile: String?, phone: String?, flowName: String, country: String) :
    PWWebRequest<ConfigSnapshot>("$OTS/startRegistrationFlow", ConfigSnapshot::class.java) {
    init {
        emailOrMobile?.let { body["emailAddress"] = it }
        phone?.let { body["phone"] = it }
        body["flowName"] = flowName
        body["country"] = country
    }
}

/** The answers to the identity questions. */
class SubmitIdProofRequest(answers: List<AccountGroup>) :
    PWWebRequest<NameFields>("$OTS/submitChallengeAnswers", NameFields::class.java) {
    init {
        body["answers"] = answers
    }
}
