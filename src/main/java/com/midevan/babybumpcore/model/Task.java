package com.midevan.babybumpcore.model;

/**
 * One checklist item (birth plan: taskType 0, newborn essentials: taskType 1), tied to its Category by name.
 * status 1 means checked. Tasks sort by sortOrder.
 */
public class Task implements Comparable<Task> {
	private long	id;
	private String	category;
	private String	description;
	private long	dueEndDate;
	private long	dueStartDate;
	private int		sortOrder;
	private int		status;
	private String	subCategory;
	private int		taskType;
	private String	who;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public long getDueEndDate() {
		return dueEndDate;
	}
	public void setDueEndDate(long dueEndDate) {
		this.dueEndDate = dueEndDate;
	}
	public long getDueStartDate() {
		return dueStartDate;
	}
	public void setDueStartDate(long dueStartDate) {
		this.dueStartDate = dueStartDate;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getSubCategory() {
		return subCategory;
	}
	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}
	public int getTaskType() {
		return taskType;
	}
	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}
	public void setWho(String who) {
		this.who = who;
	}

	@Override
	public int compareTo(Task another) {
		return sortOrder < another.sortOrder ? -1 : (sortOrder == another.sortOrder ? 0 : 1);
	}
}
