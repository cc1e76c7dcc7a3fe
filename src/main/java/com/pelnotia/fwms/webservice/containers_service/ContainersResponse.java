/*
 * Immutable value for one container entry as received. ContainersDataSource reads all four fields.
 */
package com.pelnotia.fwms.webservice.containers_service;

public class ContainersResponse {

    public final int ContainerTypeId;
    public final String Name;
    public final String Material;
    public final float Weight;


    public ContainersResponse(int containerTypeId, String name, String material, float weight) {
        ContainerTypeId = containerTypeId;
        Name = name;
        Material = material;
        Weight = weight;
    }

}
