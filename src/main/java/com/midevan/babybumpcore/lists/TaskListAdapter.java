/*
 * Flattens an ordered list of categories and a map of tasks keyed by category name into one
 * scrolling list, where each category header row is followed by that category's task rows.
 * getCount, getItem and getItemViewType all walk the categories in the same order, so a position
 * means the same row in every method. Task rows bind a checkbox that writes the task's status back
 * through DBManager. They also bind a click that opens the task detail screen with the task id and
 * this adapter's taskType. The layouts are chosen by a tablet-density check when a row is first
 * inflated.
 */
package com.midevan.babybumpcore.lists;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.midevan.babybumpcore.DBManager;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.activity.birth.BirthTaskDetailActivity;
import com.midevan.babybumpcore.model.Category;
import com.midevan.babybumpcore.model.Task;
import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.community.model.GlobalConfig;

import java.util.List;
import java.util.Map;

public class TaskListAdapter extends BaseAdapter {
	private static final String TAG = "TaskListAdapter";

	/**
	 * Sets the order of header rows; groupedTasks must hold a list, possibly empty, under each
	 * category's name.
	 */
	List<Category> orderedCategories;
	Map<String, List<Task>> groupedTasks;
	
	LayoutInflater mInflator;
	int taskType;
	private Activity mContext;
	
	public TaskListAdapter(Activity context, List<Category> orderedCategories, Map<String, List<Task>> groupedTasks, int taskType) {
		this.mContext = context;
		this.mInflator = LayoutInflater.from(mContext);
		this.orderedCategories = orderedCategories;
		this.groupedTasks = groupedTasks;
		this.taskType = taskType;
	}
	
	@Override
	public int getCount() {
		// The total is one header per category plus every task. For example, two categories with 3
		// and 1 tasks give 2 + 4 = 6 rows.
		int count = orderedCategories.size();
		
		for (Category category : orderedCategories) {
			// A category name with no entry in the map yields null here, and size() then throws.
			List<Task> tasks = groupedTasks.get(category.getName());
			count += tasks.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Starts at -1 so the first category lands on position 0. With A (2 tasks) and B (1 task):
		// 0=A, 1 and 2 are A's tasks, 3=B, 4 is B's task. Positions past the end return null. The
		// walk is linear in position on every call.
		int currentPos = -1; 
		for (Category category : orderedCategories) {
			currentPos++;
			if (currentPos == position) {
				return category;
			} else {
				List<Task> tasks = groupedTasks.get(category.getName());
				for (Task task : tasks) {
					currentPos++;
					if (currentPos == position) {
						return task;
					}
				}
			}
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		if (item instanceof Category) {
			// Headers are type 0 and tasks are type 1. A null item from an out-of-range position
			// also falls into type 1.
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must stay equal to the number of distinct values getItemViewType returns, so recycled
		// views are only handed back to rows of the same type.
		return 2;
	}
	
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewInner = null;
		try {
			viewInner = getViewInner(position, convertView, parent);
		} catch (Exception e) {
			// Ordinary exceptions are logged with their stack trace and rethrown unchanged.
			GlobalConfig.printLoge(TAG, e.getMessage(), e);
			throw e;
		} catch (Throwable e) {
			// Any other Throwable, such as an Error, is logged and garbage collection is
			// requested. The row is then built once more; a second failure propagates to the
			// caller.
			GlobalConfig.printLoge(TAG, e.getMessage());
			System.gc();
			System.runFinalization();
			System.gc();
			viewInner = getViewInner(position, convertView, parent);
		} 
		return viewInner; 

	}
	
	public View getViewInner(final int position, View convertView, ViewGroup parent) {
		View view = null;
		
		Object item = getItem(position);
		if (item instanceof Category) {
			Category category = (Category)item;
			// A recycled view is reused as is, because the view-type split guarantees it came from
			// a header row.
			view = convertView;
			if (view == null) {
				if (ViewUtils.isNormalDensityTablet(mContext)) {
					view = mInflator.inflate(R.layout.birth_list_category_view_xlarge, parent, false);		
				} else {
					view = mInflator.inflate(R.layout.birth_list_category_view, parent, false);		
				}		
			}

			TextView categoryNameTextView = (TextView) view.findViewById(R.id.category_name);
			categoryNameTextView.setText(category.getName());			

		} else {		
			final Task task = (Task)item;
			view = convertView;
			if (view == null) {
				if (ViewUtils.isNormalDensityTablet(mContext)) {
					view = mInflator.inflate(R.layout.birth_list_task_view_xlarge, parent, false);
				} else {
					view = mInflator.inflate(R.layout.birth_list_task_view, parent, false);
				}
			}
			
			TextView taskDescriptionTextView = (TextView) view.findViewById(R.id.task_text);
			taskDescriptionTextView.setText(task.getDescription());

		    CheckBox taskCheckBox = (CheckBox) view.findViewById(R.id.task_checkbox);
			// The old listener is cleared first so that setChecked on a recycled checkbox does not
			// fire the previous row's listener and write the wrong task's status to the database.
			taskCheckBox.setOnCheckedChangeListener(null);
		    // Only status 1 shows as checked; any other value shows unchecked.
		    taskCheckBox.setChecked(task.getStatus() == 1);
		    taskCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checked stores 1 and unchecked stores 0, then the whole task is saved
					// immediately.
					task.setStatus(isChecked ? 1 : 0);
					DBManager.updateTaskStatus(mContext, task);
				}
			});
		    
		    view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the row position, and editTask resolves the item again through
					// getItem.
					editTask(position);
				}
			});		

		}
		return view;
	}
	
	protected void editTask(int position) {
		Object objectAtPosition = this.getItem(position);
		// Only Task items open the detail screen; a category or null item does nothing.
		if (objectAtPosition != null && objectAtPosition instanceof Task) {
			Task task = (Task)objectAtPosition;
			Intent intent = new Intent(mContext, BirthTaskDetailActivity.class);
			intent.putExtra("taskId", task.getId());
			// The detail screen receives the same taskType this adapter was constructed with.
			intent.putExtra("taskType", this.taskType);
			mContext.startActivity(intent);
		}
	}
}
