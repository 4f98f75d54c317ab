/*
 * Opens the image list screen. A list of image paths is joined into one string and passed as an
 * intent extra under IMG_URL_KEY, with the start position under POSITION_KEY. The other keys and
 * request codes are only declared here.
 */
package com.pritatec.StartParty.helper;

import android.content.Context;
import android.content.Intent;

import com.pritatec.StartParty.activity.ImageListActivity;

import java.util.List;

public class ImageListLauncher {

	public static final String LIST_KEY = "list_key";
	public static final String POSITION_KEY = "position_key";
	public static final String INFO_KEY = "info_key";
	public static final String IMG_URL_KEY = "img_url_key";
	public static final String LOGIN_ACCOUNT_KEY = "login_account";
	public static final String UPDATE_KEY = "update_key";
	public static final String PROTOCOL = "http://api.app-host.example/protocol.html";
	public static final String DELETE_KEY = "delete_key";
	public static final String TYPE_KEY = "type_key";
	public static final int REQUEST_CODE_1 = 9105121;
	public static final int REQUEST_CODE_2 = 9105122;
	public static final int REQUEST_CODE_3 = 91051211;
	public static final int REQUEST_CODE_IMAGE_LIST = 91051212;
	public static final String ID = "id";

	public static void startImageList(Context ctx, List<String> list, int pos) {

		// the image paths are passed on as one comma-separated string
		String url = "";
		// Each path gets a trailing comma, so ["a", "b"] becomes "a,b," and an empty list gives
		// "".
		for (String s : list) {
			url += s + ",";
		}
		startImageListActivity(ctx, url, pos);
	}
	
	/**
	 * The string and position go on as given, with no check that pos falls inside the list.
	 */
	public static void startImageListActivity(Context ctx,String imagUrl,int pos){
		
		Intent intent = new Intent(ctx, ImageListActivity.class);
		intent.putExtra(IMG_URL_KEY, imagUrl);
		intent.putExtra(POSITION_KEY, pos);
		ctx.startActivity(intent);
	}
}
