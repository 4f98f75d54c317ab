/*
 * Turns an answer string into a Response carrying one ContactInfo, and parse is the untyped
 * ResponseParser entry point that forwards to parseState.
 */
package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.model.ContactInfo;

public class ContactInfoParser implements ResponseParser {
    @SuppressWarnings("unchecked")
    @Override
    public Object parse(String response) {
        return parseState(response);
    }

    /**
     * Seeds Response with ContactInfo.class before population; the value populate returns is what
     * parse hands on.
     */
    public Response<ContactInfo> parseState(String response) {
        // No deserializer instance is kept between calls.
        JsonDeserializer deserializer =new JsonDeserializer();
        Response<ContactInfo> state = new Response<ContactInfo>(ContactInfo.class);

        state = deserializer.populate(state,response);

        return state;
    }
}
