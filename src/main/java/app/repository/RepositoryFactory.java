/*
 * Builds a new repository on each call, wiring a SQLite-backed store made with the app's current
 * context into a meal plan service.
 */
package app.repository;

import app.dao.SqliteMealStore;
import app.mealplan.service.MealPlanService;
import com.an.mealplanner.app.App;

public class RepositoryFactory {

    public static Repository createRepository() {
        SqliteMealStore instance = new SqliteMealStore(App.getCurrentContext());
        MealPlanService service = new MealPlanService(instance);
        return new DefaultRepository(service);
    }

}
