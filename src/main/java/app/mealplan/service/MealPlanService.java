/*
 * Implements the planner service on a PlannerRepository. Dish and meal saves check the name and
 * its uniqueness, then insert under a fresh random key when the key is null or update otherwise.
 * Deletes of dishes, meals and categories first scan stored plans or items and throw
 * ErrorCodeException with a string resource when the record is still referenced or is a seeded
 * default. Saving or deleting a meal plan stores or removes the plan, then walks its meals by
 * EntityState to create, update or delete them and their DishData food quantities. Settings live
 * in one CustomPeriod record under a fixed key, and day building is handed to a new
 * MealPlanBuilder per call.
 */
package app.mealplan.service;

import app.dao.PlannerRepository;
import app.dates.KeyGenerator;
import app.error.ErrorCodeException;
import app.model.Category;
import app.model.CustomPeriod;
import app.model.DailyMenu;
import app.model.Dish;
import app.model.DishData;
import app.model.DishQuantity;
import app.model.Meal;
import app.model.MealItem;
import app.model.MealPlan;
import app.model.SubData;
import app.model.enums.EntityState;
import app.model.enums.FoodQuantityMode;
import app.settings.AppUtils;

import com.nerenaapps.mealplanner.R;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class MealPlanService implements MealPlanApi {
	public MealPlanService(PlannerRepository database) {
		this.database = database;
	}

	private PlannerRepository database;

	/**
	 * True as soon as any meal of any plan points to an item with this key; an empty plan list
	 * gives false.
	 */
	private boolean isDishInUse(String dishId, List<MealPlan> plans) {
		for(MealPlan mealPlan : plans) {
			for(Meal meal : mealPlan.getMeals()) {
				if(meal.getItem().getKey().equals(dishId))
					return true;
			}
		}
		return false;
	}

	/**
	 * Compares only each plan's own Dish key, not its meals.
	 */
	private boolean isMealInUse(String mealId, List<MealPlan> plans) {
		for(MealPlan mealPlan : plans) {
			if(mealPlan.getDish().getKey().equals(mealId)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Settings are one record under a fixed key; when none is stored a new unsaved CustomPeriod is
	 * returned, and saveParameters decides between insert and update.
	 */
	private CustomPeriod getParameters() throws Exception {
		CustomPeriod parameters = database.getCustomPeriod("PARAMETERS_ID");
		if(parameters==null)
			parameters = new CustomPeriod();
		return parameters;
	}

	/**
	 * The meal's note is passed as the key for new food data; createMealFood fills it with a
	 * random UUID. Any SubData other than DishData throws.
	 */
	private void handleMealFood(SubData subData, Meal meal) throws Exception {
		if(subData instanceof DishData) {
			saveFoodQuantity((DishData)subData, meal.getNote());
		}
		else {
			throw new UnsupportedOperationException("handleMealFoodData-method does not handle type ");
		}
	}

	/**
	 * An explicit iterator is used so Deleted meals can be dropped from the plan's list during the
	 * loop. Food data is handled after the state step; for a deleted meal with DishData,
	 * deleteMealFood has already nulled it, so it is not saved again. Meals in any other state
	 * only get their food data saved.
	 */
	private void syncMealFoods(List<Meal> meals, MealPlan mealPlan) throws Exception {
		for(Iterator<Meal> i = meals.iterator() ; i.hasNext() ; ) {
			Meal meal = i.next();
			if(meal.getDetails()== EntityState.NotCreated) {
				createMealFood(meal, mealPlan);
			}
			else if(meal.getDetails()==EntityState.Updated) {
				updateMealFood(meal);
			}
			else if(meal.getDetails()==EntityState.Deleted) {
				deleteMealFood(meal);
				i.remove();
			}

			if(meal.getData()!=null) {
				handleMealFood(meal.getData(), meal);
			}
		}
	}

	private boolean isDefaultMealKey(String key) {
		return key.equals("BREAKFAST_KEY") || key.equals("LUNCH_KEY") || key.equals("DINNER_KEY");
	}

	private boolean isUncategorized(String id) {
		return id.equals("ItemCategoryUnCategorized");
	}

	/**
	 * A null key means the record was never stored: it gets the fixed key and is inserted;
	 * otherwise it is updated.
	 */
	private CustomPeriod saveParameters(CustomPeriod parameters) throws Exception {
		if(parameters.getKey()==null) {
			parameters.setKey("PARAMETERS_ID");
			parameters = database.saveCustomPeriod(parameters);
		}
		else {
			parameters = database.updateCustomPeriod(parameters);
		}
		return parameters;
	}

	/**
	 * Refuses to update a meal whose key is not stored, throwing instead.
	 */
	private void updateMealFood(Meal meal) throws Exception {
		Meal existing = database.getMealById(meal.getKey());
		if(existing==null) {
			throw new Exception("Meal food key is not found");
		}

		database.updateMeal(meal);
	}

	/**
	 * The meal's name takes the plan's key, which links the meal to its plan; the note gets a
	 * second UUID that later keys its food data.
	 */
	private void createMealFood(Meal meal, MealPlan mealPlan) throws Exception {
		meal.setKey(UUID.randomUUID().toString());
		meal.setName(mealPlan.getKey());
		meal.setNote(UUID.randomUUID().toString());
		database.saveMeal(meal);
	}

	public List<MealPlan> getAllMealPlans() throws Exception {
		return database.getMealPlans();
	}

	public MealItem findDish(String name) throws Exception {
		return database.findMealItemByName(name);
	}

	public Dish findMeal(String name) throws Exception {
		return database.getDishByName(name);
	}

	/**
	 * A null comment marks new food data: comment and key are both set to oldKey before the
	 * insert, and deleteMealFood later deletes by that comment. The quantity follows the same
	 * pattern, a null subdata getting a UUID and an insert under the food data's key.
	 */
	public DishData saveFoodQuantity(DishData dishData, String oldKey) throws Exception {
		if(dishData.getComment()==null) {
			dishData.setComment(oldKey);
			dishData.setKey(oldKey);
			database.saveDishData(dishData);
		}
		else {
			database.updateDishData(dishData);
		}
		DishQuantity quantity = dishData.getQuantityData();
		if(quantity.getSubdata()==null) {
			quantity.setSubdata(UUID.randomUUID().toString());
			database.saveQuantity(quantity, dishData.getKey());
		}
		else {
			database.updateQuantity(quantity, dishData.getKey());
		}

		return dishData;
	}

	@Override
	public Dish requireMeal(String key) throws Exception {
		Dish meal = database.getDishById(key);
		if(meal==null) {
			throw new Exception("Meal was not found");
		}

		return meal;
	}

	@Override
	public MealItem requireDish(String dishId) throws Exception {
		MealItem dish = database.getMealItemById(dishId);
		if(dish==null) {
			throw new Exception("Dish was not found");
		}

		return dish;
	}

	@Override
	public boolean isAutoPlanEnabled() throws Exception {
		return getParameters().isEnabled();
	}

	@Override
	public List<Category> getItemCategories() throws Exception {
		return database.getCategories();
	}

	@Override
	public List<MealPlan> getMealPlansBetween(Date startDate, Date endDate) throws Exception {
		return database.getMealPlansInRange(startDate, endDate);
	}

	@Override
	public List<Dish> getMeals() throws Exception {
		return database.getDishes();
	}

	/**
	 * Rejects a null key before the lookup, and a missing plan after it.
	 */
	@Override
	public MealPlan requireMealPlan(String mealId) throws Exception {
		if(mealId==null) {
			throw new Exception("Meal key is not set");
		}

		MealPlan meal = database.getMealPlanById(mealId);
		if(meal==null) {
			throw new Exception("Meal was not found");
		}

		return meal;
	}

	@Override
	public List<MealItem> getDishes() throws Exception {
		return database.getMealItems();
	}

	/**
	 * Reads every stored plan to check use; deletion happens only if no meal references the item.
	 */
	@Override
	public void deleteDish(MealItem item) throws Exception {
		List<MealPlan> plans = database.getMealPlans();
		if(isDishInUse(item.getKey(), plans))
			throw new ErrorCodeException(R.string.dish_is_being_used_and_can_therefore_not_be_deleted);

		database.deleteMealItem(item);
	}

	@Override
	public void deleteMeal(Dish item) throws Exception {
		if(isDefaultMealKey(item.getKey())) {
			throw new ErrorCodeException(R.string.default_meal_can_not_be_removed);
		}
		List<MealPlan> plans = database.getMealPlans();
		if(isMealInUse(item.getKey(), plans))
			throw new ErrorCodeException(R.string.meal_is_being_used_and_can_therefore_not_be_deleted);

		database.deleteDish(item);
	}

	@Override
	public Date getStartDate() throws Exception {
		return getParameters().getEndDate();
	}

	@Override
	public void ensureDefaultCategory() throws Exception {
		if(database.getCategories().size()==0) {
			database.saveCategory(new Category("ItemCategoryUnCategorized", AppUtils.getString(R.string.uncategorized), "/empty"));
		}
	}

	@Override
	public Category addItemCategory(Category category) throws Exception {
		// The item type serves as the category name; null or empty is rejected.
		if(category.getItemType()==null || category.getItemType().equals(""))
			throw new ErrorCodeException(R.string.category_name_must_be_set);

		// A new key is always generated, replacing any key the caller set.
		category.setKey(KeyGenerator.generateKey());
		return database.saveCategory(category);
	}

	/**
	 * Returns true on success; every refusal is thrown, never returned as false. Each stored item
	 * must have a category for the scan.
	 */
	@Override
	public boolean removeItemCategory(String categoryId) throws Exception {
		if (isUncategorized(categoryId))
			throw new ErrorCodeException(R.string.category_uncategorized_can_not_be_removed);

		for (MealItem item : database.getMealItems()) {
			if (item.getCategory().getKey().equals(categoryId)) {
				throw new ErrorCodeException(R.string.item_category_is_used_by_at_least_one_item_and_can_therefore_not_be_removed);
			}
		}

		database.deleteCategory(categoryId);

		return true;
	}

	@Override
	public void ensureDefaultMeals() throws Exception {
		// Seeds only when no meals exist, using the three keys isDefaultMealKey protects.
		if(database.getDishes().size()==0) {
			database.saveDish(new Dish("BREAKFAST_KEY", AppUtils.getString(R.string.breakfast), "", "/empty"));
			database.saveDish(new Dish("LUNCH_KEY", AppUtils.getString(R.string.lunch), "", "/empty"));
			database.saveDish(new Dish("DINNER_KEY", AppUtils.getString(R.string.dinner), "", "/empty"));
		}
	}

	@Override
	public Category updateItemCategory(Category category) throws Exception {
		if(category.getItemType()==null || category.getItemType().equals(""))
			throw new ErrorCodeException(R.string.category_name_must_be_set);

		// The uncategorized category may be updated only if its name is unchanged; other fields
		// can still change.
		if (isUncategorized(category.getKey())) {
			Category v = database.getCategoryById(category.getKey());
			if (!v.getItemType().equals(category.getItemType())) {
				throw new ErrorCodeException(R.string.category_uncategorized_can_not_be_renamed);
			}
		}

		return database.updateCategory(category);
	}

	@Override
	public List<DailyMenu> buildMealPlan(Date dateFrom, Date dateTo, boolean skipPastDates) throws Exception {
		// A new builder per call gives each build its own threads array; the repository is passed
		// as the builder's DateRangeReader.
		MealPlanBuilder builder = new MealPlanBuilder(database);
		return builder.buildDays(dateFrom, dateTo, skipPastDates);
	}

	@Override
	public MealItem saveDish(MealItem item) throws Exception {
		if(item.getName().isEmpty()) {
			throw new ErrorCodeException(R.string.dish_name_is_not_set);
		}
		if(item.getDetails()==null) {
			throw new ErrorCodeException(R.string.dish_type_is_not_set);
		}

		// With a key this is an update: a same-named dish only conflicts if its key differs.
		// Example: saving key "a" named "Soup" fails when the stored "Soup" has key "b", but
		// succeeds when it has key "a". Without a key, any same-named dish conflicts.
		if(item.getKey()!=null) {
			MealItem exists = findDish(item.getName());
			if (exists != null && exists.getName().equals(item.getName()) && !exists.getKey().equals(item.getKey())) {
				throw new ErrorCodeException(R.string.dish_with_that_name_does_already_exist);
			}
		}
		else if(item.getKey()==null) {
			MealItem exists = findDish(item.getName());
			if(exists!=null) {
				throw new ErrorCodeException(R.string.dish_with_that_name_does_already_exist);
			}
		}

		if(item.getKey() == null) {
			item.setKey(UUID.randomUUID().toString());
			database.saveMealItem(item);
		} else {
			database.updateMealItem(item);
		}

		return item;
	}

	@Override
	public void setAutoPlanEnabled(boolean enabled) throws Exception {
		CustomPeriod parameters = getParameters();
		parameters.setEnabled(enabled);
		saveParameters(parameters);
	}

	@Override
	public Dish saveMeal(Dish meal) throws Exception {
		if(meal.getName().isEmpty()) {
			throw new ErrorCodeException(R.string.meal_name_is_not_set);
		}

		// Same uniqueness rule as saveDish: updates may keep their own name, new meals may not
		// reuse any existing name.
		if(meal.getKey() != null) {
			Dish exists = findMeal(meal.getName());
			if (exists != null && exists.getName().equals(meal.getName()) && !exists.getKey().equals(meal.getKey())) {
				throw new ErrorCodeException(R.string.meal_with_that_name_does_already_exist);
			}
		}
		else if(meal.getKey() == null) {
			Dish exists = findMeal(meal.getName());
			if(exists!=null) {
				throw new ErrorCodeException(R.string.meal_with_that_name_does_already_exist);
			}
		}

		if(meal.getKey() == null) {
			meal.setKey(UUID.randomUUID().toString());
			database.saveDish(meal);
		} else {
			database.updateDish(meal);
		}

		return meal;
	}

	@Override
	public MealPlan saveMealPlan(MealPlan meal) throws Exception {
		if(meal.getName().isEmpty()) {
			throw new ErrorCodeException(R.string.meal_name_is_not_set);
		}

		// A null key marks a new plan; a random key is then set, and createMealFood
		// copies it into each new meal's name.
		if (meal.getKey() == null) {
			meal.setKey(UUID.randomUUID().toString());
			database.saveMealPlan(meal);
		} else {
			database.updateMealPlan(meal);
		}

		// Meals are synced after the plan is stored, so new meals can take the plan's key.
		syncMealFoods(meal.getMeals(), meal);

		return meal;
	}

	@Override
	public void setStartDate(Date date) throws Exception {
		CustomPeriod parameters = getParameters();
		// Stores into the same parameters field getStartDate reads, then persists via
		// saveParameters.
		parameters.setEndDate(date);
		saveParameters(parameters);
	}

	@Override
	public void deleteMealPlan(MealPlan meal) throws Exception {
		// The plan's key is used as the storage key here; each meal is then flagged Deleted so
		// that syncMealFoods removes it and its food data.
		database.deleteMealPlanById(meal.getKey());
		for(Meal data : meal.getMeals()) {
			data.setDetails(EntityState.Deleted);
		}
		syncMealFoods(meal.getMeals(), meal);
	}

	@Override
	public boolean isDishIdUsed(String dishId) throws Exception {
		boolean exists = false;
		for(MealPlan p : getAllMealPlans())
			for(Meal meal : p.getMeals()) {
				if(meal.getItem().getItemType().equals(dishId))
					exists = true;
			}

		return exists;
	}

	/**
	 * DishData is deleted by its comment, which saveFoodQuantity set equal to its key, and is then
	 * detached from the meal. Any other data type throws before the meal itself is deleted.
	 */
	public void deleteMealFood(Meal meal) throws Exception {
		if(meal.getData() != null) {
			if(meal.getData() instanceof DishData) {
				DishData dishData = (DishData)meal.getData();
				database.deleteItemDetails(dishData.getComment(), FoodQuantityMode.FoodWithQuantity);
				meal.setData(null);
			}
			else
				throw new Exception("MealFoodData not yet implemented");
		}

		database.deleteMeal(meal);
	}
}
