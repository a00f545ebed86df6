/*
 * Service contract for the planner: required lookups by key, saves and deletes for meals, dishes,
 * meal plans and item categories, seeding of default records, the auto-plan flag and start date,
 * and building daily menus over a range. The naming is crossed: the meal methods take and return
 * Dish, while the dish methods use MealItem. Every method declares Exception, so callers must
 * handle checked failures from storage.
 */
package app.mealplan.service;

import app.model.Category;
import app.model.Dish;
import app.model.DailyMenu;
import app.model.MealItem;
import app.model.MealPlan;

import java.util.Date;
import java.util.List;

public interface MealPlanApi {
	Dish requireMeal(String key) throws Exception;
	MealItem requireDish(String dishId) throws Exception;
	boolean isAutoPlanEnabled() throws Exception;
	List<Category> getItemCategories() throws Exception;
	List<MealPlan> getMealPlansBetween(Date dateFrom, Date dateTo) throws Exception;
	List<Dish> getMeals() throws Exception;
	MealPlan requireMealPlan(String mealId) throws Exception;
	List<MealItem> getDishes() throws Exception;
	void deleteDish(MealItem item) throws Exception;
	void deleteMeal(Dish item) throws Exception;
	Date getStartDate() throws Exception;
	void ensureDefaultCategory() throws Exception;
	Category addItemCategory(Category category) throws Exception;
	boolean removeItemCategory(String categoryId) throws Exception;
	void ensureDefaultMeals() throws Exception;
	Category updateItemCategory(Category category) throws Exception;
	List<DailyMenu> buildMealPlan(Date dateFrom, Date dateTo, boolean skipPastDates) throws Exception;
	MealItem saveDish(MealItem item) throws Exception;
	void setAutoPlanEnabled(boolean enabled) throws Exception;
	Dish saveMeal(Dish meal) throws Exception;
	MealPlan saveMealPlan(MealPlan meal) throws Exception;
	void setStartDate(Date date) throws Exception;
	void deleteMealPlan(MealPlan meal) throws Exception;
	boolean isDishIdUsed(String dishId) throws Exception;
}
