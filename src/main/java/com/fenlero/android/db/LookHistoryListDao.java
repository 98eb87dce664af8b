/*
 * Keeps a local history of viewed goods in the look_history table, with at most one row per goods
 * id as long as saves go through saveMessage. saveMessage asks findMessageById whether the id
 * already has a row, then updates that row or inserts a new one. getGoodsList reads the rows back
 * as Goods objects, newest createTime first. Every method reaches the database through getDB,
 * which creates one shared DbHelper from the application instance on first use.
 */
package com.fenlero.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlero.android.App;
import com.fenlero.entity.Goods;
import com.fenlero.util.DateUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品浏览记录
 *
 */
public class LookHistoryListDao {

    /**
     * 表明称
     */
    public static final String TABLE_NAME = "look_history";

    /**
     * Id
     */
    public static final String COLUMN_NAME_ID = "id";

    /**
     * 商品id
     */
    public static final String COLUMN_NAME_GOODS_ID = "goodsId";

    /**
     * 商品图片
     */
    public static final String COLUMN_NAME_GOODS_IMG = "goodsImg";

    /**
     * 商品名称
     */
    public static final String COLUMN_NAME_GOODS_NAME =
            "goodsName";

    /**
     * 创建时间
     */
    public static final String COLUMN_NAME_CREATE = "createTime";

    /**
     * 商品价格
     */
    public static final String COLUMN_NAME_GOODS_PRICE = "goodsPrice";

    public static final String COLUMN_NAME_EXT1 = "ext1";


    public static final String COLUMN_NAME_EXT2 = "ext2";


    public static final String COLUMN_NAME_EXT3 = "ext3";

    /**
     * 删除表
     */
    public static final String DROP = "DROP TABLE IF EXISTS look_history";

    /**
     * Shared by all static methods and created lazily, so the first database call must happen
     * after App.getInstance() is available.
     */
    private static DbHelper dbHelper;

    /**
     * Every read and write in this class uses the handle returned here, including the update,
     * replace and delete calls.
     */
    public static SQLiteDatabase getDB() {
        if (dbHelper == null) {
            dbHelper = DbHelper.getInstance(App.getInstance());
        }
        return dbHelper.getReadableDatabase();
    }

    public static int getMessageRows() {
        int ret = 0;
        // The count is aliased as "rows" so it can be read by column name. An empty table gives 0,
        // and so does a null or empty cursor.
        Cursor cursor = getDB().rawQuery(
                "Select count(*) rows from look_history", null);
        if (cursor != null && cursor.moveToFirst()) {
            ret = cursor.getInt(cursor.getColumnIndexOrThrow("rows"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return ret;
    }

    public static List<Goods> getGoodsList() {
        List<Goods> msgList = new ArrayList<Goods>();
        // When the database is not open, the method returns an empty list without querying.
        if (getDB().isOpen()) {
            Cursor cursor = getDB().query(TABLE_NAME, null, null, null,
                    null, null, COLUMN_NAME_CREATE+" DESC");
            while (cursor.moveToNext()) {
                String id, goodsImg,
                        goodsName,goodsPrice;
                // Only goodsId, goodsImg, goodsName and goodsPrice are mapped to Goods; the row id
                // and the ext columns are not read.
                id = cursor.getString(cursor
                        .getColumnIndex(COLUMN_NAME_GOODS_ID));
                goodsImg = cursor.getString(cursor
                        .getColumnIndex(COLUMN_NAME_GOODS_IMG));
                goodsName = cursor.getString(cursor
                        .getColumnIndex(COLUMN_NAME_GOODS_NAME));
                goodsPrice = cursor.getString(cursor
                        .getColumnIndex(COLUMN_NAME_GOODS_PRICE));

                Goods msg = new Goods();
                msg.setGoodsId(id);
                // The price column holds the text that saveMessage wrote and is parsed back here;
                // for example "12.50" becomes BigDecimal 12.50.
                msg.setGoodsStorePrice(new BigDecimal(goodsPrice));
                msg.setGoodsImage(goodsImg);
                msg.setGoodsName(goodsName);
                msgList.add(msg);
            }
            cursor.close();
        }
        return msgList;
    }


    /**
     * Clears every row but keeps the table; does nothing if the database is not open.
     */
    public static void deleteAll(){
        if (getDB().isOpen()) {
            getDB().delete(TABLE_NAME,null,null);
        }
    }

    /**
     * 保存浏览记录，已有则更新，没有则插入
     */
    public static void saveMessage(Goods msg) {
        if (msg == null) {
            System.out.println("msg is null");
            return;
        }
        ContentValues values = new ContentValues();
        // Null id, image and name values are left out of the values, so an update keeps the stored
        // columns for them.
        if (msg.getGoodsId() != null) {
            values.put(COLUMN_NAME_GOODS_ID, msg.getGoodsId());
        }
        if (msg.getGoodsImage() != null) {

            values.put(COLUMN_NAME_GOODS_IMG, msg.getGoodsImage());
        }
        if (msg.getGoodsName() != null) {

            values.put(COLUMN_NAME_GOODS_NAME, msg.getGoodsName());
        }
        // The price is always written as the string form of the value, for example BigDecimal
        // 12.50 becomes "12.50".
        values.put(COLUMN_NAME_GOODS_PRICE, ""+msg.getGoodsStorePrice());

        // The timestamp is refreshed on every save, so viewing goods again moves them to the top
        // of getGoodsList.
        values.put(COLUMN_NAME_CREATE, DateUtil.getCurrentDay());
        // A null goods id makes findMessageById return false, so that case always takes the
        // replace branch.
        if (findMessageById(msg.getGoodsId())) {
            // 如果是已有，我们则更新
            getDB().update(TABLE_NAME, values,
                    COLUMN_NAME_GOODS_ID + "=?",
                    new String[] { msg.getGoodsId() });
            System.out.println("update success");
        } else {
            // 没有这条记录，插入记录
            getDB().replace(TABLE_NAME, null, values);
            System.out.println("insert success");
        }
    }


    /**
     * 是否已有该商品的浏览记录
     */
    public static boolean findMessageById(String goodsId) {
        // Returns false without querying when goodsId is null.
        boolean ret = false;
        System.out.println(""+goodsId);
        if (goodsId != null) {
            Cursor cursor = getDB()
                    .rawQuery(
                            "select * from look_history where goodsId = ?",
                            new String[] { goodsId });
            if (cursor != null && cursor.moveToFirst()) {
                ret = true;
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

}
