/*
 * Keeps the design catalogue, a JSON document with categories and images, as an encrypted cache
 * file and rebuilds in-memory CategoryItem and ArtItem lists from it on every read. setJson parses
 * a fresh response and writes it encrypted with a key derived from the app's signing certificate;
 * getAllCategories and getAllMedia decrypt and reparse that file on each call. Favourite flags and
 * saved image paths live in SharedPreferences and are merged onto items during parsing, so values
 * written by the update methods appear on the next read.
 */
package com.branetia.blouse.design.woman.app.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.branetia.blouse.design.woman.app.App;
import com.branetia.blouse.design.woman.app.model.ArtItem;
import com.branetia.blouse.design.woman.app.model.CategoryItem;
import com.branetia.blouse.design.woman.app.views.AppBanner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBHelper {

	public static String APIKEY = "LlqLDrOrVhwrSEewvTvuxEvo7wn2tvGF5J5nrhFD8RG+DIGNrA+Tf8qe+6VcaXGgqQORjOPeB5b2Ertpb3GtoW46nIHUb7FkPsL8pEX0s1l=";

	/**
	 * Static, so every instance shares the key set by the most recent constructor; readFromFile
	 * and savedToExternal depend on it, so a DBHelper must be constructed first.
	 */
	public static String key;
	private SharedPreferences mPreferences;

	public DBHelper(Context context) {
		super();

		mPreferences = context.getSharedPreferences("design", Context.MODE_PRIVATE);
		key = DBHelper.getKey(context);

	}

	private static String getKey(Context c) {
		PackageInfo packageInfo;
		String signatureStr = "";
		try {
			packageInfo = c.getPackageManager().getPackageInfo(
					c.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			// The SHA digest of the first signing certificate, Base64 encoded, becomes the key;
			// with no signatures or on any error the fixed fallback string is used.
			if (signatures.length != 0) {
				Signature s = signatures[0];
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(s.toByteArray());
				signatureStr = new String(Base64.encode(md.digest(), Base64.DEFAULT));
			} else {
				signatureStr = "LifeStyle";
			}
		} catch (Exception e) {
			signatureStr = "LifeStyle";
		}

		return signatureStr;
	}

	public void setJson(Context context, String response) {
		try {
			// Parsing comes before the write, so the in-memory lists reflect the response even if
			// saving fails; all exceptions are swallowed.
			reset(response);
			savedToExternal(context, response);
		} catch (Exception e) {
		}
	}

	private void reset(String response) {
		if (response != null) {
			try {
				// Both lists are cleared first, so a failure partway leaves them empty or partly
				// filled; a missing categories or images array stops the parse at that point.
				categoryItems.clear();
				items.clear();

				JSONObject jObj;
				JSONArray jCat;
				jObj = new JSONObject(response);
				jCat = jObj.optJSONArray("categories");
				for (int i = 0; i < jCat.length(); i++) {
					JSONObject job = jCat.getJSONObject(i);
					CategoryItem item = new CategoryItem(job);
					item.setFavorite(mPreferences.getBoolean("categoryFav_"
							+ item.getId(), false));
					categoryItems.add(item);
				}
				JSONArray jItem = jObj.optJSONArray("images");

				for (int i = 0; i < jItem.length(); i++) {
					JSONObject job = jItem.getJSONObject(i);
					ArtItem item = new ArtItem(job);
					item.setFavorite(mPreferences.getBoolean(
							"fav_" + item.getId(), false));
					// The saved-path key has no separator before the id, unlike the favourite
					// keys; it must match the key built in updateAsSavedMedia.
					String path = mPreferences.getString("saved_path"
							+ item.getId(), null);
					if (path != null) {
						item.setLocalPath(path);
					}
					items.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public long updateAsFavMedia(ArtItem item) {
		// Stores the inverse of the item's current flag, so each call toggles the favourite; the
		// item object is not changed, and the new value shows once the lists are rebuilt.
		mPreferences.edit().putBoolean("fav_" + item.getId(),!item.isFavorite()).commit();

		return 1;
	}

	public long updateAsFavCategory(CategoryItem item) {
		mPreferences.edit().putBoolean("categoryFav_" + item.getId(),!item.isFavorite()).commit();
		return 1;
	}

	public long updateAsSavedMedia(long id, String path) {
		mPreferences.edit().putString("saved_path" + id, path).commit();
		return 1;
	}

	private final List<CategoryItem> categoryItems = new ArrayList<CategoryItem>();;
	private final List<ArtItem> items = new ArrayList<ArtItem>();

	public List<CategoryItem> getAllCategories() {
		try {
			// Each call rereads and decrypts the cache and refills the same list object, so
			// earlier callers see it change; with no cache file readFromFile gives null and the
			// list keeps its last contents.
			reset(DBHelper.readFromFile());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return categoryItems;
	}

	public List<CategoryItem> getFavCategories() {
		List<CategoryItem> items = new ArrayList<CategoryItem>();
		for (CategoryItem item : getAllCategories()) {
			if(item.isFavorite()){
				items.add(item);
			}
		}
		return items;
	}

	// //デザインの箇所**************************************************************************************************************************************************

	public synchronized List<ArtItem> getMediaByCategoriesId(String catId,
			boolean random) {
		
		List<ArtItem> items = new ArrayList<ArtItem>();
		for (ArtItem item : getAllMedia()) {
			if (item.getCategory().equals(catId)) {
				items.add(item);
			}
		}
		return items;
	}

	public synchronized List<ArtItem> getFavouriteMedia() {
		
		List<ArtItem> items = new ArrayList<ArtItem>();
		for (ArtItem item : getAllMedia()) {
			if (item.isFavorite()) {
				items.add(item);
			}
		}
		return items;
	}

	public List<ArtItem> getAllMedia() {

		try {
			reset(DBHelper.readFromFile());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return items;
	}

	public boolean unhideAll() {
		return false;
	}

	/**
	 * Writes the result of AppBanner.Aes.encrypt for the current key to cache/blouse/response,
	 * replacing earlier content; failures are only logged.
	 */
	private static void savedToExternal(Context c, String json) {
		File folder = new File(App.getInstance().getCacheDir(), "blouse");
		if (!folder.exists()) {
			folder.mkdirs();
		}

		FileOutputStream out = null;
		Writer writer = null;
		try {
			File file = new File(folder, "response");
			out = new FileOutputStream(file);
			writer = new OutputStreamWriter(out, "UTF-8");
			writer.write(AppBanner.Aes.encrypt(key, json));
			writer.flush();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Returns the decrypted cache text, or null when no App instance exists or the file has not
	 * been written; each line is rejoined with a trailing newline before decryption.
	 */
	public static String readFromFile() throws IOException {
		String text = null;
		if (App.getInstance() != null) {

			File folder = new File(App.getInstance().getCacheDir(), "blouse");
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File file = new File(folder, "response");

			if (file.exists()) {
				StringBuilder builder = new StringBuilder();
				String temp;
				BufferedReader br = new BufferedReader(new FileReader(file));
				while ((temp = br.readLine()) != null) {
					builder.append(temp);
					builder.append('\n');
				}

				br.close();

				text = AppBanner.Aes.decrypt(key, builder.toString());
			}
		}
		return text;
	}
}
