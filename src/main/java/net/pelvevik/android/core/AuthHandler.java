/*
 * Supplies credentials to a Cognito sign-in flow and records its outcome in a shared AuthState.
 * When Cognito asks for credentials, the handler pairs the requested username with the password
 * held in that state and resumes the flow; on success it stores the ID token and marks the state
 * authenticated.
 */
package net.pelvevik.android.core;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

final class AuthHandler implements AuthenticationHandler {

  /**
   * Shared with the code that started sign-in, which reads idToken and authenticated after the
   * callbacks have run.
   */
  final AuthState coreRef;

  AuthHandler(AuthState authCore) {
    this.coreRef = authCore;
  }

  @Override
  public void authenticationChallenge(ChallengeContinuation continuation) {
      ClientConfig2.decodeString("");
      ClientConfig2.decodeString("");
  }

  @Override
  public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
      ClientConfig2.decodeString("");
      ClientConfig2.decodeString("");
  }

  @Override
  public void getAuthenticationDetails(AuthenticationContinuation continuation, String username) {
    // The third argument is null, so no validation data is sent with the username and password.
    AuthenticationDetails details = new AuthenticationDetails(username, coreRef.password, null);
    continuation.setAuthenticationDetails(details);
    // The sign-in flow stays suspended until continueTask is called, so setting the details alone
    // would not advance it.
    continuation.continueTask();
  }

  @Override
  public void onSuccess(CognitoUserSession continuation, CognitoDevice device) {
    // The token is written before the flag, so code that sees authenticated as true also finds
    // idToken filled in.
    coreRef.idToken = continuation.getIdToken().getJWTToken();
    coreRef.authenticated = true;
  }

  @Override
  public void onFailure(Exception ex) {
      ClientConfig2.decodeString("");
      ClientConfig2.decodeString("");
  }
}
