package com.branetia.blouse.design.woman.app;

import android.app.Application;

import com.branetia.blouse.design.woman.app.common.DBUtil;
import com.branetia.blouse.design.woman.app.db.DBHelper;

import org.json.JSONObject;

/**
 * Keeps the one DBHelper and hands it the bundled design data, which DBHelper caches for the
 * screens to read.
 */
public class App extends Application {

    private static App _instance;
    private DBHelper mDBHelper;

    public static App getInstance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: DBHelper writes its cache under this instance's cache folder.
        _instance = this;
        mDBHelper = new DBHelper(this);
        JSONObject data = DBUtil.readFile(this, "designs.json");
        if (data != null) {
            mDBHelper.setJson(this, data.toString());
        }
    }

    public DBHelper getDBHelper() {
        return mDBHelper;
    }
}
