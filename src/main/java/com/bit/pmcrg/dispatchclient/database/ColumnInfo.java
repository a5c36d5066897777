/*
 * Describes how one entity field maps to a database column: the column name used for writes, the
 * alias used to find the value in a query result, and the select expression. The constructors
 * build one of three expressions: "table.col as alias", "col as alias", or just "col" with the
 * column name as its own alias.
 */
package com.bit.pmcrg.dispatchclient.database;

import java.lang.reflect.Field;

class ColumnInfo {
	private String columnName;
	private String alias;
	private Field field;
	private String expression;
	protected String getColumnName() {
		return columnName;
	}
	protected Field getField() {
		return field;
	}
	protected String getAlias() {
		return alias;
	}
	protected String getExpression() {
		return expression;
	}
	protected ColumnInfo(String tableName,String columnName,String alias,Field field) {
		this.columnName=columnName;
		// Example: table UserInfo, column name and field name give the expression "UserInfo.name
		// as name".
		this.expression=tableName+ "." +this.columnName+" as "+alias;
		this.alias=alias;
		this.field=field;
	}
	protected ColumnInfo(String columnName,String alias,Field field) {
		this.columnName=columnName;
		this.expression=this.columnName+" as "+alias;
		this.alias=alias;
		this.field=field;
	}
	protected ColumnInfo(String columnName, Field field) {
		this.columnName = columnName;
		this.expression = columnName;
		this.alias = columnName;
		this.field = field;
	}
}
