package util.misc;

import me.data.Common;
import me.data.Data;
import me.data.DataFactory;
import me.data.ListData;
import me.data.SimpleData;

/**
 * An environment is the list of sequence numbers (callers' hash codes) under which a screen
 * starts data operations.
 */
public class Environment {

	/**
	 * Withdraws each sequence number of env from every live data object's running operations.
	 */
	public static void Cancel(final int[] env) {
		if (env == null) {
			return;
		}
		Common.GetSingletonsInstance().mDataFactory.EnumrateData(null, null,
				new DataFactory.EnumrateCallback() {
					@Override
					public boolean enumrate(Data data) {
						for (int seq : env) {
							if (data instanceof ListData) {
								((ListData) data).CancleOperation(ListData.LIST_OPERATION_ALL, seq);
							} else if (data instanceof SimpleData) {
								((SimpleData) data).cancelRefresh(seq);
							}
						}
						return true;
					}
				});
	}
}
