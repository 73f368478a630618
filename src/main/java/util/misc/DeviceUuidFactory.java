package util.misc;

import android.content.Context;

/**
 * The install's device id under the name that AppConfig imports.
 */
public class DeviceUuidFactory extends com.valravia.common.utils.DeviceUuidFactory {
	public DeviceUuidFactory(Context context) {
		super(context);
	}
}
