/*
 * Package-private immutable value sent for each new worker. Its password field carries whatever
 * encodePassword returned, which is a hash or null.
 */
package com.pelnotia.fwms.webservice.new_user_service;

class NewUserRequest {


    public final String firstName;
    public final String lastName;
    public final String password;
    public final Long groupId;
    public final String displayId;
    public final String mobileNumber;

    NewUserRequest(String firstName, String lastName, String password, Long groupId, String displayId, String mobileNumber) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.groupId = groupId;
        this.displayId = displayId;
        this.mobileNumber = mobileNumber;
    }
}
