/*
 * Builds SQLite DDL and queries from annotated entity classes by reflection. The table name comes
 * from a non-empty TypeTag value, otherwise the lowercased simple class name. Columns are the
 * declared fields carrying FieldOption or FieldMeta, named by the annotation value or else the
 * field name, and FieldOption marks the primary key. createTables and dropTables wrap each class
 * in a TableInfo, which calls getTableInfo, and then execute the built SQL. The maps are TreeMaps
 * keyed by field name, so CREATE columns follow alphabetical field-name order, not declaration
 * order.
 */
package app.crypto;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import annotations.FieldMeta;
import annotations.FieldOption;
import annotations.TypeTag;

import app.util.StringUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SqlBuilder {
	public static boolean enabled = false;

	/**
	 * Example: a table named "user" gives "DROP TABLE IF EXISTS user".
	 */
	public static String buildDropTableSql(TableInfo tableInfo) {
		StringBuilder sb = new StringBuilder(256);
		sb.append("DROP TABLE ").append("IF EXISTS ").append(tableInfo.getTableName());

		return sb.toString();
	}

	/**
	 * Looks only at fields declared on the object's own class. An inherited field throws
	 * NoSuchFieldException.
	 */
	public static Object readField(String fieldName, Object o) throws IllegalArgumentException, SecurityException, IllegalAccessException,
			NoSuchFieldException {
		Field field = o.getClass().getDeclaredField(fieldName);
		field.setAccessible(true);

		return field.get(o);
	}

	/**
	 * The filter is inserted as given, so a text value must carry its own quotes. Example:
	 * ("user", "id", "5") gives "SELECT * FROM user WHERE id=5".
	 */
	public static String buildSelectWhereSql(String tableName, String field, String filter) {
		StringBuilder sb = new StringBuilder(256);
		sb.append("SELECT * FROM ").append(tableName).append(" WHERE ").append(field).append("=").append(filter);

		return sb.toString();
	}

	/**
	 * The column type is chosen from the Java simple type name: String maps to TEXT, long to LONG,
	 * int or INTEGER to INTEGER, double to DOUBLE and Boolean to Boolean. Example: int field id
	 * with FieldOption "_id" and String field name with an empty FieldMeta give "CREATE TABLE IF
	 * NOT EXISTS user (_id INTEGER PRIMARY KEY , name TEXT)".
	 */
	public static String buildCreateTableSql(TableInfo tableInfo, boolean ifNotExists) {
		StringBuilder sb = new StringBuilder(256);
		sb.append("CREATE TABLE ");
		if (ifNotExists) {
			sb.append("IF NOT EXISTS ");
		}
		sb.append(tableInfo.getTableName());
		sb.append(" (");

		Iterator<Map.Entry<String, String>> it = tableInfo.getColumnNames().entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> field = it.next();
			if (tableInfo.getColumnTypes().get(field.getKey()).equals("String")) {
				sb.append(field.getValue() + " TEXT");
			} else if (tableInfo.getColumnTypes().get(field.getKey()).equals("long")) {
				sb.append(field.getValue() + " LONG");
			} else if (tableInfo.getColumnTypes().get(field.getKey()).equals("int")) {
				sb.append(field.getValue() + " INTEGER");
			} else if (tableInfo.getColumnTypes().get(field.getKey()).equals("INTEGER")) {
				sb.append(field.getValue() + " INTEGER");
			} else if (tableInfo.getColumnTypes().get(field.getKey()).equals("double")) {
				sb.append(field.getValue() + " DOUBLE");
			} else if (tableInfo.getColumnTypes().get(field.getKey()).equals("Boolean")) {
				sb.append(field.getValue() + " Boolean");
			}

			// The primary key is stored as a field name, so it is compared with the map key (the
			// field name), not with the column name.
			if (tableInfo.getPrimaryKey() != null && tableInfo.getPrimaryKey().equals(field.getKey())) {
				sb.append(" PRIMARY KEY ");
			}

			// Adds ", " only when another entry follows, so there is no trailing comma.
			if (it.hasNext()) {
				sb.append(", ");
			}
		}

		sb.append(")");

		return sb.toString();
	}

	/**
	 * Matches annotations by the FieldOption type name and returns the first such field in
	 * getDeclaredFields order, or null if there is none. Fields with annotations are made
	 * accessible while being scanned.
	 */
	public static Field findPrimaryKeyField(Class warnedClass) {

		Class annotationClazz = FieldOption.class;
		String annotationName = annotationClazz.getName();

		Field pkField = null;
		for (Field field : warnedClass.getDeclaredFields()) {
			if (field.getAnnotations().length == 0) {
				continue;
			}
			field.setAccessible(true);

			for (Annotation annotation : field.getAnnotations()) {
				if (annotation.annotationType().getName().equals(annotationName)) {
					pkField = field;
					break;
				}
			}
			if (pkField != null) {
				break;
			}
		}

		return pkField;
	}

	/**
	 * Logs and executes one CREATE statement per class. An SQLException from execSQL propagates
	 * and stops the remaining classes. Returns 1 whenever it completes, even with no classes.
	 */
	public static int createTables(SQLiteDatabase db, boolean ifNotExists, Class<?>... entityClasses) {
		for (Class<?> entityClass : entityClasses) {
			TableInfo tableInfo = new TableInfo(entityClass);
			String sql = buildCreateTableSql(tableInfo, ifNotExists);
			Logger.getInstance().i("createTable---: " + sql);
			db.execSQL(sql);
		}
		return 1;
	}

    public void doNothing(){

    }

	/**
	 * Returns -1 when no classes are passed and 1 after at least one DROP.
	 */
	public static int dropTables(SQLiteDatabase db, Class<?>... entityClasses) {
		int ret = -1;
		for (Class<?> entityClass : entityClasses) {
			TableInfo tableInfo = new TableInfo(entityClass);
			db.execSQL(buildDropTableSql(tableInfo));
			ret = 1;
		}
		return ret;
	}

	/**
	 * Example: class UserInfo without a TypeTag value maps to "userinfo".
	 */
	public static String getTableName(Class<?> warnedClass) {
		TypeTag typeTag = warnedClass.getAnnotation(TypeTag.class);
		if (hasTableName(typeTag)) {
			return typeTag.value();
		} else {
			return warnedClass.getSimpleName().toLowerCase();
		}
	}

	/**
	 * The primary key column name given by its annotation
	 */
	public static String getPrimaryKeyColumn(Class<?> warnedClass) {
		// Returns the FieldOption value as written, even if it is empty. Other methods here
		// substitute the field name in that case, but this one does not.
		Field[] fields = warnedClass.getDeclaredFields();

		for (Field field : fields) {
			Annotation[] annotations = field.getAnnotations();
			if (annotations.length == 0) {
				continue;
			}

			for (Annotation annotation : annotations) {
				if (annotation instanceof FieldOption) {
					return ((FieldOption) annotation).value();
				}
			}
		}

		return null;
	}

	private static boolean hasTableName(TypeTag typeTag) {
		return (typeTag != null) && !StringUtils.isEmpty(typeTag.value());
	}

	/**
	 * Maps field name to column name for every FieldOption or FieldMeta field. The TreeMap keeps
	 * the entries sorted by field name.
	 */
	public static Map<String, String> getColumnMap(Class<?> warnedClass) {

		Map<String, String> fieldNameMap = new TreeMap<String, String>();

		for (Field field : warnedClass.getDeclaredFields()) {
			Annotation[] annotations = field.getAnnotations();
			if (annotations.length == 0) {
				continue;
			}

			for (Annotation annotation : annotations) {
				if (annotation instanceof FieldOption) {
					String fieldNameFromAnoo = ((FieldOption) annotation).value();

					String pkFieldName = field.getName();
					if (StringUtils.isEmpty(fieldNameFromAnoo)) {
						fieldNameFromAnoo = field.getName();
					}

					fieldNameMap.put(pkFieldName, fieldNameFromAnoo);

				} else if (annotation instanceof FieldMeta) {
					String fieldNameFromAnoo = ((FieldMeta) annotation).value();
					String pkFieldName = field.getName();
					if (StringUtils.isEmpty(fieldNameFromAnoo)) {
						fieldNameFromAnoo = field.getName();
					}
					fieldNameMap.put(pkFieldName, fieldNameFromAnoo);
				}
			}
		}

		return fieldNameMap;
	}

	/**
	 * Column names ordered by their Java field names, following the TreeMap key order.
	 */
	public static List<String> getColumnNameList(Class<?> warnedClass) {
		Map<String, String> fieldNameMap = getColumnMap(warnedClass);
		if (fieldNameMap == null) {
			return null;
		}

		List<String> result = new ArrayList<String>();
		for (Object key : fieldNameMap.keySet()) {
			result.add(fieldNameMap.get(key));
		}

		return result;
	}

	/**
	 * Returns a positional list: [table name, primary-key field name, field-to-column map,
	 * field-to-type map]. TableInfo reads it by index, so this order must not change. The primary
	 * key is a field name and is null without FieldOption. If several fields carry FieldOption,
	 * the last one scanned wins.
	 */
	public static List<Object> getTableInfo(Class<?> warnedClass) {
		List<Object> tableInfo = new ArrayList<Object>();

		String tableName = getTableName(warnedClass);

		String primaryKey = null;

		Map<String, String> fieldNameMap = new TreeMap<String, String>();
		Map<String, String> fieldTypeMap = new TreeMap<String, String>();

		for (Field field : warnedClass.getDeclaredFields()) {
			Annotation[] annotations = field.getAnnotations();
			if (annotations.length == 0) {
				continue;
			}

			for (Annotation annotation : annotations) {
				if (annotation instanceof FieldOption) {
					primaryKey = field.getName();
					String fieldNameFromAnoo = ((FieldOption) annotation).value();

					String pkFieldName = field.getName();
					if (StringUtils.isEmpty(fieldNameFromAnoo)) {
						fieldNameFromAnoo = field.getName();
					}

					fieldNameMap.put(pkFieldName, fieldNameFromAnoo);
					fieldTypeMap.put(field.getName(), field.getType().getSimpleName());

				} else if (annotation instanceof FieldMeta) {
					String fieldNameFromAnoo = ((FieldMeta) annotation).value();
					String pkFieldName = field.getName();
					if (StringUtils.isEmpty(fieldNameFromAnoo)) {
						fieldNameFromAnoo = field.getName();
					}
					fieldNameMap.put(pkFieldName, fieldNameFromAnoo);
					fieldTypeMap.put(field.getName(), field.getType().getSimpleName());
				}
			}
		}
		tableInfo.add(tableName);
		tableInfo.add(primaryKey);
		tableInfo.add(fieldNameMap);
		tableInfo.add(fieldTypeMap);

		return tableInfo;
	}

	/**
	 * Field name to the simple name of its Java type, for example "int" or "String";
	 * buildCreateTableSql maps these names to SQL types.
	 */
	public static Map<String, String> getColumnTypeMap(Class<?> warnedClass) {
		Map<String, String> fieldTypeMap = new TreeMap<String, String>();

		for (Field field : warnedClass.getDeclaredFields()) {
			Annotation[] annotations = field.getAnnotations();
			if (annotations.length == 0) {
				continue;
			}

			for (Annotation annotation : annotations) {
				if (annotation instanceof FieldOption || annotation instanceof FieldMeta) {

					fieldTypeMap.put(field.getName(), field.getType().getSimpleName());
				}
			}
		}

		return fieldTypeMap;
	}

	/**
	 * The table's column names, once each, read from the cursor without reading any row.
	 */
	public static List<String> getTableColumns(SQLiteDatabase db, Class<?> clazz) {
		// Column order follows the table definition. A missing table makes rawQuery throw an
		// SQLiteException before the cursor exists.
		String tableName = getTableName(clazz);
		List<String> tableColumns = new ArrayList<String>();
		Cursor c = null;
		String sql = "select * from " + tableName + ";";
		c = db.rawQuery(sql, null);
		for (int i = 0; i < c.getColumnCount(); i++) {
			tableColumns.add(c.getColumnName(i));
		}
		c.close();
		return tableColumns;
	}
}
