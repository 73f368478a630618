package util.misc;

/**
 * The MD5 helper under the name that the app's older packages import.
 */
public class MD5 extends com.valravia.common.utils.MD5 {
}
