/*
 * Models the user's small-class entrances in a class: none when the class has no small class.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class ClassDoorBean {
    public int code;
    public String message;
    public List<String> data;
}
