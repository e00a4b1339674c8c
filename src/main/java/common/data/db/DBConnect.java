/*
 * Runs parameterized SQL queries against the database chosen by key, with settings read once from
 * db.properties on the classpath. Each query opens and closes its own connection and copies every
 * result row into a JSON object keyed by column label.
 */
package common.data.db;

import com.alibaba.fastjson2.JSONObject;
import common.YosException;
import common.data.Rows;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;

public class DBConnect {
	// Connections by databasekey: <key>.url, <key>.user, <key>.password
	private static Properties settings = new Properties();
	static {
		// Runs once when the class is first used; an I/O failure makes class initialization fail.
		try (InputStream in = DBConnect.class.getResourceAsStream("/db.properties")) {
			settings.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private String databasekey;

	public DBConnect(String databasekey) {
		this.databasekey = databasekey;
	}

	public Rows runSqlQuery(String sql, Object... params) throws YosException {
		Rows rows = new Rows();
		try (Connection connection = DriverManager.getConnection(settings.getProperty(databasekey + ".url"),
				settings.getProperty(databasekey + ".user"), settings.getProperty(databasekey + ".password"));
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				// JDBC parameter indexes start at 1, so params[0] binds the first placeholder.
				statement.setObject(i + 1, params[i]);
			}
			ResultSet resultset = statement.executeQuery();
			ResultSetMetaData metadata = resultset.getMetaData();
			while (resultset.next()) {
				JSONObject row = new JSONObject();
				for (int i = 1; i <= metadata.getColumnCount(); i++) {
					// Labels honour column aliases; a repeated label keeps only its last value.
					row.put(metadata.getColumnLabel(i), resultset.getObject(i));
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			// Only the message is kept; the SQLException's cause and state are dropped.
			throw new YosException(e.getMessage());
		}
		return rows;
	}
}
