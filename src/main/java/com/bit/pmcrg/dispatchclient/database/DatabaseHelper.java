/*
 * Opens a named SQLite database at schema version 9 and, on first creation, builds its tables and
 * prepares per-user files. onCreate creates GroupInfo, Session, UserInfo, Chat and GroupExpand,
 * makes image and voice folders, and copies a bundled broadcast list into the files directory. Any
 * version change, up or down, drops GroupInfo and UserInfo, marks the login offline and reruns
 * onCreate.
 */
package com.bit.pmcrg.dispatchclient.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.dispatchclient.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Kept for onCreate, which needs the files directory and the assets.
	 */
	private Context context;
	public DatabaseHelper(Context context, String name) {
		// Changing this version number triggers onUpgrade or onDowngrade on the next open.
		super(context, name, null, 9);
		this.context=context;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists GroupInfo(_id integer primary key autoincrement,"+"ssi integer not null,"+"name text,"+"priority integer,"+"avatar text,"+
				"online integer,total integer)");
		db.execSQL("create table if not exists Session(_id integer primary key autoincrement, "+"chatid integer not null,"+"ssi integer not null,"+"transtype integer not null,"+
				"groupcaller integer,"+"type integer,"+"status integer,"+"time text,"+"content text,unread integer)");
		db.execSQL("create table if not exists UserInfo(_id integer primary key autoincrement,"+"ssi integer not null, "+"activeGroup integer, "+"name text,localname text,"+"gender integer,"+"avatar text,"+
				"signature text,"+"priority integer,"+"online integer, email text)");
		db.execSQL("create table if not exists Chat(_id integer primary key autoincrement, "+"sender integer not null,"+"receiver integer not null,"+"transtype integer not null,"+
				"type integer,"+"status integer,"+"starttime text,"+"endtime text,"+"content text, callid integer, serverid integer)");
		db.execSQL("create table if not exists GroupExpand(_id integer primary key autoincrement,ssi integer,mute integer)");
		// Folders are per user, named from the logged-in ssi. For example, ssi 1001 gives a
		// user1001 folder under the files directory.
		File imagePath=new File(context.getFilesDir().getPath()+"/user"+ LoginParams.getInstance().getSsi());
		if(!imagePath.exists()){
			imagePath.mkdir();
		}
		// mkdir creates only the last level, so user must exist before sendImages, and sendImages
		// before thumbnail and origin.
		File sendImagePath=new File(imagePath.getPath()+"/sendImages");
		if(!sendImagePath.exists()){
			sendImagePath.mkdir();
		}
		String originSendImagePath=sendImagePath.getPath();
		File thumbnailSendImagePath=new File(sendImagePath.getPath()+"/thumbnail");
		if(!thumbnailSendImagePath.exists()){
			thumbnailSendImagePath.mkdir();
		}
		File originFolder=new File(originSendImagePath+"/origin");
		if(!originFolder.exists()){
			originFolder.mkdir();
		}
		File voiceMesgFolder=new File(AppUtils.getVoiceMessageDir());
		if(!voiceMesgFolder.exists()){
			// mkdirs also creates any missing parents of the voice folder.
			voiceMesgFolder.mkdirs();
		}
		File pttBroadcastFile = new File(AppUtils.getFilesDirPath() + "/PttBroadcastList.json");
		try {
			// Overwrites PttBroadcastList.json with the bundled PttBroadcastListBackup.json asset.
			// A failure is only printed and does not stop database creation.
			InputStream input = context.getResources().getAssets().open("PttBroadcastListBackup.json");
			FileOutputStream output = new FileOutputStream(pttBroadcastFile);
			AppUtils.pipeStream(input, output);
			output.close();
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper's default throws on a lower version. Here a downgrade rebuilds the
		// tables the same way as an upgrade.
		onUpgrade(db, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		// Session, Chat and GroupExpand are not dropped. onCreate's "if not exists" then keeps
		// them with their data and their current columns.
		db.execSQL("drop table if exists CallGroup");
		db.execSQL("drop table GroupInfo");
		db.execSQL("drop table UserInfo");
		LoginManager.getInstance().setOffline();
		onCreate(db);
	}
}
