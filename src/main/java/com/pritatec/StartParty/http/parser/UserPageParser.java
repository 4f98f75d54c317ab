/*
 * Parses a JSON response holding one page of users. The Response is typed PageResult, and the page
 * itself is typed UserInfo. parse forwards to parseState for the ResponseParser interface,
 * returning the nested Response as an Object that callers cast.
 */
package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.model.PageResult;
import com.pritatec.StartParty.model.UserInfo;

public class UserPageParser implements ResponseParser {

    @SuppressWarnings("unchecked")
    public Object parse(String response) {
        return parseState(response);
    }

    /**
     * 解析分页的用户消息列表
     * @param response
     * @return
     */
    public Response<PageResult<UserInfo>> parseState(String response) {
        JsonDeserializer deserializer = new JsonDeserializer();
        Response<PageResult<UserInfo>> state = new Response<PageResult<UserInfo>>(PageResult.class);
        // Response gets PageResult.class, while the pre-built PageResult carries
        // UserInfo.class, because one class argument cannot name both levels. It is set as
        // data before populate runs.
        PageResult<UserInfo> pageInfo = new PageResult<UserInfo>(UserInfo.class);
        // Because data is already set, populate fills this page in place, and its UserInfo.class
        // types the list items. A PageResult that the deserializer made itself through the no-arg
        // constructor would have a null clazz, so its list items would stay raw JSONObjects.
        state.setData(pageInfo);
        state = deserializer.populate(state,response);

        return state;
    }
}
