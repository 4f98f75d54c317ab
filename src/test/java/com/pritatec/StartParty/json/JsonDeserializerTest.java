package com.pritatec.StartParty.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.StateList;
import com.pritatec.StartParty.http.parser.MomentPageParser;
import com.pritatec.StartParty.model.AdInfo;
import com.pritatec.StartParty.model.PageResult;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The rules every parser rests on, one case each. */
@RunWith(RobolectricTestRunner.class)
public class JsonDeserializerTest {
    private final JsonDeserializer json = new JsonDeserializer();

    @Test
    public void readsColumnNameKeyAndCoercesScalars() {
        UserInfo user = json.fromJson(UserInfo.class,
                "{\"ID\":12,\"NICK_NAME\":\"Amy\",\"IS_FRIEND\":\"1\",\"name\":\"ignored\"}");
        assertEquals("12", user.getId());
        assertEquals("Amy", user.getName());
        assertEquals(1, user.getIsFriend());
    }

    @Test
    public void absentKeyKeepsDefault() {
        Response response = json.fromJson(Response.class, "{\"message\":\"x\"}");
        assertEquals(-999, response.getCode());
    }

    @Test
    public void skippedFieldIsLeftAlone() {
        UserInfo user = json.fromJson(UserInfo.class, "{\"sortLetters\":\"Q\"}");
        assertNull(user.getSortLetters());
    }

    @Test
    public void listElementTypeComesFromClazz() {
        StateList<AdInfo> state = json.populate(new StateList<AdInfo>(AdInfo.class),
                "{\"code\":0,\"data\":[{\"id\":101,\"imageUrl\":\"http://h/a.jpg\"}]}");
        AdInfo ad = state.getData().get(0);
        assertEquals(101, ad.getId());
        assertEquals("http://h/a.jpg", ad.getImageUrl());
    }

    @Test
    public void presetDataIsFilledInPlaceWithNestedDeclaredTypes() {
        Response<PageResult<SoulerMoment>> response = new MomentPageParser().parseState("{\"code\":0,\"data\":"
                + "{\"totalRecord\":7,\"list\":[{\"id\":3,\"contentImageUrls\":[\"http://h/1.jpg\"],"
                + "\"likeList\":[{\"loginAccount\":\"bob\",\"status\":1}],"
                + "\"commentList\":[{\"id\":5,\"userInfo\":{\"NICK_NAME\":\"Bob\"},\"toUserInfo\":null}]}]}}");
        PageResult<SoulerMoment> page = response.getData();
        assertEquals(7, page.getTotalRecord());
        SoulerMoment moment = page.getList().get(0);
        assertEquals("http://h/1.jpg", ((ArrayList<String>) moment.getContentImageUrls()).get(0));
        assertEquals("bob", moment.getLikeList().get(0).getLoginAccount());
        assertEquals("Bob", moment.getCommentList().get(0).getUserInfo().getName());
        assertNull(moment.getCommentList().get(0).getToUserInfo());
    }

    @Test(expected = RuntimeException.class)
    public void badJsonThrows() {
        json.fromJson(Response.class, "<html>");
    }
}
