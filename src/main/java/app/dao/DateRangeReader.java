/*
 * Read-only contract that returns the ProgramRecord entries lying between two dates.
 */
package app.dao;

import app.model.ProgramRecord;

import java.util.Date;
import java.util.List;

public interface DateRangeReader {
    List<ProgramRecord> getProgramsBetween(Date startDate, Date endDate) throws Exception;

}
