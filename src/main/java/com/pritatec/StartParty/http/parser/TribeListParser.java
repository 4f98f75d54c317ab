/*
 * Parses a JSON response string into a State holder for TribeMessageInfo. parse is the
 * ResponseParser entry point and returns that State as an Object, so callers cast to State, not
 * Response.
 */
package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.http.State;
import com.pritatec.StartParty.model.TribeMessageInfo;

public class TribeListParser  implements ResponseParser {
    @SuppressWarnings("unchecked")
    @Override
    public Object parse(String response) {
        return parseState(response);
    }

    /**
     * Uses State, not Response, seeded with TribeMessageInfo.class; the value populate returns is
     * what parse hands on.
     */
    public State<TribeMessageInfo> parseState(String response) {
        JsonDeserializer deserializer =new JsonDeserializer();
        State<TribeMessageInfo> state = new State<TribeMessageInfo>(TribeMessageInfo.class);
        // populate returns its argument, so state still refers to the object built above. A JSON
        // syntax error becomes IllegalArgumentException.
        state = deserializer.populate(state,response);

        return state;
    }
}
