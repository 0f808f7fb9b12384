package com.box.androidsdk.content.models;

/**
 * Class that represents a Json Array Response when querying for items listed in a folder
 */
public class BoxListItems extends BoxList<BoxItem>{
}
