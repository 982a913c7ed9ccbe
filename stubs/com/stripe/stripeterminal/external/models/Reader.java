// Stand-in for the Stripe Terminal SDK's Reader (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

// Plain values only: the plugin serializes readers with Gson. Fields a simulated Bluetooth reader
// lacks (id, ipAddress, label, baseUrl, versions other than firmware, emvKeyProfileId) stay null.
public class Reader {
    private final DeviceType deviceType;
    private final String serialNumber;
    private final Float batteryLevel;
    private final String firmwareVersion;
    private final Location location;
    private final LocationStatus locationStatus;
    private String id, ipAddress, label, baseUrl, configVersion, hardwareVersion, bootloaderVersion, emvKeyProfileId;

    public Reader(DeviceType deviceType, String serialNumber, Float batteryLevel, String firmwareVersion,
                  Location location, LocationStatus locationStatus) {
        this.deviceType = deviceType;
        this.serialNumber = serialNumber;
        this.batteryLevel = batteryLevel;
        this.firmwareVersion = firmwareVersion;
        this.location = location;
        this.locationStatus = locationStatus;
    }

    public DeviceType getDeviceType() { return deviceType; }
    public String getSerialNumber() { return serialNumber; }
    public Float getBatteryLevel() { return batteryLevel; }
    public String getFirmwareVersion() { return firmwareVersion; }
    public Location getLocation() { return location; }
    public Location getRegisteredLocation() { return location; }
    public LocationStatus getLocationStatus() { return locationStatus; }
    public String getId() { return id; }
    public String getIpAddress() { return ipAddress; }
    public String getLabel() { return label; }
    public String getBaseUrl() { return baseUrl; }
    public String getConfigVersion() { return configVersion; }
    public String getHardwareVersion() { return hardwareVersion; }
    public String getBootloaderVersion() { return bootloaderVersion; }
    public String getEmvKeyProfileId() { return emvKeyProfileId; }
}
