package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.model.PageResult;
import com.pritatec.StartParty.model.UserMessageInfo;

public class UserMessagePageParser implements ResponseParser {

    @SuppressWarnings("unchecked")
    public Object parse(String response) {
        return parseState(response);
    }

    /**
     * 解析分页的用户消息列表
     * @param response
     * @return
     */
    public Response<PageResult<UserMessageInfo>> parseState(String response) {
        JsonDeserializer wson = new JsonDeserializer();
        Response<PageResult<UserMessageInfo>> state = new Response<PageResult<UserMessageInfo>>(PageResult.class);
        // Response gets PageResult.class, while the pre-built PageResult carries
        // UserMessageInfo.class, because one class argument cannot name both levels. It is set as
        // data before populate runs.
        PageResult<UserMessageInfo> pageInfo = new PageResult<UserMessageInfo>(UserMessageInfo.class);
        state.setData(pageInfo);
        state = wson.populate(state,response);

        return state;
    }
}
