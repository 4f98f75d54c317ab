/*
 * Turns an answer string into a StateList of AdInfo by having a new JsonDeserializer fill a
 * StateList seeded with that element class, while parse just forwards to parseState.
 */
package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.http.StateList;
import com.pritatec.StartParty.model.AdInfo;

public class AdListParser  implements ResponseParser {
    @SuppressWarnings("unchecked")
    @Override
    public Object parse(String response) {
        return parseState(response);
    }

    /**
     * Uses StateList seeded with AdInfo.class; the value populate returns is what parse hands on.
     */
    public StateList<AdInfo> parseState(String response) {
        // A new deserializer is made for each call, so no instance is shared between answers.
        JsonDeserializer deserializer =new JsonDeserializer();
        StateList<AdInfo> state = new StateList<AdInfo>(AdInfo.class);
        state = deserializer.populate(state,response);

        return state;
    }
}
