/*
 * Turns a JSON response string into a Response carrying UpdateInfo. parse implements
 * ResponseParser by forwarding to parseState, so interface callers cast the Object result back to
 * the typed Response.
 */
package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.model.UpdateInfo;

public class UpdateInfoParser implements ResponseParser {
    @SuppressWarnings("unchecked")
    @Override
    public Object parse(String response) {
        return parseState(response);
    }

    public Response<UpdateInfo> parseState(String response) {
        JsonDeserializer deserializer = new JsonDeserializer();
        Response<UpdateInfo> state = new Response<UpdateInfo>(UpdateInfo.class);
        // The same object comes back filled. Input that is not a JSON object makes populate throw
        // IllegalArgumentException.
        state = deserializer.populate(state, response);
        return state;
    }
}
