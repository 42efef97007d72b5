/*
 * Holds app-wide yes/no flags and two lists of permission names in one mutable object that is read
 * and changed only through getters and setters. Nothing here checks or links the values, so each
 * one is set on its own. A new instance starts with every flag false and both lists empty.
 */
package com.evdarex.datacenter.proxy.beans;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {

    private boolean isPrivacyAgreed = false;
    private boolean isUploadPhotoTipShowed = false;
    private boolean isServiceOpened = false;
    /**
     * Starts as an empty list, not null, so callers can add to it or iterate it before any setter
     * runs. The setter below replaces it with whatever reference is passed, including null.
     */
    private List<String> requestedAppPermissions = new ArrayList<>();
    private List<String> requestedPermissions = new ArrayList<>();
    private boolean isAlwaysServiceOpened = false;
    private boolean isAutoGreetTipShowed = false;
    private boolean isNewGift = false;

    public void setPrivacyAgreed(boolean isPrivacyAccepted) {
        this.isPrivacyAgreed = isPrivacyAccepted;
    }

    public boolean isPrivacyAgreed() {
        return isPrivacyAgreed;
    }

    public void setUploadPhotoTipShowed(boolean isUploadPhotoTipShowed) {
        this.isUploadPhotoTipShowed = isUploadPhotoTipShowed;
    }

    public boolean isUploadPhotoTipShowed() {
        return isUploadPhotoTipShowed;
    }

    public void setServiceOpened(boolean isServiceOpened) {
        this.isServiceOpened = isServiceOpened;
    }

    public boolean isServiceOpened() {
        return isServiceOpened;
    }

    public void setRequestedAppPermissions(List<String> permissions){
        this.requestedAppPermissions = permissions;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it also change this object's state.
     */
    public List<String> getRequestedAppPermissions(){
        return requestedAppPermissions;
    }

    public void setRequestedPermissions(List<String> permissions){
        this.requestedPermissions = permissions;
    }

    public List<String> getRequestedPermissions(){
        return requestedPermissions;
    }

    public void setAlwaysServiceOpened(boolean isAlwaysServiceOpened){
        this.isAlwaysServiceOpened = isAlwaysServiceOpened;
    }

    public boolean isAlwaysServiceOpened() {
        return isAlwaysServiceOpened;
    }

    public void setAutoGreetTipShowed(boolean toShowed){
        this.isAutoGreetTipShowed = toShowed;
    }

    public boolean isAutoGreetTipShowed(){
        return isAutoGreetTipShowed;
    }

    public boolean isNewGift() {
        return isNewGift;
    }

    public void setNewGift(boolean newGift) {
        isNewGift = newGift;
    }
}
