/*
 * Parses a Retrofit response body into a JSONObject.
 */
package com.selrifen.v5.commons;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class JsonUtil {

    /** The response's body as JSON, or null when it has none or it is not a JSON object. */
    public static JSONObject getResponseData(Response<ResponseBody> response) {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            // string() consumes the body, so it cannot be read again afterwards. An empty body or
            // a JSON array throws here, and the method returns null.
            return new JSONObject(body.string());
        } catch (Exception e) {
            return null;
        }
    }
}
