/*
 * Holds one result: a formatted address, a list of address components, and a location nested under
 * geometry, using non-static inner classes.
 */
package com.fenlera.iol8te.te.http.bean;

import java.util.List;

public class GoogleResults {
    public Geometry geometry;

    public String formatted_address;
    public List<Address> address_components;


    public class Geometry {

        public LocationBean location;
    }

    public class Address {

        public String long_name;
        public String short_name;
        public String types;
    }
}
