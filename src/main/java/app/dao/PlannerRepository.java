/*
 * Storage contract for the planner: create, read, update and delete operations on dishes,
 * categories, meals, meal items, meal plans, quantity and dish sub-data, and custom periods, plus
 * the inherited date-range query for program records. Every method declares throws Exception, so
 * callers must catch or pass on a broad checked failure whatever store sits behind it. The save
 * methods return an object of the saved type, while updateQuantity and updateDishData return
 * nothing.
 */
package app.dao;

import app.model.DishData;
import app.model.Category;
import app.model.CustomPeriod;
import app.model.Dish;
import app.model.DishQuantity;
import app.model.Meal;
import app.model.MealItem;
import app.model.MealPlan;
import app.model.enums.FoodQuantityMode;

import java.util.Date;
import java.util.List;

/**
 * Because it extends DateRangeReader, any implementation must also answer getProgramsBetween.
 */
public interface PlannerRepository extends DateRangeReader {

    /* ----------------------
       Dishes CRUD
       ---------------------- */
    Dish updateDish(Dish dish) throws Exception;
    Dish saveDish(Dish dish) throws Exception;
    Dish getDishById(String key) throws Exception;
    List<Dish> getDishes() throws Exception;

    /**
     * Takes the whole Dish object, whereas a category is removed by key through deleteCategory.
     */
    void deleteDish(Dish dish) throws Exception;
    /* ----------------------
       Categories CRUD
       ---------------------- */

    Category saveCategory(Category category) throws Exception;
    Category updateCategory(Category category) throws Exception;
    Category getCategoryById(String key) throws Exception;
    List<Category> getCategories() throws Exception;

    /* ----------------------
       Meal CRUD
       ---------------------- */

    Meal updateMeal(Meal meal) throws Exception;
    Meal getMealById(String key) throws Exception;
    Meal saveMeal(Meal meal) throws Exception;
    void deleteMeal(Meal meal) throws Exception;
    /**
     * Deletes the details of the given quantity mode that are stored under itemKey.
     */
    void deleteItemDetails(String itemKey, FoodQuantityMode details) throws Exception;

    /* ----------------------
     * MealPlan operations
     * ---------------------- */
    MealPlan updateMealPlan(MealPlan mealPlan) throws Exception;
    List<MealPlan> getMealPlans() throws Exception;
    /**
     * Date-bounded counterpart of getMealPlans; the signature alone does not say whether start and
     * end are inclusive.
     */
    List<MealPlan> getMealPlansInRange(Date start, Date end) throws Exception;
    MealPlan getMealPlanById(String key) throws Exception;
    /**
     * Declared among the meal plan operations, but it removes a category, identified by key rather
     * than by a Category object.
     */
    void deleteCategory(String key) throws Exception;
    MealPlan saveMealPlan(MealPlan mealPlan) throws Exception;
    /* ----------------------
     * SubData CRUD
     * ---------------------- */
    void updateQuantity(DishQuantity quantity, String type) throws Exception;
    /**
     * Both quantity methods take a type string alongside the DishQuantity; the interface places no
     * limits on its values.
     */
    DishQuantity saveQuantity(DishQuantity quantity, String type) throws Exception;
    void updateDishData(DishData dishData) throws Exception;
    /**
     * DishData also carries a DishQuantity of its own, while quantities have their own save and
     * update methods above.
     */
    DishData saveDishData(DishData dishData) throws Exception;

    /* ----------------------------------
       Meal Items CRUD
       ---------------------------------- */
    MealItem findMealItemByName(String key) throws Exception;

     MealItem updateMealItem(MealItem mealItem) throws Exception;

    MealItem getMealItemById(String key) throws Exception;

    MealItem saveMealItem(MealItem item) throws Exception;

    void deleteMealItem(MealItem mealItem) throws Exception;

    /**
     * Deletes by key alone, for when no loaded MealPlan is at hand.
     */
    void deleteMealPlanById(String key) throws Exception;

    List<MealItem> getMealItems() throws Exception;

    /**
     * Lookup by name, alongside the key-based getDishById.
     */
    Dish getDishByName(String key) throws Exception;
    /* ----------------------------------
       Custom Periods CRUD
       ---------------------------------- */
    CustomPeriod updateCustomPeriod(CustomPeriod cp) throws Exception;

    /**
     * Looked up by a period string rather than by a key parameter, unlike the other getters.
     */
    CustomPeriod getCustomPeriod(String period) throws Exception;

    CustomPeriod saveCustomPeriod(CustomPeriod cp) throws Exception;

}
