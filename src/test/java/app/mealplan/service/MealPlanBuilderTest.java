/*
 * Plans lunches around the edges of March 2033 and checks that MealPlanBuilder gives one DailyMenu
 * per day of the range, with each meal on the day it is planned.
 */
package app.mealplan.service;

import static org.junit.Assert.assertEquals;

import com.an.mealplanner.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import app.dao.SqliteMealStore;
import app.dates.DateUtils;
import app.dates.MealHelper;
import app.model.DailyMenu;
import app.model2.Meal;
import app.repository.Repository;
import app.repository.RepositoryFactory;

@RunWith(RobolectricTestRunner.class)
public class MealPlanBuilderTest {

    @Before
    public void freshDatabase() throws Exception {
        AppDriver.freshDatabase();
    }

    @Test
    public void eachMealCountsOnTheDayItIsPlannedWithinTheWholeRange() throws Exception {
        // The February 28 23:30 and April 1 00:00 meals lie just outside the range and are left
        // out, while the 23:45 meal on March 31 counts; the two March 15 meals give 15:2.
        int[][] meals = {{2, 28, 23, 30}, {3, 1, 0, 0}, {3, 15, 12, 0}, {3, 15, 23, 30}, {3, 20, 23, 0},
                {3, 31, 23, 45}, {4, 1, 0, 0}};
        for (int[] m : meals) {
            plan(m[0], m[1], m[2], m[3]);
        }
        List<DailyMenu> days = new MealPlanBuilder(new SqliteMealStore(RuntimeEnvironment.getApplication()))
                .buildDays(DateUtils.createDate(2033, 3, 1), DateUtils.createDate(2033, 3, 31), false);
        // March has 31 days and the last entry is dated March 31 at midnight, so the end date is
        // inclusive.
        assertEquals(31, days.size());
        StringBuilder counts = new StringBuilder();
        for (DailyMenu day : days) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(day.getDate());
            if (!day.getRecords().isEmpty()) {
                counts.append(cal.get(Calendar.DAY_OF_MONTH)).append(':').append(day.getRecords().size()).append(' ');
            }
        }
        assertEquals("1:1 15:2 20:1 31:1 ", counts.toString());
        assertEquals(DateUtils.createDate(2033, 3, 31), days.get(30).getDate());
    }

    private static void plan(int month, int day, int hour, int minute) throws Exception {
        Repository repository = RepositoryFactory.createRepository();
        // The default meal types are ensured before LUNCH_KEY is looked up.
        repository.ensureDefaultMealTypes();
        Meal meal = MealHelper.createMeal(DateUtils.createDate(2033, month, day), 0, repository.getMealType("LUNCH_KEY"));
        meal.setDate(DateUtils.createDateTime(2033, month, day, hour, minute));
        repository.updateMeal(meal);
    }
}
