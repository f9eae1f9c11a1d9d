/*
 * Adds or edits one checklist item, a description plus a category picked from a dialog. onCreate
 * decides the mode from "taskId": 0, or an id that loads nothing, leaves task null, which means
 * add; a loaded task fills the fields. The category button's text doubles as the chosen value, and
 * save reads it back, updating the loaded task or inserting a new one of the given taskType before
 * finishing. The category dialog is kept in a field so onDestroy can dismiss it.
 */
package com.midevan.babybumpcore.activity.birth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.DBManager;
import com.midevan.babybumpcore.model.Category;
import com.midevan.babybumpcore.model.Task;
import com.midevan.community.model.GlobalConfig;

import java.util.List;

public class BirthTaskDetailActivity extends BaseActivity {
	
	/**
	 * Null while adding; set either from DBManager in onCreate or at save time, when a new task is
	 * inserted.
	 */
	protected Task task;
	protected int taskType;

    /**
     * Holds the latest dialog shown by chooseCategory, so onDestroy can close it.
     */
    protected AlertDialog categoriesPopup = null;
	protected Button chooseCategoryButton = null;
	

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setTheme(GlobalConfig.CURRENT_THEME);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(isNormalDensityTablet()) {
            setContentViewWithGCRetry(com.midevan.babybumpcore.R.layout.birth_task_detail_xlarge);
        } else {
            setContentViewWithGCRetry(com.midevan.babybumpcore.R.layout.birth_task_detail);
        }

        final EditText descriptionEditText = (EditText) findViewById(com.midevan.babybumpcore.R.id.description_edit_text);
        TextView titleTextView = (TextView) findViewById(com.midevan.babybumpcore.R.id.title);
        // Starts as the add title and is switched to edit only if a task really loads.
        titleTextView.setText(getString(com.midevan.babybumpcore.R.string.add_item));
        
        this.chooseCategoryButton = (Button) findViewById(com.midevan.babybumpcore.R.id.choose_category_button);
        
        
        // Get the task type
        this.taskType = getIntent().getExtras().getInt("taskType");
        // A missing key gives 0, which falls into add mode.
        final long taskId = getIntent().getExtras().getLong("taskId");

       // If a Task was specified, load it and show edit task screen layout
        if(taskId != 0) {
        	this.task = DBManager.loadTask(taskId);
        	
        	// If the id matches no task, the screen stays in add mode and saving inserts a new
        	// task.
        	if(this.task != null) {
                titleTextView.setText(getString(com.midevan.babybumpcore.R.string.edit_item));

                // set description and category button text
 				descriptionEditText.setText(this.task.getDescription());
 				// The button label is the selected category, so save picks up this value unless
 				// the user picks another one.
 				this.chooseCategoryButton.setText(this.task.getCategory());
        	}
        }
        
        this.chooseCategoryButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				chooseCategory();
			}
		});
        
        
        final Button saveButton = (Button) findViewById(com.midevan.babybumpcore.R.id.save_button);
        saveButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String description = descriptionEditText.getText().toString();
				String category = chooseCategoryButton.getText().toString();
				
				// validate fields
				// If the description and category are set save the task. If not show an error message in a popup window
				if(description == null || description.length() == 0 || 
					category == null || category.equals(getString(com.midevan.babybumpcore.R.string.choose_category))) {
					AlertDialog.Builder alert = new AlertDialog.Builder(BirthTaskDetailActivity.this);
					alert.setTitle(getString(com.midevan.babybumpcore.R.string.cannot_save_item));
					alert.setMessage(getString(com.midevan.babybumpcore.R.string.category_description_required));
					alert.setCancelable(true);
					alert.setPositiveButton("OK", null);
					alert.show();
					
					// Returning keeps the screen open with the user's input so it can be
					// corrected.
					return;
				} 
				
				if(task != null) {
					task.setCategory(category);
					task.setDescription(description);
					
					// Only category and description are written for an existing task; its status
					// and type are left as loaded.
					DBManager.updateTaskCategoryAndDescription(BirthTaskDetailActivity.this, task);
				} else {
					task = new Task();
					task.setCategory(category);
					task.setDescription(description);
					// Status 0 is unchecked; BirthListActivity shows a check mark only for status
					// 1.
					task.setStatus(0);
					task.setTaskType(taskType);

					DBManager.insertTask(BirthTaskDetailActivity.this, task);
				}

    			// Closing returns to the list, whose onResume reloads and shows the change.
    			finish();
			}			
		});
    }
    
    
    protected void chooseCategory() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getString(com.midevan.babybumpcore.R.string.choose_category));

    	// Fetched on each open, so the choices reflect the current categories for this task type.
    	final List<Category> categories = DBManager.categoriesForTaskType(this, this.taskType);
    	CharSequence[] charSeqArray = new CharSequence[categories.size()];

        // The labels are built in list order, so the dialog's "which" index maps straight back
        // into categories.
        for(int i = 0; i < categories.size(); i++) {
        	final Category category = categories.get(i);
        	charSeqArray[i] = category.getName();
        }

        alert.setItems(charSeqArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	Category category = categories.get(which);
            	// Only the button label changes here; nothing is saved until the save button is
            	// pressed.
            	chooseCategoryButton.setText(category.getName());
            }
        });

        alert.setNegativeButton("Cancel", null);

        // show() returns the dialog, which is kept so it can be dismissed on destroy.
        this.categoriesPopup = alert.show();
    }

    @Override
    protected void onDestroy() {
        // An open category dialog goes with the screen, not left on a destroyed window.
        if (this.categoriesPopup != null) {
            this.categoriesPopup.dismiss();
        }
        super.onDestroy();
    }
    
    
}
