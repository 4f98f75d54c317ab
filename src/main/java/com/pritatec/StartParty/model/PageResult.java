/*
 * Filled from the keys totalRecord and list. clazz must come through the constructor before
 * population, because JSON never sets it.
 */
package com.pritatec.StartParty.model;

import com.pritatec.StartParty.json.JsonSkip;

import java.util.List;

/**
 * One page of a list: totalRecord counts all items, list holds this page's items of type clazz.
 */
public class PageResult<T> {
    /**
     * Primitive: an absent or null value leaves 0, and a numeric string such as "25" is parsed to
     * 25.
     */
    private int totalRecord;

    private List<T> list;

    @JsonSkip
    private Class clazz;

    public PageResult() {
    }

    public PageResult(Class clazz) {
        this.clazz = clazz;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public List<T> getList() {
        return list;
    }
}
