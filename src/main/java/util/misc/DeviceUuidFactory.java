package util.misc;

public class DeviceUuidFactory {
}
