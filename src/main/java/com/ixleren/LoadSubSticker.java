package com.ixleren;

import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.ixleren.lib.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the server's list of the stickers of one category in the background and adds a tile for
 * each one the editor has not already listed from the category's folder (a stored file whose
 * name holds ".png" and not "icon_style").
 */
public class LoadSubSticker extends AsyncTask<String, Void, JSONArray> {
	private EditNewPhotoActivity activity;
	private LinearLayout layout;
	private String type;

	public LoadSubSticker(EditNewPhotoActivity activity, LinearLayout layout, String type) {
		this.activity = activity;
		this.layout = layout;
		this.type = type;
	}

	@Override
	protected JSONArray doInBackground(String... params) {
		try {
			return AppUtil.readList(AppUtil.getURL_SEVER_LIST_SUB_STICKER(type));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONArray list) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item == null) {
				continue;
			}
			String icon = item.optString("icon");
			boolean listedLocally = icon.contains(".png") && !icon.contains("icon_style")
					&& Util.checkExitFile(AppUtil.getPath_Sub_Sticker(type) + "/" + icon);
			if (!listedLocally) {
				activity.addButtonSubMain(layout, new ItemSubSticker(icon, type));
			}
		}
	}
}
