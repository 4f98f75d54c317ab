/*
 * Turns a JSON response string into a Response that carries SmsResponse. parse serves the
 * ResponseParser interface by delegating to parseState, so callers holding only the interface must
 * cast the returned Object back.
 */
package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.model.SmsResponse;

public class SmsResponseParser implements ResponseParser {
    @SuppressWarnings("unchecked")
    @Override
    public Object parse(String response) {
        return parseState(response);
    }

    public Response<SmsResponse> parseState(String response) {
        JsonDeserializer deserializer = new JsonDeserializer();
        Response<SmsResponse> state = new Response<SmsResponse>(SmsResponse.class);
        // populate fills and returns the same instance. Malformed JSON, or a top level that is not
        // an object, surfaces here as IllegalArgumentException.
        state = deserializer.populate(state, response);
        return state;
    }
}
