/*
 * Prepares a recharge order for the payment service: an order number, the ordered parameter map,
 * its query-string form and an RSA signature of that string. Callers build the map, turn it into
 * text with toQueryString, then sign exactly that text with unmarkRunning, since the signature
 * covers those characters in that order.
 */
package com.pelverix.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 支付宝充值下单: 订单号、订单参数与签名
 */
public class AlipayRechargeTask {

    private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    private static final String SELLER = "YOUR_ALIPAY_SELLER";
    private static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";
    private static final String NOTIFY_URL = "https://www.bookstore.example/Api/User/AlipayRecharge";

    /**
     * 订单号: 月日时分秒加一个随机数
     */
    public static String generateOutTradeNo() {
        String key = new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());
        key = key + new Random().nextInt();
        // The 10-digit timestamp plus the random int is cut to 15 characters, e.g. "0312140530" +
        // "123456789" gives "031214053012345", so only the first five characters of the random
        // part survive.
        return key.substring(0, 15);
    }

    /**
     * 订单参数, 按支付宝要求的顺序
     */
    public static Map<String, String> buildOrderParams(String subject, String body, String price, String outTradeNo) {
        // LinkedHashMap keeps insertion order, which toQueryString follows, so the put order below
        // is the order in the signed string.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("partner", PARTNER);
        params.put("seller_id", SELLER);
        params.put("out_trade_no", outTradeNo);
        params.put("subject", subject);
        params.put("body", body);
        params.put("total_fee", price);
        params.put("notify_url", NOTIFY_URL);
        params.put("service", "mobile.securitypay.pay");
        params.put("payment_type", "1");
        params.put("_input_charset", "utf-8");
        params.put("it_b_pay", "30m");
        params.put("return_url", "m.alipay.com");
        return params;
    }

    /**
     * key="value" 以&相连
     */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Each value is wrapped in double quotes, e.g. {subject=Book, total_fee=0.01} becomes
            // subject="Book"&total_fee="0.01"; a null value prints as null.
            sb.append(e.getKey()).append("=\"").append(e.getValue()).append('"');
        }
        return sb.toString();
    }

    /**
     * 订单串的RSA签名(SHA1withRSA, Base64)
     */
    public static String unmarkRunning(String content) throws Exception {
        // The key text is Base64-decoded into PKCS#8 bytes; a key that fails to decode or parse
        // throws out of this method.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initSign(key);
        signature.update(content.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
