/* Stand-in for the Box SDK's requests (see BoxApiFolder): a request runs when it is sent. */
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;

public interface BoxRequest<T> {
    T send() throws BoxException;
}
