package com.ralrizo.viivo.metaclient;

/** A message from the server for the user, such as a request for access to an asset. */
public class Notification {
    public String urn;
    public String message;
}
