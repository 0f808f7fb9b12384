package com.ralrizo.viivo.home;

import com.ralrizo.viivo.metaclient.Notification;

/** What the nav drawer shows: the user and the notifications waiting. */
public class NavDrawerModel {
    public final String name;
    public final String email;
    public final Notification[] notifications;

    public NavDrawerModel(String name, String email, Notification[] notifications) {
        this.name = name;
        this.email = email;
        this.notifications = notifications;
    }
}
