/*
 * Declares a runtime field annotation that JsonDeserializer reads to take a field's value from a
 * differently named JSON key.
 */
package com.pritatec.StartParty.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON key a field is read from; without it the field's own name is the key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnName {
    /**
     * Matched exactly and case-sensitively against the object's keys; for example, "NICK_NAME"
     * fills UserInfo.name.
     */
    String value();
}
