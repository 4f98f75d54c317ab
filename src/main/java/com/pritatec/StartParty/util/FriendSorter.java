/*
 * Gives each friend a one-letter sort key and sorts the list by it. For each friend, the spelling
 * of the name is used, or of the login account when the name is empty. Its first character,
 * upper-cased, becomes the key if it is A to Z, and "#" otherwise. Then SortKeyComparator orders
 * the list in place. For example, a spelling beginning with "z" gets "Z", and one beginning with
 * "3" gets "#", which sorts last.
 */
package com.pritatec.StartParty.util;

import com.pritatec.StartParty.model.UserInfo;

import java.util.Collections;
import java.util.List;

public class FriendSorter {
    public static void sortByInitial(List<UserInfo> friendList) {
        PinyinParser characterParser = PinyinParser.getInstance();
        for (int i = 0; i < friendList.size(); i++) {
            UserInfo friend = friendList.get(i);
            String pinyin;
            if(StringUtils.isEmpty(friend.getName())){
                pinyin = characterParser.getSpelling(friend.getLoginAccount());
            }else{
                pinyin = characterParser.getSpelling(friend.getName());
            }
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                friend.setSortLetters(sortString.toUpperCase());
            } else {
                friend.setSortLetters("#");
            }
        }
        Collections.sort(friendList, new SortKeyComparator());
    }
}
