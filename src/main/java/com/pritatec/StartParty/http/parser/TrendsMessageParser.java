/*
 * Turns a JSON response string into a Response whose data is typed TrendsMessageInfo. parse
 * satisfies ResponseParser by forwarding to parseState; callers that use the interface get an
 * Object and must cast it.
 */
package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.model.TrendsMessageInfo;

public class TrendsMessageParser implements ResponseParser {
    @SuppressWarnings("unchecked")
    @Override
    public Object parse(String response) {
        return parseState(response);
    }

    /**
     * Seeds Response with TrendsMessageInfo.class before population; the value populate returns is
     * what parse hands on.
     */
    public Response<TrendsMessageInfo> parseState(String response) {
        JsonDeserializer deserializer =new JsonDeserializer();
        Response<TrendsMessageInfo> state = new Response<TrendsMessageInfo>(TrendsMessageInfo.class);

        // Fills the given instance in place and returns it. Text that is not a JSON object makes
        // populate throw IllegalArgumentException.
        state = deserializer.populate(state,response);

        return state;
    }
}
