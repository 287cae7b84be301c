/*
 * STAND-IN: replaces the DataSource of the old Microsoft SQL Server 2000 JDBC driver
 * (com.microsoft.jdbcx.sqlserver.SQLServerDataSource, not on Maven Central), used by
 * ip2.comun.accesodatos.accesobd.DAOSQLServer. It is the current Microsoft driver's DataSource
 * (mssql-jdbc) plus what DAOSQLServer needs of the old one: a data source name, and a JNDI
 * Reference that gives back this same class, password included, when looked up again.
 */
package com.microsoft.jdbcx.sqlserver;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

public class SQLServerDataSource extends com.microsoft.sqlserver.jdbc.SQLServerDataSource {

	private static final long serialVersionUID = 1L;

	private String dataSourceName;

	// The newer driver leaves the password out of its Reference; it is kept here to put it back.
	private String password;

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	@Override
	public void setPassword(String password) {
		super.setPassword(password);
		this.password = password;
	}

	/**
	 * The driver's Reference (server, port, database, user...) under this class name and
	 * {@link Factoria}, with the data source name and the password added.
	 */
	@Override
	public Reference getReference() {
		Reference ref = new Reference(SQLServerDataSource.class.getName(), Factoria.class.getName(), null);
		Reference base = super.getReference();
		for (int i = 0; i < base.size(); i++) {
			if (!"class".equals(base.get(i).getType())) {
				ref.add(base.get(i));
			}
		}
		if (dataSourceName != null) {
			ref.add(new StringRefAddr("dataSourceName", dataSourceName));
		}
		if (password != null) {
			ref.add(new StringRefAddr("password", password));
		}
		return ref;
	}

	/**
	 * Builds the data source again from its Reference when it is looked up in JNDI.
	 */
	public static class Factoria implements ObjectFactory {

		public Object getObjectInstance(Object obj, Name name, Context ctx, Hashtable<?, ?> env) {
			if (!(obj instanceof Reference) || !SQLServerDataSource.class.getName().equals(((Reference) obj).getClassName())) {
				return null;
			}
			Reference ref = (Reference) obj;
			SQLServerDataSource ds = new SQLServerDataSource();
			ds.setDataSourceName(valor(ref, "dataSourceName"));
			ds.setServerName(valor(ref, "serverName"));
			if (valor(ref, "portNumber") != null) {
				ds.setPortNumber(Integer.parseInt(valor(ref, "portNumber")));
			}
			ds.setDatabaseName(valor(ref, "databaseName"));
			ds.setUser(valor(ref, "user"));
			ds.setPassword(valor(ref, "password"));
			return ds;
		}

		private static String valor(Reference ref, String tipo) {
			RefAddr addr = ref.get(tipo);
			return addr == null ? null : (String) addr.getContent();
		}
	}
}
