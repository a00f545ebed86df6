/*
 * Declares the data operations the app uses for meals, meal types, dishes, categories, calendar
 * days and two stored settings, all expressed in model2 types. Every method may throw any
 * Exception. DefaultRepository implements it over a MealPlanApi, and RepositoryFactory builds that
 * implementation.
 */
package app.repository;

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

import java.util.Date;
import java.util.List;

public interface Repository {

     /**
      * In DefaultRepository this returns null when no meal type has the key; getDish behaves the
      * same way.
      */
     Nutrition getMealType(String mealTypeKey) throws Exception;

     Portion getDish(String dishKey) throws Exception;

     boolean hasData() throws Exception;

     List<Quantity> getAllCategories() throws Exception;

     List<Meal> getMealsBetween(Date startDate, Date endDate) throws Exception;

     List<Nutrition> getAllMealTypes() throws Exception;

     Meal getMeal(String mealKey) throws Exception;

     List<Portion> getAllDishes() throws Exception;

     Quantity addCategory(DayRequest request) throws Exception;

     boolean deleteCategory(WeekKeyRequest request) throws Exception ;

     Date getLastSyncDate() throws Exception;

     void ensureDefaultCategory() throws Exception;

     Quantity updateCategory(DayUpdateRequest request) throws Exception ;

     void setFlag(FlagRequest flagRequest) throws Exception;

     void ensureDefaultMealTypes() throws Exception;

     void deleteMealType(Nutrition mealType) throws Exception;

     /**
      * DefaultRepository leaves out days the source yields as null.
      */
     List<Report> getCalendarItems(DateRangeRequest drRequest) throws Exception;

     void deleteMeal(Meal meal) throws Exception;

     void deleteDish(Portion portion)  throws Exception ;

     /**
      * Fails with an error code when a keyed meal does not exist; DefaultRepository saves unkeyed
      * meals without that check.
      */
     Meal updateMeal(Meal meal) throws Exception;

     void deleteDate(DateRequest dateRequest) throws Exception;

     boolean isImageInUse(MealKeyRequest mealKeyRequest) throws Exception;
 }
