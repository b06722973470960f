/*
 * Builds a key-sorted "key=value&..." string from a parameter map and signs or checks it with
 * RsaUtil. setReturnParmsSign signs the string and then adds a "sign" entry, and verifySign
 * removes that entry before rebuilding the same string.
 */
package com.melterel.network.ras;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public class SignHandle {

    /**
     * Removes "sign" from the caller's map itself; a non-String sign value throws
     * ClassCastException before any verification.
     */
    public static boolean verifySign(Map<String,Object> params, String publicKey) {
        String sign = (String) params.get("sign");
        params.remove("sign");
        String s = buildSignParms(params);
        return RsaUtil.verify(s,sign,publicKey);
    }

    public static String buildSignParms(Map<String,Object> map) {
        // TreeMap sorts keys, so {b=2, a=1} becomes "a=1&b=2" whatever the insertion order; a null
        // key makes this copy throw, and a null value is written as "null".
        Map<String,Object> sortedMap = new TreeMap<String,Object>(map);
        Set<Entry<String,Object>> set = sortedMap.entrySet();
        Iterator<Entry<String,Object>> iterator= set.iterator();
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            Entry<String,Object> entry = iterator.next();
            String key = entry.getKey();
            Object objValue = entry.getValue();
            // Only the first element of a String array is used, and an empty array throws
            // ArrayIndexOutOfBoundsException.
            if (objValue instanceof String[]) {
                String[] objVals = (String[])objValue;
                objValue= objVals[0];
            }

            if (TextUtils.isEmpty(sb.toString())) {
                sb.append(key+"="+(objValue));
            }else {
                sb.append("&"+key+"="+(objValue));
            }
        }
        return sb.toString();
    }
    public static void setReturnParmsSign(Map<String,Object> map,String privateKey) {
        String sign = RsaUtil.sign(buildSignParms(map),privateKey);
        map.put("sign", sign);
    }
}
