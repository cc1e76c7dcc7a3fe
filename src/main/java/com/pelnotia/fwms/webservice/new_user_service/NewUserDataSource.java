/*
 * Sends newly created workers to the web service and stores what it returns. insert turns each
 * NewUser into a request with a hashed password and posts them all in one call under the data key.
 * It then builds local worker records from the reply, links each to its group when that group
 * exists locally, and saves them.
 */
package com.pelnotia.fwms.webservice.new_user_service;

import android.text.TextUtils;

import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Group;
import com.pelnotia.farmwork.db.datatypes.NewUser;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.utils.collection_utils.CollectionUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class NewUserDataSource {


    private final NewUserService newUserService;
    private final FarmWorkDatabase database;
    private final int farmerId;

    public NewUserDataSource(Retrofit retrofit, FarmWorkDatabase database) {
        this.newUserService = retrofit.create(NewUserService.class);
        this.database = database;
        this.farmerId = database.getFarmerId();
    }

    /**
     * On success it returns one true per response entry, so the size follows the server's reply,
     * not the input. An HTTP error or any exception gives an empty list.
     */
    public List<Boolean> insert(Collection<NewUser> newUsers) {
        final List<NewUserRequest> transformed = CollectionUtils.transform(
                newUsers,
                newUser -> new NewUserRequest(
                        newUser.firstName,
                        newUser.lastName,
                        encodePassword(newUser.password),
                        newUser.groupId,
                        newUser.displayId,
                        newUser.mobileNumber));
        try {
            final Map<String, List<NewUserRequest>> requestMap = new HashMap<>();
            requestMap.put("data", transformed);
            final Response<List<NewUserResponse>> response = newUserService.insertNewUsers(requestMap).execute();
            if (response.isSuccessful()) {
                final List<NewUserResponse> body = response.body();
                final List<WorkerUser> workerUsers = CollectionUtils.transform(body,
                        userResponse -> {
                            // The farmer id is the one read from the database at construction, and
                            // the manager-mode flag is false for every new worker.
                            final WorkerUser workerUser = new WorkerUser(
                                    userResponse.id,
                                    farmerId,
                                    userResponse.displayId,
                                    userResponse.firstName,
                                    userResponse.lastName,
                                    false,
                                    userResponse.password,
                                    userResponse.status);
                            // If no local group has this id, linking is skipped, but the worker is
                            // still saved.
                            final Group group = database.getGroup(userResponse.groupId);
                            if (group != null) {
                               database.addWorkerToGroup(workerUser, group);
                            }
                            return workerUser;
                        });
                database.addWorkerUsers(workerUsers);
                return CollectionUtils.transform(body, userResponse -> true);
            } else {
                return Collections.emptyList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    private String encodePassword(String password) {
        // A null or empty password becomes null instead of a hash.
        return TextUtils.isEmpty(password) ? null : md5(password);
    }

    private String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, so non-ASCII passwords hash according to
            // that charset.
            byte[] hashBytes = digest.digest(s.getBytes());
            // Signum 1 keeps the value non-negative, and %032X pads it with leading zeros to 32
            // uppercase hex digits. For example, a hash whose first byte is 0x0A still prints
            // starting with 0A.
            BigInteger hashInt = new BigInteger(1, hashBytes);

            return String.format("%032X", hashInt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
