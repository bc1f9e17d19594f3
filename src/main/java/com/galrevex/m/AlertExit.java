/*
 * Exit confirmation screen. onCreate builds a LinearLayout holding a GridView, inflates the
 * alert_exit layout into it, shows the result and wires btn_ok and btn_close to onClick. Tapping
 * btn_close only finishes this screen; any other click calls MyApplication's exit and then ends
 * the process with System.exit.
 */
package com.galrevex.m;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.galrevex.m.utility.MyApplication;

public class AlertExit extends Activity implements View.OnClickListener {

	private LinearLayout mLayout;
	private GridView mGridView;
	private float mDensity;
	private Button btn_ok;
	private Button btn_close;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must come first: View.inflate with a non-null root attaches the layout to mLayout
		// and returns mLayout, so the screen shows the GridView followed by the inflated views;
		// with mLayout still null only the inflated layout would come back.
		this.init(AlertExit.this);
		View view = View.inflate(AlertExit.this, R.layout.alert_exit, mLayout);
		setContentView(view);
		btn_ok = findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		
		btn_close = findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		
		
	}
	/**
	 * Sizes are dp values scaled by screen density; at density 2.0 the 10 dp margins and spacing
	 * become 20 px and the 90 dp column width becomes 180 px.
	 */
	void init(final Context context) {
		mDensity = context.getResources().getDisplayMetrics().density;
		// init layout
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) (10 * mDensity);
		lp.rightMargin = (int) (10 * mDensity);
		mLayout.setLayoutParams(lp);

		// init GridView
		mGridView = new GridView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mGridView.setLayoutParams(params);
		mGridView.setGravity(Gravity.CENTER);

		mGridView.setHorizontalSpacing((int) (10 * mDensity));
		mGridView.setVerticalSpacing((int) (10 * mDensity));
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView.setColumnWidth((int) (90 * mDensity));
		mGridView.setHorizontalScrollBarEnabled(false);
		mGridView.setVerticalScrollBarEnabled(false);

		mLayout.addView(mGridView);
	}
	@Override
	public void onClick(View v) {
		final int vid = v.getId();
		if (vid != R.id.btn_close) {
			MyApplication.getInstance().exit();
			System.exit(0);
		} else {
			finish();
		}
	}
	
	
}
