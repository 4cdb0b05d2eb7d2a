/*
 * Shows an app either as a local web app or as a list of fetched messages driven by up to three
 * bottom menu groups stored for the intent's appId. setupView wires the views and runs the init
 * steps in a fixed order, ending with loadMenuGroup, which picks between the two modes. Choosing a
 * popup item, or tapping a tab whose group has no items, fetches a URL, parses the reply into a
 * Message, appends it to the list shared with the adapter and scrolls to the end. A title-bar
 * button toggles a small top popup holding a login entry, and touching the list closes every
 * popup.
 */
package com.dradador.pap.module.appmarket.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.CommonUtil;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.module.appmarket.adapter.GravityAdapter;
import com.dradador.pap.module.appmarket.dao.AppInfoDao;
import com.dradador.pap.module.appmarket.dao.AppMenuDao;
import com.dradador.pap.module.appmarket.defineInterface.PopInterface;
import com.dradador.pap.module.appmarket.entity.AppInfo;
import com.dradador.pap.module.appmarket.entity.MenuGroup;
import com.dradador.pap.module.appmarket.entity.MenuItem;
import com.dradador.pap.module.appmarket.entity.Message;
import com.dradador.pap.widget.ListPopWindow;
import com.dradador.pap.widget.LoginDialog;
import com.dradador.pap.widget.imageloader.core.DisplayImageOptions;
import com.dradador.pap.widget.titlebar.TitleBar;
import com.dradador.pap.widget.titlebar.TitleBar.OnClickOperButtonListener;

import java.util.ArrayList;

import org.apache.cordova.CordovaActivity;

/**
 * Acts as the click listener for the three menu tabs and the login entry, and as the title bar's
 * button listener.
 */
