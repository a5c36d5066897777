/*
 * Deletes app data on disk: the internal cache, the external cache when storage is mounted, the
 * databases folder plus whatever DbManager.deleteDatabase removes, the files folder, and any extra
 * paths given. Every path goes through deleteRecursively, which empties a folder but keeps the
 * folder itself.
 */
package com.bit.dispatchclient.util;

import android.content.Context;
import android.os.Environment;

import com.bit.pmcrg.dispatchclient.database.DbManager;

import java.io.File;

public class CacheCleaner {

	
	public static void clearCache(Context context) {
		deleteRecursively(context.getCacheDir());
	}
	
	public static void clearAll(Context context, String...additionalFolders) {
		clearCache(context);
		clearExternalCache(context);
		clearDatabases(context);
		clearFilesDir(context);
		for (String path : additionalFolders) {
			deleteDirectory(path);
		}
	}

	private static void deleteRecursively(File dir) {
		// Null, missing or non-directory paths are ignored, so a plain file passed here is never
		// deleted.
		if (dir == null || !dir.exists() || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				// Children are emptied first because File.delete fails on a non-empty directory.
				deleteRecursively(file);
			}
			file.delete();
		}
	}
	
	public static void deleteDirectory(String dir) {
    	deleteRecursively(new File(dir));
	}
	
	/****
	 * Delete all in database folder and the app's databases.
	 */
	public static void clearDatabases(Context context) {
		// The databases folder sits beside the files folder under the app's data directory.
		File fileDir= new File(context.getFilesDir().getParent()
				+"/databases" );
		deleteRecursively(fileDir);
		DbManager.deleteDatabase();
	}
	
	public static void clearFilesDir(Context context) {
		File fileDir= context.getFilesDir();
		deleteRecursively(fileDir);
	}
	
	public static void clearExternalCache(Context context) {
		String state=Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File fileDir=context.getExternalCacheDir();
			deleteRecursively(fileDir);
		}
	}

}
