/*
 * Contract for computing a request signature from a URL and its params, and for adding common
 * params to a map.
 */
package com.valravia.education.faketeacherlibrary.network;

import java.util.Map;

public interface ApiSignature {
    String signatureApi(String url, Map<String, String> params);

    void insertApiCommonParams(Map<String, String> map);
}
