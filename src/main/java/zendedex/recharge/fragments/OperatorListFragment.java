/*
 * Shows the operators stored for one recharge mode as a tappable list. Tapping a name stores it in
 * a static AppConfig selection field and finishes the hosting activity. The screen that launched
 * it then reads that field when it resumes. The mode comes in as the fragment argument "mode".
 */
package zendedex.recharge.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import zendedex.recharge.app.R;
import zendedex.recharge.helpers.DbHelper;
import zendedex.recharge.helpers.AppConfig;

import java.util.ArrayList;

public class OperatorListFragment extends Fragment{

	ListView lv;
	ListAdapter la;
	View view;
	Context mContext;
	String mode;
	ArrayList<String> arrOps;
	ArrayAdapter<String> adapter;
	DbHelper dbHelper;
	FragmentManager fm;
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.frag_list_operators, null);
		lv = (ListView)view.findViewById(R.id.lvOperators);
		mContext = getActivity();
		// The arguments must hold "mode". A null mode would throw in the click handler's equals
		// checks.
		mode = getArguments().getString("mode");
		dbHelper = DbHelper.getInstance(getActivity().getApplicationContext());
		arrOps = dbHelper.fetchOperatorsByMode(mode);
		// If the query returns no operators, no adapter or listener is attached, so the list shows
		// nothing and cannot be tapped.
		if(arrOps.size()>0){
		adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, arrOps);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				
				// utility and insurance modes keep their own selection
				if(mode.equals("UT") || mode.equals("LI") || mode.equals("LB")){
					AppConfig.SELECTED_UT_OPERATOR = arrOps.get(position);
				}else{
					AppConfig.SELECTED_OPERATOR = arrOps.get(position);
				}
				// Finishing returns to the launching screen, whose onResume copies the chosen name
				// onto its button.
				getActivity().finish();
			}
		});
		}
		return view;
	}	
}
