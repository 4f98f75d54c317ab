/*
 * Turns an answer string into a Response holding a LeftListResult of SoulerMoment. It builds the
 * envelope and the inner page ahead of time, each with its own class, and then lets one
 * deserializer fill both, with parse forwarding to parseState.
 */
package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.model.LeftListResult;
import com.pritatec.StartParty.model.SoulerMoment;

public class MomentListParser implements ResponseParser {

    @SuppressWarnings("unchecked")
    public Object parse(String response) {
        return parseState(response);
    }

    public Response<LeftListResult<SoulerMoment>> parseState(String response) {
        JsonDeserializer deserializer =new JsonDeserializer();
        Response<LeftListResult<SoulerMoment>> state = new Response<LeftListResult<SoulerMoment>>(LeftListResult.class);
        // Response gets LeftListResult.class, while the pre-built LeftListResult carries
        // SoulerMoment.class, because one class argument cannot name both levels.
        LeftListResult<SoulerMoment> pageInfo = new LeftListResult<SoulerMoment>(SoulerMoment.class);
        // The inner page must be in place before populate runs, because only it carries
        // SoulerMoment.class.
        state.setData(pageInfo);
        // state is reassigned to whatever populate returns.
        state = deserializer.populate(state,response);

        return state;
    }
}
