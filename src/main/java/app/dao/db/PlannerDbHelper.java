/*
 * Builds and versions the planner's SQLite schema through SQLiteOpenHelper. The platform calls
 * onCreate the first time the database file is opened, and it creates ten tables, most keyed by a
 * text pk_pkey column. onUpgrade runs when DB_VERSION is higher than the stored version. It drops
 * every table and calls onCreate again, so any upgrade throws away all stored rows.
 */
package app.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PlannerDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, which wipes
     * all data; lowering it triggers onDowngrade, which is not overridden here and whose inherited
     * default throws.
     */
    private static final int DB_VERSION = 5;

    public PlannerDbHelper(Context context) {
        // Name of the database file; the null argument selects the default cursor factory.
        super(context, "MyMealPlanner.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String table = "CREATE TABLE meal_programs ( "
                + "pk_pkey text primary key, "
                + "name text, "
                + "order_index integer, "
                + "is_model integer "
                +  ");";
        db.execSQL(table);

        // fk_meal references meals, which is created further down; SQLite accepts this because it
        // checks foreign-key references only when rows change, not when a table is created.
        table = "CREATE TABLE date_meals ( "
                + "pk_pkey text primary key, "
                + "fk_meal text, "
                + "name text, "
                + "date integer, "
                + "datetime integer, "
                + "is_date_set integer, "
                + "order_index integer, "
                + "is_model integer, "
                + "foreign key ( fk_meal ) references meals ( pk_pkey ) on update cascade on delete cascade"
                + " );";
        db.execSQL(table);

        table = "CREATE TABLE dishes ( "
                + "pk_pkey text primary key, "
                + "name text, "
                + "type integer, "
                + "price real, "
                + "brand text, "
                + "store text, "
                + "note text, "
                + "associator text, "
                + "category text "
                +  ");";
        db.execSQL(table);

        table = "CREATE TABLE meals ( "
                + "pk_pkey text primary key, "
                + "name text, "
                + "note text, "
                + "associator text "
                + ");";


        db.execSQL(table);
        // Each row links to a dated meal, a dish and a meal_dish_data row, and it cascades on
        // update and delete from each of them; SQLite applies these cascades only on connections
        // where foreign-key support is turned on. The declared type boolean gives isCompleted
        // NUMERIC affinity, since SQLite has no boolean storage class.
        table = "CREATE TABLE date_meal_dishes ( "
                + "pk_pkey text primary key, "
                + "fk_date_meal text, "
                + "fk_dish text, "
                + "name text, "
                + "isCompleted boolean, "
                + "order_index integer, "
                + "fk_meal_dish_data text, "
                + "foreign key ( fk_date_meal ) references date_meals ( pk_pkey ) on update cascade on delete cascade, "
                + "foreign key ( fk_dish ) references dishes ( pk_pkey ) on update cascade on delete cascade, "
                + "foreign key ( fk_meal_dish_data ) references meal_dish_data ( pk_pkey ) on update cascade on delete cascade"
                + " )";
        db.execSQL(table);

        // Created after date_meal_dishes already references it, which SQLite allows for the same
        // reason as date_meals.
        table = "CREATE TABLE meal_dish_data ( "
                + "pk_pkey text primary key, "
                + "comment text, "
                + "meal_dish_subdata text"
                + " )";
        db.execSQL(table);

        table = "CREATE TABLE dish_with_quantity_type_data ( "
                + "pk_pkey text primary key, "
                + "meal_dish_subdata text, "
                + "quantity integer, "
                + "notes text"
                + " )";
        db.execSQL(table);
        table = "CREATE TABLE item_categories ( "
                + "pk_pkey text primary key, "
                + "fk_item_type text, "
                + "title text, "
                + "associator text"
                + " );";

        db.execSQL(table);

        // Unlike the other tables, it is keyed on id; its date columns, like those in
        // custom_periods, get NUMERIC affinity, so how a value is stored depends on what the
        // writer inserts.
        table = "CREATE TABLE parameters ( "
                + "id text primary key, "
                + "notificationId integer, "
                + "hasSubscription integer, "
                + "subscriptionVerificationDate date"
                + " );";

        db.execSQL(table);
        table = "CREATE TABLE custom_periods ( "
                + "pk_pkey text primary key, "
                + "startDate date, "
                + "sortIndex integer, "
                + "toDate date"
                + ");";

        db.execSQL(table);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(PlannerDbHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");

        // Every drop uses IF EXISTS, so the upgrade does not fail when a table was missing from
        // the old schema.
        db.execSQL("DROP TABLE IF EXISTS meal_programs");
        db.execSQL("DROP TABLE IF EXISTS date_meals");
        db.execSQL("DROP TABLE IF EXISTS dishes");
        db.execSQL("DROP TABLE IF EXISTS meals");
        // meal_dishes is not created by onCreate; it is dropped too.
        db.execSQL("DROP TABLE IF EXISTS meal_dishes");
        db.execSQL("DROP TABLE IF EXISTS date_meal_dishes");
        db.execSQL("DROP TABLE IF EXISTS meal_dish_data");
        db.execSQL("DROP TABLE IF EXISTS dish_with_quantity_type_data");
        db.execSQL("DROP TABLE IF EXISTS item_categories");
        db.execSQL("DROP TABLE IF EXISTS parameters");
        db.execSQL("DROP TABLE IF EXISTS custom_periods");
        // Rebuilds the current schema on the emptied database; oldVersion and newVersion only feed
        // the log message, so an upgrade from 3 to 5 and one from 4 to 5 end in the same empty
        // schema.
        onCreate(db);
    }

}
