/*
 * Holds the Application instance and its UserData, loaded once in onCreate. The static getters
 * only work after onCreate has set _instance.
 */
package com.zentevia;

import android.app.Application;
import android.content.Context;

import com.zentevia.utils.UserData;

public class VBoxApp extends Application {

    private static VBoxApp _instance;
    
    private UserData _userData;

    @Override
    public void onCreate() {
        super.onCreate();
        
        _instance = this;

        _userData = new UserData();
        _userData.load();
    }
    
    public static Context getContext() {
        return _instance;
    }

    public static UserData getUserData() {
        return _instance._userData;
    }
   
}
