/*
 * Builds a Response holding ThumbUpUserInfo from a JSON string. parse implements ResponseParser
 * and forwards to parseState, so the caller receives the typed Response as a plain Object and
 * casts it.
 */
package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.model.ThumbUpUserInfo;

public class ThumbUpParser implements ResponseParser {

    @SuppressWarnings("unchecked")
    public Object parse(String response) {
        return parseState(response);
    }

    /**
     * Seeds Response with ThumbUpUserInfo.class before population; the value populate returns is
     * what parse hands on.
     */
    public Response<ThumbUpUserInfo> parseState(String response) {
        JsonDeserializer deserializer = new JsonDeserializer();
        Response<ThumbUpUserInfo> state = new Response<ThumbUpUserInfo>(ThumbUpUserInfo.class);

        // The returned reference is the same object that was passed in. Invalid JSON text is
        // rethrown as IllegalArgumentException by populate.
        state = deserializer.populate(state,response);

        return state;
    }
}
