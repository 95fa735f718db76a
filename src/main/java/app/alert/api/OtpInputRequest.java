/*
 * Reuses LogonRequest's response handling while changing the endpoint and the operation name. The
 * argument list becomes a single OTP code, and the result goes to an OtpInputCallback owner.
 */
package app.alert.api;

import java.util.AbstractMap;

import app.common.request.util.RequestUtils;
import app.alert.ui.LoginBaseActivity;

/**
 * Submits the code that verifies a new account. A correct code logs the account on, so the response
 * carries the logon members and is parsed as LogonRequest parses it.
 */
public class OtpInputRequest extends LogonRequest {
    public String otp;

    public OtpInputRequest(LoginBaseActivity activity) {
        super(activity);
        // Assigned after super(activity), so these values replace anything that constructor set.
        // One argument, the OTP code, is expected.
        expectedParamCount = 1;
        path = "/asdbhandler/otp_input.aspx";
    }

    @Override
    public String buildXml() {
        return RequestUtils.buildRequestXml("api_otp_input", this);
    }

    @Override
    public void prepareParams(String... args) {
        otp = args[0];
    }

    @Override
    public void onResult(AbstractMap.SimpleEntry result) {
        // The owner must implement OtpInputCallback, or this cast throws.
        OtpInputCallback owner = (OtpInputCallback) ownerRef;
        owner.onOtpResult(result);
    }
}
