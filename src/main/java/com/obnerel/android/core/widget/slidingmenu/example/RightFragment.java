/*
 * Right-hand menu pane that inflates layout_right and makes each of its five buttons show a short
 * toast with that button's numeric view id.
 */
package com.obnerel.android.core.widget.slidingmenu.example;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obnerel.android.core.R;

public class RightFragment extends Fragment {

	int[] res = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_right, null);
		initViews(view);
		return view;

	}

	private void initViews(View view) {
		for (int i = 0; i < res.length; i++) {
			// Every id in res must exist in layout_right, because a missing one gives null here
			// and the next call fails.
			View v = view.findViewById(res[i]);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getActivity(), "Right:" + v.getId(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
}
