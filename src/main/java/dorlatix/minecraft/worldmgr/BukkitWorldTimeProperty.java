/*
 * Shows the world's full tick count together with a readable clock, and sets the count from a
 * decimal long.
 */
package dorlatix.minecraft.worldmgr;

import org.bukkit.World;

public class BukkitWorldTimeProperty implements BukkitWorldProperty {
	private static String format_time_ticks(long world_time) {
		// Adding 6000 shifts the ticks, and dividing by 5/18 turns them into seconds (3.6 per
		// tick). For example, 0 ticks gives 21600 secs, shown as 06:00:00.
		long secs = (long)Math.floor((world_time + 6000) / (5 / 18.0));
		long hour = 0, min = 0;
		int day = 0;
		if(secs >= 60) {
			min = secs / 60;
			secs %= 60;
			if(min >= 60) {
				hour = min / 60;
				min %= 60;
				if(hour >= 24) {
					day = (int)(hour / 24);
					hour %= 24;
				}
			}
		}
		// The day prefix appears only once 24 hours have built up: 18000 ticks gives 86400 secs,
		// shown as "1 day, 00:00:00".
		return String.format("%s%02d:%02d:%02d", day > 0 ? (String.valueOf(day) + (day > 1 ? " days, " : " day, ")) : "", hour, min, secs);
	}
	public String get(World world) throws Exception {
		long time = world.getFullTime();
		return String.format("%d (%s)", time, format_time_ticks(time));
	}
	public void set(World world, String value) throws Exception { world.setFullTime(Long.parseLong(value)); }
}
