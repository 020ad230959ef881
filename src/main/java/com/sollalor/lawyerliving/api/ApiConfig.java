/*
 * Holds the API base address, which the api.baseUrl system property overrides when set, and the
 * image upload endpoint built from it.
 */
package com.sollalor.lawyerliving.api;

public class ApiConfig {
    private static boolean debug = false;
    public static final String baseUrl = System.getProperty("api.baseUrl", debug ? "https://dev.service.example/lbapp/index.php/Api/" : "https://live.service.example/index.php/Api/");

    /**
     *  上传图片
     */
    public static final String uploadUrl = baseUrl + "Index/uploadimg";

}
