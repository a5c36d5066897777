/*
 * Runtime annotation naming the table column that EntityDao reads and writes for an entity field.
 */
package com.bit.pmcrg.dispatchclient.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Column {
    String name();
}
