package com.pritatec.StartParty.http;

import static org.junit.Assert.assertEquals;

import com.pritatec.StartParty.http.parser.AdListParser;
import com.pritatec.StartParty.http.parser.FollowListParser;
import com.pritatec.StartParty.http.parser.RawStateParser;
import com.pritatec.StartParty.http.parser.TribeListParser;
import com.pritatec.StartParty.http.parser.UserInfoParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A failure answer's code and message reach the holder of every kind of parser. */
@RunWith(RobolectricTestRunner.class)
public class ParserFailureTest {
    private static final String FAILURE = "{\"code\":3,\"message\":\"密码错误\",\"data\":null}";

    @Test
    public void codeAndMessageReachTheHolder() {
        ResponseParser[] parsers = {new RawStateParser(), new UserInfoParser(), new FollowListParser(),
                new AdListParser(), new TribeListParser()};
        for (ResponseParser parser : parsers) {
            BaseState state = (BaseState) parser.parse(FAILURE);
            assertEquals(parser.getClass().getSimpleName(), 3, state.getCode());
            assertEquals(parser.getClass().getSimpleName(), "密码错误", state.getMessage());
        }
    }
}
