// Stand-in for the OneTrust headless consent SDK (com.onetrust.otpublishers.headless), which no registry serves:
// what startSDK answers.
package com.onetrust.otpublishers.headless.Public.Response;

public class OTResponse {

    private final String responseMessage;

    public OTResponse(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
