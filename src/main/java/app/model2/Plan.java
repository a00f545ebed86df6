/*
 * A plan with title, subtitle, description, summary and code, start and end dates and times, a
 * category, a servings count, a note, an active flag, a date and a list of foods. ModelMapper
 * builds DetailedPlan instances from ProgramRecord entries and collects them in a Report.
 */
package app.model2;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Plan implements Serializable, Cloneable {

    protected String title;
    protected String subtitle;

    protected String description;
    protected String summary;
    protected String code;
    protected Date startDate;
    protected Date endDate;

    /**
     * Plain longs, so both read 0 until they are set.
     */
    protected long startTime;
    protected long endTime;

    protected String category;
    protected int servings;
    private String note;
    protected boolean active;

    protected Date date;

    /**
     * Unlike the foods list in Meal, this list is null until setFoods is called, so getFoods can
     * return null.
     */
    private List<Food> foods;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setFoods(List<Food> foods) {
        this.foods = foods;
    }

    public List<Food> getFoods() {
        return foods;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setServings(int servings) {
        this.servings = servings;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getCategory() {
        return category;
    }

    public Date getDate() {
        return date;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }
}
