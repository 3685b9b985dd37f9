/*
 * Pull-to-refresh list backed by a RecognizeAdapter, with a title action that opens
 * AddRecogizeeAct. Choosing a row is how PayActivity learns a person was picked. onItemClick sets
 * RESULT_P_CODE, opens RecognizeeInfoAct and finishes, and the pay screen's onActivityResult then
 * reveals its people section.
 */
package com.fenvinix.wqx.activity.umall.pay;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.activity.umall.adapter.RecognizeAdapter;

public class RecognizeeListAct extends BaseActivity implements AdapterView.OnItemClickListener {
    Intent intent;
    private PullToRefreshListView recognizeList;
    private RecognizeAdapter adapter;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_recognizee_list);
        recognizeList = (PullToRefreshListView) findViewById(R.id.act_rec_list);
        // BOTH allows pulling from the top and from the bottom of the list.
        recognizeList.setMode(PullToRefreshBase.Mode.BOTH);
        recognizeList.setOnItemClickListener(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent("被保人");
        registerTitleRight("新建保人", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(RecognizeeListAct.this, AddRecogizeeAct.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

        super.initData();
        adapter = new RecognizeAdapter(this);
        recognizeList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        intent = new Intent(this, RecognizeeInfoAct.class);
        // setResult has to happen before finish for PayActivity to see RESULT_P_CODE. The same
        // intent serves both as the result data and to start RecognizeeInfoAct.
        setResult(PayActivity.RESULT_P_CODE,intent);
        startActivity(intent);
        finish();
    }
}
