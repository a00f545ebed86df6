package app.model2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Meal implements Serializable, Cloneable {

    private String title;
    private String note;
    private Date date;
    private boolean completed;
    private boolean favorite;
    private Nutrition nutrition;
    private Integer position;
    /**
     * Starts empty and grows through addFood; setFoods replaces the list without copying.
     */
    private List<Food> foods = new ArrayList<>();

    public void addFood(Food m) {
        foods.add(m);
    }

    public List<Food> getFoods() {
        return foods;
    }

    /**
     * A shallow copy: the clone shares the foods list, the nutrition object and the date with the
     * original.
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

    public String getNote() {
        return note;
    }

    public Integer getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setFoods(List<Food> foods) {
        this.foods = foods;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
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
        // Prints "null" for a missing date or note.
        return date + " " + note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
