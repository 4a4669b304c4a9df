/*
 * Plain holder that DatabaseDao fills for the list screens, the widget factory and the tests. Each
 * getter returns what its setter last stored, with 0, null or false before any set.
 */
package com.velnonex.yankuru.routinework.dto;

/**
 * One routine of a weekday table: its _id, its name and whether it is finished.
 */
public class RoutineDto {
	/**
	 * The widget factory also hands this value out as the row's stable item id.
	 */
	private int id;
	private String routineName;
	private boolean finished;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRoutineName() {
		return routineName;
	}

	public void setRoutineName(String routineName) {
		this.routineName = routineName;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
