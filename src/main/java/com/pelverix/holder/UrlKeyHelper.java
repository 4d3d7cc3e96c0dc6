/*
 * Gives list rows one place to turn an image address into a full one, handing the work to
 * ApiClient.
 */
package com.pelverix.holder;

import api2.ApiClient;

/**
 * 列表项图片地址的处理
 */
public class UrlKeyHelper {

    public static class ImageUrlResolver {

        /**
         * 相对地址补全为服务器上的完整地址; 空地址得到""
         */
        public static String resolve(String url) {
            return ApiClient.buildSubdomainUrl(url);
        }
    }
}
