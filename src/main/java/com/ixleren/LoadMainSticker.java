package com.ixleren;

import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.ixleren.lib.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the server's list of sticker categories in the background and adds a tile per category
 * to the editor's strip. A category already listed from its local folder (icon_style.png and
 * data.txt present) is skipped, so no category shows twice.
 */
public class LoadMainSticker extends AsyncTask<String, Void, JSONArray> {
	private EditNewPhotoActivity activity;
	private LinearLayout layout;
	/** Passed as true by the editor; nothing reads it. */
	boolean isMain;

	public LoadMainSticker(EditNewPhotoActivity activity, LinearLayout layout, boolean isMain) {
		this.activity = activity;
		this.layout = layout;
		this.isMain = isMain;
	}

	@Override
	protected JSONArray doInBackground(String... params) {
		try {
			return AppUtil.readList(AppUtil.getURL_SEVER_LIST_MAIN_STICKER());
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
			String type = item.optString("type");
			String folder = AppUtil.getPath_Sub_Sticker(type);
			if (Util.checkExitFile(folder + "/icon_style.png") && Util.checkExitFile(folder + "/data.txt")) {
				continue;
			}
			activity.addButtonStickerMain(layout, new ItemTypeSticker(item.optString("icon"), type, item.optString("name")));
		}
	}
}
