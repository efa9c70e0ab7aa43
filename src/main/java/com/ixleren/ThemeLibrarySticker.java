package com.ixleren;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.ixleren.fragment.AdapterList;
import com.ixleren.lib.InforListNew;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The sticker library: lists the server's sticker groups (the same list as the editor's sticker
 * categories) through AdapterList. The editor reloads its categories when this screen returns.
 */
public class ThemeLibrarySticker extends Activity {
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		listView = new ListView(this);
		listView.setBackgroundColor(Color.WHITE);
		setContentView(listView);
		new LoadGroups().execute();
	}

	class LoadGroups extends AsyncTask<Void, Void, ArrayList<InforListNew>> {
		@Override
		protected ArrayList<InforListNew> doInBackground(Void... params) {
			ArrayList<InforListNew> groups = new ArrayList<>();
			try {
				JSONArray list = AppUtil.readList(AppUtil.getURL_SEVER_LIST_MAIN_STICKER());
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					groups.add(new InforListNew(item.optString("name"), item.optString("icon")));
				}
			} catch (Exception e) {
			}
			return groups;
		}

		@Override
		protected void onPostExecute(ArrayList<InforListNew> groups) {
			listView.setAdapter(new AdapterList(ThemeLibrarySticker.this, groups));
		}
	}
}
