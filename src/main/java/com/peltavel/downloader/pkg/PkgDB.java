/*
 * Persists download blocks as rows of a SQLite table, one per uri and _index pair, so split
 * downloads can be looked up and updated. A process-wide instance is handed out by getDB until
 * close clears it. Rows are read back through a fixed column projection whose positions the cursor
 * helpers rely on, and updateDownload inserts a new row or updates the one found by uri and index.
 * The nested helper builds the table from static SCHEMA and TABLE_NAME fields by reflection and
 * rebuilds it, losing all rows, when the version is raised.
 */
package com.peltavel.downloader.pkg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.util.Log;

import java.lang.reflect.Field;

public class PkgDB {
    private static final String TAG = PkgDB.class.getSimpleName();
	private static final String DATABASE_NAME = "DownloadsDB";
	/**
	 * Raising this makes onUpgrade drop and recreate the table, discarding stored blocks.
	 */
	private static final int DATABASE_VERSION = 7;

	private static PkgDB mDownloadsDB;

	final SQLiteOpenHelper mHelper;

	SQLiteStatement mGetDownloadByIndex;

	/**
	 * Registers itself as the shared instance, so later getDB calls return it.
	 */
	PkgDB(Context context){
		mHelper = new DownloadsContentDBHelper(context);
		mDownloadsDB = this;
	}

	/**
	 * Creates the shared instance on first use; after close() the next call builds a fresh one.
	 */
	public static synchronized PkgDB getDB(Context context) {
		if (mDownloadsDB == null)
			return new PkgDB(context);
		return mDownloadsDB;
	}

	/**
	 * Compiled once and cached; getIDByIndex rebinds its two parameters, uri then _index, on each
	 * use.
	 */
	private SQLiteStatement getDownloadByIndexStatement()
	{
    if (this.mGetDownloadByIndex == null)
    {
    	String sql = "SELECT _id FROM " + "DownloadBlockColumns" + " WHERE " + "uri" + " = ? AND " + "_index" + " = ? ";
    	this.mGetDownloadByIndex = this.mHelper.getReadableDatabase().compileStatement(sql);
    }
    return this.mGetDownloadByIndex;
  }

	/**
	 * Column indices follow DC_PROJECTION, so the cursor must come from a query with that
	 * projection; the _id column is not read.
	 */
	public static void setDownloadBlockFromCursor(PkgBlock b, Cursor c)
	{
		b.uri = c.getInt(DownloadsContentDBHelper.DownloadFileBlockColumns.URI_IDX);
		b.index = c.getInt(DownloadsContentDBHelper.DownloadFileBlockColumns.INDEX_IDX);
		b.saveFile = (c.getString(DownloadsContentDBHelper.DownloadFileBlockColumns.FILENAME_IDX));
		b.startpoint = (c.getLong(DownloadsContentDBHelper.DownloadFileBlockColumns.START_POINT_IDX));
		b.endpoint = (c.getLong(DownloadsContentDBHelper.DownloadFileBlockColumns.END_POINT_IDX));
		b.blockSize = (c.getInt(DownloadsContentDBHelper.DownloadFileBlockColumns.BLOCK_SIZE_IDX));
  }

	public void close() {
		mHelper.close();
		mDownloadsDB = null;
	  }

	public PkgBlock getDownloadFileBlockFromCursor(Cursor c)
	{
		PkgBlock b = new PkgBlock();
		setDownloadBlockFromCursor(b, c);
		return b;
	}

