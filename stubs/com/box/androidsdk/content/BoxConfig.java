/* Stand-in for the Box SDK's settings (see BoxApiFolder): the app's keys are kept and not used. */
package com.box.androidsdk.content;

public class BoxConfig {
    public static String CLIENT_ID;
    public static String CLIENT_SECRET;
    public static String REDIRECT_URL;
    public static boolean IS_LOG_ENABLED;
}
