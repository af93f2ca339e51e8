/*
 * Integer constants for the provider's daytime mode: normal cycle, always day or never day.
 */
package dorlatix.minecraft.worldmgr;

public final class CustomWorldProviderDayTime {
	public static final int NORMAL_DAYTIME = 0, ALWAYS_DAYTIME = 1, NEVER_DAYTIME = 2;
}
