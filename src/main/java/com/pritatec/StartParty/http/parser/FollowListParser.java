/*
 * Turns an answer string into a Response whose data is a ListData of UserInfo. The envelope is
 * given ListData.class, and a ListData seeded with UserInfo.class is set as data before
 * population, so the deserializer can see both levels of type.
 */
package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.model.ListData;
import com.pritatec.StartParty.model.UserInfo;

public class FollowListParser implements ResponseParser {
    @SuppressWarnings("unchecked")
    @Override
    public Object parse(String response) {
        return parseState(response);
    }

    public Response<ListData<UserInfo>> parseState(String response) {
        JsonDeserializer deserializer = new JsonDeserializer();
        Response<ListData<UserInfo>> state = new Response<ListData<UserInfo>>(ListData.class);
        state.setData(new ListData<UserInfo>(UserInfo.class));
        // The reassigned state returned by populate is what parse hands on.
        state = deserializer.populate(state, response);
        return state;
    }
}
