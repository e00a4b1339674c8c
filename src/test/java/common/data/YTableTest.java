/*
 * Checks against a local MariaDB test database that YTable.getTable returns sys_users rows led by
 * the primary-key column, then the requested columns in order, and that an unknown table raises
 * YosException.
 */
package common.data;

import com.alibaba.fastjson2.JSONArray;
import common.YosException;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import static org.junit.Assert.assertEquals;

public class YTableTest {
	@Test
	public void getrowsleadswithuniquecolumn() throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:mariadb://localhost:3306/test", "root", "");
				Statement statement = connection.createStatement()) {
			// Clearing the table first makes the result exactly the two inserted users.
			statement.execute("delete from sys_users");
			statement.execute("insert into sys_users (sys_usersid, name, userid) values (7, 'Ann', 'ann'), (8, 'Bob', 'bob')");
		}
		Rows rows = YTable.getTable("sys_users", "name", "userid").getRows();
		assertEquals(2, rows.size());
		// Key order follows select order, so the unique column leads although only name and userid
		// were requested.
		assertEquals("[sys_usersid, name, userid]", rows.get(0).keySet().toString());
		assertEquals("bob", rows.get(1).getString("userid"));
		JSONArray array = rows.toJsonArray();
		assertEquals("[{\"sys_usersid\":7,\"name\":\"Ann\",\"userid\":\"ann\"},{\"sys_usersid\":8,\"name\":\"Bob\",\"userid\":\"bob\"}]",
				array.toString());
	}

	@Test(expected = YosException.class)
	public void unknowntablefails() throws Exception {
		YTable.getTable("no_such_table", "name");
	}
}
