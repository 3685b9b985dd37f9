/*
 * Shows the user's task list with a per-task status and a button that jumps to the screen where
 * the task is done. The list is fetched again on every onResume, so returning from a task screen
 * refreshes the statuses. initData attaches a TaskAdapter holding an empty list, and each
 * successful response replaces the adapter's tasks and its parallel status array. The title's
 * right button opens TaskListActivity, where earned rewards are listed.
 */
package com.fenvinix.wqx.activity.ubao.task;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Task;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskActivity extends BaseActivity {

    /**
     * Starts empty so the adapter attached in initData can report zero rows before the first
     * response arrives.
     */
    private List<Task> tasks = new ArrayList<>();
    private ListView taskLv;
    private TaskAdapter taskAdapter;
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_task);
        taskLv = (ListView)findViewById(R.id.act_task_list);
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        registerTitleBack();
        setTitleContent(R.string.task_my);
        registerTitleRight(R.string.task_list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TaskActivity.this, TaskListActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Registers this screen with the app-wide App instance.
        App.getsInstance().putAct(this);
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_task_listview_header, null);

        taskAdapter = new TaskAdapter(this);
        // The adapter needs a list before it is attached, because its getCount calls size() on it.
        taskAdapter.setTasks(tasks);
        taskLv.setAdapter(taskAdapter);
        taskLv.addHeaderView(headerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on each return to this screen, so task states stay current
        // after the user completes one elsewhere.
        requestTaskList();
    }

    private void requestTaskList(){
        HTTP.doVolleyRequest(HTTP.URL_TYPE.TASK_LIST,
                new BaseBean(), new RequestListener() {
                    @Override
                    public void onRequestSuc(JSONObject jsonObject) {
                        // Only code 1 is handled; any other code leaves the current rows
                        // unchanged.
                        if(jsonObject.optInt("code")== 1) {
                            try {
                                JSONObject list = jsonObject.getJSONObject("list");
                                // "yn" holds one status per task, matched by index to the parsed
                                // tasks; TaskAdapter reads 1 as done and -1 as available.
                                JSONArray taskStates = jsonObject.getJSONArray("yn");
                                // The task array sits one level down, in the "list" field of the
                                // "list" object.
                                tasks = App.getsInstance().getGson().fromJson(   //JSON 转数组
                                        list.getJSONArray("list").toString(), new TypeToken<List<Task>>() {
                                        }.getType());
                                // initData normally creates the adapter first, so the else branch
                                // is the usual path; this branch only covers a response arriving
                                // before that.
                                if (taskAdapter == null) {
                                    taskAdapter = new TaskAdapter(TaskActivity.this);
                                    taskAdapter.setTasks(tasks);
                                    taskAdapter.setArray(taskStates);
                                    taskLv.setAdapter(taskAdapter);
                                } else {
                                    taskAdapter.setTasks(tasks);
                                    taskAdapter.setArray(taskStates);
                                    taskAdapter.notifyDataSetChanged();
                                }
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onRequestFail(VolleyError volleyError) {
                    }
                });
    }
}
