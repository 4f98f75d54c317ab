/*
 * Turns an answer string into a Response carrying one AnswerResult, and parse is the untyped
 * ResponseParser entry point that forwards to parseState.
 */
package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.model.AnswerResult;

public class AnswerResultParser  implements ResponseParser {
    @SuppressWarnings("unchecked")
    @Override
    public Object parse(String response) {
        return parseState(response);
    }

    /**
     * Seeds Response with AnswerResult.class before population; the value populate returns is what
     * parse hands on.
     */
    public Response<AnswerResult> parseState(String response) {
        // A new deserializer for each call, so calls do not share an instance.
        JsonDeserializer deserializer =new JsonDeserializer();
        Response<AnswerResult> state = new Response<AnswerResult>(AnswerResult.class);

        state = deserializer.populate(state,response);

        return state;
    }
}
