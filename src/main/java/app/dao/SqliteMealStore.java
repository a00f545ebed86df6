/*
 * Stores and loads a meal planner's data in SQLite: date_meals for plans, date_meal_dishes for the
 * meals in a plan, dishes and meals for the two item kinds, item_categories, meal_dish_data with
 * dish_with_quantity_type_data for per-meal detail, and parameters for the custom period. Most
 * public methods open the database through DatabaseManager, run one statement or query, and close
 * it in a finally block. Reads build objects with private read* helpers that take a positioned
 * Cursor and often start nested lookups of their own. Failures are logged under the DATABASE_ERROR
 * tag and rethrown as a plain Exception that carries only the message.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.dao.db.DatabaseManager;
import app.dao.db.PlannerDbHelper;
import app.dates.DateUtils;
import app.dates.EnumMapper;
import app.model.Category;
import app.model.CustomPeriod;
import app.model.Dish;
import app.model.DishData;
import app.model.DishQuantity;
import app.model.Meal;
import app.model.MealItem;
import app.model.MealPlan;
import app.model.ProgramRecord;
import app.model.SubData;
import app.model.enums.EntityState;
import app.model.enums.FoodQuantityMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each write binds every value with bindString, so numbers, booleans and times all reach SQLite as
 * text. Each read turns them back with Integer.parseInt, Long.parseLong or Boolean.parseBoolean.
 * Plan and meal flags are written as "true"/"false" through String.valueOf, while the custom
 * period's flag uses "1"/"0". bindString throws on a null value, so every model field that reaches
 * a bindString without a null guard must be set before a save or update.
 */
public class SqliteMealStore implements PlannerRepository {
    public SqliteMealStore(Context context) {
        // Sets up the DatabaseManager that every method reaches through getInstance(), handing it
        // a PlannerDbHelper built from the given Context. A new helper is passed on each
        // construction.
        DatabaseManager.initialize(new PlannerDbHelper(context));
    }


    /**
     * Maps a row whose columns are pk_pkey, name, note and associator, in that order, as selected
     * by getDishById, getDishes and getDishByName. It reads by position, so those queries must
     * keep this column order.
     */
    private Dish readMeal(Cursor c) {
        Dish dish = new Dish();
        dish.setKey(c.getString(0));
        dish.setName(c.getString(1));
        dish.setBrand(c.getString(2));
        dish.setNote(c.getString(3));
        return dish;
    }

    /**
     * Expects the column order of the three date_meals queries; the eighth column, date, is
     * selected but not read here. The dish and meal lookups below each make their own
     * openDatabase/closeDatabase pair while the caller's cursor is still open. A fk_meal that
     * matches no meals row leaves the dish null rather than failing.
     */
    private MealPlan readDateMeal(Cursor c) throws Exception {
        MealPlan mealPlan = new MealPlan();
        mealPlan.setKey(c.getString(0));
        mealPlan.setDish(getDishById(c.getString(1)));
        mealPlan.setName(c.getString(2));
        // is_model holds "true" or "false" as text. Boolean.parseBoolean turns anything other than
        // a case-insensitive "true", including null, into false.
        mealPlan.setArchived(Boolean.parseBoolean(c.getString(4)));
        // The datetime column holds whole seconds, and the value is multiplied by 1000 to get the
        // milliseconds that Date expects. For example, 1700000000 becomes 1700000000000 ms. An
        // archived plan stores an empty datetime, so it is read only after the archived flag.
        mealPlan.setDate(mealPlan.isArchived() ? null : new Date(Long.parseLong(c.getString(3))*1000));
        mealPlan.setDateSet(Boolean.parseBoolean(c.getString(5)));
        // order_index holds an int as text; an empty or non-numeric value throws
        // NumberFormatException, which the calling query method logs and rethrows.
        mealPlan.setPosition(Integer.parseInt(c.getString(6)));
        // The plan's key, which comes from column 0 (pk_pkey), is the key used to find its meals
        // through date_meal_dishes.fk_date_meal.
        mealPlan.setMeals(getDateMealDishes(mealPlan.getKey()));
        return mealPlan;
    }

