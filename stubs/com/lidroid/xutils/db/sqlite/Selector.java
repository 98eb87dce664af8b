/* Stand-in for xUtils' Selector (not served by any registry): a query on one entity class for DbUtils.findFirst, with one where condition. */
package com.lidroid.xutils.db.sqlite;

/** A query: Selector.from(Entity.class).where(column, op, value). */
public class Selector {

	private final Class<?> entityType;
	private String whereColumn;
	private String whereOp;
	private Object whereValue;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	/** Selects rows of the table of entityType. */
	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/**
	 * Keeps only the rows whose column compares to value with op (=, !=, <>, <, <=, >, >=, like); value is bound
	 * as a parameter. A later call replaces the condition.
	 */
	public Selector where(String columnName, String op, Object value) {
		this.whereColumn = columnName;
		this.whereOp = op;
		this.whereValue = value;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getWhereColumn() {
		return whereColumn;
	}

	public String getWhereOp() {
		return whereOp;
	}

	public Object getWhereValue() {
		return whereValue;
	}
}
