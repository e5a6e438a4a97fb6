/*
 * Manages the app's local SQLite store: the helper callbacks create four tables on a fresh
 * install. On upgrade, they drop or empty tables according to the old version, recreate any
 * missing ones and add columns that older tables lack. The insert, delete, query and close
 * wrappers all use a separate handle, opened by name through the context in the constructor, not
 * the handle the helper passes to onCreate and onUpgrade. createTable, dropTable, addColumn and
 * hasColumn take that callback handle explicitly, so they can run inside an upgrade.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brasalor.data.DataLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class AppDatabase extends SQLiteOpenHelper{

    public static final String DB_NAME = "car300.db"; // 数据库名

    private SQLiteDatabase database;	// 数据库对象
    private Context context;

    public AppDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        this.context = context;
        // Opened in private mode and created if absent; it is held for the object's lifetime and
        // used by every wrapper below.
        this.database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    public AppDatabase(Context context, String name, int version) {
        // Uses the platform's default error handler and no cursor factory.
        this(context, name, null, version, new DefaultDatabaseErrorHandler());
    }

    /**
     * Returns the new row id, or -1 when SQLite reports an error.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    /**
     * Returns the number of rows removed, widened to long.
     */
    public long delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public void close() {
        // Closes only the handle opened in the constructor; the helper's own close is not invoked.
        database.close();
    }

    /**
     * Each known name maps to one create-if-not-exists statement, so calling this for a table that
     * already exists changes nothing.
     */
    public void createTable(SQLiteDatabase db, String table) {
        String sql = null;
        switch (table) {
            // An id declared long gets numeric affinity in SQLite and, not being INTEGER PRIMARY
            // KEY, is not an alias of the rowid; varchar columns get text affinity.
            case "assess_history":
                //车辆评估历史记录
                sql = "create table if not exists "+table+"(id long primary key,title varchar,city varchar,regDate varchar,mileStr varchar,assDate varchar,brandId int,modelId int,seriesId int,seriesName varchar,price varchar,dealerPrice varchar,assessType varchar)";
                break;
            // url is the primary key, so a plain insert of a url already stored fails and returns
            // -1.
            case "cache_record":
                //缓存记录
                sql = "create table if not exists "+table+"(url varchar primary key, content varchar, kind int)";
                break;
            // This table has no key, so identical rows can be stored more than once.
            case "search_history":
                //车型搜索
                sql = "create table if not exists "+table+"(brandId varchar,seriesId varchar,category varchar,title varchar)";
                break;
            case "browse_history":
                //车辆浏览历史
                sql = "create table if not exists "+table+"(id long primary key,title varchar,regDate varchar,miles varchar,city varchar,price varchar,vpr varchar,picUrl varchar,sellerType int,qa int,inspect int,tag varchar,updateTime varchar,postTime varchar,priceReduce varchar,sourceName varchar,tagColor varchar)";
                break;
            default:
                break;
        }

        db.execSQL(sql);
        Log.d("Create Table ", table);
    }

    public void dropTable(SQLiteDatabase db, String table) {
        // IF EXISTS keeps this harmless when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + table);
        Log.d("Drop Table ", table);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, "assess_history");
        createTable(db, "cache_record");
        createTable(db, "search_history");
        createTable(db, "browse_history");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        //16000版本以下，小于时直接删除表
        if (oldVersion < 16000) {
            // Below 16000 all four tables and their data are lost; onCreate below rebuilds them
            // empty.
            dropTable(db, "assess_history");
            dropTable(db, "cache_record");
            dropTable(db, "search_history");
            dropTable(db, "browse_history");
        }
        //22400版本以下，删除搜索表
        else if(oldVersion < 22400){
            // Only the search table is dropped here; the other three keep their rows.
            dropTable(db, "search_history");
        }
        //23500版本以下，保存浏览记录id后删除旧数据
        else if(oldVersion < 23500){
            // Collects the browse ids, saves them through DataLoader as one comma-joined string,
            // then deletes those rows; for ids 5 and 9 the saved text is "5,9" and the clause is
            // "id IN (5,9)".
            List<String> ids = new ArrayList<>();
            try{
                Cursor cursor = db.query("browse_history", new String[]{"id"}, null, null, null, null, null);
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                    ids.add(cursor.getString(0));
                }
                cursor.close();
            }catch (SQLiteException e){
                // If the table cannot be read it is dropped instead; ids stays empty, so an empty
                // string is saved and no delete runs.
                dropTable(db, "browse_history");
            }
            int size = ids.size();
            StringBuilder idtxt = new StringBuilder();
            for(int i=0; i<size; i++){
                idtxt.append(ids.get(i));
                if(i < size - 1){
                    idtxt.append(",");
                }
            }
            String idtxt2 = idtxt.toString();
            // Saved even when no ids were found, overwriting any earlier value under this key.
            DataLoader.getInstance(context).save(context, "browseCarIds", idtxt2);
            if(ids.size() > 0){
                // The ids go into the clause as literal text rather than bound arguments;
                // MessageFormat inserts the string argument unchanged.
                db.delete("browse_history", MessageFormat.format("id IN ({0})", idtxt2), null);
            }
        }
        // Runs for every old version, recreating each dropped table; tables that still exist are
        // left alone by IF NOT EXISTS.
        onCreate(db);
        // Surviving tables keep their old schema, so columns later added to the create statements
        // are appended here; freshly created tables already have them and the check skips them.
        if(!hasColumn(db, "assess_history", "dealerPrice")){
            addColumn(db, "assess_history","dealerPrice");
        }
        if(!hasColumn(db, "browse_history", "postTime")){
            addColumn(db, "browse_history","postTime");
        }
        if(!hasColumn(db, "browse_history", "sourceName")){
            addColumn(db, "browse_history","sourceName");
        }
        if(!hasColumn(db, "browse_history", "priceReduce")){
            addColumn(db, "browse_history","priceReduce");
        }
        if(!hasColumn(db, "assess_history", "assessType")){
            addColumn(db, "assess_history","assessType");
        }
    }

    /**
     * Every added column is typed varchar; any error, such as the column already existing, is
     * swallowed so the upgrade continues.
     */
    public void addColumn(SQLiteDatabase db, String table, String column) {
        try{
            String sql = "ALTER TABLE " + table + " ADD COLUMN " + column + " varchar";
            db.execSQL(sql);
        }catch (Exception e){
            //避免crash，吃掉
        }
    }

    // 判断对应的表的字段是否存在
    public boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean hasColumn = false;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the column names, which is all
            // getColumnIndex needs.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                hasColumn = true;
            }
        } catch (Exception e) {
            // 查询失败时视为字段不存在
        }finally {
            // Closed in finally so the cursor is released even when the query throws.
            if(cursor != null && !cursor.isClosed())cursor.close();
        }
        return hasColumn;
    }
}
