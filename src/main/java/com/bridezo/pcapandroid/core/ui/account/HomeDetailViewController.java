/*
 * Shows an account's home valuation page in a WebView. onCreateView calls createWebView and
 * returns the WebView as the fragment's whole view, so loadAccountData and getScrollingViewId
 * depend on onCreateView having run first. loadAccountData loads the account's home URL only when
 * the account uses home valuation, and otherwise posts the go-back runnable. On phones an edit
 * item is added for editable accounts and handled in onOptionsItemSelected; on tablets an account
 * selector is added instead.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;

import app.core.DeviceUtils;

import app.resources2.DrawableIds;
import app.resources7.IdRes2;
import app.resources.ResourceIds;

import app.helpers.AccountDetailsFragmentFactory;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class HomeDetailViewController extends BaseAccountDetailsFragment
{
	/**
	 * Null until createWebView runs; getScrollingViewId passes whatever is here to
	 * ViewHelper.getIdOrNone.
	 */
	protected WebView webView;

	public void createWebView()
	{
		// Needs the fragment to be attached, since it uses getActivity(); each call replaces the
		// previous WebView.
		webView = new WebView(getActivity());
		// A fixed id is what getScrollingViewId reports for this view.
		webView.setId(IdRes2.account_detail_home_webview_id);
		WebSettings webSettings = webView.getSettings();
		// Wide viewport together with overview mode makes the page start zoomed out to the screen
		// width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Returning false keeps every link the page follows inside this WebView.
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				return false;
			}
		});
	}

	@Override
	public void loadAccountData()
	{
		Account account = getAccount();
		// Accounts without home valuation load nothing and go through postGoBackRunnable instead.
		if(account.useHomeValuation)
		{
			// The marker is added as a URL fragment, so a homeUrl ending in "/home" loads
			// ".../home#noAppRedir"; fragments stay in the page and are not sent in the request.
			webView.loadUrl(account.homeUrl + "#noAppRedir");
		}
		else
		{
			postGoBackRunnable();
		}
	}

	@Override
	public void onActivityCreated(Bundle state)
	{
		super.onActivityCreated(state);
		setTitle(TextFormatter.getString(ResourceIds.zillow_zestimate));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Tablets get the account selector before the base menu items are added; phones get the
		// edit item after them.
		if(DeviceUtils.isTablet(getActivity()))
		{
			addAccountSelector(menu);
		}
		super.onCreateOptionsMenu(menu,inflater);
		if(!DeviceUtils.isTablet(getActivity()))
		{
			Account account = getAccount();
			// Closed or non-editable accounts, and a missing account, get no edit item.
			if(account != null && account.isEditable())
			{
				// The title is empty because the item is shown as an icon, always on the action
				// bar.
				MenuItem editAccountItem = menu.add(0,IdRes2.menu_edit_account,Menu.CATEGORY_CONTAINER + 1,"");
				setMenuItemIcon(editAccountItem,DrawableIds.ic_action_edit);
				editAccountItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
	{
		// The base view is created for its side effects but discarded; the WebView becomes the
		// root view.
		super.onCreateView(inflater,container,savedInstance);
		createWebView();
		return webView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == IdRes2.menu_edit_account)
		{
			// userAccountId is the inherited field identifying the account being shown.
			AccountDetailsFragmentFactory.editAccount((BaseToolbarActivity)getActivity(),userAccountId);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(!DeviceUtils.isTablet(getActivity()))
		{
			Account account = getAccount();
			// A closed account on a phone forces the menu to be rebuilt, so onCreateOptionsMenu
			// runs again against the current account state.
			if((account != null) && (account.isClosed()))
			{
				getActivity().invalidateOptionsMenu();
			}
		}
	}
	
	@Override
	public int getScrollingViewId()
	{
		return ViewHelper.getIdOrNone(webView);
	}
}
