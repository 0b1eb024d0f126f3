/*
 * Shows the baby's vaccination schedule as a list, with a header naming the entry at
 * HomeEMilkFragment.ingIndex and how many days remain until it. All data is read from static
 * fields of HomeEMilkFragment inside updateView, which runs once from fillView and again whenever
 * the handler receives GetVaccinatedRecord after HomeEMilkFragment.getVaccineAssistants(handler)
 * was asked to reload. A reload is requested in onResume while the static needsReload flag is set,
 * and after a successful AddVaccinated callback. Tapping a row opens
 * VaccineAssistantSettingActivity with that row's bean.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.adapter.VaccineAssistantAdapter;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.VaccineAssistantBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;

import java.util.List;

public class VaccineAssistantActivity extends BaseActivity {
	private ListView listView;
	private TextView titleTV, desTV;
    private List<VaccineAssistantBean> list;
    private VaccineAssistantAdapter adapter;
    
    /**
     * Shared across activities: VaccineAssistantSettingActivity sets it after a successful save,
     * and onStop here clears it, so onResume reloads only when coming back from such a save.
     */
    public static boolean needsReload = false;
	
	/**
	 * The handler is built during construction on the main thread, so updateView runs on the UI
	 * thread when the reload reply arrives.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 11010: vaccination list loaded
			if(msg.what == factoryFunction.GetVaccinatedRecord){
				updateView();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_vaccine_assistant);
		listView = (ListView) findViewById(R.id.vaccine_assistant_lv);
		titleTV = (TextView) findViewById(R.id.vaccine_assistant_tv);
		desTV = (TextView) findViewById(R.id.vaccine_assistant_hint_tv);
	}

	@Override
	protected void initLayoutParams() {
		super.initLayoutParams();
		titleTV.getLayoutParams().width = Constants.setWidgetLP(506);
		titleTV.getLayoutParams().height = Constants.setWidgetLP(96);
	}

	@Override
	protected void loadData() {
		super.loadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is not reloaded on every resume, only after a save elsewhere, because fillView
		// already showed the current static list.
		if (needsReload) {
			HomeEMilkFragment.getVaccineAssistants(handler);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// This runs when the setting screen covers this one, so the flag is clear until that
		// screen sets it again.
		needsReload = false;
	}


	@Override
	protected void fillView() {
		super.fillView();
		setActionBarTitle(R.string.vaccine_assistant);
		setActionBarLeft(R.drawable.action_bar_left);
		listView.setOnItemClickListener(this);
		// The first fill uses whatever HomeEMilkFragment.list holds now, without any request.
		updateView();
	}
	
	@Override
	public void doClickLeftAction() {
		super.doClickLeftAction();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void updateView() {
        // This shares the list object held by HomeEMilkFragment; onItemClick indexes this same
        // field.
        list = HomeEMilkFragment.list;

        if (list != null && list.size() > 0) {
            // A negative ingIndex leaves the header texts untouched, but the list is still shown.
            if (HomeEMilkFragment.ingIndex > -1){
                String value = "";
                // interval is shown negated: interval 0 selects the "today" text, and interval -3
                // gives text_head + "3" + day.
                if (-HomeEMilkFragment.interval == 0)
                    value = getResources().getString(R.string.vaccine_assistant_today);
                else
                    value = getResources().getString(R.string.vaccine_assistant_text_head)+(-HomeEMilkFragment.interval)+
                            getResources().getString(R.string.day);

                titleTV.setText(value + getResources().getString(R.string.vaccine_assistant_text));
                desTV.setText(list.get(HomeEMilkFragment.ingIndex).getVaccineName()+ "(" + list.get(HomeEMilkFragment.ingIndex).getOrderNumber() + ")");
            }

            // A new adapter is set on each update; on a null or empty list the previous adapter
            // stays in place.
            adapter = new VaccineAssistantAdapter(this, list);
            listView.setAdapter(adapter);
        }
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The guard stops a click from indexing past a list that was replaced or shortened.
		if (list != null && position < list.size()) {
			gotoActivity(this, VaccineAssistantSettingActivity.class, list.get(position));
		}
	}

	@Override
	public void sdkCallBack(int funId, int errorCode) {
		// 11011: vaccination saved
		if (funId == factoryFunction.AddVaccinated) {
			// Error code 0 means the save succeeded, so the list is fetched again; any other code
			// is shown as a prompt.
			if (errorCode == 0) {
				HomeEMilkFragment.getVaccineAssistants(handler);
			} else {
				ToastErrorCode.showErrorPrompt(this, errorCode);
			}
		}
	}
}
