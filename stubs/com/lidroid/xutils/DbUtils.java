/*
 * Stand-in for xUtils' DbUtils (not served by any registry): a small object store over SQLite
 * (android.database.sqlite). Each entity class gets one table, named after the class (dots as '_'), created
 * when the class is first used; its columns are the class's fields (also inherited ones; static, transient
 * and fields of types other than String, the primitives and their boxes, Date and byte[] are left out). A
 * field named `id` is the key: for an int/long id an autoincrement key that save() fills back into the
 * entity, for a String id a plain primary key. All values are bound as parameters. Rows are returned in
 * insertion order. create(context) opens "dbutils.db" at version 1; create(context, name, version, listener)
 * calls the listener's onUpgrade when an existing database has a lower version.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Saves, finds, updates and deletes plain Java objects in SQLite, one table per class. */
public class DbUtils {

	/** Told when an existing database file has an older version than the one asked for. */
	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	/**
	 * Database file of create(context); the library's default name is xUtils.db instead.
	 */
	private static final String DEFAULT_NAME = "dbutils.db";
	private static final String ID = "id";
	/**
	 * findFirst accepts only one condition with one of these operators and throws DbException for
	 * any other; the library's Selector and WhereBuilder also take several conditions and
	 * operators such as IN and BETWEEN.
	 */
	private static final Set<String> OPS = new HashSet<String>(Arrays.asList(
			"=", "!=", "<>", "<", "<=", ">", ">=", "LIKE"));

