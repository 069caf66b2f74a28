/*
 * Stores push messages in a local SQLite table and reads or deletes them for one user ID, either
 * by message type or by order ID. Each public call gets a database from the private helper, runs
 * one statement and closes it again, so no connection stays open between calls. The table is
 * created the first time the database is opened, at schema version 1.
 */
package com.sylero.logistics.user.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylero.logistics.user.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息的本地存储，按用户(uuid)保存
 */
public class MessageDao {

	private static final String TABLE = "message";

	private final DbHelper helper;

	public MessageDao(Context context) {
		// Using the application context means the helper doesn't hold on to a short-lived caller
		// context such as an activity.
		helper = new DbHelper(context.getApplicationContext());
	}

	public void insert(MessageBean bean) {
		ContentValues values = new ContentValues();
		// A null uuid is written as a SQL NULL.
		values.put("uuid", bean.getUuid());
		values.put("order_id", bean.getOrderId());
		values.put("type", bean.getType());
		values.put("expected_date", bean.getExpectedDate());
		values.put("reason", bean.getReason());
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert(TABLE, null, values);
		db.close();
	}

	public List<MessageBean> queryByUuidAndType(Integer uuid, int type) {
		List<MessageBean> list = new ArrayList<MessageBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Both bind values are turned into strings, so a null uuid becomes the text "null" and
		// matches no row. Ordering by _id returns messages oldest first.
		Cursor cursor = db.query(TABLE, null, "uuid=? and type=?",
				new String[] { String.valueOf(uuid), String.valueOf(type) }, null, null, "_id");
		while (cursor.moveToNext()) {
			MessageBean bean = new MessageBean();
			bean.setUuid(cursor.getInt(cursor.getColumnIndex("uuid")));
			bean.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
			bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
			bean.setExpectedDate(cursor.getString(cursor.getColumnIndex("expected_date")));
			bean.setReason(cursor.getString(cursor.getColumnIndex("reason")));
			list.add(bean);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Clears every stored message of one type for the user, for example all of a user's arrival
	 * (type 2) messages.
	 */
	public void deleteByUuidAndType(Integer uuid, int type) {
		delete("uuid=? and type=?", String.valueOf(uuid), String.valueOf(type));
	}

	/**
	 * Removes all of the user's messages for one order, whatever their type.
	 */
	public void deleteByUuidAndOrderId(Integer uuid, String orderId) {
		delete("uuid=? and order_id=?", String.valueOf(uuid), orderId);
	}

	private void delete(String where, String... args) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(TABLE, where, args);
		db.close();
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, "logistics.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The autoincrement _id column gives the insertion order that queryByUuidAndType sorts
			// by.
			db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, uuid integer,"
					+ " order_id text, type integer, expected_date text, reason text)");
		}

		/**
		 * The version stays fixed at 1, so this isn't reached; if the version is raised without
		 * code here, the existing table stays as it is.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
