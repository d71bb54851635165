/*
 * Wraps one FinalDb SQLite database kept in the app's external Downloads files directory and named
 * after the app_name string resource. The constructor opens the database and then calls upgradeDB,
 * which tracks the schema version in a dbVersion.json file beside it, read and written with Gson.
 * Most query methods build a SQL where-fragment as a string and pass it to findAllByWhere, logging
 * any exception through FLog and returning null or false instead of throwing. The AssetItem
 * helpers look up candidate rows by date or size and then compare paths case-insensitively;
 * addTableUnique and addTableUniqueSaveOrUpdate build on them. A single shared instance is handed
 * out by getInstance.
 */
package com.sw.assetmgr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.google.gson.Gson;
import com.sw.assetmanager.SQLTableConstants;
import com.sw.assetmgr.R;
import com.sw.assetmgr.log.FLog;
import com.sw.assetmgr.protocol.AssetItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class DBMgr {
	private final String TAG = "DBMgr";
	private Context mContext = null;
	private FinalDb mDBMgr = null;

	/**
	 * Gson maps this to and from JSON of the form {"version":N}; when the field is absent, version
	 * stays 0.
	 */
	class DBVersion {
		private int version;

		public void setVersion(int version) {
			this.version = version;
		}

		public int getVersion() {
			return version;
		}
	}

	/**
	 * The database file and dbVersion.json sit in the same directory, and upgradeDB runs right
	 * after the database opens. The onUpgrade callback passed to FinalDb only logs.
	 */
	public DBMgr(Context pcontext) {
		super();
		mContext = pcontext;
		
		String fileName = mContext.getString(R.string.app_name);
		mDBMgr = FinalDb.create(mContext, mContext.getExternalFilesDir(
				Environment.DIRECTORY_DOWNLOADS).getPath(), fileName, true,
				SQLTableConstants.DB_VER, new FinalDb.DbUpdateListener() {
					public void onUpgrade(SQLiteDatabase db, int oldVersion,
							int newVersion) {
						try {
							FLog.i(TAG, "Database update");
						} catch (Exception e) {
							System.out.println(e.toString());
						}
					}
				});
		
		upgradeDB();
	}

	/**
	 * Returns true when a new version file is created and written, or when an existing one is
	 * processed. It returns false when mDBMgr is null or creating the file fails. For example, a
	 * stored version of 1 with DB_VER 2 calls onUpgradeDB(2, 1), and the file is rewritten with 2.
	 * A stored version at or above DB_VER returns true without rewriting the file.
	 */
	public boolean upgradeDB() {
		boolean succ = false;
		if (mDBMgr != null) {
			String dbVersionPath = mContext.getExternalFilesDir(
					Environment.DIRECTORY_DOWNLOADS).getPath();
			File dbVerFile = new File(dbVersionPath, "dbVersion.json");
			if (!dbVerFile.exists()) {
				try {
					if (dbVerFile.createNewFile()) {
						updateDBVersion(dbVerFile.getPath(), SQLTableConstants.DB_VER);
						succ = true;
					}
				} catch (IOException e) {
				}
			} else {
				try {
					FileInputStream fin = new FileInputStream(dbVerFile);
					// available() is taken as the file length, so the whole file is read into one
					// buffer in a single read.
					int length = fin.available();
					byte[] buffer = new byte[length];
					fin.read(buffer);
					fin.close();
					Gson gson = new Gson();
					String value = new String(buffer);
					DBVersion ver = gson.fromJson(value, DBVersion.class);
					if (ver == null) {
						// an empty file: upgraded from version 0 and written again below
						ver = new DBVersion();
					}
					if (ver.getVersion() >= SQLTableConstants.DB_VER) {
						return true;
					}

					// The argument order is new version first, then old.
					if (onUpgradeDB(SQLTableConstants.DB_VER, ver.getVersion())) {
						updateDBVersion(dbVerFile.getPath(), SQLTableConstants.DB_VER);
					}
				} catch (IOException e) {
				}
				// Reached even when reading throws IOException, so an existing file counts as
				// success.
				succ = true;
			}
		}
		return succ;
	}

	/**
	 * Returns true unconditionally, so upgradeDB rewrites the version file whenever the stored
	 * version is below DB_VER.
	 */
	private boolean onUpgradeDB(int newVersion, int oldVersion) {

		return true;
	}

	/**
	 * FileOutputStream truncates the file, so it ends up holding only the new JSON; write errors
	 * are ignored.
	 */
	private void updateDBVersion(String dbVersionPath, int version) {
		DBVersion ver = new DBVersion();
		ver.setVersion(version);
		Gson gson = new Gson();
		String strVer = gson.toJson(ver);
		try {
			FileOutputStream fout = new FileOutputStream(dbVersionPath);
			fout.write(strVer.getBytes());
			fout.close();
		} catch (IOException e) {

		}
	}

	private static DBMgr instance = null;

	/**
	 * Created lazily on the first call, and the first caller's Context is kept; contexts passed
	 * later are ignored.
	 */
	public static DBMgr getInstance(Context pcontext) {
		if (instance == null) {
			instance = new DBMgr(pcontext);
		}
		return instance;
	}

	public void addTable(Object record) {
		try {
			mDBMgr.save(record);
		} catch (Exception e) {
			FLog.e(TAG, "addTable throw error", e);
		}
	}

	public boolean update(Object record) {
		boolean ret = false;
		try {
			mDBMgr.update(record);
			ret = true;
		} catch (Exception e) {
			FLog.e(TAG, "update throw error", e);
		}

		return ret;
	}
	
	public int getMaxID(Class<?> pclazz)
	{
		return 0;
	}

	/**
	 * Only rows whose key is above 0 are considered, sorted descending with limit 1. With key
	 * values 0, 3 and 7 it returns the row with 7. It returns null when nothing matches or the
	 * query throws.
	 */
	public Object getMaxObject(String maxKeyName, Class<?> pclazz) {
		Object bean = null;
		try {
			String strWhere = maxKeyName + " > 0 order by " + maxKeyName
					+ " desc limit 1 ";
			List<?> list = mDBMgr.findAllByWhere(pclazz, strWhere);
			if (list != null && !list.isEmpty()) {
				Iterator<?> iterator = list.iterator();
				while (iterator.hasNext()) {
					bean = iterator.next();
					break;
				}
				return bean;
			}
		} catch (Exception e) {
			FLog.e(TAG, "getLaterData throw error", e);
		}
		return bean;
	}

	/**
	 * Same as getMaxObject but ascending: with key values 0, 3 and 7 it returns the row with 3.
	 */
	public Object getMinObject(String minKeyName, Class<?> pclazz) {
		Object bean = null;
		try {
			String strWhere = minKeyName + " > 0 order by " + minKeyName
					+ " asc limit 1 ";
			List<?> list = mDBMgr.findAllByWhere(pclazz, strWhere);
			if (list != null && !list.isEmpty()) {
				Iterator<?> iterator = list.iterator();
				while (iterator.hasNext()) {
					bean = iterator.next();
					break;
				}
				return bean;
			}
		} catch (Exception e) {
			FLog.e(TAG, "getLaterData throw error", e);
		}
		return bean;
	}
	
	/**
	 * An exception stops the loop, and the items before the failing one have already been passed
	 * to save.
	 */
	public void addTables(List<?> tables) {
		try {
			for (Object table : tables) {
				mDBMgr.save(table);
			}
		} catch (Exception e) {
			FLog.e(TAG, "addTable throw error", e);
		}

	}

	public boolean deleteRecords(List<?> list) {
		try {
			mDBMgr.delete(list);
			return true;
		} catch (Exception e) {
			FLog.e(TAG, "deleteRecords throw error", e);
		}

		return false;
	}

	public boolean deleteRecord(Object record) {
		try {
			mDBMgr.delete(record);
		} catch (Exception e) {
			FLog.e(TAG, "deleteRecord throw error", e);
			return false;
		}

		return true;
	}
	
	/**
	 * Finds rows with the same date through queryRecord, then deletes by id each row whose path
	 * equals the asset's path ignoring case. It returns true even when nothing was deleted and
	 * false only when an exception occurs.
	 */
	public boolean deleteRecord(Class<?> pclazz, AssetItem asset) {
		try {
			List<AssetItem> list = (List<AssetItem>) queryRecord(pclazz, "date", asset.getDate());
			if (list != null) {
				for (AssetItem item : list) {
					// only records whose path matches (both non-null) are deleted
					if (item.getPath() != null && asset.getPath() != null && item.getPath().equalsIgnoreCase(asset.getPath())) {
						mDBMgr.deleteById(pclazz, item.getId());
					}
				}
			}
		} catch (Exception e) {
			FLog.e(TAG, "deleteRecord(Class<?> clazz, AssetItem t) throw error", e);
			return false;
		}

		return true;
	}

	public boolean deleteAll(Class<?> pclazz) {
		try
		{
			mDBMgr.deleteAll(pclazz);
			return true;
		}catch (Exception e) {
			FLog.e(TAG, "deleteRecord throw error", e);
		}

		return false;
	}

	/**
	 * Builds "id > greaterID and op=op", for example "id > 5 and op=2".
	 */
	public List<?> getLaterData(Class<?> pclazz, int greaterID, int op) {
		List<?> recodes = null;
		try {
			String strWhere = "id > " + greaterID
					+ " and op=" + op;
			recodes = mDBMgr.findAllByWhere(pclazz, strWhere);
		} catch (Exception e) {
			FLog.e(TAG, "getLaterData throw error", e);
		}
		return recodes;
	}

	public List<?> getTableItems(Class<?> pclazz) {
		List<?> recodes = null;
		try {
			recodes = mDBMgr.findAll(pclazz);
		} catch (Exception e) {
			FLog.e(TAG, "getLaterData throw error", e);
		}
		return recodes;
	}
	
	public List<?> getTableItems(Class<?> pclazz, String fieldName, String fieldValue)
	{
		List<?> recodes = null;
		try {
			// escape embedded quotes so the value stays a single literal
			String safeValue = fieldValue == null ? null : fieldValue.replace("\"", "\"\"");
			// A null value concatenates as the text null, giving fieldName="null".
			String strWhere = fieldName + "=\"" + safeValue+"\"";
			recodes = mDBMgr.findAllByWhere(pclazz, strWhere);
		} catch (Exception e) {
			FLog.e(TAG, "getLaterData throw error", e);
		}
		return recodes;
	}
	
	public List<?> queryRecord(Class<?> pclazz, String fieldName, Object fieldValue)
	{
		List<?> recodes = null;
		try {
			// The value is appended unquoted via string conversion, so this form suits numeric
			// fields such as date and size.
			String strWhere = fieldName + " = "  +fieldValue;
			recodes = mDBMgr.findAllByWhere(pclazz, strWhere);
		} catch (Exception e) {
			FLog.e(TAG, "queryRecord throw error", e);
		}
		return recodes;
	}

	public List<?> getLaterData(Class<?> pclazz, int greaterID) {
		List<?> recodes = null;
		try {
			String strWhere = "id > " + greaterID;
			recodes = mDBMgr.findAllByWhere(pclazz, strWhere);
		} catch (Exception e) {
			FLog.e(TAG, "getLaterData throw error", e);
		}
		return recodes;
	}

	public List<?> getData(Class<?> recordClass,  String fieldName, String orderType,int limit) 
	{
		List<?> recodes = null;
		try {
			// The "id>=0" condition gives the order by clause a where to follow. A limit of 0 or
			// less means no limit; for example ("date", "desc", 10) gives "id>=0 order by date
			// desc limit 10".
			String strWhere = "id" + ">=0"+" order by " + fieldName + " " + orderType;
			if (limit > 0)
			{
				strWhere += " limit "+limit;
			}
			recodes = mDBMgr.findAllByWhere(recordClass, strWhere);
		} catch (Exception e) {
			FLog.e(TAG, "getData throw error", e);
		}
		return recodes;
	}
	
	public List<?> getGroup(Class<?> pclazz, int greaterID, String fieldName) 
	{
		List<?> recodes = null;
		try {
			
			// The group by returns one row per distinct value of fieldName among rows with an id
			// above greaterID.
			String strWhere = "id > " + greaterID+" group by " + fieldName;
			recodes = mDBMgr.findAllByWhere(pclazz, strWhere);
		} catch (Exception e) {
			FLog.e(TAG, "getLaterData throw error", e);
		}
		return recodes;
	}
	
	/**
	 * A row matches when both paths are null, or both are non-null and equal ignoring case. A null
	 * asset, or an exception, gives false.
	 */
	public boolean queryRecord(Class<?> pclazz, AssetItem asset) {
		boolean isExist = false;
		try {
			if (asset == null)
			{
				return isExist;
			}
			List<AssetItem> list = (List<AssetItem>) queryRecord(pclazz, "date", asset.getDate());
			if (list != null) {
				for (AssetItem item : list) {
					if ((item.getPath() == null && asset.getPath() == null)) {
						isExist = true;
						break;
					}
					if ((item.getPath() != null && asset.getPath() != null  
							&& item.getPath().equalsIgnoreCase(asset.getPath()))) {
						isExist = true;
					}
				}
			}
		} catch (Exception e) {
			FLog.e(TAG, "queryRecord throw error", e);
		}

		return isExist;
	}

	/**
	 * Looks up candidates by size rather than date, using the same path rule as queryRecord. A
	 * later non-null path match replaces an earlier one, but a both-null match stops the scan.
	 */
	public AssetItem queryRecordBean(Class<?> pclazz, AssetItem asset) {
		AssetItem existing = null;
		try {
			if (asset == null)
			{
				return null;
			}
			List<AssetItem> list = (List<AssetItem>) queryRecord(pclazz, "size", asset.getSize());
			if (list != null) {
				for (AssetItem item : list) {
					if ((item.getPath() == null && asset.getPath() == null)) {
						existing = item;
						break;
					}
					if ((item.getPath() != null && asset.getPath() != null  
							&& item.getPath().equalsIgnoreCase(asset.getPath()))) {
						existing = item;
					}
				}
			}
		} catch (Exception e) {
			FLog.e(TAG, "queryRecord throw error", e);
		}

		return existing;
	}
	
	/**
	 * Saves the asset only when no row with the same date and path exists; duplicates are skipped
	 * without notice.
	 */
	public void addTableUnique(Class<?> pclazz, AssetItem asset) {
		try {
			boolean isExist = queryRecord(pclazz, asset);
			if (isExist == false)
			{
				mDBMgr.save(asset);
			}
		} catch (Exception e) {
			FLog.e(TAG, "addTable throw error", e);
		}
	}
	
	public void addTableUniqueSaveOrUpdate(Class<?> pclazz, AssetItem asset) {
		try {
			AssetItem existing = queryRecordBean(pclazz, asset);
			if (existing != null)
			{
				// Copying the existing row's id onto the asset makes update overwrite that row
				// instead of inserting a new one.
				asset.setId(existing.getId());
				mDBMgr.update(asset);
			}
			else
			{
				mDBMgr.save(asset);
			}
		} catch (Exception e) {
			FLog.e(TAG, "addTable throw error", e);
		}
	}
}
