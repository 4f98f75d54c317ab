/*
 * Turns an answer string into a Response carrying a single CommentInfo, and parse is the untyped
 * ResponseParser entry point that forwards to parseState.
 */
package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.model.CommentInfo;

public class CommentParser implements ResponseParser {
    @SuppressWarnings("unchecked")
    @Override
    public Object parse(String response) {
        return parseState(response);
    }

    /**
     * Seeds Response with CommentInfo.class before population; the value populate returns is what
     * parse hands on.
     */
    public Response<CommentInfo> parseState(String response) {
        // A new deserializer is created on every call.
        JsonDeserializer deserializer =new JsonDeserializer();
        Response<CommentInfo> state = new Response<CommentInfo>(CommentInfo.class);

        state = deserializer.populate(state,response);

        return state;
    }
}
