package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.task.Task;
import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.TaskItemViewHolder;

/**
 * Lists Task objects from the core SDK, each in the item_act_main_task_list layout and filled by a
 * TaskItemViewHolder; the state type is Void.
 */
public class TaskListAdapter extends MyBaseAdapter<Task, Void>{

	public TaskListAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		// Task is the only class registered, so every row uses this layout.
		addViewType(Task.class, R.layout.item_act_main_task_list);
		
	}

	@Override
	protected BaseViewHolder<Task, Void> onCreateViewHolder(View convertView,
			Context context) {
		return new TaskItemViewHolder(convertView, context);
	}

	@Override
	protected void onDestory() {
	}

}
