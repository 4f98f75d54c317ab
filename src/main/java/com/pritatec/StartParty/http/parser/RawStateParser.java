/*
 * Deserializes the whole body into a Response with JsonDeserializer; parse returns the same result
 * through the raw ResponseParser signature, so HttpTask receives it as T unchecked.
 */
package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.ResponseParser;

public class RawStateParser   implements ResponseParser {
    @SuppressWarnings("unchecked")
    @Override
    public Object parse(String response) {
        return parseState(response);
    }

    public Response parseState(String response) {
        JsonDeserializer deserializer =new JsonDeserializer();
        return deserializer.fromJson(Response.class, response);
    }
}
