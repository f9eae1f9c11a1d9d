package com.midevan.babybumpcore.model;

/**
 * A checklist heading; Tasks name it in their category field.
 */
public class Category {
	private String	name;
	private int		sortOrder;
	private int		taskType;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}
}
