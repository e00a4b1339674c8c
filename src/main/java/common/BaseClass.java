/*
 * Gives subclasses a database handle on the "default" settings and finds a table's primary-key
 * column through information_schema.
 */
package common;

import common.data.Rows;
import common.data.db.DBConnect;

public class BaseClass {
	protected DBConnect dbConnect = new DBConnect("default");

	/**
	 * The table's unique column: the first column of its primary key.
	 */
	public String getuniquecolumnname(String table_name) throws YosException {
		Rows rows = dbConnect.runSqlQuery("select column_name as columnname from information_schema.columns"
				+ " where table_schema = database() and table_name = ? and column_key = 'PRI' order by ordinal_position", table_name);
		// Tables missing from the current schema, or with no primary key, return no rows.
		if (rows.isEmpty()) {
			throw new YosException("table " + table_name + " has no unique column");
		}
		return rows.get(0).getString("columnname");
	}
}
