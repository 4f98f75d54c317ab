/*
 * Reads a JSON response string into a Response holding a UserInfo. parse only forwards to
 * parseState for the ResponseParser interface, and the typed result reaches callers as an Object
 * they must cast.
 */
package com.pritatec.StartParty.http.parser;

import com.pritatec.StartParty.json.JsonDeserializer;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.ResponseParser;
import com.pritatec.StartParty.model.UserInfo;

public class UserInfoParser implements ResponseParser {
    @SuppressWarnings("unchecked")
    @Override
    public Object parse(String response) {
        return parseState(response);
    }

    public Response<UserInfo> parseState(String response) {
        JsonDeserializer deserializer = new JsonDeserializer();
        Response<UserInfo> state = new Response<UserInfo>(UserInfo.class);
        // Returns the instance it was given, now filled. Malformed input is rethrown as
        // IllegalArgumentException.
        state = deserializer.populate(state, response);
        return state;
    }
}
