/*
 * Shared string and int constants that must match, character for character, the tags the native
 * MetaClient attaches to errors and the values it accepts. MetaClientException static-imports
 * them: it switches on the VECAT_ category strings and compares VEREASON_ strings with equals, so
 * changing a value here silently breaks that mapping. Fields of an interface are implicitly
 * public, static and final, so the spelled-out modifiers add nothing.
 */
package com.ralrizo.viivo.metaclient;

public interface MetaClientLibConstants {
  public final static int USE_VMVIEWS = 0;

  public final static String VIIVO_ALLOW = "allow";
  public final static String VIIVO_DENY  = "deny";

  /* Metaclient Error Category tags */
  public final static String VECAT_INTERNAL               = "Internal Error";
  public final static String VECAT_CLIENT                 = "Client Error";
  public final static String VECAT_HTTP                   = "HTTP Error";
  public final static String VECAT_COMMUNICATION_ERROR    = "Communication Error";
  public final static String VECAT_PROTOCOL               = "Server Protocol Violation";
  public final static String VECAT_NOTFOUND               = "Not Found Error";
  public final static String VECAT_PASSWORD               = "Password Error";
  public final static String VECAT_UPGRADE                = "Upgrade Error";
  public final static String VECAT_FORCEDUPGRADE          = "Forced Upgrade";
  /**
   * Category and reason tags can share text, as "MFA Denied" does here and among the reasons. They
   * stay distinct because they are compared against separate fields, category versus reason.
   */
  public final static String VECAT_MFA_DENIED             = "MFA Denied";
  public final static String VECAT_MFA_REQUIRED           = "MFA Required";
  public final static String VECAT_MFA_TOKEN_INVALID      = "MFA Token Invalid";
  public final static String VECAT_MFA_TOKEN_REQUIRED     = "MFA Token Required";
  public final static String VECAT_OFFLINE_MODE           = "Offline Mode";
  public final static String VECAT_DEVICE_NOT_ALLOWED     = "Device Not Allowed";
  public final static String VECAT_ACCOUNT_DISABLED       = "Account Disabled";
  /* Metaclient Error Reason tags */
  public final static String VEREASON_TEAM_NOT_FOUND      = "TeamNotFound";
  public final static String VEREASON_NOT_IN_TEAM         = "Not in team";
  public final static String VEREASON_UPGRADE             = "Upgrade";
  public final static String VEREASON_DEVICE_DISABLED     = "Device Disabled";
  public final static String VEREASON_ACCOUNT_DISABLED    = "Account Disabled";
  public final static String VEREASON_NO_RIGHT            = "No Right";
  public final static String VEREASON_REVISION            = "Revision";
  public final static String VEREASON_DENIED              = "Denied";
  public final static String VEREASON_CREDENTIALS         = "Incorrect Credentials";
  /* ----- MFA associated VEREASONs  ----- */
  public final static String VEREASON_MFA_DENIED          = "MFA Denied";
  public final static String VEREASON_MFA_REQUIRED        = "MFA Required";
  public final static String VEREASON_MFA_TOKEN_INVALID   = "MFA Token Invalid";
  public final static String VEREASON_MFA_TOKEN_REQUIRED  = "MFA Token Required";
  public final static String VEREASON_MFA_TIMEOUT         = "MFA Timeout";

  /* Stat Actions */
  public static final String StatActionPasswordReset = "Password Reset";
  public static final String StatActionPasswordChange = "Password Change";
  public static final String StatActionEmailChange = "Email Change";
  public static final String StatActionNameChange = "Name Change";

  /* Stat keys */
  public static final String StatLockerPlug = "plug";
  public static final String StatLockerTunnel = "tunnel";
  public static final String StatLockerV2Tunnel = "v2Tunnel";
  /**
   * Matching is case-sensitive, so "enabled" here and "Enabled" in StatRunAsServiceEnabled are
   * different values.
   */
  public static final String StatLockerEnabled = "enabled";
  public static final String StatLockerActive = "active";
  public static final String StatLockerTotal = "total";
  public static final String StatNetworkStatusMinuteOnline = "Online";
  public static final String StatNetworkStatusMinuteOffline = "Offline";
  public static final String StatNetworkStatusMinuteError = "Error";
  public static final String StatOpenedByViivoFile = "Viivo File";
  public static final String StatOpenedByPlaintext = "Plaintext";
  public static final String StatRunAsServiceEnabled = "Enabled";
  public static final String StatRunAsServiceDisabled = "Disabled";
}
