/*
 * Wraps a map from string keys to lists of BaseRecord; the map is null until setGroups is called.
 */
package app.model;

import java.util.List;
import java.util.Map;

public class GroupedRecords {
    private Map<String,List<BaseRecord>> groups;

    public Map<String, List<BaseRecord>> getGroups() {
        return groups;
    }

    public void setGroups(Map<String, List<BaseRecord>> groups) {
        this.groups = groups;
    }
}
