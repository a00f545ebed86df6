/*
 * Adapts a MealPlanApi source to the Repository interface by translating between the source's DTO
 * classes and the app's model2 classes. Reads fetch DTOs from the source and copy each one into a
 * new model object through ModelMapper. Writes copy the model into a new DTO and hand it to the
 * source. Saves and updates then map the DTO the source returns back into a new model. Flag, date
 * and default-seeding calls pass straight through, and the only state is the source given at
 * construction.
 */
package app.repository;

import app.error.ErrorCodeException;
import app.mapping.ModelMapper;
import app.mealplan.service.MealPlanApi;
import app.model.Category;
import app.model.DailyMenu;
import app.model.Dish;
import app.model.MealItem;
import app.model.MealPlan;
import app.model2.Meal;
import app.model2.Nutrition;
import app.model2.Portion;
import app.model2.Quantity;
import app.model2.Report;
import app.repository.request.DateRangeRequest;
import app.repository.request.DateRequest;
import app.repository.request.DayRequest;
import app.repository.request.DayUpdateRequest;
import app.repository.request.FlagRequest;
import app.repository.request.MealKeyRequest;
import app.repository.request.WeekKeyRequest;

import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DefaultRepository implements Repository {
    /**
     * Backend that every method delegates to, set once in the constructor.
     */
    private MealPlanApi source;

    public DefaultRepository(MealPlanApi source) {
        this.source = source;
    }

    @Override
    public Nutrition getMealType(String mealTypeKey) throws Exception {
        Dish dish = source.requireMeal(mealTypeKey);
        // A missing meal gives null rather than an empty Nutrition, so callers must check the
        // result for null.
        if (dish == null) {
            return null;
        }

        Nutrition result = new Nutrition();
        ModelMapper.copyNutritionDto(dish, result);
        return result;
    }

    @Override
    public Portion getDish(String dishKey) throws Exception {
        MealItem dish = source.requireDish(dishKey);
        // Same rule as getMealType: no dish for the key means a null result.
        if (dish == null) {
            return null;
        }

        Portion result = new Portion();
        ModelMapper.portionDtoToModel(dish, result);
        return result;
    }

    @Override
    public boolean  hasData() throws Exception {
        // Reports the source's auto-plan flag, the same value setFlag writes.
        return source.isAutoPlanEnabled();
    }

    @Override
    public List<Quantity> getAllCategories() throws Exception {
        List<Category> items = source.getItemCategories();
        List<Quantity> result = new ArrayList<>();
        // One new Quantity per category in the source's order; an empty source list yields an
        // empty result.
        for (Category item : items) {
            Quantity qty = new Quantity();
            ModelMapper.quantityDtoToModel(item, qty);
            result.add(qty);
        }
        return result;
    }

    @Override
    public List<Meal> getMealsBetween(Date startDate, Date endDate) throws Exception {
        List<MealPlan> plans = source.getMealPlansBetween(startDate, endDate);
        List<Meal> result = new ArrayList<>();
        // Each plan in the range becomes its own Meal, in the order the source returns them.
        for (MealPlan plan : plans) {
            Meal meal = new Meal();
            ModelMapper.mealDtoToModel(plan, meal);
            result.add(meal);
        }
        return result;
    }

    @Override
    public List<Nutrition> getAllMealTypes() throws Exception {
        List<Dish> items = source.getMeals();
        List<Nutrition> result = new ArrayList<>();
        for (Dish item : items) {
            Nutrition meal = new Nutrition();
            ModelMapper.copyNutritionDto(item, meal);
            result.add(meal);
        }
        return result;
    }

    @Override
    public Meal getMeal(String mealKey) throws Exception {
        MealPlan plan = source.requireMealPlan(mealKey);
        Meal dto = new Meal();
        ModelMapper.mealDtoToModel(plan, dto);
        return dto;
    }

    @Override
    public List<Portion> getAllDishes() throws Exception {
        List<MealItem> items = source.getDishes();
        List<Portion> result = new ArrayList<>();
        for (MealItem item : items) {
            Portion dish = new Portion();
            ModelMapper.portionDtoToModel(item, dish);
            result.add(dish);
        }
        return result;
    }

    @Override
    public Quantity addCategory(DayRequest request) throws Exception {
        Category dto = new Category();
        ModelMapper.quantityToDto(request.getCategory(), dto);
        // The result is built from the category the source returns, not from the request's copy.
        Category saved = source.addItemCategory(dto);
        Quantity qty = new Quantity();
        ModelMapper.quantityDtoToModel(saved, qty);
        return qty;
    }

    @Override
    public boolean deleteCategory(WeekKeyRequest request) throws Exception {
        // Returns the source's own boolean answer for removing the category with this key.
        return source.removeItemCategory(request.getCategoryKey());
    }

    @Override
    public Date getLastSyncDate() throws Exception {
        // Returns the start date held by the source; deleteDate is the method that sets it.
        return source.getStartDate();
    }

    @Override
    public void ensureDefaultCategory() throws Exception {
        // Delegates entirely to the source; nothing is mapped or returned.
        source.ensureDefaultCategory();
    }

    @Override
    public Quantity updateCategory(DayUpdateRequest request) throws Exception {
        Category dto = new Category();
        ModelMapper.quantityToDto(request.getCategory(), dto);
        Category updated = source.updateItemCategory(dto);
        Quantity qty = new Quantity();
        ModelMapper.quantityDtoToModel(updated, qty);
        return qty;
    }

    @Override
    public void setFlag(FlagRequest flagRequest) throws Exception {
        // Writes the request's flag as the source's auto-plan setting, which hasData reads back.
        source.setAutoPlanEnabled(flagRequest.isFlag());
    }

    @Override
    public void ensureDefaultMealTypes() throws Exception {
        source.ensureDefaultMeals();
    }

    @Override
    public void deleteMealType(Nutrition mealType) throws Exception {
        // The source sees only the fields ModelMapper copies from the model into this new DTO.
        Dish dish = new Dish();
        ModelMapper.nutritionToDto(mealType, dish);
        source.deleteMeal(dish);
    }

    @Override
    public List<Report> getCalendarItems(DateRangeRequest drRequest) throws Exception {
        List<DailyMenu> menus = source.buildMealPlan(drRequest.getStartDate(), drRequest.getEndDate(), drRequest.isSkipPastDates());
        List<Report> items = new ArrayList<>();
        // Null menus from the source are skipped, so the list can hold fewer entries than the
        // source returned; order is otherwise kept.
        for (DailyMenu menu : menus) {
            if (menu == null) {
                continue;
            }
            Report summary = new Report();
            ModelMapper.summaryDtoToModel(menu, summary);
            items.add(summary);
        }
        return items;
    }

    @Override
    public void deleteMeal(Meal meal) throws Exception {
        MealPlan plan = new MealPlan();
        ModelMapper.mealToDto(meal, plan);
        source.deleteMealPlan(plan);
    }

    @Override
    public void deleteDish(Portion portion) throws Exception {
        MealItem dish = new MealItem();
        ModelMapper.portionToDto(portion, dish);
        source.deleteDish(dish);
    }

    @Override
    public Meal updateMeal(Meal meal) throws Exception {
        // Only a non-null key is checked; with a null key the plan is saved without an
        // existence check.
        if (meal.getKey() != null && source.requireMealPlan(meal.getKey()) == null) {
            // Fails with a localized error code when a keyed meal is not found, before anything is
            // saved.
            throw new ErrorCodeException(R.string.meal_with_that_key_does_not_exist);
        }
        MealPlan plan = new MealPlan();
        ModelMapper.mealToDto(meal, plan);
        // The plan returned by the source, not the input, is what gets mapped back to the caller.
        MealPlan saved = source.saveMealPlan(plan);
        Meal result = new Meal();
        ModelMapper.mealDtoToModel(saved, result);
        return result;
    }

    @Override
    public void deleteDate(DateRequest dateRequest) throws Exception {
        // Stores the request's date as the source's start date, which getLastSyncDate then
        // returns.
        source.setStartDate(dateRequest.getDate());
    }

    @Override
    public boolean isImageInUse(MealKeyRequest mealKeyRequest) throws Exception {
        // Passes the image path to the source's dish-id usage check and returns its answer
        // unchanged.
        return source.isDishIdUsed(mealKeyRequest.getImagePath());
    }


    /**
     * Public but not declared in Repository, so it is reachable only through a DefaultRepository
     * reference; maps the saved dish back into a new Portion.
     */
    public Portion saveDish(Portion portion) throws Exception {
        MealItem dish = new MealItem();
        ModelMapper.portionToDto(portion, dish);
        MealItem saved = source.saveDish(dish);
        Portion result = new Portion();
        ModelMapper.portionDtoToModel(saved, result);
        return result;
    }

    /**
     * Like saveDish, outside the interface; the meal type the source returns after saving is
     * copied into a new Nutrition.
     */
    public Nutrition saveMealType(Nutrition mealType) throws Exception {
        Dish dish = new Dish();
        ModelMapper.nutritionToDto(mealType, dish);
        Dish saved = source.saveMeal(dish);
        Nutrition result = new Nutrition();
        ModelMapper.copyNutritionDto(saved, result);
        return result;
    }
}
