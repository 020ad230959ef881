/*
 * Stand-in for the Tencent TLS sign-in SDK: a signed-in user, with the field its callers (business/live/login) read.
 */
package tencent.tls.platform;

public class TLSUserInfo {
    public String identifier;

    public TLSUserInfo(String identifier) {
        this.identifier = identifier;
    }
}
