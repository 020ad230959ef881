/*
 * Gives API subclasses the shared base address and signs URLs by appending two random numbers and
 * an MD5 hex digest of a fixed salt followed by those numbers.
 */
package com.sollalor.lawyerliving.api;

import java.util.Random;

import org.apache.commons.codec.digest.DigestUtils;

import com.sollalor.lawyerliving.util.DebugLog;

public class BaseApi {
    private static Random random = new Random();
    protected static final String baseUrl = ApiConfig.baseUrl;

    /**
     * 在 url 后追加随机参数和 md5 签名
     */
    public static String signUrl(String url) {
        // Each number is in 0 to 99; for example, 42 and 7 append /yz/42/channl/7 and then
        // /secretkey/ with the digest.
        String randomstring = "" + random.nextInt(100);
        String channel = "" + random.nextInt(100);
        String secretkey = "YOUR_SIGN_SALT" + randomstring + channel;
        secretkey = DigestUtils.md5Hex(secretkey);

        StringBuilder builder = new StringBuilder(url);
        builder.append("/yz/").append(randomstring)
                .append("/channl/").append(channel)
                .append("/secretkey/").append(secretkey);

        DebugLog.log("MD5:URL" + builder.toString());
        return builder.toString();
    }
}
