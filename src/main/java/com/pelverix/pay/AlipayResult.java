/*
 * Parses a raw payment result string into resultCode, memo and result; parts that are absent leave
 * their field null.
 */
package com.pelverix.pay;

/**
 * 支付宝返回串 resultStatus={..};memo={..};result={..} 的解析
 */
public class AlipayResult {

    /** 9000 成功, 8000 处理中, 其余为失败 */
    public String resultCode;
    public String memo;
    public String result;

    public AlipayResult(String rawResult) {
        // rawResult must not be null; each semicolon-separated part is matched by its leading key.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultCode = valueOf(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        // Takes the text between key={ and the last }, e.g. memo={ok} yields ok.
        return part.substring(part.indexOf(prefix) + prefix.length(), part.lastIndexOf("}"));
    }
}
