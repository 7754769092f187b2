/*
 * Wraps the registration and onboarding requests. Each method builds one request object, awaits
 * its send() and either returns the response or turns it into a PWResource error. Several methods
 * accept a success only when a marker field of the returned data equals "successful". The chained
 * methods run their first step, stop on its error and only then call the next one: OTP check or ID
 * proof submission before the mobile token request, and starting the flow before registering the
 * user. The class holds no fields, so calls share no state.
 */
package app.registration.service

import app.helpers.TextFormatter
import app.model.AccountGroup
import app.model.AddressRecord
import app.model.ConfigSnapshot
import app.model.ContactDetails
import app.model.ItemListWrapper
import app.model.LegacyPayload
import app.model.NameFields
import app.model.PhoneEntry
import app.model.ReportBundle
import app.model.UserProfile
import app.profile.model.AccountSummary2
import app.profile.model.UserProfile as DeviceProfile
import app.profile.model.KeyValue
import app.profile.request.FetchIdProofQuestionsRequest
import app.profile.request.IsPecktmgEnabledRequest
import app.profile.request.SubmitDeviceProfileRequest
import app.profile.request.ValidateNpdiRequest
import app.registration.idproof.RadioGroupData
import app.registration.idproof.RadioOption
import app.request.AuthenticateOtsUserRequest
import app.request.FetchChallengeQuestionsRequest
import app.request.OtpVerifyRequest
import app.request.RegisterUserRequest
import app.request.RequestMobileTokenRequest
import app.request.SendOtpRequest
import app.request.StartRegistrationFlowRequest
import app.request.SubmitIdProofRequest
import app.resources8.StringResources
import com.talrador.pwcore.net.PWResource

class OtsManager {

    /**
     * Builds ValidateNpdiRequest from the given map and returns the sent response unchanged,
     * whether it succeeded or not.
     */
    suspend fun validateUserWithNPDI(values: Map<String, Any?>): PWResource<KeyValue> {
        val validateNpdiRequest = ValidateNpdiRequest(values)
        val response = validateNpdiRequest.send()
        response.isSuccess
        return response
    }

    /**
     * The response is passed through without any check of its data.
     */
    suspend fun submitDeviceProfile(profile: DeviceProfile): PWResource<ContactDetails> {
        val submitDeviceProfileRequest = SubmitDeviceProfileRequest(profile)
        return submitDeviceProfileRequest.send()
    }

    /**
     * The OTP is verified before the mobile token is requested. A rejected OTP returns its error,
     * and no token request is sent. The token is requested for mobileNumber.
     */
    suspend fun submitOtpAndCreateShadowAccount(otp: String, mobileNumber: String): PWResource<LegacyPayload> {
        val otpVerifyResponse = otpVerify(otp)
        // otpVerify also reports an error when the server succeeds but the city marker is not
        // "successful", so the token step is skipped in that case as well.
        val errorMessage = otpVerifyResponse.errorMessage
        if (errorMessage != null) {
            return PWResource.error(errorMessage)
        } else {
            val requestMobileToken = requestMobileToken(mobileNumber)
            return requestMobileToken
        }
    }

    /**
     * Turns each question into an AccountGroup and each of its radio items into a PhoneEntry,
     * carrying the option's checked state as primary, so every option is sent with the chosen one
     * flagged. An empty answers list sends a request with an empty group list.
     */
    suspend fun submitIdProofAnswers(answers: List<RadioGroupData>): PWResource<NameFields> {
        val list: MutableList<AccountGroup> = ArrayList()
        for (question in answers) {
            val group = AccountGroup()
            group.groupName = question.getId()
            group.groupId = question.getTitle()?.toString()
            group.expanded = question.isExpanded()
            val options = question.getRadioItems()
            val phones = ArrayList<PhoneEntry>()
            for (item in options) {
                // The cast throws ClassCastException if any item is not a RadioOption, which ends
                // the call before any request is sent.
                val option = item as RadioOption
                val entry = PhoneEntry()
                entry.phoneLabel = option.getId()
                entry.phoneNumber = option.title.toString()
                entry.primary = option.isChecked

                phones.add(entry)
            }
            group.phones = phones


            list.add(group)
        }
        val submitIdProofRequest = SubmitIdProofRequest(list)
        val submitIdProofResponse = submitIdProofRequest.send()
        // Success needs both a successful response and displayName equal to "successful"; every
        // other case falls through to the error path below.
        if (submitIdProofResponse.isSuccess) {
            val data = submitIdProofResponse.data
            if (data?.displayName == "successful") {
                return submitIdProofResponse
            }
        }
        var errorMessage = submitIdProofResponse.errorMessage
        // The message falls back from errorMessage to the data's nickname, then to the localized
        // unknown-error string, so the returned error always carries text.
        if (errorMessage == null) {
            errorMessage = submitIdProofResponse.data?.nickname ?: TextFormatter.getString(StringResources.error_unknown)
        }
        return PWResource.error(errorMessage)
    }

    /**
     * This follows the same chain as the OTP variant but is gated by the ID proof answers.
     * submitIdProofAnswers turns replies that are not "successful" into errors, so only a
     * confirmed submission leads to the token request.
     */
    suspend fun submitAnswersAndCreateShadowAccount(answers: List<RadioGroupData>, mobileNumber: String): PWResource<LegacyPayload> {

        val submitIdProofResponse = submitIdProofAnswers(answers)
        val errorMessage = submitIdProofResponse.errorMessage
        if (errorMessage != null) {
            return PWResource.error(errorMessage)
        } else {
            val requestMobileToken = requestMobileToken(mobileNumber)
            return requestMobileToken
        }

    }

