package com.ixleren;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixleren.fragment.AdapterList;
import com.ixleren.lib.InforListNew;
import com.ixleren.lib.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The sticker library: lists the server's sticker groups (the same list as the editor's sticker
 * categories) through AdapterList. A tap on a row downloads that group. The editor reloads its
 * categories when this screen returns.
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
					groups.add(new InforListNew(item.optString("name"), item.optString("icon"), item.optString("type")));
				}
			} catch (Exception e) {
			}
			return groups;
		}

		@Override
		protected void onPostExecute(final ArrayList<InforListNew> groups) {
			listView.setAdapter(new AdapterList(ThemeLibrarySticker.this, groups));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					new DownloadGroup(groups.get(position)).execute();
				}
			});
		}
	}

	/**
	 * Downloads a whole group into its sticker folder: every sticker of the group's list, then the
	 * group's icon as icon_style.png and its name in data.txt. Those two make the folder a local
	 * category for the editor, so they are written last and a failed download leaves none.
	 */
	class DownloadGroup extends AsyncTask<Void, Void, Boolean> {
		private InforListNew group;

		DownloadGroup(InforListNew group) {
			this.group = group;
		}

		@Override
		protected void onPreExecute() {
			DialogLoading.getNewIntast(ThemeLibrarySticker.this, "Downloading...", false).show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String folder = AppUtil.getPath_Sub_Sticker(group.type);
			try {
				JSONArray list = AppUtil.readList(AppUtil.getURL_SEVER_LIST_SUB_STICKER(group.type));
				for (int i = 0; i < list.length(); i++) {
					String icon = list.getJSONObject(i).optString("icon");
					download(AppUtil.getURL_SEVER_ICON_MAIN_STICKER(icon), folder, icon);
				}
				download(AppUtil.getURL_SEVER_ICON_GROUP_STICKER(group.icon), folder, "icon_style.png");
				Util.writeToFile(ThemeLibrarySticker.this, folder + "/data.txt", group.name);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		/** A file cut off by a failed read is deleted, so it is not taken for a stored sticker. */
		private void download(String url, String folder, String name) throws IOException {
			InputStream in = new URL(url).openStream();
			try {
				Util.copyFile(in, folder, name);
			} catch (IOException e) {
				new File(folder, name).delete();
				throw e;
			} finally {
				in.close();
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			DialogLoading.dimissedDialog();
			Toast.makeText(ThemeLibrarySticker.this, ok ? "Download complete" : "Download failed", Toast.LENGTH_SHORT).show();
		}
	}
}
