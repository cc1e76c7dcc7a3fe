/*
 * Downloads container types from the web service and syncs them into the local database. get runs
 * the request synchronously on the calling thread and maps each response entry to a Container.
 * Only on a successful HTTP status does it call removal and then add-or-update on the database,
 * both with the same list.
 */
package com.pelnotia.fwms.webservice.containers_service;

import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Container;
import com.pelnotia.utils.collection_utils.CollectionUtils;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ContainersDataSource {

    private final ContainersService containersService;
    private final FarmWorkDatabase database;
    private final int farmerId;

    public ContainersDataSource(Retrofit retrofit, FarmWorkDatabase database) {
        this.containersService = retrofit.create(ContainersService.class);
        this.database = database;
        this.farmerId = database.getFarmerId();
    }

    public void get() {
        try {
            final Response<List<ContainersResponse>> response = containersService.getContainers(0).execute();
            if (response.isSuccessful()) {
                // A null Name is stored as an empty string; the other fields pass through
                // unchanged.
                final List<Container> containers = CollectionUtils.transform(
                        response.body(),
                        containersResponse -> new Container(
                                containersResponse.ContainerTypeId,
                                containersResponse.Weight,
                                containersResponse.Name == null ? "" : containersResponse.Name,
                                containersResponse.Material));
                database.removeExcludedContainers(containers);
                database.addOrUpdateIfExistContainers(containers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
