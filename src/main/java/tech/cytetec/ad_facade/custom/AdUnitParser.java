/*
 * Splits a custom ad unit string at "|" into exactly two parts: link, then ad unit id.
 */
package tech.cytetec.ad_facade.custom;

import java.util.StringTokenizer;

/**
 * 广告单元字符串的解析
 */
public class AdUnitParser {
    /**
     * 这里的广告分割 可以根据不同平台的广告配置自定义
     */
    public static String[] parseAdUnit(String adUnit) {
        // StringTokenizer skips empty tokens, so "a||b" still gives two parts, while "a|" gives
        // one and throws.
        StringTokenizer st = new StringTokenizer(adUnit, "|");
        if (2 != st.countTokens()) {
            throw new IllegalArgumentException("ad unit is not in expected format.");
        }
        return new String[]{st.nextToken(), st.nextToken()};
    }
}
