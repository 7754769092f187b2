/*
 * Stand-in for OneTrust's OTSdkParams (see OTPublishersHeadlessSDK): the start parameters, which
 * the stand-in has no server to send to.
 */
package com.onetrust.otpublishers.headless.Public.DataModel;

public class OTSdkParams {
    private OTSdkParams() {
    }

    public static class SdkParamsBuilder {
        public static SdkParamsBuilder newInstance() {
            return new SdkParamsBuilder();
        }

        public SdkParamsBuilder shouldCreateProfile(String createProfile) {
            return this;
        }

        public OTSdkParams build() {
            return new OTSdkParams();
        }
    }
}
