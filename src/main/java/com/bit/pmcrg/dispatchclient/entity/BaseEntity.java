/*
 * Empty abstract supertype that the table-mapped entity classes extend, giving them one shared
 * type.
 */
package com.bit.pmcrg.dispatchclient.entity;

public abstract class BaseEntity {
}
