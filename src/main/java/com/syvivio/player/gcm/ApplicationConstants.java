package com.syvivio.player.gcm;

/**
 * MSG_KEY names the extra whose value GCMNotificationIntentService turns into notification text.
 */
public interface ApplicationConstants {
	
	
	// used to share GCM app id with server. 
	public static final String GOOGLE_PROJ_ID = "YOUR_GCM_PROJECT_ID";

	// Message Key used by GCM to store the message in the bundle
	public static final String MSG_KEY = "price";
	
	public static final String APP_SERVER_URL = "http://app-server.example/2016/syvivio/gcm/register.php";

}
