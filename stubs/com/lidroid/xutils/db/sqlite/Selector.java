// Replacement for xUtils 2 Selector: which entity class DbUtils.findAll reads, and in what order.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> entityType;
	private final StringBuilder orderBy = new StringBuilder();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector orderBy(String column, boolean desc) {
		if (orderBy.length() > 0) {
			orderBy.append(", ");
		}
		orderBy.append('"').append(column).append('"').append(desc ? " DESC" : " ASC");
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The ORDER BY clause without the keywords, or null. */
	public String getOrderBy() {
		return orderBy.length() == 0 ? null : orderBy.toString();
	}
}
