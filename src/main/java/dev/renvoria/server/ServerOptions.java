/*
 * Holds mutable server timer settings with defaults; sanitize repairs out-of-range values in
 * place.
 */
package dev.renvoria.server;

import dev.renvoria.core.TimerColor;
import dev.renvoria.core.TimerEngine;

import java.util.Arrays;
import java.util.Set;

public final class ServerOptions {
	public boolean pauseWhenEmpty=true;
	public boolean bossbar=true;
	public String display="BOSSBAR";
	public boolean sound=true;
	public String format="{d}d {hh}:{mm}:{ss}";
	public String pausedFormat="{d}d {hh}:{mm}:{ss}";
	public String finishedFormat="{d}d {hh}:{mm}:{ss}";
	public TimerColor color=TimerColor.GOLD;
	public int customColor=0xFFAA00;
	public String clock="TIMER";
	public long[] warningMillis={60_000,10_000,5_000};
	/**
	 * Format must be repaired first, since null or over-160-character paused and finished formats
	 * copy it. Unknown display or clock names reset to BOSSBAR or TIMER. Warnings keep values in
	 * 1..MAX_MILLIS, deduplicated in first-seen order, at most 16; {0, 5000, 5000, 60000} becomes
	 * {5000, 60000}.
	 */
	public void sanitize(){if(format==null||format.length()>160)format="{d}d {hh}:{mm}:{ss}";if(pausedFormat==null||pausedFormat.length()>160)pausedFormat=format;if(finishedFormat==null||finishedFormat.length()>160)finishedFormat=format;if(color==null)color=TimerColor.GOLD;if(!Set.of("BOSSBAR","ACTIONBAR").contains(display==null?"":display))display="BOSSBAR";if(!Set.of("TIMER","REAL","GAME").contains(clock==null?"":clock))clock="TIMER";if(warningMillis==null)warningMillis=new long[]{60_000,10_000,5_000};warningMillis=Arrays.stream(warningMillis).filter(v->v>0&&v<=TimerEngine.MAX_MILLIS).distinct().limit(16).toArray();}
}
