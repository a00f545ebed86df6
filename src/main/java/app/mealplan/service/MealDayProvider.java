/*
 * Contract for producing one daily menu per day over a date range.
 */
package app.mealplan.service;

import app.model.DailyMenu;

import java.util.Date;
import java.util.List;

public interface MealDayProvider {
	List<DailyMenu> buildDays(Date dateFrom, Date dateTo, boolean skipPastDates) throws Exception;
}
