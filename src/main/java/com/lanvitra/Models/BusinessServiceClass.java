/*
 * Holds one business service's ids, name and description as strings, set once in the constructor
 * and read through getters. It is Serializable, so a whole instance can be put into an Intent or
 * Bundle.
 */
package com.lanvitra.Models;

import java.io.Serializable;

/**
 * One service a business offers.
 */
public class BusinessServiceClass implements Serializable {
    /**
     * All ids are kept as strings, so callers compare them as text.
     */
    private String serviceId = "";
    private String userId = "";
    private String businessId = "";
    private String serviceName = "";
    private String serviceDescription = "";

    public BusinessServiceClass(String serviceId, String userId, String businessId, String serviceName, String serviceDescription) {
        this.serviceId = serviceId;
        this.userId = userId;
        this.businessId = businessId;
        this.serviceName = serviceName;
        this.serviceDescription = serviceDescription;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }
}
