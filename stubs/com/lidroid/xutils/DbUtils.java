// Replacement for xUtils 2 DbUtils: keeps entity objects in Android's SQLite, one table per class (its simple
// name), one column per non-static, non-transient field of a simple type; the field "id" is the primary key
// (an int or long id is autoincrement while it is 0).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	private static final String DB_NAME = "xUtils.db";
	private static final Map<String, DbUtils> open = new HashMap<String, DbUtils>();
	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized DbUtils create(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		DbUtils utils = open.get(path);
		if (utils == null || !utils.db.isOpen()) {
			utils = new DbUtils(context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
			open.put(path, utils);
		}
		return utils;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(entityType)).append(" (");
		String sep = "";
		for (Field f : columns(entityType)) {
			sql.append(sep).append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
			if (isId(f)) {
				sql.append(isAutoId(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
			sep = ", ";
		}
		exec(sql.append(')').toString());
	}

	public void dropTable(Class<?> entityType) throws DbException {
		exec("DROP TABLE IF EXISTS " + table(entityType));
	}

	public void save(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		try {
			long rowId = db.insertOrThrow(table(entity.getClass()), null, values(entity));
			Field id = idField(entity.getClass());
			if (id != null && isUnsetAutoId(id, id.get(entity))) {
				id.set(entity, id.getType() == long.class || id.getType() == Long.class ? (Object) rowId : (Object) (int) rowId);
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	public void saveOrUpdate(Object entity) throws DbException {
		Object id = idValue(entity);
		if (id == null || id instanceof Number && ((Number) id).longValue() == 0) {
			save(entity);
			return;
		}
		createTableIfNotExist(entity.getClass());
		try {
			db.replaceOrThrow(table(entity.getClass()), null, values(entity));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** Updates the row with the entity's id. */
	public void update(Object entity) throws DbException {
		Object id = idValue(entity);
		if (id == null) {
			throw new DbException("no id to update " + entity.getClass().getSimpleName() + " by");
		}
		ContentValues values = values(entity);
		values.remove(quote("id"));
		try {
			db.update(table(entity.getClass()), values, quote("id") + "=?", new String[] { id.toString() });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		createTableIfNotExist(entityType);
		try {
			db.delete(table(entityType), null, null);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		// A class with no table yet gets a new empty table and an empty list here, where xUtils
		// checks for the table first and returns null.
		return query((Class<T>) selector.getEntityType(), selector.getOrderBy(), null);
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		List<T> list = query(entityType, null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	private <T> List<T> query(Class<T> entityType, String orderBy, String limit) throws DbException {
		createTableIfNotExist(entityType);
		List<T> list = new ArrayList<T>();
		try {
			Cursor cursor = db.query(table(entityType), null, null, null, null, null, orderBy, limit);
			try {
				Constructor<T> constructor = entityType.getDeclaredConstructor();
				constructor.setAccessible(true);
				List<Field> fields = columns(entityType);
				while (cursor.moveToNext()) {
					T entity = constructor.newInstance();
					for (Field f : fields) {
						int i = cursor.getColumnIndex(f.getName());
						if (i >= 0 && !cursor.isNull(i)) {
							f.set(entity, read(cursor, i, f.getType()));
						}
					}
					list.add(entity);
				}
			} finally {
				cursor.close();
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
		return list;
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(i);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(i) != 0;
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(i);
		}
		return cursor.getFloat(i);
	}

	/** The entity's columns as values to bind; an autoincrement id of 0 is left out. */
	private static ContentValues values(Object entity) throws DbException {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(entity.getClass())) {
				Object v = f.get(entity);
				if (isUnsetAutoId(f, v)) {
					continue;
				}
				if (v instanceof Boolean) {
					v = (Boolean) v ? 1 : 0;
				}
				values.put(quote(f.getName()), v == null ? null : v.toString());
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
		return values;
	}

	private static Object idValue(Object entity) throws DbException {
		Field id = idField(entity.getClass());
		if (id == null) {
			return null;
		}
		try {
			return id.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static Field idField(Class<?> entityType) {
		for (Field f : columns(entityType)) {
			if (isId(f)) {
				return f;
			}
		}
		return null;
	}

	private static boolean isId(Field f) {
		// Only a field named id counts as the key here, while xUtils also takes a field with its
		// @Id annotation or one named _id.
		return f.getName().equals("id");
	}

	private static boolean isAutoId(Field f) {
		Class<?> t = f.getType();
		return isId(f) && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
	}

	private static boolean isUnsetAutoId(Field f, Object value) {
		return isAutoId(f) && (value == null || ((Number) value).longValue() == 0);
	}

	private static List<Field> columns(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && sqlType(f.getType()) != null) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		} else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		} else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static String table(Class<?> entityType) {
		// Tables are named by the class's simple name here, while xUtils, lacking a @Table
		// annotation, uses the full class name with dots as underscores, so tables it made are not
		// found.
		return quote(entityType.getSimpleName());
	}

	private static String quote(String name) {
		return '"' + name + '"';
	}

	private void exec(String ddl) throws DbException {
		try {
			db.execSQL(ddl);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
}
