package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.model.PayloadInfo;

public class PayloadStateParser  implements ResponseParser {
    @SuppressWarnings("unchecked")
    @Override
    public Object parse(String response) {
        return parseState(response);
    }

    /**
     * Seeds Response with PayloadInfo.class before population; the value populate returns is what
     * parse hands on.
     */
    public Response<PayloadInfo> parseState(String response) {
        JsonDeserializer wson =new JsonDeserializer();
        Response<PayloadInfo> state = new Response<PayloadInfo>(PayloadInfo.class);

        state = wson.populate(state,response);

        return state;
    }
}
