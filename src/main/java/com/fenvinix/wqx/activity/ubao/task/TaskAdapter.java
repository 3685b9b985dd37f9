/*
 * Turns each Task into a row showing its description followed by its amount and "元", with the
 * amount in yellow, plus a go button or a done icon. Which of these is visible comes from a JSON
 * status array set by setArray and read by row position. The go button carries the task's code as
 * its tag, and a click maps that code to the screen where the task is done. setTasks must be
 * called before the adapter is attached to a list, since getCount reads the list directly.
 */
package com.fenvinix.wqx.activity.ubao.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.MainActivity;
import com.fenvinix.wqx.activity.login.RegisterActivity;
import com.fenvinix.wqx.activity.me.activity.UserInfoActivity;
import com.fenvinix.wqx.activity.me.policy.PolicyActivity;
import com.fenvinix.wqx.activity.ubao.shake.ShakeActivity;
import com.fenvinix.wqx.bean.Task;

import java.util.List;

import org.json.JSONArray;

public class TaskAdapter extends BaseAdapter {
    private Context context;
    private List<Task> tasks;
    private LayoutInflater inflater;
    private ForegroundColorSpan yellowSpan;
    /**
     * Starts as an empty array, so before setArray every optInt lookup returns 0 and rows show
     * neither button nor icon.
     */
    private JSONArray taskStates = new JSONArray();

    public void setArray(JSONArray array){
        this.taskStates = array;
    }

    /**
     * Takes an Activity because the click handler launches screens with context.startActivity.
     */
    public TaskAdapter(Activity context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // One span object, shared by every row, colours the amount.
        yellowSpan = new ForegroundColorSpan(0xFFFDE155);
    }
    public void setTasks(List<Task> tasks){
        this.tasks = tasks;
    }
    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Task getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_task_view,null);
        }

        TextView titleTv = ((TextView)convertView.findViewById(R.id.item_task_content));
        Button goAction = ((Button)convertView.findViewById(R.id.item_task_money_go));
        ImageView over = ((ImageView)convertView.findViewById(R.id.item_task_money_s));

        Task task = getItem(position);
        // The amount is placed just before the trailing "元" so the span below can find it by
        // counting from the end.
        String str = task.getTsakdes()+task.getTop()+"元";
        titleTv.setText(str);
        // Stored on the button so the click handler reads the code of whichever task the recycled
        // row shows now.
        goAction.setTag(Integer.valueOf(task.getCode()));

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        // Colours only the amount, leaving out the final "元": for description "Share" and top 5,
        // str is "Share5元" (length 7), so the span covers index 5 to 6, which is just "5".
        spannableStringBuilder.setSpan(yellowSpan, str.length() - String.valueOf(task.getTop()).length() - 1,
                str.length() - 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleTv.setText(spannableStringBuilder);

        // Status 1 means done: the go button is hidden and the done icon shown.
        if(taskStates.optInt(position)==1){
            goAction.setVisibility(View.INVISIBLE);
            over.setVisibility(View.VISIBLE);
        }else if(taskStates.optInt(position)==-1){
            goAction.setVisibility(View.VISIBLE);
            over.setVisibility(View.INVISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the row's layout the same in every state.
            goAction.setVisibility(View.INVISIBLE);
            over.setVisibility(View.INVISIBLE);
        }
        goAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Codes 101 to 106 each pick a target screen; any other code leaves intent null
                // and the click does nothing.
                switch ((Integer)v.getTag()) {
                    //主界面
                    case 101:
                        intent = new Intent(context, MainActivity.class);
                        // Codes 101 and 104 both open MainActivity, each on a different start
                        // page.
                        intent.putExtra(MainActivity.INIT_ITEM_TYPE, MainActivity.PAGE_MAIN_02);
                        break;
                    //我的
                    case 102:
                        intent = new Intent(context, UserInfoActivity.class);
                        // The "task" extra tells the opened screen it was reached from a task.
                        intent.putExtra("task", true);
                        break;
                    case 103:
                        intent = new Intent(context, PolicyActivity.class);
                        intent.putExtra("task", true);
                        break;
                    case 104:
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra(MainActivity.INIT_ITEM_TYPE, MainActivity.PAGE_MAIN_01);
                        break;
                    //摇一摇
                    case 105:
                        intent = new Intent(context, ShakeActivity.class);
                        intent.putExtra("task", true);
                        break;
                    //注册登录
                    case 106:
                        intent = new Intent(context, RegisterActivity.class);
                        intent.putExtra("task", true);
                        break;
                }
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
