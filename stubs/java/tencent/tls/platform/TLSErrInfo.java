/*
 * Stand-in for the Tencent TLS sign-in SDK: an error, with the fields its callers (business/live/login) read.
 */
package tencent.tls.platform;

public class TLSErrInfo {
    public int ErrCode;
    public String Msg;
}
