/*
 * Turns an answer string into a Response carrying one CurrentUserMessageInfo, and parse exists
 * only to satisfy ResponseParser, passing the work on to parseState.
 */
package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.model.CurrentUserMessageInfo;

public class CurrentUserMessageParser implements ResponseParser {
    @SuppressWarnings("unchecked")
    @Override
    public Object parse(String response) {
        return parseState(response);
    }

    /**
     * Seeds Response with CurrentUserMessageInfo.class before population. The value populate
     * returns, not the seeded one, is what parse hands on.
     */
    public Response<CurrentUserMessageInfo> parseState(String response) {
        // A new deserializer is created for every answer, so no instance is shared between them.
        JsonDeserializer deserializer =new JsonDeserializer();
        Response<CurrentUserMessageInfo> state = new Response<CurrentUserMessageInfo>(CurrentUserMessageInfo.class);

        state = deserializer.populate(state,response);

        return state;
    }
}
