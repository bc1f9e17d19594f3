/*
 * Guide screen: a ViewPager from activity_viewpager pages through Fragment1, Fragment2 and
 * Fragment3, which the adapter creates by position when the pager first needs each page.
 */
package com.galrevex.m;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * 引导页：ViewPager中依次显示Fragment1、Fragment2、Fragment3
 */
public class ViewPagerActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager);
		ViewPager viewPager = findViewById(R.id.vp_activity);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return new Fragment1();
				case 1:
					return new Fragment2();
				// Position 2 lands here; getCount keeps positions to 0..2, so no other value
				// reaches the default.
				default:
					return new Fragment3();
				}
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
	}
}
