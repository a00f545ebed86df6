/*
 * BaseRecord subclass that adds an active flag with no setter.
 */
package app.model;

public class ProgramRecord extends BaseRecord {
	
	private boolean active;


	public ProgramRecord() {
		super();
	}

	public boolean isActive() {
		return active;
	}
}
