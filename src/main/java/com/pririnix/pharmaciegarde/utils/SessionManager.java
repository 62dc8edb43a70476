package com.pririnix.pharmaciegarde.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one private SharedPreferences file. Every setter writes through the single shared editor
 * and commits synchronously, so the value is on disk when the call returns.
 */
public class SessionManager {

    // Shared preferences file name
    private static final String PREF_NAME = "AndroidSources";
    
    private static final String KEY_IS_CONFIRMED = "isAccountConfirmed";
    /**
     * The stored key is spelled "isFistTime". Changing any key string makes existing installs fall
     * back to the defaults below.
     */
    private static final String KEY_IS_FIST_TIME = "isFistTime";
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    private static final String KEY_PARAM_IS_ADMOB_ACTIVE = "isAdmobActive";
    private static final String KEY_PARAM_NBRE_ADMOB_CONFIG = "nbreParamAdmobConfig";
    private static final String KEY_DISTANCE = "keyDistanceParam";
    private static final String INT_NBRE_CLIK_ADMOB = "intNbreClickAdMob";
    
    int mode = Context.MODE_PRIVATE;

    // Shared Preferences reference
    SharedPreferences prefs;

    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;
    
    
    // Constructor
    public SessionManager (Context context) {
        this._context = context;
        prefs = _context.getSharedPreferences(PREF_NAME, mode);
        editor = prefs.edit();
        
    }
    
    public void setFirstTime(boolean isFirstTime) {
    	editor.putBoolean(KEY_IS_FIST_TIME, isFirstTime);
    	
    	// commit changes
        editor.commit();
    }
    
    public boolean isFirstTime(){
    	// Defaults to true, so a fresh install counts as a first launch until setFirstTime(false)
    	// is called.
    	return prefs.getBoolean(KEY_IS_FIST_TIME, true);
    }
    
    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
     
        // commit changes
        editor.commit();
    }
    
    public void setLogOut() {
    	editor.putBoolean(KEY_IS_LOGGEDIN, false);
        
        // commit changes
        editor.commit();
    }
      
    public boolean isLoggedIn(){
        return prefs.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    /**
     * Function to confirm a user session
     * */
    public void setConfirmed(Boolean confirmed) {
        // Storing the confirmation state in pref
        editor.putBoolean(KEY_IS_CONFIRMED, confirmed);
        
        // commit changes
        editor.commit();
    }
    
    /**
     * Check if user has confirmed his account.
     * */
    public boolean isConfirmed(){
        
        return prefs.getBoolean(KEY_IS_CONFIRMED, false);
    }
    
    /**
     * Set the admob is active or inactive
     */
    public void initKeyIsAdmobActive(boolean val){
    	// commit changes
    	prefs.getBoolean(KEY_PARAM_IS_ADMOB_ACTIVE, true);
        editor.putBoolean(KEY_PARAM_IS_ADMOB_ACTIVE, val);
        editor.commit();
    }
    
    /**
     * Set the distance to display only the drug stores around.
     */
    public void initKeyDistance(int val){
    	// commit changes
    	prefs.getInt(KEY_DISTANCE, 20);
        editor.putInt(KEY_DISTANCE, val);
        editor.commit();
    }
    
    /**
     * Get the distance to display only the drug stores around.
     */
    public int getDistance(){
    	
        // Gives 20 until initKeyDistance has stored a value.
        return prefs.getInt(KEY_DISTANCE, 20);
    }
    
    /**
     * Set the configured number of AdMob clicks
     */
    public void initKeyAdMobParamConfigClick(int val){
    	// commit changes
    	prefs.getInt(KEY_PARAM_NBRE_ADMOB_CONFIG, 3);
        editor.putInt(KEY_PARAM_NBRE_ADMOB_CONFIG, val);
        editor.commit();
    }
    
    public int getKeyAdMobParamConfigClick(){
    	
        // Gives 3 until initKeyAdMobParamConfigClick has stored a value.
        return prefs.getInt(KEY_PARAM_NBRE_ADMOB_CONFIG, 3);
    }
    
    /**
     * Check if admob is active or not
     */
    public boolean isAdmobActive(){
    	
        // AdMob counts as active until it is explicitly stored as false.
        return prefs.getBoolean(KEY_PARAM_IS_ADMOB_ACTIVE, true);
    }
    
    /**
     * Increment the number of clicks on AdMob
     */
    public void countIncrement(){
    	// The read and the write are separate steps, so this expects calls from one thread at a
    	// time.
    	int count = prefs.getInt(INT_NBRE_CLIK_ADMOB, 0);
    	// commit changes
        editor.putInt(INT_NBRE_CLIK_ADMOB, count + 1);
        editor.commit();
    }
    
    /** Reset click counter  */
    public void initCountClickAdMob(){
    	// commit changes
        editor.putInt(INT_NBRE_CLIK_ADMOB, 0);
        editor.commit();
    }
    
    /** Get the counter of clicks on AdMob  */
    public int getCount(){
    	
        return prefs.getInt(INT_NBRE_CLIK_ADMOB, 0);
    }
    

}
