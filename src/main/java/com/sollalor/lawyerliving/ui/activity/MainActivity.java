/*
 * Hosts the main tabbed screen. A tab selection in TabView reaches switchTab, which hides every
 * created tab fragment and then adds or shows the chosen one, all in a single transaction.
 * Fragments are created lazily and tagged, so that they can be found again after a recreation.
 * Results from other screens and events from CallbackManager either mark the home fragment dirty
 * or refresh the user fragment. Back presses go to DoubleBackExitHelper.
 */
package com.sollalor.lawyerliving.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.ui.CallbackManager;
import com.sollalor.lawyerliving.ui.DoubleBackExitHelper;
import com.sollalor.lawyerliving.ui.fragment.HomeFragment;
import com.sollalor.lawyerliving.ui.fragment.UserFragment;
import com.sollalor.lawyerliving.update.UpdateChecker;
import com.sollalor.lawyerliving.view.TabView;

public class MainActivity extends TranslucentBarsActivity implements CallbackManager.Callback {

	private HomeFragment homeFragment;
	private UserFragment userFragment;
	private FragmentManager fragmentManager;
	private TabView tabView;
	private DoubleBackExitHelper backPressHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts an update check on every creation of this activity.
		UpdateChecker.getInstance(this).checkUpdate();

		fragmentManager = getFragmentManager();
		// After a recreation the fragment manager has restored the tabs' fragments: they are reused,
		// so that switchTab hides them instead of adding new ones over them.
		homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("home");
		userFragment = (UserFragment) fragmentManager.findFragmentByTag("user");
		backPressHandler = new DoubleBackExitHelper(this);

		initTabView();

		initTabView();

		setupTabs();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}



	private void initTabView() {
		tabView = (TabView) findViewById(R.id.tab_view);

	}

	/**
	 * Also registers with CallbackManager under the simple class name so call receives events.
	 */
	private void setupTabs() {
		tabView.setOnTabItemClickListener(new TabView.OnTabSelectListener() {
			@Override
			public void onTabSelected(int pos) {
				switchTab(pos);
			}
		});
		tabView.setCurrentTab(0);

		CallbackManager.getInstance().register(MainActivity.class.getSimpleName(), this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		tabView.updateTabVisibility();
	}

	/**
	 * Only indices 0 and 3 have content; any other index hides both fragments and shows nothing.
	 */
	public void switchTab(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideAllFragments(transaction);
		switch (index) {
			case 0:
				if (homeFragment == null) {
					homeFragment = (HomeFragment) Fragment.instantiate(this,
							HomeFragment.class.getName());
					transaction.add(R.id.tab_content, homeFragment, "home");
				} else {
					transaction.show(homeFragment);
				}
				break;
			case 3:
				if (userFragment == null) {
					userFragment = (UserFragment) Fragment.instantiate(this,
							UserFragment.class.getName());
					transaction.add(R.id.tab_content, userFragment, "user");
				} else {
					// A reused user fragment is refreshed before it is shown; a new one is only
					// added.
					userFragment.refresh();
					transaction.show(userFragment);
				}
				break;
		}
		transaction.commit();
	}

	/**
	 * Hides only the fragments that have already been created.
	 */
	private void hideAllFragments(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (userFragment != null) {
			transaction.hide(userFragment);
		}
	}

	@Override
	public void onBackPressed() {
		backPressHandler.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 88 with result 89 or 90 is handled the same way: it reads refreshType (1 when
		// absent), selects the first tab and marks the home fragment dirty. Request 66 with result
		// 67 refreshes the user fragment.
		if (requestCode == 88 && resultCode == 89) {
			int toType = data.getIntExtra("refreshType", 1);
			tabView.setCurrentTab(0);
			homeFragment.markDirty(toType);
		} else if (requestCode == 88 && resultCode == 90) {
			int toType = data.getIntExtra("refreshType", 1);
			tabView.setCurrentTab(0);
			homeFragment.markDirty(toType);
		} else if (requestCode == 66 && resultCode == 67) {
			userFragment.refresh();
		}
	}

	/**
	 * args[0] has to be an Integer. Event 0 marks the home fragment dirty with type 1; event 1
	 * refreshes the user fragment if it exists. Any other event, or an empty argument list, is
	 * ignored.
	 */
	@Override
	public void call(Object... args) {
		if (args.length > 0) {
			int event = (Integer) args[0];
			switch(event) {
				case 0: {
					homeFragment.markDirty(1);
					break;
				}
				case 1: {
					if (userFragment != null) userFragment.refresh();
					break;
				}
			}
		}
	}
}