    suspend fun requestMobileToken(mobileNumber: String): PWResource<LegacyPayload> {
        // The mobile number goes in as the only item of an ItemListWrapper, with a fixed itemId
        // and the "MOBILE" type. The response is returned without inspection.
        val requestMobileTokenRequest = RequestMobileTokenRequest(ItemListWrapper().apply {
            items = listOf(ItemListWrapper.Item().apply {
                itemId = 9999
                itemName = mobileNumber
                itemType = "MOBILE"
            })
        })
        return requestMobileTokenRequest.send()
    }

    suspend fun updateContactAndRegister(username: String?, password: String?, phone: String?, emailOrMobile: String?): PWResource<ContactDetails> {
        // emailOrMobile and phone are passed in swapped order. registerUser runs only if starting
        // the flow produced no errorMessage.
        val startRegistrationFlow = startRegistrationFlow(emailOrMobile, phone)
        val errorMessage = startRegistrationFlow.errorMessage
        if (errorMessage != null) {
            return PWResource.error(errorMessage)
        } else {
            // registerUser's result, including its own error mapping, becomes the result of this
            // call.
            return registerUser(username, password)
        }
    }

    suspend fun fetchChallengeQuestions(): PWResource<ReportBundle> {
        val fetchChallengeQuestionsRequest = FetchChallengeQuestionsRequest()
        return fetchChallengeQuestionsRequest.send()
    }

    suspend fun fetchIdProofQuestions(): PWResource<AccountSummary2>{
        return  FetchIdProofQuestionsRequest().send()
    }

    /**
     * A failed request or missing data yields false rather than an error, so callers cannot tell a
     * failed call from a disabled feature.
     */
    suspend fun isPECKTMGEnabled(): Boolean {
        val response = IsPecktmgEnabledRequest().send()
        return response.isSuccess && response.data?.enabled == true
    }

    suspend fun sendOtp(phone: String?): PWResource<app.model.AddressRecord> {

        val response = SendOtpRequest(phone).send()

        // Both branches build the same message: errorMessage, then the data's postalCode, then the
        // localized unknown-error string. For example, a successful response with city "pending",
        // no errorMessage and postalCode "X" becomes an error with message "X".
        if (response.isSuccess) {

            val resData = response.data
            var successValue: String? = resData?.city
            if (successValue == "successful") {
                return response
            }

            val errorMessage = response.errorMessage ?: (response.data?.postalCode ?: TextFormatter.getString(StringResources.error_unknown))

            return PWResource.error(errorMessage)
        } else {
            val errorMessage = response.errorMessage ?: (response.data?.postalCode ?: TextFormatter.getString(StringResources.error_unknown))

            return PWResource.error(errorMessage)
        }

    }

    suspend fun authenticateOtsUser(firstName: String?, lastName: String?, birthDate: String?, address1: String?, address2: String?, city: String?, state: String?, postalCode: String?, ssn: String?, referrerGuid: String?): PWResource<UserProfile> {
        val request = AuthenticateOtsUserRequest(firstName, lastName, birthDate, address1, address2, city, state, postalCode, ssn, referrerGuid)
        val response = request.send()

        return when {
            // A failed response is returned unchanged. A successful one is also returned unchanged
            // when its data is null or active is not true.
            response.isSuccess -> {
                val user = response.data

                if (user?.active == true) {
                    PWResource.error(user!!.firstName ?: TextFormatter.getString(StringResources.error_unknown))
                } else {
                    response
                }
            }
            else -> { response }
        }
    }

    suspend fun startRegistrationFlow(emailOrMobile: String?, phone: String?): PWResource<ConfigSnapshot> {

        // The flow name and country code are fixed, so only the two contact values vary between
        // calls.
        val request = StartRegistrationFlowRequest(emailOrMobile, phone, "registrationFlow", "US")
        val response = request.send()

        return response
    }

    suspend fun otpVerify(otp: String): PWResource<AddressRecord> {
        val response = OtpVerifyRequest(otp).send()

        // Like sendOtp, a successful response counts only when city equals "successful". Otherwise
        // the message is chosen from errorMessage, then postalCode, then the unknown-error string.
        if (response.isSuccess) {
            var successValue: String? = response.data?.city
            if (successValue == "successful") {
                return response;
            }
        }
            val errorMessage =
                response.errorMessage ?: (response.data?.postalCode ?: TextFormatter.getString(StringResources.error_unknown))

            return PWResource.error(errorMessage)
    }

    suspend fun registerUser(username: String?, password: String?): PWResource<ContactDetails> {

        val registerUserRequest = RegisterUserRequest(username, password)

        val registerUserResponse = registerUserRequest.send()

        // Success requires contactName to equal "successful". On failure no data field is used for
        // the message, only errorMessage or the localized unknown-error string.
        if (registerUserResponse.isSuccess) {
            var successValue: String? = registerUserResponse.data?.contactName
            if (successValue == "successful") {
                return registerUserResponse;
            }
        }

        val errorMessage = registerUserResponse.errorMessage ?: TextFormatter.getString(StringResources.error_unknown)
        return PWResource.error(errorMessage)
    }
}
