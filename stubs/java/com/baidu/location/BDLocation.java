// Stand-in for the Baidu location SDK (no registry serves it): a location result; there is no device location here, so no city comes.
package com.baidu.location;

public class BDLocation {

    public String getCity() {
        return null;
    }
}
