/*
 * Pairs a URL string with a map of named string parameters.
 */
package com.ep.dec;

import java.util.HashMap;

class OpenedWith {
    public String Url;
    public HashMap<String, String> Params;
}
