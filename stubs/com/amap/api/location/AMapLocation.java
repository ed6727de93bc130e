// Stand-in for the AMap location SDK, written for this app: one position fix with its place names.
package com.amap.api.location;

/**
 * Holds one fix set at construction, with only city settable; the SDK's AMapLocation extends
 * android.location.Location and carries many more fields.
 */
public class AMapLocation {
    private final int errorCode;
    private final double latitude;
    private final double longitude;
    private final String province;
    private String city;
    private final String district;
    private final String poiName;
    private final String adCode;

    public AMapLocation(int errorCode, double latitude, double longitude, String province, String city,
                        String district, String poiName, String adCode) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.poiName = poiName;
        this.adCode = adCode;
    }

    /** 0 for a good fix. */
    public int getErrorCode() { return errorCode; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public String getPoiName() { return poiName; }
    public String getAdCode() { return adCode; }
}