    /**
     * Reads pk_pkey, fk_date_meal, fk_dish, fk_meal_dish_data, order_index, name and isCompleted
     * by position. The Meal's name comes from fk_date_meal, its note from fk_meal_dish_data and
     * its category from the name column. saveMeal and updateMeal write the same fields into the
     * same positions, so the name field carries the owning plan's key and the note carries the
     * detail row's key.
     */
    private Meal readDateMealDish(Cursor c) throws Exception {
        Meal meal = new Meal();
        meal.setKey(c.getString(0));
        meal.setName(c.getString(1));
        // getMealItemById returns null for an fk_dish with no dishes row, and the
        // getItem().getDetails() call below then throws a NullPointerException.
        meal.setItem(getMealItemById(c.getString(2)));
        meal.setNote(c.getString(3));
        meal.setPosition(Integer.parseInt(c.getString(4)));
        meal.setCategory(c.getString(5));
        meal.setCompleted(Boolean.parseBoolean(c.getString(6)));
        // Every meal read back is marked Created whatever state it had when saved, since no state
        // column is stored or read.
        meal.setDetails(EntityState.Created);
        // The note, read from fk_meal_dish_data, is the pk_pkey of the meal_dish_data row, and the
        // item's mode picks the reader. Only FoodWithQuantity has a reader, so an item with any
        // other mode makes loading the meal throw.
        meal.setData(getMealDishSubdata(meal.getNote(), meal.getItem().getDetails()));
        return meal;
    }

    /**
     * Maps pk_pkey, name, type, note, associator and category. type is an int code that
     * EnumMapper.toDataType turns into the item's mode; saveMealItem and updateMealItem write it
     * back through EnumMapper.toTypeId. The category lookup throws when its key matches no row or
     * several rows, so one dish with such a category makes getMealItems fail as a whole.
     */
    private MealItem readDish(Cursor c) throws Exception {
        MealItem dish = new MealItem();
        dish.setKey(c.getString(0));
        dish.setName(c.getString(1));
        dish.setDetails(EnumMapper.toDataType(c.getInt(2)));
        dish.setDescription(c.getString(3));
        dish.setItemType(c.getString(4));
        dish.setCategory(getCategoryById(c.getString(5)));
        return dish;
    }

    /**
     * Picks the reader by mode. FoodWithQuantity is the only handled case; any other mode throws
     * UnsupportedOperationException, which getMealDishSubdata then logs and rewraps as a plain
     * Exception.
     */
    private SubData readMealDishSubdata(Cursor c, FoodQuantityMode type) throws Exception {
        switch (type) {
            case FoodWithQuantity:
                return readMealDishData(c);
            default:
                throw new UnsupportedOperationException("type is not implemented");
        }
    }

    /**
     * The columns arrive from getMealDishSubdata as pk_pkey, comment, meal_dish_subdata and land
     * in comment, subdata and key in that order. The DishData's comment is therefore the row's
     * primary key, and saveDishData and updateDishData use the same placement. The key then finds
     * the quantity row whose meal_dish_subdata equals it, and the quantity data is null when there
     * is none.
     */
    private DishData readMealDishData(Cursor c) throws Exception {
        DishData dishData = new DishData();
        dishData.setComment(c.getString(0));
        dishData.setSubdata(c.getString(1));
        dishData.setKey(c.getString(2));
        dishData.setQuantityData(getDishWithQuantity(dishData.getKey()));
        return dishData;
    }

    /**
     * Reads the four columns of getDishWithQuantity. pk_pkey goes into subdata, column index 1
     * (meal_dish_subdata) is skipped, quantity is parsed as an int and notes are copied.
     * saveQuantity writes subdata into pk_pkey the same way.
     */
    private DishQuantity readDishWithQuantity(Cursor c) {
        DishQuantity dishQuantity = new DishQuantity();
        dishQuantity.setSubdata(c.getString(0));
        dishQuantity.setQuantity(Integer.parseInt(c.getString(2)));
        dishQuantity.setNotes(c.getString(3));
        return dishQuantity;
    }

    /**
     * For columns pk_pkey, title and associator, the title column fills itemType and the
     * associator column fills title. These are the positions that saveCategory and updateCategory
     * write.
     */
    private Category readItemCategory(Cursor c) {
        Category category = new Category();
        category.setKey(c.getString(0));
        category.setItemType(c.getString(1));
        category.setTitle(c.getString(2));
        return category;
    }

    /**
     * The enabled flag is true only for the exact string "1", and a null there throws on equals.
     * The end-date column holds epoch milliseconds, not the seconds used by date_meals. For
     * example "1700000000000" goes through DateUtils.dateFromMillis, while null or the "" written
     * for a missing end date gives null.
     */
    private CustomPeriod readParameters(Cursor c) {
        CustomPeriod customPeriod = new CustomPeriod();
        customPeriod.setKey(c.getString(0));
        customPeriod.setSortIndex(Integer.parseInt(c.getString(1)));
        customPeriod.setEnabled(c.getString(2).equals("1"));
        customPeriod.setEndDate((c.getString(3) != null) && (!c.getString(3).equals("")) ? DateUtils.dateFromMillis(Long.parseLong(c.getString(3))) : null);
        return customPeriod;
    }

