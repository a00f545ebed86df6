/*
 * Copies data field by field between the app.model2 classes and the app.model record classes,
 * using static methods only. The first half turns a Meal and its foods, portions and items into
 * records, and the second half turns records back, including a DailyMenu into a Report of plans.
 * Each method fills a target the caller supplies, builds fresh child objects for nested parts and
 * hands them to the matching smaller method. Many fields change names on the way, such as a food's
 * mealKey becoming the record's name, and where a reverse method exists it reads each field back
 * from the place its counterpart wrote it. Only the FoodWithQuantity portion type is handled, and
 * any other value throws UnsupportedOperationException.
 */
package app.mapping;

import app.dates.EnumMapper;
import app.model.BaseRecord;
import app.model.Category;
import app.model.Dish;
import app.model.DailyMenu;
import app.model.DishData;
import app.model.DishQuantity;
import app.model.MealItem;
import app.model.MealPlan;
import app.model.ProgramRecord;
import app.model.SubData;
import app.model.enums.FoodQuantityMode;
import app.model2.CompositeItem;
import app.model2.DetailedPlan;
import app.model2.Food;
import app.model2.Item;
import app.model2.Meal;
import app.model2.Nutrition;
import app.model2.Plan;
import app.model2.Portion;
import app.model2.Quantity;
import app.model2.Report;
import app.model2.SimpleItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModelMapper {

    // ------------------------------------------------------------------------
    // app.model2 classes to app.model classes

    public static void mealToDto(Meal s, MealPlan t) {
        // A null key leaves the target's existing key in place, while the other fields are
        // overwritten even with null.
        if (s.getKey() != null)
            t.setKey(s.getKey());

        t.setName(s.getName());
        t.setDate(s.getDate());
        // The record's archived flag carries the meal's completed flag. mealDtoToModel reverses
        // this exactly.
        t.setDateSet(s.isStartTimeSet());
        t.setArchived(s.isCompleted());

        t.setPosition(s.getPosition());
        // Each food becomes a new record, and the records are handed to addMeal in list order.
        addFoodsToDto(s.getFoods(), t);

        // A fresh Dish is always built and set, not merged into the target's existing one. A null
        // nutrition makes nutritionToDto throw NullPointerException.
        Dish modeNutrition = new Dish();
        nutritionToDto(s.getNutrition(), modeNutrition);

        t.setDish(modeNutrition);
    }

    /**
     * Key (only when non-null), name, note as description and image path as item type are written
     * before the type check, so an unsupported type throws after the target is already partly
     * filled. A missing quantity leaves the target's category as it was.
     */
    public static void portionToDto(Portion s, MealItem t) {
        if (s.getKey() != null)
            t.setKey(s.getKey());
        t.setName(s.getName());
        t.setDescription(s.getNote());
        t.setItemType(s.getImagePath());
        portionTypeToDto(s.getType(), t);
        if (s.getQuantity() != null) {
            Category c = new Category();
            quantityToDto(s.getQuantity(), c);
            t.setCategory(c);
        }
    }

    /**
     * PortionType has a single constant, so only a null type reaches the exception here.
     */
    public static void portionTypeToDto(Portion.PortionType sourceType, MealItem targetDetails) {
        if (sourceType != Portion.PortionType.FoodWithQuantity)
            throw new UnsupportedOperationException("Type not implemented");
        targetDetails.setDetails(FoodQuantityMode.FoodWithQuantity);
    }

    /**
     * Names cross over: title becomes comment and notes becomes key, each only when non-null,
     * while label always overwrites subdata, even with null. The nested SimpleItem must be
     * present, because simpleToDto reads from it directly.
     */
    public static void compositeToDto(CompositeItem s, DishData t) {
        if (s.getTitle() != null)
            t.setComment(s.getTitle());
        if (s.getNotes() != null)
            t.setKey(s.getNotes());
        t.setSubdata(s.getLabel());


        DishQuantity dataQuantity = new DishQuantity();

        simpleToDto(s.getSimpleItem(), dataQuantity);

        t.setQuantityData(dataQuantity);
    }

    /**
     * The key lands in subdata only when non-null, while amount and notes are always copied.
     */
    public static void simpleToDto(SimpleItem fi, DishQuantity qi) {
        if (fi.getKey() != null)
            qi.setSubdata(fi.getKey());
        qi.setQuantity(fi.getAmount());
        qi.setNotes(fi.getNotes());
    }


    /**
     * Key stays key, name goes to item type and image path goes to title, and quantityDtoToModel
     * reads them back from the same fields.
     */
    public static void quantityToDto(Quantity q, Category category) {
        category.setKey(q.getKey());
        category.setItemType(q.getName());
        category.setTitle(q.getImagePath());
    }

    public static void nutritionToDto(Nutrition nu, Dish dish) {
        // The meal type's note is stored in the record's brand field and its image path in its note
        // field. nutritionDtoToModel and copyNutritionDto read them back in the same order.
        dish.setKey(nu.getKey());
        dish.setName(nu.getName());

        dish.setBrand(nu.getNote());
        dish.setNote(nu.getImagePath());
    }

    /**
     * Unlike most key copies here, this key is written even when null. mealKey becomes the
     * record's name, name its category, dataKey its note and sortOrder its position, and
     * foodDtoToModel reverses each of these; the state passes through EnumMapper.toDataStatus.
     */
    public static void foodToDto(Food s, app.model.Meal t) {
        t.setKey(s.getKey());

        t.setName(s.getMealKey());
        t.setPosition(s.getSortOrder());
        t.setDetails(EnumMapper.toDataStatus(s.getState()));
        t.setCategory(s.getName());
        t.setCompleted(s.isCompleted());
        t.setNote(s.getDataKey());

        // A food without a portion leaves the record's item as it was.
        if (s.getPortion() != null) {
            MealItem detail = new MealItem();
            portionToDto(s.getPortion(), detail);
            t.setItem(detail);
        }

        addItemToFoodDto(s.getItem(), t);
    }

    public static void addFoodsToDto(List<Food> sList, MealPlan t) {
        for (Food s : sList) {
            app.model.Meal dto = new app.model.Meal();
            foodToDto(s, dto);
            t.addMeal(dto);
        }
    }

    /**
     * Only a CompositeItem produces data. A SimpleItem, any other Item or null fails the
     * instanceof test and leaves the record's data unchanged.
     */
    public static void addItemToFoodDto(Item src, app.model.Meal target) {

        if (src instanceof CompositeItem) {
            CompositeItem s = (CompositeItem) src;
            DishData t = new DishData();

            compositeToDto(s, t);

            target.setData(t);
        }
    }

    // ------------------------------------------------------------------------
    // app.model classes to app.model2 classes

    public static void summaryDtoToModel(DailyMenu sourceSummary, Report report) {
        report.setGeneratedDate(sourceSummary.getDate());
        report.setLabel(sourceSummary.getTitle());
        report.setStats(sourceSummary.getAttributes());
        // With no records the report's plans are not replaced, so a new Report keeps its empty
        // list. The size call means the records list must not be null.
        if (sourceSummary.getRecords().size() > 0)
            addPlansToModel(sourceSummary.getRecords(), report);
    }

    public static void mealDtoToModel(MealPlan s, Meal t) {
        // Here the key is copied even when null, unlike in mealToDto.
        t.setKey(s.getKey());

        t.setName(s.getName());
        t.setDate(s.getDate());
        // This undoes mealToDto: archived becomes completed.
        t.setCompleted(s.isArchived());
        t.setStartTimeSet(s.isDateSet());

        t.setPosition(s.getPosition());
        // Meal.addFood appends, so any foods already in the target stay ahead of the converted
        // ones.
        addFoodsToModel(s.getMeals(), t);

        Nutrition modelNutrition = new Nutrition();
        // A fresh Nutrition is always built; a null dish makes nutritionDtoToModel throw
        // NullPointerException.
        nutritionDtoToModel(s.getDish(), modelNutrition);

        t.setNutrition(modelNutrition);
    }

    public static void foodDtoToModel(app.model.Meal s, Food t) {

        t.setKey(s.getKey());
        t.setMealKey(s.getName());
        t.setDataKey(s.getNote());
        t.setSortOrder(s.getPosition());

        // EnumMapper.toSyncStatus turns the record's details back into the food's sync state.
        t.setState(EnumMapper.toSyncStatus(s.getDetails()));
        t.setName(s.getCategory());
        t.setCompleted(s.isCompleted());

        // A record without an item leaves the food's portion as it was.
        if (s.getItem() != null) {
            app.model2.Portion portion = new app.model2.Portion();
            portionDtoToModel(s.getItem(), portion);
            t.setPortion(portion);
        }

        addItemToFood(s.getData(), t);
    }

    public static void addFoodsToModel(List<app.model.Meal> sList, Meal t) {
        for (app.model.Meal dto : sList) {
            Food model = new Food();
            foodDtoToModel(dto, model);
            t.addFood(model);
        }
    }

    /**
     * The key is copied even when null. As in portionToDto, the type check runs after name, note
     * and image path are written, so a failing type leaves a partly filled portion.
     */
    public static void portionDtoToModel(MealItem s, Portion t) {

        t.setKey(s.getKey());
        t.setName(s.getName());
        t.setNote(s.getDescription());
        t.setImagePath(s.getItemType());
        portionTypeDtoToModel(s.getDetails(), t);
        if (s.getCategory() != null) {
            Quantity q = new Quantity();
            quantityDtoToModel(s.getCategory(), q);
            t.setQuantity(q);
        }
    }

    /**
     * Does nothing unless source is a ProgramRecord.
     */
    public static void planDtoToModel(BaseRecord source, Plan target) {

        if (source instanceof ProgramRecord) {
            ProgramRecord s = (ProgramRecord) source;
            // a ProgramRecord is always mapped onto a DetailedPlan
            DetailedPlan t = (DetailedPlan) target;

            // The cast above throws ClassCastException when the target is a plain Plan. Notes
            // becomes title, description becomes subtitle, key becomes description, category
            // becomes summary and comment becomes code.
            t.setTitle(s.getNotes());
            t.setSubtitle(s.getDescription());
            t.setDescription(s.getKey());
            t.setSummary(s.getCategory());
            t.setCode(s.getComment());
            t.setStartDate(s.getStartDate());
            t.setEndDate(s.getEndDate());

            // The record's active flag becomes locked, and its enabled flag becomes active.
            t.setStartTime(s.getStartTime());
            t.setEndTime(s.getEndTime());
            // The record's name becomes the category, its sort index the servings count and its
            // owner the note.
            t.setCategory(s.getName());
            t.setServings(s.getSortIndex());
            t.setNote(s.getOwner());
            t.setActive(s.isEnabled());

            t.setDate(s.getDate());
            t.setLocked(s.isActive());

            // Foods go into a new list in the record's order, and this list replaces the plan's
            // foods instead of being appended to them.
            Iterator<app.model.Meal> iterator = s.getMeals().iterator();
            List<Food> modelFoods = new ArrayList<>();
            while (iterator.hasNext()) {
                app.model.Meal dto = iterator.next();
                Food model = new Food();
                foodDtoToModel(dto, model);
                modelFoods.add(model);
            }
            t.setFoods(modelFoods);
        }
    }


    /**
     * Only ProgramRecord entries become plans, each one a new DetailedPlan as planDtoToModel
     * needs; other records are skipped. For records [ProgramRecord, other, ProgramRecord] the
     * report gets two plans in that order, and the new list replaces the report's previous one.
     */
    public static void addPlansToModel(List<BaseRecord> sList, Report report) {

        Iterator<BaseRecord> iterator = sList.iterator();
        List<Plan> modelPlans = new ArrayList<>();
        while (iterator.hasNext()) {
            BaseRecord dto = iterator.next();
            if (dto instanceof ProgramRecord) {
                Plan model = new DetailedPlan();
                planDtoToModel(dto, model);
                modelPlans.add(model);
            }
        }
        report.setPlans(modelPlans);
    }

    /**
     * Any value other than FoodWithQuantity, null included, throws, and the portion's type is set
     * only when the check passes.
     */
    public static void portionTypeDtoToModel(FoodQuantityMode sourceDetails, Portion targetType) {
        if (sourceDetails != FoodQuantityMode.FoodWithQuantity)
            throw new UnsupportedOperationException("VType not implemented");
        targetType.setType(Portion.PortionType.FoodWithQuantity);
    }

    /**
     * Reverses compositeToDto: comment goes to title and key goes to notes only when non-null,
     * while subdata always overwrites label.
     */
    public static void compositeDtoToModel(DishData s, CompositeItem t) {

        if (s.getComment() != null)
            t.setTitle(s.getComment());
        if (s.getKey() != null)
            t.setNotes(s.getKey());
        t.setLabel(s.getSubdata());

        SimpleItem fi = new SimpleItem();
        // Quantity data must be present, because simpleDtoToModel reads it directly.
        simpleDtoToModel(s.getQuantityData(), fi);

        t.setSimpleItem(fi);

    }

    /**
     * Subdata overwrites the key only when non-null.
     */
    public static void simpleDtoToModel(DishQuantity qi, SimpleItem fi) {
        if (qi.getSubdata() != null)
            fi.setKey(qi.getSubdata());
        fi.setAmount(qi.getQuantity());
        fi.setNotes(qi.getNotes());
    }

    public static void quantityDtoToModel(Category category, Quantity q) {
        q.setKey(category.getKey());
        q.setName(category.getItemType());
        q.setImagePath(category.getTitle());
    }

    public static void nutritionDtoToModel(Dish dish, Nutrition nu) {
        nu.setKey(dish.getKey());
        nu.setName(dish.getName());
        nu.setNote(dish.getBrand());
        nu.setImagePath(dish.getNote());
    }

    /**
     * Payloads other than DishData, and null, leave the food's item unchanged.
     */
    public static void addItemToFood(SubData src, Food target) {

        if (src instanceof DishData) {
            DishData modelSubdata = (DishData) src;
            CompositeItem modelItem = new CompositeItem();

            compositeDtoToModel(modelSubdata, modelItem);

            target.setItem(modelItem);
        }
    }

    public static void copyNutritionDto(Dish source, Nutrition target) {
        target.setKey(source.getKey());
        target.setName(source.getName());
        target.setNote(source.getBrand());
        target.setImagePath(source.getNote());
    }
}
