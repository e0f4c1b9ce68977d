/*
 * Holds SQL prefixes that DBManager completes by appending a table name, optionally " where " and
 * column=? clauses. The trailing space in each prefix separates it from the appended table name.
 */
package com.lorverio.mhdb;

public class MHDBQueries {



    public static final String SELECT_QUERY_WITHOUT_TABLENAME = "Select * from ";

    public static final String SELECT_COUNT_QUERY_WITH_WHERE = "Select count(*) from ";

    public static final String AUTHORISATION_TABLE_LIST_QUERY = "select * from " + ColumnNames.USER_AUTHENTICATION;

    public static final String AUTHORISATION_TABLE_LIST_QUERY_WHERE = "select * from " + ColumnNames.USER_AUTHENTICATION + " where ";


}
