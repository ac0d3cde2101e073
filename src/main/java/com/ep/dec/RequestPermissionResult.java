/*
 * Gson turns this into the JSON that onRequestPermissionsResult sends to Unity.
 */
package com.ep.dec;

import java.util.HashMap;

class RequestPermissionResult {
    public int RequestCode;
    public HashMap<String, Integer> Results = new HashMap<>();
}
