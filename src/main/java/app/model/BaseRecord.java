/*
 * Serializable, cloneable base type for dated records such as ProgramRecord, holding identity and
 * display text, date and time bounds, and a list of meals, all kept in plain fields with no
 * validation.
 */
package app.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class BaseRecord implements Serializable, Cloneable{
	private String name;
	/**
	 * description and date are protected, so subclasses can assign them directly; description has
	 * no setter here.
	 */
	protected String description;
	protected Date date;
	/**
	 * comment, category, owner, sortIndex and enabled have getters but no setters in this class,
	 * so they keep their defaults (null, 0, false) unless a subclass or deserialization sets them.
	 */
	private String comment;
	private List<Meal> meals;
	private String key;
	private String category;
	private String owner;
	private String notes;
	private int sortIndex;
	private Date startDate;
	private Date endDate;
	/**
	 * The long times sit apart from startDate and endDate, each with its own setter, and nothing
	 * here keeps them in step.
	 */
	private long endTime;
	private long startTime;
	private boolean enabled;
	public BaseRecord() {

	}

	public String getName() {
		return name;
	}

	public Date getDate() {
		return date;
	}

	public List<Meal> getMeals() {
		return meals;
	}

	public String getComment() {
		return comment;
	}

	public String getDescription() {
		return description;
	}

	public String getKey() {
		return key;
	}

	public String getCategory() {
		return category;
	}

	public String getOwner() {
		return owner;
	}

	public String getNotes() {
		return notes;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public Date getStartDate() {
		return startDate;
	}

	public long getStartTime() {
		return startTime;
	}

	public Date getEndDate() {
		return endDate;
	}

	public long getEndTime() {
		return endTime;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setMeals(List<Meal> meals) {
		this.meals = meals;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
}
