/*
 * Defines the names of three database tables (albums, album photos and similar photos) and their
 * columns. It also holds the name of a JSON file and an integer database version.
 */
package com.sw.assetmanager;

/**
 * Database table and column names.
 */
public class SQLTableConstants {
	
	public static final String TABLE_ALBUMS_NAME                   = "albums";
	public static final String TABLE_ALBUMS_COL_ALBUMID            = "albumID";
	public static final String TABLE_ALBUMS_COL_CREATETIME          = "createTime";
	public static final String TABLE_ALBUMS_COL_NAME               = "name";
	public static final String TABLE_ALBUMS_COL_COMMENTS             = "comments";
	
	public static final String TABLE_ALBUMPHOTO_NAME = "album_photos";
	public static final String TABLE_ALBUMPHOTO_COL_ALPHTID  = "alphtID";
	/**
	 * Uses the same column name, albumID, as the albums table, so both tables carry an album id
	 * under one name.
	 */
	public static final String TABLE_ALBUMPHOTO_COL_ALBUMID  = "albumID";
	public static final String TABLE_ALBUMPHOTO_COL_COMMENTS = "comments";
	public static final String TABLE_ALBUMPHOTO_COL_PHOTOID  = "photoID";
	public static final String TABLE_ALBUMPHOTO_COL_PATH     = "path";
	
	/**
	 * Rows here carry a groupID, so several photo rows can share one group, each with its own
	 * photoID, path, date and best value.
	 */
	public static final String TABLE_SIMILARPHOTO_NAME = "similar_photos"; 
	public static final String TABLE_SIMILAR_PHOTO_COL_ID       = "smlrID";
	public static final String TABLE_SIMILAR_PHOTO_COL_GROUP_ID = "groupID";
	public static final String TABLE_SIMILAR_PHOTO_COL_DATE     = "date";
	public static final String TABLE_SIMILAR_PHOTO_COL_PHOTO_ID = "photoID";
	public static final String TABLE_SIMILAR_PHOTO_COL_PATH     = "path";
	public static final String TABLE_SIMILAR_PHOTO_COL_BEST     = "best";
	
	public static final String DB_VER_FILE_NAME = "dbVersion.json";
	public static final int DB_VER = 112;
}
