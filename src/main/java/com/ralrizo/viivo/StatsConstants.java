/*
 * Fixed string identifiers for statistics, grouped by prefix into UI locations, stat kinds and
 * setting names; they fit the kind and name string parameters of MetaClient's incrementStat and
 * setStat. Each value is the exact text, so changing a value changes the identifier itself, not
 * just the constant.
 */
package com.ralrizo.viivo;

/**
 * These are the stat identifiers as they should appear in the aggregator
 */
public interface StatsConstants {
    String UI_LOCATION_HOME = "Home";
    String UI_LOCATION_SETTINGS = "Settings";

    String KIND_APP_RATE = "App Rate";
    String KIND_ENCRYPTION_DESTINATION = "Encryption Destination";
    String KIND_ENCRYPTION_GRANTED_ACCESS = "Encryption Granted Access";
    String KIND_ETAG_POLL = "ETag Poll";
    String KIND_LOCAL_STORAGE = "Local Storage";
    String KIND_MODIFY_ASSET = "Modify Asset";
    String KIND_NETWORK_CLASS = "Network Class";
    String KIND_SCREEN_VIEW = "Screen View";
    String KIND_UNKNOWN_DEVICE = "Unknown Device Name";
    String KIND_YEAR_CLASS = "Year Class";
    String SETTING_PASSCODE_LOCK = "Passcode Lock";
    String SETTING_REMEMBER_PASSWORD = "Remember Password";
    String SETTING_USE_VIIVO_CERTS_CLICK = "Android Viivo Certs";
}
