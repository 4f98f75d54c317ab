package com.pritatec.StartParty.util;

import com.pritatec.StartParty.model.UserInfo;

import java.util.Comparator;

public class SortKeyComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {

        return compareSortKeys((UserInfo)o1, (UserInfo)o2);

    }

    /**
     * Keys must be non-null. Equal keys compare as 0; "@" sorts before every other key and "#"
     * after; other keys compare as plain strings, so "A" comes before "B".
     */
    public int compareSortKeys(UserInfo user1, UserInfo user2) {

        // “@”排在最前，“#”排在最后
        if (user1.getSortLetters().equals(user2.getSortLetters())) {
            return 0;
        } else if (user1.getSortLetters().equals("@")
                || user2.getSortLetters().equals("#")) {
            return -1;
        } else if (user1.getSortLetters().equals("#")
                || user2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return user1.getSortLetters().compareTo(
                    user2.getSortLetters());

        }
    }
}
