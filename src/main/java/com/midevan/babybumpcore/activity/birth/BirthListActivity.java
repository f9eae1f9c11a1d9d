/*
 * Shows the birth plan or newborn essentials checklist, chosen by the "taskType" extra, grouped
 * under categories. It can also email the list as HTML or open the add-item screen. filterTasks
 * loads either all tasks or only checked ones, and categorizeTasks groups them by category name.
 * It then keeps only the categories that have tasks, in the order DBManager gives, and sorts each
 * group. The adapter and the email body both read the shared orderedCategories and groupedTasks,
 * so categorizeTasks must run before either of them. onResume reloads, so changes made on the
 * detail screen show up on return.
 */
package com.midevan.babybumpcore.activity.birth;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.midevan.babybumpcore.BaseListActivity;
import com.midevan.babybumpcore.DBManager;
import com.midevan.babybumpcore.lists.TaskListAdapter;
import com.midevan.babybumpcore.model.Category;
import com.midevan.babybumpcore.model.Task;
import com.midevan.community.model.GlobalConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BirthListActivity extends BaseListActivity {
	
	/**
	 * The initial 1 is overwritten in onCreate from the intent; 0 means birth plan and 1 means
	 * newborn essentials.
	 */
	protected int taskType = 1;
	/**
	 * Keyed by category name, the same string Task.getCategory returns and Category.getName is
	 * looked up by.
	 */
	protected Map<String, List<Task>> groupedTasks;
	protected TaskListAdapter taskListAdapter;
	protected List<Task> tasksList;
	protected ListView tasksListView;
	protected Button allTasksButton;
	protected Button checkedTasksButton;
	/**
	 * When true, filterTasks asks DBManager for checked tasks only; the all/checked buttons set
	 * it.
	 */
	protected boolean loadCheckedTasks = false;
	/**
	 * After categorizeTasks this holds only categories that own at least one task, in DBManager's
	 * order.
	 */
	List<Category> orderedCategories;
	

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setTheme(GlobalConfig.CURRENT_THEME);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(isNormalDensityTablet()) {
            setContentViewWithGCRetry(com.midevan.babybumpcore.R.layout.birth_list_xlarge);
        } else {
            setContentViewWithGCRetry(com.midevan.babybumpcore.R.layout.birth_list);
        }

        // A missing "taskType" key makes getInt return 0, the birth plan.
        this.taskType = getIntent().getExtras().getInt("taskType");

        TextView titleTextView = (TextView) findViewById(com.midevan.babybumpcore.R.id.title);
        allTasksButton = (Button) findViewById(com.midevan.babybumpcore.R.id.all_tasks_button);
        checkedTasksButton = (Button) findViewById(com.midevan.babybumpcore.R.id.checked_tasks_button);

        Button emailTasksButton = (Button) findViewById(com.midevan.babybumpcore.R.id.email_tasks_button);

        this.tasksListView = (ListView) findViewById(android.R.id.list);

        emailTasksButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				emailTasksList();
			}
		});


        Button addTaskButton = (Button) findViewById(com.midevan.babybumpcore.R.id.add_task_button);
        addTaskButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addTask();
			}
		});




        
        
        if(taskType == 0) {
        	titleTextView.setText(getString(com.midevan.babybumpcore.R.string.birth_plan));
        } else {
        	titleTextView.setText(getString(com.midevan.babybumpcore.R.string.newborn_essentials));
            // Only non-tablet screens shrink the title, since the newborn essentials title is
            // longer than the birth plan one.
            if(!isNormalDensityTablet()) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }

        
        // No filterTasks call is needed here, because onResume always follows onCreate and does
        // the first load.
        setupAllCheckedToggle();
    }

    public void onResume() {
    	super.onResume();
    	
    	// Reload the tasks each time this screen comes back into view
        filterTasks();
    }
    
    
   
    
    
    protected void setupAllCheckedToggle() {
    	handleToggle(allTasksButton, checkedTasksButton);
    	
        allTasksButton.setOnClickListener(new View.OnClickListener() {
  			public void onClick(View v) {
  				loadCheckedTasks = false;

  				filterTasks();
  			}
        });
        
        checkedTasksButton.setOnClickListener(new View.OnClickListener() {
  			public void onClick(View v) {
  				loadCheckedTasks = true;

  				filterTasks();
  			}
        });
    	
    	
    }
    
    
    /**
     * Each call rebuilds the list, the grouping and the adapter from the database, so nothing from
     * the previous load is reused.
     */
    protected void filterTasks() {
    	// Load all tasks of this type
    	if(loadCheckedTasks) {
    		this.tasksList = DBManager.loadTasksOfType(this, taskType, true);    		
    	} else {
    		this.tasksList = DBManager.loadTasksOfType(this, taskType, false);
    	}
    	
    	// Sort tasks into categories - and create an ordered array of categories
    	categorizeTasks();

    	// Create our task list adapter
    	this.taskListAdapter = new TaskListAdapter(this, this.orderedCategories, groupedTasks, taskType);
        
        // A new adapter is set each time; there is no notify call on the old one.
        this.tasksListView.setAdapter(this.taskListAdapter);
        // Transparent cache color hint for the list background
        this.tasksListView.setCacheColorHint(Color.TRANSPARENT);        
    }
    
    /**
     * Example: tasks A and B in "Bag" and C in "Docs", with DBManager categories [Docs, Bag,
     * Extra], give groupedTasks {Bag:[A,B], Docs:[C]} and orderedCategories [Docs, Bag]. Tasks
     * whose category is missing from DBManager's list stay in the map but are not shown.
     */
    protected void categorizeTasks() {
    	// Create an array of category/tasks        
    	orderedCategories = DBManager.categoriesForTaskType(this, taskType);
        groupedTasks = new HashMap<String, List<Task>>();

        // Put tasks into their separate lists (organized into a map)
        for (Task t : tasksList)
        {
            // The first task of a category creates that category's list; later tasks are appended
            // to it.
            List<Task> tasks = groupedTasks.get(t.getCategory());
            if (tasks == null) {
                tasks = new ArrayList<Task>();
                groupedTasks.put(t.getCategory(), tasks);
            }

            tasks.add(t);        
       }

        
        // Create an ordered list of categories
        List<Category> categoriesThatExist = new ArrayList<Category>();
        
        for(Category category : orderedCategories) {
        	List<Task> tasks = groupedTasks.get(category.getName());
        	// Categories with no tasks are dropped here, so the adapter and the email loop never
        	// look up an empty group.
        	if(tasks != null && tasks.size() > 0) {
        		categoriesThatExist.add(category);

        		// At the same time sort the task list
            	Collections.sort(tasks);
        	}
        }
        
        // Replaces the full category list from DBManager with the filtered one, so it must be
        // reloaded on each call, which happens at the top of this method.
        this.orderedCategories = categoriesThatExist;
    }

	
	/*
	 * Share the task list by email
	 */
    public void emailTasksList() {
        // The body is built from the current grouping, so what gets emailed matches the filter on
        // screen (all or checked).
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        
        if(this.taskType == 1) {
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(com.midevan.babybumpcore.R.string.newborn_essentials));
        } else {
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(com.midevan.babybumpcore.R.string.birth_plan));
        }
        
        // Html.fromHtml turns the markup into styled text for mail apps that accept rich text.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(tasksAsEmailString()));
        
		// The chooser lets the user pick any app that handles ACTION_SEND with this type.
		startActivity(Intent.createChooser(emailIntent, "Send email"));
    }
	
	
	/*
	 * Generate the email task list body in an HTML friendly format
	 */
    protected String tasksAsEmailString() {
    	StringBuffer emailBody = new StringBuffer();
    	
    	// Walks categories in the same order the screen shows them, with each name as a bold
    	// heading.
    	for(Category category : orderedCategories) {
    		emailBody.append("<div style='font-weight: bold;'><b>");
    		emailBody.append(category.getName());
    		emailBody.append("</b></div>\n");
    		
        	// Never null here, because orderedCategories only keeps names that have a non-empty
        	// group in groupedTasks.
        	List<Task> tasks = groupedTasks.get(category.getName());
    		
        	
        	for(Task task : tasks) {
        		emailBody.append("<div>");
        		
        		// Checked tasks get a check mark
        		if(task.getStatus() == 1) {
        			emailBody.append("&#10004;");
        		} else {
        			// Unchecked items get padding so their text lines up roughly with the checked
        			// ones.
        			emailBody.append("&nbsp;&nbsp;&nbsp;");
        		}
    			emailBody.append("&nbsp;");
    			emailBody.append(task.getDescription());
        	}
    		// One break after each category group separates it from the next heading.
    		emailBody.append("<br/>\n");
    	}
    	
    	return emailBody.toString();
    }

    
    protected void addTask() {
		// Start an add task operation
        Intent intent = new Intent(BirthListActivity.this, BirthTaskDetailActivity.class);
        // A taskId of 0 tells the detail screen to create a new task rather than load one.
        intent.putExtra("taskId", 0);
        intent.putExtra("taskType", taskType);
        startActivity(intent);    	
    }
    
   
}
