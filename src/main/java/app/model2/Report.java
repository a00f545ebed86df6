/*
 * A labelled report with a generation date, a map of stats, a published flag and a list of plans,
 * filled from a DailyMenu by ModelMapper.summaryDtoToModel.
 */
package app.model2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Report implements Serializable {

    private String label;
    private Date generatedDate;
    private Map<String, String> stats;
    private boolean published;
    /**
     * Starts empty. setPlans swaps in the caller's list instead of copying into it, and a report
     * built from a menu without records keeps this empty list.
     */
    private List<Plan> plans = new ArrayList<>();

    public void setGeneratedDate(Date generatedDate) {
        this.generatedDate = generatedDate;
    }

    public void setPlans(List<Plan> plans) {
        this.plans = plans;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public Date getGeneratedDate() {
        return generatedDate;
    }

    public List<Plan> getPlans() {
        return plans;
    }

    public boolean isPublished() {
        return published;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStats(Map<String, String> stats) {
        this.stats = stats;
    }
}
