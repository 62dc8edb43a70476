package com.pririnix.pharmaciegarde.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.pririnix.pharmaciegarde.activitys.GMapV2Direction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Calendar;

public class Utils {
	
	public static String getDateInsert(){
		Calendar now = Calendar.getInstance();
		// Moves the date to the Monday of the current week, as the default calendar defines weeks,
		// so every day of one week yields the same string.
		now.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		
        Integer jour = now.get(Calendar.DAY_OF_MONTH);
        Integer mois = now.get(Calendar.MONTH) + 1;
        Integer annee = now.get(Calendar.YEAR); 
         
		// Day and month are not zero-padded, so day 5 of month 3 gives "5/3/" followed by the
		// year.
		return jour + "/" + mois + "/" + annee; 
		
	}
	
	@SuppressLint("NewApi")
	public static String formatPhone(String phone) {
		// Pads to at least ten digits, e.g. "612 345 678" becomes "0612345678" and then
		// "(061)-234-5678". Input that fails to parse becomes "(000)-000-0000".
		DecimalFormat formatter = new DecimalFormat("0000000000");  
		try{
			phone = phone.replace(" ", "");
			phone = formatter.format(((phone == null || phone.isEmpty() || phone.equals("null")) ? 0 : Long.valueOf(phone)));
		}catch(Exception e){
			// fall back to zero
			phone = formatter.format(0L);
		}
		
		MessageFormat mf = new java.text.MessageFormat("({0})-{1}-{2}");
		// Digits beyond ten all stay in the last group.
		return mf.format(new String[] {phone.substring(0,3), phone.substring(3,6), phone.substring(6)});
	}
	
	/**
	 * Get the distance to reach  a dragStore
	 * 
	 * @param origine & destination : latlng
	 * @return the distance in meter
	 */
	public static Integer getDistance(LatLng origine, LatLng destination){
		GMapV2Direction md = new GMapV2Direction();
		Integer distance = 0;
		try {
			 // Asks for a driving route. Any failure returns 0, which cannot be told apart from a
			 // real zero.
			 distance = md.getDistanceValue(md.getDocument(origine, destination, "driving"));
		} catch (Exception e) {
			distance = 0;
		}
		
		return distance;
	}
	
	public static String formatDistance(Integer distance) {
		// Format the distance for readability
	    // e.g. 143m -> 0,143km
		Double distanceDouble = distance.intValue() * 0.001;
		DecimalFormat formatter = new DecimalFormat("#.##");
	
		return (formatter.format(distanceDouble));
	}
	
	public static Integer getTime(LatLng origine, LatLng destination){
		GMapV2Direction md = new GMapV2Direction();
		Integer time = 0;
		try {
			time = md.getDurationValue(md.getDocument(origine, destination, "driving"));
		} catch (Exception e) {
			time = 0;
		}
		
		return time;
	}
	
	public static String formatTime(Integer time) {
		// Format the duration for readability (divided by 60)
		Double timeDouble = time.intValue() / 60.0 ;
		DecimalFormat formatter = new DecimalFormat("#.##");
	
		return (formatter.format(timeDouble));
	}
	
	/**
	 * Encrypts the message and returns it as a hex string,
	 * or an empty string on failure.
	 */
	public static String encrypt(String cmessage) {

		MCrypt mcrypt = new MCrypt();
		String encrypted = "";
		try {
			encrypted = MCrypt.bytesToHex(mcrypt.encrypt(cmessage));
		} catch (Exception e1) {
			Log.e("","");
		}
		return encrypted;
	}
	
	public static String decrypt(String cmessage) {
		MCrypt mcrypt = new MCrypt();
		String decrypted = "";
		try {
			decrypted = new String(mcrypt.decrypt(cmessage.trim()));
		} catch (Exception e1) {
			Log.e("","");
		}
		return decrypted;
	}

	/**
	 * Copies until end of stream. Neither stream is closed here, and any exception silently stops
	 * the copy.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
	{
	    final int buffer_size=1024;
	    try
	    {
	        byte[] bytes=new byte[buffer_size];
	        for(;;)
	          {
	              int count=is.read(bytes, 0, buffer_size);
	              if(count==-1)
	                  break;
	              os.write(bytes, 0, count);
	          }
	    }
	    catch(Exception ex){}
	}
	
	/**
	 * Reads the content of a file and return it as a string
	 * 
	 * @param filePath
	 *            the path of the file that we need to read
	 * @param context
	 *            The calling activity
	 * 
	 * @return The content of the file
	 */
	public static String getStringFromFile(String filePath, Context context) {
		StringBuffer buf = new StringBuffer();
		BufferedReader br = null;
		try {
			AssetManager am = context.getAssets();
			// Read the file from assets
			InputStream inputStream = am.open(filePath);
			
			br = new BufferedReader(new InputStreamReader(
					inputStream, "iso-8859-1"));
			String str;
			while ((str = br.readLine()) != null) {
				str = str.replace("?", "''");
				buf.append(str);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buf.toString();
	}
	
	public static String getStringFormat(String description){
		
		return description.replace("&#xc3,?", "A").replace("&#xc2,", "");
	}

}
