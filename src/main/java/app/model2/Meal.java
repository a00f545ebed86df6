/*
 * A named, dated meal with completed and start-time flags, a nutrition entry, a position and an
 * ordered list of foods. ModelMapper fills it from a MealPlan record, adding foods through
 * addFood.
 */
package app.model2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Meal implements Serializable, Cloneable {

    private String key;
    private String name;
    private Date date;
    private boolean completed;
    private boolean startTimeSet;
    private Nutrition nutrition;
    private Integer position;
    /**
     * Starts as an empty list so addFood works without setFoods. Passing null to setFoods would
     * make the next addFood throw NullPointerException.
     */
    private List<Food> foods = new ArrayList<>();

    public void addFood(Food m) {
        foods.add(m);
    }

    public List<Food> getFoods() {
        return foods;
    }

    /**
     * The shallow copy shares the foods list, so addFood on the clone also changes the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Date getDate() {
        return date;
    }

    public Nutrition getNutrition() {
        return nutrition;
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

    public boolean isStartTimeSet() {
        return startTimeSet;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setFoods(List<Food> foods) {
        this.foods = foods;
    }

    public void setStartTimeSet(boolean startTimeSet) {
        this.startTimeSet = startTimeSet;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setNutrition(Nutrition nutrition) {
        this.nutrition = nutrition;
    }

    @Override
    public String toString() {
        // Prints "null" for a missing date or name.
        return date + " " + name;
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
