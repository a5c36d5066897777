/*
 * Runtime annotation naming a table. On an entity class it picks the table and qualifies columns;
 * on a field it overrides the class table for that field.
 */
package com.bit.pmcrg.dispatchclient.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface Table {
    String name();
}
