/* Stand-in for the Box SDK's folder listing (see BoxApiFolder). */
package com.box.androidsdk.content.models;

public class BoxIteratorItems extends BoxListItems {
}
