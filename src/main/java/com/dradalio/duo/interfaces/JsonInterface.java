/*
 * Receives one JSON object together with its index.
 */
package com.dradalio.duo.interfaces;

import org.json.JSONObject;

public interface JsonInterface {
    void parse(JSONObject jsonObject, int index);
}