public class GraphicActivity extends CordovaActivity implements OnClickListener,
		OnClickOperButtonListener {
	private ArrayList<Message> messages;
	private View menu_bottom_layout;
	private GravityAdapter adapter;
	/**
	 * Read from the intent, and -1 when the extra is missing. It is passed as is to the menu and
	 * app lookups.
	 */
	private int appId;
	private TextView bu_menu_left, bu_menu_middle, bu_menu_right;
	private View img_left_index, img_middle_index, img_right_index;
	private View menu_left, menu_middle, menu_right;
	private ListPopWindow listLetPopWindow, listMiddlePopWindow, listRightPopWindow;
	private PopInterface mPopInterface;
	/**
	 * These start as empty lists from initListPop. loadMenuGroup replaces each one whose group
	 * exists with that group's menus, so a missing group keeps an empty list.
	 */
	private ArrayList<MenuItem> leftMenuArr, middleMenuArr, rightMenuArr;
	/**
	 * setupView gives each of these a fresh empty group, so a tab with no matching stored group
	 * still has an object to read its title, URL and type from.
	 */
	private MenuGroup leftMenuGroup, middleMenuGroup, rightMenuGroup;
	private PopupWindow popupWindow;
	private TextView searchView;
	private String title;
	private ListView data_list;
	private WebView Webview;
	private TitleBar mTitleBar;
	private Handler mHadler=new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("bTitle");
		appId = getIntent().getIntExtra("appId", -1);
		// The layout must be set before setupView, because its findViewById calls look up views in
		// this layout.
		setContentView(R.layout.gaqphic_layout);
		setupView();
	}

	private void setupView() {
		img_left_index = findViewById(R.id.img_left_index);
		img_middle_index = findViewById(R.id.img_middle_index);
		img_right_index = findViewById(R.id.img_right_index);
		menu_bottom_layout = findViewById(R.id.menu_bottom);
		bu_menu_left = (TextView) findViewById(R.id.txt_menu_left);
		bu_menu_middle = (TextView) findViewById(R.id.txt_menu_middle);
		bu_menu_right = (TextView) findViewById(R.id.txt_menu_right);
		menu_left = findViewById(R.id.menu_left);
		menu_middle = findViewById(R.id.menu_middle);
		menu_right = findViewById(R.id.menu_right);
		searchView = (TextView) findViewById(R.id.txt_search);
		mTitleBar=(TitleBar) findViewById(R.id.tb_title);
		mTitleBar.setTitle(title);
		mTitleBar.setOnOperButtonClickListener(this);


		menu_left.setOnClickListener(this);
		menu_middle.setOnClickListener(this);
		menu_right.setOnClickListener(this);

		leftMenuGroup = new MenuGroup();
		middleMenuGroup = new MenuGroup();
		rightMenuGroup = new MenuGroup();
		// Order matters here. initPopInterface must run before initListPop, which hands the
		// current mPopInterface to each popup. initListPop must also run before loadMenuGroup,
		// which refreshes those popups.
		initwebView();
		initPopInterface();
		initListPop();
		initListView();
		initPopWindow();
		loadMenuGroup();
	}

	private void initwebView() {
		Webview=(WebView) findViewById(R.id.webview);
		Webview.getSettings().setJavaScriptEnabled(true);
		Webview.setWebViewClient(new WebViewClient(){
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Loading the URL in this same view and returning true keeps link
						// navigation inside the WebView.
						view.loadUrl(url);
						return true;
					};

					@Override
					public void onPageFinished(WebView view, String url) {
						// Pairs with onPageStarted, so the loading dialog shown at each page start
						// is closed when that page finishes.
						DialogUtil.closeLoadDialog();
						super.onPageFinished(view, url);
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						DialogUtil.showLoadDialog(GraphicActivity.this);
					}

				}
		);

	}

	@SuppressLint("JavascriptInterface") private void loadMenuGroup() 
	{
		ArrayList<MenuGroup> groups = AppMenuDao.getInstance(this).getMenuGroups(appId);
		// With no menu groups, the bottom bar is hidden and the app's local directory is started
		// as a web app. Otherwise the WebView is hidden and the menu bar is shown.
		if(groups.size() <= 0)
		{
			menu_bottom_layout.setVisibility(View.GONE);
    		
    		AppInfo appInfo = AppInfoDao.getInstance(this).queryAppByAppId(appId);
    		CommonUtil.startLocalWebApp(this, appInfo.getLocal_dir());
    		
    		
		}else
		{
			
			Webview.setVisibility(View.GONE);
			menu_bottom_layout.setVisibility(View.VISIBLE);
			leftMenuGroup = groups.get(0);
			// Fewer than three groups leave the later tabs on the empty groups from setupView. For
			// example, two groups fill left and middle, and the right tab keeps its empty group
			// and empty list, so its index image is hidden.
			middleMenuGroup = groups.size() > 1 ? groups.get(1) : middleMenuGroup;
			rightMenuGroup = groups.size() > 2 ? groups.get(2) : rightMenuGroup;
			bu_menu_left.setText(leftMenuGroup.getTitle());
			bu_menu_middle.setText(middleMenuGroup.getTitle());
			bu_menu_right.setText(rightMenuGroup.getTitle());
			// These assignments point the fields at the groups' own lists, not the ones the popups
			// were built with. The nodifyPopAndIndex calls below then hand the new lists to the
			// popups.
			leftMenuArr = (ArrayList<MenuItem>) groups.get(0).getMenus();
			if (groups.size() > 1)
				middleMenuArr = (ArrayList<MenuItem>) groups.get(1).getMenus();
			if (groups.size() > 2)
				rightMenuArr = (ArrayList<MenuItem>) groups.get(2).getMenus();
			nodifyPopAndIndex(leftMenuArr);
			nodifyPopAndIndex(middleMenuArr);
			nodifyPopAndIndex(rightMenuArr);
		}
	}

	private void nodifyPopAndIndex(ArrayList<MenuItem> menuItems){
		// Picks the branch by object identity, not by contents, so it must be passed one of the
		// three fields themselves; any other list is ignored.
		if(menuItems == leftMenuArr){
			listLetPopWindow.notifyData(leftMenuArr);
			if(leftMenuArr.size() <=0){
				img_left_index.setVisibility(View.GONE);
			}
		}else if (menuItems == middleMenuArr) {
			listMiddlePopWindow.notifyData(middleMenuArr);
			if(middleMenuArr.size() <=0){
				img_middle_index.setVisibility(View.GONE);
			}
		}else if (menuItems == rightMenuArr) {
			listRightPopWindow.notifyData(rightMenuArr);
			if(rightMenuArr.size() <=0){
				img_right_index.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Each popup starts with its own empty list, and loadMenuGroup later supplies the real items
	 * through notifyData.
	 */
	private void initListPop() {
		leftMenuArr = new ArrayList<MenuItem>();
		middleMenuArr = new ArrayList<MenuItem>();
		rightMenuArr = new ArrayList<MenuItem>();
		listLetPopWindow = new ListPopWindow(this,leftMenuArr);
		listLetPopWindow.setPopListener(mPopInterface);
		listMiddlePopWindow = new ListPopWindow(this,middleMenuArr);
		listMiddlePopWindow.setPopListener(mPopInterface);
		listRightPopWindow = new ListPopWindow(this,rightMenuArr);
		listRightPopWindow.setPopListener(mPopInterface);

	}

	private void initPopInterface() {
		mPopInterface = new PopInterface() {
			@Override
			public void jumpToNextUrl(String url, ListPopWindow myPopWindow, String title,int type) {
				// Runs when an item in any of the three popups is chosen. It closes that popup,
				// sets the adapter title, and loads the item's URL tagged with its type.
				myPopWindow.dismissPopWindow();
				adapter.setTitle(title);
				loadUrlData(url,type);
			}
		};
	}

	private void loadUrlData(String url, final int type) {
		// A null or empty URL skips the request entirely, so nothing is appended and searchView is
		// never shown.
		if (!TextUtils.isEmpty(url)) {
			HttpReset.get(this, url, new ResultHandler() {
				@Override
				protected void onStart() {
					// searchView acts as the in-progress indicator; it is shown at the start and
					// hidden again in onFinish.
					searchView.setVisibility(View.VISIBLE);
				}

				@Override
				protected void onSuccess(String response) {
					super.onSuccess(response);
					
					// messages is the list given to the adapter in initListView, so the new item
					// must be added there before notifyDataSetChanged. The type tag comes from the
					// menu entry that started the load.
					Message message = JSON.parseObject(response, Message.class);
					message.setType(type);
					messages.add(message);
					adapter.notifyDataSetChanged();
					// Selecting the position equal to the item count moves the list to its end, so
					// the newest message comes into view.
					data_list.setSelection(adapter.getCount());
				}

				@Override
				protected void onFinish() {
					searchView.setVisibility(View.GONE);
				}
			});
		}

	}



	private void initPopWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop, null);
		// The login entry inside this popup sends its clicks to onClick, which closes the popup
		// before opening the login dialog.
		popupWindow = new PopupWindow(view);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		TextView txt_login = (TextView) view.findViewById(R.id.txt_login);
		txt_login.setOnClickListener(this);
	}

	private void dismissTopPopWindow(){
		if (popupWindow.isShowing())
			popupWindow.dismiss();
	}

	/**
	 * With value true, every showing list popup is closed. With false, each showing one except
	 * myPopWindow is closed, so a tab's just-opened popup stays up. Passing null with true closes
	 * all three.
	 */
	private void dismissListPopWindow(ListPopWindow myPopWindow,Boolean value){
		if(listLetPopWindow.isShowing()){
			if(value){
				listLetPopWindow.dismissPopWindow();
			}else{
				if(listLetPopWindow!=myPopWindow){
					listLetPopWindow.dismissPopWindow();
				}
			}
		}
		if(listMiddlePopWindow.isShowing()){
			if(value){
				listMiddlePopWindow.dismissPopWindow();
			}else{
				if(listMiddlePopWindow!=myPopWindow){
					listMiddlePopWindow.dismissPopWindow();
				}
			}
		}
		if(listRightPopWindow.isShowing()){
			if(value){
				listRightPopWindow.dismissPopWindow();
			}else{
				if(listRightPopWindow!=myPopWindow){
					listRightPopWindow.dismissPopWindow();
				}
			}
		}
	}

	private void initListView() {

		// Image options with memory and disk caching enabled, passed to the adapter.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true).build();

		data_list = (ListView) findViewById(R.id.list);
		data_list.setSelector(new ColorDrawable(getResources().getColor(
				R.color.transparent)));

		messages = new ArrayList<Message>();

		// setOverScrollMode exists only from API level 9, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			data_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		adapter = new GravityAdapter(messages, this, options);
		data_list.setAdapter(adapter);

		data_list.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list closes the top popup and every list popup. Returning false
				// lets the list still handle the touch and scroll.
				dismissTopPopWindow();
				dismissListPopWindow(null,true);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_left:
			// Every tab click first closes the top popup. If the tab's own popup is closed, a tab
			// with items opens its popup under the tab, an empty tab loads its group URL directly,
			// and the other two popups are then closed. If the popup is already showing, the click
			// closes all popups, and an empty tab also reloads its URL.
			dismissTopPopWindow();
			if(!listLetPopWindow.isShowing()){
				
				if(leftMenuArr.size() > 0){
					listLetPopWindow.showPopWindow(menu_left);
				}else {
					loadUrlData(leftMenuGroup.getUrl(),leftMenuGroup.getType());
					adapter.setTitle(leftMenuGroup.getTitle());
				}
				dismissListPopWindow(listLetPopWindow,false);
			}else{
				if(leftMenuArr.size() > 0){
					dismissListPopWindow(listLetPopWindow,true);
				}else {
					loadUrlData(leftMenuGroup.getUrl(),leftMenuGroup.getType());
					adapter.setTitle(leftMenuGroup.getTitle());
					dismissListPopWindow(listLetPopWindow,true);
				}
			}

			break;
		case R.id.menu_middle:
			dismissTopPopWindow();
			if(!listMiddlePopWindow.isShowing()){
				if(middleMenuArr.size() > 0){
					listMiddlePopWindow.showPopWindow(menu_middle);
				}else {
					loadUrlData(middleMenuGroup.getUrl(),middleMenuGroup.getType());
					adapter.setTitle(middleMenuGroup.getTitle());
				}
				dismissListPopWindow(listMiddlePopWindow,false);
			}else{
				if(middleMenuArr.size() > 0){
					dismissListPopWindow(listMiddlePopWindow,true);
				}else {
					loadUrlData(middleMenuGroup.getUrl(),middleMenuGroup.getType());
					adapter.setTitle(middleMenuGroup.getTitle());
					dismissListPopWindow(listMiddlePopWindow,true);
				}
			}
			break;
		case R.id.menu_right:
			dismissTopPopWindow();
			if(!listRightPopWindow.isShowing()){
				if(rightMenuArr.size() > 0){
					listRightPopWindow.showPopWindow(menu_right);
				}else {
					loadUrlData(rightMenuGroup.getUrl(),rightMenuGroup.getType());
					adapter.setTitle(rightMenuGroup.getTitle());
				}
				dismissListPopWindow(listRightPopWindow,false);
			}else{
				if(rightMenuArr.size() > 0){
					dismissListPopWindow(listRightPopWindow,true);
				}else {
					loadUrlData(rightMenuGroup.getUrl(),rightMenuGroup.getType());
					adapter.setTitle(rightMenuGroup.getTitle());
					dismissListPopWindow(listRightPopWindow,true);
				}
			}
			break;
			
		case R.id.txt_login:
			dismissTopPopWindow();
			LoginDialog.login(this, null);
			break;
		}

	}

	

	@Override
	public void onOperClick() {
		// The list popups are closed first, so at most the top popup is left open.
		dismissListPopWindow(null,true);
		if(!popupWindow.isShowing()){
			// Width is a third of the screen and the x offset is two thirds, both computed with
			// integer division. A 1000-pixel screen gives width 333 and offset 666, so the popup
			// ends at pixel 999.
			popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth()/3);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.showAsDropDown(mTitleBar,getWindowManager().getDefaultDisplay().getWidth()/3*2,0);
		}else{
			dismissTopPopWindow();
		}
	}
}
