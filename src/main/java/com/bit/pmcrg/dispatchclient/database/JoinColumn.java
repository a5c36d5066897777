/*
 * Runtime annotation giving a column expression and alias that EntityDao selects only in queries.
 * A field marked only with it is never written.
 */
package com.bit.pmcrg.dispatchclient.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface JoinColumn {
    String column();
    String alias();
}
