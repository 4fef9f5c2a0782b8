/*
 * Stand-in for the Oracle JDBC driver and its database link. It opens the H2 database that the
 * rest of the URL names (jdbc:dblink:h2:... opens jdbc:h2:...) and reads a table written
 * name@link as the local table name, which is what the link gives in production.
 */
package stub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DbLinkDriver implements Driver {

	private static final String PREFIX = "jdbc:dblink:";

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Connection conn = DriverManager.getConnection("jdbc:" + url.substring(PREFIX.length()), info);
		return (Connection) Proxy.newProxyInstance(DbLinkDriver.class.getClassLoader(),
				new Class<?>[] { Connection.class }, (proxy, method, args) -> {
					// prepareStatement / prepareCall: name@link reads the local table name
					if (method.getName().startsWith("prepare") && args[0] instanceof String) {
						// Only SQL given to prepare calls is rewritten; name@link in plain
						// Statement SQL reaches H2 unchanged, unlike Oracle, which resolves links
						// in any statement.
						args[0] = ((String) args[0]).replaceAll("(\\w)@\\w+", "$1");
					}
					try {
						return method.invoke(conn, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