	private final SQLiteOpenHelper helper;
	private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	private DbUtils(Context context, String dbName, int dbVersion, final DbUpgradeListener listener) {
		helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// tables are made when each entity class is first used
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// With no listener an upgrade leaves the old tables in place; the library's
				// DbUtils drops all tables in that case.
				if (listener != null) {
					listener.onUpgrade(DbUtils.this, oldVersion, newVersion);
				}
			}
		};
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context, DEFAULT_NAME, 1, null);
	}

	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		return new DbUtils(context, dbName, dbVersion, listener);
	}

	/** Inserts entity as a new row; an int/long id gets the new row's key. */
	public synchronized void save(Object entity) throws DbException {
		Table table = table(entity.getClass());
		try {
			SQLiteDatabase db = open(table);
			List<Field> fields = new ArrayList<Field>(table.columns);
			if (table.id != null && !table.autoId) {
				fields.add(0, table.id);
			}
			StringBuilder names = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			for (Field f : fields) {
				if (names.length() > 0) {
					names.append(',');
					marks.append(',');
				}
				names.append(quote(f.getName()));
				marks.append('?');
			}
			String sql = fields.isEmpty()
					? "INSERT INTO " + quote(table.name) + " DEFAULT VALUES"
					: "INSERT INTO " + quote(table.name) + " (" + names + ") VALUES (" + marks + ")";
			SQLiteStatement st = db.compileStatement(sql);
			try {
				for (int i = 0; i < fields.size(); i++) {
					bind(st, i + 1, toSql(fields.get(i).get(entity)));
				}
				long rowId = st.executeInsert();
				if (rowId == -1) {
					throw new DbException("insert into " + table.name + " failed");
				}
				// The generated key is written back by save() itself; in the library only
				// saveBindingId() does that.
				if (table.autoId) {
					setId(table.id, entity, rowId);
				}
			} finally {
				st.close();
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} catch (SQLiteException e) {
			throw new DbException(e);
		}
	}

	/** All rows of the class's table, oldest first; an empty list when there are none. */
	public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
		Table table = table(entityType);
		// A table that does not exist yet is created here, so the result is an empty list; the
		// library returns null when the table does not exist.
		return query(table, entityType, "SELECT * FROM " + quote(table.name) + " ORDER BY rowid", new String[0]);
	}

	/** The first row that the selector's condition matches, or null. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T findFirst(Selector selector) throws DbException {
		Table table = table(selector.getEntityType());
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.name));
		String[] args = new String[0];
		if (selector.getWhereColumn() != null) {
			String column = checkColumn(table, selector.getWhereColumn());
			String op = selector.getWhereOp() == null ? "" : selector.getWhereOp().trim().toUpperCase(Locale.US);
			if (!OPS.contains(op)) {
				throw new DbException("unknown operator " + selector.getWhereOp());
			}
			Object value = toSql(selector.getWhereValue());
			sql.append(" WHERE ").append(quote(column));
			if (value == null && ("=".equals(op) || "!=".equals(op) || "<>".equals(op))) {
				sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
			} else {
				sql.append(' ').append(op).append(" ?");
				args = new String[] { value == null ? null : String.valueOf(value) };
			}
		}
		sql.append(" ORDER BY rowid LIMIT 1");
		List<?> rows = query(table, selector.getEntityType(), sql.toString(), args);
		return rows.isEmpty() ? null : (T) rows.get(0);
	}

	/** Deletes every row of the class's table. */
	public synchronized void deleteAll(Class<?> entityType) throws DbException {
		Table table = table(entityType);
		try {
			open(table).execSQL("DELETE FROM " + quote(table.name));
		} catch (SQLiteException e) {
			throw new DbException(e);
		}
	}

	/** Deletes the row whose id is idValue. */
	public synchronized void deleteById(Class<?> entityType, Object idValue) throws DbException {
		Table table = table(entityType);
		if (table.id == null) {
			throw new DbException(entityType.getName() + " has no id field");
		}
		try {
			open(table).execSQL("DELETE FROM " + quote(table.name) + " WHERE " + quote(ID) + " = ?",
					new Object[] { toSql(idValue) });
		} catch (SQLiteException e) {
			throw new DbException(e);
		}
	}

	/** Writes the named columns (all when none are named) of entity into the row with entity's id. */
	public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
		Table table = table(entity.getClass());
		if (table.id == null) {
			throw new DbException(entity.getClass().getName() + " has no id field");
		}
		List<Field> fields = new ArrayList<Field>();
		if (updateColumnNames == null || updateColumnNames.length == 0) {
			fields.addAll(table.columns);
		} else {
			for (String name : updateColumnNames) {
				Field f = table.byName.get(checkColumn(table, name));
				if (f != null && f != table.id) {
					fields.add(f);
				}
			}
		}
		if (fields.isEmpty()) {
			return;
		}
		try {
			StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.name)).append(" SET ");
			Object[] args = new Object[fields.size() + 1];
			for (int i = 0; i < fields.size(); i++) {
				if (i > 0) {
					sql.append(',');
				}
				sql.append(quote(fields.get(i).getName())).append("=?");
				args[i] = toSql(fields.get(i).get(entity));
			}
			sql.append(" WHERE ").append(quote(ID)).append("=?");
			args[fields.size()] = toSql(table.id.get(entity));
			open(table).execSQL(sql.toString(), args);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} catch (SQLiteException e) {
			throw new DbException(e);
		}
	}

	// ---- table model ----

	private static final class Table {
		String name;
		Field id;
		boolean autoId;
		boolean created;
		final List<Field> columns = new ArrayList<Field>();
		final Map<String, Field> byName = new HashMap<String, Field>();
	}

	private Table table(Class<?> type) throws DbException {
		Table table = tables.get(type);
		if (table != null) {
			return table;
		}
		table = new Table();
		table.name = type.getName().replace('.', '_').replace('$', '_');
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
						|| sqlType(f.getType()) == null || table.byName.containsKey(f.getName())) {
					continue;
				}
				f.setAccessible(true);
				table.byName.put(f.getName(), f);
				// Only a field named exactly id becomes the key; the library also takes a field
				// named _id or one marked with its @Id annotation.
				if (ID.equals(f.getName())) {
					table.id = f;
					table.autoId = "INTEGER".equals(sqlType(f.getType())) && f.getType() != boolean.class
							&& f.getType() != Boolean.class && f.getType() != Date.class;
				} else {
					table.columns.add(f);
				}
			}
		}
		if (table.id == null && table.columns.isEmpty()) {
			throw new DbException(type.getName() + " has no storable fields");
		}
		tables.put(type, table);
		return table;
	}

	private SQLiteDatabase open(Table table) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (!table.created) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
			boolean first = true;
			if (table.id != null) {
				sql.append(quote(ID)).append(table.autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT"
						: " " + sqlType(table.id.getType()) + " PRIMARY KEY");
				first = false;
			}
			for (Field f : table.columns) {
				if (!first) {
					sql.append(", ");
				}
				sql.append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
				first = false;
			}
			db.execSQL(sql.append(')').toString());
			table.created = true;
		}
		return db;
	}

	private static String checkColumn(Table table, String name) throws DbException {
		if (name == null || !table.byName.containsKey(name)) {
			throw new DbException("no column " + name + " in " + table.name);
		}
		return name;
	}

	private <T> List<T> query(Table table, Class<T> type, String sql, String[] args) throws DbException {
		List<T> list = new ArrayList<T>();
		try {
			Cursor cursor = open(table).rawQuery(sql, args);
			try {
				Constructor<T> ctor = type.getDeclaredConstructor();
				ctor.setAccessible(true);
				while (cursor.moveToNext()) {
					T entity = ctor.newInstance();
					for (Map.Entry<String, Field> e : table.byName.entrySet()) {
						int index = cursor.getColumnIndex(e.getKey());
						if (index >= 0) {
							read(cursor, index, e.getValue(), entity);
						}
					}
					list.add(entity);
				}
			} finally {
				cursor.close();
			}
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} catch (SQLiteException e) {
			throw new DbException(e);
		}
		return list;
	}

	// ---- value conversion ----

	private static String sqlType(Class<?> t) {
		if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
				|| t == Boolean.class || t == Date.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		if (t == byte[].class) {
			return "BLOB";
		}
		return null;
	}

	private static Object toSql(Object v) {
		if (v instanceof Boolean) {
			return ((Boolean) v) ? 1L : 0L;
		}
		if (v instanceof Date) {
			return ((Date) v).getTime();
		}
		if (v instanceof Character) {
			return v.toString();
		}
		if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
			return ((Number) v).longValue();
		}
		if (v instanceof Float) {
			return ((Float) v).doubleValue();
		}
		return v;
	}

	private static void bind(SQLiteStatement st, int index, Object v) {
		if (v == null) {
			st.bindNull(index);
		} else if (v instanceof Long) {
			st.bindLong(index, (Long) v);
		} else if (v instanceof Double) {
			st.bindDouble(index, (Double) v);
		} else if (v instanceof byte[]) {
			st.bindBlob(index, (byte[]) v);
		} else {
			st.bindString(index, v.toString());
		}
	}

	private static void setId(Field id, Object entity, long rowId) throws IllegalAccessException {
		Class<?> t = id.getType();
		if (t == int.class || t == Integer.class) {
			id.set(entity, (int) rowId);
		} else if (t == long.class || t == Long.class) {
			id.set(entity, rowId);
		} else if (t == short.class || t == Short.class) {
			id.set(entity, (short) rowId);
		} else if (t == byte.class || t == Byte.class) {
			id.set(entity, (byte) rowId);
		}
	}

	private static void read(Cursor c, int i, Field f, Object entity) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (c.isNull(i)) {
			if (!t.isPrimitive()) {
				f.set(entity, null);
			}
			return;
		}
		if (t == String.class) {
			f.set(entity, c.getString(i));
		} else if (t == int.class || t == Integer.class) {
			f.set(entity, c.getInt(i));
		} else if (t == long.class || t == Long.class) {
			f.set(entity, c.getLong(i));
		} else if (t == short.class || t == Short.class) {
			f.set(entity, c.getShort(i));
		} else if (t == byte.class || t == Byte.class) {
			f.set(entity, (byte) c.getInt(i));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(entity, c.getInt(i) != 0);
		} else if (t == float.class || t == Float.class) {
			f.set(entity, c.getFloat(i));
		} else if (t == double.class || t == Double.class) {
			f.set(entity, c.getDouble(i));
		} else if (t == Date.class) {
			f.set(entity, new Date(c.getLong(i)));
		} else if (t == char.class || t == Character.class) {
			String s = c.getString(i);
			if (s != null && s.length() > 0) {
				f.set(entity, s.charAt(0));
			}
		} else if (t == byte[].class) {
			f.set(entity, c.getBlob(i));
		}
	}

	private static String quote(String identifier) {
		return '"' + identifier.replace("\"", "\"\"") + '"';
	}
}
