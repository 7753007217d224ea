/*
 * Holds one entity class's table mapping, computed once in the constructor through
 * SqlBuilder.getTableInfo and read by buildCreateTableSql and buildDropTableSql. The maps are
 * handed out as they are, so callers share them with this object.
 */
package app.crypto;

import java.util.List;
import java.util.Map;

public class TableInfo {

	private String tableName;
	private String primaryKey;
	private Map<String, String> columnNames;
	private Map<String, String> columnTypes;

	/**
	 * Unpacks the positional list by index. The unchecked casts depend on getTableInfo keeping the
	 * order name, key, names, types.
	 */
	public TableInfo(Class<?> clazz) {
		List<Object> infos = SqlBuilder.getTableInfo(clazz);
		this.tableName = (String) infos.get(0);
		this.primaryKey = (String) infos.get(1);
		this.columnNames = (Map<String, String>) infos.get(2);
		this.columnTypes = (Map<String, String>) infos.get(3);
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * Changes only this object's name, which the next SQL built from it will use.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public Map<String, String> getColumnNames() {
		return columnNames;
	}

	public Map<String, String> getColumnTypes() {
		return columnTypes;
	}

	/**
	 * This is the Java field name of the FieldOption field, not its column name, and it is null
	 * when there is no such field.
	 */
	public String getPrimaryKey() {
		return primaryKey;
	}
}
