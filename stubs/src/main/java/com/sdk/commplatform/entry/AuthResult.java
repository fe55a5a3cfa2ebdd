// Stand-in for the operator commerce platform SDK's subscription check answer (vendor SDK not served by any registry).
package com.sdk.commplatform.entry;

public class AuthResult {
    public String expiredTime;
    public String description;
}
