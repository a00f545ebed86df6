/*
 * The meals list starts as an empty ArrayList and grows through addMeal. getMeals hands out that
 * same list, so callers can change a plan's meals in place.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A plan holding a list of meals plus the date, dish, name, key and status flags.
 */
public class MealPlan implements Serializable {
    /**
     * setMeals can replace this list with any list, including null, after which addMeal throws
     * NullPointerException.
     */
    private List<Meal> meals=new ArrayList<>();
    private Date date;
    private Dish dish;
    private String name;
    /**
     * A nullable Integer, so an unset position reads null.
     */
    private Integer position;
    private String key;
    /**
     * Kept apart from date: setDate does not touch it, so a caller that dates a plan sets both
     * fields.
     */
    private boolean dateSet;
    private boolean archived;


    public void addMeal(Meal meal) {
        meals.add(meal);
    }

    public List<Meal> getMeals() {
        return meals;
    }

    public Date getDate() {
        return date;
    }

    public Dish getDish() {
        return dish;
    }

    public String getName() {
        return name;
    }

    public Integer getPosition() {
        return position;
    }

    public String getKey() {
        return key;
    }

    public boolean isDateSet() {
        return dateSet;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setMeals(List<Meal> meals) {
        this.meals = meals;
    }

    public void setDateSet(boolean dateSet) {
        this.dateSet = dateSet;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setDish(Dish dish) {
        this.dish = dish;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
