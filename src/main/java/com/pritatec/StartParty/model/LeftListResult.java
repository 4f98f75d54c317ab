/*
 * Generic list holder whose clazz types the items when JsonDeserializer fills list.
 */
package com.pritatec.StartParty.model;

import com.pritatec.StartParty.json.JsonSkip;

import java.util.List;

/**
 * A list of items of type clazz.
 */
public class LeftListResult<T> {
    private List<T> list;

    /**
     * Skipped so that JSON can never overwrite the class given to the constructor.
     */
    @JsonSkip
    private Class clazz;

    public LeftListResult() {
    }

    /**
     * Pass the item class here; the no-arg form leaves list items as raw JSON values.
     */
    public LeftListResult(Class clazz) {
        this.clazz = clazz;
    }

    public List<T> getList() {
        return list;
    }
}
