/*
 * Converts a JSON response string into a Response typed for SoulerMoment. parse is the untyped
 * ResponseParser entry point and only forwards to parseState, so its Object result must be cast by
 * the caller.
 */
package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.model.SoulerMoment;

public class SoulerMomentParser implements ResponseParser {
    @SuppressWarnings("unchecked")
    @Override
    public Object parse(String response) {
        return parseState(response);
    }

    /**
     * Seeds Response with SoulerMoment.class before population; the value populate returns is what
     * parse hands on.
     */
    public Response<SoulerMoment> parseState(String response) {
        JsonDeserializer deserializer =new JsonDeserializer();
        Response<SoulerMoment> state = new Response<SoulerMoment>(SoulerMoment.class);
        // populate hands back the very object it was given. Broken JSON, or JSON that is not an
        // object, throws IllegalArgumentException rather than returning a partial result.
        state = deserializer.populate(state,response);

        return state;
    }
}
