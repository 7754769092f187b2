/*
 * Stand-in for OneTrust's OTResponse (see OTPublishersHeadlessSDK).
 */
package com.onetrust.otpublishers.headless.Public.Response;

public class OTResponse {
    private final String responseMessage;

    public OTResponse(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    @Override
    public String toString() {
        return responseMessage;
    }
}
