/*
 * Builds and runs a plain select over one table: getTable gathers the column list, the constructor
 * joins it once into a comma-separated string, and getRows puts that string and the table name
 * into a query for dbConnect.runSqlQuery and returns its Rows.
 */
package common.data;

import common.BaseClass;
import common.YosException;
import common.data.db.DBConnect;

import java.util.ArrayList;
import java.util.Arrays;

public class YTable extends BaseClass {
	private String table_name;
	private ArrayList<String> column_names = new ArrayList<String>();
	private String column_names_str;
	
	private YTable(String table_name, String ...column_names) throws YosException {
		this.table_name = table_name;
		// The column from getuniquecolumnname(table_name) always comes first, ahead of the
		// caller's columns.
		this.column_names.add(getuniquecolumnname(table_name));
		this.column_names.addAll(Arrays.asList(column_names));
		this.column_names_str = arrayToString(this.column_names);
	}

	/**
	 * Unlike the other constructor, this opens its own DBConnect for databasekey and adds no
	 * leading column.
	 */
	private YTable(String databasekey, String table_name, String ...column_names) throws YosException {
		dbConnect = new DBConnect(databasekey);
		this.table_name = table_name;
		this.column_names.addAll(Arrays.asList(column_names));
		this.column_names_str = arrayToString(this.column_names);
	}

	public static YTable getTable(String table_name, String ...column_names) throws YosException {
		return new YTable(table_name, column_names);
	}
	
	public Rows getRows() throws YosException{
		return dbConnect.runSqlQuery("select " + column_names_str + " from " + table_name);
	}
	
	public static void main(String[] args) throws YosException {
		YTable table = YTable.getTable("sys_users","name", "phonenumber", "userid", "accountno");
		System.err.println(table.getRows().toJsonArray());
	}

	/**
	 * Joins names with commas, e.g. [id, name] gives "id,name"; a comma goes in only once the
	 * result is non-empty, so an empty list gives "".
	 */
	private String arrayToString(ArrayList<String> column_names) {
		StringBuffer result = new StringBuffer();
		for (String column_name : column_names) {
			if (!result.toString().equals("")) {
				result.append(",");
			}
			result.append(column_name);
		}
		return result.toString();
	}
	
	
}
