/*
 * Turns an answer string into a Response holding a PageResult of SoulerMoment. The outer and inner
 * classes are supplied by two objects built in advance, and one deserializer then fills both, with
 * parse forwarding to parseState.
 */
package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.model.PageResult;
import com.pritatec.StartParty.model.SoulerMoment;

public class MomentPageParser implements ResponseParser {

    @SuppressWarnings("unchecked")
    public Object parse(String response) {
        return parseState(response);
    }

    /**
     * 解析分页的动态列表
     * @param response
     * @return
     */
    public Response<PageResult<SoulerMoment>> parseState(String response) {
        JsonDeserializer deserializer = new JsonDeserializer();
        Response<PageResult<SoulerMoment>> state = new Response<PageResult<SoulerMoment>>(PageResult.class);
        // Response gets PageResult.class, while the pre-built PageResult carries
        // SoulerMoment.class, because one class argument cannot name both levels. It is set as
        // data before populate runs.
        PageResult<SoulerMoment> pageInfo = new PageResult<SoulerMoment>(SoulerMoment.class);
        state.setData(pageInfo);
        // What populate returns replaces state, so the caller receives that value rather than the
        // seeded envelope.
        state = deserializer.populate(state,response);

        return state;
    }
}
