/*
 * Immutable value for one worker returned after creation. NewUserDataSource copies id, displayId,
 * the names, password and status into a local worker record and uses groupId to find the local
 * group; it does not read mobileNumber.
 */
package com.pelnotia.fwms.webservice.new_user_service;

public class NewUserResponse {

    public final int id;
    public final String password;
    public final int displayId;
    public final String firstName;
    public final String lastName;
    public final String mobileNumber;
    public final int status;
    public final int groupId;


    public NewUserResponse(int id, String password, int displayId, String firstName, String lastName, String mobileNumber, int status, int groupId) {
        this.id = id;
        this.password = password;
        this.displayId = displayId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.mobileNumber = mobileNumber;
        this.status = status;
        this.groupId = groupId;
    }
}