	/**
	 * name is UNIQUE in the schema, so at most one row matches, and null comes back when none
	 * does; the cursor is closed on every path.
	 */
	public PkgBlock getDownloadInfoByFileName(String name)
	{
		Cursor c = null;
		c = this.mHelper.getReadableDatabase().query("DownloadBlockColumns", DownloadsContentDBHelper.DownloadFileBlockColumns.DC_PROJECTION, "name = ?", new String[] { name }, null, null, null);
		try
		{
			if ((c != null) && (c.moveToFirst())) {
				return getDownloadFileBlockFromCursor(c);
			}
			return null;
		}
		finally
		{
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Returns null rather than an empty array when the table has no rows; reads through the shared
	 * instance rather than this.
	 */
	public PkgBlock[] getDownloads()
	{
		PkgBlock[] infos = null;
		Cursor c = null;
		c = mDownloadsDB.mHelper.getReadableDatabase().query(DownloadsContentDBHelper.DownloadFileBlockColumns
				.TABLE_NAME, DownloadsContentDBHelper.DownloadFileBlockColumns.DC_PROJECTION,
				null, null, null, null, null);
		try
		{
			if ((c != null) && (c.moveToFirst()))
			{
				int count = c.getCount();
				infos = new PkgBlock[count];
				int i = 0;
				do
				{
					PkgBlock h = getDownloadFileBlockFromCursor(c);
					infos[i] = h;
					i++;
				} while (c.moveToNext());
				return infos;
			}
			return infos;
		}
		finally
		{
			if (c != null)
				c.close();
		}
	}

	/**
	 * Returns the _id of a row matching uri and index, or -1 when none matches, because
	 * simpleQueryForLong throws SQLiteDoneException on an empty result and that is caught.
	 */
	public long getIDByIndex(int uri, int index)
	{
		SQLiteStatement get = getDownloadByIndexStatement();
	   get.clearBindings();
	   get.bindLong(1, uri);
	   get.bindLong(2, index);
     long id = -1L;
     try
     {
       id = get.simpleQueryForLong();
     }
     catch (SQLiteDoneException e) {
     }
     return id;
	}

	public long getIDForDownloadBlock(PkgBlock b){
		return getIDByIndex(b.uri, b.index);
	}

	/**
	 * Writes every stored column except _id, which SQLite assigns on insert.
	 */
	public boolean updateDownload(PkgBlock b) {
		ContentValues values = new ContentValues();
		values.put("uri", Integer.valueOf(b.uri));
		values.put("_index", Integer.valueOf(b.index));
		values.put("name", b.saveFile);
		values.put("spoint", Long.valueOf(b.startpoint));
		values.put("epoint", Long.valueOf(b.endpoint));
		values.put("bsize", Long.valueOf(b.blockSize));
		return updateDownload(b, values);
	}

	/**
	 * Upsert: a null block, or one with no existing row, is inserted; otherwise the row is updated
	 * and true comes back only if exactly one row changed. An insert that breaks the UNIQUE name
	 * constraint makes insert return -1, so the result is false.
	 */
	public boolean updateDownload(PkgBlock b, ContentValues values) {
		long rowID = b==null ? -1L : mDownloadsDB.getIDForDownloadBlock(b);
		try {
			SQLiteDatabase db = mDownloadsDB.mHelper.getWritableDatabase();
			if (-1L == rowID) {
				return (-1L != db.insert("DownloadBlockColumns",null,values));
			}
			if (1 != db.update("DownloadBlockColumns",values, "DownloadBlockColumns._id = " + rowID, null))
				return false;
			return true;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return false;
	}

	protected static class DownloadsContentDBHelper extends SQLiteOpenHelper {
		public DownloadsContentDBHelper(Context context)
		{
			super(context, PkgDB.DATABASE_NAME, null, PkgDB.DATABASE_VERSION);
		}

		/**
		 * From {{"_id","INTEGER PRIMARY KEY"},{"uri","INTEGER"}} and name T this builds "CREATE
		 * TABLE T ( _id INTEGER PRIMARY KEY, uri INTEGER);"; the trailing comma is cut before the
		 * closing parenthesis, so schema must be non-empty.
		 */
		private String createTableQueryFromArray(String name, String[][] schema) {
			StringBuilder query = new StringBuilder();
			query.append("CREATE TABLE ");
			query.append(name);
			query.append(" (");
			for (String[] field : schema) {
				query.append(' ');
				query.append(field[0]);
				query.append(' ');
				query.append(field[1]);
				query.append(',');
			}
			query.setLength(-1 + query.length());
			query.append(");");
			return query.toString();
		}

		/**
		 * Reads each column class's TABLE_NAME by reflection; a class whose field cannot be read
		 * is logged and skipped.
		 */
		private void dropTables(SQLiteDatabase db) {
			Class<BaseColumns>[] classes = new Class[] { DownloadFileBlockColumns.class };
			for (Class<BaseColumns> cls : classes)
			{
				if (!BaseColumns.class.isAssignableFrom(cls))
					continue;
				Field curField = null;
				try
				{
					curField = cls.getDeclaredField("TABLE_NAME");
					String tablename = (String)curField.get(null);
					String str = "DROP TABLE IF EXISTS " + tablename;
					db.execSQL(str);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
	  }

		/**
		 * Each column class supplies SCHEMA and TABLE_NAME, read by reflection; a failure is
		 * printed and that table is left uncreated.
		 */
		@Override
		public void onCreate(SQLiteDatabase database)
		{
			Class<BaseColumns>[] classes = new Class[] { DownloadFileBlockColumns.class };
			for (Class<BaseColumns> cls : classes)
			{
				if (!BaseColumns.class.isAssignableFrom(cls))
					continue;
				Field curField;
				try
				{
					curField = cls.getDeclaredField("SCHEMA");
					Field tableField;
					tableField = cls.getDeclaredField("TABLE_NAME");
					String[][] schema = (String[][])curField.get(null);
					String query = createTableQueryFromArray((String)tableField.get(null), schema);
					database.execSQL(query);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
	    }
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
			Log.w(PkgDB.class.getName(),
					"Upgrading database from version " + oldV + " to " + newV
							+ ", which will destroy all old data");
			dropTables(db);
			onCreate(db);
		}

		public static class DownloadFileBlockColumns implements BaseColumns {
			/**
			 * These _IDX values are positions in DC_PROJECTION, not in SCHEMA; reordering either
			 * side breaks setDownloadBlockFromCursor.
			 */
			private static final int BLOCK_SIZE_IDX = 4;
			private static final int END_POINT_IDX = 3;
			private static final int FILENAME_IDX = 0;
			private static final int INDEX_IDX = 5;
			private static final int START_POINT_IDX = 2;
			private static final int URI_IDX = 1;
			public static final String BLOCK_SIZE = "bsize";
			public static final String END_POINT = "epoint";
			public static final String FILENAME = "name";
			public static final String INDEX = "_index";
			public static final String START_POINT = "spoint";
			public static final String TABLE_NAME = "DownloadBlockColumns";
			public static final String URi = "uri";
			/**
			 * Table-qualified form of the id column, matching the literal used in updateDownload's
			 * WHERE clause.
			 */
			public static final String _ID = "DownloadBlockColumns._id";
			public static final String[][] SCHEMA = { { "_id", "INTEGER PRIMARY KEY" },
			  { "uri", "INTEGER" },
			  { "_index", "INTEGER" },
			  { "name", "TEXT UNIQUE" },
			  { "spoint", "NUMERIC" },
			  { "epoint", "NUMERIC" },
			  { "bsize", "NUMERIC" } };
			private static final String[] DC_PROJECTION
			  = { "name", "uri", "spoint", "epoint", "bsize", "_index" };
		}
	}
}
