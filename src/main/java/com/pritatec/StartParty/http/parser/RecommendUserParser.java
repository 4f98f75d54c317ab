/*
 * Turns an answer string into a StateList of SoulerMoment by having a new JsonDeserializer fill a
 * list seeded with that element class. parse is the untyped entry point that forwards to
 * parseState.
 */
package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.http.StateList;
import com.pritatec.StartParty.model.SoulerMoment;

public class RecommendUserParser implements ResponseParser {
    @SuppressWarnings("unchecked")
    @Override
    public Object parse(String response) {
        return parseState(response);
    }

    /**
     * Uses StateList seeded with SoulerMoment.class; the value populate returns is what parse
     * hands on.
     */
    public StateList<SoulerMoment> parseState(String response) {
        // Each call builds its own deserializer.
        JsonDeserializer deserializer =new JsonDeserializer();
        StateList<SoulerMoment> state = new StateList<SoulerMoment>(SoulerMoment.class);
        state = deserializer.populate(state,response);

        return state;
    }
}
