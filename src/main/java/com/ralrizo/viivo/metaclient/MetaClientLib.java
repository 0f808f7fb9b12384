package com.ralrizo.viivo.metaclient;

/**
 * This class gives access to the constants defined in MetaClientLibConstants
 */

public class MetaClientLib implements MetaClientLibConstants {
}
