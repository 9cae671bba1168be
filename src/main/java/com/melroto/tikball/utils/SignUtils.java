/*
 * Builds a request signature from the entries sorted by key, joined as key=value with "&" and
 * followed by "&key=" and the key. The result is the upper-case MD5 hex of that string. For {b=2,
 * a=1} with key K, the input is "a=1&b=2&key=K".
 */
package com.melroto.tikball.utils;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class SignUtils {

    public static String SIGN_KEY = "YOUR_SIGN_KEY";

    public static String getSign(Map<String, Object> map) {
        return getSign(map, SIGN_KEY);
    }

    public static String getSign(Map<String, Object> map, String key) {
        StringBuilder sb = new StringBuilder();
        // TreeMap throws on a null key; a null value becomes "null". An empty map gives "&key="
        // plus the key.
        SortedMap<String, Object> sortedMap = new TreeMap<>(map);
        for (Map.Entry<String, Object> entry : sortedMap.entrySet()) {
            if (sb.length() != 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append("" + entry.getValue());
        }
        sb.append("&key=").append(key);
        return EncryptUtils.encryptMD5ToString(sb.toString()).toUpperCase();
    }
}