    @Override
    public void deleteMealPlanById(String id) throws Exception {
        SQLiteDatabase database = null;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            SQLiteStatement statement = database.compileStatement("DELETE FROM date_meals WHERE pk_pkey = ?");
            statement.bindString(1, id);
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Override
    public MealItem saveMealItem(MealItem dish) throws Exception {
        SQLiteDatabase database = null;

        String query = "INSERT INTO dishes (pk_pkey, name, type, note, associator, category) " +
                "VALUES (?,?,?,?,?,?)";

        try {
            database =  DatabaseManager.getInstance().openDatabase();
            SQLiteStatement statement = database.compileStatement(query);
            statement.bindString(1, dish.getKey());
            statement.bindString(2, dish.getName());
            statement.bindString(3, Integer.toString(EnumMapper.toTypeId(dish.getDetails())));
            statement.bindString(4, dish.getDescription());
            statement.bindString(5, dish.getItemType());
            statement.bindString(6, dish.getCategory().getKey());
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return dish;
    }

    @Override
    public void deleteMeal(Meal meal) throws Exception {
        SQLiteDatabase database = null;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            SQLiteStatement statement = database.compileStatement("DELETE FROM date_meal_dishes WHERE pk_pkey = ?");
            statement.bindString(1, meal.getKey());
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Override
    public List<MealPlan> getMealPlans() throws Exception {
        List<MealPlan> dateMeals = null;
        Cursor c = null;
        SQLiteDatabase database = null;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            String query = "SELECT pk_pkey, fk_meal, name, datetime, is_model, is_date_set, order_index, date " +
                    "FROM date_meals " +
                    "WHERE is_model != 'true'";
            c = database.rawQuery(query, null);
            // Returning from inside try still runs the finally block, so the cursor and the
            // database are closed on the empty path too.
            if (c.getCount() == 0) {
                return new ArrayList<>();
            }
            dateMeals = new ArrayList<>();

            c.moveToFirst();
            while (!c.isAfterLast()) {
                MealPlan mealPlan = readDateMeal(c);
                dateMeals.add(mealPlan);
                c.moveToNext();
            }
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return dateMeals;
    }

    @Override
    public void updateDishData(DishData dishData) throws Exception {
        SQLiteDatabase database = null;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            SQLiteStatement statement = database.compileStatement("UPDATE meal_dish_data SET comment=? WHERE pk_pkey=?");
            statement.bindString(1, dishData.getSubdata() != null ? dishData.getSubdata() : "");
            statement.bindString(2, dishData.getComment());
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Override
    public CustomPeriod saveCustomPeriod(CustomPeriod customPeriod) throws Exception {
        // The database is opened before the try, so if openDatabase itself throws, the error is
        // not logged and the finally block with closeDatabase is not reached.
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

        try {
            SQLiteStatement statement = database.compileStatement("INSERT INTO parameters (id, notificationId, hasSubscription, subscriptionVerificationDate) VALUES (?,?,?,?)");
            statement.bindString(1, customPeriod.getKey());
            statement.bindString(2, Integer.toString(customPeriod.getSortIndex()));
            statement.bindString(3, customPeriod.isEnabled() ? "1":"0");
            statement.bindString(4, customPeriod.getEndDate() != null ? Long.toString(customPeriod.getEndDate().getTime()) : "");
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return customPeriod;
    }

    @Override
    public MealPlan updateMealPlan(MealPlan dateMeal) throws Exception {
        SQLiteDatabase database = null;
        try {
            database =  DatabaseManager.getInstance().openDatabase();

            String query = "UPDATE date_meals " +
                    "SET fk_meal=?, name=?, datetime=?, is_model=?, is_date_set=?, order_index=?, date=? " +
                    "WHERE pk_pkey = ?";
            SQLiteStatement statement = database.compileStatement(query);
            statement.bindString(1, dateMeal.getDish().getKey());
            statement.bindString(2, dateMeal.getName());
            statement.bindString(3, dateMeal.isArchived() ? "" : Long.toString(dateMeal.getDate().getTime()/1000));
            statement.bindString(4, String.valueOf(dateMeal.isArchived()));
            statement.bindString(5, String.valueOf(dateMeal.isDateSet()));
            statement.bindString(6, Integer.toString(dateMeal.getPosition()));
            statement.bindString(7, !dateMeal.isArchived() ? Long.toString(dateMeal.getDate().getTime()/1000) : "");
            statement.bindString(8, dateMeal.getKey());
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return dateMeal;
    }

    // One record per meal plan in the range, each lasting from its date to 23:59 of that day
    @Override
    public List<ProgramRecord> getProgramsBetween(Date start, Date end) throws Exception {
        List<MealPlan> mealPlans = getMealPlansInRange(start, end);
        List<ProgramRecord> records = new ArrayList<>();
        for (MealPlan mealPlan : mealPlans) {
            ProgramRecord record = new ProgramRecord();
            // The plan key goes into the record's notes and the plan name into the record's key,
            // so callers find the plan through getNotes().
            record.setNotes(mealPlan.getKey());
            record.setKey(mealPlan.getName());
            record.setMeals(mealPlan.getMeals());
            record.setStartDate(mealPlan.getDate());
            record.setStartTime(mealPlan.getDate().getTime());
            // Both the end Date and the end timestamp are 23:59 of the start's day, so a meal
            // counts on its own day only: a plan at 23:30 gives 23:30 to 23:59, not a spill into
            // the next day. A plan with a null date throws on the getTime call above.
            record.setEndDate(DateUtils.withTime(mealPlan.getDate(), 23, 59));
            record.setEndTime(DateUtils.withTime(mealPlan.getDate(), 23, 59).getTime());
            // The record's name is the dish's note, which readMeal takes from the associator
            // column. A plan whose dish lookup found no row has a null dish, and this call throws.
            record.setName(mealPlan.getDish().getNote());
            records.add(record);
        }
        return records;
    }

    @Override
    public void updateQuantity(DishQuantity dishQuantity, String mealDishId) throws Exception {
        SQLiteDatabase database = null;
        String query;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            query = "UPDATE dish_with_quantity_type_data SET meal_dish_subdata=?, quantity=?, notes=? WHERE pk_pkey=?";
            SQLiteStatement statement = database.compileStatement(query);
            statement.bindString(1, mealDishId);
            statement.bindString(2, Integer.toString(dishQuantity.getQuantity()));
            statement.bindString(3, dishQuantity.getNotes());
            statement.bindString(4, dishQuantity.getSubdata());
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Override
    public DishData saveDishData(DishData dishData) throws Exception {
        SQLiteDatabase database = null;
        String query;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            query = "INSERT INTO meal_dish_data (pk_pkey, comment, meal_dish_subdata) VALUES (?,?,?)";
            SQLiteStatement statement = database.compileStatement(query);
            statement.bindString(1, dishData.getComment());
            statement.bindString(2, dishData.getSubdata());
            statement.bindString(3, dishData.getKey());
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return dishData;
    }

    /**
     * Lists a plan's meals by ascending order_index and returns an empty list rather than null
     * when the plan has none. Each row starts further lookups for its item, category, detail and
     * quantity while this cursor stays open.
     */
    public List<Meal> getDateMealDishes(String dateMealId) throws Exception {
        List<Meal> dateMealDishes = null;
        Cursor c = null;
        SQLiteDatabase database = null;

        try {
            database =  DatabaseManager.getInstance().openDatabase();
            String query = "SELECT pk_pkey, fk_date_meal, fk_dish, fk_meal_dish_data, order_index, name, isCompleted " +
                    " FROM date_meal_dishes " +
                    "WHERE fk_date_meal = ? " +
                    "ORDER BY order_index ASC";
            c = database.rawQuery(query, new String[] {dateMealId});
            if (c.getCount() == 0) {
                return new ArrayList<>();
            }

            dateMealDishes = new ArrayList<>();

            c.moveToFirst();
            while (!c.isAfterLast()) {
                Meal dish = readDateMealDish(c);
                dateMealDishes.add(dish);
                c.moveToNext();
            }
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return dateMealDishes;
    }

    /**
     * Looks up one meal_dish_data row by pk_pkey and builds the mode's SubData from it. It returns
     * null when no row matches, so a meal without a detail row gets null data; when several rows
     * match, only the first is read.
     */
    public SubData getMealDishSubdata(String id, FoodQuantityMode type) throws Exception {
        SubData subdata = null;
        Cursor c = null;
        SQLiteDatabase database = null;

        try {
            database = DatabaseManager.getInstance().openDatabase();
            String query = "SELECT pk_pkey, comment, meal_dish_subdata " +
                    "FROM meal_dish_data " +
                    "WHERE pk_pkey = ?";
            c = database.rawQuery(query, new String[] {id});
            if (c.getCount() == 0) {
                return null;
            }

            c.moveToFirst();
            subdata = readMealDishSubdata(c, type);
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return subdata;
    }

    /**
     * Matches on meal_dish_subdata, not pk_pkey, so subdataId is the link value that saveQuantity
     * stored from mealDishId. It returns null when nothing matches and reads only the first row
     * otherwise.
     */
    public DishQuantity getDishWithQuantity(String subdataId) throws Exception {
        DishQuantity dishQuantity = null;
        Cursor c = null;
        SQLiteDatabase database = null;

        try {
            database = DatabaseManager.getInstance().openDatabase();

            String query = "SELECT pk_pkey, meal_dish_subdata, quantity, notes " +
                    "FROM dish_with_quantity_type_data " +
                    "WHERE meal_dish_subdata = ?";
            c = database.rawQuery(query, new String[] {subdataId});
            if (c.getCount() == 0) {
                return null;
            }

            c.moveToFirst();
            dishQuantity = readDishWithQuantity(c);

        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return dishQuantity;
    }

    @Override
    public Dish getDishById(String id) throws Exception {
        Dish dish = null;
        Cursor c = null;
        SQLiteDatabase database = null;

        try {
            database = DatabaseManager.getInstance().openDatabase();
            String query = "SELECT pk_pkey, name, note, associator " +
                    "FROM meals " +
                    "WHERE pk_pkey = ?";
            c = database.rawQuery(query, new String[] {id});
            if (c.getCount() == 0) {
                return null;
            }
            c.moveToFirst();
            dish = readMeal(c);
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return dish;
    }

    @Override
    public MealItem getMealItemById(String id) throws Exception {
        MealItem dish = null;
        Cursor c = null;
        SQLiteDatabase database = null;
        String query;

        try {
            database = DatabaseManager.getInstance().openDatabase();
            query = "SELECT pk_pkey, name, type, note, associator, category " +
                    "FROM dishes " +
                    "WHERE pk_pkey = ?";
            c = database.rawQuery(query, new String[] {id});
            if (c.getCount() == 0) {
                return null;
            }
            c.moveToFirst();
            dish = readDish(c);
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return dish;
    }

    @Override
    public Category getCategoryById(String id) throws Exception {
        Category category = null;
        Cursor c = null;
        SQLiteDatabase database = null;
        String query;
        try {
            database = DatabaseManager.getInstance().openDatabase();
            query = "SELECT pk_pkey, title, associator " +
                    "FROM item_categories " +
                    "WHERE pk_pkey = ?";
            c = database.rawQuery(query, new String[] {id});
            if (c.getCount() == 0) {
                throw new Exception("No item category could be found with that id: " + id);
            }
            if (c.getCount() > 1) {
                throw new Exception( "More than one item category was found");
            }
            c.moveToFirst();
            category = readItemCategory(c);
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return category;
    }

    @Override
    public List<Category> getCategories() throws Exception {
        List<Category> categories = null;
        Cursor c = null;
        SQLiteDatabase database;
        String query;
        try {
            database = DatabaseManager.getInstance().openDatabase();
            query = "SELECT pk_pkey, title, associator " +
                    "FROM item_categories";
            c = database.rawQuery(query, new String[0]);
            if (c.getCount() == 0) {
                return new ArrayList<>();
            }
            categories = new ArrayList<>();

            c.moveToFirst();
            while (!c.isAfterLast()) {
                Category category = readItemCategory(c);
                categories.add(category);
                c.moveToNext();
            }
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return categories;
    }

    @Override
    public List<MealPlan> getMealPlansInRange(Date start, Date end) throws Exception {
        List<MealPlan> dateMeals = null;
        Cursor c = null;
        SQLiteDatabase database = null;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            String query = "SELECT pk_pkey, fk_meal, name, datetime, is_model, is_date_set, order_index, date " +
                    "FROM date_meals " +
                    "WHERE is_model != 'true' and datetime >= ? and datetime <= ? order by order_index asc";
            c = database.rawQuery(query, new String[] { Long.toString(start.getTime()/1000), Long.toString(end.getTime()/1000)});
            // Logs the row count on every call, at error level under the DB tag.
            Log.e("DB", "cursor.getCount():" + c.getCount());
            if (c.getCount() == 0) {
                return new ArrayList<>();
            }
            dateMeals = new ArrayList<>();

            c.moveToFirst();
            while (!c.isAfterLast()) {
                MealPlan mealPlan = readDateMeal(c);
                dateMeals.add(mealPlan);
                c.moveToNext();
            }
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }

        return dateMeals;
    }

    @Override
    public List<Dish> getDishes() throws Exception {
        List<Dish> dishes = null;
        Cursor c = null;
        SQLiteDatabase database = null;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            String query = "SELECT pk_pkey, name, note, associator " +
                    "FROM meals";
            c = database.rawQuery(query, null);
            if (c.getCount() == 0) {
                return new ArrayList<>();
            }
            dishes = new ArrayList<>();

            c.moveToFirst();
            while (!c.isAfterLast()) {
                Dish dish = readMeal(c);
                dishes.add(dish);
                c.moveToNext();
            }
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return dishes;
    }

    @Override
    public MealPlan getMealPlanById(String id) throws Exception {
        MealPlan dateMeal = null;
        Cursor c = null;
        SQLiteDatabase database = null;
        String query;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            query = "SELECT pk_pkey, fk_meal, name, datetime, is_model, is_date_set, order_index, date " +
                    "FROM date_meals " +
                    "WHERE pk_pkey = ?";
            c = database.rawQuery(query, new String[] {id});

            if (c.getCount() == 0)
                return null;

            if (c.getCount() > 1) {
                throw new Exception("More than one meal was found");
            }
            c.moveToFirst();
            dateMeal = readDateMeal(c);
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return dateMeal;
    }

    @Override
    public List<MealItem> getMealItems() throws Exception {
        List<MealItem> dishes = null;
        Cursor c = null;
        SQLiteDatabase database = null;
        String query;

        try {
            database = DatabaseManager.getInstance().openDatabase();

            query = "SELECT pk_pkey, name, type, note, associator, category " +
                    "FROM dishes";
            c = database.rawQuery(query, null);

            if (c.getCount() == 0) {
                return new ArrayList<>();
            }
            dishes = new ArrayList<>();

            c.moveToFirst();
            while (!c.isAfterLast()) {
                MealItem dish = readDish(c);
                dishes.add(dish);
                c.moveToNext();
            }
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return dishes;
    }

    @Override
    public void deleteMealItem(MealItem dish) throws Exception {
        SQLiteDatabase database = null;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            SQLiteStatement statement = database.compileStatement("DELETE FROM dishes WHERE pk_pkey = ?");
            statement.bindString(1, dish.getKey());
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Override
    public void deleteDish(Dish dish) throws Exception {
        SQLiteDatabase database = null;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            SQLiteStatement statement = database.compileStatement("DELETE FROM meals WHERE pk_pkey = ?");
            statement.bindString(1, dish.getKey());
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Override
    public Dish updateDish(Dish dish) throws Exception {
        SQLiteDatabase database = null;
        String query;

        try {
            database =  DatabaseManager.getInstance().openDatabase();
            query = "UPDATE meals " +
                    "SET name = ?, note = ?, associator = ? " +
                    "WHERE pk_pkey = ?";
            SQLiteStatement statement = database.compileStatement(query);
            statement.bindString(1, dish.getName());
            statement.bindString(2, dish.getBrand());
            statement.bindString(3, dish.getNote());
            statement.bindString(4, dish.getKey());
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return dish;
    }

    @Override
    public Meal getMealById(String dishId) throws Exception {
        Meal dishData = null;
        Cursor c = null;
        SQLiteDatabase database = null;
        String query;

        try {
            database = DatabaseManager.getInstance().openDatabase();
            query =  "SELECT pk_pkey, fk_date_meal, fk_dish, fk_meal_dish_data, order_index, name, isCompleted " +
                    "FROM date_meal_dishes " +
                    "WHERE pk_pkey = ?";
            c = database.rawQuery(query, new String[] {dishId});
            if (c.getCount() == 0) {
                return null;
            }
            c.moveToFirst();
            dishData = readDateMealDish(c);
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return dishData;
    }

    @Override
    public Category saveCategory(Category category) throws Exception {
        SQLiteDatabase database = null;
        String query;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            query = "INSERT INTO item_categories (pk_pkey, title, associator) " +
                    "VALUES (?,?,?)";
            SQLiteStatement statement = database.compileStatement(query);
            statement.bindString(1, category.getKey());
            statement.bindString(2, category.getItemType());
            statement.bindString(3, category.getTitle());
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return category;
    }

    @Override
    public void deleteCategory(String categoryId) throws Exception {
        SQLiteDatabase database = null;
        String query;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            query = "DELETE FROM item_categories WHERE pk_pkey = ?";
            SQLiteStatement statement = database.compileStatement(query);
            statement.bindString(1, categoryId);
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Override
    public MealItem findMealItemByName(String name) throws Exception {
        MealItem dish = null;
        Cursor c = null;
        SQLiteDatabase database = null;
        String query;

        try {
            database = DatabaseManager.getInstance().openDatabase();
            query = "SELECT pk_pkey, name, type, note, associator, category " +
                    "FROM dishes " +
                    "WHERE name like ?";
            c = database.rawQuery(query, new String[]{ name });
            if (c.getCount() == 0) {
                return null;
            }
            c.moveToFirst();
            dish = readDish(c);
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return dish;
    }

    @Override
    public Category updateCategory(Category category) throws Exception {
        SQLiteDatabase database = null;
        String query;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            query = "UPDATE item_categories SET title=?, associator=? WHERE pk_pkey=?";
            SQLiteStatement statement = database.compileStatement(query);
            statement.bindString(1, category.getItemType());
            statement.bindString(2, category.getTitle());
            statement.bindString(3, category.getKey());
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return category;
    }

    @Override
    public MealPlan saveMealPlan(MealPlan dateMeal) throws Exception {
        SQLiteDatabase database = null;
        String query;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            // The eight bind indexes below follow this column list. The key is used as pk_pkey,
            // which is the key that readDateMeal and updateMealPlan use.
            query = "INSERT INTO date_meals (pk_pkey, fk_meal, name, datetime, is_model, is_date_set, order_index, date) VALUES (?,?,?,?,?,?,?,?)";
            SQLiteStatement statement = database.compileStatement(query);
            statement.bindString(1, dateMeal.getKey());
            statement.bindString(2, dateMeal.getDish().getKey());
            statement.bindString(3, dateMeal.getName());
            // The same rule as updateMealPlan applies: an archived plan stores an empty datetime,
            // and otherwise whole epoch seconds are stored.
            statement.bindString(4, dateMeal.isArchived() ? "" : Long.toString(dateMeal.getDate().getTime()/1000));
            // is_model gets "true" for archived plans, which is the value getMealPlans and
            // getMealPlansInRange filter out.
            statement.bindString(5, String.valueOf(dateMeal.isArchived()));
            statement.bindString(6, String.valueOf(dateMeal.isDateSet()));
            statement.bindString(7, Integer.toString(dateMeal.getPosition()));
            statement.bindString(8, !dateMeal.isArchived() ? Long.toString(dateMeal.getDate().getTime()/1000) : "");
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return dateMeal;
    }

    @Override
    public void deleteItemDetails(String itemId, FoodQuantityMode type) throws Exception {
        SQLiteDatabase database = null;
        String query;
        switch (type) {
            case FoodWithQuantity:
                try {
                    database =  DatabaseManager.getInstance().openDatabase();
                    query = "DELETE FROM dish_with_quantity_type_data WHERE pk_pkey = ?";
                    SQLiteStatement statement = database.compileStatement(query);
                    statement.bindString(1, itemId);
                    statement.executeUpdateDelete();
                } catch (Exception e) {
                    Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
                    throw new Exception(e.getMessage());
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                }
                break;
            default:
                throw new UnsupportedOperationException("type is not implemented");
        }
    }

    @Override
    public CustomPeriod updateCustomPeriod(CustomPeriod customPeriod) throws Exception {
        SQLiteDatabase database = null;
        String query;

        try {
            database = DatabaseManager.getInstance().openDatabase();
            query = "UPDATE parameters SET notificationId=?, hasSubscription=?, subscriptionVerificationDate=? WHERE ID = ?";
            SQLiteStatement statement = database.compileStatement(query);
            statement.bindString(1, Integer.toString(customPeriod.getSortIndex()));
            statement.bindString(2, customPeriod.isEnabled() ? "1" : "0");
            statement.bindString(3, customPeriod.getEndDate() != null ? Long.toString(customPeriod.getEndDate().getTime()) : "");
            statement.bindString(4, customPeriod.getKey());
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return customPeriod;
    }

    @Override
    public CustomPeriod getCustomPeriod(String id) throws Exception {
        CustomPeriod customPeriod = null;
        Cursor c = null;
        SQLiteDatabase database = null;
        String query;
        try {
            database = DatabaseManager.getInstance().openDatabase();
            query = "SELECT id, notificationId, hasSubscription, subscriptionVerificationDate " +
                    "FROM parameters WHERE id=?";
            c = database.rawQuery(query, new String[] {id});
            if (c.getCount() == 0) {
                return null;
            }

            c.moveToFirst();
            customPeriod = readParameters(c);
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return customPeriod;
    }

    @Override
    public Meal updateMeal(Meal meal) throws Exception {
        SQLiteDatabase database = null;
        String query;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            query = "UPDATE date_meal_dishes " +
                    "SET fk_date_meal = ?, fk_dish = ?, order_index = ?, name = ?, isCompleted = ? " +
                    "WHERE pk_pkey = ?";
            SQLiteStatement statement = database.compileStatement(query);
            statement.bindString(1, meal.getName());
            statement.bindString(2, meal.getItem().getKey());
            statement.bindString(3, String.valueOf(meal.getPosition()));
            statement.bindString(4, meal.getCategory() != null ? meal.getCategory() : "");
            statement.bindString(5,Boolean.toString(meal.isCompleted()));
            statement.bindString(6, meal.getKey());
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return meal;
    }

    @Override
    public DishQuantity saveQuantity(DishQuantity dishQuantity, String mealDishId) throws Exception {
        SQLiteDatabase database = null;
        String query;
        try {
            database =  DatabaseManager.getInstance().openDatabase();

            query = "INSERT INTO dish_with_quantity_type_data (pk_pkey, meal_dish_subdata, quantity, notes) " +
                    "VALUES (?,?,?,?)";
            SQLiteStatement statement =  database.compileStatement(query);
            statement.bindString(1, dishQuantity.getSubdata());
            statement.bindString(2, mealDishId);
            statement.bindString(3, Integer.toString(dishQuantity.getQuantity()));
            statement.bindString(4, dishQuantity.getNotes());
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return dishQuantity;
    }

    @Override
    public MealItem updateMealItem(MealItem purchaseItem) throws Exception {
        SQLiteDatabase database = null;
        String query;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            query = "UPDATE dishes " +
                    "SET name = ?, type = ?, note = ?, associator = ?, category = ? " +
                    "WHERE pk_pkey = ?";
            SQLiteStatement statement = database.compileStatement(query);
            statement.bindString(1, purchaseItem.getName());
            statement.bindString(2, Integer.toString(EnumMapper.toTypeId(purchaseItem.getDetails())));
            statement.bindString(3, purchaseItem.getDescription());
            statement.bindString(4, purchaseItem.getItemType());
            statement.bindString(5, purchaseItem.getCategory().getKey());
            statement.bindString(6, purchaseItem.getKey());
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return purchaseItem;
    }

    @Override
    public Dish getDishByName(String name) throws Exception {
        Dish dish = null;
        SQLiteDatabase database = null;
        Cursor c = null;
        String query;
        try {
            database = DatabaseManager.getInstance().openDatabase();
            query = "SELECT pk_pkey, name, note, associator " +
                    "FROM meals " +
                    "WHERE name like ?";
            c = database.rawQuery(query, new String[] { name });
            if (c.getCount() == 0) {
                return null;
            }
            c.moveToFirst();
            dish = readMeal(c);
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return dish;
    }

    @Override
    public Meal saveMeal(Meal meal) throws Exception {
        SQLiteDatabase database = null;
        String query;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            query = "INSERT INTO date_meal_dishes (pk_pkey, fk_date_meal, fk_dish, fk_meal_dish_data, order_index, name, isCompleted) " +
                    "VALUES (?,?,?,?,?,?,?)";
            SQLiteStatement statement = database.compileStatement(query);
            statement.bindString(1, meal.getKey());
            statement.bindString(2, meal.getName());
            statement.bindString(3, meal.getItem().getKey());
            statement.bindString(4, meal.getNote());
            statement.bindString(5, String.valueOf(meal.getPosition()));
            statement.bindString(6, meal.getCategory() != null ? meal.getCategory() : "");
            statement.bindString(7,Boolean.toString(meal.isCompleted()));
            statement.executeInsert();

        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return meal;
    }

    @Override
    public Dish saveDish(Dish dish) throws Exception {
        SQLiteDatabase database = null;
        String query;
        try {
            database =  DatabaseManager.getInstance().openDatabase();
            query = "INSERT INTO meals (pk_pkey, name, note, associator) " +
                    "VALUES (?,?,?,?)";
            SQLiteStatement statement = database.compileStatement(query);
            statement.bindString(1, dish.getKey());
            statement.bindString(2, dish.getName());
            // The column positions match updateDish and readMeal: the brand goes into note, and the
            // note goes into associator.
            statement.bindString(3, dish.getBrand());
            statement.bindString(4, dish.getNote());
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return dish;
    }
}
